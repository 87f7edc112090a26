/*
 * Shows a list of TV channels as cards, each with a logo, a current-programme image, a title, a
 * progress bar and the time remaining, and turns a tap on a card into playback, a subscription
 * prompt or a login dialog. Login, account creation and password change each open a dialog that
 * writes the entered values into adapter fields and then starts an AsyncTask. The task makes the
 * HTTP call in the background and reports the result on the UI thread through SweetAlert dialogs.
 * Login state and subscriptions are read from an EncryptedPreferences store, and a successful
 * login writes the raw response back to that store and asks the hosting MainActivity to reload the
 * session.
 */
package com.orange.ic.orangetv.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.orange.ic.orangetv.AppConfig;
import com.orange.ic.orangetv.MainActivity;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.VoPlayerActivity;
import com.orange.ic.orangetv.datamodel.ResponseServerErrorCode;
import com.orange.ic.orangetv.datamodel.ServerErrorCode;
import com.orange.ic.orangetv.datamodel.channel.Channel;
import com.orange.ic.orangetv.datamodel.sva.RetourSva;
import com.orange.ic.orangetv.datamodel.usercurrent.SubscriptionPackage;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;
import com.telvanex.exceptions.VOException;
import com.telvanex.voplayer.VOPlayer;

import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * RecyclerView adapter that also owns the login and account flows, so its context is cast to
 * MainActivity on the success and pass-purchase paths and must be that activity there.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

    /**
     * Stored by reference from the constructor, so changes the caller makes to this list show up
     * here.
     */
    private List<Channel> channels;
    Context  context;

    private String phoneNumber;
    private String password;
    private String deviceId;
    /**
     * Code of the last login error that was matched to a local message; the login dialog's OK
     * handler reads it to decide which inputs to take, and each request resets it to null.
     */
    private String errorCode;

    /**
     * Stays null unless the device_registration flow has collected a name; only a non-null value
     * is sent to the authenticate call.
     */
    private String deviceName = null;

    private UserLogin userLogin = null;
    private EncryptedPreferences preferences;

    /**
     * Recomputed by loadUserAccount from the stored account; true only when the stored credentials
     * carry an encrypted password.
     */
    private Boolean loggedIn = false;
    private Boolean hasSubscription = false;
    private List<SubscriptionPackage> subscriptions = new ArrayList<>();

    /**
     * One progress dialog shared by all three network tasks: it is shown before execute and hidden
     * or dismissed in onPostExecute.
     */
    private SweetAlertDialog progressDialog;



    public ChannelAdapter(List<Channel> channels, Context mcontext) {
        this.channels = channels;
        this.context = mcontext;


        progressDialog = new SweetAlertDialog(mcontext, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("");
        progressDialog.setCancelable(false);

        AppConfig appConfig= new AppConfig();
        // The store is named "PREFS" and uses a key supplied by AppConfig; the same store holds
        // both the user account and the current subscriptions.
        preferences = new EncryptedPreferences(mcontext,"PREFS",appConfig.decodeAwesomeKey(), true);

        // Both loaders only read preferences, so the adapter's state reflects whatever is stored
        // when it is built.
        loadSubscriptions();
        loadUserAccount();


    }

    /**
     * If nothing is stored, Gson returns null for the null JSON, the getCredentials call throws,
     * and the catch leaves loggedIn false; a parsed account without a password also leaves it
     * false, because the flag is never reset inside the try.
     */
    private void loadUserAccount(){

        String user_account = preferences.get("PREFS_USER_ACCOUNT");
        userLogin = new Gson().fromJson(user_account, UserLogin.class);

        try{
            if(userLogin.getCredentials().getEncrypted_password()!=null){
                loggedIn = true;
            }
        }catch(Exception e){
            loggedIn =false;
        }
    }

    /**
     * Reloads the account on every tap, so a login completed after the card was bound counts at
     * once; a guest goes to the login dialog instead of playback.
     */
    private void playChannel(int position){
        loadUserAccount();
        if(loggedIn){

            Boolean isSubscribed = false;
            try{
                // Looks for any stored subscription id equal, ignoring case, to one of the
                // channel's ids; the break only leaves the inner loop, and once the flag is true
                // it stays true.
                for(int i=0; i<subscriptions.size(); i++){
                    for(int j=0; j<channels.get(position).getSubscriptionIds().length; j++)
                        if(subscriptions.get(i).getId().equalsIgnoreCase(channels.get(position).getSubscriptionIds()[j])){
                            isSubscribed = true;
                            break;
                        }
                }

                // A channel with no subscription ids is open to everyone, and an empty stored
                // subscription list also lets playback through. For example, a channel with ids
                // ["A"] and no stored subscriptions plays. An exception such as a null id array
                // leaves the flag as it was.
                if(channels.get(position).getSubscriptionIds().length==0 || subscriptions.size()==0){
                    isSubscribed=true;
                }

            }catch(Exception e){
            }

            if(isSubscribed){
                Intent intent = new Intent(context, VoPlayerActivity.class);
                // The whole channel list goes to the player through a static field rather than the
                // intent, while the selected channel goes as a JSON extra with an empty URL and
                // the live flag set.
                VoPlayerActivity.channelsJson = new Gson().toJson(channels);

                intent.putExtra("urlVideo", "");
                intent.putExtra("selectedChannel", new Gson().toJson(channels.get(position), Channel.class));
                intent.putExtra("isLive", true);

                context.startActivity(intent);
            }else{
                showSingleButtonDialog("Pass TV","Veuillez souscrire à un pass TV pour accéder à votre bouquet de chaines TV");
            }


        }else{
            String channelJson = new Gson().toJson(channels.get(position), Channel.class);
            // A null error opens the plain login form, with the message line and the device-name
            // field hidden.
            showLoginErrorDialog(null);
        }
    }

    /**
     * Builds the login dialog. The server error, if there is one, decides which inputs are
     * visible: device_registration shows only the device-name field, while
     * auth_invalid_credentials and max_device_registration hide it. The error code is copied into
     * the errorCode field because the OK handler reads the field, not the parameter.
     */
    private void showLoginErrorDialog(final ServerErrorCode serverError){

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prompt_connexion);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        // The dialog is not cancelable by touch, so the back key is handled here to dismiss it;
        // returning false leaves the key event unconsumed.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog1.dismiss();
            }
            return false;
        });
        final EditText login_ = (EditText) dialog.findViewById(R.id.editTextDialogUserLogin);
        final EditText password_ = (EditText) dialog.findViewById(R.id.editTextDialogUserPasse);
        final TextView loginInfoMessage = (TextView) dialog.findViewById(R.id.editTextDialogUserLoginInfoMessage);
        final TextView deviceNameTextView = (TextView) dialog.findViewById(R.id.editTextDialogUserDeviceName);

        if(serverError != null){
            errorCode = serverError.getCode();
            loginInfoMessage.setText(serverError.getMessage());

            switch(serverError.getCode()){
                case "device_registration":
                    login_.setVisibility(View.GONE);
                    password_.setVisibility(View.GONE);
                    break;

                case "auth_invalid_credentials":
                case "max_device_registration":
                    deviceNameTextView.setVisibility(View.GONE);
                    break;
            }
        }else{
            loginInfoMessage.setVisibility(View.GONE);
            deviceNameTextView.setVisibility(View.GONE);
        }

        Button yesBtn = (Button) dialog.findViewById(R.id.prompt_connexion_button_dialog_yes);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{

                    // In the device_registration case only deviceName is read, so phoneNumber and
                    // password keep the values from the previous attempt and are sent again. An
                    // error code not listed here updates none of the fields.
                    if(errorCode != null){
                        switch (errorCode){
                            case "auth_invalid_credentials":
                            case "max_device_registration":
                                phoneNumber = login_.getText().toString().trim();
                                password = password_.getText().toString().trim();
                                break;

                            case "device_registration":
                                deviceName = deviceNameTextView.getText().toString().trim();
                                break;
                        }
                    }else{
                        phoneNumber = login_.getText().toString().trim();
                        password = password_.getText().toString().trim();
                    }

                    // A phoneNumber that was never set is null and throws here; the
                    // NullPointerException catch below turns that into an alert. Every branch
                    // dismisses the dialog before showing an alert or starting authentication.
                    if( phoneNumber.length() == 0 ){
                        dialog.dismiss();
                        showAlert("Numéro de téléphone","merci de rentrer un numéro de téléphone valide");
                    } else {
                        if(password.length() == 0){
                            dialog.dismiss();
                            showAlert("Mot de passe","Vous n'avez pas saisi le mot de passe");
                        }else{
                            dialog.dismiss();
                            authenticate();
                        }
                    }

                }catch (NullPointerException e){
                    e.printStackTrace();
                    showAlert("erreur","Vous n'avez pas renseigné le numéro de téléhpone!");
                }
            }
        });

        // Both links close the login dialog and open a separate flow that asks only for a phone
        // number.
        TextView resetPassButton = (TextView) dialog.findViewById(R.id.prompt_connexion_password_forgotten);
        resetPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                showPasswordResetDialog();
            }
        });

        TextView resetCreateAccountButton = (TextView) dialog.findViewById(R.id.prompt_connexion_create_account);
        resetCreateAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                showAccountCreationDialog();
            }
        });

        dialog.show();
    }

    private void showAlert(String title, String message){
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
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

    /**
     * errorCode is cleared so that the next dialog depends only on the new server answer. If
     * reading the identifier throws, deviceId keeps its previous value, which is null on a first
     * attempt.
     */
    private void authenticate(){
        errorCode = null;
        progressDialog.setTitleText("Traitement en cours...");
        progressDialog.show();

        try {
            deviceId = VOPlayer.getUniqueIdentifier(context, VOPlayer.EUniqueIdentifierType.LEGACY_CSP_ID);
        } catch (VOException e) {
            e.printStackTrace();
        }
        // The array order is the contract with doInBackground: index 0 is the URL, then the device
        // id, username, password and device name.
        new AuthenticateTask().execute(new String[]{"https://tvapps.example/mac-api/proxy/operator/authenticate", deviceId, phoneNumber, password, deviceName});
    }

    private void showOkAlert(String title, String message){
        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(title)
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



    /**
     * Sends the credentials as query parameters of a GET request. It returns the response body,
     * the offline string resource when the host cannot be resolved, or null on any other failure,
     * and onPostExecute tells these three cases apart.
     */
    private class AuthenticateTask extends AsyncTask<String,Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
            HttpUrl.Builder urlBuilder = HttpUrl.parse(strings[0]).newBuilder();
            urlBuilder.addQueryParameter("appId", AppConfig.getPlatformAppId());
            urlBuilder.addQueryParameter("appVersion", "1.1.0");
            urlBuilder.addQueryParameter("deviceIdentifier", strings[1]);
            urlBuilder.addQueryParameter("username", strings[2]);
            urlBuilder.addQueryParameter("password", strings[3]);

            // The device name is appended only when the device_registration flow has set the
            // field.
            if(deviceName != null)
                urlBuilder.addQueryParameter("deviceName", strings[4]);

            Request request = new Request.Builder()
                    .url(urlBuilder.build())
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // The body is returned whatever the HTTP status, so errors are detected from its
                // content rather than from the status code.
                return response.body().string();
            } catch (UnknownHostException e) {
                return context.getResources().getString(R.string.check_internet_message_info);
            }  catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String authenticateResponse) {
            super.onPostExecute(authenticateResponse);
            progressDialog.hide();

            // A null result means the request failed for a reason other than name resolution, so
            // only a generic retry message is shown.
            if(authenticateResponse == null){
                showAlert("Erreur", "Prière réessayer plus tard.");
                return;
            }

            // The offline case is recognised by comparing against the same resource string that
            // doInBackground returned.
            if(authenticateResponse.equalsIgnoreCase(context.getResources().getString(R.string.check_internet_message_info))){
                showAlert("Ooops!",context.getString(R.string.check_internet_message_info));
            }else{

                // This local variable shadows the errorCode field; showLoginErrorDialog later
                // copies its code into the field.
                ServerErrorCode errorCode = new ServerErrorCode();

                boolean foundError = false;
                // An error body is matched, ignoring case, against the local message list from
                // AppConfig, and the first match wins. For example, an errorType of
                // max_device_registration reopens the login dialog with that list's message and no
                // device-name field. An error type with no local entry falls through to the
                // generic alert.
                if(authenticateResponse.contains("errorType")){
                    ResponseServerErrorCode error = new Gson().fromJson(authenticateResponse, ResponseServerErrorCode.class);
                    ServerErrorCode[] serverErrors = new Gson().fromJson(AppConfig.loadErrorMessages(context), ServerErrorCode[].class);
                    List<ServerErrorCode> errors = new ArrayList<>();

                    for(int i=0; i<serverErrors.length; i++){
                        errors.add(serverErrors[i]);
                    }

                    for(ServerErrorCode serverErrorCode : errors){
                        if(serverErrorCode.getCode().equalsIgnoreCase(error.getMeta().getErrorType())){
                            errorCode.setCode(serverErrorCode.getCode());
                            errorCode.setMessage(serverErrorCode.getMessage());
                            foundError = true;
                            break;
                        }
                    }
                }

                if(foundError){
                    showLoginErrorDialog(errorCode);
                }else if(!authenticateResponse.contains("errorType") && isValidAccount(authenticateResponse)){ //authentification success
                    preferences.put("PREFS_USER_ACCOUNT", authenticateResponse);
                    ((MainActivity)context).loadUserSession();
                }else{
                    showAlert("Erreur", "Prière réessayer plus tard.");
                }
            }
        }
    }

    /**
     * Uses the same test as loadUserAccount, so an account that is accepted here also counts as
     * logged in after it is reloaded. A body that is not valid JSON makes Gson throw, which yields
     * false.
     */
    private boolean isValidAccount(String response){
        try{
            UserLogin login = new Gson().fromJson(response, UserLogin.class);
            return login != null && login.getCredentials() != null && login.getCredentials().getEncrypted_password() != null;
        }catch(Exception e){
            return false;
        }
    }

    /**
     * Password-reset prompt: it only collects a phone number into the shared phoneNumber field and
     * then calls changePassword.
     */
    private void showPasswordResetDialog(){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prompt_reinitialisation_password);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog1.dismiss();
            }
            return false;
        });
        // The back-key handler and the OK validation follow the same pattern as the login dialog.
        final EditText phone_number = (EditText) dialog.findViewById(R.id.editTextDialogUserReiniPassword);

        Button yesBtn = (Button) dialog.findViewById(R.id.prompt_reini_password_button_dialog_yes);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{

                    phoneNumber = phone_number.getText().toString().trim();

                    if( phoneNumber.length() == 0 ){
                        dialog.dismiss();
                        showAlert("Numéro de téléphone","merci de rentrer un numéro de téléphone valide");
                    } else {
                        dialog.dismiss();
                        changePassword();
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                    showAlert("erreur","Vous n'avez pas renseigné le numéro de téléhpone!");
                }
            }
        });

        dialog.show();

    }

    /**
     * Account-creation prompt: it collects the phone number the same way and then calls
     * registerAccount.
     */
    private void showAccountCreationDialog(){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prompt_creation_compte);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog1.dismiss();
            }
            return false;
        });
        final EditText phone_number = (EditText) dialog.findViewById(R.id.editTextDialogUserCreation);

        Button yesBtn = (Button) dialog.findViewById(R.id.prompt_creation_button_dialog_yes);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{

                    phoneNumber = phone_number.getText().toString().trim();

                    if( phoneNumber.length() == 0 ){
                        dialog.dismiss();
                        showAlert("Numéro de téléphone","merci de rentrer un numéro de téléphone valide");
                    } else {
                        dialog.dismiss();
                        registerAccount();
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                    showAlert("erreur","Vous n'avez pas renseigné le numéro de téléhpone!");
                }
            }
        });

        dialog.show();

    }


    /**
     * The phone number is URI-encoded into the request path, so characters such as spaces or '+'
     * cannot break the URL.
     */
    private void registerAccount(){
        errorCode = null;
        progressDialog.setTitleText("Traitement en cours...");
        progressDialog.show();
        new ChannelAdapter.RegisterTask().execute(new String[]{"https://sva.example:443/apis-data-tv/accountmanagement/" + Uri.encode(phoneNumber) + "/register"});
    }

    private void changePassword(){
        errorCode = null;
        progressDialog.setTitleText("Traitement en cours...");
        progressDialog.show();
        // The second element is used by doInBackground as the value of the body's password field.
        new ChannelAdapter.ChangePasswordTask().execute(new String[]{"https://sva.example:443/apis-data-tv/accountmanagement/" + Uri.encode(phoneNumber) + "/changePassword", phoneNumber});
    }

    /**
     * POSTs a fixed JSON description to the register endpoint with four headers; the header names
     * come from string resources and the values from AppConfig.
     */
    private class RegisterTask extends AsyncTask<String,Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
            Request.Builder request = new Request.Builder();
            request.url(strings[0]);
            RequestBody body = RequestBody.create(AppConfig.jsonMediaType, "{ \"description\":\"APP_MOBILE\" }");

            AppConfig appConfig = new AppConfig();

            request.addHeader(context.getResources().getString(R.string.booster_app_id), appConfig.decodeSvaAppId());
            request.addHeader(context.getResources().getString(R.string.booster_app_password), appConfig.decodeSvaAppPassword());
            request.addHeader(context.getResources().getString(R.string.booster_app_appliance_id), appConfig.decodeSvaApplianceId());
            request.addHeader(context.getResources().getString(R.string.booster_app_timestamp), appConfig.decodeSvaTimeStamp());

            request.addHeader("Content-Type", "application/json");
            Request req =request.post(body).build();
            try {
                Response response = client.newCall(req).execute();
                // Like the authenticate task, this returns the body, the offline resource string,
                // or null.
                return response.body().string();
            } catch (UnknownHostException e) {
                return context.getResources().getString(R.string.check_internet_message_info);
            }  catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // A null response throws in equalsIgnoreCase and reaches the outer catch. A body that
            // fails to parse or lacks a status reaches the inner catch. Both show the generic
            // retry alert.
            progressDialog.dismiss();
            try{
                if(!response.equalsIgnoreCase(context.getResources().getString(R.string.check_internet_message_info))){
                    try {
                        RetourSva retourSva = new Gson().fromJson(response, RetourSva.class);

                        // A contextStatus of "OK", ignoring case, shows the server's own message
                        // as a success; any other status shows it as a failure.
                        if (retourSva.getContextStatus().equalsIgnoreCase("OK")) {
                            showOkAlert("OK", retourSva.getResultat().getMessage());
                        } else {
                            showAlert("Echec", retourSva.getResultat().getMessage());
                        }

                    }catch(Exception e){
                        showAlert("Erreur", "Prière réessayer plus tard.");
                    }
                }else{
                    showAlert("Ooops!",context.getString(R.string.check_internet_message_info));
                }
            }catch (Exception e){
                showAlert("Erreur", "Prière réessayer plus tard.");
            }
        }

    }

    /**
     * Same request and result handling as RegisterTask, except for the endpoint and the JSON body.
     */
    private class ChangePasswordTask extends AsyncTask<String,Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
            Request.Builder request = new Request.Builder();
            request.url(strings[0]);
            // Gson.toJson on a String yields a quoted and escaped JSON literal, so a value abc
            // becomes "abc" and embedded quotes cannot break the body.
            RequestBody body = RequestBody.create(AppConfig.jsonMediaType, "{ \"password\":" + new Gson().toJson(strings[1]) + "}");

            AppConfig appConfig = new AppConfig();

            request.addHeader(context.getResources().getString(R.string.booster_app_id), appConfig.decodeSvaAppId());
            request.addHeader(context.getResources().getString(R.string.booster_app_password), appConfig.decodeSvaAppPassword());
            request.addHeader(context.getResources().getString(R.string.booster_app_appliance_id), appConfig.decodeSvaApplianceId());
            request.addHeader(context.getResources().getString(R.string.booster_app_timestamp), appConfig.decodeSvaTimeStamp());

            request.addHeader("Content-Type", "application/json");
            Request req =request.post(body).build();
            try {
                Response response = client.newCall(req).execute();
                return response.body().string();
            } catch (UnknownHostException e) {
                return context.getResources().getString(R.string.check_internet_message_info);
            }  catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // The progress dialog is dismissed before the response is checked, so it closes on
            // every outcome.
            progressDialog.dismiss();
            try{
                if(!response.equalsIgnoreCase(context.getResources().getString(R.string.check_internet_message_info))){
                    try {
                        RetourSva retourSva = new Gson().fromJson(response, RetourSva.class);

                        if (retourSva.getContextStatus().equalsIgnoreCase("OK")) {
                            showOkAlert("OK", retourSva.getResultat().getMessage());
                        } else {
                            showAlert("Echec", retourSva.getResultat().getMessage());
                        }

                    }catch(Exception e){
                        showAlert("Erreur", "Prière réessayer plus tard.");
                    }
                }else{
                    showAlert("Ooops!",context.getString(R.string.check_internet_message_info));
                }
            }catch (Exception e){
                showAlert("Erreur", "Prière réessayer plus tard.");
            }

        }

    }

    /**
     * Shown when a logged-in user taps a channel that none of their subscriptions covers. OK
     * dismisses the dialog and hands off to MainActivity's pass-purchase flow, while back only
     * dismisses it.
     */
    private void showSingleButtonDialog(String title, String message){

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prompt_alert_one_button);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog1.dismiss();
            }
            return false;
        });
        final TextView header = (TextView) dialog.findViewById(R.id.tvPromptHeader);
        final TextView infoMessage = (TextView) dialog.findViewById(R.id.tvPromptInfoMessage);

        header.setText(title);
        infoMessage.setText(message);
        Button yesBtn = (Button) dialog.findViewById(R.id.btPromptOk);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                ((MainActivity)context).onPassPurchaseClick();
            }
        });
        dialog.show();
    }

    /**
     * The list is cleared before it is filled, so repeated calls from every bind do not pile up
     * duplicates. A missing preference makes Gson return null, the length read throws, and the
     * catch leaves the list empty and hasSubscription false.
     */
    private void loadSubscriptions(){
        String currentSubscriptions = preferences.get("PREFS_USER_CURRENT_SUBSCRIPTION");
        subscriptions.clear();
        hasSubscription = false;

        try{
            Gson gson = new Gson();
            SubscriptionPackage[] packages = gson.fromJson(currentSubscriptions, SubscriptionPackage[].class);
            for(int i = 0; i<packages.length; i++){
                subscriptions.add(packages[i]);
            }

            if(subscriptions.size()>0)
                hasSubscription = true;

        }catch(Exception e){
            hasSubscription = false;
        }
    }


    /**
     * Each field is set inside its own try, so a missing logo, title or time on one channel leaves
     * the card's other views filled.
     */
    @Override
    public void onBindViewHolder(ChannelAdapter.ChannelViewHolder holder, int position) {

        Long timeNow = System.currentTimeMillis();


        try{
            // The logo is loaded without the placeholder options; only the programme image uses
            // them.
            Glide.with(context).load(channels.get(position).getImages().getLOGO()).into(holder.channelImage);

            RequestOptions options = new RequestOptions();
            options.placeholder( R.drawable.no_image_found );
            options.error( R.drawable.no_image_found );

            // With no current-programme image, the no-image drawable is shown directly.
            if(channels.get(position).getCurrentProgramImage() == null)
                Glide.with(context).load(context.getResources().getDrawable(R.drawable.no_image_found)).into(holder.programImage);
            else
                Glide.with(context).applyDefaultRequestOptions(options).load(channels.get(position).getCurrentProgramImage().getPHOTO()).into(holder.programImage);
        }catch(Exception e){
        }

        try{
            holder.channelName.setText(channels.get(position).getTitle());
        }catch(Exception e){
        }

        try{
            holder.programName.setText(channels.get(position).getCurrentProgramName());
        }catch(Exception e){
        }

        try{
            // The percentage is truncated toward zero by intValue, so 42.7 shows as 42 on the bar.
            holder.progressBar.setProgress(channels.get(position).getCurrentProgramPlanPercentage().intValue());
        }catch(Exception e){

        }

        try{
            // The end time minus now is formatted as a UTC date, so the millisecond difference
            // reads as hours and minutes. For example, 5,400,000 ms gives "01h:30min", and
            // 1,800,000 ms gives "00h:30min", which is shown as "- 30min".
            DateFormat dateFormat = new SimpleDateFormat("HH'h':mm'min'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String time = dateFormat.format(new Date(channels.get(position).getGetCurrentProgramEndTime().longValue() - timeNow.longValue()));
            String[] array = time.split(":");
            // Show only the minutes when the hour part is zero
            if(array[0].contains("00")){
                holder.remainingTime.setText("- " + array[1]);
            }else{
                holder.remainingTime.setText("- " + time);
            }

        }catch(Exception e){

        }




        // The subscription badge is shown only for a logged-in user who has stored subscriptions
        // when none of them matches this channel's ids. Subscriptions are reloaded on every bind,
        // so a change in preferences appears when the card is rebound.
        try{

            Boolean isSubscribed = false;
            // The account is read again only while logged out; once loggedIn is true it is not
            // rechecked here.
            if(!loggedIn)
                loadUserAccount();


            try{
                loadSubscriptions();
            }catch(Exception e){

            }


            try{
                if(hasSubscription && loggedIn && subscriptions.size()>0){
                    for(int i=0; i<subscriptions.size(); i++){
                        for(int j=0; j<channels.get(position).getSubscriptionIds().length; j++)
                            if(subscriptions.get(i).getId().equalsIgnoreCase(channels.get(position).getSubscriptionIds()[j])){
                                isSubscribed = true;
                                break;
                            }
                    }
                }

                if(!isSubscribed && loggedIn){
                    holder.subscriptionLayout.setVisibility(View.VISIBLE);
                }else{
                    holder.subscriptionLayout.setVisibility(View.GONE);
                }

                // With no stored subscriptions the badge stays hidden, in line with playChannel,
                // which treats that case as subscribed.
                if(!hasSubscription){
                    holder.subscriptionLayout.setVisibility(View.GONE);
                }

            }catch(NullPointerException e){

            }

        }catch(NullPointerException e){
        }

        // The logo listener captures the position given to this bind, while the whole-card
        // listener in the holder asks for the current adapter position.
        holder.channelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playChannel(position);
            }
        });

    }

    @Override
    public int getItemCount() {

        // The count follows the shared list directly, so a caller that changes the list must
        // notify the adapter itself.
        return channels.size();
    }

    @Override
    public ChannelAdapter.ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the item view itself; passing the
        // parent lets the layout's parameters apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.front_horizontal_list_channel, parent, false);
        return new ChannelAdapter.ChannelViewHolder(v);
    }

    /**
     * Caches one card's child views and sends a tap anywhere on the card to playChannel.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        // Our Views
        ImageView programImage;
        ImageView channelImage;
        LinearLayout subscriptionLayout;
        TextView channelName;
        TextView programName;
        TextView remainingTime;
        ProgressBar progressBar;

        public ChannelViewHolder(View itemView) {
            super(itemView);

            channelImage = (ImageView) itemView.findViewById(R.id.idChannelImage);
            programName = (TextView) itemView.findViewById(R.id.idCurrentProgramName);
            progressBar = (ProgressBar) itemView.findViewById(R.id.idCurrentProgramProgress);
            subscriptionLayout = (LinearLayout) itemView.findViewById(R.id.tvShowInfoSouscription);
            programImage = (ImageView) itemView.findViewById(R.id.currentProgramImage);
            channelName = (TextView) itemView.findViewById(R.id.idChannelName);
            remainingTime = (TextView) itemView.findViewById(R.id.currentProgramRemainingTime);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition gives the item's position at tap time rather than at
                    // creation time, because holders are reused for different items.
                    playChannel(getAdapterPosition());
                }
            });

        }

    }


}
