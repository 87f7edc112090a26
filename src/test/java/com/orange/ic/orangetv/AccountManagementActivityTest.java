/*
 * Robolectric tests of the account screen, reached from a signed-in home screen. One checks the
 * shown profile and the activity that each row starts. One changes the PIN and confirms, through
 * real rental requests, that the backend checks the new PIN. One walks through the PIN dialog's
 * validation messages. The PIN change is undone in a finally block, since the other cases expect
 * 4821 as the current PIN.
 */
package com.orange.ic.orangetv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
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

/** "Mon compte": the stored profile, the rows' screens and the PIN change that the rental then checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagementActivityTest {

    /** The account screen as the home screen's drawer (item 6) opens it for a signed-in user. */
    private static AccountManagementActivity openFromHome() throws Exception {
        // Signing in leaves the splash screen having started the main activity, and that start
        // intent is replayed to launch it.
        Activity splash = Host.signedIn("0700000001", "0700000001");
        MainActivity main = Host.launch(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        Host.clickDrawerItem(main, 6L);
        return Host.launch(AccountManagementActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Opens the PIN dialog from its row, fills the three fields, presses confirm and lets pending
     * work settle; the dialog is returned so callers can inspect its field errors.
     */
    private static Dialog changePin(AccountManagementActivity account, String old, String pin, String confirm) throws Exception {
        account.findViewById(R.id.llAamChangePassword).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogChangePinOld)).setText(old);
        ((EditText) prompt.findViewById(R.id.editTextDialogChangePinNew)).setText(pin);
        ((EditText) prompt.findViewById(R.id.editTextDialogChangePinNewConfirm)).setText(confirm);
        prompt.findViewById(R.id.prompt_change_code_pin_button_dialog_yes).performClick();
        Host.settle();
        return prompt;
    }

    /** The backend's answer to a rental of vod-1 with this PIN, in the signed-in session. */
    private static String rent(String pin) throws Exception {
        // The session id comes from the user account JSON that sign-in stored in the app's
        // encrypted preferences, so the request runs as the signed-in user.
        String session = new Gson().fromJson(new EncryptedPreferences(RuntimeEnvironment.getApplication(), "PREFS",
                new AppConfig().decodeAwesomeKey(), true).get("PREFS_USER_ACCOUNT"), UserLogin.class).getSessionId();
        Request request = new Request.Builder().header(backend.Backend.SESSION_HEADER, session)
                .url("https://tvapps.example/mac-api/proxy/vod/vod-1/purchase?selectedPrice=price-vod-1&pin_code=" + pin).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void showsTheProfileAndOpensEachRowsScreen() throws Exception {
        AccountManagementActivity account = openFromHome();
        assertEquals("0700000001", ((TextView) account.findViewById(R.id.tvUserId)).getText().toString());
        assertEquals("Koné Awa", ((TextView) account.findViewById(R.id.tvUserFullName)).getText().toString());
        // Rows and expected screens are parallel arrays: the row at index i must start screens[i].
        int[] rows = {R.id.llAamFavori, R.id.llAamHistorique, R.id.llAamApropos};
        Class<?>[] screens = {FavorisActivity.class, HistoryVodActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            account.findViewById(rows[i]).performClick();
            // getNextStartedActivity consumes the started intent, so each loop pass sees only the
            // start caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void changedPinIsTheOneTheRentalChecks() throws Exception {
        AccountManagementActivity account = openFromHome();
        changePin(account, "4821", "1590", "1590");
        try {
            // A success alert must follow the change before the backend is asked to rent with
            // either PIN.
            assertEquals(SweetAlertDialog.SUCCESS_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
            assertTrue(rent("4821").contains("14448"));                      // the old PIN: wrong PIN
            assertTrue(rent("1590").contains("ussd_payment_confirmation"));  // the new PIN passes; no credit
        } finally {
            // Restoring the PIN even when an assertion fails keeps 4821 as the current PIN that
            // the other cases use.
            changePin(account, "1590", "4821", "4821");
        }
    }

    @Test
    public void eachMistakeGetsItsMessage() throws Exception {
        AccountManagementActivity account = openFromHome();
        String[][] cases = {
                {"", "1590", "1590", "Merci de renseigner l'ancien code confidentiel"},
                {"4821", "", "1590", "Merci de renseigner le nouveau code confidentiel"},
                {"4821", "1590", "", "Merci de confirmer le nouveau code confidentiel"},
                {"4821", "4821", "4821", "Le nouveau code doit être différent de l'ancien"},
                {"4821", "1590", "1591", "Nouveau code non identique"}};
        for (String[] c : cases) {
            Dialog prompt = changePin(account, c[0], c[1], c[2]);
            assertTrue(prompt.isShowing());
            // The error is expected on the old-PIN field when that field is empty, on the confirm
            // field when that field is empty, and on the new-PIN field otherwise, which covers an
            // empty new PIN, a new PIN equal to the old one, and a mismatch.
            int field = c[0].isEmpty() ? R.id.editTextDialogChangePinOld : c[2].isEmpty()
                    ? R.id.editTextDialogChangePinNewConfirm : R.id.editTextDialogChangePinNew;
            assertEquals(c[3], String.valueOf(((EditText) prompt.findViewById(field)).getError()));
            // Dismissing the prompt lets the next case open a fresh dialog, which getLatestDialog
            // then returns.
            prompt.dismiss();
        }
        // Well-formed input with a wrong old PIN passes the dialog's own checks and ends in an
        // error alert instead.
        changePin(account, "0000", "1590", "1590");
        SweetAlertDialog refused = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.ERROR_TYPE, refused.getAlerType());
        assertEquals("Code confidentiel incorrect.", refused.getContentText());
    }
}
