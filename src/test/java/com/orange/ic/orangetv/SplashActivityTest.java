/*
 * Tests the launcher activity. A signed-in account routes to the home screen, with its session
 * data written to encrypted preferences and read back with AppConfig's decoded key. A fresh device
 * with granted permissions goes to the new-user screen and then to account creation. A refused
 * permission and an offline backend each end in a dialog whose confirm button finishes the
 * activity.
 */
package com.orange.ic.orangetv;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up: the launcher signs in, routes by session, and ends in a dialog when it can't go on. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Granting these up front skips the explanation dialog that the refusal test goes through.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALENDAR};

    @Test
    public void signedInStartOpensTheHomeScreen() throws Exception {
        Activity splash = Host.signedIn("0700000001", "0700000001");
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // what the two services stored is read back with the readers' key
        EncryptedPreferences prefs = new EncryptedPreferences(splash, "PREFS", new AppConfig().decodeAwesomeKey(), true);
        // The flag is stored as the string "true".
        assertEquals("true", prefs.get("PREFS_IS_MOBILE"));
        assertTrue(prefs.get("PREFS_USER_BASIC_INFO").contains("Awa"));
        assertTrue(prefs.get("PREFS_USER_CONSUMPTION").contains("OFF_OTV_SEMAINE"));
    }

    @Test
    public void accountWithoutSubscriptionOpensTheHomeScreenAfterItsRetries() throws Exception {
        Activity splash = Host.signedIn("0700000002", "0700000002");
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // With no subscription, the stored value is an empty JSON array rather than nothing.
        assertEquals("[]", new EncryptedPreferences(splash, "PREFS", new AppConfig().decodeAwesomeKey(), true)
                .get("PREFS_USER_CURRENT_SUBSCRIPTION"));
    }

    /** A new device started from the launcher, through the new-user screen's button: what that button starts. */
    static Intent toAccountCreation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Called only to have the backend running before the launch; its return value is unused.
        Host.backend();
        Activity splash = Host.launch(SplashActivity.class, new Intent());
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Polls up to 40 times, settling each time, because the next activity is started only
        // after the background requests answer.
        for (int i = 0; i < 40 && next == null; i++) { // its requests run in the background
            Host.settle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(IntroNewUserActivity.class.getName(), next.getComponent().getClassName());
        Activity intro = Host.launch(IntroNewUserActivity.class, next);
        intro.findViewById(R.id.btIntroStart).performClick();
        // Returns the intent unlaunched, so callers can open account creation themselves.
        return shadowOf(intro).getNextStartedActivity();
    }

    @Test
    public void anonymousStartLeadsThroughTheNewUserScreenToAccountCreation() throws Exception {
        assertEquals(LoginCreateAccountActivity.class.getName(), toAccountCreation().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionEndsInItsDialog() throws Exception {
        Host.backend();
        Activity splash = Host.launch(SplashActivity.class, new Intent());
        // Without granted permissions, the splash first shows this AlertDialog, and its positive
        // button makes the permission request.
        AlertDialog explain = (AlertDialog) ShadowDialog.getLatestDialog();
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        // The permissions actually requested are read back so the result array has the same
        // length; every entry is denied.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] refused = new int[asked.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Robolectric shows no system prompt, so the result is delivered by hand with request code
        // 1.
        splash.onRequestPermissionsResult(1, asked, refused);
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Demande d'autorisation", alert.getTitleText());
        alert.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void networkFailureShowsOoops() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Turned back on in finally, so the backend is online again even when the launch throws.
        Host.backend().offline(true);
        Activity splash;
        try {
            splash = Host.launch(SplashActivity.class, new Intent());
            // Waits up to 40 settle rounds for the failure dialog to appear.
            for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() == null; i++) {
                Host.settle();
            }
        } finally {
            Host.backend().offline(false);
        }
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ooops!", alert.getTitleText());
        assertEquals(splash.getString(R.string.check_internet_message_info), alert.getContentText());
        alert.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(splash.isFinishing());
    }
}
