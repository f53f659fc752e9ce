/*
 * Handles battery-changed broadcasts. It reads the stored battery rule through the content
 * provider. When the rule is enabled and the level falls under its threshold, it applies the
 * rule's switches, writes the rule back as disabled and unregisters itself. The object registered
 * and unregistered is the one from getInstance, and the static start flag mirrors whether it is
 * registered. The row last read is kept in the battery field, and createContentValues turns it
 * back into column values for the update.
 */
package com.calvetec;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.BatteryManager;

import com.zenbevex.enabler.AirplaneModeEnabler;
import com.zenbevex.enabler.AutoSyncEnabler;
import com.zenbevex.enabler.BluetoothEnabler;
import com.zenbevex.enabler.DataConnectionEnabler;
import com.zenbevex.enabler.VibrationEnabler;
import com.zenbevex.enabler.WifiEnabler;

/**
 * One shared instance is used so that registering in the activity, unregistering there, and
 * unregistering here all refer to the same object.
 */
public class BatteryReceiver extends BroadcastReceiver {
    /**
     * Null until the first getInstance call; getI returns the field as it is, so getI can still
     * return null before that.
     */
    private static BatteryReceiver sInstance = null;
    /**
     * This static flag records the registration state and must be updated with every register and
     * unregister call.
     */
    private static boolean start = false;        //是否已注册
    /**
     * Holds the row read by the latest onReceive; when the query finds no row, the value from an
     * earlier broadcast, or null, stays.
     */
    private Battery battery;

    /**
     * Synchronized, so two threads making the first call together still share one instance.
     */
    public static synchronized BatteryReceiver getInstance() {
        if (sInstance == null) {
            sInstance = new BatteryReceiver();
        }
        return sInstance;
    }

    public BatteryReceiver getI() {
        return sInstance;
    }

    @Override

    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        System.out.println("接受到广播");

        // Other actions fall through without effect, so only the battery-changed broadcast does
        // any work.
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            // This falls back to 0 when the extra is missing, which is below any positive
            // threshold.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);     //当前电量
            // No selection is given, and only the first row of the result is used.
            Cursor c = context.getContentResolver().query(Battery.BatteryColumns.CONTENT_URI, Battery.BatteryColumns.BATTERY_QUERY_COLUMNS, null, null, null);//得到电池的信息
            if (c.moveToFirst()) {
                battery = new Battery(c);
                System.out.println(battery.hashCode() + " " + battery.getBatteryPercent() + " " + battery.getAirplaneMode());

                System.out.println("电池响应值=" + battery.getBatteryPercent());
            }
            c.close();
            // The stored setting is multiplied by 10, so with batteryPercent 3 the actions run
            // once level drops below 30.
            if (battery.isEnabled() && level < battery.getBatteryPercent() * 10)   //在可用且电量低于规定电量
            {
                // Each switch gets the rule's stored flag unchanged. With AirplaneModeEnabler and
                // DataConnectionEnabler, a negative flag changes nothing, 1 switches on and 2
                // switches off.
                System.out.println("应该响应");
                //飞行模式
                AirplaneModeEnabler ame = new AirplaneModeEnabler(context);
                ame.setAirplaneMode(battery.getAirplaneMode());
                //wifi
                WifiEnabler we = new WifiEnabler(context);
                we.setWifi(battery.getWifi());
                //数据连接
                DataConnectionEnabler dce = new DataConnectionEnabler(context);
                dce.setDataConnection(battery.getDataConnection());
                //自动同步
                AutoSyncEnabler ase = new AutoSyncEnabler();
                ase.setAutoSync(battery.getAutoSync());
                //震动
                VibrationEnabler ve = new VibrationEnabler(context);
                ve.setVibration(battery.getVibration());
                //蓝牙
                BluetoothEnabler be = new BluetoothEnabler(context);
                be.setBluetooth(battery.getBluetooth());

                // The setting is disabled and written back before unregistering, so the actions
                // run once per enable.
                battery.setEnabled(false);
                // createContentValues copies all eight columns, so the update rewrites the whole
                // row, with enabled now 0.
                ContentValues values = createContentValues(battery);
                // The row is addressed by the id that hashCode() returns.
                context.getContentResolver().update(ContentUris.withAppendedId(Battery.BatteryColumns.CONTENT_URI, battery.hashCode()), values, null, null);

                //然后取消广播注册
                System.out.println("取消注册");
                context.unregisterReceiver(sInstance);
                // Keeps the static flag in step with the unregister just done, so isStart now
                // reports false.
                setStart(false);
            }

            // The voltage serves only the log line below; 0 means the extra was missing.
            int nVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);           //当前伏数
            if (nVoltage != 0) {
                System.out.println("电池电量：" + level + "%");
            } else {
                System.out.println("voltage = " + nVoltage + "...failed");
            }
        }
    }

    //onReceive中在满足条件时也会用到下面的函数
    private ContentValues createContentValues(Battery battery) {
        // Capacity 8 matches the eight puts; the boolean is stored as 1 or 0 to fit the INTEGER
        // column enabled.
        ContentValues values = new ContentValues(8);
        values.put(Battery.BatteryColumns.ENABLED, battery.isEnabled() ? 1 : 0);
        values.put(Battery.BatteryColumns.BATTERYPERCENT, battery.getBatteryPercent());
        values.put(Battery.BatteryColumns.AIRPLANEMODE, battery.getAirplaneMode());
        values.put(Battery.BatteryColumns.WIFI, battery.getWifi());
        values.put(Battery.BatteryColumns.DATACONNECTION, battery.getDataConnection());
        values.put(Battery.BatteryColumns.AUTOSYNC, battery.getAutoSync());
        values.put(Battery.BatteryColumns.VIBRATION, battery.getVibration());
        values.put(Battery.BatteryColumns.BLUETOOTH, battery.getBluetooth());
        return values;
    }

    public static boolean isStart() {
        return start;
    }

    public static void setStart(boolean start) {
        BatteryReceiver.start = start;
    }
}
