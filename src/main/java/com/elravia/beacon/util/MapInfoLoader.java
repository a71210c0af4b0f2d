/*
 * Loads a location's map description, a JSON document listing per-floor image bounds, deg and
 * image source/URL, from app internal storage or, failing that, from the bundled assets.
 * parseMapInfoFile reads it and, depending on its flags, rebuilds the overlay list on the shared
 * Location, queues image downloads through MapDownloadFile, or both, handing over the listener
 * given at construction. checkMapInfoFile reads the same document without changing anything and
 * confirms each referenced image is present locally or in assets. Both return false on any read or
 * parse failure.
 */
package com.elravia.beacon.util;

import android.content.Context;
import android.util.Log;

import com.elravia.beacon.map.location.Location;
import com.elravia.common.debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapInfoLoader {
    private static final String TAG = "MapInfoLoader";

    /**
     * Supplies the file-name prefix and receives overlay entries; it is shared with the caller, so
     * parseMapInfoFile changes state the caller sees.
     */
    private Location mLocation;
    private Context mContext;

    private String mPrefix = null;
    /**
     * Default name only; the constructor prepends the location prefix, so a prefix "hall" gives
     * "hall_map_info.txt", used both under internal storage and as an asset path.
     */
    private String mMapInfoFile = "map_info.txt";

    /**
     * Passed unchanged to MapDownloadFile; no method of this class calls it.
     */
    private MapDataNetworkListener  mListener;

    public MapInfoLoader(Context context, Location location, MapDataNetworkListener listener ) {
        mContext = context;
        mLocation = location;
        // Read once here, so a later prefix change on the Location does not rename the info file,
        // while the image names below re-read the prefix on each use.
        mPrefix = mLocation.getLocalFilePrefix();

        mMapInfoFile = mPrefix +"_"+ mMapInfoFile;
        mListener = listener;
    }

    /**
     * needDownload queues every entry's image for download; needSetOverlayInfo replaces the
     * Location's overlays with the parsed entries. Returns true only when a copy was opened and
     * fully parsed.
     */
    public boolean parseMapInfoFile(boolean needDownload, boolean needSetOverlayInfo) {
        if (debug.MK_Map) Log.e(TAG, "parseMapInfoFile start");

        boolean ok = true;

        try {
            InputStream is = null;
            StringBuilder sb = new StringBuilder();

            // The internal-storage copy is tried first, so a file written there takes precedence
            // over the bundled asset of the same name.
            File f = mContext.getFilesDir();
            String file = f.getAbsolutePath() + "/" + mMapInfoFile;
            if (debug.MK_Map) Log.e(TAG, "file="+file);
            try{
                is = new FileInputStream(file);
                ok = true;
            } catch(FileNotFoundException e) {
                if (debug.MK_Map) Log.e(TAG, "Error !! File doesn't exist !!! ");
                ok = false;
            } catch (Exception e) {
                if (debug.MK_Map) Log.e(TAG, "Error !! Exception !!! ");
                ok = false;
            }

            // Falls back to the bundled asset; if that open throws too, the method returns false
            // with nothing changed.
            if(ok == false) {
                try {
                    is = mContext.getAssets().open(mMapInfoFile);
                } catch (Exception e) {
                    if (debug.MK_Map) Log.e(TAG, "Error !! File doesn't exist in Assets...!!! ");
                    return ok;
                }
                ok = (is != null);
            }


            // Lines are joined without separators, which does not affect parsing because JSON line
            // breaks are only whitespace between tokens.
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String str;

            while( (str = br.readLine()) != null ) {
                if (debug.MK_Map) Log.w(TAG, str);
                sb.append(str);
            }
            // Closing the reader also closes the underlying stream.
            br.close();

            JSONObject jObj = new JSONObject(sb.toString());
            // The "data" value is read as text and parsed again as a JSON array; a missing key
            // throws JSONException and the method returns false.
            String strData = jObj.getString("data");

            if (debug.MK_Map) Log.w(TAG, strData);

            JSONObject jObj2 = new JSONObject();
            JSONArray jsonArray = new JSONArray(strData);

            // This key order fixes the column meaning of data[i]: 0 floor, 1 to 4 the south-west
            // and north-east latitude and longitude, 5 deg, 6 local image name, 7 download URL.
            String[] TagOfData = new String[] {"floor", "swLat", "swLng", "neLat", "neLng", "deg", "imgSrc", "imgURL"};
            String[][] data = new String[jsonArray.length()][8];

            // Every value is fetched as text before anything is converted, so a missing key in any
            // entry aborts through JSONException before the Location is touched.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobj = jsonArray.getJSONObject(i);

                if (jobj == null)
                    continue;

                for (int j = 0; j < 8; j++) {
                    data[i][j] = jobj.getString(TagOfData[j]);
                }
            }

            // Cleared only after all entries were read; a value that fails to parse in the next
            // loop throws after the reset, leaving only the entries added before it.
            if(needSetOverlayInfo) {
                mLocation.resetOverlayInfo();
            }

            ArrayList<MapDownloadInfo> downInfos = new ArrayList<MapDownloadInfo>();

            for (int i = 0; i < jsonArray.length(); i++) {
                // A malformed number throws NumberFormatException, caught by the generic handler
                // below and returned as false.
                int floor = Integer.parseInt(data[i][0]);
                double southwestLatitude = Double.parseDouble(data[i][1]);
                double southwestLongitude = Double.parseDouble(data[i][2]);
                double northeastLatitude = Double.parseDouble(data[i][3]);
                double northeastLongitude = Double.parseDouble(data[i][4]);
                float deg = Float.parseFloat(data[i][5]);
                String imgSrc = data[i][6];
                String imgURL = data[i][7];

                if (debug.MK_Map) Log.e(TAG, floor + ":" + southwestLatitude + ":" + southwestLongitude + ":" + northeastLatitude + ":" + northeastLongitude + ":" + deg + ":" + imgSrc + " : " + imgURL);

                if (needSetOverlayInfo) {
                    // The image name is prefix + "_map_" + imgSrc, e.g. "hall_map_" + "f1.png"
                    // gives "hall_map_f1.png"; checkMapInfoFile looks up the same name.
                    mLocation.addOverlayInfo(floor, southwestLatitude, southwestLongitude, northeastLatitude, northeastLongitude, deg, mLocation.getLocalFilePrefix() +"_map_"+ imgSrc);
                }

                if( needDownload ) {
                  downInfos.add(new MapDownloadInfo(imgURL, mLocation.getLocalFilePrefix() +"_map_"+ imgSrc));
                }
            }

            if(needDownload) {
                // Started once, after the loop, with the full list, so a parse error in any entry
                // means no download starts; an empty "data" array still starts it with an empty
                // list.
                new MapDownloadFile(mContext, downInfos, mListener).execute();
            }
        } catch (JSONException e) {
          e.printStackTrace();
          if (debug.MK_Map) Log.e(TAG, "JSONException occurred in loadMapInfo");
          return false;
        } catch (IOException e) {
          e.printStackTrace();
          if (debug.MK_Map) Log.e(TAG, "IOException occurred in loadMapInfo");
          return false;
        } catch (Exception e) {
          e.printStackTrace();
          if (debug.MK_Map) Log.e(TAG, "Exception occurred in loadMapInfo");
          return false;
        }

        // Reaches here true whenever a copy was opened and parsed.
        return ok;
    }

    /**
     * Read-only check with the same lookup and parsing as parseMapInfoFile; it never touches the
     * Location or starts downloads. Returns false when no copy opens, the document is empty or
     * malformed, or an entry's image is in neither internal storage nor assets.
     */
    public boolean checkMapInfoFile() {
        if (debug.MK_Map) Log.e(TAG, "checkMapInfoFile start");

        boolean ok = true;

        try {
            InputStream is = null;
            StringBuilder sb = new StringBuilder();

            File f = mContext.getFilesDir();
            String file = f.getAbsolutePath() + "/" + mMapInfoFile;
            if (debug.MK_Map) Log.e(TAG, "file="+file);
            try{
                is = new FileInputStream(file);
                ok = true;
            } catch(FileNotFoundException e) {
                if (debug.MK_Map) Log.e(TAG, "Error !! File doesn't exist !!! ");
                ok = false;
            } catch (Exception e) {
                if (debug.MK_Map) Log.e(TAG, "Error !! Exception !!! ");
                ok = false;
            }

            if(ok == false) {
                try {
                    is = mContext.getAssets().open(mMapInfoFile);
                } catch (Exception e) {
                    if (debug.MK_Map) Log.e(TAG, "Error !! File doesn't exist in Assets...!!! ");
                    return ok;
                }
                ok = (is != null);
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String str;

            while( (str = br.readLine()) != null ) {
                if (debug.MK_Map) Log.e(TAG, str);
                sb.append(str);
            }
            br.close();

            // An empty file would make the JSONObject constructor throw anyway; this returns false
            // earlier with its own log line.
            if(sb.length() == 0) {
                if (debug.MK_Map) Log.e(TAG, "Error !! sb.length() == 0");
                return false;
            }

            JSONObject jObj = new JSONObject(sb.toString());
            String strData = jObj.getString("data");

            if (debug.MK_Map) Log.e(TAG, strData);

            JSONObject jObj2 = new JSONObject();
            JSONArray jsonArray = new JSONArray(strData);

            String[] TagOfData = new String[] {"floor", "swLat", "swLng", "neLat", "neLng", "deg", "imgSrc", "imgURL"};
            String[][] data = new String[jsonArray.length()][8];

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobj = jsonArray.getJSONObject(i);

                if (jobj == null)
                    continue;

                for (int j = 0; j < 8; j++) {
                    data[i][j] = jobj.getString(TagOfData[j]);
                }
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                int floor = Integer.parseInt(data[i][0]);
                double southwestLatitude = Double.parseDouble(data[i][1]);
                double southwestLongitude = Double.parseDouble(data[i][2]);
                double northeastLatitude = Double.parseDouble(data[i][3]);
                double northeastLongitude = Double.parseDouble(data[i][4]);
                float deg = Float.parseFloat(data[i][5]);
                String imgSrc = data[i][6];
                String imgURL = data[i][7];

                if (debug.MK_Map) Log.e(TAG, floor + ":" + southwestLatitude + ":" + southwestLongitude + ":" + northeastLatitude + ":" + northeastLongitude + ":" + deg + ":" + imgSrc + " : " + imgURL);

                // Same name scheme as the overlay and download targets in parseMapInfoFile,
                // resolved against internal storage.
                String sImgFile = f.getAbsolutePath() + "/" + mLocation.getLocalFilePrefix() + "_map_" + imgSrc;
                if (debug.MK_Map) Log.e(TAG, "imgfile="+sImgFile);
                File fImg = new File(sImgFile);

                // A missing asset makes open() throw, which is handled as an IOException below
                if (fImg.exists() == false
                        && isAssetMissing(mLocation.getLocalFilePrefix() + "_map_" + imgSrc)) {
                    if (debug.MK_Map) Log.e(TAG, "Image file is not exist, error...");
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (debug.MK_Map) Log.e(TAG, "JSONException occurred in loadMapInfo");
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            if (debug.MK_Map) Log.e(TAG, "IOException occurred in loadMapInfo");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            if (debug.MK_Map) Log.e(TAG, "Exception occurred in loadMapInfo");
            return false;
        }

        return ok;
    }

    /**
     * Probes an asset by opening it and closing it at once; nothing is read.
     */
    private boolean isAssetMissing(String name) throws IOException {
        InputStream in = mContext.getAssets().open(name);
        if (in == null) return true;
        in.close();
        return false;
    }
}
