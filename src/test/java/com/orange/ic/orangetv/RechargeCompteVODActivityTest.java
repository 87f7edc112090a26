package com.orange.ic.orangetv;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.orange.ic.orangetv.AchatPassTVActivityTest.shown;
import static com.orange.ic.orangetv.AchatPassTVActivityTest.sms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topping up the VOD account: an amount, the main balance with the SMS OTP, the order. */
@RunWith(RobolectricTestRunner.class)
public class RechargeCompteVODActivityTest {

    @Test
    public void topUpOwnAccountByMainBalance() throws Exception {
        Host.signedIn("0700002321", Host.newAccount("0700002321"));
        RechargeCompteVODActivity screen = Host.launch(RechargeCompteVODActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeCompteVODActivity.class));
        screen.findViewById(R.id.llMonCompteVOD).performClick();
        screen.findViewById(R.id.btChooseAmountVODConfirm).performClick();
        assertEquals("Merci de renseigner le montant de votre réchargement VOD", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btVODAmount500).performClick();
        screen.findViewById(R.id.btChooseAmountVODConfirm).performClick();
        screen.findViewById(R.id.llPaymentTypeComptePrincipal).performClick();
        assertTrue(((TextView) screen.findViewById(R.id.tvRechargeCompteVodConfirm)).getText().toString().contains("500"));
        screen.findViewById(R.id.btConfirmCompteVODConfirm).performClick();
        Host.settle();
        sms(screen, "OTPOrangeTV", backend.Backend.start().lastSms("0700002321"));
        assertEquals("Réchargement VOD | " + AchatPassTVActivityTest.NO_CREDIT, shown());

        backend.Backend.start().credit("0700002321", 500);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        screen.findViewById(R.id.avdBtResendOtp).performClick();
        Host.settle();
        sms(screen, "OTPOrangeTV", backend.Backend.start().lastSms("0700002321"));
        assertEquals("Félicitations!!! | Votre compte a été credité !!!", shown());
        ShadowDialog.getLatestDialog().findViewById(R.id.btPromptOk).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
