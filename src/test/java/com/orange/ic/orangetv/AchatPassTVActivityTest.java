/*
 * Covers buying a TV pass from the TV page under Robolectric, and holds helpers that the SVOD test
 * reuses. signIn opens the TV page for a fresh account and launches the purchase screen from the
 * intent its button records. It keeps both the page and the intent so a test can return the result
 * to the page. The steps work against backend.Backend, which credits balances, holds the SMS last
 * sent to a number and answers the wallet dial. Codes reach the screen either typed into a field
 * (wrongCodeThenSmsCode) or as a broadcast like an incoming SMS (sms), and dialog checks go
 * through shown.
 */
package com.orange.ic.orangetv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying a TV pass from the TV page: own or other number, main balance with the SMS OTP or the mobile wallet. */
@RunWith(RobolectricTestRunner.class)
public class AchatPassTVActivityTest {

    /**
     * The refusal text shown when the balance cannot cover the pass; the SVOD test expects the
     * same dialog.
     */
    static final String NO_CREDIT = "Votre crédit est insuffisant pour effectuer cette opération, veuillez recharger votre compte.";

    /**
     * Kept by signIn so a test can deliver the purchase result back to the page that started it.
     */
    private MainPageTVActivity tvPage;

    /**
     * The intent the page started, which receiveResult needs to match the result to its request.
     */
    private Intent buyPass;

