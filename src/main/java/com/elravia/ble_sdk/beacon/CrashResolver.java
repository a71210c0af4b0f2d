package com.elravia.ble_sdk.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import java.util.HashSet;

/**
 * Guards the legacy (before API 21) LE scan, whose Bluetooth stack fails once it has seen too many
 * distinct devices: past that number the scan is restarted and the count begins again.
 */
public class CrashResolver {
    private static final String TAG = "BluetoothCrashResolver";
    private static final int MAX_DISTINCT_DEVICES = 1900;
    private static final int RESTART_DELAY_MS = 1000;

    private final HashSet<String> addresses = new HashSet<>();
    private boolean running = false;

    public CrashResolver(Context context) {
    }

    public synchronized void start() {
        running = true;
        addresses.clear();
    }

    public synchronized void stop() {
        running = false;
        addresses.clear();
    }

    public synchronized void checkScan(BluetoothDevice device, BluetoothAdapter.LeScanCallback callback, PnTBleService.RestartListener listener) {
        if (!running || device == null) return;
        addresses.add(device.getAddress());
        if (addresses.size() > MAX_DISTINCT_DEVICES) {
            Log.w(TAG, "Too many distinct devices: restarting the scan");
            addresses.clear();
            listener.onRestartRequested(RESTART_DELAY_MS);
        }
    }
}
