/*
 * Shows a group's members in an indexed list with a search header and a strip of selected people,
 * and returns the choice to the caller as an activity result. The activity is the view half of a
 * pair: onCreate builds a GroupMemberSelectPresenter, which hands back a TeamMemberView through
 * onResult, and from then on that presenter supplies the member lists, the group and the
 * selection, while the activity renders and forwards clicks. Launch flags read in onCreate pick
 * one of three tap behaviours: open a profile, post the tapped person to an in-group search, or
 * work on the selection. onLoadMore wires every listener and builds the adapters, so the presenter
 * field must be set before it runs.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.AppDataStore;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonSelectAdapter;
import com.melvenix.android.ui.adapter.MemberListAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.framework.router.Router;
import com.galvonex.search.ingroup.InGroupSearch;
import com.galvonex.utils.StatusUtils;

import app.dialog.factory.DialogFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 选择群成员界面
 */
@NBSInstrumented
public class SelectReplyContactActivity extends SwipeBackActivity implements View.OnClickListener, TeamMemberPresenter {
    /***
     * requestCode 参数用于区分是添加联系人还是创建群聊
     */
    private int addRequestCode = 11;
    private int createRequestCode = 12;
    /**
     * Resolved once, when the class is loaded, from the application context rather than from an
     * activity, so it does not change if the activity is recreated.
     */
    public static final String administratorLabel = MelvenixApplication.getAppContext()
            .getString(R.string.administrator);
    /***
     * 是否是在聊天设置界面显示群成员
     */
    private boolean fromChatSettingShowGroup = false;
    /**
     * Read from "intent_not_show_managers"; when true, a tap on a member either shows the member
     * or removes them, depending on whether the presenter reports them as selected.
     */
    private boolean notShowManagers = false;


    /***
     * 是否从聊天设置删除人员进入
     */
    private boolean fromChatSettingDeleteMember = false;
    /**
     * Read from "intent_from_searchconversation"; when true, tapping a member posts that person on
     * the EventBus and closes this screen instead of opening a profile.
     */
    private boolean fromSearch;
    /**
     * Passed through to ActivityIntentTools when a profile is opened from the chat-settings mode.
     */
    private boolean isLinkSpaceGroup;

    private IndexableListView listView;
    private LinearLayout selectAllLayout;

    private ImageView selectAllImage;

    private View clearButton;
    private TextView localText;
    private MemberListAdapter memberListAdapter;
    private PersonSelectAdapter selectedAdapter;
    private RelativeLayout bottomLayout;
    private TextView confirmButton;
    private HorizontalListView selectedListView;
    View headerView;
    EditText searchEdit;
    /**
     * Assigned only through onResult; every handler below dereferences it, so they must not run
     * before the presenter has registered itself.
     */
    private TeamMemberView presenter;
    private boolean personSelected;
    /**
     * Mirrors the select-all checkbox image; setLoadingVisible and setRefreshing write it,
     * hasMorePages reads it, and the select-all row click flips it.
     */
    private boolean selectAllChecked = false;
    /**
     * True while the search box holds text; onBackPressed uses it to clear the search instead of
     * leaving the screen.
     */
    private boolean isSearching = false;

    /**
     * Builds the base launch intent carrying only "groupId"; callers add their own extras on top.
     */
    private static Intent createIntent(Activity activity, String groupId) {
        return new Intent(activity, SelectReplyContactActivity.class)
                .putExtra("groupId", groupId);
    }

