/*
 * Drives a contact-picker screen. It reads the launch intent into mode flags, picks a person
 * source for the list loader, and keeps the current selection as two parallel lists (persons and
 * their ids) plus a subset of outside persons. Sub-pickers for organisation, groups, role groups,
 * outside friends, mail contacts and phone invites are started with the current selection placed
 * in the GlobalCache value slot. Their results come back through onActivityResult and are merged
 * into the selection. On confirm, resultType routes the selection to be returned, shared,
 * forwarded, or turned into unverified users and then a group chat over the network. The view and
 * the launch intent must be set before clearSelection, which performs the whole setup.
 */
package com.galvonex.contact.personselected.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.ShareEntity;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.InviteColleagueActivity;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BitmapUtil;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.PersonListUtils;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupQrcodeShareRequest;
import com.dornemex.eas.eclite.message.ShareInfoResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.aldemex.mail.contact.ui.MailContactActivity;
import com.galvonex.contact.CloudHubContactActivity;
import com.galvonex.contact.cooperativespace.activitys.LinkSpaceListActivity;
import com.galvonex.contact.cooperativespace.request.LinkSpaceIsSpaceUserRequest;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgHelper;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.personselected.forward.ContactPickView;
import com.galvonex.contact.personselected.forward.PersonListView;
import com.galvonex.contact.personselected.forward.PersonResultView;
import com.galvonex.contact.personselected.forward.PersonSelectView;
import com.galvonex.contact.personselected.selection.ShareTargetSelector;
import com.galvonex.contact.personselected.source.PersonSourceFactory;
import com.galvonex.contact.role.activitys.RoleGroupsMainActivity;
import com.galvonex.contact.extperson.ContactSelectionValidator;
import com.galvonex.domain.UnverifiedUserBean;
import com.galvonex.framework.router.Router;
import com.galvonex.im.forward.ForwardDialogHelper;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateBatchUnverifiedUserRequest;
import com.galvonex.request.CreateGroupRequest;
import com.galvonex.request.CreateSingleGroupRequest;
import com.galvonex.request.IsCompanyHasRoleTagRequest;
import com.galvonex.ui.activity.ShareToWxCreateGroupActivity;
import com.galvonex.utils.RxHelper;

import e.k.a.task.TaskManager;
import app.chat.send.MessageItemFactory;
import app.medal.UnverifiedUserList;
import app.dialog.factory.DialogFactory;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

/**
 * Implements the three picker-view interfaces at once, so the loader, ShareTargetSelector and the
 * host screen all call back into this one object and see the same selection fields.
 */
@NBSInstrumented
public class PersonSelectPresenter implements PersonSelectView, PersonResultView, ContactPickView {
    /**
     * Static oid blacklist taken from the launch intent in readIntent. Because it is static, every
     * instance and the static filter helpers share it. destory clears it and sets it to null.
     */
    private static ArrayList<String> blacklistIds;
    /**
     * 启动选人界面的intent，也传给ShareTargetSelector
     */
    Intent intent;
    /**
     * Host screen. Many paths cast it to Activity to show dialogs, start activities or finish, so
     * it must be an Activity.
     */
    Context context;
    /**
     * Receives every list, selection and loading update. setPersonListView must run before
     * clearSelection, because readIntent may already call it.
     */
    private PersonListView view;
    /**
     * Built in initHelper from the launch intent. It handles the share, forward and
     * unverified-user steps of confirmation, so it is null until clearSelection has run.
     */
    private ShareTargetSelector personSelectHelper;
    /**
     * Source selector chosen by createPersonListParam and handed to each new loader.
     */
    private PersonSourceFactory personTypeParam;
    /**
     * 完整得数据项
     */
    private List<PersonDetail> allPersons;
    /**
     * 选中的数据项
     */
    private List<PersonDetail> selectedPersons;
    /**
     * 选中的id集合
     */
    private List<String> selectedIds;
    /**
     * 选中的outside person ids
     */
    private ArrayList<String> outsideIds;
    /**
     * 选中的outside person 集合
     */
    private ArrayList<PersonDetail> outsideSelected;
    /**
     * 要返回的结果
     */
    private int resultType = 1;
    /**
     * Data URI of the launch intent. It supplies appId when there are no extras, and a host of
     * "share" forces create mode in resolveActionType.
     */
    private Uri uri;
    private Bundle bundle;
    /**
     * Passed to every sub-picker. When false, addPerson clears the selection before adding, so at
     * most one person stays selected.
     */
    private boolean isMultipleChoice = true;
    /**
     * "A" or "B". In "B" mode every person appended to the selection is relabelled with the
     * general-contact sort letter, and showRecent hides the bottom bar unless full person select
     * is on.
     */
    private String selectType = "A";

    /**
     * data from Intent
     */
    public boolean isExtFriend = false;
    /**
     * Group the picker was opened for. It is passed to the loader as owner and to sub-pickers when
     * coming from chat, and it is replaced by the new group after createGroupRequest succeeds.
     */
    private String groupId = "";
    /**
     * 分享的消息，分享时使用
     */
    private ArrayList<Object> shareMsgs;
    /**
     * 对应intent参数not_finish_itself
     */
    private boolean notFinishItself;
    /**
     * 为“create”时创建群
     */
    private String groupListParam = "";
    /**
     * When non-empty, checkAppId switches to create mode. Forwarding and create confirmation then
     * take the app-specific share paths instead of the dialogs.
     */
    private String appId = "";
    /**
     * Loader of the visible person list. startLoader and startLoaderWithList each recreate it and
     * configure it from the current fields.
     */
    private com.galvonex.contact.personselected.selection.PersonSelectPresenter personSelectLoader;
    private String orgId = "";
    private SharedUtil sharedUtil = null;
    /**
     * White-list ids from the launch intent. They are given to each loader as extra person ids and
     * cached under "whiteList" for sub-pickers.
     */
    private ArrayList<String> whiteList;
    private boolean isFromAssignLeader = false;
    private ArrayList<String> leaderIds;
    private boolean isFromChatting = false;
    private boolean isFromChatSettingExtGroup = false;
    private boolean isFromDeptAddPeople = false;
    private boolean isFromDeptAddManager = false;
    private boolean isShowExtRecentList = false;//外部联系人场景
    private boolean isShowExtRecentListWithoutMe = false;
    private boolean isComeFromCreateGroup = false;
    private boolean isFromLightAppSelect = false;
    private boolean isShowMe = false;
    private boolean isShowSelectAll = true;
    /**
     * 选人范围, 由js调用传入
     */
    private String jsSelectRange = null;
    /**
     * Selected persons for which isExtPerson() held when they were added. addPerson keeps this
     * list in step with adds and removals.
     */
    private List<PersonDetail> extPersons = new ArrayList<>();
    private boolean isFromCreateGroupChat = false;
    /**
     * 是从查找应用admin操作
     */
    private boolean isFromFindAppAdmin = false;
    /**
     * 确认选择时，选中外部人员是否需要提示
     */
    private boolean createExtGroupRemind = false;
    /**
     * Becomes 1 from the intent, from setMaxCount, or when share messages exist. A value of 1
     * makes confirmation share the selection to a new group.
     */
    private int actionType = 0;

    private int createdRequestFlagX = -1;
    private int createdRequestFlagY = -2;
    /**
     * Holds the task id of the last white-list load started, so destory can cancel it. Both
     * white-list loaders write here.
     */
    private int whitePersonRequestId = -3;
    /**
     * Optional result-back type from the extras. When present, resolveActionType uses it instead
     * of the intent flags to decide resultType.
     */
    private PersonContactResultBackType resultBackType;
    /**
     * Optional UI options from the intent; null means defaults. A null value shows the role-tags
     * entry but hides the link-space entry.
     */
    private PersonContactUIInfo uiInfo;
    /**
     * Group the selection is being shared into. It is set from a sub-picker result or after a
     * group is created, and confirmSelection's reply and share branches use it.
     */
    private String shareGroupId;
    private boolean isForwardMultiMode;
    private boolean sendLocalFile;
    private boolean isNewMsgFragmentToSelect = false;
    /**
     * When true, confirmSelection opens the group chat with the selected ids instead of sharing.
     * It is set after createGroupRequest succeeds.
     */
    private boolean isReplyContact;
    private String intentFromType;
    /**
     * 选人页面的底部按钮文字
     */
    private String bottomBtnText = AppHelper.getString3(R.string.personcontactselect_default_btnText);
    //默认不限制人员选入数量
    private int maxSelect = -1;
    private String groupClass;

    /**
     * 黑名单
     */
    private static List<String> blackPersonIds;
    /**
     * When true, any merged sub-picker result is returned at once as comma-joined wbUserIds and
     * names, and the screen is finished. It is set through setSearchable.
     */
    private boolean isSetAdmins;
    /**
     * 是否立即初始化一次选中人的集合
     */
    private boolean initSelectOnCreate;

    /**
     * Only stores the host and the initial select type. Nothing works until setPersonListView,
     * setIntent and clearSelection have run.
     */
    public PersonSelectPresenter(Context context, String selectType) {
        this.context = context;
        this.selectType = selectType;
    }

    /**
     * Returns true on an exact id match. Otherwise it accepts a substring match in either
     * direction: a stored id contained in an id that holds "ext", or a stored id that contains the
     * given id. For example, with "u1ext" stored, "u1" matches because "u1ext" contains "u1".
     * addPerson repeats the same test to find the index to remove.
     */
    private boolean containsIdMatch(List<String> container, String id) {
        if (container.contains(id))
            return true;

        for (String it : container) {
            if (
                    (id.contains("ext") && id.contains(it))
                            || it.contains(id)
            )
                return true;
        }
        return false;
    }


    /*
    刷新公司角色标签
     */
    private void refreshRoleTags() {
        // Asks the server about company role tags only when uiInfo is null or allows header role
        // tags. A failed request hides the tags, and every other case hides them without a
        // request.
        if (null == uiInfo || uiInfo.isShowHeaderCompanyRoleTags()) {
            IsCompanyHasRoleTagRequest request = new IsCompanyHasRoleTagRequest(new Response.Callback2<Boolean>() {
                @Override
                protected void onFail(NetworkException ne) {
                    view.showCompanyRoleTags(false);
                }

                @Override
                protected void onSuccess(Boolean hasRoleTag) {
                    view.showCompanyRoleTags(hasRoleTag);
                }
            });
            NetworkManager.getInstance().submitRequest(request);
        } else {
            view.showCompanyRoleTags(false);
        }
    }

    /**
     * Ids ending in "_yzjend" mark people typed in by name and phone (see addTempPerson). If any
     * are selected, the helper must first create them as unverified users. Otherwise the selection
     * goes straight to the outside-person check.
     */
    private void createGroupOrConfirm(Activity activity) {
        List<PersonDetail> extList = new ArrayList<>();
        if (selectedPersons != null && selectedPersons.size() > 0) {
            for (int i = 0; i < selectedPersons.size(); i++) {
                if (selectedPersons.get(i).id.endsWith("_yzjend")) {
                    extList.add(selectedPersons.get(i));
                }
            }
        }

        if (extList.size() > 0) {
            personSelectHelper.createUnverifiedUsersAndRefresh(selectedIds,
                    selectedPersons, outsideIds,
                    outsideSelected, false);
        } else {
            confirmCreateGroup(isFromCreateGroupChat, selectedPersons);
        }
    }

