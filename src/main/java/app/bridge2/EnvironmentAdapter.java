/*
 * Supplies the EnvironmentSource values from the app's preferences, config and device helpers.
 * Most methods forward one stored value. getUserAgent builds a header string from version,
 * display, device and id data on every call, and caches nothing.
 */
package app.bridge2;

import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.galvonex.config.EnvConfig;
import com.galvonex.utils.DeviceIdManager;
import com.galvonex.utils.DeviceInfoUtils;

import permission.PermissionGate;
import app.environment.EnvironmentSource;
import app.environment.header.HeaderSanitizer;
import com.melvenix.android.data.prefs.AccountStore;

import java.io.File;

public class EnvironmentAdapter implements EnvironmentSource {

    /**
     * Debug mode holds if either the Stetho or the logcat debug preference is on. Dev mode, below,
     * checks only the Stetho one.
     */
    @Override
    public boolean isDebugMode() {
        return AppPrefs.isDebugStethoEnabled() || AppPrefs.isDebugLogcatEnabled();
    }

    @Override
    public boolean isDevMode() {
        return AppPrefs.isDebugStethoEnabled();
    }

    /**
     * Returns EnvConfig.getConsumerKey2() unchanged. getEnvName likewise returns
     * getConsumerSecret2().
     */
    @Override
    public String getServerUrl() {
        return EnvConfig.getConsumerKey2();
    }

    @Override
    public String getEnvName() {
        return EnvConfig.getConsumerSecret2();
    }

    /**
     * The id returned here is AccountStore's open token, not the DeviceIdManager id that
     * getUserAgent embeds.
     */
    @Override
    public String getDeviceId() {
        return AccountStore.getInstance().getOpenToken();
    }

    @Override
    public String getUserAgent() {
        String versionName = AppHelper.DeviceUtils2.getVersionName();
        int widthPixels = AppHelper.DisplayUtils.getDisplayMetrics().widthPixels;
        int heightPixels = AppHelper.DisplayUtils.getDisplayMetrics().heightPixels;

        // Keeps the text before the first hyphen, so "5.2.0-beta" becomes "5.2.0". A name without
        // a hyphen stays whole, and versionName must be non-null.
        String subVersionName = versionName.split("[-]")[0];
        String brand = HeaderSanitizer.sanitize(Build.BRAND);
        String model = HeaderSanitizer.sanitize(Build.MODEL);
        String clientId = EnvConfig.getAppId();
        int buildNo = AppHelper.DeviceUtils2.getVersionCode();
        String deviceKey = DeviceInfoUtils.getDeviceKey();
        String mDeviceId = DeviceIdManager.getInstance().getDeviceId();
        StringBuilder sb = new StringBuilder();
        // Fields are joined with ";", starting clientId/10.1.8;Android
        // <release>;brand;model;102;<width>*<height> and then key:value pairs. A 1080 by 2400
        // display gives 1080*2400.
        sb.append(clientId).append("/").append("10.1.8").append(";Android ");
        sb.append(Build.VERSION.RELEASE).append(";");
        sb.append(brand).append(";").append(model).append(";").append("102").append(";").append(widthPixels).append("*").append(heightPixels);
        sb.append(";").append("deviceId:").append(mDeviceId);
        sb.append(";").append("deviceName:").append(brand).append(" ").append(model);
        sb.append(";").append("clientId:").append(clientId);
        sb.append(";").append("os:Android ").append(Build.VERSION.RELEASE);
        sb.append(";").append("brand:").append(brand);
        sb.append(";").append("model:").append(model);
        sb.append(";").append("buildNo:").append(buildNo);
        sb.append(";").append("versionName:").append(subVersionName);
        // deviceKey is appended only when non-empty, and the fixed oem tag only when
        // PermissionGate.isAllowed() is true.
        if (!TextUtils.isEmpty(deviceKey)) {
            sb.append(";").append("deviceKey:").append(deviceKey);
        }

        if (PermissionGate.isAllowed()) {
            sb.append(";oem:acmecorp");
        }

        if (mDeviceId != null && !mDeviceId.isEmpty()) {
            return sb.toString();
        }
        return sb.toString();
    }

    @Override
    public String getAppKey() {
        return AppConfig.websocketUrl;
    }

    /**
     * getExternalCacheDir can return null, for example when external storage is unavailable.
     */
    @Override
    public File getCacheDir() {
        return MelvenixApplication.getAppContext().getExternalCacheDir();
    }
}
