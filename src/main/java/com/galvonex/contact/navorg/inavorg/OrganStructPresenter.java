/*
 * Drives an organization-structure screen. It loads one org by id from a contacts endpoint and
 * hands the response to OrganStructViewController, which builds the item list. It then pushes
 * items, selected persons, title-bar, breadcrumb and footer state to an OrganStructDataView.
 * setIntent must run first, because initFromIntent creates the controller and the selectedPersons
 * list that most other methods dereference. Selection lives in selectedPersons and is mirrored
 * into SelectedPersonStore and SelectedOrgStore. Selecting a whole org first fetches every member
 * id, then merges or subtracts. Selections pass to and from other screens through the single
 * GlobalCache slot, with results routed by request code in onActivityResult.
 */
package com.galvonex.contact.navorg.inavorg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.activity.AddSonDepartmentActivity;
import com.melvenix.android.ui.activity.NavOrgManagementActivity;
import com.melvenix.android.ui.fragment.XTNavOrgLastFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.AddPersonRequest;
import com.dornemex.eas.eclite.message.openserver.AddPersonResponse;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.OrderOrgRequest;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.CollectionContactActivity;
import com.dornemex.eas.eclite.ui.contact.CreateDeptGroupNewActivity;
import com.dornemex.eas.eclite.ui.contact.request.DirectGetGroupIdRequest;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.extperson.ContactSelectionValidator;
import com.galvonex.contact.navorg.OrganStructBottomSettingView;
import com.galvonex.contact.navorg.OrganStructViewController;
import com.galvonex.contact.navorg.items.OrganStructItem;
import com.galvonex.contact.navorg.items.OrganStructMembersViewItem;
import com.galvonex.contact.navorg.selectedOrgs.GetPersonIdsByOrgIdOrSubOrgIdsRequest;
import com.galvonex.contact.navorg.selectedOrgs.OrgResponseCache;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgHelper;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgStore;
import com.galvonex.contact.navorg.selectedOrgs.SelectedPerson;
import com.galvonex.contact.navorg.selectedOrgs.SelectedPersonStore;
import com.galvonex.contact.request.AdminLoginRequest;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetClientOrgsRequest;
import com.galvonex.search.SearchParam;
import com.galvonex.search.forwardingselect.SearchCommonActivity;
import com.galvonex.utils.RxHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableOnSubscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the screen's presenter, called by the UI, and as the controller's ViewCallback. The
 * controller reports rebuilt lists, loaded persons and select-state changes back through
 * onListChanged, onPersonsLoaded and onSelectStateChanged.
 */
public class OrganStructPresenter implements OrganStructView, OrganStructViewController.ViewCallback {

    /**
     * Holds person oids read from the launch intent in initFromIntent. It is static so the static
     * isBlacklisted can read it without an instance, which means the most recent setIntent on any
     * instance decides its contents.
     */
    private static List<String> personBlacklist;
    private Context context;

    /**
     * Replaced wholesale by onPersonsLoaded whenever the controller reports a non-null list. It is
     * consumed by showEmptyView, which re-applies selection for each entry.
     */
    private List<PersonDetail> pendingPersons;

    private OrganStructDataView view;

    private OrganStructBottomSettingView bottomSettingView;

    /**
     * Read once by initFromIntent. Nothing else consults it afterwards.
     */
    private Intent launchIntent;


    /**
     * When true, showTitle sends concernPersonsType as the request type, and showSearch asks the
     * search screen to include external results.
     */
    private boolean fromSelectConcernPersons;
    /**
     * Defaults to 10 in the constructor and in initFromIntent when the extra is absent. It is only
     * sent when fromSelectConcernPersons is set.
     */
    private int concernPersonsType;

    private OrganStructViewController viewController;

    /**
     * The org currently on screen. It is replaced only by a showTitle success that was not
     * diverted to the dept-setting page or the empty-org handling. Several selection paths read
     * orgResponse.id directly, so they assume a page has already loaded.
     */
    private OrgPeronsResponse orgResponse;
    /**
     * Breadcrumb entries shown above the list. It is rebuilt by updateParentOrgs on each load:
     * empty at root, otherwise the ancestors plus the current org.
     */
    private List<OrgInfo> parentOrgs;
    /**
     * The same list object the controller reports through onListChanged. The presenter reorders it
     * in scrollTo and walks it to update selection circles.
     */
    private List<Object> items;
    /**
     * Flipped by refreshList and reset to false on every successful load, so a fresh page always
     * starts unselected.
     */
    private boolean allSelected;

    /**
     * Launch modes read from the intent. editMode and selectMode gate most header and footer
     * entries, and multipleChoice chooses between the add/remove and single-replace selection
     * branches.
     */
    private boolean editMode;
    private boolean selectMode;
    private boolean multipleChoice;

    //转发多发模式
    private boolean forwardMultiMode;

    /**
     * Compared with fixed literals in handleEmptyOrg. Calling equals on the literal keeps a null
     * value from the intent harmless.
     */
    private String fromWhere = "";

    /**
     * 是否在没有选择人的情况下显示“确定” 按钮
     */
    private boolean showBottomBtnWhenEmpty;
    /**
     * The master selection list. It is created empty in initFromIntent and seeded from
     * GlobalCache. selectPersons may replace it with a new LinkedList, so other code must not hold
     * on to the old reference.
     */
    private List<PersonDetail> selectedPersons;

    /**
     * Passed on to the unallotted-persons screen and to the forward multi-send launch in
     * confirmSelection.
     */
    private Intent forwardIntent;

    private boolean fromDeptAddPeople = false;

    private boolean showSelectAll = true;

    private boolean fromChatting = false;
    /**
     * Looked up in Cache.getGroupMembers during initFromIntent. Those members become disabled
     * persons in the controller.
     */
    private String groupId = "";

    /**
     * 不能修改的群组成员id集合
     */
    private ArrayList<String> leaderIds = null;

    private boolean showMe = false;
    private boolean fromScheme = false;

    /**
     * 是否是轻应用"通讯录部门"组件头部跳转过来
     */
    private boolean fromLightAppDeptHeader = false;

    /**
     * The group members fetched for groupId, passed to the controller as persons that cannot be
     * changed.
     */
    private List<PersonDetail> groupPersons = null;

    /**
     * Set through setExcludedIds. Ids listed here are ignored by updateSelection and filtered out
     * of whole-org selection in loadOrgPersons.
     */
    private List<String> excludedPersonIds;

    /**
     * Set from the loaded flag in onSelectStateChanged and cleared by each showTitle result.
     * showEmptyView passes its negation as the selected flag.
     */
    private boolean isRefreshing = false;

    /**
     * Cleared at the start of every showTitle and filled only by a successful loadDeptGroupId.
     * showMembers chooses between opening the chat and creating a group by whether this is empty.
     */
    private String deptGroupId = "";

    /**
     * Only assigns defaults and the context. selectedPersons and viewController stay null until
     * setIntent runs initFromIntent.
     */
    public OrganStructPresenter(Context context) {
        items = new ArrayList<>();
        parentOrgs = new ArrayList<>();
        pendingPersons = new ArrayList<>();
        groupId = "";
        deptGroupId = "";
        fromSelectConcernPersons = false;
        concernPersonsType = 10;
        fromWhere = "";
        allSelected = false;
        editMode = false;
        selectMode = false;
        multipleChoice = false;
        forwardMultiMode = false;
        showBottomBtnWhenEmpty = false;
        fromDeptAddPeople = false;
        showSelectAll = true;
        fromChatting = false;
        showMe = false;
        fromLightAppDeptHeader = false;
        groupPersons = null;
        isRefreshing = false;
        this.context = context;
    }

