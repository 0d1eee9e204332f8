/*
 * Shows and edits a group chat's admin-only settings as the view half of a presenter pair. On
 * creation it binds the switches, reads the group id from the launching intent, loads that group
 * from Cache and hands it to a ChatSettingController. Taps on the controls go to the presenter and
 * are logged to analytics. The presenter answers through the ChatSettingView methods here, which
 * set switch states, fill the screen from a group, or open confirmation dialogs. Changing managers
 * opens a separate screen for a result, and the group is reloaded when it returns; the lifecycle
 * overrides wrap each super call with NBS instrumentation.
 */
package com.galvonex.ui.activity.chatSetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.dialog.factory.DialogFactory;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.SetGroupManagersActivity;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each overridden setter below is a ChatSettingView callback through which the presenter pushes
 * state into the switches; apart from the loaded group, the activity keeps no setting values of
 * its own.
 */
@NBSInstrumented
public class AdminSettingActivity extends SwipeBackActivity implements ChatSettingView {

    /**
     * Filled from the "group_id" extra and left null or empty when the extra is missing; in that
     * case no group is loaded, and opening the manager picker only shows an error toast.
     */
    private String groupId;
    /**
     * Assigned once in initPresenter and only read afterwards in this class, so the analytics
     * labels in the click listener come from this snapshot.
     */
    private Group group;
    private ChatSettingPresenterView presenter;
    private SwitchCompat switchBanned;
    private View dissolveGroupButton;
    private View changeManagerLayout;
    private TextView changeManagerText;
    private SwitchCompat addMemberByManagerSwitch;
    private SwitchCompat addMemberApproveSwitch;
    private SwitchCompat watermarkSwitch;
    private SwitchCompat addExtFriendSwitch;
    private SwitchCompat editGroupNameOnlyManagerSwitch;
    private SwitchCompat exitGroupNoticeSwitch;
    private SwitchCompat atAllOnlyManagerSwitch;
    private SwitchCompat newMemberViewHistorySwitch;
    private View addExtFriendLayout;
    private View addExtFriendTips;
    private View addExtFriendLine;
    private View editGroupNameLayout;
    private View editGroupNameDivider;
    private View exitGroupNoticeView;
    private View exitGroupNoticeTips;
    private View unbindGroupView;


    /**
     * Passed to startActivityForResult in openManagerSelect and compared in onActivityResult, so
     * both paths rely on this one field.
     */
    public int requestCode = 1;

    /**
     * 创建启动本页面的 Intent
     */
    public static Intent newIntent(Context context, String groupId) {
        Intent intent = new Intent(context, AdminSettingActivity.class);
        intent.putExtra("group_id", groupId);
        return intent;
    }

    private void initPresenter() {
        // The presenter is always created and always given a group, even a null one when the id is
        // empty, so the click handlers never meet a null presenter.
        presenter = new ChatSettingController(this);
        groupId = getIntent().getStringExtra("group_id");
        if (!TextUtils.isEmpty(groupId)) {
            group = Cache.loadGroup(groupId);
        }
        presenter.setGroup(group);
    }

