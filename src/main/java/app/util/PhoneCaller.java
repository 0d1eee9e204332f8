/*
 * Starts a phone call from a BaseFragmentActivity after requesting CALL_PHONE through its
 * permission callback with request code 2004. callNumber opens the dialer on Samsung devices, as
 * CommonUtils reports them, and places a direct ACTION_CALL on others. A denied permission opens a
 * settings dialog whose message is formatted with the app name, and a failed direct call falls
 * back to dialPhone. Contexts that are not a BaseFragmentActivity get no action.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.ui.BaseFragmentActivity;
import com.melvenix.android.util.CommonUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;
import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;

import java.util.List;

/**
 * 拨打电话相关工具
 */
public class PhoneCaller {

    /**
     * The lint check is suppressed because ACTION_CALL is only started inside the grant callback.
     */
    @SuppressLint("MissingPermission")
    private static void callPhoneWithPermission(final Context context, final String phone) {
        if (context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context).requestPermissionsWithCallback(2004, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        // NEW_TASK lets the intent start from the given context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                        //拨打失败时改为拉起拨号页
                        dialPhone(context, phone);
                    }
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    // The cast to Activity holds because this branch runs only for a
                    // BaseFragmentActivity.
                    PermissionHelper.showSettingsDialog((Activity) context, null, String.format(context.getString(R.string.ext_457), context.getResources().getString(com.welnetra.net.sdk.R.string.app_name)));
                }
            }, Manifest.permission.CALL_PHONE);
        }
    }

    public static void dialPhone(final Context context, final String phone) {
        if (context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context).requestPermissionsWithCallback(2004, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    //打开拨号页
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in but places no
                        // call; here it still waits for the CALL_PHONE grant.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        // If the dialer cannot be started, a toast shows the same app-name
                        // message.
                        AppHelper.showToast(String.format(context.getString(R.string.ext_457), context.getResources().getString(com.welnetra.net.sdk.R.string.app_name)));
                    }
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    PermissionHelper.showSettingsDialog((Activity) context, null, String.format(context.getString(R.string.ext_457), context.getResources().getString(com.welnetra.net.sdk.R.string.app_name)));
                }
            }, Manifest.permission.CALL_PHONE);
        }
    }

    public static void callNumber(Context context, final String phoneNo) {
        if (CommonUtils.isSamsung()) {
            dialPhone(context, phoneNo);
        } else {
            callPhoneWithPermission(context, phoneNo);
        }
    }
}
