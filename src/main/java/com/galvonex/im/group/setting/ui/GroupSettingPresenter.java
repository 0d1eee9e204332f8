/*
 * Presenter that the group settings activity hands its lifecycle calls, activity results and user
 * actions to. The constructor builds the click, member-grid, settings-view and loading/toast
 * helpers, plus the same-named controller from the addmember package. Each helper except the
 * dialog helper gets this presenter so it can call back. User actions follow one pattern: show a
 * confirm dialog, show loading, then call the controller. Controller callbacks such as
 * updateSettingItem, updateToggle and onMemberRemoved dismiss the loading first and then update
 * the views. The open* methods launch screens with request codes that onActivityResult later
 * dispatches on, and the private track* methods send analytics events through SigninEventTracker.
 */
package com.galvonex.im.group.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.ChatFilesActivity;
import com.dornemex.eas.eclite.ui.ChatSettingGroupNameModifyActivity;
import com.dornemex.eas.eclite.ui.GroupQRCodeActivity;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.ui.activity.GroupClassifyActivity;
import com.galvonex.ui.activity.SearchAppMsgActivity;
import com.galvonex.ui.activity.announcement.AnnouncementListActivity;
import com.galvonex.ui.activity.announcement.AnnouncementParam;
import com.galvonex.ui.activity.chatSetting.AdminSettingActivity;
import com.galvonex.ui.activity.grouptype.GroupTypeNameActivity;
import com.galvonex.utils.StatusUtils;

import java.util.HashMap;

import app.dialog.factory.DialogFactory;

/**
 * 群聊详情 入口
 */

public class GroupSettingPresenter {

    /**
     * Owning activity; every navigation, dialog, string lookup and tracking call goes through it.
     */
    private GroupSettingActivity activity;

    /**
     * Holds the current Group and user id; getGroup, getUserId and getClassifyEntity only delegate
     * to it, so it is the single source of group state here.
     */
    private com.galvonex.im.group.addmember.GroupSettingPresenter groupController;

    /**
     * Helpers created once per presenter; the lifecycle methods below drive them in a fixed order.
     */
    private GroupSettingClickListener sectionHelper;
    private GroupParticipantsView memberHelper;
    private GroupSettingView chatSettingHelper;
    private GroupSettingDialogHelper dialogHelper;

    /**
     * The four helpers are built before the controller, and every helper except the dialog helper
     * receives this presenter.
     */
    public GroupSettingPresenter(GroupSettingActivity activity) {
        this.activity = activity;
        sectionHelper = new GroupSettingClickListener(this.activity, this);
        memberHelper = new GroupParticipantsView(this.activity, this);
        chatSettingHelper = new GroupSettingView(this.activity, this);
        this.dialogHelper = new GroupSettingDialogHelper(this.activity);
        this.groupController = new com.galvonex.im.group.addmember.GroupSettingPresenter(this.activity, this);
    }

    /**
     * Runs the three view setups in order: member grid views, then click listeners, then setting
     * views.
     */
    public void onResume() {
        this.memberHelper.initViews();
        sectionHelper.bindListeners();
        chatSettingHelper.initViews();
    }

    /**
     * Dismisses any loading dialog so one shown for a pending request is not left up while the
     * activity is paused.
     */
    public void onPause() {
        dialogHelper.dismissLoading();
    }

    /**
     * Skipped when the activity is null or finishing, so helpers are not refreshed during
     * teardown.
     */
    public void onStart() {
        if (activity != null && !activity.isFinishing()) {
            memberHelper.reload();
            chatSettingHelper.refreshViews();
            sectionHelper.release();
        }
    }

    /**
     * Like onStart, it pushes group info through the settings view only while the activity is
     * live.
     */
    public void onStop() {
        if (activity != null && !activity.isFinishing()) {
            chatSettingHelper.updateGroupInfo();
        }
    }

    public void onDetach() {
        if (activity != null && !activity.isFinishing()) {
            memberHelper.bindData();
        }
    }


