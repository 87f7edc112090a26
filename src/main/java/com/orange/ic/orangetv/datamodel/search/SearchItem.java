package com.orange.ic.orangetv.datamodel.search;

/**
 * One search result: a programme ("program", with its channel name) or a VOD ("vod", "vod_serie").
 */
public class SearchItem {
    private String type;
    private String id;
    private String title;
    private String channelName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
