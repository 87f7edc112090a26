/*
 * A JUnit test run as a walkthrough of the app, not a check: it asserts nothing and only prints.
 * It resolves the launcher activity from the manifest and grants every permission the package
 * requests. It then launches one screen after another, printing visible texts and any dialog still
 * showing, saving a PNG, and following the next activity that screen started. The walk stops after
 * MAX_SCREENS, when no activity is started, when a class cannot be loaded, or when an intent
 * without a component leaves the app.
 */
package com.orange.ic.orangetv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: hosts the app as Android's launcher would (mvn -Pstart test).
 * Resolves the launcher activity from the manifest, builds it, lets the main looper and the
 * background work settle, prints what each screen shows, then follows each activity it starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Upper bound on the screens followed, so screens that keep starting each other cannot loop
     * forever.
     */
    private static final int MAX_SCREENS = 12;

    @Test
    public void start() throws Exception {
        backend.Backend.start(); // the app's servers: the backend stand-in (stubs/backend)
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Without a launcher activity, the test returns without failing.
        if (found.isEmpty()) {
            System.out.println("START: the manifest names no launcher activity");
            return;
        }
        // If the manifest declares several launchers, only the first match is used.
        String launcher = found.get(0).activityInfo.name;
        Host.createProviders();
        // The user has granted what the app asks for at run time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication()
                .getPackageManager().getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                        PackageManager.GET_PERMISSIONS).requestedPermissions);
        // setClassName makes the launcher intent explicit while keeping ACTION_MAIN and the
        // LAUNCHER category.
        Intent intent = launch.setClassName(RuntimeEnvironment.getApplication(), launcher);
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            Class<? extends Activity> type;
            try {
                // The class is loaded by name; a name that cannot be found ends the walk with a
                // message.
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("START: " + intent.getComponent().getClassName() + " is not built yet");
                return;
            }
            Activity activity = Host.launch(type, intent);
            System.out.println("=== SCREEN " + screen + ": " + type.getName());
            StringBuilder texts = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), texts);
            // getLatestDialog returns the last dialog created in the run, which may belong to an
            // earlier screen; isShowing keeps only one still on display.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                texts.append("  [dialog]\n");
                collectTexts(dialog.getWindow().getDecorView(), texts);
            }
            System.out.print(texts);
            snapshot(activity, screen);
            intent = shadowOf(activity).getNextStartedActivity();
            // An intent with no component targets something outside the app, so it is printed and
            // the walk ends.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("START: leaves the app with " + intent);
                intent = null;
            }
        }
    }

    static void collectTexts(View view, StringBuilder out) {
        // Views that are INVISIBLE or GONE are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews, so their labels and contents are printed as well;
        // empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void snapshot(Activity activity, int screen) {
        try {
            View root = activity.getWindow().getDecorView();
            // Before a real layout the decor view can have zero size, and createBitmap rejects
            // zero dimensions, so the size falls back to 1080x1920.
            int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // The class's NATIVE graphics mode is what makes draw render real pixels.
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  (picture: " + png + ")");
        } catch (Throwable e) {
            System.out.println("  (no picture: " + e + ")");
        }
    }
}
