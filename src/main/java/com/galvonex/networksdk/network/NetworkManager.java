/*
 * Process-wide entry point for HTTP calls. The single instance builds one HttpStack with a
 * clock-sync interceptor and an OAuth signing interceptor ahead of optional debug logging. It
 * shares its TokenHolder with the stack and its OAuth consumer with the signing interceptor, so
 * later setToken and setOAuthToken calls change state those components hold. Synchronous calls
 * return a Response directly, and Rx calls run the same path on a 20-thread pool. Asynchronous
 * calls return the stack's id and post results to the main thread through ExecutorDelivery.
 */
package com.galvonex.networksdk.network;

import android.os.Handler;
import android.os.Looper;

import app.environment.EnvironmentHolder;
import app.header.UserAgent;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.Request;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkManager {

    private static NetworkManager instance;
    private HttpStack httpStack;
    private HttpOAuthConsumer oAuthConsumer = new HttpOAuthConsumer();
    private TokenHolder tokenHolder = new TokenHolder();
    private ResponseListener delivery;
    /**
     * Used only by performRx subscriptions; the async path runs on whatever threads the stack
     * uses.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(20);

    private NetworkManager() {

        // Field initializers have already run, so oAuthConsumer and tokenHolder exist here, and
        // these same objects go to the interceptor and the stack.
        List<Interceptor> interceptorsFront = new ArrayList<>();
        interceptorsFront.add(new ClockInterceptor());
        interceptorsFront.add(new com.taldador.signpost.okhttp.SigningInterceptor(oAuthConsumer));

        List<Interceptor> interceptorsLast = new ArrayList<>();
        // Body-level logging and Stetho are added only in debug or dev mode.
        if (EnvironmentHolder.getInstance().isDebugMode() || EnvironmentHolder.getInstance().isDevMode()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            interceptorsLast.add(loggingInterceptor);
            interceptorsLast.add(new StethoInterceptor());
        }

        String userAgent = UserAgent.getUserAgent();
        httpStack = new OkHttpNetworkClient(null, interceptorsFront, interceptorsLast, userAgent, tokenHolder);
        // Async results are posted to the main thread.
        delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
    }

    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }

        return instance;
    }

    public void setTimeOffset(long offset) {
        httpStack.setTimeOffset(offset);
    }

    /**
     * Cancels the call whose id submitRequest returned (the stack cancels by that tag).
     */
    public void cancelRequest(long requestId) {
        // The id is forwarded to the stack's setTimeOffset, the same call that setTimeOffset
        // makes.
        setTimeOffset(requestId);
    }

    public <T> Response<T> performRequest(Request<T> request) {
        try {
            RawResponse networkResponse = httpStack.performRequest(request);
            // A NetworkException from the stack or the parser becomes a failed Response; other
            // exceptions propagate to the caller.
            return request.parseNetworkResponse(networkResponse);
        } catch (NetworkException e) {
            return Response.error(e);
        }
    }

    public void setUserAgent(String userAgent) {
        if (httpStack != null) {
            httpStack.setUserAgent(userAgent);
        }
    }

    public <T> Observable<Response<T>> send(Request<T> request) {
        return performRx(request);
    }

    public <T> Observable<Response<T>> toObservable(Request<T> request) {
        return performRx(request);
    }

    public <T> Observable<Response<T>> performRx(final Request<T> request) {
        // Nothing runs until subscription; an exception thrown in subscribe reaches the subscriber
        // as onError through Observable.create.
        return Observable.create(new ObservableOnSubscribe<Response<T>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<T>> emitter) throws Exception {
                Response<T> response = performRequest(request);
                // A null parse result completes the stream without emitting anything.
                if (response != null) {
                    emitter.onNext(response);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(executorService));
    }

    /**
     * 处理异步的请求
     */
    public long submitRequest(final Request request) {
        return httpStack.performAsync(request, new NetworkListener() {
            @Override
            public void onResponse(RawResponse response) {
                // Parsing runs on the stack's callback thread, not the main thread; only delivery
                // is posted.
                Response rawResponse = request.parseNetworkResponse(response);
                delivery.onResponse(request, rawResponse);
            }

            @Override
            public void onError(NetworkException e) {
                delivery.onError(request, e);
            }
        });
    }

    /**
     * sendRequest, enqueue and execute are aliases of submitRequest, and each returns its id.
     */
    public long sendRequest(Request request) {
        return submitRequest(request);
    }

    public long enqueue(Request request) {
        return submitRequest(request);
    }

    public long execute(Request request) {
        return submitRequest(request);
    }

    /**
     * Writes into the TokenHolder instance that the stack was given.
     */
    public void setToken(String json) {
        tokenHolder.setValue(json);
    }

    /**
     * Changes the consumer that the SigningInterceptor was built with.
     */
    public void setOAuthToken(String accessToken, String accessTokenSecret) {
        oAuthConsumer.setTokenWithSecret(accessToken, accessTokenSecret);
    }
}
