package com.melvenix.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Lists the customer-service numbers; tapping one opens the dialer with it. */
public final class ServicePhoneDialog {

    private ServicePhoneDialog() {
    }

    public static void show(final Activity activity, String title, final String... phones) {
        if (activity == null || activity.isFinishing() || phones == null || phones.length == 0) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(phones, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones[which]));
                        try {
                            activity.startActivity(dial);
                        } catch (RuntimeException ignored) {
                            // no dialer on this device
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
