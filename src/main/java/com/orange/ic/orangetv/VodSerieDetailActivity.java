/*
 * Shows the detail screen for one series episode passed in as JSON, lets the user switch between
 * sibling episodes, and drives the trailer, play, rent and wish actions. onCreate wires the views,
 * reads the stored login and user data from encrypted preferences, fills the episode row either
 * from the static seriesJson or from SeriesListTask, and then calls showSerie. showSerie renders
 * the episode and starts StreamCheckTask, whose reply goes into lastResponse and is read by
 * refreshButtons to choose which action buttons appear. Renting goes through PurchaseTask, whose
 * error replies count attempts in pinAttempts and lead to the PIN prompt, the reset prompt, the
 * low-balance dialog or ChangePinTask. The AsyncTasks post their results on the UI thread and
 * share activity fields such as lastResponse, pinCode, memberPin and loadingDialog.
 */
package com.orange.ic.orangetv;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.orange.ic.orangetv.adapters.PricedSerieAdapter;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.ResponseServerErrorCode;
import com.orange.ic.orangetv.datamodel.ServerErrorCode;
import com.orange.ic.orangetv.datamodel.front_list_vod.Contents;
import com.orange.ic.orangetv.datamodel.sva.UserBasicInfo;
import com.orange.ic.orangetv.datamodel.sva.retour_sva_change_pin.RetourSvaChangePin;
import com.orange.ic.orangetv.datamodel.usercurrent.UserCurrent;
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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class VodSerieDetailActivity extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * Parsed from the stored "PREFS_USER_ACCOUNT" entry; its session id is sent as a header on
     * every catalogue, stream-check, purchase and wish request. When it is still null in onCreate,
     * the stored user data is cleared and setup stops early.
     */
    private UserLogin userLogin = null;

    private Button authButton, bandeAnnonceButton, addToWishButton, louerButton, regarderButton,
            cancelLocationButton, confirmLocationButton;

    private TextView priceView, directorView, titleView, categoryView, actorsView, languageView, durationView, genreView;

    private LinearLayout purchaseLayout, loaderLayout, loaderLayout2, suggestionLayout;

    private ScrollView mainScroll;

    /**
     * Backs castAdapter by reference; showSerie clears and refills this same list so the adapter
     * sees the new actors after notifyDataSetChanged.
     */
    private List<CastingUser> castingUsers = new ArrayList<>();

    private CastingUserListAdapter castAdapter;

    private ImageView coverImage, loaderImage;
    private RelativeLayout coverWrapper;

    private RecyclerView castRecycler, suggestionRecycler;

    /**
     * Shared with suggestionAdapter by reference, so it is only cleared and refilled, never
     * reassigned; a tap position from the adapter indexes straight into this list.
     */
    private List<ContentSerie> seriesList = new ArrayList<>();

    /**
     * The episode on screen; replaced by selectEpisode and again by showSerie when it re-parses
     * its JSON.
     */
    private ContentSerie serie;

    /**
     * Read once in onCreate: when not null it is parsed as the episode array and no catalogue
     * request is made; any parse error is printed and leaves seriesList as it was.
     */
    public static String seriesJson = "";

    private PricedSerieAdapter suggestionAdapter;

    private SharedPreferences prefs;

    /**
     * Set only after a purchase reply without "errorType"; onBackPressed then returns RESULT_OK
     * with an empty "retourSva" extra so the caller can tell a rental happened.
     */
    private Boolean purchased = false;

    /**
     * pinCode starts with a preset value and is what confirmLocationButton sends; showPinDialog
     * empties it and then holds the trimmed digits typed. memberPin is the PIN posted by
     * ChangePinTask and echoed in its success dialog. password comes from "PREFS_USER_TOKEN" and
     * goes into the change-PIN body. statusCode keeps the HTTP code of the last stream check, and
     * lastResponse the body that refreshButtons inspects.
     */
    private String pinCode = "1234", password = "", statusCode, lastResponse,memberExternalId="",memberPin="";

    /**
     * Built in onCreate only after the login check passes; PurchaseTask, WishTask, changePin and
     * refreshButtons all show or hide this one instance.
     */
    private SweetAlertDialog loadingDialog;

    private EncryptedPreferences prefsHelper;

    /**
     * True when the current JSON parsed into serie; when false, the purchase and wish URLs are
     * built from contentSource instead.
     */
    private Boolean hasSerie;

    private UserCurrent userCurrent = null;
    private UserBasicInfo userBasicInfo = null;


    private Toolbar toolbar;

    private ExpandableTextView description;

    private Button expandButton;

    private ProgressBar imageProgress;
    /**
     * Counts failed purchase replies starting from 1; PurchaseTask checks it before incrementing,
     * so the third error reply opens the reset prompt. Cancelling the reset or low-balance dialog,
     * or a successful PIN change, puts it back to 1.
     */
    private int pinAttempts=1;

    private Contents contentSource;

    /**
     * Serializes the tapped episode back to JSON because showSerie always works from a JSON
     * string, so list taps and the intent extra share one rendering path.
     */
    private void selectEpisode(int index){
        serie = seriesList.get(index);
        showSerie(new Gson().toJson(serie));
    }

    /**
     * Shows both loaders first: the suggestion loader is lifted at the end of this method, while
     * the main loader and hidden scroll view stay until refreshButtons runs after the stream check
     * returns.
     */
    private void showSerie(String selectedVodJson){

        mainScroll.smoothScrollTo(0,0);

        loaderLayout.setVisibility(View.VISIBLE);
        mainScroll.setVisibility(View.GONE);

        loaderLayout2.setVisibility(View.VISIBLE);
        suggestionLayout.setVisibility(View.GONE);


        // If the JSON does not parse, hasSerie becomes false and only the tablet sizing below
        // runs, so both loaders stay on screen.
        try{

            serie = new Gson().fromJson(selectedVodJson,ContentSerie.class);
            hasSerie = true;

        }catch (Exception re){
            hasSerie = false;
        }

        // On tablets the cover area is forced to 380dp, converted to pixels through
        // MainActivity.dpToPx so it follows screen density.
        if(com.blankj.utilcode.util.DeviceUtils.isTablet()) {

            ViewGroup.LayoutParams layoutParams = coverWrapper.getLayoutParams();
            layoutParams.height = MainActivity.dpToPx(380, this);
            coverWrapper.setLayoutParams(layoutParams);
            coverWrapper.requestLayout();

        }

        if(hasSerie){

            // Tablets load the APP_SLSHOW_2 image and phones APP_SLSHOW_3. Both listener callbacks
            // only hide the spinner and return false, so Glide still sets the drawable or handles
            // the failure itself.
            Glide.with(this).load(com.blankj.utilcode.util.DeviceUtils.isTablet()?serie.getImages().getAPP_SLSHOW_2():serie.getImages().getAPP_SLSHOW_3()).listener(new RequestListener<Drawable>() {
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

            titleView.setText(serie.getTitle());
            // Built from the first genre, the release year and the first country, for example
            // "Drame (2019, FR)".
            categoryView.setText(serie.getStructuredTags().getGenres()[0].getTitle()+" ("+serie.getMetadata().getReleaseYear()+", "+serie.getMetadata().getCountries()[0]+")");
            description.setText(serie.getDescription());

            actorsView.setText(serie.getMetadata().getCastSearch().getActor());
            directorView.setText(serie.getMetadata().getCastSearch().getDirector());

            // Only "eng" maps to "Anglais"; "fre" shares the default case, so it and every other
            // or unknown dubbing code show "Français".
            String language;
            language = (serie.getMetadata().getDubbing()[0]);
            switch (language) {
                case "fre":
                default:
                    language = "Français";
                    break;

                case "eng":
                    language = "Anglais";
                    break;
            }
            languageView.setText(language);

            // Keeps the part before the first dot, so "2000.00" shows as "2000 FCFA"; the dot is
            // escaped because split takes a regex. If this throws, the raw price string is shown
            // instead.
            try{
                priceView.setText(serie.getPricingOptions()[0].getPrice().split("\\.")[0] + " FCFA");
            }catch (Exception re){
                priceView.setText(serie.getPricingOptions()[0].getPrice()+" FCFA");
            }

            // Copies each actor name into castingUsers; any exception, such as a missing cast
            // block, is swallowed and leaves the list cleared or partly filled.
            try {
                castingUsers.clear();
                for (int i = 0; i < serie.getMetadata().getCast().getActor().length; i++) {
                    CastingUser castingUser = new CastingUser();
                    castingUser.setName(serie.getMetadata().getCast().getActor()[i].getName());
                    castingUsers.add(castingUser);
                }
                castAdapter.notifyDataSetChanged();
            }catch (Exception re){

            }

            // The duration is in seconds: 5400 gives 5400 / 3600 = 1 hour and (5400 % 3600) / 60 =
            // 30 minutes, shown as "1h 30min".
            int totalSecondes = Integer.parseInt(serie.getMetadata().getDuration());

            int hours = totalSecondes / 3600;
            int minutes = (totalSecondes % 3600) / 60;

            durationView.setText(String.format(hours+"h "+minutes+"min",serie.getMetadata().getDuration()));

            // The stream-check reply decides the visible action buttons through refreshButtons,
            // which also lifts the main loader.
            new StreamCheckTask().execute("https://tvapps.mediaportal.example/mac-api/proxy/vod/"+serie.getId()+"/streamCheck", userLogin.getSessionId().toString());

            // Joins all genre titles with ", ", so ["Drame", "Comédie"] becomes "Drame, Comédie";
            // an empty array makes the last index -1, which throws and leaves the previous text.
            try{
                String leGenre ="";
                int tailleListeDesGenres = serie.getStructuredTags().getGenres().length;
                for(int i=0;i<serie.getStructuredTags().getGenres().length-1;i++) {
                    leGenre += serie.getStructuredTags().getGenres()[i].getTitle() + ", ";
                }
                leGenre += serie.getStructuredTags().getGenres()[tailleListeDesGenres-1].getTitle();
                genreView.setText(leGenre);
            }catch (Exception re){

            }

            // mark the displayed episode as selected in the suggestion list
            for(int i=0;i<seriesList.size();i++){
                // Ids are compared case-insensitively and every other entry is cleared, so after
                // this loop the flag is set only on entries whose id matches the shown episode.
                if(serie.getId().equalsIgnoreCase(seriesList.get(i).getId()))
                    seriesList.get(i).setSelected(true);
                else
                    seriesList.get(i).setSelected(false);
            }

            // Reached only when parsing succeeded; the adapter refresh redraws the new selection
            // flags.
            loaderLayout2.setVisibility(View.GONE);
            suggestionLayout.setVisibility(View.VISIBLE);
            suggestionAdapter.notifyDataSetChanged();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs in order: bind views and listeners, load stored user data, stop if no login, build
        // the loading dialog, parse the selected episode, fill the episode row, then render
        // through showSerie.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_serie_detail);

        toolbar = findViewById(R.id.toolbarVodSerieDetail);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Retour");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        authButton = findViewById(R.id.avdBtAuthentication);
        bandeAnnonceButton = findViewById(R.id.avdBtBandeAnnonce);
        addToWishButton = findViewById(R.id.avdBtAddToWish);
        louerButton = findViewById(R.id.avdBtLouer);
        regarderButton = findViewById(R.id.avdBtRegarder);
        priceView = findViewById(R.id.avdTvVodPrice);
        cancelLocationButton = findViewById(R.id.avdBtAnnulerLocation);
        confirmLocationButton = findViewById(R.id.avdBtConfirmerLocation);

        purchaseLayout = findViewById(R.id.llConfirmAchatPass2);
        purchaseLayout.setVisibility(View.GONE);

        mainScroll = findViewById(R.id.svAvdMain);
        loaderLayout = findViewById(R.id.llAvdLoader);
        loaderLayout2 = findViewById(R.id.llAvdLoader2);
        suggestionLayout = findViewById(R.id.rvSuggestionVod);

        coverWrapper = findViewById(R.id.rlavdIvCoverWrapper);

        loaderImage = findViewById(R.id.ivLoader);
        imageProgress = findViewById(R.id.progressImageLoader);

        // Loads the loader drawable through Glide so an animated resource plays in the
        // placeholder.
        Glide.with(VodSerieDetailActivity.this).load(getResources().getDrawable(R.drawable.loading_data)).into(loaderImage);

        description = findViewById(R.id.avdTvVodDescription);
        expandButton = findViewById(R.id.button_voir_plus_detail_vod);

        // The label is chosen before toggle, so it names the next action: when expanded it
        // switches to the expand text as the view collapses.
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandButton.setText(description.isExpanded() ? R.string.expand : R.string.collapse);
                description.toggle();
            }
        });

        // All seven buttons go to this activity's onClick, which tells them apart by view
        // identity.
        authButton.setOnClickListener(this);
        bandeAnnonceButton.setOnClickListener(this);
        addToWishButton.setOnClickListener(this);
        louerButton.setOnClickListener(this);
        regarderButton.setOnClickListener(this);
        cancelLocationButton.setOnClickListener(this);
        confirmLocationButton.setOnClickListener(this);

        titleView = findViewById(R.id.avdTvVodTitle);
        categoryView = findViewById(R.id.avdTvVodCategorie);
        actorsView = findViewById(R.id.avdTvVodActors);
        directorView = findViewById(R.id.avdTvVodRealisateur);
        languageView = findViewById(R.id.avdTvVodLangue);
        TextView subtitleView = findViewById(R.id.avdTvVodSubtitle);
        durationView = findViewById(R.id.avdTvVodDuration);
        genreView = findViewById(R.id.avdTvVodGenre);
        coverImage = findViewById(R.id.avdIvCover);

        castRecycler = findViewById(R.id.recycler_view_casting);
        suggestionRecycler = findViewById(R.id.rvFrontSuggestionCategory);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false);
        castRecycler.setLayoutManager(layoutManager);
        castAdapter = new CastingUserListAdapter(castingUsers, this);
        castRecycler.setAdapter(castAdapter);

        // The position passed back indexes seriesList directly, because suggestionAdapter was
        // built over that same list.
        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectEpisode(position);
            }
        };
        suggestionAdapter = new PricedSerieAdapter(this, seriesList, itemClickListener);

        suggestionRecycler.setHasFixedSize(true);
        suggestionRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        suggestionRecycler.setAdapter(suggestionAdapter);

        // prefs is the plain "PREFS" store and prefsHelper an encrypted wrapper over the same name
        // with a key from AppConfig; clearUserPrefs removes entries from both.
        prefs = getSharedPreferences("PREFS", MODE_PRIVATE);
        AppConfig appConfig = new AppConfig();
        prefsHelper = new EncryptedPreferences(VodSerieDetailActivity.this, "PREFS",appConfig.decodeAwesomeKey(),true);
        String accountPrefsData = prefsHelper.get("PREFS_USER_ACCOUNT");
        userLogin = new Gson().fromJson(accountPrefsData, UserLogin.class);

        Intent intent = getIntent();

        String userCurrentPrefsData = prefsHelper.get("PREFS_USER_CURRENT");
        password = prefsHelper.get("PREFS_USER_TOKEN");

        String userBasicInfoPrefsData = prefsHelper.get("PREFS_USER_BASIC_INFO");
        userBasicInfo = new Gson().fromJson(userBasicInfoPrefsData, UserBasicInfo.class);

        // Parsed again only when the stored string is not null.
        if(accountPrefsData!=null) userLogin = new Gson().fromJson(accountPrefsData, UserLogin.class);

        if(userCurrentPrefsData!=null)
            userCurrent = new Gson().fromJson(userCurrentPrefsData, UserCurrent.class);
        // memberExternalId feeds the ChangePinTask body; if reading it throws it becomes null,
        // which String.valueOf later turns into the text "null".
        try {
            if (userBasicInfo != null) {
                memberExternalId = userBasicInfo.getMemberExternalId();
            }
        } catch (Exception re) {
            re.printStackTrace();
            memberExternalId = null;
        }
        // Without a stored login nothing below runs: user entries are removed, no loading dialog
        // is built and no episode is shown.
        if(userLogin==null){
            clearUserPrefs();
            return;
        }


        String selectedVodJson = intent.getStringExtra("selectedVod");

        // Overwritten just below by the parse result of the selectedVod extra.
        hasSerie = intent.getBooleanExtra("isFromFront",false);

        // Not cancellable, so the user cannot dismiss it while a purchase, wish or PIN change is
        // running.
        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loadingDialog.setTitleText("Merci de patienter");
        loadingDialog.setCancelable(false);


        try{

            serie = new Gson().fromJson(selectedVodJson,ContentSerie.class);
            hasSerie = true;

        }catch (Exception re){
            hasSerie = false;
        }

        // A non-null seriesJson fills the row with no request; otherwise the row is fetched by the
        // first season tag id. If building that URL throws, the suggestion loader stays shown and
        // the recycler hidden.
        if(seriesJson!=null){
            try{
                ContentSerie seriesResponse[] = new Gson().fromJson(seriesJson,ContentSerie[].class);
                for(int i=0;i<seriesResponse.length;i++){
                    seriesList.add(seriesResponse[i]);
                }
            }catch (Exception re){
                re.printStackTrace();
            }
        }else{
            try{
                loaderLayout2.setVisibility(View.VISIBLE);
                suggestionRecycler.setVisibility(View.GONE);
                new SeriesListTask().execute("https://tvapps.mediaportal.example/mac-api/proxy/vod?byTags="+serie.getStructuredTags().getSeasons()[0].getId(), userLogin.getSessionId());
            }catch (Exception re){

            }
        }
        // Called after seriesList is filled from seriesJson so showSerie can flag the matching
        // episode; it parses the same extra again.
        showSerie(selectedVodJson);

    }

    /**
     * Sets a result only after a successful purchase; otherwise the caller gets the default
     * result.
     */
    @Override
    public void onBackPressed() {
        if (purchased) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("retourSva","");
            setResult(Activity.RESULT_OK, returnIntent);
        }
        super.onBackPressed();
    }

    /**
     * Shared error popup with one confirm button that just dismisses it.
     */
    private void showErrorDialog(String titleText, String errorMessage) {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(titleText)
                .setContentText(errorMessage)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })

                .show();
    }

    /**
     * Each removal on the plain store is committed synchronously, then the same four keys are
     * removed from the encrypted store.
     */
    private void clearUserPrefs() {
        prefs.edit().remove("PREFS_USER_CURRENT").commit();
        prefs.edit().remove("PREFS_USER_CURRENT_SUBSCRIPTION").commit();
        prefs.edit().remove("PREFS_USER_INFO").commit();
        prefs.edit().remove("PREFS_USER_ACCOUNT").commit();

        prefsHelper.remove2("PREFS_USER_CURRENT");
        prefsHelper.remove2("PREFS_USER_CURRENT_SUBSCRIPTION");
        prefsHelper.remove2("PREFS_USER_INFO");
        prefsHelper.remove2("PREFS_USER_ACCOUNT");

    }

    /**
     * Same popup shape as showErrorDialog, in the success style.
     */
    private void showSuccessDialog(String title, String successMessage) {
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(title)
                .setContentText(successMessage)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })

                .show();
    }

    /**
     * Trailer and play build a player intent and fall through to startActivity; rent and cancel
     * toggle purchaseLayout; confirm and wish start a task; every other branch returns before
     * startActivity.
     */
    @Override
    public void onClick(View view) {

        Intent intent = null;
        if (view == bandeAnnonceButton) {

            // Trailer intent: empty urlVideo, the episode JSON only when hasSerie, isLive true and
            // isFromFront set to hasSerie.
            intent = new Intent(getBaseContext(), VoPlayerVodActivity.class);
            intent.putExtra("urlVideo","");
            if(hasSerie)
                intent.putExtra("selectedVod",new Gson().toJson(serie,ContentSerie.class));
            intent.putExtra("isLive",true);
            intent.putExtra("isFromFront",hasSerie);

        } else if (view == louerButton) {

            // Rent hides itself and reveals the confirm/cancel layout; the cancel branch below
            // reverses this.
            louerButton.setVisibility(View.GONE);
            purchaseLayout.setVisibility(View.VISIBLE);
            return;

        }  else if (view == regarderButton) {

            // Play intent: like the trailer but with isBandeAnnonce and isLive both false and no
            // isFromFront extra.
            intent = new Intent(getBaseContext(), VoPlayerVodActivity.class);
            intent.putExtra("urlVideo","");

            if(hasSerie)
                intent.putExtra("selectedVod",new Gson().toJson(serie,ContentSerie.class));

            intent.putExtra("isBandeAnnonce",false);
            intent.putExtra("isLive",false);

        }else if (view == cancelLocationButton) {

            purchaseLayout.setVisibility(View.GONE);
            louerButton.setVisibility(View.VISIBLE);
            return;

        }else if (view == confirmLocationButton) {

            // Uses the first pricing option and the current pinCode, encoded with Uri.encode so
            // any reserved character stays inside the query value.
            String urlEndpoint = hasSerie?"https://tvapps.mediaportal.example/mac-api/proxy/vod/" + serie.getId() + "/purchase?selectedPrice=" + serie.getPricingOptions()[0].getId() + "&pin_code=" + Uri.encode(pinCode)
                    :"https://tvapps.mediaportal.example/mac-api/proxy/vod/" + contentSource.getId() + "/purchase?selectedPrice=" + contentSource.getPricingOptions()[0].getId() + "&pin_code=" + Uri.encode(pinCode);
            new PurchaseTask().execute(urlEndpoint, userLogin.getSessionId().toString());
            return;

        } else if (view == addToWishButton) {

            // Adds the shown item to the wish list; the reply only closes the loading dialog.
            String urlEndpoint = hasSerie?"https://tvapps.mediaportal.example/mac-api/proxy/vod/" + serie.getId() + "/wish":"https://tvapps.mediaportal.example/mac-api/proxy/vod/" + contentSource.getId() + "/wish";
            new WishTask().execute(urlEndpoint, userLogin.getSessionId().toString());
            return;

        } else {

            return;

        }

        startActivity(intent);

    }

    /**
     * Takes the URL in params[0] and the session id in params[1], sent under the header name from
     * the aspiro_session_id resource. A missing host returns the no-internet message and any other
     * failure returns null; onPostExecute skips both, so the main loader stays.
     */
    private class StreamCheckTask extends AsyncTask<String, Void, String> {

        OkHttpClient httpClient = new OkHttpClient();

        @Override
        protected String doInBackground(String... params) {

            try {

                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);
                Request request = builder.build();
                Response response = httpClient.newCall(request).execute();
                // Stores the HTTP code in the shared statusCode field; it is written from the
                // background thread.
                statusCode = String.valueOf(response.code());
                return response.body().string();

            } catch (UnknownHostException une) {

                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception e) {

                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(String data) {

            super.onPostExecute(data);


            // Only a real body reaches refreshButtons, which relies on lastResponse being
            // non-null.
            if (data != null && !data.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {


                lastResponse = data;

                refreshButtons();

            }

        }

    }

    /**
     * Fetches the episodes of the season with the same session header and replaces seriesList when
     * the reply parses.
     */
    private class SeriesListTask extends AsyncTask<String, Void, String> {

        OkHttpClient httpClient = new OkHttpClient();

        @Override
        protected String doInBackground(String... params) {

            try {

                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);
                Request request = builder.build();
                Response response = httpClient.newCall(request).execute();
                return response.body().string();

            } catch (UnknownHostException une) {

                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception e) {

                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(String data) {

            super.onPostExecute(data);


            if (data != null && !data.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {


                // The suggestion loader is lifted before parsing, so a body that fails to parse
                // leaves the row visible with its old content.
                loaderLayout2.setVisibility(View.GONE);
                suggestionRecycler.setVisibility(View.VISIBLE);


                try{
                    ContentSerie seriesResponse[] = new Gson().fromJson(data,ContentSerie[].class);
                    // Clears the list in place and resets every selection flag, so no entry is
                    // marked until showSerie runs again.
                    seriesList.clear();
                    for(int i=0;i<seriesResponse.length;i++){
                        seriesResponse[i].setSelected(false);
                        seriesList.add(seriesResponse[i]);
                    }

                    // Ascending by externalOrder, so orders 3, 1, 2 end up as 1, 2, 3; compareTo
                    // is called on the first value, so a null order throws into the swallowed
                    // catch.
                    Collections.sort(seriesList,new Comparator<ContentSerie>(){
                        @Override
                        public int compare(ContentSerie m1,ContentSerie m2) {
                            return ((m1.getExternalOrder()).compareTo(m2.getExternalOrder()));
                        }
                    });

                    suggestionAdapter.notifyDataSetChanged();
                }catch (Exception re){
                }

            }

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();


        }

    }

    // updates the action buttons from the stream check or purchase status
    private void refreshButtons() {

        // Suffix checks run first, so a reply ending in "LOGIN" wins even if it also contains
        // "status/WATCH". Buttons a branch does not touch keep their previous visibility, and
        // every branch ends by hiding the loading dialog and main loader and showing the content.
        if (lastResponse.endsWith("LOGIN")) {

            bandeAnnonceButton.setVisibility(View.VISIBLE);
            regarderButton.setVisibility(View.GONE);

        } else if (lastResponse.endsWith("PURCHASE_REQUIRED")) {

            bandeAnnonceButton.setVisibility(View.VISIBLE);
            louerButton.setVisibility(View.VISIBLE);
            // Every path here sets the same "Louer" label.
            if(hasSerie)
                (louerButton).setText("Louer");
            else try{
            (louerButton).setText("Louer");
             }catch (Exception re){
            louerButton.setText("Louer");
             }

            regarderButton.setVisibility(View.GONE);

        } else if (lastResponse.contains("status/WATCH") || lastResponse.contains("PURCHASE_OK")) {

            // Watchable or just purchased: play and wish are shown and rent is hidden.
            bandeAnnonceButton.setVisibility(View.VISIBLE);
            addToWishButton.setVisibility(View.VISIBLE);
            louerButton.setVisibility(View.GONE);
            regarderButton.setVisibility(View.VISIBLE);

        } else {
            bandeAnnonceButton.setVisibility(View.VISIBLE);
            addToWishButton.setVisibility(View.VISIBLE);
            purchaseLayout.setVisibility(View.GONE);

            regarderButton.setVisibility(View.VISIBLE);
        }

        loadingDialog.hide();
        loaderLayout.setVisibility(View.GONE);
        mainScroll.setVisibility(View.VISIBLE);


    }

    /**
     * Sends the purchase request as a plain GET, since no method is set on the builder, with the
     * same session header.
     */
    private class PurchaseTask extends AsyncTask<String, Void, String> {

        OkHttpClient httpClient = new OkHttpClient();

        @Override
        protected String doInBackground(String... params) {

            try {

                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);

                Request request = builder.build();
                Response response = httpClient.newCall(request).execute();
                return response.body().string();
            } catch (UnknownHostException une) {

                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception e) {

                e.printStackTrace();

            }

            return null;

        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);

            try {
                // Hidden before the body is checked, so it also closes on network failure or a
                // null body.
                if (loadingDialog != null) loadingDialog.hide();
            } catch (Exception re) {

            }

            if (data != null && !data.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {


                // Error replies are spotted by the "errorType" substring. Starting from 1, the
                // first and second errors raise the counter to 2 and 3; the third finds 3 and
                // opens the reset prompt.
                if (data.contains("errorType")) {

                    if (pinAttempts == 3) {

                        showResetPinDialog();

                        return;
                    }

                    pinAttempts += 1;

                    ServerErrorCode errorCodeReturned = new ServerErrorCode();

                    ResponseServerErrorCode versServerErrorCode = new Gson().fromJson(data, ResponseServerErrorCode.class);


                    // Loads the local error catalogue and takes the first entry whose code matches
                    // meta.errorExternalCode, ignoring case.
                    ServerErrorCode[] serverErrorCodes = new Gson().fromJson(AppConfig.loadErrorMessages(getBaseContext()), ServerErrorCode[].class);

                    List<ServerErrorCode> serverErrorCodeList = new ArrayList<>();
                    for (int i = 0; i < serverErrorCodes.length; i++) {
                        serverErrorCodeList.add(serverErrorCodes[i]);
                    }

                    Boolean found = false;

                    for (ServerErrorCode errorCode : serverErrorCodeList) {

                        if (errorCode.getCode().equalsIgnoreCase(versServerErrorCode.getMeta().getErrorExternalCode())) {
                            errorCodeReturned.setCode(errorCode.getCode());
                            errorCodeReturned.setMessage(errorCode.getMessage());
                            found = true;
                            break;
                        }
                    }

                    // Checked before the catalogue match is used, so a meta code "400" always
                    // reopens the PIN prompt whether or not a match was found.
                    if (versServerErrorCode.getMeta().getCode().equalsIgnoreCase("400")) {
                        showPinDialog("Code pin réquis","GO_TO_PAIEMENT");

                        return;
                    }
                    // A matched code picks the low-balance dialog, the wrong-PIN prompt, the
                    // change-PIN prompt or a generic error with the catalogue message; an
                    // unmatched code shows nothing.
                    if (found) {
                        switch (errorCodeReturned.getCode()) {
                            case "ussd_payment_confirmation":

                                showInsufficientBalanceDialog();

                                break;
                            case "14448":
                                showPinDialog("Code confidentiel incorrect","GO_TO_PAIEMENT");

                                break;
                                case "change_pin_required":

                                showPinDialog("Réinitialisation code confidentiel","CHANGE_PIN");

                                break;

                            default:
                                showErrorDialog("Erreur", errorCodeReturned.getMessage());
                        }
                    }


                } else {

                    // Stores the purchase reply in lastResponse, so refreshButtons acts on it; for
                    // example a body containing "PURCHASE_OK" shows the play button.
                    purchased = true;

                    lastResponse = data;

                    refreshButtons();
                }
            }
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            try {
                // Guarded so a missing or failing dialog does not stop the request.
                if (loadingDialog != null) loadingDialog.show();
            } catch (Exception re) {

            }
        }

    }

    /**
     * Sends the wish request with the session header; the reply body is not used beyond the
     * network check.
     */
    private class WishTask extends AsyncTask<String, Void, String> {

        OkHttpClient httpClient = new OkHttpClient();

        @Override
        protected String doInBackground(String... params) {

            try {

                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);
                Request request = builder.build();
                Response response = httpClient.newCall(request).execute();
                return response.body().string();

            } catch (UnknownHostException une) {

                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception e) {

                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(String data) {

            super.onPostExecute(data);

            // Unlike PurchaseTask this assumes loadingDialog exists, which holds whenever onCreate
            // got past the login check.
            loadingDialog.hide();

            if (data != null && !data.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {

                // nothing else is updated once the wish is sent

            }

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            loadingDialog.show();

        }

    }

    // keeps the PIN readable while the field still behaves as a password field
    private class PinVisibleTransformation extends PasswordTransformationMethod {
        public CharSequence getTransformation(CharSequence s, View view) {
            return s;
        }
    }

    /**
     * Empties pinCode first, so only the digits typed here are sent. The dialog ignores outside
     * taps, but the key listener still dismisses it on back and returns false so the key event is
     * not consumed.
     */
    private void showPinDialog(String header, String action) {
        pinCode="";
        EditText pinCodeTextView;
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prompt_saisie_code_confidentiel);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                }
                return false;
            }
        });

        TextView dialTitle = (TextView) dialog.findViewById(R.id.editTextDialogUserPinCodeHeader);
        pinCodeTextView = (EditText) dialog.findViewById(R.id.editTextDialogUserPinCode);
        TextView dialDesc = (TextView) dialog.findViewById(R.id.editTextDialogUserPinCodeInfoMessage);

        // The header text goes into the description line; the title line is set from the action at
        // the end.
        if(header!=null)
            dialDesc.setText(header);

        pinCodeTextView.setTransformationMethod(new PinVisibleTransformation());

        Button btCreate = (Button) dialog
                .findViewById(R.id.prompt_creation_button_dialog_yes);


        Button btReset = (Button) dialog
                .findViewById(R.id.prompt_reset_button_dialog_yes);


        // A final copy so the click listener below can capture the field.
        final EditText pinCodeTextView1 = pinCodeTextView;

        btCreate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {

                    pinCode = pinCodeTextView1.getText().toString().trim();

                    // Accepts exactly four characters after trimming outer spaces, so " 1234 "
                    // passes; anything else shows an error on the field and keeps the dialog open.
                    if (!pinCode.equals("") && pinCode!= null && pinCode.length() == 4 ) {

                            dialog.dismiss();

                        switch (action){

                            // CHANGE_PIN stores the new PIN in memberPin before posting it;
                            // GO_TO_PAIEMENT retries the purchase with the typed PIN.
                            case "CHANGE_PIN":
                                memberPin = pinCode;
                                changePin();
                                break;
                            case  "GO_TO_PAIEMENT":
                                startPurchase();
                                break;
                        }

                    } else {
                        //  Display message to inform user to input something
                        pinCodeTextView1.setError("Merci de rentrer le code confidentiel");
                    }


                } catch (NullPointerException npe) {
                }

            }

        });

        // Leaves this prompt for the reset confirmation; the button is hidden when the prompt is
        // already for a PIN change.
        btReset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                showResetPinDialog();

            }

        });

        // Any other action keeps the layout's default title and shows the reset button.
        switch (action) {
            case ("GO_TO_PAIEMENT"):
                dialTitle.setText("Validation location");
                break;

            case ("CHANGE_PIN"):
                dialTitle.setText("Réinitialisation");
                btReset.setVisibility(View.GONE);
                break;

        }

        dialog.show();
    }

    /**
     * Builds the same purchase URL as the confirm button, now using the PIN typed in
     * showPinDialog.
     */
    private void startPurchase() {
        String url;
        if(hasSerie){
            url = "https://tvapps.mediaportal.example/mac-api/proxy/vod/" + serie.getId() + "/purchase?selectedPrice=" + serie.getPricingOptions()[0].getId() + "&pin_code=" + Uri.encode(pinCode);
        }else
            url =  "https://tvapps.mediaportal.example/mac-api/proxy/vod/" + contentSource.getId() + "/purchase?selectedPrice=" + contentSource.getPricingOptions()[0].getId() + "&pin_code=" + Uri.encode(pinCode);

        new PurchaseTask().execute(url, userLogin.getSessionId().toString());
    }

    /**
     * Opens the recharge screen with request code 101.
     */
    private void openRechargeScreen() {

        Intent baseClassIntent = new Intent(VodSerieDetailActivity.this, RechargeCompteVODActivity.class);

        startActivityForResult(baseClassIntent, 101);

    }

    /**
     * Yes opens the recharge screen; No resets pinAttempts to 1 so the next failed purchase starts
     * counting again.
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
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        sweetAlertDialog.cancel();

                        pinAttempts = 1;

                    }
                })
                .show();

    }

    /**
     * POSTs a JSON body with memberExternalId, memberPIN and password to the account endpoint.
     * Unlike the other tasks it sends no session id, only the app id, password, appliance id and
     * timestamp headers whose values come from AppConfig.
     */
    private class ChangePinTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            try {

                OkHttpClient httpClient = new OkHttpClient();

                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);

                // JSONObject.quote wraps and escapes each value, so a value like ab"c is sent as
                // "ab\"c" and the body stays valid JSON.
                RequestBody body = RequestBody.create(AppConfig.jsonMediaType, "{ \"memberExternalId\":" + JSONObject.quote(String.valueOf(memberExternalId)) + ", \"memberPIN\":" + JSONObject.quote(String.valueOf(memberPin)) + ", \"password\":" + JSONObject.quote(String.valueOf(password)) + "}");
                AppConfig appConfig = new AppConfig();
                builder.addHeader(getResources().getString(R.string.booster_app_id), appConfig.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), appConfig.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), appConfig.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), appConfig.decodeSvaTimeStamp());
                builder.addHeader("Content-Type", "application/json");
                Request request = builder.post(body).build();
                Response response = httpClient.newCall(request).execute();
                return response.body().string();

            } catch (UnknownHostException une) {

                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception e) {

                e.printStackTrace();

            }

            return null;

        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            loadingDialog.hide();
            try {


                loadingDialog.hide();


                // A no-internet reply ends here with only the loading dialog closed.
                if (!data.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {

                    // Parsed twice: the Gson model gives the error code and message, the
                    // JSONObject the raw resultat.return number.
                    RetourSvaChangePin changePin = new Gson().fromJson(data, RetourSvaChangePin.class);

                    JSONObject jsonObject = new JSONObject(data);

                    // Success needs both no error code in the parsed result and resultat.return
                    // equal to 0. A null body throws on equalsIgnoreCase and ends up in the
                    // catch, which shows an error dialog.
                    if (changePin.getResultat().getErrorCode() == null && jsonObject.getJSONObject("resultat").getInt("return") == 0) {

                        showSuccessDialog("Succès","Votre nouveau code confidentiel est: " + memberPin);
                        pinAttempts = 1;


                    } else {

                        // Any failure shows the server message from the parsed result.
                        showErrorDialog("Erreur",changePin.getResultat().getMessage());

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                showErrorDialog("Erreur", getResources().getString(R.string.try_again_error));
            }
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }
    }

    /**
     * Retitles the shared loading dialog; nothing sets the title back, so later purchase or wish
     * requests show this title too.
     */
    private void changePin() {

        loadingDialog.setTitleText("Réinitialisation en cours");
        loadingDialog.show();

        // Uses the user id from userCurrent, which is set only when "PREFS_USER_CURRENT" was
        // stored.
        new ChangePinTask().execute("https://sva.mediaportal.example:443/apis-data-tv/accountmanagement/" + userCurrent.getUserId() + "/changeMemberPin");

    }

    /**
     * Yes opens the PIN prompt in CHANGE_PIN mode; No cancels and resets pinAttempts to 1.
     */
    private void showResetPinDialog() {

        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Code confidentiel")
                .setContentText("Voulez-vous réinitialiser votre code confidentiel ?")
                .setConfirmText("Oui!")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();

                        showPinDialog("Réinitialisation code confidentiel","CHANGE_PIN");

                    }
                })
                .setCancelText("Non!")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();

                        pinAttempts = 1;


                    }
                })
                .show();



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                // Goes through onBackPressed so the purchase result is set before the activity
                // finishes.
                onBackPressed();
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);

    }

}
