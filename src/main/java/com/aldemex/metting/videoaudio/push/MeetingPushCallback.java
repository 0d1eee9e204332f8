/*
 * Receives one meeting push as JSON, together with a current time value.
 */
package com.aldemex.metting.videoaudio.push;

import org.json.JSONObject;

public interface MeetingPushCallback {
    void onPush(JSONObject data, long currentTime);
}
