/*
 * Supplies the Cast framework's options: the receiver application id from the custom_receiver_id
 * string, and media notifications that open VoPlayerVodActivity when tapped.
 */
package com.orange.ic.orangetv.casting;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.orange.ic.orangetv.R;
import com.orange.ic.orangetv.VoPlayerVodActivity;

import java.util.List;

public class CastOptionsProvider implements OptionsProvider {


    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context ctx) {
        // Returns null, adding no session providers beyond the framework's own.
        return null;
    }

    @Override
    public CastOptions getCastOptions(Context context) {

        // Tapping the Cast media notification opens the VOD player activity.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setTargetActivityClassName(VoPlayerVodActivity.class.getName())
                .build();



        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .build();



        // The receiver id is read from resources on each call, so it can be changed without
        // touching code.
        CastOptions castOptions = new CastOptions.Builder()
                .setReceiverApplicationId(context.getString(R.string.custom_receiver_id))
                .setCastMediaOptions(mediaOptions)
                .build();


        return castOptions;

    }
}