    private void initViews() {
        switchBanned = findViewById(R.id.switch_banned);
        // Every clickable control shares one listener that dispatches on the view id.
        switchBanned.setOnClickListener(clickListener);

        dissolveGroupButton = findViewById(R.id.dissolveGroup);
        dissolveGroupButton.setOnClickListener(clickListener);

        changeManagerLayout = findViewById(R.id.ll_change_manager);
        changeManagerText = findViewById(R.id.tv_change_manager);
        changeManagerLayout.setOnClickListener(clickListener);

        editGroupNameLayout = findViewById(R.id.ll_edit_groupname_only_managers);

        addMemberByManagerSwitch = findViewById(R.id.switch_open_addmember_by_manager);
        addMemberByManagerSwitch.setOnClickListener(clickListener);

        addMemberApproveSwitch = findViewById(R.id.switch_add_member_needs_prove);
        addMemberApproveSwitch.setOnClickListener(clickListener);
        editGroupNameDivider = findViewById(R.id.divider_edit_groupname);
        watermarkSwitch = findViewById(R.id.switch_watermark);
        watermarkSwitch.setOnClickListener(clickListener);
        // 隐藏水印功能
        watermarkSwitch.setVisibility(View.GONE);
        // The tips text is hidden together with the watermark switch, so no stray hint is left on
        // screen.
        findViewById(R.id.tv_watermark_tips).setVisibility(View.GONE);
        //群是否可添加外部同事
        addExtFriendSwitch = (SwitchCompat) findViewById(R.id.switch_group_add_ext_friend);
        addExtFriendSwitch.setOnClickListener(clickListener);
        addExtFriendLayout = findViewById(R.id.ll_group_add_ext_friend);
        // The row starts hidden here and showGroup hides it again, so its switch is wired but
        // never shown on this screen.
        addExtFriendLayout.setVisibility(View.GONE);
        addExtFriendLine = findViewById(R.id.group_add_ext_friend_line);
        addExtFriendTips = findViewById(R.id.group_add_ext_friend_tips);
        //组织架构群组解绑
        unbindGroupView = findViewById(R.id.unbind_group);
        unbindGroupView.setOnClickListener(clickListener);
        editGroupNameOnlyManagerSwitch = (SwitchCompat) findViewById(R.id.switch_only_manager_edit_group_name);
        editGroupNameOnlyManagerSwitch.setOnClickListener(clickListener);
        exitGroupNoticeSwitch = (SwitchCompat) findViewById(R.id.switch_exit_group_notice);
        exitGroupNoticeSwitch.setOnClickListener(clickListener);
        exitGroupNoticeView = findViewById(R.id.exit_group_notice);
        exitGroupNoticeTips = findViewById(R.id.exit_group_notice_tips);
        atAllOnlyManagerSwitch = (SwitchCompat) findViewById(R.id.switch_only_manager_at);
        atAllOnlyManagerSwitch.setOnClickListener(clickListener);
        newMemberViewHistorySwitch = (SwitchCompat) findViewById(R.id.switch_new_view_history);
        newMemberViewHistorySwitch.setOnClickListener(clickListener);
    }

    /**
     * Logs the dissolve-confirmation event with one parameter whose value is the button chosen in
     * leaveChat, "取消" for cancel or "确认" for confirm.
     */
    private void reportDissolveChoice(String choice) {
        HashMap<String, String> params = new HashMap<>();
        params.put("是否解散", choice);
        SigninEventTracker.trackWithParams(this, "msg_grpset_dissgrpconf", params);
    }

    @Override
    public void showToast(String limit) {
        ToastUtils2.showShortToast(this, limit);
    }

    @Override
    public void setAddMemberSwitch(boolean checked) {
        addMemberByManagerSwitch.setChecked(checked);
    }

    @Override
    public void setAddMemberAuditSwitch(boolean checked) {
        addMemberApproveSwitch.setChecked(checked);
    }

    @Override
    public void setAddExtSwitch(boolean isChecked) {
        // The switch is checked when the value is false, matching the !isCanAddExt() in showGroup;
        // for example, setAddExtSwitch(true) leaves it unchecked, so the two inversions must
        // change together.
        addExtFriendSwitch.setChecked(!isChecked);
    }

    @Override
    public void setHistoryViewSwitch(boolean checked) {
        newMemberViewHistorySwitch.setChecked(checked);
    }

    @Override
    public void setBannedSwitch(boolean checked) {
        switchBanned.setChecked(checked);
    }

    @Override
    public void setAtAllSwitch(boolean checked) {
        atAllOnlyManagerSwitch.setChecked(checked);
    }

    @Override
    public void onGroupDissolved() {
        // Only broadcasts the "light_app_share" action to any registered receivers; finishing the
        // page is left to finishPage.
        sendBroadcast(new Intent("light_app_share"));
    }

    @Override
    public void setExitNoticeSwitch(boolean checked) {
        exitGroupNoticeSwitch.setChecked(checked);
    }

