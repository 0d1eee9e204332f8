/*
 * Builds the upgrade-check request: a JSON body with the user's eid and id, no form fields, and a
 * Phone-Agent parameter carrying a semicolon-separated device description. buildDeviceInfo gathers
 * the app version, screen size, device id and network type. escapeUnicode then keeps that value in
 * printable ASCII.
 */
package app.update;

import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.utils.DeviceIdManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeRequest extends BaseRequest {

    public String token;
    public String appKey;
    public String pathPrefix;
    public String deviceInfo;

    /**
     * Keeps characters 32 to 126 unchanged and writes every other UTF-16 unit as a backslash-u
     * escape with four lowercase hex digits. For example, character 0xE9 gives the digits 00e9 and
     * a tab gives 0009.
     */
    public static String escapeUnicode(String source) {

        StringBuffer buffer = new StringBuffer();
        int length = source.length();

        for (int i = 0; i < length; i++) {
            char c = source.charAt(i);
            if (c > 31 && c < 127) {
                buffer.append(c);
                continue;
            }
            buffer.append(String.format("\\u%04x", (int) c));
        }
        return buffer.toString();
    }

    private String buildDeviceInfo() {
        String versionName = AppHelper.DeviceUtils2.getVersionName();
        int versionCode = AppUtils.getVersionCode();
        int w = AppHelper.DisplayUtils.getDisplayMetrics().widthPixels;
        int h = AppHelper.DisplayUtils.getDisplayMetrics().heightPixels;
        String deviceid = DeviceIdManager.getInstance().getDeviceId();
        String network = NetworkUtils.getNetworkType();

        // Drops a case-insensitive ".test" suffix, all 5 characters, so "5.1.0.test" becomes
        // "5.1.0".
        if (versionName.toLowerCase(Locale.US).endsWith(".test")) {
            versionName = versionName.substring(0, versionName.length() - 5);
        }

        String[] vers = versionName.split("[.]");
        // If the last dot segment holds a dash after its first character, that segment and its dot
        // are removed. For "5.1.0.b-2" the last segment is "b-2", so 9 - 3 - 1 = 5 characters
        // remain, giving "5.1.0".
        if (vers[vers.length - 1].indexOf("-") > 0) {
            versionName = versionName.substring(0, versionName.length() - vers[vers.length - 1].length() - 1);
        }

        String deviceInfo = "";
        // Each entry is key:value ending in a semicolon, such as "screen:1080x1920;".
        deviceInfo += "deviceid:" + deviceid + ";";
        deviceInfo += "os:Android;";
        deviceInfo += "osversion:" + android.os.Build.VERSION.RELEASE + ";";
        deviceInfo += "manufacturer:" + android.os.Build.BRAND + ";";
        deviceInfo += "model:" + android.os.Build.MODEL + ";";
        deviceInfo += "network:" + network + ";";
        deviceInfo += "spn:" + network + ";";
        deviceInfo += "appversion:" + versionName + ";";
        deviceInfo += "appbuildnum:" + versionCode + ";";
        deviceInfo += "screen:" + w + "x" + h + ";";

        return deviceInfo;
    }

    @Override
    public void initialize() {

        setTypeAndPath(6, "/panelManage/client/upgrade");
    }

    @Override
    public NameValue[] getCommonParams() {
        return NameValue.of("Phone-Agent", escapeUnicode(buildDeviceInfo())).build();
    }

    @Override
    public NameValue[] getFormParams() {
        return new NameValue[0];
    }

    @Override
    public JSONObject getJsonBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("eid",Me.get().open_eid);
        body.put("userId",Me.get().id);
        return body;
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }
}
