/*
 * Builder for one navigation, made by Router.navigate: flags and extras are set in chains, and
 * each go-style method runs navigateInternal with an optional callback.
 */
package com.galvonex.framework.router;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galvonex.framework.router.cache.RouteCache;

public class RouteRequest {

    private Context context;
    private String path;
    private int flags;
    private RouteCache cache;
    private Bundle extras;

    RouteRequest(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public RouteRequest addFlags(int newFlags) {
        // Flags accumulate by bitwise OR, so adding 0x1 and then 0x4 gives 0x5 rather than
        // replacing.
        flags |= newFlags;
        return this;
    }

    public RouteRequest withExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public RouteRequest withBundle(Bundle extras) {
        return withExtras(extras);
    }

    public boolean go(RouteCallback callback) {
        return navigateWithCallback(callback);
    }

    public boolean start(RouteCallback callback) {
        return navigateWithCallback(callback);
    }

    public boolean execute(RouteCallback callback) {
        return navigateWithCallback(callback);
    }

    public boolean setCallback(RouteCallback callback) {
        return navigateWithCallback(callback);
    }

    public boolean navigate() {
        return navigateInternal(null, null);
    }

    public boolean navigateWithCallback(RouteCallback callback) {
        return navigateInternal(callback, null);
    }


    public boolean navigateInternal(RouteCallback callback, @Nullable Object tag) {

        RouteItem item = Router.findRouteItem(path);

        // The callback is registered before matching so the interceptor and the route item can
        // receive its key; the key is null when no callback is given.
        String callbackId = CallbackCenter.register(context, callback, tag);

        String nPath = path;

        RouteInterceptor interceptor = Router.getInterceptor();

        boolean match = item != null;
        if (match) {
            // 是否需要拦截
            boolean intercept = interceptor != null
                    ? interceptor.interceptWithCache(context, nPath, extras, cache, callbackId)
                    : false;
            // 不需要拦截，跳转
            if (!intercept) {
                // Reached only when no interceptor exists or it declines; onRouteSuccess then runs
                // after launch, with the same key.
                item.launch(context, nPath, flags, extras, callbackId);
                if (interceptor != null) {
                    interceptor.onRouteSuccess(context, nPath, extras, cache, callbackId);
                }
            }

        } else {
            // 是否需要拦截
            boolean intercept = interceptor != null
                    && interceptor.interceptRoute(context, nPath, extras, callbackId);

            if (!intercept) {
                // Unmatched and not intercepted: the registration is undone and the callback, if
                // any, gets false with a message, so an AbstractCallback sees onError.
                CallbackCenter.take(callbackId);
                if (callback != null) {
                    callback.onResult(false, "No route item for path:" + this.path);
                }
                return false;
            }
        }
        // True means the request was launched or taken over by the interceptor, not that a result
        // has arrived.
        return true;
    }

}
