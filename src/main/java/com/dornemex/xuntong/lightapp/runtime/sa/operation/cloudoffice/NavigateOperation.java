package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebViewController;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseCallbackOperation;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ui.navigate: moves the host web view through its history, reloads it or closes it, through the
 * WebViewController the host registered. Params: {"action": "back" | "forward" | "go" | "reload"
 * | "close" | "clearHistory", "step": n}.
 */
public class NavigateOperation extends BaseCallbackOperation<IProguardKeeper, WebViewController> {

    @Override
    protected void run(IProguardKeeper data, final WebViewController controller) {
        final WebViewController target = controller != null ? controller : registeredUnderOtherName();
        if (target == null) {
            sendError("no navigator");
            return;
        }
        String action = "";
        int step = 1;
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject params = new JSONObject(jsonData);
                action = params.optString("action", "");
                step = params.optInt("step", 1);
            } catch (JSONException e) {
                sendError(e.getMessage());
                return;
            }
        }
        final int steps;
        if ("back".equals(action)) {
            steps = -Math.abs(step);
        } else if ("forward".equals(action)) {
            steps = Math.abs(step);
        } else {
            steps = step;
        }
        final String finalAction = action;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if ("reload".equals(finalAction)) {
                    target.reload();
                } else if ("close".equals(finalAction)) {
                    target.close();
                } else if ("clearHistory".equals(finalAction)) {
                    target.clearHistory();
                } else if (target.canGoBackOrForward(steps)) {
                    target.goBackOrForward(steps);
                } else {
                    sendError("can not go " + steps);
                    return;
                }
                sendSuccessData(new JSONObject());
            }
        });
    }

    /**
     * Some pages register their controller under CloudOfficeOperation or WebNavigationOperation,
     * the other names of this operation.
     */
    private WebViewController registeredUnderOtherName() {
        if (webView == null || webView.getCallbacks() == null) {
            return null;
        }
        Object callback = webView.getCallbacks().get(CloudOfficeOperation.class);
        if (callback == null) {
            callback = webView.getCallbacks().get(WebNavigationOperation.class);
        }
        return callback instanceof WebViewController ? (WebViewController) callback : null;
    }
}
