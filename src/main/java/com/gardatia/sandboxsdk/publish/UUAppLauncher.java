/*
 * Holds a list of launchable entries for apps, both main launcher entries and shortcuts, and
 * passes it between processes. When parcelled, it writes a count and then each component as a
 * length-prefixed byte array produced by ZParcelUtil. When read, every entry is rebuilt through
 * UUMainLauncher.CREATOR, which works because both subclasses share UUComponent's parcel layout.
 * Icons are resolved only when first asked for and are then cached per component.
 */
package com.gardatia.sandboxsdk.publish;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.gardatia.sandbox.controller.util.ZParcelUtil;
import com.gardatia.sandbox.controller.utility.AppEnv;

import java.util.ArrayList;
import java.util.List;

public class UUAppLauncher implements Parcelable {

    public static final Creator<UUAppLauncher> CREATOR = new Creator<UUAppLauncher>() {
        @Override
        public UUAppLauncher createFromParcel(Parcel in) {
            return new UUAppLauncher(in);
        }

        @Override
        public UUAppLauncher[] newArray(int size) {
            return new UUAppLauncher[size];
        }
    };
    /**
     * getComponents returns this list itself, so callers fill it directly before parcelling.
     */
    private final List<UUComponent> mComponents = new ArrayList<>();

    public UUAppLauncher() {
    }

    public List<UUComponent> getComponents() {
        return mComponents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is an int count, then for each component an int byte length followed by the
        // bytes. The reader allocates its array from that length, and the size it passes to
        // readByteArray must equal the one written.
        int length = mComponents.size();
        dest.writeInt(length);
        for (int i = 0; i < length; i++) {
            byte[] bytes = ZParcelUtil.getParcelBytes(mComponents.get(i));
            dest.writeInt(bytes.length);
            dest.writeByteArray(bytes);
        }
    }

    public UUAppLauncher(Parcel in) {
        int length = in.readInt();
        for (int i = 0; i < length; i++) {
            byte[] bytes = new byte[in.readInt()];
            in.readByteArray(bytes);
            // The entry is rebuilt with UUMainLauncher.CREATOR whichever subclass was written, and
            // the result is cast to UUComponent.
            UUComponent c = (UUComponent) ZParcelUtil.createFromByte(bytes, UUMainLauncher.CREATOR);
            mComponents.add(c);
        }
    }

    public static class UUMainLauncher extends UUComponent {

        public static final Creator<UUMainLauncher> CREATOR = new Creator<UUMainLauncher>() {
            @Override
            public UUMainLauncher createFromParcel(Parcel in) {
                return new UUMainLauncher(in);
            }

            @Override
            public UUMainLauncher[] newArray(int size) {
                return new UUMainLauncher[size];
            }
        };

        public UUMainLauncher(Parcel in) {
            super(in);
        }

        /**
         * Main launcher entries have no bitmap, so their icon comes from a resource id in the
         * target package or from the app icon.
         */
        public UUMainLauncher(String pkgName, String label, int iconRes, Intent intent) {
            super(pkgName, label, null, iconRes, intent);
        }
    }

    public static class UUShortcut extends UUComponent {

        public static final Creator<UUShortcut> CREATOR = new Creator<UUShortcut>() {
            @Override
            public UUShortcut createFromParcel(Parcel in) {
                return new UUShortcut(in);
            }

            @Override
            public UUShortcut[] newArray(int size) {
                return new UUShortcut[size];
            }
        };

        public UUShortcut(Parcel in) {
            super(in);
        }

        /**
         * Shortcuts pass iconRes 0, so their icon is the bitmap or, if the bitmap is null, the app
         * icon.
         */
        public UUShortcut(String pkgName, String label, Bitmap iconBmp, Intent intent) {
            super(pkgName, label, iconBmp, 0, intent);
        }
    }

    /**
     * The fields are set once by a constructor. drawable is a cache that is filled on demand and
     * is never parcelled.
     */
    public static abstract class UUComponent implements Parcelable {
        private final String pkgName;
        private final String label;
        private final Intent launchIntent;
        private final Bitmap iconBitmap;
        private final int iconRes;
        private Drawable drawable;

        protected UUComponent(String pkgName, String label, Bitmap bitmap, int res, Intent intent) {
            this.pkgName = pkgName;
            this.label = label;
            this.launchIntent = intent;
            this.iconBitmap = bitmap;
            this.iconRes = res;
        }

        /**
         * Tries the bitmap first, then the resource id in the target package when iconRes > 0,
         * then the application icon. Any failure, such as a package that is not installed, is
         * printed and returns null.
         */
        private Drawable getDrawable() {
            if (iconBitmap != null) {
                return new BitmapDrawable(iconBitmap);
            }
            Context context = AppEnv.getContext();
            PackageManager pm = context.getPackageManager();
            Drawable mDrawable = null;
            try {
                ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0);
                if (iconRes > 0) {
                    mDrawable = pm.getDrawable(pkgName, iconRes, ai);
                }
                if (mDrawable == null) {
                    mDrawable = ai.loadIcon(pm);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            return mDrawable;

        }

        /**
         * A null result is not cached, so the next call repeats the lookup.
         */
        public Drawable getIcon() {
            if (drawable != null) {
                return drawable;
            }
            drawable = getDrawable();
            return drawable;
        }

        public CharSequence getLabel() {
            return label;
        }

        public Intent getLaunchIntent() {
            // Adds NEW_TASK to the stored Intent itself on every call, which lets it be started
            // from a non-activity context. Because flags are ORed, repeated calls leave the same
            // value.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return launchIntent;
        }

        public String getPkgName() {
            return pkgName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.pkgName);
            dest.writeString(this.label);
            // The bitmap and the intent are written as Parcelables with flags 0, and null is
            // written as a null marker.
            dest.writeParcelable(this.iconBitmap, 0);
            dest.writeInt(this.iconRes);
            dest.writeParcelable(this.launchIntent, 0);
        }

        protected UUComponent(Parcel in) {
            pkgName = in.readString();
            label = in.readString();
            // getClass() returns the subclass being built, so its class loader is used to read the
            // bitmap and the intent.
            iconBitmap = in.readParcelable(getClass().getClassLoader());
            iconRes = in.readInt();
            launchIntent = in.readParcelable(getClass().getClassLoader());
        }


    }

}
