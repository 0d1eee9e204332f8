/*
 * Lists groups that can be bound to a department (fromOrgId) and offers creating a new one from a
 * list header that also holds a search box. onCreate runs its steps in a required order.
 * parseIntent builds the groups list and adapter, initViews attaches them and inflates the header
 * that assigns the search widgets, and initSearch then hooks those widgets. initPresenter runs
 * last because its first loadNextPage may call back into the footer and header views. The
 * presenter drives the screen through the DeptGroupView callbacks: showGroups refills the shared
 * list, showLoadMore and finishLoadMore switch the footer state that gates scroll paging, and
 * setHasMore shows or hides the search row. Tapping an item or the create entry hands the choice
 * back to the presenter.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.StringUtil;
import app.dialog.factory.DialogFactory;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.contact.Presenter.CreateDeptGroupPresenter;
import com.dornemex.eas.eclite.ui.contact.Presenter.DeptGroupPresenterContract;
import com.dornemex.eas.eclite.ui.contact.Presenter.DeptGroupView;
import com.dornemex.eas.eclite.ui.contact.adapter.GroupListAdapter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class CreateDeptGroupNewActivity extends SwipeBackActivity implements DeptGroupView {

    private ListView groupList;
    private LinearLayout headerView;
    private LinearLayout headerContainRoot; //ListView 的 HeaderContainRoot
    private LinearLayout createGroupLayout; //header中创建群组
    private RelativeLayout searchRoot; //search root
    EditText searchEdit; //搜索输入框
    TextView searchButton; //搜索按钮
    ImageView searchClearButton; //输入内容清除
    TextView groupsTip; //对所在部门下群列表的说明Title


    private DeptGroupPresenterContract presenter;
    private Intent intent;
    private LoadingFooter loadingFooter;
    private GroupListAdapter adapter;

    /**
     * One list instance is shared with the adapter, so showGroups mutates it in place rather than
     * replacing it.
     */
    private List<Group> groups;//数据集
    private OrgPeronsResponse orgPersons;

    private String fromOrgId;
    /**
     * Stays 0 when the intent extra is missing or empty.
     */
    private int currentPersonsCount;
    TextView searchEmptyText; //search result empty
    private String orgName; //用于绑定群组显示title
    private void initPresenter() {
        // attachView must come before loadNextPage so the first page's callbacks have a view to
        // update.
        presenter = new CreateDeptGroupPresenter(this);
        presenter.attachView(this);
        presenter.loadNextPage();
    }

    private void initSearch() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s. Text hides the header content holding the create
                // entry and shows the clear button. Empty text restores the hint and the header.
                String etStrs = searchEdit.getText().toString();
                if (etStrs != null && etStrs.length() > 0) {
                    headerContainRoot.setVisibility(View.GONE);
                    searchClearButton.setVisibility(View.VISIBLE);
                } else {
                    searchEdit.setHint(R.string.contact_dept_group_search_hint);
                    headerContainRoot.setVisibility(View.VISIBLE);
                    searchClearButton.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including clearing, triggers a search. Whitespace-only input is
                // trimmed and searched as "".
                String keyword = s.toString().trim();
                presenter.search(keyword);
            }
        });
    }

    private void parseIntent() {
        groups = new ArrayList<Group>();
        adapter = new GroupListAdapter(groups, this);
        this.intent = getIntent();
        if (this.intent != null) {
            // The extra keys must match the ones used by the starting Intent exactly, or the
            // values stay null.
            fromOrgId = this.intent.getStringExtra("intent_fron_orgid");
            String personsCount = this.intent.getStringExtra("intent_from_current_persons_count");
            if (!StringUtil.isEmpty(personsCount)) {
                // Integer.parseInt throws NumberFormatException on non-numeric text, so this extra
                // must hold digits.
                currentPersonsCount = Integer.parseInt(personsCount);
            }
            orgName = this.intent.getStringExtra("intent_from_org_name");
            // Stays null if the extra is absent and is passed to showCreateDialog as is.
            orgPersons = (OrgPeronsResponse) (this.intent.getSerializableExtra("intent_from_org_orgperonsresponse"));
        }
    }

    private void initViews() {
        groupList = (ListView) findViewById(R.id.list_group);
        searchEmptyText = (TextView) findViewById(R.id.tv_groups_search_empty);

        // Must follow the findViewById for groupList because initHeaderView adds the header to it.
        // It also runs before setAdapter, so the header is in place when the adapter is attached.
        initHeaderView();

        loadingFooter = new LoadingFooter(this);
        loadingFooter.setState(LoadingFooter.State.Idle);
        // Added as not selectable, so footer rows do not reach the item click handler.
        groupList.addFooterView(loadingFooter.getView(), null, false);
        groupList.setAdapter(adapter);

        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                if (view != headerView) {
                    //item view click
                    if (groups.size() > 0) {
                        // Subtracts the header count to get the data index. With one header, list
                        // position 1 maps to groups index 0.
                        int itemDataPostion = position - groupList.getHeaderViewsCount();//position 是 listview index, itemDataPosition 是datasource index
                        if (itemDataPostion >= 0) {
                            Group mGroup = groups.get(itemDataPostion);
                            if (mGroup != null) {
                                presenter.showBindDialog(fromOrgId, mGroup.groupId, mGroup.groupName, orgName, currentPersonsCount);
                            }
                        }
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        groupList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Continues only when the footer is neither Loading nor TheEnd. This stops
                // duplicate page requests while one is pending or after the last page.
                if (!(loadingFooter.getState() != LoadingFooter.State.Loading && loadingFooter.getState() != LoadingFooter.State.TheEnd)) {
                    return;
                }

                // Fires at the bottom of a non-empty list that holds more than the header and
                // footer. With one header and one footer, a total of 2 means no groups yet.
                if ((firstVisibleItem + visibleItemCount >= totalItemCount) && totalItemCount != 0
                        && (totalItemCount != groupList.getHeaderViewsCount() + groupList.getFooterViewsCount())) {
                    // getCount includes header and footer rows, so 18 groups plus one header and
                    // one footer give 20 and trigger paging.
                    if (groupList.getCount() >= 20) { //列表项不少于 20 个

                        presenter.loadNextPage();
                    }
                }
            }
        });
    }

    private void initHeaderView() {
        headerView = (LinearLayout) (((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.act_create_deptgroup_new_headerview, null));
        headerContainRoot = (LinearLayout) headerView.findViewById(R.id.ll_header_contain_root);
        createGroupLayout = (LinearLayout) headerView.findViewById(R.id.ll_create_deptgroup);
        groupList.addHeaderView(headerView);
        searchRoot = (RelativeLayout) headerView.findViewById(R.id.rl_search_root);
        searchEdit = (EditText) headerView.findViewById(R.id.txtSearchedit);

        searchButton = (TextView) headerView.findViewById(R.id.searchBtn);
        searchClearButton = (ImageView) headerView.findViewById(R.id.search_header_clear);
        // The search button stays hidden because the text watcher searches on every edit.
        searchButton.setVisibility(View.GONE);
        searchEdit.setHint(R.string.contact_dept_group_search_hint);
        groupsTip = (TextView) headerView.findViewById(R.id.tv_bint_groups_tip);

        createGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                presenter.showCreateDialog(orgPersons);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Clearing fires the text watcher, which restores the header and searches with "".
                searchEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void finishLoadMore() {
        // Returning to Idle lets the scroll listener request the next page.
        loadingFooter.setState(LoadingFooter.State.Idle);
    }

    @Override
    public void finishRefresh(boolean targetVal) {
        // False leaves any loading dialog showing.
        if (!targetVal) {
            return;
        }
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void setEmptyVisible(boolean isFlag) {
        searchEmptyText.setVisibility(isFlag == true ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoadMore() {
        loadingFooter.setState(LoadingFooter.State.Loading);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.navorg_create_dept_title);
        // The right image reopens the same help dialog that the first launch shows.
        titleBar.setRightImageVisible(true);
        titleBar.setTitleRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                DialogFactory.createDeptGroupEmptyDialog(CreateDeptGroupNewActivity.this).show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void showGroups(List<Group> groups) {
        // Null keeps the current rows. An empty list clears them.
        if (groups != null) {
            this.groups.clear();
            this.groups.addAll(groups);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CreateDeptGroupNewActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_deptgroup_new);
        initActionBar(this);
        parseIntent();
        initViews();
        initSearch();
        initPresenter();
        // The help dialog appears once, because the flag is cleared right after showing it.
        if (TeamPrefs.isShowDepartmentGroupHelpNew()) {
            DialogFactory.createDeptGroupEmptyDialog(this).show();
            TeamPrefs.setShowDepartmentGroupHelpNew(false);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void showLoading(boolean isFlag) {
        if (isFlag) {
            LoadingDialogManager.getInstance().showLoadingDialog(this, "");
        } else {
            LoadingDialogManager.getInstance().dismiss();
        }
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // Shows or hides the search row and the group tip together, driven by the presenter's
        // flag.
        if (hasMore) {
            searchRoot.setVisibility(View.VISIBLE);
            groupsTip.setVisibility(View.VISIBLE);
        } else {
            searchRoot.setVisibility(View.GONE);
            groupsTip.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CreateDeptGroupNewActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The NBS calls bracket each lifecycle step, with the begin call before super and the end
        // call after it.
        NBSAppInstrumentation.activityRestartBeginIns(CreateDeptGroupNewActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CreateDeptGroupNewActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CreateDeptGroupNewActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CreateDeptGroupNewActivity.class.getName());
        super.onStop();
    }
}
