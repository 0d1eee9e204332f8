package com.galvonex.meeting.audio.unify;

import androidx.fragment.app.FragmentActivity;
import android.util.Log;

import com.galvonex.meeting.v2common.join.AbsJoinMeetingImpl;

/**
 * Stand-in for the audio meeting engine's join step: the engine is not part of this build, so
 * joining the room only logs the request and never reports success.
 */
public class AudioJoin extends AbsJoinMeetingImpl {

    public AudioJoin(FromType fromType, String yzjRoomId, String creatorName) {
        super(fromType, yzjRoomId, creatorName);
    }

    @Override
    protected void doJoin(FragmentActivity activity, String yzjRoomId, SuccessCallback callback) {
        Log.w("AudioJoin", "no audio meeting engine: cannot join room " + yzjRoomId + " (" + getFromType() + ")");
    }
}
