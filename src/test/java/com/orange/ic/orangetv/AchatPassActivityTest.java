/*
 * Robolectric tests of the pass-purchase screen, launched directly for a signed-in user. One
 * expands the first offer, picks its second sub-offer and switches the payment choice. One
 * launches offline and expects an error alert instead of a progress alert. One lets the offers
 * load, then cuts the network before the sub-offer requests run.
 */
package com.orange.ic.orangetv;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.LinkedBlockingQueue;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older pass screen (declared, started by nothing): offers with their sub-offers, the payment switch. */
@RunWith(RobolectricTestRunner.class)
public class AchatPassActivityTest {

    @Test
    public void offersAndSubOffers() throws Exception {
        Host.signedIn("0700000001", "0700000001");
        AchatPassActivity screen = Host.launch(AchatPassActivity.class, new Intent(RuntimeEnvironment.getApplication(), AchatPassActivity.class));
        ExpandableListView offers = screen.findViewById(R.id.lvExp);
        assertEquals(3, offers.getExpandableListAdapter().getChildrenCount(0));
        offers.expandGroup(0);
        // The packed child position (group 0, child 1) is turned into a flat list position, since
        // performItemClick takes flat positions; the group is expanded first so that the child has
        // one.
        offers.performItemClick(null, offers.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llConfirmAchatPass).getVisibility());
        assertEquals("7 jours", ((TextView) screen.findViewById(R.id.tvSelectedPassName)).getText().toString());
        ((ViewGroup) screen.findViewById(R.id.switchMultiChoixOm)).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llShowOmPayment).getVisibility());
    }

    @Test
    public void offersThatCannotBeFetchedEndWithAMessage() throws Exception {
        Host.signedIn("0700000001", "0700000001");
        Host.launchOffline(AchatPassActivity.class);
        assertFalse(Host.showing(SweetAlertDialog.PROGRESS_TYPE));
        assertTrue(Host.showing(SweetAlertDialog.ERROR_TYPE));
    }

    @Test
    public void offersShowWhenTheirSubOffersCannotBeFetched() throws Exception {
        Host.signedIn("0700000001", "0700000001");
        // the screen's background tasks wait here and run one by one: the offers are answered, then the network goes down
        LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        AchatPassActivity screen = Robolectric.buildActivity(AchatPassActivity.class).setup().get();
        // The first queued task is the offers request, and it runs while the backend is still
        // online; take blocks if nothing was queued.
        tasks.take().run();
        Host.backend().offline(true);
        try {
            // Idling the main looper delivers the offers result, which queues the sub-offer tasks
            // that then run offline.
            shadowOf(Looper.getMainLooper()).idle();
            // poll returns null once the queue is empty, which ends the loop; tasks queued while
            // others run are picked up too.
            for (Runnable task; (task = tasks.poll()) != null; ) {
                task.run();
            }
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The finally block brings the backend back online, so a failed assertion does not
            // leave later tests offline.
            Host.backend().offline(false);
        }
        assertFalse(Host.showing(SweetAlertDialog.PROGRESS_TYPE));
        ExpandableListView offers = screen.findViewById(R.id.lvExp);
        assertTrue(offers.getExpandableListAdapter().getGroupCount() > 0);
        // The offers remain listed, but the first one has no sub-offers because their requests
        // failed.
        assertEquals(0, offers.getExpandableListAdapter().getChildrenCount(0));
    }
}
