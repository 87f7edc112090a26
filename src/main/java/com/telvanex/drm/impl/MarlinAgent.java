/*
 * Holds Marlin license settings in protected fields that the getters return as stored; the class
 * itself never assigns them, so each stays null unless a subclass or same-package code sets it.
 */
package com.telvanex.drm.impl;

import com.telvanex.drm.VOMarlinAgent;

/**
 * Marlin settings handed to the native engine.
 */
public class MarlinAgent extends DrmAgent implements VOMarlinAgent {
    protected String licenseServerUrl = null;
    protected String licenseCustomData = null;
    protected String licenseUrlParameters = null;
    protected String clientInfo = null;

    public String getLicenseServerUrl() {
        return licenseServerUrl;
    }

    public String getLicenseCustomData() {
        return licenseCustomData;
    }

    public String getLicenseUrlParameters() {
        return licenseUrlParameters;
    }

    public String getClientInfo() {
        return clientInfo;
    }
}
