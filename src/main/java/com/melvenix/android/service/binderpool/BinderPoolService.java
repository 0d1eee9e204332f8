package com.melvenix.android.service.binderpool;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.melvenix.android.service.webview.IRemoteWebView;
import com.melvenix.android.service.webview.IRemoteWebViewListener;

/**
 * The service of the web view process (declared with its own process, ":web"): it hands out the
 * binders of that process through {@link IBinderPool}. Code {@link BinderPool#CODE_WEB_VIEW}
 * gives the {@link IRemoteWebView} that opens light apps and pages there.
 */
public class BinderPoolService extends Service {

    /** The hybrid app page, started in this process. */
    public static final String HYBRID_ACTIVITY = "com.galvonex.ui.activity.app.HybridAppActivity";

    private final IRemoteWebView.Stub remoteWebView = new IRemoteWebView.Stub() {
        @Override
        public void openLightApp(String appName, String appId, String url, IRemoteWebViewListener listener) {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), HYBRID_ACTIVITY);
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
            startActivity(intent);
        }
    };

    private final IBinderPool.Stub pool = new IBinderPool.Stub() {
        @Override
        public IBinder queryBinder(int code) {
            switch (code) {
                case BinderPool.CODE_WEB_VIEW:
                    return remoteWebView;
                default:
                    return null;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return pool;
    }
}
