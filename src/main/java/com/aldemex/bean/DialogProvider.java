/*
 * Abstract contract for a dialog source: subclasses supply a label, a NormalDialogBuilder, and a
 * Dialog built for a given non-null Activity.
 */
package com.aldemex.bean;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;

import com.melvenix.android.dailog.NormalDialogBuilder;

public abstract class DialogProvider {
    public abstract String getLabel();

    public abstract NormalDialogBuilder getDialogController();

    public abstract Dialog createDialog(@NonNull Activity activity);
}
