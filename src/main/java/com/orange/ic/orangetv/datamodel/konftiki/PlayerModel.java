/*
 * Maps the Konftiki player entry's default audio and subtitle languages and three boolean switches
 * through Gson's SerializedName, with a getter and setter for each.
 */
package com.orange.ic.orangetv.datamodel.konftiki;

import com.google.gson.annotations.SerializedName;

/**
 * Object mapping for the Konftiki API "Player" entry
 */
public class PlayerModel
{

    /**
     * Default language values are kept as raw strings with no validation. A missing key leaves
     * them null, so callers need their own fallback.
     */
    @SerializedName("subtitleDefaultLanguage")
    private String subtitleDefaultLanguage;

    /**
     * These three flags are primitives, so an absent or null JSON value leaves them false. Each
     * one reads true only when the entry sets it to true.
     */
    @SerializedName("subtitleChangeEnabled")
    private boolean subtitleChangeEnabled;

    @SerializedName("subtitleEnabledPhone")
    private boolean subtitleEnabledPhone;

    @SerializedName("audioDefaultLanguage")
    private String audioDefaultLanguage;
    
    /**
     * Unlike the subtitle settings, audio has a change flag but no separate phone-specific flag.
     */
    @SerializedName("audioChangeEnabled")
    private boolean audioChangeEnabled;

    public String getAudioDefaultLanguage()
    {
        return audioDefaultLanguage;
    }

    public String getSubtitleDefaultLanguage()
    {
        return subtitleDefaultLanguage;
    }

    public boolean isAudioChangeEnabled()
    {
        return audioChangeEnabled;
    }

    public boolean isSubtitleChangeEnabled()
    {
        return subtitleChangeEnabled;
    }

    public boolean isSubtitleEnabledPhone()
    {
        return subtitleEnabledPhone;
    }

    public void setAudioChangeEnabled(boolean audioChangeEnabled)
    {
        this.audioChangeEnabled = audioChangeEnabled;
    }

    public void setAudioDefaultLanguage(String audioDefaultLanguage)
    {
        this.audioDefaultLanguage = audioDefaultLanguage;
    }

    public void setSubtitleChangeEnabled(boolean subtitleChangeEnabled)
    {
        this.subtitleChangeEnabled = subtitleChangeEnabled;
    }

    public void setSubtitleDefaultLanguage(String subtitleDefaultLanguage)
    {
        this.subtitleDefaultLanguage = subtitleDefaultLanguage;
    }

    public void setSubtitleEnabledPhone(boolean subtitleEnabledPhone)
    {
        this.subtitleEnabledPhone = subtitleEnabledPhone;
    }
}
