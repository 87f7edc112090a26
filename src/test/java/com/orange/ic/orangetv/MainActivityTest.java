/*
 * Robolectric tests of the home screen on a tall 400 by 1400 dp configuration, each reached
 * through home, which signs in and launches the intent the splash screen started. Views are found
 * by their text with a recursive walk of the view tree, and row climbs from such a text to its
 * RecyclerView item so a tap reaches the item's click listener. next settles the app before
 * reading the started intent, so a tap whose answer arrives in the background is seen. Some tests
 * change backend state directly over HTTP (a rental, a device removal, a wallet credit) before or
 * while the screen runs, then check the screen shows it.
 */
package com.orange.ic.orangetv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;
import com.orange.ic.orangetv.notification.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: its rows, drawer, search, pushes and error messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MainActivityTest {

    /**
     * MainActivity is built whatever component the splash screen's intent names; the intent is
     * reused for its extras.
     */
    private static MainActivity home(String msisdn, String password) throws Exception {
        Activity splash = Host.signedIn(msisdn, password);
        return Host.launch(MainActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Same preferences name and decoded key as the app and Host.signedIn, so session values
     * written by either can be read.
     */
    private static EncryptedPreferences prefs() {
        return new EncryptedPreferences(RuntimeEnvironment.getApplication(), "PREFS", new AppConfig().decodeAwesomeKey(), true);
    }

    /** Every view under root whose text is given. */
    private static List<View> withText(View root, String text) {
        List<View> found = new ArrayList<>();
        // contentEquals compares the CharSequence itself, so styled text matches too; the walk is
        // depth-first, the root before its children, and matches keep child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(withText(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    private static View row(View root, String text) {
        // Throws when no view has the text; the text must sit inside a RecyclerView item, as the
        // climb stops only at a view whose parent is a RecyclerView.
        View view = withText(root, text).get(0);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static Intent next(Activity activity) throws Exception {
        // Settling first records intents started from background callbacks; the result is null
        // when nothing was started.
        Host.settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsSlidesChannelsAndVodRows() throws Exception {
        MainActivity main = home("0700000001", "0700000001");
        View root = main.getWindow().getDecorView();
        RecyclerView channels = main.findViewById(R.id.rvFrontLiveChannel);
        // The counts come from the backend's data for this account: three channels, two VOD rows.
        assertEquals(3, channels.getAdapter().getItemCount());
        assertTrue(withText(root, "Une Télé").size() > 0);
        assertTrue(withText(root, "Documentaire nature").size() + withText(root, "Dessins animés").size() > 0);
        RecyclerView rows = main.findViewById(R.id.rvFrontVodList);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(withText(root, "Nouveautés").size() > 0);

        // The slider's first child is its pager; the height check makes sure it was laid out
        // before its first page, the slide for vod-1, is tapped.
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.slider)).getChildAt(0);
        assertTrue(pager.getHeight() > 0);
        pager.getChildAt(0).performClick();
        Intent slide = next(main);
        assertEquals(VodDetailActivity.class.getName(), slide.getComponent().getClassName());
        // The VOD travels as JSON in the extra, so its id is matched with its quotes.
        assertTrue(slide.getStringExtra("selectedVod").contains("\"vod-1\""));

        row(root, "Rires en famille").performClick();
        Intent vod = next(main);
        assertEquals(VodDetailActivity.class.getName(), vod.getComponent().getClassName());
        assertTrue(vod.getStringExtra("selectedVod").contains("\"vod-2\""));
        main.findViewById(R.id.tvFrontVodHorizontalCategoryBtnMore).performClick();
        assertEquals(VodPageActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void mobileUserWithoutPassIsOfferedOne() throws Exception {
        MainActivity main = home("0700000002", "0700000002");
        // This account has no pass, so the home screen shows the offer panel with its two buttons.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llShowBuyPassTVFrontLiveChannel).getVisibility());
        main.findViewById(R.id.btGoToAchatPass).performClick();
        assertEquals(AchatPassTVActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.btGoToAllChannel).performClick();
        assertEquals(MainPageTVActivity.class.getName(), next(main).getComponent().getClassName());
    }

    /** The alternate live row (no layout hosts it; its buttons need MainActivity) shows the same channels. */
    @Test
    public void secondLiveRowLoadsChannels() throws Exception {
        MainActivity main = home("0700000002", "0700000002");
        com.orange.ic.orangetv.fragments.LiveChannel2Fragment row = new com.orange.ic.orangetv.fragments.LiveChannel2Fragment();
        // commitNow attaches the fragment at once, so its view exists before settling lets it load
        // the channels.
        main.getSupportFragmentManager().beginTransaction().add(R.id.clMainPage, row).commitNow();
        Host.settle();
        assertEquals(3, ((RecyclerView) row.getView().findViewById(R.id.rvFrontLiveChannel)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row.getView().findViewById(R.id.llShowBuyPassTVFrontLiveChannel).getVisibility());
        row.getView().findViewById(R.id.btGoToAllChannel).performClick();
        assertEquals(MainPageTVActivity.class.getName(), next(main).getComponent().getClassName());
    }

    /** The signed-in account rents the free film vod-3 with its PIN. */
    private static void rentFreeFilm(String pin) throws Exception {
        // The session id comes from the account JSON stored at sign-in; the purchase goes straight
        // to the backend with the price id and PIN, and its answer must hold PURCHASE_OK.
        String session = new com.google.gson.Gson().fromJson(prefs().get("PREFS_USER_ACCOUNT"),
                com.orange.ic.orangetv.datamodel.userlogin.UserLogin.class).getSessionId();
        Request rent = new Request.Builder()
                .url("https://tvapps.example/mac-api/proxy/vod/vod-3/purchase?selectedPrice=price-vod-3&pin_code=" + pin)
                .header("X-Aspiro-TV-Session", session).build();
        try (Response response = new OkHttpClient().newCall(rent).execute()) {
            assertTrue(response.body().string().contains("PURCHASE_OK"));
        }
    }

    @Test
    public void activeRentalShowsAndResumes() throws Exception {
        // The first sign-in gives the session the rental uses; home then signs in again, so the
        // home screen's first load already sees the rental.
        Host.signedIn("0700000001", "0700000001");
        rentFreeFilm("4821");
        MainActivity main = home("0700000001", "0700000001");
        TextView info = main.findViewById(R.id.aPfTvInfoUser);
        assertEquals("Awa, vos locations en cours", info.getText().toString());
        RecyclerView rentals = main.findViewById(R.id.rvFrontActivePurchase);
        assertEquals(1, rentals.getAdapter().getItemCount());
        View item = rentals.getChildAt(0);
        // Only a non-empty remaining-time label is required, not a particular value.
        assertTrue(((TextView) item.findViewById(R.id.ivApfVodRemainHour)).getText().length() > 0);
        item.performClick();
        Intent resume = next(main);
        assertEquals(VoPlayerVodActivity.class.getName(), resume.getComponent().getClassName());
        assertTrue(resume.getStringExtra("selectedVod").contains("\"vod-3\""));
    }

    @Test
    public void homeComesBackFromAnotherScreenWithItsRentalsReadAgain() throws Exception {
        MainActivity main = home("0700000002", "0700000002");
        assertEquals(View.GONE, main.findViewById(R.id.aPfTvInfoUser).getVisibility());
        // Drawer item 2 opens the VOD page; Host.launch pauses and stops home, hence CREATED, and
        // the rental made meanwhile must show once Host.back restarts and resumes it.
        Host.clickDrawerItem(main, 2);
        Host.launch(VodPageActivity.class, next(main));
        assertEquals(Lifecycle.State.CREATED, main.getLifecycle().getCurrentState());
        rentFreeFilm("1357");
        assertSame(main, Host.back());
        assertEquals(Lifecycle.State.RESUMED, main.getLifecycle().getCurrentState());
        assertEquals(View.VISIBLE, main.findViewById(R.id.aPfTvInfoUser).getVisibility());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rvFrontActivePurchase)).getAdapter().getItemCount());
        assertEquals(1, drawerLayouts(main.getWindow().getDecorView())); // its menu refreshed in the one drawer
    }

    /** How many side drawers this view holds. */
    private static int drawerLayouts(View view) {
        // Every view carrying the drawer id is counted, so a refresh that builds a second drawer
        // instead of updating the first gives 2.
        int count = view.getId() == R.id.material_drawer_layout ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += drawerLayouts(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    @Test
    public void mobileDrawerOpensEachScreen() throws Exception {
        MainActivity main = home("0700000001", "0700000001");
        View root = main.findViewById(R.id.material_drawer_slider_layout);
        assertTrue(withText(root, "Awa").size() > 0);
        // The mobile account's header shows a VOD balance of 0 FCFA, and its drawer has no remote
        // item.
        assertTrue(Host.drawerHeader(main).contains("Solde VOD: 0 FCFA"));
        assertTrue(withText(root, main.getString(R.string.drawer_item_remote)).isEmpty());
        // Drawer identifiers 1 to 7 match these screens in order; each tap is checked through the
        // next started intent.
        Class<?>[] screens = {MainPageTVActivity.class, VodPageActivity.class, SvodFirstActivity.class, AchatPassTVActivity.class,
                RechargeCompteVODActivity.class, AccountManagementActivity.class, AssistanceWfActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Host.clickDrawerItem(main, i + 1);
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
        Host.clickDrawerItem(main, 8);
        // Item 8 opens the store page by its market URI; item 11 starts a chooser whose wrapped
        // intent carries the share text.
        assertEquals("market://details?id=com.orange.ic.orangetv", next(main).getDataString());
        Host.clickDrawerItem(main, 11);
        Intent share = next(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://share.example/app"));

        // Item 9 asks to log out; confirming starts the sign-in screen and clears the current
        // user.
        Host.clickDrawerItem(main, 9);
        Host.settle();
        cn.pedant.SweetAlert.SweetAlertDialog confirm = (cn.pedant.SweetAlert.SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deconnexion", confirm.getTitleText());
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(LoginCreateAccountActivity.class.getName(), next(main).getComponent().getClassName());
        assertNull(prefs().get("PREFS_USER_CURRENT"));
    }

    @Test
    public void fixedLineDrawerHasTheRemote() throws Exception {
        // the account holds its 3 devices (the limit): the user frees one for this device first
        Host.backend();
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        AppConfig keys = new AppConfig();
        Request unregister = new Request.Builder().url("https://sva.example/apis-data-otv/terminals/2720000003/unregister")
                .header(res.getString(R.string.booster_app_id), keys.decodeSvaAppId())
                .header(res.getString(R.string.booster_app_password), keys.decodeSvaAppPassword())
                .header(res.getString(R.string.booster_app_appliance_id), keys.decodeSvaApplianceId())
                .header(res.getString(R.string.booster_app_timestamp), keys.decodeSvaTimeStamp())
                .post(RequestBody.create(AppConfig.jsonMediaType, "{\"macAddress\":\"02:00:00:00:03:03\",\"password\":\"fixe-0003\"}")).build();
        // The device is freed by calling the unregister endpoint with the headers AppConfig
        // decodes, and the response is closed unread.
        new OkHttpClient().newCall(unregister).execute().close();
        MainActivity main = home("2720000003", "fixe-0003");
        View root = main.findViewById(R.id.material_drawer_slider_layout);
        assertTrue(withText(root, main.getString(R.string.drawer_item_pass_tv)).isEmpty());
        // a fixed-line user is never offered a pass on the home screen
        assertEquals(View.GONE, main.findViewById(R.id.llShowBuyPassTVFrontLiveChannel).getVisibility());
        // Identifier 12 is the remote item, present for this fixed-line account and absent in the
        // mobile drawer test.
        Host.clickDrawerItem(main, 12);
        assertEquals(RemoteActivity.class.getName(), next(main).getComponent().getClassName());
        View remote = row(root, main.getString(R.string.drawer_item_remote)); // its own subtitle
        assertEquals(1, withText(remote, main.getString(R.string.drawer_item_remote_description)).size());
    }

    @Test
    public void searchFindsProgrammesFilmsAndSeries() throws Exception {
        MainActivity main = home("0700000001", "0700000001");
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        RecyclerView results = main.findViewById(R.id.search_recycler_view);
        // Each query is followed by settle because results arrive from background work; "Cou"
        // finds nothing, "Cour" finds two results.
        search.setQuery("Cou", false);
        Host.settle();
        assertEquals(0, results.getAdapter().getItemCount());

        search.setQuery("Cour", false);
        Host.settle();
        View root = main.getWindow().getDecorView();
        assertEquals(2, results.getAdapter().getItemCount());
        row(root, "La Grande Course").performClick();
        assertEquals(VodDetailActivity.class.getName(), next(main).getComponent().getClassName());

        search.setQuery("Quartier", false);
        Host.settle();
        row(root, "Quartier Nord - Épisode 2").performClick();
        Intent episode = next(main);
        assertEquals(VodSerieDetailActivity.class.getName(), episode.getComponent().getClassName());
        // An episode opens the series detail screen, with the episode's id in its JSON extra.
        assertTrue(episode.getStringExtra("selectedVod").contains("\"ep-1-2\""));

        search.setQuery("Journal", false);
        Host.settle();
        row(root, "Le Journal").performClick();
        assertEquals(ProgramDetailActivity.class.getName(), next(main).getComponent().getClassName());
        // The programme reaches the detail screen through a static field of ProgramDetailActivity,
        // not the intent.
        assertEquals("Le Journal", ProgramDetailActivity.currentProgram.getTitle());
        // a search that no longer matches takes the old row away
        search.setQuery("Journaux", false);
        Host.settle();
        // The child count, not the adapter count, proves the old row's view was removed.
        assertEquals(0, results.getChildCount());
    }

    /**
     * Builds the data message a push carries and hands it to onMessageReceived of a freshly
     * created service, on the test thread.
     */
    private static void push(String type, String title, String vodId) {
        Bundle data = new Bundle();
        data.putString("type", type);
        data.putString("title", title);
        data.putString("message", "Message de " + type);
        if (vodId != null) {
            data.putString("vodId", vodId);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void pushesShowTheirDialogs() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The token is stored under regId before any sign-in, in the same preferences the tests
        // read.
        service.onNewToken("jeton-push-1");
        assertEquals("jeton-push-1", prefs().get("regId"));
        MainActivity main = home("0700000001", "0700000001");

        push("INFORMATION", "Nouveauté", null);
        Host.settle();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Nouveauté", ((TextView) info.findViewById(R.id.tvPromptHeader)).getText().toString());
        assertEquals("Message de INFORMATION", ((TextView) info.findViewById(R.id.tvPromptInfoMessage)).getText().toString());
        info.findViewById(R.id.btPromptOk).performClick();

        // The wallet is credited on the backend before the recharge push, so the header read after
        // it shows 2500.
        backend.Backend.start().credit("0700000001", "VOD", 2500);
        push("VOD_RECHARGEMENT", "Recharge", null);
        Host.settle();
        assertEquals("Rechargement compte VOD", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPromptHeader)).getText().toString());
        assertTrue(Host.drawerHeader(main).contains("Solde VOD: 2500 FCFA"));

        push("VOD_PROMO", "Film offert", "vod-2");
        Host.settle();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertEquals("Film offert", ((TextView) promo.findViewById(R.id.tvHeader)).getText().toString());
        // The gift dialog's yes button opens the detail screen of the vodId sent in the push.
        promo.findViewById(R.id.prompt_vod_gift_button_dialog_yes).performClick();
        Intent vod = next(main);
        assertEquals(VodDetailActivity.class.getName(), vod.getComponent().getClassName());
        assertTrue(vod.getStringExtra("selectedVod").contains("\"vod-2\""));

        push("SVOD_ACHAT_PASS", "Pass vidéo", null);
        Host.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_vod_gift_button_dialog_ok).performClick();
        assertEquals(SvodFirstActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void lostConnectionIsToldOnTheHomeScreen() throws Exception {
        MainActivity main = home("0700000001", "0700000001");
        android.net.ConnectivityManager connectivity = main.getSystemService(android.net.ConnectivityManager.class);
        // With no active network, the connectivity broadcast must make the home screen show
        // exactly one toast with the check-connection text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle();
        assertEquals(main.getString(R.string.check_internet_message_info), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, org.robolectric.shadows.ShadowToast.shownToastCount());
    }

    @Test
    public void errorMessagesComeFromTheServerOnceLoaded() throws Exception {
        // Before any sign-in the messages hold one wording; once the home screen has loaded they
        // must hold the server's, with the old phrase gone.
        assertTrue(AppConfig.loadErrorMessages(RuntimeEnvironment.getApplication()).contains("Code confidentiel incorrect, veuillez réessayer."));
        home("0700000001", "0700000001");
        String messages = AppConfig.loadErrorMessages(RuntimeEnvironment.getApplication());
        assertTrue(messages.contains("Code confidentiel incorrect."));
        assertTrue(!messages.contains("veuillez réessayer"));
    }
}