    public boolean isActivityFinishing() {
        return activity.isFinishing();
    }

    public void refreshGroupData() {
        groupController.refreshGroup();
    }

    /**
     * Dispatches returning screens by request code. Most codes match the open* launchers below: 3
     * name edit, 1/2 person select, 4 chat files, 5 admin, 113 reply select, 114 classify, 115
     * group type.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3) {
            // The Android constant RESULT_OK is -1, so isModify is true only for a confirmed edit;
            // the controller still receives data on cancel.
            boolean isModify = -1 == resultCode;
            groupController.handleNameResult(isModify, data);
        } else if (requestCode == 2 || requestCode == 1) {
            // Person selection launched by openPersonSelect with code 1 or 2; any result other
            // than RESULT_OK is ignored.
            if (-1 != resultCode) {
                return;
            }

            groupController.navigateForResult(data, requestCode, false);
            // Tracking parameters read getGroup() four times after the controller has processed
            // the selection: participant count, name, id and manager ids.
            HashMap params = new HashMap<>();
            params.put("群聊人数", getGroup().paticipantIds.size());
            params.put("群聊名称", getGroup().groupName);
            params.put("群聊ID", getGroup().groupId);
            params.put("群主ID", getGroup().managerIds);
            SigninEventTracker.trackWithParams(activity, "msg_grpset_adddone", params);

        } else if (requestCode == 4) {
            if (-1 != resultCode) {
                return;
            }
            // Red-dot visibility is refreshed on every OK return from chat files, before the data
            // checks below.
            activity.findViewById(R.id.iv_red_point).setVisibility(AppPrefs.isFirstUseGroupFileMultiSelect() ? View.VISIBLE : View.GONE);

            if (data == null) {
                return;
            }
            // A multi-image message id closes the settings screen without passing a result on.
            if (data.hasExtra("multiImageMsgId")) {
                this.finishActivity();
                return;
            }
            // Otherwise the data is tagged with hasChatFiles and the controller finishes with it,
            // followed by a slide-out-to-right transition.
            data.putExtra("hasChatFiles", true);
            groupController.finishWithResult(data);
            activity.overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
        } else if (requestCode == 112) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                // Quit is checked before delete, so when both flags are true only the quit path
                // runs.
                boolean isQuit = data.getBooleanExtra("isQuitGroup", false);
                boolean isDelete = data.getBooleanExtra("isDeleteMember", false);
                if (isQuit) {
                    groupController.setQuitGroup(true);
                    groupController.finishWithResult(null);

                } else if (isDelete) {
                    // The changed group is taken from Cache by the groupChangeId extra. If it is
                    // found, the controller gets it right away, and a full refresh follows in
                    // either case.
                    Group group = Cache.getGroupById(data.getStringExtra("groupChangeId"));
                    if (group != null) {
                        groupController.onGroupLoaded(group);
                    }
                    refreshGroupData();
                }
            }
        } else if (requestCode == 113 || requestCode == 5) {
            refreshGroupData();
        } else if (requestCode == 114) {
            if (Activity.RESULT_OK == resultCode) {
                GroupClassifyEntity classifyEntity = (GroupClassifyEntity) data.getSerializableExtra("tag_change_classify");
                // Example: a null entity or one whose name is empty shows R.string.none, while a
                // non-empty name is shown as is. The entity, null included, is still stored in the
                // controller.
                String classifyStr = classifyEntity == null || StringUtils2.isEmpty(classifyEntity.name) ?
                        activity.getString(R.string.none) : classifyEntity.name;
                chatSettingHelper.setClassifyText(classifyStr);
                groupController.setClassifyEntity(classifyEntity);
            }
        } else if (requestCode == 115) {
            if (Activity.RESULT_OK == resultCode) {
                String typeId = data.getStringExtra("tag_type_id");
                String typeName = data.getStringExtra("tag_type_name");
                String typeColor = data.getStringExtra("tag_type_color");
                groupController.editTypeName(typeId, typeName, typeColor);
            }
        } else if (requestCode == 6) {
            // This path finishes through the activity directly rather than through the controller.
            if (resultCode == Activity.RESULT_OK && data != null) {
                activity.finishWithResult(data);
            }
        } else if (requestCode == 116
                || requestCode == 117) {
            chatSettingHelper.updateQrCodeView();
        }
    }

    /**
     * A null selection finishes through the controller with no data, and a non-null one finishes
     * the activity with the data directly.
     */
    public void onSelectResult(Intent data) {
        if (data == null) {
            groupController.finishWithResult(null);
        } else {
            activity.finishWithResult(data);
        }
    }

