/*
 * Tracks activity lifecycle across the app to keep the current activity, in-app notification
 * views, screenshot listening and the gesture lock in step. When a MelveNixFragmentActivity
 * resumes, it registers a screenshot callback, cancels persistent notifications and the MediaUtils
 * timer, and may open UnlockGesturePasswordActivity; pausing undoes the registration. When the
 * activity stops and the app is no longer on top, it rearms LoginSession.backgroundLockTime and
 * the timer and shows a status notification, so the lock check on the next resume depends on what
 * the stop step left in that field.
 */
package com.melvenix.android.config;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.ui.notification.NotificationHelper;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MediaUtils;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.utils.InAppNotificationManager;

/**
 * Activity注册观察回调
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Only one listener is kept; it belongs to the last resumed MelveNixFragmentActivity.
     */
    private ScreenShotCallback screenShotListener;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Recorded for every activity type, before the MelveNixFragmentActivity filter is applied.
        MelvenixApplication.getInstance2().setCurrentActivity(activity);
        InAppNotificationManager.getInstance().show(activity);
        if (MelveNixFragmentActivity.class.isInstance(activity)) {
            screenShotListener = new ScreenShotCallback(activity);
            ScreenShotModel.getInstance().addListener(screenShotListener);
            NotificationHelper.getInstance().cancelPersistentNotifications();
            //进入app停止计时
            MediaUtils.cancelTimer();
            // The unlock screen is excluded so that its own resume cannot launch it again.
            if (!UnlockGesturePasswordActivity.class.isInstance(activity)) {
                if (AppPrefs.isLocked()) {
                    // Locks when the stored value is at or above MediaUtils.defaultRequestCode, or
                    // has reached zero or below; any value strictly between those leaves the
                    // activity open.
                    if (LoginSession.backgroundLockTime >= MediaUtils.defaultRequestCode || LoginSession.backgroundLockTime <= 0) {
                        //后台时间达到阈值或计时已归零时，进入手势解锁界面
                        activity.startActivity(new Intent(activity, UnlockGesturePasswordActivity.class));
                    }
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        InAppNotificationManager.getInstance().removeView(activity);
        // Cleared only when the paused activity is still the recorded one, so a different activity
        // already recorded as current is kept.
        if (activity == MelvenixApplication.getInstance2().getCurrentActivity()) {
            MelvenixApplication.getInstance2().setCurrentActivity(null);
        }
        if (MelveNixFragmentActivity.class.isInstance(activity)) {
            EContactApplication.onAppBackground();

            // Unregisters the listener added on resume and drops its activity reference, so the
            // callback no longer points at the paused activity.
            if (screenShotListener != null) {
                ScreenShotModel.getInstance().removeListener(screenShotListener);
                screenShotListener.setActivity(null);
                screenShotListener = null;
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (MelveNixFragmentActivity.class.isInstance(activity)) {
            // The branches below treat a false result as the app leaving the foreground.
            boolean flage = ActivityIntentTools.isAppTopActivity(activity);
            if (!flage) {
                // Sets the field to one below defaultRequestCode and restarts the timer with that
                // value, so the resume check sees it below the threshold until something else
                // changes the field.
                LoginSession.backgroundLockTime = MediaUtils.defaultRequestCode - 1;
                MediaUtils.cancelTimer();
                MediaUtils.startTimer(LoginSession.backgroundLockTime);//重新开始计时
            } else {
                // While still on top, the field is set to 200 instead and no timer is started.
                LoginSession.backgroundLockTime = 200;
            }
            if (!flage) {
                NotificationHelper.getInstance().showStatusNotification(activity, activity.getIntent());
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    //截屏通知监听
    static class ScreenShotCallback implements ScreenShotModel.ScreenShotListener {

        /**
         * Set to null through setActivity on pause, so the callback stops referring to the
         * activity.
         */
        private Activity activity;

        public ScreenShotCallback(Activity activity) {
            this.activity = activity;
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

    }
}
