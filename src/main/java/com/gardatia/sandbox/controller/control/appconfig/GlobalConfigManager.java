/*
 * Caches a GlobalConfigSet parsed from a single database row with key 1 and serves per-type values
 * from it. getTypeConfig uses the cache while the requested value is valid, and otherwise parses
 * the row again. saveConfigJson validates incoming JSON, reloads the cache, writes its serialized
 * form back, and pushes clipboard restrictions to the affected packages through PermissionIpc.
 * clearConfig empties both the row and the cache, so the next lookup goes back to the database.
 * getClipboardMode turns the clipboard value into a mode number, with 0 as the default.
 */
package com.gardatia.sandbox.controller.control.appconfig;

import android.content.Context;
import android.text.TextUtils;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBase;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionClipBoard;
import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxPermission;
import com.gardatia.emm.uunetprotocol.dao.SandboxAppGlobalConfigDao;
import com.gardatia.emm.uunetprotocol.entity.SandboxAppGlobalConfigEntity;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.control.app.PermissionQuery;
import com.gardatia.sandbox.controller.control.app.config.GlobalConfigSet;
import com.gardatia.sandbox.controller.control.app.config.GlobalConfigType;
import com.gardatia.sandbox.controller.control.app.config.GlobalConfigValue;
import com.gardatia.sandbox.controller.control.app.config.values.ClipboardConfig;
import com.gardatia.sandbox.controller.ipc.PermissionIpc;

import java.util.EnumMap;
import java.util.Map;

public class GlobalConfigManager {

    private final Context context;

    /**
     * Null until the first load or save and after clearConfig; getTypeConfig replaces it whenever
     * it falls back to the database.
     */
    private GlobalConfigSet config = null;

    public GlobalConfigManager(Context context) {
        this.context = context;
    }

    /**
     * 加载全局配置
     */
    private SandboxAppGlobalConfigEntity loadOrCreateEntity(final SandboxAppGlobalConfigDao dao) {
        SandboxAppGlobalConfigEntity entity = dao.load(1L);
        // On a miss, the row is read again under this manager's lock before a blank entity is
        // inserted.
        if (entity == null) {
            synchronized (this) {
                if (entity == null) {
                    entity = dao.load(1L);
                    if (entity == null) {
                        entity = new SandboxAppGlobalConfigEntity();
                        dao.insert(entity);
                    }
                }
            }
        }
        return entity;
    }

    private void applyClipboardForbidden(GlobalConfigType type) {
        try {
            // Selects packages whose clipboard permission reports isActiveForbidden. apply casts
            // without checking, so the predicate may only be used on clipboard permissions, as the
            // query below does.
            PermissionBase.IPredicate predicate = new PermissionBase.IPredicate() {
                public boolean isForbidden(PermissionClipBoard clipBoard) {
                    return clipBoard.isActiveForbidden();
                }

                @Override
                public boolean apply(PermissionBase p) {
                    return isForbidden((PermissionClipBoard) p);
                }
            };
            // Acts only for a type whose _res matches the clipboard permission type. In that case,
            // each forbidden package receives a SandboxPermission holding only its clipboard
            // entry.
            if (type._res.equals(PermissionType.Clipboard._res)) {
                Map<String, PermissionBase> map = PermissionQuery.queryPermissions(PermissionType.Clipboard, predicate);
                for (Map.Entry<String, PermissionBase> entry : map.entrySet()) {
                    EnumMap<PermissionType, PermissionBase> configmap = new EnumMap<>(PermissionType.class);
                    configmap.put(PermissionType.Clipboard, entry.getValue());
                    SandboxPermission sandboxPermission = new SandboxPermission(entry.getKey(), configmap);
                    PermissionIpc.setPermission(entry.getKey(), sandboxPermission);
                }
            }
        } catch (Throwable e) {
            // Failures are logged so that a bad permission query does not abort parseConfig.
            UUSandboxLog.e("SandboxAppGlobalConfigManager", e);
        }
    }

    private void parseConfig(String configJson) {
        try {
            // The first parse creates the set; later calls reload it in place, so holders of the
            // same object see the new values.
            if (config == null) {
                config = GlobalConfigSet.parse(configJson);
            } else {
                config.reload(configJson);
            }
            Map<GlobalConfigType, GlobalConfigValue> valueMap = config.getValues();
            // applyClipboardForbidden is called once per type in the set but only does work for
            // the clipboard type.
            for (Map.Entry<GlobalConfigType, GlobalConfigValue> entry : valueMap.entrySet()) {
                applyClipboardForbidden(entry.getKey());
            }
        } catch (Throwable e) {
            UUSandboxLog.e("SandboxAppGlobalConfigManager", e);
        }
    }

