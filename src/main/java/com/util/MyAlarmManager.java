/*
 * Static entry point that re-arms the timer alarms from any Context by calling two TimerService
 * steps in a fixed order.
 */
package com.util;

import android.content.Context;

import com.zenbevex.TimerService;

/**
 * Re-arms the timers after boot or process start: one-shot timers whose time has passed are
 * disabled, then the alarm is set for the earliest enabled timer.
 */
public class MyAlarmManager
{
	public static void start(Context context)
	{
		TimerService.disableExpiredTimers(context);
		TimerService.setNextAlert(context);
	}
}
