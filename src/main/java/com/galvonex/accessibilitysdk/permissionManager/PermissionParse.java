/*
 * Picks the rule set for the running device from a JSON rule file and turns it into a
 * PermissionBean. The file is read from the app's external Downloads folder if it is there, and
 * otherwise from the bundled assets. Gson parses the JSON into a PermissionConfigBean. Each
 * permission's ROM entries are then tested against system properties read by reflection. The first
 * entry whose version conditions all hold is copied, with blanks filled in, into the bean that
 * getManualParseBean returns.
 */
package com.galvonex.accessibilitysdk.permissionManager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.permission.rom.SdkLog;
import app.permission.rom.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@NBSInstrumented
public class PermissionParse {
    /**
     * Used only in openAssetFile, to find the external files folder and the assets.
     */
    private Context mContext;

    /**
     * The same file name is looked up in both places, so a file in Downloads overrides the bundled
     * one.
     */
    private static final String LOCAL_RULE_FILE = "permission_guide.json";
    private static final String BRAND = "ro.product.brand";

    /**
     * Holds the result of this instance's parse. It stays null when the parse fails or no rule
     * matches the device.
     */
    private PermissionBean mPermissionBean = null;

    public PermissionParse(Context context) {
        this.mContext = context;
    }

    /**
     * Parses at most once per successful result. A null result causes another parse on the next
     * call to the same instance.
     */
    public PermissionBean getManualParseBean() {
        if (mPermissionBean == null) {
            parseLocalJsonFile();
        }
        return mPermissionBean;
    }

