/*
 * Receives the portal model loaded for a menu's app id and decides how the menu opens. If the
 * model enables hybrid mode and carries hybrid info, the hybrid container starts directly.
 * Otherwise the same loader is asked whether hybrid is enabled, and a HybridCheckCallback built on
 * this object finishes the launch. A load failure opens the news web view instead. The finished
 * callback is told true from whichever branch ends the launch.
 */
package app.appwidget.launch;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.util.AppLaunchUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.xuntong.lightapp.runtime.sa.d.AppInfoLoader;

final class PortalLaunchCallback implements AppInfoLoader.AppInfoCallback {
    final Context context;
    final XtMenu xtMenu;
    final String taskUrl;
    final RecMessageItem msg;
    final int attachIndex;
    final Group group;
    final int requestCode;
    final AppLaunchUtils.FinishedCallback iFinishedCallback;
    /**
     * Kept so the follow-up hybrid check runs on the loader that served the first request.
     */
    final AppInfoLoader appInfoLoader;

    PortalLaunchCallback(Context context, XtMenu xtMenu, RecMessageItem msg,
                         int attachIndex, Group group, String taskUrl,
                         int requestCode, AppLaunchUtils.FinishedCallback iFinishedCallback, AppInfoLoader appInfoLoader) {
        this.context = context;
        this.xtMenu = xtMenu;
        this.msg = msg;
        this.attachIndex = attachIndex;
        this.group = group;
        this.taskUrl = taskUrl;
        this.requestCode = requestCode;
        this.iFinishedCallback = iFinishedCallback;
        this.appInfoLoader = appInfoLoader;
    }

    @Override
    public void onSuccess(PortalModel portalModel) {
        if (portalModel.isEnableHybrid && portalModel.hybridInfo != null) {
            ScheduleWidgetLauncher.openHybridApp(context, xtMenu.getAppid(), xtMenu.getName(), TextUtils.isEmpty(xtMenu.getUrl()) ? taskUrl : xtMenu.getUrl(), msg, attachIndex, group, requestCode);
            if (iFinishedCallback != null) {
                iFinishedCallback.onFinished(true);
            }
        } else {
            // No finished notification here; HybridCheckCallback sends it after the second check
            // answers.
            appInfoLoader.checkHybridEnabled(portalModel.getAppId(), new HybridCheckCallback(this));
        }
    }

    @Override
    public void onFail(String error) {
        ScheduleWidgetLauncher.openNewsWebView(context, xtMenu, msg, attachIndex, group, taskUrl, requestCode);
        if (iFinishedCallback != null) {
            iFinishedCallback.onFinished(true);
        }
    }


}
