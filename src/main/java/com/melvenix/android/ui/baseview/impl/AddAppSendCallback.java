/*
 * Handles the result of activating an app from the app center list, either notifying the adapter's
 * item listener or showing the error.
 */
package com.melvenix.android.ui.baseview.impl;

import app.portal.PortalHelper;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.SendMessageItem;

class AddAppSendCallback implements PortalHelper.PortalCallback {
    final AppItemClickListener listener;

    AddAppSendCallback(AppItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSendItem(SendMessageItem item) {

    }

    @Override
    public void onResult(boolean result) {
        // On any result, true or false, the adapter's listener gets the clicked row's position and
        // app; without a listener nothing happens.
        if (null != listener.adapter.itemListener) {
            listener.adapter.itemListener.onAction(listener.position, listener.portal);
        }
    }

    @Override
    public void onError(String error) {
        ToastUtils2.showShortToast(listener.adapter.itemView.getContext(), error);
    }
}
