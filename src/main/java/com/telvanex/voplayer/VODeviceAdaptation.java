package com.telvanex.voplayer;

import android.content.Context;

/**
 * Per-device bitrate caps, from the screen the video is shown on.
 */
public class VODeviceAdaptation {
    /**
     * Recommended maximum bitrate in bit/s: software decoding is capped by the screen height
     * (2 Mbit/s up to 720 lines, 4 Mbit/s above); hardware decoding gets no cap (-1).
     */
    public static int getRecommendedMaxBitrate(Context context, boolean hardware) {
        if (hardware) {
            return -1;
        }
        VOSystemInfo info = VOSystemInfoRetriever.getSystemInfo(context);
        return (Math.min(info.screenWidth, info.screenHeight) <= 720) ? 2000000 : 4000000;
    }
}
