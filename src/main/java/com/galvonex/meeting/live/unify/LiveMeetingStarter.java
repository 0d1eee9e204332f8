package com.galvonex.meeting.live.unify;

import androidx.fragment.app.FragmentActivity;
import android.util.Log;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Stand-in for the live meeting engine's starter: the engine is not part of this build, so
 * starting a live meeting only logs the request.
 */
public class LiveMeetingStarter {

    public void start(FragmentActivity activity, Group group, PersonDetail person) {
        Log.w("LiveMeetingStarter", "no live meeting engine: cannot start a live meeting for group "
                + (group != null ? group.groupId : null));
    }
}
