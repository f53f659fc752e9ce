/*
 * Checks saved reminders against the current time. For each reminder due in this exact minute and
 * not yet shown today, it marks the reminder done, plays the alert sound and shows a system-level
 * dialog that offers to open MainActivity. Hour and minute must match exactly, so a reminder fires
 * only if work is called during that minute. The stored day-of-year stops a second call in the
 * same minute from repeating the alert.
 */
package com.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.activity.MainActivity;
import com.bean.TimerInfo;
import com.dao.TimerInfoDAO;

import java.util.Calendar;
import java.util.List;

public class TimerTask
{
	private final static int sound1 = 1;
	private final static int sound2 = 2;

	public static void work(Context context)
	{
		List<TimerInfo> infoList = TimerInfoDAO.getTimerInfoList(context);
		Calendar cal = Calendar.getInstance();
		int nowHour = cal.get(Calendar.HOUR_OF_DAY);
		int nowMinute = cal.get(Calendar.MINUTE);
		int day = cal.get(Calendar.DAY_OF_YEAR);

		for (TimerInfo info : infoList)
		{
			int hour = info.getHour();
			int min = info.getMin();
			if (hour == nowHour && min == nowMinute)
			{
				// For example, a reminder tagged with day 120 is skipped while today's DAY_OF_YEAR
				// is 120 and can fire again on day 121.
				if (day != info.getTagData())
				{
					show(context, info, day);
				}
			}
		}
	}

	@SuppressLint("UseSparseArrays")
	private static void show(Context context, TimerInfo info, int day)
	{
		// Tagging comes before the sound and dialog, so the reminder is recorded as done even if
		// showing the alert fails.
		TimerInfoDAO.tagTimerInfo(context, info, day);
		String name = info.getName();
		/* 铃声 */
		sound(context);
		showdialog(context, name);
	}

	private static void showdialog(final Context context, final String name)
	{
		// Posting to the main looper builds and shows the dialog on the main thread whichever
		// thread called work.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("别忘喝水");
				builder.setMessage("冰露君提醒您该喝水了哦~");
				builder.setPositiveButton("显示",
						new android.content.DialogInterface.OnClickListener()
						{
							@SuppressWarnings("static-access")
							public void onClick(DialogInterface dialog,
									int which)
							{
								dialog.dismiss();
								Intent intent = new Intent();
								// NEW_TASK is needed because context is not necessarily an
								// Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setClass(context, MainActivity.class);
								context.startActivity(intent);
							}
						});
				builder.setNegativeButton("关闭",
						new android.content.DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								dialog.dismiss();
							}
						});

				AlertDialog ad = builder.create();
				// 系统级弹窗，需要权限<uses-permission
				// android:name="android.permission.SYSTEM_ALERT_WINDOW" />
				ad.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				// 点击dialog外部时不关闭
				ad.setCanceledOnTouchOutside(false);
				ad.show();
			}
		});
	}

	private static void sound(Context context)
	{
		SoundUtil.play();
	}
}
