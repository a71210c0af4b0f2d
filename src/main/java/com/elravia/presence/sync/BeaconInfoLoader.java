/*
 * Runs on its own thread to read a JSON beacon list and reload the owning service's beacon entries
 * from it. The file comes either from the app assets or from the service's internal files
 * directory. When the internal copy is missing or empty, it clears modification-date slot 2 on the
 * service and falls back to the asset of the same name. The outcome reaches callers only as an
 * INTENT_BEACON_LOAD_END broadcast carrying 100 for success or 200 for failure, so they listen for
 * that intent rather than join the thread.
 */
package com.elravia.presence.sync;

import android.content.Intent;
import android.util.Log;

import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.common.PresenceBeacon;
import com.elravia.common.debug;
import com.elravia.common.presence_config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconInfoLoader extends Thread
{
	/**
	 * The owning service provides assets, the files directory and broadcasting, and it stores the
	 * parsed beacon entries.
	 */
	private PnTPresenceMonService service;
	private String tag = null;
	private String fileName = "presence_info.txt";
	private ArrayList<PresenceBeacon> beacons = new ArrayList<PresenceBeacon>();
	private boolean fromAssets = false;
	
	public BeaconInfoLoader(PnTPresenceMonService service, String tag, boolean fromAssets)
	{
		this.service = service;
		this.tag = tag;
		
		String ns = tag;
		// With tag "abc" the name becomes "abc_presence_info.txt". The same name is used for both
		// the asset lookup and the internal-storage lookup.
		this.fileName = ns + "_" + this.fileName;
		
		this.fromAssets = fromAssets;
	}
	
	/**
	 * Sends the result code under the extra key "com.elravia.v4.extra.RESULT". run calls it on
	 * each early return with 200 and once at the end with the final code.
	 */
	public void broadcastResult(int result)
	{
		if(debug.MK_BeaconNode) Log.e("LoadBeaconInfoFromFileThread", "        <<<<<<<<<<   sendBroadcast() in LoadBeaconInfoThread() : result = " + result);
		
    	Intent intent = new Intent();
    	intent.setAction(presence_config.INTENT_BEACON_LOAD_END);
		intent.putExtra("com.elravia.v4.extra.RESULT", result);
		
		// Broadcast the load result through the owning service
		service.sendBroadcast(intent);
	}
	
	@Override
	public void run()
	{
		if(debug.MK_BeaconNode) Log.e("LoadBeaconInfoFromFileThread", "LoadBeaconInfoThread.run()");
		
		String file = "";
		StringBuilder text = new StringBuilder();
        InputStream is = null;
        InputStreamReader in = null;
        BufferedReader buf = null;

		if (fromAssets)
		{
			// load beacon info file from Asset directory
			try
			{
				is = service.getAssets().open(fileName);
			}
			catch (IOException e)
			{
				if(debug.MK_BeaconNode) Log.e("LoadBeaconInfoFromFileThread", "IOException in LoadBeaconInfoThread" + e.toString());
				broadcastResult(200);
				return;
			}
		}
		else
		{
			// load beacon info file from internal storage
			file = service.getFilesDir().getAbsolutePath() + "/" + fileName;
			if(debug.MK_BeaconNode) Log.e("LoadBeaconInfoFromFileThread", "file=" + file);
			
			File f = new File(file);
			// The internal copy is used only when it exists and has content. Otherwise the asset
			// is tried instead.
			if (f.exists() && f.length() != 0)
			{
				try {
					is = new FileInputStream(file);
				}
				catch (FileNotFoundException e)
				{
					if(debug.MK_BeaconNode) Log.e("LoadBeaconInfoFromFileThread", "Error !! File doesn't exist !!! reset modDate to cause refeching Node info from Server");
					// Slot 2 is the beacon slot; the sibling loaders clear slot 1 for route data
					// and slot 3 for chaos data.
					service.clearModDate(2);
					
					try
					{
						if(debug.MK_BeaconNode) Log.e("LoadBeaconInfoFromFileThread", "Try again with Asset files in LoadBeaconInfoThread");
						is = service.getAssets().open(fileName);
					}
					catch (IOException e2)
					{
						if(debug.MK_BeaconNode) Log.e("LoadBeaconInfoFromFileThread", "IOException in LoadBeaconInfoThread" + e2.toString());
						broadcastResult(200);
						return;
					}
				}
					
			}
			else {
				// A zero-length leftover file is removed before the asset fallback. When no file
				// exists, length() is 0 too, and delete simply returns false.
				if(f.length() == 0)
					f.delete();
				
				service.clearModDate(2);
				
				try
				{
					if(debug.MK_BeaconNode) Log.e("LoadBeaconInfoFromFileThread", "Try again with Asset files in LoadBeaconInfoThread");
					is = service.getAssets().open(fileName);
				}
				catch (IOException e2)
				{
					if(debug.MK_BeaconNode) Log.e("LoadBeaconInfoFromFileThread", "IOException in LoadBeaconInfoThread" + e2.toString());
					broadcastResult(200);
					return;
				}
			}
				
		}		
		
		// Starts as the failure code and becomes 100 only after every entry has been handed to the
		// service. Any exception leaves it at 200.
		int result = 200;
		try
		{
            in = new InputStreamReader(is, "UTF-8");
            buf = new BufferedReader( in );
            String line;
            while( ( line = buf.readLine() ) != null ) text.append( line );
                
            // Expects a top-level object whose "data" value holds the beacon array. That value is
            // read as text and then parsed again as an array.
            String resultStr = new JSONObject(text.toString()).getString("data");
            
            JSONArray  arr=new JSONArray(resultStr);
            
            // delete previous beacon entry list
            service.clearBeaconEntries();
            
            for( int i = 0 ; i < arr.length() ; i++ )
            {
                String key = "";
                int rssiWeight = 0;
                
                JSONObject node = arr.getJSONObject(i);

                String uuid        = PresenceServerSync.JsonHelper.getString2(node, "uuid");
                int majorVer       = PresenceServerSync.JsonHelper.getInt(node, "majorVer");
                int minorVer       = PresenceServerSync.JsonHelper.getInt(node, "minorVer");
                double lat         = PresenceServerSync.JsonHelper.getDouble(node, "lat");
                double lng         = PresenceServerSync.JsonHelper.getDouble(node, "lng");

                // "rssiWeight" is preferred, with "txPower" as the fallback. Either value is
                // truncated toward zero, so -59.7 becomes -59.
                boolean existWeight = node.has("rssiWeight");
                if( existWeight )
                	rssiWeight     = (int)PresenceServerSync.JsonHelper.getDouble(node, "rssiWeight");
                else
                	rssiWeight     = (int)PresenceServerSync.JsonHelper.getDouble(node, "txPower");
                
                // skip entries without a complete identity or position
                if( uuid == null || majorVer == 0 || minorVer == 0 || lat == 0 || lng == 0 ) continue;
 		
                // For uuid "U", major 10 and minor 3 the key is "U_10_3". An entry whose major,
                // minor, lat or lng is exactly 0 never gets this far.
                key = uuid + "_" + majorVer + "_" + minorVer;
                service.addBeaconEntry(key, majorVer, lat, lng, rssiWeight);
            }
            result = 100;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			if(debug.MK_BeaconNode) Log.e("LoadBeaconInfoFromFileThread", "IOException occurred in LoadBeaconInfoThread");
		}
        catch (JSONException e)
        {
        	e.printStackTrace();
			if(debug.MK_BeaconNode) Log.e("LoadBeaconInfoFromFileThread", "JSONException occurred in LoadBeaconInfoThread");		
        }
		catch(Exception e)
		{
			e.printStackTrace();
			if(debug.MK_BeaconNode) Log.e("LoadBeaconInfoFromFileThread", "Exception occurred in LoadBeaconInfoThread");		
		}
		finally
		{
			try
			{
				// Closing the BufferedReader also closes the reader and stream it wraps. If the
				// reader was never built, the raw stream is closed directly.
				if (buf != null) buf.close();
				else is.close();
			}
			catch (IOException e)
			{
				if(debug.MK_BeaconNode) Log.e("LoadBeaconInfoFromFileThread", "IOException on close in LoadBeaconInfoThread");
			}
		}
		
		// A parse failure still reaches this broadcast, with code 200.
		broadcastResult(result);
		
		return;		
	}
}
