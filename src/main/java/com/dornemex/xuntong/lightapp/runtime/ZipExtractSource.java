/*
 * Runs the post-download copy step for a DownloadProgressListener. It passes the downloaded zip
 * path and the app's unzip directory to FileCopier.copyFile on the io scheduler. It then emits
 * either a value or an error for ZipExtractObserver to handle.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.util.Log;

import app.util2.FileCopier;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FileUtils;

import java.io.File;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * RX source that extracts a downloaded zip file into the bundle directory.
 */
class ZipExtractSource implements ObservableOnSubscribe<Object> {
    final DownloadProgressListener listener;

    ZipExtractSource(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
        // Runs on the Schedulers.io() scheduler, copying the downloaded zip into the unzip
        // directory.
        boolean isCopySuccess = FileCopier.copyFile(
                listener.data.getAppZipSavePath(listener.appId),
                listener.data.unzipResSaveDir(listener.appId));
        if (isCopySuccess) {
            Log.i("GotoLightAppUtils", "---15---");
            emitter.onNext(new Object());
        } else {
            Log.i("GotoLightAppUtils", "---16---");
            // Deleting the zip on failure means unzipAndOpen later finds no zip and errors, which
            // resets the version and triggers a fresh download.
            FileUtils.deleteFile(new File(listener.data.getAppZipSavePath(listener.appId)));
            // The message includes the app name, and ZipExtractObserver shows it as a toast.
            emitter.onError(new Throwable(String.format("打开%s失败，请重试", listener.appName)));
        }
        // Only reaches the observer on success, because RxJava drops signals after onError.
        emitter.onComplete();
        Log.i("GotoLightAppUtils", "---17---");
    }
}
