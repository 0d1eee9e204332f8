/*
 * Drives a group-member picker screen through callbacks on the `view` object. The screen can be
 * used to pick people, add or remove group members, choose @-mentions or show the member list. The
 * constructor reads the launch options and any preselected people from the Intent, then hands this
 * presenter to the view. After that, `start()` loads the group on a background task, tags each
 * participant with a sort letter and sorts them, and pushes titles, button labels and index
 * letters to the view. There are three lists: `participants` holds everyone shown,
 * `selectedPersons` holds the current picks (newest first) and `searchResults` holds search
 * matches. People picked on another screen return through `onActivityResult` and are either added
 * to this group or used to create a new group. `release()` cancels any loading still in progress.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import app.dialog.factory.DialogFactory;
import app.portal.PortalHelper;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTParticipantDataHelper;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.message.AddGroupUsersRequest;
import com.dornemex.eas.eclite.message.CreateGroupRequest2;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.DeleteGroupUserRequest;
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
import com.galvonex.im.chat.net.PersonInfo2;
import com.galvonex.im.chat.net.XRecommendAtRequest;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import e.k.a.task.TaskManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Every result reaches the user through calls on `view`. Some paths cast `view`, or its context,
 * to `Activity`, so the object passed in must support those casts.
 */
public class GroupMemberSelectPresenter implements TeamMemberView {
    /**
     * Receives every UI update. It is set before `parseIntent` runs because `parseIntent` already
     * calls into it through `clearSelection` and `showPersonDetail`.
     */
    private final TeamMemberPresenter view;
    /**
     * When this is null or empty, `start()` takes the single-person path driven by
     * `chatSettingUserId` instead of loading a group.
     */
    private String groupId;
    private Group group;
    /**
     * Only read in the voice-call branch of `refreshTitleAndButtons`, where it is passed to
     * `view.setRefreshing`.
     */
    private boolean selectAll = false;
    private boolean fromVvoip = false;
    private boolean showSelectAll = false;
    private boolean fromChatSetting = false;
    private boolean deleteMemberMode = false;
    private String chatSettingUserId;
    private boolean notShowManagers = false;
    /**
     * Counted against the fixed cap of 5 in `removePerson`. For example, with 2 managers only 3
     * more people can be chosen.
     */
    private int managersNumber = 0;
    /**
     * Cleared in `refreshTitleAndButtons` when the screen comes from chat settings. From then on,
     * each new pick in `showPersonDetail` replaces the previous one.
     */
    private boolean multiSelect = true;
    /**
     * Task id returned by `TaskManager.execute` for the group load. It stays -1 until
     * `loadGroupFromServer` runs, and it is passed to `cancel` in `selectAll` and `release`.
     */
    private int membersTaskId = -1;
    private boolean showGroupParticipant = false;
    /**
     * Number of participants after `loadParticipants`. It is compared with `selectedPersons.size()
     * + existingSelectedCount` to tell when every selectable person has been picked.
     */
    private int totalCount = 0;
    /**
     * Picks are inserted at index 0, so the newest is first. `dismissLoading` reverses the list so
     * the result comes out in pick order.
     */
    private List<PersonDetail> selectedPersons = new ArrayList();
    /**
     * Filled by `showSearchHint` and emptied only by `showEmptyView`. While it is non-empty,
     * `getPersonAt` indexes into it instead of into `participants`.
     */
    private List<PersonDetail> searchResults = new ArrayList();
    private List<PersonDetail> participants = new ArrayList();
    /**
     * Ids of people tagged with the administrator label. These rows are moved to the top of the
     * list after sorting.
     */
    private List<String> managerIds = new ArrayList();
    /**
     * Snapshot of the selection size taken in `clearSelection`; used only to build the button
     * label there.
     */
    private int selectedCount = 0;
    private boolean quitGroup = false;
    /**
     * Becomes true after a successful member removal. `isEditable` returns it, and the add-member
     * and create-group callbacks then ignore their results.
     */
    private boolean deleteSucceeded = false;
    private boolean atMode = false;
    /**
     * Request codes that `onActivityResult` compares against. 11 adds the picked people to the
     * current group; 12 creates a new group that includes them.
     */
    private int requestCodeSelectMember = 11;
    private int requestCodeAddMember = 12;
    private boolean isFromSearchConversation;
    private String title;
    private String chatGroupId;
    /**
     * Read with a default of -1. Only a positive value enables the selection cap in
     * `showPersonDetail` and the receiver-picking title in `refreshTitleAndButtons`.
     */
    private int limitCount = 0;
    private List<String> selectedPersonIds;
    /**
     * Id returned by `NetworkManager.submitRequest` for the recommended-@ request. `release` uses
     * it to cancel that request.
     */
    private long recommendRequestId = -1;
    /**
     * Despite its name, this holds the `TaskManager` task id of the background step that resolves
     * recommended people from the cache.
     */
    private int membersRequestId = -1;
    //从聊天界面进群选联系人群成员id列表
    private List<String> chatGroupMemberIds = new ArrayList<>();

    //群成员是否都已在聊天群中
    private boolean allSelected = true;
    //已经有过选择状态的个数
    private int existingSelectedCount = 0;

    public GroupMemberSelectPresenter(TeamMemberPresenter view, Intent intent) {
        this.view = view;
        parseIntent(intent);
        view.onResult(this);
    }

