package app.route.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.util.SchemeRouter;
import com.galvonex.framework.router.Router;
import com.galvonex.framework.router.RouteItem;

import java.util.HashSet;
import java.util.Set;

public class PageRouteHandler implements RouteItem {
    private Set<String> allowedUrls = new HashSet<>();

    /**
     * Entries differ in casing, for example "voiceMeeting" versus "createvoicemeeting", and
     * callers must use exactly this casing.
     */
    public PageRouteHandler() {
        allowedUrls.add("cloudhub://status");
        allowedUrls.add("cloudhub://local");
        allowedUrls.add("cloudhub://todo");
        allowedUrls.add("cloudhub://todonew");
        allowedUrls.add("cloudhub://todolist");
        allowedUrls.add("cloudhub://chat");
        allowedUrls.add("cloudhub://personalsetting");
        allowedUrls.add("cloudhub://start");
        allowedUrls.add("cloudhub://invite");
        allowedUrls.add("cloudhub://voiceMeeting");
        allowedUrls.add("cloudhub://createvoicemeeting");
        allowedUrls.add("cloudhub://personinfo");
        allowedUrls.add("cloudhub://filepreview");
        allowedUrls.add("cloudhub://enterpriseauth");
        allowedUrls.add("cloudhub://orglist");
        allowedUrls.add("cloudhub://appdetail");
        allowedUrls.add("cloudhub://appcategory");
        allowedUrls.add("cloudhub://lightapp");
        allowedUrls.add("cloudhub://appbrand");
        allowedUrls.add("cloudhub://freecall");
        allowedUrls.add("cloudhub://createteam");
        allowedUrls.add("cloudhub://groupfile");
        allowedUrls.add("cloudhub://live");
        allowedUrls.add("cloudhub://liveReservation");
        allowedUrls.add("cloudhub://chatdetail");
        allowedUrls.add("cloudhub://jointoforward");

        allowedUrls.add("cloudhub://photoapp");
        allowedUrls.add("cloudhub://takephotoapp");
        allowedUrls.add("cloudhub://videoapp");
        allowedUrls.add("cloudhub://myfileapp");
        allowedUrls.add("cloudhub://enterprisedisk");
        allowedUrls.add("cloudhub://atapp");
        allowedUrls.add("cloudhub://locationapp");
        allowedUrls.add("cloudhub://voicemeetingapp");
        allowedUrls.add("cloudhub://smsnotifyapp");
        allowedUrls.add("cloudhub://tracelessapp");
        allowedUrls.add("cloudhub://liveapp");
        allowedUrls.add("cloudhub://recognizeqrcodeandbizcard");
    }

    @Override
    public void launch(Context context, String routeUrl, int flag, Bundle extras, String callbackId) {
        // The callback id is handed to Router.takeCallback and not to SchemeRouter; flag and
        // extras are not used.
        Router.takeCallback(callbackId);
        SchemeRouter.handleScheme(context, routeUrl, null);
    }

    @Override
    public boolean matches(String routeUrl) {
        // Null or empty URLs never match.
        if (TextUtils.isEmpty(routeUrl)) {
            return false;
        }
        String strippedUrl = routeUrl.contains("?") ? routeUrl.substring(0, routeUrl.indexOf("?")) : routeUrl;

        return allowedUrls.contains(strippedUrl);
    }
}
