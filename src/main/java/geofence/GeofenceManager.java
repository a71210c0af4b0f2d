/*
 * Tracks which geofences on the current floor contain the device's position and turns changes into
 * broadcast events. A timer task reads the service's last raw position at a fixed rate and passes
 * it to updateGeofences. That method builds one trigger entry per affected fence, lets each
 * fence's GeofenceDetector process it, and drops detectors that report an exit. The enter, leave
 * and stay handlers cap how often each fence and action may fire, using counters in shared
 * preferences, then look up the action's content and send an intent plus a navigation event. init
 * creates the single instance; setGeofenceMaps or changeFloor must supply fence data before
 * detection does anything.
 */
package geofence;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.beacon.ContentDatabase;

import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.common.ContentInfo;
import com.elravia.common.GeofenceContent;
import com.elravia.common.GeofenceData;
import com.elravia.common.GeofenceInfo;
import com.elravia.common.Pos;
import com.elravia.common.debug;
import com.elravia.common.presence_config;
import com.elravia.presence.sync.PnTPresenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class GeofenceManager {
	/**
	 * Stays null until init is called, so getInstance returns null before then.
	 */
	private static GeofenceManager instance = null;

	/**
	 * Gates only the two broadcast methods; detection and event counting go on while it is false.
	 */
	public static boolean enabled = false;

	private PnTPresenceMonService service = null;

	private GeofenceData geofenceData = null;
	/**
	 * Maps a floor number to that floor's fence data; geofenceData points at the entry for the
	 * selected floor.
	 */
	private HashMap<Integer,  GeofenceData> geofenceMaps = new HashMap<Integer,  GeofenceData>();
	/**
	 * Refreshed at the end of every heartbeat update and set back to null by reset and
	 * clearStates.
	 */
	private GeofenceInfo currentGeofence = null;

	private Timer heartbeatTimer = null;
	private HeartbeatTask heartbeatTask = null;
	/**
	 * One detector per fence number. A detector is created when the position first lies fully
	 * inside a fence and removed once it reports exited.
	 */
	private HashMap<Integer, GeofenceDetector> geofenceStates = new HashMap<Integer, GeofenceDetector>();

	private GeofenceManager(PnTPresenceMonService service) {
		this.service = service;
		reset();
	}

	/**
	 * Gives one counter per fence and action, e.g. fence 17 with "ENTER" gives the key "17_ENTER".
	 */
	private String buildCountKey(long fcnum, String type) {
		return String.format("%d_%s", fcnum, type);
	}

	/**
	 * Each call restamps the last-modified time, so counters are wiped only when 12 hours pass
	 * between two consecutive counted events. 12*60*60*1000 is 43,200,000 ms. When nothing is
	 * stored yet (0), the call only writes the stamp.
	 */
	private void checkPreferenceExpiry() {
		if (this.service == null)
			return;

		long now = PnTPresenceUtils.nowMillis();
		SharedPreferences pref = this.service.getSharedPreferences("geofence_pref", Context.MODE_PRIVATE);
		long GEOFENCE_LAST_MODIFIED_TIME = pref.getLong("GEOFENCE_LAST_MODIFIED_TIME", 0);
		SharedPreferences.Editor editor = pref.edit();
		if (GEOFENCE_LAST_MODIFIED_TIME != 0 &&
				 (now - GEOFENCE_LAST_MODIFIED_TIME) > 12*60*60*1000) {
			if (debug.DEBUG_GEOFENCE)
				Log.i("GEOFENCE", "geofence_preference expired...  reset everything..");

			// Clearing removes the timestamp too, so the next call takes the else branch and
			// starts a fresh 12-hour window.
			editor.clear();
			editor.commit();
		} else {
			editor.putLong("GEOFENCE_LAST_MODIFIED_TIME", now);
			editor.commit();

			if (debug.DEBUG_GEOFENCE)
				Log.i("GEOFENCE", "preference not expired ...  set GEOFENCE_LAST_MODIFIED_TIME : .." + now);
		}
	}

	public static void init(PnTPresenceMonService service) {
		// Each call builds a new instance with empty detector state and no timer, replacing any
		// earlier one.
		instance = new GeofenceManager(service);
	}

	/**
	 * Restarts the stay timing of the fence's live detector; if the fence has no detector, nothing
	 * happens.
	 */
	private void notifyState(GeofenceInfo targetGeofenceInfo) {
		if (targetGeofenceInfo == null)
			return;

		GeofenceDetector state = this.geofenceStates.get(targetGeofenceInfo.fcNum);
		if (state != null) {
			state.resetStayTimers(targetGeofenceInfo);
		}
	}

	/**
	 * Runs on the Timer's own thread. updateGeofences locks on the manager, the same monitor used
	 * by clearStates and the timer methods, so an update never interleaves with them.
	 */
	private class HeartbeatTask extends TimerTask {

		@Override
		public void run() {
			if (service == null)
				return;

			final Pos pos = service.getLastRawPos();
			updateGeofences(pos);
		}
	}

	/**
	 * One pending call to processGeofencing: inInfo set means fully inside, outInfo set means only
	 * in the boundary band, both null means the fence no longer contains the position.
	 */
	class TriggerEntry {
		GeofenceDetector state;
		GeofenceInfo inInfo;
		GeofenceInfo outInfo;

		public TriggerEntry(GeofenceDetector state, GeofenceInfo inInfo, GeofenceInfo outInfo) {
			this.state = state;
			this.inInfo = inInfo;
			this.outInfo = outInfo;
		}
	}

	/**
	 * Returns early without touching any detector if no floor data is selected or the position is
	 * null. A fence can be listed in both the full and boundary maps, in which case its detector
	 * gets two entries.
	 */
	private void updateGeofences(final Pos mapPos) {
		synchronized (GeofenceManager.this) {
			if (this.geofenceData == null)
				return;

			if (mapPos == null)
				return;

			HashMap<Integer, GeofenceInfo> allInfos = this.geofenceData.getContainingGeofenceInfos(mapPos);
			HashMap<Integer, GeofenceInfo> boundaryInfos = this.geofenceData.getContainingOnlyBoundaryGeofenceInfos(mapPos);

			ArrayList<Integer> triggeredlist = new ArrayList<Integer>();
			ArrayList<TriggerEntry> triggerList = new ArrayList<TriggerEntry>();

			Integer fcnum;
			//1. whole contain - 'inInfo' set, state created if missing
			for (Iterator<Integer> iterator = allInfos.keySet().iterator(); iterator.hasNext(); ) {
				fcnum = iterator.next();

				GeofenceInfo inInfo = allInfos.get(fcnum);
				GeofenceDetector state = this.geofenceStates.get(fcnum);

				if (state != null) {
					TriggerEntry t = new TriggerEntry(state, inInfo, null);
					triggerList.add(t);
				} else {
					state = new GeofenceDetector(inInfo);
					this.geofenceStates.put(inInfo.fcNum , state);
					triggerList.add(new TriggerEntry(state, inInfo, null));
				}

				triggeredlist.add(fcnum);
			}

			//2. only boundary contain - 'outInfo' in inside case
			for (Iterator<Integer> iterator = boundaryInfos.keySet().iterator(); iterator.hasNext(); ) {
				fcnum = iterator.next();

				GeofenceInfo outInfo = boundaryInfos.get(fcnum);
				GeofenceDetector state = this.geofenceStates.get(fcnum);

				// Boundary-only fences with no detector are ignored, so only a fence already being
				// tracked can receive the outside-band signal.
				if (state != null) {
					TriggerEntry t = new TriggerEntry(state, null, outInfo);
					triggerList.add(t);

					triggeredlist.add(fcnum);
				}
			}

			//3. known states not containing the position - neither info set
			Set<Integer> stateKeys = this.geofenceStates.keySet();

			// stateKeys is a live view of the detector map, so it also sees detectors created in
			// the first pass; those are skipped because they are already in triggeredlist.
			for (Iterator<Integer> iterator1 = stateKeys.iterator(); iterator1.hasNext(); ) {
				final Integer key = iterator1.next();

				if (!triggeredlist.contains(key)) {
					GeofenceDetector state = this.geofenceStates.get(key);

					if (state != null) {
						TriggerEntry t = new TriggerEntry(state, null, null);

						// must be first position
						triggerList.add(0, t);

						triggeredlist.add(key);
					}
				}
			}


			// Process Eventing
			for (TriggerEntry t :
					triggerList) {
				// List order is kept: untouched detectors come first, in reverse of their key
				// order because each was inserted at index 0, then fully containing fences, then
				// boundary-only ones.
				t.state.processGeofencing(t.inInfo, t.outInfo);
			}

			// Print
			for (TriggerEntry t :
					triggerList) {
				if (debug.DEBUG_GEOFENCE)
					Log.i("GEOFENCE", "[call order] triger: " + t.state.fence.fcName
							+ " inInfo: " + ((t.inInfo == null) ? "null" : t.inInfo.fcName)
							+ " outInfo:" + ((t.outInfo == null) ? "null" : t.outInfo.fcName));
			}


			// remove exited state
			ArrayList<Integer> l = new ArrayList<Integer>();
			// Keys are gathered first and removed afterwards, because removing from the map while
			// iterating its key set would throw ConcurrentModificationException.
			for (Iterator<Integer> iterator3 = stateKeys.iterator(); iterator3 .hasNext(); ) {
				final Integer key = iterator3.next();
				GeofenceDetector s = this.geofenceStates.get(key);
				if (s.exited)
					l.add(key);
			}

			for (Iterator<Integer> iterator4 = l.iterator(); iterator4.hasNext(); ) {
				final Integer exitedKey = iterator4.next();
				this.geofenceStates.remove(exitedKey);
			}

			// The nearest fence is computed even when no fence contains the position.
			this.currentGeofence = this.geofenceData.getNearestGeofenceInfoFromNearestVertex(mapPos);
		}
	}

	/**
	 * eventState is EXTRA_PRESENCE_GEOFENCE_STATE_ENTER, _LEAVE or _STAY, as the callers pass it. Nothing is
	 * sent while enabled is false, even though event counts were already increased.
	 */
	private void broadcastEvent(String action, int eventState, GeofenceInfo geofenceInfo,
										  long secondsStayed, String stayedAction, ContentInfo contentInfo, GeofenceContent geofenceContent) {

		if (this.service == null)
			return;

		if (geofenceInfo == null)
			return;

		if(!GeofenceManager.enabled) {
			return ;
		}

		Intent i = new Intent(action);
		// Limits delivery to receivers in the service's own package.
		i.setPackage(this.service.getPackageName());

		// A state of 0 or less is left out of the intent; the stay seconds and stay action are
		// likewise added only when the seconds are positive.
		if (eventState > 0) {
			i.putExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCE_EVENT_STATE", eventState);
		}

		if (secondsStayed > 0) {
			i.putExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCE_STAYED_SECONDS", secondsStayed);

			if (stayedAction != null)
				i.putExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCE_STAY_ACTION", stayedAction);
		}

		i.putExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_FCNUM", geofenceInfo.fcNum);
		i.putExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_FCNAME", geofenceInfo.fcName);
		i.putExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_COMNUM", geofenceInfo.comNum);
		i.putExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_ZONETYPE", geofenceInfo.zoneType);

		if (geofenceContent != null) {
			i.putExtra("hanwhaeagles_2014.EVTNUM", geofenceContent.evtNum);
			i.putExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_CODE", geofenceContent.code);
			i.putExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_CODENUM", geofenceContent.codeNum);
			i.putExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_CODENAME", geofenceContent.codeName);
			i.putExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_CODETYPE", geofenceContent.codeType);
		}

		// The full content record from the database is preferred. If it is missing, only number,
		// type and name from the fence's action content are sent.
		if (contentInfo != null) {
			i.putExtra("hanwhaeagles_2014.CONNUM", contentInfo.mConNum);
			i.putExtra("hanwhaeagles_2014.CONTYPE", contentInfo.mConType);
			i.putExtra("hanwhaeagles_2014.CONNAME", contentInfo.mConName);
			i.putExtra("hanwhaeagles_2014.SDATE", contentInfo.mSDate);
			i.putExtra("hanwhaeagles_2014.EDATE", contentInfo.mEDate);
			i.putExtra("hanwhaeagles_2014.IMGURL1", contentInfo.mImg1Url);
			i.putExtra("hanwhaeagles_2014.IMGURL2", contentInfo.mImg2Url);
			i.putExtra("hanwhaeagles_2014.IMGURL3", contentInfo.mImg3Url);
			i.putExtra("hanwhaeagles_2014.IMGURL4", contentInfo.mImg4Url);
			i.putExtra("hanwhaeagles_2014.IMGURL5", contentInfo.mImg5Url);
			i.putExtra("hanwhaeagles_2014.SNDURL1", contentInfo.mSoundURL1);
			i.putExtra("hanwhaeagles_2014.SNDURL2", contentInfo.mSoundURL2);
			i.putExtra("hanwhaeagles_2014.SNDURL3", contentInfo.mSoundURL3);
			i.putExtra("hanwhaeagles_2014.URL1", contentInfo.mUrl1);
			i.putExtra("hanwhaeagles_2014.URL2", contentInfo.mUrl2);
			i.putExtra("hanwhaeagles_2014.URL3", contentInfo.mUrl3);
			i.putExtra("hanwhaeagles_2014.TEXT1", contentInfo.mText1);
			i.putExtra("hanwhaeagles_2014.TEXT2", contentInfo.mText2);
			i.putExtra("hanwhaeagles_2014.TEXT3", contentInfo.mText3);
			i.putExtra("hanwhaeagles_2014.CONDESC", contentInfo.mConDesc);
		} else if (geofenceContent != null) {
			i.putExtra("hanwhaeagles_2014.CONNUM", geofenceContent.conNum);
			i.putExtra("hanwhaeagles_2014.CONTYPE", geofenceContent.conType);
			i.putExtra("hanwhaeagles_2014.CONNAME", geofenceContent.conName);
		}

		this.service.sendBroadcast(i);
		Log.i("GeofencingManagerV2",  "GEOFENCE EVENT BROADCASTED : " + i);
	}

	/**
	 * Returns true when the event may be sent and records it. With an allowed count of 3: calls go
	 * 0→1, 1→2 and 2→3, each returning true, and the fourth sees 3 ≥ 3 and returns false. Counters
	 * live in "geofence_pref" until checkPreferenceExpiry wipes them.
	 */
	private boolean countGeofenceEvent(long fcNum, String stateString, int allowedCountEnterOrLeave) {

		if (this.service == null)
			return false;

		if (debug.DEBUG_GEOFENCE)
			Log.i("GEOFENCE", "processGeofenceEventNumCounting (" 			 + fcNum + ", " + stateString + ", " + allowedCountEnterOrLeave);

		// Runs before reading the counter, so a stale count is wiped before it can block an event.
		checkPreferenceExpiry();

		// A zero fence number or an empty action is never counted, and the caller then sends
		// nothing.
		if (fcNum == 0l || stateString == null || stateString.length() == 0)
			return false;

		String key = buildCountKey(fcNum, stateString);

		SharedPreferences pref = this.service.getSharedPreferences(
				"geofence_pref", 0);
		long value = pref.getLong(key, 0);

		if (debug.DEBUG_GEOFENCE)
			Log.i("GEOFENCE", "processGeofenceEventNumCounting ....current count : " + value);

		SharedPreferences.Editor editor = pref.edit();

		//1. check init
		if (value == 0) { // NEW
			value = 1;
			editor.putLong(key, value);
			editor.commit();

			if (debug.DEBUG_GEOFENCE)
				Log.i("GEOFENCE", "processGeofenceEventNumCounting ....create new.. return true");

			return true;
		}

		//2. check expire
		if (value >= allowedCountEnterOrLeave && allowedCountEnterOrLeave != -1) {// EXPIRED
			if (debug.DEBUG_GEOFENCE)
				Log.i("GEOFENCE", "processGeofenceEventNumCounting ....expired.. return false");
			return false;
		}

		//3. increase count
		value++;
		editor.putLong(key, value);
		editor.commit();

		if (debug.DEBUG_GEOFENCE)
			Log.i("GEOFENCE", "processGeofenceEventNumCounting ....increase.. return true");

		return true;
	}

	public static void setEnabled(boolean value) {
		GeofenceManager.enabled = value;
	}

	public static GeofenceManager getInstance() {

		if (instance != null)
			return instance;

		return null;
	}

	/**
	 * Drops only the selected floor data and the nearest fence; maps, detectors and the timer are
	 * left alone.
	 */
	private void reset() {
		this.geofenceData = null;
		this.currentGeofence = null;
	}

	/**
	 * A floor missing from the map leaves geofenceData null, which makes heartbeat updates and
	 * clicks return early. All detectors are discarded either way, so tracking restarts from
	 * scratch on the new floor.
	 */
	public void changeFloor(int floor) {

		if (debug.MK_BeaconNode)
			Log.e("GeofencingManagerV2",  "changeFloorGeofence( " + floor + " )");

		if (this.geofenceMaps == null) {
			Log.e("GeofencingManagerV2",  "No geofence map exists - floor: " + floor);
			return;
		}

		// select next map:
		this.geofenceData = this.geofenceMaps.get(floor);

		if (this.geofenceData == null) {
			Log.e("GeofencingManagerV2",  "No geofenceinfo exists - floor: " + floor);
		}

		clearStates(true);

		if (debug.MK_BeaconNode)
			Log.e("GeofencingManagerV2",  "changeFloorGeofence() RETURN");

	}

	/**
	 * The counter is consumed before the content check, so a fence with no STAY content still uses
	 * up one allowed stay without sending anything. The navigation event carries zero coordinates,
	 * the service's current floor and the content number.
	 */
	public void onGeofenceStayed(GeofenceInfo stayedGeofenceInfo,
										   long secondStayed, String stayedAction) {

		if (this.service == null)
			return;

		GeofenceContent geofenceContent = new GeofenceContent();
		if (stayedGeofenceInfo != null &&
				countGeofenceEvent(stayedGeofenceInfo.fcNum, "STAY",
						stayedGeofenceInfo.numStay)) {
			geofenceContent = stayedGeofenceInfo
					.getContentForAction("STAY");
			if (geofenceContent != null) {
				if (debug.DEBUG_GEOFENCE)
					Log.i("GEOFENCE",
							"onGeofenceStayed : geofenceContent : "
									+ geofenceContent);

				int contentNum = geofenceContent.conNum;
				ContentInfo contentInfo = ContentDatabase.getContent(this.service.getBaseContext(), contentNum);

				if (contentInfo != null) {
					Log.i("GeofencingManagerV2",  "get Content Info : " + contentInfo.mConName);
				}

				broadcastEvent(
						presence_config.ACTION_PRESENCE_GEOFENCE_EVENT_DETECTED, presence_config.EXTRA_PRESENCE_GEOFENCE_STATE_STAY,
						stayedGeofenceInfo, secondStayed, stayedAction,
						contentInfo, geofenceContent);

				// send navi event
				this.service.sendNaviEvent(0.0, 0.0, this.service.getSettingFloor(), stayedGeofenceInfo.fcNum, contentNum, stayedAction);
			}
		}

	}

	/**
	 * Replaces the whole floor map and at once selects the service's configured floor through
	 * changeFloor, which also clears all detectors.
	 */
	public void setGeofenceMaps(HashMap<Integer, GeofenceData> geofenceMaps) {

		this.geofenceMaps = geofenceMaps;

		int floor = this.service.getSettingFloor();
		changeFloor(floor);
	}

	/**
	 * When asked, each detector is reinitialised before the map is emptied. In both cases every
	 * detector is removed and the nearest fence is forgotten.
	 */
	public synchronized void clearStates(boolean needInitGeofenceState) {

		if (needInitGeofenceState) {
			Set<Integer> keys = this.geofenceStates.keySet();
			for (Iterator<Integer> iterator = keys.iterator(); iterator
					.hasNext();) {
				final Integer key = iterator.next();
				GeofenceDetector s = this.geofenceStates.get(key);
				s.initDetectState();
			}
		}

		this.currentGeofence = null;

		this.geofenceStates.clear();
	}

	public final GeofenceData getGeofenceData() {
		return geofenceData;
	}

	/**
	 * Same gating as onGeofenceStayed, using the fence's allowed enter count and "ENTER" content.
	 */
	public void onGeofenceEntered(GeofenceInfo enteredGeofenceInfo) {

		if (this.service == null)
			return;

		GeofenceContent geofenceContent = new GeofenceContent();
		if (enteredGeofenceInfo != null && countGeofenceEvent(enteredGeofenceInfo.fcNum, "ENTER", enteredGeofenceInfo.numEnter)) {
			geofenceContent = enteredGeofenceInfo.getContentForAction("ENTER");

			if (geofenceContent != null) {
				if (debug.DEBUG_GEOFENCE)
					Log.i("GEOFENCE", "onGeofenceEntered : geofenceContent : " + geofenceContent);

				// Resets the fence's stay timers on entry, so stay time is measured from this
				// entry.
				notifyState(enteredGeofenceInfo);

				int contentNum = geofenceContent.conNum;
				ContentInfo contentInfo = ContentDatabase.getContent(
						this.service.getBaseContext(), contentNum);

				if (contentInfo != null) {
					Log.i("GeofencingManagerV2",  "get Content Info : " + contentInfo.mConName);
				}

				broadcastEvent(presence_config.ACTION_PRESENCE_GEOFENCE_EVENT_DETECTED, presence_config.EXTRA_PRESENCE_GEOFENCE_STATE_ENTER,
						enteredGeofenceInfo, 0, null, contentInfo,
						geofenceContent);
				// send navi event
				this.service.sendNaviEvent(0.0, 0.0, this.service.getSettingFloor(),
						enteredGeofenceInfo.fcNum, contentNum, "ENTER");
			}
		}
	}

	/**
	 * Does not go through the detectors. It broadcasts a selection for every fence whose area
	 * contains the clicked point, so overlapping fences each produce one broadcast.
	 */
	public void onGeofenceClicked(Pos mapPos) {

		if (mapPos == null)
			return;

		if (this.geofenceData == null) {
			if (debug.DEBUG_GEOFENCE)
				Log.i("GEOFENCE", "ERROR: geofenceData is null !!");
			return;
		}

		HashMap<Integer, GeofenceInfo> allInfos = this.geofenceData.getContainingGeofenceInfos(mapPos);

		Integer fcnum;
		for (Iterator<Integer> iterator = allInfos.keySet().iterator(); iterator.hasNext(); ) {
			fcnum = iterator.next();
			GeofenceInfo info = allInfos.get(fcnum);

			if (info != null) {

				if(debug.DEBUG_GEOFENCE)
					Log.i("GEOFENCE", "clicked geofence " + info.fcName + "!!");

				broadcastSelected(info);
			}
		}
	}

	/**
	 * Returns the first detector in state 2 in the map's iteration order. If several fences are
	 * entered, which one is returned is not fixed, and null means none is entered.
	 */
	public synchronized GeofenceInfo getCurrentGeofenceInfo() {

		if (this.geofenceData == null)
			return null;

		GeofenceInfo info = null;

		Set<Integer> stateKeys = this.geofenceStates.keySet();

		for (Iterator<Integer> iterator = stateKeys.iterator(); iterator.hasNext(); ) {
			final Integer key = iterator.next();

			GeofenceDetector state = this.geofenceStates.get(key);
			// 2: entered
			if(state.state == 2) {
				info = state.fence;
				if(debug.DEBUG_GEOFENCE)
					Log.i("GEOFENCE", "getCurrentGeofenceInfo return targetGeofenceInfo : " + info.fcName);
				break;
			}

		}
		return info;
	}

	/**
	 * Same gating as onGeofenceEntered, using the allowed leave count and "LEAVE" content, but it
	 * does not touch stay timers.
	 */
	public void onGeofenceLeft(GeofenceInfo leavedGeofenceInfo) {

		if (this.service == null)
			return;

		GeofenceContent geofenceContent = new GeofenceContent();
		if (leavedGeofenceInfo != null &&
				countGeofenceEvent(leavedGeofenceInfo.fcNum, "LEAVE",
						leavedGeofenceInfo.numLeave)) {
			geofenceContent = leavedGeofenceInfo
					.getContentForAction("LEAVE");
			if (geofenceContent != null) {
				if (debug.DEBUG_GEOFENCE)
					Log.i("GEOFENCE",
							"onGeofenceOuted : geofenceContent : "
									+ geofenceContent);

				int contentNum = geofenceContent.conNum;
				ContentInfo contentInfo = ContentDatabase.getContent(
						this.service.getBaseContext(), contentNum);

				if (contentInfo != null) {
					Log.i("GeofencingManagerV2",  "get Content Info : " + contentInfo.mConName);
				}

				broadcastEvent(
						presence_config.ACTION_PRESENCE_GEOFENCE_EVENT_DETECTED, presence_config.EXTRA_PRESENCE_GEOFENCE_STATE_LEAVE,
						leavedGeofenceInfo, 0, null, contentInfo,
						geofenceContent);

				// send navi event
				this.service.sendNaviEvent(0.0, 0.0, this.service.getSettingFloor(), leavedGeofenceInfo.fcNum, contentNum, "LEAVE");
			}
		}
	}

	/**
	 * Heartbeat updates stop until startHeartbeatTimer is called again.
	 */
	public void resetGeofences(boolean clear) {
		clearStates(clear);
		stopHeartbeatTimer();
	}

	public GeofenceInfo getLastGeofenceInfo() {
		return null;
	}

	/**
	 * The fence whose vertex or edge midpoint lies nearest to the last position, as the heartbeat
	 * last found it; null before the first heartbeat or after the states are cleared.
	 */
	public GeofenceInfo getNearestGeofenceInfo() {
		return currentGeofence;
	}

	/**
	 * Sends only the fence number and name; it is subject to the same enabled and null checks as
	 * broadcastEvent.
	 */
	void broadcastSelected(GeofenceInfo geofenceInfo) {
		if (this.service == null)
			return;

		if (geofenceInfo == null)
			return;

		if(!GeofenceManager.enabled) {
			return ;
		}

		Intent i = new Intent(presence_config.ACTION_PRESENCE_MAP_GEOFENCE_SELECTED);

		i.putExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_FCNUM", geofenceInfo.fcNum);
		i.putExtra("com.elravia.v4.EXTRA_PRESENCE_GEOFENCEINFO_FCNAME", geofenceInfo.fcName);

		this.service.sendBroadcast(i);
		Log.i("GeofencingManagerV2", 		"GEOFENCE EVENT BROADCASTED : " + i);
	}

	/**
	 * Cancels the task and the timer and nulls both. Calling it with no timer running does
	 * nothing.
	 */
	public synchronized void stopHeartbeatTimer() {
		if (debug.DEBUG_GEOFENCE)
			Log.i("GEOFENCE", "killGeofenceDetectHeartBeatTimer");

		if (this.heartbeatTimer != null) {
			if (debug.DEBUG_GEOFENCE)
				Log.i("GEOFENCE", "Timer canceled mTimerGeofenceClock");

			if (this.heartbeatTask != null) {
				this.heartbeatTask.cancel();
				this.heartbeatTask = null;
			}

			this.heartbeatTimer.cancel();
			this.heartbeatTimer = null;
		}
	}

	/**
	 * A cancelled Timer or TimerTask cannot be scheduled again, so a running timer is cancelled
	 * and both are rebuilt rather than reused.
	 */
	public synchronized void startHeartbeatTimer() {
		if (debug.DEBUG_GEOFENCE)
			Log.i("GEOFENCE", "startGeofenceDetectHeartBeatTimer");

		if (this.heartbeatTimer == null) {
			this.heartbeatTimer = new Timer();
		} else {
			if (debug.DEBUG_GEOFENCE)
				Log.i("GEOFENCE", "Timer canceled mTimerGeofenceClock");

			if (this.heartbeatTask != null) {
				this.heartbeatTask.cancel();
				this.heartbeatTask = null;
			}
			this.heartbeatTimer.cancel();
			this.heartbeatTimer = null;
			this.heartbeatTimer = new Timer();
		}

		this.heartbeatTask = new HeartbeatTask();
		if (debug.DEBUG_GEOFENCE)
			Log.i("GEOFENCE", "Timer started mTimerGeofenceClock");

		// Fixed-rate scheduling: the first run comes after the start delay, then one run per
		// period, each reading the latest raw position.
		this.heartbeatTimer.scheduleAtFixedRate(this.heartbeatTask,
				presence_config.GEFOENCE_START_HEARTBEAT_DELAY,
				presence_config.GEFOENCE_START_HEARTBEAT_PEROID);
	}

	/**
	 * startHeartbeatTimer already cancels any running timer, so a restart is just a fresh start.
	 */
	public void restartHeartbeatTimer() {

		startHeartbeatTimer();
	}

}
