package com.gardatia.emm.sandboxprotocol.app.model.sandbox;

import android.os.Parcel;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBase;

import java.util.Collection;
import org.json.JSONArray;
import org.json.JSONObject;
import java.util.EnumMap;

/**
 * The permissions of one sandboxed app (by package), one per permission type, with the version of
 * the policy they came from.
 */
public class SandboxPermission {

    private final String pkgName;

    private Integer version;

    private final EnumMap<PermissionType, PermissionBase> permissions;

    public SandboxPermission(String pkgName, EnumMap<PermissionType, PermissionBase> permissions) {
        this.pkgName = pkgName;
        this.permissions = permissions == null
                ? new EnumMap<PermissionType, PermissionBase>(PermissionType.class)
                : new EnumMap<PermissionType, PermissionBase>(permissions);
    }

    /** A copy of origin with the given permissions put over its own. */
    public SandboxPermission(SandboxPermission origin, EnumMap<PermissionType, PermissionBase> overrides) {
        this(origin == null ? null : origin.pkgName, origin == null ? null : origin.permissions);
        this.version = origin == null ? null : origin.version;
        if (overrides != null) {
            permissions.putAll(overrides);
        }
    }

    public String getPkgName() {
        return pkgName;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public PermissionBase getPermission(PermissionType type) {
        return permissions.get(type);
    }

    public Collection<PermissionBase> getPermissions() {
        return permissions.values();
    }

    /** Puts the permission in, over one of its type; null is ignored. */
    public void addPermissions(PermissionBase permission) {
        if (permission != null) {
            permissions.put(permission.type, permission);
        }
    }

    public boolean isEmpty() {
        return permissions.isEmpty();
    }

    /**
     * Takes settings in an older policy format: each key names a permission type, its value the
     * arguments that permission reads with readCompatibleJson.
     */
    public void updateCompatible(JSONObject json) throws Exception {
        int v = version == null ? 0 : version;
        for (PermissionBase permission : permissions.values()) {
            JSONArray args = json.optJSONArray(permission.type.toString());
            if (args != null) {
                permission.readCompatibleJson(v, args);
            }
        }
    }

    /** The count of permissions, then each of them. */
    public void writeToParcel(Parcel parcel) {
        parcel.writeInt(permissions.size());
        for (PermissionBase permission : permissions.values()) {
            permission.writeToParcel(parcel);
        }
    }

    @Override
    public String toString() {
        return pkgName + " v" + version + " " + permissions.values();
    }
}
