/*
 * Runs when a network-loaded index ad image finishes loading. It hands the image URI and the ad
 * location to AdCache and only then attaches click listeners to both ad views. It also records an
 * exposure for the index location.
 */
package com.melvenix.android.ui.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.melvenix.android.image.SimpleImageLoadingListener;
import com.melvenix.android.util.AdCache;
import com.dornemex.eas.eclite.model.CommonAd;
import app.ad.AdTracker;

class AdImageCallback extends SimpleImageLoadingListener {
    final StartActivity activity;
    final CommonAd ad;

    AdImageCallback(StartActivity activity, CommonAd ad) {
        this.activity = activity;
        this.ad = ad;

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        AdCache.cacheAdImage(imageUri, ad.location);
        activity.adImageView.setOnClickListener(new AdImageClickListener(this));
        activity.fullScreenAdImageView.setOnClickListener(new AdFullImageClickListener(this));

        AdTracker.trackExposure(ad.key, "index");
    }
}
