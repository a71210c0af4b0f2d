/*
 * Runs a foreground service that prepares the presence SDK for the host app and reports readiness
 * through broadcasts scoped to that package. Each start command resets the tracking state and
 * starts the data-download service. When essential data first arrives, settings go straight to an
 * already connected monitoring service; otherwise that service is bound, and settings follow its
 * setup-done broadcast. Three ResultState fields, one each for setup done, essential data and
 * server data, are combined by processSdkReady. It sends the essential-ready and SDK-ready
 * broadcasts at most once each per start. Destroying the service switches monitoring off when a
 * proxy is held, then unbinds.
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
import android.content.pm.ServiceInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.elravia.BaseUtil.CommonUtil;
import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.debug;
import com.elravia.common.pnt_ble_sdk_config;
import com.elravia.common.presence_config;
import com.elravia.presence.sync.PnTPresenceDataDnld;
import com.elravia.util.v4_3p.FileLogger;

/**
 * PntPresenceLife
 * <p>
 * PnTPresenceMonService 를 bind 하고, 데이터 다운로드와 Setup Done 결과에 따라 SDK Ready 를 broadcast 한다.
 * mUsingPresence 가 False 이면, 이미 destroy 된 상태로 판단하고, 1회성의 동작으로 SDK destroyed 를 broadcast 한 뒤 종료한다.
 */
public class PntPresenceLife extends Service {
    /**
     * Static, so the binder proxy is shared across instances; set in onServiceConnected, cleared
     * on disconnect and in stopServices, and null-checked before use.
     */
    public static IPnTPresenceMonService presenceService;
    /**
     * Application context, set on each start command that proceeds; the server-data receiver
     * builds its stop intent from it.
     */
    public Context appContext;
    private Handler handler = new Handler();
    /**
     * True after resetState; the first successful essential-data result clears it, so only that
     * result applies settings or starts the monitoring service.
     */
    private boolean essentialStartPending = false;//한번만 핸들링 하기 위함..
    /**
     * Guards broadcastSdkReady so the SDK-ready intent goes out once until resetState clears it.
     */
    private boolean sdkReadyBroadcasted = false;

    /**
     * Per-source outcome: NONE until a result arrives, then OK or FAIL; processSdkReady waits
     * while a needed result is NONE.
     */
    private ResultState essentialDataResult = ResultState.NONE; // 에센셜 데이터
    /**
     * Set from the server-data end broadcast; a missing result extra counts as FAIL.
     */
    private ResultState imageDataResult = ResultState.NONE; // 서버 데이터
    /**
     * Set on setup done and cleared only by resetSetupDone in stopServices, not by resetState, so
     * it survives a repeated start command.
     */
    private ResultState setupDoneResult = ResultState.NONE;
    /**
     * Set when a successful essential result had to start the monitoring service; cleared by
     * resetState and shown in the processSdkReady log.
     */
    private boolean serviceConnectPending = false;
    /**
     * Same once-only guard as sdkReadyBroadcasted, for the essential-ready intent.
     */
    private boolean essentialReadyBroadcasted = false;

    public enum ResultState {NONE, OK, FAIL}

