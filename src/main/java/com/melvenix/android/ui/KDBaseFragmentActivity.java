/*
 * Gives fragment-based screens the same lock, timer and duplicate-start handling as
 * KDBaseActivity, built on BaseFragmentActivity. There is no opt-out here: the unlock check and
 * the status notification apply to every subclass. Each pause and resume also reports background
 * and foreground to EContactApplication, and starts get no transition animation.
 */
package com.melvenix.android.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.MediaUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;

import java.util.HashMap;
import java.util.Map;

public class KDBaseFragmentActivity extends BaseFragmentActivity implements ScreenShotModel.ScreenShotListener {
    private String lastActivityClassName;
    private Map<String, String> userInfoParams;
    private long[] timestampHolder = {0};


    /**
     * The fragment is added and hidden in one transaction, so it never appears; a later
     * switchFragment sees it as added and only shows it.
     */
    public void addHiddenFragment(int i, Fragment fragment, String str) {
        if (fragment != null) {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.add(i, fragment, str);
            beginTransaction.hide(fragment);
            beginTransaction.commitAllowingStateLoss();
        }
    }

    public void resetTimestamp() {
        this.timestampHolder[0] = 0;
    }

    @Override
    public void finish() {
        MessageTextUtils.hideKeyboard(this);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.userInfoParams = new HashMap<>();
        if (!TextUtils.isEmpty(Me.get().userId)) {
            this.userInfoParams.put("userId", Me.get().userId);
        }
        if (!TextUtils.isEmpty(Me.get().open_eid)) {
            this.userInfoParams.put("eid", Me.get().open_eid);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called on every pause, including moves between this app's own activities.
        EContactApplication.onAppBackground();
        ScreenShotModel.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.onAppForeground();
        com.melvenix.android.ui.notification.NotificationHelper.getInstance().cancelPersistentNotifications();
        MediaUtils.cancelTimer();
        // Same lock condition as in KDBaseActivity, but the unlock screen is started through
        // ActivityIntentTools.
        if (AppPrefs.isLocked() && (LoginSession.backgroundLockTime >= MediaUtils.lockThreshold || LoginSession.backgroundLockTime <= 0)) {
            ActivityIntentTools.startActivity(this, UnlockGesturePasswordActivity.class);
        }
        ScreenShotModel.getInstance().addListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!ActivityIntentTools.isAppTopActivity(this)) {
            LoginSession.backgroundLockTime = MediaUtils.lockThreshold - 1;
            MediaUtils.cancelTimer();
            MediaUtils.startTimer(LoginSession.backgroundLockTime);
            // The status notification is shown whenever the activity is no longer on top, with no
            // unlock opt-out.
            com.melvenix.android.ui.notification.NotificationHelper.getInstance().showStatusNotification(this, getIntent());
        } else {
            LoginSession.backgroundLockTime = 200;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle bundle) {
        boolean sameClass;
        ComponentName component = intent.getComponent();
        if (component != null) {
            String className = component.getClassName();
            long[] lastStart = this.timestampHolder;
            if (TextUtils.equals(className, this.lastActivityClassName)) {
                sameClass = true;
            } else {
                sameClass = false;
            }
            // A repeated start of the same class judged a duplicate is dropped;
            // lastActivityClassName only changes when a start goes through.
            if (ActivityHelper.isDuplicateStart(lastStart, sameClass)) {
                return;
            }
            this.lastActivityClassName = className;
        }
        // Unlike KDBaseActivity, no pending transition override follows the start.
        super.startActivityForResult(intent, requestCode, bundle);
    }
}
