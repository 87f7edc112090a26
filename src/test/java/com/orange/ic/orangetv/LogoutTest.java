/*
 * Signs in, launches the home screen from the intent the splash screen started, taps drawer item 9
 * and confirms its SweetAlert dialog. The first test checks that the sign-in screen starts and
 * that the encrypted preferences lose the current user and the stored account's encrypted
 * password; the second takes the network down only around the confirm tap and checks that no
 * progress dialog is left showing.
 */
package com.orange.ic.orangetv;

import android.app.Activity;

import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Logout from the home screen's menu: the session is dropped and the sign-in screen opens. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutFromTheMenuClearsTheSessionAndOpensSignIn() throws Exception {
        Activity splash = Host.signedIn("0700000001", "0700000001");
        MainActivity main = Host.launch(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        // Host.clickDrawerItem lays the drawer's list out first, so the view holder for identifier
        // 9 exists to be clicked.
        Host.clickDrawerItem(main, 9L);
        Host.settle();
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deconnexion", confirm.getTitleText());
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Host.settle();
        assertEquals(LoginCreateAccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opened with the same name and decoded key as the app, so its values can be read back;
        // the account entry stays, only without encrypted_password.
        EncryptedPreferences prefs = new EncryptedPreferences(main, "PREFS", new AppConfig().decodeAwesomeKey(), true);
        assertNull(prefs.get("PREFS_USER_CURRENT"));
        assertFalse(prefs.get("PREFS_USER_ACCOUNT").contains("encrypted_password"));
    }

    @Test
    public void logoutWhileTheNetworkIsDownLeavesNoProgressDialogUp() throws Exception {
        Activity splash = Host.signedIn("0700000001", "0700000001");
        MainActivity main = Host.launch(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        Host.clickDrawerItem(main, 9L);
        Host.settle();
        // The network goes down only after the dialog shows, so the confirm's request fails and
        // not the screen's earlier loads.
        Host.backend().offline(true);
        try {
            ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            Host.settle();
        } finally {
            Host.backend().offline(false);
        }
        assertFalse(Host.showing(SweetAlertDialog.PROGRESS_TYPE));
    }
}
