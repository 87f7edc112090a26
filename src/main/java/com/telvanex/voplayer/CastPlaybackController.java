/*
 * Mirrors local VOPlayer playback onto a Cast receiver. It tracks the current CastSession, loads
 * the content with its license data, and maps audio and subtitle tracks between the player's track
 * objects and Cast MediaTrack ids. setCastContext or setNamespace connects the controller to the
 * Cast framework. SessionListener then keeps the static currentSession and sessionActive current,
 * stops and re-prepares the local player when a session starts or ends, and on ending copies the
 * receiver's active track names back to the player. load numbers tracks from 1 upward, so 0 means
 * "no track" throughout, and track selection rewrites the receiver's active id list through
 * setActiveTracks. Because currentSession is static, every instance shares one session, and
 * several static methods need it non-null before they are called.
 */
package com.telvanex.voplayer;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.telvanex.drm.impl.DrmAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CastPlaybackController {

    /**
     * Returns the id of the active receiver track of the given type. It scans every media track
     * and keeps the last match. It returns 0 when the type is neither audio nor text, when the
     * session, client, media info, track list or status is missing, or when no track of that type
     * is active. 0 can mean "none" because buildTrackSet numbers tracks from firstTrackId.
     */
    private static long findActiveTrackId(int type) {
        long activeTrackId = 0;
        long[] activeTrackIds;

        if (MediaTrack.TYPE_AUDIO != type && MediaTrack.TYPE_TEXT != type) {
            return activeTrackId;
        }

        if (currentSession == null || currentSession.getRemoteMediaClient() == null
                || currentSession.getRemoteMediaClient().getMediaInfo() == null
                || currentSession.getRemoteMediaClient().getMediaInfo().getMediaTracks() == null
                || currentSession.getRemoteMediaClient().getMediaStatus() == null
                || currentSession.getRemoteMediaClient().getMediaStatus().getActiveTrackIds() == null) {
            return activeTrackId;
        }

        for (MediaTrack mt : currentSession.getRemoteMediaClient().getMediaInfo().getMediaTracks()) {
            if (mt.getType() != type) {
                continue;
            }

            // The active id list is read again for each track of the matching type, and a track
            // counts only if its id appears in it. Example: text tracks 4 and 5 with active ids
            // [2, 5] give 5.
            activeTrackIds = currentSession.getRemoteMediaClient().getMediaStatus().getActiveTrackIds();
            for (long id : activeTrackIds)
            {
                if (id == mt.getId())
                {
                    activeTrackId = mt.getId();
                }
            }
        }

        return activeTrackId;
    }

    /**
     * Looks up a track id by exact, case-sensitive name among tracks of the given type. With
     * duplicate names the last one in list order wins. 0 means not found, an unsupported type or
     * no media info. Tracks with a null name are skipped, so a null name argument never matches.
     */
    private static long findTrackId(String name, int type) {
        long trackId = 0;
        if (MediaTrack.TYPE_AUDIO != type && MediaTrack.TYPE_TEXT != type) {
            return trackId;
        }

        if (currentSession == null || currentSession.getRemoteMediaClient() == null
                || currentSession.getRemoteMediaClient().getMediaInfo() == null
                || currentSession.getRemoteMediaClient().getMediaInfo().getMediaTracks() == null) {
            return trackId;
        }

        for (MediaTrack mt : currentSession.getRemoteMediaClient().getMediaInfo().getMediaTracks()) {
            if (mt.getType() != type) {
                continue;
            }

            if (mt.getName() != null && mt.getName().equals(name)) {
                trackId = mt.getId();
            }
        }

        return trackId;
    }

    /**
     * Tells whether an id is in the receiver's active list. It dereferences currentSession and its
     * client without checking them, so callers must verify both first, as getSubtitleTracks and
     * getAudioTracks do. Missing media status yields false.
     */
    private static boolean isTrackActive(long id) {
        boolean isActive = false;

        if (currentSession.getRemoteMediaClient().getMediaStatus() == null
                || currentSession.getRemoteMediaClient().getMediaStatus().getActiveTrackIds() == null) {
            return isActive;
        }

        long[] activeTracksId = currentSession.getRemoteMediaClient().getMediaStatus().getActiveTrackIds();
        for (long activeTrackId : activeTracksId) {
            if (activeTrackId == id) {
                isActive = true;
            }
        }

        return isActive;
    }

    /**
     * Decides whether the receiver already holds the requested content under the same license,
     * which lets load resume instead of reloading. Content ids must match exactly. If neither side
     * has a license URL, the protection system is not compared; otherwise both license URL and
     * protection system must match. Requires currentSession with media info loaded.
     */
    private static boolean isSameLicense(String contentUrl, String licenseUrl, String protectionSystem) {
        RemoteMediaClient remoteMediaClient = currentSession.getRemoteMediaClient();
        String id = remoteMediaClient.getMediaInfo().getContentId();
        String customLicenseUrl = null;
        String customProtectionSystem = null;

        // A missing key makes getString throw, and the values read so far are kept. A missing
        // licenseUrl therefore leaves both stored values null. A present licenseUrl with a missing
        // protectionSystem leaves only the URL set, which then fails the comparison below.
        try {
            JSONObject customData = remoteMediaClient.getMediaInfo().getCustomData();
            customLicenseUrl = customData.getString("licenseUrl");
            customProtectionSystem = customData.getString("protectionSystem");
        } catch (JSONException e) {

        }

        if (id == null || !id.equals(contentUrl)) {
            return false;
        }

        // Example: same URL and no license on either side gives true. A stored license "L" with a
        // requested null license passes this check and returns false at the next one.
        if (customLicenseUrl == null && licenseUrl == null) {
            return true;
        }

        if (customLicenseUrl == null || !customLicenseUrl.equals(licenseUrl)
                || customProtectionSystem == null || !customProtectionSystem.equals(protectionSystem)) {
            return false;
        }

        return true;
    }

    /**
     * External subtitles take ids 1 through n in buildTrackSet, so an id no greater than their
     * count marks one of them. Example: with 2 external subtitles, ids 1 and 2 give true and id 3
     * gives false. With none configured the result is false.
     */
    private boolean hasExternalSubtitle(long trackIndex) {
        if(this.externalSubtitles != null) {
            return this.externalSubtitles.length >= trackIndex;
        }

        return false;
    }

    /**
     * Makes a track of the given type active on the receiver while keeping the active tracks of
     * other types. It returns setActiveTracks' result, which is 0 once the request is sent. It
     * returns -1 when the id is 0, the type is not audio or text, or no session, client or status
     * exists.
     */
    private int selectTrack(long trackId, int type) {
        long[] oldActiveTracks;
        long[] newActiveTracks;
        int index = -1;

        if (zeroTrackId == trackId) {
            return index;
        }

        if (MediaTrack.TYPE_AUDIO != type && MediaTrack.TYPE_TEXT != type) {
            return index;
        }

        if (currentSession == null || currentSession.getRemoteMediaClient() == null
                || currentSession.getRemoteMediaClient().getMediaStatus() == null) {
            return index;
        }

        oldActiveTracks = currentSession.getRemoteMediaClient().getMediaStatus().getActiveTrackIds();

        int nActiveTracks;

        // With no active list at all, the new track becomes the only active one.
        if (null != oldActiveTracks) {
            nActiveTracks = currentSession.getRemoteMediaClient().getMediaStatus().getActiveTrackIds().length;
        } else {
            newActiveTracks = new long[1];
            newActiveTracks[0] = trackId;
            index = setActiveTracks(newActiveTracks);
            return index;
        }

        ArrayList<Long> tmpList = new ArrayList<>();
        // An empty list is handled the same way. Otherwise the currently active track of this type
        // is dropped and the new id appended. Example: active [3, 5] where 3 is audio and 5 is
        // text; selecting text 6 sends [3, 6].
        if (0 == nActiveTracks) {
            newActiveTracks = new long[1];
            newActiveTracks[0] = trackId;
            index = setActiveTracks(newActiveTracks);
        } else {
            for (long token : currentSession.getRemoteMediaClient().getMediaStatus().getActiveTrackIds()) {
                if (token == findActiveTrackId(type)) {
                    continue;
                }

                tmpList.add(token);
            }

            // Keep every active tracks except the one of the same type, add the new one
            tmpList.add(trackId);

            // Unboxes the list, in order, into the array form the Cast API takes.
            int i = 0;
            newActiveTracks = new long[tmpList.size()];
            for (long token : tmpList) {
                newActiveTracks[i] = token;
                i++;
            }

            index = setActiveTracks(newActiveTracks);
        }

        return index;
    }

    /**
     * Sends the new active id list to the receiver and returns 0 as soon as the request is issued,
     * without waiting for the receiver's answer. -1 means no session or client. disableSubtitles
     * passes an empty array here to clear every active track.
     */
    private int setActiveTracks(long[] newActiveTracks) {
        if (currentSession == null || currentSession.getRemoteMediaClient() == null) {
            return -1;
        }

        PendingResult<RemoteMediaClient.MediaChannelResult> result = currentSession.getRemoteMediaClient().setActiveMediaTracks(newActiveTracks);
        // The callback only reads the request status, and its outcome does not reach the caller.
        result.setResultCallback(new ResultCallback() {
            @Override
            public void onResult(Result result) {

                if (result instanceof RemoteMediaClient.MediaChannelResult) {
                    Status s= ((RemoteMediaClient.MediaChannelResult) result).getStatus();
                    s.isSuccess();
                }
            }
        });

        return 0;
    }

    /**
     * Maps a receiver MIME type to the player's integer subtitle type: WebVTT gives 3, TTML or MP4
     * gives 6, CEA-708 gives 2, and anything else 0. Type 1, used for external subtitles, never
     * comes from here; callers choose it through hasExternalSubtitle. mimeType must be non-null.
     */
    private static int getSubtitleTypeForMime(String mimeType) {
        int subType;

        if (mimeType.equals("text/vtt")) {
            subType = 3;
        } else if (mimeType.equals("application/ttml+xml") || mimeType.equals("application/mp4")) {
            subType = 6;
        } else if (mimeType.equals("text/cea-708")) {
            subType = 2;
        } else {
            subType = 0;
        }

        return subType;
    }

    /**
     * Inverse mapping, used when building Cast tracks. Types 1 and 6 both become TTML, so
     * "application/mp4" maps to 6 and then back to "application/ttml+xml". Unknown types give an
     * empty string.
     */
    private static String getMimeTypeForSubtitle(int type) {
        String mimeType = "";

        switch (type) {
            case 3 :
                mimeType = "text/vtt";
                break;
            case 1 :
            case 6 :
                mimeType = "application/ttml+xml";
                break;
            case 2 :
                mimeType = "text/cea-708";
                break;
            default:
                break;
        }

        return mimeType;
    }

    /**
     * Guesses the stream MIME type from a substring of the URL, testing DASH, then HLS, then
     * Smooth Streaming, so the first extension found in that order wins. Example: "a.ism/manifest"
     * gives the Smooth Streaming type, and a URL with none of the extensions gives an empty
     * string. url must be non-null.
     */
    private static String getMimeForUrl(String url) {
        String mime = "";

        if (url.indexOf(".mpd") != -1) {
            mime = "application/dash+xml";
        } else if (url.indexOf(".m3u8") != -1) {
            mime = "application/x-mpegurl";
        } else if (url.indexOf(".ism") != -1) {
            mime = "application/vnd.ms-sstr+xml";
        }

        return mime;
    }

    /**
     * Track id meaning "no track", returned by the lookups when nothing matches.
     */
    private final long zeroTrackId = 0;
    /**
     * First id assigned by buildTrackSet, kept above zeroTrackId so the two never collide.
     */
    private final long firstTrackId = 1;
    private CastContext castContext = null;
    /**
     * Set on the first attachPlayer call so later calls cannot replace the player.
     */
    private boolean playerAttached = false;
    private VOPlayer player = null;
    private SessionManager sessionManager = null;
    /**
     * Static like currentSession, so every instance sees the same session state. It is set when a
     * namespace is registered on a live session or a session starts, and cleared when a session
     * ends.
     */
    private static boolean sessionActive;
    private static CastSession currentSession;
    /**
     * Metadata sent with each load; null sends none.
     */
    private MediaMetadata metadata = null;
    private boolean ready = false;
    private int state = 0;
    /**
     * Subtitle name and type and audio name read from the receiver in onSessionEnding and
     * reapplied to the local player in onSessionEnded.
     */
    private String activeSubtitleName = null;
    private int activeSubtitleType = 0;
    private String activeAudioName = null;
    /**
     * Per-source values from setSource. load prefers each one over its default counterpart
     * whenever it is non-null.
     */
    private String contentUrl = null;
    private String licenseUrl = null;
    private String protectionSystem = null;
    private String[] cookies = null;
    private String licenseCustomData = null;
    private String[] customHeaders = null;
    private VOCCastExternalSubtitle[] externalSubtitles = null;
    /**
     * Fallback values load uses when the matching per-source value is null.
     */
    private String defaultContentUrl = null;
    private String defaultLicenseCustomData = null;
    private String[] defaultCookies = null;
    private String[] defaultCustomHeaders = null;
    private String defaultLicenseUrl = null;
    /**
     * Its string form is used as the protection system when setSource supplied none.
     */
    private DrmAgent.EDrmType drmType = DrmAgent.EDrmType.DRM_TYPE_UNKNOWN;
    /**
     * Overwritten in onSessionStarted with whether the local player had a frame ready; load sends
     * it as the receiver's autoplay flag.
     */
    private boolean autoplay = true;
    /**
     * Whether the receiver was playing when the session began ending; it stays true until then.
     */
    private boolean playing = true;
    private MessageChannel messageChannel = null;
    /**
     * A single instance, so the same object that was registered can later be unregistered.
     */
    private final RemoteMediaClient.Callback mediaCallback = new MediaCallback();
    private SessionManagerListener sessionListener = null;

    /**
     * Namespace-based setup: attaches the player and creates the message channel, registering it
     * on a session that already exists.
     */
    protected CastPlaybackController(String namespace, VOPlayer player) {
        this.attachPlayer(player);
        this.setNamespace(namespace);
    }

    /**
     * Context-based setup: attaches the player and hooks the session listener and media callback
     * into the Cast framework.
     */
    protected CastPlaybackController(Object castContext, VOPlayer player) {
        this.attachPlayer(player);
        this.setCastContext(castContext);
    }

    /**
     * Only the first call stores a player; later calls return early.
     */
    private void attachPlayer(VOPlayer player) {
        if(this.playerAttached) {
            return;
        }

        this.player = player;
        this.playerAttached = true;
    }

    /**
     * True only while a session object exists and a namespace registration or session start has
     * marked it active.
     */
    protected static boolean isSessionActive() {
        return null != currentSession && sessionActive;
    }

    /**
     * Reports receiver playback only when a media session is loaded; no session or client gives
     * false.
     */
    protected static boolean isCastPlaying() {
        if (null != currentSession) {
            RemoteMediaClient remoteMediaClient = currentSession.getRemoteMediaClient();
            if ((null != remoteMediaClient) && (remoteMediaClient.hasMediaSession())) {
                return remoteMediaClient.isPlaying();
            }
        }
        return false;
    }

    /**
     * Lists the receiver's text tracks (type 1) as subtitle tracks, using the Cast subtype as kind
     * and the media status for the active flag. Ids inside the external subtitle range are
     * reported with type 1, others by their MIME type. Returns null when session, client, media
     * info, track list or status is missing, and an empty array when there are no text tracks.
     */
    protected final VOSubtitleTrack[] getSubtitleTracks() {
        if (currentSession == null || currentSession.getRemoteMediaClient() == null
                || currentSession.getRemoteMediaClient().getMediaInfo() == null
                || currentSession.getRemoteMediaClient().getMediaInfo().getMediaTracks() == null
                || currentSession.getRemoteMediaClient().getMediaStatus() == null
                || currentSession.getRemoteMediaClient().getMediaStatus().getActiveTrackIds() == null) {
            return null;
        }

        List<MediaTrack> alMediaTrack = currentSession.getRemoteMediaClient().getMediaInfo().getMediaTracks();
        ArrayList<VOSubtitleTrack> mylist = new ArrayList<>();
        for (MediaTrack mt : alMediaTrack) {
            if (mt.getType() != 1) {
                continue;
            }
            String name = mt.getName();
            String language = mt.getLanguage();
            long trackId = mt.getId();
            int kind = (int)mt.getSubtype();
            boolean isActive = isTrackActive(trackId);
            int type;
            if(true == hasExternalSubtitle(trackId)){
                type = 1;
            } else {
                type = getSubtitleTypeForMime(mt.getContentType());
            }
            mylist.add(new VOSubtitleTrack(name, language, type, isActive, kind));
        }

        return mylist.toArray(new VOSubtitleTrack[mylist.size()]);
    }

    /**
     * This method and the static commands after it read currentSession directly, so they must only
     * be called while a session exists. A null client makes them do nothing. Here an
     * IllegalStateException from pause is ignored.
     */
    protected static void pausePlayback() {
        RemoteMediaClient remoteMediaClient = currentSession.getRemoteMediaClient();
        if (null != remoteMediaClient) {
            try {
                remoteMediaClient.pause();
            } catch (IllegalStateException e) {
            }
        }
    }

    protected static void stopPlayback() {
        RemoteMediaClient remoteMediaClient = currentSession.getRemoteMediaClient();
        if (null != remoteMediaClient) {
            remoteMediaClient.stop();
        }
    }

    protected static void seekTo(int msec) {
        RemoteMediaClient remoteMediaClient = currentSession.getRemoteMediaClient();
        if (null != remoteMediaClient) {
            remoteMediaClient.seek(msec);
        }
    }

    /**
     * Gives the approximate receiver position in milliseconds, narrowed to int, so positions above
     * about 24.8 days would overflow.
     */
    protected static int getPosition() {
        int position = 0;
        RemoteMediaClient remoteMediaClient = currentSession.getRemoteMediaClient();
        if (null != remoteMediaClient) {
            position = (int) remoteMediaClient.getApproximateStreamPosition();
        }

        return position;
    }

    /**
     * Runs the same scan as getSubtitleTracks, but for audio tracks (type 2), with the track's
     * MIME type passed as codec. The last constructor argument is false for every track here.
     */
    protected static VOAudioTrack[] getAudioTracks() {
        if (currentSession == null || currentSession.getRemoteMediaClient() == null
                || currentSession.getRemoteMediaClient().getMediaInfo() == null
                || currentSession.getRemoteMediaClient().getMediaInfo().getMediaTracks() == null
                || currentSession.getRemoteMediaClient().getMediaStatus() == null
                || currentSession.getRemoteMediaClient().getMediaStatus().getActiveTrackIds() == null) {
            return null;
        }

        List<MediaTrack> alMediaTrack = currentSession.getRemoteMediaClient().getMediaInfo().getMediaTracks();
        ArrayList<VOAudioTrack> mylist = new ArrayList<>();
        for (MediaTrack mt : alMediaTrack) {
            if (mt.getType() != 2) {
                continue;
            }
            String name = mt.getName();
            String language = mt.getLanguage();
            String codec = mt.getContentType();
            long trackId = mt.getId();
            boolean isActive = isTrackActive(trackId);
            mylist.add(new VOAudioTrack(name, language, codec, isActive, false));
        }

        return mylist.toArray(new VOAudioTrack[mylist.size()]);
    }

    /**
     * Load Session logic
     */
    protected final void load(double startTime, VOAudioTrack[] vat, String activeAudioTrack, VOSubtitleTrack[] vst, String activeSubtitleTrack, boolean autoplay, int[] seekableRange) {
        // Resolves content URL, license URL and protection system from the per-source values or
        // their defaults. It then either resumes matching media already on the receiver, or stops
        // it and loads new media with the built track list and license data. Requires
        // currentSession to be non-null.
        String contentUrl = (null != this.contentUrl) ? this.contentUrl : defaultContentUrl;
        String licenseUrl = (null != this.licenseUrl) ? this.licenseUrl : defaultLicenseUrl;
        String protectionSystem = (null != this.protectionSystem) ? this.protectionSystem : drmType.toString();
        long duration;

        if (currentSession.getRemoteMediaClient() == null) {
            return;
        }

        RemoteMediaClient client = currentSession.getRemoteMediaClient();

        // For the same content and license, a paused receiver is resumed and nothing is reloaded.
        // Otherwise the old media is stopped before the new load.
        if (client.hasMediaSession() && client.getMediaInfo() != null) {
            if (isSameLicense(contentUrl, licenseUrl, protectionSystem)) {
                if (client.isPaused()) {
                    client.play();
                }
                return;
            } else {
                client.stop();
            }
        }

        // Tracks are built first so their ids and active list serve both load branches.
        TrackSet trackSet = buildTrackSet(vat, activeAudioTrack, vst, activeSubtitleTrack);

        try {
            // License data reaches the receiver as custom data; isSameLicense later reads the
            // licenseUrl and protectionSystem keys back. Cookies and headers are added only when a
            // per-source or default array exists, preferring the per-source one. A JSONException
            // skips the load entirely.
            JSONObject customData = new JSONObject();

            customData.put("licenseUrl", licenseUrl);
            customData.put("protectionSystem", protectionSystem);
            customData.put("licenseCustomData", (null == this.licenseCustomData) ? defaultLicenseCustomData : this.licenseCustomData);

            if (this.cookies != null || defaultCookies != null) {
                customData.put("cookies", new JSONArray((cookies == null) ? defaultCookies : cookies));
            }

            if (this.customHeaders != null || defaultCustomHeaders != null) {
                customData.put("customHeaders", new JSONArray((customHeaders == null) ? defaultCustomHeaders : customHeaders));
            }

            // The client is fetched and checked again just before loading.
            client = currentSession.getRemoteMediaClient();

            if (client == null) {
                return;
            }

            // The autoplay parameter chooses the branch, while the flag sent to the receiver is
            // the field set at session start. This branch loads a buffered stream starting at
            // startTime.
            if (!autoplay) {
                client.load(new MediaInfo.Builder(contentUrl)
                                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                                .setContentType(getMimeForUrl(contentUrl))
                                .setMetadata(this.metadata)
                                .setMediaTracks(trackSet.getTracks())
                                .setCustomData(customData)
                                .build(),
                        new MediaLoadOptions.Builder()
                                .setAutoplay(this.autoplay)
                                .setPlayPosition((long) startTime)
                                .setActiveTrackIds(trackSet.getActiveTracksId())
                                .build());
            } else {
                // The live position is startTime when it is non-zero, otherwise the width of the
                // seekable range. Example: startTime 0 and range {100, 3700} give 3600.
                // seekableRange needs at least two entries whenever startTime is 0.
                duration = 0 != startTime ? (long) startTime : seekableRange[1] - seekableRange[0];

                client.load(new MediaInfo.Builder(contentUrl)
                                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                                .setContentType(getMimeForUrl(contentUrl))
                                .setMetadata(this.metadata)
                                .setMediaTracks(trackSet.getTracks())
                                .setCustomData(customData)
                                .build(),
                        new MediaLoadOptions.Builder()
                                .setAutoplay(this.autoplay)
                                .setPlayPosition(duration)
                                .setActiveTrackIds(trackSet.getActiveTracksId())
                                .build());
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Numbers tracks sequentially from firstTrackId: external subtitles first, then audio tracks,
     * then subtitle tracks. Each audio or subtitle track whose name equals the requested active
     * name is recorded as active. Example: 2 external subtitles, 2 audio tracks and 1 subtitle get
     * ids 1-2, 3-4 and 5. External subtitles are never marked active.
     */
    private TrackSet buildTrackSet(VOAudioTrack[] vat, String activeAudioTrack, VOSubtitleTrack[] vst, String activeSubtitlesTrack) {
        TrackSet trackSet = new TrackSet();
        long index = firstTrackId;

        try
        {
            // External subtitles use their own URL as content id and the TTML MIME type through
            // type 1. If an IllegalStateException is thrown, the rest of that group is skipped and
            // the next group continues from the current index.
            if(this.externalSubtitles != null) {
                for (VOCCastExternalSubtitle es : externalSubtitles) {
                    trackSet.setTrack(new MediaTrack.Builder((long) index, MediaTrack.TYPE_TEXT)
                                .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                                .setContentId(es.getUrl())
                                .setContentType(getMimeTypeForSubtitle(1))
                                .setLanguage(es.getLanguage())
                                .setName(es.getName())
                                .build());
                    index++;
                }
            }
        }catch(IllegalStateException e) {}

        try {
            if(vat != null) {
                for (VOAudioTrack audioTrack : vat) {
                    // Track names must be non-null here, since equals is called on them.
                    if (audioTrack.getName().equals(activeAudioTrack)) {
                        trackSet.setActiveTrackId(index);
                    }

                    trackSet.setTrack(new MediaTrack.Builder((long) index, MediaTrack.TYPE_AUDIO)
                                .setContentType(audioTrack.getCodec())
                                .setLanguage(audioTrack.getLanguage())
                                .setName(audioTrack.getName())
                                .build());

                    index++;
                }
            }
        } catch(IllegalStateException e) {}

        try
        {
            if(vst != null) {
                for (VOSubtitleTrack subtitleTrack : vst) {
                    if (subtitleTrack.getName().equals(activeSubtitlesTrack)) {
                        trackSet.setActiveTrackId(index);
                    }

                    trackSet.setTrack(new MediaTrack.Builder((long) index, MediaTrack.TYPE_TEXT)
                                .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                                .setContentType(getMimeTypeForSubtitle(subtitleTrack.getSubtitleType()))
                                .setLanguage(subtitleTrack.getLanguage())
                                .setName(subtitleTrack.getName())
                                .build());

                    index++;
                }
            }
        }catch(IllegalStateException e) {}

        trackSet.getTracks().size();

        return trackSet;
    }

    protected final void setDrmType(DrmAgent.EDrmType drmType) {
        this.drmType = drmType;
    }

    /**
     * obj must be a MediaMetadata or null; any other type throws ClassCastException.
     */
    protected final void setMetadata2(Object obj) {
        this.metadata = (null != obj) ? (MediaMetadata)obj : null;
    }

    /**
     * Creates the message channel once, so later namespaces are ignored. If a session already
     * exists, the channel is registered on it and the session is marked active. An IOException
     * from registration is ignored.
     */
    protected final void setNamespace(String namespace) {
        if (null == this.messageChannel) {
            messageChannel = new MessageChannel(namespace);

            if (null != currentSession) {
                //If a session is alive, add the channel
                sessionActive = true;
                try {
                    currentSession.setMessageReceivedCallbacks(messageChannel.getNamespace(), messageChannel);
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * A CastContext attaches the controller: the listener is registered, the current session
     * adopted, and the message channel and media callback registered on it. null detaches and
     * clears the static session and the channel, which affects every instance sharing them. A
     * non-null argument must be a CastContext.
     */
    protected final void setCastContext(Object castObj) {
        if (null != castObj) {
            castContext = ((CastContext) castObj);

            // One listener is reused so the same object can be removed later.
            if (null == sessionListener) {
                sessionListener = new SessionListener();
            }

            sessionManager = castContext.getSessionManager();
            sessionManager.addSessionManagerListener(sessionListener);

            currentSession = sessionManager.getCurrentCastSession();
            if ((null != messageChannel) && (null != currentSession)) {
                try {
                    currentSession.setMessageReceivedCallbacks(messageChannel.getNamespace(), messageChannel);
                } catch (IOException e) {

                }
            }
            if (currentSession != null && currentSession.getRemoteMediaClient() != null) {
                currentSession.getRemoteMediaClient().registerCallback(mediaCallback);
            }
        } else {
            castContext = null;

            if (null != sessionManager) {
                sessionManager.removeSessionManagerListener(sessionListener);
            }

            // The callback is unregistered before currentSession is cleared, because the client is
            // reached through it.
            if (currentSession != null && currentSession.getRemoteMediaClient() != null) {
                currentSession.getRemoteMediaClient().unregisterCallback(mediaCallback);
            }

            sessionManager = null;
            currentSession = null;
            messageChannel = null;
        }
    }

    /**
     * Only supplied values replace earlier ones: null or empty arguments keep the previous
     * setting, and a DRM type whose name is UNKNOWN is ignored. Cookies and headers are copied
     * into new arrays, while the external subtitle array is kept by reference.
     */
    protected final void setSource(String castContentUrl, String castLicenseUrl, DrmAgent.EDrmType castDrmType, String[] castCookies, String[] castCustomHeaders, String castLicenseCustomData, VOCCastExternalSubtitle[] externalSubtitles) {
        if (null != castContentUrl) {
            this.contentUrl = castContentUrl;
        }

        if ((null != castLicenseUrl) && !castLicenseUrl.isEmpty()) {
            this.licenseUrl = castLicenseUrl;
        }

        if ((null != castDrmType) && !castDrmType.toString().equals("UNKNOWN")) {
            this.protectionSystem = castDrmType.toString();
        }

        if ((null != castCookies) && (0 != castCookies.length)) {
            this.cookies = new String[castCookies.length];
            System.arraycopy(castCookies, 0, this.cookies, 0, castCookies.length);
        }

        if ((null != castCustomHeaders) && (0 != castCustomHeaders.length)) {
            this.customHeaders = new String[castCustomHeaders.length];
            System.arraycopy(castCustomHeaders, 0, this.customHeaders, 0, castCustomHeaders.length);
        }

        if ((null != castLicenseCustomData) && !castLicenseCustomData.isEmpty()) {
            this.licenseCustomData = castLicenseCustomData;
        }
        if ((null != externalSubtitles) && !(externalSubtitles.length <= 0)) {
            this.externalSubtitles = externalSubtitles;
        }
    }

    /**
     * Getter and Setter
     */
    protected final boolean isReady() {
        return this.ready;
    }

    protected final void setReady(boolean state) {
        this.ready = state;
    }

    protected final void detachSessionListener() {
        if (null != sessionManager) {
            sessionManager.removeSessionManagerListener(sessionListener);
        }
    }

    /**
     * Only the first element is used, split on semicolons into separate cookies, and each loop
     * pass repeats the same assignment. Example: {"a=1;b=2"} gives {"a=1", "b=2"}. An empty array
     * leaves defaultCookies unchanged, and null clears them.
     */
    protected final void setCookies(String[] cookies) {
        if (null != cookies) {
            for (int i = 0; i < cookies.length; i++) {
                defaultCookies = cookies[0].split(";");
            }
        } else {
            defaultCookies = null;
        }
    }

    protected final void setDefaultCustomHeaders(String[] customHeaders) {
        this.defaultCustomHeaders = customHeaders;
    }

    protected final void setDefaultLicenseCustomData(String licenseCustomData) {
        this.defaultLicenseCustomData = licenseCustomData;
    }

    protected final void setDefaultLicenseUrl(String licenseUrl) {
        this.defaultLicenseUrl = licenseUrl;
    }

    protected final void setDefaultContentUrl(String contentUrl) {
        this.defaultContentUrl = contentUrl;
    }

    protected final void setState(int state) {
        this.state = state;
    }

    protected final int getState() {
        return this.state;
    }

    protected final boolean wasPlaying() {
        return playing;
    }

    /**
     * Turns off the receiver's active text track and keeps the others. Nothing is sent when no
     * text track is active. When the active list has at most one entry, an empty list is sent,
     * clearing all active tracks.
     */
    protected final void disableSubtitles() {
        long activeTrackId = findActiveTrackId(MediaTrack.TYPE_TEXT);
        ArrayList<Long> tmpList = new ArrayList<>();
        long[] newActiveTracks;

        if (zeroTrackId == activeTrackId) {
            return;
        }

        if (currentSession == null || currentSession.getRemoteMediaClient() == null
                || currentSession.getRemoteMediaClient().getMediaStatus() == null
                || currentSession.getRemoteMediaClient().getMediaStatus().getActiveTrackIds() == null) {
            return;
        }

        int nActiveTracks = currentSession.getRemoteMediaClient().getMediaStatus().getActiveTrackIds().length;
        if (nActiveTracks <= 1) {
            setActiveTracks(new long[0]);
        } else {
            // Copies all active ids into a boxed list. The removal that follows passes a long,
            // which cannot narrow to int, so Java picks remove(Object) and deletes the matching id
            // value rather than a position. Example: active [3, 5] with text 5 sends [3].
            for (long token : currentSession.getRemoteMediaClient().getMediaStatus().getActiveTrackIds()) {
                tmpList.add(token);
            }

            // Remove sub track by filtering
            tmpList.remove(activeTrackId);

            int i = 0;
            newActiveTracks = new long[tmpList.size()];
            for (long token : tmpList) {
                newActiveTracks[i] = token;
                i++;
            }

            setActiveTracks(newActiveTracks);
        }
    }

    /**
     * Looks up the text track by name and makes it active on the receiver. It returns 0 once the
     * request is sent, or -1 when the name matches no track or selection stops early.
     */
    protected final int getSubtitleTrackIndex(String subtitleName) {
        long trackId = findTrackId(subtitleName, MediaTrack.TYPE_TEXT);
        int ret = -1;
        if (zeroTrackId != trackId) {
            ret = selectTrack(trackId, MediaTrack.TYPE_TEXT);
        }

        return ret;
    }

    /**
     * Audio counterpart of getSubtitleTrackIndex, with the same return values.
     */
    protected final int getAudioTrackIndex(String audioName) {
        long trackId = findTrackId(audioName, MediaTrack.TYPE_AUDIO);
        int ret = -1;
        if (zeroTrackId != trackId) {
            ret = selectTrack(trackId, MediaTrack.TYPE_AUDIO);
        }

        return ret;
    }

    /**
     * Session class
     */
    private final class SessionListener implements SessionManagerListener {
        private SessionListener() {
        }

        /**
         * Adopts the manager's current session, registers the message channel and media callback
         * on it, marks it ready, and then stops and re-prepares the local player.
         */
        @Override
        public final void onSessionStarted(Session session, String sessionId) {
            currentSession = sessionManager.getCurrentCastSession();
            sessionActive = true;

            if (null != messageChannel) {
                if (null != currentSession) {
                    try {
                        currentSession.setMessageReceivedCallbacks(messageChannel.getNamespace(), messageChannel);
                    }
                    catch (IOException e) {

                    }
                }
            }

            if (currentSession != null && currentSession.getRemoteMediaClient() != null) {
                currentSession.getRemoteMediaClient().registerCallback(mediaCallback);
            }

            // Read before the player is stopped, so it reflects whether local playback had a frame
            // ready; load later sends it as the receiver's autoplay flag.
            autoplay = player.isFrameReady();

            boolean tmp = autoplay;

            setReady(true);

            // prepareAsync follows stop so the player prepares again from the stopped state. An
            // IllegalStateException from a player in the wrong state is ignored.
            try {
                player.stop();
                player.prepareAsync();
            } catch (IllegalStateException e) {

            }
        }

        @Override
        public final void onSessionStarting(Session session) {

        }

        @Override
        public final void onSessionStartFailed(Session session, int arg1) {

        }

        /**
         * Runs while the session still exists, so the receiver's active subtitle and audio names
         * can be read before onSessionEnded applies them locally. The fields are reset first so
         * names from an earlier session are not reapplied.
         */
        @Override
        public final void onSessionEnding(Session session) {
            // Starts as {0}, which matches no track because ids begin at 1; it is kept when no
            // status is available.
            long sActiveSubtitlesTrack[] = {0};
            List<MediaTrack> castTracks = null;
            activeSubtitleName = null;
            activeSubtitleType = 0;
            activeAudioName = null;
            playing = isCastPlaying();

            if (currentSession != null && currentSession.getRemoteMediaClient() != null) {
                if (currentSession.getRemoteMediaClient().getMediaInfo() != null) {
                    castTracks = currentSession.getRemoteMediaClient().getMediaInfo().getMediaTracks();
                }

                if (currentSession.getRemoteMediaClient().getMediaStatus() != null) {
                    sActiveSubtitlesTrack = currentSession.getRemoteMediaClient().getMediaStatus().getActiveTrackIds();
                }
            }

            if (null != castTracks && 0 != castTracks.size()
                    && null != sActiveSubtitlesTrack && 0 != sActiveSubtitlesTrack.length) {
                for (long castTrack : sActiveSubtitlesTrack) {
                    for (MediaTrack mt : castTracks) {
                        long id = mt.getId();
                        if (castTrack == id) {
                            int type = mt.getType();
                            int subType = (int) mt.getSubtype();
                            String name = mt.getName();
                            // Only text tracks of subtype 1 (subtitles) count as subtitles, and
                            // type 2 is audio. Ids in the external range are recorded with type 1,
                            // which onSessionEnded skips.
                            if(type == 1 && subType == 1 ){
                                int subtitleType;
                                if(true == hasExternalSubtitle(id)){
                                    subtitleType = 1;
                                } else {
                                    subtitleType = getSubtitleTypeForMime(mt.getContentType());
                                }
                                activeSubtitleName = name;
                                activeSubtitleType = subtitleType;
                            }
                            if (type == 2) {
                                activeAudioName = name;
                            }

                        }
                    }
                }
            }

        }

        /**
         * Marks the session inactive, takes whatever session the manager still reports, and hands
         * playback back to the local player. The recorded tracks are applied only after stop and
         * prepareAsync, so they reach the freshly prepared player.
         */
        @Override
        public final void onSessionEnded(Session session, int arg1) {
            sessionActive = false;

            // The media callback is then unregistered from this newly returned session, which may
            // be null.
            currentSession = sessionManager.getCurrentCastSession();

            if (currentSession != null && currentSession.getRemoteMediaClient() != null) {
                currentSession.getRemoteMediaClient().unregisterCallback(mediaCallback);
            }

            setReady(true);

            try {
                player.stop();
                player.prepareAsync();
            } catch (IllegalStateException e) {

            }

            // External subtitles (type 1) are not restored on the local player
            if (null != activeSubtitleName  && 1 != activeSubtitleType) {
                player.setSubtitleTrack(activeSubtitleName, activeSubtitleType);
            }

            if (null != activeAudioName) {
                player.setAudioTrack(activeAudioName);
            }
        }

        @Override
        public final void onSessionResumed(Session session, boolean arg1) {

        }

        @Override
        public final void onSessionResumeFailed(Session session, int arg1) {

        }

        @Override
        public final void onSessionSuspended(Session session, int arg1) {

        }

        @Override
        public final void onSessionResuming(Session session, String s) {

        }
    }

    /***
     * Media callback methods
     */
    private final class MediaCallback extends RemoteMediaClient.Callback {
        public MediaCallback() {
        }

        @Override
        public final void onStatusUpdated() {
            if (currentSession != null && currentSession.getRemoteMediaClient() != null) {
                currentSession.getRemoteMediaClient().getPlayerState();
            }
            super.onMetadataUpdated();
        }
    }

    /**
     * Messages class
     */
    private final class MessageChannel implements Cast.MessageReceivedCallback {
        private String namespace = null;

        MessageChannel(String namespace) {
            this.namespace = namespace;
        }

        public final String getNamespace() {
            return this.namespace;
        }

        /**
         * Messages must be JSON objects with a type field; malformed text or a missing field
         * raises JSONException, which is ignored.
         */
        @Override
        public final void onMessageReceived(CastDevice castDevice, String namespace, String message) {
            try {
                JSONObject jsonMessage = new JSONObject(message);
                String type = jsonMessage.getString("type");

                type.equals("playbackerror");
            } catch (JSONException e) {

            }

        }
    }

    /**
     * Tracks class
     */
    private final class TrackSet {
        private List activeTrackIds = new ArrayList();
        private List mediaTracks = new ArrayList();


        /**
         * Unboxes the active ids into the long array MediaLoadOptions takes. Each element is a
         * Long because setActiveTrackId boxes its long argument.
         */
        public final long[] getActiveTracksId() {
            long[] result = new long[activeTrackIds.size()];
            int i = 0;

            for (Iterator iterator = activeTrackIds.iterator(); iterator.hasNext(); i++) {
                result[i] = (Long) iterator.next();
            }

            return result;
        }

        public final List getTracks() {
            return mediaTracks;
        }

        public final void setActiveTrackId(long id) {
            activeTrackIds.add(id);
        }

        public final void setTrack(MediaTrack track) {
            mediaTracks.add(track);
        }
    }

}
