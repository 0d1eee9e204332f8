/*
 * Describes a VPN permission (scheme, server ip and port, start mode and account type) and
 * converts it to and from JSON, and into a Parcel after the PermissionBase fields. JSON keeps
 * port, mode and account type as strings. The parcel turns the port into an int and adds two
 * credential strings fetched from the shared sAdapter according to the scheme. setMode, which
 * readJson also uses, folds every mode except auto-quit to normal.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.app.model.base.VpnScheme;
import com.gardatia.emm.sandboxprotocol.protocol.ProtocolWrapper;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionVpn extends PermissionBase
{
    private VpnScheme vpnScheme = VpnScheme.None;
    private String ip;
    private String port;

    /**
     * Holds only 1 (normal) or 2 (auto-quit), because every later assignment goes through setMode.
     */
    private int mode = sVpnStartMode_Normal;
    /**
     * Unlike mode, this is not clamped: readJson stores whatever integer acctype holds.
     */
    private int accType = sVpnPrivateAccount;
    
    public static final int sVpnStartMode_Normal = 1;
    public static final int sVpnStartMode_AutoQuit = 2;
    
    public static final int sVpnPrivateAccount = 1;
    public static final int sVpnPublicAccount = 2;

    public PermissionVpn()
    {
        super(PermissionType.Vpn);
    }

    public static String longToIP(long longIP)
    {
        StringBuffer sb = new StringBuffer("");
        sb.append(String.valueOf((longIP >>> 24))).append(".")
                .append(String.valueOf((longIP & 0x00FFFFFF) >>> 16)).append(".")
                .append(String.valueOf((longIP & 0x0000FFFF) >>> 8)).append(".")
                .append(String.valueOf((longIP & 0x000000FF)));

        return sb.toString();
    }

    /**
     * Returns 0 for null, empty or non-numeric input because any parse failure is swallowed;
     * "8080" gives 8080, and the parsed value is returned as is.
     */
    private static int portToInt(String port)
    {
        int nPort = 0;
        try
        {
            if (port != null && port.length() > 0)
                nPort = Integer.valueOf(port);
        }
        catch (Throwable t) { }
        return nPort;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!equalsBase(PermissionVpn.class, o))
            return false;
        PermissionVpn other = (PermissionVpn)o;
        if (this.mode != other.mode)
            return false;
        if (this.vpnScheme != other.vpnScheme)
            return false;
        // ip and port are compared as the stored strings, so "080" and "80" differ even though
        // both parcel as 80.
        if (!strEquals(this.ip, other.ip))
            return false;
        if (!strEquals(this.port, other.port))
            return false;
        if(this.accType != other.accType)
       	    return false;
        return true;
    }

    public int getAccType() {
		return accType;
	}
    
    public String getIp() {
        return ip;
    }

    public int getMode() {
        return mode;
    }

    public String getPort() {
        return port;
    }

    public VpnScheme getVpnScheme() {
        return vpnScheme;
    }

    @Override
    public boolean isValid()
    {
        // Requires a scheme accepted by VpnScheme.isValid plus non-null ip and port; an empty
        // string still passes the null checks.
        return super.isValid()
                && VpnScheme.isValid(this.vpnScheme)
                && this.ip != null
                && this.port != null;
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
                if ("type".equals(name))
                    this.vpnScheme = VpnScheme.getType(reader.nextString());
                else if ("ip".equals(name))
                    this.ip = reader.nextString();
                else if ("port".equals(name))
                    this.port = reader.nextString();
                else if ("mode".equals(name))
                    this.setMode(Integer.valueOf(reader.nextString()));
                else if("acctype".equals(name))
                	this.accType = Integer.valueOf(reader.nextString());
                else
                    reader.skipValue();
            }
        }
        reader.endObject();
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

	public void setMode(int mode) {
        // Only 2 is kept; every other value, including 0 or negatives, becomes normal mode (1).
        if(sVpnStartMode_AutoQuit == mode)
            this.mode = sVpnStartMode_AutoQuit;
        else
            this.mode = sVpnStartMode_Normal;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setVpnScheme(VpnScheme vpnScheme) {
        this.vpnScheme = vpnScheme;
    }

    @Override
    public String toString()
    {
        return super.toString()
                + "\ttype:" + this.vpnScheme.res
                + "\tip:" + this.ip
                + "\tmode:" + this.mode
                + "\tport:" + this.port
                + "\tacctype:" + this.accType
                + "\t";
    }

    @Override
    public JSONObject writeJson()
    {
        JSONObject json = new JSONObject();
        try
        {
            writeBaseJson(json);

            // A null ip or port is dropped from the object by JSONObject.put, so a later readJson
            // leaves it null.
            json.put("ip", this.ip);
            json.put("port", this.port);
            json.put("type", this.vpnScheme.res);
            // mode and acctype are written as strings to match what readJson reads with
            // nextString.
            json.put("mode", String.valueOf(this.mode));
            json.put("acctype", String.valueOf(this.accType));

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

        // Layout after the base fields: scheme value, port as int, ip, mode, two credential
        // strings, then account type.
        parcel.writeInt(this.vpnScheme.value);
        // The port travels as an int here, so null or unparsable text becomes 0.
        parcel.writeInt(portToInt(this.port));
        // String.valueOf turns a null ip into the text "null" instead of failing.
        ProtocolWrapper.writeCString(parcel, String.valueOf(this.ip));
        parcel.writeInt(this.mode);
        // GarsaDex and Tpc take the VPN credentials; Gateway and Upn take the UPN credentials;
        // other schemes get two single-space placeholders. " " is also the fallback passed to the
        // adapter.
        if(VpnScheme.GarsaDex == this.vpnScheme || VpnScheme.Tpc == this.vpnScheme)
        {
        	ProtocolWrapper.writeCString(parcel, sAdapter != null ? sAdapter.getVpnUserName(" ") : " ");
        	ProtocolWrapper.writeCString(parcel, sAdapter != null ? sAdapter.getVpnPassword(" ") : " ");
        }else if (VpnScheme.Gateway == this.vpnScheme || VpnScheme.Upn == this.vpnScheme)
        {
        	ProtocolWrapper.writeCString(parcel, sAdapter != null ? sAdapter.getUpnUserName(" ") : " ");
        	ProtocolWrapper.writeCString(parcel, sAdapter != null ? sAdapter.getUpnPassword(" ") : " ");
        }else
        {
        	ProtocolWrapper.writeCString(parcel, " ");
        	ProtocolWrapper.writeCString(parcel, " ");
        }
        // Account type is written last, after the credentials.
        parcel.writeInt(accType);
    }
}
