/*
 * Checks the programme reminder store behind AppDatabase: a record saved through ProgrammeDao can
 * be found by its programme id, deleted, and purged once its end time has passed. Each test gets
 * the database through the shared getInstance and drops it afterwards with clearInstance.
 */
package com.orange.ic.orangetv.database;

import android.content.Context;

import com.orange.ic.orangetv.database.dao.ProgrammeDao;
import com.orange.ic.orangetv.database.entity.Record;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @After
    public void tearDown() {
        // Dropping the shared instance makes each test call getInstance again rather than reuse
        // the previous test's database.
        AppDatabase.clearInstance();
    }

    /**
     * The programme id is stored both as the title and inside a small JSON string in the URL
     * field; the timestamp is the programme's end, which purge compares against the current time.
     */
    private static Record reminder(String programmeId, long end) {
        Record record = new Record();
        record.setTitle(programmeId);
        record.setTimestamp(end);
        record.setUrl("{\"id\":\"" + programmeId + "\"}");
        return record;
    }

    @Test
    public void storesReadsBackAndRemovesAReminder() {
        Context context = RuntimeEnvironment.getApplication();
        ProgrammeDao dao = AppDatabase.getInstance(context).programmeDao();
        long end = System.currentTimeMillis() + 3600000L;

        // Purging first clears ended reminders left by earlier runs, so the count of one below
        // holds.
        dao.purge();
        dao.insertAll(new Record[]{reminder("P42", end)});

        Record stored = dao.findByProgrammeId("P42");
        assertNotNull(stored);
        assertEquals("{\"id\":\"P42\"}", stored.getUrl());
        // The timestamp is read back as a Long, hence the boxed comparison.
        assertEquals(Long.valueOf(end), stored.getTimestamp());
        assertEquals(1, dao.getAll().size());

        dao.delete(dao.findByProgrammeId("P42"));
        assertNull(dao.findByProgrammeId("P42"));
        assertEquals(0, dao.getAll().size());
    }

    @Test
    public void purgeDropsOnlyEndedProgrammes() {
        ProgrammeDao dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).programmeDao();
        long now = System.currentTimeMillis();
        // "ENDED" finished one minute ago and "LATER" ends in one hour; purge should remove only
        // the first.
        dao.insertAll(reminder("ENDED", now - 60000L), reminder("LATER", now + 3600000L));

        dao.purge();

        assertNull(dao.findByProgrammeId("ENDED"));
        assertNotNull(dao.findByProgrammeId("LATER"));
    }
}
