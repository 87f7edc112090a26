/*
 * Runs the splash screen: it checks runtime permissions, then starts four background HTTP requests
 * for authentication, the native resource configuration, a konftiki JSON and the server date. The
 * authentication result decides where the app goes next. An error shows a dialog. A response
 * carrying an encrypted password fetches the user profile and the subscriptions, and the
 * subscription fetch opens MainActivity. Any other response either re-authenticates anonymously or
 * opens IntroNewUserActivity. The tasks share the encrypted preferences, the session held in
 * userLogin, deviceId and retryCount, so prefs must be built in onCreate before the permission
 * flow can launch any task.
 */
package com.orange.ic.orangetv;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.orange.ic.orangetv.datamodel.ResponseServerErrorCode;
import com.orange.ic.orangetv.datamodel.ressource_native.RessourceNative;
import com.orange.ic.orangetv.datamodel.usercurrent.SubscriptionPackage;
import com.orange.ic.orangetv.datamodel.usercurrent.UserCurrent;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;
import com.orange.ic.orangetv.services.CheckUserInfoService;
import com.orange.ic.orangetv.services.GetUserConsumptionService;
import com.telvanex.exceptions.VOException;
import com.telvanex.voplayer.VOPlayer;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashActivity extends AppCompatActivity {

    /**
     * Encrypted store for raw server responses under the PREFS_* keys; every task reads or writes
     * it, so it must be set before fetchStartupData runs.
     */
    private EncryptedPreferences prefs;
    /**
     * Login parsed from the latest authentication response on the main thread; SubscriptionTask
     * retries read its session id, so it must stay set while retries are pending.
     */
    private UserLogin userLogin;
    /**
     * Account read back from PREFS_USER_ACCOUNT on the background thread of AuthenticateTask; it
     * decides between the credentialed and the anonymous endpoint.
     */
    private UserLogin userAccount = null;
    /**
     * Player identifier sent as deviceIdentifier on credentialed authentication; set in onCreate
     * and read again when the native resources arrive.
     */
    private String deviceId;
    /**
     * Counts subscription requests in one chain, starting at 1; it is reset to 1 once a chain ends
     * in MainActivity.
     */
    private int retryCount = 1;

    /**
     * The dialog cannot be cancelled, so pressing OK is the only way past it and the listener
     * always runs.
     */
    private void showMessageDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Error dialog whose confirm button ends the screen; used when the server reports an
     * internal_error.
     */
    private void showExitDialog(String title, String messageInfo) {
        SweetAlertDialog alert = new SweetAlertDialog(SplashActivity.this, SweetAlertDialog.ERROR_TYPE);
        alert.setTitleText(title);
        alert.setContentText(messageInfo);
        alert.setConfirmText("ok");
        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                // The activity finishes and its task goes to the background, so the user lands
                // outside the app rather than on an earlier screen.
                SplashActivity.this.finish();
                SplashActivity.this.moveTaskToBack(true);
            }
        });
        alert.show();
    }

    /**
     * Adds the permission to the list whenever it is not granted. It returns false only when it is
     * not granted and Android says no rationale is needed, which covers both a first request and a
     * "don't ask again" denial. It returns true when the permission is granted or when a rationale
     * should be shown.
     */
    private boolean collectMissingPermission(List<String> permissions, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);

            // A granted permission skips this block entirely, so it is never added to the list and
            // always yields true.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }
        return true;
    }

    private void startPermissionFlow() {
        // Runtime permissions only exist from API 23, so older devices go straight to the network
        // calls.
        if (Build.VERSION.SDK_INT >= 23) {
            requestMissingPermissions();
        } else {
            fetchStartupData();
        }
    }

    /**
     * The profile link and the number travel as the "link" and "numero" extras; the started
     * service reads them.
     */
    private void startCheckUserInfoService(String link, String MSISND) {
        Intent i = new Intent(this, CheckUserInfoService.class);
        i.putExtra("link", link);
        i.putExtra("numero", MSISND);
        startService(i);
    }

    /**
     * Two lists are kept: permissions holds every missing permission to request, and missingLabels
     * holds the display names of those that got a false from collectMissingPermission. A non-empty
     * label list means the user first sees an explanation dialog.
     */
    private void requestMissingPermissions() {
        List<String> missingLabels = new ArrayList<String>();
        List<String> permissions = new ArrayList<String>();

        if (!collectMissingPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            missingLabels.add("Stockage");
        }
        if (!collectMissingPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
            missingLabels.add("Téléphone");
        }
        if (!collectMissingPermission(permissions, Manifest.permission.WRITE_CALENDAR)) {
            missingLabels.add("Agenda");
        }

        if (permissions.size() > 0) {

            if (missingLabels.size() > 0) {
                // For example, if storage and calendar are missing and need no rationale, the
                // labels are Stockage and Agenda, and the message becomes "Vous devez autoriser
                // les privilèges Stockage, Agenda".
                String msg = "Vous devez autoriser les privilèges " + missingLabels.get(0);
                for (int i = 1; i < missingLabels.size(); i++) {
                    msg += ", " + missingLabels.get(i);
                }

                showMessageDialog(msg, new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(23)
                    public void onClick(DialogInterface dialog, int which) {
                        // Request code 1 is the only code onRequestPermissionsResult handles
                        // itself. This method is only reached on API 23 or later, so the call is
                        // valid here.
                        requestPermissions(permissions.toArray(new String[permissions.size()]),
                                1);
                    }
                });
                // Returning here leaves the rest of startup to onRequestPermissionsResult once the
                // user answers the system prompt.
                return;
            } else {

                // Reached when every missing permission expects a rationale; the system prompt is
                // shown without the explanation dialog.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
                }
            }
        } else {
            // Nothing is missing, so startup continues at once.
            fetchStartupData();
        }
    }

    /**
     * Same extras as the profile service, but aimed at the consumption service.
     */
    private void startUserConsumptionService(String link, String MSISND) {
        Intent i = new Intent(this, GetUserConsumptionService.class);
        i.putExtra("link", link);
        i.putExtra("numero", MSISND);
        startService(i);
    }

    /**
     * The four tasks are started in this order. With AsyncTask's default serial executor, their
     * background work runs one after another in this order. Only AuthenticateTask leads to another
     * screen; the other three store data or show the network dialog.
     */
    private void fetchStartupData() {
        new AuthenticateTask().execute(new String[]{
                "https://tvapps.tv.example/mac-api/proxy/operator-oci/authenticate"});
        new ResourceNativeTask().execute(new String[]{
                "https://tvapps.tv.example/mac-api/resource/native/phoneandroid?version=1.1.0"});
        new KonftikiTask().execute(new String[]{
                "https://tvapps.tv.example/mac-api/proxy/phoneandroid/lastest/konftiki.json"});
        new ServerDateTask().execute(new String[]{
                "https://tvapps.tv.example/mac-api/proxy/date"});
    }

    private void showNoInternetDialog() {
        SweetAlertDialog alert = new SweetAlertDialog(SplashActivity.this, SweetAlertDialog.WARNING_TYPE);
        alert.setTitleText("Ooops!");
        alert.setContentText(getString(R.string.check_internet_message_info));
        alert.setConfirmText(getString(R.string.ok_message));
        // Confirming closes the dialog, finishes the splash and sends the task to the background,
        // so startup does not continue after a network failure.
        alert.setConfirmClickListener(((SweetAlertDialog.OnSweetClickListener) sweetAlertDialog -> {
            sweetAlertDialog.dismissWithAnimation();
            this.finish();
            this.moveTaskToBack(true);
        }));
        alert.show();;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        // If the player cannot supply an id, deviceId stays null and startup goes on;
        // ResourceNativeTask tries again later.
        try {
            deviceId = VOPlayer.getUniqueIdentifier(this, VOPlayer.EUniqueIdentifierType.VOPLAYER_ID);
        } catch (VOException e) {
            e.printStackTrace();
        }

        try {
            VOPlayer.getUniqueIdentifier(this);
        } catch (VOException ex) {
            ex.printStackTrace();
        } catch (Exception eee) {
            eee.printStackTrace();
        }

        AppConfig config = new AppConfig();
        // The preferences must exist before startPermissionFlow, because every task started from
        // it reads or writes prefs.
        prefs = new EncryptedPreferences(this, "PREFS", config.decodeAwesomeKey(), true);
        startPermissionFlow();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes other than 1 are not ours and go to the default handling.
        if (requestCode != 1) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {

            // Every permission starts out as granted, so a permission that was already granted,
            // and so was not requested, still passes the check below. If Android returns empty
            // arrays, these default values are what the check sees.
            Map<String, Integer> perms = new HashMap<String, Integer>();
            perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_CALENDAR, PackageManager.PERMISSION_GRANTED);

            // The answers overwrite the defaults by name; both arrays run in parallel and have the
            // same length.
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }

            // All three permissions must be granted; a single denial goes to the error dialog.
            if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                fetchStartupData();
            } else {
                //Une des demande de permission a été réfusée alors, on affiche un dialog
                SweetAlertDialog alert = new SweetAlertDialog(SplashActivity.this, SweetAlertDialog.ERROR_TYPE);
                alert.setTitleText("Demande d'autorisation");
                alert.setContentText("Vous n'avez pas validez toutes les demandes d'autorisation. Vous pouvez les valider manuellement dans le panneau de configuration et relancer l'application");
                alert.setConfirmText("ok");
                alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // Only the activity is finished here; unlike the other error dialogs, the
                        // task is not moved to the back.
                        SplashActivity.this.finish();
                    }
                });
                alert.show();
                ;
            }
        }
    }


    /**
     * Fetches the current user profile with the session id, stores it, then starts the inventory
     * and consumption services for the user's number. It is launched only after an authentication
     * that returned an encrypted password.
     */
    private class UserCurrentTask extends AsyncTask<String, Void, String> {

        OkHttpClient httpClient = new OkHttpClient();

        @Override
        protected String doInBackground(String... param) {

            try {
                Request.Builder builder = new Request.Builder();
                builder.url(param[0]);
                // param[0] is the URL and param[1] the session id; the header name comes from a
                // string resource.
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), param[1]);

                Request request = builder.build();

                Response response = httpClient.newCall(request).execute();

                // Any HTTP status returns its body here; only exceptions are turned into other
                // results.
                return response.body().string();
            } catch (UnknownHostException une) {
                // Unknown host and timeout both return the check-internet text, which the main
                // thread treats as a network-failure marker. Other exceptions return null.
                return getResources().getString(R.string.check_internet_message_info);
            } catch (SocketTimeoutException ste) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // On the network marker nothing is stored and no dialog is shown. A null result
                // throws here and ends in the outer catch, which shows the dialog.
                if (!result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    prefs.put("PREFS_USER_CURRENT", result);
                    String userCurrentJson = prefs.get("PREFS_USER_CURRENT");

                    String MSISDN = "";

                    // The profile is read back from prefs rather than parsed straight from result,
                    // so whatever the store returns is what gets parsed.
                    UserCurrent userCurrent = new Gson().fromJson(userCurrentJson, UserCurrent.class);

                    try {
                        // If the profile did not parse or has no user id, the exception is
                        // swallowed and MSISDN stays "", which the services then receive.
                        MSISDN = userCurrent.getUserId();
                    } catch (Exception e) {

                    }

                    // Both services get the same number; they run independently of this activity.
                    startCheckUserInfoService("https://api-tv.example:8280/productInventoryManagement/1.1/product?publicKey=", MSISDN);
                    startUserConsumptionService("https://api-tv.example:8280/usageManagement/1.1/usageConsumptionReport?publicKey=", MSISDN);
                }
            } catch (Exception e) {
                showNoInternetDialog();
            }
        }
    }

    /**
     * Fetches the active subscriptions and, once it gets a non-empty list or runs out of retries,
     * stores the response and opens MainActivity. It re-launches itself with the session id from
     * userLogin.
     */
    private class SubscriptionTask extends AsyncTask<String, Void, String> {

        OkHttpClient httpClient = new OkHttpClient();

        @Override
        protected String doInBackground(String... param) {

            try {
                Request.Builder builder = new Request.Builder();
                builder.url(param[0]);
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), param[1]);

                Request request = builder.build();

                Response response = httpClient.newCall(request).execute();

                return response.body().string();
            } catch (UnknownHostException une) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (SocketTimeoutException ste) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The network marker stops the chain with the exit dialog; a null result throws
                // and reaches the same dialog through the outer catch.
                if (result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    showNoInternetDialog();
                } else {
                    try {
                        // A body that is not a JSON array throws and goes to the catch below. A
                        // body that Gson reads as null also throws at packages.length and retries
                        // the same way.
                        SubscriptionPackage[] packages = new Gson().fromJson(result, SubscriptionPackage[].class);
                        if (packages.length < 1) {
                            // retryCount begins at 1 and each retry raises it, so retries happen
                            // at counts 1 to 4. That makes at most five requests; the fifth empty
                            // or unreadable answer falls through and is stored anyway.
                            if (retryCount < 5) {
                                new SubscriptionTask().execute(new String[]{
                                        "https://tvapps.tv.example/mac-api/proxy/subscription?state=active",
                                        userLogin.getSessionId()});
                                retryCount++;
                                return;
                            }
                        }
                    } catch (Exception e) {
                        if (retryCount < 5) {
                            new SubscriptionTask().execute(new String[]{
                                    "https://tvapps.tv.example/mac-api/proxy/subscription?state=active",
                                    userLogin.getSessionId()});
                            retryCount++;
                            return;
                        }
                    }

                    // Whatever the last answer was, including an empty list after the retries run
                    // out, is what MainActivity finds under this key.
                    prefs.put("PREFS_USER_CURRENT_SUBSCRIPTION", result);

                    // Resetting the counter lets a later subscription chain get its full set of
                    // retries.
                    retryCount = 1;

                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(i);
                    SplashActivity.this.finish();
                }
            } catch (Exception e) {
                showNoInternetDialog();
            }
        }
    }

    /**
     * Authenticates with the stored encrypted credentials if there are any, otherwise anonymously.
     * The response is stored as the new account and routes the user: to profile and subscription
     * loading, to an anonymous retry, or to the new-user intro.
     */
    private class AuthenticateTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... param) {

            // Both the connect and read timeouts are 30 seconds; exceeding either one yields the
            // check-internet marker below.
            OkHttpClient httpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            HttpUrl.Builder build;

            try {
                userAccount = null;
                String userAccountJson = prefs.get("PREFS_USER_ACCOUNT");
                userAccount = new Gson().fromJson(userAccountJson, UserLogin.class);

                // Both the stored account and its encrypted username are needed for credentialed
                // login. A missing or unreadable PREFS_USER_ACCOUNT leaves userAccount null and
                // picks the anonymous endpoint.
                if (userAccount != null && userAccount.getCredentials().getEncrypted_username() != null) {
                    build = HttpUrl.parse("https://tvapps.tv.example/mac-api/proxy/operator-oci/authenticate").newBuilder();
                    build.addQueryParameter("deviceIdentifier", deviceId);
                    build.addQueryParameter("encrypted_username", userAccount.getCredentials().getEncrypted_username());
                    build.addQueryParameter("encrypted_password", userAccount.getCredentials().getEncrypted_password());
                } else {
                    build = HttpUrl.parse("https://tvapps.tv.example/mac-api/proxy/operator-oci/anonymous").newBuilder();
                }
            } catch (Exception nullEx) {
                // Any failure while reading the stored account, such as credentials being null,
                // also falls back to anonymous authentication.
                build = HttpUrl.parse("https://tvapps.tv.example/mac-api/proxy/operator-oci/anonymous").newBuilder();
            }

            // appId and appVersion are added on both paths, after the endpoint is chosen.
            build.addQueryParameter("appId", AppConfig.getPlatformAppId());
            build.addQueryParameter("appVersion", "1.1.0");
            HttpUrl url = build.build();

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            String ress = null;
            try {
                // Timeout and unknown host give the check-internet marker; any other failure
                // returns null, which the main thread turns into the network dialog.
                Response response = httpClient.newCall(request).execute();
                ress = response.body().string();
            } catch (SocketTimeoutException su) {
                ress = getResources().getString(R.string.check_internet_message_info);
                su.printStackTrace();
            } catch (UnknownHostException sux) {
                ress = getResources().getString(R.string.check_internet_message_info);
                sux.printStackTrace();
            } catch (Exception ux) {
                ux.printStackTrace();
                return null;
            }


            return ress;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // The try_again_error text is also treated as a network failure here, which only
                // this task does.
                if (result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))
                        || result.equalsIgnoreCase(getString(R.string.try_again_error))) {
                    showNoInternetDialog();
                } else {

                    // The raw response is saved before it is checked, so it is what the next
                    // authentication reads back as the stored account, even when it is an error
                    // body.
                    prefs.put("PREFS_USER_ACCOUNT", result);

                    try {
                        // If parsing fails the dialog is shown, but the code below still runs.
                        userLogin = new Gson().fromJson(result, UserLogin.class);
                    } catch (Exception e) {

                        showNoInternetDialog();
                    }

                    // The internal_error case is found by a plain substring match on the JSON
                    // text. Its errorDetail becomes the exit dialog message, and routing stops
                    // here.
                    if (result.contains("\"errorType\":\"internal_error\"")) {

                        ResponseServerErrorCode errorNm = new Gson().fromJson(result, ResponseServerErrorCode.class);
                        showExitDialog("Erreur", errorNm.getMeta().getErrorDetail());
                        return;
                    }

                    boolean isUserAuth = false;
                    try {
                        // Authenticated means the response carried an encrypted password. A
                        // missing userLogin or credentials throws, is logged and leaves this
                        // false.
                        isUserAuth = userLogin.getCredentials().getEncrypted_password() != null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Both requests go out with the same session id. Only SubscriptionTask moves
                    // on to MainActivity, and UserCurrentTask's services run alongside it.
                    if (isUserAuth) {

                        new UserCurrentTask().execute(new String[]{
                                "https://tvapps.tv.example/mac-api/proxy/userprofile/current",
                                userLogin.getSessionId()});

                        new SubscriptionTask().execute(new String[]{
                                "https://tvapps.tv.example/mac-api/proxy/subscription?state=active",
                                userLogin.getSessionId()});

                    } else {

                        // On a 400 error the cached profile is cleared and authentication runs
                        // again. Because PREFS_USER_ACCOUNT now holds this error body, the rerun
                        // takes the anonymous branch unless that body carries an
                        // encrypted_username.
                        if (result.contains("{\"code\":\"400\",\"errorType\"")) {
                            prefs.put("PREFS_USER_CURRENT", null);
                            new AuthenticateTask().execute(new String[]{
                                    "https://tvapps.tv.example/mac-api/proxy/operator-oci/anonymous"});

                        } else {

                            // Any other answer without credentials, such as a successful anonymous
                            // session, sends the user to the new-user intro.
                            Intent i = new Intent(SplashActivity.this, IntroNewUserActivity.class);
                            startActivity(i);
                            SplashActivity.this.finish();

                        }

                    }
                }

            } catch (Exception e) {
                showNoInternetDialog();
            }

        }
    }

    /**
     * Fetches the server date; its only visible effect is the network dialog when the request
     * fails, as the response is not kept.
     */
    private class ServerDateTask extends AsyncTask<String, Void, String> {

        OkHttpClient httpClient = new OkHttpClient();

        @Override
        protected String doInBackground(String... param) {

            try {
                Request.Builder builder = new Request.Builder();
                builder.url(param[0]);

                Request request = builder.build();

                Response response = httpClient.newCall(request).execute();

                return response.body().string();
            } catch (UnknownHostException une) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (SocketTimeoutException ste) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    showNoInternetDialog();
                }

            } catch (Exception e) {
                // Reached for a null result. The check avoids opening a dialog on an activity that
                // another task has already finished.
                if (!isFinishing()) {
                    showNoInternetDialog();
                }
            }

        }
    }

    /**
     * Requests the konftiki JSON; the response is neither stored nor parsed.
     */
    private class KonftikiTask extends AsyncTask<String, Void, String> {

        OkHttpClient httpClient = new OkHttpClient();

        @Override
        protected String doInBackground(String... param) {

            try {
                Request.Builder builder = new Request.Builder();
                builder.url(param[0]);

                Request request = builder.build();

                Response response = httpClient.newCall(request).execute();

                return response.body().string();
            } catch (UnknownHostException une) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (SocketTimeoutException ste) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                // only a null result leads to the error dialog
                if (result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                }

            } catch (Exception e) {
                showNoInternetDialog();
            }
        }
    }

    /**
     * Fetches the native resource configuration and stores it once Gson can parse it as
     * RessourceNative. An unparsable body is replaced with a built-in configuration, and the
     * network marker leaves the stored value unchanged.
     */
    private class ResourceNativeTask extends AsyncTask<String, Void, String> {

        OkHttpClient httpClient = new OkHttpClient();

        @Override
        protected String doInBackground(String... param) {

            try {
                Request.Builder builder = new Request.Builder();
                builder.url(param[0]);

                Request request = builder.build();

                Response response = httpClient.newCall(request).execute();

                return response.body().string();
            } catch (UnknownHostException une) {
                une.printStackTrace();
                return getResources().getString(R.string.check_internet_message_info);
            } catch (SocketTimeoutException ste) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                try {
                    // deviceId is read again on the main thread from the base context; a failure
                    // here is logged and keeps the old value.
                    deviceId = VOPlayer.getUniqueIdentifier(getBaseContext(), VOPlayer.EUniqueIdentifierType.VOPLAYER_ID);
                } catch (VOException e) {
                    e.printStackTrace();
                }

                // Only real response bodies get past this check; a null result throws and shows
                // the network dialog from the outer catch.
                if (!result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {

                    try {
                        // The parse only validates the body and its object is thrown away. A body
                        // Gson reads as null raises nothing, so it is stored as it is.
                        new Gson().fromJson(result, RessourceNative.class);
                        prefs.put("PREFS_RESSOURCE_NATIVE", result);

                    } catch (Exception e) {
                        // unparsable response: store the built-in default configuration
                        prefs.put("PREFS_RESSOURCE_NATIVE", "{\"entryPoint\":\"https://tvapps.tv.example/phoneandroid/latest/\",\"drm\":{\"licenseUrlLive\":\"https://tvapps.tv.example/RTEFacade_RIGHTV/drm\",\"licenseUrlVod\":\"https://tvapps.tv.example/RTEFacade_RIGHTV/drm\",\"personalizationUrl\":\"https://tvapps.tv.example/Personalization\",\"distributorId\":\"oci\"},\"player\":{\"subtitleEnabledPhone\":\"false\",\"subtitleDefaultLanguage\":\"fra\",\"audioDefaultLanguage\":\"fra\",\"subtitleChangeEnabled\":\"true\",\"audioChangeEnabled\":\"true\"}}");
                    }
                }

            } catch (Exception e) {
                showNoInternetDialog();
            }
        }
    }
}
