package com.telvanex.voplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.telvanex.common.VOLibraryLoader;
import com.telvanex.common.VOLogger;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.DrmSession2;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Routes playback calls to a cast session when one is active, and to the native player otherwise.
 * Settings are kept in fields so prepareAsync can replay them.
 */
@SuppressWarnings("unchecked")
public class VOPlayer {

    static final int NOTIFICATION_PREPARE = 11001;

    static final int NOTIFICATION_START = 11002;

    private static final String DEMO_VERSION_IDENTIFIER = "demo_";

    private static final String PROPERTY_AFT_SUCCESS_BUFFER = "SUCCESS_BUFFER";

    private static final String PROPERTY_AFT_FAILIURE_BUFFER = "FAIL_BUFFER";

    /**
     * Shared by all instances. prepareAsync adds a player and release removes it. Vector
     * synchronizes each call.
     */
    private static Vector activePlayers = new Vector();

    private static String libraryPath = null;

    private static int logLevel = 3;

    /**
     * Upper bound on the number of subtitle files openSubtitleFile accepts.
     */
    private static int maxSubtitleFiles = 10;

    private static int instanceCounter;

    static Boolean platformSupported;

    private static String defaultCharset;

    private static String fallbackCharset;

    private String dataSource;

    private boolean screenOnWhilePlaying;

    /**
     * Read from preferences in release() and compared there with the current stats.
     */
    private int failBuffer = -1;

    private int lastBuffer = -1;

    private MediaPlayer mediaPlayer = null;

    private VOSurfaceView surfaceView = null;

    private VOSurfaceView secondarySurfaceView = null;

    private VOSurfaceViewOpenGL mVideoViewOpenGL = null;

    private Object mSurfaceTextureMediaCodec = null;

    private boolean autoPlay = true;

    private PlaybackCoordinator eventListener = null;

    private long lastFrameTime = 0L;

    private int lastStatIndex = -1;

    private VOSystemInfo systemInfo = null;

    private int httpStreamingTypicalBitrate = -1;

    private int httpStreamingMaximumBitrate = -1;

    private int httpStreamingMinimumBitrate = -1;

    private String mStreamURL = null;

    /**
     * Together with codecType, a value read in reset(). release() falls back to it when a fresh
     * read returns -1.
     */
    private int savedFirstStat = -1;

    private int codecType = -1;

    private Context appContext = null;

    private InternalState playerState = InternalState.CREATED;

    private boolean released = false;

    private VOPlaybackSessionReport sessionReport = null;

    private boolean hasSubtitleFiles = false;

    private VOSubtitleFile[] subtitleFiles = null;

    private FingerprintCache fingerprintCache = null;

    private boolean adaptiveBitrate = true;

    private VOFingerprintData fingerprintData = null;

    VOAlternateInfo[] alternateInfos = null;

    private boolean demoMode = false;

    private String drmSessionKey = null;

    private final Object prepareLock = new Object();

    private String altUrl = null;

    private String[] contentKeys = null;

    private String[] contentIds = null;

    private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;

    private DrmSession2 widevineAgent = null;

    private boolean drmSessionActive = false;

    private boolean isNetworkAvailable = false;

    private int audioStreamType = 0;

    private boolean looping = false;

    private String adTagUrl = null;

    private boolean httpStreamingEventPlaylist = false;

    private String adResponseXml = null;

    private int adIndex = 0;

    private int adCount = 0;

    private String adTitle = null;

    private String adClickUrl = null;

    private String cookie = null;

    private String adTrackingUrl = null;

    private String adMediaUrl = null;

    private String adCompanionUrl = null;

    private VOAdBannerManager adBannerManager = null;

    private Object castSession = null;

    ScrubbingManager eventDispatcher = null;

    private AdSession adSession = null;

    private boolean isReceiverRegistered = false;

    private String logTag;

    protected EventHandler eventHandler;

    private CopyOnWriteArraySet preparedListeners;

    private CopyOnWriteArraySet bufferingListeners;

    private CopyOnWriteArraySet downloadListeners;

    private CopyOnWriteArraySet completionListeners;

    private CopyOnWriteArraySet seekListeners;

    private CopyOnWriteArraySet errorListeners;

    private CopyOnWriteArraySet infoListeners;

    private CopyOnWriteArraySet informationListeners;

    private CopyOnWriteArraySet videoSizeListeners;

    public enum ProxyType {

