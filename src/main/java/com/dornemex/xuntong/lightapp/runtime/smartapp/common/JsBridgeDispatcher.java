/*
 * Routes bridge calls made by web pages to native operation objects along two paths. cloudhub:
 * URLs go through handleCloudhubUrl, which queues dispatchCall on the executor; that splits the
 * URI into namespace, function, callback id and data, and invokeOperation looks up
 * "namespace.function" in operationClasses, builds the class by reflection and runs it. xuntong:
 * URLs go through handleXuntongUrl and executeAsync to the static dispatchUri, which gets its
 * operation from OperationFactory and answers with a 404 result when none exists. On both paths a
 * PermissionProvider operation runs only after its permissions are granted, otherwise the page
 * gets a no-permission result.
 */
package com.dornemex.xuntong.lightapp.runtime.smartapp.common;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.fragment.HybridAppFragment;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.d.ActivityResultDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.d.IntentDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.d.PermissionManager2;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.PermissionProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OperationFactory;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CheckAppAuthOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.RequestJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.config.CheckTicketOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.ChangeNavBarStyleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.ShowToastOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.BridgeUri;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.dornemex.xuntong.lightapp.runtime.sa.common.queue.PriorityTask;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;
import app.dialog.factory.DialogFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 解析js端调用 并反射调用对应JsBridgeOperation实现类
 */
public class JsBridgeDispatcher<T extends JsBridgeOperation> {
    private final String logTag = "JsCallJava";
    /**
     * Runs the queued dispatches of both handle methods off the caller's thread, each wrapped in a
     * PriorityTask with priority 0.
     */
    private ThreadPoolExecutor executor = null;
    /**
     * Maps "namespace.function" keys, or a bare function name when the namespace is empty, to
     * operation classes; each class needs a no-argument constructor reachable by
     * Class.newInstance. Filled by the constructor and registerOperation, read on executor
     * threads.
     */
    private Map<String, Class<? extends JsBridgeOperation>> operationClasses = new HashMap<>();

    public JsBridgeDispatcher(@NonNull ThreadPoolExecutor executor) {
        this.executor = executor;
        // "config" and "runtime.auth" are two keys for the same operation class.
        this.operationClasses.put("config", CheckTicketOperation.class);//授权验证
        this.operationClasses.put("runtime.auth", CheckTicketOperation.class);//授权验证

        this.operationClasses.put("cloudoffice.request", RequestJsOperation.class);//通讯消息
        this.operationClasses.put("ui.changeNavStyle", ChangeNavBarStyleOperation.class);//状态栏设置
        this.operationClasses.put("ui.toast", ShowToastOperation.class);//Toast消息提示

        this.operationClasses.put("cloudoffice.checkAppAuth", CheckAppAuthOperation.class);//验证应用授权
    }

    /**
     * 处理cloudhub://命名空间的JSBridge消息
     */
    private void dispatchCall(WebViewDelegate webViewDelegate, String url, Uri uri, Activity activity,
                              ActivityResultDispatcher resultDispatcher, Map<Class<T>, Object> params) {
        String nameSpace = uri.getHost();//type
        String fun = "";//方法
        if (uri.getPathSegments() != null && uri.getPathSegments().size() > 0) {
            fun = uri.getPathSegments().get(0);
        }

        String callbackId = String.valueOf(uri.getPort());//回调ID
        // getQuery returns the decoded query, which is passed to the operation as its data string;
        // it is null when the URI has no query.
        String data = uri.getQuery();//参数data
        Logger.info("JsCallJava", "call |=| nameSpace:" + nameSpace + " | function:" + fun + " | callbackId:" + callbackId + " | data:" + data);

        invokeOperation(webViewDelegate, url, nameSpace, fun, callbackId, data, activity, resultDispatcher, params);
    }

