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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.orange.ic.orangetv.AllChannelsActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Channels of a universe (the live universe the home screen loads): channels with their programme, pass status, play, buy a pass. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class UniversChannelActivityTest {

    @Test
    public void liveUniverseShowsItsChannelsAndPass() throws Exception {
        Activity splash = Host.signedIn("0700000001", "awa-2024");
        // On Android, Retrofit hands its answers to the main thread; it knows Android by the VM's
        // name, which a JVM takes as no setting: it is named so while this class's own Retrofit
        // classes (its own sandbox, by the config above) start.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Host.launch(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        String stored = new EncryptedPreferences(RuntimeEnvironment.getApplication(), "PREFS", new AppConfig().decodeAwesomeKey(), true).get("PREFS_CATEGORIE_UNIVERS");
        for (JsonElement univers : JsonParser.parseString(stored).getAsJsonArray()) {
            if (univers.getAsJsonObject().get("type").getAsString().equals("live")) {
                UniversChannelActivity.x = univers.toString();
            }
        }
        UniversChannelActivity page = Host.launch(UniversChannelActivity.class, new Intent());
        assertEquals(View.VISIBLE, page.findViewById(R.id.llAucShowActivePass).getVisibility());
        assertEquals("Pass Semaine", ((TextView) page.findViewById(R.id.tvPassTvName)).getText().toString());
        assertEquals("4j", ((TextView) page.findViewById(R.id.saMpTvUserPassProgress)).getText().toString());
        RecyclerView channels = page.findViewById(R.id.rvUniversChannel);
        assertEquals(3, channels.getAdapter().getItemCount());
        assertEquals(true, ((TextView) row(channels, 0).findViewById(R.id.tvSucProgramName)).getText().length() > 0);

        row(channels, 0).performClick();
        assertEquals(VoPlayerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.btGoToAchatPassOk).performClick();
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(AchatPassTVActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("CAT_TV_LIVE", new Gson().fromJson(buy.getStringExtra("SELECTED_UNIVERS"), com.orange.ic.orangetv.data.UniversCategorie.class).getSvaMapperId());
    }
}
