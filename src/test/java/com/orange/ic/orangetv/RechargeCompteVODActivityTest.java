/*
 * Tests the VOD top-up reached from drawer item 5: choose an account, pick an amount, pay from the
 * main balance, confirm, then enter the SMS code. In the first test there is no airtime at first,
 * so the order fails after a wrong code and then the right one. Airtime is then credited, a minute
 * of looper time passes, and the code is resent. Success sets RESULT_OK, and that result is fed
 * back to the home screen so its drawer shows the new balance. The shown, sms and
 * wrongCodeThenSmsCode helpers come from AchatPassTVActivityTest.
 */
package com.orange.ic.orangetv;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.orange.ic.orangetv.AchatPassTVActivityTest.shown;
import static com.orange.ic.orangetv.AchatPassTVActivityTest.sms;
import static com.orange.ic.orangetv.AchatPassTVActivityTest.wrongCodeThenSmsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topping up the VOD account from the drawer: an amount, the main balance with the SMS OTP, the order; then a rental. */
@RunWith(RobolectricTestRunner.class)
public class RechargeCompteVODActivityTest {

    @Test
    public void topUpOwnAccountByMainBalance() throws Exception {
        Host.backend().credit("0700000002", "WALLET", 2000); // the wallet is not the VOD account and pays no airtime order
        MainActivity main = Host.launch(MainActivity.class, shadowOf(Host.signedIn("0700000002", "0700000002")).getNextStartedActivity());
        // The VOD balance starts at zero.
        assertTrue(Host.drawerHeader(main).contains("Solde VOD: 0 FCFA"));
        Host.clickDrawerItem(main, 5);
        Intent open = shadowOf(main).getNextStartedActivity();
        RechargeCompteVODActivity screen = Host.launch(RechargeCompteVODActivity.class, open);
        screen.findViewById(R.id.llMonCompteVOD).performClick();
        // Confirming with no amount chosen only shows a toast and stays on the amount step.
        screen.findViewById(R.id.btChooseAmountVODConfirm).performClick();
        assertEquals("Merci de renseigner le montant de votre réchargement VOD", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btVODAmount2000).performClick();
        screen.findViewById(R.id.btChooseAmountVODConfirm).performClick();
        screen.findViewById(R.id.llPaymentTypeComptePrincipal).performClick();
        assertTrue(((TextView) screen.findViewById(R.id.tvRechargeCompteVodConfirm)).getText().toString().contains("2000"));
        screen.findViewById(R.id.btConfirmCompteVODConfirm).performClick();
        // Lets the order request finish in the background so the OTP SMS exists before it is read.
        Host.settle();
        wrongCodeThenSmsCode(screen, R.id.txt_otp_airtime_recharge_vod, "0700000002");
        assertEquals("Réchargement VOD | " + AchatPassTVActivityTest.NO_CREDIT, shown());

        // Airtime is credited only after the failure, so the retry below can succeed.
        backend.Backend.start().credit("0700000002", "AIRTIME", 2000);
        // Runs the main looper 60 seconds ahead before resending, so anything the screen scheduled
        // within that minute has run.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        screen.findViewById(R.id.avdBtResendOtp).performClick();
        Host.settle();
        // Delivers to the screen the last SMS the backend sent to this number.
        sms(screen, "OTPOrangeTV", backend.Backend.start().lastSms("0700000002"));
        assertEquals("Félicitations!!! | Votre compte a été credité !!!", shown());
        ShadowDialog.getLatestDialog().findViewById(R.id.btPromptOk).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Robolectric does not pass results between activities by itself. receiveResult hands the
        // screen's result to the home screen with the original intent, and its drawer header then
        // shows the new balance.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        Host.settle();
        assertTrue(Host.drawerHeader(main).contains("Solde VOD: 2000 FCFA"));

        // a rental is paid from the VOD account
        VodDetailActivity detail = VodDetailActivityTest.rent(VodDetailActivity.class, VodSectionDetailActivityTest.openFromSection("cat-action", 0));
        VodDetailActivityTest.enterPin("1357");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.avdBtRegarder).getVisibility());
    }

    @Test
    public void ownAccountChosenAfterAnotherNumberGetsTheTopUp() throws Exception {
        // Airtime is present from the start, so no failing order comes first.
        Host.backend().credit("0700000002", "AIRTIME", 2000);
        MainActivity main = Host.launch(MainActivity.class, shadowOf(Host.signedIn("0700000002", "0700000002")).getNextStartedActivity());
        Host.clickDrawerItem(main, 5);
        Intent open = shadowOf(main).getNextStartedActivity();
        RechargeCompteVODActivity screen = Host.launch(RechargeCompteVODActivity.class, open);
        // another number checked, then cancelled back to the account choice
        screen.findViewById(R.id.llAutreCompteVOD).performClick();
        ((EditText) screen.findViewById(R.id.autreContactNumber)).setText("0700000001");
        screen.findViewById(R.id.avdBtValiderAutreContactNumber).performClick();
        // Lets the check of the other number finish before it is cancelled.
        Host.settle();
        // Cancelling returns to the account choice. Choosing the own account afterwards must make
        // it the target, as the drawer balance at the end checks.
        screen.findViewById(R.id.btChooseAmountVODCancel).performClick();
        screen.findViewById(R.id.llMonCompteVOD).performClick();
        screen.findViewById(R.id.btVODAmount2000).performClick();
        screen.findViewById(R.id.btChooseAmountVODConfirm).performClick();
        screen.findViewById(R.id.llPaymentTypeComptePrincipal).performClick();
        screen.findViewById(R.id.btConfirmCompteVODConfirm).performClick();
        Host.settle();
        ((EditText) screen.findViewById(R.id.txt_otp_airtime_recharge_vod))
                .setText(backend.Backend.start().lastSms("0700000002").replaceAll("(?s).*?(\\d{6}).*", "$1"));
        // No button is pressed after typing, yet settling is enough to reach the success dialog,
        // so the screen acts on the entered code by itself.
        Host.settle();
        assertEquals("Félicitations!!! | Votre compte a été credité !!!", shown());
        ShadowDialog.getLatestDialog().findViewById(R.id.btPromptOk).performClick();
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        Host.settle();
        assertTrue(Host.drawerHeader(main).contains("Solde VOD: 2000 FCFA"));
    }
}
