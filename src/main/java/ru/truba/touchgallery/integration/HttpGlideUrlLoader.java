/*
 * Glide model loader that fetches any GlideUrl through an OkHttp Call.Factory, optionally
 * overriding the User-Agent header. Glide asks the Factory for a loader, and for each request the
 * loader returns load data keyed by the URL, together with an HttpStreamFetcher that makes the
 * network call.
 */
package ru.truba.touchgallery.integration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.InputStream;

import okhttp3.Call;

public class HttpGlideUrlLoader implements  ModelLoader<GlideUrl, InputStream> {
    private final Call.Factory callFactory;
    private String userAgent = null;

    public HttpGlideUrlLoader(Call.Factory client, String userAgent) {
        this.callFactory = client;
        this.userAgent = userAgent;
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Accepts every GlideUrl, so no URL falls through to another loader registered for the
        // same types.
        return true;
    }

    /**
     * Holds the client and user agent handed to each loader it builds; teardown has nothing to
     * release.
     */
    @NBSInstrumented
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private Call.Factory callFactory;
        private String userAgent = null;

        public Factory(Call.Factory client, String userAgent) {
            this.callFactory = client;
            this.userAgent = userAgent;
        }

        @Override
        @NonNull
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new HttpGlideUrlLoader(this.callFactory, userAgent);
        }

        @Override
        public void teardown() {
        }
    }

    @Override
    @Nullable
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // Width, height and options are ignored; the cache key is the GlideUrl itself, so requests
        // for the same URL share cache entries.
        return new LoadData<>(new ObjectKey(model), new HttpStreamFetcher(this.callFactory, model, userAgent));
    }
}
