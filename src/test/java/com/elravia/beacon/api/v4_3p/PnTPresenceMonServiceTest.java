/*
 * Runs the presence service end to end against a local SiteServer serving the sample site. setUp
 * downloads the site files, binds the service through its interface stub, loads graph, beacons,
 * geofences and parameters, switches it on and waits for each load broadcast. Tests then drive it
 * with simulated beacon sightings, sensor events or locations and check what it broadcasts or
 * returns. Some tests shorten SIG_REMOVE_TIME or the geofence heartbeat period in presence_config,
 * and tearDown sets both back.
 */
package com.elravia.beacon.api.v4_3p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.SystemClock;

import com.elravia.beacon.map.location.ParkingSpot;
import com.elravia.ble_sdk.beacon.PnTBleService;
import com.elravia.common.IPnTBleSdk;
import com.elravia.common.AreaInfo;
import com.elravia.common.Config_Base;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.Node;
import com.elravia.common.PathInfo;
import com.elravia.common.naviDirectionInfo;
import com.elravia.common.presence_config;
import com.elravia.host.AndroidHost;
import com.elravia.host.BeaconFeeder;
import com.elravia.presence.sync.GraphInfoLoader;
import com.elravia.presence.sync.PnTPresenceDataDnld;
import com.elravia.stubs.server.SiteServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The presence engine's jobs, through IPnTPresenceMonService as a client binds it, on the sample site. */
@RunWith(RobolectricTestRunner.class)
public class PnTPresenceMonServiceTest {
	private SiteServer server;
	/**
	 * Set asynchronously in onServiceConnected; every call in setUp after the idle depends on it.
	 */
	private IPnTPresenceMonService svc;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		AndroidHost.install();
		ctx = AndroidHost.app();
		server = new SiteServer(new File("stubs/server/site"));
		server.start();
		SensorManager sensors = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		// Registers the three sensors in the shadow SensorManager so that sense() can look them up
		// with getDefaultSensor.
		for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE})
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
		Config_Base.setBaseSettings(ctx, server.baseUrl(), null);
		// The instance id goes in as the prefix, and the files written are named with it, as the
		// wait below checks.
		ctx.startService(new Intent(ctx, PnTPresenceDataDnld.class).putExtra("prefix", server.instanceId())
				.putExtra("uuid", server.uuid()).putExtra("mapdata", false));
		// Waits for two of the downloaded files and the end-of-download broadcast, because the
		// load calls below read these files.
		assertTrue(AndroidHost.runUntil(WAIT, () -> new File(ctx.getFilesDir(), server.instanceId() + "_parameter_info.txt").exists()
				&& new File(ctx.getFilesDir(), server.instanceId() + "_geofence_info.txt").exists()
				&& AndroidHost.lastBroadcast(presence_config.INTENT_SERVER_DATA_DNLD_END) != null));   // the route and beacon files too
		ctx.bindService(new Intent(ctx, PnTPresenceMonService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				svc = IPnTPresenceMonService.Stub.asInterface(binder);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		// Runs the main looper so that the bind completes and onServiceConnected assigns svc;
		// without it svc would still be null on the next line.
		AndroidHost.idle();
		String site = server.instanceId();
		// The calls below set the UUID and the scan, floor 1 and the site, queue the four file
		// loads, turn on location and geofence broadcasts and switch on for this package.
		svc.setPresenceUUID(server.uuid());
		svc.AddScan(server.uuid());
		svc.setCurrentFloor(1);
		svc.setLocationInfo(site, false);
		svc.loadGraphInfoFromFile(site, false);
		svc.loadBeaconInfoFromFile(site, false);
		svc.loadGeofenceInfoFromFile(site, false);
		svc.loadParameterInfoFromFile(site, false);
		svc.locationBroadcastReceive(true);
		svc.geofenceBroadcastReceive(true);
		svc.setIsSwitchOn(true);
		svc.switchOn(ctx.getPackageName());
		// Each file load ends with its own broadcast; waiting for all four keeps a test from
		// starting before graph, beacons, geofences and parameters are in.
		AndroidHost.runUntil(WAIT, () -> AndroidHost.lastBroadcast(presence_config.INTENT_PARAMETER_LOAD_END) != null
				&& AndroidHost.lastBroadcast(presence_config.INTENT_GEOFENCE_LOAD_END_EX) != null
				&& AndroidHost.lastBroadcast(presence_config.INTENT_NODE_LOAD_END_EX) != null
				&& AndroidHost.lastBroadcast(presence_config.INTENT_BEACON_LOAD_END_EX) != null);
	}

	@After
	public void tearDown() {
		// its timers, its listener in PnTBleService and the services it bound would otherwise outlive the test
		AndroidHost.stopAll();
		server.stop();
		// the SDK's defaults, which some tests shorten
		presence_config.SIG_REMOVE_TIME = 4000;
		presence_config.GEFOENCE_START_HEARTBEAT_PEROID = 1000;
	}

	/**
	 * Beacon UUID used in the hand-made sightings; each BeaconFeeder entry is this UUID followed
	 * by four numbers.
	 */
	private static final String UUID = "3F1C2A4E-7B5D-4C8E-9A10-5D6E7F809A1B";
	/** Clock time a job may take (runUntil returns as soon as it is done); the program's own timers run in real time. */
	private static final long WAIT = 100000;

	/** Feeds the beacons every 50 ms of clock time until cond holds. */
	private static boolean feedUntil(BeaconFeeder feeder, long ms, BooleanSupplier cond) {
		// Sightings are fed on each poll and the condition is tested right after, so the loop
		// stops at the first poll where the fed data has produced the wanted state. Its boolean is
		// what the tests assert.
		return AndroidHost.runUntil(ms, () -> {
			feeder.feed();
			return cond.getAsBoolean();
		});
	}

	/**
	 * Ready-made condition that is true once any broadcast with this action has been seen.
	 */
	private static BooleanSupplier sent(String action) {
		return () -> AndroidHost.lastBroadcast(action) != null;
	}

	@Test
	public void positionFromBeaconsInRangeIsBroadcast() throws Exception {
		// Feeds the sample site's beacon list until the first position broadcast.
		assertTrue(feedUntil(BeaconFeeder.fromFile("stubs/server/site/beacons.txt"), WAIT, sent(presence_config.PRESENCE_ALERT)));
		Intent alert = AndroidHost.lastBroadcast(presence_config.PRESENCE_ALERT);
		// snapped to the floor-1 node nearest to the beacons' weighted centre
		Node node = svc.getGraph().getNode(alert.getIntExtra("com.elravia.v4.PRESENCE_NODE", 0));
		assertEquals(1, node.getFloor());
		// A delta of 0 requires the broadcast X and Y to equal the node's coordinates exactly.
		assertEquals(node.pos.x, alert.getDoubleExtra("com.elravia.v4.PRESENCE_X", 0), 0);
		assertEquals(node.pos.y, alert.getDoubleExtra("com.elravia.v4.PRESENCE_Y", 0), 0);
		assertEquals(1, alert.getIntExtra("com.elravia.v4.PRESENCE_FLOOR", 0));
	}

	@Test
	public void floorChangesWhenTheOtherFloorsBeaconsAreStrongest() {
		// The two 60002 sightings, 201 and 202, end in -60 and -70, while the single 60001 one
		// ends in -90.
		BeaconFeeder upstairs = BeaconFeeder.of(UUID + " 60002 201 -59 -60", UUID + " 60002 202 -59 -70", UUID + " 60001 101 -59 -90");
		assertTrue(feedUntil(upstairs, WAIT, sent(presence_config.FLOOR_CHANGED)));
		assertEquals(2, AndroidHost.lastBroadcast(presence_config.FLOOR_CHANGED).getIntExtra("com.elravia.v4.EXTRA_FLOOR", 0));
		// The floor change may be broadcast before any position on the new floor, so a second wait
		// looks for an alert whose floor extra is 2.
		assertTrue(feedUntil(upstairs, WAIT, () -> AndroidHost.lastBroadcast(presence_config.PRESENCE_ALERT) != null
				&& AndroidHost.lastBroadcast(presence_config.PRESENCE_ALERT).getIntExtra("com.elravia.v4.PRESENCE_FLOOR", 0) == 2));
	}

	@Test
	public void inWelcomeAreaThenOutGoodbye() throws Exception {
		// All three terms are set to 0 and SIG_REMOVE_TIME to 600 so that in, welcome, out and
		// goodbye all come within the wait.
		svc.setInTerm(0);
		svc.setOutTerm(0);
		svc.setWelcomeByeStayTerm(0);
		presence_config.SIG_REMOVE_TIME = 600;
		// in and welcome are decided on a later beacon or on the signal timer, so they may follow the area change
		assertTrue(feedUntil(BeaconFeeder.fromFile("stubs/server/site/beacons.txt"), WAIT, () -> sent(presence_config.ACTION_AREA_CHANGED).getAsBoolean()
				&& sent(presence_config.INTENT_WELCOME).getAsBoolean() && sent(presence_config.INTENT_IN).getAsBoolean()));
		AreaInfo area = AndroidHost.lastBroadcast(presence_config.ACTION_AREA_CHANGED).getParcelableExtra("com.elravia.v4.EXTRA_CURRENT_AREA_INFO");
		assertEquals("Main Hall", area.getAreaName());
		// no beacon any more: old signals are dropped, then out and goodbye
		assertTrue(AndroidHost.runUntil(WAIT, sent(presence_config.INTENT_GOODBYE)));
		assertNotNull(AndroidHost.lastBroadcast(presence_config.INTENT_OUT));
	}

	@Test
	public void geofenceEnterStayLeaveWithContentsCounted() throws Exception {
		// With a 100 ms heartbeat the ten beats before a stay take about 1000 ms; tearDown and the
		// last line set it back to 1000.
		presence_config.GEFOENCE_START_HEARTBEAT_PEROID = 100;
		svc.setIsSwitchOn(true);   // restarts the heartbeat at that period
		svc.setExcludeMeter(100);
		// halfway between 1F-SW and 1F-NW: inside "Cafe Zone" (fcNum 2, stay after 10 beats)
		BeaconFeeder cafe = BeaconFeeder.of(UUID + " 60001 101 -59 -65", UUID + " 60001 103 -59 -65");
		// Waits for state 3, the stay event, which comes after the enter. State 1 is then read
		// from the same broadcast history.
		assertTrue(feedUntil(cafe, WAIT, () -> geofenceEvent(3) != null));
		Intent enter = geofenceEvent(1);
		assertEquals(2, enter.getIntExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_FCNUM", 0));
		assertEquals("Cafe Zone", enter.getStringExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_FCNAME"));
		assertEquals("CAFE10", enter.getStringExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_CODE"));
		// The contents number carried with the enter event; leaving carries 5002.
		assertEquals(5003, enter.getIntExtra("hanwhaeagles_2014.CONNUM", 0));
		assertEquals(10L, geofenceEvent(3).getLongExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCE_STAYED_SECONDS", 0));
		// Enters are counted per fence in the geofence_pref preferences under fcNum followed by
		// _ENTER, so one enter gives 1.
		assertEquals(1L, ctx.getSharedPreferences("geofence_pref", 0).getLong("2_ENTER", 0));
		// walking out to 1F-SW
		assertTrue(feedUntil(BeaconFeeder.of(UUID + " 60001 101 -59 -60"), WAIT, () -> geofenceEvent(2) != null));
		assertEquals(5002, geofenceEvent(2).getIntExtra("hanwhaeagles_2014.CONNUM", 0));
		presence_config.GEFOENCE_START_HEARTBEAT_PEROID = 1000;
	}

	/**
	 * Scans every broadcast so far in order and returns the first one with the geofence action and
	 * this state, or null, so a later event of the same state is never returned.
	 */
	private static Intent geofenceEvent(int state) {
		for (Intent i : AndroidHost.broadcasts()) {
			if (presence_config.ACTION_PRESENCE_GEOFENCE_EVENT_DETECTED.equals(i.getAction())
					&& i.getIntExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCE_EVENT_STATE", 0) == state) return i;
		}
		return null;
	}

	@Test
	public void routeAcrossFloorsWithDirectionsAndArrival() throws Exception {
		assertEquals("Success", svc.calculateNaviPath("Cafe", Arrays.asList("Bookstore"), 0, false));
		assertTrue(svc.isNaviMode());
		// Cafe resolves to node 103 and Bookstore to 202.
		assertEquals(103, svc.getStartNodeInfo().getNodeId());
		assertEquals(202, svc.getDestinationNodeInfo().getNodeId());
		List<PathInfo> floor1 = svc.getPathInfoOnCurrentFloor();
		assertEquals(103, floor1.get(0).getNodeIndex());
		assertEquals(102, floor1.get(1).getNodeIndex());
		// The floor-1 part runs 103, then 102, and ends at a node named EV1 or ES1.
		assertTrue(floor1.get(floor1.size() - 1).getName().matches("EV1|ES1"));   // on to floor 2
		naviDirectionInfo direc = svc.getNextDirec(103);
		assertEquals("E", direc.getCurrentDirection());
		// At the start node on floor 1, checkArriveDestination gives 0. After the floor is set to
		// 2, node 202 gives 2.
		assertEquals(0, svc.checkArriveDestination(103));
		svc.setCurrentFloor(2);
		assertEquals(2, svc.checkArriveDestination(202));
	}

	@Test
	public void withEscalatorDirectionsARouteDownTakesTheDownEscalator() throws Exception {
		// 2F: A, a DOWN escalator close by and an elevator far off; 1F: both lead to B
		String[][] nodes = { { "2", "r1", "37.56620", "A" }, { "2", "r2", "37.56625", "ES1_DOWN" }, { "2", "r3", "37.56620", "EV1" },
				{ "1", "r4", "37.56625", "ES1_DOWN" }, { "1", "r5", "37.56620", "EV1" }, { "1", "r6", "37.56630", "B" } };
		// Builds route JSON whose edge entries name two node ids joined by an underscore and whose
		// node entries hold floor, id, coordinates and name.
		StringBuilder route = new StringBuilder("{\"result\":\"success\",\"data\":{\"edge\":[{\"floor\":\"2\",\"edge\":\"r1_r2\"},{\"floor\":\"2\",\"edge\":\"r1_r3\"},"
				+ "{\"floor\":\"1\",\"edge\":\"r4_r6\"},{\"floor\":\"1\",\"edge\":\"r5_r6\"}],\"node\":[");
		// Elevator nodes get longitude 126.97820 and all others 126.97785. That puts EV1 0.00035
		// degrees east of A, while ES1_DOWN lies only 0.00005 degrees of latitude from A.
		for (String[] n : nodes)
			route.append(n == nodes[0] ? "" : ",").append("{\"floor\":\"").append(n[0]).append("\",\"nodeID\":\"").append(n[1])
					.append("\",\"lat\":\"").append(n[2]).append("\",\"lng\":\"").append(n[3].startsWith("EV") ? "126.97820" : "126.97785")
					.append("\",\"nodeName\":\"").append(n[3]).append("\"}");
		// The file is named with the prefix esdown that the GraphInfoLoader below is given.
		Files.write(new File(ctx.getFilesDir(), "esdown_route_info.txt").toPath(), route.append("]}}").toString().getBytes(StandardCharsets.UTF_8));
		// The broadcast count before the load, so the wait accepts only a node-load-end sent after
		// it and not the one from setUp.
		int loads = AndroidHost.broadcasts().size();
		svc.setCurrentFloor(2);
		svc.setDistinguishEsUpNDown(true);
		new GraphInfoLoader(AndroidHost.service(PnTPresenceMonService.class), "esdown", false).start();   // the site's graph is loaded already
		// lastBroadcast gives the newest node-load-end, and its index in the history must be at or
		// past the count taken before the load.
		assertTrue(AndroidHost.runUntil(WAIT, () -> AndroidHost.broadcasts().indexOf(AndroidHost.lastBroadcast(presence_config.INTENT_NODE_LOAD_END_EX)) >= loads));

		assertEquals("Success", svc.calculateNaviPath("A", Arrays.asList("B"), 0, false));
		List<PathInfo> floor2 = svc.getPathInfoOnCurrentFloor();
		// Going down from A, the floor-2 part ends at index 2, the nearby ES1_DOWN node r2.
		assertEquals(2, floor2.get(floor2.size() - 1).getNodeIndex());
		// and back up: not against the DOWN escalator but by the elevator
		svc.setCurrentFloor(1);
		assertEquals("Success", svc.calculateNaviPath("B", Arrays.asList("A"), 0, false));
		List<PathInfo> floor1 = svc.getPathInfoOnCurrentFloor();
		// Going up from B, the floor-1 part ends at index 5, the EV1 node r5, although the
		// ES1_DOWN node r4 also links to B.
		assertEquals(5, floor1.get(floor1.size() - 1).getNodeIndex());
	}

	@Test
	public void passingTheLastStopOnTheWayToAnEarlierOneIsNoArrival() throws Exception {
		// the parking spot's only way out passes Information
		assertEquals("Success", svc.calculateNaviPath("node:107", Arrays.asList("Bookstore", "Information"), 0, false));
		// Node 106 is reached on the way to Bookstore, the first stop, so it must not count as
		// arriving and gives 0.
		assertEquals(0, svc.checkArriveDestination(106));
	}

	@Test
	public void routeCheckWithoutARouteAndNodeIdDestinations() throws Exception {
		assertTrue(svc.checkOutOfPath(103));   // no route calculated yet
		// A stop list that starts with node:999, an id absent from the graph, still yields
		// Success, and so does node:202 followed by Entrance.
		assertEquals("Success", svc.calculateNaviPath("Cafe", Arrays.asList("node:999", "Bookstore"), 0, false));
		assertEquals("Success", svc.calculateNaviPath("Cafe", Arrays.asList("node:202", "Entrance"), 0, false));
	}

	@Test
	public void directionFromMotionSensors() throws Exception {
		// Mode 1 with broadcasting on; the loop below gives the direction filter five readings of
		// each sensor.
		svc.directionBroadcastReceive(1, true);
		SensorManager sensors = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		for (int i = 0; i < 5; i++) {
			sense(sensors, Sensor.TYPE_MAGNETIC_FIELD, 0f, -20f, -40f);   // field pointing south: heading 180
			sense(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
			sense(sensors, Sensor.TYPE_GYROSCOPE, 0f, 0f, 0f);
		}
		AndroidHost.idle();
		Intent direction = AndroidHost.lastBroadcast(presence_config.ACTION_DIRECTION_CHANGE);
		// The value is compared as an absolute within 1 degree, so a heading of either 180 or -180
		// passes.
		assertEquals(180f, Math.abs(direction.getFloatExtra("com.elravia.v4.EXTRA_DEGREE", 0)), 1f);
	}

	private static void sense(SensorManager sensors, int type, float... values) {
		// Each event is stamped with the elapsed-realtime clock at the time it is sent.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(type))
				.setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	@Test
	public void insideAChaosAreaTheDirectionFollowsTheGyro() throws Exception {
		// chaos areas are downloaded when the server's modification date is new, and loaded from their
		// file once the site is set again (as PntPresenceLife does on each start)
		svc.checkServerLastModified(5, server.uuid());
		assertTrue(AndroidHost.runUntil(WAIT, sent(presence_config.INTENT_CHAOS_LOAD_END)));
		AndroidHost.idle();   // the engine's receiver ends the download first, else the load below is skipped
		// Switching the UUID away and back sets the site again before loadChaosInfoFromFile.
		svc.setPresenceUUID("00000000-0000-0000-0000-000000000000");
		svc.setPresenceUUID(server.uuid());
		svc.loadChaosInfoFromFile(server.instanceId(), false);
		// The load is done once the static floorChaosNodes holds one entry.
		assertTrue(AndroidHost.runUntil(WAIT, () -> PnTPresenceMonService.floorChaosNodes.size() == 1));
		// a surveyed beacon at the centre of chaos area A1
		svc.setAddBeaconMode(true);
		BeaconFeeder a1 = BeaconFeeder.of(UUID + " 60001 110 -59 -50");
		// The condition is always false, so beacon 110 is heard for the whole 2000 ms before
		// setLocation records its position.
		feedUntil(a1, 2000, () -> false);
		svc.setLocation(37.56620, 126.97772);
		svc.setAddBeaconMode(false);
		svc.useRawGPS(true);
		assertTrue(feedUntil(a1, WAIT, sent(presence_config.PRESENCE_ALERT)));
		// Reuses the sensor test, which also checks the 180-degree heading; EXTRA_TEST then shows
		// the direction was computed in the chaos-area state.
		directionFromMotionSensors();
		assertTrue(AndroidHost.lastBroadcast(presence_config.ACTION_DIRECTION_CHANGE)
				.getStringExtra("com.elravia.v4.extra.EXTRA_TEST").startsWith("Chaos value =CHAOS_IN"));
	}

	@Test
	public void locationDirectionModeSendsTheHeadingOfEachMove() throws Exception {
		svc.directionBroadcastReceive(2, true);
		presence_config.SIG_REMOVE_TIME = 300;   // 1F-SW drops out soon after it is no longer heard
		assertTrue(feedUntil(BeaconFeeder.of(UUID + " 60001 101 -59 -60"), WAIT, sent(presence_config.PRESENCE_ALERT)));
		// towards 1F-NE: the position walks the graph from Cafe (103) to node 102, 22 m east
		assertTrue(feedUntil(BeaconFeeder.of(UUID + " 60001 104 -59 -50"), WAIT, sent(presence_config.ACTION_DIRECTION_CHANGE)));
		Intent direction = AndroidHost.lastBroadcast(presence_config.ACTION_DIRECTION_CHANGE);
		assertTrue(direction.getBooleanExtra(presence_config.EXTRA_TYPE_BY_LOCATION, false));
		assertEquals(90f, direction.getFloatExtra("com.elravia.v4.EXTRA_DEGREE", 0), 1f);
	}

	@Test
	public void gpsPositionWhenNoBeaconIsInRange() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.5700);
		fix.setLongitude(126.9800);
		fix.setTime(System.currentTimeMillis());
		// A GPS location about 0.004 degrees north of the site's nodes, delivered through the
		// shadow LocationManager while no beacon is fed.
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		AndroidHost.idle();
		Intent alert = AndroidHost.lastBroadcast(presence_config.PRESENCE_ALERT);
		assertTrue(alert.getBooleanExtra("com.elravia.v4.PRESENCE_ISGPS", false));
		// X carries the latitude and Y the longitude, unchanged within 1e-9.
		assertEquals(37.57, alert.getDoubleExtra("com.elravia.v4.PRESENCE_X", 0), 1e-9);
		assertEquals(126.98, alert.getDoubleExtra("com.elravia.v4.PRESENCE_Y", 0), 1e-9);
	}

	@Test
	public void parameterFileValuesAreApplied() throws Exception {
		// Values are set away from the file's so the assertions show the reload overwrote them;
		// SIG_REMOVE_TIME 1 becomes 4000 once the parameters are applied.
		svc.setExcludeMeter(9);
		svc.setDirectionMeter(9);
		presence_config.SIG_REMOVE_TIME = 1;
		svc.loadParameterInfoFromFile(server.instanceId(), false);
		// The wait ends once SIG_REMOVE_TIME is 4000, which shows the file has been applied; the
		// other values come from the same file.
		assertTrue(AndroidHost.runUntil(WAIT, () -> presence_config.SIG_REMOVE_TIME == 4000));
		assertEquals(5.0, svc.getExcludeMeter(), 0);
		assertEquals(5.0, svc.getDirectionMeter(), 0);
		assertEquals(5000, svc.getInTerm());
	}

	@Test
	public void surveyBeaconEditsAreQueuedAndUploaded() throws Exception {
		// Points uploads at the stub server so that its record of requests can be read back.
		presence_config.BEACON_INFO_UPDATE_HOSTURL = server.baseUrl() + SiteServer.BEACON_UPDATE_PATH;
		svc.setAddBeaconMode(true);
		// Feeds beacon 109 for the full 2000 ms in add-beacon mode so setLocation has a heard
		// beacon to place.
		feedUntil(BeaconFeeder.of(UUID + " 60001 109 -59 -50"), 2000, () -> false);
		String added = svc.setLocation(37.56615, 126.97790);
		// The returned key is the UUID and the two numbers joined by underscores.
		assertEquals(UUID + "_60001_109", added);
		svc.updateLocation(added, 37.56616, 126.97791);
		// The removal is queued like the update; uploadBeaconsInfo then sends the queue, which
		// here means at least a POST and a DELETE.
		svc.removeLocation(UUID + "_60001_102");
		svc.uploadBeaconsInfo();
		assertTrue(AndroidHost.runUntil(WAIT, () -> server.uploads().size() >= 2));
		String methods = "";
		for (SiteServer.Upload u : server.uploads()) methods += u.method + " " + u.path + "\n";
		assertTrue(methods, methods.contains("POST " + SiteServer.BEACON_UPDATE_PATH));
		// The DELETE path appends UUID/60001/102 to the update path; the list of all requests is
		// the assertion message.
		assertTrue(methods, methods.contains("DELETE " + SiteServer.BEACON_UPDATE_PATH + UUID + "/60001/102"));
		// The stored JSON holds the updated latitude 37.56616 rather than the first 37.56615.
		assertTrue(server.beaconsJson().contains("37.56616"));
	}

	@Test
	public void parkedSpotIsTheDestinationForTwelveHoursOnly() throws Exception {
		// the spot is a process-wide singleton: an earlier test's one holds that test's application
		java.lang.reflect.Field instance = ParkingSpot.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the static instance makes the next lookup build a fresh spot from this test's
		// application.
		instance.set(null, null);
		SharedPreferences spot = ctx.getSharedPreferences(ParkingSpot.class.getName(), 0);
		// saveDate is one hour (3600000 ms) back, inside twelve hours, so the name is returned.
		spot.edit().putString("nodeName", "P-B1-07").putLong("saveDate", System.currentTimeMillis() - 3600000L).commit();
		assertEquals("P-B1-07", svc.getUserDestinationPOI());
		// Thirteen hours back is past the limit, so there is no destination.
		spot.edit().putLong("saveDate", System.currentTimeMillis() - 13 * 3600000L).commit();
		assertNull(svc.getUserDestinationPOI());
	}

	@Test
	public void foregroundNotificationHasAChannelAndSwitchingOffRemovesIt() {
		// Non-zero icon ids are given for the notification build and are reset to 0 in finally.
		presence_config.STARTFOREGROUND_LARGE_ICON_RESID_PR = sdk.pnt.com.pntsdk_core.R.drawable.ic_noti_small;
		presence_config.STARTFOREGROUND_SMALL_ICON_RESID_PR = sdk.pnt.com.pntsdk_core.R.drawable.ic_noti_small;
		try {
			PnTPresenceMonService service = AndroidHost.service(PnTPresenceMonService.class);
			service.updateNotification(true);
			Notification shown = shadowOf(service).getLastForegroundNotification();
			// what Android checks before it shows a foreground service's notification
			assertNotNull(shown.getChannelId());
			assertNotNull(ctx.getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()));
			// Passing false takes the service out of the foreground, which the shadow records.
			service.updateNotification(false);
			assertTrue(shadowOf(service).isForegroundStopped());
		} finally {
			presence_config.STARTFOREGROUND_LARGE_ICON_RESID_PR = 0;
			presence_config.STARTFOREGROUND_SMALL_ICON_RESID_PR = 0;
		}
	}

	@Test
	public void removeScanGivesTheSdkResultAndHeartBeatWaitsForTheSdk() throws Exception {
		// The SDK's result is passed back, and removing the scan added in setUp gives a
		// non-negative value.
		assertTrue(svc.RemoveScan(server.uuid()) >= 0);
		IPnTBleSdk bound = PnTPresenceMonService.bleSdk;
		PnTPresenceMonService.bleSdk = null;   // as before the BLE SDK is bound
		try {
			// The test passes when HeartBeat returns without throwing while bleSdk is null;
			// finally restores the bound SDK.
			svc.HeartBeat(ctx.getPackageName());
		} finally {
			PnTPresenceMonService.bleSdk = bound;
		}
	}

	@Test
	public void switchOffByOneOfTwoClientsKeepsTheScanListener() throws Exception {
		// A second client switches on and off, and the switch stays on because this package
		// switched on in setUp.
		svc.switchOn("com.example.other");
		svc.switchOff("com.example.other");
		assertTrue(svc.getIsSwitchOn());
		java.lang.reflect.Field listeners = PnTBleService.class.getDeclaredField("mListeners");
		listeners.setAccessible(true);
		java.lang.reflect.Field callback = PnTPresenceMonService.class.getDeclaredField("bleCallback");
		callback.setAccessible(true);
		// Reads the static listener list of PnTBleService and the service's private callback by
		// reflection, and checks that the callback is still registered.
		assertTrue(((List<?>) listeners.get(null)).contains(callback.get(AndroidHost.service(PnTPresenceMonService.class))));
	}
}
