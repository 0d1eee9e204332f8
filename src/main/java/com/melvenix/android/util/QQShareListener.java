/*
 * Receives the result of a QQ share started by a QQShareTask. On completion it logs an invite-sent
 * event whose label depends on the task's statisticsType (1 or 2); errors, cancels and other types
 * log nothing.
 */
package com.melvenix.android.util;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.aldemex.melvenix.client.R;

class QQShareListener implements IUiListener {
    final QQShareTask task;

    QQShareListener(QQShareTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(Object o) {
        if (1 == task.statisticsType) {
            task.sharedUtil.trackInviteSent(task.sharedUtil.activity, AppUtils.getString2(R.string.qq_share));
        } else if (2 == task.statisticsType) {
            task.sharedUtil.trackInviteSent(task.sharedUtil.activity, AppUtils.getString2(R.string.face_to_face_qq_share));
        }
    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }
}
