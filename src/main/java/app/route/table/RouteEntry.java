/*
 * Pairs a route URL with the activity class it starts; ActivityRouteHandler registers each pair
 * under its query-less URL.
 */
package app.route.table;

import android.app.Activity;

public class RouteEntry {
    public String url;
    public Class<? extends Activity> activityClass;

    public RouteEntry(String url, Class<? extends Activity> cls) {
        this.url = url;
        this.activityClass = cls;
    }
}
