/*
 * Handles a choice from the long-press menu built by GroupLongClickListener. The chosen label is
 * compared with each menu string to pick an action: toggle top status locally and on the server,
 * open a delete confirmation, mark the group read, cancel an import, open group classification, or
 * cancel a subscription. Each action also reports the click to the fragment through
 * reportBubbleClick.
 */
package com.melvenix.android.ui.fragment;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.message.AckResponse;
import com.dornemex.eas.eclite.message.ToggleGroupTopRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.request.SetGroupStatusRequest;
import com.galvonex.ui.activity.GroupClassifyActivity;

import app.dialog.factory.DialogFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;

class GroupMenuClickListener implements DialogInterface.OnClickListener {
    final Group group;
    final String[] items;
    final GroupLongClickListener longClickListener;

    GroupMenuClickListener(GroupLongClickListener longClickListener, String[] items, Group group) {
        this.longClickListener = longClickListener;
        this.items = items;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes the same items array the dialog displays; matching is by text, so if two
        // labels had equal text, the first branch that checks that text would run.
        String item = items[which];
        if (item.equals(longClickListener.fragment.getString(R.string.grouplist_menu_settop)) || item.equals(longClickListener.fragment.getString(R.string.settop)) ||
                item.equals(longClickListener.fragment.getString(R.string.grouplist_menu_canceltop))) {
            // The server status is computed before setTop() is called on the group: a group that
            // is top now sends 0, otherwise 1.
            int status = group.isTop() ? 0 : 1;
            ToggleGroupTopRequest request = new ToggleGroupTopRequest();
            request.setGroupId(group.groupId);
            request.setStatus(status);
            // The local record is updated at once, without waiting for any server reply.
            group.setTop();
            longClickListener.fragment.messageHelper.update(group);

            // Folded groups send no request, so their top state is only saved locally; for other
            // groups the reply is ignored.
            if (!group.isInventGroup()) {
                RequestExecutor.executeDeprecated(request,
                        new AckResponse(), new ResultCallback<BaseResponse2>() {
                            @Override
                            public void onResult(BaseResponse2 ack) {
                            }
                        });
            }

            // The reported label is chosen from isTop() as it reads after setTop() has run.
            longClickListener.fragment.reportBubbleClick(group, group.isTop() ? longClickListener.fragment.getString(R.string.grouplist_menu_settop)
                    : longClickListener.fragment.getString(R.string.grouplist_menu_canceltop));
        } else if (item.equals(longClickListener.fragment.getString(R.string.grouplist_menu_delete)) || item.equals(longClickListener.fragment.getString(R.string.delete))) {
            // Deletion itself waits for the confirm button, handled by DeleteGroupConfirmListener;
            // only the report happens now.
            longClickListener.fragment.reportBubbleClick(group, longClickListener.fragment.getString(R.string.grouplist_menu_delete));
            DialogFactory.createTwoButtonDialog(longClickListener.fragment.activity, "", AppUtils.getString2(R.string.sure_del_the_group),
                    AppUtils.getString2(R.string.cancel),
                    null,
                    AppUtils.getString2(R.string.sure),
                    new DeleteGroupConfirmListener(this)
            )
            ;
        } else if (item.equals(longClickListener.fragment.getString(R.string.grouplist_menu_read))) {
            longClickListener.fragment.markGroupAsRead(group);
            longClickListener.fragment.reportBubbleClick(group, longClickListener.fragment.getString(R.string.grouplist_menu_read));
        } else if (item.equals(longClickListener.fragment.getString(R.string.grouplist_menu_cancle_import))) {
            // Cancel-import sets the group's "favorite" status to 0 on the server; the response is
            // handed on the main thread to SetGroupStatusConsumer, which updates the group or
            // shows a failure toast.
            SetGroupStatusRequest request = new SetGroupStatusRequest(null);
            request.setParams(group.groupId, "favorite", 0);
            NetworkManager.getInstance().performRx(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SetGroupStatusConsumer(this));

            longClickListener.fragment.reportBubbleClick(group, longClickListener.fragment.getString(R.string.grouplist_menu_cancle_import));
        } else if (item.equals(longClickListener.fragment.getString(R.string.grouplist_menu_set_filter))) {
            FragmentActivity activity = longClickListener.fragment.getActivity();
            // Opens classification for the group's current classifyId, using request code 114.
            GroupClassifyActivity.startWithClassifyId(activity, group.classifyId, group.groupId, 114);
            longClickListener.fragment.reportBubbleClick(group, longClickListener.fragment.getString(R.string.grouplist_menu_set_filter));
        } else if (item.equals(longClickListener.fragment.getString(R.string.ext_558))) {
            // Uses the participants stored on the group during the long press; this item is only
            // offered for public groups, where that load happens.
            longClickListener.fragment.cancelSubscribe(group.groupId, group.paticipant);
            longClickListener.fragment.reportBubbleClick(group, longClickListener.fragment.getString(R.string.ext_558));
        }
    }
}