    private String serializeConfig() {
        // Null when nothing has been parsed, which saveConfigJson then stores as a null row.
        if (this.config == null) {
            return null;
        }
        return config.toString();
    }

    public GlobalConfigValue getTypeConfig(GlobalConfigType type) {
        if (this.config != null) {
            GlobalConfigValue value = this.config.getValue(type);
            // A missing or invalid cached value forces a reload; for example, an invalid Clipboard
            // value makes the row be read and parsed again.
            if (value != null && value.isValid()) {
                return value;
            }
        }
        SandboxAppGlobalConfigDao globalConfigDao2 = SandboxManager.instance().getSandboxAppGlobalConfigDao2();

        if (globalConfigDao2 == null) {
            return null;
        }
        try {
            SandboxAppGlobalConfigEntity entity = loadOrCreateEntity(globalConfigDao2);
            // Replaces the cache with a fresh parse rather than a reload. It returns the value
            // without the isValid check used on cached values and without pushing clipboard
            // permissions.
            this.config = GlobalConfigSet.parse(entity.config);
            if (config == null) {
                return null;
            }
            return config.getValue(type);
        } catch (Throwable e) {
            UUSandboxLog.e("SandboxAppGlobalConfigManager", e);
        } finally {
            globalConfigDao2.releaseReference();
        }
        return null;
    }

    public String getConfigJson() {
        try {
            SandboxAppGlobalConfigDao globalConfigDao2 = SandboxManager.instance().getSandboxAppGlobalConfigDao2();
            if (globalConfigDao2 == null) {
                return null;
            }
            // Returns the stored text directly rather than serializing the cache.
            SandboxAppGlobalConfigEntity entity = loadOrCreateEntity(globalConfigDao2);
            return entity.config;
        } catch (Throwable e) {
            UUSandboxLog.e("SandboxAppGlobalConfigManager", e);
        }
        return null;
    }

    public boolean saveConfigJson(final String config) {
        SandboxAppGlobalConfigDao globalConfigDao2 = SandboxManager.instance().getSandboxAppGlobalConfigDao2();
        if (globalConfigDao2 == null) {
            return false;
        }
        try {
            SandboxAppGlobalConfigEntity entity = loadOrCreateEntity(globalConfigDao2);
            // Identical text, including null against null, returns true with no parse or write.
            if (TextUtils.equals(entity.config, config)) {
                return true;
            }
            // Non-empty text must parse, while empty or null text skips this check. The parse
            // result is thrown away, so valid input is parsed twice.
            if (!TextUtils.isEmpty(config) && GlobalConfigSet.parse(config) == null) {
                return false;
            }
            parseConfig(config);
            // Stores the cache's toString form, so the row holds that text rather than the
            // caller's string; null is stored if parseConfig left no set.
            entity.config = serializeConfig();
            globalConfigDao2.update(entity);

            return true;
        } catch (Throwable e) {
            UUSandboxLog.e("SandboxAppGlobalConfigManager", e);
        } finally {
            globalConfigDao2.releaseReference();
        }
        return false;
    }

    public void clearConfig() {
        try {
            SandboxAppGlobalConfigDao globalConfigDao2 = SandboxManager.instance().getSandboxAppGlobalConfigDao2();
            SandboxAppGlobalConfigEntity entity = loadOrCreateEntity(globalConfigDao2);
            // Clearing both the row and the cache sends the next getTypeConfig to the database,
            // where it parses a null config.
            entity.config = null;
            globalConfigDao2.update(entity);
            config = null;
        } catch (Throwable e) {
            UUSandboxLog.e("SandboxAppGlobalConfigManager", e);
        }
    }

    public int getClipboardMode() {
        GlobalConfigValue typeConfig = getTypeConfig(GlobalConfigType.Clipboard);
        if (typeConfig == null) {
            // Returns 0 when no clipboard value is available; a value that is present is treated
            // as a ClipboardConfig.
            return 0;
        }
        ClipboardConfig config = (ClipboardConfig) typeConfig;
        return config.getMode();
    }
}
