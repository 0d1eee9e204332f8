/*
 * An Android screen that lists the roles of one group so the user can pick some and return them to
 * the caller. onCreate inflates the layout, finds the views, reads the intent extras and builds
 * two adapters. It then installs the listeners and creates the presenter, which loads the roles
 * and reports back through showRoles, showSelectedRoles, showEmpty and showLoading. The
 * selectedRoles list is one shared instance held by both adapters and given to the presenter, so
 * it is always refilled in place. Leaving the screen returns RESULT_OK with the selection and a
 * flag saying whether it was confirmed.
 */
package com.galvonex.contact.role.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.util.LoadingDialogManager;
import com.dornemex.eas.eclite.ui.utils.ResourcesUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.role.presenter.RoleGroupsInfoContract;
import com.galvonex.contact.role.presenter.RoleGroupsInfoPresenter;
import com.galvonex.contact.role.presenter.RoleGroupsInfoView;
import com.galvonex.contact.ui.adapter.RoleSelectAdapter;
import com.galvonex.contact.ui.adapter.SelectedRoleAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class RoleGroupInfoActivity extends SwipeBackActivity implements RoleGroupsInfoView, View.OnClickListener {
    /**
     * Backing list of memberAdapter; showRoles refills this same instance so the adapter sees the
     * change.
     */
    private List<RoleInfo> roleInfos;
    private RoleSelectAdapter memberAdapter;
    private ListView listView;
    private HorizontalListView selectedListView;
    private TextView confirmButton;
    /**
     * Confirm label; when roles are selected their count is appended, so three selected roles show
     * as the label followed by "(3)".
     */
    private String defaultButtonText = ResourcesUtils.string(R.string.personcontactselect_default_btnText);
    private SelectedRoleAdapter selectedAdapter;
    /**
     * Shared by memberAdapter, selectedAdapter and the presenter, and sent back as the result, so
     * it must never be reassigned after initData.
     */
    private List<RoleInfo> selectedRoles;
    /**
     * Roles from the intent that start out selected; they are copied into selectedRoles.
     */
    private List<RoleInfo> whiteList;
    /**
     * Roles from the intent that are handed to the presenter as excluded.
     */
    private List<RoleInfo> blackList;
    private LinearLayout selectAllRoot, selectAllLayout;
    private ImageView selectAllIcon;
    private boolean multiSelect;
    private TextView searchButton;
    private TextView emptyView;
    private ImageView searchClearButton;
    private EditText searchEdit;
    private String groupId;
    private String appId;
    private RoleGroupsInfoContract presenter;
    /**
     * Decides what the next select-all tap does; it flips after each tap.
     */
    private boolean allSelected = true;
    /**
     * Used to post the delayed scroll in scrollSelectedToEnd.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }

    };

    private void setupListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Positions include list headers, so they are shifted to data indexes; with one
                // header, a tap at 0 gives -1 and is ignored, and a tap at 3 reads roleInfos index
                // 2.
                int realPosition = position - listView.getHeaderViewsCount();
                if (realPosition < 0) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                RoleInfo info = roleInfos.get(realPosition);
                // Tapping a row opens the role's member list rather than selecting it; selection
                // goes through the adapter's select listener set in initData.
                Intent intent = new Intent();
                intent.setClass(RoleGroupInfoActivity.this, RoleAllPersonsActivity.class);
                intent.putExtra("intent_rolename", info.getRolename());
                intent.putExtra("intent_roleid", info.getId());
                intent.putExtra("intent_appid", info.getAppId());
                startActivity(intent);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                if (presenter != null) {
                    int realPosition = position - listView.getHeaderViewsCount();
                    if (realPosition < 0) {
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    // The tapped chip's role is handed to the presenter's toggleRole, the same
                    // call a checkbox tap in the main list makes.
                    RoleInfo selectedRole = selectedRoles.get(realPosition);
                    presenter.toggleRole(selectedRole);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Only the visibility of the clear button, empty view and select-all row changes
                // here; the filtering itself happens in afterTextChanged.
                String key = searchEdit.getText().toString();
                if (key == null || key.length() <= 0) {
                    searchClearButton.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    selectAllRoot.setVisibility(View.VISIBLE);
                } else {
                    selectAllRoot.setVisibility(View.GONE);
                    searchClearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed before filtering, so a key of only spaces shows the clear button yet
                // filters with an empty key.
                String key = s.toString().trim();
                presenter.filterRoles(key);
            }
        });
        searchClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Setting empty text fires the watcher above, which hides the clear button and
                // filters again with an empty key.
                searchEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initPresenter() {
        // The settings below are passed before loadGroupRoles so the first load already honours
        // the multi-select mode, the excluded roles and the preselected roles.
        presenter = new RoleGroupsInfoPresenter(this);
        presenter.attachView(this);
        presenter.setMultiSelect(multiSelect);
        presenter.setExcludedRoles(blackList);
        presenter.addSelectedRoles(selectedRoles);
        presenter.loadGroupRoles(appId, groupId);
    }

    private void initSearchViews() {
        searchButton = (TextView) findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.contact_role_search_hint);
        searchClearButton = (ImageView) findViewById(R.id.search_header_clear);
        emptyView = (TextView) findViewById(R.id.tv_empty_data);
    }

    private void scrollSelectedToEnd() {
        // Delayed 100 ms so the horizontal list has taken in the items from notifyDataSetChanged
        // before it scrolls to the last one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The count check keeps an empty list from being asked to select index -1.
                if (selectedAdapter != null && selectedAdapter.getCount() > 0) {
                    selectedListView.setSelection(selectedAdapter.getCount() - 1);
                }
            }
        }, 100);
    }

    private void finishWithResult(boolean isConfirm) {
        Intent data = new Intent();
        // selectedRoles is the ArrayList made in initData, which is Serializable, so the cast
        // holds.
        data.putExtra("intent_selected_back", (Serializable) selectedRoles);
        // Both exits return RESULT_OK, so the caller tells confirm from cancel only by this flag.
        data.putExtra("intent_confirm_end", isConfirm);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void initData() {
        roleInfos = new ArrayList<>();
        selectedRoles = new ArrayList<>();

        // Gets the shared selectedRoles so it can show which rows are checked.
        memberAdapter = new RoleSelectAdapter(this, roleInfos, selectedRoles);
        memberAdapter.setCheckable(true);
        memberAdapter.setSelectListener(new RoleSelectAdapter.RoleSelectListener() {
            @Override
            public void onRoleSelected(RoleInfo role) {
                if (presenter != null) {
                    presenter.toggleRole(role);
                }
            }
        });
        listView.setAdapter(memberAdapter);

        selectedAdapter = new SelectedRoleAdapter(this, selectedRoles);
        selectedListView.setAdapter(selectedAdapter);
        groupId = getIntent().getStringExtra("intent_groupid");
        appId = getIntent().getStringExtra("intent_appid");
        // Missing extra means single-select, which hides the select-all row.
        multiSelect = getIntent().getBooleanExtra("intent_ismulti", false);
        if (multiSelect) {
            selectAllRoot.setVisibility(View.VISIBLE);
        } else {
            selectAllRoot.setVisibility(View.GONE);
        }
        // Unchecked cast of a serializable extra; it is null when the caller sent none, which the
        // check below allows.
        whiteList = (List<RoleInfo>) getIntent().getSerializableExtra("intent_white_list");
        if (whiteList != null && !whiteList.isEmpty()) {
            selectedRoles.addAll(whiteList);
            selectedAdapter.notifyDataSetChanged();
        }
        blackList = (List<RoleInfo>) getIntent().getSerializableExtra("intent_black_list");
        // Same button rule as showSelectedRoles: no selection disables the button and shows the
        // plain label.
        if (selectedRoles == null || selectedRoles.isEmpty()) {
            confirmButton.setEnabled(false);
            confirmButton.setText(defaultButtonText);
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setText(defaultButtonText + "(" + selectedRoles.size() + ")");
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.mListView);
        selectedListView = (HorizontalListView) findViewById(R.id.listview_department_bottom);
        confirmButton = (TextView) findViewById(R.id.tv_department_bottom_btn_new);
        selectAllRoot = (LinearLayout) findViewById(R.id.ll_selectall_root);
        selectAllLayout = (LinearLayout) findViewById(R.id.ll_select_all);
        selectAllIcon = (ImageView) findViewById(R.id.iv_selectAll);
        // Shown by default; initData then hides it when multi-select is off.
        selectAllRoot.setVisibility(View.VISIBLE);

        confirmButton.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
    }

    @Override
    public void showSelectedRoles(List<RoleInfo> roles) {
        if (roles != null) {
            // Copies into the existing list instead of replacing it, because both adapters and the
            // result hold this reference; null input leaves the list as it is but still refreshes
            // the views.
            selectedRoles.clear();
            selectedRoles.addAll(roles);
        }

        if (selectedRoles == null || selectedRoles.isEmpty()) {
            confirmButton.setEnabled(false);
            confirmButton.setText(defaultButtonText);
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setText(defaultButtonText + "(" + selectedRoles.size() + ")");
        }

        selectedAdapter.notifyDataSetChanged();
        // The main list is refreshed too so its checkmarks follow the new selection.
        memberAdapter.notifyDataSetChanged();
        scrollSelectedToEnd();
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        titleBar.setTopTitle(R.string.contact_role_main_title);
        // The title bar's left button leaves with the current selection and the confirm flag set
        // to false.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finishWithResult(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void showEmpty(boolean show) {
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRoles(List<RoleInfo> roles) {
        if (roles != null) {
            // Same in-place refill as selectedRoles; null keeps the old rows.
            roleInfos.clear();
            roleInfos.addAll(roles);
        }
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            // Shows the dialog with an empty message.
            LoadingDialogManager.getInstance().showLoadingDialog(this, "");
        } else {
            LoadingDialogManager.getInstance().dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before the superclass handles the back press, so the caller gets the
        // selection with the confirm flag set to false.
        finishWithResult(false);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Both the confirm button and the select-all row are wired to this listener in initViews.
        switch (v.getId()) {
            case R.id.tv_department_bottom_btn_new:
                finishWithResult(true);
                break;
            case R.id.ll_select_all:
                if (presenter != null) {
                    // The icon and the presenter call use the value from before the flip: the
                    // first tap shows the checked icon and calls updateSelection(true), the next
                    // shows unchecked and calls it with false.
                    if (allSelected) {
                        selectAllIcon.setImageResource(R.drawable.common_select_check);
                    } else {
                        selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                    }
                    presenter.updateSelection(allSelected);
                    allSelected = !allSelected;
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Instrumentation calls bracket the lifecycle work here and in the hooks below so the
        // agent can time each step.
        NBSTraceEngine.startTracing(com.galvonex.contact.role.activitys.RoleGroupInfoActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_role_group_main);
        setupTitleBar(this);
        // Order matters: views must exist before initData uses them, and initData must run before
        // setupListeners and initPresenter, which read the lists and flags it sets.
        initViews();
        initSearchViews();
        initData();
        setupListeners();
        initPresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press, then leaves handling to the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, RoleGroupInfoActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Begin and end markers wrap the superclass restart.
        NBSAppInstrumentation.activityRestartBeginIns(RoleGroupInfoActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        // Begin and end markers wrap the superclass resume.
        NBSAppInstrumentation.activityResumeBeginIns(RoleGroupInfoActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Reports the start to the state monitor before the superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(RoleGroupInfoActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop to the state monitor before the superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(RoleGroupInfoActivity.class.getName());
        super.onStop();
    }
}
