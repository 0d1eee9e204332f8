/*
 * Lists the members of a department group and, in edit mode, lets the user pick between one and
 * five people and return them to the caller. onCreate reads the intent extras, builds the views
 * and adapters, wires the listeners, and only then creates the presenter, attaches this activity
 * as its view and asks it to load the people of orgId. Rows arrive through setPersons and index
 * letters through setSortLetters, which are the PersonListCallback methods. displayedPersons and
 * selectedPersons are single list instances shared by both adapters and all click handlers. They
 * are therefore changed in place, followed by a notify call. The confirm button puts
 * selectedPersons into the result intent and finishes.
 */
package com.galvonex.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonSelectAdapter;
import com.melvenix.android.ui.adapter.MemberListAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.PersonListUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.presenter.DeptGroupCommonPersonsPresenter;

import app.contact.callback.PersonListCallback;
import app.contact.ui.GroupSettingView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 部门群成员选人
 * 支持按字母索引和搜索
 */
@NBSInstrumented
public class DeptGroupCommonPersonsActivity extends SwipeBackActivity implements PersonListCallback {
    /**
     * true表示编辑模式（更换管理员）；false表示查看群成员
     */
    private boolean isEditMode = false;
    //管理员列表
    private List<String> managerIds;
    //组织id
    private String orgId;
    //人员列表
    private IndexableListView personList;
    //整个选人控件的bottom布局，包括已选成员列表和"确认"按钮
    private LinearLayout bottomLayout;
    //群成员列表
    MemberListAdapter memberAdapter;
    // 当前显示的所有联系人
    private List<PersonDetail> displayedPersons;
    //已选的联系人
    private List<PersonDetail> selectedPersons;
    //初始已选联系人
    private List<PersonDetail> initialSelectedPersons;
    /**
     * Horizontal strip that renders selectedPersons through selectedAdapter; tapping an entry here
     * deselects it.
     */
    private HorizontalListView selectedPersonList;
    private PersonSelectAdapter selectedAdapter;
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView searchButton;
    //"确认"按钮
    TextView confirmButton;
    /**
     * Declared as GroupSettingView but holds the DeptGroupCommonPersonsPresenter assigned in
     * initPresenter.
     */
    GroupSettingView presenter;

    /**
     * The order matters. initData must run first because initViews configures memberAdapter and
     * reads isEditMode and initialSelectedPersons. setupTitleBar, reached through initActionBar,
     * also picks the title from isEditMode. initListeners needs the views that initViews finds,
     * and initPresenter runs last so loading starts only once the views and adapters exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(DeptGroupCommonPersonsActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_deptgroup_common_persons);
        initData();
        initActionBar(this);
        initViews();
        initListeners();
        initPresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The two lists are created before memberAdapter so that the adapter holds these same
     * instances. Without an intent, isEditMode stays false and managerIds, orgId and
     * initialSelectedPersons stay null.
     */
    private void initData() {
        displayedPersons = new ArrayList<>();
        selectedPersons = new ArrayList<>();
        memberAdapter = new MemberListAdapter(this, displayedPersons, selectedPersons);
        Intent intent = getIntent();
        if (intent != null) {
            intent.getBooleanExtra("intent_is_from_show_members", false);
            isEditMode = intent.getBooleanExtra("intent_is_from_editmodel", false); //是否在编辑界面
            managerIds = intent.getStringArrayListExtra("intent_deptgroup_managerids");
            orgId = intent.getStringExtra("intent_deptgroup_orgid");
            // This is an unchecked cast. The value is null when the caller passes no such extra.
            initialSelectedPersons = (List<PersonDetail>) intent.getSerializableExtra("intent_deptgroup_selected_persons");
        }
    }

