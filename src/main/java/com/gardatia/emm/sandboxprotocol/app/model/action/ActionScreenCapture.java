/*
 * Holds a list of ScreenCaptrueItem records, each giving a package, a boolean, a file kind, a
 * path, a size and a time. It uses the same app action type as ActionRecord. The Parcel
 * constructor and readFromParcel read nothing, so items come only through addRecord or direct use
 * of the public list.
 */
package com.gardatia.emm.sandboxprotocol.app.model.action;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Locale;

public class ActionScreenCapture extends ActionAppBase {
    public final ArrayList<ScreenCaptrueItem> records;

    public ActionScreenCapture() {
        super(ActionAppBase.ActionAppType.EActionAppRecord);
        records = new ArrayList<ScreenCaptrueItem>();
    }

    /**
     * Ignores the Parcel argument; the list starts empty.
     */
    public ActionScreenCapture(Parcel p) {
        super(ActionAppBase.ActionAppType.EActionAppRecord);
        records = new ArrayList<ScreenCaptrueItem>();

    }

    /**
     * Appends without checks, so null and duplicate items are kept.
     */
    public void addRecord(ScreenCaptrueItem r) {
        this.records.add(r);
    }

    @Override
    protected void readFromParcel(Parcel p) {
    }

    @Override
    public String toString() {
        return this.records.toString();
    }

    public static class ScreenCaptrueItem {
        public final String pkgName;
        public final boolean utype;
        public final int ftype;
        public final String fpath;
        public final long fsize;
        public final long fctime;

        public ScreenCaptrueItem(String pkgName, boolean utype, int ftype, String fpath, long fsize, long fctime) {
            this.pkgName = pkgName;
            this.utype = utype;
            this.ftype = ftype;
            this.fpath = fpath;
            this.fsize = fsize;
            this.fctime = fctime;
        }

        @Override
        public String toString() {
            // Labels differ from field names: fpath prints as cfpath, fsize as cfsize and fctime
            // as ctime.
            return String.format(Locale.getDefault(), "{pkgName:%s,utype:%b,ftype:%d,cfpath:%s,cfsize:%d,ctime:%d}",
                    this.pkgName, this.utype, this.ftype, this.fpath, this.fsize, this.fctime);
        }
    }
}
