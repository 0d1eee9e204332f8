/*
 * Lets the user pick one or several departments from an organisation tree, going down level by
 * level, and returns the choice to the caller. onCreate reads the intent extras into fresh lists,
 * binds three adapters (current level rows, breadcrumb path, bottom strip of chosen orgs) and then
 * asks the OrgPresenter to load the top level; the presenter answers through showOrgs, which
 * filters the level into loadedDepartments, or through onOrgsLoaded. orgIdStack (current org id at
 * index 0), breadcrumbs and pathOrgs change together when the user enters a level, taps a
 * breadcrumb or goes back. checkedOrgs, selectedOrgs and initialOrgs hold the selection, and
 * message 16 on the handler refreshes the confirm button and lists after each change. returnResult
 * packs the selection into the result Intent and closes the screen.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.DepartmentDao;
import com.melvenix.android.domain.DeptOrgInfo;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.DepartmentSelectAdapter;
import com.melvenix.android.ui.adapter.DepartmentTreeAdapter2;
import com.melvenix.android.ui.adapter.OrgSelectAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.Presenter.DepartmentSelectedPresenter;
import com.galvonex.contact.Presenter.OrgListView;
import com.galvonex.contact.Presenter.OrgPresenter;

import app.dialog.factory.DialogFactory;
import e.k.a.task.TaskManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择部门
 */
@NBSInstrumented
public class DepartmentSelectActivity extends SwipeBackActivity implements OrgListView, OnClickListener {
    private Activity activity = this;

    /** 部门列表 */
    private ListView departmentListView;

    /** 从当前组织中选，从已经选部门中选（调整后），数据源 */
    private List<OrgInfo> loadedDepartments;

    /** 从当前组织中选，adapter */
    private OrgSelectAdapter departmentAdapter;

    /** 左上角路径（部门路径）列表 */
    private HorizontalListView pathListView;

    /** 左上角路径（部门路径）list */
    private List<OrgInfo> pathOrgs;

    /** 左上角路径（部门路径）adapter */
    private DepartmentTreeAdapter2 pathAdapter;

    /** 底部，全选按钮 */
    private ImageView selectAllIcon;

    /** 底部，已选列表adapter */
    private DepartmentSelectAdapter selectedAdapter;

    /** 底部，列表 */
    private HorizontalListView selectedListView;

    /** 已选部门 */
    private List<OrgInfo> selectedOrgs;

    /** 底部表头 点击事件RootView */
    private LinearLayout selectAllRoot;

    /** 底部，确定按钮 */
    private TextView bottomButton;

    /** 加载新一级部门后，更新页面需要的数据（新数据） */
    List<OrgInfo> tempOrgs;

    /** 进入下一级部门时，新加入的路径节点 */
    DeptOrgInfo currentBreadcrumb;

    /** 最初选中的部门 */
    private List<OrgInfo> initialOrgs;

    /** 用于记录进入组织列表，进入下一级组织的堆栈 */
    private List<String> orgIdStack = null;

    /** 表示层级路径，面包屑路径特殊逻辑处理 */
    private List<DeptOrgInfo> breadcrumbs;

    /** 跳转的类型 */
    private int fromType;

    /** 部门名字 */
    private String selectedDeptName;

    /** 部门id */
    private String selectedDeptId;

    /** 点击部门，选择之后和全选按钮时，都要重组部门，路径  */
    private String selectedDeptNames;

    /** 部门选择是否有变化 */
    private boolean selectionChanged = false;

    /** 是否多选 */
    private boolean multipleChoice = false;

    /** 从常联系人调整进入，用于加载OrgId */
    private String editPersonOrgId;

    /** 多选时已勾选的组织 */
    private ArrayList<OrgInfo> checkedOrgs = null;

    /**
     * Ids read from extra_blacklist_lightapp; filterBlacklist drops orgs with these ids from each
     * level passed to loadDepartments or onOrgsLoaded.
     */
    private ArrayList<String> blacklistIds = null;

    /**
     * Ids read from extra_whitelist_lightapp; addWhitelistOrgs pre-checks a matching org and
     * removes its id from this list, so each id is used once, and whatever is left is sent back in
     * the result.
     */
    private ArrayList<String> whitelistIds = null;

    /** 从常联系人调整进入 */
    private boolean fromEditColleague = false;

    /** 是否已全选 */
    private boolean allSelected = false;

    /** 是否从选单位进入 */
    private boolean fromBusinessUnit = false;

