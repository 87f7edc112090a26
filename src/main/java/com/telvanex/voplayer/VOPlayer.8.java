package com.telvanex.voplayer;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.view.Choreographer;

import com.telvanex.common.VOLibraryLoader;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.impl.DrmAgent;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer 
{
	private String currentUrl            = null;
	private boolean auto_play            = true;
	private boolean isSeeking            = false;
	
	private boolean isNetworkAvailable   = false;
	private int savedFirstStat           = -1;	
	private int codecType                = -1;
	private String logTag;

	private static int instanceCounter;

	private MediaPlayer mediaPlayer = null;

	/** used for playerState */
	public enum PlayerState
	{
		/**
		 * Declaration order is significant because StateInfo maps integers to these constants by
		 * ordinal. New states belong at the end.
		 */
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
	
	/**
	 * Starts as CREATED. stop() waits for this state to leave PREOPENING.
	 */
	private InternalState playerState = InternalState.CREATED;
    private boolean released = false;

	private long lastFrameTime = 0;
	private PowerManager.WakeLock wakeLock = null;
	private VOSystemInfo systemInfo = null;

	private static AudioManager audioManager = null;

	private String mClickThroughURL = null;

	private Context appContext = null;
	private static String libraryPath = null;

	private VOPlaybackSessionReport sessionReport = null;

	private VOSubtitleFile[] subtitleFiles = null;

	private VOAdBannerManager adBannerManager = null;

	/* Cast related variables */
	private Object castSession = null;
	private String castContentId = null;
	private String castContentName = null;

	private AdRequestOptions adRequestOptions = null;

	private ConnectivityReceiver adSession = null;
	private boolean isReceiverRegistered = false;
	private boolean autoPauseIfHdmiUnplugged = false;
	
	/**
	 * Sets the video experience
	 * @param ve video experience (0 to 2)
	 * @param bandwidthRatio bandwidth ratio (0 to 100)
	 * @throws UnsupportedOperationException 
	 *
	 */
	public void setVideoExperienceConfig(int ve, int bandwidthRatio) throws UnsupportedOperationException
	{
		// Packs both values into one int, with the mode in bits 8 and up and the ratio in the low
		// byte. For example, ve 2 and ratio 40 give 512 | 40 = 552. Ratios up to 100 fit in 8
		// bits, so the fields never overlap. Out-of-range input is ignored without any error.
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
		// Any mode other than 0, 1 or 2 is ignored without any error.
		if ((mode == 0)||(mode == 1)||(mode == 2))
			SqNfMPGDFGDHDZARDDEOUA123024(mode);
	}

	/*
	 * Links the player to the given video view
	 * @param view the view to render into, null to detach
	 */
	public void setVideoView(VOSurfaceView view) 
	{
		// A fresh handler is created on every call, replacing the previous one.
		eventHandler2 = new PlayerHandler(new WeakReference<VOPlayer>(this));

		updateSurface(view, 0);

		// The fingerprint is cleared only when the view is detached.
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
			// Turning refresh off resets the period to -1, the default. With no options object,
			// neither value is stored.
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
		// The player's own gain is pinned at full scale, so the requested level takes effect only
		// through the music stream volume below.
		this.mediaPlayer.setVolume(1,1); /* Player always using maximum framework master volume*/
		if (audioManager != null) {
			// Integer math truncates at each step. With a stream max of 15, left 0.5 and right
			// 1.0: (1.5 * 100) = 150, halved to 75, then 15 * 75 / 100 = 11. Multiplying before
			// dividing keeps the percentage from collapsing to 0. A null audioManager leaves the
			// stream volume unchanged.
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
		// Whether the old lock was held is recorded, so the replacement is acquired only in that
		// case.
		boolean washeld = false;
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				washeld = true;
				wakeLock.release();
			}
			wakeLock = null;
		}

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE is always added to the caller's mode. The context must be non-null.
		wakeLock = pm.newWakeLock(mode|PowerManager.ON_AFTER_RELEASE, VOPlayer.class.getName());
		// Not reference counted, so a single release drops the lock however many times it was
		// acquired.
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

		// While casting, the cast session is loaded at position 0 instead of local playback, and
		// the session report and HDMI check are skipped. A duration of 0 is passed as true.
		if (isCasting()) {		
			((EventHandler)castSession).load(0.0, (VOAudioTrack[])SqNfMPGDFGDHDZARDDEOUA12301x(), castContentId, (VOSubtitleTrack[])SqNfMPGDFGDHDZARDDEOUA12300eTracks(),  castContentName, this.getDuration()==0, getHttpStreamingSeekableRange());
		}
		else {
			SqNfMPGDFGDHDZARDDEOUA123009();
			// This runs only on TV devices with auto-pause enabled and HDMI currently unplugged.
			// The flag records that the call was made.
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
	
	/**
	 * The single-argument overload passes 0 for backward.
	 */
	public void startAt(double timeMSec, int backward) {
		setKeepScreenOn(true);

		if (isCasting()) {		
			((EventHandler)castSession).load(timeMSec, (VOAudioTrack[])SqNfMPGDFGDHDZARDDEOUA12301x(), castContentId, (VOSubtitleTrack[])SqNfMPGDFGDHDZARDDEOUA12300eTracks(),  castContentName, this.getDuration()==0, getHttpStreamingSeekableRange());
			return;
		}

		// Unlike start(), the session report starts before playback is requested.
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
		// Stays true for the teardown steps and is cleared once subtitles are gone.
		released = true;
		
		cancelRetryTask();
		// A pending message of any of these kinds drops the state back to CREATED. All queued
		// messages and callbacks are then discarded.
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
		// 1000 / 50 = 20 checks, 50 ms apart, so stop waits at most about one second for
		// PREOPENING to end. An interrupt is swallowed, and the count still falls.
		int retryCount = 1000 / 50; /*To avoid below loop spinning forever*/
		while ((InternalState.PREOPENING == playerState) && (retryCount != 0)) {
			try{
				retryCount -= 1;
				Thread.sleep(50); /*Sleep before next check*/
			}catch(InterruptedException e) {}
		}
		clearSubtitles();
		
		released = false;		
		// Both values are read before the reset call below and kept in fields.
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
		// The file name is built from the loader's base name. For example, "foo" becomes
		// "libfoo.so".
		SqNfMPGDFGDHDZARDDEOUA12301q("lib" + VOLibraryLoader.getNativeLibraryName() + ".so");
		SqNfMPGDFGDHDZARDDEOUA12301r(appContext.getPackageName());

		// Restore the seeking mode
		SqNfMPGDFGDHDZARDDEOUA12303b(isSeeking);

		// Stop leaves the network flag set to true whatever its earlier value.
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

	protected EventHandler eventHandler;

	private PlayerHandler eventHandler2 = null;

	/**
	 * Static, with only a weak reference to the player, so queued messages do not keep a discarded
	 * player alive. Messages arriving after the player is collected are dropped.
	 */
	private static final class PlayerHandler extends Handler
    {
		WeakReference playerRef;

		public PlayerHandler(WeakReference reference)
        {
			playerRef = reference;
        }

        @Override
        public final void handleMessage(Message message)
        {
			if (null != playerRef.get()) {
				VOPlayer.dispatchMessage((VOPlayer)playerRef.get(), message);
			}
        }
    };
	
	/** Forwards Choreographer frame ticks to the registered event handlers */
	private static final class FrameDispatcher implements Handler.Callback, Choreographer.FrameCallback {

		/**
		 * Single shared instance created when the class loads. On API 16 and up this starts a
		 * dedicated handler thread.
		 */
		private static final FrameDispatcher instance = new FrameDispatcher();

		public volatile long frameTimeNanos = 0;

		private final HandlerThread frameThread;
		private final Handler frameHandler;

		private Choreographer choreographer = null;
		private int refCount = 0;

		private FrameDispatcher() {
			// Choreographer exists only from API 16. Below that there is no thread or handler, and
			// listener removal does nothing.
			if (16 <= VOUtils.SDK_INT) {
				this.frameThread = new HandlerThread("ChoreographerOwner:Handler");
				this.frameThread.start();

				this.frameHandler = new Handler(this.frameThread.getLooper(), this);
				// Choreographer.getInstance binds to the calling thread's looper, so it must be
				// created on the frame thread. Message 0 is queued first, so the Choreographer
				// exists before any add or remove message runs.
				this.frameHandler.sendEmptyMessage(0);
			} else {
				this.frameThread = null;
				this.frameHandler = null;
			}
		}

		/**
		 * A copy-on-write set lets doFrame iterate while listeners are added or removed from other
		 * threads without a lock. Adding the same handler twice keeps a single entry.
		 */
		private static CopyOnWriteArraySet<EventHandler> listeners = new CopyOnWriteArraySet<EventHandler>();

		protected final void removeListener(EventHandler listener) {
			if (16 <= VOUtils.SDK_INT) {
				listeners.remove(listener);
				// refCount is changed only on the frame thread, so the decrement is posted there
				// instead of done here. Below API 16 nothing runs, because no frame thread exists.
				this.frameHandler.sendEmptyMessage(2);
			}
		}

		@Override
		public final void doFrame(long frameTimeNanos) {
			// Volatile, so threads other than the frame thread see the latest tick time.
			this.frameTimeNanos = frameTimeNanos;
			for (EventHandler eh : listeners) {
				if (eh != null) {
					eh.sendMessage(eh.obtainMessage(11003));
				}
			}

			// Removing before reposting keeps at most one callback queued. The 500 ms delay limits
			// listeners to about two ticks per second instead of one per vsync.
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
					// Only the first listener starts frame callbacks. Later listeners share the
					// same callback.
					if (this.refCount == 1) {
						this.choreographer.postFrameCallback(this);
					}
					return true;
				}

				case 2: { // RemoveListener
					--this.refCount;
					// When the last listener leaves, callbacks stop and frameTimeNanos goes back
					// to 0, so 0 means no ticks are being delivered.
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
		/**
		 * -1 means the refresh period is taken from the VMAP request.
		 */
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

		/**
		 * Clears whatever listener is set, whatever the argument.
		 */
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
		/**
		 * Several keys share the same int values (ALTERNATE, ENABLE, IPV4 and LOW are all 1), so a
		 * value means something only together with its key.
		 */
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
	
	/**
	 * Header file types
	 *
	 */
	public enum HttpHeaderFileType {
		VOMEDIA_HTTP_HEADER_FILE_TYPE_NONE,
		VOMEDIA_INFO_HEADER_FILE_TYPE_PLAYLIST,
		VOMEDIA_INFO_HEADER_FILE_TYPE_FRAGMENT,
		VOMEDIA_INFO_HEADER_FILE_TYPE_ALL
	}
	
	private enum LiveSeekMode { 
		LIVESEEK_MODE_POSITION_VARIABLE,
		LIVESEEK_MODE_POSITION_FIXED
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
	
	/** Options that can be set/unset on the debug system */
	public static enum DebugOption {
		/** Option that can force debug lines to a single line of information */
		DBG_OPT_FORCE_MIN_INFO,
		/** Option that can force debug lines to output to a dump file */
		DBG_OPT_OUTPUT_TO_FILE,
		/** Option that shows player information */
		DBG_OPT_SHOW_PLAYER_INFO
	}

	/** Levels of debugging that can be set on a given module */
	public static enum DebugLevel
	{
		/** No information will be output */
		DBG_LVL_NO,
		/* Error messages displayed here */
		DBG_LVL_ERROR,
		/* Warning messages displayed here */
		DBG_LVL_WARNING,
		/* Info messages displayed here */
		DBG_LVL_INFO,
		/* ENTRY_RETURN messages displayed here */
		DBG_LVL_ENTRY,
		/** All debug messages will be output */
		DBG_LVL_DEV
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
	};

	/**
	 * Interface definition for a callback to be invoked when the media
	 * source is ready for playback.
	 */
	public interface OnPreparedListener
	{
		/**
		 * Called when the media file is ready for playback.
		 *
		 * @param mp the MediaPlayer that is ready for playback
		 */
		void onPrepared(VOPlayer mp);
	}

	/**
	 * Interface definition for a callback to be invoked when playback reaches
	 * the end of the media file.
	 */
	public interface OnCompletionListener
	{
		/**
		 * Called when the end of a media source has been reached during
		 * playback.
		 *
		 * @param mp the MediaPlayer that reached the end of the file
		 */
		void onCompletion(VOPlayer mp);
	}

	/**
	 * Interface definition for a callback to be invoked indicating
	 * buffering status of a media resource being streamed over the network.
	 */
	public interface OnBufferingUpdateListener
	{
	  /**
	   * Called to update status in buffering a media stream received through
	   * progressive HTTP download. The received buffering percentage
	   * indicates how much of the content has been buffered or played.
	   *
	   * @param mp      the MediaPlayer the update pertains to
	   * @param percent the percentage (0-100) of the content that has been buffered or played thus far
	   */
	   void onBufferingUpdate(VOPlayer mp, int percent);
	}


	/**
	 * Interface definition of a callback to be invoked indicating
	 * download status of a media resource being streamed over the network.
	 */
	public interface OnDownloadUpdateListener
	{
	  /**
	   * @param mp   the MediaPlayer the update pertains to
	   * @param progress   the download progress (0-100)
	   */
	   void onDownloadUpdate(VOPlayer mp, int progress);

	}

	/**
	 * Interface definition of a callback to be invoked indicating
	 * the completion of a seek operation.
	 */
	public interface OnSeekCompleteListener
	{
		/**
		 * Called to indicate the completion of a seek operation.
		 *
		 * @param mp the MediaPlayer that issued the seek operation
		 */
		void onSeekComplete(VOPlayer mp);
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

	/**
	 * Interface definition of a callback to be invoked to communicate
	 * an error.
	 */
	public interface OnErrorListener
	{
		/**
		 * Called to indicate an error.
		 */
		boolean onError(VOPlayer mp, int what, int extra);
	}

	/**
	 * Interface definition of a callback to be invoked to communicate some
	 * info and/or warning about the media or its playback.
	 */
	public interface OnInfoListener
	{
		/**
		 * Called to indicate something happened.
		 */
		boolean onInfo(VOPlayer mp, int what, int extra);
	}
	
	 /**
	  * Interface definition of a callback to be invoked to communicate some info
      * reported by the player.
	  *
	  */
	public interface OnInformationListener
	{
		/**
		 * Called when an information event occurs.
		 */
		boolean onInformation(VOPlayer mp, int infoType, int extra, Object obj);
	}
	
	public static class StateInfo {
		public PlayerState oldState;
		public PlayerState newState;
		/**
		 * The ints are used as PlayerState ordinals. For example, 4 maps to PLAYING. A value
		 * outside 0 to 9 throws ArrayIndexOutOfBoundsException.
		 */
		public StateInfo(int oldState, int newState) {
			this.newState = PlayerState.IDLE;
			this.oldState = PlayerState.IDLE;
			this.oldState = PlayerState.values()[oldState];
			this.newState = PlayerState.values()[newState];
		}
		public StateInfo(PlayerState oldState, PlayerState newState) {
			this.oldState = oldState;
			this.newState = newState;
		}
	}
}
