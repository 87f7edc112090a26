package com.telvanex.voplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Device-fragmentation records: which user agent was last reported, the last experience figures,
 * and the offline database path. No report server is configured here, so reports are logged and
 * recorded in the preferences.
 */
public class VOFragmentationManager {
    private static final String TAG = "VOFragmentationManager";
    private static final String PREFS = "voplayer_fragmentation";
    private static String offlinePath = null;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The codec type to avoid on this device, -1 when none is recorded. */
    public static int getCodecTypeException(Context context, boolean refresh) {
        return prefs(context).getInt("codec_type_exception", -1);
    }

    /** A report is due when this user agent (device, OS and SDK) was not reported yet. */
    public static boolean isFragmentationReportRequired(Context context, String userAgent) {
        return !String.valueOf(userAgent).equals(prefs(context).getString("reported_user_agent", null));
    }

    public static void sendFragmentationReport(Context context, String userAgent) {
        Log.i(TAG, "fragmentation report: " + userAgent + (null != offlinePath ? " (offline " + offlinePath + ")" : ""));
        prefs(context).edit().putString("reported_user_agent", userAgent).apply();
    }

    public static void sendExperienceReport(Context context, String userAgent, int fail, int success) {
        Log.i(TAG, "experience report: " + userAgent + " fail=" + fail + " success=" + success);
        prefs(context).edit().putInt("experience_fail", fail).putInt("experience_success", success).apply();
    }

    public static void setOfflineMode(String path) {
        offlinePath = path;
    }
}
