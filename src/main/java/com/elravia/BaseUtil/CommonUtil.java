package com.elravia.BaseUtil;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.elravia.ble_sdk.beacon.BeaconParser;
import com.elravia.common.presence_config;

import java.util.List;

import sdk.pnt.com.pntsdk_core.R;

/**
 * Static helpers shared by the SDK's services and screens.
 */
public class CommonUtil {
    /** Notification channel of the SDK's foreground services and local notifications. */
    private static final String PNT_CHANNEL_ID = "pnt_sdk_channel";
    private static final String PNT_CHANNEL_NAME = "PnT SDK";
    /** Apple's company id, which iBeacon advertisements carry in their manufacturer data. */
    private static final int APPLE_COMPANY_ID = 0x004C;

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == Process.myPid())
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return false;
    }

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean containsIgnoreCase(String str, String searchStr) {
        return BeaconParser.containsIgnoreCase(str, searchStr);
    }

    /**
     * Scan filter for iBeacons of one proximity UUID (with or without dashes): manufacturer data 0x02, 0x15 or 0x16,
     * then the 16 UUID bytes. Returns null when the text is no UUID.
     */
    public static ScanFilter makeIbeaconUUIDScanFilterWithUUIDString(String uuid) {
        String hex = uuid == null ? "" : uuid.replace("-", "");
        if (!hex.matches("[0-9a-fA-F]{32}"))
            return null;
        byte[] data = new byte[18];
        byte[] mask = new byte[18];
        data[0] = 0x02;
        mask[0] = (byte) 0xFF;
        // byte 1 (data length 0x15 or 0x16) is not compared
        for (int i = 0; i < 16; i++) {
            data[2 + i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            mask[2 + i] = (byte) 0xFF;
        }
        return new ScanFilter.Builder().setManufacturerData(APPLE_COMPANY_ID, data, mask).build();
    }

    /** Floor text with the floor word, e.g. "3F", or "B2" below ground. */
    public static String buildFloorInfoNameByFloorInt(Context context, int floor) {
        if (floor < 0)
            return context.getString(R.string.basement_str) + (-floor);
        return floor + context.getString(R.string.floor_str);
    }

    /** Floor button label: "B2" below ground, else the number. */
    public static String buildFloorNameByFloorInt(int floor) {
        return floor < 0 ? "B" + (-floor) : Integer.toString(floor);
    }

    /** The notification the SDK's services run in the foreground with, on the SDK's channel. */
    public static Notification getPnTDefaultChannelNotification(Context context) {
        return buildNotification(context, presence_config.STARTFOREGROUND_TITLE_PR,
                presence_config.STARTFOREGROUND_MESSAGE_PR).setOngoing(true).build();
    }

    public static void showLocalNotification(Context context, String title, String msg) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify((int) (System.currentTimeMillis() & 0x7FFFFFFF),
                buildNotification(context, title, msg).setAutoCancel(true).build());
    }

    private static Notification.Builder buildNotification(Context context, String title, String text) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(PNT_CHANNEL_ID, PNT_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, PNT_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(R.drawable.ic_noti_small).setContentTitle(title).setContentText(text);
    }
}
