package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.SchemeRouter;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoAppOperation extends BaseJsOperation {

    public GotoAppOperation(Activity activity) {
        super(activity);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent. Otherwise the
     * package's launcher activities are queried and the first one is started in a new task by
     * explicit component.
     */
    private void launchAppByPackage(Context context, String pkgName) throws PackageManager.NameNotFoundException {
        PackageInfo pi = context.getPackageManager().getPackageInfo(pkgName, 0);
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

        Iterator<ResolveInfo> iterator = apps.iterator();
        ResolveInfo ri = iterator.next();
        if (ri != null) {
            String packageName = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            context.startActivity(intent);
        }
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        JSONObject jsonObject = request.getParams();
        if (null == jsonObject) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Map<String, String> params = null;
        String data = null;
        try {
            // Every key and value from parseQueryParams becomes a string extra on the intent, and
            // those extras stay on it for the explicit-component attempt below.
            data = jsonObject.getString("data");
            params = UrlUtils.parseQueryParams(data);
            for (String key : params.keySet()) {
                intent.putExtra(key, params.get(key));
            }
            intent.setData(Uri.parse(jsonObject.getString("data").substring(0, jsonObject.getString("data").indexOf("p?"))));
            activity.startActivity(intent);
        } catch (JSONException e) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            e.printStackTrace();
        } catch (Exception e) {
            try {
                SchemeRouter.refreshBaseActivity(activity);
                String url = jsonObject.getString("data");
                String scheme = url.split("://")[0];
                int endIndex = url.split("://")[1].indexOf("?") == -1 ? url.split("://")[1].length() : url.split("://")[1].indexOf("?");
                String className = url.split("://")[1].substring(0, endIndex);
                if (TextUtils.isEmpty(className)) {
                    //只能试着打开包了
                    launchAppByPackage(activity, scheme);
                } else {
                    ComponentName componentName = new ComponentName(scheme, className);
                    ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(componentName, 0);
                    // Android refuses to start another app's non-exported activity, so the case
                    // becomes NameNotFoundException and moves on to the ACTION_VIEW attempt.
                    if (!activityInfo.exported) {
                        throw new PackageManager.NameNotFoundException(className);
                    }
                    intent.setComponent(componentName);
                    activity.startActivity(intent);
                }
            } catch (Exception ex) {
                try {
                    SchemeRouter.refreshBaseActivity(activity);
                    // data is the raw string read at the start of the first attempt.
                    Uri uri = Uri.parse(data);
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(viewIntent);
                } catch (Exception exx) {
                    response.setSuccess(false);
                    // The error is the not-installed text followed by the "appName" parameter from
                    // the first parse.
                    response.setError(String.format(AppHelper.getString3(R.string.not_install_format) + "%s", params.get("appName")));
                    if (!TextUtils.isEmpty(params.get("url"))) {
                        // The dialog runs through post, and its confirm button opens the "url"
                        // parameter.
                        post(new InstallDialog(this, params));
                    }
                }
            }
        }
    }
}
