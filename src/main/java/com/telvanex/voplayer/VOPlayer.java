/*
 * Wraps a native playback engine behind a MediaPlayer-style Java API: most public setters store a
 * value in a field and forward it to a private native method, and the engine reports back through
 * postEventFromNative, which posts Messages to an EventHandler bound to the main looper. Opening
 * is asynchronous: prepareAsync sets PREOPENING and starts PreopenStartThread, whose
 * initializeSession prepares the session report, benchmark, codec choice and system info before
 * posting 11001. The handler then applies the DRM agent settings, waits for a usable surface
 * through OpenRetryThread when needed, and calls openPlayer. playerState, released and the
 * ackLock, drmLock and prepareLock monitors are shared between those worker threads and the
 * handler, and stop, reset and release set released first so in-flight work gives up at its
 * checkpoints. Stored settings are replayed by prepareAsync after stop, because stop resets the
 * engine and sets isNetworkAvailable.
 */
package com.telvanex.voplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCrypto;
import android.media.MediaDrm;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Surface;
import com.telvanex.common.VOLibraryLoader;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.DrmSession;
import com.telvanex.drm.impl.DrmSession2;
import com.telvanex.drm.impl.MarlinAgent;
import com.telvanex.drm.impl.PlayReadyAgent;
import com.telvanex.drm.impl.VerimatrixAgent;
import com.telvanex.drm.impl.VoDrmAgent;
import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;
import android.content.res.AssetManager;
import android.os.Looper;
import com.telvanex.common.VOLogger;
import com.telvanex.exceptions.VOException;
import com.telvanex.exceptions.VOStatusCode;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.util.Map;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import java.io.UnsupportedEncodingException;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import android.graphics.Bitmap;
import com.telvanex.drm.VOMarlinAgent;
import com.telvanex.drm.VOPlayreadyAgent;
import com.telvanex.drm.VOVerimatrixAgent;
import com.telvanex.drm.VOViaccessAgent;
import com.telvanex.drm.VOWidevineAgent;
import com.telvanex.drm.impl.LegacyPlayreadyAgent;
import com.telvanex.drm.impl.MarlinAgentImpl;
import com.telvanex.drm.impl.PlayreadyAgentImpl;
import com.telvanex.drm.impl.ViaccessAgentImpl;
import com.telvanex.drm.impl.WidevineAgentImpl;
import java.nio.ShortBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import android.net.Uri;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import android.os.HandlerThread;
import android.view.Choreographer;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;
import com.telvanex.drm.impl.VOWidevineDrmManager;

public class VOPlayer {

    /**
     * These codes reach listeners unchanged as the what/extra pair: EventHandler passes msg.arg1
     * and msg.arg2 straight to OnErrorListener, OnInfoListener and OnInformationListener, so their
     * values have to equal the codes the engine and applyBufferSize post.
     */
    public static final int AUDIO_BOOSTER_EXTREME = 2;
    public static final int AUDIO_BOOSTER_GENTLE = 0;
    public static final int AUDIO_BOOSTER_MEDIUM = 1;
    public static final int AUDIO_BOOSTER_OFF = -1;
    public static final int CERTIFICATE_TYPE_DER = 1;
    public static final int CERTIFICATE_TYPE_ENG = 2;
    public static final int CERTIFICATE_TYPE_PEM = 0;
    public static final int MEDIA_INFO_UNKNOWN = 1;
    public static final int MEDIA_INFO_HTTP_STREAMING = 1000;
    public static final int MEDIA_INFO_CURRENT_BITRATE = 1001;
    public static final int MEDIA_INFO_ALTERNATE_CHANGE = 1002;
    public static final int MEDIA_INFO_EVENT_PLAYLIST_START = 1004;
    public static final int MEDIA_INFO_EVENT_PLAYLIST_STOP = 1005;
    public static final int MEDIA_INFO_NEW_METADATA_ID3 = 1007;
    public static final int MEDIA_INFO_HD_DECODING_NOT_SUPPORTED = 1008;
    public static final int MEDIA_ERROR_NO_ATERNATE_SUPPORTED = 1009;
    public static final int MEDIA_INFO_AES_KEYS_NOT_VALID = 1011;
    public static final int MEDIA_INFO_NEW_CHUNK_DOWNLOADED = 1100;
    public static final int MEDIA_INFO_NEW_HEADER_AVAILABLE = 1200;
    /**
     * DrmEventListener posts info messages with arg1 3000 and arg2 3001 or 3002, the
     * RIGHTS_ACQUISITION_BEGIN and _END values below, and handleException produces the 3101 to
     * 3107 error codes.
     */
    public static final int MEDIA_INFO_DRM = 3000;
    public static final int MEDIA_ERROR_DRM = 3100;
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    /**
     * Info listeners receive this value in place of engine codes 1006 and 1010 whenever either
     * arrives as arg2 of an info message, while reportStreamingInfo still sees the raw 1006.
     */
    public static final int MEDIA_INFO_SEEKABLE_RANGE_CHANGED = 1013;
    public static final int MEDIA_INFO_NEW_SUBTITLE_TRACK = 2003;
    public static final int MEDIA_INFO_OPEN_SUBTITLE_FILE_FAILURE = 2006;
    /**
     * Info events with arg2 8003, 10001, 10002, 11001 or 11002 make the handler re-read the codec
     * type into codecsType and set playedOnce, which isFrameReady reports.
     */
    public static final int MEDIA_INFO_FIRST_FRAME_DISPLAYED = 8003;
    public static final int MEDIA_INFO_AD_SEEK_FORBIDDEN = 8007;
    /**
     * When arg2 8004 arrives and no ScrubbingManager exists yet, the handler rewrites the message
     * to 17000/17001 (MEDIA_INFO_SCRUBBING, MEDIA_INFO_SCRUBBING_AVAILABLE) before the listeners
     * are called.
     */
    public static final int MEDIA_INFO_SCRUBBING_LEGACY_AVAILABLE = 8004;
    public static final int MEDIA_INFO_CONTENT_INSERTION = 10000;
    public static final int MEDIA_INFO_PRIMARY_CONTENT_STARTED = 10001;
    public static final int MEDIA_INFO_SECONDARY_CONTENT_STARTED = 10002;
    public static final int MEDIA_INFO_SECONDARY_CONTENT_FINISHED = 10003;
    public static final int MEDIA_INFO_SCRUBBING = 17000;
    public static final int MEDIA_INFO_SCRUBBING_AVAILABLE = 17001;
    public static final int MEDIA_INFO_SCRUBBING_COMPLETE = 17002;
    public static final int MEDIA_INFO_SCRUBBING_NOT_AVAILABLE = 17003;
    public static final int MEDIA_INFO_NETWORK = 4000;
    public static final int MEDIA_INFO_NETWORK_DOWN = 4001;
    public static final int MEDIA_INFO_NETWORK_NO_FILE = 4002;
    public static final int MEDIA_INFO_NETWORK_UP = 4003;
    public static final int MEDIA_ERROR_NETWORK_BAD_URL = 4004;
    public static final int MEDIA_ERROR_NETWORK_HTTP_UNAUTHORIZED = 4005;
    public static final int MEDIA_ERROR_NETWORK_HTTP_FORBIDDEN = 4006;
    public static final int MEDIA_ERROR_NETWORK_HTTP_REQUEST_TIMEOUT = 4007;
    public static final int MEDIA_ERROR_NETWORK_HTTP_CONFLICT = 4008;
    public static final int MEDIA_ERROR_NETWORK_HTTP_GONE = 4009;
    public static final int MEDIA_ERROR_NETWORK_HTTP_INTERNAL_SERVER_ERROR = 4010;
    public static final int MEDIA_ERROR_NETWORK_HTTP_NOT_IMPLEMENTED = 4011;
    public static final int MEDIA_ERROR_NETWORK_HTTP_BAD_GATEWAY = 4012;
    public static final int MEDIA_ERROR_NETWORK_HTTP_SERVICE_UNAVAILABLE = 4013;
    public static final int MEDIA_ERROR_NETWORK_HTTP_GATEWAY_TIMEOUT = 4014;
    public static final int MEDIA_ERROR_NETWORK_HTTP_VERSION_NOT_SUPPORTED = 4015;
    public static final int MEDIA_ERROR_SECURITY = 13000;
    public static final int MEDIA_ERROR_SECURITY_RECORDING = 13001;
    public static final int MEDIA_ERROR_SECURITY_CASTING = 13002;
    public static final int MEDIA_INFO_SUBTITLE = 2000;
    public static final int MEDIA_INFO_VIDEOEXPERIENCEHD = 7000;
    public static final int MEDIA_INFO_VIDEOEXPERIENCEHD_ENABLE = 7001;
    public static final int MEDIA_INFO_VIDEOEXPERIENCEHD_DISABLE = 7002;
    public static final int MEDIA_INFO_BENCHMARK = 6000;
    public static final int MEDIA_INFO_BENCHMARK_STARTED = 6001;
    public static final int MEDIA_INFO_BENCHMARK_DONE = 6002;
    public static final int MEDIA_INFO_BENCHMARK_FAIL = 6003;
    public static final int MEDIA_INFO_GENERIC = 8000;
    public static final int MEDIA_INFO_GENERIC_HACKING_DETECTED = 8001;
    public static final int MEDIA_INFO_DRM_RIGHTS_ACQUISITION_BEGIN = 3001;
    public static final int MEDIA_INFO_DRM_RIGHTS_ACQUISITION_END = 3002;
    public static final int MEDIA_INFO_DRM_PERSONALIZATION_BEGIN = 3004;
    public static final int MEDIA_INFO_DRM_PERSONALIZATION_END = 3005;
    public static final int MEDIA_INFO_VAST = 11000;
    public static final int MEDIA_INFO_VAST_ADVERTISEMENT = 11001;
    public static final int MEDIA_INFO_VAST_NOT_ADVERTISEMENT = 11002;
    public static final int MEDIA_INFO_VAST_SKIPPABLE_IN_SEC = 11003;
    public static final int MEDIA_INFO_AD_SWITCH_POINT_DETECTED = 11004;
    public static final int MEDIA_INFO_VAST_SERVER_COOKIES = 11006;
    public static final int MEDIA_INFO_VAST_NON_LINEAR_BEGIN = 11007;
    public static final int MEDIA_INFO_VAST_NON_LINEAR_END = 11008;
    public static final int MEDIA_INFO_SUBTITLE_BEGIN = 2100;
    public static final int MEDIA_INFO_SUBTITLE_END = 2200;
    public static final int MEDIA_INFO_FRAGMENT_TYPE_UNKNOWN = -1;
    public static final int MEDIA_INFO_FRAGMENT_TYPE_VIDEO = 0;
    public static final int MEDIA_INFO_FRAGMENT_TYPE_AUDIO = 1;
    public static final int MEDIA_INFO_FRAGMENT_TYPE_TEXT = 2;
    public static final int MEDIA_INFO_FRAGMENT_TYPE_DATA = 3;
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_DRM_NOT_SUPPORTED = 3101;
    public static final int MEDIA_ERROR_DRM_FAIL = 3102;
    public static final int MEDIA_ERROR_DRM_BAD_ARGUMENTS = 3103;
    public static final int MEDIA_ERROR_DRM_MISSING_PERMISSION = 3104;
    public static final int MEDIA_ERROR_DRM_NETWORK_COMMUNICATION_FAILURE = 3105;
    public static final int MEDIA_ERROR_DRM_TRUSTED_TIME_NOT_SET = 3106;
    public static final int MEDIA_ERROR_DRM_INIT_PARAMS_NOT_SET = 3107;
    public static final int MEDIA_ERROR_DRM_NOT_AUTHORIZED = 3108;
    public static final int MEDIA_ERROR_DRM_SERVER_NOT_REACHABLE = 3109;
    public static final int MEDIA_ERROR_DRM_NOT_INITIALIZED = 3110;
    public static final int MEDIA_ERROR_DRM_LICENSE_EXPIRED = 3111;
    public static final int MEDIA_ERROR_DRM_LICENSE_NOT_FOUND = 3112;
    public static final int MEDIA_ERROR_ILLEGAL_STATE = 8002;
    public static final int MEDIA_ERROR_MISSING_LICENSE_TIMEOUT = 8006;
    /**
     * applyBufferSize maps a native open failure with this same status to an error message whose
     * arg1 is 1 (MEDIA_ERROR_UNKNOWN) and whose arg2 is this value.
     */
    public static final int MEDIA_ERROR_BAD_LICENSE = -2113929212;
    /**
     * An info message with arg2 8008 carries an int[2] in obj; the handler turns it into a
     * StateInfo of old and new PlayerState and gives it to information listeners.
     */
    public static final int MEDIA_PLAYER_STATE_CHANGE = 8008;
    public static final int MEDIA_SEEK_POSITION_READY = 8009;
    public static final int MEDIA_PLAYBACK_READY = 8010;
    /**
     * seekTo(position, increment) sends this value as its second argument; while a
     * ScrubbingManager is AVAILABLE or COMPLETE the code forces 1 whatever the caller passed.
     */
    public static final int SEEKTO_CHUNK_ACCURATE = 0;
    public static final int SEEKTO_IFRAME_ACCURATE = 1;
    /**
     * changeDisplayMode forwards one of these to the engine and to both views, and stores it in
     * displayMode, which updateSurface and the prepared handler apply again.
     */
    public static final int DISPLAY_MODE_FIT = 0;
    public static final int DISPLAY_MODE_STRETCH = 1;
    public static final int DISPLAY_MODE_CROP = 2;
    /**
     * Values returned by getCodecsType and accepted by the CodecType custom mode (0 to 7).
     * isCodecTypeSupported allows 1, 2 and 7 only from API 16, 3 and 4 only up to API 19, and 6
     * only once the codec library has loaded.
     */
    public static final int CODECS_TYPE_DEFAULT = 0;
    public static final int CODECS_TYPE_HW_MC_TU = 1;
    public static final int CODECS_TYPE_HW_MC_NT = 2;
    public static final int CODECS_TYPE_HW_SF_TU = 3;
    public static final int CODECS_TYPE_HW_SF_NT = 4;
    public static final int CODECS_TYPE_SW = 5;
    public static final int CODECS_TYPE_AML = 6;
    public static final int CODECS_TYPE_HW_MC_TU_TV = 7;
    public static final int CODECS_TYPE_UNKNOWN = -1;
    /**
     * setVideoExperienceMode and setVideoExperienceConfig accept only 0, 1 or 2 and ignore any
     * other value without an error.
     */
    public static final int VIDEO_EXPERIENCE_HD = 1;
    public static final int VIDEO_EXPERIENCE_OFF = 0;
    public static final int VIDEO_EXPERIENCE_SIDE_BY_SIDE = 2;
    /**
     * No Java statement here assigns these static SDK fields; ensureSdkInitialized reads
     * mSDKVersionStatic again after its static native call and trims it, and a value still null
     * makes the next query repeat that call.
     */
    private static String mSDKVersionStatic = null;
    private static String mSDKCustomerStatic = null;
    private static int mSDKExpirationTimeStatic = -1;
    private static boolean mSDKChromeCastIsEnableStatic = false;
    private static boolean mSDKScrubbingIsEnableStatic = false;
    // Widevine DRM scheme identifier
    private static final UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
    /**
     * Set in the static initializer from VOLibraryLoader; the static native setup runs only when
     * it is true.
     */
    private static boolean sLibraryLoaded;
    private static int sCounter;
    private static boolean sOptionEnabled;
    private static String sCcChannelPrefix;
    private static String sCp1252Charset;
    private static String sUtf16LeCharset;
    private static String sUtf8Charset;
    private static String sDefaultUtf8Charset;
    /**
     * Charset getSubtitle applies to subtitle formats 0 and 1. openSubtitleFile resets it to
     * Cp1252 and setSubtitleTrack chooses it from the language code or the subtitle type; being
     * static, the last choice made by any player applies to all players.
     */
    private static String sCurrentCharset;
    /**
     * Parallel arrays: setSubtitleTrack compares a type-1 track's language code case-insensitively
     * with LANGUAGE_CODES and uses the charset at the same index of LANGUAGE_CHARSETS, so both
     * must keep the same length (58 entries) and the same order.
     */
    private static final String[] LANGUAGE_CODES;
    private static final String[] LANGUAGE_CHARSETS;
    private String mStatusText;
    private long mListenerContext;
    /**
     * No Java statement here assigns mNativeContext; EventHandler.handleMessage drops every
     * message while it is 0.
     */
    private long mNativeContext;
    private Surface mSurface;
    /**
     * Taken from the bound view in updateSurface when its OpenGL path is used, and cleared when
     * the view is detached or the player is released.
     */
    private VOSurfaceViewOpenGL mVideoViewOpenGL = null;
    /**
     * Cached SurfaceTexture: a later updateSurface hands the same texture to the new view through
     * setSurfaceTexture instead of reading a fresh one from the TextureView; release drops it.
     */
    private Object mSurfaceTextureMediaCodec = null;
    private long mNativeWindow = 0L;
    private long mNativeTexture = 0L;
    private long mNativeSurface = 0L;
    /**
     * Read by getStreamURL right after a native call; no Java statement here assigns it.
     */
    private String mStreamURL = null;
    /**
     * Read by getCodecName right after the native call that takes 0 for video or 1 for audio; no
     * Java statement here assigns it.
     */
    private String mCodecName = null;
    private Context appContext = null;
    /**
     * Alternate list fetched on the prepared message while player info display is on; the 1002
     * handler indexes it up to alternateBitrateCount, so the two are set together.
     */
    VOAlternateInfo[] alternateInfos = null;
    private String mClickThroughURL = null;
    com.telvanex.voplayer.ScrubbingManager scrubbingManager = null;

