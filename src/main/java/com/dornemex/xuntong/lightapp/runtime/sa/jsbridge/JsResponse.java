/*
 * Holds the outcome of one JS bridge call and delivers it back to the page. An operation fills in
 * data or error fields; finish then encodes them as a JSON object and hands that to JsBridgeCaller
 * with the stored callbackId and handlerName. The async and answered flags tell the synchronous
 * path whether the response still needs sending, and finish can also unregister the operation from
 * activity results. Most public methods are aliases that lead into finishWithData,
 * finishWithError, finish or setAsync.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.jsbridge;

import android.util.Log;

import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeCaller;
import com.dornemex.xuntong.lightapp.runtime.sa.d.ActivityResultDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

/**
 * JS-Native 结果响应
 */

@NBSInstrumented
public class JsResponse {

    private static final String TAG = JsResponse.class.getSimpleName();

    /**
     * Only read back through isPersistent; nothing in this class acts on it.
     */
    private boolean persistent = false;

    private String handlerName;

    /**
     * callbackId and handlerName are passed to JsBridgeCaller by finish, which uses them to route
     * the result to the waiting JS callback.
     */
    private String callbackId;

    // 是否在处理完异步逻辑后就移除回调
    private boolean autoRelease = true;

    /**
     * resultDispatcher and operation are used only in finish, to unregister the operation from
     * activity results once it has answered.
     */
    private ActivityResultDispatcher resultDispatcher;

    private BaseJsOperation operation;

    // 是否成功
    private boolean success = true;

    // 结果中的data字段
    private Object data;

    // 错误描述
    private String error = "成功";

    // 错误码
    private int errorCode = 1;

    /**
     * This is the view the result is delivered to; it is fixed at construction.
     */
    private WebViewDelegate webView;

    // 异步操作由自身在完成时回调，同步操作由 BaseJsOperation 在执行后回调
    private boolean async = false;

    // 已由操作自身回调，BaseJsOperation 不再回调
    private boolean answered = false;

    public JsResponse(WebViewDelegate webView) {
        this.webView = webView;
    }

    /**
     * 根据相关属性返回响应字符串结果
     *
     * @param success   是否成功
     * @param error     错误描述
     * @param errorCode 错误码
     * @param data      数据体
     * @return JSON字符串结果
     */
    public static String buildResult(boolean success, String error, String errorCode, Object data) {
        // A stateless counterpart of encode for callers without an instance. success is stored as
        // the text "true" or "false", and errorCode here is a String stored as text, unlike the
        // int in encode. Errors from put are ignored, and a null data leaves the "data" key out,
        // because org.json removes a key that is put with null.
        JSONObject result = new JSONObject();
        try {
            result.put("success", String.valueOf(success));
            result.put("error", error);
            result.put("errorCode", errorCode);
            result.put("data", data);
        } catch (Exception ignored) {
        }
        return NBSJSONObjectInstrumentation.toString(result);
    }

    /**
     * 编码返回结果
     *
     * @return 编码字符串结果
     */
    public String encode() {
        // After finishWithData with a map holding a=1, the object has success "true", error "成功",
        // errorCode 1 and data {"a":1}. After fail("x") it has success "false", error "x" and
        // errorCode 1. The code is 1 either way, so only success tells the two apart.
        JSONObject result = new JSONObject();
        try {
            result.put("success", String.valueOf(success));
            result.put("error", error);
            result.put("errorCode", errorCode);
            result.put("data", data);
        } catch (Exception e) {
            fail(AppHelper.getString(R.string.return_result_encode_error));
        }
        String urlParam = NBSJSONObjectInstrumentation.toString(result);
        Log.d(TAG, "encode: " + urlParam);
        return urlParam;
    }

    public void fail(String error) {
        // Marks failure without sending anything; call finish, or use finishWithError, to deliver
        // it.
        this.success = false;
        this.errorCode = 1;
        this.error = error;
    }

    /**
     * 调用是否持久有效
     *
     * @return 是否持久有效
     */
    public boolean isPersistent() {
        return persistent;
    }

    public void finishWithError(String message) {
        setSuccess(false);
        setError(message);
        setErrorCode(1);
        finish();
    }

