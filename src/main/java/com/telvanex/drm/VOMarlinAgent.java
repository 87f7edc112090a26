package com.telvanex.drm;

/**
 * Public handle of the player's Marlin DRM agent.
 */
public interface VOMarlinAgent {
}
