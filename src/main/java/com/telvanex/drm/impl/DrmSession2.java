/*
 * Runs one DRM license exchange on a background thread and keeps the resulting MediaDrm session
 * and MediaCrypto. start() launches acquire(), which lazily creates MediaDrm and a session. It
 * then builds a streaming key request from the header given to setDrmHeader and the track's MIME
 * type, POSTs it through exchange() and loads the answer with provideKeyResponse. The listener
 * learns the outcome only as event codes posted from the worker thread, while state moves from
 * UNKNOWN to OPENED to KEYS_LOADED. resetSession tears down the session and crypto, reset also
 * clears the stream data, and release also frees MediaDrm and drops the listener.
 */
package com.telvanex.drm.impl;

import android.content.Context;
import android.media.MediaCrypto;
import android.media.MediaDrm;

import com.telvanex.drm.VOWidevineAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.UUID;

/**
 * Widevine session over android.media.MediaDrm: opens a session, sends the key request built from the
 * stream's PSSH header to the license server (custom headers, cookies, user agent), loads the answer and
 * hands out the MediaCrypto. Progress goes to the listener as VOWidevineDrmManager events.
 */
public class DrmSession2 extends DrmAgent implements VOWidevineAgent {
    /**
     * UNKNOWN until a session opens, OPENED after openSession, KEYS_LOADED once the license answer
     * is accepted; resetSession sets it back to UNKNOWN.
     */
    public enum SessionState {UNKNOWN, OPENED, KEYS_LOADED}

    /**
     * Chooses the MIME type given to getKeyRequest: AUDIO gives "audio/mp4", VIDEO gives
     * "video/mp4".
     */
    public enum TrackType {VIDEO, AUDIO}

    /**
     * The same UUID is passed to MediaDrm and MediaCrypto, so both address the same DRM scheme.
     */
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private Context context = null;
    private VOWidevineDrmManager.OnDrmManagerListener listener = null;
    /**
     * When null, acquire falls back to the default URL carried by the key request.
     */
    private String licenseUrl = null;
    private String licenseUrlParameters = null;
    private String[] cookies = null;
    /**
     * Entries in "Name: value" form; exchange skips null entries and entries without a name before
     * the colon.
     */
    private String[] customHeaders = null;
    private String userAgent = null;
    private String options = null;
    /**
     * Init data for getKeyRequest.
     */
    private byte[] drmHeader = null;
    private TrackType trackType = TrackType.VIDEO;
    /**
     * Volatile because the worker thread writes it while other threads read it through
     * getSessionState.
     */
    private volatile SessionState state = SessionState.UNKNOWN;
    private MediaDrm mediaDrm = null;
    private MediaCrypto mediaCrypto = null;
    /**
     * Non-null while a session is open: acquire reuses it, and resetSession closes it and clears
     * it.
     */
    private byte[] sessionId = null;
    private Thread worker = null;

    public String getLicenseAcquisitionURL() {
        return licenseUrl;
    }

    public String getLicenseAcquisitionURLParameters() {
        return licenseUrlParameters;
    }

    public String[] getLicenseAcquisitionCookies() {
        return cookies;
    }

    public String[] getLicenseAcquisitionCustomHeaders() {
        return customHeaders;
    }

    public void setLicenseAcquisitionCustomHeaders(String[] headers) {
        customHeaders = headers;
    }

    /**
     * Null until the worker has opened a session, and again after resetSession.
     */
    public MediaCrypto getMediaCrypto() {
        return mediaCrypto;
    }

    public SessionState getSessionState() {
        return state;
    }

    public void setDrmHeader(byte[] header) {
        drmHeader = header;
    }

    public void setTrackType(TrackType type) {
        trackType = type;
    }

    public void setOnDrmManagerListener(VOWidevineDrmManager.OnDrmManagerListener l) {
        listener = l;
    }

    public void setContext(Context ctx) {
        context = ctx;
    }

    public void setUserAgent(String ua) {
        userAgent = ua;
    }

    /** Session options, passed on to the license request as its query. */
    public void setOptions(String opts) {
        options = opts;
    }

    /**
     * Reads the listener once into a local, so a release() that nulls it between the check and the
     * call cannot cause a NullPointerException.
     */
    private void post(int event) {
        VOWidevineDrmManager.OnDrmManagerListener l = listener;
        if (null != l) {
            l.onDrmEvent(event);
        }
    }

