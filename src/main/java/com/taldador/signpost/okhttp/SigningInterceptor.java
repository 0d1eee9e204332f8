package com.taldador.signpost.okhttp;

import com.taldador.signpost.exception.OAuthMessageSignerException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Signs every request that goes through the OkHttp client with the consumer.
 */
public class SigningInterceptor implements Interceptor {

    private final OkHttpOAuthConsumer consumer;

    public SigningInterceptor(OkHttpOAuthConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(consumer.sign(chain.request()));
        } catch (OAuthMessageSignerException e) {
            throw new IOException("Could not sign request", e);
        }
    }
}
