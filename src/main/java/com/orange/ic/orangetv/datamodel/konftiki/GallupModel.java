/*
 * Maps the Konftiki Gallup entry's enabled flag and three strings through Gson's SerializedName.
 * Getters and setters let the values be changed after parsing.
 */
package com.orange.ic.orangetv.datamodel.konftiki;

import com.google.gson.annotations.SerializedName;

/**
 * Object mapping for the Konftiki API "Gallup" entry
 */
public class GallupModel
{
    /**
     * This is a primitive boolean, so a missing or null enabled key leaves it false rather than
     * null, and callers cannot tell an absent key from a disabled one.
     */
    @SerializedName("enabled")
    private boolean enabled;

    /**
     * These three strings stay null when their keys are absent.
     */
    @SerializedName("applicationName")
    private String applicationName;

    @SerializedName("site")
    private String site;

    @SerializedName("endpoint")
    private String endpoint;

    //----------------------
    // Getter & Setter
    //----------------------
    public String getApplicationName()
    {
        return applicationName;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public String getEndpoint()
    {
        return endpoint;
    }

    public String getSite()
    {
        return site;
    }


    public void setApplicationName(String applicationName)
    {
        this.applicationName = applicationName;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setEndpoint(String endpoint)
    {
        this.endpoint = endpoint;
    }

    public void setSite(String site)
    {
        this.site = site;
    }
}
