/*
 * Sits between check-in group screens and two data models. Its public methods start loads and
 * saves on the group model, or point lookups on the point model. The models report back through
 * the callback interfaces this class implements. Both models receive this manager when its fields
 * are initialised. Each callback forwards to one listener slot, set by its setter, and is dropped
 * when that slot is null. Setting a listener replaces the previous one.
 */
package com.galvonex.checkin;

import androidx.annotation.Nullable;

import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.domain.SignGroupSetupInfo;
import com.galvonex.checkin.model.CheckPointModel;
import com.galvonex.checkin.model.CheckinGroupDataModel;

import java.util.List;

public class CheckinGroupManager implements CheckinGroupDataModel.CheckinGroupCallback,
		CheckPointModel.CheckPointCallback {
	private CheckinGroupDataModel groupModel = new CheckinGroupDataModel(this);
	private CheckPointModel signModel = new CheckPointModel(this);

	private GroupDetailListener groupDetailListener;
	private GroupListListener groupListListener;
	private GroupSetupListener groupSetupListener;
	private CheckPointListener checkPointListener;
    private GroupInfoListener groupInfoListener;



    public void loadGroups() {
		groupModel.loadSetupInfo();
	}

	public void saveGroupSetup(SignGroupSetupInfo saveInfo) {
		groupModel.saveGroup(saveInfo);
	}

	/**
	 * The result arrives in onFindResult and is passed to the CheckPointListener.
	 */
	public void checkSign(String openapi_groupId) {
        signModel.findPoint(openapi_groupId);
	}

	/**
	 * Receives the onGroupAdded results; any GroupCheckListener can be set here, not only an
	 * adapter.
	 */
	private GroupCheckListener adapter;
	public void setAdapter(GroupCheckListener adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onGroupAdded(boolean success, @Nullable List<String> added,
			@Nullable List<String> existed) {
		if (adapter != null) adapter.onGroupCheck(success, added, existed);
	}

	/**
	 * skipCount and maxReturn page through the group list. Results reach the GroupListListener
	 * through onGroupListLoaded.
	 */
	public void queryLocation(int skipCount, int maxReturn) {
		groupModel.loadGroupList(skipCount, maxReturn);
	}

	@Override
	public void onGroupSaved(boolean success, String errMessage) {
		// Every save, successful or not, is reported through onGroupSetupError with the success
		// flag, not through onGroupSetupResult.
		if (groupSetupListener != null) groupSetupListener.onGroupSetupError(success, errMessage);
	}

	@Override
	public void onGroupListLoaded(boolean success, List<SignGroupInfo> recods) {
		if (groupListListener != null) groupListListener.onGroupList(success, recods);
	}

	@Override
	public void onGroupUpdated(boolean success, SignGroupInfo groupInfo) {
		if (groupInfoListener != null) groupInfoListener.onGroupInfo(success, groupInfo);
	}

	@Override
	public void onSetupLoaded(boolean success, SignGroupSetupInfo data) {
		// Loaded setup data goes to the same GroupSetupListener that receives save results,
		// through its other method.
		if (groupSetupListener != null) groupSetupListener.onGroupSetupResult(success, data);
	}

	public void updateGroup(SignGroupInfo info) {
		groupModel.addGroup(info);
	}

	public void deleteGroup(SignGroupInfo record) {
		// A null record is ignored; any other record goes to signGroup with code 2.
		if(record == null)return;
		groupModel.signGroup(2, record);
	}

    public interface GroupInfoListener {
        void onGroupInfo(boolean success, SignGroupInfo record);
    }

	@Override
	public void onSaveResult(boolean success, String type, String errMessage) {

	}

	@Override
	public void onFindResult(boolean success, List<CheckPointInfo> points) {
		if (checkPointListener != null) checkPointListener.onCheckPoints(success, points);
	}

	public void setCheckPointListener(CheckPointListener checkPointListener) {
		this.checkPointListener = checkPointListener;
	}

    public void setGroupInfoListener(GroupInfoListener listener) {
        groupInfoListener = listener;
    }

    public interface GroupCheckListener {
		void onGroupCheck(boolean state, @Nullable List<String> add, @Nullable List<String> exits);
	}

	public void setGroupDetailListener(GroupDetailListener groupDetailListener) {
		this.groupDetailListener = groupDetailListener;
	}

	public void createGroup(SignGroupInfo info) {
		// A null info is ignored, as in deleteGroup.
		if(info == null)return;
		// A record without a group id is sent to signGroup with code 0, and one with an id is sent
		// with code 1.
		if(info.getGroupId() == null) {
			groupModel.signGroup(0, info);
		}else {
			groupModel.signGroup(1, info);
		}
	}

	@Override
    public void onSignResult(boolean success, SignGroupInfo groupInfo) {
	    if (groupDetailListener != null) groupDetailListener.onGroupDetail(success, groupInfo);
    }

    public interface GroupDetailListener {
		void onGroupDetail(boolean success, SignGroupInfo info);
	}

	public void setGroupListListener(GroupListListener groupListListener) {
		this.groupListListener = groupListListener;
	}

	public interface GroupListListener {
		void onGroupList(boolean success, List<SignGroupInfo> result);
	}

	public void setGroupSetupListener(GroupSetupListener groupSetupListener) {
		this.groupSetupListener = groupSetupListener;
	}

	public interface GroupSetupListener {
		void onGroupSetupResult(boolean success, SignGroupSetupInfo info);
		void onGroupSetupError(boolean success, String errMsg);
	}

	public interface CheckPointListener {
		void onCheckPoints(boolean success, List<CheckPointInfo> signResults);
	}
}
