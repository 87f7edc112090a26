/*
 * Groups two tag arrays, VOD categories and content types, each stored and returned by reference
 * with no copying; unset arrays read as null.
 */
package com.orange.ic.orangetv.datamodel.vod_series.root;

import com.orange.ic.orangetv.datamodel.front_list_vod.ContentType;
import com.orange.ic.orangetv.datamodel.front_list_vod.VodCategories;

public class StructuredTags
{
    private VodCategories[] vodCategories;

    private ContentType[] contentType;

    public ContentType[] getContentType()
    {
        return contentType;
    }

    public VodCategories[] getVodCategories()
    {
        return vodCategories;
    }

    public void setContentType(ContentType[] value)
    {
        this.contentType = value;
    }

    public void setVodCategories(VodCategories[] value)
    {
        this.vodCategories = value;
    }

    @Override
    public String toString()
    {
        // Both arrays print as type-and-hash identity strings, not their elements.
        return "ClassPojo [vodCategories = "+vodCategories+", contentType = "+contentType+"]";
    }
}
