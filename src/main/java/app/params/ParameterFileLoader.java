/*
 * Loads a domain-specific JSON parameter file on a background thread and pushes its values into
 * the presence service and into static presence_config fields. run picks the source (the bundled
 * asset, or a local copy in the service's files directory with the asset as fallback), reads the
 * whole stream, parses an outer JSON object whose "data" entry holds a second JSON object, and
 * applies each recognised key that is present. The outcome is reported only through sendResult,
 * which broadcasts 100 when reading and parsing finished without an exception and 200 on any open,
 * read or parse failure. The presence_config fields written here are static, so the values are
 * shared process-wide.
 */
package app.params;

import android.content.Intent;
import android.util.Log;

import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.common.debug;
import com.elravia.common.presence_config;
import com.elravia.util.v4_3p.JsonSafeReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All work happens in run, so callers use start() and listen for the INTENT_PARAMETER_LOAD_END
 * broadcast rather than waiting on a return value; the instance keeps no result of its own.
 */
public class ParameterFileLoader extends Thread {
	/**
	 * Base name only; the constructor prefixes it with the domain key, and the resulting name is
	 * used both as the asset path and as the file name under the service's files directory.
	 */
	private String mFileName = "parameter_info.txt";
	/**
	 * When true the local files directory is never consulted and clearModDate is never called.
	 */
	private boolean useAsset = false;
	private PnTPresenceMonService mService ;

	public ParameterFileLoader(PnTPresenceMonService service,String domainKey,boolean useAsset) {
		super();
		mService = service;
		// For domainKey "abc" this yields "abc_parameter_info.txt"; a null key yields
		// "null_parameter_info.txt" through string concatenation.
		mFileName = domainKey + "_" + mFileName;
		this.useAsset = useAsset;
	}
	
	/**
	 * Broadcasts the load outcome through mService. Listeners read the code from the
	 * "com.elravia.v4.extra.RESULT" extra.
	 */
	public void sendResult(int result){
		if (debug.Parameter)
			Log.e("LoadParameterThread","        <<<<<<<<<<   sendBroadcast() in LoadParameterInfoFromFileThread() : result = " + result);

		Intent intent = new Intent();

		intent.setAction(presence_config.INTENT_PARAMETER_LOAD_END);
		intent.putExtra("com.elravia.v4.extra.RESULT", result);
		mService.sendBroadcast(intent);			
	}

