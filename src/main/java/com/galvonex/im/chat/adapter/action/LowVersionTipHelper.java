/*
 * When the listener fires, shows a two-button low-version tip over the host activity. Cancel only
 * closes the dialog; confirm starts an update check through a new UpdateManager bound to that
 * activity.
 */
package com.galvonex.im.chat.adapter.action;

import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import app.dialog.factory.DialogFactory;
import app.update.UpdateManager;

/**
 * 低版本提示助手
 */
public class LowVersionTipHelper {
    private ChatMessageHandler chatHost;

    public LowVersionTipHelper(ChatMessageHandler host) {
        chatHost = host;
    }

    public interface LowVersionListener {
        void onLowVersionTip();

    }

    public LowVersionListener lowVersionListener = new LowVersionListener() {
        @Override
        public void onLowVersionTip() {
            DialogFactory.createTwoButtonDialog(chatHost.activity, "", chatHost.activity.getString(R.string.tip_low_version), AppHelper.getString3(R.string.cancel), new MyDialogBase.ButtonClickListener() {
                @Override
                public void onButtonClick(View dlg) {
                }
            }, AppHelper.getString3(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                @Override
                public void onButtonClick(View dlg) {
                    // A new UpdateManager is built on each confirm, so this helper keeps no update
                    // state between taps.
                    new UpdateManager(chatHost.activity).checkForUpdate(false);
                }
            });
        }
    };
}
