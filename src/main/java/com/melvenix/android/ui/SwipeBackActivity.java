package com.melvenix.android.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Base screen that the user can close by dragging from the left edge. The swipe layout is put
 * around the content once the activity is created; setSwipeBackEnable(false) turns the gesture
 * off for screens that must not be left that way.
 */
public class SwipeBackActivity extends MelveNixFragmentActivity {
    private SwipeBackLayout swipeBackLayout;
    private boolean swipeBackEnabled = true;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSwipeBackLayout();
    }

    /** The layout is made and attached on first use, so it exists even before onPostCreate. */
    public SwipeBackLayout getSwipeBackLayout() {
        if (swipeBackLayout == null) {
            swipeBackLayout = new SwipeBackLayout(this);
            swipeBackLayout.attachToActivity(this);
            swipeBackLayout.setEnableGesture(swipeBackEnabled);
        }
        return swipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnabled = enable;
        if (swipeBackLayout != null) {
            swipeBackLayout.setEnableGesture(enable);
        }
    }

    public void setSwipeBackEnabled(boolean enable) {
        setSwipeBackEnable(enable);
    }

    public void initSwipeBack(Activity activity) {
        setSwipeBackEnable(true);
    }

    public Fragment findFragmentByTag2(String tag) {
        return findFragmentByTag(tag);
    }

    public Fragment getFragmentByTag(String tag) {
        return findFragmentByTag(tag);
    }

    /** Hides from and shows to, adding to under tag the first time. */
    public void showFragment(int containerId, Fragment from, Fragment to, String tag) {
        switchFragment(containerId, from, to, tag);
    }
}
