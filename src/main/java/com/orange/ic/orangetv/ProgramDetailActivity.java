/*
 * Shows one TV program's details and lets the user keep it on a wish list stored in the app
 * database. On an add, it also writes a calendar event that has a 10-minute alert. The program
 * comes from the static currentProgram, which onCreate restores from saved-state JSON when it is
 * null. Every other method reads currentProgram, so it must be set by then. onCreate wires the
 * views, sets the wish buttons through updateWishButtons, and fills the screen through
 * bindProgramDetails. The add and remove handlers change the database record and then call
 * updateWishButtons again.
 */
package com.orange.ic.orangetv;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.blogc.android.views.ExpandableTextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orange.ic.orangetv.database.AppDatabase;
import com.orange.ic.orangetv.database.entity.Record;
import com.orange.ic.orangetv.datamodel.channel_epg.Schedules;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ProgramDetailActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView channelName;
    private TextView remainingTime;
    private TextView programName;
    private ImageView programImage;
    private ImageView channelLogo;
    private ImageView expandArrow;
    private Button addToWishButton;
    private Button removeFromWishButton;
    private ProgressBar progressBar;
    private ExpandableTextView description;
    private AppDatabase database;

    /**
     * Set by the caller before this activity starts. onSaveInstanceState serializes it so that a
     * recreated activity can rebuild it.
     */
    public static Schedules currentProgram;

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        AppDatabase.clearInstance();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key "currentProgram", which onCreate reads back when the static field
        // is empty.
        outState.putString("currentProgram", new Gson().toJson(currentProgram));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null static value takes priority, so saved state is used only when the field has
        // been lost.
        if (currentProgram == null && savedInstanceState != null) {
            currentProgram = new Gson().fromJson(savedInstanceState.getString("currentProgram"), Schedules.class);
        }

        setContentView(R.layout.activity_program_detail);

        toolbar = findViewById(R.id.toolbarTvChannelProgrammDetail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Retour");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        channelName = findViewById(R.id.ivApdChannelName);
        remainingTime = findViewById(R.id.tvApdCurrentProgramRemainingTime);
        programName = findViewById(R.id.tvApdCurrentProgramName);
        programImage = findViewById(R.id.ivApdProgrammeImage);
        channelLogo = findViewById(R.id.ivApdChannelImage);
        expandArrow = findViewById(R.id.ivApdDownUpArrow);
        progressBar = findViewById(R.id.tvApdCurrentProgrammeProgressBar);
        description = findViewById(R.id.etvApdProgrammeDescription);
        expandArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow is chosen from the state before the toggle. An expanded description is
                // about to collapse, so it gets the down arrow.
                expandArrow.setBackgroundResource(description.isExpanded() ? R.drawable.down_arrow_orange : R.drawable.up_arrow_orange);
                description.toggle();
            }
        });

        addToWishButton = findViewById(R.id.btApdAddToWish);
        removeFromWishButton = findViewById(R.id.btApdRemoveToWish);
        // Hidden until updateWishButtons decides which button applies.
        removeFromWishButton.setVisibility(View.GONE);

        removeFromWishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromWish();
            }
        });

        addToWishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToWish();
            }
        });

        // Must be assigned before updateWishButtons, which queries it straight away.
        database = AppDatabase.getInstance(this);
        updateWishButtons();

        bindProgramDetails();
    }

    private void updateWishButtons () {

        Record temp = database.programmeDao().findByProgrammeId(currentProgram.getId());
        Long timestamp = System.currentTimeMillis();

        // There are three outcomes. A stored record for a program that has already ended is
        // deleted, and the add button is hidden. A stored record for a program still to end shows
        // the remove button. Having no record, or an end time exactly equal to now, shows the add
        // button.
        if(temp != null && currentProgram.getEnd() < timestamp) {
            addToWishButton.setVisibility(View.GONE);
            database.programmeDao().delete(temp);
        } else if (temp != null && currentProgram.getEnd() > timestamp) {
            addToWishButton.setVisibility(View.GONE);
            removeFromWishButton.setVisibility(View.VISIBLE);
        } else {
            addToWishButton.setVisibility(View.VISIBLE);
            removeFromWishButton.setVisibility(View.GONE);
        }
    }

    private void bindProgramDetails () {
        Glide.with(ProgramDetailActivity.this)
                .load(currentProgram.getImages().getPHOTO())
                .into(programImage);

        Glide.with(ProgramDetailActivity.this)
                .load(currentProgram.getChannelInfo().getImages().getLOGO())
                .into(channelLogo);

        channelName.setText(currentProgram.getChannelInfo().getTitle());
        programName.setText(currentProgram.getTitle());

        Long timestamp = System.currentTimeMillis();
        // Only a program that is airing now gets a progress bar and a remaining-time label.
        if (timestamp > currentProgram.getStart() && timestamp < currentProgram.getEnd()) {
            // Gives the elapsed share as a percentage. For example, start 0, end 3,600,000 ms and
            // now 900,000 ms give 900,000*100/3,600,000 = 25.
            progressBar.setProgress(Math.round(
                    (timestamp - currentProgram.getStart())*100 / (currentProgram.getEnd()-currentProgram.getStart())));

            // The remaining duration is formatted as a UTC clock time, so that the milliseconds
            // left read directly as hours and minutes.
            SimpleDateFormat format = new SimpleDateFormat("HH'h':mm'min'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String result = format.format(new Date (currentProgram.getEnd()-timestamp));
            // A zero hour part is dropped. For example, 45 minutes left formats as "00h:45min" and
            // is shown as "- 45min", while 65 minutes stays "- 01h:05min".
            if(result.split(":")[0].contains("00"))
                remainingTime.setText("- " + result.split(":")[1]);
            else
                remainingTime.setText("- " + result);
        } else {
            // Before the start or after the end, both the bar and the label are hidden.
            remainingTime.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

        description.setText(currentProgram.getDescription());
    }

    private void addCalendarReminder () {
        ContentResolver cr = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, currentProgram.getStart());
        values.put(CalendarContract.Events.DTEND, currentProgram.getEnd());
        // The event is written to the first writable calendar, or to calendar id 1 when none is listed.
        values.put(CalendarContract.Events.CALENDAR_ID,findWritableCalendarId(cr));
        // The time zone comes from a string resource rather than from the device.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, getString(R.string.timezone_event_calendar));
        values.put(CalendarContract.Events.ALL_DAY, 0);
        values.put(CalendarContract.Events.TITLE, "Nova T\u00e9l\u00e9 - Rappel programme");
        values.put(CalendarContract.Events.DESCRIPTION,
                currentProgram.getTitle() + " à suivre sur la chaine " +
                   currentProgram.getChannelInfo().getTitle());
        values.put(CalendarContract.Events.EVENT_LOCATION, "Nova T\u00e9l\u00e9");

        // Marks the event as having an alarm, which matches the reminder row inserted after the
        // event.
        values.put(CalendarContract.Events.HAS_ALARM, 1);

        // The event is built before the permission check. Without WRITE_CALENDAR, nothing is
        // written and the method returns silently. The wish record saved by addToWish still stays.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
        if (uri == null) {
            return;
        }

        // The insert returns the new event's content URI, whose last path segment is the event id
        // that the reminder needs.
        long eventId = Long.parseLong(uri.getLastPathSegment());

        ContentValues cv = new ContentValues();

        // The alert fires 10 minutes before the event's start.
        cv.put(CalendarContract.Reminders.MINUTES,10);
        cv.put(CalendarContract.Reminders.EVENT_ID,eventId);

        cv.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

        cr.insert(CalendarContract.Reminders.CONTENT_URI,cv);
    }

    private long findWritableCalendarId (ContentResolver cr) {
        // Asks for calendars whose access level is at least contributor and takes the id of the
        // first row.
        try (Cursor cursor = cr.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 1;
        } catch (SecurityException e) {
            return 1;
        }
    }

    private void addToWish () {
        // The program id goes in title, the end time in timestamp, and the whole program as JSON
        // in url. updateWishButtons and removeFromWish find the record later by this id.
        Record temp = new Record();
        temp.setTitle(currentProgram.getId());
        temp.setTimestamp(currentProgram.getEnd());
        temp.setUrl(new Gson().toJson(currentProgram));

        // Purge runs before the insert, so it cannot affect the record added here.
        database.programmeDao().purge();
        database.programmeDao().insertAll(new Record[]{temp});

        // The reminder is added after the record is saved. updateWishButtons then shows the remove
        // button while the program has not ended.
        addCalendarReminder();
        updateWishButtons();
    }

    private void removeFromWish () {

        // Looks up the record by program id, the same key that addToWish stored in title.
        Record temp = database.programmeDao().findByProgrammeId(currentProgram.getId());
        database.programmeDao().delete(temp);
        removeFromWishButton.setVisibility(View.GONE);

        // With the record gone, this falls to the last branch, which shows the add button.
        updateWishButtons();
    }
}