    /**
     * Returns true only when the blacklist is non-empty, the person is non-null and the person has
     * a non-empty oid that appears in it. For example, a blacklist of ["a"] gives true for oid "a"
     * and false for an empty oid.
     */
    public static boolean isBlacklisted(PersonDetail personDetail) {
        if (personBlacklist == null || personBlacklist.isEmpty() || personDetail == null) {
            return false;
        }
        String oid = personDetail.oid;
        if (!StringUtils2.isEmpty(oid)) {
            return personBlacklist.contains(oid);
        }
        return false;
    }

    /**
     * Enables the view when there is no response or the org is empty, and disables it otherwise.
     */
    private void updateEmptyState(OrgPeronsResponse response) {
        if (response == null || response.isOrgEmpty()) {
            view.setEnabled(true);
        } else {
            view.setEnabled(false);
        }
    }

    /**
     * Makes the view clickable only for a root org, meaning a null response or an empty parent id,
     * and only outside edit and select mode. Every child org turns it off.
     */
    private void updateAddMenuState(OrgPeronsResponse response) {
        if (response == null || StringUtils2.isEmpty(response.getParentId())) {
            if (editMode || selectMode) {
                view.setClickable(false);
            } else {
                view.setClickable(true);
            }
        } else {
            view.setClickable(false);
        }
    }

