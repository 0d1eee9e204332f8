/*
 * Handles the server reply to adding members to a group, reached from ShareConfirmListener. On
 * success it shows a toast, adds the new ids to the group's cached participants through
 * addParticipants, and opens the share choice when the activity has an appId. When
 * isCreateExtGroup recognizes the error code, it offers a dialog whose confirm button runs
 * CreateExtGroupListener. Any other failure shows a toast and closes the activity with its exit
 * animation.
 */
package com.dornemex.eas.eclite.ui;

import com.melvenix.android.exception.ExceptionCodeMessage;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;

import app.dialog.factory.DialogFactory;

class InviteResultCallback extends ResultCallback<BaseResponse2> {
    final ShareConfirmListener listener;

    InviteResultCallback(ShareConfirmListener owner) {
        this.listener = owner;
    }

    @Override
    public void onResult(BaseResponse2 res) {
        if (res.isSuccess()) {
            AppHelper.showToast(listener.activity.getString(R.string.ext_549));
            listener.activity.addParticipants(listener.group, listener.memberIds);
            if (!StringUtils2.isEmpty(listener.activity.appId)) {
                listener.activity.openShareChoice(listener.group);
            }
        } else {
            if (ExceptionCodeMessage.isCreateExtGroup(res.getErrorCode())) {
                DialogFactory.createTwoButtonDialog(listener.activity,
                        listener.activity.getString(R.string.ext_550)
                        , listener.activity.getString(R.string.ext_551)
                        , listener.activity.getString(R.string.ext_552)
                        , null
                        , listener.activity.getString(R.string.ext_553)
                        , new CreateExtGroupListener(this));

            } else {
                AppHelper.showToast(listener.activity.getString(R.string.ext_554));
                listener.activity.finishWithAnimation();
            }
        }
    }
}