    /**
     * Unlike role tags, a null uiInfo hides the link-space entry without a request. The server
     * answer decides visibility, and a failure hides it.
     */
    private void refreshLinkSpace() {
        if (uiInfo != null && uiInfo.isShowLinkSpace()) {
            LinkSpaceIsSpaceUserRequest request = new LinkSpaceIsSpaceUserRequest(new Response.Callback2<Boolean>() {
                @Override
                protected void onFail(NetworkException ne) {
                    view.showLinkSpace(false);
                }

                @Override
                protected void onSuccess(Boolean result) {
                    view.showLinkSpace(result);
                }
            });
            NetworkManager.getInstance().submitRequest(request);
        } else {
            view.showLinkSpace(false);
        }
    }

    /**
     * Checks the person's oid against the static oid blacklist, then falls back to the person-id
     * blacklist. A null person, or a null or empty oid blacklist, returns false without looking at
     * the person-id list.
     */
    public static boolean isBlacklisted(PersonDetail person) {
        if (blacklistIds == null
                || blacklistIds.isEmpty()
                || person == null) {
            return false;
        }

        String oid = person.oid;
        if (!StringUtils2.isBlank(oid)
                && blacklistIds.contains(oid)) {
            return true;
        }

        if (isBlacklistedPerson(person)) {
            return true;
        }
        return false;
    }

    /**
     * Matches only on person.id, so the person must not be null once the list is non-empty.
     */
    public static boolean isBlacklistedPerson(PersonDetail person) {
        if (blackPersonIds == null || blackPersonIds.isEmpty())
            return false;
        if (blackPersonIds.contains(person.id)) {
            return true;
        }
        return false;
    }

    /**
     * Runs last in clearSelection. When the launch intent asks to forward and finish, it marks
     * that same intent as a multi send. forwardInternal reads this flag from the passed intent, so
     * it goes on to open the forward dialog right away.
     */
    private void forwardIfMulti() {
        if (intent.getBooleanExtra("multi_forward_and_finish", false)) {
            intent.putExtra("forward_multi_send", true);
            forwardInternal((Activity) context, intent, null);
        }
    }

    /**
     * 根据返回的姓名和手机号添加一个临时选中人员
     *
     * @param extraIntent
     */
    private void addTempPerson(Intent extraIntent) {
        // Builds a temporary person whose id is the current time in milliseconds plus "_yzjend",
        // the suffix later searched for to create unverified users. A blank name falls back to the
        // phone: name "" and phone "555" gives name "555". The person is added through addPerson,
        // so it toggles and respects the selection limits.
        String name = extraIntent.getStringExtra("result_name_back");
        String phone = extraIntent.getStringExtra("result_phone_back");

        PersonDetail detail = new PersonDetail();
        detail.id = System.currentTimeMillis() + "_yzjend";
        detail.defaultPhone = phone;
        detail.name = StringUtils2.isBlank(name) ? phone : name;
        addPerson(detail.id, detail, 1, false, 0);
    }

    /**
     * The selection travels through the GlobalCache value slot, not the result intent, so the
     * caller must read it from there. The router callback named by "callback_id" in the launch
     * intent is notified after the finish.
     */
    private void returnResult(Activity activity) {
        Intent intent = new Intent();
        GlobalCache.getInstance().setValue(selectedPersons);
        activity.setResult(Activity.RESULT_OK, intent);
        finishActivity(activity);
        Router.notifyResult(this.intent.getStringExtra("callback_id"), null);
    }


    /**
     * 异步加载选中人员
     *
     * @param persons
     * @param needselect
     */
    private void loadPersons(final List<PersonDetail> persons, final boolean needselect) {
        // Lists of 1000 or more persons get a loading dialog while the selection is rebuilt by
        // RxHelper. The consumer dismisses the dialog after updating the view.
        if (persons != null && persons.size() >= 1000) {
            LoadingDialogManager.getInstance().showLoadingDialog(context, "");
        }

        RxHelper.subscribe(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> t) throws Exception {
                // Copies the input first, since it may be the very list that is cleared below.
                List<PersonDetail> finalInitPersons = new ArrayList<PersonDetail>();
                if (persons != null) {
                    finalInitPersons.addAll(persons);
                }

                selectedIds.clear();
                selectedPersons.clear();

                // With null input nothing is emitted, so the consumer never runs: the view is not
                // refreshed and no result is handled.
                if (persons == null) {
                    return;
                }

                for (PersonDetail u : finalInitPersons) {
                    if (selectType.equals("B")) {
                        u.sortLetter = AppHelper.getString3(R.string.contact_general_contact);
                    }
                    // Duplicate ids are skipped, which keeps selectedIds and selectedPersons the
                    // same length and aligned by index.
                    if (selectedIds.contains(u.id))
                        continue;
                    selectedIds.add(u.id);
                    selectedPersons.add(u);
                }
                t.onNext(new Object());
                t.onComplete();
            }
        }, new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                view.updateSelected(selectedPersons, selectedIds, 1);
                LoadingDialogManager.getInstance().dismiss();