        PROXY_TYPE_NONE,

        PROXY_TYPE_HTTP,

        PROXY_TYPE_SOCKS_V4,

        PROXY_TYPE_SOCKS_V5,

        PROXY_TYPE_HTTPS,

    }

    public interface OnDownloadUpdateListener{

        void onDownloadUpdate(VOPlayer mp, int percent);

    }

    public interface OnBufferingUpdateListener {

        void onBufferingUpdate(VOPlayer mp, int percent);

    }

    public interface OnCompletionListener {

        void onCompletion(VOPlayer mp);

    }

    public enum PlayerState {

        IDLE,

        INITIALIZED,

        PREPARING,

        PREPARED,

        PLAYING,

        PLAYBACK_COMPLETE,

        PAUSED,

        ERROR,

        RELEASED,

        CASTING

    }

    private enum InternalState {
        CREATED,
        PREOPENING,
        OPENING,
        PREPARED,
        PLAYING,
        PAUSED,
        BUFFERING,
        STOPPED,
        RELEASING
    }

    private final class PreopenPlaybackThread extends Thread {

        private PreopenPlaybackThread() {
        }

        @Override
        public final void run() {
            // On success, the start is handed to the handler's thread through NOTIFICATION_START.
            if (VOPlayer.this.preopenForStart()) {
                Handler handler = VOPlayer.this.eventHandler;
                if (handler != null) {
                    Message message = handler.obtainMessage(NOTIFICATION_START);
                    VOPlayer.this.eventHandler.sendMessage(message);
                    return;
                }
            }
            // Reached when preopen failed or there was no handler to notify. The state is rolled
            // back only while it is still PREOPENING, so a state set meanwhile by reset() or
            // another call is not overwritten.
            if (InternalState.PREOPENING == VOPlayer.this.playerState) {
                VOPlayer.this.playerState = InternalState.CREATED;
            }
        }
    }

    private final class PreopenStartThread extends Thread {

        private PreopenStartThread() {
        }

        @Override
        public final void run() {
            // On success, NOTIFICATION_PREPARE carries the result back to the handler's thread.
            if (VOPlayer.this.preopenForPrepare()) {
                Handler handler = VOPlayer.this.eventHandler;
                if (handler != null) {
                    Message message = handler.obtainMessage(NOTIFICATION_PREPARE);
                    VOPlayer.this.eventHandler.sendMessage(message);
                    return;
                }
            }
            // Reached when preopen failed or no handler exists. It rolls back only from
            // PREOPENING, so a newer state is kept.
            if (InternalState.PREOPENING == VOPlayer.this.playerState) {
                VOPlayer.this.playerState = InternalState.CREATED;
            }
        }
    }

    private static final class PlayerHandler extends Handler {
        
        /**
         * Held weakly so queued messages do not keep a discarded player alive. Once the player is
         * collected, messages are dropped.
         */
        WeakReference playerRef;

        public PlayerHandler(WeakReference reference) {
            this.playerRef = reference;
        }

        @Override
        public final void handleMessage(Message message) {
            if (playerRef.get() != null) {
                ((VOPlayer)playerRef.get()).dispatchMessage(message);
            }
        }
    }

    VOPlaybackSessionReport getNonFilteredPlaybackSessionReport() {
        if (isSessionReportAvailable() == false) {
            return null;
        }

        return sessionReport;
    }

    public VOPerformancePoint[] getPerformancePoints(String mediaType, boolean forProtectedVideoPathOnly) {
        VOPerformancePoint[] result = null;

        // Only AVC and HEVC are accepted, case-insensitively. Any other type throws
        // IllegalArgumentException. Missing measured points fall back to the defaults.
        if ("video/avc".equalsIgnoreCase(mediaType)) {
            result = forProtectedVideoPathOnly ? systemInfo.performanceAvcSecure : systemInfo.performanceAvc;
        } else if ("video/hevc".equalsIgnoreCase(mediaType)) {
            result = forProtectedVideoPathOnly ? systemInfo.performanceHevcSecure : systemInfo.performanceHevc;
        } else {
            throw new IllegalArgumentException();
        }

        if (result == null) {
            result = getDefaultPerformancePoints(mediaType, forProtectedVideoPathOnly);
        }

        return result;
    }

