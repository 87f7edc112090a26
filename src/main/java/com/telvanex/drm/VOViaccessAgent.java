package com.telvanex.drm;

/**
 * Public handle of the player's VO (Viaccess) DRM agent.
 */
public interface VOViaccessAgent {
}
