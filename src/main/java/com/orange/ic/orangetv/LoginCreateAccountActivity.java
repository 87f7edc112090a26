/*
 * Runs the phone-number sign-up and login screen: the typed number is routed to direct
 * authentication, a password prompt, a stored shortcut, or a remote product lookup that decides
 * whether an SMS one-time code is needed. Network work runs in AsyncTask subclasses, each started
 * from the previous one's onPostExecute on the main thread. A typical mobile chain is offer check,
 * send code, verify code, product order, authenticate, profile, subscription, then usage and
 * account info. All tasks read and change the same activity fields (username, password,
 * deviceName, the two account flags, retryCount) and share one progress dialog. Results are
 * written to encrypted preferences, and the login button on the success layout opens the main
 * screen.
 */
package com.orange.ic.orangetv;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.orange.ic.orangetv.adapters.DeviceAdapter;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.datamodel.ResponseServerErrorCode;
import com.orange.ic.orangetv.datamodel.ServerErrorCode;
import com.orange.ic.orangetv.datamodel.UserOld;
import com.orange.ic.orangetv.datamodel.sva.RetourSvaOtp;
import com.orange.ic.orangetv.datamodel.sva.TokenSva;
import com.orange.ic.orangetv.datamodel.sva.UserBasicInfo;
import com.orange.ic.orangetv.datamodel.sva.post_data_sva.ChannelSva;
import com.orange.ic.orangetv.datamodel.sva.post_data_sva.OrderItem;
import com.orange.ic.orangetv.datamodel.sva.post_data_sva.PostDataSva;
import com.orange.ic.orangetv.datamodel.sva.post_data_sva.ProductOffering;
import com.orange.ic.orangetv.datamodel.sva.post_data_sva.RelatedPublicKey;
import com.orange.ic.orangetv.datamodel.sva.retour_list_device.Retour;
import com.orange.ic.orangetv.datamodel.sva.retour_list_device.RetourListDevice;
import com.orange.ic.orangetv.datamodel.sva.retour_sva_check_user.ProductCharacteristic;
import com.orange.ic.orangetv.datamodel.sva.retour_sva_check_user.RetourSvaCheckUserAccount;
import com.orange.ic.orangetv.datamodel.sva.retour_sva_new.RetourSvaNew;
import com.orange.ic.orangetv.datamodel.sva.retour_usage_comsumption.RetourBaseUsageConsumption;
import com.orange.ic.orangetv.datamodel.usercurrent.UserCurrent;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;
import com.orange.ic.orangetv.receivers.SMSModel;
import com.stfalcon.smsverifycatcher.OnSmsCatchListener;
import com.stfalcon.smsverifycatcher.SmsVerifyCatcher;
import com.telvanex.exceptions.VOException;
import com.telvanex.voplayer.VOPlayer;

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
 * Acts as the click listener for the create, login and validate buttons, which share onClick; the
 * resend button has its own anonymous listener set up in onCreate.
 */
