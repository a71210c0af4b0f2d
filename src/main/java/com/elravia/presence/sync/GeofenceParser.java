/*
 * Turns a server geofence list response into GeofenceInfo objects grouped by floor.
 * parseGeofenceResponse checks the top-level result, walks the data array and hands each element
 * to parseGeofenceInfo. That method copies the scalar fields, registers positive extended stay
 * durations, adds polygon points from latlngs, and then adds contents keyed by refSubType. The
 * results are collected into one GeofenceData per floor number in a HashMap. A malformed response
 * yields null from parseGeofenceResponse, while a JSON error inside one element leaves that
 * element's GeofenceInfo partly filled rather than dropping it.
 */
package com.elravia.presence.sync;

import com.elravia.common.GeofenceContent;
import com.elravia.common.GeofenceData;
import com.elravia.common.GeofenceInfo;

import java.util.HashMap;

import com.elravia.presence.sync.PresenceServerSync.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceParser {

    /**
     * Returns the item even after a JSONException. Fields are assigned in the order shown, so an
     * exception thrown partway, for example by a missing latlngs or contents array, keeps the
     * fields already set and skips everything after it. A non-numeric floor string throws
     * NumberFormatException, which this catch does not handle, so it reaches the caller.
     */
    public static GeofenceInfo parseGeofenceInfo(JSONObject jsonObject_getPlaceInfo) {
        int i = 0;
        GeofenceInfo geofenceInfo_item = new GeofenceInfo();

        try {
            int fcNum = JsonHelper.getInt(jsonObject_getPlaceInfo, "fcNum");
            String fcName = JsonHelper.getString2(jsonObject_getPlaceInfo, "fcName");
            String fcType = JsonHelper.getString2(jsonObject_getPlaceInfo, "fcType");
            String fcShape = JsonHelper.getString2(jsonObject_getPlaceInfo, "fcShape");
            int comNum = JsonHelper.getInt(jsonObject_getPlaceInfo, "comNum");
            // Stay and count values are read as long and narrowed to int, so a value above
            // Integer.MAX_VALUE wraps instead of failing: 2147483648 becomes -2147483648.
            int evtEnter = (int) JsonHelper.getLong(jsonObject_getPlaceInfo, "evtEnter");
            int evtLeave = (int) JsonHelper.getLong(jsonObject_getPlaceInfo, "evtLeave");
            int evtStay = (int) JsonHelper.getLong(jsonObject_getPlaceInfo, "evtStay");
            int evtStay1 = (int) JsonHelper.getLong(jsonObject_getPlaceInfo, "evtStay1");
            int evtStay2 = (int) JsonHelper.getLong(jsonObject_getPlaceInfo, "evtStay2");
            int evtStay3 = (int) JsonHelper.getLong(jsonObject_getPlaceInfo, "evtStay3");
            int evtStay4 = (int) JsonHelper.getLong(jsonObject_getPlaceInfo, "evtStay4");
            int evtStay5 = (int) JsonHelper.getLong(jsonObject_getPlaceInfo, "evtStay5");
            String floor = JsonHelper.getString2(jsonObject_getPlaceInfo, "floor");
            String userID = JsonHelper.getString2(jsonObject_getPlaceInfo, "userID");
            long modDate = JsonHelper.getLong(jsonObject_getPlaceInfo, "modDate");
            long regDate = JsonHelper.getLong(jsonObject_getPlaceInfo, "regDate");
            String zoneType = JsonHelper.getString2(jsonObject_getPlaceInfo, "zoneType");
            int numEnter = (int) JsonHelper.getLong(jsonObject_getPlaceInfo, "numEnter");
            int numLeave = (int) JsonHelper.getLong(jsonObject_getPlaceInfo, "numLeave");
            int numStay = (int) JsonHelper.getLong(jsonObject_getPlaceInfo, "numStay");

            String field1 = JsonHelper.getString2(jsonObject_getPlaceInfo, "field1");
            String field2 = JsonHelper.getString2(jsonObject_getPlaceInfo, "field2");
            String field3 = JsonHelper.getString2(jsonObject_getPlaceInfo, "field3");
            String field4 = JsonHelper.getString2(jsonObject_getPlaceInfo, "field4");
            String field5 = JsonHelper.getString2(jsonObject_getPlaceInfo, "field5");

            geofenceInfo_item.fcNum = fcNum;
            geofenceInfo_item.fcName = fcName;
            geofenceInfo_item.fcType = fcType;
            geofenceInfo_item.fcShape = fcShape;
            geofenceInfo_item.comNum = comNum;
            geofenceInfo_item.evtEnter = evtEnter;
            geofenceInfo_item.evtLeave = evtLeave;
            geofenceInfo_item.evtStay = evtStay;

            geofenceInfo_item.field1 = field1;
            geofenceInfo_item.field2 = field2;
            geofenceInfo_item.field3 = field3;
            geofenceInfo_item.field4 = field4;
            geofenceInfo_item.field5 = field5;

            // Only positive extended stay durations are registered, each under its own label STAY1
            // to STAY5. A zero or negative evtStay3, for example, adds nothing, while STAY1 and
            // STAY2 may still be present.
            if (evtStay1 > 0) geofenceInfo_item.addExtStaySec("STAY1", evtStay1);
            if (evtStay2 > 0) geofenceInfo_item.addExtStaySec("STAY2", evtStay2);
            if (evtStay3 > 0) geofenceInfo_item.addExtStaySec("STAY3", evtStay3);
            if (evtStay4 > 0) geofenceInfo_item.addExtStaySec("STAY4", evtStay4);
            if (evtStay5 > 0) geofenceInfo_item.addExtStaySec("STAY5", evtStay5);

            // A null floor gives 0, but an empty or non-numeric string makes Integer.parseInt
            // throw NumberFormatException, which escapes this method.
            geofenceInfo_item.floor = floor!=null ?  Integer.parseInt(floor) : 0;
            geofenceInfo_item.userID = userID;
            geofenceInfo_item.zoneType = zoneType;
            geofenceInfo_item.numEnter = numEnter;
            geofenceInfo_item.numLeave = numLeave;
            geofenceInfo_item.numStay = numStay;

            // getJSONArray throws JSONException when latlngs is absent or not an array, which
            // skips the polygon, the checkOutaddPolygonPoints call and all contents.
            JSONArray jsonArray_latlngs = jsonObject_getPlaceInfo.getJSONArray("latlngs");
            for (; i < jsonArray_latlngs.length(); i++) {
                JSONObject jsonObject_latlng = jsonArray_latlngs.getJSONObject(i);
                double lat = JsonHelper.getDouble(jsonObject_latlng, "lat");
                double lng = JsonHelper.getDouble(jsonObject_latlng, "lng");
                geofenceInfo_item.addPolygonPoint(lat, lng);
            }
            // Runs only after the whole latlngs list has been added, and is skipped if reading any
            // point throws.
            geofenceInfo_item.checkOutaddPolygonPoints();

            JSONArray contents = jsonObject_getPlaceInfo.getJSONArray("contents");
            for (int k = 0; k < contents.length(); k++) {
                GeofenceContent content = new GeofenceContent();
                JSONObject content_item = contents.getJSONObject(k);
                content.conNum = JsonHelper.getInt(content_item, "conNum");
                content.conType = JsonHelper.getString2(content_item, "conType");
                content.conName = JsonHelper.getString2(content_item, "conName");
                content.code = JsonHelper.getString2(content_item, "code");
                String strNum = JsonHelper.getString2(content_item, "codeNum");
                // An empty or missing codeNum becomes 0, so "" gives 0 and "12" gives 12.
                content.codeNum = strNum != null && strNum.length() > 0 ? Integer.parseInt(strNum) : 0;
                content.codeName = JsonHelper.getString2(content_item, "codeName");
                content.codeType = JsonHelper.getString2(content_item, "codeType");
                content.refNum = JsonHelper.getInt(content_item, "refNum");
                content.refType = JsonHelper.getString2(content_item, "refType");
                content.refSubType = JsonHelper.getString2(content_item, "refSubType");
                content.evtNum = JsonHelper.getInt(content_item, "evtNum");
                // Contents are added in array order, each filed under its refSubType.
                geofenceInfo_item.addContent(content.refSubType, content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return geofenceInfo_item;
    }

    /**
     * Returns an empty map when result is anything other than "success", since optString gives ""
     * for a missing key. Returns null when the text is not valid JSON, data is missing, or any
     * element throws.
     */
    public static HashMap<Integer, GeofenceData> parseGeofenceResponse(String jsonResponse) {
        HashMap<Integer, GeofenceData> geofenceDataMap = new HashMap<>();

        try {
            JSONObject jsonObject_getListFloorMap = new JSONObject(jsonResponse);
            String curResult = jsonObject_getListFloorMap.optString("result").toString();

            if (curResult != null && curResult.equals("success")) {
                JSONArray jsonArray_data = jsonObject_getListFloorMap.getJSONArray("data");
                for (int j = 0; j < jsonArray_data.length(); j++) {
                    JSONObject jsonObject_getPlaceInfo = jsonArray_data.getJSONObject(j);
                    // The floor string is parsed here for grouping and again inside
                    // parseGeofenceInfo. Elements with floors "1", "1" and "2" give keys 1 and 2,
                    // with two GeofenceInfo entries under key 1. An empty floor string throws
                    // NumberFormatException, and the whole method then returns null.
                    String floorNo = JsonHelper.getString2(jsonObject_getPlaceInfo, "floor");
                    int floor = Integer.parseInt(floorNo);
                    GeofenceData geofenceData = geofenceDataMap.get(floor);
                    // The per-floor container is created the first time each floor is seen.
                    if (geofenceData == null) {
                        geofenceData = new GeofenceData();
                        geofenceDataMap.put(floor, geofenceData);
                    }
                    GeofenceInfo geofenceInfo = parseGeofenceInfo(jsonObject_getPlaceInfo);
                    geofenceData.addGeofenceInfo(geofenceInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return geofenceDataMap;
    }

}
