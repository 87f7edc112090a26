/*
 * Maps four string keys of the Konftiki DRM entry onto fields through Gson's SerializedName and
 * exposes them read-only.
 */
package com.orange.ic.orangetv.datamodel.konftiki;

import com.google.gson.annotations.SerializedName;

/**
 * Object mapping for the Konftiki API "DRM" entry
 */
public class DRMModel
{
    /**
     * The class has no setters, so these values are filled by Gson's reflective field mapping. A
     * key that is absent from the JSON leaves its field null.
     */
    @SerializedName("licenseUrlLive")
    private String licenseUrlLive;

    @SerializedName("licenseUrlVod")
    private String licenseUrlVod;

    @SerializedName("personalizationUrl")
    private String personalizationUrl;

    @SerializedName("distributorId")
    private String distributorId;

    // Getter Methods

    public String getDistributorId()
    {
        return distributorId;
    }

    public String getLicenseUrlLive()
    {
        return licenseUrlLive;
    }

    public String getLicenseUrlVod()
    {
        return licenseUrlVod;
    }

    public String getPersonalizationUrl()
    {
        return personalizationUrl;
    }

}
