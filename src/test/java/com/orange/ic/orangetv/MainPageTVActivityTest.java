/*
 * Tests the TV page under Robolectric. Each test first puts a session in place through
 * Host.signedIn, then opens the page from the home drawer or directly, and checks which panels are
 * visible and what the lists hold. The account used in the first test has one pass and three
 * channels. The second test's account has none, so the buy panel shows and both of its buttons
 * lead to AchatPassTVActivity. The reminder test registers the recording calendar from
 * ProgramDetailActivityTest, adds two reminders through the channel grid, and checks them on the
 * same page instance.
 */
package com.orange.ic.orangetv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The TV page: active passes, the no-pass panel, programme reminders, the channels list. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTVActivityTest {

    /**
     * Starts the page with a plain explicit intent and no extras, so it reads whatever session the
     * test set up before; ProgramDetailActivityTest calls it too.
     */
    static MainPageTVActivity open() throws Exception {
        return Host.launch(MainPageTVActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainPageTVActivity.class));
    }

    @Test
    public void homeDrawerOpensThePageWithThePassAndTheChannels() throws Exception {
        // Host.signedIn returns the launcher activity; the next activity it started is the home
        // screen.
        Activity splash = Host.signedIn("0700000001", "0700000001");
        MainActivity home = Host.launch(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        // Drawer item 1 starts the TV page for a result, so its intent is taken from
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        Host.clickDrawerItem(home, 1);
        MainPageTVActivity page = Host.launch(MainPageTVActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);
        RecyclerView passes = page.findViewById(R.id.rvListPassTv);
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildAt(0) would be null.
        passes.measure(0, 0);
        passes.layout(0, 0, 1000, 1000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.llShowListPass).getVisibility());
        assertEquals(1, passes.getAdapter().getItemCount());
        assertEquals("Pass Semaine", ((TextView) passes.getChildAt(0).findViewById(R.id.tvPassTvName)).getText().toString());
        // With a pass, the buy panel stays hidden; the next test checks the reverse.
        assertEquals(View.GONE, page.findViewById(R.id.llShowBuyPassTVMainPageTVLiveChannel).getVisibility());
        RecyclerView channels = page.findViewById(R.id.rvMainPageTvLiveChannel);
        // The item count comes from the adapter, so this list needs no layout.
        assertEquals(3, channels.getAdapter().getItemCount());
    }

    @Test
    public void withoutPassTheBuyButtonsOpenThePurchase() throws Exception {
        Host.signedIn("0700000002", "0700000002");
        MainPageTVActivity page = open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.llShowBuyPassTVMainPageTVLiveChannel).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.llShowListPass).getVisibility());
        page.findViewById(R.id.btGoToAchatPassNok).performClick();
        ShadowActivity.IntentForResult buy = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AchatPassTVActivity.class.getName(), buy.intent.getComponent().getClassName());
        // Only the panel button's start is checked for its request code; the dialog button below
        // is checked only for its target class.
        assertEquals(100, buy.requestCode);

        // a channel row: the pass message, whose button opens the purchase too
        AllChannelsActivityTest.row(page.findViewById(R.id.rvMainPageTvLiveChannel), 0).performClick();
        // Without a pass, tapping a channel row shows a prompt dialog instead of opening the
        // channel, and getLatestDialog picks it up.
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("Pass TV", ((TextView) message.findViewById(R.id.tvPromptHeader)).getText().toString());
        message.findViewById(R.id.btPromptOk).performClick();
        assertEquals(AchatPassTVActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** From the page's grid, a reminder on tomorrow's first programme of the channel at this position; back to the grid. */
    private static void remind(AllChannelsActivity grid, int channel) throws Exception {
        // Tapping the row at this position starts the channel detail. Its date row 1 is then
        // chosen, and Host.settle lets that day's programmes load before programme row 0 is
        // tapped.
        AllChannelsActivityTest.row(grid.findViewById(R.id.rvAacListChannels), channel).performClick();
        TvChannelDetailActivity detail = Host.launch(TvChannelDetailActivity.class, shadowOf(grid).getNextStartedActivity());
        AllChannelsActivityTest.row(detail.findViewById(R.id.tvAtcdHorizontalDateRecycler), 1).performClick();
        Host.settle();
        AllChannelsActivityTest.row(detail.findViewById(R.id.tvAtcdVerticalProgrammeRecycler), 0).performClick();
        // The programme detail opens, and its add button stores the reminder.
        Host.launch(ProgramDetailActivity.class, shadowOf(detail).getNextStartedActivity()).findViewById(R.id.btApdAddToWish).performClick();
        // Two backs leave the programme detail and the channel detail, so the next call finds the
        // grid on top.
        Host.back();
        Host.back();
    }

    @Test
    public void remindersAddedFromThePageShowOnComingBackWithTheirChannels() throws Exception {
        Host.signedIn("0700000001", "0700000001");
        // Registers the recording provider under the calendar authority, so the reminder's
        // calendar writes land in ProgramDetailActivityTest.Calendar.
        Robolectric.setupContentProvider(ProgramDetailActivityTest.Calendar.class, CalendarContract.AUTHORITY);
        MainPageTVActivity page = open();
        // Before any reminder exists, the reminder list is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.rvScheduleFavoris).getVisibility());
        page.findViewById(R.id.btMpTvGoToAllChannel).performClick();
        AllChannelsActivity grid = Host.launch(AllChannelsActivity.class, shadowOf(page).getNextStartedActivity());
        remind(grid, 0);
        remind(grid, 1);
        // A third back leaves the grid. The assertions below read this same instance, so the page
        // must refresh its reminders when it comes back to the front.
        assertEquals(page, Host.back());

        assertEquals(View.VISIBLE, page.findViewById(R.id.tvAmpTvProgrammeFavoris).getVisibility());
        RecyclerView reminders = page.findViewById(R.id.rvScheduleFavoris);
        assertEquals(View.VISIBLE, reminders.getVisibility());
        // One reminder for each of channels 0 and 1.
        assertEquals(2, reminders.getAdapter().getItemCount());
        reminders.measure(0, 0);
        reminders.layout(0, 0, 2000, 1000);
        assertEquals("Une Télé", ((TextView) reminders.getChildAt(0).findViewById(R.id.idChannelName)).getText().toString());
    }
}
