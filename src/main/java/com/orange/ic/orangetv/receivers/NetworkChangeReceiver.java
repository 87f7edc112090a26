package com.orange.ic.orangetv.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.orange.ic.orangetv.R;

/**
 * Registered by MainActivity for ConnectivityManager.CONNECTIVITY_ACTION: tells the user, with
 * the app's "check internet" message, when no network is connected any more.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            Toast.makeText(context, R.string.check_internet_message_info, Toast.LENGTH_LONG).show();
        }
    }
}
