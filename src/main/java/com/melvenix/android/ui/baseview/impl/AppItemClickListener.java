/*
 * Handles a tap on the add/open button of an app center row and chooses how to open or activate
 * the app. Each path that activates an app passes a callback built around this listener; the
 * callback reads adapter, portal and position from it and reports back through the adapter's
 * itemListener.
 */
package com.melvenix.android.ui.baseview.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.portal.PortalHelper;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class AppItemClickListener implements View.OnClickListener{
    final AppCenterAdapter2 adapter;
    final PortalModel portal;
    final int position;

    AppItemClickListener(AppCenterAdapter2 adapter, PortalModel portal, int position) {
        this.adapter = adapter;
        this.portal = portal;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Taps with no app or an empty app id do nothing.
        if (portal != null && TextFormatUtil.isNotEmpty(portal.getAppId())) {

            // Status 2 opens the app directly, with no activation and no events reported.
            if (portal.reqStatus == 2) {
                AppOperationUtil.openApp((Activity) adapter.itemView.getContext(), portal);
            } else {
                // App type 5 first looks up a person; PersonAppCallback then marks the app and
                // activates it.
                if (portal.getAppType() == 5) {
                    AppOperationUtil.openPersonWithCallback((Activity) adapter.itemView.getContext(), portal.getPid(), 2, new PersonAppCallback(AppItemClickListener.this));

                } else if (portal.getAppType() == 3) {
                    // App type 3 activates without calling setDeleted.
                    PortalHelper.getInstance().activatePortalApp(adapter.itemView.getContext(), portal, null, new OpenAppSendCallback(AppItemClickListener.this));

                } else {
                    // An app that is not open, is access-controlled and has an index URL opens
                    // through LightAppNavigator instead of being activated.
                    if (!portal.isOpen && portal.accessControl && !TextUtils.isEmpty(portal.accessControlIndexUrl)) {
                        LightAppNavigator.openPortalApp(adapter.itemView.getContext(), portal);
                    } else {
                        portal.setDeleted(true);
                        PortalHelper.getInstance().activatePortalApp(adapter.itemView.getContext(), portal, null, new AddAppSendCallback(AppItemClickListener.this));
                    }
                }
                // These events are reported for every branch except status 2, right away, before
                // any activation callback returns.
                EventReporter.reportAppCenterAddArrow("应用行");

                SigninEventTracker.trackEvent("app_addby_list");
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
