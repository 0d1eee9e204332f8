package com.galvonex.utils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class RxHelper {

    /**
     * Work is subscribed on one scheduler and results observed on another; the returned
     * subscription is not kept, so it cannot be cancelled.
     */
    public static <T> void subscribe(io.reactivex.k<T> source, Consumer<T> runnable) {
        io.reactivex.i.g(source)
                .P(io.reactivex.c0.a.d())
                .E(io.reactivex.u.c.a.b())
                .L(runnable);
    }

    public static <T> Disposable subscribeDelayed(io.reactivex.k<T> source, Consumer<T> runnable, long delay) {
        return  io.reactivex.i.g(source)
                .P(io.reactivex.c0.a.d())
                .j(delay, TimeUnit.MILLISECONDS)
                .E(io.reactivex.u.c.a.b())
                .L(runnable);
    }

    public static <T> void subscribeAndForget(io.reactivex.k<T> source) {
        io.reactivex.i.g(source)
                .P(io.reactivex.c0.a.d())
                .E(io.reactivex.u.c.a.b())
                .K();
    }

}
