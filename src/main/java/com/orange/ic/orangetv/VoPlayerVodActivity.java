/*
 * Full-screen video-on-demand player: it asks a remote proxy for the stream address of one
 * selected title, configures a VOPlayer with it (PlayReady license data, bitrate limits,
 * subtitles, cast parameters) and drives play/pause, seek, volume and control-overlay animations.
 * onCreate loads the session, user and resource JSON from encrypted preferences and parses the
 * selected item from the intent, then starts PlaybackUrlTask. Its result sets mediaUri and calls
 * preparePlayerForPlayback, which only runs once the surface exists and a player has been created
 * in surfaceCreated. onPrepared then starts playback when the activity is resumed and seeks to any
 * saved position. Leaving posts bookmark and stop requests, and in a series the stop request for
 * the current episode is what starts the next one.
 */
package com.orange.ic.orangetv;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.orange.ic.orangetv.adapters.SelectableListAdapter;
import com.orange.ic.orangetv.adapters.SerieListAdapter;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.ResponseServerErrorCode;
import com.orange.ic.orangetv.datamodel.ServerErrorCode;
import com.orange.ic.orangetv.datamodel.VaJsonObject;
import com.orange.ic.orangetv.datamodel.front_list_vod.Contents;
import com.orange.ic.orangetv.datamodel.list_svod.ContentSvod;
import com.orange.ic.orangetv.datamodel.ressource_native.RessourceNative;
import com.orange.ic.orangetv.datamodel.usercurrent.UserCurrent;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.datamodel.vod_series.serie.ContentSerie;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;
import com.orange.ic.orangetv.model.NamedItem;
import com.orange.ic.orangetv.popup.ThumbnailPopup;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.exceptions.VOException;
import com.telvanex.voplayer.VOAlternateInfo;
import com.telvanex.voplayer.VOAudioTrack;
import com.telvanex.voplayer.VOFlat360Manager;
import com.telvanex.voplayer.VOPlayer;
import com.telvanex.voplayer.VOSecondaryContent;
import com.telvanex.voplayer.VOSurfaceView;
import com.telvanex.voplayer.VOSystemInfoRetriever;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The activity is its own listener for VOPlayer events, both seek-bar callbacks, the surface
 * holder and the fade animations. The player listeners are attached in preparePlayerForPlayback,
 * the seek bar listener in bindViews, and the surface and animation listeners in onCreate.
 */
