/*
 * Turns a contact-picker result into group changes. It either adds new members to an existing
 * group or creates a new group, then reports back through GroupCallback. handleSelectedPersons
 * filters the picked ids, stores the group and chooses the path by memberFromWhere. The view given
 * to setView must be an Activity, because requests and follow-up calls cast it, and setView must
 * run before handleSelectedPersons. Ids of outside contacts go to PortalHelper.fetchAppList once a
 * group id is known.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.exception.AbsException;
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
import com.dornemex.eas.eclite.ui.task.ResponseCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.contact.callback.GroupCallback;
import app.portal.PortalHelper;
import e.k.a.task.TaskManager;

public class GroupMemberAddPresenter {

    private GroupCallback view;
    /**
     * The group being edited; set by handleSelectedPersons and replaced after a group is created
     * or its members are reloaded from cache.
     */
    private Group group;

    public void setView(GroupCallback addMemberView) {
        this.view = addMemberView;
    }

    /**
     * 群组中添加新成员
     */
    private void addMembersToGroup(String[] personId, List<String> personIdOutContact, List<PersonDetail> personList) {
        // Without an existing group there is nothing to add to, so the call does nothing.
        if (group == null)
            return;
        AddGroupUsersRequest jsonGroupRequest = new AddGroupUsersRequest();
        jsonGroupRequest.setGroupId(group.groupId);
        for (int i = 0; i < personId.length; i++) {
            jsonGroupRequest.addUserId(personId[i]);
        }

        RequestExecutor.executeAsync((Activity)view, jsonGroupRequest, new ParticipantUpdateResponse(),
                new ResponseCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 data) {
                        // The reply can arrive after the screen is gone; a null or detached view
                        // drops it.
                        if (view == null || view.isDetached()) {
                            return;
                        }
                        // On success the member details are saved to the cache in the background
                        // and the ids are appended to the in-memory group before the view is told
                        // the group is ready.
                        if (data.isSuccess()) {
                            view.showToast(AppHelper.getString3(R.string.ext_215));
                            if (personIdOutContact != null && !personIdOutContact.isEmpty()) {
                            }
                            if (personList != null) {
                                saveGroupMembers(personList);
                            }
                            addParticipants(personId);
                            view.onGroupReady(group, false);
                        } else {
                            // An error code flagged by isCreateExtGroup retries the add through
                            // PortalHelper, and only that path passes outside contacts on to
                            // fetchAppList; any other failure shows a generic toast.
                            if (ExceptionCodeMessage.isCreateExtGroup(data.getErrorCode())) {
                                PortalHelper.addGroupMembers(group, personId, new PortalHelper.GroupCallback() {
                                    @Override
                                    public void onSuccess(Group group) {
                                        if (personIdOutContact != null && !personIdOutContact.isEmpty()) {
                                            PortalHelper.fetchAppList((Activity) view, null, personIdOutContact, group.groupId, null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String errorMessage) {
                                        view.showToast(errorMessage);
                                    }
                                });
                            } else {
                                view.showToast(AppHelper.getString3(R.string.ext_216));
                            }
                        }
                    }
                });
    }

    /**
     * Appends each id to both the participant list and the id list, using cached details when
     * available and otherwise a PersonDetail holding only the id. It does not skip duplicates;
     * handleSelectedPersons has already removed ids that were in the group.
     */
    private void addParticipants(String[] personId) {
        for (int i = 0; i < personId.length; i++) {
            PersonDetail personDetail = Cache.getPersonByAltId(personId[i]);
            if (personDetail == null) {
                personDetail = new PersonDetail();
                personDetail.id = personId[i];
            }
            group.paticipant.add(personDetail);
            group.paticipantIds.add(personDetail.id);
        }

    }

    /**
     * Writes the picked member details to the person cache off the UI thread, then reloads the
     * group from cache; the reloaded copy replaces group only if the lookup found it.
     */
    private void saveGroupMembers(final List<PersonDetail> personList) {
        if (personList != null && personList.size() > 0) {
            TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
                Group newGroup;

                @Override
                public void onSuccess(Object param) {
                    if (newGroup != null) {
                        group = newGroup;
                    }
                }

                @Override
                public void onError(Object param, AbsException e) {

                }

                @Override
                public void doInBackground(Object param) throws AbsException {
                    PersonCacheDao2.getInstance().saveGroupMembers(personList, group);
                    newGroup = Cache.getGroupById(group.groupId);
                }
            });
        }
    }

    /**
     * Creates a group whose participants are exactly personId; the same ids are also placed on the
     * response object before sending.
     */
    private void createGroupWithMembers(String[] personId, final List<String> persons) {
        CreateGroupRequest2 createGroupRequest = new CreateGroupRequest2();
        CreateGroupResponse response = new CreateGroupResponse();
        for (int i = 0; i < personId.length; i++) {
            createGroupRequest.addUserId(personId[i]);
            response.addParticipantId(personId[i]);
        }

        RequestExecutor.executeAsync((Activity)view, createGroupRequest, response, new ResponseCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 data) {
                if (view == null || view.isDetached()) {
                    return;
                }

                // On success the created group replaces the field, outside contacts are passed on
                // with the new group id, and the view gets the group; on failure the server's
                // error text is formatted into the toast.
                if (data.isSuccess()) {
                    String oldGroupId = "";
                    if (group != null) {
                        oldGroupId = group.groupId;
                    }
                    group = ((CreateGroupResponse) data).getGroup();
                    // 混合使用，创建群成功后再群组添加人员
                    if (persons != null && !persons.isEmpty()) {
                        PortalHelper.fetchAppList((Activity) view, null, persons, group.groupId, null);
                    }
                    view.onGroupReady(group, false);
                } else {
                    String error = data.getError();
                    view.showToast( String.format(AppHelper
                            .getString3(R.string.ext_217), error));
                }
            }
        });
    }

    /**
     * Keeps only picked ids that are not the current user and not already in the group, and the
     * set drops repeats. For example, picks [me, A, B, A] with participants [B, C] leave {A}. If
     * ids were picked but none survive, a toast ends the call. With memberFromWhere 2 the
     * survivors are added to the group. With 1, a new group is created from them plus the current
     * participants, or plus creatorId when there is no group, so the example gives {A, B, C}.
     */
    public void handleSelectedPersons(Intent data, Group group, int memberFromWhere, String creatorId, boolean isInitPerson) {
        this.group = group;
        String[] personIds = new String[0];
        Set<String> ps = new HashSet<>();
        if (data.hasExtra("personId")) {
            //联系人
            personIds = data.getStringArrayExtra("personId");
            for (int i = 0; i < personIds.length; i++) {
                if (!Me.get().isCurrentMe(personIds[i])) {
                    boolean isAdd = true;
                    if (group != null && group.paticipant != null) {
                        for (PersonDetail pp : group.paticipant) {
                            if (personIds[i].equals(pp.id)) {
                                isAdd = false;
                                break;
                            }
                        }
                    }
                    if (isAdd) {
                        ps.add(personIds[i]);
                    }
                }
            }
        }
        // Either extra may be absent; the code that uses them checks for null.
        List<String> personIdOutContact = (ArrayList<String>) data.getSerializableExtra("personIdOutContact");
        final List<PersonDetail> personList = (List<PersonDetail>) data.getSerializableExtra("intent_from_selectReplyContact_addGroupUsers");

        if (ps.size() == 0 && personIds.length > 0) {
            view.showToast(AppHelper.getString3(R.string.ext_214));
            return;
        }
        //先构建成功空壳
        if (isInitPerson && ps.size() == 0) {
            // An empty set reaches this point only when nothing was picked at all, because
            // filtered-out picks returned above; no request follows.
            view.onGroupReady(null,true);
        }

        if (ps.size() > 0) {
            if (memberFromWhere == 2) {//人员来源于添加群组成员
                addMembersToGroup(ps.toArray(new String[ps.size()]), personIdOutContact, personList);
            }

            if (memberFromWhere == 1) {//人员来源于群组
                if (group != null) {
                    for (PersonDetail pp : group.paticipant) {
                        ps.add(pp.id);
                    }
                } else {
                    if (!StringUtils2.isBlank(creatorId)) {
                        ps.add(creatorId);
                    }
                }
                createGroupWithMembers(ps.toArray(new String[ps.size()]), personIdOutContact);
            }

        }
    }
}
