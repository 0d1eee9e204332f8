/*
 * Lets the user pick roles or, when opened from person-contact selection, pick persons reached
 * through role groups. onCreate finds the views, reads the intent extras and builds adapters over
 * in-memory lists. It then attaches listeners and starts a RoleGroupPresenter, giving it this
 * activity as its RoleGroupView; the show* methods refresh those lists in place. In role mode the
 * chosen RoleInfo list goes back to the caller as a serializable extra. In person mode the chosen
 * PersonDetail list travels through the shared GlobalCache value, with a boolean telling the
 * caller whether to end selection. Child screens are opened with request codes 1 and 291, and
 * their results are merged in onActivityResult.
 */
package com.galvonex.contact.role.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonSelectAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.melvenix.android.util.AppUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.RoleGroup;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.domain.RoleTag;
import com.galvonex.contact.domain.RoleTagGroup;
import com.galvonex.contact.extfriends.ExtfriendTagsDetailActivity;
import com.galvonex.contact.extperson.ContactSelectionValidator;
import com.galvonex.contact.personselected.bar.PersonSelectBottomBar;
import com.galvonex.contact.role.presenter.RoleGroupPresenter;
import com.galvonex.contact.role.presenter.RoleGroupPresenterApi;
import com.galvonex.contact.role.presenter.RoleGroupView;
import com.galvonex.contact.ui.adapter.RoleGroupAdapter;
import com.galvonex.contact.ui.adapter.RoleTagAdapter;
import com.galvonex.contact.ui.adapter.SelectedRoleAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 角色群组主页面
 */
@NBSInstrumented
public class RoleGroupsMainActivity extends SwipeBackActivity implements RoleGroupView {

    /**
     * Person ids read from the caller's ignore-list extra in initData. Being public and static, it
     * can be read without a reference to this instance.
     */
    public static List<String> selectedOids;
    private RoleGroupPresenterApi presenter;
    private ListView mainListView;
    private HorizontalListView departmentBottomList;
    private TextView bottomButton;
    private SelectedRoleAdapter selectedAdapter;

    private ListView searchListView;
    private TextView searchButton;
    private EditText searchEdit;
    private RoleGroupAdapter roleAdapter;
    private RelativeLayout emptyRoleLayout;
    private LinearLayout searchHeaderLayout;
    private TextView emptyDataView;
    private ImageView searchClearView;

    private RoleTagAdapter appGroupAdapter;
    private List<RoleTag> appGroups;
    private List<RoleTagGroup> departments;
    /**
     * Roles picked in role mode. The same list object is handed to selectedAdapter and
     * roleAdapter, so it is changed in place and both adapters see every change.
     */
    private List<RoleInfo> selectedRoles;
    private List<RoleInfo> whiteList;
    private List<RoleInfo> blackList;
    private List<RoleInfo> roleList;
    private List<RoleGroup> roleGroups;
    /**
     * Base label for the bottom button in role mode. The selection count is appended to it as
     * "(n)".
     */
    private String defaultBottomText = AppHelper
            .getString(R.string.personcontactselect_default_btnText);
    /**
     * Read from intent_ismulti in initData. toggleRoleSelect uses it to decide whether a tap adds
     * or removes a role, or replaces the whole selection.
     */
    private boolean multiSelect = false;

    private String reqAppIds = "";
    /**
     * Label used in person mode. readIntentExtras falls back to the default button text resource
     * when the extra is empty.
     */
    private String bottomText;
    /**
     * Persons picked in person mode. They are shown by personAdapter and handed to and from child
     * screens through GlobalCache.
     */
    private List<PersonDetail> selectedPersons;
    private PersonSelectAdapter personAdapter;
    /**
     * Chooses person mode over role mode throughout. readIntentExtras sets it, and it must run
     * before initBottomView and initData branch on it.
     */
    private boolean fromPersonContact = false;
    private boolean showMe = false;
    private boolean multipleChoice = true;
    private boolean showSelectAll = true;
    private boolean showEmptyBottomButton = false;
    private boolean forwardMultiMode = false;

