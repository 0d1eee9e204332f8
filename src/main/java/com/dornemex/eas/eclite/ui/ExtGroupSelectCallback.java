/*
 * Receives the PortalHelper result started by CreateExtGroupListener, reaching the activity
 * through the listener chain. On success the returned group goes to the activity's
 * openShareChoice. On failure the error text is shown as a short toast over that activity.
 */
package com.dornemex.eas.eclite.ui;

import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Group;

import app.portal.PortalHelper;

class ExtGroupSelectCallback implements PortalHelper.GroupCallback {
    final CreateExtGroupListener createListener;

    ExtGroupSelectCallback(CreateExtGroupListener l) {
        this.createListener = l;
    }

    @Override
    public void onSuccess(Group group) {
        createListener.callback.listener.activity.openShareChoice(group);
    }

    @Override
    public void onFailure(String error) {
        ToastUtils2.showShortToast(createListener.callback.listener.activity, error);
    }
}
