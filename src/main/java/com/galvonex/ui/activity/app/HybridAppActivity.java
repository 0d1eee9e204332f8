package com.galvonex.ui.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.service.webview.IRemoteWebViewListener;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.HybridAppFragment;

/**
 * The screen a hybrid (offline-package) light app opens in: it holds a HybridAppFragment, which
 * has its own title bar and web view and prepares the app's package. It reads the extras that the
 * launchers, the app widget and the remote web view binder give: titleName, light_app_id,
 * webviewUrl and the "remote_listener" binder; the fragment reads titleBgcolor and
 * prograssBarBgColor itself.
 */
public class HybridAppActivity extends SwipeBackActivity {

    private HybridAppFragment fragment;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hybrid_app);
        Intent intent = getIntent();
        Bundle binders = intent.getBundleExtra("remote_listener");
        IRemoteWebViewListener listener = binders == null ? null
                : IRemoteWebViewListener.Stub.asInterface(binders.getBinder("listener"));
        fragment = HybridAppFragment.newInstance(intent.getStringExtra("titleName"),
                intent.getStringExtra("light_app_id"), intent.getStringExtra("webviewUrl"), listener);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /** switchSwipeBack: lets the page turn the swipe-to-close gesture on or off. */
    public void setAppOptionOpen(boolean open) {
        setSwipeBackEnable(open);
    }

    /** The page (its back handler or its history) takes the back press first. */
    @Override
    public void onBackPressed() {
        if (fragment == null || !fragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
