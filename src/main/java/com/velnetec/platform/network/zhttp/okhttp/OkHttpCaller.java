/*
 * Runs an HTTP request through the shared OkHttp client and turns the outcome into callbacks. A
 * Caller is made from an OKHttpRequest and CommonParams. Both enqueue and execute first log the
 * params and build the okhttp Request. Both paths then call onBefore, create a Call from
 * OkHttpProvider's client, and end in handleResponse or handleError. Those two methods route the
 * outcome to the success, failure or canceled callback, while the provider's HttpInterceptor logs
 * responses and receives failures.
 */
package com.velnetec.platform.network.zhttp.okhttp;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.velnetec.platform.network.zhttp.base.CommonParams;
import com.velnetec.platform.network.zhttp.base.HttpResponse;
import com.velnetec.platform.network.zhttp.base.callback.CommonCallback;
import com.velnetec.platform.network.zhttp.base.callback.StringCallback;
import com.velnetec.platform.network.zhttp.base.error.ErrorModel;
import com.velnetec.platform.network.zhttp.base.interfaces.Caller;
import com.velnetec.platform.network.zhttp.base.interfaces.HttpInterceptor;
import com.velnetec.platform.network.zhttp.base.utils.Util;
import com.velnetec.platform.network.zhttp.okhttp.request.OKHttpRequest;

import java.io.IOException;

public class OkHttpCaller implements Caller {

    private OKHttpRequest request;
    private CommonParams params;

    OkHttpCaller(OKHttpRequest request, CommonParams params) {
        this.request = request;
        this.params = params;
    }

    /**
     * Static so OkHttpProvider can run a prebuilt Request without a Caller. It blocks the calling
     * thread and returns the parsed value, or null after any failure.
     */
    static <T> T executeRequest(Request request, final CommonCallback<T> callback) {
        return executeCall(newCall(request), callback);
    }

    static <T> void enqueueRequest(Request request, final CommonCallback<T> callback) {
        enqueueCall(newCall(request), callback);
    }

    /**
     * The params are logged before the request is built, so the log entry appears even if building
     * fails. The callback is passed to build so subclasses such as PostFormRequest can attach
     * upload progress to it.
     */
    private <T> Request buildRequest(final CommonCallback<T> callback) {
        OkHttpProvider.getInstance().getHttpInterceptor().logRequest(params);
        return request.build(params, callback);
    }

    /**
     * OkHttpProvider.build or setOkHttpClient must have run first; until then the provider's
     * client is null.
     */
    private static Call newCall(Request request) {
        return OkHttpProvider.getInstance().getOkHttpClient().newCall(request);
    }

    /**
     * onBefore runs on the caller's thread before the call is queued; onFailure and onResponse run
     * later, when OkHttp's dispatcher completes the call.
     */
    private static <T> void enqueueCall(Call call, final CommonCallback<T> callback) {
        callback.onBefore();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                handleError(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                handleResponse(call, response, callback);
            }
        });
    }

    /**
     * A transport IOException ends here with null. HTTP status and parsing failures are caught
     * inside handleResponse, which also returns null for them.
     */
    private static <T> T executeCall(Call call, CommonCallback<T> callback) {
        callback.onBefore();
        Response response = null;
        try {
            response = call.execute();
            return handleResponse(call, response, callback);
        } catch (IOException e) {
            e.printStackTrace();
            handleError(call, e, callback);
            return null;
        }
    }

    /**
     * The status code is checked first. The body is then read either fully as a String (for
     * StringCallback) or as a stream plus content length, logged, and handed to the callback's
     * parseResponse. Any exception in these steps, including a bad status or a null body, becomes
     * an ErrorModel with code 0, an empty message and the request URL. That model goes with the
     * exception to the interceptor's handleFailure, then to the failure callback.
     */
    private static <T> T handleResponse(Call call, Response response, CommonCallback<T> callback) {
        String url = call.request().url().toString();
        HttpInterceptor interceptor = OkHttpProvider.getInstance().getHttpInterceptor();
        HttpResponse httpResponse;
        T result;
        try {
            Util.checkHttpCode(response.code());
            ResponseBody responseBody = response.body();
            Util.checkNotNull(responseBody);
            if (callback instanceof StringCallback) {
                String message = responseBody.string();
                httpResponse = new HttpResponse(url, message);
            } else {
                // The stream must be consumed inside parseResponse, because the finally block
                // passes the response to Util.closeQuietly on every path.
                httpResponse = new HttpResponse(url, responseBody.byteStream(), responseBody.contentLength());
            }
            interceptor.logResponse(httpResponse);
            result = callback.parseResponse(httpResponse);
            Util.sendSuccessCallback(result, callback);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorModel errorModel = new ErrorModel(0, "");
            errorModel.setUrl(url);
            interceptor.handleFailure(e, errorModel);
            Util.sendFailureCallback(errorModel, callback);
        } finally {
            Util.closeQuietly(response);
        }
        return null;
    }

    /**
     * A cancelled call is reported as a cancellation rather than a failure, so cancelAll and
     * cancelTag do not produce error callbacks or interceptor failures.
     */
    private static <T> void handleError(Call call, IOException e, CommonCallback<T> callback) {
        if (call.isCanceled()) {
            Util.sendCanceledCallback(callback);
        } else {
            ErrorModel errorModel = new ErrorModel(0, "");
            errorModel.setUrl(call.request().url().toString());
            OkHttpProvider.getInstance().getHttpInterceptor().handleFailure(e, errorModel);
            Util.sendFailureCallback(errorModel, callback);
        }
    }

    @Override
    public <T> void enqueue(final CommonCallback<T> callback) {
        Request request = buildRequest(callback);
        enqueueRequest(request, callback);
    }

    @Override
    public <T> T execute(final CommonCallback<T> callback) {
        Request request = buildRequest(callback);
        return executeRequest(request, callback);
    }
}
