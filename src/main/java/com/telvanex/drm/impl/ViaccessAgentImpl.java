package com.telvanex.drm.impl;

import android.content.Context;

import com.telvanex.voplayer.VOPlayer;

/**
 * The player's VO DRM (Viaccess) agent, bound to one player.
 */
public class ViaccessAgentImpl extends VoDrmAgent {
    private final Context context;
    private final VOPlayer player;

    public ViaccessAgentImpl(Context context, VOPlayer player) {
        this.context = context;
        this.player = player;
    }
}
