/*
 * Robolectric tests of the channel detail screen, opened with the intent that
 * AllChannelsActivityTest.openChannel builds. One test reads the programme guide carried in the
 * intent's selectedChannelEpg extra and checks the screen against it: the current programme and
 * its progress, the seven-day strip, and tomorrow's schedule. Another checks that play opens the
 * live player only on a subscribed channel. The last recreates the screen and checks that the
 * channel name survives.
 */
package com.orange.ic.orangetv;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.orange.ic.orangetv.datamodel.channel.Channel;
import com.orange.ic.orangetv.datamodel.channel_epg.ChannelEPG;
import com.orange.ic.orangetv.datamodel.channel_epg.Schedules;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static com.orange.ic.orangetv.AllChannelsActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Channel detail: current programme, day strip, a day's schedule, programme detail, play gated by the subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class TvChannelDetailActivityTest {

    @Test
    public void showsTheEpgByDayAndOpensAProgramme() throws Exception {
        Host.signedIn("0700000001", "0700000001");
        Intent intent = AllChannelsActivityTest.openChannel(0);
        // before and now bracket the moment the screen reads the clock, so its progress must lie
        // between the two values computed from them.
        long before = System.currentTimeMillis(); // the screen reads the time while it opens
        TvChannelDetailActivity detail = Host.launch(TvChannelDetailActivity.class, intent);
        long now = System.currentTimeMillis();
        Schedules current = null;
        // The programme running at now is the one that starts before it and ends after it. If
        // several match, the last one wins.
        for (Schedules s : new Gson().fromJson(intent.getStringExtra("selectedChannelEpg"), ChannelEPG.class).getSchedules()) {
            if (s.getStart() < now && now < s.getEnd()) {
                current = s;
            }
        }
        assertEquals(current.getTitle(), ((TextView) detail.findViewById(R.id.tvAtcdCurrentProgramme)).getText().toString());
        int progress = ((ProgressBar) detail.findViewById(R.id.tvAtcdCurrentProgrammeProgressBar)).getProgress();
        // Progress is the elapsed share in percent, using integer division. For example, for a
        // 20:00–21:00 programme, 20:15 gives 900000*100/3600000 = 25.
        assertTrue(progress >= (before - current.getStart()) * 100 / (current.getEnd() - current.getStart()));
        assertTrue(progress <= (now - current.getStart()) * 100 / (current.getEnd() - current.getStart()));

        RecyclerView days = detail.findViewById(R.id.tvAtcdHorizontalDateRecycler);
        // The strip holds seven days, labelled from today.
        assertEquals(7, days.getAdapter().getItemCount());
        assertEquals("Aujourd'hui", ((TextView) row(days, 0)).getText().toString());
        TextView tomorrow = (TextView) row(days, 1);
        assertEquals("Demain", tomorrow.getText().toString());
        // Picking tomorrow reloads the schedule, and Host.settle lets that finish before the first
        // row is read.
        tomorrow.performClick();
        Host.settle();
        RecyclerView schedule = detail.findViewById(R.id.tvAtcdVerticalProgrammeRecycler);
        row(schedule, 0).performClick();
        // ProgramDetailActivity is not launched; the programme it would show is read from its
        // static currentProgram.
        Intent programme = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProgramDetailActivity.class.getName(), programme.getComponent().getClassName());
        // the first programme of tomorrow's schedule ends after midnight tonight
        long midnight = now + (24 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) * 3600_000L;
        assertTrue(ProgramDetailActivity.currentProgram.getEnd() > midnight);
        assertEquals(ProgramDetailActivity.currentProgram.getTitle(),
                ((TextView) row(schedule, 0).findViewById(R.id.tvScheduleName)).getText().toString());
    }

    @Test
    public void playIsGatedByTheSubscriptions() throws Exception {
        Host.signedIn("0700000001", "0700000001");
        // Channel 0 is subscribed for this account, so play starts VoPlayerActivity with isLive
        // set to true.
        TvChannelDetailActivity subscribed = Host.launch(TvChannelDetailActivity.class, AllChannelsActivityTest.openChannel(0));
        subscribed.findViewById(R.id.ivAtcdGoToPlayChannel).performClick();
        Intent player = shadowOf(subscribed).getNextStartedActivity();
        assertEquals(VoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("isLive", false));

        // Channel 2 is not covered for this account. Play must start no player, though it may
        // start another screen, and a "Pass TV" alert is shown instead.
        TvChannelDetailActivity free = Host.launch(TvChannelDetailActivity.class, AllChannelsActivityTest.openChannel(2));
        free.findViewById(R.id.ivAtcdGoToPlayChannel).performClick();
        Intent none = shadowOf(free).getNextStartedActivity();
        assertTrue(none == null || !none.getComponent().getClassName().equals(VoPlayerActivity.class.getName()));
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Pass TV", alert.getTitleText());
    }

    @Test
    public void survivesBeingRecreated() throws Exception {
        Host.signedIn("0700000001", "0700000001");
        Intent intent = AllChannelsActivityTest.openChannel(0);
        // setup runs create, start and resume. recreate then rebuilds the activity, and the name
        // must come back from the same intent.
        ActivityController<TvChannelDetailActivity> screen = Robolectric.buildActivity(TvChannelDetailActivity.class, intent).setup();
        screen.recreate(); // e.g. the device is rotated
        Host.settle();
        assertEquals(new Gson().fromJson(intent.getStringExtra("selectedChannel"), Channel.class).getTitle(),
                ((TextView) screen.get().findViewById(R.id.tvAtcdChannelName)).getText().toString());
    }
}
