/*
 * Holds video geometry and display settings and measures itself from them: every setter that
 * changes size, mode or aspect ratio ends in requestLayout, and onMeasure shrinks the view to the
 * ratio in fit mode. The surface methods record the player's event handler and whether the video
 * surface was created, while the overlay methods only store the latest debug text, fingerprint
 * text, subtitle text and ads.
 */
package com.telvanex.voplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

/**
 * The view the player renders into: a SurfaceView whose surface the native engine draws on, sized
 * to the video by display mode (fit, stretch, crop) and aspect ratio. It also keeps the overlay
 * state the player hands it (subtitle, fingerprint, debug text, ads).
 */
public class VOSurfaceView extends SurfaceView {
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int displayMode = 0;
    private float aspectRatio = 0f;
    private int codecsType = -1;
    private boolean videoSurfaceCreated = false;
    private boolean demoMode = false;
    private boolean uiOnTop = false;
    private String subtitleStyle = null;
    private String debugText = null;
    private String fingerprintText = null;
    private String subtitleText = null;
    private VOPlayer.EventHandler handler = null;
    private final Map<Integer, VOPlayer.AdInformation> ads = new HashMap<>();

    public VOSurfaceView(Context context) {
        super(context);
    }

    public VOSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        // An explicit aspect ratio wins, otherwise the video's own ratio is used; 0, meaning no
        // ratio is known, leaves the view at its full measured size.
        float ratio = (aspectRatio > 0f) ? aspectRatio
                : ((videoWidth > 0 && videoHeight > 0) ? (float) videoWidth / videoHeight : 0f);
        // Fit (0) keeps the ratio inside the view; stretch (1) and crop (2) fill it.
        if (0 == displayMode && ratio > 0f && width > 0 && height > 0) {
            // Letterboxing: a 1000x500 view with ratio 16/9 is wider than 500 * 1.78 = 889, so its
            // width drops to 889; a 500x1000 view keeps its width and gets a height of 281.
            if (width > height * ratio) {
                width = (int) (height * ratio);
            } else {
                height = (int) (width / ratio);
            }
        }
        setMeasuredDimension(width, height);
    }

    public void setSubtitleCustomCSSStyling(String style) {
        subtitleStyle = style;
    }

    public void setUIOnTop(boolean onTop) {
        uiOnTop = onTop;
        // Passing !onTop means the surface is layered as a media overlay only when the player UI
        // is not asked to stay on top.
        setZOrderMediaOverlay(!onTop);
    }

    public void refreshLayout() {
        requestLayout();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        refreshLayout();
    }

    public void updateVideoSize(int width, int height) {
        setVideoSize(width, height);
    }

    /**
     * Mode and size are changed together, so a single layout pass sees both.
     */
    public void updateVideoSize(int mode, int width, int height) {
        displayMode = mode;
        setVideoSize(width, height);
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
        refreshLayout();
    }

    /**
     * setDisplayMode and updateDisplayMode with three arguments, and updateVideoSize(mode, w, h),
     * all perform the same operation.
     */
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

    public void applyVideoProperties(float ratio) {
        setAspectRatio(ratio);
    }

    public void setCodecsType(int type) {
        codecsType = type;
    }

    public void prepareSurface(int codecsType, VOPlayer.EventHandler handler) {
        this.codecsType = codecsType;
        attachHandler(handler);
    }

    public void attachHandler(VOPlayer.EventHandler handler) {
        this.handler = handler;
    }

    public void createVideoSurfaceView(VOPlayer.EventHandler handler) {
        attachHandler(handler);
        videoSurfaceCreated = true;
    }

    /** There is no TextureView path: the video goes to this view's own surface. */
    public void setSurfaceTexture(VOPlayer.EventHandler handler, Object surfaceTexture) {
        attachHandler(handler);
    }

    public Object getTextureView() {
        return null;
    }

    public SurfaceView getSurfaceView() {
        return this;
    }

    public SurfaceView getVideoSurfaceView() {
        // Null until createVideoSurfaceView runs and again after releaseSurface, so callers can
        // tell whether the video surface was set up.
        return videoSurfaceCreated ? this : null;
    }

    public VOSurfaceViewOpenGL getOpenGLView() {
        return null;
    }

    public boolean isSurfaceValid() {
        // Both the surface object and its validity are checked, since the holder's surface is
        // valid only between its creation and destruction callbacks.
        return (null != getHolder().getSurface()) && getHolder().getSurface().isValid();
    }

    public boolean isKeepScreenOnEnabled() {
        return getKeepScreenOn();
    }

    /**
     * Drops the handler and the created flag but leaves codecsType and the geometry for a later
     * prepareSurface.
     */
    public void releaseSurface() {
        handler = null;
        videoSurfaceCreated = false;
    }

    public void enableDemoMode() {
        demoMode = true;
    }

    /**
     * Clears the debug text, the subtitle and the ads, but keeps the fingerprint text.
     */
    public void hidePlayerLayouts() {
        debugText = null;
        clearAllSubtitles();
        clearAds();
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

    /** Shows (2100) or clears (2200, 2201) a subtitle cue. */
    public void onSubtitleEvent(int event, int index, VOSubtitle subtitle) {
        // Any event other than 2100, or a null cue, clears the text.
        subtitleText = (2100 == event && null != subtitle) ? subtitle.getText() : null;
    }

    public void showAd(VOPlayer.AdInformation ad) {
        // Ads are keyed by adId, so showing an ad with an existing id replaces it.
        ads.put(ad.adId, ad);
    }

    public void hideAd(int id) {
        ads.remove(id);
    }

    public void clearAds() {
        ads.clear();
    }
}
