/*
 * Posts a single auto-cancelling notification whose ticker and body both show the given text and
 * whose tap fires the given PendingIntent. type picks the title resource (100 and above one
 * string, below 100 another) and is also the notification id, so posting the same type again
 * replaces the earlier one.
 */
package com.elravia.beacon.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.elravia.beacon.app.v4_3p.R;

public class NotificationUtil {
    public static void showNotification(Context context, String tickertext, int type, int icon, PendingIntent pi) {
        NotificationManager mGPSNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(context);

        String title;
        if (type >= 100)
            title = context.getResources().getString(R.string.mia_noti_title);
        else
            title = context.getResources().getString(R.string.sc_noti_title);

        builder.setTicker(tickertext);
        builder.setAutoCancel(true);
        builder.setSmallIcon(icon);
        builder.setContentTitle(title);
        builder.setContentText(tickertext);
        builder.setContentIntent(pi);

        mGPSNM.notify(type, builder.getNotification());
    }
}
