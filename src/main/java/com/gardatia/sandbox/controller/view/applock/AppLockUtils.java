/*
 * Stateless static helpers for the lock screens. They check whether a process is running, read and
 * write binders in a Bundle on old and new API levels, and send the lock-state broadcast. They
 * also test whether an activity is alive or exempt from locking, and store one integer as decimal
 * text in a file. Many helpers catch Throwable, print or log it, and carry on with a fallback.
 */
package com.gardatia.sandbox.controller.view.applock;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.gardatia.sandbox.app.log.AppLog;
import com.gardatia.sandbox.controller.utility.AppEnv;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;

public class AppLockUtils {
    /**
     * Log tag for the reflection failures below.
     */
    private static final String TAG = "b";

    /**
     * Returns pid if some running process has both this uid and this pid. Returns 0 if none does
     * or the list is null or empty, and -9 if the query throws. Example: uid 10050 with pid 1234
     * running gives 1234.
     */
    public static int isRunningProcess(int uid, int pid) {
        try {
            ActivityManager activityMgr = (ActivityManager) AppEnv.getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = activityMgr.getRunningAppProcesses();
            if (list != null && list.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (uid == info.uid) {
                        if (pid == info.pid) {
                            return pid;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return -9;
        }
        return 0;
    }

    public static IBinder getBinderCompat(Bundle bundle, String key) {
        int SDK = Build.VERSION.SDK_INT;
        IBinder b = null;
        // API 18 added the public Bundle.getBinder. Older versions reach the hidden getIBinder
        // through reflection, and any failure leaves the result null.
        if (18 <= SDK) {
            b = bundle.getBinder(key);
        } else {
            try {
                Method getIBinder = Bundle.class.getDeclaredMethod("getIBinder", String.class);
                if (!getIBinder.isAccessible()) {
                    getIBinder.setAccessible(true);
                }

                b = (IBinder) getIBinder.invoke(bundle, key);
            } catch (Throwable e) {
                AppLog.logException(TAG, e);
            }
        }
        return b;
    }

    /**
     * Any parse failure, including null input, gives 0, so a stored "0" and unreadable text return
     * the same value.
     */
    public static int parseIntSafe(String string) {
        int value = 0;
        try {
            value = Integer.parseInt(string);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Mirror of getBinderCompat; on a reflection failure the exception is logged and nothing else
     * is done.
     */
    public static void putBinderCompat(Bundle bundle, String key, IBinder binder) {
        int SDK = Build.VERSION.SDK_INT;
        if (18 <= SDK) {
            bundle.putBinder(key, binder);
        } else {
            try {
                Method putIBinder = Bundle.class.getDeclaredMethod("putIBinder", String.class, IBinder.class);
                if (!putIBinder.isAccessible()) {
                    putIBinder.setAccessible(true);
                }

                putIBinder.invoke(bundle, key, binder);
            } catch (Throwable e) {
                AppLog.logException(TAG, e);
            }
        }
    }

    public static void sendLockBroadcast(Context context, int setType, int verifyType, int lockStatus){
        Intent unlockIntent = new Intent("com.gardatia.app.lock.action");
        // setPackage limits delivery to receivers in this app's package.
        unlockIntent.setPackage(AppEnv.getPackageName());
        unlockIntent.putExtra("setType", setType);
        unlockIntent.putExtra("verifyType", verifyType);
        unlockIntent.putExtra("lockStatus", lockStatus);
        context.sendBroadcast(unlockIntent);
    }

    /**
     * null counts as not alive. isDestroyed exists only from API 17, so older versions check
     * isFinishing alone.
     */
    public static boolean isActivityAlive(Activity activity) {
        boolean isAlive = true;
        if (Build.VERSION.SDK_INT >= 17) {
            if (activity != null) {
                if (activity.isDestroyed()) {
                    isAlive = false;
                } else if (activity.isFinishing()) {
                    isAlive = false;
                }
            } else {
                isAlive = false;
            }
        } else {
            if (activity != null) {
                if (activity.isFinishing()) {
                    isAlive = false;
                }
            } else {
                isAlive = false;
            }
        }

        return isAlive;
    }

    /**
     * An activity is exempt if it is an instance of any listed class, or if its exact class name
     * is one of the two fixed names. A null activity or null list ends in a caught exception and
     * returns false.
     */
    public static boolean isActivityInClasses(Activity activity, List<Class<?>> clss){
        try {
            for (Class<?> cls: clss) {
                if (cls.isInstance(activity)) {
                    return true;
                }
            }

            if (TextUtils.equals(activity.getClass().getName(),
                    "com.gardatia.sandbox.guard.activity.LiveActivity")
                    || TextUtils.equals(activity.getClass().getName(),
                    "com.gardatia.sandbox.controller.control.app.vpn.VpnActivity")) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Matches the exact class name only; a subclass does not match.
     */
    public static boolean isLiveActivity(Context activity) {
        try {
            if (TextUtils.equals(activity.getClass().getName(), "com.gardatia.sandbox.guard.activity.LiveActivity")) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void createFileIfMissing(File file) {
        if (file != null && !file.exists()) {
            try {
                file.createNewFile();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates an empty file if missing, then reads all bytes as text in the platform charset and
     * parses them. Example: content "42" gives 42, while "42\n" or an empty file gives 0, since
     * parseInt does not trim whitespace.
     */
    public static int readInt(File file) {
        createFileIfMissing(file);
        StringBuilder value = new StringBuilder();
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
            int readLen;
            byte[] data = new byte[1024];
            while ((readLen = fis.read(data)) > 0) {
                value.append(new String(data, 0, readLen));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
        }

        return !TextUtils.isEmpty(value.toString()) ? parseIntSafe(value.toString()) : 0;
    }

    public static void writeInt(File file, int value) {
        createFileIfMissing(file);
        FileOutputStream fos = null;

        try {
            // FileOutputStream without append truncates, so the file holds only the new number,
            // written without a newline so readInt can parse it back.
            fos = new FileOutputStream(file);
            fos.write(String.valueOf(value).getBytes());
            fos.flush();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
    }

    public static String getStringRes(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
