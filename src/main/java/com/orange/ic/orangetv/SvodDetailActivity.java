/*
 * Shows the detail page for one subscription video item and lets the user watch it, add it to a
 * wish list, buy it or open a pass purchase. The item arrives as JSON in the launching intent and
 * is parsed into either a ContentSvod or a Contents model; the fromFront flag records which one is
 * active, and the other methods branch on that flag. showContent fills the views and starts two
 * background requests with the stored session id: a stream check and a related-items fetch. The
 * stream-check reply, or a successful purchase reply, drives updateActionButtons, which sets which
 * buttons are visible and reveals the page. Purchase errors that ask for a PIN open a prompt, and
 * the purchase is then retried with the entered code.
 */
package com.orange.ic.orangetv;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.blogc.android.views.ExpandableTextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.orange.ic.orangetv.adapters.CastingUserListAdapter;
import com.orange.ic.orangetv.adapters.SvodContentAdapter;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.ResponseServerErrorCode;
import com.orange.ic.orangetv.datamodel.ServerErrorCode;
import com.orange.ic.orangetv.datamodel.list_svod.ContentSvod;
import com.orange.ic.orangetv.datamodel.front_list_vod.Contents;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.datamodel.vod.CastingUser;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SvodDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    /**
     * Action buttons wired to this activity's onClick; updateActionButtons changes their
     * visibility once the access state is known.
     */
    private Button authButton, trailerButton, wishButton, rentButton, watchButton,
                    cancelRentButton, confirmRentButton;
    private Button expandButton;
    private ExpandableTextView descriptionView;

    private TextView titleText, categoryText, actorsText, directorText, languageText, durationText, priceText,
            genreText, subtitleText, subscribeButton;

    private LinearLayout loaderLayout, passConfirmLayout, suggestionLoaderLayout;
    private RelativeLayout coverWrapper;

    private ScrollView mainScroll;
    private ImageView loaderImage,coverImage;

    private LinearLayout suggestionLayout;

    private CastingUserListAdapter castingAdapter;
    private RecyclerView castingList;
    /**
     * Backing list of CastingUserListAdapter, refilled from the current item's cast in
     * showContent.
     */
    private List<CastingUser> castList = new ArrayList<>();

    /**
     * Backing list of SvodContentAdapter, replaced by RelatedTask; selectSuggestion reads items
     * from it by adapter position.
     */
    private List<ContentSvod> suggestions = new ArrayList<>();
    private SvodContentAdapter suggestionAdapter;

    /**
     * Parsed from the stored account JSON in onCreate; its session id is sent as a header with
     * every request this activity makes.
     */
    private UserLogin userLogin = null;
    /**
     * Encrypted preferences store opened in onCreate; the only key read here is the stored user
     * account.
     */
    private EncryptedPreferences sessionPrefs;

    /**
     * Set only after a purchase reply without an error; onBackPressed then returns RESULT_OK to
     * the caller.
     */
    private Boolean purchased = false;

    /**
     * Current item when fromFront is true; also replaced when a suggestion is picked.
     */
    private ContentSvod svod;
    /**
     * Current item when fromFront is false.
     */
    private Contents contents;

    private ProgressBar coverProgress;

    /**
     * Shared non-cancelable progress dialog, shown before purchase and wish requests and hidden on
     * their results and in updateActionButtons.
     */
    private SweetAlertDialog loadingDialog;

    /**
     * selectedOffer is passed on to the pass purchase screen; lastResponse holds the latest
     * stream-check or purchase reply that updateActionButtons inspects.
     */
    private String selectedOffer, responseCode, lastResponse;
    /**
     * Chooses between the svod and contents models; the intent extra is read into it, but
     * showContent overwrites it from the result of parsing.
     */
    private Boolean fromFront;
    /**
     * PIN appended to purchase URLs; promptPinCode clears it and sets it to what the user types
     * before retrying.
     */
    private String pinCode="1234";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the page in a loading state: views are bound, then the session and intent data
        // are read, and showContent runs last because it needs both the views and userLogin.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_svod_detail);

        toolbar = findViewById(R.id.toolbarVodDetail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(""+"Retour");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        authButton = findViewById(R.id.avdBtAuthentication);
        trailerButton = findViewById(R.id.avdBtBandeAnnonce);
        wishButton = findViewById(R.id.avdBtAddToWish);
        rentButton = findViewById(R.id.avdBtLouer);
        watchButton = findViewById(R.id.avdBtRegarder);
        priceText  = findViewById(R.id.avdTvVodPrice);
        cancelRentButton = findViewById(R.id.avdBtAnnulerLocation);
        confirmRentButton = findViewById(R.id.avdBtConfirmerLocation);
        subscribeButton = findViewById(R.id.avdBtSubscribe);

        passConfirmLayout = findViewById(R.id.llConfirmAchatPass2);
        // The pass confirmation block and the suggestions row start hidden; suggestions appear
        // only after RelatedTask succeeds.
        passConfirmLayout.setVisibility(View.GONE);
        mainScroll = findViewById(R.id.svAvdMain);
        loaderLayout = findViewById(R.id.llAvdLoader);
        suggestionLoaderLayout = findViewById(R.id.llAvdLoader2);
        suggestionLayout = findViewById(R.id.rvSuggestionVod);
        coverWrapper = findViewById(R.id.rlavdIvCoverWrapper);
        suggestionLayout.setVisibility(View.GONE);
        loaderImage = findViewById(R.id.ivLoader);
        coverProgress = findViewById(R.id.progressImageLoader);

        // Animates the loader image while the main scroll view is hidden.
        Glide.with(this).load(getResources().getDrawable(R.drawable.loading_data)).into(loaderImage);

        descriptionView = findViewById(R.id.avdTvVodDescription);
        expandButton = findViewById(R.id.button_voir_plus_detail_vod);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is chosen from the state before toggle(), so an expanded text gets the
                // expand label as it collapses.
                expandButton.setText(descriptionView.isExpanded() ? R.string.expand : R.string.collapse);
                descriptionView.toggle();
            }
        });

        priceText.setVisibility(View.GONE);
        authButton.setOnClickListener(this);
        trailerButton.setOnClickListener(this);
        wishButton.setOnClickListener(this);
        rentButton.setOnClickListener(this);
        watchButton.setOnClickListener(this);
        cancelRentButton.setOnClickListener(this);
        confirmRentButton.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);


        titleText = findViewById(R.id.avdTvVodTitle);
        categoryText = findViewById(R.id.avdTvVodCategorie);
        actorsText = findViewById(R.id.avdTvVodActors);
        directorText = findViewById(R.id.avdTvVodRealisateur);
        languageText = findViewById(R.id.avdTvVodLangue);
        subtitleText = findViewById(R.id.avdTvVodSubtitle);
        durationText = findViewById(R.id.avdTvVodDuration);
        genreText = findViewById(R.id.avdTvVodGenre);
        coverImage = findViewById(R.id.avdIvCover);
        castingList = findViewById(R.id.recycler_view_casting);
        RecyclerView suggestionCategoryView = findViewById(R.id.rvFrontSuggestionCategory);
        // Cast and suggestions both scroll horizontally.
        RecyclerView.LayoutManager castLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        castingList.setLayoutManager(castLayoutManager);
        castingAdapter = new CastingUserListAdapter(castList,this);
        castingList.setAdapter(castingAdapter);

        // Clicks on a suggestion reload this same screen with that item, not a new activity.
        ItemClickListener itemClickListener =  new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectSuggestion(position);
            }
        };
        suggestionAdapter = new SvodContentAdapter(this, suggestions, itemClickListener);
        suggestionCategoryView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        suggestionCategoryView.setAdapter(suggestionAdapter);

        //Getting preferences
        AppConfig config = new AppConfig();
        // The key is produced by AppConfig; the same name and key must be used wherever this
        // account entry is written.
        sessionPrefs = new EncryptedPreferences(this,
                "PREFS", config.decodeAwesomeKey(), true);

        // If no account is stored, userLogin ends up null and the later session id reads in
        // showContent would throw.
        String userAccount = sessionPrefs.get("PREFS_USER_ACCOUNT");
        userLogin = new Gson().fromJson(userAccount, UserLogin.class);

        Intent intent = getIntent();
        String mSvod = intent.getStringExtra("selectedVod");
        selectedOffer = intent.getStringExtra("selectedOffer");
        // Read here but replaced by showContent according to which model the JSON parses into.
        fromFront = intent.getBooleanExtra("isFromFront",false);

        // Created once and reused by every request that shows progress.
        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loadingDialog.setTitleText("Merci de patienter");
        loadingDialog.setCancelable(false);

        // Renders the item passed in by the launching screen.
        showContent(mSvod);

    }

    /**
     * Re-serializes the chosen ContentSvod to JSON so the same showContent path handles both the
     * first item and suggestions; that path then sets fromFront to true when the JSON parses as
     * ContentSvod.
     */
    private void selectSuggestion(int position) {
        svod = suggestions.get(position);
        Gson gso = new Gson();
        String sSvod = gso.toJson(svod);
        showContent(sSvod);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Goes through onBackPressed so the purchase result is set before finishing.
                onBackPressed();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets the page to its loading state, fills every view from the JSON, then starts the stream
     * check, whose reply shows the page, and the related fetch, whose reply fills the suggestions
     * row.
     */
    private void showContent(String svodDetail){
        // Scroll back to the top
        mainScroll.smoothScrollTo(0, 0);

        // Main content stays hidden until updateActionButtons runs after a usable stream-check or
        // purchase reply.
        loaderLayout.setVisibility(View.VISIBLE);
        mainScroll.setVisibility(View.GONE);
        suggestionLoaderLayout.setVisibility(View.VISIBLE);
        suggestionLayout.setVisibility(View.GONE);

        // A parse that succeeds selects the ContentSvod branch; if Gson throws, fromFront becomes
        // false and the JSON is read as Contents instead.
        try {
            svod = new Gson().fromJson(svodDetail, ContentSvod.class);
            fromFront = true;
        } catch (Exception e) {
            fromFront = false;
        }

        // On tablets the cover area is set to 380 dp, converted to pixels by MainActivity.dpToPx.
        if (com.blankj.utilcode.util.DeviceUtils.isTablet()){
            ViewGroup.LayoutParams params = coverWrapper.getLayoutParams();
            params.height = MainActivity.dpToPx(380, this);
            coverWrapper.setLayoutParams(params);
            coverWrapper.requestLayout();
        }

        if (fromFront){
            // Tablets load the SLSHOW_2 image and phones the SLSHOW_3 image; both listener
            // callbacks hide the cover spinner and return false so Glide still handles the result
            // itself.
            Glide.with(this).load(com.blankj.utilcode.util.DeviceUtils.isTablet() ?
                    svod.getImages().getAPP_SLSHOW_2() :
                    svod.getImages().getAPP_SLSHOW_3()).listener(new RequestListener<Drawable>() {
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
            }).into(coverImage);
            titleText.setText(svod.getTitle());
            // Shows the first genre with the release year and first country, as in "Drame (2019,
            // FR)"; an empty genres or countries array throws here, since this line is not inside
            // a try.
            categoryText.setText(svod.getStructuredTags().getGenres()[0].getTitle() + " ("+
                    svod.getMetadata().getReleaseYear() + ", "+ svod.getMetadata().getCountries()[0] +")");

            descriptionView.setText(svod.getDescription());
            actorsText.setText(svod.getMetadata().getCastSearch().getActor());
            directorText.setText(svod.getMetadata().getCastSearch().getDirector());
            languageText.setText(svod.getMetadata().getDubbing()[0]);

            // Any missing pricing option leaves the price empty instead of aborting the page.
            try{
                priceText.setText(svod.getPricingOptions()[0].getPrice()+" FCFA");
            } catch (Exception e) {
                priceText.setText("");
            }

            try{
                // Cleared first so reloading for a suggestion does not add to the previous item's
                // cast; any failure while reading the cast leaves the list as far as it got.
                castList.clear();
                for (int i = 0; i < svod.getMetadata().getCast().getActor().length; i++) {
                    CastingUser cv = new CastingUser();
                    cv.setName(svod.getMetadata().getCast().getActor()[i].getName());
                    castList.add(cv);
                }
                castingAdapter.notifyDataSetChanged();
            } catch (Exception e){

            }


            //Duration
            int durationSeconds = Integer.parseInt(svod.getMetadata().getDuration());
            // Duration arrives as a seconds string, for example "5430": 5430 / 3600 = 1 hour, and
            // 5430 % 3600 = 1830, / 60 = 30 minutes, so the text reads "1h 30min"; leftover
            // seconds are dropped.
            int durationHour = durationSeconds / 3600;
            int durationMinute = (durationSeconds % 3600) / 60;

            durationText.setText(String.format(durationHour+"h "+durationMinute+"min",svod.getMetadata().getDuration()));

            //Check stream link
            new StreamCheckTask().execute("https://vod-backend.example/mac-api/proxy/vod/" +svod.getId()+
                            "/streamCheck",
                    userLogin.getSessionId().toString());

            //Genres
            try{
                // Joins genre titles with ", " and adds the last one without a separator, so
                // ["Drame", "Action"] gives "Drame, Action"; an empty array throws on index nb-1
                // and the genre text is left unchanged.
                int nb = svod.getStructuredTags().getGenres().length;
                String gTxt = "";
                for (int i=0;i<svod.getStructuredTags().getGenres().length - 1; i++){
                    gTxt = gTxt + svod.getStructuredTags().getGenres()[i].getTitle() + ", ";
                }
                gTxt = gTxt+svod.getStructuredTags().getGenres()[nb-1].getTitle();
                genreText.setText(gTxt);
            } catch (Exception e){

            }

            //Get related
            new RelatedTask().execute("https://vod-backend.example/mac-api/proxy/vod/" +svod.getId()+
                            "/related",
                    userLogin.getSessionId());


        } else {
            // Fallback model for JSON that did not parse as ContentSvod; it fills the same views,
            // with subtitles and a free-price case added.
            contents = new Gson().fromJson(svodDetail, Contents.class);

            // Same image choice and spinner handling as the ContentSvod branch.
            Glide.with(this).load(com.blankj.utilcode.util.DeviceUtils.isTablet() ?
                    contents.getImages().getAPP_SLSHOW_2() :
                    contents.getImages().getAPP_SLSHOW_3()).listener(new RequestListener<Drawable>() {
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
            }).into(coverImage);

            // As above, an empty genres or countries array throws here.
            titleText.setText(contents.getTitle());
            categoryText.setText(contents.getStructuredTags().getGenres()[0].getTitle() + " ("+
                    contents.getMetadata().getReleaseYear() + ", "+ contents.getMetadata().getCountries()[0] +")");

            descriptionView.setText(contents.getDescription());

            actorsText.setText(contents.getMetadata().getCastSearch().getActor());
            directorText.setText(contents.getMetadata().getCastSearch().getDirector());
            languageText.setText(contents.getMetadata().getDubbing()[0]);
            // Subtitles may be absent; only a NullPointerException falls back to the no-subtitle
            // text, so an empty array still throws.
            try{
                subtitleText.setText(contents.getMetadata().getSubtitles()[0]);
            } catch ( NullPointerException e){
                subtitleText.setText(R.string.no_subtitle);
            }
            try{
                priceText.setText(contents.getTitle());
                try{
                    // A price of exactly 0 shows the free label; any other price is shown with "
                    // FCFA", and a missing option leaves the text empty.
                    if (contents.getPricingOptions()[0].getPrice() == 0f){
                        priceText.setText(getResources().getString(R.string.free_price));
                    } else {
                        priceText.setText(contents.getPricingOptions()[0].getPrice()+" FCFA");
                    }
                } catch (Exception e) {
                    priceText.setText("");
                }
            } catch (Exception e){
                priceText.setText(contents.getPricingOptions()[0].getPrice()+" FCFA");
            }


            //Duration
            int durationSeconds = Integer.parseInt(contents.getMetadata().getDuration());
            // Same seconds-to-hours-and-minutes split as the ContentSvod branch.
            int durationHour = durationSeconds / 3600;
            int durationMinute = (durationSeconds % 3600) / 60;

            // Unlike the other branch, castList is not cleared before adding here.
            try{
                for (int i = 0; i < contents.getMetadata().getCast().getActor().length; i++) {
                    CastingUser cv = new CastingUser();
                    cv.setName(contents.getMetadata().getCast().getActor()[i].getName());
                    castList.add(cv);
                }
                castingAdapter.notifyDataSetChanged();
            } catch (Exception e){

            }

            //Genres
            try{
                // Same genre join as above.
                int nb = contents.getStructuredTags().getGenres().length;
                String gTxt = "";
                for (int i = 0; i<contents.getStructuredTags().getGenres().length - 1; i++){
                    gTxt = gTxt + contents.getStructuredTags().getGenres()[i].getTitle() + ", ";
                }
                gTxt = gTxt+contents.getStructuredTags().getGenres()[nb-1].getTitle();
                genreText.setText(gTxt);
            } catch (Exception e){

            }

            // Only the concatenated text is used as the format pattern; the duration argument
            // matches no placeholder.
            durationText.setText(String.format(durationHour+"h "+durationMinute+"min", contents.getMetadata().getDuration()));

            //Check stream link
            new StreamCheckTask().execute("https://vod-backend.example/mac-api/proxy/vod/" +contents.getId()+
                            "/streamCheck",
                    userLogin.getSessionId().toString());

            //Get related
            new RelatedTask().execute("https://vod-backend.example/mac-api/proxy/vod/" +contents.getId()+
                            "/related",
                    userLogin.getSessionId());
        }

    }

    @Override
    public void onClick(View v) {
        // Buttons are compared by reference, so only the buttons wired in onCreate reach these
        // branches.
        if (v == trailerButton){
            // Trailer playback passes the serialized item and sets isLive and isFromFront for the
            // player.
            Intent i = new Intent(getBaseContext(), VoPlayerVodActivity.class);
            i.putExtra("urlVideo", "");
            fromFront = true;
            i.putExtra("selectedVod", fromFront ?  new Gson().toJson(svod,ContentSvod.class) : new Gson().toJson(contents,Contents.class));
            i.putExtra("isLive",true);
            i.putExtra("isFromFront",fromFront);
            startActivity(i);
        } else if (v == watchButton) {
            // Full playback always sends the ContentSvod model, with isBandeAnnonce set to false.
            Intent i = new Intent(getBaseContext(), VoPlayerVodActivity.class);
            i.putExtra("urlVideo", "");
            i.putExtra("selectedVod",new Gson().toJson(svod,ContentSvod.class));
            i.putExtra("isBandeAnnonce",false);
            startActivity(i);
        } else if (v == subscribeButton) {
            openPassPurchase();
        } else if (v == confirmRentButton){
            // Purchase URL is built from the active model's id, the id of its first pricing option
            // and the current PIN; a missing pricing option throws before any request is sent.
            String url = "https://vod-backend.example/mac-api/proxy/vod/" +
                    (fromFront? svod.getId() : contents.getId())+
                    "/purchase?selectedPrice=" +(fromFront? svod.getPricingOptions()[0].getId() :contents.getPricingOptions()[0].getId())+
                    "&pin_code=" +
                    pinCode;
            new PurchaseTask().execute(url,userLogin.getSessionId().toString());
        } else if (v == wishButton){
            // Wish request uses the active model's id; its reply only hides the loading dialog.
            String url = "https://vod-backend.example/mac-api/proxy/vod/" +
                    (fromFront? svod.getId() : contents.getId())+
                    "/wish";
            new WishTask().execute(url,userLogin.getSessionId().toString());
        }

    }

    /**
     * Opens the pass purchase screen with the offer received by this activity; request code 200
     * leads back to onActivityResult.
     */
    private void openPassPurchase() {
        Intent intent = new Intent(this, AchatPassSVODActivity.class);
        intent.putExtra("selectedOffer",selectedOffer);
        startActivityForResult(intent,200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result regardless of request or result code, re-checking access and
        // refreshing suggestions so a newly bought pass shows up in the buttons; svod is checked
        // first, so it wins whenever it has been set.
        if (svod != null){
            //Check stream link
            new StreamCheckTask().execute("https://vod-backend.example/mac-api/proxy/vod/" +svod.getId()+
                            "/streamCheck",
                    userLogin.getSessionId().toString());

            //Get related
            new RelatedTask().execute("https://vod-backend.example/mac-api/proxy/vod/" +svod.getId()+
                            "/related",
                    userLogin.getSessionId());

        } else if (contents != null) {
            //Check stream link
            new StreamCheckTask().execute("https://vod-backend.example/mac-api/proxy/vod/" +contents.getId()+
                            "/streamCheck",
                    userLogin.getSessionId().toString());
            //Get related
            new RelatedTask().execute("https://vod-backend.example/mac-api/proxy/vod/" +contents.getId()+
                            "/related",
                    userLogin.getSessionId());

        }

    }

    /**
     * Fetches items related to the current one and replaces the suggestions list with them.
     */
    private class RelatedTask extends AsyncTask<String, Void, String> {
        /**
         * Each task instance creates its own OkHttpClient.
         */
        OkHttpClient client = new OkHttpClient();
        /**
         * strings[0] is the URL and strings[1] the session id, sent under the header name stored
         * in resources.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id),strings[1]);

                Request request = builder.build();

                Response response = client.newCall(request).execute();
                // A missing host returns the offline message text, which onPostExecute compares
                // against; any other failure returns null.
                return response.body().string();

            } catch (java.net.UnknownHostException uhostException){
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{
                // A null reply makes this call throw, and the catch then hides the suggestions
                // loader without showing the list.
                if (!s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))){
                    suggestions.clear();
                    Gson gas2 = new Gson();
                    // The reply must be a JSON array of ContentSvod; anything else throws, and the
                    // catch hides the loader.
                    ContentSvod[] catsList = gas2.fromJson(s,ContentSvod[].class);
                    for (int i =0; i< catsList.length; i++){
                        suggestions.add(catsList[i]);
                    }
                    suggestionLoaderLayout.setVisibility(View.GONE);
                    suggestionLayout.setVisibility(View.VISIBLE);
                    suggestionAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                suggestionLoaderLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Asks the server whether the current item can be played and hands the body to
     * updateActionButtons; the HTTP status is stored in responseCode.
     */
    private class StreamCheckTask extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... strings) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id),strings[1]);

                Request request = builder.build();

                Response response = client.newCall(request).execute();
                responseCode=String.valueOf(response.code());
                return response.body().string();

            } catch (java.net.UnknownHostException uhostException){
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Null or offline replies are dropped, so the page stays in its loading state.
            if (s != null && !s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))){
                lastResponse = s;
                updateActionButtons();
            }

        }

    }

    /**
     * Reads lastResponse in a fixed order: a reply ending in LOGIN, then one ending in
     * PURCHASE_REQUIRED, then one containing status/WATCH or PURCHASE_OK, then one containing
     * status/SUBSCRIBE; any other reply shows both watch and wish. Whatever matches, the loader is
     * hidden and the content shown.
     */
    private void updateActionButtons(){
        // Login and purchase-required states show only the trailer; the wish button visibility is
        // left as it was.
        if (lastResponse.endsWith("LOGIN")){
            trailerButton.setVisibility(View.VISIBLE);
            watchButton.setVisibility(View.GONE);
            subscribeButton.setVisibility(View.GONE);
        } else  if (lastResponse.endsWith("PURCHASE_REQUIRED")){
            trailerButton.setVisibility(View.VISIBLE);
            subscribeButton.setVisibility(View.GONE);
            watchButton.setVisibility(View.GONE);
        } else if (lastResponse.contains("status/WATCH") || lastResponse.contains("PURCHASE_OK")) {
            trailerButton.setVisibility(View.VISIBLE);
            wishButton.setVisibility(View.VISIBLE);
            watchButton.setVisibility(View.VISIBLE);
            subscribeButton.setVisibility(View.GONE);
        }
        else if (lastResponse.contains("status/SUBSCRIBE")) {
            trailerButton.setVisibility(View.VISIBLE);
            wishButton.setVisibility(View.VISIBLE);
            watchButton.setVisibility(View.GONE);
            subscribeButton.setVisibility(View.VISIBLE);

        }
        else {
            // Any unrecognised reply, including a plain purchase success body, is treated as
            // playable.
            trailerButton.setVisibility(View.VISIBLE);
            wishButton.setVisibility(View.VISIBLE);
            passConfirmLayout.setVisibility(View.GONE);
            subscribeButton.setVisibility(View.GONE);
            watchButton.setVisibility(View.VISIBLE);
        }
        // Hidden here too because a successful purchase also ends in this method.
        loadingDialog.hide();
        loaderLayout.setVisibility(View.GONE);
        mainScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the purchase URL with the current pinCode; used after the PIN prompt.
     */
    private void purchaseVod() {
        String url = "https://vod-backend.example/mac-api/proxy/vod/" +
                (fromFront? svod.getId() : contents.getId())+
                "/purchase?selectedPrice=" +(fromFront? svod.getPricingOptions()[0].getId() : contents.getPricingOptions()[0].getId())+
                "&pin_code=" +
                pinCode;
        new PurchaseTask().execute(url,userLogin.getSessionId().toString());
    }

    /**
     * Sends the purchase request while the loading dialog is shown, then either maps a server
     * error to a message or PIN prompt, or records the purchase and refreshes the buttons.
     */
    private class PurchaseTask extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();
        @Override
        protected String doInBackground(String... strings) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id),strings[1]);

                Request request = builder.build();

                Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (java.net.UnknownHostException uhostException){
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{
                if (loadingDialog != null)loadingDialog.hide();
            } catch (Exception e){

            }
            // Null or offline replies only hide the dialog, with no message to the user.
            if (s != null && !s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))){
                // Any body containing "errorType" is treated as an error reply.
                if (s.contains("errorType")){
                    boolean find = false;
                    ServerErrorCode serverErrorCode = new ServerErrorCode();

                    // The server error's external code is compared, ignoring case, with the
                    // locally loaded list of known codes; the first match supplies the code and
                    // message.
                    ResponseServerErrorCode response = new Gson().fromJson(s, ResponseServerErrorCode.class);
                    //Look up the error in the known error messages
                    ServerErrorCode[] errorCodes = new Gson().fromJson(AppConfig.loadErrorMessages(getBaseContext()),ServerErrorCode[].class);
                    List<ServerErrorCode> serverErrorCodes = new ArrayList<>();
                    for (int ind=0; ind<errorCodes.length;ind++){
                        serverErrorCodes.add(errorCodes[ind]);
                    }
                    for(ServerErrorCode sec : serverErrorCodes){
                        if (sec.getCode().equalsIgnoreCase(response.getMeta().getErrorExternalCode())){
                            find = true;
                            serverErrorCode.setCode(sec.getCode());
                            serverErrorCode.setMessage(sec.getMessage());
                            break;
                        }
                    }

                    // Codes not found in the known list show nothing.
                    if (find){
                        switch (serverErrorCode.getCode()){
                            // This code leads to a PIN prompt whose confirmation retries the
                            // purchase.
                            case "14448":
                                promptPinCode();
                                break;

                            default:
                                showMessageDialog("Erreur",serverErrorCode.getMessage());
                        }
                    }

                } else {
                    // Records the purchase so the caller is told on back, and feeds the reply to
                    // updateActionButtons.
                    purchased = true;
                    lastResponse = s;
                    updateActionButtons();
                }


            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{
                if (loadingDialog != null) loadingDialog.show();
            } catch (Exception e){

            }
        }
    }

    /**
     * Sends the wish request with the same header handling as the other tasks; the reply only
     * hides the loading dialog.
     */
    private class WishTask extends AsyncTask<String, Void, String> {
        OkHttpClient client = new OkHttpClient();
        @Override
        protected String doInBackground(String... strings) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id),strings[1]);

                Request request = builder.build();

                Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (java.net.UnknownHostException uhostException){
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loadingDialog.hide();
            if (s != null && !s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))){

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }
    }

    /**
     * Clears the PIN, then shows a non-cancelable dialog for entering it; confirming a non-empty
     * value retries the purchase through purchaseVod.
     */
    private void promptPinCode() {
        pinCode="";
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prompt_saisie_code_confidentiel);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        // The back key still dismisses the dialog, since setCancelable(false) alone would block
        // it; returning false lets the event continue.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                }
                return false;
            }
        });
        final EditText pinCodeEit = (EditText) dialog.findViewById(R.id.editTextDialogUserPinCode);
        Button dialogButton = (Button) dialog.findViewById(R.id.prompt_creation_button_dialog_yes);
        // Once a PIN is entered, close the dialog and retry the purchase
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Whitespace is trimmed, so a PIN of only spaces counts as empty.
                    pinCode = pinCodeEit.getText().toString().trim();
                    // Empty input keeps the dialog open with an error on the field.
                    if (pinCode == null ||
                            pinCode.isEmpty()){
                        pinCodeEit.setError("Merci de rentrer le code confidentiel");
                    } else {
                        dialog.dismiss();
                        purchaseVod();
                    }

                } catch ( NullPointerException npe){

                }

            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Callers learn of a purchase through RESULT_OK with an extra named retourSva; without a
        // purchase no result is set.
        if (purchased){
            Intent returnIntent = new Intent();
            returnIntent.putExtra("retourSva","");
            setResult(Activity.RESULT_OK,returnIntent);
        }
        super.onBackPressed();
    }

    /**
     * Shows an error dialog with one "ok" button that dismisses it with an animation.
     */
    private void showMessageDialog(String title, String message){
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText(title)
                .setContentText(message)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();

                    }
                })
                .show();
    }
}
