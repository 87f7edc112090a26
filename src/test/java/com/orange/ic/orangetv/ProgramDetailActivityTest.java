/*
 * Tests the reminder lifecycle on the programme detail screen. The programme reaches the screen
 * through the static currentProgram field, not the intent. Adding it writes a database record and
 * two calendar inserts, the TV page then lists it, and removing it deletes the record. A recording
 * content provider takes the calendar's place so the inserted values can be checked.
 */
package com.orange.ic.orangetv;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.orange.ic.orangetv.database.AppDatabase;
import com.orange.ic.orangetv.datamodel.channel_epg.ChannelEPG;
import com.orange.ic.orangetv.datamodel.channel_epg.Schedules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Programme detail: a reminder is stored (database record, calendar event with its alert), shown on the TV page, removed. */
@RunWith(RobolectricTestRunner.class)
public class ProgramDetailActivityTest {

    /** The device's calendar, as far as the reminder uses it: keeps what is inserted (a test's device starts with it empty). */
    public static class Calendar extends ContentProvider {
        /**
         * Static so the test can read what the app inserted. Cleared in onCreate, which
         * Robolectric.setupContentProvider calls on each new instance.
         */
        static final List<Uri> uris = new ArrayList<>();
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            uris.add(uri);
            rows.add(values);
            // The returned id is the row count after adding. The event, inserted first, gets id 1,
            // and the reminder gets 2. Because the test expects the reminder's EVENT_ID to be 1,
            // the app must take the event id from this returned Uri.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public boolean onCreate() {
            uris.clear();
            rows.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Query, type, delete and update do nothing; the assertions read only what insert
            // recorded.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void reminderIsStoredShownAndRemoved() throws Exception {
        Host.signedIn("0700000001", "0700000001");
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        // Gson parses the programme back out of the JSON in the "selectedChannelEpg" extra that
        // opening channel 0 produces.
        Schedules[] schedules = new Gson().fromJson(AllChannelsActivityTest.openChannel(0).getStringExtra("selectedChannelEpg"), ChannelEPG.class).getSchedules();
        Schedules later = schedules[schedules.length - 1];
        // Must be set before launch, because the screen reads its programme from this field.
        ProgramDetailActivity.currentProgram = later;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramDetailActivity.class);
        ProgramDetailActivity detail = Host.launch(ProgramDetailActivity.class, intent);
        detail.findViewById(R.id.btApdAddToWish).performClick();

        assertEquals(View.VISIBLE, detail.findViewById(R.id.btApdRemoveToWish).getVisibility());
        // The DAO finds the record by programme id, and the record's title field holds that same
        // id.
        assertEquals(later.getId(), AppDatabase.getInstance(detail).programmeDao().findByProgrammeId(later.getId()).getTitle());
        assertEquals(CalendarContract.Events.CONTENT_URI, Calendar.uris.get(0));
        assertEquals(later.getStart(), Calendar.rows.get(0).getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(CalendarContract.Reminders.CONTENT_URI, Calendar.uris.get(1));
        // The calendar alert is set 10 minutes before the event.
        assertEquals(10, (int) Calendar.rows.get(1).getAsInteger(CalendarContract.Reminders.MINUTES));
        assertEquals(1L, (long) Calendar.rows.get(1).getAsLong(CalendarContract.Reminders.EVENT_ID));

        // A freshly opened TV page shows the stored reminder, so its list is read from the
        // database.
        RecyclerView reminders = MainPageTVActivityTest.open().findViewById(R.id.rvScheduleFavoris);
        assertEquals(1, reminders.getAdapter().getItemCount());

        // The same intent is relaunched with currentProgram still set, so the new screen sees the
        // reminder already stored.
        detail = Host.launch(ProgramDetailActivity.class, intent);
        detail.findViewById(R.id.btApdRemoveToWish).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btApdAddToWish).getVisibility());
        // Only the database record is checked; the provider's delete records nothing.
        assertNull(AppDatabase.getInstance(detail).programmeDao().findByProgrammeId(later.getId()));
    }
}
