package com.telvanex.voplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaCrypto;
import android.media.MediaDrm;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import com.telvanex.common.VOUtils;
import com.telvanex.drm.impl.DrmSession2;
import com.telvanex.drm.impl.VOWidevineDrmManager;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The player to play a media source from different content protection systems.
 */
public class VOPlayer  {

    /**
     * UUID of the Widevine DRM scheme
     */
    private static final UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);

    /**
     * Tag string for logging output
     */
    private String logTag;

    /**
     * -1 means no bitrate index has been recorded yet.
     */
    private int lastBitrateIndex = -1;

    private VOSurfaceView surfaceView = null;
    private VOTIFVideoOverlayView overlayView = null;
    private Context appContext = null;

    private boolean playedOnce;


    private PlayerState playerState = PlayerState.CREATED;
    protected EventHandler eventHandler;

    /**
     * Enumeration of the possible player states
     */
    private enum  PlayerState {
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
     * Handle different alternate contents ...
     */
    VOAlternateInfo[] alternateInfos = null;
    private CopyOnWriteArraySet  downloadListeners;


    /**
     * Handle the widevine based contents ...
     */
    private MediaCrypto mediaCrypto = null;
    private String[] contentIds = null;
    private DrmSession2 widevineAgent = null;
    private DrmSetupThread drmThread = null;
    private boolean drmSessionActive = false;

    private Object castSession = null;

    ScrubbingManager eventDispatcher =null;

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

            // Cancellation is checked between steps so that cancel() from another thread stops
            // setup before the agent is started. Both accessors are synchronized so the flag
            // change is visible here.
            if (isCancelled()) {
                return;
            }

            ByteBuffer audioBytes = getAudioDrmData();
            byte[] audioInitData = null;
            if (null != audioBytes) {
                // This copies from position to limit and advances the source buffer's position, so
                // a second read of the same buffer would yield nothing.
                audioInitData = new byte[audioBytes.remaining()];
                audioBytes.get(audioInitData);
            }

            if (isCancelled()) {
                return;
            }

            ByteBuffer videoBytes = getVideoDrmData();
            byte[] videoInitData = null;
            if (null != videoBytes) {
                videoInitData = new byte[videoBytes.remaining()];
                videoBytes.get(videoInitData);
            }

            if (isCancelled()) {
                return;
            }

            ByteBuffer msKeyIdBytes = getMsKeyId();
            byte[] msKey = null;
            if (null != msKeyIdBytes) {
                msKey = new byte[msKeyIdBytes.remaining()];
                msKeyIdBytes.get(msKey);
            }

            if (isCancelled()) {
                return;
            }

            ByteBuffer wvKeyIdBytes = getWvKeyId();
            byte[] wvKey = null;
            if (null != wvKeyIdBytes) {
                wvKey = new byte[wvKeyIdBytes.remaining()];
                wvKeyIdBytes.get(wvKey);
            }

            if (isCancelled()) {
                return;
            }

            // This is recorded before the new header is set and decides, on DRM event 1, between
            // sending message 3002 and starting playback directly.
            drmSessionActive = widevineAgent.getSessionState() != DrmSession2.SessionState.UNKNOWN;

            // Video init data wins over audio. If neither is present, no header or track type is
            // set.
            if (null != videoInitData) {
                widevineAgent.setDrmHeader(videoInitData);
                widevineAgent.setTrackType(DrmSession2.TrackType.VIDEO);
            } else if (null != audioInitData) {
                widevineAgent.setDrmHeader(audioInitData);
                widevineAgent.setTrackType(DrmSession2.TrackType.AUDIO);
            }

            // The Widevine key id takes precedence. The Microsoft key id is used only when no
            // Widevine key id was found.
            byte[] key = (null != wvKey) ? wvKey : msKey;

            if ((null != contentIds) && (null != key)) {

                // the custom headers may need updates
                boolean requestHeaderModified = false;

                for(int i = 0; i < contentIds.length; i++) {

                    String tmp = contentIds[i];

                    // replace the key id placeholder by the key id of the content
                    if( tmp.contains("${KEYID}")) {

                        // The key must hold at least 16 bytes, or getLong throws
                        // BufferUnderflowException. The first 16 bytes are read big-endian as a
                        // UUID and written in upper case with dashes.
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


                        // Each pass encodes the text between the last "}#b64" and the last "#b64{"
                        // before it, then searches again until no pair is left. Example:
                        // "a#b64{xy}#b64" gives end 8 and start 1+5=6, so "xy" is encoded and the
                        // result is "aeHk=".
                        int base64EndIndex = tmp.lastIndexOf("}#b64");
                        // A marker found at index 0 does not match, because the test is greater
                        // than zero.
                        if (base64EndIndex > 0) {

                            int base64StartIndex = tmp.lastIndexOf("#b64{", base64EndIndex);
                            if (base64StartIndex > 0) {

                                base64StartIndex +=5;

                                byte[] tmpOrig = tmp.substring(base64StartIndex,base64EndIndex).getBytes();
                                byte[] tmpB64 =  Base64.encode(tmpOrig, Base64.NO_WRAP);

                                String origBase64 = tmp.substring(base64StartIndex-5, base64EndIndex+5);
                                noBase64 = false;

                                // String.replace swaps every occurrence of the marked text, so
                                // identical marked sections elsewhere in the entry are encoded in
                                // the same pass.
                                tmp = tmp.replace(origBase64, new String(tmpB64));

                                requestHeaderModified = true;
                            }
                        }


                        if (noBase64) {
                            break;
                        }
                    }

                    // The flag is not reset per entry, so once any entry changes, every later
                    // entry is also written back, unchanged or not.
                    if (requestHeaderModified) {
                        contentIds[i] = tmp;
                    }
                }

                // update the custom headers.
                if (requestHeaderModified) {
                    if (null != castSession) {
                        ((EventHandler) castSession).setDefaultCustomHeaders(contentIds);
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

                        // Events 1, 2, 5 and 6 are dropped once the setup thread is gone or
                        // cancelled. Events 3 and 4 are sent regardless.
                        if (null != drmThread && !drmThread.isCancelled()) {
                            if (drmSessionActive) {
                                final Message msg = eventHandler.obtainMessage(200, 3000, 3002, null);
                                eventHandler.sendMessage(msg);
                            } else {
                                startPlayback(mediaCrypto);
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
                        // Message 3002 is sent here only when no session was active, because the
                        // active case already sends it on event 1.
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
     * Thread that notifies the event handler when the surface check succeeds; otherwise a pending
     * pre-opening falls back to the created state.
     */
    private final class OpenRetryThread extends Thread {

        @Override
        public final void run() {

            if (needsSurfaceRetry()) {

                if (null != eventHandler) {

                    Message message = eventHandler.obtainMessage(11002);
                    eventHandler.sendMessage(message);

                    return;
                }
            }

            // The state falls back only if it is still PREOPENING, so a state changed meanwhile is
            // kept. The fallback also runs when the check succeeded but no handler exists.
            if (PlayerState.PREOPENING == playerState) {

                playerState = PlayerState.CREATED;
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

            // The state falls back only if it is still PREOPENING. The fallback also runs when
            // initialization succeeded but no handler exists.
            if (PlayerState.PREOPENING == playerState)  {

                playerState = PlayerState.CREATED;
            }
        }
    }

    /**
     * This static handler passes the received messages to the player.
     */
    private static final class PlayerHandler extends Handler {

        WeakReference playerRef;

        /**
         * Use weak reference to player object so that the handler does not keep the player alive.
         *
         * @param weakRef - weak reference to the player object
         */
        public PlayerHandler (WeakReference weakRef) {
            super();
            playerRef = weakRef;
        }

        @Override
        public final void handleMessage(Message msg) {

            // Once the player has been collected, pending messages are silently dropped.
            VOPlayer player = (VOPlayer) playerRef.get();

            if (null != player) {
                player.handlePlayerMessage(msg);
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

            // MediaDrm requires API level 18. Below it, and on any exception, the result is
            // "none".
            if (VOUtils.SDK_INT >= 18) {
                try {
                    // The MediaDrm instance is created once and reused on later calls.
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

    static Boolean debugEnabled;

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
                    // For this sticky broadcast, registerReceiver returns the last HDMI intent,
                    // which is applied at once so the initial state is known.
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
                // Clearing the context keeps a second dispose from unregistering twice, which
                // would throw IllegalArgumentException.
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
            // Only changes are forwarded. Since hdmiPlugged starts false, an initial unplugged
            // state is never reported to the player.
            if (hdmiStatus != hdmiPlugged) {

                hdmiPlugged = hdmiStatus;

                VOPlayer player = (VOPlayer) playerRef.get();
                if (null != player) {
                    player.updateConnectivityStatus(hdmiPlugged);
                }
            }
        }
    }

    private static int instanceCounter;

}
