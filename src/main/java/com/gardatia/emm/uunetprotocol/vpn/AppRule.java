/*
 * Holds one app's network rule: an integer control code, a flag stored in JSON as "bw", a record
 * flag and a list of lower-cased host names. readValue and writeValue move it to and from JSON,
 * the Parcel constructor and writeToParcel move it through Android Parcels, and writeStream emits
 * a binary form that also carries a uid. setCtrl also raises hasCtrlChanged, which none of the
 * shown code clears.
 */
package com.gardatia.emm.uunetprotocol.vpn;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonWriter;
import android.util.Pair;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppRule implements Parcelable {
    private static final String TAG = "Rule";
    /**
     * Rebuilds rules through the protected Parcel constructor, which must read fields in the same
     * order writeToParcel writes them.
     */
    public static final Parcelable.Creator<AppRule> CREATOR = new Parcelable.Creator<AppRule>() {
        public AppRule createFromParcel(Parcel source) {
            return new AppRule(source);
        }

        public AppRule[] newArray(int size) {
            return new AppRule[size];
        }
    };
    /**
     * The reference is final but the list contents can still change; each constructor gives the
     * rule its own list.
     */
    public final List<String> domains;

    private boolean bwFlag;
    private boolean record;
    private int ctrl;

    /**
     * Only setCtrl sets this; the copy constructor, equals and every serialized form ignore it, so
     * a copy starts at false.
     */
    boolean hasCtrlChanged = false;

    /**
     * Reads one JSON object, skipping unknown names. Missing fields keep their defaults: ctrl 0,
     * bwFlag true, record false, no hosts. Hosts are lower-cased with Locale.US so the result does
     * not depend on the device locale.
     */
    public static Pair<String, AppRule> readValue(JsonReader reader, boolean hasPkg) throws IOException {
        String pkg = null;
        int ctrl = 0;
        boolean bwFlag = true;
        boolean record = false;
        List<String> domains = new ArrayList<>();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "ctrl":
                    ctrl = reader.nextInt();
                    break;
                case "host":
                    reader.beginArray();
                    while (reader.hasNext()) {
                        domains.add(reader.nextString().toLowerCase(Locale.US));
                    }
                    reader.endArray();
                    break;
                case "pkg":
                    pkg = reader.nextString();
                    break;
                case "bw":
                    // Only the integer 2 gives true, so 1 or any other number gives false;
                    // writeValue writes 2 or 1, so a read after a write returns the same flag.
                    bwFlag = reader.nextInt() == 2;
                    break;
                case "record":
                    record = reader.nextBoolean();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        // When the caller requires a package, an entry whose "pkg" is missing or empty yields
        // null. Without that requirement the pair may carry a null package.
        if (hasPkg && TextUtils.isEmpty(pkg)) {
            return null;
        }
        return new Pair<>(pkg, new AppRule(ctrl, bwFlag, record, domains));
    }

    /**
     * Builds a fresh domain list, so edits to the copy's list leave the source rule unchanged.
     */
    public AppRule(AppRule rule) {
        this.domains = new ArrayList<>(rule.domains);
        this.ctrl = rule.ctrl;
        this.record = rule.record;
        this.bwFlag = rule.bwFlag;
    }

    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AppRule)) return false;
        AppRule rule = (AppRule) o;
        // Domain lists are compared in order, so the same hosts in a different order make the
        // rules unequal.
        return this.ctrl == rule.ctrl && this.domains.equals(rule.domains) && this.bwFlag == rule.bwFlag && this.record == rule.record;
    }

    public int getCtrl() {
        return this.ctrl;
    }

    /**
     * Any nonzero ctrl counts as blocking, not just one particular value.
     */
    public boolean isBlock() {
        return 0 != this.ctrl;
    }

    public synchronized boolean isBwFlag() {
        return this.bwFlag;
    }

    public boolean isCtrlChanged() {
        return hasCtrlChanged;
    }

    /**
     * True when the rule blocks or records; for example ctrl 0 with record true gives true.
     */
    public boolean isMonitor() {
        return 0 != this.ctrl || this.record;
    }

    public synchronized boolean isRecord() {
        return this.record;
    }

    public synchronized void setBwFlag(boolean flag) {
        this.bwFlag = flag;
    }

    public void setCtrl(int ctrl) {
        this.ctrl = ctrl;
        hasCtrlChanged = true;
    }

    public synchronized void setRecord(boolean record) {
        this.record = record;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{ctrl:").append(this.ctrl).append(",record:").append(this.record).append(",isWhite:").append(this.bwFlag).append(",domain:[");
        for (String domain : this.domains) {
            builder.append(domain).append(',');
        }
        builder.append(']');
        builder.append('}');
        return builder.toString();
    }

    /**
     * Writes, big-endian, two one-byte booleans, then the uid, ctrl and domain count as ints, then
     * each domain as an int byte length followed by its UTF-8 bytes. The length is in bytes, so it
     * can exceed the character count for non-ASCII hosts.
     */
    public void writeStream(DataOutputStream os, int uid) throws IOException {
        os.writeBoolean(this.bwFlag);
        os.writeBoolean(this.record);
        os.writeInt(uid);
        os.writeInt(this.ctrl);
        os.writeInt(this.domains.size());
        for (String domain : this.domains) {
            byte[] domainBytes = domain.getBytes("UTF-8");
            os.writeInt(domainBytes.length);
            os.write(domainBytes, 0, domainBytes.length);
        }
    }

    /**
     * Write order (list, bwFlag, record, ctrl) must stay in step with the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.domains);
        dest.writeByte((byte) (this.bwFlag ? 1 : 0));
        dest.writeByte((byte) (this.record ? 1 : 0));
        dest.writeInt(this.ctrl);
    }

    public void writeValue(JsonWriter writer, String pkg) throws IOException {
        writer.beginObject();
        writer.name("bw").value(this.bwFlag ? 2 : 1);
        writer.name("record").value(this.record);
        // The package is omitted when null or empty, as it is for the default rule that RuleItem
        // writes with a null package.
        if (!TextUtils.isEmpty(pkg)) {
            writer.name("pkg").value(pkg);
        }
        writer.name("ctrl").value(this.ctrl);
        writer.name("host");
        writer.beginArray();
        for (String domain : this.domains) {
            writer.value(domain);
        }
        writer.endArray();
        writer.endObject();
    }

    public AppRule() {
        this.domains = new ArrayList<>();
        this.bwFlag = true;
        this.record = false;
        this.ctrl = 0;
    }

    public AppRule(int ctrl, boolean bwFlag, boolean record, List<String> domains) {
        // A null list gives an empty list; any other list is copied, so the caller's list stays
        // separate.
        this.domains = domains == null ? new ArrayList<>() : new ArrayList<>(domains);
        this.ctrl = ctrl;
        this.bwFlag = bwFlag;
        this.record = record;
    }

    protected AppRule(Parcel in) {
        this.domains = in.createStringArrayList();
        this.bwFlag = in.readByte() != 0;
        this.record = in.readByte() != 0;
        this.ctrl = in.readInt();
    }

    public int describeContents() {
        return 0;
    }
}
