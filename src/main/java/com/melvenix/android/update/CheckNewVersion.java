/*
 * Checks for a newer app build and drives the upgrade prompts. check sends a version-info request
 * and compares the server's build number with the one in the bundled android raw JSON resource.
 * When the server is newer it stores that version's details in AppPrefs, and it reports the result
 * through CheckNewVersionListener. showUpgradeDialog without a Version rebuilds one from those
 * stored prefs, so it shows real data only after check has found an update; the dialog then hands
 * the download URL to UpdateBarService. The other methods post or cancel the upgrade notification,
 * open the Play Store or a web fallback, and check that external storage is mounted.
 */
package com.melvenix.android.update;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.Version;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDOutSideGetLeastVersionInfoPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.service.UpdateBarService;
import com.melvenix.android.util.NotificationUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.io.InputStream;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class CheckNewVersion {

    /**
     * For a successful request, hasNewVerison is called when the server build number is greater
     * than the local one and noNewVersion otherwise; onFail is called when the request itself
     * fails.
     */
    public interface CheckNewVersionListener {
        void hasNewVerison(Version onLineVersion, Version localVersion);

        void noNewVersion();


        void onFail();
    }

    public static void check(final Context context, final CheckNewVersionListener cl) {
        final HttpClientKDOutSideGetLeastVersionInfoPacket packet = new HttpClientKDOutSideGetLeastVersionInfoPacket();
        HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(packet, context, new GJHttpCallBack<HttpClientKDOutSideGetLeastVersionInfoPacket>() {

                    public void onSuccess(int Id, HttpClientKDOutSideGetLeastVersionInfoPacket packet) {
                        // The server response is turned into a Version the same way as the bundled
                        // local JSON below, so both sides are compared on the same lastestBuildNo
                        // field.
                        JSONObject json = packet.mJsonObject;
                        Version version = Version.constructResponse(json);
                        boolean has_new_level = false;

                        final InputStream androidJsonStream = context.getResources().openRawResource(R.raw.android);
                        Version myVersion = null;

                        // Both numbers start at 0, so a parse failure leaves the affected side at
                        // 0 for the comparison below.
                        int lastestBuildNo = 0;
                        int myBuildNo = 0;
                        try {

                            lastestBuildNo = Integer.parseInt(version.lastestBuildNo);
                            JSONObject myJson = new JSONObject(IOUtils.toString(androidJsonStream, "UTF-8"));
                            myVersion = Version.constructResponse(myJson);

                            myBuildNo = Integer.parseInt(myVersion.lastestBuildNo);
                        } catch (Exception e) {
                            // The substituted "8888" only changes the string on the local Version
                            // handed to the listener; the comparison below uses the int locals,
                            // which keep whatever was parsed before the exception.
                            if (version != null && myVersion != null) {
                                myVersion.lastestBuildNo = "8888";
                            }
                        }

                        // Example: server build 120 against local 118 gives true and stores the
                        // update details; equal numbers such as 118 and 118 give false.
                        if (version != null && myVersion != null) {
                            has_new_level = (lastestBuildNo > myBuildNo) ? true : false;
                        }
                        // These stored prefs are what the no-argument showUpgradeDialog and the
                        // browser fallback in downloadMarketAndroidToSite read later.
                        if (has_new_level) {
                            AppPrefs.setComment_url(version.commentUrl);
                            AppPrefs.setNew_version_code(version.lastestVersionCode);
                            AppPrefs.setNew_version_url(version.lastestVersionFileUrl);
                            AppPrefs.setNew_version_desc(version.desc);
                            AppPrefs.setNewVersion_name(version.lastestVersion);
                            AppPrefs.setHas_new_level(true);
                            cl.hasNewVerison(version, myVersion);
                        } else {
                            // The flag is reset on every check that finds no update, so a true
                            // value from an earlier check does not survive.
                            AppPrefs.setHas_new_level(false);
                            cl.noNewVersion();
                        }

                    }


                    public void onFail(int Id, HttpClientKDOutSideGetLeastVersionInfoPacket packet, AbsException error) {
                        cl.onFail();
                    }
                });
    }

    /**
     * Rebuilds the Version from the fields saved by check; lastestBuildNo is not stored and stays
     * unset here.
     */
    public static void showUpgradeDialog(Context context) {
        Version version = new Version();
        version.commentUrl = AppPrefs.getComment_url();
        version.lastestVersionCode = AppPrefs.getNew_version_code();
        version.lastestVersionFileUrl = AppPrefs.getNew_version_url();
        version.desc = AppPrefs.getNew_version_desc();
        version.lastestVersion = AppPrefs.getNewVersion_name();
        showUpgradeDialog(context, version);
    }

    public static void showUpgradeDialog(final Context context, final Version version) {
        // Any pending upgrade notification is removed first, so the dialog and the notification
        // are not offered at the same time.
        cancelNotification(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 ")
                .setMessage((version.desc != null) ? version.desc : "")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String d_url = version.lastestVersionFileUrl;
                        dialog.dismiss();
                        // Nothing is downloaded when external storage is not mounted (checkSDCard
                        // shows a toast) or when the URL is null or blank.
                        if (checkSDCard(context)) {
                            if (d_url == null || d_url.trim().equals(""))
                                return;
                            try {
                                // UpdateBarService receives the app name resource id, the file
                                // address and a download tag through these extras.
                                Intent updateIntent = new Intent(context, UpdateBarService.class);
                                updateIntent.putExtra("titleId", com.melvenix.lib.R.string.app_name);
                                updateIntent.putExtra("address", d_url);
                                updateIntent.putExtra("download", "yzj");
                                context.startService(updateIntent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    public static void showUpgradeNotification(final Context context, final Version version) {
        // The title joins the app name and the new version name, for example the app name followed
        // by "新版本 :" and the version string.
        String notiTitle = "发现" + context.getString(com.melvenix.lib.R.string.app_name) + "新版本 :" + version.lastestVersion;
        String notiMsg = "点击打开下载地址";

        Notification levelNotification = new Notification(R.drawable.notif_icon, notiTitle, System.currentTimeMillis());
        // 会一直显示，直到用户点击
        levelNotification.flags = Notification.FLAG_AUTO_CANCEL;
        Intent jumpIntent = new Intent();
        // The click time is passed as an extra to the home activity, which is addressed by class
        // name within this package.
        jumpIntent.putExtra("upgrade_call_time", new Date().getTime());
        jumpIntent.setComponent(new ComponentName(context.getPackageName(),
                "com.melvenix.android.ui.fragment.HomeMainFragmentActivity"));
        // The previous notification with the same upgrade id is cancelled before sending, so at
        // most one upgrade notification is visible.
        NotificationUtils.cancelNotification(context, MelvenixConfiguration.notification_ID_FOR_UPGRADE);
        NotificationUtils.sendActivityNotification(context, MelvenixConfiguration.notification_ID_FOR_UPGRADE,
                levelNotification, jumpIntent, notiTitle, notiMsg);
    }

    public static void cancelNotification(Context context) {
        NotificationUtils.cancelNotification(context, MelvenixConfiguration.notification_ID_FOR_UPGRADE);
    }

    public static void gotoAndroidMarket(Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            // getPackageInfo throws NameNotFoundException when the Play Store package is absent,
            // which leads to the browser fallback dialog; other failures, including a failed
            // market intent, are ignored without feedback.
            packageManager.getPackageInfo("com.android.vending", 0);

            try {
                Uri uri = Uri.parse("market://details?id=com.melvenix.client");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
            }

        } catch (PackageManager.NameNotFoundException e) {
            downloadMarketAndroidToSite(context);
        } catch (Exception e) {
        }
    }

    public static void downloadMarketAndroidToSite(final Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("提示");
        alertDialog.setMessage("检测到你没有安装Google Play电子市场，是否打开浏览器前往?");
        alertDialog.setPositiveButton("前往", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    // The Play Store web page is the default; a non-blank comment URL saved by
                    // check takes precedence.
                    String commentUrl = "https://play.google.com/store/apps/details?id=com.melvenix.client";
                    String commentUrlFromServer = AppPrefs.getComment_url();
                    if (StringUtils.hasText(commentUrlFromServer))
                        commentUrl = commentUrlFromServer;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(commentUrl));
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Shows a toast and returns false when external storage is not mounted; returns true
     * otherwise.
     */
    public static boolean checkSDCard(Context context) {
        boolean result = true;
        if (!chekSDCardExist()) {
            ToastUtils.showMessage(context, "没有sd卡，请安装sd卡。");
            result = false;
        }
        return result;
    }

    /**
     * Only MEDIA_MOUNTED counts, so read-only or any other state returns false.
     */
    public static boolean chekSDCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