	@Override
	public void run() {
		if (debug.Parameter)
			Log.e("LoadParameterThread","LoadParameterInfoFromFileThread.run()");

		StringBuilder data = new StringBuilder();		
		InputStream is = null;
		// Becomes true only after the last key has been applied; any exception before that leaves
		// it false, and the final result code is chosen from it.
		boolean bContainsData = false;

		if(useAsset){
			try {
				is = mService.getAssets().open(mFileName);
			} catch (IOException e) {
				Log.e("LoadParameterThread","IOException in LoadParameterInfoFromFileThread"+e.toString());				
				// In asset mode a missing asset ends the thread here with result 200, without
				// clearing the mod date and without reaching the close near the end of run.
				sendResult(200);
				return;
			}
		} else {
			// The local copy lives directly under the service's internal files directory and has
			// the same name as the asset.
			String file_url = mService.getFilesDir().getAbsolutePath() + "/" + mFileName;

			Log.e("LoadParameterThread","file="+file_url);
			File f = new File(file_url);
			// A zero-length file is treated like a missing one, so an empty local copy never
			// reaches the parser and the asset is used instead.
			if(f.exists() && (f.length() != 0)){
				try {
					is = new FileInputStream(file_url);
				} catch (FileNotFoundException e) {
					Log.e("LoadParameterThread","Error !! File doesn't exist !!! reset modDate to cause refeching Chaos info from Server");
					// A local file that passed the exists check but could not be opened is handled
					// like a missing one: clearModDate(6) is called, then the bundled asset is
					// tried.
					mService.clearModDate(6);

					try {
						Log.e("LoadParameterThread","Try again with Asset files in LoadParameterInfoFromFileThread");
						is = mService.getAssets().open(mFileName);
					} catch (IOException e2) {
						Log.e("LoadParameterThread","IOException in LoadParameterInfoFromFileThread"+e2.toString());
						sendResult(200);
						return;
					}					
				}
			} else {
				// missing or empty local copy: fall back to the bundled asset
				if(f.length() == 0){
					f.delete();
				}
				// Called on both the missing and the empty path before the asset is tried, so the
				// mod date is cleared even when the asset then opens successfully.
				mService.clearModDate(6);

				try {
					Log.e("LoadParameterThread","Try again with Asset files in LoadParameterInfoFromFileThread");
					is = mService.getAssets().open(mFileName);
				} catch (IOException e2) {
					Log.e("LoadParameterThread","IOException in LoadParameterInfoFromFileThread"+e2.toString());
					sendResult(200);
					return;
				}				
			}
		}

		try {
			// readLine strips line terminators and the lines are joined with nothing between them;
			// valid JSON separates its tokens with punctuation, so a pretty-printed file parses
			// the same as a single-line one.
			BufferedReader br = new BufferedReader(new InputStreamReader(is,"UTF-8"));
			String st = null;
			while ((st = br.readLine()) != null) {
				data.append(st);
			}

			JSONObject res  = new JSONObject(data.toString());				
			// The payload is wrapped: the outer object must have a "data" entry, which is read as
			// a string and parsed again on the next line; a missing entry or unparsable text
			// throws JSONException and the load reports 200.
			String header = res.getString("data");

			JSONObject parameter_info = new JSONObject(header);

			// Each block below follows one pattern: the JsonSafeReader helper is asked for the
			// typed value, and only a non-null answer leads to the typed getter and the setter;
			// otherwise the current value is kept and, with debug.Parameter on, the absence is
			// logged. Keys are applied one by one, so an exception on a later key leaves the
			// earlier ones already in effect even though the result is 200.
			if(JsonSafeReader.getBooleanSafe(parameter_info,"use_raw_gps") != null) {
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set use_raw_gps ="+parameter_info.getBoolean("use_raw_gps"));
				mService.setRawGpsFlag(parameter_info.getBoolean("use_raw_gps"));
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM]use_raw_gps is not set");

			if(JsonSafeReader.getDoubleSafe(parameter_info,"exclude_meter") != null){
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set exclude_meter ="+parameter_info.getDouble("exclude_meter"));
				mService.setExcludeMeterValue(parameter_info.getDouble("exclude_meter"));
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] exclude_meter is not set");

			if(JsonSafeReader.getIntSafe(parameter_info,"sole_rssi") != null){
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set sole_rssi ="+parameter_info.getInt("sole_rssi"));
				mService.setSoleRssiValue(parameter_info.getInt("sole_rssi"));
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] sole_rssi is not set");

			if(JsonSafeReader.getIntSafe(parameter_info,"num_of_beacon_for_calculation") != null) {
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set num_of_beacon_for_calculation ="+parameter_info.getInt("num_of_beacon_for_calculation"));
				mService.setNumOfBeaconCalc(parameter_info.getInt("num_of_beacon_for_calculation"));
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] num_of_beacon_for_calculation is not set");

			if(JsonSafeReader.getDoubleSafe(parameter_info,"direction_meter") != null){
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set direction_meter ="+parameter_info.getDouble("direction_meter"));
				mService.setDirectionMeterValue(parameter_info.getDouble("direction_meter"));
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] direction_meter is not set");

			if(JsonSafeReader.getDoubleSafe(parameter_info,"sig_max") != null){
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set sig_max ="+parameter_info.getDouble("sig_max"));
				mService.setSigMaxValue(parameter_info.getDouble("sig_max"));
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] sig_max is not set");

			if(JsonSafeReader.getIntSafe(parameter_info,"sig_max_num") != null){
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set sig_max_num ="+parameter_info.getInt("sig_max_num"));
				mService.setSigMaxNumValue(parameter_info.getInt("sig_max_num"));
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] sig_max_num is not set");

			if(JsonSafeReader.getIntSafe(parameter_info,"moving_speed") != null){
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set moving_speed ="+parameter_info.getInt("moving_speed"));
				mService.setMovingSpeedValue(parameter_info.getInt("moving_speed"));
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] moving_speed is not set");

			if(JsonSafeReader.getDoubleSafe(parameter_info,"deadend_exit_offset") != null){
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set deadend_exit_offset ="+parameter_info.getDouble("deadend_exit_offset"));
				// From here some keys write static presence_config fields directly instead of
				// going through mService; those values are seen by every reader of
				// presence_config.
				presence_config.DEADEND_EXIT_OFFSET = parameter_info.getDouble("deadend_exit_offset");
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] deadend_exit_offset is not set");

			if(JsonSafeReader.getDoubleSafe(parameter_info,"jump_offset") != null){
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set jump_offset ="+parameter_info.getDouble("jump_offset"));
				presence_config.JUMP_OFFSET = parameter_info.getDouble("jump_offset");
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] jump_offset is not set");

			if(JsonSafeReader.getDoubleSafe(parameter_info,"sig_amp") != null){
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set sig_amp ="+parameter_info.getDouble("sig_amp"));
				// Narrowed from double to float, so for example 0.1 is stored as the nearest
				// float, about 0.100000001; noise below is narrowed the same way.
				presence_config.SIG_AMP = (float) parameter_info.getDouble("sig_amp");
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] sig_amp is not set");

			if(JsonSafeReader.getDoubleSafe(parameter_info,"noise") != null){
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set noise ="+parameter_info.getDouble("noise"));
				presence_config.NOISE = (float) parameter_info.getDouble("noise");
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] noise is not set");

			if(JsonSafeReader.getIntSafe(parameter_info,"sig_remove_time") != null){
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set sig_remove_time ="+parameter_info.getInt("sig_remove_time"));
				presence_config.SIG_REMOVE_TIME = parameter_info.getInt("sig_remove_time");
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] sig_remove_time is not set");

			if(JsonSafeReader.getIntSafe(parameter_info,"server_send_term") != null){
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set server_send_term ="+parameter_info.getInt("server_send_term"));
				presence_config.SERVER_SEND_TERM = parameter_info.getInt("server_send_term");
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] server_send_term is not set");

			if(JsonSafeReader.getIntSafe(parameter_info,"send_location_log_term") != null){
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set send_location_log_term ="+parameter_info.getInt("send_location_log_term"));
				presence_config.SEND_LOCATION_LOG_TERM = parameter_info.getInt("send_location_log_term");
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] send_location_log_term is not set");

			if(JsonSafeReader.getIntSafe(parameter_info,"send_fence_log_term") != null){
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set send_fence_log_term ="+parameter_info.getInt("send_fence_log_term"));
				presence_config.SEND_FENCE_LOG_TERM = parameter_info.getInt("send_fence_log_term");
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] send_fence_log_term is not set");

			if(JsonSafeReader.getDoubleSafe(parameter_info,"min_move") != null){
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set min_move ="+parameter_info.getDouble("min_move"));
				presence_config.MIN_MOVE = parameter_info.getDouble("min_move");
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] min_move is not set");	

			if(JsonSafeReader.getIntSafe(parameter_info,"welcome_bye_stay_term") != null){
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set welcome_bye_stay_term ="+parameter_info.getInt("welcome_bye_stay_term"));
				mService.setWelcomeByeStayTermValue(parameter_info.getInt("welcome_bye_stay_term"));
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] welcome_bye_stay_term is not set");

			if(JsonSafeReader.getIntSafe(parameter_info,"ble_count") != null){
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set ble_count ="+parameter_info.getInt("ble_count"));
				mService.setBleCountValue(parameter_info.getInt("ble_count"));
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] ble_count is not set");
			
			if(JsonSafeReader.getLongSafe(parameter_info,"welcome_term") != null){
				// Read as a long and then narrowed to int, which keeps only the low 32 bits:
				// 4294967297 becomes 1 and 2147483648 becomes -2147483648. The same cast applies
				// to each long-valued term below.
				long welcome_term_long = parameter_info.getLong("welcome_term");
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set welcome_term ="+welcome_term_long);
				mService.setWelcomeTermValue((int) welcome_term_long);
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] welcome_term is not set");
			
			if(JsonSafeReader.getLongSafe(parameter_info,"goodbye_term") != null){
				long goodbye_term_long = parameter_info.getLong("goodbye_term");
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set goodbye_term ="+goodbye_term_long);
				mService.setGoodbyeTermValue((int) goodbye_term_long);
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] goodbye_term is not set");
			
			if(JsonSafeReader.getLongSafe(parameter_info,"in_term") != null){
				long in_term_long = parameter_info.getLong("in_term");
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set in_term ="+in_term_long);
				mService.setInTerm2((int) in_term_long);
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] in_term is not set");
			
			if(JsonSafeReader.getLongSafe(parameter_info,"out_term") != null){
				long out_term_long = parameter_info.getLong("out_term");
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set out_term ="+out_term_long);
				mService.setOutTermValue((int) out_term_long);
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] out_term is not set");
			
			if(JsonSafeReader.getLongSafe(parameter_info,"beacon_content_noti_term") != null){
				long beacon_content_noti_term_long = parameter_info.getLong("beacon_content_noti_term");
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set beacon_content_noti_term ="+beacon_content_noti_term_long);
				mService.setCouponNotiTermValue((int) beacon_content_noti_term_long);
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] beacon_content_noti_term is not set");
			
			if(JsonSafeReader.getLongSafe(parameter_info,"shortest_path_threshold") != null){
				long shortest_path_threshold_long = parameter_info.getLong("shortest_path_threshold");
				if(debug.Parameter) Log.e("LoadParameterThread","[PARAM] set shortest_path_threshold ="+shortest_path_threshold_long);
				presence_config.SHORTEST_PATH_THRESHOLD_VALUE = (int) shortest_path_threshold_long;
			}else if(debug.Parameter) 
				Log.e("LoadParameterThread","[PARAM] shortest_path_threshold is not set");
			
			// Reached only when reading, both parses and every applied key completed without
			// throwing.
			bContainsData = true;

		} catch (IOException e) {
			e.printStackTrace();
			Log.e("LoadParameterThread","IOException occurred in LoadParameterInfoFromFileThread");	
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("LoadParameterThread","JSONException occurred in LoadParameterInfoFromFileThread");	
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("LoadParameterThread","Exception occurred in LoadParameterInfoFromFileThread");	
		}
		
		try {
			// is is non-null here because each failed open returned earlier; closing after the
			// catches covers both the success and the failure path. Only the underlying stream is
			// closed; the BufferedReader wrapper is not closed separately.
			is.close();
		} catch (IOException e) {
			Log.e("LoadParameterThread","IOException while closing stream in LoadParameterInfoFromFileThread");
		}

		int ret = 0;
		// 100 means the file was parsed and all keys were processed, 200 means a failure; the
		// early returns above send 200 themselves and so never reach this step.
		if(bContainsData)
			ret = 100;
		else
			ret = 200;
		
		sendResult(ret);
	}
}
