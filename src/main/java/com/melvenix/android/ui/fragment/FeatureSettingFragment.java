package com.melvenix.android.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AccountUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AccountAndSafeActivity;
import com.melvenix.android.ui.activity.GeneralSettingActivity;
import com.melvenix.android.ui.push.PushSettingActivity;
import com.melvenix.android.util.ActivityIntentTools;

/**
 * The settings screen that the "me" page and drawer open: it leads to account and security, new
 * message notifications, the general settings and the about page, and logs out.
 */
public class FeatureSettingFragment extends SwipeBackActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feature_setting);
        initActionBar(this);
        if (getTitleBar() != null) {
            getTitleBar().setTopTitle(getString(R.string.feature_setting_title));
        }
        findViewById(R.id.layout_account_safe).setOnClickListener(this);
        findViewById(R.id.layout_push_setting).setOnClickListener(this);
        findViewById(R.id.layout_general_setting).setOnClickListener(this);
        findViewById(R.id.layout_about).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_account_safe) {
            AccountAndSafeActivity.startPhoneBind(this);
        } else if (id == R.id.layout_push_setting) {
            ActivityIntentTools.startActivity2(this, PushSettingActivity.class);
        } else if (id == R.id.layout_general_setting) {
            ActivityIntentTools.startActivity2(this, GeneralSettingActivity.class);
        } else if (id == R.id.layout_about) {
            ActivityIntentTools.startActivity2(this, AboutFragment.class);
        } else if (id == R.id.btn_logout) {
            confirmLogout();
        }
    }

    /** Logging out clears the session and restarts the app at its login screen. */
    private void confirmLogout() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.feature_setting_logout_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountUtils.logoutAndRestart(FeatureSettingFragment.this);
                    }
                })
                .show();
    }
}
