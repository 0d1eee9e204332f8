/*
 * Confirm-button handler for the device delete dialog. It reads the adapter and position from the
 * DeleteClickListener that created it and asks that adapter to delete the device at that position.
 */
package com.melvenix.android.ui.adapter;

import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;

class DeleteConfirmListener implements MyDialogBase.ButtonClickListener {

    final DeleteClickListener clickListener;

    DeleteConfirmListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onButtonClick(View contentView) {
        clickListener.adapter.deleteDevice(clickListener.position);
    }
}
