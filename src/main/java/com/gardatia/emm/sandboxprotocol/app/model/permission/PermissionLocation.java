/*
 * Holds a location snapshot: latitude and longitude, GSM cell ids (cid, lac), shared mcc/mnc, CDMA
 * ids (sid, bsid, nid) and a bssid string. readJson lets the base class consume its own keys and
 * reads the location values from a nested "act" object through readAct, where every number travels
 * as a string. writeJson builds the same nested shape, and writeToParcel appends the values after
 * the base part in a fixed binary order. equals compares the base part and every location value.
 */
package com.gardatia.emm.sandboxprotocol.app.model.permission;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.JsonReader;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.protocol.ProtocolWrapper;

import java.io.IOException;

import org.json.JSONObject;

public class PermissionLocation extends PermissionBase {
    /**
     * Stays 0 until set; readAct and setLocation do not check the range given here.
     */
    private double latitude; // 纬度, 范围[-90-90]
    private double longitude; // 经度, 范围[-180-180]
    private int cid; // gsm
    private int lac; // gsm
    private int mcc; // gsm cdma
    private int mnc; // gsm cdma
    private int sid; // cdma
    private int bsid; // cdma
    private int nid; // cdma
    /**
     * The only non-numeric value; it may be null when never set.
     */
    private String bssid; // mac

    public PermissionLocation() {
        super(PermissionType.Location);
    }

