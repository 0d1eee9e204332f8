/*
 * Checks runtime permissions and, when some are missing, asks the Activity for them, routing the
 * later answer to a one-shot handler. requestPermissions answers synchronously when every
 * permission is already granted or the context is not an Activity. Otherwise its handler waits in
 * listeners until onRequestPermissionsResult is called with the platform result. That call gives
 * the result to every registered handler and then removes each one.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.d;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PermissionManager2 {

    private static class InstanceHolder {
        public static final PermissionManager2 INSTANCE = new PermissionManager2();
    }

    public interface PermissionCallback {
        void onSuccess();

        void onFail();
    }

    public static PermissionManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Pending handlers, oldest first. The list is synchronized, and addListener and removeListener
     * also lock on this manager.
     */
    protected List<PermissionResultHandler> listeners;

    private void removeNullListeners(List<PermissionResultHandler> listeners) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) == null) {
                listeners.remove(i);
            }
        }
    }

    /**
     * A null permissions array counts as fully granted.
     */
    public void requestPermissions(Context activity, int requestCode, PermissionCallback callback, @NonNull String... permissions) {
        if (permissions == null) {
            if (callback != null) {
                callback.onSuccess();
            }

            return;
        }


        if (!checkPermissions(activity, permissions)) {
            // Without an Activity there is nothing to show the system request from, so a missing
            // permission fails at once.
            if (!(activity instanceof Activity)) {
                if (callback != null) {
                    callback.onFail();
                }
                return;
            }
            // Maps the handler hooks to the caller. onPermissionsDenied, which
            // onRequestPermissionsResult calls when nothing was denied, becomes onSuccess.
            // onPermissionsGranted, which it calls with the denied list, becomes onFail.
            requestWithListener(activity, requestCode, new PermissionResultHandler() {
                @Override
                void onPermissionsGranted(int requestCode, @NonNull List<String> grantedList) {
                    if (callback != null) {
                        callback.onFail();
                    }
                }

                @Override
                void onPermissionsDenied(int requestCode, @NonNull List<String> deniedList) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }, permissions);

        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * 检查权限
     */
    public boolean checkPermissions(@NonNull Context activity, @NonNull String... permissions) {
        // Before API 23 permissions are granted at install, so this returns true; an empty
        // permissions list also returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 6.0 before
            return true;
        }

        for (String permission : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    /**
     * Must be called with the platform result for any handler to fire. Every pending handler
     * receives the result, whatever request it was registered for.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        removeNullListeners(listeners);
        // 请求结果
        List<String> grantedList = new ArrayList<>();
        List<String> deniedList = new ArrayList<>();
        // grantResults must be at least as long as permissions. Example: {BLUETOOTH,
        // BLUETOOTH_ADMIN, ACCESS_FINE_LOCATION} with {GRANTED, DENIED, GRANTED} gives denied =
        // [BLUETOOTH_ADMIN], so onPermissionsGranted gets that list and requestPermissions reports
        // onFail.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedList.add(permissions[i]);
            } else {
                deniedList.add(permissions[i]);
            }
        }

        // 为了避免调用 activity.requestPermissions 之后没有执行 addListener ,
        // 而在这种情况导致错乱, 最后加入的listener会优先响应
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.size() == 0) {
                break;
            }

            if (i > listeners.size() - 1) { // 防止数据变化导致数组越界
                continue;
            }

            PermissionResultHandler listener = listeners.get(i);
            if (listener != null) {
                listener.onRequestPermissionsResult(requestCode, permissions, grantResults);

                // 请求结果
                if (deniedList.isEmpty()) {
                    listener.onPermissionsDenied(requestCode, grantedList);
                } else {
                    listener.onPermissionsGranted(requestCode, deniedList);
                }

            }
            // Each handler is removed after one result, so it never fires twice.
            removeListener(listener);
        }
    }

    /**
     * Ignores null and any handler already present, compared by identity.
     */
    public synchronized void addListener(PermissionResultHandler listener) {
        if (listener == null) {
            return;
        }
        removeNullListeners(listeners);
        for (int i = listeners.size() - 1; i >= 0; i--) { // 防止重复添加
            if (listeners.get(i) == listener) {
                return;
            }
        }
        listeners.add(listener);
    }

    /**
     * 请求权限 + listener
     *
     * @param object      Activity or Fragment
     * @param requestCode
     * @param listener    权限返回回调
     * @param permissions
     */
    public void requestWithListener(Object object, int requestCode, PermissionResultHandler listener, String... permissions) {
        addListener(listener);
        doRequestPermissions(object, requestCode, permissions);
    }

    /**
     * Returns false, without asking, for anything but an Activity or a Fragment. By then
     * requestWithListener has already registered the handler.
     */
    public boolean doRequestPermissions(Object object, int requestCode, String... permissions) {
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, permissions, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(permissions, requestCode);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Removes at most one matching entry, searching from the newest.
     */
    public synchronized void removeListener(PermissionResultHandler listener) {
        removeNullListeners(listeners);
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) == listener) {
                listeners.remove(i);
                return;
            }
        }
    }

    /**
     * listeners starts empty and is wrapped in a synchronized list for callers outside the
     * synchronized methods.
     */
    private PermissionManager2() {
        Handler handler = new Handler(Looper.getMainLooper());
        listeners = Collections.synchronizedList(new LinkedList<PermissionResultHandler>());

    }
}
