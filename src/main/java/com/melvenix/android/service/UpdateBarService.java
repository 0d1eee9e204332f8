/*
 * Downloads a file from the intent's address extra into a download folder on external storage and
 * reports progress in a custom notification with the fixed id 123. onStartCommand builds the
 * notification and queues the asynchronous request. The progress listener redraws the bar whenever
 * the whole-number percent changes. The success or failure callback then rewrites the same
 * notification and stops the service. A download extra of "wps" selects WPS wording, and other
 * values use the app name. The notification, its manager and updateIntent are instance fields
 * shared with these callbacks.
 */
package com.melvenix.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDOutSideDowmLoadPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.UtilClass.GJHttpProgressListener;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.BusinessPacket;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.update.CheckNewVersion;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.io.File;
import java.io.IOException;

public class UpdateBarService extends Service {

    /**
     * Unboxed to an int when passed to notify; every update reuses it, so progress, completion and
     * failure replace one notification.
     */
    private static final Integer OWNNOTIFICATION = 123;

    private int titleId = 0;

    // 下载apk的地址
    private String urlAddress = "";

    private String downloadName = "";

    private NotificationManager levelNotificationManager = null;

    private Notification levelNotification = null;

    private Intent updateIntent = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent carries no address, so the service returns without building a notification
        // or starting a download.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        titleId = intent.getIntExtra("titleId", 0);
        // The address must be non-null because download calls lastIndexOf on it straight away.
        urlAddress = intent.getStringExtra("address");
        downloadName = intent.getStringExtra("download");
        // 定义Notification的各种属性
        levelNotificationManager = (NotificationManager) this
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        // 在Android进行通知处理，首先需要重系统哪里获得通知管理器NotificationManager，它是一个系统
        // 服务。

        if ("wps".equals(downloadName)) {
            levelNotification = new Notification(R.drawable.notif_icon,
                    "正在下载WPS专业版", System.currentTimeMillis());
        } else {

            levelNotification = new Notification(R.drawable.notif_icon,
                    "正在下载" + this.getString(com.melvenix.lib.R.string.app_name) + "新版本...",
                    System.currentTimeMillis());
        }

        // Lets the user dismiss the notification by tapping it.
        levelNotification.flags = Notification.FLAG_AUTO_CANCEL;

        // 定义进度条布局
        RemoteViews contentView = new RemoteViews(this.getPackageName(),
                R.layout.updata_notification);
        // 指定个性化视图
        levelNotification.contentView = contentView;
        updateIntent = new Intent(this, HomeMainFragmentActivity.class);
        levelNotification.contentIntent = PendingIntent.getActivity(this, 0,
                updateIntent, 0);
        // 指定内部的进度条
        levelNotification.contentView.setProgressBar(
                R.id.update_notification_progressbar, 100, 0, false);
        // 指定个性化视图标题TextView的值
        if ("wps".equals(downloadName)) {
            levelNotification.contentView.setTextViewText(
                    R.id.update_notification_title, "WPS专业版下载中，请稍后...");
        } else {

            levelNotification.contentView.setTextViewText(
                    R.id.update_notification_title,
                    this.getString(com.melvenix.lib.R.string.app_name) + " 新版本更新中，请稍后...");
        }

        // 指定个性化视图中间的TextView的值
        levelNotification.contentView.setTextViewText(
                R.id.update_notification_progresstext, "0%");
        levelNotification.number = levelNotification.number + 1;
        // 用mNotificationManager的notify方法通知用户生成标题栏消息通知
        levelNotificationManager.notify(OWNNOTIFICATION,
                levelNotification);
        // 使用传递过来的地址下载文件
        download(urlAddress);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    File file;

    int iCount = 0;

