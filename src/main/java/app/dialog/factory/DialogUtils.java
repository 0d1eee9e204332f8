/*
 * Opens app dialogs through DialogFactory with localized button labels: one with a lone OK button,
 * and one with Cancel and OK that passes the OK tap on to a caller's listener.
 */
package app.dialog.factory;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;

public class DialogUtils {

    public static void showOkDialog(Activity mActivity, String message){
        DialogFactory.createSimpleDialog(mActivity, null, message, AppUtils.getString2(R.string.btn_dialog_ok),null);
    }

    public static void showConfirmDialog(Activity mActivity, String message, DialogInterface.OnClickListener clickListener){
        // A null or empty message falls back to the request_no_network_1 string. The Cancel button
        // gets no listener.
        DialogFactory.createTwoButtonDialog(mActivity, null,
                StringUtils2.isEmpty(message) ? AppHelper.getString3(R.string.request_no_network_1):message ,
                AppHelper.getString3(R.string.btn_dialog_cancel), null,
                AppHelper.getString3(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        if (clickListener != null){
                            // The listener gets a null dialog and which = 0, not
                            // DialogInterface.BUTTON_POSITIVE (-1), so callers should not rely on
                            // either argument.
                            clickListener.onClick(null, 0);
                        }
                    }
                });
    }

}
