/*
 * Sends route URLs to RouteAction objects keyed by URL without query. The only key maps
 * group-existence checks to JudgeExistAction.
 */
package app.route.handler;

import android.content.Context;
import android.os.Bundle;

import app.route.exist.JudgeExistAction;
import app.route.exist.RouteAction;

import com.galvonex.framework.router.RouteItem;

import java.util.HashMap;
import java.util.Map;

public class MapRouteHandler implements RouteItem {
    private final Map<String, RouteAction> actions = new HashMap<>();

    public MapRouteHandler() {
        actions.put("cloudhub://createGroup/judgeExist", new JudgeExistAction());
    }


    private static String stripQuery(String routeUrl) {
        int queryIndex = routeUrl.indexOf("?");

        return queryIndex > -1 ? routeUrl.substring(0, queryIndex) : routeUrl;
    }

    @Override
    public void launch(Context context, String routeUrl, int flag, Bundle extras, String callbackId) {
        String strippedUrl = stripQuery(routeUrl);
        // launch expects a URL for which matches returned true; for an unknown key get returns
        // null. The full URL, query included, goes to the action.
        actions.get(strippedUrl).handle(context, routeUrl, callbackId, extras);
    }

    @Override
    public boolean matches(String routeUrl) {
        String strippedUrl = stripQuery(routeUrl);
        return actions.containsKey(strippedUrl);
    }
}
