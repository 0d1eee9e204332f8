/*
 * Receives the reply to the delete-group request; neither the constructor nor onResult does
 * anything, so the reply changes no local state.
 */
package com.melvenix.android.ui.fragment;

import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.ui.task.ResultCallback;

class GroupDeleteCallback extends ResultCallback<BaseResponse2> {
    GroupDeleteCallback(DeleteGroupConfirmListener listener) {

    }

    @Override
    public void onResult(BaseResponse2 ack) {

    }
}
