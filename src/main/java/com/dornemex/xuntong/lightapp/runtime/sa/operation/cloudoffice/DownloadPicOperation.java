/*
 * Downloads a picture by URL for a web page and reports only whether the download worked.
 * handleData rejects an empty picUrl, then posts the download to mainHandler using the application
 * context. The listener reports success with code "1" or failure with code "-1" to the JS
 * callback; the downloaded file itself is not returned.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeCaller;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.DownloadPicData;
import com.aldemex.melvenix.client.R;

import java.io.File;

public class DownloadPicOperation extends JsBridgeOperation<DownloadPicData> {

    @Override
    protected void handleData(DownloadPicData data) {
        // A null or empty picUrl fails right away with code "-1", and no download is started.
        if (TextUtils.isEmpty(data.picUrl)) {
            JsBridgeCaller.getInstance().callJsCallback(webView, pageId, callbackId, buildResult(false, AppUtils.getString2(R.string.js_bridge_2), "-1", null));
            return;
        }

        // The download is started from the mainHandler thread rather than from the thread that
        // called handleData.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The application context is used instead of the activity, so the download does
                // not depend on the page's activity.
                ImageLoaderUtils.downloadFile(MelvenixApplication.getAppContext(), data.picUrl, new ImageLoaderUtils.FileDownloadListener() {
                    @Override
                    public void onSuccess(@NonNull File file, @Nullable Transition<? super File> transition) {
                        JsBridgeCaller.getInstance().callJsCallback(webView, pageId, callbackId,
                                buildResult(true, "", "1", null));
                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onProgress(long current, long total) {

                    }

                    @Override
                    public void onFailed() {
                        JsBridgeCaller.getInstance().callJsCallback(webView, pageId, callbackId,
                                buildResult(false, "", "-1", null));

                    }
                });
            }
        });

    }

}
