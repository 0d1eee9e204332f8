/*
 * An immutable record of a keyword match in an app: package, keyword, matched text, timestamp,
 * audit type and a ucp string. It is parcelled in a fixed order that the Parcel constructor
 * mirrors. toString renders the timestamp through one shared formatter.
 */
package com.gardatia.sandboxsdk.publish;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UUAppKeyword implements Parcelable {
    private static final String TAG = "UUKeyword";
    public static final Creator<UUAppKeyword> CREATOR = new Creator<UUAppKeyword>() {
        @Override
        public UUAppKeyword createFromParcel(Parcel in) {
            return new UUAppKeyword(in);
        }

        @Override
        public UUAppKeyword[] newArray(int size) {
            return new UUAppKeyword[size];
        }
    };
    /**
     * Built once when the class loads, using the device's default locale at that moment.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public final String pkgName;
    public final String keyword;
    public final String text;
    public final long timeStamp;
    public final int auditType;
    public final String ucp;

    /**
     * The uuCp argument is stored in the field ucp.
     */
    public UUAppKeyword(String pkgName, String keyword, String text, long timeStamp, int auditType, String uuCp) {
        this.pkgName = pkgName;
        this.keyword = keyword;
        this.text = text;
        this.timeStamp = timeStamp;
        this.auditType = auditType;
        this.ucp = uuCp;
    }

    @Override
    public String toString() {
        // timeStamp is treated as seconds and multiplied by 1000 to give the milliseconds Date
        // expects. For example, 60 becomes 60000 ms.
        Date date = new Date(timeStamp * 1000L);
        // The separator before the time is a different comma character from the others, so split
        // this text on the exact characters used.
        return "[" + pkgName + "," + keyword + "," + text + "，" + TIME_FORMAT.format(date) + "," + auditType + "," + ucp + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is three strings, a long, an int and a string. The Parcel constructor below
        // reads them in this same order.
        dest.writeString(pkgName);
        dest.writeString(keyword);
        dest.writeString(text);
        dest.writeLong(timeStamp);
        dest.writeInt(auditType);
        dest.writeString(ucp);
    }

    protected UUAppKeyword(Parcel in) {
        pkgName = in.readString();
        keyword = in.readString();
        text = in.readString();
        timeStamp = in.readLong();
        auditType = in.readInt();
        ucp = in.readString();
    }
}
