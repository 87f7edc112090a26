/*
 * Runs a whole TV-pass purchase on one screen by switching five panels: who receives the pass,
 * which pass, how to pay, a confirmation, and one-time-code entry. On creation it fetches the
 * offer catalog and groups the live-TV offers by category. The user then picks their own account
 * or another number (checked against the household search service), a pass, and either
 * main-balance or wallet payment. The balance path asks the server to text a six-digit code,
 * verifies it, then posts the order; the wallet path dials a service code and posts the order with
 * a four-digit code. Shared fields carry the selected offer, target household, operation type and
 * payment method between steps, and after an own-account purchase background tasks refresh stored
 * profile, usage and subscription data before a result is returned.
 */
package com.orange.ic.orangetv;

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
import android.text.Spanned;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.android.gms.auth.api.phone.SmsRetriever;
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

/**
 * Every network call runs in an AsyncTask inner class whose doInBackground returns the raw
 * response body, null, or the check_internet_message_info string. Each onPostExecute compares its
 * result against that same resource string to tell a network failure from a server reply, so the
 * string works as a sentinel and must be produced and compared identically on both sides.
 */
public class AchatPassTVActivity extends AppCompatActivity {
    /**
     * The show* helpers switch the step panels so that usually one is visible at a time.
     * mainAccountLayout and omAccountLayout are the clickable payment choices, myAccountLayout and
     * otherAccountLayout the recipient choices, and otherContactLayout holds the number entry used
     * only for another recipient.
     */
    private LinearLayout listPassLayout, paymentTypeLayout, confirmLayout, otpLayout,
            mainAccountLayout, omAccountLayout, resendAirtimeLayout, loaderLayout, accountTypeLayout,
            myAccountLayout, otherAccountLayout, otherContactLayout;
    private Toolbar toolbar;
    /**
     * Lists the passes of a single category, backed by offers through offerAdapter.
     */
    private RecyclerView passRecycler;
    /**
     * Lists the categories themselves, backed by offerLists through offerListAdapter;
     * returnListButton switches back to it from passRecycler.
     */
    private RecyclerView packageRecycler;
    private PassAdapter offerAdapter;
    private CatalogPackageAdapter offerListAdapter;
    /**
     * Either "AIRTIME" or "OM"; it only chooses which confirmation sentence updatePurchaseSummary
     * builds, while operationType and paymentMethod drive the actual calls.
     */
    private String paymentType;
    private Button confirmButton, confirmAbortButton, otpConfirmButton, resendOtpButton, validateOtherContactButton,
            cancelOtherContactButton, returnListButton;
    private EditText otherContactInput;
    private TextView confirmText, enterOtpText, downTimerText;
    private PinEntryEditText airtimeOtpInput, omOtpInput;
    private ImageButton chooseContactButton;
    /**
     * Set when a pass is tapped and read later by updatePurchaseSummary, ProductOrderTask and
     * SendNotificationTask, so a pass must be chosen before the payment panel can be used.
     */
    private CatalogOffer selectedOffer;
    /**
     * Parsed from the optional SELECTED_UNIVERS extra; when present, its svaMapperId picks which
     * category's passes are shown once the recipient is known.
     */
    private UniversCategorie selectedCategorie;
    private EncryptedPreferences prefs;
    private UserLogin userLogin;
    private UserCurrent userCurrent;
    /**
     * Taken from the stored current user; it goes into the OTP init and verify URLs, the order's
     * public key and the inventory and usage queries.
     */
    private String userId;
    /**
     * householdId is the party the order is placed for; ownHouseholdId keeps the user's own id, so
     * choosing "my account" after a lookup for another number restores it.
     */
    private String householdId, ownHouseholdId;
    /**
     * Set together with paymentMethod by the two payment choices and null before either is tapped;
     * the confirm button and placeOrder branch on these values.
     */
    private String operationType;  //MAINBALANCE, PAYMENT
    private String paymentMethod;  //AIRTIME, WALLET
    /**
     * Two catchers run side by side, each filtered on its own sender name and each extracting a
     * code of a different length for its own input.
     */
    private SmsVerifyCatcher airtimeSmsCatcher, omSmsCatcher;
    private SweetAlertDialog progressDialog;
    /**
     * Sixty-second countdown that keeps the resend button disabled after a code is requested.
     */
    private CountDownTimer resendTimer;
    /**
     * Stays empty until a completed own-account order fills it from the player library, just
     * before AuthenticateTask reads it.
     */
    private String deviceIdentifier = "";
    /**
     * Tells which recipient is chosen; it picks the summary text and, after a completed order,
     * whether to notify the other number or refresh the user's own data.
     */
    private Boolean isMainAccount = true;

    /**
     * Categories built by CatalogOfferTask, each holding the offers whose first category id
     * matches.
     */
    private List<CatalogOfferList> offerLists = new ArrayList<>();
    /**
     * Shared with offerAdapter by reference, so it is always refilled in place with clear and
     * addAll followed by notifyDataSetChanged; assigning a new list would leave the adapter
     * showing the old one.
     */
    private List<CatalogOffer> offers = new ArrayList<>();
    /**
     * Universe tree loaded from preferences; updateLiveChannels walks it to attach logos to the
     * categories.
     */
    private List<UniversCategorie> universCategories = new ArrayList<>();

