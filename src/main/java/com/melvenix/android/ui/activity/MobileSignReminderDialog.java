/*
 * Shows a sign-in reminder as an alert dialog inside its own title-less activity. The
 * "TIME_TO_SIGN" extra chooses the message: "isStartworkTime" picks the start-of-work hint and
 * "isEndworkTime" picks the end-of-work hint. A missing or unmatched value leaves the message
 * empty. The "前往" (go) button opens HomeMainFragmentActivity tagged with target type "MS", and the
 * "忽略" (ignore) button just closes. Both then finish this activity. The ActivityUtils check
 * selects between two branches that build the same dialog with the same buttons, so it does not
 * change what the user sees.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.client.R;

/**
 * 移动签到提醒Dialog
 *
 */
public class MobileSignReminderDialog extends Activity {

    /**
     * Kept as a field so the button handlers can dismiss the dialog they belong to.
     */
    private AlertDialog alertDialogBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不显示标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Empty default, used when the extra is absent or matches neither flag.
        String alertMsg = "";
        String dialogFlag = getIntent().getStringExtra("TIME_TO_SIGN");

        // The null check comes first, because getStringExtra returns null when the extra was not
        // supplied.
        if (dialogFlag != null && dialogFlag.equals("isStartworkTime")) {
            alertMsg = getResources().getString(R.string.mobileSign_startWork_hint);
        }
        if (dialogFlag != null && dialogFlag.equals("isEndworkTime")) {
            alertMsg = getResources().getString(R.string.mobileSign_endWork_hint);
        }

        // Either branch builds a dialog titled with the app name followed by "签到" and the same two
        // buttons.
        if (!ActivityUtils.isBackgroundRunning(this) && !ActivityUtils.isTopActivity(this)) {
            // 双按钮
            alertDialogBack = new AlertDialog.Builder(this)
                    .setTitle(getText(com.melvenix.lib.R.string.app_name) + "签到")
                    .setMessage(alertMsg)
                    .setNegativeButton("前往", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // The dialog is dismissed before finish so it is not left attached to
                            // a closing activity.
                            alertDialogBack.dismiss();
                            Intent intent = new Intent(
                                    MobileSignReminderDialog.this, HomeMainFragmentActivity.class);
                            // Marks the home screen launch with target type "MS" as the reason it
                            // was opened.
                            intent.putExtra("NOTIFICATION_TARGET_TYPE", "MS");
                            startActivity(intent);
                            // Finishing removes the reminder activity, so going back from the home
                            // screen does not return to it.
                            finish();
                        }
                    })
                    .setPositiveButton("忽略", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            alertDialogBack.dismiss();
                            // Ignoring only closes the dialog and the activity, with no other side
                            // effect.
                            finish();
                        }
                    }).create();
            // Shown straight away from onCreate, with no user action needed.
            alertDialogBack.show();
        } else {
            // 双按钮
            alertDialogBack = new AlertDialog.Builder(this)
                    .setTitle(getText(com.melvenix.lib.R.string.app_name) + "签到")
                    .setMessage(alertMsg)
                    .setNegativeButton("前往", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            alertDialogBack.dismiss();
                            Intent intent = new Intent(
                                    MobileSignReminderDialog.this, HomeMainFragmentActivity.class);
                            intent.putExtra("NOTIFICATION_TARGET_TYPE", "MS");
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setPositiveButton("忽略", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            alertDialogBack.dismiss();
                            finish();
                        }
                    }).create();
            // Same handling as the other branch: "前往" navigates and "忽略" only closes.
            alertDialogBack.show();
        }



    }

}
