/*
 * Runs when the user confirms the invite dialog from showInviteConfirm. It builds an
 * AddGroupUsersRequest for the stored group id, adding each new member id, and executes it
 * asynchronously with the activity as context. The reply is parsed as a ParticipantUpdateResponse
 * and handed to InviteResultCallback, which reads back this listener's group, ids and activity.
 */
package com.dornemex.eas.eclite.ui;

import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.dornemex.eas.eclite.message.AddGroupUsersRequest;
import com.dornemex.eas.eclite.message.ParticipantUpdateResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.RequestExecutor;

class ShareConfirmListener implements MyDialogBase.OnDialogClickListener {
    final String[] memberIds;
    final Group group;
    final GroupSelectListActivity activity;

    ShareConfirmListener(GroupSelectListActivity activity, Group group, String[] memberIds) {
        this.activity = activity;
        this.group = group;
        this.memberIds = memberIds;
    }

    @Override
    public void onButtonClick(View v) {
        AddGroupUsersRequest request = new AddGroupUsersRequest();
        request.setGroupId(group.groupId);
        for (int i = 0; i < memberIds.length; i++) {
            request.addUserId(memberIds[i]);
        }
        RequestExecutor.executeAsync(activity, request, new ParticipantUpdateResponse(), new InviteResultCallback(this));
    }
}
