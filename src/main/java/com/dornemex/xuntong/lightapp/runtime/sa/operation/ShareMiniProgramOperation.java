/*
 * Shares a mini program through SharedUtil and reports the outcome when a matching intent arrives
 * later. execute validates the params, trims the title and description, and calls
 * shareMiniProgram. It stores the returned transaction in pendingTransaction and registers this
 * object with the result callback. dispatchIntent answers only for the
 * "com.galvonex.share.invitejoingroup" action carrying the same transaction, then unregisters, so
 * execute must run first.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.SharedUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IntentHandler;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

public class ShareMiniProgramOperation extends BaseJsOperation implements IntentHandler {

    /**
     * Null until execute stores the transaction returned by shareMiniProgram. While it is null,
     * every intent is ignored.
     */
    private String pendingTransaction = null;

    public ShareMiniProgramOperation(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @Override
    public void dispatchIntent(Context context, Intent intent) {
        // Intents with another action or a different extra_transaction are ignored, and this
        // object stays registered.
        if (intent != null && "com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
            // A missing isSuccess extra counts as failure.
            boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
            String transaction = intent.getStringExtra("extra_transaction");
            if (pendingTransaction != null && pendingTransaction.equals(transaction)) {
                if (isSuccess) {
                    response.success(null);
                } else {
                    response.error(AppUtils.getString2(R.string.js_bridge_1));
                }
                getResultCallback().unregister(this);
            }
        }
    }

    @Override
    public void execute(JsRequest2 request, JsResponse jsResponse) throws Exception {
        JSONObject params = request.getParams();
        if (params == null) {
            jsResponse.error(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }

        jsResponse.setKeepCallback(true);

        String webpageUrl = params.optString("webpageUrl");
        int miniprogramType = params.optInt("miniprogramType", 0);
        String userName = params.optString("userName");
        String path = params.optString("path");
        String title = params.optString("title");
        // A title over 512 characters keeps its first 512, so a 600-character title loses 88.
        // Descriptions are capped the same way at 1024.
        if (title != null && title.length() > 512) {
            title = title.substring(0, 512);
        }
        String description = params.optString("description");
        if (description != null && description.length() > 1024) {
            description = description.substring(0, 1024);
        }
        String thumbData = params.optString("thumbData");
        boolean withShareTicket = params.optBoolean("withShareTicket", false);

        SharedUtil sharedUtil = new SharedUtil(activity);
        pendingTransaction = sharedUtil.shareMiniProgram(webpageUrl, miniprogramType, userName, path, title, description, thumbData, withShareTicket);
        // Registered after the share call so that dispatchIntent can match the transaction stored
        // just before.
        getResultCallback().register(this);
    }
}