    @Override
    public void showGroup(Group group) {
        // A null group returns early and leaves every view as the layout and earlier calls set it.
        if (group == null) {
            return;
        }
        // These tips and rows are hidden on every call, whatever kind of group this is.
        addExtFriendTips.setVisibility(View.GONE);
        group.isExtGroup();
        addExtFriendLayout.setVisibility(View.GONE);
        exitGroupNoticeView.setVisibility(View.GONE);
        exitGroupNoticeTips.setVisibility(View.GONE);
        ArrayList<String> managerList = group.managerList;
        if (managerList != null) {
            // Shows the manager count over a fixed 5, so three managers give "3/5"; when
            // managerList is null the text keeps its previous value.
            changeManagerText.setText(String.format("%1$d/%2$d", managerList.size(), 5));
        }
        addMemberByManagerSwitch.setChecked(group.isOnylManagerCanAddMember());
        addMemberApproveSwitch.setChecked(group.isAddMemberNeedsManagerApprove());
        switchBanned.setChecked(group.isGroupBanned());
        watermarkSwitch.setChecked(group.isSafeMode());
        newMemberViewHistorySwitch.setChecked(group.isNewMemberCanViewHistory());
        // Inverted in the same way as setAddExtSwitch: a group that allows external members shows
        // the switch unchecked.
        addExtFriendSwitch.setChecked(!group.isCanAddExt());
        editGroupNameOnlyManagerSwitch.setChecked(group.isOnlyManagerCanEditGroupName());
        exitGroupNoticeSwitch.setChecked(group.isExitGroupNotice());
        atAllOnlyManagerSwitch.setChecked(group.isOnlyManagerCanAtAll());
        // Department groups get a different dissolve label and lose the divider; other groups
        // restore both, so repeated calls stay consistent.
        if (group.isDepartGroup()) {
            ((Button) dissolveGroupButton).setText(R.string.navorg_deptgroup_dissolve);
            editGroupNameDivider.setVisibility(View.GONE);
        } else {
            ((Button) dissolveGroupButton).setText(R.string.fag_xtchat_setting_footer_dissolveGroup_text);
            editGroupNameDivider.setVisibility(View.VISIBLE);
        }
        // The approval row shows only while adding members is open to everyone: a true result
        // gives GONE and false gives VISIBLE.
        int approveVisibility = group.isOnlyManagerCanAddMember() ? View.GONE : View.VISIBLE;
        findViewById(R.id.vg_add_member_approve_container).setVisibility(approveVisibility);
    }


    @Override
    public void finishPage() {
        AdminSettingActivity.this.finish();
    }

