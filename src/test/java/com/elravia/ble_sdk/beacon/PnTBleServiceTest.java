/*
 * Robolectric tests of PnTBleService, reached through its IPnTBleSdk binder as a client would
 * reach it. One helper binds, and another switches scanning on and waits before BeaconFeeder
 * injects advertisement rounds. Results are read from the broadcasts AndroidHost records and from
 * the binder's own getters. The tests cover: per-package client counting; per-client managers for
 * strongest beacon, approach, calibration, distance and signal smoothing; dropping clients whose
 * heartbeats stop; battery uploads to a local stub server; compass and gyro values reaching
 * listeners; and malformed records. Static state outlives each test, so the connection count, the
 * SensorConfig fields and the presence beacon list are reset in setUp and tearDown.
 */
package com.elravia.ble_sdk.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.common.IPnTBleSdk;
import com.elravia.common.coupon_config;
import com.elravia.common.presence_config;
import com.elravia.host.AndroidHost;
import com.elravia.host.BeaconFeeder;
import com.elravia.stubs.server.SiteServer;

import app.sensors.EventSink;
import app.sensors.SensorConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class PnTBleServiceTest {
	/**
	 * Beacon UUID used by every test that registers a beacon.
	 */
	private static final String UUID = "3F1C2A4E-7B5D-4C8E-9A10-5D6E7F809A1B";
	/**
	 * Key in the form UUID_major_minor, as GetStrongestBeacon returns it for minor 101.
	 */
	private static final String KEY = UUID + "_60001_101";
	/**
	 * A second UUID that is never registered, used to check that unregistered beacons are left
	 * out.
	 */
	private static final String OTHER = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";

	private Context app;
	private String own;
	private IPnTBleSdk sdk;

	@Before
	public void setUp() {
		AndroidHost.install();
		app = AndroidHost.app();
		own = app.getPackageName();
		// mNumConnection is static, so a count left over from an earlier test would skew
		// SwitchOn's return values.
		PnTBleService.mNumConnection = 0;
		// Sensor settings are static too: pending names are cleared and the noise floor is set to
		// 0 for these tests.
		SensorConfig.pendingNames.clear();
		SensorConfig.noiseFloor = 0;
		// a presence test's site beacons would add their RSSI weights
		PnTPresenceMonService.presenceBeacons.clear();
	}

	@After
	public void tearDown() {
		AndroidHost.stopAll();
		// Puts back the values that tests change. setUp does not touch the long interval, so it
		// must be restored here, after the heartbeat test lowers it to 100.
		SensorConfig.noiseFloor = 200;
		SensorConfig.longIntervalMs = 120000;
	}

	/** Binds PnTBleService as a client does. */
	private void bind() {
		app.bindService(new Intent(app, PnTBleService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				sdk = IPnTBleSdk.Stub.asInterface(binder);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		// Idling delivers onServiceConnected; without this step sdk would still be null at the
		// assertion.
		AndroidHost.idle();
		assertNotNull(sdk);
	}

	private List<ShadowBluetoothLeScanner.ScanParams> activeScans() {
		// Reads the scans Robolectric's shadow scanner currently holds, so a test can tell whether
		// the service has a scan running.
		ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
		return scanner.getActiveScans();
	}

	/** Switches on, lets the duty cycle start the scan, then feeds rounds. */
	private Intent scan(BeaconFeeder feeder, int rounds) throws Exception {
		sdk.SwitchOn(own);
		// Waits 1500 ms so the service has started its scan before any record is fed.
		AndroidHost.runFor(1500);
		for (int i = 0; i < rounds; i++) feeder.feed();
		// Returns the latest data broadcast; tests below show this is null when none was sent.
		return AndroidHost.lastBroadcast(coupon_config.ACTION_IBCON_DATA);
	}

	@Test
	public void switchOnOnlyOwnPackageAndCountsClients() throws Exception {
		bind();
		// A foreign package gets 0 and is not counted. Each call from the own package raises the
		// count, first to 1 and then to 2.
		assertEquals(0, sdk.SwitchOn("com.other.app"));
		assertEquals(1, sdk.SwitchOn(own));
		assertEquals(2, sdk.SwitchOn(own));
		AndroidHost.runFor(1500);
		assertEquals(2, sdk.GetConnNum(own));
		assertFalse(activeScans().isEmpty());
		assertEquals(own, AndroidHost.lastBroadcast(coupon_config.ACTION_IBCON_SCAN).getStringExtra(coupon_config.EXTRA_APP_NAME));

		// SwitchOff returns the number of clients left: 2 - 1 = 1.
		assertEquals(1, sdk.SwitchOff(own));
		AndroidHost.runFor(7000);
		assertFalse("one client left: still scanning", activeScans().isEmpty());
		// Dropping the last client stops the scan with no wait and announces it with the no-scan
		// broadcast.
		assertEquals(0, sdk.SwitchOff(own));
		assertTrue(activeScans().isEmpty());
		assertNotNull(AndroidHost.lastBroadcast(coupon_config.ACTION_IBCON_NOSCAN));
	}

	@Test
	public void registeredIBeaconIsBroadcastWithSmoothedRssiAndDistance() throws Exception {
		bind();
		// AddScan gets the lower-case UUID, while the beacon is fed and reported in upper case, so
		// matching ignores case.
		sdk.AddScan(UUID.toLowerCase());
		sdk.RunSignalManager(own, UUID, "60001", "101");
		// Each feeder line gives UUID, major, minor, tx power, RSSI and an optional battery level.
		// The OTHER beacon is fed too but never registered.
		Intent data = scan(BeaconFeeder.of(UUID + " 60001 101 -59 -65 90", OTHER + " 7 8 -59 -50"), 3);

		assertEquals(UUID, data.getStringExtra(coupon_config.EXTRA_UUID));
		assertEquals("60001", data.getStringExtra(coupon_config.EXTRA_MAJOR));
		assertEquals("101", data.getStringExtra(coupon_config.EXTRA_MINOR));
		assertEquals("-65", data.getStringExtra(coupon_config.EXTRA_RSSI));
		assertEquals("-59", data.getStringExtra(coupon_config.EXTRA_TXPOWER));
		// smoothed over the signal manager's window, tx power brought to -74 dBm
		assertEquals("-50", data.getStringExtra(coupon_config.EXTRA_AVR_RSSI));
		assertEquals(1.74, data.getDoubleExtra(coupon_config.EXTRA_DISTANCE, 0), 0.01);
		assertEquals(90, data.getIntExtra(coupon_config.EXTRA_BATTLEVEL, 0));
		// No broadcast from the whole run may carry the unregistered UUID.
		for (Intent i : AndroidHost.broadcasts())
			assertFalse(OTHER.equals(i.getStringExtra(coupon_config.EXTRA_UUID)));
	}

	@Test
	public void managersRunAndStopPerClient() throws Exception {
		bind();
		// Both minors are tracked for strongest beacon and signal, while approach, calibration and
		// distance run only on 101.
		sdk.RunStrongestBeacon(own, UUID, "60001", "101");
		sdk.RunStrongestBeacon(own, UUID, "60001", "102");
		sdk.RunApproachManager(own, UUID, "60001", "101");
		sdk.RunCalibrationManager(own, UUID, "60001", "101");
		sdk.RunDistanceManager(own, UUID, "60001", "101");
		sdk.RunSignalManager(own, UUID, "60001", "101");
		sdk.RunSignalManager(own, UUID, "60001", "102");
		sdk.SwitchOn(own);
		AndroidHost.runFor(1500);
		// Minor 101 climbs from -80 to -60 in steps of 4, six rounds, while 102 stays at -85, so
		// 101 ends as the strongest.
		for (int rssi = -80; rssi <= -60; rssi += 4) {
			BeaconFeeder.of(UUID + " 60001 102 -59 -85").feed();
			BeaconFeeder.of(UUID + " 60001 101 -59 " + rssi).feed();
		}
		assertEquals(KEY, sdk.GetStrongestBeacon(own));
		// Results are kept per client package, so another package has none.
		assertNull(sdk.GetStrongestBeacon("com.other.app"));
		Intent data = AndroidHost.lastBroadcast(coupon_config.ACTION_IBCON_DATA);
		assertEquals(ScanCache.APPROACH_NEAR, data.getIntExtra(coupon_config.EXTRA_APPROACH_TYPE, 0));
		assertEquals(-72, data.getIntExtra(coupon_config.EXTRA_CALIBRATION, 0));

		sdk.StopAllStrongestBeacon(own);
		sdk.StopApproachManager(own, UUID, "60001", "101");
		sdk.StopCalibrationManager(own, UUID, "60001", "101");
		// The calibration stop is called twice; the test goes on, so a repeated stop does not
		// throw.
		sdk.StopCalibrationManager(own, UUID, "60001", "101");
		sdk.StopAllDistanceManager(own);
		sdk.StopAllSignalManager(own);
		// Feeding 102 first and then 101 makes 101's broadcast the last one, which the checks
		// after the loop read. An average equal to the raw -60 means no smoothing is left.
		for (String minor : new String[]{"102", "101"}) {
			BeaconFeeder.of(UUID + " 60001 " + minor + " -59 -60").feed();
			data = AndroidHost.lastBroadcast(coupon_config.ACTION_IBCON_DATA);
			assertEquals("no smoothing left for " + minor, "-60", data.getStringExtra(coupon_config.EXTRA_AVR_RSSI));
		}
		assertNull(sdk.GetStrongestBeacon(own));
		// With the managers stopped, the last data broadcast carries the no-approach and
		// no-calibration values.
		assertEquals(ScanCache.APPROACH_NONE, data.getIntExtra(coupon_config.EXTRA_APPROACH_TYPE, -1));
		assertEquals(CalibrationEntry.NO_CALIBRATION, data.getIntExtra(coupon_config.EXTRA_CALIBRATION, 0));
	}

	@Test
	public void clientWithoutHeartbeatsIsDropped() throws Exception {
		SensorConfig.longIntervalMs = 100;
		bind();
		sdk.RunStrongestBeacon(own, UUID, "60001", "101");
		BeaconFeeder feeder = BeaconFeeder.of(UUID + " 60001 101 -59 -65");
		scan(feeder, 1);
		assertEquals(KEY, sdk.GetStrongestBeacon(own));
		// the check compares wall-clock times: heartbeats must lag the beacons by over 10 s
		long end = new Date().getTime() + 12000;
		// Keeps feeding the beacon every 200 ms so beacons stay fresh while no heartbeat arrives.
		// The loop ends as soon as the connection count reaches 0, or after 12 s.
		while (sdk.GetNumConnection() > 0 && new Date().getTime() < end) {
			feeder.feed();
			Thread.sleep(200);
		}
		assertEquals(0, sdk.GetNumConnection());
		// Dropping the client also discards its strongest-beacon result.
		assertNull(sdk.GetStrongestBeacon(own));
	}

	@Test
	public void uploadBattLevelPostsLevelsSeen() throws Exception {
		// Local stub server serving files from stubs/server/site; uploads() lists what it
		// received.
		SiteServer server = new SiteServer(new File("stubs/server/site"));
		server.start();
		try {
			// The static upload base URL is pointed at the stub, and the UUID is appended to it to
			// form the path that is checked below.
			presence_config.BATT_LEVEL_UPLOAD_HOSTURL = server.baseUrl() + "/beacon/battery/";
			bind();
			// One round gives battery levels for minors 101 and 102, and the upload must include
			// both.
			scan(BeaconFeeder.of(UUID + " 60001 101 -59 -65 90", UUID + " 60001 102 -59 -70 80"), 1);
			sdk.UploadBattLevel(server.uuid());
			// The upload arrives later, so the test waits up to 5000 ms for the server to record
			// it.
			assertTrue(AndroidHost.runUntil(5000, () -> !server.uploads().isEmpty()));
			SiteServer.Upload upload = server.uploads().get(0);
			assertEquals("/beacon/battery/" + server.uuid(), upload.path);
			assertTrue(upload.body, upload.body.contains("\"minorVer\":101,\"battery\":90"));
			assertTrue(upload.body, upload.body.contains("\"minorVer\":102,\"battery\":80"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void compassAndGyroValuesReachListeners() throws Exception {
		// Turning at 0.5 rad/s for one second gives 0.5 rad, about 28.6 degrees, while the
		// reported direction stays north.
		Object[] last = turnFlatFromNorth(0.5f);
		assertEquals("N", last[0]);
		assertEquals(28.6, Math.abs((Float) last[1]), 0.5);
		assertEquals(0.0, (Float) last[2], 0.5);
	}

	@Test
	public void slowTurnIsNotUnderestimated() throws Exception {
		Object[] last = turnFlatFromNorth(0.05f);   // below 0.1 rad/s
		// 0.05 rad/s for one second is about 2.86 degrees, so even a slow rate must be integrated
		// in full.
		assertEquals(2.86, Math.abs((Float) last[1]), 0.3);
	}

	/** Lying flat, facing north, then turning at the given rate for one second; returns the last values the listeners got. */
	private Object[] turnFlatFromNorth(float radPerSecond) throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The sensors are added before bind(), so they exist by the time the service is created.
		for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE})
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
		final List<Object[]> got = new ArrayList<>();
		EventSink sink = new EventSink() {
			@Override
			public void onFailure(Object... params) {
			}

			@Override
			public void onComplete(Object... params) {
				// Keeps every parameter set delivered; the caller reads only the last one.
				got.add(params);
			}
		};
		PnTBleService.registerListener(sink);
		try {
			bind();
			// Two rounds of gravity-only acceleration and a fixed magnetic field set the starting
			// orientation before any rotation.
			for (int i = 0; i < 2; i++) {
				sense(sensors, Sensor.TYPE_ACCELEROMETER, 0, 0f, 0f, 9.8f);
				sense(sensors, Sensor.TYPE_MAGNETIC_FIELD, 0, 0f, 30f, -40f);
			}
			sense(sensors, Sensor.TYPE_ACCELEROMETER, 0, 0f, 0f, 9.8f);
			// Gyro timestamps are in nanoseconds and one second apart, so the rate is applied over
			// exactly one second.
			sense(sensors, Sensor.TYPE_GYROSCOPE, 1000000000L, 0f, 0f, radPerSecond);
			sense(sensors, Sensor.TYPE_GYROSCOPE, 2000000000L, 0f, 0f, radPerSecond);
		} finally {
			// The listener is registered on the class, not the instance, so unregistering in
			// finally keeps it out of later tests.
			PnTBleService.unregisterListener(sink);
		}
		return got.get(got.size() - 1);
	}

	private static void sense(SensorManager sensors, int type, long timestamp, float... values) {
		// Builds an event for the default sensor of the given type and hands it to every listener
		// registered with the shadow manager.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(type)).setTimestamp(timestamp).setValues(values).build());
	}

	@Test
	public void shortOrNonIBeaconRecordIsSkipped() throws Exception {
		bind();
		// Starts scanning with no beacons, so only the hand-built records below arrive.
		scan(BeaconFeeder.of(), 0);
		byte[] record = BeaconFeeder.iBeacon(UUID, 60001, 101, -59, 90);
		byte[] notIBeacon = record.clone();
		notIBeacon[8] = 0x10;
		// Both sends return 1, so the missing data broadcast below comes from the service skipping
		// the records, not from a failed send.
		assertEquals(1, BeaconFeeder.send(Arrays.copyOf(record, 20), -60, "C0:00:00:00:00:01"));
		assertEquals(1, BeaconFeeder.send(notIBeacon, -60, "C0:00:00:00:00:02"));
		AndroidHost.idle();
		assertNull(AndroidHost.lastBroadcast(coupon_config.ACTION_IBCON_DATA));

		// An intact copy from a third address is broadcast, so the earlier records did not stop
		// the service.
		BeaconFeeder.send(record, -60, "C0:00:00:00:00:03");
		AndroidHost.idle();
		assertNotNull(AndroidHost.lastBroadcast(coupon_config.ACTION_IBCON_DATA));
	}

	@Test
	public void shortServiceDataDoesNotStopTheBeacon() throws Exception {
		bind();
		scan(BeaconFeeder.of(), 0);
		// a "Beepi" name with service data too short for its battery byte; a service-data field under 2 bytes
		byte[][] extras = {{6, 0x09, 'B', 'e', 'e', 'p', 'i', 6, 0x16, 0x0D, 0x18, 1, 2, 3}, {2, 0x16, 0x0D}};
		for (int minor = 101; minor <= 102; minor++) {
			byte[] record = BeaconFeeder.iBeacon(UUID, 60001, minor, -59, 90);
			byte[] extra = extras[minor - 101];
			byte[] withExtra = Arrays.copyOf(record, record.length + extra.length);
			System.arraycopy(extra, 0, withExtra, record.length, extra.length);
			// Each record uses its own address, ending in the minor's last digit: 01:01 for 101
			// and 01:02 for 102.
			BeaconFeeder.send(withExtra, -60, "C0:00:00:00:01:0" + minor % 10);
			AndroidHost.idle();
			// A data broadcast for each minor shows that the malformed extras were skipped rather
			// than stopping the beacon.
			assertEquals(String.valueOf(minor), AndroidHost.lastBroadcast(coupon_config.ACTION_IBCON_DATA).getStringExtra(coupon_config.EXTRA_MINOR));
		}
	}

	@Test
	public void battLevelsSurviveAFailedUpload() throws Exception {
		SiteServer server = new SiteServer(new File("stubs/server/site"));
		server.start();
		try {
			presence_config.BATT_LEVEL_UPLOAD_HOSTURL = server.baseUrl() + "/beacon/battery/";
			bind();
			scan(BeaconFeeder.of(UUID + " 60001 101 -59 -65 90"), 1);
			// uploads run and deliver in turn
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
			// An unknown UUID produces no upload; the battery level must still be kept for the
			// next call to send.
			sdk.UploadBattLevel("no-such-uuid");
			AndroidHost.idle();
			assertTrue(server.uploads().isEmpty());
			sdk.UploadBattLevel(server.uuid());
			AndroidHost.idle();
			assertEquals(1, server.uploads().size());
			assertTrue(server.uploads().get(0).body, server.uploads().get(0).body.contains("\"minorVer\":101,\"battery\":90"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void signalAverageKeepsFractions() {
		// Built directly, with no service or binding involved.
		SignalManager signal = new SignalManager(own, KEY);
		signal.addData(-50.5, 0);
		signal.addData(-51, 0);
		// (-50.5 + -51) / 2 = -50.75, so the average is not rounded to an integer.
		assertEquals(-50.75, signal.average(), 1e-9);
	}

	@Test
	public void strongestBeaconStaysFoundWhileAnotherAppHasIt() {
		String key2 = UUID + "_60001_102";
		StrongestBeaconFactory factory = new StrongestBeaconFactory();
		factory.register("com.first.app", KEY);
		factory.register("com.second.app", KEY);
		// Unregistering one of two apps from KEY keeps the beacon for the other app.
		factory.unregister("com.second.app", KEY);
		assertNotNull(factory.getBeacon(KEY));

		factory = new StrongestBeaconFactory();
		factory.register("com.first.app", KEY);
		factory.register("com.first.app", key2);
		// removeAll drops every key of the first app; registering the same keys for a second app
		// afterwards must create them again.
		factory.removeAll("com.first.app");
		factory.register("com.second.app", KEY);
		factory.register("com.second.app", key2);
		assertNotNull(factory.getBeacon(KEY));
		assertNotNull(factory.getBeacon(key2));
	}
}
