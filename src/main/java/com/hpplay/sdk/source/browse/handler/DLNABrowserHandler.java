package com.hpplay.sdk.source.browse.handler;

import android.content.Context;
/**
 * Plain stand-in for the screen-cast SDK: no cast receiver is here, so these calls do nothing and answer false, 0 or null.
 */
public class DLNABrowserHandler {

    public DLNABrowserHandler(Context arg0) {
    }

    public DLNABrowserHandler() {
    }

    public void a() {
    }

    public void a(com.hpplay.sdk.source.browse.c.a_2 arg0) {
    }

    public void c() {
    }
}
