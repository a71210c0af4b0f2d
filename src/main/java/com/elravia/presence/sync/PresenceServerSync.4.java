/*
 * Runs HTTP requests to the presence server on worker threads and reports the outcome to the
 * monitoring service as broadcast intents. A DownloadThread picks a broadcast action from its
 * request type. It then sends a GET, POST or PUT with an optional bearer token, collects the
 * response body into one string, and for some GET types also writes the body into a temporary
 * file. Its finally block hands the body to a parser chosen by request type and broadcasts a
 * result extra. Successful loads of graph, geofence, beacon, chaos or map data clear the shared
 * beacon list. FileDownloadThread keeps a target path plus a "_tmp" path and moves the temporary
 * file over the target only when it holds data.
 */
package com.elravia.presence.sync;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.elravia.BaseUtil.SslHostUtil;
import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.common.GeofenceData;
import com.elravia.common.PresenceBeacon;
import com.elravia.common.debug;
import com.elravia.common.presence_config;
import com.elravia.util.v4_3p.CachedValue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;

public class PresenceServerSync
{
	/**
	 * Static, so every instance shares one list, and a successful data load through any instance
	 * empties it.
	 */
	private static List<PresenceBeacon> beacons = new ArrayList();
	/**
	 * Receives every broadcast and the parsed geofence map, and records modification dates; it
	 * must be set before any DownloadThread reaches its finally block.
	 */
	private PnTPresenceMonService service = null;
	private String phoneNumber = "";
	private String deviceUuid = presence_config.DEVICE_UUID;
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	private boolean active = false;
	private boolean enabled;
	private int serverType;
	private Timer refreshTimer;
	private boolean checking;
	private long lastSyncTime;
	private ConcurrentHashMap<String, CachedValue> locationLogMap;
	private TimerTask refreshTask;
	private String baseUrl;
	private Timer fenceLogTimer;
	/**
	 * Its value at broadcast time goes into the MODDATE extra for the last-modified checks
	 * (request types 6 to 8).
	 */
	private String modDate;

	/**
	 * Called only after a download parsed successfully, so a failed request leaves the current
	 * beacons in place.
	 */
	private void clearBeacons() {
		beacons.clear();
	}

	/**
	 * One request per thread; url, requestType, httpMethod and postBody must be set before start()
	 * because run() reads them without checks.
	 */
	private class DownloadThread extends Thread
	{
		private String url;
		private int requestType;
		private String filePath = null;
		private String tmpFilePath = null;
		private String postBody;
		private String httpMethod;

