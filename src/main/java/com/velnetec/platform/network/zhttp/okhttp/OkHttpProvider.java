/*
 * Holds the single, process-wide OkHttp client and the settings used by every Caller.
 * Configuration setters change only clientBuilder, and build copies it into okHttpClient. Setters
 * therefore must run before build, and a later change takes effect only after build is called
 * again. Callers read the client, interceptor and converter from this instance. cancelAll and
 * cancelTag cancel queued and running calls through the client's dispatcher.
 */
package com.velnetec.platform.network.zhttp.okhttp;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import com.velnetec.platform.network.zhttp.base.CommonParams;
import com.velnetec.platform.network.zhttp.base.callback.CommonCallback;
import com.velnetec.platform.network.zhttp.base.interfaces.HttpConverter;
import com.velnetec.platform.network.zhttp.base.interfaces.HttpInterceptor;
import com.velnetec.platform.network.zhttp.base.interfaces.HttpProvider;
import com.velnetec.platform.network.zhttp.base.utils.HttpsUtils;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * @describe: OkHttp
 */
public class OkHttpProvider implements HttpProvider {

    /**
     * In seconds; it is applied to the connect, read and write timeouts.
     */
    private static final int DEFAULT_TIMEOUT = 30;

    private HttpInterceptor httpInterceptor;
    private HttpConverter httpConverter;
    private OkHttpClient.Builder clientBuilder;
    private OkHttpClient okHttpClient;

    /**
     * The holder class creates the instance on the first getInstance call, and JVM class
     * initialisation makes that creation happen once across threads.
     */
    private static class SingletonHolder {
        private static final OkHttpProvider instance = new OkHttpProvider();
    }

    private OkHttpProvider() {
        clientBuilder = new OkHttpClient.Builder();
        setTimeOut(DEFAULT_TIMEOUT);
    }

    public static OkHttpProvider getInstance() {
        return OkHttpProvider.SingletonHolder.instance;
    }

    @Override
    public CommonParams.Builder newBuilder(String method, String url) {
        // The method string picks the body type, as decided in OkHttpParamsBuilder.
        return new OkHttpParamsBuilder(method).url(url);
    }

    @Override
    public void build() {
        okHttpClient = clientBuilder.build();
    }

    /**
     * Does nothing while no client has been built. Queued calls are cancelled before running ones,
     * and cancelled calls that fail are reported as canceled by OkHttpCaller.handleError.
     */
    @Override
    public void cancelAll() {
        OkHttpClient client = getOkHttpClient();
        if (client == null) return;
        for (Call call : client.dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            call.cancel();
        }
    }

    /**
     * Matches with tag.equals on each request's tag, so tag must not be null. Request tags come
     * from CommonParams.tag, set in OKHttpRequest.build.
     */
    @Override
    public void cancelTag(Object tag) {
        OkHttpClient client = getOkHttpClient();
        if (client == null) return;
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public <T> void enqueue(Request request, CommonCallback<T> callback) {
        OkHttpCaller.enqueueRequest(request, callback);
    }

    public <T> T execute(Request request, CommonCallback<T> callback) {
        return OkHttpCaller.executeRequest(request, callback);
    }

    @Override
    public HttpConverter getHttpConverter() {
        return httpConverter;
    }

    @Override
    public HttpInterceptor getHttpInterceptor() {
        return httpInterceptor;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    @Override
    public void setCertificates(InputStream bksFile, String password, InputStream... certificates) {
        // When sslParams is null, the builder keeps its current SSL setup.
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(null, bksFile, password, certificates);
        if (sslParams != null) {
            clientBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        }
    }

    @Override
    public void setCertificates(InputStream... certificates) {
        // Passes no keystore stream and no password, only the given certificates.
        setCertificates(null, null, certificates);
    }

    @Override
    public void setHttpConverter(HttpConverter httpConverter) {
        this.httpConverter = httpConverter;
    }

    @Override
    public void setHttpInterceptor(HttpInterceptor httpInterceptor) {
        this.httpInterceptor = httpInterceptor;
    }

    /**
     * Replaces the live client and rebases clientBuilder on it, so later setters start from this
     * client's configuration and still need build to take effect.
     */
    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        clientBuilder = okHttpClient.newBuilder();
    }

    @Override
    public void setTimeOut(int timeout) {
        // One value sets all three limits; for example, the default of 30 gives 30-second connect,
        // read and write timeouts.
        clientBuilder
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS);
    }

    @Override
    public void setTrustAll() {
        clientBuilder
                .sslSocketFactory(HttpsUtils.allowAllSSLSocketFactory() , HttpsUtils.allowAllTrustManager())
                .hostnameVerifier(HttpsUtils.allowAllHostnameVerifier());
    }
}
