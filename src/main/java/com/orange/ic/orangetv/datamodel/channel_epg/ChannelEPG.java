/*
 * Pairs one channel's identity fields (id, title, timeshiftChannel, freeOTTChannel,
 * subscriptionIds) with its Schedules array. Its artwork uses the channel package's Images class,
 * so the logo fields match those of Channel. Each accessor only stores or returns the reference.
 * Unlike Channel, it does not implement Serializable, so a Serializable object holding one in a
 * non-transient field fails with NotSerializableException when written.
 */
package com.orange.ic.orangetv.datamodel.channel_epg;

import com.orange.ic.orangetv.datamodel.channel.Images;

public class ChannelEPG
{
    private String id;

    private String timeshiftChannel;

    private Images images;

    /**
     * Kept by reference, with no ordering or size rule enforced here, so an empty or null array
     * passes through unchanged.
     */
    private Schedules[] schedules;

    private String title;

    private String[] subscriptionIds;

    private String freeOTTChannel;

    public String getFreeOTTChannel() {
        return freeOTTChannel;
    }

    public String getId ()
    {
        return id;
    }

    public Images getImages ()
    {
        return images;
    }

    public Schedules[] getSchedules ()
    {
        return schedules;
    }

    public String[] getSubscriptionIds ()
    {
        return subscriptionIds;
    }

    public String getTimeshiftChannel ()
    {
        return timeshiftChannel;
    }

    public String getTitle ()
    {
        return title;
    }

    public void setFreeOTTChannel(String freeOTTChannel) {
        this.freeOTTChannel = freeOTTChannel;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(Images images) {
        this.images = images;
    }

    public void setSchedules(Schedules[] schedules) {
        this.schedules = schedules;
    }

    public void setSubscriptionIds(String[] subscriptionIds) {
        this.subscriptionIds = subscriptionIds;
    }

    public void setTimeshiftChannel(String timeshiftChannel) {
        this.timeshiftChannel = timeshiftChannel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * schedules and subscriptionIds appear in this text as array type and hash code, not as their
     * elements.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [id = "+id+", timeshiftChannel = "+timeshiftChannel+", schedules = "+schedules+", title = "+title+", images = "+images+", subscriptionIds = "+subscriptionIds+", freeOTTChannel = "+freeOTTChannel+"]";
    }
}