    private void invokeOperation(final WebViewDelegate webViewDelegate, final String url,
                                 final String nameSpace, final String fun, final String callbackId, final String data,
                                 final Activity activity, ActivityResultDispatcher resultDispatcher, final Map<Class<T>, Object> params) {

        // Example: namespace "ui" and function "toast" give "ui.toast" (ShowToastOperation); an
        // empty namespace with function "config" gives just "config".
        String key = (TextUtils.isEmpty(nameSpace) ? "" : (nameSpace + ".")) + fun;

        // Keys not in the map are dropped with no callback to the page and no usage log.
        if (operationClasses.containsKey(key)) {
            final Class operationClass = operationClasses.get(key);
            try {

                // A new operation object is built for each call, so its instance fields start
                // fresh every time.
                final JsBridgeOperation operation = ((JsBridgeOperation) operationClass.newInstance());
                if (operation instanceof PermissionProvider) {
                    final String[] permissions = ((PermissionProvider) operation).requestPermission();
                    // Request code 0 is used for every request; execution waits for onSuccess and
                    // then receives the object that params maps to this operation's class.
                    PermissionManager2.getInstance().requestPermissions(activity, 0,
                            new PermissionManager2.PermissionCallback() {
                                public void onSuccess() {
                                    operation.execute(webViewDelegate, url, fun, callbackId, data, activity, resultDispatcher, params.get(operationClass));
                                }

                                @Override
                                public void onFail() {
                                    // Only when the first requested permission is fine location
                                    // does the user get a dialog offering the app's settings page
                                    // and, for a titled HybridAppFragment, a site_open tracking
                                    // event; other denied permissions get only the failure result.
                                    if (permissions != null && permissions.length > 0 && Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])) {
                                        //无定位权限
                                        DialogFactory.createTwoButtonDialog(activity, "", AppUtils.getString2(R.string.no_location_tips_hint), AppUtils.getString2(R.string.cancel), null, AppUtils.getString2(R.string.checkin_homepage_tips_set), new MyDialogBase.ButtonClickListener() {

                                            @Override
                                            public void onButtonClick(View view) {
                                                //去设置
                                                if (activity != null) {
                                                    try {
                                                        // Opens this app's details page in system settings
                                                        // so the user can grant the permission there; a
                                                        // device without that screen just prints the
                                                        // ActivityNotFoundException.
                                                        Intent intent = new Intent();
                                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                                        intent.setData(uri);
                                                        activity.startActivity(intent);
                                                    } catch (ActivityNotFoundException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });

                                        // The fragment is looked up under its own class key, and
                                        // its title goes into the event only when non-empty.
                                        if (params != null && params.size() > 0) {
                                            if (params.get(HybridAppFragment.class) instanceof HybridAppFragment) {
                                                if (!TextFormatUtil.isEmpty(((HybridAppFragment) params.get(HybridAppFragment.class)).getAppTitle())) {
                                                    HashMap<String, String> map = new HashMap<>();
                                                    map.put("应用名称", ((HybridAppFragment) params.get(HybridAppFragment.class)).getAppTitle());
                                                    SigninEventTracker.trackWithParams(activity, "site_open", map);
                                                }
                                            }
                                        }
                                    }
                                    // Every denial, location or not, answers the page with success
                                    // false, the no-permission message and code "1".
                                    JsBridgeCaller.getInstance().callJsCallback(webViewDelegate, fun, callbackId, JsBridgeOperation.buildResult(false, AppUtils.getString2(R.string.no_permission), "1", null));
                                }
                            }, permissions);
                } else {
                    // Operations that ask for no permissions run at once on the executor thread.
                    operation.execute(webViewDelegate, url, fun, callbackId, data, activity, resultDispatcher, params.get(operationClass));
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
                Logger.error(logTag, e.getMessage() != null ? e.getMessage() : "");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Logger.error(logTag, e.getMessage() != null ? e.getMessage() : "");
            } catch (com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException e) {
                e.printStackTrace();
                Logger.error(logTag, e.getMessage() != null ? e.getMessage() : "");
            } catch (Throwable t) {
                t.printStackTrace();
                Logger.error(logTag, t.getMessage() != null ? t.getMessage() : "");
            }
            // Logged for every matched key, including calls that threw or are still waiting on
            // permissions.
            SigninEventTracker.logPair("calljsbridgename", key);
        }
    }

    /**
     * Defers dispatchUri to the executor with priority 0; the boolean it returns is discarded.
     */
    private void executeAsync(final Activity activity, final WebViewDelegate webViewDelegate, final String url, final ActivityResultDispatcher resultDispatcher, final IntentDispatcher intentDispatcher, final Object... params) {
        executor.execute(new PriorityTask(0, new Runnable() {
            @Override
            public void run() {
                dispatchUri(activity, webViewDelegate, url, resultDispatcher, intentDispatcher, params);
            }
        }));
    }

    public static boolean dispatchUri(final Activity activity, final WebViewDelegate webViewDelegate, final String url, final ActivityResultDispatcher resultDispatcher, final IntentDispatcher callback, final Object... params) {
        // A null result from BridgeUri is the only case in which this method reports the URL as
        // unhandled.
        Uri uri = BridgeUri.buildBridgeUri(url);
        if (uri == null) return false;

        String nameSpace = uri.getHost();//type
        String fun = "";//方法
        if (uri.getPathSegments() != null && uri.getPathSegments().size() > 0) {
            fun = uri.getPathSegments().get(0);
        }
        String callbackId = String.valueOf(uri.getPort());//回调ID
        String data = uri.getQuery();//参数data
        final String finalFun = fun;
        // Unlike the cloudhub path, the operation comes from OperationFactory by function name
        // alone, with the activity and params passed through.
        final BaseJsOperation operation = OperationFactory.createOperation(activity, fun, params);
        if (null == operation) {
            // A function with no operation still counts as handled: the page receives success
            // false, the has-no-bridge message and code "404".
            JsBridgeCaller.getInstance().callJsHandleMessage(webViewDelegate, fun, callbackId, JsResponse.build(false, AppUtils.getString2(R.string.has_no_bridge), "404", null));
            return true;
        } else {
            // An empty callback id is answered with code "1" before any operation wiring.
            if (TextUtils.isEmpty(callbackId)) {
                JsBridgeCaller.getInstance().callJsHandleMessage(webViewDelegate, fun, callbackId, JsResponse.build(false, AppUtils.getString2(R.string.input_params_can_not_regnize), "1", null));
                return true;
            }
            // The result listener, intent callback and web view are attached before dispose, so
            // the operation has them on either branch below.
            operation.setOperationListener(resultDispatcher);
            operation.setResultCallback(callback);
            operation.setWebView(webViewDelegate);
            final String finalCallbackId = callbackId;
            if (operation instanceof PermissionProvider) {
                // Same permission gate as invokeOperation, but the operation runs through dispose,
                // and the fragment for the tracking event must be the first of params.
                final String[] permissions = ((PermissionProvider) operation).requestPermission();
                PermissionManager2.getInstance().requestPermissions(activity, 0,
                        new PermissionManager2.PermissionCallback() {
                            public void onSuccess() {
                                operation.dispose(url, finalFun, finalCallbackId);
                            }

                            @Override
                            public void onFail() {
                                if (permissions != null && permissions.length > 0 && Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])) {
                                    //无定位权限
                                    DialogFactory.createTwoButtonDialog(activity, "", AppUtils.getString2(R.string.no_location_tips_hint), AppUtils.getString2(R.string.cancel), null, AppUtils.getString2(R.string.checkin_homepage_tips_set), new MyDialogBase.ButtonClickListener() {

                                        @Override
                                        public void onButtonClick(View view) {
                                            //去设置
                                            if (activity != null) {
                                                try {
                                                    Intent intent = new Intent();
                                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                                    intent.setData(uri);
                                                    activity.startActivity(intent);
                                                } catch (ActivityNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });

                                    if (params != null && params.length > 0) {
                                        if (params[0] instanceof HybridAppFragment) {
                                            if (!TextFormatUtil.isEmpty(((HybridAppFragment) params[0]).getAppTitle())) {
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("应用名称", ((HybridAppFragment) params[0]).getAppTitle());
                                                SigninEventTracker.trackWithParams(activity, "site_open", map);
                                            }
                                        }
                                    }
                                }
                                // Denials answer through callJsHandleMessage with code "1",
                                // matching the other error replies of this path.
                                JsBridgeCaller.getInstance().callJsHandleMessage(webViewDelegate, finalFun, finalCallbackId, JsResponse.build(false, AppUtils.getString2(R.string.no_permission), "1", null));
                            }
                        }, permissions);
            } else {
                try {
                    // Any Throwable from a direct dispose is only printed, so the page gets no
                    // error callback and the method still returns true.
                    operation.dispose(url, finalFun, finalCallbackId);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            // Logs the bare function name, whereas the cloudhub path logs "namespace.function".
            SigninEventTracker.logPair("calljsbridgename", fun);
            return true;
        }
    }

    /**
     * 处理cloudhub:// URL
     */
    public boolean handleCloudhubUrl(@NonNull final WebViewDelegate webViewDelegate, @NonNull final String url, @NonNull final String urlContent,
                                     @NonNull final Activity activity, final ActivityResultDispatcher resultDispatcher, final Map<Class<T>, Object> params) {
        // Empty content, or any scheme other than "cloudhub" (compared case-sensitively), returns
        // false.
        if (TextUtils.isEmpty(urlContent)) return false;
        // Only urlContent is parsed; url itself is forwarded untouched to the operation.
        final Uri uri = Uri.parse(urlContent);
        if (uri == null || uri.getScheme() == null || !uri.getScheme().equals("cloudhub")) {
            return false;
        }
        // Dispatch is queued only while the executor is non-null and not shut down, yet the method
        // returns true whenever the scheme matched, even if nothing was queued.
        if (executor != null && !executor.isShutdown()) {
            executor.execute(new PriorityTask(0, new Runnable() {
                @Override
                public void run() {
                    dispatchCall(webViewDelegate, url, uri, activity, resultDispatcher, params);
                }
            }));
        }
        return true;
    }

    /**
     * hook api name -> operation Class
     */
    public void registerOperation(String apiName) {
        // Replaces any existing mapping for apiName, built-in ones included. If the manager
        // returns null, the key still matches later and newInstance fails inside invokeOperation's
        // Throwable catch.
        this.operationClasses.put(apiName, JsBridgeManager.getInstance().getApiOperationClass(apiName));
    }

    public boolean handleXuntongUrl(Activity activity, WebViewDelegate webViewDelegate, String url, ActivityResultDispatcher resultDispatcher, IntentDispatcher intentDispatcher, Object... params) {
        // url must be non-null; only xuntong: URLs are claimed, and a finishing activity makes
        // this return false with nothing queued.
        if (url.startsWith("xuntong:")) {
            if (activity.isFinishing()) return false;
            executeAsync(activity, webViewDelegate, url, resultDispatcher, intentDispatcher, params);
            return true;
        }
        return false;
    }
}
