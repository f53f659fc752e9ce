/*
 * Preference screen that edits the single stored battery settings record and writes every change
 * straight to the content provider. onCreate loads the first provider row, or an empty record with
 * id -1, into the preferences and keeps it as originalBattery. Each preference change is saved as
 * soon as the preference holds its new value, and the first save inserts the row and records its
 * id in mId so that later saves update that row. The save button also registers or unregisters the
 * shared battery broadcast receiver to match the enabled checkbox. The revert button restores the
 * loaded values, or deletes a row that was created during this visit.
 */
package com.calvetec;

import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.zenbevex.R;
import com.zenbevex.self.RadioPreference;

//设置电量页面的activity

public class SetBatteryActivity extends PreferenceActivity
        implements
        Preference.OnPreferenceChangeListener,
        TimePickerDialog.OnTimeSetListener,
        DialogInterface.OnCancelListener {
    /**
     * Id of the row being edited. It is -1 until a save inserts the row, after which saveBattery
     * replaces it with the new id.
     */
    private int mId;
    private Battery battery;
    /**
     * Saves always build fresh Battery objects, so the record loaded in onCreate keeps its first
     * values for revert.
     */
    private Battery originalBattery; // 用于抛弃修改

    private CheckBoxPreference mEnabledPref;
    private RadioPreference mBatteryModePref;
    private RadioPreference mAirplaneModePref;
    private RadioPreference mWifiPref;
    private RadioPreference mDataConnectionPref;
    private RadioPreference mAutoSyncPref;
    private RadioPreference mVibrationPref;
    private RadioPreference mBluetoothPref;

    private Cursor mcursor;
    private static final String KEY_ORIGINAL_BATTERY = "originalBattery";
    private static final String KEY_CURRENT_TIMER = "currentTimer";
    private static final String KEY_TIME_PICKER_BUNDLE = "timePickerBundle";

    /**
     * Static, so every instance of this screen posts its deferred saves to one shared handler.
     */
    private static final Handler sHandler = new Handler();// 界面线程消息队列

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_set_battery);// 设置界面的确定取消删除按钮

        addPreferencesFromResource(R.xml.battery_preference);

        // Preference keys match the column names, except for the battery percent preference, whose
        // key is "batterymode".
        mEnabledPref = (CheckBoxPreference) findPreference(Battery.BatteryColumns.ENABLED);
        mEnabledPref.setOnPreferenceChangeListener(this);
        mBatteryModePref = (RadioPreference) findPreference("batterymode");
        mBatteryModePref.setOnPreferenceChangeListener(this);
        mAirplaneModePref = (RadioPreference) findPreference(Battery.BatteryColumns.AIRPLANEMODE);
        mAirplaneModePref.setOnPreferenceChangeListener(this);
        mWifiPref = (RadioPreference) findPreference(Battery.BatteryColumns.WIFI);
        mWifiPref.setOnPreferenceChangeListener(this);
        mDataConnectionPref = (RadioPreference) findPreference(Battery.BatteryColumns.DATACONNECTION);
        mDataConnectionPref.setOnPreferenceChangeListener(this);
        mAutoSyncPref = (RadioPreference) findPreference(Battery.BatteryColumns.AUTOSYNC);
        mAutoSyncPref.setOnPreferenceChangeListener(this);
        mVibrationPref = (RadioPreference) findPreference(Battery.BatteryColumns.VIBRATION);
        mVibrationPref.setOnPreferenceChangeListener(this);
        mBluetoothPref = (RadioPreference) findPreference(Battery.BatteryColumns.BLUETOOTH);
        mBluetoothPref.setOnPreferenceChangeListener(this);
        /**
         * 当Activity启动时，已有电量设置则battery来自于数据库中的记录，没有则新建一个
         */
        mcursor = this.getApplication().getContentResolver().query(Battery.BatteryColumns.CONTENT_URI, Battery.BatteryColumns.BATTERY_QUERY_COLUMNS, null, null, null);
        // Only the first row is used. An empty result falls back to a record with id -1, so the
        // first save will insert.
        if (mcursor.moveToFirst()) {
            battery = new Battery(mcursor);
            System.out.println("传递过");
            System.out.println(battery.hashCode() + " " + battery.getBatteryPercent() + " " + battery.getAirplaneMode());
        } else {
            System.out.println("自己创建");
            battery = new Battery();
        }
        // Fills the preferences and sets mId from the loaded record, so saves target that row (or
        // insert if it is -1).
        updatePrefs(battery);
        // A screen recreated after live saves keeps the values it first loaded.
        originalBattery = icicle == null ? battery : (Battery) icicle.getParcelable(KEY_ORIGINAL_BATTERY);

        // 可以获取焦点（必须的）
        getListView().setItemsCanFocus(true);
        // Saves what the preferences show, then brings the broadcast registration in line with the
        // enabled checkbox before leaving.
        Button btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBattery(null);
                // The receiver is a singleton registered on the application context, so it stays
                // active after this screen finishes. Its static start flag keeps it from being
                // registered twice, and from being unregistered when it was never registered.
                BatteryReceiver mbr = BatteryReceiver.getInstance();  //负责接收电池的广播
                if (mEnabledPref.isChecked()) {
                    if (!BatteryReceiver.isStart()) { //没注册才注册
                        SetBatteryActivity.this.getApplicationContext().registerReceiver(mbr,
                                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                        BatteryReceiver.setStart(true);
                    }
                } else {
                    if (BatteryReceiver.isStart()) {
                        System.out.println("取消注册");
                        SetBatteryActivity.this.getApplicationContext().unregisterReceiver(mbr);
                        BatteryReceiver.setStart(false);
                    }
                }
                // The cursor is only needed to read the first row in onCreate and is closed on
                // either button, or at destroy when the screen is left another way.
                mcursor.close();
                finish();
            }
        });
        Button btn_revert = (Button) findViewById(R.id.btn_revert);
        btn_revert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo every live save made during this visit before leaving.
                revert();
                mcursor.close();
                finish();
            }
        });
        //屏蔽删除电量
        Button btn_delete = (Button) findViewById(R.id.btn_delete);
        // The shared layout's delete button is hidden here, so the battery record can't be removed
        // from this screen.
        btn_delete.setEnabled(false);
        btn_delete.setVisibility(View.GONE);
    }

    /**
     * 更新设置界面数据
     */
    private void updatePrefs(Battery prefBattery) {
        // hashCode() returns the row id.
        mId = battery.hashCode();
        mEnabledPref.setChecked(battery.isEnabled());
        mBatteryModePref.setRealValue(battery.getBatteryPercent());
        mAirplaneModePref.setRealValue(battery.getAirplaneMode());
        mWifiPref.setRealValue(battery.getWifi());
        mDataConnectionPref.setRealValue(battery.getDataConnection());
        mAutoSyncPref.setRealValue(battery.getAutoSync());
        mVibrationPref.setRealValue(battery.getVibration());
        mBluetoothPref.setRealValue(battery.getBluetooth());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the values loaded at entry need keeping, because current edits are already in the
        // provider and onCreate reloads them.
        outState.putParcelable(KEY_ORIGINAL_BATTERY, originalBattery);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        // Nothing extra to restore, since onCreate reads originalBattery from the same bundle.
        super.onRestoreInstanceState(state);
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, Object newValue) {
        // This listener runs before the preference stores newValue. Posting the work lets
        // buildBatteryFromPrefs read the updated value instead of the old one.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // Changing any setting other than the checkbox turns the feature on, while
                // toggling the checkbox only saves its own state.
                if (preference != mEnabledPref) {
                    // Switch it to enabled.
                    mEnabledPref.setChecked(true);
                }
                saveBattery(null);
            }
        });

        // Returning true accepts the change, so the preference stores newValue before the posted
        // save runs.
        return true;
    }

