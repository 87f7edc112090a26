package com.orange.ic.orangetv.notification.service;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.orange.ic.orangetv.AppConfig;
import com.orange.ic.orangetv.encryption.EncryptedPreferences;

/**
 * Firebase push service. A new token is stored as pref "regId", where MainActivity (updateUser)
 * and the purchase screens (sendNotifTo) read it. A data message is handed to MainActivity as
 * the local broadcast "pushNotification", its data (title, type, message, vodId) as JSON in the
 * extra "pushMessage".
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        EncryptedPreferences prefs = new EncryptedPreferences(this, "PREFS", new AppConfig().decodeAwesomeKey(), true);
        prefs.put("regId", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // The receiver switches on the type, so a message without one is not handed on.
        if (remoteMessage.getData().containsKey("type")) {
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("pushMessage", new Gson().toJson(remoteMessage.getData()));
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
        }
    }
}
