/*
 * Makes Glide load every GlideUrl through an OkHttp client built from the app's shared client,
 * with the loader given UserAgent.getUserAgent(). Each network response body is wrapped in a
 * ProgressResponseBody tied to the request URL and a ProgressNotifier, which is how image loading
 * progress is observed. applyOptions leaves Glide's defaults alone; only registerComponents
 * changes anything.
 */
package com.melvenix.android.image;

import android.content.Context;

import androidx.annotation.NonNull;

import app.header.HttpUtils;
import app.header.UserAgent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ru.truba.touchgallery.integration.HttpGlideUrlLoader;
import ru.truba.touchgallery.integration.ProgressNotifier;
import ru.truba.touchgallery.integration.ProgressResponseBody;
import ru.truba.touchgallery.utils.ImageSource;

/***
 * 配置okhttp， 监听图片加载进度
 *
 */
@GlideModule
@NBSInstrumented
public class OkHttpGlideModule implements com.bumptech.glide.module.GlideModule {
    private OkHttpClient createClient() {
        return buildClient(new ProgressNotifier());
    }

    /**
     * newBuilder starts from the shared client's settings, so the interceptor added here affects
     * only this image client.
     */
    private static OkHttpClient buildClient(final ImageSource source) {
        OkHttpClient.Builder clientBuilder = HttpUtils.getClient().newBuilder();

        clientBuilder.addNetworkInterceptor(
                new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // As a network interceptor it runs for each response actually fetched from
                        // the network, including redirect hops, and not for responses served from
                        // OkHttp's cache.
                        Response response = chain.proceed(request);

                        return response.newBuilder()
                                .body(new ProgressResponseBody(
                                        request.url(), response.body(), source
                                ))
                                .build();
                    }

                    @Override
                    public String toString() {
                        return "ROkHttpGlideModule$Interceptor@" + Integer.toHexString(hashCode());
                    }
                }
        );


        if(clientBuilder instanceof OkHttpClient.Builder) {
            // NBSOkHttp3Instrumentation.builderInit produces the client from the configured
            // builder.
            return NBSOkHttp3Instrumentation.builderInit(clientBuilder);
        } else {
            return clientBuilder.build();
        }
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace removes Glide's default GlideUrl-to-InputStream loader, so every URL load goes
        // through this client.
        registry.replace(GlideUrl.class, InputStream.class, new HttpGlideUrlLoader.Factory(createClient(), UserAgent.getUserAgent()));
    }
}
