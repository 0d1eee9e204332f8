/*
 * Hook the router consults on each navigation: init runs once with the application context,
 * interceptWithCache or interceptRoute returning true takes over a matched or unmatched path, and
 * onRouteSuccess follows a launch.
 */
package com.galvonex.framework.router;

import android.content.Context;
import android.os.Bundle;

import com.galvonex.framework.router.cache.RouteCache;

public interface RouteInterceptor {

    void init(Context context);

    boolean interceptRoute(Context context, String path, Bundle extras, String callbackId);

    boolean interceptWithCache(Context context, String path, Bundle extras, RouteCache routeCache, String callbackId);

    void onRouteSuccess(Context context, String path, Bundle extras, RouteCache cache, String callbackId);
}
