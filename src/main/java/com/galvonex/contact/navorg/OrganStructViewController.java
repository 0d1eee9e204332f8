/*
 * Turns one department response into the flat item list of an organization-tree screen and keeps
 * department selection in step with SelectedOrgHelper and SelectedOrgStore. refreshList clears the
 * list and reads the "OrganizationalStructureSort" team preference. Based on that value and the
 * quick-mode flag, it appends admin, member, child-department, unassigned-department and
 * all-person items in a fixed order, then hands the list to ViewCallback.onListChanged. The
 * setters configure modes and the selected and disabled people and should be called before
 * refreshList. setCallback must come first, because refreshList, addAllPersons and
 * notifySelectState call the callback without a null check.
 */
package com.galvonex.contact.navorg;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.extperson.PersonLoader;
import com.galvonex.contact.navorg.inavorg.OrganStructPresenter;
import com.galvonex.contact.navorg.items.DividerItem;
import com.galvonex.contact.navorg.items.LoadMoreItem;
import com.galvonex.contact.navorg.items.ManagersItem;
import com.galvonex.contact.navorg.items.OrganStructItem;
import com.galvonex.contact.navorg.items.OrganStructMembersViewItem;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgHelper;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgStore;
import com.galvonex.contact.personselected.presenter.PersonSelectPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 构建树列表视图的数据
 */
public class OrganStructViewController {
    /**
     * onListChanged receives the whole display list after each rebuild or selection change, and
     * onPersonsLoaded receives every person read in quick mode. onSelectStateChanged says whether
     * to show the select-all bar, whether everyone is selected, and the department name.
     */
    public interface ViewCallback {
        void onListChanged(List<Object> itemList);

        void onPersonsLoaded(List<PersonDetail> personDetails);

        void onSelectStateChanged(boolean show, boolean selectAll, String name);
    }

    // 快速模式标识，显示全员列表
    private boolean quickMode = false;
    /**
     * 隐藏未指定部门列表
     */
    private boolean hideUnallot = false;
    /**
     * 支持多选
     */
    private boolean multiSelect = false;
    // 有排序开关情况下
    private boolean sortEnabled = false;
    // 是选择模式
    private boolean selectMode = true;

    // 显示列表
    private List<Object> displayItems = new ArrayList<>();

    /**
     * Each add step overwrites these references, so orgItem and memberItem end up pointing at the
     * last item created; showMoreItem alone is created once and reused across rebuilds.
     */
    private DividerItem headerItem;
    private OrganStructItem orgItem;
    private OrganStructMembersViewItem memberItem;
    private ManagersItem adminSection;
    private LoadMoreItem showMoreItem;


    // 已选联系人
    private List<PersonDetail> selectedPersons;
    // 禁用联系人
    private List<PersonDetail> disabledPersons = null;
    // 禁用id列表
    private ArrayList<String> disabledIds;
    // 已加载的全员
    private List<PersonDetail> loadedPersons = new ArrayList<>();

    // 已禁用数
    private int disabledCount = 0;
    private Context context;

    private ViewCallback callback;

    public OrganStructViewController(Context context) {
        this.context = context;
    }

    private void addHeader(String text) {
        headerItem = new DividerItem();
        headerItem.setText(text);
        displayItems.add(headerItem);
    }

    /**
     * Adds the synthetic unassigned-people department only for the root department (empty parent
     * id) with at least one unassigned person; in the sorted layout no divider goes above it.
     */
    private void addUnallotItem(OrgPeronsResponse oprObject) {
        if (oprObject != null
                && oprObject.unallotPersonCount > 0
                && TextUtils.isEmpty(oprObject.getParentId())) {
            if (!sortEnabled) {
                addHeader("");
            }

            OrgInfo org = new OrgInfo();
            org.setId("unallotpersonid_20170118");
            org.setName(context.getString(R.string.org_unallot_department));
            // The count is hidden for a non-admin when the virtual count is the string "0";
            // otherwise the real count is shown, so 12 becomes "12".
            if (!StringUtils2.isEmpty(oprObject.unallotPersonCountVirtual)
                    && oprObject.unallotPersonCountVirtual.equals("0")
                    && !Me.get().isAdmin()) {
                org.setPersonCount("");
            } else {
                org.setPersonCount(oprObject.unallotPersonCount + "");
            }
            OrganStructItem item = new OrganStructItem();
            item.setSelectable(false); // 不允许选择
            item.setOrgInfo(org);
            item.setVisible(false);
            displayItems.add(item);
        }
    }

