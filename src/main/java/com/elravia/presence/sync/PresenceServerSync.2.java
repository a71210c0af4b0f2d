/*
 * Parses JSON replies from a presence server and turns them into graph structures, logs and
 * Android broadcasts. Every parser first parses a reply holding "result" and "code", and treats
 * the result as success or failure. Two parsers compare per-type modification timestamps with
 * values saved in SharedPreferences or report them in broadcasts. buildRequest makes the outgoing
 * body from the phoneNumber and deviceUuid fields. The service field must be set before the
 * timestamp parsers run, because they read preferences and send broadcasts through it.
 */
package com.elravia.presence.sync;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.common.Edge;
import com.elravia.common.Graph;
import com.elravia.common.debug;
import com.elravia.common.presence_config;
import com.elravia.util.v4_3p.CachedValue;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresenceServerSync {
	
	/**
	 * Holds the start and end node indices of one edge as read from the reply. parseGraphData
	 * turns them into Edge objects only after all nodes are parsed, so the indices can be checked
	 * against a complete floor graph.
	 */
	static class EdgeIndex {
		int from;
		int endNode;
		public EdgeIndex(int from, int endNode) {
			this.from = from;
			this.endNode = endNode;
		}
	}	
	private static final String TAG = "PnTPresenceMonServerSync";
	
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	
	private boolean active = false;
	private boolean enabled;
	
	private boolean checking;
	
	private long lastSyncTime;
	
	private int serverType;
	/**
	 * Appended to each preference key in parseServerDataModified2, so saved timestamps are kept
	 * apart per server base address.
	 */
	private String baseUrl;
	/**
	 * Set by parseServerLastModified2, either from the reply or from the current time in
	 * milliseconds.
	 */
	private String modDate;
	
	private ConcurrentHashMap<String, CachedValue> locationLogMap;
	private TimerTask refreshTask;
	private Timer refreshTimer;
	/**
	 * Used for preferences and broadcasts. While it is null, those calls throw a
	 * NullPointerException, the generic catch takes it, and the parser returns false without
	 * broadcasting.
	 */
	private PnTPresenceMonService service = null;
	
	/**
	 * Sent as "phoneNumber" in every body from buildRequest, and as an empty string until it is
	 * assigned.
	 */
	private String phoneNumber = "";
	private String deviceUuid = presence_config.DEVICE_UUID;
	
	/**
	 * Parses a beacon list. It copies five named fields of each array entry into a string table
	 * through JsonHelper.getString2, then reads the rows back by column index. It returns true
	 * once the result is success and the rows are processed, and false on a non-success result or
	 * any exception.
	 */
	private boolean parseBeaconAll(String pResultString)
	{
		if (debug.MK_BeaconNode) Log.e(TAG, "parseLoadBeaconAll()");
		try {
			JSONObject jsonObject = new JSONObject(pResultString);
		
			// getString throws JSONException when a key is absent, so a reply without "code" fails
			// even when its result is success.
			String result = jsonObject.getString("result");
			String code = jsonObject.getString("code");
				
			if (debug.MK_BeaconNode) Log.e(TAG, "parseBeaconData - result: " + result + ", code: " + code);
			
			// The check ignores case, so "SUCCESS" passes here, unlike parseGraphData, which needs
			// an exact "success".
			if(!result.equalsIgnoreCase("success")) {
				Log.e(TAG, "return false;");	
				return false;
			}
			// "data" is read as text and parsed again as an array, so the server may send it
			// either as an embedded array or as a string holding one.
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
				
				// Rows whose lat or lng is the text "null" or empty are skipped before any number
				// parsing. For example, {"lat":"null","lng":"127.1"} moves on to the next row.
				if (jsonObj_data2[i][3].equals("null") || jsonObj_data2[i][4].equals("null") || jsonObj_data2[i][3].isEmpty() || jsonObj_data2[i][4].isEmpty()) {
					continue;
				}
				double lat = Double.parseDouble(jsonObj_data2[i][3]);
				double lng = Double.parseDouble(jsonObj_data2[i][4]);
				// The floor comes from the majorVer column, so majorVer "3" gives floor 3. A value
				// such as "3.0" throws NumberFormatException, which the generic catch turns into a
				// false return.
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
	 * Parses area entries with the same result check, but it logs without a debug flag and filters
	 * no rows. One row with an unparseable floor, radius, lat or lng makes the whole call return
	 * false.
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
				// Rounds the radius half up for positive values: "12.5" becomes 13.0 and then 13,
				// while "12.4" becomes 12.9 and then 12. The cast truncates toward zero.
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
	 * Checks only the result of the map reply. A success returns true and nothing else in the
	 * reply is read.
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
	 * Builds a four-field JSON body from the given UUID and type strings and the phoneNumber and
	 * deviceUuid fields. If building fails, the JSONException is printed and the empty string is
	 * returned.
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
	 * Reads result and code only to log them under the send-location debug flag. Failures are
	 * printed and no status reaches the caller.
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
	 * Rebuilds navigation graphs. Edges are collected as index pairs per floor, nodes are parsed
	 * into per-floor graphs and a combined graph, and then the pairs are turned into edges. It
	 * returns true on success and also when the server reports a non-success result. It returns
	 * false only when parsing throws.
	 */
	private boolean parseGraphData(String pResultString)
	{
		Graph graph = new Graph();
		ArrayList<Edge> edgeList = new ArrayList<Edge>();
		HashMap<Integer, Graph> floorGraphs = new HashMap<Integer, Graph>();
		HashMap<Integer, ArrayList<EdgeIndex> > floorEdges = new HashMap<Integer, ArrayList<EdgeIndex> >(); 
		try {
			JSONObject jsonObj = new JSONObject(pResultString);
			// optString gives "" for a missing "result", so such a reply takes the error branch
			// and still returns true.
			String result = (jsonObj.optString("result")).toString();
			if (result != null && result.equals("success")) {
				// Unlike the other parsers, this one needs "data" to be an object with "edge" and
				// "node" arrays. A missing array throws and the method returns false.
				jsonObj = jsonObj.getJSONObject("data");
				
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
					// The list is looked up by the graph's own floor number, so index pairs parsed
					// under floor 2 are only tried against the floor 2 graph.
					ArrayList<EdgeIndex> theseEdges = getOrCreateEdgeList(floorEdges, g._getFloor());
					ArrayList<Edge> floorEdgeList = new ArrayList<Edge>();
					for (EdgeIndex ei : theseEdges) {
						// Pairs whose endpoint nodes fail the check are dropped from both lists.
						// For example, from=5 and end=9 on a floor without node 9 adds no edge.
						if (Edge.verifyNodesExistByFromToIndex(g, ei.from, ei.endNode)) {
							floorEdgeList.add(new Edge(g, ei.from, ei.endNode));
							// A second Edge object is built for the combined list, but it is still
							// bound to the floor graph g, not to the combined graph.
							edgeList.add(new Edge(g, ei.from, ei.endNode));
						}
					}
					g.setEdges(floorEdgeList.toArray(new Edge[floorEdgeList.size()]));
				}
				
				// The combined edge array joins the per-floor lists in HashMap iteration order,
				// which the map does not define.
				graph.setEdges(edgeList.toArray(new Edge[edgeList.size()]));
				Log.d(TAG, "Succeeded in getting node info");
				return true;
			} else {
				if (result == null)
					result = "no result code";
				Log.e(TAG, "Server returned error: " + result);
				return true;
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
	 * Parses the reply and reads result and code. A missing key only prints a stack trace, and the
	 * caller gets no outcome.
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
	 * Scans "data" for entries of the form {syncType, modDate} with types FLOOR, NODE, BEACON,
	 * CHAOS and GEOFENCING. Unknown types are ignored, and for a repeated type the last entry
	 * wins. It then broadcasts whether any reported timestamp differs from the saved one.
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
			
			// Keys have the form "modDate_" plus a type label plus baseUrl. FLOOR maps to the Map
			// label and GEOFENCING to the Geofence label.
			SharedPreferences pref = service.getSharedPreferences("pref", service.MODE_PRIVATE);
			
			// Only types present in the reply are compared, and a missing preference counts as 0.
			// So a server value "12345" with nothing saved marks the data as modified. A
			// non-numeric modDate throws, and the method returns false without broadcasting.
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
			
			Intent intent = new Intent();
			// Result 100 means at least one type changed and 300 means none did. This includes a
			// reply with no recognised types.
			if (isModifiedData)
				intent.putExtra("com.elravia.v4.extra.RESULT", 100);
			else
				intent.putExtra("com.elravia.v4.extra.RESULT", 300);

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
	 * Reads one modification time into the modDate field. Only a missing result or code, or a
	 * non-success result, returns false.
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
				// Stores milliseconds since the epoch as a decimal string, the same text form a
				// numeric modDate would have.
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
	 * Uses the same scan as parseServerDataModified2, but reads and writes no preferences. It
	 * sends five broadcasts in a fixed order (map, node, beacon, chaos, geofence), each with
	 * result 100 and the raw modDate text, which is never checked as a number.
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
			
			// A type missing from the reply is reported as "-1", so receivers can tell that no
			// timestamp arrived from a real value.
			if (mapModDate == null)
				mapModDate = "-1";
			Intent intent = new Intent();
			intent.putExtra("com.elravia.v4.extra.MODDATE", mapModDate);
			intent.putExtra("com.elravia.v4.extra.RESULT", 100);
			intent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_MAP_END);
			// If one broadcast throws, the broadcasts after it are not sent and the method returns
			// false, while the earlier ones have already gone out.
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
	
}
