/*
 * Bridges a DLNABrowserHandler to a browse listener. a() creates the handler on first use,
 * registers the inner AdapterListener with it and calls the handler's a(). Results reported
 * through c are marked with b(true) and passed to the listener given to a(listener). d() calls
 * super.d() and the handler's c(), then drops the listener, so later results are discarded.
 */
package com.hpplay.sdk.source.browse.adapter;

import android.content.Context;

import com.hpplay.common.utils.e;
import com.hpplay.sdk.source.browse.a.b;
import com.hpplay.sdk.source.browse.handler.DLNABrowserHandler;

import java.lang.ref.WeakReference;

public class DLNABrowserAdapter extends a_2 {
    private Context context;
    private AdapterListener handlerListener;
    private DLNABrowserHandler dlnaHandler;
    private com.hpplay.sdk.source.browse.c.a_2 browserListener;

    public DLNABrowserAdapter(Context context) {
        super(context, "AliveDLNAHandler", 60, 10);
        this.context = context;
        handlerListener = new AdapterListener(this);
    }

    @Override
    public void a() {
        // The handler is built once and reused by later a() calls, so the inner listener is
        // registered only at creation.
        if (null == dlnaHandler) {
            dlnaHandler = new DLNABrowserHandler(context);
            dlnaHandler.a(handlerListener);
        }
        dlnaHandler.a();
    }

    @Override
    public void c() {

    }

    @Override
    public void e() {

    }

    @Override
    public void a(com.hpplay.sdk.source.browse.c.a_2 listener) {
        super.a(listener);
        this.browserListener = listener;
    }

    @Override
    public void d() {
        e.A("DLNABrowserAdapter", "release");
        super.d();
        if (dlnaHandler != null) {
            dlnaHandler.c();
        }
        if (browserListener != null) {
            browserListener = null;
        }


    }

    /**
     * Holds the adapter through a WeakReference so the handler does not keep it reachable. Once
     * the adapter is collected, callbacks return early.
     */
    private static class AdapterListener implements com.hpplay.sdk.source.browse.c.a_2 {

        private WeakReference<DLNABrowserAdapter> adapterRef;

        private AdapterListener(DLNABrowserAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void c(b bResult) {
            if (null == adapterRef) {
                return;
            }
            DLNABrowserAdapter adapter = adapterRef.get();
            if (null == adapter) {
                return;
            }
            // The result is marked before the null check, so it is changed even when no listener
            // receives it.
            bResult.b(true);
            if (null != adapter.browserListener) {
                adapter.browserListener.c(bResult);
            }
        }

        @Override
        public void e(b bResult) {

        }

        @Override
        public void d(b bResult) {

        }

    }
}
