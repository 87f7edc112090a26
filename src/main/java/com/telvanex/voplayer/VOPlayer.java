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

public class VOPlayer {

    public static final int AUDIO_BOOSTER_EXTREME = 2;
    public static final int AUDIO_BOOSTER_GENTLE = 0;
    public static final int AUDIO_BOOSTER_MEDIUM = 1;
    /**
     * Off is -1, below the levels 0 to 2, so it can't be mistaken for the gentle level 0.
     */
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
    /**
     * An error code numbered inside the 1000 block of streaming info codes, so a check by numeric
     * block alone files it with the info codes.
     */
    public static final int MEDIA_ERROR_NO_ATERNATE_SUPPORTED = 1009;
    public static final int MEDIA_INFO_AES_KEYS_NOT_VALID = 1011;
    public static final int MEDIA_INFO_NEW_CHUNK_DOWNLOADED = 1100;
    public static final int MEDIA_INFO_NEW_HEADER_AVAILABLE = 1200;
    /**
     * DRM info events use 3000 to 3005 and DRM errors use 3100 to 3112.
     */
    public static final int MEDIA_INFO_DRM = 3000;
    public static final int MEDIA_ERROR_DRM = 3100;
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    public static final int MEDIA_INFO_SEEKABLE_RANGE_CHANGED = 1013;
    public static final int MEDIA_INFO_NEW_SUBTITLE_TRACK = 2003;
    public static final int MEDIA_INFO_OPEN_SUBTITLE_FILE_FAILURE = 2006;
    public static final int MEDIA_INFO_FIRST_FRAME_DISPLAYED = 8003;
    public static final int MEDIA_INFO_AD_SEEK_FORBIDDEN = 8007;
    public static final int MEDIA_INFO_SCRUBBING_LEGACY_AVAILABLE = 8004;
    public static final int MEDIA_INFO_CONTENT_INSERTION = 10000;
    public static final int MEDIA_INFO_PRIMARY_CONTENT_STARTED = 10001;
    public static final int MEDIA_INFO_SECONDARY_CONTENT_STARTED = 10002;
    public static final int MEDIA_INFO_SECONDARY_CONTENT_FINISHED = 10003;
    public static final int MEDIA_INFO_SCRUBBING = 17000;
    public static final int MEDIA_INFO_SCRUBBING_AVAILABLE = 17001;
    public static final int MEDIA_INFO_SCRUBBING_COMPLETE = 17002;
    public static final int MEDIA_INFO_SCRUBBING_NOT_AVAILABLE = 17003;
    /**
     * Network info events use 4000 to 4003. The codes from 4004 to 4015 are errors named after
     * HTTP failures.
     */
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
    /**
     * Security errors: 13000 is the base, with recording and casting as its two variants.
     */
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
    /**
     * Unknown is -1, so the known fragment types occupy 0 to 3 and can't collide with it.
     */
    public static final int MEDIA_INFO_FRAGMENT_TYPE_UNKNOWN = -1;
    public static final int MEDIA_INFO_FRAGMENT_TYPE_VIDEO = 0;
    public static final int MEDIA_INFO_FRAGMENT_TYPE_AUDIO = 1;
    public static final int MEDIA_INFO_FRAGMENT_TYPE_TEXT = 2;
    public static final int MEDIA_INFO_FRAGMENT_TYPE_DATA = 3;
    /**
     * Shares the value 1 with MEDIA_INFO_UNKNOWN, so the number alone doesn't tell an unknown
     * error from an unknown info event.
     */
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
     * Unlike every other code here, this one is negative, so any test of a code by a positive
     * range never matches it.
     */
    public static final int MEDIA_ERROR_BAD_LICENSE = -2113929212;
    public static final int MEDIA_PLAYER_STATE_CHANGE = 8008;
    public static final int MEDIA_SEEK_POSITION_READY = 8009;
    public static final int MEDIA_PLAYBACK_READY = 8010;
    public static final int SEEKTO_CHUNK_ACCURATE = 0;
    public static final int SEEKTO_IFRAME_ACCURATE = 1;
    public static final int DISPLAY_MODE_FIT = 0;
    public static final int DISPLAY_MODE_STRETCH = 1;
    public static final int DISPLAY_MODE_CROP = 2;
    public static final int CODECS_TYPE_DEFAULT = 0;
    public static final int CODECS_TYPE_HW_MC_TU = 1;
    public static final int CODECS_TYPE_HW_MC_NT = 2;
    public static final int CODECS_TYPE_HW_SF_TU = 3;
    public static final int CODECS_TYPE_HW_SF_NT = 4;
    public static final int CODECS_TYPE_SW = 5;
    public static final int CODECS_TYPE_AML = 6;
    public static final int CODECS_TYPE_HW_MC_TU_TV = 7;
    /**
     * The -1 sentinel matches the initial value of mCodecType, so a player starts with its codec
     * type unknown.
     */
    public static final int CODECS_TYPE_UNKNOWN = -1;
    public static final int VIDEO_EXPERIENCE_HD = 1;
    public static final int VIDEO_EXPERIENCE_OFF = 0;
    public static final int VIDEO_EXPERIENCE_SIDE_BY_SIDE = 2;
    private static Vector sSharedVector = new Vector<>();
    private static android.media.AudioManager sAudioManager = null;
    private static String sCachedString = null;
    private static boolean sStaticFlag = false;
    /**
     * Starts UNKNOWN until a version is assigned.
     */
    private static DRMAgentVersion sDrmAgentVersion = DRMAgentVersion.UNKNOWN;
    private static int sCachedValue = -1;
    private static String sCachedText = null;
    private static String mSDKVersionStatic = null;
    private static String mSDKCustomerStatic = null;
    private static int mSDKExpirationTimeStatic = -1;
    private static boolean mSDKChromeCastIsEnableStatic = false;
    private static boolean mSDKScrubbingIsEnableStatic = false;
    private static int sCodeOne = 1;
    private static int sCodeTwo = 2;
    private static int sCodeThree = 3;
    private static int sCodeFour = 4;
    private static int sCodeFive = 5;
    private static int sCodeTen = 10;
    // Widevine DRM scheme identifier
    private static final UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
    private static boolean sLibraryLoaded;
    private static int sCounter;
    /**
     * A boxed Boolean taken from VOCrashReporter.init(), so unboxing it throws if that call ever
     * returns null.
     */
    static Boolean crashReporterInitialized;
    private static boolean sOptionEnabled;
    private static String sCcChannelPrefix;
    private static String sCp1252Charset;
    private static String sUtf16LeCharset;
    private static String sUtf8Charset;
    private static String sDefaultUtf8Charset;
    private static String sCurrentCharset;
    private static final String[] LANGUAGE_CODES;
    private static final String[] LANGUAGE_CHARSETS;
    private String mStatusText;
    private long mListenerContext;
    private long mNativeContext;
    private Surface mSurface;
    private boolean mSurfaceSet;
    private boolean mSurfaceValid;
    /**
     * -1 means no index is selected. The pending index uses the same convention.
     */
    private int mSelectedIndex = -1;
    private int mPendingIndex = -1;
    private MediaPlayer mMediaPlayer = null;
    private VOSurfaceView mSurfaceView = null;
    private VOTIFVideoOverlayView mTifOverlayView = null;
    private VOSurfaceView mSecondarySurfaceView = null;
    private VOSurfaceViewOpenGL mVideoViewOpenGL = null;
    private Object mSurfaceTextureMediaCodec = null;
    private boolean mVisible = true;
    private boolean mStayAwake = false;
    private long mNativeWindow = 0L;
    private long mNativeTexture = 0L;
    private long mNativeSurface = 0L;
    private FrameDispatcher mFrameDispatcher = null;
    private long mLastTime = 0L;
    private PowerManager.WakeLock mWakeLock = null;
    private int mAudioStreamType = -1;
    private VOSystemInfo mSystemInfo = null;
    private boolean mSystemInfoLoaded = false;
    /**
     * Starts as CODECS_TYPE_UNKNOWN.
     */
    private int mCodecType = -1;
    private int mDisplayMode = 0;
    private boolean mLooping = false;
    /**
     * The view and video geometry fields all start at -1, which stays distinct from a real zero
     * size or origin.
     */
    private int mViewLeft = -1;
    private int mViewTop = -1;
    private int mViewWidth = -1;
    private int mViewHeight = -1;
    private int mVideoWidth = -1;
    private int mVideoHeight = -1;
    private String mStreamURL = null;
    private String mCodecName = null;
    private String mUserAgent = null;
    private boolean mLiveStream = false;
    private boolean mMuted = false;
    private int mMinBitrate = -1;
    private int mMaxBitrate = -1;
    private Context appContext = null;
    /**
     * Every player starts in CREATED.
     */
    private PlayerState mState = PlayerState.CREATED;
    private boolean mPrepared = false;
    private VOPlaybackSessionReport mSessionReport = null;
    private boolean mReportEnabled = false;
    private boolean mReportSent = false;
    private PlayerHandler mEventHandler = null;
    private boolean mSeeking = false;
    private boolean mBuffering = false;
    private VOSubtitleFile[] mSubtitleFiles = null;
    private com.telvanex.voplayer.SubtitleController mSubtitleController = null;
    private boolean mSubtitlesEnabled = true;
    private VOFingerprintData mFingerprintData = null;
    private String mFingerprintText = null;
    private long mFingerprintTime = 0L;
    private int mFingerprintDuration = 0;
    private int mFingerprintInterval = 0;
    VOAlternateInfo[] alternateInfos = null;
    private int mAlternateCount = 0;
    private boolean mAutoAlternate = false;
    private boolean mAlternateSwitching = false;
    private boolean mAlternateLocked = false;
    private String mAlternateLanguage = null;
    private VOFlat360Manager mFlat360Manager = null;
    private WidevineCapabilities mWidevineCapabilities = null;
    /**
     * Four separate monitors. Code that needs more than one of them must always take them in the
     * same order, or two threads can deadlock.
     */
    private final Object mStateLock = new Object();
    private final Object mSurfaceLock = new Object();
    private final Object mDrmLock = new Object();
    private final Object mListenerLock = new Object();
    private boolean mAdPlaying = false;
    private String mClickThroughURL = null;
    private MediaCrypto mMediaCrypto = null;
    private String mDrmServerUrl = null;
    private String[] mDrmRequestKeys = null;
    private String[] mDrmRequestValues = null;
    private DrmAgent.EDrmType mDrmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
    private DrmSession mDrmSession = null;
    private PlayReadyAgent mPlayReadyAgent = null;
    private MarlinAgent mMarlinAgent = null;
    private VoDrmAgent mVoDrmAgent = null;
    private DrmSession2 mDrmSession2 = null;
    private VerimatrixAgent mVerimatrixAgent = null;
    private int mDrmRetryCount = 0;
    private boolean mDrmReady = false;
    private DrmSetupThread mDrmSetupThread = null;
    private boolean mDrmStarted = false;
    private boolean mDrmPending = false;
    private int mDrmErrorCode = 0;
    private boolean mOfflinePlayback = false;
    private String mContentId = null;
    private boolean mAdsEnabled = false;
    private String mAdTagUrl = null;
    private int mAdWidth = 0;
    private int mAdHeight = 0;
    private String mAdUserAgent = null;
    private String mAdLanguage = null;
    private String mAdCountry = null;
    private String mAdCategory = null;
    private String mAdCustomParams = null;
    private String mAdSessionId = null;
    private String mAdCookies = null;
    private VOAdBannerManager mAdBannerManager = null;
    private Object mAdContainer = null;
    private String mVmapUrl = null;
    private String mVastUrl = null;
    private AdRequestOptions mAdRequestOptions = null;
    com.telvanex.voplayer.ScrubbingManager scrubbingManager = null;
    private ConnectivityReceiver mConnectivityReceiver = null;
    private boolean mReceiverRegistered = false;
    private boolean mNetworkAvailable = false;
    private String mSessionId;
    protected CastPlaybackController castPlaybackController;
    /**
     * Copy-on-write sets can be iterated while listeners are added or removed, and adding the same
     * listener twice keeps one entry.
     */
    private CopyOnWriteArraySet mPreparedListeners;
    private CopyOnWriteArraySet mCompletionListeners;
    private CopyOnWriteArraySet mErrorListeners;
    private CopyOnWriteArraySet mInfoListeners;
    private CopyOnWriteArraySet mBufferingListeners;
    private CopyOnWriteArraySet mSeekListeners;
    private CopyOnWriteArraySet mSizeChangedListeners;
    private CopyOnWriteArraySet mSubtitleListeners;
    private CopyOnWriteArraySet mTimedTextListeners;

