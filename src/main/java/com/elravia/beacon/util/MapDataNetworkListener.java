/*
 * Callback for map data transfers: one download callback takes a boolean result, another takes a
 * list of MapDownloadInfo, and an upload callback takes a string.
 */
package com.elravia.beacon.util;

import java.util.ArrayList;

public interface MapDataNetworkListener {
	public void downloadComplete(boolean result);
	public void downloadComplete(ArrayList<MapDownloadInfo> info);
	public void uploadComplete(String data);
}
