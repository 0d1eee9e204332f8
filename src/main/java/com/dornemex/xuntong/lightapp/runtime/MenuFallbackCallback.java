/*
 * Second stage of the menu flow, used when the portal model does not enable hybrid mode. It
 * receives AppInfoLoader's hybrid check and reads every launch argument from the
 * PortalModelCallback it was given. A hybrid app starts HybridAppActivity; otherwise, or when the
 * check fails, the web view opens. The caller's callback gets true in all cases.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.d.AppInfoLoader;
import com.galvonex.request.GetEnableHybridAppReq;

/**
 * Re-checks hybrid availability when the portal model does not enable it.
 * Falls back to LightAppNavigator when the app is not hybrid or the check fails.
 */
class MenuFallbackCallback implements AppInfoLoader.HybridAppCallback {
    final PortalModelCallback portalCallback;

    MenuFallbackCallback(PortalModelCallback portalCallback) {
        this.portalCallback = portalCallback;
    }

    @Override
    public void onSuccess(GetEnableHybridAppReq.ResponseData data, boolean isEnableHybrid) {
        if (isEnableHybrid) {
            // The menu URL wins; defaultUrl is used only when the menu URL is empty.
            LightAppLauncher.startHybridActivity(portalCallback.activity, portalCallback.menu.getAppid(),
                    portalCallback.menu.getName(), TextUtils.isEmpty(portalCallback.menu.getUrl()) ? portalCallback.defaultUrl : portalCallback.menu.getUrl(),
                    portalCallback.item, portalCallback.attachIndex, portalCallback.group, portalCallback.requestCode);
        } else {
            // A non-hybrid app opens the web view with defaultUrl as the fallback, not the hybrid
            // activity.
            LightAppNavigator.openNewsWebViewForResult(portalCallback.activity, portalCallback.menu,
                    portalCallback.item, portalCallback.attachIndex, portalCallback.group, portalCallback.defaultUrl,
                    portalCallback.requestCode);
        }
        // true is reported after both routes, since a page has been opened either way.
        if (portalCallback.callback != null) {
            portalCallback.callback.onResult(true);
        }
    }

    @Override
    public void onFail(String error) {
        LightAppNavigator.openNewsWebViewForResult(portalCallback.activity, portalCallback.menu,
                portalCallback.item, portalCallback.attachIndex, portalCallback.group, portalCallback.defaultUrl,
                portalCallback.requestCode);
        if (portalCallback.callback != null) {
            portalCallback.callback.onResult(true);
        }
    }
}
