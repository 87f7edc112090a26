package com.telvanex.voplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.media.MediaCrypto;
import android.media.MediaDrm;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Surface;
import android.view.TextureView;

import com.telvanex.common.VOLibraryLoader;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.DrmSession2;
import com.telvanex.drm.impl.MarlinAgent;
import com.telvanex.drm.impl.PlayReadyAgent;
import com.telvanex.drm.impl.VerimatrixAgent;
import com.telvanex.drm.impl.VoDrmAgent;
import com.telvanex.exceptions.VOException;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class VOPlayer {
    static Boolean debugEnabled;
    private static boolean sdkInitialized = false;
    private boolean isFocused = false;
    private enum ELiveSeekMode
    {
    	LIVESEEK_MODE_POSITION_VARIABLE, //position changes live
    	LIVESEEK_MODE_POSITION_FIXED //position does not change live
    }

    private int failBuffer = -1;
    private int lastBitrateIndex = -1;
    private VOSurfaceView surfaceView = null;
    private VOTIFVideoOverlayView overlayView = null;
    private VOSurfaceView secondarySurfaceView = null;
    private VOSurfaceViewOpenGL mVideoViewOpenGL = null;
	private Object mSurfaceTextureMediaCodec = null;
    private boolean autoPlay = true;  


    private boolean codecForced = false;
	protected EventHandler eventHandler;
	private boolean screenOnWhilePlaying;
	private PowerManager.WakeLock wakeLock = null;
	private VOSystemInfo systemInfo = null;
	private boolean isMuted = false;
	
	//List of all VOPlayers active : used for benchmark
	private static Vector activePlayers = new Vector();

	public enum EDrmType
	{
		PLAYREADY, //MS PlayReady
		WIDEVINE, //Google Widevine
		VODRM, //VoDRM
		FAIRPLAY, //AppleFairPlay 
		VERIMATRIX,
	}
	
	private int codecsType = -1;
    private int displayMode = 0;
    private boolean deferredSurfaceUpdate = false;
    private int maxSoftwareBitrate = -1;
    private int maxBitrate = -1;
    private int defaultTrackIndex = -1;
    private static int defaultScalingMode = 2;

    private Context appContext = null;

	private 		Surface 						mSurface;
	private			DispatcherThread				dispatchThread = null;
	
	//Current player's state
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
	};

	private VOPlaybackSessionReport sessionReport = null;
	private boolean suppressBufferingReport = false;
	private boolean streamInfoReceived = false;
	private boolean subtitlesEnabled = false;
	private boolean adaptiveBitrate = true;
	VOAlternateInfo[] alternateInfos = null;
	private boolean disableMaxPlayableHeight = false;

 	//Player in demo mode
	private boolean demoMode = false;
	
	//DRM 
	private String drmSessionKey = null;
	/**
	 * Holds the last license cookies given to setLicenseCookies.
	 */
	private String[] contentKeys = null;
	/**
	 * Holds the last custom headers given to setLicenseCustomHeaders.
	 */
	private String[] contentIds = null;
	private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
	private PlayReadyAgent drmAgent = null;
	private MarlinAgent drmAgentC = null;
	private VoDrmAgent voDrmAgent=null;
	private DrmSession2 widevineAgent=null;
	private VerimatrixAgent verimatrixAgent=null;
	/**
	 * Zero until the first failure. After that it holds the event code chosen by handleException.
	 */
	private int drmRetryCount = 0;
	
	private Object castSession = null;
	
	private PlayerState playerState = PlayerState.CREATED;
	private boolean released = false;
	ScrubbingManager eventDispatcher=null;
	private boolean pausedOnHdmiUnplug = false;
	private boolean autoPauseIfHdmiUnplugged = false;
	private String label;
	
	// Opens the player and signals the handler when opening is possible
	private final class OpeningThread extends Thread
	{
		private OpeningThread()
		{
		}

		@Override
		public final void run()
		{
			// If opening fails or no handler exists, a PREOPENING state is put back to CREATED so
			// a later open can start again.
			if (VOPlayer.this.prepareOpening())
			{
				Handler handler = VOPlayer.this.eventHandler;
				if (handler != null)
				{
					Message message = handler.obtainMessage(11002);
					VOPlayer.this.eventHandler.sendMessage(message);
					return;
				}
			}
			if (PlayerState.PREOPENING == VOPlayer.this.playerState)
			{
				VOPlayer.this.playerState = PlayerState.CREATED;
			}
		}
	}
	
	private final class WidevineCapabilities {

		private MediaDrm mediaDrm = null;
		
		public WidevineCapabilities() {
			
		}
		
		/* Returns the security level of the Widevine Drm Agent,
		*  or "none" if it cannot be retrieved
		*/
		public final String getWidevineDRMAgentCapabilities() {
			// MediaDrm exists only from API 18. The instance is created once and reused. Any
			// failure gives "none".
			if(VOUtils.SDK_INT >= 18)
			{
				try {
					if(null == mediaDrm)
					{
						mediaDrm = new MediaDrm(WIDEVINE_UUID);
					}
					String securityLevel = mediaDrm.getPropertyString("securityLevel");
					return securityLevel;
				} catch (Exception e) {
					return "none";
				}
			}
			else
			{
				return "none";
			}
		}
		
	}

	private boolean completed = false;

	/**
	 * The first failure fixes the event code: a non-zero drmRetryCount is reused as is, and later
	 * statuses are not mapped again. Before completion the code is only stored, and it is reported
	 * on the first failure after completed is set.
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
	
	private void applyFingerprint(VOFingerprintData data)
	{
		// The surface view takes precedence over the overlay view. Null data clears the
		// fingerprint with zero position, size and color.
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
	
	private void setLiveSeekMode(ELiveSeekMode mode)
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
		// For what 1 the hint is added only when the masked extra matches the constant.
		if (what == 1)
		{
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
		// Example: what 4000 with extra 4001 gives "0xfa0 & 0xfa1 Network down".
		player.sessionReport.newValue("terminated_code", "0x" + Integer.toHexString(what) + " & 0x" + Integer.toHexString(extra) + hint);
	}

	static void handleSubtitleEvent(VOPlayer player, Message message)
	{
		int event = message.arg1;
		// Clearing runs even while subtitles are disabled.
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
			// Only event 2100 carries a subtitle index in arg2. If decoding fails, the event is
			// still forwarded with a null subtitle.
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
			// Unlike applyFingerprint, both views receive the event when both are set.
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
				// The flag is set only by the unplug branch, so a reconnect acts only after that
				// branch ran. systemInfo must be set when auto-pause is on.
				if (player.pausedOnHdmiUnplug)
				{
					player.pausedOnHdmiUnplug = false;
					player.SqNfMPGDFGDHDZARDDEOUA123009();
				}
			}
			else if (player.systemInfo.isTV && player.SqNfMPGDFGDHDZARDDEOUA12300n())
			{
				player.pausedOnHdmiUnplug = true;
				player.SqNfMPGDFGDHDZARDDEOUA12300m();
			}
		}
	}
	
	private void updateSurface(VOSurfaceView surface, int canvasKey)
    {

		// Without deferred updates a non-null surface is only recorded here. Attaching and codec
		// setup run in the later call from openPlayer.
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
			// Only canvas keys 0 and 1 may use the OpenGL view or attach the handler. Other keys
			// neither attach nor set the codecs type.
			if(0 != canvasKey && 1 != canvasKey)
			{
				attached = false;
				renderer = false;
			}
			else if(surface.isSurfaceValid() && null != surface.getOpenGLView() && true != sdkInitialized)
			{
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
				
				renderer = secondarySurfaceView != null && secondarySurfaceView!=surfaceView;
				attached = true;
			}
			else // Attach the player to the surface.
			{
				renderer = false;
				try {
					
					// Set the surface.
					surface.attachHandler(eventHandler);
					// renderer turns true only when attaching did not throw. If it threw,
					// setCodecsType is skipped.
					sdkInitialized = false;
					renderer = true;
				} catch (IllegalArgumentException e) {}
				attached = false;
			}
			
	        // The decoder output surface is prepared only for canvas key 0 on Android 16 or later.
	        // Any other case only resets when the OpenGL path attached.
	        if(0 == canvasKey && 16 <= systemInfo.androidVersion && SqNfMPGDFGDHDZARDDEOUA12302i(systemInfo))
	        {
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
					// A SurfaceTexture stored from an earlier call is handed to the new view
					// rather than taken from it, so the same texture carries over across surface
					// changes.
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
				
					// reset stays false while no overlay is attached, which keeps the previous
					// secondary surface and the SqNfMPGDFGDHDZARDDEOUA123007 call for a later
					// update.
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
	            
	            // The previous secondary surface is released only when it is a different view, so
	            // re-passing the current surface never releases it. The current surface then
	            // becomes the secondary one.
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
			// Clearing runs only when a surface was set. For canvas key 0 or 1 the OpenGL view is
			// dropped too.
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
    	// Android wake locks are reference counted by default, so acquire and release run only on
    	// a change of held state to keep them balanced.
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
    	// The focus flag is updated even when no wake lock exists.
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
    	// The cast session always receives the cookies, even null ones. The cookie header is built
    	// only for the PlayReady agent.
    	if(agent != null && cookies != null)
    	{
	        SqNfMPGDFGDHDZARDDEOUA12303q(agent.generateCookiesHeader(cookies));
    	}

    }
    
    private static synchronized boolean ensureBenchmark(Context appContext, boolean bForce, boolean bForceOnPlayingInstances, boolean bForceNewBenchmark)
	{
    	//compare app and OS versions vs what's been benchmarked already - unless asked not to...
    	boolean benchmarkCurrent = isPlatformBenchmarkUpToDate(appContext);
    	
    	// A stale benchmark also removes Experience.txt, so no result from the previous app or OS
    	// version is kept.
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
    	
    	
    	
		// A stale benchmark always runs. A forced one is refused with false while any player is
		// active, unless forced on playing instances too.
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
		// Nothing to do counts as success.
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
				// The PlayReady agent takes precedence over the Marlin agent when both are set.
				if (player.drmType == DrmAgent.EDrmType.DRM_TYPE_PLAYREADY && player.drmAgent != null)
				{
					player.setLicenseUrl(player.drmAgent.getLicenseAcquisitionURL());
					player.setLicenseCustomData(player.drmAgent.getLicenseAcquisitionCustomData());
					player.setLicenseUrlParameters(player.drmAgent.getLicenseAcquisitionURLParameters());
					player.setLicenseCookies(player.drmAgent.getLicenseAcquisitionCookies());
					player.SqNfMPGDFGDHDZARDDEOUA12303n(player.drmAgent.getPersonalizationServerUrl());
					player.SqNfMPGDFGDHDZARDDEOUA12303o(player.drmAgent.getPersonalizationAppVersion());
					player.SqNfMPGDFGDHDZARDDEOUA12303p(player.drmAgent.getPersonalizationPublicData(), player.drmAgent.getPersonalizationPrivateData());
					player.setLicenseCustomHeaders(player.drmAgent.getLicenseAcquisitionCustomHeaders());
				}
				else if (player.drmType == DrmAgent.EDrmType.DRM_TYPE_PLAYREADY && player.drmAgentC != null)
				{
					player.setLicenseUrl(player.drmAgentC.getLicenseServerUrl());
					player.setLicenseCustomData(player.drmAgentC.getLicenseCustomData());
					player.setLicenseUrlParameters(player.drmAgentC.getLicenseUrlParameters());
					String clientInfo = player.drmAgentC.getClientInfo();
					player.SqNfMPGDFGDHDZARDDEOUA12302t(formatClientInfo(player.appContext, clientInfo));
				}
				else if (player.drmType == DrmAgent.EDrmType.DRM_TYPE_WIDEVINE && player.widevineAgent != null)
				{
					String urlParameters = player.widevineAgent.getLicenseAcquisitionURLParameters();
					// Parameters are appended to the URL as given. For example, URL "L" with
					// parameters "?a=1" gives "L?a=1". Null or empty parameters leave the URL
					// unchanged.
					player.setLicenseUrl(urlParameters != null && urlParameters.length() > 0
							? player.widevineAgent.getLicenseAcquisitionURL() + urlParameters
							: player.widevineAgent.getLicenseAcquisitionURL());
					player.setLicenseCookies(player.widevineAgent.getLicenseAcquisitionCookies());
					player.setLicenseCustomHeaders(player.widevineAgent.getLicenseAcquisitionCustomHeaders());
				}
				else if (player.drmType == DrmAgent.EDrmType.DRM_TYPE_VODRM && player.voDrmAgent != null)
				{
					player.setLicenseUrl(player.voDrmAgent.getLicenseAcquisitionURL());
					player.setLicenseCustomData(player.voDrmAgent.getLicenseAcquisitionCustomData());
					player.setLicenseUrlParameters(player.voDrmAgent.getLicenseAcquisitionURLParameters());
					player.setLicenseCookies(player.voDrmAgent.getLicenseAcquisitionCookies());
					player.SqNfMPGDFGDHDZARDDEOUA12303n(player.voDrmAgent.getPersonalizationServerUrl());
				}
			}
			catch (Exception e)
			{
				player.applyBufferSize(0);
				return;
			}
			// Verimatrix settings apply on top of whichever DRM type is set.
			if (player.verimatrixAgent != null)
			{
				player.applyVerimatrixConfiguration(player.verimatrixAgent.getConfiguration());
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
				// released is checked again after the surface is prepared. A player released by
				// then goes back to CREATED.
				if (player.released)
					player.playerState = PlayerState.CREATED;
				return;
			}
		}
		player.playerState = PlayerState.CREATED;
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
					player.applyMute();
				player.playerState = PlayerState.OPENING;
				player.SqNfMPGDFGDHDZARDDEOUA123008();
			}
			catch (IllegalStateException e)
			{
				// The status code is carried in the exception message after "status=0x"
				try
				{
					// Any parsing failure, including a message without "status=0x", leaves status
					// at 0, which applyBufferSize reports as the generic 8000/8002 error.
					String[] parts = e.getMessage().split("status=0x");
					if (parts != null)
						status = Integer.parseInt(parts[1]);
				}
				catch (Exception ex)
				{
				}
				player.applyBufferSize(status);
			}
		}
		if (PlayerState.PREOPENING == player.playerState)
			player.playerState = PlayerState.CREATED;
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
		// The return value is the internal version with dots replaced. For example, "1.2.3" gives
		// "1_2_3".
		return dbgstring.replace(".","_");
    }


	private void applyBufferSize( int error )
    {
		if (eventHandler != null)
		{
         	Message msg = eventHandler.obtainMessage( 100 );
        	// Unknown codes, including 0, become what 8000 with extra 8002. The what 1 case passes
        	// the raw status as extra, which reportSessionTermination tests against its mask.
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
			// Set for any streaming event while a report exists, including extras not reported
			// below.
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
				// Duration is reported in whole seconds. For example, 90500 ms gives 90.
				Integer duration = player.getDuration() / 1000;
				report.newValue("content_duration", duration);
			}
		}
		// Video properties and size follow an alternate change even without a session report. The
		// surface view takes precedence over the overlay.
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
			// Only the AVC decoder requirement is checked. A null crypto never requires a secure
			// decoder.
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
		// A null URL is stored but not forwarded.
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
				// The field keeps the requested value even when applying it throws.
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
			// Null entries are skipped. Headers are forwarded only when a PlayReady agent is set.
			for (int i = 0; i < headers.length; i++) {
				if (headers[i] != null)
					SqNfMPGDFGDHDZARDDEOUA12304a(headers[i]);
			}
    	}
	}
    
    private void initializeAgent(Context appContext)
    {
        // Negative limits mean unset and are filled once with the device recommendation. Values
        // set earlier are kept.
        if(maxSoftwareBitrate < 0)
        	maxSoftwareBitrate = VODeviceAdaptation.getRecommendedMaxBitrate(appContext, false);
        if(maxBitrate < 0)
			maxBitrate = VODeviceAdaptation.getRecommendedMaxBitrate(appContext, true);
		if (true != SqNfMPGDFGDHDZARDDEOUA12301s(defaultScalingMode) && disableMaxPlayableHeight != true)
		{
	        final int inch4ScreenHeight = 640;
	        defaultTrackIndex = VOSystemInfoRetriever.getSystemInfo( appContext ).screenHeight;
            // Screens shorter than 720 are raised to 640. For example, 480 gives 640, while 1080
            // stays 1080.
            if( 720 > defaultTrackIndex )
                defaultTrackIndex=inch4ScreenHeight;
		}
		else
		{
			// -1 means no height limit.
			defaultTrackIndex = -1;
		}
		SqNfMPGDFGDHDZARDDEOUA12302g(maxSoftwareBitrate,maxBitrate,defaultTrackIndex);
    }

	static void reportBuffering(VOPlayer player, int percent)
	{
		VOPlaybackSessionReport report = player.sessionReport;
		if (report == null)
			return;
		// A value of 100 or more ends buffering and re-enables reports. Below that, a value is
		// reported unless reports are suppressed.
		if (percent >= 100)
		{
			report.newValue("end_buffering", null);
			player.suppressBufferingReport = false;
			return;
		}
		if (!player.suppressBufferingReport)
			report.newValue("new_buffering", percent);
	}
}
