/*
 * Sets the phone's ringer mode from an int code: 1 vibrate, 2 silent, 3 normal.
 */
package com.zenbevex.enabler;

import android.content.Context;
import android.media.AudioManager;

import com.zenbevex.util.Log;

public class VibrationEnabler {
    private Context mContext;

    public VibrationEnabler(Context context) {
        mContext = context;
    }

    /**
     * Negative codes return without fetching AudioManager. Code 0 and codes above 3 fetch it but
     * change nothing, yet are still logged.
     */
    public void setVibration(int flag) {
        if (flag >= 0) {
            AudioManager audioManager = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
            if (flag == 1) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            } else if (flag == 2) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else if (flag == 3) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
            
            Log.e("setVibration()-->" + flag);
        }
    }
}
