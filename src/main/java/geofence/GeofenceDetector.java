/*
 * Tracks one geofence through an enter, stay and leave state machine driven by repeated
 * processGeofencing calls. Transitions are reported to the GeofenceManager singleton, only while
 * GeofenceManager.enabled is set. Entering and leaving each need a run of consecutive consistent
 * calls governed by GEFOENCE_DETECT_DELAY, so a single stray reading does not flip the state.
 * While the fence is detected, each call that still sees it adds one to stayingSeconds, and
 * notifyStaying fires stay events at the configured counts. resetStayTimers must seed the per-key
 * expiry map before extended stay checks run.
 */
package geofence;

import android.util.Log;

import com.elravia.common.GeofenceContent;
import com.elravia.common.GeofenceInfo;
import com.elravia.common.debug;
import com.elravia.common.presence_config;

import java.util.HashMap;
import java.util.Iterator;

public class GeofenceDetector 
{
	// detection states
	private static final int GEOFENCE_STATE_OUT = 0;
	/**
	 * IN_PRE and OUT_PRE hold a tentative transition while triggerCount climbs toward the delay.
	 */
	private static final int GEOFENCE_STATE_IN_PRE = 1;
	private static final int GEOFENCE_STATE_DETECTED = 2;
	private static final int GEOFENCE_STATE_OUT_PRE = 4;

	/**
	 * Per extended-stay key, true once that key's stay event has fired; filled by resetStayTimers.
	 */
	private HashMap<String, Boolean> expiredStays = new HashMap<String, Boolean>();

	GeofenceInfo fence;
	int triggerCount;
	int stayingSeconds;
	boolean exited;

	/**
	 * Starts at 0, the OUT state, from the int default.
	 */
	int state;

	public GeofenceDetector(GeofenceInfo fence)
	{
		this.fence = fence;
		this.stayingSeconds = 0;
		this.exited = false;
	}

	/**
	 * Compares the current count with each threshold by exact equality, and the count rises by one
	 * per call within a detection, so each threshold fires at most once per detection. For
	 * example, evtStay 30 fires on the 30th counted call after entry.
	 */
	private void notifyStaying()
	{
		//기본 staying check
		GeofenceContent searchedGf = fence.getContentForAction("STAY");
		long stays = fence.evtStay;
		if (searchedGf != null && stays > 0 && stayingSeconds == stays)
		{
			GeofenceManager gm = GeofenceManager.getInstance();
			if(gm != null && GeofenceManager.enabled)
			{
				gm.onGeofenceStayed(fence, stayingSeconds, null);

				if(debug.DEBUG_GEOFENCE) Log.i("GEOFENCE", "Staying Checked : sec:"+stayingSeconds+" name:"+fence.fcName);
			}
		}		

		if(debug.DEBUG_GEOFENCE)
		{
			Log.i("GEOFENCE", "[" + stayingSeconds);
		}

		HashMap<String, Integer> staySeconds = fence.getExtStaySecMap();
		for (String staySubUrls : staySeconds.keySet())
		{
			long _staySeconds = staySeconds.get(staySubUrls);
			// Unboxing needs an entry for every key of the fence's map, which resetStayTimers
			// provides; a key it never recorded would throw NullPointerException here.
			boolean _expired = expiredStays.get(staySubUrls);

			if(debug.DEBUG_GEOFENCE)
			{
				Log.i("GEOFENCE", "[" + staySubUrls + "] staySeconds : " + _staySeconds  +", expired [" + _expired+"]  !");
			}

			if(_expired == true) continue; 
			if(_staySeconds > 0 && stayingSeconds == _staySeconds)
			{
				GeofenceManager gm = GeofenceManager.getInstance();
				if(gm != null && GeofenceManager.enabled)
				{
					gm.onGeofenceStayed(fence, stayingSeconds, staySubUrls);
					// The key is marked only when the event was delivered; with the manager
					// disabled it stays unexpired, though the equality test passes only once
					// anyway.
					expiredStays.put(staySubUrls, true);
					if(debug.DEBUG_GEOFENCE) Log.i("GEOFENCE", "Staying Checked : key" + staySubUrls+", sec:"+stayingSeconds+" name:"+fence.fcName);
				}
			}
		}
	}

	/**
	 * Sends a leave only if the fence is currently DETECTED; it changes no state or counters.
	 */
	public void initDetectState()
	{
		if (debug.DEBUG_GEOFENCE) Log.i("GEOFENCE", "+++ [triger : " + this.fence.fcName + "] initGeofenceDetectStateValues:");
		if(state == GEOFENCE_STATE_DETECTED)
		{
			//onGeofenceLeft
			GeofenceManager gm = GeofenceManager.getInstance();            
			if(gm != null && GeofenceManager.enabled)
			{
				gm.onGeofenceLeft(fence);
			}
		}
	}

	/**
	 * Rebuilds expiredStays from the given fence's keys, all set to false, so every extended stay
	 * can fire again; an empty map leaves it empty.
	 */
	public void resetStayTimers(GeofenceInfo geofenceInfo)
	{
		HashMap<String, Integer> staySeconds = geofenceInfo.getExtStaySecMap();
		expiredStays.clear();

		if(staySeconds.size() == 0)
		{
			return;
		}

		Iterator<String> ir = staySeconds.keySet().iterator();
		while(ir.hasNext())
		{
			expiredStays.put(ir.next(), false);
		}
	}

