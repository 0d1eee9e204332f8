/*
 * Runs synchronous REST calls through HttpRestClient and asynchronous calls through a shared
 * AsyncHttpClient's put. Each synchronous method builds a fresh HttpRestClient, adds headers and
 * body, executes, and then tests whether the status is in the 2xx range. On success it returns the
 * body as a string in an HttpResult, a raw stream, or the stream plus a version header to a
 * listener. Any other status goes to manageErrorInfo, which always throws a ClientException built
 * from the server's error body, so callers never receive a non-2xx HttpResult.
 */
package com.huawei.sharedrive.sdk.android.network;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.response.BaseResponse;
import com.huawei.sharedrive.sdk.android.model.response.HttpResult;
import com.huawei.sharedrive.sdk.android.serviceV2.AbsMetadataListener;
import com.huawei.sharedrive.sdk.android.uploadfile.AsyncHttpClient;
import com.huawei.sharedrive.sdk.android.uploadfile.RequestParams;
import com.huawei.sharedrive.sdk.android.uploadfile.ResponseHandlerInterface;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;
import com.huawei.sharedrive.sdk.android.util.SDKLogUtil;
import com.huawei.sharedrive.sdk.android.util.StreamTools;
import com.huawei.sharedrive.sdk.android.util.StringUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;

/**
 * http 请求 client 管理类
 */
public class HttpManager {

    public static final String LOG_TAG = "HttpManager";

    /**
     * Created lazily on the first asynchronous call and reused by all later ones.
     */
    private static AsyncHttpClient acAsyncHttpClient = null;

    /**
     * 执行
     * @param context
     * @param httpMethod
     * @param url
     * @param requestHeaders
     * @param requestBody
     * @param responseHeaders
     * @param httpProperties
     * @return
     * @throws ClientException
     */
    public static HttpResult execute(HttpContext context, int httpMethod, String url,
            HashMap<String, String> requestHeaders, String requestBody, HashMap<String, String> responseHeaders,
            HttpConnectProperties httpProperties) throws ClientException {

        HttpResult httpResult = new HttpResult();
        HttpRestClient httpRestClient = new HttpRestClient(httpMethod);

        // The caller's context and connection properties go straight to this HttpRestClient
        // overload, with the body wrapped as a UTF-8 StringEntity, or null when absent.
        HttpResponse response = httpRestClient.execute(context, httpMethod, url, requestHeaders,
                null == requestBody ? null : new StringEntity(requestBody, "UTF-8"), httpProperties);

        int statusCode = httpRestClient.getStatusCode();
        Header[] headers = response.getAllHeaders();
        // Headers are copied before the status check, so the caller's map is filled even when an
        // error is thrown afterwards; a repeated header name keeps only its last value.
        if (null != headers && null != responseHeaders) {
            for (Header header : headers) {
                responseHeaders.put(header.getName(), header.getValue());
            }
        }
        // Integer division keeps the hundreds digit: 204 / 100 == 2 succeeds, while 302 / 100 == 3
        // and 404 / 100 == 4 take the error path.
        if (statusCode / 100 == 2) {
            InputStream is = httpRestClient.getDataInputStream();
            String res = StreamTools.readInStream(is);
            SDKLogUtil.d(LOG_TAG, res);
            httpResult.setHttpStatus(String.valueOf(statusCode));

            // An empty or null body leaves responseBody unset, as with a 204 reply.
            if (null != res && !"".equals(res)) {
                httpResult.setResponseBody(res);
            }

        } else {
            // This call never returns normally, so the httpResult below is returned only on
            // success.
            manageErrorInfo(httpRestClient, statusCode);
        }
        return httpResult;
    }

    /**
     * 获取元数据
     * @param httpMethod
     * @param url
     * @param requestHeaders
     * @param context
     * @return
     * @throws ClientException
     */
    public static InputStream getMetadata(int httpMethod, String url, Map<String, String> requestHeaders,
            Object requestBody, HttpContext context)
            throws ClientException {

        // Uses the "ufm" middleware model, while the string-returning execute without a model
        // argument uses "cloudapp".
        HttpRestClient httpRestClient = new HttpRestClient(httpMethod, url,
                "ufm");

        if (null != requestHeaders) {
            for (String name : requestHeaders.keySet()) {
                httpRestClient.addRequestHeader(name, requestHeaders.get(name));
            }
        }

        if (null != requestBody) {
            httpRestClient.setRequestBody(requestBody);
        }

        httpRestClient.execute(context);

        InputStream is = null;

        int statusCode = httpRestClient.getStatusCode();
        if (statusCode / 100 == 2) {

            is = httpRestClient.getDataInputStream();

        } else {
            manageErrorInfo(httpRestClient, statusCode);
        }

        // The stream is returned unread, and reading it is left to the caller.
        return is;


    }

