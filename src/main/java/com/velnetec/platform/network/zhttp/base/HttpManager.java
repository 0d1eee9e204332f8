/*
 * Exposes one process-wide HttpManager that forwards every request and setting to an HttpProvider.
 * init must run first: it checks the provider, interceptor and converter, wires the latter two
 * into the provider and stores it in the singleton. Before that, every static shortcut and
 * instance method throws NullPointerException because provider is still null. The static get, post
 * and postString methods ask the provider for a builder labelled with a method string. The
 * instance setters return the manager for chaining.
 */
package com.velnetec.platform.network.zhttp.base;

import com.velnetec.platform.network.zhttp.base.interfaces.HttpConverter;
import com.velnetec.platform.network.zhttp.base.interfaces.HttpInterceptor;
import com.velnetec.platform.network.zhttp.base.interfaces.HttpProvider;

import java.io.InputStream;

public class HttpManager {
    private HttpProvider provider;
    
    /**
     * Cancels through the provider, which decides what counts as a running request.
     */
    public static void cancelAll() {
        getInstance().provider.cancelAll();
    }

    /**
     * @param tag see {@link CommonParams.Builder#tag(Object)}
     */
    public static void cancelTag(Object tag) {
        getInstance().provider.cancelTag(tag);
    }

    /**
     * 获取一个 GET 请求
     *
     * @param url see {@link CommonParams.Builder#url(String)}
     */
    public static CommonParams.Builder get(String url) {
        return getInstance().provider.newBuilder("GET", url);
    }
    
    public static HttpManager getInstance() {
        return SingletonHolder.instance;
    }
    
    /**
     * Calling init again replaces the provider in the same singleton. The interceptor and
     * converter are set on the new provider before it is stored.
     */
    public static HttpManager init(HttpProvider httpProvider, HttpInterceptor httpInterceptor,
                                   HttpConverter httpConverter) {
        if (httpProvider == null) {
            throw new NullPointerException("httpProvider == null");
        }
        if (httpInterceptor == null) {
            throw new NullPointerException("httpInterceptor == null");
        }
        if (httpConverter == null) {
            throw new NullPointerException("httpConverter == null");
        }
        httpProvider.setHttpInterceptor(httpInterceptor);
        httpProvider.setHttpConverter(httpConverter);
        
        HttpManager httpManager = getInstance();
        httpManager.provider = httpProvider;
        
        return httpManager;
    }

    /**
     * 获取一个 Form POST 请求
     *
     * @param url see {@link CommonParams.Builder#url(String)}
     */
    public static CommonParams.Builder post(String url) {
        // "POST_FORM" tells a form body apart from postString's "POST_STRING". If it is passed to
        // the CommonParams.Builder constructor, both reduce to "POST" as the stored method.
        return getInstance().provider.newBuilder("POST_FORM", url);
    }

    /**
     * 获取一个 String POST 请求
     *
     * @param url see {@link CommonParams.Builder#url(String)}
     */
    public static CommonParams.Builder postString(String url) {
        return getInstance().provider.newBuilder("POST_STRING", url);
    }
    
    public void build() {
        provider.build();
    }
    
    public HttpConverter getHttpConverter() {
        return provider.getHttpConverter();
    }
    
    public HttpInterceptor getHttpInterceptor() {
        return provider.getHttpInterceptor();
    }
    
    public HttpManager setCertificates(InputStream caInputStream, String bksPassword, InputStream... bksInputStream) {
        provider.setCertificates(caInputStream, bksPassword, bksInputStream);
        
        return this;
    }
    
    public HttpManager setCertificates(InputStream... certificates) {
        provider.setCertificates(certificates);

        return this;
    }
    
    public HttpManager setTimeOut(int timeoutSec) {
        provider.setTimeOut(timeoutSec);
        
        return this;
    }
    
    public HttpManager setTrustAll() {
        provider.setTrustAll();
        
        return this;
    }
    
    /**
     * The holder class loads on the first getInstance call, so the single instance is created
     * lazily and only once, under the JVM's class initialization lock.
     */
    private static class SingletonHolder {
        private static final HttpManager instance = new HttpManager();
    }
}
