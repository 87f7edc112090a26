/*
 * Tests the section screen, which takes its source from the static fields title and sectionUrl
 * rather than from its intent, so both are set before each launch. openFromSection sets them,
 * launches the section, taps an item and returns the intent that was started; the film, series and
 * player tests open their titles through it.
 */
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

/** The section grid: one section's titles by its tag, sorted, paged by 18; an item opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class VodSectionDetailActivityTest {

    /** Opens a section as its "see more" does and taps its item {@code index}: the intent the app starts. */
    static Intent openFromSection(String tag, int index) throws Exception {
        VodSectionDetailActivity.title = tag;
        // The tag becomes the last path segment of the section address the screen loads.
        VodSectionDetailActivity.sectionUrl = "/mac-api/proxy/tag/" + tag;
        VodSectionDetailActivity section = Host.launch(VodSectionDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VodSectionDetailActivity.class));
        VodPageActivityTest.row((RecyclerView) section.findViewById(R.id.rvVodSectionDetail), index).performClick();
        // The caller launches this intent itself to reach the title's screen.
        return shadowOf(section).getNextStartedActivity();
    }

    @Test
    public void sectionGridOpensItsTitles() throws Exception {
        Host.signedIn("0700000001", "0700000001");
        VodSectionDetailActivity.sectionUrl = "/mac-api/proxy/tag/cat-comedie";
        VodSectionDetailActivity section = Host.launch(VodSectionDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VodSectionDetailActivity.class));
        RecyclerView grid = section.findViewById(R.id.rvVodSectionDetail);
        // "cat-comedie" has three titles, which fit in one page, so the button for more stays
        // hidden.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, section.findViewById(R.id.btSeeMore).getVisibility());

        // Each call relaunches the section: item 1 is a series and opens the series page, while
        // item 2 is a film and opens the film detail.
        Intent serie = openFromSection("cat-comedie", 1);
        assertEquals(VodSeriePageActivity.class.getName(), serie.getComponent().getClassName());
        Intent film = openFromSection("cat-comedie", 2);
        assertEquals(VodDetailActivity.class.getName(), film.getComponent().getClassName());
    }

    @Test
    public void emptySectionLeavesTheLoader() throws Exception {
        Host.signedIn("0700000001", "0700000001");
        // A tag without titles must still hide the loader and show the list area, so the screen
        // does not stay in its loading state.
        VodSectionDetailActivity.sectionUrl = "/mac-api/proxy/tag/cat-sans-titre";
        VodSectionDetailActivity section = Host.launch(VodSectionDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VodSectionDetailActivity.class));
        assertEquals(View.GONE, section.findViewById(R.id.llAvdLoader).getVisibility());
        assertEquals(View.VISIBLE, section.findViewById(R.id.llVodSectionList).getVisibility());
    }
}
