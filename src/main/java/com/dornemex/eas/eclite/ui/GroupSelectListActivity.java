/*
 * Screen that lists the user's groups behind a search header and hands the chosen group to the
 * caller's flow. That flow can forward or share messages or local files to the group, invite
 * preset person ids into it, open its chat, or open a contact picker scoped to it. In
 * multi-forward and filter modes, tapping a row toggles the group into a selected list, shown in a
 * bottom strip with a confirm button. Picks travel between this screen and the screens it launches
 * through GlobalCache's value slot: readIntentExtras takes them over, and onActivityResult adopts
 * returned ones. The invite path continues in ShareConfirmListener, InviteResultCallback and
 * CreateExtGroupListener, which call back into addParticipants and openShareChoice.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonSelectAdapter;
import com.melvenix.android.ui.appsort.SwitchView;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.TeamListPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPersons;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.UriPathUtils;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogHelper;
import com.galvonex.im.forward.ForwardManager;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.im.forward.activity.ShareForwardPresenter;
import com.galvonex.im.group.classify.NoDataFilterView;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.search.SearchParam;
import com.galvonex.search.forwardingselect.SearchCommonActivity;
import com.galvonex.ui.adapter.GroupSelectAdapter;
import e.k.a.task.TaskManager;
import app.chat.send.MessageItemFactory;
import app.dialog.factory.DialogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择讨论组
 */
@NBSInstrumented
public class GroupSelectListActivity extends SwipeBackActivity implements SwitchView {

    private ListView listView;
    private GroupSelectAdapter groupAdapter;

    /**
     * Filled on a worker thread by loadGroups; row clicks index into it by list position minus the
     * header count.
     */
    private List<Group> groups;
    /**
     * Current picks, including groups wrapped as PersonDetail with the group id as id. After
     * onCreate the same list object is shared with groupAdapter and selectedPersonsAdapter, so
     * every later change clears, adds or removes in place rather than replacing it.
     */
    private List<PersonDetail> selectedPersons;
    private Group selectedGroup;
    private SendMessageItem shareMessage = null;
    /**
     * 1 forwards to the chosen group and 2 shares local files; any other value falls through to
     * the forward-presenter or chat-opening branch of dispatchGroupSelected.
     */
    private int actionType = 0;
    /**
     * Entries are expected to be Uri or ShareImageBean; forwardFilesToGroup turns only those two
     * kinds into upload paths.
     */
    private ArrayList<Object> localFileObjects;
    private Dialog loadingDialog;
    private boolean fromForward = false;
    private boolean fromSelectGroupsBridge = false;

    private String keyword;
    private String chatTag;

    private LinearLayout searchHeader;
    private TextView searchEdit;

    /**
     * Set from the appId extra when the intent has extras. When non-empty, a group choice leads to
     * the share-choice screen instead of dispatchGroupSelected.
     */
    String appId;
    /**
     * Ids to invite into the chosen group, read from the personId string array; null or empty
     * skips the invite step entirely.
     */
    private String[] personIds = null;
    private Bundle extras;
    private boolean fromPersonSelect = false;
    private boolean multipleChoice = true;
    private boolean extFriend = false;
    private String shareGroupId = "";
    private boolean fromChatting = false;
    private boolean fromAssignLeader = false;
    ArrayList<String> leaderIdList;
    private boolean fromFindAppAdmin = false;
    private String mergeGroupName = "";
    private boolean forwardMultiMode = false;
    private boolean filterGroupChoose = false;
    /**
     * Stays -1 until loadGroups submits its task; onDestroy cancels the load by this id.
     */
    private int loadTaskId = -1;
    /**
     * Id of the latest upload submitted from the forward dialog, handed to NetworkManager when
     * that dialog is dismissed.
     */
    private long requestId;

    /**
     * Created in initForwardPresenter; it receives the chosen group when the forward-switch flow
     * is active.
     */
    private TeamListPresenter forwardPresenter;
    private boolean forwardMsg = false;
    private Intent forwardIntent;

    /**
     * Set through setSwitchState. Together with is_from_forward and forwardMsg, it routes a chosen
     * group to forwardPresenter instead of the normal dispatch.
     */
    private boolean forwardActive;
    private boolean showSelectAll = true;
    private HorizontalListView selectedPersonsView;
    private PersonSelectAdapter selectedPersonsAdapter;
    private LoadingFooter loadingFooter;
    private TextView confirmButton;
    private boolean toChat;
    private boolean showEmptyBottomBtn = false;
    private String bottomBtnText;
    /**
     * Read from GlobalCache's named whiteList slot in onCreate, put back before opening the
     * contact picker, and cleared in onDestroy.
     */
    private List<String> whiteList;

    /**
     * 将新成员加入讨论组的成员缓存
     */
    final void addParticipants(Group groupInfo, String[] memberIds) {
        // Called by InviteResultCallback after the server accepted the ids, so the local
        // participant list catches up: each id is looked up through Cache.getPersonByAltId and
        // appended.
        for (int i = 0; i < memberIds.length; i++) {
            PersonDetail item = Cache.getPersonByAltId(memberIds[i]);
            groupInfo.paticipant.add(item);
        }
        // Stores the grown participant list under the group id so later reads of the participant
        // cache include the new members.
        ParticipantCacheItem.updateGroupParticipant(groupInfo.groupId, groupInfo.paticipant);
        // With an appId, InviteResultCallback opens the share choice itself, so dispatch happens
        // here only when appId is empty.
        if (StringUtils2.isEmpty(appId))
            dispatchGroupSelected(groupInfo);
    }

