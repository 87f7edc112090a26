/*
 * Sells an SVOD pass through a chain of screens. It starts on the account-type screen while the
 * TV-options catalog loads and its SVOD offers are grouped by category. The user picks whose
 * account to credit (their own, or another number confirmed by a household search), then an offer,
 * then a payment method: main balance, with a six-digit SMS code sent and checked by the backend,
 * or wallet, with a code typed or caught by SMS. A summary screen and finally an order POST
 * follow. Each request is an AsyncTask: doInBackground returns a raw body or a marker string, and
 * onPostExecute updates the shared fields, layouts and EncryptedPreferences on the main thread.
 * PlaceOrderTask reads selectedOffer, householdId, userId, paymentMode and walletType, all set on
 * earlier screens, so those screens have to be passed in order. An own-account purchase reloads
 * the profile, products, consumption and subscriptions, then returns the subscription JSON as the
 * activity result.
 */
package com.orange.ic.orangetv;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.orange.ic.orangetv.adapters.CatalogPackageAdapter;
import com.orange.ic.orangetv.adapters.PassAdapter;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.data.UniversCategorie;
import com.orange.ic.orangetv.datamodel.sva.RetourSvaOtp;
import com.orange.ic.orangetv.datamodel.sva.TokenSva;
import com.orange.ic.orangetv.datamodel.sva.UserBasicInfo;
import com.orange.ic.orangetv.datamodel.sva.post_data_sva.ChannelSva;
import com.orange.ic.orangetv.datamodel.sva.post_data_sva.OrderItem;
import com.orange.ic.orangetv.datamodel.sva.post_data_sva.PostDataSva;
import com.orange.ic.orangetv.datamodel.sva.post_data_sva.ProductOffering;
import com.orange.ic.orangetv.datamodel.sva.post_data_sva.RelatedParty;
import com.orange.ic.orangetv.datamodel.sva.post_data_sva.RelatedPublicKey;
import com.orange.ic.orangetv.datamodel.sva.retour_sva_catalog.CatalogOffer;
import com.orange.ic.orangetv.datamodel.sva.retour_sva_catalog.CatalogOfferList;
import com.orange.ic.orangetv.datamodel.sva.retour_sva_check_user.ProductCharacteristic;
import com.orange.ic.orangetv.datamodel.sva.retour_sva_check_user.RetourSvaCheckUserAccount;
import com.orange.ic.orangetv.datamodel.sva.retour_sva_new.RetourSvaNew;
import com.orange.ic.orangetv.datamodel.sva.retour_usage_comsumption.RetourBaseUsageConsumption;
import com.orange.ic.orangetv.datamodel.sva.sva_search_household.RetourSvaSearchHouseHold;
import com.orange.ic.orangetv.datamodel.usercurrent.SubscriptionPackage;
import com.orange.ic.orangetv.datamodel.usercurrent.UserCurrent;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;
import com.orange.ic.orangetv.notification.util.ClientNotification;
import com.orange.ic.orangetv.notification.util.Data;
import com.orange.ic.orangetv.receivers.SMSModel;
import com.stfalcon.smsverifycatcher.OnSmsCatchListener;
import com.stfalcon.smsverifycatcher.SmsVerifyCatcher;
import com.telvanex.exceptions.VOException;
import com.telvanex.voplayer.VOPlayer;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//classe d'achat de pass SVOD
public class AchatPassSVODActivity extends AppCompatActivity {

    private Button confirmButton, abortButton,
            otpConfirmButton, resendButton, returnButton, validateOtherContactButton, cancelOtherContactButton;
    private LinearLayout listPassLayout;
    private LinearLayout paymentTypeLayout;
    private LinearLayout confirmLayout;
    private LinearLayout otpLayout;
    private LinearLayout mainAccountLayout;
    private LinearLayout omAccountLayout;
    private LinearLayout loaderLayout, accountTypeLayout, otherContactLayout, myAccountButtonLayout, otherAccountButtonLayout,
            resendAirtimeLayout;
    private TextView rechargeInfoText, otpPromptText, timerText;
    private RecyclerView offersRecycler, offerListsRecycler;
    /**
     * householdId is the household the order is placed for. It starts as the user's own household
     * and is replaced by SearchHouseholdTask when another number is confirmed. deviceIdentifier
     * stays "" if the player library cannot supply an identifier.
     */
    private String  paymentMethod, householdId,deviceIdentifier = "";
    /**
     * Keeps the user's own household so that the "my account" button can restore householdId after
     * a household search has overwritten it.
     */
    private String ownHouseholdId;
    private EditText otherContactInput;
    private ImageButton chooseContactButton;
    /**
     * SVOD offers grouped by category id, rebuilt by CatalogOffersTask and shown by
     * offerListAdapter. The code only clears and refills this list in place; it never reassigns
     * it.
     */
    private List<CatalogOfferList> offerLists = new ArrayList<>();
    /**
     * The offers currently listed by offerAdapter: either the single group's offers or the group
     * the user tapped. Item clicks index into this list, so it must match what the adapter
     * displays.
     */
    private List<CatalogOffer> offers = new ArrayList<>();
    private PassAdapter offerAdapter;
    private CatalogPackageAdapter offerListAdapter;
    /**
     * Progress dialog built near the end of onCreate. Most tasks hide it when they finish;
     * placeOrder only changes its title, and the order result hides it again.
     */
    private SweetAlertDialog progressDialog;
    /**
     * Set by the offer click listener. updatePurchaseSummary, PlaceOrderTask and
     * SendNotificationTask read it, so it must be non-null before the payment screen is used.
     */
    private CatalogOffer selectedOffer;
    /**
     * Two SMS listeners. The airtime one pulls a six-digit code into airtimeOtpInput; the wallet
     * one pulls a four-digit code into omOtpInput. Each gets its own sender filter at the end of
     * onCreate.
     */
    private SmsVerifyCatcher airtimeSmsCatcher, omSmsCatcher;
    /**
     * userId comes from the stored profile. paymentMode and walletType stay null until one of the
     * two payment layouts is tapped, and the confirm button and placeOrder compare them.
     */
    private String userId, paymentMode, walletType;
    /**
     * True when the pass is for the signed-in user. It decides the summary wording and whether a
     * successful order refreshes the user's data or notifies the other contact.
     */
    private Boolean ownAccountSelected = true;
    private EncryptedPreferences preferences;
    private PinEntryEditText airtimeOtpInput, omOtpInput;
    /**
     * Sixty-second countdown that keeps the resend button disabled after a code has been
     * requested.
     */
    private CountDownTimer resendTimer;
    private Toolbar toolbar;
    /**
     * Universe passed by the caller as JSON; null when the extra is absent. When set, choosing an
     * account jumps straight to that universe's offers.
     */
    private UniversCategorie selectedUnivers;
    /**
     * Universe tree read from preferences; updateSvodCategories walks it to put logos on the offer
     * groups.
     */
    private List<UniversCategorie> universCategories = new ArrayList<>();
    private UserLogin userLogin;
    private UserCurrent userCurrent;

    /**
     * The toolbar's home arrow both runs the back handling and finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unregisters the receiver that onResume registers, keeping every registration matched by
     * exactly one unregistration.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(smsReceiver);
    }

    /**
     * Passes lifecycle events to both SMS catchers. They are created in onCreate, which always
     * runs before onStart, so they are never null here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        airtimeSmsCatcher.onStart();
        omSmsCatcher.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        airtimeSmsCatcher.onStop();
        omSmsCatcher.onStop();
    }

    /**
     * Passes permission results to both catchers so that each can react to the permission requests
     * it made.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        airtimeSmsCatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
        omSmsCatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Listens for intents whose action is "BroadcastSMS". smsReceiver is initialised when the
     * activity object is built, so it already exists here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(smsReceiver, new IntentFilter("BroadcastSMS"));
    }

    //classe asynchrone de récupération de token de session
    private class LoginTask extends AsyncTask<String, Void, String> {


        /**
         * Obtains a session token. It uses the authenticated endpoint when the stored account has
         * an encrypted username and the anonymous endpoint otherwise. Unlike the other tasks, this
         * client sets explicit timeouts: 10 s to connect and 30 s to read.
         */
        @Override
        protected String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            HttpUrl.Builder urlBuilder;

            // Account JSON saved by an earlier login, or by this task on a previous run.
            String accountString = preferences.get("PREFS_USER_ACCOUNT");

            // A missing or unparsable account makes userLogin null or throws inside this block,
            // and the catch then falls back to the anonymous endpoint.
            try {
                userLogin = new Gson().fromJson(accountString, UserLogin.class);

                if (userLogin.getCredentials().getEncrypted_username() != null){
                    //récupérer le token de session grâce à l'identité de l'utilisateur
                    urlBuilder = HttpUrl.parse("https://tvapps.operator.example/mac-api/proxy/operator/authenticate").newBuilder();
                    urlBuilder.addQueryParameter("deviceIdentifier", deviceIdentifier);
                    urlBuilder.addQueryParameter("encrypted_username", userLogin.getCredentials().getEncrypted_username());
                    urlBuilder.addQueryParameter("encrypted_password", userLogin.getCredentials().getEncrypted_password());
                } else {
                    //récupérer un token de session anonyme
                    urlBuilder = HttpUrl.parse("https://tvapps.operator.example/mac-api/proxy/operator/anonymous").newBuilder();
                }

            } catch (Exception exception){

                //récupérer un token de session anonyme
                urlBuilder = HttpUrl.parse("https://tvapps.operator.example/mac-api/proxy/operator/anonymous").newBuilder();
            }

            // Both endpoints get the same appId and a fixed appVersion of "1.1.0".
            urlBuilder.addQueryParameter("appId", AppConfig.getPlatformAppId());
            urlBuilder.addQueryParameter("appVersion", "1.1.0");

