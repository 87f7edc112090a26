/*
 * Bean grouping seven arrays of tag objects: allowed networks, content providers, content types,
 * genres, slideshows, parental ratings and terminals. Six element types come from front_list_vod
 * imports, while ContentProvider has no import and so resolves from this package. Each array is
 * stored and returned by reference, may be null, and is never copied or checked. ContentSvod's
 * structuredTags field uses a different, imported StructuredTags type, not this class.
 */
package com.orange.ic.orangetv.datamodel.list_svod;

import com.orange.ic.orangetv.datamodel.front_list_vod.AllowedNetwork;
import com.orange.ic.orangetv.datamodel.front_list_vod.ContentType;
import com.orange.ic.orangetv.datamodel.front_list_vod.Genres;
import com.orange.ic.orangetv.datamodel.front_list_vod.ParentalRating;
import com.orange.ic.orangetv.datamodel.front_list_vod.Slideshow;
import com.orange.ic.orangetv.datamodel.front_list_vod.Terminals;

public class StructuredTags
{
    /**
     * Arrays hold whatever the setter received, including empty arrays or null entries; nothing
     * here filters or counts them.
     */
    private AllowedNetwork[] allowedNetwork;

    private ContentProvider[] contentProvider;

    private ContentType[] contentType;

    private Genres[] genres;

    private Slideshow[] slideshow;

    private ParentalRating[] parentalRating;

    private Terminals[] terminals;

    public AllowedNetwork[] getAllowedNetwork ()
    {
        return allowedNetwork;
    }

    public ContentProvider[] getContentProvider ()
    {
        return contentProvider;
    }

    public ContentType[] getContentType ()
    {
        return contentType;
    }

    public Genres[] getGenres ()
    {
        return genres;
    }

    public ParentalRating[] getParentalRating ()
    {
        return parentalRating;
    }

    public Slideshow[] getSlideshow ()
    {
        return slideshow;
    }

    public Terminals[] getTerminals ()
    {
        return terminals;
    }

    public void setAllowedNetwork (AllowedNetwork[] allowedNetwork)
    {
        this.allowedNetwork = allowedNetwork;
    }

    public void setContentProvider (ContentProvider[] contentProvider)
    {
        this.contentProvider = contentProvider;
    }

    public void setContentType (ContentType[] contentType)
    {
        this.contentType = contentType;
    }

    public void setGenres (Genres[] genres)
    {
        this.genres = genres;
    }

    public void setParentalRating (ParentalRating[] parentalRating)
    {
        this.parentalRating = parentalRating;
    }

    public void setSlideshow (Slideshow[] slideshow)
    {
        this.slideshow = slideshow;
    }

    public void setTerminals (Terminals[] terminals)
    {
        this.terminals = terminals;
    }

    @Override
    public String toString()
    {
		// Field order differs from declaration, starting with terminals; every value is an array,
		// so each prints as type and hash rather than as its tags.
		return "ClassPojo [terminals = " + terminals + ", slideshow = "
				+ slideshow + ", genres = " + genres + ", contentProvider = "
				+ contentProvider + ", parentalRating = " + parentalRating
				+ ", contentType = " + contentType + ", allowedNetwork = "
				+ allowedNetwork + "]";
    }
}
