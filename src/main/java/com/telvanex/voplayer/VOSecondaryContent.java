package com.telvanex.voplayer;

/**
 * Content played besides the main stream (e.g. a pre-roll), read by the native engine.
 */
public class VOSecondaryContent {
    public final String url;
    public final int position;
    public final boolean skippable;

    public VOSecondaryContent(String url, int position, boolean skippable) {
        this.url = url;
        this.position = position;
        this.skippable = skippable;
    }
}
