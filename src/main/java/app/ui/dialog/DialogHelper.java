/*
 * Shows a MeetingLargeDialog for an activity and does nothing when MessageTextUtils reports that
 * the activity is finishing, so no dialog is shown over a closing screen.
 */
package app.ui.dialog;

import android.app.Activity;

import com.melvenix.android.dailog.MeetingLargeDialog;
import com.melvenix.android.util.MessageTextUtils;

public class DialogHelper {

    public static void showDialog(Activity activity, MeetingLargeDialog.OnConfirmListener listener) {
        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
        MeetingLargeDialog dialog = new MeetingLargeDialog(activity, listener);
        dialog.show();
    }

}
