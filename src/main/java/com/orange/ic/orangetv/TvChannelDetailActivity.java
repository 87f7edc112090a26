/*
 * Shows one TV channel: its logo, the programme airing now with a progress bar and time left, a
 * strip of seven days, and the schedule for the chosen day. Channel and EPG arrive as JSON in the
 * intent extras or the saved state, and onCreate parses them before filling the header and the
 * date strip. Choosing a date runs EpgFetchTask in the background, picks the EPG entry whose id
 * matches the channel, and refills the schedules list that ScheduleAdapter reads. Tapping a
 * programme passes it to ProgramDetailActivity, and the play button checks the stored login and
 * subscriptions before opening the live player.
 */
package com.orange.ic.orangetv;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.channel.Channel;
import com.orange.ic.orangetv.datamodel.channel_epg.ChannelEPG;
import com.orange.ic.orangetv.datamodel.channel_epg.EpgDate;
import com.orange.ic.orangetv.datamodel.channel_epg.Schedules;
import com.orange.ic.orangetv.datamodel.usercurrent.SubscriptionPackage;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TvChannelDetailActivity extends AppCompatActivity {
    private Toolbar                 toolbar;
    private ImageView               channelImage,goToPlayButton;
    private TextView                channelName,programmeTitle,remainingTimeText,emptyProgrammeText;
    private ProgressBar             programmeProgress;
    private RecyclerView            verticalProgrammeRecycler;
    private RecyclerView            dateRecycler;
    /**
     * Parsed from JSON in onCreate and must be non-null before updateCurrentProgramme runs; that
     * method also writes the live programme fields into it, and it is serialized again into the
     * player intent and the saved state.
     */
    private Channel                 channel;
    /**
     * Starts from the intent or saved JSON and is replaced by selectMatchingEpg after each fetch
     * that finds a match, so openProgramDetail always indexes the EPG that was shown last.
     */
    private ChannelEPG              channelEpg;
    private UserLogin               userLogin;
    private EncryptedPreferences    prefs;
    private ScheduleAdapter         scheduleAdapter;
    private DateAdapter             dateAdapter;
    private LinearLayoutManager     dateLayoutManager,scheduleLayoutManager;
    private LinearLayout            loaderLayout,scheduleWrapper;
    /**
     * loadUserLogin rewrites loggedIn before each play attempt; loadSubscriptions sets connected.
     */
    private Boolean                 loggedIn = true,connected = false;
    /**
     * Static, so every instance of the activity shares it; onCreate resets it to true and the date
     * adapter clears it once the first date is coloured.
     */
    private static Boolean          isFirstDateSelection;
    private List<SubscriptionPackage> subscriptions = new ArrayList();
    /**
     * Both lists belong to the activity and are handed to the adapters by reference, so callers
     * change them in place and then notify the adapter instead of replacing them.
     */
    private List<EpgDate>           dates = new ArrayList<>();
    private List<Schedules>         schedules = new ArrayList<>();
    /**
     * Open program activity.
     *
     * @param position
     */
    private void openProgramDetail(int position) {
        // Indexes the EPG array rather than the adapter list; the positions agree because
        // displaySchedules copies the array in order. The static field must be set before the
        // activity starts.
        ProgramDetailActivity.currentProgram = channelEpg.getSchedules()[position];
        startActivity(new Intent(TvChannelDetailActivity.this, ProgramDetailActivity.class));
    }
    /**
     * Display schedules of channel
     *
     * @param currentChannel
     * @param channelEpg
     */
    private void displaySchedules(Channel currentChannel, ChannelEPG channelEpg) {
        // Clearing first means a repeated call replaces the list instead of appending a second
        // copy of the day.
        schedules.clear();
        try {
            // A null channelEpg or null schedules array throws here; the empty catch then leaves
            // the list empty and the loader and list visibility as they were.
            for (int i = 0; i < channelEpg.getSchedules().length; i++) {
                schedules.add(channelEpg.getSchedules()[i]);
            }
            loaderLayout.setVisibility(View.GONE);
            scheduleWrapper.setVisibility(View.VISIBLE);
            scheduleAdapter.notifyDataSetChanged();
        }
        catch (Exception exception) {
        }
    }
    /**
     * Select schedules of channel
     *
     * @param currentChannel
     * @param epgList
     */
    private void selectMatchingEpg(Channel currentChannel, ChannelEPG[] epgList){
        // Only the first entry whose id matches ignoring case is shown; with no match nothing
        // changes, so a loader shown by loadEpgForDate stays on screen.
        for (int i = 0; i < epgList.length; i++){
            if (currentChannel.getId().equalsIgnoreCase(epgList[i].getId())){
                channelEpg = epgList[i];
                displaySchedules(currentChannel,channelEpg);
                break;
            }
        }
    }
    /**
     * Class to handle epg loading
     */
    private class EpgFetchTask extends AsyncTask<String, Void, String> {
        /**
         * Each task builds its own client, and every fetch creates a new task, as an AsyncTask
         * runs only once.
         */
        OkHttpClient client = new OkHttpClient();
        @Override
        protected String doInBackground(String... params) {
            // The result is the response body, the "check internet" text for an unknown host, or
            // null for any other failure.
            String response = null;
            // URL to API
            String urlString = params[0];
            // params must hold the URL first and the session id second.
            String sessionId = params[1];
            try {
                // create request
                Request.Builder builder = new Request.Builder();
                builder.url(urlString);
                // The header name comes from a string resource and its value is the session id of
                // the stored login.
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), sessionId);
                Request request = builder.build();
                // execute request
                Response response_ = client.newCall(request).execute();
                // read response string
                response = response_.body().string();
            } catch (UnknownHostException e) {
                e.printStackTrace();
                response = getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // read response as json object
            try {
                // The "check internet" string is the marker returned for UnknownHostException, and
                // it is never parsed as JSON. A null response from any other failure throws here
                // and is caught below, which hides the loader and shows the list again.
                if (!response.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))){
                    List<Schedules> schedules = new ArrayList<>();
                    ChannelEPG[] epgList = new Gson().fromJson(response, ChannelEPG[].class);
                    // Runs on the main thread, so the views and the shared lists can be changed
                    // here.
                    selectMatchingEpg(channel,epgList);
                }
            } catch (Exception e) {
                e.printStackTrace();
                loaderLayout.setVisibility(View.GONE);
                scheduleWrapper.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Class to handle EPG for a channel
     */
    public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {
        // holds items to display
        private List<Schedules> schedules = new ArrayList<>();
        private ItemClickListener clickListener;
        // data is passed into the constructor
        public ScheduleAdapter(List<Schedules> data, ItemClickListener clickListener) {
            // Keeps the caller's list itself, so the field's initial empty list is discarded and
            // the activity's changes become visible after notifyDataSetChanged.
            this.schedules = data;
            this.clickListener = clickListener;
        }
        // bind data to list item views
        @Override
        public void onBindViewHolder(ScheduleViewHolder holder, int position) {
            // Start and end are epoch milliseconds and are shown as 24-hour clock times in the
            // device's time zone.
            holder.startTimeText.setText(new SimpleDateFormat("HH:mm").format(new Date(schedules.get(position).getStart())));
            holder.endTimeText.setText(new SimpleDateFormat("HH:mm").format(new Date(schedules.get(position).getEnd())));
            // gray out finished programmes, orange for the others
            Long now = Long.valueOf(System.currentTimeMillis());
            Long end = schedules.get(position).getEnd();
            // A programme counts as finished only once now is strictly past its end; at exactly
            // the end time it is still orange.
            holder.startTimeText.setTextColor(now > end ? getResources().getColor(R.color.gray_ultra_light) : getResources().getColor(R.color.orange));
            holder.endTimeText.setTextColor(now > end ? getResources().getColor(R.color.gray_ultra_light) : getResources().getColor(R.color.orange));
            holder.titleText.setText(schedules.get(position).getTitle());
        }

        @Override
        public int getItemCount() {
            return schedules.size();
        }

        @Override
        public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.epg_schedule_rv_single, parent, false);
            return new ScheduleViewHolder(view, clickListener);
        }

        // stores and recycles views as they are scrolled off screen
        public class ScheduleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView startTimeText,endTimeText,titleText;
            private ItemClickListener clickListener;

            public ScheduleViewHolder(View itemView, ItemClickListener itemClickListener) {
                super(itemView);
                startTimeText = (TextView) itemView.findViewById(R.id.tvScheduleStartTime);
                endTimeText = (TextView) itemView.findViewById(R.id.tvScheduleEndTime);
                titleText = (TextView) itemView.findViewById(R.id.tvScheduleName);
                this.clickListener = itemClickListener;
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Passes the current adapter position, which the activity's listener turns into
                // openProgramDetail.
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
    /**
     * Class to handle EPG date click events
     */
    public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {
        // holds items to display
        private List<EpgDate> dates;
        private ItemClickListener clickListener;
        /**
         * Collects each distinct date TextView bound so far, so a click can reset all of them to
         * white before marking the chosen one.
         */
        private List<TextView> dateViews = new ArrayList<>();
        // data is passed into the constructor
        public DateAdapter(List<EpgDate> data, ItemClickListener clickListener) {
            this.dates = data;
            this.clickListener = clickListener;
        }
        // bind data to list item views
        @Override
        public void onBindViewHolder(DateViewHolder holder, int position) {
            holder.dateText.setText(dates.get(position).getName());
            // Holders are recycled, so the contains check stops the same view from being added
            // twice.
            if (!dateViews.contains(holder.dateText)){
                dateViews.add(holder.dateText);
            }
            // This listener sits on the text itself and does its own fetch: it recolours the dates
            // but does not show the loader or clear the list, unlike loadEpgForDate.
            holder.dateText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (TextView textView: dateViews){
                            textView.setTextColor(getResources().getColor(R.color.white));
                        }
                        // Hour of the day on the device clock, 0 to 23, used to move the offset
                        // back by the hours already gone today.
                        String currentHour = new SimpleDateFormat("HH").format(new Date());
                        holder.dateText.setTextColor(getResources().getColor(R.color.orange));
                        Integer hour = Integer.parseInt(currentHour);
                        // Worked case: tomorrow's offset 24 tapped at 14:xx gives 24 - 14 = 10, so
                        // the URL ends in "offset=10h"; today at the same hour gives
                        // "offset=-14h".
                        new EpgFetchTask().execute("https://tvapps.tv.example/mac-api/proxy/epg?limit=9999&from=now&duration=24h&offset=" + (dates.get(position).getOffset() - hour) + "h", userLogin.getSessionId().toString());

                    }
                });
            // selection first date
            if (isFirstDateSelection && position == 0){
                holder.dateText.setTextColor(getResources().getColor(R.color.orange));
                isFirstDateSelection = false;
            }
        }

        @Override
        public int getItemCount() {
            return dates.size();
        }

        @Override
        public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.epg_date_rv_single_row, parent, false);
            return new DateViewHolder(view, clickListener);
        }

        // stores and recycles views as they are scrolled off screen
        public class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView dateText;
            private ItemClickListener clickListener;
            public DateViewHolder(View itemView, ItemClickListener itemClickListener) {
                super(itemView);
                dateText = (TextView) itemView.findViewById(R.id.tvEpgDate);
                this.clickListener = itemClickListener;
                itemView.setOnClickListener(this);
            }
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
    /**
     * Load from server based on the date clicked
     *
     * @param index
     */
    private void loadEpgForDate(int index){
        // Shows the loader and empties the list before the fetch; displaySchedules or the task's
        // error path later hides the loader again.
        loaderLayout.setVisibility(View.VISIBLE);
        scheduleWrapper.setVisibility(View.GONE);
        schedules.clear();
        scheduleAdapter.notifyDataSetChanged();
        // Uses the date's offset unchanged, so tomorrow gives "offset=24h" and the fourth entry
        // gives "offset=72h".
        new EpgFetchTask().execute("https://tvapps.tv.example/mac-api/proxy/epg?limit=9999&from=now&duration=24h&offset=" + String.valueOf(dates.get(index).getOffset()) + "h", userLogin.getSessionId().toString());
    }
    /**
     * Load the stored user login and check whether the user is logged in
     */
    private void loadUserLogin() {
        // Reads the stored account JSON; Gson returns null for a null string, so a missing entry
        // makes the next step throw and sets loggedIn to false.
        String userLoginJson = prefs.get("PREFS_USER_ACCOUNT");
        userLogin = new Gson().fromJson(userLoginJson, UserLogin.class);
        try {
            // A non-null password sets loggedIn to true; a null password leaves it as it was.
            if (userLogin.getCredentials().getEncrypted_password() != null) {
                loggedIn = true;
            }
        }
        catch (Exception e){
            loggedIn = false;
        }
    }
    /**
     * Play live stream
     */
    private void playIfSubscribed() {
        // Re-reads the login on each press so a login changed elsewhere takes effect here.
        loadUserLogin();
        if (loggedIn) {
            Boolean subscribed = false;
            loadSubscriptions();
            // Any stored subscription id that matches any of the channel's subscription ids,
            // ignoring case, is enough; the inner break only ends the inner loop, and subscribed
            // stays true.
            for (int i = 0; i < subscriptions.size(); i++) {
                try {
                    for (int j = 0; j < channel.getSubscriptionIds().length; j++) {
                        if (subscriptions.get(i).getId().equalsIgnoreCase(channel.getSubscriptionIds()[j])) {
                            subscribed = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    // A failure, such as null subscription ids, stops the search and keeps
                    // whatever match was found so far.
                    break;
                }
            }
            // check for package subscription
            if (subscribed) {
                // The player gets an empty video URL, the channel as JSON and the live flag; when
                // the user is not logged in, nothing is opened and no alert is shown.
                Intent voPlayerActivity = new Intent(this, VoPlayerActivity.class);
                voPlayerActivity.putExtra("urlVideo", "");
                voPlayerActivity.putExtra("selectedChannel", new Gson().toJson(channel, Channel.class));
                voPlayerActivity.putExtra("isLive", true);
                startActivity(voPlayerActivity);
            } else {
                showAlert("Pass TV", "Merci de souscrire au pass TV afin de visualiser cette chaine");
            }
        }
    }
    /**
     * Show message
     *
     * @param title
     * @param content
     */
    private void showAlert(String title, String content) {
        // An error-style dialog whose only button closes it.
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }
    /**
     * To override the back arrow behavior
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow acts like the back button, and finish then closes this screen.
                onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Handles the click on the play button
     */
    private void onGoToPlayClick() {
        playIfSubscribed();
    }
    /**
     * Set the infos of the current/live programme
     */
    private void updateCurrentProgramme() {
        // One timestamp is used for every comparison so the match, the percentage and the time
        // left agree.
        Long currentTime = System.currentTimeMillis();
        getSupportActionBar().setTitle(channel.getTitle());
        Glide.with(this).load(channel.getImages().getLOGO()).into(channelImage);
        channelName.setText(channel.getTitle());
        try {
            for (int i = 0; i < channelEpg.getSchedules().length; i++) {
                Long startTime = channelEpg.getSchedules()[i].getStart();
                Long endTime = channelEpg.getSchedules()[i].getEnd();
                // Both bounds are strict, so a programme starting exactly now is not live; if
                // several match, the last one wins.
                if (startTime < currentTime && currentTime < endTime) {
                    channel.setCurrentProgramName(channelEpg.getSchedules()[i].getTitle());
                    // The arithmetic is on Long values and truncates before rounding: start 0, end
                    // 3,600,000, now 1,800,000 gives 1,800,000 × 100 / 3,600,000 = 50.
                    channel.setCurrentProgramPlanPercentage(Math.round(((currentTime - startTime) * 100) / (endTime - startTime)));
                    channel.setCurrentProgramStartTime(startTime);
                    channel.setGetCurrentProgramEndTime(endTime);
                }
            }
            // If no programme matched and the channel never had these fields set, the unboxing
            // below throws NullPointerException.
            programmeTitle.setText(channel.getCurrentProgramName());
            programmeProgress.setProgress(channel.getCurrentProgramPlanPercentage().intValue());
            // Formats the time left (end minus now, in milliseconds) as a UTC clock time, so
            // 90 minutes gives "01h:30min". Splitting on ":" separates the hour part from the
            // minute part.
            SimpleDateFormat remainingFormat = new SimpleDateFormat("HH'h':mm'min'");
            remainingFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String timeRemainingStr = remainingFormat.format(new Date(channel.getGetCurrentProgramEndTime() - currentTime));
            // When the hour part is "00h", only the minutes are shown; with 45 minutes left the
            // text becomes "- 45min".
            if (timeRemainingStr.split(":")[0].contains("00")) {
                remainingTimeText.setText("- " + timeRemainingStr.split(":")[1]);
            } else {
                remainingTimeText.setText("- " + timeRemainingStr);
            }
        }
        catch (NullPointerException exception){
            // A null EPG or unset programme fields end here: the empty-programme text replaces the
            // schedule list.
            emptyProgrammeText.setVisibility(View.VISIBLE);
            scheduleWrapper.setVisibility(View.GONE);
        }
    }
    /**
     * Set available dates for epg display
     */
    private void setupDates(){
        // Builds seven dates in all: today (offset 0), tomorrow (offset 24) and five more.
        EpgDate today = new EpgDate();
        today.setName(getString(R.string.today));
        today.setOffset(0);
        EpgDate tomorrow = new EpgDate();
        tomorrow.setName(getString(R.string.tomorrow));
        tomorrow.setOffset(24);
        dates.add(today);
        dates.add(tomorrow);
        // add future dates
        Date date = new Date();
        DateTime dt = new DateTime(date);
        for(int i = 0; i < 5; i++){
            EpgDate epgDate = new EpgDate();
            // Offsets grow in steps of 24 hours: 48, 72, 96, 120 and 144.
            epgDate.setOffset((2 + i) * 24);
            DateTimeFormatter df = DateTimeFormat.forPattern("d MMM");
            // Formats day and short month in the default locale, drops dots and splits on the
            // space, e.g. a month text "janv." becomes "Janv".
            String[] date_other = dt.plusDays(2 + i).toString(df).replace(".","").split(" ");
            // Capitalizes only the month's first letter; the split needs exactly one space in the
            // formatted date.
            String dateStr = date_other[0] + " " + date_other[1].substring(0,1).toUpperCase() + date_other[1].substring(1);
            epgDate.setName(dateStr);
            dates.add(epgDate);
        }
        // The adapter already holds this list, so a notify is enough to show the new dates.
        dateAdapter.notifyDataSetChanged();
        // Shows the EPG that came with the intent or saved state about 100 ms later on the main
        // thread, with no network fetch.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                displaySchedules(channel,channelEpg);
            }
        }, 100);
    }
    /**
     * Load subscription from device preferences storage
     */
    private void loadSubscriptions(){
        String subscriptionsJson = prefs.get("PREFS_USER_CURRENT_SUBSCRIPTION");
        try {
            // A missing or unreadable entry throws, is caught and sets connected to false.
            SubscriptionPackage[] mSubscriptions = new Gson().fromJson(subscriptionsJson, SubscriptionPackage[].class);
            for (int i = 0; i < mSubscriptions.length; i++) {
                // Entries are appended to the list each call without clearing it; one matching
                // entry is still enough for playIfSubscribed.
                subscriptions.add(mSubscriptions[i]);
            }
            if (subscriptions.size() > 0){
                connected = true;
            }
        }
        catch(Exception e){
            connected = false;
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same keys that onCreate reads, so a recreated activity gets back the channel and the
        // EPG last shown.
        outState.putString("selectedChannel", new Gson().toJson(channel, Channel.class));
        outState.putString("selectedChannelEpg", new Gson().toJson(channelEpg, ChannelEPG.class));
    }
    /**
     * Perform initial settings
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_channel_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbarTvChannelDetail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("TV"); // set the top title
        getSupportActionBar().setDisplayShowHomeEnabled(true); // show or hide the default home button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // get login data
        AppConfig config = new AppConfig();
        String value = config.decodeAwesomeKey();
        // prefs must exist before loadUserLogin or loadSubscriptions read from it.
        prefs = new EncryptedPreferences(this, "PREFS", value, true);
        // Reset on every creation because the static flag may have been cleared by an earlier
        // instance.
        isFirstDateSelection = true;

        channelImage = (ImageView) findViewById(R.id.ivAtcdChannelImage);
        goToPlayButton = (ImageView) findViewById(R.id.ivAtcdGoToPlayChannel);
        goToPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGoToPlayClick();
            }
        });

        channelName = (TextView) findViewById(R.id.tvAtcdChannelName);
        programmeTitle = (TextView) findViewById(R.id.tvAtcdCurrentProgramme);
        emptyProgrammeText = (TextView) findViewById(R.id.tvEmptyProgramme);
        emptyProgrammeText.setVisibility(View.GONE);
        programmeProgress = (ProgressBar) findViewById(R.id.tvAtcdCurrentProgrammeProgressBar);
        remainingTimeText = (TextView) findViewById(R.id.tvAtcdCurrentProgramRemainingTime);
        loaderLayout = (LinearLayout) findViewById(R.id.llProgressImageLoader);
        scheduleWrapper = (LinearLayout) findViewById(R.id.rvScheduleWrapper);
        loaderLayout.setVisibility(View.GONE);
        verticalProgrammeRecycler = (RecyclerView) findViewById(R.id.tvAtcdVerticalProgrammeRecycler);
        dateRecycler = (RecyclerView) findViewById(R.id.tvAtcdHorizontalDateRecycler);
        Bundle extras = null;
        // Sets userLogin early so the date fetches can read its session id.
        loadUserLogin();
        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                loadEpgForDate(position);
            }
        };
        // A tap on a date row goes through this listener to loadEpgForDate.
        dateAdapter = new DateAdapter(this.dates, itemClickListener);
        dateLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        dateRecycler.setLayoutManager(dateLayoutManager);
        dateRecycler.setAdapter(dateAdapter);
        ItemClickListener itemClickListenerSchedule = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openProgramDetail(position);
            }
        };
        // A tap on a programme goes through this listener to openProgramDetail.
        scheduleAdapter = new ScheduleAdapter(this.schedules, itemClickListenerSchedule);
        scheduleLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        verticalProgrammeRecycler.setLayoutManager(scheduleLayoutManager);
        verticalProgrammeRecycler.setAdapter(scheduleAdapter);

        String channelJson = null;
        String channelEpgJson = null;
        // A fresh start reads the intent extras; a recreation reads what onSaveInstanceState
        // stored.
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
            if(extras == null) {
                channelJson = null;
            } else {
                channelJson = extras.getString("selectedChannel");
                channelEpgJson = extras.getString("selectedChannelEpg");
            }
        } else {
            // The values were stored with putString, and a String is Serializable, so
            // getSerializable returns the same text.
            channelJson = (String) savedInstanceState.getSerializable("selectedChannel");
            channelEpgJson = (String) savedInstanceState.getSerializable("selectedChannelEpg");
        }
        channel = new Gson().fromJson(channelJson, Channel.class);
        channelEpg = new Gson().fromJson(channelEpgJson, ChannelEPG.class);

        // Runs after the adapters and views are set up and channel is parsed, and before
        // setupDates, which then shows the schedule list.
        updateCurrentProgramme();
        setupDates();
    }
}
