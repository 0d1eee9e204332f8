/*
 * Static helper that answers, for the current device, whether a ROM configuration exists for
 * startup, toast window, notification, screen lock, permission and accessibility. Each query is
 * handed to the PermissionDirector or AccessibilityDirector singleton, and the package and class
 * names that the directors hold are passed back out. The check methods give the director a Context
 * first, then query it and store the answer in a static flag; only a true answer is kept, so a
 * false one is worked out again on every call. It also offers locale and SDK-level tests and reads
 * secure settings to see whether the app's own permission accessibility service is on.
 */
package app.permission.rom;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.galvonex.accessibilitysdk.accessibilityManager.AccessibilityDirector;
import com.galvonex.accessibilitysdk.permissionManager.PermissionDirector;

import java.util.Locale;

/**
 * ROM工具类；可用于判断当前系统是否有自动启动的问题。
 */
public class RomHelper {

    /**
     * Each cache flag starts false and is set only by its matching check method; nothing resets
     * it, so once true it stays true for the life of the process.
     */
    private static boolean startupCache;
    private static boolean toastWindowCache;
    private static boolean notificationCache;
    private static boolean screenLockCache;
    private static boolean permissionCache;
    private static boolean accessibilityCache;

    /**
     * Unlike checkStartupRom, this passes no context, so it queries whatever state the director
     * already holds.
     */
    public static boolean hasStartupRom() {
        return PermissionDirector.getInstance().hasStartupRomConfig();
    }

    public static boolean hasToastWindowRom() {
        return PermissionDirector.getInstance().hasToastWindowRomConfig();
    }