public class LoginCreateAccountActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These four layouts are the screen's steps, and the show* methods make exactly one of them
     * visible at a time; in this class userLoginLayout is only ever hidden.
     */
    private LinearLayout createAccountLayout;
    private LinearLayout userLoginLayout;
    private LinearLayout addOtpLayout;
    private LinearLayout successLayout;
    private EditText createUsernameInput;
    private EditText createPasswordInput;

    private Button createButton, loginButton, resendOtpButton, validateButton;
    private TextInputLayout createUsernameWrapper, createPasswordWrapper;

    private PinEntryEditText pinEntry;
    private TextView welcomeText, otpPromptText, countdownText;

    /**
     * username is the trimmed number from submitLogin and appears in every request URL. password
     * is either that same number (mobile and direct paths) or the typed password. deviceName
     * begins as a random placeholder and is replaced before any authenticate call.
     * deviceIdentifier stays null if the player library throws in onCreate.
     */
    private String username, password, deviceName = null, deviceIdentifier;

    private EncryptedPreferences preferences;

    private UserLogin userLogin;
    private CountDownTimer resendTimer;
    private SweetAlertDialog progressDialog;
    /**
     * Boxed flags compared with == true or == false, which auto-unboxes them; they start as
     * non-null values and are only assigned literals, so unboxing cannot hit null. isMobileAccount
     * picks the max_device_registration branch in AuthenticateTask, and together with
     * isExistingAccount it picks the route at the end of submitLogin.
     */
    private Boolean isMobileAccount = true, isExistingAccount = false;

    /**
     * Counts product-order retries after max_device_registration on mobile accounts. Starting at 1
     * with the test retryCount < 3, it allows two re-orders (1→2, 2→3); the third such error shows
     * the generic alert instead.
     */
    private int retryCount = 1;
    /**
     * Reused list that DeviceListTask clears and refills before passing it to showDevicesDialog,
     * so the dialog never shows entries from an earlier lookup.
     */
    private List<Retour> devices = new ArrayList<>();

    /**
     * Record of the last number that completed a product order, read back from PREFS_USER_OLD_ID
     * in submitLogin to skip the code step for a returning mobile number.
     */
    private UserOld oldUser;
    private SmsVerifyCatcher smsVerifyCatcher;


    private Toolbar toolbar;


    /**
     * Returns an empty string when the message holds no six-digit group. The \b boundaries reject
     * longer digit runs: in "Code 123456." the result is "123456", but "1234567" gives "" because
     * no word boundary follows its sixth digit.
     */
    private String extractOtp(String mSms) {

        String otp = "";

        String pattern = "\\b\\d{6}\\b";

        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(mSms);

        // keeps the last six-digit group found in the message
        while (m.find()) {
            otp = m.group(0);

        }
        return otp;
    }

    /**
     * Returns the value of the first characteristic whose name matches case-insensitively, or ""
     * when none matches. AccountInfoTask wraps each call in its own try, so a failing lookup
     * leaves only that one field unset.
     */
    private String findCharacteristic(String name, List<ProductCharacteristic> characteristics) {

        String value = "";

        for (int k = 0; k < characteristics.size(); k++) {
            if (characteristics.get(k).getName().equalsIgnoreCase(name)) {

                value = characteristics.get(k).getValue();

                break;
            }

        }

        return value;
    }

    /**
     * Error-style dialog whose only button dismisses it. It does not touch the shared progress
     * dialog, so callers hide that first when it is showing.
     */
    private void showAlert(String title, String message) {
        SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        alertDialog.setTitleText(title)
                .setContentText(message)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
    }

    /**
     * Builds a dialog that lists the account's registered devices through DeviceAdapter, which
     * also receives the current username and password. A tap on a row is routed to
     * onDeviceSelected, and the OK button only closes the dialog.
     */
    private void showDevicesDialog(List<Retour> devices) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prompt_delete_device);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        // setCancelable(false) stops the default back-key dismissal, so this listener dismisses on
        // back itself. Returning false leaves the key event unconsumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });

        TextView tvDialogHeaderTitle = (TextView) dialog.findViewById(R.id.tvPromptHeader);
        TextView tvDialogInfoMessage = (TextView) dialog.findViewById(R.id.tvPromptInfoMessage);


        // Adapter callback for a tapped device row; the position is not forwarded.
        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onDeviceSelected();
            }
        };


        RecyclerView rvListDevices = (RecyclerView) dialog.findViewById(R.id.rvListDevice);
        DeviceAdapter deviceAdapter = new DeviceAdapter(this, devices, itemClickListener, password, username);
        rvListDevices.setHasFixedSize(true);
        rvListDevices.setNestedScrollingEnabled(false);
        rvListDevices.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvListDevices.setAdapter(deviceAdapter);
        rvListDevices.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));


        Button btDialogOk = (Button) dialog.findViewById(R.id.btPromptOk);
        btDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * smsVerifyCatcher is created in onCreate, which runs before onStart, so the field is set
     * here; the catcher's listening follows the activity's start and stop.
     */
    protected void onStart() {
        super.onStart();
        smsVerifyCatcher.onStart();

    }

    protected void onStop() {
        super.onStop();
        smsVerifyCatcher.onStop();

    }

    /**
     * Switches to the code-entry step and starts the 60-second resend lockout. SendOtpTask calls
     * this only after the server answered OK for the send request.
     */
    private void showOtpView() {
        createAccountLayout.setVisibility(View.GONE);
        userLoginLayout.setVisibility(View.GONE);
        addOtpLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);


        resendOtpButton.setTextColor(getResources().getColor(R.color.material_grey_300));
        countdownText.setTextColor(getResources().getColor(R.color.material_grey_300));

        // The button is greyed and disabled together with the timer start; resendTimer.onFinish
        // and enableResend undo both.
        resendTimer.start();
        resendOtpButton.setEnabled(false);
    }

    private void showCreateAccountView() {
        createAccountLayout.setVisibility(View.VISIBLE);
        userLoginLayout.setVisibility(View.GONE);
        addOtpLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike showAlert, confirming this dialog also finishes the activity, so an unreachable
     * profile or subscription service drops the user back to the previous screen.
     */
    private void showNetworkError() {
        new SweetAlertDialog(LoginCreateAccountActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Ooops!")
                .setContentText(getString(R.string.check_internet_message_info))
                .setConfirmText(getString(R.string.ok_message))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        LoginCreateAccountActivity.this.finish();
                    }
                })
                .show();
    }

    /**
     * Final step; its login button leads to goToMain.
     */
    private void showSuccessView() {
        createAccountLayout.setVisibility(View.GONE);
        userLoginLayout.setVisibility(View.GONE);
        addOtpLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does the same work as resendTimer.onFinish without cancelling the timer, so failure paths
     * can offer a new code at once.
     */
    public void enableResend() {
        resendOtpButton.setTextColor(getResources().getColor(R.color.orange));
        countdownText.setTextColor(getResources().getColor(R.color.orange));
        countdownText.setText("(0)");
        resendOtpButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {

        if (v == createButton) {

            createAccountLayout.getVisibility();

            submitLogin();

        } else if (v == loginButton) {

            goToMain();


        } else if (v == validateButton) {

            // An empty code box does nothing; a full code is normally submitted by the pin-entered
            // listener before this button is needed.
            if(pinEntry.getText().toString().equalsIgnoreCase(""))
            {
                return;
            }

            verifyOtp();

        } else {
            return;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_create_account);


        toolbar = (Toolbar) findViewById(R.id.toolbarUserCreateLogin);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Création / Connexion");


        // Placeholder name; submitLogin always replaces it before authenticating, and
        // AuthenticateTask drops the deviceName parameter only when this field is null.
        deviceName = AppConfig.randomAlphanumeric(10);

        // One progress dialog shared by the whole task chain. Steps retitle it and call show or
        // hide rather than creating new ones, and it cannot be cancelled by the user while a chain
        // is running.
        progressDialog = new SweetAlertDialog(LoginCreateAccountActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("");
        progressDialog.setCancelable(false);
        username = "";
        password = "";


        String typeAccount = getIntent().getStringExtra("TYPE");

        createUsernameInput = (EditText) findViewById(R.id.usernameCreate);
        createPasswordInput = (EditText) findViewById(R.id.passwordCreate);

        EditText loginUsernameInput = (EditText) findViewById(R.id.usernameLogin);
        EditText loginPasswordInput = (EditText) findViewById(R.id.passwordLogin);

        // Editing the number after it was classed as an existing non-mobile account resets it to
        // mobile and hides the password field, so the next submit runs the full lookup again
        // instead of reusing the old classification.
        createUsernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (isExistingAccount == true) {
                    isExistingAccount = false;
                    createPasswordWrapper.setVisibility(TextInputLayout.GONE);
                    isMobileAccount = true;

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Uses the PasswordTransformationMethod subclass below, which returns the text unchanged,
        // so the number is shown in clear.
        createUsernameInput.setTransformationMethod(new VisibleTransformation());

        createButton = (Button) findViewById(R.id.avdBtCreateLogin);
        loginButton = (Button) findViewById(R.id.avdBtSuccessLogin);
        resendOtpButton = (Button) findViewById(R.id.avdBtResendOtp);
        validateButton = (Button) findViewById(R.id.avdBtValidateLogin);
        // Starts disabled; it is enabled once an SMS code has been written into the pin box by
        // either SMS path.
        validateButton.setEnabled(false);

        pinEntry = (PinEntryEditText) findViewById(R.id.txt_pin_entry);
        welcomeText = (TextView) findViewById(R.id.tvLcaBravo);
        otpPromptText = (TextView) findViewById(R.id.tvLcaEnterOtp);
        countdownText = (TextView) findViewById(R.id.avdTvDownTimer);

        pinEntry.setTransformationMethod(new VisibleTransformation());

        createUsernameInput.requestFocus();


        // Filling every pin box starts verification immediately, so a code pasted in from an SMS
        // is verified without a button press.
        pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {

                validateButton.setBackgroundColor(getResources().getColor(R.color.orange));

                verifyOtp();

            }
        });


        // 60,000 ms with 1,000 ms ticks. Each tick shows whole seconds left by integer division,
        // for example 41,700 ms gives "(41)".
        resendTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                long counter = millisUntilFinished / 1000;
                countdownText.setText("(" + counter + ")");
            }

            // The last tick may not land on zero, so the finish handler writes "(0)" itself and
            // makes resend available again.
            public void onFinish() {
                resendOtpButton.setTextColor(getResources().getColor(R.color.orange));
                countdownText.setTextColor(getResources().getColor(R.color.orange));
                countdownText.setText("(0)");
                resendOtpButton.setEnabled(true);
            }
        };

        // A resend restarts the lockout and re-arms the SMS retriever before asking the server for
        // a new code, so the new message can be picked up as it arrives.
        resendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resendTimer.start();
                resendOtpButton.setEnabled(false);
                resendOtpButton.setTextColor(getResources().getColor(R.color.material_grey_300));
                countdownText.setTextColor(getResources().getColor(R.color.material_grey_300));
                startSmsRetriever4();
                requestOtp();


            }
        });

        createAccountLayout = (LinearLayout) findViewById(R.id.llCreateAccount);
        userLoginLayout = (LinearLayout) findViewById(R.id.llUserLogin);
        addOtpLayout = (LinearLayout) findViewById(R.id.llAddOtp);
        successLayout = (LinearLayout) findViewById(R.id.llSuccessCreate);

        // The screen always opens on the number-entry step.
        showCreateAccountView();

        TextInputLayout loginUsernameWrapper = (TextInputLayout) findViewById(R.id.usernameLoginWrapper);
        TextInputLayout loginPasswordWrapper = (TextInputLayout) findViewById(R.id.passwordLoginWrapper);
        createUsernameWrapper = (TextInputLayout) findViewById(R.id.usernameCreateWrapper);
        createPasswordWrapper = (TextInputLayout) findViewById(R.id.passwordCreateWrapper);

        createButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        validateButton.setOnClickListener(this);

        final AppConfig a2z = new AppConfig();
        // All values this screen saves (account type, user records, tokens, profile data) go
        // through this one EncryptedPreferences instance, whose key comes from AppConfig.
        preferences = new EncryptedPreferences(LoginCreateAccountActivity.this, "PREFS", a2z.decodeAwesomeKey(), true);

        // If the player library cannot produce an identifier, the exception is swallowed and
        // deviceIdentifier stays null for every authenticate request.
        try {
            deviceIdentifier = VOPlayer.getUniqueIdentifier(this, VOPlayer.EUniqueIdentifierType.VOPLAYER_ID);
            String idsResult = "deviceIdentifier:" + deviceIdentifier;
        } catch (VOException vo) {
        }

        // Incoming SMS from the catcher are reduced to their six-digit code, which replaces the
        // pin box content; the validate button is then enabled. If no code is found, the box ends
        // up empty.
        smsVerifyCatcher = new SmsVerifyCatcher(this, new OnSmsCatchListener<String>() {
            @Override
            public void onSmsCatch(String message) {

                String code = extractOtp(message);

                pinEntry.setText("");
                pinEntry.setText(code);

                validateButton.setEnabled(true);


            }
        });

        // The retriever is also started on creation so a code sent during this visit can be
        // received before any resend.
        startSmsRetriever4();

        smsVerifyCatcher.setPhoneNumberFilter("SmsSender");

        // Colours the create button orange once the number has 8 or more characters, for example
        // "07012345" but not "0701234". Only the colour changes; the button is clickable at any
        // length and submitLogin only rejects an empty field.
        createUsernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() >= 8) {
                    createButton.setBackgroundColor(getResources().getColor(R.color.orange));
                } else {
                    createButton.setBackgroundColor(getResources().getColor(R.color.gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    /**
     * Second SMS path: a broadcast with action "BroadcastSMS" carrying the text in the "message"
     * extra is handled exactly like the SmsVerifyCatcher callback.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("BroadcastSMS")) {

                Bundle bundle = intent.getExtras();
                String msg = bundle.getString("message");

                String strMessage = "" + msg;

                String code = extractOtp(msg);

                pinEntry.setText("");
                pinEntry.setText(code);

                validateButton.setEnabled(true);

            }
        }
    };


    /**
     * Must stay paired with the registration in onResume; unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    protected void onPause() {
        super.onPause();

        unregisterReceiver(smsReceiver);
    }

    /**
     * Forwards permission results so the SMS catcher can react to its own permission request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        smsVerifyCatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Registered only while the activity is in the foreground, matching the unregister in onPause.
     */
    protected void onResume() {
        super.onResume();

        registerReceiver(smsReceiver, new IntentFilter("BroadcastSMS"));

    }



    /**
     * Sends the current username and the trimmed pin content as path segments; OtpVerifyTask
     * decides what happens next.
     */
    private void verifyOtp() {

        progressDialog.setTitleText("Vérification du code");
        progressDialog.show();

        OtpVerifyTask otpVerifyTask = new OtpVerifyTask();
        otpVerifyTask.execute("https://sva.example/pay/v2/identity/" + username + "/check/" + pinEntry.getText().toString().trim() + "/verify");


    }
    private void onDeviceSelected() {


    }
    /**
     * Reached from OfferCheckTask when the account type needs a code, and from the resend button.
     * The progress dialog stays visible until SendOtpTask hides it.
     */
    private void requestOtp() {

        progressDialog.setTitleText("Merci de patienter");

        try {
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception e) {

        }
        SendOtpTask sendOtpTask = new SendOtpTask();
        sendOtpTask.execute("https://sva.example/pay/v2/identity/" + username + "/check/init");

    }

    /**
     * Routes a submit in this order: empty number check, device name, direct-login flag, numbers
     * starting with "0000", a stored record for the same mobile number, then the account flags.
     * Only one task is started per call, and every later step runs from that task's callbacks.
     */
    private void submitLogin() {

        // Sets the error on the wrapper and stops before any request is sent.
        if (createUsernameInput.getText().toString().isEmpty()) {
            createUsernameWrapper.setError("Merci de renseigner un numéro de téléphone valide");
            return;
        }

        // Settings.Global.DEVICE_NAME exists from API 17 (JELLY_BEAN_MR1); if it is unset or the
        // API is older, the hardware model name is used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            deviceName = Settings.Global.getString(getContentResolver(), Settings.Global.DEVICE_NAME);
            if(deviceName == null){
                deviceName = android.os.Build.MODEL;
            }

        }
        else
        {
            deviceName = android.os.Build.MODEL;
        }



        // Trimmed once here; every later URL and request body uses this stored value.
        username = createUsernameInput.getText().toString().trim();

        // direct authentication, the number is used as password
        if(AppConfig.directLogin == true)
        {
            password = username;
            progressDialog.setTitleText("Vérification en cours");

            try {
                if (progressDialog != null) {
                    progressDialog.show();
                }
            } catch (Exception e) {

            }
            AuthenticateTask authenticateTask = new AuthenticateTask();
            authenticateTask.execute("https://tvapps.example/mac-api/proxy/operator/authenticate", deviceIdentifier, username, password, deviceName);

            return;
        }

        // Numbers starting with "0000" are treated as existing non-mobile accounts. The first
        // press only reveals the password field; authentication is sent only on a later press with
        // a non-empty password.
        if (username.startsWith("0000")) {



            isMobileAccount = false;
            isExistingAccount = true;

            createPasswordWrapper.setVisibility(TextInputLayout.VISIBLE);
            preferences.put("PREFS_IS_MOBILE", "false");

            progressDialog.hide();

            if (!createPasswordInput.getText().toString().equalsIgnoreCase("") && createPasswordInput.getText().toString() != null) {


                progressDialog.setTitleText("Merci de patienter");
                progressDialog.show();

                password = createPasswordInput.getText().toString();
                AuthenticateTask authenticateTask = new AuthenticateTask();
                authenticateTask.execute("https://tvapps.example/mac-api/proxy/operator/authenticate", deviceIdentifier, username, password, deviceName);

            }

            return;
        }


        // A stored record lets a returning mobile number skip the lookup and code steps and go
        // straight to the product order. A missing record parses to null, and any parse or field
        // error is swallowed, so the code falls through to the normal route.
        String oldUserJson = preferences.get("PREFS_USER_OLD_ID");

        try {
            oldUser = null;
            oldUser = new Gson().fromJson(oldUserJson, UserOld.class);

            if (oldUser != null) {

                // A matching non-mobile record does not return here; it sets the flags so the code
                // below asks for the password and authenticates directly.
                if (oldUser.getUsername().equalsIgnoreCase(username)) {
                    if (oldUser.getCompteMobile()) {
                        isMobileAccount = true;
                        password = username;

                        progressDialog.setTitleText("Merci de patienter");
                        progressDialog.show();

                        ProductOrderTask productOrderTask = new ProductOrderTask();
                        productOrderTask.execute("https://api.example:8280/productOrderingManagement/1.1/productOrder");


                        return;

                    } else {
                        isExistingAccount = true;
                        isMobileAccount = false;
                    }
                }
            }


        } catch (Exception e) {

        }


        // Mobile accounts use the number itself as password; other accounts must have typed one,
        // otherwise the error is shown and nothing is sent.
        if (isMobileAccount == false) {

            if (createPasswordInput.getText().toString().isEmpty()) {
                createPasswordWrapper.setError("Merci de renseigner le mot de passe");
                return;
            }

            password = createPasswordInput.getText().toString().trim();


        } else {
            password = username;
        }

        // Known non-mobile accounts authenticate at once. Every other case, including first-time
        // numbers, goes to the inventory lookup that classifies the account.
        if (isExistingAccount && isMobileAccount == false) {

            progressDialog.setTitleText("Vérification en cours");
            progressDialog.show();

            AuthenticateTask authenticateTask = new AuthenticateTask();
            authenticateTask.execute("https://tvapps.example/mac-api/proxy/operator/authenticate", deviceIdentifier, username, password, deviceName);


        } else {
            try {
                if (progressDialog != null) {
                    progressDialog.show();
                }
            } catch (Exception e) {

            }

            OfferCheckTask offerCheckTask = new OfferCheckTask();
            offerCheckTask.execute("https://api.example:8280/productInventoryManagement/1.1/product?publicKey=" + username);
        }

    }

    /**
     * The password (the number itself for mobile accounts) is saved as PREFS_USER_TOKEN before the
     * main screen opens. finish() removes this screen so back does not return to it.
     */
    private void goToMain() {

        preferences.put("PREFS_USER_TOKEN", password);


        Intent mainActivityIntent = new Intent(LoginCreateAccountActivity.this, MainActivity.class);
        startActivity(mainActivityIntent);
        finish();

    }


    /**
     * Only starts the Play services SMS retriever and logs a failure to start; the code itself
     * reaches this screen through the catcher or the broadcast receiver.
     */
    private void startSmsRetriever4() {
        // Get an instance of SmsRetrieverClient, used to start listening for a matching
        // SMS message.
        SmsRetrieverClient client = SmsRetriever.getClient(LoginCreateAccountActivity.this /* context */);

        Task<Void> task = client.startSmsRetriever();

        // Listen for success/failure of the start Task.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failed to start retriever
                e.printStackTrace();
            }
        });
    }


    // shows the entered text in clear
    private class VisibleTransformation extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return source;
        }
    }


    /**
     * Looks up the number's product inventory to classify the account. The background step first
     * gets an access token, and returns null if none could be parsed, the connectivity message on
     * UnknownHostException, or the exception's message on any other failure. onPostExecute treats
     * all of these as data to parse.
     */
    private class OfferCheckTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                String accessToken = null;

                try {
                    AppConfig a2z = new AppConfig();
                    accessToken = a2z.requestAccessToken("https://api.example:8280/token");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                TokenSva tokenSva = null;

                if (accessToken != null) {
                    try {
                        tokenSva = new Gson().fromJson(accessToken, TokenSva.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                if (tokenSva != null) {

                    OkHttpClient client = new OkHttpClient();
                    Request.Builder builder = new Request.Builder();
                    builder.url(params[0]);

                    // The bearer token plus four app headers, whose names come from string
                    // resources and whose values come from AppConfig, make up the header set
                    // shared by the token-based lookup tasks.
                    builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());


                    AppConfig a2z2 = new AppConfig();

                    builder.addHeader(getResources().getString(R.string.booster_app_id), a2z2.decodeSvaAppId());
                    builder.addHeader(getResources().getString(R.string.booster_app_password), a2z2.decodeSvaAppPassword());
                    builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), a2z2.decodeSvaApplianceId());
                    builder.addHeader(getResources().getString(R.string.booster_app_timestamp), a2z2.decodeSvaTimeStamp());

                    builder.addHeader("Content-Type", "application/json");

                    Request request = builder.get().build();

                    Response response = client.newCall(request).execute();

                    String res = response.body().string();

                    return res;
                } else {
                    return null;
                }

            } catch (UnknownHostException e) {

                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception e) {
                return e.getMessage();
            }

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);


            try {


                // A null response parses to a null array and leads to the not-found alert; a
                // non-JSON response such as an exception message throws and leads to the
                // retry-later alert in the outer catch.
                RetourSvaCheckUserAccount[] retourSvaCheckUserAccounts = new Gson().fromJson(response, RetourSvaCheckUserAccount[].class);

                if (retourSvaCheckUserAccounts != null && retourSvaCheckUserAccounts.length > 0) {

                    for (int i = 0; i < retourSvaCheckUserAccounts.length; i++) {

                        // Only the first product in the CAT_OFFER category is inspected, and
                        // within it only the first plateformCode characteristic; the breaks below
                        // end both loops.
                        if (retourSvaCheckUserAccounts[i].getProductOffering().getCategory().equalsIgnoreCase("CAT_OFFER")) {

                            for (int j = 0; j < retourSvaCheckUserAccounts[i].getProductCharacteristic().length; j++) {

                                if (retourSvaCheckUserAccounts[i].getProductCharacteristic()[j].getName().equalsIgnoreCase("plateformCode")) {

                                    String plateformCode = retourSvaCheckUserAccounts[i].getProductCharacteristic()[j].getValue();
                                    // The code value picks the route. "67" marks a mobile account
                                    // and requests an SMS code. "66" and every other value mark an
                                    // existing non-mobile account and reveal the password field,
                                    // and the next submit authenticates. Each case records the
                                    // account type under PREFS_IS_MOBILE.
                                    switch (plateformCode) {
                                        case "67":
                                            isMobileAccount = true;


                                            requestOtp();

                                            preferences.put("PREFS_IS_MOBILE", "true");
                                            break;
                                        case "66":
                                            isMobileAccount = false;
                                            isExistingAccount = true;

                                            createPasswordWrapper.setVisibility(TextInputLayout.VISIBLE);
                                            preferences.put("PREFS_IS_MOBILE", "false");

                                            progressDialog.hide();

                                            break;
                                        default:
                                            isMobileAccount = false;
                                            isExistingAccount = true;

                                            preferences.put("PREFS_IS_MOBILE", "false");
                                            createPasswordWrapper.setVisibility(TextInputLayout.VISIBLE);
                                            break;
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }

                } else {
                    // Empty array: the number has no products.
                    progressDialog.hide();
                    showAlert("Erreur", "Numéro non trouvé, prière vérifier à nouveau !!!");
                }


            } catch (Exception e) {

                progressDialog.hide();
                showAlert("Erreur", "Prière réessayer plus tard.");

            }


        }
    }


    /**
     * Places an order that adds the OFF_OTV offering for the current username, then authenticates
     * once the server reports the order as completed. It is reached from a stored mobile record, a
     * successful code check, or a max_device_registration retry.
     */
    private class ProductOrderTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                String accessToken = null;

                try {
                    AppConfig a2z = new AppConfig();
                    accessToken = a2z.requestAccessToken("https://api.example:8280/token");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                TokenSva tokenSva = null;

                if (accessToken != null) {
                    try {
                        tokenSva = new Gson().fromJson(accessToken, TokenSva.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                if (tokenSva != null) {

                    OkHttpClient client = new OkHttpClient();
                    Request.Builder builder = new Request.Builder();
                    builder.url(params[0]);

                    builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());


                    AppConfig a2z2 = new AppConfig();

                    builder.addHeader(getResources().getString(R.string.booster_app_id), a2z2.decodeSvaAppId());
                    builder.addHeader(getResources().getString(R.string.booster_app_password), a2z2.decodeSvaAppPassword());
                    builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), a2z2.decodeSvaApplianceId());
                    builder.addHeader(getResources().getString(R.string.booster_app_timestamp), a2z2.decodeSvaTimeStamp());

                    builder.addHeader("Content-Type", "application/json");


                    // Request body: channel id "51", one order item (id "1", action "add",
                    // offering "OFF_OTV"), and one related key named "customer" whose id is the
                    // number. Gson serialises it into the JSON body sent with POST.
                    ChannelSva channelSva = new ChannelSva();
                    channelSva.setId("51");

                    ProductOffering productOffering = new ProductOffering();
                    productOffering.setId("OFF_OTV");

                    OrderItem orderItem = new OrderItem();
                    orderItem.setId("1");
                    orderItem.setAction("add");
                    orderItem.setProductOffering(productOffering);

                    OrderItem[] orderItems = {orderItem};

                    RelatedPublicKey relatedPublicKey = new RelatedPublicKey();
                    relatedPublicKey.setName("customer");
                    relatedPublicKey.setId(username);

                    RelatedPublicKey[] relatedPublicKeys = {relatedPublicKey};


                    PostDataSva postDataSva = new PostDataSva();
                    postDataSva.setChannel(channelSva);
                    postDataSva.setRelatedPublicKey(relatedPublicKeys);
                    postDataSva.setOrderItem(orderItems);


                    RequestBody requestBody = RequestBody.create(AppConfig.jsonMediaType, new Gson().toJson(postDataSva));

                    Request request = builder.post(requestBody).build();


                    Response response = client.newCall(request).execute();

                    String res = response.body().string();


                    return res;
                } else {
                    return null;
                }

            } catch (UnknownHostException e) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {

                return e.getMessage();
            }

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            try {

                // A null response makes this call throw, which lands in the outer catch and shows
                // the retry-later alert.
                if (response.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {

                    showAlert("Erreur", "Prière vérifier votre connexion internet");
                    return;
                }


                try {

                    RetourSvaNew retour = null;

                    retour = new Gson().fromJson(response, RetourSvaNew.class);
                    // A null code is the success shape; any code present is treated as a rejected
                    // order.
                    Integer retourCode = retour.getCode();

                    if (retourCode == null) {

                        // The state is upper-cased before matching, so "completed" and "COMPLETED"
                        // take the same branch.
                        switch (retour.getState().toUpperCase()) {

                            case "COMPLETED":

                                password = username;

                                UserOld userOld = new UserOld();
                                userOld.setUsername(username);
                                userOld.setCompteMobile(isMobileAccount);

                                // Saves the number with its mobile flag so the next submitLogin
                                // for the same number can go straight to the order, skipping the
                                // lookup and code.
                                preferences.put("PREFS_USER_OLD_ID", new Gson().toJson(userOld));

                                AuthenticateTask authenticateTask = new AuthenticateTask();

                                authenticateTask.execute("https://tvapps.example/mac-api/proxy/operator/authenticate", deviceIdentifier, username, password, deviceName);

                                break;

                            default:

                                progressDialog.hide();
                                showAlert("erreur", "Merci de vérifier le compte fourni");
                                break;

                        }


                    } else {

                        progressDialog.hide();
                        showAlert("erreur", "Merci de vérifier le compte fourni");

                    }

                    // Returning here means the enableResend below runs only after one of the inner
                    // catch blocks.
                    return;

                } catch (IllegalStateException illegalStateException) {

                    // An IllegalStateException typically comes from Gson when the body is not the
                    // expected JSON shape; it gets the same handling as the general catch except
                    // that the trace is not printed.
                    progressDialog.hide();
                    showAlert("Erreur", "Des erreurs sont survenues. Veuiller réessayer plus tard !!!");
                    resendTimer.onFinish();

                } catch (Exception ex) {

                    progressDialog.hide();
                    ex.printStackTrace();
                    showAlert("Erreur", "Des erreurs sont survenues. Veuiller réessayer plus tard !!!");
                    resendTimer.onFinish();

                }

                enableResend();

            } catch (Exception e) {

                progressDialog.hide();
                showAlert("Erreur", "Prière réessayer plus tard.");

            }

        }
    }

    /**
     * Checks the entered code against the server with a GET that carries only the bearer header.
     * The background step returns null on failures other than an unknown host.
     */
    private class OtpVerifyTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                String accessToken = null;

                try {
                    AppConfig a2z = new AppConfig();
                    accessToken = a2z.requestAccessToken("https://api.example:8280/token");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                TokenSva tokenSva = null;

                if (accessToken != null) {
                    try {
                        tokenSva = new Gson().fromJson(accessToken, TokenSva.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                if (tokenSva != null) {

                    OkHttpClient client = new OkHttpClient();
                    Request.Builder builder = new Request.Builder();
                    builder.url(params[0]);

                    // The URL from params[0] already holds the number and the code, so no body is
                    // attached to this GET.
                    builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());

                    builder.url(params[0]);

                    String postPayload = "{ \"description\":\"APP_MOBILE\" }";

                    RequestBody requestBody = RequestBody.create(AppConfig.jsonMediaType, postPayload);

                    Request request = builder.get().build();


                    Response response = client.newCall(request).execute();

                    String res = response.body().string();


                    return res;
                } else {
                    return null;
                }

            } catch (UnknownHostException e) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        /**
         * The connectivity message only hides the progress dialog, with no alert. A null response
         * throws on the comparison and reaches the outer catch.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);


            try {


                if (response.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {

                    progressDialog.hide();
                }

                else
                {

                    try
                    {
                        RetourSvaOtp retourSvaOtp = new Gson().fromJson(response, RetourSvaOtp.class);
                        // On "OK" the resend countdown is cancelled and the progress dialog stays
                        // visible while the product order and authentication chain continues.
                        if(retourSvaOtp.getStatus().equalsIgnoreCase("OK"))
                        {
                            resendTimer.cancel();
                            progressDialog.setTitleText("Configuration du compte ...");
                            ProductOrderTask productOrderTask = new ProductOrderTask();
                            productOrderTask.execute("https://api.example:8280/productOrderingManagement/1.1/productOrder");

                        }

                        else
                        {
                            // Shows the server's own message and re-enables resend right away so a
                            // new code can be requested.
                            progressDialog.hide();
                            showAlert("Erreur",retourSvaOtp.getMessage());
                            resendTimer.onFinish();

                            enableResend();

                        }
                    }

                    catch (Exception e)
                    {

                        showAlert("Erreur", "Des erreurs sont survenues. Veuiller réessayer plus tard !!!");

                    }




                }





            } catch (Exception e) {

                progressDialog.hide();
                showAlert("Erreur", "Prière réessayer plus tard.");

            }


        }
    }


    /**
     * Asks the server to generate and send the SMS code. The payload describes the message
     * template with a {code} placeholder, the code length and the digits it may use; the response
     * status decides whether the code-entry step is shown.
     */
    private class SendOtpTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                String accessToken = null;

                try {
                    AppConfig a2z = new AppConfig();
                    accessToken = a2z.requestAccessToken("https://api.example:8280/token");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                TokenSva tokenSva = null;

                if (accessToken != null) {
                    try {
                        tokenSva = new Gson().fromJson(accessToken, TokenSva.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                if (tokenSva != null) {

                    OkHttpClient client = new OkHttpClient();
                    Request.Builder builder = new Request.Builder();
                    builder.url(params[0]);

                    builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());

                    builder.url(params[0]);


                    SMSModel smsModel = new SMSModel();
                    smsModel.setSmsContent("[#] Code de verification OTV: {code} \n pKlNCBesnlU");
                    smsModel.setCodeDuration(1);
                    // Length 6 must match the \b\d{6}\b pattern in extractOtp; with a different
                    // length incoming codes would no longer be found.
                    smsModel.setCodeLength(6);
                    smsModel.setRandomSequence("1234567890");
                    smsModel.setSmsSender("OTPSender");


                    RequestBody requestBody = RequestBody.create(AppConfig.jsonMediaType, new Gson().toJson(smsModel));

                    AppConfig a2z2 = new AppConfig();

                    builder.addHeader(getResources().getString(R.string.booster_app_id), a2z2.decodeSvaAppId());
                    builder.addHeader(getResources().getString(R.string.booster_app_password), a2z2.decodeSvaAppPassword());
                    builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), a2z2.decodeSvaApplianceId());
                    builder.addHeader(getResources().getString(R.string.booster_app_timestamp), a2z2.decodeSvaTimeStamp());

                    builder.addHeader("Content-Type", "application/json");

                    Request request1 = builder.post(requestBody).build();


                    Response response = client.newCall(request1).execute();

                    String res = response.body().string();


                    return res;
                } else {
                    return null;
                }

            } catch (UnknownHostException e) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        /**
         * The progress dialog is hidden before parsing, so every outcome below leaves it closed.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            progressDialog.hide();

            try {


                if (!response.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info)))
                {

                    try
                    {
                        RetourSvaOtp retourSvaOtp = new Gson().fromJson(response, RetourSvaOtp.class);
                        if(retourSvaOtp.getStatus().equalsIgnoreCase("OK"))
                        {
                            // Masks the number for the prompt using characters 0–3 and 6–7. For
                            // "0701234567" this gives "0701..45". Numbers shorter than 8
                            // characters make substring throw, which ends in the generic error
                            // alert.
                            String numberHide = username;

                            numberHide = numberHide.substring(0,4);

                            String numberHide2 = username;
                            numberHide2 = numberHide2.substring(6,8);


                            otpPromptText.setText("Entrez le code de confirmation envoyé au "+numberHide+".."+numberHide2);


                            showOtpView();
                        }

                        else
                        {
                            // Status other than OK: the lockout view is not shown, so the user
                            // stays on the number-entry step.
                            AppConfig.showAlertDialog("Echec", "Merci de réessayer plutard", getApplicationContext());

                        }
                    }

                    catch (Exception e)
                    {


                        progressDialog.hide();
                        showAlert("Erreur", "Des erreurs sont survenues. Veuiller réessayer plus tard !!!");

                    }




                }





            } catch (Exception e) {


                showAlert("Erreur", "Prière réessayer plus tard.");

            }


        }
    }

    /**
     * Authenticates the number and password against the TV platform with a GET whose query carries
     * the app id, a fixed app version, the device identifier, credentials and device name. Its
     * callback maps server error types to retries, a device list or alerts, and on success starts
     * the profile chain.
     */
    private class AuthenticateTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {


                // A dedicated client with 30-second connect and read timeouts; a timeout makes the
                // background step return null, which the callback reports as a connectivity
                // problem.
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();

                String url = params[0];

                HttpUrl.Builder httpBuilder = HttpUrl.parse(url).newBuilder();

                httpBuilder.addQueryParameter("appId", AppConfig.getPlatformAppId());
                httpBuilder.addQueryParameter("appVersion", "1.1.0");
                httpBuilder.addQueryParameter("deviceIdentifier", params[1]);
                httpBuilder.addQueryParameter("username", params[2]);
                httpBuilder.addQueryParameter("password", params[3]);
                // The null check reads the field, while the value sent is params[4]; every call in
                // this class passes the field itself, so the two agree.
                if (deviceName != null)
                    httpBuilder.addQueryParameter("deviceName", params[4]);

                Request request = new Request.Builder()
                        .url(httpBuilder.build())
                        .build();


                Response response = client.newCall(request).execute();


                return response.body().string();


            } catch (UnknownHostException e) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        /**
         * Any body containing "errorType" is matched against the app's local error list by
         * meta.errorType. Matched codes pick an action, unmatched ones give a generic alert, and a
         * body without "errorType" is taken as a successful login.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // The exception path returns null, so timeouts and other failures show the same
            // connectivity alert as an unknown host.
            if (response == null || response.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                //show alert dialog to check internet connection
                progressDialog.hide();

                showAlert("Ooops!", getString(R.string.check_internet_message_info));

                return;


            } else {


                ServerErrorCode serverErrorCode = new ServerErrorCode();
                boolean correctErrorCode = false;

                if (response.contains("errorType")) {
                    ResponseServerErrorCode responseServerErrorCode = new Gson().fromJson(response, ResponseServerErrorCode.class);
                    ServerErrorCode[] serverErrorCodes = new Gson().fromJson(AppConfig.loadErrorMessages(getBaseContext()), ServerErrorCode[].class);
                    List<ServerErrorCode> serverErrorCodeList = new ArrayList<>();

                    for (int k = 0; k < serverErrorCodes.length; k++) {
                        serverErrorCodeList.add(serverErrorCodes[k]);
                    }

                    for (ServerErrorCode errorListItem : serverErrorCodeList) {
                        if (errorListItem.getCode().equalsIgnoreCase(responseServerErrorCode.getMeta().getErrorType())) {
                            serverErrorCode.setCode(errorListItem.getCode());
                            serverErrorCode.setMessage(errorListItem.getMessage());
                            correctErrorCode = true;
                            break;
                        }
                    }
                }


                // The max_device_registration and device_name_exist branches fall through to the
                // resend reset below, or return before it.
                if (correctErrorCode) {

                    if (serverErrorCode.getCode().equalsIgnoreCase("auth_invalid_credentials")) {

                        progressDialog.hide();

                        showAlert("Authentification", "Login / Mot de passe incorrect !!!");


                        return;
                    } else if (serverErrorCode.getCode().equalsIgnoreCase("device_name_exist")) {
                        // Appends five random characters to the model so the retried name differs,
                        // for example "ModelX" becomes "ModelXq3T9z"; the new name is kept in the
                        // field for later requests.
                        deviceName = Build.MODEL + AppConfig.randomAlphanumeric(5);

                        AuthenticateTask authenticateTask = new AuthenticateTask();
                        authenticateTask.execute("https://tvapps.example/mac-api/proxy/operator/authenticate", deviceIdentifier, username, password, deviceName);

                        return;
                    } else if (serverErrorCode.getCode().equalsIgnoreCase("max_device_registration") && isMobileAccount == true) {


                        // Re-running the product order and then authentication again gives the
                        // mobile account another registration attempt, capped by retryCount.
                        if (retryCount < 3) {
                            retryCount++;

                            progressDialog.setTitleText("Configuration du compte ...");
                            ProductOrderTask productOrderTask = new ProductOrderTask();
                            productOrderTask.execute("https://api.example:8280/productOrderingManagement/1.1/productOrder");


                        } else {
                            progressDialog.hide();
                            showAlert("Erreur", "Des erreurs sont survenues. Veuiller réessayer plus tard !!!");
                        }


                    } else if (serverErrorCode.getCode().equalsIgnoreCase("max_device_registration") && isMobileAccount == false) {
                        // Non-mobile accounts instead get the list of registered devices; the
                        // progress dialog is hidden by DeviceListTask when the list returns.
                        DeviceListTask deviceListTask = new DeviceListTask();
                        deviceListTask.execute("https://sva.example:443/apis-data-otv/terminals/" + username + "/getList");
                    }


                    // Runs after each of the three branches that do not return, so the resend
                    // button is usable again.
                    resendTimer.onFinish();

                    enableResend();


                } else if (response.contains("errorType")) {

                    progressDialog.hide();
                    showAlert("Authentification", "Des erreurs sont survenues. Veuiller réessayer plus tard !!!");

                } else {

                    // The raw login JSON is stored as-is; the parsed UserLogin supplies the
                    // session id used by the next two requests.
                    preferences.put("PREFS_USER_ACCOUNT", response);


                    progressDialog.setTitleText("Récupération des informations de votre profil");

                    try {
                        userLogin = new Gson().fromJson(response, UserLogin.class);
                    } catch (Exception e) {
                        progressDialog.hide();
                        showNetworkError();
                        return;
                    }


                    UserCurrentTask userCurrentTask = new UserCurrentTask();
                    userCurrentTask.execute("https://tvapps.example/mac-api/proxy/userprofile/current", userLogin.getSessionId());


                }


            }
        }
    }


    /**
     * Fetches the current user profile with the session id in a header whose name comes from
     * string resources. Unknown host and socket timeout both map to the connectivity message, and
     * other failures return null.
     */
    private class UserCurrentTask extends AsyncTask<String, Void, String> {


        /**
         * Each task instance builds its own client; the task runs once, so the client is used for
         * a single request.
         */
        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... params) {

            try {

                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);

                builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);

                Request request = builder.build();
                Response response = client.newCall(request).execute();

                String result = response.body().string();
                return result;
            } catch (UnknownHostException e) {

                return getResources().getString(R.string.check_internet_message_info);

            } catch (SocketTimeoutException e) {

                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


            // Both the null and the connectivity cases end the screen through showNetworkError.
            if (s == null || s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {


                showNetworkError();
                return;


            } else {

                preferences.put("PREFS_USER_CURRENT", s);


                // Uses userLogin from AuthenticateTask, so this step must run only after a
                // successful login parse.
                SubscriptionTask subscriptionTask = new SubscriptionTask();
                subscriptionTask.execute("https://tvapps.example/mac-api/proxy/subscription?state=active", userLogin.getSessionId());

            }


        }
    }

    /**
     * Fetches the active subscriptions with the same session header, then decides how the flow
     * ends: direct welcome, generic welcome, or the usage and account lookups.
     */
    private class SubscriptionTask extends AsyncTask<String, Void, String> {


        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... params) {

            try {

                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);

                builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);

                Request request = builder.build();
                Response response = client.newCall(request).execute();

                String result = response.body().string();
                return result;
            } catch (UnknownHostException e) {

                return getResources().getString(R.string.check_internet_message_info);

            } catch (SocketTimeoutException e) {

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


                // A null response throws on this call and ends in the retry-later alert rather
                // than the network dialog.
                if (s.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {


                    showNetworkError();
                    return;


                } else {

                    preferences.put("PREFS_USER_CURRENT_SUBSCRIPTION", s);


                    // The stored profile JSON is parsed into both models; this replaces the
                    // userLogin field that AuthenticateTask set.
                    String userCurrentJson = preferences.get("PREFS_USER_CURRENT");
                    userLogin = new Gson().fromJson(userCurrentJson, com.orange.ic.orangetv.datamodel.userlogin.UserLogin.class);

                    UserCurrent user = new Gson().fromJson(userCurrentJson, com.orange.ic.orangetv.datamodel.usercurrent.UserCurrent.class);
                    String userId = "";


                    try {
                        userId = user.getUserId();

                    } catch (Exception e) {

                    }

                    // Direct-login runs end here with a fixed welcome text and no further lookups.
                    if(AppConfig.directLogin == true)
                    {
                        progressDialog.hide();

                        welcomeText.setText("Bravo !");
                        showSuccessView();

                        return;

                    }

                    // Numbers starting with "000000" end with a generic welcome. Numbers starting
                    // with "0000" but not "000000", such as "00001234", continue to the lookups
                    // below.
                    if (username.startsWith("000000")) {

                        progressDialog.hide();

                        welcomeText.setText(", bienvenue sur la TV Exemple ");

                        showSuccessView();

                        return;
                    }


                    // Both tasks are started with execute(); on the default serial executor the
                    // usage task runs first and the account task after it. Only the account task
                    // hides the progress dialog and shows the success view.
                    UsageConsumptionTask usageConsumptionTask = new UsageConsumptionTask();
                    usageConsumptionTask.execute("https://api.example:8280/usageManagement/1.1/usageConsumptionReport?publicKey=" + username);


                    AccountInfoTask accountInfoTask = new AccountInfoTask();
                    accountInfoTask.execute("https://api.example:8280/productInventoryManagement/1.1/product?publicKey=" + username);

                }


            } catch (Exception ex) {
                progressDialog.hide();
                showAlert("Erreur", "Prière réessayer plus tard.");
            }


        }
    }


    /**
     * Lists the number's registered devices using only the app headers, without an access token.
     * The callback shows the device dialog when the status is OK and the list is non-empty; in
     * every other case nothing more is shown.
     */
    private class DeviceListTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                OkHttpClient client = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);

                AppConfig a2z = new AppConfig();

                builder.addHeader(getResources().getString(R.string.booster_app_id), a2z.decodeSvaAppId());
                builder.addHeader(getResources().getString(R.string.booster_app_password), a2z.decodeSvaAppPassword());
                builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), a2z.decodeSvaApplianceId());
                builder.addHeader(getResources().getString(R.string.booster_app_timestamp), a2z.decodeSvaTimeStamp());

                builder.addHeader("Content-Type", "application/json");

                Request request1 = builder.get().build();

                Response response = client.newCall(request1).execute();

                String res = response.body().string();


                return res;
            } catch (UnknownHostException e) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            progressDialog.hide();

            try {

                // A null response throws here and is only logged, so the user sees no message.
                if (!response.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {

                    try {
                        RetourListDevice retourListDevice = new Gson().fromJson(response, RetourListDevice.class);
                        Retour[] liste = retourListDevice.getResultat().getHouseholdTerminalListResponse().getRetour();

                        // Requires both an OK context status and at least one device before the
                        // dialog is shown.
                        if (retourListDevice.getContextStatus().equalsIgnoreCase("OK") && liste.length > 0) {

                            devices.clear();

                            for (Retour d : liste) {
                                devices.add(d);
                            }

                            showDevicesDialog(devices);

                        }
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }


                }


            } catch (Exception e) {

                e.printStackTrace();

            }


        }


    }


    /**
     * Reads the number's product inventory again to get profile details. The first product in the
     * CAT_OPTIONS_TV category is turned into a UserBasicInfo that is stored under
     * PREFS_USER_BASIC_INFO, then the success view shows a welcome that uses the client's first
     * name.
     */
    private class AccountInfoTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                String accessToken = null;

                try {
                    AppConfig a2z = new AppConfig();
                    accessToken = a2z.requestAccessToken("https://api.example:8280/token");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                TokenSva tokenSva = null;

                if (accessToken != null) {
                    try {
                        tokenSva = new Gson().fromJson(accessToken, TokenSva.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (tokenSva != null) {


                    OkHttpClient client = new OkHttpClient();
                    Request.Builder builder = new Request.Builder();
                    builder.url(params[0]);

                    builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());

                    AppConfig a2z2 = new AppConfig();

                    builder.addHeader(getResources().getString(R.string.booster_app_id), a2z2.decodeSvaAppId());
                    builder.addHeader(getResources().getString(R.string.booster_app_password), a2z2.decodeSvaAppPassword());
                    builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), a2z2.decodeSvaApplianceId());
                    builder.addHeader(getResources().getString(R.string.booster_app_timestamp), a2z2.decodeSvaTimeStamp());

                    builder.addHeader("Content-Type", "application/json");

                    Request request = builder.get().build();

                    Response response = client.newCall(request).execute();

                    String res = response.body().string();

                    return res;
                } else {
                    return null;
                }


            } catch (UnknownHostException e) {

                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception e) {
                return e.getMessage();
            }

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // The dialog is closed first, so every outcome below ends with it hidden.
            progressDialog.hide();

            try {

                UserBasicInfo userBasicInfo = null;


                    // As in OfferCheckTask, a null response gives a null array and the not-found
                    // alert, and a non-JSON body is handled by the outer catch.
                    RetourSvaCheckUserAccount[] retourSvaCheckUserAccounts = new Gson().fromJson(response, RetourSvaCheckUserAccount[].class);

                    if (retourSvaCheckUserAccounts != null && retourSvaCheckUserAccounts.length > 0) {

                        String clientName = "";

                        for (int i = 0; i < retourSvaCheckUserAccounts.length; i++) {

                            // If no product has this category, clientName stays "" and the welcome
                            // text starts with the comma.
                            if (retourSvaCheckUserAccounts[i].getProductOffering().getCategory().equalsIgnoreCase("CAT_OPTIONS_TV")) {
                                userBasicInfo = new UserBasicInfo();
                                List<ProductCharacteristic> characteristics = new ArrayList<>();


                                for (ProductCharacteristic characteristic : retourSvaCheckUserAccounts[i].getProductCharacteristic()) {
                                    characteristics.add(characteristic);
                                }


                                // Each field is looked up in its own try so one failing
                                // characteristic does not prevent the others from being set.
                                try {
                                    userBasicInfo.setExternalId(findCharacteristic("externalId", characteristics));
                                } catch (Exception e) {

                                }

                                try {
                                    userBasicInfo.setFirstName(findCharacteristic("firstName", characteristics));
                                } catch (Exception e) {

                                }

                                try {
                                    userBasicInfo.setLastName(findCharacteristic("lastName", characteristics));
                                } catch (Exception e) {

                                }
                                try {
                                    userBasicInfo.setPhoneNumber(findCharacteristic("phoneNumber", characteristics));
                                } catch (Exception e) {

                                }
                                try {
                                    userBasicInfo.setUsername(findCharacteristic("username", characteristics));
                                } catch (Exception e) {

                                }
                                try {
                                    userBasicInfo.setMemberExternalId(findCharacteristic("memberExternalId", characteristics));

                                } catch (Exception e) {

                                }


                                preferences.put("PREFS_USER_BASIC_INFO", new Gson().toJson(userBasicInfo));


                                // Takes the first word of the first name and capitalises only its
                                // first letter: "JEAN PAUL" gives "jean", then "Jean".
                                try {
                                    String clientFirstName = userBasicInfo.getFirstName().split(" ")[0];
                                    clientFirstName = clientFirstName.toLowerCase();
                                    clientName = clientFirstName.substring(0, 1).toUpperCase() + clientFirstName.substring(1);
                                } catch (Exception e) {
                                    // The fallback works on the whole first name. An empty first
                                    // name (no matching characteristic) fails here too, so the
                                    // exception reaches the outer catch and the success view is
                                    // not shown.
                                    String clientFirstName = userBasicInfo.getFirstName().toLowerCase();
                                    clientName = clientFirstName.substring(0, 1).toUpperCase() + clientFirstName.substring(1);
                                }

                                break;
                            }

                        }

                        // The welcome text is set before the view switch so the success layout
                        // appears already filled.
                        welcomeText.setText(clientName + ", bienvenue sur la TV Exemple ");
                        showSuccessView();
                    }

                    else
                    {
                        progressDialog.hide();

                        showAlert("Erreur", "Numéro non trouvé, prière vérifier à nouveau !!!");
                    }



            } catch (Exception e) {


                showAlert("Erreur", "Prière réessayer plus tard.");

            }


        }
    }

    /**
     * Fetches the usage consumption report for the number and stores its buckets under
     * PREFS_USER_CONSUMPTION. It runs in the background of the final step, and any failure is
     * ignored without a message.
     */
    private class UsageConsumptionTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                String accessToken = null;

                try {
                    AppConfig a2z = new AppConfig();
                    accessToken = a2z.requestAccessToken("https://api.example:8280/token");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                TokenSva tokenSva = null;

                if (accessToken != null) {
                    try {
                        tokenSva = new Gson().fromJson(accessToken, TokenSva.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (tokenSva != null) {


                    OkHttpClient client = new OkHttpClient();
                    Request.Builder builder = new Request.Builder();
                    builder.url(params[0]);

                    builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());

                    AppConfig a2z2 = new AppConfig();

                    builder.addHeader(getResources().getString(R.string.booster_app_id), a2z2.decodeSvaAppId());
                    builder.addHeader(getResources().getString(R.string.booster_app_password), a2z2.decodeSvaAppPassword());
                    builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), a2z2.decodeSvaApplianceId());
                    builder.addHeader(getResources().getString(R.string.booster_app_timestamp), a2z2.decodeSvaTimeStamp());

                    builder.addHeader("Content-Type", "application/json");

                    Request request = builder.get().build();

                    Response response = client.newCall(request).execute();

                    String res = response.body().string();

                    return res;
                } else {
                    return null;
                }


            } catch (UnknownHostException e) {

                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception e) {
                return e.getMessage();
            }

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);


            try {

                // A null response throws here, and the empty catch below ignores it.
                if (!response.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {

                    // Only the first report in the returned array is used; an empty array throws
                    // ArrayIndexOutOfBoundsException, which is ignored and leaves the preference
                    // unchanged.
                    RetourBaseUsageConsumption consumption = new Gson().fromJson(response, RetourBaseUsageConsumption[].class)[0];

                    // buckets of the OTV offers
                    List<Object> bouquets = new ArrayList<>();
                    // A bucket counts as OFF_OTV when its product id contains that text anywhere,
                    // for example "OFF_OTV_PLUS".
                    for (int k = 0; k < consumption.getBucket().length; k++) {
                        String bouquetLabelVerbose = consumption.getBucket()[k].getProduct().getId();

                        boolean isOTV = bouquetLabelVerbose.contains("OFF_OTV") ? true : false;

                        if (isOTV) {

                            bouquets.add(consumption.getBucket()[k]);
                        }

                    }


                    // Every bucket from the report is stored, not just the OFF_OTV ones collected
                    // above.
                    preferences.put("PREFS_USER_CONSUMPTION", new Gson().toJson(consumption.getBucket()));


                }

            } catch (Exception e) {

            }


        }
    }


}
