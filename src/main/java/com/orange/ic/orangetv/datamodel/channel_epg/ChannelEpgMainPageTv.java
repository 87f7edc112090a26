/*
 * Flattens one channel row for a main TV page into nine strings. Three hold identity (channelId,
 * channelName, channelLogo) and six form fixed name/time pairs for a first, second and third
 * program. All fields start null and are filled only by setters. Nothing ties a name to its time,
 * so a caller must set each pair together to keep them matched. It has no toString, equals or
 * hashCode and is not Serializable.
 */
package com.orange.ic.orangetv.datamodel.channel_epg;

public class ChannelEpgMainPageTv {
    private String channelId;
    /**
     * The three program slots are separate fields rather than an array. Showing a fourth program
     * therefore means adding fields, getters and setters.
     */
    private String channelFirstProgramName;
    private String channelSecondProgramName;
    private String channelThirdProgramName;
    /**
     * Times are stored as strings, and this class does no parsing or formatting. Any conversion
     * from a timestamp must happen before the setter is called.
     */
    private String channelFirstProgramTime;
    private String channelSecondProgramTime;
    private String channelThirdProgramTime;
    private String channelLogo;
    private String channelName;

    public String getChannelFirstProgramName() {
        return channelFirstProgramName;
    }

    public String getChannelFirstProgramTime() {
        return channelFirstProgramTime;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelSecondProgramName() {
        return channelSecondProgramName;
    }

    public String getChannelSecondProgramTime() {
        return channelSecondProgramTime;
    }

    public String getChannelThirdProgramName() {
        return channelThirdProgramName;
    }

    public String getChannelThirdProgramTime() {
        return channelThirdProgramTime;
    }

    public void setChannelFirstProgramName(String channelFirstProgramName) {
        this.channelFirstProgramName = channelFirstProgramName;
    }

    public void setChannelFirstProgramTime(String channelFirstProgramTime) {
        this.channelFirstProgramTime = channelFirstProgramTime;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelLogo(String channelLogo) {
        this.channelLogo = channelLogo;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelSecondProgramName(String channelSecondProgramName) {
        this.channelSecondProgramName = channelSecondProgramName;
    }

    public void setChannelSecondProgramTime(String channelSecondProgramTime) {
        this.channelSecondProgramTime = channelSecondProgramTime;
    }

    public void setChannelThirdProgramName(String channelThirdProgramName) {
        this.channelThirdProgramName = channelThirdProgramName;
    }

    public void setChannelThirdProgramTime(String channelThirdProgramTime) {
        this.channelThirdProgramTime = channelThirdProgramTime;
    }
}
