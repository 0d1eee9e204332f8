/*
 * Receives the copy result that ZipExtractSource emits after a download. It records the outcome in
 * the stored app version that checkVersionAndDownload compares.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.util.Log;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.ToastUtils2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** RX observer that handles zip extraction result after download completes. */
class ZipExtractObserver implements Observer<Object> {
    final DownloadProgressListener listener;

    ZipExtractObserver(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object result) {
        Log.i("GotoLightAppUtils", "---12---");
        LightAppLauncher.pendingUrls.remove(listener.appId);
        // Stores the downloaded version. For example, version 7 is stored as "7", so the next
        // comparison 7 > 7 is false and nothing is re-downloaded.
        UserPrefs.setAppVersion(listener.appId, listener.data.getVer() + "");
        if (listener.activity != null && !listener.activity.isFinishing()) {
            LightAppLauncher.buildLaunchBundle(listener.appId, listener.data);
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.i("GotoLightAppUtils", "---31---");
        // "0" forces a new download on the next launch. The toast shows the error text, which
        // includes the app name.
        UserPrefs.setAppVersion(listener.appId, "0");
        ToastUtils2.showShortToast(listener.activity, e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
