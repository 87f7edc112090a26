/*
 * Shows one VOD series. onCreate reads the logged-in user and the selected item from the intent,
 * hides the page behind a loader and starts SerieLoadTask. Once the series JSON parses, bindSerie
 * fills the cover, title, description and season strip, and the first time it also starts
 * EpisodesLoadTask for the first season. Choosing another season, by its row or its label, reloads
 * the shared episodes list, which is sorted and shown in a horizontal strip. Tapping an episode
 * opens VodSerieDetailActivity with that episode and the whole list as JSON, and every request
 * sends the stored session id as a header.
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
import com.orange.ic.orangetv.adapters.PricedSerieAdapter;
import com.orange.ic.orangetv.datamodel.front_list_vod.Contents;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.datamodel.vod_series.root.RootVodSerie;
import com.orange.ic.orangetv.datamodel.vod_series.serie.Seasons;
import com.orange.ic.orangetv.datamodel.vod_series.serie.ContentSerie;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;
import com.orange.ic.orangetv.callback.ItemClickListener;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VodSeriePageActivity extends AppCompatActivity {

    private EncryptedPreferences prefs;
    private Toolbar toolbar;
    private LinearLayout loader, episodeLoader;
    private ImageView loaderImage, coverImage, loaderFlcImage;
    private TextView titleText;
    private ExpandableTextView descriptionText;
    private Button moreButton;
    private RecyclerView seasonsRecycler, episodesRecycler;
    private SeasonAdapter seasonAdapter;
    private LinearLayoutManager seasonLayoutManager;
    private UserLogin userLogin;
    private ProgressBar imageLoader;
    private ScrollView mainScroll;
    private Contents content;
    /**
     * Set by SerieLoadTask from the first element of the response array and null until that
     * happens; bindSerie and selectSeason read it.
     */
    private RootVodSerie serie;
    /**
     * Filled by bindSerie and read by SeasonAdapter, which holds this same list object. Its order
     * matches serie.getSeasons(), so an index into one points at the same season in the other.
     */
    private List<Seasons> seasons = new ArrayList<>();
    private PricedSerieAdapter episodeAdapter;
    /**
     * Shared with PricedSerieAdapter and refilled in place by EpisodesLoadTask; the positions
     * passed to openEpisodeDetail index this list in its sorted order.
     */
    private List<ContentSerie> episodes = new ArrayList<>();
    /**
     * Index of the season whose episodes are shown or loading. It starts at 0 because bindSerie
     * loads the first season itself, and onBindViewHolder uses it to paint that label orange.
     */
    private int selectedSeason = 0;
    // One-shot flag: load the first season's episodes
    private static Boolean isFirstLoad = false;

    /**
     * Passes the tapped episode to the detail screen as JSON in the selectedVod extra, and the
     * whole current list through the static VodSerieDetailActivity.seriesJson field, set before
     * startActivity so it is in place when the new screen starts. position comes from the episode
     * adapter, which shows this same list.
     */
    private void openEpisodeDetail(int position) {
        Intent myItemDetailIntent = new Intent(VodSeriePageActivity.this, VodSerieDetailActivity.class);
        myItemDetailIntent.putExtra("selectedVod", new Gson().toJson(episodes.get(position)));
        myItemDetailIntent.putExtra("isFromFront", true);
        VodSerieDetailActivity.seriesJson = new Gson().toJson(episodes);
        startActivity(myItemDetailIntent);
    }

    /**
     * Adapter for the horizontal season strip; it reads the list handed to it at construction, so
     * items added to that list appear after notifyDataSetChanged.
     */
    public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.SeasonViewHolder> {

        private List<Seasons> seasons;
        /**
         * Every label ever bound, kept so that a label tap can reset all of them to white before
         * painting the tapped one orange; the contains check keeps a recycled label in the list
         * only once.
         */
        private List<TextView> seasonViews = new ArrayList<>();
        private ItemClickListener itemListener;

        public SeasonAdapter(List<Seasons> seasons, ItemClickListener itemListener) {
            this.seasons = seasons;
            this.itemListener = itemListener;
        }


        @Override
        public void onBindViewHolder(final SeasonViewHolder holder, final int position) {
            // The label is "Saison " followed by the season title, so a title of "2" shows as
            // Saison 2.
            final String s = seasons.get(position).getTitle();
            holder.dateView.setText("Saison " + s);
            if (!seasonViews.contains(holder.dateView)) seasonViews.add(holder.dateView);
            // A tap on dateView is handled here and loads that season's episodes directly, recording
            // it in selectedSeason without showing the episode loader. A tap elsewhere on the row
            // reaches SeasonViewHolder.onClick and selectSeason.
            holder.dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (TextView text : seasonViews)
                        text.setTextColor(getResources().getColor(R.color.white));
                    holder.dateView.setTextColor(getResources().getColor(R.color.orange));
                    selectedSeason = position;
                    new VodSeriePageActivity.EpisodesLoadTask().execute("https://tvapps.example/mac-api/proxy/vod?byTags=" + seasons.get(position).getId(), userLogin.getSessionId().toString());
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

        public class SeasonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView dateView;
            private ItemClickListener itemListener;

            public SeasonViewHolder(View itemView, ItemClickListener iL) {
                super(itemView);
                dateView = (TextView) itemView.findViewById(R.id.tvEpgDate);
                this.itemListener = iL;
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Reports getAdapterPosition at tap time rather than the position from binding,
                // and the activity's listener passes it on to selectSeason.
                itemListener.onItemClick(view, getAdapterPosition());
            }
        }

        /**
         * Each row inflates the EPG date row layout and gets the adapter's listener for whole-row
         * taps.
         */
        @Override
        public SeasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.epg_date_rv_single_row, parent, false);
            return new SeasonViewHolder(view, this.itemListener);
        }
    }


    /**
     * The order matters: both adapters are attached to empty lists before any task starts, and
     * isFirstLoad is set before SerieLoadTask runs so that bindSerie starts the first season's
     * load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_serie_page);

        toolbar = (Toolbar) findViewById(R.id.toolbarVodSeriePage);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("S\u00e9rie");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loader = (LinearLayout) findViewById(R.id.llAvdLoader);
        episodeLoader = (LinearLayout) findViewById(R.id.llAvdLoader2);
        episodeLoader.setVisibility(View.GONE);
        loaderImage = (ImageView) findViewById(R.id.ivLoader);
        coverImage = (ImageView) findViewById(R.id.avspIvCover);
        loaderFlcImage = (ImageView) findViewById(R.id.ivLoaderFlc);
        imageLoader = (ProgressBar) findViewById(R.id.progressImageLoader);
        titleText = (TextView) findViewById(R.id.avdTvVodTitle);
        descriptionText = (ExpandableTextView) findViewById(R.id.avdTvVodSerieDescription);
        moreButton = (Button) findViewById(R.id.button_voir_plus_detail_serie);
        seasonsRecycler = (RecyclerView) findViewById(R.id.recycler_view_list_season);
        episodesRecycler = (RecyclerView) findViewById(R.id.rvListEpisode);
        mainScroll = (ScrollView) findViewById(R.id.svAvspMain);
        ItemClickListener seasonListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectSeason(position);
            }
        };
        seasonAdapter = new VodSeriePageActivity.SeasonAdapter(seasons, seasonListener);
        seasonLayoutManager = new LinearLayoutManager(VodSeriePageActivity.this, LinearLayoutManager.HORIZONTAL, false);
        seasonsRecycler.setLayoutManager(seasonLayoutManager);
        seasonsRecycler.setAdapter(seasonAdapter);
        // isFirstLoad is static, so every instance of this activity shares it; each onCreate sets
        // it again, and bindSerie clears it once it has started the first season's load.
        isFirstLoad = true;

        ItemClickListener episodeListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openEpisodeDetail(position);
            }
        };
        // The adapter keeps the activity's episodes list, so EpisodesLoadTask only refills that
        // list and calls notifyDataSetChanged.
        episodeAdapter = new PricedSerieAdapter(VodSeriePageActivity.this, episodes, episodeListener);
        episodesRecycler.setHasFixedSize(true);
        episodesRecycler.setLayoutManager(new LinearLayoutManager(VodSeriePageActivity.this, LinearLayoutManager.HORIZONTAL, false));
        episodesRecycler.setAdapter(episodeAdapter);
        Glide.with(this).load(getResources().getDrawable(R.drawable.loading_data)).into(loaderImage);
        Glide.with(this).load(getResources().getDrawable(R.drawable.loading_data)).into(loaderFlcImage);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is chosen from the state before toggling. While expanded, the text is
                // about to collapse, so the button goes back to the expand label, and the other
                // way round.
                moreButton.setText(descriptionText.isExpanded() ? R.string.expand :
                        R.string.collapse);
                descriptionText.toggle();
            }
        });
        AppConfig config = new AppConfig();
        // The account JSON stored under PREFS_USER_ACCOUNT is read through EncryptedPreferences
        // and parsed into userLogin, whose session id every request below sends.
        prefs = new EncryptedPreferences(VodSeriePageActivity.this, "PREFS", config.decodeAwesomeKey(), true);
        String json = prefs.get("PREFS_USER_ACCOUNT");
        userLogin = new Gson().fromJson(json, UserLogin.class);
        String selectedVod = getIntent().getStringExtra("selectedVod");
        // selectedVod is the JSON of the item picked on the previous screen; only its id is used
        // here.
        content = new Gson().fromJson(selectedVod, Contents.class);
        mainScroll.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        // The URL is the series endpoint plus the content id, so id 42 gives .../proxy/series/42.
        new SerieLoadTask().execute("https://tvapps.example/mac-api/proxy/series/" + content.getId(), userLogin.getSessionId());
    }

    /**
     * Row-tap path for seasons. Tapping the season already selected does nothing, and that
     * includes the first season right after loading, since selectedSeason starts at 0. Otherwise
     * the episode strip is swapped for its loader until EpisodesLoadTask answers. For example,
     * with season 0 shown, tapping row 2 sets selectedSeason to 2 and requests byTags with the id
     * of serie.getSeasons()[2].
     */
    private void selectSeason(int position) {
        if (selectedSeason == position) return;
        selectedSeason = position;
        episodeLoader.setVisibility(View.VISIBLE);
        episodesRecycler.setVisibility(View.GONE);
        String url = "https://tvapps.example/mac-api/proxy/vod?byTags=" + serie.getSeasons()[position].getId();
        new EpisodesLoadTask().execute(url, userLogin.getSessionId());
    }

    /**
     * Fills the page from serie, so it runs only after SerieLoadTask has set it.
     */
    private void bindSerie() {
        // The spinner over the cover is hidden whether the image loads or fails; returning false
        // leaves Glide to handle the target as usual.
        Glide.with(VodSeriePageActivity.this).load(serie.getImages().getAPP_SLSHOW_1()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imageLoader.setVisibility(View.GONE);
                return false;
            }
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                imageLoader.setVisibility(View.GONE);
                return false;
            }
        }).into(coverImage);
        titleText.setText(serie.getTitle());
        descriptionText.setText(serie.getDescription());
        // Seasons are appended in server order, and the strip sees them only after the
        // notifyDataSetChanged below.
        try {
            for (int i = 0; i < serie.getSeasons().length; i++)
                seasons.add(serie.getSeasons()[i]);
        } catch (Exception e) {
        }
        seasonAdapter.notifyDataSetChanged();
        // Only the first bind after onCreate loads episodes itself, for index 0, which matches the
        // starting selectedSeason. A series with no seasons leaves the episode strip empty and its
        // loader hidden.
        if (isFirstLoad) {
            isFirstLoad = false;
            if (serie.getSeasons().length > 0) {
                episodeLoader.setVisibility(View.VISIBLE);
                episodesRecycler.setVisibility(View.GONE);
                new EpisodesLoadTask().execute("https://tvapps.example/mac-api/proxy/vod?byTags=" + serie.getSeasons()[0].getId(), userLogin.getSessionId());
            }
        }
    }

    // Loads the serie description; params are the URL and the session id
    private class SerieLoadTask extends AsyncTask<String, Void, String> {

        /**
         * Each task instance builds its own client and uses it for one request.
         */
        OkHttpClient client = new OkHttpClient();

        /**
         * Returns the response body, the localized no-connection message when the host cannot be
         * resolved, or null on any other failure. OkHttp's execute does not throw for HTTP error
         * statuses, so an error body is returned like a normal one and left to the parser.
         */
        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);
                // The header name comes from a string resource, and its value is the session id
                // passed as params[1].
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);
                Request request = builder.build();
                Response response1 = client.newCall(request).execute();
                response = response1.body().string();
            } catch (UnknownHostException use) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The no-connection case is recognized by comparing with the same resource string,
            // ignoring case.
            if (s != null && !s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                try {
                    RootVodSerie[] roots = new Gson().fromJson(s, RootVodSerie[].class);
                    // The page is revealed only after the JSON parses. On null or a parse
                    // failure the full-screen loader stays up.
                    loader.setVisibility(View.GONE);
                    mainScroll.setVisibility(View.VISIBLE);
                    // Only the first element of the array is used; an empty array shows the page
                    // with no series bound.
                    if (roots.length > 0) {
                        serie = roots[0];
                        bindSerie();
                    }
                } catch (Exception e) {
                }
            } else if (s != null) {
                // With no connection, the loader is removed and the message is shown as a toast,
                // but the scroll view stays hidden.
                loader.setVisibility(View.GONE);
                Toast.makeText(VodSeriePageActivity.this, s, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    // Loads the episodes of a season; params are the URL and the session id
    private class EpisodesLoadTask extends AsyncTask<String, Void, String> {

        OkHttpClient client = new OkHttpClient();

        /**
         * Same request and result rules as SerieLoadTask.doInBackground, with params[0] being one
         * season's byTags URL.
         */
        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);
                Request request = builder.build();
                Response response1 = client.newCall(request).execute();
                response = response1.body().string();
            } catch (UnknownHostException use) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && !s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                // The loader is hidden before parsing. A body that fails to parse leaves the list
                // empty; an episode without an order leaves the season unsorted.
                episodeLoader.setVisibility(View.GONE);
                episodesRecycler.setVisibility(View.VISIBLE);
                try {
                    // Clearing first makes each response replace the previous season's episodes.
                    // Each load task runs on its own, so the list ends up holding the response
                    // handled last.
                    episodes.clear();
                    ContentSerie[] roots = new Gson().fromJson(s, ContentSerie[].class);
                        for (int i = 0; i < roots.length; i++) {
                            // Every episode starts unselected before it reaches the adapter.
                            roots[i].setSelected(false);
                            episodes.add(roots[i]);
                        }
                        // Episodes are sorted by getExternalOrder in ascending order, so orders 3,
                        // 1, 2 become 1, 2, 3, and list positions follow that order when
                        // openEpisodeDetail looks them up.
                        Collections.sort(episodes, new Comparator<ContentSerie>() {
                            @Override
                            public int compare(ContentSerie o1, ContentSerie o2) {
                                return o1.getExternalOrder().compareTo(o2.getExternalOrder());
                            }
                        });
                        episodeAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    episodeAdapter.notifyDataSetChanged();
                }
            } else if (s != null) {
                // Unlike the series task, a no-connection result here restores the episode strip
                // before showing the toast.
                episodeLoader.setVisibility(View.GONE);
                episodesRecycler.setVisibility(View.VISIBLE);
                Toast.makeText(VodSeriePageActivity.this, s, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * The Up arrow calls onBackPressed and then finish to close this screen, and returns true to
     * mark the item as handled; any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
