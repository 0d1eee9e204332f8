/*
 * Carries an ip and port kept as strings, an int result code and a doStart flag as a Parcelable,
 * and toString prints all four in brackets.
 */
package com.gardatia.sandboxsdk.publish;

import android.os.Parcel;
import android.os.Parcelable;

public class UUUpnStartEvent implements Parcelable {
    private static final String TAG = "UUUpnStartEvent";

    public final String ip;
    public final String port;
    public final int startRes;
    public final boolean doStart;

    public UUUpnStartEvent(final String ip, final String port, final int startRes, final boolean doStart) {
        this.ip = ip;
        this.port = port;
        this.startRes = startRes;
        this.doStart = doStart;
    }

    @Override
    public String toString() {
        return "[" + ip + "," + port + "," + startRes + "," + doStart + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ip);
        dest.writeString(port);
        dest.writeInt(startRes);
        // doStart is sent as a single byte, 1 for true and 0 for false, and the Parcel constructor
        // treats any non-zero byte as true.
        dest.writeByte((byte)(doStart ? 1 : 0));
    }

    /**
     * Reads in writeToParcel's order: two strings, an int, then the flag byte.
     */
    protected UUUpnStartEvent(Parcel in) {
        ip = in.readString();
        port = in.readString();
        startRes = in.readInt();
        doStart = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UUUpnStartEvent> CREATOR = new Parcelable.Creator<UUUpnStartEvent>() {
        @Override
        public UUUpnStartEvent createFromParcel(Parcel in) {
            return new UUUpnStartEvent(in);
        }

        @Override
        public UUUpnStartEvent[] newArray(int size) {
            return new UUUpnStartEvent[size];
        }
    };
}
