/*
 * Fetches the subscription-video provider tags from the backend and lists them vertically. It also
 * loads the univers categories kept in encrypted preferences, which rows read through
 * getCategories(). onCreate reads the session and the categories, shows the loader with the list
 * hidden, and starts ProvidersLoadTask. The task's onPostExecute refills the providers list the
 * adapter was built over and swaps the loader for the list. The categories are filled before the
 * adapter is created, so any lookup made while binding rows already sees them.
 */
package com.orange.ic.orangetv;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orange.ic.orangetv.adapters.ContentProviderAdapter;
import com.orange.ic.orangetv.data.UniversCategorie;
import com.orange.ic.orangetv.datamodel.svod.Tags;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lists the SVOD content providers (tags of the provider family). Each provider opens
 * SvodMainActivity through ContentProviderAdapter, which looks its univers up in getCategories().
 */
public class SvodFirstActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private ContentProviderAdapter providerAdapter;
    /**
     * The adapter is built over this object, so the task clears and refills it instead of
     * replacing it.
     */
    private List<Tags> providers = new ArrayList<>();
    /**
     * Filled once in onCreate and returned as is by getCategories(), so callers share this list.
     */
    private List<UniversCategorie> categories = new ArrayList<>();
    private UserLogin userLogin = null;
    private EncryptedPreferences prefs;

    /**
     * The univers categories stored by MainActivity (PREFS_CATEGORIE_UNIVERS); empty when none
     * were stored.
     */
    public List<UniversCategorie> getCategories() {
        return categories;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_svod_first);

        toolbar = findViewById(R.id.toolbarSvodFirst);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Vidéo par abonnement");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppConfig appConfig = new AppConfig();
        prefs = new EncryptedPreferences(SvodFirstActivity.this, "PREFS", appConfig.decodeAwesomeKey(), true);
        // Only the session id of this account is used, as the request header.
        userLogin = new Gson().fromJson(prefs.get("PREFS_USER_ACCOUNT"), UserLogin.class);

        String universCategorieListe = prefs.get("PREFS_CATEGORIE_UNIVERS");
        // A missing key leaves categories empty; a stored JSON null also parses to null and is
        // skipped.
        if (universCategorieListe != null) {
            Type type = new TypeToken<List<UniversCategorie>>(){}.getType();
            List<UniversCategorie> universCategorieListSub = new Gson().fromJson(universCategorieListe, type);
            if (universCategorieListSub != null) {
                categories.addAll(universCategorieListSub);
            }
        }

        loadingLayout = findViewById(R.id.llAvdLoader);
        recyclerView = findViewById(R.id.rvSvodContentProvider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        providerAdapter = new ContentProviderAdapter(SvodFirstActivity.this, providers);
        recyclerView.setAdapter(providerAdapter);

        // The loader stays visible and the list hidden until a body is parsed successfully.
        loadingLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        new ProvidersLoadTask().execute("https://tv-api.example/mac-api/proxy/tag?byFamilyLink=svod",
                userLogin.getSessionId());
    }

    /**
     * Fetches the provider tags with the session header and refills providers.
     */
    private class ProvidersLoadTask extends AsyncTask<String, Void, String> {

        OkHttpClient client = new OkHttpClient();

        /**
         * Runs off the main thread and returns the body text, the connectivity message for an
         * unresolved host, or null for any other failure.
         */
        @Override
        protected String doInBackground(String... params) {
            // 0 = url
            // 1 = session token
            Request.Builder builder = new Request.Builder();
            builder.url(params[0]);
            builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);
            Request request = builder.build();

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (UnknownHostException e) {
                // This resource text is checked in onPostExecute to tell a lookup failure from a
                // real body.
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
                // On a general failure the loader goes away and a toast explains; the list stays
                // hidden, so the screen is blank apart from the toast.
                if (result == null) {
                    loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(SvodFirstActivity.this, "Impossible de charger les fournisseurs.", Toast.LENGTH_LONG).show();
                    return;
                }
                // With no connection nothing changes: the loader stays on screen and no message is
                // shown.
                if (result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    return;
                }

                // The body must be a JSON array of tags. Anything else throws, the catch below
                // swallows it, and the loader remains.
                Tags[] tags = new Gson().fromJson(result, Tags[].class);
                providers.clear();
                for (int i = 0; i < tags.length; i++) {
                    providers.add(tags[i]);
                }
                // Notification comes after the in-place refill so the adapter redraws from the new
                // contents.
                providerAdapter.notifyDataSetChanged();

                loadingLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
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
