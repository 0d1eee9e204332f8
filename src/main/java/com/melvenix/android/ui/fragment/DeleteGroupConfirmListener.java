/*
 * Handles the confirm button of the delete dialog opened from the long-press menu, reaching the
 * group and the fragment through the menu listener chain. It passes the group to delelteItem on
 * the fragment's message helper, and also on a second XTMessageDataHelper for external groups. It
 * then clears the first participant's last-use time and calls sendRecentContactsBroadcast on the
 * fragment, and only after all that sends DeleteGroupRequest to the server.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.message.DeleteGroupRequest;
import com.dornemex.eas.eclite.message.DeleteGroupResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.RequestExecutor;

import java.util.List;

class DeleteGroupConfirmListener implements MyDialogBase.OnDialogClickListener {
    final GroupMenuClickListener menuListener;

    DeleteGroupConfirmListener(GroupMenuClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onButtonClick(View v) {

        // The local steps run before the server call, and GroupDeleteCallback acts on no reply, so
        // nothing here depends on what the server answers.
        if (menuListener.group != null) {
            menuListener.longClickListener.fragment.messageHelper.delelteItem(menuListener.group);
            if (menuListener.group.isExtGroup()) {
                XTMessageDataHelper xtHelper = new XTMessageDataHelper(
                        menuListener.longClickListener.fragment.activity, 4,
                        null);
                xtHelper.delelteItem(menuListener.group);
            }
            //清除首个参与人的最近使用记录
            List<PersonDetail> dets = menuListener.group.paticipant;
            if (dets != null && dets.size() > 0) {
                PersonCacheDao2.getInstance().clearLastUseTime(menuListener.group.paticipant.get(0).id);
            }
            menuListener.longClickListener.fragment.sendRecentContactsBroadcast();

            DeleteGroupRequest request = new DeleteGroupRequest();
            request.setGroupId(menuListener.group.groupId);
            DeleteGroupResponse resp = new DeleteGroupResponse();
            RequestExecutor.executeDeprecated(request, resp,
                    new GroupDeleteCallback(this));
        }
    }
}
