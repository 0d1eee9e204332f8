/*
 * Abstract root of the permission model: each instance carries a fixed PermissionType and a
 * mutable PermissionControl that starts as Allow. Subclasses parse JSON by calling readBaseJson
 * for each key and skipping the values it does not consume. They emit JSON through writeBaseJson
 * plus their own fields. Parcel output writes the type code first, followed either by the control
 * or, via writeToParcel2, by subclass values. A static adapter set through setAdapter gives
 * subclasses access to host settings.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.IJsonParsable;
import com.gardatia.emm.sandboxprotocol.app.model.base.IPermissionAdapter;
import com.gardatia.emm.sandboxprotocol.app.model.base.IUUParcelable;
import com.gardatia.emm.sandboxprotocol.app.model.base.IUpdatable;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

//权限基本类
public abstract class PermissionBase implements IUUParcelable, IJsonParsable, IUpdatable {

    public interface IPredicate<T extends PermissionBase> {
        boolean apply(T permission);
    }

    /**
     * Raw-typed predicate that accepts every permission.
     */
    public static final IPredicate predicateAll = new IPredicate() {
        @Override
        public boolean apply(PermissionBase permission) {
            return true;
        }
    };

    protected PermissionControl ctrl;
    public final PermissionType type;

    public PermissionBase(PermissionType type) {
        super();
        ctrl = PermissionControl.Allow;
        this.type = type;
    }

    @Override
    public abstract boolean equals(Object o);

    /**
     * Compares only the control and whether o is an instance of clz; the type field is not
     * compared. For example, two PermissionCall objects that are both Forbidden are equal.
     */
    protected final boolean equalsBase(Class<?> clz, Object o) {
        if (o == null) {
            return false;
        } else if (this == o) {
            return true;
        }

        return o instanceof PermissionBase && ctrl == ((PermissionBase) o).ctrl && clz.isInstance(o);
    }

    /**
     * Treats null and "" as equal, unlike a plain TextUtils.equals.
     */
    protected static boolean strEquals(String s1, String s2) {
        if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
            return true;
        }
        return TextUtils.equals(s1, s2);
    }

    /**
     * A null collection counts as size 0. When the sizes are equal and nonzero, the result rests
     * on containsAll, so [a,b] and [b,a] match.
     */
    protected static boolean equalsCollection(Collection<?> cl1, Collection<?> cl2) {
        int size1 = cl1 != null ? cl1.size() : 0;
        int size2 = cl2 != null ? cl2.size() : 0;
        if (size1 != size2) {
            return false;
        } else if (size1 == 0) {
            return true;
        } else {
            return cl1.containsAll(cl2);
        }
    }

    @Override
    public int typeToParcel() {
        return 2;
    }

    @Override
    public int sizeToParcel() {
        return 1;
    }

    @Override
    public void writeToParcel(Parcel parcel) {
        // 类型
        parcel.writeInt(type.value);
        // 控制
        parcel.writeInt(ctrl.value);
    }

    /**
     * Writes only the type code, so subclasses can follow it with their own values instead of ctl.
     */
    public void writeToParcel2(Parcel parcel) {
        // 类型
        parcel.writeInt(type.value);
    }

    /**
     * The default ignores packageName; PermissionBookmark overrides this method to append extra
     * data.
     */
    public void writeToParcel(Parcel parcel, String packageName) {
        writeToParcel(parcel);
    }

    /**
     * Reports no update by default.
     */
    @Override
    public boolean update(String json) {
        return false;
    }

    public boolean isActive() {
        return ctrl.isActive();
    }

    public boolean isActiveForbidden() {
        return PermissionControl.Forbidden == ctrl;
    }

    public boolean isActivePrompt() {
        return PermissionControl.Prompt == ctrl;
    }

    public boolean isActiveFake() {
        return PermissionControl.Fake == ctrl;
    }

    public boolean isActiveList() {
        return PermissionControl.List == ctrl;
    }

    public boolean isValid() {
        return PermissionControl.isValid(ctrl);
    }

    /**
     * Consumes the value and returns true only for "ctl". For any other key it reads nothing, so
     * the caller must skip the value itself. A ctl code outside 1..6 becomes None.
     */
    protected boolean readBaseJson(JsonReader reader, String name) throws IOException {
        if ("ctl".equals(name)) {
            ctrl = PermissionControl.valueOfJson(reader.nextInt());
            return true;
        }
        return false;
    }

    protected void writeBaseJson(JSONObject obj) throws Exception {
        obj.put("ctl", ctrl.value);
    }


    public void readCompatibleJson(int version, JSONArray args) throws Exception {

    }

    public PermissionControl getControl() {
        return ctrl;
    }

    public void setControl(PermissionControl ctrl) {
        this.ctrl = ctrl;
    }

    /**
     * Returns null by default.
     */
    public PermissionBase wrapDefault(PermissionBase base) {
        return null;
    }

    @Override
    public String toString() {
        return "ctl:" + ctrl;
    }

    /**
     * Package-private static shared by all permissions. It is null until setAdapter is called, so
     * subclasses must check it before use.
     */
    static IPermissionAdapter sAdapter;

    public static IPermissionAdapter getAdapter() {
        return sAdapter;
    }

    public static void setAdapter(IPermissionAdapter adapter) {
        sAdapter = adapter;
    }
}
