/*
 * Posts a notification handed over in a broadcast: onReceive reads a Notification and an int id
 * from the intent's extras and shows it through the system NotificationManager.
 */
package com.fentara.clicker.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {

    public static String notificationIdExtra = "scrap2offlineprodid";
    public static String notificationExtra = "scrap2offlineprod";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = intent.getParcelableExtra(notificationExtra);
        // A missing id extra falls back to 0, so all such posts share id 0 and replace one
        // another.
        notificationManager.notify(intent.getIntExtra(notificationIdExtra, 0), notification);
    }
}
