/*
 * Keeps one AppCustomConfig per manager and fills it from a single database row with key 1, which
 * holds the settings as JSON. getConfig builds the object on first use and applies the stored
 * JSON. When that row is still empty, getConfig first pulls settings through the older
 * preference-based loaders and writes the merged result back, so this migration runs only once.
 * saveConfig, saveCustomConfig and resetCustoms write the row back. Every path that gets a DAO
 * from SandboxManager releases its reference in a finally block.
 */
package com.gardatia.sandbox.controller.control.appconfig;

import android.app.security.framework.custom.CustomManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.gardatia.emm.uunetprotocol.dao.SandboxAppCustomConfigDao;
import com.gardatia.emm.uunetprotocol.entity.SandboxAppCustomConfigEntity;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.control.app.custom.AppCustomConfig;
import com.gardatia.sandbox.controller.control.browserhistory.CustomConfig;
import com.gardatia.sandbox.controller.model.ModuleConfig;

public class CustomConfigManager {

    /**
     * Built lazily by getConfig and never reset, so every caller of this manager shares the same
     * object.
     */
    private AppCustomConfig customConfig = null;

    public CustomConfigManager(Context context) {
    }

    /**
     * 加载自定义配置
     */
    private SandboxAppCustomConfigEntity loadOrCreateEntity(final SandboxAppCustomConfigDao dao) {
        SandboxAppCustomConfigEntity entity = dao.load(1L);
        // On a miss, the row is read again while holding this manager's lock before a blank entity
        // is inserted, so a caller that waited on the lock reads again rather than relying on its
        // first miss.
        if (entity == null) {
            synchronized (this) {
                if (entity == null) {
                    entity = dao.load(1L);
                    if (entity == null) {
                        entity = new SandboxAppCustomConfigEntity();
                        dao.insert(entity);
                    }
                }
            }
        }
        return entity;
    }

    private SandboxAppCustomConfigEntity loadCustomConfig() {
        SandboxAppCustomConfigDao customConfigDao2 = SandboxManager.instance().getSandboxAppCustomConfigDao2();
        // Null here means no DAO is available, which getConfig treats as nothing to apply.
        if (customConfigDao2 == null) {
            return null;
        }
        SandboxAppCustomConfigEntity customConfigEntity = null;
        try {
            customConfigEntity = loadOrCreateEntity(customConfigDao2);
            if (customConfigEntity == null) {
                return null;
            }
            // An empty row means nothing has been stored yet, so the old loaders run in this order
            // and the merged state is saved. getConfig can be called inside this step because it
            // has already assigned customConfig before loading, so it returns that object instead
            // of loading again.
            if (customConfigEntity.isEmpty()) {
                // 读取旧的自定义配置
                UUSandboxLog.e("SandboxAppCustomConfigManager", "load old custom config");

                AppCustomConfig.loadOldConfig();
                CustomConfig.loadAccountTargetsFromPref();
                CustomConfig.reloadFriendLimitFromPref();
                CustomConfig.loadOnOffSwitches();
                CustomConfig.syncCustomConfig(false, true);
                customConfigEntity.config = getConfig().toJson();
                customConfigDao2.update(customConfigEntity);
            }
            return customConfigEntity;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            customConfigDao2.releaseReference();
        }
        return customConfigEntity;
    }

    public AppCustomConfig getConfig() {
        if (customConfig == null) {
            // The lock is class-wide, so concurrent first calls build and load only one object.
            // customConfig is assigned before loadCustomConfig runs, so the nested getConfig call
            // in the migration path returns it rather than recursing.
            synchronized (CustomConfigManager.class) {
                if (customConfig == null) {
                    customConfig = new AppCustomConfig();
                    SandboxAppCustomConfigEntity entity = loadCustomConfig();
                    if (entity != null) {
                        // The stored JSON goes to the static applyJson, not to the new instance.
                        AppCustomConfig.applyJson(entity.config);
                    }
                }
            }
        }
        return customConfig;
    }

    public void applyCustom(final String pkgName, final Bundle config) {
        final AppCustomConfig cfg = getConfig();
        cfg.applyCustom(pkgName, config);
    }

    public boolean saveConfig(String config) {
        String config1 = config;
        SandboxAppCustomConfigDao customConfigDao2 = SandboxManager.instance().getSandboxAppCustomConfigDao2();
        if (customConfigDao2 == null) {
            return false;
        }
        try {
            SandboxAppCustomConfigEntity entity = loadOrCreateEntity(customConfigDao2);
            // TextUtils.equals counts two nulls as equal, so saving the same text, or null over an
            // unset row, returns true without parsing or writing.
            if (TextUtils.equals(entity.config, config1)) {
                return true;
            }
            // Rejected JSON leaves the row untouched and returns false.
            if (!AppCustomConfig.applyJson(config1)) {
                return false;
            }
            // The row stores the text re-serialized by CustomManager, not the caller's string, so
            // the equality check above only matches input already in that form.
            entity.config = CustomManager.toJsonString();
            customConfigDao2.update(entity);

            // 微信聊天记录审计
            if (!CustomManager.getWX().isEnableAuditText()) {
                ModuleConfig.pushGlobalValue("wx_last_audit_flag", "0");
            }

            return true;
        } catch (Throwable e) {
            UUSandboxLog.e("SandboxAppCustomConfigManager", e);
        } finally {
            customConfigDao2.releaseReference();
        }
        return false;
    }

    public String exportConfig() {
        try {
            // Null is returned when serialization fails.
            return getConfig().toJson();
        } catch (Throwable e) {
            UUSandboxLog.e("SandboxAppCustomConfigManager", e);
        }
        return null;
    }

    public void resetCustoms() {
        try {
            AppCustomConfig config = getConfig();
            if (config != null) {
                CustomManager.resetCustoms();
                // The reset state is persisted at once through saveCustomConfig.
                saveCustomConfig();
            }
        } catch (Throwable e) {
            UUSandboxLog.e("SandboxAppCustomConfigManager", e);
        }
    }

    public void saveCustomConfig() {
        SandboxAppCustomConfigDao customConfigDao2 = SandboxManager.instance().getSandboxAppCustomConfigDao2();
        if (customConfigDao2 == null) {
            return;
        }
        try {
            SandboxAppCustomConfigEntity entity = loadOrCreateEntity(customConfigDao2);
            // Unlike saveConfig, this writes the in-memory config without comparing, so after a
            // successful call the row matches getConfig.
            entity.config = getConfig().toJson();
            customConfigDao2.update(entity);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            customConfigDao2.releaseReference();
        }
    }
}
