/*
 * Continues the app type 5 path once the person lookup returns: marks the app and activates it,
 * with SendCallback handling the result.
 */
package com.melvenix.android.ui.baseview.impl;

import app.portal.PortalHelper;
import com.melvenix.android.util.AppOperationUtil;
import com.dornemex.eas.eclite.model.PersonDetail;

class PersonAppCallback implements AppOperationUtil.PersonDetailCallback{
    final AppItemClickListener listener;

    PersonAppCallback(AppItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(PersonDetail personDetail) {
        // Marks the app before activation, as the default path in AppItemClickListener does;
        // personDetail itself is not used.
        listener.portal.setDeleted(true);
        PortalHelper.getInstance().activatePortalApp(listener.adapter.itemView.getContext(), listener.portal, null, new SendCallback(PersonAppCallback.this));
    }
}
