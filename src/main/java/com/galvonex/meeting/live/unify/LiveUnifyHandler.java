package com.galvonex.meeting.live.unify;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.live.request.LiveRequestApi;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.tencent.MeetingRoomManager;
import com.galvonex.meeting.v2common.helper.LiveResourceReleaser;

/**
 * The running live meeting as {@link LiveResourceReleaser} leaves it: the creator ends it, any
 * other member leaves, and the room is torn down.
 */
public class LiveUnifyHandler implements LiveResourceReleaser.ResourceHandler {

    private final LiveCtoModel liveCtoModel;

    public LiveUnifyHandler(LiveCtoModel liveCtoModel) {
        this.liveCtoModel = liveCtoModel;
    }

    @Override
    public String getRoomId() {
        return liveCtoModel.getYzjRoomId();
    }

    @Override
    public void release() {
        if (Me.get().isCurrentMe(liveCtoModel.getCreatorUid())) {
            LiveRequestApi.endMeeting(liveCtoModel.getYzjRoomId());
        } else {
            LiveRequestApi.leaveMeeting(liveCtoModel.getYzjRoomId());
        }
        MeetingRoomManager.getInstance().destroy();
    }
}
