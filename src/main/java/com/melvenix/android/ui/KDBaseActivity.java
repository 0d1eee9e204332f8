/*
 * Adds an app-lock check, a background timer with a status notification, duplicate-start
 * suppression and screen-shot listener registration on top of BaseActivity. When onStop finds the
 * activity no longer on top, it sets LoginSession.backgroundLockTime just under the lock threshold
 * and starts a timer; onResume cancels the timer and opens the unlock screen when the app is
 * locked and the stored time is at or above the threshold or not positive. The screen-shot
 * listener is added in onResume and removed in onPause, so only a resumed activity receives it.
 * Permission requests keep one callback field, as in BaseFragmentActivity.
 */
package com.melvenix.android.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.NonNull;

import com.melvenix.android.base.BaseActivity;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.NavigationBarUtil;
import com.dornemex.eas.eclite.model.Me;
import com.aldemex.melvenix.client.R;

import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KDBaseActivity extends BaseActivity implements ScreenShotModel.ScreenShotListener {
    private String lastActivityClassName;
    /**
     * Filled in onCreate with only the non-empty values of userId and open_eid.
     */
    private Map<String, String> userInfoParams;
    protected boolean keepNavigationBar = false;
    /**
     * A one-element array, so the callee it is passed to can read and change the stored start time
     * in place; resetTimestamp sets it back to 0.
     */
    private long[] timestampHolder = {0};
    private PermissionCallback permissionCallback = null;


    private boolean unlockEnabled = true;

    /**
     * Subclasses return false (or call setUnlockEnabled(false)) to skip the unlock screen and the
     * status notification.
     */
    protected boolean isUnlockRequired() {
        return unlockEnabled;
    }

    protected void setUnlockEnabled(boolean enabled) {
        unlockEnabled = enabled;
    }

    protected void requestPermissionsWithCallback(int requestCode, @NonNull PermissionCallback callback, @NonNull String... permissions) {
        this.permissionCallback = callback;
        if (PermissionHelper.hasPermissions(this, permissions)) {
            List<String> arrayList = new ArrayList<>();
            // Copies the varargs into the list that the granted callback receives.
            for (int i = 0; i < permissions.length; i++) {
                arrayList.add(permissions[i]);
            }
            callback.onPermissionsGranted(requestCode, arrayList);
            return;
        }
        PermissionHelper.requestPermissions(this, requestCode, permissions);
    }

    public void resetTimestamp() {
        this.timestampHolder[0] = 0;
    }

    @Override
    public void finish() {
        com.melvenix.android.util.MessageTextUtils.hideKeyboard(this);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, so subclasses must call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Subclasses must set keepNavigationBar before this line runs, for example in a field
        // initializer, for it to take effect.
        if (!this.keepNavigationBar) {
            NavigationBarUtil.hideNavigationBar(getWindow().getDecorView());
        }
        this.userInfoParams = new HashMap<>();
        if (!TextUtils.isEmpty(Me.get().userId)) {
            this.userInfoParams.put("userId", Me.get().userId);
        }
        if (!TextUtils.isEmpty(Me.get().open_eid)) {
            this.userInfoParams.put("eid", Me.get().open_eid);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenShotModel.getInstance().removeListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = this.permissionCallback;
        if (callback != null) {
            PermissionHelper.dispatchResult(requestCode, permissions, grantResults, callback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.melvenix.android.ui.notification.NotificationHelper.getInstance().cancelPersistentNotifications();
        MediaUtils.cancelTimer();
        // A value of 0 or less, or one at or above lockThreshold, shows the unlock screen;
        // lockThreshold - 1, as set by onStop, does not meet the condition by itself.
        if (isUnlockRequired() && AppPrefs.isLocked() && (LoginSession.backgroundLockTime >= MediaUtils.lockThreshold || LoginSession.backgroundLockTime <= 0)) {
            startActivity(new Intent(this, UnlockGesturePasswordActivity.class));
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
        if (!com.melvenix.android.util.ActivityIntentTools.isAppTopActivity(this)) {
            // Sets the time one below the threshold and restarts the timer from that value.
            LoginSession.backgroundLockTime = MediaUtils.lockThreshold - 1;
            MediaUtils.cancelTimer();
            MediaUtils.startTimer(LoginSession.backgroundLockTime);
            if (isUnlockRequired()) {
                com.melvenix.android.ui.notification.NotificationHelper.getInstance().showStatusNotification(this, getIntent());
            }
        } else {
            // While isAppTopActivity reports true, the fixed value 200 is stored and no timer or
            // notification is started.
            LoginSession.backgroundLockTime = 200;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle bundle) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            String className = component.getClassName();
            // Only intents with an explicit component are checked; a repeat start of the same
            // class judged a duplicate is dropped silently, with no result and no animation.
            if (ActivityHelper.isDuplicateStart(this.timestampHolder, TextUtils.equals(className, this.lastActivityClassName))) {
                return;
            }
            this.lastActivityClassName = className;
        }
        super.startActivityForResult(intent, requestCode, bundle);
        // Every start that reaches super gets the slide-in-from-right transition.
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    // Hook for subclasses; does nothing by default.
    public void onModeChanged(boolean enabled) {
    }
}
