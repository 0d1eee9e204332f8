/*
 * Sends a tapped menu entry to the CenterListener held by the MoreClickListener that built the
 * menu, passing its position and model.
 */
package com.galvonex.ui.viewHolder.app;

import android.content.DialogInterface;

import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;

class OperationDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Must be the same array passed to setItems, so index i from the dialog picks the tapped
     * label.
     */
    final String[] items;
    final MoreClickListener moreClickListener;

    OperationDialogClickListener(MoreClickListener moreClickListener, String[] as) {
        this.moreClickListener = moreClickListener;
        items = as;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Matches by label text rather than index because the menu may have two or three entries;
        // an unmatched label or a null listener does nothing.
        if (AppHelper.getString3(R.string.shwo_app_to_personal_page).equals(items[i])) {
            // 显示到个人页面
            if (moreClickListener.listener != null)
                moreClickListener.listener.onThirdAction(moreClickListener.position, moreClickListener.model);
        } else if (AppHelper.getString3(R.string.change_scope).equals(items[i])) {
            // 修改范围
            if (moreClickListener.listener != null)
                moreClickListener.listener.onFifthAction(moreClickListener.position, moreClickListener.model);
        } else if (AppHelper.getString3(R.string.delete).equals(items[i])) {
            // 解绑
            if (moreClickListener.listener != null)
                moreClickListener.listener.onSecondAction(moreClickListener.position, moreClickListener.model);
        }
    }
}
