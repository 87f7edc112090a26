/*
 * Immutable description of one rendition: values are fixed in the constructor and read through
 * getters, and IsSelected returns the selection flag given at construction.
 */
package com.telvanex.voplayer;

/**
 * One rendition of an adaptive stream (built by the native engine).
 */
public class VOAlternateInfo {
    private final int bitrate;
    private final int videoWidth;
    private final int videoHeight;
    private final boolean selected;

    /**
     * Stores values as given, without checks, so zero or negative sizes pass through unchanged.
     */
    public VOAlternateInfo(int bitrate, int videoWidth, int videoHeight, boolean selected) {
        this.bitrate = bitrate;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.selected = selected;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public boolean IsSelected() {
        return selected;
    }
}
