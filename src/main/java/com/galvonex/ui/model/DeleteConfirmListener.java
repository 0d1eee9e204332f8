/*
 * Confirm-button callback of the delete-friend dialog: a tap deletes the external friend by
 * passing the menu listener's PersonDetail to model.deleteExtFriend.
 */
package com.galvonex.ui.model;

import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;

class DeleteConfirmListener implements MyDialogBase.ButtonClickListener {
    final ExtPersonMenuListener menuListener;

    DeleteConfirmListener(ExtPersonMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onButtonClick(View v) {
        menuListener.model.deleteExtFriend(menuListener.detail);
    }
}
