/*
 * Drives the group settings screen. It reads the group id, user id and a name-edit flag from the
 * launching intent, loads the group through GroupLoader, and turns user actions into server
 * requests made by GroupSettingRequester. Results come back through the RequesterCallback, where
 * the presenter updates the held group, writes it to the local database and tells the view what to
 * redraw. The group field is the shared state: it is null until onGroupLoaded runs, and several
 * action methods return early while it is null. finishWithResult packs the flags gathered along
 * the way into the result intent.
 */
package com.galvonex.im.group.addmember;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.logsdk.Logger;
import com.galvonex.search.launch.SearchRouter;
import e.k.a.task.TaskManager;

import java.util.List;

/**
 * 群设置页Presenter
 */
public class GroupSettingPresenter {
    /**
     * The view is a separate class also named GroupSettingPresenter, in the setting.ui package;
     * every screen change goes through it.
     */
    private com.galvonex.im.group.setting.ui.GroupSettingPresenter view;
    private Activity activity;
    private String groupId;
    private String userId;
    private Group group;
    private GroupClassifyEntity classifyEntity;
    /**
     * Set from the IsSetName extra; when true, a name edit ends the screen through
     * finishWithResult after the server answers, on success or failure, or at once when the edit
     * is cancelled.
     */
    private boolean isSetName = false;
    /**
     * Package-visible; this class only reads it, in finishWithResult.
     */
    boolean markAllAsRead = false;
    /**
     * Holds the outcome of the last clear-history request and is returned as DeleteAll.
     */
    boolean deleteAll = false;
    /**
     * Set when the current user is successfully removed, or through setQuitGroup, and returned as
     * QuitGroup.
     */
    private boolean quitGroup = false;

    private GroupLoader groupLoader;
    private GroupSettingRequester requester;
    private GroupMemberAdder navigator;

    /**
     * Stays -1 in this class; it is only written into the result intent.
     */
    private int searchType = -1;
    /**
     * Limits the member fetch from the server to once per presenter, even though fetchGroup calls
     * onGroupLoaded again.
     */
    private boolean participantsRequested = false;

