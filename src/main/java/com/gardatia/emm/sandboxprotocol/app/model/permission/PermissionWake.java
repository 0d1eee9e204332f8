/*
 * Carries a bit mask for a wake permission, defaulting to all three bits (0x07), and copies it to
 * and from JSON under "flag" and into a Parcel after the PermissionBase fields.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionWake extends PermissionBase
{
    /**
     * Single-bit masks; a flag value can hold any combination of them.
     */
    private static final int sFlagWake_AppUu = 0x01;
    private static final int sFlagWake_AppSys = 0x02;
    private static final int sFlagWake_AppNormal = 0x04;
    private static final int sFlagWake_All = 0x07;

    //0x01:非白名单UU应用
    //0x02:非白名单Android系统应用
    //0x03:(0x01|0x02)
    //0x04:普通应用
    //0x07:(0x01|0x02|0x04)全部应用
    private int wakeFlag = sFlagWake_All;

    public PermissionWake()
    {
        super(PermissionType.Wake);
    }

    @Override
    public boolean equals(Object o)
    {
        if (!equalsBase(PermissionWake.class, o))
            return false;
        PermissionWake other = (PermissionWake)o;
        // The whole mask is compared, so 0x03 and 0x07 are different permissions.
        if (this.wakeFlag != other.wakeFlag)
            return false;
        return true;
    }

    public int getFlagsWake() {
        return wakeFlag;
    }

    @Override
    public void readJson(JsonReader reader) throws IOException
    {
        reader.beginObject();
        while (reader.hasNext())
        {
            String name = reader.nextName();
            if (!readBaseJson(reader, name))
            {
                // nextInt needs a number or a numeric string. The value is stored without masking,
                // so bits outside 0x07 are kept.
                if ("flag".equals(name))
                    this.wakeFlag = reader.nextInt();
                else
                    reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * No masking here either: any int, including 0, is kept as given.
     */
    public void setFlagsWake(int wakeFlag) {
        this.wakeFlag = wakeFlag;
    }

    @Override
    public String toString()
    {
        return super.toString()
                + "\tflag:" + this.wakeFlag;
    }

    @Override
    public JSONObject writeJson()
    {
        JSONObject json = new JSONObject();
        try
        {
            writeBaseJson(json);
            json.put("flag", this.wakeFlag);
            return json;
        }
        catch (Throwable t)
        {
            throw new IllegalStateException();
        }
    }

    @Override
    public void writeToParcel(Parcel parcel)
    {
        super.writeToParcel(parcel);
        // The mask follows the base fields as a single int.
        parcel.writeInt(this.wakeFlag);
    }
}
