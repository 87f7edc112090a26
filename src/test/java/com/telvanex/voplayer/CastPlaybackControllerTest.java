/*
 * Checks the cast path of the player with Mockito mocks for the Cast framework: the context leads
 * to the session manager, the manager to the current session, and the session to the receiver
 * client whose calls are recorded. A first load sends the DASH address, the PlayReady licence
 * details, the audio tracks, the start position and the chosen track. A second load with the
 * receiver already holding that same media, paused, resumes it with play instead of loading again.
 */
package com.telvanex.voplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.telvanex.drm.impl.DrmAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Casting: the controller loads the protected film on the receiver of the cast session, and resumes it rather than reloading it. */
@RunWith(RobolectricTestRunner.class)
public class CastPlaybackControllerTest {

    @Test
    public void loadsTheFilmOnTheCastSessionAndResumesTheSameFilm() throws Exception {
        // the cast device's side: a session whose receiver records what it is asked to play
        RemoteMediaClient receiver = mock(RemoteMediaClient.class);
        // Each mock returns the next link of the chain the controller walks to reach the receiver.
        CastSession session = mock(CastSession.class);
        when(session.getRemoteMediaClient()).thenReturn(receiver);
        SessionManager sessions = mock(SessionManager.class);
        when(sessions.getCurrentCastSession()).thenReturn(session);
        CastContext cast = mock(CastContext.class);
        when(cast.getSessionManager()).thenReturn(sessions);

        // setSource receives the licence URL, the DRM type and the token that end up in the
        // media's custom data.
        CastPlaybackController controller = new CastPlaybackController(cast, new VOPlayer(RuntimeEnvironment.getApplication()));
        // as VoPlayerVodActivity hands it on through setChromeCastAlternateParameters
        controller.setSource("https://cdn.example/vod/vod-1/stream/index.mpd", "https://drm.example/playready",
                DrmAgent.EDrmType.DRM_TYPE_PLAYREADY, null, null, "token-1", null);
        VOAudioTrack[] audio = {new VOAudioTrack("audio_fr", "FRE", "aac", true, true), new VOAudioTrack("audio_en", "UND", "aac", false, false)};
        // The load starts at 20000 ms with "audio_en", the second of the two audio tracks, as the
        // active one.
        controller.load(20000, audio, "audio_en", null, null, false, new int[]{0, 60000});

        ArgumentCaptor<MediaInfo> media = ArgumentCaptor.forClass(MediaInfo.class);
        ArgumentCaptor<MediaLoadOptions> options = ArgumentCaptor.forClass(MediaLoadOptions.class);
        verify(receiver).load(media.capture(), options.capture());
        assertEquals("https://cdn.example/vod/vod-1/stream/index.mpd", media.getValue().getContentId());
        // An address ending in .mpd is sent as DASH content of the buffered stream type.
        assertEquals("application/dash+xml", media.getValue().getContentType());
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, media.getValue().getStreamType());
        assertEquals("https://drm.example/playready", media.getValue().getCustomData().getString("licenseUrl"));
        assertEquals("PLAYREADY", media.getValue().getCustomData().getString("protectionSystem"));
        assertEquals("token-1", media.getValue().getCustomData().getString("licenseCustomData"));
        // Both audio tracks are passed on to the receiver as media tracks.
        assertEquals(2, media.getValue().getMediaTracks().size());
        assertEquals(20000, options.getValue().getPlayPosition());
        // The chosen "audio_en", second in the array, is sent as active track id 2.
        assertArrayEquals(new long[]{2}, options.getValue().getActiveTrackIds());

        // the receiver holds the same film, paused: it is played on, not loaded again
        when(receiver.hasMediaSession()).thenReturn(true);
        // Handing back the captured media info makes the receiver appear to hold the film just
        // loaded.
        when(receiver.getMediaInfo()).thenReturn(media.getValue());
        when(receiver.isPaused()).thenReturn(true);
        controller.load(20000, audio, "audio_en", null, null, false, new int[]{0, 60000});
        verify(receiver).play();
        // The load count stays at one, so the second request resumed playback and did not reload
        // the film.
        verify(receiver, times(1)).load(any(MediaInfo.class), any(MediaLoadOptions.class));
        // The cast context is cleared on the controller once the test ends.
        controller.setCastContext(null);
    }
}
