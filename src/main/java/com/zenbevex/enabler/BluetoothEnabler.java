/*
 * Switches the default Bluetooth adapter on for code 1 or off for code 2; any other code does
 * nothing.
 */
package com.zenbevex.enabler;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public class BluetoothEnabler {
    private final Context mContext;
    public BluetoothAdapter mAdapter;

    public BluetoothEnabler(Context context) {
        mContext = context;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        // On a device without an adapter this stays null, and setBluetooth then silently does
        // nothing.
        if (mAdapter == null) {
            System.out.println("本机没有蓝牙设备");
        }
    }

    /**
     * 设置蓝牙
     * @param flag int，0:不设置,1:开，2:关
     */
    public void setBluetooth(int flag) {
        if (flag >= 0 && mAdapter != null) {
            if (flag == 1) {
                mAdapter.enable();
            } else if (flag == 2) {
                mAdapter.disable();
            }
        }
    } 
}