    /**
     * Builds both adapters from the presenter's lists, so it runs only once the presenter exists;
     * onLoadMore calls it last, after the listeners are attached.
     */
    private void initAdapters() {
        // When there is no group yet, the adapter gets an empty group id instead of null.
        memberListAdapter = new MemberListAdapter(this, presenter.getSelectedPersons(), presenter.getAllPersons(),
                presenter.getGroup() == null ? "" : presenter.getGroup().groupId);
        memberListAdapter.setExcludedIds(presenter.getPersonIds());
        String title = getIntent().getStringExtra("title");
        // Work status is shown only on the default screen: no "title" extra and the new status
        // setting turned on; any custom title hides it.
        if (StringUtils2.isEmpty(title) && AppDataStore.isNewStatusSetting()) {
            memberListAdapter.setShowWorkStatus(true);
        } else {
            memberListAdapter.setShowWorkStatus(false);
        }
        listView.setAdapter(memberListAdapter);
        memberListAdapter.setSectionEnabled(true);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        // Select mode follows the chat-settings flag first; the search flag below can only turn it
        // on, never off, so a search launch always ends in select mode.
        if (fromChatSettingShowGroup) {
            memberListAdapter.setSelectMode(true);
        } else {
            memberListAdapter.setSelectMode(false);
        }
        if (fromSearch) {
            memberListAdapter.setSelectMode(true);
            // Fast scroll is disabled for the search launch, overriding the true set in initViews.
            listView.setFastScrollEnabled(false);
        }
        selectedAdapter = new PersonSelectAdapter(this, presenter.getAllPersons());
        selectedListView.setAdapter(selectedAdapter);
    }

    /**
     * Launches the screen for a result under the caller's request code and marks it with "at" =
     * true; the slide-in animation is applied to the calling activity.
     */
    public static void start(Activity activity, String groupId, int reqileId) {
        activity.startActivityForResult(createIntent(activity, groupId)
                        .putExtra("at", true),
                reqileId);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }


    /**
     * Sends an analytics event only in the chat-settings mode and only for single or multi groups.
     * Source 0 (from onStart) sends "msg_grpmebpage", any other value (1 from a search-box tap)
     * sends "msg_grpmebpage_sech"; for example, source 1 on a MULTI_GROUP sends the search event
     * with the group-chat label.
     */
    private void trackGroupMemberPage(int source) {
        if (!fromChatSettingShowGroup) {// 仅对群成员部分页面(含搜索结果页)进行埋点统计
            return;
        }
        Group group = presenter.getGroup();
        if (group != null && (group.groupType == Group.SINGLE_GROUP || group.groupType == Group.MULTI_GROUP)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("所属板块", group.groupType == Group.SINGLE_GROUP ? "单人会话" : "群聊会话");
            SigninEventTracker.trackWithParams(this, source == 0 ? "msg_grpmebpage" : "msg_grpmebpage_sech", params);
        }
    }

    @Override
    public void searchKeyword(String messageId) {
        // Shows the received string as a short toast; nothing is searched here.
        ToastUtils2.showShortToast(this, messageId);
    }

