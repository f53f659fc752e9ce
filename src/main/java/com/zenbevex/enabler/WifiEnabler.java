/*
 * Turns Wi-Fi on for code 1 or off for code 2 through the system WifiManager; other codes change
 * nothing.
 */
package com.zenbevex.enabler;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.zenbevex.util.Log;

public class WifiEnabler {
    private Context mContext;

    public WifiEnabler(Context context) {

        mContext = context;
    }
    
    /**
     * 设置WIFI
     * @param flag int，0:不设置，1：开，2：关
     */
    public void setWifi(int flag) {
        // Negative codes skip both the manager lookup and the log, while 0 only logs.
        if (flag >= 0) {
            WifiManager wifiManager = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);
            if (flag == 1) {
                wifiManager.setWifiEnabled(true);
            } else if (flag == 2) {
                wifiManager.setWifiEnabled(false);
            }

            Log.e("setWifi()-->" + flag);
        }
    }
}
