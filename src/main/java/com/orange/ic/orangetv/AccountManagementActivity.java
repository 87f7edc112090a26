/*
 * Shows the signed-in user's account menu and runs the PIN change flow. onCreate loads the saved
 * login and basic user info as JSON from encrypted preferences and fills the name and id labels.
 * It routes row clicks to onClick, which opens the favorites, history or about screen, or the PIN
 * dialog. The dialog validates its three fields into the shared PIN fields, then starts
 * ChangePinTask with the session id. The task sends the PIN pair as a JSON PUT off the main
 * thread, then maps the reply to an error or success dialog on the UI thread.
 */
package com.orange.ic.orangetv;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.orange.ic.orangetv.datamodel.Pin;
import com.orange.ic.orangetv.datamodel.ResponseServerErrorCode;
import com.orange.ic.orangetv.datamodel.ServerErrorCode;
import com.orange.ic.orangetv.datamodel.sva.UserBasicInfo;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AccountManagementActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private LinearLayout favoritesLayout;
    private LinearLayout historyLayout;
    private LinearLayout changePasswordLayout;
    private LinearLayout parentalControlLayout;
    private LinearLayout omVisaLayout;
    private LinearLayout aboutLayout;
    private TextView userNameView;
    private TextView userIdView;
    /**
     * One progress dialog is built in onCreate and reused. The PIN flow retitles and shows it, and
     * ChangePinTask hides it when the reply arrives.
     */
    private SweetAlertDialog progressDialog;
    private EncryptedPreferences prefs;
    private UserBasicInfo userBasicInfo;
    /**
     * The dialog's button writes these three fields before ChangePinTask starts. The task's
     * background thread then reads the old and new values to build the request body. All three
     * start empty.
     */
    private String oldPinCode = "";
    private String newPinCode = "";
    private String confirmPinCode = "";
    /**
     * Stays null when the saved account is absent or cannot be parsed. The PIN flow then stops
     * with a reconnect message instead of sending a request.
     */
    private UserLogin userLogin = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_management);

        toolbar = (Toolbar) findViewById(R.id.toolbarAccountManagement);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Mon compte");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("");
        progressDialog.setCancelable(false);

        AppConfig appConfig = new AppConfig();
        // prefs must exist before the reads below. Both reads share one try, so an exception on
        // the first also leaves userBasicInfo unset.
        prefs = new EncryptedPreferences(this, "PREFS", appConfig.decodeAwesomeKey(), true);

        try {
            String userAccountJsonString = prefs.get("PREFS_USER_ACCOUNT");
            userLogin = new Gson().fromJson(userAccountJsonString, UserLogin.class);
            String userBasicInfoJsonString = prefs.get("PREFS_USER_BASIC_INFO");
            userBasicInfo = new Gson().fromJson(userBasicInfoJsonString, UserBasicInfo.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        favoritesLayout = (LinearLayout) findViewById(R.id.llAamFavori);
        historyLayout = (LinearLayout) findViewById(R.id.llAamHistorique);
        changePasswordLayout = (LinearLayout) findViewById(R.id.llAamChangePassword);
        parentalControlLayout = (LinearLayout) findViewById(R.id.llAamControleParental);
        omVisaLayout = (LinearLayout) findViewById(R.id.llAamOMVisa);
        aboutLayout = (LinearLayout) findViewById(R.id.llAamApropos);

        userNameView = (TextView) findViewById(R.id.tvUserFullName);
        userIdView = (TextView) findViewById(R.id.tvUserId);

        favoritesLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        parentalControlLayout.setOnClickListener(this);
        // The parental-control and omVisaLayout rows are hidden, and their onClick branches do
        // nothing. Only favorites, history, PIN change and about lead anywhere.
        parentalControlLayout.setVisibility(View.GONE);
        omVisaLayout.setOnClickListener(this);
        omVisaLayout.setVisibility(View.GONE);
        aboutLayout.setOnClickListener(this);

        // If userBasicInfo is null, the exception is swallowed and the labels keep what the layout
        // gave them. The name is shown last name first, e.g. "Doe Jane".
        try {
            userIdView.setText(userBasicInfo.getUsername());
            userNameView.setText(userBasicInfo.getLastName() + " " + userBasicInfo.getFirstName());
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Same up-arrow handling as the about screen: go back, finish and report the item as
            // handled.
            case android.R.id.home:
                this.onBackPressed();
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * One-button error alert whose only action is to dismiss itself. Used for a missing session,
     * network failures and server error replies.
     */
    private void showErrorDialog(String title, String message) {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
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
     * Builds a new dialog on each call, so the three fields always start empty. Touching outside
     * cannot cancel it, but the key listener below still closes it on Back.
     */
    private void showChangePinDialog() {

        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prompt_change_code_confidentiel);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                }
                // Returning false lets Back continue to default handling; the dialog is already
                // dismissed by then.
                return false;
            }
        });

        final EditText old_pin_editText = (EditText) dialog.findViewById(R.id.editTextDialogChangePinOld);
        final EditText new_pin_editText = (EditText) dialog.findViewById(R.id.editTextDialogChangePinNew);
        final EditText new_confirm_editText = (EditText) dialog.findViewById(R.id.editTextDialogChangePinNewConfirm);
        Button dialogButton = (Button) dialog.findViewById(R.id.prompt_change_code_pin_button_dialog_yes);

        // if button is clicked, validate the codes, close the custom dialog and send the change
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                oldPinCode = old_pin_editText.getText().toString().trim();
                newPinCode = new_pin_editText.getText().toString().trim();
                confirmPinCode = new_confirm_editText.getText().toString().trim();

                // Checks run in order and stop at the first failure, marking one field. They
                // reject any empty field, then a new PIN equal to the old one, then a confirmation
                // that differs. Comparisons ignore case. Example: old "1234", new "5678", confirm
                // "5679" fails only the last check, and its error appears on the new-PIN field.
                if (oldPinCode.equalsIgnoreCase("")) {
                    old_pin_editText.setError("Merci de renseigner l'ancien code confidentiel");
                    return;
                } else if (newPinCode.equalsIgnoreCase("")) {
                    new_pin_editText.setError("Merci de renseigner le nouveau code confidentiel");
                    return;
                } else if (confirmPinCode.equalsIgnoreCase("")) {
                    new_confirm_editText.setError("Merci de confirmer le nouveau code confidentiel");
                    return;
                } else if (oldPinCode.equalsIgnoreCase(newPinCode)) {
                    new_pin_editText.setError("Le nouveau code doit être différent de l'ancien");
                    return;
                } else if(!confirmPinCode.equalsIgnoreCase(newPinCode)) {
                    new_pin_editText.setError("Nouveau code non identique");
                    return;
                }

                // The saved login supplies the session id for the request header, so without it no
                // request is sent.
                if (userLogin == null) {
                    dialog.dismiss();
                    showErrorDialog("Ooops!", "Session introuvable, merci de vous reconnecter");
                    return;
                }
                progressDialog.setTitleText("Modification en cours");
                // The input dialog closes before the progress dialog shows. The task reads the
                // PINs from the fields set above, not from the dialog's views.
                dialog.dismiss();
                progressDialog.show();
                ChangePinTask changePinTask = new AccountManagementActivity.ChangePinTask();
                // params[0] is the endpoint and params[1] is the session id, in the order
                // doInBackground reads them.
                changePinTask.execute("https://api.example/mac-api/proxy/userprofile/current/changepin", userLogin.getSessionId());

            }
        });

        dialog.show();
    }

    /**
     * Sends the PIN change on a background thread and reports on the UI thread. doInBackground
     * returns the raw reply body, the connectivity message text, or null. onPostExecute tells
     * these apart by comparing against that same resource string.
     */
    private class ChangePinTask extends AsyncTask<String, Void, String> {

        /**
         * Each button press creates a new task, and so a new client.
         */
        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... params) {

            try {

                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);
                Pin pin = new Pin();
                pin.setOldPinCode(oldPinCode);
                pin.setChangedPinCode(newPinCode);

                // The session id travels in a header whose name comes from a string resource.
                builder.addHeader(getResources().getString(R.string.aspiro_session_id), params[1]);

                // The body is the Pin object serialized by Gson. It is sent with PUT using
                // AppConfig's JSON media type.
                Request request = builder.put(RequestBody.create(AppConfig.jsonMediaType, new Gson().toJson(pin))).build();

                Response response = client.newCall(request).execute();
                // An error status whose body has no error marker gives null. Otherwise success or
                // error is decided by the body content in onPostExecute.
                String body = response.body().string();
                if (!response.isSuccessful() && !body.contains("errorType")) {
                    return null;
                }
                return body;

            } catch (UnknownHostException une) {
                // Host lookup failures and timeouts return the exact connectivity message text,
                // which onPostExecute recognises as a network problem.
                return getResources().getString(R.string.check_internet_message_info);

            } catch (SocketTimeoutException ste) {
                return getResources().getString(R.string.check_internet_message_info);

            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure, including an unreadable body, returns null. That is then
                // shown with the same connectivity message.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // hide keeps the shared dialog instance, and the next attempt shows it again.
            progressDialog.hide();

            if (result == null || result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {

                showErrorDialog("Ooops!", getString(R.string.check_internet_message_info));

            } else {

                // A reply counts as an error whenever its text contains errorType, whatever the
                // HTTP status. Every other reply counts as success, including an empty body from a
                // successful status.
                boolean isErrorMessage = result.contains("errorType");
                ResponseServerErrorCode responseServerErrorCode = null;
                ServerErrorCode serverErrorCode = null;

                if (isErrorMessage) {

                    responseServerErrorCode = new Gson().fromJson(result, ResponseServerErrorCode.class);

                    // AppConfig loads a local catalogue of error codes and messages. It is copied
                    // into a list and scanned for the first entry whose code matches the server's
                    // external error code, ignoring case. Only that entry's code and message are
                    // copied, and the scan stops there.
                    ServerErrorCode[] errorMessagesArray = new Gson().fromJson(AppConfig.loadErrorMessages(getBaseContext()), ServerErrorCode[].class);
                    List<ServerErrorCode> errorMessagesList = new ArrayList<ServerErrorCode>();

                    for (int i = 0; i < errorMessagesArray.length; i++) {
                        errorMessagesList.add(errorMessagesArray[i]);
                    }

                    Iterator<ServerErrorCode> iterator = errorMessagesList.iterator();
                    while (iterator.hasNext()) {
                        ServerErrorCode serverErrorCodeItem = iterator.next();
                        if (serverErrorCodeItem.getCode().equalsIgnoreCase(responseServerErrorCode.getMeta().getErrorExternalCode())) {
                            serverErrorCode = new ServerErrorCode();
                            serverErrorCode.setCode(serverErrorCodeItem.getCode());
                            serverErrorCode.setMessage(serverErrorCodeItem.getMessage());
                            break;
                        }
                    }
                }

                if (isErrorMessage) {

                    // A known code shows the local message. An unknown code falls back to the
                    // detail text sent by the server.
                    if (null != serverErrorCode) {
                        showErrorDialog("Erreur", serverErrorCode.getMessage());
                    } else {
                        showErrorDialog("Erreur", responseServerErrorCode.getMeta().getErrorDetail());
                    }

                } else {
                    showSuccessDialog("Félication!!!", getString(R.string.str_result_change_code_confidentiel_ok));
                }
            }
        }
    }

    /**
     * One-button success alert whose only action is to dismiss itself. It is shown when a PIN
     * change reply carries no error marker.
     */
    private void showSuccessDialog(String title, String message) {

        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(title)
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
     * Dispatches by comparing the clicked view with the stored row references. Rows that open a
     * screen fall through to one startActivity call. The PIN row, the hidden rows and any other
     * view return early, so intent is never null when it is started.
     */
    @Override
    public void onClick(View view) {

        Intent intent = null;

        if (view == favoritesLayout) {
            intent = new Intent(this, FavorisActivity.class);

        } else if (view == historyLayout) {
            intent = new Intent(this, HistoryVodActivity.class);

        } else if (view == changePasswordLayout) {
            showChangePinDialog();
            return;

        } else if (view == parentalControlLayout) {
            return;

        } else if (view == omVisaLayout) {
            return;

        } else if (view == aboutLayout) {
            intent = new Intent(this, AboutActivity.class);

        } else {
            return;
        }

        startActivity(intent);
    }
}
