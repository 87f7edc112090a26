// Stand-in for SmsVerifyCatcher (com.stfalcon.smsverifycatcher), which no registry serves: written
// from this app's calls. While its activity lives, it listens to the app's "BroadcastSMS"
// broadcast (extras "message": the SMS text, "sender": its originating address) and hands the
// text to the listener when the sender is the one set by setPhoneNumberFilter (any sender while
// no filter is set).
package com.stfalcon.smsverifycatcher;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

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

    public SmsVerifyCatcher(final Activity activity, OnSmsCatchListener<String> listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter(ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        // The receiver goes with its activity.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    activity.unregisterReceiver(receiver);
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }

    public void setPhoneNumberFilter(String phoneNumberFilter) {
        this.phoneNumberFilter = phoneNumberFilter;
    }
}