    /**
     * Is true only in plain browse mode, for a non-empty child org with an id, when an entry in
     * adminPersons carries the current user's id. Roots, select mode and edit mode all yield
     * false.
     */
    private boolean isCurrentUserDeptAdmin(OrgPeronsResponse response) {
        if (response == null || response.isOrgEmpty() || TextUtils.isEmpty(response.getId()) || selectMode || editMode ||
                TextUtils.isEmpty(response.getParentId()))
            return false;
        List<OrgInfo> adminPersons = response.adminPersons;
        if (adminPersons == null || adminPersons.isEmpty())
            return false;
        for (int i = 0; i < adminPersons.size(); i++) {
            OrgInfo admin = adminPersons.get(i);
            if (!TextUtils.isEmpty(admin.personId) && admin.personId.equals(Me.get().id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the footer only for a non-empty root org in edit mode, when the user is an admin and
     * the preference allows it. It only ever passes true, so it never hides an existing footer.
     */
    private void updateAdminEntry(OrgPeronsResponse response) {
        if (response == null || response.isOrgEmpty() || !StringUtils2.isEmpty(response.getParentId())) {
            return;
        }

        if (!editMode) {
            return;
        }

        if (!Me.get().isAdmin()) {
            return;
        }

        if (TeamPrefs.isShowPreInstallDeptTip()) {
            view.setShowFooter(true);
        }
    }

    /**
     * Marks the view as having more only for a child org in edit mode with the add/delete-dept
     * preference on. Like the other update*Entry helpers, it never clears the flag.
     */
    private void updateEditOrgEntry(OrgPeronsResponse response) {
        if (response == null || StringUtils2.isEmpty(response.getParentId())) {
            return;
        }

        if (!editMode) {
            return;
        }

        if (TeamPrefs.isShowAddOrDeleteDept()) {
            view.setHasMore(true);
        }
    }

    /**
     * Applies only to a non-null root org in edit mode, when the dept-setting preference is on and
     * the add-people tips have not been shown yet.
     */
    private void updateCreateSubOrgEntry(OrgPeronsResponse response) {
        if (response == null || !StringUtils2.isEmpty(response.getParentId())) {
            return;
        }

        if (!editMode) {
            return;
        }

        if (TeamPrefs.isShowDeptSetting() && !AppPrefs.isAddPeopleTipsShown()) {
            view.setShowDivider(true);
        }
    }

    /**
     * Shows the header only for a non-empty root org in edit mode, and only when all three
     * preference checks pass.
     */
    private void updateAddMemberEntry(OrgPeronsResponse response) {
        if (response == null || response.isOrgEmpty()) {
            return;
        }

        if (!TeamPrefs.isOrganStructListClicked()) {
            return;
        }

        if (!editMode) {
            return;
        }

        if (!TeamPrefs.isShowDeptCanDragTip()) {
            return;
        }

        if (StringUtils2.isEmpty(response.getParentId())) {
            view.setShowHeader(true);
        }
    }

    /**
     * Makes the view editable for a child org in edit mode once the add-people tips have been
     * shown. It is reached only from the request-code 5 result.
     */
    private void updateDeptSettingEntry(OrgPeronsResponse response) {
        if (response == null || StringUtils2.isEmpty(response.getParentId())) {
            return;
        }

        if (!AppPrefs.isAddPeopleTipsShown()) {
            return;
        }

        if (!editMode) {
            return;
        }

        view.setEditable(true);
    }

    /**
     * Checks in priority order. A dept admin gets the dept-group label. New-style multi-select
     * gets select-all or delete-all according to SelectedOrgStore. Everything else hides the
     * right-hand action. The select branch reads orgResponse rather than the parameter, so
     * showTitle assigns orgResponse before calling this.
     */
    private void updateTitleBar(OrgPeronsResponse response) {
        if (isCurrentUserDeptAdmin(response)) {
            view.showMessage(true, context.getResources().getString(R.string.navorg_dept_group));
        } else {
            if (selectMode && TeamPrefs.isNewContactSelectedStyle() && multipleChoice) {
                //是否全选）
                if (SelectedOrgStore.getInstance().isSelected(orgResponse.id)) {
                    view.showMessage(true, AppHelper.getString3(R.string.navorg_title_top_right_deleteall));
                } else {
                    view.showMessage(true, AppHelper.getString3(R.string.navorg_title_top_right_selecedall));
                }
            } else if (!selectMode && !editMode && Me.get().isAdmin() && !Me.get().isAdmin()) {
                // 条件恒为假，不显示设置入口
                if (response != null && !StringUtils2.isEmpty(response.getParentId())) {
                    view.showMessage(false, "");
                } else {
                    view.showMessage(true, context.getResources().getString(R.string.navorg_title_setting));
                }
            } else {
                view.showMessage(false, "");
            }
        }
    }

    /**
     * Keeps each element of newPersons that is absent from currentSelectedPeople, then appends all
     * of currentSelectedPeople. For example, new [A,B,C] with current [B,D] gives [A,C,B,D].
     * Membership goes through PersonDetail equality and hashing, and duplicates within newPersons
     * are not collapsed.
     */
    private List<PersonDetail> mergeSelectedPersons(List<PersonDetail> newPersons, List<PersonDetail> currentSelectedPeople) {
        List<PersonDetail> merged = new LinkedList<PersonDetail>();
        Set<PersonDetail> currentSet = new HashSet<PersonDetail>(currentSelectedPeople);
        for (PersonDetail under : newPersons) {
            if (!currentSet.contains(under)) {
                merged.add(under);
            }
        }
        merged.addAll(currentSelectedPeople);
        return merged;
    }

    /**
     * 从 newPersons 集合中删掉 currentSelectedPeople 集合元素
     */
    private List<PersonDetail> subtractPersons(List<PersonDetail> newPersons, List<PersonDetail> currentSelectedPeople) {
        // Builds a fresh LinkedList and leaves both inputs untouched. Order is kept: [A,B,C] minus
        // [B] gives [A,C]. An empty second list returns a copy of the first.
        List<PersonDetail> subtracted = new LinkedList<PersonDetail>();
        Set<PersonDetail> currentSet = new HashSet<PersonDetail>(currentSelectedPeople);
        for (PersonDetail newP : newPersons) {
            if (!currentSet.contains(newP)) {
                subtracted.add(newP);
            }
        }
        return subtracted;
    }

    /**
     * Runs only when the user administers the current child org. On success it stores the group
     * id, redraws the title bar and makes the view visible. On error it hides the title action.
     * Until the answer arrives, deptGroupId stays empty because showTitle cleared it.
     */
    private void loadDeptGroupId(OrgPeronsResponse response) {
        if (isCurrentUserDeptAdmin(response)) {
            DirectGetGroupIdRequest request = new DirectGetGroupIdRequest(new Response.Callback2<String>() {
                @Override
                protected void onSuccess(String s) {
                    deptGroupId = s;
                    updateTitleBar(response);
                    view.setVisible(true);
                }

                @Override
                protected void onError(NetworkException exception) {
                    view.showMessage(false, "");
                }
            });

            request.setOrgId(response.getId());
            NetworkManager.getInstance().submitRequest(request);
        }
    }

    /**
     * Returns true when the caller should stop rendering. That happens only in browse mode for a
     * non-null, empty root org. A scheme launch opens the empty-org screen and finishes, the two
     * listed fromWhere values stop silently, and any other caller is sent to the colleague-org
     * check screen. Every other case returns false.
     */
    private boolean handleEmptyOrg(OrgPeronsResponse response) {
        if (!selectMode && !editMode && response != null && response.isOrgEmpty() && StringUtils2.isEmpty(response.getParentId())) {
            if (fromScheme) {
                // The admin flag here comes from comparing the isAdmin field with 1, unlike the
                // isAdmin() calls elsewhere.
                ActivityIntentTools.startEmptyOrgActivity((Activity) context, (Me.get().isAdmin == 1 ? true : false), null, fromScheme);
                MessageTextUtils.loadAndFinish((Activity) context);
                return true;
            }
            if ("department".equals(fromWhere)||"XTColleagueOrgNullActivity".equals(fromWhere)) {
                return true;
            }
            ActivityIntentTools.openColleagueOrgAndCheck((Activity) context, response.getId(), true);
            return true;
        }
        return false;
    }

    /**
     * Loads every member of orgId and then changes the selection. With parent true it acts on the
     * current org, and selected is the target state. With parent false it toggles the child org
     * item, and selected is ignored. A loading dialog is shown here and dismissed in the consumer,
     * whatever the outcome.
     */
    private void loadOrgPersons(final String orgId, final OrganStructItem item, final boolean parent, final boolean selected) {
        LoadingDialogManager.getInstance().showLoadingDialog(context, "");
        // These final holders let the subscribe block hand its results to the consumer. The
        // one-element array stands in for a mutable boolean that an anonymous class can write.
        final List<PersonDetail> selectionPersons = new ArrayList<PersonDetail>();
        final boolean[] selectionReady = {false};
        RxHelper.subscribe(new ObservableOnSubscribe<Response<HashMap<String, SelectedPerson>>>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Response<HashMap<String, SelectedPerson>>> e) throws Exception {
                // The request is built with orgId and the sub-person flag "1". performRequest
                // returns the Response directly instead of through a callback.
                GetPersonIdsByOrgIdOrSubOrgIdsRequest request = new GetPersonIdsByOrgIdOrSubOrgIdsRequest(null);
                request.setOrgId(orgId);
                request.setGetSubPerson("1");
                Response<HashMap<String, SelectedPerson>> response = NetworkManager.getInstance().performRequest(request);
                if (response.isSuccess()) {
                    HashMap<String, SelectedPerson> result = response.getResult();
                    if (result != null) {
                        List<String> personIdList = new ArrayList<String>();
                        Iterator<Map.Entry<String, SelectedPerson>> it = result.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, SelectedPerson> itEntry = it.next();
                            String key = itEntry.getKey();
                            if (key != null && !TextUtils.isEmpty(key)) {
                                // The current user is left out unless showMe is set, so whole-org
                                // selection never adds yourself by default.
                                if (showMe) {
                                    personIdList.add(key);
                                } else {
                                    if (!Me.get().isCurrentMe(key)) {
                                        personIdList.add(key);
                                    }
                                }
                            }
                        }
                        // When every id was filtered out, the response is emitted with
                        // selectionReady still false. The consumer then only refreshes the view.
                        if (personIdList.isEmpty()) {
                            e.onNext(response);
                            e.onComplete();
                            return;
                        }
                        // Builds lightweight PersonDetail objects holding only id, oid, name and
                        // photo URL. Later matching against the existing selection relies on
                        // PersonDetail equality for these objects.
                        List<PersonDetail> filteredPersons = new ArrayList<PersonDetail>();
                        for (String personId : personIdList) {
                            PersonDetail person = new PersonDetail();
                            person.id = personId;
                            person.oid = result.get(personId).getOid();
                            person.name = result.get(personId).getName();
                            person.photoUrl = result.get(personId).getPhotoUrl();
                            filteredPersons.add(person);
                        }

                        if (filteredPersons.isEmpty()) {
                            e.onNext(response);
                            e.onComplete();
                            return;
                        }

                        // Excluded persons are collected first and removed after the indexed loop,
                        // so removing them cannot shift the indices being walked. The loop also
                        // copies each person's long org-id string from the result map.
                        List<PersonDetail> personsNeedRemove = new ArrayList<>();
                        for (int i = 0; i < filteredPersons.size(); i++) {
                            PersonDetail personDetail = filteredPersons.get(i);
                            String id = personDetail.id;
                            if (excludedPersonIds != null && excludedPersonIds.contains(id)) {
                                personsNeedRemove.add(personDetail);
                            }
                            SelectedPerson existedPerson = result.get(id);
                            if (existedPerson != null) {
                                filteredPersons.get(i).longOrgIdsStr = existedPerson.getLongOrgIds();
                            }
                        }

                        for (PersonDetail detail: personsNeedRemove) {
                            filteredPersons.remove(detail);
                        }
                        // The selection itself is applied in the Consumer on the main thread.
                        selectionPersons.addAll(filteredPersons);
                        selectionReady[0] = true;
                    }
                }
                // Reached on request failure, on a null result and after a normal build. Only the
                // normal build has set selectionReady.
                e.onNext(response);
                e.onComplete();
            }
        }, new Consumer<Response<HashMap<String, SelectedPerson>>>() {
            @Override
            public void accept(Response<HashMap<String, SelectedPerson>> response) throws Exception {
                // This runs after the subscribe block emits. The selection lists are changed here,
                // and refreshView pushes them to the view.
                LoadingDialogManager.getInstance().dismiss();
                // Selection changes only on a successful response whose person list was built. Any
                // successful response still ends in refreshView. A failure shows the server's
                // error message and changes nothing.
                if (response != null) {
                    if (response.isSuccess()) {
                        if (selectionReady[0]) {
                            // The parent path sets the current org's flag in both the controller
                            // and SelectedOrgStore to the requested state. The child path lets
                            // toggleOrg flip the item.
                            if (parent) {
                                viewController.setOrgSelected(orgResponse.id, orgResponse.parentId, selected);
                                if (selected) {
                                    SelectedOrgStore.getInstance().select(orgId);
                                } else {
                                    SelectedOrgStore.getInstance().deselect(orgId);
                                }
                            } else {
                                viewController.toggleOrg(item);
                            }

                            // Each path reads SelectedOrgStore after the org state was changed
                            // above. For a parent, a selected org merges its members into the
                            // selection and a deselected one subtracts them.
                            if (parent) {
                                selectPersons(selectionPersons, SelectedOrgStore.getInstance().isSelected(orgId));
                            } else {
                                //先移除，再按选中状态加入
                                if (!selectionPersons.isEmpty()) {
                                    removeSelectedPersons(selectionPersons, SelectedOrgStore.getInstance().isSelected(orgId));
                                }
                            }
                        }
                        refreshView();
                    } else {
                        ToastUtils2.showShortToast(context,response.getError().getErrorMessage());
                    }
                }
            }
        });
    }

    /**
     * Always refreshes, so an absent person is actually added to selectedPersons on the
     * multi-select path.
     */
    private void selectPerson(PersonDetail person, boolean selected) {
        updateSelection(person, selected, true);
    }

    /**
     * Null persons and excluded ids are ignored. In multi-select, a present person is removed only
     * when selected is false. An absent person is added whatever selected says, subject to the
     * limits, so passing false toggles the person. Single choice replaces the whole selection with
     * this person. Afterwards every member item's circle is resynced.
     */
    private void updateSelection(PersonDetail person, boolean selected, boolean refresh) {
        if (person == null) {
            return;
        }

        if (excludedPersonIds != null && excludedPersonIds.contains(person.id)) {
            return;
        }

        if (multipleChoice) {
            if (selectedPersons.contains(person)) {
                if (!selected) {
                    selectedPersons.remove(person);
                    if (orgResponse != null) {
                        // Removing one person means the org can no longer be fully selected, so
                        // the org's ancestors are deselected as well.
                        SelectedOrgHelper.deselectParents(orgResponse.id);
                    }
                }
            } else {
                // Caps forward multi-send at 9 persons. With 9 already selected, a tenth shows the
                // max-count toast and is rejected.
                if (forwardMultiMode && selectedPersons != null && selectedPersons.size() >= 9) {
                    ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), AppHelper.getString3(R.string.forward_max_count));
                    return;
                }

                // The validator applies the limit for the current selectType. A true result means
                // a warning was shown and the add is abandoned.
                if (ContactSelectionValidator.getInstance().showMaxSelectedWarning(context, selectType, selectedPersons)) {
                    return;
                }

                if (refresh) {
                    selectedPersons.add(person);
                }
                // The store and the parent-org state are updated even when refresh is false and
                // the person was not added.
                SelectedPersonStore.getInstance().save(selectedPersons);
                SelectedOrgHelper.updateParentSelection(orgResponse.id,showMe);
            }
        } else {
            //单选
            selectedPersons.clear();
            selectedPersons.add(person);
        }

