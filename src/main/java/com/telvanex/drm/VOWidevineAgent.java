package com.telvanex.drm;

/**
 * Public handle of the player's Widevine DRM agent.
 */
public interface VOWidevineAgent {
}
