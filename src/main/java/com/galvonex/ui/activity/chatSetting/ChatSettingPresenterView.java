/*
 * Contract that ChatSettingPresenter talks to. It carries display calls (toasts, switch setters,
 * showGroup, finishPage, leaveChat, the depart-group dialog), plus isActivityDestroyed for
 * guarding late replies. It also carries the click handlers, setGroup and reloadGroup that the
 * controller routes to the presenter. The presenter itself calls only the display methods and
 * isActivityDestroyed.
 */
package com.galvonex.ui.activity.chatSetting;

import com.dornemex.eas.eclite.model.Group;

public interface ChatSettingPresenterView {
    public void showToast(String msg);

    public void setAddMemberSwitch(boolean on);

    public void setHistoryViewSwitch(boolean on);

    public void setBannedSwitch(boolean on);

    public void setAtAllSwitch(boolean on);

    public void onGroupDissolved();

    public void setExitNoticeSwitch(boolean on);

    public void showGroup(Group group);

    public void setAddExtSwitch(boolean on);

    public void onExitNoticeClick();

    public void onHistoryClick();

    public void finishPage();

    public void onWatermarkClick();

    public void onAtAllClick();

    public void onAddMemberClick();

    public boolean isActivityDestroyed();

    public void onBanClick();

    public void setGroup(Group group);

    public void reloadGroup();

    public void setWatermarkSwitch(boolean on);

    public void setAddMemberAuditSwitch(boolean on);

    public void onExitGroupClick();

    public void onForbidNameClick();

    public void onAddMemberAuditClick();

    public void onDissolveClick();

    public void onAddExtClick();

    public void leaveChat();

    public void showDepartGroupDialog();

    public void onUnbindDeptGroupClick();

    public void setOnlyManagerEditNameSwitch(boolean on);
}
