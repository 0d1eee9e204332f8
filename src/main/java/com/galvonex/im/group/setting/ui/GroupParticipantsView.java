/*
 * Builds the member grid on the group settings screen. bindData clears the list, puts the current
 * user first and appends a capped slice of the group's members, then marks managers. It next
 * appends "+add" and "-del" placeholder cells according to the group's permissions and shows the
 * member count. Each list change rebuilds the grid with a fresh adapter that reads the shared
 * participants list, so initViews must run before bindData.
 */
package com.galvonex.im.group.setting.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.ResourceUtils;
import com.dornemex.eas.eclite.ui.widget.GridView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class GroupParticipantsView implements View.OnClickListener {

    private GroupSettingActivity activity;
    private GroupSettingPresenter presenter;
    /**
     * 成员列表
     */
    private List<PersonDetail> participants = new ArrayList<>();
    /**
     * Assigned only in initViews; refreshGrid dereferences it on every list change.
     */
    private GridView participantsGrid;
    private TextView participantCountView;

    GroupParticipantsView(GroupSettingActivity activity, GroupSettingPresenter groupSettingPresenter) {
        this.activity = activity;
        this.presenter = groupSettingPresenter;
    }

    /**
     * 添加操作项： + -
     */
    private void addActionItems() {
        // The two add conditions exclude each other, so at most one "+add" is appended. A manager
        // gets add and delete, a non-manager gets add only when adding is open to everyone, and
        // otherwise gets neither.
        if (presenter.getGroup().isGroupManagerIsMe() && presenter.getGroup().isOnlyManagerCanAddMember()) { // 只有公司管理员和群管理员才能加人或员工只能看
            addAddItem();
        }

        if (!presenter.getGroup().isOnlyManagerCanAddMember()) {
            addAddItem();
        }

        if (presenter.getGroup().isGroupManagerIsMe()) {
            addDeleteItem();
        }
    }

    /**
     * Appends a placeholder whose id "-del" is recognised by getView and the cell click handler,
     * then rebuilds the grid.
     */
    private void addDeleteItem() { // 删除群成员展示按钮
        PersonDetail item = new PersonDetail();
        item.id = "-del";
        participants.add(item);
        refreshGrid();
    }

    /**
     * Same as the delete placeholder, but with id "+add"; it is appended before "-del" when both
     * apply, so it comes first in the grid.
     */
    private void addAddItem() { // 为群组添加 新增成员按钮
        PersonDetail item = new PersonDetail();
        item.id = "+add";
        participants.add(item);
        refreshGrid();
    }

    /**
     * Copies the current user's id, name, photo and logo into a new entry, with hasOpened and
     * status set to fixed values.
     */
    private PersonDetail createSelfDetail() {
        Me me = Me.get();
        PersonDetail personDetail = new PersonDetail();
        personDetail.id = me.id;
        personDetail.name = me.name;
        personDetail.photoId = me.photoId;
        personDetail.photoUrl = me.photoUrl;
        personDetail.hasOpened = 1;
        personDetail.status = 3;
        personDetail.logoBitmap = me.logoBitmap;
        return personDetail;
    }

    /**
     * Skips null entries and entries without an id, and returns true at the first id the current
     * user matches.
     */
    private boolean containsCurrentMe(List<PersonDetail> paticipants) {
        if (paticipants == null)
            return false;
        for (PersonDetail personDetail : paticipants) {
            if (personDetail == null || personDetail.id == null)
                continue;
            if (Me.get().isCurrentMe(personDetail.id)) {
                return true;
            }
        }
        return false;
    }

    private void refreshGrid() {
        if (!activity.isFinishing())
            participantsGrid.setAdapter(new ParticipantAdapter());
    }

    /**
     * 刷新群成员列表
     *
     * @param group 群组
     */
    private void refreshParticipants(Group group) {
        // The list was just emptied, so containsCurrentMe finds nothing and the self entry always
        // becomes the first cell.
        participants.clear();
        if (!containsCurrentMe(participants)) {
            participants.add(createSelfDetail());
        }
        // participants already holds the self entry, so this effectively checks only that the
        // group has members; group must be non-null because its fields are read here.
        if (participants != null
                && participants.size() > 0
                && group.paticipant != null
                && group.paticipant.size() > 0) {
            List<PersonDetail> system_persons = limitParticipants(
                    group, group.paticipant);
            if (system_persons != null) {
                participants.addAll(system_persons);
            }
        }

        // Recomputes the manager flag for the self entry and every member, before any placeholder
        // is added.
        if (participants != null && participants.size() > 0) {
            for (PersonDetail person : participants) {
                person.manager = group.isManager(person.id) ? 1 : 0;
            }
        }
        refreshGrid();
    }

    // 限制Grid显示的成员数量，为操作按钮留出位置
    private List<PersonDetail> limitParticipants(Group group,
                                                 List<PersonDetail> personDetails) {
        // Returns null for a null group or an empty list. Otherwise it returns the same list when
        // it fits the cap, or a new list holding the first N members.
        List<PersonDetail> list = new ArrayList<PersonDetail>();
        if (group == null) {
            return null;
        }
        if (personDetails == null || personDetails.size() <= 0) {
            return null;
        }
        // 只有公司管理员和群管理员才可以加人/踢人员工只能看到
        if (group.isGroupManagerIsMe()) {
            if (personDetails.size() > 9) {
                for (int i = 0; i < 9; i++) {
                    list.add(personDetails.get(i));
                }
                return list;
            } else {
                return personDetails;
            }
        } else {
            if (group.isOnlyManagerCanAddMember()) {
                //群管理员或者管理员也只能查看
                if (personDetails.size() > 11) {
                    for (int i = 0; i < 11; i++) {
                        list.add(personDetails.get(i));
                    }
                    return list;
                } else {
                    return personDetails;
                }
            } else {
                if (personDetails.size() > 10) {
                    for (int i = 0; i < 10; i++) {
                        list.add(personDetails.get(i));
                    }
                } else {
                    return personDetails;
                }
            }
        }

        return list;

    }

    /**
     * Sends the fixed event key with the clicked tag and a section label chosen by whether the
     * group type differs from a single group.
     */
    private void trackEvent(String tag) {
        HashMap<String, String> param = new HashMap<>();
        param.put("导航名称", tag);
        param.put("所属板块", (presenter.getGroup().groupType != Group.SINGLE_GROUP) ? "群聊会话" : "单人会话");
        SigninEventTracker.trackWithParams(activity, "msg_grpset_addgrpmer", param);
    }

    public void initViews() {
        participantsGrid = (GridView) activity.findViewById(R.id.simple_grid_participants);
        // Six columns match the 12-cell caps in limitParticipants, giving exactly two rows.
        participantsGrid.setNumColumns(6);
        participantCountView = (TextView) activity.findViewById(R.id.group_participant_count);
        activity.findViewById(R.id.group_participant_layout).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Tapping the member header area, rather than a grid cell, opens the presenter's reply
        // selection.
        if (v.getId() == R.id.group_participant_layout) {
            presenter.openReplySelect();
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * The order matters: refreshParticipants fills the list first, so the placeholders added by
     * addActionItems land at its end.
     */
    public void bindData() {
        refreshParticipants(presenter.getGroup());
        addActionItems();
        if (participantCountView != null) {
            if (presenter.getGroup() != null && presenter.getGroup().paticipant != null) {
                // The displayed count is the group's member list size plus one for the self entry;
                // for example, 4 members show 5.
                participantCountView.setText(String.format(ResourceUtils.getString(R.string.ext_502), presenter.getGroup().paticipant.size() + 1));
            } else {
                participantCountView.setText("");
            }
        }
    }

    private class ParticipantAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the outer list live, so counts reflect whatever bindData last built.
            return participants == null ? 0 : participants.size();
        }

        @Override
        public PersonDetail getItem(int position) {
            return participants.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ParticipantViewHolder holder;
            if (convertView == null) {
                // Inflates with no parent, and the holder is stored in the tag so recycled views
                // skip the findViewById lookups.
                convertView = LayoutInflater.from(activity).inflate(R.layout.group_detail_participants_item, null);
                holder = new ParticipantViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ParticipantViewHolder) convertView.getTag();
            }

            PersonDetail person = getItem(position);
            if (person == null) return convertView;

            // Changes the shared PersonDetail itself, so later renders and clicks see status 1 for
            // an external person who had status 0.
            if (person.status == 0 && person.isExtPerson()) {
                person.status = 1;
            }

            // Placeholders have no name; INVISIBLE rather than GONE keeps the name's space so
            // cells stay the same height.
            if (!TextFormatUtil.isEmpty(person.name)) {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(person.name);
            } else {
                holder.nameView.setVisibility(View.INVISIBLE);
            }

            if ("+add".equals(person.id)) { // 添加按钮
                holder.avatarView.setImageResource(R.drawable.detail_icon_more);
            } else if ("-del".equals(person.id)) { // 删除按钮
                holder.avatarView.setImageResource(R.drawable.detail_icon_minus);
            } else {
                // Adds a size spec of 180 to the photo URL before loading it into the avatar.
                final String url = ImageLoaderUtils.appendSpecParam(person.photoUrl, 180);
                ImageLoaderUtils.loadPeopleAvatar(activity, url, holder.avatarView);
            }
            // Only entries whose flag refreshParticipants set to 1 show the manager tag.
            holder.managerTagView.setVisibility((person.manager == 1) ? View.VISIBLE : View.GONE);

            // A new listener is set on each bind, so a recycled view acts on the person currently
            // at this position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Switching on a String throws NullPointerException if id is null, so every
                    // entry reaching here needs an id.
                    switch (person.id) {
                        case "+add":
                            // Passes 2 for multi-person groups and 1 otherwise.
                            if (presenter.getGroup().groupType == Group.MULTI_GROUP) {
                                presenter.openPersonSelect(2);
                            } else {
                                presenter.openPersonSelect(1);
                            }
                            trackEvent("添加成员");
                            break;
                        case "-del":
                            Intent intent = new Intent();
                            intent.setClass(activity, SelectReplyContactActivity.class);
                            intent.putExtra("intent_from_chatsetting_delete_member", true);
                            intent.putExtra("groupId", presenter.getGroup().groupId);
                            intent.putExtra("intent_from_chatsetting_userid", presenter.getUserId());
                            // Request code 112 marks this return in the activity's result
                            // callback; the extras give the target group and the presenter's user
                            // id.
                            activity.startActivityForResult(intent, 112);
                            trackEvent("删除人员");
                            break;
                        default:
                            // Any real member cell opens that person's info, passing whether the
                            // group is a link-space group.
                            ActivityIntentTools.openUserInfoLinkSpace(activity, person, presenter.getGroup().isLinkSpaceGroup());
                            break;
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            return convertView;
        }

        /**
         * Caches the three child views of a cell; the avatar id comes from a different R class
         * than the other two.
         */
        class ParticipantViewHolder {
            ImageView avatarView;
            TextView managerTagView;
            TextView nameView;

            public ParticipantViewHolder(View view) {
                avatarView = (ImageView) view.findViewById(com.aldemex.vvsdk.R.id.image);
                managerTagView = (TextView) view.findViewById(R.id.tv_manager);
                nameView = (TextView) view.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * Rebuilds everything from the presenter's current group by rerunning bindData.
     */
    public void reload() {
        bindData();
    }
}
