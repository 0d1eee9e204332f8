/*
 * Display-only side of the settings screen: the controller forwards each presenter display call
 * here unchanged, and isActivityDestroyed lets late replies skip screen updates. It has no click
 * handlers; those enter through the controller.
 */
package com.galvonex.ui.activity.chatSetting;

import com.dornemex.eas.eclite.model.Group;

public interface ChatSettingView {

	public void showToast(String msg);

	public void setAddMemberSwitch(boolean on);

	public void setAddMemberAuditSwitch(boolean on);

	public void setHistoryViewSwitch(boolean on);

	public void setBannedSwitch(boolean on);

	public void setAtAllSwitch(boolean on);

	public void onGroupDissolved();

	public void setExitNoticeSwitch(boolean on);

	public void showGroup(Group group);

	public void setAddExtSwitch(boolean on);

	public void finishPage();

	public boolean isActivityDestroyed();

	public void setWatermarkSwitch(boolean on);

	public void showDepartGroupDialog();

	public void leaveChat();

	public void setOnlyManagerEditNameSwitch(boolean on);
}
