package com.telvanex.drm.impl;

/**
 * Widevine manager contract: the events a session reports to its listener.
 * 1 keys ready, 2 failure, 3 acquisition begins, 4 acquisition ends, 5 server not reachable, 6 network failure.
 */
public interface VOWidevineDrmManager {
    int EVENT_READY = 1;
    int EVENT_FAILURE = 2;
    int EVENT_ACQUISITION_BEGIN = 3;
    int EVENT_ACQUISITION_END = 4;
    int EVENT_SERVER_NOT_REACHABLE = 5;
    int EVENT_NETWORK_FAILURE = 6;

    interface OnDrmManagerListener {
        void onDrmEvent(int id);
    }
}
