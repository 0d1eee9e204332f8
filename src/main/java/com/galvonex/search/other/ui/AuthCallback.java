/*
 * Receives the outcome of an app activation that AppClickListener starts. On a result it gives the
 * listener's row button the opened style and posts a PortalEvent on BusProvider with index 0 and
 * that portal. On error it shows the message as a short toast, and send items are ignored.
 */
package com.galvonex.search.other.ui;

import android.widget.Toast;

import com.melvenix.android.event.PortalEvent;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;

import app.portal.PortalHelper;

class AuthCallback implements PortalHelper.PortalCallback {

    final AppClickListener listener;

    AuthCallback(AppClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(boolean success) {
        // Text, color and background match the activated state set by
        // SearchAppViewHolder.bindPurchaseButton, so the row looks the same as a row bound with
        // isActivated true.
        listener.holder.addButton.setText(AppHelper.getString3(R.string.app_detail_1));
        listener.holder.addButton.setTextColor(listener.activity.getResources().getColor(R.color.fc2));
        listener.holder.addButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
        PortalEvent portalEvent = new PortalEvent();
        portalEvent.setIndex(0);
        portalEvent.setPortal(listener.portal);
        BusProvider.post(portalEvent);
    }

    @Override
    public void onError(String msg) {
        Toast.makeText(listener.activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSendItem(SendMessageItem sendItem) {

    }

}
