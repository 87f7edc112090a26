/*
 * Mutable top-level record tying a series' identity strings (id, title, type, uri, description) to
 * its nested parts: an array of Seasons, a StructuredTags with category and content-type arrays,
 * an Images slot set and a LatestContent entry. The totalEpisodes and externalOrder values are
 * held as strings, unlike ContentSerie, whose externalOrder is a Long. Setters store references as
 * given, so arrays and nested objects are shared with whoever set them rather than copied.
 */
package com.orange.ic.orangetv.datamodel.vod_series.root;

import com.orange.ic.orangetv.datamodel.vod_series.serie.Seasons;

public class RootVodSerie
{
    private String id;

    /**
     * The array is set and returned by reference, so editing the array obtained from getTags
     * changes this object's tags.
     */
    private String[] tags;

    private String totalEpisodes;

    private String title;

    /**
     * The element type comes from the serie package; it is the same Seasons that the serie
     * StructuredTags uses.
     */
    private Seasons[] seasons;

    private StructuredTags structuredTags;

    private String description;

    private Images images;

    private LatestContent latestContent;

    private String type;

    private String uri;

    private String externalOrder;

    public String getDescription()
    {
        return description;
    }

    public String getExternalOrder()
    {
        return externalOrder;
    }

    public String getId()
    {
        return id;
    }

    public Images getImages()
    {
        return images;
    }

    public LatestContent getLatestContent()
    {
        return latestContent;
    }

    public Seasons[] getSeasons()
    {
        return seasons;
    }

    public StructuredTags getStructuredTags()
    {
        return structuredTags;
    }

    public String[] getTags()
    {
        return tags;
    }

    public String getTitle()
    {
        return title;
    }

    public String getTotalEpisodes()
    {
        return totalEpisodes;
    }

    public String getType()
    {
        return type;
    }

    public String getUri()
    {
        return uri;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public void setExternalOrder(String value)
    {
        this.externalOrder = value;
    }

    public void setId(String value)
    {
        this.id = value;
    }

    public void setImages(Images value)
    {
        this.images = value;
    }

    public void setLatestContent(LatestContent value)
    {
        this.latestContent = value;
    }

    public void setSeasons(Seasons[] value)
    {
        this.seasons = value;
    }

    public void setStructuredTags(StructuredTags value)
    {
        this.structuredTags = value;
    }

    public void setTags(String[] value)
    {
        this.tags = value;
    }

    public void setTitle(String value)
    {
        this.title = value;
    }

    public void setTotalEpisodes(String value)
    {
        this.totalEpisodes = value;
    }

    public void setType(String value)
    {
        this.type = value;
    }

    public void setUri(String value)
    {
        this.uri = value;
    }

    @Override
    public String toString()
    {
        // The array fields tags and seasons are concatenated as arrays, so they print as the array
        // type and identity hash, not their elements; nested objects are rendered through their
        // own toString.
        return "ClassPojo [id = "+id+", tags = "+tags+", totalEpisodes = "+totalEpisodes+", title = "+title+", seasons = "+seasons+", structuredTags = "+structuredTags+", description = "+description+", images = "+images+", latestContent = "+latestContent+", type = "+type+", uri = "+uri+", externalOrder = "+externalOrder+"]";
    }
}
