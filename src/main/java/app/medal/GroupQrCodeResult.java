package app.medal;

import org.json.JSONObject;

/** The QR code of an internal group: the url it encodes and the text shown under it. */
public class GroupQrCodeResult {
    private String url;
    private String desc;

    public GroupQrCodeResult(JSONObject obj) {
        if (obj == null) {
            return;
        }
        url = obj.optString("url");
        desc = obj.optString("desc");
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }
}
