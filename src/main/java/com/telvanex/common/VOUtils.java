package com.telvanex.common;

import android.os.Build;

import java.util.Locale;

/**
 * Small helpers of the SDK.
 */
public class VOUtils {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    /** Formats a time in milliseconds as h:mm:ss, or mm:ss under one hour. */
    public static String convertTimeToText(int ms) {
        int total = Math.max(ms, 0) / 1000;
        int h = total / 3600;
        int m = (total / 60) % 60;
        int s = total % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
