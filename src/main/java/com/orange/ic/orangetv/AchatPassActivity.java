/*
 * Lets the user pick a TV pass: it loads the available offers from a web service, then the
 * sub-offers of each offer, and shows them as groups and children of an expandable list.
 * OfferLoadTask fills offers and starts one SubOfferLoadTask per offer. Each sub-task adds one
 * entry to subOffersByOffer. The list refresh and the hiding of the loading dialog wait until the
 * map holds an entry for every offer. Tapping a sub-offer swaps the list for a confirmation panel,
 * and back swaps it back. The payment switch sets the payment type and wallet strings.
 */
package com.orange.ic.orangetv;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.orange.ic.orangetv.adapters.OfferExpandableListAdapter;
import com.orange.ic.orangetv.datamodel.sva.ResultatGetOffre;
import com.orange.ic.orangetv.datamodel.sva.ResultatGetOffreItem;
import com.orange.ic.orangetv.datamodel.sva.ResultatGetSousOffre;
import com.orange.ic.orangetv.datamodel.sva.ResultatGetSousOffreItem;
import com.orange.ic.orangetv.datamodel.usercurrent.UserCurrent;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.kingja.switchbutton.SwitchMultiButton;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AchatPassActivity extends AppCompatActivity {

    ExpandableListView offersList;
    OfferExpandableListAdapter offersAdapter;

    private Toolbar toolbar;
    private EncryptedPreferences prefs;
    private SwitchMultiButton paymentSwitch;
    private ImageView authImage;
    private LinearLayout passListLayout, confirmLayout, paymentLayout;
    private List<ResultatGetOffreItem> offers;
    /**
     * Keys are the same item objects held in offers, so a lookup by offers.get(groupPosition)
     * finds its list. The adapter is given this map and the offers list, so changing them and
     * calling notifyDataSetChanged updates the view.
     */
    private HashMap<ResultatGetOffreItem, List<ResultatGetSousOffreItem>> subOffersByOffer;
    private TextView selectedPassNameView, selectedDurationView, selectedAmountView, selectedDescriptionView;
    private EditText omNumberInput, otpCodeInput;
    private UserCurrent userCurrent = null;
    private SweetAlertDialog loadingDialog;
    /**
     * selectedAmount is the sub-offer amount with " CFA" appended, for example 1000 gives "1000
     * CFA".
     */
    private String selectedPassName = null, selectedDuration = null, selectedDescription = null, selectedAmount;
    private ResultatGetSousOffreItem selectedSubOffer = null;
    private Integer paymentMode = null;

    /**
     * Set by paymentModeListener: tab 0 gives MAINBALANCE and AIRTIME, and any higher tab gives
     * PAYMENT and WALLET.
     */
    private String paymentType, paymentWallet, userId;

    @Override
    public void onBackPressed() {
        // This state, with the confirmation panel shown and the list gone, is exactly what
        // onChildClick sets up. Back then returns to the list instead of leaving the activity.
        if (confirmLayout.getVisibility() == View.VISIBLE
        && passListLayout.getVisibility() == View.GONE){
            confirmLayout.setVisibility(View.GONE);
            passListLayout.setVisibility(View.VISIBLE);
            // Puts the grey drawable back on the auth image when the user leaves the confirmation
            // panel.
            authImage.setBackground(getResources().getDrawable(R.drawable.bouton_gris));
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achat_pass);

        toolbar = findViewById(R.id.toolbarAchatPass);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Achat pass TV");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        passListLayout = findViewById(R.id.llListPass);
        confirmLayout = findViewById(R.id.llConfirmAchatPass);
        paymentLayout = findViewById(R.id.llShowOmPayment);

        omNumberInput = findViewById(R.id.etOmNumber);
        otpCodeInput = findViewById(R.id.etCodeOtp);
        omNumberInput.setText("");
        otpCodeInput.setText("");

        //Payment type
        paymentSwitch = findViewById(R.id.switchMultiChoixOm);
        // paymentModeListener is a field set when the activity object is built, so it already
        // exists here. It maps the tab position to paymentType and paymentWallet.
        paymentSwitch.setOnSwitchListener(paymentModeListener).setSelectedTab(0);

        authImage = findViewById(R.id.ivImageAuthAchatPass);

        //Détails ensemble offre sélectionné
        selectedPassNameView = findViewById(R.id.tvSelectedPassName);
        selectedDurationView = findViewById(R.id.tvSelectedPassDuration);
        selectedAmountView = findViewById(R.id.tvSelectedPassAmount);
        selectedDescriptionView = findViewById(R.id.tvSelectedPassDescription);

        //Initialisation prefs
        AppConfig appConfig = new AppConfig();
        // The key comes from AppConfig, and the same "PREFS" store holds the account and
        // current-user JSON read below.
        prefs = new EncryptedPreferences(this, "PREFS", appConfig.decodeAwesomeKey(), true);

        //Récupération du login
        String jsonAccount = prefs.get("PREFS_USER_ACCOUNT");
        String jsonCurrent = prefs.get("PREFS_USER_CURRENT");

        UserLogin userLogin = new Gson().fromJson(jsonAccount,UserLogin.class);
        // If nothing is stored, Gson returns null for a null string. The call below then throws
        // inside the try, and userId stays null.
        userCurrent = new Gson().fromJson(jsonCurrent, UserCurrent.class);

        try {
            userId = userCurrent.getUserId();
            userCurrent.getHouseholdExternalId();
        }catch (Exception ignored) {}

        //Dialog
        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loadingDialog.setTitleText("Chargement en cours ...");
        loadingDialog.setCancelable(false);

        // On a freshly created activity the field is still null, so this sets 0.
        if (paymentMode == null) {
            paymentMode = 0;
        }

        offersList = findViewById(R.id.lvExp);
        offers = new ArrayList<>();
        subOffersByOffer = new HashMap<>();

        // The adapter is built over the still-empty list and map. The load tasks fill them later.
        offersAdapter = new OfferExpandableListAdapter(this,offers, subOffersByOffer);

        offersList.setAdapter(offersAdapter);

        offersList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The chosen sub-offer is found in two steps: the group position picks the offer,
                // and that offer's list in subOffersByOffer is indexed by the child position.
                selectedPassName = subOffersByOffer.get(offers.get(groupPosition)).get(childPosition).getDescription_courte();
                selectedSubOffer = subOffersByOffer.get(offers.get(groupPosition)).get(childPosition);
                selectedDuration = subOffersByOffer.get(offers.get(groupPosition)).get(childPosition).getSs_offre_duree();
                selectedAmount = subOffersByOffer.get(offers.get(groupPosition)).get(childPosition).getSs_offre_montant()+" CFA";
                selectedDescription = subOffersByOffer.get(offers.get(groupPosition)).get(childPosition).getDescription_longue();

                //Description personnalisée
                if (selectedSubOffer.getOffre_name().contains("STARTIMES"))
                    selectedDescription = "Pour l'achat de ce pass, vous profitez de "+selectedDuration+" de visionnage du bouquet étendu de la TV d'Azura. Ci-dessous le détails du pass";
                else selectedDescription = "Pour l'achat de ce pass, vous profitez de "+selectedDuration+" de visionnage du bouquet basique de la TV d'Azura. Ci-dessous le détails du pass";

                selectedPassNameView.setText(selectedPassName);
                selectedDurationView.setText(selectedDuration);
                selectedAmountView.setText(selectedAmount);
                selectedDescriptionView.setText(selectedDescription);

                // Hides the list behind the confirmation panel. onBackPressed checks for this
                // state to undo it.
                confirmLayout.setVisibility(View.VISIBLE);
                passListLayout.setVisibility(View.GONE);

                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }
        });

        offersList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        offersList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        //Récueillir les offres disponibles à l'achat
        loadingDialog.show();
        // The dialog shown above is hidden on one of two paths: by this task when it yields no
        // offer, or by the sub-offer tasks once every offer has an entry.
        OfferLoadTask offerLoadTask = new OfferLoadTask();
        // The URL embeds userId, which is the text "null" when the current user could not be read.
        offerLoadTask.execute("https://sva.azura.example:443/apis-data-otv/offerBundle/" + userId + "/TV/GetOffre");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Gestion du clic sur l'icône de flèche retour en haut du menu
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    // Asynctask loader pour afficher les offres disponibles à l'achat
    private class OfferLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Sends a GET whose four header names come from string resources and whose values come
            // from AppConfig. It returns the body text. An UnknownHostException returns the
            // check-internet message, and any other failure returns null; onPostExecute tells
            // these apart.
            try {
                OkHttpClient client = new OkHttpClient();

                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);

                AppConfig appConfig = new AppConfig();

                builder.addHeader(getResources().getString(R.string.booster_app_id),
                        appConfig.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password),
                        appConfig.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id),
                        appConfig.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp),
                        appConfig.decodeSvaTimeStamp());
                builder.addHeader("Content-Type", "application/json");

                Request get = builder.build();
                Response response2 = client.newCall(get).execute();

                return response2.body().string();
            } catch (UnknownHostException ex) {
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
                // A null result throws here and is absorbed by the catch.
                if (!result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {

                    ResultatGetOffre resultatGetOffre = new Gson().fromJson(result, ResultatGetOffre.class);
                    // Offers are only added when contextStatus is "OK". Otherwise offers stays
                    // empty and the error dialog below appears.
                    if (resultatGetOffre.getContextStatus().equalsIgnoreCase("OK")) {
                        for (int i = 0; i < resultatGetOffre.getResultats().length; i++) {
                            // onPostExecute runs on the main thread, so this loop ends before any
                            // sub-task's onPostExecute runs. By then offers.size() already counts
                            // every offer, which the completion checks rely on.
                            offers.add(resultatGetOffre.getResultats()[i]);
                            SubOfferLoadTask subOfferLoadTask = new SubOfferLoadTask();
                            // The offer name goes as the second parameter, so the task can still
                            // give its offer an entry when the request fails.
                            subOfferLoadTask.execute(new String[]{"https://sva.azura.example:443/apis-data-otv/offerBundle/00000000/" +
                                    resultatGetOffre.getResultats()[i].getOffre_code() + "/GetSousOffres", resultatGetOffre.getResultats()[i].getOffre_name()});
                        }
                    }


                }
            } catch (Exception ignored) {
            }
            // With no offer (no network, a failed or refused request) no sub-offer task starts to
            // hide the dialog: it is hidden here and the user is told.
            if (offers.isEmpty()) {
                loadingDialog.hide();
                new SweetAlertDialog(AchatPassActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Erreur")
                        .setContentText(getResources().getString(R.string.check_internet_message_info).equalsIgnoreCase(result) ?
                                result : getResources().getString(R.string.try_again_error))
                        .show();
            }
        }
    }

    // Asynctask loader pour charger les sous-offres d'une offre
    private class SubOfferLoadTask extends AsyncTask<String, Void, String> {
        // The offer whose sub-offers this task loads (its offre_name).
        private String offerName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The offer name is stored here and read in onPostExecute, whatever the request
            // returns.
            offerName = params[1];
            try {
                // Same request shape as OfferLoadTask: a GET with the four AppConfig headers. It
                // returns the body, the check-internet message on UnknownHostException, or null.
                OkHttpClient client = new OkHttpClient();

                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);

                AppConfig appConfig = new AppConfig();

                builder.addHeader(getResources().getString(R.string.booster_app_id),
                        appConfig.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password),
                        appConfig.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id),
                        appConfig.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp),
                        appConfig.decodeSvaTimeStamp());
                builder.addHeader("Content-Type", "application/json");

                Request get = builder.build();
                Response response2 = client.newCall(get).execute();

                return response2.body().string();
            } catch (UnknownHostException ex) {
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
                if (!result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {

                    ResultatGetSousOffre resultatGetSousOffre = new Gson().fromJson(result, ResultatGetSousOffre.class);

                    if (resultatGetSousOffre.getContextStatus().equalsIgnoreCase("OK")) {
                        // An empty sub-offer result adds no map entry here; the loop after the
                        // catch gives its offer an empty list.
                        if (resultatGetSousOffre.getResultats().length > 0) {

                            List<ResultatGetSousOffreItem> subOffers = new ArrayList<>();

                            for (int i = 0; i < resultatGetSousOffre.getResultats().length; i++) {
                                subOffers.add(resultatGetSousOffre.getResultats()[i]);
                            }

                            //Association des sous offres à l'offre correspondante
                            for (int i = 0; i < offers.size(); i++) {
                                // The match uses the offre_name of the first returned sub-offer,
                                // compared case-insensitively, not offerName. Every offer with
                                // that name gets the same list: two offers named "PASS" both map
                                // to it.
                                if (offers.get(i).getOffre_name().equalsIgnoreCase(resultatGetSousOffre.getResultats()[0].getOffre_name()))
                                    subOffersByOffer.put(offers.get(i), subOffers);
                            }

                            // The list refreshes only when every offer has an entry. For example,
                            // 3 offers need 3 answers.
                            if (subOffersByOffer.size() == offers.size()) {
                                offersAdapter.notifyDataSetChanged(); //Mettre à jour la liste
                                loadingDialog.hide();
                            }

                        }
                    }
                }
            } catch (Exception ignored) {
            }
            // An answer that brought no sub-offers (failed, empty or refused) still gives its offer
            // an entry, an empty list, so that the list shows once every answer is in.
            for (int i = 0; i < offers.size(); i++) {
                // The containsKey test keeps a list stored by the success path from being
                // replaced. A failed or empty answer gets an empty list, so its group shows with
                // no children.
                if (offers.get(i).getOffre_name().equalsIgnoreCase(offerName) && !subOffersByOffer.containsKey(offers.get(i))) {
                    subOffersByOffer.put(offers.get(i), new ArrayList<ResultatGetSousOffreItem>());
                    // The check runs inside the loop, so the refresh and the hiding of the dialog
                    // happen on the entry that completes the map. If two offers share a name, both
                    // are filled before the check passes.
                    if (subOffersByOffer.size() == offers.size()) {
                        offersAdapter.notifyDataSetChanged();
                        loadingDialog.hide();
                    }
                }
            }
        }
    }

    /**
     * Called by SwitchMultiButton with the chosen tab index.
     */
    private SwitchMultiButton.OnSwitchListener paymentModeListener = new SwitchMultiButton.OnSwitchListener() {
                @Override
                public void onSwitch(int position, String tabText) {
                    // Any tab after the first shows the payment input panel. The first tab hides
                    // it.
                    if (position > 0) {
                        paymentLayout.setVisibility(View.VISIBLE);
                        paymentType = "PAYMENT";
                        paymentWallet = "WALLET";
                    }
                    else {
                        paymentLayout.setVisibility(View.GONE);
                        paymentType = "MAINBALANCE";
                        paymentWallet = "AIRTIME";
                    }
                }
            };
}
