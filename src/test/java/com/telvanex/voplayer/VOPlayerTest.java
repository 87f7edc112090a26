package com.telvanex.voplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VOPlayerTest {

    /** Runs the main looper until the condition holds, for at most 10 s (the player waits up to 5 s for a valid surface, which Robolectric never gives). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void playsSeeksAndCompletesThroughTheListeners() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VOPlayer player = new VOPlayer(context);
        AtomicInteger prepared = new AtomicInteger();
        AtomicInteger firstFrame = new AtomicInteger();
        AtomicInteger seeks = new AtomicInteger();
        AtomicInteger completions = new AtomicInteger();
        player.setOnPreparedListener(p -> prepared.incrementAndGet());
        player.setOnInfoListener((p, info, extra) -> {
            if (VOPlayer.MEDIA_INFO_FIRST_FRAME_DISPLAYED == extra) {
                firstFrame.incrementAndGet();
            }
            return true;
        });
        player.setOnSeekCompleteListener(p -> seeks.incrementAndGet());
        player.setOnCompletionListener(p -> completions.incrementAndGet());

        player.setVideoView(new VOSurfaceView(context));
        player.setDataSource(context, Uri.parse("http://localhost/vod/film.m3u8"));
        player.prepareAsync();
        await(() -> prepared.get() == 1);
        assertTrue(player.getDuration() > 0);

        player.start();
        await(() -> firstFrame.get() == 1);
        assertTrue(player.isPlaying());

        player.seekTo(player.getDuration() - 50);
        await(() -> seeks.get() == 1);
        assertTrue(player.getCurrentPosition() >= player.getDuration() - 50);
        await(() -> completions.get() == 1);
        assertFalse(player.isPlaying());

        player.start();
        player.pause();
        player.stop();
        assertFalse(player.isPlaying());
        assertEquals(0, player.getCurrentPosition());
        player.release();
    }

    @Test
    public void uniqueIdentifierIsStablePerType() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String id = VOPlayer.getUniqueIdentifier(context, VOPlayer.EUniqueIdentifierType.VOPLAYER_ID);
        assertEquals(32, id.length());
        assertEquals(id, VOPlayer.getUniqueIdentifier(context, VOPlayer.EUniqueIdentifierType.VOPLAYER_ID));
        assertNotEquals(id, VOPlayer.getUniqueIdentifier(context, VOPlayer.EUniqueIdentifierType.LEGACY_CSP_ID));
    }
}
