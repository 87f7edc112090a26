package com.telvanex.drm.impl;

/**
 * PlayReady agent of DRM agent version 1.
 */
public class LegacyPlayreadyAgent extends PlayReadyAgent {
}
