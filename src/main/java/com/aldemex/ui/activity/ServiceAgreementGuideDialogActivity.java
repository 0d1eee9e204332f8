package com.aldemex.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.melvenix.android.data.prefs.AppPrefs;
import com.aldemex.melvenix.client.R;

/**
 * Shown over the login screen until the user has accepted the service agreement and privacy
 * policy: accepting records it (AppPrefs.setServicePrivacyGuideShown) and closes the guide;
 * declining closes the app's screens, since login is not offered without consent.
 */
public class ServiceAgreementGuideDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(R.string.zm_lbl_cn_login_privacy_137212)
                .setCancelable(false)
                .setPositiveButton(R.string.todo_notice_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPrefs.setServicePrivacyGuideShown();
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                    }
                })
                .show();
    }
}
