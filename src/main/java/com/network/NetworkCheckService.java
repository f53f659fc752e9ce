/*
 * Watches connectivity broadcasts for as long as the service exists and shows a toast when the
 * current connection matches the stored setting. On each broadcast it reads the first row of the
 * network settings provider. It then turns the mobile and Wi-Fi states into a code from 1 to 4.
 * The toast appears only if that row is enabled and its networkState equals the code. The receiver
 * is registered in onCreate and unregistered in onDestroy, and binding returns null.
 */
package com.network;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

public class NetworkCheckService extends Service {
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The settings are queried on every broadcast, so each check uses the row as currently
			// stored.
			Cursor mcursor = context.getContentResolver().query(
					Network.NetworkColumns.CONTENT_URI,
					Network.NetworkColumns.NETWORK_QUERY_COLUMNS, null, null, null);
			Network tnetwork = new Network();
			// Stays 0 when neither radio pair below matches, for example while Wi-Fi is
			// CONNECTING, so only a stored state of 0 can match then.
			int state = 0;
			String action = intent.getAction();
			String str = null;

			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Log.d("mark", "网络状态已经改变");
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// A device without a mobile radio has no mobile info and counts as disconnected.
				info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				// With no mobile radio, Wi-Fi connected gives DISCONNECTED and CONNECTED here,
				// which selects code 2 below.
				NetworkInfo.State mobile = info == null ? NetworkInfo.State.DISCONNECTED : info.getState();
				NetworkInfo.State wifi = connectivityManager.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI).getState();
				if (mobile == NetworkInfo.State.CONNECTED && wifi == NetworkInfo.State.CONNECTED) {
					state = 1;
					str = "有wifi,有移动网络";
				} else if (mobile == NetworkInfo.State.DISCONNECTED
						&& wifi == NetworkInfo.State.CONNECTED) {
					state = 2;
					str = "有wifi,无移动网络";
				} else if (mobile == NetworkInfo.State.CONNECTED
						&& wifi == NetworkInfo.State.DISCONNECTED) {
					state = 3;
					str = "有移动网络,无wifi";
				} else if (mobile == NetworkInfo.State.DISCONNECTED
						&& wifi == NetworkInfo.State.DISCONNECTED) {
					state = 4;
					str = "没有网络连接";
				}
				// With no stored row, tnetwork keeps the default values with enabled false, so no
				// toast is shown.
				if (mcursor.moveToFirst()) {
					tnetwork = new Network(mcursor);
				}
				if (tnetwork.isEnabled()
						&& tnetwork.getNetworkState() == state) {
					Toast.makeText(getApplicationContext(), str, 1000)
							.show();
				}
			}
			// Runs after every action, not only after a connectivity change.
			if (mcursor != null) {
				mcursor.close();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Toast.makeText(getApplicationContext(), "检测服务开启", 1000).show();
		return super.onStartCommand(intent, flags, startId);
	}
}
