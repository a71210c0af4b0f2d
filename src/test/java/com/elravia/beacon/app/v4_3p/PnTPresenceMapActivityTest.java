/*
 * Drives PnTPresenceMapActivity under Robolectric after downloading the sample site from a local
 * SiteServer. Each test asks PnTEasyMode to start the map, builds the started activity from that
 * intent, then clicks, types and sends position broadcasts. Activity fields and the service handle
 * are read by reflection. setUp snapshots every non-final static field of four classes, and
 * tearDown writes them back after closing the screen and stopping the host's services.
 */
package com.elravia.beacon.app.v4_3p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sensors.SensorConfig;
import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.beacon.map.location.ParkingSpot;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.PathInfo;
import com.elravia.common.presence_config;
import com.elravia.host.AndroidHost;
import com.elravia.host.BeaconFeeder;
import com.elravia.life.PnTEasyMode;
import com.elravia.stubs.server.SiteServer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The map screen's jobs, each opened as PnTEasyMode.startMap* opens it, on the sample site. */
@RunWith(RobolectricTestRunner.class)
public class PnTPresenceMapActivityTest {
	private SiteServer server;
	private Application app;
	private PnTPresenceMapActivity map;
	private ActivityController<PnTPresenceMapActivity> screen;
	/**
	 * Snapshot of non-final static fields, keyed by field, taken before anything runs.
	 */
	private final Map<Field, Object> statics = new HashMap<Field, Object>();

