/*
 * Shows a list of persons, lets the user tick one or many, and returns the picks to the caller
 * through the GlobalCache singleton value rather than through intent extras. The same slot also
 * carries the starting selection in. Persons come from the "intent_original_datas" extra. When
 * that list is empty, they are loaded by a background task, either from a chat group id or from
 * the unassigned-department listing. A single selectedPersons list is read by both adapters and
 * the bottom bar; toggleSelectPerson, toggleSelectAll and onActivityResult change it, and
 * updateSelectedView or addSelectedPersons then redraw the button, chips and rows. onCreate must
 * run initViews before initData, because initData writes to the views that initViews looks up, and
 * initListeners runs last.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.MemberListAdapter;
import com.melvenix.android.ui.adapter.PersonSelectAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.message.openserver.GetClientOrgCasvirPersonsReq;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPersons;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.extperson.ContactSelectionValidator;
import com.galvonex.contact.personselected.bar.PersonSelectBottomBar;
import com.galvonex.contact.personselected.presenter.PersonSelectPresenter;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.PersonListUtils;
import app.dialog.factory.DialogFactory;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * titleBar, getTitleBar() and initActionBar are not declared here and come from the superclass.
 */
@NBSInstrumented
public class CollectionContactActivity extends SwipeBackActivity {
    /**
     * Starting selection: read from GlobalCache in initData, or, when the "selected_person" extra
     * is present, looked up by those ids instead; it is merged into selectedPersons once at the
     * end of initData.
     */
    private List<PersonDetail> cachedSelectedPersons;
    private List<String> selectedPersonIds;
    private IndexableListView personListView;
    /**
     * Rows of the main list. The background loads clear and refill this same instance rather than
     * replacing it, because personAdapter was handed this reference in initData.
     */
    private List<PersonDetail> originalPersons;
    private MemberListAdapter personAdapter;
    private HorizontalListView selectedListView;
    private PersonSelectAdapter selectedAdapter;
    /**
     * Current picks, shared with both adapters and the bottom bar. updateSelectedView reassigns it
     * to the merged list and passes that list to personAdapter.setSelectedPersons.
     */
    private List<PersonDetail> selectedPersons;
    private TextView confirmButton;
    private View emptyView;
    private TextView departmentText;
    private LinearLayout departmentHeaderLayout;
    private RelativeLayout bottomLayout;
    private ImageView selectAllTick;
    private String fromWhat;
    private String bottomButtonText;
    /**
     * Any value above zero caps the number of picks in toggleSelectPerson and toggleSelectAll.
     * initData sets it from "limit_count", which falls back to SelectPersons.DEFAULT_MAX_SELECT
     * rather than 0.
     */
    private int limitCount = 0;

    private String fromWhere = "";
    private boolean selectAllChecked = false;
    /**
     * When true, every confirm path first shows a relay dialog listing the picked names, and only
     * its confirm button calls confirmSelection.
     */
    private boolean confirmToShare = false;
    private String orgName = "";
    /**
     * When false, a new pick replaces the previous one and the select-all header is disabled.
     */
    private boolean multipleChoice = true;
    /**
     * Id returned by the most recent TaskManager.execute call. If both background loads start,
     * only the second id is kept. onDestroy cancels the task when the id is above zero.
     */
    private int requestId = -1;

    /**
     * Filled only when the screen is opened from a chat; the background loads pass it to
     * Cache.getGroupMembers.
     */
    private String groupId = "";
    /**
     * Members already in the chat. In chat mode they are marked unselectable and skipped by
     * select-all.
     */
    private List<PersonDetail> chatMemberCache = new ArrayList<>();
    private boolean fromUnallotSelect = false;

    private boolean showMyself = false;
    private boolean fromAssignLeader = false;
    /**
     * When opened to assign a leader, persons whose id is in this list are marked unselectable.
     */
    ArrayList<String> leaderIds;
    private boolean multiForward = false;
    private Intent forwardIntent;

    private boolean showSelectAll = true;
    /**
     * When true, the confirm button stays enabled even with zero picks, overriding every branch
     * that disables it.
     */
    private boolean showEmptySelectedButton = false;
    /**
     * When false, a group list of more than 100 persons hides the select-all header.
     */
    private boolean showSelectAllOverLimit = true;
    private int maxSelectCount;
    /**
     * Ids read from GlobalCache under "whiteList" in onCreate. They are passed to the adapter as
     * disabled ids, row clicks on them are ignored, and select-all skips them.
     */
    List<String> whiteList;
    private boolean fromChatting = false;

    /**
     * Bottom bar used only when TeamPrefs.isNewContactSelectedStyle() is true; every selection
     * change pushes the list into it.
     */
    PersonSelectBottomBar selectedBottomHelper = new PersonSelectBottomBar();

