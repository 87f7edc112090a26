/*
 * Shows the detail screen of one series item from the subscription catalogue and lets the user
 * watch it, add it to a wish list, subscribe or buy it. onCreate parses the selected item's JSON
 * from the intent, loads the episode list (from the static seriesJson or fetched by season tag)
 * and calls bindSerie, which fills the views and starts a stream check whose response body, stored
 * in statusResponse, decides through updateButtons which actions are visible. Every network call
 * runs in an AsyncTask that sends the logged-in user's session id as a header and handles the
 * result in onPostExecute on the main thread, where it mutates the shared series list,
 * statusResponse or purchaseDone. A purchase that fails with error code 14448 opens a PIN dialog
 * whose confirmation sends the purchase again with the entered code.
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
import com.orange.ic.orangetv.adapters.SerieAdapter;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.ResponseServerErrorCode;
import com.orange.ic.orangetv.datamodel.ServerErrorCode;
import com.orange.ic.orangetv.datamodel.front_list_vod.Contents;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.datamodel.vod.CastingUser;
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

/**
 * Activity that also acts as the shared click listener for the action buttons; onClick tells the
 * buttons apart by comparing the clicked view with each field.
 */
public class SvodSerieDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;

    /**
     * Buttons bound in onCreate; updateButtons switches the visibility of trailer, watch,
     * subscribe and wish from the current status response.
     */
    private Button authButton, trailerButton, watchButton, rentButton, cancelRentButton, confirmRentButton, subscribeButton, wishButton;
    private TextView titleText, categoryText, actorsText, directorText, languageText, subtitleText, durationText, genreText, priceText;
    private ImageView coverImage, loaderImage;
    private ExpandableTextView descriptionView;
    private Button expandButton;
    private RecyclerView castingRecycler, suggestionRecycler;
    private CastingUserListAdapter castingAdapter;
    private SerieAdapter suggestionAdapter;
    private LinearLayout confirmAchatPassLayout, loaderLayout, loaderLayout2, suggestionLayout;
    private RelativeLayout coverWrapper;
    private ScrollView mainScroll;
    private EncryptedPreferences prefs;
    /**
     * Account read from encrypted preferences in onCreate; its session id is sent as a header on
     * every request this screen makes, so it must be set before any task starts.
     */
    private UserLogin userLogin = null;
    /**
     * Series currently displayed; reassigned by bindSerie from freshly parsed JSON each time the
     * user selects another entry.
     */
    private ContentSerie currentSerie;
    /**
     * Item used for ids and pricing whenever hasContent is false.
     */
    private Contents currentContent;
    /**
     * True once the selected JSON parsed as a ContentSerie; every branch that needs an id picks
     * currentSerie when true and currentContent otherwise.
     */
    private Boolean hasContent;

    /**
     * HTTP status code of the last stream check, written from the background thread.
     */
    private String responseCode;
    private SweetAlertDialog progressDialog;
    /**
     * Raw body of the last stream check or successful purchase; updateButtons chooses the visible
     * buttons by matching substrings in it, so it must be non-null before that call.
     */
    private String statusResponse;
    /**
     * Set once a purchase response arrives without an error; onBackPressed then returns RESULT_OK
     * to the caller.
     */
    private Boolean purchaseDone = false;

    /**
     * Backing list owned by castingAdapter; bindSerie clears and refills it in place and then
     * notifies the adapter.
     */
    private List<CastingUser> castingUsers = new ArrayList<>();
    /**
     * Backing list of suggestionAdapter; click positions index into it, so every refill replaces
     * its contents in place and is followed by notifyDataSetChanged.
     */
    private List<ContentSerie> series = new ArrayList<>();
    private ProgressBar imageLoader;

    /**
     * PIN appended to purchase URLs; showPinDialog clears it and the dialog's OK button replaces
     * it with the trimmed input.
     */
    private String pinCode = "1234";

    /**
     * Offer passed in by the intent and forwarded unchanged to the offer screen.
     */
    private String selectedOffer = "";

    /**
     * Static JSON array of ContentSerie read once in onCreate to fill the episode list; when it is
     * null the episodes are fetched by season tag instead.
     */
    public static String seriesJson = "";

    /**
     * Opens the offer screen for a result with request code 200; onActivityResult does not check
     * the code and refreshes status and suggestions on any return.
     */
    private void startOfferActivity() {
        Intent achatPassIntent = new Intent(SvodSerieDetailActivity.this, AchatPassSVODActivity.class);
        achatPassIntent.putExtra("selectedOffer", selectedOffer);
        startActivityForResult(achatPassIntent, 200);
    }

    /**
     * Builds the purchase URL from the item's first pricing option id and the current pinCode and
     * sends it with PurchaseTask; called after the PIN dialog confirms a non-empty code.
     */
    private void requestPurchase() {
        //send purchase request
        String purchaseUrl = "";

        // Only the first pricing option is ever bought; an empty options array throws here.
        if (hasContent) {
            purchaseUrl = "https://tvapps.example/mac-api/proxy/vod/" + currentSerie.getId() + "/purchase?selectedPrice=";
            purchaseUrl += currentSerie.getPricingOptions()[0].getId() + "&pin_code=" + pinCode;
        } else {
            purchaseUrl = "https://tvapps.example/mac-api/proxy/vod/" + currentContent.getId() + "/purchase?selectedPrice=";
            purchaseUrl += currentContent.getPricingOptions()[0].getId() + "&pin_code=" + pinCode;
        }
        new PurchaseTask().execute(purchaseUrl, userLogin.getSessionId().toString());
    }

    /**
     * Modal dialog that collects the PIN after the server answers a purchase with code 14448;
     * confirming retries the purchase with the new code.
     */
    private void showPinDialog() {
        // Cleared first so a PIN from an earlier attempt is not reused when the dialog is
        // dismissed.
        pinCode = "";

        final Dialog dialogPinCode = new Dialog(SvodSerieDetailActivity.this);
        dialogPinCode.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPinCode.setContentView(R.layout.prompt_saisie_code_confidentiel);
        dialogPinCode.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogPinCode.setCancelable(false);

        // setCancelable(false) blocks the default back handling, so Back dismisses the dialog
        // explicitly; returning false leaves the key event unconsumed.
        dialogPinCode.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                }
                return false;
            }
        });

        final EditText editTextUserPinCode = (EditText) dialogPinCode
                .findViewById(R.id.editTextDialogUserPinCode);
        final Button buttonOK = (Button) dialogPinCode.findViewById(R.id.prompt_creation_button_dialog_yes);

        buttonOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    pinCode = editTextUserPinCode.getText()
                            .toString().trim();

                    // Empty input shows an inline error and keeps the dialog open; only non-empty
                    // input dismisses it and triggers requestPurchase.
                    if (pinCode == null || pinCode.isEmpty()) {
                        editTextUserPinCode.setError("Merci de rentrer le code confidentiel");
                    } else {
                        dialogPinCode.dismiss();
                        requestPurchase();
                    }
                } catch (NullPointerException e) {

                }
            }
        });
        dialogPinCode.show();
    }

    /**
     * Maps the status text to visible buttons, tested in this order: ends with LOGIN, ends with
     * PURCHASE_REQUIRED, contains status/WATCH or PURCHASE_OK, contains status/SUBSCRIBE, then
     * everything else; because the order matters, a body ending in LOGIN wins even if it also
     * contains status/WATCH.
     */
    private void updateButtons() {
        if (statusResponse.endsWith("LOGIN")) {
            trailerButton.setVisibility(View.VISIBLE);
            watchButton.setVisibility(View.GONE);
            subscribeButton.setVisibility(View.GONE);
        } else if (statusResponse.endsWith("PURCHASE_REQUIRED")) {
            trailerButton.setVisibility(View.VISIBLE);
            subscribeButton.setVisibility(View.GONE);
            watchButton.setVisibility(View.GONE);
        } else if (statusResponse.contains("status/WATCH") || statusResponse.contains("PURCHASE_OK")) {
            trailerButton.setVisibility(View.VISIBLE);
            wishButton.setVisibility(View.VISIBLE);
            watchButton.setVisibility(View.VISIBLE);
            subscribeButton.setVisibility(View.GONE);
        } else {
            if (statusResponse.contains("status/SUBSCRIBE")) {
                subscribeButton.setVisibility(View.VISIBLE);
                watchButton.setVisibility(View.GONE);
                trailerButton.setVisibility(View.VISIBLE);
                wishButton.setVisibility(View.VISIBLE);
            } else {
                trailerButton.setVisibility(View.VISIBLE);
                wishButton.setVisibility(View.VISIBLE);
                confirmAchatPassLayout.setVisibility(View.GONE);
                subscribeButton.setVisibility(View.GONE);
                watchButton.setVisibility(View.VISIBLE);
            }
        }
        // Runs after every branch: hides the shared progress dialog and the page loader and
        // reveals the content, so the page stays hidden until a stream check or purchase answers.
        progressDialog.hide();
        loaderLayout.setVisibility(View.GONE);
        mainScroll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Trailer playback: the serialized series is attached only when it parsed, and isFromFront
        // tells the player whether that extra is present.
        if (v == trailerButton) {
            Intent videoIntent = new Intent(getBaseContext(), VoPlayerVodActivity.class);
            videoIntent.putExtra("urlVideo", "");
            if (hasContent) {
                videoIntent.putExtra("selectedVod", new Gson().toJson(currentSerie, ContentSerie.class));
            }
            videoIntent.putExtra("isLive", true);
            videoIntent.putExtra("isFromFront", hasContent);
            startActivity(videoIntent);
        } else if (v == watchButton) {
            Intent videoIntent = new Intent(getBaseContext(), VoPlayerVodActivity.class);
            videoIntent.putExtra("urlVideo", "");
            if (hasContent) {
                videoIntent.putExtra("selectedVod", new Gson().toJson(currentSerie, ContentSerie.class));
            }
            videoIntent.putExtra("isBandeAnnonce", false);
            videoIntent.putExtra("isSvodSerieEpisode", true);
            VoPlayerVodActivity.episodesJson = new Gson().toJson(series);
            startActivity(videoIntent);
        } else if (v == subscribeButton) {
            startOfferActivity();
        } else if (v == confirmRentButton) {

            String url = "";

            if (hasContent) {
                url = "https://tvapps.example/mac-api/proxy/vod/" + currentSerie.getId() + "/purchase?selectedPrice=";
                url += currentSerie.getPricingOptions()[0].getId() + "&pin_code=" + pinCode;
            } else {
                url = "https://tvapps.example/mac-api/proxy/vod/" + currentContent.getId() + "/purchase?selectedPrice=";
                url += currentContent.getPricingOptions()[0].getId() + "&pin_code=" + pinCode;
            }

            new PurchaseTask().execute(url, userLogin.getSessionId());

        } else if (v == wishButton) {
            String wishUrl = "";

            if (hasContent) {
                wishUrl = "https://tvapps.example/mac-api/proxy/vod/" + currentSerie.getId() + "/wish";
            } else {
                wishUrl = "https://tvapps.example/mac-api/proxy/vod/" + currentContent.getId() + "/wish";
            }

            new WishTask().execute(wishUrl, userLogin.getSessionId().toString());
        }
    }

    /**
     * Error popup with a single button that closes it; used for known purchase error codes other
     * than 14448.
     */
    private void showAlert(String title, String content) {
        SweetAlertDialog sw = new SweetAlertDialog(SvodSerieDetailActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText(title).setContentText(content).setConfirmText("ok").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        sw.show();
    }

    /**
     * Position comes from the suggestion adapter and indexes series; the entry goes through JSON
     * so bindSerie handles it exactly like the intent data in onCreate.
     */
    private void selectSerie(int position) {
        currentSerie = series.get(position);
        bindSerie(new Gson().toJson(currentSerie));
    }

    /**
     * Hides the page behind the loaders, parses the JSON, fills the views and starts the stream
     * check; the main loader is removed only when updateButtons runs on the stream-check answer.
     */
    private void bindSerie(String serieData) {
        // Scrolls to the top first so a newly selected episode is shown from its cover.
        mainScroll.smoothScrollTo(0, 0);

        loaderLayout.setVisibility(View.VISIBLE);
        mainScroll.setVisibility(View.GONE);

        loaderLayout2.setVisibility(View.VISIBLE);
        suggestionLayout.setVisibility(View.GONE);
        // A parse exception sets hasContent to false, which skips all of the binding below.
        try {
            currentSerie = new Gson().fromJson(serieData, ContentSerie.class);
            hasContent = true;
        } catch (Exception e) {
            hasContent = false;
        }

        // On tablets the cover area is resized to 380dp, converted to pixels for the current
        // density.
        if (com.blankj.utilcode.util.DeviceUtils.isTablet()) {
            ViewGroup.LayoutParams params = coverWrapper.getLayoutParams();
            params.height = MainActivity.dpToPx(380, this);
            coverWrapper.setLayoutParams(params);
            coverWrapper.requestLayout();
        }

        if (hasContent) {
            // Tablets load the APP_SLSHOW_2 image and phones APP_SLSHOW_3.
            String picUrl = com.blankj.utilcode.util.DeviceUtils.isTablet() ? currentSerie.getImages().getAPP_SLSHOW_2() : currentSerie.getImages().getAPP_SLSHOW_3();
            // Both callbacks hide the cover spinner; returning false lets Glide go on to set the
            // image or its error state on the target.
            Glide.with(this).load(picUrl).listener(new RequestListener<Drawable>() {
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

            titleText.setText(currentSerie.getTitle());
            // Example: first genre "Drame", release year 2019 and first country "CI" give "Drame
            // (2019, CI)"; empty genre or country arrays throw here.
            categoryText.setText(currentSerie.getStructuredTags().getGenres()[0].getTitle() + " (" + currentSerie.getMetadata().getReleaseYear() + ", " + currentSerie.getMetadata().getCountries()[0] + ")");
            descriptionView.setText(currentSerie.getDescription());
            actorsText.setText(currentSerie.getMetadata().getCastSearch().getActor());
            directorText.setText(currentSerie.getMetadata().getCastSearch().getDirector());
            languageText.setText(currentSerie.getMetadata().getDubbing()[0]);
            // Keeps only the integer part before the first dot, so "2500.00" becomes "2500 FCFA";
            // if the split fails the raw price is shown with the same suffix.
            try {
                priceText.setText(currentSerie.getPricingOptions()[0].getPrice().split("\\.")[0] + " FCFA");
            } catch (Exception e) {
                priceText.setText(currentSerie.getPricingOptions()[0].getPrice() + " FCFA");
            }
            // Rebuilds the cast strip from actor names only; any exception is swallowed and leaves
            // the list as filled so far.
            try {
                castingUsers.clear();
                for (int i = 0; i < currentSerie.getMetadata().getCast().getActor().length; i++) {
                    CastingUser user = new CastingUser();
                    user.setName(currentSerie.getMetadata().getCast().getActor()[i].getName());
                    castingUsers.add(user);
                }
                castingAdapter.notifyDataSetChanged();
            } catch (Exception e) {

            }

            // Duration is in seconds: 5400 gives 1 hour and (5400 % 3600) / 60 = 30 minutes, shown
            // as "1h 30min"; the extra format argument is not referenced by the pattern.
            int totalSeconds = Integer.parseInt(currentSerie.getMetadata().getDuration());
            int hours = totalSeconds / 3600;
            int minutes = (totalSeconds % 3600) / 60;
            durationText.setText(String.format(hours + "h " + minutes + "min", currentSerie.getMetadata().getDuration()));

            // The answer to this check is stored in statusResponse and drives which buttons
            // appear.
            String streamCheckUrl = "https://tvapps.example/mac-api/proxy/vod/" + currentSerie.getId() + "/streamCheck";
            new StreamCheckTask().execute(streamCheckUrl, userLogin.getSessionId().toString());

            // Joins genre titles with ", ", e.g. A, B, C gives "A, B, C"; an empty array makes
            // index lenGenres - 1 equal -1, which throws and leaves the genre text unchanged.
            try {
                int lenGenres = currentSerie.getStructuredTags().getGenres().length;
                String genres = "";
                for (int i = 0; i < currentSerie.getStructuredTags().getGenres().length - 1; i++) {
                    genres += (currentSerie.getStructuredTags().getGenres()[i].getTitle() + ", ");
                }
                genres += currentSerie.getStructuredTags().getGenres()[lenGenres - 1].getTitle();
                genreText.setText(genres);
            } catch (Exception e) {

            }
            // Marks the entry whose id equals the current one ignoring case as selected and resets
            // every other entry, so at most one id-match is flagged per distinct id.
            for(int i = 0; i < series.size(); i++) {
                if(currentSerie.getId().equalsIgnoreCase(series.get(i).getId())) {
                    series.get(i).setSelected(true);
                } else {
                    series.get(i).setSelected(false);
                }
            }


            // The suggestion row is revealed only here and in the related and episode tasks.
            loaderLayout2.setVisibility(View.GONE);
            suggestionLayout.setVisibility(View.VISIBLE);
            suggestionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs when the offer screen returns, whatever the request or result code: it re-checks the
     * stream status and replaces the suggestion list with related items for the item shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentSerie != null) {
            String streamCheckUrl = "https://tvapps.example/mac-api/proxy/vod/" + currentSerie.getId() + "/streamCheck";
            new StreamCheckTask().execute(streamCheckUrl, userLogin.getSessionId().toString());

            new RelatedSeriesTask().execute("https://tvapps.example/mac-api/proxy/vod/"+currentSerie.getId()+"/related", userLogin.getSessionId());
        } else if (currentContent != null) {
            String streamCheckUrl = "https://tvapps.example/mac-api/proxy/vod/" + currentContent.getId() + "/streamCheck";
            new StreamCheckTask().execute(streamCheckUrl, userLogin.getSessionId().toString());

            new RelatedSeriesTask().execute("https://tvapps.example/mac-api/proxy/vod/"+currentContent.getId()+"/related", userLogin.getSessionId());
        }
    }

    /**
     * Views and adapters are set up before bindSerie runs, and userLogin is read before any task
     * starts, because every request needs its session id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_svod_serie_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbarVodSerieDetail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Retour");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        authButton = (Button) findViewById(R.id.avdBtAuthentication);
        trailerButton = (Button) findViewById(R.id.avdBtBandeAnnonce);
        wishButton = (Button) findViewById(R.id.avdBtAddToWish);
        rentButton = (Button) findViewById(R.id.avdBtLouer);
        watchButton = (Button) findViewById(R.id.avdBtRegarder);
        priceText = (TextView) findViewById(R.id.avdTvVodPrice);
        cancelRentButton = (Button) findViewById(R.id.avdBtAnnulerLocation);
        confirmRentButton = (Button) findViewById(R.id.avdBtConfirmerLocation);
        confirmAchatPassLayout = (LinearLayout) findViewById(R.id.llConfirmAchatPass2);
        confirmAchatPassLayout.setVisibility(View.GONE);
        subscribeButton = (Button) findViewById(R.id.avdBtSubscribe);

        mainScroll = (ScrollView) findViewById(R.id.svAvdMain);
        loaderLayout = (LinearLayout) findViewById(R.id.llAvdLoader);
        loaderLayout2 = (LinearLayout) findViewById(R.id.llAvdLoader2);
        suggestionLayout = (LinearLayout) findViewById(R.id.rvSuggestionVod);

        coverWrapper = (RelativeLayout) findViewById(R.id.rlavdIvCoverWrapper);
        loaderImage = (ImageView) findViewById(R.id.ivLoader);
        imageLoader = findViewById(R.id.progressImageLoader);

        // Animated loading image shown in the page loader while data is fetched.
        Glide.with(this).load(getResources().getDrawable(R.drawable.loading_data)).into(loaderImage);

        descriptionView = (ExpandableTextView) findViewById(R.id.avdTvVodDescription);
        expandButton = (Button) findViewById(R.id.button_voir_plus_detail_vod);
        // The label is chosen from the state before toggling: an expanded text is about to
        // collapse, so the expand label is shown.
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandButton.setText(descriptionView.isExpanded() ? R.string.expand : R.string.collapse);
                descriptionView.toggle();
            }
        });
        authButton.setOnClickListener(this);
        trailerButton.setOnClickListener(this);
        wishButton.setOnClickListener(this);
        rentButton.setOnClickListener(this);
        watchButton.setOnClickListener(this);
        cancelRentButton.setOnClickListener(this);
        confirmRentButton.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.avdTvVodTitle);
        categoryText = (TextView) findViewById(R.id.avdTvVodCategorie);
        actorsText = (TextView) findViewById(R.id.avdTvVodActors);
        directorText = (TextView) findViewById(R.id.avdTvVodRealisateur);
        languageText = (TextView) findViewById(R.id.avdTvVodLangue);
        subtitleText = (TextView) findViewById(R.id.avdTvVodSubtitle);
        durationText = (TextView) findViewById(R.id.avdTvVodDuration);
        genreText = (TextView) findViewById(R.id.avdTvVodGenre);

        priceText.setVisibility(View.GONE);

        coverImage = (ImageView) findViewById(R.id.avdIvCover);
        castingRecycler = (RecyclerView) findViewById(R.id.recycler_view_casting);
        suggestionRecycler = (RecyclerView) findViewById(R.id.rvFrontSuggestionCategory);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SvodSerieDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);
        castingRecycler.setLayoutManager(linearLayoutManager);
        castingAdapter = new CastingUserListAdapter(castingUsers, SvodSerieDetailActivity.this);
        castingRecycler.setAdapter(castingAdapter);

        // Suggestion taps rebind the page to the tapped entry rather than opening a new screen.
        ItemClickListener suggestionListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectSerie(position);
            }
        };

        suggestionAdapter = new SerieAdapter(this, series, suggestionListener);
        suggestionRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        suggestionRecycler.setLayoutManager(layoutManager);
        suggestionRecycler.setAdapter(suggestionAdapter);

        AppConfig appConfig = new AppConfig();
        // Preferences are opened with the key returned by AppConfig.decodeAwesomeKey; the stored
        // account JSON is read from them.
        prefs = new EncryptedPreferences(SvodSerieDetailActivity.this, "PREFS", appConfig.decodeAwesomeKey(), true);

        String userJson = prefs.get("PREFS_USER_ACCOUNT");

        userLogin = new Gson().fromJson(userJson, UserLogin.class);

        Intent intent = getIntent();
        String  selectedSerie = intent.getStringExtra("selectedVod");
        selectedOffer = intent.getStringExtra("selectedOffer");
        // Overwritten below by the outcome of parsing the selected item.
        hasContent = intent.getBooleanExtra("isFromFront", false);
        // Single progress dialog shared by WishTask, PurchaseTask and updateButtons, which show
        // and hide it.
        progressDialog = new SweetAlertDialog(SvodSerieDetailActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Merci de patienter");
        progressDialog.setCancelable(false);

        try {
            currentSerie = new Gson().fromJson(selectedSerie, ContentSerie.class);
            hasContent = true;
        } catch (Exception e) {
            hasContent = false;
        }

        // A non-null seriesJson fills the episode list synchronously; parse failures are printed
        // and leave the list empty.
        if (seriesJson != null) {
            try {
                ContentSerie[] cSeries = new Gson().fromJson(seriesJson, ContentSerie[].class);
                for(int i = 0; i < cSeries.length; i++) {
                    series.add(cSeries[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Otherwise the episodes are fetched by the id of the first season tag; a missing
            // season or parse result throws here and is swallowed, leaving the suggestion loader
            // visible.
            try {
                loaderLayout2.setVisibility(View.VISIBLE);
                suggestionRecycler.setVisibility(View.GONE);
                new EpisodesTask().execute("https://tvapps.example/mac-api/proxy/vod?byTags="+currentSerie.getStructuredTags().getSeasons()[0].getId(), userLogin.getSessionId());
            } catch (Exception e) {

            }
        }
        // Runs after series is filled from seriesJson so bindSerie can flag the matching entry as
        // selected.
        bindSerie(selectedSerie);
    }

    /**
     * The toolbar home arrow behaves like Back, including the purchase result set in
     * onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * After a successful purchase the caller receives RESULT_OK with an empty "retourSva" extra;
     * otherwise no result is set.
     */
    @Override
    public void onBackPressed() {
        if (purchaseDone) {
            Intent goBack = new Intent();
            goBack.putExtra("retourSva", "");
            setResult(Activity.RESULT_OK, goBack);
        }
        super.onBackPressed();
    }

    /**
     * Fetches the stream status: the body on any HTTP reply, the internet-message string on
     * UnknownHostException, and null on other errors; only real bodies reach updateButtons.
     */
    private class StreamCheckTask extends AsyncTask<String, Void, String> {

        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... params) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);
                // Header name comes from the aspiro_session_id string resource and its value is
                // the session id passed as the second parameter.
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);
                Request request = builder.build();
                Response response = client.newCall(request).execute();
                // Written on the background thread; no code in this class reads it.
                responseCode = String.valueOf(response.code());
                return response.body().string();
            } catch (UnknownHostException e) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The offline message is used as a sentinel, so a body equal to it ignoring case is
            // treated as no answer and the buttons stay as they were.
            if (s != null && !s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                statusResponse = s;
                updateButtons();
            }
        }
    }

    /**
     * Replaces the suggestion list with items related to the current one.
     */
    private class RelatedSeriesTask extends AsyncTask<String, Void, String> {

        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... params) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);
                Request request = builder.build();
                return client.newCall(request).execute().body().string();
            } catch (UnknownHostException e) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The list is cleared before parsing, so a body that is not a ContentSerie array
                // empties it and the exception is swallowed.
                if (s != null && !s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    series.clear();
                    ContentSerie[] related = new Gson().fromJson(s, ContentSerie[].class);

                    for (int i = 0; i < related.length; i++) {
                        series.add(related[i]);
                    }
                    loaderLayout2.setVisibility(View.GONE);
                    suggestionLayout.setVisibility(View.VISIBLE);
                    suggestionAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Sends the wish request while the shared progress dialog is shown; the dialog is hidden
     * whatever the outcome.
     */
    private class WishTask extends AsyncTask<String, Void, String> {

        OkHttpClient client = new OkHttpClient();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);
                Request request = builder.build();
                return client.newCall(request).execute().body().string();
            } catch (UnknownHostException e) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressDialog.hide();
            getResources().getString(R.string.check_internet_message_info).equalsIgnoreCase(s);
        }
    }

    /**
     * Loads the episodes of a season tag into the suggestion list, replacing its contents.
     */
    private class EpisodesTask extends AsyncTask<String, Void, String> {

        OkHttpClient client = new OkHttpClient();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);
                Request request = builder.build();
                return client.newCall(request).execute().body().string();
            } catch (UnknownHostException e) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // On a real body the loader is hidden and the list shown even if parsing then fails.
            if (s != null && !s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                loaderLayout2.setVisibility(View.GONE);
                suggestionRecycler.setVisibility(View.VISIBLE);
                try {
                    ContentSerie[] tmp = new Gson().fromJson(s, ContentSerie[].class);
                    series.clear();

                    // Every fetched entry starts unselected; bindSerie sets the flag again when it
                    // runs.
                    for (int i = 0; i < tmp.length; i++) {
                        tmp[i].setSelected(false);
                        series.add(tmp[i]);
                    }

                    // Sorts ascending by the natural order of each entry's external order value; a
                    // null value on the left side throws and the exception is swallowed.
                    Collections.sort(series, new Comparator<ContentSerie>() {
                        @Override
                        public int compare(ContentSerie o1, ContentSerie o2) {
                            return o1.getExternalOrder().compareTo(o2.getExternalOrder());
                        }
                    });

                    suggestionAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Sends a purchase; a body containing "errorType" is treated as a failure and mapped to a
     * local message table, any other body counts as success.
     */
    private class PurchaseTask extends AsyncTask<String, Void, String> {

        OkHttpClient client = new OkHttpClient();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Guarded so a missing or failing dialog does not stop the request from being sent.
            try {
                if (progressDialog != null) {
                    progressDialog.show();
                }
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);
                Request request = builder.build();
                return client.newCall(request).execute().body().string();
            } catch (UnknownHostException e) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                if (progressDialog != null) {
                    progressDialog.hide();
                }
            } catch (Exception e) {

            }

            if (s != null && !s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                // Example failure: the server's errorExternalCode is compared ignoring case with
                // each code from AppConfig.loadErrorMessages and the first match is copied into
                // currentError.
                if (s.contains("errorType")) {
                    final ServerErrorCode currentError = new ServerErrorCode();
                    ResponseServerErrorCode errorResponse = new Gson().fromJson(s, ResponseServerErrorCode.class);
                    ServerErrorCode[] serverErrors = new Gson().fromJson(AppConfig.loadErrorMessages(getBaseContext()), ServerErrorCode[].class);
                    List<ServerErrorCode> remoteServerErrors = new ArrayList<ServerErrorCode>();
                    for (int i = 0; i < serverErrors.length; i++) {
                        remoteServerErrors.add(serverErrors[i]);
                    }
                    boolean hasErrorCode = false;
                    for (ServerErrorCode sec : remoteServerErrors) {
                        if (sec.getCode().equalsIgnoreCase(errorResponse.getMeta().getErrorExternalCode())) {
                            hasErrorCode = true;
                            currentError.setCode(sec.getCode());
                            currentError.setMessage(sec.getMessage());
                            break;
                        }

                    }

                    // A code missing from the local table shows nothing to the user.
                    if (hasErrorCode) {
                        switch (currentError.getCode()) {
                            // Code 14448 opens the PIN dialog, whose confirmation calls
                            // requestPurchase and so starts a new PurchaseTask with the entered
                            // code.
                            case "14448":
                                //prompt saisi code confidentiel
                                showPinDialog();
                                break;
                            default:
                                showAlert("Erreur", currentError.getMessage());
                                break;
                        }
                    }
                } else {
                    // Success path: the purchase body becomes the status text, so a body
                    // containing "PURCHASE_OK" makes updateButtons show watch and hide subscribe.
                    purchaseDone = true;
                    statusResponse = s;
                    updateButtons();
                }
            }
        }
    }
}
