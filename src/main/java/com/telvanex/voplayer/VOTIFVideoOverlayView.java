/*
 * Keeps the latest video geometry and overlay texts for an overlay above a TV Input Framework
 * surface. The geometry setters request a new layout, while the text setters only store their
 * values.
 */
package com.telvanex.voplayer;

import android.content.Context;
import android.view.View;

/**
 * Overlay shown above a TV Input Framework video surface: it keeps the video geometry and the
 * overlay state (subtitle, fingerprint, debug text) the player hands it.
 */
public class VOTIFVideoOverlayView extends View {
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int displayMode = 0;
    private float aspectRatio = 0f;
    private String debugText = null;
    private String fingerprintText = null;
    private String subtitleText = null;

    public VOTIFVideoOverlayView(Context context) {
        super(context);
    }

    public void refreshLayout() {
        requestLayout();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        // Sizes are stored as given, with no check for zero or negative values.
        videoHeight = height;
        refreshLayout();
    }

    public void updateVideoSize(int width, int height) {
        setVideoSize(width, height);
    }

    /**
     * Several public names lead here: setDisplayMode and updateDisplayMode with three arguments
     * both set the mode and the size together.
     */
    public void updateVideoSize(int mode, int width, int height) {
        displayMode = mode;
        setVideoSize(width, height);
    }

    public void setDisplayMode(int mode, int width, int height) {
        updateVideoSize(mode, width, height);
    }

    public void updateDisplayMode(int mode, int width, int height) {
        updateVideoSize(mode, width, height);
    }

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        refreshLayout();
    }

    public void updateAspectRatio(float ratio) {
        setAspectRatio(ratio);
    }

    /**
     * updateAspectRatio and applyVideoProperties are aliases of setAspectRatio.
     */
    public void applyVideoProperties(float ratio) {
        setAspectRatio(ratio);
    }

    public void setDebugText(String text) {
        debugText = text;
    }

    public void setFingerprint(String text, int x, int y, int size, int color) {
        fingerprintText = text;
    }

    public void clearAllSubtitles() {
        subtitleText = null;
    }

    public void onSubtitleEvent(int event, int index, VOSubtitle subtitle) {
        // Event 2100 with a cue shows its text; any other event, or a null cue, clears it, as in
        // VOSurfaceView.
        subtitleText = (2100 == event && null != subtitle) ? subtitle.getText() : null;
    }
}
