/*
 * Runs the home screen of a TV and video-on-demand app. It restores the signed-in account from
 * encrypted preferences, builds a side drawer whose menu depends on a stored mobile flag, and
 * sends drawer taps, search results and push notifications on to other screens. Network work runs
 * in private AsyncTask subclasses. Their onPostExecute writes JSON into the preferences, then
 * often calls refreshDrawer, which rereads those keys to redraw the header and menu. The search
 * lists are shared by reference with the adapter and filled in place. onCreate must create prefs,
 * the toolbar and the Retrofit service before the calls that use them, and onResume and onPause
 * pair the local broadcast registration.
 */
package com.orange.ic.orangetv;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MenuItemCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.orange.ic.orangetv.adapters.SearchAdapter;
import com.orange.ic.orangetv.callback.ItemClickListener;
import com.orange.ic.orangetv.data.UniversCategorie;
import com.orange.ic.orangetv.database.AppDatabase;
import com.orange.ic.orangetv.datamodel.ServerErrorCode;
import com.orange.ic.orangetv.datamodel.channel_epg.Schedules;
import com.orange.ic.orangetv.datamodel.front_list_vod.Contents;
import com.orange.ic.orangetv.datamodel.search.SearchItem;
import com.orange.ic.orangetv.datamodel.sva.TokenSva;
import com.orange.ic.orangetv.datamodel.sva.UserBasicInfo;
import com.orange.ic.orangetv.datamodel.sva.retour_sva_check_user.ProductCharacteristic;
import com.orange.ic.orangetv.datamodel.sva.retour_sva_check_user.RetourSvaCheckUserAccount;
import com.orange.ic.orangetv.datamodel.sva.retour_usage_comsumption.Bucket;
import com.orange.ic.orangetv.datamodel.sva.retour_usage_comsumption.RetourBaseUsageConsumption;
import com.orange.ic.orangetv.datamodel.usercurrent.UserCurrent;
import com.orange.ic.orangetv.datamodel.userlogin.UserLogin;
import com.orange.ic.orangetv.datamodel.vod_series.serie.ContentSerie;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;
import com.orange.ic.orangetv.fragments.ActivePurchaseFragment;
import com.orange.ic.orangetv.fragments.FrontLiveChannelFragment;
import com.orange.ic.orangetv.fragments.FrontSlideshowFragment;
import com.orange.ic.orangetv.fragments.FrontVodListFragment;
import com.orange.ic.orangetv.fragments.LiveChannel2Fragment;
import com.orange.ic.orangetv.fragments.OnFragmentInteractionListener;
import com.orange.ic.orangetv.notification.service.Client;
import com.orange.ic.orangetv.notification.util.Data;
import com.orange.ic.orangetv.notification.util.NotificationUtils;
import com.orange.ic.orangetv.receivers.NetworkChangeReceiver;
import com.orange.ic.orangetv.services.GetUserConsumptionService;
import com.orange.ic.orangetv.services.TvApi;
import com.telvanex.exceptions.VOException;
import com.telvanex.voplayer.VOPlayer;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Hosts the live channel, slideshow, VOD list and active purchase fragments and implements each of
 * their interaction-listener interfaces. onCreate builds the screen state once. onResume redraws
 * the drawer and reloads active purchases every time the screen returns to the front.
 */