    /**
     * Created on the thread running onCreate, so messages run there. sortContactList posts arg1 =
     * 1 from background tasks so that notifyDataSetChanged runs on that thread instead.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1:
                    if (personAdapter != null) {
                        personAdapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returns true only when every non-null element of target equals some element of source; null
     * elements are skipped. An empty target returns false, so an empty list never shows the tick.
     * Example: source [A, B] with target [A, B, null] gives true, while target [A, C] stops at C
     * and gives false.
     */
    private boolean isAllPersonsSelected(List<PersonDetail> source, List<PersonDetail> target) {
        if (target != null && target.size() == 0)
            return false;
        boolean selected = true;
        for (PersonDetail person : target) {
            if (person != null && !source.contains(person)) {
                selected = false;
                break;
            }
        }

        return selected;
    }

    /**
     * Confirm button handler. In share mode it joins the picked names with "、", so Li, Wang and
     * Zhao become "Li、Wang、Zhao", and shows the relay dialog; its cancel button gets a null
     * listener and its confirm button finishes through confirmSelection.
     */
    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The instrumentation enter and exit calls bracket the handler body.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // 使用事件转发
            if (confirmToShare) {
                String toTitle = getString(R.string.ext_530);
                int size = selectedPersons.size();
                StringBuilder perNameStr = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    if (i != size - 1) {
                        perNameStr.append(selectedPersons.get(i).name).append("、");
                    } else {
                        perNameStr.append(selectedPersons.get(i).name);
                    }
                }

