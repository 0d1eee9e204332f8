package com.galvonex.meeting.v2common.push.call;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Rings the device's ringtone while a meeting call waits for an answer.
 */
class RingPlayer {

    private final Context context;
    private Ringtone ringtone;

    RingPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    void play() {
        if (ringtone == null) {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            ringtone = RingtoneManager.getRingtone(context, uri);
        }
        if (ringtone != null && !ringtone.isPlaying()) {
            ringtone.play();
        }
    }

    void stopRing() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }
}
