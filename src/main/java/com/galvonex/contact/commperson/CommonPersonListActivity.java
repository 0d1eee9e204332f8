/*
 * Shows a list of persons, either to open a person's profile on tap or to pick one or many persons
 * and hand them back to the caller. onCreate reads the intent flags, builds the views, then binds
 * listeners and starts a presenter that loads the list in the background and calls back
 * showPersons. When the preselection in GlobalCache has persons without a name, that last step
 * waits until a SyncPersonEvent finds all ids in the person cache. The selection lives in
 * selectedPersons, which is shared by both adapters and the bottom bar, and the result goes back
 * through GlobalCache plus an intent flag telling whether a confirm button ended the screen.
 */
package com.galvonex.contact.commperson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.event.PersonEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.MemberListAdapter;
import com.melvenix.android.ui.adapter.PersonSelectAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.commperson.persondatas.PersonInitData;
import com.galvonex.contact.extperson.ContactSelectionValidator;
import com.galvonex.contact.extperson.PersonLoader;
import com.galvonex.contact.personselected.bar.PersonSelectBottomBar;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.im.group.event.SyncPersonEvent;

import java.util.ArrayList;
import java.util.List;

import com.squareup.otto.Subscribe;

/**
 * personList:显示在ListView中的集合 selectedPersons:已选人员的实时列表，本次
 * <p>
 * 用户选择的结果集
 */