    public void finishActivity() {
        activity.finish();
    }

    /**
     * Opens the group's chat and closes settings. FLAG_ACTIVITY_CLEAR_TOP makes Android close any
     * activities above an existing instance of that chat screen in the task.
     */
    public void openGroupChat() {
        Group group = groupController.getGroup();
        Intent intent = new Intent();
        intent.setClass(activity, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isCreate", true);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("header", group);
        intent.putExtra("title", group.groupName);
        // With exactly one participant, that person's id is also passed as userId.
        if (group.paticipant.size() == 1) {
            intent.putExtra("userId", group.paticipant.get(0).id);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    public void sendShareBroadcast() {
        activity.sendBroadcast(new Intent("light_app_share"));
    }

    /**
     * Dismisses loading, then shows the type name, which getGroupTypeName re-parses from the
     * group's type data.
     */
    public void refreshGroupType() {
        cancelDialogs();
        chatSettingHelper.setGroupTypeText(getGroupTypeName());
    }

    /**
     * Cancel only records the choice. Confirm shows the quit loading message before calling
     * quitGroup, and the loading stays until a callback calls cancelDialogs or onPause runs.
     */
    public void showQuitDialog() {
        DialogFactory.createTwoButtonDialog(activity, "", activity.getString(R.string.ext_518),
                activity.getString(R.string.cancel), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        trackExitConfirm("取消");
                    }
                }, activity.getString(R.string.sure), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        showLoading(activity.getString(R.string.quit_group_loading));
                        groupController.quitGroup();
                        trackExitConfirm("确认");
                    }
                });
    }

    /**
     * Has no cancel listener and no tracking. Confirm calls unbindDeptGroup without showing
     * loading.
     */
    public void showDeptGroupDissolveDialog() {
        DialogFactory.createTwoButtonDialog(activity, null,
                activity.getString(R.string.navorg_dept_disbind_dept_group), activity.getString(R.string.cancel),
                null, activity.getString(R.string.navorg_deptgroup_dissolve), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        groupController.unbindDeptGroup();
                    }
                });
    }

    /**
     * Unlike quit and clear, confirming dissolve calls the controller without showing a loading
     * dialog first. Both buttons are tracked.
     */
    public void showDissolveDialog() {
        DialogFactory.createTwoButtonDialog(activity, null,
                activity.getString(R.string.ext_519),
                activity.getString(R.string.cancel), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        trackDissolveConfirm("取消");
                    }
                }, activity.getString(R.string.ext_520), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        groupController.dissolveGroup();
                        trackDissolveConfirm("确认");
                    }
                });
    }

    /**
     * The button click is tracked before the dialog appears, and the confirm or cancel choice is
     * tracked again inside the dialog.
     */
    public void showClearRecordDialog() {
        trackClearChat();
        DialogFactory.createTwoButtonDialog(activity, activity.getString(R.string.tip),
                activity.getString(R.string.ext_521),
                activity.getString(R.string.cancel), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        trackClearChatConfirm(false);
                    }
                }, activity.getString(R.string.sure), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        showLoading(activity.getString(R.string.clear_chat_record));
                        groupController.clearChatRecord();
                        trackClearChatConfirm(true);
                    }
                });
    }

    /**
     * The dialog is dismissed and the view callback runs first. On success, the member with the
     * given id is taken out of the local participant list and the member grid is reloaded.
     */
    public void onMemberRemoved(boolean success, boolean isQuitGroup, String id) {
        cancelDialogs();
        chatSettingHelper.onQuitGroupCallBack(success, isQuitGroup);
        if (success) {
            if (getGroup() != null && getGroup().paticipant != null) {
                // Only the first participant whose id matches is removed.
                for (PersonDetail personDetail : getGroup().paticipant) {
                    if (id.equals(personDetail.id)) {
                        getGroup().paticipant.remove(personDetail);
                        // Breaking right after remove stops the for-each loop from advancing its
                        // iterator over a changed list, which throws
                        // ConcurrentModificationException for the standard list types.
                        break;
                    }
                }
                // The grid is reloaded only when the group and its participant list exist. A
                // failed removal leaves the grid as it was.
                memberHelper.reload();
            }
        }
    }

    public void showLoading(String msg) {
        dialogHelper.showLoading(msg);
    }

    public void showToast(String msg) {
        dialogHelper.showToast(msg);
    }

    /**
     * Shows loading with an empty message and asks the controller to switch the setting. The
     * result is expected back through updateSettingItem, which dismisses the loading.
     */
    public void updateSwitchSetting(boolean isOpen, String type) {
        showLoading("");
        groupController.switchSetting(isOpen, type);
        // Only push, top and favorite are tracked; any other type changes the setting with no
        // event.
        if (TextUtils.equals(type, "push")
                || TextUtils.equals(type, "top")
                || TextUtils.equals(type, "favorite"))
            trackToggleSetting(isOpen, type);
    }

    /**
     * 更新设置项状态
     */
    public void updateSettingItem(boolean success, String type) {
        // Every controller callback dismisses the loading dialog before updating its view.
        cancelDialogs();
        chatSettingHelper.onSettingCallBack(success, type);
    }

    public void refreshChatSetting() {
        cancelDialogs();
        chatSettingHelper.updateTopSwitch();
    }

    /**
     * Result of the clear-record request started from showClearRecordDialog.
     */
    public void updateToggle(boolean success) {
        cancelDialogs();
        chatSettingHelper.onClearRecordCallBack(success);
    }

    public void cancelDialogs() {
        dialogHelper.dismissLoading();
    }

    public void clearGroupCache() {
        groupController.openSearch();
    }


    public Intent getIntent() {
        return activity.getIntent();
    }

    public Group getGroup() {
        return groupController.getGroup();
    }

    public GroupClassifyEntity getClassifyEntity() {
        return groupController.getClassifyEntity();
    }

    /**
     * Calls parseGroupTypeData on the group before reading groupTypeName, so the returned name
     * follows the group's current type data.
     */
    public String getGroupTypeName() {
        groupController.getGroup().parseGroupTypeData();
        return groupController.getGroup().groupTypeName;
    }

    public TitleBar getTitleBar() {
        return activity.getTitleBar();
    }

    public String getUserId() {
        return groupController.getUserId();
    }

    public void openSearchAppMsg() {
        // Does nothing when no group is loaded.
        if (getGroup() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, SearchAppMsgActivity.class);
        intent.putExtra("groupId", getGroup().groupId);
        activity.startActivity(intent);
    }


    /**
     * Request code 4 routes the result to the chat files branch of onActivityResult. The admin
     * flag is autoboxed into a Serializable Boolean, and position picks the opening tab.
     */
    public void openChatFiles(int position) {
        Bundle b = new Bundle();
        b.putString("extra_groupid", getGroup().groupId);
        b.putSerializable("extra_group_isadmin", getGroup().isGroupManagerIsMe());
        b.putInt("tab_position", position);
        ActivityIntentTools.startActivityWithBundleForResult(activity, ChatFilesActivity.class, b, 4);

    }

    public void openReplySelect() {
        Intent intent = new Intent();
        intent.setClass(activity, SelectReplyContactActivity.class);
        intent.putExtra("title", activity.getString(R.string.ext_500));
        intent.putExtra("intent_from_chatsetting_showgroupparticitpan", true);
        // An empty group id is sent when no group is loaded. Request 113 makes onActivityResult
        // refresh group data on return.
        intent.putExtra("groupId", getGroup() != null ? getGroup().groupId : "");
        intent.putExtra("intent_from_chatsetting_userid", groupController.getUserId());
        if (getGroup() != null) {
            intent.putExtra("isLinkSpaceGroup", getGroup().isLinkSpaceGroup());
        }
        activity.startActivityForResult(intent, 113);
        trackToggleReceive();
    }

    public void openGroupNameModify() {
        Intent intent = new Intent();
        // When the group is not loaded yet, the name falls back to the groupName extra of the
        // intent that launched settings.
        intent.putExtra("groupname", getGroup() == null ?
                activity.getIntent().getStringExtra("groupName") : getGroup().groupName);
        intent.setClass(activity, ChatSettingGroupNameModifyActivity.class);
        activity.startActivityForResult(intent, 3);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * The request code decides add mode: 2 gives the add list without the user, and any other code
     * gives the create list. The result comes back to onActivityResult, where 1 and 2 go to
     * navigateForResult.
     */
    public void openPersonSelect(int requestCode) {
        if (getGroup() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, PersonContactsSelectActivity.class);
        // intent_extra_extfriend is written several times and the last write wins. It ends up true
        // unless the group is a non-external MULTI_GROUP where the user is neither allowed to add
        // external members nor a manager.
        if (getGroup().groupId != null) {
            if (getGroup().isExtGroup()) {
                intent.putExtra("intent_extra_extfriend", true);
            }
        } else {
            if (StatusUtils.isSpecialId(getUserId())) {
                intent.putExtra("intent_extra_extfriend", true);
            }
        }
        Bundle b = new Bundle();
        // Puts the current group into the GlobalCache singleton before the selector is launched.
        GlobalCache.getInstance().setValue(getGroup());
        intent.putExtra("is_from_chatsetting_and_ext_group", getGroup().isExtGroup());

        intent.putExtra("intent_extra_extfriend", true);
        intent.putExtra("intent_extra_groupid", getGroup().groupId);
        intent.putExtra("intent_extra_from_chatting", true);

        //设置UI信息
        PersonContactUIInfo pcui = new PersonContactUIInfo();
        //设置展示信息
        if (getGroup().isExtGroup() || getGroup().groupType != Group.MULTI_GROUP) {
            pcui.setShowMobileContactSelector(true);
            pcui.setShowExtraFriendView(true);
            pcui.setShowOrganizationView(true);
            pcui.setShowGroupView(true);
        } else {
            intent.putExtra("CREATE_EXT_GROUP_REMIND", true);
            intent.putExtra("intent_extra_extfriend", getGroup().isCanAddExt()
                    || getGroup().isManager(Me.get().id));
            if (getGroup().isCanAddExt() || getGroup().isManager(Me.get().id)) {
                pcui.setShowMobileContactSelector(true);
                pcui.setShowExtraFriendView(true);
                pcui.setShowOrganizationView(true);
                pcui.setShowGroupView(true);
            } else {
                pcui.setShowMobileContactSelector(false);
                pcui.setShowExtraFriendView(false);
                pcui.setShowOrganizationView(false);
                pcui.setShowGroupView(false);
            }
        }
        // Options set the same way for every group: no select-all for large groups, no company
        // role tags, and a confirm label on the bottom button.
        pcui.setShowGroupSelectAllBigger100(false);
        pcui.setBottomBtnText(AppHelper.getString(R.string.personcontactselect_btnText_confirm));
        pcui.setShowHeaderCompanyRoleTags(false);
        //是否是关联空间群聊
        if (getGroup() != null && getGroup().isLinkSpaceGroup()) {
            pcui.setShowLinkSpace(true);
        } else {
            pcui.setShowLinkSpace(false);
        }

        b.putSerializable("intent_personcontact_select_personcontactuiinfo", pcui);
        if (requestCode == 2) {
            intent.putExtra("is_show_ext_recent_list_without_me", true);
        } else {
            intent.putExtra("is_show_ext_recent_list", true);
        }
        intent.putExtra("grouplist", requestCode == 2 ? "add" : "creates");
        intent.putExtra("is_from_create_groupchat", true);
        intent.putExtra("is_from_group_add_persons", true);

        if (getGroup().isCanAddExt()) {
            PersonContactUIInfo pcui1 = new PersonContactUIInfo();
            pcui1.setShowMobileContactSelector(false);
            pcui1.setShowExtraFriendView(false);
            intent.putExtra("intent_personcontact_select_personcontactuiinfo", pcui1);
        }
        //返回信息信息
        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        // Asks the selector to return the ids of the chosen persons.
        personContactResultBackType.setNeedSelectPersonId(true);
        b.putSerializable("personcontactselect_needresult_type", personContactResultBackType);
        // Bundle entries are merged into the intent extras after the direct putExtra calls above.
        intent.putExtras(b);

        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    public void openAdminSetting() {
        // Request 5 makes onActivityResult refresh group data when the admin screen returns.
        Intent intent = AdminSettingActivity.newIntent(activity, getGroup().groupId);
        activity.startActivityForResult(intent, 5);
    }

    /**
     * The caller supplies the request code. With no group loaded, the screen opens as non-admin
     * with an empty group id.
     */
    public void openAnnouncement(int requestCode) {
        Intent intent = new Intent(activity, AnnouncementListActivity.class);
        AnnouncementParam param = new AnnouncementParam();
        param.setAdmin(getGroup() != null && getGroup().isGroupManagerIsMe());
        param.setGroupId(getGroup() != null ? getGroup().groupId : "");
        intent.putExtra(AnnouncementParam.class.getName(), param);
        activity.startActivityForResult(intent, requestCode);
        SigninEventTracker.trackSimpleEvent("session_settings_groupnotice");
        SigninEventTracker.trackEvent(activity, "点击聊天-聊天详情按键-点击群公告");
    }

    /**
     * Uses the activity passed in rather than the field. Request 114 sends the chosen
     * classification back through onActivityResult, and a null current classification is tracked
     * as 无.
     */
    public void openGroupClassify(GroupSettingActivity activity, GroupClassifyEntity groupClassify) {
        GroupClassifyActivity.startWithEntity(activity, groupClassify, groupController.getGroup().groupId,
                114);
        HashMap<String, String> map = new HashMap<>();
        map.put("分组名称", groupClassify == null ? "无" : groupClassify.name);
        SigninEventTracker.trackWithParams(activity, "msg_grpset_grouping_sort", map);
    }

    /**
     * Request 115 returns the chosen type id, name and colour. The tracked value is the re-parsed
     * type name, or 无 when it is empty.
     */
    public void openGroupTypeName(GroupSettingActivity activity) {
        GroupTypeNameActivity.start(activity, groupController.getGroup(), 115);
        String name = getGroupTypeName();
        SigninEventTracker.trackWithValue(activity, "msg_grpset_grptype_nagat", TextFormatUtil.isEmpty(name) ? "无" : name);
    }

    /**
     * Started without a result, so returning from the QR screen triggers no refresh.
     */
    public void openQRCode() {
        Intent intent = new Intent();
        intent.putExtra("intent_groupId", getGroup().groupId);
        intent.setClass(activity, GroupQRCodeActivity.class);
        activity.startActivity(intent);
        SigninEventTracker.trackEvent(activity, "msg_grpset_grpQRcode");
    }

    /**
     * 聊天详情导航埋点
     */
    public void trackNavNameChange(String name) {
        Group group = getGroup();
        if (group == null) {
            return;
        }
        // Only SINGLE_GROUP and MULTI_GROUP chats are tracked, and the section label tells the two
        // apart; the other track* methods that read the group apply the same check.
        if (group.groupType != Group.SINGLE_GROUP && group.groupType != Group.MULTI_GROUP) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("导航名称", name);
        params.put("所属板块", group.groupType == Group.SINGLE_GROUP ? "单人会话" : "群聊会话");
        SigninEventTracker.trackWithParams(activity, "msg_chatdetails_nagat", params);
    }

    //点击清空聊天记录按钮埋点
    private void trackClearChat() {
        Group group = getGroup();
        if (group == null) {
            return;
        }
        // Returns without an event when no group is loaded or the type is neither single nor
        // multi-person.
        if (group.groupType != Group.SINGLE_GROUP && group.groupType != Group.MULTI_GROUP) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("所属板块", group.groupType == Group.SINGLE_GROUP ? "单人会话" : "群聊会话");
        SigninEventTracker.trackWithParams(activity, "msg_clearchat", params);
    }

    /**
     * 清空聊天记录确认弹框点击程度埋点
     */
    private void trackClearChatConfirm(boolean sure) {
        Group group = getGroup();
        if (group == null) {
            return;
        }
        if (group.groupType != Group.SINGLE_GROUP && group.groupType != Group.MULTI_GROUP) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // sure is true only from the dialog's confirm button.
        params.put("是否清空", sure ? "确认" : "取消");
        params.put("所属板块", group.groupType == Group.SINGLE_GROUP ? "单人会话" : "群聊会话");
        SigninEventTracker.trackWithParams(activity, "msg_clearchat_nagat", params);
    }

    /**
     * 点击消息提醒或顶置功能埋点
     */
    private void trackToggleSetting(boolean isOn, String key) {
        Group group = getGroup();
        if (group == null) {
            return;
        }
        if (group.groupType != Group.SINGLE_GROUP && group.groupType != Group.MULTI_GROUP) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("导航名称", isOn ? "开启" : "关闭");
        params.put("所属板块", group.groupType == Group.SINGLE_GROUP ? "单人会话" : "群聊会话");
        // favorite maps to msg_grpset_setimpgrp and top to msg_topchat. Every other key, which
        // from updateSwitchSetting can only be push, maps to msg_msgfree.
        SigninEventTracker.trackWithParams(activity, TextUtils.equals(key, "favorite") ? "msg_grpset_setimpgrp" :
                (TextUtils.equals(key, "top") ? "msg_topchat" : "msg_msgfree"), params);
    }

    /**
     * 解散群聊弹框点击程度埋点
     */
    private void trackDissolveConfirm(String sure) {
        // Has no group or type check, so it sends an event even when no group is loaded.
        HashMap<String, String> params = new HashMap<>();
        params.put("是否解散", sure);
        SigninEventTracker.trackWithParams(activity, "msg_grpset_dissgrpconf", params);
    }

    /**
     * 退出群聊弹框点击程度埋点
     */
    private void trackExitConfirm(String sure) {
        // Like dissolve tracking, it sends the raw button label with no group check.
        HashMap<String, String> params = new HashMap<>();
        params.put("是否退出", sure);
        SigninEventTracker.trackWithParams(activity, "msg_grpset_exitgrpconf", params);
    }

    /**
     * 点击全部群成员埋点
     */
    private void trackToggleReceive() {
        // Called from openReplySelect after the reply-select screen has been launched.
        Group group = getGroup();
        if (group == null) {
            return;
        }
        if (group.groupType != Group.SINGLE_GROUP && group.groupType != Group.MULTI_GROUP) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("所属板块", group.groupType == Group.SINGLE_GROUP ? "单人会话" : "群聊会话");
        SigninEventTracker.trackWithParams(activity, "msg_allmeb", params);
    }

}
