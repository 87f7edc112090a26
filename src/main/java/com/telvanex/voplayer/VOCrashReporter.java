package com.telvanex.voplayer;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

/**
 * Breadcrumbs and crash reports of the player. Events are kept in a bounded trail while reporting
 * is enabled; the native engine writes its crash report to getCrashReportFilename() in the files
 * folder, and the next player picks it up with sendPendingCrashReport().
 */
public class VOCrashReporter {
    private static final String TAG = "VOCrashReporter";
    private static final int MAX_EVENTS = 100;
    private static final Deque<String> events = new ArrayDeque<>();
    private static boolean enabled = false;
    private static File filesDir = null;

    /** Returns whether reporting is on for this process. */
    public static Boolean init() {
        return Boolean.valueOf(enabled);
    }

    public static synchronized void enable(Context context, boolean enable) {
        enabled = enable;
        filesDir = (null != context) ? context.getFilesDir() : null;
    }

    public static String getCrashReportFilename() {
        return "voplayer_crash.log";
    }

    public static synchronized void logEvent(String tag, String message) {
        if (!enabled) {
            return;
        }
        if (events.size() == MAX_EVENTS) {
            events.removeFirst();
        }
        events.addLast(tag + ": " + message);
    }

    public static void logEvent(String tag, String message, Map<String, String> params) {
        logEvent(tag, message + ((null != params) ? " " + params : ""));
    }

    /** Logs the pending crash report with the trail of events, then removes it. */
    public static synchronized void sendPendingCrashReport() {
        File report = (null != filesDir) ? new File(filesDir, getCrashReportFilename()) : null;
        if (null != report && report.exists()) {
            Log.e(TAG, "pending crash report " + report.getPath() + " after " + events);
            report.delete();
        }
    }
}
