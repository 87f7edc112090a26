/*
 * Plain bean for a bookmark on a video: its own id, name and type, the ids of the video and VOD,
 * the video name, an external order kept as a string, a Long position and a URI. Accessors store
 * and return values unchanged, with no validation.
 */
package com.orange.ic.orangetv.datamodel;

public class Bookmark {

    private String id;
    private String name;
    private String videoName;
    /**
     * Order value is a String, so sorting bookmarks by it is lexical: "10" comes before "9".
     */
    private String externalOrder;
    private String vodId;
    /**
     * Boxed Long, so a bookmark without a position returns null, not 0; unboxing it into a long at
     * a call site would then throw NullPointerException.
     */
    private Long position;
    private String videoId;
    private String type;
    private String uri;

    public String getExternalOrder() {
        return externalOrder;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVodId() {
        return vodId;
    }

    public void setExternalOrder(final String externalOrder) {
        this.externalOrder = externalOrder;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPosition(final Long position) {
        this.position = position;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setUri(final String uri) {
        this.uri = uri;
    }

    public void setVideoId(final String videoId) {
        this.videoId = videoId;
    }

    public void setVideoName(final String videoName) {
        this.videoName = videoName;
    }

    public void setVodId(final String vodId) {
        this.vodId = vodId;
    }

    @Override
    public String toString() {
        return "ClassPojo [id = " + this.id + ", position = " + this.position + ", vodId = " + this.vodId + ", videoId = " + this.videoId + ", name = "
                + this.name + ", videoName = " + this.videoName + ", type = " + this.type + ", uri = " + this.uri + ", externalOrder = "
                + this.externalOrder + "]";
    }

}
