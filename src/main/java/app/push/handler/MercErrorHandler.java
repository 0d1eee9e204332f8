/*
 * Handles the merc_error command. When the payload's code is 1, IM is disabled on the ImManager
 * singleton and connectIm is called; any other code, including a missing one (optInt gives 0), is
 * ignored.
 */
package app.push.handler;

import androidx.annotation.NonNull;

import app.im.service.BaseCmdHandler;
import app.im.service.ImManager;

import org.json.JSONObject;

/**
 * 处理 merc_error 指令
 */
public class MercErrorHandler extends BaseCmdHandler {

    @Override
    protected void dispatch(JSONObject msg) {
        try {
            int code = msg.optInt("code");
            if (code == 1) {
                ImManager.getInstance().setImEnabled(false);
                ImManager.getInstance().connectIm();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public String getCmd() {
        return "merc_error";
    }
}
