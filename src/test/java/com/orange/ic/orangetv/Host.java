package com.orange.ic.orangetv;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.orange.ic.orangetv.database.AppDatabase;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;
import com.telvanex.voplayer.VOPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/** The host's part (Android's) for the start and the tests: settles the app and runs the services it starts. */
public final class Host {

    private Host() {
    }

    /** Runs the main looper and the services the app starts, letting background tasks post back, until all stays idle. */
    public static void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 10; i++) {
            boolean busy = !ShadowLooper.shadowMainLooper().isIdle() || working();
            ShadowLooper.idleMainLooper();
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                busy = true;
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(50);
        }
    }

    /** Whether one of the app's background tasks (AsyncTask, IntentService, OkHttp call) is running now, working or waiting for its answer. */
    private static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String name = thread.getKey().getName();
            if (name.startsWith("OkHttp http")) {
                return true;
            }
            if (name.startsWith("AsyncTask #") || name.startsWith("IntentService[")) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.orange.ic.orangetv.") || frame.getClassName().startsWith("com.telvanex.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Android creates the app's content providers (e.g. FirebaseInitProvider) when its process starts. */
    public static void createProviders() throws Exception {
        retrofitOnMainThread();
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (int i = 0; providers != null && i < providers.length; i++) {
            app.getContentResolver().acquireContentProviderClient(providers[i].authority).close();
        }
    }

    private static boolean retrofitPlatformSet;

    /**
     * On Android, Retrofit picks its Android platform (answers run on the main thread) as java.vm.name reads "Dalvik":
     * this loads retrofit2.Platform in the app's class loader while it does, then gives the property back at once
     * (OkHttp's platform, loaded later, stays the JVM's). Once per class loader (this class is loaded in each).
     */
    private static synchronized void retrofitOnMainThread() throws Exception {
        if (retrofitPlatformSet) {
            return;
        }
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Host.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        retrofitPlatformSet = true;
    }

    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private static Application screensApp;

    /**
     * The app's screens, the one shown first, as Android keeps them (a test has its own application, as a new process:
     * no screen, no database open, no local broadcast receiver: the former test's screens hear none of its broadcasts).
     */
    private static Deque<ActivityController<? extends Activity>> screens() throws Exception {
        if (RuntimeEnvironment.getApplication() != screensApp) {
            screensApp = RuntimeEnvironment.getApplication();
            screens.clear();
            AppDatabase.clearInstance();
            Field localBroadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            localBroadcasts.setAccessible(true);
            localBroadcasts.set(null, null);
        }
        return screens;
    }

    /**
     * Builds an activity as Android does for this intent and lets it settle: the screen it covers is
     * paused first, stopped once the new one shows, and destroyed if it has finished.
     */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) throws Exception {
        ActivityController<? extends Activity> left = screens().peek();
        if (left != null) {
            left.pause();
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        if (left != null) {
            left.stop();
            if (left.get().isFinishing()) {
                screens.remove(left);
                left.destroy();
            }
        }
        screens.push(screen);
        settle();
        return screen.get();
    }

    /** Launches this screen as {@link #launch} does, with the network down until it has settled. */
    public static <T extends Activity> T launchOffline(Class<T> type) throws Exception {
        backend().offline(true);
        try {
            return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
        } finally {
            backend().offline(false);
        }
    }

    /** Whether a SweetAlert dialog of this type (progress, error...) is showing. */
    public static boolean showing(int type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof SweetAlertDialog && ((SweetAlertDialog) d).getAlerType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * The user presses Back on the screen shown; if it finishes, it is paused, the screen below comes
     * back (restarted and resumed), then it is stopped and destroyed. Returns the screen now shown.
     */
    public static Activity back() throws Exception {
        ActivityController<? extends Activity> top = screens().peek();
        top.get().onBackPressed();
        settle();
        if (top.get().isFinishing()) {
            screens.pop();
            top.pause();
            if (!screens.isEmpty()) {
                screens.peek().restart().resume();
            }
            top.stop().destroy();
            settle();
        }
        return screens.isEmpty() ? null : screens.peek().get();
    }

    /**
     * A device on which the user has signed in with this account (what the sign-in screen keeps),
     * then started the app: the launcher runs and the app's own start-up fetches the rest.
     */
    public static Activity signedIn(String msisdn, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        createProviders();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_CALENDAR);
        backend();
        HttpUrl url = HttpUrl.parse("https://tvapps.example/mac-api/proxy/operator/authenticate").newBuilder()
                .addQueryParameter("appId", AppConfig.getPlatformAppId())
                .addQueryParameter("appVersion", "1.1.0")
                .addQueryParameter("deviceIdentifier", VOPlayer.getUniqueIdentifier(app, VOPlayer.EUniqueIdentifierType.VOPLAYER_ID))
                .addQueryParameter("username", msisdn)
                .addQueryParameter("password", password).build();
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            new EncryptedPreferences(app, "PREFS", new AppConfig().decodeAwesomeKey(), true)
                    .put("PREFS_USER_ACCOUNT", response.body().string());
        }
        return launch(SplashActivity.class, new Intent(app, SplashActivity.class));
    }

    /** Taps the item of the activity's side drawer (MaterialDrawer) that has this identifier. */
    public static void clickDrawerItem(Activity activity, long identifier) {
        RecyclerView menu = drawerList(activity.getWindow().getDecorView());
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 600, 2000);
        menu.findViewHolderForAdapterPosition(((FastAdapter<?>) menu.getAdapter()).getPosition(identifier)).itemView.performClick();
    }

    /** The text of the side drawer's account header (name, VOD balance) as shown: its menu, the drawer's last child. */
    public static String drawerHeader(Activity activity) {
        ViewGroup drawer = activity.findViewById(R.id.material_drawer_layout);
        return ((TextView) drawer.getChildAt(drawer.getChildCount() - 1).findViewById(R.id.material_drawer_account_header_name)).getText().toString();
    }

    private static RecyclerView drawerList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof FastAdapter) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = drawerList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Application lastApp;

    /** The backend stand-in, back to its data files at the first call of each test (a test has its own application). */
    public static backend.Backend backend() throws Exception {
        backend.Backend standIn = backend.Backend.start();
        if (RuntimeEnvironment.getApplication() != lastApp) {
            lastApp = RuntimeEnvironment.getApplication();
            standIn.reset();
        }
        return standIn;
    }

    /**
     * A new account of the backend stand-in for one of its operator lines (mobile, no pass, wallet at 0), opened as the
     * app's sign-up does: the app offer (OFF_OTV) ordered for the line. Returns the password the app signs in with: the number.
     */
    public static String newAccount(String msisdn) throws Exception {
        backend();
        String token = new com.google.gson.Gson().fromJson(new AppConfig().requestAccessToken("https://api.example:8280/token"),
                com.orange.ic.orangetv.datamodel.sva.TokenSva.class).getAccess_token();
        String order = "{\"channel\":{\"id\":\"51\"},\"relatedPublicKey\":[{\"name\":\"customer\",\"id\":\"" + msisdn + "\"}],"
                + "\"orderItem\":[{\"id\":\"1\",\"action\":\"add\",\"productOffering\":{\"id\":\"OFF_OTV\"}}]}";
        Request request = new Request.Builder().url("https://api.example:8280/productOrderingManagement/1.1/productOrder")
                .header("Authorization", "Bearer " + token).post(okhttp3.RequestBody.create(AppConfig.jsonMediaType, order)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.body().string().contains("COMPLETED")) {
                throw new IllegalStateException(msisdn + " is no operator line of the backend stand-in's data (stubs/backend/data/lines.json)");
            }
        }
        return msisdn;
    }
}
