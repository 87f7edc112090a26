/*
 * Shows the detail screen for one video-on-demand title and lets the user watch it, play its
 * trailer, add it to a wish list or rent it. The title arrives as JSON in the launching intent.
 * onCreate wires the views and reads the stored session from encrypted preferences, or clears the
 * session and fetches an anonymous account when no login is stored. renderDetail fills the views
 * and starts a stream-check request and a related-titles request; the stream-check reply drives
 * updateActionButtons, which picks the visible buttons and may start a bookmark fetch. Renting
 * runs through PurchaseTask, whose error replies lead to PIN prompts, balance or postpaid dialogs,
 * or a PIN reset through ChangePinTask. Every request runs in an AsyncTask whose onPostExecute
 * updates shared fields such as streamCheckResponse, bookmark and pinAttempts on the UI thread.
 */
package com.orange.ic.orangetv;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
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
import com.orange.ic.orangetv.adapters.VodListAdapter;
import com.orange.ic.orangetv.datamodel.Bookmark;
import com.orange.ic.orangetv.datamodel.ResponseServerErrorCode;
import com.orange.ic.orangetv.datamodel.ServerErrorCode;
import com.orange.ic.orangetv.datamodel.front_list_vod.Contents;
import com.orange.ic.orangetv.datamodel.sva.UserBasicInfo;
import com.orange.ic.orangetv.datamodel.sva.retour_sva_change_pin.RetourSvaChangePin;
import com.orange.ic.orangetv.datamodel.usercurrent.UserCurrent;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.datamodel.vod.CastingUser;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;
import com.orange.ic.orangetv.callback.ItemClickListener;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The activity is itself the click listener for the action buttons, and onClick tells them apart
 * by comparing view references.
 */
