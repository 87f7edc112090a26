/*
 * Exercises the assistance screen opened from the home drawer. One test attaches a picture through
 * the gallery library's picker, fills in the subject and description, and sends. It then reads the
 * ticket the backend received to check its subject, contact, file name and encoded content. The
 * other test checks that the hotline button starts a dial intent and that sending without a
 * description is refused.
 */
package com.orange.ic.orangetv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tangxiaolv.telegramgallery.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Assistance": a support ticket with a photo from the gallery, the hotline, and a missing description. */
@RunWith(RobolectricTestRunner.class)
public class AssistanceWfActivityTest {

    /** The assistance screen as the home screen's drawer (item 7) opens it for a signed-in user. */
    private static AssistanceWfActivity openFromHome() throws Exception {
        // Signs in, then follows the intents by hand: the splash screen's next screen is the home
        // screen, whose drawer item with id 7 starts the assistance screen.
        Activity splash = Host.signedIn("0700000001", "0700000001");
        MainActivity main = Host.launch(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        Host.clickDrawerItem(main, 7L);
        return Host.launch(AssistanceWfActivity.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void sendsATicketWithAPhoto() throws Exception {
        AssistanceWfActivity assistance = openFromHome();
        // A file in the public pictures folder holding just the first four bytes of a PNG
        // signature gives the gallery one image to list.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ecran-noir.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        assistance.findViewById(R.id.btPickPicture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(assistance).getNextStartedActivityForResult();
        // The picker is really started here from the recorded intent, since Robolectric only
        // records it.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick.intent).setup().get();
        // The list is found by its position in the gallery's layout, as the second child of the
        // content's first view, so a change to that layout breaks this line.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        list.performItemClick(null, 0, 0);
        // The gallery's result is delivered back as the framework would on return, which attaches
        // the picture.
        shadowOf(assistance).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

        ((EditText) assistance.findViewById(R.id.etAssistanceObjet)).setText("Écran noir");
        ((EditText) assistance.findViewById(R.id.etAssistanceDescription)).setText("La chaîne 1 reste noire depuis ce matin");
        assistance.findViewById(R.id.btAssistanceSend).performClick();
        Host.settle();

        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Succès", ((TextView) done.findViewById(R.id.tvPromptHeader)).getText().toString());
        // The ticket as the backend got it: the contact is the signed-in number, and the file
        // travels by name and Base64 content.
        JsonObject ticket = JsonParser.parseString(backend.Backend.start().lastTicket()).getAsJsonObject();
        assertEquals("Écran noir", ticket.get("objet").getAsString());
        assertEquals("0700000001", ticket.get("contact").getAsString());
        assertEquals("ecran-noir.png", ticket.get("fileName").getAsString());
        assertFalse(ticket.get("fileBase64").getAsString().isEmpty());
    }

    @Test
    public void hotlineDialsAndADescriptionIsRequired() throws Exception {
        AssistanceWfActivity assistance = openFromHome();
        assistance.findViewById(R.id.btMakeAssistanceCall).performClick();
        Intent dial = shadowOf(assistance).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());

        ((EditText) assistance.findViewById(R.id.etAssistanceObjet)).setText("Écran noir");
        // With the description left empty, the refusal is checked right after the tap, without
        // settling.
        assistance.findViewById(R.id.btAssistanceSend).performClick();
        SweetAlertDialog refused = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Merci de renseigner le champ Description", refused.getContentText());
        assertTrue(refused.isShowing());
    }
}
