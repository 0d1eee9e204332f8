/*
 * Holds a list of StolenPrivacyItem records for an app action of type EActionAppStolenPrivacy,
 * each with package, version code and name, a type, content, stack, file, time and description.
 * The Parcel constructor and readFromParcel read nothing, so the list fills only through addRecord
 * or the public field. A single item can still be decoded on its own with its Parcel constructor.
 */
package com.gardatia.emm.sandboxprotocol.app.model.action;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Locale;

public class ActionStolenPrivacy extends ActionAppBase {
    public final ArrayList<StolenPrivacyItem> records;

    public ActionStolenPrivacy() {
        super(ActionAppBase.ActionAppType.EActionAppStolenPrivacy);
        records = new ArrayList<StolenPrivacyItem>();
    }

    /**
     * Ignores the Parcel; no items are read here and the list starts empty.
     */
    public ActionStolenPrivacy(Parcel p) {
        super(ActionAppBase.ActionAppType.EActionAppStolenPrivacy);
        records = new ArrayList<StolenPrivacyItem>();

    }

    public void addRecord(StolenPrivacyItem r) {
        this.records.add(r);
    }

    @Override
    protected void readFromParcel(Parcel p) {
    }

    @Override
    public String toString() {
        return this.records.toString();
    }

    public static class StolenPrivacyItem {
        public final String pkgName;
        public final int vCode;
        public final String vName;
        public final int type;
        public final String content;
        public final String stack;
        public final String file;
        /**
         * Stored as read or given, with no unit conversion, unlike ActionRecord's ts.
         */
        public final long time;
        public final String desc;

        public StolenPrivacyItem(String pkgName, int vCode, String vName, int type, String content, String stack, String file, long time, String desc) {
            this.pkgName = pkgName;
            this.vCode = vCode;
            this.vName = vName;
            this.type = type;
            this.content = content;
            this.stack = stack;
            this.file = file;
            this.time = time;
            this.desc = desc;
        }

        /**
         * Reads nine fields in declaration order using plain Parcel calls, with strings via
         * readString rather than ProtocolWrapper's C-string reader. The sender must therefore
         * write the fields in this same order and format.
         */
        public StolenPrivacyItem(Parcel p) {
            this.pkgName = p.readString();
            this.vCode = p.readInt();
            this.vName = p.readString();
            this.type = p.readInt();
            this.content = p.readString();
            this.stack = p.readString();
            this.file = p.readString();
            this.time = p.readLong();
            this.desc = p.readString();
        }

        @Override
        public String toString() {
            // String.format prints any null field as "null"; no field is substituted.
            return String.format(Locale.getDefault(), "{pkgName:%s,vCode:%d,vName:%s,type:%d,content:%s,stack:%s,file:%s,time:%d,desc:%s}",
                    this.pkgName, this.vCode, this.vName, this.type, this.content, this.stack, this.file, this.time, this.desc);
        }
    }
}
