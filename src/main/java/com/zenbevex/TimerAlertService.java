/*
 * Turns a fired timer into device changes. It takes the Timer from the start intent and hands each
 * flag to its enabler, the alarm clock last with the timer's alert sound. It binds to nothing, and
 * each start is handled entirely inside onStartCommand.
 */
package com.zenbevex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenbevex.enabler.AirplaneModeEnabler;
import com.zenbevex.enabler.AlarmclockEnabler;
import com.zenbevex.enabler.AutoSyncEnabler;
import com.zenbevex.enabler.BluetoothEnabler;
import com.zenbevex.enabler.DataConnectionEnabler;
import com.zenbevex.enabler.VibrationEnabler;
import com.zenbevex.enabler.WifiEnabler;

/**
 * Started by TimerReceiver with the timer that fired: applies its switches, then stops itself.
 */
public class TimerAlertService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Timer timer = intent.getParcelableExtra(TimerService.TIMER_INTENT_EXTRA);
		// A start without the extra goes straight to stopSelf.
		if (timer != null) {
			new AirplaneModeEnabler(this).setAirplaneMode(timer.getAirplaneMode());
			new WifiEnabler(this).setWifi(timer.getWifi());
			new DataConnectionEnabler(this).setDataConnection(timer.getDataConnection());
			new AutoSyncEnabler().setAutoSync(timer.getAutoSync());
			new VibrationEnabler(this).setVibration(timer.getVibration());
			new BluetoothEnabler(this).setBluetooth(timer.getBluetooth());
			new AlarmclockEnabler(this).setAlarmclock(timer.getAlarmclock(), timer.getAlert());
		}
		// stopSelf(startId) stops the service only if no newer start has arrived. START_NOT_STICKY
		// keeps the system from restarting it after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
