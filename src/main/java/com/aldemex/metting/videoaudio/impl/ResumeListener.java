/*
 * Wi-Fi tip callback: on resume it notifies the creator's finishListener with null if one is set,
 * then calls doCreate with the arguments held by its CreateFinishListener; onStop does nothing.
 */
package com.aldemex.metting.videoaudio.impl;

import e.q.h.meeting.ui.WifiTipDialogHelper;

import java.util.List;

class ResumeListener implements WifiTipDialogHelper.WifiTipCallback {
    final CreateFinishListener parent;

    ResumeListener(CreateFinishListener createFinishListener) {
        parent = createFinishListener;
    }

    @Override
    public void onResume() {
        if (parent.meetingImpl.finishListener != null) {
            parent.meetingImpl.finishListener.onResult(null);
        }
        // 启动创建流程
        AbsCreateMeetingImpl meetingImpl = parent.meetingImpl;
        List selectedPersons = parent.list;
        // groupId becomes null when shouldPassGroupId returns false; AudioMeetingCreator and
        // VideoMeetingCreator both return true.
        String finalGroupId = meetingImpl.shouldPassGroupId() ? parent.groupId : null;
        boolean cancelled = parent.cancelled;
        AbsCreateMeetingImpl.CreateType type = parent.type;
        parent.meetingImpl.doCreate(selectedPersons, finalGroupId, cancelled, type,
                new AbsCreateMeetingImpl.CallbackWrapper(parent.meetingImpl.createCallback));
    }

    @Override
    public void onStop() {

    }
}