    /**
     * Appends one ManagersItem whose PersonDetail objects copy id, oid, name, photo, status and
     * admin flag from the admin entries. Entries with an empty personId are skipped, so if every
     * entry lacks one, the section is still added with an empty list; null or empty input adds
     * nothing.
     */
    private void addAdminSection(OrgPeronsResponse opr) {

        if (opr == null) {
            return;
        }

        if (opr.adminPersons == null
                || opr.adminPersons.isEmpty()) {
            return;
        }

        adminSection = new ManagersItem();

        List<PersonDetail> admins = new ArrayList<>();
        PersonDetail adminPerson;
        for (int i = 0; i < opr.adminPersons.size(); i++) {
            if (StringUtils2.isEmpty(opr.adminPersons.get(i).personId)) {
                continue;
            }
            OrgInfo adminInfo = opr.adminPersons.get(i);
            adminPerson = new PersonDetail();
            adminPerson.id = adminInfo.personId;
            adminPerson.oid = adminInfo.oid;
            adminPerson.name = adminInfo.name;
            adminPerson.photoUrl = adminInfo.photoUrl;
            adminPerson.status = adminInfo.status;
            adminPerson.manager = adminInfo.isAdmin;
            admins.add(adminPerson);
        }

        adminSection.setPersons(admins);

        displayItems.add(adminSection);

    }

    /**
     * Appends the show-more row only when the department has both members and child departments;
     * the text is the collapse variant when expanded and the expand variant otherwise.
     */
    private void addShowMore(OrgPeronsResponse response, boolean lastItemExpand) {
        if (response == null
                || response.memberPersons == null || response.memberPersons.isEmpty()
                || response.children == null || response.children.isEmpty()) {
            return;
        }

        if (showMoreItem == null) {
            showMoreItem = new LoadMoreItem();
        }

        String text;
        if (lastItemExpand) {
            text = AppHelper.getString3(R.string.contact_navorg_show_more_up);
        } else {
            text = AppHelper.getString3(R.string.contact_navorg_show_more);
        }
        showMoreItem.setText(text);
        displayItems.add(showMoreItem);
    }

    /**
     * When not expanded and the department also has children, more than three members are cut to
     * the first three. With 5 members, 2 children and expand false, 3 rows show, the third without
     * a divider, followed by a show-more row. With expand true, all 5 show and the row reads as
     * collapse. With no children, all members show and addShowMore adds nothing.
     */
    private void addMemberItems(OrgPeronsResponse response, boolean lastItemExpand) {
        if (response == null
                || response.memberPersons == null
                || response.memberPersons.isEmpty()) {
            return;
        }

        addHeader(AppHelper.getString3(R.string.xt_nav_org_quick_person_tv_show_dept_people1_text));

        int size = response.memberPersons.size();
        if (!lastItemExpand && response.children != null
                && !response.children.isEmpty()
                && response.memberPersons.size() > 3) {
            size = 3;
        }

        OrgInfo memberInfo;
        for (int i = 0; i < size; i++) {
            memberInfo = response.memberPersons.get(i);
            memberItem = new OrganStructMembersViewItem();
            PersonDetail memberPerson = new PersonDetail();
            memberPerson.id = memberInfo.personId;
            memberPerson.oid = memberInfo.oid;
            memberPerson.name = memberInfo.name;
            memberPerson.photoUrl = memberInfo.photoUrl;
            memberPerson.status = memberInfo.status;
            memberPerson.manager = memberInfo.isAdmin;

            memberItem.setPersonDetail(memberPerson);
            memberItem.setOrgInfo(memberInfo);
            displayItems.add(memberItem);
            if (i == size - 1) {
                memberItem.setShowDivider(false);
            } else {
                memberItem.setShowDivider(true);
            }
        }

        if (response.memberPersons.size() > 3) {
            addShowMore(response, lastItemExpand);
        }
    }