    /**
     * Opens the contact picker to add people to this group or to create a new chat from it. The
     * request code decides the "grouplist" extra and later lets onActivityResult pass the answer
     * to the presenter. The call does nothing when the presenter has no group.
     */
    public void openPersonSelect(int requestCode) {
        if (presenter.getGroup() == null) {
            return;
        }
        if (presenter != null) {
            // The group is handed over through GlobalCache rather than in the intent extras.
            GlobalCache.getInstance().setValue(presenter.getGroup());
        }
        Intent intent = new Intent();
        intent.setClass(this, PersonContactsSelectActivity.class);
        if (presenter.getGroup().groupId != null) {
            if (presenter.getGroup().isExtGroup())
                intent.putExtra("intent_extra_extfriend", true);
        } else {
            if (StatusUtils.isSpecialId(presenter.getGroup().groupId))
                intent.putExtra("intent_extra_extfriend", true);
        }
        if (!presenter.getGroup().isExtGroup() && presenter.getGroup().groupType == Group.MULTI_GROUP)
            intent.putExtra("CREATE_EXT_GROUP_REMIND", true);
        intent.putExtra("is_from_chatsetting_and_ext_group", presenter.getGroup()
                .isExtGroup());
        intent.putExtra("intent_extra_extfriend", true);
        intent.putExtra("intent_extra_groupid", presenter.getGroup().groupId);
        intent.putExtra("intent_extra_from_chatting", true);
        // The add code (11) sends "add"; every other code, including the create code 12, sends
        // "creates".
        intent.putExtra("grouplist", (requestCode == addRequestCode) ? "add" : "creates");
        intent.putExtra("is_from_create_groupchat", true);
        intent.putExtra("is_from_group_add_persons", true);
        Bundle bundle = new Bundle();
        // Asks the picker to return the chosen person ids in its result.
        PersonContactResultBackType pcrbtype = new PersonContactResultBackType();
        pcrbtype.setNeedSelectPersonId(true);
        bundle.putSerializable("personcontactselect_needresult_type",
                pcrbtype);
        PersonContactUIInfo uiinfo = new PersonContactUIInfo();
        // All four picker sections are shown unless the group is a non-external multi group that
        // cannot add external members. In that case all four are hidden; for example, a
        // MULTI_GROUP with isExtGroup false and isCanAddExt false gets a picker without mobile,
        // external-friend, organization or group views.
        if (presenter.getGroup().isExtGroup() || presenter.getGroup().groupType != Group.MULTI_GROUP) {
            uiinfo.setShowMobileContactSelector(true);
            uiinfo.setShowExtraFriendView(true);
            uiinfo.setShowOrganizationView(true);
            uiinfo.setShowGroupView(true);
        } else {
            if (!presenter.getGroup().isCanAddExt()) {
                uiinfo.setShowMobileContactSelector(false);
                uiinfo.setShowExtraFriendView(false);
                uiinfo.setShowOrganizationView(false);
                uiinfo.setShowGroupView(false);
            } else {
                uiinfo.setShowMobileContactSelector(true);
                uiinfo.setShowExtraFriendView(true);
                uiinfo.setShowOrganizationView(true);
                uiinfo.setShowGroupView(true);
            }
        }
        uiinfo.setShowHeaderCompanyRoleTags(false);
        //是否显示互联组织列表
        if (presenter.getGroup() != null && presenter.getGroup().isLinkSpaceGroup()) {
            uiinfo.setShowLinkSpace(true);
        } else {
            uiinfo.setShowLinkSpace(false);
        }

        uiinfo.setBottomBtnText(AppHelper
                .getString3(R.string.personcontactselect_btnText_confirm));

        // Both UI switches and the result type travel as Serializable values in one Bundle under
        // the picker's own keys.
        uiinfo.setShowGroupSelectAllBigger100(false);
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo",
                uiinfo);
        intent.putExtras(bundle);

        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    @Override
    public void loadPersonsPage(String message, int messageId) {
        // The second argument is passed to Toast as the duration, so callers must give
        // Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Toast.makeText(this, message, messageId).show();
    }

