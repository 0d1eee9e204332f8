/*
 * Static helpers that mostly depend on one process-wide Context set through setContext, which must
 * run before getContext, getChannel, showToast, DisplayUtils and DeviceUtils2 are used, since they
 * dereference it directly. The string-resource getters instead read from MelvenixApplication's app
 * context. getChannel resolves a distribution channel once and caches it in a field. The nested
 * classes group display, bitmap and device or network queries, and the bitmap helpers recycle the
 * Bitmap they receive, so callers must not draw or reuse it afterward.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.melvenix.android.config.MelvenixApplication;
import com.mcxiaoke.packer.helper.PackerNg;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;

@Deprecated
public class AppHelper {
    /**
     * Shared by the helpers below and null until setContext is called.
     */
    private static Context context;

    /**
     * An empty value means not yet resolved, so getChannel looks it up again.
     */
    private static String channel = "";

    public static Context getContext() {
        return context;
    }

    /**
     * Null and already-closed cursors are skipped, and any exception from close is swallowed.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tries PackerNg's market value first, then the YZJ_CHANNEL application meta-data entry, and
     * falls back to "unknow". The result is stored in channel, so later calls skip both lookups.
     */
    public static String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            channel = PackerNg.getMarket(context);
        }

        if (TextUtils.isEmpty(channel)) {
            ApplicationInfo appInfo = null;
            try {
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (appInfo == null) {
                channel = "unknow";
            } else {
                // Meta-data values need not be strings, so the value is read as an Object and
                // converted with toString.
                Object objChannel = appInfo.metaData.get("YZJ_CHANNEL");
                if (objChannel != null) {
                    channel = objChannel.toString();
                } else {
                    channel = "unknow";
                }
            }
        }
        if (!StringUtils2.isEmpty(channel)) {
            channel = stripChannelPrefix(channel);
        }
        return channel;
    }

    /**
     * 检测是否安装了应用
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Null or empty names return false without a lookup; otherwise a successful lookup means
        // installed, and GET_UNINSTALLED_PACKAGES also matches packages removed with their data
        // kept.
        if (packageName != null && !"".equals(packageName)) {
            try {
                context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;

    }

    public static void setContext(Context context) {
        AppHelper.context = context;
    }

    /**
     * getResString, getString and getString3 are aliases, and all of them read from
     * MelvenixApplication.getAppContext() instead of the stored context.
     */
    public static String getResString(@StringRes int resId) {
        return getString3(resId);
    }

    public static String getString(@StringRes int resId) {
        return getString3(resId);
    }

    public static String getString3(@StringRes int resId) {
        return MelvenixApplication.getAppContext().getResources().getString(resId);
    }

    public static String getString3(@StringRes int resId, Object... formatArgs) {
        return getFormattedString(resId, formatArgs);
    }

    public static String getFormatString(@StringRes int resId, Object... formatArgs) {
        return getFormattedString(resId, formatArgs);
    }

    /**
     * The resource string is used as a format pattern, so a resource "%1$d items" with argument 3
     * gives "3 items".
     */
    public static String getFormattedString(@StringRes int resId, Object... formatArgs) {
        return MelvenixApplication.getAppContext().getResources().getString(resId, formatArgs);
    }

    /**
     * Any failure to start the activity, such as no app handling the URI, is printed and ignored.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the text after the first underscore, so "abc_xyz" gives "xyz". A string with no
     * underscore, or with only a trailing one such as "abc_", is returned unchanged, and null
     * comes back as null because the exception is swallowed.
     */
    public static String stripChannelPrefix(String channel) {
        try {
            int idx = channel.indexOf("_");
            if (idx >= 0 && idx < channel.length() - 1) {
                channel = channel.substring(idx + 1, channel.length());
            }
        } catch (Exception e) {
        }
        return channel;
    }

    /**
     * Uses the stored context, so setContext must have run first.
     */
    public static void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static class DisplayUtils {

        public static DisplayMetrics getDisplayMetrics() {
            return context.getResources().getDisplayMetrics();
        }

    }


    @NBSInstrumented
    public static class BitmapUtils {

        /**
         * The quality value 100 has no effect for lossless PNG. The bitmap is compressed before it
         * is recycled, because compressing after recycle would fail.
         */
        public static byte[] toPngBytes(Bitmap bitmap) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return bos.toByteArray();
        }

        public static Bitmap fromBytes(byte[] bytes) {
            // An empty array returns null without decoding, and a null array throws on the length
            // read.
            return bytes.length != 0 ? NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length) : null;
        }

        public static Bitmap scaleBitmap(Bitmap sourceBitmap, int width, int height) {
            int sourceWidth = sourceBitmap.getWidth();
            int souceHeight = sourceBitmap.getHeight();

            float widthScale = (float) width / sourceWidth;
            float heightScale = (float) height / souceHeight;
            // The larger ratio is taken so the result covers the requested box and may overshoot
            // in one dimension: a 200x100 source scaled to 50x50 gives ratios 0.25 and 0.5, so the
            // scale is 0.5 and the result is 100x50.
            float scale = widthScale > heightScale ? widthScale : heightScale;

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceWidth, souceHeight, matrix, true);
        }

        /**
         * The method returns null if the first allocation runs out of memory. The source is
         * recycled in finally whether or not drawing succeeded.
         */
        public static Bitmap toRoundedCorners(Bitmap sourceBitmap, int pixels) {
            Bitmap bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                Paint paint = new Paint();
                Rect bitmapRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                RectF rectF = new RectF(bitmapRect);
                float roundPx = pixels;

                paint.setAntiAlias(true);
                // Clears the new bitmap to fully transparent, so only the rounded rectangle drawn
                // next carries alpha.
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(0xff424242);
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

                // SRC_IN keeps source pixels only where the destination already has alpha, which
                // clips the bitmap to the rounded shape. Only the paint colour's alpha matters
                // here.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                canvas.drawBitmap(sourceBitmap, bitmapRect, bitmapRect, paint);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    sourceBitmap.recycle();
                }
            }

            return bitmap;
        }
    }

    public static class DeviceUtils2 {

        public static String getModel() {
            return Build.MODEL;
        }

        /**
         * Returns null when the service is missing or any exception occurs, and isNetworkConnected
         * treats null as disconnected.
         */
        private static NetworkInfo getActiveNetworkInfo() {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                return cm != null ? cm.getActiveNetworkInfo() : null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Returns 0 if the package lookup fails.
         */
        public static int getVersionCode() {
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                return info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
        }

        /**
         * Returns an empty string if the package lookup fails.
         */
        public static String getVersionName() {
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                return info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }

        public static boolean isNetworkConnected() {
            NetworkInfo info = getActiveNetworkInfo();
            return info != null && info.isConnected();
        }

        public static boolean isExternalStorageMounted() {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }

    }

}
