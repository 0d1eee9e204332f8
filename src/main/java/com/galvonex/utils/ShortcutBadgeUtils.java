/*
 * Sets the unread badge on the launcher icon and manages the check-in home-screen shortcut.
 * updateBadgeCount serializes badge updates and sends each count to several vendor mechanisms (a
 * system badge provider, a reflected badge manager, a Huawei launcher provider) and then to the
 * ShortcutBadger library; the three private helpers catch their own exceptions, so one failing
 * does not stop the rest. createCheckInShortcut first broadcasts removal of a shortcut with the
 * same name and intent. It then adds a new one through the legacy install broadcast or, where the
 * launcher supports pinning, a pinned-shortcut request.
 */
package com.galvonex.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DeviceUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.Md5Digest;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.activity.MobileCheckInActivity;
import com.galvonex.checkin.receiver.CustomShortCutReceiver;
import com.galvonex.erp.model.product.ErpProductIcons;
import app.launcher.ComponentSwitcher;
import me.leolin.shortcutbadger.ShortcutBadger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 小红点及快捷方式设置
 */

public final class ShortcutBadgeUtils {

    /**
     * Synchronized on the class, so concurrent calls run their whole sequence of badge writes one
     * at a time.
     */
    public static synchronized void updateBadgeCount(Context context, int count) {
        applyBadgeCount(context, count);
    }

    private static void applyBadgeCount(Context context, int count) {
        // Non-EMUI devices get both the provider and the reflection attempt; whichever one the
        // device lacks simply fails and is printed.
        if (!DeviceUtils2.isEmui()) {
            setBadgeByProvider(context, count);
            setBadgeByReflection(context, count);
        }
        // On EMUI the badge goes to a launcher component chosen by the user's erpId, and only
        // while that component is enabled; icon.code must be a valid index into componentNames.
        if (DeviceUtils2.isEmui() && !TextUtils.isEmpty(Me.get().erpId)) {
            ErpProductIcons.ProductIcon icon = ErpProductIcons.getIcon(Me.get().erpId);
            if (icon != null && ComponentSwitcher.getInstance().isComponentEnabled(icon.code)) {
                String className = ComponentSwitcher.componentNames[icon.code];
                setHuaweiBadge(context, className, count);
            }
        }
        // Runs on every device, after the vendor-specific attempts.
        ShortcutBadger.applyCount(context, count);
    }

    //=================================签到快捷方式启动=======================================

    /**
     * 创建签到的快捷方式，先移除同名快捷方式，再添加
     */
    @RequiresPermission(allOf = {"com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT"})
    public static void createCheckInShortcut() {
        Intent shortcutIntent = new Intent();
        shortcutIntent.setClass(MelvenixApplication.getAppContext(), MobileCheckInActivity.class);
        shortcutIntent.putExtra("mobileCheckInFrom", "fromShortCut");
        // NEW_TASK is needed because the shortcut starts the activity from outside any existing
        // task.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String name = AppUtils.getString2(R.string.mobilesign_checkin);
        // Removing first, with the same name and intent, keeps the legacy install path from
        // leaving a second copy.
        removeShortcut(name, shortcutIntent);
        addShortcut(name, R.drawable.ic_checkin_shortcut, shortcutIntent);
    }

    @RequiresPermission("com.android.launcher.permission.INSTALL_SHORTCUT")
    public static void addShortcut(@NonNull String name, @DrawableRes int iconRes, @NonNull Intent shortcutIntent) {
        Context context = MelvenixApplication.getAppContext();
        // Uses the legacy install broadcast below Android O or when the launcher cannot pin;
        // "duplicate" false asks the launcher not to add a second shortcut with this name.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //创建快捷键的广播意图
            Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // 设置快捷方式的名称
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            addShortcutIntent.putExtra("duplicate", false);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(MelvenixApplication.getAppContext(), iconRes);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            MelvenixApplication.getAppContext().sendBroadcast(addShortcutIntent);
        } else {
            //动态添加快捷方式，监听添加结果
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            // ShortcutInfo requires its intent to carry an action, hence ACTION_VIEW just above,
            // which also changes the caller's intent. The id is a hash of a fixed string,
            // independent of name, so every shortcut added through this path shares one id.
            ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, Md5Digest.md5Hex("check_in_short_cut"))
                    .setIcon(IconCompat.createWithResource(context, iconRes))
                    .setShortLabel(name)
                    .setIntent(shortcutIntent)
                    .build();

            //添加结果的回调
            Intent pinnedShortcutCallbackIntent = new Intent(context, CustomShortCutReceiver.class);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent.
            PendingIntent pinnedShortcutCallbackPendingIntent = PendingIntent.getBroadcast(context, 0,
                    pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            ShortcutManagerCompat.requestPinShortcut(context, shortcut,
                    pinnedShortcutCallbackPendingIntent.getIntentSender());
        }
    }

    @RequiresPermission("com.android.launcher.permission.UNINSTALL_SHORTCUT")
    public static void removeShortcut(@NonNull String name, @NonNull Intent shortcutIntent) {
        //移除快捷键的广播意图
        Intent addShortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        // 设置快捷方式的名称
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        addShortcutIntent.putExtra("duplicate", true);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        MelvenixApplication.getAppContext().sendBroadcast(addShortcutIntent);
    }

    //========================消息提醒厂商角标适配==================================

    private static void setHuaweiBadge(Context context, String activityName, int unreadCount) {
        // With no component name there is no Huawei badge target, so nothing is sent.
        if (TextUtils.isEmpty(activityName)) {
            return;
        }
        final String COMPONENT_NAME = "class";
        final String PACKAGE_NAME = "package";
        final String CONTENT_URI = "content://com.huawei.android.launcher.settings/badge/";
        try {
            Bundle extra = new Bundle();
            extra.putString(PACKAGE_NAME, context.getPackageName());
            extra.putString(COMPONENT_NAME, activityName);
            extra.putInt("badgenumber", unreadCount);
            // The Huawei launcher provider takes the package, component class and count through
            // the "change_badge" call; any failure, including a missing provider, is printed and
            // ignored.
            context.getContentResolver().call(Uri.parse(CONTENT_URI),
                    "change_badge", null, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void setBadgeByProvider(Context context, int unreadCount) {
        //通过系统角标 ContentProvider 设置
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("app_shortcut_custom_id", null);
        bundle.putInt("app_badge_count", unreadCount);
        Uri uri = Uri.parse("content://com.android.badge/badge");
        try {
            // Devices without this provider throw here; the exception is caught and printed, and
            // the other badge paths still run.
            context.getContentResolver().call(uri, "setAppBadgeCount", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setBadgeByReflection(Context context, int unreadCount) {
        //通过反射系统的 AppBadgeManager 设置
        try {
            // The class is looked up by name at runtime, so a device without it fails with
            // ClassNotFoundException, caught below; the returned success flag is not used.
            Class<?> AppBadgeManager = Class.forName("android.app.badge.AppBadgeManager");
            Object badgeManager = AppBadgeManager.newInstance();
            Method getInstance = AppBadgeManager.getDeclaredMethod("getInstance");
            // getInstance is static, so invoke ignores the receiver object passed here.
            Object instance = getInstance.invoke(badgeManager);
            Method setAppBadgeCount = AppBadgeManager.getDeclaredMethod("setAppBadgeCount", Context.class, int.class, String[].class);
            boolean isExecuteSuccess = (boolean) setAppBadgeCount.invoke(instance, context, unreadCount, null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