    private void inviteNewMembers(Group group) {
        Set<String> newIds = new HashSet<String>();
        // No preset ids means nothing to invite. The choice goes straight on: to the share choice
        // for an app share, or to dispatchGroupSelected otherwise.
        if (personIds == null || personIds.length <= 0) {
            if (!StringUtils2.isEmpty(appId)) {
                openShareChoice(group);
            } else {
                dispatchGroupSelected(group);
            }
            return;
        }
        // Collects ids not yet in the group. The current user's id is dropped, an id equal to any
        // participant's id is skipped, and the HashSet folds repeated ids; for example personIds
        // {me, a, b, b} with participants {a} gives newIds {b}.
        for (int i = 0; i < personIds.length; i++) {
            if (Me.get().id.equals(personIds[i])) {// 过滤掉自己
                continue;
            }

            boolean isRemove = true;
            // A null group or null participant list makes every id count as new.
            if (group != null && group.paticipant != null) {
                for (PersonDetail person : group.paticipant) {
                    if (personIds[i].equals(person.id)) {
                        isRemove = false;
                        break;
                    }
                }
            }
            if (isRemove) {// 只添加不是该讨论组成员的人
                newIds.add(personIds[i]);
            }
        }

        // For example personIds {me} alone ends here: the only id is filtered out, so no request
        // is sent and only the toast appears.
        if (newIds.size() == 0 && personIds.length > 0) {// 所有人在讨论组中，给出提醒
            AppHelper.showToast(getString(R.string.ext_541));
            return;
        }
        // The confirm dialog passes the ids to ShareConfirmListener, which performs the
        // add-members request.
        if (newIds.size() > 0) {
            // 存在新人，显示确认框
            showInviteConfirm(group, newIds.toArray(new String[newIds.size()]));
        }
    }

