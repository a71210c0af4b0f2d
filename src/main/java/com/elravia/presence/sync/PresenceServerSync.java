/*
 * Connects a presence-monitoring Android service to its backend over HTTP or HTTPS: it downloads
 * beacon, node-graph, map, chaos and geofence data, checks server modification dates, uploads
 * queued beacon changes, and posts location and fence logs. Public methods build a URL and a JSON
 * body and start a worker thread. The thread runs the request, hands the reply to the parse method
 * for its request type, and reports through service broadcasts, most of which carry RESULT 100
 * after a successful parse and 200 otherwise. Log points can be batched in timestamp-keyed maps
 * that Timer tasks drain each term, and beacon changes wait in a merged list under a write lock.
 */
package com.elravia.presence.sync;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.elravia.BaseUtil.SslHostUtil;
import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.common.Edge;
import com.elravia.common.GeofenceData;
import com.elravia.common.GeofenceInfo;
import com.elravia.common.Graph;
import com.elravia.common.Pos;
import com.elravia.common.PresenceBeacon;
import com.elravia.common.debug;
import com.elravia.common.presence_config;
import com.elravia.util.v4_3p.CachedValue;
import com.elravia.util.v4_3p.FileLogger;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import javax.net.ssl.HttpsURLConnection;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network call runs on a new worker thread, so the public methods return at once and results
 * arrive only as broadcasts. Instance state is touched from the caller's thread, the two Timer
 * threads and the workers; the two log maps are concurrent maps, and the pending beacon list is
 * changed only under the write lock.
 */
public class PresenceServerSync {
	/**
	 * Set once by the constructor. It receives parsed beacon entries, geofence maps and mod-date
	 * saves, supplies SharedPreferences, and sends every end broadcast.
	 */
	private PnTPresenceMonService service = null;
	
	/**
	 * Sent as phoneNumber in the log and tracking bodies and as deviceInfo in the auth body. It is
	 * also the fallback for deviceUuid.
	 */
	private String phoneNumber = "";
	/**
	 * Sent as deviceInfo in the log and tracking bodies. The constructor reassigns it and replaces
	 * a null or empty configured value with phoneNumber.
	 */
	private String deviceUuid = presence_config.DEVICE_UUID;
	/**
	 * Millisecond time of the last refreshTask run, or 0 right after sendLocation starts a timer.
	 * sendLocation caches a point only while this is 0 or less than one term old.
	 */
	private long lastSyncTime;

