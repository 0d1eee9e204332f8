/*
 * Holds a list of event records, read from or written to a Parcel as a count followed by that many
 * items. When an item is read from a Parcel, its group code is translated through GroupSubControl
 * to its server value, and its timestamp is scaled from seconds to milliseconds. Item equality
 * treats two records as the same event when their codes and text match and their times fall within
 * PermissionProtect.getUniqueDelay().
 */
package com.gardatia.emm.sandboxprotocol.app.model.action;

import android.os.Parcel;
import android.text.TextUtils;

import com.gardatia.emm.sandboxprotocol.app.model.base.GroupSubControl;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionProtect;
import com.gardatia.emm.sandboxprotocol.protocol.ProtocolWrapper;

import java.util.ArrayList;
import java.util.Locale;

public class ActionRecord extends ActionAppBase {
    /**
     * Public and final: callers may add or read items directly, but the list object itself is
     * never replaced.
     */
    public final ArrayList<RecordItem> records;

    public ActionRecord() {
        super(ActionAppBase.ActionAppType.EActionAppRecord);
        records = new ArrayList<RecordItem>();
    }

    public ActionRecord(Parcel p) {
        super(ActionAppBase.ActionAppType.EActionAppRecord);
        records = new ArrayList<RecordItem>();

        readFromParcel(p);
    }

    public void addRecord(RecordItem r) {
        this.records.add(r);
    }

    @Override
    protected void readFromParcel(Parcel parcel) {
        // A zero or negative count leaves the list empty and reads nothing further.
        final int size = parcel.readInt();

        if (size <= 0) {
            return;
        }

        // Pre-sizes the list; items are appended, so any entries already present are kept.
        this.records.ensureCapacity(size);
        for (int i = 0; i < size; ++i) {
            records.add(new RecordItem(parcel));
        }
    }

    @Override
    public String toString() {
        return this.records.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel) {
        // Writes only the count and the items, with no base header. Each item writes ts in
        // milliseconds and gType as its server value, the forms held in memory.
        parcel.writeInt(records.size());
        for (RecordItem item : records) {
            item.writeToParcel(parcel);
        }
    }

    public static class RecordItem {
        public final int pType;
        public final int gType;
        public final int cType;
        public final long ts;
        public final String desc;

        /**
         * Stores ts exactly as given, with no seconds-to-milliseconds scaling, unlike the Parcel
         * constructor.
         */
        public RecordItem(int pType, int gType, int cType, long ts, String desc) {
            this.pType = pType;
            this.gType = gType;
            this.cType = cType;
            this.ts = ts;

            this.desc = desc;
        }

        public RecordItem(Parcel p) {
            this.pType = p.readInt();
            // Keeps GroupSubControl's valueForServer for the raw group value, so gType holds the
            // server code, not the received number.
            this.gType = GroupSubControl.getTypeByGroupSubValue(p.readInt()).valueForServer;
            this.cType = p.readInt();
            // timestamp arrives in seconds, kept in milliseconds
            this.ts = p.readLong() * 1000;

            // Reads the description last through ProtocolWrapper.readCString, after the long
            // timestamp.
            this.desc = ProtocolWrapper.readCString(p);
        }

        @Override
        public boolean equals(Object that) {
            if (this == that) {
                return true;
            }

            if (!(that instanceof RecordItem)) {
                return false;
            }

            RecordItem item = (RecordItem) that;

            if (this.pType != item.pType) {
                return false;
            }

            if (this.gType != item.gType) {
                return false;
            }

            if (this.cType != item.cType) {
                return false;
            }

            // TextUtils.equals treats two null descriptions as equal.
            if (!TextUtils.equals(this.desc, item.desc)) {
                return false;
            }

            // Timestamps only need to be close. With a delay of 1000 ms, records at 5000 and 5900
            // are equal, but records at 5000 and 6000 are not, so this equality is not transitive.
            if (Math.abs(this.ts - item.ts) >= PermissionProtect.getUniqueDelay()) {
                return false;
            }

            return true;
        }

        @Override
        public String toString() {
            // Prints a null desc as an empty string and ts in milliseconds.
            return String.format(Locale.getDefault(), "{pType:%d,gType:%d,cType:%d,ts:%d,desc:%s}",
                    pType, gType, cType, ts, this.desc == null ? "" : this.desc);
        }

        public void writeToParcel(Parcel parcel) {
            parcel.writeInt(pType);
            parcel.writeInt(gType);
            parcel.writeInt(cType);
            parcel.writeLong(ts);

            ProtocolWrapper.writeCString(parcel, desc);
        }
    }
}