    /**
     * In select mode a child is selectable only in quick mode, and its checked state comes from
     * SelectedOrgHelper by parent id and id; outside select mode no child is selectable.
     */
    private void addChildOrgs(OrgPeronsResponse response, boolean lastItemExpand) {
        if (response == null
                || response.children == null
                || response.children.isEmpty()) {
            return;
        }

        addHeader(AppHelper.getString3(R.string.xt_nav_org_activity_tv_show_dept_son_text));

        OrgInfo childOrgInfo;
        for (int i = 0; i < response.children.size(); i++) {
            childOrgInfo = response.children.get(i);
            orgItem = new OrganStructItem();
            orgItem.setOrgInfo(childOrgInfo);
            if (selectMode) {
                orgItem.setSelectable(quickMode); // 仅快速模式下允许选择
                if (SelectedOrgHelper.isSelected(childOrgInfo.parentId,
                        childOrgInfo.id)) {
                    orgItem.setSelected(true);
                } else {
                    orgItem.setSelected(false);
                }
            } else {
                orgItem.setSelectable(false);
            }

            // The last child is marked not visible unless lastItemExpand is true; refreshList
            // passes true only for the root department in the sorted layout.
            if (i == response.children.size() - 1 && !lastItemExpand) {
                orgItem.setVisible(false);
            } else {
                orgItem.setVisible(true);
            }
            displayItems.add(orgItem);
        }

        // When the current department itself is recorded as selected, the response is passed to
        // SelectedOrgHelper.setResponseSelected as selected.
        if (selectMode
                && SelectedOrgHelper.isSelected(response.parentId, response.id)) {
            SelectedOrgHelper.setResponseSelected(response, true, multiSelect);
        }
    }

