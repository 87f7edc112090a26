package com.telvanex.voplayer;

/**
 * Holder of the last fingerprint shown; the player keeps one per instance.
 */
class FingerprintCache {
}
