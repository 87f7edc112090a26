package com.telvanex.drm.impl;

import android.content.Context;

import com.telvanex.voplayer.VOPlayer;

/**
 * PlayReady agent of DRM agent version 2, bound to one player.
 */
public class PlayreadyAgentImpl extends PlayReadyAgent {
    private final Context context;
    private final VOPlayer player;

    public PlayreadyAgentImpl(Context context, VOPlayer player) {
        this.context = context;
        this.player = player;
    }
}
