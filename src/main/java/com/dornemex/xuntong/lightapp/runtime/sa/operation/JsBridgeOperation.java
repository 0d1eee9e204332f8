/*
 * Base class for bridge calls whose JSON arguments are bound to a typed Data object. execute
 * stores the call context: web view, app, page, callback id, activity and result dispatcher. It
 * then parses jsonData into the type named by the subclass's generic superclass, passes the extra
 * object to onExtraData, and finally calls handleData. The send helpers answer the page using the
 * stored webView, pageId and callbackId, so they only reach the right callback after execute has
 * run.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeCaller;
import com.dornemex.xuntong.lightapp.runtime.sa.d.ActivityResultDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.WebViewDelegate;
import com.galvonex.logsdk.Logger;
import com.galvonex.request.IProguardKeeper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class JsBridgeOperation<Data extends IProguardKeeper> {
    protected ActivityResultDispatcher bridge;
    protected WebViewDelegate webView;
    protected String appId;
    protected String pageId;
    protected String callbackId;

    protected Activity activity;
    protected String jsonData;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    private Data data;

    /**
     * Builds the callback payload, with success stored as the string "true" or "false". org.json
     * drops a key whose value is null, so buildResult(false, "bad", "1", null) gives
     * {"success":"false","error":"bad","errorCode":"1"}. A put failure is swallowed and whatever
     * was added so far is returned.
     */
    public static String buildResult(boolean success, String error, String errorCode,
                                     Object data) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("success", String.valueOf(success));
            obj.put("error", error);
            obj.put("errorCode", errorCode);
            obj.put("data", data);
        } catch (Exception e) {
        }
        return obj.toString();
    }

    /**
     * Hook called after parsing and before handleData; does nothing by default.
     */
    protected void onExtraData(Object extra) {
    }

    //保存调用上下文并解析参数
    private void preDisposeData(WebViewDelegate webView, String appId, String pageId, String callbackId,
                                String jsonData, Activity activity,ActivityResultDispatcher bridge) {
        Logger.saveLogByType("fellow", "preDisposeData   callbackId=" + callbackId + " || jsonData=" + jsonData);
        this.webView = webView;
        this.appId = appId;
        this.pageId = pageId;
        this.callbackId = callbackId;
        this.activity = activity;
        this.bridge = bridge;
        this.jsonData = jsonData;
        data = parseData(jsonData);
    }

    public void execute(WebViewDelegate webView, String appId, String pageId, String callbackId,
                        String jsonData, Activity activity,ActivityResultDispatcher bridge, Object extra) {
        preDisposeData(webView, appId, pageId, callbackId, jsonData, activity,bridge);
        onExtraData(extra);
        handleData(data);
    }

    protected abstract void handleData(Data data);

    /**
     * Only the direct superclass's first type argument is read, so a concrete class must extend
     * JsBridgeOperation<SomeType> itself. With no type argument, or with empty json, it returns
     * the current data field, which is null on a fresh instance. An interface type argument is not
     * parsed and yields null. Any Gson failure is rethrown as the package's
     * IllegalArgumentException carrying the original message.
     */
    @SuppressWarnings("unchecked")
    protected Data parseData(String json) throws IllegalArgumentException {
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {
            Type[] typeArgs = ((ParameterizedType) superClass).getActualTypeArguments();
            if (typeArgs == null || typeArgs.length <= 0) return data;
            if (TextUtils.isEmpty(json)) {
                return data;
            }
            if (Class.class.isInstance(typeArgs[0])) {//父类参数是class的实现方式，非接口形式
                if (((Class) typeArgs[0]).isInterface()) { //接口类型不做解析
                    return null;
                }
            }
            try {
                Gson gson = GsonHolder.getSerializeNullsGson();
                data = gson.fromJson(json, typeArgs[0]);
            } catch (JsonSyntaxException jsonSyntaxException) {
                throw new IllegalArgumentException(jsonSyntaxException.getMessage());
            } catch (JsonIOException jsonIOException) {
                throw new IllegalArgumentException(jsonIOException.getMessage());
            } catch (Throwable e) {
                throw new IllegalArgumentException(e.getMessage());
            }
        }
        return data;
    }

    protected void sendErrorWithCode(int errorCode, String errorMsg) {
        JsBridgeCaller.getInstance().callJsCallback(webView, pageId, callbackId, buildResult(false, errorMsg, errorCode + "", null));
    }

    /**
     * Reports error code "1"; sendSuccessData sends the same code with an empty error string.
     */
    protected void sendError(String errorMsg) {
        JsBridgeCaller.getInstance().callJsCallback(webView, pageId, callbackId, buildResult(false, errorMsg, 1 + "", null));
    }

    protected void sendSuccess(String errorMsg, String errorCode, JSONObject data) {
        JsBridgeCaller.getInstance().callJsCallback(webView, pageId, callbackId, buildResult(true, errorMsg, errorCode, data));
    }

    protected void sendSuccessData(JSONObject data) {
        JsBridgeCaller.getInstance().callJsCallback(webView, pageId, callbackId, buildResult(true, "", 1 + "", data));
    }
}