    static {
        sLibraryLoaded = false;
        sCounter = 0;
        // Load the native libraries once and initialise the native side
        if (!sLibraryLoaded) {
            sLibraryLoaded = VOLibraryLoader.loadLibraries();
            if (true == sLibraryLoaded) {
                // Runs only when loadLibraries reported success, since calling a native method
                // before its library is loaded throws UnsatisfiedLinkError and would fail class
                // initialisation.
                SqNfMPGDFGDHDZARDDEOUA12300y();
            }
        }
        // Runs whether or not the native libraries loaded, so the crash reporter state is set even
        // when native setup was skipped.
        crashReporterInitialized = VOCrashReporter.init();
        sOptionEnabled = false;
        sCcChannelPrefix = "CC_Chan";
        sCp1252Charset = "Cp1252";
        sUtf16LeCharset = "UTF-16LE";
        sUtf8Charset = "UTF-8";
        sDefaultUtf8Charset = "UTF-8";
        // Text defaults to Cp1252. UTF-8 and UTF-16LE are the other charsets kept here.
        sCurrentCharset = sCp1252Charset;
        // Language tags and the charset used for each, index by index
        LANGUAGE_CODES = new String[]{"Default - Unknown", "cs-CZ", "da-DK", "de-AT", "de-BE", "de-CH", "de-DE", "de-LI", "de-LU",
                "el-GR", "en-AU", "en-BE", "en-BW", "en-BZ", "en-CA", "en-GB", "en-HK", "en-IE", "en-IN", "en-JM",
                "en-MH", "en-MT", "en-NA", "en-NZ", "en-PH", "en-PK", "en-SG", "en-TT", "en-US", "en-US2", "en-VI",
                "en-ZA", "en-ZW", "es-ES", "es-US", "fr-BE", "fr-CA", "fr-CH", "fr-FR", "fr-LU", "fr-MC", "it-CH",
                "it-IT", "ja-JP", "ko-KR", "nb-NO", "nl-BE", "nl-NL", "pl-PL", "pt-BR", "pt-PT", "ru-RU", "sv-SE",
                "tr-TR", "zh-CN", "zh-HANS", "zh-HANT", "zh-TW"};
        // Must keep the same length and order as LANGUAGE_CODES, because a charset is found by the
        // index of its language tag. Both hold 58 entries: index 0 "Default - Unknown" gives
        // "UTF-8", 43 "ja-JP" gives "MS932", 44 "ko-KR" gives "MS949", 54 and 55 give "gb2312", 56
        // and 57 give "big5", and every other tag gives "Cp1252". Adding a tag to one array
        // without the other shifts every later pairing.
        LANGUAGE_CHARSETS = new String[]{"UTF-8", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252",
                "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252",
                "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252",
                "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252",
                "Cp1252", "Cp1252", "Cp1252", "Cp1252", "MS932", "MS949", "Cp1252", "Cp1252", "Cp1252", "Cp1252",
                "Cp1252", "Cp1252", "Cp1252", "Cp1252", "Cp1252", "gb2312", "gb2312", "big5", "big5"};
    }

