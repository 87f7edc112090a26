/*
 * Favorites screen that reads the logged-in account from encrypted preferences and fetches the
 * user's wish list with the session id as a header. The items show in a grid. The adapter is built
 * once over the wishes list, so the background task refreshes the grid by refilling that same list
 * and notifying the adapter. Tapping an item opens its detail screen. An empty result swaps the
 * grid for an empty view whose button goes back.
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
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.orange.ic.orangetv.adapters.WishVodListAdapter;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.front_list_vod.Contents;
import com.orange.ic.orangetv.datamodel.front_list_vod.WishVod;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class FavorisActivity extends AppCompatActivity {


    private Toolbar toolbar;
    private EncryptedPreferences prefs;
    private UserLogin currentUser;

    private RecyclerView vodRecyclerView;
    private WishVodListAdapter adapter;
    private SweetAlertDialog progressDialog;

    private LinearLayout emptyView;

    private ScrollView wishScrollView;

    private Button goHomeButton;

    /**
     * Shared with the adapter by reference. It must be changed in place, not reassigned, for the
     * grid to see new data.
     */
    private List<WishVod> wishes = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favoris);

        toolbar = findViewById(R.id.toolbarActivityFavoris);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Mes favoris");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppConfig config = new AppConfig();

        prefs = new EncryptedPreferences(this, "PREFS", config.decodeAwesomeKey(), true);

        // The account JSON is read from PREFS_USER_ACCOUNT, a different key than the assistance
        // screen uses; its session id authorizes the wish-list request.
        String stCurrentUser = prefs.get("PREFS_USER_ACCOUNT");

        currentUser = new Gson().fromJson(stCurrentUser, UserLogin.class);

        vodRecyclerView = findViewById(R.id.rvAfListVod);

        wishScrollView = findViewById(R.id.svListWish);

        emptyView = findViewById(R.id.llAfEmpty);

        goHomeButton = findViewById(R.id.btFaGoToHomePage);

        RecyclerView.LayoutManager layoutManager;

        // Four columns on tablets and two on phones.
        if (com.blankj.utilcode.util.DeviceUtils.isTablet()) {

            layoutManager = new GridLayoutManager(this, 4);

        } else {

            layoutManager = new GridLayoutManager(this, 2);

        }

        vodRecyclerView.setLayoutManager(layoutManager);

        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Chargement en cours");
        progressDialog.setCancelable(false);

        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                openVodDetail(position);

            }
        };

        goHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goBack();

            }
        });

        adapter = new WishVodListAdapter(wishes, this, itemClickListener);
        vodRecyclerView.setAdapter(adapter);

        // The progress dialog stays up until WishListTask's onPostExecute hides it, whatever the
        // outcome.
        progressDialog.show();
        WishListTask wishListTask = new WishListTask();
        wishListTask.execute("https://tvapps.example/mac-api/proxy/userprofile/current/wish?resolveLink=true", currentUser.getSessionId().toString());


    }

    /**
     * Passes the tapped wish's content to the detail screen as Contents JSON, with isFromFront set
     * to true.
     */
    private void openVodDetail(int position) {
        Intent intent = new Intent(this, VodDetailActivity.class);
        intent.putExtra("selectedVod", new Gson().toJson(wishes.get(position).getContent(), Contents.class));
        intent.putExtra("isFromFront", true);
        startActivity(intent);
    }

    /**
     * Calls the superclass back handling directly, so the screen closes the same way as with the
     * system back key.
     */
    private void goBack() {

        super.onBackPressed();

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

    /**
     * Returns the raw JSON body, or the no-internet string when the host can't be resolved or a
     * NullPointerException occurs. Any other failure returns null.
     */
    private class WishListTask extends AsyncTask<String, Void, String> {

        /**
         * Each task instance creates its own client.
         */
        OkHttpClient httpClient = new OkHttpClient();

        @Override
        protected String doInBackground(String... args) {

            Request.Builder builder = null;

            Request request;

            String stWishList = null;

            try {

                builder = new Request.Builder();
                builder.url(args[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), args[1]);

                request = builder.build();
                stWishList = httpClient.newCall(request).execute().body().string();

            } catch (java.net.UnknownHostException e) {

                return (getResources().getString(R.string.check_internet_message_info));
            } catch (NullPointerException e) {

                return (getResources().getString(R.string.check_internet_message_info));
            } catch (Exception e) {

                e.printStackTrace();

            }

            return stWishList;
        }

        @Override
        protected void onPostExecute(final String result) {

            super.onPostExecute(result);

            progressDialog.hide();

            // Null means an unexpected failure and gets the generic retry message; the no-internet
            // string is recognized by exact, case-insensitive comparison.
            if (result != null) {

                try {

                    // Convert json string to object
                    if (result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {

                        showLoadError(result);

                    } else {


                        try {

                            // The body is a JSON array of wishes. A parse failure is only logged,
                            // leaving the previous list and views as they were.
                            WishVod[] all = new Gson().fromJson(result, WishVod[].class);

                            // Cleared and refilled in place so the adapter's reference stays
                            // valid.
                            wishes.clear();

                            for (int i = 0; i < all.length; i++) {

                                wishes.add(all[i]);

                            }

                            // With no wishes, the empty view replaces the scroll view and the
                            // adapter isn't notified, since the grid is hidden.
                            if (wishes.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                wishScrollView.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                wishScrollView.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {

                            e.printStackTrace();

                        }

                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }

            } else {

                showLoadError(getResources().getString(R.string.try_again_error));

            }

        }

        /**
         * Error dialog with no custom confirm action; the screen stays open behind it.
         */
        private void showLoadError(String message) {
            new SweetAlertDialog(FavorisActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Erreur")
                    .setContentText(message)
                    .show();
        }

    }
}
