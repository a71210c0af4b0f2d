/*
 * Runs a control screen for a bound presence-monitoring service that it reaches through the
 * IPnTPresenceMonService remote interface. onCreate shows a progress dialog, binds the service and
 * registers a receiver for the setup-done broadcast. The dialog is dismissed by SetupDone, which
 * runs from either the service connection or that broadcast. Once connected, init wires the
 * switches, seek bars and buttons so each user change is forwarded to the service, and the
 * connection callback then seeds the controls from values the service reports. onResume and
 * onPause turn the service's broadcasting on and off, and onDestroy turns it off, unbinds and
 * unregisters.
 */
package com.elravia.beacon.app.v4_3p;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.elravia.common.Edge;
import com.elravia.common.Graph;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.presence_config;
import com.elravia.life.PnTEasyMode;

import java.util.HashMap;

public class PnTPresenceMonActivity extends Activity {

    public final static String TAG = "PntPresenceMonActivity";

    /**
     * Static holder for the application context, assigned in each onCreate and returned by
     * getContext; it stays null until the first onCreate has run.
     */
    private static Context _ctx;

    private Switch scanSW;
    private Switch serverSW;
    private TextView tvPoints;
    private TextView tvReflectValue;
    private TextView tvSoleRssiValue;
    private SeekBar rssiReflect_sb;
    private SeekBar points_sb;
    private SeekBar soleRssi_sb;
    private ProgressDialog progressDialog;
    /**
     * Request code sent with the enable-Bluetooth intent in checkBleStatus.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    Bitmap bg;
    Button buttonMap;
    Button buttonVBuildersMap;
    LinearLayout ll;

    public final int DANGER = 0;
    public final int SAFE = 1;

    /**
     * Remote proxy to the bound service. It is null before onServiceConnected and again after
     * onServiceDisconnected, which is why most callers test it before making a remote call.
     */
    public IPnTPresenceMonService iPnTPresenceMonSvc = null;

    /**
     * Static, so code without an Activity reference can reach the application context stored by
     * onCreate.
     */
    public static Context getContext() {
        return _ctx;
    }

