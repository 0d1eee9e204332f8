/*
 * Opens a light app or web page requested from JavaScript, and on most paths relays a result back
 * when the opened screen finishes. execute parses the parameters into
 * GotoLightAppParams.RequestParams and picks a route: a cloudhub scheme URL, an empty appId, appId
 * 900001 with a URL, or a portal that is or is not in PortalModelCache. Every launch uses request
 * code 10001. On every route except cloudhub, the object registers itself as a result handler, so
 * onActivityResult can send the callback data and then unregister itself.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.jsparams.GotoLightAppParams;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开轻应用
 */
@NBSInstrumented
public class OpenLightApp extends BaseJsOperation implements ActivityResultHandler {

    /**
     * appId and urlParam are overwritten on each execute. The cloudhub route fills them from the
     * URL query rather than from the parsed parameters.
     */
    private String appId = "";
    private String urlParam = "";
    /**
     * Kept from execute so that onActivityResult can read the callback id. It stays null until a
     * parse succeeds.
     */
    private GotoLightAppParams.RequestParams requestParams;

    public OpenLightApp(Activity activity) {
        super(activity);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10001 is handled. A reply is sent only when the screen returned
        // RESULT_OK with the callback extra and a callback id was given. For example, id cb1 with
        // extra done sends {"callBackId":"cb1","callBackData":"done"}. The handler is removed for
        // any result with this code. The method always returns false.
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("extra_light_app_call_back") && !TextUtils.isEmpty(requestParams.getCallbackId())) {
                String callbackData = data.getStringExtra("extra_light_app_call_back");
                JSONObject returnJObj = new JSONObject();
                try {
                    returnJObj.put("callBackId", requestParams.getCallbackId());
                    returnJObj.put("callBackData", callbackData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response.succeed(returnJObj);
            }
            getOperationListener().removeResultHandler(this);
        }
        return false;
    }

    @Override
    public void execute(JsRequest2 jsRequest, JsResponse wrapper) {
        JSONObject launchAppJsonParam = jsRequest.getParams();
        if (launchAppJsonParam == null) {
            wrapper.setSuccess(false);
            wrapper.setError(AppUtils.getString2(R.string.js_bridge_2));
            wrapper.setErrorCode(1);
            wrapper.send();
            return;
        }

        // The parameters are turned back into a JSON string and parsed into the typed request
        // object. A null result gets the same error as missing parameters.
        requestParams = parseParams(launchAppJsonParam instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(launchAppJsonParam) : launchAppJsonParam.toString(), GotoLightAppParams.RequestParams.class);
        if (requestParams == null) {
            wrapper.setSuccess(false);
            wrapper.setError(AppUtils.getString2(R.string.js_bridge_2));
            wrapper.setErrorCode(1);
            wrapper.send();
            return;
        }

        wrapper.setAsync(true);
        // A null URL is parsed as an empty string, which has no scheme, so it falls past the
        // cloudhub branch.
        String urlString = requestParams.getUrlParam() == null ? "" : requestParams.getUrlParam();
        Uri uri = Uri.parse(urlString);
        if ("cloudhub".equals(uri.getScheme())) {
            appId = uri.getQueryParameter("appid");
            urlParam = uri.getQueryParameter("urlparam");
            PortalModel model = new PortalModel();
            model.setAppDldURL(urlParam);
            model.setAppId(appId);
            AppOperationUtil.openAppInternal(
                    activity,
                    model,
                    urlParam,
                    null,
                    requestParams.getAppName(),
                    10001
                    , null
            );
            response.succeed(null);
            return;
        }
        appId = requestParams.getAppId();
        urlParam = requestParams.getUrlParam();
        // Registered before any launch, so the result for 10001 reaches onActivityResult.
        getOperationListener().addResultHandler(this);
        response.setKeepCallback(false);
        // With no appId, the URL opens in a web view for result, and success is replied at once,
        // before the page returns.
        if (TextUtils.isEmpty(appId)) {
            LightAppNavigator.openWebViewForResult(activity, urlParam, requestParams.getAppName(), 10001);
            response.succeed(null);
            return;
        }
        if (TextUtils.isEmpty(appId) && !TextUtils.isEmpty(urlParam)) {
            if (urlParam != null && urlParam.startsWith("http")) {
                LightAppNavigator.openWebViewForResult(activity, urlParam, requestParams.getAppName(), 10001);
                wrapper.succeed(null);
                return;
            }
        }


        // The 900001 id with a URL is launched directly by id and URL, with the app name as title,
        // or null when the name is empty.
        if ("900001".equals(appId) && !TextUtils.isEmpty(urlParam)) {
            String title = TextUtils.isEmpty(requestParams.getAppName()) ? null : requestParams.getAppName();
            LightAppLauncher.openLightAppWithRequestCode(activity, appId, title, urlParam, null, 10001);
        } else {
            // Other ids are looked up in the portal cache. A cached PortalModel is opened through
            // AppOperationUtil. Otherwise the app is launched by id, title and URL, as for 900001.
            PortalModelCache portalModelCache = new PortalModelCache("");
            PortalModel portalModel = portalModelCache.queryById(appId);
            if (portalModel == null) {
                String title = TextUtils.isEmpty(requestParams.getAppName()) ? null : requestParams.getAppName();
                LightAppLauncher.openLightAppWithRequestCode(activity, appId, title, urlParam, null, 10001);
            } else {
                AppOperationUtil.openAppInternal(
                        activity,
                        portalModel,
                        urlParam,
                        null,
                        requestParams.getAppName(),
                        10001
                        , null);
            }
            response.succeed(null);
        }
    }
}
