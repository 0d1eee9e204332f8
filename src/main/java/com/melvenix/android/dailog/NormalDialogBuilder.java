/*
 * Collects dialog settings through chained setters, each of which returns this, then turns them
 * into a MyDialogBtnNormal in build. Title, message, button texts and listeners are handed over
 * together in one setDialogData call.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;

public class NormalDialogBuilder {
    private String title = null;
    private String message = null;

    private MyDialogBase.ButtonClickListener positiveListener;
    private MyDialogBase.ButtonClickListener negativeListener;
    private MyDialogBase.ButtonClickListener neutralListener;

    /**
     * Applied as the message icon only when greater than 0, so the default 0 leaves the dialog's
     * own icon.
     */
    private int theme = 0;

    private String positiveText = null;
    private String negativeText = null;
    private String neutralText = null;

    /**
     * By default the dialog can be cancelled with the back key but not by touching outside it.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = false;

    /**
     * build creates a dialog only while this is 0. For any other value it returns the dialog field
     * unchanged, which is null before the first build.
     */
    private int type = 0;

    /**
     * Holds the most recently built dialog.
     */
    Dialog dialog = null;

    /**
     * Each call creates a new dialog from the current settings. The cancel flags and icon are
     * applied before the texts and listeners are passed on.
     */
    public Dialog build(Activity activity) {
        if (type == 0) {
            MyDialogBtnNormal dialog = new MyDialogBtnNormal(activity);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (theme > 0) {
                dialog.setMessageIcon(theme);
            }
            dialog.setDialogData(title, message, positiveText, positiveListener, negativeText, negativeListener, neutralText, neutralListener);
            this.dialog = dialog;
        }
        return this.dialog;
    }

    public NormalDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public NormalDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public NormalDialogBuilder setMessage(@NonNull String message) {
        this.message = message;
        return this;
    }

    public NormalDialogBuilder setPositiveListener(MyDialogBase.ButtonClickListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    public NormalDialogBuilder setPositiveText(@NonNull String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public NormalDialogBuilder setNeutralListener(MyDialogBase.ButtonClickListener neutralListener) {
        this.neutralListener = neutralListener;
        return this;
    }

    public NormalDialogBuilder setNeutralText(@NonNull String neutralText) {
        this.neutralText = neutralText;
        return this;
    }

    public NormalDialogBuilder setTitle(@NonNull String title) {
        this.title = title;
        return this;
    }
}