            String url = urlBuilder.build().toString();

            Request request = new Request.Builder()
                    .url(url)
                    .build();


            // A timeout or unknown host returns the "check internet" resource string, which
            // callers compare against as a marker. Any other failure returns null.
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (SocketTimeoutException e) {

                return getResources().getString(R.string.check_internet_message_info);

            } catch (UnknownHostException e) {

                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {

                e.printStackTrace();
                return null;
            }
        }

        // onPostExecute rend le résultat sur le thread principal (c'est ce dernier qui a permis d'appeler la méthode execute de AsyncTask)
        @Override
        protected void onPostExecute(String result) {
            // Only a real body (neither null nor the marker) is saved and parsed. The session id
            // it carries then starts two requests that run in parallel.
            super.onPostExecute(result);
            if(result != null && !result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {

                // Replaces the stored account with the fresh response so that later reads use the
                // new session id.
                preferences.put("PREFS_USER_ACCOUNT", result);
                userLogin = new Gson().fromJson(result, UserLogin.class);
                //requête pour la récuperation des informations de l'utilisateur connecté
                new UserCurrentTask().execute("https://tvapps.operator.example/mac-api/proxy/userprofile/current", userLogin.getSessionId());

                // The result of this request ends the own-account purchase: SubscriptionTask hides
                // the progress dialog and shows the success dialog.
                new SubscriptionTask().execute("https://tvapps.operator.example/mac-api/proxy/subscription?state=active", userLogin.getSessionId());
            }

        }
    }

    //classe asynchrone de récupération des informations de l'utilisateur connecté
    private class UserCurrentTask extends AsyncTask<String, Void, String> {


        OkHttpClient client = new OkHttpClient();


        /**
         * Fetches the current user profile with the session id sent as a header. A null session id
         * ends the task with null before any request is made.
         */
        @Override
        protected String doInBackground(String... urls) {
            try {
                // Initialisation de la requête Okhttp
                Request.Builder builder = new Request.Builder();
                // Ajout de l'URL
                builder.url(urls[0]);
                if(urls[1] == null) return null;
                // Ajout d'un Header à la requête
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), urls[1]);

                // Building the request
                Request request = builder.build();

                Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (UnknownHostException e) {// les exceptions rencontrées lors de la récuperation des infos seront retournées à la méthode onPostExecute

                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception e) {

                e.printStackTrace();
                return null;
            }

        }


