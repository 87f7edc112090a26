/*
 * Builds the TV home screen from three sources: favourite schedules stored as JSON in the local
 * database, the user's active pass buckets read from encrypted preferences, and live channel
 * programmes parsed from the static channelsJson and channelEpgJson strings. onCreate wires the
 * views, adapters and buttons, then loads schedules and passes; onResume reloads schedules and
 * recomputes each channel's programmes against the current time. Adapters hold the same list
 * instances the activity fills, so those lists are cleared and refilled in place and the adapter
 * is then notified. The buy-pass screen returns through request code 100 to refresh passes, and
 * the all-channels screen receives its data through static cache fields.
 */
package com.orange.ic.orangetv;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.orange.ic.orangetv.adapters.ActivePassAdapter;
import com.orange.ic.orangetv.adapters.EmptyAdapter;
import com.orange.ic.orangetv.adapters.ScheduleListAdapter;
import com.orange.ic.orangetv.database.AppDatabase;
import com.orange.ic.orangetv.database.entity.Record;
import com.orange.ic.orangetv.datamodel.channel.Channel;
import com.orange.ic.orangetv.datamodel.channel_epg.ChannelEPG;
import com.orange.ic.orangetv.datamodel.channel_epg.ChannelEpgMainPageTv;
import com.orange.ic.orangetv.datamodel.channel_epg.Schedules;
import com.orange.ic.orangetv.datamodel.sva.retour_usage_comsumption.Bucket;
import com.orange.ic.orangetv.datamodel.usercurrent.UserCurrent;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;
import com.orange.ic.orangetv.fragments.MainPageTvLiveChannelFragment;
import com.triggertrap.seekarc.SeekArc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activité principale sur TV
 */

public class MainPageTVActivity extends AppCompatActivity implements MainPageTvLiveChannelFragment.OnFragmentInteractionListener {

    private Toolbar toolbar;
    private TextView favoritesTextView;
    private RecyclerView listPassRecyclerView;
    private EncryptedPreferences prefs;
    private AppDatabase database;
    private ScheduleListAdapter scheduleAdapter;
    private ActivePassAdapter passAdapter;
    private EmptyAdapter channelAdapter;
    private LinearLayout noPassLayout,listPassLayout,userPassLayout;
    private Button allChannelsButton;
    private Button buyPassOkButton;
    private Button buyPassNokButton;
    private SeekArc userPassSeekArc;
    private RecyclerView scheduleRecyclerView;

    /**
     * Same instance is handed to ScheduleListAdapter in onCreate, so it must be refilled in place
     * rather than reassigned, or the adapter would keep showing the old list.
     */
    private List<Schedules> schedules = new ArrayList<>();
    /**
     * Static and shared: rebuilt by updateChannelPrograms, which keeps only channels tagged for
     * the Android smartphone terminal and later writes current-programme fields into them.
     */
    public static List<Channel> channels = new ArrayList<>();
    public static List<ChannelEPG> channelEpgs = new ArrayList<>();
    /**
     * Static JSON inputs read by updateChannelPrograms; when either is null or unparsable, the
     * parse throws inside a caught block and the lists are not rebuilt.
     */
    public static String channelsJson;
    public static  String channelEpgJson;
    private List<ChannelEpgMainPageTv> channelEpgList = new ArrayList<>();
    /**
     * Shared with ActivePassAdapter; updateUserPassView clears and refills it before notifying
     * that adapter.
     */
    private List<Bucket> buckets = new ArrayList<>();

    /**
     * Chargement des programmes depuis la base de données locale
     */

