package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.framework.router.RouteItem;
import com.melvenix.android.event.DomainEvent;

import java.util.Arrays;
import java.util.List;

import app.base.account.login.LoginHelper;
import app.portal.PortalHelper;
import app.route.handler.ActivityRouteHandler;
import app.route.handler.LightAppRouteHandler;
import app.route.handler.MapRouteHandler;
import com.dornemex.eas.eclite.support.net.RequestChain;

/**
 * Opens the app's links. A "cloudhub://" link goes to the screen registered for it (the route
 * table, the light-app and map routes, or an activity of this app whose intent filter takes the
 * link); "cloudhub://lightapp?appid=..." opens that light app; http and https links open in the
 * web view. Any other link is handed to the caller's callback.
 */
public class SchemeRouter {

    public static final String CLOUDHUB = "cloudhub";
    /** The query key of the type of a sign-in link. */
    public static final String TYPE_KEY = "type";
    /** The host of a link that sends an event message to the current chat. */
    public static final String SEND_EVENT_HOST = "sendevent";
    public static final String KEY_PARAM = "key";
    public static final String DATA_KEY = "data";

    /** Told of a link the router does not open itself: the link, its scheme and its query. */
    public interface SchemeCallback {
        void onScheme(String url, String scheme, String query);
    }

    /** Told whether the link was opened. */
    public interface SchemeResultCallback {
        void onResult(boolean success);
    }

    public interface SimpleAction {
        void run();
    }

    /** Told how a login with a token ended. */
    public abstract static class LoginResultCallback {
        public abstract void onFinish();

        public void onError(String message) {
        }

        public void onCancel() {
        }
    }

    private static final List<RouteItem> ROUTES = Arrays.<RouteItem>asList(
            new ActivityRouteHandler(), new LightAppRouteHandler(), new MapRouteHandler());

