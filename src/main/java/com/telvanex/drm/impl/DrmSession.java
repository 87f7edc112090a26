package com.telvanex.drm.impl;

/**
 * First-generation DRM session; the player keeps a reference to it but drives DrmSession2.
 */
public class DrmSession extends DrmAgent {
}
