package com.melvenix.android;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.melvenix.android.config.AppConfig;

/**
 * Points the app's servers at a recording server on this machine until closed: the open endpoint,
 * the IM server's root (HttpRemoter) and the community API's host. Closing puts back what was there.
 */
public final class Endpoints implements AutoCloseable {

    private final String[] before = {AppConfig.openEndpoint, AppConfig.apiHost,
            app.store.AppConfig.getInstance().getOpenEndpoint(), HttpRemoter.getBaseUrl(3)};
    private final boolean httpsBefore = AppConfig.useHttps;

    private Endpoints(RecordingServer server) {
        String url = server.url();
        AppConfig.openEndpoint = url;
        app.store.AppConfig.getInstance().setOpenEndpoint(url);
        HttpRemoter.setBaseUrl(url);
        AppConfig.apiHost = url.substring(url.indexOf("//") + 2);
        AppConfig.useHttps = false;
    }

    /** The servers pointed at this one, before anyone signs in. */
    public static Endpoints at(RecordingServer server) {
        return new Endpoints(server);
    }

    /** A user signed in through the app's own login (SignedIn), then the servers pointed at this one. */
    public static Endpoints signedIn(RecordingServer server) throws InterruptedException {
        SignedIn.as(server);
        return new Endpoints(server);
    }

    @Override
    public void close() {
        AppConfig.openEndpoint = before[0];
        AppConfig.apiHost = before[1];
        app.store.AppConfig.getInstance().setOpenEndpoint(before[2]);
        HttpRemoter.setBaseUrl(before[3]);
        AppConfig.useHttps = httpsBefore;
    }
}
