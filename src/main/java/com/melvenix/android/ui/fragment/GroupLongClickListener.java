/*
 * Builds and shows the menu for a long-pressed conversation row. It maps the list position to an
 * adapter index and takes two shortcuts: a confirm dialog for pageType 2, and no menu for a
 * stuck-first row. Otherwise it collects menu labels based on whether the group is in topGroupIds,
 * is folded, is a single chat, or is another kind of group. GroupMenuClickListener handles a tap
 * by comparing label text, so each label added here must match one it checks.
 */
package com.melvenix.android.ui.fragment;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.group.FoldedGroupType;

import app.dialog.factory.DialogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 长按群条目时回调
 */
class GroupLongClickListener implements AdapterView.OnItemLongClickListener {
    final NewMsgFragment fragment;

    GroupLongClickListener(NewMsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // No menu while the public-group fetch is running; returning false leaves the press
        // unconsumed.
        if (fragment.publicGroupFetcher.isFetching()) {
            return false;
        }
        // 防止数组越界
        if ((position - fragment.listView.getHeaderViewsCount()) >= fragment.groupAdapter.getCount()
                || position < fragment.listView.getHeaderViewsCount())
            return false;

        // Header rows come before adapter rows, so the adapter index is position minus the header
        // count; with one header, position 1 maps to item 0, and position 0 was already rejected
        // above.
        Group group = (Group) fragment.groupAdapter.getItem(position - fragment.listView.getHeaderViewsCount());
        List<String> res = new ArrayList<>();

        if (group != null) {
            // pageType 2 skips the menu and asks for confirmation; GroupConfirmListener then
            // toggles the group's status flag.
            if (2 == fragment.pageType) {
                DialogFactory.createTwoButtonDialogOptions(fragment.activity, "",
                        fragment.activity.getString(R.string.ext_326),
                        fragment.activity.getString(R.string.cancel),
                        null,
                        fragment.activity.getString(R.string.sure),
                        new GroupConfirmListener(this, group),
                        true,
                        false);
                return true;
            }

            // On pageType 0, a stuck-first group in the first adapter row gets no menu, yet the
            // press still counts as handled.
            if (position - fragment.listView.getHeaderViewsCount() == 0 &&
                    fragment.pageType == 0) {
                if (group.isStickFirst()) {
                    return true;
                }
            }

            // Groups in topGroupIds only offer mark-as-read; with no unread messages nothing is
            // offered and the press is not consumed.
            if (fragment.topGroupIds != null && fragment.topGroupIds.contains(group.groupId)) {
                if (group.unreadCount <= 0) {
                    return false;
                }
                res.add(fragment.getString(R.string.grouplist_menu_read));
            } else {
                // Folded groups get only the pin toggle; single chats get the pin toggle, using
                // the settop string when not pinned, plus delete.
                if (group.isInventGroup()) {
                    res.add(fragment.getString(group.isTop() ? R.string.grouplist_menu_canceltop
                            : R.string.grouplist_menu_settop));
                } else if (group.isSingleChat()) {
                    res.add(fragment.getString(group.isTop() ? R.string.grouplist_menu_canceltop
                            : R.string.settop));
                    res.add(fragment.getString(R.string.delete));
                } else {
                    if (group.unreadCount > 0) {
                        res.add(fragment.getString(R.string.grouplist_menu_read));
                    }
                    res.add(fragment.getString(group.isTop() ? R.string.grouplist_menu_canceltop
                            : R.string.grouplist_menu_settop));

                    if (group.groupType == Group.MULTI_GROUP)
                        res.add(fragment.getString(R.string.grouplist_menu_set_filter));

                    // Filter mode "2" swaps delete for cancel-import, which the menu handler turns
                    // into a favorite-status request.
                    if (TextUtils.equals("2", TeamPrefs.getGroupFilterMode()))
                        res.add(fragment.getString(R.string.grouplist_menu_cancle_import));
                    else
                        res.add(fragment.getString(R.string.grouplist_menu_delete));

                    //首个参与人未订阅且可订阅时增加菜单项
                    if (group.groupType == Group.PUBLIC_GROUP) {
                        // Participants are stored on the group so later handlers can reuse them,
                        // both cancelSubscribe and the delete path's last-use clearing. The extra
                        // item appears only when the first participant has subscribe 0 and
                        // canUnsubscribe 1.
                        List<PersonDetail> paticipants = XTMessageDataHelper.getParticipants(group.groupId);
                        group.paticipant = paticipants;
                        if (!paticipants.isEmpty() && paticipants.get(0).subscribe == 0
                                && paticipants.get(0).canUnsubscribe == 1) {
                            res.add(fragment.getString(R.string.ext_558));
                        }
                    }
                }
            }

            String[] items = res.toArray(new String[res.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
            String title = group.groupName;
            // Folded groups show a title resource looked up from the group id instead of the group
            // name.
            if (group.isInventGroup()) {
                FoldedGroupType foldedGroupType = FoldedGroupType.fromKey(group.groupId);
                title = fragment.getString(foldedGroupType.getTitleRes());
            }

            builder.setTitle(title).setItems(items, new GroupMenuClickListener(this, items, group));

            AlertDialog dialog = builder.create();
            dialog.show();
        }
        return true;
    }
}
