/*
 * Binds the group-chat settings screen's widgets to the Group model held by the presenter. The
 * activity first calls initViews to look up every widget and register this object as their click
 * listener, then calls refreshViews to copy the Group's state onto them. Taps go through onClick,
 * which hands every action to the presenter; the presenter reports back through onSettingCallBack,
 * onQuitGroupCallBack, onClearRecordCallBack and the set...Text methods. Each update rereads
 * presenter.getGroup() rather than caching it. The only state kept here is latestAnnouncement,
 * which the network callback writes and the announcement click reads.
 */
package com.galvonex.im.group.setting.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.logsdk.SyncLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetAnnouncementListRequest;
import com.galvonex.ui.activity.announcement.AnnouncementDetailActivity;
import com.galvonex.ui.activity.announcement.AnnouncementEntity;
import com.galvonex.ui.activity.announcement.AnnouncementParam;
import com.galvonex.ui.common.CommonListItem;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class GroupSettingView implements View.OnClickListener {
    /**
     * The hosting screen, used for widget lookups and toasts; the finishing checks read it so
     * views are not updated after the screen starts closing.
     */
    private GroupSettingActivity activity;
    /**
     * Supplies the Group that is read fresh on each update and receives every user action; this
     * class never writes to the Group itself.
     */
    private GroupSettingPresenter presenter;
    //name
    private TextView groupNameText;
    private View groupNameLayout;

    //qrCode
    private View qrCodeLayout;

    private CommonListItem classifyItem;
    /**
     * Shown by updateGroupTypeView for any multi-person group, but updateAdminViews hides it again
     * for non-managers; refreshViews calls the two in that order, so in the end only managers see
     * it.
     */
    private CommonListItem groupTypeItem;

    //search
    private View searchLayout;
    private TextView searchText;

    //推送
    private SwitchCompat pushSwitch;
    //收藏
    private SwitchCompat collectSwitch;
    private View collectLayout;
    //聊天置顶
    private TextView topHint;
    private SwitchCompat topSwitch;
    private View adminSettingView;
    private View watermarkLayout;
    private TextView groupIcon;
    private SwitchCompat watermarkSwitch;
    private TextView watermarkTips;
    private TextView watermarkText;
    private View logoutView;
    private View dissolveView;

    //公告
    private View announcementLayout;
    private View announcementTitleBar;
    private TextView announcementTitle;
    private TextView announcementContent;
    private TextView announcementEmpty;
    private View latestAnnouncementView;
    /**
     * Holds the first entry of the last successful announcement response, or null after an error
     * or an empty list; clicking latest_announ_view opens the detail screen only while it is
     * non-null.
     */
    private AnnouncementEntity latestAnnouncement;

    public GroupSettingView(GroupSettingActivity activity, GroupSettingPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    /**
     * 更新收藏开关状态
     */
    private void updateCollectState(boolean saveToLocal) {
        // The switch is reset from the model rather than left where the tap put it, so after a
        // failure it returns to the stored value. Success shows a toast and tracks the new state;
        // failure shows a generic toast.
        collectSwitch.setChecked(presenter.getGroup().isCollected());
        if (saveToLocal) {
            if (presenter.getGroup().isCollected()) {
                ToastUtils2.showShortToast(activity, R.string.setting_succ);
                SigninEventTracker.logPair("session_settings_favorite", "已开启");
            } else {
                ToastUtils2.showShortToast(activity, R.string.toast_65);
                SigninEventTracker.logPair("session_settings_favorite", "已关闭");
            }
        } else {
            ToastUtils2.showShortToast(activity, R.string.toast_66);
        }
    }

    /**
     * 通知消息更新开关
     */
    private void updatePushState(boolean saveToLocal) {
        SyncLog.saveLogByType("chatsetting", "pro: *SettingLayoutViewGroup* switchPushCallBack isSuccess:" + saveToLocal);
        // The switch is inverted relative to the model: checked means push is disabled, so with
        // isEnablePush() true the switch is unchecked.
        pushSwitch.setChecked(!presenter.getGroup().isEnablePush());
        if (saveToLocal) {
            if (presenter.getGroup().isEnablePush()) {
                SyncLog.saveLogByType("chatsetting", "pro: *SettingLayoutViewGroup* switchPushCallBack " + activity.getString(R.string.ext_512));

                ToastUtils2.showShortToast(activity, R.string.ext_512);
                SigninEventTracker.logPair("session_settings_alert", "已开启");
            } else {
                SyncLog.saveLogByType("chatsetting", "pro: *SettingLayoutViewGroup* switchPushCallBack " + activity.getString(R.string.ext_513));

                ToastUtils2.showShortToast(activity, R.string.ext_513);
                SigninEventTracker.logPair("session_settings_alert", "已关闭");
            }
        } else {
            SyncLog.saveLogByType("chatsetting", "pro: *SettingLayoutViewGroup* switchPushCallBack " + activity.getString(R.string.ext_514));

            ToastUtils2.showShortToast(activity, R.string.ext_514);
        }
    }

    private void updateSafeModeState(boolean isSuccess) {
        // Only a failure shows a toast, chosen by the model's current safe-mode flag; on success
        // the switch is updated without one.
        watermarkSwitch.setChecked(presenter.getGroup().isSafeMode());
        if (!isSuccess) {
            if (presenter.getGroup().isSafeMode()) {
                ToastUtils2.showShortToast(activity, R.string.ext_507);
            } else {
                ToastUtils2.showShortToast(activity, R.string.ext_508);
            }
        }
    }

    /**
     * 聊天置顶
     */
    private void updateTopState(boolean saveToLocal) {
        // Same resync-then-toast pattern as the collect switch; the success tip depends on whether
        // the chat is now pinned.
        topSwitch.setChecked(presenter.getGroup().isTop());
        if (saveToLocal) {//成功
            int tipId = presenter.getGroup().isTop() ? R.string.chat_setting_session_top_tip : R.string.chat_setting_session_untop_tip;
            ToastUtils2.showShortToast(activity, tipId);
        } else {
            ToastUtils2.showShortToast(activity, R.string.toast_66);
        }

    }

    private void copyText(String value) {
        // Used by the group-name row in single chats, with either a fake chat's groupId or its
        // only participant id.
        ActivityIntentTools.openUserInfoById(activity, value);
    }

    /**
     * 是否可以修改群名称
     */
    private boolean canEditGroupName() {
        // A null group counts as not editable; otherwise the Group's own flag decides.
        return !(presenter.getGroup() == null || !presenter.getGroup().isCanEditGroupName());
    }

    /**
     * 页面关闭状态
     */
    private boolean isActivityFinishing() {
        // Returns false when activity is null, so the guarded update methods skip their work only
        // for a screen that exists and is finishing.
        return activity != null && activity.isFinishing();
    }

    /**
     * 是否为单聊
     */
    private boolean isSingleChat() {
        return presenter.getGroup() != null && presenter.getGroup().groupType == Group.SINGLE_GROUP;
    }

    private void updateAdminViews() {
        if (isActivityFinishing()) {
            return;
        }
        // Admin controls appear only for a multi-person group the current user manages; any other
        // case, including a null group, hides the admin row, the type row, the dissolve button and
        // the divider.
        if (presenter.getGroup() != null && presenter.getGroup().groupType == Group.MULTI_GROUP && presenter.getGroup().isGroupManagerIsMe()) {
            adminSettingView.setVisibility(View.VISIBLE);
            groupTypeItem.setVisibility(View.VISIBLE);
            dissolveView.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.admin_split).setVisibility(View.VISIBLE);
            // Department groups get their own dissolve label, matching dissolveOrQuitGroup, which
            // sends them to a separate dialog.
            if (presenter.getGroup().isDepartGroup()) {
                ((Button) dissolveView).setText(R.string.navorg_deptgroup_dissolve);
            } else {
                ((Button) dissolveView).setText(R.string.fag_xtchat_setting_footer_dissolveGroup_text);
            }
        } else {
            activity.findViewById(R.id.admin_split).setVisibility(View.GONE);
            dissolveView.setVisibility(View.GONE);
            adminSettingView.setVisibility(View.GONE);
            groupTypeItem.setVisibility(View.GONE);
        }
    }

    private void updateClassifyView() {
        if (isActivityFinishing()) {
            return;
        }
        // Other group types leave the row's visibility unchanged. A null classification entity
        // shows the no_classify string.
        if (presenter.getGroup() != null && presenter.getGroup().groupType == Group.MULTI_GROUP) {
            classifyItem.setVisibility(View.VISIBLE);
            GroupClassifyEntity groupClassifyEntity = presenter.getClassifyEntity();
            String classifyName = (groupClassifyEntity == null ? activity.getString(R.string.no_classify) : groupClassifyEntity.name);
            classifyItem.getSingleHolder().setRightText(classifyName);
        }
    }

    /**
     * 群收藏 判断群类型
     */
    private void updateCollectView() {
        if (isActivityFinishing()) {
            return;
        }
        if (presenter.getGroup() != null && presenter.getGroup().groupType == Group.MULTI_GROUP) {
            collectLayout.setVisibility(View.VISIBLE);
            collectSwitch.setChecked(presenter.getGroup().isCollected());
        } else {
            collectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 退出群功能
     */
    private void updateLogoutView() {
        if (isActivityFinishing()) {
            return;
        }

        // Multi-person groups show logout first; the check below then hides it for network groups
        // whatever their type.
        if (presenter.getGroup() != null && presenter.getGroup().groupType == Group.MULTI_GROUP) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }

        if (presenter.getGroup() != null && presenter.getGroup().isNetworkGroup()) {
            logoutView.setVisibility(View.GONE);
        }
    }

    /**
     * 开关更新
     */
    private void updatePushSwitch() {
        if (isActivityFinishing()) {
            return;
        }
        // Needs a non-null Group. It uses the same inverted mapping as updatePushState.
        pushSwitch.setChecked(!presenter.getGroup().isEnablePush());
    }

    /**
     * 二维码
     */
    void updateQrCodeView() {
        if (isActivityFinishing()) {
            return;
        }

        // True for a multi-person group when the user manages it or when adding members is not
        // limited to managers. The inline row is hidden in both branches, so the title bar's right
        // button is the only QR entry point this method sets up.
        if (presenter.getGroup() != null && presenter.getGroup().groupType == Group.MULTI_GROUP && (presenter.getGroup().isGroupManagerIsMe() || !presenter.getGroup().isOnlyManagerCanAddMember())) {
            qrCodeLayout.setVisibility(View.GONE);
            TitleBar titleBar = presenter.getTitleBar();
            titleBar.setRightBtnStatus(View.VISIBLE);
            titleBar.setRightBtnIcon(R.drawable.me_tip_qrcode_new);
            titleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.openQRCode();
                }
            });
        } else {
            qrCodeLayout.setVisibility(View.GONE);
            presenter.getTitleBar().setRightBtnStatus(View.GONE);
        }
    }

    void updateTopSwitch() {
        if (isActivityFinishing()) {
            return;
        }

        int melvenixType = presenter.getGroup().groupType;
        // Needs a non-null Group.
        topSwitch.setChecked(presenter.getGroup().isTop());
    }

    /**
     * 群类型
     */
    private void updateGroupTypeView() {
        if (isActivityFinishing()) {
            return;
        }

        if (presenter.getGroup() != null && presenter.getGroup().groupType == Group.MULTI_GROUP) {
            groupTypeItem.setVisibility(View.VISIBLE);
            String groupTypeName = presenter.getGroupTypeName();
            // A null or empty type name shows the none string.
            if (TextUtils.isEmpty(groupTypeName)) {
                groupTypeName = activity.getString(R.string.none);
            }
            groupTypeItem.getSingleHolder().setRightText(groupTypeName);
        }
    }

    /**
     * 设置群类型
     */
    public void setGroupTypeText(String groupTypeText) {
        // Writes the text as given, without the none fallback that updateGroupTypeView applies.
        groupTypeItem.getSingleHolder().setRightText(groupTypeText);
    }


    /**
     * 更新设置
     *
     * @param saveToLocal true 保存成功
     */
    public void onSettingCallBack(boolean saveToLocal, String key) {
        // saveToLocal is the success flag. The key matches the string onClick passed to
        // updateSwitchSetting and picks which switch to resync. An empty key is logged and
        // ignored; an unknown key does nothing.
        if (TextUtils.isEmpty(key)) {
            SyncLog.saveLogByType("chatsetting", "error: *SettingLayoutViewGroup* switchSettingCallBack key is null");
            return;
        }
        switch (key) {
            case "favorite":
                updateCollectState(saveToLocal);
                break;
            case "push":
                updatePushState(saveToLocal);
                break;
            case "top":
                updateTopState(saveToLocal);
                break;
            case "watermark":
                updateSafeModeState(saveToLocal);
                break;
        }

    }

    /**
     * 群id为空
     */
    public void showGroupIdEmpty() {
        ToastUtils2.showShortToast(activity, R.string.group_id_is_null);
    }

    /**
     * 解散群聊
     */
    public void dissolveOrQuitGroup() {
        // A null group or an empty groupId does nothing. Department groups open their own dialog
        // and skip the dismiss tracking event.
        if (presenter.getGroup() != null && !TextUtils.isEmpty(presenter.getGroup().groupId)) {
            if (presenter.getGroup().isDepartGroup()) {
                presenter.showDeptGroupDissolveDialog();
            } else {
                presenter.showDissolveDialog();
                SigninEventTracker.trackEvent("session_settings_dismiss");
            }
        }
    }

    /**
     * 删除聊天记录callback
     */
    public void onClearRecordCallBack(boolean success) {
        // A failure shows a toast and returns early, so only a successful clear is tracked.
        if (!success) {
            ToastUtils2.showShortToast(activity, R.string.ext_511);
            return;
        }
        ToastUtils2.showShortToast(activity, R.string.ext_510);
        SigninEventTracker.trackEvent("session_settings_clear");
    }

    /**
     * 初始化view
     */
    public void initViews() {
        // Must run before refreshViews or any callback, because every widget field starts out
        // null. The name view's id comes from a different R class than the other ids.
        groupNameText = activity.findViewById(com.aldemex.vvsdk.R.id.tv_group_name);
        groupNameText = activity.findViewById(com.aldemex.vvsdk.R.id.tv_group_name);
        groupIcon = activity.findViewById(R.id.tv_group_icon);
        groupNameLayout = activity.findViewById(R.id.ll_group_name);
        groupNameLayout.setOnClickListener(this);
        //qrcode
        qrCodeLayout = activity.findViewById(R.id.ll_groupQRcode);
        classifyItem = activity.findViewById(R.id.group_classify);
        groupTypeItem = activity.findViewById(R.id.group_type);
        qrCodeLayout.setOnClickListener(this);
        //search
        searchLayout = activity.findViewById(R.id.group_search);
        searchText = searchLayout.findViewById(R.id.left_text);
        // Keeps the current typeface family and only adds bold.
        searchText.setTypeface(searchText.getTypeface(), Typeface.BOLD);

        //推送
        pushSwitch = activity.findViewById(R.id.switch_push);
        pushSwitch.setOnClickListener(this);
        //收藏
        collectLayout = activity.findViewById(R.id.enable_collect);
        collectSwitch = activity.findViewById(R.id.switch_collect);
        collectSwitch.setOnClickListener(this);
        //聊天置顶
        topHint = activity.findViewById(R.id.switch_top_hint);
        topSwitch = activity.findViewById(R.id.switch_top);
        topSwitch.setOnClickListener(this);
        //管理员／群主设置
        adminSettingView = activity.findViewById(R.id.group_admin_setting);
        adminSettingView.setOnClickListener(this);
        //watermark
        watermarkLayout = activity.findViewById(R.id.ll_group_watermark);
        watermarkSwitch = activity.findViewById(R.id.switch_watermark);
        watermarkTips = activity.findViewById(R.id.tv_watermark_tips);
        watermarkText = activity.findViewById(R.id.tv_watermark);
        // The watermark row and its tip start hidden, and nothing in this class makes them visible
        // again.
        watermarkLayout.setVisibility(View.GONE);
        watermarkTips.setVisibility(View.GONE);
        classifyItem.setOnClickListener(this);
        groupTypeItem.setOnClickListener(this);
        watermarkSwitch.setOnClickListener(this);
        //清空聊天记录
        CommonListItem clearRecordItem = activity.findViewById(R.id.delGroupRecord);
        // INVISIBLE rather than GONE, so the right icon still takes up its space in the row.
        clearRecordItem.getSingleHolder().setRightIconVisibility(View.INVISIBLE);
        clearRecordItem.setOnClickListener(this);
        //退出群
        logoutView = activity.findViewById(R.id.logoutGroup);
        logoutView.setOnClickListener(this);
        //解散群
        dissolveView = activity.findViewById(R.id.dissolveGroup);
        dissolveView.setOnClickListener(this);

        announcementLayout = activity.findViewById(R.id.ll_group_announcement);
        // The announcement child views are looked up inside announcementLayout, not across the
        // whole activity.
        announcementTitleBar = announcementLayout.findViewById(R.id.announ_title_bar);
        latestAnnouncementView = announcementLayout.findViewById(R.id.latest_announ_view);
        announcementTitle = announcementLayout.findViewById(R.id.announ_title);
        announcementContent = announcementLayout.findViewById(R.id.announ_content);
        announcementEmpty = announcementLayout.findViewById(R.id.announ_empty);
        announcementTitleBar.setOnClickListener(this);
        latestAnnouncementView.setOnClickListener(this);

    }

    /**
     * 退出群聊 callBack
     */
    public void onQuitGroupCallBack(boolean success, boolean isQuitByUser) {
        // A failure shows the generic failure toast. Only a user-initiated quit calls
        // onSelectResult(null); a member removal only tracks its own event.
        if (success) {
            ToastUtils2.showShortToast(activity, R.string.ext_509);
            if (isQuitByUser) {
                SigninEventTracker.trackEvent("session_settings_quit");
                presenter.onSelectResult(null);
            } else {
                SigninEventTracker.trackEvent("session_settings_cutdownuser");
            }
        } else {
            ToastUtils2.showShortToast(activity, R.string.ext_225);
        }
    }

    /**
     * 界面聊天同步
     */
    public void refreshViews() {
        // updateGroupInfo returns early when there is no Group, but updateTopSwitch and
        // updatePushSwitch read the Group directly, so call this only after the presenter holds
        // one.
        updateGroupInfo();
        updateQrCodeView();
        updateClassifyView();
        updateGroupTypeView();
        updateCollectView();
        updateAdminViews();
        updateTopSwitch();
        updatePushSwitch();
        updateLogoutView();
        // Each refresh sends a new announcement request, and the panel updates later, when the
        // response arrives.
        loadLatestAnnouncement();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.announ_title_bar:
                presenter.openAnnouncement(116);
                SigninEventTracker.trackZhugeEvent(activity, "msg_grpset_grpantmore");
                break;
            case R.id.ll_groupQRcode:
                presenter.openQRCode();
                break;
            case R.id.ll_group_name:
                // Single chats return early, so no tracking event fires. A fake chat uses its
                // groupId; otherwise the participant id is used only when there is exactly one,
                // and nothing happens for any other count.
                if (isSingleChat()) {
                    if (presenter.getGroup().isFake) {
                        copyText(presenter.getGroup().groupId);
                    } else {
                        if (presenter.getGroup().paticipantIds != null &&
                                presenter.getGroup().paticipantIds.size() == 1) {
                            copyText(presenter.getGroup().paticipantIds.get(0));
                        }
                    }
                    return;
                }
                if (canEditGroupName()) {
                    presenter.openGroupNameModify();
                }
                // Fires even when the name cannot be edited and no editor opened.
                SigninEventTracker.trackZhugeEvent(activity, "msg_grpset_modifygrpnam");
                break;
            case R.id.group_classify:
                //分类
                presenter.openGroupClassify(activity, presenter.getClassifyEntity());
                break;
            case R.id.group_type:
                //群类型
                presenter.openGroupTypeName(activity);
                break;
            case R.id.switch_collect:
                // CompoundButton toggles its checked state before calling the click listener, so
                // isChecked() is already the new position, and negating it gives the setting's
                // value before the tap. The top and watermark cases follow the same rule.
                presenter.updateSwitchSetting(!collectSwitch.isChecked(), "favorite");
                break;
            case R.id.group_admin_setting:
                presenter.openAdminSetting();
                break;
            case R.id.switch_push:
                SyncLog.saveLogByType("chatsetting", "pro: *SettingLayoutViewGroup* onClick switch_push");
                // Not negated, because this switch is inverted. Example: push enabled leaves the
                // switch unchecked; the tap makes it checked, so true is sent, which is the enable
                // flag before the tap. All four switch cases therefore send the pre-tap value.
                presenter.updateSwitchSetting(pushSwitch.isChecked(), "push");
                break;
            case R.id.switch_top:
                presenter.updateSwitchSetting(!topSwitch.isChecked(), "top");
                break;
            case R.id.switch_watermark:
                presenter.updateSwitchSetting(!watermarkSwitch.isChecked(), "watermark");
                break;
            case R.id.delGroupRecord:
                presenter.showClearRecordDialog();
                break;
            case R.id.logoutGroup:
                presenter.showQuitDialog();
                SigninEventTracker.trackZhugeEvent(activity, "msg_grpset_exitgrp");
                break;
            case R.id.dissolveGroup:
                dissolveOrQuitGroup();
                SigninEventTracker.trackZhugeEvent(activity, "msg_grpset_dissgrp");
                break;
            case R.id.latest_announ_view://最近一条公告
                if (latestAnnouncement != null) {
                    // The detail screen gets the entity and an AnnouncementParam; with no group
                    // the user counts as non-admin and the group id is empty. The result comes
                    // back to the activity under request code 117.
                    Intent intent = new Intent(activity, AnnouncementDetailActivity.class);
                    intent.putExtra("announcement_detail", latestAnnouncement);
                    AnnouncementParam param = new AnnouncementParam();
                    param.setAdmin(presenter.getGroup() != null && presenter.getGroup().isGroupManagerIsMe());
                    param.setGroupId(presenter.getGroup() != null ? presenter.getGroup().groupId : "");
                    param.setAnnouncementId(latestAnnouncement.getId());
                    intent.putExtra(AnnouncementParam.class.getName(), param);
                    activity.startActivityForResult(intent, 117);
                }
                break;
        }
    }

    protected void loadLatestAnnouncement() {
        // True for any multi-person group, not only for managers. Other groups hide the panel and
        // send no request.
        boolean admin = presenter.getGroup() != null && presenter.getGroup().groupType == Group.MULTI_GROUP;
        if (!admin) {
            announcementLayout.setVisibility(View.GONE);
            return;
        }
        announcementLayout.setVisibility(View.VISIBLE);
        GetAnnouncementListRequest request = new GetAnnouncementListRequest(
                new Response.ResponseCallback<GetAnnouncementListRequest.AnnouncementListResult>() {
                    @Override
                    protected void onError(NetworkException error) {
                        // The screen may have closed before the response arrives, so the callback
                        // stops then. An error gives the same empty state as an empty list and
                        // clears the cached entry.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        latestAnnouncement = null;
                        announcementTitle.setVisibility(View.GONE);
                        announcementContent.setVisibility(View.GONE);
                        announcementEmpty.setVisibility(View.VISIBLE);
                        announcementEmpty.setText(R.string.no_announcement);
                    }

                    @Override
                    protected void onSuccess(GetAnnouncementListRequest.AnnouncementListResult result) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        // A null result, a null list and an empty list all lead to the empty state
                        // through CollectionUtils.isEmpty. Otherwise the first entry is shown and
                        // cached for the click handler.
                        List<AnnouncementEntity> list = (result == null ? null : result.announcements);
                        if (CollectionUtils.isEmpty(list)) {
                            latestAnnouncement = null;
                            announcementTitle.setVisibility(View.GONE);
                            announcementContent.setVisibility(View.GONE);
                            announcementEmpty.setVisibility(View.VISIBLE);
                            announcementEmpty.setText(R.string.no_announcement);
                        } else {
                            latestAnnouncement = list.get(0);
                            announcementTitle.setVisibility(View.VISIBLE);
                            announcementContent.setVisibility(View.VISIBLE);
                            announcementEmpty.setVisibility(View.GONE);
                            announcementTitle.setText(list.get(0).getTitle());
                            announcementContent.setText(list.get(0).getContent());
                        }
                    }
                });
        // The Group cannot be null here, because the check above already returned for a null
        // group.
        request.setParam(presenter.getGroup().groupId, "");
        NetworkManager.getInstance().submitRequest(request);
    }

    public void updateGroupInfo() {
        // With no presenter or no Group, every view is left as it was.
        if (presenter == null || presenter.getGroup() == null) {
            return;
        }

        groupNameText.setText(presenter.getGroup().groupName);

        if (activity != null) {
            // Single chats hide the name row and use the single-chat strings for the title, the
            // search label and the pin hint.
            groupNameLayout.setVisibility(isSingleChat() ? View.GONE : View.VISIBLE);
            presenter.getTitleBar().setTopTitle(isSingleChat() ? R.string.ext_501_single : R.string.ext_501);
            searchText.setText(isSingleChat() ? R.string.chat_setting_group_single : R.string.chat_setting_group_search);
            topHint.setText(isSingleChat() ? R.string.chat_setting_session_top_single : R.string.chat_setting_session_top);
        }

        // Badge order is link-space, then business, then external. External groups only make the
        // badge visible and keep its current text and background; every other group hides it.
        if (presenter.getGroup().isLinkSpaceGroup()) {
            groupIcon.setVisibility(View.VISIBLE);
            groupIcon.setText(R.string.ext_588_2);
            groupIcon.setBackgroundResource(R.drawable.bg_linkspace_group_icon);
        } else if (presenter.getGroup().isBusinessGroup()) {
            groupIcon.setVisibility(View.VISIBLE);
            groupIcon.setText(R.string.ext_588_3);
            groupIcon.setBackgroundResource(R.drawable.bg_linkspace_group_icon);
        } else if (presenter.getGroup().isExtGroup()) {
            groupIcon.setVisibility(View.VISIBLE);
        } else {
            groupIcon.setVisibility(View.GONE);
        }
    }

    public void setClassifyText(String name) {
        // Writes the name as given, without the no_classify fallback that updateClassifyView
        // applies.
        classifyItem.getSingleHolder().setRightText(name);
    }

}