    /**
     * Each entry must be present with the cast type, or the call throws instead of returning null.
     * The report is withheld once a termination code is set or any counter is negative.
     * getNonFilteredPlaybackSessionReport() returns it without these checks.
     */
    public VOPlaybackSessionReport getPlaybackSessionReport() {

        if (isSessionReportAvailable() == false) {
            return null;
        }

        VOPlaybackSessionReport report = sessionReport;

        if (report == null) {
            return null;
        }

        if (((String)report.getEntries().get("terminated_code")).length() > 0) {
            return null;
        }

        if (((Integer)report.getEntry("average_bitrate")).intValue() < 0) {
            return null;
        }

        if (((Integer)report.getEntry("average_bandwidth")).intValue() < 0) {
            return null;
        }

        if (((Integer)report.getEntry("average_time_in_rebuffering")).intValue() < 0) {
            return null;
        }

        if (((Integer)report.getEntry("nb_alternate_switch_dn")).intValue() < 0) {
            return null;
        }

        if (((Integer)report.getEntry("nb_alternate_switch_up")).intValue() < 0) {
            return null;
        }

        if (((Integer)report.getEntry("session_duration")).intValue() < 0) {
            return null;
        }

        if (((Integer)report.getEntry("rebuffering_count")).intValue() >= 0) {
            return report;
        }

        return null;
    }

    public PlayerState getState() {
        if (isCasting()) {
            return PlayerState.CASTING;
        }
        // CASTING is reported only through isCasting(). getStateIndex() must return an index
        // within PlayerState, since values() is indexed directly.
        return PlayerState.values()[getStateIndex()];
    }

    public String getStreamURL() {
        ensureStreamLoaded();
        return VOPlayer.this.mStreamURL;
    }

    public String getStreamUri() {
        return dataSource;
    }

    /**
     * Returns null when no subtitle is available at filePosition. For formats 0 and 1,
     * fallbackCharset must be non-null. openSubtitleFile copies it from defaultCharset.
     */
    public VOSubtitle getSubtitle(int filePosition) throws UnsupportedEncodingException {
        VOSubtitle outSubtitle = new VOSubtitle("emptySub");
        boolean subAvailable = readSubtitle(outSubtitle, filePosition);
        if (!subAvailable) {
            return null;
        }
        // The format is kept in lastStatIndex, which openSubtitleFile resets to -1. Formats 0 and
        // 1 use fallbackCharset, 2 uses UTF-8, 3 uses UTF-16LE, and any other uses "unicode".
        lastStatIndex = outSubtitle.getFormat();
        switch (lastStatIndex){
            case 0:
            case 1: {
                boolean utf8Compatible = true;
                // getBytes() encodes with the platform default charset, which is UTF-8 on Android,
                // so the round trip keeps the length only for valid UTF-8. A lone byte 0xE9
                // decodes to U+FFFD, which re-encodes as 3 bytes, so the text is then decoded as
                // Cp1252.
                if (fallbackCharset.equals("UTF-8")) {
                    String utfTmp = new String(outSubtitle.getRAWText(), "UTF-8");
                    if (utfTmp.getBytes().length != outSubtitle.getRAWText().length) {
                        utf8Compatible = false;
                    }
                }
                if (utf8Compatible) {
                    outSubtitle.setText(outSubtitle.getRAWText(), fallbackCharset);
                }
                else {
                    outSubtitle.setText(outSubtitle.getRAWText(), "Cp1252");
                }
                break;
            }
            case 2: {
                outSubtitle.setText(outSubtitle.getRAWText(), "UTF-8");
                break;
            }
            case 3: {
                outSubtitle.setText(outSubtitle.getRAWText(), "UTF-16LE");
                break;
            }
            default: {
                outSubtitle.setText(outSubtitle.getRAWText(), "unicode");
                break;
            }
        }
        return outSubtitle;
    }

    public VOSubtitleFile[] getSubtitleFiles() {
        return subtitleFiles;
    }

    public VOSubtitleTrack[] getSubtitleTracks() {
        if (isCasting()) {
            return ((CastPlaybackController)castSession).getSubtitleTracks();
        }
        return (VOSubtitleTrack[]) getEmbeddedSubtitleTracks();
    }

    public int getVideoExperienceMode() throws UnsupportedOperationException {
        return getVideoExperienceModeValue();
    }

    public int getVideoHeight() {
        return getNativeVideoHeight();
    }

    public int getVideoWidth() {
        return getNativeVideoWidth();
    }