    /**
     * 添加全员
     *
     * @param response 服务器数据响应
     */
    private void addAllPersons(OrgPeronsResponse response) {
        if (response == null
                || response.allPersons == null
                || response.allPersons.isEmpty()) {
            return;
        }

        if (sortEnabled) {
            addHeader(AppHelper.getString3(R.string.xt_nav_org_quick_person_tv_show_dept_people1_text));
        }

        int size = response.allPersons.size();

        OrgInfo personInfo;
        PersonDetail personDetail;
        boolean belongDept = false;
        // Every person goes into loadedPersons, but a row is shown only if multi-select is on or
        // the person is not the signed-in user, and neither presenter blacklists them. The circle
        // state is checked in order: selected, then in disabledPersons, then id in disabledIds,
        // else unselected. A shown person who is both selected and in disabledIds is drawn as
        // selected and not counted in disabledCount, which counts only shown disabled rows.
        for (int i = 0; i < size; i++) {
            personInfo = response.allPersons.get(i);

            memberItem = new OrganStructMembersViewItem();
            personDetail = new PersonDetail();
            personDetail.id = personInfo.personId;
            personDetail.oid = personInfo.oid;
            personDetail.name = personInfo.name;
            personDetail.photoUrl = personInfo.photoUrl;
            personDetail.status = personInfo.status;
            personDetail.manager = personInfo.isAdmin;

            loadedPersons.add(personDetail);
            if (multiSelect || !Me.get().isCurrentMe(personDetail.id)) { //非多选模式下，剔除自己
                if (!OrganStructPresenter.isBlacklisted(personDetail) && !PersonSelectPresenter.isBlacklisted(personDetail)) {
                    OrganStructMembersViewItem selectableItem = new OrganStructMembersViewItem();
                    // 已选择
                    if (selectedPersons != null && selectedPersons.contains(personDetail)) {
                        selectableItem.setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.SELECT);
                    }
                    // 已禁用
                    else if (disabledPersons != null && disabledPersons.contains(personDetail)) {
                        selectableItem.setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.DISABLE);
                        disabledCount++; // 已禁用数统计
                    }
                    // ID禁用
                    else if (disabledIds != null && disabledIds.contains(personDetail.id)) {
                        selectableItem.setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.DISABLE);
                        disabledCount++;  // 已禁用数统计

                    }
                    // 未选中
                    else {
                        selectableItem.setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.UN_SELECT);
                    }
                    selectableItem.setOrgInfo(personInfo);
                    selectableItem.setPersonDetail(personDetail);
                    if (i == size - 1) {
                        selectableItem.setShowDivider(false);
                    } else {
                        selectableItem.setShowDivider(true);
                    }
                    displayItems.add(selectableItem);
                    belongDept = true;
                }
            }
        }

        // Reports every person read, including those hidden from the list.
        callback.onPersonsLoaded(loadedPersons);

        // 判是否显示-------我的部门--------，是否添加第一项
        if (belongDept && !sortEnabled) {
            // Inserted at index 0 so it sits above everything already in the list; this happens
            // only when at least one row was shown and the layout is unsorted.
            DividerItem dItem = new DividerItem();
            dItem.setText(AppHelper.getString3(R.string.department_select_layout_148902877825775451_text));
            displayItems.add(0, dItem);
        }
    }

    /**
     * Appends the members header and every member row, with no three-row limit and no show-more
     * row; used by the sorted non-quick layout.
     */
    private void addMembersReadOnly(OrgPeronsResponse response) {
        if (response == null
                || response.memberPersons == null
                || response.memberPersons.isEmpty()) {
            return;
        }

        addHeader(AppHelper.getString3(R.string.xt_nav_org_quick_person_tv_show_dept_people1_text));

        int size = response.memberPersons.size();

        OrgInfo personInfo;
        PersonDetail personDetail;
        for (int i = 0; i < size; i++) {
            personInfo = response.memberPersons.get(i);
            memberItem = new OrganStructMembersViewItem();
            personDetail = new PersonDetail();
            personDetail.id = personInfo.personId;
            personDetail.name = personInfo.name;
            personDetail.photoUrl = personInfo.photoUrl;
            personDetail.status = personInfo.status;
            personDetail.manager = personInfo.isAdmin;

            memberItem.setPersonDetail(personDetail);
            memberItem.setOrgInfo(personInfo);
            if (i == size - 1) {
                memberItem.setShowDivider(false);
            } else {
                memberItem.setShowDivider(true);
            }
            displayItems.add(memberItem);
        }
    }

    /**
     * Ids handed to PersonLoader by persistSelected and emptied by clearSelectedIds.
     */
    private List<String> selectedIds = new ArrayList<>();

    public void clearSelectedIds() {
        selectedIds.clear();
    }

    /**
     * 选人界面 OrgItem 树结构
     *
     * @param orgItem
     */
    public void toggleOrg(OrganStructItem orgItem) {
        if (orgItem == null
                || displayItems == null
                || displayItems.isEmpty()) {
            return;
        }

        // Flips the first item equal to orgItem and mirrors its new state into SelectedOrgHelper
        // with the multi-select flag; the list is reported even when no item matched.
        for (int i = 0; i < displayItems.size(); i++) {
            if (displayItems.get(i) instanceof OrganStructItem) {
                OrganStructItem tempItem = (OrganStructItem) displayItems.get(i);
                if (tempItem != null && tempItem.equals(orgItem)) {
                    boolean currentSelected = tempItem.isSelected();
                    ((OrganStructItem) displayItems.get(i)).setSelected(!currentSelected);

                    // 设置已选择
                    SelectedOrgHelper.setOrgSelected(tempItem.getOrgInfo(), !currentSelected, multiSelect);
                    break;
                }
            }
        }

        if (callback != null) {
            callback.onListChanged(displayItems);
        }
    }

    /**
     * 回填选择状态，选人界面回显数据
     *
     * @param id
     * @param parentId
     * @param selected
     */
    public void setOrgSelected(String id, String parentId, boolean selected) {
        if (displayItems == null
                || displayItems.isEmpty()) {
            return;
        }

        // Applies the given state to every department item in the list, not only the one with this
        // id. When selecting, only items not yet selected are written to SelectedOrgStore; when
        // deselecting, each item is deselected in the store.
        for (int i = 0; i < displayItems.size(); i++) {
            if (!(displayItems.get(i) instanceof OrganStructItem)) {
                continue;
            }

            OrganStructItem tempItem = (OrganStructItem) displayItems.get(i);
            if (tempItem == null
                    || tempItem.getOrgInfo() == null) {
                continue;
            }

            boolean currentSelected = tempItem.isSelected();
            if (selected) {
                if (!currentSelected) {
                    tempItem.setSelected(true);
                    SelectedOrgStore.getInstance().select(tempItem.getOrgInfo().id);
                }
            } else {
                tempItem.setSelected(false);
                SelectedOrgStore.getInstance().deselect(tempItem.getOrgInfo().id);
            }
        }

        // Then records the given id and parent id through SelectedOrgHelper.
        OrgInfo org = new OrgInfo();
        org.id = id;
        org.parentId = parentId;
        SelectedOrgHelper.setOrgSelected(org, selected, multiSelect);
        if (callback != null) {
            callback.onListChanged(displayItems);
        }
    }


    /**
     * List, loaded persons and disabled count are reset so repeated calls do not stack. A missing
     * preference or any value other than "1" gives the unsorted layout: admins and possibly
     * truncated members (or all persons in quick mode), collapsed child departments, the
     * unassigned entry unless hidden, then the select-bar state. "1" gives the sorted layout,
     * where child departments come before member rows.
     */
    public void refreshList(OrgPeronsResponse response, boolean expand) {
        displayItems.clear();
        loadedPersons.clear();
        disabledCount = 0;

        String sort = TeamPrefs.getString("OrganizationalStructureSort");
        if (StringUtils2.isEmpty(sort)
                || !"1".equals(sort)) {
            sortEnabled = false;
            if (!quickMode) {
                addAdminSection(response);
                addMemberItems(response, expand);
            } else {
                addAllPersons(response);
            }

            addChildOrgs(response, false);

            if (!hideUnallot) {
                addUnallotItem(response);
            }
            notifySelectState(response);
        } else {
            sortEnabled = true;
            if (!quickMode) {
                addAdminSection(response);
                if (response != null
                        && TextUtils.isEmpty(response.parentId)) {
                    addChildOrgs(response, true);
                } else {
                    addChildOrgs(response, false);
                }
                if (!hideUnallot) {
                    addUnallotItem(response);
                }
                addMembersReadOnly(response);
            } else {
                if (response != null
                        && TextUtils.isEmpty(response.parentId)) {
                    addChildOrgs(response, true);
                } else {
                    addChildOrgs(response, false);
                }
                addUnallotItem(response);
                addAllPersons(response);

                notifySelectState(response);
            }
        }

        callback.onListChanged(displayItems);
    }

    /**
     * Shows the select-all bar only in quick select mode, for a non-root department with no
     * children and at least one loaded person; otherwise hides it.
     */
    public void notifySelectState(OrgPeronsResponse response) {
        if (!quickMode
                || !selectMode
                || response == null
                || StringUtils2.isEmpty(response.getParentId())
                || !response.children.isEmpty()) {
            // 快速选人模式，选人模式，且不为根部门，且没有子部门
            callback.onSelectStateChanged(false, false, "");
            return;
        }

        if (response.allPersons.isEmpty()
                || loadedPersons.isEmpty()) {
            // 没有人员
            callback.onSelectStateChanged(false, false, "");
            return;
        }

        if (selectedPersons == null || selectedPersons.isEmpty()) {
            callback.onSelectStateChanged(true, false, response.getName());
            return;
        }

        // Everyone counts as selected when the selected count plus disabledCount equals the number
        // loaded. With 10 loaded, 7 selected and 3 disabled, the sum is 10 and select-all is
        // checked; with 6 selected it is 9 and not checked. loadedPersons also holds people hidden
        // from the list, so they count toward the total.
        int selectedCount = 0;
        for (int i = 0; i < loadedPersons.size(); i++) {
            if (selectedPersons.contains(loadedPersons.get(i))) {
                selectedCount++;
            }
        }

        if ((selectedCount + disabledCount) == loadedPersons.size()) {
            callback.onSelectStateChanged(true, true, response.getName());
        } else {
            callback.onSelectStateChanged(true, false, response.getName());
        }
    }


    public void setCallback(ViewCallback callback) {
        this.callback = callback;
    }

    /**
     * 隐藏未指定部门
     *
     * @param hideUnallot
     */
    public void setHideUnallot(boolean hideUnallot) {
        this.hideUnallot = hideUnallot;
    }

    /**
     * 是否是选人模式
     *
     * @param selectMode
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * 已选人员
     *
     * @param selectedPersons
     */
    public void setSelectedPersons(List<PersonDetail> selectedPersons) {
        this.selectedPersons = selectedPersons;
    }

    /**
     * 快速模式
     *
     * @param quickMode
     */
    public void setQuickMode(boolean quickMode) {
        this.quickMode = quickMode;
    }

    /**
     * 已禁用人员列表
     *
     * @param disabledPersons 禁用人员列表
     */
    public void setDisabledPersons(List<PersonDetail> disabledPersons) {
        this.disabledPersons = disabledPersons;
    }

    /**
     * 已禁用人员id列表
     *
     * @param disabledIds 禁用人员id列表
     */
    public void setDisabledIds(ArrayList<String> disabledIds) {
        this.disabledIds = disabledIds;
    }

    /**
     * 多选模式标识
     *
     * @param multiSelect 多选标识
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void persistSelected() {
        // 缓存查询人员
        PersonLoader.getInstance().loadPersons(selectedIds);
    }
}
