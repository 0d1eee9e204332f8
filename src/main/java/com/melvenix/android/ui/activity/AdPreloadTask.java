/*
 * Background step of the splash ad. doInBackground picks the first cached index ad that is inside
 * its time window and not yet marked shown, and stores it in pendingAd. onSuccess then shows that
 * ad from its cached image file, or passes it to StartActivity.onADLoaded when the file is
 * missing. With no ad the gate opens after a 1300 ms delay, and an error opens it at once; the
 * click listeners and image callback read pendingAd when they fire.
 */
package com.melvenix.android.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AdCache;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.galvonex.utils.ReminderPolicy;
import e.k.a.task.TaskManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

class AdPreloadTask extends TaskManager.TaskCallback<Object> {
    final StartActivity activity;
    /**
     * Chosen ad; it stays null when the list is missing or empty, and ends null when no ad
     * qualifies, since each rejected ad clears it.
     */
    CommonAd pendingAd;

    AdPreloadTask(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Object data, AbsException e) {
        // Error path: opens timerExpired at once, starts the wait and stops the countdown so it
        // does not tick on.
        activity.timerExpired.set(true);
        activity.proceedWhenReady();
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
        }
    }

    @Override
    public void doInBackground(Object data) throws AbsException {
        CommonAdList adList = AdCache.readAds("index");
        if (adList != null && adList.ads != null && !adList.ads.isEmpty()) {
            // Example: for [A out of time, B in time but marked shown, C in time] the loop ends
            // with pendingAd = C; with only A and B it ends null.
            for (int i = 0; i < adList.ads.size(); i++) {
                CommonAd mAdForIndex = adList.ads.get(i);

                if (ReminderPolicy.isAdInTime(mAdForIndex)) {
                    if (mAdForIndex == null
                            || mAdForIndex.key == null
                            || !CommonAdPrefs.getBoolean(mAdForIndex.key)) {
                        pendingAd = mAdForIndex;
                        return;
                    } else {//一次性广告在客户端不再展示
                        pendingAd = null;
                    }
                } else {
                    pendingAd = null;
                }
            }
        }
    }

    @Override
    public void onSuccess(Object data) {
        // The listeners set here read pendingAd when tapped, and the adDetailUrl stored here is
        // what openAdTarget opens.
        if (pendingAd != null) {
            activity.companyLogoLayout.setVisibility(View.GONE);

            activity.adResourceType = pendingAd.resouceType;
            activity.adDetailUrl = pendingAd.detailUrl;
            activity.adImageView.setOnClickListener(new AdPreloadClickListener(this));
            activity.fullScreenAdImageView.setOnClickListener(new AdPreloadFullClickListener(this));

            // A null picture URL leaves the ad layout hidden, and then only the countdown opens
            // the gate.
            if (pendingAd.pictureUrl != null) {
                String path = AdCache.getAdFilePath(pendingAd.pictureUrl, pendingAd.location);

                File adImageFile = new File(path);
                // A missing cached file falls back to onADLoaded, which loads pictureUrl from the
                // network instead.
                if (adImageFile.exists()) {
                    ImageView currentAdView = activity.adImageView;
                    if (pendingAd.bFullScreen) {
                        activity.fullScreenAdImageView.setVisibility(View.VISIBLE);
                        currentAdView = activity.fullScreenAdImageView;
                        activity.adScaleType = 0;
                    } else {
                        activity.bottomLogoView.setVisibility(View.VISIBLE);
                    }
                    activity.adLayout.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.loadImageWithListener(
                            activity,
                            "file://" + path,
                            currentAdView,
                            activity.adScaleType,
                            850,
                            new AdPreloadImageCallback(this));
                } else {
                    activity.onADLoaded(pendingAd);
                }
            }
        } else {
            // No ad: the wait starts now, but SplashDelayConsumer sets timerExpired only after
            // 1300 ms, so the splash still shows briefly; the countdown from showSplashAd may also
            // set it at 3000 ms.
            activity.proceedWhenReady();
            Observable.timer(1300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SplashDelayConsumer(this));
        }
    }
}
