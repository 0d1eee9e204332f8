/*
 * Keeps pending erase and sync work as a bitmask stored as a decimal string in a data-directory
 * file, with login info in a second file. Public methods change bits and then send numbered
 * commands to ZService's handler; hasPendingErase re-sends those commands from the stored bits,
 * and flushPending wipes app permissions and data while bit 1 is set.
 */
package com.gardatia.sandbox.sdk.daemon.support;

import android.text.TextUtils;

import com.gardatia.sandbox.controller.util.FileUtils;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.sdk.daemon.ZService;

import java.io.File;

public class EraseManager {
    private static final int FLAG_ERASE_MEM = 1;
    private static final int FLAG_ERASE_USER = 2;

    /**
     * Writes only when some requested bit is missing: stored 1 with flags 3 gives 1 & 3 = 1, not
     * 3, so 3 is written; stored 3 with flags 1 skips the write.
     */
    public static void addFlags(int flags) {
        int i = readFlags();
        Logger.logDebug("addFlags: " + i + ", " + flags);
        if (flags != (i & flags))
            writeFlags(i | flags);
    }

    public static void scheduleErase(String message) {
        if (!TextUtils.isEmpty(message))
            Logger.showToast(message);
        ConfigStore.clearUserInfo();
        addFlags(FLAG_ERASE_MEM);
        ZService.sendHandlerCommandDelayed(6, 2000L);
    }

    public static void requestSync() {
        // Bit 4 marks a sync already requested, so a repeat call does nothing until cancelSync
        // clears it; adding 5 sets bits 1 and 4 together.
        if ((readFlags() & 0x4) != 0)
            return;
        ConfigStore.clearUserInfo();
        addFlags(5);
        ZService.sendHandlerCommand(6);
    }

    private static String resolveDataPath(String relativePath) {
        String str = AppEnv.getDataDir() + relativePath;
        new File(str).getParentFile().mkdirs();
        return str;
    }

    public static void saveLoginInfo(String account, String info) {
        writeLoginInfo(account, info);
        // Flags 3 set both the erase-user and erase-mem bits, matching commands 5 and 6 sent next.
        addFlags(3);
        ZService.sendHandlerCommand(5);
        ZService.sendHandlerCommand(6);
    }

    public static void cancelSync() {
        delFlags(4);
    }

    public static void cancelErase() {
        delFlags(1);
    }

    private static void delFlags(int flags) {
        int i = readFlags();
        Logger.logDebug("delFlags: " + i + ", " + flags);
        // Clears with i & ~flags, writing only if one of those bits was set: stored 7 with flags 4
        // writes 3.
        if ((flags & i) != 0)
            writeFlags(i & (flags ^ 0xFFFFFFFF));
    }

    public static boolean hasPendingErase() {
        int i = readFlags();
        boolean pending = false;
        if ((i & FLAG_ERASE_USER) != 0) {
            ZService.sendHandlerCommand(5);
            pending = true;
        }
        if ((i & FLAG_ERASE_MEM) != 0) {
            ZService.sendHandlerCommand(6);
            pending = true;
        }
        return pending;
    }

    public static void flushPending() {
        if ((readFlags() & FLAG_ERASE_MEM) == 0)
            return;
        AppManager.clearAppsPermission();
        AppManager.clearAppsData();
    }

    private static void clearLoginInfo() {
        Logger.logDebug("clearLoginInfo");
        FileUtils.delete(resolveDataPath("/.uucache/gardatia_erase_login_info"));
    }

    private static int readFlags() {
        String str = FileUtils.readFile(resolveDataPath("/.uucache/gardatia_erase_flags"));
        if (str != null) {
            Logger.logDebug("getFlags: " + str);
            // Integer.valueOf throws NumberFormatException if the file holds anything but a
            // decimal integer; a missing file reads as no flags.
            return Integer.valueOf(str);
        }
        return 0;
    }

    public static String[] getLoginInfo() {
        String str = FileUtils.readFile(resolveDataPath("/.uucache/gardatia_erase_login_info"));
        if (str != null) {
            Logger.logDebug("getLoginInfo: " + str);
            // split treats the separator as a regex; it has no special characters, but an account
            // containing it would yield more than two parts.
            return str.split("-uu-sep-uu-");
        }
        return null;
    }

    private static void writeLoginInfo(String account, String info) {
        Logger.logDebug("setLoginInfo: " + account + ", " + info);
        FileUtils.writeFile(resolveDataPath("/.uucache/gardatia_erase_login_info"), account + "-uu-sep-uu-" + info);
    }

    private static void writeFlags(int flags) {
        Logger.logDebug("setFlags: " + flags);
        FileUtils.writeFile(resolveDataPath("/.uucache/gardatia_erase_flags"), flags + "");
    }

    public static void clearAll() {
        delFlags(2);
        clearLoginInfo();
    }
}
