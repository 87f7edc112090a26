package com.telvanex.voplayer;

/**
 * Stand-in for the ad banner service shown over the video: it keeps its parameters and the view it
 * would draw on; no ad is requested or shown.
 */
public class VOAdBannerManager {
    private final VOPlayer.AdBannerParameters parameters;
    private VOSurfaceView view = null;

    public VOAdBannerManager(VOPlayer.AdBannerParameters parameters) {
        this.parameters = parameters;
    }

    public void setVideoView(VOSurfaceView view) {
        this.view = view;
    }

    public void reset() {
        this.view = null;
    }
}
