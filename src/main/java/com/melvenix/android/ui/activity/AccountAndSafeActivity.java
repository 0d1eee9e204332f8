package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.VerifyTools;

/**
 * The account and safety entry points that other screens open directly: binding the user's phone.
 */
public final class AccountAndSafeActivity {

    private AccountAndSafeActivity() {
    }

    /**
     * With no bound phone the input flow opens; otherwise the replace flow opens with the current
     * number. Both answer on request code 108.
     */
    public static void startPhoneBind(Activity activity) {
        String bindPhone = UserPrefs.getBindPhone();
        Intent intent;
        if (VerifyTools.isEmpty(bindPhone)) {
            intent = new Intent(activity, MobileBindInputActivity.class);
            intent.putExtra("MobileBindFromWhere", 0);
        } else {
            intent = new Intent(activity, MobileBindReplacePhoneActivity.class);
            intent.putExtra("MobileBindPhoneNumber", bindPhone);
        }
        activity.startActivityForResult(intent, 108);
    }
}
