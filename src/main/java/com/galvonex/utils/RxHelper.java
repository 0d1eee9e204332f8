/*
 * Runs an ObservableOnSubscribe source on a fresh thread and delivers its items on the Android
 * main thread, optionally after a delay.
 */
package com.galvonex.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RxHelper {

    /**
     * None of these methods passes an error consumer, so an error from the source goes to RxJava's
     * global error handler.
     */
    public static <T> void subscribe(ObservableOnSubscribe<T> source, Consumer<T> runnable) {
        Observable.create(source)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(runnable);
    }

    /**
     * Each item is held back delay milliseconds before reaching the main thread; the returned
     * Disposable lets the caller cancel pending delivery.
     */
    public static <T> Disposable subscribeDelayed(ObservableOnSubscribe<T> source, Consumer<T> runnable, long delay) {
        return  Observable.create(source)
                .subscribeOn(Schedulers.newThread())
                .delay(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(runnable);
    }

    /**
     * Runs the source only for its side effects; emitted items are ignored.
     */
    public static <T> void subscribeAndForget(ObservableOnSubscribe<T> source) {
        Observable.create(source)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

}