    /**
     * Used by the system back key and the title bar's back button. It returns RESULT_OK with an
     * empty intent and leaves the picks in GlobalCache for the caller, except in filter mode.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if (!filterGroupChoose) GlobalCache.getInstance().setValue(selectedPersons);
        setResult(RESULT_OK, intent);
        // Calls super.finish directly so the routing in finish(boolean) is bypassed.
        super.finish();
    }

    private void dispatchGroupSelected(Group groupInfo) {
        if (groupInfo != null) {
            XTMessageDataHelper.countParticipants(groupInfo.groupId);
        }

        // actionType 1 forwards what the launching intent carries through a ForwardDialog
        // addressed to this single group; with intent_sendlocalfile set, the local files are
        // uploaded first through forwardFilesToGroup.
        if (1 == actionType)
        {
            List<ForwardTarget> targets = new ArrayList<>();
            targets.add(groupInfo);
            if (!sendLocalFile) {
                ForwardDialogHelper.createDialog(this, targets, getIntent());
            } else {
                forwardFilesToGroup("", "", groupInfo);
            }

        } else if (2 == actionType)
        {
            // actionType 2: without intent_sendlocalfile, the files become message items addressed
            // to the group id and are shown in a ForwardDialog; with it, they are uploaded through
            // forwardFilesToGroup.
            String extraMessage = getString(R.string.ext_542);
            String groupName = groupInfo.groupName;

            if (!sendLocalFile) {
                // Nothing to share means no dialog, and this screen stays open.
                if (localFileObjects == null || localFileObjects.size() <= 0) {
                    return;
                }
                List<SendMessageItem> msgItems = MessageItemFactory.createItemsFromUris(localFileObjects, groupInfo.groupId);// 分享的文件列表
                Intent temp = new Intent();
                // A fresh intent carries only the built items and the toChat flag, unlike the
                // actionType 1 branch, which passes the launching intent.
                temp.putExtra("BundleShareManyMsgAlone", (Serializable) msgItems);
                temp.putExtra("toChat", toChat);
                List<ForwardTarget> targets = new ArrayList<ForwardTarget>();
                targets.add(groupInfo);
                ForwardDialogHelper.createDialog(this, targets, temp);
            } else {
                forwardFilesToGroup(extraMessage, groupName, groupInfo);
            }
        } else if (getIntent() != null && getIntent().getBooleanExtra("is_from_forward", false) && forwardActive && forwardMsg) {
            // In the forward-switch flow the group is handed to forwardPresenter and this screen
            // stays open.
            if (forwardPresenter != null) {
                forwardPresenter.setGroup(groupInfo);
            }
        } else {
            // Default: open the group's chat with activities above it cleared, finish this screen,
            // and broadcast please_finish_yourself. Other screens registered for it close too;
            // this one's receiver skips because it is already finishing.
            Intent intent = new Intent();
            intent.setClass(this, ChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("groupId", groupInfo.groupId);
            intent.putExtra("header", groupInfo);
            intent.putExtra("title", groupInfo.groupName);
            intent.putExtra("tag", chatTag);
            // A group with exactly one participant also passes that participant's id as userId.
            if (groupInfo.paticipant.size() == 1) {
                intent.putExtra("userId", groupInfo.paticipant.get(0).id);
            }
            startActivity(intent);
            finish();
            MelvenixApplication.getAppContext().sendBroadcast(new Intent("please_finish_yourself"));
        }
    }

    final void openShareChoice(Group item) {
        // Reuses the launching intent, so all its extras reach DialogShareChoiceActivity along
        // with the group id. Request code 1 makes onActivityResult close this screen when that
        // screen returns RESULT_OK.
        Intent intent = getIntent();
        intent.putExtra("groupId", item.groupId);
        if (item.paticipant.size() == 1) {
            intent.putExtra("userId", item.paticipant.get(0).id);
        }
        intent.setClass(this, DialogShareChoiceActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    // 打开选择联系人界面
    private void openContactSelect(Group group) {
        // Opens CollectionContactActivity scoped to the group under request code 291. The current
        // picks go out through GlobalCache's value slot and come back the same way in
        // onActivityResult.
        Intent intent = new Intent();
        intent.setClass(GroupSelectListActivity.this, CollectionContactActivity.class);
        intent.putExtra("is_multiple_choice", multipleChoice);
        GlobalCache.getInstance().setValue(selectedPersons);
        // The same limit is sent under two keys; onCreate defaults it to
        // SelectPersons.DEFAULT_MAX_SELECT.
        intent.putExtra("intent_maxselect_person_count", maxSelectCount);
        intent.putExtra("limit_count", maxSelectCount);
        if (null != whiteList) {
            GlobalCache.getInstance().putCached("whiteList", whiteList);
        }

        intent.putExtra("extra_intent_groupid", group.groupId);
        intent.putExtra("intent_is_from_what", group.groupName);
        intent.putExtra("fromwhere", "existing_multisession");
        // Single choice always hides select-all; in multiple choice the caller's
        // intent_is_show_selectAll flag decides.
        if (!multipleChoice) {
            intent.putExtra("intent_is_show_selectAll", false);
        } else {
            intent.putExtra("intent_is_show_selectAll", showSelectAll);
        }
        intent.putExtra("is_show_bottom_btn_selected_empty", showEmptyBottomBtn);

        if (fromChatting) {
            intent.putExtra("intent_extra_from_chatting", true);
            intent.putExtra("extra_intent_groupid_from_chat", shareGroupId);
        }
        if (fromAssignLeader) {
            intent.putExtra("intent_is_from_assign_leader", true);
            intent.putExtra("intent_leaderid_list", leaderIdList);
        }
        intent.putExtra("intent_personcontact_bottom_text", bottomBtnText);
        intent.putExtra("intent_is_show_selectAll_bigger_100", showSelectAllOver100);
        startActivityForResult(intent, 291);
    }

    private void openSearch(String keyword) {
        // 点击搜索框，打开搜索界面，并传递用户选择的讨论组
        Intent i = getIntent();
        i.setClass(this, SearchCommonActivity.class);
        // Searches groups only, in select mode, and copies this screen's mode flags and forward
        // intent into the parameter.
        SearchParam filterPersonRangeParam = new SearchParam();
        filterPersonRangeParam.setSearchPerson(false);
        filterPersonRangeParam.setSearchGroup(true);
        filterPersonRangeParam.setFromGroupSelect(true);
        filterPersonRangeParam.setSelectMode(true);
        filterPersonRangeParam.setExtFriend(extFriend);
        filterPersonRangeParam.setForwardMultiMode(forwardMultiMode);
        filterPersonRangeParam.setFilterGroupChoose(filterGroupChoose);
        filterPersonRangeParam.setForwardIntent(forwardIntent);
        // An empty keyword, as when the header is tapped, leaves the parameter's keyword unset.
        if (!TextUtils.isEmpty(keyword)) filterPersonRangeParam.setKeyword(keyword);
        filterPersonRangeParam.setSearchType(0);
        filterPersonRangeParam.setForwardMsg(forwardMsg);
        filterPersonRangeParam.setFromForward(getIntent().getBooleanExtra("is_from_forward", false));
        filterPersonRangeParam.setShareMergeMsgGroupId(getIntent().getStringExtra("shareMergeMsgGroupId"));
        if (this.forwardMultiMode) {
            filterPersonRangeParam.setSingleChoice(false);
        }
        if (getIntent() != null && getIntent().getBooleanExtra("is_from_forward", false) && forwardActive && forwardMsg) {
            filterPersonRangeParam.setForwardSwitchOn(true);
        }
        i.putExtra("search_param", filterPersonRangeParam);
        // The value slot is emptied and then refilled with the current picks; onActivityResult
        // reads the slot back when the search returns.
        GlobalCache.getInstance().clearValue();
        GlobalCache.getInstance().setValue(selectedPersons);
        // With the forward switch active, request code 4 routes the returned group straight to
        // forwardPresenter; otherwise code 2 takes the general search branch.
        if (getIntent() != null && getIntent().getBooleanExtra("is_from_forward", false) && forwardActive && forwardMsg) {
            startActivityForResult(i, 4);
        } else {
            startActivityForResult(i, 2);
        }
    }

    private void setupSearchHeader() {
        searchHeader = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.common_search_static_header, null);
        searchEdit = (TextView) searchHeader.findViewById(R.id.txtSearchedit);
        searchEdit.setHint(getResources().getString(R.string.search_group_already_have));// 搜索框提示语
        // Added as a list header, so row positions in onItemClick are shifted by the header count.
        listView.addHeaderView(searchHeader);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch("");
            }
        });

        // 从选群组界面带关键字进入时，直接打开搜索界面
        if (fromSelectGroupsBridge && !TextUtils.isEmpty(keyword))
            openSearch(keyword);
    }

    /**
     * Stays -1 until onCreate reads the intent; it is passed to the contact picker as both the
     * maximum and the limit.
     */
    private int maxSelectCount = -1;

    /**
     * Passed through unchanged to the contact picker; true unless the caller's intent says
     * otherwise.
     */
    private boolean showSelectAllOver100 = true;

