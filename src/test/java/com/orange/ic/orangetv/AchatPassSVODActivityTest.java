/*
 * Drives an SVOD purchase end to end under Robolectric. A new signed-in account opens an SVOD
 * title fetched from the backend and taps subscribe. It then pays for a pass from the main balance
 * with the SMS code, which fails for lack of credit. The account is credited, the code is resent
 * and the purchase succeeds. The purchase screen's result is then fed back to the title screen,
 * which must then show its avdBtRegarder button; the dialog and code-entry helpers come from
 * AchatPassTVActivityTest.
 */
package com.orange.ic.orangetv;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.orange.ic.orangetv.AchatPassTVActivityTest.shown;
import static com.orange.ic.orangetv.AchatPassTVActivityTest.sms;
import static com.orange.ic.orangetv.AchatPassTVActivityTest.tapRow;
import static com.orange.ic.orangetv.AchatPassTVActivityTest.wrongCodeThenSmsCode;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Subscribing to an SVOD pass from an SVOD title, then back on the title. */
@RunWith(RobolectricTestRunner.class)
public class AchatPassSVODActivityTest {

    @Test
    public void svodPassFromTheTitle() throws Exception {
        Host.signedIn("0700002311", Host.newAccount("0700002311"));
        // The stored account JSON carries the session id that the backend call below needs in its
        // session header.
        String account = new EncryptedPreferences(RuntimeEnvironment.getApplication(), "PREFS", new AppConfig().decodeAwesomeKey(), true)
                .get("PREFS_USER_ACCOUNT");
        String svod = new OkHttpClient().newCall(new Request.Builder().url("https://tvapps.example/mac-api/proxy/vod/svod-1")
                .header(backend.Backend.SESSION_HEADER, new Gson().fromJson(account, UserLogin.class).getSessionId()).build())
                .execute().body().string();
        svod = JsonParser.parseString(svod).getAsJsonArray().get(0).toString(); // the title as the SVOD rows hand it on
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SvodDetailActivity.class)
                .putExtra("selectedVod", svod).putExtra("isFromFront", true);
        SvodDetailActivity title = Host.launch(SvodDetailActivity.class, open);
        // Before any purchase the title must hide avdBtRegarder; the last assertion of the test
        // checks that it is shown after the pass is bought.
        assertEquals(View.GONE, title.findViewById(R.id.avdBtRegarder).getVisibility());
        title.findViewById(R.id.avdBtSubscribe).performClick();
        // Under Robolectric the subscribe tap only records the intent, so the purchase screen is
        // launched by hand from it.
        Intent buy = shadowOf(title).getNextStartedActivity();
        AchatPassSVODActivity screen = Host.launch(AchatPassSVODActivity.class, buy);
        screen.findViewById(R.id.llMonCompteTV).performClick();
        tapRow(screen, R.id.rvListPassTv, 0);
        screen.findViewById(R.id.llComptePrincipal).performClick();
        screen.findViewById(R.id.btConfirmPassTvConfirm).performClick();
        Host.settle();
        // The correct code still ends on the no-credit dialog checked next, because the account
        // only gets airtime after this step.
        wrongCodeThenSmsCode(screen, R.id.txt_otp_airtime_buy_pass_tv, "0700002311");
        assertEquals("Achat pass TV | " + AchatPassTVActivityTest.NO_CREDIT, shown());

        // 2000 of airtime is credited to the signed-in number, so the retried purchase can be paid
        // from the main balance.
        backend.Backend.start().credit("0700002311", "AIRTIME", 2000);
        // Runs main-looper work posted with delays of up to 60 seconds, so whatever the screen
        // scheduled after the failure has run before the resend tap.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        screen.findViewById(R.id.avdBtResendOtp).performClick();
        Host.settle();
        // This time the code arrives only as an SMS broadcast, not typed into the field.
        sms(screen, "OTPOperatorTV", backend.Backend.start().lastSms("0700002311"));
        assertEquals("Félicitations !!! | Votre achat a été validé", shown());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Hands the purchase result back to the title screen as the framework would on return;
        // Host.settle then lets the title refresh.
        shadowOf(title).receiveResult(buy, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        Host.settle();
        assertEquals(View.VISIBLE, title.findViewById(R.id.avdBtRegarder).getVisibility());
    }
}
