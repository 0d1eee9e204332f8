/*
 * Screen for creating or editing an attendance group: the group's name, its departments, its
 * member list and its check-in points. It starts from a SignGroupInfo passed in the intent (or a
 * blank one), and the department, person and point pickers return their results through
 * onActivityResult, which writes them into that shared object. The point list is kept in step in
 * two places, the group's point list and pointItems, which the RecyclerView adapter shows. Saving
 * validates the form and calls the presenter's updateGroup. The group-check callback then either
 * submits with createGroup or first asks the user to confirm moving departments and users, and
 * onGroupDetail reports the outcome.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.list.ListItem;
import com.melvenix.android.ui.list.SignPointItem;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import app.dialog.factory.DialogFactory;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.CheckinGroupManager;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.CheckinGroupUser;
import com.galvonex.checkin.domain.SignDepartmentInfo;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.domain.SignPointInfo;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 考勤组添加或编辑 Activity
 */
@NBSInstrumented
public class CheckinGroupAddAndModifyActivity
        extends SwipeBackActivity
        implements View.OnClickListener,
        TagView.OnTagClickListener,
        CheckinGroupManager.GroupDetailListener,
        CheckinGroupManager.GroupCheckListener,
        CheckinGroupManager.CheckPointListener {

    private EditText nameEdit;
    private TagContainerLayout departmentTags;
    private TextView personsText;
    private RecyclerViewAdapter pointAdapter;

    private CheckinGroupManager presenter;
    private SignGroupInfo signGroupInfo;
    /**
     * Adapter rows for the check-in points; index i here always matches index i of signGroupInfo's
     * point list, so every add or remove changes both lists.
     */
    private List<ListItem> pointItems;
    private boolean isAddMode;
    /**
     * Index of the point being edited, or -1 when the point page was opened to add a new one;
     * addCheckPoint and removeCheckPoint rely on this value.
     */
    private int selectedPointIndex = -1;
    /**
     * Working copy of the group's members as PersonDetail, replaced by the person picker and
     * turned back into CheckinGroupUser only when saving.
     */
    private List<PersonDetail> selectedPersons = new ArrayList<>();

    /**
     * Row callbacks for the point list: a tap opens the point for editing and a long press asks to
     * delete it.
     */
    private BaseRecyclerItemHolder.ItemClickListener holderListener = new BaseRecyclerItemHolder.ItemClickListener() {
        @Override
        public void onItemClick(View view, final int pointIndex) {
            // Remember the row first, so that when the edit page returns, its result replaces or
            // deletes this same entry.
            selectedPointIndex = pointIndex;
            presenter.checkSign(signGroupInfo.getSignPointList().get(pointIndex).pointId);
        }

        @Override
        public void onItemLongClick(View view, int position) {
            confirmDeleteCheckPoint(position);
        }
    };

    @Override
    public void onTagClick(int position, String id) {

    }

    /**
     * Removes the department at the same position from the model and from the tag view, so tag
     * positions keep matching list indexes.
     */
    private void removeDepartment(int position) {
        signGroupInfo.getSignDeptList().remove(position);
        departmentTags.removeTag(position);
    }

    @Override
    public void onTagLongClick(int position, String id) {

    }

    @Override
    public void onSelectedTagDrag(int position, String id) {

    }


    /**
     * Shows at most two names joined by a full-width comma and adds a formatted count when there
     * are more; for example, A, B, C, D gives "A，B" plus the count text formatted with 4. A single
     * person shows just the name, and a null or empty list shows the empty-state text.
     */
    private void showSelectedUsers(List<PersonDetail> selectedPersons) {
        if (selectedPersons != null && !selectedPersons.isEmpty()) {
            Iterator<PersonDetail> it = selectedPersons.iterator();
            StringBuilder built = new StringBuilder(it.next().name);
            if (it.hasNext()) {
                built.append("，");
                built.append(it.next().name);
            }
            // Reached only when a third person exists, because the iterator has already moved past
            // the first two names.
            if (it.hasNext()) {
                built.append(AppHelper.getFormattedString(R.string.checkin_group_add_and_modify_user_multi, selectedPersons.size()));
            }
            personsText.setText(built.toString());
        } else {
            personsText.setText(R.string.checkin_group_add_and_modify_user_empty);
        }
    }

    /**
     * Collects the ids of the given departments in order; null or empty input gives an empty list,
     * never null.
     */
    private ArrayList<String> getDepartmentIds(List<SignDepartmentInfo> signDeptList) {
        ArrayList<String> ids = new ArrayList<>();
        if (CollectionUtils.isEmpty(signDeptList)) {
            return ids;
        }
        for (SignDepartmentInfo des : signDeptList) {
            ids.add(des.departmentId);
        }
        return ids;
    }

    /**
     * Case-insensitive lookup of a department name in the group's current department list; returns
     * an empty string when no id matches, which the warning builder treats as "skip".
     */
    @NonNull
    private String getDepartmentName(String id) {
        for (SignDepartmentInfo des : signGroupInfo.getSignDeptList()) {
            if (des.departmentId.equalsIgnoreCase(id)) {
                return des.departmentName;
            }
        }
        return "";
    }

    /**
     * Builds the text asking the user to confirm moves, such as "【D1、D2、U1】" followed by the
     * "more" text and the check text. Up to three names are shown, departments first, and any id
     * whose name is not found is skipped. Example: 2 departments found and 5 users give names D1,
     * D2, U1 and count 7, so the "more" text is added.
     */
    @NonNull
    private String buildMoveWarnMessage(List<String> removedDepartmentIds, List<String> removedUserIds) {
        StringBuilder message = new StringBuilder();
        List<String> names = new ArrayList<>();

        // total number of moved departments and users; at most 3 names are listed
        int count = 0;
        if (CollectionUtils.isNotEmpty(removedDepartmentIds)) {
            count += removedDepartmentIds.size();
            int added = 0;
            for (int index = 0; index < removedDepartmentIds.size() && added < 3; index++) {
                String name = getDepartmentName(removedDepartmentIds.get(index));
                if (!name.isEmpty()) {
                    names.add(name);
                    ++added;
                }
            }
        }

        // Users are counted and named only while fewer than three names are collected; if three
        // department names were found, users add nothing to count either.
        if (names.size() < 3 && CollectionUtils.isNotEmpty(removedUserIds)) {
            count += removedUserIds.size();
            // The free name slots left after departments, for example 3 - 2 = 1 user name.
            int maxSelect = 3 - names.size();
            int added = 0;
            for (int index = 0; index < removedUserIds.size() && added < maxSelect; index++) {
                String name = getUserName(removedUserIds.get(index));
                if (!name.isEmpty()) {
                    names.add(name);
                    ++added;
                }
            }
        }

        // The brackets are always written, so when no name resolves the message starts with an
        // empty 【】.
        message.append("【");
        if (CollectionUtils.isNotEmpty(names)) {
            Iterator<String> it = names.iterator();
            message.append(it.next());
            while (it.hasNext()) {
                message.append("、");
                message.append(it.next());
            }
        }
        message.append("】");

        // The "more" text depends on the total count of moved items, not on how many names could
        // be shown.
        if (count > 3) {
            message.append(AppHelper.getString3(R.string.checkin_group_add_and_modify_move_warn_dialog_more));
        }

        message.append(AppHelper.getString3(R.string.checkin_group_add_and_modify_move_warn_dialog_check));

        return message.toString();
    }

    /**
     * Case-insensitive lookup of a member name in the group's users by id; returns an empty string
     * when no user matches.
     */
    @NonNull
    private String getUserName(String id) {
        for (CheckinGroupUser user : signGroupInfo.getUsers()) {
            if (user.getId().equalsIgnoreCase(id)) {
                return user.getName();
            }
        }
        return "";
    }

    /**
     * Opens the multi-select department picker with request code 84, passing the current
     * departments as preselected OrgInfos and their ids. Each extra is left out when the list is
     * empty. The result is handled in onActivityResult.
     */
    private void openDepartmentSelect() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_multiple_choice", true);
        ArrayList<OrgInfo> depaInfos = toOrgInfos(signGroupInfo.getSignDeptList());
        if (depaInfos != null && !depaInfos.isEmpty()) {
            bundle.putSerializable("INTENT_SELECT_ORGINFOS", depaInfos);
        }
        ArrayList<String> ids = getDepartmentIds(signGroupInfo.getSignDeptList());
        if (ids != null && !ids.isEmpty()) {
            bundle.putSerializable("extra_whitelist_lightapp", ids);
        }
        ActivityIntentTools.startActivityWithBundleForResult(this, DepartmentSelectActivity.class, bundle, 84);
    }

    /**
     * Opens the person picker with request code 100, passing the wbUserIds of the current
     * selection. The picker is asked to send the chosen people back; onActivityResult reads them
     * from GlobalCache, not from the result intent.
     */
    private void openPersonSelect(List<PersonDetail> selectedPersons) {
        List<String> ids = new ArrayList<>();
        for (PersonDetail person : selectedPersons) {
            ids.add(person.wbUserId);
        }
        // 人员选择
        Intent intentPersonContact = new Intent(this, PersonContactsSelectActivity.class);
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        personContactUIInfo.setTitle(getResources().getString(R.string.checkin_group_add_and_modify_select_person_title));
        personContactUIInfo.setBottomBtnText(getResources().getString(R.string.personcontactselect_btnText_confirm));
        personContactUIInfo.setShowOrganizationView(true);
        personContactUIInfo.setShowGroupView(true);
        personContactUIInfo.setShowHeaderCompanyRoleTags(false);
        personContactUIInfo.setShowExtraFriendView(false);
        personContactUIInfo.setWhiteWbUserId(ids); //人员白名单
        personContactUIInfo.setShowMe(false);//是否显示我自己
        // Lets the confirm button be pressed with nothing selected, so the user can clear the
        // member list.
        personContactUIInfo.setShowBottomBtnEmptySelected(true);
        intentPersonContact.putExtra("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);
        PersonContactResultBackType resultBack = new PersonContactResultBackType();
        resultBack.setNeedPersonListBack(true);
        intentPersonContact.putExtra("personcontactselect_needresult_type", resultBack);
        startActivityForResult(intentPersonContact, 100);
    }

    /**
     * Turns departments into OrgInfo objects carrying only id and name, in the form the department
     * picker takes for preselection; null or empty input gives an empty list.
     */
    @NonNull
    private ArrayList<OrgInfo> toOrgInfos(List<SignDepartmentInfo> signDeptList) {
        ArrayList<OrgInfo> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(signDeptList)) {
            return list;
        }
        for (SignDepartmentInfo department : signDeptList) {
            OrgInfo info = new OrgInfo();
            info.setId(department.departmentId);
            info.setName(department.departmentName);
            list.add(info);
        }
        return list;
    }

    /**
     * Rebuilds every tag from the list, so tag positions match department indexes again after a
     * picker result.
     */
    private void showDepartments(List<SignDepartmentInfo> list) {
        departmentTags.removeAllTags();
        for (SignDepartmentInfo dep : list) {
            departmentTags.addTag("    " + dep.departmentName);
        }
    }

    /**
     * Confirmation dialog naming the department at position; cancel does nothing and confirm
     * removes it from both the model and the tags.
     */
    private void confirmDeleteDepartment(final int position) {
        DialogFactory.createNormalDialog(this,
                AppHelper.getString3(R.string.sign_delete_department),
                AppHelper.getFormattedString(
                        R.string.sign_delete_format,
                        signGroupInfo.getSignDeptList().get(position).departmentName
                ),
                AppHelper.getString3(R.string.cancel),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {

                    }
                },
                AppHelper.getString3(R.string.confirm),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        removeDepartment(position);
                    }
                }, true, true
        );
    }

    /**
     * Confirmation dialog for deleting a point; the point's address is shown when its name is
     * empty. The position indexes pointItems and the group's point list alike.
     */
    private void confirmDeleteCheckPoint(final int position) {
        SignPointInfo signPoint = ((SignPointItem) pointItems.get(position)).getSignPoint();
        String checkpointName = TextFormatUtil.isEmpty(signPoint.pointName)
                ? signPoint.pointAddress : signPoint.pointName;
        DialogFactory.createNormalDialog(this,
                AppHelper.getString3(R.string.sign_delete_checkpoint),
                AppHelper.getFormattedString(R.string.sign_delete_format,
                        checkpointName),
                AppHelper.getString3(R.string.cancel),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {

                    }
                },
                AppHelper.getString3(R.string.confirm),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        removeCheckPoint(position);
                    }
                }, true, true
        );
    }

    /**
     * Warning dialog without a title; cancel has no listener and just closes, so nothing is
     * submitted, while confirm submits the group.
     */
    private void showMoveWarning(List<String> removedDepartmentIds, List<String> removedUserIds) {
        DialogFactory.createNormalDialog(
                this,
                null,
                buildMoveWarnMessage(removedDepartmentIds, removedUserIds),
                AppHelper.getString3(R.string.cancel),
                null,
                AppHelper.getString3(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        submitGroup();
                    }
                }, true, true
        );
    }

    /**
     * Starts the screen in add mode. "fromWhere" must be "fromAdd" (case-insensitive) for onCreate
     * to treat it as add mode, and no group is passed, so onCreate builds an empty one.
     */
    public static void launchForAdd(Activity act, String from, int reqCode) {
        Intent intent = new Intent();
        intent.setClass(act, CheckinGroupAddAndModifyActivity.class);
        intent.putExtra("fromWhere", from);
        act.startActivityForResult(intent, reqCode);
        SigninEventTracker.trackEvent("signin_add_checkpoint");
    }

    /**
     * Starts the screen for editing, passing the group under the key onCreate reads; any "from"
     * value other than "fromAdd" means edit mode.
     */
    public static void launchForEdit(Activity act, String from, SignGroupInfo signGroupInfo, int reqCode) {
        Intent intent = new Intent();
        intent.setClass(act, CheckinGroupAddAndModifyActivity.class);
        intent.putExtra("fromWhere", from);
        intent.putExtra("SIGN_GROUP_INFOKEY", signGroupInfo);
        act.startActivityForResult(intent, reqCode);
        SigninEventTracker.trackEvent("signin_add_checkpoint");
    }

    /**
     * Dispatches title-bar and form clicks; the calls to NBSActionInstrumentation bracket the
     * handling.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_left:
                showLeaveConfirm();
                break;
            case R.id.btn_right:
                saveGroup();
                break;
            case R.id.tv_sign_group_add_department://添加部门
                openDepartmentSelect();
                break;
            case R.id.checkin_persons_layout:
                openPersonSelect(selectedPersons);
                break;
            case R.id.tv_sign_group_add_check_point://添加地点
                // Reset so the returned point is appended as a new entry rather than replacing the
                // last one edited.
                selectedPointIndex = -1;
                MobileSetCheckPointMapActivity.launchForAdd(this, "fromAdd", signGroupInfo.getSignPointList(), 38);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Validates in order: the name is required, then at least one department or one person, then
     * at least one point. The first failure shows a toast and stops. On success it copies the
     * members into the group and calls updateGroup under a loading dialog.
     */
    private void saveGroup() {
        if (signGroupInfo == null) {
            return;
        }

        // The name is taken from the field on every save, so edits are kept even when validation
        // then fails.
        signGroupInfo.setSignGroupName(nameEdit.getText().toString());
        if (TextFormatUtil.isEmpty(signGroupInfo.getSignGroupName())) {
            ToastUtils2.showToast(MelvenixApplication.getAppContext(), R.string.sign_input_group_name_tip);
            return;
        }

        boolean nullDept = signGroupInfo.getSignDeptList() == null || signGroupInfo.getSignDeptList().isEmpty();
        if (nullDept && (selectedPersons == null || selectedPersons.isEmpty())) {
            ToastUtils2.showToast(MelvenixApplication.getAppContext(), R.string.sign_input_group_dept_tip);
            return;
        }

        if (signGroupInfo.getSignPointList() == null || signGroupInfo.getSignPointList().isEmpty()) {
            ToastUtils2.showToast(MelvenixApplication.getAppContext(), R.string.sign_input_group_point_tip);
            return;
        }

        // Members are written into the group only here, so a picker result has no effect on
        // signGroupInfo until a save is attempted.
        signGroupInfo.setUsers(toCheckinUsers(selectedPersons));

        LoadingDialogManager.getInstance().showLoadingById(
                this,
                R.string.please_waiting
        );
        presenter.updateGroup(signGroupInfo);
    }

    /**
     * Drops the entry at selectedPointIndex (nothing when it is -1) and appends the new point to
     * both lists. An edited point therefore moves to the end: editing index 1 of A, B, C to B'
     * gives A, C, B'.
     */
    private void addCheckPoint(SignPointInfo checkpointInfo) {
        removeCheckPoint(selectedPointIndex); // 替换地点
        signGroupInfo.getSignPointList().add(checkpointInfo);
        pointItems.add(new SignPointItem(checkpointInfo));
        pointAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the group with createGroup. The loading dialog is shown again only if it is not
     * already up: it is still showing on the direct path from saveGroup, but was dismissed before
     * the move warning.
     */
    private void submitGroup() {
        if (!LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().showLoadingById(
                    this,
                    R.string.please_waiting
            );
        }
        presenter.createGroup(this.signGroupInfo);
    }

    /**
     * Converts group users into PersonDetail for the pickers and the summary; null gives an empty
     * list.
     */
    @NonNull
    private List<PersonDetail> toPersonDetails(List<CheckinGroupUser> users) {
        List<PersonDetail> list = new ArrayList<>();
        if (users == null) {
            return list;
        }
        for (CheckinGroupUser user : users) {
            PersonDetail detail = new PersonDetail();
            detail.wbUserId = user.getId();
            detail.name = user.getName();
            list.add(detail);
        }
        return list;
    }

    /**
     * Converts the selected people back to CheckinGroupUser, keeping only id and name; an empty
     * selection gives an empty list.
     */
    @NonNull
    private List<CheckinGroupUser> toCheckinUsers(List<PersonDetail> persons) {
        List<CheckinGroupUser> list = new ArrayList<>();
        for (PersonDetail person : persons) {
            CheckinGroupUser user = new CheckinGroupUser();
            user.setId(person.wbUserId);
            user.setName(person.name);
            list.add(user);
        }
        return list;
    }

    /**
     * Removes index from both point lists together and refreshes the adapter; -1 means no point is
     * selected and is ignored.
     */
    private void removeCheckPoint(int index) {
        if (index > -1) {
            pointItems.remove(index);
            signGroupInfo.getSignPointList().remove(index);
            pointAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tapping a tag's cross icon asks before deleting that department.
     */
    @Override
    public void onTagCrossClick(int position) {
        confirmDeleteDepartment(position);
    }

    /**
     * Leave prompt: the cancel button finishes the screen and discards unsaved edits, while the
     * save button runs the same validation and save as the title bar.
     */
    public void showLeaveConfirm() {
        DialogFactory.createNormalDialog(
                this,
                null,
                AppHelper.getString3(R.string.sign_save_group),
                AppHelper.getString3(R.string.cancel),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        finish();
                    }
                },
                AppHelper.getString3(R.string.btn_save),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        saveGroup();
                    }
                },
                true,
                true
        );
    }

    /**
     * Shows the save text on the title bar's right button, which onClick routes to saveGroup.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
        titleBar.setRightBtnText(R.string.btn_save);
    }

    /**
     * Handles the presenter's check of the group. A failure shows the add or edit error and hides
     * the loading dialog. A pass with nothing to move submits at once. Otherwise the loading
     * dialog is hidden so the move warning can ask before submitting.
     */
    @Override
    public void onGroupCheck(boolean pass, @Nullable List<String> removedDepartmentIds, @Nullable List<String> removedUserIds) {
        if (!pass) {
            ToastUtils2.showToast(
                    MelvenixApplication.getAppContext(),
                    isAddMode ? R.string.sign_group_add_failed : R.string.sign_group_edit_failed
            );
            LoadingDialogManager.getInstance().dismiss();
            return;
        }

        if (CollectionUtils.isEmpty(removedDepartmentIds) && CollectionUtils.isEmpty(removedUserIds)) {
            submitGroup();
        } else {
            LoadingDialogManager.getInstance().dismiss();
            showMoveWarning(removedDepartmentIds, removedUserIds);
        }
    }

    /**
     * Opens the point edit page for the first returned point only, with the group's point list and
     * request code 38; an empty, null or failed result does nothing.
     */
    @Override
    public void onCheckPoints(boolean result, List<CheckPointInfo> checkPointList) {
        if (result && checkPointList != null && !checkPointList.isEmpty()) {
            MoBileSignSetCheckPointActivity.launchCheckPointPage(
                    this, "fromEdit",
                    checkPointList.get(0),
                    signGroupInfo.getSignPointList(),
                    38
            );
        }
    }

    /**
     * Routes picker results by request code: 100 replaces the members, 38 saves or deletes the
     * point at selectedPointIndex, and 84 replaces the department list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The person picker returns its list through this shared cache; a null value leaves
            // the current selection unchanged.
            List<PersonDetail> list = (List<PersonDetail>) GlobalCache.getInstance().getValue();
            if (list != null) {
                selectedPersons.clear();
                selectedPersons.addAll(list);
                showSelectedUsers(selectedPersons);
                // The cache is cleared after use so a later picker result cannot pick up this list
                // again.
                GlobalCache.getInstance().setValue(null);
            }
        } else if (38 == requestCode) {
            // Only result codes 37 and 36 with a point in the data change anything; any other
            // outcome keeps the list as it was.
            if (data != null) {
                CheckPointInfo info = (CheckPointInfo) data.getSerializableExtra("setcheckpointinfokey");
                if (info != null) {
                    if (37 == resultCode) { // 保存
                        addCheckPoint(info.toSignPointInfo());
                    } else if (36 == resultCode) { // 删除
                        removeCheckPoint(selectedPointIndex);
                    }
                }
            }
        } else if (84 == requestCode) {
            if (data != null) {
                List<OrgInfo> selects = (List<OrgInfo>) data.getSerializableExtra("intent_select_dept_list");
                // The selection replaces the departments entirely; a missing list in the data
                // clears all departments, while null data leaves them unchanged.
                signGroupInfo.getSignDeptList().clear();
                if (selects != null) {
                    for (OrgInfo sel : selects) {
                        signGroupInfo.getSignDeptList().add(new SignDepartmentInfo(sel.id, sel.name));
                    }
                }
                showDepartments(signGroupInfo.getSignDeptList());
            }
        }
    }

    /**
     * Back press shows the same save-or-leave prompt as the title bar's left button rather than
     * closing at once.
     */
    @Override
    public void onBackPressed() {
        DialogFactory.createNormalDialog(
                this,
                null,
                AppHelper.getString3(R.string.sign_save_group),
                AppHelper.getString3(R.string.cancel),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        finish();
                    }
                },
                AppHelper.getString3(R.string.btn_save),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        saveGroup();
                    }
                },
                true,
                true
        );
    }

    /**
     * Builds the screen. The presenter's listeners are set before anything can call it; the group
     * comes from the intent, or a new one is made; the point rows are filled only in edit mode,
     * and then the views and adapter are wired up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CheckinGroupAddAndModifyActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_checkin_group_add_and_modify);
        initActionBar(this);
        presenter = new CheckinGroupManager();
        presenter.setGroupDetailListener(this);
        presenter.setAdapter(this);
        presenter.setCheckPointListener(this);
        // A missing "fromWhere" extra gives null, which equalsIgnoreCase treats as not equal, so
        // the screen opens in edit mode.
        isAddMode = "fromAdd".equalsIgnoreCase(getIntent().getStringExtra("fromWhere"));
        signGroupInfo = (SignGroupInfo) getIntent().getSerializableExtra("SIGN_GROUP_INFOKEY");
        if (signGroupInfo == null) {
            signGroupInfo = new SignGroupInfo();
        }
        selectedPersons = toPersonDetails(signGroupInfo.getUsers());
        pointItems = new ArrayList<>();
        // In add mode the point rows start empty even if the group holds points.
        if (!isAddMode) {
            List<SignPointInfo> pointInfos = signGroupInfo.getSignPointList();
            if (pointInfos != null && !pointInfos.isEmpty()) {
                for (SignPointInfo point : pointInfos) {
                    pointItems.add(new SignPointItem(point));
                }
            }
        }

        nameEdit = (EditText) findViewById(R.id.et_sign_group_name);
        // The name is prefilled only when editing; in add mode the field starts empty.
        if (!isAddMode) {
            nameEdit.setText(signGroupInfo.getSignGroupName());
        }

        findViewById(R.id.tv_sign_group_add_department).setOnClickListener(this);
        departmentTags = (TagContainerLayout) findViewById(R.id.department_container_layout);
        departmentTags.setOnTagClickListener(this);

        findViewById(R.id.checkin_persons_layout).setOnClickListener(this);
        personsText = (TextView) findViewById(R.id.tv_persons);

        findViewById(R.id.tv_sign_group_add_check_point).setOnClickListener(this);
        // The adapter is given the same pointItems list, so later changes to that list show up
        // after notifyDataSetChanged.
        pointAdapter = new RecyclerViewAdapter(this, holderListener);
        pointAdapter.setItems(pointItems);
        RecyclerView rv = (RecyclerView) findViewById(R.id.pointListRv);
        // A single-span grid lays the points out as one column.
        rv.setLayoutManager(new GridLayoutManager(this, 1));
        rv.setAdapter(pointAdapter);

        getTitleBar().setTopTitle(isAddMode ? R.string.sign_add_group : R.string.sign_edit_group);
        getTitleBar().setTopRightClickListener(this);
        getTitleBar().setTopLeftClickListener(this);

        showDepartments(signGroupInfo.getSignDeptList());
        showSelectedUsers(selectedPersons);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Hides any loading dialog still showing when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialogManager.getInstance().dismiss();
    }

    /**
     * Final result of a save: any loading dialog is hidden first. Success shows a toast and opens
     * the group management screen (this screen is not finished here), and failure shows the add or
     * edit error.
     */
    @Override
    public void onGroupDetail(boolean result, SignGroupInfo groupInfo) {
        LoadingDialogManager.getInstance().dismiss();

        if (result && groupInfo != null) { // 提交成功
            ToastUtils2.showToast(MelvenixApplication.getAppContext(), R.string.save_success);
            CheckinGroupManageActivity.launch(this, false);
        } else {
            ToastUtils2.showToast(MelvenixApplication.getAppContext(),
                    isAddMode ? R.string.sign_group_add_failed : R.string.sign_group_edit_failed);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CheckinGroupAddAndModifyActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The lifecycle overrides below only report to the networkbench agent around the superclass
     * calls.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CheckinGroupAddAndModifyActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CheckinGroupAddAndModifyActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CheckinGroupAddAndModifyActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CheckinGroupAddAndModifyActivity.class.getName());
        super.onStop();
    }
}
