/*
 * Performs HTTP requests for a web page. parseData reads method, allowCache, serializer, url,
 * headers and data from the JS string. handleData may first send a cached result, resolves a URL
 * that has no scheme and then chooses between a JsJsonRequest with a raw JSON body and a JsRequest
 * with form-style params. The shared callback sends the network result to the page and always
 * stores the success result in JsRequestCache, keyed by the request data. With allowCache on, the
 * fresh result goes through triggerRefresh rather than the normal callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeCaller;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.JsRequestCache;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.RequestJsData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JsJsonRequest;
import com.galvonex.request.JsRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求
 */
public class RequestJsOperation extends JsBridgeOperation<RequestJsData> {

    private int parseHttpMethod(String method) {
        // Matching is case-sensitive: only "post" and "get" are recognised, and anything else,
        // such as "GET" or the "" default from parseData, becomes POST.
        switch (method) {
            case "post":
                return JsRequest.METHOD.POST;
            case "get":
                return JsRequest.METHOD.GET;
            default:
                return JsRequest.METHOD.POST;
        }
    }

    @Override
    protected RequestJsData parseData(String dataStr) {
        RequestJsData data = null;
        try {
            // The data object is created before parsing, so a malformed string still returns a
            // non-null object, with only the fields set before the failure.
            data = new RequestJsData();
            JSONObject jsonObject = new JSONObject(dataStr);
            data.setMethod(jsonObject.optString("method", ""));
            data.setAllowCache(jsonObject.optBoolean("allowCache", false));
            data.setSerializer(jsonObject.optString("serializer"));
            data.setUrl(jsonObject.optString("url"));
            JSONObject headersObject = jsonObject.optJSONObject("headers");
            if (headersObject != null) {
                // Each header value is read with getString, so non-string values are turned into
                // their string form.
                Iterator<String> keys = headersObject.keys();
                Map<String, String> headers = new HashMap();
                while (keys.hasNext()) {
                    String key = keys.next();
                    headers.put(key, headersObject.getString(key));
                }
                data.setHeaders(headers);
            }
            JSONObject dataObject = jsonObject.optJSONObject("data");
            data.setData(dataObject);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return data;
    }

    @Override
    protected void handleData(final RequestJsData data) {
        if (data == null) {
            return;
        }

        //先获取缓存
        if (data.isAllowCache()) {
            String lastCache = JsRequestCache.getInstance().get(data);
            if (lastCache != null) {
                JsBridgeCaller.getInstance().callJsCallback(webView, pageId, callbackId, lastCache);
            }
        }
        String url = "";
        if (data.getUrl() != null) {
            url = data.getUrl();
            Uri uri = Uri.parse(url);
            if (uri != null) {
                // A URL without a scheme, such as "/api/list", is passed through
                // UrlUtils.getDefaultUrl; URLs that already have a scheme are left unchanged.
                if (TextUtils.isEmpty(uri.getScheme())) {
                    url = UrlUtils.getDefaultUrl(url);
                }
            }
        }

        Response.Callback2 responseCallback2 = new Response.Callback2<Object>() {
            @Override
            protected void onError(NetworkException error) {
                JsBridgeCaller.getInstance().callJsCallback(webView, pageId, callbackId,
                        buildResult(false, error.getErrorMessage(), "-1", null));
            }

            @Override
            protected void onSuccess(Object response) {
                // With allowCache on, the page has usually already received the cached copy, so
                // the fresh result is delivered through triggerRefresh instead of a second normal
                // callback.
                String result = buildResult(true, "", "1", response);
                if (data.isAllowCache()) {
                    JsBridgeCaller.getInstance().triggerRefresh(webView, callbackId, result);
                } else {
                    JsBridgeCaller.getInstance().callJsCallback(webView, pageId, callbackId, result);
                }
                // The result is cached even when allowCache is off, so a later call with
                // allowCache on can use it.
                JsRequestCache.getInstance().put(data, result);
            }
        };
        //判断请求类型，如果是json请求则使用自定义的JsJsonRequest
        if ("json".equals(data.getSerializer())) {
            JsJsonRequest jsJsonRequest = new JsJsonRequest(url, responseCallback2);
            jsJsonRequest.setHeaders(data.getHeaders());
            // The data object is sent as the raw JSON body; a missing or empty object leaves the
            // body unset.
            if (data.getData() != null && !TextUtils.isEmpty(data.getData().toString())) {
                try {
                    JSONObject temp = new JSONObject(data.getData().toString());
                    jsJsonRequest.setPureJSON(temp.toString());
                } catch (JSONException e) {
                    JsBridgeCaller.getInstance().callJsCallback(webView, pageId, callbackId,
                            buildResult(false, e.getMessage(), "-1", null));
                }
            }
            NetworkManager.getInstance().submitRequest(jsJsonRequest);
        } else {
            JsRequest jsRequest = new JsRequest(parseHttpMethod(data.getMethod()), url, responseCallback2);
            jsRequest.setHeaders(data.getHeaders());
            if (data.getData() != null) {
                //将json参数转换成map
                try {
                    // Gson maps each top-level value to a String, so {"page":2} gives page -> "2",
                    // while a nested object such as {"q":{"x":1}} throws JsonSyntaxException.
                    Type type = new TypeToken<Map<String, String>>() {
                    }.getType();
                    Gson gson = GsonHolder.getSerializeNullsGson();
                    Map<String, String> params = gson.fromJson(data.getData().toString(), type);
                    jsRequest.setParams(params);
                } catch (JsonSyntaxException e) {
                    // A conversion failure is reported to the page, and the return skips
                    // submitting the request.
                    JsBridgeCaller.getInstance().callJsCallback(webView, pageId, callbackId,
                            buildResult(false, e.getMessage(), "-1", null));
                    return;
                }
            }
            NetworkManager.getInstance().submitRequest(jsRequest);
        }
    }
}
