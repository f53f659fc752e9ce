/*
 * Handles timer broadcasts in a runnable posted to AsyncHandler. A kill broadcast cancels the
 * timer's notification. An alert broadcast rebuilds the Timer from raw parcel bytes and updates
 * the schedule through TimerService, disabling a one-shot timer or setting the next alert for a
 * repeating one. Unless the alert is stale, it then starts the alert service and posts a
 * notification keyed by the timer's id.
 */
package com.zenbevex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.zenbevex.util.AsyncHandler;
import com.zenbevex.util.Log;

public class TimerReceiver extends BroadcastReceiver {
	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, half an hour; an alert set for 08:00 but handled at 08:31 is
	 * dropped.
	 */
	private static final int STALE_WINDOW = 30 * 60 * 1000;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// context and intent are final so the posted runnable can read them after onReceive
		// returns.
		AsyncHandler.post(new Runnable() {
			public void run() {
				handleIntent(context, intent);
			}
		});
	}

	private void handleIntent(Context context, Intent intent) {
		Log.i("TimerReceiver-->handleIntent()");
		if (TimerService.TIMER_KILLED.equals(intent.getAction())) {
			Log.e("______TimerService.TIMER_KILLED");
			updateNotification(context, intent.getParcelableExtra(TimerService.TIMER_INTENT_EXTRA), 3);
			return;
		} else if (!TimerService.TIMER_ALERT_ACTION.equals(intent.getAction())) {
			Log.e("______Unknown intent, bail.");
			return;
		} else {
			Timer timer = null;
			// The timer comes as marshalled Parcel bytes, not as a Parcelable extra, so it is
			// unmarshalled and rewound to position 0 for CREATOR, then the Parcel is recycled.
			byte[] data = intent.getByteArrayExtra(TimerService.TIMER_RAW_DATA);
			if (data != null) {
				Parcel in = Parcel.obtain();
				in.unmarshall(data, 0, data.length);
				in.setDataPosition(0);
				timer = Timer.CREATOR.createFromParcel(in);
				in.recycle();
			}
			if (timer == null) {
				Log.e("Failed to parse the timer from the intent");
				// Even without a timer the next alert is set, so the other timers keep firing.
				TimerService.setNextAlert(context);
				return;
			} else {
				// The schedule is updated before the stale check, so a late one-shot timer is
				// still disabled.
				if (!timer.getDaysOfWeek().isRepeatSet()) {
					TimerService.enableTimer(context, timer.getId(), false);
				} else {
					TimerService.setNextAlert(context);
				}

				long now = System.currentTimeMillis();
				Log.e("onReceive()-->timer.time = " + timer.getTime());
				Log.v("Recevied timer set for " + Log.formatTime(timer.getTime()));
				if (now > timer.getTime() + STALE_WINDOW) {
					Log.v("Ignoring stale timer");
					return;
				} else {
					Intent playAlarm = new Intent(TimerService.TIMER_ALERT_ACTION);
					playAlarm.putExtra(TimerService.TIMER_INTENT_EXTRA, timer);
					playAlarm.setPackage(context.getPackageName());
					context.startService(playAlarm);
					Intent notify = new Intent();
					// Both the request code and the notification id use the timer's id, so a
					// timer's new notification replaces its earlier one.
					PendingIntent pendingNotify = PendingIntent.getActivity(
							context.getApplicationContext(), timer.getId(), notify, 0);
					String notificationTitle = timer.getTitle();
					int notificationIcon = R.drawable.alarm;
					String notificationContentText = timer.getString(context);
					Notification n = new Notification.Builder(context).setSmallIcon(notificationIcon).setTicker(notificationTitle).setWhen(timer.getTime())
							.setContentTitle(notificationTitle).setContentText(notificationContentText).setContentIntent(pendingNotify).build();
					// FLAG_AUTO_CANCEL removes the notification once the user taps it.
					n.flags |= Notification.FLAG_AUTO_CANCEL;
					NotificationManager nm = getNotificationManager(context);
					nm.notify(timer.getId(), n);
				}
			}
		}
	}


	private NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Cancels the notification posted under the timer's id; a null timer is only logged, and state
	 * does not affect the result.
	 */
	private void updateNotification(Context context, Timer timer, int state) {
		NotificationManager nm = getNotificationManager(context);
		if (timer == null)
			Log.v("Cannot update notification for killer callback");
		else
			nm.cancel(timer.getId());
	}

}
