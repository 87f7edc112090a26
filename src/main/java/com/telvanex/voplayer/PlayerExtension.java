package com.telvanex.voplayer;

/**
 * An optional extension attached to a player, disposed with it.
 */
interface PlayerExtension {
    void dispose();
}
