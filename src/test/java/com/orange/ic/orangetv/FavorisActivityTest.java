/*
 * Robolectric tests of the wish list screen, driven through Host's back stack after a sign-in,
 * with background work settled before any view or started intent is read. One test follows the
 * list from its empty state, through adding a section's first title from its detail screen, to
 * tapping that title. The other launches the list with the network down and expects an error alert
 * still showing.
 */
package com.orange.ic.orangetv;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wish list: empty at first, then the title added from its detail screen, which it opens. */
@RunWith(RobolectricTestRunner.class)
public class FavorisActivityTest {

    @Test
    public void wishListFromEmptyToItsTitle() throws Exception {
        // Signing in stores the account (the number doubles as its password) and runs the splash
        // screen, so every later screen finds a session.
        Host.signedIn("0700000001", "0700000001");
        AccountManagementActivity account = Host.launch(AccountManagementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountManagementActivity.class));
        account.findViewById(R.id.llAamFavori).performClick();
        // The tap only records the intent; it is kept so the list can be launched twice with it,
        // before and after the addition.
        Intent favoris = shadowOf(account).getNextStartedActivity();
        FavorisActivity empty = Host.launch(FavorisActivity.class, favoris);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.llAfEmpty).getVisibility());

        VodDetailActivity free = Host.launch(VodDetailActivity.class, VodSectionDetailActivityTest.openFromSection("cat-comedie", 0));
        free.findViewById(R.id.avdBtAddToWish).performClick();
        // The add request runs in the background, so settling waits for it before the list is
        // fetched again.
        Host.settle();

        // A new launch is needed so the list is read after the addition rather than kept from the
        // empty one.
        FavorisActivity list = Host.launch(FavorisActivity.class, favoris);
        assertEquals(View.GONE, list.findViewById(R.id.llAfEmpty).getVisibility());
        RecyclerView grid = list.findViewById(R.id.rvAfListVod);
        assertEquals(1, grid.getAdapter().getItemCount());
        VodPageActivityTest.row(grid, 0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(VodDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void wishListThatCannotBeFetchedEndsWithAMessage() throws Exception {
        Host.signedIn("0700000001", "0700000001");
        Host.launchOffline(FavorisActivity.class);
        SweetAlertDialog message = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.ERROR_TYPE, message.getAlerType());
        assertTrue(message.isShowing());
    }
}
