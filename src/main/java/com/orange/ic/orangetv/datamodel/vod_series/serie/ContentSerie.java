/*
 * Mutable record for one series content item. It combines identity strings, a Series reference,
 * tag and video string arrays, a numeric externalOrder, an Images slot set, a serie-package
 * StructuredTags, a Metadata block and an array of PricingOptions. It also carries an isSelected
 * flag with no link to the other fields in this class. Setters store every value as given and
 * getters return the same references, so arrays and nested objects are shared with the caller.
 */
package com.orange.ic.orangetv.datamodel.vod_series.serie;

import com.orange.ic.orangetv.datamodel.front_list_vod.Series;

import com.orange.ic.orangetv.datamodel.vod_series.root.Images;

public class ContentSerie
{
    private String id;

    private Series series;

    private String[] tags;

    private String type;

    /**
     * This is a boxed Long, so it may be null, and unboxing a null value into a long throws
     * NullPointerException.
     */
    private Long externalOrder;

    private Images images;

    private String description;

    /**
     * This is the serie-package StructuredTags, not the root one, so it exposes genres, terminals,
     * seasons, parental ratings, content types and allowed networks.
     */
    private StructuredTags structuredTags;

    private String season;

    private String[] videos;

    private String uri;

    private Metadata metadata;

    private PricingOptions[] pricingOptions;

    private String title;

    /**
     * The flag is boxed, so it stays null until setSelected is called, and using it directly as an
     * if condition throws NullPointerException when unset.
     */
    private Boolean isSelected;

    public String getDescription()
    {
        return description;
    }

    public Long getExternalOrder()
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

    public Metadata getMetadata()
    {
        return metadata;
    }

    public PricingOptions[] getPricingOptions()
    {
        return pricingOptions;
    }

    public String getSeason()
    {
        return season;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public Series getSeries()
    {
        return series;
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

    public String getType()
    {
        return type;
    }

    public String getUri()
    {
        return uri;
    }

    public String[] getVideos()
    {
        return videos;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public void setExternalOrder(Long value)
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

    public void setMetadata(Metadata value)
    {
        this.metadata = value;
    }

    public void setPricingOptions(PricingOptions[] value)
    {
        this.pricingOptions = value;
    }

    public void setSeason(String value)
    {
        this.season = value;
    }

    public void setSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSeries(Series value)
    {
        this.series = value;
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

    public void setType(String value)
    {
        this.type = value;
    }

    public void setUri(String value)
    {
        this.uri = value;
    }

    public void setVideos(String[] value)
    {
        this.videos = value;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [tags = "+tags+", vod_series = "+series+", videos = "+videos+", type = "+type+", uri = "+uri+", externalOrder = "+externalOrder+", id = "+id+", title = "+title+", season = "+season+", structuredTags = "+structuredTags+", description = "+description+", images = "+images+", pricingOptions = "+pricingOptions+", metadata = "+metadata+"]";
    }
}
