/*
 * Robolectric tests that walk the subscription-video screens by tapping views and then launching
 * whatever activity the previous screen started. providerHome and openFromSection chain those
 * launches through Host, and wishList reads the account's list from the backend with the stored
 * session. Two accounts are used. The first has no SVOD pass, so purchase panels and subscribe
 * buttons show and play is hidden. The second has a running pass, so the reverse holds and play
 * opens the VOD player.
 */
package com.orange.ic.orangetv;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SVOD from the start: providers, a provider's home, a section, a title and a series, with and without the pass. */
@RunWith(RobolectricTestRunner.class)
public class SvodTest {

    /** Signs in, opens the providers from the home screen and the first provider's home. */
    private static SvodMainActivity providerHome(String msisdn, String password) throws Exception {
        // Host.signedIn returns the splash screen, and the next activity it started is the home
        // screen. Each launch below must therefore take its intent from the screen just before it.
        Activity splash = Host.signedIn(msisdn, password);
        MainActivity main = Host.launch(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        Host.clickDrawerItem(main, 3); // the drawer's SVOD item
        SvodFirstActivity providers = Host.launch(SvodFirstActivity.class, shadowOf(main).getNextStartedActivity());
        // getChildAt reads only laid-out children, so the provider list must already have drawn
        // its first cell. The name check fails at once if the list order changes.
        View cell = ((RecyclerView) providers.findViewById(R.id.rvSvodContentProvider)).getChildAt(0);
        assertEquals("Ciné Club", ((TextView) cell.findViewById(R.id.svodContentProviderName)).getText().toString());
        cell.findViewById(R.id.svodContentProviderBtDetail).performClick();
        // The cell's detail button starts the provider's home. Launching it from the providers
        // screen's next intent ties the home to the provider just checked.
        return Host.launch(SvodMainActivity.class, shadowOf(providers).getNextStartedActivity());
    }

    /** Opens the first row's section, then the section item that has this title. */
    private static <T extends Activity> T openFromSection(SvodMainActivity home, String title, Class<T> type) throws Exception {
        // The first row's "more" button opens the whole section, and the section's next started
        // intent gives the screen to search.
        View row = ((RecyclerView) home.findViewById(R.id.rvFrontVodList)).getChildAt(0);
        row.findViewById(R.id.tvFrontVodHorizontalCategoryBtnMore).performClick();
        SvodSectionDetailActivity section = Host.launch(SvodSectionDetailActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView grid = section.findViewById(R.id.rvVodSectionDetail);
        // Every laid-out grid cell whose title matches exactly is clicked. A title not yet drawn
        // is never clicked, and the test then fails below.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString().equals(title)) {
                grid.getChildAt(i).performClick();
            }
        }
        Intent next = shadowOf(section).getNextStartedActivity();
        // Comparing class names checks where the section sent the title: a film to
        // SvodDetailActivity, a series to SvodSeriePageActivity. The check runs before the screen
        // is launched.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Host.launch(type, next);
    }

