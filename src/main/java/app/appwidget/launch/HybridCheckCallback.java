/*
 * Handles the answer of the second hybrid check that PortalLaunchCallback starts when the loaded
 * portal model does not allow a direct hybrid launch. It holds no launch data of its own. Every
 * argument is read from the PortalLaunchCallback it was built with, so that callback's fields are
 * the state shared between the two steps. A found result opens the hybrid container. A not-found
 * result or a failure falls back to the news web view. In each case the optional finished callback
 * is then told true.
 */
package app.appwidget.launch;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.d.AppInfoLoader;
import com.galvonex.request.GetEnableHybridAppReq;

class HybridCheckCallback implements AppInfoLoader.HybridAppCallback {
    final PortalLaunchCallback launchCallback;

    HybridCheckCallback(PortalLaunchCallback callback) {
        this.launchCallback = callback;
    }

    @Override
    public void onSuccess(GetEnableHybridAppReq.ResponseData data, boolean found) {
        // The menu's own URL wins; the task URL is used only when the menu URL is null or empty.
        if (found) {
            ScheduleWidgetLauncher.openHybridApp(
                    launchCallback.context,
                    launchCallback.xtMenu.getAppid(),
                    launchCallback.xtMenu.getName(),
                    TextUtils.isEmpty(launchCallback.xtMenu.getUrl()) ?
                            launchCallback.taskUrl : launchCallback.xtMenu.getUrl(),
                    launchCallback.msg,
                    launchCallback.attachIndex,
                    launchCallback.group,
                    launchCallback.requestCode
            );
        } else {
            ScheduleWidgetLauncher.openNewsWebView(
                    launchCallback.context,
                    launchCallback.xtMenu,
                    launchCallback.msg,
                    launchCallback.attachIndex,
                    launchCallback.group,
                    launchCallback.taskUrl,
                    launchCallback.requestCode
            );
        }
        if (launchCallback.iFinishedCallback != null) {
            launchCallback.iFinishedCallback.onFinished(true);
        }
    }

    @Override
    public void onFail(String error) {
        ScheduleWidgetLauncher.openNewsWebView(
                launchCallback.context,
                launchCallback.xtMenu,
                launchCallback.msg,
                launchCallback.attachIndex,
                launchCallback.group,
                launchCallback.taskUrl,
                launchCallback.requestCode
        );
        if (launchCallback.iFinishedCallback != null) {
            launchCallback.iFinishedCallback.onFinished(true);
        }
    }
}
