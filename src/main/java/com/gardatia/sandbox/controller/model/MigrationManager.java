/*
 * Ends one sandboxed app when a data migration command arrives, after a chain of checks that each
 * exit quietly.
 */
package com.gardatia.sandbox.controller.model;

import android.text.TextUtils;

import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.app.AppControl;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.utility.RooNameUtil;

public class MigrationManager {
    /**
     * Acts only when cmd is 1, the global "data_migration_enable" setting is "1", the name starts
     * with "uu.roo.", its parsed type is at most 1, and its parsed package equals the one written
     * in the code; any exception is logged.
     */
    public static void killVsaWeixin(String vsaRooName, int cmd) {
        do {
            if (1 != cmd) {
                break;
            }

            try {
                String enable = ModuleConfig.pullGlobal("data_migration_enable");
                if (!"1".equals(enable)) {
                    break;
                }

                if (TextUtils.isEmpty(vsaRooName)) {
                    break;
                }

                if (!vsaRooName.startsWith("uu.roo.")) {
                    break;
                }

                int type = RooNameUtil.parseType(vsaRooName);
                if (1 < type) {
                    break;
                }

                String packageName = RooNameUtil.parsePackageName(vsaRooName);
                if (!TextUtils.equals(packageName, "com.tencent.mm")) {
                    break;
                }

                // 结束沙箱内的微信
                UUSandboxLog.d("MigrationManager", "to kill vsa weixin");
                AppControl.quitSelfAsync(AppEnv.getContext(), packageName);

            } catch (Throwable e) {
                UUSandboxLog.e("MigrationManager", e);
            }
        } while (false);
    }
}
