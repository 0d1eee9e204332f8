/*
 * Confirm-button handler for the dialog that a long press opens when the fragment's pageType is 2;
 * it passes the pressed group to the fragment's toggleGroupStatusFlag.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.dornemex.eas.eclite.model.Group;

class GroupConfirmListener implements MyDialogBase.OnDialogClickListener {
    final Group group;
    final GroupLongClickListener longClickListener;

    GroupConfirmListener(GroupLongClickListener longClickListener, Group group) {
        this.longClickListener = longClickListener;
        this.group = group;
    }

    @Override
    public void onButtonClick(View v) {
        longClickListener.fragment.toggleGroupStatusFlag(group);
    }

}