    /**
     * Without the cast classes on the classpath, this returns false before CastPlaybackController
     * is touched.
     */
    public boolean isCasting() {
        try {
            Class.forName("com.google.android.gms.cast.Cast");
        } catch (Exception e) {
            return false;
        }
        return CastPlaybackController.isSessionActive();
    }

    public boolean isHttpStreamingAlternateAudioOnly() {
        return isAlternateAudioOnly();
    }

    public boolean isLooping() {
        return isLoopingEnabled();
    }

    public boolean isPlaying() {
        if (castSession != null && isCasting()) {
            return CastPlaybackController.isPlaying();
        }
        return isNativePlaying();
    }

    public boolean isPrimaryContentPlaying() {
        return isPrimaryContentActive();
    }

    public VOSubtitleFile openSubtitleFile(String filePath) throws IOException,
            UnsupportedOperationException {
        clearSubtitles();
        int freeIndex = -1;
        // Files are only appended, so the free index is the current length. With maxSubtitleFiles
        // already open, the call throws IllegalStateException.
        if (subtitleFiles == null) {
            freeIndex = 0;
        } else if (subtitleFiles.length < maxSubtitleFiles) {
            freeIndex = subtitleFiles.length;
        }
        if (freeIndex < 0) {
            throw new IllegalStateException(" too many VOSubtitleFile are opened (max="
                    + maxSubtitleFiles + ") - call closeSubtitleFile()");
        }

        VOSubtitleFile addedFile = new VOSubtitleFile(filePath, freeIndex, new WeakReference(this));

        registerSubtitleFile(filePath, addedFile.getFileId());

        // select the first track of subtitle type 1
        lastStatIndex = -1;
        // Reset here because getSubtitle decodes formats 0 and 1 with fallbackCharset.
        fallbackCharset  = defaultCharset;
        VOSubtitleTrack[] subTracks = getSubtitleTracks();
        // Picks the first track whose subtitle type is 1. If there is none, the selection is left
        // as it was.
        if (subTracks != null && subTracks.length > 0) {
            for (int i = 0; i < subTracks.length; i++) {
                if(1 == subTracks[i].getSubtitleType()) {
                    setSubtitleTrack(subTracks[i].getName(), 1);
                    break;
                }
            }
        }
        hasSubtitleFiles = true;
        postSurfaceUpdate();

        // The array grows by one per file. With 3 open, a 4-slot array is built and the new file
        // goes to index 3.
        VOSubtitleFile[] newArray = new VOSubtitleFile[ freeIndex + 1];
        for (int i = 0; i < freeIndex; i++) {
            newArray[i] = subtitleFiles[i];
        }
        newArray[freeIndex] = addedFile;
        subtitleFiles = newArray;
        return addedFile;
    }

    public void pause() {
        VOCrashReporter.logEvent(logTag, "pause");

        setKeepScreenOn(false);

        if (sessionReport != null) {
            sessionReport.pauseSession();
        }
        
        isReceiverRegistered = false;

        if (isCasting()) {
            CastPlaybackController.pause();
        } else {
            pauseNative();
        }

    }

