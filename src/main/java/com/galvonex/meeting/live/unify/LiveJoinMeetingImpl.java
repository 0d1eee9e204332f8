package com.galvonex.meeting.live.unify;

import androidx.fragment.app.FragmentActivity;
import android.util.Log;

import com.galvonex.meeting.v2common.join.AbsJoinMeetingImpl;

/**
 * Stand-in for the live meeting engine's join step: the engine is not part of this build, so
 * joining the room only logs the request and never reports success.
 */
public class LiveJoinMeetingImpl extends AbsJoinMeetingImpl {

    public LiveJoinMeetingImpl(FromType fromType, String yzjRoomId, String creatorName) {
        super(fromType, yzjRoomId, creatorName);
    }

    @Override
    protected void doJoin(FragmentActivity activity, String yzjRoomId, SuccessCallback callback) {
        Log.w("LiveJoinMeetingImpl", "no live meeting engine: cannot join room " + yzjRoomId + " (" + getFromType() + ")");
    }
}
