/*
 * Gives an app one entry point for driving its presence and ad services. It keeps the current
 * branch identity (instance id, UUID, domain, package name) in static fields and in the app's
 * private preferences. It starts and stops the two foreground services, opens the map activity
 * through an implicit intent, and passes queries on to the services' remote binders. Branch info
 * must be set through setCurrentBranchinfo, or reloaded with restoreCurrentBranchInfo, before map
 * or download calls, because those read the static ids and package name at call time. Each query
 * first checks the static binder published by PntPresenceLife or PntAdServiceLife, and returns
 * null or false when that binder is absent or the remote call fails.
 */
package com.elravia.life;

import android.app.ActivityManager;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.elravia.BaseUtil.CommonUtil;
import com.elravia.common.AreaInfo;
import com.elravia.common.Config_Base;
import com.elravia.common.IPnTBleAdService;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.PoiInfo;
import com.elravia.common.presence_config;
import com.elravia.coupon_sdk.v4_3p.BleAdService;
import com.elravia.presence.sync.PnTPresenceDataDnld;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PnTEasyMode 
{
    /**
     * Created lazily by getInstance. Most state lives in static fields, so only the notification
     * field below belongs to this object.
     */
    private static PnTEasyMode gPnTEasyMode = null;
    /**
     * Branch identity shared across the whole process. It is filled by setCurrentBranchinfo or
     * restoreCurrentBranchInfo, cleared by initMemeber, and read when map and download intents are
     * built.
     */
    public static String mInstanceId = null;
    public static String mUuid = null;
    public static String mDomain = null;
    public static String mPackageName = null;
    
    /**
     * Set only after a start call gets past the foreground check without an exception, and cleared
     * by the matching stop call. Nothing in this class checks whether the service is actually
     * alive.
     */
    public static boolean mUsingPresence = false;
    public static boolean mUsingAdService = false;
    
    /**
     * Copied into the download-service intent as the mapdata and parameter extras on each download
     * start, so a change applies to the next start call.
     */
    public static boolean COM_DOWNLOAD_MAP_DATA = true;
    public static boolean COM_DOWNLOAD_PARAMETER = true;   
    /**
     * Sent as use_raw_gps with every map intent, using the value at the moment of launch.
     */
    public static boolean COM_USE_RAW_GPS = false;
    public static boolean COM_UPLOAD_LOCATION_TO_SERVER = false;

    public static boolean COM_TRACKING_FENCE_CONTENT_ON = false;

    /**
     * Mutable process-wide tunables with default values; any assignment is seen by every reader in
     * the process.
     */
    public static int COM_SIG_MAX_NUM = 7;
    public static float COM_SIG_MAX = 11.0f;
    public static int COM_SOLE_RSSI = 10;
    public static int COM_EXCLUDE_METER = 10;
    public static int COM_MOVING_SPEED = 0;
    public static int COM_DIRECTION_METER = 4;
    public static int COM_NUM_OF_BEACON_FOR_CALCULATION = 3;
    
    /**
     * Keys in the preferences file named after the app package, used by the put and get helpers
     * below.
     */
    public final static String PROPERTY_INSTANCE_ID = "PROPERTY_INSTANCE_ID";
    public final static String PROPERTY_UUID = "PROPERTY_UUID";
    public final static String PROPERTY_DOMAIN = "PROPERTY_DOMAIN";
    public final static String PROPERTY_PACKAGE_NAME = "PROPERTY_PACKAGE_NAME";
    
    private static final String TAG = "PnTEasyMode";

    public final static int FORGRUOND_SVC_NOTI_ID = 11111;

    /**
     * Null until setPnTServiceNotification stores a non-null notification. It is held on the
     * singleton instance, so callers must go through getInstance to share it.
     */
    private Notification mNotificationToSetAsForegroundService = null;

    /**
     * Sent as the map_theme extra; as an enum it travels in the intent as a Serializable.
     */
    public enum LBS_MAP_THEME
    {
        MAP_THEME_BASE_1,
        MAP_THEME_WHITE_1
    }
    
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PnTEasyMode getInstance()
    {
        if(gPnTEasyMode == null)
        {
            gPnTEasyMode = new PnTEasyMode();
        }
        return gPnTEasyMode;
    }
    
    /**
     * Writes with commit(), which blocks until the value is stored, so a restore right afterwards
     * sees it. A null context skips the write with no signal. The three helpers below follow the
     * same pattern for their own keys.
     */
    private void putCurrentInstanceId(Context context, String InstanceId)
    {
        if(context == null)
            return;

        SharedPreferences appInfo = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appInfo.edit();
        editor.putString(PROPERTY_INSTANCE_ID, InstanceId);
        editor.commit();
    }

    private void putCurrentUUID(Context context, String UUID)
    {
        if(context == null)
            return;

        SharedPreferences appInfo = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appInfo.edit();
        editor.putString(PROPERTY_UUID, UUID);
        editor.commit();
    }

    private void putCurrentDomain(Context context, String Domain)
    {
        if(context == null)
            return;

        SharedPreferences appInfo = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appInfo.edit();
        editor.putString(PROPERTY_DOMAIN, Domain);
        editor.commit();

    }

    private void putCurrentPackageName(Context context, String PackageName)
    {
        if(context == null)
            return;

        SharedPreferences appInfo = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appInfo.edit();
        editor.putString(PROPERTY_PACKAGE_NAME, PackageName);
        editor.commit();

    }

    /**
     * Returns null only for a null context; otherwise it returns the stored value or the empty
     * default. The other three getters behave the same way.
     */
    private String getCurrentInstanceId(Context context)
    {
        if( context == null)
            return null;

        SharedPreferences appInfo = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return appInfo.getString(PROPERTY_INSTANCE_ID, "");
    }

    private String getCurrentUUID(Context context)
    {
        if( context == null)
            return null;

        SharedPreferences appInfo = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return appInfo.getString(PROPERTY_UUID, "");
    }

    private String getCurrentDomain(Context context)
    {
        if( context == null)
            return null;

        SharedPreferences appInfo = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return appInfo.getString(PROPERTY_DOMAIN, "");
    }

    private String getCurrentPackageName(Context context)
    {
        if( context == null)
            return null;

        SharedPreferences appInfo = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return appInfo.getString(PROPERTY_PACKAGE_NAME, "");
    }

    /**
     * Reloads the four values saved by setCurrentBranchinfo into the static fields, for example
     * after initMemeber or a process restart, and reapplies domain and package name to
     * Config_Base. With a null context every field becomes null, and those nulls are still passed
     * to Config_Base.
     */
    public void restoreCurrentBranchInfo(Context context)
    {
        String szInstanceId = getCurrentInstanceId(context);
        String szUUID = getCurrentUUID(context);
        String szDomain = getCurrentDomain(context);
        String szPackageName = getCurrentPackageName(context);

        mInstanceId = szInstanceId;
        mUuid = szUUID;
        mDomain = szDomain;
        mPackageName = szPackageName;

        Config_Base.setBaseSettings( context, szDomain, szPackageName );
    }

    /**
     * The package name comes from the context, not from an argument, so context must be non-null
     * or getPackageName throws. The statics are assigned first so that map and download calls see
     * them at once. Each value is then persisted for restoreCurrentBranchInfo, and Config_Base is
     * updated last.
     */
    public void setCurrentBranchinfo(Context context, String szInstanceId, String szUUID, String szDomain)
    {
        mInstanceId = szInstanceId;
        mUuid = szUUID;
        mDomain = szDomain;
        mPackageName = context.getPackageName();

        putCurrentInstanceId(context, mInstanceId);
        putCurrentUUID( context,mUuid );
        putCurrentDomain( context, mDomain );
        putCurrentPackageName( context, mPackageName );

        Config_Base.setBaseSettings( context, mDomain, mPackageName );
    }

    /**
     * Clears only the static fields; the saved preferences remain, so restoreCurrentBranchInfo can
     * bring them back. Map intents built after this carry null ids and have no target package set.
     */
    public void initMemeber()
    {
        mInstanceId = null;
        mUuid = null;
        mDomain = null;
        mPackageName = null;
    }
    
    /////////////////////
    // start service
    /////////////////////
    public void startPnTPresenceService(Context context)
    {
        // VERSION_CODES.UPSIDE_DOWN_CAKE 부터 컨텍스트가 포어그라운드에 있지 않으면 안된다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            // Returns early without starting anything. The caller gets no result beyond the log
            // line, and mUsingPresence keeps its old value.
            if (!CommonUtil.isAppInForeground(context))
            {
                Log.e("", "startPnTPresenceService.. It's not in foreground.. Ignored !!");
                return;
            }
        }

        Intent startAdvIntent = new Intent(context, PntPresenceLife.class);
        startAdvIntent.setPackage(context.getPackageName());
        
        try
        {
            // Once started this way, the service must promote itself to the foreground within the
            // platform's time limit. Any exception here is caught and only printed, which leaves
            // the flag unchanged.
            context.startForegroundService(startAdvIntent);
            mUsingPresence = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void stopPnTPresenceService(Context context)
    {
        Intent stoptIntent = new Intent(context, PntPresenceLife.class);
        stoptIntent.setPackage(context.getPackageName());
       
        // The flag is cleared whether or not the service was running.
        context.stopService(stoptIntent);
        mUsingPresence = false;
    }
    
    
    public void startPnTAdService(Context context)
    {
        // VERSION_CODES.UPSIDE_DOWN_CAKE 부터 컨텍스트가 포어그라운드에 있지 않으면 안된다.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE )
        {
            // Same foreground gate as startPnTPresenceService, with the same silent return.
            if( !CommonUtil.isAppInForeground( context ))
            {
                Log.e( "", "startPnTPresenceService.. It's not in foreground.. Ignored !!" );
                return;
            }
        }

        Intent startAdvIntent = new Intent(context, PntAdServiceLife.class);
        startAdvIntent.setPackage(context.getPackageName());
        
        try
        {
            // mUsingAdService is set only when this call does not throw; exceptions are printed
            // and swallowed.
            context.startForegroundService(startAdvIntent);
            mUsingAdService = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void stopPnTAdService(Context context)
    {
        Intent stoptIntent = new Intent(context, PntAdServiceLife.class);
        stoptIntent.setPackage(context.getPackageName());
       
        context.stopService(stoptIntent);
        mUsingAdService = false;
    }
    
    /////////////////////
    // start map
    /////////////////////
    public void startMapForGuideToParkingSpot(Context context, String szTitle, HashMap<String, String > extraParam)
    {
        // Implicit action intent narrowed to mPackageName, so branch info must be set first. The
        // caller's extras are copied before the fixed ones, so a caller key that matches a fixed
        // one is overwritten. Example: extraParam uuid "A" with mUuid "B" delivers "B".
        Intent startMapIntent = new Intent("com.elravia.beacon.app.v4_3p.PNTPRESECEMAPACTIVITY");
        startMapIntent.setPackage(mPackageName);

        // A null title is treated as empty, and an empty title adds no navi_title extra. The other
        // map methods handle the title the same way.
        if(szTitle== null) szTitle = "";
        if(szTitle.length() > 0)startMapIntent.putExtra("navi_title",szTitle);

        if(extraParam != null && extraParam.size()>0)
        {
            Iterator<String> iter = extraParam.keySet().iterator();
            while (iter.hasNext())
            {
                String key = iter.next();
                startMapIntent.putExtra(key, extraParam.get(key));
            }
        }

        startMapIntent.putExtra("uuid", mUuid);
        startMapIntent.putExtra("file_prefix", mInstanceId);
        startMapIntent.putExtra("rotate_by_degree", true);
        startMapIntent.putExtra("use_raw_gps", COM_USE_RAW_GPS);
        // This method and startMapForSettingParkingSpot differ only in this parking_option value:
        // LOAD here, SET there.
        startMapIntent.putExtra("parking_option", presence_config.MAP_PARKING_OPTION.MAP_PARKING_LOAD);

        // NEW_TASK lets a non-activity context, such as a service or application context, start
        // the activity. CLEAR_TOP with SINGLE_TOP reuses a map activity already on the back stack
        // instead of stacking another one.
        startMapIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(startMapIntent);
    }

    public void startMapForSettingParkingSpot(Context context, String szTitle, HashMap<String, String > extraParam)
    {
        Intent startMapIntent = new Intent("com.elravia.beacon.app.v4_3p.PNTPRESECEMAPACTIVITY");
        startMapIntent.setPackage(mPackageName);

        if(szTitle== null) szTitle = "";
        if(szTitle.length() > 0)startMapIntent.putExtra("navi_title",szTitle);

        if(extraParam != null && extraParam.size()>0)
        {
            Iterator<String> iter = extraParam.keySet().iterator();
            while (iter.hasNext())
            {
                String key = iter.next();
                startMapIntent.putExtra(key, extraParam.get(key));
            }
        }

        startMapIntent.putExtra("uuid", mUuid);
        startMapIntent.putExtra("file_prefix", mInstanceId);
        startMapIntent.putExtra("rotate_by_degree", true);
        startMapIntent.putExtra("use_raw_gps", COM_USE_RAW_GPS);
        startMapIntent.putExtra("parking_option", presence_config.MAP_PARKING_OPTION.MAP_PARKING_SET);

        startMapIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(startMapIntent);
    }

    /**
     * Themed variant without start or destination labels. Floor and zoom are always sent, with no
     * range check here.
     */
    public void startMap(Context context, LBS_MAP_THEME eMapTheme, String szTitle, int nFloor, float fZoomLevel, HashMap<String, String > extraParam)
    {
        Intent startMapIntent = new Intent("com.elravia.beacon.app.v4_3p.PNTPRESECEMAPACTIVITY");
        startMapIntent.setPackage(mPackageName);

        startMapIntent.putExtra("map_theme",eMapTheme);
        if(szTitle== null) szTitle = "";
        if(szTitle.length() > 0)startMapIntent.putExtra("navi_title",szTitle);

        if(extraParam != null && extraParam.size()>0)
        {
            Iterator<String> iter = extraParam.keySet().iterator();
            while (iter.hasNext())
            {
                String key = iter.next();
                startMapIntent.putExtra(key, extraParam.get(key));
            }
        }

        startMapIntent.putExtra("uuid", mUuid);
        startMapIntent.putExtra("file_prefix", mInstanceId);
        startMapIntent.putExtra("navi_floor", nFloor);
        startMapIntent.putExtra("zoom_level", fZoomLevel);
        startMapIntent.putExtra("rotate_by_degree", true);
        startMapIntent.putExtra("use_raw_gps", COM_USE_RAW_GPS);

        startMapIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(startMapIntent);
    }

    /**
     * Convenience overload that passes no extra parameters.
     */
    public void startMap(Context context, String szTitle, String szStartLabel, String szDestLabel, int nFloor, float fZoomLevel)
    {
        startMap(context,   szTitle, szStartLabel, szDestLabel, nFloor, fZoomLevel, null);
    }

    /**
     * Start and destination labels, like the title, are added only when non-empty, so null or
     * empty input produces no navi_start or navi_dest extra.
     */
    public void startMap(Context context, String szTitle, String szStartLabel, String szDestLabel, int nFloor, float fZoomLevel, HashMap<String, String > extraParam )
    {
        Intent startMapIntent = new Intent("com.elravia.beacon.app.v4_3p.PNTPRESECEMAPACTIVITY");
        startMapIntent.setPackage(mPackageName);

        if(szTitle== null) szTitle = "";
        if(szStartLabel == null) szStartLabel = "";
        if(szDestLabel == null) szDestLabel  = "";

        if(szStartLabel.length() > 0)startMapIntent.putExtra("navi_start",szStartLabel);
        if(szDestLabel.length() > 0)startMapIntent.putExtra("navi_dest",szDestLabel);
        if(szTitle.length() > 0)startMapIntent.putExtra("navi_title",szTitle);

        if(extraParam != null && extraParam.size()>0)
        {
            Iterator<String> iter = extraParam.keySet().iterator();
            while (iter.hasNext())
            {
                String key = iter.next();
                startMapIntent.putExtra(key, extraParam.get(key));
            }
        }

        startMapIntent.putExtra("uuid", mUuid);
        startMapIntent.putExtra("file_prefix", mInstanceId);
        startMapIntent.putExtra("navi_floor", nFloor);
        startMapIntent.putExtra("zoom_level", fZoomLevel);
        startMapIntent.putExtra("rotate_by_degree", true);
        startMapIntent.putExtra("use_raw_gps", COM_USE_RAW_GPS);

        startMapIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(startMapIntent);
    }

    /**
     * Adds the theme to the labelled variant above; otherwise it builds the same intent.
     */
    public void startMap(Context context, LBS_MAP_THEME nmapTheme, String szTitle, String szStartLabel, String szDestLabel, int nFloor, float fZoomLevel, HashMap<String, String > extraParam )
    {
        Intent startMapIntent = new Intent("com.elravia.beacon.app.v4_3p.PNTPRESECEMAPACTIVITY");
        startMapIntent.setPackage(mPackageName);

        startMapIntent.putExtra("map_theme",nmapTheme);

        if(szTitle== null) szTitle = "";
        if(szStartLabel == null) szStartLabel = "";
        if(szDestLabel == null) szDestLabel  = "";

        if(szStartLabel.length() > 0)startMapIntent.putExtra("navi_start",szStartLabel);
        if(szDestLabel.length() > 0)startMapIntent.putExtra("navi_dest",szDestLabel);
        if(szTitle.length() > 0)startMapIntent.putExtra("navi_title",szTitle);

        if(extraParam != null && extraParam.size()>0)
        {
            Iterator<String> iter = extraParam.keySet().iterator();
            while (iter.hasNext())
            {
                String key = iter.next();
                startMapIntent.putExtra(key, extraParam.get(key));
            }
        }

        startMapIntent.putExtra("uuid", mUuid);
        startMapIntent.putExtra("file_prefix", mInstanceId);
        startMapIntent.putExtra("navi_floor", nFloor);
        startMapIntent.putExtra("zoom_level",fZoomLevel);
        startMapIntent.putExtra("rotate_by_degree", true);
        startMapIntent.putExtra("use_raw_gps", COM_USE_RAW_GPS);


        startMapIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(startMapIntent);
    }

    /**
     * Returns null when the presence binder is not published or the remote call throws, so a null
     * result does not tell those cases apart from a null answer from the service.
     */
    public AreaInfo getCurrentAreaInfo()
    {
        AreaInfo ret = null;

        if (PntPresenceLife.presenceService != null)
        {
            try {
                ret = PntPresenceLife.presenceService.getCurrentAreaInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public String getCurrentAreaName()
    {
        String ret = null;
        if (PntPresenceLife.presenceService != null)
        {
            try {
                ret = PntPresenceLife.presenceService.getCurrentAreaName();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Asks the presence service first and consults the ad service only when that answer is false
     * or unavailable. Example: a null presence binder and an ad service reporting true gives true;
     * a presence service reporting true skips the ad service entirely.
     */
    public boolean isThereBeacon()
    {
        boolean ret = false;

        if (PntPresenceLife.presenceService != null)
        {
            try {
                ret = PntPresenceLife.presenceService.isThereBeacon();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if(PntAdServiceLife.bleAdService != null)
        {
            if(ret == false)
            {
                try {
                    ret = PntAdServiceLife.bleAdService.isThereBeacon();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Reads the destination POI held by the presence service; returns null if the binder is
     * missing or the call fails.
     */
    public String getLastSetParkingSpotName()
    {
        String ret = null;

        if (PntPresenceLife.presenceService != null)
        {
            try {
                ret = PntPresenceLife.presenceService.getUserDestinationPOI();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Calls BleAdService's static cache reset directly, without going through the ad service
     * binder.
     */
    public void clearAllCouponNotis()
    {
        BleAdService.resetCache();
    }
    
    /**
     * Copies the remote list into a new ArrayList, so callers get a mutable list of their own.
     * Null covers three cases: an absent binder, a null list and a remote failure.
     */
    public ArrayList<PoiInfo> getPoiInfos()
    {
        ArrayList<PoiInfo> ret;

        if (PntPresenceLife.presenceService == null)
            return null;

        try {
            List<PoiInfo> poiInfos = PntPresenceLife.presenceService.getPoiInfos();

            if(poiInfos == null)
                return null;

            ret = new ArrayList<PoiInfo>(poiInfos);
        } catch (RemoteException e) {
            ret = null;
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Does nothing when the ad binder is absent; remote errors are only printed.
     */
    public void checkPnTAdServiceServerSync()
    {
        if (PntAdServiceLife.bleAdService != null)
        {
            try {
                PntAdServiceLife.bleAdService.checkServerSync();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false only when BLE hardware is found missing; otherwise it returns true, possibly
     * after launching the system prompt to turn Bluetooth on. The presence service is consulted
     * when it reports its BLE service connected; otherwise the platform is queried directly.
     */
    public boolean checkBleStatus(Context context)
    {
       boolean bBleService = false;

        if( PntPresenceLife.presenceService != null ) 
        {
            try 
            {
                bBleService = PntPresenceLife.presenceService.isBLEServiceConnected();
            } 
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }

       // bBleService is false when the binder is null or the connection query threw, and either
       // case sends control to the direct platform check.
       if( PntPresenceLife.presenceService != null && bBleService == true )
       {
           try
           {
               // If this query throws, control falls through to the enabled check as though BLE
               // were equipped.
               boolean bIsBleEquipped = PntPresenceLife.presenceService.isBleEquipped();
               if( false == bIsBleEquipped )
               {
                   return false;
               }
           }
           catch (RemoteException e)
           {
               e.printStackTrace();
           }
           
           try 
           {
               // The enable prompt starts only when the service reports BLE off. NEW_TASK is
               // required because the context may not be an activity.
               if( false == PntPresenceLife.presenceService.isBleEnabled() )
               {
            	   Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE); 
            	   mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            				);  
            		context.startActivity(mIntent);
               }
           } catch (RemoteException e) 
           {
               e.printStackTrace(); 
           }
       }
       else
       {
            // Direct path: a missing BLE feature or a null adapter yields false. Otherwise the
            // enable prompt is started without checking whether Bluetooth is already on.
            boolean bIsBleFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
            if( !bIsBleFeature )
                return false;

            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if ( bluetoothAdapter == null )
                return false;

        	Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE); 
        	mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        			);  
        	context.startActivity(mIntent);
		}
        
    	return true;
    }

    /**
     * Uses the presence service when its binder exists, and falls back to the ad service only when
     * that binder is absent. True means the chosen remote call returned without throwing. A
     * RemoteException from the presence service does not trigger the fallback.
     */
    public boolean uploadBattLevel()
    {
        boolean ret = false;

        if (PntPresenceLife.presenceService == null)
        {
            if (PntAdServiceLife.bleAdService == null) {
                return false;
            }

            try
            {
                PntAdServiceLife.bleAdService.UploadBattLevel();
                ret = true;
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                PntPresenceLife.presenceService.UploadBattLevel();
                ret = true;
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * A null argument is rejected with false and leaves any earlier notification in place.
     */
    public boolean setPnTServiceNotification(Notification setNotification)
    {
        if( setNotification == null)
            return false;

        mNotificationToSetAsForegroundService = setNotification;
        return true;
    }

    public Notification getPnTServiceNotification()
    {
        return mNotificationToSetAsForegroundService;
    }

    /**
     * Clamps the interval to at least 1000 ms (250 becomes 1000), then narrows it to int for
     * BleAdService. Values above Integer.MAX_VALUE do not fit that int.
     */
    public void setCouponNotiTerm(long intervalInms)
    {
        if( intervalInms < 1000 )
            intervalInms = 1000; // 1 second at least

        BleAdService.setBeaconInterval( (int)intervalInms );
    }

    /**
     * Reports running only when ActivityManager lists the service and its binder is published, so
     * a service still starting or already unbound gives false. On newer platforms
     * getRunningServices lists only the caller's own services, which covers PntPresenceLife since
     * it belongs to this app.
     */
    public boolean isPnTPresenceServiceRunning(Context context)
    {
        boolean isRunning = false;

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo serviceInfo : services)
        {
            if(  PntPresenceLife.class.getName().equals(serviceInfo.service.getClassName()))
            {
                if(PntPresenceLife.presenceService != null)
                {
                    isRunning = true;
                    break;
                }
            }
        }

        return isRunning;
    }

    /**
     * Same two-part test as isPnTPresenceServiceRunning, applied to PntAdServiceLife and its ad
     * binder.
     */
    public boolean isPnTAdServiceRunning(Context context)
    {
        boolean isRunning = false;

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo serviceInfo : services)
        {
            if(  PntAdServiceLife.class.getName().equals(serviceInfo.service.getClassName()))
            {
                if(PntAdServiceLife.bleAdService != null)
                {
                    isRunning = true;
                    break;
                }
            }
        }

        return isRunning;
    }

    /**
     * The ids are read from preferences, not from the static fields, so this still works after
     * initMemeber(). A key never written reads back as "", not null, so an empty id is also
     * treated as missing and returns false.
     */
    public boolean startPnTPresenceDataDownloadService( Context context )
    {
        if( context == null )
            return false;

        String instanceId = getCurrentInstanceId( context );
        String uuid = getCurrentUUID( context);

        if( instanceId == null || uuid == null || instanceId.isEmpty() || uuid.isEmpty() )
            return false;

        // the download service needs prefix and uuid
        Intent startDataDnLoadSvcIntent = new Intent(context, PnTPresenceDataDnld.class);
        // The intent already names its class. setPackage uses the static mPackageName, which is
        // null after initMemeber even though the ids here come from preferences.
        startDataDnLoadSvcIntent.setPackage(mPackageName);
        startDataDnLoadSvcIntent.putExtra("callFromInside", true );
        startDataDnLoadSvcIntent.putExtra("prefix", instanceId );
        startDataDnLoadSvcIntent.putExtra("uuid", uuid );

        // The two download flags are copied as plain booleans; each if/else has the same effect as
        // putting the flag value directly.
        if(COM_DOWNLOAD_MAP_DATA)
            startDataDnLoadSvcIntent.putExtra("mapdata", true );
        else
            startDataDnLoadSvcIntent.putExtra("mapdata", false );

        if(COM_DOWNLOAD_PARAMETER)
            startDataDnLoadSvcIntent.putExtra("parameter", true );
        else
            startDataDnLoadSvcIntent.putExtra("parameter", false );

        // startService returns the started component's name, or null when no such service exists,
        // and that null is the only failure this method reports. Exceptions thrown by startService
        // are not caught here.
        if( context.startService(startDataDnLoadSvcIntent) != null )
        {
            Log.e(TAG, "데이터를 수신 중입니다.");
            return true;
        }
        else
        {
            Log.e(TAG, "다운로드 모듈이 없습니다.");
            return false;
        }
    }

    /**
     * Overload taking the ids directly. Nulls are rejected, but unlike the preference-based
     * version, empty strings reach the intent. Neither id is persisted or copied into the static
     * fields.
     */
    public boolean startPnTPresenceDataDownloadService( Context context, String szInstanceId, String szUUID )
    {
        if( context == null || szInstanceId == null || szUUID == null)
            return false;

        // the download service needs prefix and uuid
        Intent startDataDnLoadSvcIntent = new Intent(context, PnTPresenceDataDnld.class);
        startDataDnLoadSvcIntent.setPackage(mPackageName);
        startDataDnLoadSvcIntent.putExtra("callFromInside", true );
        startDataDnLoadSvcIntent.putExtra("prefix", szInstanceId );
        startDataDnLoadSvcIntent.putExtra("uuid", szUUID );

        if(COM_DOWNLOAD_MAP_DATA)
            startDataDnLoadSvcIntent.putExtra("mapdata", true );
        else
            startDataDnLoadSvcIntent.putExtra("mapdata", false );

        if(COM_DOWNLOAD_PARAMETER)
            startDataDnLoadSvcIntent.putExtra("parameter", true );
        else
            startDataDnLoadSvcIntent.putExtra("parameter", false );

        if( context.startService(startDataDnLoadSvcIntent) != null )
        {
            Log.e(TAG, "데이터를 수신 중입니다.");
            return true;
        }
        else
        {
            Log.e(TAG, "다운로드 모듈이 없습니다.");
            return false;
        }
    }
}
