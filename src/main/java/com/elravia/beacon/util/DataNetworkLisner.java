package com.elravia.beacon.util;

import java.util.ArrayList;

public interface DataNetworkLisner {
	/**
	 * The list type is com.elravia.common.DownloadCouponInfo, not this package's class of that name.
	 */
	public void downloadComplete(ArrayList<com.elravia.common.DownloadCouponInfo> couponMgrInfo);
	public void uploadComplete(String data);
}
