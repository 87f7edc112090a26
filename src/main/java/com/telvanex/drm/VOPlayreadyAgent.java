package com.telvanex.drm;

import com.telvanex.exceptions.VOException;

/**
 * Public handle of the player's PlayReady DRM agent: personalization and license acquisition settings.
 */
public interface VOPlayreadyAgent {
    void setPersonalizationURL(String url) throws VOException;

    void setPersonalizationCustomData(String customData) throws VOException;

    void setLicenseAcquisitionURL(String url) throws VOException;

    void setLicenseAcquisitionCustomData(String customData) throws VOException;
}