    /** Runs the license exchange on its own thread. */
    public synchronized void start() {
        // Returns at once; the outcome arrives only through listener events.
        worker = new Thread(this::acquire, "DrmSession2");
        worker.start();
    }

    private void acquire() {
        try {
            // MediaDrm survives resetSession and is freed only in release(), so an acquire after a
            // reset reuses it.
            if (null == mediaDrm) {
                mediaDrm = new MediaDrm(WIDEVINE_UUID);
            }
            // The session is opened only once; a second start without a reset keeps the same
            // session and crypto and only requests keys again.
            if (null == sessionId) {
                sessionId = mediaDrm.openSession();
                mediaCrypto = new MediaCrypto(WIDEVINE_UUID, sessionId);
                state = SessionState.OPENED;
            }
            String mime = (TrackType.AUDIO == trackType) ? "audio/mp4" : "video/mp4";
            MediaDrm.KeyRequest request = mediaDrm.getKeyRequest(sessionId, drmHeader, mime, MediaDrm.KEY_TYPE_STREAMING, null);
            // An explicit licenseUrl takes precedence over the server URL suggested by the key
            // request.
            String url = (null != licenseUrl) ? licenseUrl : request.getDefaultUrl();
            // Example: url "host/lic?a=1" with options "b=2" gives "host/lic?a=1&b=2"; url
            // "host/lic" gives "host/lic?b=2".
            if (null != options && !options.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + options;
            }
            // Posted only after the request is built, so a failure while opening the session
            // reports EVENT_FAILURE without a preceding BEGIN.
            post(VOWidevineDrmManager.EVENT_ACQUISITION_BEGIN);
            byte[] response = exchange(url, request.getData());
            mediaDrm.provideKeyResponse(sessionId, response);
            // Reached only if provideKeyResponse returns normally; on failure the state stays
            // OPENED.
            state = SessionState.KEYS_LOADED;
            post(VOWidevineDrmManager.EVENT_ACQUISITION_END);
            post(VOWidevineDrmManager.EVENT_READY);
        } catch (UnknownHostException e) {
            post(VOWidevineDrmManager.EVENT_SERVER_NOT_REACHABLE);
        } catch (IOException e) {
            post(VOWidevineDrmManager.EVENT_NETWORK_FAILURE);
        } catch (Exception e) {
            post(VOWidevineDrmManager.EVENT_FAILURE);
        }
    }

    /**
     * POSTs the key request bytes as application/octet-stream and returns the whole response body.
     */
    private byte[] exchange(String url, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            if (null != userAgent) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            if (null != cookies) {
                conn.setRequestProperty("Cookie", generateCookiesHeader(cookies));
            }
            if (null != customHeaders) {
                for (String header : customHeaders) {
                    int colon = (null == header) ? -1 : header.indexOf(':');
                    if (colon > 0) {
                        // Example: "X-Token: abc" sets header "X-Token" to "abc";
                        // setRequestProperty replaces an earlier value of the same name, so a
                        // later entry wins.
                        conn.setRequestProperty(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
                    }
                }
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            // Integer division maps 200 to 299 onto 2, e.g. 204 passes while 302 or 403 throws.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("license server answered " + conn.getResponseCode());
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] chunk = new byte[4096];
                int n;
                // read returns -1 at end of stream, which ends the loop.
                while ((n = in.read(chunk)) > 0) {
                    buf.write(chunk, 0, n);
                }
            }
            return buf.toByteArray();
        } finally {
            // Runs on every path, including a failed status or read.
            conn.disconnect();
        }
    }

    /** Closes the session and forgets the keys; the settings stay. */
    public synchronized void resetSession() {
        if (null != worker) {
            worker.interrupt();
            worker = null;
        }
        // MediaCrypto was created on this session, so it is released before the session is closed.
        if (null != mediaCrypto) {
            mediaCrypto.release();
            mediaCrypto = null;
        }
        if (null != mediaDrm && null != sessionId) {
            mediaDrm.closeSession(sessionId);
        }
        // Cleared so that the next acquire opens a new session.
        sessionId = null;
        state = SessionState.UNKNOWN;
    }

    /** Closes the session and clears the stream data. */
    public void reset() {
        resetSession();
        // License settings, user agent and listener are kept; only the stream data returns to
        // defaults.
        drmHeader = null;
        trackType = TrackType.VIDEO;
    }

    @Override
    public void release() {
        reset();
        if (null != mediaDrm) {
            mediaDrm.release();
            mediaDrm = null;
        }
        // Once the listener is null, post drops any event a worker still emits.
        listener = null;
    }
}
