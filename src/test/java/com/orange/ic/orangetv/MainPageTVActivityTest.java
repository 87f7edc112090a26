package com.orange.ic.orangetv;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The TV page: active passes, the no-pass panel, programme reminders, the channels list. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTVActivityTest {

    static MainPageTVActivity open() throws Exception {
        return Host.launch(MainPageTVActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainPageTVActivity.class));
    }

    @Test
    public void showsTheActivePassAndTheChannels() throws Exception {
        Host.signedIn("0700000001", "awa-2024");
        MainPageTVActivity page = open();
        RecyclerView passes = page.findViewById(R.id.rvListPassTv);
        passes.measure(0, 0);
        passes.layout(0, 0, 1000, 1000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.llShowListPass).getVisibility());
        assertEquals(1, passes.getAdapter().getItemCount());
        System.out.println("PASS " + ((TextView) passes.getChildAt(0).findViewById(R.id.tvPassTvName)).getText()
                + " / " + ((TextView) passes.getChildAt(0).findViewById(R.id.saMpTvRemainText)).getText());
        RecyclerView channels = page.findViewById(R.id.rvMainPageTvLiveChannel);
        assertEquals(3, channels.getAdapter().getItemCount());
    }
}