    /**
     * Blocks until prepareLock is notified, so a call on the main looper is refused. An interrupt
     * ends the wait early and is swallowed.
     */
    public void prepare() throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException();
        }

        prepareAsync();

        try {
            synchronized (prepareLock) {
                prepareLock.wait();
            }
        } catch (InterruptedException ex) {
        }
    }

    public void prepareAsync() {

        // Filled before the null check on dataSource so the attempt is logged even when it then
        // throws. HashMap accepts the null values.
        Map<String, String> params = new HashMap();
        try {
            params.put("Url", dataSource);
            params.put("DrmType", drmType.toString());
            params.put("LA_URL", altUrl);
            params.put("LicenseData", adMediaUrl);
        } catch (Exception e) {
            params.put("params", "error to retreive them...");
        }

        VOCrashReporter.logEvent(logTag, "prepareAsync", params);

        if (dataSource == null) {
            throw new IllegalStateException("No data source set");
        }

        // A version string containing "demo_" switches the player, and its surface if one is set,
        // into demo mode.
        final String intenalVersion = retrieveSdkInternalVersion(appContext);
        
        if (intenalVersion != null && intenalVersion.contains(DEMO_VERSION_IDENTIFIER)) {
            demoMode = true;
            if (surfaceView != null && demoMode) {
                surfaceView.enableDemoMode();
            }
        }

        // Removing and then adding keeps a single entry for this player and moves it to the end.
        activePlayers.remove(this);
        activePlayers.add(this);

        // Stored settings are replayed to the native side once. The flag is cleared, so the next
        // prepareAsync skips this block unless it is set again.
        if (true == isNetworkAvailable) {
            try {
                setDataSource(dataSource);
            } catch (IOException e) {
            }

            setVideoView(secondarySurfaceView);

            setScreenOnWhilePlaying(screenOnWhilePlaying);

            setAudioStreamType(audioStreamType);

            setLooping(looping);

            setHttpStreamingEventPlaylistEnabled(httpStreamingEventPlaylist);

            setHttpStreamingTypicalBitrate(httpStreamingTypicalBitrate);

            setHttpStreamingMinimumBitrate(httpStreamingMinimumBitrate);

            setHttpStreamingMaximumBitrate(httpStreamingMaximumBitrate);

            setAdaptiveBitrate(adaptiveBitrate);

            // adCount indexes ProxyType and must be 0 to 4. Any other value throws
            // ArrayIndexOutOfBoundsException.
            setProxyParameters(adResponseXml, adIndex, ProxyType.values()[adCount], adTitle,
                    adClickUrl);

            setCookie(cookie);

            setUserAgent(adTrackingUrl);

            setDrmUrl(drmSessionKey);

            setLicenseUrl(adTagUrl);

            setDrmType(drmType);

            setTertiaryUrl(adCompanionUrl);

            setAltUrl(altUrl);

            setLicenseCookies(contentKeys);

            setLicenseCustomHeaders(contentIds);

            setSecondaryUrl(adMediaUrl);

            isNetworkAvailable = false;
        }
        
        // These two are applied on every call, whether or not the block above ran.
        setAdaptiveBitrate(adaptiveBitrate);

        setProxyParameters(adResponseXml, adIndex, ProxyType.values()[adCount], adTitle,
                adClickUrl);

        if (eventHandler != null) {
            // Set before the thread starts so that reset() sees PREOPENING and waits for the
            // thread.
            playerState = InternalState.PREOPENING;
            PreopenStartThread preopenThread = new PreopenStartThread();
            preopenThread.start();
        }
    }

    public void release() {
        VOCrashReporter.logEvent(logTag, "release");

        isCasting();

        if (adSession != null) adSession.dispose();

        if (adBannerManager != null) {
            adBannerManager.reset();
        }

        if (eventListener != null) {
            eventListener.unregisterHandler(eventHandler);
            eventListener = null;
        }
        
        setKeepScreenOn(false);
        updateKeepScreenOn();
        // detach the listeners from the players
        preparedListeners.clear();
        bufferingListeners.clear();
        downloadListeners.clear();
        completionListeners.clear();
        seekListeners.clear();
        errorListeners.clear();
        infoListeners.clear();
        informationListeners.clear();
        videoSizeListeners.clear();
        // detach any UI component from the player
        surfaceView = null;
        mVideoViewOpenGL = null;
        released = true;
        cancelRetryTask();
        // change state to release
        playerState = InternalState.RELEASING;
        // remove this from the shared active players
        activePlayers.remove(this);
        pauseAndDisplayReport();

        sessionReport = null;

        fingerprintData.setFingerprint(null, 0);


        int firstStatCurrent = -1;
        int secondStatCurrent = -1;
        // An exception from either read leaves both values at -1, so both fall back to the
        // snapshot taken in reset().
        try {
            firstStatCurrent = readFirstStat();
            secondStatCurrent = readSecondStat();
        } catch (Exception e) {
            firstStatCurrent = -1;
        }

        if (-1 == firstStatCurrent){
            firstStatCurrent = savedFirstStat;
        }

        if (-1 == secondStatCurrent) {
            secondStatCurrent = codecType;
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
        // With -2 as the default, a missing preference never equals a stat of -1.
        lastBuffer = sharedPref.getInt(PROPERTY_AFT_SUCCESS_BUFFER, -2);
        failBuffer = sharedPref.getInt(PROPERTY_AFT_FAILIURE_BUFFER, -2);
        
        // A report is sent only when at least one stat is known (not -1), they are not both 0, and
        // the pair differs from the stored success and failure values. For example, stored 5 and 7
        // with current 5 and 7 sends nothing.
        if ((-1 != firstStatCurrent || -1 != secondStatCurrent) && (firstStatCurrent != 0 || secondStatCurrent != 0)){
            if (lastBuffer != firstStatCurrent || failBuffer != secondStatCurrent) {
                VOSystemInfoRetriever.retrieve();
                String userAgentString = retrieveUserAgent(appContext);
                VOFragmentationManager.sendExperienceReport(appContext, userAgentString, secondStatCurrent, firstStatCurrent);
            }
        }
        
        clearSubtitles();
        clearSubtitleState();
        subtitleFiles = null;
        cancelRetryTask();
        if (null != fingerprintCache) {
            fingerprintCache = null;
        }
        mediaPlayer = null;
        // drm cleanup
        if (null != widevineAgent) {
            widevineAgent.release();
            drmSessionActive = false;
        }
        // drm cleanups
        releaseDrmAgents();
        // release the video view media codec
        if (mSurfaceTextureMediaCodec != null) {
            mSurfaceTextureMediaCodec = null;
        }

        if (castSession != null) {
        	((CastPlaybackController)castSession).release();
        	castSession = null;
        }

        if (eventDispatcher != null) {
            eventDispatcher.reset();
            eventDispatcher = null;
        }
    }

    public void removeOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingListeners.remove(listener);
    }

    public void removeOnCompletionListener(OnCompletionListener listener) {
        completionListeners.remove(listener);
    }

    public void removeOnDownloadUpdateListener(OnDownloadUpdateListener listener) {
        downloadListeners.remove(listener);
    }

    public void removeOnErrorListener(OnErrorListener listener) {
        errorListeners.remove(listener);
    }

    public void removeOnInfoListener(OnInfoListener listener) {
        infoListeners.remove(listener);
    }

    public void removeOnInformationListener(OnInformationListener listener) {
        informationListeners.remove(listener);
    }

    public void removeOnPreparedListener(OnPreparedListener listener) {
        preparedListeners.remove(listener);
    }

    public void removeOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekListeners.remove(listener);
    }

    public void removeOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeListeners.remove(listener);
    }

    public void reset() {
        // released stays true while pending work is cancelled and is cleared once teardown of the
        // old session is done.
        released = true;

        cancelRetryTask();

        if (isCasting()) {
            CastPlaybackController.reset();
        }

        if (adBannerManager != null) {
            adBannerManager.reset();
            adBannerManager = null;
        }

        if (eventListener != null) {
            eventListener.unregisterHandler(eventHandler);
            eventListener = null;
        }

        // Each of these pending messages is discarded below and will never be delivered, so the
        // state is put back to CREATED first.
        if (eventHandler != null) {
            if (eventHandler.hasMessages(NOTIFICATION_PREPARE)) {
                playerState = InternalState.CREATED;
            }
            if (eventHandler.hasMessages(NOTIFICATION_START)) {
                playerState = InternalState.CREATED;
            }
            if (eventHandler.hasMessages(1)) {
                playerState = InternalState.CREATED;
            }
            eventHandler.removeCallbacksAndMessages(null);
        }
        // wait up to one second for a running preopen to finish
        int delay = 0;
        // Polls every 50 ms for at most 1000 ms (20 rounds) so a running preopen thread can move
        // playerState out of PREOPENING. After the limit, teardown goes on whatever the state is.
        // An interrupt only shortens one sleep.
        while ((InternalState.PREOPENING == playerState) && (delay < 1000)) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            } 
            delay += 50;
        }

        clearSubtitles();
        isCompleted = false;

        // reset internal state
        released = false;
        isMuted = true;

        setKeepScreenOn(false);

        alternateInfos = null;
        castContentId = null;

        // Snapshot taken before resetStats() so release() can still use these values when a later
        // read returns -1.
        savedFirstStat = readFirstStat();
        codecType = readSecondStat();
        resetStats();
        
        subtitleFiles = null;
        cancelRetryTask();
                
        // Playback defaults are restored only when autoPlay is set.
        if (autoPlay) {
            resetPlaybackDefaults();
        }

        // clear and detach the surface
        updateSurface(null, 0);
        secondarySurfaceView = null;
        // reset any possible pending surface if still there.
        deferredSurfaceUpdate = false;
        codecsType = -1;
        // reset all pending messages
        eventHandler.removeCallbacksAndMessages(null);
        // reset various player options
        adaptiveBitrate = true;
        alternateIndex = 0;

        if (widevineAgent != null) {
            widevineAgent.reset();
            drmSessionActive = false;
        }
        releaseDrmAgents();

        VOPlayer.this.altUrl = null;
        VOPlayer.this.contentKeys = null;
        VOPlayer.this.contentIds = null;
        VOPlayer.this.adMediaUrl = null;
        VOPlayer.this.adCompanionUrl = null;
        VOPlayer.this.drmSessionKey = null;
        VOPlayer.this.adTagUrl = null;
        adStarted = false;
        adStartCount = 0;

        AdRequestOptions adRequestOptions = this.adRequestOptions;
        adRequestOptions.nonLinearClosable = false;
        adRequestOptions.nonLinearDurationOverride = -1;
        adRequestOptions.vmapAutoRefresh = false;
        adRequestOptions.vmapAutoRefreshPeriod = -1;

        isReceiverRegistered = false;

        pauseAndDisplayReport();

        sessionReport = new VOPlaybackSessionReport(appContext);

        if (currentUrl != null) {
            applyInitialUrl(currentUrl);
        }

        if (VOPlayer.libraryPath != null) {
            applyLibraryPath(VOPlayer.libraryPath);
        }

        // Unlike release(), reset() rebuilds the native player with the same context and library
        // path.
        initNative(appContext, VOPlayer.libraryPath, DrmAgent.useAndroidXDependency());

        setLibraryName("lib" + VOLibraryLoader.getLibraryBaseName() + ".so");
        setPackageName(appContext.getPackageName());

        if (!VOPlatformAnalyzer.isMultithreadDecodingSupported()) {
            forceMultithreadDecoding(false);
        }
		initializeAgent(appContext);

        VOLogger.setForceMinPriority(false);
        if (isLogLevelEnabled(logLevel)) {
            setDebugOption(DebugOption.DBG_OPT_SHOW_PLAYER_INFO, false);
        } else {
            setDebugOption(DebugOption.DBG_OPT_SHOW_PLAYER_INFO, true);
        }

        fingerprintData.setFingerprint(null, 0);
        if (null != eventDispatcher ){
            eventDispatcher.reset();
        }

    	
    }

    public void seekTo(int position) {
        VOCrashReporter.logEvent(logTag, "seekTo: " + position);
        buffering = true;
        if (isCasting()) {
            CastPlaybackController.seekTo(position);
        } else {
            seekTo(position, 0x00);
        }
    }

    /**
     * increment is passed on to seekNative. seekTo(int) uses 0.
     */
    public void seekTo(int position, int increment) {
        buffering = true;
        if (isCasting()) {
            CastPlaybackController.seekTo(position);
        } else {
            int rawPosition = position;
            // While the scrubbing manager is AVAILABLE or COMPLETE, its last position replaces the
            // requested one unless it is 0, and increment is forced to 1.
            if (eventDispatcher != null && (eventDispatcher.getState() == ScrubbingManager.ManagerState.AVAILABLE || eventDispatcher.getState() == ScrubbingManager.ManagerState.COMPLETE)) {
                int lastPosition = eventDispatcher.takeLastPosition();
                if (lastPosition != 0) {
                    rawPosition = lastPosition;
                }
                increment = 1;
            }
            seekNative(rawPosition, increment);
        }

    }
    
    public void setAdSeekToAllowed(boolean allowed) {
        setAdSeekAllowed(allowed);
    }

    public int setAlternateByIndex(int alternateIndex) throws UnsupportedOperationException {
        return setAlternateIndex(alternateIndex);
    }

    public void setAudioBoosterMode(int targetVolume) throws UnsupportedOperationException {
        final boolean enabled;
        final int value;

        // -1 disables the booster and sends 0 as its value. Any other number is sent as the target
        // volume.
        if (-1 == targetVolume) {
            enabled = false;
            value = 0;
        } else {
            enabled = true;
            value = targetVolume;
        }

        applyAudioBooster(1, enabled, value);
    }

    public void setAudioStreamType(int kind) {
        audioStreamType = kind;
        applyAudioStreamType(kind);
    }

    public int setAudioTrack(String name) throws UnsupportedOperationException {
        int state = 0;
        
        // Stored even when name is null. A null name returns -1 without selecting any track.
        castContentId  = name;

        if (name != null) {
            if (isCasting()) {
                state = ((CastPlaybackController)castSession).setAudioTrack(name);
            } else {
            	state = findAudioTrackIndex(name);

            }
        }
        else {
        	state = -1;
        }
        
        return state;
    }
    
}
