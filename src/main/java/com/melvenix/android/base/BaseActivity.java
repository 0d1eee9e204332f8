package com.melvenix.android.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Root of the app's plain screens: a FragmentActivity (no action bar theme required, so
 * subclasses may still request window features in onCreate) that knows whether it is in front.
 */
public class BaseActivity extends FragmentActivity {

    private boolean resumed;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /** Whether the screen is in front of the user. */
    public boolean isActivityResumed() {
        return resumed;
    }

    /** Whether the screen can still show dialogs or change views. */
    public boolean isActivityAlive() {
        return !destroyed && !isFinishing();
    }
}
