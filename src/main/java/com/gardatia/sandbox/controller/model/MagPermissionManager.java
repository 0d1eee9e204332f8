/*
 * Loads a permission set bundled as the "magpermission" asset and merges it into a given
 * SandboxPermission once for each APK modification time. mergeMagPermission compares the APK
 * file's last-modified time with the one stored in the "c_cg_pref" shared preferences and records
 * the current time. When storage is enabled, it then adds the asset's Vpn and Gateway permissions
 * and sends the raw JSON through ClientCommandRouter. getMagPermission parses the asset lazily and
 * caches both the JSON text and the parsed object.
 */
package com.gardatia.sandbox.controller.model;

import android.os.Process;
import android.text.TextUtils;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxPermission;
import com.gardatia.emm.sandboxprotocol.protocol.ProtocolManager;
import com.gardatia.emm.uunetprotocol.base.SandboxSharedPref;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.client.ClientCommandRouter;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.util.AssetsUtil;
import com.gardatia.sandbox.controller.utility.AppEnv;

import java.io.File;

public class MagPermissionManager {
    private static MagPermissionManager instance;

    private final String assetName = "magpermission";

    private boolean loaded;

    private SandboxPermission magPermission = null;
    private String jsonData = null;

    /**
     * Set on the first merge call and not reset in this class, so later calls in the same process
     * return origin unchanged.
     */
    private boolean merging = false;

    /**
     * -1 marks a value not yet read; File.lastModified returns 0, not -1, for a missing file, so
     * one read always fills the cache.
     */
    private long currentApkTime = -1;

    public static MagPermissionManager getInstance() {
        if (instance == null) {
            synchronized (MagPermissionManager.class) {
                if (instance == null) {
                    instance = new MagPermissionManager();
                }
            }
        }
        return instance;
    }

    private void saveApkModifyTime(long apkModifyTime) {
        SandboxSharedPref.getSharedPref(AppEnv.getContext(), "c_cg_pref").edit()
                .putLong("apk_modify_time", apkModifyTime).apply();
    }

    private boolean isMerged() {
        long apkModifyTime = getSavedApkModifyTime();
        if (UUSandboxLog.INFO) {
            UUSandboxLog.i("MagPermissionManager", "checkMerged sp apkModifyTime:" + apkModifyTime);
        }

        // The stored default is -1, so on a first run the comparison fails and the merge proceeds.
        return getCurrentApkTime() == apkModifyTime;
    }

    private long getCurrentApkTime() {
        if (-1 == currentApkTime) {
            File apk = new File(AppEnv.getSourceDir());
            currentApkTime = apk.lastModified();

            if (UUSandboxLog.INFO) {
                UUSandboxLog.i("MagPermissionManager", "mCurrentApkTime:" + currentApkTime);
            }
        }

        return currentApkTime;
    }

    private long getSavedApkModifyTime() {
        return SandboxSharedPref.getSharedPref(AppEnv.getContext(), "c_cg_pref").getLong("apk_modify_time", -1);
    }

    public SandboxPermission mergeMagPermission(SandboxPermission origin) {
        do {
            try {
                if (merging) {
                    break;
                }

                merging = true;

                if (isMerged()) {
                    break;
                }
                // The time is stored before the storage check, so with storage disabled this APK
                // version is still marked done and is not retried on later starts.
                saveApkModifyTime(getCurrentApkTime());

                if (!SandboxManager.instance().getStorageManager().isEnabled()) {
                    break;
                }

                SandboxPermission magPerm = getMagPermission();
                if (magPerm == null) {
                    break;
                }

                // With no existing permission the whole asset set is used; otherwise only its Vpn
                // and Gateway entries are added to origin.
                if (origin == null) {
                    origin = magPerm;
                } else {
                    origin.addPermissions(magPerm.getPermission(PermissionType.Vpn));
                    origin.addPermissions(magPerm.getPermission(PermissionType.Gateway));
                }

                if (UUSandboxLog.INFO) {
                    UUSandboxLog.i("MagPermissionManager", "after mergeMagPermission origin:" + origin);
                }

                // jsonData has been filled by getMagPermission above, because magPerm is non-null
                // only after non-empty text was parsed.
                ClientCommandRouter.dispatch(Process.myPid() , 3, jsonData, null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } while(false);

        return origin;
    }

    public SandboxPermission getMagPermission() {
        if (!loaded) {
            // The flag is set before reading, so a missing or unparsable asset is not read again
            // and the method keeps returning null.
            loaded = true;

            byte [] permData =  AssetsUtil.readAssets(assetName);

            if (permData != null) {
                try {
                    // A decoding failure leaves jsonData null, which TextUtils.isEmpty treats the
                    // same as an empty asset.
                    jsonData = new String(permData, "UTF-8");
                } catch (Throwable ignored) {
                }
            }

            if (!TextUtils.isEmpty(jsonData)) {
                magPermission = ProtocolManager.createFromJson(jsonData);
            }

            if (UUSandboxLog.INFO) {
                UUSandboxLog.i("MagPermissionManager", "getMagPermission jsonData:" + (jsonData == null ? "(= null)" : jsonData));
                UUSandboxLog.i("MagPermissionManager", "getMagPermission mMagPermission:" + (magPermission != null ? magPermission.toString() : "(= null)"));
            }
        }
        return magPermission;
    }
}
