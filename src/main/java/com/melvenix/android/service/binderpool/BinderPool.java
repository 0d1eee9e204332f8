package com.melvenix.android.service.binderpool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.service.webview.IRemoteWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Client side of the web view process: binds {@link BinderPoolService} once, and hands out its
 * binders by code, already wrapped in their interface. Callbacks run on the main thread; a code
 * the pool doesn't serve, or a failed bind, gives no callback.
 */
public final class BinderPool {

    /** {@link IRemoteWebView}. */
    public static final int CODE_WEB_VIEW = 0;

    /** Told when the service of a code is ready. Override the method you use. */
    public abstract static class ServiceCallback<T> {
        public void onConnected(T service) {
        }

        public void onServiceConnected(T service) {
        }
    }

    private interface PendingQuery {
        void run(IBinderPool pool);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<PendingQuery> PENDING = new ArrayList<PendingQuery>();
    private static IBinderPool pool;
    private static boolean binding;

    private static final ServiceConnection CONNECTION = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            List<PendingQuery> queries;
            synchronized (BinderPool.class) {
                pool = IBinderPool.Stub.asInterface(service);
                binding = false;
                queries = new ArrayList<PendingQuery>(PENDING);
                PENDING.clear();
            }
            for (PendingQuery query : queries) {
                query.run(pool);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (BinderPool.class) {
                pool = null;
                binding = false;
            }
        }
    };

    private BinderPool() {
    }

    /** Wraps the raw binder of a code in its interface. */
    static IInterface wrap(int code, IBinder binder) {
        if (binder == null) {
            return null;
        }
        switch (code) {
            case CODE_WEB_VIEW:
                return IRemoteWebView.Stub.asInterface(binder);
            default:
                return null;
        }
    }

    /** Asks for the binder of code, binding the pool first when needed. */
    static void query(final int code, final QueryListener listener) {
        PendingQuery query = new PendingQuery() {
            @Override
            public void run(IBinderPool pool) {
                IInterface service = null;
                try {
                    service = wrap(code, pool.queryBinder(code));
                } catch (RemoteException e) {
                    service = null;
                }
                if (service == null) {
                    return;
                }
                final IInterface ready = service;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReady(ready);
                    }
                });
            }
        };
        IBinderPool current;
        synchronized (BinderPool.class) {
            current = pool;
            if (current == null || !current.asBinder().isBinderAlive()) {
                PENDING.add(query);
                current = null;
                if (!binding) {
                    Context context = MelvenixApplication.getContext();
                    if (context == null) {
                        PENDING.clear();
                        return;
                    }
                    binding = context.bindService(new Intent(context, BinderPoolService.class), CONNECTION,
                            Context.BIND_AUTO_CREATE);
                    if (!binding) {
                        PENDING.clear();
                    }
                }
            }
        }
        if (current != null) {
            query.run(current);
        }
    }

    interface QueryListener {
        void onReady(IInterface service);
    }

    @SuppressWarnings("unchecked")
    public static <T> void getService(int code, final ServiceCallback<T> callback) {
        if (callback == null) {
            return;
        }
        query(code, new QueryListener() {
            @Override
            public void onReady(IInterface service) {
                T typed;
                try {
                    typed = (T) service;
                } catch (ClassCastException e) {
                    return;
                }
                callback.onConnected(typed);
                callback.onServiceConnected(typed);
            }
        });
    }
}
