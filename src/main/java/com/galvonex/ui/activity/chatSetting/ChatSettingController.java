/*
 * Sits between the settings screen and ChatSettingPresenter. It implements
 * ChatSettingPresenterView and passes each display call (toasts, switch states, showGroup,
 * finishPage, leaveChat, the depart-group dialog) unchanged to the wrapped ChatSettingView. Click
 * handlers, setGroup and reloadGroup go to matching presenter methods instead. The presenter is
 * built with this controller as its view, so every presenter result reaches the screen through the
 * controller and then ChatSettingView. The controller holds no state beyond these two references;
 * the group and all toggle logic live in the presenter.
 */
package com.galvonex.ui.activity.chatSetting;

import com.dornemex.eas.eclite.model.Group;

public class ChatSettingController implements ChatSettingPresenterView {


    private ChatSettingView view;
    private ChatSettingPresenter presenter;

    /**
     * The presenter is created after view is assigned and is handed this controller, not the raw
     * view, so its callbacks reach the screen only through the forwarding methods here.
     */
    public ChatSettingController(ChatSettingView view) {
        this.view = view;
        presenter = new ChatSettingPresenter(this);
    }

    @Override
    public void showToast(String msg) {
        view.showToast(msg);
    }

    @Override
    public void setAddMemberSwitch(boolean on) {
        view.setAddMemberSwitch(on);
    }

    @Override
    public void setHistoryViewSwitch(boolean on) {
        view.setHistoryViewSwitch(on);
    }

    @Override
    public void setBannedSwitch(boolean on) {
        view.setBannedSwitch(on);
    }

    @Override
    public void setAtAllSwitch(boolean on) {
        view.setAtAllSwitch(on);
    }

    @Override
    public void onGroupDissolved() {
        view.onGroupDissolved();
    }

    @Override
    public void setExitNoticeSwitch(boolean on) {
        view.setExitNoticeSwitch(on);
    }

    @Override
    public void showGroup(Group group) {
        view.showGroup(group);
    }

    @Override
    public void setAddExtSwitch(boolean on) {
        view.setAddExtSwitch(on);
    }


    @Override
    public void onExitNoticeClick() {
        // Click handlers hold no logic: each one calls the presenter method that reads the stored
        // group and sends the request.
        presenter.toggleExitGroupNotice();
    }

    @Override
    public void onHistoryClick() {
        presenter.toggleNewMemberViewHistory();
    }

    @Override
    public void finishPage() {
        view.finishPage();
    }

    @Override
    public void onWatermarkClick() {
        presenter.toggleWatermark();
    }

    @Override
    public void onAtAllClick() {
        presenter.toggleOnlyManagerAtAll();
    }

    @Override
    public void onAddMemberClick() {
        presenter.toggleManagerAddMember();
    }

    /**
     * Several presenter callbacks ask this before touching the screen; the answer comes straight
     * from the wrapped view.
     */
    @Override
    public boolean isActivityDestroyed() {
        return view.isActivityDestroyed();
    }

    @Override
    public void onBanClick() {
        presenter.toggleGroupBanned();
    }

    /**
     * Entry point for the screen's group. The presenter stores it, shows it at once and refreshes
     * it from the cache; a null group closes the page instead.
     */
    @Override
    public void setGroup(Group group) {
        presenter.setGroup(group);
    }

    @Override
    public void reloadGroup() {
        presenter.reloadGroup();
    }

    @Override
    public void setWatermarkSwitch(boolean on) {
        view.setWatermarkSwitch(on);
    }

    @Override
    public void setAddMemberAuditSwitch(boolean on) {
        view.setAddMemberAuditSwitch(on);
    }

    @Override
    public void onExitGroupClick() {
        presenter.exitGroup();
    }


    @Override
    public void onForbidNameClick() {
        presenter.toggleOnlyManagerEditName();
    }

    @Override
    public void onAddMemberAuditClick() {
        presenter.toggleAddMemberAudit();
    }

    @Override
    public void onDissolveClick() {
        presenter.dissolveGroup();
    }

    @Override
    public void onAddExtClick() {
        presenter.toggleAddExt();
    }

    @Override
    public void leaveChat() {
        view.leaveChat();
    }

    @Override
    public void showDepartGroupDialog() {
        view.showDepartGroupDialog();
    }

    @Override
    public void onUnbindDeptGroupClick() {
        presenter.unbindDeptGroup();
    }

    @Override
    public void setOnlyManagerEditNameSwitch(boolean on) {
        view.setOnlyManagerEditNameSwitch(on);
    }


}
