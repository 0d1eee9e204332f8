/*
 * Confirm handler for InstallDialog: it opens the dialog params' "url" entry, cast to String, with
 * AppHelper.openUrl in the operation's activity.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.dornemex.eas.eclite.ui.utils.AppHelper;

class InstallDialogConfirmListener implements MyDialogBase.OnDialogClickListener {

    final InstallDialog installDialog;

    InstallDialogConfirmListener(InstallDialog installDialog) {
        this.installDialog = installDialog;
    }

    @Override
    public void onButtonClick(View button) {
        AppHelper.openUrl(installDialog.operation.activity, (String) installDialog.params.get("url"));
    }
}
