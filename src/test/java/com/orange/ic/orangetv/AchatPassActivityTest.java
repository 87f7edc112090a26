package com.orange.ic.orangetv;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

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
        offers.performItemClick(null, offers.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llConfirmAchatPass).getVisibility());
        assertEquals("7 jours", ((TextView) screen.findViewById(R.id.tvSelectedPassName)).getText().toString());
        ((ViewGroup) screen.findViewById(R.id.switchMultiChoixOm)).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llShowOmPayment).getVisibility());
    }
}