    /** The account's wish list, as the backend keeps it. */
    private static String wishList(Activity activity) throws Exception {
        // The signed-in account is read back from the encrypted preferences under
        // PREFS_USER_ACCOUNT and parsed as UserLogin to get its session id.
        String account = new EncryptedPreferences(activity, "PREFS", new AppConfig().decodeAwesomeKey(), true).get("PREFS_USER_ACCOUNT");
        // The request carries the session id under the header name held in the string resource, so
        // the backend answers for this same account. The raw body is returned for a substring
        // check.
        Request request = new Request.Builder().url("https://tvapps.example/mac-api/proxy/userprofile/current/wish")
                .addHeader(activity.getString(R.string.aspiro_session_id), new Gson().fromJson(account, UserLogin.class).getSessionId()).build();
        // try-with-resources closes the response once the body has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void providerHomeShowsItsSlidesRowsAndPassPanel() throws Exception {
        SvodMainActivity home = providerHome("0700000001", "0700000001");
        // The action bar shows the provider's name, the one providerHome asserted on the list
        // cell.
        assertEquals("Ciné Club", home.getSupportActionBar().getTitle());
        assertNotNull(home.getSelectedUnivers()); // the provider's universe, for the pass purchase
        View row = ((RecyclerView) home.findViewById(R.id.rvFrontVodList)).getChildAt(0);
        assertEquals("Films Ciné Club", ((TextView) row.findViewById(R.id.tvFrontVodHorizontalCategoryName)).getText().toString());
        // The first row's horizontal list holds two titles for this provider.
        assertEquals(2, ((RecyclerView) row.findViewById(R.id.rvFrontVodCategoryList)).getAdapter().getItemCount());
        // no SVOD pass: the buy panel leads to the pass purchase with the provider's universe
        assertEquals(View.VISIBLE, home.findViewById(R.id.llShowBuyPassTVMainPageTVLiveChannel).getVisibility());
        // This account has no pass, so the purchase panel is visible and its button starts the
        // pass purchase for a result.
        home.findViewById(R.id.btGoToAchatPassNok).performClick();
        ShadowActivity.IntentForResult purchase = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AchatPassSVODActivity.class.getName(), purchase.intent.getComponent().getClassName());
        // The extra must carry exactly the universe the home holds, so the purchase screen offers
        // this provider's pass.
        assertEquals(home.getSelectedUnivers(), purchase.intent.getStringExtra("SELECTED_UNIVERS"));
        // the universe's one offer, listed once, again after another number is chosen and cancelled
        AchatPassSVODActivity buy = Host.launch(AchatPassSVODActivity.class, purchase.intent);
        // Choosing the own account lists the offers. Choosing another number, cancelling, then
        // choosing the own account again must still list one, so a second load does not add the
        // same offer twice.
        buy.findViewById(R.id.llMonCompteTV).performClick();
        assertEquals(1, ((RecyclerView) buy.findViewById(R.id.rvListPassTv)).getAdapter().getItemCount());
        buy.findViewById(R.id.llAutreCompteTV).performClick();
        buy.findViewById(R.id.avdBtAnnulerAutreContactNumber).performClick();
        buy.findViewById(R.id.llMonCompteTV).performClick();
        assertEquals(1, ((RecyclerView) buy.findViewById(R.id.rvListPassTv)).getAdapter().getItemCount());
        // Host.back leaves the purchase screen before the home's slider is used.
        Host.back();
        // a slide opens the SVOD title
        ViewGroup pager = (ViewGroup) ((ViewGroup) home.findViewById(R.id.slider)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent slide = shadowOf(home).getNextStartedActivity();
        assertEquals(SvodDetailActivity.class.getName(), slide.getComponent().getClassName());
    }

