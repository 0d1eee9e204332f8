/*
 * Static helpers for the runtime permission flow: check whether permissions are held, ask for them
 * from an Activity or androidx Fragment, and turn the system's result arrays into one
 * granted-or-denied callback. A separate non-cancelable dialog sends the user to this app's system
 * settings page when permissions must be changed there. Several public methods are thin aliases
 * that only forward to another helper with the same arguments, so behaviour lives in
 * hasPermissions, dispatchResult, requestPermissions3 and showSettingsDialog.
 */
package permission.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melvenix.android.util.ResourceUtils;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    /**
     * Below API 23 permissions are granted at install, so the check returns true at once.
     * Otherwise it is true only when every listed permission is granted, which makes an empty list
     * true. E.g. CAMERA granted and RECORD_AUDIO not gives false at the second check.
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm) ==
                    PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                return false;
            }
        }
        return true;
    }

    /**
     * Pairs permissions[i] with grantResults[i], so grantResults must be at least as long as
     * permissions. Exactly one callback fires: onPermissionsDenied with only the failed names if
     * any failed, else onPermissionsGranted with all names. E.g. [A granted, B denied] gives
     * onPermissionsDenied(code, [B]) and A is not reported; empty arrays give onPermissionsGranted
     * with an empty list.
     */
    public static void dispatchResult(int requestCode, @NonNull String[] permissions, int[] grantResults, @NonNull PermissionCallback callback) {
        List<String> successList = new ArrayList<>();
        List<String> failedList = new ArrayList<>();

        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                successList.add(permission);
            } else {
                failedList.add(permission);
            }
        }

        if (failedList.isEmpty()) {
            callback.onPermissionsGranted(requestCode, successList);
        } else {
            callback.onPermissionsDenied(requestCode, failedList);
        }
    }

    /**
     * The result arrives at that Activity's or Fragment's own onRequestPermissionsResult; for any
     * other object nothing is requested.
     */
    public static void requestPermissions3(Object instance, int requestCode, String... permissns) {
        if (instance instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) instance, permissns, requestCode);
        } else if (instance instanceof Fragment) {
            ((Fragment) instance).requestPermissions(permissns, requestCode);
        }
    }


    /**
     * Same result as hasPermissions for the same arguments.
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String... perms) {
        return hasPermissions(context, perms);
    }

    /**
     * Forwards unchanged to dispatchResult, so the same length rule on grantResults applies.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults, @NonNull PermissionCallback callback) {
        dispatchResult(requestCode, permissions, grantResults, callback);
    }

    /**
     * Forwards unchanged to requestPermissions3.
     */
    public static void requestPermissions(Object instance, int requestCode, String... permissions) {
        requestPermissions3(instance, requestCode, permissions);
    }

    /**
     * Forwards unchanged to showSettingsDialog.
     */
    public static void showPermissionDialog(Activity activity, DialogInterface.OnClickListener onClickListener, String requestTip) {
        showSettingsDialog(activity, onClickListener, requestTip);
    }

    /**
     * Not cancelable, so back or an outside touch cannot dismiss it and the user must pick a
     * button. The negative button runs the caller's listener; the positive one opens the
     * app-details settings screen for this package, where permissions can be changed.
     */
    public static void showSettingsDialog(final Activity activity, DialogInterface.OnClickListener onClickListener, String requestTip) {
        AlertDialog dialog =
                new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle(R.string.common_util_permission_request_title)
                        .setMessage(requestTip)
                        .setNegativeButton(ResourceUtils.getString2(R.string.common_util_permission_cancel), onClickListener)
                        .setPositiveButton(R.string.common_util_permission_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (activity != null) {
                                    Intent intent;
                                    // If no activity handles the settings intent, the exception is
                                    // printed and the dialog just closes.
                                    try {
                                        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                        intent.setData(uri);
                                        activity.startActivity(intent);
                                    } catch (ActivityNotFoundException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        })
                        .create();
        // AlertDialog buttons can be fetched only after show(), so the colours are applied here;
        // both must be present before either is recoloured.
        dialog.show();
        Button btPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btPositive != null && btNegative != null) {
            btPositive.setTextColor(activity.getResources().getColor(R.color.common_util_fc5));
            btNegative.setTextColor(activity.getResources().getColor(R.color.common_util_fc2));
        }
    }
}
