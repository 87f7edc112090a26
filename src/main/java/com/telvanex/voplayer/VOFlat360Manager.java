package com.telvanex.voplayer;

/**
 * Control of 360-degree (flat 360) video: head position, through the player's native renderer.
 */
public class VOFlat360Manager {
    private VOPlayer player;
    private boolean enabled = false;

    public VOFlat360Manager(VOPlayer player) {
        this.player = player;
    }

    public void setPlayer(VOPlayer player) {
        this.player = player;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setHeadPosition(float x, float y, float z) {
        if (null != player) {
            player.SqNfMPGDFGDHDZARDDEOUA12303k(x, y, z);
        }
    }
}
