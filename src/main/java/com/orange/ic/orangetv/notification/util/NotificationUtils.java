package com.orange.ic.orangetv.notification.util;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    /**
     * Removes the app's notifications from the status bar.
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
