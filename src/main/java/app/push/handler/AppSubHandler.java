/*
 * Passes the pushed lastUpdateTime of an app-list push to
 * AppOperationUtil.refreshAppListSyncIfNewer; a missing field arrives as an empty string.
 */
package app.push.handler;

import androidx.annotation.NonNull;

import com.melvenix.android.util.AppOperationUtil;

import app.im.service.BaseCmdHandler;

import org.json.JSONObject;

/**
 * 应用列表变更通知
 */

public class AppSubHandler extends BaseCmdHandler {

    @Override
    protected void dispatch(JSONObject json) {
        String lastUpdateTime = json.optString("lastUpdateTime");
        AppOperationUtil.refreshAppListSyncIfNewer(lastUpdateTime);
    }

    @NonNull
    @Override
    public String getCmd() {
        return "appSub";
    }
}
