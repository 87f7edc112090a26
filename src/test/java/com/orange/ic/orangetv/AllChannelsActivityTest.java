/*
 * Follows the path from the TV page to the channel grid and on to a channel's detail. At each step
 * it checks the intent that was recorded instead of running the next screen. row and openChannel
 * are shared helpers, and ChannelAdapterTest uses row for its own channel lists. A second test
 * starts the grid offline with both static caches emptied and checks that the loader gives way to
 * the content.
 */
package com.orange.ic.orangetv;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.orange.ic.orangetv.datamodel.channel.Channel;
import com.orange.ic.orangetv.datamodel.channel_epg.ChannelEPG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** All channels: the TV page's button opens the grid (3 columns on a phone); a channel opens its detail with its EPG. */
@RunWith(RobolectricTestRunner.class)
public class AllChannelsActivityTest {

    /** Lays a list out and gives its row at this position. */
    static View row(RecyclerView list, int position) {
        // Exact specs of 1000 by 4000 pixels make the list lay out enough rows for the holder
        // lookup; before layout the lookup finds nothing and gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** From the TV page through the grid: the intent that opens the channel at this position. */
    static Intent openChannel(int position) throws Exception {
        MainPageTVActivity page = MainPageTVActivityTest.open();
        page.findViewById(R.id.btMpTvGoToAllChannel).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AllChannelsActivity.class.getName(), next.getComponent().getClassName());
        AllChannelsActivity grid = Host.launch(AllChannelsActivity.class, next);
        RecyclerView list = grid.findViewById(R.id.rvAacListChannels);
        // The grid must use 3 columns and hold exactly 3 channels.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(3, list.getAdapter().getItemCount());
        row(list, position).performClick();
        return shadowOf(grid).getNextStartedActivity();
    }

    @Test
    public void gridOpensEachChannelWithItsEpg() throws Exception {
        Host.signedIn("0700000001", "0700000001");
        // Position 1 is the second channel, ch-2; the detail intent carries both the channel and
        // its EPG as JSON extras.
        Intent detail = openChannel(1);
        assertEquals(TvChannelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ch-2", new Gson().fromJson(detail.getStringExtra("selectedChannel"), Channel.class).getId());
        ChannelEPG epg = new Gson().fromJson(detail.getStringExtra("selectedChannelEpg"), ChannelEPG.class);
        assertEquals("ch-2", epg.getId());
        assertEquals(true, epg.getSchedules().length > 0);
    }

    @Test
    public void gridLeavesItsLoaderWhenTheEpgCannotBeFetched() throws Exception {
        Host.signedIn("0700000001", "0700000001");
        // Both static caches are emptied so the offline launch has no saved data to fall back on.
        AllChannelsActivity.cachedChannelsJson = "";
        AllChannelsActivity.cachedEpgJson = "";
        AllChannelsActivity grid = Host.launchOffline(AllChannelsActivity.class);
        // Even without the EPG, the loader must be hidden and the main view shown.
        assertEquals(View.GONE, grid.findViewById(R.id.llAacLoader).getVisibility());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.svAacMain).getVisibility());
    }
}
