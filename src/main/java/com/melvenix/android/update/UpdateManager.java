/*
 * Runs the in-app update flow as one shared instance. checkUpdate fetches upgrade info on a
 * background task and compares its build number with the installed one. Depending on the result it
 * reports a status code to the listener, shows the update dialog, or schedules a silent download
 * on Wi-Fi. Downloads run in APKDownloadService, which is bound with the update's URL, md5 and
 * flags; its callbacks drive the dialog's progress and clear the downloading flag. A connectivity
 * receiver registered by startDownload binds the service again when the network changes. The
 * downloading, silentDownload, updateInfo and channel fields are shared by all these paths.
 */
package com.melvenix.android.update;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.UpdateDialog;
import com.melvenix.android.dailog.UpdateDialog.UpdateActionListener;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.NetworkUtils2;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.aldemex.event.UpdateRedPointEvent;
import com.aldemex.melvenix.client.R;
import com.aldemex.service.APKDownloadService;
import com.aldemex.service.APKDownloadService.DownloadBinder;
import com.aldemex.service.APKDownloadService.DownloadListener2;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.FileUriUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import e.k.a.task.TaskManager;
import e.k.a.task.TaskManager.TaskCallback;
import app.store.AppConfig;
import com.melvenix.android.data.prefs.GlobalPrefs;
import app.store.UserPrefs;
import app.update.UpdateInfo;
import app.update.UpgradeRequest;

public class UpdateManager {

    /**
     * Dialog from the latest showUpdateDialog call. Progress callbacks touch it only while it is
     * showing.
     */
    private UpdateDialog updateDialog;

    /**
     * Set just before bindService. Cleared on an error progress report, on completion, on a
     * confirmed cancel, or when the user taps confirm. While it is true, startDownload and the
     * network receiver do nothing.
     */
    private boolean downloading;

    /**
     * checkUpdate returns early with state 4 while this is true. No code in this class sets it.
     */
    public boolean upgrading = false;

    /**
     * Checksum of the last APK offered in a dialog. promptIfNeeded reuses it to decide whether
     * that APK is already downloaded.
     */
    private String md5 = "";

    /**
     * Null until setChannel is called, which turns null into "". It is sent as the request token,
     * passed to the download service, and used as the key for the skipped-version preference.
     */
    private String channel = null;

    /**
     * The update being downloaded. The network receiver unregisters itself when this is null.
     */
    private UpdateInfo updateInfo;

    /**
     * When true, progress callbacks skip the dialog, and the receiver restarts the download only
     * on Wi-Fi.
     */
    private boolean silentDownload = false;

    private UpdateStateListener listener;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM makes class
     * initialization thread-safe.
     */
    private static class InstanceHolder {
        private static final UpdateManager INSTANCE = new UpdateManager();
    }

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Records the update and silent mode, registers networkReceiver, then binds the download
     * service.
     */
    private void startDownload(final UpdateInfo info, final boolean isDownloadSilent) {
        // 如果已经在下载了，就返回
        if (downloading) {
            return;
        }

        try {
            updateInfo = info;
            silentDownload = isDownloadSilent;

            // 注册网络改变的receiver
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // Broadcasts with this extra action also reach networkReceiver, so the download can
            // restart on either signal.
            filter.addAction("com.dornemex.network.connect.success");
            // The receiver stays registered until the download reaches 100%, is cancelled or updateInfo
            // is null.
            MelvenixApplication.getAppContext().registerReceiver(networkReceiver, filter);

            bindDownloadService(info);
        } catch (Exception e) {
            Logger.warn(UpdateManager.class.getSimpleName(), e.getMessage() + "");
        }
    }

    /**
     * Returns false if the APK file for this build is missing, or if a non-empty md5 does not
     * match it. An empty md5 skips the check. On success it hands the file to the package
     * installer.
     */
    private boolean installApk(String versionCode, String md5) {
        File apkFile = new File(app.update.UpdateManager.getApkPath(versionCode));
        if (!apkFile.exists()) {
            return false;
        }
        if (!TextUtils.isEmpty(md5) && !matchesMd5(apkFile, md5)) {
            Logger.warn(UpdateManager.class.getSimpleName(), "apk md5 mismatch");
            return false;
        }
        Uri apkUri = FileUriUtils.getFileUri(apkFile);

        Intent intent = new Intent("android.intent.action.VIEW");
        // From API 24 the installer needs the read grant to open the URI from FileUriUtils.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // NEW_TASK is required because the activity is started from the application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        MelvenixApplication.getAppContext().startActivity(intent);
        return true;
    }

