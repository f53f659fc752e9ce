/*
 * Starts alarm scheduling through MyAlarmManager as soon as the application process is created,
 * and logs creation and termination.
 */
package com.application;

import android.app.Application;

import com.util.L;
import com.util.MyAlarmManager;

public class MyApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		L.e("=========", "***** MyApplication *****: onCreate");
		MyAlarmManager.start(MyApplication.this);
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
		L.e("=========", "***** MyApplication *****: onTerminate");
	}
}