    private void initViews() {
        //联系人列表
        personList = (IndexableListView) findViewById(R.id.lv_persons);
        personList.setDivider(null);
        personList.setDividerHeight(0);
        personList.setFastScrollEnabled(true);
        //搜索按钮
        searchButton = (TextView) findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        //搜索框
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        //已选的联系人列表
        selectedPersonList = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        //"确认"按钮
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        //清空搜索按钮
        clearButton = (ImageView) findViewById(R.id.search_header_clear);
        //包括已选的联系人列表和"确认"按钮的bottom布局
        bottomLayout = (LinearLayout) findViewById(R.id.person_select_bottom_layout);

        // Shares the selectedPersons instance, so additions and removals made elsewhere appear
        // after notifyDataSetChanged.
        selectedAdapter = new PersonSelectAdapter(this, selectedPersons);
        memberAdapter.setSelectMode(true);
        // In edit mode the row's right-hand action is hidden; in view mode it is shown. Work
        // status is hidden in both modes.
        if (isEditMode) {
            //编辑状态不能查看成员信息
            memberAdapter.setShowRightAction(false);
            memberAdapter.setShowWorkStatus(false);
        } else {
            memberAdapter.setShowRightAction(true);
            memberAdapter.setShowWorkStatus(false);
        }
        selectedPersonList.setAdapter(selectedAdapter);
        personList.setAdapter(memberAdapter);
        // Only edit mode shows the bottom bar. Its contents are copied into selectedPersons with
        // addAll, which keeps the list instance the adapters hold.
        if (isEditMode) {
            //底部布局栏显示已选的联系人列表和"确认"按钮
            bottomLayout.setVisibility(View.VISIBLE);
            //按初始已选人员更新"确认"按钮
            updateConfirmButton(initialSelectedPersons);
            // With no initial selection, selectedPersons stays empty.
            if (initialSelectedPersons != null) {
                selectedPersons.addAll(initialSelectedPersons);
                memberAdapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化点击事件监听
     */
    private void initListeners() {
        //点击清空按钮，清空搜索框
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Setting empty text fires the TextWatcher below, which hides this button and
                // filters with an empty key.
                searchEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //输入框文字变化
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //清空键是否显示
                String search_txt_str = searchEdit.getText().toString();
                //有内容显示"清空"键，无内容不显示
                if (search_txt_str != null && search_txt_str.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The key is trimmed before filtering, so "  li " filters by "li" and a box
                // holding only spaces filters by "".
                String key = editable.toString().trim();
                presenter.filter(key);
            }
        });
        //人员列表项
        personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The position indexes displayedPersons directly, the same list memberAdapter
                // renders.
                PersonDetail detail = displayedPersons.get(position);
                if (null == detail) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                //编辑模式下点击切换选中状态
                if (isEditMode) {
                    if (selectedPersons != null && selectedPersons.size() >= 5) {
                        ToastUtils2.showMessage(DeptGroupCommonPersonsActivity.this, getResources().getString(R.string.deptgroup_member_less_3, 5));
                    }
                    // toggleSelection applies the selection limits itself, so adding or removing
                    // may be refused there.
                    toggleSelection(detail);
                } else {
                    //非编辑模式点击跳转到用户详细信息界面
                    ActivityIntentTools.openUserInfo(DeptGroupCommonPersonsActivity.this, detail);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        //已选人员列表
        selectedPersonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The position indexes selectedPersons, which this strip renders. Deselecting here
                // follows the same keep-at-least-one rule.
                PersonDetail detail = selectedPersons.get(position);
                if (null == detail) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                toggleSelection(detail);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        //"确认"按钮
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // selectedPersons is the ArrayList created in initData, so the Serializable cast
                // holds. RESULT_OK is set before finish so the caller receives it.
                Intent intent = new Intent();
                intent.putExtra("intent_select_persons_result", (Serializable) selectedPersons);
                setResult(RESULT_OK, intent);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * managerIds is handed over as the preselected ids, and the exclude flag follows isEditMode.
     * loadPersons is called only after this configuration.
     */
    private void initPresenter() {
        presenter = new DeptGroupCommonPersonsPresenter(this);
        presenter.attachView(this);
        presenter.setSelectedIds(managerIds);
        if (isEditMode) {
            presenter.setExcludeSelected(true);
        } else {
            presenter.setExcludeSelected(false);
        }
        presenter.loadPersons(orgId);
    }


    /**
     * 底部"确认"按钮，显示选中的数目
     */
    private void updateConfirmButton(List<PersonDetail> list) {
        // Enabled only when at least one person is selected. The label is a prefix string, then
        // the count, then a suffix, so three people give the prefix followed by 3 and the suffix.
        // A null or empty list disables the button and shows the default text.
        if (list != null && list.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setFocusable(true);
            confirmButton.setText(getString(R.string.personcontactselect_btnText_circle) + list.size() + getString(R.string.personcontactselect_only_circle));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setFocusable(false);
            confirmButton.setText(getString(R.string.personcontactselect_default_btnText));
        }
    }

    /**
     * 切换人员的选中状态
     */
    private void toggleSelection(PersonDetail personItem) {
        // With no rows shown, taps change nothing.
        if (displayedPersons == null || displayedPersons.isEmpty())
            return;
        int index = -1;
        // The position is found through PersonListUtils, and the removal happens only if it finds
        // a real index (not -1).
        if (PersonListUtils.contains(personItem, selectedPersons)) {
            index = PersonListUtils.indexOf(personItem, selectedPersons);
            if (-1 != index) {
                //至少保留一个已选成员
                if (selectedPersons.size() <= 1) {
                    ToastUtils2.showMessage(this, getString(R.string.deptgroup_manager_less_1));
                    return;
                }
                selectedPersons.remove(index);
            }
        } else {
            // At most five can be added: with five selected, tapping a sixth shows a toast and
            // adds nothing.
            if (selectedPersons.size() >= 5) {
                ToastUtils2.showMessage(this, getString(R.string.deptgroup_member_less_3, 5));
                return;
            }
            selectedPersons.add(personItem);
        }
        // Both adapters render selectedPersons, so both are refreshed, and the confirm label is
        // updated to the new count.
        memberAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
        updateConfirmButton(selectedPersons);
    }

    /**
     * An empty key is ignored. Otherwise the adapter computes its sections from the key, and those
     * sections are copied into the fast-scroll index when the list has a scroller. The cast
     * assumes getSections returns a String array.
     */
    @Override
    public void setSortLetters(String key) {
        if (!StringUtils2.isEmpty(key)) {
            if (personList != null && memberAdapter != null) {
                memberAdapter.setSectionLetters(key);
                if (personList.getmScroller() != null) {
                    String[] sections = (String[]) memberAdapter
                            .getSections();
                    personList.getmScroller().setSections(sections);
                }
                memberAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        // The title depends on isEditMode, which initData sets before initActionBar runs in
        // onCreate.
        if (isEditMode) {
            titleBar.setTopTitle(getResources().getString(R.string.chat_setting_changer_manager));
        } else {
            titleBar.setTopTitle(getResources().getString(R.string.dept_group_member_title));
        }
    }

    /**
     * A null list keeps the current rows. Otherwise the contents are replaced in place, so
     * memberAdapter keeps the same list.
     */
    @Override
    public void setPersons(List<PersonDetail> list) {
        if (list != null) {
            displayedPersons.clear();
            displayedPersons.addAll(list);
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key code, then leaves handling to the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, DeptGroupCommonPersonsActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(DeptGroupCommonPersonsActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DeptGroupCommonPersonsActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor hears of the start before super.onStart runs; onStop mirrors this with
        // activityStopped.
        NBSApplicationStateMonitor.getInstance().activityStarted(DeptGroupCommonPersonsActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DeptGroupCommonPersonsActivity.class.getName());
        super.onStop();
    }
}