		@Override
		public void run() {
			StringBuilder strBuilder = new StringBuilder();

			Intent intent = new Intent();
			// Request types 2, 9, 13, 14 and 15 get no action here: 9 and 15 set one later and
			// only on failure, and 2, 13 and 14 broadcast nothing.
			switch (requestType) {
				case 1:
				{
					intent.setAction(presence_config.INTENT_BEACON_LOAD_END);
					break;
				}
				case 5:
				{
					intent.setAction(presence_config.INTENT_TEST_BEACON_LOAD_END);
					break;
				}
				case 3:
				{
					intent.setAction(presence_config.INTENT_NODE_LOAD_END);
					break;
				}
				case 4:
				{
					intent.setAction(presence_config.INTENT_GEOFENCE_LOAD_END);
					break;
				}
				case 6:
				{
					intent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_NODE_END);
					break;
				}
				case 7:
				{
					intent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_BEACON_END);
					break;
				}
				case 8:
				{
					intent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_MAP_END);
					break;
				}
				case 15:
				case 9:
				case 13:
				case 14:
				case 2:{
					break;
				}
				case 10:
				{
					intent.setAction(presence_config.INTENT_BEACON_LOAD_END);
					break;
				}
				case 12: {
					intent.setAction(presence_config.INTENT_CHAOS_LOAD_END);
					break;
				}
				case 11: {
					intent.setAction(presence_config.INTENT_MAP_INFO_LOAD_END);
					break;
				}
				default:
					break;
			}

			// 200 while the request goes through, otherwise a code for the kind of failure
			int results = 200;
			// Declared outside the try so that the finally block can close the file writer and
			// disconnect even after an exception.
			BufferedWriter out = null;
			HttpURLConnection connection = null;
			try {
				URL serverUrl = new URL(this.url);
				// The protocol check decides the connection class; only HTTPS connections get the
				// socket factory and hostname verifier from SslHostUtil.
				if (serverUrl.getProtocol().toLowerCase().equals("https")) {
					HttpsURLConnection https = (HttpsURLConnection) serverUrl.openConnection();
					connection = https;
					https.setSSLSocketFactory(SslHostUtil.getSocketFactory());
					
					https.setHostnameVerifier(SslHostUtil.hostnameVerifier);
				} else {
					connection = (HttpURLConnection) serverUrl.openConnection();
				}
				// Every request waits one second after the connection object is created and before
				// any request property is set.
				SystemClock.sleep(1000L);

				if (connection != null) {
					// A method other than GET, POST or PUT opens the connection but sends nothing,
					// so results stays 200 and the body stays empty.
					if (!this.httpMethod.equalsIgnoreCase("GET")) {
						if ((this.httpMethod.equalsIgnoreCase("POST")) || (this.httpMethod.equalsIgnoreCase("PUT"))) {
							connection.setRequestMethod(this.httpMethod);
							connection.setDoOutput(true);
							connection.setUseCaches(false);
							connection.setRequestProperty("Accept-Charset", "UTF-8");
							connection.setRequestProperty("Content-Type", "application/json");
							connection.setRequestProperty("charset", "UTF-8");
							connection.setRequestProperty("Connection", "keep-alive");

							// The same token header is added on the GET path, so both paths
							// authenticate alike when the flag is on.
							if (presence_config.USE_ACCESS_TOKEN) {
								connection.setRequestProperty("Authorization", "Bearer " + presence_config.ACCESS_TOKEN);
							}

							// Both timeouts are 30 seconds; a timeout lands in one of the catch
							// blocks below, and a socket timeout gives 103.
							connection.setConnectTimeout(30000);
							connection.setReadTimeout(30000);

							// The writer uses the platform default charset even though the headers
							// announce UTF-8.
							OutputStreamWriter os = new OutputStreamWriter(connection.getOutputStream());
							os.write(this.postBody);
							os.flush();

							// Reading the input stream is what completes a POST or PUT; lines are
							// joined without their line breaks.
							BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
							String recvStr;
							while ((recvStr = in.readLine()) != null) {
								strBuilder.append(recvStr);
							}
							// The request writer is closed only after the whole response has been
							// read.
							os.close();
						}
					} else {
						connection.setRequestMethod("GET");
						connection.setUseCaches(false);

						if (presence_config.USE_ACCESS_TOKEN) {
							connection.setRequestProperty("Authorization", "Bearer " + presence_config.ACCESS_TOKEN);
						}

						connection.setConnectTimeout(30000);
						connection.setReadTimeout(30000);
						// Only request types 3, 10, 12, 11 and 4 may copy their body to a file,
						// and only when filePath is set; the copy goes to tmpFilePath.
						if ((this.filePath != null) && 
							((requestType == 3)
							|| (requestType == 10)
							|| (requestType == 12)
							|| (this.requestType == 11)
							|| (this.requestType == 4))) {
							if (debug.MK_BeaconNode) {
								Log.e("PnTPresenceMonServerSync", "mFile=" + this.filePath);
							}

							// Any old temporary file is deleted first so the new body does not
							// append to stale content.
							File file = new File(this.tmpFilePath);
							if (file.exists()) {
								Log.e("PnTPresenceMonServerSync", " <<< file exists... delete it...  >>>");
								file.delete();
							}
							file.createNewFile();
							out = new BufferedWriter(new FileWriter(file));

							// Writes two carriage returns and a line feed as characters 13, 13 and
							// 10 before the body.
							out.write(13);
							out.write(13);
							out.write(10);
						}

						// Each line goes both into strBuilder for parsing and into the file when
						// one is open; line breaks are dropped in both.
						BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
						String recvStr;
						while ((recvStr = in.readLine()) != null) {
							strBuilder.append(recvStr);
							if (out != null) {
								out.write(recvStr);
							}
						}
						if (out != null) {
							out.flush();
							out.close();
						}
					}
					connection.disconnect();
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
				results = 101;
			} catch (ConnectException e) {
				e.printStackTrace();
				results = 101;
			} catch (SocketException e) {
				e.printStackTrace();
				results = 101;
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				results = 104;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				results = 103;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				results = 108;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				results = 108;
			} catch (Exception e) {
				e.printStackTrace();
				results = 109;
			} finally {
				// Closing again here covers an exception thrown while writing the file; a second
				// close of an already closed writer is harmless.
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
				// Results are dispatched in finally so a broadcast still goes out after a failed
				// request. The broadcast RESULT extra uses 100 for success and 200 for failure,
				// the reverse of the internal code.
				switch (requestType) {
					case 1:
					case 5:
					{
						// Example: a socket timeout sets results to 103, the parser is skipped,
						// and RESULT is 200; a normal reply that handleBeaconListResponse accepts
						// gives RESULT 100.
						intent.putExtra("com.elravia.v4.extra.RESULT", (results == 200 && handleBeaconListResponse(strBuilder.toString())) ? 100 : 200);

						PresenceServerSync.this.service.sendBroadcast(intent);
						break;
					}
					case 2:{
						if (debug.MK_SendLocation) {
							Log.e("PnTPresenceMonServerSync", "REQUEST_TYPE_SEND_LOCATION");
						}
						if (results == 200) {
							if (debug.MK_SendLocation) {
								Log.e("PnTPresenceMonServerSync", "ResultId == JSON_RESULT_SUCCESS");
							}
							parseLocationSendResult(strBuilder.toString());
						}
						break;
					}
					case 3:
					{
						// The parser runs only when the request succeeded. A body that fails
						// parsing and a failed request send the same RESULT 200.
						if (results == 200 && PresenceServerSync.this.parseGraphData(strBuilder.toString())) {
							PresenceServerSync.this.clearBeacons();
							
							intent.putExtra("com.elravia.v4.extra.RESULT", 100);
							PresenceServerSync.this.service.saveModDate(1);
							PresenceServerSync.this.service.sendBroadcast(intent);
						} else {
							intent.putExtra("com.elravia.v4.extra.RESULT", 200);
							PresenceServerSync.this.service.sendBroadcast(intent);
						}
						break;
					}
					case 4:{
						HashMap<Integer, GeofenceData> fenceMap = null;
						// A null map from the parser, or a skipped parse, both end in the failure
						// broadcast below.
						if (results == 200) {
							fenceMap = com.elravia.presence.sync.GeofenceParser.parseGeofenceResponse(strBuilder.toString());
						}
						if (fenceMap != null) {
							PresenceServerSync.this.service.setGeofenceMap(fenceMap);
							PresenceServerSync.this.clearBeacons();
							intent.putExtra("com.elravia.v4.extra.RESULT", 100);
							// Each data kind records its modification date under its own index:
							// graph 1, beacons 2, chaos 3, geofence 7; a successful map load
							// records none.
							PresenceServerSync.this.service.saveModDate(7);
							PresenceServerSync.this.service.sendBroadcast(intent);
						} else {
							intent.putExtra("com.elravia.v4.extra.RESULT", 200);
							PresenceServerSync.this.service.sendBroadcast(intent);
						}
						break;
					}
					case 15:
					{
						Log.e("PnTPresenceMonServerSync", "ServerConnectionThread()..... results = " + results + ":  REQUEST_TYPE_CHECK_SERVER_DATA_MODIFIED");
						// A broadcast is sent here only on failure, under its own action; when
						// parsing succeeds this block broadcasts nothing.
						if (results != 200 || !PresenceServerSync.this.parseServerDataModified2(strBuilder.toString())) {
							intent.putExtra("com.elravia.v4.extra.RESULT", 200);
							intent.setAction(presence_config.INTENT_CHECK_SERVER_DATA_MODIFIED_END);
							PresenceServerSync.this.service.sendBroadcast(intent);
						}
						break;
					}
					case 6:
					case 7:
					case 8:
					{
						if (requestType == 6)
							Log.e("PnTPresenceMonServerSync", "ServerConnectionThread()..... results = " + results + ":  REQUEST_TYPE_IS_SERVER_UPDATED_NODE");
						if (requestType == 7)
							Log.e("PnTPresenceMonServerSync", "ServerConnectionThread()..... results = " + results + ":  REQUEST_TYPE_IS_SERVER_UPDATED_BEACON");
						if (requestType == 8) {
							Log.e("PnTPresenceMonServerSync", "ServerConnectionThread()..... results = " + results + ":  REQUEST_TYPE_IS_SERVER_UPDATED_MAP");
						}
						// The date extra is added only on success, so receivers should read
						// MODDATE only when RESULT is 100.
						if (results == 200 && PresenceServerSync.this.parseServerLastModified2(strBuilder.toString())) {
							intent.putExtra("com.elravia.v4.extra.MODDATE", PresenceServerSync.this.modDate);
							intent.putExtra("com.elravia.v4.extra.RESULT", 100);
						} else {
							intent.putExtra("com.elravia.v4.extra.RESULT", 200);
						}
						PresenceServerSync.this.service.sendBroadcast(intent);
						break;
					}
					case 9:
					{
						if (this.requestType == 9) {
							Log.e("PnTPresenceMonServerSync", "ServerConnectionThread()..... results = " + results + ":  REQUEST_TYPE_IS_SERVER_UPDATED_ALL");
						}
						// On failure the same intent is rebroadcast under five last-modified end
						// actions so that every waiting receiver gets RESULT 200.
						if (results != 200 || !PresenceServerSync.this.parseServerLastModifiedAll2(strBuilder.toString())) {
							intent.putExtra("com.elravia.v4.extra.RESULT", 200);

							intent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_MAP_END);
							PresenceServerSync.this.service.sendBroadcast(intent);

							intent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_BEACON_END);
							PresenceServerSync.this.service.sendBroadcast(intent);

							intent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_NODE_END);
							PresenceServerSync.this.service.sendBroadcast(intent);

							intent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_CHAOS_END);
							PresenceServerSync.this.service.sendBroadcast(intent);

							intent.setAction(presence_config.INTENT_CHECK_LAST_MODIFIED_GEOFENCE_END);
							PresenceServerSync.this.service.sendBroadcast(intent);
						}
						break;
					}
					case 10:
					{
						// Beacon-all loads use the same end action as type 1 but reply through
						// parseBeaconAll.
						if (results == 200 && PresenceServerSync.this.parseBeaconAll(strBuilder.toString())) {
							PresenceServerSync.this.clearBeacons();
							intent.putExtra("com.elravia.v4.extra.RESULT", 100);
							PresenceServerSync.this.service.saveModDate(2);
						} else {
							intent.putExtra("com.elravia.v4.extra.RESULT", 200);
						}

						PresenceServerSync.this.service.sendBroadcast(intent);
						break;
					}
					case 12: {
						if (results == 200 && PresenceServerSync.this.parseChaosInfo(strBuilder.toString())) {
							PresenceServerSync.this.clearBeacons();
							intent.putExtra("com.elravia.v4.extra.RESULT", 100);
							PresenceServerSync.this.service.saveModDate(3);
						} else {
							intent.putExtra("com.elravia.v4.extra.RESULT", 200);
						}
						PresenceServerSync.this.service.sendBroadcast(intent);
						break;
					}
					case 11: {
						// Unlike the other loads, a successful map load clears beacons without
						// saving a modification date.
						if (results == 200 && PresenceServerSync.this.parseMapInfo(strBuilder.toString())) {
							PresenceServerSync.this.clearBeacons();
							intent.putExtra("com.elravia.v4.extra.RESULT", 100);
						} else {
							intent.putExtra("com.elravia.v4.extra.RESULT", 200);
						}
						PresenceServerSync.this.service.sendBroadcast(intent);

						break;
					}
					// Tracking requests broadcast nothing; their response is parsed only when
					// results is 200, and failures are only visible in the stack trace.
					case 14: {
						if (debug.MK_Tracking) {
							Log.e("PnTPresenceMonServerSync", "REQUEST_TYPE_TEST_TRACKING_WBIO");
						}
						if (results == 200) {
							if (debug.MK_Tracking) {
								Log.e("PnTPresenceMonServerSync", "ResultId == JSON_RESULT_SUCCESS");
							}
							parseTrackingWbioResult(strBuilder.toString());
						}
						break;
					}
					case 13: {
						if (debug.MK_Tracking) {
							Log.e("PnTPresenceMonServerSync", "REQUEST_TYPE_TEST_TRACKING_FENCE_CONTENT");
						}
						if (results == 200) {
							if (debug.MK_Tracking) {
								Log.e("PnTPresenceMonServerSync", "ResultId == JSON_RESULT_SUCCESS");
							}
							parseTrackingFenceContentResult(strBuilder.toString());
						}
						break;
					}
					default:
						break;
				}
			}
		}
	}

	/**
	 * Holds the request settings and a temporary path for a download; the shown code only prepares
	 * the paths and promotes the temporary file.
	 */
	private class FileDownloadThread extends Thread {
		private String url;
		private int requestType;
		private String filePath = null;
		private String logFileName;
		private String postBody;
		private String method;
		private Boolean stopped = Boolean.valueOf(false);

		/**
		 * filePath is the final target; the download is meant to go to the derived temporary path
		 * first.
		 */
		public FileDownloadThread(int requestType, String url, String method, String postBody, String filePath) {
			this.requestType = requestType;
			this.url = url;
			this.method = method;
			this.postBody = postBody;
			this.logFileName = filePath;
			// Example: a target of "nodes.json" gives a temporary file "nodes.json_tmp".
			this.filePath = (filePath + "_tmp");
			// Set to true at construction, so a new thread starts out stopped as far as this flag
			// goes.
			this.stopped = Boolean.valueOf(true);
		}

		/**
		 * Replaces the target file with the temporary file, but keeps the old target when nothing
		 * new was downloaded.
		 */
		private void copyTmpFileToTargetFile2()
		{
			if (debug.MK_BeaconNode) {
				Log.e("PnTPresenceMonServerSync", "copyTmpFileToTargetFile()");
			}
			File file = new File(this.filePath);
			File logFile = new File(this.logFileName);

			// File.length() also returns 0 when the file does not exist, so a missing temporary
			// file likewise leaves the target alone.
			if (file.length() == 0L) {
				if (debug.MK_BeaconNode) {
					Log.e("PnTPresenceMonServerSync", file.toString() + " <<< is empty, don't delete old one, just return...  >>>");
				}

			}
			else
			{
				// The old target is deleted first because renameTo onto an existing file is not
				// guaranteed to succeed on every platform.
				if (logFile.exists()){
					if (debug.MK_BeaconNode) {
						Log.e("PnTPresenceMonServerSync", logFile.toString() + " <<< file exists... delete it...  >>>");
					}
					logFile.delete();
				}

				// The boolean result of renameTo is ignored.
				file.renameTo(logFile);

				// Whatever temporary file remains after the rename is removed, so the next
				// download starts without it.
				file = new File(this.filePath);
				if (file.exists()){
					if (debug.MK_BeaconNode) {
						Log.e("PnTPresenceMonServerSync", file.toString() + " <<< file exists... delete it...  >>>");
					}
					file.delete();
				}
			}
		}
	}
}
