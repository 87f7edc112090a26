/*
 * Read-only holder for one EPG programme: its id, title, description, time window, images and the
 * channel it airs on. There are no setters, so other classes only read these values.
 */
package com.orange.ic.orangetv.datamodel.channel_epg;

import com.orange.ic.orangetv.datamodel.channel.Channel;
import com.orange.ic.orangetv.datamodel.channel.Images;

/**
 * One programme of a channel's EPG; start and end are epoch milliseconds.
 */
public class Schedules {
    private String id;
    private String title;
    private String description;
    /**
     * Boxed, so a missing start or end stays null, and a caller unboxing it to long must check for
     * null first.
     */
    private Long start;
    private Long end;
    private Images images;
    private Channel channelInfo;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Long getStart() {
        return start;
    }

    public Long getEnd() {
        return end;
    }

    public Images getImages() {
        return images;
    }

    public Channel getChannelInfo() {
        return channelInfo;
    }
}