    /**
     * Hashes the file in 8 KB chunks and builds a lowercase hex string, two digits per byte. For
     * example, byte -1 becomes 255 after the & 0xff mask and prints as "ff". Any exception, such
     * as a read error or a missing algorithm, yields false.
     */
    private static boolean matchesMd5(File file, String expected) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            // The comparison ignores case and the expected value is trimmed, so " AB12… " matches
            // "ab12…".
            return sb.toString().equalsIgnoreCase(expected.trim());
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 绑定下载服务
     */
    private void bindDownloadService(UpdateInfo info) {
        // 先解绑服务
        unbindDownloadService(false);

        // The md5 read here is passed to the service only; it does not replace the md5 field.
        String downloadUrl = info.getFileUrl();
        String versionCode = String.valueOf(info.getBuildNo());
        String versionName = info.getVersion();
        String md5 = info.getFileMd5();

        // 绑定下载服务
        Intent intent = new Intent(MelvenixApplication.getAppContext(), APKDownloadService.class);
        intent.putExtra("versionCode", versionCode);
        intent.putExtra("versionName", versionName);
        intent.putExtra("downloadUrl", downloadUrl);
        intent.putExtra("md5", md5);
        intent.putExtra("downloadSilent", silentDownload);
        intent.putExtra("isForceUpdate", info.isForceUpdate());
        intent.putExtra("channel", channel);
        // The flag is set before binding, so a receiver broadcast arriving during the bind does
        // not start a second bind.
        downloading = true;
        MelvenixApplication.getAppContext().bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);
        // A visible dialog is reset to 0% to show that a new download began.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.updateProgress(0, true);
        }

    }

    /**
     * 解绑下载服务，stopService为true时同时停止服务
     */
    public void unbindDownloadService(boolean stopService) {
        // unbindService throws when the connection is not bound. That exception is caught here,
        // and stopService is then skipped as well.
        try {
            MelvenixApplication.getAppContext().unbindService(downloadConnection);
            if (stopService) {
                Intent intent = new Intent(MelvenixApplication.getAppContext(), APKDownloadService.class);
                MelvenixApplication.getAppContext().stopService(intent);
            }
        } catch (Exception e) {
            Logger.warn(UpdateManager.class.getSimpleName(), "Service not registered...");
        }
    }

    /**
     * 停止监听网络
     */
    private void unregisterNetworkReceiver() {
        // Unregistering a receiver that is not registered throws, so repeated calls are only
        // logged.
        try {
            MelvenixApplication.getAppContext().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            Logger.warn(UpdateManager.class.getSimpleName(), e.getMessage() + "");
        }
    }

    /**
     * Overwrites the md5 field. The cached-APK check uses the build number, channel and md5.
     * Confirm installs a cached APK or starts a visible download; the other button can record the
     * build as skipped, then falls back to promptIfNeeded.
     */
    public void showUpdateDialog(Context context, final UpdateInfo info, final boolean passiveCheck) {
        md5 = info.getFileMd5();
        String versionCode = String.valueOf(info.getBuildNo());
        boolean isCurrentApkDownloaded = app.update.UpdateManager.isApkUpToDate(versionCode, channel, md5);
        updateDialog = new UpdateDialog(context, R.style.updateDialogStyle,
                new UpdateActionListener() {
                    @Override
                    public void onAction(View v, boolean isChecked) {
                        // Checked again at tap time, because a download may have finished after
                        // the dialog opened.
                        boolean curApkIsDownloaded = app.update.UpdateManager.isApkUpToDate(versionCode, channel, md5);
                        if (v.getId() == R.id.confirm_btn) {
                            if (curApkIsDownloaded) {
                                if (installApk(versionCode, info.getFileMd5())) {
                                    Logger.info("downloadApp", "当前 versionCode 已经下载");
                                }
                            } else {
                                // Cleared so that a flag left by an earlier silent download cannot
                                // make startDownload return early.
                                downloading = false;
                                startDownload(info, false);
                            }
                        } else {
                            // 新版本的弹出窗口不在提醒
                            if (isChecked) {
                                // checkUpdate compares this stored build number with later offers,
                                // to decide whether to reset ignoreUpdate.
                                GlobalPrefs.getInstance().setVersionCode(channel, String.valueOf(info.getBuildNo()));
                            }
                            updateDialog.dismiss();
                            promptIfNeeded(info);
                        }
                    }
                }, passiveCheck);
        updateDialog.setVersion(info.getVersion());
        updateDialog.setUpdateInfo(info.getDesc());
        updateDialog.setUpdateTitle(info.getTitle());
        updateDialog.showUpdate(info.isForceUpdate());
        // A cached APK switches the button text to install now.
        if (isCurrentApkDownloaded) {
            updateDialog.setConfirmText(AppUtils.getString2(R.string.download_install_now));
        }
        updateDialog.adjustInfoHeight();
    }

    /**
     * WiFi下静默下载尚未下载的安装包
     */
    private void promptIfNeeded(UpdateInfo info) {
        // Downloads only on Wi-Fi and only if the APK is not cached, after a 1000 ms delay. The
        // no-argument Handler posts to the calling thread's Looper, so the caller needs one.
        boolean curApkIsDownloaded = app.update.UpdateManager.isApkUpToDate(String.valueOf(info.getBuildNo()), channel, md5);
        if (NetworkUtils2.isWifi(MelvenixApplication.getAppContext()) && !curApkIsDownloaded) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startDownload(info, true);
                }
            }, 1000);
        }
    }

    /**
     * 设置当前的渠道信息
     */
    public void setChannel(String channel) {
        // Null becomes "", so preference keys and request tokens never receive null from here.
        this.channel = channel == null ? "" : channel;
    }

    /**
     * 设置listener
     */
    public void setListener(UpdateStateListener listener) {
        this.listener = listener;
    }

    /**
     * 下载服务连接
     */
    private ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadBinder mBinder = (DownloadBinder) service;
            mBinder.getService().setListener(new DownloadListener2() {
                @Override
                public void onDownloadProgress(int percent, boolean isSuccess) {
                    // 如果出错
                    if (!isSuccess) {
                        downloading = false;
                    }

                    // 下载完成后取消监听网络
                    if (percent == 100) {
                        unregisterNetworkReceiver();
                    }

                    // 如果下载在后台,是静默下载,就不需要更新界面了
                    if (silentDownload) {
                        return;
                    }
                    // 更新
                    if (updateDialog != null && updateDialog.isShowing()) {
                        updateDialog.updateProgress(percent, isSuccess);
                        // Reaching 100% changes the button to install now, which installApk then
                        // handles.
                        if (percent == 100) {
                            updateDialog.setConfirmText(AppUtils.getString2(R.string.download_install_now));
                            unregisterNetworkReceiver();
                        }
                    }
                }

                @Override
                public void onDownloadCompleted(boolean isSuccess) {
                    if (updateDialog != null && updateDialog.isShowing()) {
                        updateDialog.dismiss();
                    }
                    downloading = false;
                }

                @Override
                public void onDownloadCancelled(boolean isSuccess) {
                    // Only a confirmed cancel stops the service and the receiver. An unconfirmed
                    // cancel leaves all state as it was.
                    if (isSuccess) {
                        // 解绑下载服务
                        unbindDownloadService(true);
                        unregisterNetworkReceiver();
                        downloading = false;
                    }
                }
            });
        }
    };

    /**
     * 检查更新
     */
    public void checkUpdate(final Context context, final boolean manual, final int needLogin) {
        SigninEventTracker.logPair("upgrade_type", "自有升级");

        // States sent to the listener: no network gives 4 then 5; while upgrading, 4; on error, 4
        // then 2. On success it sends 4, then possibly 2 or 3. A finishing context sends nothing.
        if (!NetworkUtils2.isNetworkAvailable(context.getApplicationContext())) {
            if (listener != null) {
                listener.onUpdateState(4);
                listener.onUpdateState(5);
            }
            return;
        }

        if (upgrading) {
            if (listener != null) {
                listener.onUpdateState(4);
            }
            return;
        }

        TaskManager.execute(null,
                new TaskCallback<String>() {
                    // Filled in doInBackground and read in onSuccess on the callback thread.
                    UpdateInfo result = null;

                    @Override
                    public void onError(String s, AbsException e) {
                        if (listener != null) {
                            listener.onUpdateState(4);
                            listener.onUpdateState(2);
                        }
                    }

                    @Override
                    public void doInBackground(String s) throws AbsException {
                        // 获取升级信息
                        UpgradeRequest request = new UpgradeRequest();
                        // The request carries the installed version code as text, the channel as
                        // token, the package name as path prefix, and the app key from AppConfig.
                        request.deviceInfo = AppUtils.getVersionCode() + "";
                        request.token = channel;
                        request.pathPrefix = context.getPackageName();
                        request.appKey = AppConfig.getInstance().getCust3gNo();
                        result = new UpdateInfo();
                        HttpRemoter.send(request, result);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // A closing screen gets no state and no dialog.
                        if (MessageTextUtils.isContextFinishing(context)) {
                            return;
                        }

                        if (listener != null) {
                            listener.onUpdateState(4);
                        }

                        if (result == null || !result.isOk()) {
                            if (listener != null) {
                                listener.onUpdateState(2);
                            }
                            return;
                        }

                        // 更新最新的版本信息
                        UserPrefs.getInstance().setAppVersionCode(result.getBuildNo());
                        UserPrefs.getInstance().setAppVersionName(result.getVersion());
                        // 通过EventBus通知界面更新小红点
                        UpdateRedPointEvent updateEvent = new UpdateRedPointEvent();
                        BusProvider.post(updateEvent);
                        EventBus.getDefault().post(updateEvent);
                        // 获取当前版本的版本号
                        int oldVersionCode = AppUtils.getVersionCode();

                        // 若当前版本号比最新版本号要大或者相等，则当前版本已经是最新版本
                        if (result.getBuildNo() <= oldVersionCode) {
                            if (listener != null) {
                                listener.onUpdateState(3);
                            }
                            return;
                        }

                        // 如果为强制升级
                        if (result.isForceUpdate()) {
                            // 强制升级时清除“不再提醒”标记
                            GlobalPrefs.getInstance().putBoolean("ignoreUpdate", false);
                            // 显示强制升级对话框
                            showUpdateDialog(context, result, false);
                            return;
                        }

                        // 无需提示的自动检查只做静默下载
                        if (!result.isUpdatePolicy() && manual) {
                            promptIfNeeded(result);
                            return;
                        }

                        // 判断记录的被忽略的显示版本号是否和当前检测的版本号相同
                        if (!TextUtils.equals(GlobalPrefs.getInstance().getVersionCode(channel),
                                String.valueOf(result.getBuildNo()))) {
                            GlobalPrefs.getInstance().putBoolean("ignoreUpdate", false);
                        }

                        // 判断是否选择 "不在提醒"
                        if (manual && GlobalPrefs.getInstance().getBoolean("ignoreUpdate")) {
                            promptIfNeeded(result);
                            return;
                        }

                        // 否则显示升级对话框
                        showUpdateDialog(context, result, manual);
                    }
                }
        );
    }

    /**
     * 网络改变时,自动启动下载
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        // Decision order: no update info unregisters the receiver; an active download is left
        // alone; a forced update binds on any network; a silent download binds only on Wi-Fi; a
        // dialog-started download binds on any network.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (updateInfo == null) {
                unregisterNetworkReceiver();
                return;
            }

            // 判断当前的状态,如果在下载就不进入下载
            if (downloading) {
                return;
            }

            // 如果是强制更新的话,4G也可以下载
            if (updateInfo.isForceUpdate()) {
                if (NetworkUtils2.isNetworkAvailable(MelvenixApplication.getAppContext())) {
                    bindDownloadService(updateInfo);
                }
                return;
            }

            // 否则判断是否是后台静默下载
            if (silentDownload) {
                if (NetworkUtils2.isWifi(MelvenixApplication.getAppContext())) {
                    bindDownloadService(updateInfo);
                }
                return;
            }

            // 否则是弹出窗口开始下载,有网络即下载
            if (NetworkUtils2.isNetworkAvailable(MelvenixApplication.getAppContext())) {
                bindDownloadService(updateInfo);
            }
        }
    };
}
