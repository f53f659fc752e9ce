/*
 * Calls MyAlarmManager.start when the boot-completed broadcast arrives, and ignores any other
 * action delivered to this receiver.
 */
package com.obrotix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.util.MyAlarmManager;

public class BootBroadcast extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
		{
			MyAlarmManager.start(context);
		}
	}
}
