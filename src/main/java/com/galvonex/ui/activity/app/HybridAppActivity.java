package com.galvonex.ui.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.service.webview.IRemoteWebViewListener;

/**
 * The screen a hybrid (offline-package) light app opens in: the light-app web screen under the
 * name the launchers, the app widget and the remote web view binder start. It reads the same
 * extras: titleName, light_app_id and webviewUrl.
 */
public class HybridAppActivity extends NewsWebViewActivity {

    /**
     * Opens a hybrid app from anywhere (a new task, since no activity is given). url may be empty:
     * the app's own start page is opened then. A remote listener, when given, rides along as the
     * "listener" binder of the "remote_listener" extra.
     */
    public static void startHybridApp(String appName, String appId, String url,
                                      IRemoteWebViewListener listener) {
        Context context = MelvenixApplication.getAppContext();
        Intent intent = new Intent(context, HybridAppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("titleName", appName);
        intent.putExtra("light_app_id", appId);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("webviewUrl", url);
        }
        if (listener != null) {
            Bundle binders = new Bundle();
            binders.putBinder("listener", listener.asBinder());
            intent.putExtra("remote_listener", binders);
        }
        context.startActivity(intent);
    }
}
