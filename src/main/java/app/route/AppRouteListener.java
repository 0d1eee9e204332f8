/*
 * Hooks the app into the router. init registers the activity, page, light-app and action handlers
 * with Router, so it must run before any of their URLs can match. interceptWithCache stores a
 * supplied RouteCache in RouteCacheManager before routing, and onRouteSuccess later removes it
 * again if it is a memory cache. Both intercept methods return false, so no route is ever stopped
 * here.
 */
package app.route;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import app.route.handler.ActivityRouteHandler;
import app.route.handler.LightAppRouteHandler;
import app.route.handler.MapRouteHandler;
import app.route.handler.PageRouteHandler;

import com.galvonex.framework.router.Router;
import com.galvonex.framework.router.RouteInterceptor;
import com.galvonex.framework.router.cache.RouteCache;
import com.galvonex.framework.router.cache.RouteCacheManager;
import com.galvonex.logsdk.Logger;

public class AppRouteListener implements RouteInterceptor {
    @Override
    public boolean interceptRoute(Context context, String routeUrl, Bundle extras, String callbackId) {
        Logger.error("GlobalRouteListener", String.format("url:%s,data:%s,callbackId:%s",
                routeUrl, extras, callbackId));
        // Returning false lets routing continue; this hook only logs the URL, extras and callback
        // id.
        return false;
    }

    @Override
    public boolean interceptWithCache(Context context, String routeUrl, Bundle extras, RouteCache cache, String callbackId) {

        // The start time covers only the put call, so the logged duration is the cost of storing
        // the cache.
        long start = SystemClock.uptimeMillis();
        if (cache != null) {
            RouteCacheManager.getInstance(context).put(cache);
            // The size is integer division of the byte length by 1024, so 1500 bytes logs as 1 kb
            // and anything under 1024 bytes logs as 0.
            Logger.info("RouteCacheManager", String.format("beforeRoute url：%s，缓存数据耗时：%s ms，数据大小 %s kb", routeUrl,
                    "" + (SystemClock.uptimeMillis() - start), "" + cache.getData().length / 1024));
        }
        return false;
    }

    @Override
    public void onRouteSuccess(Context context, String routeUrl, Bundle extras, RouteCache cache, String callbackId) {

        // A cache with an empty key is skipped; only MEMORY caches are removed, so other cache
        // types stay in RouteCacheManager after the route succeeds.
        if (cache != null && !TextUtils.isEmpty(cache.getKey())) {
            if (cache.getCacheType() == RouteCache.RouteCacheType.MEMORY) {
                RouteCacheManager.getInstance(context).remove(cache);
            }
        }

    }

    @Override
    public void init(Context context) {
        Router.addRouteItem(new ActivityRouteHandler());
        Router.addRouteItem(new PageRouteHandler());
        Router.addRouteItem(new LightAppRouteHandler());
        Router.addRouteItem(new MapRouteHandler());
    }
}
