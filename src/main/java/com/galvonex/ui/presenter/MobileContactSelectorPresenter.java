/*
 * Presenter for a contact-picking screen that loads device phone contacts and cached external
 * persons and pushes them to the attached ContactCallback view. Device contacts are read on a
 * background task through TaskManager, filtered and re-keyed, then appended to the shared
 * phoneContacts list, which filterContacts searches. Selected people are invited as unverified
 * users. The returned ids then open a single chat, create a new group, or join the group set
 * through setGroup. Group sharing creates a group if needed, fetches its share info and hands it
 * to SharedUtil, with the creatingGroup flag blocking a second creation. attachView must run
 * before loading or any request, and both context and the view are cast to Activity.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melvenix.android.dao.PersonCacheDao;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.ExtTeamInfo;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.domain.ShareMediaMsg;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BitmapUtil;
import com.melvenix.android.util.ContactRepository;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.PersonListUtils;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.AddGroupUsersRequest;
import com.dornemex.eas.eclite.message.CreateGroupRequest2;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.DeleteGroupRequest;
import com.dornemex.eas.eclite.message.DeleteGroupResponse;
import com.dornemex.eas.eclite.message.GroupQrcodeShareRequest;
import com.dornemex.eas.eclite.message.ParticipantUpdateResponse;
import com.dornemex.eas.eclite.message.ShareInfoResponse;
import com.dornemex.eas.eclite.message.openserver.ExtContactInfoRequest;
import com.dornemex.eas.eclite.message.openserver.GetExtFriendInviteResultResp;
import com.dornemex.eas.eclite.message.openserver.WeChatInviteResp;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.extperson.ContactExtPersonSync;
import com.galvonex.domain.UnverifiedUserBean;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.request.CreateBatchUnverifiedUserRequest;
import com.galvonex.request.CreateSingleGroupRequest;
import app.contact.callback.ContactCallback;
import app.contact.ui.GroupInfoView;
import app.dialog.factory.DialogFactory;
import app.medal.UnverifiedUserList;
import app.portal.PortalHelper;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The attached ContactCallback is cast to Activity in addMembersToGroup and deleteGroup, and
 * context is cast to Activity throughout, so both must be Activity instances on those paths.
 */
@NBSInstrumented
public class MobileContactSelectorPresenter implements GroupInfoView {
    /**
     * Set only by attachView; most callbacks call it without a null check, so attachView has to
     * come before loadData, reload or any network call.
     */
    private ContactCallback view;
    private Context context;
    /**
     * Target group for invitations. When non-null, invited users are added to it instead of
     * opening a chat. addParticipants appends to it, and saveGroupMembers may replace it with the
     * cached copy.
     */
    private Group group;
    /**
     * Backing list for display and filtering. resetState replaces it, loadPhoneContacts appends to
     * it, and loadContacts clears and refills it.
     */
    private List<PhonePeople> phoneContacts;
    /**
     * Holds the list taken from GlobalCache in refreshContacts; resetState gives it an empty list.
     */
    private List<PersonDetail> personDetails;
    /**
     * Created by resetState. shareGroupInvite creates it lazily when null, but
     * shareExtFriendInvite uses it directly, so a load must have run first.
     */
    private SharedUtil sharedUtil = null;

    /**
     * When false, loadPhoneContacts drops any entry whose fixed number fails
     * MediaUtils.isPhoneNumber; when true such entries are kept and re-keyed like valid ones.
     */
    private boolean includeInvalidNumbers = false;

    /**
     * Guards server-side group creation for sharing. It is set before CreateSingleGroupRequest and
     * cleared on request error, on a failed share lookup, and after the share is dispatched. While
     * set, a null group reaches shareGroup(null), which returns at once.
     */
    private AtomicBoolean creatingGroup = new AtomicBoolean(false);

    /**
     * Only stores the context; the lists stay null until resetState runs through loadData or
     * reload.
     */
    public MobileContactSelectorPresenter(Context context) {
        this.context = context;
    }

    /**
     * Discards previously loaded lists and the share helper before starting a fresh device-contact
     * load.
     */
    @Override
    public void loadData(boolean isUpdateCache) {
        resetState();
        loadPhoneContacts(isUpdateCache);
    }

