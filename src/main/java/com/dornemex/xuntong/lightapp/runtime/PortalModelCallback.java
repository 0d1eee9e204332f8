/*
 * Continues openMenuAppWithCallback once AppInfoLoader returns the portal model. It keeps the
 * launch arguments in package-visible fields that MenuFallbackCallback reads. A hybrid-enabled
 * model with hybrid info starts HybridAppActivity directly. Any other model triggers a second
 * hybrid check through the same loader, and a failed load opens the web view.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.SchemeRouter;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.xuntong.lightapp.runtime.sa.d.AppInfoLoader;

/**
 * Handles the portal model result of the openMenuAppWithCallback flow.
 */
final class PortalModelCallback implements AppInfoLoader.AppInfoCallback {
    /**
     * Fields are read by MenuFallbackCallback, so they must stay package-visible and set before
     * the loader calls back.
     */
    final Activity activity;
    final XtMenu menu;
    final String defaultUrl;
    final RecMessageItem item;
    final int attachIndex;
    final Group group;
    final int requestCode;
    /**
     * May be null, as the shorthand overloads pass; every use checks for null first.
     */
    final SchemeRouter.SchemeResultCallback callback;
    final AppInfoLoader loader;

    PortalModelCallback(Activity activity, XtMenu menu, String defaultUrl,
            RecMessageItem item, int attachIndex, Group group, int requestCode,
            SchemeRouter.SchemeResultCallback callback, AppInfoLoader loader) {
        this.activity = activity;
        this.menu = menu;
        this.defaultUrl = defaultUrl;
        this.item = item;
        this.attachIndex = attachIndex;
        this.group = group;
        this.requestCode = requestCode;
        this.callback = callback;
        this.loader = loader;
    }

    @Override
    public void onSuccess(PortalModel portalModel) {
        // Both the enable flag and non-null hybridInfo are required; a flag without info still
        // goes to the second check.
        if (portalModel.isEnableHybrid && portalModel.hybridInfo != null) {
            LightAppLauncher.startHybridActivity(activity, menu.getAppid(), menu.getName(),
                    TextUtils.isEmpty(menu.getUrl()) ? defaultUrl : menu.getUrl(),
                    item, attachIndex, group, requestCode);
            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            // The second check uses the app ID from the portal model, not from the menu, and
            // reports the result through MenuFallbackCallback.
            loader.checkHybridEnabled(portalModel.getAppId(), new MenuFallbackCallback(this));
        }
    }

    @Override
    public void onFail(String e) {
        // A failed load still opens the web view and reports true.
        LightAppNavigator.openNewsWebViewForResult(activity, menu, item, attachIndex, group, defaultUrl, requestCode);
        if (callback != null) {
            callback.onResult(true);
        }
    }
}
