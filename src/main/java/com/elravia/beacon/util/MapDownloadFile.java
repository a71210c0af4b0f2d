/*
 * Background task that fetches each MapDownloadInfo's image URL over HTTP into the app's files
 * directory under that entry's file name. doInBackground walks the list and clears mResult
 * whenever an entry is skipped or fails. It stops early if a response yields no stream.
 * onPostExecute then turns mResult into result code 100 or 200 and broadcasts
 * INTENT_MAP_DATA_LOAD_END with that code.
 */
package com.elravia.beacon.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.elravia.common.debug;
import com.elravia.common.presence_config;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MapDownloadFile extends AsyncTask<String, Void, Void> {
	private Context mContext;
	private boolean mResult;
	private MapDataNetworkListener mLisner;
	private ArrayList<MapDownloadInfo> mMapDownloadInfoList;
	
	private static final String TAG = "MapDownloadFile";

	public MapDownloadFile(Context context, ArrayList<MapDownloadInfo> list, MapDataNetworkListener lisner) {
		mContext = context;
		mMapDownloadInfoList = list;
		mLisner = lisner;
		mResult = true;
	}

	@Override
	protected Void doInBackground(String... params) {
		mResult = true;
		
		// One 1 KB buffer is reused for every file copied.
		byte buffer[] = new byte[1024];
		File mapDir = mContext.getFilesDir();
		if (!mapDir.exists()) {
			mapDir.mkdirs();
		}
		Iterator<MapDownloadInfo> iter = mMapDownloadInfoList.iterator();
		while (iter.hasNext()) {
			MapDownloadInfo info = iter.next();
			File mapFile = new File(mapDir, info.getImgFileName());
			if(debug.MK_Map) Log.e(TAG, "file=" + mapFile);
			try {
				// An entry whose name resolves outside the files directory, such as "../x.png", is
				// not written and marks the run failed, but the loop goes on with the next entry.
				if (!isInsideDir(mapDir, mapFile)) {
					mResult = false;
					continue;
				}
				if(debug.MK_Map) Log.e(TAG, "url=" + info.getImgUrl());
				InputStream byteBuffer = downloadFile(info.getImgUrl());

				if(debug.MK_Map) Log.e("downloadFile", "btyeBuffer: " +  byteBuffer);
				
				// downloadFile returns null only when execute gives no response; this ends the
				// whole loop, so no later entry is downloaded.
				if (byteBuffer == null) {
					mResult = false;
					return null;
				}
				
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(mapFile);
					BufferedOutputStream bos = new BufferedOutputStream(fos);
	
					int len = 0;
					// Copies until read returns -1 at end of stream, flushing after every chunk.
					while((len = byteBuffer.read(buffer, 0, 1024)) > 0) {
						bos.write(buffer, 0, len);
						bos.flush();
					}
				
					bos.close();
				} finally {
					// The nested finally closes the network stream even if closing the file stream
					// throws.
					try {
						if (fos != null) fos.close();
					} finally {
						byteBuffer.close();
					}
				}
			} catch(Exception ex) {
				// Any exception, including the IOException for a non-2xx status, marks failure and
				// moves on to the next entry.
				mResult = false;
			}
		}
		
		return null;
	}
	
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		// The separator is appended so a sibling folder is not accepted: with base "/data/files",
		// the path "/data/files2/a" fails the prefix test.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}

	private InputStream downloadFile(String urlString) throws IOException {
		DefaultHttpClient client =new DefaultHttpClient();
		HttpGet get =new HttpGet(urlString);
		
		if(debug.MK_Map) Log.e("downloadFile", "urlString: " +  urlString);
		
		HttpResponse response =client.execute(get);
		if (response ==null){
			mResult = false;
			return null;
		}
		int status = response.getStatusLine().getStatusCode();
		// Non-2xx statuses shut down the client's connections and throw; doInBackground catches
		// this and records failure.
		if (status < 200 || status >= 300) {
			client.getConnectionManager().shutdown();
			throw new IOException("HTTP status " + status);
		}

		// The caller receives the open entity stream and must close it, which doInBackground does
		// in its finally block.
		return response.getEntity().getContent();
	}
	
    protected void onProgressUpdate(Integer... progress) {
    }
	
	@Override
	protected void onPostExecute(Void result) {
		// Sent as extra "com.elravia.v4.extra.RESULT": 100 success, 200 failure.
		int resultCode = 100;
		
		if (mResult) {
			resultCode = 100; // success
		} else {
			resultCode = 200; // failed
		}

		// send broadcast
		Intent intent = new Intent();
		intent.setAction(presence_config.INTENT_MAP_DATA_LOAD_END);
		intent.putExtra("com.elravia.v4.extra.RESULT", resultCode);
		mContext.sendBroadcast(intent);
	}
}