    private void readIntentExtras(final Intent actIntent) {
        // Without an intent every field keeps its default and selectedPersons stays null until
        // onCreate creates an empty list.
        if (actIntent == null) {
            return;
        }

        shareMessage = (SendMessageItem) actIntent.getSerializableExtra("ShareMsg");
        List<SendMessageItem> mergeMsgs = (List<SendMessageItem>) actIntent.getSerializableExtra("ShareMergeMsgs");
        mergeGroupName = actIntent.getStringExtra("ShareMergeMsgGroupName");
        actionType = actIntent.getIntExtra("ActionType", 0);
        fromForward = actIntent.getBooleanExtra("is_from_forward", false);
        toChat = actIntent.getBooleanExtra("toChat", false);
        extFriend = actIntent.getBooleanExtra("intent_extra_extfriend", false);
        sendLocalFile = actIntent.getBooleanExtra("intent_sendlocalfile", false);
        localFileObjects = (ArrayList<Object>) actIntent.getSerializableExtra("intent_sendlocalfile_object");
        shareGroupId = actIntent.getStringExtra("intent_extra_groupid");
        fromChatting = actIntent.getBooleanExtra("intent_extra_from_chatting", false);
        fromAssignLeader = actIntent.getBooleanExtra("intent_is_from_assign_leader", false);
        leaderIdList = (ArrayList<String>) actIntent.getSerializableExtra("intent_leaderid_list");
        // Kept so onCreate can read the personId array; null extras also leave appId unset.
        extras = actIntent.getExtras();
        multipleChoice = actIntent.getBooleanExtra("is_multiple_choice", true);
        fromPersonSelect = actIntent.getBooleanExtra("intent_is_from_person_select", false);
        forwardMultiMode = actIntent.getBooleanExtra("forward_multi_mode", false);
        showSelectAll = actIntent.getBooleanExtra("intent_is_show_selectAll", true);
        // Takes over the picks the caller left in GlobalCache's value slot by copying them into a
        // fresh list, then clears the slot. Later screens see them only when this activity puts
        // the list back.
        List<PersonDetail> persons = (List<PersonDetail>) GlobalCache.getInstance().getValue();
        selectedPersons = new ArrayList<PersonDetail>();

        if (persons != null) {
            selectedPersons.addAll(persons);
        }

        GlobalCache.getInstance().clearValue();

        fromFindAppAdmin = actIntent.getBooleanExtra("is_from_find_app_admin", false);
        fromSelectGroupsBridge = actIntent.getBooleanExtra("from_select_groups_bridge", false);
        keyword = actIntent.getStringExtra("keyword");
        showEmptyBottomBtn = actIntent.getBooleanExtra("is_show_bottom_btn_selected_empty", false);
        actIntent.getBooleanExtra("not_finish_itself", false);
        bottomBtnText = actIntent.getStringExtra("intent_personcontact_bottom_text");
        this.showSelectAllOver100 = actIntent.getBooleanExtra("intent_is_show_selectAll_bigger_100", true);
        // A missing or empty bottom text falls back to a default string resource.
        if (TextUtils.isEmpty(bottomBtnText)) {
            bottomBtnText = AppHelper.getString3(R.string.personcontactselect_default_btnText);
        }
    }