    /**
     * Reads every mode flag from the Intent, then preselects people. `clearSelection` runs before
     * the mode flags are read, so at that point it sees their defaults and labels the button as a
     * start button with count 0.
     */
    private void parseIntent(Intent intent) {
        groupId = intent.getStringExtra("groupId");
        clearSelection();
        this.atMode = intent.getBooleanExtra("at", false);
        this.selectAll = intent.getBooleanExtra("intent_select_all", false);
        this.fromVvoip = intent.getBooleanExtra("intent_from_vvoip", false);
        this.showSelectAll = intent.getBooleanExtra("INTENT_SHOW_SELECT_ALL", false);
        this.fromChatSetting = intent.getBooleanExtra("intent_from_chatsetting", false);
        this.showGroupParticipant = intent.getBooleanExtra("intent_from_chatsetting_showgroupparticitpan", false);
        this.deleteMemberMode = intent.getBooleanExtra("intent_from_chatsetting_delete_member", false);
        this.chatSettingUserId = intent.getStringExtra("intent_from_chatsetting_userid");
        this.notShowManagers = intent.getBooleanExtra("intent_not_show_managers", false);
        this.managersNumber = intent.getIntExtra("intent_managers_numbers", 0);
        this.isFromSearchConversation = intent.getBooleanExtra("intent_from_searchconversation", false);
        this.title = intent.getStringExtra("title");
        this.chatGroupId = intent.getStringExtra("extra_intent_groupid_from_chat");

        List<PersonDetail> personDetails = new ArrayList<>();
        // Read before the preselection loop below, so a positive limit already caps the
        // preselected people.
        limitCount = intent.getIntExtra("limit_count", -1);
        // The `selected_person` extra takes precedence; `selected_person_id` is consulted only
        // when it is absent. The first is resolved with `getByOids`, the second with
        // `getDetailsByPersonIds`.
        selectedPersonIds = intent.getStringArrayListExtra("selected_person");
        if (selectedPersonIds != null) {
            personDetails = PersonCacheDao2.getInstance().getByOids(selectedPersonIds);
        } else {
            selectedPersonIds = intent.getStringArrayListExtra("selected_person_id");
            if (selectedPersonIds != null) {
                personDetails = PersonCacheDao2.getInstance().getDetailsByPersonIds(selectedPersonIds);
            }
        }
        if (personDetails != null) {
            for (int i = 0; i < personDetails.size(); i++) {
                // Each cached person goes through the same toggle used for taps, so it lands in
                // `selectedPersons` and the button count updates. For example, two ids found in
                // the cache give the label start(2).
                showPersonDetail(personDetails.get(i));
            }
        }
    }

    /**
     * Adds people who were just added to the group to the visible list. Only active people are
     * kept. The list is then re-sorted and the index letters and title are refreshed. A null or
     * empty list changes nothing.
     */
    private void updateParticipantList(List<PersonDetail> personDetails) {
        if (personDetails != null && personDetails.size() > 0) {
            for (PersonDetail personDetail : personDetails) {
                if (!personDetail.isAcitived()) continue;
                // The sort letter is the first pinyin character, upper-cased, when it is A–Z, and
                // "#" otherwise. For example, pinyin "zhang san" gives "Z" and "1abc" gives "#".
                if (personDetail.pinyin != null && personDetail.pinyin.length() > 0) {
                    String firstLetter = personDetail.pinyin.substring(0, 1).toUpperCase();
                    if (firstLetter.matches("[A-Z]")) {
                        personDetail.sortLetter = firstLetter;
                    } else {
                        personDetail.sortLetter = "#";
                    }
                } else if (!StringUtils2.isBlank(personDetail.name)) {
                    // The computed pinyin is stored back on the person, so the comparator and
                    // later searches can use it.
                    personDetail.pinyin = PinyinUtils.getPinyin(personDetail.name);
                    String firstLetter = personDetail.pinyin.substring(0, 1).toUpperCase();
                    if (firstLetter.matches("[A-Z]")) {
                        personDetail.sortLetter = firstLetter;
                    } else {
                        personDetail.sortLetter = "#";
                    }
                } else {
                    personDetail.sortLetter = "#";
                }
                // `group` must be non-null here. The only caller is the add-member callback, which
                // runs after `addMembersToGroup` has checked it.
                if (showGroupParticipant && group.isManager(personDetail.id)) {
                    personDetail.sortLetter = SelectReplyContactActivity.administratorLabel;
                    managerIds.add(personDetail.id);
                }
                participants.add(personDetail);
                // The title count is updated on every added person, so it ends at the full
                // participant count.
                this.view.onQueryChanged(MelvenixApplication.getAppContext().getString(R.string.group_member) + "(" + participants.size() + ")");
            }
            // "#" rows sort after all others; the rest compare by lower-cased pinyin, which is
            // filled in from the name when it is blank.
            Collections.sort(participants, new Comparator<PersonDetail>() {
                public int compare(PersonDetail o1, PersonDetail o2) {
                    if (o1.sortLetter.equals("#") && o2.sortLetter.equals("#")) return 0;
                    if (o2.sortLetter.equals("#")) return -1;
                    if (o1.sortLetter.equals("#")) return 1;
                    if (o2 == null || o1 == null) return -1;
                    if (StringUtils2.isBlank(o1.pinyin)) o1.pinyin = PinyinUtils.getPinyin(o1.name);
                    if (StringUtils2.isBlank(o2.pinyin)) o2.pinyin = PinyinUtils.getPinyin(o2.name);
                    return o1.pinyin.toLowerCase().compareTo(o2.pinyin.toLowerCase());
                }
            });
            // Moving each manager from index i to index 0 shifts only the rows before it, so the
            // loop still visits every row once. Managers end up at the front in reverse of their
            // sorted order: [A(mgr), B, C(mgr)] becomes [C, A, B].
            if (showGroupParticipant && managerIds.size() > 0) {
                for (int i = 0; i < participants.size(); ++i) {
                    if (managerIds.contains(participants.get(i).id)) {
                        PersonDetail toTop = participants.get(i);
                        participants.remove(i);
                        participants.add(0, toTop);
                    }
                }
            }
            // Passes the distinct single-character sort letters, in list order, to the view for
            // its index bar.
            this.view.removePersonById(buildSortLetters(participants));
            view.onRefreshRequested();
        }
    }

