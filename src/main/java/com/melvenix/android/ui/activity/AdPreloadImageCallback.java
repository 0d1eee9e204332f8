/*
 * Runs once the cached ad image is shown. An ad with closeType 1 gets its key flagged in
 * CommonAdPrefs, which AdPreloadTask and onADLoaded check to skip it afterwards, and an exposure
 * is tracked for index.
 */
package com.melvenix.android.ui.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.image.SimpleImageLoadingListener;
import app.ad.AdTracker;

class AdPreloadImageCallback extends SimpleImageLoadingListener {
    final AdPreloadTask task;

    AdPreloadImageCallback(AdPreloadTask task) {
        this.task = task;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        //记录一次性广告是否已经展示
        if (task.pendingAd.closeType == 1) {
            CommonAdPrefs.setBoolean(task.pendingAd.key, true);
        }
        AdTracker.trackExposure(task.pendingAd.key, "index");
    }
}
