/*
 * Turns the device-wide master auto-sync switch on for code 1 or off for code 2; other codes
 * change nothing.
 */
package com.zenbevex.enabler;

import android.content.ContentResolver;

import com.zenbevex.util.Log;

public class AutoSyncEnabler {
    public AutoSyncEnabler() {}

    /**
     * 设置是否自动同步
     * @param flag int 0：不设置，1：开，2:关
     */
    public void setAutoSync(int flag) {
        // Negative codes skip both the change and the log.
        if (flag >= 0) {
            if (flag == 1) {
                ContentResolver.setMasterSyncAutomatically(true);
            } else if (flag == 2) {
                ContentResolver.setMasterSyncAutomatically(false);
            }

            Log.e("setAutoSync()-->" + flag);
        }
    }
}
