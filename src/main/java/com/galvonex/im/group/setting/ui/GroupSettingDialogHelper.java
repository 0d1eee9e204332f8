/*
 * Wraps loading dialogs and toasts for the settings activity, and skips the dialog calls once the
 * activity is null or finishing.
 */
package com.galvonex.im.group.setting.ui;

import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ToastUtils2;

public class GroupSettingDialogHelper {
    private GroupSettingActivity activity;

    public GroupSettingDialogHelper(GroupSettingActivity activity) {
        this.activity = activity;
    }

    public void showLoading(String tip){
        if(activity != null && !activity.isFinishing()){
            // The two false arguments are passed straight to LoadingDialogManager together with
            // the tip text.
            LoadingDialogManager.getInstance().showLoading(activity, tip, false, false);
        }
    }

    public void dismissLoading(){
        if(activity != null && !activity.isFinishing()){
            LoadingDialogManager.getInstance().dismiss();
        }
    }

    public void showToast(String message) {
        // Unlike the dialog methods, this one has no null or finishing check.
        ToastUtils2.showShortToast(activity, message);
    }
}