    // 下载文件方法
    private void download(String URL) {
        // 获取下载的文件名
        int filepos = URL.lastIndexOf("/");
        String fileName = URL.substring(filepos + 1);
        // The path is empty when createDownFile finds no SD card.
        final String targetFilePath = createDownFile(fileName);
        HttpClientKDOutSideDowmLoadPacket out_packet = BusinessPacket
                .downLoadOutSideFile(URL, targetFilePath);
        HttpManager
                .getInstance()
                .getConcurrentEngineManager()
                .putHttpEngine(
                        out_packet,
                        MelvenixApplication.getContext(),
                        new GJHttpCallBack<HttpClientKDOutSideDowmLoadPacket>() {

                            @Override
                            public void onSuccess(int Id,
                                    HttpClientKDOutSideDowmLoadPacket packet) {
                                // A local variable is built from the target path and used for the
                                // install intent.
                                File file = new File(targetFilePath);
                                // If nothing exists at the target path, an empty file is created
                                // there. A failure to create it only shows a toast.
                                if (!file.exists()) {
                                    try {
                                        file.createNewFile();
                                    } catch (IOException e) {
                                        ToastUtils.showMessage(
                                                MelvenixApplication.getContext(),
                                                "下载APK出错");
                                        e.printStackTrace();
                                    }
                                }
                                levelNotification.flags = Notification.FLAG_AUTO_CANCEL;

                                if ("wps".equals(downloadName)) {
                                    levelNotification.contentView
                                            .setTextViewText(
                                                    R.id.update_notification_title,
                                                    "WPS专业版,点击安装");
                                } else {

                                    levelNotification.contentView
                                            .setTextViewText(
                                                    R.id.update_notification_title,
                                                    UpdateBarService.this
                                                            .getString(com.melvenix.lib.R.string.app_name)
                                                            + ",点击安装新版本");
                                }

                                levelNotification.contentView.setTextViewText(
                                        R.id.update_notification_progresstext,
                                        "下载完成！");
                                // Hiding the progress bar leaves only the title and the "done"
                                // text in the custom view.
                                levelNotification.contentView
                                        .setViewVisibility(
                                                R.id.update_notification_progressbar,
                                                View.GONE);

                                levelNotification.defaults = R.raw.calypso;

                                Intent intent = new Intent(
                                        Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Opening the file with the package-archive MIME type hands it to
                                // the system installer when the notification is tapped.
                                intent.setDataAndType(Uri.fromFile(file
                                        .getAbsoluteFile()),
                                        "application/vnd.android.package-archive");
                                PendingIntent contentItent = PendingIntent
                                        .getActivity(
                                                UpdateBarService.this,
                                                0,
                                                intent,
                                                0);
                                // 变换Notification的text信息为安装信息


                                if ("wps".equals(downloadName)) {
                                    // setLatestEventInfo rewrites the notification's text and its
                                    // tap action to the install intent.
                                    levelNotification.setLatestEventInfo(
                                            UpdateBarService.this,
                                            "WPS专业版,点击安装",
                                            "下载完成！", contentItent);
                                } else {

                                    levelNotification
                                            .setLatestEventInfo(
                                                    UpdateBarService.this,
                                                    UpdateBarService.this
                                                            .getString(com.melvenix.lib.R.string.app_name)
                                                            + ",点击安装新版本",
                                                    "下载完成！", contentItent);
                                }

                                // Re-posting under the same id turns the progress notification
                                // into the install prompt.
                                levelNotificationManager.notify(OWNNOTIFICATION,
                                        levelNotification);

                                UpdateBarService.this
                                        .stopService(updateIntent);
                                // Stopping the service does not remove the notification, which
                                // stays until the user taps or clears it.
                                UpdateBarService.this.stopSelf();

                            }

                            @Override
                            public void onFail(int Id,
                                    HttpClientKDOutSideDowmLoadPacket packet,
                                    AbsException e) {
                                // On failure, tapping the notification opens the home screen
                                // instead of an installer.
                                Intent intent = new Intent(UpdateBarService.this,
                                        HomeMainFragmentActivity.class);
                                intent
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // 设置PendingIntent到Notification
                                PendingIntent pd = PendingIntent.getActivity(
                                        UpdateBarService.this, 0, intent,
                                        0);
                                // Only "yzj" and "wps" get failure texts; any other download name
                                // keeps its in-progress content.
                                if ("yzj".equals(downloadName)) {
                                    levelNotification.setLatestEventInfo(
                                            UpdateBarService.this,
                                            UpdateBarService.this
                                                    .getString(com.melvenix.lib.R.string.app_name),
                                            "下载失败，请重试！", pd);
                                } else if ("wps".equals(downloadName)) {
                                    levelNotification.setLatestEventInfo(
                                            UpdateBarService.this, "WPS专业版",
                                            "下载失败，请重试！", pd);
                                }

                                levelNotification.defaults = R.raw.calypso;
                                levelNotificationManager.notify(OWNNOTIFICATION,
                                        levelNotification);
                                UpdateBarService.this
                                        .stopService(updateIntent);
                                UpdateBarService.this.stopSelf();
                            }
                        }, new GJHttpProgressListener() {

                            // Holds the last whole percent shown, so notify runs only when the
                            // rounded value changes and not on every chunk received.
                            int percentResult = 0;

                            @Override
                            public void transferred(int id, Object object,
                                    GJHttpBasePacket packet,
                                    long transferredBytes, long totalBytes) {
                                // Computed in long before the cast, so large byte counts do not
                                // overflow. For example, 3,500,000 of 10,000,000 bytes gives 35.
                                int percent = (int) (100 * transferredBytes / totalBytes);
                                if (percent != percentResult) {
                                    percentResult = percent;
                                    // 变更进度条
                                    levelNotification.contentView
                                            .setProgressBar(
                                                    R.id.update_notification_progressbar,
                                                    100, percentResult, false);
                                    levelNotification.contentView
                                            .setTextViewText(
                                                    R.id.update_notification_progresstext,
                                                    percentResult + "%");



                                    // Re-posts the notification under the same id so the bar and
                                    // the percent text update in place.
                                    levelNotificationManager.notify(OWNNOTIFICATION,
                                            levelNotification);
                                }
                            }

                        }, null);
    }

    /*********************************************************************
     * 函数描述： 生成下载文件在SD卡里的保存路径 函数参数：fileName:文件名 返回值：String 型:
     * 下载后保存的文件路径，无SD卡时为空字符串
     *********************************************************************/
    public String createDownFile(String fileName) {
        String strFilePath = "";
        if (CheckNewVersion.chekSDCardExist()) {// 检查sd卡是否正确的安装上了
            File filePath = new File(
                    Environment.getExternalStorageDirectory().getPath(),
                    "download");
            if (!filePath.exists() || !filePath.isDirectory()) {//新建路径
                filePath.mkdirs();
            }
            File myFile = new File(filePath, fileName);
            strFilePath = myFile.getAbsolutePath();
        }
        return strFilePath;
    }

}
