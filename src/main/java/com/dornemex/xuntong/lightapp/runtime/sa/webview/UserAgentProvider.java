/*
 * Builds the user agent string for the web view. A static block assembles the device part once at
 * class load: OS release, brand, model, device id and a fixed client id. buildUserAgent adds the
 * current language tag, app version, device type and a large-screen flag on every call.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.os.Build;

import com.melvenix.android.util.AppUtils;
import com.galvonex.language.AppLanguage;
import com.galvonex.language.LanguageUtils;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.DeviceIdManager;
import com.galvonex.utils.ScreenUtils;

import java.util.Locale;

public class UserAgentProvider {
    private static String userAgentPrefix;

    static {
        StringBuilder builder = new StringBuilder();
        builder.append("Qing/1.0.00;Android ").append(Build.VERSION.RELEASE).append(";");
        builder.append(Build.BRAND).append(";");
        builder.append(Build.MODEL).append(";");

        builder.append("deviceId:").append(DeviceIdManager.getInstance().getDeviceId()).append(";");
        builder.append("deviceName:").append(Build.BRAND).append(" ").append(Build.MODEL).append(";");

        builder.append("clientId:10201;;");
        builder.append("os:Android ").append(Build.VERSION.RELEASE).append(";");
        builder.append("brand:").append(Build.BRAND).append(";model:").append(Build.MODEL).append(";");
        userAgentPrefix = builder.toString();
    }

    public static String buildUserAgent() {
        AppLanguage appLanguage = LanguageUtils.getAppLanguage();
        String language = appLanguage.language;
        String country = appLanguage.country;
        // With AUTO, zh plus a Hant script or a TW country becomes zh-TW; other fields stay as the
        // AUTO entry holds them.
        if (appLanguage == AppLanguage.AUTO) {
            String script = Locale.getDefault().getScript();
            if ("zh".equals(language) && ("Hant".equals(script) || "TW".equals(country))) {
                country = "TW";
            }
        } else {
            // An explicit language overrides the country: zh gives zh-CN, en gives en-US, anything
            // else keeps its own country.
            if ("zh".equals(language)) {
                country = "CN";
            } else if ("en".equals(language)) {
                country = "US";
            }
        }
        // A null country is printed as "null" by the format, for example "fr-null".
        String languageAndCountry = String.format("%s-%s", language, country);
        Logger.info("UserAgent", "language:" + languageAndCountry);
        StringBuilder builder = new StringBuilder()
                .append(userAgentPrefix)
                .append("lang:").append(languageAndCountry).append(";")
                .append("ver:").append(AppUtils.getVersionName()).append(";")
                .append("deviceType:").append("MOBILE-Android").append(";")
                .append("largeSizeAndroidDev:").append(
                        ScreenUtils.isLargeScreen() ? "1" : "0").append(";");
        return builder.toString();
    }
}
