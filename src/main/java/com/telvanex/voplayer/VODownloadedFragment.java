package com.telvanex.voplayer;

/**
 * A downloaded chunk of the stream, as the native engine describes it.
 */
public class VODownloadedFragment {
    public int type;
    public int bitrate;
    public int duration;
    public int size;
}