	@Before
	public void setUp() throws Exception {
		for (Class<?> c : new Class<?>[] {presence_config.class, PnTPresenceMonService.class, SensorConfig.class, ParkingSpot.class}) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					// Only the reference is kept, so restoring brings back the field's object and
					// not its contents at snapshot time.
					statics.put(f, f.get(null));
				}
			}
		}
		AndroidHost.install();
		app = AndroidHost.app();
		server = new SiteServer(new File("stubs/server/site"));
		server.start();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE}) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
		}
		// Sets the site by instance id, UUID and server URL, then starts the download.
		PnTEasyMode.getInstance().setCurrentBranchinfo(app, server.instanceId(), server.uuid(), server.baseUrl());
		PnTEasyMode.getInstance().startPnTPresenceDataDownloadService(app);
		final File image = new File(app.getFilesDir(), server.instanceId() + "_map_2F.png");
		// The floor-2 map image is taken as the sign that the download is complete enough, with up
		// to 60000 ms allowed.
		assertTrue("site downloaded", AndroidHost.runUntil(60000, () -> image.exists()));
	}

	@After
	public void tearDown() throws Exception {
		if (screen != null) {
			// Closes the screen through pause, stop and destroy so that its lifecycle callbacks
			// run before the host is stopped.
			screen.pause().stop().destroy();
		}
		AndroidHost.runFor(500);   // the battery upload of the closing screen
		// the engine's timers stop with it (and the services it bound), so they don't run on into the next test
		AndroidHost.stopAll();
		server.stop();
		// the SDK's static state (broadcast names, heading, the spot singleton holding this app) is not the next test's
		for (Map.Entry<Field, Object> e : statics.entrySet()) {
			// Writes back each snapshot value, including those that were null.
			e.getKey().set(null, e.getValue());
		}
	}

	/** The activity that startMap* asked for, built from its intent. */
	private void openStartedMap() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The action must match exactly; any other started intent fails here.
		assertEquals("com.elravia.beacon.app.v4_3p.PNTPRESECEMAPACTIVITY", intent.getAction());
		open(intent);
	}

	private void open(Intent intent) {
		if (screen != null) {
			// An open screen is closed before a new one is built, so at most one is alive at a
			// time.
			screen.pause().stop().destroy();
		}
		// setup() takes the activity through create, start and resume and makes it visible.
		screen = Robolectric.buildActivity(PnTPresenceMapActivity.class, intent).setup();
		map = screen.get();
		AndroidHost.idle();
	}

	/** A position as the presence service broadcasts it. */
	private void alert(double lat, double lng, int node, int floor) {
		Intent alert = new Intent(presence_config.PRESENCE_ALERT);
		// X carries the latitude and Y the longitude, as the service sends them.
		alert.putExtra("com.elravia.v4.PRESENCE_X", lat);
		alert.putExtra("com.elravia.v4.PRESENCE_Y", lng);
		alert.putExtra("com.elravia.v4.PRESENCE_NODE", node);
		alert.putExtra("com.elravia.v4.PRESENCE_FLOOR", floor);
		app.sendBroadcast(alert);
		// 600 ms of host time lets the screen act on the broadcast before the test reads its
		// state.
		AndroidHost.runFor(600);
	}

	/** Scanning on, as the monitor's switch does, and the sample beacons heard until the service places the device. */
	private void hearBeacons() throws Exception {
		// Switching on goes through the screen's own service handle.
		service().switchOn(app.getPackageName());
		final BeaconFeeder beacons = BeaconFeeder.fromFile("stubs/server/site/beacons.txt");
		assertTrue(AndroidHost.runUntil(15000, () -> {
			beacons.feed();
			return AndroidHost.lastBroadcast(presence_config.PRESENCE_ALERT) != null;
		}));
		// A further 600 ms after the first alert so the screen can update.
		AndroidHost.runFor(600);
	}

	private void click(int id) {
		// performClick returns true only when a click listener is set, so the assertion also
		// checks that the view is wired.
		assertTrue(map.findViewById(id).performClick());
		AndroidHost.idle();
	}

	private void confirm() {
		// Presses the positive button of the most recent alert dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AndroidHost.idle();
	}

	private <T> T field(String name) {
		// Reads a private field of the activity; the type is taken unchecked from the call site.
		return ReflectionHelpers.getField(map, name);
	}

	private IPnTPresenceMonService service() {
		return field("iPnTPresenceMonSvc");
	}

	private String text(int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	private int background(int id) {
		// The resource id the background drawable was created from, compared with R.drawable ids.
		return shadowOf(map.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Types into a search field and takes the first suggestion. */
	private void pick(int fieldId, String typed, String expected) {
		AutoCompleteTextView field = map.findViewById(fieldId);
		field.requestFocus();
		field.setText(typed);
		// 300 ms for the suggestion filter to run after the text change.
		AndroidHost.runFor(300);
		assertEquals(expected, field.getAdapter().getItem(0));
		// The full suggestion is written back and the drop-down closed, as picking it would do.
		field.setText(expected);
		field.dismissDropDown();
	}

	/** Starts a route by name; gives the node ids of its part on the shown floor. */
	private List<Integer> route(String from, String to) throws Exception {
		((TextView) map.findViewById(R.id.editStartNode)).setText(from);
		((TextView) map.findViewById(R.id.editArrivalNode)).setText(to);
		// btnClearPath starts the route from the two fields; the returned ids cover only the
		// current floor.
		click(R.id.btnClearPath);
		List<Integer> nodes = new ArrayList<Integer>();
		for (Object step : service().getPathInfoOnCurrentFloor()) {
			nodes.add(((PathInfo) step).getNodeIndex());
		}
		return nodes;
	}

	@Test
	public void opensOnRequestedFloorAndZoomWithFloorPlan() {
		// Floor 2 and zoom 19.5, with an empty start and destination.
		PnTEasyMode.getInstance().startMap(app, "Site", "", "", 2, 19.5f);
		openStartedMap();

		assertEquals(2, (int) field("mCurrentFloor"));
		GroundOverlay plan = field("mCurrentOverlay");
		assertNotNull(plan);
		// The floor plan overlay is anchored at 37.5662, 126.97785.
		assertEquals(37.5662, plan.getPosition().latitude, 1e-6);
		assertEquals(126.97785, plan.getPosition().longitude, 1e-6);
		// Zoom must be within 0.01 of the requested 19.5, and the title comes from the first
		// argument.
		assertEquals(19.5f, map.mMap.getCameraPosition().zoom, 0.01f);
		assertEquals("Site", text(R.id.titleBar));
	}

	@Test
	public void monitorMapButtonOpensTheSiteMap() {
		ActivityController<PnTPresenceMonActivity> monitor = Robolectric.buildActivity(PnTPresenceMonActivity.class).setup();
		AndroidHost.idle();
		assertTrue(monitor.get().findViewById(R.id.buttonMap).performClick());
		// The map button starts the activity by class, and two floor buttons match the site's two
		// floors.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(PnTPresenceMapActivity.class.getName(), intent.getComponent().getClassName());
		open(intent);

		assertNotNull(field("mCurrentOverlay"));
		assertEquals(2, ((LinearLayout) map.findViewById(R.id.floor_btns)).getChildCount());
		monitor.pause().stop().destroy();
	}

	@Test
	public void positionMarkerFollowsAlertsInsideAndOutside() {
		PnTEasyMode.getInstance().startMap(app, "Site", "", "", 1, 19f);
		openStartedMap();

		// Node 103 on floor 1 moves the marker to the given point.
		alert(37.56620, 126.97760, 103, 1);
		Marker marker = field("mMarker");
		assertEquals(37.56620, marker.getPosition().latitude, 1e-7);
		assertEquals(126.97760, marker.getPosition().longitude, 1e-7);

		// Node 0 on floor 1 moves both the marker and the camera to the point.
		alert(37.56700, 126.97900, 0, 1);
		marker = field("mMarker");
		assertEquals(37.56700, marker.getPosition().latitude, 1e-7);
		assertEquals(126.97900, marker.getPosition().longitude, 1e-7);
		assertEquals(37.56700, map.mMap.getCameraPosition().target.latitude, 1e-7);

		// another floor's position is not this floor's marker
		alert(37.56640, 126.97800, 0, 2);
		// The marker keeps the last floor-1 latitude.
		assertEquals(37.56700, ((Marker) field("mMarker")).getPosition().latitude, 1e-7);
	}

	@Test
	public void floorButtonsSwitchFloors() {
		PnTEasyMode.getInstance().startMap(app, "Site", "", "", 2, 19f);
		openStartedMap();
		LinearLayout buttons = map.findViewById(R.id.floor_btns);
		assertEquals(2, buttons.getChildCount());
		GroundOverlay second = field("mCurrentOverlay");

		// Each floor button carries its floor number as tag and label.
		View first = buttons.findViewWithTag("1");
		assertEquals("1", ((TextView) first.findViewById(R.id.txtv_floor_name)).getText().toString());
		assertTrue(first.performClick());
		AndroidHost.idle();

		assertEquals(1, (int) field("mCurrentFloor"));
		// A different overlay object means the floor-1 plan replaced the floor-2 one.
		assertNotSame(second, field("mCurrentOverlay"));
		// the floor's place labels, drawn by IconGenerator
		assertFalse(((List<Marker>) field("destMarkers")).isEmpty());
	}

	@Test
	public void routeByTypingWithPathInfoDirectionsAndArrival() throws Exception {
		PnTEasyMode.getInstance().startMap(app, "Site", "", "", 1, 19f);
		openStartedMap();
		// A first position at node 101 before the route is chosen.
		alert(37.56603, 126.97785, 101, 1);

		// "ook" still suggests Bookstore, so suggestions match text inside a name and not only at
		// its start.
		pick(R.id.editStartNode, "entr", "Entrance");
		pick(R.id.editArrivalNode, "ook", "Bookstore");
		click(R.id.btnClearPath);

		assertTrue(service().isNaviMode());
		assertFalse(((List<Polyline>) field("mPathPolyline")).isEmpty());
		AlertDialog pathInfo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(pathInfo.isShowing());
		// The dialog names the area and floor at each end of the route.
		assertEquals("This is the path to travel through Main Hall 1F-> Gallery 2F",
				((TextView) pathInfo.findViewById(R.id.txtv_path_info)).getText().toString());
		pathInfo.findViewById(R.id.btn_ok).performClick();

		alert(37.56620, 126.97785, 102, 1);
		// The distance label is digits, then "M", a space and more text; the label itself is the
		// failure message.
		assertTrue(text(R.id.distance), text(R.id.distance).matches("\\d+M .+"));

		AndroidHost.runFor(600);
		// Switches the view to floor 2 before the position there arrives.
		assertTrue(((LinearLayout) map.findViewById(R.id.floor_btns)).findViewWithTag("2").performClick());
		AndroidHost.runFor(600);
		// A floor-2 position at the destination node 202 opens the arrival dialog with the common
		// arrival image.
		alert(37.56620, 126.97760, 202, 2);
		AlertDialog arrived = field("m_navi_arrive_dialog");
		assertTrue(arrived.isShowing());
		assertEquals(R.drawable.arrive_common,
				shadowOf(arrived.findViewById(R.id.bg_image).getBackground()).getCreatedFromResId());
	}

	@Test
	public void routeFromStartExtrasIsCleared() throws Exception {
		// Start and destination come as extras, and navigation is on once the first position has
		// arrived.
		PnTEasyMode.getInstance().startMap(app, "Site", "Entrance", "Cafe", 1, 19f);
		openStartedMap();
		alert(37.56603, 126.97785, 101, 1);
		assertTrue(service().isNaviMode());

		click(R.id.btnTitleClearPath);
		// Clearing asks for confirmation; afterwards navigation is off, the path lines are gone
		// and the current-position button shows again.
		confirm();
		assertFalse(service().isNaviMode());
		assertTrue(((List<Polyline>) field("mPathPolyline")).isEmpty());
		assertEquals(View.VISIBLE, map.findViewById(R.id.currentPosition).getVisibility());
	}

	@Test
	public void wheelchairRouteAvoidsTheEscalator() throws Exception {
		PnTEasyMode.getInstance().startMap(app, "Site", "", "", 1, 19f);
		openStartedMap();
		// The default route from Information to Bookstore passes node 105.
		assertTrue(route("Information", "Bookstore").contains(105));
		click(R.id.btnTitleClearPath);
		confirm();

		click(R.id.btnCheckWheelChairPath);
		// The wheelchair toggle is on, shown by its pressed drawable.
		assertEquals(R.drawable.navi_btn_wheelchair_p, background(R.id.btnCheckWheelChairPath));
		List<Integer> path = route("Information", "Bookstore");
		// With it on, the same route passes 104 and not 105.
		assertTrue(path.toString(), path.contains(104));
		assertFalse(path.toString(), path.contains(105));
	}

	@Test
	public void rotationTiltAndCurrentPositionButtons() throws Exception {
		PnTEasyMode.getInstance().startMap(app, "Site", "", "", 1, 19f);
		openStartedMap();

		click(R.id.rotation_onoff);
		assertTrue((boolean) field("mAutoRotation"));
		assertEquals(R.drawable.rotation_on, background(R.id.rotation_onoff));
		// Turning rotation on also opens a dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		click(R.id.rotation_onoff);
		assertFalse((boolean) field("mAutoRotation"));
		assertEquals(R.drawable.rotation_off, background(R.id.rotation_onoff));

		click(R.id.tilt_ctrl_up);
		click(R.id.tilt_ctrl_up);
		// Two steps up give 20 and one step down gives 10, so each step is 10 degrees from a start
		// of 0.
		assertEquals(20f, map.mMap.getCameraPosition().tilt, 0.01f);
		click(R.id.tilt_ctrl_down);
		assertEquals(10f, map.mMap.getCameraPosition().tilt, 0.01f);

		hearBeacons();
		((TextView) map.findViewById(R.id.editStartNode)).setText("");
		// With the start field emptied, the current-position button fills it with the currPosition
		// text once the beacons have placed the device.
		click(R.id.currentPosition);
		assertEquals(app.getString(R.string.currPosition), text(R.id.editStartNode));
	}

	@Test
	public void parkingSpotSetAndGuidedBack() throws Exception {
		PnTEasyMode.getInstance().startMapForSettingParkingSpot(app, "Site", null);
		openStartedMap();
		// The setting screen shows a centre marker over the map.
		assertEquals(View.VISIBLE, map.findViewById(R.id.marker).getVisibility());
		// The camera centre at 37.56611, 126.97814 is what the set button stores, and it resolves
		// to the node named -주차장-A1.
		map.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.56611, 126.97814), 20f));
		AndroidHost.idle();
		click(R.id.btnParkingSet);
		confirm();
		assertEquals("-주차장-A1", ParkingSpot.getInstance(app).getNodeName());
		// The load button switches to its available drawable once a spot is saved.
		assertEquals(R.drawable.btn_parking_load_available, background(R.id.btnParkingLoad));

		PnTEasyMode.getInstance().startMapForGuideToParkingSpot(app, "Site", null);
		openStartedMap();
		// Guiding back puts the saved spot's name in the destination field.
		assertEquals("-주차장-A1", text(R.id.editArrivalNode));
		hearBeacons();
		// After the beacons place the device, the start becomes the current position and the route
		// is drawn.
		assertEquals(app.getString(R.string.currPosition), text(R.id.editStartNode));
		assertTrue(service().isNaviMode());
		assertFalse(((List<Polyline>) field("mPathPolyline")).isEmpty());
	}

	@Test
	public void areaNameShownOnAreaChange() {
		PnTEasyMode.getInstance().startMap(app, "Site", "", "", 1, 19f);
		openStartedMap();
		alert(37.56603, 126.97785, 101, 1);
		assertEquals(View.VISIBLE, map.findViewById(R.id.areaInfo).getVisibility());
		// Shows the area name and floor for node 101; node 107 then shows the Parking area.
		assertEquals("Position: Main Hall 1F", text(R.id.areaInfo));
		alert(37.56610, 126.97815, 107, 1);
		assertEquals("Position: Parking 1F", text(R.id.areaInfo));
	}

	@Test
	public void whiteTheme() {
		// The theme overload takes the white theme, the title, floor 1 and zoom 19.
		PnTEasyMode.getInstance().startMap(app, PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1, "Site", 1, 19f, null);
		openStartedMap();

		// The white theme wires its own clear-path button and uses non-white field text.
		assertTrue(map.findViewById(R.id.btnTitleClearPath2).hasOnClickListeners());
		assertTrue(((TextView) map.findViewById(R.id.editStartNode)).getCurrentTextColor() != Color.WHITE);
		click(R.id.btnCheckWheelChairPath);
		// The wheelchair toggle uses the white-theme selected drawable.
		assertEquals(R.drawable.handicap_white_sel, background(R.id.btnCheckWheelChairPath));
	}

	@Test
	public void unknownDestinationShowsInvalidDestination() throws Exception {
		PnTEasyMode.getInstance().startMap(app, "Site", "", "", 1, 19f);
		openStartedMap();

		((TextView) map.findViewById(R.id.editStartNode)).setText("Entrance");
		((TextView) map.findViewById(R.id.editArrivalNode)).setText("Nowhere");
		click(R.id.btnClearPath);

		// An unknown destination shows the invalid_destination toast and leaves navigation off.
		assertEquals(app.getString(R.string.invalid_destination), ShadowToast.getTextOfLatestToast());
		assertFalse(service().isNaviMode());
	}

	@Test
	public void parkingSpotIsSetUnderADecimalCommaLocale() throws Exception {
		Locale saved = Locale.getDefault();
		// The German locale writes decimals with a comma, yet the same coordinates must still give
		// the same spot.
		Locale.setDefault(Locale.GERMANY);
		try {
			PnTEasyMode.getInstance().startMapForSettingParkingSpot(app, "Site", null);
			openStartedMap();
			map.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.56611, 126.97814), 20f));
			AndroidHost.idle();
			click(R.id.btnParkingSet);
			confirm();
			assertEquals("-주차장-A1", ParkingSpot.getInstance(app).getNodeName());
		} finally {
			// The saved locale is put back even when an assertion fails.
			Locale.setDefault(saved);
		}
	}
}
