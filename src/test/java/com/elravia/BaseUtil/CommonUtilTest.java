/*
 * Checks two CommonUtil helpers under Robolectric. The default-channel notification must pass
 * startForeground with a registered channel and a loadable small icon. The UUID scan filter must
 * match a hand-built scan record that carries its UUID and reject a record carrying another one.
 */
package com.elravia.BaseUtil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    /**
     * A bare service whose only role is to give getPnTDefaultChannelNotification and
     * startForeground a real Service context.
     */
    public static class ForegroundService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Test
    public void defaultChannelNotificationIsAcceptedByStartForeground() {
        Service service = Robolectric.buildService(ForegroundService.class).create().get();
        Notification notification = CommonUtil.getPnTDefaultChannelNotification(service);
        // 11111 is only the id of the foreground notification; the shadow records the notification
        // so it can be compared by identity.
        service.startForeground(11111, notification);

        assertSame(notification, shadowOf(service).getLastForegroundNotification());
        // what Android checks before it shows a foreground service's notification
        assertNotNull(service.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
        assertNotNull(notification.getSmallIcon().loadDrawable(service));
    }

    @Test
    public void iBeaconScanFilterMatchesOnlyItsUuid() {
        String uuid = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";
        // The record is 30 bytes: the nine-byte head, the 16 UUID bytes at offsets 9 to 24, zeros
        // at 25 to 28 and one last byte at 29.
        byte[] record = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        String hex = uuid.replace("-", "");
        for (int i = 0; i < 16; i++)
            record[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        record[29] = (byte) -59;
        ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(record), -60, 0L);

        assertTrue(CommonUtil.makeIbeaconUUIDScanFilterWithUUIDString(uuid).matches(result));
        // Lower-case text without hyphens must give a filter that matches too. A UUID that differs
        // in its last digit must not match, and text that is no UUID yields null.
        assertTrue(CommonUtil.makeIbeaconUUIDScanFilterWithUUIDString(hex.toLowerCase()).matches(result));
        ScanFilter other = CommonUtil.makeIbeaconUUIDScanFilterWithUUIDString("E2C56DB5-DFFB-48D2-B060-D0F5A71096E1");
        assertFalse(other.matches(result));
        assertNull(CommonUtil.makeIbeaconUUIDScanFilterWithUUIDString("not-a-uuid"));
    }
}
