/*
 * Runs one JavaScript bridge call per dispose: it binds a fresh JsResponse to the current web view
 * and listener, parses the request JSON, lets the subclass's execute fill or defer the response,
 * and then posts a main-thread step that replies for synchronous operations. setWebView and
 * setOperationListener must be called before dispose, because their values are handed to the
 * response when it is built. An operation that calls response.setAsync(true) takes over replying,
 * and dispose does not unregister it as an activity result handler.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeCaller;
import com.dornemex.xuntong.lightapp.runtime.sa.d.ActivityResultDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.d.IntentDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

/**
 * JSBridge operation base class
 */

public abstract class BaseJsOperation {

    protected Activity activity;

    /**
     * Bound to the main looper, so post and postDelayed always run work on the UI thread, in the
     * order it was posted.
     */
    private Handler handler;

    protected JsRequest2 request;

    protected JsResponse response;

    private IntentDispatcher resultCallback;

    private ActivityResultDispatcher operationListener;

    /**
     * Holds the constructor varargs, which is an empty array when none are given; getExtra
     * searches it.
     */
    private Object[] extras;

    private WebViewDelegate webView;

    public BaseJsOperation(Activity activity, Object... args) {
        handler = new Handler(Looper.getMainLooper());
        this.activity = activity;
        this.extras = args;
    }

    /**
     * Builds a fresh response and request for each call. If parsing fails, the error is sent at
     * once and execute never runs.
     */
    public void dispose(String execJson, String callBackId, String eventId) {
        response = new JsResponse(webView);
        response.setEventId(eventId);
        response.setResultDispatcher(operationListener);
        response.setOperation(this);
        response.setCallbackId(callBackId);
        request = new JsRequest2();
        try {
            request.parse(execJson);
        } catch (Exception e) {
            response.fail(e.getMessage());
            response.send();
            return;
        }
        // An operation that waits for an activity result is registered before execute starts that
        // activity, so the result is routed back to it.
        final boolean isHandler = this instanceof ActivityResultHandler;
        if (isHandler && operationListener != null) {
            operationListener.addHandler((ActivityResultHandler) this);
        }

        // Set once an exception reply has gone out, so the posted step does not send a second
        // result for the same callback.
        boolean replied = false;
        try {

            try {
                execute(request, response);
            } catch (com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException e) {
                Log.e("BaseJsOperation", "dispose " + e.getMessage());
            } catch (Exception e) {
                // Any other exception is reported to the page straight away, so the finally block
                // sends nothing more.
                JsBridgeCaller.getInstance().callJsHandleMessage(webView, callBackId, eventId, JsResponse.createResult(false, e.getMessage(), "1", null));
                replied = true;
            }

        } finally {
            // 非异步操作在此直接回调结果
            // On the main thread, after the work the operation queued there, which may answer by itself.
            final JsResponse answer = response;
            final boolean sentError = replied;
            post(new Runnable() {
                @Override
                public void run() {
                    // Async responses are left alone here: the handler stays registered and the
                    // operation sends its own reply later.
                    if (!answer.isAsync()) {
                        if (operationListener != null && isHandler) {
                            operationListener.removeHandler((ActivityResultHandler) BaseJsOperation.this);
                        }
                        if (!sentError) {
                            JsBridgeCaller.getInstance().callJsHandleMessage(webView, callBackId, eventId, answer.getResult());
                        }
                    }
                }
            });
        }
    }

    protected void post(Runnable runnable) {
        handler.post(runnable);
    }

    protected void postDelayed(Runnable runnable, long timeMills) {
        handler.postDelayed(runnable, timeMills);
    }

    public void setResultCallback(IntentDispatcher callback) {
        resultCallback = callback;
    }

    /**
     * Fails the current response with error code 100 and the no-permission text, and sends it at
     * once; it relies on dispose having created response.
     */
    protected void notifyNoPermission() {
        response.setSuccess(false);
        response.setErrorCode(100);
        response.setError(AppHelper.getString3(R.string.no_permission));
        response.send();
    }

    public void setOperationListener(ActivityResultDispatcher operationListener) {
        this.operationListener = operationListener;
    }


    public void setWebView(WebViewDelegate webView) {
        this.webView = webView;
    }

    public abstract void execute(JsRequest2 request, JsResponse response) throws Exception;

    /**
     * Deserializes with the shared Gson that writes nulls. A JsonSyntaxException is caught and
     * logged, so malformed input yields null rather than an exception. Gson also returns null for
     * a null or empty string.
     */
    public <T> T parseParams(String execJson, Class<T> classOfT) throws JsonSyntaxException {
        T t = null;
        try {
            t = GsonHolder.getSerializeNullsGson().fromJson(execJson, classOfT);
        } catch (JsonSyntaxException e) {
            Logger.debug("\u89e3\u6790\u53c2\u6570\u5f02\u5e38");
        }
        return t;
    }

    /**
     * Returns the first extra that is an instance of clazz, in constructor order, and falls back
     * to the activity. It returns null when nothing matches or when clazz or extras is null. For
     * example, with extras ("a", 5), getExtra(Integer.class) gives 5 and getExtra(Activity.class)
     * gives the activity.
     */
    public <T> T getExtra(Class clazz) throws com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException {
        if (extras == null || clazz == null) {
            return null;
        }

        for (Object obj : extras) {
            if (obj != null && clazz.isInstance(obj)) {
                return (T) obj;
            }
        }

        if (activity != null && clazz.isInstance(activity)) {
            return (T) activity;
        }

        return null;
    }

    public IntentDispatcher getResultCallback() {
        return resultCallback;
    }

    public ActivityResultDispatcher getOperationListener() {
        return operationListener;
    }

    public WebViewDelegate getWebView() {
        return webView;
    }
}
