/*
 * Runs on its own thread to load a tag-prefixed chaos node list and replace the owning service's
 * chaos nodes with it. The file comes from assets or from internal storage, with an asset fallback
 * that first clears modification-date slot 3. Parsing happens in two passes: all fields are first
 * copied as strings into a table, and then each row is converted to numbers and added as a
 * chaosNodeInfo. The result goes out as an INTENT_CHAOS_LOAD_END broadcast with 100 or 200.
 */
package com.elravia.presence.sync;

import android.content.Intent;
import android.util.Log;

import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.common.chaosNodeInfo;
import com.elravia.common.debug;
import com.elravia.common.presence_config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChaosInfoLoader extends Thread
{
	private PnTPresenceMonService service;
	private String fileName = "chaos_info.txt";
	private boolean fromAssets = false;
	
	public ChaosInfoLoader(PnTPresenceMonService service, String tag, boolean fromAssets)
	{
		this.service = service;
		
		// With tag "abc" the file name becomes "abc_chaos_info.txt".
		this.fileName = tag + "_" + this.fileName;
		this.fromAssets = fromAssets;
	}

	/**
	 * Only logs, and only when the debug flag is on. run calls it just before the final broadcast.
	 */
	public void makeTestNode()
	{
		if(debug.MK_BeaconNode) Log.e("LoadChaosInfoFromFileThread", "-------   makeTestChaosNode()   ---- ");
	}
	
	/**
	 * Carries the result code in the same extra key that the beacon and route loaders use.
	 */
	public void broadcastResult(int result)
	{
		if(debug.MK_BeaconNode) Log.e("LoadChaosInfoFromFileThread", "        <<<<<<<<<<   sendBroadcast() in LoadChaosInfoFromFileThread() : result = " + result);
		
    	Intent intent = new Intent();
    	intent.setAction(presence_config.INTENT_CHAOS_LOAD_END);
		intent.putExtra("com.elravia.v4.extra.RESULT", result);
		
		// Broadcast the load result through the owning service
		service.sendBroadcast(intent);
	}
	
	@Override
	public void run()
	{
		if(debug.MK_BeaconNode) Log.e("LoadChaosInfoFromFileThread", "LoadChaosInfoFromFileThread.run()");
		
		String file = "";
		StringBuilder text = new StringBuilder();
        InputStream is = null;
        InputStreamReader in = null;
        BufferedReader buf = null;

		if (fromAssets)
		{
			// load chaos info file from Asset directory
			try
			{
				is = service.getAssets().open(fileName);
			}
			catch (IOException e)
			{
				Log.e("LoadChaosInfoFromFileThread", "IOException in LoadChaosInfoFromFileThread" + e.toString());
				broadcastResult(200);
				return;
			}
		}
		else
		{
			// load chaos info file from internal storage
			file = service.getFilesDir().getAbsolutePath() + "/" + fileName;
			Log.e("LoadChaosInfoFromFileThread", "file=" + file);
			
			File f = new File(file);
			// The internal copy is used only when it exists and is non-empty. A missing or empty
			// file falls back to the asset after clearing slot 3.
			if (f.exists() && f.length() != 0)
			{
				try {
					is = new FileInputStream(file);
				}
				catch (FileNotFoundException e)
				{
					Log.e("LoadChaosInfoFromFileThread", "Error !! File doesn't exist !!! reset modDate to cause refeching Chaos info from Server");
					service.clearModDate(3);
					
					try
					{
						Log.e("LoadChaosInfoFromFileThread", "Try again with Asset files in LoadChaosInfoFromFileThread");
						is = service.getAssets().open(fileName);
					}
					catch (IOException e2)
					{
						Log.e("LoadChaosInfoFromFileThread", "IOException in LoadChaosInfoFromFileThread" + e2.toString());
						broadcastResult(200);
						return;
					}
				}
					
			}
			else {
				if(f.length() == 0)
					f.delete();
				
				service.clearModDate(3);
				
				try
				{
					Log.e("LoadChaosInfoFromFileThread", "Try again with Asset files in LoadChaosInfoFromFileThread");
					is = service.getAssets().open(fileName);
				}
				catch (IOException e2)
				{
					Log.e("LoadChaosInfoFromFileThread", "IOException in LoadChaosInfoFromFileThread" + e2.toString());
					broadcastResult(200);
					return;
				}
			}				
		}		
		
		// Stays at the failure code 200 unless both passes complete.
		int result = 200;
		try
		{
            in = new InputStreamReader(is, "UTF-8");
            buf = new BufferedReader( in );
            String line;
            while( ( line = buf.readLine() ) != null ) text.append( line );
                
            String resultStr = new JSONObject(text.toString()).getString("data");
            
            JSONArray  arr=new JSONArray(resultStr);

        	// keys
        	String[] keys = new String[] { "areaNum", "floor", "radius", "lat", "lng" };
			// Has one row per array element, with columns in key order: areaNum, floor, radius,
			// lat, lng.
			String[][] ret = new String[arr.length()][keys.length];
			
			for (int i = 0; i < arr.length(); ++i)
			{
				JSONObject node = arr.getJSONObject(i);
				if (node != null) {
					for (int j = 0; j < keys.length; ++j) 
						ret[i][j] = PresenceServerSync.JsonHelper.getString2(node, keys[j]);
				}
			}

			// The clear happens after the first pass, so a JSON error while reading fields keeps
			// the previous nodes.
			service.clearChaosNodes();
			for (int i = 0; i < arr.length(); ++i)
			{				
			    // A missing or non-numeric field throws in this loop and ends in the generic
			    // handler with result 200. Nodes added before that row stay in the service.
			    String areaNum = ret[i][0].toString();    
			    // A row of "2", "15.5", "37.5", "127.0" gives floor 2, radius 15.5, lat 37.5 and
			    // lng 127.0.
			    int floor = Integer.parseInt(ret[i][1]);      
			    double radius = Double.parseDouble(ret[i][2]);
			    double lat = Double.parseDouble(ret[i][3]);
			    double lng = Double.parseDouble(ret[i][4]);
			    Log.e("LoadChaosInfoFromFileThread", "call addChaosNode() " + areaNum + ", " +  floor + ", " + radius + ", " +  lat + ", " + lng);
			    
			    // The constructor takes floor, lat, lng, radius, areaNum, which is a different
			    // order from the table columns.
			    chaosNodeInfo ch = new chaosNodeInfo(floor, lat, lng, radius, areaNum);    
				service.addChaosNode(ch);
			}
			result = 100;
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.e("LoadChaosInfoFromFileThread", "IOException occurred in LoadChaosInfoFromFileThread");
		}
        catch (JSONException e)
        {
				e.printStackTrace();
				Log.e("LoadChaosInfoFromFileThread", "JSONException occurred in LoadChaosInfoFromFileThread");		
        }
		catch(Exception e)
		{
			e.printStackTrace();
			Log.e("LoadChaosInfoFromFileThread", "Exception occurred in LoadChaosInfoFromFileThread");		
		}
		
		finally
		{
			// Close failures are ignored, since the result is already decided.
			try { if (buf != null) buf.close(); else if (is != null) is.close(); } catch (IOException e) { }
		}
		
		makeTestNode();
		broadcastResult(result);
		return;		
	}
}
