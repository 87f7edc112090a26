/*
 * Tests the VOD home page under Robolectric: its category rows, the "see more" link that fills the
 * section screen's static title before starting it, and the toolbar search. The row helper gives
 * the list a fixed phone-sized layout so that view holders exist; the section, series and detail
 * tests also use it to tap items.
 */
package com.orange.ic.orangetv;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The VOD page: the catalogue's category rows, "see more" to a section, and the title search. */
@RunWith(RobolectricTestRunner.class)
public class VodPageActivityTest {

    /** Row {@code position} of a list, laid out as on a screen. */
    static android.view.View row(RecyclerView list, int position) {
        int exactly = android.view.View.MeasureSpec.EXACTLY;
        // Measuring and laying out are needed because findViewHolderForAdapterPosition returns
        // null for a position with no bound holder, which would make itemView throw; rows that do
        // not fit in 1920 pixels still have none.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, exactly), android.view.View.MeasureSpec.makeMeasureSpec(1920, exactly));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void rowsSeeMoreAndSearch() throws Exception {
        Host.signedIn("0700000001", "0700000001");
        VodPageActivity page = Host.launch(VodPageActivity.class, new Intent(RuntimeEnvironment.getApplication(), VodPageActivity.class));

        RecyclerView rows = page.findViewById(R.id.rvFrontVodList);
        // The catalogue gives two category rows; the first, "Action", holds one title.
        assertEquals(2, rows.getAdapter().getItemCount());
        android.view.View action = row(rows, 0);
        assertEquals("Action", ((TextView) action.findViewById(R.id.tvFrontVodHorizontalCategoryName)).getText().toString());
        assertEquals(1, ((RecyclerView) action.findViewById(R.id.rvFrontVodCategoryList)).getAdapter().getItemCount());
        action.findViewById(R.id.tvFrontVodHorizontalCategoryBtnMore).performClick();
        assertEquals(VodSectionDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The page sets the section screen's static title before starting it, so it can be read
        // straight after the click.
        assertEquals("Action", VodSectionDetailActivity.title);

        Toolbar toolbar = page.findViewById(R.id.toolbarVodPage);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The query is not submitted; the search reacts to the text, and "quartier" matches two
        // titles, the first of which opens the episode screen.
        search.setQuery("quartier", false);
        Host.settle();
        RecyclerView results = page.findViewById(R.id.search_recycler_view);
        assertEquals(2, results.getAdapter().getItemCount());
        row(results, 0).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(VodSerieDetailActivity.class.getName(), opened.getComponent().getClassName());
    }
}
