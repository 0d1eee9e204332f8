/*
 * Turns a member-picker result into either adding members to the presenter's current group or
 * creating a new group, and reports outcomes through MemberSelectListener. handleSelection filters
 * the picked ids, then calls addMembersRemote to add to the existing group or addMembersToExtGroup
 * to create one. In mode 1 with at most 20 ids, it first routes through JudgeExistCallback and
 * ChooseExistCallback to offer a matching existing group. Group state lives in the presenter, and
 * the network callbacks update it there. Each network callback returns early once the activity is
 * null or finishing.
 */
package com.galvonex.im.group.addmember;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.AddGroupUsersRequest;
import com.dornemex.eas.eclite.message.CreateGroupRequest2;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.ParticipantUpdateResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.framework.router.RouteRequest;
import com.galvonex.framework.router.Router;
import com.galvonex.utils.RxHelper;

import app.portal.PortalHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupMemberAdder {
    /**
     * Package-private because the route callbacks in this package read activity, presenter,
     * listener and addMembersToExtGroup directly.
     */
    Activity activity;
    GroupSettingPresenter presenter;

    /**
     * onSameGroupUpdated fires when a create call returns the group already shown,
     * onParticipantsAdded after ids are appended locally, and onGroupChanged when the presenter
     * now holds another group.
     */
    public interface MemberSelectListener {
        void onSameGroupUpdated();

        void onParticipantsAdded();

        void onGroupChanged();
    }

    MemberSelectListener listener;

    public GroupMemberAdder(Activity activity, GroupSettingPresenter presenter, MemberSelectListener listener) {
        this.activity = activity;
        this.presenter = presenter;
        this.listener = listener;
    }

    /**
     * Appends each id to the presenter's current group, both as a PersonDetail and in
     * paticipantIds, creating either list when it is null. Ids missing from Cache become bare
     * PersonDetail objects holding only the id. Duplicates are not checked here.
     */
    private void addParticipants(final String[] participants) {
        for (int i = 0; i < participants.length; ++i) {
            PersonDetail person = Cache.getPersonByAltId(participants[i]);

            if (person == null) {
                person = new PersonDetail();
                person.id = participants[i];
            }

            if (presenter.getGroup().paticipant == null) {
                presenter.getGroup().paticipant = new ArrayList<PersonDetail>();
            }
            presenter.getGroup().paticipant.add(person);

            if (presenter.getGroup().paticipantIds == null) {
                presenter.getGroup().paticipantIds = new ArrayList<String>();
            }
            presenter.getGroup().paticipantIds.add(person.id);
        }

        listener.onParticipantsAdded();

    }

    /**
     * Saves the people as members of the presenter's current group in PersonCacheDao2 via
     * subscribeAndForget. The group is read when the work runs, not when this is called. Null or
     * empty lists do nothing.
     */
    private void persistParticipants(final List<PersonDetail> details) {
        if (details == null || details.size() <= 0) {
            return;
        }
        RxHelper.subscribeAndForget(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                PersonCacheDao2.getInstance().saveGroupMembers(details, presenter.getGroup());
                e.onComplete();
            }
        });
    }

    /**
     * Adds the ids to the current group with AddGroupUsersRequest. On success it shows a toast,
     * stores the supplied external persons and appends the ids locally. If isCreateExtGroup
     * accepts the error code, PortalHelper.addGroupMembers is tried instead and its group replaces
     * the presenter's group. Any other failure shows the server error in a dialog. Nothing is sent
     * without a group.
     */
    private void addMembersRemote(final String[] participants, final List<String> outContactIds, final List<PersonDetail> persons) {
        if (presenter.getGroup() == null) {
            return;
        }
        AddGroupUsersRequest request = new AddGroupUsersRequest();
        request.setGroupId(presenter.getGroup().groupId);

        for (int i = 0; i < participants.length; ++i) {
            request.addUserId(participants[i]);
        }
        RequestExecutor.executeAsync(activity, request, new ParticipantUpdateResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                // The request may finish after the screen closed; showing a toast or dialog then
                // is skipped.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (result.isSuccess()) {

                    presenter.showToast(AppHelper.getString3(R.string.ext_215));

                   /*
                    保存外部联系人
                     */
                    if (persons != null) {
                        persistParticipants(persons);
                    }

                    addParticipants(participants);
                } else if (ExceptionCodeMessage.isCreateExtGroup(result.getErrorCode())) {
                    PortalHelper.addGroupMembers(presenter.getGroup(), participants, new PortalHelper.GroupCallback() {
                        @Override
                        public void onSuccess(Group group) {
                            // The app list for outside contacts is fetched against the group
                            // PortalHelper returned, whose id may differ from the old group.
                            if (outContactIds != null && !outContactIds.isEmpty()) {
                                PortalHelper.fetchAppList(activity, null, outContactIds, group.groupId, null);
                            }
                            presenter.setGroup(group);
                            listener.onGroupChanged();
                        }

                        @Override
                        public void onFailure(String error) {
                            presenter.showToast(error);
                        }
                    });
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.tip);
                    builder.setMessage(result.getError());
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Creates a group from the ids with CreateGroupRequest2; the response object is seeded with
     * the same ids. On success the returned group is loaded into the presenter, then old and new
     * ids decide between onGroupChanged and onSameGroupUpdated. On failure the server error is
     * formatted into a toast.
     */
    final void addMembersToExtGroup(final String[] participants, final List<String> outContactIds) {
        CreateGroupRequest2 request = new CreateGroupRequest2();
        CreateGroupResponse responseJson = new CreateGroupResponse();
        for (int i = 0; i < participants.length; ++i) {
            request.addUserId(participants[i]);
            responseJson.addParticipantId(participants[i]);
        }

        RequestExecutor.executeAsync(activity, request, responseJson, new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (result.isSuccess()) {
                    CreateGroupResponse response = (CreateGroupResponse) result;
                    // The old id must be captured before onGroupLoaded replaces the group.
                    // Example: old A, response B gives onGroupChanged; old A, response A gives
                    // onSameGroupUpdated; no old group and a loaded group gives onGroupChanged.
                    String groupId = null;
                    if (presenter.getGroup() != null) {
                        groupId = presenter.getGroup().groupId;
                    }
                    presenter.onGroupLoaded(response.getGroup());
                    if (outContactIds != null && !outContactIds.isEmpty()) {
                        PortalHelper.fetchAppList(activity, null, outContactIds, presenter.getGroup().groupId, null);
                    }
                    if (presenter.getGroup() != null && !presenter.getGroup().groupId.equals(groupId)) {
                        listener.onGroupChanged();
                    } else {
                        listener.onSameGroupUpdated();
                    }
                } else {
                    presenter.showToast(String.format(AppHelper.getString3(R.string.ext_217), result.getError()));
                }
            }
        });
    }

    /**
     * Reads picked ids from the personId extra, dropping the current user and anyone already in
     * group.paticipant. Mode 2 adds to the existing group, or creates one when the need-create
     * extra is true. Mode 1 builds a new membership of old members plus the picks, or the picks
     * plus fromMsgUser when there is no group. Other modes stop after filtering.
     */
    public void handleSelection(Intent data, Group group, int mode, String fromMsgUser, boolean needAddGroup) {
        String[] participants = new String[0];


        if (data.hasExtra("personId")) {
            participants = data.getStringArrayExtra("personId");
        }

        // A HashSet, so an id picked twice is sent once. Example: picks [me, A, B, A] with B
        // already a member leave {A}.
        Set<String> filteredSet = new HashSet<>();
        for (int i = 0; i < participants.length; ++i) {
            if (!Me.get().isCurrentMe(participants[i])) {
                boolean isAdd = true;
                if (null != group && null != group.paticipant) {
                    for (PersonDetail person : group.paticipant) {
                        if (participants[i].equals(person.id)) {
                            isAdd = false;
                            break;
                        }
                    }
                }
                if (isAdd)
                    filteredSet.add(participants[i]);
            }
        }

        ArrayList<String> outContactIds = (ArrayList<String>) data.getSerializableExtra("personIdOutContact");
        List<PersonDetail> extPersons = (List<PersonDetail>) data.getSerializableExtra("intent_from_selectReplyContact_addGroupUsers");

        // Everything picked was filtered out, so the user gets a toast. An empty pick list instead
        // falls through and does nothing.
        if (filteredSet.size() == 0 && participants.length > 0) {
            presenter.showToast(AppHelper.getString3(R.string.ext_214));
            return;
        }
        if (filteredSet.size() > 0) {

            if (mode == 2) {
                /*
                 * 添加群组成员
                 * 需要创建群组时直接创建
                 */
                if (data.hasExtra("intent_from_group_setting_need_create_group") && data.getBooleanExtra("intent_from_group_setting_need_create_group", false)) {
                    // A create request must carry the full membership, so existing members are
                    // merged in; without a group, a non-empty fromMsgUser is added instead.
                    if (group != null) {
                        // group.paticipant may still be null when the members are not yet loaded.
                        if (group.paticipant != null) {
                            for (PersonDetail person : group.paticipant) {
                                filteredSet.add(person.id);
                            }
                        }
                    } else {
                        if (!StringUtils2.isEmpty(fromMsgUser)) {
                            filteredSet.add(fromMsgUser);
                        }
                    }
                    addMembersToExtGroup(filteredSet.toArray(new String[filteredSet.size()]), outContactIds);
                } else {
                    addMembersRemote(filteredSet.toArray(new String[filteredSet.size()]), outContactIds, extPersons);
                }

            } else if (mode == 1) {
                if (group != null) {
                    if (group.paticipant != null) {
                        for (PersonDetail person : group.paticipant) {
                            filteredSet.add(person.id);
                        }
                    }
                } else {
                    if (!StringUtils2.isEmpty(fromMsgUser)) {
                        filteredSet.add(fromMsgUser);
                    }
                }
                // The count includes merged old members. Example: 3 members plus 2 picks gives 5,
                // so judgeExist is asked whether such a group exists; 18 plus 5 gives 23, so the
                // group is created directly.
                if (filteredSet.size() <= 20) {

                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(filteredSet);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("extra_participants", list);

                    RouteRequest request = Router.navigate(activity, "cloudhub://createGroup/judgeExist");
                    request.withExtras(bundle);
                    // The same bundle is handed on; JudgeExistCallback adds keys to it before
                    // opening chooseExist.
                    request.navigateWithCallback(new JudgeExistCallback(this, bundle, filteredSet, outContactIds));
                } else {
                    addMembersToExtGroup(filteredSet.toArray(new String[filteredSet.size()]), outContactIds);
                }
            }
        }
    }


}