	public void processGeofencing(GeofenceInfo rooterTrigerGeofence, GeofenceInfo secondTrigerGeofence)
	{
		if (debug.DEBUG_GEOFENCE) Log.i("GEOFENCE", "+++ [triger : " + this.fence.fcName + "] processGeofencing:(" + (rooterTrigerGeofence == null ? "null" : rooterTrigerGeofence.fcName) + "," + (secondTrigerGeofence == null ? "null" : secondTrigerGeofence.fcName) + ")");
		// A call naming a different fence in either trigger is ignored; only calls where each
		// trigger is null or matches this fence's fcNum go on.
		if ((rooterTrigerGeofence != null && rooterTrigerGeofence.fcNum != this.fence.fcNum) || (secondTrigerGeofence != null && secondTrigerGeofence.fcNum != this.fence.fcNum))
		{
			return;
		}
		if (debug.DEBUG_GEOFENCE) Log.i("GEOFENCE", "+++ +++ [BEFORE : state : " + this.state + ", geofenceTrigerCount : " + this.triggerCount + ", _geofenceStayingSeconds : " + this.stayingSeconds+" ]");

		// With no root trigger, the second trigger alone keeps a DETECTED fence staying but cannot
		// start an entry.
		if(rooterTrigerGeofence == null)
		{
			if(state == GEOFENCE_STATE_OUT)
			{
				if (secondTrigerGeofence == null)
				{
					exited = true;
				}
			}
			else if(state == GEOFENCE_STATE_IN_PRE)
			{
				state = GEOFENCE_STATE_OUT;
				triggerCount = 0;                    
			}
			else if(state == GEOFENCE_STATE_DETECTED)
			{
				if (secondTrigerGeofence == null)
				{
					state = GEOFENCE_STATE_OUT_PRE;
					triggerCount = 0;
				}
				else
				{
					stayingSeconds++;
					//when stay 
					notifyStaying();
				}
			}
			else if(state == GEOFENCE_STATE_OUT_PRE)
			{
				if (secondTrigerGeofence == null)
				{
					// With delay D, leaving takes D+1 consecutive triggerless calls after the one
					// that entered OUT_PRE; with D=2 the counts go 0→1→2 and the third call
					// leaves.
					if (triggerCount < presence_config.GEFOENCE_DETECT_DELAY)
					{
						triggerCount++;
					}
					else
					{
						state = GEOFENCE_STATE_OUT;
						stayingSeconds = 0;
						triggerCount = 0;

						//onGeofenceLeft
						GeofenceManager gm = GeofenceManager.getInstance();
						if(gm != null && GeofenceManager.enabled)
						{
							gm.onGeofenceLeft(fence);
						}
						exited = true;

						if (debug.DEBUG_GEOFENCE) Log.i("GEOFENCE", "+++ [OUT]: " + this.fence.fcName);
					}                	 
				}
			}
			else if (debug.DEBUG_GEOFENCE)
			{
				if (secondTrigerGeofence == null)
				{
					Log.i("GEOFENCE", "+++ IMPOSSIBLE CASE 1");
				}
				else
				{
					Log.i("GEOFENCE", "+++ IMPOSSIBLE CASE 2");
				}
			}
		}
		else
		{
			if(state == GEOFENCE_STATE_OUT)
			{
				state = GEOFENCE_STATE_IN_PRE;
				triggerCount = 0;
			}
			else if(state == GEOFENCE_STATE_IN_PRE)
			{
				// Entering works the same way: one call moves OUT to IN_PRE, D calls increment,
				// and the next call detects, so D=2 needs four consecutive root-trigger calls.
				if (triggerCount < presence_config.GEFOENCE_DETECT_DELAY)
				{
					triggerCount++;
				}
				else
				{
					state = GEOFENCE_STATE_DETECTED;
					// stayingSeconds restarts at zero on each fresh entry.
					stayingSeconds = 0;
					triggerCount = 0;

					GeofenceManager gm = GeofenceManager.getInstance();
					if(gm != null && GeofenceManager.enabled)
					{
						gm.onGeofenceEntered(fence);
					}

					if (debug.DEBUG_GEOFENCE)  Log.i("GEOFENCE", "+++ [ENTERED]: " + this.fence.fcName);
				}
			}
			else if(state == GEOFENCE_STATE_DETECTED)
			{
				stayingSeconds++;
				//when stay 
				notifyStaying();
			}
			else if(state == GEOFENCE_STATE_OUT_PRE)
			{
				// A trigger during OUT_PRE cancels the pending leave without resetting
				// stayingSeconds, so stay thresholds continue from the current count.
				state = GEOFENCE_STATE_DETECTED;
				triggerCount = 0;                    
			}
			else
			{
				if (debug.DEBUG_GEOFENCE) Log.i("GEOFENCE", "+++ IMPOSSIBLE CASE 3");
			}
		}

		if (debug.DEBUG_GEOFENCE) Log.i("GEOFENCE", "+++ +++ [AFTER : state : " + this.state + ", geofenceTrigerCount : " + this.triggerCount + ", _geofenceStayingSeconds : "+this.stayingSeconds+" ]");    	
	}
}
