/*
 * Shows the channels of one selected univers, marks each channel with its current program from the
 * EPG, shows whether the user holds a pass for that univers, and starts playback when a channel is
 * tapped. onCreate parses the univers from the static x, cached EPG data from the static y, and
 * the user's session and packages from encrypted preferences. It then builds the Retrofit TvApi
 * and starts two asynchronous calls. loadEpg feeds updateCurrentPrograms, which writes the program
 * name, time span and progress onto the Channel objects and refreshes their rows. loadSubscription
 * feeds updatePassStatus, which switches between the no-pass and active-pass panels, while
 * playChannel checks a channel's subscription ids against the stored packages before opening
 * VoPlayerActivity.
 */
package com.orange.ic.orangetv;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.orange.ic.orangetv.adapters.ChannelListAdapter;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.data.SubscriptionNew;
import com.orange.ic.orangetv.data.UniversCategorie;
import com.orange.ic.orangetv.data.UserSubscriptionNew;
import com.orange.ic.orangetv.datamodel.channel.Channel;
import com.orange.ic.orangetv.datamodel.channel_epg.ChannelEPG;
import com.orange.ic.orangetv.datamodel.channel_epg.Schedules;
import com.orange.ic.orangetv.datamodel.usercurrent.SubscriptionPackage;
import com.orange.ic.orangetv.datamodel.usercurrent.UserCurrent;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;
import com.orange.ic.orangetv.services.TvApi;
import com.triggertrap.seekarc.SeekArc;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UniversChannelActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private LinearLayout favoriteChannelLayout;
    private RecyclerView channelList;
    /**
     * Backing list for the channel rows, filled from univers.getItems() in onCreate;
     * updateCurrentPrograms changes these Channel objects in place and refreshes rows by their
     * index here.
     */
    private List<Channel> channels;
    /**
     * Read once in onCreate as the JSON of a UniversCategorie; onCreate reads univers.getTitle()
     * without a null check, so it must be set before this activity starts.
     */
    public static String x;
    /**
     * When non-null, onCreate parses it as a JSON list of ChannelEPG so current programs can be
     * shown before the network EPG arrives.
     */
    public static String y;


    private EncryptedPreferences preferences;
    private String accountJson;
    private String currentJson;
    private String subscriptionJson;
    private UserLogin userLogin;
    private TvApi apiService;
    /**
     * Holds EPG entries from y followed by entries appended by loadEpg; it is never cleared, so
     * earlier entries come first when matching by channel id.
     */
    private List <ChannelEPG> epgs;
    private ChannelListAdapter channelAdapter;
    private FrameLayout noPassLayout;
    private Button goToAchatButton;
    private LinearLayout activePassLayout;
    private TextView passProgressText;
    private TextView remainText;
    private SeekArc passArc;
    private TextView passNameText;
    private Button goToAchatOkButton;
    private UniversCategorie univers;
    /**
     * Packages taken from the stored subscription JSON; if that preference is missing this stays
     * empty and playChannel refuses every channel.
     */
    private List <SubscriptionPackage> packages;
    /**
     * Set only by loadSubscription; updatePassStatus reads it without a null check, so it must run
     * after a successful, non-empty response.
     */
    private UserSubscriptionNew userSubscription;


    /**
     * Plays only when some stored package id equals, ignoring case, one of the channel's
     * subscription ids. For example, packages [A, B] and channel ids [b] match and open the
     * player. A channel with no ids gets the technical-error alert, and because isMatching stays
     * false the pass alert is shown as well.
     */
    private void playChannel(Channel selectedChannel){
        //Search user properties
        if (packages.size() > 0) {
            Boolean isMatching = false;

            if (selectedChannel.getSubscriptionIds().length > 0) {
                for (SubscriptionPackage up : packages) {
                    // The break leaves only this inner loop; the outer loop keeps scanning
                    // packages, which does not change the result once isMatching is true.
                    for (String id : selectedChannel.getSubscriptionIds()) {
                        if (up.getId().equalsIgnoreCase(id)) {
                            isMatching = true;
                            break;
                        }
                    }
                }
            } else {
                showAlert("Erreur technique", "Merci de contacter le support au 0123 concernant la chaine " + selectedChannel.getTitle());
            }

            if (isMatching) {
                Intent myIntent = new Intent(this, VoPlayerActivity.class);
                myIntent.putExtra("urlVideo", "");
                // The player receives the whole Channel as JSON together with an empty URL and
                // isLive set to true.
                myIntent.putExtra("selectedChannel", new Gson().toJson(selectedChannel, Channel.class));
                myIntent.putExtra("isLive", true);
                startActivity(myIntent);
            } else {
                showAlert("Pass TV", "Merci de souscrire au pass TV afin de visualiser cette chaine");
            }
        }else{
            showAlert("Erreur technique", "Merci de v\u00e9rifier votre compte aupr\u00e8s du support au 0123");
        }
    }

    /**
     * Single-button error dialog used for every refusal in playChannel; the button just dismisses
     * the dialog.
     */
    private void showAlert(String title, String content) {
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
     * For each channel, uses the first EPG entry whose id equals the channel id, ignoring case,
     * then stops looking. Channels without a matching entry are left unchanged and their rows are
     * not refreshed.
     */
    private void updateCurrentPrograms(){
        if (epgs.size() > 0) {
            Long currentTimeStamp = System.currentTimeMillis() ;
            Long startDate = 0L;
            Long endDate = 0L;

            for (int i = 0 ; i < channels.size(); i++) {
                for (ChannelEPG epg : epgs) {
                    if (channels.get(i).getId().equalsIgnoreCase(epg.getId())) {
                        if (epg.getSchedules() != null && epg.getSchedules().length > 0) {
                            for (Schedules s: epg.getSchedules()) {
                                // Both bounds are exclusive, and every schedule that covers the
                                // current time overwrites the previous one, so the last one in the
                                // array wins.
                                if(s.getStart() < currentTimeStamp && currentTimeStamp < s.getEnd()){
                                    //update current program
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                    startDate = s.getStart();
                                    endDate = s.getEnd();
                                    String stringStartDate = sdf.format(new Date(Long.parseLong(String.valueOf(startDate))));
                                    String stringEndDate = sdf.format(new Date(Long.parseLong(String.valueOf(endDate))));
                                    channels.get(i).setCurrentProgramName(s.getTitle());
                                    channels.get(i).setCurrentProgramPlan(stringStartDate + "-" + stringEndDate);
                                    // Long integer division truncates before Math.round. For
                                    // example, start 10:00, end 11:00 and now 10:15 give 15 min *
                                    // 100 / 60 min = 25.
                                    channels.get(i).setCurrentProgramPlanPercentage(Math.round(((currentTimeStamp - startDate) * 100) / (endDate - startDate )));
                                    channels.get(i).setCurrentProgramStartTime(startDate);
                                    channels.get(i).setGetCurrentProgramEndTime(endDate);
                                    channels.get(i).setCurrentProgramImage(s.getImages());
                                }
                            }
                        }else{
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                            // With no schedules, the channel title fills in as the program over a
                            // two-hour window centred on now, so the progress below always comes
                            // out as 3600000*100/7200000 = 50.
                            startDate = currentTimeStamp - 3600000;
                            endDate = currentTimeStamp + 3600000;
                            String stringStartDate = sdf.format(new Date(Long.parseLong(String.valueOf(startDate))));
                            String stringEndDate = sdf.format(new Date(Long.parseLong(String.valueOf(endDate))));
                            channels.get(i).setCurrentProgramName(channels.get(i).getTitle());
                            channels.get(i).setCurrentProgramPlan(stringStartDate + "-" + stringEndDate);
                            channels.get(i).setCurrentProgramPlanPercentage(Math.round(((currentTimeStamp - startDate) * 100) / (endDate - startDate )));
                            channels.get(i).setCurrentProgramStartTime(startDate);
                            channels.get(i).setGetCurrentProgramEndTime(endDate);
                            channels.get(i).setCurrentProgramImage(null);
                        }

                        // Refreshes only this row; the break moves on to the next channel so later
                        // EPG entries with the same id are ignored.
                        channelAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Shows the active-pass panel for the first subscription whose svaMapperId equals the
     * univers's, ignoring case; if none matches, the no-pass panel is shown instead.
     */
    private void updatePassStatus(){
        Boolean isFound = false;
        for(SubscriptionNew s : userSubscription.getSubscriptions()){
            if (s.getSvaMapperId().equalsIgnoreCase(univers.getSvaMapperId())){
                isFound = true;
                noPassLayout.setVisibility(View.GONE);
                activePassLayout.setVisibility(View.VISIBLE);
                passNameText.setText(s.getTitle());
                passArc.setArcColor(getResources().getColor(R.color.green_light)); 
                passArc.setProgressColor(getResources().getColor(R.color.orange));
                Long currentTimeStamp = System.currentTimeMillis();
                Long startDateTime = s.getStartDatetime();
                Long endDateTime = s.getEndDatetime();

                try {
                    // The remaining days come from the subscription as given, with a "j" suffix.
                    passProgressText.setText(s.getValiditeEnJour() + "j");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (endDateTime != null) {
                    try {
                        // Percentage of the pass period already used. For example, a 30-day pass
                        // that started 3 days ago gives 3*100/30 = 10. The try means a failure
                        // here, such as a null start time, only logs and leaves the arc as it was.
                        passArc.setProgress(Math.round((currentTimeStamp - startDateTime) * 100 / (endDateTime - startDateTime)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //Format date
                    if(currentTimeStamp <= endDateTime) {
                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
                            Date date = new Date(endDateTime);
                            remainText.setText("Votre pass est valide jusqu\u2019au " + dateFormat.format(date) + " \u00e0 " + hourFormat.format(date));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        passProgressText.setText("0j");
                        remainText.setText("Votre pass expire aujourd'hui");
                    }
                }else{
                    // A subscription without an end time is shown as a full arc.
                    passArc.setProgress(100);
                    remainText.setText("Vous avez un pass valide");
                }

                break;
            }
        }

        if (!isFound){
            noPassLayout.setVisibility(View.VISIBLE);
            activePassLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asynchronous fetch keyed by the session id; on Android, Retrofit delivers these callbacks on
     * the main thread, so the views can be updated directly. Failures are only logged, and the
     * cached programs from y remain.
     */
    private void loadEpg(){
        apiService.getEpg(userLogin.getSessionId()).enqueue(new Callback<List<ChannelEPG>>() {
            @Override
            public void onResponse(Call<List<ChannelEPG>> call, Response<List<ChannelEPG>> response) {
                if (response.isSuccessful()) {
                    // Appends rather than replaces, so entries parsed from y stay ahead of the
                    // fetched ones and win the id match in updateCurrentPrograms.
                    epgs.addAll(response.body());
                    if (epgs.size() > 0 ){
                        updateCurrentPrograms();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ChannelEPG>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * A successful response with a null body or no subscriptions shows the no-pass panel. A failed
     * call only logs, leaving both pass panels hidden as onCreate set them.
     */
    private void loadSubscription(){
        apiService.getUserSubscription(userLogin.getSessionId()).enqueue(new Callback<UserSubscriptionNew>() {
            @Override
            public void onResponse(Call<UserSubscriptionNew> call, Response<UserSubscriptionNew> response) {
                if (response.isSuccessful()) {
                    userSubscription = response.body();

                    if (userSubscription != null && userSubscription.getSubscriptions().size() > 0) {
                        updatePassStatus();
                    }else{
                        noPassLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserSubscriptionNew> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void openPassPurchase(){
        Intent info = new Intent(UniversChannelActivity.this, AchatPassTVActivity.class);
        // The purchase screen receives the current univers as JSON under SELECTED_UNIVERS.
        info.putExtra("SELECTED_UNIVERS", new Gson().toJson(univers));
        startActivity(info);
    }

    /**
     * Setup order matters: univers must be parsed before the toolbar title, the lists must exist
     * before the adapter and the preference and EPG steps, and apiService must be built before
     * loadEpg and loadSubscription use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_univers_channel);

        toolbar = (Toolbar) findViewById(R.id.toolbarUniversChannel);
        setSupportActionBar(toolbar);

        //Load selected item
        if (x != null){
            univers = new Gson().fromJson(x, UniversCategorie.class);
        }

        //Init toolbar
        getSupportActionBar().setTitle("Univers " + univers.getTitle());
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        favoriteChannelLayout = (LinearLayout) findViewById(R.id.llFavoriteChannel);
        LinearLayout universChannelLayout = (LinearLayout) findViewById(R.id.llUniversChannel);
        this.noPassLayout = (FrameLayout) findViewById(R.id.flAucNoPass);
        this.goToAchatButton = (Button) findViewById(R.id.btAucGoToAchatPass);
        this.activePassLayout = (LinearLayout) findViewById(R.id.llAucShowActivePass);
        // Both pass panels start hidden until loadSubscription answers.
        this.activePassLayout.setVisibility(View.GONE);
        RecyclerView favoriteChannelList = (RecyclerView) findViewById(R.id.rvFavoriteChannel);
        this.channelList = (RecyclerView) findViewById(R.id.rvUniversChannel);
        this.goToAchatOkButton = (Button) findViewById(R.id.btGoToAchatPassOk);
        this.passProgressText = (TextView) findViewById(R.id.saMpTvUserPassProgress);
        this.remainText = (TextView) findViewById(R.id.saMpTvRemainText);
        this.passArc = (SeekArc) findViewById(R.id.saMpTvUserPass);
        this.passNameText = (TextView) findViewById(R.id.tvPassTvName);

        //Init list
        ItemClickListener onItemClickListener = new ItemClickListener()
        {

            @Override
            public void onItemClick(View view, int position)
            {
                // The position is used as an index into channels, so the adapter must list exactly
                // this list in order.
                playChannel(channels.get(position));
            }
        };

        this.channels = new ArrayList<>();
        this.epgs = new ArrayList<>();
        this.packages = new ArrayList<>();

        //Channel list
        channelAdapter=new ChannelListAdapter(this, this.channels, onItemClickListener);
        noPassLayout.setVisibility(View.GONE);
        goToAchatOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPassPurchase();
            }
        });
        this.goToAchatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPassPurchase();
            }
        });

        // A univers with null or empty items leaves the list empty, which also skips loadEpg
        // below.
        if (univers.getItems() != null && univers.getItems().size() > 0){
            this.channels.addAll(univers.getItems());
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.channelList.setLayoutManager(layoutManager);
        this.channelList.setAdapter(channelAdapter);
        this.channelAdapter.notifyDataSetChanged();

        //End init list


        //Read account properties
        AppConfig c = new AppConfig();
        // The three JSON strings read below hold the logged-in account, the current user and that
        // user's subscription packages.
        preferences = new EncryptedPreferences(this, "PREFS", c.decodeAwesomeKey(), true);
        this.accountJson = preferences.get("PREFS_USER_ACCOUNT");
        this.currentJson = preferences.get("PREFS_USER_CURRENT");
        this.subscriptionJson = preferences.get("PREFS_USER_CURRENT_SUBSCRIPTION");

        //Check if the list is still in the context
        if (subscriptionJson != null){
            Type listType = new TypeToken<List<SubscriptionPackage>>() {}.getType();
            List <SubscriptionPackage> items = new Gson().fromJson(this.subscriptionJson, listType);
            this.packages.addAll(items);
        }

        // The account JSON becomes the UserLogin whose session id authorizes both API calls.
        UserLogin uc = new Gson().fromJson(this.accountJson, UserLogin.class);
        userLogin = uc; //Transform user account to UserLogin object for futur uses

        //Transform user object current user
        UserCurrent uContract = new Gson().fromJson(this.currentJson, UserCurrent.class);

        // A lenient Gson accepts slightly malformed JSON in API responses.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .baseUrl("https://tvapi.example/" + "/")
                        .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson));

        Retrofit retrofit =
                builder.build();

        apiService = retrofit.create(TvApi.class);

        // Runs before loadEpg so current programs from the cached data show at once; the network
        // result is appended afterwards and updateCurrentPrograms runs again.
        if (y != null) {
            Type listType = new TypeToken<List<ChannelEPG>>() {}.getType();
            List <ChannelEPG> items = new Gson().fromJson(y, listType);
            epgs.addAll(items);
            updateCurrentPrograms();
        }

        if (channels.size() > 0) {
            loadEpg();
        }

        //Hide favorite fonctionalities
        favoriteChannelLayout.setVisibility(View.GONE);

        // Runs last, after apiService and userLogin are set.
        loadSubscription();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The close button clears the query without submitting it and collapses the search item.
        getMenuInflater().inflate(R.menu.main_menu,menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        ImageView closeBtn = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setQuery("", false);
                searchView.onActionViewCollapsed();
                searchMenuItem.collapseActionView();
            }
        });
        // Both listeners return false, leaving query handling to the SearchView's default
        // behaviour.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextChange(String newText)
            {
                newText.length();
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query)
            {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's up arrow leaves the screen the same way as the back button, and
            // returning true consumes the event.
            case  android.R.id.home:
                this.onBackPressed();
                finish();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
