/*
 * Checks that CurrentLocationActivity is declared in the manifest, so the package manager resolves
 * an explicit intent to it. It also checks that, once launched, its layout's root view has no
 * children.
 */
package com.orange.ic.orangetv;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** CurrentLocationActivity: declared, and shows its layout, which holds nothing. */
@RunWith(RobolectricTestRunner.class)
public class CurrentLocationActivityTest {

    @Test
    public void showsItsEmptyLayout() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurrentLocationActivity.class);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        CurrentLocationActivity screen = Host.launch(CurrentLocationActivity.class, intent);
        // The first child of the content frame is the root of the inflated layout.
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
    }
}
