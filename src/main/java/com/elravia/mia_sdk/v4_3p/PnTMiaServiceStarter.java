/*
 * Starts PnTMiaService in this app's own package when the boot-completed broadcast arrives. Any
 * other action is only logged, and only when the debug BroadCast flag is on.
 */
package com.elravia.mia_sdk.v4_3p;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elravia.common.debug;

public class PnTMiaServiceStarter extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (debug.BroadCast) Log.e("PnTMiaServiceStarter", "ACTION: " + action);
		
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
		{
			Log.i("PNT_MIA_BOOT_ACTION", "onReceive");
			
            // Builds an explicit component from the receiver's own package, so the start goes to
            // this app's service class and not to whatever matches an intent filter.
            ComponentName cn = new ComponentName(context.getPackageName(), PnTMiaService.class.getName());
            Intent newIntent = new Intent().setComponent(cn);
            context.startService(newIntent);
		}
	}
}
