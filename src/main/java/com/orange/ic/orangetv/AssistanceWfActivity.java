/*
 * Assistance screen where the user writes a subject and description, optionally picks a photo, and
 * sends a support request, or opens the dialer on the helpline. Submitting validates the fields
 * and encodes the first selected photo as Base64 JPEG. It then hands URL, file name, photo,
 * subject, description and the stored user id to a background task. That task fetches an access
 * token, then posts the request as JSON with the token and the decoded app credentials as headers.
 * Its result decides between an error alert and a success dialog that closes the screen.
 */
package com.orange.ic.orangetv;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.orange.ic.orangetv.datamodel.mm.RetourMm;
import com.orange.ic.orangetv.datamodel.mm.WfBase;
import com.orange.ic.orangetv.datamodel.sva.TokenSva;
import com.orange.ic.orangetv.datamodel.usercurrent.UserCurrent;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.tangxiaolv.telegramgallery.f_2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AssistanceWfActivity extends AppCompatActivity implements View.OnClickListener {


    private Toolbar toolbar;

    private Button pickPhotoButton, sendButton, callButton;

    private EditText objetInput, descriptionInput;

    /**
     * Passed to the gallery when it opens; only the first path in photoPaths is ever sent.
     */
    private int maxPhotos = 12;

    private String description = "";
    private String objet = "";
    private String fileName = "";
    private String fileBase64 = "";

    /**
     * Filled only by onActivityResult. It may become null, which submitRequest treats as no photo.
     */
    private List<String> photoPaths = new ArrayList<>();

    private EncryptedPreferences prefs;

    private UserCurrent currentUser;

    private SweetAlertDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistance_wf);
        toolbar = findViewById(R.id.toolbarAssistanceWf);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Assistance");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        objetInput = findViewById(R.id.etAssistanceObjet);
        descriptionInput = findViewById(R.id.etAssistanceDescription);

        pickPhotoButton = findViewById(R.id.btPickPicture);
        sendButton = findViewById(R.id.btAssistanceSend);
        callButton = findViewById(R.id.btMakeAssistanceCall);

        pickPhotoButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        callButton.setOnClickListener(this);

        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Merci de patienter ...");
        progressDialog.setCancelable(false);

        AppConfig config = new AppConfig();

        prefs = new EncryptedPreferences(this, "PREFS", config.decodeAwesomeKey(), true);

        // The user is stored as JSON under PREFS_USER_CURRENT; its user id becomes the request's
        // contact field in submitRequest.
        String stCurrentUser = prefs.get("PREFS_USER_CURRENT");

        currentUser = new Gson().fromJson(stCurrentUser, UserCurrent.class);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow behaves like back and then also finishes the activity.
            case android.R.id.home:

                onBackPressed();
                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showAlert(String title, String content) {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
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
     * ACTION_DIAL only fills the number into the dialer; the user still places the call.
     */
    private void callHelpline() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:5550100"));
        startActivity(intent);
    }


    /**
     * Shown after a successful submission. Pressing OK also leaves the screen, since the button
     * dismisses the dialog and then calls onBackPressed.
     */
    private void showSuccessDialog(String title, String message) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prompt_alert_one_button);


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable by the usual means, but the key listener below still dismisses it on the
        // back key. Returning false leaves the key event to normal handling.
        dialog.setCancelable(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvPromptHeader);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvPromptInfoMessage);

        tvTitle.setText(title);
        tvMessage.setText(message);

        Button okButton = dialog.findViewById(R.id.btPromptOk);


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onBackPressed();
            }
        });

        dialog.show();

    }


    /**
     * Ignores request and result codes and takes the PHOTOS extra from any result. A null data
     * intent throws NullPointerException inside the try, leaving photoPaths as it was; a missing
     * extra sets photoPaths to null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {

            photoPaths = (List<String>) data.getSerializableExtra("PHOTOS");

            String selectedPhotoMessage = "photo sélectionée: " + photoPaths.get(0);

        } catch (NullPointerException e) {

        }

    }

    private void openGallery() {

        final f_2.b_2 builder = new f_2.b_2();
        builder.a(1);
        builder.a(true);
        builder.a("this is pick hint");
        builder.a(new String[]{"image/*"});

        final f_2 configuration = builder.a();
        GalleryActivity.a(this, maxPhotos, configuration);

    }

    /**
     * Reads and trims both fields. The description is required, and an empty subject is derived
     * from the description.
     */
    private void submitRequest() {

        description = descriptionInput.getText().toString().trim();

        objet = objetInput.getText().toString().trim();

        if (description.isEmpty()) {

            showAlert("Erreur", "Merci de renseigner le champ Description");

            return;

        }

        if (objet.isEmpty()) {

            // The subject defaults to the first ten characters of the description; for example,
            // "Pas de signal depuis hier" gives "Pas de sig". A description of ten characters or
            // fewer is used whole.
            objet = description.length() > 10 ? description.substring(0, 10) : description;

        }

        if (photoPaths != null) {

            if (photoPaths.size() > 0) {

                // Only the first selected photo is used. A path the decoder can't read stops the
                // submission with an alert before any network call.
                Bitmap bitmap = BitmapFactory.decodeFile(photoPaths.get(0));
                if (bitmap == null) {

                    showAlert("Erreur", "Impossible de lire la photo sélectionnée");

                    return;

                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Re-encoded as JPEG at quality 90 whatever the source format; Base64.DEFAULT
                // wraps the encoded text into lines of 76 characters.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                byte[] imageBytes = byteArrayOutputStream.toByteArray();
                fileBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);

                // The file name is the last path segment, so "/storage/DCIM/img01.png" gives
                // "img01.png" even though the bytes sent are JPEG.
                String[] tmpPath = photoPaths.get(0).split("/");

                fileName = tmpPath[tmpPath.length - 1];

            }

        }

        // Shown before the task starts and hidden in onPostExecute. Because it isn't cancelable,
        // it blocks further taps while the request runs.
        progressDialog.show();

        SubmitWfTask wfTask = new SubmitWfTask();

        // Argument order is fixed: doInBackground reads url, file name, Base64 photo, subject,
        // description and user id at indices 0 to 5.
        wfTask.execute("https://api.example:8280/api-otv-mobile-sav/1.0.0/workcase/createMobile",
                fileName,
                fileBase64,
                objet,
                description,
                currentUser.getUserId());

    }

    @Override
    public void onClick(View v) {

        if (v == pickPhotoButton) {

            openGallery();

        } else if (v == sendButton) {

            submitRequest();

        } else if (v == callButton) {

            callHelpline();

        }

    }

    /**
     * Returns null when no token could be obtained and the no-internet string when the host can't
     * be resolved. Other failures return the exception message; otherwise the result is the raw
     * response body, and onPostExecute tells these apart.
     */
    private class SubmitWfTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {

            TokenSva token = null;


            // Getting access token
            String result = null;


            // Any failure fetching or parsing the token leaves token null, which ends the task
            // with null.
            try {
                AppConfig appConfig = new AppConfig();

                result = appConfig.requestAccessToken("https://api.example:8280/token");

            } catch (Exception e) {

                e.printStackTrace();

            }

            if (result != null) {

                try {

                    token = new Gson().fromJson(result, TokenSva.class);

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }
            try {

                if (token == null) {

                    return null;

                } else {

                    OkHttpClient client = AppConfig.createLongTimeoutClient();

                    Request.Builder builder = new Request.Builder();

                    builder.url(args[0]);

                    // Header names come from string resources; the values are the bearer token and
                    // the four decoded native credentials.
                    builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + token.getAccess_token());

                    AppConfig appConfig = new AppConfig();

                    builder.addHeader(getResources().getString(R.string.booster_app_id), appConfig.decodeSvaAppId());

                    builder.addHeader(getResources().getString(R.string.booster_app_password), appConfig.decodeSvaAppPassword());

                    builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), appConfig.decodeSvaApplianceId());

                    builder.addHeader(getResources().getString(R.string.booster_app_timestamp), appConfig.decodeSvaTimeStamp());

                    builder.addHeader("Content-Type", "application/json");

                    WfBase base = new WfBase();

                    base.setFileName(args[1]);
                    base.setFileBase64(args[2]);
                    base.setObjet(args[3]);
                    base.setDescription(args[4]);
                    base.setContact(args[5]);

                    // The WfBase body is serialized by Gson and sent with the shared JSON media
                    // type from AppConfig.
                    RequestBody requestBody = RequestBody.create(AppConfig.jsonMediaType, new Gson().toJson(base));
                    Request request = builder.post(requestBody).build();
                    Response response = client.newCall(request).execute();

                    return response.body().string();
                }

            } catch (java.net.UnknownHostException e) {

                // onPostExecute compares the result against this exact string to choose the
                // connectivity alert.
                return (getResources().getString(R.string.check_internet_message_info));

            } catch (Exception e) {

                // Other failures return their message, which onPostExecute handles like an
                // unreadable response; a null message takes the null branch instead.
                return e.getMessage();

            }

        }

        @Override
        protected void onPostExecute(final String result) {

            super.onPostExecute(result);

            // hide() rather than dismiss keeps the same dialog instance usable for the next
            // submission.
            progressDialog.hide();

            if (result == null) {

                showAlert("Erreur", "Prière réessayer plus tard.");

                return;

            }

            try {

                if (result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {

                    showAlert("Erreur", getResources().getString(R.string.check_internet_message_info));


                } else {

                    try {

                        RetourMm retourMm = new Gson().fromJson(result, RetourMm.class);

                        // A response whose hasError flag is false counts as success. Any parse
                        // failure falls to the retry alert in the catch below.
                        if (!retourMm.getHasError()) {

                            showSuccessDialog("Succès", "Votre réquête a bien été prise en compte. Nous vous reviendrons incessamment.");

                        } else {

                            showAlert("Erreur", "Merci de réessayer ultérieurement");

                        }


                    } catch (Exception e) {

                        e.printStackTrace();
                        showAlert("Erreur", "Prière réessayer plus tard.");

                    }

                }

            } catch (Exception e) {


            }

        }

    }


}