    private AchatPassTVActivity signIn(String msisdn) throws Exception {
        Host.signedIn(msisdn, Host.newAccount(msisdn));
        tvPage = Host.launch(MainPageTVActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainPageTVActivity.class));
        tvPage.findViewById(R.id.btGoToAchatPassNok).performClick();
        buyPass = shadowOf(tvPage).getNextStartedActivity();
        return Host.launch(AchatPassTVActivity.class, buyPass);
    }

    /** Taps a row of a list as the user does. */
    static void tapRow(Activity screen, int list, int position) {
        RecyclerView rows = screen.findViewById(list);
        // A RecyclerView creates no view holders until it is measured and laid out; without these
        // two calls the lookup below gives null and the click throws.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The phone hands an SMS to the app (the app's BroadcastSMS path). */
    static void sms(Activity screen, String sender, String text) throws Exception {
        screen.sendBroadcast(new Intent("BroadcastSMS").putExtra("message", text).putExtra("sender", sender));
        // Settling lets the receiver's work, and any backend call it starts, finish before the
        // test checks the result.
        Host.settle();
    }

    /** The texts of the dialog shown last. */
    static String shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // SweetAlertDialog keeps its texts as fields, while the app's own prompts hold them in
        // tvPromptHeader and tvPromptInfoMessage; both come back as "title | content".
        if (dialog instanceof SweetAlertDialog) {
            return ((SweetAlertDialog) dialog).getTitleText() + " | " + ((SweetAlertDialog) dialog).getContentText();
        }
        return ((TextView) dialog.findViewById(R.id.tvPromptHeader)).getText() + " | "
                + ((TextView) dialog.findViewById(R.id.tvPromptInfoMessage)).getText();
    }

    /** The user types a wrong code: refused, the progress gone; then types the code the SMS gave (its six digits). */
    static void wrongCodeThenSmsCode(Activity screen, int field, String msisdn) throws Exception {
        // (?s) lets the dot cross line breaks, and the lazy prefix keeps the first run of six
        // digits, so "Code 482913, valable 5 min" gives "482913"; a text with no such run is
        // returned whole.
        String sent = backend.Backend.start().lastSms(msisdn).replaceAll("(?s).*?(\\d{6}).*", "$1");
        EditText code = screen.findViewById(field);
        // Any code other than the sent one will do; 135791 is used only when the SMS really
        // carried 135790.
        code.setText(sent.equals("135790") ? "135791" : "135790");
        Host.settle();
        assertEquals("Echec | Code incorrect ou expiré", shown());
        // After the refusal, no "Vérification du code" progress dialog may still be showing,
        // whatever else remains in the list of shown dialogs.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && dialog instanceof SweetAlertDialog
                    && "Vérification du code".equals(((SweetAlertDialog) dialog).getTitleText()));
        }
        // The field is emptied first, as a user would delete the wrong code, before the correct
        // one is set.
        code.setText("");
        code.setText(sent);
        Host.settle();
    }

    private void payByMainBalance(AchatPassTVActivity screen, String msisdn) throws Exception {
        screen.findViewById(R.id.llComptePrincipal).performClick();
        screen.findViewById(R.id.btConfirmPassTvConfirm).performClick();
        Host.settle();
        // On this path the code reaches the screen only as an SMS broadcast from "OTPTVApp".
        sms(screen, "OTPTVApp", backend.Backend.start().lastSms(msisdn));
    }

    @Test
    public void ownNumberByMainBalance() throws Exception {
        AchatPassTVActivity screen = signIn("0700002301");
        screen.findViewById(R.id.llMonCompteTV).performClick();
        tapRow(screen, R.id.rvListPassTv, 0);
        screen.findViewById(R.id.llComptePrincipal).performClick();
        // Row 0 is the daily pass at 200 XOF, and choosing the main balance fills in this summary.
        assertTrue(((TextView) screen.findViewById(R.id.tvRechargeCompteVodConfirm)).getText().toString()
                .startsWith("Vous avez sélectionné le Pass Jour facturé à 200 XOF, valable 24h."));
        screen.findViewById(R.id.btConfirmPassTvConfirm).performClick();
        Host.settle();
        wrongCodeThenSmsCode(screen, R.id.txt_otp_airtime_buy_pass_tv, "0700002301");
        // The code is accepted, but the new account has no airtime yet, so the purchase is
        // refused.
        assertEquals("Achat pass TV | " + NO_CREDIT, shown());

        // 500 covers the 200 XOF pass.
        backend.Backend.start().credit("0700002301", "AIRTIME", 500);
        // Lets main-looper work delayed by up to a minute run before the code is resent.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        screen.findViewById(R.id.avdBtResendOtp).performClick();
        Host.settle();
        sms(screen, "OTPTVApp", backend.Backend.start().lastSms("0700002301"));
        assertEquals("Félicitations !!! | Votre achat a été validé", shown());
        // paid from the airtime: the VOD account, as the app keeps it for the drawer, stays at 0
        assertTrue(new EncryptedPreferences(screen, "PREFS", new AppConfig().decodeAwesomeKey(), true)
                .get("PREFS_USER_CONSUMPTION").contains("\"0 FCFA\""));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Host.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result goes back to the TV page, whose pass list must then hold the one pass bought.
        shadowOf(tvPage).receiveResult(buyPass, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(1, ((RecyclerView) tvPage.findViewById(R.id.rvListPassTv)).getAdapter().getItemCount());
    }

    @Test
    public void walletPaymentDialsTheUssdCodeAndTakesTheSmsCode() throws Exception {
        // ACTION_CALL needs CALL_PHONE, so the permission is granted before the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        AchatPassTVActivity screen = signIn("0700002302");
        // Only the wallet is credited, so this purchase must go through the wallet and not the
        // airtime.
        backend.Backend.start().credit("0700002302", "WALLET", 1000);
        screen.findViewById(R.id.llMonCompteTV).performClick();
        tapRow(screen, R.id.rvListPassTv, 1);
        screen.findViewById(R.id.llCompteOM).performClick();
        screen.findViewById(R.id.btConfirmPassTvConfirm).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Uri.toString keeps # encoded as %23; the replace restores it so the string can be
        // compared with the USSD code.
        assertEquals("tel:#144*82#", call.getData().toString().replace("%23", "#"));
        backend.Backend.start().dial("0700002302", call.getData().getSchemeSpecificPart()); // the wallet's menu sends its code
        ((EditText) screen.findViewById(R.id.txt_otp_om_buy_pass_tv)).setText("0000");
        assertFalse(screen.findViewById(R.id.btOtpPassTvConfirm).isEnabled()); // the order is on its way: no second one
        Host.settle();
        assertEquals("erreur | Merci de vérifier le compte fourni", shown());
        // The button comes back after the refusal, so the real code can still be sent.
        assertTrue(screen.findViewById(R.id.btOtpPassTvConfirm).isEnabled());
        sms(screen, "OrangeMoney", backend.Backend.start().lastSms("0700002302"));
        screen.findViewById(R.id.btOtpPassTvConfirm).performClick();
        Host.settle();
        assertEquals("Félicitations !!! | Votre achat a été validé", shown());
    }

    @Test
    public void passForAnotherNumber() throws Exception {
        // The other number must have an account on the backend, or the second lookup below would
        // fail like the first.
        Host.newAccount("0700002304");
        AchatPassTVActivity screen = signIn("0700002303");
        screen.findViewById(R.id.llAutreCompteTV).performClick();
        EditText number = screen.findViewById(R.id.autreContactNumber);
        // A number with no account: the lookup must answer with the not-found dialog.
        number.setText("0799999999");
        screen.findViewById(R.id.avdBtValiderAutreContactNumber).performClick();
        Host.settle();
        assertEquals("Erreur | Contact non trouvé ! Merci de vérifier le numéro puis réessayez svp", shown());
        number.setText("0700002304");
        screen.findViewById(R.id.avdBtValiderAutreContactNumber).performClick();
        Host.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llListPassTv).getVisibility());
        // 200 is the price of row 0 seen in ownNumberByMainBalance, and it is charged to the
        // signed-in number, not to the receiver.
        backend.Backend.start().credit("0700002303", "AIRTIME", 200);
        tapRow(screen, R.id.rvListPassTv, 0);
        payByMainBalance(screen, "0700002303");
        assertEquals("Succès | L'achat de pass pour le numéro 0700002304 a été effectué avec succès", shown());
    }
}