    /**
     * Passed to the presenter as its mode and to the row adapter; the value 1 makes select-all
     * take only orgs whose isBussinessUnti() is true.
     */
    private int reqDeptTypes = 0;

    /**
     * Rebuilt on each select-all in mode 1 with the business units of the current level, then
     * merged into selectedOrgs by syncSelected.
     */
    private List<OrgInfo> businessUnits = null;

    /** 搜索按钮 */
    TextView searchButton;

    /** 搜索栏 */
    EditText searchEdit;

    /**
     * Clear icon of the search box, shown only while the box holds text; tapping it empties the
     * box.
     */
    ImageView searchClear;

    /**
     * Department name from extra_department; together with editPersonOrgId it builds the
     * preselected org in readIntent.
     */
    String initialDeptName;

    /** 是否允许不选部门 */
    private boolean allowEmpty = false;

    /**
     * Set in initPresenter; level loads, searches and list comparisons all go through it.
     */
    public OrgPresenter presenter;

    // 用于更新部门情显示
    private Handler handler = new Handler() {
        // Message 16 is the refresh signal posted after a selection change or a level load.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // In multi-choice mode the confirm button is on when at least one org is selected,
                // or when allowEmpty is set; the row adapter's keyword is cleared, both lists are
                // redrawn, and the strips are scrolled to their ends.
                case 16:
                    if (multipleChoice) {
                        // 判断已选择情况下，去掉"确定"按钮的禁用状态
                        if (selectedOrgs != null && selectedOrgs.size() > 0) {
                            bottomButton.setEnabled(true);
                        } else {
                            if (allowEmpty) {
                                bottomButton.setEnabled(true);
                            } else {
                                bottomButton.setEnabled(false);
                            }
                        }

                        departmentAdapter.setKeyword("");
                        departmentAdapter.notifyDataSetChanged();
                        selectedAdapter.notifyDataSetChanged();

                        scrollToEnd();
                    } else {
                        // In single-choice mode, when StringUtils2.n is false for selectedDeptName
                        // the button is enabled and selectedDeptId becomes the row keyword;
                        // otherwise the button follows allowEmpty.
                        if (!StringUtils2.n(selectedDeptName)) {
                            bottomButton.setEnabled(true);
                            departmentAdapter.setKeyword(selectedDeptId);
                            departmentAdapter.notifyDataSetChanged();
                        } else {
                            if (allowEmpty) {
                                bottomButton.setEnabled(true);
                            } else {
                                bottomButton.setEnabled(false);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /***
     * 处理返回数据，分类路径只在选择有修改时返回
     *
     * **/
    private void returnResult() {
        // With fromType 25 the breadcrumb-joined path from selectedDeptNames is added only when
        // selectionChanged is set, so an untouched selection returns no path.
        Intent intent = new Intent();

        if (fromType == 25 && selectionChanged) {
            intent.putExtra("department_names", selectedDeptNames);
        }

        // 多选，名称只保留最后一级
        if (multipleChoice) {
            // Each checked org's name is cut to the text after its last '/', e.g. "A/B/C" becomes
            // "C"; the name field of the OrgInfo itself is rewritten, and toggleOrg puts the same
            // objects into selectedOrgs, so the bottom list's copies carry the short name too.
            if (checkedOrgs != null && !checkedOrgs.isEmpty()) {
                for (int i = 0; i < checkedOrgs.size(); i++) {
                    String[] split = checkedOrgs.get(i).name.split("/");
                    if (split != null && split.length > 0) {
                        String s = split[split.length - 1];
                        checkedOrgs.get(i).name = s;
                    }
                }
            }
            intent.putExtra("department_names_list", checkedOrgs);
        }
        // 单选，返回部门名称和id
        else {
            // Single choice returns the short name set in handleOrgClick and the id of the first
            // selected org, the id only when StringUtils2.n is false for it.
            intent.putExtra("department_name", selectedDeptName);
            if (selectedOrgs != null && selectedOrgs.size() > 0) {
                String orgId = selectedOrgs.get(0).getId();
                if (!StringUtils2.n(orgId)) {
                    intent.putExtra("department_id", orgId);
                }
            }

        }
        // 应用关联部门需要回传过滤部门
        if (whitelistIds != null) {
            // Sends back the whitelist ids that addWhitelistOrgs did not consume.
            intent.putExtra("extra_whitelist_lightapp", whitelistIds);
        }

        // The full selectedOrgs list goes back as a Serializable in both modes.
        if (selectedOrgs != null) {
            intent.putExtra("intent_select_dept_list", (Serializable) selectedOrgs);
        }

        // The result is set before finish so the caller receives it when this screen closes.
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * 过滤黑名单中的Orgs
     *
     * @param orgInfos
     * @return
     */
    private List<OrgInfo> filterBlacklist(List<OrgInfo> orgInfos) {
        // Returns the same list object when there is nothing to filter, otherwise a new list, so
        // callers must use the return value. Example: orgs a, b, c with blacklist [b] give a new
        // list [a, c].
        if (orgInfos == null || orgInfos.isEmpty() || blacklistIds == null || blacklistIds.isEmpty()) {
            return orgInfos;
        }
        List<OrgInfo> realOrgInfos = new ArrayList<OrgInfo>();
        for (OrgInfo o : orgInfos) {
            if (!blacklistIds.contains(o.getId())) {
                realOrgInfos.add(o);
            }
        }
        return realOrgInfos;
    }

    /**
     * 弹出选中的组织
     *
     * @param orgId
     */
    private void popToOrg(String orgId) {
        // Nothing happens when StringUtils2.n is true for the id or when the stack is empty.
        if (StringUtils2.n(orgId)) {
            return;
        }
        // 无操作
        if (orgIdStack == null || orgIdStack.size() <= 0) {
            return;
        }
        // 父节点
        else if (orgIdStack.size() > 1) {
            // Ids are dropped from the top (index 0) until the clicked id is on top; the loop also
            // stops when StringUtils2.n is true for the top entry. Example: stack [d3, d2, d1,
            // root] with orgId d1 leaves [d1, root].
            while (orgIdStack.size() > 0 && !StringUtils2.n(orgIdStack.get(0)) && !orgIdStack.get(0).equals(orgId)) {
                orgIdStack.remove(0);
            }
        }
        // Reloads whatever level is now on top; with a one-entry stack that entry is reloaded
        // unchanged.
        presenter.searchOrgs(orgIdStack.get(0));

        // Breadcrumbs are trimmed from the end until the node with orgId is last, e.g. [d1, d2,
        // d3] popped to d1 leaves [d1].
        if (breadcrumbs != null && !breadcrumbs.isEmpty()) {
            for (int i = breadcrumbs.size() - 1; i >= 0; i--) {
                if (breadcrumbs.get(i).orgId.equals(orgId)) {
                    break;
                } else {
                    breadcrumbs.remove(i);
                }

            }
        }
        // pathOrgs is trimmed the same way, but only while it holds more than one node, and its
        // adapter is then redrawn.
        if (pathOrgs != null && pathOrgs.size() > 1) {
            for (int i = pathOrgs.size() - 1; i >= 0; i--) {
                if (pathOrgs.get(i).getId().equals(orgId)) {
                    break;
                } else {
                    pathOrgs.remove(i);
                }

            }
            pathAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 如果无上级部分直接返回
     */
    private void goBack() {
        // A one-entry stack means the top level is shown, so back closes the screen.
        if (orgIdStack.size() <= 1) {
            finish();
            return;
        }

        // Drops the current level so the parent id moves to index 0.
        if (orgIdStack.size() > 1) {
            orgIdStack.remove(0);
        }
        if (orgIdStack.isEmpty()) {
            finish();
            return;
        }

        // Reloads the parent and removes the last breadcrumb and last path node to match; pathOrgs
        // is only shortened above one node, so it keeps at least one.
        String id = orgIdStack.get(0);
        presenter.searchOrgs(id);

        if (breadcrumbs != null && !breadcrumbs.isEmpty()) {
            int size = breadcrumbs.size();
            breadcrumbs.remove(size - 1);
        }
        if (pathOrgs != null && pathOrgs.size() > 1) {
            pathOrgs.remove(pathOrgs.size() - 1);
            pathAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Must run before findViews and setUpAdapters, which read multipleChoice, orgIdStack,
     * checkedOrgs, selectedOrgs and pathOrgs, all set here.
     */
    private void readIntent() {
        fromType = getIntent().getIntExtra("extra_from", -1);
        multipleChoice = getIntent().getBooleanExtra("is_multiple_choice", false);
        blacklistIds = getIntent().getStringArrayListExtra("extra_blacklist_lightapp");
        whitelistIds = getIntent().getStringArrayListExtra("extra_whitelist_lightapp");
        fromEditColleague = getIntent().getBooleanExtra("intent_isfrom_edit_colleague", false);
        editPersonOrgId = getIntent().getStringExtra("intent_edit_person_orgid");
        initialDeptName = getIntent().getStringExtra("extra_department");
        // initialOrgs falls back to an empty list so later contains, add and remove calls on it
        // need no null check.
        initialOrgs = (List<OrgInfo>) getIntent().getSerializableExtra("INTENT_SELECT_ORGINFOS");
        if (initialOrgs == null) {
            initialOrgs = new ArrayList<OrgInfo>();
        }
        fromBusinessUnit = getIntent().getBooleanExtra("intent_is_from_business_unit", false);
        reqDeptTypes = getIntent().getIntExtra("intent_req_dept_types", 0);
        allowEmpty = getIntent().getBooleanExtra("intent_is_allow_empty", false);

        checkedOrgs = new ArrayList<OrgInfo>();
        orgIdStack = new LinkedList<String>();
        breadcrumbs = new ArrayList<DeptOrgInfo>();
        pathOrgs = new ArrayList<OrgInfo>();
        selectedOrgs = new ArrayList<OrgInfo>();
        tempOrgs = new ArrayList<OrgInfo>();


        // The stack starts with one entry for the top level; goBack and updateSelectAllVisibility
        // treat a size of one as being at the top.
        orgIdStack.add("");
        new DepartmentDao("");

        // 从常联系人编辑界面来到这里，在默认选中这个部门
        if (!StringUtils2.n(editPersonOrgId) && !StringUtils2.n(initialDeptName)) {
            // Opened from colleague editing with both an org id and a department name
            // (StringUtils2.n false for each), a new OrgInfo is put into both selectedOrgs and
            // checkedOrgs so it shows as chosen before anything loads.
            OrgInfo orgInfo = new OrgInfo();
            orgInfo.id = editPersonOrgId;
            orgInfo.name = initialDeptName;
            selectedOrgs.add(orgInfo);
            checkedOrgs.add(orgInfo);
        }
    }

    /**
     * Attaches this activity as the view, sets the mode from reqDeptTypes and starts the first
     * load; the presenter can report back through the OrgListView methods this class implements.
     */
    private void initPresenter() {
        presenter = new DepartmentSelectedPresenter(this);
        presenter.attachView(this);
        presenter.setMode(reqDeptTypes);
        presenter.loadOrgs(null, true);
    }

    /**
     * onTextChanged only toggles the clear icon; afterTextChanged passes the trimmed text to
     * presenter.selectOrg on every edit, including the empty text set by the clear icon.
     */
    private void addSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String contentStr = searchEdit.getText().toString();
                if (contentStr != null && contentStr.length() > 0) {
                    searchClear.setVisibility(View.VISIBLE);
                } else {
                    searchClear.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 获取输入框中的内容
                String selectCondition = s.toString().trim();
                presenter.selectOrg(selectCondition);
            }
        });
    }

    /***
     * 多选时切换部门的选中状态，并同步已选列表和全选状态
     *
     */
    private void toggleOrg(OrgInfo orgInfo){
        // Adds the org to checkedOrgs, or removes it from checkedOrgs and selectedOrgs, then
        // mirrors the new state into initialOrgs so a later reload through
        // setSelectedOrgs(initialOrgs) keeps it.
        if (orgInfo == null) {
            return;
        }

        if (checkedOrgs != null) {
            // 取消选择
            if (checkedOrgs.contains(orgInfo)) {
                checkedOrgs.remove(orgInfo);
                selectedOrgs.remove(orgInfo);
            } else {
                checkedOrgs.add(orgInfo);
            }

            if (!checkedOrgs.contains(orgInfo)) {
                initialOrgs.remove(orgInfo);
            } else if (!initialOrgs.contains(orgInfo)) {
                initialOrgs.add(orgInfo);
            }
            departmentAdapter.notifyDataSetChanged();

            // The select-all icon is checked only when presenter.isSameOrgList judges the current
            // level and checkedOrgs to match.
            if (presenter.isSameOrgList(loadedDepartments, checkedOrgs)) {
                allSelected = true;
                selectAllIcon.setImageResource(R.drawable.common_select_check);
            } else {
                allSelected = false;
                selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
            }

            // Adds any newly checked org to selectedOrgs by id, so the bottom strip gains it
            // without a duplicate.
            syncSelected(checkedOrgs, true);
        }
    }

    /*
    * 同步列表选择状态
    * @param selectedList
    * @param isSelect
    */
    private void syncSelected(List<OrgInfo> selectedList, boolean isSelect) {
        // Merges by id. Select adds each entry whose id is not yet in selectedOrgs, e.g. selected
        // [a] with list [a, b] gives [a, b]. Deselect removes, for each entry, the last
        // selectedOrgs item with the same id. A null or empty list changes nothing.
        if (selectedList != null && selectedList.size() > 0 && selectedOrgs != null) {
            if (isSelect) {

                for (int i = 0; i < selectedList.size(); i++) {
                    boolean isAdd = false;
                    for (int j = 0; j < selectedOrgs.size(); j++) {
                        if (selectedOrgs.get(j).getId().equals(selectedList.get(i).getId())) {
                            isAdd = true;
                        }
                    }
                    if (!isAdd) {
                        selectedOrgs.add(selectedList.get(i));
                    }

                }

            } else {
                int remov = 0;

                for (int i = 0; i < selectedList.size(); i++) {
                    boolean remove = false;
                    for (int j = 0; j < selectedOrgs.size(); j++) {
                        if (selectedOrgs.get(j).getId().equals(selectedList.get(i).getId())) {
                            remove = true;
                            remov = j;
                        }
                    }

                    if (remove) {
                        selectedOrgs.remove(remov);
                    }
                }
            }

        }
    }

    /**
     * 按列表，更新底部bottom列表
     *
     * @param refreshed
     */
    private void setSelectedOrgs(List<OrgInfo> refreshed) {
        // Replaces the contents of selectedOrgs in place instead of reassigning the field, since
        // selectedAdapter was given this same list object. A null or empty argument leaves the
        // selection as it is; in single choice with exactly one org, its id becomes the row
        // keyword.
        if (refreshed != null && !refreshed.isEmpty()) {
            if (selectedOrgs != null) {
                selectedOrgs.clear();
                selectedOrgs.addAll(refreshed);
            }
            if (!multipleChoice && refreshed.size() == 1) {
                OrgInfo uiInfo = refreshed.get(0);
                departmentAdapter.setKeyword(uiInfo.getId());
            }
        }
    }

    /**
     * 加载当前层级的Orgs
     *
     * @param orgs
     */
    private void loadDepartments(final List<OrgInfo> orgs, final boolean isRoot) {
        // doInBackground stores the filtered level in loadedDepartments and pre-checks whitelisted
        // orgs; onSuccess binds that list and restores the selection from initialOrgs; onError
        // only restores the selection.
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            @Override
            public void onError(Object param, AbsException e) {
                setSelectedOrgs(initialOrgs);
                return;
            }

            @Override
            public void onSuccess(Object param) {
                /**编辑联系人所属部门，需要默认选择部门*/
                setSelectedOrgs(initialOrgs);
                departmentAdapter.setOrgList(loadedDepartments);
                departmentAdapter.notifyDataSetChanged();

                selectedAdapter.notifyDataSetChanged();
                // Only a load flagged as root seeds pathOrgs with its first org; deeper levels get
                // their node in onItemSelected.
                if (isRoot) {

                    if (loadedDepartments != null && loadedDepartments.size() > 0) {
                        pathOrgs.add(loadedDepartments.get(0));
                    }

                    pathAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void doInBackground(Object param) throws AbsException {

                loadedDepartments = filterBlacklist(orgs);
                // 添加白名单中的部门
                addWhitelistOrgs(loadedDepartments);
            }

        });
    }

    /**
     * 手动添加过滤部门
     *
     * @param deptInfos
     */
    private void addWhitelistOrgs(List<OrgInfo> deptInfos) {
        // Each matching org goes into checkedOrgs and its id is removed from whitelistIds; the
        // break right after the removal leaves the inner loop before it goes on over the changed
        // list, and the used id cannot match again on a later load.
        if (deptInfos == null || deptInfos.isEmpty() || whitelistIds == null || whitelistIds.isEmpty()) {
            return;
        }
        for (OrgInfo od : deptInfos) {
            for (final String id : whitelistIds) {
                if (id.equals(od.getId())) {
                    checkedOrgs.add(od);
                    whitelistIds.remove(id);
                    // 避免重复
                    break;
                }
            }
        }
    }

    private void scrollToEnd() {
        // Runs 100 ms later, then moves both the breadcrumb strip and the bottom strip to their
        // last child and right edge.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pathListView.setSelection(pathListView.getChildCount());
                pathListView.scrollToX(pathListView.getMeasuredWidth());

                selectedListView.setSelection(selectedListView.getChildCount());
                selectedListView.scrollToX(selectedListView.getMeasuredWidth());
            }
        }, 100);
    }


    /**
     * 多选且已进入下级部门（orgIdStack > 1）时显示全选按钮，否则隐藏
     *
     * @param orgIds
     */
    private void updateSelectAllVisibility(List<String> orgIds) {
        // Example: in multi-choice with stack [d1, root] (size 2) the select-all row shows; at the
        // top level (size 1) or in single choice it is hidden.
        if (multipleChoice) {
            if (orgIds != null && orgIds.size() > 1) { // 多选，显示全选按钮
                selectAllRoot.setVisibility(View.VISIBLE);
            } else {
                selectAllRoot.setVisibility(View.GONE);
            }
        } else {
            selectAllRoot.setVisibility(View.GONE);
        }
    }


    /*
    * 全选、取消
    * @param select
    */
    private void selectAll(boolean select) {

        // In mode 1 only business units of the current level are checked: each is removed and
        // re-added to checkedOrgs so it appears once, at the end, and added to initialOrgs if
        // missing.
        if (select) {
            if (reqDeptTypes == 1) {
                businessUnits = new ArrayList<OrgInfo>();
                if (loadedDepartments != null && !loadedDepartments.isEmpty()) {
                    for (int i = 0; i < loadedDepartments.size(); i++) {

                        if (loadedDepartments.get(i).isBussinessUnti()) {
                            checkedOrgs.remove(loadedDepartments.get(i));
                            checkedOrgs.add(loadedDepartments.get(i));
                            businessUnits.add(loadedDepartments.get(i));
                            if (!initialOrgs.contains(loadedDepartments.get(i))) {
                                initialOrgs.add(loadedDepartments.get(i));
                            }
                        }
                    }
                }
                syncSelected(businessUnits, select);

            } else {//部门
                // Other modes check the whole level; removeAll before addAll keeps checkedOrgs and
                // initialOrgs free of duplicates for these orgs.
                if (loadedDepartments != null) {
                    checkedOrgs.removeAll(loadedDepartments);
                    checkedOrgs.addAll(loadedDepartments);
                    initialOrgs.removeAll(loadedDepartments);
                    initialOrgs.addAll(loadedDepartments);
                }
                syncSelected(loadedDepartments, select);
            }


        } else {
            // Unchecking removes every checkedOrgs entry that belongs to the current level and
            // steps i back after each removal, so the entry shifted into slot i is not skipped;
            // checked orgs from other levels stay.
            for (int i = 0; i < checkedOrgs.size(); i++) { // 避免和离开部门的选择冲突
                if (loadedDepartments.contains(checkedOrgs.get(i))) {
                    checkedOrgs.remove(i);
                    i = i - 1;
                }
            }
            // 同步 initialOrgs 中的变化
            initialOrgs.removeAll(loadedDepartments);
            syncSelected(loadedDepartments, select);

        }

        // Posts the refresh and marks the selection as changed, which makes a fromType 25 result
        // carry the path.
        handler.obtainMessage(16).sendToTarget();
        selectionChanged = true;

    }


    /**
     * Copies the delivered orgs into tempOrgs; filterBlacklist may return a new list, which then
     * becomes the field, and whitelisted orgs are checked and the selection restored from
     * initialOrgs.
     */
    @Override
    public void onOrgsLoaded(List<OrgInfo> uiInfos) {
        if(tempOrgs!=null && uiInfos!=null){
            tempOrgs.clear();
            tempOrgs.addAll(uiInfos);
            tempOrgs = filterBlacklist(tempOrgs);
            addWhitelistOrgs(tempOrgs);
            setSelectedOrgs(initialOrgs);
        }
        // The rows now show tempOrgs, while the select-all check below compares selectedOrgs with
        // loadedDepartments from the last showOrgs call.
        departmentAdapter.setOrgList(tempOrgs);
        departmentAdapter.notifyDataSetChanged();
        handler.obtainMessage(16).sendToTarget();

        if (presenter.isSameOrgList(loadedDepartments, selectedOrgs)) {
            allSelected = true;
            selectAllIcon.setImageResource(R.drawable.common_select_check);
        } else {
            allSelected = false;
            selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
        }

        updateSelectAllVisibility(orgIdStack);
    }


    public void setUpAdapters(){
        // loadedDepartments starts as an empty list so select-all and list comparisons have a list
        // before the first load; the row adapter is handed the same checkedOrgs list that
        // toggleOrg and selectAll change.
        loadedDepartments = new ArrayList<OrgInfo>();
        // 加载部门列表时
        departmentAdapter = new OrgSelectAdapter(activity, multipleChoice, checkedOrgs, reqDeptTypes);
        departmentAdapter.setKeyword(editPersonOrgId);
        departmentListView.setAdapter(departmentAdapter);

        // 加载breadcrumb路径
        pathAdapter = new DepartmentTreeAdapter2(this, pathOrgs);
        pathListView.setAdapter(pathAdapter);

        selectedAdapter = new DepartmentSelectAdapter(this, selectedOrgs);
        selectedListView.setAdapter(selectedAdapter);

        bottomButton.setEnabled(false);
        departmentAdapter.setSelectListener(new OrgSelectAdapter.OnOrgSelectListener() {

            private void handleOrgClick(OrgInfo absOrgInfo) {
                // When opened for business units, clicks on orgs that are not business units are
                // ignored.
                if (fromBusinessUnit && !absOrgInfo.isBussinessUnti()) {
                    return;
                }
                departmentAdapter.setKeyword("");

                // 多选（表示从起调整部门）
                if (multipleChoice) {

                    toggleOrg(absOrgInfo);
                }
                // 单选（表示从常联系人编辑部门来）
                else {
                    // Single choice keeps only the last path segment as the name, e.g.
                    // "Sales/East" gives "East".
                    selectedDeptId = absOrgInfo.id;
                    String name = absOrgInfo.name;
                    String[] split = name.split("/");
                    if (split != null && split.length > 0) {
                        String s = split[split.length - 1];
                        selectedDeptName = s;
                    } else {
                        selectedDeptName = absOrgInfo.name;
                    }
                    departmentAdapter.notifyDataSetChanged();
                    StringBuilder sb = new StringBuilder();
                    if (selectedOrgs != null) {

                        // With allowEmpty, clicking the org already selected clears the selection,
                        // id and name; otherwise the clicked org replaces the previous one.
                        if (allowEmpty) {
                            if (!selectedOrgs.contains(absOrgInfo)) {
                                selectedOrgs.clear();
                                selectedOrgs.add(absOrgInfo);
                            } else {
                                selectedOrgs.clear();
                                selectedDeptId = "";
                                selectedDeptName = "";
                            }

                        } else {
                            selectedOrgs.clear();
                            selectedOrgs.add(absOrgInfo);
                        }
                        selectedAdapter.notifyDataSetChanged();
                    }

                    // Joins breadcrumb names and the chosen name with '!', e.g. breadcrumbs Sales
                    // and East with chosen Team give "Sales!East!Team".
                    if (breadcrumbs != null && !breadcrumbs.isEmpty()) {
                        for (DeptOrgInfo d : breadcrumbs) {
                            sb.append(d.deptName).append("!");
                        }
                    }
                    selectedDeptNames = sb.append(selectedDeptName).toString();
                }

                handler.obtainMessage(16).sendToTarget();
                selectionChanged = true;
            }

            // When isSameOrgList is false the row is entered as a new level: its id goes on top of
            // orgIdStack, that level is requested, and a breadcrumb and path node are added, which
            // popToOrg and goBack later undo. Otherwise the row counts as a selection click.
            @Override
            public void onItemSelected(OrgInfo uiInfo, boolean isSameOrgList) {
                if (!isSameOrgList) {
                    orgIdStack.add(0, uiInfo.id);
                    presenter.searchOrgs(uiInfo.id);

                    currentBreadcrumb = new DeptOrgInfo();
                    currentBreadcrumb.deptName = uiInfo.name;
                    currentBreadcrumb.orgId = uiInfo.id;
                    breadcrumbs.add(currentBreadcrumb);

                    pathOrgs.add(uiInfo);
                    pathAdapter.notifyDataSetChanged();

                    scrollToEnd();
                } else {
                    handleOrgClick(uiInfo);
                }
            }

            @Override
            public void onCheckClick(OrgInfo orgInfo) {
                handleOrgClick(orgInfo);
            }
        });

        // 面包屑控件，选中某一个
        pathAdapter.setArrowListener(new DepartmentTreeAdapter2.OnArrowClickListener() {
            // A breadcrumb click pops back to that node's org and scrolls the strips to their
            // ends.
            @Override
            public void onArrowClick(OrgInfo item, int position) {
                if (item != null) {
                    popToOrg(item.id);

                    scrollToEnd();
                }
            }
        });

        addSearchWatcher();
        // 添加底部全选控件监听
        selectAllIcon.setOnClickListener(this);
        searchClear.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
    }




    /**
     * The select-all row visibility set here is overridden right away by
     * updateSelectAllVisibility, which hides it at start because the stack has one entry.
     */
    public void findViews(){
        //===========findviews===========
        departmentListView = (ListView) findViewById(R.id.department_list_view);
        bottomButton = (TextView) findViewById(R.id.tv_department_bottom_btn_new);
        pathListView = (HorizontalListView) findViewById(R.id.listview_department);// 路径控件
        selectAllIcon = (ImageView) findViewById(R.id.iv_selectAll);
        selectedListView = (HorizontalListView) findViewById(R.id.listview_department_bottom); // 底部列表

        selectAllRoot = (LinearLayout) findViewById(R.id.ll_selectall_root);
        searchButton = (TextView) findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.contact_search_orgs_name);
        searchClear = (ImageView) findViewById(R.id.search_header_clear);
        //===========================显示多选========================
        if (multipleChoice) {
            selectAllRoot.setVisibility(View.VISIBLE);

        } else {

            selectAllRoot.setVisibility(View.GONE);
        }
        updateSelectAllVisibility(orgIdStack);

    }

    /**
     * The presenter's level list goes through loadDepartments for filtering before it is shown.
     */
    @Override
    public void showOrgs(List<OrgInfo> uiInfos, boolean isRoot) {
        loadDepartments(uiInfos, isRoot);
    }

    /**
     * The title-bar back arrow goes up one level through goBack, like the hardware back key,
     * rather than closing at once.
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(getString(R.string.org_root_title));
        titleBar.setTopLeftClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                goBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * When loading starts, calls ActivityIntentTools.openColleagueOrgAndCheck with an empty string
     * and false; nothing happens when loading ends.
     */
    @Override
    public void setLoading(boolean isloading){
        if(isloading)
            ActivityIntentTools.openColleagueOrgAndCheck(this,"",false);
    }

    /**
     * An OK result for request code 101 calls presenter.loadOrgs(null, false); other OK results
     * are ignored, and results that are not OK go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            switch (requestCode){
                case 101:
                    presenter.loadOrgs(null, false);
                    break;
            }

        }
    }

    /**
     * The select-all icon flips allSelected and its image first, then applies the new state
     * through selectAll.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        switch (id) {
            case R.id.iv_selectAll:
                if (allSelected) {
                    allSelected = false;
                    selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                    selectAll(allSelected);
                } else {
                    allSelected = true;
                    selectAllIcon.setImageResource(R.drawable.common_select_check);
                    selectAll(allSelected);
                }

                break;
            case R.id.search_header_clear:
                searchEdit.setText("");
                break;

            case R.id.tv_department_bottom_btn_new:

                // From colleague editing the result is returned only after the user confirms in a
                // two-button dialog; cancel has no listener and leaves the screen open.
                if (fromEditColleague) {
                    DialogFactory.createTwoButtonDialog(DepartmentSelectActivity.this, getString(R.string.warm_tips_im),
                            getString(R.string.contact_make_sure_to_move_colleague_dept),
                            getString(R.string.cancel), null,
                            getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onButtonClick(View button) {
                                    returnResult();
                                }
                            });

                } else {
                    returnResult();

                }
                break;


        }
        NBSActionInstrumentation.onClickEventExit();
    }



    /**
     * Order matters: readIntent creates the lists, findViews and setUpAdapters bind views and
     * adapters to them, and only then does initPresenter start loading, so the callbacks find the
     * adapters ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(DepartmentSelectActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.department_select_layout);
        initTitleBar(this);
        //==============read SerializableExtra, init necessary data===========
        readIntent();
        findViews();
        setUpAdapters();
        //============================首先加载数据==============
        // 在此处加载 组织的列表
        initPresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /*
     * （非 Javadoc）监听返回按钮
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key; it goes up a level through goBack and is consumed so the
        // superclass does not close the screen.
        NBSActionInstrumentation.onKeyDownAction(keyCode, DepartmentSelectActivity.class.getName());
        if (4 == keyCode) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Each lifecycle override only wraps the superclass call with the NBS instrumentation hooks.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DepartmentSelectActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(DepartmentSelectActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DepartmentSelectActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DepartmentSelectActivity.class.getName());
        super.onStop();
    }

}
