/*
 * Tests signing in from the login prompt that a live channel row opens when the stored session is
 * anonymous. anonymous signs a real account in, then overwrites PREFS_USER_ACCOUNT with the
 * backend's anonymous session. It keeps the encrypted preferences so the tests can read what the
 * app stores after signing in; a stored account holding encrypted_password counts as signed in.
 * prompt opens the home screen in that state and taps its first row, and signIn fills in and
 * submits the dialog. The tests cover a wrong password followed by a good one, signing in from the
 * TV page, and creating an account and then resetting its password.
 */
package com.orange.ic.orangetv;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in from a live channel row of the home screen or the TV page when the session is anonymous: sign in, wrong password, new account, password reset. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {

    /**
     * Set by anonymous; the tests read the sign-in result from here.
     */
    private EncryptedPreferences prefs;

    /** The app started on this account, whose session then became an anonymous one (as the app stores when a session is dropped). */
    private Activity anonymous(String msisdn, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = Host.signedIn(msisdn, password);
        prefs = new EncryptedPreferences(app, "PREFS", new AppConfig().decodeAwesomeKey(), true);
        // The anonymous session comes from the backend with the platform app id;
        // try-with-resources closes the response once its body is read.
        try (Response anonymous = new OkHttpClient().newCall(new Request.Builder().url("https://tvapps.example/mac-api/proxy/operator/anonymous?appId="
                + AppConfig.getPlatformAppId() + "&appVersion=1.1.0").build()).execute()) {
            prefs.put("PREFS_USER_ACCOUNT", anonymous.body().string());
        }
        return splash;
    }

    /** The home screen opened with an anonymous session, with its channel row's sign-in prompt open. */
    private Dialog prompt() throws Exception {
        Activity splash = anonymous("0700000001", "0700000001");
        MainActivity home = Host.launch(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        // With no real session, tapping the first live channel must open the sign-in prompt, which
        // is checked below by its yes button.
        AllChannelsActivityTest.row(home.findViewById(R.id.rvFrontLiveChannel), 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.prompt_connexion_button_dialog_yes) != null);
        return dialog;
    }

    private static void signIn(Dialog dialog, String phone, String password) throws Exception {
        ((EditText) dialog.findViewById(R.id.editTextDialogUserLogin)).setText(phone);
        ((EditText) dialog.findViewById(R.id.editTextDialogUserPasse)).setText(password);
        dialog.findViewById(R.id.prompt_connexion_button_dialog_yes).performClick();
        Host.settle();
    }

    @Test
    public void wrongPasswordGetsItsMessageThenSignsIn() throws Exception {
        // The wrong password is refused in a new dialog whose info message carries the error;
        // signing in there with the right password then succeeds.
        signIn(prompt(), "0700000002", "faux");
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("Identifiant ou mot de passe incorrect.",
                ((TextView) again.findViewById(R.id.editTextDialogUserLoginInfoMessage)).getText().toString());
        signIn(again, "0700000002", "0700000002");
        assertTrue(prefs.get("PREFS_USER_ACCOUNT").contains("encrypted_password"));
    }

    @Test
    public void signsInFromARowOfTheTvPage() throws Exception {
        // Only the anonymous stored state is needed here; the TV page is then opened on it.
        anonymous("0700000002", "0700000002");
        MainPageTVActivity page = MainPageTVActivityTest.open();
        RecyclerView channels = page.findViewById(R.id.rvMainPageTvLiveChannel);
        AllChannelsActivityTest.row(channels, 0).performClick();
        signIn(ShadowDialog.getLatestDialog(), "0700000004", "0700000004");
        assertTrue(prefs.get("PREFS_USER_ACCOUNT").contains("encrypted_password"));
        // the page shows the account: mobile without a TV pass, offered one, and the row asks for it
        assertEquals(View.VISIBLE, page.findViewById(R.id.llShowBuyPassTVMainPageTVLiveChannel).getVisibility());
        // Tapped again after signing in, the same row now opens the Pass TV prompt instead of the
        // sign-in one.
        AllChannelsActivityTest.row(channels, 0).performClick();
        assertEquals("Pass TV", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPromptHeader)).getText().toString());
    }

    @Test
    public void createsAnAccountAndResetsAPassword() throws Exception {
        Dialog dialog = prompt();
        dialog.findViewById(R.id.prompt_connexion_create_account).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.editTextDialogUserCreation)).setText("0700000099");
        create.findViewById(R.id.prompt_creation_button_dialog_yes).performClick();
        Host.settle();
        assertEquals("Votre mot de passe vous a été envoyé par SMS", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        // The new account's password goes out by SMS, so the last SMS to that number must start
        // with its text.
        assertTrue(backend.Backend.start().lastSms("0700000099").startsWith("Votre mot de passe TV"));

        // A fresh prompt, reached again through anonymous, for resetting the password of the
        // number just created.
        dialog = prompt();
        dialog.findViewById(R.id.prompt_connexion_password_forgotten).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.editTextDialogUserReiniPassword)).setText("0700000099");
        reset.findViewById(R.id.prompt_reini_password_button_dialog_yes).performClick();
        Host.settle();
        assertEquals("Mot de passe modifié", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }
}
