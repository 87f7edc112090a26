// Stand-in for SmsVerifyCatcher (com.stfalcon.smsverifycatcher), which no registry serves: written
// from this app's calls. Between its activity's onStart and onStop, it listens to the app's "BroadcastSMS"
// broadcast (extras "message": the SMS text, "sender": its originating address) and hands the
// text to the listener when the sender is the one set by setPhoneNumberFilter (any sender while
// no filter is set).
package com.stfalcon.smsverifycatcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class SmsVerifyCatcher {

    public static final String ACTION = "BroadcastSMS";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_SENDER = "sender";

    private final OnSmsCatchListener<String> listener;
    private String phoneNumberFilter;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra(EXTRA_MESSAGE);
            String sender = intent.getStringExtra(EXTRA_SENDER);
            if (message == null) {
                return;
            }
            if (phoneNumberFilter != null && !phoneNumberFilter.equalsIgnoreCase(sender)) {
                return;
            }
            listener.onSmsCatch(message);
        }
    };

    private final Activity activity;

    public SmsVerifyCatcher(Activity activity, OnSmsCatchListener<String> listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Listens from its activity's onStart. */
    public void onStart() {
        IntentFilter filter = new IntentFilter(ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    /** Stops listening at its activity's onStop. */
    public void onStop() {
        activity.unregisterReceiver(receiver);
    }

    /** The app's own broadcast needs no permission, so there is nothing to ask again. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void setPhoneNumberFilter(String phoneNumberFilter) {
        this.phoneNumberFilter = phoneNumberFilter;
    }
}
