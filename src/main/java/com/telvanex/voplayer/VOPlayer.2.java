package com.telvanex.voplayer;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvanex.common.VOLibraryLoader;
import com.telvanex.common.VOLogger;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOStatusCode;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer {
    private static AudioManager audioManager = null;
    private static boolean assetsExtracted = false;
    private static String debugConfigPath = null;
    static Boolean debugEnabled = null;
    private static int instanceCounter = 0;
    private static int logLevel = 3;
    private String currentUrl = null;
    public enum DebugOption {DBG_OPT_FORCE_MIN_INFO, DBG_OPT_OUTPUT_TO_FILE, DBG_OPT_SHOW_PLAYER_INFO}
    private static String libraryPath = null;
    private FingerprintCache fingerprintCache = null;
    private VOFingerprintData fingerprintData = null;
    protected EventHandler eventHandler;
    private MediaPlayer mediaPlayer = null;
    private String logTag;
    private CopyOnWriteArraySet preparedListeners;
    private CopyOnWriteArraySet bufferingListeners;
    private CopyOnWriteArraySet completionListeners;
    private CopyOnWriteArraySet seekListeners;
    private CopyOnWriteArraySet errorListeners;
    private CopyOnWriteArraySet infoListeners;
    private CopyOnWriteArraySet downloadListeners;
    private CopyOnWriteArraySet informationListeners;
    private CopyOnWriteArraySet videoSizeListeners;
    private VOSystemInfo systemInfo = null;
    private VOSurfaceView surfaceView = null;
    private int failBuffer = -1;
    private int drmRetryCount = 0;
    private VOTIFVideoOverlayView overlayView = null;
    private VOPlaybackSessionReport sessionReport = null;
    private ConnectivityReceiver adSession = null;
    private Object castSession = null;
    private Context appContext = null;
    VOAlternateInfo[] alternateInfos = null;
    private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
    private boolean buffering = false;
    private boolean eventReported = false;
    private boolean infoEnabled = false;
    private boolean completed = false;
    private boolean hasSubtitleFiles = false;

    public static class AdRequestOptions {
        public boolean nonLinearClosable;
        public int nonLinearDurationOverride;
        public boolean vmapAutoRefresh;
        public int vmapAutoRefreshPeriod;

        /**
         * Defaults: every option off and both numeric fields at -1.
         */
        public AdRequestOptions() {
            this.nonLinearClosable = false;
            this.nonLinearDurationOverride = -1;
            this.vmapAutoRefresh = false;
            this.vmapAutoRefreshPeriod = -1;
        }
    }

    private AdRequestOptions adRequestOptions = null;
    ScrubbingManager eventDispatcher = null;

    private enum LiveSeekMode {
        LIVESEEK_MODE_POSITION_VARIABLE,
        LIVESEEK_MODE_POSITION_FIXED;
    }

    private native void JarSoAlignedSqNfMPGD080808();

    private native void SqNfMPGDFGDHDZARDDEOUA123002(Object surface);

    private native void SqNfMPGDFGDHDZARDDEOUA123003(FileDescriptor fd, long offset, long length) throws IOException,
            IllegalArgumentException;

    private native void SqNfMPGDFGDHDZARDDEOUA123003(String url) throws IOException, IllegalArgumentException;

    private native void SqNfMPGDFGDHDZARDDEOUA123003(String url, Map headers) throws IOException, IllegalArgumentException;

    private native void SqNfMPGDFGDHDZARDDEOUA123006();

    private native void SqNfMPGDFGDHDZARDDEOUA123007(Object holder);

    private native void SqNfMPGDFGDHDZARDDEOUA123008();

    private native void SqNfMPGDFGDHDZARDDEOUA123009();

    private native void SqNfMPGDFGDHDZARDDEOUA123009At(double position, int flags);

    private native void SqNfMPGDFGDHDZARDDEOUA12300L(float volume);

    private native int SqNfMPGDFGDHDZARDDEOUA12300O();

    private native void SqNfMPGDFGDHDZARDDEOUA12300b();

    private native void SqNfMPGDFGDHDZARDDEOUA12300c(int width, int height);

    private native int SqNfMPGDFGDHDZARDDEOUA12300d(int index);

    private native boolean SqNfMPGDFGDHDZARDDEOUA12300e(Object track, int index);

    private native Object[] SqNfMPGDFGDHDZARDDEOUA12300eTracks() throws UnsupportedOperationException;

    private native int SqNfMPGDFGDHDZARDDEOUA12300g(String name, int key) throws UnsupportedOperationException;

    private native void SqNfMPGDFGDHDZARDDEOUA12300h(String language, int key) throws IOException,
            UnsupportedOperationException;

    private native void SqNfMPGDFGDHDZARDDEOUA12300i();

    private native void SqNfMPGDFGDHDZARDDEOUA12300j(boolean visible, int index);

    private native void SqNfMPGDFGDHDZARDDEOUA12300k(boolean loop);

    private native void SqNfMPGDFGDHDZARDDEOUA12300m();

    private native boolean SqNfMPGDFGDHDZARDDEOUA12300n();

    private native int SqNfMPGDFGDHDZARDDEOUA12300p();

    private native int SqNfMPGDFGDHDZARDDEOUA12300q();

    private native int SqNfMPGDFGDHDZARDDEOUA12300r();

    private native void SqNfMPGDFGDHDZARDDEOUA12300s();

    private native void SqNfMPGDFGDHDZARDDEOUA12300t();

    private native void SqNfMPGDFGDHDZARDDEOUA12300tContentProtectionDrmObject();

    private native void SqNfMPGDFGDHDZARDDEOUA12300u(int index);

    private native void SqNfMPGDFGDHDZARDDEOUA12300v(boolean muted);

    private native boolean SqNfMPGDFGDHDZARDDEOUA12300w();

    private native int SqNfMPGDFGDHDZARDDEOUA12300x();

    private static final native void SqNfMPGDFGDHDZARDDEOUA12300y();

    private final native void SqNfMPGDFGDHDZARDDEOUA12300z(Object playerRef, String dataDir, String crashReportPath);

    private final native void SqNfMPGDFGDHDZARDDEOUA123010();

    private final native void SqNfMPGDFGDHDZARDDEOUA123011(String cacheDir);

    private native void SqNfMPGDFGDHDZARDDEOUA123012(int debugLevel);

    private native int SqNfMPGDFGDHDZARDDEOUA123013();

    private native int SqNfMPGDFGDHDZARDDEOUA123014();

    private native int SqNfMPGDFGDHDZARDDEOUA123015();

    private native int SqNfMPGDFGDHDZARDDEOUA123016();

    private native float SqNfMPGDFGDHDZARDDEOUA123017();

    private native void SqNfMPGDFGDHDZARDDEOUA123018(Buffer buffer, int size, int format, int flags);

    private native void SqNfMPGDFGDHDZARDDEOUA123019(int mode);

    private native void SqNfMPGDFGDHDZARDDEOUA12301L(String userAgent);

    private native void SqNfMPGDFGDHDZARDDEOUA12301a(int mode) throws UnsupportedOperationException;

    private native void SqNfMPGDFGDHDZARDDEOUA12301b(int mode) throws UnsupportedOperationException;

    private native int SqNfMPGDFGDHDZARDDEOUA12301c();

    private native int SqNfMPGDFGDHDZARDDEOUA12301e();

    private native boolean SqNfMPGDFGDHDZARDDEOUA12301f();

    private native void SqNfMPGDFGDHDZARDDEOUA12301g(int mode);

    private native void SqNfMPGDFGDHDZARDDEOUA12301k(String url);

    private native void SqNfMPGDFGDHDZARDDEOUA12301m(String dir);

    private native void SqNfMPGDFGDHDZARDDEOUA12301n(String path);

    private native void SqNfMPGDFGDHDZARDDEOUA12301o(String dir);

    private native void SqNfMPGDFGDHDZARDDEOUA12301p(String url);

    private native void SqNfMPGDFGDHDZARDDEOUA12301q(String name);

    private native void SqNfMPGDFGDHDZARDDEOUA12301r(String name);

    private static native boolean SqNfMPGDFGDHDZARDDEOUA12301s(int level);

    private native void SqNfMPGDFGDHDZARDDEOUA12301t(String url, String path);

    private native void SqNfMPGDFGDHDZARDDEOUA12301u(String path, int id);

    private native void SqNfMPGDFGDHDZARDDEOUA12301v(String path, int localId, String fileDir, int id);

    private native void SqNfMPGDFGDHDZARDDEOUA12301w(String tag);

    private native Object[] SqNfMPGDFGDHDZARDDEOUA12301x();

    private native int SqNfMPGDFGDHDZARDDEOUA12301y(String path) throws UnsupportedOperationException;

    private native Object[] SqNfMPGDFGDHDZARDDEOUA12301z();

    private native int SqNfMPGDFGDHDZARDDEOUA123020(int flags);

    private static native void SqNfMPGDFGDHDZARDDEOUA123021(String path);

    private native void SqNfMPGDFGDHDZARDDEOUA123022(boolean enable) throws UnsupportedOperationException;

    private native void SqNfMPGDFGDHDZARDDEOUA123023(int size) throws UnsupportedOperationException;

    private native void SqNfMPGDFGDHDZARDDEOUA123024(int size) throws UnsupportedOperationException;

    private native int SqNfMPGDFGDHDZARDDEOUA123025() throws UnsupportedOperationException;

    private native boolean SqNfMPGDFGDHDZARDDEOUA123026() throws UnsupportedOperationException;

    private native boolean SqNfMPGDFGDHDZARDDEOUA123027() throws UnsupportedOperationException;

    private native void SqNfMPGDFGDHDZARDDEOUA123028(boolean enable);

    private native void SqNfMPGDFGDHDZARDDEOUA123029(Buffer buffer, int size);

    private native int SqNfMPGDFGDHDZARDDEOUA123029Size();

    private final native void SqNfMPGDFGDHDZARDDEOUA12302L(Object callback);

    private native boolean SqNfMPGDFGDHDZARDDEOUA12302b(Object callback);

    private native int SqNfMPGDFGDHDZARDDEOUA12302bSize();

    private native void SqNfMPGDFGDHDZARDDEOUA12302d(boolean sync) throws UnsupportedOperationException;

    private native int[] SqNfMPGDFGDHDZARDDEOUA12302e();

    private static native boolean SqNfMPGDFGDHDZARDDEOUA12302f(String path, String prefix, int key, int id, boolean overflowLimit);

    private native void SqNfMPGDFGDHDZARDDEOUA12302g(int flags, int offset, int length);

    private native int SqNfMPGDFGDHDZARDDEOUA12302h(Object track, boolean clone);

    private native boolean SqNfMPGDFGDHDZARDDEOUA12302i(Object track);

    private native void SqNfMPGDFGDHDZARDDEOUA12302j(int pid, int vid);

    private native void SqNfMPGDFGDHDZARDDEOUA12302k(String name, Object value) throws IllegalArgumentException,
            UnsupportedOperationException;

    private native int SqNfMPGDFGDHDZARDDEOUA12302m();

    private native int SqNfMPGDFGDHDZARDDEOUA12302n();

    private native boolean SqNfMPGDFGDHDZARDDEOUA12302o();

    private native int SqNfMPGDFGDHDZARDDEOUA12302p();

    private native void SqNfMPGDFGDHDZARDDEOUA12302q(String language);

    private native void SqNfMPGDFGDHDZARDDEOUA12302r(String language);

    private native void SqNfMPGDFGDHDZARDDEOUA12302s(String headers);

    private native void SqNfMPGDFGDHDZARDDEOUA12302t(String info);

    private native void SqNfMPGDFGDHDZARDDEOUA12302v(Context context, String licensePath, boolean useAndroidX);

    private native void SqNfMPGDFGDHDZARDDEOUA12302w(String url, int pid, Object value) throws IOException,
            IllegalArgumentException;

    private native void SqNfMPGDFGDHDZARDDEOUA12302x();

    private native void SqNfMPGDFGDHDZARDDEOUA12302y();

    private native void SqNfMPGDFGDHDZARDDEOUA12302z(boolean enable);

    private native void SqNfMPGDFGDHDZARDDEOUA123030(Buffer buffer, int size);

    private native int SqNfMPGDFGDHDZARDDEOUA123030Size();

    private native void SqNfMPGDFGDHDZARDDEOUA123032(Buffer buffer, int size);

    private native int SqNfMPGDFGDHDZARDDEOUA123032Size();

    private native void SqNfMPGDFGDHDZARDDEOUA123035(int format, int granularity) throws IllegalArgumentException,
            UnsupportedOperationException;

    private native void SqNfMPGDFGDHDZARDDEOUA123036(int value, boolean flag) throws IllegalArgumentException,
            UnsupportedOperationException;

    private native void SqNfMPGDFGDHDZARDDEOUA123037();

    private native void SqNfMPGDFGDHDZARDDEOUA123038(int count, boolean keepBuffer, int lock);

    private native void SqNfMPGDFGDHDZARDDEOUA123039(long start, long end);

    private native void SqNfMPGDFGDHDZARDDEOUA12303a();

    private native void SqNfMPGDFGDHDZARDDEOUA12303b(boolean enable);

    private native void SqNfMPGDFGDHDZARDDEOUA12303c(int code);

    private native Object SqNfMPGDFGDHDZARDDEOUA12303f(int index);

    private native void SqNfMPGDFGDHDZARDDEOUA12303g(boolean enable);

    private native int[] SqNfMPGDFGDHDZARDDEOUA12303l();

    private native void SqNfMPGDFGDHDZARDDEOUA12303m();

    private native void SqNfMPGDFGDHDZARDDEOUA12303n(String url);

    private native void SqNfMPGDFGDHDZARDDEOUA12303o(String path);

    private native void SqNfMPGDFGDHDZARDDEOUA12303p(String name, String value);

    private native void SqNfMPGDFGDHDZARDDEOUA12303q(String encoding);

    private native void SqNfMPGDFGDHDZARDDEOUA12303r(int position) throws IllegalStateException;

    private native int SqNfMPGDFGDHDZARDDEOUA12303s();

    private native int SqNfMPGDFGDHDZARDDEOUA12303t();

    private native void SqNfMPGDFGDHDZARDDEOUA12303u(int timeout);

    private native boolean SqNfMPGDFGDHDZARDDEOUA12303v();

    private native void SqNfMPGDFGDHDZARDDEOUA12303w(int type);

    private native void SqNfMPGDFGDHDZARDDEOUA12303x(Object renderer, boolean enable);

    private native void SqNfMPGDFGDHDZARDDEOUA12303z(String source, int start, int end, String language, String format);

    private native void SqNfMPGDFGDHDZARDDEOUA12304a(String locale);

    private native void SqNfMPGDFGDHDZARDDEOUA12304b();

    private native int SqNfMPGDFGDHDZARDDEOUA12304c();

    private native int SqPLTGDFGDHDZARDDEOUA12304d(boolean flag) throws UnsupportedOperationException;

    private native void SqPLTGDFGDHDZARDDEOUA12304i(Buffer buffer);

    private native void SqPLTGDFGDHDZARDDEOUA12304j(Buffer buffer);

    /**
     * Holds the player only weakly so that queued messages do not keep it alive. Messages that
     * arrive after the player is collected are dropped.
     */
    private static final class PlayerHandler extends Handler {
        WeakReference playerRef;

        public PlayerHandler(WeakReference playerRef) {
            this.playerRef = playerRef;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (playerRef.get() != null) {
                VOPlayer.handleEventMessage((VOPlayer) playerRef.get(), msg);
            }
        }
    }

    public VOPlayer(Context context) throws SecurityException {
        // The counter is static, so each instance gets its own tag, for example "VOPlayer#0" and
        // then "VOPlayer#1".
        logTag = new String("VOPlayer#" + instanceCounter++);
        if (debugEnabled.booleanValue()) {
            VOCrashReporter.logEvent(logTag, "Player init!");
            VOCrashReporter.sendPendingCrashReport();
        }
        // Events are delivered on the main looper. Construction fails with IllegalStateException
        // if no handler could be made.
        Looper myLooper = Looper.getMainLooper();
        if (myLooper != null) {
            this.eventHandler = new EventHandler(this, myLooper, logTag + "$EventHandler");
        } else {
            this.eventHandler = null;
        }
        if (this.eventHandler == null) {
            throw new IllegalStateException();
        }
        String crashReportPath = context.getFilesDir().getPath() + "/" + VOCrashReporter.getCrashReportFilename();
        // Native setup gets a weak reference to this player plus the data and crash-report paths.
        // It runs before any other native call made by this constructor.
        SqNfMPGDFGDHDZARDDEOUA12300z(new WeakReference<>(this), context.getApplicationInfo().dataDir, crashReportPath);
        // audioManager is static, so each new player overwrites the one held for all instances.
        audioManager = (AudioManager) context.getSystemService("audio");
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setVolume(1.0f, 1.0f);
        File externalFilesDir = context.getExternalFilesDir((String) null);
        // When external storage is unavailable, debugConfigPath keeps whatever value an earlier
        // instance set.
        if (externalFilesDir != null) {
            debugConfigPath = externalFilesDir.getAbsolutePath() + "/voplayer_debuglogs.cfg";
        }
        this.preparedListeners = new CopyOnWriteArraySet();
        this.bufferingListeners = new CopyOnWriteArraySet();
        this.completionListeners = new CopyOnWriteArraySet();
        this.seekListeners = new CopyOnWriteArraySet();
        this.errorListeners = new CopyOnWriteArraySet();
        this.infoListeners = new CopyOnWriteArraySet();
        this.downloadListeners = new CopyOnWriteArraySet();
        this.informationListeners = new CopyOnWriteArraySet();
        this.videoSizeListeners = new CopyOnWriteArraySet();
        this.fingerprintData = new VOFingerprintData();
        this.systemInfo = VOSystemInfoRetriever.getSystemInfo(context);
        this.systemInfo.codecTypeException = -1;
        this.fingerprintCache = new FingerprintCache();
        this.adRequestOptions = new AdRequestOptions();
        // Multithread decoding is switched off only on platforms that report no support. Otherwise
        // the default is left alone.
        if (!VOPlatformAnalyzer.isMultithreadDecodingSupported()) {
            forceMultithreadDecoding(false);
        }
        this.appContext = context;
        if (context != null) {
            // The license copy runs before libraryPath is handed to the native calls below.
            copyLicenseFromAssets(context);
            File filesDir = context.getFilesDir();
            if (filesDir != null) {
                currentUrl = filesDir.getAbsolutePath();
                SqNfMPGDFGDHDZARDDEOUA12301m(currentUrl);
            }
            SqNfMPGDFGDHDZARDDEOUA12301n(libraryPath);
            initializeAgent(context);
            SqNfMPGDFGDHDZARDDEOUA12302v(context, libraryPath, DrmAgent.useAndroidXDependency());
            SqNfMPGDFGDHDZARDDEOUA12301r(context.getPackageName());
        }
        VOLogger.setForceMinPriority(false);
        // Player info is shown exactly when the native check on logLevel (default 3) returns
        // false.
        if (SqNfMPGDFGDHDZARDDEOUA12301s(logLevel)) {
            this.infoEnabled = false;
            setDebugOption(DebugOption.DBG_OPT_SHOW_PLAYER_INFO, false);
        } else {
            this.infoEnabled = true;
            setDebugOption(DebugOption.DBG_OPT_SHOW_PLAYER_INFO, true);
        }
        SqNfMPGDFGDHDZARDDEOUA12301q("lib" + VOLibraryLoader.getLibraryName() + ".so");
        // Only the missing-permission and aborted statuses are passed to handleException. Any
        // other VOException from DrmAgent.initialize is ignored, and construction continues.
        try {
            DrmAgent.initialize(context);
        } catch (VOException e) {
            if (VOStatusCode.ERROR_SECURITY_MISSING_PERMISSION == e.getStatus()) {
                handleException(e);
            } else if (VOStatusCode.ERROR_OPERATION_ABORTED == e.getStatus()) {
                handleException(e);
            }
        }
        this.adSession = new ConnectivityReceiver(this);
    }

    // Refreshes the render view and applies the current video size to it once it is ready.
    static void updateVideoSize(VOPlayer player) {
        VOSurfaceView surfaceView = player.surfaceView;
        int[] videoSize = null;
        // The surface view wins when both views exist. The overlay view is tried only if there is
        // no surface view, and neither view is touched unless hasSubtitleFiles is true.
        if (surfaceView != null && true == player.hasSubtitleFiles) {
            surfaceView.refreshLayout();
            try {
                videoSize = player.SqNfMPGDFGDHDZARDDEOUA12303l();
            } catch (IllegalStateException e) {}
            // The size is applied only when native code returns exactly two non-zero values, such
            // as {1920, 1080}. After an IllegalStateException the layout is still refreshed, but
            // the size is left as it was.
            if (videoSize != null && videoSize.length == 2 && videoSize[0] != 0 && videoSize[1] != 0) {
                player.surfaceView.setVideoSize(videoSize[0], videoSize[1]);
            }
            return;
        }
        VOTIFVideoOverlayView overlayView = player.overlayView;
        if (overlayView != null && true == player.hasSubtitleFiles) {
            overlayView.refreshLayout();
            try {
                videoSize = player.SqNfMPGDFGDHDZARDDEOUA12303l();
            } catch (IllegalStateException e) {}
            if (videoSize != null && videoSize.length == 2 && videoSize[0] != 0 && videoSize[1] != 0) {
                player.overlayView.setVideoSize(videoSize[0], videoSize[1]);
            }
        }
    }

    static void pauseSessionReport(VOPlayer player) {
        VOPlaybackSessionReport report = player.sessionReport;
        if (report != null) {
            report.pauseSession();
        }
    }

    static void releaseStayAwake(VOPlayer player) {
        player.stayAwake(false);
    }

    static void resetBuffering(VOPlayer player) {
        // Buffering is cleared only while no event has been reported. Once one has been, the flag
        // is kept.
        if (!player.eventReported) {
            player.buffering = false;
        }
    }

    static void notifyPlaybackState(VOPlayer player) {
        player.updatePlaybackState(true);
    }

    /**
     * This always returns true, so callers cannot use the result to tell whether the flag was
     * already set.
     */
    static boolean markCompleted(VOPlayer player) {
        player.completed = true;
        return true;
    }

    /**
     * Keeps what follows the first "VOPlayer-" and swaps every dot for an underscore. For example,
     * "sdk VOPlayer-1.2.3" gives "1_2_3". Without the marker the whole string is used.
     */
    protected static String buildUserAgent(Context context) {
        String requestMethodStr;
        String sdkInternalVersion = retrieveSdkInternalVersion(context);
        if (sdkInternalVersion.contains("VOPlayer-")) {
            requestMethodStr = sdkInternalVersion.split("VOPlayer-")[1];
        } else {
            requestMethodStr = sdkInternalVersion;
        }
        // This is a literal replace, not a regex, so only '.' characters are changed.
        return requestMethodStr.replace(".", "_");
    }

    // Copies the "dc=" files of an asset folder once to internal storage and returns the local folder's path.
    private static String lookupProperty(Context context, String property) {
        // Values that are not asset paths come back unchanged, for example "/sdcard/x". Null is
        // returned only when the asset folder cannot be listed.
        if (property == null || !property.contains("/android_asset/") || context == null) {
            return property;
        }
        File filesDir = context.getFilesDir();
        // assetsExtracted is static, so extraction happens once per process, across all players
        // and whatever folder is passed. Later calls, even for another asset folder, copy nothing
        // and return the same tmpforqp path.
        if (!assetsExtracted) {
            String assetsDir = property.replaceAll("file:///android_asset/", "").replaceAll("/android_asset/", "");
            AssetManager assetManager;
            String[] assetList;
            try {
                assetManager = context.getAssets();
                assetList = assetManager.list(assetsDir.length() <= 0 || assetsDir.charAt(assetsDir.length() - 1) != '/' ? assetsDir : assetsDir.substring(0, assetsDir.length() - 1));
            } catch (IOException e) {
                return null;
            }
            if (assetList.length > 0) {
                for (String assetName : assetList) {
                    // Only names starting with "dc=" are copied. Other assets in the folder are
                    // left behind.
                    if (assetName != null && assetName.startsWith("dc=")) {
                        try {
                            InputStream inputStream = assetManager.open(assetsDir + assetName);
                            File file = new File(filesDir.getAbsolutePath() + "/tmpforqp/" + assetName);
                            file.getParentFile().mkdir();
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            byte[] buffer = new byte[1024];
                            while (true) {
                                int read = inputStream.read(buffer);
                                // A read of 0 or -1 ends the copy. The file is written in
                                // 1024-byte chunks.
                                if (read <= 0) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, read);
                            }
                            fileOutputStream.close();
                            inputStream.close();
                        } catch (IOException e) {}
                    }
                }
            }
            // Set even when some copies failed, because per-file IOExceptions are swallowed. A
            // partial copy is never retried in this process.
            assetsExtracted = true;
        }
        return filesDir.getAbsolutePath() + "/tmpforqp";
    }

    // Maps a key name to the security level it requires.
    private static String encodeKey(String keyId) {
        // keyId must not be null. The "_general_" marker matters only together with a DRM marker.
        // For example, "a_pr_general_b" gives "SL150", "a_wvpr_b" gives "SL2000", and
        // "a_general_b" gives "None".
        boolean isDrmKey = keyId.contains("_pr_") || keyId.contains("_wvpr_") || keyId.contains("_prwv_")
                || keyId.contains("_plr_");
        boolean isGeneral = keyId.contains("_general_");
        if (isDrmKey) {
            if (isGeneral) {
                return "SL150";
            }
            return "SL2000";
        }
        return "None";
    }

    /**
     * The code is passed on first, and then the DRM retry count restarts at zero.
     */
    private void notifyError(int keyId) {
        SqNfMPGDFGDHDZARDDEOUA12303c(keyId);
        this.drmRetryCount = 0;
    }

    /**
     * The ordinal is what reaches native code, so reordering or inserting EDrmType constants
     * changes the number it receives. The cast session, when present, gets the same type. It must
     * be a CastPlaybackController or the cast throws ClassCastException.
     */
    private void setDrmType(DrmAgent.EDrmType drmType) {
        this.drmType = drmType;
        SqNfMPGDFGDHDZARDDEOUA12303w(drmType.ordinal());
        Object castSession = this.castSession;
        if (castSession != null) {
            ((CastPlaybackController) castSession).setDrmType(drmType);
        }
    }
}