//保存电池信息
    protected void saveBattery(Battery battery) {
        // A null argument means save what the screen shows; revert passes the record loaded at
        // entry instead.
        if (battery == null) {
            battery = buildBatteryFromPrefs();
        }

        ContentValues values = createContentValues(battery);
        //当id不能得到时说明是第一次输入，则新建一个；当可以得到时说明是修改，则修改之前的值
        if (battery.hashCode() == -1) {
            final Uri uri = getContentResolver().insert(Battery.BatteryColumns.CONTENT_URI, values);
            // parseId takes the trailing number of the returned row URI. For example, a row
            // inserted at .../battery/5 gives id 5, so mId becomes 5: later saves update row 5,
            // and revert can delete it.
            battery.setId((int) ContentUris.parseId(uri)); // 回传id
            mId = battery.hashCode();
        } else {
            // Targets the single row by its id; for example, id 3 updates the content URI with /3
            // appended.
            getContentResolver().update(ContentUris.withAppendedId(Battery.BatteryColumns.CONTENT_URI, battery.hashCode()), values, null, null);
        }
    }

    private Battery buildBatteryFromPrefs() {
        // Starts from the -1 defaults and then copies mId and every preference value, so the
        // result matches what is on screen.
        Battery uBattery = new Battery();
        uBattery.setId(mId);
        uBattery.setEnabled(mEnabledPref.isChecked());
        uBattery.setBatteryPercent(mBatteryModePref.getRealValue());
        uBattery.setAirplaneMode(mAirplaneModePref.getRealValue());
        uBattery.setWifi(mWifiPref.getRealValue());
        uBattery.setAutoSync(mAutoSyncPref.getRealValue());
        uBattery.setDataConnection(mDataConnectionPref.getRealValue());
        uBattery.setVibration(mVibrationPref.getRealValue());
        uBattery.setBluetooth(mBluetoothPref.getRealValue());

        return uBattery;
    }

    private ContentValues createContentValues(Battery battery) {
        // Holds the eight setting columns; the id is left out because it is either assigned on
        // insert or carried in the row URI.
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

    // 点返回键按钮触发
    @Override
    public void onBackPressed() {
        // finish() is called to mimic the behavior of pressing the back/cancel button.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closes the query cursor when the screen is left by any route other than the two buttons.
        mcursor.close();
        super.onDestroy();
    }

    /**
     * Required by the listener interface; cancelling a dialog leaves the stored settings
     * unchanged.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }


    /**
     * Required by the listener interface; a time choice is not used by this screen.
     */
    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
    }

    // 抛弃修改
    private void revert() {
        int newId = mId;
        // A record that did not exist on entry is deleted by the id set during live saves, if any
        // (-1: nothing was saved); otherwise the loaded values are written back.
        if (originalBattery.hashCode() == -1) {  //之前没有的，新增的则回滚时删去该记录
            if (newId != -1)
                getContentResolver().delete(ContentUris.withAppendedId(Battery.BatteryColumns.CONTENT_URI, newId), null, null);
        } else {
            // For a row that existed on entry, the loaded values are written back under the same
            // id, which undoes the live saves.
            saveBattery(originalBattery);  //否则按之前的写
        }
    }

}
