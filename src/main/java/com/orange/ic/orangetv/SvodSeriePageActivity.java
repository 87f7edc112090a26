/*
 * Shows one series. It reads the signed-in account from encrypted preferences and the chosen
 * series from the launching intent, then fetches the series record over HTTP and binds its cover,
 * title, description and season tabs. Choosing a season starts a second fetch that fills the
 * horizontal episode list, and tapping an episode opens the detail screen with that episode and
 * the whole list as JSON. Both AsyncTask subclasses return the body on success, the offline
 * message string on UnknownHostException, or null on any other failure, and their onPostExecute
 * tells these three apart before parsing.
 */
package com.orange.ic.orangetv;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.blogc.android.views.ExpandableTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.orange.ic.orangetv.adapters.SerieAdapter;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.list_svod.ContentSvod;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.datamodel.vod_series.root.RootVodSerie;
import com.orange.ic.orangetv.datamodel.vod_series.serie.Seasons;
import com.orange.ic.orangetv.datamodel.vod_series.serie.ContentSerie;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SvodSeriePageActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView loaderImage, coverImage, loaderFlcImage;
    private ProgressBar coverProgress;
    private TextView titleView;
    private ExpandableTextView descriptionView;
    private EncryptedPreferences prefs;
    private UserLogin userLogin;
    private LinearLayout loaderLayout;
    private LinearLayout episodeLoader;
    private ContentSvod selectedContent;
    private ScrollView mainScroll;
    private RootVodSerie serie;
    private RecyclerView seasonList;
    private RecyclerView episodeList;
    private SeasonAdapter seasonAdapter;
    private LinearLayoutManager seasonLayoutManager;
    /**
     * The adapter holds this same list object, so bindSerie fills it in place and then notifies
     * the adapter.
     */
    private List<Seasons> seasons = new ArrayList<>();
    /**
     * Index into seasons. It starts at 0, so the first season is highlighted before any tap.
     * selectSeason reads it to skip a repeat fetch, and onBindViewHolder reads it to pick each
     * label's color.
     */
    private int selectedSeason = 0;
    private SerieAdapter episodeAdapter;
    /**
     * Shared with episodeAdapter; LoadEpisodesTask clears and refills it in place, so the adapter
     * sees new data once notifyDataSetChanged is called.
     */
    private List<ContentSerie> episodes = new ArrayList<>();

    private Button moreButton;

    /**
     * Shared by every instance of this screen because it is static; onCreate resets it before
     * anything is bound or loaded.
     */
    private static Boolean isInitialLoad;

    @Override
    protected void onCreate(Bundle savedA) {
        super.onCreate(savedA);
        setContentView(R.layout.activity_svod_serie_page);
        toolbar = ( Toolbar ) findViewById(R.id.toolbarVodSeriePage);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Série");

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loaderLayout = (LinearLayout) findViewById(R.id.llAvdLoader);
        episodeLoader = (LinearLayout) findViewById(R.id.llAvdLoader2);
        episodeLoader.setVisibility(View.GONE);

        loaderImage = (ImageView) findViewById(R.id.ivLoader);
        coverImage = (ImageView) findViewById(R.id.avspIvCover);
        loaderFlcImage = (ImageView) findViewById(R.id.ivLoaderFlc);
        coverProgress = (ProgressBar) findViewById(R.id.progressImageLoader);
        titleView = (TextView) findViewById(R.id.avdTvVodTitle);
        descriptionView = (ExpandableTextView) findViewById(R.id.avdTvVodSerieDescription);
        moreButton = (Button) findViewById(R.id.button_voir_plus_detail_serie);

        seasonList = (RecyclerView) findViewById(R.id.recycler_view_list_season);
        episodeList = (RecyclerView) findViewById(R.id.rvListEpisode);
        mainScroll = (ScrollView) findViewById(R.id.svAvspMain);

        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectSeason(position);
            }
        };

        // The adapter keeps this first listener, which routes row clicks to selectSeason, even
        // though the local variable is later reused for episode clicks.
        seasonAdapter = new SeasonAdapter(seasons, itemClickListener);
        seasonLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        seasonList.setLayoutManager(seasonLayoutManager);
        seasonList.setAdapter(seasonAdapter);

        // Set before LoadSerieTask starts, so that bindSerie on this screen loads the first
        // season's episodes.
        isInitialLoad = true;

        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openEpisodeDetail(position);
            }
        };

        episodeAdapter = new SerieAdapter(this, episodes, itemClickListener);
        episodeList.setHasFixedSize(true);
        episodeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        episodeList.setAdapter(episodeAdapter);

        Glide.with(this).load( getResources().getDrawable(R.drawable.loading_data) ).into(loaderImage);
        Glide.with(this).load( getResources().getDrawable(R.drawable.loading_data) ).into(loaderFlcImage);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is chosen from the state before toggling: an expanded description is
                // about to collapse, so the button switches to the expand text.
                moreButton.setText(descriptionView.isExpanded() ? R.string.expand : R.string.collapse);
                descriptionView.toggle();
            }
        });

        AppConfig app = new AppConfig();
        prefs = new EncryptedPreferences(this, "PREFS", app.decodeAwesomeKey(), true);
        String jsonUserAccount = prefs.get("PREFS_USER_ACCOUNT");
        // The stored account and the selectedVod extra are both required, because their session id
        // and series id are read below with no null check.
        userLogin = new Gson().fromJson(jsonUserAccount, UserLogin.class);

        String jsonSelectedContent = getIntent().getStringExtra("selectedVod");
        selectedContent = new Gson().fromJson(jsonSelectedContent, ContentSvod.class);

        // Content stays hidden until LoadSerieTask has parsed and bound the series.
        mainScroll.setVisibility(View.GONE);
        loaderLayout.setVisibility(View.VISIBLE);

        // The series id is appended to the path; each task takes the URL as strings[0] and the
        // session id as strings[1].
        new LoadSerieTask().execute(
                "https://media-api.example/mac-api/proxy/series/" + selectedContent.getId(),
                userLogin.getSessionId()
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void openEpisodeDetail(int position) {
        Intent intent = new Intent(SvodSeriePageActivity.this, SvodSerieDetailActivity.class);
        intent.putExtra("selectedVod", new Gson().toJson(episodes.get(position)));
        intent.putExtra("isFromFront", true);
        SvodSerieDetailActivity.seriesJson = new Gson().toJson(episodes);

        startActivity(intent);
    }

    private void selectSeason(int index) {
        // Picking the season already shown returns early, so no second request is made.
        if (selectedSeason == index) {
            return;
        }

        selectedSeason = index;

        // The list is swapped for the loader until LoadEpisodesTask's onPostExecute swaps them
        // back. The index also reads serie.getSeasons(), which has the same order as seasons
        // because bindSerie copied it in order.
        episodeLoader.setVisibility(View.VISIBLE);
        episodeList.setVisibility(View.GONE);

        new LoadEpisodesTask().execute(
                "https://media-api.example/mac-api/proxy/vod?byTags=" + serie.getSeasons()[index].getId(),
                userLogin.getSessionId()
        );
    }

    private void showLoadError(String s) {
        // A null argument falls back to the generic retry text; any other string, such as the
        // offline message, is shown as it stands.
        String message = s != null ? s : getResources().getString(R.string.try_again_error);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.SeasonViewHolder> {

        private List<Seasons> seasons;
        private ItemClickListener listener;
        /**
         * Every label this adapter has bound, kept without duplicates, so that a tap can reset all
         * of them to white before coloring the tapped one orange.
         */
        private List<TextView> dateViews = new ArrayList<>();

        public SeasonAdapter(List<Seasons> seasons, ItemClickListener listener) {
            this.seasons = seasons;
            this.listener = listener;
        }

        public class SeasonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView dateView;
            private ItemClickListener listener;

            public SeasonViewHolder(View view, ItemClickListener listener) {
                super(view);
                dateView = (TextView) view.findViewById(R.id.tvEpgDate);
                this.listener = listener;
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current position, not the one it had when it
                // was bound.
                listener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public void onBindViewHolder(final SeasonViewHolder holder, final int position) {
            holder.dateView.setText("Saison " + seasons.get(position).getTitle());
            if (!dateViews.contains(holder.dateView)) {
                dateViews.add(holder.dateView);
            }
            // A tap on the label itself is handled here and fetches episodes even if that season
            // is already selected. Taps elsewhere in the row go through the holder's listener to
            // selectSeason.
            holder.dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // only the tapped season stays highlighted
                    for (TextView textView: dateViews) {
                        textView.setTextColor(getResources().getColor(R.color.white));
                    }
                    holder.dateView.setTextColor(getResources().getColor(R.color.orange));

                    // position is the one captured when this holder was bound.
                    selectedSeason = position;
                    new LoadEpisodesTask().execute(
                            "https://media-api.example/mac-api/proxy/vod?byTags=" + seasons.get(position).getId(),
                            userLogin.getSessionId().toString()
                    );
                }
            });

            // A recycled label takes the color of the season it now shows; the first season is the
            // selected one until another is chosen.
            holder.dateView.setTextColor(getResources().getColor(position == selectedSeason ? R.color.orange : R.color.white));
        }

        @Override
        public int getItemCount() {
            return seasons.size();
        }

        @Override
        public SeasonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.epg_date_rv_single_row, viewGroup, false);

            return new SeasonViewHolder(itemView, listener);
        }
    }

    private class LoadEpisodesTask extends AsyncTask<String, Void, String> {

        /**
         * Each task instance creates its own client.
         */
        OkHttpClient httpClient = new OkHttpClient();

        @Override
        protected String doInBackground(String... strings) {

            try {
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(strings[0]);

                // The header name comes from a string resource, and its value is the session id
                // passed as strings[1].
                requestBuilder.addHeader(getResources().getString(R.string.aspiro_session_id), strings[1]);

                Request request = requestBuilder.build();
                Response response = httpClient.newCall(request).execute();

                // OkHttp returns a Response for HTTP error statuses as well, so any body is passed
                // on, and the Gson parse in onPostExecute decides whether it is usable.
                return response.body().string();
            } catch (UnknownHostException uhe){
                // offline: hand back the message text as the result
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
                // null tells onPostExecute that the failure was something other than being
                // offline.
                return null;
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A null result means a non-offline failure, and the check string means offline. In
            // both cases the episode loader is hidden, the list keeps its old contents and a message
            // is shown.
            episodeLoader.setVisibility(View.GONE);
            episodeList.setVisibility(View.VISIBLE);
            // The offline case is detected by comparing the result with the message text, ignoring
            // case; a body equal to that text would be handled as offline too.
            if (s != null && !s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                try {
                    ContentSerie[] serieArray = new Gson().fromJson(s, ContentSerie[].class);
                    episodes.clear();

                    for (int i = 0; i < serieArray.length; i++) {
                        // Every episode starts unselected, whatever the parsed JSON said.
                        serieArray[i].setSelected(false);
                        episodes.add(serieArray[i]);
                    }

                    // Ascending natural order of getExternalOrder; for example, episodes with
                    // orders 3, 1, 2 are listed as 1, 2, 3.
                    Collections.sort(episodes, new Comparator<ContentSerie>() {
                        @Override
                        public int compare(ContentSerie lhs, ContentSerie rhs) {
                            return lhs.getExternalOrder().compareTo(rhs.getExternalOrder());
                        }
                    });

                    episodeAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The list may already be cleared or partly refilled when parsing or sorting
                    // throws, so the adapter is still notified before the error toast.
                    episodeAdapter.notifyDataSetChanged();
                    showLoadError(null);
                }

            } else {
                showLoadError(s);
            }
        }
    }

    private class LoadSerieTask extends AsyncTask<String, Void, String> {

        OkHttpClient httpClient = new OkHttpClient();

        @Override
        protected String doInBackground(String... strings) {
            try {
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(strings[0]);
                requestBuilder.addHeader(getResources().getString(R.string.aspiro_session_id), strings[1]);

                Request request = requestBuilder.build();

                Response response = httpClient.newCall(request).execute();
                return response.body().string();
            } catch (UnknownHostException ex) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch(Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && !s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                try {
                    // Only the first element of the returned array is used.
                    RootVodSerie[] series = new Gson().fromJson(s, RootVodSerie[].class);

                    // Content is revealed even for an empty array, in which case cover, title and
                    // seasons stay unbound.
                    loaderLayout.setVisibility(View.GONE);
                    mainScroll.setVisibility(View.VISIBLE);

                    if (series.length > 0) {
                        serie = series[0];
                        bindSerie();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only the loader is hidden; the scroll view stays hidden, so the toast is all
                    // that appears.
                    loaderLayout.setVisibility(View.GONE);
                    showLoadError(null);
                }
            } else {
                loaderLayout.setVisibility(View.GONE);
                showLoadError(s);
            }
        }
    }

    private void bindSerie() {
        // The listener hides the progress bar on both success and failure. Returning false lets
        // Glide go on to set the image or its failure result on coverImage itself.
        Glide.with(this).load(serie.getImages().getAPP_SLSHOW_1())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        coverProgress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        coverProgress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(coverImage);

        titleView.setText(serie.getTitle());
        descriptionView.setText(serie.getDescription());

        try {
            // Seasons are appended in server order. The catch swallows any exception here, so the
            // title and description bound above stay on screen.
            for (int i = 0; i < serie.getSeasons().length; i++) {
                seasons.add(serie.getSeasons()[i]);
            }
        } catch (Exception e) {}

        seasonAdapter.notifyDataSetChanged();

        // the first season's episodes are loaded once, on the first bind
        if (isInitialLoad) {
            isInitialLoad = false;

            if (serie.getSeasons().length > 0) {
                episodeLoader.setVisibility(View.VISIBLE);
                episodeList.setVisibility(View.GONE);

                // Fetches season 0, which matches selectedSeason's starting value, so the
                // highlighted tab and the shown episodes agree.
                new LoadEpisodesTask().execute(
                        "https://media-api.example/mac-api/proxy/vod?byTags=" + serie.getSeasons()[0].getId(),
                        userLogin.getSessionId()
                );
            }
        }
    }
   }
