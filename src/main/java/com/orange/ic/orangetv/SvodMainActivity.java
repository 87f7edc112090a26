package com.orange.ic.orangetv;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.orange.ic.orangetv.adapters.ActivePassAdapter;
import com.orange.ic.orangetv.datamodel.sva.retour_usage_comsumption.Bucket;
import com.orange.ic.orangetv.datamodel.svod.Tags;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;
import com.orange.ic.orangetv.fragments.FrontSlideshowFragment;
import com.orange.ic.orangetv.fragments.FrontVodListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Home of one SVOD provider: its slideshow and category rows (the two fragments pick the provider
 * through getSvod()), and the user's active SVOD passes with a way to buy one.
 */
public class SvodMainActivity extends AppCompatActivity implements FrontVodListFragment.OnFragmentInteractionListener, FrontSlideshowFragment.OnFragmentInteractionListener {

    /**
     * JSON of the provider's UniversCategorie, set by ContentProviderAdapter before it starts
     * this screen.
     */
    public static String selectedUnivers;

    private Toolbar toolbar;
    private Tags svod;
    private EncryptedPreferences prefs;
    private RecyclerView listPassRecyclerView;
    private ActivePassAdapter passAdapter;
    private List<Bucket> buckets = new ArrayList<>();
    private LinearLayout listPassLayout;
    private LinearLayout noPassLayout;

    public Tags getSvod() {
        return svod;
    }

    public String getSelectedOffer() {
        return getIntent().getStringExtra("selectedOffer");
    }

    public String getSelectedUnivers() {
        return selectedUnivers;
    }

    /**
     * Opens the SVOD pass purchase for this provider; the pass list is refreshed on return.
     */
    public void onPurchaseRequested() {
        Intent intent = new Intent(SvodMainActivity.this, AchatPassSVODActivity.class);
        intent.putExtra("selectedOffer", getSelectedOffer());
        intent.putExtra("SELECTED_UNIVERS", getSelectedUnivers());
        startActivityForResult(intent, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragments of the layout read getSvod() as soon as they are inflated.
        svod = new Gson().fromJson(getIntent().getStringExtra("selectedSvod"), Tags.class);

        setContentView(R.layout.activity_svod_main);

        toolbar = findViewById(R.id.toolbarVodPage);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(svod.getTitle());
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AppConfig appConfig = new AppConfig();
        prefs = new EncryptedPreferences(SvodMainActivity.this, "PREFS", appConfig.decodeAwesomeKey(), true);

        listPassLayout = findViewById(R.id.llShowListPass);
        noPassLayout = findViewById(R.id.llShowBuyPassTVMainPageTVLiveChannel);
        listPassRecyclerView = findViewById(R.id.rvListPassTv);
        listPassRecyclerView.setNestedScrollingEnabled(false);
        listPassRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        passAdapter = new ActivePassAdapter(buckets, this);
        listPassRecyclerView.setAdapter(passAdapter);

        Button buyPassButton = findViewById(R.id.btGoToAchatPassNok);
        buyPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPurchaseRequested();
            }
        });

        updateUserPassView();
    }

    /**
     * Shows the SVOD pass buckets of PREFS_USER_CONSUMPTION (household buckets whose id contains
     * "SVOD", the ones MainPageTVActivity leaves out), or the buy panel when there is none.
     */
    private void updateUserPassView() {
        try {
            Bucket[] bcs = new Gson().fromJson(prefs.get("PREFS_USER_CONSUMPTION"), Bucket[].class);
            buckets.clear();
            for (int i = 0; i < bcs.length; i++) {
                if (bcs[i].getId().contains("household") && bcs[i].getId().contains("SVOD")) {
                    buckets.add(bcs[i]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        passAdapter.notifyDataSetChanged();
        if (buckets.size() != 0) {
            noPassLayout.setVisibility(View.GONE);
            listPassLayout.setVisibility(View.VISIBLE);
        } else {
            noPassLayout.setVisibility(View.VISIBLE);
            listPassLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            updateUserPassView();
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
