/*
 * Robolectric test of the channel list for the live universe. After sign-in and the home screen,
 * it reads the universe list stored in the encrypted preferences and hands the live one's JSON to
 * UniversChannelActivity through its static field. It then launches the page with an empty intent.
 * The test checks the channels with their current programme, the active pass panel, that a channel
 * plays, and that the buy button opens the pass purchase for the same universe with three passes.
 */
package com.orange.ic.orangetv;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;
import com.triggertrap.seekarc.SeekArc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.orange.ic.orangetv.AllChannelsActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Channels of a universe (the live universe the home screen loads): its channels with their current programme, the pass status, play, buy a pass. */
@RunWith(RobolectricTestRunner.class)
public class UniversChannelActivityTest {

    @Test
    public void liveUniverseShowsItsChannelsAndPass() throws Exception {
        Activity splash = Host.signedIn("0700000001", "0700000001");
        // The home screen is launched before the stored universes are read.
        Host.launch(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        String stored = new EncryptedPreferences(RuntimeEnvironment.getApplication(), "PREFS", new AppConfig().decodeAwesomeKey(), true).get("PREFS_CATEGORIE_UNIVERS");
        for (JsonElement univers : JsonParser.parseString(stored).getAsJsonArray()) {
            // Each stored universe is matched on its type, and the last one with type live is
            // kept.
            if (univers.getAsJsonObject().get("type").getAsString().equals("live")) {
                UniversChannelActivity.x = univers.toString();
            }
        }
        // The page gets an empty intent, so the universe comes only from the static field set
        // above.
        UniversChannelActivity page = Host.launch(UniversChannelActivity.class, new Intent());
        RecyclerView channels = page.findViewById(R.id.rvUniversChannel);
        assertEquals(3, channels.getAdapter().getItemCount());
        // ch-1 plays Le Journal (30 min), Magazine Santé (60), Série du soir (90) over and over from midnight UTC.
        long minute = System.currentTimeMillis() / 60_000L % 180;
        String now = minute < 30 ? "Le Journal" : minute < 90 ? "Magazine Santé" : "Série du soir";
        assertEquals(now, ((TextView) row(channels, 0).findViewById(R.id.tvSucProgramName)).getText().toString());
        // Pass Semaine (7 days), 5 days left when the test began.
        assertEquals(View.GONE, page.findViewById(R.id.flAucNoPass).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.llAucShowActivePass).getVisibility());
        assertEquals("Pass Semaine", ((TextView) page.findViewById(R.id.tvPassTvName)).getText().toString());
        // The remaining time reads "4j" and the arc stands at 28.
        assertEquals("4j", ((TextView) page.findViewById(R.id.saMpTvUserPassProgress)).getText().toString());
        assertEquals(28, ((SeekArc) page.findViewById(R.id.saMpTvUserPass)).getProgress());
        assertTrue(((TextView) page.findViewById(R.id.saMpTvRemainText)).getText().toString().startsWith("Votre pass est valide jusqu\u2019au "));

        row(channels, 0).performClick();
        assertEquals(VoPlayerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.btGoToAchatPassOk).performClick();
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(AchatPassTVActivity.class.getName(), buy.getComponent().getClassName());
        // The extra is the universe's JSON, and its svaMapperId must be CAT_TV_LIVE.
        assertEquals("CAT_TV_LIVE", new Gson().fromJson(buy.getStringExtra("SELECTED_UNIVERS"), com.orange.ic.orangetv.data.UniversCategorie.class).getSvaMapperId());
        // the universe's three passes, each listed once
        AchatPassTVActivity passes = Host.launch(AchatPassTVActivity.class, buy);
        passes.findViewById(R.id.llMonCompteTV).performClick();
        // Choosing the own account lists the three passes, once each.
        assertEquals(3, ((RecyclerView) passes.findViewById(R.id.rvListPassTv)).getAdapter().getItemCount());
    }
}
