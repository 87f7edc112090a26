/*
 * Holds four DRM strings: separate license URLs for VOD and live, a personalization URL and a
 * distributor id; nothing here checks their format, and toString prints them in field order.
 */
package com.orange.ic.orangetv.datamodel.ressource_native;

public class Drm {
    private String personalizationUrl;
    /**
     * The two license URLs are independent fields; setting one leaves the other unchanged, so a
     * caller must read the one matching the stream it plays.
     */
    private String licenseUrlVod;
    private String distributorId;
    private String licenseUrlLive;

    public String getDistributorId() {
        return distributorId;
    }

    public String getLicenseUrlLive() {
        return licenseUrlLive;
    }

    public String getLicenseUrlVod() {
        return licenseUrlVod;
    }

    public String getPersonalizationUrl() {
        return personalizationUrl;
    }

    public void setDistributorId(String distributorId) {
        this.distributorId = distributorId;
    }

    public void setLicenseUrlLive(String licenseUrlLive) {
        this.licenseUrlLive = licenseUrlLive;
    }

    public void setLicenseUrlVod(String licenseUrlVod) {
        this.licenseUrlVod = licenseUrlVod;
    }

    public void setPersonalizationUrl(String personalizationUrl) {
        this.personalizationUrl = personalizationUrl;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [personalizationUrl = "+personalizationUrl+", licenseUrlVod = "+licenseUrlVod+", distributorId = "+distributorId+", licenseUrlLive = "+licenseUrlLive+"]";
    }
}