    /**
     * Any exception, including a JsonSyntaxException or IOException passed up from the stream
     * handler, is printed and gives false, leaving mPermissionBean null.
     */
    private boolean parseLocalJsonFile() {
        InputStream in = null;
        try {
            in = openAssetFile();
            handleJsonFileInputStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // Closes whichever stream openAssetFile returned; a failure while closing is
                // ignored so it can't override the parse result.
                if (in != null)
                    in.close();
            } catch (IOException e) {
            }
        }
        return true;
    }

    /**
     * A null config, for example from empty JSON, leaves mPermissionBean unset.
     */
    private void handleJsonFileInputStream(PermissionBean.PermissionConfigBean configBean) {
        if (configBean == null) {
            return;
        }

        //1.设备适配检测
        PermissionBean.Builder b = new PermissionBean.Builder().setId(configBean.getVersion());
        // The builder is created once, with the config's version as the id, and is filled only for
        // the first matching entry.
        List<PermissionBean.Permission> permissionList = configBean.getPermission();
        // Order matters: permissions and their ROM entries are tried in file order, and the first
        // match wins even if a later entry would also match.
        for (PermissionBean.Permission permission : permissionList) {
            List<PermissionBean.RomConfig> romConfigList = permission.getRom_config();
            for (PermissionBean.RomConfig romConfig : romConfigList) {
                String phoneName = romConfig.getPhoneName();
                List<PermissionBean.VersionConfig> versionConfigList = romConfig.getVersionConfig();
                // Every condition in the list must hold. An empty list makes isRomConfigValid
                // return true, so that entry matches any device.
                if (!isRomConfigValid(versionConfigList)) {
                    continue;
                }

                //2.符合条件赋值
                String startMarkerPkg = permission.getStartupPackageName();
                String startMarkerActivity = permission.getStartupActivityName();
                String startupGravity = permission.getStartupGravity();
                String startupImageView = permission.getStartupImageView();
                String startupText = permission.getStartupText();

                //日历提醒
                String calendarPkg = permission.getPackageName(7);
                // The calendar values, fetched with id 7, are not defaulted below and go to the
                // builder exactly as returned.
                String calendarActivity = permission.getActivityName(7);
                String calendarGravity = permission.getGravity(7);
                String calendarImageView = permission.getImageView(7);
                String calendarText = permission.getText(7);

                //亮屏悬浮
                String notificationPkg = permission.getNotificationPackageName();
                String notificationActivity = permission.getNotificationActivityName();
                String notificationGravity = permission.getNotificationGravity();
                String notificationImageView = permission.getNotificationImageView();
                String notificationText = permission.getNotificationText();
                //锁屏浮窗
                String toastWindowPkg = permission.getToastWindowPackageName();
                String toastWindowActivity = permission.getToastWindowActivityName();
                //解锁后弹界面
                String scrennLockPackageName = "";
                String scrennLockActivityName = "";
                // The screen-lock intent is optional; without it both names stay "" and the
                // screen-lock check in PermissionDirector returns false.
                PermissionBean.ScreenLockIntent screenLockIntent = permission.getScreenLockIntent();
                if (screenLockIntent != null) {
                    scrennLockPackageName = screenLockIntent.getPackageName();
                    scrennLockActivityName = screenLockIntent.getActivityName();
                }

                //3.空白内容处理
                if (TextUtils.isEmpty(notificationPkg)) {
                    notificationPkg = "";
                }
                if (TextUtils.isEmpty(notificationActivity)) {
                    notificationActivity = "";
                }
                if (TextUtils.isEmpty(startMarkerPkg)) {
                    startMarkerPkg = "";
                }
                if (TextUtils.isEmpty(startMarkerActivity)) {
                    startMarkerActivity = "";
                }
                if (TextUtils.isEmpty(startupGravity)) {
                    // Empty gravity and image fields get the fixed values "buttom" and "green",
                    // and the bean carries those exact spellings.
                    startupGravity = "buttom";
                }
                if (TextUtils.isEmpty(startupImageView)) {
                    startupImageView = "green";
                }
                if (TextUtils.isEmpty(startupText)) {
                    startupText = "";
                }

                if (TextUtils.isEmpty(notificationGravity)) {
                    notificationGravity = "buttom";
                }
                if (TextUtils.isEmpty(notificationImageView)) {
                    notificationImageView = "green";
                }
                if (TextUtils.isEmpty(notificationText)) {
                    notificationText = "";
                }
                //解锁后弹界面
                if (TextUtils.isEmpty(scrennLockPackageName)) {
                    scrennLockPackageName = "";
                }
                if (TextUtils.isEmpty(scrennLockActivityName)) {
                    scrennLockActivityName = "";
                }

                //锁屏浮窗
                if (TextUtils.isEmpty(toastWindowPkg)) {
                    toastWindowPkg = "";
                }
                if (TextUtils.isEmpty(toastWindowActivity)) {
                    toastWindowActivity = "";
                }

                // phoneName is taken from the matching ROM entry, not from the permission, and is
                // passed through without a blank check.
                b.setPhoneName(phoneName)
                        .setStartupPackageName(startMarkerPkg)
                        .setStartupClassName(startMarkerActivity)
                        .setStartupGravity(startupGravity)
                        .setStartupImageView(startupImageView)
                        .setStartupText(startupText)
                        .setNotificationPackageName(notificationPkg)
                        .setNotificationClassName(notificationActivity)
                        .setNotificationGravity(notificationGravity)
                        .setNotificationImageView(notificationImageView)
                        .setNotificationText(notificationText)
                        .setScreenLockPackageName(scrennLockPackageName)
                        .setScreenLockClassName(scrennLockActivityName)
                        .setToastWindowPackageName(toastWindowPkg)
                        .setToastWindowClassName(toastWindowActivity)
                        .setCalendarPackageName(calendarPkg)
                        .setCalendarClassName(calendarActivity)
                        .setCalendarGravity(calendarGravity)
                        .setCalendarImageView(calendarImageView)
                        .setCalendarText(calendarText);

                //找到匹配设备, 直接退出检测
                mPermissionBean = b.build();
                // The return stops both loops, so build is called at most once per parse.
                return;
            }
        }
    }

    /**
     * Empty file content returns quietly and leaves mPermissionBean null. Malformed JSON throws
     * JsonSyntaxException, which parseLocalJsonFile catches.
     */
    private void handleJsonFileInputStream(InputStream in) throws IOException, JsonSyntaxException {
        String jsonData = StreamUtils.readStreamToString(in);
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        PermissionBean.PermissionConfigBean configBean;
        // Parsing goes through NBSGsonInstrumentation.fromJson with a new Gson object rather than
        // calling Gson directly.
        configBean = NBSGsonInstrumentation.fromJson(new Gson(), jsonData, PermissionBean.PermissionConfigBean.class);
        handleJsonFileInputStream(configBean);
    }

    private InputStream openAssetFile() {
        //优先读取下载目录中的规则文件，否则读取 assets 中的规则文件
        File downloadDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir can return null when shared storage is unavailable; that case goes
        // straight to the assets.
        File file = downloadDir != null ? new File(downloadDir, LOCAL_RULE_FILE) : null;
        if (file != null && file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
            } catch (Exception e) {
            }
            // A Downloads file that exists but can't be opened also falls back to the assets.
            if (in != null) {
                return in;
            }
        }

        InputStream in = null;
        try {
            in = mContext.getAssets().open(LOCAL_RULE_FILE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null when the asset is missing too. parseLocalJsonFile still hands that null to
        // the stream handler.
        return in;
    }

    /**
     * Exact-match test: the system property named by romClass must equal romConfig, ignoring case.
     * For example, a property value "abc" matches the config "ABC". An empty name, config or
     * property value fails.
     */
    private boolean isRomConfigValid(String romClass, String romConfig) {
        if (TextUtils.isEmpty(romClass) || TextUtils.isEmpty(romConfig)) {
            return false;
        }

        String value = getSystemProperty(romClass, "");
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        SdkLog.log("romClass: " + romClass + " RomKey: " + value + " romConfig: " + romConfig);
        if (value.equalsIgnoreCase(romConfig)) {
            return true;
        }

        return false;
    }

    private boolean isRomConfigValidByContain(String romClass, String romConfig) {
        if (TextUtils.isEmpty(romClass) || TextUtils.isEmpty(romConfig)) {
            return false;
        }

        String value = getSystemProperty(romClass, "");
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        SdkLog.log("romClass: " + romClass + " RomKey: " + value + " romConfig: " + romConfig);
        // Substring test, case-sensitive: a property value "v12.5" with containValue "12" passes,
        // while "V" against "v12.5" fails.
        if (value.contains(romConfig)) {
            return true;
        }

        return false;
    }

    /**
     * Ands all conditions together and returns false at the first one that fails.
     */
    private boolean isRomConfigValid(List<PermissionBean.VersionConfig> versionConfigList) {
        for (PermissionBean.VersionConfig versionConfig : versionConfigList) {
            String romClass = versionConfig.getKey();
            String romConfig = versionConfig.getValue();
            String containValue = versionConfig.getContainValue();
            // A non-empty containValue takes priority and the condition's exact value is ignored;
            // otherwise the exact-match test runs with value.
            if (!TextUtils.isEmpty(containValue)) {
                if (!isRomConfigValidByContain(romClass, containValue)) {
                    return false;
                }
            } else if (!isRomConfigValid(romClass, romConfig)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A system property of the ROM (read through android.os.SystemProperties); def when it can't
     * be read.
     */
    private static String getSystemProperty(String key, String def) {
        // SystemProperties is not public SDK API, so it is reached by reflection. Any failure,
        // such as a missing class or method, gives def.
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object value = properties.getMethod("get", String.class, String.class).invoke(null, key, def);
            // A null result from the call also falls back to def, so callers only ever get def or
            // the property text.
            return value == null ? def : value.toString();
        } catch (Exception e) {
            return def;
        }
    }
}
