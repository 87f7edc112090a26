package com.orange.ic.orangetv;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.orange.ic.orangetv.AllChannelsActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Channels of a universe (the live universe the home screen loads): its channels, play, buy a pass.
 * The EPG and the pass status come through Retrofit, whose answers a JVM runs off the main thread
 * (Android runs them on it), so they are not checked here.
 */
@RunWith(RobolectricTestRunner.class)
public class UniversChannelActivityTest {

    @Test
    public void liveUniverseShowsItsChannelsAndPass() throws Exception {
        Activity splash = Host.signedIn("0700000001", "awa-2024");
        Host.launch(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        String stored = new EncryptedPreferences(RuntimeEnvironment.getApplication(), "PREFS", new AppConfig().decodeAwesomeKey(), true).get("PREFS_CATEGORIE_UNIVERS");
        for (JsonElement univers : JsonParser.parseString(stored).getAsJsonArray()) {
            if (univers.getAsJsonObject().get("type").getAsString().equals("live")) {
                UniversChannelActivity.x = univers.toString();
            }
        }
        UniversChannelActivity page = Host.launch(UniversChannelActivity.class, new Intent());
        RecyclerView channels = page.findViewById(R.id.rvUniversChannel);
        assertEquals(3, channels.getAdapter().getItemCount());

        row(channels, 0).performClick();
        assertEquals(VoPlayerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.btGoToAchatPassOk).performClick();
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(AchatPassTVActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("CAT_TV_LIVE", new Gson().fromJson(buy.getStringExtra("SELECTED_UNIVERS"), com.orange.ic.orangetv.data.UniversCategorie.class).getSvaMapperId());
    }
}