    private void setupSelectedPersons() {
        // The bottom strip appears only in multi-forward or filter mode. In other modes the method
        // returns before the confirm button gets its listener.
        if (!forwardMultiMode && !filterGroupChoose) {
            findViewById(R.id.bottom_select_persons).setVisibility(View.GONE);
            return;
        } else {
            findViewById(R.id.bottom_select_persons).setVisibility(View.VISIBLE);
        }
        selectedPersonsView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        selectedPersonsAdapter = new PersonSelectAdapter(this, selectedPersons);
        selectedPersonsView.setAdapter(selectedPersonsAdapter);
        selectedPersonsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an avatar removes that pick, since togglePerson with false removes a
                // present entry; the bounds check ignores positions past the list.
                if (position < selectedPersons.size()) {
                    PersonDetail person = selectedPersons.get(position);
                    if (person != null) {
                        togglePerson(person, false);
                    }
                }

            }
        });
        updateConfirmButton();
        // Filter mode keeps the bottom bar and its confirm button but hides the avatar strip.
        if (filterGroupChoose) {
            selectedPersonsView.setVisibility(View.GONE);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish(true) returns the picks: in multi-forward mode it sends them, and in
                // filter mode it saves them first.
                finish(true);
            }
        });
    }

    private void initForwardPresenter() {
        if (getIntent() == null) {
            return;
        }
        // The presenter is built from the launching intent and this activity, given this activity
        // as its view, and starts loading teams right away.
        forwardPresenter = new ShareForwardPresenter(getIntent(), this);
        forwardPresenter.setView(this);
        forwardPresenter.loadTeams();
    }

    private void updateConfirmButton() {
        // Returns quietly until both the list and the button exist.
        if (selectedPersons == null || confirmButton == null) return;
        // Filter mode uses a fixed label and needs at least one pick. Otherwise the label embeds
        // the count (three picks format ext_528 with 3), and zero picks show ext_527 with the
        // button disabled.
        if (filterGroupChoose) {
            confirmButton.setText(R.string.ext_207);
            confirmButton.setEnabled(selectedPersons.size() > 0);
        } else {
            if (selectedPersons.size() > 0) {
                confirmButton.setText(String.format(getString(R.string.ext_528), selectedPersons.size()));
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setText(R.string.ext_527);
                confirmButton.setEnabled(false);
            }
        }
    }

    private void showInviteConfirm(final Group group, final String[] ids) {
        if (group == null) {
            return;
        }

        // Cancel has no listener. Confirming hands the group and the filtered ids to
        // ShareConfirmListener, which sends the add-members request.
        DialogFactory.createTwoButtonDialog(this, getString(R.string.tip), getString(R.string.ext_548),
                getString(R.string.cancel), null,
                getString(R.string.sure), new ShareConfirmListener(this, group, ids));
    }

    private void togglePerson(PersonDetail person, boolean isRemove) {
        // A present person is removed unless isRemove is true, in which case it stays. An absent
        // person is inserted at the front. Every path except the cap refreshes both adapters and
        // the confirm button.
        if (selectedPersons.contains(person)) {
            if (!isRemove) {
                int index = selectedPersons.indexOf(person);
                selectedPersons.remove(index);
            }
        } else {
            if (person != null) {
                // 最多转发9个联系人
                if (forwardMultiMode && selectedPersons != null && selectedPersons.size() >= 9) {
                    ToastUtils2.showShortToast(this, AppHelper.getString3(R.string.forward_max_count));
                    return;
                }
                // The newest pick goes first, so the strip shows it at position 0.
                selectedPersons.add(0, person);
            }
        }
        selectedPersonsAdapter.notifyDataSetChanged();
        updateConfirmButton();
        groupAdapter.notifyDataSetChanged();
    }

    private void forwardFilesToGroup(final String extraMessage, final String groupName, final Group group) {
        if (localFileObjects == null || localFileObjects.size() == 0)
            return;
        // Builds message items from the shared objects. The first item's msgType decides the flow:
        // type 2 only opens the ForwardDialog, while any other type hooks the dialog's send to
        // upload the files and then forward them.
        List<SendMessageItem> msgItems = MessageItemFactory.createItemsFromShare(localFileObjects, this);
        if (msgItems == null || msgItems.size() == 0) {
            return;
        }
        Intent temp = new Intent();
        temp.putExtra("BundleShareManyMsgAlone", (Serializable) msgItems);
        List<ForwardTarget> targets = new ArrayList<ForwardTarget>();
        targets.add(group);
        if (msgItems.get(0).msgType == 2) {
            ForwardDialogHelper.createDialog(this, targets, temp);
        } else {
            final ForwardDialog dialog = ForwardDialogHelper.createDialog(this, targets, temp);
            final GroupSelectListActivity activity = this;
            dialog.setSendListener(new ForwardDialog.SendListener() {
                @Override
                public void onSend(final String extraMessage) {
                    final View view = dialog.getBottomEndView();
                    // The bottom button and the send action are disabled and the progress bar
                    // shown, so the upload cannot be started twice while it runs.
                    view.setEnabled(false);
                    final ProgressBar bar = dialog.getProgressBar();
                    dialog.setSendEnabled(false);
                    bar.setVisibility(View.VISIBLE);

                    // 显示ProgressBar，上传文件
                    final List<String> paths = new ArrayList<>();
                    // Only Uri entries, resolved to a file path, and ShareImageBean entries become
                    // paths; other objects are skipped.
                    for (int i = 0; i < localFileObjects.size(); i++) {
                        Object object = localFileObjects.get(i);
                        if (object instanceof Uri) {
                            paths.add(UriPathUtils.getPathFromString(activity, object.toString()));
                        } else if (object instanceof ShareImageBean) {
                            paths.add(((ShareImageBean) object).getPath());
                        }
                    }

                    SendShareLocalFileRequest request = new SendShareLocalFileRequest(
                            new Response.Callback2<List<KdFileInfo>>() {
                                @Override
                                protected boolean isCanceled() {
                                    // Reports the request as cancelled while this activity is
                                    // finishing.
                                    return MessageTextUtils.isContextFinishing(activity);
                                }

                                @Override
                                protected void onSuccess(List<KdFileInfo> data) {
                                    dialog.dismiss();
                                    // An empty upload result is treated as a failure: toast,
                                    // dialog dismissed, bottom button re-enabled.
                                    if (data == null || data.isEmpty()) {
                                        ToastUtils2.showShortToast(activity,
                                                activity.getString(R.string.file_send_fail));
                                        dialog.dismiss();
                                        view.setEnabled(true);
                                    } else {
                                        List<SendMessageItem> list = new ArrayList<>();
                                        // Each uploaded file becomes a share message; files that
                                        // convert to null are left out.
                                        for (KdFileInfo fileInfo : data) {
                                            shareMessage = SendMessageItem.fromFileForShare(
                                                    fileInfo);
                                            if (shareMessage != null) {
                                                list.add(shareMessage);
                                            }
                                        }
                                        // Sends the list to this one group with the text typed in
                                        // the dialog, then broadcasts two close requests;
                                        // please_finish_yourself also reaches this activity's own
                                        // receiver.
                                        ForwardManager forward = new ForwardManager();
                                        forward.setToChat(toChat);
                                        forward.setContext(activity);
                                        forward.setExtraMessage(extraMessage);
                                        List<ForwardTarget> target = new ArrayList<>();
                                        target.add(group);
                                        forward.setTargets(target);
                                        forward.setMessages(list, "");
                                        forward.send();
                                        MelvenixApplication.getAppContext().sendBroadcast(
                                                new Intent("please_finish_yourself"));
                                        AppHelper.getContext().sendBroadcast(
                                                new Intent("finish_thirstIntent_to_personcontactivity"));
                                    }
                                }

                                @Override
                                protected void onError(NetworkException e) {
                                    ToastUtils2.showShortToast(activity,
                                            activity.getString(R.string.file_send_fail));
                                    dialog.dismiss();
                                    view.setEnabled(true);
                                }
                            });

                    // Progress may be reported off the main thread, so the bar is updated through
                    // runOnUiThread.
                    request.setProgressListener(new ProgressRequestBody.ProgressListener2() {
                        @Override
                        public void onProgress(final int progress) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bar.setProgress(progress);
                                }
                            });
                        }
                    });
                    request.setFilePaths(paths);
                    // Stored so the dialog's dismiss listener can refer to this upload.
                    requestId = NetworkManager.getInstance().submitRequest(request);
                }
            });
            dialog.setDismissListener(new ForwardDialog.DismissListener() {
                @Override
                public void dismiss() {
                    NetworkManager.getInstance().setTimeOffset(requestId);
                }
            });
        }

    }

    private void loadGroups() {
        // Shows the footer in Loading state, then loads at most 500 groups with the extFriend flag
        // on a worker thread. The footer moves to TheEnd on both success and error.
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadTaskId = TaskManager.execute(null, new TaskManager.TaskCallback<String>() {

            @Override
            public void onError(String data, AbsException exception) {
                loadingFooter.setState(LoadingFooter.State.TheEnd);
            }

            @Override
            public void doInBackground(String data) throws AbsException {
                // Written on the worker thread, then read in onSuccess and by row clicks.
                groups = Cache.loadGroupsWithLimit(extFriend, 500);
            }

            @Override
            public void onSuccess(String data) {
                loadingFooter.setState(LoadingFooter.State.TheEnd);
                // A null or empty result leaves the adapter untouched, so only the header and
                // footer show.
                if (groups == null || groups.size() == 0) {
                    return;
                }
                groupAdapter.setGroups(groups);
            }
        });
    }

    /**
     * Message code 16 refreshes the group list; other codes do nothing.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    groupAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * From intent_sendlocalfile. When true, actionType 1 and 2 upload local files through
     * forwardFilesToGroup instead of opening a plain forward dialog.
     */
    private boolean sendLocalFile;

    @Override
    public void setSwitchState(boolean open) {
        // Only records the switch state; openSearch and dispatchGroupSelected check it.
        forwardActive = open;
    }

    /**
     * Skips finish(boolean) and its result handling. It runs after the filter save succeeds and
     * when InviteResultCallback gets an unhandled failure.
     */
    public void finishWithAnimation() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();

        // Hides the right button and clears the title; onCreate sets the real title after loading
        // starts.
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle("");

        // The title bar's back button behaves like the system back key.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    @Override
    public void finish() {
        // A plain finish, from the receiver or the share-choice result, becomes finish(false): a
        // result without sending.
        finish(false);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled child screen changes nothing here.
        if (RESULT_OK != resultCode) { //取消了
            return;
        }
        // Request 1, the share choice, is done, so this screen closes.
        if (requestCode == 1) { //分享确认界面返回
            finish();
        } else if (requestCode == 291) {  //从选人界面返回
            if (null != intent) {
                // The contact picker can end the whole flow: its intent becomes this screen's
                // result.
                boolean isOK = intent.getBooleanExtra("intent_is_confirm_to_end", false);//选人界面确认结束时一并关闭当前界面
                if (isOK) {
                    setResult(RESULT_OK, intent);
                    super.finish();
                } else {
                    // Otherwise the picks the picker left in GlobalCache's value slot replace
                    // selectedPersons in place, and the slot is emptied; a null slot keeps the
                    // current picks.
                    List<PersonDetail> p = new ArrayList<PersonDetail>();
                    List<PersonDetail> persons = (List<PersonDetail>) GlobalCache.getInstance().getValue();
                    if (persons != null) {
                        p.addAll(persons);
                    }
                    GlobalCache.getInstance().setValue(null);

                    if (persons != null && selectedPersons != null) {
                        selectedPersons.clear();
                        selectedPersons.addAll(p);
                    }
                }
            }
        } else if (requestCode == 2) {//从查找界面返回
            // A group returned from search while forwarding: the merged-message group id is copied
            // into the launching intent, which openShareChoice, openSearch and
            // dispatchGroupSelected reuse. The group is then invited into when forward_msg is set,
            // or used to open the contact picker otherwise.
            if (intent != null && intent.getBooleanExtra("is_from_forward", false)) {
                selectedGroup = (Group) intent.getSerializableExtra("group_selected_choosed");
                // 转发合并记录到讨论组
                getIntent().putExtra("shareMergeMsgGroupId", intent.getStringExtra("shareMergeMsgGroupId"));
                if (intent.getBooleanExtra("forward_msg", false)) {
                    inviteNewMembers(selectedGroup);
                } else {
                    openContactSelect(selectedGroup);
                }
                return;
            }
            // Search returned with selectGroups: adopt the picks from the value slot, refresh the
            // lists and button, and stay open.
            if (intent != null && intent.getBooleanExtra("selectGroups", false)) {
                // 点击了分组名， 直接返回
                List<PersonDetail> p = new ArrayList<PersonDetail>();
                List<PersonDetail> persons = (List<PersonDetail>) GlobalCache.getInstance().getValue();
                GlobalCache.getInstance().setValue(null);
                GlobalCache.getInstance().setValue(null);
                if (persons != null) {
                    p.addAll(persons);
                }
                if (persons != null && selectedPersons != null) {
                    selectedPersons.clear();
                    selectedPersons.addAll(p);
                }
                this.groupAdapter.notifyDataSetChanged();
                this.selectedPersonsAdapter.notifyDataSetChanged();
                updateConfirmButton();
                return;
            }
            // Filter mode: the group picked in search is wrapped as a PersonDetail with the
            // group's id and name and added at the front.
            if (filterGroupChoose) {
                if (intent != null) {
                    Group group = (Group) intent.getSerializableExtra("group_selected_choosed");
                    if (group != null) {
                        PersonDetail p = new PersonDetail();
                        p.id = group.groupId;
                        p.name = group.groupName;
                        selectedPersons.add(0, p);
                    }
                    this.groupAdapter.notifyDataSetChanged();
                    selectedPersonsAdapter.notifyDataSetChanged();
                    updateConfirmButton();
                }
                return;
            }
            // Multi-forward: adopt the search's picks, then close with sending when the screen
            // came through the groups bridge or the search set forward_multi_send.
            if (forwardMultiMode || filterGroupChoose) {
                List<PersonDetail> p = new ArrayList<PersonDetail>();
                List<PersonDetail> persons = (List<PersonDetail>) GlobalCache.getInstance().getValue();
                if (persons != null) {
                    p.addAll(persons);
                }
                GlobalCache.getInstance().setValue(null);

                if (persons != null && selectedPersons != null) {
                    selectedPersons.clear();
                    selectedPersons.addAll(p);
                }
                this.groupAdapter.notifyDataSetChanged();
                selectedPersonsAdapter.notifyDataSetChanged();
                updateConfirmButton();
                if (fromSelectGroupsBridge) {
                    finish(true);
                } else if (intent != null) {
                    boolean send = intent.getBooleanExtra("forward_multi_send", false);
                    if (send) {
                        finish(send);
                    }
                }
            } else {
                if (intent != null)// 首先检测是否属于点击了讨论组
                {
                    // Single choice: bridge mode returns the group as the only added pick. Person
                    // select without appId invites for actionType 2 and opens the contact picker
                    // otherwise. Every other entry goes to inviteNewMembers.
                    Group group = (Group) intent.getSerializableExtra("group_selected_choosed");
                    if (group != null) {
                        selectedGroup = group;
                        if (this.fromSelectGroupsBridge) { // 如果是选群组独立界面
                            PersonDetail p = new PersonDetail();
                            p.id = selectedGroup.groupId;
                            p.name = selectedGroup.groupName;
                            this.selectedPersons.add(p);
                            finish(true);
                        } else if (fromPersonSelect && getIntent().getStringExtra("appId") == null) {
                            if (2 == actionType) {
                                inviteNewMembers(group);
                            } else {
                                openContactSelect(group);
                            }
                        } else {
                            inviteNewMembers(group);
                        }
                    }
                }
            }
        } else if (requestCode == 4 && intent != null && resultCode == RESULT_OK) {
            // Request 4, the forward-switch search, hands its group to forwardPresenter.
            Group group = (Group) intent.getSerializableExtra("group_selected_choosed");
            if (group != null) {
                forwardPresenter.setGroup(group);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns the current picks through finishWithResult rather than finish(false).
        finishWithResult();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing instrumentation brackets creation; activityCreateEndIns at the end closes the
        // span.
        NBSTraceEngine.startTracing(GroupSelectListActivity.class.getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtpublic_account_group_list_activity);
        initActionBar(this);

        whiteList = (List<String>) GlobalCache.getInstance().getCached("whiteList");

        // Must run before the adapters are built, because it creates selectedPersons and sets
        // forwardMultiMode, which they are built with.
        readIntentExtras(getIntent());

        initForwardPresenter();
        // readIntentExtras returns early on a null intent, leaving the list null.
        if (this.selectedPersons == null) {
            this.selectedPersons = new ArrayList<PersonDetail>();
        }

        // appId and personIds are read only when the intent has extras; a null personId array
        // makes inviteNewMembers skip inviting.
        if (extras != null) {
            appId = getIntent().getStringExtra("appId");
            personIds = extras.getStringArray("personId");
        }

        forwardIntent = (Intent) getIntent().getParcelableExtra("forward_intent");
        forwardMsg = getIntent().getBooleanExtra("forward_msg", false);
        filterGroupChoose = getIntent().getBooleanExtra("filter_group_choose", false);
        maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", SelectPersons.DEFAULT_MAX_SELECT);
        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        filter.addAction("please_finish_yourself");
        // The receiver closes this screen on light_app_share or please_finish_yourself; onDestroy
        // unregisters it.
        registerReceiver(finishReceiver, filter);

        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        // The adapter gets the same selectedPersons object, which is why later changes mutate that
        // list instead of assigning a new one.
        groupAdapter = new GroupSelectAdapter(this, selectedPersons, null, forwardMultiMode || filterGroupChoose, filterGroupChoose);
        listView = (ListView) findViewById(R.id.list_group);
        // Adds the header before setAdapter, which older platform versions require for header
        // views. In bridge mode with a keyword it also opens the search immediately.
        setupSearchHeader();
        loadingFooter = new LoadingFooter(this);
        // The footer is added as not selectable and sits after the groups.
        listView.addFooterView(loadingFooter.getView(), null, false);
        listView.setAdapter(groupAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view == searchHeader)
                    return;

                // Positions include the search header, so the header count is subtracted to index
                // groups; with one header, position 3 maps to groups[2].
                int hc = listView.getHeaderViewsCount();

                int realIndex = position - hc;
                if (realIndex < 0) {
                    return;
                }

                Group group = groups.get(realIndex);
                selectedGroup = group;

                // Bridge single choice: the group becomes the only pick, marked isFake, is
                // published to GlobalCache, and is returned at once.
                if (fromSelectGroupsBridge && !forwardMultiMode) {
                    selectedPersons.clear();
                    PersonDetail p = new PersonDetail();
                    p.id = selectedGroup.groupId;
                    p.name = selectedGroup.groupName;
                    p.isFake = true;
                    selectedPersons.add(p);
                    GlobalCache.getInstance().clearValue();
                    GlobalCache.getInstance().setValue(selectedPersons);
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish(true);
                } else if (fromFindAppAdmin) {
                    openContactSelect(group);
                } else if (forwardMultiMode || filterGroupChoose) {
                    PersonDetail item = GroupSelectAdapter.toPersonDetail(selectedGroup);
                    togglePerson(item, false);
                } else {
                    // Forwarding: forward_msg invites into the group, otherwise the contact picker
                    // opens; both return before the person-select rules apply.
                    if (getIntent().getBooleanExtra("is_from_forward", false))
                    {
                        if (forwardMsg) {
                            inviteNewMembers(group);
                        } else {
                            openContactSelect(group);
                        }
                        return;
                    }

                    // From person select without appId, a non-forward actionType 1 or 2 invites
                    // the preset ids and anything else picks contacts; every other entry invites.
                    if (fromPersonSelect && getIntent().getStringExtra("appId") == null) {
                        if (!fromForward && (1 == actionType || 2 == actionType)) {
                            inviteNewMembers(group);
                        } else {
                            openContactSelect(group);
                        }
                    } else {
                        inviteNewMembers(group);
                    }
                }
            }
        });
        loadGroups();
        // The person-select title takes precedence over the filter-mode title.
        if (fromPersonSelect) {
            titleBar.setTopTitle(R.string.ext_546);
        }
        else if (filterGroupChoose) {
            titleBar.setTopTitle(R.string.select_group_title);
        }
        else {
            titleBar.setTopTitle(R.string.ext_547);
        }
        // Runs last, once selectedPersons, the mode flags and confirmButton are set.
        setupSelectedPersons();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Clears the named whiteList slot so the next screen does not inherit this one's list.
        GlobalCache.getInstance().putCached("whiteList", null);

        unregisterReceiver(finishReceiver); // 一定要惊醒注销，否则影响其他Activity接收广播

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        // Cancels the background group load by its task id.
        TaskManager.getInstance().getThreadPool().cancel(loadTaskId, true);

    }

    @Override
    protected void onPause() {
        super.onPause();

        EContactApplication.onAppBackground();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GroupSelectListActivity.class.getName());


        super.onResume();

        EContactApplication.onAppForeground();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    public void finish(boolean send) {
        // Central exit. Bridge mode with send returns the picks through GlobalCache. Multi-forward
        // always publishes them and, on send, flags forward_multi_send. Filter mode with send
        // saves the picks and stays open until that succeeds. Every other case returns RESULT_OK,
        // publishing the picks only when finding an app admin.
        if (fromSelectGroupsBridge && send) {
            Intent intent = new Intent();
            GlobalCache.getInstance().setValue(selectedPersons);
            setResult(RESULT_OK, intent);
            super.finish();
            return;
        }

        if (this.forwardMultiMode) {
            Intent intent = new Intent();
            GlobalCache.getInstance().setValue(selectedPersons);
            // On send it also builds the multi-forward intent from forwardIntent, taken from the
            // forward_intent extra.
            if (send) {
                intent.putExtra("forward_multi_send", true);
                ActivityIntentTools.buildMultiForwardIntent(this, forwardIntent);
            }
            setResult(RESULT_OK, intent);
        } else if (filterGroupChoose && send) {
            final V9LoadingDialog waitDialog = DialogFactory.createLoadingDialog(this, getString(R.string.setting_wait));
            waitDialog.show();
            // The save reports back asynchronously, so a finishing activity ignores the answer. On
            // failure the screen stays open and the message is shown.
            NoDataFilterView.setClassify(selectedPersons, new NoDataFilterView.ResultCallback() {
                @Override
                public void onResult(boolean isSucceed, String msg) {
                    if (isFinishing()) return;
                    if (waitDialog.isShowing()) waitDialog.dismiss();
                    if (isSucceed) {
                        GlobalCache.getInstance().clearValue();
                        finishWithAnimation();
                    } else {
                        ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), msg);
                    }
                }
            });
            // Returns without super.finish; finishWithAnimation closes the screen only after a
            // successful save.
            return;
        } else {
            if (fromFindAppAdmin) {
                GlobalCache.getInstance().setValue(selectedPersons);
            }
            setResult(RESULT_OK);
        }

        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, GroupSelectListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GroupSelectListActivity.class.getName());


        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GroupSelectListActivity.class.getName());

        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GroupSelectListActivity.class.getName());
        super.onStop();
    }


    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions close the screen through finish(), and so finish(false), unless it is
            // already finishing.
            if (intent.getAction().equals("light_app_share")) {
                if (!isFinishing()) {
                    finish();
                }
            } else if ("please_finish_yourself".equals(intent.getAction())) {
                if (!GroupSelectListActivity.this.isFinishing()) {
                    finish();
                }
            }
        }
    };
}