    @Test
    public void withoutThePassTheTitleAndTheEpisodeLeadToThePassPurchase() throws Exception {
        // This is the same pass-less account as in the first test.
        SvodMainActivity home = providerHome("0700000001", "0700000001");
        SvodDetailActivity title = openFromSection(home, "Nuit à Bamako", SvodDetailActivity.class);
        assertEquals("Nuit à Bamako", ((TextView) title.findViewById(R.id.avdTvVodTitle)).getText().toString());
        // Without a pass the play button is gone, and the subscribe button is the only way on.
        assertEquals(View.GONE, title.findViewById(R.id.avdBtRegarder).getVisibility());
        title.findViewById(R.id.avdBtSubscribe).performClick();
        ShadowActivity.IntentForResult purchase = shadowOf(title).getNextStartedActivityForResult();
        assertEquals(AchatPassSVODActivity.class.getName(), purchase.intent.getComponent().getClassName());
        // The purchase is started for a result with request code 200, so a different code fails
        // here.
        assertEquals(200, purchase.requestCode);
        // its related titles are offered below it; one tapped is shown in its place
        assertEquals(View.VISIBLE, title.findViewById(R.id.rvSuggestionVod).getVisibility());
        RecyclerView related = title.findViewById(R.id.rvFrontSuggestionCategory);
        assertEquals(1, related.getAdapter().getItemCount());
        // Clicking the single related title reloads this same screen rather than starting a new
        // one. After Host.settle the title reads the related one.
        AllChannelsActivityTest.row(related, 0).performClick();
        Host.settle();
        assertEquals("Saison sèche", ((TextView) title.findViewById(R.id.avdTvVodTitle)).getText().toString());

        // The home screen is reused: openFromSection opens the first row's section from it again,
        // this time to reach the series.
        SvodSeriePageActivity series = openFromSection(home, "Les Griots", SvodSeriePageActivity.class);
        ((RecyclerView) series.findViewById(R.id.rvListEpisode)).getChildAt(0).performClick();
        // The first episode cell starts the episode screen, whose title joins the series name and
        // the episode number.
        SvodSerieDetailActivity episode = Host.launch(SvodSerieDetailActivity.class, shadowOf(series).getNextStartedActivity());
        assertEquals("Les Griots - Épisode 1", ((TextView) episode.findViewById(R.id.avdTvVodTitle)).getText().toString());
        // Without the pass the episode also hides play, and its subscribe button starts
        // AchatPassSVODActivity, checked here through a plain started intent.
        assertEquals(View.GONE, episode.findViewById(R.id.avdBtRegarder).getVisibility());
        episode.findViewById(R.id.avdBtSubscribe).performClick();
        assertEquals(AchatPassSVODActivity.class.getName(), shadowOf(episode).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withThePassTheTitleAndTheEpisodePlay() throws Exception {
        // This account has a running SVOD pass, so the pass list shows and the buy panel is gone.
        SvodMainActivity home = providerHome("0700000004", "0700000004");
        assertEquals(View.VISIBLE, home.findViewById(R.id.llShowListPass).getVisibility()); // the running SVOD pass
        assertEquals(View.GONE, home.findViewById(R.id.llShowBuyPassTVMainPageTVLiveChannel).getVisibility());
        SvodDetailActivity title = openFromSection(home, "Nuit à Bamako", SvodDetailActivity.class);
        // Adding to the wish list goes to the backend. After Host.settle, wishList must hold an
        // entry whose JSON id is svod-1.
        title.findViewById(R.id.avdBtAddToWish).performClick();
        Host.settle();
        assertTrue(wishList(title).contains("\"id\":\"svod-1\""));
        assertEquals(View.GONE, title.findViewById(R.id.avdBtSubscribe).getVisibility());
        title.findViewById(R.id.avdBtRegarder).performClick();
        Intent player = shadowOf(title).getNextStartedActivity();
        assertEquals(VoPlayerVodActivity.class.getName(), player.getComponent().getClassName());
        // The default of true makes the check strict: the extra must be present and false.
        assertEquals(false, player.getBooleanExtra("isBandeAnnonce", true));

        SvodSeriePageActivity series = openFromSection(home, "Les Griots", SvodSeriePageActivity.class);
        ((RecyclerView) series.findViewById(R.id.rvListEpisode)).getChildAt(0).performClick();
        SvodSerieDetailActivity episode = Host.launch(SvodSerieDetailActivity.class, shadowOf(series).getNextStartedActivity());
        // With the pass the episode hides subscribe, and play starts the VOD player.
        assertEquals(View.GONE, episode.findViewById(R.id.avdBtSubscribe).getVisibility());
        episode.findViewById(R.id.avdBtRegarder).performClick();
        player = shadowOf(episode).getNextStartedActivity();
        assertEquals(VoPlayerVodActivity.class.getName(), player.getComponent().getClassName());
        // The default of false means the extra must be present and true, marking an SVOD series
        // episode.
        assertEquals(true, player.getBooleanExtra("isSvodSerieEpisode", false));
    }
}
