/*
 * Sets the global airplane-mode setting from a timer or battery flag; 1 writes on, 2 writes off.
 */
package com.zenbevex.enabler;

import android.content.Context;
import android.provider.Settings;

import com.zenbevex.util.Log;

public class AirplaneModeEnabler {
    private Context mContext;

    public AirplaneModeEnabler(Context context) {
        mContext = context;
    }

    /**
     * 设置飞行模式
     * @param flag int，0:不设置，1：开，2：关
     */
    public void setAirplaneMode(int flag) {
        // Negative flags return at once without logging; 0 and any value other than 1 or 2 only
        // log.
        if (flag >= 0) {
            if (flag == 1) {
                Settings.Global.putInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
            } else if (flag == 2) {
                Settings.Global.putInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
            }

            Log.e("setAirplaneMode()-->" + flag);
        }
    }
}