    //load schedules
    private void loadSchedules() {

        // Cleared first because this runs from both onCreate and onResume, and on a first start
        // both run, so without it every record would appear twice.
        schedules.clear();

        List<Record> records = new ArrayList<>();
        // Each stored Record holds one serialized Schedules object in its url field, decoded below
        // in database order.
        records = database.programmeDao().getAll();
        Gson gson;
        // With no stored records, the favourites header and list are hidden; with records they
        // are shown.
        if (records.size()>0) {
            favoritesTextView.setVisibility(View.VISIBLE);
            scheduleRecyclerView.setVisibility(View.VISIBLE);

            gson = new Gson();

            //traversing through all the object
            for (Record record : records) {
                //getting schedule object from json
                Schedules schedule = gson.fromJson(record.getUrl(), Schedules.class);

                //adding the schedule to schedule list
                schedules.add(schedule);
            }

            //notifying the adapter that data has been added or changed
            scheduleAdapter.notifyDataSetChanged();
        }else
        {

            favoritesTextView.setVisibility(View.GONE);
            scheduleRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Ouverture de l'activité d'achat de pass
     */

    private void openBuyPass()
    {
        // Request code 100 is the only code onActivityResult reacts to, and only with RESULT_OK,
        // to refresh the pass view after a purchase flow.
        Intent goToBuyPassIntent = new Intent(MainPageTVActivity.this, AchatPassTVActivity.class);
        startActivityForResult(goToBuyPassIntent, 100);
    }

    private void openAllChannels()
    {
        Intent goToAllChannelsIntent = new Intent(MainPageTVActivity.this, AllChannelsActivity.class);
        // Relies on the live-channel fragment being present in this layout; its already loaded
        // channels and EPG are reused instead of fetched again.
        MainPageTvLiveChannelFragment mainPageTvLiveChannelFragment = (MainPageTvLiveChannelFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_main_page_tv_live_channel);
        Gson gson = new Gson();
        List<Channel> chs = mainPageTvLiveChannelFragment.getChannels();
        List<ChannelEPG> heis = mainPageTvLiveChannelFragment.getEpgs();
        String channelsJson = gson.toJson(chs);
        String channelEpgsJson = gson.toJson(heis);
        // Data is passed through AllChannelsActivity's static fields as JSON instead of intent
        // extras, and the fields are set before startActivity so they are ready when that activity
        // starts.
        AllChannelsActivity.cachedChannelsJson = channelsJson;
        AllChannelsActivity.cachedEpgJson = channelEpgsJson;
        startActivity(goToAllChannelsIntent);
    }

    /**
     * Parses the static JSON into channels and channelEpgs, then makes two passes over the matched
     * pairs: one builds a current/next/following summary per channel into channelEpgList, the
     * other writes the current programme's name, time range, progress and image into each Channel
     * object.
     */
    private void updateChannelPrograms()
    {
        try {
            Gson gson = new Gson();
            // Gson returns null for a null string, so a missing channelsJson fails at .length and
            // jumps to the catch before channels is cleared, leaving the previous contents.
            Channel mChannels[] = gson.fromJson(MainPageTVActivity.channelsJson, Channel[].class);
            channels.clear();
            for (int i = 0; i< mChannels.length;i++)
            {
                // A channel is kept when any of its terminal ids equals
                // "Smartphone_Android@terminals" ignoring case; the break stops after the first
                // match so a channel listing several matching terminals is added once.
                for (int i2 = 0; i2 < mChannels[i].getStructuredTags().getTerminals().length; i2++) {

                    String getChannel = mChannels[i].getStructuredTags().getTerminals()[i2].getId();

                    if (getChannel.equalsIgnoreCase("Smartphone_Android@terminals")) {


                        MainPageTVActivity.channels.add(mChannels[i]);
                        break;
                    } else if (getChannel.equalsIgnoreCase("Smartphone_Android@terminals")) {
                        MainPageTVActivity.channels.add(mChannels[i]);
                        break;
                    }
                }
            }


            // Parsed in the same try as the channels, so a channel parse failure also skips
            // rebuilding the EPG list.
            ChannelEPG channelEPG[] =gson.fromJson(MainPageTVActivity.channelEpgJson, ChannelEPG[].class);
            channelEpgs.clear();
            for (int i = 0; i<channelEPG.length;i++)
            {
                channelEpgs.add(channelEPG[i]);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Both lists must be non-empty, otherwise no programme data is computed and the channel
        // objects keep whatever fields they had.
        if((channels != null)&&(channelEpgs != null)&&(channels.size() > 0)&&(channelEpgs.size()>0))
        {


            // One timestamp is taken for the whole update so every channel is judged against the
            // same instant.
            Long tsLong = System.currentTimeMillis();


            // Programme en cours, suivant et d'après pour chaque chaîne
            try {
                channelEpgList.clear();
                // Channels and EPG entries are paired by case-insensitive id; if several EPG
                // entries share a channel's id, the last one processed overwrites the summary
                // fields.
                for (int i = 0; i < channels.size(); i++) {

                    ChannelEpgMainPageTv channelEpgMainPageTv = new ChannelEpgMainPageTv();
                    for (int j = 0; j < channelEpgs.size(); j++) {

                        if(channels.get(i).getId().equalsIgnoreCase(channelEpgs.get(j).getId()))
                        {
                            channelEpgMainPageTv.setChannelName(channels.get(i).getTitle());
                            channelEpgMainPageTv.setChannelLogo(channels.get(i).getImages().getLOGO());


                            // Has no end condition of its own: it leaves by break when the
                            // schedules run out, when the current programme is found, or when an
                            // exception is caught.
                            for (int k = 0; ; k++) {

                                try
                                {
                                    // Reaching the end without a programme containing now fills
                                    // all six fields with the empty-name and empty-hour strings; a
                                    // null schedules array throws here and gets the same
                                    // placeholders from the NullPointerException handler.
                                    if(k >= channelEpgs.get(j).getSchedules().length)
                                    {
                                        // aucun programme en cours
                                        channelEpgMainPageTv.setChannelFirstProgramName(getResources().getString(R.string.channelProgramNameEmpty));

                                        channelEpgMainPageTv.setChannelFirstProgramTime(getResources().getString(R.string.channelHourEmpty));

                                        channelEpgMainPageTv.setChannelSecondProgramName(getResources().getString(R.string.channelProgramNameEmpty));

                                        channelEpgMainPageTv.setChannelSecondProgramTime(getResources().getString(R.string.channelHourEmpty));

                                        channelEpgMainPageTv.setChannelThirdProgramName(getResources().getString(R.string.channelProgramNameEmpty));

                                        channelEpgMainPageTv.setChannelThirdProgramTime(getResources().getString(R.string.channelHourEmpty));
                                        break;
                                    }

                                    Long start = channelEpgs.get(j).getSchedules()[k].getStart();
                                    Long end = channelEpgs.get(j).getSchedules()[k].getEnd();

                                    // Both bounds are strict: with a 10:00–11:00 slot, now at
                                    // 10:30 matches, but exactly 10:00 does not and the search
                                    // moves to the next schedule.
                                    if((start < tsLong)&&(tsLong < end))
                                    {

                                        try
                                        {
                                            channelEpgMainPageTv.setChannelFirstProgramName(channelEpgs.get(j).getSchedules()[k].getTitle());
                                        }
                                        catch (Exception ex1)
                                        {
                                            channelEpgMainPageTv.setChannelFirstProgramName(getResources().getString(R.string.channelProgramNameEmpty));
                                        }

                                        try
                                        {
                                            // The Long is turned into a string and parsed back to
                                            // the same value, and the HH:mm text uses the device's
                                            // default time zone.
                                            java.util.Date time = new java.util.Date(Long.parseLong(String.valueOf(start)));
                                            String heure = new SimpleDateFormat("HH:mm").format(time);
                                            channelEpgMainPageTv.setChannelFirstProgramTime(heure);

                                        }
                                        catch (Exception ex1)
                                        {

                                            channelEpgMainPageTv.setChannelFirstProgramTime(getResources().getString(R.string.channelHourEmpty));
                                        }

                                        // The next and following programmes are taken as the
                                        // adjacent array entries, so the array is assumed to be in
                                        // time order; when k is the last index, reading k+1 throws
                                        // and the placeholders are shown.
                                        int nextSchedule = k + 1;

                                        try
                                        {
                                            channelEpgMainPageTv.setChannelSecondProgramName(channelEpgs.get(j).getSchedules()[nextSchedule].getTitle());
                                            channelEpgMainPageTv.setChannelSecondProgramTime(new SimpleDateFormat("HH:mm").format(new Date(channelEpgs.get(j).getSchedules()[nextSchedule].getStart())));
                                        }
                                        catch (Exception ex1)
                                        {
                                            channelEpgMainPageTv.setChannelSecondProgramName(getResources().getString(R.string.channelProgramNameEmpty));

                                            channelEpgMainPageTv.setChannelSecondProgramTime(getResources().getString(R.string.channelHourEmpty));


                                        }

                                        int pluSchedule = k + 2;

                                        try
                                        {
                                            channelEpgMainPageTv.setChannelThirdProgramName(channelEpgs.get(j).getSchedules()[pluSchedule].getTitle());
                                            channelEpgMainPageTv.setChannelThirdProgramTime(new SimpleDateFormat("HH:mm").format(new Date(channelEpgs.get(j).getSchedules()[pluSchedule].getStart())));
                                        }
                                        catch (Exception ex1)
                                        {
                                            channelEpgMainPageTv.setChannelThirdProgramName(getResources().getString(R.string.channelProgramNameEmpty));

                                            channelEpgMainPageTv.setChannelThirdProgramTime(getResources().getString(R.string.channelHourEmpty));

                                        }
                                        // Stops at the first schedule containing now, so any later
                                        // overlapping entry is ignored.
                                        break;

                                    }



                                }
                                catch (NullPointerException ex1)
                                {
                                    ex1.printStackTrace();
                                    channelEpgMainPageTv.setChannelFirstProgramName(getResources().getString(R.string.channelProgramNameEmpty));

                                    channelEpgMainPageTv.setChannelFirstProgramTime(getResources().getString(R.string.channelHourEmpty));

                                    channelEpgMainPageTv.setChannelSecondProgramName(getResources().getString(R.string.channelProgramNameEmpty));

                                    channelEpgMainPageTv.setChannelSecondProgramTime(getResources().getString(R.string.channelHourEmpty));

                                    channelEpgMainPageTv.setChannelThirdProgramName(getResources().getString(R.string.channelProgramNameEmpty));

                                    channelEpgMainPageTv.setChannelThirdProgramTime(getResources().getString(R.string.channelHourEmpty));
                                    // Any null in the chain (schedules array, an entry, or its
                                    // start or end) resets all six fields to placeholders and ends
                                    // the search for this EPG entry.
                                    break;

                                }
                                catch (Exception ex)
                                {
                                    // Other exceptions end the search and keep whatever fields
                                    // were already set.
                                    ex.printStackTrace();
                                    break;
                                }
                            }


                        }

                    }
                    // One entry is added per channel, even when no EPG id matched; in that case
                    // its fields stay unset. This list is cleared before the loop, so every
                    // call rebuilds a single set.
                    channelEpgList.add(channelEpgMainPageTv);
                }
                channelAdapter.notifyDataSetChanged();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }



            // Programme en cours de chaque chaîne, sinon créneau d'une heure autour de l'heure actuelle
            try {
                // The label lets continue epgLoop jump straight to the next EPG entry, so once a
                // channel is updated no other channel with the same id is checked for this entry.
                epgLoop:
                for (int i = 0; i < channelEpgs.size(); i++) {
                    for (int i2 = 0; i2 < channels.size(); i2++) {

                        if (channelEpgs.get(i).getId().equalsIgnoreCase(channels.get(i2).getId()))
                        {
                            for (int i3 = 0; ; i3++) {

                                try
                                {
                                    // No programme contains now: the channel's current-programme
                                    // fields are left as they were.
                                    if (i3 >= channelEpgs.get(i).getSchedules().length)
                                    {
                                        continue epgLoop;
                                    }

                                    Long start = channelEpgs.get(i).getSchedules()[i3].getStart();
                                    Long end = channelEpgs.get(i).getSchedules()[i3].getEnd();

                                    if((start < tsLong)&&(tsLong < end))
                                    {

                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                                        java.util.Date time = new java.util.Date(Long.parseLong(String.valueOf(start)));
                                        String heure = simpleDateFormat.format(time);

                                        Date endDate = new Date(Long.parseLong(String.valueOf(end)));
                                        String finHeure = simpleDateFormat.format(endDate);

                                        channels.get(i2).setCurrentProgramName(channelEpgs.get(i).getSchedules()[i3].getTitle());
                                        channels.get(i2).setCurrentProgramPlan(heure + "-" + finHeure);
                                        // Integer division happens before rounding, so the value
                                        // is truncated: now at 10:15 in a 10:00–11:00 slot gives
                                        // 900000 * 100 / 3600000 = 25.
                                        channels.get(i2).setCurrentProgramPlanPercentage( Math.round(( tsLong - start ) * 100 / ( end - start)));
                                        channels.get(i2).setCurrentProgramStartTime(start);
                                        channels.get(i2).setGetCurrentProgramEndTime(end);
                                        channels.get(i2).setCurrentProgramImage(channelEpgs.get(i).getSchedules()[i3].getImages());
                                        continue epgLoop;

                                    }
                                }
                                catch (NullPointerException ex)
                                {

                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

                                    // 3600000 ms is one hour on each side, so the fallback
                                    // progress is always (3600000 * 100) / 7200000 = 50.
                                    Long start = tsLong - 3600000;
                                    Long end = tsLong + 3600000;

                                    java.util.Date time = new java.util.Date(Long.parseLong(String.valueOf(start)));
                                    String heure = simpleDateFormat.format(time);

                                    Date endDate = new Date(Long.parseLong(String.valueOf(end)));
                                    String finHeure = simpleDateFormat.format(endDate);

                                    channels.get(i2).setCurrentProgramName(channelEpgs.get(i).getTitle());
                                    channels.get(i2).setCurrentProgramPlan(heure + "-" + finHeure);
                                    channels.get(i2).setCurrentProgramPlanPercentage( Math.round(( tsLong - start ) * 100 / ( end - start)));
                                    channels.get(i2).setCurrentProgramStartTime(start);
                                    channels.get(i2).setGetCurrentProgramEndTime(end);
                                    channels.get(i2).setCurrentProgramImage(null);
                                    break;


                                }
                                catch (Exception ex)
                                {
                                    // Other exceptions stop this channel's schedule search without
                                    // changing its fields.
                                    ex.printStackTrace();
                                    break;
                                }
                            }



                        }




                    }

                }
                channelAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * Mise à jour de la vue des pass utilisateur
     */

    private void updateUserPassView() {

        // Shows either the pass list or the buy-pass prompt for mobile users; for other users both
        // are hidden, and any parse failure leaves the layouts as they were.
        try {

            // The stored flag is compared with "true" ignoring case; any other value takes the
            // non-mobile branch.
            if (Boolean.valueOf(prefs.get("PREFS_IS_MOBILE").equalsIgnoreCase("true"))) {


                String userConsumption = prefs.get("PREFS_USER_CONSUMPTION");
                com.orange.ic.orangetv.datamodel.sva.retour_usage_comsumption.Bucket[] bcs = new Gson().fromJson(userConsumption, com.orange.ic.orangetv.datamodel.sva.retour_usage_comsumption.Bucket[].class);
                // Cleared in place because passAdapter holds this list instance.
                buckets.clear();
                for (int i = 0; i< bcs.length;i++)
                {
                    // A bucket is kept only when its id contains "household" but not "SVOD", is
                    // not "household-InternalAccount" (any case), and its product id contains
                    // "OFF_OTV"; for example an id containing "household-SVOD" is dropped.
                    if((bcs[i].getId().contains("household"))&&(!bcs[i].getId().contains("SVOD"))&&(!bcs[i].getId().equalsIgnoreCase("household-InternalAccount"))&&(bcs[i].getProduct().getId().contains("OFF_OTV")))
                    {
                        buckets.add(bcs[i]);

                    }
                }
                // An empty result after filtering shows the buy-pass prompt instead of the list.
                if(buckets.size() != 0)
                {
                    noPassLayout.setVisibility(View.GONE);
                    listPassLayout.setVisibility(View.VISIBLE);

                    passAdapter.notifyDataSetChanged();


                }
                else
                {
                    noPassLayout.setVisibility(View.VISIBLE);
                    listPassLayout.setVisibility(View.GONE);
                }

            }
            else {
                // Non-mobile users see neither the pass list nor the buy-pass prompt.
                noPassLayout.setVisibility(View.GONE);
                listPassLayout.setVisibility(View.GONE);

            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }



    }


    /**
     * Called by the live-channel fragment; it uses the same purchase flow and request code as the
     * buy buttons.
     */
    @Override
    public void onBuyPassRequested() {
        openBuyPass();
    }

    @Override
    public void onSignedIn() {
        updateUserPassView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {



        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100 is handled; other codes and non-OK results change nothing.
        switch (requestCode) {

            case 100:
                if(resultCode == RESULT_OK){


                    updateUserPassView();





                }
                break;



        }//switch

    }

    @Override
    public void onBackPressed() {


        // The caller always gets RESULT_OK with extra "retourSva" holding the literal text "null",
        // not a null value; setResult must come before super.onBackPressed finishes the activity,
        // or it would not reach the caller.
        Intent intent = new Intent();
        intent.putExtra("retourSva","null");
        setResult(RESULT_OK,intent);
        super.onBackPressed();
    }

    /**
     * onCreate de classe
     * @param savedInstanceState savedInstanceState
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page_tv);

        toolbar = findViewById(R.id.toolbarMainPageTv);

        setSupportActionBar(toolbar);

        // Safe to dereference only because setSupportActionBar was called just before, which
        // installs the toolbar as the action bar.
        getSupportActionBar().setTitle("TV");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The database must exist before loadSchedules runs below; onDestroy pairs with this by
        // clearing the instance.
        database = AppDatabase.getInstance(this);

        LinearLayout mpTvUserPassLayout = findViewById(R.id.llMpTvUserPass);
        noPassLayout = findViewById(R.id.llShowBuyPassTVMainPageTVLiveChannel);
        this.userPassLayout = findViewById(R.id.llShowUserPass);
        listPassLayout = findViewById(R.id.llShowListPass);

        this.userPassLayout.setVisibility(View.GONE);

        TextView userPassProgress = findViewById(R.id.saMpTvUserPassProgress);
        TextView userPassRemainData = findViewById(R.id.saMpTvRemainText);
        favoritesTextView = findViewById(R.id.tvAmpTvProgrammeFavoris);
        listPassRecyclerView = findViewById(R.id.rvListPassTv);

        listPassRecyclerView.setHasFixedSize(true);
        listPassRecyclerView.setNestedScrollingEnabled(false);

        listPassRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Given the buckets list itself, which updateUserPassView refills later.
        passAdapter = new ActivePassAdapter(buckets, this);
        listPassRecyclerView.setAdapter(passAdapter);





        userPassSeekArc = findViewById(R.id.saMpTvUserPass);
        userPassSeekArc.setArcColor(getResources().getColor(R.color.green_light));
        userPassSeekArc.setProgressColor(getResources().getColor(R.color.orange));

        AppConfig appConfig = new AppConfig();
        // prefs must be created here, before the PREFS_USER_CURRENT read and updateUserPassView
        // below, both of which read from it.
        prefs = new EncryptedPreferences(this, "PREFS", appConfig.decodeAwesomeKey(), true);

        allChannelsButton = findViewById(R.id.btMpTvGoToAllChannel);
        buyPassOkButton = findViewById(R.id.btGoToAchatPassOk);
        buyPassNokButton = findViewById(R.id.btGoToAchatPassNok);

        allChannelsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAllChannels();
            }
        });

        // Both the OK and NOK buy buttons start the same purchase flow.
        buyPassOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBuyPass();
            }
        });

        buyPassNokButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBuyPass();
            }
        });

        scheduleRecyclerView = findViewById(R.id.rvScheduleFavoris);
        // The divider orientation matches the horizontal layout manager set next.
        scheduleRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        scheduleRecyclerView.setLayoutManager(linearLayoutManager);

        scheduleAdapter = new ScheduleListAdapter(schedules, this);
        scheduleRecyclerView.setAdapter(scheduleAdapter);

        // Needs database and scheduleAdapter, both set above; onResume calls it again right after
        // this.
        loadSchedules();

        String userCurrent = prefs.get("PREFS_USER_CURRENT");
        UserCurrent userCurr = new Gson().fromJson(userCurrent, UserCurrent.class);



        updateUserPassView();


    }

    /**
     * onDestroy de classe
     */

    @Override
    protected void onDestroy() {
        // Pairs with the getInstance call in onCreate.
        AppDatabase.clearInstance();
        super.onDestroy();
    }

    /**
     * Sélection d'un item du menu
     * @param item item
     * @return true si l'item est traité
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The Up arrow goes through onBackPressed so the caller receives the same result extra
            // as with the system back key.
            case android.R.id.home: {

                onBackPressed();
                finish();
                return true;
            }


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * onResume de classe
     */

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so favourites edited elsewhere and the live
        // programme times are refreshed; both updates run before super.onResume.
        loadSchedules();
        updateChannelPrograms();
        super.onResume();
    }

    /**
     * Pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