    @Override
    public boolean isActivityDestroyed() {
        // Reports isFinishing(), so a page that is already finishing counts as destroyed to the
        // presenter.
        return isFinishing();
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();
        // Runs after the base setup, so this title replaces anything the superclass set.
        titleBar.setTopTitle(R.string.admin_setting);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The enter and exit instrumentation calls bracket the dispatch, and every case breaks
            // rather than returning, so the exit call runs for every id, including unknown ones.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            switch (v.getId()) {
                case R.id.switch_open_addmember_by_manager:
                    presenter.onAddMemberClick();
                    // The label is chosen from the stored group: "开启" when the group is null or
                    // the setting is currently off, otherwise "关闭"; the other tracked switches
                    // below follow the same rule.
                    SigninEventTracker.trackNavigation(AdminSettingActivity.this, "msg_grpset_onlyadminaddmer", group == null || !group.isOnlyManagerCanAddMember() ? "开启" : "关闭");
                    break;
                case R.id.switch_only_manager_edit_group_name:
                    presenter.onForbidNameClick();
                    SigninEventTracker.trackNavigation(AdminSettingActivity.this, "msg_grpset_onlyadminmodifyname", group == null || !group.isOnlyManagerCanEditGroupName() ? "开启" : "关闭");
                    break;
                case R.id.switch_add_member_needs_prove:
                    presenter.onAddMemberAuditClick();
                    SigninEventTracker.trackNavigation(AdminSettingActivity.this, "msg_grpset_gogrpadminappre", group == null || !group.isAddMemberNeedsManagerApprove() ? "开启" : "关闭");
                    break;
                case R.id.ll_change_manager:
                    openManagerSelect();
                    // The event is logged even when openManagerSelect only showed its empty-id
                    // toast; on success that method also logs its own two events.
                    SigninEventTracker.trackZhugeEvent(AdminSettingActivity.this, "msg_grpset_addgrpadmin");
                    break;
                case R.id.switch_group_add_ext_friend:
                    // The external-colleague and watermark switches forward to the presenter
                    // without logging anything.
                    presenter.onAddExtClick();
                    break;
                case R.id.switch_only_manager_at:
                    presenter.onAtAllClick();
                    SigninEventTracker.trackNavigation(AdminSettingActivity.this, "msg_grpset_onlyadmin@all", group == null || !group.isOnlyManagerCanAtAll() ? "开启" : "关闭");
                    break;
                case R.id.switch_new_view_history:
                    presenter.onHistoryClick();
                    SigninEventTracker.trackNavigation(AdminSettingActivity.this, "msg_grpset_newmerviewchat", group == null || !group.isNewMemberCanViewHistory() ? "开启" : "关闭");
                    break;
                case R.id.switch_banned:
                    presenter.onBanClick();
                    SigninEventTracker.trackNavigation(AdminSettingActivity.this, "msg_grpset_allnospeaking", group == null || !group.isGroupBanned() ? "开启" : "关闭");
                    break;
                case R.id.switch_watermark:
                    presenter.onWatermarkClick();
                    break;
                case R.id.switch_exit_group_notice:
                    // Unlike the other switches, this event is logged before the presenter is
                    // notified, and without an on/off label.
                    SigninEventTracker.trackEvent("groupsettings_manage_fireleave");
                    presenter.onExitNoticeClick();
                    break;
                case R.id.dissolveGroup:
                    // The dissolve button only notifies the presenter; the confirmation dialogs
                    // come later through the leaveChat and showDepartGroupDialog callbacks.
                    presenter.onExitGroupClick();
                    SigninEventTracker.trackZhugeEvent(AdminSettingActivity.this, "msg_grpset_dissgrp");
                    break;
                default:
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    @Override
    public void setWatermarkSwitch(boolean isSafeMode) {
        watermarkSwitch.setChecked(isSafeMode);
    }

    @Override
    public void showDepartGroupDialog() {
        // The dialog has no title; only the second button has a listener, and it asks the
        // presenter to unbind the department group.
        DialogFactory.createTwoButtonDialog(AdminSettingActivity.this, null,
                getString(R.string.navorg_dept_disbind_dept_group),
                getString(R.string.cancel), null,
                getString(R.string.navorg_deptgroup_dissolve), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        presenter.onUnbindDeptGroupClick();
                    }
                });
    }

    @Override
    public void leaveChat() {
        // The cancel button only logs the choice; confirm first asks the presenter to dissolve the
        // group and then logs the choice.
        DialogFactory.createTwoButtonDialog(this, null, getString(R.string.ext_519), getString(R.string.cancel),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        reportDissolveChoice("取消");
                    }
                }, getString(R.string.ext_520), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        presenter.onDissolveClick();
                        reportDissolveChoice("确认");

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so the group is reloaded for any result, including a
        // cancelled picker.
        if (requestCode == this.requestCode) {
            presenter.reloadGroup();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that all of creation is measured;
        // activityCreateEndIns closes it at the end.
        NBSTraceEngine.startTracing(AdminSettingActivity.class.getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_admin_setting);
        initActionBar(this);
        // The views are bound before the presenter exists, so their fields are already set if the
        // presenter calls back into this view while setGroup runs.
        initViews();
        initPresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /*修改群管理员*/
    public void openManagerSelect() {
        // Without a group id the picker is not opened and the user sees the "群组数据异常" toast
        // instead.
        if (!TextUtils.isEmpty(groupId)) {
            SigninEventTracker.trackEvent("session_manager_transfer");
            Intent intent = new Intent();
            intent.setClass(this, SetGroupManagersActivity.class);
            intent.putExtra("groupId", groupId);
            // The result comes back to onActivityResult, which matches it against the same
            // requestCode field.
            startActivityForResult(intent, requestCode);
            SigninEventTracker.trackEvent("session_settings_manager");
        } else {
            ToastUtils2.showShortToast(this, "群组数据异常");
        }
    }

    @Override
    public void setOnlyManagerEditNameSwitch(boolean checked) {
        editGroupNameOnlyManagerSwitch.setChecked(checked);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The class name is passed as a string literal here and in the lifecycle hooks below, so
        // renaming or moving the class means updating each copy by hand.
        NBSActionInstrumentation.onKeyDownAction(keyCode, "com.galvonex.ui.activity.chatSetting.AdminSettingActivity");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each begin/end instrumentation pair wraps only the super call, so the time measured is
        // the base class's work.
        NBSAppInstrumentation.activityRestartBeginIns("com.galvonex.ui.activity.chatSetting.AdminSettingActivity");
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns("com.galvonex.ui.activity.chatSetting.AdminSettingActivity");
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is told before super.onStart, and again in onStop, so it tracks this
        // page's visibility.
        NBSApplicationStateMonitor.getInstance().activityStarted("com.galvonex.ui.activity.chatSetting.AdminSettingActivity");
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Unlike the other hooks, onStop has no end call after super, only the state monitor
        // notice.
        NBSApplicationStateMonitor.getInstance().activityStopped("com.galvonex.ui.activity.chatSetting.AdminSettingActivity");
        super.onStop();
    }
}
