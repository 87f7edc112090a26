/*
 * Lets the user search video-on-demand titles from the action bar search field and open a chosen
 * result in its detail screen. Typing more than three characters starts a SearchTask, which
 * fetches a JSON array using the stored session id. Its onPostExecute sorts each element into a
 * plain content or a series and builds a matching SearchItem row for it. The adapter holds the
 * same list instances as this activity, so results are always cleared and refilled in place. A tap
 * maps the row back, through its type and id, to the model object, and starts the matching detail
 * activity.
 */
package com.orange.ic.orangetv;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.orange.ic.orangetv.adapters.SearchAdapter;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.channel_epg.Schedules;
import com.orange.ic.orangetv.datamodel.front_list_vod.Contents;
import com.orange.ic.orangetv.datamodel.search.SearchItem;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.datamodel.vod_series.serie.ContentSerie;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;
import com.orange.ic.orangetv.fragments.FrontSlideshowFragment;
import com.orange.ic.orangetv.fragments.FrontVodListFragment;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class VodPageActivity extends AppCompatActivity implements  FrontVodListFragment.OnFragmentInteractionListener, FrontSlideshowFragment.OnFragmentInteractionListener{

    private Toolbar toolbar;
    private EncryptedPreferences prefs;
    /**
     * Decoded in onCreate from the stored account JSON; its session id is sent with every search,
     * so onCreate must run before the menu can start a search.
     */
    private UserLogin userLogin = null;
    private RecyclerView recyclerView;
    private SearchAdapter adapter;
    /**
     * One row per displayed result; each row's type and id point into one of the typed lists
     * below, so a row and its model object must be added together.
     */
    private List<SearchItem> searchItems = new ArrayList<>();
    private List<Schedules> schedules = new ArrayList<>();
    private List<Contents> contents = new ArrayList<>();
    private List<ContentSerie> series = new ArrayList<>();

    /**
     * Runs one search request off the main thread; doInBackground returns the body, the
     * no-internet message text, or null, and onPostExecute tells these three apart.
     */
    private class SearchTask extends AsyncTask<String, Void, String> {

        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... params) {

            try {

                // 0 = url
                // 1 = session token
                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);
                // The header name is read from a string resource and the value is the caller's
                // session token.
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);
                Request request = builder.build();

                Response response = client.newCall(request).execute();
                String result = response.body().string();
                return result;
            }
            catch (UnknownHostException e) {
                // The user-facing message text itself is returned as a marker, so onPostExecute
                // can recognise this case by comparing strings.
                return  getResources().getString(R.string.check_internet_message_info);
            }
            catch (SocketTimeoutException e) {
                return  getResources().getString(R.string.check_internet_message_info);
            }
            catch (Exception e) {
                // Error
                e.printStackTrace();
                return null;
            }
        }//end doinbackground method

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                // On the marker the previous results stay on screen; a null result makes this call
                // throw, which the empty outer catch absorbs with the same effect.
                if(result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    return;
                }

                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // Cleared rather than reassigned because SearchAdapter was built with these
                    // exact list instances.
                    searchItems.clear();
                    schedules.clear();
                    contents.clear();
                    series.clear();
                    if(jsonArray.length() > 0) {
                        Gson gson = new Gson();
                        for(int i=0; i<jsonArray.length(); i++) {

                            // Elements that have "subscriptionIds" match neither branch below and
                            // are dropped; for example {"type":"VOD"} becomes a content,
                            // {"season":1} a series, {"subscriptionIds":[]} nothing.
                            boolean isSchedules = false;
                            boolean isContent = false;

                            try{
                                // getJSONObject throws if the element is not an object; the catch
                                // then leaves the flag false.
                                isSchedules = jsonArray.getJSONObject(i).has("subscriptionIds");;
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            try{
                                isContent = jsonArray.getJSONObject(i).has("season");
                            }catch (Exception e) {
                                e.printStackTrace();
                            }


                            Object object = null;

                            // A plain VOD needs neither key and a "type" equal to "vod", compared
                            // ignoring case.
                            if(!isSchedules && !isContent && jsonArray.getJSONObject(i).get("type").toString().equalsIgnoreCase("vod"))
                            {
                                Contents content = gson.fromJson(jsonArray.getJSONObject(i).toString(), Contents.class);
                                object = content;
                                SearchItem searchItem = new SearchItem();
                                // The type string "vod" set below is the key openSearchItem uses
                                // to search the contents list.
                                searchItem.setChannelName( null);
                                searchItem.setId(content.getId());
                                searchItem.setType("vod");
                                searchItem.setTitle(content.getTitle());
                                searchItems.add(searchItem);
                                contents.add((Contents)object);
                            }
                            else if(!isSchedules && isContent)
                            {
                                ContentSerie serie = gson.fromJson(jsonArray.getJSONObject(i).toString(), ContentSerie.class);
                                object = serie;
                                SearchItem searchItem = new SearchItem();
                                searchItem.setChannelName(null);
                                searchItem.setId(serie.getId());
                                searchItem.setType("vod_serie");
                                searchItem.setTitle(serie.getTitle());
                                searchItems.add(searchItem);
                                series.add((ContentSerie)object);
                            }
                        }
                        // Notified once after the whole array is processed rather than per
                        // element.
                        adapter.notifyDataSetChanged();
                    }
                    else {
                        // no results: the lists were emptied above
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException err) {
                    err.printStackTrace();
                }
            }
            catch (Exception err)
            {

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_page);

        toolbar = findViewById(R.id.toolbarVodPage);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Vidéo à la demande");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppConfig appConfig = new AppConfig();
        prefs = new EncryptedPreferences(VodPageActivity.this, "PREFS", appConfig.decodeAwesomeKey(), true);
        String user_str = prefs.get("PREFS_USER_ACCOUNT");
        Gson gson = new Gson();
        userLogin = gson.fromJson(user_str, UserLogin.class);

        recyclerView = findViewById(R.id.search_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openSearchItem(position);
            }
        };
        // Series objects are kept only in this activity; the adapter shows them through their
        // SearchItem rows.
        adapter = new SearchAdapter(VodPageActivity.this, searchItems, schedules, contents, itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Finds the tapped row's model object by a case-insensitive linear scan over the list for its
     * type; e.g. a "vod" row with id "42" scans contents until an entry with id "42" is found.
     */
    private void openSearchItem(int position)
    {
        SearchItem item = searchItems.get(position);
        if(item.getType().equalsIgnoreCase("program"))
        {
            int p = 0;
            for (p=0; p<schedules.size(); p++) {
                if(item.getId().equalsIgnoreCase(schedules.get(p).getId()))
                    break;
            }
            Schedules epgProgram = schedules.get(p);
            openSchedule(epgProgram);
        }
        else if(item.getType().equalsIgnoreCase("vod"))
        {
            int p = 0;
            for (p=0; p<contents.size(); p++) {
                if(item.getId().equalsIgnoreCase(contents.get(p).getId()))
                    break;
            }
            Contents content = contents.get(p);
            openContent(content);
        }
        else if(item.getType().equalsIgnoreCase("vod_serie"))
        {
            int p = 0;
            for (p=0; p<series.size(); p++) {
                if(item.getId().equalsIgnoreCase(series.get(p).getId()))
                    break;
            }
            ContentSerie serie = series.get(p);
            openSerie(serie);
        }
    }

    /**
     * The schedule is handed over through the static ProgramDetailActivity.currentProgram, which
     * must be set before startActivity.
     */
    private void openSchedule(Schedules schedules)
    {
        ProgramDetailActivity.currentProgram = schedules;
        Intent intent = new Intent(VodPageActivity.this, ProgramDetailActivity.class);
        startActivity(intent);
    }

    private void openContent(Contents contents)
    {
        Intent intent = new Intent(VodPageActivity.this, VodDetailActivity.class);
        Gson gson = new Gson();
        // The content crosses to the detail screen as a Gson JSON string under "selectedVod", with
        // "isFromFront" set to true.
        intent.putExtra("selectedVod", gson.toJson(contents, Contents.class));
        intent.putExtra("isFromFront", true);
        startActivity(intent);
    }

    private void openSerie(ContentSerie serie)
    {
        Intent intent = new Intent(VodPageActivity.this, VodSerieDetailActivity.class);
        Gson gson = new Gson();
        intent.putExtra("selectedVod", gson.toJson(serie, ContentSerie.class));
        intent.putExtra("isFromFront", true);
        // Resets the static VodSerieDetailActivity.seriesJson before the detail screen starts.
        VodSerieDetailActivity.seriesJson = null;
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);

        final MenuItem menuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

        // Clears the shown results, empties the query and collapses the search view.
        ImageView closeButton = (ImageView)searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchItems.clear();
                schedules.clear();
                contents.clear();
                adapter.notifyDataSetChanged();
                searchView.setQuery("",false);
                searchView.onActionViewCollapsed();
                menuItem.collapseActionView();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling; searching is
                // driven by text changes only.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Only queries of four or more characters are sent; every such change starts a new
                // task, so whichever response finishes last decides the list.
                if(s.length() > 3) {
                    // Uri.encode percent-encodes the query so spaces and reserved characters do
                    // not break the query string.
                    String url = "https://tv.example/mac-api/proxy/search?byTitle=" + Uri.encode(s);
                    SearchTask searchTask = new SearchTask();
                    searchTask.execute(url, userLogin.getSessionId());
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Goes back, then finishes this activity.
                onBackPressed();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