public class VodDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private Button authButton, trailerButton, addToWishButton, rentButton, watchButton, cancelRentButton, confirmRentButton;
    /**
     * Parsed from the PREFS_USER_ACCOUNT preference. Its session id goes with every request to the
     * VOD proxy, so nearly every path past onCreate assumes it is not null.
     */
    private UserLogin userLogin = null;
    /**
     * Holds the title currently shown when renderDetail parses its JSON without error.
     * loadSuggestion also replaces it with the chosen suggestion.
     */
    private Contents contents = null;
    private UserCurrent userCurrent = null;
    /**
     * Same class as contents. It is filled only by the fallback branch of renderDetail, which runs
     * when parsing into contents throws.
     */
    private com.orange.ic.orangetv.datamodel.front_list_vod.Contents listContents = null;
    private TextView titleView, categoryView, actorsView, directorView, languageView, subtitleView, durationView, priceView, genreView;
    private ExpandableTextView descriptionView;
    private ImageView coverImage;
    private ImageView loaderImage;
    private RecyclerView castingRecycler, suggestionRecycler;
    /**
     * Latest playback position from BookmarkTask. It stays null until that request returns, and
     * the watch button reads it to pass a resume position to the player.
     */
    private Bookmark bookmark = null;
    private Button expandButton;
    /**
     * Backing list that castingAdapter receives by reference. It is changed in place and followed
     * by notifyDataSetChanged rather than being replaced.
     */
    private List<CastingUser> castingUsers = new ArrayList<>();
    /**
     * Backing list for suggestionAdapter. RelatedTask clears and refills it, and loadSuggestion
     * reads from it by adapter position.
     */
    private List<Contents> suggestions = new ArrayList<>();
    private VodListAdapter suggestionAdapter;
    private EncryptedPreferences prefs;
    private CastingUserListAdapter castingAdapter;
    private LinearLayout confirmPurchaseLayout;
    private RelativeLayout coverWrapper;
    /**
     * streamCheckResponse holds the raw body of the last stream check or successful purchase, and
     * updateActionButtons matches text inside it. responseCode is set from the HTTP status by
     * StreamCheckTask and BookmarkTask.
     */
    private String streamCheckResponse, responseCode;
    private LinearLayout loaderLayout;
    private LinearLayout suggestionLoaderLayout;
    private NestedScrollView scrollView;
    private LinearLayout suggestionsLayout;
    /**
     * Becomes true once a purchase reply has no "errorType". onBackPressed then returns RESULT_OK
     * to the caller.
     */
    private Boolean purchaseDone = false;
    /**
     * Holds the PIN typed in showPinPrompt, which empties it before each prompt. purchaseWithPin
     * URL-encodes it into the purchase query.
     */
    private String pinCode = "1234";
    /**
     * Chooses whether onClick and the purchase URL builders read contents or listContents. It is
     * first read from the intent and then overwritten by renderDetail, based on whether parsing
     * succeeded.
     */
    private Boolean isFrontContent;
    /**
     * Counts purchase error replies from 1. Each error reply raises it by one, and when it already
     * equals 3 the reset prompt shows instead. For example, the first error makes it 2, the second
     * makes it 3, and the third opens showPinResetPrompt. Declining dialogs and a successful PIN
     * change set it back to 1.
     */
    private int pinAttempts = 1;
    /**
     * Read from PREFS_USER_TOKEN and sent as the "password" field of the ChangePinTask body.
     */
    private String accountPassword = "";
    private ProgressBar imageProgress;
    /**
     * Sent as memberExternalId in the ChangePinTask body. It stays empty when no basic info is
     * stored and becomes null if reading it throws.
     */
    private String memberExternalId = "";
    /**
     * Shared progress dialog that the purchase, wish and PIN-reset flows show and hide. onCreate
     * creates it only after the login check, so it does not exist on the anonymous path.
     */
    private SweetAlertDialog progressDialog;
    /**
     * PIN sent as memberPIN by ChangePinTask. A confirmed prompt in CHANGE_PIN mode overwrites it
     * with the typed value.
     */
    private String newPinCode = "";
    private UserBasicInfo basicInfo = null;

    @Override
    public void onClick(View v) {
        // Only the trailer and watch branches leave an intent set and fall through to
        // startActivity. Every other branch returns first.
        Intent intent = null;
        if (v == trailerButton) {
            intent = new Intent(getBaseContext(), VoPlayerVodActivity.class);
            intent.putExtra("urlVideo", "");
            // Serializes whichever of contents and listContents is current. The player gets the
            // title JSON and a flag marking playback as the trailer.
            intent.putExtra("selectedVod", isFrontContent ? new Gson().toJson(contents, Contents.class) : new Gson().toJson(listContents, com.orange.ic.orangetv.datamodel.front_list_vod.Contents.class));
            intent.putExtra("isBandeAnnonce", true);
            intent.putExtra("isFromFront", isFrontContent);
        } else if (v == rentButton) {
            // Renting takes two steps: this swaps the rent button for the confirm/cancel row, and
            // the cancel branch swaps it back.
            rentButton.setVisibility(View.GONE);
            confirmPurchaseLayout.setVisibility(View.VISIBLE);
            return;
        } else if (v == watchButton) {
            intent = new Intent(getBaseContext(), VoPlayerVodActivity.class);
            intent.putExtra("urlVideo", "");
            try {
                // bookmark is null until BookmarkTask has returned, and a position of 0 means
                // nothing to resume. So timeStamp is only added for a positive stored position,
                // and any exception from the bookmark is ignored.
                if (bookmark != null && bookmark.getPosition() > 0) {
                    intent.putExtra("timeStamp", bookmark.getPosition());
                }
            } catch (Exception e) {
            }
            // Unlike the trailer intent, this one sends no isFromFront extra.
            intent.putExtra("selectedVod", isFrontContent ? new Gson().toJson(contents, Contents.class) : new Gson().toJson(listContents, com.orange.ic.orangetv.datamodel.front_list_vod.Contents.class));
            intent.putExtra("isBandeAnnonce", false);
        } else if (v == cancelRentButton) {
            confirmPurchaseLayout.setVisibility(View.GONE);
            rentButton.setVisibility(View.VISIBLE);
            return;
        } else if (v == confirmRentButton) {
            // The first attempt sends no PIN. It uses the id of the first pricing option, so the
            // title needs at least one. Error replies to this request may then ask for the PIN and
            // retry through purchaseWithPin.
            String purchaseUrl = isFrontContent ? "https://tvapps.vodplatform.example/mac-api/proxy/vod/" + contents.getId() + "/purchase?selectedPrice=" + contents.getPricingOptions()[0].getId() : "https://tvapps.vodplatform.example/mac-api/proxy/vod/" + listContents.getId() + "/purchase?selectedPrice=" + listContents.getPricingOptions()[0].getId();
            new PurchaseTask().execute(purchaseUrl, userLogin.getSessionId().toString());
            return;
        } else if (v == addToWishButton) {
            String url = isFrontContent ? "https://tvapps.vodplatform.example/mac-api/proxy/vod/" + contents.getId() + "/wish" : "https://tvapps.vodplatform.example/mac-api/proxy/vod/" + listContents.getId() + "/wish";
            // WishTask shows the shared progress dialog while the request runs and hides it when
            // the request returns.
            new WishTask().execute(url, userLogin.getSessionId().toString());
            return;
        } else {
            // Any other view, including authButton, ends here without an action.
            return;
        }

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_detail);
        toolbar = findViewById(R.id.toolbarVodDetail);
        setSupportActionBar(toolbar);
        // The action bar title is set as text and the up arrow is enabled. onOptionsItemSelected
        // sends the up arrow through onBackPressed.
        getSupportActionBar().setTitle("Retour");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        authButton = findViewById(R.id.avdBtAuthentication);
        trailerButton = findViewById(R.id.avdBtBandeAnnonce);
        addToWishButton = findViewById(R.id.avdBtAddToWish);
        rentButton = findViewById(R.id.avdBtLouer);
        watchButton = findViewById(R.id.avdBtRegarder);
        priceView = findViewById(R.id.avdTvVodPrice);
        cancelRentButton = findViewById(R.id.avdBtAnnulerLocation);
        confirmRentButton = findViewById(R.id.avdBtConfirmerLocation);
        confirmPurchaseLayout = findViewById(R.id.llConfirmAchatPass2);
        // The confirm/cancel row starts hidden, and only the rent button reveals it.
        confirmPurchaseLayout.setVisibility(View.GONE);
        scrollView = findViewById(R.id.svAvdMain);
        loaderLayout = findViewById(R.id.llAvdLoader);
        suggestionLoaderLayout = findViewById(R.id.llAvdLoader2);
        suggestionsLayout = findViewById(R.id.rvSuggestionVod);
        coverWrapper = findViewById(R.id.rlavdIvCoverWrapper);
        loaderImage = findViewById(R.id.ivLoader);
        imageProgress = findViewById(R.id.progressImageLoader);
        // Glide plays the loading animation in the full-screen loader, which stays visible until
        // updateActionButtons runs.
        Glide.with(this).load(getResources().getDrawable(R.drawable.loading_data)).into(loaderImage);
        descriptionView = (ExpandableTextView) findViewById(R.id.avdTvVodDescription);
        expandButton = (Button) findViewById(R.id.button_voir_plus_detail_vod);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is chosen before toggling. If the text is expanded now, the toggle
                // collapses it, so the button shows the expand string, and the other way round.
                expandButton.setText(descriptionView.isExpanded() ? R.string.expand : R.string.collapse);
                descriptionView.toggle();
            }
        });
        authButton.setOnClickListener(this);
        trailerButton.setOnClickListener(this);
        addToWishButton.setOnClickListener(this);
        rentButton.setOnClickListener(this);
        watchButton.setOnClickListener(this);
        cancelRentButton.setOnClickListener(this);
        confirmRentButton.setOnClickListener(this);
        titleView = findViewById(R.id.avdTvVodTitle);
        categoryView = findViewById(R.id.avdTvVodCategorie);
        actorsView = findViewById(R.id.avdTvVodActors);
        directorView = findViewById(R.id.avdTvVodRealisateur);
        languageView = findViewById(R.id.avdTvVodLangue);
        subtitleView = findViewById(R.id.avdTvVodSubtitle);
        durationView = findViewById(R.id.avdTvVodDuration);
        genreView = findViewById(R.id.avdTvVodGenre);
        coverImage = findViewById(R.id.avdIvCover);
        castingRecycler = findViewById(R.id.recycler_view_casting);
        suggestionRecycler = findViewById(R.id.rvFrontSuggestionCategory);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        castingRecycler.setLayoutManager(layoutManager);
        // Nested scrolling is turned off on both lists so that the outer NestedScrollView handles
        // vertical scrolling.
        castingRecycler.setNestedScrollingEnabled(false);
        suggestionRecycler.setHasFixedSize(false);
        castingAdapter = new CastingUserListAdapter(castingUsers, VodDetailActivity.this);
        castingRecycler.setAdapter(castingAdapter);
        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Picking a suggestion does not start a new activity. It re-renders this same
                // screen with that title.
                loadSuggestion(position);
            }
        };
        suggestionAdapter = new VodListAdapter(VodDetailActivity.this, suggestions, itemClickListener);
        suggestionRecycler.setHasFixedSize(false);
        suggestionRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        suggestionRecycler.setNestedScrollingEnabled(false);
        suggestionRecycler.setAdapter(suggestionAdapter);
        AppConfig appConfig = new AppConfig();
        // Every stored session value below comes from these encrypted preferences, opened with a
        // key supplied by AppConfig.
        prefs = new EncryptedPreferences(this, "PREFS", appConfig.decodeAwesomeKey(), true);
        String userInfoPref = prefs.get("PREFS_USER_ACCOUNT");
        String userCurrentPref = prefs.get("PREFS_USER_CURRENT");
        accountPassword = prefs.get("PREFS_USER_TOKEN");
        String basicInfoJson = prefs.get("PREFS_USER_BASIC_INFO");
        // Gson returns null for a null JSON string, so a missing PREFS_USER_BASIC_INFO leaves
        // basicInfo null and memberExternalId empty.
        basicInfo = new Gson().fromJson(basicInfoJson, UserBasicInfo.class);
        if (userInfoPref != null)
            userLogin = new Gson().fromJson(userInfoPref, UserLogin.class);
        if (userCurrentPref != null) {
            userCurrent = new Gson().fromJson(userCurrentPref, UserCurrent.class);
        }
        try {
            if (basicInfo != null) {
                memberExternalId = basicInfo.getMemberExternalId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            memberExternalId = null;
        }
        // Without a stored login, the session keys are cleared and an anonymous account is
        // requested. Returning here skips the rendering and also the creation of progressDialog.
        if (userLogin == null) {
            clearSessionAndFetchAnonymous();
            return;
        }
        Intent intent = getIntent();
        String selectedVod = intent.getStringExtra("selectedVod");
        // renderDetail overwrites this value, so the intent extra only matters if rendering does
        // not run.
        isFrontContent = intent.getBooleanExtra("isFromFront", false);
        // Built once and reused by every task that shows progress. requestPinReset later changes
        // its title, and that title stays for later uses.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Merci de patienter");
        progressDialog.setCancelable(false);
        Boolean isMobile;
        try {
            // A missing preference makes flag null, and the resulting exception falls back to
            // false.
            String flag = prefs.get("PREFS_IS_MOBILE");
            isMobile = flag.equalsIgnoreCase("true");
        } catch (Exception e) {
            isMobile = false;
        }
        newPinCode = "1234";
        renderDetail(selectedVod);
    }

    /**
     * The suggestion at the clicked adapter position becomes contents. It is serialized back to
     * JSON so it takes the same rendering path as the intent extra.
     */
    private void loadSuggestion(int position) {
        contents = suggestions.get(position);
        String selectedVod = new Gson().toJson(contents);
        renderDetail(selectedVod);
    }

    /**
     * Hides the content behind the loaders first. The main loader stays until the stream check
     * reaches updateActionButtons, and the suggestion loader stays until RelatedTask succeeds.
     */
    private void renderDetail(String selectedVod) {
        // Default language label. Only the "eng" dubbing code in the first branch replaces it.
        String lang = "Français";
        scrollView.fullScroll(NestedScrollView.FOCUS_UP);
        loaderLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        suggestionLoaderLayout.setVisibility(View.VISIBLE);
        suggestionsLayout.setVisibility(View.GONE);
        try {
            // A successful parse marks the title as front content. If Gson throws on malformed
            // JSON, the else branch parses the same string again into listContents.
            contents = new Gson().fromJson(selectedVod, Contents.class);
            isFrontContent = true;
        } catch (Exception e) {
            isFrontContent = false;
        }
        // On tablets the cover area is raised to 380 dp, converted to pixels with
        // MainActivity.dpToPx.
        if (com.blankj.utilcode.util.DeviceUtils.isTablet()) {
            ViewGroup.LayoutParams layoutParams = coverWrapper.getLayoutParams();
            layoutParams.height = MainActivity.dpToPx(380, this);
            coverWrapper.setLayoutParams(layoutParams);
            coverWrapper.requestLayout();
        }
        if (isFrontContent) {
            // Tablets load the APP_SLSHOW_2 image and phones load APP_SLSHOW_3. Both callbacks
            // hide the image spinner and return false, so Glide still puts the result or error
            // into coverImage.
            Glide.with(this).load(com.blankj.utilcode.util.DeviceUtils.isTablet() ? contents.getImages().getAPP_SLSHOW_2() : contents.getImages().getAPP_SLSHOW_3()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    imageProgress.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    imageProgress.setVisibility(View.GONE);
                    return false;
                }
            }).into(coverImage);
            titleView.setText(contents.getTitle());
            try {
                // Builds "genre (year, country)" from the first genre and the first country, for
                // example "Drame (2019, CI)". If any part is missing, the exception is swallowed
                // and the view keeps its earlier text.
                categoryView.setText(contents.getStructuredTags().getGenres()[0].getTitle() + " (" + contents.getMetadata().getReleaseYear() + ", " + contents.getMetadata().getCountries()[0] + ")");
            } catch (Exception e) {
            }
            try {
                descriptionView.setText(contents.getDescription());
            } catch (Exception e) {
            }
            try {
                actorsView.setText(contents.getMetadata().getCastSearch().getActor());
            } catch (Exception e) {
            }
            try {
                directorView.setText(contents.getMetadata().getCastSearch().getDirector());
            } catch (Exception e) {
            }
            try {
                // Only the first dubbing code is checked. "eng" switches the label, while "fre"
                // and any other code keep the default.
                String dubbing = contents.getMetadata().getDubbing()[0];
                switch (dubbing) {
                    case "fre":
                        break;
                    case "eng":
                        lang = "Anglais";
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
            languageView.setText(lang);
            try {
                // Only a NullPointerException, from missing metadata or a null subtitles array,
                // falls back to the no_subtitle string.
                subtitleView.setText(contents.getMetadata().getSubtitles()[0]);
            } catch (NullPointerException e) {
                subtitleView.setText(R.string.no_subtitle);
            }
            try {
                // A price of 0 shows the free_price string. Any other price is shown as the number
                // followed by " FCFA", for example "1500 FCFA".
                if (contents.getPricingOptions()[0].getPrice() == 0) {
                    priceView.setText(getResources().getString(R.string.free_price));
                } else {
                    priceView.setText(contents.getPricingOptions()[0].getPrice() + " FCFA");
                }
            } catch (Exception e) {
                priceView.setText(contents.getPricingOptions()[0].getPrice() + " FCFA");
            }
            try {
                // The list is cleared before refilling, so re-rendering through a suggestion
                // replaces the cast and does not append to it. One CastingUser is added per actor
                // name.
                castingUsers.clear();
                for (int i = 0; i < contents.getMetadata().getCast().getActor().length; i++) {
                    CastingUser user = new CastingUser();
                    user.setName(contents.getMetadata().getCast().getActor()[i].getName());
                    castingUsers.add(user);
                }
                castingAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
            // The duration is a number of seconds kept as a string, for example "5430" gives 1
            // hour and (5430 % 3600) / 60 = 30 minutes, shown as "1h 30min". It is parsed outside
            // any try block, so a missing or non-numeric value throws here.
            int seconds = Integer.parseInt(contents.getMetadata().getDuration());
            int hours = seconds / 3600;
            int minutes = (seconds % 3600) / 60;
            // The format pattern is built by concatenation and has no placeholder, so the duration
            // argument passed to String.format has no effect on the text.
            durationView.setText(String.format(hours + "h " + minutes + "min", contents.getMetadata().getDuration()));
            // The reply to this request decides which action buttons appear, and it is also what
            // removes the main loader.
            new StreamCheckTask().execute("https://tvapps.vodplatform.example/mac-api/proxy/vod/" + contents.getId() + "/streamCheck", userLogin.getSessionId().toString());
            try {
                // Joins all genre titles with ", ". For three genres A, B and C, the loop adds "A,
                // " and "B, " and the last step adds "C". An empty array makes the index -1 and
                // throws, so the genre view is left unchanged.
                int manyGenre = contents.getStructuredTags().getGenres().length;
                String genreString = "";
                for (int i = 0; i < contents.getStructuredTags().getGenres().length - 1; i++) {
                    genreString += contents.getStructuredTags().getGenres()[i].getTitle() + ", ";
                }
                genreString += (contents.getStructuredTags().getGenres()[manyGenre - 1]).getTitle();
                genreView.setText(genreString);
            } catch (Exception e) {
            }

            String url = "https://tvapps.vodplatform.example/mac-api/proxy/vod/" + contents.getId() + "/related";
            // Fetches related titles for the suggestion strip. It runs alongside the stream check.
            new RelatedTask().execute(url, userLogin.getSessionId());

        } else {
            // Fallback path that reads the same JSON into listContents. Unlike the first branch,
            // it fills the same views with fewer transforms.
            listContents = new Gson().fromJson(selectedVod, com.orange.ic.orangetv.datamodel.front_list_vod.Contents.class);
            Glide.with(this).load(com.blankj.utilcode.util.DeviceUtils.isTablet() ? listContents.getImages().getAPP_SLSHOW_2() : listContents.getImages().getAPP_SLSHOW_3()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    imageProgress.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    imageProgress.setVisibility(View.GONE);
                    return false;
                }
            }).into(coverImage);
            titleView.setText(listContents.getTitle());
            try {
                categoryView.setText(listContents.getStructuredTags().getGenres()[0].getTitle() + " (" + listContents.getMetadata().getReleaseYear() + ", " + listContents.getMetadata().getCountries()[0] + ")");
            } catch (Exception e) {
            }
            try {
                descriptionView.setText(listContents.getDescription());
            } catch (Exception e) {
            }
            try {
                actorsView.setText(listContents.getMetadata().getCastSearch().getActor());
            } catch (Exception e) {
            }
            try {
                directorView.setText(listContents.getMetadata().getCastSearch().getDirector());
            } catch (Exception e) {
            }
            try {
                // Shows the raw first dubbing code. Unlike the front branch, it does not turn it
                // into a language name.
                languageView.setText(listContents.getMetadata().getDubbing()[0]);
            } catch (Exception e) {
            }
            try {
                subtitleView.setText(listContents.getMetadata().getSubtitles()[0]);
            } catch (NullPointerException e) {
                subtitleView.setText(R.string.no_subtitle);
            }

            try {
                if (listContents.getPricingOptions()[0].getPrice() == 0) {
                    priceView.setText(getResources().getString(R.string.free_price));
                } else {
                    priceView.setText(listContents.getPricingOptions()[0].getPrice() + " FCFA");
                }
            } catch (Exception e) {
                priceView.setText(listContents.getPricingOptions()[0].getPrice() + " FCFA");
            }
            int seconds = Integer.parseInt(listContents.getMetadata().getDuration());
            int hours = seconds / 3600;
            int minutes = (seconds % 3600) / 60;

            // Adds one CastingUser per actor name to castingUsers and refreshes the cast list.
            try {
                for (int i = 0; i < listContents.getMetadata().getCast().getActor().length; i++) {
                    CastingUser user = new CastingUser();
                    user.setName(listContents.getMetadata().getCast().getActor()[i].getName());
                    castingUsers.add(user);
                }
                castingAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
            try {
                int manyGenre = listContents.getStructuredTags().getGenres().length;
                String genreString = "";
                for (int i = 0; i < listContents.getStructuredTags().getGenres().length - 1; i++) {
                    genreString += listContents.getStructuredTags().getGenres()[i].getTitle() + ", ";
                }
                genreString += listContents.getStructuredTags().getGenres()[manyGenre - 1].getTitle();
                genreView.setText(genreString);
            } catch (Exception e) {
            }

            // Same hours and minutes formatting as the front branch, for example 7260 seconds
            // gives "2h 1min".
            durationView.setText(String.format(hours + "h " + minutes + "min", listContents.getMetadata().getDuration()));
            new StreamCheckTask().execute("https://tvapps.vodplatform.example/mac-api/proxy/vod/" + listContents.getId() + "/streamCheck", userLogin.getSessionId().toString());

            String url = "https://tvapps.vodplatform.example/mac-api/proxy/vod/" + listContents.getId() + "/related";
            new RelatedTask().execute(url, userLogin.getSessionId());

        }
        // Scrolls to the top again once the views are filled, because the earlier scroll ran
        // before the content changed.
        scrollView.fullScroll(NestedScrollView.FOCUS_UP);
    }

    /**
     * Red error dialog with a single "ok" button that only dismisses it. The purchase and
     * PIN-change flows use it for server messages.
     */
    private void showErrorDialog(String title, String content) {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * Removes four session keys from the preferences, then requests an anonymous account.
     * AnonymousLoginTask stores that account and moves to the login screen.
     */
    private void clearSessionAndFetchAnonymous() {
        prefs.remove2("PREFS_USER_CURRENT");
        prefs.remove2("PREFS_USER_CURRENT_SUBSCRIPTION");
        prefs.remove2("PREFS_USER_INFO");
        prefs.remove2("PREFS_USER_ACCOUNT");
        new AnonymousLoginTask().execute("https://tvapps.vodplatform.example/mac-api/proxy/operator/anonymous");
    }

    private class AnonymousLoginTask extends AsyncTask<String, Void, String> {
        /**
         * Unlike the other tasks, this client sets 30-second connect and read timeouts.
         */
        OkHttpClient client;

        public AnonymousLoginTask() {
            client = new OkHttpClient().newBuilder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String userInfoPref = prefs.get("PREFS_USER_ACCOUNT");
                Request.Builder builder = new Request.Builder();
                HttpUrl.Builder urlBuilder = HttpUrl.parse(strings[0]).newBuilder();
                // The anonymous request is a plain GET that carries the platform app id and a
                // fixed app version as query parameters.
                urlBuilder.addQueryParameter("appId", AppConfig.getPlatformAppId());
                urlBuilder.addQueryParameter("appVersion", "1.1.0");
                String url = urlBuilder.build().toString();
                builder.url(url);
                Request request = builder.build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (SocketTimeoutException stEx) {
                // Timeouts and unknown hosts both return the no-internet message. onPostExecute
                // compares against that text to tell them apart from a real body, and any other
                // failure returns null.
                return getResources().getString(R.string.check_internet_message_info);

            } catch (UnknownHostException uhEx) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // A real reply is stored as the user account, and the screen moves to
                // LoginCreateAccountActivity and finishes. The no-internet text does nothing, and
                // a null result throws inside the try and is ignored.
                if (!s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    prefs.put("PREFS_USER_ACCOUNT", s);
                    Intent intent = new Intent(VodDetailActivity.this, LoginCreateAccountActivity.class);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
            }
        }
    }

    private class StreamCheckTask extends AsyncTask<String, Void, String> {

        OkHttpClient client;

        public StreamCheckTask() {
            // Uses a default OkHttpClient, which has no timeouts configured here. It sends a GET
            // that carries the session id under a header name read from string resources.
            client = new OkHttpClient();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), strings[1]);
                Request request = builder.build();
                Response response = client.newCall(request).execute();
                // Records the HTTP status as text. The body is returned whatever the status is, so
                // an error page also reaches updateActionButtons.
                responseCode = String.valueOf(response.code());
                return response.body().string();
            } catch (UnknownHostException uhEx) {
                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // When the no-internet text comes back, updateActionButtons is never called, so the
            // main loader stays on screen.
            if (!s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                streamCheckResponse = s;
                System.out.println("streamCheckResponse: " + streamCheckResponse);
                updateActionButtons();
            }
        }
    }

    private class RelatedTask extends AsyncTask<String, Void, String> {

        OkHttpClient client;

        public RelatedTask() {
            client = new OkHttpClient();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), strings[1]);
                Request request = builder.build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (UnknownHostException uhEx) {
                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (!s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    suggestions.clear();
                    // The body is parsed as an array of Contents that replaces the suggestions.
                    // Then the suggestion section appears in place of its loader. A body that is
                    // not an array throws and is ignored, so the loader stays.
                    Contents[] suggestionArray = new Gson().fromJson(s, Contents[].class);
                    for (int i = 0; i < suggestionArray.length; i++) {
                        suggestions.add(suggestionArray[i]);
                    }
                    suggestionLoaderLayout.setVisibility(View.GONE);
                    suggestionsLayout.setVisibility(View.VISIBLE);
                    suggestionAdapter.notifyDataSetChanged();
                    scrollView.fullScroll(NestedScrollView.FOCUS_UP);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Chooses the buttons from the text of the last stream check or purchase reply. The tests run
     * in order and the first match wins: ending with "LOGIN" shows the trailer and hides watch,
     * ending with "PURCHASE_REQUIRED" offers renting, containing "status/WATCH" or "PURCHASE_OK"
     * enables watching and fetches the bookmark, and any other text shows trailer, wish and watch.
     */
    private void updateActionButtons() {
        if (streamCheckResponse.endsWith("LOGIN")) {
            trailerButton.setVisibility(View.VISIBLE);
            watchButton.setVisibility(View.GONE);
        } else if (streamCheckResponse.endsWith("PURCHASE_REQUIRED")) {
            trailerButton.setVisibility(View.VISIBLE);
            rentButton.setVisibility(View.VISIBLE);
            confirmPurchaseLayout.setVisibility(View.GONE);
            // All three paths set the same rent label.
            try {
                if (isFrontContent) {
                    rentButton.setText("Louer");
                } else {
                    rentButton.setText("Louer");
                }
            } catch (Exception e) {
                rentButton.setText("Louer");
            }
            watchButton.setVisibility(View.GONE);
        } else if (streamCheckResponse.contains("status/WATCH") || streamCheckResponse.contains("PURCHASE_OK")) {
            trailerButton.setVisibility(View.VISIBLE);
            addToWishButton.setVisibility(View.VISIBLE);
            rentButton.setVisibility(View.GONE);
            // contents is checked first because it is set whenever the title parsed as front
            // content. The bookmark reply later updates the watch button's label.
            if (contents != null) {
                new BookmarkTask().execute("https://tvapps.vodplatform.example/mac-api/proxy/vod/" + contents.getId() + "/latestbookmark", userLogin.getSessionId());
            } else if (listContents != null) {
                new BookmarkTask().execute("https://tvapps.vodplatform.example/mac-api/proxy/vod/" + listContents.getId() + "/latestbookmark", userLogin.getSessionId());
            }
            watchButton.setVisibility(View.VISIBLE);
        } else {
            trailerButton.setVisibility(View.VISIBLE);
            addToWishButton.setVisibility(View.VISIBLE);
            confirmPurchaseLayout.setVisibility(View.GONE);
            watchButton.setVisibility(View.VISIBLE);
        }
        // Every branch ends by hiding the progress dialog and swapping the main loader for the
        // content. A successful purchase also comes through here.
        progressDialog.hide();
        loaderLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    private class BookmarkTask extends AsyncTask<String, Void, String> {
        OkHttpClient client;

        public BookmarkTask() {
            client = new OkHttpClient();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), strings[1]);
                Request request = builder.build();
                Response response = client.newCall(request).execute();
                responseCode = String.valueOf(response.code());
                return response.body().string();
            } catch (UnknownHostException uhEx) {
                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (!s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    // Parsed as a Bookmark. Only a positive position changes the watch button
                    // label to "Reprendre depuis" followed by a time.
                    bookmark = new Gson().fromJson(s, Bookmark.class);
                    if (bookmark.getPosition() > 0) {
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                        // The position is passed to Date as milliseconds and formatted as HH:mm:ss
                        // in the default time zone.
                        String formattedTime = formatter.format(new Date(bookmark.getPosition()));
                        watchButton.setText("Reprendre depuis " + formattedTime);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private class WishTask extends AsyncTask<String, Void, String> {
        OkHttpClient client;

        public WishTask() {
            client = new OkHttpClient();

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), strings[1]);
                Request request = builder.build();
                Response response = client.newCall(request).execute();

                return response.body().string();
            } catch (UnknownHostException uhEx) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.hide();
            s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared progress dialog before the request, and onPostExecute hides it.
            progressDialog.show();
        }
    }

    /**
     * Runs a purchase request and routes the reply. Both the first attempt from onClick and the
     * PIN retry from purchaseWithPin use it.
     */
    private class PurchaseTask extends AsyncTask<String, Void, String> {
        OkHttpClient client;

        public PurchaseTask() {
            client = new OkHttpClient();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), strings[1]);
                Request request = builder.build();
                Response response = client.newCall(request).execute();

                return response.body().string();
            } catch (UnknownHostException uhEx) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                progressDialog.hide();
            } catch (Exception e) {
            }
            // Any body other than the no-internet text is handled. Bodies containing "errorType"
            // go through the error routing, and all others count as a completed purchase.
            if (!s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                if (s.contains("errorType")) {
                    // The attempt count is checked before it is raised. When it already equals 3,
                    // the reset offer replaces all further error handling for this reply.
                    if (pinAttempts == 3) {
                        showPinResetPrompt();
                        return;
                    }
                    pinAttempts++;
                    ServerErrorCode errorCode = new ServerErrorCode();
                    ResponseServerErrorCode response = new Gson().fromJson(s, ResponseServerErrorCode.class);
                    // Loads the app's local catalogue of server error codes and their messages.
                    ServerErrorCode[] errorCodes = new Gson().fromJson(AppConfig.loadErrorMessages(getBaseContext()), ServerErrorCode[].class);
                    List<ServerErrorCode> serverErrorCodes = new ArrayList<>();
                    for (int i = 0; i < errorCodes.length; i++) {
                        serverErrorCodes.add(errorCodes[i]);
                    }
                    boolean isMatch = false;
                    for (ServerErrorCode error : serverErrorCodes) {
                        // The codes are compared without case. The first entry that equals the
                        // reply's errorExternalCode supplies the code and message used below.
                        if (error.getCode().equalsIgnoreCase(response.getMeta().getErrorExternalCode())) {
                            errorCode.setCode(error.getCode());
                            errorCode.setMessage(error.getMessage());
                            isMatch = true;
                            break;
                        }
                    }
                    // A meta code of "400" always leads to the PIN prompt, even when a catalogue
                    // entry matched. When the code is not 400 and nothing matched, no dialog is
                    // shown.
                    if (response.getMeta().getCode().equalsIgnoreCase("400")) {
                        showPinPrompt("Code pin réquis", "GO_TO_PAIEMENT");
                    } else if (isMatch) {
                        // Each known code leads to its own next step: a wrong PIN asks again, a
                        // USSD confirmation asks whether to recharge, change_pin_required opens
                        // the reset prompt, post-payment confirmation offers billing, and other
                        // codes show the catalogue message.
                        switch (errorCode.getCode()) {
                            case "14448":
                                showPinPrompt("Code confidentiel incorrect", "GO_TO_PAIEMENT");
                                break;
                            case "ussd_payment_confirmation":
                                showInsufficientBalanceDialog();
                                break;
                            case "change_pin_required":
                                showPinPrompt("Réinitialisation code confidentiel", "CHANGE_PIN");
                                break;
                            case "post_payment_confirmation":
                                showDeferToBillDialog();
                                break;
                            default:
                                showErrorDialog("Erreur", errorCode.getMessage());
                                break;
                        }
                    }
                } else {
                    // A reply without "errorType" is treated as success. It replaces
                    // streamCheckResponse so updateActionButtons can redraw the buttons, for
                    // example showing watch when the body contains "PURCHASE_OK".
                    purchaseDone = true;
                    streamCheckResponse = s;
                    updateActionButtons();
                }

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The shared dialog is shown before the request. Any exception from showing it is
                // ignored.
                progressDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same reply handling as PurchaseTask, including the PIN attempt count. It runs the purchase
     * URL that carries PostpaidConfirmation=true from purchasePostpaid.
     */
    private class PostpaidPurchaseTask extends AsyncTask<String, Void, String> {
        OkHttpClient client;

        public PostpaidPurchaseTask() {
            client = new OkHttpClient();

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), strings[1]);
                Request request = builder.build();
                Response response = client.newCall(request).execute();

                return response.body().string();
            } catch (UnknownHostException uhEx) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                progressDialog.hide();
            } catch (Exception e) {
            }
            if (!s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                if (s.contains("errorType")) {
                    if (pinAttempts == 3) {
                        showPinResetPrompt();
                        return;
                    }
                    pinAttempts++;
                    ServerErrorCode errorCode = new ServerErrorCode();
                    ResponseServerErrorCode response = new Gson().fromJson(s, ResponseServerErrorCode.class);
                    ServerErrorCode[] errorCodes = new Gson().fromJson(AppConfig.loadErrorMessages(getBaseContext()), ServerErrorCode[].class);
                    List<ServerErrorCode> serverErrorCodes = new ArrayList<>();
                    for (int i = 0; i < errorCodes.length; i++) {
                        serverErrorCodes.add(errorCodes[i]);
                    }
                    boolean isMatch = false;
                    for (ServerErrorCode error : serverErrorCodes) {
                        if (error.getCode().equalsIgnoreCase(response.getMeta().getErrorExternalCode())) {
                            errorCode.setCode(error.getCode());
                            errorCode.setMessage(error.getMessage());
                            isMatch = true;
                            break;
                        }
                    }
                    // Same precedence as in PurchaseTask: a meta code of "400" asks for the PIN
                    // before any catalogue match is used.
                    if (response.getMeta().getCode().equalsIgnoreCase("400")) {
                        showPinPrompt("Code pin réquis", "GO_TO_PAIEMENT");
                    } else if (isMatch) {
                        switch (errorCode.getCode()) {
                            case "14448":
                                showPinPrompt("Code confidentiel incorrect", "GO_TO_PAIEMENT");
                                break;
                            case "ussd_payment_confirmation":
                                showInsufficientBalanceDialog();
                                break;
                            case "change_pin_required":
                                showPinPrompt("Réinitialisation code confidentiel", "CHANGE_PIN");
                                break;
                            case "post_payment_confirmation":
                                showDeferToBillDialog();
                                break;
                            default:
                                showErrorDialog("Erreur", errorCode.getMessage());
                                break;
                        }
                    }
                } else {
                    // A postpaid reply without "errorType" also marks the purchase done and
                    // redraws the buttons from the reply body.
                    purchaseDone = true;
                    streamCheckResponse = s;
                    updateActionButtons();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Repeats the first-pricing-option purchase request with the typed PIN added. Uri.encode
     * escapes any characters that are not URL-safe.
     */
    private void purchaseWithPin() {
        String purchaseUrl = isFrontContent ? "https://tvapps.vodplatform.example/mac-api/proxy/vod/" + contents.getId() + "/purchase?selectedPrice=" + contents.getPricingOptions()[0].getId() + "&pin_code=" + Uri.encode(pinCode) : "https://tvapps.vodplatform.example/mac-api/proxy/vod/" + listContents.getId() + "/purchase?selectedPrice=" + listContents.getPricingOptions()[0].getId() + "&pin_code=" + Uri.encode(pinCode);
        new PurchaseTask().execute(purchaseUrl, userLogin.getSessionId().toString());
    }

    /**
     * Builds a custom PIN dialog. action "GO_TO_PAIEMENT" retries the purchase with the PIN, and
     * "CHANGE_PIN" sends it as the new PIN through requestPinReset.
     */
    private void showPinPrompt(String messageInfo, String action) {
        // Clears pinCode before each prompt, so a PIN typed earlier is not reused.
        pinCode = "";
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prompt_saisie_code_confidentiel);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // The dialog is not cancelable, but the back key still dismisses it. Returning
                // false lets the key event keep propagating.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        TextView header = dialog.findViewById(R.id.editTextDialogUserPinCodeHeader);
        EditText editText = dialog.findViewById(R.id.editTextDialogUserPinCode);
        TextView infoMessage = dialog.findViewById(R.id.editTextDialogUserPinCodeInfoMessage);
        if (messageInfo != null) {
            infoMessage.setText(messageInfo);
        }
        // PlainTextTransformation leaves the PIN readable in the field.
        editText.setTransformationMethod(new PlainTextTransformation());
        Button confirmButton = dialog.findViewById(R.id.prompt_creation_button_dialog_yes);
        Button cancelButton = dialog.findViewById(R.id.prompt_reset_button_dialog_yes);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    pinCode = editText.getText().toString().trim();
                    // Only a trimmed input of exactly 4 characters is accepted. Anything else
                    // shows an error on the field and keeps the dialog open.
                    if (pinCode != "" && pinCode != null && pinCode.length() == 4) {
                        dialog.dismiss();
                        switch (action) {
                            case "GO_TO_PAIEMENT":
                                purchaseWithPin();
                                break;
                            case "CHANGE_PIN":
                                // In reset mode the typed value becomes newPinCode before
                                // ChangePinTask reads it.
                                newPinCode = pinCode;
                                requestPinReset();
                                break;
                        }
                    } else {
                        editText.setError("Merci de rentrer le code confidentiel");
                    }
                } catch (NullPointerException e) {
                }
            }
        });
        // The second button leaves the PIN entry and offers a reset instead.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPinResetPrompt();
            }
        });
        switch (action) {
            case "GO_TO_PAIEMENT":
                header.setText("Validation location");
                break;
            case "CHANGE_PIN":
                header.setText("Réinitialisation");
                // In reset mode the second button is hidden, so the user can only confirm or press
                // back.
                cancelButton.setVisibility(View.GONE);
                break;
        }
        dialog.show();
    }

    // Keeps the PIN visible while typing
    private class PlainTextTransformation extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }
    }

    /**
     * Sends the PIN change as a JSON POST to a different service from the VOD proxy. That service
     * uses app credentials in headers instead of the session id.
     */
    private class ChangePinTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                OkHttpClient client = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                JSONObject payload = new JSONObject();
                // String.valueOf turns each value into text, so a null memberExternalId is sent as
                // the text "null".
                payload.put("memberExternalId", String.valueOf(memberExternalId));
                payload.put("memberPIN", String.valueOf(newPinCode));
                payload.put("password", String.valueOf(accountPassword));
                RequestBody rb = RequestBody.create(AppConfig.jsonMediaType, payload.toString());
                AppConfig appConfig = new AppConfig();
                // The header names come from string resources and the values from AppConfig decode
                // methods. All four headers are sent with each change request.
                builder.addHeader(getResources().getString(R.string.booster_app_id), appConfig.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), appConfig.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), appConfig.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), appConfig.decodeSvaTimeStamp());
                builder.addHeader("Content-Type", "application/json");
                Request request = builder.post(rb).build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (UnknownHostException uhEx) {
                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.hide();

            try {
                progressDialog.hide();
                if (!s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    RetourSvaChangePin retourSvaChangePin = new Gson().fromJson(s, RetourSvaChangePin.class);
                    JSONObject result = new JSONObject(s);

                    // Success needs both a null errorCode in the parsed result and a "return"
                    // value of 0 in the raw JSON. Only then is the new PIN shown and the attempt
                    // count set back to 1.
                    if (retourSvaChangePin.getResultat().getErrorCode() == null && result.getJSONObject("resultat").getInt("return") == 0) {
                        showSuccessDialog("Succès", "Votre nouveau code confidentiel est: " + newPinCode);

                        pinAttempts = 1;
                    } else {
                        // Any other result shows the message that the server gave in its result.
                        showErrorDialog("Erreur", retourSvaChangePin.getResultat().getMessage());
                    }
                }
            } catch (Exception e) {
                // A parse failure, or a null body, shows the generic try-again message.
                showErrorDialog("Erreur", getResources().getString(R.string.try_again_error));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private void requestPinReset() {
        // Shows the shared progress dialog before starting the task, because ChangePinTask does
        // not show it itself. The new title stays on the dialog for later uses.
        progressDialog.setTitleText("Réinitialisation en cours");
        progressDialog.show();
        // Needs userCurrent, loaded from PREFS_USER_CURRENT in onCreate, to build the
        // account-management URL.
        new ChangePinTask().execute("https://sva.vodplatform.example:443/apis-data-tv/accountmanagement/" + userCurrent.getUserId() + "/changeMemberPin");
    }

    /**
     * Green dialog with a single "ok" button. The PIN change uses it to show the new PIN.
     */
    private void showSuccessDialog(String title, String content) {
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * Offers a recharge when the balance is too low. Yes opens the recharge screen, and no sets
     * the attempt count back to 1.
     */
    private void showInsufficientBalanceDialog() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Solde insuffisant")
                .setContentText("Votre solde est insuffisant, voulez-vous recharger votre compte VOD ?")
                .setConfirmText("Oui!")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        openRechargeScreen();
                    }
                })
                .setCancelText("Non!")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog
                                .cancel();
                        pinAttempts = 1;
                    }
                })
                .show();
    }

    private void openRechargeScreen() {
        Intent intent = new Intent(this, RechargeCompteVODActivity.class);
        // The recharge screen is started for a result with request code 101.
        startActivityForResult(intent, 101);
    }

    /**
     * Offers to charge the rental to the internet bill. Yes starts the postpaid purchase, and no
     * sets the attempt count back to 1.
     */
    private void showDeferToBillDialog() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Réport facture")
                .setContentText("Votre solde est insuffisant, voulez-vous réporter sur votre facture internet ?")
                .setConfirmText("Oui!")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        purchasePostpaid();
                    }
                })
                .setCancelText("Non!")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog
                                .cancel();
                        pinAttempts = 1;
                    }
                })
                .show();
    }

    private void purchasePostpaid() {
        // Same purchase URL as the first attempt with PostpaidConfirmation=true added and no PIN,
        // built from the first pricing option.
        String purchaseUrl = isFrontContent ? "https://tvapps.vodplatform.example/mac-api/proxy/vod/" + contents.getId() + "/purchase?selectedPrice=" + contents.getPricingOptions()[0].getId() + "&PostpaidConfirmation=true" : "https://tvapps.vodplatform.example/mac-api/proxy/vod/" + listContents.getId() + "/purchase?selectedPrice=" + listContents.getPricingOptions()[0].getId() + "&PostpaidConfirmation=true";
        new PostpaidPurchaseTask().execute(purchaseUrl, userLogin.getSessionId().toString());
    }

    /**
     * Offers a PIN reset. Yes opens the PIN prompt in CHANGE_PIN mode, and no sets the attempt
     * count back to 1 so purchase errors are handled normally again.
     */
    private void showPinResetPrompt() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Code confidentiel")
                .setContentText("Voulez-vous réinitialiser votre code confidentiel ?")
                .setConfirmText("Oui!")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        showPinPrompt("Réinitialisation code confidentiel", "CHANGE_PIN");
                    }
                })
                .setCancelText("Non!")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog
                                .cancel();
                        pinAttempts = 1;
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // After a successful purchase the caller gets RESULT_OK with an empty "retourSva" extra.
        // The result must be set before super.onBackPressed finishes the activity.
        if (purchaseDone) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("retourSva", "");
            setResult(RESULT_OK, returnIntent);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow goes through onBackPressed so the purchase result is set the same way
            // as with the back key.
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        try {
            // Fetches the latest bookmark each time the screen resumes, for example after
            // returning from the player, so the resume label and position stay current. On the
            // anonymous path userLogin is null, and the exception is swallowed.
            if (contents != null) {
                new BookmarkTask().execute("https://tvapps.vodplatform.example/mac-api/proxy/vod/" + contents.getId() + "/latestbookmark", userLogin.getSessionId().toString());
            } else if (listContents != null) {
                new BookmarkTask().execute("https://tvapps.vodplatform.example/mac-api/proxy/vod/" + listContents.getId() + "/latestbookmark", userLogin.getSessionId().toString());
            }
        } catch (Exception e) {
        }
        super.onResume();
    }
}
