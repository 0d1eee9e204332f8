/*
 * Connects a contact list screen, the ContactLoadListener view, to the local person caches,
 * contact search and several network requests, and passes results back through the view's
 * callbacks. For source 3, init queues a read of cached group members and a background sync of
 * external contacts; a Handler carries load failures from the worker back to the view. The
 * add-contact and call click handlers branch on whether the person has an id. A person without one
 * is first created from their phone number in queryPersonByPhone, then routed by the event's count
 * to a call choice, the chat path or the user info screen. The chat path resolves the person,
 * falls back to an external-friend permission check and may add them as a friend; setView must be
 * called before any task completes, and context must be an Activity wherever dialogs or screens
 * are opened.
 */
package com.galvonex.contact.Presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.PersonCacheDao;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.dao.SecretPersonDao;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.event.PersonEvent;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.view.InviteContactHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ContactRepository;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.GetExtFriendInviteResultResp;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.galvonex.contact.callback.ContactLoadListener;
import com.galvonex.contact.extperson.BatchContactCreator;
import com.galvonex.contact.extperson.ContactExtPersonSync;
import com.galvonex.contact.request.CheckCommonUseRequest;
import com.galvonex.contact.request.NotifyUserNewContactRequest;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.search.SearchParam;
import com.galvonex.search.entity.SearchParams;
import com.galvonex.search.request.SearchLoader;
import com.galvonex.search.request.SearchRequests;
import com.galvonex.search.request.SearchSession;
import com.galvonex.utils.PersonIntentResolver;
import e.k.a.task.TaskManager;
import app.portal.PortalHelper;
import app.dialog.factory.DialogFactory;
import app.dialog.factory.FloatToast;
import app.util.PhoneCaller;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContactListPresenter {

    /**
     * Cast to Activity for every dialog and screen launch, so callers are expected to pass an
     * Activity here.
     */
    Context context;
    /**
     * Receives all results; only the handler checks it for null, so the task and search callbacks
     * need it set through setView first.
     */
    ContactLoadListener view;
    /**
     * Created lazily by search() through initSearchParam, and then kept for later searches.
     */
    private SearchParam searchParam;
    /**
     * Built on the first startSearch with the searchParam of that moment and reused for every
     * later keyword.
     */
    private SearchLoader searchEngine;

    /**
     * Group whose members loadCachedPersons reads from Cache when cacheEnabled is true.
     */
    private String groupId;
    /**
     * While false, loadCachedPersons never assigns persons, so onSearchResult is not called unless
     * persons already holds a list.
     */
    private boolean cacheEnabled = false;
    private boolean showMyself = false;

    /**
     * Picks the data store: 3 uses PersonCacheDao, 2 in a secret organization uses
     * SecretPersonDao, and other cases use PersonCacheDao2; only source 3 runs the init loading
     * and handles add-contact clicks. The constructor always overwrites the default of 2.
     */
    private int source = 2;

    /**
     * Null until loadCachedPersons assigns it on a worker thread; isInList reads it, and treats
     * null the same as an empty list.
     */
    List<PersonDetail> persons = null;

    public ContactListPresenter(Context context, int source)
    {
        this.context = context;
        this.source = source;
    }

    /**
     * Created with the no-argument Handler constructor, so it posts to the Looper of the thread
     * that builds the presenter; this lets doInBackground report a failure without calling the
     * view from the worker thread. Only message code 3 is handled, and it maps to onLoadFailed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                if (null != view) {
                    view.onLoadFailed();
                }
            }
        }
    };

    public void init() {
        List<PersonDetail> current = new ArrayList<PersonDetail>();
        // Both steps are queued as background tasks; other sources do nothing here.
        if (source == 3) {
            loadCachedPersons();
            refreshContacts();
        }
    }



    /**
     * Keeps only the SearchInfo entries that carry a person: for example, 3 results where one has
     * a null person give the view a list of 2. A null result list produces no callback, and errors
     * are ignored.
     */
    private SearchRequests.SearchCallback searchListener = new SearchRequests.SearchCallback() {
        @Override
        public void onSuccess(String queryString, int length, List<SearchInfo> infos, boolean result, boolean hasMore) {
            if (infos != null) {
                List<PersonDetail> searchResults = new ArrayList<PersonDetail>();
                for (int i = 0; i < infos.size(); i++) {
                    PersonDetail person = infos.get(i).person;
                    if (person != null) {
                        searchResults.add(person);
                    }
                }
                view.onPersonsLoaded(searchResults, false);
            }
        }

        @Override
        public void onError(int i, String errorMsg) {

        }
    };

    /**
     * Fixes the search at 50 results, which startSearch turns into the page size; the topic flag
     * is also what makes startSearch add the department limit.
     */
    private void initSearchParam() {
        searchParam = new SearchParam();
        searchParam.setShowMore(false);
        searchParam.setShowCircle(false);
        searchParam.setShowMore(false);
        searchParam.setShowFile(true);
        searchParam.setShowTopic(true);
        searchParam.setShowLink(true);
        searchParam.setMaxCount(50);
        searchParam.setShowAll(true);
    }

    private void startSearch(String text) {
        if (searchEngine == null) {
            searchEngine = new SearchSession(searchParam, 0, searchListener);
        }
        // Resets paging so each new keyword starts from the first page even though the engine is
        // shared.
        searchEngine.resetPage();
        SearchParams params = new SearchParams();
        params.keyword = text;
        params.pageSize = searchParam.getMaxCount();
        // With the settings from initSearchParam this branch is always taken, so every contact
        // search is sent with limitType set to department.
        if (searchParam.getShowTopic()) {
            params.addParam("limitType", "department");
        }
        searchEngine.searchContact(params);
    }

    /**
     * Saves a person in the background; PersonCacheDao2 is always written, and PersonCacheDao is
     * also updated only when updateCache is true. A null person is ignored and failures are
     * dropped silently.
     */
    private void savePerson(final PersonDetail person, final boolean updateCache) {
        if (person == null) {
            return;
        }
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void doInBackground(Object object) throws AbsException {
                PersonCacheDao2.getInstance().save(person);
                if (updateCache) {
                    PersonCacheDao.getInstance().update(person);
                }
            }

            @Override
            public void onError(Object object, AbsException e) {
            }
        });
    }

    public void onAddContactClick(PersonEvent event) {
        if (event == null || event.person == null) {
            return;
        }

        // Add-contact clicks are handled only for source 3 lists.
        if (source != 3) {
            return;
        }
        // A contact without an id is created on the server from its phone number, with
        // registration type MSG, before it is routed; one with an id goes straight to the chat
        // path.
        if (TextUtils.isEmpty(event.person.id)) {
            queryPersonByPhone("MSG", "TXLSHOUQUAN", event);
        } else {
            openPersonDetail(event);
        }
    }

    /**
     * Returns true when no time has been stored yet (a value of 0 or less) or when at least seven
     * days have passed. Seven days is 7*24*60*60*1000 = 604,800,000 ms, computed as a long; for
     * example, a stored time of 1,000 and a current time of 604,801,000 is exactly due.
     */
    private boolean isCommonUseCheckDue() {
        long lastTime = com.melvenix.android.data.prefs.UserPrefs.getCommonDeviceUpdateTime();
        long current = System.currentTimeMillis();
        return (lastTime <= 0 ? true
                : (current - lastTime) >= 7 * 24 * 60 * 60 * 1000l);//七天进行一次检查
    }

    /**
     * Runs at most once per seven-day window. The timestamp is stored only in onSuccess, so a
     * failed request is retried on the next call. When the server reports the device as not
     * commonly used, a two-button dialog is shown whose continue button sends notifyNewContact;
     * the other button has no listener.
     */
    public void checkCommonUse() {
        if (!isCommonUseCheckDue()) {
            return;
        }
        CheckCommonUseRequest request = new CheckCommonUseRequest(new Response.Callback2<Boolean>() {
            @Override
            protected void onSuccess(Boolean used) {
                com.melvenix.android.data.prefs.UserPrefs.setCommonDeviceUpdateTime(System.currentTimeMillis());
                if (!used) {
                    DialogFactory.createTwoButtonDialog((Activity) context, "",
                            AppHelper.getString3(com.aldemex.melvenix.client.R.string.contact_xtuserinfo_check_common_user_tip),
                            AppHelper
                                    .getString3(com.aldemex.melvenix.client.R.string.contact_xtuserinfo_check_common_user_no),
                            null, AppHelper
                                    .getString3(com.aldemex.melvenix.client.R.string.contact_xtuserinfo_check_common_user_continue),
                            new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onButtonClick(View which) {
                                    notifyNewContact();
                                }
                            });
                }
            }

            @Override
            protected void onError(NetworkException exception) {

            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Posts a failure to the view first if the local store is empty, then loads external contacts
     * from the server starting at the stored update time. Success and error both end by telling
     * the view the refresh is done and loading is finished.
     */
    private void refreshContacts() {
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            @Override
            public void onSuccess(Object object) {
                view.onRefreshComplete();
                view.onLoadingStateChanged(true);
            }

            @Override
            public void doInBackground(Object object) throws AbsException {
                // The sync still runs after this message is posted, so the view can show its empty
                // state while data arrives.
                if (isCountEmpty()) {
                    Message msgNoInvite = handler.obtainMessage();
                    msgNoInvite.what = 3;
                    handler.sendMessage(msgNoInvite);
                }
                String lastExtPersonInfoUpdateTime =
                        UserPrefs.getContactExtFriendUpdateTime();
                // Both branches call the same loader; this one turns a null stored time into an
                // empty string.
                if (TextUtils.isEmpty(lastExtPersonInfoUpdateTime)) {
                    ContactExtPersonSync.getInstance().loadFromServer("");
                } else {
                    ContactExtPersonSync.getInstance().loadFromServer(lastExtPersonInfoUpdateTime);
                }
            }

            @Override
            public void onError(Object object, AbsException e) {
                // Shows the task exception's own message before the view is updated.
                ToastUtils2.showShortToast(context, e.getMsg());
                view.onRefreshComplete();
                view.onLoadingStateChanged(true);
            }
        });
    }

    /**
     * Sends the new-contact notification; only a failure is shown to the user, as a short toast.
     */
    private void notifyNewContact() {
        NotifyUserNewContactRequest request = new NotifyUserNewContactRequest(
                new Response.Callback2<Void>() {
                    @Override
                    protected void onError(
                            NetworkException exception) {
                        ToastUtils2.showShortToast(context, exception
                                .getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(Void result) {
                    }
                });
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Counts rows in the store that matches source; any other source leaves count at 0 and so
     * counts as empty.
     */
    private boolean isCountEmpty() {
        int count = 0;
        if (source == 3) {
            count = PersonCacheDao.getInstance().count();
        } else if (com.melvenix.android.data.prefs.TeamPrefs.isSecretOrg() && source == 2) {
            count = SecretPersonDao.getInstance().getRowCount();
        }
        if (count <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Offers two choices: index 0 goes to callPerson, which may start a free call, and index 1
     * dials the person's default phone directly.
     */
    private void showCallChoice(final PersonDetail person) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String[] sweiboPhoneChoices = {context.getString(com.aldemex.melvenix.client.R.string.userinfo_free_call),
                context.getString(com.aldemex.melvenix.client.R.string.userinfo_normal_phone)};
        builder.setTitle(context.getString(com.aldemex.melvenix.client.R.string.userinfo_please_choose))
                .setItems(sweiboPhoneChoices, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item

                        switch (which) {
                            case 0:
                                callPerson(person);
                                break;
                            case 1:
                                dialPhone((Activity) context, person.defaultPhone, person);
                                break;
                        }
                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Queues the free-phone contact update, then opens the waiting screen, passing the person id
     * or an empty string when there is none.
     */
    private void startFreeCall(PersonDetail person, String phone) {
        refreshCache();
        if (person != null && !TextUtils.isEmpty(person.id)) {
            FreeCallWaitingActivity.launch((Activity) context, phone, person.id);
        } else {
            FreeCallWaitingActivity.launch((Activity) context, phone, "");
        }
    }

    /**
     * Fire-and-forget background task; its result and errors are ignored.
     */
    private void refreshCache() {
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {

            @Override
            public void onSuccess(String object) {

            }

            @Override
            public void doInBackground(String object) throws AbsException {

                ContactRepository.getInstance(context)
                        .addFreePhoneContacts(context);
            }

            @Override
            public void onError(String object, AbsException e) {
            }
        });
    }

    /**
     * Stamps the person's last use time in PersonCacheDao2 on a worker thread and, after success,
     * broadcasts the recent-contacts action so listeners can reload. A null person does nothing.
     */
    public void recordRecent(final Activity activity, final PersonDetail person) {
        if (person != null) {
            TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
                @Override
                public void onSuccess(String object) {
                    activity.sendBroadcast(new Intent(
                            "com.dornemex.xt.recent_contacts"));
                }

                @Override
                public void doInBackground(String object) throws AbsException {
                    PersonCacheDao2.getInstance().updateLastUseTime(
                            person.id,
                            DateUtils.formatDateTime(new Date()));
                }

                @Override
                public void onError(String object, AbsException e) {
                }
            });
        }

    }

    public void dialPhone(final Activity activity, String phone,
                          final PersonDetail person) {
        // An empty number neither dials nor records a recent contact.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // Sets the float-toast flag before handing the number to the dialer.
        FloatToast.showing = true;
        PhoneCaller.callNumber(activity, phone);
        recordRecent(activity, person);
    }

    /**
     * Uses a free call when Me reports it enabled, otherwise the normal dialer. The free-call path
     * records the recent contact itself because it does not go through dialPhone.
     */
    private void callPerson(PersonDetail person) {
        if (person == null || TextUtils.isEmpty(person.defaultPhone)) {
            return;
        }

        final String phone = person.defaultPhone;
        if (Me.isFreeCallEnable() && !TextUtils.isEmpty(phone)) {
            startFreeCall(person, phone);
            recordRecent((Activity) context, person);
        } else {
            dialPhone((Activity) context, phone, person);
        }
    }

    /**
     * Requests the invite result for this single id. On success it opens the chat built from the
     * response, marks the person with extstatus 1 and saves them without updating PersonCacheDao.
     * On failure it shows the server's error, or a generic server error when that is blank.
     */
    private void addToContacts(final PersonDetail person) {
        ArrayList<String> ids = new ArrayList<String>(1);
        ids.add(person.id);
        PortalHelper.fetchAppDetail((Activity) context, null, ids, null, new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                // Closes the loading dialog that openPersonDetail opened and that was left up
                // through checkExtFriend.
                LoadingDialogManager.getInstance().dismiss();
                if (response.isSuccess()) {
                    GetExtFriendInviteResultResp responseResp =
                            (GetExtFriendInviteResultResp) response;
                    ActivityIntentTools.openChatFromContact(context, responseResp.extFriendInviteResults);
                    //修改这个人的状态
                    person.extstatus = 1;
                    savePerson(person, false);
                } else {
                    String msg = !StringUtils2.isBlank(response.getError())
                            ? response.getError() : AppHelper
                            .getString3(com.aldemex.melvenix.client.R.string.contact_error_server);
                    com.dornemex.eas.eclite.ui.utils.ToastHelper.showLongToastText(context, msg);
                }
            }
        });
    }

    /**
     * Shows a loading dialog and resolves the person by id. Internal people and external friends
     * open a chat directly; anything else, including a failed resolve, goes to checkExtFriend with
     * the event's own person rather than the resolved one.
     */
    private void openPersonDetail(final PersonEvent event) {
        LoadingDialogManager.getInstance().showLoadingDialog(context, "");

        PersonIntentResolver resolver = new PersonIntentResolver(context, event.person.id,
                null, new PersonIntentResolver.PersonResolveCallback() {
            @Override
            public void onResolved(PersonDetail person, String openId) {
                // Opens the chat unless the person is null or is external without being a friend;
                // for example, isExtPerson true and isExtFriend false goes to the else branch.
                if (person != null && !(person.isExtPerson() && !person.isExtFriend())) {
                    LoadingDialogManager.getInstance().dismiss();
                    ActivityIntentTools.openChatWithPerson((Activity) context, person);
                } else {
                    //打开是一个外部人员的对话框
                    checkExtFriend(event.person);
                }
            }

            @Override
            public void onFailed(PersonDetail person) {
                //打开是一个外部人员的对话框
                checkExtFriend(event.person);
            }
        });
        resolver.resolve();
    }

    /**
     * Asks the server whether this phone number can be added. A success means it can, and
     * continues to addToContacts. Error 1000 shows a permission dialog with a fallback message,
     * 1001 shows the friend-apply dialog, and any other error opens the chat as if the person were
     * ordinary.
     */
    private void checkExtFriend(final PersonDetail person) {
        CanAddRequestNew request = new CanAddRequestNew(new Response.Callback2<Void>() {
            @Override
            protected void onError(NetworkException exception) {
                // The loading dialog is closed here on every error; on success it stays up until
                // addToContacts gets its result.
                LoadingDialogManager.getInstance().dismiss();
                String errorMsg = exception.getErrorMessage();
                if (exception.getErrorCode() == 1000) {
                    if (StringUtils2.isBlank(errorMsg)) {
                        errorMsg = AppHelper
                                .getString3(com.aldemex.melvenix.client.R.string.contact_add_extfriend_permission_error);
                    }
                    DialogFactory.createSimpleDialog((Activity) context,
                            AppHelper
                                    .getString3(com.aldemex.melvenix.client.R.string.contact_add_extfriend_permission_error_title),
                            errorMsg,
                            AppHelper.getString3(com.aldemex.melvenix.client.R.string.contact_iknow), null);
                } else if (exception.getErrorCode() == 1001) {
                    DialogFactory.createFriendApplyDialogDefault((Activity) context, person.id,
                            person.defaultPhone, AppHelper
                                    .getString3(com.aldemex.melvenix.client.R.string.dialog_extfriend_apply_cancel),
                            null, AppHelper
                                    .getString3(com.aldemex.melvenix.client.R.string.dialog_extfriend_apply_send),
                            new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onButtonClick(View which) {
                                }
                            }, false, false);
                } else {
                    //当作普通人员打开chat
                    ActivityIntentTools.openChatWithPerson((Activity) context, person);
                }
            }

            @Override
            protected void onSuccess(Void result) {
                //添加外部好友
                addToContacts(person);
            }
        });
        // The account must be set before submitting, because the request is keyed on the phone
        // number.
        request.setAccount(person.defaultPhone);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Creates the contact from its phone number (passed as both arguments) and builds a
     * PersonDetail from the first returned PersonInfo on top of the event's person. The local
     * contact name, its pinyin and the user status are then copied back, and the result is saved
     * with the cache update. An empty or null result stops here, and a count other than 1 to 3
     * only saves.
     */
    private void queryPersonByPhone(String regType, final String type,
                                    final PersonEvent event) {
        if (event == null || event.getPerson() == null) {
            return;
        }
        BatchContactCreator creator = new BatchContactCreator(context, regType, type,
                new BatchContactCreator.BatchCreateCallback() {
                    @Override
                    public void onCreated(List<PersonInfo> personInfos) {
                        if (personInfos == null || personInfos.isEmpty()) {
                            return;
                        }
                        PersonDetail updated = personInfos
                                .get(0).parserToPerson(event.getPerson());
                        updated.contactName = event.getPerson().contactName;
                        updated.contactNamePY = event.getPerson().contactNamePY;
                        updated.contactUserStatus = event.getPerson().contactUserStatus;
                        savePerson(updated, true);
                        switch (event.getCount()) {
                            case 1:
                                showCallChoice(updated);
                                break;
                            case 2:
                                // openPersonDetail reads the person from the event, so the created
                                // person is put into the event first; it now has an id.
                                event.setPerson(updated);
                                openPersonDetail(event);
                                break;
                            case 3:
                                ActivityIntentTools.openUserInfo((Activity) context, updated);
                                break;
                        }
                    }
                });
        creator.createContact(event.getPerson().defaultPhone, event.getPerson().defaultPhone);
    }

    /**
     * Public entry point to the same create-then-route flow, with the caller choosing regType and
     * type.
     */
    public void queryByPhone(String regType, final String type, final PersonEvent event) {
        queryPersonByPhone(regType, type, event);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setShowMyself(boolean showMyself) {
        this.showMyself = showMyself;
    }

    public void setView(ContactLoadListener listener) {
        this.view = listener;
    }

    /**
     * When cacheEnabled, reads the group members into persons on a worker thread, then hands them
     * to onSearchResult if the list is not null. Errors are ignored.
     */
    private void loadCachedPersons() {
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            @Override
            public void onSuccess(Object object) {
                if (null != persons) {
                    view.onSearchResult(persons);
                }
            }

            @Override
            public void doInBackground(Object object) throws AbsException {
                if (cacheEnabled) {
                    persons = Cache.getGroupMembers(groupId);
                }
            }

            @Override
            public void onError(Object object, AbsException e) {

            }
        });
    }

    /**
     * Checks membership with List.contains, so the result depends on how PersonDetail defines
     * equals.
     */
    public boolean containsPerson(final PersonDetail person, List<PersonDetail> persons) {
        if (person == null || persons == null) {
            return false;
        }

        return persons.contains(person);
    }

    /**
     * Same check as containsPerson, but against the list loaded by loadCachedPersons; it is false
     * until that load has set a non-empty list.
     */
    public boolean isInList(final PersonDetail person) {
        if (person == null || persons == null || persons.isEmpty()) {
            return false;
        }

        return persons.contains(person);
    }

    /**
     * Unlike add-contact clicks, calls are handled for every source. A person without an id is
     * created with registration type TEL, and the count then decides the follow-up.
     */
    public void onCallClick(PersonEvent event) {
        if (event == null || event.person == null) {
            return;
        }
        if (TextUtils.isEmpty(event.person.id)) {
            queryPersonByPhone("TEL", "TXLSHOUQUAN", event);
        } else {
            showCallChoice(event.person);
        }
    }

    /**
     * Reads the sort-letter string for the current source on a worker thread and passes it to
     * view.onError, sending an empty string when nothing was found. Source 1 asks PersonCacheDao2
     * with true, and any unmatched source asks it with false. Task errors are only logged.
     */
    public void loadOutsideFriends() {
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            String ids;

            @Override
            public void onSuccess(Object object) {
                if (!TextUtils.isEmpty(ids)) {
                    view.onError(ids);
                } else {
                    view.onError("");
                }
            }

            @Override
            public void doInBackground(Object object) throws AbsException {

                if (source == 3) {
                    ids = PersonCacheDao.getInstance().getSortLetters();
                } else if (com.melvenix.android.data.prefs.TeamPrefs.isSecretOrg() && source == 2) {
                    ids = SecretPersonDao.getInstance().getSortLetters();
                } else if (source == 1) {
                    ids = PersonCacheDao2.getInstance().getSortLetters(true);
                } else {
                    ids = PersonCacheDao2.getInstance().getSortLetters(false);
                }
            }

            @Override
            public void onError(Object object, AbsException e) {
                Logger.debug("outsidefriendAcivity error==", e.getMessage());
            }
        });
    }

    /**
     * Stops if the disabled dialog was shown. Non-admins need the invitation setting to equal "1",
     * otherwise they only see the invite dialog. Text that parses as a phone number goes to
     * invitePhone; anything else opens the colleague invite screen.
     */
    public void onInviteClick(EditText editText) {
        if (ActivityIntentTools.showDisabledDialogIfNeeded((Activity) context)) {
            return;
        }

        boolean admin = Me.get().isAdmin();

        String inviteColleague = app.store.UserPrefs.getInstance().getInvitation();
        if (!admin && !"1".equals(inviteColleague)) {
            ActivityIntentTools.showInviteDialog((Activity) context);
            return;
        }

        if (editText != null && MediaUtils.isPhoneNumber(editText.getText().toString())) {
            invitePhone(editText);
        } else {
            ActivityIntentTools.openInviteColleague((Activity) context,
                    InviteContactHelper.INVITE_POSITION_COLLEAGUE_SEARCH);
        }
    }

    /**
     * Without a bound phone, the user is asked to bind one first. Otherwise the invite screen
     * opens with the approval setting and the typed text.
     */
    private void invitePhone(EditText editText) {

        String bindPhone = UserPrefs.getBindPhone();
        String approve = app.store.UserPrefs.getInstance().getInviteApprove();
        if (TextUtils.isEmpty(bindPhone)) {
            showBindPhoneDialog(context);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, InvitesPhoneNumberActivity.class);
            intent.putExtra("key_isinvitation_approve", approve);
            if (editText != null) {
                intent.putExtra("extra_f_content", editText.getText().toString());
            }
            context.startActivity(intent);
        }
    }

    /**
     * Uses its own context argument, which must be an Activity. Only the bind-now button has a
     * listener, and it opens the mobile binding screen.
     */
    public void showBindPhoneDialog(final Context context) {
        String title = context.getString(com.aldemex.melvenix.client.R.string.personcontatselect_bindphone_title);
        DialogFactory.createTwoButtonDialog((Activity) context,
                context.getString(com.aldemex.melvenix.client.R.string.personcontactselect_bindphone),
                title,
                context.getString(com.aldemex.melvenix.client.R.string.personcontactselect_bindphone_later), null,
                context.getString(com.aldemex.melvenix.client.R.string.personcontactselect_bindphone_right_now),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View which) {
                        Intent intent = new Intent(context, MobileBindInputActivity.class);
                        context.startActivity(intent);
                    }
                });
    }

    public void onSelectionChanged(boolean enable) {

    }


    /**
     * Builds the search settings on first use, so startSearch never sees a null searchParam.
     */
    public void search(String text) {
        if (searchParam == null) {
            initSearchParam();
        }

        startSearch(text);
    }


}
