/*
 * Drives the film detail screen through its rental paths: each test signs in, or writes a session
 * into the encrypted "PREFS" store itself, then opens a title through the section grid helper,
 * taps rent and confirm, answers the PIN prompt and checks the dialog or activity that follows.
 * The helpers enterPin, text and rent are shared with the series page test. They read
 * ShadowDialog.getLatestDialog, so every check looks at whichever dialog was shown last, and the
 * order of clicks decides what is found there. Host.settle is called after each action whose
 * outcome is asserted next.
 */
package com.orange.ic.orangetv;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Film detail and rental: the PIN, its mistakes and reset, unpaid and paid rentals, the player. */
@RunWith(RobolectricTestRunner.class)
public class VodDetailActivityTest {

    /** Types a PIN into the PIN prompt on screen and confirms it. */
    static void enterPin(String pin) throws Exception {
        // The prompt is taken as the dialog shown last, so this works only while the PIN prompt is
        // on top; any other latest dialog would not hold these two views.
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserPinCode)).setText(pin);
        prompt.findViewById(R.id.prompt_creation_button_dialog_yes).performClick();
        // Settling after the click makes the dialog the PIN leads to (error, balance, reset,
        // billing) the latest one when the caller checks it.
        Host.settle();
    }

    /**
     * Callers pass ids from the SweetAlert library layout as well as from the app's own PIN prompt
     * layout.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Opens a section's title and taps "Louer" then its confirmation. */
    static <T extends android.app.Activity> T rent(Class<T> type, Intent open) throws Exception {
        // Generic in the activity type so that the film screen and the episode screen, which use
        // the same button ids, go through the same rental steps.
        T detail = Host.launch(type, open);
        detail.findViewById(R.id.avdBtLouer).performClick();
        detail.findViewById(R.id.avdBtConfirmerLocation).performClick();
        // After the confirmation the PIN prompt is expected as the latest dialog, which enterPin
        // then fills in.
        Host.settle();
        return detail;
    }

    @Test
    public void unpaidRentalEndsInTopUp() throws Exception {
        // The first account is not credited here, so after the PIN the rental stops at the balance
        // check.
        Host.signedIn("0700000001", "0700000001");
        VodDetailActivity detail = Host.launch(VodDetailActivity.class, VodSectionDetailActivityTest.openFromSection("cat-action", 0));
        assertEquals("La Grande Course", ((TextView) detail.findViewById(R.id.avdTvVodTitle)).getText().toString());
        assertEquals("500 FCFA", ((TextView) detail.findViewById(R.id.avdTvVodPrice)).getText().toString());
        // Before any rental the watch button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.avdBtRegarder).getVisibility());
        detail.findViewById(R.id.avdBtBandeAnnonce).performClick();
        // getNextStartedActivity consumes this trailer intent, so the check at the end sees only
        // the top-up screen started later.
        assertTrue(shadowOf(detail).getNextStartedActivity().getBooleanExtra("isBandeAnnonce", false));
        detail.findViewById(R.id.avdBtLouer).performClick();
        detail.findViewById(R.id.avdBtConfirmerLocation).performClick();
        Host.settle();
        assertEquals("Code pin réquis", text(ShadowDialog.getLatestDialog(), R.id.editTextDialogUserPinCodeInfoMessage));
        enterPin("4821");
        Dialog balance = ShadowDialog.getLatestDialog();
        assertEquals("Solde insuffisant", text(balance, cn.pedant.SweetAlert.R.id.title_text));
        balance.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(RechargeCompteVODActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPinThenThirdFailureOffersPinReset() throws Exception {
        // The token entry is written to the same encrypted "PREFS" store, with the key AppConfig
        // gives, after the sign-in has run.
        Host.signedIn("0700000002", "0700000002");
        new EncryptedPreferences(RuntimeEnvironment.getApplication(), "PREFS", new AppConfig().decodeAwesomeKey(), true)
                .put("PREFS_USER_TOKEN", "0700000002");
        rent(VodDetailActivity.class, VodSectionDetailActivityTest.openFromSection("cat-action", 0));
        enterPin("0000");
        // The first wrong PIN keeps the prompt and shows the error message in it.
        assertEquals("Code confidentiel incorrect", text(ShadowDialog.getLatestDialog(), R.id.editTextDialogUserPinCodeInfoMessage));
        enterPin("0000");
        // After the next wrong entry the latest dialog is the reset offer rather than the prompt.
        Dialog reset = ShadowDialog.getLatestDialog();
        assertEquals("Voulez-vous réinitialiser votre code confidentiel ?", text(reset, cn.pedant.SweetAlert.R.id.content_text));
        reset.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Confirming the offer reopens the PIN prompt in reset mode, identified by its header.
        assertEquals("Réinitialisation", text(ShadowDialog.getLatestDialog(), R.id.editTextDialogUserPinCodeHeader));
        // The PIN entered in reset mode is echoed back as the new code in the result dialog.
        enterPin("1357");
        assertEquals("Votre nouveau code confidentiel est: 1357", text(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.content_text));
    }

    @Test
    public void creditedRentalWatchesAndIsInTheHistory() throws Exception {
        Host.signedIn("0700000002", "0700000002");
        // Crediting 300 under "VOD" before renting the third comedy title lets the PIN 1357
        // complete the rental, after which the watch button is shown.
        backend.Backend.start().credit("0700000002", "VOD", 300);
        VodDetailActivity detail = rent(VodDetailActivity.class, VodSectionDetailActivityTest.openFromSection("cat-comedie", 2));
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) detail.findViewById(R.id.rvFrontSuggestionCategory)).getAdapter().getItemCount());
        enterPin("1357");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.avdBtRegarder).getVisibility());
        detail.findViewById(R.id.avdBtRegarder).performClick();
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(VoPlayerVodActivity.class.getName(), player.getComponent().getClassName());
        // The chosen title reaches the player as a string extra that includes its name.
        assertTrue(player.getStringExtra("selectedVod").contains("Rires en famille"));

        // The player keeps the position where it stopped; the title then resumes from there.
        String session = new com.google.gson.Gson().fromJson(new EncryptedPreferences(detail, "PREFS", new AppConfig().decodeAwesomeKey(), true)
                .get("PREFS_USER_ACCOUNT"), com.orange.ic.orangetv.datamodel.userlogin.UserLogin.class).getSessionId();
        // The session id comes from the UserLogin JSON the app stored; the bookmark request
        // carries it under the header name held by the aspiro_session_id string, and its response
        // is closed at once.
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url("https://tvapps.example/mac-api/proxy/vod/vod-2/bookmark?timestamp=600000")
                .addHeader(detail.getString(R.string.aspiro_session_id), session).build()).execute().close();
        // Reopening the same title reads the bookmark back: the button label starts with
        // "Reprendre depuis" and the player is started with timeStamp 600000 ms, that is, 10
        // minutes.
        VodDetailActivity again = Host.launch(VodDetailActivity.class, VodSectionDetailActivityTest.openFromSection("cat-comedie", 2));
        assertTrue(((TextView) again.findViewById(R.id.avdBtRegarder)).getText().toString().startsWith("Reprendre depuis"));
        again.findViewById(R.id.avdBtRegarder).performClick();
        assertEquals(600000L, shadowOf(again).getNextStartedActivity().getLongExtra("timeStamp", 0));

        // The history reached from account management holds exactly one entry, the rental just
        // made.
        AccountManagementActivity account = Host.launch(AccountManagementActivity.class, new Intent(detail, AccountManagementActivity.class));
        account.findViewById(R.id.llAamHistorique).performClick();
        HistoryVodActivity history = Host.launch(HistoryVodActivity.class, shadowOf(account).getNextStartedActivity());
        androidx.recyclerview.widget.RecyclerView list = history.findViewById(R.id.rvAhvListVod);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void fixedLineIsOfferedTheInternetBill() throws Exception {
        // The fixed line is signed in by calling the authenticate endpoint directly, and the raw
        // response body is stored as PREFS_USER_ACCOUNT; try-with-resources closes the response.
        backend.Backend.start();
        // a session of the fixed line (its devices are at the limit, so not one of this device)
        try (okhttp3.Response signIn = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://tvapps.example/mac-api/proxy/operator/authenticate?username=2720000003&password=fixe-0003").build()).execute()) {
            new EncryptedPreferences(RuntimeEnvironment.getApplication(), "PREFS", new AppConfig().decodeAwesomeKey(), true)
                    .put("PREFS_USER_ACCOUNT", signIn.body().string());
        }
        VodDetailActivity detail = rent(VodDetailActivity.class, VodSectionDetailActivityTest.openFromSection("cat-action", 0));
        enterPin("2468");
        // For this account the PIN 2468 leads to the dialog offering to put the rental on the bill
        // instead of the balance check.
        assertEquals("Réport facture", text(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.title_text));
    }

    @Test
    public void withoutSessionGoesToSignIn() throws Exception {
        backend.Backend.start();
        // Without any sign-in, opening the detail with an empty intent immediately starts the
        // sign-in screen.
        VodDetailActivity detail = Host.launch(VodDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), VodDetailActivity.class));
        assertEquals(LoginCreateAccountActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