    /**
     * 判断是否为中文区域.
     *
     * @param context context.
     * @return boolean.
     */
    public static boolean isChineseLocale(Context context) {
        // Falls back to the resources configuration only when the default locale is null.
        Locale locale = Locale.getDefault();
        if (locale == null) {
            locale = getLocaleFromResources(context);
        }

        if (locale == null) {
            return false;
        }

        String localeStr = locale.toString();
        if (localeStr == null) {
            return false;
        }

        // Both language and country must match exactly: zh_CN gives true, while zh_TW or a bare zh
        // with no country gives false.
        if ("zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the context only on this fallback path, so the context must be non-null whenever the
     * default locale is null.
     */
    private static Locale getLocaleFromResources(Context context) {
        Configuration config;
        config = context.getResources().getConfiguration();
        return config.locale;
    }

    /**
     * 是否是同时满足以下条件<br>
     * 1.中文区域<br>
     * 2.Android 4.1及以后<br>
     *
     * @param context context.
     * @return boolean.
     */
    public static boolean isChineseLocaleAboveJellyBean(Context context) {
        // The locale test runs first, so the SDK level is read only for zh_CN.
        if (!isChineseLocale(context)) {
            return false;
        }
        if (isLegacySdk()) {
            return false;
        }
        return true;
    }

    /**
     * For example, SDK 15 gives true and SDK 16 gives false, so isChineseLocaleAboveJellyBean
     * accepts API 16 and later.
     */
    public static boolean isLegacySdk() {
        /** Build.VERSION_CODES.JELLY_BEAN = 16 */
        return getSdkVersion() < 16;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isAccessibilityServiceEnabled(Context context) {

        boolean isEnable = false;

        // A null context yields false without touching any settings.
        if (context == null) {
            return isEnable;
        }

        int accessibilityEnabled = 0;
        // If the ACCESSIBILITY_ENABLED setting does not exist, the exception is logged and the
        // result is false.
        try {
            Context applicationContext = context.getApplicationContext();
            accessibilityEnabled = Settings.Secure.getInt(applicationContext.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return isEnable;
        }

        final String packageName = context.getPackageName();
        // Builds the flattened "package/class" component name, the form in which
        // ENABLED_ACCESSIBILITY_SERVICES lists services.
        final String service = packageName + "/com.melvenix.android.service.permission.PermissionAccessibilityService";

        // Any value other than 1 skips the service list and returns false.
        if (accessibilityEnabled == 1) {
            Context applicationContext = context.getApplicationContext();
            String settingValue = Settings.Secure.getString(applicationContext.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue == null) {
                return isEnable;
            }
            // The setting is a colon-separated list; for
            // "x/y.Z:pkg/...PermissionAccessibilityService" the second entry matches (ignoring
            // case) and the method returns true at once.
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            splitter.setString(settingValue);
            while (splitter.hasNext()) {
                String accessibilityService = splitter.next();
                if (accessibilityService.equalsIgnoreCase(service)) {
                    return true;
                }
            }
        }

        return isEnable;
    }

    public static boolean checkAccessibilityRom(Context context) {
        if (accessibilityCache) {
            return accessibilityCache;
        }
        // The context is handed to the director before its config query below, so that query runs
        // with the caller's context.
        AccessibilityDirector.getInstance().setContext(context);
        // The && short-circuits, so the director's config is not queried unless the locale is
        // zh_CN on API 16 or later.
        accessibilityCache = isChineseLocaleAboveJellyBean(context) && hasAccessibilityRomConfig();
        return accessibilityCache;
    }

    public static boolean hasAccessibilityRomConfig() {
        return AccessibilityDirector.getInstance().hasRomConfig();
    }

    /**
     * Makes the same call as hasAccessibilityRomConfig and returns the same result.
     */
    public static boolean hasAccessibilityRomConfigV2() {
        return AccessibilityDirector.getInstance().hasRomConfig();
    }

    public static boolean hasDefaultPermissionRom() {
        // Uses permission type 7, the same type that checkPermissionRom tests.
        return PermissionDirector.getInstance().hasRomConfig(7);
    }

    public static boolean hasNotificationRom() {
        return PermissionDirector.getInstance().hasNotificationRomConfig();
    }

    public static boolean checkPermissionRom(Context context) {
        if (permissionCache) {
            return permissionCache;
        }
        PermissionDirector.getInstance().setContext(context);
        // Caches the result for permission type 7 only, so calls with other types must go through
        // hasPermissionRom directly.
        permissionCache = hasPermissionRom(7);
        return permissionCache;
    }

    public static boolean hasPermissionRom(int permissionType) {
        return PermissionDirector.getInstance().hasPermissionRomConfig(permissionType);
    }

    public static boolean hasScreenLockRom() {
        return PermissionDirector.getInstance().hasScreenLockRomConfig();
    }

    public static boolean checkStartupRom(Context context) {
        if (startupCache) {
            return startupCache;
        }
        PermissionDirector.getInstance().setContext(context);
        startupCache = hasStartupRom();
        return startupCache;
    }

    public static boolean checkToastWindowRom(Context context) {
        if (toastWindowCache) {
            return toastWindowCache;
        }
        PermissionDirector.getInstance().setContext(context);
        toastWindowCache = hasToastWindowRom();
        return toastWindowCache;
    }

    public static boolean checkNotificationRom(Context context) {
        if (notificationCache) {
            return notificationCache;
        }
        PermissionDirector.getInstance().setContext(context);
        notificationCache = hasNotificationRom();
        return notificationCache;
    }

    public static boolean checkScreenLockRom(Context context) {
        if (screenLockCache) {
            return screenLockCache;
        }
        PermissionDirector.getInstance().setContext(context);
        screenLockCache = hasScreenLockRom();
        return screenLockCache;
    }

    /**
     * 获取手机品牌
     */
    public static String getRomPhoneName(Context context) {
        AccessibilityDirector.getInstance().setContext(context);
        return AccessibilityDirector.getInstance().getRomPhoneName();
    }

    public static String getPhoneName(Context context) {
        PermissionDirector.getInstance().setContext(context);
        return PermissionDirector.getInstance().getPhoneName();
    }

    /**
     * These name getters pass no context, so they return what the permission director holds from
     * an earlier check or setContext call.
     */
    public static String getToastWindowPackageName() {
        return PermissionDirector.getInstance().getToastWindowPackageName();
    }

    public static String getToastWindowClassName() {
        return PermissionDirector.getInstance().getToastWindowClassName();
    }

    public static String getNotificationPackageName() {
        return PermissionDirector.getInstance().getNotificationPackageName();
    }

    public static String getNotificationClassName() {
        return PermissionDirector.getInstance().getNotificationClassName();
    }

    public static String getScreenLockPackageName() {
        return PermissionDirector.getInstance().getScreenLockPackageName();
    }

    public static String getScreenLockClassName() {
        return PermissionDirector.getInstance().getScreenLockClassName();
    }

    public static String getStartupPackageName() {
        return PermissionDirector.getInstance().getStartupPackageName();
    }

    public static String getStartupClassName() {
        return PermissionDirector.getInstance().getStartupClassName();
    }

}