    /**
     * Each numeric value is read as a string and parsed, for example "latitude":"31.25" gives
     * 31.25. An empty string leaves the field at its previous value. If parsing throws, such as
     * Integer.valueOf("12a"), the stack trace is printed and no further keys of this object are
     * read, while values already assigned are kept.
     */
    private void readAct(JsonReader jr) throws IOException {
        jr.beginObject();
        try {
            String name, value;
            while (jr.hasNext()) {
                name = jr.nextName();
                if ("latitude".equals(name)) {
                    value = jr.nextString();
                    if (!TextUtils.isEmpty(value)) {
                        latitude = Double.valueOf(value);
                    }
                } else if ("longitude".equals(name)) {
                    value = jr.nextString();
                    if (!TextUtils.isEmpty(value)) {
                        longitude = Double.valueOf(value);
                    }
                } else if ("cid".equals(name)) {
                    value = jr.nextString();
                    if (!TextUtils.isEmpty(value)) {
                        cid = Integer.valueOf(value);
                    }
                } else if ("lac".equals(name)) {
                    value = jr.nextString();
                    if (!TextUtils.isEmpty(value)) {
                        lac = Integer.valueOf(value);
                    }
                } else if ("mcc".equals(name)) {
                    value = jr.nextString();
                    if (!TextUtils.isEmpty(value)) {
                        mcc = Integer.valueOf(value);
                    }
                } else if ("mnc".equals(name)) {
                    value = jr.nextString();
                    if (!TextUtils.isEmpty(value)) {
                        mnc = Integer.valueOf(value);
                    }
                } else if ("sid".equals(name)) {
                    value = jr.nextString();
                    if (!TextUtils.isEmpty(value)) {
                        sid = Integer.valueOf(value);
                    }
                } else if ("bsid".equals(name)) {
                    value = jr.nextString();
                    if (!TextUtils.isEmpty(value)) {
                        bsid = Integer.valueOf(value);
                    }
                } else if ("nid".equals(name)) {
                    value = jr.nextString();
                    if (!TextUtils.isEmpty(value)) {
                        nid = Integer.valueOf(value);
                    }
                } else if ("bssid".equals(name)) {
                    // Taken as-is, so an empty string replaces the previous bssid, unlike the
                    // numeric keys.
                    bssid = jr.nextString();
                } else {
                    jr.skipValue();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        jr.endObject();
    }

    @Override
    public boolean equals(Object o) {
        if (!equalsBase(PermissionLocation.class, o)) {
            return false;
        }

        PermissionLocation temp = (PermissionLocation) o;
        // Doubles are compared with ==, so they must match exactly; bssid goes through strEquals.
        return (sid == temp.sid) && (cid == temp.cid) && (mcc == temp.mcc) &&
                (mnc == temp.mnc) && (lac == temp.lac) && (bsid == temp.bsid) &&
                (nid == temp.nid) && (strEquals(bssid, temp.bssid)) &&
                (latitude == temp.latitude) && (longitude == temp.longitude);
    }

    public int getBsid() {
        return bsid;
    }

    public String getBssid() {
        return bssid;
    }

    public int getCid() {
        return cid;
    }

    public int getLac() {
        return lac;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getMcc() {
        return mcc;
    }

    public int getMnc() {
        return mnc;
    }

    public int getNid() {
        return nid;
    }

    public int getSid() {
        return sid;
    }

    @Override
    public void readJson(JsonReader jr) throws IOException {
        jr.beginObject();
        String name;
        while (jr.hasNext()) {
            name = jr.nextName();
            // readBaseJson returns true when it recognised the name and consumed its value; only
            // then is the next name read.
            if (readBaseJson(jr, name)) {
                // nothing
            } else if ("act".equals(name)) {
                // Location values live only inside the nested "act" object, never at the top
                // level.
                readAct(jr);
            } else {
                jr.skipValue();
            }
        }
        jr.endObject();
    }

    /**
     * 设置定位信息
     * @param sid cdma
     * @param bsid cdma
     * @param nid cdma
     * @param latitude 纬度
     * @param longtitude 经度
     * @param cid gsm
     * @param lac gsm
     * @param mcc gsm cdma
     * @param mnc gsm cdma
     * @param bssid mac
     */
    public void setLocation(int sid, int bsid, int nid, double latitude,
                            long longtitude, int cid, int lac, int mcc, int mnc, String bssid) {
        // Assigns every value directly with no range check.
        this.sid = sid;
        this.bsid = bsid;
        this.nid = nid;
        this.latitude = latitude;
        this.longitude = longtitude;
        this.cid = cid;
        this.lac = lac;
        this.mcc = mcc;
        this.mnc = mnc;
        this.bssid = bssid;
    }


    @Override
    public String toString() {
        return super.toString() +
                "\tlongitude:" + longitude +
                "\tlatitude:" + latitude +
                "\tcid:" + cid +
                "\tlac:" + lac +
                "\tmcc:" + mcc +
                "\tmnc:" + mnc +
                "\tsid:" + sid +
                "\tbsid:" + bsid +
                "\tnid:" + nid +
                "\tbssid:" + bssid;
    }

    @Override
    public JSONObject writeJson() {
        JSONObject jo = new JSONObject();
        try {
            writeBaseJson(jo);

            JSONObject act = new JSONObject();
            // Numbers are written as strings to mirror readAct; for example cid 4660 becomes
            // "4660", which readAct parses back to 4660.
            act.put("latitude", String.valueOf(latitude));
            act.put("longitude", String.valueOf(longitude));
            act.put("cid", String.valueOf(cid));
            act.put("lac", String.valueOf(lac));
            act.put("mcc", String.valueOf(mcc));
            act.put("mnc", String.valueOf(mnc));
            act.put("sid", String.valueOf(sid));
            act.put("bsid", String.valueOf(bsid));
            act.put("nid", String.valueOf(nid));
            // A null bssid removes the key under JSONObject.put semantics, so a later readAct
            // leaves bssid unchanged.
            act.put("bssid", bssid);
            jo.put("act", act);
        } catch (Throwable e) {
            // Any failure from the base write or a put is rethrown unchecked, without its cause.
            throw new IllegalStateException();
        }

        return jo;
    }

    @Override
    public void writeToParcel(Parcel p) {
        // The receiver must read in this exact order: base part, latitude, longitude, then cid,
        // lac, mcc, mnc, sid, bsid, nid as ints, then bssid as a C string. This order differs from
        // the JSON and toString order.
        super.writeToParcel(p);
        p.writeDouble(latitude);
        p.writeDouble(longitude);
        p.writeInt(cid);
        p.writeInt(lac);
        p.writeInt(mcc);
        p.writeInt(mnc);
        p.writeInt(sid);
        p.writeInt(bsid);
        p.writeInt(nid);
        ProtocolWrapper.writeCString(p, bssid);
    }
}
