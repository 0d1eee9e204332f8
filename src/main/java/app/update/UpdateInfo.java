/*
 * Holds the server's upgrade-check answer, filled by decodeBody from the JSON object under the
 * "data" key and then read back through plain getters. The two flags are stored as booleans
 * converted from integer codes.
 */
package app.update;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class UpdateInfo extends BaseResponse2 {

    private String version;
    private String title;
    private String desc;
    private String fileUrl;
    private String fileMd5;
    private int buildNo;
    private boolean forceUpdate;
    private boolean updatePolicy;
    public String getDesc() {
        return desc;
    }

    public String getFileUrl() {
        return fileUrl;
    }
    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        
                // getJSONObject throws when "data" is absent, so such a response fails decoding
                // instead of leaving empty fields. Missing string keys inside it become empty
                // strings through optString.
                JSONObject body = json.getJSONObject("data");
        version = body.optString("version");
        desc = body.optString("desc");
        fileUrl = body.optString("fileUrl");
        // Only the exact value 1 sets the flag. An absent key, 0 or any other number such as 2
        // gives false.
        forceUpdate = body.optInt("forceUpdateNo", 0) == 1;
        buildNo = body.optInt("buildNo", 0);
        title = body.optString("updateTitle");
        fileMd5 = body.optString("fileMD5");
        updatePolicy = body.optInt("updatePolicy", 0) == 1;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public int getBuildNo() {
        return buildNo;
    }

    public boolean isForceUpdate(){
        return forceUpdate;
    }

    public boolean isUpdatePolicy() {
        return updatePolicy;
    }

}