@NBSInstrumented
public class CommonPersonListActivity extends SwipeBackActivity implements
        PersonListView {

    /**
     * Indexed list of persons with fast scroll; its header views are subtracted from click
     * positions before indexing personList.
     */
    private IndexableListView personListView;
    private MemberListAdapter personAdapter;
    /**
     * Adapter for the horizontal strip of already selected persons, backed by the same
     * selectedPersons list.
     */
    private PersonSelectAdapter selectedAdapter;
    RelativeLayout bottomSelectLayout;
    private HorizontalListView selectedListView;
    private TextView confirmButton;
    private LinearLayout searchRoot;
    private LinearLayout selectAllLayout;
    private EditText searchEdit;
    private TextView emptyView;
    private TextView searchButton;
    // 清除按钮
    ImageView clearButton;
    private ImageView selectAllIcon;// 全选按钮
    private TextView selectAllTitle;
    /**
     * Created once in readIntentExtras and handed by reference to both adapters, to the type 2
     * PersonInitData and to GlobalCache on finish, so it is only cleared and refilled, never
     * replaced.
     */
    private List<PersonDetail> selectedPersons;
    /**
     * 无名字的人员id
     */
    private List<String> noNameIds;
    /**
     * 所有人员id
     */
    private List<String> allIds;
    /**
     * 是否正在同步数据
     */
    private boolean waitingSync;
    // 是否显示全选按钮
    private boolean showSelectAll = true;
    /**
     * Keeps the confirm button enabled and clickable even with zero selections.
     */
    private boolean showBottomWhenEmpty = false;
    private String bottomText;
    private boolean selectMode = false;// 选择模式，true: 显示选择，false：点击查看成员信息
    private boolean multiSelect = true; //单选或者多选 true 多选  false 单选
    private boolean showMe = false; //是否显示“我”
    /**
     * Stays -1 when the intent has no such extra; the value is only passed on to
     * ContactSelectionValidator, which decides whether the limit is reached.
     */
    private int maxSelectCount = -1; // 最大可选择的人员个数

    private boolean showDivider = false; // 是否显示分割线,true 显示, false:不显示

    /**
     * Also passed to the presenter as its data type; the value 2 switches to the common-contacts
     * mode with the preselection as load argument and a count in the title.
     */
    private int listType; // 列表类型

    /**
     * 列表中要展示的数据
     */
    private List<PersonDetail> personList;
    /**
     * Argument for presenter.loadPersons; read from the intent, or for list type 2 rebuilt around
     * selectedPersons.
     */
    private PersonInitData provider = null;
    private PersonListPresenter presenter;

    /**
     * Passed to the presenter as cache key, so persons already among that group's cached members
     * show as not selectable.
     */
    private String groupId;

    /**
     * Bottom bar used instead of the default bottom layout when the preference enables it in
     * select mode.
     */
    PersonSelectBottomBar bottomSelectHelper = new PersonSelectBottomBar();

    /**
     * Runs at most once per screen, either from initViews or from onSyncPersonEvent, because
     * initViews returns before reaching it while a sync is pending; each run adds a new bar view
     * to layout_detail_bottom.
     */
    private void setupBottomSelectView() {
        if (AppPrefs.isSelectBottomBarEnabled() && selectMode) {
            View bottomLayout = findViewById(R.id.person_select_bottom_layout);
            bottomLayout.setVisibility(View.GONE);
            RelativeLayout rl = findViewById(R.id.layout_detail_bottom);
            rl.setVisibility(View.VISIBLE);

            PersonSelectBottomBar bar = bottomSelectHelper;
            View contentView = bar.createView(new PersonSelectBottomBar.BottomBarListener() {
                @Override
                public void onCountClick() {
                    // Tapping the count opens the list of selected persons through the bar helper.
                    bottomSelectHelper.startPersonList(CommonPersonListActivity.this);
                }

                @Override
                public void onConfirmClick() {
                    // Confirming from the bar ends the screen exactly like the confirm button,
                    // with isConfirm true.
                    finishWithResult(true);
                }
            });

            RelativeLayout layoutData = findViewById(R.id.layout_detail_bottom);
            layoutData.addView(contentView);
        }
    }

    /**
     * Must run after readIntentExtras, since it reads selectMode, multiSelect, showSelectAll and
     * listType. When the preselection needs a sync it returns early, leaving the list type 2
     * setup, bottom bar, confirm button state and divider to onSyncPersonEvent.
     */
    private void initViews() {
        personListView = findViewById(R.id.contact_common_persons_lv);
        searchRoot = findViewById(R.id.search_root);
        searchButton = findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        searchEdit = findViewById(R.id.txtSearchedit);
        clearButton = findViewById(R.id.search_header_clear);
        emptyView = findViewById(R.id.tv_empty_data);
        selectAllIcon = findViewById(R.id.iv_selectAll);
        selectAllTitle = findViewById(R.id.tv_selectall_title);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Replaces the adapter built in readIntentExtras; the new one wraps the same personList
        // and selectedPersons instances.
        personAdapter = new MemberListAdapter(CommonPersonListActivity.this,
                personList, selectedPersons);
        if (selectMode) {
            personAdapter.setSelectMode(false);
        } else {
            personAdapter.setSelectMode(true);
        }
        personAdapter.setShowDivider(false);
        personListView.setFastScrollEnabled(true);
        personListView.setDivider(null);
        personListView.setDividerHeight(0);
        personListView.setAdapter(personAdapter);
        confirmButton = findViewById(R.id.confirm_btn);
        bottomSelectLayout = findViewById(R.id.bottom_select_persons);
        selectedListView = findViewById(R.id.hlv_selected_person);
        selectAllLayout = findViewById(R.id.ll_select_all);
        selectedAdapter = new PersonSelectAdapter(this, selectedPersons);
        selectedListView.setAdapter(selectedAdapter);

        if (selectMode) {
            bottomSelectLayout.setVisibility(View.VISIBLE);
            // 单选不显示全选按钮
            if (multiSelect) {
                if (showSelectAll) {
                    selectAllLayout.setVisibility(View.VISIBLE);
                } else {
                    selectAllLayout.setVisibility(View.GONE);
                }
            } else {
                selectAllLayout.setVisibility(View.GONE);
            }
        } else {
            searchRoot.setVisibility(View.GONE);
            selectAllLayout.setVisibility(View.GONE);
            bottomSelectLayout.setVisibility(View.GONE);
        }

        // The GlobalCache value is taken as the caller's preselected persons; an empty or absent
        // value leaves the selection empty.
        List<PersonDetail> value = (List<PersonDetail>) GlobalCache
                .getInstance().getValue();
        if (value != null && value.size() > 0) {
            noNameIds = new ArrayList<>();
            allIds = new ArrayList<>();
            // Example: three preselected persons, one with an empty name, give noNameIds of size 1
            // and allIds of size 3, so a sync is started for that one id.
            for (PersonDetail personDetail : value) {
                if (TextUtils.isEmpty(personDetail.name)) {
                    noNameIds.add(personDetail.id);
                }
                allIds.add(personDetail.id);
            }
            if (!noNameIds.isEmpty()) {
                // 启动同步
                waitingSync = true;
                // The loading dialog stays up until onSyncPersonEvent dismisses it once all ids
                // are found in the cache.
                LoadingDialogManager.getInstance().showLoadingDialog(this,
                        "");
                // Listeners and the presenter are not set up on this path; onSyncPersonEvent
                // continues the setup.
                PersonLoader.getInstance().loadPersons(noNameIds);
                return;
            } else {
                selectedPersons.clear();
                selectedPersons.addAll(value);
                // Clearing the cache value keeps this preselection from being read again by the
                // next screen that uses GlobalCache.
                GlobalCache.getInstance().clearValue();
            }
        }

        // In list type 2 the selection itself becomes the load argument, replacing any provider
        // supplied by the intent.
        if (listType == 2) {
            provider = new PersonInitData();
            provider.setObject(selectedPersons);
            personAdapter.setShowRightAction(true);
            personAdapter.setSelectMode(true);
            personAdapter.setExtPersonFlag(true);
        }
        setupBottomSelectView();

        refreshConfirmButton();
        setShowDivider(showDivider);
    }

    /**
     * 读取Intent中的数据
     */
    private void readIntentExtras() {
        // Lists and adapters are created before the extras are read so that later steps always
        // find non-null collections.
        selectedPersons = new ArrayList<PersonDetail>();
        personList = new ArrayList<PersonDetail>();

        // 初始化adapter
        personAdapter = new MemberListAdapter(CommonPersonListActivity.this,
                personList, selectedPersons);
        selectedAdapter = new PersonSelectAdapter(this, selectedPersons);

        if (getIntent() != null) {
            selectMode = getIntent().getBooleanExtra(
                    "intent_is_select_model", false);
            showMe = getIntent().getBooleanExtra("intent_is_showme", false);
            multiSelect = getIntent().getBooleanExtra("intent_is_multi", true);
            showSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll", true);
            showBottomWhenEmpty = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            bottomText = getIntent().getStringExtra("intent_personcontact_bottom_text");
            maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);
            listType = getIntent().getIntExtra("intent_commonperson_list_type", -1);

            // An absent or empty text falls back to the default confirm label.
            if (TextUtils.isEmpty(bottomText)) {
                bottomText = AppHelper.getString3(R.string.personcontactselect_default_btnText);
            }

            provider = (PersonInitData) getIntent().getSerializableExtra("intent_from_data");
            groupId = getIntent().getStringExtra("intent_extra_groupid");

            showDivider=getIntent().getBooleanExtra("intetn_is_show_divider_listview",false);
        }
    }

    /**
     * 绑定监听事件
     */
    private void bindListeners() {
        // Emptying the text fires the TextWatcher below, so the presenter brings back the full
        // list.
        clearButton.setOnClickListener(v -> searchEdit.setText(""));
        searchEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Each change filters again with the trimmed text; an empty key makes the
                // presenter show its whole list.
                String key = s.toString().trim();
                presenter.filter(key);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // An empty keyword brings back the select-all row where initViews showed it, and a
                // non-empty one hides it.
                String keyword = searchEdit.getText().toString();
                if (keyword == null || keyword.length() <= 0) {
                    clearButton.setVisibility(View.GONE);
                    selectAllLayout.setVisibility(selectMode && multiSelect && showSelectAll ? View.VISIBLE : View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    selectAllLayout.setVisibility(View.GONE);
                }

            }
        });

        personListView
                .setOnItemClickListener((parent, view, position, id) -> {
                    // Subtracting the header count maps the row to its personList index; a tap on
                    // a header gives a negative value and is ignored.
                    int locals = position - personListView.getHeaderViewsCount();
                    if (locals >= 0) {
                        if (personList != null && !personList.isEmpty()) {
                            if (selectMode) {

                                //判断是否可被选中
                                PersonDetail detail = personList.get(locals);
                                // Persons whose flag was cleared, for example by the presenter's
                                // group cache check, cannot be selected.
                                if (!detail.isShowInSelectViewBottm) {
                                    return;
                                }

                                // When the validator reports the limit it shows the warning itself
                                // and the tap is dropped.
                                if (ContactSelectionValidator.getInstance().showMaxSelectedWarning(CommonPersonListActivity.this, maxSelectCount, selectedPersons)) {
                                    return;
                                }
                                toggleSelectPerson(personList.get(locals));
                            } else {
                                // Outside select mode a tap opens the profile screen of that
                                // person by id.
                                Intent intent = new Intent();
                                intent.setClass(
                                        CommonPersonListActivity.this,
                                        XTUserInfoFragmentNewActivity.class);
                                intent.putExtra("userId", personList.get(locals).id);
                                startActivity(intent);

                            }
                        }

                    }

                });

        // 底部 已选人的listview监听事件
        selectedListView
                .setOnItemClickListener((parent, view, position, id) -> {
                    // A tap on the strip toggles that person, which in multi-select removes them
                    // from the selection.
                    if (selectedPersons != null && selectedPersons.size() > 0) {
                        final PersonDetail selected = selectedPersons
                                .get(position);
                        if (selected != null) {
                            toggleSelectPerson(selected);
                        }
                    }
                });
        // 确定按钮监听事件
        confirmButton.setOnClickListener(v -> finishWithResult(true));
        selectAllIcon.setOnClickListener(v -> {
            if (personList == null || personList.isEmpty()) {
                return;
            }

            // Each selectable row that is not yet selected is added, up to the max count. Where all
            // of them are selected already, the tap deselects them.
            boolean allSelected = true;
            for (PersonDetail person : personList) {
                allSelected &= !person.isShowInSelectViewBottm || selectedPersons.contains(person);
            }
            // The icon is set to checked first and reverts to unchecked only when the loop stops
            // at the limit, keeping the persons added so far.
            selectAllIcon.setImageResource(R.drawable.common_select_check);
            for (int i = 0; i < personList.size(); i++) {
                PersonDetail person = personList.get(i);
                if (person.isShowInSelectViewBottm && allSelected) {
                    toggleSelectPerson(person);
                } else if (person.isShowInSelectViewBottm && !selectedPersons.contains(person)) {
                    if (ContactSelectionValidator.getInstance().showMaxSelectedWarning(CommonPersonListActivity.this, maxSelectCount, selectedPersons)) {
                        selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                        break;
                    }
                    // Added directly instead of through toggleSelectPerson, so the adapter and
                    // confirm button are refreshed only once after the loop.
                    selectedPersons.add(person);
                }
            }
            personAdapter.notifyDataSetChanged();
            refreshConfirmButton();

        });
    }

    /**
     * 初始化presenter
     */
    private void initPresenter() {
        // The setters must come before loadPersons: setDataType creates the loader used in the
        // background, and the cache key decides which persons are marked not selectable.
        presenter = new PersonListPresenterImpl();
        presenter.setContext(this);
        presenter.setView(this);
        presenter.setDataType(listType);
        presenter.setCacheKey(groupId);
        presenter.loadPersons(provider);
    }

    /**
     * 选中或取消选择某个人员
     */
    private void toggleSelectPerson(final PersonDetail selected) {
        // A null person or list leaves the selection as it is, but the adapter and confirm button
        // are still refreshed.
        if (selected != null && personList != null) {
            // 多选
            if (multiSelect) {
                // 已选人员里已经存在选择的人员，移除
                if (selectedPersons.contains(selected)) {
                    selectedPersons.remove(selected);
                    // Removing anyone means not every row can be selected, so the select-all icon
                    // reverts to unchecked.
                    selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                } else {
                    selectedPersons.add(selected);
                }
            } else {
                // Single select keeps at most one person; tapping the person already chosen leaves
                // them selected.
                selectedPersons.clear();
                selectedPersons.add(selected);
            }
        }
        personAdapter.notifyDataSetChanged();
        refreshConfirmButton();
    }

    /**
     * 更新确定按钮状态、底部已选人员列表
     */
    private void refreshConfirmButton() {
        // Example: three selected persons with a label of Confirm give the text Confirm(3); with
        // none the label stands alone and the button is disabled.
        if (selectedPersons != null && selectedPersons.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setText(bottomText
                    + "(" + selectedPersons.size() + ")");
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setText(bottomText);
        }

        // With showBottomWhenEmpty the button is enabled and clickable at zero selections.
        if (showBottomWhenEmpty) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
        }

        // The bottom bar mirrors the same count and label when it is in use.
        if (selectMode && AppPrefs.isSelectBottomBarEnabled()) {
            bottomSelectHelper.updateSelection(selectedPersons, showBottomWhenEmpty, bottomText);
        }

        // The strip of selected persons is refreshed on each call, as it shares the changed list.
        selectedAdapter.notifyDataSetChanged();
    }

    private void setShowDivider(boolean showDivider) {
        if (showDivider) {
            personAdapter.setShowDivider(true);
        } else {
            personAdapter.setShowDivider(false);
        }
    }

    /**
     * 返回结果
     *
     * @param isConfirm 是否为点击确定按钮
     */
    private void finishWithResult(boolean isConfirm) {
        // The selection travels back through GlobalCache rather than the intent; isConfirm is true
        // from the confirm buttons and false from back and the title bar's left button.
        Intent intent = new Intent();
        GlobalCache.getInstance().setValue(selectedPersons);
        intent.putExtra("intent_is_confirm_to_end", isConfirm);
        setResult(RESULT_OK, intent);
        // super.finish is called directly, so this screen ends without going through any finish
        // override of this class.
        super.finish();
    }

    /**
     * 过滤掉当前用户自己
     */
    private List<PersonDetail> filterCurrentUser(List<PersonDetail> persons) {
        // Returns the same list when it is null or empty, or when showMe is set; otherwise a new
        // list without the current user's id.
        if (persons == null || persons.isEmpty() || showMe) {
            return persons;
        }
        List<PersonDetail> result = new ArrayList<PersonDetail>();
        for (int i = 0; i < persons.size(); i++) {
            final PersonDetail person = persons.get(i);
            if (!Me.get().isCurrentMe(person.id)) {
                result.add(person);
            }
        }
        return result;
    }

    @Override
    public void showPersons(List<PersonDetail> data, boolean isSearch) {
        // A search with no hits shows the empty text but keeps the previous rows; a full load
        // replaces personList, and an empty, non-null list hides the empty text.
        data = filterCurrentUser(data);
        if (isSearch) {
            // 显示搜索结果
            if (data == null || data.isEmpty()) {
                emptyView.setText(AppHelper.getString3(R.string.contact_role_search_empty));
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // 搜索到了结果
                emptyView.setVisibility(View.GONE);
                personList.clear();
                personList.addAll(data);
                personAdapter.notifyDataSetChanged();
            }
        } else {
            // 显示完整列表
            if (data == null) { // 数据为空
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(AppHelper
                        .getString3(R.string.contact_dept_group_search_empty_tips));
            } else {
                emptyView.setVisibility(View.GONE);
                personList.clear();
                personList.addAll(data);
                personAdapter.notifyDataSetChanged();
            }
        }

        if (selectMode) {
            // The select-all icon is checked only when every shown row is selected; with either
            // list empty it stays as it was.
            if (selectedPersons != null && !selectedPersons.isEmpty() && personList != null && !personList.isEmpty()) {
                if (selectedPersons.containsAll(personList)) {
                    selectAllIcon.setImageResource(R.drawable.common_select_check);
                } else {
                    selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                }
            }
        }
        // For list type 2 the title count follows the number of shown rows, overwriting the count
        // set in initTitleBar.
        if (listType == 2) {//设置常用联系人列表title
            if (personList != null && !personList.isEmpty()) {
                final String title = String
                        .format(getResources()
                                        .getString(
                                                R.string.personcontact_select_common_view_title),
                                "" + personList.size());
                titleBar.setTopTitle(title);
            } else {
                final String title = String
                        .format(getResources()
                                        .getString(
                                                R.string.personcontact_select_common_view_title),
                                "0");
                titleBar.setTopTitle(title);
            }
        }
    }

    /**
     * Bus subscriber, active between register in onCreate and unregister in onDestroy.
     */
    @Subscribe
    public void doDeleteSelectedPersons(final PersonEvent event) {
        if (presenter == null || event == null) {
            return;
        }

        // The presenter removes the person from its list and redisplays it before the selection is
        // changed here.
        presenter.deleteSelected(event);
        // After deleting from the presenter list, the person is removed from the selection too.
        if (selectedPersons.remove(event.getPerson())) {
            selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
        }
        personAdapter.notifyDataSetChanged();
        refreshConfirmButton();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        // The title count uses the selection size at the moment the title bar is built;
        // showPersons later sets it from the shown rows.
        if (listType == 2) {//设置常用联系人列表title
            if (selectedPersons != null && !selectedPersons.isEmpty()) {
                final String title = String
                        .format(getResources()
                                        .getString(
                                                R.string.personcontact_select_common_view_title),
                                "" + selectedPersons.size());
                titleBar.setTopTitle(title);
            } else {
                final String title = String
                        .format(getResources()
                                        .getString(
                                                R.string.personcontact_select_common_view_title),
                                "0");
                titleBar.setTopTitle(title);
            }
        } else {
            titleBar.setTopTitle(R.string.contact_linkspace_partners);
        }

        // Leaving through the title bar returns the current selection with isConfirm false.
        titleBar.setTopLeftClickListener(v -> finishWithResult(false));
    }

    @Override
    public void onBackPressed() {
        // Back also returns a result, with isConfirm false, instead of cancelling.
        finishWithResult(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CommonPersonListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_commonpersons);
        // The extras are read before the action bar and views are built, because both use the list
        // type and selection state.
        readIntentExtras();
        initActionBar(this);

        initViews();
        // While a sync is pending, listeners and loading are left to onSyncPersonEvent.
        if (!waitingSync) {
            bindListeners();
            initPresenter();
            setupListType(listType);
        }
        // Registration is needed for the sync and delete events; it is undone in onDestroy.
        BusProvider.register(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(this);
    }

    @Subscribe
    public void onSyncPersonEvent(final SyncPersonEvent event) {
        // Only acts while initViews left a sync pending; clearing waitingSync later keeps the
        // setup from running twice.
        if (waitingSync) {
            //判断数据是否同步完整
            List<PersonDetail> people = PersonCacheDao2.getInstance()
                    .queryByPersonIds(allIds, false, true);
            // Setup finishes only when the cache returns at least as many persons as ids; example:
            // 2 found of 3 ids keeps waiting for the next event.
            if (people.size() >= allIds.size()) {
                waitingSync = false;
                // The synced persons, now with names, replace the preselection, and the setup
                // skipped by initViews runs in the same order.
                selectedPersons.clear();
                selectedPersons.addAll(people);
                GlobalCache.getInstance().clearValue();

                if (listType == 2) {
                    provider = new PersonInitData();
                    provider.setObject(selectedPersons);
                    personAdapter.setShowRightAction(true);
                    personAdapter.setSelectMode(true);
                    personAdapter.setExtPersonFlag(true);
                }

                setupBottomSelectView();
                refreshConfirmButton();
                setShowDivider(showDivider);
                LoadingDialogManager.getInstance().dismiss();
                bindListeners();
                initPresenter();
                setupListType(listType);
            }
        }
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            LoadingDialogManager.getInstance().showLoadingDialog(this, "");
        } else {
            LoadingDialogManager.getInstance().dismiss();
        }
    }

    private void setupListType(int listType) {

    }

    @Override
    public boolean onKeyDown(
            int keyCode,
            KeyEvent event) {
        // Reports the key press to the NetworkBench agent before normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, CommonPersonListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CommonPersonListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CommonPersonListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CommonPersonListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CommonPersonListActivity.class.getName());
        super.onStop();
    }
}
