package com.galvonex.utils;

import com.dornemex.eas.eclite.model.CommonAd;
import com.melvenix.android.data.prefs.CommonAdPrefs;

/**
 * Whether an ad may be shown now: not closed for good by the user (closeType 1 marks it in
 * CommonAdPrefs) and inside its start/end window (0 means open-ended).
 */
public final class AdDisplayChecker {

    private AdDisplayChecker() {
    }

    public static boolean canShow(CommonAd ad) {
        if (ad == null) {
            return false;
        }
        if (ad.key != null && CommonAdPrefs.getBoolean(ad.key)) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (ad.startTime > 0 && now < ad.startTime) {
            return false;
        }
        return ad.endTime <= 0 || now <= ad.endTime;
    }
}
