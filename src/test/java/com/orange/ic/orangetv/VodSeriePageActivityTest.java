/*
 * Opens the second comedy entry as a series page, checks its one season and two episodes, then
 * rents the first episode through the film test's helpers. With the uncredited first account and
 * PIN 4821, the rental ends at the balance check and the top-up screen, as it does for a film.
 */
package com.orange.ic.orangetv;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The series page (seasons, episodes) and an episode's rental. */
@RunWith(RobolectricTestRunner.class)
public class VodSeriePageActivityTest {

    @Test
    public void seasonEpisodesAndUnpaidEpisodeRental() throws Exception {
        Host.signedIn("0700000001", "0700000001");
        VodSeriePageActivity page = Host.launch(VodSeriePageActivity.class, VodSectionDetailActivityTest.openFromSection("cat-comedie", 1));
        assertEquals("Quartier Nord", ((TextView) page.findViewById(R.id.avdTvVodTitle)).getText().toString());
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.recycler_view_list_season)).getAdapter().getItemCount());
        RecyclerView episodes = page.findViewById(R.id.rvListEpisode);
        assertEquals(2, episodes.getAdapter().getItemCount());
        // The same layout helper is used so that the episode row has a holder to click.
        VodPageActivityTest.row(episodes, 0).performClick();
        Intent episode = shadowOf(page).getNextStartedActivity();
        assertEquals(VodSerieDetailActivity.class.getName(), episode.getComponent().getClassName());

        // The episode screen goes through the same rent and confirm buttons as the film screen.
        VodSerieDetailActivity detail = VodDetailActivityTest.rent(VodSerieDetailActivity.class, episode);
        assertEquals("Quartier Nord - Épisode 1", ((TextView) detail.findViewById(R.id.avdTvVodTitle)).getText().toString());
        VodDetailActivityTest.enterPin("4821");
        Dialog balance = ShadowDialog.getLatestDialog();
        assertEquals("Solde insuffisant", VodDetailActivityTest.text(balance, cn.pedant.SweetAlert.R.id.title_text));
        balance.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(RechargeCompteVODActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
