/*
 * Frame layout that inflates one of two web view layouts, finds the WebViewDelegate inside it and
 * forwards navigation, script, callback and lifecycle calls to that delegate. Construction runs
 * initView and then registerJsEvents, which seeds the set of JS events the page may receive, hooks
 * a ticket-check callback that grants permissions and more events, and subscribes to the event
 * bus. onEvent forwards only events in that set, while Bluetooth changes from the bus are
 * forwarded directly. destroyWebView must be called to leave the bus before the delegate is
 * destroyed.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.event.BluetoothEvent;
import com.melvenix.android.util.BusProvider;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.d.PermissionManager2;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.PermissionResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.config.CheckTicketOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.aldemex.melvenix.client.R;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SimpleWebView extends FrameLayout {
    private WebViewDelegate webView;
    /**
     * Collects each permission name reported by the ticket check; being a list, repeated reports
     * add repeated entries.
     */
    private List<String> authorizedPermissions = new ArrayList<String>();
    /**
     * Whitelist checked by onEvent; it starts with four events and grows when the ticket check
     * reports more.
     */
    private Set<JsEventManager.Event> jsEvents = new HashSet<>();


    public SimpleWebView(Context context) {
        super(context);
        initView(context, null);
    }


    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    public SimpleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    private void registerJsEvents() {
        jsEvents.add(JsEventManager.Event.APPEAR);
        jsEvents.add(JsEventManager.Event.DISAPPEAR);
        jsEvents.add(JsEventManager.Event.ANIMATION_READY);
        jsEvents.add(JsEventManager.Event.ANIMATION_START);

        // The callback is stored on the delegate under CheckTicketOperation, so only results of
        // that operation reach this code.
        webView.registerCallback(CheckTicketOperation.class, new PermissionResultCallback() {
            @Override
            public void onPermissionResult(String[] permissionList, String[] eventList) {
                if (permissionList != null) {
                    for (String auth : permissionList) {
                        authorizedPermissions.add(auth);
                    }
                    // Fires whenever a permission array arrives, even an empty one, and after the
                    // list has been extended.
                    webView.notifyEvent("runtime.auth");
                }

                if (eventList != null) {
                    for (String eventName : eventList) {
                        JsEventManager.Event event = null;
                        // When convert throws, the trace is printed and event is still null when
                        // it reaches the add below.
                        try {
                            event = JsEventManager.Event.convert(eventName);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        if (jsEvents != null) {
                            jsEvents.add(event);
                        }
                    }
                }
            }
        });
        // Registration lets onBluetoothEvent receive bus posts; destroyWebView undoes it.
        BusProvider.getBus().register(this);
    }


    private void initView(Context context, AttributeSet attrs) {
        // Defaults to 0 when no attributes are given, as with the one-argument constructor.
        int webViewType = 0;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.melvenix.client.R.styleable.SimpleWebView);
            // Index 0 of the styleable array; 1 forces the x5 layout, 2 forces the plain one, 0 or
            // any other value lets the preferences decide.
            webViewType = typedArray.getInt(0, 0);
            typedArray.recycle();
        }

        switch (webViewType) {
            case 1:
                LayoutInflater.from(context).inflate(R.layout.simple_webview_x5, this);
                break;

            case 2:
                LayoutInflater.from(context).inflate(R.layout.simple_webview, this);
                break;

            case 0:
            default:
                // The x5 layout is chosen only when both preference checks pass; otherwise the
                // plain layout is used.
                if (TeamPrefs.isAppCenterSupported() && AppPrefs.isX5WebViewInit()) {
                    LayoutInflater.from(context).inflate(R.layout.simple_webview_x5, this);
                } else {
                    LayoutInflater.from(context).inflate(R.layout.simple_webview, this);
                }
                break;
        }

        // Both layouts must contain a view with this id that implements WebViewDelegate; nearly
        // every other method here dereferences it.
        webView = findViewById(R.id.app_detaill_wv);

        // Must follow the lookup above, since registerJsEvents calls registerCallback on webView.
        registerJsEvents();
    }

    // 用于执行js脚本
    public void evaluateScript(String script) {
        if (webView != null) {
            webView.execScript(script);
        }
    }

    /**
     * i is a step count, negative for back; goBack passes -1.
     */
    public boolean canGoBackOrForward(int i) {
        return webView.canGoBackOrForward(i);
    }

    public void goBackOrForward(int i) {
        webView.goBackOrForward(i);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public String getUserAgent() {
        return webView != null ? webView.getUserAgent() : null;
    }

    public WebViewDelegate getWebView() {
        return webView;
    }

    public void initWebView(Activity activity, Object... args) {
        webView.init(activity, args);
    }

    public void init(Activity activity, Object... args) {
        initWebView(activity, args);
    }

    /** Goes one page back; false when there is no page to go back to. */
    public boolean goBack() {
        if (!canGoBackOrForward(-1)) {
            return false;
        }
        goBackOrForward(-1);
        return true;
    }

    public void clearHistory() {
        webView.clearHistory();
    }

    /** Adds the token to the web view's user agent (the delegates' execScript does that). */
    public void addUserAgent(String token) {
        if (webView != null) {
            webView.execScript(token);
        }
    }

    public void onReceive(Context context, Intent intent) {
        handleIntent(context, intent);
    }

    public void destroy() {
        destroyWebView();
    }

    public <T extends JsBridgeOperation> void registerOperation(Class<T> clazz, Object callback) {
        registerCallback(clazz, callback);
    }

    /**
     * registerOperation is an alias for this; callbacks are keyed by class on the delegate.
     */
    public <T extends JsBridgeOperation> void registerCallback(Class<T> clazz, Object callback) {
        webView.registerCallback(clazz, callback);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        webView.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isWebViewReady() {
        return webView != null && webView.isReady();
    }


    public void handleIntent(Context context, Intent intent) {
        if (webView != null) {
            webView.dispatchIntent(context, intent);
        }
    }


    /**
     * Leaves the bus before destroying the delegate so no Bluetooth event is forwarded afterwards;
     * webView is not null-checked here.
     */
    public void destroyWebView() {
        BusProvider.getBus().unregister(this);

        webView.onDestroy();
    }

    @Subscribe
    public void onBluetoothEvent(BluetoothEvent event) {
        // Only BLUETOOTH_CHANGE is forwarded, as BLE_CONNECTION_STATE_CHANGE with no data, and it
        // skips the jsEvents whitelist.
        switch (event.getType()) {
            case BLUETOOTH_CHANGE:
                JsEventManager.getInstance().onEvent(webView, JsEventManager.Event.BLE_CONNECTION_STATE_CHANGE, null);
                break;
            default:
                break;
        }
    }

    public void onEvent(JsEventManager.Event eventType, Object eventData) {
        // Events outside the whitelist are dropped silently.
        if (jsEvents.contains(eventType)) {
            JsEventManager.getInstance().onEvent(webView, eventType, eventData);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Goes straight to the shared permission manager without touching the delegate.
     */
    public void onRequestPermissionsResult(int permission, String[] permissions, int[] grantResults) {
        PermissionManager2.getInstance().onRequestPermissionsResult(permission, permissions, grantResults);
    }

    public void reload() {
        webView.reload();
    }

    /**
     * 长按保存图片功能开关
     */
    public void setLongPressSavePicEnable(boolean enable) {
        webView.setLongPressSavePicEnable(enable);
    }
}
