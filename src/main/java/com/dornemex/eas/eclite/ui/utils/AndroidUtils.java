package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/**
 * Android 常用操作：应用上下文、字符串资源、提示、浏览器、屏幕换算、网络状态、图片缩放
 */
public class AndroidUtils {

    public static Context appCtx() {
        return AppHelper.getContext();
    }

    public static String s(int resId) {
        return AppHelper.getString3(resId);
    }

    public static void toastShort(String text) {
        Toast.makeText(appCtx(), text, Toast.LENGTH_SHORT).show();
    }

    public static void startBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 手机型号、系统版本与应用版本，用于问题反馈
     */
    public static String getPhoneMessage(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("model:").append(Build.MODEL)
                .append(";android:").append(Build.VERSION.RELEASE)
                .append(";sdk:").append(Build.VERSION.SDK_INT);
        try {
            sb.append(";app:").append(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception ignored) {
        }
        sb.append(";");
        return sb.toString();
    }

    public static class Screen {
        public static int dp2pix(float dp) {
            return (int) (dp * appCtx().getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    public static class System {
        public static boolean isNetworkAvailable() {
            ConnectivityManager cm = (ConnectivityManager) appCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }

    public static class Image {
        /**
         * 等比缩放到不超过 width x height
         */
        public static Bitmap scaleImageKeepRatio(Bitmap bitmap, int width, int height) {
            if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                return bitmap;
            }
            float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
            int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
            return Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
    }
}
