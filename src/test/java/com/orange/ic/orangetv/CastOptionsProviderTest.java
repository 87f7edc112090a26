/*
 * Reads the Cast options provider class named in the manifest meta-data and builds it by
 * reflection with no arguments. It checks that the options name the app's custom receiver id and
 * point the player notification at VoPlayerVodActivity.
 */
package com.orange.ic.orangetv;

import android.app.Application;
import android.content.pm.PackageManager;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Casting: the Cast framework finds the app's options provider in the manifest, as it does at start. */
@RunWith(RobolectricTestRunner.class)
public class CastOptionsProviderTest {

    @Test
    public void theManifestNamesTheProviderOfTheReceiverAndThePlayerNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
        // Class.newInstance needs a public no-argument constructor, which the Cast framework also
        // relies on to build the provider.
        CastOptions options = ((OptionsProvider) Class.forName(name).newInstance()).getCastOptions(app);
        assertEquals(app.getString(R.string.custom_receiver_id), options.getReceiverApplicationId());
        assertEquals(VoPlayerVodActivity.class.getName(),
                options.getCastMediaOptions().getNotificationOptions().getTargetActivityClassName());
    }
}
