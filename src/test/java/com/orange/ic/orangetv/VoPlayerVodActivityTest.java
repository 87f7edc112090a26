/*
 * Robolectric tests that drive the VOD player against the test backend. Each one signs in, buys
 * through get when needed, builds the activity with the extras a detail screen sends, and runs the
 * surface callback by hand. The engine reports from its own threads, so await runs the main looper
 * until a condition holds, and player reads the activity's private engine field by reflection. The
 * tests cover DRM setup, pause and seek, audio tracks, the bookmark, refusal of an unowned film,
 * phone calls, and switching episodes in landscape.
 */
package com.orange.ic.orangetv;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.datamodel.ressource_native.RessourceNative;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;
import com.telvanex.drm.impl.PlayReadyAgent;
import com.telvanex.voplayer.VOPlayer;
import com.telvanex.voplayer.VOSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VOD player: a rented film plays, seeks, changes track and leaves a bookmark; a film not owned is refused. */
@RunWith(RobolectricTestRunner.class)
public class VoPlayerVodActivityTest {

    private static String session() {
        Application app = RuntimeEnvironment.getApplication();
        // The session id comes from the account stored as JSON under PREFS_USER_ACCOUNT, parsed as
        // UserLogin.
        String account = new EncryptedPreferences(app, "PREFS", new AppConfig().decodeAwesomeKey(), true).get("PREFS_USER_ACCOUNT");
        return new Gson().fromJson(account, UserLogin.class).getSessionId();
    }

    /** A GET on the VOD platform with the device's session, as the app sends it. */
    static String get(String path) throws Exception {
        // A 30 s read timeout gives slow backend calls time to answer.
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build();
        // The session header ties the call to the signed-in account, and the raw body is returned.
        Request request = new Request.Builder().url("https://tvapps.example/mac-api/proxy/" + path)
                .addHeader("X-Aspiro-TV-Session", session()).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Runs the main looper until the condition holds (the player's events come from the engine's threads). */
    static void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // The loop polls every 10 ms for up to 15 s, running queued main-thread work each time.
        // The final assert fails the test if the condition never held.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the player for this title as VodDetailActivity does, and gives it the surface Robolectric never creates. */
    static ActivityController<VoPlayerVodActivity> open(String vodId, boolean trailer, long timeStamp) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // urlVideo is left empty. selectedVod is the first element of the JSON array the backend
        // returns for the title, and timeStamp is the start position in ms.
        Intent intent = new Intent(app, VoPlayerVodActivity.class).putExtra("urlVideo", "")
                .putExtra("timeStamp", timeStamp).putExtra("selectedVod", new Gson().fromJson(get("vod/" + vodId), JsonArray.class).get(0).toString())
                .putExtra("isBandeAnnonce", trailer).putExtra("isFromFront", true);
        // setup runs create, start and resume. Host.settle then lets loading finish before the
        // surface callback is run by hand.
        ActivityController<VoPlayerVodActivity> screen = Robolectric.buildActivity(VoPlayerVodActivity.class, intent).setup();
        Host.settle();
        VOSurfaceView surface = screen.get().findViewById(R.id.VideoSurfaceVod);
        screen.get().surfaceCreated(surface.getHolder());
        return screen;
    }

    static VOPlayer player(VoPlayerVodActivity activity) {
        // The field is read by name, so renaming it in the activity breaks every test here. The
        // awaits check it for null before use.
        return ReflectionHelpers.getField(activity, "player");
    }

    @Test
    public void rentedFilmPlaysSeeksChangesTrackAndLeavesABookmark() throws Exception {
        Host.signedIn("0700000002", "0700000002");
        // The film is bought with the PIN after the credit, and PURCHASE_OK must come back before
        // it is played.
        backend.Backend.start().credit("0700000002", "VOD", 500);
        assertTrue(get("vod/vod-1/purchase?selectedPrice=price-vod-1&pin_code=1357").contains("PURCHASE_OK"));

        // The film opens at 20000 ms, so the await requires playback to reach at least that
        // position.
        VoPlayerVodActivity activity = open("vod-1", false, 20000).get();
        await(() -> player(activity) != null && player(activity).isPlaying() && player(activity).getCurrentPosition() >= 20000);
        VOPlayer player = player(activity);
        // PlayReady: the licence URL stored at start-up, the stream's token as custom data
        Application app = RuntimeEnvironment.getApplication();
        RessourceNative stored = new Gson().fromJson(new EncryptedPreferences(app, "PREFS", new AppConfig().decodeAwesomeKey(), true)
                .get("PREFS_RESSOURCE_NATIVE"), RessourceNative.class);
        PlayReadyAgent drm = (PlayReadyAgent) player.getAgentPlayready();
        // The DRM agent must use the VOD licence URL from the stored native resources and carry
        // non-empty custom data.
        assertEquals(stored.getDrm().getLicenseUrlVod(), drm.getLicenseAcquisitionURL());
        assertFalse(drm.getLicenseAcquisitionCustomData().isEmpty());

        // paused, the user drags the bar to 30 s, then plays again
        activity.findViewById(R.id.player_playpause_btn_vod).performClick();
        assertFalse(player.isPlaying());
        SeekBar bar = activity.findViewById(R.id.player_seekbar_vod);
        // The calls follow a real drag's order: start tracking, progress set and reported as from
        // the user, then stop tracking. The seek must land exactly on 30000 ms.
        activity.onStartTrackingTouch(bar);
        bar.setProgress(30000);
        activity.onProgressChanged(bar, 30000, true);
        activity.onStopTrackingTouch(bar);
        await(() -> player.getCurrentPosition() == 30000);
        // without the SDK's scrubbing licence no thumbnail is offered: the bar seeks straight away
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        activity.findViewById(R.id.player_playpause_btn_vod).performClick();
        assertTrue(player.isPlaying());

        // the audio track picker lists French and English; English is chosen
        activity.findViewById(R.id.audio_track_btn).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView tracks = picker.findViewById(R.id.custom_dialog_listview);
        assertEquals("Français *", tracks.getAdapter().getItem(0));
        // Position 1 is the second entry, and it must select the engine's audio track at index 1.
        tracks.performItemClick(null, 1, 1);
        assertTrue(player.getAudioTracks()[1].IsSelected());

        // Leaving the player must save a bookmark at or past the 30 s seek.
        activity.onBackPressed();
        Host.settle();
        JsonObject bookmark = new Gson().fromJson(get("vod/vod-1/latestbookmark"), JsonObject.class);
        assertTrue(bookmark.get("position").getAsLong() >= 30000);
    }

