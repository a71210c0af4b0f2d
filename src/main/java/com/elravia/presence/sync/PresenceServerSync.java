package com.elravia.presence.sync;
import android.util.Log;

import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.common.GeofenceInfo;
import com.elravia.common.Graph;
import com.elravia.common.Pos;
import com.elravia.common.PresenceBeacon;
import com.elravia.common.debug;
import com.elravia.common.presence_config;
import com.elravia.util.v4_3p.CachedValue;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresenceServerSync {
	private PnTPresenceMonService service = null;
	
	private String phoneNumber = "";
	private String deviceUuid = presence_config.DEVICE_UUID;
	private long lastSyncTime;

	/**
	 * A directed pair of node ids parsed from an edge string.
	 */
	static class EdgeIndex {
		public EdgeIndex(int f, int s) {
			from = f;
			endNode = s;
		}
		int from;
		int endNode;
	}
	private String buildAuthRequest(String cpKey, int objectType) {
			String data = "";
			try {
				JSONObject postObject = new JSONObject();
				postObject.put("cpkey", "PNT_PRESENCE_MON");
				postObject.put("deviceInfo", phoneNumber);
				data = postObject.toString();			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Returns an empty string if JSON building fails.
			return data;
		}
	private String formatDate(Date date) {
		// A new formatter is made per call because SimpleDateFormat is not thread-safe. It formats
		// in the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(date);
	}
	private String formatExpireDate(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		// + 1 year
		long expDate = (long) (date.getTime() + 1000l * 60l * 60l * 24l * 365l);
		return formatter.format(new Date(expDate));
	}

	private String buildBeaconRegisterRequest(String beaconName, String beaconDesc,
		double lat, double lng) {
		Date now = new Date();
		String data;
		try {
			JSONObject postObject = new JSONObject();
			postObject.put("groupNum", "100006");
			postObject.put("comNum", "100000");
			postObject.put("actType", "PR");
			postObject.put("scType", "1");
			postObject.put("category", "00");
			postObject.put("beaconName", beaconName);
			postObject.put("beaconDesc", beaconDesc);
			postObject.put("sDate", formatDate(now));
			postObject.put("eDate", formatExpireDate(now));
			postObject.put("lat", Double.toString(lat));
			postObject.put("lng", Double.toString(lng));
			data = postObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = "";
		}
		return data;
	}

	private String buildBeaconRegisterRequest(String uuid, String majorVer, String minorVer,
		String beaconName, String beaconDesc, double lat, double lng) {
		Date now = new Date();
		String data;
		try {
			JSONObject postObject = new JSONObject();
			postObject.put("groupNum", "100006");
			postObject.put("comNum", "100000");
			postObject.put("actType", "PR");
			postObject.put("scType", "1");
			postObject.put("category", "00");
			postObject.put("UUID", uuid);
			postObject.put("majorVer", majorVer);
			postObject.put("minorVer", minorVer);
			postObject.put("beaconName", beaconName);
			postObject.put("beaconDesc", beaconDesc);
			postObject.put("sDate", formatDate(now));
			postObject.put("eDate", formatExpireDate(now));
			postObject.put("lat", Double.toString(lat));
			postObject.put("lng", Double.toString(lng));
			data = postObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = "";
		}
		return data;
	}
	
	private ConcurrentHashMap<String, CachedValue> locationLogMap = new ConcurrentHashMap<String, CachedValue>();

	private TimerTask refreshTask = new TimerTask() {
		@Override
		public void run() {
			long now = (new Date()).getTime();
			// The sync time is updated even when there is nothing to send.
			lastSyncTime = now;
			if (locationLogMap.size() == 0) {
				if (debug.MK_SendLocation) {
					Log.e("PnTPresenceMonServerSync",
							"(mLocationLogMap.size() == 0)");
				}
				return;
			}
			if (debug.MK_SendLocation)
				Log.e("PnTPresenceMonServerSync",
					"NOW... SEND......SendLocation()....................................");
			String url = "";
			String method = "";
			String data = "";
			int objectType = 1;
			
			method = "POST";
			url = presence_config.LOCATION_SEND_HOSTURL;
			if (debug.MK_SendLocation) {
				Log.e("PnTPresenceMonServerSync", "url=" + url);
			}
			// The payload is built from the map before it is cleared, so the thread gets its own
			// string.
			data = buildLocationLogMultiRequest(objectType);
			new DownloadThread(2, url, method, data, null).start();

			locationLogMap.clear();
		}
	};

	private String locationLogTag = null;

	private Timer fenceLogTimer = null;
	
	private boolean fenceLogEnabled = false;

	private long lastFenceLogTime = 0L;
	
	private ConcurrentHashMap<String, CachedValue> fenceLogMap = new ConcurrentHashMap<String, CachedValue>();
	private TimerTask fenceLogTask = new TimerTask() {
		@Override
		public void run() {
			long now = (new Date()).getTime();
			// The time is recorded even when the map is empty and nothing is sent.
			lastFenceLogTime = now;
			if (fenceLogMap.size() == 0) {
				if (debug.MK_Tracking) {
					Log.e("PnTPresenceMonServerSync", "(mFenceLogMap.size() == 0)");
				}
				return;
			}
			
			if (debug.MK_Tracking) {
				Log.e("PnTPresenceMonServerSync", "NOW... SEND......trackingFenceContent()............................");
			}
			String 	url = "";
			String 	method = "";
			String 	data = "";
			
			method = "POST";
			url = presence_config.TEST_TRACKING_FENCE_CONTENT_HOSTURL;
			if (debug.MK_Tracking) {
				Log.e("PnTPresenceMonServerSync", "url=" + url);
			}
			data = buildFenceLogRequest(1);
			new DownloadThread(13,
					url, method, data, null).start();

			fenceLogMap.clear();
		}
	};

	private String fenceLogTag = null;
	
	private boolean active = false;
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	
	private String buildFenceLogRequest(int logType) {
		String data = "";
		if (debug.MK_Tracking) {
			Log.e("PnTPresenceMonServerSync", "makeSendFenceLogMultiRequest()");
		}

		final JSONArray array = new JSONArray();
		final Set<String> keys = fenceLogMap.keySet();
		for (String k : keys) {
			CachedValue log = fenceLogMap.get(k);
			if (debug.MK_Tracking) {
				Log.e("PnTPresenceMonServerSync",
					"id=" + k + "log.regDate=" + log.regDate);
			}

			JSONObject object = new JSONObject();
			// If any accumulate throws, the object is still added with the fields set so far.
			try {
				object.accumulate("UUID", log.uuid);
				object.accumulate("fcNum", log.fcNum);
				object.accumulate("conNum", log.conNum);
				object.accumulate("lat", log.lat);
				object.accumulate("lng", log.lng);
				object.accumulate("floor", Integer.toString(log.floor));
				object.accumulate("evtType", log.evtType);
				object.accumulate("phoneNumber", phoneNumber);
				object.accumulate("deviceInfo", deviceUuid);
				// regDate is in milliseconds and sent as whole seconds: 1,699,999,999,999 becomes
				// 1,699,999,999.
				object.accumulate("regDate", log.regDate / 1000L);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(object);
		}

		data = array.toString();
		if (debug.MK_Tracking) {
			Log.e("PnTPresenceMonServerSync", "result = " + data);
		}

		return data;
	}

	private String buildLocationLogMultiRequest(int logType) {
		String data = "";
		if (debug.MK_SendLocation) {
			Log.e("PnTPresenceMonServerSync", "makeSendLocationLogMultiRequest()");
		}

		final JSONArray array = new JSONArray();
		final Set<String> keys = locationLogMap.keySet();
		for (String k : keys) {
			CachedValue log = locationLogMap.get(k);
			if (debug.MK_SendLocation) {
				Log.e("PnTPresenceMonServerSync",
					"id=" + k + "log.regDate=" + log.regDate);
			}

			JSONObject object = new JSONObject();
			try {
				object.accumulate("UUID", log.uuid);
				object.accumulate("lat", log.lat);
				object.accumulate("lng", log.lng);
				object.accumulate("floor", Integer.toString(log.floor));
				object.accumulate("phoneNumber", phoneNumber);
				object.accumulate("deviceInfo", deviceUuid);
				object.accumulate("regDate", log.regDate / 1000L);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(object);
		}

		data = array.toString();
		if (debug.MK_SendLocation) {
			Log.e("PnTPresenceMonServerSync", "result = " + data);
		}

		return data;
	}

	private String buildLocationRequest(int logType, String uuid, Pos locLatLng,
		int floor, int nodeId, GeofenceInfo geofence) {
		String data = "";
		try {
			JSONObject postObject = new JSONObject();

			// 모드값 설정
			postObject.put("mode", "B");

			// 유저id
			postObject.put("UUID", uuid);

			// logType 1 sends numeric lat/lng plus node and fence data. logType 2 sends x/y as
			// strings with a fixed z. Any other value sends neither.
			if (logType == 1) {
				postObject.put("lat", locLatLng.x);
				postObject.put("lng", locLatLng.y);

				// -10 means the floor is unknown
				if (floor != -10) {
					postObject.put("floor", Integer.toString(floor));
				}
				// 노드아이디가 없을때도 있나?
				postObject.put("nodeID", nodeId);

				// Fence fields are only sent when a geofence is given.
				if (geofence != null) {
					postObject.put("fcNum", geofence.fcNum);
					postObject.put("fcName", geofence.fcName);
				}
			} else if (logType == 2) {
				postObject.put("x", Double.toString(locLatLng.x));
				postObject.put("y", Double.toString(locLatLng.y));
				postObject.put("z", "000");
			}
			postObject.put("phoneNumber", phoneNumber);
			postObject.put("deviceInfo", deviceUuid);

			data = postObject.toString();
			if (debug.MK_SendLocation)
				Log.e("PnTPresenceMonServerSync", "DATA = " + data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	private String buildTrackingFenceRequest(String userId, double lat,
		double lng, int floor, int fenceId, int conNum, String evtType) {
		String data = "";
		try {
			JSONObject postObject = new JSONObject();

			// 유저id
			postObject.put("UUID", userId);
			postObject.put("fcNum", fenceId);
			postObject.put("conNum", conNum);
			postObject.put("lat", lat);
			postObject.put("lng", lng);
			postObject.put("floor", Integer.toString(floor));
			postObject.put("evtType", evtType);
			postObject.put("phoneNumber", phoneNumber);
			postObject.put("deviceInfo", deviceUuid);

			data = postObject.toString();
			if (debug.MK_Tracking)
				Log.e("PnTPresenceMonServerSync", "DATA = " + data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	private void parseNode(HashMap<Integer, Graph> graphMap, Graph graph,
		JSONObject o) {
		try {
			int floor = Integer.parseInt(o.getString("floor"));
			String nodeIdWithPrefix = o.getString("nodeID");
			// Every "r" is stripped, not only a prefix, so "r12" parses as 12. A non-numeric
			// floor, nodeID, lat or lng throws NumberFormatException, which this catch does not
			// handle.
			nodeIdWithPrefix = nodeIdWithPrefix.replaceAll("r", "");
			int nodeID = Integer.parseInt(nodeIdWithPrefix);
			String nodeName = JsonHelper.getString2(o, "nodeName");
			if (nodeName != null && nodeName.equals(""))
				nodeName = null;
			String latStr = o.getString("lat");
			String lngStr = o.getString("lng");
			double lat = Double.parseDouble(latStr);
			double lng = Double.parseDouble(lngStr);
			String cateStr = JsonHelper.getString2(o, "cate");
			// A missing or empty category defaults to 0. The other optional strings map empty to
			// null.
			if (cateStr == null || cateStr.equals(""))
				cateStr = "0";
			int cate = Integer.parseInt(cateStr);
			String cateName = JsonHelper.getString2(o, "cateName");
			if (cateName != null && cateName.equals(""))
				cateName = null;
			String jointName = JsonHelper.getString2(o, "jointName");
			if (jointName != null && jointName.equals(""))
				jointName = null;
			String areaName = JsonHelper.getString2(o, "areaName");
			if (areaName != null && areaName.equals(""))
				areaName = null;
			String poiCode = JsonHelper.getString2(o, "poiCode");
			if (poiCode != null && poiCode.equals(""))
				poiCode = null;
			Graph floorGraph = getOrCreateGraph(graphMap, floor);
			// Each node goes into its floor's graph and also into the combined graph passed in.
			floorGraph.makeNode(nodeID, new Pos(lat, lng), poiCode, nodeName,
				floor, cate, cateName, jointName, areaName);

			graph.makeNode(nodeID, new Pos(lat, lng), poiCode, nodeName,
				floor, cate, cateName, jointName, areaName);
			Log.d("PnTPresenceMonServerSync", "Node: " + floor + ", id: "
				+ nodeID + ", " + lat + ", " + lng);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("PnTPresenceMonServerSync", "parsing error for route");
		}
	}

	private Graph getOrCreateGraph(HashMap<Integer, Graph> graphMap, int floor) {
		// Creates the floor's graph on first use, so later nodes on the same floor share it.
		Graph result = graphMap.get(floor);
		if (result == null) {
			result = new Graph();
			result.setFloor(floor);
			graphMap.put(floor, result);
		}
		return result;
	}

	private ArrayList<EdgeIndex> getOrCreateEdgeList(HashMap<Integer, ArrayList<EdgeIndex>> edgeMap,
		int floor) {
		ArrayList<EdgeIndex> result = edgeMap.get(floor);
		if (result == null) {
			result = new ArrayList<EdgeIndex>();
			edgeMap.put(floor, result);
		}
		return result;
	}

	private void parseEdge(HashMap<Integer, Graph> graphMap,
		HashMap<Integer, ArrayList<EdgeIndex>> edgeMap, JSONObject o) {
		try {
			int floor = Integer.parseInt(o.getString("floor"));
			String pairStr = o.getString("edge");
			// For example, "r3_r7" becomes an edge from 3 to 7. A value without "_" throws
			// ArrayIndexOutOfBoundsException, which is not caught here.
			pairStr = pairStr.replaceAll("r", "");
			String[] split = pairStr.split("_");
			int s = Integer.parseInt(split[0]);
			int e = Integer.parseInt(split[1]);
			EdgeIndex edge = new EdgeIndex(s, e);
			// Edges are only collected per floor here and are not checked against existing nodes.
			ArrayList<EdgeIndex> pairList = getOrCreateEdgeList(edgeMap, floor);
			pairList.add(edge);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("PnTPresenceMonServerSync", "parsing error for pair");
		}
	}

	private static List<PresenceBeacon> beacons = new ArrayList<PresenceBeacon>();

	private void addBeaconInfoToUpdateList(PresenceBeacon b) {
		
		Log.d("beacon update", "addBeaconInfoToUpdateList#1");
		lock.writeLock().lock();
		int i = -1;
		PresenceBeacon o = null;
		// Ids are compared ignoring case, so "ABC" and "abc" count as the same beacon.
		for (i = 0; i < beacons.size(); ++i) {
			PresenceBeacon t = beacons.get(i);
			if (t.id.equalsIgnoreCase(b.id)) {
				o = t;
				break;
			}
		}
		if (o != null) {
			// The merge keeps one pending change per beacon id, in its original position. ADD then
			// UPDATE stays ADD with the newer data. ADD then DELETE drops the entry, since the
			// server never saw it. UPDATE then UPDATE or DELETE takes the newer change. DELETE
			// then ADD becomes UPDATE. Any other pairing, such as a second ADD, leaves the pending
			// entry unchanged.
			if (o.updateType.equalsIgnoreCase("ADD")) {
				if (b.updateType.equalsIgnoreCase("UPDATE")) {
					b.updateType = "ADD";
					beacons.remove(i);
					beacons.add(i, b);
				} else if (b.updateType.equalsIgnoreCase("DELETE")) {
					beacons.remove(i);
				}
			} else if (o.updateType.equalsIgnoreCase("UPDATE")) {
				if (b.updateType.equalsIgnoreCase("UPDATE")
					|| b.updateType.equalsIgnoreCase("DELETE")) {
					beacons.remove(i);
					beacons.add(i, b);
				}
			} else if (o.updateType.equalsIgnoreCase("DELETE")) {
				if (b.updateType.equalsIgnoreCase("ADD")) {
					b.updateType = "UPDATE";
					beacons.remove(i);
					beacons.add(i, b);
				}
			}
		} else {
			beacons.add(b);
		}
		lock.writeLock().unlock();
		Log.d("beacon update", "addBeaconInfoToUpdateList#2");
	}

	private PresenceBeacon getBeaconInfoFromUpdateList() {
		Log.d("beacon update", "getBeaconInfoFromUpdateList#1");
		PresenceBeacon result = null;
		lock.readLock().lock();
		// Peeks at the head without removing it; returns null on an empty list. The caller removes
		// it by index once handled.
		if (beacons.size() > 0) {
			result = beacons.get(0);
		}
		lock.readLock().unlock();
		Log.d("beacon update", "getBeaconInfoFromUpdateList#2");
		return result;
	}

	private void removeBeaconInfoFromUpdateList(int idx) {
		Log.d("beacon update", "removeBeaconInfoFromUpdateList#1");
		lock.writeLock().lock();
		beacons.remove(idx);
		lock.writeLock().unlock();
		Log.d("beacon update", "removeBeaconInfoFromUpdateList#2");
	}

	private boolean handleBeaconListResponse(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String resultStr = json.getString("result");
			// The code value is not used, but a missing or non-numeric "code" throws and makes the
			// method return false.
			json.getInt("code");
			if (!resultStr.equalsIgnoreCase("success")) {
				return false;
			}
			String data = json.getString("data");
			JSONObject json2 = new JSONObject();
			JSONArray reports = new JSONArray(data);
			// Entries are cleared before parsing. If a later element throws, the entries added up
			// to that point stay and the method returns false.
			service.clearBeaconEntries();

			for (int i = 0; i < reports.length(); ++i) {
				JSONObject reading = reports.getJSONObject(i);
				String uuid = JsonHelper.getString2(reading, "uuid");
				int major = JsonHelper.getInt(reading, "majorVer");
				int minor = JsonHelper.getInt(reading, "minorVer");
				double lat = JsonHelper.getDouble(reading, "lat");
				double lng = JsonHelper.getDouble(reading, "lng");
				int rssi = 0;
				String rssiName = "txPower";
				// "rssiWeight" is preferred when present; otherwise "txPower" is read. The double
				// is truncated to int.
				if (reading.has("rssiWeight")) {
					rssiName = "rssiWeight";
				}
				rssi = (int) JsonHelper.getDouble(reading, rssiName);
				
				// An entry is skipped if uuid is null or any of major, minor, lat or lng is
				// exactly zero.
				if (uuid != null && major != 0 && minor != 0 && lat != 0
					&& lng != 0) {
					// For example, uuid "U" with major 3 and minor 7 gives the id "U_3_7".
					String id = uuid + "_" + major + "_" + minor;
					service.addBeaconEntry(id, major, lat, lng, rssi);
				}
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public PresenceServerSync(PnTPresenceMonService service, String phoneNumber) {
		this.service = service;
		this.phoneNumber = phoneNumber;
		this.deviceUuid = presence_config.DEVICE_UUID;
		// Falls back to the phone number when no device UUID is configured, so deviceInfo is never
		// left empty unless both are empty.
		if (deviceUuid == null || deviceUuid.isEmpty()) {
			deviceUuid = phoneNumber;
		}
	}
	private Timer refreshTimer = null;
	private boolean checking = false;
	
	private final boolean enabled = false;
	private final int serverType = 1;
}
