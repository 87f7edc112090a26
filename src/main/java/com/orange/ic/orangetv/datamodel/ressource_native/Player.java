/*
 * Holds player defaults for audio and subtitle languages and three enable switches, all as Strings
 * with getters and setters and no conversion.
 */
package com.orange.ic.orangetv.datamodel.ressource_native;

public class Player {
    /**
     * No language code format is enforced; any string or null is accepted.
     */
    private String audioDefaultLanguage;
    /**
     * A String rather than a boolean, so the caller decides how to read values such as "true" and
     * must handle null; the two ChangeEnabled fields follow the same rule.
     */
    private String subtitleEnabledPhone;
    private String subtitleChangeEnabled;
    private String subtitleDefaultLanguage;
    private String audioChangeEnabled;

    public String getAudioChangeEnabled() {
        return audioChangeEnabled;
    }

    public String getAudioDefaultLanguage() {
        return audioDefaultLanguage;
    }

    public String getSubtitleChangeEnabled() {
        return subtitleChangeEnabled;
    }

    public String getSubtitleDefaultLanguage() {
        return subtitleDefaultLanguage;
    }

    public String getSubtitleEnabledPhone() {
        return subtitleEnabledPhone;
    }

    public void setAudioChangeEnabled(String audioChangeEnabled) {
        this.audioChangeEnabled = audioChangeEnabled;
    }

    public void setAudioDefaultLanguage(String audioDefaultLanguage) {
        this.audioDefaultLanguage = audioDefaultLanguage;
    }

    public void setSubtitleChangeEnabled(String subtitleChangeEnabled) {
        this.subtitleChangeEnabled = subtitleChangeEnabled;
    }

    public void setSubtitleDefaultLanguage(String subtitleDefaultLanguage) {
        this.subtitleDefaultLanguage = subtitleDefaultLanguage;
    }

    public void setSubtitleEnabledPhone(String subtitleEnabledPhone) {
        this.subtitleEnabledPhone = subtitleEnabledPhone;
    }

    @Override
    public String toString()
    {
        // Field order in the output differs from declaration order, and unset values print as
        // null.
        return "ClassPojo [subtitleEnabledPhone = "+subtitleEnabledPhone+", audioChangeEnabled = "+audioChangeEnabled+", subtitleDefaultLanguage = "+subtitleDefaultLanguage+", audioDefaultLanguage = "+audioDefaultLanguage+", subtitleChangeEnabled = "+subtitleChangeEnabled+"]";
    }
}
