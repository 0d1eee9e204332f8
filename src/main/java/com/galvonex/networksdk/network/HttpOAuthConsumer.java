/*
 * OAuth consumer built from the environment's server URL and name, which are read once at
 * construction.
 */
package com.galvonex.networksdk.network;

import com.taldador.signpost.okhttp.OkHttpOAuthConsumer;

import app.environment.EnvironmentHolder;

public class HttpOAuthConsumer extends OkHttpOAuthConsumer {
    public HttpOAuthConsumer() {
        super(EnvironmentHolder.getInstance().getServerUrl(), EnvironmentHolder.getInstance().getEnvName());
    }

    @Override
    protected String generateTimestamp() {
        // Timestamps are in whole seconds: 12,345 ms gives "12".
        return Long.toString(System.currentTimeMillis() / 1000L);
    }
}
