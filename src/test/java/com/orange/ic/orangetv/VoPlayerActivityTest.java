package com.orange.ic.orangetv;

import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live player: a subscribed channel opened from its detail plays through VOPlayer. */
@RunWith(RobolectricTestRunner.class)
public class VoPlayerActivityTest {

    @Test
    public void subscribedChannelPlays() throws Exception {
        Host.signedIn("0700000001", "0700000001");
        TvChannelDetailActivity detail = Host.launch(TvChannelDetailActivity.class, AllChannelsActivityTest.openChannel(0));
        detail.findViewById(R.id.ivAtcdGoToPlayChannel).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        VoPlayerActivity player = Host.launch(VoPlayerActivity.class, intent);
        // Robolectric creates no video surface: the surface's callback is run by hand
        SurfaceView surface = player.findViewById(R.id.VideoSurfaceLive);
        player.surfaceCreated(surface.getHolder());
        // the player waits up to 5 s for a valid surface, which Robolectric never gives
        View overlay = player.findViewById(R.id.tvErrorDisplay);
        for (long end = System.currentTimeMillis() + 10000; overlay.getVisibility() != View.GONE && System.currentTimeMillis() < end; ) {
            Host.settle();
        }
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(player.findViewById(R.id.player_playpause_btn_live).isEnabled());
    }
}
