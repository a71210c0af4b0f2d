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

import com.elravia.beacon.map.location.ParkingSpot;
import com.elravia.common.IPnTPresenceMonService;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/** The map screen's jobs, each opened as PnTEasyMode.startMap* opens it, on the sample site. */
@RunWith(RobolectricTestRunner.class)
public class PnTPresenceMapActivityTest {
	private SiteServer server;
	private Application app;
	private PnTPresenceMapActivity map;

	@Before
	public void setUp() throws Exception {
		AndroidHost.install();
		app = AndroidHost.app();
		server = new SiteServer(new File("stubs/server/site"));
		server.start();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE}) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
		}
		PnTEasyMode.getInstance().setCurrentBranchinfo(app, server.instanceId(), server.uuid(), server.baseUrl());
		PnTEasyMode.getInstance().startPnTPresenceDataDownloadService(app);
		final File image = new File(app.getFilesDir(), server.instanceId() + "_map_2F.png");
		assertTrue("site downloaded", AndroidHost.runUntil(60000, () -> image.exists()));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The activity that startMap* asked for, built from its intent. */
	private void openStartedMap() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.elravia.beacon.app.v4_3p.PNTPRESECEMAPACTIVITY", intent.getAction());
		map = Robolectric.buildActivity(PnTPresenceMapActivity.class, intent).setup().get();
		AndroidHost.idle();
	}

	/** A position as the presence service broadcasts it. */
	private void alert(double lat, double lng, int node, int floor) {
		Intent alert = new Intent(presence_config.PRESENCE_ALERT);
		alert.putExtra("com.elravia.v4.PRESENCE_X", lat);
		alert.putExtra("com.elravia.v4.PRESENCE_Y", lng);
		alert.putExtra("com.elravia.v4.PRESENCE_NODE", node);
		alert.putExtra("com.elravia.v4.PRESENCE_FLOOR", floor);
		app.sendBroadcast(alert);
		AndroidHost.runFor(600);
	}

	private void floorChanged(int floor) {
		app.sendBroadcast(new Intent(presence_config.FLOOR_CHANGED).putExtra("com.elravia.v4.EXTRA_FLOOR", floor));
		AndroidHost.runFor(600);
	}

	private void click(int id) {
		assertTrue(map.findViewById(id).performClick());
		AndroidHost.idle();
	}

	private <T> T field(String name) {
		return ReflectionHelpers.getField(map, name);
	}

	private IPnTPresenceMonService service() {
		return field("iPnTPresenceMonSvc");
	}

	private String text(int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	/** Types into a search field and takes the first suggestion. */
	private void pick(int fieldId, String typed, String expected) {
		AutoCompleteTextView field = map.findViewById(fieldId);
		field.requestFocus();
		field.setText(typed);
		AndroidHost.runFor(300);
		assertTrue(field.getAdapter().getCount() > 0);
		assertEquals(expected, field.getAdapter().getItem(0));
		field.setText(expected);
		field.dismissDropDown();
	}

	@Test
	public void opensOnRequestedFloorAndZoomWithFloorPlan() {
		PnTEasyMode.getInstance().startMap(app, "Site", "", "", 2, 19.5f);
		openStartedMap();

		assertEquals(2, (int) field("mCurrentFloor"));
		GroundOverlay plan = field("mCurrentOverlay");
		assertNotNull(plan);
		assertEquals(37.5662, plan.getPosition().latitude, 1e-6);
		assertEquals(126.97785, plan.getPosition().longitude, 1e-6);
		assertEquals(19.5f, map.mMap.getCameraPosition().zoom, 0.01f);
		assertEquals("Site", text(R.id.titleBar));
	}

	@Test
	public void positionMarkerFollowsAlertsInsideAndOutside() {
		PnTEasyMode.getInstance().startMap(app, "Site", "", "", 1, 19f);
		openStartedMap();

		alert(37.56620, 126.97760, 103, 1);
		Marker marker = field("mMarker");
		assertEquals(37.56620, marker.getPosition().latitude, 1e-7);
		assertEquals(126.97760, marker.getPosition().longitude, 1e-7);

		alert(37.56700, 126.97900, 0, 1);
		marker = field("mMarker");
		assertEquals(37.56700, marker.getPosition().latitude, 1e-7);
		assertEquals(126.97900, marker.getPosition().longitude, 1e-7);
		assertEquals(37.56700, map.mMap.getCameraPosition().target.latitude, 1e-7);

		alert(37.56700, 126.97900, 0, 2);
		assertEquals(37.56700, ((Marker) field("mMarker")).getPosition().latitude, 1e-7);
	}

	@Test
	public void floorButtonsSwitchFloors() {
		PnTEasyMode.getInstance().startMap(app, "Site", "", "", 2, 19f);
		openStartedMap();
		LinearLayout buttons = map.findViewById(R.id.floor_btns);
		assertEquals(2, buttons.getChildCount());
		GroundOverlay second = field("mCurrentOverlay");

		View first = buttons.findViewWithTag("1");
		assertEquals("1", ((TextView) first.findViewById(R.id.txtv_floor_name)).getText().toString());
		assertTrue(first.performClick());
		AndroidHost.idle();

		assertEquals(1, (int) field("mCurrentFloor"));
		assertNotSame(second, field("mCurrentOverlay"));
	}

	@Test
	public void routeByTypingWithPathInfoDirectionsArrivalAndClear() throws Exception {
		PnTEasyMode.getInstance().startMap(app, "Site", "", "", 1, 19f);
		openStartedMap();
		alert(37.56603, 126.97785, 101, 1);

		pick(R.id.editStartNode, "entr", "Entrance");
		pick(R.id.editArrivalNode, "ook", "Bookstore");
		click(R.id.btnClearPath);

		assertTrue(service().isNaviMode());
		assertFalse(((List<Polyline>) field("mPathPolyline")).isEmpty());
		AlertDialog pathInfo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(pathInfo.isShowing());
		String floors = ((TextView) pathInfo.findViewById(R.id.txtv_path_info)).getText().toString();
		System.out.println("DBG floors=" + floors);
		assertTrue(floors, floors.startsWith("This is the path to travel through"));
		pathInfo.findViewById(R.id.btn_ok).performClick();

		alert(37.56620, 126.97785, 102, 1);
		assertTrue(text(R.id.distance), text(R.id.distance).matches("\\d+M .*"));

		AndroidHost.runFor(600);
		assertTrue(((LinearLayout) map.findViewById(R.id.floor_btns)).findViewWithTag("2").performClick());
		AndroidHost.runFor(600);
		alert(37.56620, 126.97760, 202, 2);
		AlertDialog arrived = field("m_navi_arrive_dialog");
		assertTrue(arrived.isShowing());
		arrived.dismiss();
	}

	@Test
	public void routeIsCleared() throws Exception {
		PnTEasyMode.getInstance().startMap(app, "Site", "Entrance", "Cafe", 1, 19f);
		openStartedMap();
		alert(37.56603, 126.97785, 101, 1);
		assertTrue(service().isNaviMode());

		click(R.id.btnTitleClearPath);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AndroidHost.idle();
		assertFalse(service().isNaviMode());
		assertTrue(((List<Polyline>) field("mPathPolyline")).isEmpty());
	}

	@Test
	public void wheelchairRoute() throws Exception {
		PnTEasyMode.getInstance().startMap(app, "Site", "", "", 1, 19f);
		openStartedMap();
		alert(37.56603, 126.97785, 101, 1);

		click(R.id.btnCheckWheelChairPath);
		assertEquals(R.drawable.navi_btn_wheelchair_p, shadowOf(map.findViewById(R.id.btnCheckWheelChairPath).getBackground()).getCreatedFromResId());
		((TextView) map.findViewById(R.id.editStartNode)).setText("Entrance");
		((TextView) map.findViewById(R.id.editArrivalNode)).setText("Bookstore");
		click(R.id.btnClearPath);
		System.out.println("DBG wheel floors=" + service().getFloorOrder());
	}

	@Test
	public void rotationTiltAndCurrentPositionButtons() throws Exception {
		PnTEasyMode.getInstance().startMap(app, "Site", "", "", 1, 19f);
		openStartedMap();

		click(R.id.rotation_onoff);
		assertTrue((boolean) field("mAutoRotation"));
		assertEquals(R.drawable.rotation_on, shadowOf(map.findViewById(R.id.rotation_onoff).getBackground()).getCreatedFromResId());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		click(R.id.rotation_onoff);
		assertFalse((boolean) field("mAutoRotation"));

		click(R.id.tilt_ctrl_up);
		click(R.id.tilt_ctrl_up);
		assertEquals(20f, map.mMap.getCameraPosition().tilt, 0.01f);
		click(R.id.tilt_ctrl_down);
		assertEquals(10f, map.mMap.getCameraPosition().tilt, 0.01f);

		click(R.id.currentPosition);
		System.out.println("DBG toast=" + ShadowToast.getTextOfLatestToast() + " start=" + text(R.id.editStartNode));
	}

	@Test
	public void parkingSpotSetAndGuidedBack() throws Exception {
		PnTEasyMode.getInstance().startMapForSettingParkingSpot(app, "Site", null);
		openStartedMap();
		assertEquals(View.VISIBLE, map.findViewById(R.id.marker).getVisibility());
		map.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.56611, 126.97814), 20f));
		AndroidHost.idle();
		click(R.id.btnParkingSet);
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AndroidHost.idle();
		assertEquals("-주차장-A1", ParkingSpot.getInstance(app).getNodeName());
		map.finish();

		PnTEasyMode.getInstance().startMapForGuideToParkingSpot(app, "Site", null);
		openStartedMap();
		assertEquals("-주차장-A1", text(R.id.editArrivalNode));
		BeaconFeeder beacons = BeaconFeeder.fromFile("stubs/server/site/beacons.txt");
		System.out.println("DBG switch=" + service().getIsSwitchOn() + " scanning=" + service().getIsScanning() + " fed=" + beacons.feed());
		assertTrue(AndroidHost.runUntil(15000, () -> {
			beacons.feed();
			return AndroidHost.lastBroadcast(presence_config.PRESENCE_ALERT) != null;
		}));
		AndroidHost.runFor(1000);
		Intent last = AndroidHost.lastBroadcast(presence_config.PRESENCE_ALERT);
		System.out.println("DBG alert " + last.getExtras() + " thereBeacon=" + service().isThereBeacon());
		System.out.println("DBG park toast=" + ShadowToast.getTextOfLatestToast() + " start=" + text(R.id.editStartNode));
		assertTrue(service().isNaviMode());
	}

	@Test
	public void areaNameShownOnAreaChange() {
		PnTEasyMode.getInstance().startMap(app, "Site", "", "", 1, 19f);
		openStartedMap();
		alert(37.56603, 126.97785, 101, 1);
		assertEquals(View.VISIBLE, map.findViewById(R.id.areaInfo).getVisibility());
		System.out.println("DBG area=" + text(R.id.areaInfo));
		assertTrue(text(R.id.areaInfo).contains("Main Hall"));
		alert(37.56610, 126.97815, 107, 1);
		assertTrue(text(R.id.areaInfo), text(R.id.areaInfo).contains("Parking"));
	}

	@Test
	public void unknownDestinationShowsInvalidDestination() throws Exception {
		PnTEasyMode.getInstance().startMap(app, "Site", "", "", 1, 19f);
		openStartedMap();

		((TextView) map.findViewById(R.id.editStartNode)).setText("Entrance");
		((TextView) map.findViewById(R.id.editArrivalNode)).setText("Nowhere");
		click(R.id.btnClearPath);

		assertEquals(app.getString(R.string.invalid_destination), ShadowToast.getTextOfLatestToast());
		assertFalse(service().isNaviMode());
	}

	@Test
	public void whiteTheme() {
		PnTEasyMode.getInstance().startMap(app, PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1, "Site", 1, 19f, null);
		openStartedMap();

		assertEquals(PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1, field("currentMapTheme"));
		assertTrue(map.findViewById(R.id.btnTitleClearPath2).hasOnClickListeners());
		assertTrue(((TextView) map.findViewById(R.id.editStartNode)).getCurrentTextColor() != Color.WHITE);
	}
}
