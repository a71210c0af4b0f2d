/*
 * Receives broadcasts and starts BleAdService by its explicit class when the action is the
 * boot-completed action. Other actions start nothing and are only logged when debug.BroadCast is
 * set.
 */
package com.elravia.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BleAdServiceStarter extends BroadcastReceiver
{
	static final String BOOT_ACTION = "android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent)
	{
	String action = intent.getAction();
	if( debug.BroadCast ) Log.e("BleAdServiceStarter", "ACTION: " + action);
	{
	    // The comparison with BOOT_ACTION is exact and case-sensitive. Any other action falls
	    // through without effect.
	    if (intent.getAction().equals(BOOT_ACTION))
	    {
	    	Log.i("BleAdServiceStarter", "XYZ-BOOT_ACTION: onReceive");
	        context.startService(new Intent(context, com.elravia.coupon_sdk.v4_3p.BleAdService.class));
	    }
	}
	}
}
