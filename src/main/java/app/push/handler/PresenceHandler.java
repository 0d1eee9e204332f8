/*
 * Registers the presence command with handle and cancel methods that do nothing, so presence
 * messages are accepted and dropped.
 */
package app.push.handler;

import androidx.annotation.NonNull;

import app.im.service.CmdHandler;

import org.json.JSONObject;

public class PresenceHandler implements CmdHandler {

    @Override
    public void handle(JSONObject msg) {

    }

    @NonNull
    @Override
    public String getCmd() {
        return "presence";
    }

    @Override
    public void cancel() {

    }
}
