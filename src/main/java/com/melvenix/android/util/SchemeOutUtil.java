package com.melvenix.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.melvenix.android.dailog.MyDialogBase;

import app.dialog.factory.DialogFactory;
import app.store.AppPrefs;

/**
 * Opens pages of other apps through their schemes: the company-circle client ("melvenix://",
 * for sharing and for a colleague's feed) and WPS. When the target app is missing, the user is
 * offered its page in the market.
 */
public final class SchemeOutUtil {

    public static final String WPS_NAME = "WPS Office";
    public static final String WPS_PACKAGE = "cn.norvavio.moffice_eng";

    public static final String CIRCLE_NAME = "Melvenix";
    public static final String CIRCLE_SCHEME = "melvenix";
    public static final String CIRCLE_PACKAGE = "com.melvenix.weibo";

    /** The page of the company-circle client a link opens. */
    public enum SharedEnum {
        /** The share editor, pre-filled from the bundle. */
        SHARE("share"),
        /** The client's home page. */
        START("start"),
        /** A user's feed. */
        USER("user"),
        /** One status. */
        STATUS("status");

        private final String host;

        SharedEnum(String host) {
            this.host = host;
        }

        public String getHost() {
            return host;
        }
    }

    private SchemeOutUtil() {
    }

    /** Builds melvenix://host?key=value for every string, number or boolean of the bundle. */
    public static Uri buildSchemeUri(Bundle bundle, SharedEnum page) {
        Uri.Builder builder = new Uri.Builder().scheme(CIRCLE_SCHEME)
                .authority((page == null ? SharedEnum.START : page).getHost());
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                    builder.appendQueryParameter(key, String.valueOf(value));
                }
            }
        }
        return builder.build();
    }

    /** Opens the page of the company-circle client with the bundle as its parameters. */
    public static void openSchemePage(Activity activity, Bundle bundle, SharedEnum page) {
        if (activity == null) {
            return;
        }
        openOutUri(activity, buildSchemeUri(bundle, page), CIRCLE_NAME, CIRCLE_PACKAGE);
    }

    /** Same as {@link #openSchemePage}. */
    public static void gotoCommon(Activity activity, Bundle bundle, SharedEnum page) {
        openSchemePage(activity, bundle, page);
    }

    /** Opens a colleague's feed in the company-circle client. */
    public static void openUserFeed(Activity activity, String userId) {
        if (activity == null || TextUtils.isEmpty(userId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        openSchemePage(activity, bundle, SharedEnum.USER);
    }

    /** Opens a company-circle link, adding the user's open token so the client can sign in. */
    public static void openUrlWithToken(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String token = AppPrefs.getInstance().getOpenToken();
        if (!TextUtils.isEmpty(token) && !uri.isOpaque() && uri.getQueryParameter("token") == null) {
            uri = uri.buildUpon().appendQueryParameter("token", token).build();
        }
        openOutUri(activity, uri, CIRCLE_NAME, CIRCLE_PACKAGE);
    }

    /**
     * Opens a scheme link: the app's own schemes are routed inside the app, any other one is
     * handed to the system.
     */
    public static void gotoSchemeWithUri(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (SchemeRouter.isSchemeUri(url) && SchemeRouter.handleScheme(context, url, null)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugTool.info("SchemeOutUtil", "no app for " + url);
        }
    }

    /** Starts WPS, or offers to install it. */
    public static void openWpsOrPrompt(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!WpsInstallChecker.checkWpsInstalled(activity, false)) {
            return;
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(WPS_PACKAGE);
        if (launch != null) {
            activity.startActivity(launch);
        }
    }

    private static void openOutUri(final Activity activity, Uri uri, String appName, final String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager pm = activity.getPackageManager();
        if (intent.resolveActivity(pm) != null) {
            try {
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException ignored) {
                // falls through to the install prompt
            }
        }
        DialogFactory.createTwoButtonDialog(activity, AppHelper.getString3(R.string.warm_tips_im),
                activity.getString(R.string.scheme_out_no_install, appName),
                AppHelper.getString3(R.string.btn_dialog_cancel), null,
                AppHelper.getString3(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        ActivityIntentTools.openMarket(activity, packageName);
                    }
                });
    }
}
