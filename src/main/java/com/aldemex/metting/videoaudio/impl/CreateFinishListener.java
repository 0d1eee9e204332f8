/*
 * Carries one pending creation's arguments from the exit dialog opened in startCreate to the Wi-Fi
 * tip: onFinish shows the tip with a ResumeListener, which reads these fields to call doCreate.
 */
package com.aldemex.metting.videoaudio.impl;

import app.ui.callback.ListenerHost;
import e.q.h.meeting.ui.WifiTipDialogHelper;

import java.util.List;

class CreateFinishListener implements ListenerHost.OnFinishListener {
    final AbsCreateMeetingImpl meetingImpl;
    final List list;
    final String groupId;
    final boolean cancelled;
    final AbsCreateMeetingImpl.CreateType type;

    CreateFinishListener(AbsCreateMeetingImpl meetingImpl, List selectedUserIds,
                         String groupId, boolean isFullInvite, AbsCreateMeetingImpl.CreateType createType) {
        this.meetingImpl = meetingImpl;
        list = selectedUserIds;
        this.groupId = groupId;
        // The field named cancelled holds isFullInvite, and ResumeListener passes it back as that
        // argument.
        cancelled = isFullInvite;
        type = createType;
    }

    @Override
    public void onFinish() {
        WifiTipDialogHelper.getInstance().showWifiTipDialog(meetingImpl.getActivity(),
                new ResumeListener(this));
    }
}
