/*
 * Decides whether a common ad is inside its time window and whether a reminder for an ad type is
 * due, using the last-update values saved in TeamPrefs.
 */
package com.galvonex.utils;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import app.environment.EnvironmentHolder;

public class ReminderPolicy {
    public static boolean isAdInTime(CommonAd ad) {
        if (ad == null) return false;
        long currentTime = EnvironmentHolder.getInstance().getElapsedTime();
        // Both bounds are inclusive and are compared with EnvironmentHolder's elapsed time, so the
        // ad's start and end must be on that same clock.
        return currentTime >= ad.startTime && currentTime <= ad.endTime;
    }

    public static boolean shouldShowReminder(String type) {
        // ad type为空的情况需要特殊处理
        if (TextFormatUtil.isEmpty(type)) return false;

        // Birthday ads are due once per calendar day, other types except "index" every four hours,
        // and "index" is never due.
        if (isBirthdayType(type) && isCurrentUserChanged()) return true;
        if (isNonBirthdayType(type) && isRemindIntervalPassed()) return true;
        return false;
    }

    /**
     * 上次更新日期不是今天
     */
    public static boolean isCurrentUserChanged() {
        String lastUpdateDay = TeamPrefs.getCommonAdsLastUpdateDay();
        String currentDay = DateUtils.getCurrentDate();
        // Compares date strings, so a missing saved day also counts as changed.
        return !currentDay.equals(lastUpdateDay);
    }

    /**
     * 是否超过提醒间隔
     */
    public static boolean isRemindIntervalPassed() {
        long lastUpdateTime = TeamPrefs.getCommonAdsLastUpdateTime();
        // 4 × 60 × 60 × 1000 = 14,400,000 ms, which fits in an int; a saved time of 0 makes this
        // true.
        return System.currentTimeMillis() - lastUpdateTime >= 4 * 60 * 60 * 1000;
    }

    /**
     * 非生日提醒
     */
    public static boolean isNonBirthdayType(String type) {
        // ad type为空的情况需要特殊处理
        if (TextFormatUtil.isEmpty(type)) return false;
        return !isBirthdayType(type) && !type.equals("index");
    }

    public static boolean isBirthdayType(String type) {
        // ad type为空的情况需要特殊处理
        if (TextFormatUtil.isEmpty(type)) return false;
        if (type.equals("birthday")) return true;
        return false;
    }

    /**
     * Whether an ad is to be shown now: the same as {@link #isAdInTime}.
     */
    public static boolean shouldShow(CommonAd ad) {
        return isAdInTime(ad);
    }
}
