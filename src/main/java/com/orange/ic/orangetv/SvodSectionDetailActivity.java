/*
 * Shows the items of one subscription-video section in a two- or four-column grid. The grid is
 * seeded from JSON that the opening screen left in static fields and is extended page by page from
 * the search endpoint. onCreate derives the tag from sectionUri and shows the seeded items at
 * once. With no seeded items, it shows the loader and asks for the first page. Each page request
 * uses contents.size() as its offset, so pages have to be appended in the order they were asked
 * for. The static fields are read only in onCreate and have to be set before the activity starts.
 */
package com.orange.ic.orangetv;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.DeviceUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orange.ic.orangetv.adapters.SvodContentAdapter;
import com.orange.ic.orangetv.datamodel.list_svod.ContentSvod;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lists one SVOD section in a grid: the contents its row already held, then 18 more per tap on
 * "see more", sorted by title.
 */
public class SvodSectionDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by SvodCategoryAdapter before it starts this screen. selectedOffer and selectedUnivers
     * are handed on to the detail screens by SvodContentAdapter; contentsJson is a JSON array of
     * ContentSvod; the section's tag is the last path segment of sectionUri.
     */
    public static String selectedOffer;
    /**
     * Not read in this class; kept for the adapter as the field comment above states.
     */
    public static String selectedUnivers;
    public static String sectionTitle;
    /**
     * The section's own items; when null or not a JSON array the screen starts empty and fetches
     * the first page instead.
     */
    public static String contentsJson;
    public static String sectionUri;

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ImageView loaderImage;
    private Button seeMoreButton;
    private SvodContentAdapter contentAdapter;
    /**
     * The adapter is built over this object; pages are appended to it, and its size is the next
     * skip offset.
     */
    private List<ContentSvod> contents = new ArrayList<>();
    private UserLogin userLogin = null;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;

    /**
     * Stays empty when sectionUri is null, since the split below then throws and is ignored; the
     * query then has an empty byTags value.
     */
    private String tags = "";

    private EncryptedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_svod_section_detail);

        toolbar = findViewById(R.id.toolbarVodSection);
        setSupportActionBar(toolbar);

        // Without a title the toolbar keeps its default label.
        if (sectionTitle != null){
            getSupportActionBar().setTitle(sectionTitle);
        }

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //RECUPERATION DE LA SESSION
        AppConfig appConfig = new AppConfig();
        prefs = new EncryptedPreferences(SvodSectionDetailActivity.this, "PREFS", appConfig.decodeAwesomeKey(), true);
        userLogin = new Gson().fromJson(prefs.get("PREFS_USER_ACCOUNT"), UserLogin.class);

        recyclerView = findViewById(R.id.rvVodSectionDetail);
        loaderImage = findViewById(R.id.ivLoaderFlc);
        seeMoreButton = findViewById(R.id.btSeeMore);
        seeMoreButton.setOnClickListener(SvodSectionDetailActivity.this);

        // Glide plays the loading drawable in the loader image while the first page is fetched.
        Glide.with(SvodSectionDetailActivity.this).load(getResources().getDrawable(R.drawable.loading_data)).into(loaderImage);

        recyclerView.setNestedScrollingEnabled(false);

        loadingLayout = findViewById(R.id.llAvdLoader);
        contentLayout = findViewById(R.id.llVodSectionList);

        RecyclerView.LayoutManager layoutManager;

        // Same column rule as the other grids: four on a tablet, two otherwise.
        if (DeviceUtils.isTablet()){
            layoutManager = new GridLayoutManager(SvodSectionDetailActivity.this, 4);
        }else {
            layoutManager = new GridLayoutManager(SvodSectionDetailActivity.this, 2);
        }

        contentAdapter = new SvodContentAdapter(SvodSectionDetailActivity.this, contents);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(contentAdapter);

        // the tag is the last path segment of the section uri
        try {
            // For example "x/y/films" gives "films"; a trailing slash, as in "x/y/", yields "y"
            // because split drops trailing empty strings.
            String[] sec = sectionUri.split("/");
            tags = sec[sec.length - 1];
        }catch (Exception ex){

        }

        // The row's own contents are shown at once; "see more" asks for what follows them.
        try {
            // A null contentsJson parses to null and the loop throws; the exception is swallowed
            // and contents stays empty.
            ContentSvod[] rowContents = new Gson().fromJson(contentsJson, ContentSvod[].class);
            for (int i = 0; i < rowContents.length; i++){
                contents.add(rowContents[i]);
            }
        }catch (Exception ex){

        }

        if (contents.size() > 0){
            contentAdapter.notifyDataSetChanged();
            // Seeded items always offer "see more", even when fewer than a full page were seeded.
            seeMoreButton.setText(getResources().getString(R.string.see_more));
            seeMoreButton.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }else {
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            // The loader shows until the first page answers; onPostExecute then swaps it for the
            // list.
            loadNextPage();
        }
    }

    /**
     * skip equals the number of items already shown.
     */
    private void loadNextPage() {
        // With 18 seeded items, skip is 18; after one full page it becomes 36. The tag is
        // concatenated into the query without encoding.
        String url = "https://tv.example/mac-api/proxy/search?byTags="+tags+"&limit=18&sort=az&skip="+contents.size();
        new SectionLoadTask().execute(url, userLogin.getSessionId());
    }

    /**
     * Fetches one page of a section and appends it to contents.
     */
    private class SectionLoadTask extends AsyncTask<String, Void, String> {

        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... params) {
            // 0 = url
            // 1 = session token
            Request.Builder builder = new Request.Builder();
            builder.url(params[0]);
            // The session id goes in a header whose name comes from resources.
            builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);
            Request request = builder.build();

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (UnknownHostException e) {
                // This resource text lets onPostExecute tell a lookup failure from a real body.
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Stays null on any failure, which the checks below treat as no more items.
            ContentSvod[] contentsNew = null;

            try {
                // A null result throws here and is caught. contentsNew is still null, so the
                // loader hides and the button disappears.
                if(result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    loadingLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    seeMoreButton.setVisibility(View.VISIBLE);
                    seeMoreButton.setEnabled(true);
                    // Nothing was appended, so a retry sends the same skip offset as the failed
                    // request.
                    seeMoreButton.setText(getResources().getString(R.string.see_more));
                    return;
                }
                contentsNew = new Gson().fromJson(result, ContentSvod[].class);
            }
            catch (Exception err)
            {
                err.printStackTrace();
            }

            // Reached on success and on parse failure, so the loader is never left up past this
            // point.
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            // New items go after the existing ones, keeping contents.size() equal to the next
            // offset.
            if (contentsNew != null && contentsNew.length > 0) {
                for (int i = 0; i < contentsNew.length; i++){
                    contents.add(contentsNew[i]);
                }
                contentAdapter.notifyDataSetChanged();
            }

            // a full page of 18 means more items may follow
            if (contentsNew != null && contentsNew.length == 18){
                seeMoreButton.setVisibility(View.VISIBLE);
                seeMoreButton.setEnabled(true);
                seeMoreButton.setText(getResources().getString(R.string.see_more));
            }else {
                // For example, 7 items hide the button. When a section ends exactly on a full
                // page, the next tap gets 0 items and the button goes away then.
                seeMoreButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {

        // The button is the only view registered with this listener.
        if (view == seeMoreButton){

            // Disabled while a page loads so a second tap cannot request the same skip offset
            // twice.
            seeMoreButton.setEnabled(false);
            // The label is reset to "see more" by onPostExecute when more pages may follow.
            seeMoreButton.setText("Chargement en cours...");
            loadNextPage();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