    // Fixed test setup: beacon locations and floor graph
    private void test() {
        // Pushes a fixed configuration to the service: server use off, moving speed 1, sole RSSI
        // 15 and 3 beacons per calculation, then ten beacon ids with latitude and longitude, then
        // one graph. The service proxy is dereferenced with no null check, so this needs a
        // connected service.
        try {
            iPnTPresenceMonSvc.doNotUseServer();
            iPnTPresenceMonSvc.setMovingSpeed(1);
            iPnTPresenceMonSvc.setSoleRssi(15);
            iPnTPresenceMonSvc.setNumOfBeaconForCalculation(3);
            iPnTPresenceMonSvc.addLocation("706e7430-f5f8-466e-aff9-25556b57fe6d_60001_56736", 37.51118194760878, 127.05675669014455);
            iPnTPresenceMonSvc.addLocation("706e7430-f5f8-466e-aff9-25556b57fe6d_60001_36348", 37.51116120330334, 127.0566775649786);
            iPnTPresenceMonSvc.addLocation("706e7430-f5f8-466e-aff9-25556b57fe6d_60001_1234", 37.511138597322876, 127.05672953277825);
            iPnTPresenceMonSvc.addLocation("706e7430-f5f8-466e-aff9-25556b57fe6d_60001_57742", 37.51107290696437, 127.05668225884438);
            iPnTPresenceMonSvc.addLocation("706e7430-f5f8-466e-aff9-25556b57fe6d_60001_19881", 37.51110136392839, 127.05677680671216);
            iPnTPresenceMonSvc.addLocation("706e7430-f5f8-466e-aff9-25556b57fe6d_60001_18762", 37.51109285343561, 127.05673187971115);
            iPnTPresenceMonSvc.addLocation("706e7430-f5f8-466e-aff9-25556b57fe6d_60001_1235", 37.511170777598856, 127.05671075731516);
            iPnTPresenceMonSvc.addLocation("706e7430-f5f8-466e-aff9-25556b57fe6d_60001_59395", 37.511148437574036, 127.05676976591347);
            iPnTPresenceMonSvc.addLocation("706e7430-f5f8-466e-aff9-25556b57fe6d_60001_56454", 37.51113354422045, 127.05666482448578);
            iPnTPresenceMonSvc.addLocation("706e7430-f5f8-466e-aff9-25556b57fe6d_60001_11605", 37.51111279990154, 127.05667488276958);

            // The map key 1 matches the value given to setFloor, and each Edge joins two node
            // indices of that graph.
            HashMap<Integer, Graph> map = new HashMap<>();
            Graph graph = new Graph();
            graph.setFloor(1);
            map.put(1, graph);
            graph.setEdges(new Edge[]{
                    new Edge(graph, 0, 1), new Edge(graph, 1, 2), new Edge(graph, 1, 5),
                    new Edge(graph, 2, 3), new Edge(graph, 2, 5), new Edge(graph, 3, 4), new Edge(graph, 3, 5),
                    new Edge(graph, 5, 9), new Edge(graph, 5, 10), new Edge(graph, 5, 11), new Edge(graph, 6, 7),
                    new Edge(graph, 6, 8), new Edge(graph, 7, 8), new Edge(graph, 7, 13), new Edge(graph, 8, 9),
                    new Edge(graph, 8, 13), new Edge(graph, 9, 10), new Edge(graph, 9, 14), new Edge(graph, 10, 11),
                    new Edge(graph, 10, 14), new Edge(graph, 11, 12), new Edge(graph, 11, 14), new Edge(graph, 13, 15),
                    new Edge(graph, 14, 19), new Edge(graph, 15, 16), new Edge(graph, 15, 17), new Edge(graph, 16, 17),
                    new Edge(graph, 17, 18), new Edge(graph, 17, 21), new Edge(graph, 18, 19), new Edge(graph, 18, 20),
                    new Edge(graph, 19, 20)});
            // The graph map is sent as the first argument and null as the second.
            iPnTPresenceMonSvc.setGraphs(map, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has two paths. When the service reports its BLE service connected, it asks the service about
     * BLE hardware and enabled state. Otherwise it checks locally through the package manager and
     * BluetoothAdapter. Returns false only when the local adapter is null; every other path
     * returns true, including those that called finish().
     */
    public boolean checkBleStatus() {
        boolean connected = false;

        try {
            if (iPnTPresenceMonSvc != null)
                connected = iPnTPresenceMonSvc.isBLEServiceConnected();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // connected stays false when the proxy is null or the remote call threw, so both cases
        // fall through to the local checks.
        if (iPnTPresenceMonSvc != null && connected) {
            try {
                // A device without BLE shows a toast and closes the screen.
                if(!iPnTPresenceMonSvc.isBleEquipped()) {
                    Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            try {
                // When BLE is present but switched off, the system dialog asking the user to turn
                // Bluetooth on is started.
                if(!iPnTPresenceMonSvc.isBleEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // Check for Bluetooth LE Support.
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                finish();
            }

            BluetoothManager bluetoothMan = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothMan.getAdapter();

            if (bluetoothAdapter == null) {
                Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
                finish();
                return false;
            }

            // Displays a dialog requesting user permission to enable Bluetooth.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Makes the application context available through the static getContext.
        _ctx = getBaseContext().getApplicationContext();

        // The task's onPreExecute runs on the UI thread and shows the waiting dialog.
        // doInBackground does nothing, so the dialog stays up until SetupDone dismisses it.
        new LoadWaitTask().execute();

        // Bind to presence monitor service
        Intent intent = new Intent("com.elravia.PRESENCEMONSERVICE");
        // Restricting the implicit action to this app's own package makes the bind resolve only
        // within this app. BIND_AUTO_CREATE creates the service if it is not running, and the
        // logged boolean is bindService's result.
        intent.setPackage(getApplicationContext().getPackageName());
        Log.w(TAG, "Bind Service: PnTMiaService="+bindService(intent, mPresenceSvcConnection, BIND_AUTO_CREATE));

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(presence_config.SETUP_DONE_PRESENCE);
        // From API 33 a runtime-registered receiver must declare whether it is exported.
        // RECEIVER_EXPORTED lets the setup-done broadcast arrive from outside this process as
        // well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBeaconSetupReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mBeaconSetupReceiver, intentFilter);
        }

        // init looks these views up later from onServiceConnected. That callback is delivered on
        // the main thread after onCreate returns, so the layout is already set.
        setContentView(R.layout.activity_pnt_presencemon);
    }

    /**
     * Used only for its onPreExecute hook, which shows the blocking dialog at launch.
     */
    private class LoadWaitTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {

        }
        @Override
        protected void onPostExecute(Void result) {

        }
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(PnTPresenceMonActivity.this);
            // The field ends up holding the dialog shown by ProgressDialog.show, which is not
            // cancelable, so only SetupDone removes it.
            progressDialog = ProgressDialog.show(PnTPresenceMonActivity.this, "Waiting...", "Connecting to PnT BLE Service, please wait...", false, false);
        }
    }

    /**
     * Reached from the connection callback when the BLE service is already up, or from the
     * setup-done broadcast otherwise. It relies on progressDialog having been set in onCreate, and
     * it clears the presence map only when the proxy exists.
     */
    private void SetupDone() {
        progressDialog.dismiss();

        try {
            if (iPnTPresenceMonSvc != null)
                iPnTPresenceMonSvc.clearPresenceMap();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private final ServiceConnection mPresenceSvcConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.w(TAG, "mPresenceSvcConnection onServiceConnected");
            iPnTPresenceMonSvc = IPnTPresenceMonService.Stub.asInterface(iBinder);

            // asInterface returns null for a null binder. In that case the screen stays
            // uninitialised and the dialog stays up.
            if (iPnTPresenceMonSvc == null) {
                Log.d(TAG, "IPnTPresenceService is null");
                return;
            }

            try {
                // If the BLE service is not connected yet, the dialog is left for the
                // SETUP_DONE_PRESENCE broadcast to dismiss.
                if (iPnTPresenceMonSvc.isBLEServiceConnected())
                    SetupDone();
            } catch (RemoteException e){
                e.printStackTrace();
            }
            // init must come before the reads below, because it assigns points_sb, tvPoints,
            // scanSW and serverSW, and it installs their listeners.
            init();

            try {
                iPnTPresenceMonSvc.getIsScanning(); // result not used
                boolean isServerOn = iPnTPresenceMonSvc.getIsServerOn();
                int points = iPnTPresenceMonSvc.getNumOfBeaconForCalculation();
                // Changing the progress fires the points listener installed by init, which writes
                // the same value back to the service and updates the label.
                points_sb.setProgress(points);
                tvPoints.setText(String.format("Calc Points: %d",points));
                // When the switch was off, this fires the scan listener: it calls switchOn, then
                // checkBleStatus, then handleScanSwitch, so connecting starts scanning.
                scanSW.setChecked(true);
                serverSW.setChecked(isServerOn);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.w(TAG, "mPresenceSvcConnection onServiceDisconnected");
            // Clearing the proxy makes the null checks elsewhere skip remote calls once the
            // service is gone.
            iPnTPresenceMonSvc = null;
        }
    };

    private final BroadcastReceiver mBeaconSetupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only the setup-done action is acted on; any other action is ignored.
            if (presence_config.SETUP_DONE_PRESENCE.equals(action)) {
                SetupDone();
            }
        }
    };

    /**
     * Looks up every control and attaches its listener. The moving-speed and sole-RSSI reads here
     * use the proxy without a null check, so this is only called after onServiceConnected has
     * confirmed a non-null proxy.
     */
    private void init() {
        scanSW = (Switch) findViewById(R.id.scanSwitch);
        scanSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if(iPnTPresenceMonSvc == null) {
                        Log.d(TAG, "IPnTPresenceService is null");
                    }
                    else if(isChecked) {
                        // The package name from GetName identifies this caller to the service.
                        iPnTPresenceMonSvc.switchOn(GetName());
                    }
                    else {
                        iPnTPresenceMonSvc.switchOff(GetName());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // Turning scanning on first checks that Bluetooth is available and requests
                // enabling if needed.
                if(isChecked)
                    checkBleStatus();

                // Runs after switchOn or switchOff, so it reconciles scanning against the switch
                // state the service now reports.
                handleScanSwitch();
            }
        });

        serverSW = (Switch) findViewById(R.id.serverSwitch);
        serverSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(iPnTPresenceMonSvc != null) {
                    try {
                        // Only the upload flag is forwarded. The remaining server state is read
                        // back elsewhere through getIsServerOn.
                        iPnTPresenceMonSvc.setUploadLocationToServer(isChecked);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                if(isChecked)
                    checkBleStatus();
            }
        });

        tvReflectValue = (TextView) findViewById(R.id.textViewSpeed);
        int ref=0;
        try {
            ref = iPnTPresenceMonSvc.getMovingSpeed();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        rssiReflect_sb = (SeekBar) findViewById(R.id.seekBarReflect);
        rssiReflect_sb.setProgress(ref);
        tvReflectValue.setText(String.format("이동속도: %d",ref));
        rssiReflect_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                try {
                    // The label then shows the value read back from the service, not the raw
                    // progress i.
                    iPnTPresenceMonSvc.setMovingSpeed(i);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                try {
                    tvReflectValue.setText(String.format("이동속도: %d", iPnTPresenceMonSvc.getMovingSpeed()));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        
        tvSoleRssiValue = (TextView) findViewById(R.id.textViewSoleRssi);
        soleRssi_sb = (SeekBar) findViewById(R.id.seekBarSoleRssi);
        try {
            // getSoleRssi is read once for the seek bar position and again for the label.
            soleRssi_sb.setProgress(iPnTPresenceMonSvc.getSoleRssi());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            tvSoleRssiValue.setText(String.format("Sole RSSI: %d", iPnTPresenceMonSvc.getSoleRssi()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        soleRssi_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                try {
                    iPnTPresenceMonSvc.setSoleRssi(i);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                try {
                    tvSoleRssiValue.setText(String.format("Sole RSSI: %d", iPnTPresenceMonSvc.getSoleRssi()));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        tvPoints = (TextView) findViewById(R.id.TextViewPoints);
        points_sb = (SeekBar) findViewById(R.id.SeekBarPoints);
        points_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                try {
                    iPnTPresenceMonSvc.setNumOfBeaconForCalculation(i);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Unlike the other two seek bars, this label shows i directly without reading it
                // back.
                tvPoints.setText(String.format("Calc Points: %d",i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        buttonMap = (Button) findViewById(R.id.buttonMap);
        buttonMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the map screen opens, the GM mode flag is set and the VB mode flag is
                // cleared. The map activity is started even when the proxy is null.
                if (v.getId() == R.id.buttonMap) {
                    if(iPnTPresenceMonSvc == null) {
                        Log.d(TAG, "IPnTPresenceService is null");
                    }
                    else {

                        try {
                            iPnTPresenceMonSvc.setGMMode(true);
                            iPnTPresenceMonSvc.setVBMode(false);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    Context ctx = getBaseContext();
                    Intent intent = new Intent(ctx, PnTPresenceMapActivity.class);
                    // NEW_TASK is needed because the intent is started from the base context
                    // rather than from the Activity. CLEAR_TOP with SINGLE_TOP reuses an existing
                    // instance of the map activity instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("uuid", PnTEasyMode.mUuid);
                    intent.putExtra("file_prefix", PnTEasyMode.mInstanceId);
                    ctx.startActivity(intent);
                }
            }
        });

        buttonVBuildersMap = (Button) findViewById(R.id.buttonVBuildersMap);
        buttonVBuildersMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getBaseContext();
                boolean isServerOn = false;
                try {
                    // The server state is read before the id check, and it decides whether the
                    // presence map is cleared after the mode flags are swapped.
                    isServerOn = iPnTPresenceMonSvc.getIsServerOn();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Sets the opposite mode flags from buttonMap and opens no screen. The presence
                // map is cleared only while the server is on.
                if (v.getId() == R.id.buttonVBuildersMap) {
                    try {
                        iPnTPresenceMonSvc.setGMMode(false);
                        iPnTPresenceMonSvc.setVBMode(true);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    if (isServerOn) {
                        try {
                            iPnTPresenceMonSvc.clearPresenceMap();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Makes the scanning state follow the switch flag the service holds. Example: with the switch
     * flag true and isScanning false, broadcasts start and the flag is set true again. With the
     * flag false, both mode flags are cleared, and if scanning is running, the signal managers and
     * broadcasts stop.
     */
    private void handleScanSwitch() {
        boolean isScanning = false;
        if (iPnTPresenceMonSvc == null)
            return;
        try {
            // If this call throws, isScanning stays false, so the switch-on path still starts
            // broadcasts.
            isScanning = iPnTPresenceMonSvc.getIsScanning();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        try {
            if (iPnTPresenceMonSvc == null)
               return;

            if(iPnTPresenceMonSvc.getIsSwitchOn()) {
                if(!isScanning) {
                    iPnTPresenceMonSvc.broadcastReceive(true);
                    iPnTPresenceMonSvc.setIsSwitchOn(true);
                }
            }
            else {
                iPnTPresenceMonSvc.setGMMode(false);
                iPnTPresenceMonSvc.setVBMode(false);
                if(isScanning) {
                    iPnTPresenceMonSvc.stopAllSignalManager(GetName());
                    iPnTPresenceMonSvc.broadcastReceive(false);
                    iPnTPresenceMonSvc.setIsSwitchOn(false);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used as the caller name in switchOn, switchOff and stopAllSignalManager.
     */
    private String GetName() {
        return getApplicationContext().getPackageName();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        // Returning to this screen finishes any map activity instance held in the static
        // GoogleMapActivity field.
        PnTPresenceMapActivity gmActivity = (PnTPresenceMapActivity)PnTPresenceMapActivity.GoogleMapActivity;
        if(gmActivity != null) {
            gmActivity.finish();
        }

        super.onResume();

        try {
            // On first launch the connection callback has normally not arrived yet, so this is
            // skipped and onServiceConnected does the setup instead.
            if (iPnTPresenceMonSvc != null && iPnTPresenceMonSvc.isBLEServiceConnected()) {
                checkBleStatus();
                iPnTPresenceMonSvc.broadcastReceive(true);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pairs with onResume, so the service broadcasts only while this screen is in the
            // foreground.
            if (iPnTPresenceMonSvc != null) {
                iPnTPresenceMonSvc.broadcastReceive(false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only logs; all teardown happens in onPause and onDestroy.
        Log.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Broadcasts are stopped while the proxy is still usable, before unbindService releases
        // the connection.
        try {
            if (iPnTPresenceMonSvc != null) {
                iPnTPresenceMonSvc.broadcastReceive(false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        unbindService(mPresenceSvcConnection);
        // Undoes the registration made in onCreate, so each created instance unregisters exactly
        // once.
        unregisterReceiver(mBeaconSetupReceiver);
    }
}
