/*
 * Form request that registers the device's push token with the server, sent with request type 1 to
 * the path set in initialize. The setters must be called before getFormParams, because that method
 * reads the fields when the form is built. Any field left unset is sent as null, except
 * deviceToken, which defaults to an empty string. The form also carries a fixed token version "1",
 * a computed pass-through flag, and the user's current notification sound and vibration
 * preferences as "true"/"false" strings.
 */
package app.push.token;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

public class DeviceTokenRequest extends BaseRequest {
    private String openToken;
    private String appClientId;
    private String deviceId;
    private String deviceToken = "";
    private boolean preferenceBuiltin;
    private String phoneModel;
    private String deviceTokenType;

    @Override
    public void initialize() {
        setTypeAndPath(1, "/registerAndroidDeviceToken.action");
    }

    @Override
    public NameValue[] getFormParams() {
        NameValue.PairBuilder pb = NameValue.of("openToken", openToken);
        pb.add("appClientId", appClientId);
        pb.add("deviceId", deviceId);
        pb.add("deviceToken", deviceToken);
        pb.addBoolean("preferenceBuiltin", preferenceBuiltin);
        pb.add("deviceTokenVer", "1");
        pb.add("phoneModel", phoneModel);
        pb.add("isPassThrough", getPassThroughFlag());
        pb.add("deviceTokenType", deviceTokenType);

        // The preferences are read each time the form is built, not when the request is created;
        // appending "" turns each boolean into "true" or "false".
        pb.add("isForegroundNotice", UserPrefs.isNotifyVoiceEnabled() + "");
        pb.add("isForegroundVibrate", UserPrefs.isNotifyVibrationEnabled() + "");

        return pb.build();
    }

    /**
     * Returns "false" when the team preference is set or when phoneModel equals "miui" exactly,
     * and "true" otherwise; the match is case-sensitive, so "MIUI" gives "true".
     */
    public String getPassThroughFlag() {
        // 客户端已配置该标记时不走透传
        boolean clientConfigPassThrough = TeamPrefs.isAlwaysAvailable();
        if (clientConfigPassThrough) {
            return "false";
        }

        // miui 机型不走透传
        if ("miui".equals(phoneModel)) {
            return "false";
        }

        return "true";
    }

    public void setAppClientId(String appClientId) {
        this.appClientId = appClientId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public void setPreferenceBuiltin(boolean preferenceBuiltin) {
        this.preferenceBuiltin = preferenceBuiltin;
    }

    public void setDeviceTokenType(String deviceTokenType) {
        this.deviceTokenType = deviceTokenType;
    }

}
