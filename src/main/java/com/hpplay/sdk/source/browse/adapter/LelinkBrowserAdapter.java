/*
 * Bridges a JmDNSBrowerHandler to a browse listener. a() creates the handler once, registers the
 * inner listener and calls the handler's a(). c() and e() both stop through the handler's c(), and
 * d() releases through super.d() and the handler's b(). Results reaching the inner listener's c
 * are marked with b(true) and forwarded to the listener set by a(listener).
 */
package com.hpplay.sdk.source.browse.adapter;

import android.content.Context;

import com.hpplay.common.utils.e;
import com.hpplay.sdk.source.browse.a.b;
import com.hpplay.sdk.source.browse.handler.JmDNSBrowerHandler;

import java.lang.ref.WeakReference;

public class LelinkBrowserAdapter extends a_2 {
    private Context context;
    private AdapterListener handlerListener;
    private JmDNSBrowerHandler lelinkHandler;
    private com.hpplay.sdk.source.browse.c.a_2 browserListener;

    public LelinkBrowserAdapter(Context context) {
        super(context, "AliveLelinkHandler", 60, 10);
        e.d("LelinkBrowserAdapter", " new lelink adpter ");
        this.context = context;
        handlerListener = new LelinkBrowserAdapter.AdapterListener(this);
    }

    @Override
    public void a() {
        e.d("LelinkBrowserAdapter", "Lelink scan");
        if (null == lelinkHandler) {
            lelinkHandler = new JmDNSBrowerHandler(context);
            lelinkHandler.a(handlerListener);
        }
        // Runs on every call, including repeat calls after the handler already exists.
        lelinkHandler.a();
    }

    @Override
    public void a(com.hpplay.sdk.source.browse.c.a_2 listener) {
        super.a(listener);
        this.browserListener = listener;
    }

    @Override
    public void c() {
        e();
    }

    @Override
    public void e() {
        // Does nothing if a() has not yet created the handler.
        if (lelinkHandler != null) {
            lelinkHandler.c();
        }
    }

    @Override
    public void d() {
        e.A("LelinkBrowserAdapter", "release");
        super.d();
        if (lelinkHandler != null) {
            lelinkHandler.b();
        }
        // Clearing the field does not unregister the listener the handler already holds; it only
        // drops this adapter's own reference.
        if (null != handlerListener) {
            handlerListener = null;
        }

    }

    /**
     * Holds the adapter weakly so the handler does not keep it reachable. Callbacks that arrive
     * after the adapter is collected return early, and only c forwards anything.
     */
    private static class AdapterListener implements com.hpplay.sdk.source.browse.c.a_2 {

        private WeakReference<LelinkBrowserAdapter> adapterRef;

        private AdapterListener(LelinkBrowserAdapter adapter) {
            adapterRef = new WeakReference<LelinkBrowserAdapter>(adapter);
        }

        @Override
        public void c(b bResult) {
            if (null == adapterRef) {
                return;
            }
            LelinkBrowserAdapter adapter = adapterRef.get();
            if (null == adapter) {
                return;
            }
            bResult.b(true);
            adapter.browserListener.c(bResult);
        }

        @Override
        public void d(b bResult) {

        }

        @Override
        public void e(b bResult) {

        }
    }
}
