package com.hpplay.sdk.source.browse.adapter;

import android.content.Context;

/**
 * Plain stand-in for the cast SDK's base browse adapter: it keeps the listener and its name and
 * intervals; start (a), stop (c), release (d) and refresh (e) do nothing without a cast receiver.
 */
public abstract class a_2 {

    protected final Context context;

    protected final String name;

    protected final int interval;

    protected final int timeout;

    protected com.hpplay.sdk.source.browse.c.a_2 listener;

    public a_2(Context context, String name, int interval, int timeout) {
        this.context = context;
        this.name = name;
        this.interval = interval;
        this.timeout = timeout;
    }

    public void a() {
    }

    public void a(com.hpplay.sdk.source.browse.c.a_2 listener) {
        this.listener = listener;
    }

    public void c() {
    }

    public void d() {
        listener = null;
    }

    public void e() {
    }
}