    /**
     * Handles the app-wide "BroadcastSMS" action by pulling the last six-digit run from the
     * message into the balance code input and enabling the confirm button. It is registered in
     * onResume and unregistered in onPause, so it only fills the field while the screen is in
     * front.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("BroadcastSMS")) {
                String objSms1 = intent.getExtras().getString("message");// récuperez le message
                String sms = "" + objSms1;
                String message = extractOtp(objSms1);  //get otp here
                airtimeOtpInput.setText("");
                airtimeOtpInput.setText(message);
                otpConfirmButton.setEnabled(true);
                otpConfirmButton.setBackgroundColor(getResources().getColor(R.color.orange));
            }
        }
    };

    @Override
    public void onBackPressed() { super.onBackPressed(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achat_pass_tv);

        toolbar = (Toolbar) findViewById(R.id.toolbarAchatPassTv);
        setSupportActionBar(toolbar);        getSupportActionBar().setTitle("Achat de pass TV");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Default choice; it is overwritten as soon as one of the payment panels is tapped.
        paymentType = "AIRTIME";
        listPassLayout = (LinearLayout) findViewById(R.id.llListPassTv);
        paymentTypeLayout = (LinearLayout) findViewById(R.id.llChoosePaymentType);
        confirmLayout = (LinearLayout) findViewById(R.id.llConfirmPassTv);
        otpLayout = (LinearLayout) findViewById(R.id.llOtpPassTv);
        mainAccountLayout = (LinearLayout) findViewById(R.id.llComptePrincipal);
        omAccountLayout = (LinearLayout) findViewById(R.id.llCompteOM);
        resendAirtimeLayout = (LinearLayout) findViewById(R.id.llShowResendPassAirtime);
        loaderLayout = (LinearLayout) findViewById(R.id.llAvdLoader);
        accountTypeLayout = (LinearLayout) findViewById(R.id.llAccountTypeRechargeTV);
        myAccountLayout = (LinearLayout) findViewById(R.id.llMonCompteTV);
        otherAccountLayout = (LinearLayout) findViewById(R.id.llAutreCompteTV);
        otherContactLayout = (LinearLayout) findViewById(R.id.llShowHideOtherContact);

        Intent intent = getIntent();
        // The extra is JSON; without it selectedCategorie stays null and choosing a recipient does
        // not narrow the pass list.
        String univers =  intent.getStringExtra("SELECTED_UNIVERS");
        if(univers != null){
            selectedCategorie = new Gson().fromJson(univers, UniversCategorie.class);
        }
        otherContactLayout.setVisibility(View.GONE);

        chooseContactButton = (ImageButton) findViewById(R.id.ibChooseContact);
        chooseContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChooseContactClicked();
            }
        });

        otherContactInput = (EditText) findViewById(R.id.autreContactNumber);
        // Shows the typed number as plain text even though the class extends the password
        // transformation.
        otherContactInput.setTransformationMethod(new VisibleTextTransformation());

        airtimeOtpInput = (PinEntryEditText) findViewById(R.id.txt_otp_airtime_buy_pass_tv);
        omOtpInput = (PinEntryEditText) findViewById(R.id.txt_otp_om_buy_pass_tv);
        // Completing the six-digit balance code starts server verification at once; the confirm
        // button is also enabled so the user can run the check again by hand.
        airtimeOtpInput.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) { verifyOtp();
                otpConfirmButton.setEnabled(true);
                otpConfirmButton.setBackgroundColor(getResources().getColor(R.color.orange));
            }
        });

        // Completing the four-digit wallet code places the order directly, because on this path
        // the code travels as the OTPToken query parameter instead of being verified first.
        omOtpInput.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                otpConfirmButton.setEnabled(true);
                otpConfirmButton.setBackgroundColor(getResources().getColor(R.color.orange));
                placeOrder();
            }
        });

        airtimeOtpInput.setTransformationMethod(new VisibleTextTransformation());
        omOtpInput.setTransformationMethod(new VisibleTextTransformation());
        // Own account: the target goes back to the user's household and, when a category was
        // passed in, the pass list is narrowed to that category. If the catalog has not loaded yet
        // offerLists is empty and nothing is narrowed, but the pass panel is still shown.
        myAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMainAccount = true;
                householdId = ownHouseholdId;
                if(selectedCategorie != null){
                    for(CatalogOfferList list: offerLists){
                        // Category ids are compared without case; CatalogOfferTask groups them
                        // case-insensitively too, so at most one list matches.
                        if(selectedCategorie.getSvaMapperId().equalsIgnoreCase(list.getId())){
                            offers.clear();
                            offers.addAll(list.getCatalogOfferList());
                            offerAdapter.notifyDataSetChanged();
                            packageRecycler.setVisibility(View.GONE);
                            passRecycler.setVisibility(View.VISIBLE);
                            returnListButton.setVisibility(View.GONE);
                        }
                    }
                }
                showListPassLayout();
            }
        });
        // Another number: only the number entry is revealed; the pass list appears after
        // SearchHouseholdTask finds a household for it.
        otherAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMainAccount = false;
                otherContactLayout.setVisibility(View.VISIBLE);
            }
        });
        passRecycler = (RecyclerView) findViewById(R.id.rvListPassTv);
        packageRecycler = (RecyclerView) findViewById(R.id.rvListPackageTv);

        confirmButton = (Button) findViewById(R.id.btConfirmPassTvConfirm);
        confirmAbortButton = (Button) findViewById(R.id.btConfirmPassTvAbort);
        otpConfirmButton = (Button) findViewById(R.id.btOtpPassTvConfirm);
        resendOtpButton = (Button) findViewById(R.id.avdBtResendOtp);

        validateOtherContactButton = (Button) findViewById(R.id.avdBtValiderAutreContactNumber);
        cancelOtherContactButton = (Button) findViewById(R.id.avdBtAnnulerAutreContactNumber);
        returnListButton = (Button) findViewById(R.id.btReturnListPackage);
        returnListButton.setVisibility(View.GONE);
        confirmText = (TextView) findViewById(R.id.tvRechargeCompteVodConfirm);
        enterOtpText = (TextView) findViewById(R.id.tvAptEnter);
        downTimerText = (TextView) findViewById(R.id.avdTvDownTimer);

        AppConfig appConfig = new AppConfig();
        // Every PREFS_* key read or written on this screen goes through this encrypted store,
        // opened with the key AppConfig supplies.
        prefs = new EncryptedPreferences(this, "PREFS", appConfig.decodeAwesomeKey(), true);
        String strAccount = prefs.get("PREFS_USER_ACCOUNT");
        String userJson = prefs.get("PREFS_USER_CURRENT");
        String universesJson = prefs.get("PREFS_CATEGORIE_UNIVERS");
        // When no universes are stored the list stays empty and updateLiveChannels simply attaches
        // no logos.
        if(universesJson != null){
            Type listType = new TypeToken<List<UniversCategorie>>(){}.getType();
            List<UniversCategorie>  universes = new Gson().fromJson(universesJson, listType);
            universCategories.addAll(universes);
        }

        // Gson returns null for null input, so with nothing stored both userLogin and userCurrent
        // are null.
        userLogin = new Gson().fromJson(strAccount, UserLogin.class);
        userCurrent = new Gson().fromJson(userJson, UserCurrent.class);
        // Cancelling the other number clears it, switches back to the own account and returns to
        // the recipient panel, which also hides this entry.
        cancelOtherContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherContactInput.setText("");
                isMainAccount = true;
                showAccountTypeLayout();
            }
        });

        // Spaces are stripped from the typed number before it is placed in the search path, so "07
        // 12 34" becomes "071234". The dialog shown here is hidden by
        // SearchHouseholdTask.onPostExecute.
        validateOtherContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMainAccount = false;
                progressDialog.setTitleText("Vérification du numéro");
                progressDialog.show();
                new SearchHouseholdTask().execute("https://sva.example:443/apis-data-otv/accountmanagement/"+otherContactInput.getText().toString().replace(" ", "").trim()+"/searchHouseHold");
            }
        });

        // A null userCurrent throws here and the exception is swallowed, leaving userId,
        // householdId and ownHouseholdId null.
        try{
            userId = userCurrent.getUserId();
            householdId = userCurrent.getHouseholdExternalId();
            ownHouseholdId = householdId;
        }catch (Exception e){ }

        // Runs 60 seconds with one-second ticks; with 59,400 ms left the label reads "(59)",
        // because integer division drops the fraction.
        resendTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long milis) {
                downTimerText.setText("(" + milis / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // On expiry the button and label turn back to the active colour and the button
                // accepts taps again.
                resendOtpButton.setTextColor(getResources().getColor(R.color.orange));
                downTimerText.setTextColor(getResources().getColor(R.color.orange));
                downTimerText.setText("(0)");
                resendOtpButton.setEnabled(true);
            }
        };
        // A resend restarts the countdown, greys the button until it ends and asks the server for
        // a fresh code.
        resendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendTimer.start();
                resendOtpButton.setEnabled(false);
                resendOtpButton.setTextColor(getResources().getColor(R.color.material_grey_300));
                downTimerText.setTextColor(getResources().getColor(R.color.material_grey_300));
                requestOtp();
            }
        });
        // Main balance selects the six-digit code input and the resend controls, then builds the
        // summary, which also switches to the confirm panel.
        mainAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentType = "AIRTIME";
                operationType = "MAINBALANCE";
                paymentMethod = "AIRTIME";
                resendOtpButton.setVisibility(View.VISIBLE);
                resendAirtimeLayout.setVisibility(View.VISIBLE);
                airtimeOtpInput.setVisibility(View.VISIBLE);
                omOtpInput.setVisibility(View.GONE);
                updatePurchaseSummary();
            }
        });

        // Wallet payment selects the four-digit code input and hides every resend control, since
        // no code is requested from the server on this path.
        omAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentType = "OM";
                operationType = "PAYMENT";
                paymentMethod = "WALLET";
                resendOtpButton.setVisibility(View.GONE);
                airtimeOtpInput.setVisibility(View.GONE);
                omOtpInput.setVisibility(View.VISIBLE);
                updatePurchaseSummary();
                resendAirtimeLayout.setVisibility(View.GONE);
            }
        });
        // operationType is set by the payment choice that opens the confirm panel, so it is not
        // null by the time this button can be tapped.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(operationType.equalsIgnoreCase("MAINBALANCE")){
                    requestOtp();
                }else if(operationType.equalsIgnoreCase("PAYMENT")){
                    try{
                        userCurrent.getUserId().substring(0, 3);
                        userCurrent.getUserId().substring(5, 7);
                    }catch (Exception e){ }
                    // Dialling needs CALL_PHONE; the wallet code panel is shown immediately
                    // whatever the permission outcome, so the user can still type a code.
                    ensureCallPermissionAndDial();
                    enterOtpText.setText(getResources().getString(R.string.write_opt_texte));
                    showOmOtpLayout();
                }
            }
        });
        confirmAbortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { showListPassLayout(); }
        });
        otpConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible input mirrors the payment choice: the balance input means verify
                // first, otherwise the wallet order is placed straight away.
                if(airtimeOtpInput.getVisibility() == View.VISIBLE){
                    verifyOtp();
                }else{
                    placeOrder();
                }
            }
        });

        // Disabled until a code is filled in by hand, by one of the SMS catchers or by the
        // broadcast receiver.
        otpConfirmButton.setEnabled(false);
        // One non-cancelable progress dialog is shared by every task; each task hides it on its
        // own result path, and it is shown again with a new title before each call.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Prière patienter ...");
        progressDialog.setCancelable(false);

        new ArrayList<>();
        passRecycler.setHasFixedSize(true);
        passRecycler.setNestedScrollingEnabled(false);
        passRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        packageRecycler.setHasFixedSize(true);
        packageRecycler.setNestedScrollingEnabled(false);
        packageRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The position indexes offers, the list currently shown in passRecycler.
        ItemClickListener offerListener = new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                selectedOffer = offers.get(position);
                showOfferSelectionLayout();
            }
        };

        // The position indexes offerLists; tapping a category copies its offers into the shared
        // list and swaps the recyclers.
        ItemClickListener listListener = new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                offers.clear();
                offers.addAll(offerLists.get(position).getCatalogOfferList());
                offerAdapter.notifyDataSetChanged();
                packageRecycler.setVisibility(View.GONE);
                passRecycler.setVisibility(View.VISIBLE);
                returnListButton.setVisibility(View.GONE);
            }
        };

        // Both adapters keep references to the lists created at field initialisation, which is why
        // those lists are only ever mutated.
        offerAdapter = new PassAdapter(this, offers, offerListener);
        offerListAdapter = new CatalogPackageAdapter(this, offerLists, listListener);
        passRecycler.setAdapter(offerAdapter);
        // The loader stays up, with the pass list hidden, until CatalogOfferTask reports a result.
        loaderLayout.setVisibility(View.VISIBLE);
        passRecycler.setVisibility(View.GONE);
        packageRecycler.setAdapter(offerListAdapter);
        returnListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passRecycler.setVisibility(View.GONE);
                packageRecycler.setVisibility(View.VISIBLE);
                returnListButton.setVisibility(View.GONE);
            }
        });
        // The flow starts by asking whose account receives the pass.
        showAccountTypeLayout();

        // Balance-code catcher: it keeps the last standalone six-digit run of the caught SMS.
        airtimeSmsCatcher = new SmsVerifyCatcher(this, new OnSmsCatchListener<String>() {
            @Override
            public void onSmsCatch(String message) {  //get otp here
                message = extractOtp(message);
                airtimeOtpInput.setText("");
                airtimeOtpInput.setText(message);
            }
        });

        // Wallet-code catcher: it keeps the last standalone four-digit run.
        omSmsCatcher = new SmsVerifyCatcher(this, new OnSmsCatchListener<String>() {
            @Override
            public void onSmsCatch(String message) {  //get otp here
                message = extractPinCode(message);
                omOtpInput.setText(message);
            }
        });

        // The sender filters are set after construction but before onStart, which is where the
        // catchers begin listening.
        startSmsRetriever3();
        omSmsCatcher.setPhoneNumberFilter("OrangeMoney");
        airtimeSmsCatcher.setPhoneNumberFilter("OrangeCI");
        // The catalog request asks for the CAT_OPTIONS_TV category; grouping into categories
        // happens in CatalogOfferTask.onPostExecute.
        new CatalogOfferTask().execute("https://api-tv.example:8280/productCatalogManagement/1.1/productOffering?category=CAT_OPTIONS_TV");
    }

    //START SMS RETRIEVAL
    private void startSmsRetriever3(){
        // Starts the Play services SMS Retriever; nothing here reads its result, success is a
        // no-op and failure is only logged.
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) { }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns the last whole-word run of exactly six digits, or "" when there is none. For "Code
     * 123456, ref 654321" the loop matches both and keeps "654321"; a seven-digit run does not
     * match, since \b needs a non-digit on each side.
     */
    private String extractOtp(String sms) {
        String regEx = "\\b\\d{6}\\b";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(sms);
        String code = "";
        while (m.find()) {
            code = m.group(0);
        }
        return code;
    }

