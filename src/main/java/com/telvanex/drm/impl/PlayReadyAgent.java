/*
 * Holds PlayReady personalization and license settings for the engine to read through getters.
 * Each setter rejects a null or empty value with ERROR_BAD_ARGUMENTS. Getters for data this class
 * has no setter for return null. release clears all four fields, so the agent can be filled again.
 */
package com.telvanex.drm.impl;

import com.telvanex.drm.VOPlayreadyAgent;
import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOStatusCode;

/**
 * PlayReady settings that the player hands to its native engine before opening a protected stream.
 */
public class PlayReadyAgent extends DrmAgent implements VOPlayreadyAgent {
    private String personalizationUrl = null;
    private String personalizationCustomData = null;
    private String licenseUrl = null;
    private String licenseCustomData = null;

    /**
     * Throws before any assignment, so a rejected value leaves the previous setting in place.
     */
    private static String checked(String value) throws VOException {
        if ((null == value) || value.isEmpty()) {
            throw new VOException(VOStatusCode.ERROR_BAD_ARGUMENTS, "empty value");
        }
        return value;
    }

    @Override
    public void setPersonalizationURL(String url) throws VOException {
        personalizationUrl = checked(url);
    }

    @Override
    public void setPersonalizationCustomData(String customData) throws VOException {
        personalizationCustomData = checked(customData);
    }

    @Override
    public void setLicenseAcquisitionURL(String url) throws VOException {
        licenseUrl = checked(url);
    }

    @Override
    public void setLicenseAcquisitionCustomData(String customData) throws VOException {
        licenseCustomData = checked(customData);
    }

    public String getLicenseAcquisitionURL() {
        return licenseUrl;
    }

    public String getLicenseAcquisitionCustomData() {
        return licenseCustomData;
    }

    /** The URL parameters, when the license URL carries a query. */
    public String getLicenseAcquisitionURLParameters() {
        // Example: "host/lic?a=1&b=2" gives "a=1&b=2"; a null URL or one without '?' gives null; a
        // URL ending in '?' gives an empty string.
        int q = (null == licenseUrl) ? -1 : licenseUrl.indexOf('?');
        return (q < 0) ? null : licenseUrl.substring(q + 1);
    }

    public String[] getLicenseAcquisitionCookies() {
        return null;
    }

    public String[] getLicenseAcquisitionCustomHeaders() {
        return null;
    }

    public String getPersonalizationServerUrl() {
        return personalizationUrl;
    }

    public String getPersonalizationAppVersion() {
        return null;
    }

    /**
     * The custom data given to setPersonalizationCustomData serves as the public data.
     */
    public String getPersonalizationPublicData() {
        return personalizationCustomData;
    }

    public String getPersonalizationPrivateData() {
        return null;
    }

    @Override
    public void release() {
        // Fields are cleared directly, because the setters would reject null.
        personalizationUrl = null;
        personalizationCustomData = null;
        licenseUrl = null;
        licenseCustomData = null;
    }
}
