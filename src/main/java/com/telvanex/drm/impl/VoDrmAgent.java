/*
 * Exposes the license and personalization settings of the VO DRM agent, held in protected fields.
 * Nothing here assigns them, so each getter returns null until a subclass or same-package code
 * fills the field; the cookie array is returned as stored, not copied.
 */
package com.telvanex.drm.impl;

import com.telvanex.drm.VOViaccessAgent;

/**
 * VO DRM (Viaccess) settings handed to the native engine.
 */
public class VoDrmAgent extends DrmAgent implements VOViaccessAgent {
    protected String licenseUrl = null;
    protected String licenseCustomData = null;
    protected String licenseUrlParameters = null;
    protected String[] licenseCookies = null;
    protected String personalizationServerUrl = null;

    public String getLicenseAcquisitionURL() {
        return licenseUrl;
    }

    public String getLicenseAcquisitionCustomData() {
        return licenseCustomData;
    }

    public String getLicenseAcquisitionURLParameters() {
        return licenseUrlParameters;
    }

    public String[] getLicenseAcquisitionCookies() {
        return licenseCookies;
    }

    public String getPersonalizationServerUrl() {
        return personalizationServerUrl;
    }
}
