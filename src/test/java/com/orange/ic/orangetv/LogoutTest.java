package com.orange.ic.orangetv;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    /** The view showing this text, or the nearest clickable parent of it. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found.isClickable() || !view.isClickable() ? found : view;
            }
        }
        return null;
    }

    @Test
    public void logoutFromTheMenuClearsTheSessionAndOpensSignIn() throws Exception {
        Activity splash = Host.signedIn("0700000001", "awa-2024");
        MainActivity main = Host.launch(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        androidx.recyclerview.widget.RecyclerView menu = main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        Host.settle();
        find(menu, main.getString(R.string.drawer_item_logout)).performClick();
        Host.settle();
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deconnexion", confirm.getTitleText());
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Host.settle();
        assertEquals(LoginCreateAccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        EncryptedPreferences prefs = new EncryptedPreferences(main, "PREFS", new AppConfig().decodeAwesomeKey(), true);
        assertNull(prefs.get("PREFS_USER_CURRENT"));
        assertFalse(prefs.get("PREFS_USER_ACCOUNT").contains("encrypted_password"));
    }
}
