package com.melvenix.android.service.binderpool;

import android.os.IInterface;

/** Same as {@link BinderPool#getService}, for callers that think in binders. */
public final class BinderPoolClient {

    public interface BinderCallback<T> {
        void onBinderReady(T binder);
    }

    private BinderPoolClient() {
    }

    @SuppressWarnings("unchecked")
    public static <T> void queryBinder(int code, final BinderCallback<T> callback) {
        if (callback == null) {
            return;
        }
        BinderPool.query(code, new BinderPool.QueryListener() {
            @Override
            public void onReady(IInterface service) {
                callback.onBinderReady((T) service);
            }
        });
    }
}