	/**
	 * Holds an edge's two node ids as read from its edge string. This lets parseGraphData file
	 * edges per floor before any node exists and build Edge objects against a floor graph later.
	 */
	static class EdgeIndex {
		public EdgeIndex(int f, int s) {
			from = f;
			endNode = s;
		}
		int from;
		int endNode;
	}
	/**
	 * Builds a body with a fixed cpkey and phoneNumber as deviceInfo. A JSONException leaves the
	 * empty string as the result.
	 */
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
			return data;
		}
	/**
	 * Formats year through second with no separators, 14 digits, in the default time zone. A new
	 * SimpleDateFormat per call keeps the formatter, which is not thread-safe, from being shared
	 * between threads.
	 */
	private String formatDate(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(date);
	}
	private String formatExpireDate(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		// + 1 year
		long expDate = (long) (date.getTime() + 1000l * 60l * 60l * 24l * 365l);
		return formatter.format(new Date(expDate));
	}

	/**
	 * Body for an UPDATE upload, whose URL already carries the id parts. It holds fixed group,
	 * company, action, scan-type and category codes, the name and description, a start of now, an
	 * end of now plus 365 days, and lat/lng as decimal strings. It returns "" if building the JSON
	 * throws.
	 */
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

	/**
	 * Same body as the overload above, plus UUID, majorVer and minorVer. It is used for ADD
	 * uploads, whose URL has no id parts.
	 */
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
	
	/**
	 * Pending location points keyed by their millisecond timestamp as text. sendLocation adds to
	 * it and buildLocationLogMultiRequest empties it. Two points stored in the same millisecond
	 * share a key, so the later one replaces the earlier.
	 */
	private ConcurrentHashMap<String, CachedValue> locationLogMap = new ConcurrentHashMap<String, CachedValue>();

	/**
	 * Runs on the refreshTimer thread every SEND_LOCATION_LOG_TERM ms, and once on the caller's
	 * thread when location logging is switched off. Scheduling goes through a wrapper task:
	 * java.util.Timer throws IllegalStateException for a task object that was already scheduled,
	 * so scheduling this field directly would fail once a second timer is built.
	 */
	private TimerTask refreshTask = new TimerTask() {
		@Override
		public void run() {
			long now = (new Date()).getTime();
			// The time is stamped before the empty check, so an idle tick still restarts the
			// caching window that sendLocation tests.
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
			// Building the payload takes its entries out of the map, so the thread gets its own
			// string and later entries wait for the next run.
			data = buildLocationLogMultiRequest(objectType);
			// The POST runs on its own DownloadThread, off the timer thread. For SEND_LOCATION
			// that thread only parses and logs the reply and sends no broadcast. The drained
			// entries are not put back if the send fails.
			new DownloadThread(presence_config.REQUEST_TYPE_SEND_LOCATION, url, method, data, null).start();

		}
	};

	private String locationLogTag = null;

	/**
	 * Created by sendTrackingData while fenceLogEnabled is true and no timer exists.
	 * setSendFenceLog2(false) flushes the log, cancels the timer and nulls this field, so a later
	 * call can build a fresh one.
	 */
	private Timer fenceLogTimer = null;
	
	/**
	 * Set by setSendFenceLog2. sendTrackingData starts fenceLogTimer only while this is true.
	 */
	private boolean fenceLogEnabled = false;

	/**
	 * Same role as lastSyncTime, for fence logs: 0 right after the fence timer starts, otherwise
	 * the time of the last fenceLogTask run.
	 */
	private long lastFenceLogTime = 0L;
	
	/**
	 * Pending fence events keyed by millisecond timestamp text, with the same same-millisecond
	 * replacement rule as locationLogMap.
	 */
	private ConcurrentHashMap<String, CachedValue> fenceLogMap = new ConcurrentHashMap<String, CachedValue>();
	/**
	 * Mirror of refreshTask for fence logs. It stamps lastFenceLogTime, skips an empty map, and
	 * otherwise drains fenceLogMap into one array and POSTs it to the tracking-fence host. The
	 * reply is only parsed and logged.
	 */
	private TimerTask fenceLogTask = new TimerTask() {
		@Override
		public void run() {
			long now = (new Date()).getTime();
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
			new DownloadThread(presence_config.REQUEST_TYPE_TEST_TRACKING_FENCE_CONTENT,
					url, method, data, null).start();

		}
	};

	private String fenceLogTag = null;
	
	/**
	 * Set to true while a BeaconUploadThread is inside its run loop, and reset after its final
	 * broadcast.
	 */
	private boolean active = false;
	/**
	 * Only the write lock is ever taken, around each scan, insert and removal on beacons. This
	 * keeps a merge in addBeaconInfoToUpdateList from interleaving with a head removal by the
	 * upload thread.
	 */
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	
	/**
	 * Drains fenceLogMap into a JSON array with one object per entry. Each key is removed as it is
	 * visited. Entries added by sendTrackingData during the loop either join this batch or wait
	 * for the next one, because the ConcurrentHashMap key view allows removal while iterating.
	 * Array order follows the map's iteration order, not insertion time.
	 */
	private String buildFenceLogRequest(int logType) {
		String data = "";
		if (debug.MK_Tracking) {
			Log.e("PnTPresenceMonServerSync", "makeSendFenceLogMultiRequest()");
		}

		final JSONArray array = new JSONArray();
		final Set<String> keys = fenceLogMap.keySet();
		for (String k : keys) {
			CachedValue log = fenceLogMap.remove(k);
			// A null means another drain removed the entry between listing and removal. Skipping
			// it keeps the entry from being sent twice.
			if (log == null) continue;
			if (debug.MK_Tracking) {
				Log.e("PnTPresenceMonServerSync",
					"id=" + k + "log.regDate=" + log.regDate);
			}

			JSONObject object = new JSONObject();
			// accumulate behaves like put here because each key is written once. A JSONException
			// stops filling this object, but the partial object is still added to the array below.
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
				// Integer division turns milliseconds into whole seconds, so 12345678 becomes
				// 12345.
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

	/**
	 * Uses the same drain-while-iterating rule as buildFenceLogRequest, on locationLogMap. Each
	 * object carries only identity, position, floor, phone, device and regDate in seconds.
	 */
	private String buildLocationLogMultiRequest(int logType) {
		String data = "";
		if (debug.MK_SendLocation) {
			Log.e("PnTPresenceMonServerSync", "makeSendLocationLogMultiRequest()");
		}

		final JSONArray array = new JSONArray();
		final Set<String> keys = locationLogMap.keySet();
		for (String k : keys) {
			CachedValue log = locationLogMap.remove(k);
			if (log == null) continue;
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

	/**
	 * Body for a single unbatched location send. logType 1 gives numeric lat/lng from pos.x/pos.y,
	 * nodeID, and optional floor and fence fields. logType 2 gives x and y as strings with a fixed
	 * z. Any other value sends only mode, UUID, phoneNumber and deviceInfo. A JSONException
	 * returns the empty string.
	 */
	private String buildLocationRequest(int logType, String uuid, Pos locLatLng,
		int floor, int nodeId, GeofenceInfo geofence) {
		String data = "";
		try {
			JSONObject postObject = new JSONObject();

			// 모드값 설정
			postObject.put("mode", "B");

			// 유저id
			postObject.put("UUID", uuid);

			if (logType == 1) {
				postObject.put("lat", locLatLng.x);
				postObject.put("lng", locLatLng.y);

				// -10 means the floor is unknown
				if (floor != -10) {
					postObject.put("floor", Integer.toString(floor));
				}
				// 노드아이디가 없을때도 있나?
				postObject.put("nodeID", nodeId);

				// A null geofence simply leaves out fcNum and fcName.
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

	/**
	 * Body for one unbatched fence event. Every argument is written as given, with floor as text.
	 * It returns "" if building the JSON throws.
	 */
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

	/**
	 * Adds one node to its floor graph, created on first use, and to the combined graph, with the
	 * same id and position in both. Only JSONException is caught here. A non-numeric floor,
	 * nodeID, lat, lng or cate throws NumberFormatException up to parseGraphData, which then fails
	 * the whole download.
	 */
	private void parseNode(HashMap<Integer, Graph> graphMap, Graph graph,
		JSONObject o) {
		try {
			int floor = Integer.parseInt(o.getString("floor"));
			String nodeIdWithPrefix = o.getString("nodeID");
			// Every 'r' is removed, not just a prefix, so "r12" becomes 12.
			nodeIdWithPrefix = nodeIdWithPrefix.replaceAll("r", "");
			int nodeID = Integer.parseInt(nodeIdWithPrefix);
			String nodeName = JsonHelper.getString2(o, "nodeName");
			// Empty optional strings become null. getString2 already turns a missing key or the
			// text "null" into null, so each field ends as either real text or null.
			if (nodeName != null && nodeName.equals(""))
				nodeName = null;
			String latStr = o.getString("lat");
			String lngStr = o.getString("lng");
			double lat = Double.parseDouble(latStr);
			double lng = Double.parseDouble(lngStr);
			String cateStr = JsonHelper.getString2(o, "cate");
			// A missing or empty cate defaults to category 0.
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

	/**
	 * Returns the graph registered for floor, creating and registering one with that floor set on
	 * first use. Later calls for the same floor get the same object, so all nodes of one floor
	 * gather in one Graph.
	 */
	private Graph getOrCreateGraph(HashMap<Integer, Graph> graphMap, int floor) {
		Graph result = graphMap.get(floor);
		if (result == null) {
			result = new Graph();
			result.setFloor(floor);
			graphMap.put(floor, result);
		}
		return result;
	}

	/**
	 * Returns the edge list for floor, registering an empty one on first use. parseGraphData also
	 * calls it for floors that have nodes but no edges, which yields an empty list.
	 */
	private ArrayList<EdgeIndex> getOrCreateEdgeList(HashMap<Integer, ArrayList<EdgeIndex>> edgeMap,
		int floor) {
		ArrayList<EdgeIndex> result = edgeMap.get(floor);
		if (result == null) {
			result = new ArrayList<EdgeIndex>();
			edgeMap.put(floor, result);
		}
		return result;
	}

	/**
	 * Reads "floor" and an "edge" string of two ids joined by '_'. Every 'r' is removed first, so
	 * "r3_r7" gives an edge from 3 to 7. A string without '_' throws
	 * ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException. Neither
	 * is caught here, so both end parseGraphData with false.
	 */
	private void parseEdge(HashMap<Integer, Graph> graphMap,
		HashMap<Integer, ArrayList<EdgeIndex>> edgeMap, JSONObject o) {
		try {
			int floor = Integer.parseInt(o.getString("floor"));
			String pairStr = o.getString("edge");
			pairStr = pairStr.replaceAll("r", "");
			String[] split = pairStr.split("_");
			int s = Integer.parseInt(split[0]);
			int e = Integer.parseInt(split[1]);
			EdgeIndex edge = new EdgeIndex(s, e);
			ArrayList<EdgeIndex> pairList = getOrCreateEdgeList(edgeMap, floor);
			pairList.add(edge);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("PnTPresenceMonServerSync", "parsing error for pair");
		}
	}

	/**
	 * Pending beacon uploads in queue order. It is static, so every instance of this class shares
	 * one list.
	 */
	private static List<PresenceBeacon> beacons = new ArrayList<PresenceBeacon>();

	/**
	 * Merges a change into the pending list so the server sees one net action per id, matched
	 * case-insensitively. With a pending ADD: UPDATE replaces it but stays ADD, DELETE removes it,
	 * and ADD is ignored. With a pending UPDATE: UPDATE or DELETE replaces it, and ADD is ignored.
	 * With a pending DELETE: ADD replaces it as UPDATE, and the others are ignored. A replacement
	 * keeps the old position, and a new id is appended. Example: addBeacon then updateBeacon for
	 * one id leaves a single ADD carrying the update's coordinates.
	 */
	private void addBeaconInfoToUpdateList(PresenceBeacon b) {
		
		Log.d("beacon update", "addBeaconInfoToUpdateList#1");
		lock.writeLock().lock();
		int i = -1;
		PresenceBeacon o = null;
		for (i = 0; i < beacons.size(); ++i) {
			PresenceBeacon t = beacons.get(i);
			if (t.id.equalsIgnoreCase(b.id)) {
				o = t;
				break;
			}
		}
		if (o != null) {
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
		lock.writeLock().lock();
		// Takes the head off the list; returns null on an empty list. The caller puts it back at
		// the head if its upload does not complete.
		if (beacons.size() > 0) {
			result = beacons.remove(0);
		}
		lock.writeLock().unlock();
		Log.d("beacon update", "getBeaconInfoFromUpdateList#2");
		return result;
	}

	/**
	 * Removes the entry at idx under the write lock. ArrayList throws IndexOutOfBoundsException
	 * for an index outside 0 to size−1.
	 */
	private void removeBeaconInfoFromUpdateList(int idx) {
		Log.d("beacon update", "removeBeaconInfoFromUpdateList#1");
		lock.writeLock().lock();
		beacons.remove(idx);
		lock.writeLock().unlock();
		Log.d("beacon update", "removeBeaconInfoFromUpdateList#2");
	}

	/**
	 * Puts b first, so the next upload pass retries it before anything queued later.
	 */
	private void requeueBeaconInfo(PresenceBeacon b) {
		lock.writeLock().lock();
		beacons.add(0, b);
		lock.writeLock().unlock();
	}

	/**
	 * Lets the finally blocks close several resources in a row. A null is ignored, and an
	 * IOException is printed instead of thrown, so one failed close does not skip the next.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads a beacon-list reply into the service. It needs a result string and an int code, and a
	 * non-success result returns false before the service is touched. On success the service's
	 * entries are cleared first. Then each row with a non-null uuid and non-zero major, minor, lat
	 * and lng is added under the id uuid_major_minor, such as "abc_3_7". Missing numbers read as 0
	 * through JsonHelper, so those rows are skipped. A failure after the clear returns false with
	 * only the earlier rows loaded.
	 */
	private boolean handleBeaconListResponse(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String resultStr = json.getString("result");
			json.getInt("code");
			if (!resultStr.equalsIgnoreCase("success")) {
				return false;
			}
			String data = json.getString("data");
			JSONArray reports = new JSONArray(data);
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
				if (reading.has("rssiWeight")) {
					rssiName = "rssiWeight";
				}
				// rssiWeight is used over txPower when present. The cast truncates toward zero, so
				// -59.8 becomes -59.
				rssi = (int) JsonHelper.getDouble(reading, rssiName);
				
				if (uuid != null && major != 0 && minor != 0 && lat != 0
					&& lng != 0) {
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
	
	/**
	 * Stores the service and phone number. deviceUuid is re-read from the configuration and
	 * replaced by phoneNumber when that value is null or empty.
	 */
	public PresenceServerSync(PnTPresenceMonService service, String phoneNumber) {
		this.service = service;
		this.phoneNumber = phoneNumber;
		this.deviceUuid = presence_config.DEVICE_UUID;
		if (deviceUuid == null || deviceUuid.isEmpty()) {
			deviceUuid = phoneNumber;
		}
	}
	/**
	 * Non-null only from the first sendLocation call made with checking true until
	 * setSendLocationLog2(false) cancels it.
	 */
	private Timer refreshTimer = null;
	/**
	 * Set by setSendLocationLog2. sendLocation starts refreshTimer only while this is true.
	 */
	private boolean checking = false;
	
	private final boolean enabled = false;
	private final int serverType = 1;

	private static final String TAG = "PnTPresenceMonServerSync";
	/**
	 * Set by checkServerDataModified from service.getLocationInfoText(). It is appended to the
	 * SharedPreferences keys in parseServerDataModified2, so stored dates are kept per location
	 * text; a null value adds the text "null" to the key.
	 */
	private String baseUrl;
	/**
	 * Last value written by parseServerLastModified2. The worker thread reads it right after that
	 * call returns true, to fill the MODDATE extra.
	 */
	private String modDate;

	/**
	 * Validates a full beacon list. result and code must be present, result must be success, and
	 * data must be a JSON array of objects. Five fields per row are copied as text into a table.
	 * Rows with a missing, empty or "null" lat or lng are skipped, and every other row must parse
	 * as numbers.
	 */
	private boolean parseBeaconAll(String pResultString)
	{
		if (debug.MK_BeaconNode) Log.e(TAG, "parseLoadBeaconAll()");
		try {
			JSONObject jsonObject = new JSONObject(pResultString);
		
			String result = jsonObject.getString("result");
			String code = jsonObject.getString("code");
				
			if (debug.MK_BeaconNode) Log.e(TAG, "parseBeaconData - result: " + result + ", code: " + code);
			
			if(!result.equalsIgnoreCase("success")) {
				Log.e(TAG, "return false;");	
				return false;
			}
			String data = jsonObject.getString("data");
			
			JSONObject jsonObj = new JSONObject();
			JSONArray jsonArr = new JSONArray(data);
			
			String[] key = {"uuid", "majorVer", "minorVer", "lat", "lng"};
			String jsonObj_data2[][] = new String[jsonArr.length()][key.length];
			
			for(int j=0; j< jsonArr.length(); j++) {
							
				jsonObj = jsonArr.getJSONObject(j);

				if (jsonObj != null)
				{
					for(int i=0; i<key.length; i++) {
						jsonObj_data2[j][i] = JsonHelper.getString2(jsonObj, key[i]);
					}
				}
			    
			}
				
			for(int i=0; i<jsonArr.length(); i++) {
				String uuid = jsonObj_data2[i][0];
				String major = jsonObj_data2[i][1];
				String minor = jsonObj_data2[i][2];
				
				// Rows whose lat or lng is missing, empty or the text "null" are skipped before parseDouble
				// could throw on them.
				if (jsonObj_data2[i][3] == null || jsonObj_data2[i][4] == null || jsonObj_data2[i][3].equals("null") || jsonObj_data2[i][4].equals("null") || jsonObj_data2[i][3].isEmpty() || jsonObj_data2[i][4].isEmpty()) {
					continue;
				}
				// A non-numeric lat, lng or majorVer, or a null majorVer, throws
				// NumberFormatException here. The generic catch turns it into false for the whole
				// reply.
				double lat = Double.parseDouble(jsonObj_data2[i][3]);
				double lng = Double.parseDouble(jsonObj_data2[i][4]);
				int floor = Integer.parseInt(jsonObj_data2[i][1]);
				
			}
			
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Validates a chaos-area list like parseBeaconAll, but no rows are skipped. A row with any
	 * missing or non-numeric field throws in the second loop, and the whole reply returns false.
	 */
	private boolean parseChaosInfo(String pResultString)
	{
		Log.e(TAG, "parseLoadChaosInfo()");
		try {
			JSONObject jsonObject = new JSONObject(pResultString);
		
			String result = jsonObject.getString("result");
			String code = jsonObject.getString("code");
				
			Log.e(TAG, "parseBeaconData - result: " + result + ", code: " + code);
			
			if(!result.equalsIgnoreCase("success")) {
				Log.e(TAG, "return false;");	
				return false;
			}
			String data = jsonObject.getString("data");
			
			JSONObject jsonObj = new JSONObject();
			JSONArray jsonArr = new JSONArray(data);
			
			String[] key = {"areaNum", "floor", "radius", "lat", "lng"};
			String jsonObj_data2[][] = new String[jsonArr.length()][key.length];
			
			for(int j=0; j< jsonArr.length(); j++) {
							
				jsonObj = jsonArr.getJSONObject(j);

				if (jsonObj != null)
				{
					for(int i=0; i<key.length; i++) {
						jsonObj_data2[j][i] = JsonHelper.getString2(jsonObj, key[i]);
					}
				}
			    
			}
				
			for(int i=0; i<jsonArr.length(); i++) {
				String areaNum = jsonObj_data2[i][0];
				int floor = Integer.parseInt(jsonObj_data2[i][1]);
				// Rounds half up for non-negative values: 12.5 becomes 13 and 12.4 becomes 12.
				int radius = (int)(Double.parseDouble(jsonObj_data2[i][2])+0.5);
				double lat = Double.parseDouble(jsonObj_data2[i][3]);
				double lng = Double.parseDouble(jsonObj_data2[i][4]);
				
				Log.e(TAG, "call addChaosNode() " + areaNum.toString() + ", " + floor + ", " + radius + ", " + lat + ", " + lng);
			}
			
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Accepts the map reply when result and code are present and result equals success in any
	 * letter case. Only this envelope is checked.
	 */
	private boolean parseMapInfo(String pResultString)
	{
		if (debug.MK_Map) Log.e(TAG, "parseLoadMapInfo() : " + pResultString);
		try {
			JSONObject jsonObject = new JSONObject(pResultString);
		
			String result = jsonObject.getString("result");
			String code = jsonObject.getString("code");
				
			if (debug.MK_Map) Log.e(TAG, "parseBeaconData - result: " + result + ", code: " + code);
			
			if(!result.equalsIgnoreCase("success")) {
				if (debug.MK_Map) Log.e(TAG, "return false;");	
				return false;
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Body for trackingWbio. Its two arguments go out as UUID and intType, with phoneNumber and
	 * deviceInfo added. It returns "" if building the JSON throws.
	 */
	private String buildRequest(String pUUIDStr, String pIntTypeStr)
	{
		JSONObject obj;
		String strJsonData = "";
		try {
			obj = new JSONObject();
				
			obj.put("UUID", pUUIDStr);
			obj.put("intType", pIntTypeStr);
			obj.put("phoneNumber", phoneNumber);
			obj.put("deviceInfo", deviceUuid);
			strJsonData = obj.toString();
			
			if (debug.MK_Tracking) Log.e(TAG, "DATA = " + strJsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strJsonData;
	}
	
	/**
	 * Only logs result and code. A reply without them is printed as an exception and changes no
	 * state.
	 */
	private void parseLocationSendResult(String pResultString) {
		try {
			JSONObject jsonObject = new JSONObject(pResultString);
			String result = jsonObject.getString("result");
			String code = jsonObject.getString("code");
			if (debug.MK_SendLocation) Log.e(TAG, "parseLocationSendResultData().....result=" + result);
			if (debug.MK_SendLocation) Log.e(TAG, "parseLocationSendResultData().....code=" + code);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Edges are filed per floor before the nodes are read, and only turned into Edge objects after
	 * all nodes exist. Edges whose endpoints are missing from their floor graph are dropped.
	 * Returns false when parsing throws or the result is not success. A non-success result is
	 * also logged.
	 */
	private boolean parseGraphData(String pResultString)
	{
		Graph graph = new Graph();
		ArrayList<Edge> edgeList = new ArrayList<Edge>();
		HashMap<Integer, Graph> floorGraphs = new HashMap<Integer, Graph>();
		HashMap<Integer, ArrayList<EdgeIndex> > floorEdges = new HashMap<Integer, ArrayList<EdgeIndex> >(); 
		try {
			JSONObject jsonObj = new JSONObject(pResultString);
			String result = (jsonObj.optString("result")).toString();
			if (result != null && result.equals("success")) {
				jsonObj = jsonObj.getJSONObject("data");
				
				// A reply without an edge or node array throws JSONException here, and the method
				// returns false.
				JSONArray edgeArray = jsonObj.getJSONArray("edge");
				int arrLength = edgeArray.length();
				for (int i = 0; i < arrLength; i++)
				{
					JSONObject obj = edgeArray.getJSONObject(i);
					parseEdge(floorGraphs, floorEdges, obj);	
					
				}
				
				JSONArray nodeArray = jsonObj.getJSONArray("node");
				arrLength = nodeArray.length();
				for (int i = 0; i < arrLength; i++) {
					JSONObject obj = nodeArray.getJSONObject(i);
					parseNode(floorGraphs, graph, obj);
				}
				
				// Now hook up the edges to the graphs
				for (Map.Entry<Integer, Graph> entry : floorGraphs.entrySet()) {
					Graph g = entry.getValue();
					// Floors that have nodes but no edges get an empty list. Edges filed under a
					// floor with no nodes are never visited, so they are dropped.
					ArrayList<EdgeIndex> theseEdges = getOrCreateEdgeList(floorEdges, g._getFloor());
					ArrayList<Edge> floorEdgeList = new ArrayList<Edge>();
					for (EdgeIndex ei : theseEdges) {
						if (Edge.verifyNodesExistByFromToIndex(g, ei.from, ei.endNode)) {
							floorEdgeList.add(new Edge(g, ei.from, ei.endNode));
							// The combined graph gets its own Edge instance, built against the
							// floor graph g. Both graphs list the same connections without sharing
							// Edge objects.
							edgeList.add(new Edge(g, ei.from, ei.endNode));
						}
					}
					g.setEdges(floorEdgeList.toArray(new Edge[floorEdgeList.size()]));
				}
				
				// Set only after every floor has been processed, so the combined list covers the
				// edges of all floors.
				graph.setEdges(edgeList.toArray(new Edge[edgeList.size()]));
				Log.d(TAG, "Succeeded in getting node info");
				return true;
			} else {
				if (result == null)
					result = "no result code";
				Log.e(TAG, "Server returned error: " + result);
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "JSONException occured");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception occured");
		}

		return false;
	}
	/**
	 * Checks that the reply parses and has result and code. Failures are printed, and nothing is
	 * returned or stored.
	 */
	private void parseResultCode(String pResultString)
	{
		try {
			JSONObject jsonObject;
			String result;
			String code;
				
			jsonObject = new JSONObject(pResultString);
			result = jsonObject.getString("result");
			code = jsonObject.getString("code");
				
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Compares each server modDate with the value stored under a key built from the type and
	 * baseUrl; a missing stored value reads as 0. RESULT is RESULT_CHANGED if any reported type
	 * differs and RESULT_NOT_CHANGED otherwise. Types absent from the response never count as
	 * changed. A non-numeric modDate throws, so the method returns false and nothing is broadcast.
	 */
	private boolean parseServerDataModified2(String pResultString)
	{
		String resultStr;
		String beaconDate = null;
		String nodeDate = null;
		String geofenceDate = null;
		String mapDate = null;
		String chaosDate = null;
		
		if (debug.MK_Dnld) Log.e(TAG, "parseServerDataModified()" + pResultString);
		try {
			JSONObject jsonObject = new JSONObject(pResultString);
		
			String result = jsonObject.getString("result");
			String code = jsonObject.getString("code");
				
			if (debug.MK_Dnld) Log.e(TAG, "parseServerDataModified - result: " + result + ", code: " + code);
			
			if(!result.equalsIgnoreCase("success")) {
				Log.e(TAG, "return false;");	
				return false;
			}
			
			resultStr = jsonObject.getString("data");
			
			JSONArray jsonArr = new JSONArray(resultStr);
			JSONObject jsonObj;
			
			for (int i = 0; i < jsonArr.length(); i++) {
				jsonObj = jsonArr.getJSONObject(i);
				
				// A repeated syncType keeps its last modDate, and unknown types are ignored.
				String syncType = jsonObj.getString("syncType");
				if ("FLOOR".equalsIgnoreCase(syncType)) {
					mapDate = jsonObj.getString("modDate");
				} else if ("NODE".equalsIgnoreCase(syncType)) {
					nodeDate = jsonObj.getString("modDate");
				} else if ("BEACON".equalsIgnoreCase(syncType)) {
					beaconDate = jsonObj.getString("modDate");
				} else if ("CHAOS".equalsIgnoreCase(syncType)) {
					chaosDate = jsonObj.getString("modDate");
				} else if ("GEOFENCING".equalsIgnoreCase(syncType)) {
					geofenceDate = jsonObj.getString("modDate");
				}
			}
			
			boolean isModifiedData = false;
			
			// Stored dates live in the private "pref" file under the type name plus baseUrl, such
			// as modDate_Node followed by the location text. Example: a stored 500 against a
			// server 600 marks the data changed, and a missing key reads as 0.
			SharedPreferences pref = service.getSharedPreferences("pref", service.MODE_PRIVATE);
			
			if (beaconDate != null && Long.parseLong(beaconDate) != pref.getLong("modDate_Beacon"+baseUrl, 0)) 
				isModifiedData = true;
			
			if (nodeDate != null && Long.parseLong(nodeDate) != pref.getLong("modDate_Node"+baseUrl, 0)) 
				isModifiedData = true;
			
			if (geofenceDate != null && Long.parseLong(geofenceDate) != pref.getLong("modDate_Geofence"+baseUrl, 0)) 
				isModifiedData = true;
		
			if (mapDate != null && Long.parseLong(mapDate) != pref.getLong("modDate_Map"+baseUrl, 0)) 
				isModifiedData = true;
			
			if (chaosDate != null && Long.parseLong(chaosDate) != pref.getLong("modDate_Chaos"+baseUrl, 0)) 
				isModifiedData = true;
			
			// On success this method sends the broadcast itself. That is why the worker thread
			// broadcasts this request type only on failure.
			Intent intent = new Intent();
			if (isModifiedData)
				intent.putExtra("com.elravia.v4.extra.RESULT", presence_config.RESULT_CHANGED);
			else
				intent.putExtra("com.elravia.v4.extra.RESULT", presence_config.RESULT_NOT_CHANGED);

			intent.setAction(presence_config.INTENT_CHECK_SERVER_DATA_MODIFIED_END);
			service.sendBroadcast(intent);
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	/**
	 * Extracts one modification date into modDate. It returns false only when the envelope fails:
	 * invalid JSON, a missing result or code, or a non-success result. Once the envelope passes,
	 * an unreadable data part still returns true.
	 */
	private boolean parseServerLastModified2(String pResultString)
	{
		String resultStr;
		if (debug.MK_BeaconNode) Log.e(TAG, "parseServerLastModified()" + pResultString);
		try {
			JSONObject jsonObject = new JSONObject(pResultString);
		
			String result = jsonObject.getString("result");
			String code = jsonObject.getString("code");
				
			if (debug.MK_BeaconNode) Log.e(TAG, "parseServerLastModified - result: " + result + ", code: " + code);
			
			if(!result.equalsIgnoreCase("success")) {
				Log.e(TAG, "return false;");	
				return false;
			}
			
			// Without a readable modification date the current time is used instead
			try {
				resultStr = jsonObject.getString("data");
				
				JSONObject jsonObj = new JSONObject(resultStr);
				modDate = jsonObj.getString("modDate");
				Log.e(TAG, "modDate=" + modDate);
			} catch (Exception e) {
				e.printStackTrace();
				modDate = String.valueOf(new Date().getTime());
				Log.e(TAG, "Current Time => modDate=" + modDate);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	/**
	 * Answers a CHECK_SERVER_ALL request with five broadcasts, one per type, in the order map,
	 * node, beacon, chaos and geofence. Each carries RESULT 100 and that type's modDate as text,
	 * or "-1" when the reply has no entry for the type. Returning true tells the worker thread not
	 * to send its failure broadcasts. A failure before the first broadcast sends none from here.
	 */
	private boolean parseServerLastModifiedAll2(String pResultString)
	{
		String resultStr;
		String mapModDate = null;
		String nodeModDate = null;
		String beaconModDate = null;
		String chaosModDate = null;
		String geofenceModDate = null;
		
		if (debug.MK_BeaconNode) Log.e(TAG, "parseServerLastModifiedAll()" + pResultString);
		try {
			JSONObject jsonObject = new JSONObject(pResultString);
		
			String result = jsonObject.getString("result");
			String code = jsonObject.getString("code");
				
			if (debug.MK_BeaconNode) Log.e(TAG, "parseServerLastModifiedAll - result: " + result + ", code: " + code);
			
			if(!result.equalsIgnoreCase("success")) {
				Log.e(TAG, "return false;");	
				return false;
			}
			
			resultStr = jsonObject.getString("data");
			
			JSONArray jsonArr = new JSONArray(resultStr);
			JSONObject jsonObj;
			
			for (int i = 0; i < jsonArr.length(); i++) {
				jsonObj = jsonArr.getJSONObject(i);
				
				String syncType = jsonObj.getString("syncType");
				if ("FLOOR".equalsIgnoreCase(syncType)) {
					mapModDate = jsonObj.getString("modDate");
				} else if ("NODE".equalsIgnoreCase(syncType)) {
					nodeModDate = jsonObj.getString("modDate");
				} else if ("BEACON".equalsIgnoreCase(syncType)) {
					beaconModDate = jsonObj.getString("modDate");
				} else if ("CHAOS".equalsIgnoreCase(syncType)) {
					chaosModDate = jsonObj.getString("modDate");
				} else if ("GEOFENCING".equalsIgnoreCase(syncType)) {
					geofenceModDate = jsonObj.getString("modDate");
				}
			}
			
			if (mapModDate == null)
				mapModDate = "-1";
			Intent intent = new Intent();
			intent.putExtra("com.elravia.v4.extra.MODDATE", mapModDate);
			intent.putExtra("com.elravia.v4.extra.RESULT", 100);
			intent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_MAP_END);
			service.sendBroadcast(intent);
			
			if (nodeModDate == null)
				nodeModDate = "-1";
			Intent intent2 = new Intent();
			intent2.putExtra("com.elravia.v4.extra.MODDATE", nodeModDate);
			intent2.putExtra("com.elravia.v4.extra.RESULT", 100);
			intent2.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_NODE_END);
			service.sendBroadcast(intent2);
			
			if (beaconModDate == null)
				beaconModDate = "-1";
			Intent intent3 = new Intent();
			intent3.putExtra("com.elravia.v4.extra.MODDATE", beaconModDate);
			intent3.putExtra("com.elravia.v4.extra.RESULT", 100);
			intent3.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_BEACON_END);
			service.sendBroadcast(intent3);
			
			if (chaosModDate == null)
				chaosModDate = "-1";
			Intent intent4 = new Intent();
			intent4.putExtra("com.elravia.v4.extra.MODDATE", chaosModDate);
			intent4.putExtra("com.elravia.v4.extra.RESULT", 100);
			intent4.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_CHAOS_END);
			service.sendBroadcast(intent4);
			
			if (geofenceModDate == null)
				geofenceModDate = "-1";
			Intent intent5 = new Intent();
			intent5.putExtra("com.elravia.v4.extra.MODDATE", geofenceModDate);
			intent5.putExtra("com.elravia.v4.extra.RESULT", 100);
			intent5.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_GEOFENCE_END);
			service.sendBroadcast(intent5);
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Drops every pending beacon change. Successful node, beacon-list, chaos, map and geofence
	 * loads call this, so unsent edits are discarded when fresh server data arrives.
	 */
	public void clearBeacons() {
		lock.writeLock().lock();
		beacons.clear();
		lock.writeLock().unlock();
	}
	
	/**
	 * Queues a DELETE. Its -1.0 coordinates and empty strings are never sent, because a delete
	 * upload uses only the id in its URL, and merging never copies a DELETE's values into another
	 * entry.
	 */
	public void deleteBeacon(String uuid){
		Log.d("PnTPresenceMonServerSync", "deleteBeaconInfo: " + uuid);
		addBeaconInfoToUpdateList(new PresenceBeacon( uuid, -1.0, -1.0, "", "", "DELETE"));
	}
	
	/**
	 * GETs the beacon list for one installation and device; for code A1 and device 5 the URL is
	 * BEACON_INFO_HOSTURL + "A1/5". The reply goes through handleBeaconListResponse, and
	 * INTENT_BEACON_LOAD_END reports RESULT 100 or 200.
	 */
	public void loadBeaconInfo2(String installationCode, int deviceId) {
		String url = presence_config.BEACON_INFO_HOSTURL + installationCode + "/" + deviceId;
		Log.d("PnTPresenceMonServerSync", "loadBeaconInfo(" + installationCode + ", " + deviceId + "): " + url);	
		
		DownloadThread downloadThread = new DownloadThread(presence_config.REQUEST_TYPE_LOAD_BEACON, url, "GET",
				buildAuthRequest(installationCode, deviceId), null);
		downloadThread.start();
	}

	/**
	 * Maps downloadType to a request type (CHECK_SERVER_NODE to REQUEST_TYPE_IS_SERVER_UPDATED_NODE,
	 * CHECK_SERVER_BEACON to REQUEST_TYPE_IS_SERVER_UPDATED_BEACON, CHECK_SERVER_MAP to
	 * REQUEST_TYPE_IS_SERVER_UPDATED_MAP, CHECK_SERVER_ALL to REQUEST_TYPE_IS_SERVER_UPDATED_ALL).
	 * CHECK_SERVER_NODE and CHECK_SERVER_BEACON put prevLastmodified in the URL, while
	 * CHECK_SERVER_MAP and CHECK_SERVER_ALL use installationCode instead. Any other value
	 * starts no request.
	 */
	public void checkServerLastModified2(String prevLastmodified, int downloadType, String installationCode){
		
		if(downloadType == presence_config.CHECK_SERVER_NODE) {
			String url = presence_config.LAST_MODIFIED_HOSTURL + prevLastmodified + "/" + "NODE";
			if(debug.MK_BeaconNode) Log.e("PnTPresenceMonServerSync", "checkServerLastModified() url= "+url);
			
			DownloadThread downloadThread = new DownloadThread(presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_NODE, url, "GET", null, null);			
			downloadThread.start();
		}
		else if(downloadType == presence_config.CHECK_SERVER_BEACON) {
			String url = presence_config.LAST_MODIFIED_HOSTURL + prevLastmodified + "/" + "BEACON";
			if(debug.MK_BeaconNode) Log.e("PnTPresenceMonServerSync", "checkServerLastModified() url= "+url);
			
			DownloadThread downloadThread = new DownloadThread(presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_BEACON, url, "GET", null, null);			
			downloadThread.start();
		}
		else if(downloadType == presence_config.CHECK_SERVER_MAP) {
			String url = presence_config.LAST_MODIFIED_HOSTURL + installationCode + "/" + "FLOOR";
			if(debug.MK_Map) Log.e("PnTPresenceMonServerSync", "checkServerLastModified() url= "+url);
			
			DownloadThread downloadThread = new DownloadThread(presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_MAP, url, "GET", null, null);			
			downloadThread.start();
		}
		else if(downloadType == presence_config.CHECK_SERVER_ALL) {
			String url = presence_config.LAST_MODIFIED_HOSTURL + installationCode;
			if(debug.MK_BeaconNode) Log.e("PnTPresenceMonServerSync", "checkServerLastModified() url= "+url);
			
			DownloadThread downloadThread = new DownloadThread(presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_ALL, url, "GET", null, null);			
			downloadThread.start();
		}
	}

	/**
	 * In multi mode the point is cached for the next timer tick, and refreshTimer is started on
	 * first use while checking is true. Otherwise the point is sent at once. When checking is
	 * false no timer starts, yet the point can still be cached and waits in the map until a timer
	 * tick drains it.
	 */
	public void sendLocation(String sLocationLogKey, Pos pos, int millis, int pathStatus, GeofenceInfo fence) {
		if(debug.MK_SendLocation) Log.e("PnTPresenceMonServerSync","sendLocation: "+sLocationLogKey+" : "+pos.x+", "+pos.y);
		if(debug.MK_SendLocation) Log.e("PnTPresenceMonServerSync","LOCATION_SEND_HOSTURL = "+presence_config.LOCATION_SEND_HOSTURL);
		
		if(presence_config.SEND_LOG_MULTI_MODE) {
			if((checking==true) && refreshTimer==null ) {
				// Zero opens the caching window until the first tick stamps lastSyncTime.
				lastSyncTime = 0;
				refreshTimer = new Timer();		
				// Initial delay and period are both one term. The wrapper delegates to
				// refreshTask, so the shared task object is never scheduled itself.
				refreshTimer.scheduleAtFixedRate(new TimerTask() { public void run() { refreshTask.run(); } }, presence_config.SEND_LOCATION_LOG_TERM, presence_config.SEND_LOCATION_LOG_TERM);	
			}
			
			long lTime = new Date().getTime();
			// A point is cached only when no send time is recorded since the timer started or the
			// last send was less than one term ago. For example, with a term of 10000 ms and a last
			// send at 1000, a call at 9000 is cached and a call at 12000 is not.
			if( lastSyncTime==0 || ((lTime - lastSyncTime) < presence_config.SEND_LOCATION_LOG_TERM)) 
			{
				if(debug.MK_SendLocation) Log.e("PnTPresenceMonServerSync","mLocationLogMap.put...."+Long.toString(lTime));
				locationLogMap.put(Long.toString(lTime), new CachedValue(sLocationLogKey, pos.x, pos.y, millis, pathStatus, lTime, fence, 0, 0, null));		
			}			
		}
		else {  // presence_config.SEND_LOG_MULTI_MODE == false
			// FileDownloadThread gets a null path, so it writes no file. For SEND_LOCATION it logs
			// the result code and sends no broadcast.
			FileDownloadThread tmpLocationSendThread = new FileDownloadThread(presence_config.REQUEST_TYPE_SEND_LOCATION,
					presence_config.LOCATION_SEND_HOSTURL, "POST", buildLocationRequest(1, sLocationLogKey, pos, millis, pathStatus, fence), null);
			tmpLocationSendThread.start();
		}
	}

	/**
	 * baseUrl is captured before the thread starts, because parseServerDataModified2 builds its
	 * preference keys from it when the reply arrives. The outcome is broadcast as
	 * INTENT_CHECK_SERVER_DATA_MODIFIED_END with RESULT_CHANGED, RESULT_NOT_CHANGED, or 200 on
	 * failure.
	 */
	public void checkServerDataModified(String prevLastmodified, String lastModifiedInCachedDate) {
		if(debug.MK_Dnld) Log.e("PnTPresenceMonServerSync", "checkServerDataModified()" + prevLastmodified);
		mLastModifiedInCachedDate = lastModifiedInCachedDate;
		baseUrl = service.getLocationInfoText();
		String url = presence_config.LAST_MODIFIED_HOSTURL + prevLastmodified;
		if(debug.MK_Dnld) Log.e("PnTPresenceMonServerSync", "checkServerDataModified() url= " + url);

		DownloadThread downloadThread = new DownloadThread(presence_config.REQUEST_TYPE_CHECK_SERVER_DATA_MODIFIED, url, "GET", null, null);
		downloadThread.start();
	}

	/**
	 * Logs the tracking-fence reply's result and code. Missing keys are printed as an exception,
	 * and no state changes.
	 */
	private void parseTrackingFenceContentResult(String contentStr) {
		try {
			JSONObject json;
			json = new JSONObject(contentStr);
			String result = json.getString("result");
			String code = json.getString("code");
			if(debug.MK_Tracking) Log.e("PnTPresenceMonServerSync", "parseTrackingFenceContentResultData().....result=" + result);
			if(debug.MK_Tracking) Log.e("PnTPresenceMonServerSync", "parseTrackingFenceContentResultData().....code=" + code);
			if(debug.MK_Tracking) Log.e("PnTPresenceMonServerSync", "parseTrackingFenceContentResultData().....data="+contentStr);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same log-only handling for the WBIO tracking reply.
	 */
	private void parseTrackingWbioResult(String contentStr) {
		try {
			JSONObject json;
			json = new JSONObject(contentStr);
			String result = json.getString("result");
			String code = json.getString("code");
			if(debug.MK_Tracking) Log.e("PnTPresenceMonServerSync", "parseTrackingWBIOResultData().....result=" + result);
			if(debug.MK_Tracking) Log.e("PnTPresenceMonServerSync", "parseTrackingWBIOResultData().....code=" + code);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enabling only sets the flag; the timer starts on the next sendTrackingData. Disabling
	 * flushes pending fence logs once on the caller's thread, with the POST itself on its own
	 * thread. It then cancels and clears the timer so a later enable can create a fresh one.
	 */
	public void setSendFenceLog2(boolean enabled) {
		if(debug.MK_Tracking) Log.e("PnTPresenceMonServerSync","  >>>>>>>  setSendFenceLog()   "+enabled);
		fenceLogEnabled = enabled;
		
		if( fenceLogEnabled==false && fenceLogTimer!=null) 
		{
			if(debug.MK_Tracking) Log.e("PnTPresenceMonServerSync","  >>>>>>>  mTimerTaskFenceLog.run() for last time ");
			fenceLogTask.run();
			fenceLogTimer.cancel();
			fenceLogTimer=null;		
		}
	}

	/**
	 * Downloads geofences without keeping a file copy. Success hands the parsed map to the service
	 * and broadcasts RESULT 100 on INTENT_GEOFENCE_LOAD_END; failure broadcasts 200.
	 */
	public void loadGeofenceInfo3(String auth_token) {
		Log.e("PnTPresenceMonServerSync", "loadGeofenceInfo: " + auth_token);
		String url = presence_config.GEOFENCE_INFO_HOSTURL + auth_token;

		DownloadThread downloadThread = new DownloadThread(presence_config.REQUEST_TYPE_LOAD_GEOFENCE, url, "GET",
				null, null);
		downloadThread.start();
	}
	
	/**
	 * Uses the same batching as sendLocation, with fenceLogEnabled, fenceLogTimer,
	 * lastFenceLogTime and fenceLogMap. A point is cached only when lastFenceLogTime is 0 or less
	 * than SEND_FENCE_LOG_TERM ms old. Outside multi mode it POSTs one event at once on a
	 * DownloadThread.
	 */
	public void sendTrackingData(String mintsNo, double longitude, double latitude, int locationSendType, int Area, int outterReason, String auth_token) {
		if(debug.MK_Tracking) Log.e("PnTPresenceMonServerSync","trackingFenceContent() : "+mintsNo+" : "+Area+", "+outterReason);
		if(presence_config.SEND_LOG_MULTI_MODE) {
			if((fenceLogEnabled==true) && fenceLogTimer==null ) {
				lastFenceLogTime = 0;
				fenceLogTimer = new Timer();		
				fenceLogTimer.scheduleAtFixedRate(new TimerTask() { public void run() { fenceLogTask.run(); } }, presence_config.SEND_FENCE_LOG_TERM, presence_config.SEND_FENCE_LOG_TERM);	
			}
			
			long lTime = new Date().getTime();
			if( lastFenceLogTime==0 ||  ((lTime - lastFenceLogTime) < presence_config.SEND_FENCE_LOG_TERM)) {
				if(debug.MK_Tracking) Log.e("PnTPresenceMonServerSync","mFenceLogMap.put...."+Long.toString(lTime));
				fenceLogMap.put(Long.toString(lTime), new CachedValue(mintsNo, longitude, latitude, locationSendType, 0, lTime, null, Area, outterReason, auth_token));		
			}			
		}
		else {  // presence_config.SEND_LOG_MULTI_MODE == false		
			DownloadThread downloadThread = new DownloadThread(presence_config.REQUEST_TYPE_TEST_TRACKING_FENCE_CONTENT,
					presence_config.TEST_TRACKING_FENCE_CONTENT_HOSTURL, "POST",
					buildTrackingFenceRequest( mintsNo, longitude, latitude, locationSendType, Area, outterReason, auth_token),
					null);
			downloadThread.start();
		}
	}

	/**
	 * Performs one HTTP request per thread. The end action is picked first, then the request runs
	 * and records a transport status of 200 or a failure code. The finally block parses the reply
	 * for the request type and broadcasts. For load types given a filePath, it also saves the raw
	 * reply to filePath_tmp and moves it into place only after a successful parse.
	 */
	private class DownloadThread extends Thread {
		private int requestType;
		private String url;
		private String filePath;
		private String tmpFilePath = null;
		private String httpMethod;
		private String postBody;

		public DownloadThread(int requestType, String url, String httpMethod, String postBody, String filePath) {
			super();
			this.requestType = requestType;
			this.url = url;
			this.httpMethod = httpMethod;
			this.postBody = postBody;
			this.filePath = filePath;
			// With a null filePath this becomes "null_tmp", but it is used only when filePath is
			// non-null.
			this.tmpFilePath = filePath+"_tmp";
		}
		

		@Override
		public void run() {
			// Holds the reply for the parsers in the finally block. It stays empty, or partly
			// filled, after a failed transfer.
			StringBuilder strBuilder = new StringBuilder();

			Intent intent = new Intent();
			// The action is fixed before the request so the finally block can broadcast it.
			// LOAD_BEACON and LOAD_BEACON_ALL share INTENT_BEACON_LOAD_END. SEND_LOCATION,
			// IS_SERVER_UPDATED_ALL, TEST_TRACKING_FENCE_CONTENT, TEST_TRACKING_WBIO and
			// CHECK_SERVER_DATA_MODIFIED start with no action.
			switch (requestType) {
				case presence_config.REQUEST_TYPE_LOAD_BEACON:
				{
					intent.setAction(presence_config.INTENT_BEACON_LOAD_END);
					break;
				}
				case presence_config.REQUEST_TYPE_LOAD_TEST_BEACON:
				{
					intent.setAction(presence_config.INTENT_TEST_BEACON_LOAD_END);
					break;
				}
				case presence_config.REQUEST_TYPE_LOAD_NODE:
				{
					intent.setAction(presence_config.INTENT_NODE_LOAD_END);
					break;
				}
				case presence_config.REQUEST_TYPE_LOAD_GEOFENCE:
				{
					intent.setAction(presence_config.INTENT_GEOFENCE_LOAD_END);
					break;
				}
				case presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_NODE:
				{
					intent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_NODE_END);
					break;
				}
				case presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_BEACON:
				{
					intent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_BEACON_END);
					break;
				}
				case presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_MAP:
				{
					intent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_MAP_END);
					break;
				}
				case presence_config.REQUEST_TYPE_CHECK_SERVER_DATA_MODIFIED:
				case presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_ALL:
				case presence_config.REQUEST_TYPE_TEST_TRACKING_FENCE_CONTENT:
				case presence_config.REQUEST_TYPE_TEST_TRACKING_WBIO:
				case presence_config.REQUEST_TYPE_SEND_LOCATION:{
					break;
				}
				case presence_config.REQUEST_TYPE_LOAD_BEACON_ALL:
				{
					intent.setAction(presence_config.INTENT_BEACON_LOAD_END);
					break;
				}
				case presence_config.REQUEST_TYPE_LOAD_CHAOS_INFO: {
					intent.setAction(presence_config.INTENT_CHAOS_LOAD_END);
					break;
				}
				case presence_config.REQUEST_TYPE_LOAD_MAP_INFO: {
					intent.setAction(presence_config.INTENT_MAP_INFO_LOAD_END);
					break;
				}
				default:
					break;
			}

			// 200 while the request goes through, otherwise a code for the kind of failure
			int results = 200;
			BufferedWriter out = null;
			// Declared outside the try so the finally block can disconnect it on every path.
			HttpURLConnection connection = null;
			BufferedReader in = null;
			try {
				URL serverUrl = new URL(this.url);
				// The https branch installs SslHostUtil's socket factory and hostname verifier
				// before any connect happens.
				if (serverUrl.getProtocol().toLowerCase().equals("https")) {
					HttpsURLConnection https = (HttpsURLConnection) serverUrl.openConnection();
					connection = https;
					https.setSSLSocketFactory(SslHostUtil.getSocketFactory());
					
					https.setHostnameVerifier(SslHostUtil.hostnameVerifier);
				} else {
					connection = (HttpURLConnection) serverUrl.openConnection();
				}
				// This worker thread pauses for one second before the request is configured.
				// openConnection has not connected yet at this point.
				SystemClock.sleep(1000L);

				if (connection != null) {
					// A method other than GET, POST or PUT sends and reads nothing. results then
					// stays 200 while the parsers get an empty string, which fails JSON parsing.
					if (!this.httpMethod.equalsIgnoreCase("GET")) {
						if ((this.httpMethod.equalsIgnoreCase("POST")) || (this.httpMethod.equalsIgnoreCase("PUT"))) {
							connection.setRequestMethod(this.httpMethod);
							connection.setDoOutput(true);
							connection.setUseCaches(false);
							connection.setRequestProperty("Accept-Charset", "UTF-8");
							connection.setRequestProperty("Content-Type", "application/json");
							connection.setRequestProperty("charset", "UTF-8");
							connection.setRequestProperty("Connection", "keep-alive");

							if (presence_config.USE_ACCESS_TOKEN) {
								connection.setRequestProperty("Authorization", "Bearer " + presence_config.ACCESS_TOKEN);
							}

							connection.setConnectTimeout(30000);
							connection.setReadTimeout(30000);

							// The body must be written before getInputStream, which completes the
							// request and waits for the reply.
							OutputStreamWriter os = new OutputStreamWriter(connection.getOutputStream());
							os.write(this.postBody);
							os.flush();

							in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
							String recvStr;
							// readLine drops line terminators, so a multi-line reply is joined
							// into one string.
							while ((recvStr = in.readLine()) != null) {
								strBuilder.append(recvStr);
							}
							os.close();
						}
					} else {
						// GET sends no body, so postBody is ignored on this branch.
						connection.setRequestMethod("GET");
						connection.setUseCaches(false);

						if (presence_config.USE_ACCESS_TOKEN) {
							connection.setRequestProperty("Authorization", "Bearer " + presence_config.ACCESS_TOKEN);
						}

						connection.setConnectTimeout(30000);
						connection.setReadTimeout(30000);
						// A copy is written only for types LOAD_NODE, LOAD_BEACON_ALL, LOAD_CHAOS_INFO,
						// LOAD_MAP_INFO and LOAD_GEOFENCE, and only when filePath is set. The copy goes
						// to tmpFilePath, not filePath.
						if ((this.filePath != null) && 
							((requestType == presence_config.REQUEST_TYPE_LOAD_NODE)
							|| (requestType == presence_config.REQUEST_TYPE_LOAD_BEACON_ALL)
							|| (requestType == presence_config.REQUEST_TYPE_LOAD_CHAOS_INFO)
							|| (this.requestType == presence_config.REQUEST_TYPE_LOAD_MAP_INFO)
							|| (this.requestType == presence_config.REQUEST_TYPE_LOAD_GEOFENCE))) {
							if (debug.MK_BeaconNode) {
								Log.e("PnTPresenceMonServerSync", "mFile=" + this.filePath);
							}

							File file = new File(this.tmpFilePath);
							if (file.exists()) {
								Log.e("PnTPresenceMonServerSync", " <<< file exists... delete it...  >>>");
								file.delete();
							}
							// The old copy is deleted and the file recreated, so each download
							// starts the copy from empty.
							file.createNewFile();
							out = new BufferedWriter(new FileWriter(file));

							// Every saved copy begins with CR, CR, LF, followed by the reply lines
							// joined without separators. FileWriter encodes with the platform
							// default charset.
							out.write(13);
							out.write(13);
							out.write(10);
						}

						in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
						String recvStr;
						while ((recvStr = in.readLine()) != null) {
							strBuilder.append(recvStr);
							if (out != null) {
								out.write(recvStr);
							}
						}
						if (out != null) {
							out.flush();
							out.close();
						}
					}
					connection.disconnect();
				}
			} catch (UnknownHostException e) {
				// Failure codes by exception: unknown host, refused connection and other socket
				// errors give 101, connect timeout 104, read timeout 103, FileNotFoundException
				// and IllegalStateException 108, and anything else 109. HttpURLConnection raises
				// FileNotFoundException for an HTTP error status such as 404. ConnectException is
				// listed before its superclass SocketException, as Java requires.
				e.printStackTrace();
				results = 101;
			} catch (ConnectException e) {
				e.printStackTrace();
				results = 101;
			} catch (SocketException e) {
				e.printStackTrace();
				results = 101;
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				results = 104;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				results = 103;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				results = 108;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				results = 108;
			} catch (Exception e) {
				e.printStackTrace();
				results = 109;
			} finally {
				// Closing again here covers the exception paths; closing an already closed reader
				// or writer has no effect.
				closeQuietly(out);
				closeQuietly(in);
				if (connection != null) {
					connection.disconnect();
				}
				// Runs on every outcome, so each type with an action gets its end broadcast even
				// after an exception. Types SEND_LOCATION, TEST_TRACKING_FENCE_CONTENT and
				// TEST_TRACKING_WBIO never broadcast. Types IS_SERVER_UPDATED_ALL and
				// CHECK_SERVER_DATA_MODIFIED broadcast only on failure; on success nothing is sent
				// here.
				switch (requestType) {
					case presence_config.REQUEST_TYPE_LOAD_BEACON:
					case presence_config.REQUEST_TYPE_LOAD_TEST_BEACON:
					{
						// The broadcast's 200 means failure, unlike results, where 200 means the
						// transfer went through. The parser runs only after a clean transfer
						// because && short-circuits.
						intent.putExtra("com.elravia.v4.extra.RESULT", (results == 200 && handleBeaconListResponse(strBuilder.toString())) ? 100 : 200);

						PresenceServerSync.this.service.sendBroadcast(intent);
						break;
					}
					case presence_config.REQUEST_TYPE_SEND_LOCATION:{
						if (debug.MK_SendLocation) {
							Log.e("PnTPresenceMonServerSync", "REQUEST_TYPE_SEND_LOCATION");
						}
						if (results == 200) {
							if (debug.MK_SendLocation) {
								Log.e("PnTPresenceMonServerSync", "ResultId == JSON_RESULT_SUCCESS");
							}
							parseLocationSendResult(strBuilder.toString());
						}
						break;
					}
					case presence_config.REQUEST_TYPE_LOAD_NODE:
					{
						// On success, clearBeacons runs first, then the file is moved, and the
						// broadcast comes last, so receivers find the new file in place.
						// saveModDate is called only on this success path.
						if (results == 200 && PresenceServerSync.this.parseGraphData(strBuilder.toString())) {
							PresenceServerSync.this.clearBeacons();
							if (filePath != null) copyTmpFileToTarget();
							
							intent.putExtra("com.elravia.v4.extra.RESULT", 100);
							PresenceServerSync.this.service.saveModDate(1);
							PresenceServerSync.this.service.sendBroadcast(intent);
						} else {
							intent.putExtra("com.elravia.v4.extra.RESULT", 200);
							PresenceServerSync.this.service.sendBroadcast(intent);
						}
						break;
					}
					case presence_config.REQUEST_TYPE_LOAD_GEOFENCE:{
						HashMap<Integer, GeofenceData> fenceMap = null;
						if (results == 200) {
							// A null map from GeofenceParser counts as failure, just like a
							// transfer error.
							fenceMap = com.elravia.presence.sync.GeofenceParser.parseGeofenceResponse(strBuilder.toString());
						}
						if (fenceMap != null) {
							PresenceServerSync.this.service.setGeofenceDataMap(fenceMap);
							PresenceServerSync.this.clearBeacons();
							if (filePath != null) copyTmpFileToTarget();
							intent.putExtra("com.elravia.v4.extra.RESULT", 100);
							PresenceServerSync.this.service.saveModDate(7);
							PresenceServerSync.this.service.sendBroadcast(intent);
						} else {
							intent.putExtra("com.elravia.v4.extra.RESULT", 200);
							PresenceServerSync.this.service.sendBroadcast(intent);
						}
						break;
					}
					case presence_config.REQUEST_TYPE_CHECK_SERVER_DATA_MODIFIED:
					{
						Log.e("PnTPresenceMonServerSync", "ServerConnectionThread()..... results = " + results + ":  REQUEST_TYPE_CHECK_SERVER_DATA_MODIFIED");
						// On success parseServerDataModified2 has already broadcast, so only
						// failure is reported here. The action is set now because none was set at
						// the start.
						if (results != 200 || !PresenceServerSync.this.parseServerDataModified2(strBuilder.toString())) {
							intent.putExtra("com.elravia.v4.extra.RESULT", 200);
							intent.setAction(presence_config.INTENT_CHECK_SERVER_DATA_MODIFIED_END);
							PresenceServerSync.this.service.sendBroadcast(intent);
						}
						break;
					}
					case presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_NODE:
					case presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_BEACON:
					case presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_MAP:
					{
						if (requestType == presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_NODE)
							Log.e("PnTPresenceMonServerSync", "ServerConnectionThread()..... results = " + results + ":  REQUEST_TYPE_IS_SERVER_UPDATED_NODE");
						if (requestType == presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_BEACON)
							Log.e("PnTPresenceMonServerSync", "ServerConnectionThread()..... results = " + results + ":  REQUEST_TYPE_IS_SERVER_UPDATED_BEACON");
						if (requestType == presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_MAP) {
							Log.e("PnTPresenceMonServerSync", "ServerConnectionThread()..... results = " + results + ":  REQUEST_TYPE_IS_SERVER_UPDATED_MAP");
						}
						// MODDATE is added only on success; a failure carries RESULT 200 alone.
						if (results == 200 && PresenceServerSync.this.parseServerLastModified2(strBuilder.toString())) {
							intent.putExtra("com.elravia.v4.extra.MODDATE", PresenceServerSync.this.modDate);
							intent.putExtra("com.elravia.v4.extra.RESULT", 100);
						} else {
							intent.putExtra("com.elravia.v4.extra.RESULT", 200);
						}
						PresenceServerSync.this.service.sendBroadcast(intent);
						break;
					}
					case presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_ALL:
					{
						if (this.requestType == presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_ALL) {
							Log.e("PnTPresenceMonServerSync", "ServerConnectionThread()..... results = " + results + ":  REQUEST_TYPE_IS_SERVER_UPDATED_ALL");
						}
						// On failure the same intent is re-sent under each of the five
						// last-modified actions with RESULT 200, so a listener for any type hears
						// an end. On success parseServerLastModifiedAll2 has already sent them.
						if (results != 200 || !PresenceServerSync.this.parseServerLastModifiedAll2(strBuilder.toString())) {
							intent.putExtra("com.elravia.v4.extra.RESULT", 200);

							intent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_MAP_END);
							PresenceServerSync.this.service.sendBroadcast(intent);

							intent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_BEACON_END);
							PresenceServerSync.this.service.sendBroadcast(intent);

							intent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_NODE_END);
							PresenceServerSync.this.service.sendBroadcast(intent);

							intent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_CHAOS_END);
							PresenceServerSync.this.service.sendBroadcast(intent);

							intent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_GEOFENCE_END);
							PresenceServerSync.this.service.sendBroadcast(intent);
						}
						break;
					}
					case presence_config.REQUEST_TYPE_LOAD_BEACON_ALL:
					{
						// Same success sequence as LOAD_NODE: the pending beacon edits are
						// cleared, the copy is moved into place, the mod date is saved, and RESULT
						// 100 is broadcast.
						if (results == 200 && PresenceServerSync.this.parseBeaconAll(strBuilder.toString())) {
							PresenceServerSync.this.clearBeacons();
							if (filePath != null) copyTmpFileToTarget();
							intent.putExtra("com.elravia.v4.extra.RESULT", 100);
							PresenceServerSync.this.service.saveModDate(2);
						} else {
							intent.putExtra("com.elravia.v4.extra.RESULT", 200);
						}

						PresenceServerSync.this.service.sendBroadcast(intent);
						break;
					}
					case presence_config.REQUEST_TYPE_LOAD_CHAOS_INFO: {
						if (results == 200 && PresenceServerSync.this.parseChaosInfo(strBuilder.toString())) {
							PresenceServerSync.this.clearBeacons();
							if (filePath != null) copyTmpFileToTarget();
							intent.putExtra("com.elravia.v4.extra.RESULT", 100);
							PresenceServerSync.this.service.saveModDate(3);
						} else {
							intent.putExtra("com.elravia.v4.extra.RESULT", 200);
						}
						PresenceServerSync.this.service.sendBroadcast(intent);
						break;
					}
					case presence_config.REQUEST_TYPE_LOAD_MAP_INFO: {
						if (results == 200 && PresenceServerSync.this.parseMapInfo(strBuilder.toString())) {
							PresenceServerSync.this.clearBeacons();
							if (filePath != null) copyTmpFileToTarget();
							intent.putExtra("com.elravia.v4.extra.RESULT", 100);
						} else {
							intent.putExtra("com.elravia.v4.extra.RESULT", 200);
						}
						PresenceServerSync.this.service.sendBroadcast(intent);

						break;
					}
					case presence_config.REQUEST_TYPE_TEST_TRACKING_WBIO: {
						if (debug.MK_Tracking) {
							Log.e("PnTPresenceMonServerSync", "REQUEST_TYPE_TEST_TRACKING_WBIO");
						}
						if (results == 200) {
							if (debug.MK_Tracking) {
								Log.e("PnTPresenceMonServerSync", "ResultId == JSON_RESULT_SUCCESS");
							}
							parseTrackingWbioResult(strBuilder.toString());
						}
						break;
					}
					case presence_config.REQUEST_TYPE_TEST_TRACKING_FENCE_CONTENT: {
						if (debug.MK_Tracking) {
							Log.e("PnTPresenceMonServerSync", "REQUEST_TYPE_TEST_TRACKING_FENCE_CONTENT");
						}
						if (results == 200) {
							if (debug.MK_Tracking) {
								Log.e("PnTPresenceMonServerSync", "ResultId == JSON_RESULT_SUCCESS");
							}
							parseTrackingFenceContentResult(strBuilder.toString());
						}
						break;
					}
					default:
						break;
				}
			}
		}

		 /**
		  * Moves filePath_tmp over filePath. A missing or empty tmp file keeps the existing
		  * target, since length() returns 0 for both. Otherwise the old target is deleted first,
		  * because renameTo's handling of an existing destination is platform dependent. Any tmp
		  * file the rename leaves behind is then deleted.
		  */
		 private void copyTmpFileToTarget() {
	    	 if(debug.MK_BeaconNode) Log.e("PnTPresenceMonServerSync","copyTmpFileToTargetFile()");
	    	 
	    	 File tmpFile = new File(tmpFilePath);
	    	 File tgtFile = new File(filePath);
	    	 
	    	 // if tmpFile is empty, then ignore it
	    	 if(tmpFile.length()==0){
	    		 if(debug.MK_BeaconNode) Log.e("PnTPresenceMonServerSync", tmpFile.toString()+" <<< is empty, don't delete old one, just return...  >>>");
	    		 return;
	    	 }
	    	 
	    	 // replace the old target file
	    	 if(tgtFile.exists()){ 
	    		 if(debug.MK_BeaconNode) Log.e("PnTPresenceMonServerSync", tgtFile.toString()+" <<< file exists... delete it...  >>>");
	 			tgtFile.delete(); 
	    	 }
	    	 
	    	 tmpFile.renameTo(tgtFile);
			 
			//  if tmp file still exist, delete it
	    	 File tmp2Delete = new File(tmpFilePath);
			 if(tmp2Delete.exists()){ 
				 if(debug.MK_BeaconNode) Log.e("PnTPresenceMonServerSync", tmp2Delete.toString()+" <<< file exists... delete it...  >>>");
				 tmp2Delete.delete(); 
			 }
	     }
	}

	private String mLastModifiedInCachedDate;

	/**
	 * Downloads map info from MAP_INFO_HOSTURL plus the token. With a filePath, the raw reply is
	 * also kept there after parseMapInfo accepts it.
	 */
	public void downloadLocationInfo2(String auth_token, String filePath) {
		String url = presence_config.MAP_INFO_HOSTURL + auth_token;
		if(debug.MK_Map) Log.e("PnTPresenceMonServerSync","downloadMapInfo("+auth_token+"): " + url);

		DownloadThread downloadThread = new DownloadThread(presence_config.REQUEST_TYPE_LOAD_MAP_INFO, url, "GET", null,
				filePath);
		downloadThread.start();
	}
	
	/**
	 * Queues an UPDATE, merged with any pending change for the same id. Nothing is sent until
	 * uploadBeaconsInfo runs.
	 */
	public void updateBeacon(String uuid, String major, String minor, double latitude, double longitude) {
		Log.d("PnTPresenceMonServerSync", "updateBeaconInfo: " + uuid);
		addBeaconInfoToUpdateList(new PresenceBeacon( uuid, latitude, longitude, major, minor, "UPDATE"));
	}

	/**
	 * Enabling only sets checking; the timer starts on the next sendLocation.
	 */
	public void setSendLocationLog2(boolean enabled){
		if(debug.MK_SendLocation) Log.e("PnTPresenceMonServerSync","  >>>>>>>  setSendLocationLog()   "+enabled);
		checking = enabled;
		
		// when location logging is turned off, send the pending log one last time
		if( checking==false && refreshTimer!=null) 
		{
			if(debug.MK_SendLocation) Log.e("PnTPresenceMonServerSync","  >>>>>>>  mTimerTaskLocationLog.run() for last time ");
			refreshTask.run();
			// The timer is cancelled after the direct run. That run sends on its own thread, so
			// the final batch can still be in flight after the timer stops.
			refreshTimer.cancel();
			refreshTimer=null;
		}
	}
	
	/**
	 * Queues an ADD, merged with any pending change for the same id. A pending DELETE for that id
	 * turns it into an UPDATE.
	 */
	public void addBeacon(String uuid, String major, String minor, double latitude, double longitude) {
		Log.d("PnTPresenceMonServerSync", "addBeaconInfo: " + uuid);
		addBeaconInfoToUpdateList(new PresenceBeacon( uuid, latitude, longitude, major, minor, "ADD"));
	}

	/**
	 * Fetches the fixed test beacon list. The reply goes through handleBeaconListResponse like
	 * loadBeaconInfo2, but the pass ends with INTENT_TEST_BEACON_LOAD_END.
	 */
	public void loadTestBeaconInfo() {
		Log.d("PnTPresenceMonServerSync", "loadTestBeaconInfo");

		DownloadThread downloadThread = new DownloadThread(presence_config.REQUEST_TYPE_LOAD_TEST_BEACON,
				presence_config.TEST_BEACON_INFO_HOSTURL, "GET", null, null);
		downloadThread.start();
	}
	
	/**
	 * Starts one upload pass over the pending list. Two passes started together drain the same
	 * list, but each entry is still taken by only one pass, since removal happens under the write
	 * lock.
	 */
	public void uploadBeaconsInfo() {
		Log.d("PnTPresenceMonServerSync", "uploadBeaconsInfo");
		
		BeaconUploadThread tmpDownloadThread = new BeaconUploadThread(presence_config.BEACON_INFO_UPDATE_HOSTURL);
		tmpDownloadThread.start();
	}
	
	/**
	 * GETs the full beacon list. parseBeaconAll checks it, and on success the pending beacon edits
	 * are cleared, the file copy is moved into place, and INTENT_BEACON_LOAD_END carries RESULT
	 * 100.
	 */
	public void loadAllBeacons2(String auth_token, String filePath) {
		String url = presence_config.BEACON_INFO_HOSTURL + auth_token;
		if(debug.MK_BeaconNode) Log.e("PnTPresenceMonServerSync","loadAllBeacons(" + auth_token + "): " + url);
		
		DownloadThread downloadThread = new DownloadThread(presence_config.REQUEST_TYPE_LOAD_BEACON_ALL, url, "GET", null,
				filePath);
		downloadThread.start();
	}
	
	/**
	 * GETs the chaos-area list. parseChaosInfo must accept every row for the copy to be kept and
	 * for RESULT 100 to be broadcast.
	 */
	public void loadChaosInfo(String auth_token, String filePath) {
		String url = presence_config.CHAOS_INFO_HOSTURL + auth_token;
		if(debug.MK_BeaconNode) Log.e("PnTPresenceMonServerSync","loadChaosInfos(" + auth_token + "): " + url);
		
		DownloadThread downloadThread = new DownloadThread(presence_config.REQUEST_TYPE_LOAD_CHAOS_INFO, url, "GET", null,
				filePath);
		downloadThread.start();
	}

	public void loadGeofenceInfo(String auth_token, String filePath) {
		String url = presence_config.GEOFENCE_INFO_HOSTURL + auth_token;
		if(debug.DEBUG_GEOFENCE_DNLD) Log.e("PnTPresenceMonServerSync","loadGeofenceInfo() url : "+url+"file:"+filePath);

		// This shares REQUEST_TYPE_LOAD_GEOFENCE with loadGeofenceInfo3, but it passes a target file path
		// where that method passes null.
		DownloadThread downloadThread = new DownloadThread(presence_config.REQUEST_TYPE_LOAD_GEOFENCE, url, "GET",
				null, filePath);
		downloadThread.start();
	}
	
	/**
	 * Downloads the node graph. parseGraphData builds the per-floor and combined graphs, and the
	 * copy is kept only when that succeeds.
	 */
	public void loadNodeInfo(String auth_token, String filePath) {
		String url = presence_config.NODE_INFO_HOSTURL + auth_token;
		if(debug.MK_BeaconNode) Log.e("PnTPresenceMonServerSync","loadNodeInfo(" + auth_token + "): " + url);

		DownloadThread downloadThread = new DownloadThread(presence_config.REQUEST_TYPE_LOAD_NODE, url, "GET",
				null, filePath);
		downloadThread.start();
	}

	/**
	 * POSTs one WBIO tracking event at once, with no batching and no broadcast; the reply is only
	 * logged.
	 */
	public void trackingWbio(String mintsNo, String beaconId) {
		
		if(debug.MK_Tracking) Log.e("PnTPresenceMonServerSync","trackingWBIO() : "+mintsNo+" : "+beaconId);
		DownloadThread downloadThread = new DownloadThread(presence_config.REQUEST_TYPE_TEST_TRACKING_WBIO,
				presence_config.TEST_TRACKING_WBIO_HOSTURL, "POST",
				buildRequest( mintsNo, beaconId),
				null);
		downloadThread.start();
	}


	/**
	 * Variant of DownloadThread used by sendLocation. It has the same request flow and failure
	 * codes, a 200 ms pause instead of one second, and a SEND_LOCATION branch that logs the result
	 * code and can also write it to the file log.
	 */
	private class FileDownloadThread extends Thread {
		private String url;
		private int requestType;
		private String filePath = null;
		private String logFileName;
		private String postBody;
		private String method;
		private Boolean stopped = Boolean.valueOf(false);

		public FileDownloadThread(int requestType, String url, String method, String postBody, String filePath) {
			this.requestType = requestType;
			this.url = url;
			this.method = method;
			this.postBody = postBody;
			// logFileName holds the target path and filePath the temporary copy, the reverse of
			// DownloadThread's field names.
			this.logFileName = filePath;
			this.filePath = (filePath + "_tmp");
			this.stopped = Boolean.valueOf(true);
		}

		/**
		 * Does the same move as DownloadThread.copyTmpFileToTarget, with logFileName as the target
		 * and filePath as the temporary copy.
		 */
		private void copyTmpFileToTargetFile2()
		{
			if (debug.MK_BeaconNode) {
				Log.e("PnTPresenceMonServerSync", "copyTmpFileToTargetFile()");
			}
			File file = new File(this.filePath);
			File logFile = new File(this.logFileName);

			if (file.length() == 0L) {
				if (debug.MK_BeaconNode) {
					Log.e("PnTPresenceMonServerSync", file.toString() + " <<< is empty, don't delete old one, just return...  >>>");
				}

			}
			else
			{
				if (logFile.exists()){
					if (debug.MK_BeaconNode) {
						Log.e("PnTPresenceMonServerSync", logFile.toString() + " <<< file exists... delete it...  >>>");
					}
					logFile.delete();
				}

				file.renameTo(logFile);

				file = new File(this.filePath);
				if (file.exists()){
					if (debug.MK_BeaconNode) {
						Log.e("PnTPresenceMonServerSync", file.toString() + " <<< file exists... delete it...  >>>");
					}
					file.delete();
				}
			}
		}

        @Override
        public void run() {
            // Types not listed, such as SEND_LOCATION, keep an empty intent with no action.
            Intent odIntent = new Intent();
            switch (requestType) {
                case presence_config.REQUEST_TYPE_LOAD_BEACON: // beacon
                case presence_config.REQUEST_TYPE_LOAD_BEACON_ALL: // beacon only
                {
                    odIntent = new Intent(presence_config.INTENT_BEACON_LOAD_END);
                }
                ;
                break;

                case presence_config.REQUEST_TYPE_LOAD_TEST_BEACON: // test beacon
                {
                    odIntent = new Intent(presence_config.INTENT_TEST_BEACON_LOAD_END);
                }
                ;
                break;

                case presence_config.REQUEST_TYPE_LOAD_NODE: // node
                {
                    odIntent = new Intent(presence_config.INTENT_NODE_LOAD_END);
                }
                ;
                break;

                case presence_config.REQUEST_TYPE_LOAD_MAP_INFO: // map info
                {
                    odIntent = new Intent(presence_config.INTENT_MAP_INFO_LOAD_END);
                }
                ;
                break;

                case presence_config.REQUEST_TYPE_LOAD_GEOFENCE: // geofence
                {
                    odIntent = new Intent(presence_config.INTENT_GEOFENCE_LOAD_END);
                }
                ;
                break;

                case presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_NODE: // last modified: node
                {
                    odIntent = new Intent(presence_config.INTENT_CHECK_LAST_MODIFIED_NODE_END);
                }
                ;
                break;

                case presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_BEACON: // last modified: beacon
                {
                    odIntent = new Intent(presence_config.INTENT_CHECK_LAST_MODIFIED_BEACON_END);
                }
                ;
                break;

                case presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_MAP: // last modified: map
                {
                    odIntent = new Intent(presence_config.INTENT_CHECK_LAST_MODIFIED_MAP_END);
                }
                ;
                break;

                case presence_config.REQUEST_TYPE_LOAD_CHAOS_INFO: // chaos
                {
                    odIntent = new Intent(presence_config.INTENT_CHAOS_LOAD_END);
                }
                ;
                break;
            }

            StringBuilder result = new StringBuilder();

            // 리턴 memo
            // 정상 수신 : 100
            // 데이터 수신 오류 및 접속 오류 : 200
            int returnInt = -1;

            // 접속 결과 코드 (정상 : 200, 오류 시 catch에서 설정, 로그에 출력)
            int resultCode = 200;

            HttpURLConnection conn = null;
            BufferedWriter bf = null;
            try {

                URL url = new URL(this.url);

                if (url.getProtocol().toLowerCase().equals("https")) {
                    HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                    https.setSSLSocketFactory(SslHostUtil.getSocketFactory());
                    https.setHostnameVerifier(SslHostUtil.hostnameVerifier);
                    conn=https;
                } else {
                    conn = (HttpURLConnection) url.openConnection();
                }

                // Pauses this worker thread for 200 ms before the request is configured.
                SystemClock.sleep(200);

                if(conn!=null){
                    // GET is tested first here. A method other than GET, POST or PUT still sends
                    // nothing and leaves the reply empty.
                    if (method.equalsIgnoreCase("GET")) {
                        conn.setRequestMethod("GET");
                        conn.setUseCaches(false);
                        if (presence_config.USE_ACCESS_TOKEN == true) {
                            conn.setRequestProperty("Authorization", "Bearer " + presence_config.ACCESS_TOKEN);
                        }
                        conn.setConnectTimeout(30000);
                        conn.setReadTimeout(30000);
                        String line;


                        // node, beacon only, map info, chaos, geofence 응답은 파일로도 저장
                        if (logFileName != null && (requestType == presence_config.REQUEST_TYPE_LOAD_NODE || requestType == presence_config.REQUEST_TYPE_LOAD_BEACON_ALL || requestType == presence_config.REQUEST_TYPE_LOAD_MAP_INFO || requestType == presence_config.REQUEST_TYPE_LOAD_CHAOS_INFO || requestType == presence_config.REQUEST_TYPE_LOAD_GEOFENCE)) {

                            if (debug.MK_BeaconNode)
                                Log.e("PnTPresenceMonServerSync", "mFile=" + logFileName);
                            File file = new File(filePath);

                            if (file.exists()) {
                                Log.e("PnTPresenceMonServerSync", " <<< file exists... delete it...  >>>");
                                file.delete();
                            }

                            file.createNewFile();
                            bf = new BufferedWriter(new FileWriter(file));
                            bf.write('\r');
                            bf.write('\r');
                            bf.write('\n');
                        }


                        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                        while ((line = rd.readLine()) != null) {


                            result.append(line);

                            if (bf != null) {
                                bf.write(line);
                            }
                        }

                        if (bf != null) {
                            bf.flush();
                            bf.close();
                        }
                    } else if (method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT")) {
                        conn.setRequestMethod(method);
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        conn.setRequestProperty("Accept-Charset", "UTF-8");
                        conn.setRequestProperty("Content-Type", "application/json");
                        conn.setRequestProperty("charset", "UTF-8");
                        conn.setRequestProperty("Connection", "keep-alive");

                        if (presence_config.USE_ACCESS_TOKEN == true) {
                            conn.setRequestProperty("Authorization", "Bearer " + presence_config.ACCESS_TOKEN);
                        }

                        conn.setConnectTimeout(30000);
                        conn.setReadTimeout(30000);

                        String line;

                        // Every POST or PUT body is written to the log under the tag JKL.
                        Log.e("JKL","SLServerConnectionThread.....request_data="+postBody);

                        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                        wr.write(postBody);
                        wr.flush();

                        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                        while ((line = rd.readLine()) != null) {

                            result.append(line);

                        }

                        wr.close();
                    }
                    conn.disconnect();
                }
            }
            catch (UnknownHostException e) {
                //
                // 접속 에러(Unknown host) : 101
                //
                e.printStackTrace();
                resultCode = 101;
            }
            catch (ConnectException e){
                //
                // 접속 에러(Connection refused) : 101
                //
                e.printStackTrace();
                resultCode = 101;
            }
            catch (SocketException e) {
                //
                // 소켓 에러 : 101
                //
                e.printStackTrace();
                resultCode = 101;
            }
            catch (ConnectTimeoutException e) {
                //
                // 접속 에러(connection timeout) : 104
                //
                e.printStackTrace();
                resultCode = 104;
            }
            catch (SocketTimeoutException e) {
                //
                // 타임아웃 에러 : 103
                //
                e.printStackTrace();
                resultCode = 103;
            }
            catch (FileNotFoundException fe) {
                //
                // 파일 없는 것은 에러 : 108
                //
                fe.printStackTrace();
                resultCode = 108;
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
                resultCode = 108;
            }
            catch (Exception e) {
                e.printStackTrace();
                resultCode = 109;
            }
            finally {
                closeQuietly(bf);
                if (conn != null) {
                    conn.disconnect();
                }
                switch (requestType) {
                    case presence_config.REQUEST_TYPE_LOAD_BEACON: // beacon
                    case presence_config.REQUEST_TYPE_LOAD_TEST_BEACON: // test beacon
                        if (resultCode == 200 && handleBeaconListResponse(result.toString())) {
                            returnInt = 100;
                        } else {
                            returnInt = 200;
                        }
                        odIntent.putExtra("com.elravia.v4.extra.RESULT", returnInt);
                        service.sendBroadcast(odIntent);
                        break;

                    case presence_config.REQUEST_TYPE_SEND_LOCATION: // send location
                        if (debug.MK_SendLocation) {
                            Log.e("PnTPresenceMonServerSync", "REQUEST_TYPE_SEND_LOCATION");
                        }
                        if (resultCode == 200) {
                            if (debug.MK_SendLocation) {
                                Log.e("PnTPresenceMonServerSync", "ResultId == JSON_RESULT_SUCCESS");
                            }
                            parseLocationSendResult(result.toString());
                        }
                        // The transfer code is logged on every send, success or not. With
                        // ENABLE_FILE_LOG set, it is also written through FileLogger.
                        Log.e("PnTPresenceMonServerSync", "SENDLOCATION result : " + resultCode);
                        if (debug.ENABLE_FILE_LOG) {
                            FileLogger.writeLog("SENDLOCATION result : " + resultCode);
                        }
                        break;

                    case presence_config.REQUEST_TYPE_LOAD_GEOFENCE: // geofence
                        HashMap<Integer, GeofenceData> map = null;
                        if (resultCode == 200) {
                            map = GeofenceParser.parseGeofenceResponse(result.toString());
                        }
                        // Same outcome as DownloadThread for geofences: the service gets the map,
                        // pending beacon edits are cleared, and RESULT 100 is broadcast.
                        if (map != null) {
                            service.setGeofenceDataMap(map);
                            clearBeacons();
                            odIntent.putExtra("com.elravia.v4.extra.RESULT", 100);
                            service.saveModDate(7);
                            service.sendBroadcast(odIntent);
                        }
                        else {
                            odIntent.putExtra("com.elravia.v4.extra.RESULT", 200);
                            service.sendBroadcast(odIntent);
                        }
                        break;

                    case presence_config.REQUEST_TYPE_LOAD_NODE: // node
                        if (resultCode == 200 && parseGraphData(result.toString())) {
                            clearBeacons();
                            odIntent.putExtra("com.elravia.v4.extra.RESULT", 100);
                            service.saveModDate(1);
                            service.sendBroadcast(odIntent);
                        } else {
                            odIntent.putExtra("com.elravia.v4.extra.RESULT", 200);
                            service.sendBroadcast(odIntent);
                        }
                        break;

                    case presence_config.REQUEST_TYPE_LOAD_CHAOS_INFO: // chaos
                        if (resultCode == 200 && parseChaosInfo(result.toString())) {
                            clearBeacons();
                            odIntent.putExtra("com.elravia.v4.extra.RESULT", 100);
                            service.saveModDate(3);
                            service.sendBroadcast(odIntent);
                        } else {
                            odIntent.putExtra("com.elravia.v4.extra.RESULT", 200);
                            service.sendBroadcast(odIntent);
                        }
                        break;

                    case presence_config.REQUEST_TYPE_LOAD_MAP_INFO: // map info

                        if (resultCode == 200 && parseMapInfo(result.toString())) {
                            clearBeacons();
                            returnInt = 100;
                        } else {
                            returnInt = 200;
                        }
                        odIntent.putExtra("com.elravia.v4.extra.RESULT", returnInt);
                        service.sendBroadcast(odIntent);
                        break;

                    case presence_config.REQUEST_TYPE_LOAD_BEACON_ALL: // beacon only
                        if (resultCode == 200 && parseBeaconAll(result.toString())) {
                            clearBeacons();
                            odIntent.putExtra("com.elravia.v4.extra.RESULT", 100);
                            service.saveModDate(2);
                            service.sendBroadcast(odIntent);
                        } else {
                            odIntent.putExtra("com.elravia.v4.extra.RESULT", 200);
                            service.sendBroadcast(odIntent);
                        }
                        break;

                    case presence_config.REQUEST_TYPE_TEST_TRACKING_FENCE_CONTENT: // tracking fence content
                        if (debug.MK_Tracking) {
                            Log.e("PnTPresenceMonServerSync", "REQUEST_TYPE_TEST_TRACKING_FENCE_CONTENT");
                        }
                        if (resultCode == 200) {
                            if (debug.MK_Tracking) {
                                Log.e("PnTPresenceMonServerSync", "ResultId == JSON_RESULT_SUCCESS");
                            }
                            parseTrackingFenceContentResult(result.toString());
                        }
                        break;

                    case presence_config.REQUEST_TYPE_TEST_TRACKING_WBIO: // tracking wbio
                        if (debug.MK_Tracking) {
                            Log.e("PnTPresenceMonServerSync", "REQUEST_TYPE_TEST_TRACKING_WBIO");
                        }
                        if (resultCode == 200) {
                            if (debug.MK_Tracking) {
                                Log.e("PnTPresenceMonServerSync", "ResultId == JSON_RESULT_SUCCESS");
                            }
                            parseTrackingWbioResult(result.toString());
                        }
                        break;

                    case presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_NODE: // server updated: node
                    case presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_BEACON: // server updated: beacon
                    case presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_MAP: // server updated: map
                        if(requestType==presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_NODE){
                            Log.e(  "PnTPresenceMonServerSync", "SLServerConnectionThread()..... results = " + resultCode + ":  REQUEST_TYPE_IS_SERVER_UPDATED_NODE");
                        }
                        if(requestType==presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_BEACON){
                            Log.e(  "PnTPresenceMonServerSync", "SLServerConnectionThread()..... results = " + resultCode + ":  REQUEST_TYPE_IS_SERVER_UPDATED_BEACON");
                        }
                        if(requestType==presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_MAP){
                            Log.e(  "PnTPresenceMonServerSync", "SLServerConnectionThread()..... results = " + resultCode + ":  REQUEST_TYPE_IS_SERVER_UPDATED_MAP");
                        }

                        //moddate parsing
                        //1. success
                        if (resultCode == 200 && parseServerLastModified2(result.toString())) {
                            returnInt = 100;
                            odIntent.putExtra("com.elravia.v4.extra.MODDATE", modDate);
                        }
                        //2. fail
                        else{
                            returnInt = 200;
                        }
                        odIntent.putExtra("com.elravia.v4.extra.RESULT", returnInt);
                        service.sendBroadcast(odIntent);
                        break;

                    case presence_config.REQUEST_TYPE_CHECK_SERVER_DATA_MODIFIED: // check server data modified
                        Log.e(  "PnTPresenceMonServerSync", "SLServerConnectionThread()..... results = " + resultCode + ":  REQUEST_TYPE_CHECK_SERVER_DATA_MODIFIED");
                        //moddate parsing
                        //fail
                        if (resultCode != 200 || !parseServerDataModified2(result.toString())) {
                            returnInt = 200;
                            odIntent.putExtra("com.elravia.v4.extra.RESULT", returnInt);
                            odIntent.setAction(presence_config.INTENT_CHECK_SERVER_DATA_MODIFIED_END);
                            service.sendBroadcast(odIntent);
                        }
                        break;

                    case presence_config.REQUEST_TYPE_IS_SERVER_UPDATED_ALL: // server updated: all

                        Log.e(  "PnTPresenceMonServerSync", "SLServerConnectionThread()..... results = " + resultCode + ":  REQUEST_TYPE_IS_SERVER_UPDATED_ALL");
                        //moddate parsing
                        //fail
                        if (resultCode != 200 || !parseServerLastModifiedAll2(result.toString())) {
                            returnInt = 200;
                            odIntent.putExtra("com.elravia.v4.extra.RESULT", returnInt);
                            odIntent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_MAP_END);
                            service.sendBroadcast(odIntent);
                            odIntent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_BEACON_END);
                            service.sendBroadcast(odIntent);
                            odIntent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_NODE_END);
                            service.sendBroadcast(odIntent);
                            odIntent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_CHAOS_END);
                            service.sendBroadcast(odIntent);
                            odIntent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_GEOFENCE_END);
                            service.sendBroadcast(odIntent);
                            break;
                        }
                        break;
                }
            }


        }
	}

    /*
     * Uploads the queued beacon changes (add, update, delete) to the given host,
     * then broadcasts the end of the upload with its result.
     */
    private class BeaconUploadThread extends Thread {
        
        /**
         * Base upload URL. It also picks the end action; a URL matching neither configured host
         * leaves the intent with no action.
         */
        private String hostUrl;
        
        public BeaconUploadThread(String hostUrl) {
            this.hostUrl = hostUrl;
        }
        
        @Override
        public void run() {
            StringBuilder builder = new StringBuilder();
            PresenceBeacon beacon = null;
            HttpURLConnection conn = null;
            URL url = null;
            String requestBody = null;
            
            Intent intent = new Intent();
            if(hostUrl.equals(presence_config.BEACON_INFO_UPDATE_HOSTURL)){
            	intent.setAction(presence_config.INTENT_BEACON_UPLOAD_END);
            }else if(hostUrl.equals(presence_config.TEST_BEACON_INFO_UPDATE_HOSTURL)){
            	intent.setAction(presence_config.INTENT_TEST_BEACON_UPLOAD_END);
            }
            
            // Set before the loop and cleared after the final broadcast.
            active = true;
            // Drains the update list from its head. Each entry is taken off before its request. A
            // caught exception puts it back at the head for the next upload.
            while (true) {
                beacon = getBeaconInfoFromUpdateList();
                if (beacon == null) {
                    break;
                }
                
                builder.setLength(0);
                OutputStreamWriter registerWriter = null;
                BufferedReader bufferedReader = null;
                
                try {
                	// The id must split on '_' into at least three parts, so "abc_3_7" gives abc,
                	// 3 and 7. Fewer parts throw ArrayIndexOutOfBoundsException, which ends the
                	// pass with RESULT 200 and requeues the entry.
                	String[] LPT = beacon.id.split("_");
                	
                    if(beacon.updateType.equalsIgnoreCase("ADD")){
                    	url = new URL(hostUrl);
                    	
                    	requestBody = buildBeaconRegisterRequest(LPT[0], LPT[1], LPT[2],
                    			beacon.name, beacon.desc, beacon.x, beacon.y);
                    }else if(beacon.updateType.equalsIgnoreCase("UPDATE")){
                    	// UPDATE and DELETE address the beacon by path, such as hostUrl +
                    	// "abc/3/7", so the UPDATE body leaves out the id parts.
                    	url = new URL(hostUrl + LPT[0] + "/" + LPT[1] +  "/" + LPT[2]);
                    	
                    	requestBody = buildBeaconRegisterRequest(beacon.name, beacon.desc, beacon.x, beacon.y);
                    }else if(beacon.updateType.equalsIgnoreCase("DELETE")){
                    	url = new URL(hostUrl + LPT[0] + "/" + LPT[1] +  "/" + LPT[2]);
                    	
                    	// a delete carries no request body
                    	requestBody = null;
                    }
                    
                    if (url.getProtocol().toLowerCase().equals("https")) {
                        HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
                        conn = httpsConn;
                        httpsConn.setSSLSocketFactory(com.elravia.BaseUtil.SslHostUtil.getSocketFactory());
                        httpsConn.setHostnameVerifier(com.elravia.BaseUtil.SslHostUtil.hostnameVerifier);
                    } else {
                        conn = (HttpURLConnection) url.openConnection();
                    }
                    
                    SystemClock.sleep(1000);
                    
                    if (conn != null) {
                        // The method is POST for ADD, DELETE for DELETE and PUT for anything else;
                        // only POST and PUT enable output.
                        if(beacon.updateType.equalsIgnoreCase("ADD")){
                            conn.setRequestMethod("POST");
                            conn.setDoOutput(true);
                        }else if(beacon.updateType.equalsIgnoreCase("DELETE")){
                            conn.setRequestMethod("DELETE");
                        }else{
                            conn.setRequestMethod("PUT");
                            conn.setDoOutput(true);
                        }
                        
                        conn.setUseCaches(false);
                        conn.setRequestProperty("Accept-Charset", "UTF-8");
                        conn.setRequestProperty("Content-Type", "application/json");
                        conn.setRequestProperty("charset", "UTF-8");
                        
                        //timeout
                        int timeOutConnection = 30000;
                        int timeOutSocket = 30000;
                        conn.setConnectTimeout(timeOutConnection);
                        conn.setReadTimeout(timeOutSocket);

                        registerWriter = null;
                        // Only ADD and UPDATE write a body; a DELETE reaches getInputStream
                        // without writing.
                        if (requestBody != null) {
                            registerWriter = new OutputStreamWriter(conn.getOutputStream());
                            registerWriter.write(requestBody);
                            registerWriter.flush();
                        }
                        
                        // getInputStream completes the request. An HTTP error status surfaces here
                        // as an exception and is handled by the catch blocks below.
                        InputStreamReader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
                        bufferedReader = new BufferedReader(reader);
                        
                        String line = null;
                        while ((line = bufferedReader.readLine()) != null) {
							builder.append(line);
						}
                        
                        if (registerWriter != null) {
                        	registerWriter.close();
						}
                        
                        conn.disconnect();
                    }
                    
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    // Any transport failure ends the whole pass with RESULT 200. The remaining
                    // entries stay queued, and the current one is put back at the head below.
                    intent.putExtra("com.elravia.v4.extra.RESULT", 200);
                    break;
                } catch (ConnectException e) {
                    e.printStackTrace();
                    intent.putExtra("com.elravia.v4.extra.RESULT", 200);
                    break;
                } catch (SocketException e) {
                    e.printStackTrace();
                    intent.putExtra("com.elravia.v4.extra.RESULT", 200);
                    break;
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                    intent.putExtra("com.elravia.v4.extra.RESULT", 200);
                    break;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    intent.putExtra("com.elravia.v4.extra.RESULT", 200);
                    break;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    if (!beacon.updateType.equalsIgnoreCase("ADD")) {
                        // The server no longer holds this beacon, so the entry is dropped.
                        continue;
                    }
                    // For ADD, a FileNotFoundException ends the pass like the other failures, and
                    // the entry is requeued.
                    intent.putExtra("com.elravia.v4.extra.RESULT", 200);
                    break;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    intent.putExtra("com.elravia.v4.extra.RESULT", 200);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    intent.putExtra("com.elravia.v4.extra.RESULT", 200);
                    break;
                } catch (Throwable t) {
                    // errors still consume the queued entry before propagating
                    parseResultCode(builder.toString());
                    intent.putExtra("com.elravia.v4.extra.RESULT", 100);
                    throw t;
                } finally {
                    closeQuietly(registerWriter);
                    closeQuietly(bufferedReader);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                
                parseResultCode(builder.toString());
                
                // Each completed entry sets RESULT 100. If the list was empty from the start, or
                // every entry was dropped by the FileNotFoundException branch, the final broadcast
                // carries no RESULT extra.
                intent.putExtra("com.elravia.v4.extra.RESULT", 100);
            }
            // An entry whose request did not complete goes back to the head of the list.
            if (beacon != null) {
                requeueBeaconInfo(beacon);
            }
            service.sendBroadcast(intent);
            active = false;
        }
        
    }
    
    /**
     * Lenient readers that return a default instead of throwing, and log a warning for a missing
     * or unconvertible key. The default is 0 for numbers and null for strings.
     */
    public static class JsonHelper {
        
        /**
         * org.json also converts a numeric string such as "42". Anything else yields 0, which
         * callers cannot tell apart from a real 0.
         */
        public static long getLong(JSONObject jsonObj, String jsonKey) {
            long retData = 0;
            try {
                retData = jsonObj.getLong(jsonKey);
            } catch (JSONException ex) {
                retData = 0;
                Log.w("JsonUtil","getLongFromJsonObjByKey... FAIL.. key: " + jsonKey);
            }
            return retData;
        }
        
        /**
         * A fractional number is truncated by org.json, so 3.9 reads as 3. A missing key gives 0,
         * which handleBeaconListResponse treats as absent.
         */
        public static int getInt(JSONObject jsonObj, String jsonKey) {
            int retData = 0;
            try {
                retData = jsonObj.getInt(jsonKey);
            } catch (JSONException ex) {
                retData = 0;
                Log.w("JsonUtil","getIntFromJsonObjByKey... FAIL.. key: " + jsonKey);
            }
            return retData;
        }
        
        /**
         * Returns 0 for a missing or non-numeric key, so a coordinate of exactly 0 looks the same
         * as a missing one.
         */
        public static double getDouble(JSONObject jsonObj, String jsonKey) {
            double retData = 0;
            try {
                retData = jsonObj.getDouble(jsonKey);
            } catch (JSONException ex) {
                retData = 0;
                Log.w("JsonUtil","getDoubleFromJsonObjByKey... FAIL.. key: " + jsonKey);
            }
            return retData;
        }
        
        /**
         * A non-string value comes back as its text, so the integer 5 reads as "5". A JSON null,
         * the text "null" in any letter case, or a missing key all become null, so callers test
         * only for null.
         */
        public static String getString2(JSONObject jsonObj, String jsonKey) {
            String retData = null;
            try {
                retData = jsonObj.getString(jsonKey);
                
                if(retData != null && retData.equalsIgnoreCase("null")){
                	if(debug.MK_Tracking)
                		Log.w("JsonUtil","getStringFromJsonObjByKey... String null ... key: " + jsonKey);
                	retData = null;
                }
            } catch (JSONException ex) {
                retData = null;
                Log.w("JsonUtil","getStringFromJsonObjByKey... FAIL.. key: " + jsonKey);
            }
            return retData;
        }
    }
}
