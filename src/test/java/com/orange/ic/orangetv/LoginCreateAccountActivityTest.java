/*
 * Drives the sign-in and account-creation screen through its one form: submit types the number and
 * password, taps the button and waits out the progress dialog, then each test reads the panel,
 * field error or alert that follows. The screen is kept in a field across submits of one test, so
 * a later submit continues the flow an earlier one started, such as the password field a
 * fixed-line number reveals. SMS codes reach the screen as a "BroadcastSMS" broadcast carrying the
 * text Backend.lastSms returns for the number.
 */
package com.orange.ic.orangetv;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Account creation and sign-in: a new operator line or a mobile account by SMS code, a fixed-line one by password, the device limit, each mistake. */
@RunWith(RobolectricTestRunner.class)
public class LoginCreateAccountActivityTest {

    /**
     * Null until the first submit or an explicit launch; later submits reuse it, so the screen's
     * state carries from one step to the next.
     */
    private LoginCreateAccountActivity screen;

    private void submit(String number, String password) throws Exception {
        if (screen == null) {
            // The backend is reset for this test's application before the screen can send its
            // first request.
            Host.backend();
            screen = Host.launch(LoginCreateAccountActivity.class, new Intent());
        }
        EditText numberInput = screen.findViewById(R.id.usernameCreate);
        // The field is left untouched when the number is unchanged, so a text listener on it sees
        // no new edit between two steps for the same number.
        if (!numberInput.getText().toString().equals(number)) {
            numberInput.setText(number);
        }
        ((EditText) screen.findViewById(R.id.passwordCreate)).setText(password);
        screen.findViewById(R.id.avdBtCreateLogin).performClick();
        settle();
    }

    /** Settles until the screen's progress dialog is gone (its requests run in the background). */
    private static void settle() throws Exception {
        // Host.settle is repeated until no progress-type SweetAlert dialog shows, for at most 60
        // rounds; if one still shows after that, the loop just ends and the next assertion
        // decides.
        boolean busy = true;
        for (int i = 0; i < 60 && busy; i++) {
            Host.settle();
            busy = Host.showing(SweetAlertDialog.PROGRESS_TYPE);
        }
    }

    private Intent assertSignedInToHome() throws Exception {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llSuccessCreate).getVisibility());
        screen.findViewById(R.id.avdBtSuccessLogin).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /**
     * The latest dialog must be a SweetAlertDialog, or the cast throws.
     */
    private static String alert() {
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    @Test
    public void newNumberOfAnOperatorLineOpensItsAccountFromTheStart() throws Exception {
        screen = Host.launch(LoginCreateAccountActivity.class, SplashActivityTest.toAccountCreation());
        submit("0799990001", "");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llAddOtp).getVisibility());
        // The six-digit code is cut out of the SMS; the test first types a code that surely
        // differs (111111 when the real one is 000000, else 000000) to get the wrong-code alert.
        String code = Backend.start().lastSms("0799990001").replaceAll("(?s).*?(\\d{6}).*", "$1");
        ((EditText) screen.findViewById(R.id.txt_pin_entry)).setText(code.equals("000000") ? "111111" : "000000");
        settle();
        assertEquals("Code incorrect ou expiré", alert());
        // the SMS as the system hands it on to the app
        screen.sendBroadcast(new Intent("BroadcastSMS").putExtra("message", Backend.start().lastSms("0799990001")));
        settle();
        MainActivity home = Host.launch(MainActivity.class, assertSignedInToHome());
        assertEquals("Adjoua", ((TextView) home.findViewById(R.id.material_drawer_account_header_email)).getText().toString());
    }

    @Test
    public void mobileAccountAtItsDeviceLimitSignsInWithTheCodeItGetsBySms() throws Exception {
        submit("0700000005", "");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llAddOtp).getVisibility());
        screen.sendBroadcast(new Intent("BroadcastSMS").putExtra("message", Backend.start().lastSms("0700000005")));
        settle();
        assertSignedInToHome();
    }

    @Test
    public void fixedLineAccountAtItsDeviceLimitDeletesADeviceThenSignsIn() throws Exception {
        submit("2720000003", "");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.passwordCreateWrapper).getVisibility());
        // With the password, the account at its device limit answers with a dialog listing its
        // three devices.
        submit("2720000003", "fixe-0003");
        Dialog devices = ShadowDialog.getLatestDialog();
        RecyclerView list = devices.findViewById(R.id.rvListDevice);
        // The list is measured and laid out by hand so it creates its item views; without it
        // getChildAt(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(3, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.ibDeleteDevice).performClick();
        // The delete runs in the background, so settling repeats, at most 40 rounds, until the
        // count leaves 3.
        for (int i = 0; i < 40 && list.getAdapter().getItemCount() == 3; i++) {
            Host.settle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        devices.findViewById(R.id.btPromptOk).performClick();
        // this device's name is taken by another of the account's devices: the app picks a new one
        Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.DEVICE_NAME, "Chambre");
        submit("2720000003", "fixe-0003");
        assertSignedInToHome();
    }

    @Test
    public void eachMistakeGetsItsOwnMessage() throws Exception {
        submit("", "");
        assertEquals("Merci de renseigner un numéro de téléphone valide",
                ((TextInputLayout) screen.findViewById(R.id.usernameCreateWrapper)).getError().toString());
        submit("0799999999", "");
        assertEquals("Numéro non trouvé, prière vérifier à nouveau !!!", alert());
        // The number is sent twice: the first submit reveals the password field, the second, with
        // that field still empty, raises its error.
        submit("2720000003", "");
        submit("2720000003", "");
        assertEquals("Merci de renseigner le mot de passe",
                ((TextInputLayout) screen.findViewById(R.id.passwordCreateWrapper)).getError().toString());
        submit("2720000003", "mauvais");
        assertEquals("Login / Mot de passe incorrect !!!", alert());
    }

    @Test
    public void signInWhileTheNetworkIsDownAsksToCheckTheConnection() throws Exception {
        submit("2720000003", "");
        Host.backend().offline(true);
        try {
            // Offline is switched back off in finally, so a failing submit cannot leave the
            // network down for the rest of the test.
            submit("2720000003", "fixe-0003");
        } finally {
            Host.backend().offline(false);
        }
        assertEquals(screen.getString(R.string.check_internet_message_info), alert());
    }
}
