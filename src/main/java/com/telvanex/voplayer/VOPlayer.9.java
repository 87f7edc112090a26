package com.telvanex.voplayer;

import android.media.MediaCrypto;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.impl.DrmAgent;
import com.telvanex.drm.impl.DrmSession2;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class VOPlayer {
	static Boolean debugEnabled = null;

	protected EventHandler eventHandler;
	private PlayerHandler eventHandler2 = null;

	ScrubbingManager eventDispatcher = null;

	/**
	 * Each listener set iterates over a snapshot, so a callback may add or remove listeners
	 * without a ConcurrentModificationException.
	 */
	private CopyOnWriteArraySet preparedListeners;

	private CopyOnWriteArraySet bufferingListeners;

	private CopyOnWriteArraySet completionListeners;

	private CopyOnWriteArraySet seekListeners;

	private CopyOnWriteArraySet errorListeners;

	private CopyOnWriteArraySet infoListeners;

	private CopyOnWriteArraySet informationListeners;

	private CopyOnWriteArraySet videoSizeListeners;

	private CopyOnWriteArraySet downloadListeners;

	private static int instanceCounter = 0;

	private int failBuffer = -1;

	private int lastBitrateIndex = -1;

	private VOSurfaceView surfaceView = null;
	
	private VOTIFVideoOverlayView overlayView = null;

	private VOSurfaceView secondarySurfaceView = null;

	private PlaybackCoordinator eventListener = null;

	private long mNativeContext;

	private long lastFrameTime = 0;

	private int codecsType = -1;

	private int displayMode = 0;

	private PlaybackState playbackState = PlaybackState.CREATED;

	private boolean trickPlayEnabled = false;

	private VOFingerprintData fingerprintData = null;

	private long alternateDeadline = 0;

	private int alternateBitrateIndex = 0;

	private int alternateBitrateCount = 0;

	VOAlternateInfo[] alternateInfos = null;

	private final Object prepareLock = new Object();

	private final Object ackLock = new Object();

	private final Object drmLock = new Object();

	private boolean isDrmInitialized = false;

	private MediaCrypto mediaCrypto = null;

	private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;

	private DrmSession2 widevineAgent = null;

	private int drmRetryCount = 0;

	private DrmSetupThread drmThread = null;

	private Object castSession = null;

	private final class OpenRetryThread extends Thread {
		private OpenRetryThread() {
		}

		OpenRetryThread(byte unused) {
			this();
		}

		@Override
		public final void run() {
			// open() is posted back as 11002 so it runs on the handler's thread, not on this
			// worker.
			if (VOPlayer.this.needsSurfaceRetry()) {
				if (VOPlayer.this.eventHandler != null) {
					Message message = VOPlayer.this.eventHandler.obtainMessage(11002);
					VOPlayer.this.eventHandler.sendMessage(message);
					return;
				}
			}
			// If no retry is needed and nothing else has moved the state on, the pre-open is
			// dropped.
			if (VOPlayer.PlaybackState.PREOPENING == VOPlayer.this.playbackState) {
				VOPlayer.this.playbackState = VOPlayer.PlaybackState.CREATED;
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
			// A zero native context means no native player is attached, so every queued message is
			// dropped, including the wake-ups on prepareLock, ackLock and drmLock.
			if (this.player.mNativeContext == 0L) {
				return;
			}
			switch (msg.what) {
			case 0:
				return;
			case 100:
				// The state returns to CREATED before anything is notified.
				playbackState = PlaybackState.CREATED;
				// Waiters on prepareLock are woken before any listener runs, so a blocked caller
				// sees the CREATED state even if a listener throws.
				synchronized (prepareLock) {
					prepareLock.notify();
				}
				notifyError((int) msg.arg1, (int) msg.arg2);
				if (3100 == msg.arg1 && 3112 == msg.arg2
						&& VOPlayer.this.drmType == DrmAgent.EDrmType.DRM_TYPE_WIDEVINE) {
					widevineAgent.resetSession();
				}
				boolean bError = false;
				if (errorListeners != null) {
					Iterator itListener = errorListeners.iterator();
					while (itListener.hasNext()) {
						OnErrorListener listener = (OnErrorListener) itListener.next();
						// Each call overwrites bError, so only the value returned by the last
						// error listener decides whether completion listeners run.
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
				clearAll();
				return;
			case 1:
				playbackState = PlaybackState.PREPARED;
				requestAudioFocus();
				// Alternate bitrates are tracked only while alternateDeadline is positive. A zero
				// deadline turns off switching here and in the 8008, 1001 and 1002 branches.
				if (0 < alternateDeadline) {
					alternateInfos = getAlternatesInfo();
					if (alternateInfos != null) {
						alternateBitrateCount = alternateInfos.length;
						resetAlternateBitrateIndex();
						int defaultBitrate = getHttpStreamingAlternateBitrate();
						// After the reset, the index advances once per alternate slower than the
						// current bitrate. With alternates at 300, 800 and 1500 and a current
						// bitrate of 1000, it advances twice.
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
				// A ready cast session resumes at its stored state in place of the prepared
				// callbacks. It pauses only when not casting and the session was not playing, and
				// it clears the ready flag so later prepares take the normal path.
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
					// A failed aspect ratio update is ignored so that the display mode update and
					// native surface preparation still run.
					try {
						surfaceView.updateAspectRatio(getDisplayAspectRatio());
					} catch (IllegalArgumentException e) {
						// ignored
					} catch (NullPointerException e) {
						// ignored
					}
					surfaceView.updateDisplayMode(displayMode, getVideoWidth(), getVideoHeight());
					nativePrepareSurface();
				}
				if (overlayView != null) {
					overlayView.updateDisplayMode(displayMode, getVideoWidth(), getVideoHeight());
					overlayView.updateAspectRatio(getDisplayAspectRatio());
				}
				return;
			case 3:
				setBuffering(msg.arg1);
				if (bufferingListeners != null) {
					Iterator itBuffer = bufferingListeners.iterator();
					while (itBuffer.hasNext()) {
						OnBufferingUpdateListener listener = (OnBufferingUpdateListener) itBuffer.next();
						listener.onBufferingUpdate(this.player, (int) msg.arg1);
					}
				}
				return;
			case 4:
				handleSeekComplete();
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
				// Audio focus is given up before completion listeners run, and clearAll follows
				// them.
				playbackState = PlaybackState.STOPPED;
				abandonAudioFocus();
				if (completionListeners != null) {
					Iterator itComplete = completionListeners.iterator();
					while (itComplete.hasNext()) {
						OnCompletionListener listener = (OnCompletionListener) itComplete.next();
						listener.onCompletion(this.player);
					}
				}
				clearAll();
				return;
			case 11001:
				resetOpenState();
				if (PlaybackState.PREOPENING == playbackState) {
					boolean bRetry = false;
					// On API 16 and later, open() is delayed until the surface can be used. The
					// retry thread then either posts 11002 or falls back to CREATED.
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
						open();
					}
				}
				return;
			case 11002:
				open();
				return;
			case 11003:
				SqNfMPGDFGDHDZARDDEOUA123039(lastFrameTime, eventListener.timestamp);
				return;
			case 11004:
				nativePrepareSurface();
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
				// Before DRM is initialized this re-applies the current surface. Afterwards it
				// only wakes the thread waiting on drmLock.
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
					// These codes only refresh the codec type and the castable state, then fall
					// through to the listeners.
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
										// obj holds two PlayerState ordinals, old then new.
										StateInfo info = new StateInfo(((int[]) msg.obj)[0], ((int[]) msg.obj)[1]);
										listener.onInformation(this.player, (int) msg.arg1, (int) msg.arg2, info);
										// This sits inside the listener loop, so alternate() runs
										// once per information listener, and never when none is
										// registered.
										if (0 < alternateDeadline) {
											alternateDeadline = System.currentTimeMillis() + (500);
											alternate();
										}
									}
								}
							}
						} else if (8005 == arg2) {
							playbackState = PlaybackState.PLAYING;
							return;
						} else if (2004 == arg2) {
							if (surfaceView != null) {
								int fprintSize = SqNfMPGDFGDHDZARDDEOUA12302bSize();
								// The buffer is direct so native code can fill it. The fingerprint
								// is applied only when that fill reports success.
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
							// Further queued 2004 messages are dropped once one has been handled.
							this.player.eventHandler.removeMessages(2004);
							return;
						} else if (2005 == arg2) {
							fingerprintData.setBuffer(null, 0);
							applyFingerprint(null);
							this.player.eventHandler.removeMessages(2005);
							return;
						} else if (3003 == arg2) {
							setDrmAcquired();
							// A nonzero drmRetryCount is reported as the error code itself, and
							// DRM setup is skipped.
							if (0 != drmRetryCount) {
								reportError(drmRetryCount);
							} else {
								if (DrmAgent.EDrmType.DRM_TYPE_WIDEVINE == drmType) {
									// Widevine needs API 18 for MediaCrypto. Below that, 3101 is
									// reported; any DRM other than Widevine reports 3107.
									if (VOUtils.SDK_INT < 18) {
										reportError(3101);
									} else {
										// The setup thread is started only once. Later
										// acquisitions reuse the agent's MediaCrypto.
										if (null == drmThread) {
											drmThread = new DrmSetupThread((byte) 0);
											drmThread.start();
										} else {
											mediaCrypto = widevineAgent.getMediaCrypto();
											nativeSetSecureMediaCrypto(mediaCrypto);
										}
									}
								} else {
									reportError(3107);
								}
							}
						} else if (1001 == arg2) {
							SqNfMPGDFGDHDZARDDEOUA12303m();
							// Switching happens only once the deadline has passed. Each switch
							// pushes the next one 500 ms ahead.
							if (0 < alternateDeadline && alternateDeadline <= System.currentTimeMillis()) {
								alternateDeadline = System.currentTimeMillis() + (500);
								alternate();
							}
						} else if (1002 == arg2) {
							if (0 < alternateDeadline) {
								resetAlternateBitrateIndex();
								int defaultBitrate = getHttpStreamingAlternateBitrate();
								for (int i = 0; i < alternateBitrateCount; i++) {
									if (alternateInfos[i].getBitrate() < defaultBitrate) {
										++alternateBitrateIndex;
									}
								}
							}
						} else {
							if ((surfaceView != null || overlayView != null) && trickPlayEnabled) {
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
								// message still refers to msg here, so the listeners and
								// notifyInfo receive the rewritten 17000/17001 codes, not 8004.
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
											eventDispatcher.setActive(true);
										}
									}
								} else {
									if (eventDispatcher != null) {
										eventDispatcher.setActive(false);
									}
								}
							}
						}
					} else {
						codecsType = getCodecsType();
						updateCastableState(codecsType);
					}
				}
				if (null != infoListeners) {
					if (1010 != message.arg2 && 1006 != message.arg2) {
						// 3003, 8008 and any arg1 of 1200 are left out here; the 1200 and 8008
						// cases already went to informationListeners with their payload.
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
				notifyInfo((int) message.arg1, (int) message.arg2);
				return;
			}
			default:
				return;
			}
		}
	}

	private static final class PlayerHandler extends Handler {
		/**
		 * The reference is weak so queued trick-play messages do not keep the player reachable.
		 * Messages that arrive after it is collected are dropped.
		 */
		WeakReference playerRef;

		public PlayerHandler(WeakReference ref) {
			this.playerRef = ref;
		}

		public final void handleMessage(Message msg) {
			VOPlayer player = (VOPlayer) this.playerRef.get();
			if (null != player) {
				player.notify2ManagersTrickPlay(msg);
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

		/**
		 * Both arguments are PlayerState ordinals. A value outside 0..9 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public StateInfo(int paramInt1, int paramInt2) {
			this.oldState = PlayerState.values()[paramInt1];
			this.newState = PlayerState.values()[paramInt2];
		}
	}

	public static class AdInformation {
		public int width;
		public int height;
		public int expandedWidth;
		public int expandedHeight;
		public boolean maintainAspectRatio;
		public boolean scalable;
		public boolean closable;
		public int adId;
		public String mimeType;
		public String mediaUri;

		public AdInformation(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3,
				int paramInt4, int paramInt5, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3) {
			this.adId = paramInt1;
			this.mimeType = paramString1;
			this.mediaUri = paramString2;
			this.width = paramInt2;
			this.height = paramInt3;
			this.expandedWidth = paramInt4;
			this.expandedHeight = paramInt5;
			this.maintainAspectRatio = paramBoolean1;
			this.scalable = paramBoolean2;
			this.closable = paramBoolean3;
		}
	}

	public static enum EDrmType {
		PLAYREADY, WIDEVINE, VODRM, FAIRPLAY, VERIMATRIX
	}

	public static enum EUniqueIdentifierType {
		VOPLAYER_ID, LEGACY_CSP_ID, LEGACY_QUICKPLAYER_ID, DEFAULT_ID, VOPLAYER_EXTENDED_ID
	}

	public static enum PlayerState {
		IDLE, INITIALIZED, PREPARING, PREPARED, PLAYING, PLAYBACK_COMPLETE, PAUSED, ERROR, RELEASED, CASTING
	}

	/**
	 * This internal state is separate from the public PlayerState sent to listeners in StateInfo.
	 */
	private enum PlaybackState {
		CREATED, PREOPENING, OPENING, PREPARED, PLAYING, PAUSED, BUFFERING, STOPPED, RELEASING
	}

	public static enum VOMediaType {
		VOMediaTypeUnkwown, VOMediaTypeVideo, VOMediaTypeAudio
	}

	public static enum DRMAgentVersion {
		UNKNOWN, VERSION_1, VERSION_2
	}

	public static abstract interface OnPreparedListener {
		public abstract void onPrepared(VOPlayer paramVOPlayer);
	}

	public static abstract interface OnBufferingUpdateListener {
		public abstract void onBufferingUpdate(VOPlayer paramVOPlayer, int paramInt);
	}

	public static abstract interface OnDownloadUpdateListener {
		public abstract void onDownloadUpdate(VOPlayer paramVOPlayer, int paramInt);
	}

	public static abstract interface OnCompletionListener {
		public abstract void onCompletion(VOPlayer paramVOPlayer);
	}

	public static abstract interface OnSeekCompleteListener {
		public abstract void onSeekComplete(VOPlayer paramVOPlayer);
	}

	public static abstract interface OnVideoSizeChangedListener {
		public abstract void onVideoSizeChanged(VOPlayer paramVOPlayer, int paramInt1, int paramInt2);
	}

	public static abstract interface OnErrorListener {
		public abstract boolean onError(VOPlayer paramVOPlayer, int paramInt1, int paramInt2);
	}

	public static abstract interface OnInfoListener {
		public abstract boolean onInfo(VOPlayer paramVOPlayer, int paramInt1, int paramInt2);
	}

	public static abstract interface OnInformationListener {
		public abstract boolean onInformation(VOPlayer paramVOPlayer, int paramInt1, int paramInt2,
				Object paramObject);
	}
}
