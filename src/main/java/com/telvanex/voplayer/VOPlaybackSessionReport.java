/*
 * Accumulates one playback session's quality figures in an ordered map: newValue turns raw events
 * into running averages and counters, startSession and pauseSession add up playing time, and the
 * getters return copies or text of the map, all under the object's lock.
 */
package com.telvanex.voplayer;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Quality-of-service report of one playback session. Raw events (new_alt_bitrate, bandwidth,
 * new_buffering, end_buffering) update the derived entries (averages, switch and rebuffering
 * counts); other keys are stored as given.
 */
public class VOPlaybackSessionReport {
    private static final String TAG = "VOPlaybackSessionReport";
    private final Map<String, Object> entries = new LinkedHashMap<>();
    private long bitrateSum = 0;
    private int bitrateSamples = 0;
    /**
     * -1 means no bitrate has been seen yet, so the first sample counts as neither an up nor a
     * down switch.
     */
    private int lastBitrate = -1;
    private long bandwidthSum = 0;
    private int bandwidthSamples = 0;
    private long bufferingStart = -1;
    private long bufferingTotal = 0;
    private long sessionStart = -1;
    private long sessionTotal = 0;

    public VOPlaybackSessionReport(Context context) {
        entries.put("terminated_code", "");
        // Seeding every derived key with 0 lets increment and the division in end_buffering unbox
        // an Integer from the map, and insertion order fixes the order of getDebugText.
        for (String key : new String[]{"average_bitrate", "average_bandwidth", "average_time_in_rebuffering",
                "nb_alternate_switch_dn", "nb_alternate_switch_up", "session_duration", "rebuffering_count"}) {
            entries.put(key, 0);
        }
    }

    private void increment(String key) {
        entries.put(key, (Integer) entries.get(key) + 1);
    }

    public synchronized void newValue(String key, Object value) {
        switch (key) {
            case "new_alt_bitrate": {
                int bitrate = ((Number) value).intValue();
                if (lastBitrate >= 0 && bitrate > lastBitrate) {
                    increment("nb_alternate_switch_up");
                } else if (lastBitrate >= 0 && bitrate < lastBitrate) {
                    increment("nb_alternate_switch_dn");
                }
                lastBitrate = bitrate;
                bitrateSum += bitrate;
                bitrateSamples++;
                // Running mean over all samples: bitrates 1000, 2000 and 4000 give 7000 / 3 =
                // 2333, truncated by integer division, and also count two switches up.
                entries.put("average_bitrate", (int) (bitrateSum / bitrateSamples));
                break;
            }
            case "bandwidth":
                bandwidthSum += ((Number) value).intValue();
                bandwidthSamples++;
                entries.put("average_bandwidth", (int) (bandwidthSum / bandwidthSamples));
                break;
            case "new_buffering":
                // A repeated new_buffering while a period is open is ignored, so each period
                // counts once and keeps its first start time.
                if (bufferingStart < 0) {
                    bufferingStart = SystemClock.elapsedRealtime();
                    increment("rebuffering_count");
                }
                break;
            case "end_buffering":
                if (bufferingStart >= 0) {
                    bufferingTotal += SystemClock.elapsedRealtime() - bufferingStart;
                    bufferingStart = -1;
                    // Total closed buffering time divided by the periods counted: periods of 300
                    // ms and 500 ms give 800 / 2 = 400 ms.
                    entries.put("average_time_in_rebuffering", (int) (bufferingTotal / (Integer) entries.get("rebuffering_count")));
                }
                break;
            default:
                // Any other key, such as terminated_code, is stored or overwritten with the given
                // value as is.
                entries.put(key, value);
                break;
        }
    }

    /** Starts (or resumes) counting the session duration. */
    public synchronized void startSession() {
        // The guard keeps the earlier start time when start is called again while already running.
        if (sessionStart < 0) {
            sessionStart = SystemClock.elapsedRealtime();
        }
    }

    /** Stops counting the session duration; the time so far stays in session_duration (seconds). */
    public synchronized void pauseSession() {
        if (sessionStart >= 0) {
            sessionTotal += SystemClock.elapsedRealtime() - sessionStart;
            sessionStart = -1;
            // Stored in whole seconds, truncated: 2500 ms of playing time shows as 2, and a
            // running stretch appears only after pauseSession.
            entries.put("session_duration", (int) (sessionTotal / 1000));
        }
    }

    public synchronized Map getEntries() {
        return new LinkedHashMap<>(entries);
    }

    public synchronized Object getEntry(String key) {
        return entries.get(key);
    }

    public synchronized String getDebugText() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : entries.entrySet()) {
            sb.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
        }
        return sb.toString();
    }

    public void displayCurrentData() {
        Log.i(TAG, getDebugText());
    }
}