    /**
     * Same scan for four digits. "Votre code 4821" gives "4821", while "123456" gives "" because
     * inside a longer digit run there is no word boundary after four digits.
     */
    private String extractPinCode(String sms) {
        String regEx = "\\b\\d{4}\\b";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(sms);
        String code = "";
        while (m.find()) {
            code = m.group(0);
        }
        return code;
    }

    /**
     * Confirm panel only; it is reached solely through updatePurchaseSummary, which fills its
     * text.
     */
    private void showConfirmLayout() {
        listPassLayout.setVisibility(View.GONE);
        paymentTypeLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.VISIBLE);
        otpLayout.setVisibility(View.GONE);
        accountTypeLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the confirm panel and fills its text from selectedOffer, the payment type and the
     * recipient. It reads selectedOffer unguarded, so it must only run after a pass has been
     * tapped.
     */
    private void updatePurchaseSummary() {
        showConfirmLayout();
        String validity = "";
        String price = "";
        String currency = "";
        switch (paymentType) {
            case "AIRTIME":
                break;
            case "OM":
                break;
        }
        // Validity is guessed from fragments of the offer name, tested in this order: "Pass Jour"
        // contains "our" and gets "24h", "Pass Semaine" contains "emaine" and gets "7 jours",
        // "Pass Mois" contains "ois" and gets "30 jours". A name containing both "our" and "ois"
        // gets "24h", and any other name gets an empty validity.
        if(selectedOffer.getName().contains("our")) {
            validity = "24h";
        }else if(selectedOffer.getName().contains("emaine")){
            validity = "7 jours";
        }else if(selectedOffer.getName().contains("ois")){
            validity = "30 jours";
        }else {
            validity = "";
        }
        // Only the first price entry is used; an empty price array throws out of this method,
        // before any summary is shown.
        price = String.valueOf(selectedOffer.getProductOfferingPrice()[0].getPrice().getTaxIncludedAmount());
        currency = selectedOffer.getProductOfferingPrice()[0].getPrice().getCurrencyCode();
        Spanned spanned = null;
        // From API 24 fromHtml takes a mode flag; older devices use the one-argument form. The
        // four sentences in each branch are otherwise the same.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if(isMainAccount){
                switch (paymentType) {
                    case "AIRTIME":
                        // Own recipient: the sentence names the pass, its price and validity, and
                        // the account to be debited.
                        spanned = Html.fromHtml("<p>Vous avez sélectionné le " + selectedOffer.getName()+" facturé à <span style='color:#FF6600;'>"+price+ " "+currency+"</span>, valable <span style='color:#FF6600;'>"+validity+"</span>. Votre compte principal sera débité d'un montant de <span style='color:#FF6600;'>"+ price + " " + currency +"</span></p>", Html.FROM_HTML_MODE_COMPACT);
                        confirmText.setText(spanned);
                        break;
                    case "OM":
                        spanned = Html.fromHtml("<p>Vous avez sélectionné le " + selectedOffer.getName()+" facturé à <span style='color:#FF6600;'>"+price+ " "+currency+"</span>, valable <span style='color:#FF6600;'>"+validity+"</span>.Votre compte Orange Money sera débité d'un montant de <span style='color:#FF6600;'>"+ price + " " + currency +"</span></p>", Html.FROM_HTML_MODE_COMPACT);
                        confirmText.setText(spanned);
                        break;
                }
            }else{
                switch (paymentType) {
                    case "AIRTIME":
                        // Another recipient: the sentence adds the target number with spaces
                        // removed, the same form that was sent to the household search.
                        spanned = Html.fromHtml("<p>Vous allez acheter le "+selectedOffer.getName()+" pour le <span style='color:#FF6600'>" + otherContactInput.getText().toString().trim().replace(" ", "") + "</span> facturé à <span style='color:#FF6600;'>"+price+ " "+currency+"</span>, valable <span style='color:#FF6600;'>"+validity+"</span>. Votre compte principal sera débité d'un montant de <span style='color:#FF6600;'>"+ price + " " + currency +"</span></p>", Html.FROM_HTML_MODE_COMPACT);
                        confirmText.setText(spanned);
                        break;
                    case "OM":
                        spanned = Html.fromHtml("<p>Vous allez acheter le "+selectedOffer.getName()+" pour le <span style='color:#FF6600'>" + otherContactInput.getText().toString().trim().replace(" ", "") + "</span> facturé à <span style='color:#FF6600;'>"+price+ " "+currency+"</span>, valable <span style='color:#FF6600;'>"+validity+"</span>.Votre compte Orange Money sera débité d'un montant de <span style='color:#FF6600;'>"+ price + " " + currency +"</span></p>", Html.FROM_HTML_MODE_COMPACT);
                        confirmText.setText(spanned);
                        break;
                }
            }

        }else{
            if(isMainAccount){
                switch (paymentType) {
                    case "AIRTIME":
                        spanned = Html.fromHtml("<p>Vous avez sélectionné le " + selectedOffer.getName()+" facturé à <span style='color:#FF6600;'>"+price+ " "+currency+"</span>, valable <span style='color:#FF6600;'>"+validity+"</span>. Votre compte principal sera débité d'un montant de <span style='color:#FF6600;'>"+ price + " " + currency +"</span></p>");
                        confirmText.setText(spanned);
                        break;
                    case "OM":
                        spanned = Html.fromHtml("<p>Vous avez sélectionné le " + selectedOffer.getName()+" facturé à <span style='color:#FF6600;'>"+price+ " "+currency+"</span>, valable <span style='color:#FF6600;'>"+validity+"</span>.Votre compte Orange Money sera débité d'un montant de <span style='color:#FF6600;'>"+ price + " " + currency +"</span></p>");
                        confirmText.setText(spanned);
                        break;
                }
            }else{
                switch (paymentType) {
                    case "AIRTIME":
                        spanned = Html.fromHtml("<p>Vous allez acheter le "+selectedOffer.getName()+" pour le <span style='color:#FF6600'>" + otherContactInput.getText().toString().trim().replace(" ", "") + "</span> facturé à <span style='color:#FF6600;'>"+price+ " "+currency+"</span>, valable <span style='color:#FF6600;'>"+validity+"</span>. Votre compte principal sera débité d'un montant de <span style='color:#FF6600;'>"+ price + " " + currency +"</span></p>");
                        confirmText.setText(spanned);
                        break;
                    case "OM":
                        spanned = Html.fromHtml("<p>Vous allez acheter le "+selectedOffer.getName()+" pour le <span style='color:#FF6600'>" + otherContactInput.getText().toString().trim().replace(" ", "") + "</span> facturé à <span style='color:#FF6600;'>"+price+ " "+currency+"</span>, valable <span style='color:#FF6600;'>"+validity+"</span>.Votre compte Orange Money sera débité d'un montant de <span style='color:#FF6600;'>"+ price + " " + currency +"</span></p>");
                        confirmText.setText(spanned);
                        break;
                }
            }
        }
    }

    /**
     * Sends the typed six-digit code in the verify URL together with userId; VerifyOtpTask places
     * the order when the server answers OK.
     */
    private void verifyOtp() {
        progressDialog.setTitleText("Vérification du code");
        progressDialog.show();
        new VerifyOtpTask().execute("https://sva.example/mobilePay/v2/identity/" + userId + "/check/" + airtimeOtpInput.getText().toString().trim() + "/verify");
    }
    /**
     * Builds the wallet service code with each "#" written as Uri.encode("#"), that is %23,
     * because a raw "#" in a tel: URI would start a fragment and be dropped from the number
     * dialled.
     */
    private void dialCode() {
        final StringBuilder code = new StringBuilder();
        code.append(Uri.encode("#"));
        code.append("144");
        code.append("*82");
        code.append(Uri.encode("#"));

        // ACTION_CALL dials without showing the dialer first and needs CALL_PHONE, so callers go
        // through ensureCallPermissionAndDial.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + code)));
    }
    /**
     * Asks the server to send a six-digit code to the user; SendOtpTask shows the code panel when
     * the request succeeds.
     */
    private void requestOtp() {
        if(progressDialog != null){
            progressDialog.setTitleText("Merci de patienter");
            progressDialog.show();
        }
        new SendOtpTask().execute("https://sva.example/mobilePay/v2/identity/" + userId + "/check/init");
    }
    /**
     * Only the wallet path appends the typed code as OTPToken; the balance path relies on the code
     * already verified by VerifyOtpTask. The dialog is only retitled here, so on the balance path
     * it keeps showing from the verification.
     */
    private void placeOrder() {
        progressDialog.setTitleText("Vérification en cours...");
        otpConfirmButton.setEnabled(false);
        if(operationType.equalsIgnoreCase("PAYMENT") && paymentMethod.equalsIgnoreCase("WALLET")){
            String otp = omOtpInput.getText().toString().trim();
            new ProductOrderTask().execute("https://api-tv.example:8280/productOrderingManagement/1.1/productOrder?OTPToken=" + otp);
        }else {
            new ProductOrderTask().execute("https://api-tv.example:8280/productOrderingManagement/1.1/productOrder");
        }
    }
    /**
     * Granting CALL_PHONE dials at once and refusing does nothing; on a rationale request the
     * permission request simply continues.
     */
    private PermissionListener createCallPermissionListener(){
        return new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) { dialCode(); }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) { }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) { token.continuePermissionRequest(); }
        };
    }
    /**
     * Dexter asks for CALL_PHONE and reports back through the listener above.
     */
    private void requestCallPermission() { Dexter.withActivity(this).withPermission(android.Manifest.permission.CALL_PHONE).withListener(createCallPermissionListener()).check(); }
    /**
     * Below API 23 permissions are granted at install time, so dialing goes ahead directly; from
     * 23 on, a missing grant triggers the runtime request.
     */
    private void ensureCallPermissionAndDial() {
        if((Build.VERSION.SDK_INT) >= 23){
            if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
                dialCode();
            }else{
                requestCallPermission();
            }
        }else{
            dialCode();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        airtimeSmsCatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
        omSmsCatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Red error dialog with a single OK that only closes it.
     */
    private void showAlertDialog(String title, String message) {
        new SweetAlertDialog(AchatPassTVActivity.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) { sDialog.dismissWithAnimation(); }
                })
                .show();
    }

    /**
     * One-button dialog built from a custom layout; the transparent window background leaves only
     * the layout's own drawing visible.
     */
    private void showPromptDialog(String header, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prompt_alert_one_button);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // the back key still closes the non-cancelable dialog
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                }
                // Returning false lets the key event continue to normal handling after the
                // dismissal.
                return false;
            }
        });
        TextView headerText = (TextView) dialog.findViewById(R.id.tvPromptHeader);
        TextView messageText = (TextView) dialog.findViewById(R.id.tvPromptInfoMessage);
        headerText.setText(header);
        messageText.setText(message);
        ((Button) dialog.findViewById(R.id.btPromptOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the system picker on phone-number rows; 900 is the request code onActivityResult
     * checks for.
     */
    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        int requestCode = 900;
        startActivityForResult(intent, requestCode);
    }
    private PermissionListener createContactsPermissionListener() {
        return new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) { pickContact(); }
            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) { }
            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) { token.continuePermissionRequest(); }
        };
    }
    private void requestContactsPermission() { Dexter.withActivity(this).withPermission(android.Manifest.permission.READ_CONTACTS).withListener(createContactsPermissionListener()).check(); }
    /**
     * Same permission pattern as for calls, here for READ_CONTACTS: direct pick below API 23 or
     * when already granted, otherwise a Dexter request that picks on grant.
     */
    private void onChooseContactClicked() {
        if ((Build.VERSION.SDK_INT) >= 23) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) { pickContact(); } else { requestContactsPermission(); }
        } else { pickContact(); }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if(requestCode == 900){
                final Uri result = data.getData();
                // The URI points at a single phone row, so at most the first row is read; the
                // cursor is closed whether or not a row was found.
                Cursor cursor = getContentResolver().query(result, null, null, null, null);
                if (cursor.moveToFirst()) {
                    int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    String phone = cursor.getString(phoneIdx);
                    String name = cursor.getString(nameIdx);
                    otherContactInput.setText(phone);
                }
                cursor.close();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; moving either call would leave the receiver
        // registered twice or unregister one that isn't registered.
        registerReceiver(smsReceiver, new IntentFilter("BroadcastSMS"));
    }

    /**
     * Extends the password transformation but returns the text unchanged, so inputs using it show
     * their characters instead of dots.
     */
    private class VisibleTextTransformation extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }
    }

    /**
     * Balance code panel: it shows the six-digit input, greys the resend controls and starts the
     * countdown that re-enables them after 60 seconds.
     */
    private void showOtpLayout() {
        listPassLayout.setVisibility(View.GONE);
        paymentTypeLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        accountTypeLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.VISIBLE);
        airtimeOtpInput.setVisibility(View.VISIBLE);
        omOtpInput.setVisibility(View.GONE);
        resendOtpButton.setTextColor(getResources().getColor(R.color.material_grey_300));
        downTimerText.setTextColor(getResources().getColor(R.color.material_grey_300));
        resendTimer.start();
        resendOtpButton.setEnabled(false);
    }

    /**
     * Wallet code panel: it shows the four-digit input and starts no countdown, because this path
     * has no resend.
     */
    private void showOmOtpLayout() {
        listPassLayout.setVisibility(View.GONE);
        paymentTypeLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        accountTypeLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.VISIBLE);
        omOtpInput.setVisibility(View.VISIBLE);
        airtimeOtpInput.setVisibility(View.GONE);
    }
    /**
     * Pass list panel; the recyclers inside keep whichever of categories or passes was last shown.
     */
    private void showListPassLayout() {
        accountTypeLayout.setVisibility(View.GONE);
        listPassLayout.setVisibility(View.VISIBLE);
        paymentTypeLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.GONE);
    }
    /**
     * Payment choice panel, opened after a pass is tapped.
     */
    private void showOfferSelectionLayout() {
        listPassLayout.setVisibility(View.GONE);
        paymentTypeLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.GONE);
        accountTypeLayout.setVisibility(View.GONE);
    }
    /**
     * Recipient panel; it also collapses the other-number entry so that it reopens only when
     * "another account" is tapped.
     */
    private void showAccountTypeLayout(){
        accountTypeLayout.setVisibility(View.VISIBLE);
        listPassLayout.setVisibility(View.GONE);
        paymentTypeLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.GONE);
        otherContactLayout.setVisibility(View.GONE);
    }
    /**
     * Network warning whose OK closes the dialog and finishes the activity, leaving the purchase.
     */
    private void showNetworkError() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Ooops!")
                .setContentText(getString(R.string.check_internet_message_info))
                .setConfirmText(getString(R.string.ok_message))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        finish();
                    }
                })
                .show();
    }
    @Override
    protected void onStart() { super.onStart(); airtimeSmsCatcher.onStart(); omSmsCatcher.onStart(); }
    @Override
    protected void onStop() { super.onStop(); airtimeSmsCatcher.onStop(); omSmsCatcher.onStop(); }
    /**
     * Matches the register call in onResume.
     */
    @Override
    protected void onPause() { super.onPause(); unregisterReceiver(smsReceiver); }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes back and then finishes explicitly.
        if (id == android.R.id.home){
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs in again after an own-account purchase and then chains UserCurrentTask and
     * SubscriptionTask to refresh the stored profile and subscriptions. It takes no arguments; the
     * URL is chosen from the stored account.
     */
    private class AuthenticateTask extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... strings) {
            // Unlike the other tasks this client sets explicit timeouts: 10 seconds to connect and
            // 30 seconds to read.
            final OkHttpClient httpClient = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
            HttpUrl.Builder urlBuilder;
            String account = prefs.get("PREFS_USER_ACCOUNT");
            try{
                userLogin = new Gson().fromJson(account, UserLogin.class);
                // Stored encrypted credentials select the authenticate endpoint with
                // deviceIdentifier and both encrypted values as query parameters; without them the
                // anonymous endpoint is used.
                if(userLogin.getCredentials().getEncrypted_username() != null){
                    String authUrl = "https://tvapps.example/mac-api/proxy/operator/authenticate";
                    urlBuilder = HttpUrl.parse(authUrl).newBuilder();
                    urlBuilder.addQueryParameter("deviceIdentifier", deviceIdentifier);
                    String encryptedUsername = userLogin.getCredentials().getEncrypted_username();
                    String encryptedPassword = userLogin.getCredentials().getEncrypted_password();
                    urlBuilder.addQueryParameter("encrypted_username", encryptedUsername);
                    urlBuilder.addQueryParameter("encrypted_password", encryptedPassword);
                }else{
                    String authUrl = "https://tvapps.example/mac-api/proxy/operator/anonymous";
                    urlBuilder = HttpUrl.parse(authUrl).newBuilder();
                }
            }catch (Exception e){
                String authUrl = "https://tvapps.example/mac-api/proxy/operator/anonymous";
                urlBuilder = HttpUrl.parse(authUrl).newBuilder();
            }
            // App id and version are added for both endpoints.
            urlBuilder.addQueryParameter("appId", AppConfig.getPlatformAppId());
            urlBuilder.addQueryParameter("appVersion", "1.1.0");
            Request request = new Request.Builder()
                    .url(urlBuilder.build())
                    .build();
            String result = null;
            try {
                result = httpClient.newCall(request).execute().body().string();
                return result;
            } catch (SocketTimeoutException ste){
                return getResources().getString(R.string.check_internet_message_info);
            }catch (UnknownHostException uhe){
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached for every other failure; onPostExecute's null check stops the chain.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Anything except null or the sentinel is treated as a login reply and replaces the
            // stored account before the session id is read from it.
            if(s != null && !s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))){
                prefs.put("PREFS_USER_ACCOUNT", s);
                userLogin = new Gson().fromJson(s, UserLogin.class);
                String currentUrl = "https://tvapps.example/mac-api/proxy/userprofile/current";
                // Both follow-up requests run in parallel with the new session id;
                // SubscriptionTask is the one that ends the purchase flow.
                new UserCurrentTask().execute(currentUrl, userLogin.getSessionId());
                String subUrl = "https://tvapps.example/mac-api/proxy/subscription?state=active";
                new SubscriptionTask().execute(subUrl, userLogin.getSessionId());
            }
        }
    }

    /**
     * Fetches the current user profile with the session header and stores the JSON under
     * PREFS_USER_CURRENT.
     */
    private class UserCurrentTask extends AsyncTask<String, Void, String>{
        OkHttpClient httpClient = new OkHttpClient();

        @Override
        protected String doInBackground(String... strings) {
            try {
                String result = null;
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                // A null session id ends the request with null, which onPostExecute then ignores.
                if(strings[1] == null){
                    return null;
                }
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), strings[1]);
                Request request = builder.build();
                result = httpClient.newCall(request).execute().body().string();
                return result;
            } catch (UnknownHostException uhe){
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{
                // A null result throws on this call and lands in the empty catch, so nothing is
                // stored.
                if(!s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))){
                    if(s != null){
                        // The parsed object is a local variable, so the activity's userCurrent
                        // field keeps its earlier value; only the stored JSON is replaced.
                        UserCurrent userCurrent = new Gson().fromJson(s, UserCurrent.class);
                        prefs.put("PREFS_USER_CURRENT", s);
                    }

                }
            }catch (Exception e){ }
        }
    }

    /**
     * Fetches active subscriptions, stores them, and completes the purchase by showing the success
     * dialog that hands the result back to the caller.
     */
    private class SubscriptionTask extends AsyncTask<String, Void, String>{
        OkHttpClient httpClient = new OkHttpClient();
        @Override
        protected String doInBackground(String... strings) {
            try {
                String result = null;
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), strings[1]);
                Request request = builder.build();
                result = httpClient.newCall(request).execute().body().string();
                return result;
            }catch (UnknownHostException uhe){
                return getResources().getString(R.string.check_internet_message_info);
            } catch (SocketTimeoutException ste){
                return getResources().getString(R.string.check_internet_message_info);
            }catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{
                // A null result throws here and is swallowed, so the success dialog is not shown
                // and the progress dialog stays up.
                if(!s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))){
                    SubscriptionPackage[] pkg = new Gson().fromJson(s, SubscriptionPackage[].class);
                    prefs.put("PREFS_USER_CURRENT_SUBSCRIPTION", s);
                    progressDialog.hide();
                    // The raw subscription JSON becomes the retourSva extra passed back to the
                    // calling activity.
                    showPurchaseSuccess(s);

                }
            }catch (Exception e){}
        }
    }

    /**
     * Downloads the catalog with a fresh bearer token and groups the live-TV offers into
     * categories for the two recyclers.
     */
    private class CatalogOfferTask extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... strings) {
            String jsonToken = null;
            try {
                AppConfig appConfig = new AppConfig();
                // Every catalog and order call first fetches its own access token through
                // AppConfig; any failure leaves jsonToken null.
                jsonToken = appConfig.requestAccessToken("https://api-tv.example:8280/token");
            } catch (Exception e) {
                e.printStackTrace();
            }
            TokenSva token = null;
            if(jsonToken != null){
                try {
                    token = new Gson().fromJson(jsonToken, TokenSva.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Without a token the task returns null; onPostExecute then throws on the null and its
            // outer catch hides the loader and shows the generic error.
            if(token == null){
                return null;
            }
            try {
                final OkHttpClient okHttpClient = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                // Bearer token plus the four app headers taken from AppConfig; the same set is
                // sent by the order, OTP, usage, inventory and notification calls.
                builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer "+token.getAccess_token());
                AppConfig config = new AppConfig();
                builder.addHeader(getResources().getString(R.string.booster_app_id), config.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), config.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), config.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), config.decodeSvaTimeStamp());
                builder.addHeader("Content-Type", "application/json");
                Request request = builder.get().build();
                String result = null;
                result = okHttpClient.newCall(request).execute().body().string();
                return result;
            } catch (UnknownHostException uhe){
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                // The exception message is returned as if it were a body; it then fails JSON
                // parsing in onPostExecute and ends in the inner catch's error alert.
                return e.getMessage();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{
                if(!s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))){
                    try{
                        CatalogOffer[] catalogs = new Gson().fromJson(s, CatalogOffer[].class);
                        // An empty array changes nothing, so the loader stays visible and no
                        // message is shown.
                        if(catalogs.length > 0){
                            offerLists.clear();
                            boolean found = false;
                            for(int i = 0 ; i < catalogs.length ; i++){
                                // Only the first category of each offer counts, and only ids
                                // containing TV_LIVE or TV_TEST are kept. For offers with first
                                // categories A_TV_LIVE, B_TV_LIVE, a_tv_live in that order, two
                                // groups result: "A_TV_LIVE" with two offers and "B_TV_LIVE" with
                                // one, kept in order of first appearance.
                                if(catalogs[i].getCategory()[0].getId().contains("TV_LIVE") || catalogs[i].getCategory()[0].getId().contains("TV_TEST")){
                                    CatalogOfferList offerList = null;
                                    found = true;
                                    // The first kept offer always opens a new group; later ones
                                    // join the first group whose id matches without case or open
                                    // another.
                                    if(offerLists.size() != 0){
                                        boolean exist = false;
                                        for(int j = 0 ; j < offerLists.size() ; j++){
                                            if(catalogs[i].getCategory()[0].getId().equalsIgnoreCase(offerLists.get(j).getId())){
                                                offerLists.get(j).addCatalog(catalogs[i]);
                                                exist = true;
                                                break;
                                            }
                                        }
                                        if(!exist){
                                            offerList = new CatalogOfferList();
                                            offerList.setId(catalogs[i].getCategory()[0].getId());
                                            offerList.setName(catalogs[i].getCategory()[0].getName());
                                            offerList.addCatalog(catalogs[i]);
                                            offerLists.add(offerList);
                                        }
                                    }else{
                                        offerList = new CatalogOfferList();
                                        offerList.setId(catalogs[i].getCategory()[0].getId());
                                        offerList.setName(catalogs[i].getCategory()[0].getName());
                                        offerList.addCatalog(catalogs[i]);
                                        offerLists.add(offerList);
                                    }
                                }
                            }
                            if(found){
                                // Several groups make the category list the next step; a single
                                // group skips that step and loads its offers straight into the
                                // pass list.
                                if(offerLists.size() > 1){
                                    loaderLayout.setVisibility(View.GONE);
                                    passRecycler.setVisibility(View.VISIBLE);
                                    offerListAdapter.notifyDataSetChanged();
                                }else{
                                    loaderLayout.setVisibility(View.GONE);
                                    offers.clear();
                                    offers.addAll(offerLists.get(0).getCatalogOfferList());
                                    offerAdapter.notifyDataSetChanged();
                                    packageRecycler.setVisibility(View.GONE);
                                    passRecycler.setVisibility(View.VISIBLE);
                                    offerAdapter.notifyDataSetChanged();
                                }
                                // Logos are attached after grouping because updateLiveChannels
                                // matches against the groups just built.
                                updateLiveChannels(universCategories);
                            }else{
                                // Offers came back but none in a live category, so the user is
                                // told no package is available.
                                showPromptDialog("Achat pass TV", "Aucun package Live disponible. Veuillez réessayer plutard");
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        loaderLayout.setVisibility(View.GONE);
                        showAlertDialog("Erreur", "Prière réessayer plus tard.");
                    }
                }else{
                    loaderLayout.setVisibility(View.GONE);
                    showNetworkError();
                }
            }catch (Exception e){
                loaderLayout.setVisibility(View.GONE);
                showAlertDialog("Erreur", "Prière réessayer plus tard.");
            }
        }
    }

    /**
     * Walks the universe tree depth first. Only nodes of type LIVE are looked at: a node with
     * children is searched recursively, while a leaf gives its logo to every group whose id equals
     * its svaMapperId, compared without case. Each call, including each recursive one, notifies
     * the category adapter.
     */
    private void updateLiveChannels(List<UniversCategorie> categories) {
        for(UniversCategorie univers: categories){
            if(univers.getType().equalsIgnoreCase("LIVE")){
                if(univers.getHavechild()){
                    updateLiveChannels(univers.getChilds());
                }else{
                    for(CatalogOfferList liveChannel: offerLists){
                        if(liveChannel.getId().equalsIgnoreCase(univers.getSvaMapperId())){
                            liveChannel.setImageLink(univers.getLogo());
                        }
                    }
                }
            }
        }
        offerListAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the product order for selectedOffer to householdId. A completed order either notifies
     * the other recipient or, for the user's own account, refreshes inventory, usage and login
     * data; error codes choose between an insufficient-credit prompt and a generic alert.
     */
    private class ProductOrderTask extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... strings) {
            String jsonToken = null;
            try {
                AppConfig appConfig = new AppConfig();
                jsonToken = appConfig.requestAccessToken("https://api-tv.example:8280/token");
            } catch (Exception e) {
                e.printStackTrace();
            }
            TokenSva token = null;
            if(jsonToken != null){
                try {
                    token = new Gson().fromJson(jsonToken, TokenSva.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(token == null){
                return null;
            }
            try {
                final OkHttpClient okHttpClient = new OkHttpClient();

                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer "+token.getAccess_token());
                AppConfig config = new AppConfig();
                builder.addHeader(getResources().getString(R.string.booster_app_id), config.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), config.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), config.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), config.decodeSvaTimeStamp());
                builder.addHeader("Content-Type", "application/json");

                // The buyer appears as the public key (userId) and the beneficiary as the related
                // party (householdId), which is how an order for another number still charges the
                // user.
                RelatedPublicKey publicKey = new RelatedPublicKey();
                publicKey.setName("customer");
                publicKey.setId(userId);
                RelatedParty relatedParty = new RelatedParty();
                relatedParty.setName("customer");
                relatedParty.setId(householdId);
                RelatedPublicKey[] publicKeys = {publicKey};
                RelatedParty[] relatedParties = {relatedParty};

                // The channel id is a fixed value sent with every order.
                ChannelSva channel = new ChannelSva();
                channel.setId("51");
                ProductOffering productOffering = new ProductOffering();
                // The chosen offer is always item "1".
                productOffering.setId(selectedOffer.getId());

                OrderItem mainItem = new OrderItem();
                mainItem.setId("1");
                mainItem.setAction("add");
                mainItem.setProductOffering(productOffering);

                List<OrderItem> orderItemList = new ArrayList<>();
                orderItemList.add(mainItem);

                // Each bundled offering becomes its own "add" item numbered from 2: a bundle with
                // two extra offerings sends items "1", "2" and "3".
                if(selectedOffer.getIsBundle()) {
                    for (int i = 0; i < selectedOffer.getBundledProductOffering().length; i++) {
                        ProductOffering offering = new ProductOffering();
                        offering.setId(selectedOffer.getBundledProductOffering()[i].getId());
                        OrderItem bundleItem = new OrderItem();
                        bundleItem.setId(String.valueOf(i + 2));
                        bundleItem.setAction("add");
                        bundleItem.setProductOffering(offering);
                        orderItemList.add(bundleItem);
                    }
                }
                OrderItem[] orderItems = new OrderItem[orderItemList.size()];
                PostDataSva postDataSva = new PostDataSva();
                postDataSva.setChannel(channel);
                postDataSva.setRelatedPublicKey(publicKeys);
                postDataSva.setRelatedParty(relatedParties);
                // toArray fills the presized array, so the order keeps the main item first
                // followed by the bundle items.
                postDataSva.setOrderItem(orderItemList.toArray(orderItems));
                String jsonData = new Gson().toJson(postDataSva);
                RequestBody body = RequestBody.create(AppConfig.jsonMediaType, jsonData);
                builder.post(body);
                Request request = builder.build();
                String result = null;
                result = okHttpClient.newCall(request).execute().body().string();
                return result;
            } catch (UnknownHostException uhe){
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Re-enabled before the result is inspected so a failed order can be retried; only a
            // completed order disables it again.
            otpConfirmButton.setEnabled(true);
            try{
                // A null result throws here, and the outer catch hides the dialog and shows the
                // generic error.
                if(s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))){
                    progressDialog.hide();
                    showAlertDialog("Erreur", "Prière vérifier votre connexion internet");
                }else{
                    try{
                        RetourSvaNew retour = new Gson().fromJson(s, RetourSvaNew.class);
                        // A reply without a code carries a state; only "COMPLETED", compared after
                        // upper-casing, counts as success and any other state shows the
                        // account-check error.
                        if(retour.getCode() == null){
                            switch (retour.getState().toUpperCase()){
                                case "COMPLETED":
                                    otpConfirmButton.setEnabled(false);
                                    // For another recipient the flow ends here: success message, a
                                    // push to that number, and a return to the recipient panel.
                                    if(!isMainAccount) {
                                        progressDialog.hide();
                                        showSuccessDialog("Succès", "L'achat de pass pour le numéro "+otherContactInput.getText().toString()+" a été effectué avec succès");
                                        new SendNotificationTask().execute("https://api-tv.example:8280/pushtv/v1/pushtv/client/sendNotifTo");
                                        showAccountTypeLayout();
                                    }else{
                                        // For the user's own account, inventory and usage are
                                        // queried in parallel with a fresh login, whose chained
                                        // SubscriptionTask shows the final success dialog.
                                        String usageUrl = "https://api-tv.example:8280/productInventoryManagement/1.1/product?publicKey="+userId;
                                        new CheckUserAccountTask().execute(usageUrl);
                                        String consumeUrl = "https://api-tv.example:8280/usageManagement/1.1/usageConsumptionReport?publicKey="+userId;
                                        new UsageConsumptionTask().execute(consumeUrl);
                                        try {
                                            // The device identifier must be set before
                                            // AuthenticateTask starts, since its doInBackground
                                            // reads the field.
                                            deviceIdentifier = VOPlayer.getUniqueIdentifier(getApplicationContext(), VOPlayer.EUniqueIdentifierType.VOPLAYER_ID);
                                            new AuthenticateTask().execute();
                                        } catch (VOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                default:
                                    progressDialog.hide();
                                    showAlertDialog("erreur", "Merci de vérifier le compte fourni");
                                    break;
                            }
                        }else{
                            // Code 4106 with one of the three listed markers in its description is
                            // shown as insufficient credit; any other coded reply gets the generic
                            // account-check alert.
                            if(retour.getCode() == 4106 && (retour.getDescription().contains("[BL-S-ACT-00146]") || retour.getDescription().contains("[BL-S-ACT-00152]") || retour.getDescription().contains("[S-SYS-00016]"))){
                                progressDialog.hide();
                                showPromptDialog("Achat pass TV", "Votre crédit est insuffisant pour effectuer cette opération, veuillez recharger votre compte.");
                            }else{
                                progressDialog.hide();
                                showAlertDialog("erreur", "Merci de vérifier le compte fourni");
                            }
                        }
                    }catch (Exception e){
                        progressDialog.hide();
                        e.printStackTrace();
                        showAlertDialog("Erreur", "Des erreurs sont survenues. Veuiller réessayer plus tard !!!");
                        // Calling onFinish directly re-enables the resend button at once, so a new
                        // code can be requested after a failed order.
                        resendTimer.onFinish();
                    }
                }
            }catch (Exception e){
                progressDialog.hide();
                showAlertDialog("Erreur", "Prière réessayer plus tard.");
            }
        }
    }

    /**
     * Asks the server to text the user a code, describing the SMS in an SMSModel body; on status
     * OK it shows the masked destination and the code panel.
     */
    private class SendOtpTask extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... strings) {
            String jsonToken = null;
            try {
                AppConfig appConfig = new AppConfig();
                jsonToken = appConfig.requestAccessToken("https://api-tv.example:8280/token");
            } catch (Exception e) {
                e.printStackTrace();
            }
            TokenSva token = null;
            if(jsonToken != null){
                try {
                    token = new Gson().fromJson(jsonToken, TokenSva.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(token == null){
                return null;
            }
            try {
                final OkHttpClient okHttpClient = new OkHttpClient();

                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer "+token.getAccess_token());
                builder.url(strings[0]);
                // The template carries a {code} placeholder; the code length of 6 is the same
                // length extractOtp and the receivers look for.
                SMSModel smsModel =  new SMSModel();
                smsModel.setSmsContent("[#] Code de verification OTV: {code} \n YOUR_APP_HASH");
                smsModel.setCodeDuration(1);
                smsModel.setCodeLength(6);
                smsModel.setRandomSequence("1234567890");
                smsModel.setSmsSender("OTPTVApp");
                String jsonData = new Gson().toJson(smsModel);
                RequestBody body = RequestBody.create(AppConfig.jsonMediaType, jsonData);

                AppConfig config = new AppConfig();
                builder.addHeader(getResources().getString(R.string.booster_app_id), config.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), config.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), config.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), config.decodeSvaTimeStamp());
                builder.addHeader("Content-Type", "application/json");
                builder.post(body);
                Request request = builder.build();
                String result = null;
                result = okHttpClient.newCall(request).execute().body().string();
                return result;
            } catch (UnknownHostException uhe){
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is hidden before the reply is examined, so every branch below only needs
            // to show its own message.
            progressDialog.hide();
            try{
                if(!s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))){
                    try{
                        RetourSvaOtp retourSvaOtp = new Gson().fromJson(s, RetourSvaOtp.class);
                        if(retourSvaOtp.getStatus().equalsIgnoreCase("OK")){
                            String contact = "";
                            String secure = "";
                            try{
                                // Masks the user id for display: "0712345678" gives "071" and
                                // "45", shown as "071..45". An id shorter than seven characters
                                // throws, the catch leaves both parts empty, and the text shows
                                // "..".
                                contact = userCurrent.getUserId().substring(0, 3);
                                secure = userCurrent.getUserId().substring(5, 7);
                            }catch (Exception e){ }
                            enterOtpText.setText("Entrez le code de confirmation envoyé au "+contact+".."+secure);
                            showOtpLayout();
                        }else{
                            // A non-OK status is reported through AppConfig's alert helper with
                            // the application context instead of this screen's dialogs.
                            AppConfig.showAlertDialog("Echec", "Merci de réessayer plutard", getApplicationContext());
                        }
                    }catch (Exception e){
                        progressDialog.hide();
                        e.printStackTrace();
                        showAlertDialog("Erreur", "Des erreurs sont survenues. Veuiller réessayer plus tard !!!");
                    }
                }else{
                    showAlertDialog("Erreur", "Prière vérifier votre connexion internet");
                }
            }catch (Exception e){
                showAlertDialog("Erreur", "Prière réessayer plus tard.");
            }
        }
    }

    /**
     * Checks the typed code with a GET that carries only the bearer header, without the four app
     * headers the other calls add.
     */
    private class VerifyOtpTask extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... strings) {
            String jsonToken = null;
            try {
                AppConfig appConfig = new AppConfig();
                jsonToken = appConfig.requestAccessToken("https://api-tv.example:8280/token");
            } catch (Exception e) {
                e.printStackTrace();
            }
            TokenSva token = null;
            if(jsonToken != null){
                try {
                    token = new Gson().fromJson(jsonToken, TokenSva.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(token == null){
                return null;
            }
            final OkHttpClient okHttpClient = new OkHttpClient();

            Request.Builder builder = new Request.Builder();
            builder.url(strings[0]);
            builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer "+token.getAccess_token());
            try {

                builder.url(strings[0]);
                Request request = builder.get().build();
                String result = okHttpClient.newCall(request).execute().body().string();
                return result;
            } catch (UnknownHostException uhe){
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{
                if(!s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))){
                    try{
                        RetourSvaOtp retourSvaOtp = new Gson().fromJson(s, RetourSvaOtp.class);
                        // On OK the countdown is stopped and the order is placed while the
                        // progress dialog stays visible; ProductOrderTask hides it.
                        if(retourSvaOtp.getStatus().equalsIgnoreCase("OK")){
                            resendTimer.cancel();
                            placeOrder();
                        }else{
                            progressDialog.hide();
                            // The server's own message is shown when the code is refused.
                            AppConfig.showAlertDialog("Echec", retourSvaOtp.getMessage(), getApplicationContext());
                        }
                    }catch (Exception e){
                        progressDialog.hide();
                        e.printStackTrace();
                        showAlertDialog("Erreur", "Des erreurs sont survenues. Veuiller réessayer plus tard !!!");
                    }
                }else{
                    progressDialog.hide();
                    showAlertDialog("Erreur", "Prière vérifier votre connexion internet");
                }
            }catch (Exception e){
                progressDialog.hide();
                showAlertDialog("Erreur", "Prière réessayer plus tard.");
            }
        }
    }

    /**
     * Green confirmation dialog whose OK only closes it; it is used after buying for another
     * number.
     */
    private void showSuccessDialog(String header, String message){
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(header)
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

    /**
     * Ends the own-account flow: OK hands the subscription JSON back as the retourSva extra with
     * RESULT_OK and goes back, which closes this activity.
     */
    private void showPurchaseSuccess(final String result){
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Félicitations !!!")
                .setContentText("Votre achat a été validé")
                .setConfirmText("Profitez!")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.hide();
                        Intent intent = new Intent();
                        intent.putExtra("retourSva", result);
                        setResult(RESULT_OK, intent);
                        onBackPressed();
                    }
                })
                .show();
    }

    /**
     * Reads the usage consumption report for userId and stores the bucket array of its first entry
     * as PREFS_USER_CONSUMPTION.
     */
    private class UsageConsumptionTask extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... strings) {
            String jsonToken = null;
            try {
                AppConfig appConfig = new AppConfig();
                jsonToken = appConfig.requestAccessToken("https://api-tv.example:8280/token");
            } catch (Exception e) {
                e.printStackTrace();
            }
            TokenSva token = null;
            if(jsonToken != null){
                try {
                    token = new Gson().fromJson(jsonToken, TokenSva.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(token == null){
                return null;
            }
            try {
                final OkHttpClient okHttpClient = new OkHttpClient();

                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer "+token.getAccess_token());
                AppConfig config = new AppConfig();
                builder.addHeader(getResources().getString(R.string.booster_app_id), config.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), config.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), config.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), config.decodeSvaTimeStamp());
                builder.addHeader("Content-Type", "application/json");
                Request request = builder.get().build();
                String result = null;
                result = okHttpClient.newCall(request).execute().body().string();
                return result;
            } catch (UnknownHostException uhe){
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{
                if(!s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))){
                    Gson gson = new Gson();
                    RetourBaseUsageConsumption[] bases = gson.fromJson(s, RetourBaseUsageConsumption[].class);
                    // Only the first report is used; an empty array or a null result throws and is
                    // swallowed, leaving the stored consumption unchanged.
                    RetourBaseUsageConsumption base = bases[0];
                    List<Object> buckets = new ArrayList<>();
                    for(int j = 0 ; j < base.getBucket().length ; j++){
                        if((base.getBucket()[j].getProduct().getId().contains("OFF_OTV"))){
                            buckets.add(base.getBucket()[j]);
                        }
                    }
                    // The full bucket array is stored as JSON.
                    prefs.put("PREFS_USER_CONSUMPTION", gson.toJson(base.getBucket()));
                }
            }catch (Exception e){
            }
        }
    }

    /**
     * Reads the user's product inventory and stores two things derived from it: whether the main
     * offer is flagged mobile, and basic identity details from the TV options product.
     */
    private class CheckUserAccountTask extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... strings) {
            String jsonToken = null;
            try {
                AppConfig appConfig = new AppConfig();
                jsonToken = appConfig.requestAccessToken("https://api-tv.example:8280/token");
            } catch (Exception e) {
                e.printStackTrace();
            }
            TokenSva token = null;
            if(jsonToken != null){
                try {
                    token = new Gson().fromJson(jsonToken, TokenSva.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(token == null){
                return null;
            }
            try {
                final OkHttpClient okHttpClient = new OkHttpClient();

                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer "+token.getAccess_token());
                AppConfig config = new AppConfig();
                builder.addHeader(getResources().getString(R.string.booster_app_id), config.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), config.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), config.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), config.decodeSvaTimeStamp());
                builder.addHeader("Content-Type", "application/json");
                Request request = builder.get().build();
                String result = null;
                result = okHttpClient.newCall(request).execute().body().string();
                return result;
            } catch (UnknownHostException uhe){
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{
                Gson gson = new Gson();
                // A null result parses to null and is skipped; an error message in place of JSON
                // throws into the empty catch.
                RetourSvaCheckUserAccount[] accounts = gson.fromJson(s, RetourSvaCheckUserAccount[].class);
                if(accounts != null){
                    if(accounts.length > 0){
                        for (int i = 0 ; i < accounts.length ; i++){
                            // Only the first CAT_OFFER product and its first plateformCode
                            // characteristic are used; both loops break once found.
                            if(accounts[i].getProductOffering().getCategory().equalsIgnoreCase("CAT_OFFER")){
                                for(int j = 0 ; j < accounts[i].getProductCharacteristic().length ; j++){
                                    if(accounts[i].getProductCharacteristic()[j].getName().equalsIgnoreCase("plateformCode")){
                                        // "67" stores true; "66" and any other value store false.
                                        switch (accounts[i].getProductCharacteristic()[j].getValue()){
                                            case "67":
                                                prefs.put("PREFS_IS_MOBILE", "true");
                                                break;
                                            case "66":
                                                prefs.put("PREFS_IS_MOBILE", "false");
                                                break;
                                            default:
                                                prefs.put("PREFS_IS_MOBILE", "false");
                                                break;
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        // Only the first CAT_OPTIONS_TV product supplies the basic info.
                        for (int i = 0 ; i < accounts.length ; i++){
                            if(accounts[i].getProductOffering().getCategory().equalsIgnoreCase("CAT_OPTIONS_TV")){
                                UserBasicInfo info = new UserBasicInfo();
                                List<ProductCharacteristic> characteristics = new ArrayList<>();
                                for(ProductCharacteristic pc: accounts[i].getProductCharacteristic()){
                                    characteristics.add(pc);
                                }
                                // Each field is filled by getCharacteristicValue, which yields ""
                                // for a missing name, so the stored object has empty strings
                                // rather than nulls for absent fields.
                                try{
                                    info.setExternalId(getCharacteristicValue("externalId", characteristics));
                                    info.setFirstName(getCharacteristicValue("firstName", characteristics));
                                    info.setLastName(getCharacteristicValue("lastName", characteristics));
                                    info.setPhoneNumber(getCharacteristicValue("phoneNumber", characteristics));
                                    info.setUsername(getCharacteristicValue("username", characteristics));
                                    info.setMemberExternalId(getCharacteristicValue("memberExternalId", characteristics));
                                }catch (Exception e){}
                                prefs.put("PREFS_USER_BASIC_INFO", new Gson().toJson(info));
                                break;
                            }
                        }
                    }
                }
            }catch (Exception e){}
        }
    }

    /**
     * Linear, case-insensitive search returning the value of the first characteristic with that
     * name, or "" when none matches. For [{username: "a"}, {UserName: "b"}] and "USERNAME" it
     * returns "a".
     */
    private String getCharacteristicValue(String characteristic, List<ProductCharacteristic> productCharacteristics) {
        for(int i = 0 ; i < productCharacteristics.size() ; i++){
            if(productCharacteristics.get(i).getName().equalsIgnoreCase(characteristic)){
                return productCharacteristics.get(i).getValue();
            }
        }
        return "";
    }

    /**
     * Looks up the household of the typed number with the app headers only, without a bearer
     * token. On success it sets householdId to the first result and opens the pass list narrowed
     * to the selected category, the same way the own-account choice does.
     */
    private class SearchHouseholdTask extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... strings) {
            try{
                final OkHttpClient okHttpClient = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                AppConfig config = new AppConfig();
                builder.addHeader(getResources().getString(R.string.booster_app_id), config.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), config.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), config.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), config.decodeSvaTimeStamp());
                builder.addHeader("Content-Type", "application/json");
                Request request = builder.get().build();
                String result = okHttpClient.newCall(request).execute().body().string();
                return result;
            } catch (UnknownHostException uhe){
                return getResources().getString(R.string.check_internet_message_info);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is hidden first, so every branch below shows only its own message.
            progressDialog.hide();
            try{
                if(!s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    try{
                        RetourSvaSearchHouseHold householdRecu = new Gson().fromJson(s, RetourSvaSearchHouseHold.class);
                        // A contextStatus other than OK and an empty result list both count as
                        // "contact not found".
                        if (householdRecu.getContextStatus().equalsIgnoreCase("OK")) {
                            if (householdRecu.getResultat().getSearchHouseholdResponse().length > 0) {
                                // When several households come back, the first one becomes the
                                // order's beneficiary.
                                householdId = householdRecu.getResultat().getSearchHouseholdResponse()[0].getExternalId();
                                if(selectedCategorie != null){
                                    for(CatalogOfferList list: offerLists){
                                        if(selectedCategorie.getSvaMapperId().equalsIgnoreCase(list.getId())){
                                            offers.clear();
                                            offers.addAll(list.getCatalogOfferList());
                                            offerAdapter.notifyDataSetChanged();
                                            packageRecycler.setVisibility(View.GONE);
                                            passRecycler.setVisibility(View.VISIBLE);
                                            returnListButton.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                showListPassLayout();
                            } else {
                                showAlertDialog("Erreur", "Contact non trouvé ! Merci de vérifier le numéro puis réessayez svp");
                            }
                        } else {
                            showAlertDialog("Erreur", "Contact non trouvé ! Merci de vérifier le numéro puis réessayez svp");
                        }
                    }catch (Exception e){
                        showAlertDialog("Erreur", "Merci de réessayer ultérieurement");
                    }
                } else {
                    // A network failure leads to showNetworkError, which closes the screen on OK.
                    showNetworkError();
                }
            } catch (Exception e){
                showAlertDialog("Erreur", "Merci de réessayer ultérieurement");
            }
        }
    }

    /**
     * After an order for another number, posts a push request addressed to that number that names
     * the sender and the offer.
     */
    private class SendNotificationTask extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... strings) {
            String jsonToken = null;
            try {
                AppConfig appConfig = new AppConfig();
                jsonToken = appConfig.requestAccessToken("https://api-tv.example:8280/token");
            } catch (Exception e) {
                e.printStackTrace();
            }
            TokenSva token = null;
            if(jsonToken != null){
                try {
                    token = new Gson().fromJson(jsonToken, TokenSva.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(token == null){
                return null;
            }
            try {
                final OkHttpClient okHttpClient = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                builder.url(strings[0]);
                // The device's push registration id is read from preferences under "regId" and
                // sent with the notification.
                String fireToken = prefs.get("regId");
                ClientNotification notification = new ClientNotification();
                notification.setFrom(userId);
                notification.setFrom(userCurrent.getUserId());
                notification.setFirefaseId(fireToken);
                // The recipient number is sent with spaces removed, the same form used for the
                // household search and the summary.
                notification.setTo(otherContactInput.getText().toString().replace(" ", "").trim());

                Data data = new Data();
                data.setTitle("Achat de pass");
                data.setType("LIVE_ACHAT_PASS");
                // The message text uses the current user's id and the purchased offer's name.
                data.setMessage("Le contact "+userCurrent.getUserId()+" vous a offert le "+selectedOffer.getName()+", profitez !");
                notification.setData(data);
                RequestBody body = RequestBody.create(AppConfig.jsonMediaType, new Gson().toJson(notification));
                builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + token.getAccess_token());
                AppConfig config = new AppConfig();
                builder.addHeader(getResources().getString(R.string.booster_app_id), config.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), config.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), config.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), config.decodeSvaTimeStamp());
                builder.addHeader("Content-Type", "application/json");
                Request request = builder.post(body).build();
                Response response = okHttpClient.newCall(request).execute();
                String result = response.body().string();
                return result;
            }catch (UnknownHostException uhe){
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // The reply is not acted on; the purchase has already been reported as successful.
            super.onPostExecute(s);
            try{
                s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info));
            }catch (Exception e){}
        }
    }
}
