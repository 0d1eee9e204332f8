/*
 * Holds an upgrade permission's version code, version name and flag, and moves them between JSON,
 * a Parcel and text on top of the PermissionBase fields. JSON output, readJson and equals use the
 * fields as stored. writeToParcel instead replaces an unset code or name with static sentinel
 * values, so the parcel carries a nonzero code and a non-empty name even when nothing was set.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.protocol.ProtocolWrapper;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionUpgrade extends PermissionBase
{
    private String mVersionName = null;
    private int mVersionCode = 0;
    private int mFlag = 0;
    /**
     * Shared by every instance and written in place of a null or empty mVersionName.
     */
    private static String sVersionName = "99.99.99";
    /**
     * Evaluates to 2147483646 and is written in place of a version code of 0.
     */
    private static int sVersionCode = Integer.MAX_VALUE - 1;

    public PermissionUpgrade()
    {
        super(PermissionType.Upgrade);
    }

    /**
     * 0 counts as unset, so an explicit code of 0 never reaches the parcel: it goes out as
     * 2147483646.
     */
    private int getVersionCode()
    {
        if (mVersionCode == 0)
            return sVersionCode;
        return mVersionCode;
    }

    private String getVersionName()
    {
        if (TextUtils.isEmpty(mVersionName))
            return sVersionName;
        return mVersionName;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!equalsBase(PermissionUpgrade.class, o))
            return false;
        PermissionUpgrade other = (PermissionUpgrade)o;
        // Raw fields are compared, so an unset code (0) and an explicit 2147483646 are unequal
        // even though both parcel to the same value.
        if (!strEquals(this.mVersionName, other.mVersionName))
            return false;
        if (this.mVersionCode != other.mVersionCode)
            return false;
        if (this.mFlag != other.mFlag)
            return false;
        return true;
    }

    public int getmFlag() {
        return mFlag;
    }

    public int getmVersionCode() {
        return mVersionCode;
    }

    public String getmVersionName() {
        return mVersionName;
    }

    @Override
    public void readJson(JsonReader reader) throws IOException
    {
        reader.beginObject();
        while (reader.hasNext())
        {
            String name = reader.nextName();
            // Keys that readBaseJson does not take are matched here. Unknown keys are skipped so
            // the reader moves on to the next name.
            if (!readBaseJson(reader, name))
            {
                if ("vcode".equals(name))
                    mVersionCode = reader.nextInt();
                else if ("vname".equals(name))
                    mVersionName = reader.nextString();
                else if ("vflag".equals(name))
                    mFlag = reader.nextInt();
                else
                    reader.skipValue();
            }
        }
        reader.endObject();
    }

    public void setmFlag(int mFlag) {
        this.mFlag = mFlag;
    }

    public void setmVersionCode(int mVersionCode) {
        this.mVersionCode = mVersionCode;
    }

    public void setmVersionName(String mVersionName) {
        this.mVersionName = mVersionName;
    }

    @Override
    public String toString()
    {
        return super.toString()
                + "\tvname:" + this.mVersionName
                + "\tvcode:" + this.mVersionCode
                + "\tvflag:" + this.mFlag;
    }

    @Override
    public JSONObject writeJson()
    {
        JSONObject json = new JSONObject();
        try
        {
            writeBaseJson(json);

            // JSONObject.put with a null value drops the key, so an unset name produces no vname
            // entry and a later readJson leaves mVersionName null.
            json.put("vname", this.mVersionName);
            json.put("vcode", this.mVersionCode);
            json.put("vflag", this.mFlag);

            return json;
        }
        catch (Throwable t)
        {
            // Any failure while building the object, including inside writeBaseJson, surfaces as
            // an IllegalStateException without a cause.
            throw new IllegalStateException();
        }
    }

    @Override
    public void writeToParcel(Parcel parcel)
    {
        // Base fields go first, then code, name and flag in this fixed order.
        super.writeToParcel(parcel);
        parcel.writeInt(getVersionCode());
        ProtocolWrapper.writeCString(parcel, getVersionName());
        parcel.writeInt(this.mFlag);
    }
}
