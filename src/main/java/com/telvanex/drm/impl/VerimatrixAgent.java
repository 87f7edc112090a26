package com.telvanex.drm.impl;

import com.telvanex.drm.VOVerimatrixAgent;

/**
 * Verimatrix client settings for one stream: the stream URL and the device identifier it is bound to.
 */
public class VerimatrixAgent extends DrmAgent implements VOVerimatrixAgent {
    private final String url;
    private final String uniqueIdentifier;

    private VerimatrixAgent(String url, String uniqueIdentifier) {
        this.url = url;
        this.uniqueIdentifier = uniqueIdentifier;
    }

    public static VerimatrixAgent create(String url, String uniqueIdentifier) {
        return new VerimatrixAgent(url, uniqueIdentifier);
    }

    /** The client configuration: stream URL and device identifier. */
    public String getConfiguration() {
        return "url=" + url + ";deviceId=" + uniqueIdentifier;
    }

    public String[] getCustomHeaders() {
        return (null == uniqueIdentifier) ? null : new String[]{"X-Device-Id: " + uniqueIdentifier};
    }
}
