/*
 * Prepares an app packaged as a zip. setup first looks for a file with the expected name and MD5
 * in the download directory; if none is found, it queues the listener and starts a download
 * through RemoteManager. The result is reported from two places: the download task's status
 * callback and a Handler on WebAppManager's work thread that rechecks the file every 3 seconds.
 * Both end in BaseItem's notifySuccess or notifyFailure, which clear the queued listeners.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.app.item;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.domain.H5PackageInfo;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.SetupListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.WebAppManager;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridAppHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.AssetConfigEntity;
import com.galvonex.logsdk.SyncLog;

import e.k.a.ipc.RemoteManager;
import e.k.a.ipc.TaskListener;

import com.welnetra.net.sdk.utils.MD5Util;

import org.apache.commons.lang3.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

public class ZipItem extends BaseItem{
    /**
     * Counts polling ticks since the last download start; prepareZip resets it.
     */
    private int retryCount = 0;
    // polls every 3 s for a valid zip and gives up after more than 10 checks
    private Handler handler = new Handler(WebAppManager.getInstance().getWorkThread().getLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                if(retryCount > 10){
                    // The counter rises after each tick, so the twelfth tick, about 36 s after the
                    // start, fails every queued listener and schedules no further tick.
                    notifyFailure("下载超时");
                }else {
                    String dir = HybridAppHelper.getDownloadDir();
                    String zipName = buildZipName(appInfo);
                    if(isZipValid(dir,zipName)){
                        appInfo.setZipPath(dir + zipName);
                        notifySuccess();
                    }else {
                        // Clearing first keeps at most one poll pending.
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0,3000);
                    }

                }

                retryCount ++;
            }

        }
    };
    /**
     * A valid file already present skips the download, but first its asset config overrides
     * appInfo's server path, first URL and routes.
     */
    private void prepareZip(){
        final String dir = HybridAppHelper.getDownloadDir();
        final String zipName = buildZipName(appInfo);
        if(isZipValid(dir,zipName)){
            AssetConfigEntity assetConfigEntity =HybridAppHelper.readAssetConfig(HybridAppHelper.getDownloadDir() + buildZipName(appInfo));
            if (assetConfigEntity != null) {
                appInfo.setBaseServerPath(assetConfigEntity.getInterceptPath());
                appInfo.setFirstLoadUrl(assetConfigEntity.getAppIndex());
                if (assetConfigEntity.getRouters() != null) {
                    // The routes go back into appInfo as a JSON string, the form
                    // BaseItem.getRouters parses.
                    appInfo.setRouters(GsonHolder.getSerializeNullsGson().toJson(assetConfigEntity.getRouters()));
                }
            }
            appInfo.setZipPath(dir + zipName);
            notifySuccess();
        }else {
            RemoteManager.getInstance()
                    .setTaskId(appInfo.getDownloadUrl())
                    .setOverwrite(true)
                    .setExtension(appInfo.getMD5())
                    .setSize(TextUtils.isEmpty(appInfo.getSize()) ? 0 : Long.valueOf(appInfo.getSize()))
                    .setSavePath(dir)
                    .setFileName(zipName)
                    .registerCallback(new TaskListener() {
                        @Override
                        public void onStatus(String taskId, int status, int subStaus) {
                            SyncLog.saveLogByType("hybrid", "downloadZip  " + taskId + "   status=" + status);
                            final int statusIn = status;
                            // Subscribing on the work thread's looper runs the notification on the
                            // same thread as the polling Handler, not on the download callback's
                            // thread.
                            Observable.create(new ObservableOnSubscribe<Object>() {
                                @Override
                                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                    // Status 1 is taken as completed; any other status reported
                                    // here fails the setup and clears the listeners.
                                    if(statusIn == 1){
                                        appInfo.setZipPath(dir + zipName);
                                        notifySuccess();
                                    }else {
                                        // download failures of this app are counted separately
                                        if(appInfo != null && !TextUtils.isEmpty(appInfo.getAppId()) && appInfo.getAppId().equalsIgnoreCase("101091520")) {
                                            SigninEventTracker.logCount(statusIn);
                                        }
                                        notifyFailure("下载失败");
                                    }
                                }
                            }).subscribeOn(AndroidSchedulers.from(WebAppManager.getInstance().getWorkThread().getLooper()))
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe();

                        }

                        @Override
                        public void onProgress(String taskId, int status, int subStaus, long progress, long size) {
                            // Skips the log when the size is unknown, which avoids dividing by
                            // zero.
                            if(size <= 0)
                                return;
                            // For example, progress 512 of size 2048 logs "25".
                            SyncLog.verbose("hybrid download percent:" + String.format("%.0f", (progress * 1.0 / size) * 100));
                        }
                    })
                    .start();
            SyncLog.saveLogByType("hybrid", "start download");
            for (SetupListener call :
                    callbacks) {
                call.onStart("downloading...");
            }
            // Restarts polling: drop any pending tick, reset the counter, and check again in 3 s.
            handler.removeMessages(0);
            retryCount = 0;
            handler.sendEmptyMessageDelayed(0,3000);
        }
    }
    public static String buildZipName(H5PackageInfo appInfo){
        // For example, env "prod", id "123", version 4 and channel 2 give "prod_123_4_2", with no
        // extension; the download uses this same name.
        return appInfo.getEnv() + "_" + appInfo.getAppId() + "_" + appInfo.getVersion()+ "_" + appInfo.getChannel() ;
    }

    /**
     * Checks that the file exists and that its MD5 matches the given package info. setup treats
     * such a file as ready.
     */
    private boolean isZipPresent(H5PackageInfo appInfo) {
        String dir = HybridAppHelper.getDownloadDir();
        String zipName = buildZipName(appInfo);
        File file = new File(dir + zipName);
        return file.exists() && StringUtils.equalsIgnoreCase(MD5Util.getFileMD5(file), appInfo.getMD5());
    }

    /**
     * Runs the same check as isZipPresent, but against the stored appInfo's MD5 and a given
     * directory and name.
     */
    private boolean isZipValid(String dir, String zipName) {
        File file = new File(dir + zipName);
        if (!file.exists()) {
            return false;
        }
        return StringUtils.equalsIgnoreCase(MD5Util.getFileMD5(file), appInfo.getMD5());
    }

    @Override
    public String getAppId() {
        // Needs appInfo, so setup must come first.
        return appInfo.getAppId();
    }

    @Override
    public String getTitlePbColor() {
        if (appInfo != null) {
            return appInfo.getTitlePbColor();
        }
        return null;
    }

    @Override
    public String getTitleBgColor() {
        if (appInfo != null) {
            return appInfo.getTitleBgColor();
        }
        return null;
    }

    @Override
    public String getZipPath() {
        if (appInfo != null) {
            return appInfo.getZipPath();
        }

        return null;
    }

    @Override
    public Integer getChannel() {
        if (appInfo != null) {
            return appInfo.getChannel();
        }

        return 0;
    }

    @Override
    public void setup(@NonNull Context context, @NonNull String appFolder, @NonNull H5PackageInfo in, @Nullable SetupListener listener) {
        // A null package returns without telling the listener.
        if(in == null){
            return;
        }

        this.appFolder = appFolder;

        // Stored info that already has a first URL is kept when the zip is present, so values read
        // from an asset config earlier survive a repeat setup.
        if (appInfo == null || TextUtils.isEmpty(appInfo.getFirstLoadUrl())) {
            this.appInfo = in;
        }

        // Here the listener is called directly, without being queued.
        if(isZipPresent(in)){

            SyncLog.saveLogByType("hybrid",  "setup" + GsonHolder.getSerializeNullsGson().toJson(in));
            appInfo.setZipPath(HybridAppHelper.getDownloadDir() + buildZipName(in));
            appInfo.setTitleBgColor(in.getTitleBgColor());
            appInfo.setTitlePbColor(in.getTitlePbColor());
            if(listener != null)
                listener.onAvailable(this);
            return;
        }
        this.appInfo=in;
        appInfo.setDownload(false);
        if (listener != null) {
            // The listener is queued before prepareZip runs, so it receives that call's immediate
            // success or onStart.
            callbacks.add(listener);
        }
        if (!appInfo.isDownload())
            prepareZip();
        else {
            appInfo.setZipPath(HybridAppHelper.getDownloadDir() + buildZipName(appInfo));
            notifySuccess();
            if (appInfo.isUnZip()) return;
        }
    }

    @Override
    public boolean isUnzipped() {
        // Needs appInfo set by setup.
        return appInfo.isUnZip();
    }
    @Override
    public void loadInfo(@NonNull Context context, @NonNull String appType, @NonNull String appId, @Nullable SetupListener listener) {

    }
}
