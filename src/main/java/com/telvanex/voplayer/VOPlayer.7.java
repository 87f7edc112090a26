package com.telvanex.voplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import com.telvanex.common.VOLogger;
import com.telvanex.drm.impl.DrmAgent;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer {
    private static int instanceCounter;

    private String dataSource;

    private boolean screenOnWhilePlaying;

    private int lastBitrateIndex = -1;

    private boolean autoPlay = true;

    private boolean codecForced = false;
    private VOSystemInfo systemInfo = null;

    private int displayMode = 0;

    /** Typical (initial) bitrate for adaptive streaming */
    private int bufferStartIndex = -1;

    /** Maximum bitrate selection limit for adaptive streaming */
    private int audioTrackIndex = -1;

    /** Minimum bitrate selection limit for adaptive streaming */
    private int httpStreamingMinimumBitrate = -1;

    private Context appContext = null;

    private String codecType2 = null;
    /**
     * Start time in milliseconds of the player info display, or 0 while it is off.
     */
    private long alternateDeadline = 0;
    private int alternateBitrateIndex = 0;
    private int alternateBitrateCount = 0;
    VOAlternateInfo[] alternateInfos = null;

    private int alternateIndex = 0;

    /**
     * Toggled through setCustomMode, where a change reinitializes the agent.
     */
    private boolean disableMaxPlayableHeight = false;

    private boolean looping = false;

    private boolean httpStreamingEventPlaylist = false;

    private String cookie = null;

    private String adErrorUrl = null;
    private VOAdBannerManager adBannerManager = null;
    private Object castSession = null;

    private AdRequestOptions adRequestOptions = null;
    ScrubbingManager eventDispatcher = null;

    private boolean autoPauseIfHdmiUnplugged = false;

    private String logTag;

    /**
     * Listener sets are copy-on-write, so registration may happen while another thread iterates
     * them. The same listener added twice is kept once.
     */
    private CopyOnWriteArraySet preparedListeners;
	private CopyOnWriteArraySet bufferingListeners;
	private CopyOnWriteArraySet downloadListeners;
	private CopyOnWriteArraySet completionListeners;
	private CopyOnWriteArraySet seekListeners;
	private CopyOnWriteArraySet errorListeners;
	private CopyOnWriteArraySet infoListeners;
    private CopyOnWriteArraySet informationListeners;

    public static class AbrControls {
        public AbrControls() {
            // -1 marks a value as not set. The buffer level bounds are constants only, and nothing
            // here checks m_iMaxBufferValue against them.
            m_iMaxBufferValue = -1;
            m_iLatencyValue = -1;
            m_bDisableHlsv4AudioOnly = false;
        }

        public static final int ABR_CONTROLS_MAX_BUFFER_LEVEL_MIN = 20;
        public static final int ABR_CONTROLS_MAX_BUFFER_LEVEL_MAX = 300;
        public int m_iMaxBufferValue;
        public int m_iLatencyValue;
        public boolean m_bDisableHlsv4AudioOnly;
    }

    public static class AdBannerParameters {
        public boolean visibility = false;
        public boolean closable = false;
        public int duration = -1;
        public String requestURL = null;
        public enum AdBannerEventType {AD_BANNER_EVENT_CHANGED, AD_BANNER_EVENT_CLICKED,
                AD_BANNER_EVENT_REPORTED, AD_BANNER_EVENT_DIMENSIONS_CHANGED};

        public void removeOnAdBannerEventListener (OnAdBannerEventListener l) {
            eventListener = null;
        }

        public void setOnAdBannerEventListener (OnAdBannerEventListener l) {
            eventListener = l;
        }

        public interface OnAdBannerEventListener {
            void onAdBannerEvent(AdBannerEventType eventVal, Object bundle);
        }

        OnAdBannerEventListener eventListener = null;
    }

    /**
     * Debug Options
     */
    public enum DebugOption {
        /**
         * Force minimal logging in release mode on native layer
         */
        DBG_OPT_FORCE_MIN_INFO,

        /**
         * Redirect native log output to a file
         */
        DBG_OPT_OUTPUT_TO_FILE,

        /**
         * Display player information
         */
        DBG_OPT_SHOW_PLAYER_INFO
    }

    /**
     * Debug logging levels
     */
    public enum DebugLevel {
        /**
         * No log output for this player module
         */
        DBG_LVL_NO,

        /**
         * Log output only for fatal/unrecoverable errors
         */
        DBG_LVL_ERROR,

        /**
         * Log output only for warnings and errors
         */
        DBG_LVL_WARNING,

        /**
         * Log output for debugging, warnings and errors messages
         */
        DBG_LVL_INFO,

        /**
         * Log output for debugging, warnings and errors messages. Including entry namespaces
         */
        DBG_LVL_ENTRY,

        /**
         * Log output for developers (MAXIMUM LOG ACTIVITY).
         */
        DBG_LVL_DEV
    }

    public static class AdRequestOptions {
        public boolean nonLinearClosable = false;
        public int nonLinearDurationOverride = -1;
        public boolean vmapAutoRefresh = false;
        public int vmapAutoRefreshPeriod = -1;
    }

    private enum LiveSeekMode {
        LIVESEEK_MODE_POSITION_VARIABLE,
        LIVESEEK_MODE_POSITION_FIXED
    }

    /**
     * HTTP Streaming, HTTP Header Storage format
     */
    public enum HttpHeaderFileType {
        VOMEDIA_HTTP_HEADER_FILE_TYPE_NONE,
        VOMEDIA_INFO_HEADER_FILE_TYPE_PLAYLIST,
        VOMEDIA_INFO_HEADER_FILE_TYPE_FRAGMENT,
        VOMEDIA_INFO_HEADER_FILE_TYPE_ALL
    }

    /**
     * Listener interface to be notified of events that occur while playing back media streams
     *
     */
    public interface OnInformationListener {
        /**
         * Callback method that is invoked when data received information is available.
         *
         * @param player the player object that has reported the information
         * @param info the information identifier
         * @param extra contextual information
         * @param data the data received information
         *
         * @return True if the method handled the information successfully, False if you need to listen for subsequent information
         */
        boolean onInformation(VOPlayer player, int info, int extra, Object data);
    }

    /**
     * Listener interface to be notified of events that occur while playing back media streams
     *
     */
    public interface OnInfoListener {
        /**
         * Callback method that is invoked when media playback information is available.
         *
         * @param player the player object that has reported the information
         * @param info the information identifier
         * @param extra contextual information
         *
         * @return True if the method handled the information successfully, False if you need to listen for subsequent information
         */
        boolean onInfo(VOPlayer player, int info, int extra);
    }

    /**
     * Listener interface to be notified of errors that occur while playing back media streams
     *
     */
    public interface OnErrorListener {
        /**
         * Callback method that is invoked when media playback errors have occurred.
         *
         *eg: component failed to open or was reported as lost...
         *
         * @param player the player object that has reported the error
         * @param what the type of error that has occurred
         * @param extra an extra code, specific to the error. Typically implementation dependent
         *
         * @return True if the method handled the error successfully, False if it didn't
         */
        boolean onError(VOPlayer player, int what, int extra);
    }

    /**
    * Listener interface to be notified of events while performing scrub seek on media files
    *
    */
   public interface OnSeekCompleteListener {
       /**
        * Callback to indicate that a scrub seek operation of the media file has completed
        *
        * @param player the player object that has completed the scrub seek action
        *
        */
       void onSeekComplete(VOPlayer player);
   }

    /**
     * Listener interface to be notified of events while performing a download of media files
     * (progressive or download)
     *
     */
    public interface OnDownloadUpdateListener {
        /**
         * Callback to indicate that a download update is available.
         *
         * @param player the player object that is downloading the media file
         * @param percent the percentage (0-100) of the content that has been downloaded
         *
         * @see VOPlayer.OnPreparedListener#onPrepared(VOPlayer player)
         */
        void onDownloadUpdate(VOPlayer player, int percent);
    }

    /**
     * Listener interface to be notified of events while performing a buffering operation
     *
     */
    public interface OnBufferingUpdateListener {
        /**
         * Callback to indicate that a buffering operation has completed.
         *
         * @param player the player object that is buffering the media stream
         * @param percent the percentage(0-100) of the content that has been buffered
         *
         * @see VOPlayer.OnInfoListener#onInfo(VOPlayer player, int info, int extra)
         */
        void onBufferingUpdate(VOPlayer player, int percent);
    }

    /**
     * Listener interface to be notified of completion events when reaching the end of a media file while playing back
     *
     */
    public interface OnCompletionListener {
        /**
         * Callback to indicate that playback of a media stream has reached the end of the stream.
         *
         * @param player the player object that has reached the end of the stream
         */
        void onCompletion(VOPlayer player);
    }

    /**
     * Listener interface to be notified of availability of media content
     *
     */
    public interface OnPreparedListener {

        /**
         * Callback to indicate that a given Media file, for ie HLS is sufficiently buffered to start Playback
         *
         * @param player the player which has been prepared
         */
        void onPrepared(VOPlayer player);
    }

    /**
     * Runs once after an open attempt. When a surface retry is needed and the event handler
     * exists, it posts message 11002 to the handler and leaves the state alone. Otherwise, a
     * player still in PREOPENING is put back to CREATED.
     */
    private final class OpenRetryThread extends Thread {
        private OpenRetryThread() {
        }

        @Override
        public final void run() {
            if (VOPlayer.this.needsSurfaceRetry()) {
                Handler handler = VOPlayer.this.eventHandler;
                if (handler != null) {
                    Message message = handler.obtainMessage(11002);
                    VOPlayer.this.eventHandler.sendMessage(message);
                    return;
                }
            }

            // The state is rolled back only if nothing else has moved it out of PREOPENING in the
            // meantime.
            if (PlayerState.PREOPENING == VOPlayer.this.playerState) {
                VOPlayer.this.playerState = PlayerState.CREATED;
            }
        }
    }

    /**
     * Sets the cast channel name for a VOCCast session.
     *
     * @param channelName Channel name to associate with play session
     */
    public void setCastChannelName(String channelName) {
        // Nothing happens when cast is unavailable. The controller is created on the first call
        // and updated on later ones, so the channel name and the cast context may be set in either
        // order.
        if (isCastAvailable()) {
            if (castSession == null) {
                castSession = new CastPlaybackController(channelName, this);
            } else {
                ((CastPlaybackController)castSession).setNamespace(channelName);
            }
        }
    }

    /**
     * Chromecast integration (Cast SDK): set cast context e.g. CastContext
     */
    public void setCastContext(Object castContext) {
        if (isCastAvailable()) {
            if (this.castSession == null) {
                this.castSession = new CastPlaybackController(castContext, this);
            } else {
                ((CastPlaybackController) this.castSession).setCastContext(castContext);
            }
        }
    }

    /**
     * Ignored until a cast session exists, so the channel name or context must be set first. The
     * same holds for the alternate parameters.
     */
    public void setCastMetadata(Object castMetadata) {
        if (this.castSession != null) {
            ((CastPlaybackController) this.castSession).setMetadata2(castMetadata);
        }
    }

    /**
     * Set chromecast media (for ie HLS ) when media changes later
     */

    public void setChromeCastAlternateParameters(String contentUrl, String contentType, DrmAgent.EDrmType drmType, String[] keys, String drmServer) {
        // Short form that passes no custom data and no external subtitles.
        setChromeCastAlternateParameters(contentUrl, contentType, drmType, keys, null, drmServer, (VOCCastExternalSubtitle[])null);
    }

    public void setChromeCastAlternateParameters(String contentUrl, String contentType, DrmAgent.EDrmType drmType, String[] keys, String[] customData, String drmServer, VOCCastExternalSubtitle[] externalSubtitles) {
        if (this.castSession != null) {
            ((CastPlaybackController) this.castSession).setSource(contentUrl, contentType, drmType, keys, customData, drmServer, externalSubtitles);
        }
    }

    /**
     * Controls whether clear the surface when reset
     *
     * @param clearVideoViewAtReset indicates whether to clear the surface when reset
     *
     */
    public void setClearVideoViewAtReset(boolean clearVideoViewAtReset) {
        this.autoPlay = clearVideoViewAtReset;
    }

    /**
     * Set the cookie for the http requests VOPlayer will make.
     * Must be set before setting the data source
     *
     * @param cookie a semicolon-separated string of 'name=value' cookies
     */
    public void setCookie(String cookie) {
        this.cookie = cookie;
        // The cookie is stored even when null, but only a non-null value is sent to the native
        // layer.
        if (cookie != null) {
            this.SqNfMPGDFGDHDZARDDEOUA12301k(cookie);
        }
    }

    /**
     * Sets the custom playback mode to be used. Allows the use of advanced player settings.
     *
     * @param customMode the custom playback mode map
     * @throws IllegalArgumentException
     * @throws UnsupportedOperationException
     */
    public void setCustomMode(Map customMode) throws IllegalArgumentException, UnsupportedOperationException {
        // The flag is cleared before the keys are read, so a call whose map lacks
        // DisableMaxPlayableHeight, or a null map, turns it off. The value seen on entry is kept
        // to detect a change.
        boolean wasDisableMaxPlayableHeight = disableMaxPlayableHeight;
        disableMaxPlayableHeight = false;
        if (customMode != null) {
            // Keys are handled in the map's iteration order and must be Strings. Values for the
            // integer options must be Integer; otherwise the cast throws ClassCastException, the
            // remaining keys are skipped, and the keys already handled stay applied.
            Iterator iterator = customMode.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (key.equals("AdaptiveBitrateSensitivity")) {
                    int ivalue = ((Integer) customMode.get(key)).intValue();
                    if (1 == ivalue) {
                        SqNfMPGDFGDHDZARDDEOUA12302j(1, 0);
                    } else if (2 == ivalue) {
                        SqNfMPGDFGDHDZARDDEOUA12302j(3, -1);
                    }
                } else {
                    if (key.equals("LiveLatency")) {
                        SqNfMPGDFGDHDZARDDEOUA12302j(4, ((Integer) customMode.get(key)).intValue());
                    } else if (key.equals("ZeroLagAlternateSwicthDemo")) {
                        SqNfMPGDFGDHDZARDDEOUA12302j(2, 0);
                    } else if (key.equals("APIModeForHLSLiveSeek")) {
                        setLiveSeekMode(1 == ((Integer) customMode.get(key)).intValue() ? LiveSeekMode.LIVESEEK_MODE_POSITION_VARIABLE : LiveSeekMode.LIVESEEK_MODE_POSITION_FIXED);
                    } else if (key.equals("FaasOfflineMode")) {
                        VOFragmentationManager.setOfflineMode(resolveAssetUrl((String) customMode.get(key)));
                    } else if (!(key.equals("ScrubbingMode")) && (key.equals("CodecType"))) {
                        int ivalue = ((Integer) customMode.get(key)).intValue();
                        // Values outside 0 to 7 are dropped without error, and the previous
                        // alternateIndex stays.
                        if (ivalue >= 0 && ivalue <= 7) {
                            alternateIndex = ivalue;
                        }
                    } else if (key.equals("AlternativeMediaCodecTime")) {
                        SqNfMPGDFGDHDZARDDEOUA12302k(key, customMode.get(key));
                    } else if (key.equals("DisableMaxPlayableHeight")) {
                        if (1 == ((Integer) customMode.get(key)).intValue()) {
                            disableMaxPlayableHeight = true;
                        } else {
                            disableMaxPlayableHeight = false;
                        }
                    } else if (key.equals("SmoothStreamingUpdateManifest")) {
                        int ivalue = ((Integer) customMode.get(key)).intValue();
                        if (1 == ivalue) {
                            SqNfMPGDFGDHDZARDDEOUA12302j(5, 1);
                        } else if (ivalue == 0) {
                            SqNfMPGDFGDHDZARDDEOUA12302j(5, 0);
                        }
                    } else if (key.equals("PreferredIPResolveType")) {
                        SqNfMPGDFGDHDZARDDEOUA12302j(6, ((Integer) customMode.get(key)).intValue());
                    } else if (key.equals("TemporaryRedirectAsPermanent")) {
                        if (1 == ((Integer) customMode.get(key)).intValue()) {
                            SqNfMPGDFGDHDZARDDEOUA12302j(7, 1);
                        } else {
                            SqNfMPGDFGDHDZARDDEOUA12302j(7, 0);
                        }
                    } else if (key.equals("DolbyAudio")) {
                        // With value 1, the forwarded level depends on the device. It is 0 when
                        // systemInfo reports fewer than 6 audio channels or lists no matching
                        // encoding, 1 when encoding 5 is listed, and 2 when encoding 6 is listed.
                        // The highest match wins whatever the order, so encodings {6, 5} and {5,
                        // 6} both give 2. Any other value is forwarded unchanged.
                        int tmp = 0;
                        int ivalue = ((Integer) customMode.get(key)).intValue();
                        if(1 == ivalue) {
                            if(systemInfo.audioChannels >= 6) {
                                for(int i = 0; i < systemInfo.audioEncodings.length; i ++) {
                                    if(5 == systemInfo.audioEncodings[i]) {
                                        if(tmp <= 0) {
                                            tmp = 1;
                                        }
                                    }
                                    else if(6 == systemInfo.audioEncodings[i]) {
                                        if(tmp < 2) {
                                            tmp = 2;
                                        }
                                    }
                                }
                            }
                            SqNfMPGDFGDHDZARDDEOUA12302k(key, new Integer(tmp));
                        } else {
                            SqNfMPGDFGDHDZARDDEOUA12302k(key, new Integer(ivalue));
                        }
                    } else if (key.equals("AdBanner")) {
                        AdBannerParameters adParameters = (AdBannerParameters) customMode.get(key);
                        adBannerManager = new VOAdBannerManager(adParameters);
                    } else if (key.equals("LowLatencyCMAF"))  {
                        if (1 == ((Integer) customMode.get(key)).intValue()) {
                            SqNfMPGDFGDHDZARDDEOUA12302j(8, 1);
                        } else {
                            SqNfMPGDFGDHDZARDDEOUA12302j(8, 0);
                        }
                    } else if (key.equals("AutoPauseIfHdmiUnplugged"))  {
                        autoPauseIfHdmiUnplugged = (((Integer) customMode.get(key)).intValue() == 1);
                    } else {
                        SqNfMPGDFGDHDZARDDEOUA12302k(key, customMode.get(key));
                    }
                }
            }
        }
        // The agent is reinitialized only when the flag actually changed during this call. For
        // example, it was true on entry and the map had no such key.
        if (wasDisableMaxPlayableHeight != disableMaxPlayableHeight) {
            initializeAgent(appContext);
        }
    }

    /**
     * Sets the data source (file-path or http URL) to use. The data source should contain either a
     * QOS media (fcc) or a demuxed media track (for ie .mp4, aac file)
     *
     * @param context the content to set when reading the data source
     * @param uri the URL to the media or stream to play
     *
     * @throws IOException
     */
    public void setDataSource(Context context, Uri uri)
            throws IOException, IllegalArgumentException, SecurityException {
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) {
            setDataSource(uri.getPath());
        } else {
            setDataSource(uri.toString());
        }
    }

    /**
     * Sets the data source (file-path or http URL) to use. The data source should contain either a
     * QOS media (fcc) or a demuxed media track (for ie .mp4, aac file)
     *
     * @param path the path of the file, or the http URL
     *
     * @throws IOException
     */
    public void setDataSource(String path) throws IOException, IllegalArgumentException {
        // The path is logged before validation, so a null path is logged as "null".
        VOCrashReporter.logEvent(logTag, "setDataSource: " + path);
        if (path == null) {
            throw new IllegalArgumentException("Invalid file path or URL: cannot be null");
        }
        if (path.isEmpty()) {
            throw new IllegalArgumentException("Invalid file path or URL: must not be empty");
        }
        // dataSource is stored before the native call. The cast controller, if any, receives the
        // same path as its default content URL.
        dataSource = path;
        SqNfMPGDFGDHDZARDDEOUA123003(path);

        if (this.castSession != null)
            ((CastPlaybackController) this.castSession).setDefaultContentUrl(path);
    }

    /**
     * Sets the debug level for the log output on the native layer
     *
     * @param levelMap table of debug module log level pairs to set
     * @throws IllegalArgumentException
     * @throws UnsupportedOperationException
     */
    public void setDebugLevel(Map levelMap) throws IllegalArgumentException, UnsupportedOperationException {
        if (levelMap != null) {
            for (Object value : levelMap.keySet()) {
                DebugModule module = (DebugModule) value;
                // Keys must be DebugModule and values DebugLevel. Their ordinals are what reach
                // the native layer, so the order of constants in those enums must not change.
                SqNfMPGDFGDHDZARDDEOUA123035(module.ordinal(), ((DebugLevel) levelMap.get(module)).ordinal());
            }
        }
    }

    /**
     * Enables or disables a debug option to be applied on the player
     *
     * @param option the debug option to set
     * @param enable indicates whether to enable the setting
     * @throws IllegalArgumentException
     * @throws UnsupportedOperationException
     */
    public void setDebugOption(DebugOption option, Boolean enable) throws IllegalArgumentException, UnsupportedOperationException {
        // Player info display is handled entirely here and returns before the native call.
        // Enabling records the start time in alternateDeadline; disabling resets the collected
        // alternate data and calls setRetainSurface(false). A null enable throws
        // NullPointerException on unboxing.
        if (DebugOption.DBG_OPT_SHOW_PLAYER_INFO == option) {
            if (enable) {
                alternateDeadline = System.currentTimeMillis();
            } else {
                alternateDeadline = 0;
                codecType2 = null;
                alternateBitrateIndex = 0;
                alternateBitrateCount = 0;
                alternateInfos = null;

                setRetainSurface(false);
            }
            return;
        } else if (DebugOption.DBG_OPT_FORCE_MIN_INFO == option) {
            VOLogger.setForceMinPriority(enable);
        }

        SqNfMPGDFGDHDZARDDEOUA123036(option.ordinal(), enable);
    }

    /**
     * Sets the user name and password to use when passing http authorization.
     *
     * @param user the username in plaintext
     * @param password the password in plaintext
     */
    public void setHttpAuthentication(String user, String password) {
        SqNfMPGDFGDHDZARDDEOUA12301t(user, password);
    }

    public void setHttpCustomHeader(String customHeader) {
        // The header string is kept in adErrorUrl as well as forwarded.
        this.adErrorUrl = customHeader;
        SqNfMPGDFGDHDZARDDEOUA12301w(customHeader);
    }

    /**
     * Streaming ABR (Adaptive Bitrate) control settings. Used to control the
     * ABR algorithm's behaviour
     *
     * @param settings the ABR algorithm control settings
     *
     * @throws IllegalArgumentException
     * @throws UnsupportedOperationException
     */
    public void setHttpStreamingAbrControlSettings(AbrControls settings) throws IllegalArgumentException, UnsupportedOperationException {

        // A null settings object is ignored.
        if (settings != null) {
            nativeMP_setHttpStreamingAbrControlSettings(settings);
        }
    }

    /**
     * Sets whether to use event playlist on HTTP streaming (for ie. HLS )
     *
     * @param eventPlaylist use the event playlist if set to True
     * @throws UnsupportedOperationException
     */
    public void setHttpStreamingEventPlaylistEnabled(boolean eventPlaylist) throws UnsupportedOperationException {
        this.httpStreamingEventPlaylist = eventPlaylist;
        SqNfMPGDFGDHDZARDDEOUA123022(this.httpStreamingEventPlaylist);
    }

    /**
     * Set the maximum bitrate value for the HTTP streaming algorithm.
     * These bitrate settings can be fine-tuned and updated independently from one another
     *
     * @param rate the bitrate max value, in bps (bit per second)
     * @throws UnsupportedOperationException
     */
    public void setHttpStreamingMaximumBitrate(int rate) throws UnsupportedOperationException {
        this.audioTrackIndex = rate;
        // A negative value means no limit. When both this maximum and the typical bitrate are set
        // and the typical one is higher, the typical one is lowered to the maximum and resent
        // first. For example, typical 3000000 with maximum 2000000 makes the typical value
        // 2000000.
        if ((this.bufferStartIndex > this.audioTrackIndex) && (this.audioTrackIndex >= 0) && (this.bufferStartIndex >= 0)) {
            this.bufferStartIndex = this.audioTrackIndex;
            SqNfMPGDFGDHDZARDDEOUA123019(this.bufferStartIndex);
        }
        // A negative maximum is stored but not sent to the native layer.
        if (this.audioTrackIndex >= 0) {
            SqNfMPGDFGDHDZARDDEOUA12301b(this.audioTrackIndex);
        }
    }

    /**
     * Enable metadata id3 on HTTP streaming (for ie. HLS )
     *
     * @param metadataId3Enabled enable metadata id3 setting
     */
    public void setHttpStreamingMetadataId3Enabled(boolean metadataId3Enabled) {
        SqNfMPGDFGDHDZARDDEOUA123028(metadataId3Enabled);
    }

    /**
     * Set the minimum bitrate value for the HTTP streaming algorithm
     *
     * @param rate the bitrate min value, in bps (bit per second)
     * @throws UnsupportedOperationException
     */
    public void setHttpStreamingMinimumBitrate(int rate) throws UnsupportedOperationException {
        this.httpStreamingMinimumBitrate = rate;
        // This mirrors the maximum case: a set typical bitrate below the new minimum is raised to
        // it and resent before the minimum itself.
        if ((this.bufferStartIndex < this.httpStreamingMinimumBitrate) && (this.httpStreamingMinimumBitrate >= 0) && (this.bufferStartIndex >= 0)) {
            this.bufferStartIndex = this.httpStreamingMinimumBitrate;
            SqNfMPGDFGDHDZARDDEOUA123019(this.bufferStartIndex);
        }
        if (this.httpStreamingMinimumBitrate >= 0) {
            SqNfMPGDFGDHDZARDDEOUA12301a(this.httpStreamingMinimumBitrate);
        }
    }

    /**
     * Set the expected format of the header file (URL, Array Of Header...)
     *
     * @param httpHeaderFileType the header file format
     *
     * @param filterString List of Filter
     */
    public void setHttpStreamingOutputHttpHeaderFiltering(HttpHeaderFileType httpHeaderFileType, String filterString) {
        // The header file type is sent by ordinal, so the order of HttpHeaderFileType constants
        // matters to the native layer. A null type throws NullPointerException.
        nativeMP_setHttpStreamingOutputHttpHeaderFiltering(httpHeaderFileType.ordinal(), filterString);
    }

    /**
     * Sets the initial bandwidth used by the HTTP streaming algorithm.
     * The algorithm will start to select a bitrate corresponding to the initial bandwidth.
     *
     * @param rate the bitrate, in bps (bit per second)
     */
    public void setHttpStreamingTypicalBitrate(int rate) {
        // Unlike the limit setters, the typical bitrate is sent as given, without clamping to the
        // stored minimum or maximum. Only a later call to one of those setters adjusts it.
        this.bufferStartIndex = rate;
        SqNfMPGDFGDHDZARDDEOUA123019(this.bufferStartIndex);
    }

    /**
     * Enable looping of the media file playback
     *
     * @param looping enable the looping of the file
     *
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
        SqNfMPGDFGDHDZARDDEOUA12300v(looping);
    }

    /**
     * Sets the mute state of the VOPlayer.
     *
     * @param muted indicates whether VOPlayer is muted
     */
    public int setMuted(boolean muted) {
        // While casting, the local player is not touched and 0 is returned.
        return isCasting() ? 0 : SqPLTGDFGDHDZARDDEOUA12304d(muted);
    }

    protected void setNetworkEmulator(int networkTypeSimulated) {
        SqNfMPGDFGDHDZARDDEOUA12301g(networkTypeSimulated);
    }

    /**
     * Sets the closable flag of the Non Linear Overlay Ad.
     *
     * @param closable indicates whether Non Linear Overlay Ad is closable
     */
    public void setNonLinearClosable(boolean closable) {
        // Has no effect until adRequestOptions exists; the duration override behaves the same way.
        if (adRequestOptions != null) {
            adRequestOptions.nonLinearClosable = closable;
        }
    }

    /**
     * Sets the duration of the Non Linear Overlay Ad.
     *
     * @param durationOverride the duration of the Non Linear Overlay Ad
     */
    public void setNonLinearDurationOverride(int durationOverride) {
        if (adRequestOptions != null) {
            adRequestOptions.nonLinearDurationOverride = durationOverride;
        }
    }

    /**
     * Registers a callback to be invoked when a buffering notification becomes avalable.
     *
     * @param listener the callback that will be run
     * @see com.telvanex.voplayer.VOPlayer.OnBufferingUpdateListener#onBufferingUpdate(VOPlayer player, int percent)
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        // Listeners accumulate: each call adds one rather than replacing the previous one.
        bufferingListeners.add(listener);
    }

    /**
     * Registers a callback to be invoked when the end of a media source has been reached during playback.
     *
     * @param listener the callback that will be run
     * @see com.telvanex.voplayer.VOPlayer.OnCompletionListener#onCompletion(VOPlayer player)
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListeners.add(listener);
    }

    /**
     * Registers a callback to be invoked when a download notification becomes avalable (for ie. while downloading media file).
     *
     * @param listener the callback that will be run
     * @see com.telvanex.voplayer.VOPlayer.OnDownloadUpdateListener#onDownloadUpdate(VOPlayer player, int percent)
     */
    public void setOnDownloadUpdateListener(OnDownloadUpdateListener listener) {
        downloadListeners.add(listener);
    }

    /**
     * Registers a callback to be invoked when an error has occurred during an asynchronous operation.
     *
     * @param listener the callback that will be run
     * @see com.telvanex.voplayer.VOPlayer.OnErrorListener#onError(VOPlayer player, int what, int extra)
     */
    public void setOnErrorListener(OnErrorListener listener) {
        errorListeners.add(listener);
    }

    /**
     * Register a callback to be invoked when an info/warning is available.
     *
     * @param listener the callback that will be run
     * @see com.telvanex.voplayer.VOPlayer.OnInfoListener#onInfo(VOPlayer player, int what, int extra)
     */
    public void setOnInfoListener(OnInfoListener listener) {
        infoListeners.add(listener);
    }

    /**
     * Register a callback to be invoked when information is available.
     *
     * @param listener the callback that will be run
     * @see com.telvanex.voplayer.VOPlayer.OnInformationListener#onInformation(VOPlayer player, int what, int extra, Object data)
     */
    public void setOnInformationListener(OnInformationListener listener) {
        informationListeners.add(listener);
    }

    /**
     * Register a callback to be invoked when media content is prepared and available to start playing.
     *
     * @param listener the callback that will be run
     * @see com.telvanex.voplayer.VOPlayer.OnPreparedListener#onPrepared(VOPlayer player)
     */
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListeners.add(listener);
    }

    /**
     * Register a callback to be invoked when a scrubbing operation as completed.
     *
     * @param listener the callback that will be run
     * @see com.telvanex.voplayer.VOPlayer.OnSeekCompleteListener#onSeekComplete(VOPlayer player)
     */
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener)
    {
        seekListeners.add(listener);
    }

    /**
     * Register a callback to be invoked when a video is rendered and it size has changed.
     *
     * @param listener the callback that will be run
     * @see com.telvanex.voplayer.VOPlayer.OnVideoSizeChangedListener
     */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeListeners.add(listener);
    }

    /**
     * Sets the performance points supported by the hardware-acceleration codecs.
     *
     * @param mimeType codec mimetype i.e HEVC
     * @param secure indicates that codec is secured
     * @param performancePoints supported points
     * @throws IllegalArgumentException
     */
    public void setPerformancePoints(String mimeType, boolean secure, VOPerformancePoint[] performancePoints) {

        VOPerformancePoint[] points = null;

        if (null != performancePoints) {
            // The array is copied so sorting never reorders the caller's array. A null array
            // stores null in the selected codec slot.
            points = Arrays.copyOf(performancePoints, performancePoints.length);

            //Sort the performance points using the computing power.
            Arrays.sort(points, new Comparator<VOPerformancePoint>() {
                public int compare(VOPerformancePoint p1, VOPerformancePoint p2) {
                    // Null entries are rejected with NullPointerException during the sort.
                    if (p1 == null || p2 == null)
                        throw new NullPointerException();
                    // Cost is the number of 16x16 blocks, rounded up in each dimension, times the
                    // frame rate. For example, 1920x1080 at 30 fps gives 120 * 68 * 30 = 244800.
                    // Points are sorted by this cost in ascending order.
                    int r1 = (p1.getWidth() + 15) / 16 * ((p1.getHeight() + 15) / 16) * p1.getFrameRate();
                    int r2 = (p2.getWidth() + 15) / 16 * ((p2.getHeight() + 15) / 16) * p2.getFrameRate();
                    return r1 - r2;
                }
            });
        }

        // The MIME type is matched case-insensitively. Any type other than AVC or HEVC throws
        // IllegalArgumentException and stores nothing, even though the points were already sorted.
        if ("video/avc".equalsIgnoreCase(mimeType)) {
            if (secure)
                systemInfo.performanceAvcSecure = points;
            else
                systemInfo.performanceAvc = points;
        } else if ("video/hevc".equalsIgnoreCase(mimeType)) {
            if (secure)
                systemInfo.performanceHevcSecure = points;
            else
                systemInfo.performanceHevc = points;
        }  else
            throw new IllegalArgumentException();
    }

    /**
     * Allows to force usage of the AudioTrack platform API in order to play audio track/data.
     *
     * @param audioPlat indicates whether to play audio using platform API
     * @throws UnsupportedOperationException
     */
    public void setPlatformAudioDecodingEnabled(boolean audioPlat) throws UnsupportedOperationException {
        SqNfMPGDFGDHDZARDDEOUA12303b(audioPlat);
        // isSeeking mirrors this setting after the native call.
        this.isSeeking = audioPlat;
    }

    /**
     * All five values are stored, but the native layer is called only when proxyUrl is non-null.
     * type must be non-null, because its ordinal is taken first.
     */
    public void setProxyParameters(String proxyUrl, int port, ProxyType type, String userid, String pwd) {
        this.adResponseXml = proxyUrl;
        this.adIndex = port;
        this.adCount = type.ordinal();
        this.adTitle = userid;
        this.adClickUrl = pwd;

        if (this.adResponseXml != null) {
            SqNfMPGDFGDHDZARDDEOUA12303z(proxyUrl, port, type.ordinal(), userid, pwd);
        }
    }

    /**
     * Only updates the stored value, as setProxyType and setProxyUrl also do. Nothing is sent to
     * the native layer here.
     */
    public void setProxyPort(int proxyPort) {
        this.adIndex = proxyPort;
    }

    public void setProxyType(int proxyType) {
        this.adCount = proxyType;
    }

    public void setProxyUrl(String proxyUrl) {
        this.adResponseXml = proxyUrl;
    }

    public void setSSLCACert(String ca_file, int flags) {
        this.SqNfMPGDFGDHDZARDDEOUA12301u(ca_file, flags);
    }

    public void setSSLClientCert(String key_file, int flags, String cert_file, int format) {
        this.SqNfMPGDFGDHDZARDDEOUA12301v(key_file, flags, cert_file, format);
    }

    /**
     * Controls whether keep screen on while playing
     *
     * @param screenOn indicates whether keep screen on
     *
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // updateKeepScreenOn runs only when the value actually changes.
        if (screenOnWhilePlaying != screenOn) {
            screenOnWhilePlaying = screenOn;
            updateKeepScreenOn();
        }
    }

    /**
     * Sets the subtitle track
     *
     * @param languageCode indicates which subtitle track to set
     * @param subtitleType the subtitle type
     * @throws UnsupportedOperationException
     */
    public int setSubtitleTrack(String languageCode, int subtitleType) throws UnsupportedOperationException {
        int result = 0;

        // Previously shown subtitles are cleared before switching on either path, and the language
        // is recorded even while casting.
        clearSubtitles();

        castContentName = languageCode;

        if (isCasting()) {
            // While casting, the result is the cast controller's track index rather than a native
            // status code.
            result = ((CastPlaybackController) this.castSession).getSubtitleTrackIndex(languageCode);
        } else {
            // Loaded subtitle files are dropped for every subtitle type except 1.
            if (1 != subtitleType) {
                subtitleFiles = null;
            }

            result = SqNfMPGDFGDHDZARDDEOUA12300g(languageCode, subtitleType);
            // A zero result means the track was selected, and only then is the fallback charset
            // chosen. On failure the previous charset stays.
            if (0 == result) {
                hasSubtitleFiles = true;
                postSurfaceUpdate();
                if (1 == subtitleType) {
                    fallbackCharset = defaultCharset;
                    if (languageCode != null) {
                        // For type 1, the charset comes from the localeNames entry matching the
                        // language. Both sides are lowercased in the default locale, so the
                        // comparison is case-insensitive. With no match or a null language, the
                        // default charset is used.
                        for (int i = 0; i < localeNames.length; i++) {
                            if (localeNames[i].toLowerCase(Locale.getDefault()).equals(languageCode.toLowerCase(Locale.getDefault()))) {
                                fallbackCharset = localeCharsets[i];
                                break;
                            }
                        }
                    }
                } else {
                    if (2 == subtitleType) {
                        fallbackCharset = utf16LeCharset;
                    } else if (3 == subtitleType)  {
                        fallbackCharset = utf8Charset;
                    } else if (6 == subtitleType) {
                        fallbackCharset = subtitleCharset;
                    } else {
                        fallbackCharset = defaultCharset;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Sets the subtitle visibility
     *
     * @param mute indicates whether subtitles are shown
     */
    public void setSubtitleVisibility(boolean mute) {
        // False hides subtitles: cast subtitles are disabled and on-screen ones are cleared. The
        // flag is sent to the native layer in both cases.
        if (!mute) {
            if (isCasting()) {
                ((CastPlaybackController) this.castSession).disableSubtitles();
            }
            clearSubtitles();
        }
        SqNfMPGDFGDHDZARDDEOUA12300j(mute, -1);
    }

    public void setTIFVideoOverlayView(VOTIFVideoOverlayView videoOverlayView) {
        // The handler is given only a weak reference to the player.
        eventHandler2 = new PlayerHandler(new WeakReference<>(this));
        overlayView = videoOverlayView;
    }

    public void setTIFVideoSurface(Surface surface) {
        codecForced = true;
        mSurface = surface;

        // Both codec type fields receive the same forced value, and systemInfo is pushed to the
        // native layer before TIF mode is signalled.
        systemInfo.codecTypeForce = 7;
        systemInfo.codecTypeException = 7;

        SqNfMPGDFGDHDZARDDEOUA123007(systemInfo);
        nativeMP_signalTIFMode();
    }

    public void setThumbnailUrl(String url, ScrubbingSpriteInfo spriteInfo) {
        setThumbnailUrl(url, spriteInfo, null);
    }

    public void setThumbnailUrl(String url, ScrubbingSpriteInfo spriteInfo, ScrubbingConfiguration scrubbingConfiguration) {
        // SDK initialization runs before mSDKScrubbingIsEnableStatic is read. When that flag is
        // false, the call does nothing.
        ensureSdkInitialized(appContext);

        if (mSDKScrubbingIsEnableStatic) {
            if (eventDispatcher == null) {
                // The manager is created once, and its last argument is true when the player is
                // already prepared or beyond. Later calls reuse it, so a scrubbingConfiguration
                // passed after the first call is not used.
                if (playerState == PlayerState.PREPARED
                        || playerState == PlayerState.PLAYING
                        || playerState == PlayerState.PAUSED
                        || playerState == PlayerState.BUFFERING
                        || playerState == PlayerState.STOPPED) {
                    eventDispatcher = new ScrubbingManager(this, scrubbingConfiguration, true);
                } else {
                    eventDispatcher = new ScrubbingManager(this, scrubbingConfiguration, false);
                }
            }
            eventDispatcher.configure(url, spriteInfo);
        }
    }

    /**
     * Set the user-agent for the http requests VOPlayer will make.
     * Must be set before setting the data source
     *
     * @param userAgent The user agent string to pass.
     */
    public void setUserAgent(String userAgent) {
        this.adTrackingUrl = userAgent;
        // The user agent is stored in adTrackingUrl, and only a non-null value reaches the native
        // layer. widevineAgent, when present, receives it even if it is null.
        if (userAgent != null) {
            SqNfMPGDFGDHDZARDDEOUA12301L(userAgent);
        }
        if (widevineAgent != null) {
            widevineAgent.setUserAgent(userAgent);
        }
    }

    /**
     * Enables or disables the video experience benchmark
     *
     * @param bOn indicates whether the benchmark is enabled
     */
    public void setVideoExperienceBenchmarkEnabled(boolean bOn) {
        // Stored in allowFallback only; nothing is sent to the native layer here.
        allowFallback = bOn;
    }
}
