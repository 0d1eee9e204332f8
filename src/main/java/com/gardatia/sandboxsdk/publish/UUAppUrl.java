/*
 * Holds one app's URL event in final fields: package name, URL, block type, category and a
 * millisecond timestamp. It can cross process boundaries as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order, and the block type travels as its int value.
 */
package com.gardatia.sandboxsdk.publish;

import android.os.Parcel;
import android.os.Parcelable;

import com.gardatia.emm.uunetprotocol.base.BlockType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UUAppUrl implements Parcelable {
    private static final String TAG = "UUAppUrl";

    /**
     * Shared formatter used only by toString; it uses the device's default locale and time zone,
     * so the same timeStamp can print differently on two devices.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public final String pkgName;
    public final String url;
    public final BlockType blockType;
    public final String category;
    public final long timeStamp;

    public UUAppUrl(final String pkgName, final String url, final BlockType blockType, final String category, final long timeStamp) {
        this.pkgName = pkgName;
        this.url = url;
        this.blockType = blockType;
        this.category = category;
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        // timeStamp is read as milliseconds since the epoch, so 0 prints as 1970-01-01 00:00:00 on
        // a device set to UTC.
        final Date date = new Date(timeStamp);
        return "[" + pkgName + "," + url + "," + blockType.value + "," + category + "," + TIME_FORMAT.format(date) + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        dest.writeString(url);
        // The enum is flattened to its int value here and rebuilt through BlockType.valueOf in the
        // Parcel constructor, so both sides depend on the same value mapping.
        dest.writeInt(blockType.value);
        dest.writeString(category);
        dest.writeLong(timeStamp);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side corrupts
     * every later field.
     */
    protected UUAppUrl(Parcel in) {
        pkgName = in.readString();
        url = in.readString();
        blockType = BlockType.valueOf(in.readInt());
        category = in.readString();
        timeStamp = in.readLong();
    }

    public static final Parcelable.Creator<UUAppUrl> CREATOR = new Parcelable.Creator<UUAppUrl>() {
        @Override
        public UUAppUrl createFromParcel(Parcel in) {
            return new UUAppUrl(in);
        }

        @Override
        public UUAppUrl[] newArray(int size) {
            return new UUAppUrl[size];
        }
    };
}
