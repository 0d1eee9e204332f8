/*
 * Models the SafeShare permission on top of the base fields. It holds a bit mask of the directions
 * content may be shared to or received from, an optional package list, a list switch and a file
 * size value. readJson fills these through the clamping setters, writeJson mirrors the same keys,
 * and writeToParcel appends them after the base fields together with a class name and action taken
 * from sAdapter. The isEnable queries and useShareWhiteList apply the mask and list only while
 * isActiveForbidden() is true; otherwise every direction is reported enabled and the list is not
 * consulted.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.protocol.ProtocolWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionShare extends PermissionBase {

    public static final int sShareFlag_None = 0;
    /**
     * 共享给系统服务
     */
    public static final int sShareFlag_AppSys = 1;
    /**
     * 共享给UU与寄存在UU中的App扩展
     */
    public static final int sShareFlag_AppUU = 1 << 1;
    /**
     * 共享给普通App
     */
    public static final int sShareFlag_AppNormal = 1 << 2;
    /**
     * 接收来自UU的共享文件
     */
    public static final int sShareFlag_ByOutUUApp = 1 << 3;
    /**
     * 接收来自普通App的共享文件
     */
    public static final int sShareFlag_ByOutOthApp = 1 << 4;

    /**
     * Defaults to 1 | 4 = 5. A set bit blocks that direction, so while the permission is actively
     * forbidden, sharing to system services and to normal apps is blocked and the other directions
     * stay open.
     */
    private int ctlShareFlags = sShareFlag_AppSys | sShareFlag_AppNormal;

    /**
     * Compared against 1 by useShareWhiteList; any other value counts as off.
     */
    private int ctlUseWhiteList = 0;

    private List<String> mAppWhiteList = new ArrayList<String>();
    private int fsize = 0;

    public PermissionShare() {
        super(PermissionType.SafeShare);
    }

    /**
     * Replaces out with the array's strings, dropping empty entries and duplicates while keeping
     * first-seen order: ["a","","a","b"] becomes [a, b].
     */
    private void setAppWhiteList(JsonReader reader, List<String> out) throws IOException {
        out.clear();
        reader.beginArray();
        while (reader.hasNext()) {
            String packageId = reader.nextString();
            if (TextUtils.isEmpty(packageId)) {
                continue;
            } else if (!out.contains(packageId)) {
                out.add(packageId);
            }
        }
        reader.endArray();
    }

    private void writeAppWhiteList(JSONObject object,
                                    List<String> out) throws Exception {
        JSONArray array = new JSONArray();
        for (String a : out) {
            array.put(a);
        }
        object.put("w_list", array);
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = equalsBase(PermissionShare.class, obj);
        if (ret) {
            PermissionShare other = (PermissionShare) obj;
            ret = PermissionBase.equalsCollection(mAppWhiteList, other.mAppWhiteList);
            if (ret) {
                ret = ctlShareFlags == other.ctlShareFlags
                        && ctlUseWhiteList == other.ctlUseWhiteList && fsize == other.fsize;
            }
        }
        return ret;
    }

    public int getControlShareFlags() {
        return ctlShareFlags;
    }

    /**
     * Each isEnable method returns true when the permission is not actively forbidden or when its
     * bit is clear. With flags 5 and forbidden active, bit 16 is clear, so this returns true,
     * while isEnableShareToSys sees bit 1 set and returns false.
     */
    public boolean isEnableShareByOutOhter() {
        return !isActiveForbidden() || ((ctlShareFlags & sShareFlag_ByOutOthApp) == 0);
    }

    public boolean isEnableShareByOutUU() {
        return !isActiveForbidden() || ((ctlShareFlags & sShareFlag_ByOutUUApp) == 0);
    }

    public boolean isEnableShareToNormal() {
        return !isActiveForbidden() || ((ctlShareFlags & sShareFlag_AppNormal) == 0);
    }

    public boolean isEnableShareToSys() {
        return !isActiveForbidden() || ((ctlShareFlags & sShareFlag_AppSys) == 0);
    }

    public boolean isEnableShareToUU() {
        return !isActiveForbidden() || ((ctlShareFlags & sShareFlag_AppUU) == 0);
    }

    /**
     * Consulted only while the permission is actively forbidden; otherwise no app counts as
     * listed, even when the list is non-empty.
     */
    public boolean isInAppShareWhiteList(String app) {
        if (isActiveForbidden()) {
            return mAppWhiteList.contains(app);
        }
        return false;
    }

    @Override
    public void readJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String json_name = reader.nextName();
            if (readBaseJson(reader, json_name)) {
            } else if ("share_flag".equals(json_name)) {
                // Negative values are stored as 0 here, whereas setControlShareFlags stores any
                // value unchanged.
                setShareFlags(reader.nextInt());
            } else if ("share_list".equals(json_name)) {
                setUseShareWhiteList(reader.nextInt());
            } else if ("w_list".equals(json_name)) {
                // setAppWhiteList consumes the whole array itself, so no further read or skip is
                // needed for this key.
                setAppWhiteList(reader, mAppWhiteList);
            } else if ("fsize".equals(json_name)) {
                setMaxFileSize(reader.nextInt());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public void setControlShareFlags(int flags) {
        ctlShareFlags = flags;
    }

    /**
     * Clamps negative sizes to 0, so -5 is stored as 0.
     */
    public void setMaxFileSize(int fileSize) {
        if (fileSize >= 0) {
            this.fsize = fileSize;
        } else {
            this.fsize = 0;
        }
    }

    public void setShareFlags(int flags) {
        if (flags >= 0) {
            ctlShareFlags = flags;
        } else {
            ctlShareFlags = 0;
        }
    }

    public void setUseShareWhiteList(int flag) {
        this.ctlUseWhiteList = flag;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("\tshare_flag:").append(ctlShareFlags);
        sb.append("\tshare_list:").append(ctlUseWhiteList);
        sb.append("\tw_list:").append(mAppWhiteList);
        sb.append("\tfsize:").append(fsize);
        return sb.toString();
    }

    public boolean useShareWhiteList() {
        // Requires both the active forbidden state and a switch value of exactly 1.
        return isActiveForbidden() && 1 == ctlUseWhiteList;
    }

    @Override
    public JSONObject writeJson() {
        JSONObject object = new JSONObject();
        try {
            writeBaseJson(object);
            object.put("share_flag", ctlShareFlags);
            object.put("share_list", ctlUseWhiteList);
            writeAppWhiteList(object, mAppWhiteList);
            object.put("fsize", fsize);
            return object;
        } catch (Throwable e) {
            throw new IllegalStateException();
        }
    }

    @Override
    public void writeToParcel(Parcel dest) {
        super.writeToParcel(dest);
        dest.writeInt(ctlShareFlags);
        dest.writeInt(ctlUseWhiteList);
        String cName = null;
        String action = null;
        // Without an adapter, the class name and action are written as null strings.
        if (null != sAdapter) {
            cName = sAdapter.getShareClass(null);
            action = sAdapter.getShareAction(null);
        }

        ProtocolWrapper.writeCString(dest, cName);
        ProtocolWrapper.writeCString(dest, action);

        writeToParcel(dest, mAppWhiteList);

        dest.writeInt(fsize);
    }

    /**
     * Writes a count followed by that many strings; a null or empty list is written as a single 0
     * count.
     */
    private void writeToParcel(Parcel out, List<String> data) {
        if (data == null || data.size() == 0) {
            out.writeInt(0);
            return;
        }

        out.writeInt(data.size());
        for (int i = 0; i < data.size(); ++i) {
            ProtocolWrapper.writeCString(out, data.get(i));
        }
    }
}
