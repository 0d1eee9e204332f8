package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BooleanCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseCallbackOperation;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows or hides the card notification overlay in one call, from the page's "enable" value
 * (default true); the show/clear pair is NotifyAlternateOperation and NotifyVoidOperation.
 */
public class NotifyToggleOperation extends BaseCallbackOperation<IProguardKeeper, BooleanCallback> {

    @Override
    protected void run(IProguardKeeper data, final BooleanCallback callback) {
        if (callback == null) {
            return;
        }
        boolean enable = true;
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                enable = new JSONObject(jsonData).optBoolean("enable", true);
            } catch (JSONException e) {
                sendError(e.getMessage());
                return;
            }
        }
        final boolean value = enable;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onToggle(value);
            }
        });
    }
}
