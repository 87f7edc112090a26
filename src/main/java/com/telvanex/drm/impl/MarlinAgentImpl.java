package com.telvanex.drm.impl;

/**
 * The player's Marlin agent.
 */
public class MarlinAgentImpl extends MarlinAgent {
}