    /**
     * Called on setup done, before applyInstanceSettings: clears scans, sets the switch flag and
     * switches monitoring on for this app's package. Does nothing without a proxy; a remote
     * failure is printed and ignored.
     */
    private void switchPresenceOn() {
        try {
            if (presenceService != null) {
                presenceService.RemoveScanAll();
                presenceService.setPresenceUUID("00000000-0000-0000-0000-000000000000");
                presenceService.setIsSwitchOn(true);
                presenceService.switchOn(getApplicationContext().getPackageName());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every message goes to logcat at error level under one tag, and also to the file log when
     * debug.ENABLE_FILE_LOG is set; the empty-string concatenation turns a null message into the
     * text "null".
     */
    private void log(String msg) {
        Log.e("PntPresenceLife", "" + msg);
        if (debug.ENABLE_FILE_LOG) {
            FileLogger.writeLog(msg);
        }
    }

    /**
     * Registers the download receiver before starting the service, so an end broadcast sent right
     * after the start is not missed, then passes the instance prefix, uuid and two flags as
     * extras.
     */
    private void downloadServerData(String uuid, String instanceID) {
        log("downloadServerData()");
        {
            // On TIRAMISU and later the flag overload exists. RECEIVER_NOT_EXPORTED keeps other apps from delivering
            // these actions to the receiver.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(dataDownloadReceiver, buildDataDownloadFilter(), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(dataDownloadReceiver, buildDataDownloadFilter());
            }
        }
        Intent serverdataDownload = new Intent(this, PnTPresenceDataDnld.class);
        serverdataDownload.setPackage(PnTEasyMode.mPackageName);
        serverdataDownload.putExtra("prefix", instanceID);
        serverdataDownload.putExtra("uuid", uuid);

        // The mapdata and parameter extras copy the PnTEasyMode flags, so each extra is always
        // present as true or false.
        if (PnTEasyMode.COM_DOWNLOAD_MAP_DATA) {
            serverdataDownload.putExtra("mapdata", true);
        } else {
            serverdataDownload.putExtra("mapdata", false);
        }

        if (PnTEasyMode.COM_DOWNLOAD_PARAMETER) {
            serverdataDownload.putExtra("parameter", true);
        } else {
            serverdataDownload.putExtra("parameter", false);
        }
        ComponentName cnt = startService(serverdataDownload);
        log("startService:" + cnt);

        // startService returns null when no matching service component exists, so the SDK-ready
        // failure goes out right away instead of waiting for a download result.
        if (cnt == null) {
            log("다운로드 모듈이 없습니다.");
            broadcastSdkReady(false);
        } else {
            log("데이터를 수신 중입니다.");
        }
    }

    /**
     * Sends the SDK-ready action to the host package with RESULT 100 for success or 200 for
     * failure; later calls are dropped until resetState clears the flag, so the first result wins.
     */
    private void broadcastSdkReady(boolean _result) {
        log("broadcastSDKReadyAllResult() [" + sdkReadyBroadcasted + "] : " + _result + " : " + presence_config.ACTION_PRESENCE_SDK_READY);
        if (!sdkReadyBroadcasted) {
            Intent readyBroadCast = new Intent();
            readyBroadCast.setAction(presence_config.ACTION_PRESENCE_SDK_READY);
            readyBroadCast.setPackage(PnTEasyMode.mPackageName);
            readyBroadCast.putExtra("com.elravia.v4.extra.RESULT", _result ? 100 : 200);
            sendBroadcast(readyBroadCast);
            sdkReadyBroadcasted = true;
        }
    }
    /**
     * Pushes the PnTEasyMode settings and the given uuid, instance and floor to the monitoring
     * service. Returns false only when a remote call throws, and calls made before the throw stay
     * applied; when presenceService is null nothing is sent and it still returns true.
     */
    private boolean applyInstanceSettings(String uuid, String instanceId, int floor) {
        log("    =======   ChangeSettingsForInstanceID()  " + instanceId);
        try {
            if (presenceService != null) {

                presenceService.setUploadLocationToServer(PnTEasyMode.COM_UPLOAD_LOCATION_TO_SERVER);
                presenceService.setTrackingFenceContentOn(PnTEasyMode.COM_TRACKING_FENCE_CONTENT_ON);

                presenceService.RemoveScanAll();
                presenceService.setPresenceUUID("00000000-0000-0000-0000-000000000000");
                presenceService.setPresenceUUID(uuid);
                presenceService.AddScan(uuid);
                presenceService.setCurrentFloor(floor);

                presenceService.setLocationInfo(instanceId, false);
                presenceService.loadGraphInfoFromFile(instanceId, false);
                presenceService.loadBeaconInfoFromFile(instanceId, false);
                presenceService.loadGeofenceInfoFromFile(instanceId, false);
                presenceService.loadParameterInfoFromFile(instanceId, false);


                presenceService.locationBroadcastReceive(true);
                presenceService.geofenceBroadcastReceive(true);

               presenceService.setIsSwitchOn(true);


                presenceService.setMovingSpeed(PnTEasyMode.COM_MOVING_SPEED);
                presenceService.setExcludeMeter(PnTEasyMode.COM_EXCLUDE_METER);
                presenceService.setDirectionMeter(PnTEasyMode.COM_DIRECTION_METER);

                presenceService.setSoleRssi(PnTEasyMode.COM_SOLE_RSSI);
                presenceService.setNumOfBeaconForCalculation(PnTEasyMode.COM_NUM_OF_BEACON_FOR_CALCULATION);

                presenceService.setSigMax(PnTEasyMode.COM_SIG_MAX);
                presenceService.setSigMaxNum(PnTEasyMode.COM_SIG_MAX_NUM);

                presenceService.useRawGPS(PnTEasyMode.COM_USE_RAW_GPS);

                presenceService.setDistinguishEsUpNDown(true); // UP Down 구분 기능 필요 여부 true
           }

            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Not guarded by a flag and always carries RESULT 100; called only from the start command when
     * presence is not in use.
     */
    private void broadcastSdkDestroyed() {
        log("broadcastSdkDestroyed() : " + presence_config.ACTION_PRESENCE_SDK_DESTROYED);
        Intent destroyedBroadCast = new Intent();
        destroyedBroadCast.setAction(presence_config.ACTION_PRESENCE_SDK_DESTROYED);
        destroyedBroadCast.setPackage(PnTEasyMode.mPackageName);
        destroyedBroadCast.putExtra("com.elravia.v4.extra.RESULT", 100);
        sendBroadcast(destroyedBroadCast);
    }
    /**
     * Same pattern as broadcastSdkReady, for the essential-ready action and its own once-only
     * flag.
     */
    private void broadcastSdkReadyEssential(boolean _result) {
        log("broadcastSDKReadyEssentialResult() [" + essentialReadyBroadcasted + "] : " + _result + " : " + presence_config.ACTION_PRESENCE_SDK_ESSENTIAL_READY);
        if (!essentialReadyBroadcasted) {
            Intent readyBroadCast = new Intent();
            readyBroadCast.setAction(presence_config.ACTION_PRESENCE_SDK_ESSENTIAL_READY);
            readyBroadCast.setPackage(PnTEasyMode.mPackageName);
            readyBroadCast.putExtra("com.elravia.v4.extra.RESULT", _result ? 100 : 200);
            sendBroadcast(readyBroadCast);
            essentialReadyBroadcasted = true;
        }
    }

    /**
     * Prepares a new start: rearms the first-essential handling and clears both data results and
     * both once-only broadcast flags. setupDoneResult is kept, so a setup already reported by a
     * bound service still counts.
     */
    private void resetState() {
        essentialStartPending = true;
        essentialDataResult = ResultState.NONE;
        imageDataResult = ResultState.NONE;

        serviceConnectPending = false;
        essentialReadyBroadcasted = false;
        sdkReadyBroadcasted = false;

    }
    private void resetSetupDone() {
        setupDoneResult = ResultState.NONE;
    }

    /**
     * Stays true once any bindService call succeeded, so stopServices can tell whether
     * unbindService is needed even if no binder was ever delivered.
     */
    private boolean isBound = false;

    /**
     * Only stores or clears the static proxy; setup progress arrives separately as the
     * SETUP_DONE_PRESENCE broadcast.
     */
    private final ServiceConnection presenceServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            log("mPresenceSvcConnection onServiceDisconnected");
            // Called when the bound service's process goes away; the binding itself remains, and
            // the system may reconnect and call onServiceConnected again.
            presenceService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            log("mPresenceSvcConnection onServiceConnected");
            presenceService = IPnTPresenceMonService.Stub.asInterface(service);
        }
    };

    /**
     * NETWORK_STATE_CHANGED_ACTION is a sticky broadcast, so registering delivers the last stored
     * state right away; skipOnce drops that one delivery. The receiver only tracks and logs
     * state.
     */
    BroadcastReceiver mWifiStateReceiver = new BroadcastReceiver() {
        // Last WIFI state seen. Only CONNECTED and DISCONNECTED are stored, so a sequence
        // CONNECTED, DISCONNECTING, DISCONNECTED logs only the final DISCONNECTED.
        NetworkInfo.DetailedState mState = NetworkInfo.DetailedState.IDLE;
        boolean skipOnce = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            // 등록 직후 전달되는 첫 broadcast 는 무시한다.
            if (skipOnce) {
                skipOnce = false;
                return;
            }

            // 상세한 상태 코드별 분류는 NetWorkInfo.DetailedState 를 참고.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.DetailedState DetailedState = networkInfo.getDetailedState();
                String typeName = networkInfo.getTypeName();
                if (typeName != null && typeName.equals("WIFI")) {
                    if (mState != DetailedState) {
                        if (DetailedState == NetworkInfo.DetailedState.CONNECTED) {
                            mState = DetailedState;
                            if (debug.DEBUG_JSK)
                                Log.e("JSK", typeName + " NETWORK_STATE_CHANGED_ACTION.CONNETED");
                        } else if (DetailedState == NetworkInfo.DetailedState.DISCONNECTED) {
                            mState = DetailedState;
                            if (debug.DEBUG_JSK)
                                Log.e("JSK", typeName + " NETWORK_STATE_CHANGED_ACTION.DISCONNECTED");
                        }
                    }
                }
            }
        }
    };
    /**
     * Logs adapter on/off and scan-mode changes when debug.DEBUG_JSK is set and changes no state;
     * a missing extra reads as BluetoothAdapter.ERROR and falls to the default branch.
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {

                    case BluetoothAdapter.STATE_TURNING_ON:
                        if (debug.DEBUG_JSK)
                            Log.e("JSK", "BluetoothAdapter.STATE_TURNING_ON");// 11
                        break;
                    case BluetoothAdapter.STATE_ON:
                        if (debug.DEBUG_JSK) Log.e("JSK", "BluetoothAdapter.STATE_ON");// 12
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        if (debug.DEBUG_JSK)
                            Log.e("JSK", "BluetoothAdapter.STATE_TURNING_OFF");// 13
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        if (debug.DEBUG_JSK) Log.e("JSK", "BluetoothAdapter.STATE_OFF");// 10
                        break;
                    default:
                        break;
                }
            } else if (action.equals(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)) {
                int mode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.ERROR);
                switch (mode) {

                    case BluetoothAdapter.SCAN_MODE_CONNECTABLE:// 21
                        if (debug.DEBUG_JSK)
                            Log.e("JSK", "BluetoothAdapter.SCAN_MODE_CONNECTABLE");
                        break;
                    case BluetoothAdapter.SCAN_MODE_NONE:// 20
                        if (debug.DEBUG_JSK) Log.e("JSK", "BluetoothAdapter.SCAN_MODE_NONE");
                        break;
                    case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:// 23
                        if (debug.DEBUG_JSK)
                            Log.e("JSK", "BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE");
                        break;

                    default:
                        break;
                }
            }
        }
    };
    /**
     * Last floor from FLOOR_CHANGED, 0 until one arrives; read each time settings are applied.
     */
    private int floor = 0;
    private final BroadcastReceiver floorChangedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (presence_config.FLOOR_CHANGED.equals(action)) {
                // The local floor shadows the field, hence the qualified assignment below; a
                // missing extra gives floor 0.
                int floor = intent.getIntExtra("com.elravia.v4.EXTRA_FLOOR", 0);
                log("  .....  FLOOR_CHANGED   ......" + floor);
                PntPresenceLife.this.floor = floor;
            }
        }
    };

    /**
     * On SETUP_DONE_PRESENCE it switches monitoring on, applies instance settings, records OK or
     * FAIL and rechecks readiness; the three load-end actions are only logged.
     */
    private final BroadcastReceiver setupDoneReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            log("ACTION: " + action);
            if (presence_config.SETUP_DONE_PRESENCE.equals(action)) {
                log("SETUP_DONE_PRESENCE");
                switchPresenceOn();

                // Example: if a remote call throws during the apply, setupDoneResult becomes FAIL,
                // and processSdkReady then takes its not-setup branch, which reports only when
                // essential data failed.
                setupDoneResult = applyInstanceSettings(PnTEasyMode.mUuid, PnTEasyMode.mInstanceId, floor) ? ResultState.OK : ResultState.FAIL;

                processSdkReady();
            } else if (presence_config.INTENT_BEACON_LOAD_END_EX.equals(action)) {
                // A missing RESULT extra defaults to 200 and is logged as a failure; the same
                // holds for the node and geofence branches.
                int result = intent.getIntExtra("com.elravia.v4.extra.RESULT", 200);
                if (result == 100) {
                    log("INTENT_BEACON_LOAD_END_EX: RESULT_SUCCESS");
                } else {
                    log("INTENT_BEACON_LOAD_END_EX: RESULT_FAIL");
                }
            } else if (presence_config.INTENT_NODE_LOAD_END_EX.equals(action)) {
                int result = intent.getIntExtra("com.elravia.v4.extra.RESULT", 200);
                if (result == 100) {
                    log("INTENT_NODE_LOAD_END_EX: RESULT_SUCCESS");
                } else {
                    log("INTENT_NODE_LOAD_END_EX: RESULT_FAIL");
                }
            } else if (presence_config.INTENT_GEOFENCE_LOAD_END_EX.equals(action)) {
                int result = intent.getIntExtra("com.elravia.v4.extra.RESULT", 200);
                if (result == 100) {
                    log("INTENT_GEOFENCE_LOAD_END_EX: RESULT_SUCCESS");
                } else {
                    log("INTENT_GEOFENCE_LOAD_END_EX: RESULT_FAIL");
                }
            }
        }
    };

    /**
     * Registered by downloadServerData and unregistered by itself after the server-data end, so it
     * serves one download round.
     */
    private final BroadcastReceiver dataDownloadReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if (presence_config.INTENT_ESSENTIAL_DATA_DNLD_END.equals(action)) {
                log("INTENT_ESSENTIAL_DATA_DNLD_END");
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // Bundle.getInt yields 0 for a missing key; 0 matches neither 100 nor 200, so
                    // the state stays as it was, but readiness is still rechecked below.
                    int result = extras.getInt("com.elravia.v4.extra.RESULT");
                    log("result = " + result);
                    if (result == 100) {
                        log("result = RESULT_SUCCESS");
                        essentialDataResult = ResultState.OK;
                        // Only the first success after resetState acts here. Settings go straight
                        // to a BLE service that is already connected; otherwise the monitoring
                        // service is started and bound, and settings follow its setup-done
                        // broadcast.
                        if (essentialStartPending) {
                            essentialStartPending = false;
                            try {
                                if (presenceService != null && presenceService.isBLEServiceConnected()) {
                                    if (!PntPresenceLife.this.applyInstanceSettings(PnTEasyMode.mUuid, PnTEasyMode.mInstanceId, floor)) {
                                        // A failed apply turns the essential result to FAIL, which
                                        // processSdkReady reports as a failure.
                                        essentialDataResult = ResultState.FAIL;
                                    }
                                } else {
                                    // When a proxy exists but BLE is not connected,
                                    // startPresenceService returns without registering or binding,
                                    // and the pending flag is still set.
                                    startPresenceService();
                                    serviceConnectPending = true;
                                }
                            } catch (RemoteException e) {
                                // A throw from isBLEServiceConnected is printed and leaves
                                // essentialDataResult at OK.
                                e.printStackTrace();
                            }
                        }

                    } else if (result == 200) {
                        log("result = RESULT_FAIL");
                        essentialDataResult = ResultState.FAIL;
                    }
                    // Runs for any result code, including an unknown one, as long as extras exist;
                    // with null extras nothing is rechecked.
                    processSdkReady();
                }

            } else if (presence_config.INTENT_SERVER_DATA_DNLD_END.equals(action)) {
                log("INTENT_SERVER_DATA_DNLD_END");
                int result = intent.getIntExtra("com.elravia.v4.extra.RESULT", 200);
                log("result = " + result);
                // Example: result 100 gives OK; 200, a missing extra or any other value gives
                // FAIL.
                imageDataResult = result == 100 ? ResultState.OK : ResultState.FAIL;
                processSdkReady();

                // Once server data has ended, the download service is stopped and this receiver
                // unregisters itself, so later end broadcasts this round are not received.
                Intent stopIntent = new Intent(appContext, PnTPresenceDataDnld.class);
                stopIntent.setPackage(PnTEasyMode.mPackageName);
                boolean bStopService = stopService(stopIntent);
                log("stopService(PnTPresenceDataDnld) : " + bStopService);
                unregisterReceiver(dataDownloadReceiver);
            }
        }
    };
    /**
     * Setup done plus the three load-end actions, all handled by setupDoneReceiver.
     */
    private static IntentFilter buildSetupFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(presence_config.SETUP_DONE_PRESENCE);
        intentFilter.addAction(presence_config.INTENT_BEACON_LOAD_END_EX);
        intentFilter.addAction(presence_config.INTENT_NODE_LOAD_END_EX);
        intentFilter.addAction(presence_config.INTENT_GEOFENCE_LOAD_END_EX);
        return intentFilter;
    }

    private static IntentFilter buildBluetoothFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        return intentFilter;
    }

    private static IntentFilter buildDataDownloadFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(presence_config.INTENT_SERVER_DATA_DNLD_END);
        intentFilter.addAction(presence_config.INTENT_ESSENTIAL_DATA_DNLD_END);
        return intentFilter;
    }

    private static IntentFilter buildWifiFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        return intentFilter;
    }

    private static IntentFilter buildFloorFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(presence_config.FLOOR_CHANGED);
        return intentFilter;
    }

    /**
     * Combines the three results. With setup OK: essential NONE waits; image NONE sends only the
     * essential result; essential FAIL sends both failures; essential OK sends essential-ready if
     * not yet sent, then SDK-ready with the image result. Without setup OK, only an essential FAIL
     * reports, as two failures. Example: setup OK, essential OK, image NONE sends essential-ready
     * true; a later image FAIL skips the already sent essential broadcast and sends SDK-ready
     * false.
     */
    private void processSdkReady() {
        log("processSDKReady[" + serviceConnectPending + "] : mIsGotSetupDone [" + setupDoneResult + "], mIsGotEssentialDataDownloadedResult [" + essentialDataResult + "], mIsGotImageDataDownloaded [" + imageDataResult + "]");

        if (setupDoneResult == ResultState.OK) {
            if (essentialDataResult == ResultState.NONE)
                return;
            if (imageDataResult == ResultState.NONE) {
                if (essentialDataResult == ResultState.OK) {
                    broadcastSdkReadyEssential(true);
                } else {
                    broadcastSdkReadyEssential(false);
                }
                return;
            }

            // An essential failure with a known image result ends the wait with both failure
            // broadcasts.
            if (essentialDataResult == ResultState.FAIL) {
                broadcastSdkReadyEssential(false);
                broadcastSdkReady(false);
                return;
            }

            if (!essentialReadyBroadcasted) {
                if (essentialDataResult != ResultState.NONE) {
                    if (essentialDataResult != ResultState.OK) {
                        broadcastSdkReadyEssential(false);
                        return;
                    } else {
                        broadcastSdkReadyEssential(true);
                    }
                }
            }

            // An image FAIL still lets essential-ready true go out first, followed by SDK-ready
            // false.
            if (imageDataResult == ResultState.OK) {
                broadcastSdkReady(true);
            } else {
                broadcastSdkReady(false);
            }

        } else {
            // Setup NONE or FAIL: successful or pending data results wait, and the later
            // setup-done call to processSdkReady completes the report.
            if (essentialDataResult == ResultState.FAIL) {
                broadcastSdkReadyEssential(false);
                broadcastSdkReady(false);
            }
        }
    }

    /**
     * Registers the setup, floor, Bluetooth and Wi-Fi receivers, then binds the monitoring service
     * with BIND_AUTO_CREATE, which creates it if needed. Returns at once when a proxy is already
     * held, so nothing is registered or bound again.
     */
    private void startPresenceService() {
        if (presenceService != null)
            return;
        {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(setupDoneReceiver, buildSetupFilter(), Context.RECEIVER_NOT_EXPORTED);
                registerReceiver(floorChangedReceiver, buildFloorFilter(), Context.RECEIVER_NOT_EXPORTED);
                registerReceiver(bluetoothStateReceiver, buildBluetoothFilter(), Context.RECEIVER_NOT_EXPORTED);
                registerReceiver(mWifiStateReceiver, buildWifiFilter(), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(setupDoneReceiver, buildSetupFilter());
                registerReceiver(floorChangedReceiver, buildFloorFilter());
                registerReceiver(bluetoothStateReceiver, buildBluetoothFilter());
                registerReceiver(mWifiStateReceiver, buildWifiFilter());
            }
        }
        Intent presenceMonSvc = new Intent(this, PnTPresenceMonService.class);
        presenceMonSvc.setPackage(getPackageName());
        boolean bindResult = bindService(presenceMonSvc, presenceServiceConnection, Context.BIND_AUTO_CREATE);
        isBound = isBound || bindResult;
        log("Bind Service: PnTPresenceMonService=" + bindResult);
        log("Service 시작");
    }

    /**
     * Clears setupDoneResult first, so a later start waits for a fresh setup done. When no proxy
     * is held it only unbinds after an earlier successful bind, then returns.
     */
    private void stopServices() {
        log("stopServices()");
        resetSetupDone();

        if (presenceService == null) {
            if (isBound) unbindService(presenceServiceConnection);
            isBound = false;
            return;
        }

        // The battery upload has its own try, so a failure there does not skip removing the scan
        // and switching off.
        try {
            presenceService.UploadBattLevel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            presenceService.RemoveScan(PnTEasyMode.mUuid);
            presenceService.setIsSwitchOn(false);
            presenceService.switchOff(getPackageName());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Unbinds, then unregisters the four receivers that startPresenceService registered.
        unbindService(presenceServiceConnection);
        isBound = false;
        unregisterReceiver(setupDoneReceiver);
        unregisterReceiver(floorChangedReceiver);
        unregisterReceiver(bluetoothStateReceiver);
        unregisterReceiver(mWifiStateReceiver);

        presenceService = null;
        log("iPnTPresenceMonSvc = null");
        log("Service 중지");
    }

    /**
     * Used only when pnt_ble_sdk_config.TURN_ON_BT_FORCE is set; does nothing on a device that
     * reports no adapter.
     */
    private void enableBluetooth() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.enable();
        }
    }


    /**
     * Goes foreground at once with the host app's notification, or a default-channel one when it
     * supplies none. From Q the location foreground-service type is passed, using the
     * three-argument startForeground added at that API level.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        log("onCreate()");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            Notification notification = PnTEasyMode.getInstance().getPnTServiceNotification();
            if (notification == null) {
                notification = CommonUtil.getPnTDefaultChannelNotification(getBaseContext());
            }
            startForeground(PnTEasyMode.FORGRUOND_SVC_NOTI_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            Notification notification = PnTEasyMode.getInstance().getPnTServiceNotification();
            if (notification == null) {
                notification = CommonUtil.getPnTDefaultChannelNotification(getBaseContext());
            }
            startForeground(PnTEasyMode.FORGRUOND_SVC_NOTI_ID, notification);
        }
    }

    /**
     * Used as a started service only; returning null means clients cannot bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Logs straight to logcat, then tears down monitoring, the binding and the receivers through
     * stopServices.
     */
    @Override
    public void onDestroy() {
        Log.e("PntPresenceLife", "onDestroy()");
        super.onDestroy();
        stopServices();
    }

    /**
     * The intent is never read, so a sticky restart with a null intent takes the same path. In
     * normal use it resets state and starts the download, and START_STICKY asks the system to
     * restart the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("onStartCommand()");
        if (PnTEasyMode.mUsingPresence == false) {// 1회성의 동작..
            log("mUsingPresence is false... OS restarts mUsingPresence");
            PnTEasyMode.getInstance().restoreCurrentBranchInfo(getApplicationContext());

            broadcastSdkDestroyed();
            PnTEasyMode.getInstance().initMemeber();
            stopSelf();

            return START_NOT_STICKY;
        }
        appContext = getApplicationContext();
        if (pnt_ble_sdk_config.TURN_ON_BT_FORCE) {
            enableBluetooth();
        }
        // Must run before the download starts, so the first end broadcast sees
        // essentialStartPending true and cleared results.
        resetState();
        downloadServerData(PnTEasyMode.mUuid, PnTEasyMode.mInstanceId);

        return START_STICKY;
    }
}