                DialogFactory.createRelayDialogDefault(CollectionContactActivity.this, toTitle, "", selectedPersons, perNameStr.toString(), getString(R.string.cancel),
                        null, getString(R.string.sure), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onButtonClick(View v) {
                                confirmSelection();
                            }
                        });
            } else {
                confirmSelection();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Puts selectedPersons into GlobalCache, where the caller reads the result, and sets
     * intent_is_confirm_to_end. onActivityResult in this class uses that flag to decide whether to
     * finish its own screen as well, so confirming closes the whole chain.
     */
    private void confirmSelection() {
        Intent intent = new Intent();
        GlobalCache.getInstance().setValue(selectedPersons);
        intent.putExtra("intent_is_confirm_to_end", true);
        // In multi-forward mode, ActivityIntentTools builds the forward intent from forwardIntent,
        // and the result is marked with forward_multi_send.
        if (multiForward) {
            ActivityIntentTools.buildMultiForwardIntent(CollectionContactActivity.this, forwardIntent);
            intent.putExtra("forward_multi_send", true);
        }
        CollectionContactActivity.this.setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Used by the back key and the title bar's left button. It returns RESULT_OK with the current
     * selection in GlobalCache, like confirmSelection, but without intent_is_confirm_to_end or the
     * forward flags.
     */
    private void cancelSelection() {
        Intent intent = new Intent();
        GlobalCache.getInstance().setValue(selectedPersons);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 刷新底部显示的已选择人员
     */
    private void refreshBottomView() {
        // The header text is orgName when it is not empty, otherwise the ext_526 string; the
        // unassigned-department mode always uses ext_526. The old bottom layout is shown only
        // outside the new selected style.
        if (originalPersons != null && originalPersons.size() > 0) {
            departmentText.setText(TextFormatUtil.isNotEmpty(orgName) ? orgName : getString(R.string.ext_526));
            if (fromUnallotSelect) {
                departmentText.setText(getString(R.string.ext_526));
            }
            if (!TeamPrefs.isNewContactSelectedStyle()) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
        if (multipleChoice && originalPersons != null && originalPersons.size() > 0 && limitCount == 0) {
            departmentHeaderLayout.setVisibility(View.VISIBLE);
        } else {
            departmentHeaderLayout.setVisibility(View.GONE);
        }

        // The group id here comes from "extra_intent_groupid", not from the chat group id in the
        // groupId field; the local variable shadows that field.
        if (showSelectAll && originalPersons != null && originalPersons.size() > 0) {
            String groupId = getIntent().getStringExtra("extra_intent_groupid");
            // 群组 成员数大于100 不展示全选框
            if (!TextFormatUtil.isEmpty(groupId) && originalPersons.size() > 100 && !showSelectAllOverLimit) {
                departmentHeaderLayout.setVisibility(View.GONE);
            } else {
                departmentHeaderLayout.setVisibility(View.VISIBLE);
            }
        } else {
            departmentHeaderLayout.setVisibility(View.GONE);
        }
        if (personAdapter != null)
            personAdapter.notifyDataSetChanged();
    }

    /**
     * Runs only in the new selected style. It hides the old bottom layout and adds the bar's view
     * to layout_detail_bottom. Tapping the count opens the bar's person list, and tapping confirm
     * repeats the share-dialog flow of confirmClickListener.
     */
    private void initBottomDetailView() {
        if (!TeamPrefs.isNewContactSelectedStyle()) {
            return;
        }
        findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).setVisibility(View.VISIBLE);
        View bottomView = selectedBottomHelper.createView(new PersonSelectBottomBar.BottomBarListener() {
            @Override
            public void onCountClick() {
                selectedBottomHelper.startPersonList(CollectionContactActivity.this);
            }

            @Override
            public void onConfirmClick() {
                // 使用事件转发
                if (confirmToShare) {
                    String toTitle = getString(R.string.ext_530);
                    int size = selectedPersons.size();
                    StringBuilder perNameStr = new StringBuilder();
                    for (int i = 0; i < size; i++) {
                        if (i != size - 1) {
                            perNameStr.append(selectedPersons.get(i).name).append("、");
                        } else {
                            perNameStr.append(selectedPersons.get(i).name);
                        }
                    }

                    DialogFactory.createRelayDialogDefault(CollectionContactActivity.this, toTitle, "", selectedPersons, perNameStr.toString(), getString(R.string.cancel)
                            , null, getString(R.string.sure), new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onButtonClick(View v) {
                                    confirmSelection();
                                }
                            });
                } else {
                    confirmSelection();
                }
            }
        });

        ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).addView(bottomView);
    }

    /**
     * Must run before initData, which sets state on departmentHeaderLayout, confirmButton,
     * personListView and emptyView.
     */
    private void initViews() {
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        departmentText = (TextView) findViewById(R.id.opened_deparment);
        departmentHeaderLayout = (LinearLayout) findViewById(R.id.department_header_layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        selectAllTick = (ImageView) findViewById(R.id.choose_tick);
        personListView = (IndexableListView) findViewById(R.id.collection_person_list_view);
        personListView.setFastScrollEnabled(true);
        emptyView = findViewById(R.id.nav_org_empty_member);

        initBottomDetailView();
    }

    /**
     * Reads every intent extra, builds both adapters, merges the starting selection, and starts a
     * background load when no persons were passed in.
     */
    private void initData() {
        multipleChoice = this.getIntent().getBooleanExtra("is_multiple_choice", true);
        // Clearing the cache right after reading it leaves the slot free for the result that
        // confirmSelection or cancelSelection writes later.
        cachedSelectedPersons = (List<PersonDetail>) GlobalCache.getInstance().getValue();
        GlobalCache.getInstance().clearValue();
        originalPersons = (List<PersonDetail>) getIntent().getSerializableExtra("intent_original_datas");
        confirmToShare = getIntent().getBooleanExtra("intent_is_confirm_to_share", false);
        fromWhat = getIntent().getStringExtra("intent_is_from_what");
        orgName = getIntent().getStringExtra("intent_org_name");
        fromChatting = getIntent().getBooleanExtra("intent_extra_from_chatting", false);
        forwardIntent = getIntent().getParcelableExtra("forward_intent");
        showSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll", true);
        bottomButtonText = getIntent().getStringExtra("intent_personcontact_bottom_text");
        maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", SelectPersons.DEFAULT_MAX_SELECT);
        showSelectAllOverLimit = getIntent().getBooleanExtra("intent_is_show_selectAll_bigger_100", true);
        if (TextUtils.isEmpty(bottomButtonText)) {
            bottomButtonText = AppUtils.getString2(R.string.personcontactselect_default_btnText);
        }
        // Outside chat mode, groupId keeps its empty initial value.
        if (fromChatting)
            groupId = getIntent().getStringExtra("extra_intent_groupid_from_chat");

        fromUnallotSelect = getIntent().getBooleanExtra("IS_FROM_UnallotPersonSelect", false);
        showMyself = getIntent().getBooleanExtra("is_show_myself", false);
        fromAssignLeader = getIntent().getBooleanExtra("intent_is_from_assign_leader", false);
        leaderIds = (ArrayList<String>) getIntent().getSerializableExtra("intent_leaderid_list");

        if (fromWhat == null) {
            fromWhat = "";
        }
        getTitleBar().setTopTitle(fromWhat);
        multiForward = getIntent().getBooleanExtra("forward_multi_mode", false);

        limitCount = getIntent().getIntExtra("limit_count", SelectPersons.DEFAULT_MAX_SELECT);
        selectedPersonIds = getIntent().getStringArrayListExtra("selected_person");
        // Ids from "selected_person" take precedence over the list handed over in GlobalCache;
        // they are resolved to persons through PersonCacheDao2.
        if (selectedPersonIds != null) {// 需要根据此时同步下选中列表
            cachedSelectedPersons = PersonCacheDao2.getInstance().getByOids(selectedPersonIds);
        }
        showEmptySelectedButton = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);

        if (!multipleChoice) {
            departmentHeaderLayout.setEnabled(false);
        }

        if (selectedPersons == null)
            selectedPersons = new ArrayList<PersonDetail>();
        selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        selectedAdapter = new PersonSelectAdapter(CollectionContactActivity.this, selectedPersons);
        selectedListView.setAdapter(selectedAdapter);
        // Tapping a chip in the horizontal list goes through toggleSelectPerson, so it removes
        // that pick. The index check ignores a position beyond the current size.
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                int index = position;
                if (index < selectedPersons.size()) {
                    PersonDetail person = selectedPersons.get(index);
                    if (person != null) {
                        toggleSelectPerson(person);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        // A missing list becomes empty before the blacklist filter, so later code can clear and
        // refill originalPersons without a null check.
        if (originalPersons == null)
            originalPersons = new ArrayList<>();
        originalPersons = PersonSelectPresenter.filterBlacklist(originalPersons);
        personAdapter = new MemberListAdapter(CollectionContactActivity.this, originalPersons, selectedPersons);
        personAdapter.setDisabledIds(whiteList);
        personAdapter.setSectionEnabled(true);
        personListView.setDivider(null);
        personListView.setDividerHeight(0);
        personListView.setAdapter(personAdapter);
        refreshBottomView();

        // The confirm button starts disabled. The merge call below enables it once there is a
        // pick, or always when showEmptySelectedButton is set.
        titleBar.setRightBtnStatus(View.INVISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(confirmClickListener);
        // In the new style the starting picks are merged with updateSelectedView; otherwise
        // addSelectedPersons appends the enabled ones.
        if (TeamPrefs.isNewContactSelectedStyle()) {
            updateSelectedView(cachedSelectedPersons);
        } else {
            addSelectedPersons(cachedSelectedPersons);
        }
        // updateSelectAllCheck only refreshes the tick while the header is visible, so it depends
        // on the visibility that refreshBottomView has just set.
        updateSelectAllCheck();

        fromWhere = this.getIntent().getExtras().getString("fromwhere");
        // 是否显示切换全选按钮
        if (showSelectAll) {
            departmentHeaderLayout.setVisibility(View.VISIBLE);
        } else {
            departmentHeaderLayout.setVisibility(View.GONE);
        }
        // Persons are fetched only when the intent supplied none, or when all of them were removed
        // by the blacklist filter.
        if (originalPersons == null || originalPersons.isEmpty()) {
            final String extraGroupId = getIntent().getStringExtra("extra_intent_groupid");
            if (!TextUtils.isEmpty(extraGroupId)) {
                // Group load: doInBackground builds the list, then onSuccess copies it into
                // originalPersons and updates the tick and the views.
                requestId = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
                    List<PersonDetail> datas;

                    @Override
                    public void onError(Object src, AbsException e) {
                        Logger.debug("collectionfaileGroup", e.getMsg());
                    }

                    @Override
                    public void doInBackground(Object param) throws AbsException {
                        // Participants are loaded first. loadGroupParticipants then fetches
                        // details for those with no name, and if any ids were fetched the list is
                        // loaded again so the new names are used.
                        datas = GroupCacheItem.loadPaticipant(extraGroupId);
                        Group group = new Group();
                        group.groupId = extraGroupId;
                        group.paticipant = datas;
                        List<String> list = loadGroupParticipants(group);
                        if (list != null && list.size() > 0) {
                            datas = GroupCacheItem.loadPaticipant(extraGroupId);
                        }
                        datas = PersonSelectPresenter.filterBlacklist(datas);
                        chatMemberCache = Cache.getGroupMembers(groupId);
                        if (datas != null && !datas.isEmpty()) {
                            // Chat members, or persons who are already leaders, get
                            // isShowInSelectViewBottm = false; both row clicks and select-all
                            // check that flag. When both modes are set, only the chat branch runs.
                            if (fromChatting && chatMemberCache != null && chatMemberCache.size() > 0) {
                                // 不是要查看已经在群里面存在的人员，则把现在在聊天室中的成员设置成不可选
                                for (int i = 0; i < datas.size(); i++) {
                                    if (chatMemberCache.contains(datas.get(i))) {
                                        datas.get(i).isShowInSelectViewBottm = false;
                                    }
                                }

                            } else if (fromAssignLeader) {
                                // 如果是选择设置负责人，将已是负责人的不可选
                                if (leaderIds != null && leaderIds.size() > 0) {
                                    for (int i = 0; i < datas.size(); i++) {
                                        if (leaderIds.contains(datas.get(i).id)) {
                                            datas.get(i).isShowInSelectViewBottm = false;
                                        }
                                    }
                                }
                            }
                            sortContactList(datas);
                        }
                    }

                    @Override
                    public void onSuccess(Object src) {
                        // Copies into the existing originalPersons so the adapter's reference
                        // stays valid. The tick is set directly here, without
                        // updateSelectAllCheck, so it is updated whatever the header's visibility.
                        if (datas != null) {
                            if (originalPersons == null)
                                originalPersons = new ArrayList<PersonDetail>();
                            originalPersons.clear();
                            originalPersons.addAll(datas);

                            selectAllChecked = isAllPersonsSelected(selectedPersons, originalPersons);
                            if (selectAllChecked) {
                                selectAllTick.setImageResource(R.drawable.common_select_check);
                            } else {
                                selectAllTick.setImageResource(R.drawable.common_select_uncheck);
                            }

                            if (personAdapter != null)
                                personAdapter.notifyDataSetChanged();

                            // An empty result shows the empty view. When datas stayed null, the
                            // empty view is hidden instead.
                            if (datas.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        refreshBottomView();

                    }
                });
            }
            // 如果是未分配部门
            if ((getResources().getString(R.string.org_unallot_department)).equals(getIntent().getStringExtra("orgName"))) {
                // Unassigned-department load: maps returned person ids to cached persons and drops
                // ids with no cached entry. Like the group load, it copies the sorted list into
                // originalPersons on the UI thread, and it leaves out the current user unless
                // showMyself is set.
                requestId = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
                    List<PersonDetail> datas;

                    @Override
                    public void onError(Object src, AbsException e) {
                        Logger.debug("collectionfail", e.getMsg());
                    }

                    @Override
                    public void doInBackground(Object param) {
                        // Asks the server for the "unallotPersons" listing. A failed response or a
                        // null list returns early and leaves datas null, so onSuccess keeps the
                        // current rows.
                        GetClientOrgCasvirPersonsReq req = new GetClientOrgCasvirPersonsReq();
                        req.orgId = "unallotPersons";
                        OrgPeronsResponse response = new OrgPeronsResponse();
                        HttpRemoter.send(req, response);
                        if (!response.isOk() || response.unallotPersons == null)
                            return;

                        datas = new ArrayList<>();
                        for (OrgInfo info : response.unallotPersons) {
                            PersonDetail person = Cache.getPersonByAltId(info.personId);
                            if (person != null) {
                                datas.add(person);
                            }
                        }
                        datas = PersonSelectPresenter.filterBlacklist(datas);
                        chatMemberCache = Cache.getGroupMembers(groupId);
                        if (datas != null) {
                            List<PersonDetail> loaded = new ArrayList<>();
                            if (showMyself) {
                                loaded.addAll(datas);
                            } else {
                                for (int i = 0; i < datas.size(); i++) {
                                    // 过滤掉自己
                                    if (!datas.get(i).id.equals(Me.get().id)) {
                                        loaded.add(datas.get(i));
                                    }
                                }
                            }
                            //过滤重复选择
                            if (fromChatting && chatMemberCache != null && chatMemberCache.size() > 0) {
                                // 不是要查看已经在群里面存在的人员，则把现在在聊天室中的成员设置成不可选
                                for (int i = 0; i < loaded.size(); i++) {
                                    if (chatMemberCache.contains(loaded.get(i))) {
                                        loaded.get(i).isShowInSelectViewBottm = false;
                                    }
                                }
                            } else if (fromAssignLeader) {
                                // 如果是选择设置负责人，将已是负责人的不可选
                                if (leaderIds != null && leaderIds.size() > 0) {
                                    for (int i = 0; i < loaded.size(); i++) {
                                        if (leaderIds.contains(loaded.get(i).id)) {
                                            loaded.get(i).isShowInSelectViewBottm = false;
                                        }
                                    }
                                }
                            }
                            // The filtered and flagged list is sorted, and datas is then pointed
                            // at it for onSuccess.
                            sortContactList(loaded);
                            datas = loaded;
                        }
                    }

                    @Override
                    public void onSuccess(Object src) {
                        if (datas != null) {
                            // Relies on initData having already made originalPersons a non-null
                            // list.
                            originalPersons.clear();
                            originalPersons.addAll(datas);
                        }

                        if (originalPersons.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        updateSelectAllCheck();
                        refreshBottomView();

                    }
                });
            } else {
                // With neither a group id nor the unassigned-department name there is nothing to
                // load, so only the empty view is shown.
                emptyView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 跟新选中的Person And UI
     */
    private void updateSelectedView(List<PersonDetail> datas) {
        if (datas == null) {
            personAdapter.notifyDataSetChanged();
            return;
        }
        if (selectedPersons.size() > datas.size()) {
            selectedPersons = PersonListUtils.mergeExcluding(selectedPersons, datas);
        } else {
            selectedPersons = PersonListUtils.mergeExcluding(datas, selectedPersons);
        }

        personAdapter.setSelectedPersons(selectedPersons);
        selectedAdapter.notifyDataSetChanged();
        if (selectedPersons.size() > 0) {
            // The label adds the count after the configured text: with 3 picks it becomes
            // bottomButtonText followed by "(3)".
            confirmButton.setText(bottomButtonText + "(" + selectedPersons.size() + ")");
            confirmButton.setEnabled(true);
            bottomLayout.postInvalidate();
        } else {
            confirmButton.setText(bottomButtonText);
            confirmButton.setEnabled(false);
        }

        if (showEmptySelectedButton) {
            confirmButton.setEnabled(true);
        }

        selectedBottomHelper.updateSelection(selectedPersons, showEmptySelectedButton, bottomButtonText);

        personAdapter.notifyDataSetChanged();
    }

    /**
     * Scrolls the chip list to its last chip 100 ms later, after the adapter change has been
     * posted. The count is checked again inside run because the selection may be empty by then.
     */
    private void scrollSelectedToEnd() {
        selectedListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedAdapter != null && selectedAdapter.getCount() > 0) {
                    selectedListView.setSelection(selectedAdapter.getCount() - 1);
                }
            }
        }, 100);
    }

    /**
     * [添加 / 删除] 已选择的PersonDetail
     */
    private void toggleSelectPerson(PersonDetail person) {
        // Removal matches by equals. In single-choice mode, tapping the current pick therefore
        // unselects it.
        if (selectedPersons.contains(person)) {
            int index = selectedPersons.indexOf(person);
            selectedPersons.remove(index);
        } else {
            // Single choice clears the old pick before the limit checks, so those checks see a
            // size of 0 and the new pick replaces the old one.
            if (!multipleChoice) {
                selectedPersons.clear();
            }
            // Example: with limitCount 5 and 5 picks, a sixth tap shows the ext_529 dialog with 5
            // formatted in and adds nothing. The validator below can also refuse the pick by
            // returning true, using maxSelectCount.
            if (limitCount > 0 && selectedPersons.size() >= limitCount) {
                DialogFactory.createSimpleDialogOptions(this, getString(R.string.tip),
                        String.format(getString(R.string.ext_529), limitCount), getString(R.string.sure), null, true, true);
                return;
            }
            if (ContactSelectionValidator.getInstance().checkSelectionLimit(this, maxSelectCount, selectedPersons, "1")) {
                return;
            }
            selectedPersons.add(person);
        }
        // After the change, the tick, the confirm label, both adapters, the chip scroll position
        // and the bottom bar are all refreshed.
        updateSelectAllCheck();
        if (selectedPersons.size() > 0) {
            confirmButton.setText(bottomButtonText + "(" + selectedPersons.size() + ")");
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setText(bottomButtonText);
            confirmButton.setEnabled(false);
        }

        if (showEmptySelectedButton) {
            confirmButton.setEnabled(true);
        }

        personAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
        scrollSelectedToEnd();

        selectedBottomHelper.updateSelection(selectedPersons, showEmptySelectedButton, bottomButtonText);
    }

    /**
     * While the header is hidden, selectAllChecked is left unchanged.
     */
    private void updateSelectAllCheck() {
        if (departmentHeaderLayout.getVisibility() == View.VISIBLE) {
            selectAllChecked = isAllPersonsSelected(selectedPersons, originalPersons);
            if (selectAllChecked) {
                selectAllTick.setImageResource(R.drawable.common_select_check);
            } else {
                selectAllTick.setImageResource(R.drawable.common_select_uncheck);
            }
        }
    }

    private void sortContacts() {
        sortContactList(originalPersons);
    }

    /**
     * Sorts the given list in place by first letter and then by pinyin. Each person's sortLetter
     * is the uppercased first character of pinyin, or else of the name converted with PinyinUtils,
     * when that character is A–Z, and "#" otherwise. For example, pinyin "zhang" gives "Z", pinyin
     * "1abc" gives "#", and no pinyin and no name give "#".
     */
    private void sortContactList(List<PersonDetail> persons) {
        if (persons != null && persons.size() > 0) {
            String sort;
            // The copy lets the loop re-add the same objects after clearing the list, keeping the
            // original instance, which callers and adapters may hold.
            List<PersonDetail> personList = new ArrayList<>();
            personList.addAll(persons);

            persons.clear();
            for (PersonDetail person : personList) {
                if (person.pinyin != null && person.pinyin.length() > 0) {
                    sort = person.pinyin.substring(0, 1).toUpperCase();
                    if (sort.matches("[A-Z]")) {
                        person.sortLetter = sort;
                    } else {
                        person.sortLetter = "#";
                    }
                } else if (!TextFormatUtil.isEmpty(person.name)) {
                    sort = PinyinUtils.toPinyin(person.name).substring(0, 1).toUpperCase();
                    if (sort.matches("[A-Z]")) {
                        person.sortLetter = sort;
                    } else {
                        person.sortLetter = "#";
                    }
                } else {
                    person.sortLetter = "#";
                }

                persons.add(person);
            }
            // Entries with "#" sort after every lettered entry. Lettered entries compare by
            // lowercase pinyin, which is filled from the name when missing, so "li" comes before
            // "wang".
            Comparator<PersonDetail> pinyinComparator = new Comparator<PersonDetail>() {
                @Override
                public int compare(PersonDetail lhs, PersonDetail rhs) {
                    // Two "#" entries compare as equal and keep their relative order.
                    if (lhs.sortLetter.equals("#") && rhs.sortLetter.equals("#")) {
                        return 0;
                    } else if (rhs.sortLetter.equals("#")) {
                        return -1;
                    } else if (lhs.sortLetter.equals("#")) {
                        return 1;
                    } else {
                        if (rhs != null && lhs != null) {
                            if (TextFormatUtil.isEmpty(lhs.pinyin)) {
                                lhs.pinyin = PinyinUtils.toPinyin(lhs.name);
                            }
                            if (TextFormatUtil.isEmpty(rhs.pinyin)) {
                                rhs.pinyin = PinyinUtils.toPinyin(rhs.name);
                            }
                            return lhs.pinyin.toLowerCase().compareTo(rhs.pinyin.toLowerCase());
                        } else {
                            return -1;
                        }
                    }
                }
            };
            Collections.sort(persons, pinyinComparator);
        } else {
            // An empty or null list skips sorting and posts a refresh to handler, because this
            // method is called from background tasks.
            Message msg = handler.obtainMessage();
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }
    }

    /**
     * Appends the given persons that are not yet picked and whose isShowInSelectViewBottm is true,
     * then updates the label, the bottom bar and the rows. When called with selectedPersons
     * itself, every element is already contained, so the call only redraws. The count in the label
     * is taken from datas.size().
     */
    private void addSelectedPersons(List<PersonDetail> datas) {
        if (datas == null) {
            personAdapter.notifyDataSetChanged();
            return;
        }

        for (int i = 0; i < datas.size(); i++) {
            PersonDetail data = datas.get(i);
            if (selectedPersons.contains(data))
                continue;
            if (data.isShowInSelectViewBottm) {
                selectedPersons.add(data);
            }
        }

        selectedAdapter.notifyDataSetChanged();
        if (datas.size() > 0) {
            confirmButton.setText(bottomButtonText + "(" + datas.size() + ")");
            confirmButton.setEnabled(true);
            bottomLayout.postInvalidate();
        } else {
            confirmButton.setText(bottomButtonText);
            confirmButton.setEnabled(false);
        }

        if (showEmptySelectedButton) {
            confirmButton.setEnabled(true);
        }

        selectedBottomHelper.updateSelection(selectedPersons, showEmptySelectedButton, bottomButtonText);

        personAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches details of participants without a name in pages of 50 and returns their ids.
     */
    private List<String> loadGroupParticipants(final Group group) {
        // When the group carries no participants, they are read with
        // XTMessageDataHelper.queryParticipants. If there are still none, an empty list is
        // returned and the caller skips its reload.
        List<String> list = new ArrayList<String>();
        if (group.paticipant == null || group.paticipant.isEmpty()) {
            group.paticipant = XTMessageDataHelper.queryParticipants(group.groupId);
        }
        if (group.paticipant == null || group.paticipant.isEmpty()) {
            return list;
        } else {
            // Only persons with an id and an empty name are collected; null persons and null ids
            // are skipped.
            for (PersonDetail person : group.paticipant) {
                if (person == null || person.id == null)
                    continue;
                if (TextUtils.isEmpty(person.name))
                    list.add(person.id);
            }
            if (list.size() <= 50) {
                ActivityIntentTools.fetchPersonDetails(group, list);
            } else {
                int pageCount = 50;
                int start = 0;
                int end = 0;
                // Example with 120 ids: the pages are [0, 50), [50, 100) and [100, 120). end is
                // clamped to the size, and the loop stops once end reaches it.
                while (end < list.size()) {
                    end = start + pageCount;
                    if (end > list.size()) {
                        end = list.size();
                    }
                    ActivityIntentTools.fetchPersonDetails(group, list.subList(start, end));
                    start += pageCount;
                }
            }
        }
        return list;
    }

    /**
     * When the tick is on, every listed person is removed from the selection, and picks not in
     * this list stay. Otherwise all unpicked persons who are not chat members, not disabled and
     * not in whiteList are gathered and added in one step. It changes only the list and the tick;
     * callers redraw the rest.
     */
    private void toggleSelectAll(List<PersonDetail> originalPersons) {
        if (selectAllChecked) {
            for (PersonDetail person : originalPersons) {
                if (person != null && selectedPersons.contains(person)) {
                    selectedPersons.remove(person);
                }
            }
            selectAllTick.setImageResource(R.drawable.common_select_uncheck);
            selectAllChecked = false;
        } else {
            List<PersonDetail> temp = new ArrayList<PersonDetail>();
            for (PersonDetail person : originalPersons) {
                if (person != null && !selectedPersons.contains(person)) {
                    if (fromChatting) {
                        if (chatMemberCache != null && chatMemberCache.size() > 0) {
                            if (chatMemberCache.contains(person)) {
                                continue;
                            }
                        }
                    }
                    // 如果人员是被选择置灰则不能选中
                    if (person.isShowInSelectViewBottm) {
                        if (whiteList != null) {
                            if (whiteList.contains(person.id)) {
                                continue;
                            }
                        }
                        temp.add(person);
                    }
                }
            }
            // Example: with limitCount 10, 4 already picked and 7 candidates, 11 is over 10, so a
            // dialog is shown and nothing is added. maxSelectCount is not checked on this path.
            if ((limitCount > 0) && ((selectedPersons.size() + temp.size()) > limitCount)) {
                DialogFactory.createSimpleDialogOptions(this, MelvenixApplication.getAppContext().getString(R.string.tip),
                        MelvenixApplication.getAppContext().getString(R.string.limit_max_person) + limitCount + MelvenixApplication.getAppContext().getString(R.string.person), MelvenixApplication.getAppContext().getString(R.string.sure), null, true, true);
                return;
            }
            selectedPersons.addAll(temp);
            selectAllTick.setImageResource(R.drawable.common_select_check);
            selectAllChecked = true;
        }
    }

    private void initListeners() {
        // The position indexes originalPersons directly. Disabled or whitelisted rows return
        // early, and each return path still calls onItemClickExit so the instrumentation calls
        // stay paired.
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                if (!originalPersons.get(position).isShowInSelectViewBottm) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                if (whiteList != null) {
                    if (whiteList.contains(originalPersons.get(position).id)) {
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                }
                toggleSelectPerson(originalPersons.get(position));
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        // Select-all changes the list, then the style-specific method redraws from selectedPersons
        // itself.
        departmentHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                toggleSelectAll(originalPersons);
                if (TeamPrefs.isNewContactSelectedStyle()) {
                    updateSelectedView(selectedPersons);
                } else {
                    addSelectedPersons(selectedPersons);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle("");
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                cancelSelection();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent extra) {
        super.onActivityResult(requestCode, resultCode, extra);
        // A null intent returns before GlobalCache is read, so any value left in the slot is not
        // consumed here.
        if (extra == null) {
            return;
        }

        if ((resultCode == RESULT_OK) && (requestCode == 291)) {
            if (extra == null) {
                return;
            }
            List<PersonDetail> results = new ArrayList<>();
            List<PersonDetail> temp = (List<PersonDetail>) GlobalCache.getInstance().getValue();
            if (temp != null) {
                results.addAll(temp);
            }
            boolean needEndSelectActivity = extra.getBooleanExtra("intent_is_confirm_to_end", false);
            selectedPersons.clear();
            if (results.size() > 0) {
                selectedPersons.addAll(results);
            }
            GlobalCache.getInstance().clearValue();
            updateSelectAllCheck();
            if (TeamPrefs.isNewContactSelectedStyle()) {
                updateSelectedView(selectedPersons);
            } else {
                addSelectedPersons(selectedPersons);
            }
            if (needEndSelectActivity) {
                if (confirmToShare) {
                    // 使用事件转发
                    String toTitle = getString(R.string.ext_530);
                    int size = selectedPersons.size();
                    StringBuilder perNameStr = new StringBuilder();
                    for (int i = 0; i < size; i++) {
                        if (i != size - 1) {
                            perNameStr.append(selectedPersons.get(i).name).append("、");
                        } else {
                            perNameStr.append(selectedPersons.get(i).name);
                        }
                    }

                    DialogFactory.createRelayDialogDefault(CollectionContactActivity.this, toTitle, "", selectedPersons, perNameStr.toString(), getString(R.string.cancel),
                            null, getString(R.string.sure), new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onButtonClick(View v) {
                                    confirmSelection();
                                }
                            });
                } else {
                    confirmSelection();
                }
            }

        }

    }

    @Override
    public void onBackPressed() {
        cancelSelection();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CollectionContactActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.collection_contact_layout);
        initActionBar(this);
        whiteList = (List<String>) GlobalCache.getInstance().getCached("whiteList");
        initViews();
        initData();
        initListeners();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestId > 0) {
            TaskManager.getInstance().getThreadPool().cancel(requestId, true);
        }
    }

    /**
     * This override and the ones after it only report key and lifecycle events to the
     * instrumentation agent around the superclass calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, "com.dornemex.eas.eclite.ui.CollectionContactActivity");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns("com.dornemex.eas.eclite.ui.CollectionContactActivity");
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns("com.dornemex.eas.eclite.ui.CollectionContactActivity");
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted("com.dornemex.eas.eclite.ui.CollectionContactActivity");
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped("com.dornemex.eas.eclite.ui.CollectionContactActivity");
        super.onStop();
    }
}
