/*
 * Loads the user's purchase history over HTTP and shows it as a grid, or an empty panel when the
 * answer holds no item. onCreate reads the stored account, builds the grid and its adapter over
 * the history list, shows the progress dialog and starts HistoryTask. The task's onPostExecute
 * refills that same list and then notifies the adapter. A tap on a cell maps its position back to
 * an entry of history and sends that entry's content as JSON to VodDetailActivity.
 */
package com.orange.ic.orangetv;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.orange.ic.orangetv.adapters.HistoryVodListAdapter;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.front_list_vod.HistoryVodContent;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Grid of the user's VOD purchases, from "Mon compte". Built like FavorisActivity: the list comes
 * from the profile's purchase history, an empty list shows the "go home" panel and a tap opens
 * the title's detail.
 */
public class HistoryVodActivity extends AppCompatActivity {

    private UserLogin currentUser;
    private RecyclerView vodRecyclerView;
    private HistoryVodListAdapter adapter;
    private SweetAlertDialog progressDialog;
    private LinearLayout emptyView;
    /**
     * The same object is handed to the adapter in onCreate, so it is cleared and refilled in place
     * rather than reassigned.
     */
    private List<HistoryVodContent> history = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_vod);

        Toolbar toolbar = findViewById(R.id.toolbarActivityHistoryVod);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Historique");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The account JSON under PREFS_USER_ACCOUNT supplies the session id sent with the request;
        // when the key holds nothing, Gson gives null and starting the request throws.
        EncryptedPreferences prefs = new EncryptedPreferences(this, "PREFS", new AppConfig().decodeAwesomeKey(), true);
        currentUser = new Gson().fromJson(prefs.get("PREFS_USER_ACCOUNT"), UserLogin.class);

        vodRecyclerView = findViewById(R.id.rvAhvListVod);
        emptyView = findViewById(R.id.llAhvEmpty);
        Button goHomeButton = findViewById(R.id.btAhvGoToHomePage);

        // Four columns on a tablet, two otherwise.
        vodRecyclerView.setLayoutManager(new GridLayoutManager(this, com.blankj.utilcode.util.DeviceUtils.isTablet() ? 4 : 2));

        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Chargement en cours");
        progressDialog.setCancelable(false);

        // The empty panel's button only leaves this screen, going back to whatever opened it.
        goHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Positions reported by the adapter index straight into history, which openVodDetail
        // relies on.
        adapter = new HistoryVodListAdapter(this, history, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openVodDetail(position);
            }
        });
        vodRecyclerView.setAdapter(adapter);

        // The dialog stays up until onPostExecute hides it, whatever the outcome of the request.
        progressDialog.show();
        new HistoryTask().execute("https://tvapps.example/mac-api/proxy/userprofile/current/purchase?resolveLinks=true", currentUser.getSessionId().toString());
    }

    private void openVodDetail(int position) {
        // A negative position, or one at or past the list size (for example 5 with five entries),
        // is ignored.
        if (position < 0 || position >= history.size()) return;
        Intent intent = new Intent(this, VodDetailActivity.class);
        // Only the entry's inner content object is serialized; isFromFront=true is sent along with
        // it.
        intent.putExtra("selectedVod", new Gson().toJson(history.get(position).getContent()));
        intent.putExtra("isFromFront", true);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes the URL and then the session id; yields the body text, the connectivity message when
     * the host cannot be resolved, or null on any other failure.
     */
    private class HistoryTask extends AsyncTask<String, Void, String> {

        OkHttpClient httpClient = new OkHttpClient();

        @Override
        protected String doInBackground(String... args) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(args[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), args[1]);
                return httpClient.newCall(builder.build()).execute().body().string();
            } catch (java.net.UnknownHostException e) {
                // This resource text is compared again in onPostExecute to tell a lookup failure
                // from a real body.
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is hidden before any check, so every path below leaves it dismissed.
            progressDialog.hide();
            // On null or no connection the screen keeps its initial layout and shows no message.
            if (result == null || result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                return;
            }
            try {
                // The body must be a JSON array. An empty body parses to null, and the loop below
                // then throws after the list was cleared. The exception is caught at the end
                // without notifying the adapter.
                HistoryVodContent[] all = new Gson().fromJson(result, HistoryVodContent[].class);
                history.clear();
                for (int i = 0; i < all.length; i++) {
                    history.add(all[i]);
                }
                // An empty array hides the grid and shows the panel; the adapter is only notified
                // when there is something to draw.
                if (history.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    vodRecyclerView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    vodRecyclerView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