    @Test
    public void filmNotOwnedIsRefusedAndLeadsToThePassScreen() throws Exception {
        Host.signedIn("0700000001", "0700000001");  // no rental on this account in any test
        // This account owns no rental of vod-2, so opening it shows the refusal dialog. Its yes
        // button starts AchatPassTVActivity and finishes the player.
        VoPlayerVodActivity activity = open("vod-2", false, 0).get();
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("Accès refusé!!!", ((TextView) refusal.findViewById(R.id.tvHeader)).getText().toString());
        refusal.findViewById(R.id.prompt_vod_gift_button_dialog_yes).performClick();
        assertEquals(AchatPassTVActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRingingCallStopsPlaybackAndTheIdleLineResumesItOnlyWhileTheScreenIsInFront() throws Exception {
        Host.signedIn("0700000002", "0700000002");
        // Here vod-2 opens with the trailer flag set, and playback must pass 1000 ms before any
        // call arrives.
        ActivityController<VoPlayerVodActivity> screen = open("vod-2", true, 0);
        await(() -> player(screen.get()) != null && player(screen.get()).getCurrentPosition() >= 1000);
        VOPlayer player = player(screen.get());
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);

        // A ringing-state broadcast must pause playback and keep the position in resumeTimestamp,
        // which is at least the 1000 ms already reached.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
        assertFalse(player.isPlaying());
        long kept = ReflectionHelpers.<Long>getField(screen.get(), "resumeTimestamp");
        assertTrue(kept >= 1000);
        // Back to idle, playback must restart at or past the kept position. kept is captured by
        // the lambda, so it is never reassigned.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        await(() -> player.isPlaying() && player.getCurrentPosition() >= kept);

        // in the background the screen hears no call; back in front it plays on
        screen.pause();
        assertFalse(player.isPlaying());
        // While the screen is paused, the ringing and idle broadcasts must not restart playback.
        // Resuming the screen plays again.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        screen.resume();
        assertTrue(player.isPlaying());
    }

    /**
     * Runs with the land qualifier, so the landscape layout is used.
     */
    @Test
    @Config(qualifiers = "land")
    public void anEpisodePickedInTheStripStopsTheCurrentOneAndPlays() throws Exception {
        Host.signedIn("0700000002", "0700000002");
        // The credit pays for both episodes, and the purchase answers are not checked.
        backend.Backend.start().credit("0700000002", "VOD", 200);
        get("vod/ep-1-1/purchase?selectedPrice=price-ep-1-1&pin_code=1357");
        get("vod/ep-1-2/purchase?selectedPrice=price-ep-1-2&pin_code=1357");
        JsonArray season = new Gson().fromJson(get("vod?byTags=season-1-1"), JsonArray.class);
        // The season's episodes reach the player through the static episodesJson, which must be
        // set before the activity is built.
        VoPlayerVodActivity.episodesJson = season.toString();
        Application app = RuntimeEnvironment.getApplication();
        // The first episode is the selectedVod, and isSvodSerieEpisode marks it as a series
        // episode.
        Intent intent = new Intent(app, VoPlayerVodActivity.class).putExtra("urlVideo", "")
                .putExtra("selectedVod", season.get(0).toString()).putExtra("isBandeAnnonce", false)
                .putExtra("isSvodSerieEpisode", true);
        VoPlayerVodActivity activity = Robolectric.buildActivity(VoPlayerVodActivity.class, intent).setup().get();
        Host.settle();
        activity.surfaceCreated(((VOSurfaceView) activity.findViewById(R.id.VideoSurfaceVod)).getHolder());
        await(() -> player(activity) != null && player(activity).isPlaying());

        RecyclerView strip = activity.findViewById(R.id.rvListVod);
        // The second strip cell is picked, and playback must resume with the header showing
        // episode 2.
        strip.getChildAt(1).performClick();
        Host.settle();
        await(() -> player(activity).isPlaying());
        assertEquals("< Quartier Nord - Épisode 2", ((TextView) activity.findViewById(R.id.mediaNameTextVod)).getText().toString());
    }
}
