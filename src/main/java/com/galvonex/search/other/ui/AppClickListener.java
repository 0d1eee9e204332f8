/*
 * Decides what a click on a search row's add button does, using the portal's order and open state
 * and whether the current user is an app manager. For a manager, a free portal that has an order
 * URL and an orderState of 1, 3, 4 or 5 opens the purchase page before anything else. Otherwise
 * openStatus picks the path: 0 or 2 activates the app through PortalHelper, or opens it if already
 * activated. Status 1 opens access-controlled apps directly and other apps in DredgeAppActivity,
 * and status 3 opens the app. Every path calls onClickEventExit, pairing it with the
 * onClickEventEnter call at the start.
 */
package com.galvonex.search.other.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.model.app.AppCenterModel;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;

import app.portal.PortalHelper;

@NBSInstrumented
class AppClickListener implements View.OnClickListener {

    /**
     * AuthCallback reads holder, portal and activity back through this listener to restyle the
     * button, build its event and show toasts.
     */
    final SearchAppViewHolder holder;
    final PortalModel portal;
    final Activity activity;
    /**
     * Captured when the row is bound; it is final, so it stays unchanged after a later activation
     * until the row is bound again.
     */
    final boolean activated;

    AppClickListener(SearchAppViewHolder holder, PortalModel portal, Activity activity,
                     boolean activated) {
        this.holder = holder;
        this.portal = portal;
        this.activity = activity;
        this.activated = activated;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (TeamPrefs.isAppManager()) {
            // Same condition bindPurchaseButton uses to label the button as a purchase, so the
            // label and the click action agree.
            if (portal.FIsFree == 1 && !TextUtils.isEmpty(portal.orderUrl)) {
                if (portal.orderState == 1 || portal.orderState == 3
                        || portal.orderState == 4 || portal.orderState == 5) {
                    LightAppNavigator.openUrl(activity, AppCenterModel.buildOrderUrl(portal), activity.getString(R.string.buy_app), true);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
            }
        }

        switch (portal.openStatus) {
            case 0:
            case 2:
                if (!activated) {
                    // Activation runs through PortalHelper, and its outcome arrives in
                    // AuthCallback, which restyles this row's button.
                    PortalHelper.activatePortalApp(activity, portal, null, new AuthCallback(this));
                } else {
                    AppOperationUtil.openApp(activity, portal);
                }
                NBSActionInstrumentation.onClickEventExit();
                break;
            case 1:
                // Apps that TextFormatUtil reports as excluded do nothing on click.
                if (TextFormatUtil.isExcludedApp(portal.getAppId())) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (TeamPrefs.isAppManager()) {
                    if (portal.FIsFree == 1 && !TextUtils.isEmpty(portal.orderUrl)) {
                        if (portal.orderState == 1 || portal.orderState == 3
                                || portal.orderState == 4 || portal.orderState == 5) {
                            LightAppNavigator.openUrl(activity, AppCenterModel.buildOrderUrl(portal), activity.getString(R.string.buy_app), true);
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                    }
                }

                // An access-controlled portal is opened only when it also has a non-empty index
                // URL; otherwise it falls through to DredgeAppActivity.
                if (portal.accessControl && !TextUtils.isEmpty(portal.accessControlIndexUrl)) {
                    LightAppNavigator.openPortalApp(activity, portal);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }


                Intent intent = new Intent();
                // The portal and the "app_recommend" category are passed to DredgeAppActivity as
                // intent extras.
                intent.putExtra("extra_app_portal", portal);
                intent.putExtra("extra_app_category", "app_recommend");
                intent.setClass(activity, DredgeAppActivity.class);
                activity.startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
                break;
            case 3:
                AppOperationUtil.openApp(activity, portal);
                NBSActionInstrumentation.onClickEventExit();
                break;
            // Open statuses other than 0 to 3 ignore the click.
            default:
                NBSActionInstrumentation.onClickEventExit();
                break;
        }
    }

}
