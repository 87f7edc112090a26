package com.telvanex.voplayer;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.telvanex.common.VOLibraryLoader;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.DrmSession;
import com.telvanex.drm.impl.DrmSession2;
import com.telvanex.drm.impl.MarlinAgent;
import com.telvanex.drm.impl.PlayReadyAgent;
import com.telvanex.drm.impl.VerimatrixAgent;
import com.telvanex.drm.impl.VoDrmAgent;
import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOStatusCode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer {

    private static String path = null;
    private static DRMAgentVersion srDRMAgentVersion = DRMAgentVersion.UNKNOWN;
    private static int currentLogLevelFromFile = -1;
    private static String szLogConfigFilePath = null;
    private static String mSDKVersionStatic = null;
    private static int mSDKExpirationTimeStatic = -1;
    private static boolean mSDKChromeCastIsEnableStatic = false;
    private static int logLevel = 3;
    private static int debugCheckLevel = 5;
    private static int instanceCount;
    static Boolean newSdkVersionRequired;
    private String dataSource;
    private boolean screenOnWhilePlaying;
    private boolean isFocused;
    private int lastReceivedDebugCommand = -1;
    private int lastReceivedDebugParam3 = -1;
    private VOSurfaceView surfaceView = null;
    private VOTIFVideoOverlayView overlayView = null;
    private boolean codecForced = false;
    private PlaybackCoordinator eventListener = null;
    private VOSystemInfo systemInfo = null;
    private int displayMode = 0;
    private boolean isDeferredSurfaceUpdateRequired = false;
    private int maxSoftwareBitrate = -1;
    private int maxBitrate = -1;
    private int maxPlayableHeight = -1;
    private boolean allowFallback = false;
    private Context appContext = null;
    private boolean isReleased = false;
    private VOPlaybackSessionReport playbackSessionReport = null;
    private boolean sessionInitialised = false;
    private String codecType2 = null;
    private int alternateBitrateIndex = 0;
    private int alternateBitrateCount = 0;
    VOAlternateInfo[] alternateBitrateArray = null;
    private int alternateIndex = 0;
    private boolean demoMode = false;
    private boolean infoEnabled = false;
    private VOFlat360Manager flat360Manager = null;
    private WidevineCapabilities widevinedrmagent_capabilities = null;
    private String altUrl = null;
    private DrmAgent.EDrmType assignedDrmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
    private DrmSession drmAgentA = null;
    private PlayReadyAgent drmAgent = null;
    private MarlinAgent drmAgentC = null;
    private VoDrmAgent drmAgentD = null;
    private DrmSession2 drmAgentWID = null;
    private VerimatrixAgent drmAgentE = null;
    private DrmSetupThread deferredTask = null;
    private String licenseUrl = null;
    private String secondaryUrl = null;
    private String tertiaryUrl = null;
    private Object castPlaybackController = null;
    ScrubbingManager eventDispatcher = null;
    private String configuration;
    protected EventHandler eventHandler;
    private CopyOnWriteArraySet onPreparedListenerSet;
    private CopyOnWriteArraySet otherListenerSet;

    public enum DebugLevel {
        DBG_LVL_NO,
        DBG_LVL_ERROR,
        DBG_LVL_WARNING,
        DBG_LVL_INFO,
        DBG_LVL_ENTRY,
        DBG_LVL_DEV
    }

    public enum EUniqueIdentifierType {
        VOPLAYER_ID,
        LEGACY_CSP_ID,
        LEGACY_QUICKPLAYER_ID,
        DEFAULT_ID,
        VOPLAYER_EXTENDED_ID,
    }

    public enum VOMediaType {
        VOMediaTypeUnkwown,
        VOMediaTypeVideo,
        VOMediaTypeAudio
    }

    public static enum DRMAgentVersion {
        UNKNOWN,
        VERSION_1,
        VERSION_2
    }

    /**
     * Runs once per start. If a surface retry is needed and a handler exists, it posts message
     * 11002 and stops. Otherwise, including when the handler is null, it only resets a player
     * still in PREOPENING back to CREATED.
     */
    private final class OpenRetryThread extends Thread {
        private OpenRetryThread() {
        }

        @Override
        public final void run() {
            if (VOPlayer.this.needsSurfaceRetry()) {
                final Handler handler = VOPlayer.this.eventHandler;
                if (null != handler) {
                    final Message msg = handler.obtainMessage(11002);
                    VOPlayer.this.eventHandler.sendMessage(msg);
                    return;
                }
            }
            // Only PREOPENING is reset, so a player that has already moved to another state keeps
            // it.
            if (PlayerState.PREOPENING == VOPlayer.this.playerState) {
                // Switch player back to CREATED state
                VOPlayer.this.playerState = PlayerState.CREATED;
            }
        }
    }

    private final class WidevineCapabilities {
        private MediaDrm m_mediaDrm = null;

        public WidevineCapabilities() {

        }

        /**
         * The MediaDrm instance is created on first use and then reused. Below API 18, or when
         * creating or querying it throws, the result is "none".
         */
        public final String getWidevineDRMAgentCapabilities() {
            if (VOUtils.SDK_INT >= 18) {
                try {
                    if (null == m_mediaDrm) {
                        m_mediaDrm = new MediaDrm(VOPlayer.WIDEVINE_UUID);
                    }
                    return m_mediaDrm.getPropertyString("securityLevel");
                } catch (final Exception exception) {
                    return "none";
                }
            }
            return "none";
        }
    }

    /**
     * Holds the player through a WeakReference so queued messages do not keep it alive. Messages
     * that arrive after the player has been collected are dropped.
     */
    private static final class PlayerHandler extends android.os.Handler {
        WeakReference<VOPlayer> notificationPlayerReference;

        public PlayerHandler(WeakReference<VOPlayer> playerRef) {
            notificationPlayerReference = playerRef;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (null != notificationPlayerReference.get()) {
                VOPlayer.handlePlayerMessage(notificationPlayerReference.get(), msg);
            }
        }
    }

    /**
     * A null value clears the field but is not passed on.
     */
    private void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
        if (null != licenseUrl) {
            SqNfMPGDFGDHDZARDDEOUA12301p(licenseUrl);
        }
    }

    /**
     * The flag selects between showing and clearing debug text. Text is shown only when a session
     * report exists. If the DRM info cannot be fetched, it is simply omitted.
     */
    private void setRetainSurface(final boolean retainSurface) {
        // Display debug text over the video when requested
        String info = null;
        try {
            info = getDrmInfoString();
        } catch (final VOException e) {

        }

        boolean displayInfo = true;
        // With neither view present there is nowhere to draw, so nothing is done.
        if ((null == surfaceView) && (null == overlayView)) {
            displayInfo = false;
        }
        if (true == displayInfo) {
            try {
                if ((true == retainSurface) && (null != playbackSessionReport)) {
                    String text = "url:" + getStreamURL() + "\nmaxSwBr:" + maxSoftwareBitrate + "kbps"
                            + ",maxHwBr:" + maxBitrate + "kbps"
                            + ",maxPlayableHeight:" + maxPlayableHeight;
                    // Bitrates are divided by 1000 for the kbps label with integer truncation, so
                    // 2500999 shows as 2500kbps.
                    text = text + "\nr:" + getVideoWidth() + "x" + getVideoHeight()
                            + ",alt:" + (getHttpStreamingAlternateBitrate() / 1000) + "kbps(" + alternateBitrateIndex + "/" + alternateBitrateCount + ")"
                            + ",bw:" + (getHttpStreamingCurrentBitrate() / 1000) + "kbps"
                            + ",buf:" + getCurrentBufferLevel() + "ms";
                    text = text + "\ndispMode:" + displayMode;
                    text = text + " State : " + getState() + ",codecType:" + codecType2
                            + "\ndemoL:" + demoMode + ",debugN;" + infoEnabled
                            + playbackSessionReport.getDebugText();

                    // Get codec type used by audio and video
                    if (this.onPreparedListenerSet != null) {
                        text += "\nacodec : " + getCodecName(VOMediaType.VOMediaTypeAudio);
                        text += ", vcodec : " + getCodecName(VOMediaType.VOMediaTypeVideo);
                    }
                    if (null != info) {
                        text += info;
                    }
                    if (null != surfaceView) {
                        surfaceView.setDebugText(text);
                    }

                    if (null != overlayView) {
                        overlayView.setDebugText(text);
                    }
                } else {
                    // Clear debug text
                    if (null != surfaceView) {
                        surfaceView.setDebugText((String) null);
                    }
                    if (null != overlayView) {
                        overlayView.setDebugText(null);
                    }
                }
            } catch (final Exception e) {
                // Ignore overlay display failures
            }
        }
    }

    /**
     * API 16 or later is needed for types 1, 2 and 7. Types 3 and 4 are only accepted up to API
     * 19, so on API 21 type 3 gives false. Type 6 needs the codec library loaded. Every other
     * value, including 0 and negatives, is reported as supported.
     */
    private static boolean isCodecTypeSupported(final int codecType) {
        boolean isSupported = true;
        if (1 == codecType || 2 == codecType || 7 == codecType) {
            if (Build.VERSION.SDK_INT < 16) {
                isSupported = false;
            }
        } else if (3 == codecType || 4 == codecType) {
            if (19 < Build.VERSION.SDK_INT) {
                isSupported = false;
            }
        } else if (6 == codecType) {
            if (false == VOLibraryLoader.isCodecLibraryLoaded()) {
                isSupported = false;
            }
        }
        return isSupported;
    }

    /**
     * Runs only while mSDKVersionStatic is null. If the native call leaves it null, the license
     * copy and native call repeat on every later call.
     */
    private static void ensureSdkInitialized(final Context context) {
        if (null == VOPlayer.mSDKVersionStatic) {
            // The license must be copied first because its resulting path is what gets passed on.
            // That path is still null if the copy failed.
            copyLicense(context);
            SqNfMPGDFGDHDZARDDEOUA123021(path);
            if (null != VOPlayer.mSDKVersionStatic) {
                VOPlayer.mSDKVersionStatic = VOPlayer.mSDKVersionStatic.trim();
            }
        }
    }

    private void setTertiaryUrl(String tertiaryUrl) {
        this.tertiaryUrl = tertiaryUrl;
        if (null != tertiaryUrl) {
            SqNfMPGDFGDHDZARDDEOUA12302q(tertiaryUrl);
        }
    }

    private void cancelRetryTask() {
        final DrmSetupThread drmThread = this.deferredTask;
        if (null != drmThread) {
            drmThread.cancel();
            this.deferredTask = null;
        }
    }

    static void setSurfaceDisplayMode(VOPlayer player, int mode) {
        final VOSurfaceView view = player.surfaceView;
        if (null != view) {
            try {
                view.setDisplayMode(mode);
            } catch (final Exception e) {
            }
        }
    }

    /**
     * The field is always updated. A null value is not forwarded. While casting, the value goes to
     * the cast controller instead of the native call.
     */
    private void setAltUrl(String altUrl) {
        this.altUrl = altUrl;
        if (null != altUrl) {
            if (true == isCasting()) {
                ((CastPlaybackController) this.castPlaybackController).setAltUrl(altUrl);
            } else {
                SqNfMPGDFGDHDZARDDEOUA12302r(altUrl);
            }
        }
    }

    private static boolean isChromecastEnabled(Context context) {
        ensureSdkInitialized(context);
        return mSDKChromeCastIsEnableStatic;
    }

    public static void enableCrashReport(final Context context, final boolean enable) {
        VOCrashReporter.enable(context, enable);
    }

    /**
     * Every result starts with a newline so it can be appended to the debug text as its own line.
     */
    private String getDrmInfoString() throws VOException {
        switch (assignedDrmType) {
            case DRM_TYPE_UNKNOWN:
                return "\nDRM: Clear content";
            case DRM_TYPE_PLAYREADY:
                try {
                    String sdkVer;
                    // This is the same test as in getDRMAgentVersion. false selects the DrmAgent
                    // version.
                    if (false == SqNfMPGDFGDHDZARDDEOUA12301s(debugCheckLevel)) {
                        sdkVer = DrmAgent.getDrmVersion(appContext);
                    } else {
                        sdkVer = VOPlayer.retrieveSdkInternalVersion(appContext);
                    }
                    // Any failure here, including a null version, gives "Unknown".
                    sdkVer = encodeKey(sdkVer.toLowerCase());
                    return "\nDRM: PlayReady -> Security level : " + sdkVer;
                } catch (final Exception e) {
                    return "\nDRM: PlayReady -> Security level : Unknown";
                }
            case DRM_TYPE_WIDEVINE:
                String secLvl;
                // Below API 18 the text is "None". The helper itself returns lowercase "none".
                if (Build.VERSION.SDK_INT >= 18) {
                    if (null == widevinedrmagent_capabilities) {
                        widevinedrmagent_capabilities = new WidevineCapabilities();
                    }
                    secLvl = widevinedrmagent_capabilities.getWidevineDRMAgentCapabilities();
                } else {
                    secLvl = "None";
                }
                return "\nDRM: Widevine -> Security level : " + secLvl;
            case DRM_TYPE_VODRM:
                return "\nDRM: VoDrm -> Security level : Software";
            case DRM_TYPE_VERIMATRIX:
                return "\nDRM: Verimatrix -> Security level : Software";
            case DRM_TYPE_MARLIN:
                return "\nDRM: Marlin -> Security level : Software";
            default:
                return "\nDRM: Unknown";
        }
    }

    /**
     * A non-positive size gives null. Otherwise a direct buffer of exactly that size is filled
     * natively.
     */
    static ByteBuffer readPrimaryNativeData(VOPlayer player) {
        final int size = player.SqNfMPGDFGDHDZARDDEOUA123030Size();
        if (size <= 0) {
            return null;
        }
        final ByteBuffer buffer = ByteBuffer.allocateDirect(size);
        if (null != buffer) {
            player.SqNfMPGDFGDHDZARDDEOUA123030(buffer, size);
        }
        return buffer;
    }

    /**
     * Copies only when no path is recorded or the recorded file is missing, and overwrites any
     * existing copy. On IOException the path is left unchanged, so the next call tries again.
     */
    private static void copyLicense(Context context) {
        if (null != context) {
            if ((null == VOPlayer.path) || (!(new File(VOPlayer.path)).exists())) {
                // Copy license file from assets to application files
                final AssetManager assetManager = context.getAssets();
                try {
                    final InputStream in = assetManager.open("quickplayer.lic");
                    final String license_path = context.getFilesDir().getAbsolutePath() + "/quickplayer.lic";
                    final File lic_file = new File(license_path);
                    final OutputStream out = new FileOutputStream(lic_file);
                    // Transfer bytes from in to out
                    final byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    out.close();
                    in.close();
                    // The path is recorded only after the whole asset has been written.
                    VOPlayer.path = license_path;
                } catch (final IOException e) {

                }
            }
        }
    }

    /**
     * The field is always updated. A null value is not forwarded. While casting, the value goes to
     * the cast controller instead of the native call.
     */
    private void setSecondaryUrl(String secondaryUrl) {
        this.secondaryUrl = secondaryUrl;
        if (null != secondaryUrl) {
            if (true == isCasting()) {
                ((CastPlaybackController) this.castPlaybackController).setSecondaryUrl(secondaryUrl);
            } else {
                SqNfMPGDFGDHDZARDDEOUA12302s(secondaryUrl);
            }
        }
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    private static int getAppVersionCode(Context arg) {
        int ver = 0;
        try {
            final String pkf = arg.getPackageName();
            final PackageInfo info = arg.getPackageManager().getPackageInfo(pkf, 0);
            ver = info.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ver;
    }

    /**
     * If the url points to the application assets, copy the asset to the application files folder.
     *
     * @param url Media URL
     * @return Local path of the copied asset, or the url unchanged
     */
    private String resolveAssetUrl(String url) {
        if (null != url) {
            final String ASSET_FOLDER = "/android_asset/";
            if (url.contains(ASSET_FOLDER)) {
                // Media stored in assets
                url = url.replaceAll("file:///android_asset/", "");
                url = url.replaceAll(ASSET_FOLDER, "");

                // Copy file to application folder
                final File appfolder = this.appContext.getFilesDir();

                final AssetManager assetManager = this.appContext.getAssets();
                try {
                    final InputStream in = assetManager.open(url);
                    final String license_path = appfolder.getAbsolutePath() + "/FaasDbOfflineCopy.zip";
                    final File lic_file = new File(license_path);
                    final OutputStream out = new FileOutputStream(lic_file);
                    // Transfer bytes from in to out
                    final byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    out.close();
                    in.close();
                    url = license_path;
                } catch (final IOException e) {

                }
            }
        }
        return url;
    }

    static ByteBuffer readSecondaryNativeData(VOPlayer player) {
        final int size = player.SqNfMPGDFGDHDZARDDEOUA123032Size();
        if (size <= 0) {
            return null;
        }
        final ByteBuffer buffer = ByteBuffer.allocateDirect(size);
        if (null != buffer) {
            player.SqNfMPGDFGDHDZARDDEOUA123032(buffer, size);
        }
        return buffer;
    }

    /**
     * Update "keep screen on" flag
     */
    private void updateKeepScreenOn() {
        // Without a surface view nothing is changed.
        if (null != this.surfaceView) {
            // Keep screen on only while playing and focused
            this.surfaceView.setKeepScreenOn(screenOnWhilePlaying && isFocused);
        }
    }

    /**
     * The result is cached after the first call and is never UNKNOWN afterwards.
     */
    public static DRMAgentVersion getDRMAgentVersion() {
        if (DRMAgentVersion.UNKNOWN == VOPlayer.srDRMAgentVersion) {
            if (false == SqNfMPGDFGDHDZARDDEOUA12301s(debugCheckLevel)) {
                VOPlayer.srDRMAgentVersion = DRMAgentVersion.VERSION_2;
            } else {
                VOPlayer.srDRMAgentVersion = DRMAgentVersion.VERSION_1;
            }
        }
        return VOPlayer.srDRMAgentVersion;
    }

    /**
     * Returns -1 if initialisation never set a value.
     */
    public static int getSDKExpirationTime(final Context context) {
        VOPlayer.ensureSdkInitialized(context);
        return VOPlayer.mSDKExpirationTimeStatic;
    }

    /**
     * Get the SDK version
     */
    public static String getSdkVersion(final Context context) throws VOException {
        String sdkVer;

        if (DRMAgentVersion.VERSION_1 == getDRMAgentVersion()) {
            sdkVer = VOPlayer.retrieveSdkInternalVersion(context);
        } else {
            sdkVer = DrmAgent.getDrmVersion(context);
            if (true == SqNfMPGDFGDHDZARDDEOUA12301s(logLevel)) {
                sdkVer += "_Release";
            } else {
                sdkVer += "_Debug";
            }
        }
        return sdkVer;
    }

    public static String getUniqueIdentifier(final Context context) throws VOException {
        return getUniqueIdentifier(context, EUniqueIdentifierType.DEFAULT_ID);
    }

    /**
     * The license is copied before the device ID is requested. An UnsatisfiedLinkError from native
     * linking is reported as ERROR_NOT_INITIALIZED.
     */
    public static String getUniqueIdentifier(final Context context, final EUniqueIdentifierType type) throws VOException {
        try {
            copyLicense(context);
            return DrmAgent.getDeviceID(context, type);
        } catch (final UnsatisfiedLinkError e) {
            throw new VOException(VOStatusCode.ERROR_NOT_INITIALIZED, e.getMessage());
        }
    }

    /**
     * The buffer is always 16 bytes, whatever the native side writes.
     */
    static ByteBuffer readFirstNativeBlock(VOPlayer player) {
        final ByteBuffer buffer = ByteBuffer.allocateDirect(16);
        if (null != buffer) {
            player.SqPLTGDFGDHDZARDDEOUA12304i(buffer);
        }
        return buffer;
    }

    /**
     * Only the PlayReady, Widevine and VoDrm agents have release() called. The type is reset to
     * UNKNOWN and all agent fields except drmAgentE are cleared.
     */
    private void releaseDrmAgents() {
        DrmAgent drmAgent = null;
        switch (this.assignedDrmType) {
            case DRM_TYPE_PLAYREADY: {
                drmAgent = this.drmAgent;
                break;
            }
            case DRM_TYPE_WIDEVINE: {
                drmAgent = this.drmAgentWID;
                break;
            }
            case DRM_TYPE_VODRM: {
                drmAgent = this.drmAgentD;
                break;
            }
            default:
                break;
        }

        if (null != drmAgent) {
            drmAgent.release();
        }
        // Reset type
        this.assignedDrmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
        this.drmAgentA = null;
        this.drmAgent = null;
        this.drmAgentC = null;
        this.drmAgentD = null;
        this.drmAgentWID = null;
    }

    static ByteBuffer readSecondNativeBlock(VOPlayer player) {
        final ByteBuffer buffer = ByteBuffer.allocateDirect(16);
        if (null != buffer) {
            player.SqPLTGDFGDHDZARDDEOUA12304j(buffer);
        }
        return buffer;
    }

    /**
     * The session is paused before its data is displayed.
     */
    private void pauseAndDisplayReport() {
        if (null != playbackSessionReport) {
            playbackSessionReport.pauseSession();
        }
        if (null != playbackSessionReport) {
            playbackSessionReport.displayCurrentData();
        }
    }

    /**
     * Only VERSION_2 asks DrmAgent. VERSION_1 always reports false.
     */
    public static boolean isOsTampered(final Context context) throws VOException {
        VOPlayer.ensureSdkInitialized(context);
        if (DRMAgentVersion.VERSION_2 == VOPlayer.getDRMAgentVersion()) {
            return DrmAgent.isOsTampered(context);
        } else {
            return false;
        }
    }

    /**
     * Returns true only when the stored app version code, OS signature (ignoring case) and SDK
     * string (exact match) all equal the current ones. Absent keys read as -1 and empty strings.
     */
    public static boolean isPlatformBenchmarkUpToDate(final Context context) {
        final int lastVersionCode = context.getSharedPreferences("VOPlayerBenchmarkPrefs", 0).getInt("lastAppVersionCode", -1);
        // Check last benchmark application version
        boolean newVersionAvailable = (lastVersionCode != VOPlayer.getAppVersionCode(context));

        final String lastOSSignature = context.getSharedPreferences("VOPlayerBenchmarkPrefs", 0).getString("lastOSSignature", "");
        final String currentOSSignature = VOPlayer.getBuildVersionInfo();
        if (false == lastOSSignature.equalsIgnoreCase(currentOSSignature)) {
            newVersionAvailable = true;
        }

        // Check last benchmark code version (last VOPlayer library used)
        final String lastSdkVersion = context.getSharedPreferences("VOPlayerBenchmarkPrefs", 0).getString("lastSDKVersion", "");
        VOPlayer.ensureSdkInitialized(context);
        final String newSdkVersion = VOPlayer.buildUserAgent(context);
        if (false == lastSdkVersion.equals(newSdkVersion)) {
            // New VOPlayer code drop, need to re-run benchmark
            newVersionAvailable = true;
        }

        return !newVersionAvailable;
    }

    /**
     * isReleased is rechecked between the long steps. Seeing it set at any checkpoint returns
     * false and leaves sessionInitialised false.
     */
    private boolean initializeSession() {
        if (true == this.isReleased) {
            return false;
        } else {
            // Retrieve previous rooting state if any
            final SharedPreferences appSuffix = PreferenceManager.getDefaultSharedPreferences(this.appContext);
            final SharedPreferences.Editor editor = appSuffix.edit();
            int storedRootState = appSuffix.getInt("ROOT_BUFFER", 0);

            // Let's take opportunity to init session report
            this.playbackSessionReport = new VOPlaybackSessionReport(this.appContext);

            if (true == this.dataSource.contains("127.0.0.1")) {
                // We are streaming from local proxy - we are local offline playback
                if (null != this.playbackSessionReport) {
                    this.playbackSessionReport.newValue("network_type", "OFFLINE");
                }
            }

            // Once ROOT_BUFFER has been stored as 1 it is kept. Any other stored value is detected
            // again each session and overwritten.
            if (1 != storedRootState) {
                // Detect root dynamically if no decision has been taken yet
                storedRootState = SqNfMPGDFGDHDZARDDEOUA12300x();
            }

            editor.putInt("ROOT_BUFFER", storedRootState);
            // commit writes synchronously, so the value is persisted before the session report
            // reads it.
            editor.commit();

            if (null != this.playbackSessionReport) {
                // Store local rooting
                this.playbackSessionReport.newValue("rooted_device", storedRootState);
            }

            // Start reporting immediately
            if (null != this.playbackSessionReport) {
                this.playbackSessionReport.startSession();
            }

            if (true == this.isReleased) {
                return false;
            }

            // The log config file is read at most once per process. -1 means not read yet, and -2
            // marks a finished attempt that found no usable line, so the file is not reopened.
            if (false == SqNfMPGDFGDHDZARDDEOUA12301s(logLevel)) {
                if ((-1 == currentLogLevelFromFile) && (null != szLogConfigFilePath)) {
                    String strLine;
                    try {
                        final int tmpModuleD = DebugModule.DBG_MODULE_DRM.ordinal();
                        final BufferedReader myReader = new BufferedReader(new FileReader(szLogConfigFilePath));
                        // Use the first line configuring the DRM module
                        while ((strLine = myReader.readLine()) != null) {
                            // Lines have the form "<ordinal>;<level>". With the DRM module ordinal
                            // N, a line "N;3" selects DBG_LVL_INFO. Unparsable values are
                            // swallowed by the catch and end up as -2.
                            if (strLine.startsWith(tmpModuleD + ";")) {
                                VOPlayer.currentLogLevelFromFile = Integer.parseInt(strLine.split(tmpModuleD + ";")[1]);
                                break;
                            }
                        }
                        myReader.close();
                    } catch (final Exception e) {
                    }
                }
                if (-1 == currentLogLevelFromFile)
                    currentLogLevelFromFile = -2;

                // 0..5 covers exactly the six DebugLevel values. Anything outside that range
                // applies no setting.
                if (VOPlayer.currentLogLevelFromFile >= 0 && VOPlayer.currentLogLevelFromFile <= 5) {
                    final HashMap<DebugModule, DebugLevel> dbgCfg = new HashMap<DebugModule, DebugLevel>(0);

                    dbgCfg.put(DebugModule.DBG_MODULE_DRM, DebugLevel.values()[currentLogLevelFromFile]);

                    setDebugLevel(dbgCfg);
                }
            }

            if (true == this.isReleased) {
                return false;
            }

            if (false == VOPlayer.isPlatformBenchmarkUpToDate(this.appContext)) {
                // Message 200 with arg1 6000 is sent before the benchmark with arg2 6001. It is
                // sent again afterwards with 6002 on success or 6003 on failure.
                this.eventHandler.sendMessage(Message.obtain(this.eventHandler, 200, 6000, 6001));
                int eventMsg;
                if (true == ensureBenchmark(this.appContext, false, true, this.allowFallback)) {
                    eventMsg = 6002;
                } else {
                    eventMsg = 6003;
                }
                this.eventHandler.sendMessage(Message.obtain(this.eventHandler, 200, 6000, eventMsg));
            }

            if (true == this.isReleased) {
                return false;
            }

            this.copyProvisioningFile();

            if (true == this.isReleased) {
                return false;
            }

            VOFragmentationManager.getCodecTypeException(this.appContext, true);

            if (true == this.isReleased) {
                return false;
            }

            // systemInfo must be non-null on entry. The object that is used from here on is the
            // one returned by getSystemInfo.
            this.systemInfo.codecTypeException = -1;
            this.systemInfo.codecTypeForce = -1;
            this.systemInfo = VOSystemInfoRetriever.getSystemInfo(this.appContext);

            // Codec choice priority: the forced flag sets 7 for both fields. Next, a supported
            // positive alternateIndex is used. Then Widevine gets 7. Then an emulator below API 23
            // gets 5. After that come the TV rule and the flat 360 rule.
            if (true == this.codecForced) {
                this.systemInfo.codecTypeException = 7;
                this.systemInfo.codecTypeForce = 7;
            } else if ((this.alternateIndex > 0) && (true == VOPlayer.isCodecTypeSupported(this.alternateIndex))) {
                // A specific codec has been forced - set it here
                this.systemInfo.codecTypeForce = this.alternateIndex;
            } else if (DrmAgent.EDrmType.DRM_TYPE_WIDEVINE == this.assignedDrmType) {
                this.systemInfo.codecTypeForce = 7;
            } else {
                // No specific codec provided - apply expert knowledge on codec type to use on given platform
                if (this.systemInfo.isEmulator && (VOUtils.SDK_INT < 23)) {
                    this.systemInfo.codecTypeForce = 5;
                } else {
                    boolean tvCodecForced = false;
                    if ((true == this.systemInfo.isTV) && (true == VOPlayer.isCodecTypeSupported(7))) {
                        final int codecTypeExcp = this.systemInfo.codecTypeException;
                        // On TV, type 7 is forced only when there is no exception (0) or the
                        // exception type is unsupported. Otherwise the exception is kept.
                        if ((0 == codecTypeExcp) || (false == isCodecTypeSupported(codecTypeExcp))) {
                            // No usable codec exception on TV - enforce codec type 7
                            this.systemInfo.codecTypeForce = 7;
                            tvCodecForced = true;
                        }
                    }
                    if (false == tvCodecForced) {
                        if ((null != this.flat360Manager) && (true == this.flat360Manager.isEnabled()) && (true == isCodecTypeSupported(2))) {
                            final int codecTypeExcp = this.systemInfo.codecTypeException;
                            // Flat 360 overrides only exception types 7 and 1. The TV rule takes
                            // precedence when it already forced a type.
                            if ((7 == codecTypeExcp) || (1 == codecTypeExcp)) {
                                // Flat 360 playback: switch to codec type 2
                                this.systemInfo.codecTypeForce = 2;
                            }
                        }
                    }
                }
            }

            final String drmLibraryInfo = getDrmLibraryInfo(this.appContext);

            // Verimatrix is requested but not available in this build
            if ((null != this.drmAgentE && (false == drmLibraryInfo.contains("vmx_"))) ||
                    ((DRMAgentVersion.VERSION_2 == VOPlayer.getDRMAgentVersion()) && (DrmAgent.EDrmType.DRM_TYPE_VERIMATRIX == assignedDrmType))) {
                notifyError(3101);
            }

            if (true == this.isReleased) {
                return false;
            }

            // The performance fields fall back to the performancePoints values only when they are
            // null.
            if (null == this.systemInfo.performanceAvc) {
                this.systemInfo.performanceAvc = this.systemInfo.performancePointsForH264;
            }
            if (null == this.systemInfo.performanceAvcSecure) {
                this.systemInfo.performanceAvcSecure = this.systemInfo.performancePointsForSecureH264;
            }

            if (null == this.systemInfo.performanceHevc) {
                this.systemInfo.performanceHevc = this.systemInfo.performancePointsForHEVC;
            }
            if (null == this.systemInfo.performanceHevcSecure) {
                this.systemInfo.performanceHevcSecure = this.systemInfo.performancePointsForSecureHEVC;
            }

            // Passed on only after all codec and performance fields are final. Changes made to
            // systemInfo after this call are not part of this call.
            SqNfMPGDFGDHDZARDDEOUA12302L(this.systemInfo);

            this.isDeferredSurfaceUpdateRequired = true;

            if (true == this.isReleased) {
                return false;
            }

            SqNfMPGDFGDHDZARDDEOUA123037();

            if (true == this.isReleased) {
                return false;
            }

            VOSystemInfoRetriever.refreshSystemInfo();

            final String userAgent = VOPlayer.buildUserAgent(this.appContext);
            if (true == VOFragmentationManager.isFragmentationReportRequired(this.appContext, userAgent)) {
                VOFragmentationManager.sendFragmentationReport(this.appContext, userAgent);
            }

            if (true == this.isReleased) {
                return false;
            }

            final DrmSession drmSession = this.drmAgentA;
            if (true == this.isReleased) {
                return false;
            }
            // Reached only when no checkpoint saw a release.
            this.sessionInitialised = true;
            return true;
        }
    }
}