    /**
     * Stays -1 when the caller gives no limit. It is only forwarded to child screens and never
     * checked here.
     */
    private int maxSelectCount = -1;
    private List<String> selectedPersonIds = null;
    private boolean fromJsBridge = false;
    /**
     * Minimum number of persons required before confirming. It is checked only when above 0, so
     * the default of -1 turns the check off.
     */
    private int fromMiniSelected = -1;

    /**
     * Used only to post the delayed scroll in scrollToLastSelected. No message types are handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * Builds the newer-style bottom bar, used only in person mode when TeamPrefs enables the new
     * selected style.
     */
    PersonSelectBottomBar personSelectHelper = new PersonSelectBottomBar();

    @Override
    protected void initTopBar() {
        super.initTopBar();
        titleBar.setTopTitle(R.string.contact_role_main_title);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Person mode hands back the current persons with confirm false; role mode returns
                // the current roles.
                if (fromPersonContact) {
                    finishWithConfirm(false);
                } else {
                    finishWithSelection();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            // The loading dialog is shown with empty message text.
            LoadingDialogManager.getInstance().showLoadingDialog(this, "");
        } else {
            LoadingDialogManager.getInstance().dismiss();
        }
    }

    @Override
    public void showEmpty(boolean show) {
        if (show) {
            // emptyDataView belongs to the search area. The search watcher hides it again when the
            // text is cleared.
            emptyDataView.setVisibility(View.VISIBLE);
        } else {
            emptyDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSearchResults(List<RoleInfo> roles, List<RoleGroup> groups) {
        // A null list keeps its old content. Both lists feed the single search adapter, which is
        // refreshed either way.
        if (roles != null) {
            roleList.clear();
            roleList.addAll(roles);
        }
        if (groups != null) {
            roleGroups.clear();
            roleGroups.addAll(groups);
        }
        roleAdapter.notifyDataSetChanged();
    }

    @Override
    public void showGroupEmpty(boolean show) {
        // 职务组空的状态
        if (show) {
            emptyRoleLayout.setVisibility(View.VISIBLE);
        } else {
            emptyRoleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPersons(List<PersonDetail> persons) {
        // 展示自动选中的人员
        if (fromJsBridge && persons != null && !persons.isEmpty()) {
            selectedPersons.clear();
            selectedPersons.addAll(persons);
            personAdapter.notifyDataSetChanged();
            updateBottomButton();
        }
    }

    @Override
    public void showRoleGroups(List<RoleTag> appGroups,
                               List<RoleTagGroup> departments) {
        // Each list is refilled in place, and only when its argument is non-null. appGroupAdapter
        // holds both lists.
        if (appGroups != null) {
            this.appGroups.clear();
            this.appGroups.addAll(appGroups);
        }
        if (departments != null) {
            this.departments.clear();
            this.departments.addAll(departments);
        }
        appGroupAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. initViews and initSearchViews find the views that initData uses.
        // readIntentExtras sets fromPersonContact before initBottomView and initData read it.
        // initData creates the adapters and reads fromJsBridge before initListeners and
        // initPresenter use them.
        NBSTraceEngine.startTracing(RoleGroupsMainActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_role_group_main);
        initActionBar(this);
        initViews();
        readIntentExtras();
        initSearchViews();
        initBottomView();
        initData();
        initListeners();
        initPresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // selectedOids is static, so it would outlive this screen if it were not cleared here.
        // It is set again from the intent in initData.
        selectedOids = null;
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, RoleGroupsMainActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Fresh lists are made here and passed to the adapters. Later updates clear and refill
        // them rather than reassign the fields, so the adapters keep the same objects.
        appGroups = new ArrayList<RoleTag>();
        departments = new ArrayList<RoleTagGroup>();
        selectedRoles = new ArrayList<RoleInfo>();
        roleList = new ArrayList<RoleInfo>();
        roleGroups = new ArrayList<RoleGroup>();
        selectedPersons = new ArrayList<PersonDetail>();

        appGroupAdapter = new RoleTagAdapter(RoleGroupsMainActivity.this,
                appGroups, departments);
        appGroupAdapter.setCheckable(false);
        mainListView.setAdapter(appGroupAdapter);

        personAdapter = new PersonSelectAdapter(RoleGroupsMainActivity.this, selectedPersons);
        selectedAdapter = new SelectedRoleAdapter(RoleGroupsMainActivity.this,
                selectedRoles);
        // The bottom strip shows persons in person mode and roles in role mode.
        if (fromPersonContact) {
            departmentBottomList.setAdapter(personAdapter);
        } else {
            departmentBottomList.setAdapter(selectedAdapter);
        }

        roleAdapter = new RoleGroupAdapter(RoleGroupsMainActivity.this,
                roleList, roleGroups, selectedRoles);
        // In person mode, tapping a search result opens that role's tag detail instead of checking
        // it.
        if (fromPersonContact) {
            roleAdapter.setCheckable(false);
        } else {
            roleAdapter.setCheckable(true);
        }

        searchListView.setAdapter(roleAdapter);
        searchListView.setVisibility(View.GONE);

        // Roles preselected by the caller start out in selectedRoles. The black list is only
        // passed on to RoleGroupInfoActivity.
        whiteList = (List<RoleInfo>) getIntent().getSerializableExtra(
                "intent_white_list");
        multiSelect = getIntent().getBooleanExtra("intent_ismulti", false);
        reqAppIds = getIntent().getStringExtra("intent_req_appids");

        if (whiteList != null && !whiteList.isEmpty()) {
            selectedRoles.addAll(whiteList);
            selectedAdapter.notifyDataSetChanged();
        }

        blackList = (List<RoleInfo>) getIntent().getSerializableExtra(
                "intent_black_list");

        // Example: with two preselected roles the button reads defaultBottomText followed by "(2)"
        // and is enabled. With none, it shows the plain label and is disabled.
        if (selectedRoles != null && !selectedRoles.isEmpty()) {
            bottomButton.setEnabled(true);
            bottomButton.setText(defaultBottomText + "(" + selectedRoles.size()
                    + ")");
        } else {
            bottomButton.setEnabled(false);
            bottomButton.setText(defaultBottomText);
        }
        if (fromPersonContact) {
            // Persons handed over by the caller through GlobalCache are copied in. The cache is
            // cleared only when it held at least one person.
            List<PersonDetail> details = (List<PersonDetail>) GlobalCache.getInstance().getValue();
            if (details != null && details.size() > 0) {
                selectedPersons.clear();
                selectedPersons.addAll(details);
                GlobalCache.getInstance().clearValue();
            }
            updateBottomButton();
        }

        // fromJsBridge is read last here, but it is only used afterwards, by initPresenter.
        selectedOids = getIntent().getStringArrayListExtra("intent_from_ignores_person_ids");
        selectedPersonIds = getIntent().getStringArrayListExtra("intent_from_selected_person_ids");
        fromJsBridge = getIntent().getBooleanExtra("intent_from_js_bridge", false);
    }

    private void initBottomView() {
        // The new bottom bar replaces the old bottom layout only in person mode with the new style
        // on. Otherwise bottomButton stays in use.
        if (fromPersonContact && TeamPrefs.isNewContactSelectedStyle()) {
            findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
            RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.layout_detail_bottom);
            bottomLayout.setVisibility(View.VISIBLE);
            View bottomView = personSelectHelper.createView(new PersonSelectBottomBar.BottomBarListener() {
                @Override
                public void onCountClick() {
                    personSelectHelper.startPersonList(RoleGroupsMainActivity.this);

                }

                @Override
                public void onConfirmClick() {
                    if (fromPersonContact) {
                        // With a minimum set, the validator may show a warning and return true,
                        // which keeps the screen open. Otherwise the selection is confirmed.
                        if (fromMiniSelected > 0) {
                            ContactSelectionValidator validator = ContactSelectionValidator.getInstance();
                            if (validator.showMinSelectedWarning(RoleGroupsMainActivity.this, fromMiniSelected, selectedPersons)) {
                                return;
                            }
                            finishWithConfirm(true);
                        } else {
                            finishWithConfirm(true);
                        }
                    } else {
                        finishWithSelection();
                    }
                }
            });
            bottomLayout.addView(bottomView);
        }

    }

    private void initViews() {
        mainListView = (ListView) findViewById(R.id.mListView);
        departmentBottomList = (HorizontalListView) findViewById(R.id.listview_department_bottom);
        bottomButton = (TextView) findViewById(R.id.tv_department_bottom_btn_new);
        emptyRoleLayout = (RelativeLayout) findViewById(R.id.layout_empty_role);
        searchHeaderLayout = (LinearLayout) findViewById(R.id.search_common_header);

        emptyRoleLayout.setVisibility(View.GONE);
        // The classic bottom button confirms in person mode and returns the chosen roles in role
        // mode.
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (fromPersonContact) {
                    finishWithConfirm(true);
                } else {
                    finishWithSelection();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            fromPersonContact = getIntent().getBooleanExtra(
                    "intent_from_personcontact_selected", false);
            showMe = getIntent().getBooleanExtra("intent_is_showme", false);
            multipleChoice = getIntent().getBooleanExtra(
                    "is_multiple_choice", true);
            showSelectAll = getIntent().getBooleanExtra(
                    "intent_is_show_selectAll", true);
            showEmptyBottomButton = getIntent().getBooleanExtra(
                    "is_show_bottom_btn_selected_empty", false);
            bottomText = getIntent().getStringExtra(
                    "intent_personcontact_bottom_text");
            maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);
            fromMiniSelected = getIntent().getIntExtra("intent_from_mini_selected", -1);
            forwardMultiMode = getIntent().getBooleanExtra(
                    "forward_multi_mode", false);
            // An empty or missing label extra falls back to the default button text.
            if (TextUtils.isEmpty(bottomText)) {
                bottomText = AppUtils
                        .getString(R.string.personcontactselect_default_btnText);
            }
            if(fromPersonContact) {
                // Person chips get a 12 dp gap, converted to pixels for this device.
                departmentBottomList.setDividerWidth(MediaUtils.dpToPx(this, 12.0F));
            }
        }
    }

    private void initListeners() {
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // List positions count header rows, so they are shifted. With one header, position
                // 1 maps to appGroups index 0, and position 0 gives -1 and is ignored.
                int pos = position - mainListView.getHeaderViewsCount();
                if (pos < 0) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                RoleTag tag = appGroups.get(pos);
                if (tag != null) {
                    // Person mode opens the persons of the tag's group. Role mode opens the
                    // group's roles for selection.
                    if (fromPersonContact) {
                        openPersonContactRoles(tag.getAppId(), tag.getGroupId(),
                                RoleGroupsMainActivity.this);
                    } else {
                        openRoleGroupInfo(tag);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        departmentBottomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // In person mode, tapping a chip removes that person and updates the button. In
                // role mode the tapped role is passed to toggleRoleSelect.
                if (fromPersonContact) {
                    if (selectedPersons != null && selectedPersons.size() > 0) {
                        PersonDetail personDetail = selectedPersons.get(position);
                        if (personDetail != null) {
                            selectedPersons.remove(position);
                            personAdapter.notifyDataSetChanged();
                            updateBottomButton();
                        }
                    }
                } else if (presenter != null) {
                    int pos = position - mainListView.getHeaderViewsCount();
                    if (pos < 0) {
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    RoleInfo roleInfo = selectedRoles.get(pos);
                    toggleRoleSelect(roleInfo);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 搜索框输入 / 清空触发事件
                String value = searchEdit.getText().toString();
                if (value != null && value.length() > 0) {
                    searchClearView.setVisibility(View.VISIBLE);
                    mainListView.setVisibility(View.GONE);
                    searchListView.setVisibility(View.VISIBLE);
                } else {
                    searchClearView.setVisibility(View.GONE);
                    mainListView.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.GONE);
                    emptyDataView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 搜索框文字变化后触发事件
                String value = s.toString().trim();
                if (!TextUtils.isEmpty(value)) {
                    presenter.searchRoles(value, reqAppIds);
                }
            }
        });
        roleAdapter.setSelectListener(new RoleGroupAdapter.RoleGroupSelectListener() {
            @Override
            public void onRoleSelected(RoleInfo roleInfo) {
                // Null roles are ignored. Otherwise the tap is routed by mode, the same way as in
                // initData's checkable setting.
                if (roleInfo != null) {
                    if (fromPersonContact) {
                        openRoleTagsDetail(roleInfo);
                    } else {
                        toggleRoleSelect(roleInfo);
                    }
                }
            }
        });
        searchClearButtonListener();
    }

    private void searchClearButtonListener() {
        searchClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Setting empty text fires the watcher, which brings back the main list and hides
                // the clear icon.
                searchEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initPresenter() {
        // Created last, so the lists, adapters and views used by the RoleGroupView methods already
        // exist.
        presenter = new RoleGroupPresenter(this);
        presenter.attachView(this);
        presenter.loadRoleGroups(reqAppIds);
        if (fromJsBridge) {
            // Preselected persons are fetched only for JS bridge callers, matching the check in
            // showPersons.
            presenter.loadPersons(selectedPersonIds);
        }
    }

    private void initSearchViews() {
        searchListView = (ListView) findViewById(R.id.mListView_Search);
        searchButton = (TextView) findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.contact_role_search_hint);

        searchClearView = (ImageView) findViewById(R.id.search_header_clear);
        emptyDataView = (TextView) findViewById(R.id.tv_empty_data);
    }

    @Override
    public void onBackPressed() {
        // The result is set before the default back handling finishes the activity.
        if (fromPersonContact) {
            finishWithConfirm(false);
        } else {
            finishWithSelection();
        }
        super.onBackPressed();
    }

    /**
     * 选择/取消角色
     *
     * @param role
     */
    private void toggleRoleSelect(RoleInfo role) {
        // Example: in multi mode, [A] toggled with A becomes [], and toggled with B becomes [A,
        // B]. In single mode the list always ends holding only the tapped role.
        if (selectedRoles == null) {
            selectedRoles = new ArrayList<RoleInfo>();
        }
        if (multiSelect) {
            if (selectedRoles.contains(role)) {
                selectedRoles.remove(role);
            } else {
                selectedRoles.add(role);
            }
        } else {
            // 单选，如果之前选择过则先清空
            selectedRoles.clear();
            selectedRoles.add(role);
        }
        selectedAdapter.notifyDataSetChanged();
        // roleAdapter is refreshed too, because it was built with selectedRoles as well.
        roleAdapter.notifyDataSetChanged();
        if (selectedRoles != null && !selectedRoles.isEmpty()) {
            bottomButton.setEnabled(true);
            bottomButton.setText(defaultBottomText + "(" + selectedRoles.size()
                    + ")");
        } else {
            bottomButton.setEnabled(false);
            bottomButton.setText(defaultBottomText);
        }
        scrollToLastSelected();
    }

    private void updateBottomButton() {
        // Example: three persons and label X give "X(3)", enabled and clickable. Zero persons give
        // "X", disabled and not clickable.
        if (selectedPersons != null && selectedPersons.size() > 0) {
            bottomButton.setEnabled(true);
            bottomButton.setClickable(true);
            bottomButton.setText(bottomText + "(" + selectedPersons.size()
                    + ")");
        } else {
            bottomButton.setEnabled(false);
            bottomButton.setClickable(false);
            bottomButton.setText(bottomText);
        }

        // showEmptyBottomButton re-enables the button even with no persons, while clickable stays
        // as set above.
        if (showEmptyBottomButton) {
            bottomButton.setEnabled(true);
        }

        // The new-style bar gets the same persons and label so both displays agree.
        if (TeamPrefs.isNewContactSelectedStyle() && fromPersonContact) {
            personSelectHelper.updateSelection(selectedPersons, showEmptyBottomButton, bottomText);
        }
    }

    /**
     * 将最后一次选中的位置设置为可见的状态
     */
    private void scrollToLastSelected() {
        // The scroll is posted 100 ms later instead of run at once, so it runs after the current
        // handler returns. With 5 selected roles it selects index 4.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedAdapter != null && selectedAdapter.getCount() > 0) {
                    departmentBottomList.setSelection(selectedAdapter.getCount() - 1);
                }
            }
        }, 100);
    }

    private void finishWithConfirm(boolean confirm) {
        Intent data = new Intent();
        // Persons go back through GlobalCache, not the intent. The flag is the one this screen
        // itself acts on for request 291 in onActivityResult.
        GlobalCache.getInstance().setValue(selectedPersons);
        data.putExtra("intent_is_confirm_to_end", confirm);
        setResult(Activity.RESULT_OK, data);
        super.finish();
    }

    private void finishWithSelection() {
        Intent data = new Intent();
        // The selectedRoles list itself is put into the result as a Serializable.
        data.putExtra("intent_selected_back",
                (Serializable) selectedRoles);
        setResult(RESULT_OK, data);
        finish();
    }

    private void openRoleGroupInfo(RoleTag roleTag) {
        Intent intent = new Intent();
        // The current roles, the mode and the black list go to the group screen. Its reply arrives
        // under request code 1.
        intent.putExtra("intent_white_list",
                (Serializable) selectedRoles);
        intent.putExtra("intent_appid", roleTag.getAppId());
        intent.putExtra("intent_groupid", roleTag.getGroupId());
        intent.putExtra("intent_ismulti", multiSelect);
        intent.putExtra("intent_black_list", (Serializable) blackList);
        intent.setClass(RoleGroupsMainActivity.this,
                RoleGroupInfoActivity.class);
        startActivityForResult(intent, 1);
    }

    private void openRoleTagsDetail(RoleInfo vo) {
        Intent intent = new Intent();
        // The current persons are put in GlobalCache for the detail screen. Its result comes back
        // under request code 291.
        GlobalCache.getInstance().setValue(selectedPersons);
        intent.setClass(RoleGroupsMainActivity.this, ExtfriendTagsDetailActivity.class);
        // The forward bundle and the forward mode are passed on exactly as this screen received
        // them.
        Bundle forwardBundle = (Bundle) getIntent().getParcelableExtra("forward_intent");
        intent.putExtra("forward_intent", forwardBundle);
        intent.putExtra("forward_multi_mode", getIntent().getBooleanExtra(
                "forward_multi_mode", false));
        intent.putExtra("intent_companyRole_tags_title", vo.getRolename());
        intent.putExtra("intent_companyRole_tags_id", vo.getId());
        intent.putExtra("intent_is_from_companyRole_tags", true);
        intent.putExtra("intent_is_select_model", true);
        intent.putExtra("intent_is_showme", showMe);
        intent.putExtra("intent_is_multi", multiSelect);
        intent.putExtra("intent_is_show_selectAll", showSelectAll);
        intent.putExtra("is_show_bottom_btn_selected_empty", showEmptyBottomButton);
        intent.putExtra("intent_personcontact_bottom_text", bottomText);
        intent.putExtra("intent_maxselect_person_count", maxSelectCount);
        startActivityForResult(intent, 291);
    }

    public void openPersonContactRoles(String appId, String groupId, Activity activity) {
        Intent intent = new Intent();
        // The current persons go into GlobalCache before launching. The reply is handled under
        // request code 291, through the activity passed in.
        GlobalCache.getInstance().setValue(selectedPersons);
        intent.setClass(this, PersonContactRolesActivity.class);
        intent.putExtra("intent_is_showme", showMe);
        intent.putExtra("is_multiple_choice", multipleChoice);
        intent.putExtra("intent_is_show_selectAll", showSelectAll);
        intent.putExtra("intent_appid", appId);
        intent.putExtra("intent_groupid", groupId);
        intent.putExtra("intent_from_mini_selected", fromMiniSelected);
        // A new forward intent carries only those share-message extras that are present on this
        // screen's intent.
        Intent shareIntent = new Intent();
        SendMessageItem item = (SendMessageItem) getIntent().getSerializableExtra("ShareMsg");
        List<SendMessageItem> items = (List<SendMessageItem>) getIntent()
                .getSerializableExtra("ShareMergeMsgs");
        if (item != null) {
            shareIntent.putExtra("ShareMsg", item);
        }
        if (items != null) {
            shareIntent.putExtra("ShareMergeMsgs", (Serializable) items);
        }
        intent.putExtra("forward_intent", shareIntent);
        intent.putExtra("intent_maxselect_person_count", maxSelectCount);

        intent.putExtra("forward_multi_mode", forwardMultiMode);
        intent.putExtra("is_show_bottom_btn_selected_empty", showEmptyBottomButton);
        intent.putExtra("intent_personcontact_bottom_text", defaultBottomText);
        activity.startActivityForResult(intent, 291);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 1 brings roles back from RoleGroupInfoActivity. With the confirm flag this
            // screen ends with them, and a missing list returns the current roles unchanged.
            // Without it, they only replace the current selection.
            case 1:
                if (data != null && RESULT_OK == resultCode) {
                    List<RoleInfo> selectedPersonBack = (List<RoleInfo>) data
                            .getSerializableExtra("intent_selected_back");
                    boolean isConfirm = data.getBooleanExtra(
                            "intent_confirm_end", false);
                    if (isConfirm) {
                        if (selectedPersonBack != null) {
                            selectedRoles.clear();
                            selectedRoles.addAll(selectedPersonBack);
                        }
                        finishWithSelection();
                    } else {
                        showSelectedRoles(selectedPersonBack);
                    }
                }
                break;
            case 291: {
                if (data == null || RESULT_OK != resultCode) {
                    return;
                }
                // A confirm from the child is passed straight up, so this screen closes and its
                // caller gets the same flag. forward_multi_send is added only when this screen was
                // opened in forward multi mode.
                boolean isContinueAndConfirm = data.getBooleanExtra(
                        "intent_is_confirm_to_end", false);
                if (isContinueAndConfirm) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_is_confirm_to_end", true);
                    if(getIntent().getBooleanExtra("forward_multi_mode", false)) {
                        intent.putExtra("forward_multi_send", true);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // Otherwise the child's persons are read from GlobalCache, the cache is set to
                    // null, and they replace the current selection. A null cache leaves the
                    // selection empty.
                    List<PersonDetail> backs = new ArrayList<>();
                    List<PersonDetail> selects = (List<PersonDetail>) GlobalCache.getInstance().getValue();
                    if (selects != null) {
                        backs.addAll(selects);
                    }
                    GlobalCache.getInstance().setValue(null);
                    selectedPersons.clear();
                    selectedPersons.addAll(backs);
                    personAdapter.notifyDataSetChanged();
                    updateBottomButton();
                }
            }
        }
    }

    /**
     * 展示选中的角色
     *
     * @param list
     */
    private void showSelectedRoles(List<RoleInfo> list) {
        // A null list keeps the current roles but still refreshes the strip and the button.
        if (list != null) {
            selectedRoles.clear();
            selectedRoles.addAll(list);
        }
        selectedAdapter.notifyDataSetChanged();
        if (selectedRoles != null && !selectedRoles.isEmpty()) {
            bottomButton.setEnabled(true);
            bottomButton.setText(defaultBottomText + "(" + selectedRoles.size()
                    + ")");
        } else {
            bottomButton.setEnabled(false);
            bottomButton.setText(defaultBottomText);
        }
    }

    @Override
    protected void onResume() {
        // The instrumentation calls bracket the lifecycle callbacks on both sides to record their
        // timing.
        NBSAppInstrumentation.activityResumeBeginIns(RoleGroupsMainActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The start and stop hooks report this activity's visibility to the application state
        // monitor.
        NBSApplicationStateMonitor.getInstance().activityStarted(RoleGroupsMainActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(RoleGroupsMainActivity.class.getName());
        super.onStop();
    }

    @Override
    protected void onRestart() {
 	   NBSAppInstrumentation.activityRestartBeginIns(RoleGroupsMainActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
