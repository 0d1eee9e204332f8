/*
 * Holds a file-metadata snapshot whose field names follow POSIX stat, as a Parcelable. The only
 * constructor reads from a Parcel. fromBytes unmarshalls a raw parcel byte array and hands it to
 * CREATOR, which calls that constructor. writeToParcel produces the matching layout. Fields mix
 * long and int, so reader and writer must agree on both order and width.
 */
package com.gardatia.sandboxsdk.publish;

import android.os.Parcel;
import android.os.Parcelable;

public class UUFileStat implements Parcelable {
    public final long st_dev;
    public final long st_ino;
    public final int st_mode;
    public final long st_nlink;
    public final int st_uid;
    public final int st_gid;
    public final long st_rdev;
    public final long st_size;
    public final long st_atime;
    public final long st_mtime;
    public final long st_ctime;
    public final long st_blksize;
    public final long st_blocks;

    /**
     * Thirteen reads: ten longs and three ints (st_mode, st_uid, st_gid); bytes laid out any other
     * way shift every field after the first mismatch.
     */
    protected UUFileStat(Parcel in) {
        st_dev = in.readLong();
        st_ino = in.readLong();
        st_mode = in.readInt();
        st_nlink = in.readLong();
        st_uid = in.readInt();
        st_gid = in.readInt();
        st_rdev = in.readLong();
        st_size = in.readLong();
        st_atime = in.readLong();
        st_mtime = in.readLong();
        st_ctime = in.readLong();
        st_blksize = in.readLong();
        st_blocks = in.readLong();
    }

    /**
     * Returns null for a null or empty array, and also for any Throwable thrown while
     * unmarshalling or reading, after printing its stack trace.
     */
    public static UUFileStat fromBytes(byte[] srcBytes) {
        if (srcBytes == null || srcBytes.length <= 0) {
            return null;
        }
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.unmarshall(srcBytes, 0, srcBytes.length);
            // Rewinds to offset 0 so reading starts at the first field rather than where
            // unmarshall left the position.
            parcel.setDataPosition(0);
            return CREATOR.createFromParcel(parcel);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            if (parcel != null) {
                // Runs on every path, including the successful return, so the pooled parcel is
                // always recycled.
                parcel.recycle();
            }
        }
    }

    @Override
    public String toString() {
        return "UUFileStat{" +
                "st_dev=" + st_dev +
                ", st_ino=" + st_ino +
                ", st_mode=" + st_mode +
                ", st_nlink=" + st_nlink +
                ", st_uid=" + st_uid +
                ", st_gid=" + st_gid +
                ", st_rdev=" + st_rdev +
                ", st_size=" + st_size +
                ", st_atime=" + st_atime +
                ", st_mtime=" + st_mtime +
                ", st_ctime=" + st_ctime +
                ", st_blksize=" + st_blksize +
                ", st_blocks=" + st_blocks +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // same order as the Parcel constructor reads
        dest.writeLong(st_dev);
        dest.writeLong(st_ino);
        dest.writeInt(st_mode);
        dest.writeLong(st_nlink);
        dest.writeInt(st_uid);
        dest.writeInt(st_gid);
        dest.writeLong(st_rdev);
        dest.writeLong(st_size);
        dest.writeLong(st_atime);
        dest.writeLong(st_mtime);
        dest.writeLong(st_ctime);
        dest.writeLong(st_blksize);
        dest.writeLong(st_blocks);
    }

    public static final Creator<UUFileStat> CREATOR = new Creator<UUFileStat>() {
        @Override
        public UUFileStat createFromParcel(Parcel in) {
            return new UUFileStat(in);
        }

        @Override
        public UUFileStat[] newArray(int size) {
            return new UUFileStat[size];
        }
    };
}