    /**
     * 获取元数据
     * @param httpMethod
     * @param url
     * @param requestHeaders
     * @param context
     * @throws ClientException
     */
    public static void getMetadataV2(int httpMethod, String url, Map<String, String> requestHeaders,
            Object requestBody, HttpContext context, AbsMetadataListener lks)
            throws ClientException {

        HttpRestClient httpRestClient = new HttpRestClient(httpMethod, url,
                "ufm");

        if (null != requestHeaders) {
            for (String name : requestHeaders.keySet()) {
                httpRestClient.addRequestHeader(name, requestHeaders.get(name));
            }
        }

        if (null != requestBody) {
            httpRestClient.setRequestBody(requestBody);
        }

        httpRestClient.execute(context);

        int statusCode = httpRestClient.getStatusCode();
        if (statusCode / 100 == 2) {

            // Headers are gathered first so the listener receives the sync version before the body
            // stream.
            HashMap<String, String> headMap = new HashMap<String, String>();

            httpRestClient.getResponseHeader(headMap);
            // A null listener is tolerated; the stream is then fetched but handed to no one.
            if (null != lks) {
                lks.onGetMetadataVersion(headMap.get("x-hw-syncVersion"));
            }
            InputStream is = httpRestClient.getDataInputStream();
            if (null != lks) {
                lks.onGetMetadataSuccess(is);
            }

        } else {
            manageErrorInfo(httpRestClient, statusCode);
        }
    }

    /**
     * 错误消息管理
     * @param httpRestClient
     * @throws ClientException
     */
    private static void manageErrorInfo(HttpRestClient httpRestClient, int statusCode) throws ClientException {
        // Error bodies are read through the same stream accessor used for success.
        InputStream errorStream = httpRestClient.getDataInputStream();
        if (null == errorStream) {
            // Case 1: no stream at all, reported with a fixed code and message.
            throw new ClientException(statusCode, "906", "without any error info returned from server");
        }

        String errorString = StreamTools.readInStream(errorStream);
        SDKLogUtil.e(LOG_TAG, "errorcode>>>>" + statusCode);
        SDKLogUtil.e(LOG_TAG, "errormessage>>>>" + errorString);

        if (StringUtil.isBlank(errorString)) {
            // Case 2: a stream that reads as blank, so only the HTTP status is carried.
            throw new ClientException(statusCode);
        }

        BaseResponse response = null;
        try {
            // Case 3: text that does not parse as BaseResponse is passed on raw. Case 4: a parsed
            // body supplies the server's code and message.
            response = JSONUtil.stringToObject(errorString, BaseResponse.class);
        } catch (ClientException e) {
            throw new ClientException(statusCode, errorString);
        }
        throw new ClientException(statusCode, response.getCode(), response.getMessage());
    }

    /**
     * 根据url地址进行请求
     * @param httpMethod
     * @param url 服务器地址
     * @param requestHeaders
     * @param requestBody
     * @param context
     * @return
     * @throws ClientException 发送请求失败
     */
    public static HttpResult execute(int httpMethod, String url, Map<String, String> requestHeaders,
            String requestBody, HttpContext context)
            throws ClientException {

        // Defaults the middleware model to "cloudapp".
        return execute(httpMethod, url, requestHeaders, requestBody, context, "cloudapp");

    }

    public static HttpResult execute(int httpMethod, String url, Map<String, String> requestHeaders,
            String requestBody, HttpContext context, String middlewareModel)
            throws ClientException {

        HttpResult httpResult = new HttpResult();
        HttpRestClient httpRestClient = new HttpRestClient(httpMethod, url, middlewareModel);

        // Logs the URL here and, on success, the full response body, both at debug level.
        SDKLogUtil.d(LOG_TAG, url);

        if (null != requestHeaders) {
            for (String name : requestHeaders.keySet()) {
                httpRestClient.addRequestHeader(name, requestHeaders.get(name));
            }
        }

        if (null != requestBody) {
            httpRestClient.setRequestBody(requestBody);
        }

        httpRestClient.execute(context);

        // On success, httpStatus holds the numeric code as a string, for example "200".
        int statusCode = httpRestClient.getStatusCode();
        if (statusCode / 100 == 2) {
            InputStream is = httpRestClient.getDataInputStream();
            String res = StreamTools.readInStream(is);
            SDKLogUtil.d(LOG_TAG, res);
            httpResult.setHttpStatus(String.valueOf(statusCode));

            if (null != res && !"".equals(res)) {
                httpResult.setResponseBody(res);
            }

        } else {
            manageErrorInfo(httpRestClient, statusCode);
        }

        return httpResult;
    }

    /**
     * 异步请求
     * @param url 地址
     * @param params
     * @param responseHandler
     */
    public static void execute(String url, RequestParams params, String userToken,
            ResponseHandlerInterface responseHandler) {
        // A null params or a null handler makes the call return silently, without sending anything
        // or notifying the handler.
        if (null == params) {
            return;
        }
        if (null == responseHandler) {
            return;
        }
        if (null == acAsyncHttpClient) {
            acAsyncHttpClient = new AsyncHttpClient();
        }
        // userToken is added as the Authorization header exactly as given, with JSON declared as
        // the content type.
        acAsyncHttpClient.addHeader("Authorization", userToken);
        acAsyncHttpClient.addHeader("Content-Type", "application/json");
        acAsyncHttpClient.put(url, params, responseHandler);
    }

}
