package com.galvonex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.aldemex.melvenix.client.R;

/**
 * Lets the user pick where to choose persons from: the phone's address book or the company
 * contacts. A dialog that cannot be shown reports onFailed.
 */
public class PersonSourceChooser {

    public interface Callback {
        void onChooseMobile(boolean isMe);

        void onChooseContact(boolean hasGroup);

        void onFailed(boolean isFailed);
    }

    private final Activity activity;
    private final Callback callback;

    public PersonSourceChooser(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onFailed(true);
            }
            return;
        }
        CharSequence[] items = {
                activity.getString(R.string.extfriend_mobile_contact),
                activity.getString(R.string.contact_people)
        };
        try {
            new AlertDialog.Builder(activity)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (callback == null) {
                                return;
                            }
                            if (which == 0) {
                                callback.onChooseMobile(false);
                            } else {
                                callback.onChooseContact(false);
                            }
                        }
                    })
                    .show();
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed(true);
            }
        }
    }
}
