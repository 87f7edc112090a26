/*
 * Runs a step-by-step recharge of a VOD account: the user picks their own account or another
 * subscriber's, one of six preset amounts and a payment source, confirms, passes a one-time-code
 * check, and the screen then posts a product order. Only one LinearLayout section is visible at a
 * time, and the show…Section methods switch between them. Fields such as householdExternalId,
 * rechargeAmount, paymentChannel, productCode and isOwnAccount carry each choice forward to the
 * next step. Main-balance payment asks for a six-digit code through SendOtpTask, checks it with
 * VerifyOtpTask and then calls submitRecharge; wallet payment dials a fixed code and sends the
 * four-digit code caught by SMS along with the order. Each network call runs in an AsyncTask whose
 * doInBackground does the HTTP work, fetching a bearer token first except in SearchHouseholdTask,
 * and whose onPostExecute drives the next UI step on the main thread.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.orange.ic.orangetv.datamodel.sva.RetourSvaOtp;
import com.orange.ic.orangetv.datamodel.sva.TokenSva;
import com.orange.ic.orangetv.datamodel.sva.UserBasicInfo;
import com.orange.ic.orangetv.datamodel.sva.post_data_sva.ChannelSva;
import com.orange.ic.orangetv.datamodel.sva.post_data_sva.OrderItem;
import com.orange.ic.orangetv.datamodel.sva.post_data_sva.PostDataSva;
import com.orange.ic.orangetv.datamodel.sva.post_data_sva.ProductOffering;
import com.orange.ic.orangetv.datamodel.sva.post_data_sva.RelatedParty;
import com.orange.ic.orangetv.datamodel.sva.post_data_sva.RelatedPublicKey;
import com.orange.ic.orangetv.datamodel.sva.retour_sva_check_user.ProductCharacteristic;
import com.orange.ic.orangetv.datamodel.sva.retour_sva_check_user.RetourSvaCheckUserAccount;
import com.orange.ic.orangetv.datamodel.sva.retour_sva_new.RetourSvaNew;
import com.orange.ic.orangetv.datamodel.sva.retour_usage_comsumption.RetourBaseUsageConsumption;
import com.orange.ic.orangetv.datamodel.sva.sva_search_household.RetourSvaSearchHouseHold;
import com.orange.ic.orangetv.datamodel.usercurrent.UserCurrent;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;
import com.orange.ic.orangetv.notification.util.ClientNotification;
import com.orange.ic.orangetv.notification.util.Data;
import com.orange.ic.orangetv.receivers.SMSModel;
import com.stfalcon.smsverifycatcher.OnSmsCatchListener;
import com.stfalcon.smsverifycatcher.SmsVerifyCatcher;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class RechargeCompteVODActivity extends AppCompatActivity {
    /**
     * Static, so every instance of this activity shares it. onStart sets it and onStop clears it,
     * and requestOtpCode and verifyOtp show the progress dialog only while it is true.
     */
    static boolean isForeground;
    /**
     * Encrypted store opened in onCreate. It supplies the signed-in user JSON and receives the
     * platform flag, the basic user info and the consumption buckets written by the inventory and
     * usage tasks.
     */
    private EncryptedPreferences prefs;
    /**
     * These fields carry choices between steps. householdExternalId is the beneficiary household
     * sent in the order, productCode is derived in submitRecharge, and the three payment strings
     * are set together by the payment tiles, then read when confirming and ordering.
     */
    private String userId, householdExternalId, productCode, accountType, paymentChannel, paymentMethod;
    /**
     * Copy of the signed-in user's household id, kept so that choosing the own-account tile can
     * restore householdExternalId after a search for another number has replaced it.
     */
    private String ownHouseholdExternalId;

    private Toolbar toolbar;
    private LinearLayout accountTypeLayout, chooseAmountLayout, paymentTypeLayout, confirmLayout, otpLayout;
    private LinearLayout myAccountLayout, otherAccountLayout;
    private LinearLayout principalPaymentLayout, omPaymentLayout;
    private LinearLayout otherContactLayout;
    /**
     * True while the recharge targets the signed-in user. It picks the confirmation wording and,
     * after a completed order, decides whether the user's own data is refreshed or the other
     * subscriber is notified.
     */
    private Boolean isOwnAccount = true;

    private Button chooseAmountCancelButton, chooseAmountConfirmButton, confirmCancelButton, confirmOkButton, otpConfirmButton, resendOtpButton;
    private Button amount500Button, amount1000Button, amount2000Button, amount5000Button, amount10000Button, amount20000Button;
    private Button validateContactButton, cancelContactButton;

    private UserCurrent userCurrent;
    private SweetAlertDialog progressDialog;
    private EditText amountInput, autreContactNumber;
    private TextView otpMessageText, confirmMessageText, resendTimerText;
    /**
     * Set only when the amount step is confirmed. updateConfirmMessage displays it and
     * submitRecharge maps it to a product code.
     */
    private String rechargeAmount;
    /**
     * Two code fields share the OTP section. The airtime field takes the six-digit code requested
     * by SendOtpTask, and the other takes the four-digit code for wallet payment. Which one is
     * visible decides what the confirm button does.
     */
    private PinEntryEditText airtimeOtpInput, omOtpInput;
    private ImageButton pickContactButton;

    /**
     * Sixty-second countdown that keeps the resend button disabled. It is started by
     * showOtpInputSection and by the resend button.
     */
    private CountDownTimer resendCountDownTimer;

    /**
     * One SMS catcher per payment path, each filling its own code field from incoming messages.
     */
    private SmsVerifyCatcher airtimeSmsCatcher, omSmsCatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, otherwise every lookup
        // returns null.
        setContentView(R.layout.activity_recharge_compte_vod);
        toolbar = (findViewById(R.id.toolbarRechargeCompteVOD));
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar has just installed
        // the toolbar.
        getSupportActionBar().setTitle("Recharge Compte VOD");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A single progress dialog is reused by every network step. Its title is changed before
        // each show, and the task results hide it.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Prière patienter ...");
        // Not cancelable, so the user cannot dismiss it while a request is running; only the task
        // callbacks hide it.
        progressDialog.setCancelable(false);

        accountTypeLayout = findViewById(R.id.llAccountTypeRechargeVOD);
        chooseAmountLayout = findViewById(R.id.llChooseAmountVOD);
        paymentTypeLayout = findViewById(R.id.llChoosePaymentType);
        confirmLayout = findViewById(R.id.llConfirmRechargeVOD);
        otpLayout = findViewById(R.id.llOtpCompteVOD);

        myAccountLayout = findViewById(R.id.llMonCompteVOD);
        otherAccountLayout = findViewById(R.id.llAutreCompteVOD);

        principalPaymentLayout = findViewById(R.id.llPaymentTypeComptePrincipal);
        omPaymentLayout = findViewById(R.id.llPaymentTypeCompteOM);

        otherContactLayout = findViewById(R.id.llShowHideOtherContact);
        // The other-number entry row stays hidden until the other-account tile is tapped.
        otherContactLayout.setVisibility(View.GONE);

        amountInput = findViewById(R.id.etVODAmount);
        // Shows the amount digits as typed; see PlainTextTransformation.
        amountInput.setTransformationMethod(new PlainTextTransformation());
        // Disabled so the amount can come only from the six preset buttons. This keeps
        // rechargeAmount to values that submitRecharge can map to a product code.
        amountInput.setEnabled(false);
        
        autreContactNumber = findViewById(R.id.autreContactNumber);
        autreContactNumber.setTransformationMethod(new PlainTextTransformation());
        
        amount500Button = findViewById(R.id.btVODAmount500);
        amount1000Button = findViewById(R.id.btVODAmount1000);
        amount2000Button = findViewById(R.id.btVODAmount2000);
        amount5000Button = findViewById(R.id.btVODAmount5000);
        amount10000Button = findViewById(R.id.btVODAmount10000);
        amount20000Button = findViewById(R.id.btVODAmount20000);

        otpConfirmButton = findViewById(R.id.btOtpPassTvConfirm);
        chooseAmountCancelButton = findViewById(R.id.btChooseAmountVODCancel);
        chooseAmountConfirmButton = findViewById(R.id.btChooseAmountVODConfirm);
        confirmCancelButton = findViewById(R.id.btConfirmCompteVODAbort);
        confirmOkButton = findViewById(R.id.btConfirmCompteVODConfirm);
        resendOtpButton = findViewById(R.id.avdBtResendOtp);
        validateContactButton = findViewById(R.id.avdBtValiderAutreContactNumber);
        cancelContactButton = findViewById(R.id.avdBtAnnulerAutreContactNumber);
        otpConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The airtime field is visible only on the main-balance path, so a visible airtime
                // field means the code must be verified first. Otherwise the wallet code goes
                // straight into the order.
                if(airtimeOtpInput.getVisibility() == View.VISIBLE) {
                    verifyOtp();
                } else {
                    submitRecharge();
                }
            }
        });

        confirmMessageText = findViewById(R.id.tvRechargeCompteVodConfirm);
        otpMessageText = findViewById(R.id.tvArcEnter);
        resendTimerText = findViewById(R.id.avdTvDownTimer);

        // Counts down from 60000 ms in 1000 ms steps, updating the timer text on each tick.
        resendCountDownTimer = new CountDownTimer(60000, 1000){
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left. For example, 45300 ms remaining gives 45300/1000 = 45
                // and the text "(45)".
                resendTimerText.setText("("+ millisUntilFinished/1000 + ")");
            }

            @Override
            public void onFinish() {
                // When time runs out, the button and timer text turn orange again and the button
                // is re-enabled so a new code can be requested.
                resendOtpButton.setTextColor(getResources().getColor(R.color.orange));
                resendTimerText.setTextColor(getResources().getColor(R.color.orange));
                resendTimerText.setText("(0)");
                resendOtpButton.setEnabled(true);
            }
        };
        resendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown restarts and the button is disabled before the request is sent, so
                // another tap cannot request a second code during the next sixty seconds.
                resendCountDownTimer.start();
                resendOtpButton.setEnabled(false);
                resendOtpButton.setTextColor(getResources().getColor(R.color.material_grey_300));
                resendTimerText.setTextColor(getResources().getColor(R.color.material_grey_300));
                requestOtpCode();
            }
        });
        airtimeOtpInput = findViewById(R.id.txt_otp_airtime_recharge_vod);
        omOtpInput = findViewById(R.id.txt_otp_om_recharge_vod);

        airtimeOtpInput.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                // Completing the airtime code starts verification at once. The confirm button is
                // then enabled so the user can retry verification by hand if this attempt fails.
                verifyOtp();
                otpConfirmButton.setEnabled(true);
                otpConfirmButton.setBackgroundColor(getResources().getColor(R.color.orange));
            }
        });
        omOtpInput.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                // Completing the wallet code sends the order at once. The button is greyed out and
                // disabled until ProductOrderTask's onPostExecute enables it again.
                submitRecharge();
                otpConfirmButton.setEnabled(false);
                otpConfirmButton.setBackgroundColor(getResources().getColor(R.color.material_grey_300));
            }
        });

        // Both code fields show digits in the clear instead of masking characters.
        airtimeOtpInput.setTransformationMethod(new PlainTextTransformation());
        omOtpInput.setTransformationMethod(new PlainTextTransformation());


        AppConfig appConfig = new AppConfig();
        // The encryption key comes from AppConfig. The stored user JSON read below is parsed with
        // Gson into login and current-user objects.
        prefs = new EncryptedPreferences(this, "PREFS", appConfig.decodeAwesomeKey(), true);
        String userAccount = prefs.get("PREFS_USER_ACCOUNT");
        String userCurrentString = prefs.get("PREFS_USER_CURRENT");
        UserLogin userLogin = new Gson().fromJson(userAccount, UserLogin.class);
        userCurrent = new Gson().fromJson(userCurrentString, UserCurrent.class);

        // If the stored user JSON is missing, userCurrent is null and the exception is swallowed.
        // userId and both household ids then stay null for the later requests.
        try {
            userId = userCurrent.getUserId();
            householdExternalId = userCurrent.getHouseholdExternalId();
            // Saved before any search can overwrite householdExternalId, so the own-account tile
            // can restore it.
            ownHouseholdExternalId = householdExternalId;
        } catch (Exception ex) {
        }

        myAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOwnAccount = true;
                // Restores the signed-in household in case an earlier search for another number
                // replaced householdExternalId.
                householdExternalId = ownHouseholdExternalId;
                showAmountSection();
            }
        });

        otherAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reveals the number entry. The flow moves on to the amount step after
                // SearchHouseholdTask finds a household for the number.
                isOwnAccount = false;
                otherContactLayout.setVisibility(View.VISIBLE);
            }
        });

        principalPaymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three values are always set together. confirmOkButton branches on
                // paymentChannel, and submitRecharge checks paymentChannel together with
                // paymentMethod.
                accountType = "AIRTIME";
                paymentChannel = "MAINBALANCE";
                paymentMethod = "AIRTIME";

                // Moves straight to the confirmation step with a sentence built from these values.
                updateConfirmMessage();
            }
        });

        omPaymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Wallet choice: confirming dials a code instead of requesting an OTP, and the
                // order URL carries the typed code.
                accountType = "OM";
                paymentChannel = "PAYMENT";
                paymentMethod = "WALLET";

                updateConfirmMessage();
            }
        });

        amount500Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each preset clears the highlight on all six buttons, writes its amount into the
                // disabled field and highlights itself, so exactly one amount button is orange at
                // a time.
                resetAmountButtonColors();
                amountInput.setText("500");
                setButtonTextOrange((Button) v);
            }
        });

        amount1000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAmountButtonColors();
                amountInput.setText("1000");
                setButtonTextOrange((Button) v);
            }
        });

        amount2000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAmountButtonColors();
                amountInput.setText("2000");
                setButtonTextOrange((Button) v);
            }
        });

        amount5000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAmountButtonColors();
                amountInput.setText("5000");
                setButtonTextOrange((Button) v);
            }
        });

        amount10000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAmountButtonColors();
                amountInput.setText("10000");
                setButtonTextOrange((Button) v);
            }
        });

        amount20000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAmountButtonColors();
                amountInput.setText("20000");
                setButtonTextOrange((Button) v);
            }
        });

        chooseAmountCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the amount step returns to the account choice without clearing the
                // amount field.
                showAccountTypeSection();
            }
        });

        chooseAmountConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field means no preset has been tapped yet. The toast keeps the user on
                // this step.
                if (amountInput.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getBaseContext(), "Merci de renseigner le montant de votre réchargement VOD", Toast.LENGTH_SHORT).show();
                } else {
                    // Copied only at this point, so later taps on presets are ignored until this
                    // button is pressed again.
                    rechargeAmount = amountInput.getText().toString().trim();
                    showPaymentTypeSection();
                }
            }
        });

        validateContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOwnAccount = false;
                // The progress dialog stays open until SearchHouseholdTask hides it.
                progressDialog.setTitleText("Vérification du numéro");
                progressDialog.show();
                // Spaces are removed before the number goes into the search path, so "12 34 56" is
                // sent as "123456".
                new SearchHouseholdTask().execute("https://sva.orange.ci:443/apis-data-otv/accountmanagement/"+autreContactNumber.getText().toString().replace(" ", "").trim()+"/searchHouseHold");
            }
        });
        cancelContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the number and returns to the start. householdExternalId is restored only
                // when the own-account tile is tapped.
                autreContactNumber.setText("");
                isOwnAccount = true;
                showAccountTypeSection();
            }
        });

        confirmCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from the confirmation keeps the chosen amount and payment values;
                // they are overwritten on the next pass.
                showAccountTypeSection();
            }
        });

        confirmOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // paymentChannel is non-null here because the confirmation section is reached only
                // through one of the payment tiles, which set it.
                if (paymentChannel.equalsIgnoreCase("MAINBALANCE")) {
                    // Main-balance path: the success handler of the code request opens the
                    // six-digit entry.
                    requestOtpCode();
                } else if (paymentChannel.equalsIgnoreCase("PAYMENT")) {
                    try {
                        String preName = userCurrent.getUserId().substring(0, 3);
                        String postName = userCurrent.getUserId().substring(5, 7);
                    } catch(Exception ex) {
                    }
                    // Wallet path: the dial happens now or after the CALL_PHONE permission is
                    // granted. The four-digit entry is shown either way, and if permission is
                    // denied no call is placed.
                    checkCallPermissionAndDial();
                    otpMessageText.setText(getResources().getString(R.string.write_opt_texte));
                    showOtpPinSection();
                }
            }
        });

        pickContactButton = findViewById(R.id.ibChooseContact);
        pickContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contact picking checks READ_CONTACTS first; the picked number comes back through
                // onActivityResult.
                pickContact();
            }
        });

        airtimeSmsCatcher = new SmsVerifyCatcher(this, new OnSmsCatchListener<String>() {
            @Override
            public void onSmsCatch(String message) {
                // Keeps the last standalone six-digit number in the SMS, or "" if there is none.
                // The field is cleared before the code is written.
                String code = extractSixDigitOtp(message);

                airtimeOtpInput.setText("");
                airtimeOtpInput.setText(code);
            }
        });

        omSmsCatcher = new SmsVerifyCatcher(this, new OnSmsCatchListener<String>() {
            @Override
            public void onSmsCatch(String message) {
                // Keeps the last standalone four-digit number in the SMS, or "" if there is none.
                String code = extractFourDigitCode(message);
                omOtpInput.setText(code);
            }
        });

        // Starts the Play services SMS Retriever. Its failure is only logged and its success does
        // nothing here.
        startSmsRetriever5();


        airtimeSmsCatcher.setPhoneNumberFilter("OrangeCI"); // Only accept SMS from this sender
        omSmsCatcher.setPhoneNumberFilter("OrangeMoney"); // Only accept SMS from this sender

        // Every visit starts on the account-type step with the other sections hidden.
        showAccountTypeSection();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like Back, and finish then closes the activity.
                onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Receives SMS text relayed as an app broadcast with action "BroadcastSMS" and a "message"
     * extra, and fills the six-digit field the same way airtimeSmsCatcher does. It is registered
     * only between onResume and onPause.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase("BroadcastSMS")){
                String message = intent.getExtras().getString("message");
                String str = "";
                str += message;
                String code = extractSixDigitOtp(message);

                airtimeOtpInput.setText("");
                airtimeOtpInput.setText(code);
            }
        }
    };

    /**
     * Returns the value of the first characteristic whose name matches, ignoring case, or "" when
     * none matches. A missing field therefore leaves an empty string in UserBasicInfo rather than
     * null. A null list or a null name throws, which the caller's try block catches.
     */
    private String findCharacteristicValue(String name, List<ProductCharacteristic> props) {
        String value = "";
        for(int i = 0; i < props.size(); i++) {
            if(props.get(i).getName().equalsIgnoreCase(name)) {
                value = props.get(i).getValue();
                break;
            }
        }
        return value;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registered here and unregistered in onPause, so the receiver updates the view only while
        // the screen is in front. The two calls must stay paired, or unregisterReceiver throws for
        // a receiver that was never registered.
        registerReceiver(smsReceiver, new IntentFilter("BroadcastSMS"));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        unregisterReceiver(smsReceiver);
    }

    private void setButtonTextOrange(Button button) {
        button.setTextColor(getResources().getColor(R.color.orange));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes to both catchers so each can act on the outcome of the SMS permission
        // request.
        airtimeSmsCatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
        omSmsCatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Custom dialog shown after an own-account order whose usage report parsed. OK returns
     * RESULT_OK to the caller with the raw usage response under "retourSva" and leaves the screen,
     * while Back only dismisses the dialog.
     */
    private void showCreditedDialog(String retour) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prompt_alert_one_button);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                // Returning false leaves the key event unconsumed after the dismiss.
                return false;
            }
        });
        TextView tvHeader = dialog.findViewById(R.id.tvPromptHeader);
        TextView tvMessage = dialog.findViewById(R.id.tvPromptInfoMessage);
        tvHeader.setText("Félicitations!!!");
        tvMessage.setText("Votre compte a été credité !!!");

        Button btOk = dialog.findViewById(R.id.btPromptOk);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent output = new Intent();
                output.putExtra("retourSva", retour);
                // The result is set before onBackPressed finishes the activity, so the caller
                // receives it.
                setResult(RESULT_OK, output);
                onBackPressed();
            }
        });

        dialog.show();
    }
    /**
     * Error-styled alert whose OK button only dismisses it. It is used for failed checks and
     * failed requests.
     */
    private void showAlertDialog(String title, String message) {
        SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        alertDialog.setTitleText(title)
                .setContentText(message)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sDialog)
                    {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * Success-styled counterpart of showAlertDialog, also dismissed by OK.
     */
    private void showSuccessDialog(String title, String message) {
        SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        alertDialog.setTitleText(title)
                .setContentText(message)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sDialog)
                    {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * Puts all six preset buttons back to white text before one of them is highlighted.
     */
    private void resetAmountButtonColors() {
        amount500Button.setTextColor(this.getResources().getColor(R.color.white));
        amount1000Button.setTextColor(this.getResources().getColor(R.color.white));
        amount2000Button.setTextColor(this.getResources().getColor(R.color.white));
        amount5000Button.setTextColor(this.getResources().getColor(R.color.white));
        amount10000Button.setTextColor(this.getResources().getColor(R.color.white));
        amount20000Button.setTextColor(this.getResources().getColor(R.color.white));
    }

    /**
     * Start state: only the account-type section is visible. This method also hides the
     * other-number row, which the other section switches leave untouched.
     */
    private void showAccountTypeSection() {
        accountTypeLayout.setVisibility(View.VISIBLE);
        chooseAmountLayout.setVisibility(View.GONE);
        paymentTypeLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.GONE);
        otherContactLayout.setVisibility(View.GONE);
    }

    /**
     * Shows only the amount step. The own-account tile reaches it directly, and the other-account
     * path reaches it after a successful household search.
     */
    private void showAmountSection() {
        accountTypeLayout.setVisibility(View.GONE);
        chooseAmountLayout.setVisibility(View.VISIBLE);
        paymentTypeLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.GONE);
    }

    /**
     * Shows only the payment-source tiles, reached after a non-empty amount is confirmed.
     */
    private void showPaymentTypeSection() {
        accountTypeLayout.setVisibility(View.GONE);
        chooseAmountLayout.setVisibility(View.GONE);
        paymentTypeLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.GONE);
    }

    private void showConfirmSection() {
        accountTypeLayout.setVisibility(View.GONE);
        chooseAmountLayout.setVisibility(View.GONE);
        paymentTypeLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.VISIBLE);
        otpLayout.setVisibility(View.GONE);
    }

    /**
     * Switches to the confirmation section and builds a sentence with the amount and the payment
     * source in orange. For an own account with amount "1000" and accountType "AIRTIME", it reads
     * "...d'un montant de 1000 f cfa à partir de votre compte principal." For another account, the
     * typed number without spaces is inserted as the beneficiary.
     */
    private void updateConfirmMessage() {
        showConfirmSection();

        String account = "";
        // account stays "" for any accountType other than the two values the payment tiles set.
        switch(accountType) {
            case "AIRTIME": {
                account = "votre compte principal";
                break;
            }
            case "OM": {
                account = "votre compte Orange Money";
                break;
            }
        }

        // From API 24, the Html.fromHtml overload with a mode flag is used; older versions only
        // have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(isOwnAccount) {
                confirmMessageText.setText(Html.fromHtml("<p>Vous allez recharger votre compte VOD d'un montant de <span style='color:#FF6600;'>" + rechargeAmount + "</span> f cfa à partir de <span style='color:#FF6600;'>" + account + "</span>.</p>", Html.FROM_HTML_MODE_COMPACT));
            } else {
                confirmMessageText.setText(Html.fromHtml("<p>Vous allez recharger le compte VOD du <span style='color:#FF6600'>"+ autreContactNumber.getText().toString().trim().replace(" ", "") +"</span> d'un montant de <span style='color:#FF6600;'>"+rechargeAmount+"</span> f cfa à partir de <span style='color:#FF6600;'>"+account+"</span>.</p>", Html.FROM_HTML_MODE_COMPACT));
            }
        } else {
            if(isOwnAccount) {
                confirmMessageText.setText(Html.fromHtml("<p>Vous allez recharger votre compte VOD d'un montant de <span style='color:#FF6600;'>" + rechargeAmount + "</span> f cfa à partir de <span style='color:#FF6600;'>" + account + "</span>.</p>"));
            } else {
                confirmMessageText.setText(Html.fromHtml("<p>Vous allez recharger le compte VOD du <span style='color:#FF6600'>"+ autreContactNumber.getText().toString().trim().replace(" ", "") +"</span> d'un montant de <span style='color:#FF6600;'>"+rechargeAmount+"</span> f cfa à partir de <span style='color:#FF6600;'>"+account+"</span>.</p>"));
            }
        }
    }


    /**
     * Six-digit entry for the main-balance path. It also greys out the resend controls and starts
     * the countdown, so showing it and tapping resend are the only two places that arm the timer.
     */
    private void showOtpInputSection() {
        accountTypeLayout.setVisibility(View.GONE);
        chooseAmountLayout.setVisibility(View.GONE);
        paymentTypeLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.VISIBLE);

        airtimeOtpInput.setVisibility(View.VISIBLE);
        omOtpInput.setVisibility(View.GONE);

        resendOtpButton.setTextColor(getResources().getColor(R.color.material_grey_300));
        resendTimerText.setTextColor(getResources().getColor(R.color.material_grey_300));

        resendCountDownTimer.start();
        resendOtpButton.setEnabled(false);
    }

    /**
     * Four-digit entry for the wallet path. No resend countdown is started here.
     */
    private void showOtpPinSection() {
        accountTypeLayout.setVisibility(View.GONE);
        chooseAmountLayout.setVisibility(View.GONE);
        paymentTypeLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        otpLayout.setVisibility(View.VISIBLE);

        airtimeOtpInput.setVisibility(View.GONE);
        omOtpInput.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the server to send a six-digit code to userId, and SendOtpTask opens the entry section
     * on success. The dialog is shown only while the activity is started, and any failure to show
     * it is ignored so the request still goes out.
     */
    private void requestOtpCode() {
        progressDialog.setTitleText("Merci de patienter");
        try {
            if (isForeground && progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception ex) {
        }
        new SendOtpTask().execute("https://sva.orange.ci/orangePay/v2/identity/"+userId+"/check/init");
    }

    private void verifyOtp() {
        progressDialog.setTitleText("Vérification du code");
        try {
            if (isForeground && progressDialog != null)
                progressDialog.show();
        } catch (Exception ex) {
        }
        // The trimmed code from the airtime field is placed in the request path. A wrong code is
        // reported by VerifyOtpTask with the server's message.
        new VerifyOtpTask().execute("https://sva.orange.ci/orangePay/v2/identity/"+userId+"/check/"+airtimeOtpInput.getText().toString().trim()+"/verify");
    }

    /**
     * Maps the amount to its product code; for example, "5000" gives "TOPUP_VOD_5000". An amount
     * outside the six presets leaves productCode unchanged.
     */
    private void submitRecharge() {
        switch (rechargeAmount) {
            case "500": {
                productCode = "TOPUP_VOD_500";
                break;
            }
            case "1000": {
                productCode = "TOPUP_VOD_1000";
                break;
            }
            case "2000": {
                productCode = "TOPUP_VOD_2000";
                break;
            }
            case "5000": {
                productCode = "TOPUP_VOD_5000";
                break;
            }
            case "10000": {
                productCode = "TOPUP_VOD_10000";
                break;
            }
            case "20000": {
                productCode = "TOPUP_VOD_20000";
                break;
            }
        }

        // Only the wallet path adds the four-digit code as the OTPToken query parameter. The
        // main-balance path relies on the code already checked by VerifyOtpTask.
        if (paymentChannel.equalsIgnoreCase("PAYMENT") && paymentMethod.equalsIgnoreCase("WALLET")) {
            String otpToken = omOtpInput.getText().toString().trim();
            new ProductOrderTask().execute("https://api-tv.orange.ci:8280/productOrderingManagement/1.1/productOrder?OTPToken="+otpToken);
        } else {
            new ProductOrderTask().execute("https://api-tv.orange.ci:8280/productOrderingManagement/1.1/productOrder");
        }
    }

    private void startSmsRetriever5() {
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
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

    @Override
    protected void onStart() {
        super.onStart();
        // Set before the catchers start, so requests made from here on can show the progress
        // dialog.
        isForeground = true;
        // The catchers are started and stopped together with the activity so they listen only
        // while it is visible.
        airtimeSmsCatcher.onStart();
        omSmsCatcher.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on stop, so requests finishing in the background do not try to show the dialog.
        isForeground = false;
        airtimeSmsCatcher.onStop();
        omSmsCatcher.onStop();
    }

    /**
     * Returns the last standalone six-digit number in the message, or "" if there is none. \b
     * rejects digits inside longer runs: "1234567" gives no match, while "code 482913 valide"
     * gives "482913". With two matches the later one wins, because the loop keeps overwriting
     * code.
     */
    private String extractSixDigitOtp(String message) {
        // Use a regular expression to find the 6-digit number in the message
        Pattern pattern = Pattern.compile("\\b\\d{6}\\b");
        Matcher matcher = pattern.matcher(message);

        String code = "";
        while (matcher.find()) {
            code = matcher.group(0);
        }

        return code;
    }

    /**
     * Same rule with four digits: "PIN 4821" gives "4821", while "12345" gives "".
     */
    private String extractFourDigitCode(String message) {
        // Use a regular expression to find the 4-digit number in the message
        Pattern pattern = Pattern.compile("\\b\\d{4}\\b");
        Matcher matcher = pattern.matcher(message);
        String code = "";
        while (matcher.find()) {
            code = matcher.group(0);
        }
        return code;
    }


    /**
     * On grant the call is placed and on denial nothing happens. When a rationale is due, the
     * request simply continues without showing an explanation.
     */
    private PermissionListener callPermissionListener() {
        return new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                dialRechargeCode();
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

    /**
     * Same shape as callPermissionListener, opening the contact picker on grant.
     */
    private PermissionListener contactsPermissionListener() {
        return new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                openContactPicker();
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

    /**
     * Before API 23, permissions are granted at install, so only newer versions check CALL_PHONE
     * at run time and ask through Dexter when it is missing.
     */
    private void checkCallPermissionAndDial() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                requestCallPermission();
            } else {
                dialRechargeCode();
            }
        } else {
            dialRechargeCode();
        }
    }


    private void requestCallPermission() {
        Dexter.withActivity(this)
                .withPermission(android.Manifest.permission.CALL_PHONE)
                .withListener(callPermissionListener())
                .check();
    }

    /**
     * The '#' signs are percent-encoded because an unencoded '#' in a tel: URI starts a fragment
     * and would cut off the rest. The resulting string is "%23144*82%23". ACTION_CALL places the
     * call directly, which is why CALL_PHONE is required.
     */
    private void dialRechargeCode() {
        String code = Uri.encode("#") + "144*82" + Uri.encode("#");
        startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + code)));
    }

    /**
     * Same version split as checkCallPermissionAndDial, for READ_CONTACTS before opening the
     * phone-number picker.
     */
    private void pickContact() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestContactsPermission();
            } else {
                openContactPicker();
            }
        } else {
            openContactPicker();
        }
    }

    private void openContactPicker() {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        // Request code 900 is the value onActivityResult checks to recognise the picker result.
        startActivityForResult(contactPickerIntent, 900);
    }

    private void requestContactsPermission() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.READ_CONTACTS)
                .withListener(contactsPermissionListener())
                .check();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful pick from openContactPicker. The picked row's number is
        // written into the other-number field, and an empty cursor leaves the field unchanged. The
        // user still taps validate to search the number.
        if (resultCode == RESULT_OK && requestCode == 900) {
            Uri contactUri = data.getData();
            Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
            if (cursor.moveToFirst()) {
                int numberColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                String contactNumber = cursor.getString(numberColumnIndex);
                String contactName = cursor.getString(nameColumnIndex);
                autreContactNumber.setText(contactNumber);
            }
            cursor.close();
        }
    }

    /**
     * Runs after a completed own-account order, alongside ProductInventoryTask. It fetches the
     * usage report for userId, stores its buckets and tells the user the account was credited.
     */
    private class UsageConsumptionTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            TokenSva tokenSva =  null;
            String jsonTokenSva = null;
            try {
                AppConfig appConfig = new AppConfig();
                // Each run asks AppConfig for a new token. If the request or the JSON parse fails,
                // tokenSva stays null and doInBackground returns null without calling the API.
                jsonTokenSva = appConfig.requestAccessToken("https://api-tv.orange.ci:8280/token");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if(jsonTokenSva != null) {
                try {
                    Gson gson = new Gson();
                    tokenSva = gson.fromJson(jsonTokenSva, TokenSva.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                if (tokenSva == null)
                    return null;
                OkHttpClient client = new OkHttpClient();
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                builder.url(urls[0]);
                // Sends the bearer token plus app identification headers, whose names come from
                // string resources and whose values come from AppConfig.
                builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());

                AppConfig config = new AppConfig();

                builder.addHeader(getResources().getString(R.string.booster_app_id), config.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), config.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), config.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), config.decodeSvaTimeStamp());
                builder.addHeader("Content-Type", "application/json");


                okhttp3.Response response = client.newCall(builder.get()
                        .build()).execute();
                return response.body().string();
            }catch (UnknownHostException ex) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception se) {
                return se.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Hides the dialog that ProductOrderTask left open for own-account orders.
            progressDialog.hide();
            try {
                // Every branch ends on the account-type section with a credited message, because
                // the order has already completed. Only a usage report that parses reaches
                // showCreditedDialog. A null response fails here and lands in the outer catch,
                // which shows the same success message.
                if (response.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    showAccountTypeSection();
                    showSuccessDialog("Succès", "Votre compte a été credité !!!");
                } else {
                    try {
                        Gson gson = new Gson();
                        // The response is a JSON array, and only its first report is used.
                        RetourBaseUsageConsumption consommation = gson.fromJson(response, RetourBaseUsageConsumption[].class)[0];

                        List<Object> bucketList = new ArrayList<>();
                        for(int i = 0; i < consommation.getBucket().length; i++) {
                            if(consommation.getBucket()[i].getProduct().getId().contains("OFF_OTV"))
                                bucketList.add(consommation.getBucket()[i]);
                        }

                        // The bucket array is stored as JSON under PREFS_USER_CONSUMPTION for
                        // other screens to read.
                        prefs.put("PREFS_USER_CONSUMPTION", new Gson().toJson(consommation.getBucket()));


                        showAccountTypeSection();
                        showCreditedDialog(response);
                    } catch (Exception se) {
                        showAccountTypeSection();
                        showSuccessDialog("Succès", "Votre compte a été credité !!!");
                    }
                }
            } catch (Exception ex) {
                showAccountTypeSection();
                showSuccessDialog("Succès", "Votre compte a été credité !!!");
            }
        }
    }

    /**
     * Reads the user's product inventory after an own-account order and stores two facts in prefs:
     * the platform flag from the first CAT_OFFER product and the user details from the first
     * CAT_OPTIONS_TV product. It shows nothing, and any failure is silently dropped.
     */
    private class ProductInventoryTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            TokenSva tokenSva =  null;
            String jsonTokenSva = null;
            try {
                AppConfig appConfig = new AppConfig();
                jsonTokenSva = appConfig.requestAccessToken("https://api-tv.orange.ci:8280/token");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if(jsonTokenSva != null) {
                try {
                    Gson gson = new Gson();
                    tokenSva = gson.fromJson(jsonTokenSva, TokenSva.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                if (tokenSva == null)
                    return null;
                OkHttpClient client = new OkHttpClient();
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                builder.url(urls[0]);
                // Same token and header set as the other token-based tasks, sent with a GET.
                builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());

                AppConfig config = new AppConfig();

                builder.addHeader(getResources().getString(R.string.booster_app_id), config.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), config.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), config.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), config.decodeSvaTimeStamp());
                builder.addHeader("Content-Type", "application/json");


                okhttp3.Response response = client.newCall(builder.get()
                        .build()).execute();
                return response.body().string();
            }catch (UnknownHostException ex) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception se) {
                return se.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                try {
                    Gson gson = new Gson();
                    RetourSvaCheckUserAccount[] comptes = gson.fromJson(response, RetourSvaCheckUserAccount[].class);
                    if(comptes != null && comptes.length > 0) {
                        for(int i = 0; i < comptes.length; i++) {
                            RetourSvaCheckUserAccount compte = comptes[i];
                            // Only the first CAT_OFFER product is inspected. The outer break below
                            // stops the scan after it, even if it has no plateformCode
                            // characteristic, in which case PREFS_IS_MOBILE keeps its previous
                            // value.
                            if(compte.getProductOffering().getCategory().equalsIgnoreCase("CAT_OFFER")) {
                                for (int j = 0; j < compte.getProductCharacteristic().length; j++) {
                                    ProductCharacteristic tempProp = compte.getProductCharacteristic()[j];
                                    if (tempProp.getName().equalsIgnoreCase("plateformCode")) {
                                        // 67 marks a mobile platform
                                        switch (tempProp.getValue()) {
                                            case "67": {
                                                prefs.put("PREFS_IS_MOBILE", "true");
                                                break;
                                            }
                                            case "66": {
                                                prefs.put("PREFS_IS_MOBILE", "false");
                                                break;
                                            }
                                            // Any value other than "67", including "66", stores
                                            // "false".
                                            default: {
                                                prefs.put("PREFS_IS_MOBILE", "false");
                                                break;
                                            }
                                        }
                                        // Stops at the first plateformCode characteristic of this
                                        // product.
                                        break;
                                    }
                                }
                                break;
                            }
                        }

                        for(int i = 0; i < comptes.length; i++) {
                            RetourSvaCheckUserAccount compte = comptes[i];
                            if (compte.getProductOffering().getCategory().equalsIgnoreCase("CAT_OPTIONS_TV")) {
                                UserBasicInfo userBasicInfo = new UserBasicInfo();
                                List<ProductCharacteristic> characteristics = new ArrayList<>();
                                // The array is copied into a list because findCharacteristicValue
                                // takes a List.
                                for (ProductCharacteristic characteristic : compte.getProductCharacteristic()) {
                                    characteristics.add(characteristic);
                                }

                                try {
                                    // Missing characteristics become "". If an exception occurs
                                    // partway, the fields set so far are kept and the object is
                                    // still saved below.
                                    userBasicInfo.setExternalId(findCharacteristicValue("externalId", characteristics));
                                    userBasicInfo.setFirstName(findCharacteristicValue("firstName", characteristics));
                                    userBasicInfo.setLastName(findCharacteristicValue("lastName", characteristics));
                                    userBasicInfo.setPhoneNumber(findCharacteristicValue("phoneNumber", characteristics));
                                    userBasicInfo.setUsername(findCharacteristicValue("username", characteristics));
                                    userBasicInfo.setMemberExternalId(findCharacteristicValue("memberExternalId", characteristics));
                                } catch(Exception ex) {
                                }
                                // Only the first CAT_OPTIONS_TV product is stored, because of the
                                // break that follows.
                                prefs.put("PREFS_USER_BASIC_INFO", new Gson().toJson(userBasicInfo));
                                break;
                            }
                        }
                    }
                } catch (Exception se) {
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Posts the recharge order and, when the returned state is COMPLETED, either refreshes the
     * signed-in user's data or notifies the other subscriber. It reads userId, householdExternalId
     * and productCode when doInBackground runs, so all three must be set before submitRecharge
     * starts it.
     */
    private class ProductOrderTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            TokenSva tokenSva =  null;
            String jsonTokenSva = null;
            try {
                AppConfig appConfig = new AppConfig();
                jsonTokenSva = appConfig.requestAccessToken("https://api-tv.orange.ci:8280/token");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if(jsonTokenSva != null) {
                try {
                    Gson gson = new Gson();
                    tokenSva = gson.fromJson(jsonTokenSva, TokenSva.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                if (tokenSva == null)
                    return null;
                OkHttpClient client = new OkHttpClient();
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                builder.url(urls[0]);
                builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());

                AppConfig config = new AppConfig();

                builder.addHeader(getResources().getString(R.string.booster_app_id), config.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), config.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), config.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), config.decodeSvaTimeStamp());
                builder.addHeader("Content-Type", "application/json");

                RelatedPublicKey relatedPublicKey = new RelatedPublicKey();
                relatedPublicKey.setName("customer");
                // The signed-in userId goes in as the customer public key and householdExternalId
                // as the customer party. For another account, this pairs the signed-in id with the
                // household found by the search.
                relatedPublicKey.setId(userId);

                RelatedParty relatedParty = new RelatedParty();
                relatedParty.setName("customer");
                relatedParty.setId(householdExternalId);

                RelatedPublicKey[] relatedPublicKeyArr = {relatedPublicKey};
                RelatedParty[] relatedPartyArr = {relatedParty};

                ChannelSva channel = new ChannelSva();
                // Fixed channel id and a single order item with id "1" and action "add" carrying
                // productCode. Gson serialises PostDataSva as the JSON body.
                channel.setId("51");

                ProductOffering po = new ProductOffering();
                po.setId(productCode);

                OrderItem orderItem = new OrderItem();
                orderItem.setId("1");
                orderItem.setAction("add");
                orderItem.setProductOffering(po);

                OrderItem[] orderItems = {orderItem};
                PostDataSva postDataSva = new PostDataSva();
                postDataSva.setChannel(channel);
                postDataSva.setRelatedPublicKey(relatedPublicKeyArr);
                postDataSva.setRelatedParty(relatedPartyArr);
                postDataSva.setOrderItem(orderItems);

                RequestBody newBody = RequestBody.create(AppConfig.jsonMediaType, new Gson().toJson(postDataSva));
                okhttp3.Response response = client.newCall(builder.post(newBody)
                        .build()).execute();
                return response.body().string();
            }catch (UnknownHostException ex) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception se) {
                return se.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Re-enabled on every result, so a wallet order sent while the button was disabled can
            // be retried.
            otpConfirmButton.setEnabled(true);
            otpConfirmButton.setBackgroundColor(getResources().getColor(R.color.orange));
            try {
                // A null result, such as after a token failure, throws on equalsIgnoreCase and
                // ends in the outer catch with the retry-later alert.
                if(!response.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    try {
                        Gson gson = new Gson();
                        RetourSvaNew retourSvaNew = gson.fromJson(response, RetourSvaNew.class);
                        Integer errorCode = retourSvaNew.getCode();
                        // A response without a code is a normal order result whose state decides
                        // the outcome. Any state other than COMPLETED, compared after
                        // upper-casing, is shown as an account error.
                        if (errorCode == null) {
                            switch (retourSvaNew.getState().toUpperCase()) {
                                case "COMPLETED": {
                                    // The confirm button stays disabled after a completed order.
                                    otpConfirmButton.setEnabled(false);
                                    if(isOwnAccount) {
                                        // For the own account, the progress dialog stays open with
                                        // a new title and UsageConsumptionTask hides it when it
                                        // finishes. Both refresh tasks run without waiting for
                                        // each other.
                                        progressDialog.setTitleText("Mise à jour de vos informations...");
                                        new ProductInventoryTask().execute("https://api-tv.orange.ci:8280/productInventoryManagement/1.1/product?publicKey=" + userId);
                                        // Get Usage
                                        new UsageConsumptionTask().execute("https://api-tv.orange.ci:8280/usageManagement/1.1/usageConsumptionReport?publicKey=" + userId);
                                    } else {
                                        // For another account, the dialog is hidden, success is
                                        // shown with the typed number, and a push notification
                                        // request is sent for that number.
                                        progressDialog.hide();
                                        showSuccessDialog("Succès", "Le compte "+autreContactNumber.getText()+"a été credité !!!");
                                        new SendNotificationTask().execute("https://api-tv.orange.ci:8280/pushtv/v1/pushtv/client/sendNotifTo");
                                    }

                                    break;
                                }
                                default: {
                                    progressDialog.hide();
                                    showAlertDialog("erreur", "Merci de vérifier le compte fourni");
                                    break;
                                }
                            }
                        } else {
                            // Code 4106 with one of the three description markers is treated as
                            // insufficient credit and shown in an info dialog. Every other coded
                            // response is reported as an account problem.
                            if(retourSvaNew.getCode() == 4106 &&
                                (retourSvaNew.getDescription().contains("[BL-S-ACT-00146]") ||
                                    retourSvaNew.getDescription().contains("[BL-S-ACT-00152]") ||
                                    retourSvaNew.getDescription().contains("[S-SYS-00016]"))
                            ) {
                                progressDialog.hide();
                                showInfoDialog("Réchargement VOD", "Votre crédit est insuffisant pour effectuer cette opération, veuillez recharger votre compte.");
                            } else {
                                progressDialog.hide();
                                showAlertDialog("erreur", "Merci de vérifier le compte fourni");
                            }
                        }
                    } catch (Exception se) {
                        se.printStackTrace();
                        progressDialog.hide();
                        showAlertDialog("Erreur", "Des erreurs sont survenues. Veuiller réessayer plus tard !!!");
                        // onFinish is called directly to restore the resend controls at once after
                        // an unparsable response. The countdown itself is not cancelled.
                        resendCountDownTimer.onFinish();
                    }
                } else {
                    progressDialog.hide();
                    showAlertDialog("Erreur", "Prière vérifier votre connexion internet");
                }
            } catch (Exception e) {
                progressDialog.hide();
                showAlertDialog("Erreur", "Prière réessayer plus tard.");
            }
        }
    }

    /**
     * Same custom one-button layout as showCreditedDialog, with a caller-given title and message.
     * OK and Back only dismiss it.
     */
    private void showInfoDialog(String title, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prompt_alert_one_button);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        TextView tvHeader = dialog.findViewById(R.id.tvPromptHeader);
        TextView tvMessage = dialog.findViewById(R.id.tvPromptInfoMessage);
        tvHeader.setText(title);
        tvMessage.setText(message);

        Button btOk = dialog.findViewById(R.id.btPromptOk);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shown when the household search cannot reach the host. Confirming closes the whole activity
     * rather than returning to a step.
     */
    private void showConnectionError() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Ooops!")
                .setContentText(getResources().getString(R.string.check_internet_message_info))
                .setConfirmText(getResources().getString(R.string.ok_message))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog)
                    {
                        sweetAlertDialog.dismissWithAnimation();
                        finish();
                    }
                }).show();
    }


    /**
     * Requests a six-digit code for userId. On status OK it shows a partly hidden id in the prompt
     * and opens the six-digit entry section.
     */
    private class SendOtpTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            TokenSva tokenSva =  null;
            String jsonTokenSva = null;
            try {
                AppConfig appConfig = new AppConfig();
                jsonTokenSva = appConfig.requestAccessToken("https://api-tv.orange.ci:8280/token");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if(jsonTokenSva != null) {
                try {
                    Gson gson = new Gson();
                    tokenSva = gson.fromJson(jsonTokenSva, TokenSva.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                if (tokenSva == null)
                    return null;
                OkHttpClient client = new OkHttpClient();
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                builder.url(urls[0]);
                builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());

                builder.url(urls[0]);

                SMSModel selectedModel = new SMSModel();
                selectedModel.setSmsContent("[#] Code de verification OTV: {code} \n pKlNCBesnlU");
                // Code length 6 matches extractSixDigitOtp and the six-digit entry field, and the
                // code characters are drawn from the listed digits.
                selectedModel.setCodeDuration(1);
                selectedModel.setCodeLength(6);
                selectedModel.setRandomSequence("1234567890");
                selectedModel.setSmsSender("OTPOrangeTV");

                RequestBody newBody = RequestBody.create(AppConfig.jsonMediaType, new Gson().toJson(selectedModel));

                AppConfig config = new AppConfig();

                builder.addHeader(getResources().getString(R.string.booster_app_id), config.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), config.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), config.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), config.decodeSvaTimeStamp());
                builder.addHeader("Content-Type", "application/json");

                okhttp3.Response response = client.newCall(builder.post(newBody)
                        .build()).execute();
                return response.body().string();
            }catch (UnknownHostException ex) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception se) {
                se.printStackTrace();
                // Other failures return null. onPostExecute then throws on the null response and
                // shows the retry-later alert.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Hidden before parsing, so every outcome below leaves the dialog closed.
            progressDialog.hide();

            try {
                if(!response.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    try {
                        Gson gson = new Gson();
                        RetourSvaOtp otpRetour = gson.fromJson(response, RetourSvaOtp.class);

                        if (otpRetour.getStatus().equalsIgnoreCase("OK")) {
                            String preName = "";
                            String postName = "";
                            try {
                                // Hides the middle of the id, keeping the first three characters
                                // and the characters at indexes 5 and 6: "ABCDEFGHIJ" gives
                                // "ABC..FG". An id shorter than seven characters leaves postName
                                // empty, so "ABCDE" gives "ABC..".
                                preName = userCurrent.getUserId().substring(0, 3);
                                postName = userCurrent.getUserId().substring(5, 7);
                            } catch(Exception ex) {
                            }
                            otpMessageText.setText("Entrez le code de confirmation envoyé au "+preName+".."+postName);
                            showOtpInputSection();
                        } else {
                            AppConfig.showAlertDialog("Echec",  "Merci de réessayer plutard", getApplicationContext());
                        }
                    } catch (Exception se) {
                        se.printStackTrace();
                        progressDialog.hide();
                        showAlertDialog("Erreur", "Des erreurs sont survenues. Veuiller réessayer plus tard !!!");
                    }
                } else {
                    showAlertDialog("Erreur", "Prière vérifier votre connexion internet");
                }
            } catch (Exception e) {
                showAlertDialog("Erreur", "Prière réessayer plus tard.");
            }
        }
    }

    /**
     * Checks the typed code, carried in the URL path, with a GET. On status OK it cancels the
     * resend countdown and calls submitRecharge, leaving the progress dialog open for the order.
     * Otherwise it hides the dialog and shows the server's message.
     */
    private class VerifyOtpTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            TokenSva tokenSva =  null;
            String jsonTokenSva = null;
            try {
                AppConfig appConfig = new AppConfig();
                jsonTokenSva = appConfig.requestAccessToken("https://api-tv.orange.ci:8280/token");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if(jsonTokenSva != null) {
                try {
                    Gson gson = new Gson();
                    tokenSva = gson.fromJson(jsonTokenSva, TokenSva.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                if (tokenSva == null)
                    return null;
                OkHttpClient client = new OkHttpClient();
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                builder.url(urls[0]);
                builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());

                builder.url(urls[0]);
                RequestBody dataBody = RequestBody.create(AppConfig.jsonMediaType, "{ \"description\":\"APP_MOBILE\" }");

                okhttp3.Response response = client.newCall(builder.get()
                        .build()).execute();

                return response.body().string();
            }catch (UnknownHostException ex) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception se) {
                se.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            try {
                if(!response.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    try {
                        Gson gson = new Gson();
                        RetourSvaOtp otpRetour = gson.fromJson(response, RetourSvaOtp.class);

                        if (otpRetour.getStatus().equalsIgnoreCase("OK")) {
                            // Cancelled so that onFinish cannot re-enable the resend button while
                            // the order is running.
                            resendCountDownTimer.cancel();
                            submitRecharge();
                        } else {
                            progressDialog.hide();
                            AppConfig.showAlertDialog("Echec", otpRetour.getMessage(), getApplicationContext());
                        }
                    } catch (Exception se) {
                        se.printStackTrace();
                        progressDialog.hide();
                        showAlertDialog("Erreur", "Des erreurs sont survenues. Veuiller réessayer plus tard !!!");
                    }
                } else {
                    progressDialog.hide();
                    showAlertDialog("Erreur", "Prière vérifier votre connexion internet");
                }
            } catch (Exception e) {
                progressDialog.hide();
                showAlertDialog("Erreur", "Prière réessayer plus tard.");
            }
        }
    }

    /**
     * Looks up the household for the typed number. Unlike the other tasks, it sends only the app
     * headers, with no bearer token. The first household found becomes the beneficiary of the
     * order.
     */
    private class SearchHouseholdTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                OkHttpClient client = new OkHttpClient();
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                builder.url(urls[0]);

                AppConfig config = new AppConfig();

                builder.addHeader(getResources().getString(R.string.booster_app_id), config.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), config.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), config.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), config.decodeSvaTimeStamp());
                builder.addHeader("Content-Type", "application/json");

                okhttp3.Response response = client.newCall(builder.get()
                        .build()).execute();
                return response.body().string();
            }catch (UnknownHostException ex) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception se) {
                se.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Hidden first, so every branch below leaves the dialog closed.
            progressDialog.hide();
            try {
                // An unreachable host leads to showConnectionError, which finishes the activity. A
                // null result throws here and ends in the outer catch with the retry message.
                if (response.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    showConnectionError();
                } else {
                    try {
                        Gson gson = new Gson();
                        RetourSvaSearchHouseHold result = gson.fromJson(response, RetourSvaSearchHouseHold.class);

                        // Requires status OK and at least one household. Only the first entry's
                        // externalId is used.
                        if(result.getContextStatus().equalsIgnoreCase("OK") && result.getResultat().getSearchHouseholdResponse().length > 0) {
                            householdExternalId = result.getResultat().getSearchHouseholdResponse()[0].getExternalId();
                            showAmountSection();
                        } else {
                            showAlertDialog("Erreur", "Contact non trouvé ! Merci de vérifier le numéro puis réessayez svp");
                        }
                    } catch (Exception e) {
                        showAlertDialog("Erreur", "Merci de réessayer ultérieurement");
                    }
                }
            } catch (Exception e) {
                showAlertDialog("Erreur", "Merci de réessayer ultérieurement");
            }
        }
    }

    /**
     * Returning the source unchanged means text is displayed as typed, with no masking characters.
     * It is applied to the amount, the other-number field and both code fields.
     */
    private class PlainTextTransformation extends PasswordTransformationMethod{
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }
    }

    /**
     * After an order for another account, posts a push notification request addressed to the typed
     * number with spaces removed. The request carries the stored "regId" and a message naming the
     * sender id and the amount.
     */
    private class SendNotificationTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            TokenSva tokenSva =  null;
            String jsonTokenSva = null;
            try {
                AppConfig appConfig = new AppConfig();
                jsonTokenSva = appConfig.requestAccessToken("https://api-tv.orange.ci:8280/token");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if(jsonTokenSva != null) {
                try {
                    Gson gson = new Gson();
                    tokenSva = gson.fromJson(jsonTokenSva, TokenSva.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                if (tokenSva == null)
                    return null;
                OkHttpClient client = new OkHttpClient();
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                builder.url(urls[0]);

                // The device registration id saved in prefs under "regId" travels with the
                // notification.
                String recepientFcm = prefs.get("regId");

                ClientNotification clientNotification = new ClientNotification();
                clientNotification.setFrom(userId);
                clientNotification.setFrom(userCurrent.getUserId());
                clientNotification.setFirefaseId(recepientFcm);
                // The recipient is the same number the household search used, with spaces removed.
                clientNotification.setTo(autreContactNumber.getText().toString().replace(" ", "").trim());

                Data data = new Data();
                data.setTitle("Achat de pass");
                data.setType("VOD_RECHARGEMENT");
                // Built from the signed-in user id and rechargeAmount; for example, amount "2000"
                // ends the text with "de 2000 F CFA, profitez-en !".
                data.setMessage("votre compte VOD a été rechargé par le contact "+userCurrent.getUserId()+"de "+rechargeAmount+" F CFA, profitez-en !");

                clientNotification.setData(data);

                RequestBody newBody = RequestBody.create(AppConfig.jsonMediaType, new Gson().toJson(clientNotification));

                AppConfig config = new AppConfig();

                builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());
                builder.addHeader(getResources().getString(R.string.booster_app_id), config.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), config.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), config.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), config.decodeSvaTimeStamp());
                builder.addHeader("Content-Type", "application/json");

                okhttp3.Response response = client.newCall(builder.post(newBody)
                        .build()).execute();
                return response.body().string();
            }catch (UnknownHostException ex) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception se) {
                se.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            try {
                // Only compares the result with the connection message and does not change the UI;
                // any exception, including a null result, is swallowed.
                response.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info));
            } catch (Exception e) {
            }
        }
    }
}
