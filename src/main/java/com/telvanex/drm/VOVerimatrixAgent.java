package com.telvanex.drm;

/**
 * Public handle of the player's Verimatrix DRM agent.
 */
public interface VOVerimatrixAgent {
}