        if (items != null) {
            for (int i = 0; i < items.size(); ++i) {
                if (items.get(i) instanceof OrganStructMembersViewItem) {
                    OrganStructMembersViewItem organStructMembersViewItem = (OrganStructMembersViewItem) items.get(i);
                    // A disabled item's person is stripped from the selection, so group members
                    // and leaders can never stay selected. Every other member item gets SELECT or
                    // UN_SELECT according to the list.
                    if (organStructMembersViewItem.getSelectCircleType().equals(OrganStructMembersViewItem.SelectCircleType.DISABLE)) {
                        if (selectedPersons.contains(organStructMembersViewItem.getPersonDetail())) {
                            selectedPersons.remove(organStructMembersViewItem.getPersonDetail());
                        }
                    } else {
                        if (organStructMembersViewItem == null) {
                            continue;
                        }
                        if (organStructMembersViewItem.getPersonDetail() == null) {
                            continue;
                        }
                        PersonDetail organTemp = organStructMembersViewItem.getPersonDetail();
                        if (selectedPersons.contains(organTemp)) {
                            ((OrganStructMembersViewItem) items.get(i)).setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.SELECT);
                        } else
                            ((OrganStructMembersViewItem) items.get(i)).setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.UN_SELECT);
                    }
                } else {
                    continue;
                }
            }
        }
    }

    /**
     * 批量添加
     */
    private void selectPersons(List<PersonDetail> currentSelectedPeople, boolean loadOrgState) {

        // Empty input returns before anything changes. The stores, the item circles and the
        // parents' selection all stay as they were.
        if (currentSelectedPeople == null || currentSelectedPeople.isEmpty()) {
            return;
        }

        if (selectedPersons == null) {
            selectedPersons = new ArrayList<>();
        }

        // Merges with the larger list passed first. Selected [A,B,C] with incoming [C,D] gives
        // [A,B,C,D]. Selected [A] with incoming [A,B,C] gives [B,C,A]. After merging, the
        // selection is saved and the ancestors' selection is updated.
        if (loadOrgState) {
            if (selectedPersons.size() > currentSelectedPeople.size()) {
                selectedPersons = mergeSelectedPersons(selectedPersons, currentSelectedPeople);
            } else {
                selectedPersons = mergeSelectedPersons(currentSelectedPeople, selectedPersons);
            }
            SelectedPersonStore.getInstance().save(selectedPersons);
            SelectedOrgHelper.updateParentSelection(orgResponse.id,showMe);
        } else {
            //取消选中
            selectedPersons = subtractPersons(selectedPersons, currentSelectedPeople);

            //deselect组织的所有父组织
            SelectedOrgHelper.deselectParents(orgResponse.id);
        }


        // Applies the same disabled-item stripping and circle resync as updateSelection, now for
        // the whole batch.
        if (items != null) {
            for (int i = 0; i < items.size(); ++i) {
                if (items.get(i) instanceof OrganStructMembersViewItem) {
                    OrganStructMembersViewItem organStructMembersViewItem = (OrganStructMembersViewItem) items.get(i);
                    if (organStructMembersViewItem.getSelectCircleType().equals(OrganStructMembersViewItem.SelectCircleType.DISABLE)) {
                        if (selectedPersons.contains(organStructMembersViewItem.getPersonDetail())) {
                            selectedPersons.remove(organStructMembersViewItem.getPersonDetail());
                        }
                    } else {
                        if (organStructMembersViewItem == null) {
                            continue;
                        }
                        if (organStructMembersViewItem.getPersonDetail() == null) {
                            continue;
                        }
                        PersonDetail organTemp = organStructMembersViewItem.getPersonDetail();
                        if (selectedPersons.contains(organTemp)) {
                            ((OrganStructMembersViewItem) items.get(i)).setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.SELECT);
                        } else
                            ((OrganStructMembersViewItem) items.get(i)).setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.UN_SELECT);
                    }
                } else {
                    continue;
                }
            }
        }
    }

    /**
     * With selected true, removeAll followed by addAll avoids duplicates and moves these persons
     * to the end. For example, [A,B,C] with [B,D] gives [A,C,B,D]. With selected false it only
     * removes them and deselects the org's ancestors. Item circles are left to the caller's
     * refreshView.
     */
    private void removeSelectedPersons(List<PersonDetail> persons, boolean selected) {
        if (persons == null || persons.isEmpty()) {
            return;
        }

        if (selectedPersons == null) {
            selectedPersons = new ArrayList<>();
        }

        if (selected) {
            selectedPersons.removeAll(persons);
            selectedPersons.addAll(persons);
            SelectedPersonStore.getInstance().save(selectedPersons);
            SelectedOrgHelper.updateParentSelection(orgResponse.id, showMe);
        } else {
            selectedPersons.removeAll(persons);
            SelectedOrgHelper.deselectParents(orgResponse.id);
        }
    }

    /**
     * Does nothing for a null response. Admin entries that are null, or whose person is not found
     * in Cache, are skipped. The result of this page comes back as request code 6 and is forwarded
     * to this screen's caller.
     */
    private void openDeptSettingPage(OrgPeronsResponse response) {
        if (response == null) return;
        ArrayList<PersonDetail> detailsList = new ArrayList<PersonDetail>();
        if (response.adminPersons != null && response.adminPersons.size() > 0) {
            for (OrgInfo orgInfo : (List<OrgInfo>) response.adminPersons) {
                if (orgInfo == null) continue;
                com.dornemex.eas.eclite.model.PersonDetail person = Cache.getPersonByAltId(orgInfo.personId);
                if (person == null) continue;
                detailsList.add(person);
            }
        }
        Intent extra = new Intent();
        extra.putExtra("is_from_dept_setting", true);
        extra.putExtra("is_from_dept_setting_orgid", response.getId());
        extra.putExtra("is_from_dept_setting_managers", detailsList);
        extra.putExtra("is_from_dept_setting_deptname", response.getName().toString());
        extra.putExtra("intent_isFrom_lightApp_setDept_header", true);
        String manageName = joinPersonNames(detailsList);
        // When no manager name could be joined, the "not set" string is sent instead of a blank
        // value.
        if (!StringUtils2.isBlank(manageName)) {
            extra.putExtra("is_from_dept_setting_managerName", (manageName));
        } else {
            extra.putExtra("is_from_dept_setting_managerName", context.getResources().getString(R.string.navorg_unsetting));
        }
        extra.setClass(context, AddSonDepartmentActivity.class);
        ((Activity) context).startActivityForResult(extra, 6);
    }

    /**
     * Puts "、" between names but not after the last one, so [A, B] gives "A、B". A null or empty
     * list gives "".
     */
    private String joinPersonNames(List<PersonDetail> personDetailList) {
        if (personDetailList == null) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            int len = personDetailList.size();
            for (int i = 0; i < len; ++i) {
                builder.append(personDetailList.get(i).name);
                if (i != len - 1) {
                    builder.append("、");
                }
            }
            return builder.toString();
        }
    }

    /**
     * 拖动排序
     */
    private void orderOrgs(String eid, String parentId, JSONArray orgIds) {
        // Both success and error reload the current org, so the list always snaps to the server's
        // order. orgResponse must therefore be non-null when the callback fires.
        OrderOrgRequest request = new OrderOrgRequest(new Response.Callback2<Object>() {
            @Override
            protected void onSuccess(Object o) {
                showTitle(orgResponse.getId());
            }

            @Override
            protected void onError(NetworkException exception) {
                ToastUtils2.showShortToast(context, exception.getErrorMessage());
                showTitle(orgResponse.getId());
            }
        });
        request.eid = eid;
        request.orgIds = orgIds;
        request.parentOrgId = parentId;
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * The presenter keeps the controller's own list, so after refreshList the next
     * view.showItems(items) shows whatever the controller built.
     */
    @Override
    public void onListChanged(List<Object> list) {
        this.items = list;
    }

    /**
     * A null list is ignored and leaves the previous pending persons in place.
     */
    @Override
    public void onPersonsLoaded(List<PersonDetail> personList) {
        if (personList != null) {
            pendingPersons.clear();
            pendingPersons.addAll(personList);
        }
    }

    @Override
    public void setDataListener(OrganStructDataView listener) {
        this.view = listener;
    }

    /**
     * Only records the select type. ContactSelectionValidator uses it for its limit checks.
     */
    @Override
    public void showTab(int tab) {
        selectType = tab;
    }

    /**
     * The visible flag is not read. When isRefreshing is false each pending person is selected,
     * and absent ones are added. When it is true the call toggles each one, removing present
     * persons. One refresh follows the loop.
     */
    @Override
    public void showEmptyView(boolean visible) {
        if (pendingPersons == null || pendingPersons.isEmpty()) {
            return;
        }
        for (int i = 0; i < pendingPersons.size(); i++) {
            selectPerson(pendingPersons.get(i), !isRefreshing);
        }
        refreshView();
    }

    /**
     * Stays -1 until showTab sets it.
     */
    private int selectType = -1;

    /**
     * Does nothing until initFromIntent has created the controller. It rebuilds the list from the
     * current response with select-all off.
     */
    @Override
    public void initData() {
        if (viewController == null) {
            return;
        }

        viewController.refreshList(orgResponse, false);
        view.showItems(items);
    }

    /**
     * Opens the unallotted-persons list only when the current org reports a positive unallotted
     * count. The current selection travels in GlobalCache, and the return comes back under request
     * code 291.
     */
    @Override
    public void initView() {
        if (orgResponse == null) {
            return;
        }

        if (orgResponse.unallotPersonCount <= 0) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, CollectionContactActivity.class);
        intent.putExtra("forward_intent", forwardIntent);
        intent.putExtra("forward_multi_mode", forwardMultiMode);

        intent.putExtra("orgName", context.getString(R.string.org_unallot_department));
        intent.putExtra("is_multiple_choice", multipleChoice);
        GlobalCache.getInstance().setValue(selectedPersons);
        intent.putExtra("intent_is_from_what", context.getResources().getString(R.string.person_select_choose_item));
        intent.putExtra("intent_org_name", "");
        intent.putExtra("fromwhere", fromWhere);
        intent.putExtra("intent_is_show_selectAll", showSelectAll);
        intent.putExtra("is_show_bottom_btn_selected_empty", showBottomBtnWhenEmpty);
        intent.putExtra("IS_FROM_UnallotPersonSelect", true);
        intent.putExtra("intent_extra_from_chatting", fromChatting);
        intent.putExtra("extra_intent_groupid_from_chat", groupId);
        intent.putExtra("is_show_myself", showMe);

        ((Activity) context).startActivityForResult(intent, 291);
    }

    /**
     * Acts as back navigation. A child org loads its parent in place. At root, select mode first
     * sets the result with the current selection, and then the activity finishes.
     */
    @Override
    public void hideSearch() {
        if (orgResponse != null && !StringUtils2.isEmpty(orgResponse.getParentId())) {
            showTitle(orgResponse.getParentId());
        } else {
            if (selectMode) {
                dismissDialog();
            }
            ((Activity) context).finish();
        }
    }

    /**
     * A dept admin opens the dept group chat when its id is known, and otherwise the create-group
     * screen with request code 7. A system admin at root opens org management, also with code 7.
     * Anyone else gets no action.
     */
    @Override
    public void showMembers() {
        if (isCurrentUserDeptAdmin(orgResponse)) {
            if (!TextUtils.isEmpty(deptGroupId)) {
                Intent intent = new Intent();
                intent.setClass(context, ChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("groupId", deptGroupId);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(context, CreateDeptGroupNewActivity.class);
                intent.putExtra("intent_from_org_name", orgResponse.getName());
                intent.putExtra("intent_from_current_persons_count", orgResponse.personCountAll);
                intent.putExtra("intent_fron_orgid", orgResponse.getId());
                intent.putExtra("intent_from_org_orgperonsresponse", orgResponse);
                ((Activity) context).startActivityForResult(intent, 7);
            }
        } else if (Me.get().isAdmin()) {
            if (orgResponse != null && TextUtils.isEmpty(orgResponse.parentId)) {
                SigninEventTracker.trackEvent("contact_mng_manage_open");
                Intent intent = new Intent();
                intent.setClass(context, NavOrgManagementActivity.class);
                ((Activity) context).startActivityForResult(intent, 7);
                SigninEventTracker.trackEvent("contact_mng_open");
            }
        }
    }

    /**
     * Search always opens with forward multi mode off and the current selection in GlobalCache.
     * The result shares request code 291 with the unallotted-persons screen.
     */
    @Override
    public void showSearch() {
        SearchParam searchParam = new SearchParam();
        Intent intent = new Intent();
        intent.setClass(context, SearchCommonActivity.class);
        intent.putExtra("forward_multi_mode", false);
        searchParam.setShowMore(false);
        searchParam.setSearchType(0);
        searchParam.setShowRecent(true);
        searchParam.setShowFile(true);
        searchParam.setShowTag(false);
        searchParam.setShowLocation(true);
        searchParam.setShowSuggest(false);
        searchParam.setShowCircle(showMe);

        searchParam.setShowLink(false);
        searchParam.setShowDept(true);
        searchParam.setIncludeExternal(fromSelectConcernPersons);

        GlobalCache.getInstance().setValue(selectedPersons);
        intent.putExtra("search_param", searchParam);

        ((Activity) context).startActivityForResult(intent, 291);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Passing false makes a tap toggle the person in multi-select: a selected person is removed
     * and an unselected one is added.
     */
    @Override
    public void showPersonDetail(PersonDetail personDetail) {
        selectPerson(personDetail, false);
        refreshView();
    }

    /**
     * Handles drag-reordering. An invalid move reloads the current org, or "" with no response, so
     * the list snaps back. Otherwise the moved item is reinserted and the org ids are sent in
     * their new order. For example, moving index 0 to 2 in [X,Y,Z] gives [Y,Z,X].
     */
    @Override
    public void scrollTo(int fromPosition, int targetPosition) {
        if (!isValidMoveTarget(fromPosition, targetPosition, orgResponse)) {
            showTitle(orgResponse == null ? "" : orgResponse.getId());
            return;
        }

        if (items == null || items.isEmpty() || orgResponse == null) {
            return;
        }

        // change position
        OrganStructItem item = (OrganStructItem) items.get(fromPosition);
        items.remove(fromPosition);
        items.add(targetPosition, item);

        // create order by
        List<OrgInfo> orgs = new ArrayList<OrgInfo>();
        // Only OrganStructItem entries with org info contribute, so member items are left out of
        // the order.
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i) instanceof OrganStructItem) {
                OrganStructItem orgItem = (OrganStructItem) items.get(i);
                if (orgItem == null || orgItem.getOrgInfo() == null) {
                    continue;
                }
                orgs.add(orgItem.getOrgInfo());
            }
        }

        String id;
        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 0; i < orgs.size(); ++i) {
            // Persons, orgs with empty ids and the fixed literal id are skipped. Only real sub-org
            // ids are sent.
            if (orgs.get(i).isPerson() || StringUtils2.isEmpty(orgs.get(i).getId()) || orgs.get(i).getId().equals("unallotpersonid_20170118")) {
                continue;
            }
            ids.add(orgs.get(i).getId());
        }
        JSONArray jarray = new JSONArray(ids);

        // request order org
        String eid = Me.get().open_eid;
        // An id that StringUtils2 reports as empty is sent as an empty string, so the request
        // always carries a parent id.
        id = orgResponse.getId();
        if (StringUtils2.isEmpty(id)) {
            id = "";
        }
        orderOrgs(eid, id, jarray);
    }

    /**
     * 检测是否桌可以拖动排序
     */
    private boolean isValidMoveTarget(int fromPosition, int targetPosition, OrgPeronsResponse response) {
        // Accepts a move only when there is a response, both indices are non-negative and differ,
        // the target is inside items, and the item at the target is an OrganStructItem. With 5
        // items, a target of 5 is rejected.
        if (response == null) {
            return false;
        }

        if (targetPosition < 0) {
            return false;
        }

        if (fromPosition < 0) {
            return false;
        }

        if (targetPosition == fromPosition) {
            return false;
        }

        if (targetPosition >= items.size()) {
            return false;
        }

        if (!(items.get(targetPosition) instanceof OrganStructItem)) {
            return false;
        }

        return true;
    }

    @Override
    public void showTitle(String orgId) {
        // Cleared before the request so that showMembers cannot use a group id from the previous
        // org.
        deptGroupId = "";
        LoadingDialogManager.getInstance().showLoadingDialog(context, context.getString(R.string.contact_please_wait));
        // requestType defaults to 0, so getOrgAndPersons is chosen unless setSortType(-1) was
        // called.
        if (requestType != -1) {
            requestUrl = UrlUtils.getDefaultUrl("openaccess/contacts/getOrgAndPersons");
        } else {
            requestUrl = UrlUtils.getDefaultUrl("openaccess/contacts/getClientOrgCasvirPersons");
        }
        final GetClientOrgsRequest request = new GetClientOrgsRequest(
                requestUrl, new Response.Callback2<OrgPeronsResponse>() {
            @Override
            protected void onSuccess(OrgPeronsResponse response) {
                // A finishing activity only has its dialog dismissed, and its state is left
                // untouched.
                if (MessageTextUtils.isContextFinishing(context)) {
                    LoadingDialogManager.getInstance().dismiss();
                    return;
                }
                // A light-app dept-header launch never shows the list. It jumps straight to the
                // dept setting page for the loaded org.
                if (fromLightAppDeptHeader) {
                    LoadingDialogManager.getInstance().dismiss();
                    openDeptSettingPage(response);
                    return;
                }
                if (handleEmptyOrg(response)) {
                    LoadingDialogManager.getInstance().dismiss();
                    return;
                }
                // The new response is stored before the title bar is updated, because
                // updateTitleBar reads orgResponse for the select-all state.
                isRefreshing = false;
                allSelected = false;
                orgResponse = response;


                updateTitleBar(response);
                updateEmptyState(response);
                updateAddMenuState(response);
                updateParentOrgs(response);
                updateBottomSettingVisibility(response);


                // Hands the controller the select mode and the current selection, and clears its
                // selected ids, before asking it to rebuild the list from the new response.
                viewController.setSelectMode(multipleChoice);
                viewController.setSelectedPersons(selectedPersons);
                viewController.clearSelectedIds();
                viewController.refreshList(response, false);
                LoadingDialogManager.getInstance().dismiss();
                view.showItems(items);
                view.showPersons(selectedPersons);
                updateAdminEntry(response);
                updateEditOrgEntry(response);
                updateCreateSubOrgEntry(response);
                updateAddMemberEntry(response);

                // The asynchronous group-id fetch is started last. The title bar drawn above may
                // be redrawn when its answer arrives.
                loadDeptGroupId(response);

                //保存刚刚请求的值
                if (TeamPrefs.isNewContactSelectedStyle()&& selectMode) {
                    OrgResponseCache.getInstance().put(response.id, response);
                }
                viewController.persistSelected();
            }

            @Override
            protected void onError(NetworkException exception) {
                // On error, the previous orgResponse and the view are kept. Only the dialog and
                // the refreshing flag are reset.
                ToastUtils2.showShortToast(context, exception.getErrorMessage());
                LoadingDialogManager.getInstance().dismiss();
                isRefreshing = false;
            }
        });
        request.setOrgId(orgId);

        // The type is only set for concern-person selection, so other launches use the request's
        // default.
        if (fromSelectConcernPersons) {
            request.setType(concernPersonsType);
        }
        NetworkManager.getInstance().submitRequest(request);
    }

    private void updateBottomSettingVisibility(OrgPeronsResponse response) {
        // The bottom settings are shown only in edit mode, for an admin, with a response.
        // setBottomSettingView must have been called before then, or setOrg fails.
        if (!editMode || response == null || !Me.get().isAdmin()) {
            view.setRefreshing(false);
            return;
        }

        view.setRefreshing(true);
        bottomSettingView.setOrg(response);
    }

    /**
     * Uninitialized, so it is 0. Only setSortType changes it.
     */
    private int requestType;

    /**
     * Recomputed on every showTitle from requestType.
     */
    private String requestUrl;

    @Override
    public void adminLogin() {
        // Submitted without any follow-up. Both callbacks are empty, so neither success nor
        // failure reaches the view.
        AdminLoginRequest request = new AdminLoginRequest(new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void v) {
            }

            @Override
            protected void onError(NetworkException exception) {
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Called by the controller. Its loaded flag is stored into isRefreshing, which showEmptyView
     * later reads, and at root the breadcrumb checkbox is always cleared.
     */
    @Override
    public void onSelectStateChanged(boolean allSelected, boolean loaded, String selectedCount) {
        isRefreshing = loaded;
        view.showResult(allSelected, loaded, selectedCount);
        if (orgResponse != null) {
            if (TextUtils.isEmpty(orgResponse.getParentId())) {
                view.setChecked(false);
            }
        }
    }

    @Override
    public void loadMore() {
        // Like initView, this needs a loaded org with a positive unallotted count. Here the
        // unallotted department page opens with request code 1.
        if (orgResponse == null) {
            return;
        }

        if (orgResponse.unallotPersonCount <= 0) {
            return;
        }

        // 未分配部门
        Intent intent = new Intent();
        intent.setClass(context, XTNavOrgLastFragmentActivity.class);
        intent.putExtra("orgName", context.getString(R.string.org_unallot_department));
        intent.putExtra("isOrgItemClick", true);
        ((Activity) context).startActivityForResult(intent, 1);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    @Override
    public void confirmSelection() {
        Intent intent = new Intent();
        // The selection goes back through GlobalCache, and the confirm flag tells a parent
        // handling code 291 to finish as well.
        GlobalCache.getInstance().setValue(selectedPersons);
        intent.putExtra("intent_is_confirm_to_end", true);
        ((Activity) context).setResult(Activity.RESULT_OK, intent);
        if (fromDeptAddPeople) {
            SigninEventTracker.trackEventWithLabel("contact_mem_add_tap", context.getResources().getString(R.string.colleague_fragment_navOrg));
        }
        // In forward multi mode the forward send screen is started before this activity finishes.
        if (forwardMultiMode) {
            intent.putExtra("forward_multi_send", true);
            ActivityIntentTools.startForwardMultiSend(context, forwardIntent);
        }
        ((Activity) context).finish();
    }

    @Override
    public void dismissDialog() {
        // Publishes the selection as an OK result but does not finish. hideSearch calls finish
        // right after it.
        Intent result = new Intent();
        GlobalCache.getInstance().setValue(selectedPersons);
        ((Activity)context).setResult(Activity.RESULT_OK,result);
    }

    @Override
    public void setIntent(Intent intent) {

        // Calling this again rebuilds the controller and the selection from scratch, so the
        // earlier selection is lost.
        launchIntent = intent;
        initFromIntent();
    }

    @Override
    public void setBottomSettingView(OrganStructBottomSettingView view) {
        bottomSettingView = view;
    }

    /**
     * Pushes the selection into the controller, recomputes its select state and redraws items and
     * chips. The select-all title logic matches updateTitleBar's select branch and dereferences
     * orgResponse.
     */
    private void refreshView() {
        viewController.setSelectedPersons(selectedPersons);
        viewController.notifySelectState(orgResponse);
        view.showItems(items);
        view.showPersons(selectedPersons);

        //刷新TitleRight
        if (selectMode && TeamPrefs.isNewContactSelectedStyle()&& multipleChoice) {
            //是否全选）
            if (SelectedOrgStore.getInstance().isSelected(orgResponse.id)) {
                view.showMessage(true, AppHelper.getString3(R.string.navorg_title_top_right_deleteall));
            } else {
                view.showMessage(true, AppHelper.getString3(R.string.navorg_title_top_right_selecedall));
            }
        }
    }

    @Override
    public void refreshList() {
        // Each call flips the flag, so two calls restore the original rebuild.
        allSelected = !allSelected;
        viewController.refreshList(orgResponse, allSelected);
        view.showItems(items);
    }

    @Override
    public void setExcludedIds(List<String> ids) {
        excludedPersonIds = ids;
    }

    @Override
    public void setSortType(int sortType) {
        requestType = sortType;
    }

    @Override
    public void selectOrg(OrgInfo org, OrganStructItem item) {
        // The limit is checked only when an unselected org is about to be selected, counting that
        // org's personCount. Deselecting is never blocked.
        if (item != null && !item.isSelected()) {
            if (ContactSelectionValidator.getInstance().checkSelectionLimit(context, selectType, selectedPersons, org.personCount)) {
                return;
            }

        }

        loadOrgPersons(org.id, item, false, false);
    }

    /**
     * At root, or with no response, the breadcrumb is emptied and unchecked. For a child with a
     * parent list, the crumbs are the ancestors plus the current org, so [Root, Sales] with
     * current East gives [Root, Sales, East]. A child with an empty parent list keeps the old
     * crumbs.
     */
    private void updateParentOrgs(OrgPeronsResponse response) {
        if (response == null || StringUtils2.isEmpty(response.getParentId())) {
            parentOrgs.clear();
            view.showOrgList(parentOrgs);
            view.setChecked(false);
            return;
        }

        if (response != null && response.parentOrgList != null && !response.parentOrgList.isEmpty()) {
            parentOrgs.clear();
            parentOrgs.addAll(response.parentOrgList);
            if (!StringUtils2.isEmpty(response.getParentId())) {
                OrgInfo parentOrg = new OrgInfo();
                parentOrg.id = response.getId();
                parentOrg.name = response.getName();
                parentOrgs.add(parentOrg);
            }
            view.showOrgList(parentOrgs);
            view.setChecked(true);
        }
    }

    /**
     * Returns null, not an empty array, for a null or empty list. Each person becomes an object
     * with a "userId" key holding wbUserId. A JSONException is printed and that person is skipped.
     */
    private JSONArray toUserIdJsonArray(List<PersonDetail> personDetailList) {
        if (personDetailList == null || personDetailList.size() == 0) {
            return null;
        }
        JSONArray jsArr = new JSONArray();
        for (int i = 0; i < personDetailList.size(); i++) {
            PersonDetail person = personDetailList.get(i);
            JSONObject jsobj = new JSONObject();
            try {
                jsobj.put("userId", person.wbUserId);
                jsArr.put(jsobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsArr;
    }

    /**
     * Needs a non-empty list and a loaded org. The request carries open_eid, the current org id
     * and the user-id array. Success reloads the org, and failure shows the server error or a
     * default message.
     */
    private void addMembersToOrg(List<PersonDetail> membersToAdd) {
        if (membersToAdd == null || membersToAdd.size() <= 0) {
            return;
        }

        if (orgResponse == null) {
            return;
        }

        JSONArray usersToAdd = toUserIdJsonArray(membersToAdd);
        AddPersonRequest request = new AddPersonRequest();
        new AddPersonResponse();
        request.name = Me.get().open_eid;
        request.orgId = orgResponse.getId();
        request.personList = usersToAdd;


        RequestExecutor.executeAsync((Activity) context, request, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response2) {
                if (response2.isSuccess()) {
                    showTitle(orgResponse.getId());
                } else {
                    String error = context.getResources().getString(R.string.navorg_error_adding_members);
                    if (!StringUtils2.isEmpty(response2.getError())) {
                        error = response2.getError();
                    }
                    ToastUtils2.showShortToast(context, error);
                }
            }
        });
    }

    @Override
    public void setSelectMode(boolean isMultiple) {
        // isMultiple is the target selection state for the whole current org. The limit is checked
        // against personCountAll only when selecting. The method needs orgResponse to be loaded.
        if (isMultiple) {
            if (ContactSelectionValidator.getInstance().checkSelectionLimit(context, selectType, selectedPersons, orgResponse.personCountAll)) {
                return;
            }

        }
        loadOrgPersons(orgResponse.id, null, true, isMultiple);
    }

    /**
     * Request codes handled here: 2 and 3 reload on OK, with 2 only for admins. 4 adds the people
     * left in GlobalCache. 5 refreshes the dept setting entry and then goes up or reloads. 6
     * relays the dept-header result. 291 replaces the selection. 7 clears the view and reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (2 == requestCode) {
            if (Me.get().isAdmin() && Activity.RESULT_OK == resultCode) {
                if (orgResponse != null) {
                    showTitle(orgResponse.getId());
                }
            }

        } else if (3 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (orgResponse != null) {
                    showTitle(orgResponse.getId());
                }
            }

        } else if (requestCode == 4) {
            final Activity currentActivity = (Activity) context;
            if (Activity.RESULT_OK == resultCode && null != intent) {
                // The picker's people come back in the GlobalCache slot, which is emptied right
                // after the add request is sent.
                List<PersonDetail> personDetailList = (List<PersonDetail>) GlobalCache.getInstance().getValue();
                addMembersToOrg(personDetailList);
                GlobalCache.getInstance().setValue(null);
            }

        } else if (requestCode == 5) {
            if (orgResponse != null) {
                updateDeptSettingEntry(orgResponse);
            }
            if (Activity.RESULT_OK == resultCode && null != intent) {

                // When the current org was deleted, the screen cannot reload it, so it navigates
                // to the parent or finishes instead.
                boolean isdeldept = intent.getBooleanExtra("intent_is_from_delete_curorg", false);
                if (isdeldept) {
                    hideSearch();
                } else {
                    if (orgResponse != null) {
                        showTitle(orgResponse.getId());
                    }
                }
            }
        } else if (requestCode == 6) {
            // Copies the three extras into a new result and finishes, so the dept-header choice
            // reaches this screen's caller.
            if (Activity.RESULT_OK == resultCode && null != intent) {
                String deptname = intent.getStringExtra("req_setdeptheader_deptname");
                String deptid = intent.getStringExtra("req_setdeptheader_orgid");
                List<PersonDetail> list = (List<PersonDetail>) intent.getSerializableExtra("req_set_deptheader_result");
                Intent result = new Intent();
                result.putExtra("req_setdeptheader_deptname", deptname);
                result.putExtra("req_setdeptheader_orgid", deptid);
                result.putExtra("req_set_deptheader_result", (Serializable) list);
                Activity parent = (Activity) context;
                parent.setResult(Activity.RESULT_OK, result);
                parent.finish();
            }
        } else if (requestCode == 291) {
            // A null intent leaves both the selection and the GlobalCache slot untouched.
            if (intent == null) {
                return;
            }

            List<PersonDetail> extraSelectedPersons = new ArrayList<PersonDetail>();
            List<PersonDetail> extraPersons = (List<PersonDetail>) GlobalCache.getInstance().getValue();
            if (extraPersons != null) {
                extraSelectedPersons.addAll(extraPersons);
            }
            // A child that ended the whole flow passes its intent straight up, and this screen
            // finishes too.
            boolean isConfirmToEnd = intent.getBooleanExtra("intent_is_confirm_to_end", false);
            if (isConfirmToEnd) {
                Activity activity = (Activity) context;
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }
            // Replaces the selection with the child's list, so deselections made there carry back.
            // Selected [A,B] with a returned [B,C] gives [B,C].
            selectedPersons.clear();
            if (extraSelectedPersons.size() > 0) {
                selectedPersons.addAll(extraSelectedPersons);
            }
            // An empty org with no unallotted persons has nothing to show, so the screen finishes
            // instead of reloading.
            if (orgResponse != null && orgResponse.isOrgEmpty() && orgResponse.unallotPersonCount <= 0) {
                Activity activity = (Activity) context;
                activity.finish();
                return;
            }
            if (orgResponse != null) {
                showTitle(orgResponse.getId());
            } else {
                showTitle("");
            }
            // The slot is emptied once the reload has been submitted, so a later screen cannot
            // pick up this list.
            GlobalCache.getInstance().clearValue();
        } else if (requestCode == 7) {
            // Clears the view before reloading, whatever the result code.
            view.showEmpty();
            if (orgResponse != null) {
                showTitle(orgResponse.getId());
            } else {
                showTitle("");
            }
        }
    }

    private void initFromIntent() {
        // Creates a fresh selection and controller on every call. The callback is registered
        // before any load, so onListChanged can fill items.
        selectedPersons = new ArrayList<PersonDetail>();
        viewController = new OrganStructViewController(context);
        viewController.setCallback(this);
        if (null != launchIntent) {
            editMode = launchIntent.getBooleanExtra("intent_is_editModel", false);
            selectMode = launchIntent.getBooleanExtra("intent_is_selectmodel", false);
            multipleChoice = launchIntent.getBooleanExtra("is_multiple_choice", false);
            forwardIntent = (Intent) launchIntent.getParcelableExtra("forward_intent");
            showBottomBtnWhenEmpty = launchIntent.getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            fromDeptAddPeople = launchIntent.getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE", false);
            fromWhere = launchIntent.getStringExtra("fromwhere");
            showSelectAll = launchIntent.getBooleanExtra("intent_is_show_selectAll", true);
            groupId = launchIntent.getStringExtra("intent_extra_groupid");
            fromChatting = launchIntent.getBooleanExtra("intent_extra_from_chatting", false);
            groupPersons = Cache.getGroupMembers(groupId);
            leaderIds = (ArrayList<String>) launchIntent.getSerializableExtra("intent_leaderid_list");
            showMe = launchIntent.getBooleanExtra("intent_is_showMe", false);
            //获取需要过滤的人员id列表
            personBlacklist = launchIntent.getStringArrayListExtra("intent_select_persons_blacklist");

            fromScheme = launchIntent.getBooleanExtra("intent_isform_scheme", false);
            fromLightAppDeptHeader = launchIntent.getBooleanExtra("intent_isfrom_lightapp_setdetp_header", false);

            fromSelectConcernPersons = launchIntent.getBooleanExtra("intent_is_from_select_concernpersons", false);
            concernPersonsType = launchIntent.getIntExtra("intent_concernPersons_type", 10);

            forwardMultiMode = launchIntent.getBooleanExtra("forward_multi_mode", false);
        }
        //获取缓存中持有的选中人员
        if (GlobalCache.getInstance().getValue() != null) {
            selectedPersons.addAll((List<PersonDetail>) GlobalCache.getInstance().getValue());
        }
        GlobalCache.getInstance().clearValue();

        // Configures the controller from the launch modes. Unallotted persons are hidden in edit
        // mode, quick mode follows selectMode and multi-select follows showMe. Group members and
        // leader ids are then marked as unchangeable.
        viewController.setHideUnallot(editMode);
        viewController.setQuickMode(selectMode);
        viewController.setMultiSelect(showMe);
        //不能操作的群成员
        viewController.setDisabledPersons(groupPersons);
        //不能操作的leaderid
        viewController.setDisabledIds(leaderIds);
    }
}