    /**
     * 调用JS方法，让JS执行回调
     */
    public void finish() {
        // Set before anything is sent, so isAsync reports true from here on and the synchronous
        // path does not answer a second time.
        answered = true;
        // With autoRelease on, which is the default, an operation that waits for activity results
        // is unregistered once it answers. setAutoRelease(false) keeps it registered for
        // operations that must go on receiving results after the first reply.
        if (autoRelease && resultDispatcher != null && operation != null && operation instanceof ActivityResultHandler) {
            resultDispatcher.removeListener((ActivityResultHandler) operation);
        }
        // The encoded JSON goes to the page with the stored callbackId and handlerName; both stay
        // null unless they were set beforehand.
        JsBridgeCaller.getInstance().callJsHandleMessage(webView, callbackId, handlerName, encode());
    }

    public void finishWithData(Object data) {
        // Forces success to true, overriding any earlier fail.
        setData(data);
        setSuccess(true);
        finish();
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setAutoRelease(boolean autoRelease) {
        this.autoRelease = autoRelease;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setOperation(BaseJsOperation operation) {
        this.operation = operation;
    }

    public void setResultDispatcher(ActivityResultDispatcher resultDispatcher) {
        this.resultDispatcher = resultDispatcher;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * createResult and build are plain aliases of buildResult.
     */
    public static String createResult(boolean success, String error, String errorCode, Object data) {
        return buildResult(success, error, errorCode, data);
    }

    public static String build(boolean success, String error, String errorCode, Object data) {
        return buildResult(success, error, errorCode, data);
    }

    public String getResult() {
        return encode();
    }

    public boolean isAsync() {
        // A synchronous operation that already called finish has answered set, so this returns
        // true and the caller does not reply again.
        return async || answered;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    /**
     * setPending, setKeepCallback and setHandled all only set the async flag; none of them keeps
     * the JS callback alive or marks it answered.
     */
    public void setPending(boolean pending) {
        setAsync(pending);
    }

    public void setKeepCallback(boolean keepCallback) {
        setAsync(keepCallback);
    }

    public void setHandled(boolean handled) {
        setAsync(handled);
    }

    /**
     * setEventId, setMessage, setErrorMessage and setCode(int) simply forward to the setters they
     * call.
     */
    public void setEventId(String eventId) {
        setHandlerName(eventId);
    }

    public void setMessage(String message) {
        setError(message);
    }

    public void setErrorMessage(String message) {
        setError(message);
    }

    public void setCode(int code) {
        setErrorCode(code);
    }

    public void setCode(String code) {
        // Integer.parseInt throws NumberFormatException for text such as "abc" or for null, before
        // the code is changed; setStatus takes the same path.
        setErrorCode(Integer.parseInt(code));
    }

    public void setStatus(String code) {
        setCode(code);
    }

    public void setResult(Object data) {
        setData(data);
    }

    public void setFailure(String error) {
        // Records failure without sending anything.
        fail(error);
    }

    /**
     * send, done, complete and callback() deliver whatever state is currently set.
     */
    public void send() {
        finish();
    }

    public void done() {
        finish();
    }

    public void complete() {
        finish();
    }

    public void callback() {
        finish();
    }

    public void callback(Object data) {
        finishWithData(data);
    }

    public void success(Object data) {
        // Unlike finishWithData, this leaves the success flag as it is, so after an earlier fail
        // the data is sent with success "false".
        setData(data);
        finish();
    }

    /**
     * These all set data, force success to true and send.
     */
    public void succeed(Object data) {
        finishWithData(data);
    }

    public void sendSuccess(Object data) {
        finishWithData(data);
    }

    public void sendData(Object data) {
        finishWithData(data);
    }

    public void sendArray(Object data) {
        finishWithData(data);
    }

    public void onSuccess(Object data) {
        finishWithData(data);
    }

    public void respond(Object data) {
        finishWithData(data);
    }

    /**
     * These all send a failure with errorCode 1 and the given message as error.
     */
    public void error(String message) {
        finishWithError(message);
    }

    public void sendError(String message) {
        finishWithError(message);
    }

    public void sendFail(String message) {
        finishWithError(message);
    }

    public void onFail(String message) {
        finishWithError(message);
    }

    public void callbackError(String message) {
        finishWithError(message);
    }
}
