/*
 * Wraps a view's clicks in an RxBinding stream so the listener fires at most once per second.
 */
package com.galvonex.utils;

import android.annotation.SuppressLint;
import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ClickThrottle {

    @SuppressLint("CheckResult")
    public static void setThrottledClick(View view, ThrottledClickListener listener) {
        // throttleFirst passes the first click and drops any others within the following second.
        // The returned Disposable is discarded, so the subscription is never disposed here.
        RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new ThrottledClickConsumer(listener));
    }

    public static class ThrottledClickConsumer implements Consumer<Object> {

        private ThrottledClickListener listener;

        ThrottledClickConsumer(ThrottledClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void accept(Object o) throws Exception {
            listener.onClick();
        }
    }

    public interface ThrottledClickListener {
        void onClick();
    }
}