                // needselect comes from the sub-picker's confirm-to-end flag. The selection is
                // rebuilt with outside persons split out, and confirmation then runs as if the
                // user had pressed confirm.
                if (needselect) {
                    resetSelectedFromList(persons);
                    handleResultBack();
                }
            }
        });
    }

    private void loadUiInfo() {
        // Runs only for create-group-chat, or when uiInfo asks to hide header sections that would
        // be empty.
        if (!isFromCreateGroupChat) {
            if (uiInfo == null || !uiInfo.isFilterEmptyHeaderView()) {
                return;
            }
        }
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            // doInBackground writes these flags and the result callbacks read them. onError sees
            // whatever was set before the failure, and false means the section is shown.
            boolean cacheDisabled = false;
            boolean noExtFriend = false;
            boolean noGroups = false;

            @Override
            public void onError(Object par1, AbsException par2) {
                PersonContactUIInfo info = new PersonContactUIInfo();
                if (cacheDisabled) {
                    info.setShowOrganizationView(false);
                } else {
                    info.setShowOrganizationView(true);
                }

                if (noGroups) {
                    info.setShowGroupView(false);
                } else {
                    info.setShowGroupView(true);
                }

                if (noExtFriend) {
                    info.setShowExtraFriendView(false);
                } else {
                    info.setShowExtraFriendView(true);
                }


                info.setShowNavOrgActivityRoleTags(false);
                info.setShowHeaderCompanyRoleTags(false);

                view.updateUiInfo(info);
            }

            @Override
            public void doInBackground(Object par1) throws AbsException {
                if (Cache.isOrganizationHidden()) {
                    cacheDisabled = true;
                } else {
                    cacheDisabled = false;
                }

                if (PersonCacheDao2.getInstance().getExtFriendCount() > 0) {
                    noExtFriend = false;
                } else {
                    noExtFriend = true;
                }

                int groupCount = XTMessageDataHelper.getGroupCount();
                if (groupCount <= 0) {
                    noGroups = true;
                } else {
                    noGroups = false;
                }
            }

            @Override
            public void onSuccess(Object par1) {
                if (null == uiInfo) {
                    uiInfo = new PersonContactUIInfo();
                }
                // Hides a section when its data is missing; otherwise keeps the caller's choice.
                // Create-group-chat also forces organisation and groups on. For example, no groups
                // with isFromCreateGroupChat still gives showGroupView false.
                if (cacheDisabled) {
                    uiInfo.setShowOrganizationView(false);
                } else if (uiInfo.isShowOrganizationView() || isFromCreateGroupChat) {
                    uiInfo.setShowOrganizationView(true);
                }

                if (noGroups) {
                    uiInfo.setShowGroupView(false);
                } else if (uiInfo.isShowGroupView() || isFromCreateGroupChat) {
                    uiInfo.setShowGroupView(true);
                }

                if (noExtFriend) {
                    uiInfo.setShowExtraFriendView(false);
                } else if (uiInfo.isShowExtraFriendView()) {
                    uiInfo.setShowExtraFriendView(true);
                }

                //如果是从新建群组聊天跳转过来，都不显示这几项
                if (isFromCreateGroupChat) {
                    uiInfo.setShowNavOrgActivityRoleTags(false);
                    uiInfo.setShowHeaderCompanyRoleTags(false);
                }
                view.updateUiInfo(uiInfo);
            }
        });
    }

    /**
     * Loads white-listed persons by id from the local cache and appends them to the selection
     * without clearing it. Failures are ignored.
     */
    private void loadWhitePersons(final PersonContactUIInfo info) {
        if (info == null || info.getWhitePersonIds() == null || info.getWhitePersonIds().size() <= 0) {
            return;
        }
        whitePersonRequestId = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            List<PersonDetail> persons = null;

            @Override
            public void onError(Object par1, AbsException par2) {

            }

            @Override
            public void doInBackground(Object par1) throws AbsException {
                persons = PersonCacheDao2.getInstance().getByIdList(info.getWhitePersonIds());
            }

            @Override
            public void onSuccess(Object par1) {
                if (null != persons && !persons.isEmpty()) {
                    appendPersons(persons, false);
                }
            }
        });
    }

    /**
     * Same as loadWhitePersons, but resolves wbUserIds and includes outside friends only when
     * uiInfo shows that section.
     */
    private void loadWhiteWbUsers(final PersonContactUIInfo info) {
        if (info == null || info.getWhiteWbUserId() == null || info.getWhiteWbUserId().size() <= 0) {
            return;
        }

        whitePersonRequestId = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            List<PersonDetail> whiteWbUserPersons = null;

            @Override
            public void onError(Object par1, AbsException par2) {

            }

            @Override
            public void doInBackground(Object par1) throws AbsException {
                whiteWbUserPersons = PersonCacheDao2.getInstance().queryByWbUserIds(info.getWhiteWbUserId(), info.isShowExtraFriendView(), false);
            }

            @Override
            public void onSuccess(Object par1) {
                if (null != whiteWbUserPersons && !whiteWbUserPersons.isEmpty()) {
                    appendPersons(whiteWbUserPersons, false);
                }
            }
        });
    }

    /**
     * When uiInfo enables a common dialog with content, the result is returned only after the
     * dialog is confirmed. Blank content or a JSON parse error returns the result at once, and so
     * does having no common dialog.
     */
    private void confirmCommonDialog(Activity activity) {
        if (uiInfo != null && uiInfo.isShowCommonDialog()) {
            try {
                if (!StringUtils2.isBlank(uiInfo.getCommonDialogContent())) {
                    JSONObject dialogJson = NBSJSONObjectInstrumentation.init(uiInfo.getCommonDialogContent());
                    if (null != dialogJson) {
                        showCommonDialog(dialogJson);
                    }
                } else {
                    returnResult(activity);
                }
            } catch (Exception e) {
                returnResult(activity);
            }
            return;
        }
        returnResult(activity);
    }

    /**
     * Returns the selection as ids only: a personId array, the need-create-group flag, and outside
     * ids when there are any.
     */
    private void returnPersonIds(Activity activity,
                                 boolean needCreateGroup) {
        Intent backIntent = new Intent();
        backIntent.putExtra("personId",
                selectedIds.toArray(new String[selectedIds.size()]));
        backIntent
                .putExtra("intent_from_group_setting_need_create_group",
                        needCreateGroup);
        if (outsideIds != null && !outsideIds.isEmpty()) {
            backIntent.putExtra("personIdOutContact", outsideIds);
        }
        activity.setResult(Activity.RESULT_OK, backIntent);
        finishActivity(activity);
    }

    /**
     * Filters only when the oid blacklist is non-empty, and then checks each person against both
     * blacklists. Otherwise the same list instance is returned, so callers must not count on
     * getting a copy.
     */
    public static List<PersonDetail> filterBlacklist(List<PersonDetail> source) {
        if (source == null || source.isEmpty()
                || blacklistIds == null || blacklistIds.isEmpty()) {
            return source;
        }
        List<PersonDetail> result = new ArrayList<PersonDetail>();
        for (PersonDetail ep : source) {
            if (!isBlacklisted(ep)) {
                result.add(ep);
            }
        }
        return result;
    }

    /**
     * 分享链接
     */
    private void shareLink(ShareInfoResponse weixinObj, String tag) {
        // The share entity is fixed to target 2, type 3 and not the friend circle. Title,
        // description and URL come from the server share info. The app icon is compressed to PNG
        // as the thumbnail only if it decodes; if not, the share goes out without one.
        if (sharedUtil == null) {
            sharedUtil = new SharedUtil(context);
        }

        ShareEntity shareEntity = new ShareEntity();
        shareEntity.shareTarget = 2;
        shareEntity.isShareToFriendCircle = false;
        shareEntity.shareType = 3;
        shareEntity.shareUrl = weixinObj.url;
        shareEntity.shareTitle = weixinObj.weixinTitle;
        shareEntity.shareContent = weixinObj.weixinDesc;

        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
                R.drawable.app_icon);

        if (bitmap != null) {
            byte[] thumbData = BitmapUtil.compressToPng(bitmap, true);
            shareEntity.thumbData = thumbData;
        }
        sharedUtil.dispatchShare(shareEntity, tag);
    }

    /**
     * Cancel just closes the dialog. Confirm returns the selection through returnResult.
     */
    private void showConfirmDialog(String visibleName, String infoMsg) {
        DialogFactory.createTwoButtonDialogOptions((Activity) context, visibleName,
                infoMsg,
                AppHelper.getString3(R.string.cancel), null,
                AppHelper.getString3(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View tag) {
                        returnResult((Activity) context);
                    }
                }, false, false);
    }


    /**
     * Department add-people only changes the title. Otherwise a JS select range forces select type
     * "A" and single mode before the list source is chosen.
     */
    private void setupUnallotPersons() {
        if (isFromDeptAddPeople) {
            view.setTitleText(context.getResources().getString(R.string.personcontactselect_unallot_persons));
        } else if (!StringUtils2.isBlank(jsSelectRange)) {
            selectType = "A";
            view.setSingleMode(true);
            view.setTitleText(context.getResources()
                    .getString(R.string.personcontactselect_person_assing_person));
        }//jsSelectRange不为空，仅可以单选
    }

    /**
     * Rebuilds the selection from the given list with no duplicate check. The outside lists are
     * regenerated from persons whose pinyin equals AppConfig.extSuffix. A null list empties the
     * selection but leaves the outside lists unchanged.
     */
    private void resetSelectedFromList(List<PersonDetail> refreshData) {
        selectedIds.clear();
        selectedPersons.clear();

        if (refreshData == null) {
            return;
        }

        if (outsideIds == null) {
            outsideIds = new ArrayList<String>();
        } else {
            outsideIds.clear();
        }

        if (outsideSelected == null) {
            outsideSelected = new ArrayList<PersonDetail>();
        } else {
            outsideSelected.clear();
        }

        for (PersonDetail pd : refreshData) {
            selectedIds.add(pd.id);
            selectedPersons.add(pd);

            if (AppConfig.extSuffix.equals(pd.pinyin)) {
                outsideSelected.add(pd);
                outsideIds.add(pd.id);
            }
        }
    }

    /**
     * 选中外部人员时先弹框提示，确认后返回选中的id
     */
    private void confirmCreateGroup(boolean checkExtPersons, List<PersonDetail> persons) {
        // Collects at most two outside persons, enough to word the message. One gives reason, name
        // and the extperson text; two also put the "so on" text after the first name. The check is
        // skipped when checkExtPersons is false or when coming from an outside group's chat
        // settings.
        List<PersonDetail> extList = new ArrayList<>();
        if (checkExtPersons && persons != null && persons.size() > 0) {
            for (int i = 0; i < persons.size(); i++) {
                if (persons.get(i).isExtPerson()) {
                    extList.add(persons.get(i));
                    if (extList.size() == 2) {
                        break;
                    }
                }
            }
        }
        if (extList.size() > 0 && !isFromChatSettingExtGroup) {
            PersonDetail first = extList.get(0);
            String reason = AppHelper.getString3(R.string.contact_reason) + first.name;
            String infoMsg = (extList.size() > 1
                    ? reason + AppHelper.getString3(R.string.contact_so_on) : reason)
                    + AppHelper.getString3(R.string.personcontact_select_create_a_group_because_extperson);
            DialogFactory.createTwoButtonDialogOptions((Activity) context, "", infoMsg,
                    AppHelper.getString3(R.string.cancel), null,
                    AppHelper.getString3(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onButtonClick(View tag) {
                            // Confirming returns ids with the need-create-group flag set, telling
                            // the caller to create a new group for the outside persons.
                            returnPersonIds((Activity) context, true);
                        }
                    }, false, false);
        } else {
            returnPersonIds((Activity) context, false);
        }
    }

    /**
     * Temporary "_yzjend" persons are first created on the server as unverified users, with their
     * JSON Base64 encoded into the request. Only after that succeeds is the selection rewritten.
     * The next step then either opens the share-to-wx screen with the group id or creates the
     * group.
     */
    private void createGroupChatOrConfirm(final boolean isShareToWx, final String _groupId, final String tag) {
        List<PersonDetail> extList = ShareTargetSelector.filterYzjendPersons(selectedPersons);
        String userStr = null;
        if (extList != null && extList.size() > 0) {
            userStr = ShareTargetSelector.buildUnverifiedUsersJson(extList);
            if (!StringUtils2.isBlank(userStr)) {
                //创建未验证用户
                CreateBatchUnverifiedUserRequest batchUnverifiedUserRequest = new CreateBatchUnverifiedUserRequest
                        (new Response.Callback2<UnverifiedUserList>() {
                            @Override
                            protected void onFail(NetworkException ne) {
                                view.dismissLoading();
                            }

                            @Override
                            protected void onSuccess(UnverifiedUserList result) {
                                // An empty answer ends here without going on, leaving the
                                // selection unchanged.
                                List<UnverifiedUserBean> extIds = result.getExtIds();
                                if (null == extIds || extIds.isEmpty()) {
                                    return;
                                }

                                List<PersonDetail> tmpList = new ArrayList<>();
                                List<String> ids = new ArrayList<>();
                                for (int i = 0; i < extIds.size(); i++) {
                                    PersonDetail p = ShareTargetSelector.toPersonDetail(extIds.get(i));
                                    if (null != p) {
                                        // Prefers the locally cached copy of each new user and
                                        // saves unknown ones, so later lookups by id find them.
                                        PersonDetail dbPerson = PersonCacheDao2.getInstance().getPersonById(p.id);
                                        if (null != dbPerson) {
                                            p = dbPerson;
                                        } else {
                                            PersonCacheDao2.getInstance().savePerson(p);
                                        }
                                        outsideSelected.add(p);
                                        tmpList.add(p);
                                        outsideIds.add(p.id);
                                        ids.add(p.id);
                                    }
                                }

                                // Rebuilds the selection as all non-temporary persons in their old
                                // order, then the new users. For example, [p1, t_yzjend] with
                                // server user e1 becomes persons [p1, e1] and ids [p1.id, e1.id].
                                List<PersonDetail> finalExtSelectedList = new ArrayList<>();
                                List<String> finalExtSelectedIdList = new ArrayList<>();
                                for (int j = 0; j < selectedPersons.size(); j++) {
                                    if (!selectedPersons.get(j).id.endsWith("_yzjend")) {
                                        finalExtSelectedList.add(selectedPersons.get(j));
                                        finalExtSelectedIdList.add(selectedPersons.get(j).id);
                                    }
                                }
                                if (tmpList.size() > 0) {
                                    finalExtSelectedList.addAll(tmpList);
                                }
                                if (ids.size() > 0) {
                                    finalExtSelectedIdList.addAll(ids);
                                }
                                if (null != selectedPersons) {
                                    selectedPersons.clear();
                                    selectedPersons.addAll(finalExtSelectedList);
                                }

                                if (null != selectedIds) {
                                    selectedIds.clear();
                                    selectedIds.addAll(finalExtSelectedIdList);
                                }
                                if (isShareToWx) {
                                    view.dismissLoading();
                                    Intent intentwx = new Intent(context, ShareToWxCreateGroupActivity.class);
                                    intentwx.putExtra("wx_share_group_id", _groupId);
                                    // The share screen reads the selected ids from the GlobalCache
                                    // value slot.
                                    GlobalCache.getInstance().setValue(selectedIds);
                                    context.startActivity(intentwx);
                                } else {
                                    createGroup(tag);
                                }
                            }
                        });
                batchUnverifiedUserRequest.setUserStr(new String(Base64.encodeBase64(userStr.getBytes())));
                batchUnverifiedUserRequest.setCreateSpace(1);
                NetworkManager.getInstance().submitRequest(batchUnverifiedUserRequest);
            }
        } else {
            if (isShareToWx) {
                view.dismissLoading();
                Intent intentwx = new Intent(context, ShareToWxCreateGroupActivity.class);
                intentwx.putExtra("wx_share_group_id", _groupId);
                GlobalCache.getInstance().setValue(selectedIds);
                context.startActivity(intentwx);
            } else {
                createGroup(tag);
            }
        }
    }

    /**
     * The member list always starts with the current user's extId. With exactly one selected
     * person, a one-to-one group is requested with the selected ids alone. Otherwise a group is
     * created with the full member list.
     */
    private void createGroup(final String tag) {
        List<String> jids = new ArrayList<String>();
        jids.add(Me.get().getExtId());
        if (selectedIds != null) {
            jids.addAll(selectedIds);
        }
        if (selectedIds.size() == 1) {
            CreateSingleGroupRequest request = new CreateSingleGroupRequest
                    (new Response.Callback2<Group>() {
                        @Override
                        protected boolean shouldIgnoreResult() {
                            // Results that arrive after the view is destroyed are dropped.
                            return view.isViewDestroyed();
                        }

                        @Override
                        protected void onFail(NetworkException ne) {
                            view.dismissLoading();
                            view.showToast(ne.getErrorMessage());
                        }

                        @Override
                        protected void onSuccess(Group result) {
                            if (result != null) {
                                view.setCreatedGroup(result);
                                // A created group is passed on to removeGroup, which requests the
                                // group's share info and then shares the link.
                                removeGroup(result, tag);
                            }
                            view.dismissLoading();
                        }
                    });
            request.setParam("", selectedIds);
            NetworkManager.getInstance().submitRequest(request);
        } else {
            CreateGroupRequest request = new CreateGroupRequest(new Response.Callback2<CreateGroupRequest.CreateGroupResult>() {
                @Override
                protected boolean shouldIgnoreResult() {
                    return view.isViewDestroyed();
                }

                @Override
                protected void onFail(NetworkException ne) {
                    view.dismissLoading();
                    view.showToast(ne.getErrorMessage());
                }

                @Override
                protected void onSuccess(CreateGroupRequest.CreateGroupResult result) {
                    if (result != null) {
                        if (result.group != null) {
                            view.setGroupCreated(true);
                            view.setCreatedGroup(result.group);
                            removeGroup(result.group, tag);
                        }
                    }
                    view.dismissLoading();
                }
            });
            request.setParams("",
                    "", jids, true, null);
            NetworkManager.getInstance().submitRequest(request);
        }
    }

    private void handleResultBack() {
        // resultType 1 returns the selection (through the optional common dialog), 2 shares it or
        // creates a group from it, and 4 returns ids after the outside-person check. Value 3 is
        // set for group results but runs nothing here.
        switch (resultType) {
            case 1:
                confirmCommonDialog((Activity) context);
                break;
            case 2:
                confirmSelection();
                break;
            case 4:
                createGroupOrConfirm((Activity) context);
                break;
        }
    }

    /**
     * Forwards with isSelectPersonFinish false, so an empty list keeps the current selection.
     */
    private void forwardInternal(final Activity activity, Intent intent, List<PersonDetail> finalSelectedList) {
        forwardInternal(activity, intent, finalSelectedList, false);
    }

    /**
     * 把选中人员作为转发对象
     *
     * @param activity
     * @param intent
     * @param finalSelectedList
     * @param isSelectPersonFinish 为true时即使列表为空也以返回的列表替换当前选中
     */
    private void forwardInternal(final Activity activity, Intent intent,
                                 List<PersonDetail> finalSelectedList, boolean isSelectPersonFinish) {
        // Stops when the activity is gone or finishing, or when there is neither an intent nor a
        // list.
        if ((intent == null && finalSelectedList.isEmpty())
                || this.intent == null || activity == null || activity
                .isFinishing()) {
            return;
        }
        boolean isForwardMulti = false;
        SendMessageItem msgItem = null;
        List<SendMessageItem> shareMergeMsgs = null;
        // The multi-send flag comes from the passed intent, while the share message and merged
        // messages come from the launch intent. With no passed intent the flag stays false, so
        // only the selection is updated.
        if (intent != null) {
            isForwardMulti = intent.getBooleanExtra("forward_multi_send", false);
            msgItem = (SendMessageItem) this.intent.getSerializableExtra("ShareMsg");
            //接收合并消息
            shareMergeMsgs = (List<SendMessageItem>) this.intent.getSerializableExtra("ShareMergeMsgs");
        }
        // With no share message of either kind, the launch intent's wrapped forward intent, if
        // present, becomes the payload for the dialog.
        if (msgItem == null && shareMergeMsgs == null) {
            //接收转发过来的消息
            Intent fowardIntent = this.intent.getParcelableExtra("forward_intent");
            if (fowardIntent != null) {
                intent = fowardIntent;
            }
        }
        List<PersonDetail> finalShareToList = new ArrayList<>();
        // An empty list falls back to the GlobalCache value slot. The slot is then cleared so the
        // next result cannot pick up a stale list.
        if (finalSelectedList == null || finalSelectedList.isEmpty()) {
            finalSelectedList = (List<PersonDetail>) GlobalCache.getInstance().getValue();
        }

        if (finalSelectedList != null) {
            finalShareToList.addAll(finalSelectedList);
        }
        GlobalCache.getInstance().setValue(null);
        for (PersonDetail u : selectedPersons) {
            u.sortLetter = AppHelper.getString3(R.string.contact_recent_chat);
        }
        // A non-empty result, or the finish flag from request 291, replaces the selection.
        // Otherwise the current selection is forwarded as it is. Every forwarded person gets the
        // recent-chat sort letter.
        if (finalShareToList.size() > 0 || isSelectPersonFinish) {
            selectedPersons.clear();
            selectedIds.clear();
            for (PersonDetail u : finalShareToList) {
                selectedIds.add(u.id);
                u.sortLetter = AppHelper.getString3(R.string.contact_recent_chat);
                selectedPersons.add(u);
            }
        } else {
            finalShareToList = selectedPersons;
        }
        view.updateSelected(finalShareToList, selectedIds, 1);
        if (!isForwardMulti) {
            return;
        }
        if (finalShareToList == null) {
            return;
        }
        // Forwarding is capped at nine targets; ten or more only shows a toast, matching the cap
        // in addPerson.
        if (finalShareToList.size() > 9) {
            ToastUtils2.showShortToast(activity, activity.getString(R.string.forward_max_count));
            return;
        }
        // Pending share messages replace the payload with a new intent that carries them as send
        // items for shareGroupId.
        if (shareMsgs != null && shareMsgs.size() > 0) {
            //创建分享消息
            final List<SendMessageItem> shareItems = MessageItemFactory.createItemsFromUris(shareMsgs, shareGroupId);
            Intent shareWithPluralList = new Intent();
            shareWithPluralList.putExtra("BundleShareManyMsgAlone", (Serializable) shareItems);
            shareWithPluralList.putExtra("toChat", this.intent.getBooleanExtra("toChat", false));
            intent = shareWithPluralList;
        }
        ArrayList<ForwardTarget> forwardTargets = new ArrayList<>();
        forwardTargets.addAll(finalShareToList);
        // With an appId, the targets go to the share-choice screen. Otherwise the forward dialog
        // is shown with the payload intent.
        if (!TextUtils.isEmpty(appId)) {
            ActivityIntentTools.openShareChoice(activity, forwardTargets);
        } else {
            ForwardDialogHelper.createDialog(activity, forwardTargets, intent);
        }
    }

    private void confirmSelection() {
        // Falls back to the helper's share items when none were handed in. Any share items turn
        // the action into "share to new group" for both this object and the helper.
        if (shareMsgs == null || shareMsgs.size() == 0) {
            shareMsgs = personSelectHelper.shareItems;
        }
        if (shareMsgs != null && shareMsgs.size() > 0) {
            actionType = 1;
            personSelectHelper.actionType = 1;
        } else {
            personSelectHelper.fileAsUri = false;
        }
        if (1 == actionType) {
            if (selectedPersons == null || selectedPersons.size() <= 0) {
                return;
            }
            String visibleName = AppHelper.getString3(R.string.personcontact_select_make_sure_share_to_new_group);
            String infoName = "";
            int size = selectedPersons.size();
            // Joins names with "、" and no trailing separator: A, B, C gives "A、B、C".
            for (int i = 0; i < size; i++) {
                if (i != size - 1) {
                    infoName += selectedPersons.get(i).name + "、";
                } else {
                    infoName += selectedPersons.get(i).name;
                }
            }
            personSelectHelper
                    .shareWithForward(visibleName, infoName, false, selectedIds, selectedPersons, outsideIds, outsideSelected);
        } else if (!StringUtils2.isEmpty(groupListParam)
                && "create".equals(groupListParam)) {
            // Create mode. The ids and outside lists are rebuilt from selectedPersons first. An
            // appId then shares straight to the persons; otherwise the helper creates unverified
            // users and shares.
            collectSelectedIds();
            if (!StringUtils2.isEmpty(appId)) {
                personSelectHelper.shareToPersons((Activity) context,
                        selectedIds.toArray(new String[selectedIds.size()]),
                        selectedPersons);
            } else {
                personSelectHelper.createUnverifiedUsersAndShare(false, selectedIds,
                        selectedPersons, outsideIds, outsideSelected);
            }

            if (isExtFriend) {
                SigninEventTracker.trackEvent("new_businesschat_confirm");
            }
        } else if (isReplyContact) {//回复按钮
            Intent intent = new Intent();
            intent.putExtra("personId", selectedIds.toArray(new String[selectedIds.size()]));
            intent.putExtra("intent_from_selectReplyContact_addGroupUsers", (Serializable) selectedPersons);
            if (null != outsideIds && !outsideIds.isEmpty()) {
                intent.putExtra("personIdOutContact", outsideIds);
            }
            Group group = Cache.getGroup(shareGroupId);
            if (group == null) {
                group = new Group();
                group.groupId = shareGroupId;
            }
            view.openGroupChat(intent, group, 2, null, true);
        } else if (!TextUtils.isEmpty(shareGroupId)) { //分享按钮
            personSelectHelper.createUnverifiedUsersAndRefresh(selectedIds,
                    selectedPersons, outsideIds,
                    outsideSelected, true);
        }
    }

    /**
     * Handles the invite-colleague result. With the "Finish" flag, the cached list becomes the
     * person selection (ids are not rebuilt) and the result is returned. Without it, the cached
     * list replaces both lists and only the view is refreshed.
     */
    private void editResultFromIntent(final Activity activity, Intent intent) {
        if (intent == null)
            return;
        if (intent.getBooleanExtra("Finish", false)) {
            List<PersonDetail> finalSelectedList = new ArrayList<PersonDetail>();
            List<PersonDetail> cache = (List<PersonDetail>) GlobalCache
                    .getInstance().getValue();
            if (cache != null) {
                finalSelectedList.addAll(cache);
            }
            GlobalCache.getInstance().setValue(null);

            selectedPersons.clear();
            selectedPersons.addAll(finalSelectedList);

            confirmCommonDialog((Activity) context);
            // When uiInfo enables the common dialog, the host is not finished here and stays open
            // for the dialog.
            if (uiInfo == null || !uiInfo.isShowCommonDialog()) {
                finishActivity(activity);
            }
        } else {
            List<PersonDetail> finalSelectedList = new ArrayList<PersonDetail>();
            List<PersonDetail> cache = (List<PersonDetail>) GlobalCache
                    .getInstance().getValue();
            if (cache != null) {
                finalSelectedList.addAll(cache);
            }
            GlobalCache.getInstance().setValue(null);

            selectedPersons.clear();
            selectedIds.clear();
            selectedPersons.addAll(finalSelectedList);
            for (PersonDetail u : selectedPersons) {
                selectedIds.add(u.id);
            }
            view.updateSelected(selectedPersons, selectedIds, 1);
        }
    }

    private void handleSelectResult(Intent data, final Activity activity, List<PersonDetail> ListSelect) {
        if (null == data) {
            return;
        }
        // A returned share group switches this screen into share mode: create mode is dropped and
        // resultType becomes 2.
        String shareGroupId = data != null ? data
                .getStringExtra("shareGroupId") : "";
        if (!TextUtils.isEmpty(shareGroupId)) {
            this.shareGroupId = shareGroupId;
            groupListParam = "";
            resultType = 2;
        }

        final Group selectedGroup = data != null ? (Group) data
                .getSerializableExtra("is_from_shareobjects") : null;
        final SendMessageItem mLocalFileObj = data != null ? (SendMessageItem) data
                .getSerializableExtra("intent_sendlocalfile_sharemsg") : null;
        // A chosen group skips person handling. A returned local file is sent to the group;
        // otherwise the helper shares to it.
        if (selectedGroup != null) {
            if (mLocalFileObj != null) {
                ActivityIntentTools.shareMsgToGroup(
                        activity,
                        mLocalFileObj,
                        selectedGroup);
            } else {
                personSelectHelper
                        .shareToGroupIntent(activity, selectedGroup);
            }
        } else {
            List<PersonDetail> finalSelectedList = new ArrayList<PersonDetail>();

            // An empty list from the caller falls back to the GlobalCache value slot, which is
            // then cleared.
            if (ListSelect == null || ListSelect.isEmpty()) {
                ListSelect = (List<PersonDetail>) GlobalCache.getInstance().getValue();
            }
            if (ListSelect != null) {
                finalSelectedList.addAll(ListSelect);
            }

            GlobalCache.getInstance().setValue(null);// 清空缓存

            // Runs first so admin setting can return and finish before anything else. Other modes
            // carry on below.
            setAdminResult(activity, finalSelectedList);
            boolean needselect = data != null ? data
                    .getBooleanExtra("intent_is_confirm_to_end", false) : false;
            if (TextUtils.equals(selectType, "B")) {
                if (allPersons != null && !allPersons.isEmpty()) {
                    for (int i = 0; i < allPersons.size(); i++) {
                        allPersons.get(i).sortLetter = AppHelper.getString3(R.string.contact_general_contact);
                    }
                }
            }
            // The async preference routes through loadPersons. Either way the returned list
            // replaces the selection, and the confirm-to-end flag then runs confirmation at once.
            if (!TeamPrefs.isAsyncLoadPersons()) {
                appendPersons(finalSelectedList, true);
                if (needselect) {
                    resetSelectedFromList(finalSelectedList);
                    handleResultBack();
                }
            } else {
                loadPersons(finalSelectedList, needselect);
            }
        }
    }

    /**
     * 设置管理员返回界面
     *
     * @param finalSelectedList
     */
    private void setAdminResult(Activity activity, List<PersonDetail> finalSelectedList) {
        // Joins wbUserIds and names, each followed by a comma: users w1 and w2 named A and B give
        // "w1,w2," and "A,B,". Nothing happens when isSetAdmins is false.
        if (isSetAdmins) {
            StringBuilder wbuserid = new StringBuilder();
            StringBuilder nameStr = new StringBuilder();
            for (PersonDetail person : finalSelectedList) {
                wbuserid.append(person.wbUserId).append(",");
                nameStr.append(person.name).append(",");
            }
            Intent intent = new Intent();
            intent.putExtra("key_set_admins", wbuserid.toString());
            intent.putExtra("key_set_adminsnames", nameStr.toString());
            activity.setResult(Activity.RESULT_OK, intent);
            finishActivity(activity);
        }
    }

    /**
     * Ends the host; both branches call finish() on it.
     */
    private void finishActivity(Activity activity) {
        if (activity instanceof PersonContactsSelectActivity) {
            ((PersonContactsSelectActivity) activity).finish();
        } else {
            activity.finish();
        }
    }

    /**
     * Requests the group's share info for the current user. On success with a group id, it
     * switches into reply mode for that group. It restarts the loader with the current selection
     * as extra persons, empties the selection, and then shares the link.
     */
    private void createGroupRequest(final Group group, final String tag) {
        GroupQrcodeShareRequest request = new GroupQrcodeShareRequest();
        request.groupId = group == null ? null : group.groupId;
        request.extId = Me.get().getExtId();
        final ShareInfoResponse response = new ShareInfoResponse();
        RequestExecutor.executeAsync((Activity) context, request, response, new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                view.dismissLoading();
                // A failed response clears the created group on the view; only success leads to
                // sharing.
                if (result.isSuccess()) {
                    view.setCreatedGroup(group);
                    ShareInfoResponse respon = (ShareInfoResponse) result;
                    String groupId = group == null ? null : group.groupId;
                    if (!TextUtils.isEmpty(groupId)) {
                        shareGroupId = groupId;
                        groupListParam = "";
                        resultType = 2;
                        isReplyContact = true;
                        PersonSelectPresenter.this.groupId = shareGroupId;
                        // Called before the lists are cleared below, so the loader gets the
                        // selection the group was created with.
                        startLoaderWithList(selectedPersons);
                        if (selectedIds != null) {
                            selectedIds.clear();
                        }
                        if (selectedPersons != null) {
                            selectedPersons.clear();
                        }
                        view.updateSelected(selectedPersons, selectedIds, 1);
                    }
                    shareLink(respon, tag);
                } else {
                    view.setCreatedGroup(null);
                }
            }
        });
    }

    /**
     * 读取初始选中人员
     */
    public void loadSelectedPersonsOnCreate() {
        // The initial selection comes from the "selected_person_key" extra, skipped when opened
        // from chat. Then, when requested and not adding department people, the GlobalCache value
        // slot replaces it.
        if (null != bundle) {
            intentFromType = bundle.getString("intent_is_from_type_key");
            List<PersonDetail> _persons = (List<PersonDetail>) bundle.getSerializable("selected_person_key");
            if (!isFromChatting)
                appendPersons(_persons, true);
        }
        if (initSelectOnCreate && !isFromDeptAddPeople) {
            List<PersonDetail> finalSelectedList = (List<PersonDetail>) GlobalCache.getInstance().getValue();
            GlobalCache.getInstance().clearValue();
            resetSelectedFromList(finalSelectedList);
            appendPersons(finalSelectedList, true);
        }
    }

    /**
     * Shows the two-button confirm dialog with empty title and message; confirming returns the
     * result.
     */
    private void showCommonDialog(JSONObject jobj) {
        jobj.optInt("type");
        showConfirmDialog("", "");
    }

    //初始化所有数据集合
    private void initLists() {
        // Replaces every list with a new empty one. clearSelection calls this first, so later
        // steps never meet null lists.
        allPersons = new ArrayList<PersonDetail>();
        shareMsgs = new ArrayList<Object>();
        selectedPersons = new ArrayList<PersonDetail>();
        selectedIds = new ArrayList<String>();
        outsideSelected = new ArrayList<PersonDetail>();
        outsideIds = new ArrayList<String>();
    }

    /**
     * Picks the list source from the first matching case, in this order: full person select,
     * find-app-admin, department add people, department add manager, JS range, recent outside
     * list, recent outside list without me, forward multi, uiInfo show-me, then the default. For
     * example, full person select gives 7 even when department flags are set. Several cases also
     * turn on showing the current user.
     */
    private void createPersonListParam() {
        if (UserPrefs.isFullPersonSelect()) {
            personTypeParam = new PersonSourceFactory(7);
        } else if (isFromFindAppAdmin) {
            personTypeParam = new PersonSourceFactory(9);
        } else if (isFromDeptAddPeople) {
            isShowMe = true;
            personTypeParam = new PersonSourceFactory(1);
        } else if (isFromDeptAddManager) {
            isShowMe = true;
            personTypeParam = new PersonSourceFactory(2);
        } else if (!StringUtils2.isBlank(jsSelectRange)) {
            personTypeParam = new PersonSourceFactory(4,
                    jsSelectRange);
        } else if (isShowExtRecentList) {
            //显示最近外部联系人
            if ("B".equals(selectType)) {
                personTypeParam = new PersonSourceFactory(5, "true");
            } else {
                personTypeParam = new PersonSourceFactory(5);
            }
        } else if (isShowExtRecentListWithoutMe) {
            isShowMe = true;
            if ("B".equals(selectType)) {
                personTypeParam = new PersonSourceFactory(8,
                        String.valueOf(isExtFriend));
            } else {
                personTypeParam = new PersonSourceFactory(8);
            }
        } else if (isForwardMultiMode) {
            personTypeParam = new PersonSourceFactory(6);
        } else if ((uiInfo != null) && uiInfo.isShowMe()) {
            isShowMe = true;
            personTypeParam = new PersonSourceFactory(2);
            view.setShowMe(true);
        } else {
            isShowMe = false;
            personTypeParam = new PersonSourceFactory(3);
        }
    }

    /**
     * Builds and starts a fresh loader from the current fields. Fetch-all is on for forward multi
     * mode, full person select or find-app-admin.
     */
    private void startLoader() {
        personSelectLoader = new com.galvonex.contact.personselected.selection.PersonSelectPresenter(
                context, selectType, isFromChatting, isFromAssignLeader, leaderIds);
        personSelectLoader.setProvider(personTypeParam);
        personSelectLoader.setExtraPersonIds(whiteList);
        personSelectLoader.setView(this);
        personSelectLoader.setOwnerId(groupId);
        personSelectLoader.setFetchAll(isForwardMultiMode);
        if (UserPrefs.isFullPersonSelect() || isFromFindAppAdmin) {
            personSelectLoader.setFetchAll(true);
        }
        personSelectLoader.start();
    }

    /**
     * Same setup as startLoader, plus extra persons handed to the loader.
     */
    private void startLoaderWithList(List<PersonDetail> extraPerson) {
        personSelectLoader = new com.galvonex.contact.personselected.selection.PersonSelectPresenter(
                context, selectType, isFromChatting, isFromAssignLeader, leaderIds);
        personSelectLoader.setExtraPersons(extraPerson);
        personSelectLoader.setProvider(personTypeParam);
        personSelectLoader.setExtraPersonIds(whiteList);
        personSelectLoader.setView(this);
        personSelectLoader.setOwnerId(groupId);
        personSelectLoader.setFetchAll(isForwardMultiMode);
        if (UserPrefs.isFullPersonSelect() || isFromFindAppAdmin) {
            personSelectLoader.setFetchAll(true);
        }
        personSelectLoader.start();
    }

    /**
     * Reads the launch intent into the mode fields, then derives the title, resultType and the
     * forward button, in that order. A null intent skips all of this and keeps the defaults.
     */
    private void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        {//读取字段
            isExtFriend = intent.getBooleanExtra("intent_extra_extfriend", false);
            groupId = intent.getStringExtra("intent_extra_groupid");
            // Overwrites the static blacklist, so the latest screen's intent applies to every
            // instance.
            blacklistIds = intent.getStringArrayListExtra("extra_blacklist_lightapp");
            whiteList = intent.getStringArrayListExtra("extra_whitelist_lightapp");
            isFromAssignLeader = intent.getBooleanExtra("intent_is_from_assign_leader", false);
            leaderIds = (ArrayList<String>) intent.getSerializableExtra("intent_leaderid_list");
            isFromChatting = intent.getBooleanExtra("intent_extra_from_chatting", false);
            isFromChatSettingExtGroup = intent.getBooleanExtra("is_from_chatsetting_and_ext_group", false);
            isFromDeptAddPeople = intent.getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE", false);
            isFromFindAppAdmin = intent.getBooleanExtra("is_from_find_app_admin", false);
            isShowExtRecentList = intent.getBooleanExtra("is_show_ext_recent_list", false);
            intent.getBooleanExtra("is_show_mail_contact_person", false);
            isShowExtRecentListWithoutMe = intent.getBooleanExtra(
                    "is_show_ext_recent_list_without_me", false);
            isComeFromCreateGroup = intent.getBooleanExtra("is_come_from_create_group", false);
            isFromDeptAddManager = intent.getBooleanExtra("IS_FROM_DEPT_ADD_MANAGER", false);
            createExtGroupRemind = intent.getBooleanExtra("CREATE_EXT_GROUP_REMIND", false);
            isFromCreateGroupChat = intent.getBooleanExtra("is_from_create_groupchat", false);
            groupClass = intent.getStringExtra("groupClass");
            isNewMsgFragmentToSelect = intent.getBooleanExtra("is_new_msg_fragment_to_select", false);
            isForwardMultiMode = intent.getBooleanExtra("forward_multi_mode", false);
            notFinishItself = intent.getBooleanExtra("not_finish_itself", false);
            orgId = intent.getStringExtra("OrgId");

            // Department modes always pick in type "A" and show the current user.
            if (isFromDeptAddPeople || isFromDeptAddManager) {
                selectType = "A";
                view.setShowMe(true);
            }

            uiInfo = (PersonContactUIInfo) (intent
                    .getSerializableExtra("intent_personcontact_select_personcontactuiinfo"));

            if (uiInfo != null) {
                blackPersonIds = uiInfo.getBlackPersonIds();
                isShowSelectAll = uiInfo.isShowSelectAll();
                bottomBtnText = uiInfo.getBottomBtnText();
                // A missing bottom button text falls back to the default label.
                if (TextUtils.isEmpty(bottomBtnText)) {
                    bottomBtnText = AppHelper.getString3(R.string.personcontactselect_default_btnText);
                }
                maxSelect = uiInfo.getMaxSelect();
            }

            uri = intent.getData();
            bundle = intent.getExtras();
            actionType = intent.getIntExtra("ActionType", 0);
            isMultipleChoice = intent.getBooleanExtra("is_multiple_choice", true);
            initSelectOnCreate = intent.getBooleanExtra("is_initselectpersononcreate_choice", false);

            // 如果是通过uri过来
            if (bundle != null) {
                // Extras take priority for appId; the URI query is read only when the intent has
                // no extras.
                groupListParam = bundle.getString("grouplist");
                appId = bundle.getString("appId");
                intentFromType = bundle.getString("intent_is_from_type_key");
                isFromLightAppSelect = bundle.getBoolean("intent_isfrom_light_app_selectPerson", false);
                jsSelectRange = bundle.getString("js_selectpersons_range");
                checkAppId();
            } else {
                if (uri != null) {
                    appId = uri.getQueryParameter("appId");
                    checkAppId();
                }
            }

            // The "sale" group class forces create mode. resolveActionType runs afterwards, and
            // with no result-back type it keeps resultType 2 because groupListParam is now
            // "create".
            if (TextUtils.equals(groupClass, "sale")) {
                resultType = 2;
                groupListParam = "create";
            }
        }

        // These steps depend on the fields just read, and resolveActionType's result later decides
        // handleResultBack.
        setupUnallotPersons();
        resolveActionType();
        setupForwardButton();
    }

    private void setupForwardButton() {
        // Applies only in forward multi mode and only when the view is the picker activity itself.
        // The title bar's right button is shown and labelled single choice.
        if (isForwardMultiMode) {
            PersonContactsSelectActivity theActivity = null;
            if (view != null && view instanceof PersonContactsSelectActivity) {
                theActivity = (PersonContactsSelectActivity) view;
            }
            if (theActivity == null) return;
            theActivity.getTitleBar().setRightBtnStatus(View.VISIBLE);
            theActivity.getTitleBar().setRightBtnText(AppHelper.getString3(R.string.personcontact_select_single_choice));
            final PersonContactsSelectActivity host = theActivity;
            theActivity.getTitleBar().setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving for single choice finishes the picker and clears the GlobalCache
                    // value slot, so no partial selection is handed back.
                    SigninEventTracker.trackEvent("msg_forward_single");
                    host.finish();
                    GlobalCache.getInstance().clearValue();
                }
            });
        }
    }

    private void resolveActionType() {
        if (bundle != null) {
            resultBackType = (PersonContactResultBackType) bundle
                    .getSerializable("personcontactselect_needresult_type");
        }
        // Without a result-back type, action 1 or create mode gives 2, and every other launch
        // gives 1. With one, the first true flag in the order list, business, group, id decides.
        // If none is true, resultType is left unchanged.
        if (resultBackType == null) {
            if (1 == actionType) {
                resultType = 2;
            } else if (!StringUtils2.isEmpty(groupListParam)
                    && "create".equals(groupListParam)) {
                resultType = 2;
            } else if ("is_from_create_task".equals(intentFromType)) {
                resultType = 1;
            } else if ("is_from_lightapp".equals(intentFromType)) {
                resultType = 1;
            } else {
                resultType = 1;
            }
        } else if (resultBackType.isNeedPersonListBack()) {
            resultType = 1;
        } else if (resultBackType.isNeedOperateBusinessBack()) {
            resultType = 2;
        } else if (resultBackType.isNeedGroupBack()) {
            resultType = 3;
        } else if (resultBackType.isNeedSelectPersonId()) {
            resultType = 4;
        }

        // A "share" URI host always wins, forcing create mode and resultType 2.
        if (uri != null && "share".equals(uri.getHost())) {
            groupListParam = "create";
            resultType = 2;
        }
    }

    /**
     * Regenerates selectedIds and the outside lists from selectedPersons, marking as outside those
     * whose pinyin equals AppConfig.extSuffix. This keeps all three lists consistent before
     * sharing.
     */
    private void collectSelectedIds() {
        if (outsideIds == null) {
            outsideIds = new ArrayList<String>();
        } else {
            outsideIds.clear();
        }

        if (outsideSelected == null) {
            outsideSelected = new ArrayList<PersonDetail>();
        } else {
            outsideSelected.clear();
        }

        selectedIds.clear();

        for (PersonDetail pd : selectedPersons) {
            selectedIds.add(pd.id);
            if (AppConfig.extSuffix.equals(pd.pinyin)) {
                outsideSelected.add(pd);
                outsideIds.add(pd.id);
            }
        }
        if (isFromDeptAddPeople) {
            SigninEventTracker.trackEvent("contact_mem_add_confirm");
            SigninEventTracker.logPair("contact_mem_add_tap", "联系人");
        }
    }

    /**
     * A non-empty appId forces create mode and passes the host to SchemeRouter.
     */
    private void checkAppId() {
        if (!StringUtils2.isEmpty(appId)) {
            groupListParam = "create";
            SchemeRouter.handleStartIntent((Activity) context);
        }
    }

    /**
     * The helper gets the launch intent, and this object as its view, before process() runs.
     */
    private void initHelper() {
        personSelectHelper = new ShareTargetSelector(intent, context);
        personSelectHelper.setView(this);
        personSelectHelper.process();
        personSelectHelper.setGroupClass(groupClass);
        personSelectHelper.setNewChatConfirm(isNewMsgFragmentToSelect);
    }

    /**
     * Only passes the flag to the view; the isMultipleChoice field is not changed.
     */
    @Override
    public void setSingle(boolean isMultipleChoice) {
        view.setMultipleChoice(isMultipleChoice);
    }

    /**
     * Opens the organisation structure picker for request 291. The selection goes through the
     * GlobalCache value slot, the white list under "whiteList", and the launch intent travels as
     * "forward_intent".
     */
    @Override
    public void startSelect(Activity activity, boolean randomly) {
        //组织架构
        if (isForwardMultiMode) {
            SigninEventTracker.trackEvent("forward_more_structure");
        }
        Intent intent = new Intent();
        intent.setClass(activity, OrganStructureActivity.class);
        intent.putExtra("is_multiple_choice", isMultipleChoice);
        intent.putExtra("intent_is_selectmodel", true);
        intent.putExtra("intent_is_from_person_select", true);
        intent.putExtra("forward_intent", this.intent);
        intent.putExtra("fromwhere", "organization");
        GlobalCache.getInstance().setValue(selectedPersons);
        GlobalCache.getInstance().putCached("whiteList", whiteList);
        intent.putExtra("intent_isfrom_light_app_selectPerson", isFromLightAppSelect);
        intent.putExtra("intent_is_show_selectAll", isShowSelectAll);
        // A null uiInfo means the bottom button stays hidden when nothing is selected. Each
        // sub-picker that gets this extra uses the same default.
        intent.putExtra("is_show_bottom_btn_selected_empty", uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
        intent.putExtra("intent_is_showMe", isShowMe);
        intent.putExtra("intent_maxselect_person_count", maxSelect);
        if (isFromChatting) {
            intent.putExtra("intent_extra_from_chatting", isFromChatting);
            intent.putExtra("intent_extra_groupid", groupId);
        }
        // Department modes always show the current user there, whatever isShowMe holds.
        if (isFromDeptAddPeople || isFromDeptAddManager) {
            intent.putExtra("intent_is_showMe", true);
            intent.putExtra("IS_FROM_DEPT_ADD_MANAGER", isFromDeptAddManager);
        }
        if (isFromDeptAddPeople) {
            intent.putExtra("IS_FROM_DEPT_ADD_PEOPLE", true);
        }
        if (isFromAssignLeader) {
            intent.putExtra("intent_is_from_assign_leader", true);
            intent.putExtra("intent_leaderid_list", leaderIds);
        }
        intent.putExtra("forward_multi_mode", isForwardMultiMode);
        intent.putExtra("intent_personcontact_bottom_text", bottomBtnText);
        activity.startActivityForResult(intent, 291);
    }

    /**
     * Opens the link-space list for request 291 in edit mode, handing off the selection through
     * GlobalCache in the same way.
     */
    @Override
    public void startSearch(Activity activity) {
        Intent intent = new Intent();
        intent.putExtra("isEditModle", true);
        intent.setClass(activity, LinkSpaceListActivity.class);
        intent.putExtra("is_multiple_choice", isMultipleChoice);
        intent.putExtra("intent_is_from_person_select", true);
        intent.putExtra("intent_is_confirm_to_share", 1 == actionType);
        intent.putExtra("is_show_ext_recent_list", isShowExtRecentList);
        intent.putExtra("is_come_from_create_group", isComeFromCreateGroup);
        intent.putExtra("is_from_create_groupchat", isFromCreateGroupChat);
        intent.putExtra("forward_intent", this.intent);
        intent.putExtra("is_show_bottom_btn_selected_empty", uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
        intent.putExtra("intent_maxselect_person_count", maxSelect);
        GlobalCache.getInstance().setValue(selectedPersons);
        if (isFromChatting) {
            intent.putExtra("intent_extra_from_chatting", isFromChatting);
            intent.putExtra("intent_extra_groupid", groupId);
        }

        if (isFromAssignLeader) {
            intent.putExtra("intent_is_from_assign_leader", true);
            intent.putExtra("intent_leaderid_list", leaderIds);

        }
        intent.putExtra("forward_multi_mode", isForwardMultiMode);
        intent.putExtra("intent_personcontact_bottom_text", bottomBtnText);
        activity.startActivityForResult(intent, 291);
    }

    /**
     * Null lists are ignored rather than clearing the view.
     */
    @Override
    public void showResult(List<PersonDetail> persons) {
        if (persons != null) {
            view.refreshPersons(persons);
        }
    }

    /**
     * Cancels this object's background tasks by id and clears both static blacklists. Because they
     * are static, this empties them for every instance.
     */
    @Override
    public void destory() {
        TaskManager.getInstance().getThreadPool().cancel(createdRequestFlagX, true);
        TaskManager.getInstance().getThreadPool().cancel(createdRequestFlagY, true);
        TaskManager.getInstance().getThreadPool().cancel(whitePersonRequestId, true);
        if (blacklistIds != null) {
            blacklistIds.clear();
            blacklistIds = null;
        }
        if (blackPersonIds != null) {
            blackPersonIds.clear();
            blackPersonIds = null;
        }
    }

    /**
     * Opens the cloud-hub contact screen for request 31 in selection mode, with the selection in
     * the GlobalCache value slot. Its result goes through handleSelectResult without a list
     * argument.
     */
    @Override
    public void finishSelect() {
        Intent intent = new Intent();
        intent.setClass(context, CloudHubContactActivity.class);
        intent.putExtra("intent_isfrom_personcontactselect", true);
        intent.putExtra("is_show_bottom_btn_selected_empty", uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
        GlobalCache.getInstance().setValue(selectedPersons);
        intent.putExtra("intent_is_selected_model", true);
        intent.putExtra("intent_from_extfriend_activity", true);
        intent.putExtra("intent_is_multi", isMultipleChoice);
        intent.putExtra("is_show_bottom_btn_selected_empty", uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
        intent.putExtra("intent_is_show_myself", isShowMe);
        intent.putExtra("intent_extra_groupid", groupId);
        intent.putExtra("intent_personcontact_bottom_text", bottomBtnText);
        ((Activity) context).startActivityForResult(intent, 31);
    }

    /**
     * Takes the given lists as the live selection, keeping the references. A null argument leaves
     * the current list in place.
     */
    @Override
    public void restoreSelection(List<String> selectedIds, List<PersonDetail> selectedPersons,
                                 ArrayList<String> outsideIds, ArrayList<PersonDetail> outsideSelected) {
        if (selectedPersons != null) {
            this.selectedPersons = selectedPersons;
        }
        if (selectedIds != null) {
            this.selectedIds = selectedIds;
        }
        if (outsideIds != null) {
            this.outsideIds = outsideIds;
        }
        if (outsideSelected != null) {
            this.outsideSelected = outsideSelected;
        }
    }

    /**
     * Opens the outside-friends picker for request 291 with the same extras as the link-space
     * picker.
     */
    @Override
    public void initViews(Activity activity) {
        if (isForwardMultiMode) {
            SigninEventTracker.trackEvent("forward_more_friends");
        }
        Intent intent = new Intent();
        intent.putExtra("isEditModle", true);
        intent.setClass(activity, OutSideFriendsActivity.class);
        intent.putExtra("is_multiple_choice", isMultipleChoice);
        intent.putExtra("intent_is_from_person_select", true);
        intent.putExtra("intent_is_confirm_to_share", 1 == actionType);
        intent.putExtra("is_show_ext_recent_list", isShowExtRecentList);
        intent.putExtra("is_come_from_create_group", isComeFromCreateGroup);
        intent.putExtra("is_from_create_groupchat", isFromCreateGroupChat);
        intent.putExtra("forward_intent", this.intent);
        intent.putExtra("is_show_bottom_btn_selected_empty", uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
        intent.putExtra("intent_maxselect_person_count", maxSelect);
        GlobalCache.getInstance().setValue(selectedPersons);
        if (isFromChatting) {
            intent.putExtra("intent_extra_from_chatting", isFromChatting);
            intent.putExtra("intent_extra_groupid", groupId);
        }

        if (isFromAssignLeader) {
            intent.putExtra("intent_is_from_assign_leader", true);
            intent.putExtra("intent_leaderid_list", leaderIds);
        }
        intent.putExtra("forward_multi_mode", isForwardMultiMode);
        intent.putExtra("intent_personcontact_bottom_text", bottomBtnText);
        activity.startActivityForResult(intent, 291);
    }

    /**
     * Confirm action. Forward multi mode forwards the current selection at once. Otherwise admin
     * setting may return first, and then resultType decides how the selection is confirmed.
     */
    @Override
    public void updateTitle() {
        if (isForwardMultiMode) {
            intent.putExtra("forward_multi_send", true);
            forwardInternal((Activity) context, intent,
                    null);
            return;
        }
        setAdminResult((Activity) context, selectedPersons);
        handleResultBack();
    }

    /**
     * The helper is called with an empty person list while the ids and outside lists stay as they
     * are; the persons are put back afterwards. For example, a selection [A, B] is seen as [] by
     * shareWithForward and is [A, B] again after it returns.
     */
    @Override
    public void confirmShareToFileHelper(Activity activity) {
        List<PersonDetail> keptPersons = new ArrayList<>();
        if (selectedPersons != null && selectedPersons.size() > 0) {
            keptPersons.addAll(selectedPersons);
            selectedPersons.clear();
        }
        String title = activity.getResources()
                .getString(R.string.personcontactselect_confirm_tofilehelper_title);
        String content = activity.getResources()
                .getString(R.string.personcontactselect_confirm_filehelper_content);
        personSelectHelper.shareWithForward(title, content, true, selectedIds, selectedPersons, outsideIds, outsideSelected);
        if (keptPersons.size() > 0) {
            selectedPersons.addAll(keptPersons);
        }
    }

    /**
     * Opens role groups for request 291 with the selection in the GlobalCache value slot.
     */
    @Override
    public void startRoleGroups(Activity activity) {
        Intent intent = new Intent();
        GlobalCache.getInstance().setValue(selectedPersons);
        intent.setClass(context, RoleGroupsMainActivity.class);
        intent.putExtra("intent_is_showme", isShowMe);
        intent.putExtra("is_multiple_choice", isMultipleChoice);
        intent.putExtra("intent_is_show_selectAll", isShowSelectAll);
        intent.putExtra("intent_from_personcontact_selected", true);
        Intent forwardIntent = new Intent();
        SendMessageItem msgItem = (SendMessageItem) intent
                .getSerializableExtra("ShareMsg");
        List<SendMessageItem> shareMergeMsgs = (List<SendMessageItem>) intent.getSerializableExtra("ShareMergeMsgs");
        if (msgItem != null) {
            forwardIntent.putExtra("ShareMsg", msgItem);
        }
        if (shareMergeMsgs != null) {
            forwardIntent.putExtra("ShareMergeMsgs", (Serializable) shareMergeMsgs);
        }
        intent.putExtra("forward_intent", forwardIntent);
        intent.putExtra("intent_maxselect_person_count", maxSelect);
        intent.putExtra("forward_multi_mode", isForwardMultiMode);
        intent.putExtra("is_show_bottom_btn_selected_empty", uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
        intent.putExtra("intent_personcontact_bottom_text", bottomBtnText);
        activity.startActivityForResult(intent, 291);
    }

    /**
     * Opens the group list for request 291. Every launch extra is copied first, so the later puts
     * override them. The forward intent is the launch intent's wrapped one, or a new intent, with
     * the share message and merged messages added.
     */
    @Override
    public void showDialog(Activity activity, boolean isFromForward) {
        if (isForwardMultiMode) {
            SigninEventTracker.trackEvent("forward_more_groups");
        }
        Intent intent = new Intent();
        intent.putExtras(this.intent);
        intent.putExtra("is_multiple_choice", isMultipleChoice);
        intent.putExtra("intent_is_from_person_select", true);
        GlobalCache.getInstance().setValue(selectedPersons);
        GlobalCache.getInstance().putCached("whiteList", whiteList);
        intent.putExtra("appId", appId);
        intent.putExtra("intent_sendlocalfile", sendLocalFile);
        intent.putExtra("intent_sendlocalfile_object", shareMsgs);
        intent.putExtra("is_from_forward", isFromForward);
        intent.putExtra("forward_multi_mode", isForwardMultiMode);
        intent.putExtra("is_show_bottom_btn_selected_empty", uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
        if (isFromChatting) {
            intent.putExtra("intent_extra_from_chatting", isFromChatting);
            intent.putExtra("intent_extra_groupid", groupId);
        }
        if (isFromAssignLeader) {
            intent.putExtra("intent_is_from_assign_leader", true);
            intent.putExtra("intent_leaderid_list", leaderIds);

        }
        // With no uiInfo, select-all for large groups is allowed.
        intent.putExtra("intent_is_show_selectAll_bigger_100",
                uiInfo != null ? uiInfo.isShowGroupSelectAllBigger100() : true);
        Intent forwardIntent = this.intent.getParcelableExtra("forward_intent");
        if (forwardIntent == null) {
            forwardIntent = new Intent();
        }
        SendMessageItem msgItem = (SendMessageItem) this.intent
                .getSerializableExtra("ShareMsg");
        List<SendMessageItem> shareMergeMsgs = (List<SendMessageItem>) this.intent.getSerializableExtra("ShareMergeMsgs");
        if (msgItem != null) {
            forwardIntent.putExtra("ShareMsg", msgItem);
        }
        if (shareMergeMsgs != null) {
            forwardIntent.putExtra("ShareMergeMsgs", (Serializable) shareMergeMsgs);
        }
        intent.putExtra("forward_intent", forwardIntent);
        intent.putExtra("is_from_find_app_admin", isFromFindAppAdmin);
        intent.putExtra("intent_is_show_selectAll", isShowSelectAll);
        intent.putExtra("intent_personcontact_bottom_text", bottomBtnText);
        intent.putExtra("intent_maxselect_person_count", maxSelect);
        intent.setClass(activity, GroupSelectListActivity.class);
        activity.startActivityForResult(intent, 291);
    }

    /**
     * Stores the local-file flag that is sent to the group list, and the action type; action 1
     * makes confirmation share to a new group.
     */
    @Override
    public void setMaxCount(boolean sendLocalFile, int actionType) {
        this.sendLocalFile = sendLocalFile;
        this.actionType = actionType;
    }

    /**
     * Opens mail contacts for request 41. The selection is cached under "PersonContactSelect", the
     * white list under "whiteList", and the selection limit goes in the extras.
     */
    @Override
    public void goBack(Activity activity) {
        GlobalCache.getInstance().putCached("PersonContactSelect", selectedPersons);
        GlobalCache.getInstance().putCached("whiteList", whiteList);

        Bundle bd = new Bundle();
        bd.putSerializable("contact_status", MailContactActivity.ContactStatus.SEND);
        bd.putSerializable("limitCount", maxSelect);
        bd.putSerializable("is_from_select", true);
        Intent intent = new Intent(activity, MailContactActivity.class);
        intent.putExtras(bd);
        activity.startActivityForResult(intent, 41);
    }

    /**
     * Opens the invite-colleague screen for request 4 with the selection in the GlobalCache value
     * slot. editResultFromIntent handles its result.
     */
    @Override
    public void confirmSelection(Activity activity) {
        //跳去邀请同事activity
        Intent intent = new Intent();
        intent.setClass(activity, InviteColleagueActivity.class);
        GlobalCache.getInstance().setValue(selectedPersons);
        intent.putExtra("IS_FROM_DEPT_ADD_PEOPLE", isFromDeptAddPeople);
        intent.putExtra("IS_FROM_DEPT_ADD_MOBILE", true);
        intent.putExtra("intent_is_from_selectmodel", true);
        intent.putExtra("IS_FROM_DEPT_ADD_MANAGER", isFromDeptAddManager);
        intent.putExtra("is_show_bottom_btn_selected_empty", uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
        intent.putExtra("orgId", orgId);
        intent.putExtra("intent_personcontact_bottom_text", bottomBtnText);
        activity.startActivityForResult(intent, 4);
    }

    @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Does nothing until persons are loaded. A blank key shows an empty list and clears the sort
     * letters.
     */
    @Override
    public void searchKeyword(String key) {
        if (null == allPersons || allPersons.isEmpty()) {
            return;
        }

        List<PersonDetail> list = new ArrayList<>();
        view.setSortLetters("");
        if (StringUtils2.isBlank(key)) {
            view.showPersons(list);
            return;
        }

        int pderson = allPersons.size();

        // A person is listed once, on the first of name, phone or pinyin that contains the key.
        // For example, key "13" matches phone "5134" even if the name does not. The match is a
        // case-sensitive substring test.
        for (int i = 0; i < pderson; i++) {
            PersonDetail p = allPersons.get(i);
            if (StringUtils2.isBlank(p.name)) {

            } else if (p.name.contains(key)) {
                list.add(p);
                continue;
            }

            if (StringUtils2.isBlank(p.defaultPhone)) {

            } else if (p.defaultPhone.contains(key)) {
                list.add(p);
                continue;
            }

            if (StringUtils2.isBlank(p.pinyin)) {

            } else if (p.pinyin.contains(key)) {
                list.add(p);
                continue;
            }
        }

        view.showPersons(list);
    }

    /**
     * Goes on only with a non-empty group id: unverified users are created first, then the
     * share-to-wx screen opens.
     */
    @Override
    public void sendResult(String shareGroupId, String extrData, String tag) {
        if (null != context && !TextUtils.isEmpty(shareGroupId)) {
            createGroupChatOrConfirm(true, shareGroupId, tag);
        }
    }

    /**
     * Opens the chat of shareGroupId with the selected ids, persons and outside ids, as the reply
     * branch of confirmSelection does.
     */
    @Override
    public void hideSearch() {
        Intent intent = new Intent();
        intent.putExtra("personId", selectedIds.toArray(new String[selectedIds.size()]));
        intent.putExtra("intent_from_selectReplyContact_addGroupUsers", (Serializable) selectedPersons);
        if (null != outsideIds && !outsideIds.isEmpty()) {
            intent.putExtra("personIdOutContact", outsideIds);
        }

        Group group = Cache.getGroup(shareGroupId);
        if (group == null) {
            group = new Group();
            group.groupId = shareGroupId;
        }

        view.openGroupChat(intent, group, 2, null, true);
    }

    /**
     * Replaces both resultType and the launch intent that later forwarding and router callbacks
     * read.
     */
    @Override
    public void onResult(int result, Intent intent) {
        resultType = result;
        this.intent = intent;
    }

    @Override
    public void setPersonListView(PersonListView view) {
        this.view = view;
    }

    /**
     * Toggles a person. A match by containsIdMatch removes it from both lists at the found index.
     * Failing that, a contact-person match removes it. Otherwise it is added, after single choice
     * clears the selection and the limits pass. The view is then updated with showType.
     */
    @Override
    public void addPerson(String id, PersonDetail data, int showType, boolean isCheckable, int maxSelect) {
        if (containsIdMatch(selectedIds, id)) {
            int index = -1;
            if (!selectedIds.contains(id)) {
                for (int i = 0; i < selectedIds.size(); i++) {
                    String _id = selectedIds.get(i);
                    if ((id.contains("ext") && id.contains(_id))
                            || _id.contains(id)) {
                        index = i;
                        break;
                    }
                }
            } else {
                index = selectedIds.indexOf(id);
            }
            // Persons and ids share an index, so both are removed at the same position.
            selectedPersons.remove(index);
            selectedIds.remove(index);

            if (extPersons.contains(data)) {
                extPersons.remove(data);
            }

            SelectedOrgHelper.selectLongOrgs(data);
        } else if (data != null) {
            if (selectedPersons != null
                    && data.isContactPerson(selectedPersons)) {
                int index = -1;
                if (!selectedPersons.contains(data)) {
                    for (int i = 0; i < selectedPersons.size(); i++) {
                        PersonDetail parent = selectedPersons.get(i);
                        if ((data.id.contains("ext") && data.id
                                .contains(parent.id))
                                || parent.id.contains(data.id)) {
                            index = i;
                            break;
                        }
                    }
                } else {
                    index = selectedPersons.indexOf(data);
                }

                // If no match is found, both lists stay untouched.
                if (index >= 0) {
                    selectedPersons.remove(index);
                    selectedIds.remove(index);
                }

                if (extPersons.contains(data)) {
                    extPersons.remove(data);
                }
            } else {
                if (!isMultipleChoice) {
                    selectedIds.clear();
                    selectedPersons.clear();
                    extPersons.clear();
                }

                // Forward multi mode caps the selection at nine before the general selection limit
                // is checked.
                if (isForwardMultiMode && selectedIds.size() >= 9) {
                    ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), AppHelper.getString3(R.string.forward_max_count));
                    return;
                }

                if (ContactSelectionValidator.getInstance().showMaxSelectedWarning(
                        context, this.maxSelect, selectedPersons)) {
                    return;
                }

                selectedIds.add(id);
                selectedPersons.add(data);
                if (data.isExtPerson()) {
                    extPersons.add(data);
                }
            }
        }


        view.updateSelected(selectedPersons, selectedIds, showType);
    }

    /**
     * Confirms only on a true flag, and checks outside persons only when the intent asked for the
     * reminder.
     */
    @Override
    public void setFinishOnSelect(boolean isMultiple) {
        if (isMultiple) {
            confirmCreateGroup(createExtGroupRemind, selectedPersons);
        }
    }

    /**
     * Adds persons in order, skipping ids already selected; clearOld empties the selection first.
     * The input is copied before clearing because it may be selectedPersons itself, as in the
     * mail-contact result. A null list returns without updating the view.
     */
    public void appendPersons(List<PersonDetail> selectedPersons2, boolean clearOld) {
        List<PersonDetail> Finalperson = new ArrayList<PersonDetail>();
        if (selectedPersons2 != null) {
            Finalperson.addAll(selectedPersons2);
        }

        if (clearOld) {
            selectedIds.clear();
            selectedPersons.clear();
        }

        if (selectedPersons2 == null)
            return;

        for (PersonDetail u : Finalperson) {
            if (selectType.equals("B")) {
                u.sortLetter = AppHelper.getString3(R.string.contact_general_contact);
            }
            if (selectedIds.contains(u.id))
                continue;
            selectedIds.add(u.id);
            selectedPersons.add(u);
        }

        view.updateSelected(selectedPersons, selectedIds, 1);
    }

    /**
     * With a selection, a group is created from it first and shared later. With none, the given
     * group's share info is requested directly.
     */
    @Override
    public void addGroup(Group group, String tag) {
        if (selectedIds != null && selectedIds.size() > 0) {
            view.setCreatedGroup(null);
            view.showLoading(AppHelper.getString3(R.string.personcontact_select_group_creating));
            createGroupChatOrConfirm(false, "", tag);
            return;
        }
        removeGroup(group, tag);
    }

    /**
     * Shows the full list again with fresh sort letters, undoing any search.
     */
    @Override
    public void refresh() {
        view.showPersons(allPersons);
        view.setSortLetters(PersonListUtils.getSortLetters(allPersons));
    }

    /**
     * A true flag just finishes the host.
     */
    @Override
    public void setCheckable(boolean isMultipleChoice) {
        if (isMultipleChoice)
            finishActivity((Activity) context);
    }

    /**
     * Opens phone-number invites for request 30; the returned name and phone become a temporary
     * person.
     */
    @Override
    public void dismissDialog() {
        Intent intent = new Intent();
        intent.setClass(context, InvitesPhoneNumberActivity.class);
        intent.putExtra("intent_is_from_mobilecontactselector", true);
        intent.putExtra("is_show_bottom_btn_selected_empty", uiInfo != null ? uiInfo.isShowBottomBtnEmptySelected() : false);
        ((Activity) context).startActivityForResult(intent, 30);
    }

    /**
     * Requests the group's share info and shares its link.
     */
    @Override
    public void removeGroup(Group group, String tag) {
        createGroupRequest(group, tag);
    }

    /**
     * Replaces the full list that search and refresh use. The bottom bar is shown when full person
     * select is on, or in type "A" outside forward multi mode; otherwise it is hidden. A null list
     * is still passed to the view.
     */
    @Override
    public void showRecent(List<PersonDetail> recentPersons) {
        if (recentPersons != null) {
            if (allPersons != null) {
                allPersons.clear();
                allPersons.addAll(recentPersons);
            } else {
                allPersons = new ArrayList<PersonDetail>();
                allPersons.addAll(recentPersons);
            }
            view.setSortLetters(PersonListUtils.getSortLetters(allPersons));
            view.showPersons(allPersons);
            if (UserPrefs.isFullPersonSelect()) {
                view.showBottomBar(true);
            } else {
                if ("A".equals(selectType)) {
                    if (isForwardMultiMode) {
                        view.showBottomBar(false);
                    } else {
                        view.showBottomBar(true);
                    }
                } else {
                    view.showBottomBar(false);
                }
            }
        } else {
            view.showPersons(recentPersons);
        }
    }

    /**
     * Runs the full setup in order, and request 2 calls it again to rebuild all lists and restart
     * loading. initLists must come first, readIntent needs the intent from setIntent, and the list
     * source must exist before startLoader.
     */
    @Override
    public void clearSelection() {
        initLists();
        readIntent(intent);
        createPersonListParam();
        startLoader();
        loadUiInfo();
        refreshRoleTags();
        refreshLinkSpace();
        loadWhitePersons(uiInfo);
        loadWhiteWbUsers(uiInfo);
        loadSelectedPersonsOnCreate();
        // helper依赖readIntent读取的参数
        initHelper();
        forwardIfMulti();
    }

    /**
     * Passes the flag to the view's loading indicator.
     */
    @Override
    public void setBusy(boolean showProgress) {
        view.setLoading(showProgress);
    }

    /**
     * Overwrites the group-list parameter, so "create" switches confirmation to create mode.
     */
    @Override
    public void showSearchHint(String searchHint) {
        groupListParam = searchHint;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int
            resultCode, Intent data) {
        // Request codes: 1 finishes on OK, 2 reinitialises, 4 is invite colleague, 41 mail
        // contacts, 291 the sub-pickers, 30 phone invites, 31 cloud-hub contacts.
        switch (requestCode) {
            case 1:
                if (Activity.RESULT_OK != resultCode)
                    return;
                finishActivity(activity);
                return;
            case 2:
                clearSelection();
                return;
            case 4:
                if (data == null || Activity.RESULT_OK != resultCode) {
                    return;
                }
                editResultFromIntent(activity, data);
                return;
            case 41:
                // Mail contacts return through the GlobalCache value slot, and nothing happens
                // with an empty cache or no data. Confirming there finishes this screen as well;
                // otherwise the list becomes the selection.
                List<PersonDetail> cache2 = (List<PersonDetail>) GlobalCache.getInstance().getValue();
                if (cache2 != null && cache2.size() > 0 && null != data) {
                    boolean isFromMailSure = data.getBooleanExtra("is_from_mail_sure", false);
                    if (isFromMailSure) {
                        Intent backIntent = new Intent();
                        backIntent.putExtra("is_from_select", true);
                        activity.setResult(Activity.RESULT_OK, backIntent);
                        finishActivity(activity);
                        Router.notifyResult(intent.getStringExtra("callback_id"), null);
                    } else {
                        // The ids are rebuilt from the cache before appendPersons runs, so it
                        // skips each person as already selected and only refreshes the view.
                        selectedPersons = cache2;
                        selectedIds.clear();
                        for (PersonDetail detail : selectedPersons)
                            selectedIds.add(detail.id);
                        appendPersons(selectedPersons, false);
                    }
                }
                return;
            case 291:
                // The slot is emptied here, so the list is passed on explicitly.
                List<PersonDetail> finalSelectedList = new ArrayList<PersonDetail>();
                List<PersonDetail> cache = (List<PersonDetail>) GlobalCache.getInstance().getValue();
                if (cache != null) {
                    finalSelectedList.addAll(cache);
                }
                GlobalCache.getInstance().setValue(null);

                if (isForwardMultiMode) {
                    forwardInternal(activity, data, finalSelectedList,
                            true);
                } else {
                    handleSelectResult(data, activity, finalSelectedList);
                }
                return;
            case 30:
                // -1 is the value of Activity.RESULT_OK.
                if (data == null || -1 != resultCode) {
                    return;
                }
                addTempPerson(data);
                return;
            case 31:
                if (data == null || -1 != resultCode) {
                    return;
                }
                handleSelectResult(data, activity, null);
                return;
        }
    }

    /**
     * Replaces the pending share messages with the given ones; null leaves them unchanged.
     */
    @Override
    public void showObjects(List<Object> msgs) {
        if (msgs == null) {
            return;
        }
        if (shareMsgs == null) {
            shareMsgs = new ArrayList<>();
        }
        shareMsgs.clear();
        shareMsgs.addAll(msgs);
    }

    /**
     * Stores the admin-setting flag that setAdminResult reads.
     */
    @Override
    public void setSearchable(boolean isSetAdmins) {
        this.isSetAdmins = isSetAdmins;
    }
}
