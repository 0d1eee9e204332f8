/*
 * Reports download progress for a light-app package and starts the copy step once the download
 * finishes. LightAppLauncher.downloadHybridApp creates one listener per download and passes it to
 * DownloadNormalFileCanRequest. onProgress posts an AppCanDownloadEvent on the bus each time. It
 * then updates the ProgressImageView cover if a view was given, or otherwise the shared loading
 * dialog, which is gated by LightAppLauncher.loadingDismissed. onComplete hands this listener to
 * ZipExtractSource and ZipExtractObserver, which read its fields to copy the zip and record the
 * outcome.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.melvenix.android.util.LoadingDialogManager;
import com.aldemex.bean.AppCanDownloadEvent;
import com.melvenix.android.util.BusProvider;
import com.aldemex.ui.view.ProgressImageView;
import com.aldemex.workbench.request.DownloadNormalFileCanRequest;
import com.galvonex.request.GetEnableHybridAppReq;

import io.reactivex.Observable;

import java.text.NumberFormat;
import io.reactivex.schedulers.Schedulers;

/**
 * Download callback: reports progress to the progress view or a loading dialog,
 * and extracts the package once the download completes.
 */
final class DownloadProgressListener implements DownloadNormalFileCanRequest.DownloadListener2 {
    /**
     * Supplies the zip save path, unzip directory and version for appId. ZipExtractSource and
     * ZipExtractObserver read it through this listener after the download.
     */
    final GetEnableHybridAppReq.ResponseData data;
    final String appId;
    final String appName;
    final Activity activity;
    /**
     * May be null, as when openSubApp launches; null switches onProgress from drawing the cover to
     * showing the loading dialog.
     */
    final ProgressImageView view;

    DownloadProgressListener(GetEnableHybridAppReq.ResponseData data, String appId,
            String appName, Activity activity, ProgressImageView view) {
        this.data = data;
        this.appId = appId;
        this.appName = appName;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onProgress(final int progress) {
        try {
            // progress is an int, so the two-fraction-digit limit never adds decimals; the result
            // is only the percent text carried by the bus event.
            final NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
            final String result = numberFormat.format(progress);
            AppCanDownloadEvent mAppCanDownloadEvent = new AppCanDownloadEvent();
            mAppCanDownloadEvent.setAppId(appId);
            mAppCanDownloadEvent.setPercent(result);
            BusProvider.getBus().postOnMainThread(mAppCanDownloadEvent);
            // Converts percent to degrees. For example, 25 gives 90, and 100 gives exactly 360.0f.
            final float angle = progress / 100.f * 360;
            if (view != null) {
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Below a full circle the cover stays on at the current angle; at 360
                            // or more it is removed.
                            if (angle < 360) {
                                view.setUseLoadCover(true);
                                view.setAngle(angle);
                            } else {
                                view.setUseLoadCover(false);
                            }
                        }
                    });
                }
            } else {
                // Once loadingDismissed is true, later ticks leave the dialog closed until the
                // next download resets the flag.
                if (activity != null && !activity.isFinishing() && !LightAppLauncher.loadingDismissed) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!LoadingDialogManager.getInstance().isShowing()) {
                                LoadingDialogManager.getInstance().showLoadingWithDismissListener(activity,
                                        "加载中...", true, false, new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                LightAppLauncher.loadingDismissed = true;
                                            }
                                        });
                            }
                            // The dialog closes only at exactly 360, that is progress 100.
                            if (angle == 360) {
                                LoadingDialogManager.getInstance().dismiss();
                            }
                        }
                    });
                }
            }
            Log.i("GotoLightAppUtils", "下载回调---" + mAppCanDownloadEvent.toString() + "--result--" + result + "-- hybridAppEntity.unzipResSaveDir()---" + data.unzipResSaveDir(appId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {
    }

    /**
     * Runs once the file is on disk. ZipExtractSource copies it and ZipExtractObserver stores the
     * version or resets it to "0".
     */
    @SuppressLint("CheckResult")
    @Override
    public void onComplete() {
        // Extraction and the result handling run on the same Schedulers.io() scheduler.
        Observable.create(new ZipExtractSource(this)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new ZipExtractObserver(this));
    }
}