    public GroupSettingPresenter(Activity mActivity, com.galvonex.im.group.setting.ui.GroupSettingPresenter view) {
        this.view = view;
        this.activity = mActivity;
        // readExtras must come first because loadGroup below reads groupId and userId.
        readExtras();

        groupLoader = new GroupLoader(this);
        groupLoader.loadGroup(groupId, userId);
        requester = new GroupSettingRequester(new GroupSettingRequester.RequesterCallback() {
            @Override
            public void onTypeNameEdited(boolean success, String typeId, String typeName, String typeExt) {
                if (success) {
                    // group is non-null here because editTypeName returns early without it; the
                    // new type is merged into the group, persisted, and the view redraws the type.
                    group.insertType2Ext(typeId, typeName, typeExt);
                    new XTMessageDataHelper(MelvenixApplication.getContext()).update(group);
                    GroupSettingPresenter.this.view.refreshGroupType();
                } else {
                    GroupSettingPresenter.this.view.showToast(AppHelper.getString3(R.string.ext_515));
                }
            }

            @Override
            public void onDeptGroupUnbound(boolean success, String errorMsg) {
                if (success) {
                    GroupSettingPresenter.this.view.showToast(AppUtils.getString2(R.string.navorg_dept_group_unbind_success_tips));
                    // After a successful unbind the group class is cleared to an empty string and
                    // the group is saved.
                    group.groupClass = "";
                    new XTMessageDataHelper(MelvenixApplication.getContext()).update(group);
                } else {
                    GroupSettingPresenter.this.view.showToast(errorMsg);
                }
            }

            @Override
            public void onSwitchSettingChanged(boolean success, String switchKey, int status) {
                if (success && group != null) {
                    // On failure the held group keeps its old status, but the view is still called
                    // through updateSettingItem with success false.
                    group.status = status;//新的开关状态
                    new XTMessageDataHelper(MelvenixApplication.getContext()).update(group);
                }
                GroupSettingPresenter.this.view.updateSettingItem(success, switchKey);
            }

            @Override
            public void onRecordDeleted(boolean success) {
                deleteAll = success;
                GroupSettingPresenter.this.view.updateToggle(success);
            }

            @Override
            public void onMemberRemoved(boolean success, String userId) {

                // Only a successful removal of the signed-in user counts as quitting: local
                // messages are cleared and quitGroup is set for the result; removing anyone else
                // only updates the view.
                boolean isCurrentUser = success && Me.get().isCurrentMe(userId);
                if (isCurrentUser) {
                    groupLoader.clearMessages(group != null ? group.groupId : "");
                    quitGroup = true;
                }
                GroupSettingPresenter.this.view.onMemberRemoved(success, isCurrentUser, userId);
            }

            @Override
            public void onGroupDissolved(boolean success, String errMsg) {
                if (success) {
                    view.showToast(AppUtils.getString2(R.string.toast_67));
                    // Uses the id from the intent extras, not group.groupId; without it the toast
                    // is the only effect and the screen stays open.
                    if (TextUtils.isEmpty(groupId)) {
                        return;
                    }
                    XTMessageDataHelper dataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
                    dataHelper.deleteGroupMessages(groupId);

                    dataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null);
                    dataHelper.deleteGroupMessages(groupId);

                    // Local messages are deleted even when the activity is already finishing; only
                    // the broadcast and the finish are skipped.
                    if (view.isActivityFinishing()) {
                        return;
                    }
                    view.sendShareBroadcast();
                    view.finishActivity();
                } else {
                    if (view.isActivityFinishing()) {
                        return;
                    }
                    view.showToast(errMsg);
                }
            }

            @Override
            public void refreshChatSetting() {
                view.refreshChatSetting();
            }

            @Override
            public void onGroupNameUpdated(boolean success, String groupName) {
                if (success) {
                    // The helper is switched to the write store chosen by isExtGroup before the
                    // renamed group is saved.
                    group.groupName = (groupName);
                    XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext());
                    helper.switchToWriteMode(group.isExtGroup());
                    helper.saveGroup(group);
                    view.onStop();
                    SigninEventTracker.trackEvent("session_settings_namemodify_ok");
                } else {
                    GroupSettingPresenter.this.view.showToast(AppHelper.getString3(R.string.ext_515));
                }

                // Runs after both success and failure, so a screen opened only to set the name
                // closes once the server answers.
                if (isSetName) {
                    finishWithResult(null);
                }
            }
        });
        // Handles member-selection results passed in through navigateForResult; its listener maps
        // each outcome to one view call.
        navigator = new GroupMemberAdder(activity,
                this, new GroupMemberAdder.MemberSelectListener() {
            @Override
            public void onParticipantsAdded() {
                GroupSettingPresenter.this.view.onStart();
            }

            @Override
            public void onSameGroupUpdated() {
                GroupSettingPresenter.this.view.onDetach();
            }

            @Override
            public void onGroupChanged() {
                GroupSettingPresenter.this.view.openGroupChat();
            }
        });
    }

    /**
     * 读取传递过来的参数
     */
    private void readExtras() {
        // getExtras is used without a null check, so the launching intent must carry extras.
        Bundle b = view.getIntent().getExtras();
        isSetName = b.getBoolean("IsSetName", false);
        groupId = b.getString("groupId");
        userId = b.getString("userId");
    }

    public void showLoading(String s) {
        view.showLoading(s);
    }

    public void showToast(String s) {
        view.showToast(s);
    }

    /**
     * 交给控制器，去处理
     *
     * @param isChecked
     * @param switchKey
     */
    public void switchSetting(boolean isChecked, String switchKey) {
        if (group == null) {
            return;
        }
        // The requester logs and drops an empty key, and asks the view to refresh its chat
        // settings when the group id is empty.
        requester.switchSetting(isChecked, switchKey, group.groupId);
    }

    /**
     * @param data
     * @param requestCode
     * @param bFinish
     */
    public void navigateForResult(Intent data, int requestCode, boolean bFinish) {
        // group may still be null here; it is passed on as it is, together with the userId from
        // the extras.
        navigator.handleSelection(data, group, requestCode, userId, bFinish);
    }

    /**
     * 清除设置里面的聊天记录
     */
    public void clearChatRecord() {
        if (group == null) {
            return;
        }
        requester.deleteRecord(group.groupId);
    }


    public void refresh() {
        view.cancelDialogs();
    }

    /**
     * 解散群
     */
    public void dissolveGroup() {
        // The requester does no empty-id check for dissolving, so the check is made here.
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return;
        }
        requester.dissolveGroup(group.groupId);
    }

    /**
     * 处理修改群名的返回结果
     *
     * @param isResultOk
     * @param data
     */
    public void handleNameResult(boolean isResultOk, Intent data) {
        // A cancelled edit still closes a name-only screen, carrying the current result flags.
        if (!isResultOk) {
            if (isSetName) {
                finishWithResult(null);
            }
            return;
        }
        // A successful result for a group that cannot be renamed, or one without a groupname
        // extra, is ignored; a name-only screen then stays open, since the close happens in
        // onGroupNameUpdated.
        if (group == null || !group.isCanEditGroupName()) {
            //禁用状态
            return;
        }
        if (data.hasExtra("groupname")) {
            final String groupName = data.getStringExtra("groupname");
            // Uses the groupId from the extras, not group.groupId; a screen opened by user id
            // alone sends nothing, because updateGroupName ignores an empty id.
            requester.updateGroupName(groupId, groupName);
        }
    }


    public void editTypeName(String typeId, String typeName, String typeExt) {
        if (group == null) {
            return;
        }
        requester.editTypeName(typeId, typeName, typeExt, group.groupId);
    }

    /**
     * 输出一些结果
     *
     * @param intent
     */
    public void finishWithResult(Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        if (group != null) {
            // groupId is included only when a group is loaded; the flags are always included.
            intent.putExtra("groupId", group.groupId);
        }
        intent.putExtra("MarkAllAsRead", markAllAsRead);
        intent.putExtra("DeleteAll", deleteAll);
        intent.putExtra("QuitGroup", quitGroup);
        intent.putExtra("SearchType", searchType);
        view.onSelectResult(intent);
    }

    /**
     * 获取 本地群聊的数据
     *
     * @return
     */
    public Group getGroup() {
        return group;
    }

    public GroupClassifyEntity getClassifyEntity() {
        return classifyEntity;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 打开搜索
     */
    public void openSearch() {
        if (activity != null) {
            // Search also uses the extras' groupId, which can be null when the screen was opened
            // for a contact.
            SearchRouter.openGroupSearch(activity, groupId, null, null, false);
            activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
            SigninEventTracker.trackEventWithValues("group_search_click", null, null);
        }
    }

    /**
     * 退出群
     */
    public void quitGroup() {
        if (group == null) {
            return;
        }
        String adminId;
        // The id to remove is the current user's ext id for extension groups and the ordinary id
        // otherwise; onMemberRemoved then tests it with isCurrentMe.
        if (group.isExtGroup()) {
            adminId = Me.get().getExtId();
        } else {
            adminId = Me.get().id;
        }
        requester.removeMember(adminId, group.groupId);
    }

    /***
     * 从缓存读取最新数据，更新本地群信息
     */
    public void refreshGroup() {
        // The cache read runs in doInBackground; the inner field shadows the presenter's group and
        // carries the result to onSuccess.
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            Group group;

            @Override
            public void onError(Object param, AbsException e) {
                Logger.error(e.getMessage());
            }

            @Override
            public void doInBackground(Object param) throws AbsException {
                if (GroupSettingPresenter.this.group == null) {
                    return;
                }
                group = Cache.getGroupById(GroupSettingPresenter.this.group.groupId);
            }

            @Override
            public void onSuccess(Object param) {
                // A cache miss keeps the old group instead of clearing it, and the view restarts
                // only while a group is held.
                if (group != null) {
                    GroupSettingPresenter.this.group = group;
                }
                if (GroupSettingPresenter.this.group == null) {
                    return;
                }
                view.onStart();
            }
        });
    }

    /**
     * 解绑部门群组
     */
    public void unbindDeptGroup() {
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return;
        }
        requester.unbindDeptGroup(group);
    }

    public void onGroupLoaded(Group group) {
        this.group = group;
        // The view is started even when the group is null.
        view.onStart();

        //有些群没有成员信息，要从网络拉取。
        if (!participantsRequested && this.group != null && this.group.groupType == Group.MULTI_GROUP) {
            List<String> participants = this.group.paticipantIds;
            if (participants == null || participants.size() == 0) {
                participantsRequested = true;
                groupLoader.fetchGroup(this.group.groupId);
            }
        }
    }

    /**
     * 保存群分类信息
     *
     * @param classifyEntity
     */
    public void setClassifyEntity(GroupClassifyEntity classifyEntity) {
        // Called by GroupLoader before onGroupLoaded, so the value is ready when the view starts.
        this.classifyEntity = classifyEntity;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setQuitGroup(boolean quitGroup) {
        this.quitGroup = quitGroup;
    }
}
