package app.medal;

import org.json.JSONObject;

/** Reply to an invitation sent to people without a phone number: whether it went out, and why not. */
public class InviteNoPhoneResult {
    private boolean success;
    private String error;

    public InviteNoPhoneResult(JSONObject obj) {
        if (obj == null) {
            return;
        }
        success = obj.optBoolean("success");
        error = obj.optString("error");
    }

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }
}
