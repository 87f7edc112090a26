/*
 * Shows the live TV channels in a RecyclerView and runs the sign-in, subscription and account
 * flows that a tap on a channel can start. Each row shows the channel logo, the current programme,
 * its progress and the time left. A tap reads the stored user account and subscriptions from
 * encrypted preferences and then does one of three things: it opens VoPlayerActivity with the
 * channel as JSON, asks for a TV pass, or opens a login dialog. The login dialog leads to
 * authentication, account creation or password reset, and each of these runs as an AsyncTask over
 * OkHttp. The dialogs, the tasks and the binding code share state through fields: phone number,
 * password, device name, the last server error code and one progress dialog.
 */
package com.orange.ic.orangetv.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orange.ic.orangetv.AppConfig;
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
 * The context passed in must also implement
 * MainPageTvLiveChannelFragment.OnFragmentInteractionListener, because a successful sign-in and
 * the pass prompt's OK button both cast it to that interface to notify the host.
 */
public class ChannelAdapter2 extends RecyclerView.Adapter<ChannelAdapter2.ChannelViewHolder> {

    /**
     * Positions from binding and clicks index straight into this list, and getItemCount reports
     * its size, so the list must not change without the adapter being notified.
     */
    private List<Channel> channels;
    Context context;
    /**
     * One progress dialog is reused by all three network tasks. Each request retitles it and shows
     * it; AuthenticateTask hides it while the other two tasks dismiss it.
     */
    private SweetAlertDialog progressDialog;
    /**
     * These fields carry dialog input to the request methods that read them later. errorCode holds
     * the server error code of the login dialog now shown, and each request method sets it back to
     * null before it starts.
     */
    private String phoneNumber, password, deviceId, deviceName = null, errorCode;
    private UserLogin userLogin = null;
    /**
     * Both flags are derived from stored preferences by loadUserLogin and loadSubscriptions, and
     * they are only meaningful after those have run.
     */
    private Boolean hasCredentials = false, hasSubscriptions = false;
    private EncryptedPreferences preferences;
    /**
     * loadSubscriptions clears and refills this list in place, so callers always see the latest
     * stored packages.
     */
    private List<SubscriptionPackage> subscriptions = new ArrayList<>();

    /**
     * Builds the shared progress dialog and opens the encrypted "PREFS" store, then loads
     * subscriptions and login so both flags are set before the first row is bound.
     */
    public ChannelAdapter2(List<Channel> channels, Context context) {
        this.channels = channels;
        this.context = context;
        progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("");
        // The dialog cannot be cancelled, so the user cannot dismiss it while a request is still
        // in flight; only the task callbacks close it.
        progressDialog.setCancelable(false);
        SharedPreferences secretPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        AppConfig appConfig = new AppConfig();
        // Both loaders read from this store, under the keys PREFS_USER_ACCOUNT and
        // PREFS_USER_CURRENT_SUBSCRIPTION.
        preferences = new EncryptedPreferences(context, "PREFS", appConfig.decodeAwesomeKey(), true);

        loadSubscriptions();
        loadUserLogin();
    }

    /**
     * Parses the stored account JSON with Gson. If the key is absent, fromJson gives null and the
     * chained getter throws, which sets hasCredentials to false. A stored account whose encrypted
     * password is null leaves the flag at whatever value it had before.
     */
    private void loadUserLogin() {
        String userLoginJson = preferences.get("PREFS_USER_ACCOUNT");
        userLogin = new Gson().fromJson(userLoginJson, UserLogin.class);
        try {
            if(userLogin.getCredentials().getEncrypted_password() != null) {
                hasCredentials = true;
            }
        }catch (Exception e){
            hasCredentials = false;
        }

    }


