/*
 * Static registry for navigation: route items and one interceptor are set up front, navigate
 * returns a RouteRequest, and results come back by callback key through CallbackCenter.
 * setInterceptor should precede the first navigate, because initOnce initializes the interceptor
 * only on that first call.
 */
package com.galvonex.framework.router;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class Router {

    private static RouteInterceptor interceptor;

    private static List<RouteItem> routeItems = new ArrayList<>();

    private static volatile boolean initialized = false;


    public static RouteCallback takeCallback(String callbackId) {
        return CallbackCenter.take(callbackId);
    }

    static RouteInterceptor getInterceptor() {
        return interceptor;
    }

    /**
     * Newest first, so an item added later wins over an earlier one that matches the same path.
     */
    static RouteItem findRouteItem(String path) {
        //Scan in reverse registration order
        ListIterator<RouteItem> ri = routeItems.listIterator(routeItems.size());
        while (ri.hasPrevious()) {
            RouteItem item = ri.previous();
            if (item.matches(path)) {
                return item;
            }
        }
        return null;
    }

    public static void initOnce(Context context) {
        if (context == null || initialized) {
            return;
        }
        Context app = context.getApplicationContext();
        // The flag is set before init, so an interceptor installed later is never initialized by
        // this method.
        initialized = true;
        RouteInterceptor interceptor = getInterceptor();
        if (interceptor != null) {
            interceptor.init(app);
        }
    }

    /**
     * Delivers success with a string result; take removes the callback, so a repeated id does
     * nothing.
     */
    public static void notifyResult(String callbackId, String result) {
        final RouteCallback callback = CallbackCenter.take(callbackId);
        if (callback != null) {
            callback.onResult(true, result);
        }
    }

    /**
     * 通过callbackId取出回调，并将结果data回传
     */
    public static <CallbackData> void notifyResultWithData(boolean success, String callbackId, CallbackData data) {
        final RouteCallback callback = CallbackCenter.take(callbackId);
        if (callback != null) {
            // An AbstractCallback gets onSuccess and then handleResult on success, and only
            // handleResult on failure, so its onError is not called on this path; other callbacks
            // get onResult.
            if (callback instanceof AbstractCallback) {
                if (success) {
                    ((AbstractCallback) callback).onSuccess();
                }
                ((AbstractCallback) callback).handleResult(success, data);
            } else {
                callback.onResult(success, data);
            }
        }
    }

    public static void addRouteItem(RouteItem item) {
        if (item != null) {
            routeItems.add(item);
        }
    }

    public static RouteRequest navigate(Context context, String path) {
        initOnce(context);
        return new RouteRequest(context, path);
    }

    public static RouteRequest build(Context context, String path) {
        return navigate(context, path);
    }

    public static void setInterceptor(RouteInterceptor interceptor) {
        Router.interceptor = interceptor;
    }

}
