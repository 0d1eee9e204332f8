/*
 * Wraps a SandboxPermission with a row id, a protocol version and a separate int permission
 * version. Both createS methods parse JSON through ProtocolManager, copy the version from the
 * permission and leave the id null. writeJson sends the stored version and permission back through
 * ProtocolManager, and equality depends on the permission alone. Most accessors are synchronized
 * on the instance; the mPermVer accessors and writeJson are not.
 */
package com.gardatia.emm.uunetprotocol.entity;

import android.text.TextUtils;
import android.util.JsonReader;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxPermission;
import com.gardatia.emm.sandboxprotocol.protocol.ProtocolManager;

import org.json.JSONObject;

@NBSInstrumented
public class AppStrategy {
    public static final String TAG = "AppStrategy";
    private SandboxPermission permission;
    private Integer version;
    private Long id;
    /**
     * Set only by the four-argument constructor or setPermVer, so it stays 0 for objects built by
     * createS.
     */
    private int mPermVer;

    public int getPermVer() {
        return mPermVer;
    }

    public AppStrategy(Long id, Integer version, SandboxPermission permission) {

        this.id = id;
        this.version = version;
        this.permission = permission;
    }

    public AppStrategy(Long id, Integer version, SandboxPermission permission, int ver) {

        this.id = id;
        this.version = version;
        this.permission = permission;
        this.mPermVer = ver;
    }


    /**
     * Returns null when ProtocolManager produces no permission from the string, so callers must
     * check before use.
     */
    public static AppStrategy createS(String json) {
        SandboxPermission p = ProtocolManager.createFromJson(json);
        if (p != null) {
            return new AppStrategy(null, p.getVersion(), p);
        }
        return null;
    }

    /**
     * Same as the string form but reads from a streaming JsonReader.
     */
    public static AppStrategy createS(JsonReader reader) {
        SandboxPermission p = ProtocolManager.createFromJson(reader);
        if (p != null) {
            return new AppStrategy(null, p.getVersion(), p);
        }
        return null;
    }

    /**
     * Only the permissions are compared; id, version and mPermVer do not affect equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof AppStrategy) {
            AppStrategy as = (AppStrategy) o;
            return permission.equals(as.getPermission());
        }
        return false;
    }

    public synchronized Long getId() {
        return id;
    }

    public synchronized String getPackageName() {
        return permission.getPkgName();
    }

    public synchronized SandboxPermission getPermission() {
        return permission;
    }

    public synchronized Integer getVersion() {
        return version;
    }

    public synchronized void setId(Long id) {
        this.id = id;
    }

    public void setPermVer(int permVer) {
        this.mPermVer = permVer;
    }

    public synchronized void setPermission(SandboxPermission permission) {
        this.permission = permission;
    }

    public synchronized void setVersion(Integer version) {
        this.version = version;
    }

    /**
     * Does nothing for a null or empty string or when no permission is set. Parse errors and any
     * other Throwable are printed and swallowed, so a bad string still returns normally.
     */
    public synchronized void updateCompatible(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                return;
            }
            if (this.permission == null) {
                return;
            }

            // The string is parsed into a JSONObject by the instrumentation wrapper before the
            // permission merges it.
            this.permission.updateCompatible(NBSJSONObjectInstrumentation.init(json));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the version field held here, which setVersion may have changed, not the permission's
     * own version.
     */
    public JSONObject writeJson() {
        return ProtocolManager.formatToJson(this.version, this.permission);
    }
}
