/*
 * Switches mobile data on or off through TelephonyManager.setDataEnabled, from a timer or battery
 * flag.
 */
package com.zenbevex.enabler;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.zenbevex.util.Log;

public class DataConnectionEnabler {
    private Context mContext;

    public DataConnectionEnabler(Context context) {
        mContext = context;
    }

    /**
     * 设置数据连接
     * @param flag int，0:不设置，1：开，2：关
     */
    public void setDataConnection(int flag) {
        // Negative flags skip everything; 0 and any value other than 1 or 2 only log.
        if (flag >= 0) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (flag == 1) {
                telephonyManager.setDataEnabled(true);
            } else if (flag == 2) {
                telephonyManager.setDataEnabled(false);
            }

            Log.e("setDataConnection()-->" + flag);
        }
    }
}
