/*
 * RxJava 2 helpers that run an Invoker on a background scheduler and deliver its return value to a
 * ResultCallback on the Android main thread. The invoker runs either once on a fresh observable or
 * on each item of an existing one. subscribeWithCallback uses createObservable with the io
 * scheduler; chainWithCallback uses mapAndRecover with the computation scheduler. Errors,
 * including exceptions thrown by invoke, reach the callback's onError.
 */
package e.q.h.rx;

import android.os.Looper;
import android.util.Log;

import e.q.h.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * @desc : RxHelper
 */
public class RxHelper {

    /**
     * Unit of work: receives the tag and one data value, and returns the value to emit.
     */
    public interface Invoker<K> {

        <T> K invoke(String tag, T data);

    }

    /**
     * 线程异步操作
     */
    public static ObservableTransformer computeToMainTransformer() {
        // Subscription work runs on the computation scheduler, and results arrive on the main
        // thread.
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static ObservableTransformer ioToMainTransformer() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }


    public static <T> Observable<T> createObservable(String tag, Invoker<T> invoker, Object... args) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                if (invoker != null) {
                    // The whole args array is passed as data. Observable.create routes an
                    // exception from invoke to onError, and a null result becomes a
                    // NullPointerException error.
                    emitter.onNext(invoker.invoke(tag, args));
                }
                // A null invoker completes without emitting.
                emitter.onComplete();
            }
        });
    }

    public static <K> void subscribeWithCallback(String tag,
                                                 Invoker<K> invoker,
                                                 final ResultCallback callback,
                                                 Object... args) {

        createObservable(tag, invoker, args)
                .compose(ioToMainTransformer())
                .subscribe(new SimpleObserver<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        // callback may be null here; completion is ignored by SimpleObserver.
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        if (callback != null) {
                            callback.onSuccess(o);
                        }
                    }
                });

    }


    /**
     * 将 observable串接起来
     */
    public static <K> void chainWithCallback(Observable<?> observable,
                                             String tag,
                                             final Invoker<K> invoker,
                                             final ResultCallback callback) {
        observable.compose(mapAndRecover(tag, invoker))
                .compose(computeToMainTransformer())
                .subscribe(new SimpleObserver<K>() {
                    @Override
                    public void onError(Throwable e) {
                        // Unlike subscribeWithCallback, callback must be non-null here.
                        callback.onError(e);
                        // Logs whether the callback runs on the main thread.
                        Log.i("main Thread", "" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
                    }

                    @Override
                    public void onNext(K k) {
                        super.onNext(k);
                        Log.i("main Thread", "" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
                        callback.onSuccess(k);
                    }
                });
    }

    public static <T, K> ObservableTransformer mapAndRecover(final String tag, final Invoker<K> invoker) {
        return new ObservableTransformer<T, K>() {
            @Override
            public ObservableSource<K> apply(Observable<T> upstream) {
                // Each item becomes a one-item observable of the invoke result. The error handler
                // re-emits the same throwable, so errors pass through unchanged.
                return upstream.flatMap(new InvokeMapper(tag, invoker))
                        .onErrorResumeNext(new ErrorToObservable<K>());
            }
        };
    }

    /**
     * Function behind mapAndRecover's flatMap; methodName is the tag handed to invoke.
     */
    private static class InvokeMapper<T> implements Function<T, Observable> {

        private Invoker invoker;

        private String methodName;

        public InvokeMapper(String methodName, Invoker invoker) {
            this.methodName = methodName;
            this.invoker = invoker;
        }

        @Override
        public Observable apply(T t) throws Exception {
            if (invoker != null) {
                // A null invoke result makes just throw NullPointerException, which flatMap turns
                // into an error.
                return Observable.just(invoker.invoke(methodName, t));
            }
            // Without an invoker, the item passes through as is.
            return Observable.just(t);
        }
    }

    private static class ErrorToObservable<T> implements Function<Throwable, Observable<T>> {
        @Override
        public Observable<T> apply(Throwable throwable) throws Exception {
            return Observable.error(throwable);
        }
    }

}
