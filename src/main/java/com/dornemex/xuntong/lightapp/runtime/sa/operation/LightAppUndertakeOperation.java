/*
 * Resolves a named action to a light app that can handle it, then opens that app's page. execute
 * checks the request and asks LightAppUndertakeModel for candidate apps, with this object
 * registered as its listener, and the model then calls onActionUndertakeSuccess or
 * onActionUndertakeFail. A single candidate, or the one the user picks from a dialog when there
 * are several, is stored in appId and appName before its URL is fetched. onUndertakeUrl reads
 * those fields to build the menu entry for the web view. Each failure replies with code 1 and a
 * localized message, and success replies with code 0.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.ui.model.LightAppUndertakeModel;
import com.melvenix.android.ui.view.LightAppActionDialog;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BarStateController;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

public class LightAppUndertakeOperation extends BaseJsOperation implements LightAppUndertakeModel.UndertakeCallback {

    /**
     * Values read from the request in execute; sn is passed along on every URL fetch.
     */
    private String actionName;
    private String sn;
    private String extras2;
    /**
     * Set just before each fetchUndertakeUrl call and read in onUndertakeUrl, so they describe the
     * app whose URL comes back.
     */
    private String appId;
    private String appName;
    /**
     * Created anew in each execute call, with this operation added as its listener before any
     * fetch starts.
     */
    private LightAppUndertakeModel undertakeModel;

    public LightAppUndertakeOperation(Activity activity, Object... extraContent) {
        super(activity, extraContent);
    }

    @Override
    public void onActionUndertakeFail() {
        response.setSuccess(false);
        response.setMessage(AppUtils.getString2(R.string.get_light_app_info_error));
        response.setCode(1);
        response.send();
    }

    /**
     * The success reply is sent before the page opens; the url is both the navigation target and
     * the menu entry's url.
     */
    @Override
    public void onUndertakeUrl(String url, String extras) {
        response.setSuccess(true);
        response.setMessage("");
        response.setCode(0);
        response.send();
        XtMenu menu = new XtMenu();
        menu.setAppid(appId);
        menu.setName(appName);
        menu.setUrl(url);
        LightAppNavigator.openWebViewWithStyle(activity,
                url,
                menu,
                null, 0,
                null, null, null);
    }

    @Override
    public void onUndertakeUrlFail() {
        response.setSuccess(false);
        response.setMessage(AppUtils.getString2(R.string.get_light_app_address_error));
        response.setCode(1);
        response.send();
    }

    @Override
    public void onActionUndertakeSuccess(final GetActionUnderTakerParams params) {

        // Exactly one candidate is used without asking. With more than one, a chooser opens and
        // the tapped position indexes the same list. A null or empty list replies with the
        // app-list error.
        if (params.undertakers != null && params.undertakers.size() == 1) {
            GetActionUnderTakerParams.UnderTaker undertaker = params.undertakers.get(0);
            this.appId = undertaker.appId;
            this.appName = undertaker.name;
            undertakeModel.fetchUndertakeUrl(undertaker.appId, sn, undertaker.extras);
        } else if (params.undertakers != null && params.undertakers.size() > 1) {
            final LightAppActionDialog dialog = new LightAppActionDialog(activity);
            dialog.show();
            dialog.showUnderTakers(params.undertakers);
            dialog.setItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSActionInstrumentation.onItemClickEnter(view, position, this);
                    dialog.dismiss();
                    GetActionUnderTakerParams.UnderTaker undertaker = params.undertakers.get(position);
                    LightAppUndertakeOperation.this.appId = undertaker.appId;
                    LightAppUndertakeOperation.this.appName = undertaker.name;
                    undertakeModel.fetchUndertakeUrl(undertaker.appId, sn, undertaker.extras);
                    NBSActionInstrumentation.onItemClickExit();
                }
            });
            dialog.show();
        } else {
            response.setSuccess(false);
            response.setMessage(AppUtils.getString2(R.string.get_app_list_error));
            response.setCode(1);
            response.send();
        }
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response)
            throws Exception {

        // The bar controller extra supplies the page title sent with the lookup; without it,
        // execute throws before the reply is marked asynchronous.
        BarStateController barStateController =
                (BarStateController) getExtra(BarStateController.class);
        if (barStateController == null) {
            throw new IllegalArgumentException(
                    AppUtils.getString2(
                            R.string.not_support_use_by_i_webview_titlebar));
        }
        this.response.setAsync(true);
        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            response.setCode(1);
            this.response.send();
            return;
        }
        // optString returns an empty string for a missing key, so an absent action is caught by
        // the isEmpty check below.
        actionName = params.optString("action");
        sn = params.optString("sn");
        extras2 = params.optString("extras");
        undertakeModel = new LightAppUndertakeModel();
        undertakeModel.addListener(this);
        if (TextUtils.isEmpty(actionName)) {
            response.setSuccess(false);
            response.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            response.setCode(1);
            this.response.send();
        } else {
            // The lookup sends the action name, the current user's open_eid and the page title
            // from the bar controller.
            undertakeModel.fetchActionUndertaker(
                    actionName,
                    Me.get().open_eid,
                    barStateController.getTitle());
        }
    }
}
