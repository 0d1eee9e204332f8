/*
 * Starts the record share once a slide-back animation ends. It builds a share URL from the
 * record's ID and passes the URL, the record and the binder's context to CheckinSignHelper.
 */
package com.galvonex.checkin.homepage.item;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.galvonex.checkin.geo.CheckinSignHelper;

class ShareAnimatorListener extends AnimatorListenerAdapter {
    final ShareClickListener shareClickListener;

    ShareAnimatorListener(ShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        String recordId = shareClickListener.data.getRecordId();
        String url = CheckinSignHelper.buildShareUrl(recordId);
        CheckinSignHelper.shareSignRecord(shareClickListener.binder.context, shareClickListener.data, url);
    }
}
