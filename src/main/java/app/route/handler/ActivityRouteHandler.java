/*
 * Starts activities for the URLs listed in RouteTable. The constructor puts every entry into a map
 * keyed by the URL without its query. matches checks the stripped form of a URL against that map.
 * launch builds an explicit Intent that still carries the full URL, with its query, as data.
 */
package app.route.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.route.table.RouteEntry;
import app.route.table.RouteTable;

import com.galvonex.framework.router.RouteItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityRouteHandler implements RouteItem {
    private final Map<String, Class<? extends Activity>> activityRoutes = new HashMap<>();

    public ActivityRouteHandler() {
        loadRoutes();
    }

    private void registerRoute(String routeUrl, Class<? extends Activity> cls) {
        // Entries with a null or empty URL are ignored rather than stored under an empty key.
        if (TextUtils.isEmpty(routeUrl)) {
            return;
        }
        String strippedUrl = stripQuery(routeUrl);
        activityRoutes.put(strippedUrl, cls);
    }

    private static String stripQuery(String routeUrl) {
        int queryIndex = routeUrl.indexOf("?");

        return queryIndex > -1 ? routeUrl.substring(0, queryIndex) : routeUrl;
    }

    private void loadRoutes() {
        try {
            List<RouteEntry> routeEntries = RouteTable.routes();

            if (routeEntries != null) {
                for (RouteEntry entry : routeEntries) {
                    registerRoute(entry.url, entry.activityClass);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void launch(Context context, String routeUrl, int flag, Bundle extras, String callbackId) {
        String strippedUrl = stripQuery(routeUrl);

        Intent intent = new Intent();

        // Without a mapping the Intent has no target class and only its data URI to resolve by.
        if (activityRoutes.containsKey(strippedUrl)) {
            intent.setClass(context, activityRoutes.get(strippedUrl));
        }

        intent.setData(Uri.parse(routeUrl));

        if (extras != null) {
            // replaceExtras discards any extras already on the Intent; callback_id is put
            // afterwards, so it is not lost.
            intent.replaceExtras(extras);
        }
        if (!TextUtils.isEmpty(callbackId)) {
            intent.putExtra("callback_id", callbackId);
        }

        // Starting an activity from a non-Activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The caller's flag is added on top of NEW_TASK, not in place of it.
        if (flag != 0) {
            intent.addFlags(flag);
        }

        context.startActivity(intent);
    }

    @Override
    public boolean matches(String routeUrl) {
        String strippedUrl = stripQuery(routeUrl);
        return activityRoutes.containsKey(strippedUrl);
    }
}
