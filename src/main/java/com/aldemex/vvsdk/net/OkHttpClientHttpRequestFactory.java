/*
 * Provides one lazily created request factory whose OkHttp client builder is first passed through
 * an instrumentation hook, with 30000-millisecond connect, read and write timeouts.
 */
package com.aldemex.vvsdk.net;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import okhttp3.OkHttpClient;

import org.springframework.http.client.OkHttp3ClientHttpRequestFactory;

@NBSInstrumented
public class OkHttpClientHttpRequestFactory extends OkHttp3ClientHttpRequestFactory {

    private static OkHttpClientHttpRequestFactory ourInstance;

    private OkHttpClientHttpRequestFactory() {
        super(NBSOkHttp3Instrumentation.builderInit(new OkHttpClient.Builder()));
    }

    public static OkHttpClientHttpRequestFactory getInstance() {
        // Timeouts are applied only when the instance is created, so later calls return it
        // unchanged.
        if (ourInstance == null) {
            ourInstance = new OkHttpClientHttpRequestFactory();
            ourInstance.afterInject();
        }
        return ourInstance;
    }

    void afterInject() {
        setConnectTimeout(30000);
        setReadTimeout(30000);
        setWriteTimeout(30000);
    }

}
