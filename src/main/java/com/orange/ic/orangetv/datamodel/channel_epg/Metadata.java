/*
 * Holds per-program values: airTimestamp, duration and rating as Long, and dubbing as a String
 * array, each with plain accessors.
 */
package com.orange.ic.orangetv.datamodel.channel_epg;

public class Metadata
{
    /**
     * The front_list_vod Metadata keeps airTimestamp, duration and rating as String. Values moved
     * between the two classes therefore need conversion.
     */
    private Long airTimestamp;

    private String[] dubbing;

    private Long duration;

    private Long rating;

    public Long getAirTimestamp ()
    {
        return airTimestamp;
    }

    public String[] getDubbing ()
    {
        return dubbing;
    }

    public Long getDuration ()
    {
        return duration;
    }

    public Long getRating ()
    {
        return rating;
    }

    public void setAirTimestamp(Long airTimestamp) {
        this.airTimestamp = airTimestamp;
    }

    public void setDubbing(String[] dubbing) {
        this.dubbing = dubbing;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setRating(Long rating) {
        this.rating = rating;
    }

    /**
     * dubbing prints as array type and hash code.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [airTimestamp = "+airTimestamp+", duration = "+duration+", dubbing = "+dubbing+", rating = "+rating+"]";
    }
}
