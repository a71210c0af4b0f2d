/*
 * Keeps a foreground service bound to BleAdService and configures it to scan for beacon coupons.
 * onCreate registers a receiver for two actions and enters the foreground. onStartCommand either
 * shuts down when PnTEasyMode.mUsingAdService is false or binds to and configures the remote
 * interface. The static bleAdService field, set by the connection callbacks, guards the remote
 * calls. The receiver reapplies the configuration on setup broadcasts and, once content has
 * loaded, switches scanning on and reports the result to PnTEasyMode.mPackageName.
 */
package com.elravia.life;

import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.elravia.BaseUtil.CommonUtil;
import com.elravia.common.IPnTBleAdService;
import com.elravia.common.coupon_config;
import com.elravia.common.pnt_ble_sdk_config;
import com.elravia.coupon_sdk.v4_3p.BleAdService;

public class PntAdServiceLife extends Service {

    /**
     * Static, so later instances see it too; it is null before onServiceConnected and after a
     * disconnect or unbind.
     */
    public static IPnTBleAdService bleAdService; // 바인딩된 BleAdService의 IPnTBleAdService

    public Context appContext; // Application Context

    /**
     * Records whether any bindService call returned true, so a binding whose interface never
     * connected can still be released.
     */
    private boolean isBound = false;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            log("BleAdService onServiceConnected");
            // Only stores the proxy; configuration waits for a SETUP_DONE_COUPON broadcast or a
            // later onStartCommand.
            bleAdService = IPnTBleAdService.Stub.asInterface(service);
        }
        @Override
        public void onServiceDisconnected(ComponentName className) {
            log("BleAdService onServiceDisconnected");
            bleAdService = null;
        }
    };

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            log("onReceive() : " + action);
            // Reapplies the scan configuration; the broadcast is ignored while no interface is
            // connected.
            if (coupon_config.SETUP_DONE_COUPON.equals(action)) {
                if (bleAdService != null) {
                    initBleAdService();
                }
            } else if (coupon_config.ACTION_CONTENT_LOAD_COMPLETED.equals(action)) {
                // With no interface, no ready broadcast is sent, so the listener hears neither
                // success nor failure.
                if (bleAdService == null) {
                    return;
                }
                try {
                    bleAdService.switchOn();
                    broadcastResult2(true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    broadcastResult2(false);
                }
            }
        }
    };

    private static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(coupon_config.SETUP_DONE_COUPON);
        filter.addAction(coupon_config.ACTION_CONTENT_LOAD_COMPLETED);
        return filter;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind here; the service is only started.
        return null;
    }

    private void broadcastSdkDestroyed2() {
        log("broadcastSdkDestroyed() : " + coupon_config.ACTION_COUPON_SDK_DESTROYED);

        Intent intent = new Intent();
        intent.setAction(coupon_config.ACTION_COUPON_SDK_DESTROYED);
        intent.setPackage(PnTEasyMode.mPackageName);

        // Always 100, the same code the ready broadcast uses for success.
        intent.putExtra("com.elravia.v4.extra.RESULT", 100);
        sendBroadcast(intent);
    }

    private void broadcastResult2(boolean isSuccess) {
        log("broadcastResult() : " + isSuccess + " : " + coupon_config.ACTION_COUPON_SDK_READY);

        Intent intent = new Intent();
        intent.setAction(coupon_config.ACTION_COUPON_SDK_READY);
        intent.setPackage(PnTEasyMode.mPackageName);

        // For example, a switchOn that returns normally sends 100, and a RemoteException sends
        // 200.
        intent.putExtra("com.elravia.v4.extra.RESULT", isSuccess ? 100 : 200); // 100: 성공, 200: 실패
        sendBroadcast(intent);
    }

    private void log(String str) {
        Log.e("PntAdServiceLife", "" + str);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log("onCreate()");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33, a receiver registered at runtime must declare whether it is exported;
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
            registerReceiver(broadcastReceiver, createIntentFilter(), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, createIntentFilter());
        }

        // ---- Foreground Service 처리 ---- //
        Notification notification = PnTEasyMode.getInstance().getPnTServiceNotification();
        // Uses PnTEasyMode's notification when one is set, otherwise a default channel
        // notification from CommonUtil.
        startForeground(PnTEasyMode.FORGRUOND_SVC_NOTI_ID, ((notification == null) ? CommonUtil.getPnTDefaultChannelNotification(getBaseContext()) : notification));
        // ---- Foreground Service 처리 :끝: ---- //
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("onStartCommand()");
        // The log treats this case as the OS restarting the sticky service. State is restored,
        // listeners are told the SDK is destroyed, members are reset, and the service stops
        // itself; START_NOT_STICKY keeps it from being recreated again.
        if (!PnTEasyMode.mUsingAdService) {
            log("mUsingAdService is false... OS restarts PnTAdServiceLife");

            PnTEasyMode.getInstance().restoreCurrentBranchInfo(getApplicationContext());

            broadcastSdkDestroyed2();

            PnTEasyMode.getInstance().initMemeber();
            stopSelf();
            return START_NOT_STICKY; // 2
        }

        appContext = getApplicationContext();
        // 블루투스를 켠다.
        if (pnt_ble_sdk_config.TURN_ON_BT_FORCE) {
            enableBluetooth();
        }

        log("iPnTBleAdSvc = " + bleAdService);
        // On the first start this only binds, and configuration happens later. On later starts the
        // existing interface is reconfigured directly.
        if (bleAdService == null) {
            bindBleAdService();
        } else {
            initBleAdService();
        }

        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the check above.
        return START_STICKY; // 1
    }

    /**
     * RemoveScanAll runs before AddScan, so mUuid ends up as the only scan target. A
     * RemoteException skips the remaining calls and leaves the configuration partly applied.
     */
    private void initBleAdService() {
        log("--- initPnTBleAdSvc() ---");
        try {
            bleAdService.setPackageName(getApplicationContext().getPackageName());
            bleAdService.setIsFront(true);
            bleAdService.setProximity(-75);
            bleAdService.RemoveScanAll();
            bleAdService.AddScan(PnTEasyMode.mUuid);
            bleAdService.setCouponUUID(PnTEasyMode.mUuid);
            bleAdService.setIsSecureMode(false);
            bleAdService.BroadcastReceive(true);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void bindBleAdService() {
        if (bleAdService != null) return;

        Intent PnTAdServiceIntent = new Intent(this, BleAdService.class);
        PnTAdServiceIntent.setPackage(getPackageName());

        boolean bindResult = bindService(PnTAdServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        // The OR keeps an earlier successful bind recorded even if this call returns false.
        isBound = isBound || bindResult;
        log("Bind Service: PnTAdServiceIntent=" + bindResult);
        log("Service 시작");
    }

    private void unbindBleAdService() {
        // Bound but not yet connected: only the binding is released, with no remote cleanup.
        if (bleAdService == null) {
            if (isBound) unbindService(serviceConnection);
            isBound = false;
            return;
        }

        // Kept in its own try block so a failed battery upload does not skip the scan cleanup
        // below.
        try {
            bleAdService.UploadBattLevel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        try {
            bleAdService.RemoveScan(PnTEasyMode.mUuid);
            bleAdService.BroadcastReceive(false);
            bleAdService.clearCouponBeaconList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        unbindService(serviceConnection);
        isBound = false;
        bleAdService = null;
        log("iPnTBleAdSvc = null");
    }


    @Override
    public void onDestroy() {
        Log.e("PntAdServiceLife", "onDestroy()");

        // Unbinds before unregistering the receiver, so the remote cleanup still runs while the
        // service is alive.
        super.onDestroy();
        unbindBleAdService();
        unregisterReceiver(broadcastReceiver);
    }

    private void enableBluetooth() {
        // get the default adapter
        BluetoothManager btManager = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE));
        BluetoothAdapter btAdapter = btManager.getAdapter();
        // Reached only when TURN_ON_BT_FORCE is set; enable() asks the system to turn the default
        // adapter on.
        btAdapter.enable();
    }
}
