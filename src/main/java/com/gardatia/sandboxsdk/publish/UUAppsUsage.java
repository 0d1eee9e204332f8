/*
 * Holds one app-usage record in four string fields, the timestamp included, and passes it between
 * processes as a Parcelable. The timestamp stays text and is converted only when toString formats
 * it. Fields are written and read back in one fixed order: package name, name, fg_bg, timestamp.
 */
package com.gardatia.sandboxsdk.publish;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UUAppsUsage implements Parcelable {

    private static final String TAG = "UUAppsUsage";

    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private String pkgName;
    private String name;
    private String fg_bg;
    private String timeStamp;

    public UUAppsUsage(String pkgName, String name, String fg_bg, String timeStamp) {
        this.pkgName = pkgName;
        this.name = name;
        this.fg_bg = fg_bg;
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        Date date = null;
        try {
            // timeStamp holds seconds since the epoch as text and is scaled by 1000 to
            // milliseconds, so "60" becomes 60000 ms, one minute past the epoch.
            date = new Date(Long.valueOf(timeStamp)*1000);
        } catch (Throwable t) {
        }
        return "[" + pkgName + "," + name + "," +fg_bg + "，" + TIME_FORMAT.format(date) + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        dest.writeString(name);
        dest.writeString(fg_bg);
        // The timestamp stays a string on the wire, so no parsing happens during parceling and its
        // text comes back unchanged.
        dest.writeString(timeStamp);
    }

    /**
     * Must read in writeToParcel's order; because all four fields are strings, a swapped pair
     * would not fail, it would just mix up values.
     */
    protected UUAppsUsage(Parcel in) {
        pkgName = in.readString();
        name = in.readString();
        fg_bg = in.readString();
        timeStamp = in.readString();
    }

    public static final Creator<UUAppsUsage> CREATOR = new Creator<UUAppsUsage>() {
        @Override
        public UUAppsUsage createFromParcel(Parcel in) {
            return new UUAppsUsage(in);
        }

        @Override
        public UUAppsUsage[] newArray(int size) {
            return new UUAppsUsage[size];
        }
    };
}
