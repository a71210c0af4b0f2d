/*
 * Loads a region's geofence definitions on a background thread and reports the outcome by
 * broadcast. run() picks an input stream: either the bundled asset, or a copy in the app's files
 * directory with the asset as the fallback. It joins the stream's lines, parses them with
 * GeofenceParser and hands any resulting map to the service. The early returns and the normal end
 * each send one result broadcast, 200 when no stream opened or reading or parsing threw, and 100
 * otherwise.
 */
package app.params;

import android.content.Intent;
import android.util.Log;

import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.common.GeofenceData;
import com.elravia.common.debug;
import com.elravia.common.presence_config;
import com.elravia.presence.sync.GeofenceParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class GeofenceInfoLoader extends Thread
{
    private PnTPresenceMonService service;
    /**
     * Base name only; the constructor prefixes the region, so region "north" gives
     * "north_geofence_info.txt", used both as the asset name and as the file name under
     * getFilesDir().
     */
    private String fileName="geofence_info.txt";

    /**
     * When true the files directory is never consulted.
     */
    private boolean fromAssets=false;

    public GeofenceInfoLoader(PnTPresenceMonService s,String regionName,boolean fromAssets)
    {
        service=s;
        fileName=regionName+"_"+fileName;

        this.fromAssets=fromAssets;
    }
    /**
     * Broadcasts INTENT_GEOFENCE_LOAD_END through the owning service, with the code carried in an
     * int result extra.
     */
    public void sendLoadResult(int result)
    {
        if(debug.MK_BeaconNode)
        {
            Log.e("LoadGeofenceInfoFromFileThread", "        <<<<<<<<<<   sendBroadcast() in LoadGeofenceInfoFromFileThread() : result = " + result );
        }
        Intent linkIntent = new Intent();
        linkIntent.setAction(presence_config.INTENT_GEOFENCE_LOAD_END);
        linkIntent.putExtra("com.elravia.v4.extra.RESULT", result);
        service.sendBroadcast(linkIntent);
    }

    @Override
    public void run()
    {
        int result;
        
        if(debug.MK_BeaconNode)
        {
        	Log.e("LoadGeofenceInfoFromFileThread", "LoadGeofenceInfoFromFileThread.run()" );
        }
        
        BufferedReader reader = null;
        StringBuilder fileContent = new StringBuilder();
        InputStream is;

        // Asset-only mode: if the asset cannot be opened, the run ends with 200 and no file lookup
        // is made.
        if(fromAssets==true)
        {
            //Get from Assets
            try{
                is=service.getAssets().open(fileName);
            }
            catch(IOException e)
            {
                Log.e("LoadGeofenceInfoFromFileThread", "IOException in LoadGeofenceInfoFromFileThread"+e.toString());

                result = 200;

                sendLoadResult(result);
                return;
            }
        }
        else
        {
            //Get from File
            String path=service.getFilesDir().getAbsolutePath()+"/"+fileName;

            Log.e("LoadGeofenceInfoFromFileThread","file="+path);

            File f = new File(path);

            // A missing or empty stored copy is treated as absent. An empty file is deleted, the
            // service's mod date is cleared with clearModDate(7), and the bundled asset is read
            // instead. length() is also 0 for a missing file, so delete runs then too with nothing
            // to remove.
            if( !f.exists() || f.length()==0 )
            {
                if(f.length()==0)
                {
                    f.delete();
                }
                service.clearModDate(7);
                try{
                    //Get from Assets
                    Log.e("LoadGeofenceInfoFromFileThread", "Try again with Asset files in LoadGeofenceInfoFromFileThread");
                    is=service.getAssets().open(fileName);
                }
                catch(IOException e)
                {
                    Log.e("LoadGeofenceInfoFromFileThread", "IOException in LoadGeofenceInfoFromFileThread"+e.toString());

                    result = 200;

                    sendLoadResult(result);
                    return;
                }
            }
            else
            {
                try{
                    // Opening can still fail after the exists() check; that case takes the same
                    // clear-and-fall-back-to-asset path as a missing file.
                    is=new FileInputStream(path);
                }
                catch(FileNotFoundException e)
                {
                    Log.e("LoadGeofenceInfoFromFileThread", "Error !! File doesn't exist !!! reset modDate to cause refeching Geofence info from Server");

                    service.clearModDate(7);

                    try{
                        //Get from Assets
                        Log.e("LoadGeofenceInfoFromFileThread", "Try again with Asset files in LoadGeofenceInfoFromFileThread");
                        is=service.getAssets().open(fileName);
                    }
                    catch(IOException ee)
                    {
                        Log.e("LoadGeofenceInfoFromFileThread", "IOException in LoadGeofenceInfoFromFileThread"+ee.toString());

                        result = 200;

                        sendLoadResult(result);
                        return;
                    }
                }
            }
        }

        try{
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            String line = "";
            // Lines are appended without separators, so the parser gets the whole file as one
            // line; "a\nb" reaches it as "ab".
            while ((line = reader.readLine()) != null ) {
                fileContent.append(line);
            }

            HashMap<Integer, GeofenceData> geofenceMap = GeofenceParser.parseGeofenceResponse(fileContent.toString());
            // A null map leaves the service's current data untouched, yet result is still set to
            // 100 below.
            if(geofenceMap != null)
            {
                this.service.setGeofenceDataMap(geofenceMap);

                if(debug.DEBUG_GEOFENCE_DNLD)
                {
                    Log.i("LoadGeofenceInfoFromFileThread", "Geofence Datas loaded successfully!!");
                }

            }

            result = 100;
        }
        catch(IOException e)
        {
            e.printStackTrace();

            Log.e("LoadGeofenceInfoFromFileThread", "IOException occurred in LoadGeofenceInfoFromFileThread");

            result = 200;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.e("LoadGeofenceInfoFromFileThread", "Exception occurred in LoadGeofenceInfoFromFileThread");

            result = 200;
        }
        finally
        {
            // is is definitely assigned here because every branch that fails to open it returns
            // before the try.
            try{
                is.close();
            }
            catch(IOException e)
            {
                Log.e("LoadGeofenceInfoFromFileThread", "IOException on close in LoadGeofenceInfoFromFileThread"+e.toString());
            }
        }

        sendLoadResult(result);
    }
}
