/*
 * Turns a result code from the sandbox into UI on a host Activity. handleDialogRequest maps 3001
 * and 3002 to an install or uninstall prompt built by showInstallDialog. It shows a toast for 3005
 * and simply finishes the Activity for any other code. Each normal path ends with atv.finish(),
 * either at once or from the dialog's dismiss listener, so the Activity lives only as long as the
 * prompt. isDialogRequestCode tells whether a code is one of the four listed, and getShowType
 * reads an optional display type from the intent extras.
 */
package com.gardatia.sandbox.controller.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.utility.PackageUtils;
import com.gardatia.sandbox.controller.utility.ToastUtil;
import com.gardatia.sandboxsdk.R;

/**
 * @brief Dialog里显示信息的逻辑都放在这里
 */

public class ShareDialogHelper {
    /** @detail 获取显示类型
     * */
    public static int getShowType(Intent intent) {
        // Falls back to 0 when there are no extras, the key is absent, or reading them throws.
        try {
            Bundle args = intent.getExtras();
            if(null == args) {
                return 0;
            }
            return args.getInt("a2ushowtype", 0);
        } catch (Throwable t) {
            t.printStackTrace();
            return 0;
        }
    }

        /**
         * 显示下载、安装应用的提示
         * @param context
         * @param pkg
         */
        private static void showInstallDialog(final Context context, final Activity atv, String pkg, int msgId) {
            // The icon comes from the target package; if that package is not installed,
            // getApplicationInfo throws and no dialog is shown.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog);
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ainfo = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);

                builder.setIcon(pm.getApplicationIcon(ainfo));
                builder.setTitle(R.string.open_doc_restrict);
                builder.setMessage(msgId);
                builder.setPositiveButton(R.string.download_jiagu_wps, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Class<?> mClazz;
                            // The service class is loaded by name at click time; any failure to
                            // find or start it is only logged before the dialog closes.
                            mClazz = Class.forName("com.gardatia.sandbox.sdk.daemon.ZService");
                            Intent serv = new Intent(context, mClazz);
                            serv.putExtra("command", 3);
                            serv.putExtra("package_name", "cn.norvavio.moffice_eng");
                            context.startService(serv);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.sharelistview_cancel_btn_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Both buttons and any other dismissal reach this listener, so the Activity closes
                // whatever the user chooses.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        atv.finish();
                    }
                });
                builder.show();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        public static void handleDialogRequest(Context context, Intent intent, Activity atv, int rcode) {
            try {
                String pkg = intent.getStringExtra("a2upkg");
                int msgId = 0;
                // Case 3005 has no break: after the toast it falls through to default, which
                // finishes the Activity and returns, so showInstallDialog is skipped. 3006 and
                // unknown codes go straight to default.
                switch (rcode) {
                    case 3001:
                        msgId = R.string.install_sandbox_wps;
                        break;
                    case 3002:
                        msgId = R.string.uninstall_normal_wps;
                        break;
                    case 3005:
                        showShareNotice(intent, atv);
                        // 提示后同样关闭页面
                    default:
                        atv.finish();
                        return;
                }
                // Reached only for 3001 and 3002, where msgId has been set.
                showInstallDialog(context, atv, pkg, msgId);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        /**
         * The target package comes from the outer intent's component, or from its package when no
         * component is set; with neither, no toast appears. The label falls back to the package
         * name.
         */
        private static void showShareNotice(Intent intent, Activity atv) {
            try {
                Intent outerIntent = intent.getParcelableExtra("a2uintent");
                if(null == outerIntent) {
                    return;
                }
                ComponentName cname = outerIntent.getComponent();
                String pkgName = null;
                if(null == cname) {
                    pkgName = outerIntent.getPackage();
                } else {
                    pkgName = cname.getPackageName();
                }
                if(TextUtils.isEmpty(pkgName)) {
                    return;
                }
                String tip = PackageUtils.getPackageLabel(AppEnv.getContext(), pkgName);
                if(TextUtils.isEmpty(tip)) {
                    tip = pkgName;
                }
                String noti = atv.getResources().getString(R.string.noApplications_share);
                ToastUtil.showToast(atv, String.format(noti, tip));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    /**
     * 3006 is accepted here, and handleDialogRequest sends it to its default branch, which only
     * finishes the Activity.
     */
    public static boolean isDialogRequestCode(int rcode) {
        return rcode == 3001
            ||rcode == 3002
            ||rcode == 3005
            ||rcode == 3006;
    }
}
