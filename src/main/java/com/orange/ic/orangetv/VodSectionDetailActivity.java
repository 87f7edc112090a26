/*
 * Shows one VOD section as a grid of titles, loaded from the search endpoint by tag, 18 per page
 * in alphabetical order. The caller sets the static title and sectionUrl before starting it.
 * onCreate derives the tag from sectionUrl, shows the loader and starts SectionLoadTask for the
 * first page. Each response is parsed into Contents and appended to the list shared with
 * FrontVodContentAdapter. The "see more" button asks for the next page with a skip equal to the
 * current count.
 */
package com.orange.ic.orangetv;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orange.ic.orangetv.adapters.FrontVodContentAdapter;
import com.orange.ic.orangetv.datamodel.front_list_vod.Contents;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VodSectionDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ImageView loaderImage;
    private Button seeMoreButton;
    private FrontVodContentAdapter contentAdapter;
    private List<Contents> contents = new ArrayList<>();
    private UserLogin userLogin = null;
    /**
     * True until the first response is handled; that response clears the list, and later pages
     * only append.
     */
    private Boolean firstPage = true;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;

    /**
     * Tag sent as byTags; stays empty when it cannot be taken from sectionUrl.
     */
    private String tags = "";

    /**
     * Set by the launching screen before start; title is optional, and sectionUrl supplies the
     * tag.
     */
    public static String title;
    public static String sectionUrl;
    public static String sectionName;
    public static String contentsJson;

    private EncryptedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_section_detail);

        toolbar = findViewById(R.id.toolbarVodSection);
        setSupportActionBar(toolbar);

        if (title != null){
            getSupportActionBar().setTitle(title);
        }

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //RECUPERATION DE LA SESSION
        AppConfig appConfig = new AppConfig();
        // The session is read from the same stored account as on the other screens.
        prefs = new EncryptedPreferences(VodSectionDetailActivity.this, "PREFS", appConfig.decodeAwesomeKey(), true);
        String user_str = prefs.get("PREFS_USER_ACCOUNT");
        Gson gson = new Gson();
        userLogin = gson.fromJson(user_str, UserLogin.class);

        recyclerView = findViewById(R.id.rvVodSectionDetail);
        loaderImage = findViewById(R.id.ivLoaderFlc);
        seeMoreButton = findViewById(R.id.btSeeMore);
        seeMoreButton.setOnClickListener(VodSectionDetailActivity.this);

        Glide.with(VodSectionDetailActivity.this).load(getResources().getDrawable(R.drawable.loading_data)).into(loaderImage);

        recyclerView.setNestedScrollingEnabled(false);

        loadingLayout = findViewById(R.id.llAvdLoader);
        contentLayout = findViewById(R.id.llVodSectionList);

        RecyclerView.LayoutManager layoutManager;

        // Four columns on tablets, two on phones.
        if (com.blankj.utilcode.util.DeviceUtils.isTablet()){
            layoutManager = new GridLayoutManager(VodSectionDetailActivity.this, 4);
        }else {
            layoutManager = new GridLayoutManager(VodSectionDetailActivity.this, 2);
        }

        contentAdapter = new FrontVodContentAdapter(VodSectionDetailActivity.this, contents);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(contentAdapter);

        // the tag is the last path segment of the section url
        try {
            // String.split drops trailing empty strings, so both "a/b/films" and "a/b/films/" give
            // "films"; a null sectionUrl throws, and the catch leaves tags empty.
            String[] sec = sectionUrl.split("/");
            tags = sec[sec.length - 1];
        }catch (Exception ex){

        }


        // skip is contents.size(), which is 0 here, so this requests the first page.
        String url = "https://tv.example/mac-api/proxy/search?byTags="+tags+"&limit=18&sort=az&skip="+contents.size();


        // The loader stays visible until a response arrives, or the request fails.
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);


        VodSectionDetailActivity.SectionLoadTask sectionLoadTask = new VodSectionDetailActivity.SectionLoadTask();
        sectionLoadTask.execute(url, userLogin.getSessionId().toString());
    }


    /**
     * Loads one page; doInBackground returns the body, the no-internet message text, or null on
     * other errors.
     */
    private class SectionLoadTask extends AsyncTask<String, Void, String> {

        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... params) {
                // 0 = url
                // 1 = session token
                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);
                Request request = builder.build();

                String result = "";

                try {
                    Response response = client.newCall(request).execute();
                    result = response.body().string();

                } catch (UnknownHostException e) {
                    // The message text is returned as a marker that onPostExecute compares
                    // against.
                    return getResources().getString(R.string.check_internet_message_info);
                } catch (Exception e) {
                    // Error
                    e.printStackTrace();
                    result = null;
                }

                return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Contents[] contentsNew = null;

            try {

                // A null result makes this call throw; the NullPointerException catch below then
                // shows the failure state.
                if(result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    Toast.makeText(VodSectionDetailActivity.this, result, Toast.LENGTH_LONG).show();
                    showLoadFailed();
                    return;
                }

                if (firstPage){
                    contents.clear();
                    firstPage = false;
                }
            }
            catch (NullPointerException npe)
            {
                showLoadFailed();
                return;
            }

            try {
                // A body that is not a JSON array of contents throws here; the catch hides the
                // loader and continues with no new items.
                contentsNew = new Gson().fromJson(result, Contents[].class);
            }
            catch (Exception err)
            {
                try{
                    loadingLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    err.printStackTrace();
                    contentsNew = null;
                }catch (NullPointerException e){
                    return;
                }
            }

            try{
                if (contentsNew != null
                        && contentsNew.length > 0) {

                    // Appended in order so that contents.size() becomes the skip for the next
                    // request.
                    for (int i = 0; i < contentsNew.length; i++){
                        contents.add(contentsNew[i]);
                    }

                    // a full page of 18 means more items may follow
                    if (contentsNew.length == 18){
                        seeMoreButton.setVisibility(View.VISIBLE);
                        seeMoreButton.setEnabled(true);
                        seeMoreButton.setText(getResources().getString(R.string.see_more));
                    }else {
                        seeMoreButton.setVisibility(View.GONE);
                    }

                    contentAdapter.notifyDataSetChanged();

                    loadingLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }else {
                    // Empty or unparsable page: the list is kept and the button hidden, ending
                    // paging.
                    seeMoreButton.setText(getResources().getString(R.string.see_more));
                    seeMoreButton.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }catch (NullPointerException npe){

            }
        }
    }

    /**
     * Reveals the list and re-enables the button; contents is unchanged, so a tap retries the same
     * skip.
     */
    private void showLoadFailed() {
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        seeMoreButton.setEnabled(true);
        seeMoreButton.setText(getResources().getString(R.string.see_more));
        seeMoreButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {

        if (view == seeMoreButton){

            // Disabled while a page loads so a second tap cannot request the same skip offset
            // twice. It is enabled again when a full page of 18 arrives or the request fails.
            seeMoreButton.setEnabled(false);
            seeMoreButton.setText("Chargement en cours...");

            // e.g. after one full page, skip=18 asks for items 19 to 36.
            String url = "https://tv.example/mac-api/proxy/search?byTags="+tags+"&limit=18&sort=az&skip="+contents.size();

            SectionLoadTask sectionLoadTask = new SectionLoadTask();
            sectionLoadTask.execute(url, userLogin.getSessionId().toString());

        }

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
