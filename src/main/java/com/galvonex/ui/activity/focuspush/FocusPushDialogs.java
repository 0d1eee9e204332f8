package com.galvonex.ui.activity.focuspush;

import android.app.Activity;

import com.galvonex.ui.activity.focuspush.dialog.NonDisturbDialog;

/**
 * Opens the do-not-disturb dialogs.
 */
public final class FocusPushDialogs {

    private FocusPushDialogs() {
    }

    /**
     * Shows the do-not-disturb choice dialog (meeting / off work / settings) and returns it, so the
     * caller can refresh or dismiss it later. Nothing is shown for a finishing activity.
     */
    public static NonDisturbDialog showNonDisturbDialog(Activity activity,
                                                        NonDisturbDialog.NonDisturbListener listener) {
        NonDisturbDialog dialog = new NonDisturbDialog(activity, listener);
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
