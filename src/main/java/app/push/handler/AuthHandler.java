/*
 * Handles the "auth" command by logging the user out when the payload reports failure with
 * errorCode 2, then cancelling pending IM requests. Unlike the other handlers, it implements
 * CmdHandler directly, with handle in place of dispatch and an empty cancel.
 */
package app.push.handler;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;

import app.im.service.CmdHandler;
import app.im.service.ImManager;

import org.json.JSONObject;

/**
 * 在线状态检查
 */

public class AuthHandler implements CmdHandler {
    @Override
    public void handle(JSONObject json) {
        boolean success = json.optBoolean("success");
        int errorCode = json.optInt("errorCode");
        // Any other payload is ignored, including success or a missing errorCode, which reads as
        // 0.
        if (!success && errorCode == 2) {
            JSONObject dataJson = json.optJSONObject("data");
            boolean erase = false;
            if (dataJson != null) {
                erase = dataJson.optBoolean("erase");
            }
            String error = json.optString("error");
            // Without a data object, or with erase false, the session ends through the home
            // activity instance with the error text; with erase true, the login screen is opened
            // from the application context.
            if (!erase) {
                ActivityIntentTools.logoutWithError(HomeMainFragmentActivity.getActivityInstance(), error);
            } else {
                //已被解绑
                ActivityIntentTools.logoutToLogin(MelvenixApplication.getAppContext(), error);
            }
            // This runs after either logout path.
            ImManager.getInstance().cancelPendingRequests();
        }
    }

    @NonNull
    @Override
    public String getCmd() {
        return "auth";
    }

    @Override
    public void cancel() {

    }
}
