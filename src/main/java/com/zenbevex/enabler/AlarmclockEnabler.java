/*
 * Starts or stops the alarm sound for a timer flag. The one ringtone playing is kept in a static
 * field, so a later call with a new instance can still stop it.
 */
package com.zenbevex.enabler;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.zenbevex.util.Log;

public class AlarmclockEnabler {
    /** The sound now ringing, kept so that a later call can stop it. */
    private static Ringtone sRingtone;
    private Context mContext;

    public AlarmclockEnabler(Context context) {
        mContext = context;
    }

    /**
     * 设置闹铃
     * @param flag int，0:不设置，1：响铃，2：停止
     * @param sound 铃声，"silent" 不响
     */
    public void setAlarmclock(int flag, Uri sound) {
        if (flag >= 0) {
            // Flags 1 and 2 first stop any sound still playing, so a new alarm never overlaps the
            // previous one.
            if ((flag == 1 || flag == 2) && sRingtone != null) {
                sRingtone.stop();
                sRingtone = null;
            }
            // sound is read only when flag is 1, and "silent" then ends the call after the stop,
            // with nothing playing.
            if (flag == 1 && !"silent".equals(sound.toString())) {
                sRingtone = RingtoneManager.getRingtone(mContext, sound);
                if (sRingtone != null) {
                    sRingtone.setStreamType(AudioManager.STREAM_ALARM);
                    sRingtone.play();
                }
            }

            Log.e("setAlarmclock()-->" + flag);
        }
    }
}
