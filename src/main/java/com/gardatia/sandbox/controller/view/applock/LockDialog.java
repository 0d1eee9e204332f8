package com.gardatia.sandbox.controller.view.applock;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The full-screen lock shown over an app's screen: it holds an AppLockView for the lock level
 * (the unlock mode) and cannot be cancelled.
 */
public class LockDialog extends Dialog {

    private final Context hostContext;

    private final ApplockStyle style;

    private int lockLevel;

    public LockDialog(Context context, int lockLevel, ApplockStyle style) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.hostContext = context;
        this.style = style;
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateLockLevel(lockLevel);
    }

    /** The screen the lock is shown over. */
    public Context getHostContext() {
        return hostContext;
    }

    /** Shows the lock view for this level. */
    public void updateLockLevel(int lockLevel) {
        this.lockLevel = lockLevel;
        setContentView(new AppLockView(hostContext, lockLevel, style, this),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public int getLockLevel() {
        return lockLevel;
    }
}