    /**
     * Finds the views and inflates the search header. It must run before the presenter starts,
     * because the presenter's callbacks touch these fields.
     */
    public void initViews() {
        listView = (IndexableListView) findViewById(R.id.nearest_listview);
        listView.setFastScrollEnabled(true);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent and added as a list header, so list positions
        // include it; the item-click handler later passes the header count to the presenter.
        headerView = inflater.inflate(R.layout.select_reply_header, null);

        selectAllLayout = (LinearLayout) headerView.findViewById(R.id.ll_select_all);
        clearButton = headerView.findViewById(R.id.search_header_clear);
        listView.addHeaderView(headerView);
        searchEdit = (EditText) headerView.findViewById(R.id.txtSearchedit);
        searchEdit.setHint(getString(R.string.search_btn));
        View searchBtn = headerView.findViewById(R.id.searchBtn);
        // The search button is hidden; searching happens live through the TextWatcher added in
        // onLoadMore.
        searchBtn.setVisibility(View.GONE);
        selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        bottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        selectAllImage = (ImageView) findViewById(R.id.im_select_all);
        localText = (TextView) findViewById(R.id.txt_local);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clearButton.setVisibility(View.GONE);
                // Clearing the text fires the TextWatcher, which resets the list to the full
                // member set and leaves search mode.
                searchEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Switched on after a 200 ms delay instead of at once, so it takes effect only after the
        // list has been laid out.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setNotReSizeScroller(true);
            }
        }, 200);
    }

    @Override
    public void loadInitialData() {
        // Closes the screen; no data is loaded here.
        finish();
    }

    @Override
    public void onResult(TeamMemberView presenter) {
        // The only place the presenter field is set; the presenter calls it while it is being
        // constructed in onCreate.
        this.presenter = presenter;
    }

    @Override
    public void onQueryChanged(String querywords) {
        // Replaces the title bar text with the given string.
        titleBar.setTopTitle(querywords);
    }

    @Override
    public void setSortMode(int selectMode) {
        // Guarded because the title bar may not exist yet when the presenter calls in.
        if (this.titleBar != null)
            this.titleBar.setRightBtnStatus(selectMode);
    }

    @Override
    public void onRefreshRequested() {
        if (memberListAdapter != null) {
            memberListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTabSelected(int visibility) {
        // The value must be one of View.VISIBLE, INVISIBLE or GONE.
        selectAllLayout.setVisibility(visibility);
    }

    @Override
    public void onCancel() {
        // Skipped while finishing so no view is touched on a screen that is going away.
        if (isFinishing()) {
            return;
        }
        selectAllLayout.setVisibility(View.GONE);
    }

    @Override
    public void setEditMode(boolean enable) {
        confirmButton.setEnabled(enable);
    }

    @Override
    public boolean isEditMode() {
        // Delegates to MessageTextUtils with this activity; no edit state is kept here.
        return MessageTextUtils.isActivityFinishing(this);
    }

    /**
     * Returns the result with isDeleteMember set to true and, when known, the group id, then
     * closes through handleResultIntent.
     */
    @Override
    public void onConfirm() {
        Intent intent = new Intent();
        intent.putExtra("isDeleteMember", true);
        if (presenter != null && presenter.getGroup() != null) {
            intent.putExtra("groupChangeId", presenter.getGroup().groupId);
        }
        handleResultIntent(intent);
    }

    @Override
    public void handleIntent(Intent intent) {
        // Starts the given screen and closes this one, so back does not return here.
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackRequested() {
        LoadingDialogManager.getInstance().dismiss();
    }

    /**
     * The given id is passed to the adapter as section letters, then the fast-scroll index is
     * rebuilt from the adapter's sections so the side bar matches the new list.
     */
    @Override
    public void removePersonById(String id) {
        if (memberListAdapter != null && id != null) {
            memberListAdapter.setSectionLetters(id);
            if (listView.getmScroller() != null) {
                listView.getmScroller().setSections((String[]) memberListAdapter.getSections());
            }
            memberListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the title (the "title" extra, or the default mention-person text) and wires both
     * title-bar buttons.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        fromChatSettingDeleteMember = this.getIntent().getBooleanExtra(
                "intent_from_chatsetting_delete_member", false);
        String title = getIntent().getStringExtra("title");
        if (StringUtils2.isEmpty(title)) {
            titleBar.setTopTitle(this.getString(R.string.choose_mention_person_im));
        } else {
            titleBar.setTopTitle(title);
        }
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Only the delete-member launch returns a result on back. It reports whether the
                // presenter is editable together with the group id; any other launch just closes,
                // so the caller gets RESULT_CANCELED.
                if (fromChatSettingDeleteMember) {
                    Intent intent = new Intent();
                    intent.putExtra("isDeleteMember", presenter.isEditable());
                    if (presenter.getGroup() != null) {
                        intent.putExtra("groupChangeId", presenter.getGroup().groupId);
                    }
                    setResult(RESULT_OK, intent);
                }
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setRightBtnIcon(R.drawable.icon_group_person_add);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Multi groups open the picker with the add code (11), anything else with the
                // create code (12); this handler uses the presenter's group without a null check.
                if (presenter.getGroup().groupType == Group.MULTI_GROUP) {
                    openPersonSelect(addRequestCode);
                    SigninEventTracker.trackEvent("session_settings_user_add");
                } else {
                    openPersonSelect(createRequestCode);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void handleResultIntent(Intent intent) {
        Router.notifyResult(getIntent().getStringExtra("callback_id"), null);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void addPersonWithTitle(String id, String message) {
        // Two-button dialog with the given title and message; only the confirm button has a
        // handler, which makes the presenter refresh its list.
        DialogFactory.createTwoButtonDialog(this, id, message, getString(R.string.dialog_resend_cancle), null,
                getString(R.string.sure),
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onButtonClick(View v) {
                        presenter.refreshList();
                    }
                });
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        this.selectAllChecked = visible;
        if (visible) {
            selectAllImage.setImageResource(R.drawable.common_select_check);
        } else {
            selectAllImage.setImageResource(R.drawable.common_select_uncheck);
        }
    }

    @Override
    public boolean hasMorePages() {
        // Returns the select-all checked state, not any paging information.
        return selectAllChecked;
    }

    @Override
    public void openPersonDetail(String message) {
        // Shows the shared loading dialog with the given message; the two false flags are passed
        // through unchanged.
        LoadingDialogManager
                .getInstance()
                .showLoading(this,
                        message, false,
                        false);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        this.selectAllChecked = refreshing;
        setLoadingVisible(refreshing);
        if (selectAllChecked) {
            presenter.selectAll();
            presenter.notifyDataChanged();
        } else {
            presenter.selectAll();
        }
        memberListAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
        presenter.clearSelection();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker launches started by openPersonSelect are handled; only a RESULT_OK
        // answer reaches the presenter, and any other request code falls through to the superclass
        // call alone.
        if (requestCode == addRequestCode || requestCode == createRequestCode) {
            if (Activity.RESULT_OK == resultCode) {
                presenter.onActivityResult(requestCode, resultCode, data);
            } else {
                return;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // While searching, back clears the query and restores the full list and the select-all row
        // instead of leaving the screen. Setting the text also fires the TextWatcher, so the list
        // is reset twice.
        if (isSearching) {
            searchEdit.setText("");
            clearButton.setVisibility(View.GONE);
            selectAllImage.setVisibility(View.VISIBLE);
            localText.setVisibility(View.VISIBLE);
            memberListAdapter.setPersons(presenter.getSelectedPersons());
            memberListAdapter.notifyDataSetChanged();
            presenter.showEmptyView();
            isSearching = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.confirm_btn:
                // The confirm button is wired in onLoadMore and hands the press to the presenter's
                // dismissLoading.
                presenter.dismissLoading();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Wires every listener and then builds the adapters, so the header, list and presenter must
     * all exist when the presenter calls this.
     */
    @Override
    public void onLoadMore() {
        confirmButton.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, pos, this);
                // A tap on the search header is ignored.
                if (view == headerView) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                // Passes the raw position together with the header count, so the presenter can map
                // the row to its own person list; a null result (no person for that row) ends the
                // tap.
                int headerSize = listView.getHeaderViewsCount();

                PersonDetail person = presenter.getPersonAt(pos, headerSize);
                if (person == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }

                // The three branches match the launch flags in order: chat settings opens a
                // profile, search returns a pick, and anything else works on the selection.
                if (SelectReplyContactActivity.this.fromChatSettingShowGroup) {//聊天设置页面
                    ActivityIntentTools.openUserInfoLinkSpace(SelectReplyContactActivity.this,
                            person, isLinkSpaceGroup);
                } else if (SelectReplyContactActivity.this.fromSearch) {//搜索群组成员
                    String personId = person.id;
                    if (presenter.getGroup() != null && presenter.getGroup().isExtGroup()
                            && TextUtils.equals(Me.get().id, person.id)) {
                        personId = Me.get().getExtId();
                    }
                    // The result goes out on the default EventBus, not as an activity result, and
                    // the screen closes right after.
                    EventBus.getDefault().post(new InGroupSearch.KeyValue(person.name, personId));
                    SelectReplyContactActivity.this.finish();
                } else {
                    personSelected = true;
                    // With managers hidden, a tap on a selected person shows their details, while
                    // a tap on someone not selected removes them through the presenter.
                    if (notShowManagers) {
                        if (presenter.isPersonSelected(person.id)) {
                            presenter.showPersonDetail(person);
                        } else {
                            presenter.removePerson(person);
                        }
                    } else {
                        presenter.showPersonDetail(person);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Flips the current select-all state and applies it through setRefreshing.
                setRefreshing(!selectAllChecked);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, pos, this);
                // Taps on the selected-people strip are looked up by position in the presenter's
                // list and show that person's details.
                PersonDetail person = presenter.getPersonByPosition(pos);
                if (person == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                presenter.showPersonDetail(person);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Counts a search-box tap as the search variant of the page event.
                trackGroupMemberPage(1);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each keystroke: any non-empty text enters search mode and shows the
                // presenter's checked-person list. Empty text leaves search mode and shows the
                // selected-person list again; in both cases the list is redrawn.
                presenter.showEmptyView();
                if (s.length() > 0) {
                    isSearching = true;
                    clearButton.setVisibility(View.VISIBLE);
                    presenter.showSearchHint(s);
                    selectAllImage.setVisibility(View.INVISIBLE);
                    localText.setVisibility(View.INVISIBLE);
                    memberListAdapter.setPersons(presenter.getCheckedPersons());
                } else {
                    isSearching = false;
                    clearButton.setVisibility(View.GONE);
                    selectAllImage.setVisibility(View.VISIBLE);
                    localText.setVisibility(View.VISIBLE);
                    memberListAdapter.setPersons(presenter.getSelectedPersons());
                }
                memberListAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        initAdapters();
    }

    @Override
    public void onRetry() {
        // Only the selected-people strip is redrawn; the member list is left as is.
        if (selectedAdapter != null) {
            selectedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SelectReplyContactActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_participants_timeline);
        initActionBar(this);
        initViews();
        fromChatSettingShowGroup = getIntent().getBooleanExtra(
                "intent_from_chatsetting_showgroupparticitpan", false);
        notShowManagers = getIntent().getBooleanExtra(
                "intent_not_show_managers", false);
        getIntent().getBooleanExtra("intent_from_chatsetting", false);
        fromSearch = getIntent().getBooleanExtra("intent_from_searchconversation", false);
        // These flags are read later by initAdapters and the click handlers, so they are assigned
        // before the presenter is created and started.
        isLinkSpaceGroup = getIntent().getBooleanExtra("isLinkSpaceGroup", false);
        // the presenter registers itself with this view in its constructor
        new GroupMemberSelectPresenter(this, getIntent());
        presenter.start();
        // Swipe-to-go-back is disabled, so the screen closes only through back, the title-bar
        // button or a result.
        setSwipeBackEnable(false);
        NBSAppInstrumentation.activityCreateEndIns();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the superclass teardown; this relies on onCreate having set
        // it.
        presenter.release();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The NetworkBench instrumentation calls in this and the other lifecycle methods bracket
        // the superclass call; they do not change the screen's behaviour.
        NBSAppInstrumentation.activityResumeBeginIns(SelectReplyContactActivity.class.getName());
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(SelectReplyContactActivity.class.getName(), "com.melvenix.android.ui.activity.SelectReplyContactActivity");

    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SelectReplyContactActivity.class.getName());
        super.onStart();
        // Fires the member-page event each time the screen starts, including after returning from
        // the picker.
        trackGroupMemberPage(0);
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    public void onPageSelected(int reminderTime) {
        // Despite the parameter name, the value is used as a View visibility for the bottom
        // selection bar.
        bottomLayout.setVisibility(reminderTime);
    }

    @Override
    public void onSearch(String mentionStr) {
        // Sets the confirm button's text to the given string.
        confirmButton.setText(mentionStr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SelectReplyContactActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SelectReplyContactActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SelectReplyContactActivity.class.getName());
        super.onStop();
    }
}
