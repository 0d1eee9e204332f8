/*
 * Handler contract: getCmd selects matching commands, handle processes JSON, cancel stops the
 * handler.
 */
package app.im.service;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public interface CmdHandler {
    void handle(JSONObject json);
    @NonNull
    String getCmd();
    void cancel();
}
