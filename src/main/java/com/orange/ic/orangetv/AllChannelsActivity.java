/*
 * Shows the channel list in a grid and opens a channel's detail screen with its programme guide
 * (EPG). When both static JSON caches hold data, channels and EPG are parsed from them at once.
 * Otherwise two tasks fetch them in parallel with the session id header. The channels list is
 * shared with the grid adapter. epgs is searched by channel id when a channel is tapped, and both
 * objects go to TvChannelDetailActivity as JSON extras. Back clears both caches.
 */
package com.orange.ic.orangetv;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orange.ic.orangetv.adapters.ChannelListAdapter2;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.channel.Channel;
import com.orange.ic.orangetv.datamodel.channel_epg.ChannelEPG;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AllChannelsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private EncryptedPreferences prefs;
    private UserLogin userLogin;
    private RecyclerView channelsRecycler;
    private ChannelListAdapter2 channelsAdapter;
    private ScrollView contentScroll;
    private LinearLayout loaderLayout;
    private ImageView loaderImage;

    /**
     * Static, so the values outlive this activity. onBackPressed sets both to "", which sends the
     * next onCreate to the network branch.
     */
    public static String cachedChannelsJson, cachedEpgJson;

    private List<Channel> channels = new ArrayList<>();
    private List<ChannelEPG> epgs = new ArrayList<>();

    /**
     * Linear scan that returns the first EPG whose id equals the channel id, ignoring case. It
     * returns null when none matches, and Gson then serialises that null as "null".
     */
    private ChannelEPG findEpgFor(Channel channel) {
        ChannelEPG epg = null;
        for (int i = 0; i < epgs.size(); i++) {
            if (channel.getId().equalsIgnoreCase(epgs.get(i).getId())) {
                epg = epgs.get(i);
                break;
            }
        }
        return epg;
    }

    /**
     * pos indexes channels, the same list the adapter draws. In the network path that list holds
     * only the filtered channels.
     */
    private void openChannelDetail(int pos) {
        Channel channel = channels.get(pos);
        Intent emissionDetailTvIntent = new Intent(this, TvChannelDetailActivity.class);
        emissionDetailTvIntent.putExtra("selectedChannel", new Gson().toJson(channel));

        ChannelEPG epg = findEpgFor(channel);
        emissionDetailTvIntent.putExtra("selectedChannelEpg", new Gson().toJson(epg));

        startActivity(emissionDetailTvIntent);
    }

    private void refreshChannels() {
        channelsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Emptying the caches here means reopening the screen loads fresh data instead of reusing
        // this session's JSON.
        cachedChannelsJson = "";
        cachedEpgJson = "";
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_channels);

        toolbar = findViewById(R.id.toolbarActivityAllChannels);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Toutes les chaines");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        contentScroll = (ScrollView) findViewById(R.id.svAacMain);

        loaderLayout = (LinearLayout) findViewById(R.id.llAacLoader);
        loaderImage = (ImageView) findViewById(R.id.ivAacLoader);
        // Glide shows the loading drawable in the loader image until the content scroll view
        // replaces it.
        Glide.with(this).load(getResources().getDrawable(R.drawable.loading_data)).into(loaderImage);

        // Données de l'utilisateur connecté
        //Initialisation prefs
        AppConfig appConfig = new AppConfig();
        prefs = new EncryptedPreferences(this, "PREFS", appConfig.decodeAwesomeKey(), true);

        //Récupération du login
        String jsonAccount = prefs.get("PREFS_USER_ACCOUNT");
        userLogin = new Gson().fromJson(jsonAccount,UserLogin.class);

        // Gestion de la grid layout pour les chaines
        channelsRecycler = findViewById(R.id.rvAacListChannels);

        final GridLayoutManager layoutManager;
        // When isTablet reports true, the grid gets 6 columns. Otherwise it gets 3.
        boolean isphone = com.blankj.utilcode.util.DeviceUtils.isTablet();

        if (isphone) {
            layoutManager = new GridLayoutManager(this, 6);
        } else {
            layoutManager = new GridLayoutManager(this, 3);
        }
        channelsRecycler.setLayoutManager(layoutManager);

        ItemClickListener listener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openChannelDetail(position);
            }
        };

        channelsAdapter = new ChannelListAdapter2(channels, AllChannelsActivity.this, listener);
        channelsRecycler.setAdapter(channelsAdapter);

        // LIVE
        String jsonChannels = cachedChannelsJson;
        String jsonEpg = cachedEpgJson;

        // The cached branch runs only when neither jsonEpg nor jsonChannels is "[]" or empty. An
        // empty-string cache goes to the network branch.
        if (!jsonEpg.isEmpty() && !jsonEpg.equalsIgnoreCase("[]")
                && !jsonChannels.isEmpty() && !jsonChannels.equalsIgnoreCase("[]")) {
            loaderLayout.setVisibility(View.GONE);
            contentScroll.setVisibility(View.VISIBLE);

            // Cached channels are all added, with none of the terminal filtering that
            // ChannelsLoadTask applies.
            Channel[] channelsData = new Gson().fromJson(jsonChannels, Channel[].class);
            channels.clear();
            for (int i = 0; i < channelsData.length; i++) {
                Channel channel = channelsData[i];
                channels.add(channel);
            }

            refreshChannels();

            // EPG
            ChannelEPG[] epgData = new Gson().fromJson(jsonEpg, ChannelEPG[].class);
            epgs.clear();
            for (int i = 0; i < epgData.length; i++) {
                ChannelEPG singleEpg = epgData[i];
                epgs.add(singleEpg);
            }
        } else {
            loaderLayout.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.GONE);

            // The two tasks run independently. The loader is hidden when the EPG task finishes,
            // and the grid fills when the channel task finishes, in whichever order they arrive.
            AllChannelsActivity.ChannelsLoadTask channelsLoadTask = new AllChannelsActivity.ChannelsLoadTask();
            channelsLoadTask.execute(new String[]{"https://tvapps.tv.azura.example/mac-api/proxy/channel",
                    userLogin.getSessionId().toString()});

            AllChannelsActivity.EpgLoadTask epgLoadTask = new AllChannelsActivity.EpgLoadTask();
            epgLoadTask.execute(new String[]{"https://tvapps.tv.azura.example/mac-api/proxy/epg?limit=9999&from=now&offset=-1h&duration=16h",
                    userLogin.getSessionId().toString()});
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Gestion du clic sur l'icône de flèche en haut du menu
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ChannelsLoadTask extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();

        public ChannelsLoadTask() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);
                // The header name comes from a string resource, and its value is the session id
                // passed as the second parameter.
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);
                Request request = builder.build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (UnknownHostException ex) {
                // Returns the check-internet message as a sentinel, so onPostExecute can skip
                // parsing. Other errors return null.
                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // There is no try here, unlike in EpgLoadTask. A channel without structured tags
            // throws out of onPostExecute.
            if (result != null && !result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                // A channel is kept when any terminal id equals "Smartphone_Android@terminals",
                // ignoring case. The break adds it only once, even if several terminals match. For
                // example, terminals [TV, Smartphone_Android@terminals] keep the channel.
                Channel[] channelsData = new Gson().fromJson(result, Channel[].class);
                channels.clear();
                for (int i = 0; i < channelsData.length; i++) {

                    Channel channel = channelsData[i];

                    for (int j = 0; j < channel.getStructuredTags().getTerminals().length; j++) {
                        String terminalId = channel.getStructuredTags().getTerminals()[j].getId();
                        if (terminalId.equalsIgnoreCase("Smartphone_Android@terminals") ||
                                terminalId.equalsIgnoreCase("Smartphone_Android@terminals")) {
                            channels.add(channel);
                            break;
                        }
                    }

                }
                // The refresh runs only after a parsed response. A null or check-internet result
                // leaves the list as it was.
                refreshChannels();
            }

        }
    }

    private class EpgLoadTask extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();

        public EpgLoadTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);
                // Same request as ChannelsLoadTask with a different URL. A failure gives the
                // check-internet message or null.
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);
                Request request = builder.build();

                Response response = client.newCall(request).execute();


                return response.body().string();

            } catch (UnknownHostException ex) {
                ex.printStackTrace();
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // A null result throws here and reaches the catch. The check-internet message
                // skips the block, so the loader stays visible.
                if (!result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {

                    loaderLayout.setVisibility(View.GONE);
                    contentScroll.setVisibility(View.VISIBLE);

                    ChannelEPG[] epgData = new Gson().fromJson(result, ChannelEPG[].class);
                    // The list is cleared before it is refilled, so a reload never mixes old and
                    // new entries.
                    epgs.clear();
                    for (int i = 0; i < epgData.length; i++) {
                        ChannelEPG epg = epgData[i];
                        epgs.add(epg);
                    }


                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failed request (null) or an unreadable EPG still shows the channels.
                loaderLayout.setVisibility(View.GONE);
                contentScroll.setVisibility(View.VISIBLE);
            }
        }
    }
}
