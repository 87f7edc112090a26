package com.telvanex.voplayer;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Message;
import android.os.PowerManager;
import android.view.TextureView;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.VOMarlinAgent;
import com.telvanex.drm.VOPlayreadyAgent;
import com.telvanex.drm.VOVerimatrixAgent;
import com.telvanex.drm.VOViaccessAgent;
import com.telvanex.drm.VOWidevineAgent;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.LegacyPlayreadyAgent;
import com.telvanex.drm.impl.MarlinAgentImpl;
import com.telvanex.drm.impl.PlayreadyAgentImpl;
import com.telvanex.drm.impl.VerimatrixAgent;
import com.telvanex.drm.impl.ViaccessAgentImpl;
import com.telvanex.drm.impl.WidevineAgentImpl;
import com.telvanex.exceptions.VOException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer {

	private static Vector<VOPlayer> activePlayers = new Vector<VOPlayer>();

	private String logTag;

	private static String mSDKVersionStatic = null;

	static Boolean debugEnabled;
	
	public enum EDrmType {
		PLAYREADY, WIDEVINE, VODRM, FAIRPLAY,VERIMATRIX
	}

	/**
	 * Enum containing all possible state for the player.
	 */
	private enum PlayerState {
		CREATED, PREOPENING, OPENING, PREPARED, PLAYING, PAUSED, BUFFERING, STOPPED, RELEASING
	}

	public enum VOMediaType {
		VOMediaTypeUnkwown, VOMediaTypeVideo, VOMediaTypeAudio
	}

	protected EventHandler eventHandler;

	/**
	 * The SurfaceView used to render the video.
	 */
	private VOSurfaceView surfaceView = null;
	private VOTIFVideoOverlayView overlayView = null;
	private VOSurfaceView secondarySurfaceView = null;

	private boolean autoPlay = true;

	private boolean codecForced = false;

	/**
	 * The player listener.
	 */
	private PlaybackCoordinator eventListener = null;

	private long lastFrameTime = 0;

	private boolean screenOnWhilePlaying;

	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Instance of the system informations.
	 */
	private VOSystemInfo systemInfo = null;

	/**
	 * An integer defining the current display mode of the player.
	 */
	private int displayMode = 0;

	/**
	 * The internal name of codecs.
	 */
	private String mCodecName = null;

	private String currentUrl = null;

	/**
	 * The context of the current application.
	 */
	private Context appContext = null;

	/**
	 * The current state of the player.
	 */
	private PlayerState playerState = PlayerState.CREATED;

	/**
	 * Reflects whether the player has been released or not (set to TRUE if the
	 * player has been released). This is used to interrupt the surface retry
	 * loop if the player is released.
	 */
	private boolean released = false;

	/**
	 * The report containing the playback session.
	 */
	private VOPlaybackSessionReport sessionReport = null;

	private PlayerHandler subtitleHandler = null;

	private boolean subtitlesOsdEnabled = false;
	private boolean hasSubtitleFiles = false;
	private VOSubtitleFile[] subtitleFiles = null;

	private String codecTypeLabel = null;

	private int alternateBitrateIndex = 0;

    VOAlternateInfo[] alternateInfos = null;

	private VOFlat360Manager flat360Manager = null;

	private WidevineCapabilities widevineProbe = null;

	private final Object ackLock = new Object();
	private final Object drmLock = new Object();
	private boolean isDrmInitialized = false;

	private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
	private MarlinAgentImpl marlinAgent = null;
	private PlayreadyAgentImpl playreadyAgent = null;
	private LegacyPlayreadyAgent legacyPlayreadyAgent = null;
	private ViaccessAgentImpl vodrmAgent = null;
	private WidevineAgentImpl widevineAgent = null;
	private VerimatrixAgent verimatrixAgent = null;
	private String widevineOptions = null;
	private Object castSession = null;
	private AdRequestOptions adRequestOptions = null;
	FrameProvider eventDispatcher = null;
	private PlayerExtension playerExtension = null;

	private CopyOnWriteArraySet downloadListeners;

	public enum AdRequestType {
		AD_REQUEST_VAST_URI, AD_REQUEST_VAST_BUFFER, AD_REQUEST_VMAP_URI, AD_REQUEST_VMAP_BUFFER
	}

	private final class WidevineCapabilities {
		private MediaDrm mediaDrm = null;
		
		public WidevineCapabilities() {
			
		}

		public final String getWidevineDRMAgentCapabilities() {
			String securityLevel = "none";

			// MediaDrm needs API 18; the instance is cached, and if construction fails it stays
			// null so the next call retries.
			if (VOUtils.SDK_INT >= 18) {
				try {
					if (mediaDrm == null) {
						mediaDrm = new MediaDrm(VOPlayer.WIDEVINE_UUID);
					}

					securityLevel = mediaDrm.getPropertyString("securityLevel");
				}
				catch (Exception e) {
					// Any failure, including an unsupported scheme, reports "none".
					securityLevel = "none";
				}
			}

			return securityLevel;
		}
	}
	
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
			// The wait is only attempted from API 16 and needs a surfaceView; otherwise it returns
			// at once.
			if (Build.VERSION.SDK_INT >= 16 && surfaceView != null) {
				if ((TextureView) surfaceView.getTextureView() != null) {
					synchronized(ackLock) {
						try {
							int i = 0;
							// Waits at most 50 x 100 ms, about 5 s; wait() releases ackLock, so a
							// notify on it ends the wait early, and an interrupt ends it silently.
							while (false == hasOverlayAttached() && i < 50) {
								ackLock.wait(100);
								i++;
							}
						} catch (InterruptedException ex) {

						} 
					}
				} else {
					if (surfaceView.getSurfaceView() != null) {
						// isDrmInitialized is true only while this surface wait runs, and is
						// cleared even if the wait is interrupted.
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
		// Reports only whether the player is still alive; the surface may still be unavailable
		// after the timeout.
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
				// Removing pending 11004 messages first leaves at most one queued; it is posted
				// only while subtitle files are loaded.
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

		if (playreadyAgent != null) {
			if (appContext != null) {
				if (playreadyAgent.getPersonalizationServerUrl() != null) {
					// The asset is copied only for the local personalization marker URL, and an
					// existing file in the files dir is never overwritten.
					if (playreadyAgent.getPersonalizationServerUrl().contains("debug://localpersonalization")) {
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
					// read() returns -1 at end of stream; the loop also stops on a 0-byte read.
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
    	
       // The player is reached through a WeakReference, so events for a collected player are
       // dropped.
       if (voplayerRef == null) 
           return; 
        

        VOPlayer player = (VOPlayer)((WeakReference)voplayerRef).get();
        if (player == null) 
           return; 

        if (player.eventHandler != null) 
        {
            // Native events are re-posted to eventHandler so they are handled on its thread, not
            // the caller's.
            Message m = player.eventHandler.obtainMessage(what, arg1, arg2, obj);
            player.eventHandler.sendMessage(m);
        }
    }


	private void clearSubtitles() {
		if (subtitleHandler != null) {
			subtitleHandler.removeMessages(0);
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
		// No report, no update.
		if (player.sessionReport == null) {
			return;
		}

		int duration = player.getDuration();
		// A zero duration is treated as live with content_duration -1; otherwise milliseconds
		// become whole seconds, e.g. 125500 gives 125.
		if (duration == 0) {
			player.sessionReport.newValue("session_type", "LIVE");
			player.sessionReport.newValue("content_duration", -1);
		} else {
			player.sessionReport.newValue("session_type", "VOD");
			player.sessionReport.newValue("content_duration", Integer.valueOf(duration).intValue() / 1000);
		}

		// Codec type 5 is the software decoder in getCodecsType; every other value is reported as
		// hardware.
		player.sessionReport.newValue("decoder_type", 5 != player.getCodecsType() ? "HW" : "SW");

		int videoShield = player.SqNfMPGDFGDHDZARDDEOUA12302p();
		// Values other than 0, 1 and 2 add no videoShield entry.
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
		// The version is computed once and cached statically; if it is still null afterwards, the
		// next call tries again.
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
			// Cast support is detected by reflection, so the player runs when that library is
			// absent.
			Class.forName("com.google.android.gms.cast.Cast");
		} catch (Exception e) {
			return false;
		}

		boolean castEnabled = isChromecastEnabled(appContext);

		return castEnabled;
	}

	static int markAlternateBitrateIndex(VOPlayer player) {
		// Always sets the index to 1 and returns 1.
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
			// An aspect ratio failure is swallowed so the display mode is still applied to the
			// surface.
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

		// Stored only after the native call and both views have been updated.
		displayMode = mode;
	}

	public void closeSubtitleFile() throws UnsupportedOperationException {
		// Displayed subtitles are cleared before the native close.
		clearSubtitles();
		SqNfMPGDFGDHDZARDDEOUA12300i();
		subtitleFiles = null;
	}

	public int decodeFrame(int position) {
		return SqNfMPGDFGDHDZARDDEOUA12300d(position);
	}

	public void enableSubtitlesOSD(boolean enable) {
		// Enabling only sets the flag; disabling also wipes subtitles already shown.
		if (enable) {
			subtitlesOsdEnabled = true;
			return;
		}

		subtitlesOsdEnabled = false;
		clearSubtitles();
	}

	@Override
	protected void finalize() {
		// released is set before teardown so needsSurfaceRetry reports false from here on.
		playerState = PlayerState.RELEASING;
		released = true;
		stopPlayback();
		activePlayers.remove(this);

		if (playerExtension != null) {
			playerExtension.dispose();
			playerExtension = null;
		}

		if (eventListener != null) {
			eventListener.unregisterHandler(eventHandler);
			eventListener = null;
		}

		SqNfMPGDFGDHDZARDDEOUA123010();
		releaseResources();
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
		// Each agent getter also switches drmType, so the agent fetched last decides the DRM type.
		if (marlinAgent == null) {
			marlinAgent = new MarlinAgentImpl();
		}
		drmType = DrmAgent.EDrmType.DRM_TYPE_MARLIN;
		return marlinAgent;
	}

	public VOPlayreadyAgent getAgentPlayready() {
		VOPlayreadyAgent agent;

		// The agent version picks the implementation; an unknown version returns null and leaves
		// drmType unchanged.
		switch (getDRMAgentVersion()) {
		case VERSION_1:
			if (legacyPlayreadyAgent == null) {
				legacyPlayreadyAgent = new LegacyPlayreadyAgent();
			}
			agent = legacyPlayreadyAgent;
			break;
		case VERSION_2:
			if (playreadyAgent == null) {
				playreadyAgent = new PlayreadyAgentImpl(appContext, this);
			}
			agent = playreadyAgent;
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

		// A new agent is built on every call from the current URL.
		verimatrixAgent = VerimatrixAgent.create(currentUrl, uniqueIdentifier);
		drmType = DrmAgent.EDrmType.DRM_TYPE_VERIMATRIX;
		return verimatrixAgent;
	}

	public VOViaccessAgent getAgentVodrm() {
		if (vodrmAgent == null) {
			vodrmAgent = new ViaccessAgentImpl(appContext, this);
		}
		drmType = DrmAgent.EDrmType.DRM_TYPE_VODRM;
		return vodrmAgent;
	}

	public VOWidevineAgent getAgentWidevine() {
		if (widevineAgent == null) {
			widevineAgent = new WidevineAgentImpl(appContext, this);
			// Options are applied only when the agent is first created.
			widevineAgent.setOptions(widevineOptions);
		}
		drmType = DrmAgent.EDrmType.DRM_TYPE_WIDEVINE;
		return widevineAgent;
	}

	public VOAlternateInfo[] getAlternatesInfo() {
		return (VOAlternateInfo[]) SqNfMPGDFGDHDZARDDEOUA12301z();
	}

	public VOAudioTrack[] getAudioTracks() {
		// While casting, tracks come from the cast controller instead of the native player.
		return isCasting() ? com.telvanex.voplayer.CastPlaybackController.getAudioTracks() : (VOAudioTrack[]) SqNfMPGDFGDHDZARDDEOUA12301x();
	}


	/**
	 * Returns the global codec list
	 *
	 */
	public int getCodecsType() {
		int ret = SqNfMPGDFGDHDZARDDEOUA12302h(systemInfo, true);
		String type = null;


		// Codes 1 to 7 map to labels; any other code leaves codecTypeLabel null, and the raw code
		// is returned either way.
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

		codecTypeLabel = type;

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
			// Argument 0 selects video and 1 audio; the name is then read from mCodecName.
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

		// A null or empty name becomes "voplayer.sw.unknow"; an unknown media type keeps "Media
		// type Unknow".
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
				// A native IllegalStateException is reported as position 0.
				pos = 0;
			}
		}

		// Only positive positions are forwarded to the cast session.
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
		// Entries always come in the order FAIRPLAY, WIDEVINE, VODRM, PLAYREADY, VERIMATRIX, and
		// FAIRPLAY is always "None".
		agentsCapacities.add(new AbstractMap.SimpleEntry<EDrmType, String>(EDrmType.FAIRPLAY, "None"));


		String agentWVCapabilities = "None";
		// Below API 18 this is "None", while the probe reports lowercase "none" on failure.
		if (android.os.Build.VERSION.SDK_INT >= 18) {

			if (widevineProbe == null) {
				widevineProbe = new WidevineCapabilities();
			}

			agentWVCapabilities = widevineProbe.getWidevineDRMAgentCapabilities();
		}

		agentsCapacities.add(new AbstractMap.SimpleEntry<EDrmType, String>(EDrmType.WIDEVINE, agentWVCapabilities));

		try {
			// Uses the player's own appContext, not the parameter; any exception here marks the
			// last three agents "Unknown".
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

		// Mime types are compared case-insensitively; anything other than AVC or HEVC throws
		// IllegalArgumentException.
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
		
		// The player is rebound on every call, even to an existing manager.
		flat360Manager.setPlayer(this);

		return flat360Manager;
	}

	/**
	 * Returns the frame of the current media at a given time.
	 *
	 */
	public Bitmap getFrameAt(int positionMs) {

		Bitmap bmp = null;

		// When eventDispatcher is set, thumbnails come only from it and the native frame path is
		// skipped.
		if (eventDispatcher != null) {
			return eventDispatcher.getThumbnail(positionMs);
		}

		int width = SqNfMPGDFGDHDZARDDEOUA123014();
		int height = SqNfMPGDFGDHDZARDDEOUA123016();

		// A zero or negative video size returns null instead of a bitmap.
		if (width > 0 && height > 0) {
			bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

			// RGB_565 takes 2 bytes per pixel, so 1920x1080 needs 1920*1080*2 = 4147200 bytes; a
			// direct buffer is handed to the native fill call.
			ShortBuffer shortBuffer = ByteBuffer.allocateDirect(width * height * 2).asShortBuffer();
			shortBuffer.position(0);
			SqNfMPGDFGDHDZARDDEOUA123018(shortBuffer, width, height,positionMs);
			// copyPixelsFromBuffer reads from the buffer's current position, so it must be rewound
			// after the native fill.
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

		// With no metadata the result is null rather than an empty buffer.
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
		// Keeps only the first two entries of the extended range, so {0, 120000, 120000} becomes
		// {0, 120000}; a shorter array would be padded with zeros by copyOfRange.
		int[] range = Arrays.copyOfRange(getHttpStreamingSeekableRangeExtended(), 0, 2);
		return range;
	}

	protected int[] getHttpStreamingSeekableRangeExtended() {		
		int[] range = SqNfMPGDFGDHDZARDDEOUA12302e();

		// The native call yields null or a leading -1 when there is no seekable range; the
		// fallback is {0, duration, duration}, so a 120000 ms media gives {0, 120000, 120000}.
		if ((range == null) || (-1 == range[0])) {
			range = new int[3];
			range[0] = 0;
			range[1] = range[2] = getDuration();
		}

		return range;
	}
}
