/*
 * Handles the app-center URL. matches compares the URL without its query against the set, and
 * launch opens a fixed light app through LightAppLauncher.
 */
package app.route.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.galvonex.framework.router.RouteItem;

import java.util.HashSet;
import java.util.Set;

public class LightAppRouteHandler implements RouteItem {
    private Set<String> lightAppUrls = new HashSet<>();

    public LightAppRouteHandler() {
        lightAppUrls.add("cloudhub://lightApp/appCenter");
    }

    @Override
    public void launch(Context context, String url, int flag, Bundle extras, String callbackId) {
        // Nothing happens from a non-Activity context; the URL, extras and callback id are never
        // used.
        if (context instanceof Activity) {
            LightAppLauncher.openLightApp((Activity) context, "10713", null, null);
        }
    }

    @Override
    public boolean matches(String routeUrl) {
        if (TextUtils.isEmpty(routeUrl)) {
            return false;
        }
        // Only the part before the first "?" is compared.
        String strippedUrl = routeUrl.contains("?") ? routeUrl.substring(0, routeUrl.indexOf("?")) : routeUrl;

        return lightAppUrls.contains(strippedUrl);
    }
}
