/*
 * A Runnable posted by GotoAppOperation when an app could not be opened. It shows a two-button
 * dialog whose message embeds params "appName". Only the confirm button gets a listener,
 * InstallDialogConfirmListener, which reuses this object's operation and params.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;

import java.util.Map;

import app.dialog.factory.DialogFactory;

class InstallDialog implements Runnable {

    final GotoAppOperation operation;
    final Map params;

    InstallDialog(GotoAppOperation operation, Map params) {
        this.operation = operation;
        this.params = params;
    }

    @Override
    public void run() {
        DialogFactory.createTwoButtonDialog(operation.activity,
                        AppHelper.getString3(R.string.setting_dialog_update_index_title),
                        String.format(AppHelper.getString3(R.string.not_install_format_need_2_install) + "%s" + AppHelper.getString3(R.string.not_install_format_need_2_install_after), params.get("appName")),
                        AppHelper.getString3(R.string.cancel), null, AppHelper.getString3(R.string.btn_dialog_ok), new InstallDialogConfirmListener(this));
    }
}
