package com.telvanex.drm.impl;

import android.content.Context;

import com.telvanex.voplayer.VOPlayer;

/**
 * The player's public Widevine agent: a DrmSession2 bound to one player.
 */
public class WidevineAgentImpl extends DrmSession2 {
    private final VOPlayer player;

    public WidevineAgentImpl(Context context, VOPlayer player) {
        this.player = player;
        setContext(context);
    }
}
