/*
 * Robolectric test that opens the about screen directly, checks the version label, then selects
 * the home item and expects the activity to finish.
 */
package com.orange.ic.orangetv;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** "À propos": the version, and the up arrow closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersion() throws Exception {
        AboutActivity about = Host.launch(AboutActivity.class, new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        assertEquals("Version: 2.0.3", ((TextView) about.findViewById(R.id.tvAboutVersionCode)).getText().toString());
        // The activity's menu handler is called directly with the home item id, as the action bar
        // would call it.
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
    }
}