    /**
     * With the only constructor private, instances can only be created from inside this class.
     */
    private VOPlayer() {}

    public static class AdRequestOptions {
        public boolean nonLinearClosable = false;
        public boolean vmapAutoRefresh = false;
        /**
         * These two fields default to -1, which keeps the default apart from an explicit zero.
         */
        public int vmapAutoRefreshPeriod = -1;
        public int nonLinearDurationOverride = -1;
    }

    public enum DRMAgentVersion {
        UNKNOWN,
        VERSION_1,
        VERSION_2
    }

    /**
     * The lifecycle states, starting at CREATED and ending at RELEASING.
     */
    private enum PlayerState {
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

    /**
     * The player is held only weakly, so messages still queued on this handler don't keep a
     * dropped player alive. A message that arrives after the player is collected is silently
     * discarded.
     */
    private static final class PlayerHandler extends Handler {
        WeakReference playerReference;

        public PlayerHandler(WeakReference reference) {
            this.playerReference = reference;
        }

        @Override
        public final void handleMessage(Message message) {
            if (this.playerReference.get() != null) {
                VOPlayer.handlePlayerMessage((VOPlayer)this.playerReference.get(), message);
            }

        }
    }

    /**
     * Creates its MediaDrm lazily on the first query and reuses it on later calls.
     */
    private final class WidevineCapabilities
    {
        private MediaDrm mediaDrm = null;

        public WidevineCapabilities() {
        }

        public final String getWidevineDRMAgentCapabilities() {
            // MediaDrm exists only from API level 18. Older platforms get the same "none" answer
            // as a failed query.
            if (VOUtils.SDK_INT >= 18) {
                try {
                    if (this.mediaDrm == null) {
                        // If construction throws, the field stays null and the next call tries
                        // again.
                        this.mediaDrm = new MediaDrm(VOPlayer.WIDEVINE_UUID);
                    }

                    return this.mediaDrm.getPropertyString("securityLevel");
                } catch (Exception exception) {
                    return "none";
                }
            } else {
                return "none";
            }
        }
    }

}