    public static boolean isSchemeUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int sep = url.indexOf("://");
        return sep > 0 && url.substring(0, sep).matches("[A-Za-z][A-Za-z0-9+.-]*");
    }

    public static boolean isCloudhubScheme(String url) {
        return url != null && url.toLowerCase().startsWith(CLOUDHUB + "://");
    }

    /** "1" or "true" (case ignored). */
    public static boolean isAutoFlag(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static String getUriParam(Uri uri, String key) {
        if (uri == null || key == null) {
            return null;
        }
        try {
            return uri.getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    public static String getUrlParam(String url, String key) {
        if (url == null) {
            return null;
        }
        return UrlUtils.parseQuery(url).get(key);
    }

    /**
     * Opens a cloudhub link. Any other link goes to the callback (when there is one) with its
     * scheme and query. True when the router opened the link.
     */
    public static boolean handleScheme(Context context, String url, SchemeCallback callback) {
        if (isCloudhubScheme(url)) {
            Uri uri = Uri.parse(url);
            if (callback != null && SEND_EVENT_HOST.equals(uri.getHost())) {
                callback.onScheme(url, uri.getHost(), uri.getQuery());
                return true;
            }
            if (route(context, url, null)) {
                return true;
            }
        }
        if (callback != null && url != null) {
            Uri uri = Uri.parse(url);
            callback.onScheme(url, uri.getScheme(), uri.getQuery());
        }
        return false;
    }

    public static boolean handleSchemeWithCallback(Context context, String url, SchemeCallback callback,
                                                   SchemeResultCallback resultCallback) {
        boolean opened = handleScheme(context, url, callback);
        if (resultCallback != null) {
            resultCallback.onResult(opened);
        }
        return opened;
    }

    /** Opens the link if some screen takes it; true when one did. */
    public static boolean route(Context context, String url, SchemeResultCallback callback) {
        boolean opened = openLink(context, url);
        if (callback != null) {
            callback.onResult(opened);
        }
        return opened;
    }

    private static boolean openLink(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            LightAppNavigator.openWebView(context, url, null);
            return true;
        }
        if (!isCloudhubScheme(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if ("lightapp".equalsIgnoreCase(uri.getHost()) && context instanceof Activity) {
            String appId = getUriParam(uri, "appid");
            if (!TextUtils.isEmpty(appId)) {
                LightAppLauncher.openLightApp((Activity) context, appId, getUriParam(uri, "appname"),
                        getUriParam(uri, "urlparam"));
                return true;
            }
        }
        Bundle extras = new Bundle();
        for (String key : UrlUtils.parseQuery(url).keySet()) {
            extras.putString(key, UrlUtils.parseQuery(url).get(key));
        }
        for (RouteItem item : ROUTES) {
            if (item.matches(url)) {
                item.launch(context, url, 0, extras, null);
                return true;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /** Opens the link: a cloudhub one through the router, any other in the web view with the title. */
    public static void openUrl(Context context, String url, String title, String content, String leftText) {
        if (!route(context, url, null) && !TextUtils.isEmpty(url)) {
            LightAppNavigator.openWebView(context, url, title);
        }
    }

    public static void openUrl(Context context, String url, String content, String leftText, String title,
                               Object extra) {
        openUrl(context, url, title, content, leftText);
    }

    /**
     * Opens the link of a message: a cloudhub link through the router (else the callback), the
     * light app when the message names one, else the web view.
     */
    public static void openMessageLink(Activity activity, String url, String appId, String title, String groupName,
                                       Object message, SchemeCallback callback, String chatId,
                                       PersonDetail person) {
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(appId)) {
            return;
        }
        if (isCloudhubScheme(url)) {
            handleScheme(activity, url, callback);
        } else if (!TextUtils.isEmpty(appId)) {
            LightAppLauncher.openLightApp(activity, appId, title, url);
        } else if (isSchemeUri(url) && !url.toLowerCase().startsWith("http")) {
            handleScheme(activity, url, callback);
        } else {
            LightAppNavigator.openWebView(activity, url, title);
        }
    }

    public static void openMessageLinkWithSource(Activity activity, String groupName, String url, String appId,
                                                 String title, String appName, Object message) {
        openMessageLink(activity, url, appId, TextUtils.isEmpty(title) ? appName : title, groupName, message,
                null, null, null);
    }

    /**
     * At launch: a cloudhub link that started the app opens its screen when a session is there.
     * True when it did, and the launch screen is done.
     */
    public static boolean handleStartIntent(Activity activity) {
        Intent intent = activity.getIntent();
        Uri data = intent == null ? null : intent.getData();
        if (data == null || !isCloudhubScheme(data.toString()) || !PortalHelper.hasValidSession()) {
            return false;
        }
        // a link that this screen's own intent filter takes (cloudhub://start) is read by the screen
        ResolveInfo own = activity.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, data)
                .setPackage(activity.getPackageName()), PackageManager.MATCH_DEFAULT_ONLY);
        if (own != null && activity.getClass().getName().equals(own.activityInfo.name)) {
            return false;
        }
        if (route(activity, data.toString(), null)) {
            activity.finish();
            return true;
        }
        return false;
    }

    /** Marks the screen to reload what it shows when the user comes back to it. */
    public static void refreshBaseActivity(Activity activity) {
        if (activity != null && activity.getIntent() != null) {
            activity.getIntent().putExtra("refresh_on_resume", true);
        }
    }

    /** Opens the light app an outside app named in the screen's extras ("appId", "appName"). */
    public static void handleExternalApp(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        if (intent == null) {
            return;
        }
        String appId = intent.getStringExtra("appId");
        if (!TextUtils.isEmpty(appId)) {
            LightAppLauncher.openLightApp(activity, appId, intent.getStringExtra("appName"), null);
        }
    }

    /** Tells the subscribers that a group app was tapped. */
    public static void postAppEvent(GroupAppInfo info) {
        DomainEvent event = new DomainEvent("group_app_click");
        event.setTarget(info);
        BusProvider.post(event);
    }

    /**
     * Logs in to the network with the token of the signed-in account; the callback hears onFinish
     * after a successful login, onError with the server's message otherwise.
     */
    public static RequestChain loginWithSsoAccount(Activity activity, String token, String tokenSecret,
                                                   String networkId, String appId,
                                                   final LoginResultCallback callback) {
        return loginWithSsoAccount(activity, token, tokenSecret, networkId, appId, callback, false);
    }

    /** showDialog is handed to {@link LoginHelper.LoginCallback#shouldShowDialog()}. */
    public static RequestChain loginWithSsoAccount(Activity activity, String token, String tokenSecret,
                                                   String networkId, String appId,
                                                   final LoginResultCallback callback, final boolean showDialog) {
        return LoginHelper.loginByToken(activity, new LoginHelper.LoginCallback() {
            @Override
            public boolean shouldShowDialog() {
                return showDialog;
            }

            @Override
            public boolean isAsync() {
                return true;
            }

            @Override
            public boolean shouldRetry() {
                return true;
            }

            @Override
            public boolean onResponseError(com.galvonex.networksdk.network.Response response) {
                if (callback == null) {
                    return true;
                }
                if (response != null && response.isSuccess()) {
                    callback.onFinish();
                } else {
                    String message = response == null || response.getError() == null ? ""
                            : response.getError().getErrorMessage();
                    callback.onError(message);
                }
                return true;
            }
        }, token, tokenSecret, networkId, appId);
    }

    private SchemeRouter() {
    }
}
