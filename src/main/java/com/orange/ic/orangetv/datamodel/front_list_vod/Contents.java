/*
 * Describes one VOD list entry: identifiers, text, tags, video references and type, plus nested
 * images, metadata, structured tags, pricing options and series. Images, Metadata and
 * StructuredTags come from the frontslideshow package, while PricingOptions and Series are this
 * package's types. Because it is Serializable, every non-null nested object must be Serializable
 * too, or writeObject throws NotSerializableException.
 */
package com.orange.ic.orangetv.datamodel.front_list_vod;

public class Contents implements java.io.Serializable
{
    /**
     * tags and videos are kept by reference, so the caller and this object share the same arrays.
     */
    private String[] tags;

    private String[] videos;

    private String type;

    private String uri;

    private String externalOrder;

    private String id;

    private String title;

    /**
     * The fully qualified name is required. This package has its own StructuredTags, Images and
     * Metadata classes, and a simple name here would resolve to them and silently change the
     * field's type.
     */
    private com.orange.ic.orangetv.datamodel.frontslideshow.StructuredTags structuredTags;

    private String description;

    private com.orange.ic.orangetv.datamodel.frontslideshow.Images images;

    private PricingOptions[] pricingOptions;

    private com.orange.ic.orangetv.datamodel.frontslideshow.Metadata metadata;

    private Series series;

    public String getDescription ()
    {
        return description;
    }

    public String getExternalOrder ()
    {
        return externalOrder;
    }

    public String getId ()
    {
        return id;
    }

    public com.orange.ic.orangetv.datamodel.frontslideshow.Images getImages ()
    {
        return images;
    }

    public com.orange.ic.orangetv.datamodel.frontslideshow.Metadata getMetadata() {
        return metadata;
    }

    public PricingOptions[] getPricingOptions() {
        return pricingOptions;
    }

    /**
     * The return type is spelled out in full, but it is the same type as the plain Series used by
     * the setter.
     */
    public com.orange.ic.orangetv.datamodel.front_list_vod.Series getSeries ()
    {
        return series;
    }

    public com.orange.ic.orangetv.datamodel.frontslideshow.StructuredTags getStructuredTags ()
    {
        return structuredTags;
    }

    public String[] getTags ()
    {
        return tags;
    }

    public String getTitle ()
    {
        return title;
    }

    public String getType ()
    {
        return type;
    }

    public String getUri ()
    {
        return uri;
    }

    public String[] getVideos ()
    {
        return videos;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public void setExternalOrder(String externalOrder) {
        this.externalOrder = externalOrder;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(com.orange.ic.orangetv.datamodel.frontslideshow.Images images) {
        this.images = images;
    }

    public void setMetadata(com.orange.ic.orangetv.datamodel.frontslideshow.Metadata metadata) {
        this.metadata = metadata;
    }

    public void setPricingOptions(PricingOptions[] pricingOptions) {
        this.pricingOptions = pricingOptions;
    }

    public void setSeries(Series series) {
        this.series = series;
    }

    public void setStructuredTags(com.orange.ic.orangetv.datamodel.frontslideshow.StructuredTags structuredTags) {
        this.structuredTags = structuredTags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setVideos(String[] videos) {
        this.videos = videos;
    }

    /**
     * series is left out of the text, and the array fields print as type and hash code.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [tags = "+tags+", videos = "+videos+", type = "+type+", uri = "+uri+", externalOrder = "+externalOrder+", id = "+id+", title = "+title+", structuredTags = "+structuredTags+", description = "+description+", images = "+images+", pricingOptions = "+pricingOptions+", metadata = "+metadata+"]";
    }
}