public class VoPlayerVodActivity extends AppCompatActivity implements
        View.OnClickListener, VOPlayer.OnInfoListener, VOPlayer.OnPreparedListener, VOPlayer.OnSeekCompleteListener, VOPlayer.OnCompletionListener,
        VOPlayer.OnVideoSizeChangedListener, VOPlayer.OnBufferingUpdateListener, VOPlayer.OnDownloadUpdateListener, VOPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback,
        Animation.AnimationListener, View.OnTouchListener {
    // JSON list of the episodes of the current serie
    public static String episodesJson = "";
    private long[] channelDurations;
    private LinearLayout bottomSheetLayout;
    private RefreshTimer refreshTimer;
    /**
     * Display mode index handed to player.changeDisplayMode. updateDisplayModeIcon cycles it 0, 1,
     * 2 and back to 0, and onPrepared re-applies it to each newly prepared stream.
     */
    private int displayMode;
    private TextView errorText;
    private EncryptedPreferences prefs;
    /**
     * Both come from intent extras in onCreate. isPreview defaults to true and selects the
     * "/preview" endpoint instead of "/stream". When it is true, preparePlayerForPlayback skips
     * the whole DRM and cast setup. isSerieEpisode switches on the episode bottom sheet and the
     * stop-then-play episode switching.
     */
    private Boolean isPreview,isSerieEpisode;
    private BottomSheetBehavior bottomSheetBehavior;
    private SweetAlertDialog progressDialog;
    /**
     * loadingShown makes setBufferingOverlay change the overlay only on a state transition rather
     * than on every buffering update. isFromFront (default true) decides whether the selected item
     * is stored in vodContents or listVodContents.
     */
    private Boolean loadingShown,isFromFront;
    /**
     * URL-encoded body returned by the playback URL request. Once decoded, the part before the
     * first '?' becomes the media URI and the text after "casToken=" becomes the license custom
     * data and cast token.
     */
    private String rawStreamUrl;
    private FrameLayout videoWrapper;
    private RecyclerView vodRecycler;
    private SerieListAdapter serieAdapter;
    /**
     * Episode picked in the bottom sheet. It only becomes currentSerie after StopStreamTask has
     * finished stopping the episode that is playing.
     */
    private ContentSerie nextSerie;
    private Button seekBackwardButton,seekForwardButton;
    private LinearLayout backwardWrapper,forwardWrapper;
    private SeekBar volumeSeekBar;
    private ImageView volumeIcon;
    private LinearLayout volumeLayout;
    private ImageButton wifiButton = null;

    /**
     * Shown only for live streams and live events. A click seeks to seekableRange, which is the
     * live edge measured from the start of the seekable window.
     */
    private Button jumpToLiveButton = null;

    private ImageButton playPauseButton = null;
    private Button skipButton = null;
    private ImageButton displayModeButton = null;
    private Drawable playDrawable = null;
    private Drawable pauseDrawable = null;
    private SeekBar seekBar = null;


    private Button audioTrackButton = null;
    private Button volumeUpButton = null;
    private Button volumeDownButton = null;
    private Button subtitleButton = null;
    private Button infoButton = null;

    private Button nextChannelButton = null;
    private Button previousChannelButton = null;
    private Button forwardButton = null;
    private Button rewindButton = null;
    private Button alternatesButton = null;

    private VOSurfaceView videoSurface = null;

    private TextView overlayText = null;
    private ImageView overlayImage = null;
    private LinearLayout overlayLayout = null;
    private TextView titleText = null;
    private TextView elapsedText = null;
    private TextView durationText = null;
    private Drawable audioOnlyDrawable = null;
    private ImageButton abrButton = null;
    private ImageButton tracksButton = null;
    /**
     * A LightingColorFilter computes color*mul/255 + add per channel and clamps the result. With
     * add set to white every channel saturates, so the button background becomes plain white;
     * showPanel uses this to mark the active panel button.
     */
    private LightingColorFilter dimColorFilter = null;
    private TextView localStreamingText = null;
    private View controlsLayout = null;
    private LinearLayout infoLayout = null;
    private LinearLayout genericInfoLayout = null;
    private ScrollView abrLayout = null;
    private LinearLayout tracksLayout = null;
    private GestureDetector gestureDetector = null;
    private ProgressTimer progressTimer = null;

    // Player control and state variables
    private VOPlayer player = null;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. preparePlayerForPlayback returns at
     * once while it is false, because setVideoView needs a live surface.
     */
    private boolean surfaceReady = false;
    private Uri mediaUri = null;
    /**
     * onPrepared turns HTTPSTR_UNKNOWN into HTTPSTR_VOD when the duration is positive and into
     * HTTPSTR_LIVE otherwise. refreshUi, updateProgressTick and the seek text all branch on the
     * live value.
     */
    private StreamType streamType = StreamType.UNKNOWN;
    /**
     * Stays false until startPlayback2 runs. Until then seekToPosition ignores every request,
     * including seek-bar drags made during loading.
     */
    private boolean playerStarted = false;
    private boolean looping = false;
    /**
     * One-shot start offset in seconds. startPlayback2 uses player.startAt for it and then clears
     * it to 0.0, so a later start begins normally.
     */
    private double startAtSeconds = 0.0;
    /**
     * Read by switchChannel to choose between release, which forces initPlayer to create a new
     * player, and reset, which reuses the existing instance.
     */
    private boolean playerReleased = false;
    private int channelIndex = 0;
    /**
     * Captured in onPause before the player is paused. onResume restarts playback only when it is
     * true and the player is not casting.
     */
    private boolean wasPlayingBeforePause = false;
    /**
     * False while the user drags the seek bar, which stops the hide timer. onSeekBarReleased sets
     * it back to true. onBufferingPercent only toggles errorText while it is true.
     */
    private boolean controlsAutoHide = true;
    private int seekLowerBound = -1; // cannot seek left in < this bound (if value > 0)
    private int seekUpperBound = -1; // cannot seek right in > this bound (if value > 0)
    /**
     * Records the action the play/pause button currently offers, not the player state. PAUSE means
     * media is playing and the pause icon is shown; PLAY means media is paused. togglePlayPause
     * reads it to decide whether to pause or start.
     */
    private PlayState playState = PlayState.DISABLE;
    /**
     * Set in onPrepared. It is cleared before any reset (incoming call, channel switch), so
     * setPlayState can keep the button disabled for local streams that are not yet prepared.
     */
    private boolean playerPrepared = false;
    private String subtitleUrl = null;
    private String subtitleTrackName = null;
    /**
     * Type code passed unchanged to player.setSubtitleTrack. preparePlayerForPlayback applies
     * types 3, 5 and 6 before prepare, applySubtitleFile applies the remaining types once an
     * external file has been opened, and reapplySubtitle skips 1, 3 and 6.
     */
    private int subtitleTrackType = 0;
    private String audioTrackName = null;
    /**
     * Parallel to the labels shown by showAudioTracksDialog, so the position picked in the dialog
     * indexes straight into it. It is rebuilt on each opening and is null when there are no
     * tracks.
     */
    String[] audioTrackNames = null;
    private String personalizationUrl = null;
    /**
     * Selects the custom-mode entry in applyCustomMode: 1 and 2 become AdaptiveBitrateSensitivity
     * values and 3 becomes the zero-lag switch key. preparePlayerForPlayback derives it from
     * qualityLevel or from the bitrate ladder.
     */
    private int adaptiveMode = 0;
    private int codecTypeOverride = 0;
    private boolean subtitlesEnabled = true;
    private String subtitleCustomStyle = null;
    /**
     * The three bitrate settings are kept 1000 times smaller than the value the player receives;
     * each call site multiplies by 1000, so 1500 here becomes 1500000 in the player. -1 means not
     * set.
     */
    private int minBitrate = -1;
    private int maxBitrate = -1;
    private int typicalBitrate = -1;
    /**
     * Start and end of the player's seekable window. seekableRange is end minus start, so {0,
     * 3600000} gives 3600000. Both are refreshed in onPrepared and in updateSeekableRange.
     */
    private int[] seekableBounds = {0, 0};
    private int seekableRange = 0;
    private boolean eventPlaylistEnabled = false;
    private boolean liveStream = false;
    private boolean liveEvent = false;
    private String adVastUri = null;
    private String adVmapUri = null;
    private String secondaryContentUrl = null;

    /**
     * Set by info 8000 with extra 17001. It switches seekToPosition into the thumbnail-preview
     * path, where drags pause playback and show frames instead of seeking.
     */
    private boolean benchmarkRunning = false;
    /**
     * True when the next non-final preview call must start a new preview session: remember whether
     * media was playing and pause it. A final seek sets it back to true.
     */
    private boolean seekResumePending = true;
    private boolean wasPlayingBeforeSeek = false;
    private boolean seekPreviewActive = false;
    private ImageView seekPreviewImage = null;
    private AlphaAnimation seekPreviewFade = null;
    private ThumbnailPopup thumbnailPopup = null;
    private boolean scrubbingMode = false;
    private boolean disableMaxHeight = false;
    private boolean audioBoosterOn = false;
    private int spareInt = 0;
    private int extraTrackCount = 0;
    /**
     * When 0 or more, getSeekOffset returns it in place of seekableRange as the duration for
     * refreshUi and onDownloadUpdate, and updateSeekableRange then leaves the seek bar max alone.
     */
    private int liveOffset = -1;
    private boolean localStreaming = false;
    /**
     * Checked by refreshUi, setDurationDisplay, onPrepared and surfaceCreated. While it is null,
     * an unknown-duration or live-without-liveStream state hides the seek bar and shows the
     * channel label instead of a duration.
     */
    private String liveLabel = null;
    private VOFlat360Manager flat360Manager = null;
    /**
     * Head orientation accumulated from scroll distances and handed to the 360 manager. It is only
     * meaningful while flat360Manager reports that it is enabled.
     */
    private float headX = 0.0f;
    private float headY = 0.0f;
    private String drmLicenseUrl = null;
    private String drmAgentTag = null;
    private String licenseUrl = null;
    private String casToken = null;
    private boolean isTv = false;
    /**
     * True during a D-pad seek on TV. onProgressChanged starts it by pausing and stopping the
     * progress timer, and releasing DPAD_CENTER in dispatchKeyEvent commits the seek and resumes
     * playback.
     */
    private boolean seekingByKey = false;
    /**
     * Together with keyDownCode this tracks the first ACTION_DOWN of a key press; -1 means no
     * press is being tracked. Repeated downs of the same press do not overwrite them, so the
     * measured length covers the whole hold.
     */
    private long keyDownTime = -1;
    private int keyDownCode = -1;
    /**
     * onCreate fills exactly one of these four sources. onBackPressed and the retry in
     * PlaybackUrlTask test them in the order vodContents, listVodContents, currentSerie,
     * svodContent and act on the first non-null one.
     */
    private Contents vodContents = null;
    private com.orange.ic.orangetv.datamodel.front_list_vod.Contents listVodContents = null;
    private ContentSerie currentSerie = null;
    private ContentSvod svodContent = null;
    private List<ContentSerie> serieList = new ArrayList<>();
    /**
     * Position in milliseconds to seek to once the stream is prepared; 0 means none. It comes from
     * the "timeStamp" intent extra and from the incoming-call handler, and onPrepared resets it to
     * 0 after seeking.
     */
    private Long resumeTimestamp = null;
    private List<NamedItem> namedItems = null;
    /**
     * True unless an episode switch is in progress. selectSerie sets it to false, which lets
     * StopStreamTask go on to request the next episode and makes PlaybackUrlTask stop the current
     * player before preparing the new source.
     */
    private Boolean backPressed = true;

    // Track selection dialog listener
    private TrackItemClickListener trackItemClickListener = new TrackItemClickListener();

    private int channelCount = 0;
    /**
     * Ladder of target bitrates indexed by bitrateIndex. Each step is applied as a window 50 below
     * to 50 above the entry, so 800 gives 750 to 850.
     */
    private int[] bitrateRanges = null;
    private int bitrateIndex = -1;
    private String qualityLevel = null;
    private int liveLatency = -1;
    /**
     * Runs hide tasks on its own background thread. That is why HideControlsTimerTask only posts
     * to uiHandler, since views may only be touched on the main thread.
     */
    private Timer autoHideTimer = new Timer("autoHideTimer");
    private HideControlsTimerTask hideTask = null;
    private Animation fadeInAnimation = null;
    private Animation fadeOutAnimation = null;
    /**
     * trackDialogMode tells TrackItemClickListener what a pick means: 0 for a subtitle file, 1 for
     * an audio language, 2 for a video alternate. It is reset to -1 after each pick.
     */
    private Dialog trackDialog = null;
    private int trackDialogMode = -1;
    /**
     * Created in onCreate on the main thread. It runs the hide runnables posted from the timer
     * thread and the delayed button tints.
     */
    private Handler uiHandler = null;
    /**
     * Adding red saturates only the red channel and multiplying by white keeps the other channels,
     * so the tinted background leans red. It is applied by ButtonTintRunnable three seconds after
     * a bitrate step.
     */
    private LightingColorFilter pressedColorFilter = null;
    /**
     * True between onResume and onPause. onPrepared only auto-starts playback when it is true, so
     * a stream that finishes preparing in the background stays paused.
     */
    private boolean resumed = false;
    /**
     * Set when a ringing call reset the player. The next idle call state uses it to prepare again,
     * exactly once.
     */
    private boolean resetForCall = false;
    // Cast session handling
    private SessionManager sessionManager = null;
    private final SessionManagerListener castSessionListener = new CastSessionListener();
    private final RemoteMediaClient.Callback castStatusCallback = new CastStatusCallback();
    /**
     * These three are deserialized from encrypted preferences in onCreate. userLogin supplies the
     * session id sent with every request, userCurrent the household id used in the license custom
     * data, and nativeResource the DRM URLs.
     */
    private UserLogin userLogin = null;
    private UserCurrent userCurrent = null;
    private RessourceNative nativeResource = null;

    // Stops playback on an incoming call and restarts it once the line is idle again
    private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the current call state from TelephonyManager instead of the intent extras, so
            // both registered actions (phone state and outgoing call) go through the same logic.
            int callState = ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
            if (callState == TelephonyManager.CALL_STATE_IDLE) {
                if (resetForCall) {
                    resetForCall = false;
                    preparePlayerForPlayback();
                }
            } else if (callState == TelephonyManager.CALL_STATE_RINGING && player != null) {
                // Saves the position so onPrepared seeks back to it after the call. Clearing
                // playerPrepared and resetting, rather than releasing, lets
                // preparePlayerForPlayback reuse the same player when the line is idle again.
                resumeTimestamp = Long.parseLong("" + player.getCurrentPosition());
                playerPrepared = false;
                player.reset();
                resetForCall = true;
            }
        }
    };
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getIntExtra("level", 0);
        }
    };
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
        }
    };

    public VoPlayerVodActivity() {
        // Gesture listener moving the 360 head position; created but not attached
        new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (flat360Manager != null && flat360Manager.isEnabled()) {
                    // Scroll distances are in pixels and are divided by 1000, so a 250 px drag
                    // moves the head position by 0.25.
                    headX = headX + distanceX / 1000.0f;
                    headY = headY + distanceY / 1000.0f;
                    flat360Manager.setHeadPosition(headX, headY, 0.0f);
                }
                return true;
            }
        };
        new PanelTapListener();
    }


    /**
     * Called every 500 ms by ProgressTimer. For a live stream with liveStream set, elapsed is the
     * position minus the seekable range, so it is negative behind the live edge: position 50000
     * with range 60000 gives -10000, which setElapsedDisplay prints with a leading "-". Otherwise
     * the elapsed time is the raw position.
     */
    private void updateProgressTick() {
        if (this.player != null) {
            int currPosition = player.getCurrentPosition();
            int duration = 0;
            if (StreamType.HTTPSTR_LIVE == streamType && liveStream) {
                duration = currPosition - seekableRange;
                setProgressMax(currPosition);
                setJumpToLiveVisible(true);
            } else {
                duration = currPosition;
                setProgressMax(duration);
                setJumpToLiveVisible(false);
            }
            setElapsedDisplay(duration);
        }
    }

    private void setupNothing() {
    }
    private void initPlaceholder() {
    }
    /**
     * Cycles the display mode: 0 becomes 1, 1 becomes 2, and 2 shows the fit icon and wraps to 0.
     * For example displayMode 1 leads to changeDisplayMode(2).
     */
    private void updateDisplayModeIcon() {
        int next = 0;
        switch (displayMode) {
            case 2:
                this.displayModeButton.setImageResource(R.drawable.aspect_ratio_fit);
                break;
            case 0:
                next = 1 ;
                break;
            case 1:
                next = 2 ;

                break;
        }
        changeDisplayMode(next);
    }
    /**
     * Configures the player for mediaUri and starts asynchronous preparation; onPrepared continues
     * from there. It is reached from PlaybackUrlTask once a URL arrives, from surfaceCreated when
     * a URL is already known, after an incoming call ends and after a channel switch. Whichever of
     * URL and surface comes second triggers the real preparation, because the two guards below
     * return early.
     */
    private void preparePlayerForPlayback() {
        if (!surfaceReady) return;
        if (player == null) return;
        try {
            VOPlayer.getSdkVersion(getApplicationContext());

        } catch (VOException e1) {
            e1.printStackTrace();
        }

        boolean useSecureSurface = false;
        Boolean secure = false;
        if (!secure) {
            this.videoSurface.setSecure(useSecureSurface);
        }

        // Only http and https sources are checked for connectivity. Preparation carries on after
        // the toast, so any network failure shows up later through onError.
        String scheme = mediaUri.getScheme();
        if (scheme != null && scheme.startsWith("http")) {
            if (!localStreaming && !hasInternetConnection()) {
                Toast.makeText(getApplicationContext(), "Pas de connexion internet", Toast.LENGTH_SHORT).show();
            }
        }
        liveEvent = false;
        // All listeners are attached before setDataSource and prepareAsync, so the first info,
        // buffering and prepared events already reach this activity.
        player.setOnInfoListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnDownloadUpdateListener(this);
        player.setOnCompletionListener(this);
        personalizationUrl=nativeResource.getDrm().getPersonalizationUrl();
        try {
            player.setAdSeekToAllowed(false);
            // Previews skip the cast and DRM block; full streams get cast metadata when a session
            // manager exists, plus PlayReady personalization and license data.
            if(!isPreview) {
                if (sessionManager != null) {
                    MediaMetadata mMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                    mMetadata.putString(MediaMetadata.KEY_TITLE, "my content title");
                    mMetadata.addImage(new WebImage(Uri.parse("https://cdn.example/images/logo.png")));
                    player.setCastContext(CastContext.getSharedInstance(this));
                    player.setCastChannelName(getString(R.string.custom_receiver_channel_urn));
                    player.setCastMetadata(mMetadata);

                    if (sessionManager != null && sessionManager.getCurrentCastSession() != null &&
                            sessionManager.getCurrentCastSession().getRemoteMediaClient() != null) {
                        sessionManager.getCurrentCastSession().getRemoteMediaClient().registerCallback(castStatusCallback);
                    }
                    DrmAgent.EDrmType playerDrmType = null;

                    drmAgentTag="isDrmAgent";
                    if (drmAgentTag != null) {
                        playerDrmType = DrmAgent.EDrmType.DRM_TYPE_PLAYREADY;
                    } else {
                        playerDrmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
                    }
                }
                try {
                    // A two-key JSON object built from parallel key and value arrays; format()
                    // turns it into the personalization custom data, with the household id of the
                    // current user as the second value.
                    VaJsonObject vaJsonObject = new VaJsonObject(
                            new String[]{"OPID","HHID"},
                            new String[]{"YOUR_OPERATOR_ID",userCurrent.getHouseholdId()}
                    );
                    player.getAgentPlayready().setPersonalizationURL(personalizationUrl);
                    player.getAgentPlayready().setPersonalizationCustomData(vaJsonObject.format());
                    player.getAgentPlayready().setLicenseAcquisitionURL(nativeResource.getDrm().getLicenseUrlVod());
                    // The license custom data is everything after the first "casToken=" in the
                    // decoded URL. Without that marker, split returns a single element, the [1]
                    // index throws, and the generic catch below skips the rest of this DRM block.
                    player.getAgentPlayready().setLicenseAcquisitionCustomData(URLDecoder.decode(rawStreamUrl,"UTF-8").split("casToken=")[1]);
                    if (sessionManager != null && sessionManager.getCurrentCastSession() != null &&
                            sessionManager.getCurrentCastSession().getRemoteMediaClient() != null) {
                        sessionManager.getCurrentCastSession().getRemoteMediaClient().registerCallback(castStatusCallback);
                    }
                        // The decoded stream URL without its query string, combined with the VOD
                        // license URL and the token for the cast receiver's alternate parameters.
                        drmLicenseUrl = URLDecoder.decode(rawStreamUrl,"UTF-8").split("\\?")[0];
                        drmAgentTag = "";
                        licenseUrl = nativeResource.getDrm().getLicenseUrlVod();
                    casToken = URLDecoder.decode(rawStreamUrl,"UTF-8").split("casToken=")[1];
                    player.setChromeCastAlternateParameters(drmLicenseUrl,licenseUrl, DrmAgent.EDrmType.DRM_TYPE_PLAYREADY,null,casToken);
                } catch (VOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }

            try {
                player.setHttpStreamingEventPlaylistEnabled(eventPlaylistEnabled);
                // The limits are converted to the player's unit here: a stored maxBitrate of 3000
                // is sent as 3000000.
                if (-1 != maxBitrate) {
                    player.setHttpStreamingMaximumBitrate(maxBitrate * 1000);
                }
                if (-1 != minBitrate) {
                    player.setHttpStreamingMinimumBitrate(minBitrate * 1000);
                }
                applyBitrateSettings();
                player.setHttpStreamingTypicalBitrate(typicalBitrate * 1000);
                if (audioTrackName != null) {
                    player.setAudioTrack(audioTrackName);
                }
                // Subtitle tracks of types 3, 6 and 5 are selected before prepare; the other types
                // wait for applySubtitleFile in onPrepared.
                if (3 == subtitleTrackType && subtitleTrackName != null) {
                    player.setSubtitleTrack(subtitleTrackName, subtitleTrackType);
                }
                if (6 == subtitleTrackType && subtitleTrackName != null) {
                    player.setSubtitleTrack(subtitleTrackName, subtitleTrackType);
                }
                if (5 == subtitleTrackType && subtitleTrackName != null) {
                    player.setSubtitleTrack(subtitleTrackName, subtitleTrackType);
                }
                if (adVastUri != null) {
                    try {
                        player.adSetRequest(adVastUri, VOPlayer.AdRequestType.AD_REQUEST_VAST_URI);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (adVmapUri != null) {
                    try {
                        player.adSetRequest(adVmapUri, VOPlayer.AdRequestType.AD_REQUEST_VMAP_URI);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (secondaryContentUrl != null) {
                    VOSecondaryContent secondaryContent = new VOSecondaryContent(secondaryContentUrl, 0, false);
                    player.addSecondaryContent(secondaryContent);
                }
                player.setVideoExperienceBenchmarkEnabled(true);


                // A quality level picks the adaptive sensitivity (LOW 1, HIGH 2). Without one, a
                // bitrate ladder switches to mode 3, shows the info layout and narrows the range
                // to the current step plus or minus 50, so a step of 800 gives 750 to 850.
                if (qualityLevel != null) {
                    if (qualityLevel.equals("LOW")) {
                        adaptiveMode = 1;
                    } else if (qualityLevel.equals("HIGH")) {
                        adaptiveMode = 2;
                    }
                }
                else
                {
                    if(bitrateRanges != null) {
                        adaptiveMode = 3;
                        infoLayout.setVisibility(View.VISIBLE);
                        setBitrateRange(bitrateRanges[bitrateIndex] - 50, bitrateRanges[bitrateIndex] + 50);
                    }
                }
                // Runs after the bitrate limits are set because applyCustomMode can override the
                // typical bitrate from minBitrate and maxBitrate.
                applyCustomMode();
            } catch (IllegalStateException e) {
                String message = "preparePlayerForPlayback, state exception: " + e.getMessage();
            } catch (UnsupportedOperationException e) {
                String message = "preparePlayerForPlayback, state exception: " + e.getMessage();
            }

            // The surface is attached before the data source is set, so the player has a view to
            // render into when preparation finishes.
            player.setVideoView(videoSurface);

            player.setDataSource(getApplicationContext(), mediaUri);


            // With several channels, the video view is cleared at reset so the previous channel's
            // last frame does not stay visible during the switch.
            if (this.channelCount > 0) {
                player.setClearVideoViewAtReset(true);
            }
        } catch (IllegalArgumentException | IOException e)  {


        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }



        try {
            // The loading overlay stays up until onPrepared hides it. prepareAsync returns at
            // once, and an IllegalStateException (the player in the wrong state) is only logged.
            player.setScreenOnWhilePlaying(true);
            videoSurface.setSubtitleCustomCSSStyling(subtitleCustomStyle);
            setOverlayMessage(true, "Chargement en cours...");
            player.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    /**
     * Calls stopLive for any stream type other than live, event or unknown HTTP streaming; onPause
     * uses it before pausing.
     */
    private void maybeStopLive() {
        if ((StreamType.HTTPSTR_LIVE != this.streamType)
                && (StreamType.HTTPSTR_UNKNOWN != this.streamType)
                && (StreamType.HTTPSTR_EVENT != this.streamType)) {
            stopLive();
        }
    }
    /**
     * Used by onResume to hand the current surface back to the player after the activity returns
     * to the foreground.
     */
    private void reattachVideoView() {
        if (this.player != null) {
            if (this.videoSurface != null) {
                this.player.setVideoView(this.videoSurface);
            }
        }
    }
    /**
     * Sends a GET to strings[0] with strings[1] (the session id) in a header whose name comes from
     * a string resource, and returns the body. An unknown host returns the no-internet message;
     * other failures are logged and return null. The result is not acted on.
     */
    private class BookmarkTask extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();
        @Override
        protected String doInBackground(String... strings) {
            try {
                //Setup request
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id),strings[1]);
                Request request = builder.build();

                //Execute request and get response
                Response response = client.newCall(request).execute();

                //Get response body
                ResponseBody body = response.body();

                return body.string();
            } catch (UnknownHostException e) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Collects named integer options into one map and hands them to setCustomMode only when the
     * map is not empty; an UnsupportedOperationException from the player is ignored.
     */
    private void applyCustomMode() {
        HashMap<String, Integer> customModeParams = new HashMap<String, Integer>();
         adaptiveMode = 1;

        if (adaptiveMode != 0) {
            if (1 == adaptiveMode) {
                customModeParams.put("AdaptiveBitrateSensitivity", 1);
            } else if (2 == adaptiveMode) {
                customModeParams.put("AdaptiveBitrateSensitivity", 2);
            } else if (3 == adaptiveMode) {
                customModeParams.put("ZeroLagAlternateSwicthDemo", 1);
            }
            if (minBitrate != -1 && maxBitrate != 1) {
                // The typical bitrate is set to the midpoint of the limits in player units: (min +
                // max) * 500 equals the average times 1000, so 750 and 850 give 800000.
                player.setHttpStreamingTypicalBitrate((minBitrate + maxBitrate) * 500);
            }
        }


        liveLatency = -1;
        if (liveLatency >= 0) {
            customModeParams.put("LiveLatency", liveLatency);
        }
        if (scrubbingMode) {
            customModeParams.put("ScrubbingMode", 1);
        }
        if (disableMaxHeight) {
            customModeParams.put("DisableMaxPlayableHeight", 1);
        }
        // Subtitle on-screen display follows subtitlesEnabled on every prepare, whether or not any
        // other custom option is set.
        player.enableSubtitlesOSD(subtitlesEnabled);
        if (codecTypeOverride > 0) {
            customModeParams.put("CodecType", codecTypeOverride);
        }

        if (!customModeParams.isEmpty()) {
            try {
                player.setCustomMode(customModeParams);
            } catch (UnsupportedOperationException e) {
            }
        }
    }

    /**
     * Called from onPrepared. It opens the external subtitle file, makes subtitles visible, and
     * then selects the remembered track unless its type is 3 or 6, which preparePlayerForPlayback
     * already applied.
     */
    private void applySubtitleFile() {
        if (subtitleUrl != null) {
            try {
                player.openSubtitleFile(subtitleUrl);
                player.setSubtitleVisibility(true);
                if (3 != subtitleTrackType && 6 != subtitleTrackType && subtitleTrackName != null) {
                    player.setSubtitleTrack(subtitleTrackName, subtitleTrackType);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }
    }
    private void onSubtitleAction() {
    }


    /**
     * A countdown of Long.MAX_VALUE milliseconds with 2-second ticks acts as a timer that repeats
     * until cancelled. The null check keeps it to a single instance.
     */
    private void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new RefreshTimer(Long.MAX_VALUE, 2000L);
            refreshTimer.start();
        }
    }
    /**
     * On touch devices every interaction restarts the 3-second hide countdown. The previous task
     * is cancelled and purge removes cancelled tasks from the timer queue. TV devices keep the
     * controls until toggled.
     */
    private void resetHideTimer() {
        if(!isTv) {
            if (hideTask != null) {
                hideTask.cancel();
                hideTask = null;
            }
            autoHideTimer.purge();
            hideTask = new HideControlsTimerTask();
            autoHideTimer.schedule(hideTask, 3000);
        }
    }
    /**
     * A 500 ms repeating tick that drives updateProgressTick. The null check stops a second timer
     * from starting when playback resumes.
     */
    private void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new ProgressTimer(Long.MAX_VALUE, 500);
            progressTimer.start();
        }
    }


    /**
     * Uses the controls layout tag as an animation state machine. Taps while a fade is running
     * (UI_SHOWING or UI_HIDING) match neither branch and are ignored. Hiding also collapses the
     * bottom sheet, and for episodes removes it from view.
     */
    private void toggleControls() {
        if (controlsLayout.getTag() == AnimationState.UI_READY_TO_SHOW) {
            controlsLayout.startAnimation(fadeInAnimation);
            volumeSeekBar.startAnimation(fadeInAnimation);
            if (videoSurface != null) {
                videoSurface.setUIOnTop(true);
            }
        } else if (controlsLayout.getTag() == AnimationState.UI_READY_TO_HIDE) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            if(isSerieEpisode) {
                bottomSheetLayout.setVisibility(View.GONE);
            }
            controlsLayout.startAnimation(fadeOutAnimation);
            volumeSeekBar.startAnimation(fadeOutAnimation);
            if (videoSurface != null) {
                videoSurface.setUIOnTop(false);
            }
        }

    }
    /**
     * PAUSE means media is playing, so a tap pauses; PLAY means paused, so a tap starts. DISABLE
     * does nothing. The hide timer restarts in every case.
     */
    private void togglePlayPause() {
        if (PlayState.PAUSE == playState) {
            pausePlayback();
        } else if (PlayState.PLAY == playState) {
            startPlayback();
        }
        resetHideTimer();
    }
    private void onDoubleTapAction() {
    }
    /**
     * Only the stable enabled and disabled states are flipped; transitional or unknown Wi-Fi
     * states just show a toast.
     */
    private void toggleWifi() {
        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int wifiActualState = wifiManager.getWifiState();
        switch (wifiActualState) {
            case WifiManager.WIFI_STATE_DISABLED:
                wifiManager.setWifiEnabled(true);
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                wifiManager.setWifiEnabled(false);
                break;
            default:
                Toast.makeText(getApplicationContext(), "Current WIFI state cannot be changed...", Toast.LENGTH_SHORT).show();
        }
    }
    private void refreshCastState() {
    }
    private void checkNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        for (NetworkInfo networkInfo : networkInfos) {
            networkInfo.getType();
        }
    }
    private void onPlaybackStarted() {
    }
    /**
     * Rebuilds the play button, seek bar and time texts from the player. A live stream sets the
     * seek max to seekableRange and, with liveStream, shows elapsed as position minus range. Other
     * streams take their duration from getSeekOffset, not from the player's duration. The seek bar
     * is hidden when there is no player, or for live without liveStream, unless liveLabel is set.
     */
    private void refreshUi() {
        boolean seekOk = true;
        if (player != null) {
            setPlayState(player.isPlaying() ? PlayState.PAUSE : PlayState.PLAY);
            int currPosition = player.getCurrentPosition();
            int duration = getSeekOffset();
            if (StreamType.HTTPSTR_LIVE == this.streamType) {
                if (liveStream) {
                    duration = currPosition - seekableRange;
                    setProgressMax(currPosition);
                    setElapsedDisplay(duration);
                } else {
                    if (this.liveLabel == null) {
                        seekOk = false;
                    }
                }
                setSeekMax(seekableRange);
            } else {
                setDurationDisplay(duration);
                setSeekMax(duration);
                setProgressMax(currPosition);
                setElapsedDisplay(currPosition);
            }
        } else {
            setPlayState(PlayState.DISABLE);
            setDurationDisplay(0);
            setProgressMax(0);
            if (this.liveLabel == null) {
                seekOk = false;
            }

        }
        setSeekBarVisible(seekOk);
    }
    /**
     * Runs from onPrepared after the stream type has been settled, so dependent refreshes see the
     * final type.
     */
    private void onStreamTypeReady() {
        refreshStreamInfo();
        onLiveReady();
    }
    /**
     * Shows the audio-only background while the player reports an audio-only alternate and clears
     * it otherwise; called after each seek completes.
     */
    private void updateBackground() {
        videoSurface.setBackgroundDrawable((this.player != null) && this.player.isHttpStreamingAlternateAudioOnly() ? audioOnlyDrawable : null);
    }
    private void refreshStreamInfo() {
    }
    private void stopLive() {
    }
    /**
     * Named codes come from the extra value only. Anything else is printed as both values in hex:
     * what 1 with extra -1004 gives "Error: 0x1, 0xfffffc14", because Integer.toHexString prints
     * the two's-complement bits.
     */
    private String getErrorMessage(int what, int extra) {
        String error = null;

        switch (extra) {
            case 4001:
                error = "MEDIA_INFO_NETWORK_DOWN";
                break;
            case 4002:
                error = "MEDIA_INFO_NETWORK_NO_FILE";
                break;
            case 4004:
                error = "MEDIA_ERROR_NETWORK_BAD_URL";
                break;
            case 8001:
                error = "MEDIA_INFO_GENERIC_HACKING_DETECTED";
                break;
            case 3101:
                error = "MEDIA_ERROR_DRM_NOT_SUPPORTED";
                break;
            case 3102:
                error = "MEDIA_ERROR_DRM_FAIL";
                break;
            case 3103:
                error = "MEDIA_ERROR_DRM_BAD_ARGUMENTS";
                break;
            case 3104:
                error = "MEDIA_ERROR_DRM_MISSING_PERMISSION";
                break;
            case 3105:
                error = "MEDIA_ERROR_DRM_NETWORK_COMMUNICATION_FAILURE";
                break;
            case 3106:
                error = "MEDIA_ERROR_DRM_TRUSTED_TIME_NOT_SET";
                break;
            case 3107:
                error = "MEDIA_ERROR_DRM_INIT_PARAMS_NOT_SET";
                break;
            default:
                error = "Error: 0x" + Integer.toHexString(what) + ", 0x"
                        + Integer.toHexString(extra);
                break;
        }

        return error;
    }

    /**
     * Builds a cancelable list dialog. The mode is stored before the click listener is attached,
     * so TrackItemClickListener knows whether the pick is a subtitle, an audio track or an
     * alternate.
     */
    private void showTrackDialog(int mode, int itemsResId, ListAdapter adapter) {
        // Create custom dialog object and set its title and layout
        this.trackDialog = new Dialog(this);
        this.trackDialog.setContentView(R.layout.list_piste_audio);
        this.trackDialog.setCancelable(true);
        TextView titleView = (TextView) this.trackDialog.findViewById(R.id.custom_dialog_title);
        titleView.setText(itemsResId);

        // Initialize the custom dialog's list view
        ListView listView = (ListView) this.trackDialog.findViewById(R.id.custom_dialog_listview);
        listView.setAdapter(adapter);
        this.trackDialogMode = mode;
        listView.setOnItemClickListener(this.trackItemClickListener);

        // Initialize the custom dialog title
        this.trackDialog.setTitle(itemsResId);
        this.trackDialog.show();
    }

    /**
     * Ignored until playback has started. Normally it seeks straight away. With benchmarkRunning,
     * a call with the flag false is a preview step: the first one pauses and records whether media
     * was playing, later ones show the frame at that position in the popup and image without
     * seeking. A call with the flag true closes the preview, resumes if needed and seeks.
     */
    private void seekToPosition(int position, boolean userHasSeekedWithSeekBar) {
        if ((player != null) && playerStarted) {
            seekPreviewActive = userHasSeekedWithSeekBar;
            boolean delegateSeek = true;
            // Thumbnail preview mode: pause while dragging, show frames, seek on release
            if (benchmarkRunning) {
                if (userHasSeekedWithSeekBar) {
                    seekResumePending = true;
                    thumbnailPopup.dismiss();
                    if (wasPlayingBeforeSeek) {
                        startPlayback();
                    }
                } else {
                    if (seekResumePending) {
                        wasPlayingBeforeSeek = player.isPlaying();
                        seekResumePending = false;
                        pausePlayback();
                    }
                    else {
                        final int duration = player.getDuration();
                        Bitmap bitmap = player.getFrameAt(position);
                        thumbnailPopup.setThumbnail(bitmap);
                        // The popup is placed by percentage along the seek bar: position 30000 in
                        // a 120000 ms stream gives 25, shown 300 pixels above the bar.
                        thumbnailPopup.show(seekBar, (int) ((position / (double) duration) * 100),  -300);
                        seekPreviewImage.setImageBitmap(bitmap);
                        seekPreviewImage.setVisibility(View.VISIBLE);
                    }
                    delegateSeek = false;
                }

            }
            if (delegateSeek) {
                player.seekTo(position);
            }
        }
    }

    private void readIntentData(Intent intent) throws Exception {
        Uri intentData = intent.getData();
    }
    /**
     * Handles the extra values of info 1000: 1002 and 1001 reach placeholder hooks, 1004 marks a
     * live event and shows the jump-to-live button, 1005 clears both and refreshes the seekable
     * range, and 1013 only refreshes the range.
     */
    private void handleStreamInfo(int info) {
        if (1002 == info) {
            onLiveReady();
        } else if (1001 == info) {
            onPlaybackStarted();
        } else if (1004 == info) {
            liveEvent = true;
            setJumpToLiveVisible(true);
        } else if (1005 == info) {
            liveEvent = false;
            setJumpToLiveVisible(false);
            updateSeekableRange();
        } else if (1013 == info) {
            updateSeekableRange();
        }
    }
    /**
     * Exactly one of the three panels is visible afterwards. The button of the visible panel gets
     * the white filter and the other is cleared; GENERIC_INFO clears both.
     */
    private void showPanel(PanelType panelType) {
        switch (panelType) {
            case GENERIC_INFO:
                genericInfoLayout.setVisibility(View.VISIBLE);
                tracksLayout.setVisibility(View.GONE);
                abrLayout.setVisibility(View.GONE);
                tracksButton.getBackground().clearColorFilter();
                abrButton.getBackground().clearColorFilter();
                break;
            case TRACKS:
                genericInfoLayout.setVisibility(View.GONE);
                tracksLayout.setVisibility(View.VISIBLE);
                abrLayout.setVisibility(View.GONE);
                tracksButton.getBackground().setColorFilter(this.dimColorFilter);
                abrButton.getBackground().clearColorFilter();
                break;
            case ABR_STREAMING:
                genericInfoLayout.setVisibility(View.GONE);
                tracksLayout.setVisibility(View.GONE);
                abrLayout.setVisibility(View.VISIBLE);
                tracksButton.getBackground().clearColorFilter();
                abrButton.getBackground().setColorFilter(this.dimColorFilter);
                break;
            default:
                break;
        }
    }
    /**
     * A local stream that is not yet prepared is forced to DISABLE. DISABLE only disables the
     * button and keeps its current icon. The stored state is updated last so togglePlayPause reads
     * what is shown.
     */
    private void setPlayState(PlayState newState) {
        if (null == playPauseButton) {
            return;
        }
        if (localStreaming && !playerPrepared) {
            newState = PlayState.DISABLE;
        }
        switch (newState) {
            case PLAY:
                playPauseButton.setEnabled(true);
                playPauseButton.setImageDrawable(playDrawable);
                break;
            case PAUSE:
                playPauseButton.setEnabled(true);
                playPauseButton.setImageDrawable(pauseDrawable);
                break;
            case DISABLE:
                playPauseButton.setEnabled(false);
                break;
        }
        playPauseButton.invalidate();
        playState = newState;
    }


    /**
     * Applies only when the name differs from the remembered one. The name is kept even without a
     * player, so the next preparePlayerForPlayback selects it before preparing.
     */
    private void setAudioTrack(String code) {
        if ((audioTrackName == null) || !audioTrackName.equals(code)) {
            audioTrackName = code;
            if (player != null) {
                try {
                    player.setAudioTrack(code);
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the requested name and type, then applies and shows them at once when a player
     * exists. A null name only records the choice and leaves the player's current subtitles alone.
     */
    private void setSubtitleTrack(String code, int type) {
        if ((this.subtitleTrackName != code)
                || (this.subtitleTrackType != type)) {
            this.subtitleTrackName = code;
            this.subtitleTrackType = type;
            if (this.player != null) {
                if (this.subtitleTrackName != null) {
                    try {
                        this.player.setSubtitleTrack(this.subtitleTrackName, this.subtitleTrackType);
                        this.player.setSubtitleVisibility(true);
                    } catch (UnsupportedOperationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    private void setSeekEnabled(boolean enable) {
    }
    /**
     * Sends the same kind of session-header GET as BookmarkTask. After a successful reply during
     * an episode switch (backPressed false in a series) it promotes nextSerie to currentSerie and
     * requests its stream URL. PlaybackUrlTask then prepares the new source, so the old stream is
     * stopped before the next one starts.
     */
    private class StopStreamTask extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();
        @Override
        protected String doInBackground(String... strings) {
            try {
                //Setup request
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id),strings[1]);
                Request request = builder.build();

                //Execute request and get response
                Response response = client.newCall(request).execute();

                //Get response body
                ResponseBody body = response.body();

                return body.string();
            } catch (UnknownHostException e) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && !result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                try {
                    if(!backPressed && isSerieEpisode) {
                        currentSerie = null;
                        currentSerie = nextSerie;
                        titleText.setText("< " + currentSerie.getTitle());
                        new PlaybackUrlTask().execute("https://tvapps.example/mac-api/proxy/vod/" + currentSerie.getId() + "/stream", userLogin.getSessionId().toString());
                    }
                }catch (Exception e){

                }
            }
        }
    }
    /**
     * A modal dialog that cannot be dismissed by touching outside; the back key dismisses it.
     * "Non" dismisses it and leaves the player through onBackPressed, "Oui" opens the pass
     * purchase screen. onKey returns false, so the key still gets its default handling.
     */
    private void showAlertDialog(String title, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prompt_vod_gift);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                }
                return false;
            }
        });
        TextView messageView = (TextView) dialog.findViewById(R.id.tvVodGiftInfoMessage);
        ((TextView) dialog.findViewById(R.id.tvHeader)).setText(title);
        messageView.setText(message);
        Button yesButton = (Button) dialog.findViewById(R.id.prompt_vod_gift_button_dialog_yes);
        Button noButton = (Button) dialog.findViewById(R.id.prompt_vod_gift_button_dialog_ok);
        noButton.setText("Non!");
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        yesButton.setText("Oui");
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openPassPurchase();
            }
        });
        dialog.show();
    }
    /**
     * Null text keeps the previous message and only changes visibility, which is how callers hide
     * the overlay without clearing it.
     */
    private void setOverlayMessage(boolean show, String text) {
        if (null != this.errorText) {
            this.errorText.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if ((null != text) && (null != this.errorText)) {
            this.errorText.setText(text);
        }
    }
    /**
     * Sends 2 to switch the booster on and -1 to switch it off. A repeated request for the current
     * state is skipped unless force is set, and nothing happens without a player.
     */
    private void setAudioBooster(boolean on, boolean force) {
        if ((this.player != null) && (force || (on != this.audioBoosterOn))) {
            int boosterValue = on ? 2 : -1;
            this.audioBoosterOn = on;
            this.player.setAudioBoosterMode(boosterValue);
        }
    }
    /**
     * Stores the window in the reduced unit and pushes it to the player at once in player units,
     * so 750 to 850 becomes 750000 to 850000. preparePlayerForPlayback reads the stored values
     * again on the next prepare.
     */
    private void setBitrateRange(int min, int max) {
        minBitrate = min;
        maxBitrate = max;
        if (player != null) {
            try {
                player.setHttpStreamingMinimumBitrate(minBitrate * 1000);
                player.setHttpStreamingMaximumBitrate(maxBitrate * 1000);
            } catch (UnsupportedOperationException e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Switches from in-stream subtitles to an external file. With a player, the stored track is
     * cleared and the file is closed and reopened; without one, the URL is only kept for
     * applySubtitleFile after the next prepare.
     */
    private void selectSubtitleFile(String url) {
        subtitleUrl = url;
        subtitleTrackName = null;
        subtitleTrackType = 1;
        if (player != null) {
            setSubtitleTrack(null, 0);
            reloadSubtitleFile();
        }
    }
    /**
     * Fetches the stream address for a title. Besides the no-internet message it maps a socket
     * timeout to the try-again message, which onPostExecute treats as a signal to retry.
     */
    private class PlaybackUrlTask extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();
        @Override
        protected String doInBackground(String... strings) {
            try {
                //Setup request
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id),strings[1]);
                Request request = builder.build();

                //Execute request and get response
                Response response = client.newCall(request).execute();

                //Get response body
                ResponseBody body = response.body();

                return body.string();
            } catch (UnknownHostException e) {
                return getResources().getString(R.string.check_internet_message_info);
            }catch (SocketTimeoutException e) {
                return getResources().getString(R.string.try_again_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null body or the no-internet message ends here without feedback. The try-again
            // message re-requests the preview endpoint for the first non-null content source.
            if (s != null && !s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                if (s.equalsIgnoreCase(getResources().getString(R.string.try_again_message_info))) {
                    if (vodContents != null) {
                        new PlaybackUrlTask().execute("https://tvapps.example/mac-api/proxy/vod/" + vodContents.getId() + "/preview", userLogin.getSessionId().toString());
                    } else if (listVodContents != null) {
                        new PlaybackUrlTask().execute("https://tvapps.example/mac-api/proxy/vod/" + listVodContents.getId() + "/preview", userLogin.getSessionId().toString());
                    } else if (currentSerie != null) {
                        new PlaybackUrlTask().execute("https://tvapps.example/mac-api/proxy/vod/" + currentSerie.getId() + "/preview", userLogin.getSessionId().toString());
                    } else if (svodContent != null) {
                        new PlaybackUrlTask().execute("https://tvapps.example/mac-api/proxy/vod/" + svodContent.getId() + "/preview", userLogin.getSessionId().toString());
                    }
                } else {
                    ServerErrorCode error = new ServerErrorCode();
                    boolean canShowMessage = false;
                    // An error body is parsed and its external code is compared case-insensitively
                    // with the local catalogue from AppConfig.loadErrorMessages; the first match
                    // wins. A body that yields no match, including an unmatched error body, falls
                    // through and is treated as the stream URL.
                    if (s.contains("errorExternalCode")) {
                        ResponseServerErrorCode transactionResponse = new Gson().fromJson(s, ResponseServerErrorCode.class);
                        ServerErrorCode[] errorCodes = new Gson().fromJson(AppConfig.loadErrorMessages(getBaseContext()), ServerErrorCode[].class);
                        List<ServerErrorCode> errorList = new ArrayList<ServerErrorCode>();
                        for (int i = 0; i < errorCodes.length; i++) {
                            errorList.add(errorCodes[i]);
                        }
                        for (ServerErrorCode code : errorList) {
                            if (code.getCode().equalsIgnoreCase(transactionResponse.getMeta().getErrorExternalCode())) {
                                error.setCode(code.getCode());
                                error.setMessage(code.getMessage());
                                canShowMessage = true;
                                break;
                            }
                        }
                    }
                    if (canShowMessage) {
                        // This code offers the pass purchase dialog instead of an inline message;
                        // every other matched code is shown in errorText and playback is not
                        // prepared.
                        if(error.getCode().equalsIgnoreCase("AccountNotAllowedToReadFreeContent")) {
                            showAlertDialog("Accès refusé!!!", error.getMessage());
                            return;
                        }
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(error.getMessage());
                    } else {
                        try {
                            rawStreamUrl=s;
                            // The body is URL-decoded and only the part before the first '?'
                            // becomes the media URI: "a%2Fb.mpd%3Fx%3D1" decodes to "a/b.mpd?x=1"
                            // and plays "a/b.mpd". The full body is kept in rawStreamUrl for the
                            // license data.
                            mediaUri = Uri.parse(URLDecoder.decode(s,"UTF-8").split("\\?")[0]);
                        } catch (UnsupportedEncodingException e) {
                        }
                        // During an episode switch the episode that is playing is stopped before
                        // the new source is prepared on the same player.
                        if(backPressed==false) {
                            player.stop();
                        }
                        // Redraws the episode list so the selection flags set in selectSerie
                        // become visible once the new stream is about to load.
                        serieAdapter.notifyDataSetChanged();
                        preparePlayerForPlayback();
                    }
                }
            }
        }
    }
    private void setJumpToLiveVisible(boolean show) {
        this.jumpToLiveButton.setVisibility((show) ? View.VISIBLE : View.GONE);
    }
    /**
     * Shows an overlay message for extras 6001 and 6002 of info 6000; any other extra leaves the
     * overlay unchanged.
     */
    private void handleBenchmarkInfo(int extra) {
        String message;
        if (6001 == extra) {
            message = "Lancement du benchmark";
        } else if (6002 == extra) {
            message = "Traitement";
        } else {
            String unknown = "handleBenchmarkInfoEvent - unknown extra value: " + extra;
            return;
        }
        setOverlayMessage(true, message);
    }
    /**
     * The seek bar, both 30-second jump buttons and their wrappers are shown or hidden together,
     * so the jump buttons never appear without the bar.
     */
    private void setSeekBarVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        seekBar.setVisibility(visibility);
        seekBackwardButton.setVisibility(visibility);
        forwardWrapper.setVisibility(visibility);
        backwardWrapper.setVisibility(visibility);
    }
    /**
     * Ends a touch drag: the auto-hide is re-armed and the seek is committed only inside the
     * configured bounds. A bound of 0 or less is disabled, so with a lower bound of 10000 a
     * release at 5000 does not seek.
     */
    private void onSeekBarReleased() {
        int progress = seekBar.getProgress();
        controlsAutoHide = true;
        resetHideTimer();
        // Seek in bounds only
        if ((0 >= this.seekLowerBound) || (progress >= this.seekLowerBound)) {
            if ((0 >= this.seekUpperBound) || (progress <= this.seekUpperBound)) {
                seekToPosition(progress, true);
            }
        }
    }
    /**
     * Extra 3004 leaves the overlay visible with empty text; 3005, 3001 and 3002 show the loading
     * message; other extras change nothing.
     */
    private void handleDrmInfo(int extra) {
        if (3004 == extra) {
            setOverlayMessage(true, "");
        } else if (3005 == extra || 3001 == extra || 3002 == extra) {
            setOverlayMessage(true, "Chargement en cours...");
        } else {
            String unknown = "handleDRMInfoEvent - unknown extra value: " + extra;
        }
    }
    /**
     * Shows the message on the first update below 100 percent and hides it on the first 100
     * percent, using loadingShown to skip the updates in between.
     */
    private void setBufferingOverlay(boolean show) {
        try {
            if (show && !loadingShown) {
                setOverlayMessage(true, "Chargement en cours");
                loadingShown = true;
            } else if (!show && loadingShown) {
                setOverlayMessage(false, null);
                loadingShown = false;
            }
        } catch (Exception e) {
        }
    }
    private void showAlternatesDialog2() {
        CharSequence[] choices = {"Begin", "Live"};
    }
    private void checkTrackIndex(int index) {
        if (player != null && index != 0 && index != 1 && index != 2) {
        }
    }
    /**
     * Moves to the next or previous channel with wrap-around: with 3 channels, next from index 2
     * goes to 0 and previous from 0 goes to 2. The current duration is stored first, the player is
     * reset or released, and a new preparation starts with the seek bar hidden until refreshUi
     * shows it again.
     */
    private void switchChannel(boolean next) {
        if (channelCount <= 0) {
            Toast.makeText(getApplicationContext(), "Channel Switch not available for this media", Toast.LENGTH_SHORT).show();
            return;
        }
        channelDurations[channelIndex] = player.getDuration();
        playerPrepared = false;
        if (playerReleased) {
            player.release();
            player = null;
        } else {
            player.reset();
        }
        if (next) {
            channelIndex++;
            if (channelIndex >= channelCount) {
                channelIndex = 0;
            }
        } else {
            channelIndex--;
            if (channelIndex < 0) {
                channelIndex = channelCount - 1;
            }
        }
        setSeekBarVisible(false);
        initPlayer();
        preparePlayerForPlayback();
    }
    /**
     * Moves one step up or down the bitrate ladder without leaving it, disables the button at each
     * end and re-enables the opposite one, schedules a button tint after 3 seconds, then applies
     * the window. With ladder [500, 1000, 2000] at index 1, up goes to index 2, disables forward
     * and sets 1950 to 2050.
     */
    private void stepBitrate(boolean up) {
        if (up && bitrateIndex < bitrateRanges.length - 1) {
            bitrateIndex++;
            uiHandler.postDelayed(new ButtonTintRunnable(forwardButton), 3000L);
            rewindButton.setEnabled(true);
            if (bitrateIndex == bitrateRanges.length - 1) {
                forwardButton.setEnabled(false);
            }
        } else if (!up && bitrateIndex > 0) {
            bitrateIndex--;
            uiHandler.postDelayed(new ButtonTintRunnable(rewindButton), 3000L);
            forwardButton.setEnabled(true);
            if (bitrateIndex == 0) {
                rewindButton.setEnabled(false);
            }
        }
        setBitrateRange(bitrateRanges[bitrateIndex] - 50, bitrateRanges[bitrateIndex] + 50);
    }
    /**
     * Asks the player whether the video experience can be enabled and treats a missing player or
     * an unsupported or wrong-state call as false.
     */
    private boolean canEnableExperience() {
        if (player != null) {
            try {
                return player.canVideoExperienceBeEnabled();
            } catch (UnsupportedOperationException | IllegalStateException e) {
                return false;
            }
        }
        return false;
    }
    /**
     * Runs onFinish once so the cast state gets a final refresh, then cancels and drops the timer
     * so startRefreshTimer can create a new one.
     */
    private void releaseRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.onFinish();
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }
    /**
     * backPressed is cleared first so the stop reply continues to the next episode. Picking the
     * episode that is already playing returns without any request. Otherwise only the picked entry
     * is flagged as selected and the stop request for the current episode is sent.
     */
    private void selectSerie(int position) {
        backPressed = false;
        if (currentSerie.getId().equalsIgnoreCase(serieList.get(position).getId())) {
            return;
        }
        nextSerie = serieList.get(position);
        for (int i = 0; i < serieList.size(); i++) {
            serieList.get(i).setSelected(false);
        }
        serieList.get(position).setSelected(true);
        // Stopping the current episode starts the selected one once done
        new StopStreamTask().execute("https://tvapps.example/mac-api/proxy/vod/" + currentSerie.getId() + "/stop", userLogin.getSessionId().toString());
    }
    /**
     * The onFinish call gives one last progress tick and a full refreshUi before the timer is
     * cancelled, so the controls show the final position and state.
     */
    private void releaseProgressTimer() {
        if (progressTimer != null) {
            progressTimer.onFinish();
            progressTimer.cancel();
            progressTimer = null;
        }
    }
    /**
     * Any position at or past the end of the alternates list selects index -1; with 4 alternates,
     * position 4 (the extra automatic entry) gives -1.
     */
    private void selectAlternate(int position) {
        VOAlternateInfo[] alternates = player.getAlternatesInfo();
        try {
            if (position >= alternates.length) {
                player.setAlternateByIndex(-1);
            } else {
                player.setAlternateByIndex(position);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }
    private void applyBitrateSettings() {
    }
    /**
     * The position refers to the compacted list built by showAudioTracksDialog, so it indexes
     * audioTrackNames directly.
     */
    private void selectAudioLanguage(int position) {
        if (audioTrackNames != null && audioTrackNames.length > 0) {
            setAudioTrack(audioTrackNames[position]);
        } else {
            Toast.makeText(getApplicationContext(), "Invalid language", Toast.LENGTH_SHORT).show();
        }
    }
    private void setupDisplay() {
    }
    /**
     * The mode is only recorded when a player accepted it, so displayMode always matches what was
     * last applied.
     */
    private void changeDisplayMode(int mode) {
        if (player != null) {
            player.changeDisplayMode(mode);
            displayMode = mode;
        }
    }
    private void setSeekMax(int max) {
        seekBar.setMax(max);
    }
    /**
     * Creates a player only when none exists and clears playerReleased. A creation failure shows a
     * toast and returns false without touching the 360 manager. On success the 360 manager of the
     * current player is fetched each time.
     */
    private boolean initPlayer() {
        if (player == null) {
            try {
                player = new VOPlayer(getApplicationContext());
                playerReleased = false;
            } catch (IllegalStateException e) {
                Toast.makeText(getApplicationContext(), "Impossible to create MediaPlayer, device is probably rooted", Toast.LENGTH_LONG).show();
                return false;
            } catch (SecurityException e) {
                Toast.makeText(getApplicationContext(), "Impossible to create MediaPlayer, missing READ_PHONE_STATE permission", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        flat360Manager = player.getFlat360Manager();
        return true;
    }
    /**
     * Lists only French and undefined-language tracks, compacting them with count and then
     * Arrays.copyOf. The default track gets " *" and the selected one sets the initial position in
     * the compacted numbering. Tracks [ENG, FRE default and selected, UND] give labels ["Français
     * *", "Anglais"] with position 0; position 0 is also used when no listed track is selected.
     */
    private void showAudioTracksDialog() {
        VOAudioTrack[] audioTracks = getAudioTracks();
        audioTrackNames = null;
        if (audioTracks != null && audioTracks.length > 0) {
            String[] labels = new String[audioTracks.length];
            audioTrackNames = new String[audioTracks.length];
            int selectedIndex = 0;
            int count = 0;
            // Only French and undefined (shown as English) tracks are listed
            for (VOAudioTrack track : audioTracks) {
                if (track.getLanguage().equalsIgnoreCase("FRE")) {
                    audioTrackNames[count] = track.getName();
                    labels[count] = "Fran\u00e7ais";
                } else if (track.getLanguage().equalsIgnoreCase("UND")) {
                    audioTrackNames[count] = track.getName();
                    labels[count] = "Anglais";
                } else {
                    continue;
                }
                if (track.IsDefault()) {
                    labels[count] = labels[count] + " *";
                }
                if (track.IsSelected()) {
                    selectedIndex = count;
                }
                count++;
            }
            SelectableListAdapter adapter = new SelectableListAdapter(getApplicationContext(), R.layout.list_basic_item, Arrays.copyOf(labels, count));
            adapter.setSelectedPosition(selectedIndex);
            showTrackDialog(1, R.string.title_select_audio, adapter);
        } else {
            Toast.makeText(getApplicationContext(), "No audio track option", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * A positive duration also becomes the seek bar max. Without a duration and without a live
     * label, the duration and audio button are hidden and a colored label replaces the elapsed
     * text. Html.fromHtml needs a mode flag from API 24 (N) onward.
     */
    private void setDurationDisplay(int duration) {
        if (duration > 0) {
            seekBar.setMax(duration);
            durationText.setText(VOUtils.convertTimeToText(duration));
            durationText.setVisibility(View.VISIBLE);
            audioTrackButton.setVisibility(View.VISIBLE);
        } else if (liveLabel == null) {
            durationText.setVisibility(View.GONE);
            audioTrackButton.setVisibility(View.GONE);
            Spanned label;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                label = Html.fromHtml("<span style='color:#FF6600'>Ma TV vid\u00e9o</span>", Html.FROM_HTML_MODE_LEGACY);
            } else {
                label = Html.fromHtml("<span style='color:#FF6600'>Ma TV vid\u00e9o</span>");
            }
            elapsedText.setText(label);
        }
    }
    private void showAlternatesDialog() {
        VOAlternateInfo[] alternates = player.getAlternatesInfo();
        if (alternates != null && alternates.length > 0) {
            String[] labels = new String[alternates.length + 1];
            int index = 0;
            for (VOAlternateInfo info : alternates) {
                labels[index] = "Resolution: " + info.getVideoWidth() + "x" + info.getVideoHeight() + " bitrate: "
                        + info.getBitrate();
                info.IsSelected();
                index++;
            }
            labels[index] = "Automatic ABR Streaming mode";
        } else {
            Toast.makeText(getApplicationContext(), "No set alternate option", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sets the seek bar position and leaves it unchanged when the value exceeds the current max,
     * for example 70000 against a max of 60000.
     */
    private void setProgressMax(int progress) {
        if (progress <= seekBar.getMax()) {
            seekBar.setProgress(progress);
        }
    }
    /**
     * Binds and wires the player views. The controls start tagged UI_READY_TO_HIDE because they
     * are visible at launch. In portrait the bottom sheet starts hidden. The overlay views are
     * created only once.
     */
    @TargetApi(11)
    private void bindViews() {
        videoSurface = (VOSurfaceView) findViewById(R.id.VideoSurfaceVod);
        elapsedText = (TextView) findViewById(R.id.player_elapsed_txt_vod);
        durationText = (TextView) findViewById(R.id.player_duration_txt_vod);
        controlsLayout = findViewById(R.id.player_controls_layout_vod);
        controlsLayout.setTag(AnimationState.UI_READY_TO_HIDE);
        jumpToLiveButton = (Button) findViewById(R.id.player_jumpToLiveBtn_vod);
        jumpToLiveButton.setVisibility(View.GONE);
        jumpToLiveButton.setOnClickListener(this);
        playPauseButton = (ImageButton) findViewById(R.id.player_playpause_btn_vod);
        playPauseButton.setOnClickListener(this);
        playPauseButton.setVisibility(View.VISIBLE);
        playPauseButton.setEnabled(false);
        displayModeButton = (ImageButton) findViewById(R.id.player_display_btn_vod);
        displayModeButton.setOnClickListener(this);
        displayModeButton.setVisibility(View.GONE);
        displayModeButton.setEnabled(false);
        seekBar = (SeekBar) findViewById(R.id.player_seekbar_vod);
        seekBar.setOnSeekBarChangeListener(this);
        titleText = (TextView) findViewById(R.id.mediaNameTextVod);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        bottomSheetLayout = (LinearLayout) findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            bottomSheetLayout.setVisibility(View.GONE);
        }
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float slideOffset) {
            }

            @Override
            public void onStateChanged(View view, int newState) {
            }
        });
        if (overlayText == null) {
            overlayText = new TextView(getApplicationContext());
            overlayText.setTextColor(Color.WHITE);
            overlayText.setBackgroundColor(Color.TRANSPARENT);
            overlayText.setShadowLayer(3.0f, 5.0f, 5.0f, Color.BLACK);
            overlayText.setPadding(1, 1, 1, 5);
            overlayText.setVisibility(View.GONE);
        }
        if (overlayImage == null) {
            overlayImage = new ImageView(getApplicationContext());
            overlayImage.setBackgroundColor(Color.TRANSPARENT);
            overlayImage.setVisibility(View.GONE);
        }
        if (overlayLayout == null) {
            overlayLayout = new LinearLayout(getApplicationContext());
            overlayLayout.setOrientation(LinearLayout.VERTICAL);
            overlayLayout.addView(overlayText);
            overlayLayout.setVisibility(View.GONE);
        }
        backwardWrapper = (LinearLayout) findViewById(R.id.btGoBackwardWrapper);
        forwardWrapper = (LinearLayout) findViewById(R.id.btGoForwardWrapper);
        seekForwardButton = (Button) findViewById(R.id.btGoForward);
        seekBackwardButton = (Button) findViewById(R.id.btGoBackward);
        seekForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Jumps 30000 ms from the current position; any exception, such as a missing
                    // player, is ignored.
                    player.seekTo(player.getCurrentPosition() + 30000);
                } catch (Exception e) {
                }
            }
        });
        seekBackwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    player.seekTo(player.getCurrentPosition() - 30000);
                } catch (Exception e) {
                }
            }
        });
        volumeSeekBar = (SeekBar) findViewById(R.id.tvPbVolume);
        volumeLayout = (LinearLayout) findViewById(R.id.llShowVolume);
        volumeIcon = (ImageView) findViewById(R.id.tvIvVolume);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                try {
                    if (volumeLayout.getVisibility() == View.INVISIBLE) {
                        volumeLayout.setVisibility(View.VISIBLE);
                    }
                    resetHideTimer();
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (fromUser) {
                        // Maps the 0 to 100 bar to stream volume with integer arithmetic: max 15
                        // at progress 50 gives 750 / 100 = 7. Only user drags change the volume;
                        // programmatic updates just refresh the icon.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * progress / 100), 0);
                    }
                    volumeSeekBar.setProgress(progress);
                    // Icon thresholds: 0 is muted, below 40 uses the first level, below 80 the
                    // second, and anything from 80 up the third.
                    if (progress == 0)
                        volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.volume_mute));
                    else if (progress < 40)
                        volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.volume_1));
                    else if (progress < 80)
                        volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.volume_2));
                    else
                        volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.volume_3));
                } catch (Exception e) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        setupNothing();
    }
    /**
     * Negative values, used behind the live edge, are printed as "-" followed by the absolute
     * time, since convertTimeToText receives a positive value.
     */
    private void setElapsedDisplay(int position) {
        if (elapsedText != null) {
            elapsedText.setText(position < 0 ? "-" + VOUtils.convertTimeToText(-position) : VOUtils.convertTimeToText(position));
        }
    }
    private void selectSubtitleItem(int position) {
        selectSubtitleFile(namedItems.get(position).getUrl());
    }
    private VOAudioTrack[] getAudioTracks() {
        if (player != null) {
            return player.getAudioTracks();
        }
        return null;
    }
    /**
     * Duration source for refreshUi and onDownloadUpdate: liveOffset when it is 0 or more,
     * otherwise the seekable window length.
     */
    private int getSeekOffset() {
        if (liveOffset >= 0) {
            return liveOffset;
        }
        return seekableRange;
    }
    /**
     * The player activity finishes as the purchase screen opens, so returning from the purchase
     * does not land back on this activity.
     */
    private void openPassPurchase() {
        startActivity(new Intent(this, AchatPassTVActivity.class));
        finish();
    }
    private void onLiveReady() {
    }
    /**
     * Re-reads the seekable window. Only for non-live, known stream types with no live offset and
     * a positive range does it also update the seek bar max and duration text.
     */
    private void updateSeekableRange() {
        this.seekableBounds = player.getHttpStreamingSeekableRange();
        this.seekableRange = this.seekableBounds[1] - this.seekableBounds[0];
        if (liveOffset < 0 && seekableRange > 0
                && StreamType.HTTPSTR_LIVE != streamType && StreamType.HTTPSTR_UNKNOWN != streamType) {
            setSeekMax(seekableRange);
            setDurationDisplay(seekableRange);
        }
    }
    /**
     * Runs on info 2000 with extra 2003 and re-selects the remembered track unless its type is 1,
     * 3 or 6.
     */
    private void reapplySubtitle() {
        if (subtitleTrackName != null) {
            if (1 != subtitleTrackType && 3 != subtitleTrackType && 6 != subtitleTrackType) {
                player.setSubtitleTrack(subtitleTrackName, subtitleTrackType);
            }
        }
    }
    /**
     * Stops the cast refresh timer and drops the player, so a later surfaceCreated will build a
     * new one through initPlayer.
     */
    private void releasePlayer() {
        releaseRefreshTimer();
        if (player != null) {
            player.release();
            player = null;
        }
        audioOnlyDrawable = null;
    }
    private void toggleDisplayMode() {
        updateDisplayModeIcon();
        resetHideTimer();
    }
    /**
     * Pausing switches the button to offer PLAY, and starting switches it to offer PAUSE. Starting
     * also makes sure the progress timer is running.
     */
    private void pausePlayback() {
        if (player != null) {
            player.pause();
            setPlayState(PlayState.PLAY);
        }
    }
    private void startPlayback() {
        if (player != null) {
            player.start();
            startProgressTimer();
            setPlayState(PlayState.PAUSE);
        }
    }
    /**
     * An open file is closed and the current URL reopened; with no URL, subtitles are hidden. An
     * UnsupportedOperationException on open is logged and visibility is still switched on.
     */
    private void reloadSubtitleFile() {
        if (player != null) {
            if (subtitleUrl != null) {
                player.closeSubtitleFile();
            }
            if (subtitleUrl != null) {
                try {
                    try {
                        player.openSubtitleFile(subtitleUrl);
                    } catch (UnsupportedOperationException e) {
                        e.printStackTrace();
                    }
                    player.setSubtitleVisibility(true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                }
            } else {
                player.setSubtitleVisibility(false);
            }
        }
    }
    /**
     * First start after preparation. A pending start offset is used once through startAt and
     * cleared. playerStarted is then set so seeks are accepted, the overlay is hidden, and the
     * controls and progress timer are refreshed.
     */
    private void startPlayback2() {
        if (player != null) {
            if (startAtSeconds > 0.0) {
                String message = "internalStart - mediaplayer startAt " + startAtSeconds;
                player.startAt(startAtSeconds);
                startAtSeconds = 0.0;
            } else {
                player.start();
            }
            playerStarted = true;
            setOverlayMessage(false, null);
            resetHideTimer();
            refreshUi();
            startProgressTimer();
        }
    }
    /**
     * Scales by display density: 300 dp on a density-2.0 screen gives 600 px.
     */
    public int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
    /**
     * Below 100 percent the loading overlay is shown, at 100 it is hidden. errorText follows the
     * same rule only while controlsAutoHide is true, so it does not flicker during a drag.
     */
    public void onBufferingPercent(int percent) {
        StreamType st = this.streamType;
        if (percent < 100) {
            setBufferingOverlay(true);
        } else {
            setBufferingOverlay(false);
        }
        if (controlsAutoHide) {
            if (percent < 100) {
                errorText.setVisibility(View.VISIBLE);
            } else {
                errorText.setVisibility(View.GONE);
            }
        }

        if ((StreamType.HTTPSTR_VOD == st) || (StreamType.HTTPSTR_LIVE == st)) {
            if (100 == percent) {
                onLiveReady();
            }
            onPlaybackStarted();
        }
    }
    /**
     * True as soon as any reported network is connected, whatever its type.
     */
    public boolean hasInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo[] = cm.getAllNetworkInfo();
        if (networkInfo != null) {
            for (NetworkInfo netInfo : networkInfo) {
                if (NetworkInfo.State.CONNECTED == netInfo.getState()) {
                    return true;
                }
            }
        }
        return false;
    }
    public void onDoubleTapPlaceholder() {
    }
    /**
     * Dismisses the dialog first, then routes the pick by trackDialogMode and resets the mode. A
     * click with no dialog recorded does nothing.
     */
    private class TrackItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> av, View view, int position, long id) {
            if (VoPlayerVodActivity.this.trackDialog != null) {
                VoPlayerVodActivity.this.trackDialog.dismiss();
                if (0 == trackDialogMode) {
                    selectSubtitleItem(position);
                } else if (1 == trackDialogMode) {
                    selectAudioLanguage(position);
                } else if (2 == trackDialogMode) {
                    selectAlternate(position);
                }
                VoPlayerVodActivity.this.trackDialogMode = -1;
            }
        }
    }
    /**
     * Treats every touch as the start of a gesture so taps are detected; a confirmed single tap
     * toggles the controls.
     */
    private class PanelTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onDoubleTapPlaceholder();
            return true;
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            toggleControls();
            return super.onSingleTapConfirmed(e);
        }
    }
    /**
     * Fed from onTouch through gestureDetector. Confirmed single taps toggle the controls and
     * flings drive the bottom sheet.
     */
    private class ControlsGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            toggleControls();
            return super.onSingleTapConfirmed(e);
        }


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onDoubleTapAction();
            return true;
        }

        /**
         * Flings must travel more than 100 px at more than 100 px/s on their main axis. Horizontal
         * ones are consumed with no action. Downward ones collapse the sheet; upward ones show the
         * hidden controls and expand the sheet. A move of dy -250 at -800 px/s counts as upward.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        result = true;
                    }
                } else {
                    if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                        if (diffY > 0) {// top to bottom
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            if(isSerieEpisode) {
                                bottomSheetLayout.setVisibility(View.GONE);
                            }
                        } else {// bottom to top
                            if (controlsLayout.getTag() == AnimationState.UI_READY_TO_SHOW) {
                                toggleControls();
                            }
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            if(isSerieEpisode) {
                                bottomSheetLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        result = true;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
    }
    /**
     * Cycle kept in the controls layout tag: READY_TO_HIDE while visible, HIDING during fade-out,
     * READY_TO_SHOW while hidden, SHOWING during fade-in, then back to READY_TO_HIDE.
     */
    private enum AnimationState {
        UI_READY_TO_SHOW,
        UI_READY_TO_HIDE,
        UI_SHOWING,
        UI_HIDING
    }
    private enum StreamType {
        LOCAL_FILE,
        HTTPSTR_UNKNOWN,
        HTTPSTR_VOD,
        HTTPSTR_LIVE,
        HTTPSTR_EVENT,
        HTTP_PGDL,
        UNKNOWN
    };
    private enum PlayState {
        PLAY, PAUSE, DISABLE
    };
    private enum PanelType {
        GENERIC_INFO, TRACKS, ABR_STREAMING
    };
    /**
     * Started with a Long.MAX_VALUE length, so it ticks every interval until releaseProgressTimer
     * cancels it.
     */
    private class ProgressTimer extends CountDownTimer {
        public ProgressTimer(long startTimeInMillis, long intervalInMillis) {
            super(startTimeInMillis, intervalInMillis);
        }
        @Override
        public void onFinish() {
            updateProgressTick();
            refreshUi();
        }
        @Override
        public void onTick(long millisUntilFinished) {
            updateProgressTick();
        }
    }
    /**
     * Like ProgressTimer, it runs until cancelled and refreshes the cast state every 2 seconds.
     */
    private class RefreshTimer extends CountDownTimer {
        public RefreshTimer(long startTimeInMillis, long intervalInMillis) {
            super(startTimeInMillis, intervalInMillis);
        }
        @Override
        public void onFinish() {
            refreshCastState();
        }
        @Override
        public void onTick(long millisUntilFinished) {
            refreshCastState();
        }
    }
    private class CastStatusCallback extends RemoteMediaClient.Callback {
        public CastStatusCallback() {
        }

        /**
         * Refreshes the controls only for remote player states 2 and 3. It reads the current cast
         * session each time instead of keeping a reference.
         */
        @Override
        public void onStatusUpdated() {
            int playerState = sessionManager.getCurrentCastSession().getRemoteMediaClient().getPlayerState();
            if (playerState == 2 || playerState == 3) {
                refreshUi();
            }
            super.onMetadataUpdated();
        }
    }
    /**
     * Reports every cast session transition as a toast. It is added in onResume and removed in
     * onPause when a session manager exists.
     */
    private class CastSessionListener implements SessionManagerListener {
        @Override
        public void onSessionEnded(Session session, int error) {
            Toast.makeText(getApplicationContext(), "ChromeCast Session ended", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSessionEnding(Session session) {
            Toast.makeText(getApplicationContext(), "ChromeCast Session ending", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSessionResumeFailed(Session session, int error) {
            Toast.makeText(getApplicationContext(), "ChromeCast Session resume failed !", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            Toast.makeText(getApplicationContext(), "ChromeCast Session resumed", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSessionResuming(Session session, String sessionId) {
            Toast.makeText(getApplicationContext(), "ChromeCast Session resuming", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSessionStartFailed(Session session, int error) {
            Toast.makeText(getApplicationContext(), "ChromeCast Session start failed ! Error = " + error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            Toast.makeText(getApplicationContext(), "ChromeCast Session started", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSessionStarting(Session session) {
            Toast.makeText(getApplicationContext(), "ChromeCast Session starting", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSessionSuspended(Session session, int reason) {
            Toast.makeText(getApplicationContext(), "ChromeCast Session suspended", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Measures key presses for the D-pad: the first ACTION_DOWN records time and code, and the
     * matching ACTION_UP after more than 450 ms counts as a long press. For example, held from t
     * to t + 600 on DPAD_UP it toggles the controls and is consumed. The tracking fields are
     * cleared on every key up. Releasing DPAD_CENTER during a key seek commits it and resumes
     * playback.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consume = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyDownCode == -1 && keyDownTime == -1) {
            keyDownTime = System.currentTimeMillis();
            keyDownCode = event.getKeyCode();
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            long now = System.currentTimeMillis();
            // Long presses on up/down toggle the controls
            if (now - keyDownTime > 450 && event.getKeyCode() == keyDownCode) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        onDoubleTapAction();
                        consume = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        toggleControls();
                        consume = true;
                        break;
                }
            }
            keyDownCode = -1;
            keyDownTime = -1;
            if (seekingByKey && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                onSeekBarReleased();
                seekingByKey = false;
                startPlayback();
            }
        }
        return consume ? true : super.dispatchKeyEvent(event);
    }
    /**
     * Fade-in ending leaves the controls visible and ready to hide. Fade-out ending makes them
     * invisible, since an alpha animation alone does not keep the view hidden, and marks them
     * ready to show.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == this.fadeInAnimation) {
            this.controlsLayout.setTag(AnimationState.UI_READY_TO_HIDE);
        } else if (animation == this.fadeOutAnimation) {
            this.controlsLayout.setVisibility(View.INVISIBLE);
            this.volumeLayout.setVisibility(View.INVISIBLE);
            this.controlsLayout.setTag(AnimationState.UI_READY_TO_SHOW);
        }
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    /**
     * Fade-in makes the views visible before animating, so the animation is seen; both starts
     * record the transitional state that makes toggleControls ignore taps.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        if (animation == this.fadeInAnimation) {
            this.controlsLayout.setVisibility(View.VISIBLE);
            this.volumeLayout.setVisibility(View.VISIBLE);
            this.controlsLayout.setTag(AnimationState.UI_SHOWING);
        } else if (animation == this.fadeOutAnimation) {
            this.controlsLayout.setTag(AnimationState.UI_HIDING);
        }
    }
    /**
     * For the first non-null content source it posts a bookmark with the current position in
     * milliseconds, releases the player and posts the stop request. Setting backPressed first
     * keeps StopStreamTask from starting another episode. The orientation is reset to portrait for
     * the screen underneath.
     */
    @Override
    public void onBackPressed() {
        backPressed = true;
        super.onBackPressed();
        if (vodContents != null) {
            new BookmarkTask().execute("https://tvapps.example/mac-api/proxy/vod/" + vodContents.getId() + "/bookmark?timestamp=" + VoPlayerVodActivity.this.player.getCurrentPosition(), userLogin.getSessionId().toString());
            player.release();
            new StopStreamTask().execute("https://tvapps.example/mac-api/proxy/vod/" + vodContents.getId() + "/stop", userLogin.getSessionId().toString());
        } else if (listVodContents != null) {
            new BookmarkTask().execute("https://tvapps.example/mac-api/proxy/vod/" + listVodContents.getId() + "/bookmark?timestamp=" + VoPlayerVodActivity.this.player.getCurrentPosition(), userLogin.getSessionId().toString());
            player.release();
            new StopStreamTask().execute("https://tvapps.example/mac-api/proxy/vod/" + listVodContents.getId() + "/stop", userLogin.getSessionId().toString());
        } else if (currentSerie != null) {
            new BookmarkTask().execute("https://tvapps.example/mac-api/proxy/vod/" + currentSerie.getId() + "/bookmark?timestamp=" + VoPlayerVodActivity.this.player.getCurrentPosition(), userLogin.getSessionId().toString());
            player.release();
            new StopStreamTask().execute("https://tvapps.example/mac-api/proxy/vod/" + currentSerie.getId() + "/stop", userLogin.getSessionId().toString());
        }else if (svodContent != null) {
            new BookmarkTask().execute("https://tvapps.example/mac-api/proxy/vod/" + svodContent.getId() + "/bookmark?timestamp=" + VoPlayerVodActivity.this.player.getCurrentPosition(), userLogin.getSessionId().toString());
            player.release();
            new StopStreamTask().execute("https://tvapps.example/mac-api/proxy/vod/" + svodContent.getId() + "/stop", userLogin.getSessionId().toString());
        }
        this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    @Override
    public void onBufferingUpdate(VOPlayer mp, int percent) {
        onBufferingPercent(percent);
    }
    /**
     * Routes clicks by view identity; views that were never bound stay null and never match a real
     * view.
     */
    @Override
    public void onClick(View v) {
        if (v == this.alternatesButton) {
           showAlternatesDialog();
        } else if (v == this.wifiButton) {
            toggleWifi();
        } else if (v == this.volumeUpButton) {
            setSeekEnabled(true);
        } else if (v == this.volumeDownButton) {
            setSeekEnabled(false);
        } else if (v == this.abrButton) {
            showPanel(PanelType.ABR_STREAMING);
        } else if (v == this.audioTrackButton) {
            showAudioTracksDialog();
        } else if (v == this.tracksButton) {
            showPanel(PanelType.TRACKS);
        } else if (v == this.subtitleButton) {
            if (0 != this.extraTrackCount) {
                onSubtitleAction();
            }
        } else if (v == this.infoButton) {
            return;
        } else if (v == this.rewindButton) {
            stepBitrate(false);
        } else if (v == this.forwardButton) {
            stepBitrate(true);
        } else if (v == this.nextChannelButton){
            switchChannel(true);
        } else if (v == this.previousChannelButton) {
            switchChannel(false);
        } else if (v == this.jumpToLiveButton) {
            this.player.seekTo(this.seekableRange);
        } else if (v == this.playPauseButton) {
            togglePlayPause();
        } else if (v == this.displayModeButton) {
            toggleDisplayMode();
        }else if (v == this.skipButton) {
            this.player.skipMedia();
            this.skipButton.setVisibility(View.GONE);
        }
    }
    /**
     * At the end of the media the progress timer stops, the bar and elapsed text go back to zero,
     * and the button offers PLAY again.
     */
    @Override
    public void onCompletion(VOPlayer mp) {
        releaseProgressTimer();
        setProgressMax(0);
        setElapsedDisplay(0);
        setPlayState(PlayState.PLAY);
    }
    /**
     * Landscape lets the video fill the screen. Portrait limits it to 300 dp and hides the bottom
     * sheet until an upward fling shows it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks orientation
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                videoWrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                videoWrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(300)));
                bottomSheetLayout.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * The window flags and title request are set before setContentView, which the platform
     * requires. bindViews has to run before anything reads the views. The session and resource
     * JSON are loaded from encrypted preferences before the playback URL request, whose header and
     * callbacks depend on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String tag = "onCreate - " + savedInstanceState;

        super.onCreate(savedInstanceState);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Requests full screen activity
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window mainWindow = getWindow();
        if (mainWindow != null) {
            mainWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        try {
            getSupportActionBar().hide();
        } catch (Exception ignored) {
        }
        this.uiHandler = new Handler();

        initPlaceholder();


        Intent intent = getIntent();

        // Retrieves intent values
        try {
            readIntentData(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        setContentView(R.layout.activity_vo_player_vod);

        bindViews();

        this.dimColorFilter = new LightingColorFilter(Color.WHITE, Color.WHITE);
        this.pressedColorFilter = new LightingColorFilter(Color.WHITE, Color.RED);
        this.audioOnlyDrawable = getResources().getDrawable(R.drawable.lvwidget_bg_audio_only);
        this.playDrawable = getResources().getDrawable(R.drawable.lvwidget_play_btn);
        this.pauseDrawable = getResources().getDrawable(R.drawable.lvwidget_pause_btn);

        String localStreamingServerDescr = "";
        if (localStreaming) {
            localStreamingServerDescr += "Local Streaming server\n";
        }
        if (localStreamingServerDescr.length() > 0) {
            this.localStreamingText.setText(localStreamingServerDescr);
            this.localStreamingText.setVisibility(View.VISIBLE);
        }


        this.audioTrackButton = (Button) findViewById(R.id.audio_track_btn);
        this.audioTrackButton.setOnClickListener(this);


        // Both control fades last 200 ms and report to this activity, whose animation callbacks
        // drive the controls tag state.
        this.fadeInAnimation = new AlphaAnimation(0,(float) 1.1);
        this.fadeInAnimation.setDuration(200);
        this.fadeInAnimation.setAnimationListener(VoPlayerVodActivity.this);
        this.fadeOutAnimation = new AlphaAnimation(1, (float) 0.0);
        this.fadeOutAnimation.setDuration(200);
        this.fadeOutAnimation.setAnimationListener(VoPlayerVodActivity.this);
        // A 300 ms fade used for the seek preview image; at its end the image is set to GONE so it
        // stops taking space.
        this.seekPreviewFade = new AlphaAnimation(1, (float) 0.0);
        this.seekPreviewFade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                seekPreviewImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        this.seekPreviewFade.setDuration(300);
        // Created here and fed from onTouch on the video surface, which ties taps and flings on
        // the video to ControlsGestureListener.
        this.gestureDetector = new GestureDetector(getApplicationContext(), new ControlsGestureListener());
        this.thumbnailPopup = new ThumbnailPopup(getApplicationContext());
        videoWrapper = (FrameLayout) findViewById(R.id.flVideoWrapper);
        setupDisplay();
        refreshUi();

        // Set SurfaceCallback and other listeners
        VOSurfaceView surfaceView = (VOSurfaceView) findViewById(R.id.VideoSurfaceVod);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceView.setOnTouchListener(this);
        int maxVolume,currentVolume,volumeInPercentage;
        try {
            maxVolume=((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currentVolume=((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
            // Current volume as a percentage with integer division: 7 of 15 gives 700 / 15 = 46,
            // which picks the second-level icon.
            volumeInPercentage = (currentVolume*100/maxVolume);
            volumeInPercentage=Math.round(volumeInPercentage);
            volumeSeekBar.setProgress(volumeInPercentage);
            if(volumeInPercentage == 0)
                volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.volume_mute));
            else if(volumeInPercentage < 40)
                volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.volume_1));
            else if(volumeInPercentage < 80)
                volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.volume_2));
            else
                volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.volume_3));
        }catch (Exception e){
            e.printStackTrace();
        }
        isTv = VOSystemInfoRetriever.getSystemInfo(getApplicationContext()).isTV;
        isPreview=intent.getBooleanExtra("isBandeAnnonce",true);
        isSerieEpisode=intent.getBooleanExtra("isSvodSerieEpisode",false);
        loadingShown=false;
        progressDialog = new SweetAlertDialog(VoPlayerVodActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("");
        progressDialog.setCancelable(false);

        getSharedPreferences("PREFS", MODE_PRIVATE);
        AppConfig appConfig=new AppConfig();
        prefs = new EncryptedPreferences(this, "PREFS", appConfig.decodeAwesomeKey(), true);
        String currJson = prefs.get("PREFS_USER_ACCOUNT");
        String userJson = prefs.get("PREFS_USER_CURRENT");
        String ressourceNative = prefs.get("PREFS_RESSOURCE_NATIVE");
        nativeResource = new Gson().fromJson(ressourceNative, RessourceNative.class);
        userLogin = new Gson().fromJson(currJson,UserLogin.class);
        userCurrent = new Gson().fromJson(userJson,UserCurrent.class);
        String endPoint;
        if(isPreview)
            endPoint="/preview";
        else
            endPoint="/stream";
        isFromFront=intent.getBooleanExtra("isFromFront",true);
        errorText = (TextView) findViewById(R.id.tvErrorDisplay);
        // A missing extra gives 0, so onPrepared does not seek.
        resumeTimestamp=intent.getLongExtra("timeStamp",0);
        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectSerie(position);
            }
        };
        vodRecycler = (RecyclerView) findViewById(R.id.rvListVod);
        vodRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(VoPlayerVodActivity.this, LinearLayoutManager.HORIZONTAL, false);
        vodRecycler.setLayoutManager(horizontalLayoutManager);
        serieAdapter = new SerieListAdapter(serieList, this, itemClickListener);
        vodRecycler.setAdapter(serieAdapter);
        // An episode is parsed from the intent and its stream requested. The bottom sheet list is
        // then rebuilt from the static episodesJson, and the entry with the same id (compared
        // case-insensitively) is flagged as selected.
        if(isSerieEpisode){
            currentSerie = new Gson().fromJson(intent.getStringExtra("selectedVod"), ContentSerie.class);
            titleText.setText("< "+currentSerie.getTitle());
            new PlaybackUrlTask().execute("https://tvapps.example/mac-api/proxy/vod/" + currentSerie.getId() + endPoint, userLogin.getSessionId().toString());
            if(episodesJson!=null || episodesJson!=""){
                serieList.clear();
                try {
                    ContentSerie[] contentSeries = new Gson().fromJson(episodesJson, ContentSerie[].class);
                    for (int i = 0; i < contentSeries.length; i++) {
                        contentSeries[i].setSelected(contentSeries[i].getId().equalsIgnoreCase(currentSerie.getId()) ? true : false);
                        serieList.add(contentSeries[i]);
                    }
                    serieAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            bottomSheetLayout.setVisibility(View.GONE);
            // Both branches parse the same JSON type and differ only in the field they fill. A
            // JsonSyntaxException falls back to parsing the item as ContentSvod.
            try {
                if(isFromFront) {
                    vodContents = new Gson().fromJson(intent.getStringExtra("selectedVod"), Contents.class);
                    titleText.setText("< " + vodContents.getTitle());
                    titleText.setText("< " + vodContents.getTitle());
                    new PlaybackUrlTask().execute("https://tvapps.example/mac-api/proxy/vod/" + vodContents.getId() + endPoint, userLogin.getSessionId().toString());
                }else{
                    listVodContents = new Gson().fromJson(intent.getStringExtra("selectedVod"), com.orange.ic.orangetv.datamodel.front_list_vod.Contents.class);
                    titleText.setText("< "+listVodContents.getTitle());
                    new PlaybackUrlTask().execute("https://tvapps.example/mac-api/proxy/vod/" + listVodContents.getId() + endPoint, userLogin.getSessionId().toString());
                }
            }catch (JsonSyntaxException e){
                e.printStackTrace();
                svodContent = new Gson().fromJson(intent.getStringExtra("selectedVod"), ContentSvod.class);
                new PlaybackUrlTask().execute("https://tvapps.example/mac-api/proxy/vod/" + svodContent.getId() + endPoint, userLogin.getSessionId().toString());
            }
        }
    }


    /**
     * Returning false means no options menu is ever displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        onDoubleTapAction();

        return false;
    }
    @Override
    protected void onDestroy() {
        // Stops the progress timer before releasing the player, so no final tick can query a
        // released player.
        releaseProgressTimer();
        releasePlayer();
        super.onDestroy();
    }
    /**
     * Secondary progress is the downloaded share of the seek duration: 40 percent of 600000 gives
     * 240000.
     */
    @Override
    public void onDownloadUpdate(VOPlayer mediaPlayer, int update) {
        int duration = getSeekOffset();
        this.seekBar.setSecondaryProgress((update * duration) / 100);
    }

    @Override
    public boolean onError(VOPlayer mp, final int what, final int extra) {
        // The mapped message replaces the overlay text, so the loading message becomes the error
        // shown to the user.
        String errorMessage = getErrorMessage(what, extra);


        setOverlayMessage(true, errorMessage);

        String errorMsgPlayer = "onError player: " + errorMessage;
        String errorMsgPlayerWhat = "onError player: " + what;
        String errorMsgPlayerExtra = "onError player: " + extra;

        return true; // consume the event
    }
    /**
     * Routes player info events by their what code to the specific handlers. Extra 17001 of code
     * 8000 turns on benchmark mode and 8003 ends a preview. Returns true for every code.
     */
    @Override
    public boolean onInfo(VOPlayer mp, int what, int extra) {
        switch (what) {
            case 1000:
                handleStreamInfo(extra);
                break;
            case 1100:
                checkTrackIndex(extra);
                break;
            case 2000:
                if (2003 == extra) {
                    reapplySubtitle();
                }
                break;
            case 3000:
                handleDrmInfo(extra);
                break;
            case 4000:
                String message = null;
                if (4001 == extra) {
                    message = "Can not connect to server, trying to recover Url...";
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } else if (4002 == extra) {
                    message = "File not found on server, trying to recover Url...";
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } else if (4003 == extra) {
                    message = "Url recovered !";
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
                break;
            case 6000:
                handleBenchmarkInfo(extra);
                break;
            case 7000:
                refreshStreamInfo();
                break;
            case 8000:
                if (8003 == extra) {
                    if (benchmarkRunning && seekPreviewActive) {
                        seekPreviewActive = false;
                    }
                } else if (17001 == extra) {
                    benchmarkRunning = true;
                }
                break;
            default:
                break;
        }

        return true;
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Volume keys change the music stream directly instead of going through the system, with
        // sound and vibration suppressed, and the slider and icon are then resynced to the new
        // level.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }


        if (KeyEvent.KEYCODE_VOLUME_UP == keyCode || KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int maxMusicVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int volumeInPercentage = (currMusicVolume*100/maxMusicVolume);
            volumeInPercentage=Math.round(volumeInPercentage);
            volumeSeekBar.setProgress(volumeInPercentage);
            if(volumeInPercentage == 0)
                volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.volume_mute));
            else if(volumeInPercentage < 40)
                volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.volume_1));
            else if(volumeInPercentage < 80)
                volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.volume_2));
            else
                volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.volume_3));
            // At maximum volume the audio booster takes over
            if (KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
                // Past the maximum stream volume, volume up switches the booster on; at the
                // maximum, volume down switches it off first. With max 15 and current 15 and the
                // booster off, volume up enables it. Returning true stops the system from also
                // handling the key.
                if (maxMusicVolume == currMusicVolume && !this.audioBoosterOn) {
                    this.setAudioBooster(true, false);
                }
            } else if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
                if (maxMusicVolume == currMusicVolume && this.audioBoosterOn) {
                    this.setAudioBooster(false, false);
                }
            }
            return true;

        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Records whether media was playing, pauses unless casting, and unregisters the three
     * receivers registered in onResume so they stay paired with it.
     */
    @Override
    protected void onPause() {
        super.onPause();

        this.resumed = false;
        if (this.player != null) {
            try {
                maybeStopLive();
                this.wasPlayingBeforePause = this.player.isPlaying();
            } catch (Exception e) {
            }
            try {
                boolean casting = this.player.isCasting();
                if (!casting) {
                    this.player.pause();
                }
            } catch (Exception e) {
            }
        }

        unregisterReceiver(this.batteryReceiver);
        unregisterReceiver(this.connectivityReceiver);
        unregisterReceiver(phoneStateReceiver);

        if (sessionManager != null) sessionManager.removeSessionManagerListener(castSessionListener);
    }
    /**
     * Marks the player as prepared and applies the display mode, looping, subtitles and cast
     * timer. It settles the stream type from the duration and reads the seekable window. It starts
     * playback only while resumed. An event stream with no live label goes to
     * showAlternatesDialog2 instead of starting. Finally it seeks to any pending resume position
     * and clears it.
     */
    @Override
    public void onPrepared(VOPlayer mp) {
        this.playerPrepared = true;
        int duration = this.player.getDuration();

        if (this.videoSurface != null) {
            this.videoSurface.setBackgroundColor(Color.TRANSPARENT);
        }
        changeDisplayMode(displayMode);

        this.player.setLooping(this.looping);
        applySubtitleFile();
        startRefreshTimer();
        if (StreamType.HTTPSTR_UNKNOWN == this.streamType) {
            this.streamType = (0 < duration) ? StreamType.HTTPSTR_VOD : StreamType.HTTPSTR_LIVE;
        }
        this.seekableBounds = this.player.getHttpStreamingSeekableRange();
        this.seekableRange = this.seekableBounds[1] - this.seekableBounds[0];
        if (this.resumed) {
            if (this.liveEvent) {
                this.streamType = StreamType.HTTPSTR_EVENT;
                if(this.liveLabel == null){
                    this.showAlternatesDialog2();
                }
                else {
                    startPlayback2();
                }
            } else {
                startPlayback2();
            }
        }

        setOverlayMessage(false, null);

        canEnableExperience();

        this.player.getCodecsType();
        onStreamTypeReady();
        if(resumeTimestamp>0){
            seekToPosition(resumeTimestamp.intValue(),true);
            resumeTimestamp = 0L;
        }
    }
    /**
     * On TV the first user change starts a key-seek session, pausing playback and stopping the
     * progress timer so ticks do not move the bar under the user. Live streams show the distance
     * behind the edge: range 600000 at progress 540000 shows "-" plus 60 seconds. Seeks inside the
     * bounds go through seekToPosition.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (isTv && !seekingByKey) {
                seekingByKey = true;
                pausePlayback();
                releaseProgressTimer();
            }

            if (null != this.elapsedText) {
                String text = (StreamType.HTTPSTR_LIVE == this.streamType) ? ("-" + VOUtils.convertTimeToText(this.seekableRange - progress)) : VOUtils.convertTimeToText(progress);
                this.elapsedText.setText(text);
            }
            // Seek in bounds only
            if ((0 >= this.seekLowerBound) || (progress >= this.seekLowerBound)) {
                if ((0 >= this.seekUpperBound) || (progress <= this.seekUpperBound)) {
                    seekToPosition(progress, fromUser);
                }
            }
        }
    }
    /**
     * Registers the battery, connectivity and phone-state receivers, hands the surface back to the
     * player, and restarts playback that onPause interrupted unless the player is casting.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;

        registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(this.connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        registerReceiver(this.phoneStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        registerReceiver(this.phoneStateReceiver, new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));

        checkNetworkInfo();
        if (this.player != null) {
            reattachVideoView();
            if (this.wasPlayingBeforePause && !this.player.isCasting()) {
                startPlayback();
            }
        }
        if (sessionManager != null) sessionManager.addSessionManagerListener(castSessionListener);
    }
    @Override
    public void onSeekComplete(VOPlayer mp) {
        updateBackground();
    }
    /**
     * Stops the auto-hide while the user drags, so the controls stay on screen until
     * onSeekBarReleased re-arms it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.controlsAutoHide = false;

        if (this.hideTask != null) {
            this.hideTask.cancel();
            this.hideTask = null;
        }
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        onSeekBarReleased();
    }
    /**
     * Returning true keeps the following events of the gesture coming to this listener, which
     * GestureDetector needs to recognise taps and flings.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }
    @Override
    public void onVideoSizeChanged(VOPlayer mp, int width, int height) {
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }
    /**
     * Marks the surface as ready. An existing player is only re-attached to it. Otherwise a player
     * is created, and preparation starts when the stream URL has already arrived.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceReady = true;
        if (this.videoSurface == null) {
            this.videoSurface = (VOSurfaceView) findViewById(R.id.VideoSurfaceVod);
        }
        if (this.player != null) {
            this.player.setVideoView(this.videoSurface);
        } else {
            initPlayer();
            boolean doPrepare = (this.mediaUri != null);
            if(this.liveLabel != null){
                refreshUi();
            }
            if (doPrepare) {
                this.preparePlayerForPlayback();
            }
        }


    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.surfaceReady = false;
    }

    /**
     * Fades out the visible controls together with the volume bar; when the controls are already
     * hidden but the volume overlay is showing, only the volume overlay fades. The finished task
     * is then dropped.
     */
    private class HideControlsRunnable implements Runnable {
        @Override
        public void run() {
            if (controlsLayout.getTag() == AnimationState.UI_READY_TO_HIDE) {
                controlsLayout.startAnimation(fadeOutAnimation);
                volumeSeekBar.startAnimation(fadeOutAnimation);
                if (videoSurface != null) {
                    videoSurface.setUIOnTop(false);
                }
            } else if (volumeLayout.getVisibility()==View.VISIBLE) {
                volumeLayout.startAnimation(fadeOutAnimation);
            }
            if (hideTask != null) {
                hideTask.cancel();
                hideTask = null;
            }
        }
    }
    /**
     * Runs on the autoHideTimer thread and only posts the hide work to the main-thread handler.
     */
    private class HideControlsTimerTask extends TimerTask {
        @Override
        public void run() {
            if (uiHandler != null) {
                uiHandler.post(new HideControlsRunnable());
            }
        }
    }
    /**
     * Applies the pressed tint to the given button's background when run; stepBitrate posts it
     * with a 3-second delay.
     */
    private class ButtonTintRunnable implements Runnable {
        private Button button = null;

        public ButtonTintRunnable(Button button) {
            this.button = button;
        }
        @Override
        public void run() {
            this.button.getBackground().setColorFilter(pressedColorFilter);
        }
    }
}
