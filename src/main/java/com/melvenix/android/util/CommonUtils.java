package com.melvenix.android.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * Small helpers for views, input, the device and files.
 */
public class CommonUtils {

    /** Told how many taps fell within the throttle window, this tap included. */
    public interface OptionActionListener {
        void onActionPerformed(View v, int times);

        void onActionCancelled(View v, int times);
    }

    private static final int TAG_LAST_TAP = 0x7f7e0001;
    private static final int TAG_TAP_COUNT = 0x7f7e0002;

    /** Counts the taps on the view that come within windowMs of each other. */
    private static int countTap(View view, long windowMs) {
        long now = SystemClock.elapsedRealtime();
        Object last = view.getTag(TAG_LAST_TAP);
        Object count = view.getTag(TAG_TAP_COUNT);
        int times = 1;
        if (last instanceof Long && now - (Long) last <= windowMs && count instanceof Integer) {
            times = (Integer) count + 1;
        }
        view.setTag(TAG_LAST_TAP, now);
        view.setTag(TAG_TAP_COUNT, times);
        return times;
    }

    public static void handleThrottledClick(View view, long windowMs, OptionActionListener listener) {
        int times = countTap(view, windowMs);
        if (listener != null) {
            listener.onActionPerformed(view, times);
        }
    }

    /** True on the tap that makes count taps within windowMs of each other; the count then restarts. */
    public static boolean isTapCountReached(View view, int count, long windowMs) {
        int times = countTap(view, windowMs);
        if (times >= count) {
            view.setTag(TAG_TAP_COUNT, 0);
            return true;
        }
        return false;
    }

    private static long lastClickTime;

    /** True for a second tap within half a second of the last one. */
    public static boolean isRepeatClick(View view) {
        long now = SystemClock.elapsedRealtime();
        boolean repeat = now - lastClickTime < 500;
        lastClickTime = now;
        return repeat;
    }

    public static String getTextWithoutDashes(TextView input) {
        return input.getText().toString().replace("-", "").replace(" ", "").trim();
    }

    /** Groups the digits of a phone number as it is typed: 138-1234-5678. */
    public static void formatPhoneInput(final EditText input) {
        input.addTextChangedListener(new TextWatcher() {
            private boolean editing;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editing) {
                    return;
                }
                String digits = s.toString().replace("-", "");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i == 3 || i == 7) {
                        sb.append('-');
                    }
                    sb.append(digits.charAt(i));
                }
                if (!sb.toString().equals(s.toString())) {
                    editing = true;
                    s.replace(0, s.length(), sb.toString());
                    editing = false;
                }
            }
        });
    }

    public static void moveCursorToEnd(EditText input) {
        input.setSelection(input.getText().length());
    }

    /** Scrolls to the bottom when the keyboard shrinks the scroll view. */
    public static void bindKeyboardAutoScroll(final ScrollView scrollView) {
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                int height = scrollView.getHeight();
                if (lastHeight != 0 && height < lastHeight) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
                lastHeight = height;
            }
        });
    }

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** "WIFI", "MOBILE" (or the network's type name), or "" when offline. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The package and class of an exported activity whose package name contains packagePart and
     * whose class name contains classPart, or null when no installed app has one.
     */
    public static String[] findExportedActivity(Context context, String packagePart, String classPart) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
        for (PackageInfo pkg : packages) {
            if (pkg.packageName == null || !pkg.packageName.contains(packagePart) || pkg.activities == null) {
                continue;
            }
            for (ActivityInfo activity : pkg.activities) {
                if (activity.exported && activity.name != null && activity.name.contains(classPart)) {
                    return new String[]{pkg.packageName, activity.name};
                }
            }
        }
        return null;
    }

    /** Deletes the file, or the directory with all it holds. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    private CommonUtils() {
    }
}