        // onPostExecute rend le résultat sur le thread principal (c'est ce dernier qui a permis d'appeler la méthode execute de AsyncTask)
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // When the result is null, equalsIgnoreCase throws and the empty catch leaves
                // preferences unchanged. A marker result is skipped as well.
                if(!result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    if(result != null) {

                        UserCurrent userCurrent = new Gson().fromJson(result, UserCurrent.class);
                        preferences.put("PREFS_USER_CURRENT", result);
                    }
                }

            } catch (Exception e) {

            }

        }
    }


    //classe asynchrone de récupération des produits du compte utilisateur
    private class CheckUserAccountTask extends AsyncTask<String, Void, String> {


        /**
         * Reads the account's product inventory with a bearer token. onPostExecute turns it into
         * the mobile flag and basic user info in preferences.
         */
        @Override
        protected String doInBackground(String... urls) {
            String access_token;
            TokenSva tokenSva = null;
            // Every call requests a new access token. If the request or the JSON parse fails,
            // tokenSva stays null and the task returns null.
            try {
                //récupérer le token de session depuis le WS
                AppConfig appConfig = new AppConfig();
                access_token = appConfig.requestAccessToken("https://api-tv.operator.example:8280/token");
            } catch (Exception exception) {//gestion d'erreurs levées lors de la récupération du token de session depuis le WS
                access_token = null;
                exception.printStackTrace();
            }
            if(access_token != null){
                try {
                    tokenSva = new Gson().fromJson(access_token, TokenSva.class);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            try {

                if(tokenSva == null) return null;

                OkHttpClient client = new OkHttpClient();

                Request.Builder builder = new Request.Builder();
                // Ajout de l'URL
                builder.url(urls[0]);
                // Besides the bearer token, four identification headers come from AppConfig. Each
                // token-based task repeats the same header set.
                builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());

                AppConfig appConfig = new AppConfig();
                builder.addHeader(getResources().getString(R.string.booster_app_id), appConfig.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), appConfig.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), appConfig.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), appConfig.decodeSvaTimeStamp());

                builder.addHeader("Content-Type", "application/json");

                // Building the request
                Request request = builder.get().build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (UnknownHostException e) {

                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception e) {

                // Failures other than an unknown host return the exception message. onPostExecute
                // cannot parse that as a JSON array, so its catch ignores it.
                return e.getMessage();

            }

        }


        // onPostExecute rend le résultat sur le thread principal (c'est ce dernier qui a permis d'appeler la méthode execute de AsyncTask)
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The body is a JSON array of products. Parsing null or a plain message throws,
                // and the outer catch swallows it.
                RetourSvaCheckUserAccount[] retourSvaCheckUserAccounts = new Gson().fromJson(result, RetourSvaCheckUserAccount[].class);

                if(retourSvaCheckUserAccounts != null && retourSvaCheckUserAccounts.length > 0){

                    // Only the first CAT_OFFER product and its first "plateformCode"
                    // characteristic count. "67" stores "true" in PREFS_IS_MOBILE; any other value
                    // stores "false". Both breaks stop the scans after that first match.
                    for (int i = 0; i < retourSvaCheckUserAccounts.length; i++) {
                        if(retourSvaCheckUserAccounts[i].getProductOffering().getCategory().equalsIgnoreCase("CAT_OFFER")){
                            for (int j = 0; j < retourSvaCheckUserAccounts[i].getProductCharacteristic().length; j++) {
                                if(retourSvaCheckUserAccounts[i].getProductCharacteristic()[j].getName().equalsIgnoreCase("plateformCode")){
                                    String plateformCode = retourSvaCheckUserAccounts[i].getProductCharacteristic()[j].getValue();
                                    switch (plateformCode) {
                                        case "67":
                                            preferences.put("PREFS_IS_MOBILE", "true");
                                            break;
                                        case "66":
                                            preferences.put("PREFS_IS_MOBILE", "false");
                                            break;
                                        default:
                                            preferences.put("PREFS_IS_MOBILE", "false");
                                            break;
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }

                    // Builds UserBasicInfo from the first CAT_OPTIONS_TV product. Each field is
                    // looked up by characteristic name, so a missing name gives "" instead of
                    // failing.
                    for (int i = 0; i < retourSvaCheckUserAccounts.length; i++) {
                        if(retourSvaCheckUserAccounts[i].getProductOffering().getCategory().equalsIgnoreCase("CAT_OPTIONS_TV")){

                            UserBasicInfo userBasicInfo = new UserBasicInfo();
                            List<ProductCharacteristic> productCharacteristicList = new ArrayList<>();

                            // Copies the characteristic array into a list because
                            // getCharacteristicValue expects a List.
                            for (ProductCharacteristic productCharacteristic :retourSvaCheckUserAccounts[i].getProductCharacteristic()){
                                productCharacteristicList.add(productCharacteristic);
                            }

                            // If a lookup throws part-way, the fields already set are kept and the
                            // partly filled object is still saved below.
                            try {


                                userBasicInfo.setExternalId(getCharacteristicValue("externalId" , productCharacteristicList));
                                userBasicInfo.setFirstName(getCharacteristicValue("firstName" , productCharacteristicList));
                                userBasicInfo.setLastName(getCharacteristicValue("lastName" , productCharacteristicList));
                                userBasicInfo.setPhoneNumber(getCharacteristicValue("phoneNumber" , productCharacteristicList));
                                userBasicInfo.setUsername(getCharacteristicValue("username" , productCharacteristicList));
                                userBasicInfo.setMemberExternalId(getCharacteristicValue("memberExternalId" , productCharacteristicList));

                            }catch (Exception e){

                            }
                            preferences.put("PREFS_USER_BASIC_INFO", new Gson().toJson(userBasicInfo));
                            break;
                        }
                    }
                }

            } catch (Exception e) {

            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

    }

    //classe asynchrone de récupération de la consommation de l'utilisateur
    private class UsageConsumptionTask extends AsyncTask<String, Void, String> {

        /**
         * Fetches the usage consumption report with a bearer token. The buckets of its first entry
         * are saved as JSON under PREFS_USER_CONSUMPTION.
         */
        @Override
        protected String doInBackground(String... urls) {
            String access_token;
            TokenSva tokenSva = null;
            try {
                //récupérer le token de session depuis le WS
                AppConfig appConfig = new AppConfig();
                access_token = appConfig.requestAccessToken("https://api-tv.operator.example:8280/token");

            } catch (Exception exception) {//gestion d'erreurs levées lors de la récupération du token de session depuis le WS
                access_token = null;
                exception.printStackTrace();

            }
            if(access_token != null){
                try {
                    tokenSva = new Gson().fromJson(access_token, TokenSva.class);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            try {

                if(tokenSva == null) return null;

                OkHttpClient client = new OkHttpClient();

                Request.Builder builder = new Request.Builder();
                // Ajout de l'URL
                builder.url(urls[0]);
                builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());

                AppConfig appConfig = new AppConfig();
                builder.addHeader(getResources().getString(R.string.booster_app_id), appConfig.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), appConfig.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), appConfig.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), appConfig.decodeSvaTimeStamp());

                builder.addHeader("Content-Type", "application/json");

                // Building the request
                Request request = builder.get().build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (UnknownHostException e) {

                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception e) {

                return e.getMessage();

            }

        }


        // onPostExecute rend le résultat sur le thread principal (c'est ce dernier qui a permis d'appeler la méthode execute de AsyncTask)
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Only the first report in the array is used. An empty array throws on index 0,
                // and the catch leaves preferences unchanged.
                if(!result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    RetourBaseUsageConsumption[] retourBaseUsageConsumption = new Gson().fromJson(result, RetourBaseUsageConsumption[].class);
                    List<Object> categories = new ArrayList<>();
                    for(int i = 0; i < retourBaseUsageConsumption[0].getBucket().length; i++){
                        if(retourBaseUsageConsumption[0].getBucket()[i].getProduct().getId().contains("OFF_OTV")){
                            categories.add(retourBaseUsageConsumption[0].getBucket()[i]);
                        }
                    }
                    // The saved value is the full bucket array of that first report.
                    preferences.put("PREFS_USER_CONSUMPTION", new Gson().toJson(retourBaseUsageConsumption[0].getBucket()));
                }
            } catch (Exception e) {

            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

    }

    //classe asynchrone de chargement de la liste des propositions de forfaits TV depuis le WS
    private class CatalogOffersTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Loads the product catalog for the category given in the URL. The result is grouped into
         * SVOD offer lists in onPostExecute.
         */
        @Override
        protected String doInBackground(String... urls) {
            String access_token;
            TokenSva tokenSva = null;
            try {
                //récupérer le token de session depuis le WS
                AppConfig appConfig = new AppConfig();
                access_token = appConfig.requestAccessToken("https://api-tv.operator.example:8280/token");
            } catch (Exception exception) {//gestion d'erreurs levées lors de la récupération du token de session depuis le WS
                access_token = null;
                exception.printStackTrace();
            }
            if(access_token != null){
                try {
                    tokenSva = new Gson().fromJson(access_token, TokenSva.class);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            try {

                if(tokenSva == null) return null;

                OkHttpClient client = new OkHttpClient();

                Request.Builder builder = new Request.Builder();
                // Ajout de l'URL
                builder.url(urls[0]);
                builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());

                AppConfig appConfig = new AppConfig();
                builder.addHeader(getResources().getString(R.string.booster_app_id), appConfig.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), appConfig.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), appConfig.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), appConfig.decodeSvaTimeStamp());

                builder.addHeader("Content-Type", "application/json");

                // Building the request
                Request request = builder.get().build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (UnknownHostException e) {// les exceptions rencontrées lors de la récuperation des forfaits seront retournées à la méthode onPostExecute

                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception e) {

                return e.getMessage();

            }

        }


        // onPostExecute rend le résultat sur le thread principal (c'est ce dernier qui a permis d'appeler la méthode execute de AsyncTask)
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                // A null result throws here, so the outer catch hides the loader and shows the
                // retry dialog. The marker string gets the network warning instead, which closes
                // the activity.
                if(!result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {

                    try {

                        // An empty array skips everything below and leaves the loader showing as
                        // it was.
                        CatalogOffer[] catalogOffers = new Gson().fromJson(result, CatalogOffer[].class);
                        if (catalogOffers.length > 0) {
                            // Clears earlier groups so that repeated loads do not duplicate
                            // entries.
                            offerLists.clear();

                            boolean foundSVOD = false;
                            for (int i = 0; i < catalogOffers.length; i++) {
                                // An offer counts only when its first category id contains
                                // "TV_SVOD"; all other offers are dropped.
                                if (catalogOffers[i].getCategory()[0].getId().contains("TV_SVOD")) {
                                    foundSVOD = true;

                                    // Groups offers by the first category id, compared without
                                    // case. For example, A and C in TV_SVOD_X and B in TV_SVOD_Y
                                    // give two groups: X with A and C, Y with B. Each group takes
                                    // its name from the first offer that created it.
                                    if (offerLists.size() != 0) {
                                        boolean ofrListExists = false;
                                        for (int j = 0; j < offerLists.size(); j++) {

                                            if (catalogOffers[i].getCategory()[0].getId().equalsIgnoreCase(offerLists.get(j).getId())) {
                                                offerLists.get(j).addCatalog(catalogOffers[i]);
                                                ofrListExists = true;
                                                break;
                                            }

                                        }
                                        if (!ofrListExists) {

                                            CatalogOfferList offerList = new CatalogOfferList();
                                            offerList.setId(catalogOffers[i].getCategory()[0].getId());
                                            offerList.setName(catalogOffers[i].getCategory()[0].getName());
                                            offerList.addCatalog(catalogOffers[i]);
                                            offerLists.add(offerList);
                                        }
                                    } else {
                                        CatalogOfferList offerList = new CatalogOfferList();
                                        offerList.setId(catalogOffers[i].getCategory()[0].getId());
                                        offerList.setName(catalogOffers[i].getCategory()[0].getName());
                                        offerList.addCatalog(catalogOffers[i]);
                                        offerLists.add(offerList);
                                    }
                                }
                            }

                            // When no offer matched, nothing below runs and the loader layout
                            // keeps its current visibility.
                            if (foundSVOD) {

                                // With several groups, the loader is hidden, offersRecycler is
                                // made visible and the group adapter is refreshed.
                                // offerListsRecycler keeps the visibility it was given in the
                                // layout.
                                if (offerLists.size() > 1) {
                                    loaderLayout.setVisibility(View.GONE);
                                    offersRecycler.setVisibility(View.VISIBLE);
                                    offerListAdapter.notifyDataSetChanged();
                                } else {
                                    // With a single group, its offers are listed directly. The
                                    // group list and the return button are hidden because there is
                                    // nothing to go back to.
                                    offers.clear();
                                    offers.addAll(offerLists.get(0).getCatalogOfferList());
                                    offerAdapter.notifyDataSetChanged();
                                    loaderLayout.setVisibility(View.GONE);
                                    returnButton.setVisibility(View.GONE);
                                    offerListsRecycler.setVisibility(View.GONE);
                                    offersRecycler.setVisibility(View.VISIBLE);
                                }
                                // Runs after grouping because logos are matched to the ids in
                                // offerLists.
                                updateSvodCategories(universCategories);
                            }

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        loaderLayout.setVisibility(View.GONE);
                        showErrorDialog("Erreur", "Prière réessayer plus tard.");
                    }
                }else{
                    loaderLayout.setVisibility(View.GONE);
                    showNetworkError();
                }

            }catch (Exception exception){
                loaderLayout.setVisibility(View.GONE);
                showErrorDialog("Erreur", "Prière réessayer plus tard.");
            }


        }
    }

    //classe asynchrone de passage de la commande du pass
    private class PlaceOrderTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Posts the order for selectedOffer with a bearer token. The URL carries the wallet code
         * when paying by wallet.
         */
        @Override
        protected String doInBackground(String... urls) {
            String access_token;
            TokenSva tokenSva = null;
            try {
                //récupérer le token de session depuis le WS
                AppConfig appConfig = new AppConfig();
                access_token = appConfig.requestAccessToken("https://api-tv.operator.example:8280/token");

            } catch (Exception exception) {//gestion d'erreurs levées lors de la récupération du token de session depuis le WS
                access_token = null;
                exception.printStackTrace();

            }
            if(access_token != null){
                try {
                    tokenSva = new Gson().fromJson(access_token, TokenSva.class);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            try {

                if(tokenSva == null) return null;

                OkHttpClient client = new OkHttpClient();

                Request.Builder builder = new Request.Builder();
                // Ajout de l'URL
                builder.url(urls[0]);
                builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());

                AppConfig appConfig = new AppConfig();
                builder.addHeader(getResources().getString(R.string.booster_app_id), appConfig.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), appConfig.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), appConfig.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), appConfig.decodeSvaTimeStamp());

                builder.addHeader("Content-Type", "application/json");

                // The public key holds userId, the paying subscriber. The related party holds
                // householdId, the household that receives the pass. Both are named "customer".
                RelatedPublicKey relatedPublicKey = new RelatedPublicKey();
                relatedPublicKey.setName("customer");
                relatedPublicKey.setId(userId);

                RelatedParty relatedParty = new RelatedParty();
                relatedParty.setName("customer");
                relatedParty.setId(householdId);


                RelatedPublicKey[] relatedPublicKeys = new RelatedPublicKey[1];
                relatedPublicKeys[0] = relatedPublicKey;

                RelatedParty[] relatedParties = new RelatedParty[1];
                relatedParties[0] = relatedParty;

                ChannelSva channelSva = new ChannelSva();
                // The sales channel is fixed at "51" for every order.
                channelSva.setId("51");

                ProductOffering productOffering = new ProductOffering();
                productOffering.setId(selectedOffer.getId());

                // The main offer is item "1". Bundled offers follow as "2", "3" and so on: a
                // bundle of three gives items 1, 2, 3 and 4.
                OrderItem orderItem = new OrderItem();
                orderItem.setId("1");
                orderItem.setAction("add");
                orderItem.setProductOffering(productOffering);





                List<OrderItem> items = new ArrayList<>();
                items.add(orderItem);

                if(selectedOffer.getIsBundle()){

                    for (int i = 0; i < selectedOffer.getBundledProductOffering().length; i++){

                        ProductOffering productOfferingBund = new ProductOffering();
                        productOfferingBund.setId(selectedOffer.getBundledProductOffering()[i].getId());

                        OrderItem orderItemBund = new OrderItem();
                        orderItemBund.setId(String.valueOf(i + 2));
                        orderItemBund.setAction("add");
                        orderItemBund.setProductOffering(productOfferingBund);

                        items.add(orderItemBund);
                    }

                }

                PostDataSva postDataSva = new PostDataSva();

                postDataSva.setChannel(channelSva);
                postDataSva.setRelatedPublicKey(relatedPublicKeys);
                postDataSva.setRelatedParty(relatedParties);
                // The array is sized to the list so that toArray fills it in place with every item
                // in order.
                OrderItem [] orderItems = new OrderItem[items.size()];
                postDataSva.setOrderItem(items.toArray(orderItems));

                RequestBody requestBody = RequestBody.create(AppConfig.jsonMediaType, new Gson().toJson(postDataSva));

                // Building the request
                Request request = builder.post(requestBody).build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (UnknownHostException e) {

                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception e) {

                return e.getMessage();

            }

        }

        // onPostExecute rend le résultat sur le thread principal (c'est ce dernier qui a permis d'appeler la méthode execute de AsyncTask)
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The confirm button is re-enabled before any outcome is handled, so the user can
            // retry after an error.
            otpConfirmButton.setEnabled(true);
            otpConfirmButton.setBackgroundColor(getResources().getColor(R.color.orange));
            try {

                // A null result throws on this comparison. The outer catch then hides the progress
                // dialog and asks the user to retry.
                if(result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {

                    progressDialog.hide();
                    showErrorDialog("Erreur", "Prière vérifier votre connexion internet");

                } else {
                    try{
                        RetourSvaNew retourSvaNew = new Gson().fromJson(result, RetourSvaNew.class);
                        // A body without a code is a normal order response, and only state
                        // COMPLETED, in any case, counts as success. Any other state asks the user
                        // to check their balance.
                        if( retourSvaNew.getCode() == null){

                            switch (retourSvaNew.getState().toUpperCase()){
                                case "COMPLETED":
                                    otpConfirmButton.setEnabled(false);
                                    // The message names the number typed for another contact. It
                                    // is shown only in the other-account branch.
                                    String message = "L'achat de pass pour le numéro " + otherContactInput.getText().toString() + " a été effectué avec succès";
                                    // For the user's own account, the product inventory and
                                    // consumption are reloaded, and a new login runs. Its chain
                                    // ends in SubscriptionTask, which hides the progress dialog
                                    // and shows the final success dialog.
                                    if(ownAccountSelected){

                                        new CheckUserAccountTask().execute("https://api-tv.operator.example:8280/productInventoryManagement/1.1/product?publicKey="+userId);
                                        new UsageConsumptionTask().execute("https://api-tv.operator.example:8280/usageManagement/1.1/usageConsumptionReport?publicKey="+userId);
                                        try {
                                            deviceIdentifier = VOPlayer.getUniqueIdentifier(getApplicationContext(), VOPlayer.EUniqueIdentifierType.VOPLAYER_ID);
                                            new LoginTask().execute();

                                        } catch (VOException e) {
                                            e.printStackTrace();
                                        }


                                    }
                                    else
                                    {
                                        // For another contact, success is shown at once, a
                                        // notification is sent to that number, and the flow
                                        // returns to the account-type screen.
                                        progressDialog.hide();
                                        showSuccessDialog("Succès", message);
                                        new SendNotificationTask().execute("https://api-tv.operator.example:8280/pushtv/v1/pushtv/client/sendNotifTo");
                                        showAccountTypeView();

                                    }
                                    break;
                                default:
                                    progressDialog.hide();
                                    showErrorDialog("erreur", "Merci de vérifier votre solde");
                                    break;
                            }

                        } else{
                            // Code 4106 combined with one of the three listed tags in the
                            // description means insufficient credit. Every other code or
                            // description asks the user to check the account.
                            if(retourSvaNew.getCode() == 4106){
                                if(retourSvaNew.getDescription().contains("[BL-S-ACT-00146]") || retourSvaNew.getDescription().contains("[BL-S-ACT-00152]")
                                        || retourSvaNew.getDescription().contains("[S-SYS-00016]")){
                                    progressDialog.hide();
                                    showPromptDialog("Achat pass TV", "Votre crédit est insuffisant pour effectuer cette opération, veuillez recharger votre compte.");
                                } else{
                                    progressDialog.hide();
                                    showErrorDialog("erreur", "Merci de vérifier le compte fourni");
                                }
                            }else{
                                progressDialog.hide();
                                showErrorDialog("erreur", "Merci de vérifier le compte fourni");
                            }

                        }
                    }catch (Exception ex){
                        ex.printStackTrace();

                        progressDialog.hide();
                        showErrorDialog("Erreur", "Des erreurs sont survenues. Veuiller réessayer plus tard !!!");
                        // Calling onFinish directly only runs its body, which re-enables resend at
                        // once. A countdown that is still running is not cancelled by this call.
                        resendTimer.onFinish();

                    }
                }

            } catch (Exception e) {

                progressDialog.hide();

                showErrorDialog("Erreur", "Prière réessayer plus tard.");
            }


        }
    }

    //classe asynchrone de recherche du foyer associé au numéro saisi
    private class SearchHouseholdTask extends AsyncTask<String, Void, String> {

        /**
         * Looks up the household behind the typed number. Unlike the token-based tasks, it sends
         * only the four AppConfig headers and no bearer token.
         */
        @Override
        protected String doInBackground(String... urls) {

            try {

                OkHttpClient client = new OkHttpClient();

                Request.Builder builder = new Request.Builder();
                // Ajout de l'URL
                builder.url(urls[0]);

                AppConfig appConfig = new AppConfig();
                builder.addHeader(getResources().getString(R.string.booster_app_id), appConfig.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), appConfig.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), appConfig.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), appConfig.decodeSvaTimeStamp());

                builder.addHeader("Content-Type", "application/json");

                // Building the request
                Request request = builder.get().build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (UnknownHostException e) {

                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception e) {

                e.printStackTrace();
                return null;

            }

        }

        // onPostExecute rend le résultat sur le thread principal (c'est ce dernier qui a permis d'appeler la méthode execute de AsyncTask)
        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // The dialog is hidden before the result is checked, whatever the outcome. A null
            // result then throws, and the empty outer catch leaves the screen as it is.
            progressDialog.hide();
            try {


                if (result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {

                    showNetworkError();
                } else {

                    try {

                        RetourSvaSearchHouseHold retourSvaSearchHouseHold = new Gson().fromJson(result, RetourSvaSearchHouseHold.class);

                        // Success needs a contextStatus of "OK" and at least one household. The
                        // first household's externalId becomes the order's beneficiary.
                        if (retourSvaSearchHouseHold.getContextStatus().equalsIgnoreCase("OK")) {

                            if (retourSvaSearchHouseHold.getResultat().getSearchHouseholdResponse().length > 0) {

                                householdId = retourSvaSearchHouseHold.getResultat().getSearchHouseholdResponse()[0].getExternalId();
                                // When the caller chose a universe, the offers of the group whose
                                // id equals its svaMapperId are shown directly, without the group
                                // list or the return button.
                                if(selectedUnivers != null) {
                                    for (CatalogOfferList offerList : offerLists) {

                                        if(selectedUnivers.getSvaMapperId().equalsIgnoreCase(offerList.getId())){
                                            offers.clear();
                                            offers.addAll(offerList.getCatalogOfferList());
                                            offerAdapter.notifyDataSetChanged();
                                            offerListsRecycler.setVisibility(View.GONE);
                                            offersRecycler.setVisibility(View.VISIBLE);
                                            returnButton.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                // The offer screen opens even when no group matches the universe.
                                showOfferListView();

                            } else {


                                showErrorDialog("Erreur", "Contact non trouvé ! Merci de vérifier le numéro puis réessayez svp");


                            }

                        } else {


                            showErrorDialog("Erreur", "Contact non trouvé ! Merci de vérifier le numéro puis réessayez svp");


                        }


                    } catch (Exception ex) {


                        showErrorDialog("Erreur", "Merci de réessayer ultérieurement");

                    }

                }
            } catch (Exception ex) {

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

    }

    //classe asynchrone de demande d'envoi de l'otp
    private class RequestOtpTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Asks the backend to text a verification code to userId. The body describes the SMS
         * template and the format of the code.
         */
        @Override
        protected String doInBackground(String... urls) {
            String access_token;
            TokenSva tokenSva = null;
            try {
                //récupérer le token de session depuis le WS
                AppConfig appConfig = new AppConfig();
                access_token = appConfig.requestAccessToken("https://api-tv.operator.example:8280/token");

            } catch (Exception exception) {//gestion d'erreurs levées lors de la récupération du token de session depuis le WS
                access_token = null;
                exception.printStackTrace();

            }
            if(access_token != null){
                try {
                    tokenSva = new Gson().fromJson(access_token, TokenSva.class);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            try {

                if(tokenSva == null) return null;

                OkHttpClient client = new OkHttpClient();

                Request.Builder builder = new Request.Builder();
                // Ajout de l'URL
                builder.url(urls[0]);
                builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());


                // Ajout de l'URL
                builder.url(urls[0]);
                // The template's {code} placeholder receives a code of 6 characters drawn from the
                // digits in the random sequence. That length matches the six-digit pattern in
                // extractOtp. Code duration is 1.
                SMSModel smsModel = new SMSModel();
                smsModel.setSmsContent("[#] Code de verification OTV: {code} \n pKlNCBesnlU");
                smsModel.setCodeDuration(1);
                smsModel.setCodeLength(6);
                smsModel.setRandomSequence("1234567890");
                smsModel.setSmsSender("OTPOperatorTV");
                RequestBody requestBody = RequestBody.create(AppConfig.jsonMediaType, new Gson().toJson(smsModel));

                AppConfig appConfig = new AppConfig();
                builder.addHeader(getResources().getString(R.string.booster_app_id), appConfig.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), appConfig.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), appConfig.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), appConfig.decodeSvaTimeStamp());
                builder.addHeader("Content-Type", "application/json");


                // Building the request
                Request request = builder.post(requestBody).build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (UnknownHostException e) {

                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception e) {

                e.printStackTrace();
                return null;

            }

        }

        // onPostExecute rend le résultat sur le thread principal (c'est ce dernier qui a permis d'appeler la méthode execute de AsyncTask)
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hidden first, so every branch below shows its result on a screen without the
            // progress dialog.
            progressDialog.hide();
            try {
                if(!result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {

                    try {

                        RetourSvaOtp otp = new Gson().fromJson(result, RetourSvaOtp.class);
                        // On "OK", the prompt shows a masked number: characters 0–2 and 5–6 of the
                        // user id. For example, "0712345678" becomes "071..45". The airtime code
                        // screen then opens and starts the resend countdown.
                        if(otp.getStatus().equalsIgnoreCase("OK")){
                            // A user id shorter than seven characters throws here and ends in the
                            // inner error dialog.
                            String firstNumbers = userCurrent.getUserId().substring(0, 3);
                            String lastNumbers = userCurrent.getUserId().substring(5, 7);
                            otpPromptText.setText("Entrez le code de confirmation envoyé au "+ firstNumbers + ".." + lastNumbers);
                            showAirtimeOtpView();

                        } else {
                            AppConfig.showAlertDialog("Echec", "Merci de réessayer plutard", getApplicationContext());

                        }
                    }catch (Exception ex){
                        ex.printStackTrace();

                        showErrorDialog("Erreur", "Des erreurs sont survenues. Veuiller réessayer plus tard !!!");
                    }

                } else {
                    showErrorDialog("Erreur", "Prière vérifier votre connexion internet");
                }

            }catch (Exception exception){

                showErrorDialog("Erreur", "Prière réessayer plus tard.");

            }

        }
    }

    //classe asynchrone de vérification de l'otp
    private class VerifyOtpTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Checks the typed code with a GET to a URL that contains both userId and the code,
         * authorised by a bearer token only.
         */
        @Override
        protected String doInBackground(String... urls) {
            String access_token;
            TokenSva tokenSva = null;
            try {
                //récupérer le token de session depuis le WS
                AppConfig appConfig = new AppConfig();
                access_token = appConfig.requestAccessToken("https://api-tv.operator.example:8280/token");

            } catch (Exception exception) {//gestion d'erreurs levées lors de la récupération du token de session depuis le WS
                access_token = null;
                exception.printStackTrace();

            }
            if(access_token != null){
                try {
                    tokenSva = new Gson().fromJson(access_token, TokenSva.class);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            try {

                if(tokenSva == null) return null;

                OkHttpClient client = new OkHttpClient();

                Request.Builder builder = new Request.Builder();
                // Ajout de l'URL
                builder.url(urls[0]);
                builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());


                RequestBody requestBody = RequestBody.create(AppConfig.jsonMediaType, new Gson().toJson("{}"));

                // Building the request
                Request request = builder.get().build();
                // A null result from the steps above throws in onPostExecute and ends in the outer
                // catch.
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (UnknownHostException e) {

                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception e) {

                e.printStackTrace();
                return null;

            }

        }

        // onPostExecute rend le résultat sur le thread principal (c'est ce dernier qui a permis d'appeler la méthode execute de AsyncTask)
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                if(!result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {

                    try {
                        RetourSvaOtp otp = new Gson().fromJson(result, RetourSvaOtp.class);
                        // On "OK", the resend countdown stops and the order is placed. The
                        // progress dialog stays up until PlaceOrderTask finishes.
                        if(otp.getStatus().equalsIgnoreCase("OK")){
                            resendTimer.cancel();
                            placeOrder();
                        } else {
                            // On any other status, the message from the backend is shown in an
                            // alert.
                            progressDialog.hide();
                            AppConfig.showAlertDialog("Echec", otp.getMessage(), getApplicationContext());
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();

                        progressDialog.hide();
                        showErrorDialog("Erreur", "Des erreurs sont survenues. Veuiller réessayer plus tard !!!");
                    }

                } else {
                    progressDialog.hide();
                    showErrorDialog("Erreur", "Prière vérifier votre connexion internet");
                }
            } catch (Exception ex) {

                progressDialog.hide();
                showErrorDialog("Erreur", "Prière réessayer plus tard.");
            }
        }
    }

    //envoi de la notification d'achat au contact bénéficiaire
    private class SendNotificationTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Notifies the other contact that a pass was bought for them. The request carries the
         * sender's ids, the stored push registration id and a message that names the offer.
         */
        @Override
        protected String doInBackground(String... urls) {
            String access_token;
            TokenSva tokenSva = null;
            try {
                //récupérer le token de session depuis le WS
                AppConfig appConfig = new AppConfig();
                access_token = appConfig.requestAccessToken("https://api-tv.operator.example:8280/token");

            } catch (Exception exception) {//gestion d'erreurs levées lors de la récupération du token de session depuis le WS
                access_token = null;
                exception.printStackTrace();
            }
            if(access_token != null){
                try {
                    tokenSva = new Gson().fromJson(access_token, TokenSva.class);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            try {

                if(tokenSva == null) return null;

                OkHttpClient client = new OkHttpClient();

                final Request.Builder builder = new Request.Builder();
                // Ajout de l'URL
                builder.url(urls[0]);

                // Push registration id stored under "regId"; it may be null if nothing was ever
                // saved.
                String regId = preferences.get("regId");
                ClientNotification clientNotification = new ClientNotification();
                clientNotification.setFrom(userId);
                clientNotification.setFrom(userCurrent.getUserId());

                clientNotification.setFirefaseId(regId);
                // Spaces are removed from the recipient number, so "07 12 34" is sent as "071234",
                // the same form used in the household search URL.
                clientNotification.setTo(otherContactInput.getText().toString().replace(" ", "").trim());

                Data data = new Data();
                data.setTitle("Achat de pass vidéo");
                data.setType("SVOD_ACHAT_PASS");
                data.setMessage("Le contact " + userCurrent.getUserId() + " vous a offert le " + selectedOffer.getName() + ", profitez !");
                clientNotification.setData(data);


                RequestBody requestBody = RequestBody.create(AppConfig.jsonMediaType, new Gson().toJson(clientNotification));

                builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());

                AppConfig appConfig = new AppConfig();
                builder.addHeader(getResources().getString(R.string.booster_app_id), appConfig.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), appConfig.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), appConfig.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), appConfig.decodeSvaTimeStamp());
                builder.addHeader("Content-Type", "application/json");

                // Building the request
                Request request = builder.post(requestBody).build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (UnknownHostException e) {

                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception e) {

                e.printStackTrace();
                return null;

            }

        }

        // onPostExecute rend le résultat sur le thread principal (c'est ce dernier qui a permis d'appeler la méthode execute de AsyncTask)
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // The result is only compared and then dropped; nothing on screen depends on this
                // task.
                result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info));

            }catch (Exception exception){

            }

        }

    }

    /**
     * Fetches the active subscriptions with the session id header. Its onPostExecute ends the
     * own-account purchase.
     */
    private class SubscriptionTask extends AsyncTask<String, Void, String> {
        OkHttpClient client;

        public SubscriptionTask() {

            client = new OkHttpClient();
        }


        /**
         * Timeouts and unknown hosts both return the marker string; other failures return null.
         */
        @Override
        protected String doInBackground(String... urls) {
            try {
                // Initialisation de la requête Okhttp
                Request.Builder builder = new Request.Builder();
                // Ajout de l'URL
                builder.url(urls[0]);
                // Ajout d'un Header à la requête
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), urls[1]);
                // Building the request
                Request request = builder.build();

                Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (UnknownHostException e) {// les exceptions rencontrées lors de la récuperation des infos seront retournées à la méthode onPostExecute

                return getResources().getString(R.string.check_internet_message_info);

            } catch (SocketTimeoutException e) {

                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception e) {

                e.printStackTrace();
                return null;
            }

        }


        // onPostExecute rend le résultat sur le thread principal (c'est ce dernier qui a permis d'appeler la méthode execute de AsyncTask)
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                // A null result throws here and is swallowed, and the progress dialog stays as it
                // was.
                if(!result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {

                    SubscriptionPackage subscriptionPackage[] = new Gson().fromJson(result, SubscriptionPackage[].class);
                    // The raw JSON is saved and also handed to showPurchaseSuccess, which returns
                    // it to the calling activity.
                    preferences.put("PREFS_USER_CURRENT_SUBSCRIPTION", result);
                    progressDialog.hide();
                    showPurchaseSuccess(result);

                }

            }catch (Exception e){

            }

        }
    }

    /**
     * Builds every view, listener, adapter and SMS listener, reads the stored user data, opens the
     * account-type screen and starts the catalog load. Tasks started later rely on the fields set
     * here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achat_pass_svod);

        toolbar = (Toolbar) findViewById(R.id.toolbarAchatPassTv);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Achat de pass vidéo");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Airtime is the default payment method. paymentMode and walletType, however, are set only
        // by the payment layout clicks.
        paymentMethod = "AIRTIME";

        try {
            // If the player library throws, deviceIdentifier keeps its initial "" value.
            deviceIdentifier = VOPlayer.getUniqueIdentifier(getBaseContext(), VOPlayer.EUniqueIdentifierType.VOPLAYER_ID);
        } catch (VOException e) {
        }

        listPassLayout = (LinearLayout)findViewById(R.id.llListPassTv);
        paymentTypeLayout = (LinearLayout)findViewById(R.id.llChoosePaymentType);
        confirmLayout = (LinearLayout)findViewById(R.id.llConfirmPassTv);
        otpLayout = (LinearLayout)findViewById(R.id.llOtpPassTv);
        mainAccountLayout = (LinearLayout)findViewById(R.id.llComptePrincipal);
        omAccountLayout = (LinearLayout)findViewById(R.id.llCompteOM);
        resendAirtimeLayout = (LinearLayout)findViewById(R.id.llShowResendPassAirtime);
        loaderLayout = (LinearLayout)findViewById(R.id.llAvdLoader);
        accountTypeLayout = (LinearLayout)findViewById(R.id.llAccountTypeRechargeTV);
        otherContactLayout = (LinearLayout)findViewById(R.id.llShowHideOtherContact);
        myAccountButtonLayout = (LinearLayout)findViewById(R.id.llMonCompteTV);
        otherAccountButtonLayout = (LinearLayout)findViewById(R.id.llAutreCompteTV);

        // The other-contact form stays hidden until "other account" is chosen.
        otherContactLayout.setVisibility(View.GONE);

        //récupération de l'univers
        String universCategorieString = getIntent().getStringExtra("SELECTED_UNIVERS");
        // The universe extra is optional; without it, the user picks a group manually.
        if(universCategorieString != null){
            selectedUnivers = new Gson().fromJson(universCategorieString, UniversCategorie.class);
        }

        otherContactInput = (EditText)findViewById(R.id.autreContactNumber);
        // Shows the typed number as it is, without password masking.
        otherContactInput.setTransformationMethod(new VisibleTextTransformation());

        airtimeOtpInput = (PinEntryEditText) findViewById(R.id.txt_otp_airtime_buy_pass_tv);
        omOtpInput = (PinEntryEditText) findViewById(R.id.txt_otp_om_buy_pass_tv);

        // A complete airtime code is verified at once, with no need to tap confirm.
        airtimeOtpInput.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                verifyOtp();

                otpConfirmButton.setEnabled(true);
                otpConfirmButton.setBackgroundColor(getResources().getColor(R.color.orange));
            }
        });

        // A complete wallet code places the order at once. Confirm is disabled meanwhile, and
        // PlaceOrderTask re-enables it.
        omOtpInput.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                placeOrder();

                otpConfirmButton.setEnabled(false);
                otpConfirmButton.setBackgroundColor(getResources().getColor(R.color.material_grey_300));
            }
        });

        airtimeOtpInput.setTransformationMethod(new VisibleTextTransformation());
        omOtpInput.setTransformationMethod(new VisibleTextTransformation());

        // Switches back to the user's own household, since a household search may have replaced
        // householdId.
        myAccountButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ownAccountSelected = true;
                // ownHouseholdId is null when the stored profile could not be read.
                householdId = ownHouseholdId;

                if(selectedUnivers != null) {
                    for (CatalogOfferList offerList : offerLists) {

                        if(selectedUnivers.getSvaMapperId().equalsIgnoreCase(offerList.getId())){
                            offers.clear();
                            offers.addAll(offerList.getCatalogOfferList());
                            offerAdapter.notifyDataSetChanged();
                            offerListsRecycler.setVisibility(View.GONE);
                            offersRecycler.setVisibility(View.VISIBLE);
                            returnButton.setVisibility(View.GONE);
                        }
                    }
                }
                showOfferListView();
            }
        });

        // Only reveals the number form. householdId changes only after SearchHouseholdTask
        // succeeds.
        otherAccountButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ownAccountSelected = false;
                otherContactLayout.setVisibility(View.VISIBLE);
            }
        });

        offersRecycler = (RecyclerView)findViewById(R.id.rvListPassTv);
        offerListsRecycler = (RecyclerView)findViewById(R.id.rvListPackageTv);

        confirmButton = (Button)findViewById(R.id.btConfirmPassTvConfirm);
        abortButton = (Button)findViewById(R.id.btConfirmPassTvAbort);
        otpConfirmButton = (Button)findViewById(R.id.btOtpPassTvConfirm);
        resendButton = (Button)findViewById(R.id.avdBtResendOtp);
        returnButton = (Button)findViewById(R.id.btReturnListPackage);
        validateOtherContactButton = (Button)findViewById(R.id.avdBtValiderAutreContactNumber);
        cancelOtherContactButton = (Button)findViewById(R.id.avdBtAnnulerAutreContactNumber);
        rechargeInfoText = (TextView)findViewById(R.id.tvRechargeCompteVodConfirm);
        otpPromptText = (TextView)findViewById(R.id.tvAptEnter);
        timerText = (TextView)findViewById(R.id.avdTvDownTimer);

        AppConfig appConfig = new AppConfig();
        // Preferences must be open before any stored value is read below.
        preferences = new EncryptedPreferences(this, "PREFS", appConfig.decodeAwesomeKey(), true);

        String user_account = preferences.get("PREFS_USER_ACCOUNT");
        String user_current = preferences.get("PREFS_USER_CURRENT");

        // The universe list may be absent; updateSvodCategories then has nothing to walk.
        String universCategorieListe = preferences.get("PREFS_CATEGORIE_UNIVERS");
        if (universCategorieListe!= null) {
            Type type = new TypeToken<List<UniversCategorie>>(){}.getType();
            List<UniversCategorie> universCategorieListSub = new Gson().fromJson(universCategorieListe, type);

            universCategories.addAll(universCategorieListSub);


        }
        // Missing JSON yields null objects. The try below then throws, and userId and householdId
        // stay null.
        userLogin = new Gson().fromJson(user_account, UserLogin.class);
        userCurrent = new Gson().fromJson(user_current, UserCurrent.class);
        String selectedOfferString = getIntent().getStringExtra("selectedOffer");

        try {
            userId = userCurrent.getUserId();
            householdId = userCurrent.getHouseholdExternalId();
            ownHouseholdId = householdId;
        } catch (Exception exception){

        }

        // 60000 ms in ticks of 1000 ms. Each tick shows the whole seconds left, so 45500 ms shows
        // "(45)".
        resendTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                timerText.setText("(" + millisUntilFinished / 1000 + ")");
            }

            // Restores the orange colours and enables resend once the minute is over.
            @Override
            public void onFinish() {
                resendButton.setTextColor(getResources().getColor(R.color.orange));
                timerText.setTextColor(getResources().getColor(R.color.orange));
                timerText.setText("(0)");
                resendButton.setEnabled(true);
            }
        };

        // Clears the number and returns to the own-account choice on the account-type screen.
        cancelOtherContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otherContactInput.setText("");
                ownAccountSelected = true;
                showAccountTypeView();
            }
        });

        // Confirms the typed number with a household search before offers are shown for it.
        validateOtherContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ownAccountSelected = false;
                progressDialog.setTitleText("Vérification du numéro");
                progressDialog.show();
                // Input under 8 characters is ignored silently. Spaces count toward this check but
                // are removed from the URL: "07 12 34" passes with 8 characters and is searched as
                // "071234".
                if(otherContactInput.getText().length() < 8) {
                    progressDialog.hide();
                    return;
                }

                new SearchHouseholdTask().execute("https://sva.operator.example:443/apis-data-otv/accountmanagement/"+otherContactInput.getText().toString().replace(" ", "").trim()+"/searchHouseHold");

            }
        });

        // Restarts the minute, greys out resend and asks for a new code.
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendTimer.start();
                resendButton.setEnabled(false);
                resendButton.setTextColor(getResources().getColor(R.color.material_grey_300));
                timerText.setTextColor(getResources().getColor(R.color.material_grey_300));
                requestOtp();
            }
        });
        chooseContactButton = (ImageButton) findViewById(R.id.ibChooseContact);
        chooseContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseContact();
            }
        });

        // Main balance: the code is sent by SMS and checked by VerifyOtpTask, so the resend
        // controls and the six-digit input are shown.
        mainAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentMethod = "AIRTIME";
                paymentMode = "MAINBALANCE";
                walletType = "AIRTIME";
                resendButton.setVisibility(View.VISIBLE);
                resendAirtimeLayout.setVisibility(View.VISIBLE);
                airtimeOtpInput.setVisibility(View.VISIBLE);
                omOtpInput.setVisibility(View.GONE);
                updatePurchaseSummary();
            }
        });
        // Wallet: the code is entered by the user, so the resend controls are hidden and only the
        // wallet input is shown.
        omAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentMethod = "OM";
                paymentMode = "PAYMENT";
                walletType = "WALLET";
                resendButton.setVisibility(View.GONE);
                airtimeOtpInput.setVisibility(View.GONE);
                omOtpInput.setVisibility(View.VISIBLE);
                updatePurchaseSummary();

                resendAirtimeLayout.setVisibility(View.GONE);
            }
        });


        // The branch depends on paymentMode, so a payment layout must have been tapped before
        // confirming.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(paymentMode.equalsIgnoreCase("MAINBALANCE")){
                    requestOtp();
                }else if(paymentMode.equalsIgnoreCase("PAYMENT")){
                    try {
                        String postGsm = userCurrent.getUserId().substring(0, 3);
                        String preGsm = userCurrent.getUserId().substring(5, 7);
                    }catch (Exception e){

                    }
                    // The wallet path dials the fixed code, asking for the call permission first
                    // if needed, then opens the wallet code screen without waiting for the call.
                    checkCallPermission();
                    otpPromptText.setText(getResources().getString(R.string.write_opt_texte));
                    showOmOtpView();
                }
            }
        });
        // Cancelling the summary goes back to the offer list, keeping the chosen account.
        abortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOfferListView();
            }
        });

        // The visible input decides the path: airtime codes are verified first, wallet codes go
        // straight into the order.
        otpConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(airtimeOtpInput.getVisibility() == View.VISIBLE){
                    verifyOtp();
                }
                else{
                    placeOrder();

                }
            }
        });

        // Not cancellable, so the user cannot dismiss it while a request is running.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Prière patienter ...");
        progressDialog.setCancelable(false);


        List<CatalogOfferList> packages = new ArrayList<>();

            // Both lists scroll inside their parent layout, so nested scrolling is turned off.
            offersRecycler.setHasFixedSize(true);
            offersRecycler.setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
            offersRecycler.setLayoutManager(layoutManager);

            offerListsRecycler.setHasFixedSize(true);
            offerListsRecycler.setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
            offerListsRecycler.setLayoutManager(layoutManager2);

            ItemClickListener itemClickListener = new ItemClickListener() {
                @Override
                public void onItemClick(View view, int itemIndex) {

                    // The index points into offers, which holds whatever offerAdapter currently
                    // shows.
                    selectedOffer = offers.get(itemIndex);
                    showPaymentTypeView();

                }
            };


        // Tapping a group copies its offers into the shared list and shows the return button so
        // the user can go back to the groups.
        ItemClickListener itemClickListenerPkg = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int itemIndex) {

                offers.clear();

                offers.addAll(offerLists.get(itemIndex).getCatalogOfferList());

                offerAdapter.notifyDataSetChanged();

                offerListsRecycler.setVisibility(View.GONE);
                offersRecycler.setVisibility(View.VISIBLE);
                returnButton.setVisibility(View.VISIBLE);
            }
        };

            offerAdapter = new PassAdapter(this, offers, itemClickListener);
            offersRecycler.setAdapter(offerAdapter);
        // The loader stays visible until CatalogOffersTask decides what to show.
        loaderLayout.setVisibility(View.VISIBLE);
        offersRecycler.setVisibility(View.GONE);

        offerListAdapter = new CatalogPackageAdapter(this, offerLists, itemClickListenerPkg);
        offersRecycler.setAdapter(offerAdapter);
        offerListsRecycler.setAdapter(offerListAdapter);

        // Goes back from one group's offers to the list of groups.
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                offersRecycler.setVisibility(View.GONE);
                offerListsRecycler.setVisibility(View.VISIBLE);
                returnButton.setVisibility(View.GONE);
            }
        });

        // The flow always starts by choosing whose account gets the pass.
        showAccountTypeView();


        // An SMS with a six-digit code fills the airtime input. Clearing it first means the same
        // code can be set again.
        airtimeSmsCatcher = new SmsVerifyCatcher(this, new OnSmsCatchListener<String>() {
            @Override
            public void onSmsCatch(String message) {

                String otp = extractOtp(message);
                airtimeOtpInput.setText("");
                airtimeOtpInput.setText(otp);
            }
        });

        // An SMS with a four-digit code fills the wallet input.
        omSmsCatcher = new SmsVerifyCatcher(this, new OnSmsCatchListener<String>() {
            @Override
            public void onSmsCatch(String message) {
                String otp = extractFourDigitCode(message);
                omOtpInput.setText(otp);
            }
        });
        //launch the otp messages listener
        startSmsRetriever2();
        // Each catcher only reacts to messages from its own sender name.
        omSmsCatcher.setPhoneNumberFilter("MobileWallet");
        airtimeSmsCatcher.setPhoneNumberFilter("OperatorCI");

        // The request asks for every TV option. The SVOD filtering happens in onPostExecute.
        new CatalogOffersTask().execute("https://api-tv.operator.example:8280/productCatalogManagement/1.1/productOffering?category=CAT_OPTIONS_TV");
    }

    //écran de sélection du type de compte à recharger
    private void showAccountTypeView(){
        // Each show method makes exactly one of the five main layouts visible. This one also hides
        // the other-contact form.
        accountTypeLayout.setVisibility(View.VISIBLE);
        listPassLayout.setVisibility(View.GONE);
        paymentTypeLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.GONE);
        otherContactLayout.setVisibility(View.GONE);
    }

    //écran de choix du mode de paiement
    private void showPaymentTypeView(){
        accountTypeLayout.setVisibility(View.GONE);
        listPassLayout.setVisibility(View.GONE);
        paymentTypeLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.GONE);
    }

    //écran de confirmation de l'achat
    private void showConfirmView(){
        accountTypeLayout.setVisibility(View.GONE);
        listPassLayout.setVisibility(View.GONE);
        paymentTypeLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.VISIBLE);
        otpLayout.setVisibility(View.GONE);
    }

    //écran de saisie de l'otp du paiement OM
    private void showOmOtpView(){
        accountTypeLayout.setVisibility(View.GONE);
        listPassLayout.setVisibility(View.GONE);
        paymentTypeLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.VISIBLE);
        omOtpInput.setVisibility(View.VISIBLE);
        airtimeOtpInput.setVisibility(View.GONE);
    }

    //écran de saisie de l'otp du paiement par compte principal
    private void showAirtimeOtpView(){
        // The countdown restarts every time this screen opens, so resend stays off for a minute
        // after each code request.
        accountTypeLayout.setVisibility(View.GONE);
        listPassLayout.setVisibility(View.GONE);
        paymentTypeLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.VISIBLE);
        airtimeOtpInput.setVisibility(View.VISIBLE);
        omOtpInput.setVisibility(View.GONE);
        resendButton.setTextColor(getResources().getColor(R.color.material_grey_300));
        timerText.setTextColor(getResources().getColor(R.color.material_grey_300));
        resendTimer.start();
        resendButton.setEnabled(false);
    }

    //écran de la liste des pass
    private void showOfferListView(){
        // Leaves the recycler states unchanged, so the group list or the offer list stays as the
        // last step set it.
        accountTypeLayout.setVisibility(View.GONE);
        listPassLayout.setVisibility(View.VISIBLE);
        paymentTypeLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.GONE);
    }

    //fonction d'extraction de l'otp
    private String extractOtp( String message) {
        // Word boundaries keep longer digit runs from matching. The loop keeps the last match:
        // "123456 then 654321" yields "654321", and text with no match yields "".
        Pattern pattern = Pattern.compile("\\b\\d{6}\\b");
        Matcher matcher = pattern.matcher(message);
        String val = "";
        while (matcher.find()) {
            val = matcher.group(0);  // 6 digit number
        }
        return val;
    }

    //fonction d'ecoute de l'otp
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the "message" extra and fills the airtime input with the six-digit code it
            // contains.
            if (intent.getAction().equalsIgnoreCase("BroadcastSMS")) {
                Bundle extras = intent.getExtras();
                String message = extras.getString("message");
                String messageResult = ""+message;
                String otp = extractOtp(message);
                airtimeOtpInput.setText("");
                airtimeOtpInput.setText(otp);
            }
        }
    };

    //fonction d'extraction du code à 4 chiffres
    private String extractFourDigitCode( String str) {
        // Same as extractOtp, but for exactly four digits: "code 1234" yields "1234", and "12345"
        // yields "".
        Pattern pattern
                = Pattern.compile("\\b\\d{4}\\b");
        Matcher matcher = pattern.matcher(str);
        String val = "";
        while (matcher.find()) {
            val = matcher.group(0);  // 4 digit number
        }
        return val;
    }

    /**
     * Starts the Play services SMS Retriever; a failure is only logged.
     */
    private void startSmsRetriever2() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });
    }

    //passage de la commande du pass
    private void placeOrder(){
        // Changes the dialog title only; whether it is shown depends on the earlier step.
        progressDialog.setTitleText("Vérification en cours...");
        // Only a wallet payment sends the typed code as the OTPToken query parameter. Airtime
        // orders were already cleared by VerifyOtpTask.
        if(paymentMode.equalsIgnoreCase("PAYMENT") && walletType.equalsIgnoreCase("WALLET")){
            String otp = omOtpInput.getText().toString().trim();

            new PlaceOrderTask().execute("https://api-tv.operator.example:8280/productOrderingManagement/1.1/productOrder?OTPToken="+otp);

        }else {
            new PlaceOrderTask().execute("https://api-tv.operator.example:8280/productOrderingManagement/1.1/productOrder");
        }


    }

    //fonction de mise à jour des informations du confirmation
    private void updatePurchaseSummary(){

        // Switches to the summary screen first, then fills in its text.
        showConfirmView();

        String validity = "";
        String amount = "";
        String currency = "";

        // Validity comes from the offer name, tested in order and with case: "Pass Semaine"
        // contains "emaine" and gives "7 jours". A name matching none of the three tests leaves it
        // "".
        if(selectedOffer.getName().contains("our")){
            validity = "24h";
        }else if(selectedOffer.getName().contains("emaine")){
            validity = "7 jours";
        }else if(selectedOffer.getName().contains("ois")){
            validity = "30 jours";
        }

        // Price and currency come from the first price entry only.
        amount = String.valueOf(selectedOffer.getProductOfferingPrice()[0].getPrice().getTaxIncludedAmount());
        currency = selectedOffer.getProductOfferingPrice()[0].getPrice().getCurrencyCode();


        // API 24 and above use the flag form of fromHtml; older versions use the single-argument
        // form with the same markup.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
        {

            // Own-account text shows the price and the account that will be charged. Other-account
            // text also names the typed number. A paymentMethod other than "OM" or "AIRTIME"
            // leaves the text unchanged.
            if(ownAccountSelected){
                switch (paymentMethod){
                    case "OM":
                        rechargeInfoText.setText(Html.fromHtml("<p>Vous avez sélectionné le " + selectedOffer.getName() + " facturé à <span style='color:#FF6600;'>" + amount + " " + currency + "</span>, " +
                                "valable <span style='color:#FF6600;'>" + validity + "</span>.Votre compte Mobile Wallet sera débité d'un montant de <span style='color:#FF6600;'>" + amount + " " + currency + "</span></p>", Html.FROM_HTML_MODE_COMPACT));
                        break;
                    case "AIRTIME":
                        rechargeInfoText.setText(Html.fromHtml("<p>Vous avez sélectionné le " + selectedOffer.getName() + " facturé à <span style='color:#FF6600;'>" + amount + " " + currency + "</span>, " +
                                "valable <span style='color:#FF6600;'>" + validity + "</span>. Votre compte principal sera débité d'un montant de <span style='color:#FF6600;'>" + amount + " " + currency + "</span></p>", Html.FROM_HTML_MODE_COMPACT));
                        break;
                }
            }else {
                switch (paymentMethod){
                    case "OM":
                        rechargeInfoText.setText(Html.fromHtml("<p>Vous allez acheter le " + selectedOffer.getName() + " valable <span style='color:#FF6600;'>" + validity + "</span> pour le <span style='color:#FF6600;'>" + otherContactInput.getText()+ " </span>." +
                                "Votre compte Mobile Wallet sera débité d'un montant de <span style='color:#FF6600;'>" + amount + " " + currency + "</span></p>", Html.FROM_HTML_MODE_COMPACT));
                        break;
                    case "AIRTIME":
                        rechargeInfoText.setText(Html.fromHtml("<p>Vous allez acheter le " + selectedOffer.getName() + " valable <span style='color:#FF6600;'>" + validity + "</span> pour le <span style='color:#FF6600;'>" + otherContactInput.getText() + "</span>." +
                                " Votre compte principal sera débité d'un montant de <span style='color:#FF6600;'>" + amount + " " + currency + "</span></p>", Html.FROM_HTML_MODE_COMPACT)
                        );
                        break;
                }
            }

        } else
        {
            if(ownAccountSelected){
                switch (paymentMethod){
                    case "OM":

                        rechargeInfoText.setText(Html.fromHtml("<p>Vous avez sélectionné le " + selectedOffer.getName() + " facturé à <span style='color:#FF6600;'>" + amount + " " + currency + "</span>, " +
                                "valable <span style='color:#FF6600;'>" + validity + "</span>.Votre compte Mobile Wallet sera débité d'un montant de <span style='color:#FF6600;'>" + amount + " " + currency + "</span></p>"));

                        break;
                    case "AIRTIME":
                        rechargeInfoText.setText(Html.fromHtml("<p>Vous avez sélectionné le " + selectedOffer.getName() + " facturé à <span style='color:#FF6600;'>" + amount + " " + currency + "</span>, " +
                                "valable <span style='color:#FF6600;'>" + validity + "</span>. Votre compte principal sera débité d'un montant de <span style='color:#FF6600;'>" + amount + " " + currency + "</span></p>"));

                        break;
                }
            }else {
                switch (paymentMethod){
                    case "OM":
                        rechargeInfoText.setText(Html.fromHtml("<p>Vous allez acheter le " + selectedOffer.getName() + " valable <span style='color:#FF6600;'>" + validity + "</span>" +
                                " pour le <span style='color:#FF6600;'>" + otherContactInput.getText() + " </span>.Votre compte Mobile Wallet sera débité d'un montant de <span style='color:#FF6600;'>" + amount + " " + currency + "</span></p>"));

                        break;
                    case "AIRTIME":
                        rechargeInfoText.setText(Html.fromHtml("<p>Vous allez acheter le " + selectedOffer.getName() + " valable <span style='color:#FF6600;'>" + validity + "</span>" +
                                " pour le <span style='color:#FF6600;'>" + otherContactInput.getText() + "</span>. Votre compte principal sera débité d'un montant de <span style='color:#FF6600;'>" + amount + " " + currency + "</span></p>"));
                        break;
                }
            }

        }
    }

    //fonction de verification de l'otp
    private void verifyOtp(){
        // Shows the dialog that VerifyOtpTask or PlaceOrderTask will hide later.
        progressDialog.setTitleText("Vérification du code");
        progressDialog.show();

        new VerifyOtpTask().execute("https://sva.operator.example/operatorPay/v2/identity/" + userId + "/check/"+airtimeOtpInput.getText().toString().trim() +"/verify");
    }

    //fonction de numerotation
    private void dialCode(){
        // '#' is percent-encoded because a raw '#' in a tel: URI would be read as the start of a
        // fragment.
        String uri = Uri.encode("#") + "144*82" + Uri.encode("#");
        // ACTION_CALL dials without asking the user, which is why checkCallPermission runs first.
        Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + uri));
        startActivity(dialIntent);
    }

    //fonction de demande d'otp
    private void requestOtp(){
        // The null check allows a call before the dialog exists; the request is sent either way.
        if (progressDialog != null){
            progressDialog.setTitleText("Merci de patienter");
            progressDialog.show();
        }

        new RequestOtpTask().execute("https://sva.operator.example/operatorPay/v2/identity/" + userId + "/check/init");
    }

    //fonction de la selection de numéro de contact
    private void pickContact() {
        // Request code 900 is matched in onActivityResult to read the chosen number.
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(contactPickerIntent, 900);
    }

    //fonction de la selection de numéro de contact
    private void chooseContact() {
        // Runtime permission checks apply from API 23; earlier versions get the permission when
        // the app is installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestContactsPermission();
        } else {
            pickContact();
        }
    }

    //gestion du résultat de la sélection de contact
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only a successful pick with code 900 is handled; the first row's number fills the input.
        if (resultCode == RESULT_OK && reqCode == 900) {
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor.moveToFirst()) {
                int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);

                String phoneNo = cursor.getString(phoneIndex);
                String name = cursor.getString(nameIndex);
                otherContactInput.setText(phoneNo);
            }
            cursor.close();
        }
    }

    /**
     * Keeps the password transformation type but returns the text unchanged, so the characters
     * stay readable.
     */
    private class VisibleTextTransformation extends PasswordTransformationMethod {
        @Override
        public CharSequence  getTransformation(final CharSequence input, final View view) {
            return input;
        }
    }

    //permission de numérotation
    private void checkCallPermission(){
        // Dials at once when the permission is already held. Otherwise, Dexter asks, and the dial
        // happens only if the user grants it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestCallPermission();
        } else {
            dialCode();
        }
    }

    //permission d'accees a la liste des contacts
    private void requestContactsPermission() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.READ_CONTACTS)
                .withListener(contactsPermissionListener())
                .check();
    }

    //permission de numérotation
    private void requestCallPermission() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.CALL_PHONE)
                .withListener(callPermissionListener())
                .check();
    }

    //listener de permission de numérotation
    private PermissionListener callPermissionListener(){

        // Grant dials the code, and denial does nothing. When a rationale is due, the request
        // simply continues so the system dialog still appears.
        return new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                dialCode();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {

            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }
        };
    }
    //listener de permission d'accees a la liste des contacts
    private PermissionListener contactsPermissionListener(){

        // Same pattern for contacts: grant opens the picker, and denial leaves the number field as
        // it is.
        return new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                pickContact();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {

            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }
        };
    }

    //boite de dialogue pour l'affichage de message de succes d'achat
    private void showSuccessDialog(String titre,String message){

        // Dismissing with the button only closes the dialog; the activity stays on its current
        // screen.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialog.setTitleText(titre)
                .setContentText(message)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();

                    }
                })
                .show();
    }

    //boite de dialogue pour l'affichage de messages d'erreur
    private void showErrorDialog(String titre,String message){

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText(titre)
                .setContentText(message)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }
    //extraction des valeurs de characteristiques
    private String getCharacteristicValue(String name, List<ProductCharacteristic> productCharacteristicList){
        // Returns the value of the first characteristic whose name matches without case, or ""
        // when none does.
        String value = "";
        for (int i = 0; i < productCharacteristicList.size(); i++) {
            if(productCharacteristicList.get(i).getName().equalsIgnoreCase(name)){
                return productCharacteristicList.get(i).getValue();
            }
        }
        return value;
    }

    /**
     * Single-button prompt using a custom layout. It cannot be cancelled by touch, but the back
     * key closes it through the key listener.
     */
    private void showPromptDialog(String title, String info){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prompt_alert_one_button);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                }
                // Returning false lets the dialog handle the key as usual after the dismiss.
                return false;
            }
        });

        //textes et bouton
        TextView tvHeader = (TextView) dialog.findViewById(R.id.tvPromptHeader);
        TextView tvInfo = (TextView) dialog.findViewById(R.id.tvPromptInfoMessage);
        Button ok = (Button) dialog.findViewById(R.id.btPromptOk);

        tvHeader.setText(title);
        tvInfo.setText(info);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //notification d'achat réussi
    private void showPurchaseSuccess(String response){

        // The final success dialog after an own-account purchase.
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        pDialog.setTitleText("Félicitations !!!");
        pDialog.setContentText("Votre achat a été validé");
        pDialog.setConfirmText("Profitez!");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.hide();
                // The result is set before onBackPressed finishes the activity, so the caller
                // receives the subscription JSON under "retourSva".
                Intent data = new Intent();
                data.putExtra("retourSva", response);
                setResult(RESULT_OK, data);
                onBackPressed();
            }
        }).show();

    }

    //associe les logos des univers SVOD aux listes d'offres correspondantes
    private void updateSvodCategories(List<UniversCategorie> universCategorieList){
        // Walks the universe tree, descending only through SVOD nodes. Each SVOD leaf gives its
        // logo to the group whose id equals its svaMapperId; for example, a leaf mapped to
        // TV_SVOD_X sets group X's image.
        for (UniversCategorie universCategorie: universCategorieList
        ) {
            if(universCategorie.getType().equalsIgnoreCase("SVOD")) {
                // A parent with children passes its own children to a recursive call, and that
                // call also refreshes the adapter.
                if(universCategorie.getHavechild()){
                    updateSvodCategories(universCategorie.getChilds());
                } else {

                    for (CatalogOfferList catalogOfferList :offerLists){
                        if(catalogOfferList.getId().equalsIgnoreCase(universCategorie.getSvaMapperId())){
                            catalogOfferList.setImageLink(universCategorie.getLogo());
                        }
                    }
                }
            }

        }
        // Refreshes the group list so that new logos appear.
        offerListAdapter.notifyDataSetChanged();
    }

    private void showNetworkError(){


        // Used when the network marker comes back; confirming closes the whole activity.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText("Ooops!")
                .setContentText(getString(R.string.check_internet_message_info))
                .setConfirmText(getString(R.string.ok_message))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        finish();
                    }
                })
                .show();
    }
}
