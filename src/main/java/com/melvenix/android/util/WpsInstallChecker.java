/*
 * Reports whether a fixed office app package is installed. If it is missing, the method shows a
 * two-button prompt and returns false at once. Either button can finish the activity, and OK first
 * opens the market page for that package.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import app.dialog.factory.DialogFactory;
import com.aldemex.melvenix.client.R;

public class WpsInstallChecker {

    public static boolean checkWpsInstalled(final Activity activity, final boolean finishActivity) {
        // The same package name is checked here and opened in the market below, so the two must
        // change together.
        if (!AppHelper.isPackageInstalled(activity, "cn.norvavio.moffice_eng")) {
            DialogFactory.createTwoButtonDialog(activity, AppHelper.getString3(R.string.warm_tips_im),
                    activity.getString(R.string.scheme_out_no_install, SchemeOutUtil.WPS_NAME),
                    AppHelper.getString3(R.string.btn_dialog_cancel), new MyDialogBase.ButtonClickListener() {
                @Override
                public void onButtonClick(View v) {
                    if (finishActivity) {
                        activity.finish();
                    }
                }
            }, AppHelper.getString3(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {
                @Override
                public void onButtonClick(View v) {
                    ActivityIntentTools.openMarket(activity, "cn.norvavio.moffice_eng");
                    if (finishActivity) {
                        activity.finish();
                    }
                }
            });
            // This false is returned before any button is pressed, so it does not reflect the
            // user's choice.
            return false;
        }
        return true;
    }
}