    /**
     * Holds the row views and wires a click on the whole row to onChannelClick.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        ImageView channelImage;
        TextView currentProgramName, channelName, remainingTime;
        ProgressBar programProgress;
        public ChannelViewHolder(View itemView) {
            super(itemView);
            channelImage = itemView.findViewById(R.id.idMpTvChannelImage);
            currentProgramName = itemView.findViewById(R.id.idMpTvCurrentProgramName);
            programProgress = itemView.findViewById(R.id.idMpTvCurrentProgramProgress);
            channelName = itemView.findViewById(R.id.idMpTvChannelName);
            remainingTime = itemView.findViewById(R.id.idMpTvcurrentProgramRemainingTime);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so the row still maps to the
                    // right channel after items move.
                    onChannelClick(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Reloads the login on every tap so a sign-in completed since the row was bound is taken into
     * account. The subscriptions are not reloaded here; they keep whatever the last bind or the
     * constructor loaded.
     */
    private void onChannelClick(int position){
        loadUserLogin();
        if(hasCredentials){
            // The channel is playable only if one of the user's subscriptions covers it
            Boolean hasSub = false;
            try {

                // Compares every stored subscription id with every subscription id of the channel,
                // ignoring case. The break leaves only the inner loop, but once hasSub is true it
                // stays true. For example, stored ids [A, B] and channel ids [b] give a match on
                // the second outer pass.
                for (int i = 0; i < subscriptions.size(); i++) {
                    for (int j = 0; j < channels.get(position).getSubscriptionIds().length; j++) {
                        if (subscriptions.get(i).getId().equalsIgnoreCase(channels.get(position).getSubscriptionIds()[j])) {
                            hasSub = true;
                            break;
                        }
                    }
                }

            }catch (Exception e){
                //Do nothing
            }

            if(hasSub){
                // The player receives the whole channel as JSON, an empty video URL and the live
                // flag.
                String chosenChannel = new Gson().toJson(channels.get(position), Channel.class);
                Intent intent = new Intent(context, VoPlayerActivity.class);
                intent.putExtra("urlVideo", "");
                intent.putExtra("selectedChannel", chosenChannel);
                intent.putExtra("isLive", true);
                context.startActivity(intent);
            }else{
                // A signed-in user without a matching pass gets the one-button prompt, and its OK
                // asks the host to start a pass purchase.
                showOneButtonDialog("Pass TV", "Veuillez souscrire à un pass TV pour accéder à votre bouquet de chaines TV");
            }

        }else {
            String chosenChannel = new Gson().toJson(channels.get(position), Channel.class);
            // With no error passed, the login dialog hides its info message and device name field
            // and asks only for phone and password.
            showErrorDialog(null);
        }
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the horizontal-list row layout without attaching it; RecyclerView attaches it
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_page_tv_horizontal_list_channel, parent, false);
        return new ChannelViewHolder(view);
    }

    /**
     * Fills a row from its channel, refreshes the login and subscription state, and wires the logo
     * to the same tap logic as the row.
     */
    @Override
    public void onBindViewHolder(ChannelViewHolder holder, final int position) {

        // The logo is loaded before the try block, so the rest of the row is still filled whatever
        // the programme fields hold.
        Glide.with(context).load(channels.get(position).getImages().getLOGO()).into(holder.channelImage);
        try {
            holder.currentProgramName.setText(channels.get(position).getCurrentProgramName());
            holder.programProgress.setProgress(channels.get(position).getCurrentProgramPlanPercentage().intValue());
            holder.channelName.setText(channels.get(position).getTitle());
            // The remaining time is end time minus now, formatted as a UTC clock time. For
            // example, 65 minutes left is 3,900,000 ms, which shows as "01h:05min". Because HH is
            // the hour of the day, 25 hours left shows as "01h:00min", and a programme that ended
            // 5 minutes ago shows as "23h:55min".
            SimpleDateFormat sdf = new SimpleDateFormat("HH'h':mm'min'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String currentProgramTiming = sdf.format(new Date((channels.get(position).getGetCurrentProgramEndTime() - System.currentTimeMillis())));
            // When the hour part is "00h", only the minutes are shown. For example, 25 minutes
            // left gives "00h:25min", which is shown as "- 25min".
            if (currentProgramTiming.split(":")[0].contains("00")) {
                holder.remainingTime.setText("- " + currentProgramTiming.split(":")[1]);
            } else {
                holder.remainingTime.setText("- " + currentProgramTiming);
            }

            // Repeats the subscription match of onChannelClick for this row. It reloads the login
            // only while no credentials are known, and it reloads the stored subscriptions on
            // every bind.
            Boolean hasSub = false;
            if(!hasCredentials){
                loadUserLogin();
            }
            try {
                loadSubscriptions();
            }catch (Exception e){
                //Do nothing
            }
            try {
                // The match runs only when both stored flags are true and at least one package is
                // loaded. Otherwise hasSub stays false.
                if(hasSubscriptions && hasCredentials && subscriptions.size() > 0){
                    for (int i = 0; i < subscriptions.size(); i++) {
                        for (int j = 0; j < channels.get(position).getSubscriptionIds().length; j++) {
                            if (subscriptions.get(i).getId().equalsIgnoreCase(channels.get(position).getSubscriptionIds()[j])) {
                                hasSub = true;
                                break;
                            }
                        }
                    }
                }
            }catch (NullPointerException npe){
            }



        } catch (NullPointerException e) {
        }


        // The logo uses the position captured at bind time, while the row listener reads the
        // adapter position when clicked.
        holder.channelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChannelClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return channels.size();
    }



    /**
     * Shows the login dialog. With a server error it records the code in the errorCode field,
     * shows the server message and adapts the visible fields to that code. Without an error it
     * asks only for phone and password.
     */
    private void showErrorDialog(ServerErrorCode error) {
        Dialog promptConnexion = new Dialog(context);
        promptConnexion.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptConnexion.setContentView(R.layout.prompt_connexion);
        promptConnexion.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptConnexion.setCancelable(false);
        // setCancelable(false) turns off the default back-key cancel, so this listener is what
        // lets Back close the dialog. It returns false so the key event is not consumed.
        promptConnexion.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                }
                return false;
            }
        });

        final EditText editTextLogin = (EditText) promptConnexion.findViewById(R.id.editTextDialogUserLogin);
        final EditText editTextPassword = (EditText) promptConnexion.findViewById(R.id.editTextDialogUserPasse);
        final TextView tvInfoMessage = (TextView) promptConnexion.findViewById(R.id.editTextDialogUserLoginInfoMessage);
        final TextView editTextDeviceName = (TextView) promptConnexion.findViewById(R.id.editTextDialogUserDeviceName);

        if(error != null){
            errorCode = error.getCode();
            tvInfoMessage.setText(error.getMessage());
            // For device_registration only the device name is asked for. For
            // max_device_registration and auth_invalid_credentials the credentials are asked for
            // again and the device name is hidden. Any other code keeps the default fields
            // visible.
            switch (error.getCode()){
                case "max_device_registration":
                    editTextDeviceName.setVisibility(View.GONE);
                    break;
                case "device_registration":
                    editTextLogin.setVisibility(View.GONE);
                    editTextPassword.setVisibility(View.GONE);
                    break;
                case "auth_invalid_credentials":
                    editTextDeviceName.setVisibility(View.GONE);
                    break;
            }

        }else{
            tvInfoMessage.setVisibility(View.GONE);
            editTextDeviceName.setVisibility(View.GONE);
        }

        final Button btnOui = promptConnexion.findViewById(
                R.id.prompt_connexion_button_dialog_yes);
        btnOui.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{
                    // The recorded errorCode decides which inputs are read. On device_registration
                    // only the device name is taken, and the phone number and password from the
                    // earlier attempt are reused. An unrecognised code reads nothing, so the
                    // previous values stand.
                    if(errorCode != null){
                        switch (errorCode) {
                            case "device_registration":
                                deviceName = editTextDeviceName.getText().toString().trim();
                                break;
                            case "auth_invalid_credentials":
                            case "max_device_registration":
                                phoneNumber = editTextLogin.getText().toString().trim();
                                password = editTextPassword.getText().toString().trim();
                                break;
                        }

                    }else{
                        phoneNumber = editTextLogin.getText().toString().trim();
                        password = editTextPassword.getText().toString().trim();
                    }


                    // A phone number that was never set, for example on device_registration before
                    // any login, throws a NullPointerException here. The catch below turns that
                    // into the missing-number alert.
                    if (phoneNumber.length() == 0) {
                        promptConnexion.dismiss();
                        showAlert("Numéro de téléphone", "merci de rentrer un numéro de téléphone valide");
                    }else{
                        if(password.length() == 0){
                            promptConnexion.dismiss();
                            showAlert("Mot de passe", "Vous n'avez pas saisi le mot de passe");
                        }else{
                            // The dialog is dismissed before authenticate starts, so its result
                            // can open a fresh login dialog without stacking on this one.
                            promptConnexion.dismiss();
                            authenticate();
                        }

                    }

                }catch (NullPointerException e){
                    e.printStackTrace();
                    showAlert("erreur", "Vous n'avez pas renseigné le numéro de téléhpone!");
                }


            }
        });

        // Both links close the login dialog before they open their own dialog.
        TextView tvPasswordForgotten = promptConnexion.findViewById(R.id.prompt_connexion_password_forgotten);
        tvPasswordForgotten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptConnexion.dismiss();
                promptConnexion.cancel();
                showResetPasswordDialog();
            }
        });
        TextView tvCreateAccount = promptConnexion.findViewById(R.id.prompt_connexion_create_account);
        tvCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptConnexion.dismiss();
                promptConnexion.cancel();
                showCreateAccountDialog();
            }
        });
        promptConnexion.show();
    }


    /**
     * Shows an error-style SweetAlert with an "ok" button that only closes it. The network
     * callbacks and the input validation use it for failures.
     */
    private void showAlert(String title, String content) {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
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
     * Clears errorCode so that a new error dialog reflects only this response. If the device id
     * lookup throws, deviceId keeps its previous value, which is null on the first attempt.
     */
    private void authenticate() {
        errorCode = null;
        progressDialog.setTitleText("Traitement en cours...");
        progressDialog.show();
        try {
            deviceId = VOPlayer.getUniqueIdentifier(context, VOPlayer.EUniqueIdentifierType.LEGACY_CSP_ID);
        } catch (VOException e) {
            e.printStackTrace();
        }

        AuthenticateTask authenticateTask = new AuthenticateTask();

        // The task reads the arguments by index: 0 is the URL, 1 the device id, 2 the phone
        // number, 3 the password and 4 the device name.
        authenticateTask.execute("https://tvapps.example/mac-api/proxy/operator/authenticate", deviceId, phoneNumber, password, deviceName);

    }


    /**
     * Sends the credentials as query parameters of a GET request and returns the raw body. On
     * success it saves the body as the user account; otherwise it routes the error back into the
     * login dialog or an alert.
     */
    private class AuthenticateTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            String jsonReponse = null;

            // The connect timeout is 10 s and the read timeout 30 s. A timeout lands in the
            // general catch and yields a null result.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            HttpUrl.Builder urlBuilder = HttpUrl.parse(args[0]).newBuilder();

            urlBuilder.addQueryParameter("appId", AppConfig.getPlatformAppId());
            urlBuilder.addQueryParameter("appVersion", "1.1.0");
            urlBuilder.addQueryParameter("deviceIdentifier", args[1]);
            urlBuilder.addQueryParameter("username", args[2]);
            urlBuilder.addQueryParameter("password", args[3]);

            // The presence test uses the deviceName field, but the value sent is args[4].
            // authenticate passes the same field, so the two agree.
            if(deviceName != null){
                urlBuilder.addQueryParameter("deviceName", args[4]);
            }

            HttpUrl url = urlBuilder.build();

            Request request = new Request.Builder().url(url).build();

            try {
                Response response = client.newCall(request).execute();
                jsonReponse = response.body().string();
            } catch (UnknownHostException ue) {
                // When the host cannot be resolved, the localized check-internet message itself is
                // returned, and onPostExecute recognises that exact string. Every other failure
                // returns null.
                return context.getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return jsonReponse;
        }

        @Override
        protected void onPostExecute(final String response) {
            super.onPostExecute(response);

            // The dialog is hidden rather than dismissed so that the shared instance can be shown
            // again for the next request.
            progressDialog.hide();

            if (response == null) {
                showAlert("Erreur", "Prière réessayer plus tard.");
                return;
            }

            if (response.equalsIgnoreCase(context.getResources().getString(R.string.check_internet_message_info))) {
                showAlert("Ooops!", context.getString(R.string.check_internet_message_info));
            } else {
                Boolean isKnownError = false;
                ServerErrorCode errorCode = new ServerErrorCode();
                ResponseServerErrorCode responseServerErrorCode = null;
                // Any body containing "errorType" is treated as an error. Its error type is
                // compared, ignoring case, with the known codes in AppConfig.loadErrorMessages,
                // and the first match supplies the code and the local message. This local
                // errorCode hides the field of the same name.
                if(response.contains("errorType")){
                    responseServerErrorCode = new Gson().fromJson(response, ResponseServerErrorCode.class);
                    ServerErrorCode[] scErrorCodes = new Gson().fromJson(AppConfig.loadErrorMessages(context), ServerErrorCode[].class);
                    List<ServerErrorCode> serverErrorCodes = new ArrayList<>();
                    for(int i = 0; i < scErrorCodes.length; i++){
                        serverErrorCodes.add(scErrorCodes[i]);
                    }

                    for(ServerErrorCode scError : serverErrorCodes){
                        if(scError.getCode().equalsIgnoreCase(responseServerErrorCode.getMeta().getErrorType())){
                            errorCode.setCode(scError.getCode());
                            errorCode.setMessage(scError.getMessage());
                            isKnownError = true;
                            break;
                        }
                    }
                }

                // A known code reopens the login dialog with that error. An unknown error gives a
                // generic alert. Any other body counts as a successful sign-in.
                if(isKnownError){
                    showErrorDialog(errorCode);
                }else if(responseServerErrorCode != null){
                    showAlert("Erreur", "Prière réessayer plus tard.");
                }else {
                    // The raw response becomes the stored account that loadUserLogin parses later,
                    // and then the host is told that sign-in is complete.
                    preferences.put("PREFS_USER_ACCOUNT", response);
                    ((com.orange.ic.orangetv.fragments.MainPageTvLiveChannelFragment.OnFragmentInteractionListener) context).onSignedIn();
                }

            }

        }
    }



    /**
     * Asks for a phone number, rejects an empty one with an alert, and otherwise closes the dialog
     * and calls registerAccount.
     */
    private void showCreateAccountDialog(){
        Dialog promptCreationCompte = new Dialog(context);
        promptCreationCompte.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptCreationCompte.setContentView(R.layout.prompt_creation_compte);
        promptCreationCompte.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptCreationCompte.setCancelable(false);
        promptCreationCompte.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                }
                return false;
            }
        });

        final EditText editTextPhone = (EditText) promptCreationCompte.findViewById(R.id.editTextDialogUserCreation);
        final Button btnOui = promptCreationCompte.findViewById(
                R.id.prompt_creation_button_dialog_yes);
        btnOui.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{
                    phoneNumber = editTextPhone.getText().toString().trim();
                    if (phoneNumber.length() == 0) {
                        promptCreationCompte.dismiss();
                        showAlert("Numéro de téléphone", "merci de rentrer un numéro de téléphone valide");
                    }else {
                        promptCreationCompte.dismiss();
                        registerAccount();
                    }

                }catch (NullPointerException e){
                    e.printStackTrace();
                    showAlert("erreur", "Vous n'avez pas renseigné le numéro de téléhpone!");
                }
            }
        });

        promptCreationCompte.show();
    }


    /**
     * The phone number is placed in the URL path of the register endpoint, and the request goes
     * out through AccountRegisterTask.
     */
    private void registerAccount() {
        errorCode = null;
        progressDialog.setTitleText("Traitement en cours...");
        progressDialog.show();
        AccountRegisterTask accountRegisterTask = new AccountRegisterTask();
        accountRegisterTask.execute("https://sva.example:443/apis-data-tv/accountmanagement/" + phoneNumber + "/register");
    }


    /**
     * POSTs a fixed JSON description together with four headers whose names come from string
     * resources and whose values come from AppConfig. It returns the raw body, the check-internet
     * sentinel, or null.
     */
    private class AccountRegisterTask  extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            String jsonReponse = null;

            OkHttpClient client = new OkHttpClient();

            Request.Builder builder = new Request.Builder();
            builder.url(args[0]);

            RequestBody body = RequestBody.create(AppConfig.jsonMediaType, "{ \"description\":\"APP_MOBILE\" }");
            AppConfig appConfig = new AppConfig();
            builder.addHeader(context.getResources().getString(R.string.booster_app_id), appConfig.decodeSvaAppId());
            builder.addHeader(context.getResources().getString(R.string.booster_app_password), appConfig.decodeSvaAppPassword());
            builder.addHeader(context.getResources().getString(R.string.booster_app_appliance_id), appConfig.decodeSvaApplianceId());
            builder.addHeader(context.getResources().getString(R.string.booster_app_timestamp), appConfig.decodeSvaTimeStamp());
            //headers
            builder.addHeader("Content-Type", "application/json");
            Request request = builder.post(body).build();


            try {
                Response response = client.newCall(request).execute();
                jsonReponse = response.body().string();
            } catch (UnknownHostException ue) {
                return context.getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonReponse;
        }

        @Override
        protected void onPostExecute(final String response) {
            super.onPostExecute(response);

            // This task dismisses the shared dialog; show() on the next request displays it again.
            progressDialog.dismiss();

            // A null response throws on equalsIgnoreCase, and the outer catch shows the generic
            // retry alert. A body that fails to parse, or whose status or message is missing, is
            // caught by the inner catch and gets the same alert.
            try {
                if (!response.equalsIgnoreCase(context.getResources().getString(R.string.check_internet_message_info))) {
                    try{
                        RetourSva retourSvaTask = new Gson().fromJson(response, RetourSva.class);
                        // A context status of "OK", in any case, shows the server's message as a
                        // success. Any other status shows the same message as a failure.
                        if(retourSvaTask.getContextStatus().equalsIgnoreCase("OK")){
                            showInfoAlert("OK", retourSvaTask.getResultat().getMessage());
                        }else{
                            showAlert("Echec", retourSvaTask.getResultat().getMessage());
                        }

                    }catch (Exception e){
                        showAlert("Erreur", "Prière réessayer plus tard.");
                    }
                }else{
                    showAlert("Ooops!", context.getString(R.string.check_internet_message_info));
                }
            } catch (Exception e) {
                showAlert("Erreur", "Prière réessayer plus tard.");
            }
        }
    }

    /**
     * Shows a success-style SweetAlert with an "ok" button that only closes it, and is used for
     * confirmed account operations.
     */
    private void showInfoAlert(String title, String content) {
        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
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
     * Shows a message with a single button. Its OK closes the dialog and asks the host to start a
     * pass purchase, while Back only closes it.
     */
    private void showOneButtonDialog(String header, String content) {
        Dialog promptAlert = new Dialog(context);
        promptAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptAlert.setContentView(R.layout.prompt_alert_one_button);
        promptAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptAlert.setCancelable(false);
        promptAlert.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                }
                return false;
            }
        });

        final TextView editTextHeader = (TextView) promptAlert.findViewById(R.id.tvPromptHeader);
        final TextView editTextInfo = (TextView) promptAlert.findViewById(R.id.tvPromptInfoMessage);
        editTextHeader.setText(header);
        editTextInfo.setText(content);
        final Button btnOui = promptAlert.findViewById(R.id.btPromptOk);
        btnOui.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                promptAlert.dismiss();
                ((com.orange.ic.orangetv.fragments.MainPageTvLiveChannelFragment.OnFragmentInteractionListener) context).onBuyPassRequested();
            }
        });
        promptAlert.show();
    }





    /**
     * Asks for the phone number whose password should be reset, rejects an empty one with an
     * alert, and otherwise calls changePassword.
     */
    private void showResetPasswordDialog(){
        Dialog promptReinitialisationPassword = new Dialog(context);
        promptReinitialisationPassword.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptReinitialisationPassword.setContentView(R.layout.prompt_reinitialisation_password);
        promptReinitialisationPassword.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptReinitialisationPassword.setCancelable(false);
        promptReinitialisationPassword.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    arg0.dismiss();
                }
                return false;
            }
        });

        final EditText editTextPhone = (EditText) promptReinitialisationPassword.findViewById(R.id.editTextDialogUserReiniPassword);
        final Button btnOui = promptReinitialisationPassword.findViewById(
                R.id.prompt_reini_password_button_dialog_yes);
        btnOui.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{
                    phoneNumber = editTextPhone.getText().toString().trim();
                    if (phoneNumber.length() == 0) {
                        promptReinitialisationPassword.dismiss();
                        showAlert("Numéro de téléphone", "merci de rentrer un numéro de téléphone valide");
                    }else{
                        promptReinitialisationPassword.dismiss();
                        changePassword();
                    }

                }catch (NullPointerException e){
                    e.printStackTrace();
                    showAlert("erreur", "Vous n'avez pas renseigné le numéro de téléhpone!");
                }


            }
        });
        promptReinitialisationPassword.show();
    }

    private void changePassword() {
        errorCode = null;
        progressDialog.setTitleText("Traitement en cours...");
        progressDialog.show();
        PasswordChangeTask passwordChangeTask = new PasswordChangeTask();
        // The phone number goes into the URL path and is also passed as the second argument, which
        // PasswordChangeTask puts in the JSON body.
        passwordChangeTask.execute("https://sva.example:443/apis-data-tv/accountmanagement/" + phoneNumber + "/changePassword", phoneNumber);
    }

    /**
     * Sends the same four headers as AccountRegisterTask and handles the result the same way,
     * showing the server's message or a generic alert.
     */
    private class PasswordChangeTask  extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            String jsonReponse = null;

            OkHttpClient client = new OkHttpClient();

            Request.Builder builder = new Request.Builder();
            builder.url(args[0]);

            // Built as a JSON object so that the value is escaped properly
            JsonObject passwordJson = new JsonObject();
            passwordJson.addProperty("password", args[1]);
            RequestBody body = RequestBody.create(AppConfig.jsonMediaType, passwordJson.toString());
            AppConfig appConfig = new AppConfig();
            builder.addHeader(context.getResources().getString(R.string.booster_app_id), appConfig.decodeSvaAppId());
            builder.addHeader(context.getResources().getString(R.string.booster_app_password), appConfig.decodeSvaAppPassword());
            builder.addHeader(context.getResources().getString(R.string.booster_app_appliance_id), appConfig.decodeSvaApplianceId());
            builder.addHeader(context.getResources().getString(R.string.booster_app_timestamp), appConfig.decodeSvaTimeStamp());

            builder.addHeader("Content-Type", "application/json");
            Request request = builder.post(body).build();


            try {
                Response response = client.newCall(request).execute();
                jsonReponse = response.body().string();
            } catch (UnknownHostException ue) {
                return context.getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return jsonReponse;
        }

        /**
         * The outcome handling matches AccountRegisterTask: a network sentinel, a null or
         * unparsable body, and an "OK" or other status each lead to the same alerts.
         */
        @Override
        protected void onPostExecute(final String response) {
            super.onPostExecute(response);

            progressDialog.dismiss();

            try {
                if (!response.equalsIgnoreCase(context.getResources().getString(R.string.check_internet_message_info))) {
                    try{
                        RetourSva retourSvaTask = new Gson().fromJson(response, RetourSva.class);
                        if(retourSvaTask.getContextStatus().equalsIgnoreCase("OK")){
                            showInfoAlert("OK", retourSvaTask.getResultat().getMessage());
                        }else{
                            showAlert("Echec", retourSvaTask.getResultat().getMessage());
                        }

                    }catch (Exception e){
                        showAlert("Erreur", "Prière réessayer plus tard.");
                    }
                }else{
                    showAlert("Ooops!", context.getString(R.string.check_internet_message_info));
                }
            } catch (Exception e) {
                showAlert("Erreur", "Prière réessayer plus tard.");
            }
        }
    }

    /**
     * Clears the list first, so repeated calls never duplicate packages. When nothing is stored,
     * fromJson gives null and reading its length throws, which leaves the list empty and the flag
     * false. An empty stored array leaves hasSubscriptions at its previous value.
     */
    private void loadSubscriptions(){
        String subcriptionsJson = preferences.get("PREFS_USER_CURRENT_SUBSCRIPTION");
        subscriptions.clear();

        try{
            SubscriptionPackage[]  subscriptionPackages = new Gson().fromJson(subcriptionsJson, SubscriptionPackage[].class);
            for(int i = 0; i < subscriptionPackages.length; i++){
                subscriptions.add(subscriptionPackages[i]);
            }

            if(subscriptions.size() > 0){
                hasSubscriptions = true;
            }
        }catch (Exception e){
            hasSubscriptions = false;
        }

    }


}
