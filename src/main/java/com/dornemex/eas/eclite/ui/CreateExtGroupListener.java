/*
 * Confirm handler for the dialog that InviteResultCallback shows on the isCreateExtGroup error
 * code. It asks PortalHelper to add the same member ids to the same group, and
 * ExtGroupSelectCallback receives the outcome.
 */
package com.dornemex.eas.eclite.ui;

import android.view.View;

import app.portal.PortalHelper;
import com.melvenix.android.dailog.MyDialogBase;

class CreateExtGroupListener implements MyDialogBase.OnDialogClickListener {
    final InviteResultCallback callback;

    CreateExtGroupListener(InviteResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onButtonClick(View v) {
        PortalHelper.addGroupMembers(callback.listener.group,
                callback.listener.memberIds,
                new ExtGroupSelectCallback(this));
    }
}