    /**
     * Sends an add-users request for the existing group. A failure coded as an external-group case
     * is retried through `PortalHelper.addGroupMembers`. Any other failure is shown in an alert
     * dialog.
     */
    private void addMembersToGroup(final String[] personIds, final List<String> outContactIds, final List<PersonDetail> addedPersons) {
        if (group == null) return;

        AddGroupUsersRequest request = new AddGroupUsersRequest();
        request.setGroupId(group.groupId);
        for (int i = 0; i < personIds.length; i++) {
            request.addUserId(personIds[i]);
        }

        RequestExecutor.executeAsync((Activity) view.getContext(),
                request, new ParticipantUpdateResponse(), new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 t) {
                        // Once a removal has succeeded on this screen, the add result is ignored
                        // and the list is not touched.
                        if (isEditable()) return;

                        if (t.isSuccess()) {
                            view.loadPersonsPage(MelvenixApplication.getAppContext().getString(R.string.add_succ), 0);
                            // Ids picked from outside contacts trigger `PortalHelper.fetchAppList`
                            // for this group, but only when at least one such id exists.
                            if (outContactIds != null && !outContactIds.isEmpty()) {
                                PortalHelper.fetchAppList((Activity) view.getContext(), null, outContactIds, group.groupId, null);
                            }

                            // The full person records come from the picker's result Intent. They
                            // are merged into the visible list and saved to the person cache in
                            // the background.
                            updateParticipantList(addedPersons);
                            saveParticipantsAsync(addedPersons);
                        } else {
                            if (ExceptionCodeMessage.isCreateExtGroup(t.getErrorCode())) {
                                PortalHelper.addGroupMembers(group, personIds, new PortalHelper.GroupCallback() {
                                    @Override
                                    public void onSuccess(Group group) {
                                        if (outContactIds != null && !outContactIds.isEmpty()) {
                                            PortalHelper.fetchAppList((Activity) view.getContext(), null, outContactIds, group.groupId, null);
                                        }

                                        Intent intent = new Intent();
                                        intent.setClass(view.getContext(), ChatActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("isCreate",
                                                true);
                                        intent.putExtra("groupId",
                                                group.groupId);
                                        intent.putExtra("header",
                                                group);
                                        intent.putExtra("title",
                                                group.groupName);
                                        // A `userId` extra is added only when the group has
                                        // exactly one participant.
                                        if (group.paticipant.size() == 1) {
                                            intent.putExtra("userId",
                                                    group.paticipant.get(0).id);
                                        }

                                        view.handleIntent(intent);
                                    }

                                    @Override
                                    public void onFailure(String errorMessage) {
                                        view.searchKeyword(errorMessage);
                                    }
                                });

                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        view.getContext());
                                builder.setTitle(R.string.tip);
                                builder.setMessage(t.getError());
                                builder.setPositiveButton(android.R.string.ok, null);
                                builder.create().show();
                            }
                        }
                    }
                });
    }

    /**
     * Creates a new group containing the given ids. Each id is also registered on the response
     * object before the request runs. On success, the chat screen opens only when the new group id
     * differs from the previous one.
     */
    private void createGroupWithMembers(final String[] personIds, final List<String> outContactIds) {
        final CreateGroupRequest2 createGroupRequest = new CreateGroupRequest2();
        final CreateGroupResponse response = new CreateGroupResponse();

        for (int i = 0; i < personIds.length; i++) {
            createGroupRequest.addUserId(personIds[i]);
            response.addParticipantId(personIds[i]);
        }

        RequestExecutor.executeAsync((Activity) view.getContext(),
                createGroupRequest, response, new ResultCallback<BaseResponse2>() {

                    @Override
                    public void onResult(BaseResponse2 t) {
                        if (isEditable()) return;

                        if (t.isSuccess()) {
                            // The previous id is remembered before the field is overwritten. If
                            // the server answers with the same group already loaded here, no chat
                            // screen is opened.
                            String lastGroupId = null;
                            if (group != null) {
                                lastGroupId = group.groupId;
                            }
                            group = ((CreateGroupResponse) t).getGroup();

                            if (outContactIds != null && !outContactIds.isEmpty()) {
                                PortalHelper.fetchAppList((Activity) view.getContext(), null, outContactIds, group.groupId, null);
                            }

                            if (group != null && !group.groupId.equals(lastGroupId)) {
                                Intent intent = new Intent();
                                intent.setClass(view.getContext(), ChatActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("isCreate", true);
                                intent.putExtra("groupId", group.groupId);
                                intent.putExtra("header", group);
                                intent.putExtra("title", group.groupName);
                                if (group.paticipant.size() == 1) {
                                    intent.putExtra("userId", group.paticipant.get(0).id);
                                }

                                view.handleIntent(intent);
                            }
                        } else {
                            // The server's error text is appended directly after the localized
                            // failure message.
                            view.loadPersonsPage(AppHelper.getString3(R.string.create_failed_im) + t.getError(), 0);
                        }
                    }
                });
    }

    /**
     * Rebuilds `participants` from `group.paticipant`. It runs on the load task's background
     * thread, or on the caller's thread in the single-person path of `start()`. `group` must be
     * non-null.
     */
    private void loadParticipants() {
        if (participants != null && participants.size() > 0) {
            participants.clear();
        }
        // Recounted on every load. It counts listed participants who are already members of the
        // chat group from `chatGroupMemberIds`. Those people cannot be toggled.
        existingSelectedCount = 0;
        for (PersonDetail personDetail : group.paticipant) {
            // Inactive people are hidden unless the whole member list or delete mode is shown.
            // Managers are hidden when `notShowManagers` is set.
            if ((showGroupParticipant || deleteMemberMode || personDetail.isAcitived()) && (!notShowManagers
                    || !group.isManager(personDetail.id))) {
                if (personDetail.pinyin != null && personDetail.pinyin.length() > 0) {
                    String firstLetter = personDetail.pinyin.substring(0, 1).toUpperCase();
                    if (firstLetter.matches("[A-Z]")) {
                        personDetail.sortLetter = firstLetter;
                    } else {
                        personDetail.sortLetter = "#";
                    }
                } else if (!StringUtils2.isBlank(personDetail.name)) {
                    // Unlike `updateParticipantList`, the pinyin computed here is not stored; the
                    // comparator computes it again when it is blank.
                    String firstLetter = PinyinUtils.getPinyin(personDetail.name).substring(0, 1).toUpperCase();
                    if (firstLetter.matches("[A-Z]")) {
                        personDetail.sortLetter = firstLetter;
                    } else {
                        personDetail.sortLetter = "#";
                    }
                } else {
                    personDetail.sortLetter = "#";
                }
                if (showGroupParticipant && group.isManager(personDetail.id)) {
                    personDetail.sortLetter = SelectReplyContactActivity.administratorLabel;
                    managerIds.add(personDetail.id);
                }
                // Example: with chat-group ids {a, b} and participants a, b, c,
                // `existingSelectedCount` becomes 2 and `allSelected` becomes false. Picking c
                // then equals `totalCount - existingSelectedCount` = 1.
                List<String> groupMemberIds = chatGroupMemberIds;
                if (null == groupMemberIds || !groupMemberIds.contains(personDetail.id)) {
                    allSelected = false;
                }
                if (null != groupMemberIds && groupMemberIds.contains(personDetail.id)) {
                    existingSelectedCount++;
                }
                participants.add(personDetail);
            }
        }
        // The current user is added only in these two modes. A failure there is printed and does
        // not stop the load.
        if (showGroupParticipant || isFromSearchConversation) {
            try {
                addSelfToParticipants();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // "#" rows sort after letters. Of the others, rows without a name come last; the rest
        // compare by lower-cased pinyin.
        Collections.sort(participants, new Comparator<PersonDetail>() {
            public int compare(PersonDetail o1, PersonDetail o2) {
                if (o1.sortLetter.equals("#") && o2.sortLetter.equals("#")) {
                    return 0;
                } else if (o2.sortLetter.equals("#")) {
                    return -1;
                } else if (o1.sortLetter.equals("#")) {
                    return 1;
                } else if (o2 == null || o2.name == null || o1 == null || o1.name == null) {
                    return (o1.name == null ? 1 : 0) - (o2.name == null ? 1 : 0);
                } else {
                    if (StringUtils2.isBlank(o1.pinyin)) o1.pinyin = PinyinUtils.getPinyin(o1.name);
                    if (StringUtils2.isBlank(o2.pinyin)) o2.pinyin = PinyinUtils.getPinyin(o2.name);
                    return o1.pinyin.toLowerCase().compareTo(o2.pinyin.toLowerCase());
                }
            }
        });


        // Same move-to-front pass as in `updateParticipantList`, so managers, including the
        // current user when they manage the group, lead the list.
        if (showGroupParticipant && managerIds.size() > 0) {
            for (int i = 0; i < participants.size(); i++) {
                if (managerIds.contains(participants.get(i).id)) {
                    PersonDetail toTop = participants.get(i);
                    participants.remove(i);
                    participants.add(0, toTop);
                }
            }
        }
        // Includes the current user when they were added above.
        totalCount = participants.size();
    }

    /**
     * Adds the current user to `participants` with a sort letter worked out as for other rows.
     * Unlike the other paths, it guards against an empty pinyin string. When the current user
     * manages the group, they get the administrator label and their id goes into `managerIds`.
     */
    private void addSelfToParticipants() {
        // `getSelfDetail` never returns null and is called twice here; the second result is the
        // one added.
        if (getSelfDetail() != null) {
            PersonDetail personDetail = getSelfDetail();
            if (personDetail.pinyin != null && personDetail.pinyin.length() > 0) {
                String firstLetter = personDetail.pinyin.substring(0, 1).toUpperCase();
                if (firstLetter.matches("[A-Z]")) {
                    personDetail.sortLetter = firstLetter;
                } else {
                    personDetail.sortLetter = "#";
                }
            } else if (!StringUtils2.isBlank(personDetail.name)) {
                String pinyin = PinyinUtils.getPinyin(personDetail.name);
                String firstLetter = "";
                if (pinyin != null && pinyin.length() > 0) {
                    firstLetter = pinyin.substring(0, 1).toUpperCase();
                }
                if (firstLetter.matches("[A-Z]")) {
                    personDetail.sortLetter = firstLetter;
                } else {
                    personDetail.sortLetter = "#";
                }
            } else {
                personDetail.sortLetter = "#";
            }
            if (group.isGroupManagerIsMe()) {
                personDetail.sortLetter = SelectReplyContactActivity.administratorLabel;
                managerIds.add(personDetail.id);
            }
            participants.add(personDetail);
        }
    }

    /**
     * Pushes list data, index letters, title and button state to the view according to the mode.
     * The branches are checked in order, so a positive `limitCount` wins over every other flag and
     * only one branch runs. A non-empty `title` from the Intent replaces whatever title a branch
     * set.
     */
    private void refreshTitleAndButtons() {
        view.onLoadMore();
        view.removePersonById(buildSortLetters(participants));

        if (limitCount > 0) {
            // The `onTabSelected(8)` call runs only when there are more participants than the
            // limit allows.
            if (participants.size() > limitCount) {
                view.onTabSelected(8);
            }
            view.onQueryChanged(MelvenixApplication.getAppContext().getString(R.string.choose_receive_person));
            view.onSearch(MelvenixApplication.getAppContext().getString(R.string.sure));
        } else if (fromChatSetting) {
            multiSelect = false;
            view.onTabSelected(8);
            view.onQueryChanged(MelvenixApplication.getAppContext().getString(R.string.person_select_choose_item));
            view.onSearch(MelvenixApplication.getAppContext().getString(R.string.sure));
        } else if (showGroupParticipant) {
            view.onTabSelected(8);
            if (group.paticipant == null) {
                view.onQueryChanged(MelvenixApplication.getAppContext().getString(R.string.group_member) + "(1)");
            } else {
                // The shown count is all raw participants plus one for the current user. For
                // example, 4 entries in `group.paticipant` give "(5)".
                view.onQueryChanged(MelvenixApplication.getAppContext().getString(R.string.group_member) + "(" + (group.paticipant.size() + 1) + ")");
            }
            view.onPageSelected(8);
        } else if (deleteMemberMode) {
            view.onQueryChanged(MelvenixApplication.getAppContext().getString(R.string.delete_group_member));
            view.onSearch(MelvenixApplication.getAppContext().getString(R.string.delete));
        } else if (notShowManagers) {
            view.onTabSelected(8);
            view.onQueryChanged(MelvenixApplication.getAppContext().getString(R.string.person_select_choose_item));
        } else if (fromVvoip) {
            view.onTabSelected(0);
            view.setRefreshing(selectAll);
        } else if (isFromSearchConversation) {
            view.onCancel();
            view.onPageSelected(8);
            if (group.paticipant == null) {
                view.onQueryChanged(AppHelper.getString3(R.string.ext_500) + "(1)");
            } else {
                view.onQueryChanged(AppHelper.getString3(R.string.ext_500) + "(" + (group.paticipant.size() + 1) + ")");
            }
        } else {
            if (!group.isGroupManagerIsMe() && group.isOnlyManagerCanAtAll() && !showSelectAll) {
                view.onTabSelected(8);
            } else {
                view.onTabSelected(0);
            }
        }
        if (!TextFormatUtil.isEmpty(title)) {
            view.onQueryChanged(title);
        }

        // An empty list ends here with `onCancel`, before the all-already-members check.
        if (participants == null || participants.size() == 0) {
            view.onCancel();
            return;
        }

        // When every listed participant is already in the chat group, nothing is left to pick, so
        // `onCancel` runs.
        if (allSelected && participants.size() == existingSelectedCount) {
            view.onCancel();
        }
    }

    /**
     * Saves the given people as members of the current group in the person cache on a background
     * task. Success and error are both ignored, and a null or empty list starts no task.
     */
    private void saveParticipantsAsync(final List<PersonDetail> personDetails) {
        if (personDetails != null && personDetails.size() > 0) {
            TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
                @Override
                public void doInBackground(Object data) throws AbsException {
                    PersonCacheDao2.getInstance().saveGroupMembers(personDetails, group);
                }

                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onError(Object data, AbsException exception) {

                }
            });
        }
    }

    /**
     * Deletes stored participant rows for the given group through two `XTMessageDataHelper`
     * instances built with different int arguments. A null id does nothing.
     */
    private void clearMessageCache(String groupId) {
        if (groupId == null) return;

        new XTMessageDataHelper(view.getContext(), 0, null).deleteParticipants(groupId);
        new XTMessageDataHelper(view.getContext(), 4, null).deleteParticipants(groupId);
    }

    /**
     * Returns the cached record of the current user. When there is none, or it has no name, it
     * builds one from the `Me` fields instead, so the result is never null.
     */
    private PersonDetail getSelfDetail() {
        Me _me = Me.get();
        PersonDetail personDetail = PersonCacheDao2.getInstance().getByPersonId(_me.id);
        if (personDetail == null || TextUtils.isEmpty(personDetail.name)) {
            personDetail = new PersonDetail();
            personDetail.id = _me.id;
            personDetail.name = _me.name;
            personDetail.photoId = _me.photoId;
            personDetail.photoUrl = _me.photoUrl;
            personDetail.hasOpened = 1;
            personDetail.status = 3;
            personDetail.logoBitmap = _me.logoBitmap;
        }
        return personDetail;
    }

    /**
     * Collects each distinct, non-blank sort letter in list order and keeps only those one
     * character long. For example, rows sorted Z, A, A, # give "ZA#". A null or empty list gives
     * "".
     */
    private String buildSortLetters(List<PersonDetail> personDetails) {
        if (personDetails != null && personDetails.size() > 0) {
            List<String> letters = new ArrayList<String>();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < personDetails.size(); i++) {
                PersonDetail personDetail = personDetails.get(i);
                String sortLetter = personDetail.sortLetter;
                if (!StringUtils2.isBlank(sortLetter)) {
                    if (!letters.contains(sortLetter)) {
                        letters.add(sortLetter);
                    }
                }
            }
            if (!letters.isEmpty()) {
                for (int i = 0; i < letters.size(); i++) {
                    if (!StringUtils2.isEmpty(letters.get(i)) && letters.get(i).length() == 1) {
                        builder.append(letters.get(i));
                    }
                }
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Fetches recommended @-mention targets for large groups and puts them at the top of the list.
     * This happens only when the group has more than 20 participants.
     */
    public void loadRecommendedAtMembers() {
        if (group == null) return;

        if (group.paticipant == null || group.paticipant.size() <= 20) return;

        XRecommendAtRequest request = new XRecommendAtRequest(new Response.Callback2<List<PersonInfo2>>() {
            @Override
            protected void onSuccess(List<PersonInfo2> personInfo2s) {
                // The network result is resolved against the person cache on a background task.
                // Its id is kept so `release` can cancel it.
                membersRequestId = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
                    private List<PersonDetail> recommended = null;

                    @Override
                    public void doInBackground(Object data) throws AbsException {
                        // The list is created before the empty check, so `onSuccess` always adds a
                        // list and never null; an empty answer adds nothing.
                        recommended = new ArrayList<PersonDetail>();
                        if (null == personInfo2s || personInfo2s.isEmpty()) return;

                        for (PersonInfo2 id : personInfo2s) {
                            PersonDetail detail = PersonCacheDao2.getInstance().getByPersonId(id.getPersonId());
                            if (detail != null && detail.isAcitived()) {
                                // The "-" tag is one character, so `buildSortLetters` includes it
                                // in the index letters.
                                detail.sortLetter = "-";
                                recommended.add(detail);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // Recommended people go in front of the sorted list, ahead of managers,
                        // and the title and buttons are then refreshed.
                        participants.addAll(0, recommended);
                        view.onRefreshRequested();
                        refreshTitleAndButtons();
                    }

                    @Override
                    public void onError(Object data, AbsException exception) {

                    }
                });
            }

            @Override
            protected void onError(NetworkException exception) {
            }
        });

        // The request carries `groupId` as its data, and its id is kept for cancellation in
        // `release`.
        recommendRequestId = NetworkManager.getInstance().submitRequest(request.setData(groupId));
    }

    /**
     * Despite its name, this reads the group from `Cache` on a background task. It then loads the
     * ids of the chat group's members and builds `participants` there. The UI is updated in
     * `onSuccess`, and the recommended-@ fetch starts only in @ mode.
     */
    public void loadGroupFromServer() {
        view.openPersonDetail(MelvenixApplication.getAppContext().getString(R.string.get_group_member));

        membersTaskId = TaskManager.execute(groupId, new TaskManager.TaskCallback<String>() {
            @Override
            public void doInBackground(String data) throws AbsException {

                group = Cache.getGroupById(groupId);
                if (group == null) {
                    return;
                }
                // Only when an originating chat group is given are its members' ids loaded. They
                // mark people who cannot be picked again.
                if (!TextFormatUtil.isEmpty(chatGroupId)) {
                    List<PersonDetail> chatGroupMemberDetails = GroupCacheItem.loadPaticipant(chatGroupId);
                    if (null != chatGroupMemberDetails) {
                        chatGroupMemberIds = new ArrayList<>();
                        for (PersonDetail detail : chatGroupMemberDetails) {
                            chatGroupMemberIds.add(detail.id);
                        }
                    }
                }
                loadParticipants();
            }

            @Override
            public void onSuccess(String data) {
                view.onBackRequested();
                // A missing group ends with `view.loadInitialData` instead of showing an empty
                // list.
                if (group == null) {
                    view.loadInitialData();
                    return;
                }
                if (showGroupParticipant) {
                    if (!group.isGroupManagerIsMe() && group.isOnlyManagerCanAddMember()) {
                        view.setSortMode(8);
                    } else {
                        view.setSortMode(0);
                    }
                } else {
                    view.setSortMode(4);
                }
                view.onRefreshRequested();
                refreshTitleAndButtons();

                if (atMode) {
                    loadRecommendedAtMembers();
                }
            }

            @Override
            public void onError(String data, AbsException exception) {
                view.onBackRequested();
            }
        });
    }

    @Override
    public boolean isPersonSelected(String personId) {
        if (selectedPersons != null && selectedPersons.size() > 0) {
            if (StringUtils2.isBlank(personId)) return false;
            for (PersonDetail personDetail : selectedPersons) {
                if (personDetail.id.equals(personId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the given people from the group on the server. The parameters shadow the
     * `participants` and `quitGroup` fields. When `quitGroup` is true, the local message cache for
     * the group is cleared and the screen returns `isQuitGroup`. Otherwise, the local participant
     * rows are deleted and `view.onConfirm` is called.
     */
    public void removeMembers(final List<PersonDetail> participants, final boolean quitGroup) {
        if (group == null) return;

        // A missing group or an empty list sends no request.
        if (participants == null || participants.isEmpty()) return;

        final List<String> ids = new ArrayList<String>();
        for (PersonDetail detail : participants) {
            ids.add(detail.id);
        }

        DeleteGroupUserRequest request = new DeleteGroupUserRequest();
        request.setGroupId(group.groupId);
        request.userIds.addAll(ids);

        RequestExecutor.executeAsync((Activity) view.getContext(),
                request, new ParticipantUpdateResponse(), new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 t) {
                        if (t.isSuccess()) {
                            // Setting this makes any later add or create callback on this screen
                            // return early.
                            deleteSucceeded = true;
                            view.loadPersonsPage(MelvenixApplication.getAppContext().getString(R.string.delete_succ), 0);
                            SigninEventTracker.trackEvent("session_settings_cutdownuser");
                            if (quitGroup) {
                                clearMessageCache(group.groupId);
                                GroupMemberSelectPresenter.this.quitGroup = true;
                                Intent intent = new Intent();
                                intent.putExtra("isQuitGroup", GroupMemberSelectPresenter.this.quitGroup);
                                view.handleResultIntent(intent);
                                SigninEventTracker.trackEvent("session_settings_quit");
                            } else {
                                XTParticipantDataHelper.deleteParticipants(ids, group.groupId);
                                view.onConfirm();
                                SigninEventTracker.trackEvent("session_settings_cutdownuser");
                            }
                        } else {
                            view.loadPersonsPage(MelvenixApplication.getAppContext().getString(R.string.delete_fail), 0);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String[] personIds = new String[0];
        final Set<String> newIds = new HashSet<>();

        if (data.hasExtra("personId")) {
            personIds = data.getStringArrayExtra("personId");
            for (int i = 0; i < personIds.length; i++) {
                // Starts true and becomes false only when the id is already a group member, so
                // true here means the id is new.
                boolean isRepeat = true;
                if (Me.get().isCurrentMe(personIds[i])) {
                    continue;
                }

                if (group != null && group.paticipant != null) {
                    for (PersonDetail exist : group.paticipant) {
                        if (personIds[i].equals(exist.id)) {
                            isRepeat = false;
                            break;
                        }
                    }
                }

                // Example: picks [me, a, b] with a already a member give newIds {b}. The set also
                // drops ids that repeat.
                if (isRepeat) {
                    newIds.add(personIds[i]);
                }
            }
        }

        ArrayList<String> outContactIds = (ArrayList<String>) data.getSerializableExtra("personIdOutContact");
        List<PersonDetail> addGroupUsers = (List<PersonDetail>) data.getSerializableExtra("intent_from_selectReplyContact_addGroupUsers");

        // Ids came back but none were new, for example only the current user was picked, so a
        // notice is shown instead of a request.
        if (newIds.size() == 0 && personIds.length > 0) {//repetitive adding members
            view.loadPersonsPage(AppHelper.getString3(R.string.cannot_add_repeat_im), 0);
            return;
        }

        if (newIds.size() > 0) {//正常添加人员
            if (requestCode == requestCodeSelectMember) {
                addMembersToGroup(newIds.toArray(new String[newIds.size()]), outContactIds, addGroupUsers);
            } else if (requestCode == requestCodeAddMember) {
                // For a new group, all current members join the picked ids; the set keeps each id
                // once.
                if (group != null) {
                    for (PersonDetail detail : group.paticipant) {
                        newIds.add(detail.id);
                    }
                }

                createGroupWithMembers(newIds.toArray(new String[newIds.size()]), outContactIds);
            }
        }
    }

    @Override
    public void showPersonDetail(PersonDetail personDetail) {
        if (chatGroupMemberIds != null && chatGroupMemberIds.contains(personDetail.id))
            return;

        if (selectedPersons.contains(personDetail)) {
            // Checked before removal. For example, with `totalCount` 5 and 2 existing members,
            // dropping one of 3 picks leaves fewer than all, so the flag is turned off.
            if (selectedPersons.size() == totalCount - existingSelectedCount) {
                view.setLoadingVisible(false);
            }
            selectedPersons.remove(personDetail);
        } else {
            if (personDetail != null) {
                // In single-select mode the previous pick is dropped first, so the limit check
                // below sees an empty list.
                if (!multiSelect) {
                    selectedPersons.clear();
                }
                // The cap check comes before adding. With a limit of 3 and 3 already picked, the
                // fourth tap shows a dialog and nothing changes. The dialog casts `view` itself to
                // `Activity`.
                if (limitCount > 0 && selectedPersons.size() >= limitCount) {
                    DialogFactory.createSimpleDialogOptions((Activity) view,
                            MelvenixApplication.getAppContext().getString(R.string.tip),
                            MelvenixApplication.getAppContext().getString(R.string.limit_max_person) + limitCount + MelvenixApplication.getAppContext().getString(R.string.person),
                            MelvenixApplication.getAppContext().getString(R.string.sure),
                            null, true, true);
                    return;
                }
                // Added at the front, so the newest pick comes first.
                selectedPersons.add(0, personDetail);
                if (selectedPersons.size() == totalCount - existingSelectedCount) {
                    view.setLoadingVisible(true);
                }
            }
        }
        if (selectedPersons.size() > 0) {
            if (fromChatSetting) {
                view.onSearch(MelvenixApplication.getAppContext().getString(R.string.sure));
            } else if (deleteMemberMode) {
                view.onSearch(MelvenixApplication.getAppContext().getString(R.string.delete) + "(" + selectedPersons.size() + ")");
            } else {
                view.onSearch(MelvenixApplication.getAppContext().getString(R.string.start) + "(" + selectedPersons.size() + ")");
            }
            view.setEditMode(true);
        } else {
            if (fromChatSetting) {
                view.onSearch(MelvenixApplication.getAppContext().getString(R.string.sure));
            } else if (deleteMemberMode) {
                view.onSearch(MelvenixApplication.getAppContext().getString(R.string.delete) + "(0)");
            } else {
                view.onSearch(MelvenixApplication.getAppContext().getString(R.string.start) + "(0)");
            }
            view.setEditMode(false);
        }
        view.onRefreshRequested();
        // Runs after every toggle, so callers do not need to refresh the view themselves.
        view.onRetry();
    }

    @Override
    public void clearSelection() {
        if (selectedPersons == null || selectedPersons.size() == 0) {
            selectedCount = 0;
        } else {
            selectedCount = selectedPersons.size();
        }
        if (fromChatSetting) {
            view.onSearch(MelvenixApplication.getAppContext().getString(R.string.confirm_im));
        } else if (deleteMemberMode) {
            view.onSearch(MelvenixApplication.getAppContext().getString(R.string.delete) + "(" + selectedCount + ")");
        } else {
            view.onSearch(MelvenixApplication.getAppContext().getString(R.string.start) + "(" + selectedCount + ")");
        }
        if (selectedCount > 0) {
            view.setEditMode(true);
        } else {
            view.setEditMode(false);
        }
    }

    @Override
    public void refreshList() {
        removeMembers(selectedPersons, false);
    }

    @Override
    public void dismissLoading() {
        if (selectedPersons.size() > 0) {
            if (deleteMemberMode) {
                if (selectedPersons.size() == 1) {
                    view.addPersonWithTitle(MelvenixApplication.getAppContext().getString(R.string.tip), MelvenixApplication.getAppContext().getString(R.string.sure_to_delete_member) + selectedPersons.get(0).name);
                } else {
                    view.addPersonWithTitle(MelvenixApplication.getAppContext().getString(R.string.tip), MelvenixApplication.getAppContext().getString(R.string.sure_to_delete_member)
                            + selectedPersons.get(0).name + MelvenixApplication.getAppContext().getString(R.string.etc) + selectedPersons.size() + MelvenixApplication.getAppContext().getString(R.string.member));
                }
            } else if (notShowManagers) {
                Intent intent = new Intent();
                // The cast works because `selectedPersons` is created as an `ArrayList`.
                intent.putExtra("intent_add_manager_result", (Serializable) selectedPersons);
                view.handleResultIntent(intent);
            } else {
                Collections.reverse(selectedPersons);
                Intent intent = new Intent();
                GlobalCache.getInstance().setValue(selectedPersons);
                intent.putExtra("intent_is_confirm_to_end", true);
                // Whether everyone is meant comes from the view's `hasMorePages` state, not from
                // this presenter.
                intent.putExtra("at_all", view.hasMorePages());
                view.handleResultIntent(intent);
            }
        }
    }

    @Override
    public boolean isEditable() {
        return deleteSucceeded;
    }

    @Override
    public List<PersonDetail> getSelectedPersons() {
        return participants;
    }

    @Override
    public void showSearchHint(CharSequence charSequence) {
        String query = charSequence.toString().toLowerCase();

        String pinyin, combine;
        PersonDetail personDetail;
        for (int i = 0; i < participants.size(); ++i) {
            personDetail = participants.get(i);
            if (!TextUtils.isEmpty(personDetail.pinyin)) {
                // Two forms are derived from the pinyin: spaces removed and initials of each
                // syllable. For example, "zhang san" gives "zhangsan" and "zs", so the queries
                // "zs" or "ngsa" both match.
                pinyin = personDetail.pinyin.replaceAll(" ", "");
                combine = "";
                String[] split = personDetail.pinyin.split(" ");
                String splitItem = "";
                if (split != null) {
                    for (int j = 0; j < split.length; ++j) {
                        splitItem = split[j];
                        if (!TextUtils.isEmpty(splitItem) && splitItem.length() > 0) {
                            combine = combine + splitItem.substring(0, 1);
                        }
                    }
                }
            } else {
                pinyin = "";
                combine = "";
            }

            // The name is matched against the lower-cased query as stored, and the spaced pinyin
            // is matched as well as the two derived forms.
            if ((!TextUtils.isEmpty(personDetail.name) && personDetail.name.indexOf(query) >= 0) || (personDetail.
                    pinyin != null && personDetail.pinyin.indexOf(query) >= 0) || pinyin.indexOf(query) >= 0
                    || combine.contains(query)) {
                searchResults.add(personDetail);
            } else if (atMode && query.length() >= 2 && !TextUtils.isEmpty(personDetail.defaultPhone) &&
                    personDetail.defaultPhone.contains(query)) {
                searchResults.add(personDetail);
            } else if (atMode && !TextUtils.isEmpty(personDetail.jobTitle) && personDetail.jobTitle.
                    contains(query)) {
                searchResults.add(personDetail);
            } else if (atMode && !TextUtils.isEmpty(personDetail.department) && personDetail.department.
                    contains(query)) {
                searchResults.add(personDetail);
            } else if (atMode && !TextUtils.isEmpty(personDetail.company_name) &&
                    personDetail.company_name.contains(query)) {
                searchResults.add(personDetail);
            }
        }
    }

    @Override
    public void showEmptyView() {
        searchResults.clear();
    }

    @Override
    public void hideEmptyView() {
        selectedPersons.clear();
    }

    @Override
    public void notifyDataChanged() {
        //如果是选择全部的话，传递list中记录哪些是选中了
        for (PersonDetail detail : participants) {
            if (!selectedPersons.contains(detail) && (null == chatGroupMemberIds || !chatGroupMemberIds.contains(detail.id))) {
                selectedPersons.add(detail);
            }
        }
    }

    @Override
    public List<PersonDetail> getAllPersons() {
        return selectedPersons;
    }

    @Override
    public List<PersonDetail> getCheckedPersons() {
        return searchResults;
    }

    @Override
    public PersonDetail getPersonAt(int position, int headerCount) {
        PersonDetail personDetail = null;
        try {
            if (searchResults.size() > 0) {
                personDetail = searchResults.get(position - headerCount);
            } else {
                personDetail = participants.get(position - headerCount);
            }
        } catch (Exception e) {
        }
        return personDetail;
    }

    @Override
    public void selectAll() {
        TaskManager.getInstance().getThreadPool().cancel(membersTaskId, true);
        TaskManager.getInstance().getThreadPool().cancel(membersRequestId, true);
        NetworkManager.getInstance().setTimeOffset(recommendRequestId);
    }

    /**
     * Stops the member load, the recommendation task and the recommendation request, so none of
     * them reaches a destroyed screen.
     */
    @Override
    public void release() {
        TaskManager.getInstance().getThreadPool().cancel(membersTaskId, true);
        TaskManager.getInstance().getThreadPool().cancel(membersRequestId, true);
        NetworkManager.getInstance().cancelRequest(recommendRequestId);
    }

    @Override
    public Group getGroup() {
        return group;
    }

    @Override
    public void removePerson(PersonDetail personDetail) {
        if (selectedPersons != null && (selectedPersons.size() + managersNumber >= 5)) {
            view.searchKeyword(String.format(MelvenixApplication.getAppContext().getString(R.string.max_choose_person), 5 - managersNumber));
        } else {
            showPersonDetail(personDetail);
        }
    }

    @Override
    public List<String> getPersonIds() {
        return chatGroupMemberIds;
    }

    @Override
    public void start() {
        if (!StringUtils2.isNullOrEmpty(groupId)) {
            loadGroupFromServer();
        } else {
            try {
                List<PersonDetail> personDetails = new ArrayList<>();
                if (StringUtils2.isBlank(chatSettingUserId)) {
                    clearMessageCache(groupId);
                    view.loadInitialData();
                    return;
                }
                // The person is looked up by alternate id. A missing person still gives a group of
                // single type, but with no participant added.
                PersonDetail personDetail = Cache.getPersonByAltId(chatSettingUserId);
                group = new Group();
                group.groupType = Group.SINGLE_GROUP;
                if (personDetail != null) {
                    personDetail.isShowInSelectViewBottm = false;
                    personDetails.add(personDetail);
                    group.groupName = personDetail.name;
                }
                if (personDetails.size() > 0) group.paticipant = personDetails;
            } catch (Exception e) {
                Logger.error("chatsetting", e.getMessage() + "");
            }

            // `group` can only still be null here when an exception was thrown before it was
            // created.
            if (group == null) {
                clearMessageCache(groupId);
                view.loadInitialData();
                return;
            }
            loadParticipants();
            refreshTitleAndButtons();
        }
    }

    @Override
    public PersonDetail getPersonByPosition(int position) {
        if (position < selectedPersons.size()) {
            return selectedPersons.get(position);
        }
        return null;
    }

}