    static {
        sLibraryLoaded = false;
        sCounter = 0;
        // Load the native libraries once and initialise the native side
        if (!sLibraryLoaded) {
            sLibraryLoaded = VOLibraryLoader.loadLibraries();
            // The static native setup needs the libraries, so it runs only when loadLibraries
            // reports success; after a failed load every later native call throws
            // UnsatisfiedLinkError.
            if (true == sLibraryLoaded) {
                SqNfMPGDFGDHDZARDDEOUA12300y();
            }
        }
        // debugEnabled is assigned here, before any instance can exist, because the constructor
        // unboxes it in its first statements.
        debugEnabled = VOCrashReporter.init();
        sOptionEnabled = false;
        sCcChannelPrefix = "CC_Chan";
        sCp1252Charset = "Cp1252";
        sUtf16LeCharset = "UTF-16LE";
        sUtf8Charset = "UTF-8";
        sDefaultUtf8Charset = "UTF-8";
        // Subtitle text is decoded as Cp1252 until a subtitle file or track selects another
        // charset.
        sCurrentCharset = sCp1252Charset;
        // Language tags and the charset used for each, index by index
        LANGUAGE_CODES = new String[]{"Default - Unknown", "cs-CZ", "da-DK", "de-AT", "de-BE", "de-CH", "de-DE", "de-LI", "de-LU",
                "el-GR", "en-AU", "en-BE", "en-BW", "en-BZ", "en-CA", "en-GB", "en-HK", "en-IE", "en-IN", "en-JM",
                "en-MH", "en-MT", "en-NA", "en-NZ", "en-PH", "en-PK", "en-SG", "en-TT", "en-US", "en-US2", "en-VI",
                "en-ZA", "en-ZW", "es-ES", "es-US", "fr-BE", "fr-CA", "fr-CH", "fr-FR", "fr-LU", "fr-MC", "it-CH",
                "it-IT", "ja-JP", "ko-KR", "nb-NO", "nl-BE", "nl-NL", "pl-PL", "pt-BR", "pt-PT", "ru-RU", "sv-SE",
                "tr-TR", "zh-CN", "zh-HANS", "zh-HANT", "zh-TW"};
        // Most entries are Cp1252; the Japanese, Korean and Chinese tags get MS932, MS949, gb2312
        // or big5. Example: setSubtitleTrack("ja-JP", 1) matches index 43 and selects MS932, while
        // an unlisted code keeps Cp1252.
        LANGUAGE_CHARSETS = new String[]{"UTF-8", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252",
                "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252",
                "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252",
                "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252",
                "Cp1252", "Cp1252", "Cp1252", "Cp1252", "MS932", "MS949", "Cp1252", "Cp1252", "Cp1252", "Cp1252",
                "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "gb2312", "gb2312", "big5", "big5"};
    }
    /**
     * Static and overwritten by every constructor, so all players share the last AudioManager
     * obtained; setVolume and the audio focus helpers do nothing while it is null.
     */
    private static AudioManager audioManager = null;
    /**
     * Set after the first extraction attempt in lookupProperty, so assets are copied at most once
     * per process even when some copies failed.
     */
    private static boolean assetsExtracted = false;
    private static String debugConfigPath = null;
    /**
     * Post-incremented for each new player to build logTag, e.g. the first two players log as
     * VOPlayer#0 and VOPlayer#1.
     */
    private static int instanceCounter = 0;
    /**
     * Passed to the static native level check; a true result is treated as a release build: the
     * constructor turns player info off and getSdkVersion appends _Release.
     */
    private static int logLevel = 3;
    private String currentUrl = null;
    /**
     * Holds the path copyLicense copied the license asset to (files dir plus quickplayer.lic); it
     * stays null until a copy succeeds and is handed to several native calls.
     */
    private static String libraryPath = null;
    private FingerprintCache fingerprintCache = null;
    private VOFingerprintData fingerprintData = null;
    protected EventHandler eventHandler;
    /**
     * Never prepared or started here; setVolume only uses it to pin its volume at 1.
     */
    private MediaPlayer mediaPlayer = null;
    private String logTag;
    /**
     * Copy-on-write sets let a callback register or remove listeners while the handler iterates
     * them, and adding the same listener twice keeps a single entry.
     */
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
    /**
     * Holds a pending DRM error code rather than a retry count; 0 means none. handleException
     * stores a code here until the 3003 event marks the player completed, and notifyError resets
     * it to 0.
     */
    private int drmRetryCount = 0;
    private VOTIFVideoOverlayView overlayView = null;
    private VOPlaybackSessionReport sessionReport = null;
    /**
     * HDMI receiver created last in the constructor; start and startAt read its plug state, and
     * release unregisters it.
     */
    private ConnectivityReceiver adSession = null;
    /**
     * Typed as Object and cast to CastPlaybackController where used; null means no cast
     * controller, and the cast-aware methods then fall back to the engine.
     */
    private Object castSession = null;
    private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
    private boolean buffering = false;
    private boolean eventReported = false;
    private boolean infoEnabled = false;
    /**
     * Set by the 3003 event through markCompleted; until then handleException stores DRM errors
     * instead of reporting them. reset clears it.
     */
    private boolean completed = false;
    /**
     * Set when a subtitle file or track opens and cleared by clearSubtitles; updateVideoSize and
     * postSurfaceUpdate do nothing while it is false.
     */
    private boolean hasSubtitleFiles = false;

    private AdRequestOptions adRequestOptions = null;

    /**
     * Instance and static native entry points implemented in the library loaded by the static
     * initializer; the wrappers below describe how each is used. If that load failed, any call
     * throws UnsatisfiedLinkError, which getUniqueIdentifier converts to a VOException.
     */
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

    /**
     * Receives a WeakReference to this player, the object postEventFromNative later unwraps, so
     * the engine's hold on it does not keep the player reachable.
     */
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

    public VOPlayer(Context context) throws SecurityException {
        // Each instance gets a numbered tag, used for crash-report events and by the HDMI
        // receiver.
        logTag = new String("VOPlayer#" + instanceCounter++);
        if (debugEnabled.booleanValue()) {
            VOCrashReporter.logEvent(logTag, "Player init!");
            VOCrashReporter.sendPendingCrashReport();
        }
        // Events are handled on the main looper whatever thread constructs the player; without a
        // handler construction fails with IllegalStateException.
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
        // First instance native call: it hands the engine the WeakReference, the app data dir and
        // the crash-report path before any configuration call below.
        SqNfMPGDFGDHDZARDDEOUA12300z(new WeakReference<>(this), context.getApplicationInfo().dataDir, crashReportPath);
        audioManager = (AudioManager) context.getSystemService("audio");
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setVolume(1.0f, 1.0f);
        // The debug config path is set only when external storage is available; otherwise the
        // static keeps its previous value.
        File externalFilesDir = context.getExternalFilesDir((String) null);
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
        // Platforms that cannot decode on several threads get multithread decoding forced off
        // before the first open.
        if (!VOPlatformAnalyzer.isMultithreadDecodingSupported()) {
            forceMultithreadDecoding(false);
        }
        this.appContext = context;
        if (context != null) {
            // copyLicense has to run before the two native calls below, because libraryPath stays
            // null until the license asset has been copied and those calls receive it.
            copyLicense(context);
            File filesDir = context.getFilesDir();
            if (filesDir != null) {
                currentUrl = filesDir.getAbsolutePath();
                SqNfMPGDFGDHDZARDDEOUA12301m(currentUrl);
            }
            SqNfMPGDFGDHDZARDDEOUA12301n(libraryPath);
            // Bitrate caps and the playable height are computed and sent here, before the DRM and
            // library names are passed.
            initializeAgent(context);
            SqNfMPGDFGDHDZARDDEOUA12302v(context, libraryPath, DrmAgent.useAndroidXDependency());
            SqNfMPGDFGDHDZARDDEOUA12301r(context.getPackageName());
        }
        VOLogger.setForceMinPriority(false);
        // The native level check decides whether the on-screen player info starts enabled;
        // infoEnabled mirrors that choice for the debug text.
        if (SqNfMPGDFGDHDZARDDEOUA12301s(logLevel)) {
            this.infoEnabled = false;
            setDebugOption(DebugOption.DBG_OPT_SHOW_PLAYER_INFO, false);
        } else {
            this.infoEnabled = true;
            setDebugOption(DebugOption.DBG_OPT_SHOW_PLAYER_INFO, true);
        }
        SqNfMPGDFGDHDZARDDEOUA12301q("lib" + VOLibraryLoader.getLibraryName() + ".so");
        // Only missing-permission and aborted-operation statuses go to handleException, which
        // stores the mapped DRM error until the 3003 event; other VOException statuses are
        // dropped.
        try {
            DrmAgent.initialize(context);
        } catch (VOException e) {
            if (VOStatusCode.ERROR_SECURITY_MISSING_PERMISSION == e.getStatus()) {
                handleException(e);
            } else if (VOStatusCode.ERROR_OPERATION_ABORTED == e.getStatus()) {
                handleException(e);
            }
        }
        // Must follow the appContext assignment, because the receiver registers itself with
        // voplayer.appContext and reads the current HDMI state at once.
        this.adSession = new ConnectivityReceiver(this);
    }

    // Refreshes the render view and applies the current video size to it once it is ready.
    static void updateVideoSize(VOPlayer player) {
        VOSurfaceView surfaceView = player.surfaceView;
        int[] videoSize = null;
        // Surface view takes precedence: when it is present the method returns without touching
        // the overlay view, and nothing happens at all unless subtitles are in use.
        if (surfaceView != null && true == player.hasSubtitleFiles) {
            surfaceView.refreshLayout();
            try {
                videoSize = player.SqNfMPGDFGDHDZARDDEOUA12303l();
            } catch (IllegalStateException e) {}
            // A size is applied only when the engine returns exactly two non-zero values, e.g.
            // {1280, 720}; {0, 0} before the first frame, or a failed query, is skipped.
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

    /**
     * Called for both error (100) and completion (2) messages, together with releaseStayAwake.
     */
    static void pauseSessionReport(VOPlayer player) {
        VOPlaybackSessionReport report = player.sessionReport;
        if (report != null) {
            report.pauseSession();
        }
    }

    /**
     * Releases the wake lock and recomputes the view's keep-screen-on flag through
     * setKeepScreenOn(false).
     */
    static void releaseStayAwake(VOPlayer player) {
        player.setKeepScreenOn(false);
    }

    /**
     * Called on the seek-complete message (4); buffering stays true when an event has already been
     * reported.
     */
    static void resetBuffering(VOPlayer player) {
        if (!player.eventReported) {
            player.buffering = false;
        }
    }

    static void notifyPlaybackState(VOPlayer player) {
        player.setKeepScreenOn(true);
    }

    /**
     * Called for the 3003 event: from then on handleException reports DRM errors at once instead
     * of storing them. Always returns true.
     */
    static boolean markCompleted(VOPlayer player) {
        player.completed = true;
        return true;
    }

    /**
     * Turns the SDK internal version into a key: the text after 'VOPlayer-' with dots replaced by
     * underscores, e.g. 'abc_VOPlayer-5.2.1' gives '5_2_1', while a version without the marker is
     * used whole. ensureBenchmark stores this as lastSDKVersion and isPlatformBenchmarkUpToDate
     * compares it; it also tags fragmentation and experience reports.
     */
    protected static String buildUserAgent(Context context) {
        String requestMethodStr;
        String sdkInternalVersion = retrieveSdkInternalVersion(context);
        if (sdkInternalVersion.contains("VOPlayer-")) {
            requestMethodStr = sdkInternalVersion.split("VOPlayer-")[1];
        } else {
            requestMethodStr = sdkInternalVersion;
        }
        return requestMethodStr.replace(".", "_");
    }

    // Copies the "dc=" files of an asset folder once to internal storage and returns the local folder's path.
    private static String lookupProperty(Context context, String property) {
        // Values outside the asset folder pass through unchanged, as does every value when context
        // is null.
        if (property == null || !property.contains("/android_asset/") || context == null) {
            return property;
        }
        File filesDir = context.getFilesDir();
        // Extraction runs only on the first call per process; later calls return the same tmpforqp
        // folder even for a different asset path.
        if (!assetsExtracted) {
            String assetsDir = property.replaceAll("file:///android_asset/", "").replaceAll("/android_asset/", "");
            AssetManager assetManager;
            String[] assetList;
            try {
                assetManager = context.getAssets();
                // AssetManager.list is given the folder without a trailing slash, e.g. 'drm/dc/'
                // is listed as 'drm/dc'.
                assetList = assetManager.list(assetsDir.length() <= 0 || assetsDir.charAt(assetsDir.length() - 1) != '/' ? assetsDir : assetsDir.substring(0, assetsDir.length() - 1));
            } catch (IOException e) {
                // A listing failure returns null instead of the original value and leaves
                // assetsExtracted unset, so the next call tries again.
                return null;
            }
            if (assetList.length > 0) {
                for (String assetName : assetList) {
                    // Only entries whose names begin with 'dc=' are copied; a failed copy is
                    // skipped and the loop goes on with the rest.
                    if (assetName != null && assetName.startsWith("dc=")) {
                        try {
                            InputStream inputStream = assetManager.open(assetsDir.length() <= 0 || assetsDir.endsWith("/") ? assetsDir + assetName : assetsDir + "/" + assetName);
                            // Files go into a tmpforqp folder under the files dir; mkdir creates
                            // just that folder.
                            File file = new File(filesDir.getAbsolutePath() + "/tmpforqp/" + assetName);
                            file.getParentFile().mkdir();
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            byte[] buffer = new byte[1024];
                            while (true) {
                                int read = inputStream.read(buffer);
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
            // Set even when every copy failed, so a failed extraction is not retried.
            assetsExtracted = true;
        }
        return filesDir.getAbsolutePath() + "/tmpforqp";
    }

    // Maps a key name to the security level it requires.
    private static String encodeKey(String keyId) {
        // Works on the lowercased version string: any of the _pr_, _wvpr_, _prwv_ or _plr_ markers
        // gives SL2000, or SL150 when _general_ is also present; e.g. 'x_pr_general_1' gives
        // SL150, 'x_wvpr_1' gives SL2000 and 'x_wv_1' gives None.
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
     * Sends the code to the engine and clears the pending DRM code, so a later 3003 event does not
     * send it again.
     */
    private void notifyError(int keyId) {
        SqNfMPGDFGDHDZARDDEOUA12303c(keyId);
        this.drmRetryCount = 0;
    }

    /**
     * Sends the enum ordinal, so the order of DrmAgent.EDrmType is part of the contract with the
     * engine, and mirrors the type to the cast controller when one exists.
     */
    private void setDrmType(DrmAgent.EDrmType drmType) {
        this.drmType = drmType;
        SqNfMPGDFGDHDZARDDEOUA12303w(drmType.ordinal());
        Object castSession = this.castSession;
        if (castSession != null) {
            ((CastPlaybackController) castSession).setDrmType(drmType);
        }
    }
    static Boolean debugEnabled;
    /**
     * Static, so shared by all players; updateSurface takes its OpenGL branch only while this is
     * not true, and the handler-attach branch resets it to false.
     */
    private static boolean sdkInitialized = false;
    /**
     * Set by setKeepScreenOn; together with screenOnWhilePlaying it decides the view's
     * keep-screen-on flag in updateKeepScreenOn.
     */
    private boolean isFocused = false;
    private int lastBitrateIndex = -1;
    private VOSurfaceView secondarySurfaceView = null;
    /**
     * Set through setClearVideoViewAtReset; when true, reset makes one extra native call, and
     * openPlayer re-applies mute only when this and isMuted are both true.
     */
    private boolean autoPlay = true;  


    /**
     * Set by setTIFVideoSurface: openPlayer then skips binding a view, and initializeSession
     * forces codec type 7.
     */
    private boolean codecForced = false;
	private boolean screenOnWhilePlaying;
	private PowerManager.WakeLock wakeLock = null;
	private boolean isMuted = false;

	/**
	 * Public DRM family list used only as keys of getDRMAgentCapabilities entries; the player's
	 * own state uses DrmAgent.EDrmType.
	 */
	public enum EDrmType
	{
		PLAYREADY, //MS PlayReady
		WIDEVINE, //Google Widevine
		VODRM, //VoDRM
		FAIRPLAY, //AppleFairPlay 
		VERIMATRIX,
	}
	
	/**
	 * Codec type read from the engine on first-frame events, -1 until then; updateSurface passes
	 * it to the view, and reset sets it back to -1.
	 */
	private int codecsType = -1;
    private int displayMode = 0;
    /**
     * False until initializeSession sets it; while false, updateSurface only records the view
     * reference without attaching it. reset clears it again.
     */
    private boolean deferredSurfaceUpdate = false;
    /**
     * Negative means not yet computed: initializeAgent fills both caps from VODeviceAdaptation
     * once, and the debug text shows them in kbps.
     */
    private int maxSoftwareBitrate = -1;
    private int maxBitrate = -1;
    /**
     * Maximum playable height sent by initializeAgent (shown as maxPlayableHeight in the debug
     * text), or -1 for no cap.
     */
    private int defaultTrackIndex = -1;
    private static int defaultScalingMode = 2;
	private			DispatcherThread				dispatchThread = null;
	private boolean suppressBufferingReport = false;
	private boolean streamInfoReceived = false;
	/**
	 * Set by enableSubtitlesOSD; while false, subtitle begin and end events are neither drawn nor
	 * routed to eventHandler2.
	 */
	private boolean subtitlesEnabled = false;
	private boolean adaptiveBitrate = true;
	private boolean disableMaxPlayableHeight = false;

 	//Player in demo mode
	private boolean demoMode = false;
	
	//DRM 
	private String drmSessionKey = null;
	/**
	 * Cookies from setLicenseCookies, kept so prepareAsync can send them again after stop.
	 */
	private String[] contentKeys = null;
	/**
	 * Custom license headers from setLicenseCustomHeaders; DrmSetupThread rewrites entries in
	 * place when they contain ${KEYID} or #b64{...}#b64 markers.
	 */
	private String[] contentIds = null;
	private PlayReadyAgent drmAgent = null;
	private MarlinAgent drmAgentC = null;
	private VoDrmAgent voDrmAgent=null;
	private DrmSession2 widevineAgent=null;
	private VerimatrixAgent verimatrixAgent=null;
	/**
	 * Set at the start of stop, reset and release and polled by initializeSession,
	 * needsSurfaceRetry, applyDrmSettings and openPlayer so work in progress gives up; stop and
	 * reset set it back to false once their cleanup is done.
	 */
	private boolean released = false;
	/**
	 * ScrubbingManager created by setThumbnailUrl; getFrameAt and seekTo use it when present, and
	 * release resets and drops it.
	 */
	ScrubbingManager eventDispatcher=null;
	private boolean pausedOnHdmiUnplug = false;
	/**
	 * Set by the AutoPauseIfHdmiUnplugged custom mode; pausedOnHdmiUnplug records that
	 * onHdmiConnectionChanged itself paused playback.
	 */
	private boolean autoPauseIfHdmiUnplugged = false;
	private String label;

	/**
	 * Maps a DRM VOException status to an error code, e.g. ERROR_SECURITY_MISSING_PERMISSION gives
	 * 3104 and unlisted statuses give 3102. A code already pending wins over the new mapping, so
	 * the first failure is the one reported. Before the 3003 event has marked the player completed
	 * the code is only stored in drmRetryCount; afterwards notifyError sends it immediately.
	 */
	private void handleException(VOException exc)
	{
		int event;
		if(0 == drmRetryCount)
		{
			switch(exc.getStatus()) {
				case ERROR_BAD_ARGUMENTS:
				case ERROR_DRM_CONTENT_NOT_RECOGNIZED:
				case ERROR_CONTENT_TYPE_NOT_SUPPORTED:
				case ERROR_FILE_ACCESS:
				case ERROR_INVALID_FORMAT:
					event = 3103;
					break;
				case ERROR_SECURITY_MISSING_PERMISSION:
					event = 3104;
					break;
				case ERROR_SECURITY_OS_TAMPERED:
					event = 8001;
					break;
				case ERROR_NETWORK_COMMUNICATION_FAILURE:
				case ERROR_NETWORK_SERVER_NOT_REACHABLE:
				case ERROR_NETWORK_NO_INTERNET_CONNECTION:
					event = 3105;
					break;
				case ERROR_DRM_TRUSTED_TIME_NOT_SET:
					event = 3106;
					break;
				case ERROR_NOT_SUPPORTED:
					event = 3101;
					break;
				case ERROR_NOT_INITIALIZED:
				case ERROR_DRM_PROVISIONING_NOT_SET:
					event = 3107;
					break;
				default:
					event = 3102;
					break;
			}
		}
		else
			event = drmRetryCount;
		
		if(true == completed)
			notifyError(event);
		else
			drmRetryCount = event;
	}
	
	/**
	 * Draws the fingerprint on whichever view is bound, the surface view taking priority; null
	 * clears it with empty values. Exceptions from the surface view are swallowed.
	 */
	private void applyFingerprint(VOFingerprintData data)
	{
		if(surfaceView != null)
		{
			try
			{
				if(null != data)
					surfaceView.setFingerprint(data.getText(), data.getPositionX(), data.getPositionY(), data.getTextSize(), data.getTextColor());
				else
					surfaceView.setFingerprint(null, 0, 0, 0, 0);
			}
			catch(Exception e)
			{
			}
		}
		else if(overlayView != null)
		{
			if(null != data)
				overlayView.setFingerprint(data.getText(), data.getPositionX(), data.getPositionY(), data.getTextSize(), data.getTextColor());
			else
				overlayView.setFingerprint(null, 0, 0, 0, 0);
		}
	}
	
	/**
	 * Sends the enum ordinal: LIVESEEK_MODE_POSITION_VARIABLE is 0 and FIXED is 1, so the
	 * APIModeForHLSLiveSeek value 1 sends 0 and any other value sends 1.
	 */
	private void setLiveSeekMode(LiveSeekMode mode)
	{
		SqNfMPGDFGDHDZARDDEOUA12303r(mode.ordinal());
	}

	// Reports the termination code of the session, with a readable hint for known codes
	static void reportSessionTermination(VOPlayer player, int what, int extra)
	{
		VOPlaybackSessionReport report = player.sessionReport;
		if (report == null)
			return;
		report.pauseSession();
		String hint;
		// what 1 is the generic error code; its hint depends on a bit test of extra.
		if (what == 1)
		{
			// The literal on the right is the same 32-bit pattern as the mask written as a signed
			// int, so the test holds only when every bit of the mask is set in extra.
			if ((extra & 0x85040000) == -2063335424)
				hint = " VMX";
			else
				hint = "";
		}
		else if (what == 1000)
		{
			if (1008 == extra)
				hint = " HD not supported";
			else if (1009 == extra)
				hint = " No alternate supported";
			else
				hint = "";
		}
		else if (what == 4000)
		{
			hint = " Network";
			if (4001 == extra)
				hint = " Network" + " down";
			else if (4002 == extra)
				hint = " Network" + " no file";
		}
		else
		{
			hint = "";
		}
		// Example: what 4000 with extra 4001 records '0xfa0 & 0xfa1 Network down'. A non-empty
		// terminated_code makes getPlaybackSessionReport return null.
		player.sessionReport.newValue("terminated_code", "0x" + Integer.toHexString(what) + " & 0x" + Integer.toHexString(extra) + hint);
	}

	/**
	 * Called from PlayerHandler with arg1 as the subtitle event and arg2 as the subtitle position.
	 * 2201 clears both views even when subtitles are disabled; 2100 fetches the text at position
	 * arg2, and any other event is passed with a null subtitle. Encoding errors also leave the
	 * subtitle null.
	 */
	static void handleSubtitleEvent(VOPlayer player, Message message)
	{
		int event = message.arg1;
		if (2201 == event)
		{
			if (player.surfaceView != null)
				player.surfaceView.clearAllSubtitles();
			if (player.overlayView != null)
				player.overlayView.clearAllSubtitles();
			return;
		}
		if (player.subtitlesEnabled)
		{
			VOSubtitle subtitle = null;
			if (2100 == event)
			{
				try
				{
					subtitle = player.getSubtitle(message.arg2);
				}
				catch (UnsupportedEncodingException e)
				{
				}
			}
			if (player.surfaceView != null)
				player.surfaceView.onSubtitleEvent(message.arg1, message.arg2, subtitle);
			if (player.overlayView != null)
				player.overlayView.onSubtitleEvent(message.arg1, message.arg2, subtitle);
		}
	}

	// Pauses playback when the HDMI output is unplugged on TV devices and resumes it when plugged back
	static void onHdmiConnectionChanged(VOPlayer player, boolean connected)
	{
		if (player.autoPauseIfHdmiUnplugged)
		{
			if (connected)
			{
				// Only playback this method paused is resumed, so a pause made by the user is not
				// undone when HDMI is plugged back; resuming uses the same native call as start().
				if (player.pausedOnHdmiUnplug)
				{
					player.pausedOnHdmiUnplug = false;
					player.SqNfMPGDFGDHDZARDDEOUA123009();
				}
			}
			else if (player.systemInfo.isTV && player.SqNfMPGDFGDHDZARDDEOUA12300n())
			{
				// Only a TV that is playing is paused, through the same native call as pause();
				// the flag lets the later plug event resume it.
				player.pausedOnHdmiUnplug = true;
				player.SqNfMPGDFGDHDZARDDEOUA12300m();
			}
		}
	}
	
	/**
	 * Binds a render view to the engine. Until initializeSession sets deferredSurfaceUpdate only
	 * the reference is stored. Afterwards canvasKey 0 or 1 selects a render path: the view's
	 * OpenGL view, attaching the handler to the view, and on API 16+ a MediaCodec output surface
	 * taken from a SurfaceView (codec type 7) or a SurfaceTexture. The engine is sent systemInfo
	 * only while reset is still true; the view then becomes secondarySurfaceView and a different
	 * previous view is released. A null view detaches.
	 */
	private void updateSurface(VOSurfaceView surface, int canvasKey)
    {

		if(false == deferredSurfaceUpdate && null != surface)
		{
			// Keep the defined surface
	        surfaceView = surface;
	        return;
		}
		
		boolean reset = true;

		if(surface != null)
		{
	        surface.isSurfaceValid();
	        
	        // Keep the defined surface
	        surfaceView = surface;

	        if(surfaceView != null && true == demoMode)
	        	surfaceView.enableDemoMode();
	        
	        if(surfaceView.isKeepScreenOnEnabled())
				updateKeepScreenOn();
			
			boolean attached;
			boolean renderer;
			// Keys other than 0 and 1 skip both attachment paths, leaving reset to the MediaCodec
			// decision below.
			if(0 != canvasKey && 1 != canvasKey)
			{
				attached = false;
				renderer = false;
			}
			else if(surface.isSurfaceValid() && null != surface.getOpenGLView() && true != sdkInitialized)
			{
				// OpenGL path: taken only for a valid surface that exposes an OpenGL view while
				// sdkInitialized is not true; the renderer listener tells the engine when the GL
				// renderer is deleted and ignores any failure.
				mVideoViewOpenGL = surfaceView.getOpenGLView();
				mVideoViewOpenGL.setRendererListener(new VOSurfaceViewOpenGL.RendererListener() {
					
					@Override
					public final void onRendererDeleted()
					{
						try {
							SqNfMPGDFGDHDZARDDEOUA12303a();
						}
						catch (Exception e)
						{
						}
					}
				});
				
				// The codec type is pushed only when this view differs from the last one bound to
				// the engine.
				renderer = secondarySurfaceView != null && secondarySurfaceView!=surfaceView;
				attached = true;
			}
			else // Attach the player to the surface.
			{
				renderer = false;
				// If attachHandler rejects the handler, renderer stays false and the codec type is
				// not pushed.
				try {
					
					// Set the surface.
					surface.attachHandler(eventHandler);
					sdkInitialized = false;
					renderer = true;
				} catch (IllegalArgumentException e) {}
				attached = false;
			}
			
	        // Only the primary key on API 16+ with the engine's approval takes the MediaCodec
	        // path; otherwise reset simply follows whether the OpenGL attachment happened.
	        if(0 == canvasKey && 16 <= systemInfo.androidVersion && SqNfMPGDFGDHDZARDDEOUA12302i(systemInfo))
	        {
	    		// Codec type 7 renders into a dedicated SurfaceView created on demand; if its
	    		// surface is not valid yet the engine is not notified, and a later 12002 message
	    		// calls updateSurface again.
	    		if(7 == SqNfMPGDFGDHDZARDDEOUA12302h(systemInfo, false))
				{
		        	mSurfaceTextureMediaCodec=null; 
		        	
		        	if(surface.getVideoSurfaceView() == null)
	            		surface.createVideoSurfaceView(eventHandler);
	        	
			        if(!isSurfaceValid())
			        	reset = false; 
			        else
			        	mSurface = surface.getVideoSurfaceView().getHolder().getSurface();
			        
				}
	    		else 
				{
					if(mSurfaceTextureMediaCodec != null) 
					{
						//Use the previous SurfaceTexture
						try {
							surface.setSurfaceTexture(eventHandler, mSurfaceTextureMediaCodec);
						}
						catch(IllegalArgumentException e) {}
						catch(NullPointerException e) {}
					}
					else
					{
						//Get the SurfaceTexture
						try {
							mSurfaceTextureMediaCodec = ((TextureView)surface.getTextureView()).getSurfaceTexture();
						}
						catch(NullPointerException  e) { return; }
						
						if(mSurfaceTextureMediaCodec == null) { 
							return; 
						}
					}
				
					if(!hasOverlayAttached()) 
					{
						reset = false;
					}
					else
					{
						mSurface=new Surface((SurfaceTexture)mSurfaceTextureMediaCodec);
					}
				}
			}
	        else
	        {
	        	reset = attached;
	        }
	        
	               
	        if(renderer)
	        {
	        	try
	        	{
	        		this.surfaceView.setCodecsType(codecsType);
	        	}
	        	catch(IllegalArgumentException e) {}
	        }
	        
	        if(reset)
	        {
	            SqNfMPGDFGDHDZARDDEOUA123007(systemInfo);
	            
	            if (secondarySurfaceView!=null && secondarySurfaceView!=surfaceView)
	            {
	            	try
	            	{
	            		secondarySurfaceView.releaseSurface();
	            	}
	            	catch(Exception ex) {}
	            }
				
		    	secondarySurfaceView=surfaceView;
	        }        
			
	        changeDisplayMode(displayMode);
		}
		else
		{
			if (this.surfaceView!=null)
            {

            	if (this.surfaceView.isKeepScreenOnEnabled()){
					updateKeepScreenOn();            	
					
            		this.surfaceView = null;
            	}
        		this.surfaceView = null;
        		
            	if(0 == canvasKey || 1 == canvasKey)
            	{        				            	
            		mVideoViewOpenGL = null;
            	}
		        	
		        mSurface = null;		        

        		SqNfMPGDFGDHDZARDDEOUA123007(systemInfo);
            }
        
        }
        updateKeepScreenOn();
    }
	
	private void setKeepScreenOn(boolean keepScreenOn)
    {
    	if (wakeLock != null)
    	{
    		if (keepScreenOn && !wakeLock.isHeld())
    		{
    			wakeLock.acquire();
    		}    			
    		else if (!keepScreenOn && wakeLock.isHeld())
    		{
    			wakeLock.release();
    		}    			
    	}
    	isFocused = keepScreenOn;
    	updateKeepScreenOn();
    }

    private void setLicenseCookies(String[] cookies)
    {
    	contentKeys = cookies;
    	if(null != castSession)
		{
    		((CastPlaybackController)castSession).setCookies(cookies);
		}
    	DrmAgent agent = drmAgent;
    	if(agent != null && cookies != null)
    	{
	        SqNfMPGDFGDHDZARDDEOUA12303q(agent.generateCookiesHeader(cookies));
    	}

    }
    
    private static synchronized boolean ensureBenchmark(Context appContext, boolean bForce, boolean bForceOnPlayingInstances, boolean bForceNewBenchmark)
	{
    	//compare app and OS versions vs what's been benchmarked already - unless asked not to...
    	boolean benchmarkCurrent = isPlatformBenchmarkUpToDate(appContext);
    	
    	if(!benchmarkCurrent)
    	{
    		//force benchmark if not current
    		bForce=true;
    		
    		//remove Experience.txt
    		File vofiles = appContext.getFilesDir();
    		if (vofiles != null)
    		{
    			File filetograde= new File(vofiles.getAbsolutePath() + "/Experience.txt");
    			filetograde.delete();
    		}
    	}
    	
    	
    	
		if (!benchmarkCurrent || bForce)
		{
			int size = activePlayers.size();
			if(!bForceOnPlayingInstances && activePlayers.size() > 0)
				return false;
			
			File vofiles = appContext.getFilesDir();
			if (vofiles != null)
			{
				VOSystemInfo sysinfo = VOSystemInfoRetriever.getSystemInfo( appContext );
				
				String dbgstring = retrieveSdkInternalVersion( appContext );
				
				if ( !SqNfMPGDFGDHDZARDDEOUA12302f( "lib" + VOLibraryLoader.getLibraryName() + ".so", vofiles.getAbsolutePath() + "/", sysinfo.screenWidth, sysinfo.screenHeight, bForceNewBenchmark ))
				{
					return false;

				}
				
				//record build versions and app version against which the benchmarks were run - so they can be recalculated on app update
				SharedPreferences settings = appContext.getSharedPreferences("VOPlayerBenchmarkPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				int currentVersionCode = getAppVersionCode(appContext); 
				String osSignature = getBuildVersionInfo();
				editor.putInt("lastAppVersionCode",currentVersionCode);
				editor.putString("lastOSSignature", osSignature);
				editor.putString("lastSDKVersion", buildUserAgent(appContext));
				editor.commit();
				
				return true;
			}
			else
			{
				return false;
	        }
		}
		return true;
	}

	// Pushes the license acquisition settings of the active DRM agent to the player
	static void applyDrmSettings(VOPlayer player)
	{
		if (!player.released)
		{
			player.setDrmType(player.drmType);
			try
			{
				if (player.drmType == DrmAgent.EDrmType.DRM_TYPE_PLAYREADY && player.drmAgent != null)
				{
					player.setLicenseUrl(player.drmAgent.getLicenseAcquisitionURL());
					player.setSecondaryUrl(player.drmAgent.getLicenseAcquisitionCustomData());
					player.setTertiaryUrl(player.drmAgent.getLicenseAcquisitionURLParameters());
					player.setLicenseCookies(player.drmAgent.getLicenseAcquisitionCookies());
					player.SqNfMPGDFGDHDZARDDEOUA12303n(player.drmAgent.getPersonalizationServerUrl());
					player.SqNfMPGDFGDHDZARDDEOUA12303o(player.drmAgent.getPersonalizationAppVersion());
					player.SqNfMPGDFGDHDZARDDEOUA12303p(player.drmAgent.getPersonalizationPublicData(), player.drmAgent.getPersonalizationPrivateData());
					player.setLicenseCustomHeaders(player.drmAgent.getLicenseAcquisitionCustomHeaders());
				}
				else if (player.drmType == DrmAgent.EDrmType.DRM_TYPE_PLAYREADY && player.drmAgentC != null)
				{
					player.setLicenseUrl(player.drmAgentC.getLicenseServerUrl());
					player.setSecondaryUrl(player.drmAgentC.getLicenseCustomData());
					player.setTertiaryUrl(player.drmAgentC.getLicenseUrlParameters());
					String clientInfo = player.drmAgentC.getClientInfo();
					player.SqNfMPGDFGDHDZARDDEOUA12302t(lookupProperty(player.appContext, clientInfo));
				}
				else if (player.drmType == DrmAgent.EDrmType.DRM_TYPE_WIDEVINE && player.widevineAgent != null)
				{
					String urlParameters = player.widevineAgent.getLicenseAcquisitionURLParameters();
					player.setLicenseUrl(urlParameters != null && urlParameters.length() > 0
							? player.widevineAgent.getLicenseAcquisitionURL() + urlParameters
							: player.widevineAgent.getLicenseAcquisitionURL());
					player.setLicenseCookies(player.widevineAgent.getLicenseAcquisitionCookies());
					player.setLicenseCustomHeaders(player.widevineAgent.getLicenseAcquisitionCustomHeaders());
				}
				else if (player.drmType == DrmAgent.EDrmType.DRM_TYPE_VODRM && player.voDrmAgent != null)
				{
					player.setLicenseUrl(player.voDrmAgent.getLicenseAcquisitionURL());
					player.setSecondaryUrl(player.voDrmAgent.getLicenseAcquisitionCustomData());
					player.setTertiaryUrl(player.voDrmAgent.getLicenseAcquisitionURLParameters());
					player.setLicenseCookies(player.voDrmAgent.getLicenseAcquisitionCookies());
					player.SqNfMPGDFGDHDZARDDEOUA12303n(player.voDrmAgent.getPersonalizationServerUrl());
				}
			}
			catch (Exception e)
			{
				player.applyBufferSize(0);
				return;
			}
			if (player.verimatrixAgent != null)
			{
				player.setSecondaryUrl(player.verimatrixAgent.getConfiguration());
				player.setLicenseCustomHeaders(player.verimatrixAgent.getCustomHeaders());
			}
			if (!player.released)
			{
				if (player.surfaceView != null)
				{
					try
					{
						player.surfaceView.prepareSurface(player.SqNfMPGDFGDHDZARDDEOUA12302h(player.systemInfo, false), player.eventHandler);
					}
					catch (Exception e)
					{
					}
				}
				if (player.released)
					player.playerState = InternalState.CREATED;
				return;
			}
		}
		player.playerState = InternalState.CREATED;
	}

	static void openPlayer(VOPlayer player)
	{
		if (!player.released)
		{
			int status = 0;
			try
			{
				if (!player.codecForced)
					player.updateSurface(player.surfaceView, 0);
				if (player.isMuted && player.autoPlay)
					player.setMuted(true);
				player.playerState = InternalState.OPENING;
				player.SqNfMPGDFGDHDZARDDEOUA123008();
			}
			catch (IllegalStateException e)
			{
				// The status code is carried in the exception message after "status=0x"
				try
				{
					String[] parts = e.getMessage().split("status=0x");
					if (parts != null)
						status = (int) Long.parseLong(parts[1], 16);
				}
				catch (Exception ex)
				{
				}
				player.applyBufferSize(status);
			}
		}
		if (InternalState.PREOPENING == player.playerState)
			player.playerState = InternalState.CREATED;
	}
    
    /**
     * Builds the config string from the SDK internal version
     * @param appContext
     * @return
     */
    protected static String buildConfigString(Context appContext)
    {
    	String dbgstring = retrieveSdkInternalVersion( appContext );
		if (dbgstring.contains("VOPlayer-")) 
		{
			String configString = dbgstring.split( "VOPlayer-"  )[1];
			
			if(dbgstring.contains("plr_"))
				configString = "plr_" + configString;
			if(dbgstring.contains("wv_"))
				configString = "wv_" + configString;
			if(dbgstring.contains("vsc_"))
				configString = "vsc_" + configString;
			if(dbgstring.contains("vmx_"))
				configString = "vmx_" + configString;
			if(dbgstring.contains("vo_"))
				configString = "vo_" + configString;
			if(dbgstring.contains("mrl_"))
				configString = "mrl_" + configString;
		}
		return dbgstring.replace(".","_");
    }


	private void applyBufferSize( int error )
    {
		if (eventHandler != null)
		{
         	Message msg = eventHandler.obtainMessage( 100 );
        	switch(error)
			{
                case -2121990136:
                {
                	msg.arg1 = 4000;
                	msg.arg2 = 4002;
                	break;
                }
                case -2121989880:
                {
                	msg.arg1 = 4000;
                	msg.arg2 = 4004;
                	break;
                }
                case -2113929212:
                {
                	msg.arg1 = 1;
                	msg.arg2 = -2113929212;
                	break;
                }
                default:
                {
                	msg.arg1 = 8000;
                	msg.arg2 = 8002;
                	break;
                }
			};
        	this.eventHandler.sendMessage(msg);
		}
    }

	static void reportStreamingInfo(VOPlayer player, int what, int extra)
	{
		VOPlaybackSessionReport report = player.sessionReport;
		if (report != null && 1000 == what)
		{
			player.streamInfoReceived = true;
			if (1004 == extra)
			{
				report.newValue("session_type", "EVENT");
			}
			else if (1002 == extra)
			{
				Integer bitrate = player.getHttpStreamingAlternateBitrate();
				player.sessionReport.newValue("new_alt_bitrate", bitrate);
			}
			else if (1001 == extra)
			{
				Integer bandwidth = player.getHttpStreamingCurrentBitrate();
				report.newValue("bandwidth", bandwidth);
			}
			else if (1006 == extra)
			{
				Integer duration = player.getDuration() / 1000;
				report.newValue("content_duration", duration);
			}
		}
		if (what == 1000 && extra == 1002)
		{
			if (player.surfaceView != null)
			{
				try
				{
					player.surfaceView.applyVideoProperties(player.SqNfMPGDFGDHDZARDDEOUA123017());
				}
				catch (IllegalArgumentException | NullPointerException e)
				{
				}
				player.surfaceView.updateVideoSize(player.displayMode, player.getVideoWidth(), player.getVideoHeight());
				return;
			}
			if (player.overlayView != null)
			{
				player.overlayView.applyVideoProperties(player.SqNfMPGDFGDHDZARDDEOUA123017());
				player.overlayView.updateVideoSize(player.displayMode, player.getVideoWidth(), player.getVideoHeight());
			}
		}
	}

	static void setMediaCrypto(VOPlayer player, MediaCrypto crypto)
	{
		boolean requiresSecureDecoder;
		if (crypto != null)
		{
			requiresSecureDecoder = crypto.requiresSecureDecoderComponent("video/avc");
		}
		else
		{
			crypto = null;
			requiresSecureDecoder = false;
		}
		player.SqNfMPGDFGDHDZARDDEOUA12303x(crypto, requiresSecureDecoder);
	}
	
	private void setDrmUrl(String url)
	{
		drmSessionKey = url;
		if (drmSessionKey != null){
			SqNfMPGDFGDHDZARDDEOUA12301o(drmSessionKey);
		}

	}

	// Apply ABR
	private void setAdaptiveBitrate(boolean abrEnable)
	{
			try
			{
				adaptiveBitrate = abrEnable;
				SqNfMPGDFGDHDZARDDEOUA12302d(adaptiveBitrate);
			}
			catch (IllegalStateException e)
	        {
			}
			catch (UnsupportedOperationException e)
	        {
			}
	}
	
	private void setLicenseCustomHeaders(String[] headers)
	{
		this.contentIds = headers;
    	if(null != castSession)
		{
    		((CastPlaybackController)castSession).setDefaultCustomHeaders(headers);
		}
    	if(drmAgent != null && headers != null)
    	{
			for (int i = 0; i < headers.length; i++) {
				if (headers[i] != null)
					SqNfMPGDFGDHDZARDDEOUA12304a(headers[i]);
			}
    	}
	}
    
    private void initializeAgent(Context appContext)
    {
        if(maxSoftwareBitrate < 0)
        	maxSoftwareBitrate = VODeviceAdaptation.getRecommendedMaxBitrate(appContext, false);
        if(maxBitrate < 0)
			maxBitrate = VODeviceAdaptation.getRecommendedMaxBitrate(appContext, true);
		if (true != SqNfMPGDFGDHDZARDDEOUA12301s(defaultScalingMode) && disableMaxPlayableHeight != true)
		{
	        final int inch4ScreenHeight = 640;
	        defaultTrackIndex = VOSystemInfoRetriever.getSystemInfo( appContext ).screenHeight;
            if( 720 > defaultTrackIndex )
                defaultTrackIndex=inch4ScreenHeight;
		}
		else
		{
			defaultTrackIndex = -1;
		}
		SqNfMPGDFGDHDZARDDEOUA12302g(maxSoftwareBitrate,maxBitrate,defaultTrackIndex);
    }

	static void reportBuffering(VOPlayer player, int percent)
	{
		VOPlaybackSessionReport report = player.sessionReport;
		if (report == null)
			return;
		if (percent >= 100)
		{
			report.newValue("end_buffering", null);
			player.suppressBufferingReport = false;
			return;
		}
		if (!player.suppressBufferingReport)
			report.newValue("new_buffering", percent);
	}
    private static DRMAgentVersion srDRMAgentVersion = DRMAgentVersion.UNKNOWN;
    private static int currentLogLevelFromFile = -1;
    private static String szLogConfigFilePath = null;
    private static int debugCheckLevel = 5;
    private String dataSource;
    private int lastReceivedDebugCommand = -1;
    private int lastReceivedDebugParam3 = -1;
    private FrameDispatcher eventListener = null;
    private boolean allowFallback = false;
    private boolean sessionInitialised = false;
    private String codecType2 = null;
    private int alternateBitrateIndex = 0;
    private int alternateBitrateCount = 0;
    private int alternateIndex = 0;
    private VOFlat360Manager flat360Manager = null;
    private WidevineCapabilities widevineProbe = null;
    private String altUrl = null;
    private DrmSession drmSession = null;
    private DrmSetupThread drmThread = null;
    private String licenseUrl = null;
    private String secondaryUrl = null;
    private String tertiaryUrl = null;
    private String configuration;
    private CopyOnWriteArraySet otherListenerSet;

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

    private void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
        if (null != licenseUrl) {
            SqNfMPGDFGDHDZARDDEOUA12301p(licenseUrl);
        }
    }

    private void setRetainSurface(final boolean retainSurface) {
        // Display debug text over the video when requested
        String info = null;
        try {
            info = getDrmInfoString();
        } catch (final VOException e) {

        }

        boolean displayInfo = true;
        if ((null == surfaceView) && (null == overlayView)) {
            displayInfo = false;
        }
        if (true == displayInfo) {
            try {
                if ((true == retainSurface) && (null != sessionReport)) {
                    String text = "url:" + getStreamURL() + "\nmaxSwBr:" + maxSoftwareBitrate + "kbps"
                            + ",maxHwBr:" + maxBitrate + "kbps"
                            + ",maxPlayableHeight:" + defaultTrackIndex;
                    text = text + "\nr:" + getVideoWidth() + "x" + getVideoHeight()
                            + ",alt:" + (getHttpStreamingAlternateBitrate() / 1000) + "kbps(" + alternateBitrateIndex + "/" + alternateBitrateCount + ")"
                            + ",bw:" + (getHttpStreamingCurrentBitrate() / 1000) + "kbps"
                            + ",buf:" + getCurrentBufferLevel() + "ms";
                    text = text + "\ndispMode:" + displayMode;
                    text = text + " State : " + getState() + ",codecType:" + codecType2
                            + "\ndemoL:" + demoMode + ",debugN;" + infoEnabled
                            + sessionReport.getDebugText();

                    // Get codec type used by audio and video
                    if (this.preparedListeners != null) {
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

    private static void ensureSdkInitialized(final Context context) {
        if (null == VOPlayer.mSDKVersionStatic) {
            copyLicense(context);
            SqNfMPGDFGDHDZARDDEOUA123021(libraryPath);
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
        final DrmSetupThread drmThread = this.drmThread;
        if (null != drmThread) {
            drmThread.cancel();
            this.drmThread = null;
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

    private void setAltUrl(String altUrl) {
        this.altUrl = altUrl;
        if (null != altUrl) {
            if (true == isCasting()) {
                ((CastPlaybackController) this.castSession).setDefaultLicenseUrl(altUrl);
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

    private String getDrmInfoString() throws VOException {
        switch (drmType) {
            case DRM_TYPE_UNKNOWN:
                return "\nDRM: Clear content";
            case DRM_TYPE_PLAYREADY:
                try {
                    String sdkVer;
                    if (false == SqNfMPGDFGDHDZARDDEOUA12301s(debugCheckLevel)) {
                        sdkVer = DrmAgent.getDrmVersion(appContext);
                    } else {
                        sdkVer = VOPlayer.retrieveSdkInternalVersion(appContext);
                    }
                    sdkVer = encodeKey(sdkVer.toLowerCase());
                    return "\nDRM: PlayReady -> Security level : " + sdkVer;
                } catch (final Exception e) {
                    return "\nDRM: PlayReady -> Security level : Unknown";
                }
            case DRM_TYPE_WIDEVINE:
                String secLvl;
                if (Build.VERSION.SDK_INT >= 18) {
                    if (null == widevineProbe) {
                        widevineProbe = new WidevineCapabilities();
                    }
                    secLvl = widevineProbe.getWidevineDRMAgentCapabilities();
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

    private static void copyLicense(Context context) {
        if (null != context) {
            if ((null == VOPlayer.libraryPath) || (!(new File(VOPlayer.libraryPath)).exists())) {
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
                    VOPlayer.libraryPath = license_path;
                } catch (final IOException e) {

                }
            }
        }
    }

    private void setSecondaryUrl(String secondaryUrl) {
        this.secondaryUrl = secondaryUrl;
        if (null != secondaryUrl) {
            if (true == isCasting()) {
                ((CastPlaybackController) this.castSession).setDefaultLicenseCustomData(secondaryUrl);
            } else {
                SqNfMPGDFGDHDZARDDEOUA12302s(secondaryUrl);
            }
        }
    }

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
        if (null != this.surfaceView) {
            // Keep screen on only while playing and focused
            this.surfaceView.setKeepScreenOn(screenOnWhilePlaying && isFocused);
        }
    }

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

    public static String getUniqueIdentifier(final Context context, final EUniqueIdentifierType type) throws VOException {
        try {
            copyLicense(context);
            return DrmAgent.getDeviceID(context, type);
        } catch (final UnsatisfiedLinkError e) {
            throw new VOException(VOStatusCode.ERROR_NOT_INITIALIZED, e.getMessage());
        }
    }

    static ByteBuffer readFirstNativeBlock(VOPlayer player) {
        final ByteBuffer buffer = ByteBuffer.allocateDirect(16);
        if (null != buffer) {
            player.SqPLTGDFGDHDZARDDEOUA12304i(buffer);
        }
        return buffer;
    }

    private void releaseDrmAgents() {
        DrmAgent drmAgent = null;
        switch (this.drmType) {
            case DRM_TYPE_PLAYREADY: {
                drmAgent = this.drmAgent;
                break;
            }
            case DRM_TYPE_WIDEVINE: {
                drmAgent = this.widevineAgent;
                break;
            }
            case DRM_TYPE_VODRM: {
                drmAgent = this.voDrmAgent;
                break;
            }
            default:
                break;
        }

        if (null != drmAgent) {
            drmAgent.release();
        }
        // Reset type
        this.drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
        this.drmSession = null;
        this.drmAgent = null;
        this.drmAgentC = null;
        this.voDrmAgent = null;
        this.widevineAgent = null;
    }

    static ByteBuffer readSecondNativeBlock(VOPlayer player) {
        final ByteBuffer buffer = ByteBuffer.allocateDirect(16);
        if (null != buffer) {
            player.SqPLTGDFGDHDZARDDEOUA12304j(buffer);
        }
        return buffer;
    }

    private void pauseAndDisplayReport() {
        if (null != sessionReport) {
            sessionReport.pauseSession();
        }
        if (null != sessionReport) {
            sessionReport.displayCurrentData();
        }
    }

    public static boolean isOsTampered(final Context context) throws VOException {
        VOPlayer.ensureSdkInitialized(context);
        if (DRMAgentVersion.VERSION_2 == VOPlayer.getDRMAgentVersion()) {
            return DrmAgent.isOsTampered(context);
        } else {
            return false;
        }
    }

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

    private boolean initializeSession() {
        if (true == this.released) {
            return false;
        } else {
            // Retrieve previous rooting state if any
            final SharedPreferences appSuffix = PreferenceManager.getDefaultSharedPreferences(this.appContext);
            final SharedPreferences.Editor editor = appSuffix.edit();
            int storedRootState = appSuffix.getInt("ROOT_BUFFER", 0);

            // Let's take opportunity to init session report
            this.sessionReport = new VOPlaybackSessionReport(this.appContext);

            if (true == this.dataSource.contains("127.0.0.1")) {
                // We are streaming from local proxy - we are local offline playback
                if (null != this.sessionReport) {
                    this.sessionReport.newValue("network_type", "OFFLINE");
                }
            }

            if (1 != storedRootState) {
                // Detect root dynamically if no decision has been taken yet
                storedRootState = SqNfMPGDFGDHDZARDDEOUA12300x();
            }

            editor.putInt("ROOT_BUFFER", storedRootState);
            editor.commit();

            if (null != this.sessionReport) {
                // Store local rooting
                this.sessionReport.newValue("rooted_device", storedRootState);
            }

            // Start reporting immediately
            if (null != this.sessionReport) {
                this.sessionReport.startSession();
            }

            if (true == this.released) {
                return false;
            }

            if (false == SqNfMPGDFGDHDZARDDEOUA12301s(logLevel)) {
                if ((-1 == currentLogLevelFromFile) && (null != szLogConfigFilePath)) {
                    String strLine;
                    try {
                        final int tmpModuleD = DebugModule.DBG_MODULE_DRM.ordinal();
                        final BufferedReader myReader = new BufferedReader(new FileReader(szLogConfigFilePath));
                        try {
                        // Use the first line configuring the DRM module
                        while ((strLine = myReader.readLine()) != null) {
                            if (strLine.startsWith(tmpModuleD + ";")) {
                                VOPlayer.currentLogLevelFromFile = Integer.parseInt(strLine.split(tmpModuleD + ";")[1]);
                                break;
                            }
                        }
                        } finally {
                        myReader.close();
                        }
                    } catch (final Exception e) {
                    }
                }
                if (-1 == currentLogLevelFromFile)
                    currentLogLevelFromFile = -2;

                if (VOPlayer.currentLogLevelFromFile >= 0 && VOPlayer.currentLogLevelFromFile <= 5) {
                    final HashMap<DebugModule, DebugLevel> dbgCfg = new HashMap<DebugModule, DebugLevel>(0);

                    dbgCfg.put(DebugModule.DBG_MODULE_DRM, DebugLevel.values()[currentLogLevelFromFile]);

                    setDebugLevel(dbgCfg);
                }
            }

            if (true == this.released) {
                return false;
            }

            if (false == VOPlayer.isPlatformBenchmarkUpToDate(this.appContext)) {
                this.eventHandler.sendMessage(Message.obtain(this.eventHandler, 200, 6000, 6001));
                int eventMsg;
                if (true == ensureBenchmark(this.appContext, false, true, this.allowFallback)) {
                    eventMsg = 6002;
                } else {
                    eventMsg = 6003;
                }
                this.eventHandler.sendMessage(Message.obtain(this.eventHandler, 200, 6000, eventMsg));
            }

            if (true == this.released) {
                return false;
            }

            this.copyProvisioningFile();

            if (true == this.released) {
                return false;
            }

            VOFragmentationManager.getCodecTypeException(this.appContext, true);

            if (true == this.released) {
                return false;
            }

            this.systemInfo.codecTypeException = -1;
            this.systemInfo.codecTypeForce = -1;
            this.systemInfo = VOSystemInfoRetriever.getSystemInfo(this.appContext);

            if (true == this.codecForced) {
                this.systemInfo.codecTypeException = 7;
                this.systemInfo.codecTypeForce = 7;
            } else if ((this.alternateIndex > 0) && (true == VOPlayer.isCodecTypeSupported(this.alternateIndex))) {
                // A specific codec has been forced - set it here
                this.systemInfo.codecTypeForce = this.alternateIndex;
            } else if (DrmAgent.EDrmType.DRM_TYPE_WIDEVINE == this.drmType) {
                this.systemInfo.codecTypeForce = 7;
            } else {
                // No specific codec provided - apply expert knowledge on codec type to use on given platform
                if (this.systemInfo.isEmulator && (VOUtils.SDK_INT < 23)) {
                    this.systemInfo.codecTypeForce = 5;
                } else {
                    boolean tvCodecForced = false;
                    if ((true == this.systemInfo.isTV) && (true == VOPlayer.isCodecTypeSupported(7))) {
                        final int codecTypeExcp = this.systemInfo.codecTypeException;
                        if ((0 == codecTypeExcp) || (false == isCodecTypeSupported(codecTypeExcp))) {
                            // No usable codec exception on TV - enforce codec type 7
                            this.systemInfo.codecTypeForce = 7;
                            tvCodecForced = true;
                        }
                    }
                    if (false == tvCodecForced) {
                        if ((null != this.flat360Manager) && (true == this.flat360Manager.isEnabled()) && (true == isCodecTypeSupported(2))) {
                            final int codecTypeExcp = this.systemInfo.codecTypeException;
                            if ((7 == codecTypeExcp) || (1 == codecTypeExcp)) {
                                // Flat 360 playback: switch to codec type 2
                                this.systemInfo.codecTypeForce = 2;
                            }
                        }
                    }
                }
            }

            final String drmLibraryInfo = retrieveSdkInternalVersion(this.appContext);

            // Verimatrix is requested but not available in this build
            if ((null != this.verimatrixAgent && (false == drmLibraryInfo.contains("vmx_"))) ||
                    ((DRMAgentVersion.VERSION_2 == VOPlayer.getDRMAgentVersion()) && (DrmAgent.EDrmType.DRM_TYPE_VERIMATRIX == drmType))) {
                notifyError(3101);
            }

            if (true == this.released) {
                return false;
            }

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

            SqNfMPGDFGDHDZARDDEOUA12302L(this.systemInfo);

            this.deferredSurfaceUpdate = true;

            if (true == this.released) {
                return false;
            }

            SqNfMPGDFGDHDZARDDEOUA123037();

            if (true == this.released) {
                return false;
            }

            VOSystemInfoRetriever.refreshSystemInfo();

            final String userAgent = VOPlayer.buildUserAgent(this.appContext);
            if (true == VOFragmentationManager.isFragmentationReportRequired(this.appContext, userAgent)) {
                VOFragmentationManager.sendFragmentationReport(this.appContext, userAgent);
            }

            if (true == this.released) {
                return false;
            }

            final DrmSession drmSession = this.drmSession;
            if (true == this.released) {
                return false;
            }
            this.sessionInitialised = true;
            return true;
        }
    }

	private static Vector<VOPlayer> activePlayers = new Vector<VOPlayer>();

	private long lastFrameTime = 0;

	private PlayerHandler eventHandler2 = null;
	private VOSubtitleFile[] subtitleFiles = null;

	private final Object ackLock = new Object();
	private final Object drmLock = new Object();
	private boolean isDrmInitialized = false;
	private LegacyPlayreadyAgent legacyPlayreadyAgent = null;
	private String widevineOptions = null;
	private PlayerExtension playerExtension = null;
	
	private boolean hasOverlayAttached() {
		boolean available = false;	

		if(surfaceView != null) {
			TextureView textureView = (TextureView) surfaceView.getTextureView();
			if(textureView != null)
				available = textureView.isAvailable();	
			else 
				available = false;
		} else 
			available = false;

		return available;
	}


	/**
	 * Waits (up to 50 tries of 100 ms) until the rendering texture or surface
	 * is available, unless the player has been released.
	 * @return TRUE if the player has not been released
	 */
	private boolean needsSurfaceRetry() {
		if (!released) {
			if (Build.VERSION.SDK_INT >= 16 && surfaceView != null) {
				if ((TextureView) surfaceView.getTextureView() != null) {
					synchronized(ackLock) {
						try {
							int i = 0;
							while (false == hasOverlayAttached() && i < 50) {
								ackLock.wait(100);
								i++;
							}
						} catch (InterruptedException ex) {

						} 
					}
				} else {
					if (surfaceView.getSurfaceView() != null) {
						isDrmInitialized = true;
						synchronized(drmLock) {
							try {
								int i = 0;
								while (false == isSurfaceValid() && i<50) {
									drmLock.wait(100);
									i++;
								}
							} catch (InterruptedException ex) {

							}
						}
						isDrmInitialized = false;
					}
				}
			}
		}
		return !released;
	}

	private boolean isSurfaceValid(){
		if (surfaceView != null) {
			if (null != surfaceView.getSurfaceView()) {
				if (surfaceView.getSurfaceView().getHolder() != null) {
					if (surfaceView.getSurfaceView().getHolder().getSurface() != null) {
						if (true == surfaceView.getSurfaceView().getHolder().getSurface().isValid())
							return true;
					}
				}
			}
		}
		return false;
	}


	private void postSurfaceUpdate() {
		if (eventHandler != null) {
			if (true == hasSubtitleFiles) {
				eventHandler.removeMessages(11004);
				Message m = eventHandler.obtainMessage(11004);
				eventHandler.sendMessage(m);
			}
		}

	}

	private native void nativeMP_setHttpStreamingAbrControlSettings(Object httpStreamingAbrControlSettingsObject) throws IllegalArgumentException, UnsupportedOperationException;

	private native void nativeMP_setHttpStreamingOutputHttpHeaderFiltering(int setting,String request_headerName);

	private native void nativeMP_signalTIFMode();


	private void copyProvisioningFile() {
		String localProvisioningFile = null;

		if (drmAgent != null) {
			if (appContext != null) {
				if (drmAgent.getPersonalizationServerUrl() != null) {
					if (drmAgent.getPersonalizationServerUrl().contains("debug://localpersonalization")) {
						localProvisioningFile = appContext.getFilesDir() + "/provisioning.dat";

						// check if the provisioning file already exists
						File file = new File(localProvisioningFile);
						if (file.exists()) {
							localProvisioningFile = null;
						}
					}
				}
			}
		}

		if (localProvisioningFile != null) {
			AssetManager assetManager = appContext.getAssets();
			if (assetManager != null) {			
				try  {			          
					InputStream provisioningSrc;
					provisioningSrc = assetManager.open("PlayReady" + "/" + "provisioning.dat");

					OutputStream provisioningDest;
					File newFile = new File(localProvisioningFile);
					newFile.getParentFile().mkdir();
					provisioningDest = new FileOutputStream(newFile);

					int length;
					byte[] buffer = new byte[1024];
					while ((length = provisioningSrc.read(buffer)) > 0) {
						provisioningDest.write(buffer, 0, length);
					}

					// Close the streams
					provisioningDest.close();
					provisioningSrc.close();
				} catch(IOException e)  {
					// Do nothing
				}

			}
		}
	}



	private static String getBuildVersionInfo() {
		return android.os.Build.VERSION.RELEASE + android.os.Build.VERSION.INCREMENTAL + android.os.Build.VERSION.SDK_INT;
	}


    private static void postEventFromNative(Object voplayerRef, int what, int arg1, int arg2, Object obj)
    {
    	
       if (voplayerRef == null) 
           return; 
        

        VOPlayer player = (VOPlayer)((WeakReference)voplayerRef).get();
        if (player == null) 
           return; 

        if (player.eventHandler != null) 
        {
            Message m = player.eventHandler.obtainMessage(what, arg1, arg2, obj);
            player.eventHandler.sendMessage(m);
        }
    }


	private void clearSubtitles() {
		if (eventHandler2 != null) {
			eventHandler2.removeMessages(0);
			if (surfaceView != null)
				surfaceView.clearAllSubtitles();
			if (overlayView != null) 
				overlayView.clearAllSubtitles();
		}

		hasSubtitleFiles = false;
	}

	private void hideSurfaceLayouts() {
		if (surfaceView != null) {
			try {
				surfaceView.hidePlayerLayouts();
			}
			catch (Exception e) {
				// Pass
			}
		}
	}

	// Fills the playback session report with the session and decoder information
	static void updateSessionReport(VOPlayer player) {
		if (player.sessionReport == null) {
			return;
		}

		int duration = player.getDuration();
		if (duration == 0) {
			player.sessionReport.newValue("session_type", "LIVE");
			player.sessionReport.newValue("content_duration", -1);
		} else {
			player.sessionReport.newValue("session_type", "VOD");
			player.sessionReport.newValue("content_duration", Integer.valueOf(duration).intValue() / 1000);
		}

		player.sessionReport.newValue("decoder_type", 5 != player.getCodecsType() ? "HW" : "SW");

		int videoShield = player.SqNfMPGDFGDHDZARDDEOUA12302p();
		if (videoShield == 0) {
			player.sessionReport.newValue("videoShield", "NONE");
		} else if (videoShield == 1) {
			player.sessionReport.newValue("videoShield", "DISABLED");
		} else if (videoShield == 2) {
			player.sessionReport.newValue("videoShield", "ENABLED");
		}

		player.sessionReport.newValue("new_alt_bitrate", player.getHttpStreamingAlternateBitrate());
	}

	// Returns the SDK internal version
	protected static String retrieveSdkInternalVersion(Context appContext) {
		if (mSDKVersionStatic == null) {
			ensureSdkInitialized(appContext);

			if (mSDKVersionStatic != null)
				mSDKVersionStatic = mSDKVersionStatic.trim();
		}

		return mSDKVersionStatic;
	}

	public static synchronized boolean runPlatformBenchmark(Context appContext, boolean runBenchmarkH264, boolean runBenchmarkHEVC) {
		return ensureBenchmark(appContext, runBenchmarkH264, false, runBenchmarkHEVC);
	}


	private boolean isCastAvailable() {
		try {
			Class.forName("com.google.android.gms.cast.Cast");
		} catch (Exception e) {
			return false;
		}

		boolean castEnabled = isChromecastEnabled(appContext);

		return castEnabled;
	}

	static int markAlternateBitrateIndex(VOPlayer player) {
		player.alternateBitrateIndex = 1;
		return 1;
	}

	protected native void SqNfMPGDFGDHDZARDDEOUA12303h(boolean enable);

	protected native void SqNfMPGDFGDHDZARDDEOUA12303i(int value);

	protected native void SqNfMPGDFGDHDZARDDEOUA12303j(float value);

	protected native void SqNfMPGDFGDHDZARDDEOUA12303k(float x, float y, float z);

	protected final float getAspectRatio() {
		return SqNfMPGDFGDHDZARDDEOUA123017();
	}

	public void adSetRequest(String request, AdRequestType type) throws IOException, IllegalArgumentException {
		SqNfMPGDFGDHDZARDDEOUA12302w(request, type.ordinal(), adRequestOptions);
	}

	public void addSecondaryContent(VOSecondaryContent content) {
		SqNfMPGDFGDHDZARDDEOUA123002(content);
	}

	protected final boolean getNativeFlag() {
		return SqNfMPGDFGDHDZARDDEOUA12300n();
	}

	protected final int getNativeStatus() {
		return SqNfMPGDFGDHDZARDDEOUA12303t();
	}

	public boolean canVideoExperienceBeEnabled() throws UnsupportedOperationException {
		return SqNfMPGDFGDHDZARDDEOUA123026();
	}

	public void cancelSecondaryContent() {
		JarSoAlignedSqNfMPGD080808();
	}

	public void changeDisplayMode(int mode) {
		SqNfMPGDFGDHDZARDDEOUA123012(mode);

		if (surfaceView != null) {
			try {
				surfaceView.setAspectRatio(SqNfMPGDFGDHDZARDDEOUA123017());
			} catch (IllegalArgumentException | NullPointerException e) {
				// Pass
			}
			surfaceView.setDisplayMode(mode, getVideoWidth(), getVideoHeight());
		}

		if (overlayView != null) {
			overlayView.setAspectRatio(SqNfMPGDFGDHDZARDDEOUA123017());
			overlayView.setDisplayMode(mode, getVideoWidth(), getVideoHeight());
		}

		displayMode = mode;
	}

	public void closeSubtitleFile() throws UnsupportedOperationException {
		clearSubtitles();
		SqNfMPGDFGDHDZARDDEOUA12300i();
		subtitleFiles = null;
	}

	public int decodeFrame(int position) {
		return SqNfMPGDFGDHDZARDDEOUA12300d(position);
	}

	public void enableSubtitlesOSD(boolean enable) {
		if (enable) {
			subtitlesEnabled = true;
			return;
		}

		subtitlesEnabled = false;
		clearSubtitles();
	}

	@Override
	protected void finalize() {
		playerState = InternalState.RELEASING;
		released = true;
		stop();
		activePlayers.remove(this);

		if (playerExtension != null) {
			playerExtension.dispose();
			playerExtension = null;
		}

		if (eventListener != null) {
			eventListener.removeListener(eventHandler);
			eventListener = null;
		}

		SqNfMPGDFGDHDZARDDEOUA123010();
		releaseDrmAgents();
		sessionReport = null;
	}

	public void forceDisplayAspectRatio(float aspectRatio) {
		SqNfMPGDFGDHDZARDDEOUA12300L(aspectRatio);

		if (surfaceView != null) {
			try {
				surfaceView.setAspectRatio(SqNfMPGDFGDHDZARDDEOUA123017());
			} catch (IllegalArgumentException | NullPointerException e) {
				// Pass
			}
		}

		if (overlayView != null) {
			overlayView.setAspectRatio(SqNfMPGDFGDHDZARDDEOUA123017());
		}
	}

	public void forceMultithreadDecoding(boolean enable) {
		SqNfMPGDFGDHDZARDDEOUA12300k(enable);
	}

	public VOMarlinAgent getAgentMarlin() {
		if (drmAgentC == null) {
			drmAgentC = new MarlinAgentImpl();
		}
		drmType = DrmAgent.EDrmType.DRM_TYPE_MARLIN;
		return drmAgentC;
	}

	public VOPlayreadyAgent getAgentPlayready() {
		VOPlayreadyAgent agent;

		switch (getDRMAgentVersion()) {
		case VERSION_1:
			if (legacyPlayreadyAgent == null) {
				legacyPlayreadyAgent = new LegacyPlayreadyAgent();
			}
			agent = legacyPlayreadyAgent;
			break;
		case VERSION_2:
			if (drmAgent == null) {
				drmAgent = new PlayreadyAgentImpl(appContext, this);
			}
			agent = drmAgent;
			break;
		default:
			agent = null;
			break;
		}

		if (agent != null) {
			drmType = DrmAgent.EDrmType.DRM_TYPE_PLAYREADY;
		}

		return agent;
	}

	public VOVerimatrixAgent getAgentVerimatrix() {
		String uniqueIdentifier;
		try {
			uniqueIdentifier = getUniqueIdentifier(appContext);
		} catch (VOException e) {
			e.printStackTrace();
			uniqueIdentifier = null;
		}

		verimatrixAgent = VerimatrixAgent.create(currentUrl, uniqueIdentifier);
		drmType = DrmAgent.EDrmType.DRM_TYPE_VERIMATRIX;
		return verimatrixAgent;
	}

	public VOViaccessAgent getAgentVodrm() {
		if (voDrmAgent == null) {
			voDrmAgent = new ViaccessAgentImpl(appContext, this);
		}
		drmType = DrmAgent.EDrmType.DRM_TYPE_VODRM;
		return voDrmAgent;
	}

	public VOWidevineAgent getAgentWidevine() {
		if (widevineAgent == null) {
			widevineAgent = new WidevineAgentImpl(appContext, this);
			widevineAgent.setOptions(widevineOptions);
		}
		drmType = DrmAgent.EDrmType.DRM_TYPE_WIDEVINE;
		return widevineAgent;
	}

	public VOAlternateInfo[] getAlternatesInfo() {
		return (VOAlternateInfo[]) SqNfMPGDFGDHDZARDDEOUA12301z();
	}

	public VOAudioTrack[] getAudioTracks() {
		return isCasting() ? com.telvanex.voplayer.CastPlaybackController.getAudioTracks() : (VOAudioTrack[]) SqNfMPGDFGDHDZARDDEOUA12301x();
	}


	/**
	 * Returns the global codec list
	 *
	 */
	public int getCodecsType() {
		int ret = SqNfMPGDFGDHDZARDDEOUA12302h(systemInfo, true);
		String type = null;


		switch (ret) {
		case 1: 
			type = "HW/MC_TU";
			break;
		case 2: 
			type = "HW/MC_NT";
			break;
		case 3: 
			type = "HW/SF_TU";
			break;
		case 4: 
			type = "HW/SF_NT";
			break;
		case 5:
			type = "SW";
			break;
		case 6: 
			type = "HW/AML";
			break;
		case 7: 
			type = "HW/MC_TU_TV";
			break;
		}

		codecType2 = type;

		return ret;
	}


	/**
	 * Gets the current playing decoder type.
	 *
	 */
	public String getCodecName(VOMediaType type) {
		String codecName = "Media type Unknow";

		switch (type) {
		case VOMediaTypeVideo : {
			SqNfMPGDFGDHDZARDDEOUA12303u(0);
			codecName = mCodecName;
			break;
		}

		case  VOMediaTypeAudio : {
			SqNfMPGDFGDHDZARDDEOUA12303u(1);
			codecName = mCodecName;
			break;
		}

		default:
			break;
		}

		if (codecName == null || codecName.equals("")) {
			codecName = "voplayer.sw.unknow";
		}

		return codecName;
	}

	/**
	 * Gets the current buffer amount level.
	 *
	 */
	public int getCurrentBufferLevel() {
		return SqNfMPGDFGDHDZARDDEOUA12300q();
	}

	/**
	 * Gets the current position in the current media generic time.
	 *
	 */
	public int getCurrentPosition()  {
		int pos = 0;

		if (isCasting()) {
			pos = com.telvanex.voplayer.CastPlaybackController.getPosition();
		} else {

			try {
				pos = SqNfMPGDFGDHDZARDDEOUA12300O();
			} catch (IllegalStateException ex) {
				pos = 0;
			}
		}

		if (pos > 0 && castSession != null) {
			((com.telvanex.voplayer.CastPlaybackController)castSession).setState(pos);
		}

		return pos;
	}

	/**
	 * Gets the current absolute position.
	 *
	 */
	public int getCurrentPositionAbsolute()  {
		int pos = 0;

		if (isCasting()) {
			pos = com.telvanex.voplayer.CastPlaybackController.getPosition();
		} else {

			try {
				pos = SqNfMPGDFGDHDZARDDEOUA12303s();
			} catch (IllegalStateException ex) {
				pos = 0;
			}
		}

		if (pos > 0 && castSession != null) {
			((com.telvanex.voplayer.CastPlaybackController)castSession).setState(pos);
		}

		return pos;
	}

	/**
	 * Gets the current utc time in the current media generic time.
	 *
	 */
	public int getCurrentUTCTime() {
		return SqNfMPGDFGDHDZARDDEOUA12300p();
	}

	/**
	 * Returns the capabilities of each DRM agent.
	 *
	 */
	public ArrayList getDRMAgentCapabilities(Context appContext) throws VOException {
		ArrayList agentsCapacities = new ArrayList();
		agentsCapacities.add(new AbstractMap.SimpleEntry<EDrmType, String>(EDrmType.FAIRPLAY, "None"));


		String agentWVCapabilities = "None";
		if (android.os.Build.VERSION.SDK_INT >= 18) {

			if (widevineProbe == null) {
				widevineProbe = new WidevineCapabilities();
			}

			agentWVCapabilities = widevineProbe.getWidevineDRMAgentCapabilities();
		}

		agentsCapacities.add(new AbstractMap.SimpleEntry<EDrmType, String>(EDrmType.WIDEVINE, agentWVCapabilities));

		try {
			String version =  getSdkVersion(this.appContext);

			version = version.toLowerCase();
			agentsCapacities.add(new AbstractMap.SimpleEntry<EDrmType, String>(EDrmType.VODRM, version.contains("vodrm") ? "LV1":"None"));
			agentsCapacities.add(new AbstractMap.SimpleEntry<EDrmType, String>(EDrmType.PLAYREADY, encodeKey(version)));
			agentsCapacities.add(new AbstractMap.SimpleEntry<EDrmType, String>(EDrmType.VERIMATRIX, version.contains("_vmx") ? "Software":"None"));
		}
		catch (Exception e) {
			agentsCapacities.add(new AbstractMap.SimpleEntry<EDrmType, String>(EDrmType.VODRM, "Unknown"));
			agentsCapacities.add(new AbstractMap.SimpleEntry<EDrmType, String>(EDrmType.PLAYREADY, "Unknown"));
			agentsCapacities.add(new AbstractMap.SimpleEntry<EDrmType, String>(EDrmType.VERIMATRIX, "Unknown"));
		}

		return agentsCapacities;
	}

	/**
	 * Returns the default performance points for a given codec of the device.
	 *
	 */
	public VOPerformancePoint[] getDefaultPerformancePoints(String mimeType, boolean secureRequired) {
		VOPerformancePoint[] ppoints = null;

		if ("video/avc".equalsIgnoreCase(mimeType)) {
			ppoints = secureRequired ? systemInfo.performancePointsForSecureH264 : systemInfo.performancePointsForH264;
		}
		else if ("video/hevc".equalsIgnoreCase(mimeType)) {
			ppoints = secureRequired ? systemInfo.performancePointsForSecureHEVC : systemInfo.performancePointsForHEVC;
		}
		else {
			throw new IllegalArgumentException();
		}

		return ppoints;
	}

	public VODownloadedFragment getDownloadedFragment(int index) {

		Object obj = SqNfMPGDFGDHDZARDDEOUA12303f(index);
		if (obj == null) {
			return null;
		}

		return (VODownloadedFragment)obj;
	}

	/**
	 * Returns the duration of the opened media
	 *
	 */
	public int getDuration() {
		return SqNfMPGDFGDHDZARDDEOUA12300r();
	}

	/**
	 * Gets the experience metrics failures.
	 *
	 */
	public int getExperienceMetricsFail() throws UnsupportedOperationException {
		return SqNfMPGDFGDHDZARDDEOUA12302n();
	}

	/**
	 * Gets the experience metrics successes.
	 *
	 */
	public int getExperienceMetricsSuccess() throws UnsupportedOperationException {
		return SqNfMPGDFGDHDZARDDEOUA12302m();
	}

	/**
	 * Returns the 360 instance .
	 *
	 */
	public VOFlat360Manager getFlat360Manager() {

		if (flat360Manager == null) {
			flat360Manager = new VOFlat360Manager(this);
		}
		
		flat360Manager.setPlayer(this);

		return flat360Manager;
	}

	/**
	 * Returns the frame of the current media at a given time.
	 *
	 */
	public Bitmap getFrameAt(int positionMs) {

		Bitmap bmp = null;

		if (eventDispatcher != null) {
			return eventDispatcher.getThumbnail(positionMs);
		}

		int width = SqNfMPGDFGDHDZARDDEOUA123014();
		int height = SqNfMPGDFGDHDZARDDEOUA123016();

		if (width > 0 && height > 0) {
			bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

			ShortBuffer shortBuffer = ByteBuffer.allocateDirect(width * height * 2).asShortBuffer();
			shortBuffer.position(0);
			SqNfMPGDFGDHDZARDDEOUA123018(shortBuffer, width, height,positionMs);
			shortBuffer.position(0);
			bmp.copyPixelsFromBuffer(shortBuffer);
		}

		return bmp;
	}

	/**
	 * Gets the bitrate of the alternate stream.
	 *
	 */
	public int getHttpStreamingAlternateBitrate() {
		int bitrate = SqNfMPGDFGDHDZARDDEOUA12301e();

		return bitrate;
	}

	/**
	 * Gets the bitrate of the current stream fetched.
	 *
	 */
	public int getHttpStreamingCurrentBitrate() {		
		int bitrate = SqNfMPGDFGDHDZARDDEOUA12301c();

		return bitrate;
	}

	/**
	 * Gets the http streaming media id3 metadata.
	 *
	 */
	public ByteBuffer getHttpStreamingMetadataId3() {
		int size = SqNfMPGDFGDHDZARDDEOUA123029Size();
		ByteBuffer buffer = null;

		if (size > 0) {
			buffer = ByteBuffer.allocateDirect(size);
			if (buffer != null) {
				SqNfMPGDFGDHDZARDDEOUA123029(buffer, size);
			}
		}

		return buffer;
	}

	/**
	 * Gets the seekable range of the currently opened media source.
	 *
	 */
	public int[] getHttpStreamingSeekableRange() {
		int[] range = Arrays.copyOfRange(getHttpStreamingSeekableRangeExtended(), 0, 2);
		return range;
	}

	protected int[] getHttpStreamingSeekableRangeExtended() {		
		int[] range = SqNfMPGDFGDHDZARDDEOUA12302e();

		if ((range == null) || (-1 == range[0])) {
			range = new int[3];
			range[0] = 0;
			range[1] = range[2] = getDuration();
		}

		return range;
	}

    static final int NOTIFICATION_PREPARE = 11001;

    static final int NOTIFICATION_START = 11002;

    private static final String DEMO_VERSION_IDENTIFIER = "demo_";

    private static final String PROPERTY_AFT_SUCCESS_BUFFER = "SUCCESS_BUFFER";

    private static final String PROPERTY_AFT_FAILIURE_BUFFER = "FAIL_BUFFER";

    private static int maxSubtitleFiles = 10;

    private int lastBuffer = -1;

    private int lastStatIndex = -1;

    private int bufferStartIndex = -1;

    private int audioTrackIndex = -1;

    private int httpStreamingMinimumBitrate = -1;

    private int savedFirstStat = -1;

    private int codecType = -1;

    private InternalState playerState = InternalState.CREATED;

    private final Object prepareLock = new Object();

    private boolean drmSessionActive = false;

    private boolean isNetworkAvailable = false;

    private int audioStreamType = 0;

    private boolean looping = false;

    private boolean httpStreamingEventPlaylist = false;

    private String adResponseXml = null;

    private int adIndex = 0;
    private boolean adStarted = false;
    private int adStartCount = 0;

    private int adCount = 0;

    private String adTitle = null;

    private String adClickUrl = null;

    private String cookie = null;

    private String adTrackingUrl = null;

    private VOAdBannerManager adBannerManager = null;

    private boolean isReceiverRegistered = false;

    VOPlaybackSessionReport getNonFilteredPlaybackSessionReport() {
        if (SqNfMPGDFGDHDZARDDEOUA12302o() == false) {
            return null;
        }

        return sessionReport;
    }

    public VOPerformancePoint[] getPerformancePoints(String mediaType, boolean forProtectedVideoPathOnly) {
        VOPerformancePoint[] result = null;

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

    public VOPlaybackSessionReport getPlaybackSessionReport() {

        if (SqNfMPGDFGDHDZARDDEOUA12302o() == false) {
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
        // CASTING is reported only through isCasting(). SqNfMPGDFGDHDZARDDEOUA12304c() must return an index
        // within PlayerState, since values() is indexed directly.
        return PlayerState.values()[SqNfMPGDFGDHDZARDDEOUA12304c()];
    }

    public String getStreamURL() {
        SqNfMPGDFGDHDZARDDEOUA123006();
        return VOPlayer.this.mStreamURL;
    }

    public String getStreamUri() {
        return dataSource;
    }

    public VOSubtitle getSubtitle(int filePosition) throws UnsupportedEncodingException {
        VOSubtitle outSubtitle = new VOSubtitle("emptySub");
        boolean subAvailable = SqNfMPGDFGDHDZARDDEOUA12300e(outSubtitle, filePosition);
        if (!subAvailable) {
            return null;
        }
        lastStatIndex = outSubtitle.getFormat();
        switch (lastStatIndex){
            case 0:
            case 1: {
                boolean utf8Compatible = true;
                if (sCurrentCharset.equals("UTF-8")) {
                    String utfTmp = new String(outSubtitle.getRAWText(), "UTF-8");
                    if (utfTmp.getBytes().length != outSubtitle.getRAWText().length) {
                        utf8Compatible = false;
                    }
                }
                if (utf8Compatible) {
                    outSubtitle.setText(outSubtitle.getRAWText(), sCurrentCharset);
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
        return (VOSubtitleTrack[]) SqNfMPGDFGDHDZARDDEOUA12300eTracks();
    }

    public int getVideoExperienceMode() throws UnsupportedOperationException {
        return SqNfMPGDFGDHDZARDDEOUA123025();
    }

    public int getVideoHeight() {
        return SqNfMPGDFGDHDZARDDEOUA123016();
    }

    public int getVideoWidth() {
        return SqNfMPGDFGDHDZARDDEOUA123014();
    }

    public boolean isCasting() {
        try {
            Class.forName("com.google.android.gms.cast.Cast");
        } catch (Exception e) {
            return false;
        }
        return CastPlaybackController.isSessionActive();
    }

    public boolean isHttpStreamingAlternateAudioOnly() {
        return SqNfMPGDFGDHDZARDDEOUA12300w();
    }

    public boolean isLooping() {
        return SqNfMPGDFGDHDZARDDEOUA12301f();
    }

    public boolean isPlaying() {
        if (castSession != null && isCasting()) {
            return CastPlaybackController.isCastPlaying();
        }
        return SqNfMPGDFGDHDZARDDEOUA12300n();
    }

    public boolean isPrimaryContentPlaying() {
        return SqNfMPGDFGDHDZARDDEOUA123027();
    }

    public VOSubtitleFile openSubtitleFile(String filePath) throws IOException,
            UnsupportedOperationException {
        clearSubtitles();
        int freeIndex = -1;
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

        SqNfMPGDFGDHDZARDDEOUA12300h(filePath, addedFile.getFileId());

        // select the first track of subtitle type 1
        lastStatIndex = -1;
        sCurrentCharset  = sCp1252Charset;
        VOSubtitleTrack[] subTracks = getSubtitleTracks();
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
            CastPlaybackController.pausePlayback();
        } else {
            SqNfMPGDFGDHDZARDDEOUA12300m();
        }

    }

    /**
     * Blocks until preparation has ended, so a call on the main looper is refused. An interrupt
     * ends the wait early and is swallowed.
     */
    public void prepare() throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException();
        }

        prepareAsync();

        try {
            synchronized (prepareLock) {
                while (InternalState.PREOPENING == playerState || InternalState.OPENING == playerState) {
                    prepareLock.wait(100);
                }
            }
        } catch (InterruptedException ex) {
        }
    }

    public void prepareAsync() {

        Map<String, String> params = new HashMap();
        try {
            params.put("Url", dataSource);
            params.put("DrmType", drmType.toString());
            params.put("LA_URL", altUrl);
            params.put("LicenseData", secondaryUrl);
        } catch (Exception e) {
            params.put("params", "error to retreive them...");
        }

        VOCrashReporter.logEvent(logTag, "prepareAsync", params);

        if (dataSource == null) {
            throw new IllegalStateException("No data source set");
        }

        final String intenalVersion = retrieveSdkInternalVersion(appContext);
        
        if (intenalVersion != null && intenalVersion.contains(DEMO_VERSION_IDENTIFIER)) {
            demoMode = true;
            if (surfaceView != null && demoMode) {
                surfaceView.enableDemoMode();
            }
        }

        activePlayers.remove(this);
        activePlayers.add(this);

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

            setHttpStreamingTypicalBitrate(bufferStartIndex);

            setHttpStreamingMinimumBitrate(httpStreamingMinimumBitrate);

            setHttpStreamingMaximumBitrate(audioTrackIndex);

            setAdaptiveBitrate(adaptiveBitrate);

            setProxyParameters(adResponseXml, adIndex, ProxyType.values()[adCount], adTitle,
                    adClickUrl);

            setCookie(cookie);

            setUserAgent(adTrackingUrl);

            setDrmUrl(drmSessionKey);

            setLicenseUrl(licenseUrl);

            setDrmType(drmType);

            setTertiaryUrl(tertiaryUrl);

            setAltUrl(altUrl);

            setLicenseCookies(contentKeys);

            setLicenseCustomHeaders(contentIds);

            setSecondaryUrl(secondaryUrl);

            isNetworkAvailable = false;
        }
        
        setAdaptiveBitrate(adaptiveBitrate);

        setProxyParameters(adResponseXml, adIndex, ProxyType.values()[adCount], adTitle,
                adClickUrl);

        if (eventHandler != null) {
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
            eventListener.removeListener(eventHandler);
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
        try {
            firstStatCurrent = SqNfMPGDFGDHDZARDDEOUA12302m();
            secondStatCurrent = SqNfMPGDFGDHDZARDDEOUA12302n();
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
        lastBuffer = sharedPref.getInt(PROPERTY_AFT_SUCCESS_BUFFER, -2);
        failBuffer = sharedPref.getInt(PROPERTY_AFT_FAILIURE_BUFFER, -2);
        
        if ((-1 != firstStatCurrent || -1 != secondStatCurrent) && (firstStatCurrent != 0 || secondStatCurrent != 0)){
            if (lastBuffer != firstStatCurrent || failBuffer != secondStatCurrent) {
                VOSystemInfoRetriever.retrieve();
                String userAgentString = buildUserAgent(appContext);
                VOFragmentationManager.sendExperienceReport(appContext, userAgentString, secondStatCurrent, firstStatCurrent);
            }
        }
        
        clearSubtitles();
        SqNfMPGDFGDHDZARDDEOUA12300s();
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
        	((CastPlaybackController)castSession).detachSessionListener();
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
        released = true;

        cancelRetryTask();

        if (isCasting()) {
            CastPlaybackController.stopPlayback();
        }

        if (adBannerManager != null) {
            adBannerManager.reset();
            adBannerManager = null;
        }

        if (eventListener != null) {
            eventListener.removeListener(eventHandler);
            eventListener = null;
        }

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
        while ((InternalState.PREOPENING == playerState) && (delay < 1000)) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            } 
            delay += 50;
        }

        clearSubtitles();
        completed = false;

        // reset internal state
        released = false;
        isMuted = false;

        setKeepScreenOn(false);

        alternateInfos = null;
        castContentId = null;

        savedFirstStat = SqNfMPGDFGDHDZARDDEOUA12302m();
        codecType = SqNfMPGDFGDHDZARDDEOUA12302n();
        SqNfMPGDFGDHDZARDDEOUA12300t();
        
        subtitleFiles = null;
        cancelRetryTask();
                
        if (autoPlay) {
            SqNfMPGDFGDHDZARDDEOUA12300b();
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
        VOPlayer.this.secondaryUrl = null;
        VOPlayer.this.tertiaryUrl = null;
        VOPlayer.this.drmSessionKey = null;
        VOPlayer.this.licenseUrl = null;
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
            SqNfMPGDFGDHDZARDDEOUA12301m(currentUrl);
        }

        if (VOPlayer.libraryPath != null) {
            SqNfMPGDFGDHDZARDDEOUA12301n(VOPlayer.libraryPath);
        }

        SqNfMPGDFGDHDZARDDEOUA12302v(appContext, VOPlayer.libraryPath, DrmAgent.useAndroidXDependency());

        SqNfMPGDFGDHDZARDDEOUA12301q("lib" + VOLibraryLoader.getLibraryBaseName() + ".so");
        SqNfMPGDFGDHDZARDDEOUA12301r(appContext.getPackageName());

        if (!VOPlatformAnalyzer.isMultithreadDecodingSupported()) {
            forceMultithreadDecoding(false);
        }
		initializeAgent(appContext);

        VOLogger.setForceMinPriority(false);
        if (SqNfMPGDFGDHDZARDDEOUA12301s(logLevel)) {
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

    public void seekTo(int position, int increment) {
        buffering = true;
        if (isCasting()) {
            CastPlaybackController.seekTo(position);
        } else {
            int rawPosition = position;
            if (eventDispatcher != null && (eventDispatcher.getState() == ScrubbingManager.ManagerState.AVAILABLE || eventDispatcher.getState() == ScrubbingManager.ManagerState.COMPLETE)) {
                int lastPosition = eventDispatcher.takeLastPosition();
                if (lastPosition != 0) {
                    rawPosition = lastPosition;
                }
                increment = 1;
            }
            SqNfMPGDFGDHDZARDDEOUA12300c(rawPosition, increment);
        }

    }
    
    public void setAdSeekToAllowed(boolean allowed) {
        SqNfMPGDFGDHDZARDDEOUA12303g(allowed);
    }

    public int setAlternateByIndex(int alternateIndex) throws UnsupportedOperationException {
        return SqNfMPGDFGDHDZARDDEOUA123020(alternateIndex);
    }

    public void setAudioBoosterMode(int targetVolume) throws UnsupportedOperationException {
        final boolean enabled;
        final int value;

        if (-1 == targetVolume) {
            enabled = false;
            value = 0;
        } else {
            enabled = true;
            value = targetVolume;
        }

        SqNfMPGDFGDHDZARDDEOUA123038(1, enabled, value);
    }

    public void setAudioStreamType(int kind) {
        audioStreamType = kind;
        SqNfMPGDFGDHDZARDDEOUA12300u(kind);
    }

    public int setAudioTrack(String name) throws UnsupportedOperationException {
        int state = 0;
        
        castContentId  = name;

        if (name != null) {
            if (isCasting()) {
                state = ((CastPlaybackController)castSession).getAudioTrackIndex(name);
            } else {
            	state = SqNfMPGDFGDHDZARDDEOUA12301y(name);

            }
        }
        else {
        	state = -1;
        }
        
        return state;
    }
    private long alternateDeadline = 0;

    private String adErrorUrl = null;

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
     * Sets the cast channel name for a VOCCast session.
     *
     * @param channelName Channel name to associate with play session
     */
    public void setCastChannelName(String channelName) {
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

    public void setCastMetadata(Object castMetadata) {
        if (this.castSession != null) {
            ((CastPlaybackController) this.castSession).setMetadata2(castMetadata);
        }
    }

    /**
     * Set chromecast media (for ie HLS ) when media changes later
     */

    public void setChromeCastAlternateParameters(String contentUrl, String contentType, DrmAgent.EDrmType drmType, String[] keys, String drmServer) {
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
        boolean wasDisableMaxPlayableHeight = disableMaxPlayableHeight;
        disableMaxPlayableHeight = false;
        if (customMode != null) {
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
        VOCrashReporter.logEvent(logTag, "setDataSource: " + path);
        if (path == null) {
            throw new IllegalArgumentException("Invalid file path or URL: cannot be null");
        }
        if (path.isEmpty()) {
            throw new IllegalArgumentException("Invalid file path or URL: must not be empty");
        }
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
        if ((this.bufferStartIndex > this.audioTrackIndex) && (this.audioTrackIndex >= 0) && (this.bufferStartIndex >= 0)) {
            this.bufferStartIndex = this.audioTrackIndex;
            SqNfMPGDFGDHDZARDDEOUA123019(this.bufferStartIndex);
        }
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
        nativeMP_setHttpStreamingOutputHttpHeaderFiltering(httpHeaderFileType.ordinal(), filterString);
    }

    /**
     * Sets the initial bandwidth used by the HTTP streaming algorithm.
     * The algorithm will start to select a bitrate corresponding to the initial bandwidth.
     *
     * @param rate the bitrate, in bps (bit per second)
     */
    public void setHttpStreamingTypicalBitrate(int rate) {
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
            points = Arrays.copyOf(performancePoints, performancePoints.length);

            //Sort the performance points using the computing power.
            Arrays.sort(points, new Comparator<VOPerformancePoint>() {
                public int compare(VOPerformancePoint p1, VOPerformancePoint p2) {
                    if (p1 == null || p2 == null)
                        throw new NullPointerException();
                    int r1 = (p1.getWidth() + 15) / 16 * ((p1.getHeight() + 15) / 16) * p1.getFrameRate();
                    int r2 = (p2.getWidth() + 15) / 16 * ((p2.getHeight() + 15) / 16) * p2.getFrameRate();
                    return r1 - r2;
                }
            });
        }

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
        this.isSeeking = audioPlat;
    }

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

        clearSubtitles();

        castContentName = languageCode;

        if (isCasting()) {
            result = ((CastPlaybackController) this.castSession).getSubtitleTrackIndex(languageCode);
        } else {
            if (1 != subtitleType) {
                subtitleFiles = null;
            }

            result = SqNfMPGDFGDHDZARDDEOUA12300g(languageCode, subtitleType);
            if (0 == result) {
                hasSubtitleFiles = true;
                postSurfaceUpdate();
                if (1 == subtitleType) {
                    sCurrentCharset = sCp1252Charset;
                    if (languageCode != null) {
                        for (int i = 0; i < LANGUAGE_CODES.length; i++) {
                            if (LANGUAGE_CODES[i].toLowerCase(Locale.getDefault()).equals(languageCode.toLowerCase(Locale.getDefault()))) {
                                sCurrentCharset = LANGUAGE_CHARSETS[i];
                                break;
                            }
                        }
                    }
                } else {
                    if (2 == subtitleType) {
                        sCurrentCharset = sUtf16LeCharset;
                    } else if (3 == subtitleType)  {
                        sCurrentCharset = sUtf8Charset;
                    } else if (6 == subtitleType) {
                        sCurrentCharset = sDefaultUtf8Charset;
                    } else {
                        sCurrentCharset = sCp1252Charset;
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
        if (!mute) {
            if (isCasting()) {
                ((CastPlaybackController) this.castSession).disableSubtitles();
            }
            clearSubtitles();
        }
        SqNfMPGDFGDHDZARDDEOUA12300j(mute, -1);
    }

    public void setTIFVideoOverlayView(VOTIFVideoOverlayView videoOverlayView) {
        eventHandler2 = new PlayerHandler(new WeakReference<>(this));
        overlayView = videoOverlayView;
    }

    public void setTIFVideoSurface(Surface surface) {
        codecForced = true;
        mSurface = surface;

        systemInfo.codecTypeForce = 7;
        systemInfo.codecTypeException = 7;

        SqNfMPGDFGDHDZARDDEOUA123007(systemInfo);
        nativeMP_signalTIFMode();
    }

    public void setThumbnailUrl(String url, ScrubbingSpriteInfo spriteInfo) {
        setThumbnailUrl(url, spriteInfo, null);
    }

    public void setThumbnailUrl(String url, ScrubbingSpriteInfo spriteInfo, ScrubbingConfiguration scrubbingConfiguration) {
        ensureSdkInitialized(appContext);

        if (mSDKScrubbingIsEnableStatic) {
            if (eventDispatcher == null) {
                if (playerState == InternalState.PREPARED
                        || playerState == InternalState.PLAYING
                        || playerState == InternalState.PAUSED
                        || playerState == InternalState.BUFFERING
                        || playerState == InternalState.STOPPED) {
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
        allowFallback = bOn;
    }
	private boolean isSeeking            = false;

	/** used for playerState */
	public enum PlayerState
	{
		IDLE,
		INITIALIZED,
		PREPARING,
		PREPARED,
		PLAYING,
		PLAYBACK_COMPLETE,			// playback completed when playing
		PAUSED,
		ERROR,
		RELEASED,
		CASTING
	}

	/** Internal state of the player */
	private enum InternalState
	{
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
	private String castContentId = null;
	private String castContentName = null;
	
	/**
	 * Sets the video experience
	 * @param ve video experience (0 to 2)
	 * @param bandwidthRatio bandwidth ratio (0 to 100)
	 * @throws UnsupportedOperationException 
	 *
	 */
	public void setVideoExperienceConfig(int ve, int bandwidthRatio) throws UnsupportedOperationException
	{
		if (((ve == 0)||(ve == 1)||(ve == 2))&&((bandwidthRatio >= 0)&&(bandwidthRatio <= 100)))
			SqNfMPGDFGDHDZARDDEOUA123023((ve<<8) | bandwidthRatio);
	}

	/**
	 * Sets the video experience mode
	 * @param mode video experience mode (0 to 2)
	 * @throws UnsupportedOperationException 
	 * 
	 */
	public void setVideoExperienceMode(int mode) throws UnsupportedOperationException {
		if ((mode == 0)||(mode == 1)||(mode == 2))
			SqNfMPGDFGDHDZARDDEOUA123024(mode);
	}

	/*
	 * Links the player to the given video view
	 * @param view the view to render into, null to detach
	 */
	public void setVideoView(VOSurfaceView view) 
	{
		eventHandler2 = new PlayerHandler(new WeakReference<VOPlayer>(this));

		updateSurface(view, 0);

		if (null == view)
			applyFingerprint(null);

		if (adBannerManager != null)
			adBannerManager.setVideoView(view);
		
		postSurfaceUpdate();
	}
	
	/**
	 * Set the VMAP auto refresh flag parameters
	 * @param vmapAutoRefresh true to autorefresh vmap adRequest
	 * @param vmapAutoRefreshPeriod defines auto refresh period (if vmapAutoRefresh is true) 
	 * <ul>
	 * <li>-1 => Defines auto refresh period from VMAP request (default, is used if vmapAutoRefreshPeriod is not set).</li>
	 * <li>>0 => Auto refresh period (in seconds) if vmapAutoRefresh is set to true.</li>
	 * </ul>
	 */
	public void setVmapAutoRefresh(boolean vmapAutoRefresh, int vmapAutoRefreshPeriod) {
		if (adRequestOptions != null) {
			adRequestOptions.vmapAutoRefresh = vmapAutoRefresh;
			if (true == vmapAutoRefresh)
				adRequestOptions.vmapAutoRefreshPeriod = vmapAutoRefreshPeriod;
			else
				adRequestOptions.vmapAutoRefreshPeriod = -1;
		}
	}
	
	/**
	 * Sets the player's audio volume in same scale as setStreamVolume.
	 * Player will always use maximum framework master volume, and set its volume indirectly using setStreamVolume.
	 * @param leftVolume left volume value, averaged with the right one
	 * @param rightVolume right volume value, averaged with the left one
	 * @see android.media.AudioManager#getStreamMaxVolume
	 */
	public void setVolume(float leftVolume, float rightVolume) {
		this.mediaPlayer.setVolume(1,1); /* Player always using maximum framework master volume*/
		if (audioManager != null) {
			int scaledVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * ((int)(( leftVolume + rightVolume) * 100 ) / 2) / 100;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, scaledVolume, 0 );
		}
	}

	/**
	 * Sets the wake lock mode of the player.
	 * @param context   the Context to use
	 * @param mode      the power/wake mode to set
	 * @see android.os.PowerManager
	 */
	public void setWakeMode(Context context, int mode) {
		boolean washeld = false;
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				washeld = true;
				wakeLock.release();
			}
			wakeLock = null;
		}

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(mode|PowerManager.ON_AFTER_RELEASE, VOPlayer.class.getName());
		wakeLock.setReferenceCounted(false);
		if (washeld)
			wakeLock.acquire();
	}

	/**
	 * Signals the player if it is running in full screen.
	 * @param b true, if player is running in full screen
	 */
	// This method should be called when full screen state is changed.
	public void signalFullScreen(boolean b) {
		SqNfMPGDFGDHDZARDDEOUA12302z(b);
	}

	/**
	 * Stops current playing media and opens the next media in the playlist
	 */
	public void skipMedia() {
		SqNfMPGDFGDHDZARDDEOUA12302x();
	}

	/**
	 * Starts the playing.
	 */
	public void start() {
		VOCrashReporter.logEvent(logTag, "Start");
		setKeepScreenOn(true);

		if (isCasting()) {		
			((CastPlaybackController)castSession).load(0.0, (VOAudioTrack[])SqNfMPGDFGDHDZARDDEOUA12301x(), castContentId, (VOSubtitleTrack[])SqNfMPGDFGDHDZARDDEOUA12300eTracks(),  castContentName, this.getDuration()==0, getHttpStreamingSeekableRange());
		}
		else {
			SqNfMPGDFGDHDZARDDEOUA123009();
			if (systemInfo.isTV && autoPauseIfHdmiUnplugged && !adSession.isHdmiPlugged()) {
				SqNfMPGDFGDHDZARDDEOUA12300m();
				isReceiverRegistered = true;
			}
			if (sessionReport != null) {   
				sessionReport.startSession();
			}
		}
	}

	/**
	 * Starts the playing at a given position and waits until playback is started
	 * @param timeMSec the offset in milliseconds from the start to seek to. Positive value only.
	 */
	public void startAt(double timeMSec) {
		startAt(timeMSec, 0);
	}
	
	public void startAt(double timeMSec, int backward) {
		setKeepScreenOn(true);

		if (isCasting()) {		
			((CastPlaybackController)castSession).load(timeMSec, (VOAudioTrack[])SqNfMPGDFGDHDZARDDEOUA12301x(), castContentId, (VOSubtitleTrack[])SqNfMPGDFGDHDZARDDEOUA12300eTracks(),  castContentName, this.getDuration()==0, getHttpStreamingSeekableRange());
			return;
		}

		if (sessionReport != null)
		{
			sessionReport.startSession();
		}

		SqNfMPGDFGDHDZARDDEOUA123009At(timeMSec, backward);
		if (systemInfo.isTV && autoPauseIfHdmiUnplugged && !adSession.isHdmiPlugged()) {
			SqNfMPGDFGDHDZARDDEOUA12300m();
			isReceiverRegistered = true;
		}
	}

	/**
	 * Stops playing and resets the native player.
	 */
	public void stop() {
		released = true;
		
		cancelRetryTask();
		if(null != eventHandler) {
			/* If one of these events is still pending, the state goes back to 'created' */
			if(eventHandler.hasMessages(11001))
				playerState = InternalState.CREATED;
			
			if(eventHandler.hasMessages(11002))
				playerState = InternalState.CREATED;
			if(eventHandler.hasMessages(1))
				playerState = InternalState.CREATED;
			eventHandler.removeCallbacksAndMessages(null);
		}
		int retryCount = 1000 / 50; /*To avoid below loop spinning forever*/
		while ((InternalState.PREOPENING == playerState) && (retryCount != 0)) {
			try{
				retryCount -= 1;
				Thread.sleep(50); /*Sleep before next check*/
			}catch(InterruptedException e) {}
		}
		clearSubtitles();
		
		released = false;		
		savedFirstStat = SqNfMPGDFGDHDZARDDEOUA12302m();
		codecType = SqNfMPGDFGDHDZARDDEOUA12302n();
		setKeepScreenOn(false);

		SqNfMPGDFGDHDZARDDEOUA12300t();
		
		subtitleFiles = null;
		
		cancelRetryTask();
		updateSurface(null, 0);

		// Once the stop is done, the url and the native library settings are passed again
		if (null != currentUrl) {
			SqNfMPGDFGDHDZARDDEOUA12301m(currentUrl);
		}
		if (null != libraryPath) {
			SqNfMPGDFGDHDZARDDEOUA12301n(libraryPath);
			SqNfMPGDFGDHDZARDDEOUA12302v(appContext,libraryPath, DrmAgent.useAndroidXDependency());
		}
		SqNfMPGDFGDHDZARDDEOUA12301q("lib" + VOLibraryLoader.getNativeLibraryName() + ".so");
		SqNfMPGDFGDHDZARDDEOUA12301r(appContext.getPackageName());

		// Restore the seeking mode
		SqNfMPGDFGDHDZARDDEOUA12303b(isSeeking);

		isNetworkAvailable = true;
	}

	/**
	 * Returns the url contained in the current VAST ad.
	 * @return the url
	 */
	public String vastClickThrough() {
		SqNfMPGDFGDHDZARDDEOUA12302y();
		return mClickThroughURL;
	}
	
	/** Forwards Choreographer frame ticks to the registered event handlers */
	private static final class FrameDispatcher implements Handler.Callback, Choreographer.FrameCallback {

		private static final FrameDispatcher instance = new FrameDispatcher();

		public volatile long frameTimeNanos = 0;

		private final HandlerThread frameThread;
		private final Handler frameHandler;

		private Choreographer choreographer = null;
		private int refCount = 0;

		private FrameDispatcher() {
			if (16 <= VOUtils.SDK_INT) {
				this.frameThread = new HandlerThread("ChoreographerOwner:Handler");
				this.frameThread.start();

				this.frameHandler = new Handler(this.frameThread.getLooper(), this);
				this.frameHandler.sendEmptyMessage(0);
			} else {
				this.frameThread = null;
				this.frameHandler = null;
			}
		}

		private static CopyOnWriteArraySet<EventHandler> listeners = new CopyOnWriteArraySet<EventHandler>();

		protected final void removeListener(EventHandler listener) {
			if (16 <= VOUtils.SDK_INT) {
				listeners.remove(listener);
				this.frameHandler.sendEmptyMessage(2);
			}
		}

		@Override
		public final void doFrame(long frameTimeNanos) {
			this.frameTimeNanos = frameTimeNanos;
			for (EventHandler eh : listeners) {
				if (eh != null) {
					eh.sendMessage(eh.obtainMessage(11003));
				}
			}

			this.choreographer.removeFrameCallback(this);
			this.choreographer.postFrameCallbackDelayed(this, 500);
		}

		@Override
		public final boolean handleMessage(Message message) {
			switch (message.what) {
				case 0: { // Create the Choreographer
					this.choreographer = Choreographer.getInstance();
					return true;
				}

				case 1: { // AddListener
					++this.refCount;
					if (this.refCount == 1) {
						this.choreographer.postFrameCallback(this);
					}
					return true;
				}

				case 2: { // RemoveListener
					--this.refCount;
					if (this.refCount == 0) {
						this.choreographer.removeFrameCallback(this);
						this.frameTimeNanos = 0;
					}
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Defines options sent with vast/vmap ad requests
	 *
	 */
	public static class AdRequestOptions
	{
		public boolean nonLinearClosable = false;
		public int nonLinearDurationOverride = -1;
		public boolean vmapAutoRefresh  = false;
		public int vmapAutoRefreshPeriod = -1;
	}
	
	/**
	 * Defines the ad type to be fetched
	 *
	 */
	public static enum AdRequestType
	{
		AD_REQUEST_VAST_URI,
		AD_REQUEST_VAST_BUFFER,
		AD_REQUEST_VMAP_URI,
		AD_REQUEST_VMAP_BUFFER,
	}

	public static class AdBannerParameters
	{
		public boolean visibility = false;
		public boolean closable = false;
		public int duration = -1;
		public String requestURL = null;

		OnAdBannerEventListener eventListener = null;

		public void setOnAdBannerEventListener(OnAdBannerEventListener listener) {
			this.eventListener = listener;
		}

		public void removeOnAdBannerEventListener(OnAdBannerEventListener listener) {
			this.eventListener = null;
		}

		public enum AdBannerEventType {
			AD_BANNER_EVENT_CHANGED,
			AD_BANNER_EVENT_CLICKED,
			AD_BANNER_EVENT_REPORTED,
			AD_BANNER_EVENT_DIMENSIONS_CHANGED
		}

		/**
		 * Interface definition for callback to be invoked when ad banner event occurs
		 */
		public interface OnAdBannerEventListener {
			/**
			 * Define what to do when ad banner event occurs.
			 * This method is called with specific event when it occurs.
			 * @param type The type of event which occurred
			 * @param obj The event object. Content depends on the type of event.
			 */
			void onAdBannerEvent(AdBannerEventType type, Object obj);
		}
	}

	/**
	 * On demand machine limitation configuration parameters
	 *
	 */
	public static class AbrControls
	{
		/** Limit Maximum ABR on Demand buffer level magic key*/
		public int m_iMaxBufferValue;
		/** Latency (in number of played chunks plus 1) magic key*/
		public int m_iLatencyValue;
		/** Disable HLSv4 ABR audio only renditions magic key*/
		public boolean m_bDisableHlsv4AudioOnly;
		
		/** Maximum Buffer level maximum value*/
		public static final int ABR_CONTROLS_MAX_BUFFER_LEVEL_MAX = 300;
		/** Maximum Buffer level minimum value*/
		public static final int ABR_CONTROLS_MAX_BUFFER_LEVEL_MIN = 20;
		
		public AbrControls()
		{
			m_iMaxBufferValue = -1;
			m_iLatencyValue = -1;
			m_bDisableHlsv4AudioOnly = false;
		}
	}

	/**
	 * Custom mode keys and values
	 *
	 */
	public static class CustomMode
	{
		public static final String ADAPTIVE_BITRATE_SENSITIVITY = "AdaptiveBitrateSensitivity";
		public static final String AD_BANNER_MODE = "AdBanner";
		public static final int ALTERNATE = 1;
		public static final String ALTERNATIVE_MEDIACODEC_MODE = "AlternativeMediaCodecTime";
		public static final String API_MODE_FOR_HTTP_STREAMING_LIVESEEK = "APIModeForHLSLiveSeek";
		public static final String AUTO_PAUSE_IF_HDMI_UNPLUGGED = "AutoPauseIfHdmiUnplugged";
		public static final String CODEC_TYPE = "CodecType";
		public static final String CUSTOM_DNS_SERVERS = "CustomDNSServers";
		public static final int DEFAULT = 0;
		public static final String DISABLE_MAX_PLAYABLE_HEIGHT_MODE = "DisableMaxPlayableHeight";
		public static final String DOLBY_AUDIO = "DolbyAudio";
		public static final int ENABLE = 1;
		public static final String FAAS_OFFLINE_MODE = "FaasOfflineMode";
		public static final String FORCE_MSS_UPDATE_MANIFEST_MODE = "SmoothStreamingUpdateManifest";
		public static final String FORCE_TEMPORARY_REDIRECT_AS_PERMANENT = "TemporaryRedirectAsPermanent";
		public static final int HIGH = 2;
		public static final int IPV4 = 1;
		public static final int IPV6 = 2;
		public static final String LIVE_LATENCY = "LiveLatency";
		public static final int LOW = 1;
		public static final String LOW_LATENCY_CMAF = "LowLatencyCMAF";
		public static final String PREFERRED_IP_RESOLVE_TYPE = "PreferredIPResolveType";
		public static final String SCRUBBING_MODE = "ScrubbingMode";
	}
	
	public enum ProxyType{
		PROXY_TYPE_NONE,
		PROXY_TYPE_HTTP,
		PROXY_TYPE_SOCKS_V4,
		PROXY_TYPE_SOCKS_V5,
		PROXY_TYPE_HTTPS,
	}
	
	public static class ScrubbingSpriteInfo {
		/** Public Fields */
		public int mSpriteColums; /*Number of images on the same line*/
		public int mSpriteLines; /*Number of images on the same colum*/
		public int mInterval; /*Time interval between 2 sprite sheet is displayed*/		
	}
	
	public enum BandwidthThreshold
	{
		SCRUBBING_BANDWIDTH_LOW,
		SCRUBBING_BANDWIDTH_MEDIUM,
		SCRUBBING_BANDWIDTH_HIGH,
	}
	
	public enum ThreadPriority
	{
		SCRUBBING_THREAD_LOW,
		SCRUBBING_THREAD_MEDIUM_LOW,
		SCRUBBING_THREAD_MEDIUM,
		SCRUBBING_THREAD_HIGH,
	}

	public static class ScrubbingConfiguration {
		/** Public Fields */
		public HashMap bandwidthThreshold;
		public HashMap threadPriority;
		public boolean isRedirectAsPermanent;
		public long liveStartPosition;
	}

	/** Constant modules identifier used to access the debug log system */
	public enum DebugModule {
		DBG_MODULE_LVMC_AUDIO,
		DBG_MODULE_LVMC_JNI,
		DBG_MODULE_LVMC_VIDEO,
		DBG_MODULE_NET_ENG,
		DBG_MODULE_NET_ENG_AUCB,
		DBG_MODULE_VIDEO_SINK,
		DBG_MODULE_VPS,
		DBG_MODULE_VPS_API,
		DBG_MODULE_VPS_SUB,
		DBG_MODULE_VPSIL,
		DBG_MODULE_VPSIL_CB,
		DBG_MODULE_VPSIL_OTHERS,
		DBG_MODULE_VPSIL_UTILS,
		DBG_MODULE_VIDEO_DECODER,
		DBG_MODULE_VIDEO_PRESENTER,
		DBG_MODULE_VIDEO_RENDERER,
		DBG_MODULE_DRM,
		DBG_MODULE_LVVTB_VIDEO,
		DBG_MODULE_AUDIO_PRESENTER,
		/** QPPPROXY MODULE */
		DBG_MODULE_QPPROXY,
		/** AUDIO SERVICE MODULE */
		DBG_MODULE_AUDIO_SERVICE,
		/** Player generic debugging module*/
		DBG_MODULE_PLAYER_GENERIC,
		DBG_MODULE_OFFLINE_VIEWING,
		DBG_MODULE_SUBTITLE_DECODER,
		DBG_MODULE_SSM, /*Stream Sense Module*/
		DBG_MODULE_VAST,
		DBG_MODULE_VMAP,
		DBG_MODULE_DRM_AGENT,
		DBG_MODULE_PGDL_ENG,
		DBG_MODULE_HTTP_STACK,
		DBG_MODULE_M4TOOL_URI,
		DBG_MODULE_AUDIO_DECODER,
		DBG_MODULE_MSH,
		DBG_MODULE_VMX,
		DBG_MODULE_DEPACK,
		DBG_MODULE_DEMUX,
		DBG_MODULE_SUBTITLE_READER,
		DBG_MODULE_HTTPSTR_READER,
		DBG_MODULE_HSDM,
		DBG_MODULE_M4TOOL_CIRCBUF,
		DBG_MODULE_3GP_READER,
		DBG_MODULE_AUTHENTEC
	}
	
	public static class AdInformation
	{
		/** The ad's identifier */
		public int adId;
		/** The initial size of the ad*/
		public int width;
		public int height;
		/** The expanded size of the ad*/
		public int expandedWidth;
		public int expandedHeight;
		/** Flag informing if the aspect ration has to be kept */
		public boolean maintainAspectRatio;
		/** The mime type of the ad */
		public String mimeType;
		/** The ad URI*/
		public String mediaUri;
		public boolean scalable;
		/** Flag informing if the ad is closable */
		public boolean closable;

		public AdInformation(String mimeType, String mediaUri, int adId, int width, int height, int expandedWidth, int expandedHeight, boolean bMaintainAspectRatio, boolean scalable, boolean bClosable)
        {
            this.adId = adId;
            this.mimeType = mimeType;
            this.mediaUri = mediaUri;
            this.width = width;
            this.height = height;
            this.expandedWidth = expandedWidth;
            this.expandedHeight = expandedHeight;
            this.maintainAspectRatio = bMaintainAspectRatio;
            this.scalable = scalable;
            this.closable = bClosable;
        }
	}

	/**
	 * Interface definition of a callback to be invoked indicating
	 * the video size.
	 */
	public interface OnVideoSizeChangedListener
	{
		/**
		 * Called to indicate the video size.
		 *
		 * @param mp     the MediaPlayer associated with this callback
		 * @param width  width of the video
		 * @param height height of the video
		 */
		void onVideoSizeChanged(VOPlayer mp, int width, int height);
	}

	private MediaCrypto mediaCrypto = null;

	private final class OpenRetryThread extends Thread {
		private OpenRetryThread() {
		}

		OpenRetryThread(byte unused) {
			this();
		}

		@Override
		public final void run() {
			if (VOPlayer.this.needsSurfaceRetry()) {
				if (VOPlayer.this.eventHandler != null) {
					Message message = VOPlayer.this.eventHandler.obtainMessage(11002);
					VOPlayer.this.eventHandler.sendMessage(message);
					return;
				}
			}
			if (VOPlayer.InternalState.PREOPENING == VOPlayer.this.playerState) {
				VOPlayer.this.playerState = VOPlayer.InternalState.CREATED;
			}
		}
	}

	protected final class EventHandler extends Handler {
		private VOPlayer player;
		private String tag = "";

		protected EventHandler(VOPlayer paramVOPlayer, Looper paramLooper, String paramString) {
			super(paramLooper);
			this.player = paramVOPlayer;
			this.tag = paramString;
		}

		public final void handleMessage(Message msg) {
			if (this.player.mNativeContext == 0L) {
				return;
			}
			switch (msg.what) {
			case 0:
				return;
			case 100:
				playerState = InternalState.CREATED;
				synchronized (prepareLock) {
					prepareLock.notify();
				}
				reportSessionTermination(VOPlayer.this, (int) msg.arg1, (int) msg.arg2);
				if (3100 == msg.arg1 && 3112 == msg.arg2
						&& VOPlayer.this.drmType == DrmAgent.EDrmType.DRM_TYPE_WIDEVINE) {
					widevineAgent.resetSession();
				}
				boolean bError = false;
				if (errorListeners != null) {
					Iterator itListener = errorListeners.iterator();
					while (itListener.hasNext()) {
						OnErrorListener listener = (OnErrorListener) itListener.next();
						bError = listener.onError(this.player, (int) msg.arg1, (int) msg.arg2);
					}
				}
				if (completionListeners != null && !bError) {
					Iterator itListener = completionListeners.iterator();
					while (itListener.hasNext()) {
						OnCompletionListener listener = (OnCompletionListener) itListener.next();
						listener.onCompletion(this.player);
					}
				}
				pauseSessionReport(VOPlayer.this); releaseStayAwake(VOPlayer.this);
				return;
			case 1:
				playerState = InternalState.PREPARED;
				requestAudioFocus();
				if (0 < alternateDeadline) {
					alternateInfos = getAlternatesInfo();
					if (alternateInfos != null) {
						alternateBitrateCount = alternateInfos.length;
						markAlternateBitrateIndex(VOPlayer.this);
						int defaultBitrate = getHttpStreamingAlternateBitrate();
						for (int i = 0; i < alternateBitrateCount; i++) {
							if (alternateInfos[i].getBitrate() < defaultBitrate) {
								++alternateBitrateIndex;
							}
						}
					}
				}
				synchronized (prepareLock) {
					prepareLock.notify();
				}
				if (null != castSession && true == ((CastPlaybackController) castSession).isReady()) {
					startAt(((CastPlaybackController) castSession).getState());
					if (!isCasting() && !((CastPlaybackController) castSession).wasPlaying()) {
						pause();
					}
					((CastPlaybackController) castSession).setReady(false);
				} else {
					if (preparedListeners != null) {
						Iterator itPrepare = preparedListeners.iterator();
						while (itPrepare.hasNext()) {
							OnPreparedListener listener = (OnPreparedListener) itPrepare.next();
							listener.onPrepared(this.player);
						}
					}
				}
				if (surfaceView != null) {
					try {
						surfaceView.updateAspectRatio(getAspectRatio());
					} catch (IllegalArgumentException e) {
						// ignored
					} catch (NullPointerException e) {
						// ignored
					}
					surfaceView.updateDisplayMode(displayMode, getVideoWidth(), getVideoHeight());
					updateVideoSize(VOPlayer.this);
				}
				if (overlayView != null) {
					overlayView.updateDisplayMode(displayMode, getVideoWidth(), getVideoHeight());
					overlayView.updateAspectRatio(getAspectRatio());
				}
				return;
			case 3:
				reportBuffering(VOPlayer.this, msg.arg1);
				if (bufferingListeners != null) {
					Iterator itBuffer = bufferingListeners.iterator();
					while (itBuffer.hasNext()) {
						OnBufferingUpdateListener listener = (OnBufferingUpdateListener) itBuffer.next();
						listener.onBufferingUpdate(this.player, (int) msg.arg1);
					}
				}
				return;
			case 4:
				resetBuffering(VOPlayer.this);
				if (seekListeners != null) {
					Iterator itSeek = seekListeners.iterator();
					while (itSeek.hasNext()) {
						OnSeekCompleteListener listener = (OnSeekCompleteListener) itSeek.next();
						listener.onSeekComplete(this.player);
					}
				}
				return;
			case 5:
				if (videoSizeListeners != null) {
					Iterator itVideoSize = videoSizeListeners.iterator();
					while (itVideoSize.hasNext()) {
						OnVideoSizeChangedListener listener = (OnVideoSizeChangedListener) itVideoSize.next();
						listener.onVideoSizeChanged(this.player, (int) msg.arg1, (int) msg.arg2);
					}
				}
				if (surfaceView != null) {
					surfaceView.updateVideoSize((int) msg.arg1, (int) msg.arg2);
				}
				if (overlayView != null) {
					overlayView.updateVideoSize((int) msg.arg1, (int) msg.arg2);
				}
				return;
			case 6:
				if (downloadListeners != null) {
					Iterator itDownload = downloadListeners.iterator();
					while (itDownload.hasNext()) {
						OnDownloadUpdateListener listener = (OnDownloadUpdateListener) itDownload.next();
						listener.onDownloadUpdate(this.player, (int) msg.arg1);
					}
				}
				return;
			case 2:
				playerState = InternalState.STOPPED;
				abandonAudioFocus();
				if (completionListeners != null) {
					Iterator itComplete = completionListeners.iterator();
					while (itComplete.hasNext()) {
						OnCompletionListener listener = (OnCompletionListener) itComplete.next();
						listener.onCompletion(this.player);
					}
				}
				pauseSessionReport(VOPlayer.this); releaseStayAwake(VOPlayer.this);
				return;
			case 11001:
				applyDrmSettings(VOPlayer.this);
				if (InternalState.PREOPENING == playerState) {
					boolean bRetry = false;
					if (16 <= Build.VERSION.SDK_INT) {
						if (null != surfaceView) {
							TextureView textureView = (TextureView) surfaceView.getTextureView();
							if ((!hasOverlayAttached() && (null != textureView))
									|| (!isSurfaceValid() && (null == textureView))) {
								// the surface is not ready yet: retry from a worker thread
								(new VOPlayer.OpenRetryThread((byte) 0)).start();
							} else {
								bRetry = true;
							}
						} else {
							bRetry = true;
						}
					} else {
						bRetry = true;
					}
					if (bRetry) {
						openPlayer(VOPlayer.this);
					}
				}
				return;
			case 11002:
				openPlayer(VOPlayer.this);
				return;
			case 11003:
				SqNfMPGDFGDHDZARDDEOUA123039(lastFrameTime, eventListener.frameTimeNanos);
				return;
			case 11004:
				updateVideoSize(VOPlayer.this);
				return;
			case 12000:
				if (msg.obj != null) {
					this.player.updateSurface((VOSurfaceView) msg.obj, 1);
				}
				return;
			case 12001:
				synchronized (ackLock) {
					ackLock.notify();
				}
				return;
			case 12002:
				SqNfMPGDFGDHDZARDDEOUA12304b();
				if (!isDrmInitialized) {
					updateSurface(surfaceView, 0);
				} else {
					synchronized (drmLock) {
						drmLock.notify();
					}
				}
				return;
			case 200: {
				Message message = msg;
				int arg2 = msg.arg2;
				// leaving this block early skips the local handling but still notifies the listeners
				handled: {
					if (8003 != arg2 && 10001 != arg2 && 10002 != arg2 && 11001 != arg2 && 11002 != arg2) {
						if (1200 == msg.arg1) {
							if (informationListeners != null) {
								Iterator itInfo = informationListeners.iterator();
								while (itInfo.hasNext()) {
									OnInformationListener listener = (OnInformationListener) itInfo.next();
									if (msg.obj != null) {
										listener.onInformation(this.player, (int) msg.arg1, (int) msg.arg2, msg.obj);
									}
								}
							}
						} else if (8008 == arg2) {
							if (informationListeners != null) {
								Iterator itInfo = informationListeners.iterator();
								while (itInfo.hasNext()) {
									OnInformationListener listener = (OnInformationListener) itInfo.next();
									if (msg.obj != null) {
										StateInfo info = new StateInfo(((int[]) msg.obj)[0], ((int[]) msg.obj)[1]);
										listener.onInformation(this.player, (int) msg.arg1, (int) msg.arg2, info);
										if (0 < alternateDeadline) {
											alternateDeadline = System.currentTimeMillis() + (500);
											setRetainSurface(true);
										}
									}
								}
							}
						} else if (8005 == arg2) {
							playerState = InternalState.PLAYING;
							return;
						} else if (2004 == arg2) {
							if (surfaceView != null) {
								int fprintSize = SqNfMPGDFGDHDZARDDEOUA12302bSize();
								if (0 < fprintSize) {
									ByteBuffer fprintBuffer = ByteBuffer.allocateDirect(fprintSize);
									if (null != fprintBuffer) {
										fingerprintData.setBuffer(fprintBuffer, fprintSize);
										if (VOPlayer.this.SqNfMPGDFGDHDZARDDEOUA12302b(fingerprintData)) {
											VOPlayer.this.applyFingerprint(fingerprintData);
										}
									}
								}
							}
							this.player.eventHandler.removeMessages(2004);
							return;
						} else if (2005 == arg2) {
							fingerprintData.setBuffer(null, 0);
							applyFingerprint(null);
							this.player.eventHandler.removeMessages(2005);
							return;
						} else if (3003 == arg2) {
							markCompleted(VOPlayer.this);
							if (0 != drmRetryCount) {
								notifyError(drmRetryCount);
							} else {
								if (DrmAgent.EDrmType.DRM_TYPE_WIDEVINE == drmType) {
									if (VOUtils.SDK_INT < 18) {
										notifyError(3101);
									} else {
										if (null == drmThread) {
											drmThread = new DrmSetupThread();
											drmThread.start();
										} else {
											mediaCrypto = widevineAgent.getMediaCrypto();
											setMediaCrypto(VOPlayer.this, mediaCrypto);
										}
									}
								} else {
									notifyError(3107);
								}
							}
						} else if (1001 == arg2) {
							SqNfMPGDFGDHDZARDDEOUA12303m();
							if (0 < alternateDeadline && alternateDeadline <= System.currentTimeMillis()) {
								alternateDeadline = System.currentTimeMillis() + (500);
								setRetainSurface(true);
							}
						} else if (1002 == arg2) {
							if (0 < alternateDeadline) {
								markAlternateBitrateIndex(VOPlayer.this);
								int defaultBitrate = getHttpStreamingAlternateBitrate();
								for (int i = 0; i < alternateBitrateCount; i++) {
									if (alternateInfos[i].getBitrate() < defaultBitrate) {
										++alternateBitrateIndex;
									}
								}
							}
						} else {
							if ((surfaceView != null || overlayView != null) && subtitlesEnabled) {
								int arg1 = msg.arg1;
								if (2100 == arg1 || 2200 == arg1) {
									// only the latest of these messages is kept for the trick-play handler
									Message pending2100 = Message.obtain(null, 0, 2100, msg.arg2);
									Message pending2200 = Message.obtain(null, 0, 2200, msg.arg2);
									eventHandler2.removeMessages(0, pending2100);
									eventHandler2.removeMessages(0, pending2200);
									message = Message.obtain(null, 0, msg.arg1, msg.arg2);
									eventHandler2.sendMessage(message);
									break handled;
								}
							}
							if (8004 == msg.arg2 && null == eventDispatcher) {
								msg.arg1 = 17000;
								msg.arg2 = 17001;
							} else {
								if (null != surfaceView && (11007 == msg.arg2 || 11008 == msg.arg2)) {
									surfaceView.clearAds();
									if (11007 == msg.arg2 && (null != msg.obj)) {
										surfaceView.showAd((AdInformation) msg.obj);
									}
									if (11008 == msg.arg2 && (null != msg.obj)) {
										int adId = ((AdInformation) msg.obj).adId;
										surfaceView.hideAd(adId);
									}
									break handled;
								}
								if (1010 != msg.arg2 && 1006 != msg.arg2) {
									if (1005 == msg.arg2) {
										if (eventDispatcher != null) {
											// ScrubbingManager keeps no active flag: nothing to switch
										}
									}
								} else {
									if (eventDispatcher != null) {
										// ScrubbingManager keeps no active flag: nothing to switch
									}
								}
							}
						}
					} else {
						codecsType = getCodecsType();
						playedOnce = true;
					}
				}
				if (null != infoListeners) {
					if (1010 != message.arg2 && 1006 != message.arg2) {
						if (3003 != message.arg2 && 1200 != message.arg1 && 8008 != message.arg2) {
							Iterator itInfo = infoListeners.iterator();
							while (itInfo.hasNext()) {
								OnInfoListener listener = (OnInfoListener) itInfo.next();
								listener.onInfo(this.player, (int) message.arg1, (int) message.arg2);
							}
							itInfo = informationListeners.iterator();
							while (itInfo.hasNext()) {
								OnInformationListener listener = (OnInformationListener) itInfo.next();
								listener.onInformation(this.player, (int) message.arg1, (int) message.arg2, null);
							}
						}
					} else {
						// 1006 and 1010 are reported to the listeners as 1013
						Iterator itInfo = infoListeners.iterator();
						while (itInfo.hasNext()) {
							OnInfoListener listener = (OnInfoListener) itInfo.next();
							listener.onInfo(this.player, (int) message.arg1, 1013);
						}
						itInfo = informationListeners.iterator();
						while (itInfo.hasNext()) {
							OnInformationListener listener = (OnInformationListener) itInfo.next();
							listener.onInformation(this.player, (int) message.arg1, 1013, null);
						}
					}
				}
				reportStreamingInfo(VOPlayer.this, (int) message.arg1, (int) message.arg2);
				return;
			}
			default:
				return;
			}
		}
	}

	private static final class PlayerHandler extends Handler {
		WeakReference playerRef;

		public PlayerHandler(WeakReference ref) {
			this.playerRef = ref;
		}

		public final void handleMessage(Message msg) {
			VOPlayer player = (VOPlayer) this.playerRef.get();
			if (null != player) {
				handleSubtitleEvent(player, msg);
			}
		}
	}

	public static class StateInfo {
		public PlayerState oldState = PlayerState.IDLE;
		public PlayerState newState = PlayerState.IDLE;

		public StateInfo(PlayerState paramPlayerState1, PlayerState paramPlayerState2) {
			this.oldState = paramPlayerState1;
			this.newState = paramPlayerState2;
		}

		public StateInfo(int paramInt1, int paramInt2) {
			this.oldState = PlayerState.values()[paramInt1];
			this.newState = PlayerState.values()[paramInt2];
		}
	}

    private boolean playedOnce;

    /** True once the first frame has been shown. */
    boolean isFrameReady() {
        return playedOnce;
    }

    private void requestAudioFocus() {
        if (null != audioManager) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void abandonAudioFocus() {
        if (null != audioManager) {
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * Thread that sets up the Widevine DRM session from the audio/video init data and key ids,
     * fills in the custom license request headers and starts the DRM agent.
     */
    private final class DrmSetupThread extends Thread {

        private boolean cancelled = false;

        private synchronized boolean isCancelled() {
            return cancelled;
        }

        public final synchronized void cancel() {

            cancelled = true;
        }

        @Override
        public final void run() {

            if (isCancelled()) {
                return;
            }

            ByteBuffer audioBytes = readPrimaryNativeData(VOPlayer.this);
            byte[] audioInitData = null;
            if (null != audioBytes) {
                audioInitData = new byte[audioBytes.remaining()];
                audioBytes.get(audioInitData);
            }

            if (isCancelled()) {
                return;
            }

            ByteBuffer videoBytes = readSecondaryNativeData(VOPlayer.this);
            byte[] videoInitData = null;
            if (null != videoBytes) {
                videoInitData = new byte[videoBytes.remaining()];
                videoBytes.get(videoInitData);
            }

            if (isCancelled()) {
                return;
            }

            ByteBuffer msKeyIdBytes = readFirstNativeBlock(VOPlayer.this);
            byte[] msKey = null;
            if (null != msKeyIdBytes) {
                msKey = new byte[msKeyIdBytes.remaining()];
                msKeyIdBytes.get(msKey);
            }

            if (isCancelled()) {
                return;
            }

            ByteBuffer wvKeyIdBytes = readSecondNativeBlock(VOPlayer.this);
            byte[] wvKey = null;
            if (null != wvKeyIdBytes) {
                wvKey = new byte[wvKeyIdBytes.remaining()];
                wvKeyIdBytes.get(wvKey);
            }

            if (isCancelled()) {
                return;
            }

            drmSessionActive = widevineAgent.getSessionState() != DrmSession2.SessionState.UNKNOWN;

            if (null != videoInitData) {
                widevineAgent.setDrmHeader(videoInitData);
                widevineAgent.setTrackType(DrmSession2.TrackType.VIDEO);
            } else if (null != audioInitData) {
                widevineAgent.setDrmHeader(audioInitData);
                widevineAgent.setTrackType(DrmSession2.TrackType.AUDIO);
            }

            byte[] key = (null != wvKey) ? wvKey : msKey;

            if ((null != contentIds) && (null != key)) {

                // the custom headers may need updates
                boolean requestHeaderModified = false;

                for(int i = 0; i < contentIds.length; i++) {

                    String tmp = contentIds[i];

                    // replace the key id placeholder by the key id of the content
                    if( tmp.contains("${KEYID}")) {

                        ByteBuffer keyWrapper = ByteBuffer.wrap(key);
                        long msb = keyWrapper.getLong();
                        long lsb = keyWrapper.getLong();
                        UUID uuid = new UUID(msb, lsb);
                        String keyValue = uuid.toString();
                        tmp = tmp.replace("${KEYID}", keyValue.toUpperCase());

                        requestHeaderModified = true;
                    }

                    // Are there any substr to encode in base 64 ...
                    while(true) {

                        // if no encoding in base 64 was done, stop the iteration
                        boolean noBase64 = true;


                        int base64EndIndex = tmp.lastIndexOf("}#b64");
                        if (base64EndIndex > 0) {

                            int base64StartIndex = tmp.lastIndexOf("#b64{", base64EndIndex);
                            if (base64StartIndex > 0) {

                                base64StartIndex +=5;

                                byte[] tmpOrig = tmp.substring(base64StartIndex,base64EndIndex).getBytes();
                                byte[] tmpB64 =  Base64.encode(tmpOrig, Base64.NO_WRAP);

                                String origBase64 = tmp.substring(base64StartIndex-5, base64EndIndex+5);
                                noBase64 = false;

                                tmp = tmp.replace(origBase64, new String(tmpB64));

                                requestHeaderModified = true;
                            }
                        }


                        if (noBase64) {
                            break;
                        }
                    }

                    if (requestHeaderModified) {
                        contentIds[i] = tmp;
                    }
                }

                // update the custom headers.
                if (requestHeaderModified) {
                    if (null != castSession) {
                        ((CastPlaybackController) castSession).setDefaultCustomHeaders(contentIds);
                    }

                    if (null != widevineAgent) {
                        widevineAgent.setLicenseAcquisitionCustomHeaders(contentIds);
                    }
                }
            }

            DrmEventListener drmEventListener = new DrmEventListener();
            widevineAgent.setOnDrmManagerListener(drmEventListener);
            widevineAgent.setContext(appContext);

            if (isCancelled()) {
                return;
            }

            widevineAgent.start();
        }

        private final class DrmEventListener implements VOWidevineDrmManager.OnDrmManagerListener {

            @Override
            public final void onDrmEvent(int id) {
                switch (id) {
                    case 1:
                        mediaCrypto = widevineAgent.getMediaCrypto();

                        if (null != drmThread && !drmThread.isCancelled()) {
                            if (drmSessionActive) {
                                final Message msg = eventHandler.obtainMessage(200, 3000, 3002, null);
                                eventHandler.sendMessage(msg);
                            } else {
                                setMediaCrypto(VOPlayer.this, mediaCrypto);
                            }
                        }
                        break;
                    case 2:
                        if (null != drmThread && !drmThread.isCancelled()) {
                            notifyError(3102);
                        }
                        break;

                    case 3:
                    {
                        final Message msg = eventHandler.obtainMessage(200, 3000, 3001, null);
                        eventHandler.sendMessage(msg);
                    }
                    break;

                    case 4:
                    {
                        if (!drmSessionActive) {
                            final Message msg = eventHandler.obtainMessage(200, 3000, 3002, null);
                            eventHandler.sendMessage(msg);
                        }
                    }
                        break;

                    case 5:
                        if (null != drmThread && !drmThread.isCancelled()) {
                            notifyError(3109);
                        }
                        break;

                    case 6:
                        if (null != drmThread && !drmThread.isCancelled()) {
                            notifyError(3105);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Thread that notifies the event handler when the session initialization succeeds; otherwise a
     * pending pre-opening falls back to the created state.
     */
    private final class PreopenStartThread extends Thread {

        @Override
        public final void run() {

            if (initializeSession()) {

                if (null != eventHandler) {

                    Message message = eventHandler.obtainMessage(11001);
                    eventHandler.sendMessage(message);

                    return;
                }
            }

            if (InternalState.PREOPENING == playerState)  {

                playerState = InternalState.CREATED;
            }
        }
    }

    private final class WidevineCapabilities {

        private MediaDrm mediaDrm = null;

        /**
         * constructor to be used to access the widevine capabilities of the used device.
         */
        public WidevineCapabilities() {

        }

        /**
         * Method to get the Widevine capabilities of the used device.
         * @return the Widevine security level of the device, or "none" if it is not available
         */
        public final String getWidevineDRMAgentCapabilities() {

            if (VOUtils.SDK_INT >= 18) {
                try {
                    if (null == mediaDrm) {
                        mediaDrm = new MediaDrm(WIDEVINE_UUID);
                    }

                    return mediaDrm.getPropertyString("securityLevel");
                } catch (Exception e) {
                    return "none";
                }
            }
            return "none";
        }
    }

    /**
     * BroadcastReceiver which alerts the player if the HDMI status has changed.
     */
    private static final class ConnectivityReceiver extends BroadcastReceiver {
        Context context = null;
        WeakReference playerRef;
        final String tag;

        boolean hdmiPlugged = false;

        /**
         * Constructor
         * @param voplayer player which require a connectivity notification
         */
        public ConnectivityReceiver(VOPlayer voplayer) {

            if (null != voplayer) {

                tag = voplayer.logTag;

                playerRef = new WeakReference<VOPlayer>(voplayer);

                context = voplayer.appContext;
                if (null != context) {

                    IntentFilter intentFilter = new IntentFilter("android.intent.action.HDMI_PLUGGED");
                    Intent stickyIntent = context.registerReceiver(this, intentFilter);

                    // no sticky intent if the HDMI status was never broadcast
                    if (null != stickyIntent) {
                        onReceive(context, stickyIntent);
                    }
                }
            } else {

                tag = "VOPlayer";
            }
        }

        final boolean isHdmiPlugged() {

            return hdmiPlugged;
        }

        /**
         * dispose - unregister from listening for connectivity changes ...
         */
        public final void dispose() {

            if (null != context) {

                context.unregisterReceiver(this);
                context = null;
            }

            playerRef.clear();
        }

        /**
         * onReceive
         * @param context the receiver is ran in
         * @param intent in order to get informed about the HDMI status
         */
        @Override
        public final void onReceive(Context context, Intent intent) {

            boolean hdmiStatus = intent.getBooleanExtra("state", false);
            if (hdmiStatus != hdmiPlugged) {

                hdmiPlugged = hdmiStatus;

                VOPlayer player = (VOPlayer) playerRef.get();
                if (null != player) {
                    onHdmiConnectionChanged(player, hdmiPlugged);
                }
            }
        }
    }
}