public class MainActivity extends AppCompatActivity implements FrontLiveChannelFragment.OnFragmentInteractionListener,
        FrontSlideshowFragment.OnFragmentInteractionListener, FrontVodListFragment.OnFragmentInteractionListener,
        ActivePurchaseFragment.OnFragmentInteractionListener, LiveChannel2Fragment.OnFragmentInteractionListener, OnFragmentInteractionListener {

    /**
     * Toolbar set as the action bar. refreshDrawer passes it to the drawer builder, so it must be
     * assigned before the first refreshDrawer call in onCreate.
     */
    private Toolbar toolbar;
    /**
     * Database handle that logout fetches before clearing the stored programmes. onDestroy
     * releases the shared instance through AppDatabase.clearInstance.
     */
    private AppDatabase database;
    /**
     * Encrypted preference store. It holds every JSON value this screen exchanges with its tasks:
     * account, profile, subscription, consumption, basic info, the mobile flag, error messages and
     * categories.
     */
    private EncryptedPreferences prefs;
    /**
     * Drawer created by the first refreshDrawer call and reused after that, so later refreshes
     * swap its slider instead of building a second drawer around the layout.
     */
    private Drawer drawer;
    private RecyclerView searchRecyclerView;
    private SearchAdapter searchAdapter;
    /**
     * One progress dialog shared by logout and the VOD gift flow. AnonymousLoginTask and
     * VodDetailTask hide it when their request finishes.
     */
    private SweetAlertDialog loadingDialog;
    private Client notificationClient;
    private String pendingUrl = null;
    /**
     * Device id sent in AuthenticateTask's authenticate query. Only refreshAfterPurchase(true)
     * fills it from the player library; otherwise it keeps its initial value.
     */
    private String deviceIdentifier = "";
    /**
     * Session parsed from PREFS_USER_ACCOUNT. Its session id is the header value for portal
     * requests, and AuthenticateTask replaces the object after it logs in again.
     */
    private UserLogin userLogin = null;
    /**
     * Profile parsed from PREFS_USER_CURRENT in onCreate. Its user id is the public key for the
     * product, usage and push-client requests and the number passed to the consumption service.
     */
    private UserCurrent userCurrent;
    /**
     * These three lists are the same instances handed to SearchAdapter, so SearchTask and the
     * close button clear and refill them in place rather than reassigning them. Each SearchItem id
     * matches an entry in the list its type names.
     */
    private List<SearchItem> searchItems = new ArrayList<>();
    private List<Schedules> programs = new ArrayList<>();
    private List<Contents> vods = new ArrayList<>();
    /**
     * Series found by the last search. openSearchItem uses this list to resolve vod_serie rows; it
     * is not passed to the adapter.
     */
    private List<ContentSerie> series = new ArrayList<>();
    /**
     * Cached basic-info JSON. A null or empty value makes refreshDrawer reload it from
     * PREFS_USER_BASIC_INFO, which is why onCreate and AccountTask reset it to an empty string.
     */
    private String basicInfoJson = null;
    private UserBasicInfo userBasicInfo;
    /**
     * Counts the returns from the VOD page (request 102) that started an account and consumption
     * refresh; onActivityResult stops at two.
     */
    private Integer purchaseResultCount = 0;
    /**
     * Picks the drawer menu variant. It starts true and is overwritten from PREFS_IS_MOBILE
     * whenever that preference holds a value.
     */
    private Boolean isMobile = true;
    private List<Bucket> consumptionBuckets = new ArrayList<>();
    private BroadcastReceiver networkReceiver;
    private List<UniversCategorie> categories = new ArrayList<>();
    private Button goToVodButton;
    /**
     * Static flag set true on the first onCreate; being static, it outlives this activity instance
     * for the life of the process.
     */
    public static Boolean isAppStarted = false;

    static {
        // Loads the native library named keys when the class is first initialised, before any
        // instance or method of it runs.
        System.loadLibrary("keys");
    }

    /**
     * Retrofit service used by loadServerErrors. It is created near the end of onCreate, so
     * loadServerErrors must run after that assignment.
     */
    private TvApi serviceApi;

    /**
     * Multiplies dp by the screen density and rounds to the nearest whole pixel. For example 380
     * dp gives 760 px at density 2.0 and 570 px at density 1.5.
     */
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Scans the list in order and returns the value of the first characteristic whose name matches
     * ignoring case, so a lookup of firstName also matches FIRSTNAME. An empty list or no match
     * returns an empty string rather than null.
     */
    private String findCharacteristic(String name, List<ProductCharacteristic> caracteristiques) {
        String result = "";
        for (int i = 0; i < caracteristiques.size(); i++) {
            if (caracteristiques.get(i).getName().equalsIgnoreCase(name)) {
                result = caracteristiques.get(i).getValue();
                break;
            }
        }
        return result;
    }

    /**
     * Maps a tapped search row back to the full object. The row type picks which list to scan, and
     * a case-insensitive id comparison finds the entry. SearchTask adds each SearchItem together
     * with its program, VOD or series, so the id is expected to be in the matching list. Rows of
     * any other type do nothing.
     */
    private void openSearchItem(int index) {
        SearchItem localItem = searchItems.get(index);
        if (localItem.getType().equalsIgnoreCase("program")) {
            int progIndex = 0;
            while (progIndex < programs.size() && !localItem.getId().equalsIgnoreCase(programs.get(progIndex).getId())) {
                progIndex++;
            }
            openProgram(programs.get(progIndex));
        } else if (localItem.getType().equalsIgnoreCase("vod")) {
            int vodIndex = 0;
            while (vodIndex < vods.size() && !localItem.getId().equalsIgnoreCase(vods.get(vodIndex).getId())) {
                vodIndex++;
            }
            openVod(vods.get(vodIndex));
        } else if (localItem.getType().equalsIgnoreCase("vod_serie")) {
            int serieIndex = 0;
            while (serieIndex < series.size() && !localItem.getId().equalsIgnoreCase(series.get(serieIndex).getId())) {
                serieIndex++;
            }
            openSerie(series.get(serieIndex));
        }
    }

    /**
     * Passes the schedule through ProgramDetailActivity's static field instead of an intent extra,
     * so the field is set before the activity is started.
     */
    private void openProgram(Schedules schedule) {
        ProgramDetailActivity.currentProgram = schedule;
        startActivity(new Intent(MainActivity.this, ProgramDetailActivity.class));
    }

    /**
     * Serialises the VOD to JSON with Gson and puts it in the selectedVod extra. isFromFront tells
     * the detail screen it was opened from this screen, as VodDetailTask also does.
     */
    private void openVod(Contents vod) {
        Intent myIntent = new Intent(MainActivity.this, VodDetailActivity.class);
        Gson gson = new Gson();
        myIntent.putExtra("selectedVod", gson.toJson(vod, Contents.class));
        myIntent.putExtra("isFromFront", true);
        startActivity(myIntent);
    }

    private void openSerie(ContentSerie serie) {
        Intent myIntent = new Intent(MainActivity.this, VodSerieDetailActivity.class);
        Gson gson = new Gson();
        myIntent.putExtra("selectedVod", gson.toJson(serie, ContentSerie.class));
        myIntent.putExtra("isFromFront", true);
        // Clears the series screen's static seriesJson before launching, so a series opened
        // earlier is not shown in place of this one.
        VodSerieDetailActivity.seriesJson = null;
        startActivity(myIntent);
    }

    /**
     * Gift prompt used for SVOD_ACHAT_PASS notifications. Both buttons close the dialog and open
     * the SVOD page; the second button is relabelled in code.
     */
    private void showGiftDialog(Data donnees) {
        final Dialog alertDialog = new Dialog(MainActivity.this);

        // setCancelable(false) below turns off the default back-to-cancel, so the key listener
        // dismisses the dialog on BACK itself and returns false for every key.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.prompt_vod_gift);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    // Fermer le DialogBox avec la touche BACK
                    case KeyEvent.KEYCODE_BACK:
                        dialog.dismiss();
                        break;
                }
                return false;
            }
        });
        TextView giftInfoTextView = (TextView) alertDialog.findViewById(R.id.tvVodGiftInfoMessage);
        TextView giftHeaderTextView = (TextView) alertDialog.findViewById(R.id.tvHeader);
        giftHeaderTextView.setText(donnees.getTitle());
        giftHeaderTextView.setText(donnees.getTitle());
        giftInfoTextView.setText(donnees.getMessage());
        Button voirButton = (Button) alertDialog.findViewById(R.id.prompt_vod_gift_button_dialog_yes);
        Button okButton = (Button) alertDialog.findViewById(R.id.prompt_vod_gift_button_dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                onSvodClick();
            }
        });
        voirButton.setText("Voir");
        voirButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                onSvodClick();
            }
        });
        alertDialog.show();
    }

    /**
     * Refreshes state after a purchase. For an in-app result (false) it only asks the live channel
     * fragment to reload, ignoring the exception if the fragment is missing. For a push
     * notification (true) it reads the device id, authenticates again, which also refetches
     * profile and subscriptions, and restarts the consumption service for the current user.
     */
    private void refreshAfterPurchase(Boolean fromWeb) {
        if (!fromWeb) {
            try {
                FrontLiveChannelFragment fragment = (FrontLiveChannelFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_live_channel);
                fragment.refreshAll();
            } catch (Exception e) {
            }
        } else {
            try {
                // Must be set before AuthenticateTask runs, because that task reads
                // deviceIdentifier into its query. A VOException is logged and the previous value
                // is kept.
                deviceIdentifier = VOPlayer.getUniqueIdentifier(this, VOPlayer.EUniqueIdentifierType.VOPLAYER_ID);
            } catch (VOException e) {
                e.printStackTrace();
            }
            new AuthenticateTask().execute();
            startConsumptionService("https://gateway.example:8280/usageManagement/1.1/usageConsumptionReport?publicKey=", userCurrent.getUserId());
        }
    }

    /**
     * One-button notice dialog. The title is a separate parameter so the VOD_RECHARGEMENT case can
     * pass a fixed title while other types pass the notification's own title.
     */
    private void showAlertDialog(String titre, Data donnees) {
        final Dialog alertDialog = new Dialog(MainActivity.this);

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.prompt_alert_one_button);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);

        alertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    // Fermer le DialogBox avec la touche BACK
                    case KeyEvent.KEYCODE_BACK:
                        dialog.dismiss();
                        break;
                }
                return false;
            }
        });

        TextView dialogHeaderTextView = (TextView) alertDialog.findViewById(R.id.tvPromptHeader);
        TextView dialogInfoMessageTextView = (TextView) alertDialog.findViewById(R.id.tvPromptInfoMessage);

        dialogHeaderTextView.setText(titre);
        dialogInfoMessageTextView.setText(donnees.getMessage());

        Button okButton = (Button) alertDialog.findViewById(R.id.btPromptOk);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Prompt for VOD_PROMO and VOD_GIFT notifications. OK only closes it. The other button shows
     * the progress dialog and requests the VOD by the notification's vodId with the current
     * session id; VodDetailTask later hides the dialog and opens the detail screen.
     */
    private void showVodGiftDialog(final Data donnees) {
        final Dialog alertDialog = new Dialog(MainActivity.this);

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.prompt_vod_gift);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);

        alertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    // Fermer le DialogBox avec la touche BACK
                    case KeyEvent.KEYCODE_BACK:
                        dialog.dismiss();
                        break;
                }
                return false;
            }
        });

        TextView giftInfoTextView = (TextView) alertDialog.findViewById(R.id.tvVodGiftInfoMessage);
        TextView giftHeaderTextView = (TextView) alertDialog.findViewById(R.id.tvHeader);

        giftHeaderTextView.setText(donnees.getTitle());
        giftInfoTextView.setText(donnees.getMessage());

        Button voirButton = (Button) alertDialog.findViewById(R.id.prompt_vod_gift_button_dialog_yes);
        Button okButton = (Button) alertDialog.findViewById(R.id.prompt_vod_gift_button_dialog_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        voirButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                loadingDialog.setTitleText("Prière patienter");
                loadingDialog.show();

                new VodDetailTask().execute("https://portal.example/mac-api/proxy/vod/" + donnees.getVodId(), userLogin.getSessionId().toString());
            }
        });

        alertDialog.show();
    }

    /**
     * Starts GetUserConsumptionService, passing the report URL in the link extra and the user
     * number in the numero extra. The URL ends at publicKey=, and the number travels separately
     * for the service to use.
     */
    private void startConsumptionService(String url, String numero) {
        Intent newActivityIntent = new Intent(MainActivity.this, GetUserConsumptionService.class);
        newActivityIntent.putExtra("link", url);
        newActivityIntent.putExtra("numero", numero);
        startService(newActivityIntent);
    }

    /**
     * Request code 100 makes onActivityResult refresh the live channels when the purchase screen
     * returns RESULT_OK.
     */
    private void startPassPurchase() {
        Intent signInIntent = new Intent(MainActivity.this, AchatPassTVActivity.class);
        startActivityForResult(signInIntent, 100);
    }

    /**
     * Removes the four account preference keys and empties the stored programme table. It then
     * shows the progress dialog and requests an anonymous session. AnonymousLoginTask stores that
     * session, opens the login screen and finishes this activity.
     */
    private void logout() {
        prefs.remove2("PREFS_USER_CURRENT");
        prefs.remove2("PREFS_USER_CURRENT_SUBSCRIPTION");
        prefs.remove2("PREFS_USER_BASIC_INFO");
        prefs.remove2("PREFS_USER_ACCOUNT");
        loadingDialog.setTitleText("Deconnexion en cours...");
        try {
            database = AppDatabase.getInstance(this);
            // A database failure here is ignored so that logout still goes on to request the
            // anonymous session.
            database.programmeDao().deleteAll();
        } catch (Exception e) {
        }
        try {
            if (loadingDialog != null)
                loadingDialog.show();
        } catch (Exception e) {

        }
        new AnonymousLoginTask().execute("https://portal.example/mac-api/proxy/operator/anonymous");
    }

    private void openAssistance() {
        Intent signInIntent = new Intent(MainActivity.this, AssistanceWfActivity.class);
        startActivity(signInIntent);
    }

    /**
     * Warning alert asking the user to confirm. Only the confirm button calls logout; the cancel
     * button just closes the alert.
     */
    private void confirmLogout() {
        new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Deconnexion")
                .setContentText("Êtes-vous sûr de vouloir vous deconnecter ?")
                .setConfirmText("Oui!")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        logout();
                    }
                })
                .setCancelText("Non!")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                }).show();
    }

    /**
     * Uses request code 100, the same as the pass purchase, so a RESULT_OK from the main page also
     * refreshes the live channels.
     */
    private void openMainPage() {
        Intent signInIntent = new Intent(MainActivity.this, MainPageTVActivity.class);
        startActivityForResult(signInIntent, 100);
    }

    /**
     * Request code 101 makes a RESULT_OK redraw the drawer, which rereads the stored VOD balance.
     */
    private void openVodRecharge() {
        Intent signInIntent = new Intent(MainActivity.this, RechargeCompteVODActivity.class);
        startActivityForResult(signInIntent, 101);
    }

    /**
     * Rebuilds the drawer header and menu from the stored preferences. Basic info gives the
     * displayed name, consumption buckets give the VOD balance line, and PREFS_IS_MOBILE picks the
     * menu variant. Each step catches its own exceptions, so a missing or malformed value leaves
     * that part blank or unchanged instead of stopping the redraw.
     */
    private void refreshDrawer() {
        String decodedUsernameValue = "";
        try {
            // basicInfoJson works as a cache: only a null or empty value reloads it. Code that
            // stores new basic info must therefore reset it to an empty string, as AccountTask
            // does.
            if (basicInfoJson == null || basicInfoJson.equalsIgnoreCase(""))
                basicInfoJson = prefs.get("PREFS_USER_BASIC_INFO");
            Gson gsonBuilder = new Gson();
            userBasicInfo = gsonBuilder.fromJson(basicInfoJson, UserBasicInfo.class);
        } catch (Exception e) {
        }
        // The bucket list is rebuilt from the JSON that ConsumptionTask stores each time this
        // runs. A missing or unparsable value is logged and leaves the list empty.
        consumptionBuckets.clear();
        final String text = prefs.get("PREFS_USER_CONSUMPTION");
        try {
            Gson parser = new Gson();
            Bucket[] result = parser.fromJson(text, Bucket[].class);
            for (Bucket bucket : result) {
                consumptionBuckets.add(bucket);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String htmlText = "";
        boolean soldeVOD = false;
        String valeur = "<h3> <span style='color:#FFFFFF'>Solde VOD: </span><span style='color:#FF6600'>";
        try {
            // Only a bucket whose id is household-InternalAccount shows an amount, taken from the
            // label of its first balance entry. If there are buckets but none with that id, the
            // heading shows without an amount. If there are no buckets, htmlText stays empty and
            // the profile name is blank.
            if (consumptionBuckets.size() > 0) {
                for (int i = 0; i < consumptionBuckets.size(); i++) {
                    if (consumptionBuckets.get(i).getId().equalsIgnoreCase("household-InternalAccount")) {
                        int j = 0;
                        soldeVOD = true;
                        htmlText = valeur + consumptionBuckets.get(i).getBucketBalance()[j].getRemainingValueLabel() + "</span></h3>";
                        break;
                    }
                }
                if (!soldeVOD) {
                    htmlText = "<h3> <span style='color:#FFFFFF'>Solde VOD: </span></h3><h2 style='color:#FF6600'></h2></p>";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            htmlText = "<h3> <span style='color:#FFFFFF'>" + " Solde VOD: " + "</span></h3><h2 style='color:#FF6600'></h2></p>";
        }

        try {
            // The display name is the second space-separated word of firstName, lowercased, with
            // its first letter in upper case, so ANNE MARIE gives Marie. A one-word name throws
            // ArrayIndexOutOfBoundsException, and the handler uses the whole word, so ANNE gives
            // Anne.
            String[] tempUserName = userBasicInfo.getFirstName().split(" ");

            decodedUsernameValue = tempUserName[1].toLowerCase();
            decodedUsernameValue = decodedUsernameValue.substring(0, 1).toUpperCase() + decodedUsernameValue.substring(1);
        } catch (ArrayIndexOutOfBoundsException e) {
            decodedUsernameValue = userBasicInfo.getFirstName().toLowerCase();
            if (!decodedUsernameValue.isEmpty())
                decodedUsernameValue = decodedUsernameValue.substring(0, 1).toUpperCase() + decodedUsernameValue.substring(1);
        } catch (Exception ex) {
        }

        try {
            userLogin.getCredentials().getEncrypted_password();
        } catch (Exception ex) {
        }

        try {
            AccountHeaderBuilder headerBuilder = new AccountHeaderBuilder();
            headerBuilder.withActivity(this);
            headerBuilder.withHeaderBackground(R.drawable.top_black_background);
            headerBuilder.withHeightDp(172);
            ProfileDrawerItem profile = new ProfileDrawerItem();
            // The balance HTML becomes the profile name and the display name fills the email line.
            // API 24 and later use the flag-taking fromHtml, and older versions use the
            // single-argument form.
            profile.withName(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT)
                    : Html.fromHtml(htmlText));
            profile.withEmail(decodedUsernameValue);
            profile.withIcon(getResources().getDrawable(R.drawable.user_icon));
            headerBuilder.addProfiles(new IProfile[]{profile});
            headerBuilder.withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                @Override
                public boolean onProfileChanged(View view, IProfile selectedProfile, boolean current) {
                    return false;
                }
            });
            AccountHeader headerResult = headerBuilder.build();

            try {
                // If the preference is missing, calling equalsIgnoreCase throws and is caught.
                // isMobile then keeps its previous value, which starts as true.
                isMobile = prefs.get("PREFS_IS_MOBILE").equalsIgnoreCase("true") ? true : false;
            } catch (Exception ex) {
            }

            try {
                DrawerBuilder drawerBuilder;
                // The mobile variant lists VOD, SVOD, live TV, pass purchase and VOD recharge. The
                // other variant drops pass purchase and recharge and adds the remote control item
                // with identifier 12. The click handler uses item identifiers, not positions, so
                // the order of items can differ between variants.
                if (isMobile) {
                    drawerBuilder = new DrawerBuilder();
                    drawerBuilder.withAccountHeader(headerResult);
                    drawerBuilder.withSliderBackgroundColor(getResources().getColor(R.color.black));
                    drawerBuilder.withActivity(this);
                    drawerBuilder.withToolbar(toolbar);
                    drawerBuilder.addDrawerItems(new IDrawerItem[]{
                            new PrimaryDrawerItem().withName(R.string.drawer_item_home).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_home).withIdentifier(0L).withSelectable(false).withIconColor(getResources().getColor(R.color.white)),
                            new PrimaryDrawerItem().withName(R.string.drawer_item_vodlink).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_video).withIdentifier(2L).withSelectable(false).withIconColor(getResources().getColor(R.color.white)),
                            new PrimaryDrawerItem().withName(R.string.drawer_item_svodlink).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_film).withIdentifier(3L).withSelectable(false).withIconColor(getResources().getColor(R.color.white)),
                            new PrimaryDrawerItem().withName(R.string.drawer_item_tvchannel).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_tv).withIdentifier(1L).withSelectable(false).withIconColor(getResources().getColor(R.color.white)),
                            new PrimaryDrawerItem().withName(R.string.drawer_item_pass_tv).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_credit_card2).withIdentifier(4L).withSelectable(false).withIconColor(getResources().getColor(R.color.white)),
                            new PrimaryDrawerItem().withName(R.string.drawer_item_compte_vod).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_credit_card2).withIdentifier(5L).withSelectable(false).withIconColor(getResources().getColor(R.color.white)),
                            new DividerDrawerItem(),
                            new PrimaryDrawerItem().withName(R.string.drawer_item_profil).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_user2).withIdentifier(6L).withSelectable(false).withIconColor(getResources().getColor(R.color.white)),
                            new PrimaryDrawerItem().withName(R.string.drawer_item_assistance).withDescription(R.string.drawer_item_assistance_description).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_question_circle).withIdentifier(7L).withSelectable(false).withIconColor(getResources().getColor(R.color.white)),
                            new PrimaryDrawerItem().withName(R.string.drawer_item_noter).withDescription(R.string.drawer_item_noter_description).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_star2).withIdentifier(8L).withSelectable(false).withIconColor(getResources().getColor(R.color.white)),
                            new PrimaryDrawerItem().withName(R.string.drawer_item_share2).withDescription(R.string.drawer_item_share2_description).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_share_alt).withIdentifier(11L).withSelectable(false).withIconColor(getResources().getColor(R.color.white)),
                            new DividerDrawerItem(),
                            new PrimaryDrawerItem().withName(R.string.drawer_item_logout).withDescription(R.string.drawer_item_logout_description).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_exchange_alt).withIdentifier(9L).withSelectable(false).withIconColor(getResources().getColor(R.color.white))
                    });
                    // Dispatches on the item identifier. Dividers are not Nameable and are
                    // skipped, and the home item (identifier 0) matches no branch. Returning false
                    // leaves the library's default click handling in place.
                    drawerBuilder.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                        @Override
                        public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                            if (drawerItem instanceof Nameable) {
                                if (drawerItem.getIdentifier() == 1) {
                                    openMainPage();
                                } else if (drawerItem.getIdentifier() == 2) {
                                    onVodClick();
                                } else if (drawerItem.getIdentifier() == 3) {
                                    onSvodClick();
                                } else if (drawerItem.getIdentifier() == 4) {
                                    startPassPurchase();
                                } else if (drawerItem.getIdentifier() == 5) {
                                    openVodRecharge();
                                } else if (drawerItem.getIdentifier() == 6) {
                                    onAccountClick();
                                } else if (drawerItem.getIdentifier() == 7) {
                                    openAssistance();
                                } else if (drawerItem.getIdentifier() == 8) {
                                    openStoreRating();
                                } else if (drawerItem.getIdentifier() == 9) {
                                    confirmLogout();
                                } else if (drawerItem.getIdentifier() == 10) {
                                    startPassPurchase();
                                } else if (drawerItem.getIdentifier() == 11) {
                                    onShareClick();
                                } else if (drawerItem.getIdentifier() == 12)
                                    onRemoteClick();
                            }
                            return false;
                        }
                    });

                } else {
                    drawerBuilder = new DrawerBuilder();
                    drawerBuilder.withAccountHeader(headerResult);
                    drawerBuilder.withSliderBackgroundColor(getResources().getColor(R.color.black));
                    drawerBuilder.withActivity(this);
                    drawerBuilder.withToolbar(toolbar);
                    drawerBuilder.addDrawerItems(new IDrawerItem[]{
                            new PrimaryDrawerItem().withName(R.string.drawer_item_home).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_home).withIdentifier(0L).withSelectable(false).withIconColor(getResources().getColor(R.color.white)),
                            new PrimaryDrawerItem().withName(R.string.drawer_item_tvchannel).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_tv).withIdentifier(1L).withSelectable(false).withIconColor(getResources().getColor(R.color.white)),
                            new PrimaryDrawerItem().withName(R.string.drawer_item_vodlink).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_video).withIdentifier(2L).withSelectable(false).withIconColor(getResources().getColor(R.color.white)),
                            new PrimaryDrawerItem().withName(R.string.drawer_item_svodlink).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_play_circle).withIdentifier(3L).withSelectable(false).withIconColor(getResources().getColor(R.color.white)),
                            new DividerDrawerItem(),
                            new PrimaryDrawerItem().withName(R.string.drawer_item_profil).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_user2).withIdentifier(6L).withSelectable(false).withIconColor(getResources().getColor(R.color.white)),
                            new PrimaryDrawerItem().withName(R.string.drawer_item_assistance).withDescription(R.string.drawer_item_assistance_description).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_question_circle).withIdentifier(7L).withSelectable(false).withIconColor(getResources().getColor(R.color.white)),
                            new PrimaryDrawerItem().withName(R.string.drawer_item_noter).withDescription(R.string.drawer_item_noter_description).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_star2).withIdentifier(8L).withSelectable(false).withIconColor(getResources().getColor(R.color.white)),
                            new PrimaryDrawerItem().withName(R.string.drawer_item_share2).withDescription(R.string.drawer_item_share2_description).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_share_alt).withIdentifier(11L).withSelectable(false).withIconColor(getResources().getColor(R.color.white)),
                            new DividerDrawerItem(),
                            new PrimaryDrawerItem().withName(R.string.drawer_item_logout).withDescription(R.string.drawer_item_logout_description).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_exchange_alt).withIdentifier(9L).withSelectable(false).withIconColor(getResources().getColor(R.color.white)),
                            new PrimaryDrawerItem().withName(R.string.drawer_item_remote).withDescription(R.string.drawer_item_remote_description).withTextColor(getResources().getColor(R.color.menu_gray)).withIcon(FontAwesome.Icon.faw_gamepad).withIdentifier(12L).withSelectable(false).withIconColor(getResources().getColor(R.color.white))
                    });
                    // Uses the same identifier dispatch as the mobile variant, so identifiers mean
                    // the same screen in both menus; 4 and 5 are not in this variant's items.
                    drawerBuilder.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                        @Override
                        public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                            if (drawerItem instanceof Nameable) {
                                if (drawerItem.getIdentifier() == 1) {
                                    openMainPage();
                                } else if (drawerItem.getIdentifier() == 2) {
                                    onVodClick();
                                } else if (drawerItem.getIdentifier() == 3) {
                                    onSvodClick();
                                } else if (drawerItem.getIdentifier() == 4) {
                                    startPassPurchase();
                                } else if (drawerItem.getIdentifier() == 5) {
                                    openVodRecharge();
                                } else if (drawerItem.getIdentifier() == 6) {
                                    onAccountClick();
                                } else if (drawerItem.getIdentifier() == 7) {
                                    openAssistance();
                                } else if (drawerItem.getIdentifier() == 8) {
                                    openStoreRating();
                                } else if (drawerItem.getIdentifier() == 9) {
                                    confirmLogout();
                                } else if (drawerItem.getIdentifier() == 10) {
                                    startPassPurchase();
                                } else if (drawerItem.getIdentifier() == 11) {
                                    onShareClick();
                                } else if (drawerItem.getIdentifier() == 12)
                                    onRemoteClick();
                            }
                            return false;
                        }
                    });
                }
                // The first refresh builds the drawer around the screen; later ones put their new
                // menu in that same drawer instead of wrapping the screen in one more.
                if (drawer == null) {
                    drawer = drawerBuilder.build();
                } else {
                    // The old slider is removed before the new one is built into the same
                    // DrawerLayout. Adding it back at index 1 places it after the content view at
                    // index 0. Setting the library's slider layout id gives the new slider the
                    // same id the drawer layout carried before.
                    drawer.getDrawerLayout().removeView(drawer.getSlider());
                    drawer = drawerBuilder.withDrawerLayout(drawer.getDrawerLayout()).buildView();
                    drawer.getSlider().setId(R.id.material_drawer_slider_layout);
                    drawer.getDrawerLayout().addView(drawer.getSlider(), 1);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the category list with the current session id and stores it as JSON under
     * PREFS_CATEGORIE_UNIVERS when it is not empty. Retrofit requires a base URL that ends in a
     * slash, hence the appended one. Results are added to the existing categories list, and
     * failures are only logged.
     */
    private void loadUniversCategories() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://portal.example/");

        Gson gsonBuilder = new GsonBuilder()
                .setLenient()
                .create();

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(urlBuilder.toString().concat("/"))
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder))
                .build();

        TvApi tempService = retrofit.create(TvApi.class);
        Call<List<UniversCategorie>> call = tempService.getCategories(userLogin.getSessionId());
        call.enqueue(new Callback<List<UniversCategorie>>() {
            @Override
            public void onResponse(Call<List<UniversCategorie>> call, retrofit2.Response<List<UniversCategorie>> response) {
                if (response.isSuccessful()) {
                    categories.addAll(response.body());
                    if (categories.size() > 0) {
                        prefs.put("PREFS_CATEGORIE_UNIVERS", new Gson().toJson(categories));
                    }
                }
            }

            @Override
            public void onFailure(Call<List<UniversCategorie>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Opens the store listing through the market scheme. The flags keep it in its own task,
     * outside this activity's history. If no app handles that scheme, ActivityNotFoundException
     * opens the web store page instead.
     */
    private void openStoreRating() {
        Uri uri = Uri.parse("market://details?id=com.orange.ic.orangetv");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.orange.ic.orangetv")));
        }
    }

    private BroadcastReceiver pushReceiver;

    /**
     * Builds the single receiver used for both local broadcasts. pushNotification carries a JSON
     * Data payload in the pushMessage extra, and brUpdateUserConsumption only redraws the drawer.
     * onResume registers the receiver and onPause removes it, so notifications open dialogs only
     * while this screen is in front.
     */
    private void createPushReceiver() {
        pushReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("pushMessage");

                    // A payload that fails to parse leaves donnees null, and the notification is
                    // dropped without a message. Types not listed in the switch are ignored in the
                    // same way.
                    Data donnees = null;
                    try {
                        Gson gsonBuilder = new Gson();
                        donnees = gsonBuilder.fromJson(message, Data.class);
                    } catch (Exception ex) {
                    }
                    if (donnees != null) {
                        switch (donnees.getType()) {
                            case "LIVE_GIFT":
                                showAlertDialog(donnees.getTitle(), donnees);
                                break;

                            case "LIVE_CHANNEL_PROMO":
                                showAlertDialog(donnees.getTitle(), donnees);
                                break;

                            case "VOD_PROMO":
                                showVodGiftDialog(donnees);
                                break;

                            case "VOD_RECHARGEMENT":
                                // A recharge restarts the consumption service for the current user
                                // so the new VOD balance can reach the drawer, then shows the
                                // notice with a fixed title.
                                startConsumptionService("https://gateway.example:8280/usageManagement/1.1/usageConsumptionReport?publicKey=", userCurrent.getUserId());
                                showAlertDialog("Rechargement compte VOD", donnees);
                                break;

                            case "VOD_GIFT":
                                showVodGiftDialog(donnees);
                                break;

                            case "SVOD_ACHAT_PASS":
                                // An SVOD pass purchase authenticates again before offering the
                                // SVOD page. LIVE_ACHAT_PASS below goes through
                                // refreshAfterPurchase(true), which also refreshes the device id
                                // and restarts the consumption service.
                                new AuthenticateTask().execute();
                                showGiftDialog(donnees);
                                break;

                            case "LIVE_ACHAT_PASS":
                                refreshAfterPurchase(true);
                                showAlertDialog(donnees.getTitle(), donnees);
                                break;

                            case "INFORMATION":
                                showAlertDialog(donnees.getTitle(), donnees);
                                break;
                        }
                    }
                } else if (intent.getAction().equalsIgnoreCase("brUpdateUserConsumption")) {
                    refreshDrawer();
                }
            }
        };
    }

    /**
     * The connectivity receiver is registered at runtime only on API 23 and later; on older
     * versions this method registers nothing.
     */
    private void registerNetworkReceiver() {
        if (Build.VERSION.SDK_INT >= 23) {
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Requests the server error messages with the session id and stores a non-empty list as JSON
     * under PREFS_USER_ERROR_MESSAGE. Failures and exceptions are only logged or ignored, so the
     * previously stored list stays in place.
     */
    private void loadServerErrors() {
        Call<List<ServerErrorCode>> listeErreursCall = serviceApi.getErrorMessages(userLogin.getSessionId());

        listeErreursCall.enqueue(new Callback<List<ServerErrorCode>>() {
            @Override
            public void onResponse(Call<List<ServerErrorCode>> call, retrofit2.Response<List<ServerErrorCode>> response) {
                List<ServerErrorCode> listeErreurs = null;
                try {
                    if (response.isSuccessful()) {
                        listeErreurs = response.body();
                        if (listeErreurs != null) {
                            if (listeErreurs.size() > 0) {
                                prefs.put("PREFS_USER_ERROR_MESSAGE", new Gson().toJson(listeErreurs));
                            }
                        }
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onFailure(Call<List<ServerErrorCode>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Error-style alert with a single ok button that closes it; VodDetailTask uses it when a VOD
     * cannot be opened.
     */
    public void showMessage(String title, String message) {
        new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .setContentText(message)
                .setConfirmText("ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * Fragment callback that goes through startPassPurchase, so it uses request code 100 and
     * refreshes the live channels on RESULT_OK.
     */
    public void onPassClick() {
        startPassPurchase();
    }

    public void onMainPageClick() {
        openMainPage();
    }

    /**
     * Opens account management with a plain startActivity, so its return triggers nothing in
     * onActivityResult; onResume still redraws the drawer.
     */
    public void onAccountClick() {
        Intent signInIntent = new Intent(MainActivity.this, AccountManagementActivity.class);
        startActivity(signInIntent);
    }

    /**
     * Starts the same purchase screen with the same request code 100 as startPassPurchase, so the
     * result is handled the same way.
     */
    public void onPassPurchaseClick() {
        Intent signInIntent = new Intent(MainActivity.this, AchatPassTVActivity.class);
        startActivityForResult(signInIntent, 100);
    }

    public void onRemoteClick() {
        Intent signInIntent = new Intent(MainActivity.this, RemoteActivity.class);
        startActivity(signInIntent);
    }

    /**
     * Shares a plain-text message through the system chooser, letting the user pick the target
     * app.
     */
    public void onShareClick() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "TVNuvalia");
        intent.putExtra(Intent.EXTRA_TEXT, "Je vous partage l'application TV de Nuvalia via le lien https://share.example/app");
        startActivity(Intent.createChooser(intent, "Partager via"));
    }

    /**
     * Opens the SVOD page with a plain startActivity; its return is not handled in
     * onActivityResult.
     */
    public void onSvodClick() {
        Intent signInIntent = new Intent(MainActivity.this, SvodFirstActivity.class);
        startActivity(signInIntent);
    }

    /**
     * Request code 102 makes a return from the VOD page refetch account and consumption data,
     * within the cap kept in onActivityResult.
     */
    public void onVodClick() {
        Intent signInIntent = new Intent(MainActivity.this, VodPageActivity.class);
        startActivityForResult(signInIntent, 102);
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException. That
     * happens below API 23, where registerNetworkReceiver skips registration, so the exception is
     * caught and logged.
     */
    protected void unregisterNetworkReceiver() {
        try {
            unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the stored account again, redraws the drawer, and refetches the profile and active
     * subscriptions with its session id. PREFS_USER_ACCOUNT must hold a parsable account before
     * this is called, because the session id is read from it directly.
     */
    public void loadUserSession() {
        String jsonPrefs = prefs.get("PREFS_USER_ACCOUNT");

        userLogin = new Gson().fromJson(jsonPrefs, UserLogin.class);

        refreshDrawer();

        new UserProfileTask().execute("https://portal.example/mac-api/proxy/userprofile/current", userLogin.getSessionId());
        new SubscriptionTask().execute("https://portal.example/mac-api/proxy/subscription?state=active", userLogin.getSessionId());
    }

    /**
     * Request codes: 100 is the pass purchase or main page, 101 the VOD recharge, and 102 the VOD
     * page. 100 and 101 act only on RESULT_OK, while 102 acts on any result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                refreshAfterPurchase(false);
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                refreshDrawer();
            }
        } else if (requestCode == 102) {
            // purchaseResultCount is raised only here and never reset, so only the first two
            // returns from the VOD page refetch. The count goes from 0 to 1, then from 1 to 2, and
            // a third return finds 2 and does nothing.
            if (purchaseResultCount < 2) {
                purchaseResultCount = purchaseResultCount + 1;
                new AccountTask().execute("https://gateway.example:8280/productInventoryManagement/1.1/product?publicKey=" + userCurrent.getUserId());
                new ConsumptionTask().execute("https://gateway.example:8280/usageManagement/1.1/usageConsumptionReport?publicKey=" + userCurrent.getUserId());
            }
        }
    }

    /**
     * Sets up the screen in an order the later steps depend on: preferences first, then the
     * toolbar before the first drawer build, the stored account before calls that read its session
     * id, and the Retrofit service before loadServerErrors.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // On tablets the slideshow fragment is made taller by setting its height to 380 dp,
        // converted to pixels by dpToPx.
        if (com.blankj.utilcode.util.DeviceUtils.isTablet()) {
            FrontSlideshowFragment fragment = (FrontSlideshowFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_front_slideshow
            );
            ViewGroup.LayoutParams params = fragment.getView().getLayoutParams();
            params.height = dpToPx(380, MainActivity.this);
            fragment.getView().setLayoutParams(params);
        }
        final LinearLayout frontLiveContainer = (LinearLayout) findViewById(R.id.clMainPage);
        final AppConfig clefLeurre = new AppConfig();
        // Preferences are opened before anything else, because nearly every later step and task
        // reads or writes them.
        prefs = new EncryptedPreferences(this, "PREFS", clefLeurre.decodeAwesomeKey(), true);
        final CoordinatorLayout maRootCoordinator = (CoordinatorLayout) findViewById(R.id.maRootCoordinator);
        // The progress dialog cannot be cancelled by the user; the tasks that finish each flow
        // hide it.
        loadingDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loadingDialog.setTitleText("");
        loadingDialog.setCancelable(false);
        // The network receiver is created here and registered on supported versions; onDestroy
        // unregisters it.
        networkReceiver = new NetworkChangeReceiver();
        registerNetworkReceiver();
        if (!isAppStarted)
            isAppStarted = true;

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("Accueil");

        searchRecyclerView = findViewById(R.id.search_recycler_view);
        searchRecyclerView.setHasFixedSize(true);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        searchRecyclerView.addItemDecoration(mDividerItemDecoration);
        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        searchRecyclerView.setLayoutManager(mLayoutManager);

        ItemClickListener clickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openSearchItem(position);
            }
        };
        // The adapter receives the shared list instances, so SearchTask's clear and add calls
        // followed by notifyDataSetChanged update the shown rows.
        searchAdapter = new SearchAdapter(this, searchItems, programs, vods, clickListener);
        // Attach the adapter to the recyclerview to populate items

        searchRecyclerView.setAdapter(searchAdapter);
        String jsonPrefs = prefs.get("PREFS_USER_CURRENT");
        String temp = prefs.get("PREFS_USER_ACCOUNT");

        // userLogin is parsed before refreshDrawer and before the category and error requests
        // below, which read its session id.
        userLogin = new Gson().fromJson(temp, UserLogin.class);

        try {
            // A parse failure is ignored and leaves userCurrent as it was.
            userCurrent = new Gson().fromJson(jsonPrefs, UserCurrent.class);
        } catch (Exception ex) {
        }

        // An empty basicInfoJson makes the first refreshDrawer load basic info from preferences.
        basicInfoJson = "";

        goToVodButton = (Button) findViewById(R.id.btGoToVodPage);
        goToVodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVodClick();
            }
        });

        // Runs after setSupportActionBar, so the drawer attaches to the toolbar that is already in
        // place.
        refreshDrawer();

        // Sends the user number and the stored push registration id to the push service. It reads
        // userCurrent, so it must come after the profile is parsed above.
        new ClientUpdateTask().execute("https://gateway.example:8280/pushtv/v1/pushtv/client/updateUser");
        try {
            // Subscribes this device to the all and android messaging topics. The completion
            // results are not acted on, and any exception is only logged.
            FirebaseMessaging.getInstance().subscribeToTopic("all")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            task.isSuccessful();
                        }
                    });
            FirebaseMessaging.getInstance().subscribeToTopic("android")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            task.isSuccessful();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        createPushReceiver();

        loadUniversCategories();

        Gson gsonBuilder = new GsonBuilder()
                .setLenient()
                .create();

        StringBuilder removeItemUrl = new StringBuilder();
        removeItemUrl.append("https://portal.example/");

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(removeItemUrl.toString().concat("/"))
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder))
                .build();

        // serviceApi is assigned here, just before loadServerErrors, which depends on it.
        serviceApi = retrofit.create(TvApi.class);

        loadServerErrors();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu and wires the search view. Text changes start SearchTask, and the
        // close button resets the shared result lists.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shown results and notifies the adapter before resetting the query and
                // collapsing the search view.
                searchItems.clear();
                programs.clear();
                vods.clear();
                searchAdapter.notifyDataSetChanged();

                searchView.setQuery("", false);
                searchView.onActionViewCollapsed();
                searchMenuItem.collapseActionView();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // A search starts only once the text is longer than three characters: a
                // four-letter word sends a request and a two-letter one does not. The text is
                // URL-encoded with Uri.encode. Each qualifying change starts its own SearchTask.
                if (newText.length() > 3)
                    new SearchTask().execute("https://portal.example/mac-api/proxy/search?byTitle=" + Uri.encode(newText), userLogin.getSessionId());
                return false;
            }

        });

        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the shared database instance, then unregisters the connectivity receiver after
        // the superclass call.
        AppDatabase.clearInstance();
        super.onDestroy();
        unregisterNetworkReceiver();
    }

    @Override
    protected void onPause() {
        // Paired with the registrations in onResume, so the push receiver is never left registered
        // while the screen is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onPause();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the drawer so balance or account changes made on other screens show when this
        // screen returns.
        refreshDrawer();
        ActivePurchaseFragment fragment = (ActivePurchaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_front_active_purchase
        );
        fragment.loadActivePurchases();
        // The same receiver is registered twice with different filters, so one instance receives
        // both pushNotification and brUpdateUserConsumption.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("pushNotification"));
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("brUpdateUserConsumption"));
        // Clears posted notifications once the screen is visible.
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    /**
     * Runs a portal search with the session id header and turns the JSON array into SearchItem
     * rows plus the matching program, VOD and series objects.
     */
    private class SearchTask extends AsyncTask<String, Void, String> {
        OkHttpClient httpClient = new OkHttpClient();

        @Override
        protected String doInBackground(String... param) {
            String response = null;
            try {
                Request.Builder requestBuilder = new Request.Builder();
                String urlBuilder = param[0];
                requestBuilder.url(urlBuilder);

                requestBuilder.addHeader(getResources().getString(R.string.aspiro_session_id), param[1]);
                Request request = requestBuilder.build();

                Response httpResponse = httpClient.newCall(request).execute();
                return httpResponse.body().string();
            } catch (UnknownHostException ex) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (SocketTimeoutException sktimeOutEx) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null result throws inside this try and is ignored, leaving the previous results on
            // screen.
            try {
                if (!result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    JSONArray jsonArray = null;
                    try {
                        // The lists are cleared only after the text parses as a JSON array, so a
                        // malformed response keeps the earlier results.
                        jsonArray = new JSONArray(result);
                        searchItems.clear();
                        programs.clear();
                        vods.clear();
                        series.clear();
                        if (jsonArray.length() > 0) {
                            Gson gsonBuilder = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Items are classified in order. type program makes a program row.
                                // type vod without subscriptionIds or season makes a VOD row. Any
                                // item with season and no subscriptionIds makes a series row,
                                // whatever its type. Everything else, including every item with
                                // subscriptionIds, is dropped.
                                boolean isSub = false;
                                boolean isSerie = false;
                                try {
                                    isSub = jsonArray.getJSONObject(i).has("subscriptionIds");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    isSerie = jsonArray.getJSONObject(i).has("season");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                if (jsonArray.getJSONObject(i).get("type").toString().equalsIgnoreCase("program")) {
                                    Schedules currentProgram = gsonBuilder.fromJson(jsonArray.getJSONObject(i).toString(), Schedules.class);
                                    SearchItem localItem = new SearchItem();
                                    localItem.setChannelName(currentProgram.getChannelInfo().getTitle());
                                    localItem.setId(currentProgram.getId());
                                    localItem.setType("program");
                                    localItem.setTitle(currentProgram.getTitle());
                                    searchItems.add(localItem);
                                    programs.add(currentProgram);
                                } else if (!isSub && !isSerie && jsonArray.getJSONObject(i).get("type").toString().equalsIgnoreCase("vod")) {
                                    Contents currentVod = gsonBuilder.fromJson(jsonArray.getJSONObject(i).toString(), Contents.class);
                                    SearchItem localItem = new SearchItem();
                                    localItem.setChannelName(null);
                                    localItem.setId(currentVod.getId());
                                    localItem.setType("vod");
                                    localItem.setTitle(currentVod.getTitle());
                                    searchItems.add(localItem);
                                    vods.add(currentVod);
                                } else if (!isSub && isSerie) {
                                    ContentSerie currentSerie = gsonBuilder.fromJson(jsonArray.getJSONObject(i).toString(), ContentSerie.class);
                                    SearchItem localItem = new SearchItem();
                                    localItem.setChannelName(null);
                                    localItem.setId(currentSerie.getId());
                                    localItem.setType("vod_serie");
                                    localItem.setTitle(currentSerie.getTitle());
                                    searchItems.add(localItem);
                                    series.add(currentSerie);
                                }
                            }
                        }
                        searchAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Logs in again from the stored account and, when that succeeds, replaces the stored account
     * and refetches the profile and subscriptions.
     */
    private class AuthenticateTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... param) {
            String response = null;

            // Uses a 10-second connect timeout and a 30-second read timeout.
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            String jsonPrefs = prefs.get("PREFS_USER_ACCOUNT");
            HttpUrl.Builder urlBuilder = null;
            try {
                userLogin = new Gson().fromJson(jsonPrefs, UserLogin.class);
                // Stored credentials with an encrypted username lead to the authenticate endpoint
                // with the device id and both encrypted values. No username, or any failure
                // reading the account, such as missing preferences, falls back to the anonymous
                // endpoint.
                if (userLogin.getCredentials().getEncrypted_username() != null) {
                    urlBuilder = HttpUrl.parse("https://portal.example/mac-api/proxy/operator/authenticate").newBuilder();
                    urlBuilder.addQueryParameter("deviceIdentifier", deviceIdentifier);
                    urlBuilder.addQueryParameter("encrypted_username", userLogin.getCredentials().getEncrypted_username());
                    urlBuilder.addQueryParameter("encrypted_password", userLogin.getCredentials().getEncrypted_password());

                } else {
                    urlBuilder = HttpUrl.parse("https://portal.example/mac-api/proxy/operator/anonymous").newBuilder();
                }
            } catch (Exception ex) {
                urlBuilder = HttpUrl.parse("https://portal.example/mac-api/proxy/operator/anonymous").newBuilder();
            }

            // appId and appVersion are added whichever endpoint was chosen.
            urlBuilder.addQueryParameter("appId", AppConfig.getPlatformAppId());
            urlBuilder.addQueryParameter("appVersion", "1.1.0");
            final String url = urlBuilder.build().toString();

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            try {
                Response httpResponse = client.newCall(request).execute();
                // A non-2xx response returns null, and onPostExecute then leaves the stored
                // account unchanged.
                if (!httpResponse.isSuccessful())
                    return null;
                return httpResponse.body().string();
            } catch (SocketTimeoutException sktimeOutEx) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (UnknownHostException ex) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only a real response body is stored. It is parsed again into userLogin, and its new
            // session id starts the profile and subscription requests.
            if (result != null && !result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                prefs.put("PREFS_USER_ACCOUNT", result);
                Gson gsonBuilder = new Gson();
                userLogin = gsonBuilder.fromJson(result, UserLogin.class);
                new UserProfileTask().execute("https://portal.example/mac-api/proxy/userprofile/current", userLogin.getSessionId());
                new SubscriptionTask().execute("https://portal.example/mac-api/proxy/subscription?state=active", userLogin.getSessionId());
            }
        }

    }

    /**
     * Fetches the active subscriptions with the session id header, stores the JSON under
     * PREFS_USER_CURRENT_SUBSCRIPTION, and asks the live channel fragment to reload.
     */
    private class SubscriptionTask extends AsyncTask<String, Void, String> {
        OkHttpClient httpClient = new OkHttpClient();

        @Override
        protected String doInBackground(String... param) {
            String response = null;
            try {
                Request.Builder requestBuilder = new Request.Builder();
                String urlBuilder = param[0];
                requestBuilder.url(urlBuilder);

                requestBuilder.addHeader(getResources().getString(R.string.aspiro_session_id), param[1]);
                Request request = requestBuilder.build();

                Response httpResponse = httpClient.newCall(request).execute();
                return httpResponse.body().string();
            } catch (UnknownHostException ex) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (SocketTimeoutException sktimeOutEx) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // A null result or a missing fragment throws inside this try and is ignored, so
                // nothing is stored or refreshed.
                if (!result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    prefs.put("PREFS_USER_CURRENT_SUBSCRIPTION", result);
                    FrontLiveChannelFragment fragment = (FrontLiveChannelFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_live_channel);
                    fragment.refreshAll();
                }
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Fetches the current user profile with the session id header and stores the JSON under
     * PREFS_USER_CURRENT, which onCreate parses into userCurrent on the next start.
     */
    private class UserProfileTask extends AsyncTask<String, Void, String> {
        OkHttpClient httpClient = new OkHttpClient();

        @Override
        protected String doInBackground(String... param) {
            String response = null;
            try {
                Request.Builder requestBuilder = new Request.Builder();
                String urlBuilder = param[0];
                requestBuilder.url(urlBuilder);

                // With no session id, no request is sent and the task returns null, which
                // onPostExecute ignores.
                if (param[1] == null)
                    return null;
                requestBuilder.addHeader(getResources().getString(R.string.aspiro_session_id), param[1]);

                Request request = requestBuilder.build();
                Response httpResponse = httpClient.newCall(request).execute();
                return httpResponse.body().string();
            } catch (UnknownHostException ex) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // The connectivity message is not stored; a null result throws on comparison and
                // is ignored.
                if (!result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    if (result != null) {
                        prefs.put("PREFS_USER_CURRENT", result);
                    }
                }
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Fetches one VOD by URL with the session id header; onPostExecute opens its detail screen or
     * shows an error.
     */
    private class VodDetailTask extends AsyncTask<String, Void, String> {
        OkHttpClient httpClient = new OkHttpClient();

        @Override
        protected String doInBackground(String... param) {
            String response = null;
            try {
                Request.Builder requestBuilder = new Request.Builder();
                String urlBuilder = param[0];
                requestBuilder.url(urlBuilder);

                requestBuilder.addHeader(getResources().getString(R.string.aspiro_session_id), param[1]);

                Request request = requestBuilder.get().build();
                Response httpResponse = httpClient.newCall(request).execute();
                return httpResponse.body().string();
            } catch (UnknownHostException ex) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // The progress dialog from the gift prompt is hidden before the result is checked,
                // so it does not stay up on failure.
                if (loadingDialog != null)
                    loadingDialog.hide();
                try {
                    Intent myIntent = new Intent(MainActivity.this, VodDetailActivity.class);
                    Gson gson = new Gson();
                    // The response is parsed as an array and its first element is sent on. An
                    // empty array, a null body or any parse error lands in the catch and shows the
                    // error alert.
                    Contents[] vod = gson.fromJson(result, Contents[].class);
                    myIntent.putExtra("selectedVod", gson.toJson(vod[0], Contents.class));
                    myIntent.putExtra("isFromFront", true);
                    startActivity(myIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showMessage("Erreur", "Une erreur est survenue lors du traitement de la requête");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Requests an anonymous session after logout, stores it as the current account, and moves to
     * the login screen.
     */
    private class AnonymousLoginTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... param) {
            try {
                OkHttpClient client = new OkHttpClient()
                        .newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();

                prefs.get("PREFS_USER_ACCOUNT");
                // Always uses the anonymous endpoint, with the same appId and appVersion query
                // parameters as AuthenticateTask.
                HttpUrl.Builder urlBuilder = HttpUrl.parse("https://portal.example/mac-api/proxy/operator/anonymous").newBuilder();

                urlBuilder.addQueryParameter("appId", AppConfig.getPlatformAppId());
                urlBuilder.addQueryParameter("appVersion", "1.1.0");
                final String url = urlBuilder.build().toString();

                Request request = new Request.Builder()
                        .url(url)
                        .build();

                Response httpResponse = client.newCall(request).execute();
                return httpResponse.body().string();
            } catch (SocketTimeoutException sktimeOutEx) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (UnknownHostException ex) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The progress dialog is hidden before the result is checked, so it closes even when
            // the request failed.
            loadingDialog.hide();
            try {
                // On a connectivity failure the user stays on this screen with the old keys
                // already removed. A null result throws and is ignored in the same way.
                if (!result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    prefs.put("PREFS_USER_ACCOUNT", result);
                    Intent myIntent = new Intent(MainActivity.this, LoginCreateAccountActivity.class);
                    startActivity(myIntent);
                    // finish removes this screen, so going back from the login screen does not
                    // return to the logged-out home page.
                    finish();
                }
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Reads the user's product inventory through the gateway, then derives the mobile flag and the
     * basic user info from it and redraws the drawer.
     */
    private class AccountTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String authToken = null;
            try {

                AppConfig param = new AppConfig();
                // An access token is requested first. Without a parsable token no inventory
                // request is sent and null is returned.
                authToken = param.requestAccessToken("https://gateway.example:8280/token");

            } catch (Exception e) {
                e.printStackTrace();
                authToken = null;
            }

            TokenSva tokenSva1 = null;
            if (authToken != null) {
                try {
                    tokenSva1 = new Gson().fromJson(authToken, TokenSva.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            String response = null;
            try {
                if (tokenSva1 != null) {
                    OkHttpClient client = new OkHttpClient();

                    Request.Builder builder = new Request.Builder();
                    builder.url(params[0]);

                    // The gateway request carries the bearer token and the app id, password,
                    // appliance id and timestamp headers supplied by AppConfig.
                    builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva1.getAccess_token());
                    AppConfig param = new AppConfig();
                    builder.addHeader(getResources().getString(R.string.booster_app_id), param.decodeSvaAppId());
                    builder.addHeader(getResources().getString(R.string.booster_app_password), param.decodeSvaAppPassword());
                    builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), param.decodeSvaApplianceId());
                    builder.addHeader(getResources().getString(R.string.booster_app_timestamp), param.decodeSvaTimeStamp());
                    builder.addHeader("Content-Type", "application/json");

                    Request request = builder.get().build();

                    Response httpResponse = client.newCall(request).execute();
                    response = httpResponse.body().string();
                }
            } catch (UnknownHostException ex) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception ex) {
                // Any other error returns the exception message instead of a body. onPostExecute
                // then fails to parse it as JSON and ignores the result.
                return ex.getMessage();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Gson gsonBuilder = new Gson();
                // Makes two passes over the products: the first CAT_OFFER product sets the mobile
                // flag, and the first CAT_OPTIONS_TV product provides basic info. The breaks mean
                // later matches of either category are not read.
                RetourSvaCheckUserAccount[] userCheck = gsonBuilder.fromJson(result, RetourSvaCheckUserAccount[].class);

                if (userCheck != null && userCheck.length > 0) {
                    for (int j = 0; j < userCheck.length; j++) {
                        if (userCheck[j].getProductOffering().getCategory().equalsIgnoreCase("CAT_OFFER")) {
                            for (int w = 0; w < userCheck[j].getProductCharacteristic().length; w++) {
                                if (userCheck[j].getProductCharacteristic()[w].getName().equalsIgnoreCase("plateformCode")) {
                                    // Only the first plateformCode characteristic of that offer is
                                    // read. 67 stores true, while 66 and any other value store
                                    // false.
                                    String valeur = userCheck[j].getProductCharacteristic()[w].getValue();
                                    // plateformCode 67 marks a mobile offer
                                    switch (valeur) {
                                        case "66":
                                            prefs.put("PREFS_IS_MOBILE", "false");
                                            break;

                                        case "67":
                                            prefs.put("PREFS_IS_MOBILE", "true");
                                            break;

                                        default:
                                            prefs.put("PREFS_IS_MOBILE", "false");
                                            break;
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }

                    for (int j = 0; j < userCheck.length; j++) {
                        if (userCheck[j].getProductOffering().getCategory().equalsIgnoreCase("CAT_OPTIONS_TV")) {
                            // Copies the product's characteristics into a list so
                            // findCharacteristic can look up each field. A missing field becomes
                            // an empty string.
                            UserBasicInfo userBasicInfos = new UserBasicInfo();
                            List<ProductCharacteristic> basicInfoChar = new ArrayList<ProductCharacteristic>();
                            for (ProductCharacteristic currentChar : userCheck[j].getProductCharacteristic()) {
                                basicInfoChar.add(currentChar);
                            }
                            try {
                                userBasicInfos.setExternalId(findCharacteristic("externalId", basicInfoChar));
                                userBasicInfos.setFirstName(findCharacteristic("firstName", basicInfoChar));
                                userBasicInfos.setLastName(findCharacteristic("lastName", basicInfoChar));
                                userBasicInfos.setPhoneNumber(findCharacteristic("phoneNumber", basicInfoChar));
                                userBasicInfos.setUsername(findCharacteristic("username", basicInfoChar));
                                userBasicInfos.setMemberExternalId(findCharacteristic("memberExternalId", basicInfoChar));
                            } catch (Exception ex) {
                            }
                            prefs.put("PREFS_USER_BASIC_INFO", new Gson().toJson(userBasicInfos));
                            // Resets the cache so the refreshDrawer call below reloads the newly
                            // stored basic info instead of the old JSON.
                            basicInfoJson = "";
                            break;
                        }
                    }
                    // Redraws only when the response held at least one product, so an empty or
                    // failed response leaves the drawer as it was.
                    refreshDrawer();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Registers the device for push messages by sending the user number and stored registration id
     * to the push service through the gateway.
     */
    private class ClientUpdateTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String authToken = null;
            try {

                AppConfig param = new AppConfig();
                authToken = param.requestAccessToken("https://gateway.example:8280/token");

            } catch (Exception e) {
                e.printStackTrace();
                authToken = null;
            }

            TokenSva tokenSva = null;
            if (authToken != null) {
                try {
                    tokenSva = new Gson().fromJson(authToken, TokenSva.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            String response = null;
            try {
                if (tokenSva != null) {
                    OkHttpClient client = new OkHttpClient();

                    Request.Builder builder = new Request.Builder();
                    builder.url(params[0]);

                    // The registration id is read from the regId preference and sent as the
                    // Firebase id.
                    String regId = prefs.get("regId");

                    notificationClient = new Client();
                    // Reads userCurrent, so the profile must have been parsed in onCreate before
                    // this task runs.
                    notificationClient.setNumero(userCurrent.getUserId());
                    notificationClient.setFirebaseId(regId);
                    RequestBody body = RequestBody.create(AppConfig.jsonMediaType, new Gson().toJson(notificationClient));

                    builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());
                    AppConfig param = new AppConfig();
                    builder.addHeader(getResources().getString(R.string.booster_app_id), param.decodeSvaAppId());
                    builder.addHeader(getResources().getString(R.string.booster_app_password), param.decodeSvaAppPassword());
                    builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), param.decodeSvaApplianceId());
                    builder.addHeader(getResources().getString(R.string.booster_app_timestamp), param.decodeSvaTimeStamp());
                    builder.addHeader("Content-Type", "application/json");

                    // Sent as a PUT with the client serialised to JSON as the body, using the JSON
                    // media type from AppConfig.
                    Request request = builder.put(body).build();

                    Response httpResponse = client.newCall(request).execute();
                    response = httpResponse.body().string();

                }
            } catch (UnknownHostException ex) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception ex) {
                return ex.getMessage();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info));
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Fetches the usage consumption report through the gateway and stores its buckets for the
     * drawer's VOD balance line.
     */
    private class ConsumptionTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String authToken = null;
            try {

                AppConfig param = new AppConfig();
                authToken = param.requestAccessToken("https://gateway.example:8280/token");

            } catch (Exception e) {
                e.printStackTrace();
                authToken = null;
            }

            TokenSva tokenSva = null;
            if (authToken != null) {
                try {
                    tokenSva = new Gson().fromJson(authToken, TokenSva.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            String response = null;
            try {
                if (tokenSva != null) {
                    OkHttpClient client = new OkHttpClient();

                    Request.Builder builder = new Request.Builder();
                    builder.url(params[0]);

                    builder.addHeader(getResources().getString(R.string.booster_authorization), "Bearer " + tokenSva.getAccess_token());
                    AppConfig param = new AppConfig();
                    builder.addHeader(getResources().getString(R.string.booster_app_id), param.decodeSvaAppId());
                    builder.addHeader(getResources().getString(R.string.booster_app_password), param.decodeSvaAppPassword());
                    builder.addHeader(getResources().getString(R.string.booster_app_appliance_id), param.decodeSvaApplianceId());
                    builder.addHeader(getResources().getString(R.string.booster_app_timestamp), param.decodeSvaTimeStamp());
                    builder.addHeader("Content-Type", "application/json");

                    Request request = builder.get().build();

                    Response httpResponse = client.newCall(request).execute();
                    response = httpResponse.body().string();

                }
            } catch (UnknownHostException ex) {
                return getResources().getString(R.string.check_internet_message_info);
            } catch (Exception ex) {
                return ex.getMessage();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (!result.equalsIgnoreCase(getResources().getString(R.string.check_internet_message_info))) {
                    Gson gsonBuilder = new Gson();
                    RetourBaseUsageConsumption[] consumption = gsonBuilder.fromJson(result, RetourBaseUsageConsumption[].class);
                    List<Bucket> localBUckets = new ArrayList<>();
                    // Only the first report entry is read. An empty array or a non-JSON result,
                    // such as an exception message, throws and is ignored.
                    if (consumption[0].getBucket().length > 0) {
                        for (int i = 0; i < consumption[0].getBucket().length; i++) {
                            if (consumption[0].getBucket()[i].getProduct().getId().contains("OFF_OTV")) {
                                localBUckets.add(consumption[0].getBucket()[i]);
                            }
                        }
                    }
                    // Stores every bucket of the first report entry as JSON under
                    // PREFS_USER_CONSUMPTION. refreshDrawer reads that key, then looks for the
                    // household-InternalAccount bucket.
                    prefs.put("PREFS_USER_CONSUMPTION", new Gson().toJson(consumption[0].getBucket()));
                    refreshDrawer();
                }
            } catch (Exception ex) {
            }
        }

    }

}
