/*
 * Builds one VOSystemInfo from the build, display, UI mode and decoder list, and caches it in a
 * static field. getSystemInfo collects it on first use, and refreshSystemInfo or retrieve clears
 * the cache so the next call collects again. Access to the cache is synchronized, so concurrent
 * first calls collect only once.
 */
package com.telvanex.voplayer;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Range;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the device capabilities once (display, TV, emulator, audio, decoder performance points)
 * and hands out the same record until a refresh.
 */
public class VOSystemInfoRetriever {
    private static VOSystemInfo cached = null;

    public static synchronized VOSystemInfo getSystemInfo(Context context) {
        if (null == cached) {
            // The application context is preferred so that the cached record holds no reference to
            // an activity.
            cached = collect(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return cached;
    }

    /** Drops the record; the next getSystemInfo gathers it again. */
    public static synchronized void refreshSystemInfo() {
        cached = null;
    }

    public static void retrieve() {
        refreshSystemInfo();
    }

    private static VOSystemInfo collect(Context context) {
        VOSystemInfo info = new VOSystemInfo();
        info.androidVersion = Build.VERSION.SDK_INT;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Stored as the longer and shorter side, so the values do not depend on orientation:
        // 1080x2400 in portrait becomes 2400x1080.
        info.screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
        info.screenHeight = Math.min(dm.widthPixels, dm.heightPixels);
        UiModeManager ui = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        info.isTV = (null != ui) && (Configuration.UI_MODE_TYPE_TELEVISION == ui.getCurrentModeType());
        info.isEmulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
        // These are fixed values: two channels and 16-bit PCM are reported without querying the
        // audio hardware.
        info.audioChannels = 2;
        info.audioEncodings = new int[]{AudioFormat.ENCODING_PCM_16BIT};
        info.performancePointsForH264 = points("video/avc", false);
        info.performancePointsForSecureH264 = points("video/avc", true);
        info.performancePointsForHEVC = points("video/hevc", false);
        info.performancePointsForSecureHEVC = points("video/hevc", true);
        return info;
    }

    /** The largest size each decoder of the type plays, with its frame rate at that size. */
    private static VOPerformancePoint[] points(String mime, boolean secure) {
        List<VOPerformancePoint> list = new ArrayList<>();
        // REGULAR_CODECS lists the codecs usable for normal playback; encoders and non-matching
        // MIME types are skipped.
        for (MediaCodecInfo codec : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (codec.isEncoder()) {
                continue;
            }
            for (String type : codec.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(mime)) {
                    continue;
                }
                MediaCodecInfo.CodecCapabilities caps = codec.getCapabilitiesForType(type);
                // A decoder lands in the secure list only if it supports secure playback, and in
                // the plain list only if it does not, so no decoder appears in both.
                if (secure != caps.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback)) {
                    continue;
                }
                MediaCodecInfo.VideoCapabilities video = caps.getVideoCapabilities();
                if (null == video) {
                    continue;
                }
                int w = video.getSupportedWidths().getUpper();
                // Each point takes the widest supported width, the tallest height at that width
                // and the highest frame rate at that size, giving one point per matching type of
                // each decoder.
                int h = video.getSupportedHeightsFor(w).getUpper();
                Range<Double> fps = video.getSupportedFrameRatesFor(w, h);
                list.add(new VOPerformancePoint(w, h, fps.getUpper().intValue()));
            }
        }
        return list.toArray(new VOPerformancePoint[0]);
    }
}