    /**
     * Asks the server, through CanAddRequestNew keyed by the contact's fixed number, whether this
     * person can be added. Success continues in addExtFriend, and errors pick a dialog or message
     * by code.
     */
    @Override
    public void sendFriendRequest(final PhonePeople phonePeople) {
        CanAddRequestNew request = new CanAddRequestNew(new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void result) {
                addExtFriend(phonePeople);
            }

            @Override
            protected void onError(NetworkException error) {
                String errorMsg = error.getErrorMessage();
                // Code 1000 shows a one-button dialog with the permission-error title and the
                // server message, or the permission-error string when the server sent none.
                if (error.getErrorCode() == 1000) {
                    if (StringUtils2.isEmpty(errorMsg)) {
                        errorMsg = AppHelper.getString3(R.string.contact_add_extfriend_permission_error);
                    }
                    DialogFactory.createSimpleDialog((Activity) context,
                            AppHelper.getString3(R.string.contact_add_extfriend_permission_error_title),
                            errorMsg,
                            AppHelper.getString3(R.string.contact_iknow),
                            null);
                } else if (error.getErrorCode() == 1001) {
                    // Code 1001 opens the friend-apply dialog prefilled with the contact's fixed
                    // number, with no listeners on either button.
                    DialogFactory.createFriendApplyDialogDefault((Activity) context,
                            "",
                            phonePeople.getNumberFixed(),
                            AppHelper.getString3(R.string.dialog_extfriend_apply_cancel),
                            null,
                            AppHelper.getString3(R.string.dialog_extfriend_apply_send),
                            null,
                            false, false);
                } else {
                    // Any other code reports through the view, falling back to the generic
                    // server-error string when the message is empty.
                    if (TextFormatUtil.isEmpty(errorMsg)) {
                        errorMsg = AppUtils.getString2(R.string.request_server_error);
                    }
                    view.showError(errorMsg);
                }
            }
        });
        // The account is set after the callback is built; submission goes through the shared
        // NetworkManager instance.
        request.setAccount(phonePeople.getNumberFixed());
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Does nothing for a null contact or one whose isNeedAddExtF is false. Otherwise it sends a
     * one-entry map of fixed number to name to PortalHelper with source "CONTACT".
     */
    private void addExtFriend(final PhonePeople phone) {
        if (phone == null) {
            return;
        }

        if (!phone.isNeedAddExtF()) {
            return;
        }
        Map<String, String> addMap = new HashMap<>();
        addMap.put(phone.getNumberFixed(), phone.getName());
        PortalHelper.fetchAppDetailWithSource((Activity) context, addMap, null, "", "CONTACT",
                new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 result) {
                        // On success the view is told first, then the result is cast to
                        // GetExtFriendInviteResultResp and its invite results open a chat. The
                        // cast depends on PortalHelper returning that concrete type.
                        if (result.isSuccess()) {
                            view.onExtFriendAdded(phone);
                            final GetExtFriendInviteResultResp tempResult = (GetExtFriendInviteResultResp) result;
                            ActivityIntentTools.openChatFromContact(context, tempResult.extFriendInviteResults);
                        } else {
                            // On failure the server's own error text wins over the generic
                            // resource string whenever it is non-empty.
                            String errorMsg = context.getString(R.string.contact_error_server);
                            if (!StringUtils2.isEmpty(result.getError())) {
                                errorMsg = result.getError();
                            }
                            view.showError(errorMsg);
                        }
                    }
                });
    }

    /**
     * Reads the person list parked in GlobalCache and clears the cache after reading it. Both the
     * full list and a derived list of recent phone people are then shown.
     */
    public void refreshContacts() {
        personDetails = (List<PersonDetail>) GlobalCache.getInstance().getValue();
        if (personDetails == null || personDetails.size() < 0) {
            return;
        }
        GlobalCache.getInstance().clearValue();
        // Only entries whose id ends with "_yzjend", the suffix toPhonePeople appends, become
        // PhonePeople. Missing name or phone becomes an empty string.
        final List<PhonePeople> recentPhonePeoples = new ArrayList<>();
        for (int i = 0; i < personDetails.size(); i++) {
            PersonDetail tempPerson = personDetails.get(i);
            String personId = tempPerson.id;
            if (personId.endsWith("_yzjend")) {
                PhonePeople phonePeople = new PhonePeople();
                phonePeople.setId(personId);
                String name = StringUtils2.isEmpty(tempPerson.name) ? "" : tempPerson.name;
                phonePeople.setName(name);
                String num = StringUtils2.isEmpty(tempPerson.defaultPhone) ? "" : tempPerson.defaultPhone;
                phonePeople.setNumber(num);
                recentPhonePeoples.add(phonePeople);
            }
        }
        view.showPersonDetails(personDetails);
        view.showRecentPhonePeople(recentPhonePeoples);
    }

    /**
     * For each id it uses the cached person found by alternate id, or a stub holding only that id.
     * The person and id are appended to group; duplicates are not checked, and group must be
     * non-null.
     */
    private void addParticipants(String[] userIds) {
        for (int i = 0; i < userIds.length; i++) {
            PersonDetail person = Cache.getPersonByAltId(userIds[i]);
            if (person == null) {
                person = new PersonDetail();
                person.id = userIds[i];
            }
            group.paticipant.add(person);
            group.paticipantIds.add(person.id);
        }
    }

    @Override
    public void setGroup(Group group) {
        this.group = group;
    }

    /**
     * Returns when group is null; otherwise every id goes into one AddGroupUsersRequest, run
     * asynchronously with the view as the Activity.
     */
    public void addMembersToGroup(final Group group, final String[] userIds,
                                  final List<PersonDetail> aimPersonDetails) {
        if (group == null)
            return;
        AddGroupUsersRequest mRequest = new AddGroupUsersRequest();
        mRequest.setGroupId(group.groupId);
        for (int i = 0; i < userIds.length; i++) {
            mRequest.addUserId(userIds[i]);
        }

        RequestExecutor.executeAsync((Activity) view, mRequest, new ParticipantUpdateResponse(),
                new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 baseResponse) {
                        // The response may arrive after the screen is gone, so nothing is touched
                        // once the view reports it is destroyed.
                        if (view == null || view.isViewDestroyed()) {
                            return;
                        }
                        // On success the members are saved on a background task, the in-memory
                        // group gains the participants, and the chat opens and finishes this
                        // screen. The save is not awaited before openChat runs.
                        if (baseResponse.isSuccess()) {
                            if (aimPersonDetails != null) {
                                saveGroupMembers(aimPersonDetails);
                            }
                            addParticipants(userIds);
                            openChat((Activity) context, group, null);
                        } else {
                            // When the error code is one that isCreateExtGroup accepts, the same
                            // group and ids are handed to PortalHelper.addGroupMembers.
                            if (ExceptionCodeMessage.isCreateExtGroup(baseResponse.getErrorCode())) {
                                PortalHelper.addGroupMembers(group, userIds, new PortalHelper.GroupCallback() {
                                    @Override
                                    public void onSuccess(Group group) {

                                    }

                                    @Override
                                    public void onFailure(String msg) {

                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Returns for a null or empty list. In the background it stores the persons against the
     * presenter's group field, not a parameter, then rereads that group from Cache. On success the
     * field takes the cached copy when one exists.
     */
    private void saveGroupMembers(final List<PersonDetail> allPersons) {
        if (allPersons == null || allPersons.size() <= 0) {
            return;
        }
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            // Carries the lookup result from doInBackground to onSuccess.
            private Group cached;

            @Override
            public void doInBackground(Object returnData) throws AbsException {
                PersonCacheDao2.getInstance().saveGroupMembers(allPersons, group);
                cached = Cache.getGroupById(group.groupId);
            }

            @Override
            public void onError(Object returnData, AbsException e) {

            }

            @Override
            public void onSuccess(Object returnData) {
                if (cached != null) {
                    group = cached;
                }
            }
        });
    }

    /**
     * Shows the loading dialog and marks the view loading only when the repository has no contacts
     * yet. It then queries device contacts on a background task.
     */
    private void loadPhoneContacts(boolean isUpdateCache) {
        LoadingDialogManager.getInstance().showLoadingDialog(context, "");
        boolean isFirstLoad = !ContactRepository.getInstance(context).hasContacts(context);
        view.setLoading(isFirstLoad);
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            List<PhonePeople> phonePeople;

            @Override
            public void onError(Object returnData, AbsException e) {
                // Failure is logged, the view is left in the loading state and the dialog is
                // dismissed.
                Logger.debug("sortPhoneDetails", e.toString());
                view.setLoading(true);
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void doInBackground(Object returnData) throws AbsException {
                phonePeople = ContactRepository.getInstance(context).queryPeople(context, null, true);
                if (phonePeople == null || phonePeople.size() <= 0)
                    return;
                for (int i = 0; i < phonePeople.size(); i++) {
                    PhonePeople phone = phonePeople.get(i);
                    if (phone == null) {
                        continue;
                    }
                    // An invalid number is removed when includeInvalidNumbers is false, and i
                    // steps back so the element that shifted into slot i is not skipped. Example:
                    // for [A, B(invalid), C], at i=1 B is removed, i becomes 0, then the loop
                    // increments to 1, which is now C.
                    if (!MediaUtils.isPhoneNumber(phone.getNumberFixed())) {
                        if (!includeInvalidNumbers) {
                            phonePeople.remove(phone);
                            i--;
                            continue;
                        }
                    }
                    // The id becomes the original id followed by the fixed number, so entries
                    // sharing a contact id but with different numbers get distinct ids. Example:
                    // id "7" and number "5551234" become "75551234".
                    phonePeople.get(i).setId(phone.getId() + phone.getNumberFixed());
                }
            }

            @Override
            public void onSuccess(Object returnData) {
                // No result keeps the view in loading state. Otherwise the entries are appended to
                // phoneContacts rather than replacing it, then shown with their sort letters.
                if (phonePeople == null || phonePeople.isEmpty()) {
                    view.setLoading(true);
                } else {
                    phoneContacts.addAll(phonePeople);
                    view.showContacts(phoneContacts, false);
                    view.setSortLetters(PersonListUtils.getSortLettersFromPhone(phoneContacts));
                    view.setLoading(false);
                }
                // Runs in both branches, so a list parked in GlobalCache is shown even when no
                // device contacts were found.
                refreshContacts();

                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Does nothing for an empty id. With a person given, it overwrites that caller's object id
     * with userId and passes it as the chat header along with name, hasOpened and defaultPhone.
     * The chat is started with CLEAR_TOP and this activity is finished.
     */
    private void openPersonChat(String userId, PersonDetail person) {
        if (StringUtils2.isEmpty(userId)) {
            return;
        }
        Intent chatIntent = new Intent();
        chatIntent.putExtra("userId", userId);
        chatIntent.putExtra("extra_group_type", Group.SINGLE_GROUP);
        if (person != null) {
            person.id = userId;
            chatIntent.putExtra("header", person);
            chatIntent.putExtra("title", person.name);
            chatIntent.putExtra("hasOpened", person.hasOpened);
            chatIntent.putExtra("defaultPhone", person.defaultPhone);
        }
        chatIntent.setClass(context, ChatActivity.class);
        chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) context).startActivity(chatIntent);
        ((Activity) context).finish();
    }

    /**
     * Acts only when a view is attached and isFromCreate is false. It deletes local message items
     * through XTMessageDataHelper with type 0, and again with 4 for external groups, and clears
     * the last-use time of the first participant. It then broadcasts a recent-contacts refresh and
     * sends the server delete.
     */
    @Override
    public void deleteGroup(boolean isFromCreate, Group group) {
        if (view == null)
            return;

        if (!isFromCreate) {
            if (group == null) {
                return;
            }
            new XTMessageDataHelper((Activity) view, 0, null).delelteItem
                    (group);
            if (group.isExtGroup()) {
                new XTMessageDataHelper((Activity) view, 4, null).delelteItem(group);
            }
            boolean isPersonDetailsEmpty = group.paticipant == null || group.paticipant.size() <= 0;
            if (!isPersonDetailsEmpty) {
                PersonCacheDao2.getInstance().clearLastUseTime(group.paticipant.get(0).id);
            }
            Activity activity = ((Activity) view);
            activity.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));

            DeleteGroupRequest deleteRequest = new DeleteGroupRequest();
            deleteRequest.setGroupId(group.groupId);
            DeleteGroupResponse deleteResponse = new DeleteGroupResponse();
            RequestExecutor.executeDeprecated(deleteRequest, deleteResponse,
                    new ResultCallback<BaseResponse2>() {
                        @Override
                        public void onResult(BaseResponse2 baseResponse) {
                            // Whatever the server returns, the view's share group is cleared.
                            view.setShareGroup(null);
                        }
                    });
        }
    }

    /**
     * No-op when nothing is loaded; an empty filter shows the full list first. Matching is a
     * case-sensitive substring test on name or fixed number, with a missing value treated as an
     * empty string. Example: filter "55" matches number "5551234".
     */
    @Override
    public void filterContacts(String filterString) {
        if (phoneContacts == null || phoneContacts.size() <= 0) {
            return;
        }

        if (StringUtils2.isEmpty(filterString)) {
            view.showContacts(phoneContacts, true);
        }

        List<PhonePeople> showList = new ArrayList<>();
        for (int i = 0; i < phoneContacts.size(); i++) {
            String nickName = StringUtils2.isEmpty(phoneContacts.get(i).getName()) ? "" : phoneContacts.get(i).getName();
            String num = StringUtils2.isEmpty(phoneContacts.get(i).getNumberFixed()) ? "" : phoneContacts.get(i).getNumberFixed();
            if (nickName.contains(filterString) || num.contains(filterString)) {
                showList.add(phoneContacts.get(i));
            }
        }
        view.showContacts(showList, true);
    }

    /**
     * Swaps in new empty lists and a new SharedUtil, dropping everything from the previous load.
     */
    private void resetState() {
        phoneContacts = new ArrayList<>();
        personDetails = new ArrayList<>();
        sharedUtil = new SharedUtil(context);
    }

    /**
     * With no group and no creation in progress, a single group is created on the server and then
     * shared. A non-null group is shared directly.
     */
    @Override
    public void onGroupSelected(final Group group) {
        //分享群
        if (!creatingGroup.get() && group == null) {
            creatingGroup.set(true);
            CreateSingleGroupRequest request = new CreateSingleGroupRequest(new Response.Callback2<Group>() {
                @Override
                protected boolean isCanceled() {
                    // Once the view is destroyed the request's callbacks are treated as canceled.
                    return view.isViewDestroyed();
                }

                @Override
                protected void onSuccess(Group result) {
                    // A null group from the server ends the flow without sharing.
                    if (result == null) {
                        return;
                    }
                    shareGroup(result);
                }

                @Override
                protected void onError(NetworkException error) {
                    // The message is concatenated onto an empty string before the toast. Clearing
                    // the flag lets the user try again.
                    ToastUtils2.showShortToast((Activity) view, "" + error.getErrorMessage());
                    creatingGroup.set(false);
                }
            });
            NetworkManager.getInstance().submitRequest(request);
        } else {
            shareGroup(group);
        }
    }

    /**
     * Needs a non-empty groupId. It asks for share info with the current user's extId. Failure
     * clears the view's share group and the creation flag; success records the group on the view
     * and dispatches the share.
     */
    private void shareGroup(final Group group) {
        if (group == null || StringUtils2.isEmpty(group.groupId)) {
            return;
        }
        GroupQrcodeShareRequest request = new GroupQrcodeShareRequest();
        request.groupId = group.groupId;
        request.extId = Me.get().getExtId();
        ShareInfoResponse shareResponse = new ShareInfoResponse();
        RequestExecutor.executeAsync((Activity) context, request, shareResponse, new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 baseResponse) {
                if (!baseResponse.isSuccess()) {
                    view.setShareGroup(null);
                    creatingGroup.set(false);
                    return;
                }
                view.setShareGroup(group);
                ShareInfoResponse response = (ShareInfoResponse) baseResponse;
                shareGroupInvite(response);
            }
        });
    }

    /**
     * Opens the group chat marked isCreate, with the group as header and its name as title. A
     * one-participant group also passes that participant as userId. It plays a slide-in animation,
     * then finishes the context activity rather than the passed one.
     */
    private void openChat(Activity activity, Group group, ArrayList<String> extIds) {
        Intent intent = new Intent();
        intent.setClass(activity, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isCreate", true);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("header", group);
        intent.putExtra("title", group.groupName);
        if (group.paticipant.size() == 1) {
            intent.putExtra("userId", group.paticipant.get
                    (0).id);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
        ((Activity) context).finish();
    }

    /**
     * convertExtId is true only for a non-empty extIds list. Each id is added both to the request
     * and to the response's participant list. Success opens the returned group's chat; failure
     * toasts the create-fail text followed by the server error.
     */
    private void createGroup(String[] userIds, Activity activity, final ArrayList<String> extIds) {
        CreateGroupRequest2 request = new CreateGroupRequest2();
        request.convertExtId = extIds != null && extIds.size() > 0;
        CreateGroupResponse response = new CreateGroupResponse();
        for (int i = 0; i < userIds.length; i++) {
            request.addUserId(userIds[i]);
            response.addParticipantId(userIds[i]);
        }

        RequestExecutor.executeAsync(activity, request, response,
                new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 baseResponse) {
                        if (baseResponse.isSuccess()) {
                            Group group = ((CreateGroupResponse) baseResponse).getGroup();
                            openChat((Activity) context, group, extIds);
                        } else {
                            AppHelper.showToast(context.getString(R.string.personcontactselect_create_fail) +
                                    baseResponse.getError());
                        }
                    }
                });

    }

    @Override
    public void attachView(ContactCallback view) {
        this.view = view;
    }

    /**
     * Returns null for null input. The name falls back to the fixed number when empty, and the id
     * is copied as is, so device contacts keep the id-plus-number key from loadPhoneContacts.
     */
    @Override
    public PersonDetail toPersonDetail(PhonePeople phonePeople) {
        if (phonePeople == null) {
            return null;
        }
        PersonDetail personDetail = new PersonDetail();
        personDetail.defaultPhone = phonePeople.getNumberFixed();
        personDetail.name = StringUtils2.isEmpty(phonePeople.getName()) ?
                phonePeople.getNumberFixed() : phonePeople.getName();
        personDetail.id = phonePeople.getId();
        return personDetail;
    }

    /**
     * Only affects the next loadPhoneContacts run; already loaded lists are not refiltered.
     */
    @Override
    public void setIncludeInvalidNumbers(boolean includeInvalidNumbers) {
        this.includeInvalidNumbers = includeInvalidNumbers;
    }

    /**
     * Returns false for a null person, a null or empty list, or an empty id. Otherwise it scans
     * linearly for an entry with an equal id, skipping entries whose id is empty.
     */
    @Override
    public boolean containsPerson(PersonDetail add, List<PersonDetail> otherList) {
        if (add == null || otherList == null || otherList.size() <= 0) {
            return false;
        }
        String addId = add.id;
        if (StringUtils2.isEmpty(addId)) {
            return false;
        }
        for (int i = 0; i < otherList.size(); i++) {
            String item = otherList.get(i).id;
            if (!StringUtils2.isEmpty(item) && item.equals(addId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as containsPerson, applied to PhonePeople ids.
     */
    @Override
    public boolean containsPhonePeople(PhonePeople add, List<PhonePeople> otherList) {
        if (add == null || otherList == null || otherList.size() <= 0) {
            return false;
        }
        String addId = add.getId();
        if (StringUtils2.isEmpty(addId)) {
            return false;
        }

        for (int i = 0; i < otherList.size(); i++) {
            String item = otherList.get(i).getId();
            if (!TextFormatUtil.isEmpty(item) && item.equals(addId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resets state, then loads cached persons with forceUpdate, which keeps the dialog up through
     * a server sync.
     */
    @Override
    public void reload() {
        resetState();
        loadContacts(true);
    }

    /**
     * The dialog is shown only for a forced update. In the background every cached person is read,
     * sort letters are computed and each person is converted with toPhonePeople.
     */
    private void loadContacts(final boolean forceUpdate){
        if (forceUpdate) {
            LoadingDialogManager.getInstance().showLoadingDialog(context, "");
        }

        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            List<PersonDetail> persons;
            List<PhonePeople> phonePeople;
            String sortLetters = "";

            @Override
            public void onError(Object returnData, AbsException e) {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void doInBackground(Object returnData) throws AbsException {
                persons = PersonCacheDao.getInstance().queryAll();
                sortLetters = PersonListUtils.getSortLetters(persons);
                // The sort letters are computed before the empty check. With no persons,
                // phonePeople stays null and onSuccess leaves the displayed list untouched.
                if (persons == null || persons.isEmpty())
                    return;

                phonePeople = new ArrayList<>();
                for (int i = 0; i < persons.size(); i++) {
                    PhonePeople phone = toPhonePeople(persons.get(i));
                    if (phone == null) {
                        continue;
                    }
                    phonePeople.add(phone);
                }
            }

            @Override
            public void onSuccess(Object returnData) {
                // When the context activity is finishing, all UI work in this callback is skipped.
                if (MessageTextUtils.isContextFinishing(context)) {
                    return;
                }

                // Replaces phoneContacts rather than appending, unlike loadPhoneContacts.
                if (phonePeople != null) {
                    phoneContacts.clear();
                    phoneContacts.addAll(phonePeople);
                    view.showContacts(phonePeople, false);
                    view.setSortLetters(sortLetters);
                }
                // A forced load chains into syncContacts, which dismisses the dialog later.
                // syncContacts calls back here only with false, so the chain stops after at most
                // one more pass.
                if (forceUpdate) {
                    syncContacts();
                } else {
                    LoadingDialogManager.getInstance().dismiss();
                }
            }
        });
    }

    /**
     * The name is contactName, or defaultPhone when that is empty; appending "" turns a null into
     * the text "null". The id is the phone, then the name's hashCode, then "_yzjend". Example:
     * phone "5551234" and name "Ann" give hashCode (65*31+110)*31+110 = 65985, so the id is
     * "555123465985_yzjend".
     */
    private PhonePeople toPhonePeople(PersonDetail work) {
        if (work == null) {
            return null;
        }
        PhonePeople phonePeople = new PhonePeople();
        String name = TextUtils.isEmpty(work.contactName) ? work.defaultPhone + "" : work.contactName + "";
        phonePeople.setName(name);
        phonePeople.setId(work.defaultPhone + name.hashCode() + "_yzjend");
        phonePeople.setNumber(work.defaultPhone);
        phonePeople.setSort_key(work.sortLetter);

        return phonePeople;
    }

    @Override
    public void inviteUsers(List<PersonDetail> list) {
        inviteUnverifiedUsers(list);
    }

    /**
     * Opens InvitesPhoneNumberActivity flagged as coming from the external-friend path and not
     * from create; this screen stays open.
     */
    @Override
    public void openInvitePhoneNumbers() {
        Intent addContact = new Intent();
        addContact.setClass(context, InvitesPhoneNumberActivity.class);
        addContact.putExtra("extra_is_from_extraf", true);
        addContact.putExtra("BUNDLE_FROMCREATE", false);
        context.startActivity(addContact);
    }

    /**
     * Returns null for a null or empty list. Persons without defaultPhone are skipped, and each
     * remaining one becomes an object with phone, name, the current user id and two fixed source
     * tags. If every person lacks a phone the result is "[]", which is not empty.
     */
    private String buildInviteJson(List<PersonDetail> contactsList) {
        if (contactsList == null || contactsList.size() <= 0)
            return null;

        JSONArray array = new JSONArray();
        for (int i = 0; i < contactsList.size(); i++) {
            JSONObject object = new JSONObject();
            PersonDetail person = contactsList.get(i);
            if (StringUtils2.isEmpty(person.defaultPhone)) {
                continue;
            }
            try {
                object.put("phone", person.defaultPhone);
                object.put("name", person.name);
                object.put("ctxUserId", Me.get().getUserId());
                object.put("regSourceType", "TXLSHOUQUAN");
                object.put("regSource", "CHAT_ADD_CONTACT");
                array.put(object);
            } catch (JSONException e) {
                // A JSONException drops only that person; the loop continues.
                e.printStackTrace();
            }
        }
        return NBSJSONArrayInstrumentation.toString(array);
    }

    /**
     * Stops when buildInviteJson returns an empty result. Otherwise the JSON is sent
     * Base64-encoded and the server returns ext ids for the created unverified users.
     */
    private void inviteUnverifiedUsers(final List<PersonDetail> aimPersonDetails) {
        String inviteJson = buildInviteJson(aimPersonDetails);
        if (StringUtils2.isEmpty(inviteJson)) {
            return;
        }

        CreateBatchUnverifiedUserRequest request = new CreateBatchUnverifiedUserRequest(new Response.Callback2<UnverifiedUserList>() {
            @Override
            protected void onSuccess(UnverifiedUserList result) {
                // Without returned ids nothing further happens.
                List<UnverifiedUserBean> ids = result.getExtIds();
                if (ids == null || ids.size() <= 0)
                    return;
                String[] userIds = new String[ids.size()];
                ArrayList<String> extIds = new ArrayList<>();
                for (int i = 0; i < ids.size(); i++) {
                    userIds[i] = ids.get(i).getExtId();
                    extIds.add(ids.get(i).getExtId());
                }
                // With a target group set, the new users join it and no chat opens.
                if (group != null) {
                    addMembersToGroup(group, userIds, aimPersonDetails);
                    return;
                }

                // One returned id opens a single chat, with the selected person as header only
                // when exactly one person was selected. Example: three selected but one id
                // returned opens the chat with no header. More ids create a new group.
                if (ids.size() == 1) {
                    if (aimPersonDetails.size() == 1) {
                        openPersonChat(ids.get(0).getExtId(), aimPersonDetails.get(0));
                    } else {
                        openPersonChat(ids.get(0).getExtId(), null);
                    }
                } else {
                    createGroup(userIds, (Activity) context, extIds);
                }
            }

            @Override
            protected void onError(NetworkException error) {

            }
        });
        // getBytes uses the platform default charset before Base64 encoding.
        request.setUserStr(new String(Base64.encodeBase64(inviteJson.getBytes())));
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Requests invite info for the current user's person id. A success carrying inviteInfo is
     * shared; a failure toasts the server error.
     */
    @Override
    public void loadExtFriendInvite() {
        ExtContactInfoRequest mRequest = new ExtContactInfoRequest();
        mRequest.personId = Me.get().id;
        WeChatInviteResp mResponse = new WeChatInviteResp();
        RequestExecutor.executeAsync((Activity) context, mRequest, mResponse, new
                ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 baseResponse) {
                        if (baseResponse.isSuccess()) {
                            ExtTeamInfo inviteInfo = ((WeChatInviteResp) baseResponse).inviteInfo;
                            if (inviteInfo != null) {
                                shareExtFriendInvite(inviteInfo);
                            }
                        } else {
                            ToastUtils2.showShortToast(context, baseResponse.getError());
                        }
                    }
                });
    }

    /**
     * Fills a share message from the server's URL, title and content, with fixed target and type
     * codes. The app icon is compressed to PNG as the thumbnail. The creation flag is cleared only
     * after the share is dispatched.
     */
    private void shareGroupInvite(ShareInfoResponse response) {
        if (sharedUtil == null) {
            sharedUtil = new SharedUtil(context);
        }
        ShareMediaMsg message = new ShareMediaMsg();
        message.shareTarget = 2;
        message.isShareToFriendCircle = false;
        message.shareType = 3;
        message.shareUrl = response.shareUrl;
        message.shareTitle = response.shareTitle;
        message.shareContent = response.shareContent;
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.app_icon);
        if (bitmap != null) {
            message.thumbData = BitmapUtil.compressToPng(bitmap, true);
        }
        sharedUtil.shareDefault(message);
        creatingGroup.set(false);
    }

    /**
     * Returns for null input. An empty title falls back to a formatted resource built from the
     * user's name, current company and job title, and empty content falls back to a fixed string.
     * The icon URL comes from the user's photo with size parameter 180. The share source is
     * recorded in AppPrefs before sharing.
     */
    private void shareExtFriendInvite(ExtTeamInfo teamInfo) {
        if (teamInfo == null) {
            return;
        }
        ShareMediaMsg shareMediaMsg = new ShareMediaMsg();
        shareMediaMsg.shareTitle = TextUtils.isEmpty(teamInfo.getTitle()) ? context.getResources
                ().getString(R.string.extrafriend_wechat_invite_title, Me.get().name, Me.get
                ().getCurrentCompanyName(), Me.get().jobTitle) : teamInfo.getTitle();
        shareMediaMsg.shareUrl = teamInfo.getUrl();
        shareMediaMsg.shareContent = TextUtils.isEmpty(teamInfo.getContent()) ? context.getString
                (R.string.extrafriend_wechat_invite_content) : teamInfo.getContent();
        shareMediaMsg.shareType = 3;
        shareMediaMsg.shareStatisticsType = 3;
        shareMediaMsg.shareTarget = 2;
        shareMediaMsg.shareIconUrl = ImageLoaderUtils.appendSpecParam(Me.get().photoUrl, 180);

        AppPrefs.setWeChatShareFromWhere(context.getString(R.string.contact_business_friend));
        sharedUtil.shareDefault(shareMediaMsg);
    }

    /**
     * Pulls external persons from the server in the background, then either reloads from cache or
     * just dismisses the dialog.
     */
    private void syncContacts() {
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            @Override
            public void onError(Object returnData, AbsException e) {
                // Failure toasts the exception message and dismisses the dialog.
                ToastUtils2.showShortToast(context, e.getMsg());
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void doInBackground(Object returnData) throws AbsException {
                String updateTime = UserPrefs.getContactExtFriendUpdateTime();
                // With no stored update time, an empty string is passed to loadFromServer.
                if (TextUtils.isEmpty(updateTime)) {
                    ContactExtPersonSync.getInstance().loadFromServer("");
                } else {
                    ContactExtPersonSync.getInstance().loadFromServer(updateTime);
                }
            }

            @Override
            public void onSuccess(Object returnData) {
                // Only an empty list triggers an unforced reload from cache, which dismisses the
                // dialog itself; a non-empty list keeps what is shown.
                if (phoneContacts == null || phoneContacts.isEmpty()) {
                    loadContacts(false);
                } else {
                    LoadingDialogManager.getInstance().dismiss();
                }
            }
        });
    }
}
