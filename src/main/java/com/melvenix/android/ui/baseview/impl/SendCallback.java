/*
 * Handles the result of activating an app of type 5, reaching the adapter, app and position
 * through the PersonAppCallback chain.
 */
package com.melvenix.android.ui.baseview.impl;

import app.portal.PortalHelper;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.SendMessageItem;

class SendCallback implements PortalHelper.PortalCallback{
    final PersonAppCallback callback;

    SendCallback(PersonAppCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSendItem(SendMessageItem item) {
    }

    @Override
    public void onResult(boolean result) {
        // Any result, true or false, goes to the adapter's listener when set; errors show as a
        // short toast on the row's context.
        if (null != callback.listener.adapter.itemListener) {
            callback.listener.adapter.itemListener.onAction(callback.listener.position, callback.listener.portal);
        }
    }

    @Override
    public void onError(String error) {
        ToastUtils2.showShortToast(callback.listener.adapter.itemView.getContext(), error);
    }
}
