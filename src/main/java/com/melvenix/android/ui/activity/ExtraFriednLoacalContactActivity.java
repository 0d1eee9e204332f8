/*
 * Shows the device's phone contacts so the user can invite them or pick them as external friends,
 * and hands the picked people back to the caller. onCreate reads launch extras and a preselected
 * list from GlobalCache, builds the views, then loadLocalContacts reads contacts in a background
 * task. checkPhoneStatus asks the server which numbers are active, and showContacts lists active
 * contacts first, then the rest. Search filters allPeople into displayedPeople, the adapter's
 * backing list. Entries whose pinyin equals AppConfig.extSuffix mark external friends;
 * refreshSelectedBar merges them into selectedDetails, which is returned through GlobalCache.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonStore;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.domain.YZJUserPhoneStatus;
import com.melvenix.android.domain.ShareLinkInfo;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonSelectAdapter;
import com.melvenix.android.ui.adapter.LocalContactAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.view.InviteContactHelper;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.PersonListUtils;
import com.melvenix.android.util.ContactRepository;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.message.openserver.UsersByPhonesRequest;
import com.dornemex.eas.eclite.message.openserver.GetUserPhoneStatusResp;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import e.k.a.task.TaskManager;
import e.k.a.task.TaskManager.TaskCallback;
import app.store.UserPrefs;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

@NBSInstrumented
public class ExtraFriednLoacalContactActivity extends SwipeBackActivity {

    private ImageView clearSearchButton;
    private IndexableListView contactListView;
    private LocalContactAdapter contactAdapter;
    private View searchBoxView;
    private EditText searchEdit;
    private RelativeLayout bottomLayout;
    private HorizontalListView selectedListView;
    private PersonSelectAdapter selectedAdapter;
    private TextView confirmButton;
    private View permissionView;
    private ImageView alphabetImage;
    private TextView alphabetToast;
    /**
     * Name of the intent extra read in onCreate and passed to the contact adapter as its invite
     * source.
     */
    public static String FROM_WHERE_KEY = "INTENT_FROMWHERE";
    private Activity activityContext;
    /**
     * Full contact list. After the status check it is rebuilt in place as matched contacts
     * followed by inactive ones, and every search filters from it.
     */
    private List<PhonePeople> allPeople;// 联系人列表
    /**
     * The same list instance the adapter was built with, so it is always cleared and refilled,
     * never replaced.
     */
    private List<PhonePeople> displayedPeople;
    private List<PhonePeople> matchedPeople;//匹配的联系人列表
    /**
     * Only ever appended to, by filterActiveContacts.
     */
    private List<PhonePeople> inactivePeople;//未匹配的联系人列表
    /**
     * Shared with PersonSelectAdapter as the same instance; refreshSelectedBar and removeSelected
     * change it in place so the bottom bar follows.
     */
    private List<PersonDetail> selectedDetails;//传入的已选的人
    /**
     * Created only when fromChatting or fromLightApp is set; the contact adapter reads this same
     * list through its personDetails field.
     */
    private List<PersonDetail> extFriendDetails; // 已有外部联系人
    private InviteContactHelper searchController;
    private String fromWhere;
    private String groupId;
    /**
     * Id of the contact-loading task, -1 until loadLocalContacts starts it; cancelled in
     * onDestroy.
     */
    private int phoneStatusTaskId = -1;
    /**
     * Cancelled before each new search so that only the latest keyword's result fills the list.
     */
    private int searchTaskId = -1;
    private boolean fromChatting = false;  //从会话启动
    private boolean fromLightApp = false;


    /**
     * When launched from a chat, the left button returns RESULT_OK with the current selection in
     * GlobalCache but without the confirm flag that confirmSelection adds; otherwise it finishes
     * with no result set.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(R.string.contact_add_extfriend);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromChatting) {
                    Intent intent = new Intent();
                    GlobalCache.getInstance().setValue(selectedDetails);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        });
        initTitleBarText();

    }

    private void initTitleBarText() {
        String title = getString(R.string.nav_back);
        if (getIntent() != null) {
            String fromActivity = getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
            if (!TextUtils.isEmpty(fromActivity)) {
                title = fromActivity;
                return;
            }
        }

    }

    /**
     * Relies on onCreate having already set fromWhere, groupId, fromChatting, fromLightApp and
     * selectedDetails, since the adapter modes and bottom bar visibility come from them.
     * initSearchBox runs first so that searchEdit exists before InviteContactHelper receives it.
     */
    private void initViews() {

        initSearchBox();
        permissionView = findViewById(R.id.invite_local_contact_permission);
        contactListView = (IndexableListView) findViewById(R.id.invite_local_contact_listview);
        contactListView.setDivider(null);
        contactListView.setDividerHeight(0);
        contactListView.setFastScrollEnabled(true);
        displayedPeople = new ArrayList<PhonePeople>();
        matchedPeople = new ArrayList<PhonePeople>();
        inactivePeople = new ArrayList<PhonePeople>();
        contactAdapter = new LocalContactAdapter(activityContext, displayedPeople);
        contactAdapter.setInviteSource(fromWhere);
        // Maps adapter invite events to status codes: start sets 1, failure sets 3 and a result
        // sets 2. updateInviteStatus stores the code on every matching contact.
        contactAdapter.setInviteCallback(new LocalContactAdapter.InviteCallback() {
            @Override
            public void onInviteStart(PhonePeople people) {
                updateInviteStatus(people, 1);
            }

            @Override
            public void onInviteFailed(PhonePeople people) {
                updateInviteStatus(people, 3);
            }

            @Override
            public void onInviteResult(PhonePeople people, String extid, boolean isDirect,
                                       ShareLinkInfo shareInfo) {

                //邀請成員結果統計
                EventReporter.reportInviteSend(Me.get().isAdmin(), UserPrefs.getInstance().getInviteApprove(), getResources().getString(R.string.extraFriend), getResources().getString(R.string.invite_way_key_colleague));
                updateInviteStatus(people, 2);
                // In light-app mode an invited contact is added to the selection as an external
                // friend; otherwise only an analytics event is logged.
                if (fromLightApp) {
                    addExtFriend(people, extid);
                } else {
                    SigninEventTracker.logTriple(getResources().getString(R.string.extfriend_invite_umengkey), "成功添加人次：" + getResources().getString(R.string.extrafriend_mobilecontact_invite), "exfriend_invite");
                }
            }
        });

        contactAdapter.setRecommendMode(false);
        contactAdapter.setInvitePageSource(groupId);
        contactAdapter.setExtFriendMode(fromChatting);
        contactAdapter.setExtFriendCheck(fromLightApp);
        // The add and pending listener, and extFriendDetails itself, exist only in these two
        // modes; in any other mode extFriendDetails stays null.
        if (fromChatting || fromLightApp) {
            contactAdapter.inviteListener = new LocalContactAdapter.InviteActionListener() {
                @Override
                public void onContactAdded(PhonePeople people, String userid) {
                    // The extSuffix pinyin tag is what the rest of the class uses to tell external
                    // friends from other selected people. The contains check depends on
                    // PersonDetail's equals.
                    PersonDetail detail = new PersonDetail();
                    detail.id = userid;
                    detail.defaultPhone = people.getNumberFixed();
                    detail.name = people.getName();
                    detail.pinyin = AppConfig.extSuffix;
                    if (!extFriendDetails.contains(detail)) {
                        extFriendDetails.add(detail);
                    }
                    contactAdapter.notifyDataSetChanged();
                    refreshSelectedBar();
                }

                @Override
                public void onContactPending(PhonePeople people, String userid) {
                    // Drops the first external-tagged entry whose id or phone matches; the break
                    // also ends the loop right after the removal, before the iterator moves on.
                    for (PersonDetail detail : extFriendDetails) {
                        if (detail.id.equals(userid) || people.getNumberFixed().equals(detail.defaultPhone)) {
                            if (detail.pinyin.equals(AppConfig.extSuffix)) {
                                extFriendDetails.remove(detail);
                                break;
                            }
                        }
                    }
                    contactAdapter.notifyDataSetChanged();
                    refreshSelectedBar();
                }
            };
            // Seeds the external list from preselected people already tagged external. For
            // example, a caller passing A tagged extSuffix and B untagged starts it as [A].
            extFriendDetails = new ArrayList<PersonDetail>();
            if (selectedDetails != null && !selectedDetails.isEmpty()) {
                for (PersonDetail detail : selectedDetails) {
                    if (AppConfig.extSuffix.equals(detail.pinyin)) {
                        extFriendDetails.add(detail);
                    }
                }
            }
            contactAdapter.personDetails = extFriendDetails;
        }
        contactListView.setAdapter(contactAdapter);
        alphabetImage = (ImageView) findViewById(R.id.invite_local_contact_alphabet);
        alphabetImage.setVisibility(View.GONE);
        alphabetToast = (TextView) findViewById(R.id.invite_local_contact_alphabet_toast);
        alphabetToast.setVisibility(View.GONE);
        searchController = new InviteContactHelper(activityContext, null, searchEdit, InviteContactHelper.CONTACT_EXT_FRIENDS, fromLightApp);
        searchController.setGroupId(groupId);
        searchController.setNeedApprove(fromChatting);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(confirmClickListener);
        bottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        // The bottom selection bar shows only for chat or light-app launches.
        bottomLayout.setVisibility(fromChatting ? View.VISIBLE : View.GONE);
        if (fromLightApp) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        selectedAdapter = new PersonSelectAdapter(ExtraFriednLoacalContactActivity.this, selectedDetails);
        selectedListView.setAdapter(selectedAdapter);
        // This first refresh sets the confirm button label and enabled state from the preselected
        // list.
        refreshSelectedBar();
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against the current size because removals shrink the
                // shared list.
                if (position < selectedDetails.size()) {
                    PersonDetail detail = selectedDetails.get(position);
                    if (detail != null) {
                        removeSelected(detail);
                    }
                }
            }
        });
    }


    private void setupTouchListener() {
        contactListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the list still receives the touch and scrolls; it only hides
                // the keyboard first.
                MessageTextUtils.hideKeyboard(activityContext);
                return false;
            }
        });
    }


    private void loadLocalContacts() {
        // Shows the permission view when the repository reports no contacts; showContacts hides it
        // again once any contact is listed.
        setPermissionVisible(!ContactRepository.getInstance(activityContext).hasContacts(activityContext));
        LoadingDialogManager.getInstance().showLoadingDialog(activityContext, getString(R.string.contact_please_wait));
        // Reads contacts in doInBackground and continues in onSuccess. The loading dialog stays up
        // through the server call that follows.
        phoneStatusTaskId = TaskManager.execute(null, new TaskCallback<String>() {

            @Override
            public void onError(String tag, AbsException e) {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void doInBackground(String p) throws AbsException {
                allPeople = ContactRepository.getInstance(activityContext).getAllPhonePeople(activityContext);
                // When launched from a chat, keeps only contacts that have a number and are not
                // reported by PersonStore.isExternal.
                if (allPeople != null && !allPeople.isEmpty() && fromChatting) {
                    List<PhonePeople> allPeopleFilter = new LinkedList<PhonePeople>();
                    for (PhonePeople personDetail : allPeople) {
                        if (!TextUtils.isEmpty(personDetail.getNumberFixed())
                                && !PersonStore.getInstance().isExternal(true, personDetail.getNumberFixed())) {
                            allPeopleFilter.add(personDetail);
                        }
                    }
                    allPeople = allPeopleFilter;
                }
            }

            @Override
            public void onSuccess(String tag) {

                // With no contacts the server call is skipped and the dialog is dismissed here;
                // otherwise showContacts dismisses it.
                if (allPeople != null && allPeople.size() != 0) {
                    checkPhoneStatus(allPeople);
                } else {
                    LoadingDialogManager.getInstance().dismiss();
                }

            }
        });

    }


    /**
     * Sends every contact number as one JSON array string in a single request. Both outcomes
     * rebuild allPeople in place as matched contacts followed by inactive ones. For example,
     * contacts [A, B, C] with only C reported active become [C, A, B].
     */
    private void checkPhoneStatus(final List<PhonePeople> personDetails) {

        final List<YZJUserPhoneStatus> statuses = new ArrayList<YZJUserPhoneStatus>();
        if (personDetails == null || personDetails.size() == 0) {
            return;
        }
        List<String> phoneList = new ArrayList<String>();
        for (int i = 0; i < personDetails.size(); i++) {
            phoneList.add(personDetails.get(i).getNumberFixed());
        }

        JSONArray jsonArray = new JSONArray(phoneList);
        UsersByPhonesRequest request = new UsersByPhonesRequest();
        final GetUserPhoneStatusResp resp = new GetUserPhoneStatusResp();
        request.phones = NBSJSONArrayInstrumentation.toString(jsonArray);
        RequestExecutor.executeDeprecated(request, resp, new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 task) {
                if(task.isSuccess()){
                    GetUserPhoneStatusResp response = (GetUserPhoneStatusResp) task;
                    List<YZJUserPhoneStatus> phoneStatusList = response.phoneStatusList;
                    // A missing or empty status list leaves statuses empty, so
                    // filterActiveContacts then moves every contact to inactivePeople.
                    if (phoneStatusList != null && phoneStatusList.size() != 0) {
                        statuses.addAll(response.phoneStatusList);
                    }
                    {
                        matchedPeople = filterActiveContacts(allPeople, statuses);
                        // filterActiveContacts has already read allPeople and returned a separate
                        // list, so clearing it here loses nothing before the refill.
                        allPeople.clear();
                        if (matchedPeople != null && matchedPeople.size() > 0) {
                            allPeople.addAll(matchedPeople);
                        }
                        if (inactivePeople != null && inactivePeople.size() > 0) {
                            allPeople.addAll(inactivePeople);
                        }
                        showContacts(allPeople);
                    }
                }else{
                    // On a failed request, null statuses make every contact inactive, so the list
                    // still shows in its loaded order.
                    matchedPeople = filterActiveContacts(allPeople, null);
                    allPeople.clear();
                    if (matchedPeople != null && matchedPeople.size() > 0) {
                        allPeople.addAll(matchedPeople);
                    }
                    if (inactivePeople != null && inactivePeople.size() > 0) {
                        allPeople.addAll(inactivePeople);
                    }
                    showContacts(allPeople);
                }
            }

        });

    }


    /**
     * 过滤出已激活的联系人，其余的加入未匹配列表
     */
    private List<PhonePeople> filterActiveContacts(List<PhonePeople> personDetails, List<YZJUserPhoneStatus> statuses) {
        // For each contact, the first status with an equal phone decides: true sets the sort key
        // and adds the contact to the result; false or no matching phone appends it to
        // inactivePeople. It returns null for empty input, and for empty statuses after moving
        // every contact to inactivePeople. The cost is contacts times statuses comparisons.
        List<PhonePeople> matchedPeople = new ArrayList<PhonePeople>();
        if (personDetails == null || personDetails.size() == 0) {
            return null;
        }
        if (statuses == null || statuses.size() == 0) {
            inactivePeople.addAll(personDetails);
            return null;
        }
        for (int i = 0; i < personDetails.size(); i++) {
            String phonenumber = personDetails.get(i).getNumberFixed();
            boolean isHere = false;
            for (int j = 0; j < statuses.size(); j++) {
                if (statuses.get(j).phone.equals(phonenumber)) {
                    if (statuses.get(j).status) {
                        // Gives every active contact the same sort key so they group under one
                        // section in the indexed list.
                        personDetails.get(i).setSort_key(AppHelper.getString3(R.string.contact_user_active_cloudhub));
                        matchedPeople.add(personDetails.get(i));
                        isHere = true;
                        break;
                    }
                    isHere = false;
                    break;
                }
            }
            if (!isHere) {
                inactivePeople.add(personDetails.get(i));
            }
        }
        return matchedPeople;
    }


    /**
     * onTextChanged only toggles the clear button; afterTextChanged does the filtering with the
     * trimmed text, which is also passed to the adapter.
     */
    private void initSearchBox() {
        searchBoxView = findViewById(R.id.invite_local_contact_searchbox);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.invite_colleague_hint_searchbox);
        clearSearchButton = (ImageView) findViewById(R.id.search_header_clear);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchLabel = searchEdit.getText().toString();
                if (searchLabel != null && searchLabel.length() > 0) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.GONE);
                    searchController.hideEmptyView();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString().trim();
                contactAdapter.setSearchKeyword(key);
                if(StringUtils2.isBlank(key)) {
                    // allPeople is null until contacts load, so clearing the search before then
                    // leaves the list untouched.
                    if(allPeople != null) {
                        displayedPeople.clear();
                        displayedPeople.addAll(allPeople);
                        contactAdapter.notifyDataSetChanged();
                        contactListView.setSelection(0);
                    }
                } else {
                    searchContacts(key);
                }
            }
        });
        clearSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which restores the full list.
                searchEdit.setText("");
            }
        });
    }

    /**
     * Each search runs ContactRepository.filterByKeyword over allPeople in its own task, keeping
     * the result in that task's matches field. On no match, the list empties and the helper shows
     * its empty view for the keyword. onError does nothing, so the previous list stays.
     */
    private void searchContacts(final String keyword) {
        TaskManager.getInstance().getThreadPool().cancel(searchTaskId, true);
        searchTaskId = TaskManager.execute(null, new TaskCallback<String>() {
            private List<PhonePeople> matches = null;
            @Override
            public void doInBackground(String data) throws AbsException {
                ContactRepository.getInstance(activityContext);
                matches = ContactRepository.filterByKeyword(allPeople, keyword);
            }

            @Override
            public void onSuccess(String data) {
                displayedPeople.clear();
                if (matches == null || matches.isEmpty()) {
                    searchController.updateEmptyView(keyword);
                } else {
                    searchController.hideEmptyView();
                    displayedPeople.addAll(matches);
                    contactListView.setSelection(0);
                }
                contactAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String data, AbsException absException) {

            }
        });

    }


    /**
     * Rebuilds selectedDetails in place: untagged entries in their order, then all of
     * extFriendDetails. For example, selected [B, A(ext)] with extFriendDetails [A, D] becomes [B,
     * A, D]. This avoids duplicates of external friends and drops any external entry no longer in
     * extFriendDetails. The confirm button is enabled only when the result is non-empty.
     */
    private void refreshSelectedBar() {
        List<PersonDetail> newBar = new ArrayList<PersonDetail>();
        for (PersonDetail detail : selectedDetails) {
            if (!AppConfig.extSuffix.equals(detail.pinyin))
                newBar.add(detail);
        }
        if (selectedDetails != null) {
            selectedDetails.clear();
            selectedDetails.addAll(newBar);
        }
        if (extFriendDetails != null && !extFriendDetails.isEmpty()) {
            selectedDetails.addAll(extFriendDetails);
        }
        selectedAdapter.notifyDataSetChanged();
        if (selectedDetails.size() > 0) {
            confirmButton.setText(AppHelper.getFormattedString(R.string.personcontactselect_btn_text_with_size,
                    selectedDetails.size()));
            confirmButton.setEnabled(true);
            bottomLayout.postInvalidate();
        } else {
            confirmButton.setText(AppHelper.getString3(R.string.personcontactselect_default_btnText));
            confirmButton.setEnabled(false);
        }
    }

    /**
     * Removes the first equal entry and updates the confirm button. It then rebuilds
     * extFriendDetails from the external-tagged entries left, so removing an external friend from
     * the bar also clears it in the contact adapter.
     */
    private void removeSelected(PersonDetail detail) {
        if (selectedDetails.contains(detail)) {
            int index = selectedDetails.indexOf(detail);
            selectedDetails.remove(index);
        }
        if (selectedDetails.size() > 0) {
            confirmButton.setText(AppHelper.getFormattedString(R.string.personcontactselect_btn_text_with_size,
                    selectedDetails.size()));
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setText(AppHelper.getString3(R.string.personcontactselect_default_btnText));
            confirmButton.setEnabled(false);
        }
        selectedAdapter.notifyDataSetChanged();
        extFriendDetails.clear();
        if (selectedDetails != null && !selectedDetails.isEmpty()) {
            for (PersonDetail detail1 : selectedDetails) {
                if (AppConfig.extSuffix.equals(detail1.pinyin)) {
                    extFriendDetails.add(detail1);
                }
            }
        }
        contactAdapter.notifyDataSetChanged();
    }


    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            confirmSelection();
        }
    };

    /**
     * Hands the selection back through GlobalCache and sets intent_is_confirm_to_end to true,
     * unlike the back paths, then finishes.
     */
    private void confirmSelection() {
        Intent intent = new Intent();
        GlobalCache.getInstance().setValue(selectedDetails);
        intent.putExtra("intent_is_confirm_to_end", true);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    /**
     * Copies people into displayedPeople and recomputes the section letters. When the list has a
     * scroller, the sections are pushed to it so the fast-scroll index matches the new contents.
     */
    private void showContacts(List<PhonePeople> people) {
        LoadingDialogManager.getInstance().dismiss();
        displayedPeople.clear();
        if (people != null) {
            displayedPeople.addAll(people);
        }
        contactAdapter.setSectionLetters(PersonListUtils.getSortLettersFromPhone(displayedPeople));
        if(contactListView.getmScroller() != null){
            contactListView.getmScroller().setSections((String[]) contactAdapter.getSections());
        }
        contactAdapter.notifyDataSetChanged();
        contactListView.setSelection(0);
        if (!displayedPeople.isEmpty()) setPermissionVisible(false);
    }

    /**
     * Builds the same extSuffix-tagged detail as onContactAdded; it is used for invite results in
     * light-app mode.
     */
    private void addExtFriend(PhonePeople people, String extId) {
        PersonDetail detail = new PersonDetail();
        detail.id = extId;
        detail.defaultPhone = people.getNumberFixed();
        detail.name = people.getName();
        detail.pinyin = AppConfig.extSuffix;
        if (!extFriendDetails.contains(detail)) {
            extFriendDetails.add(detail);
        }
        contactAdapter.notifyDataSetChanged();
        refreshSelectedBar();
    }

    /**
     * Sets the status on the target and on every entry with an equal map key in both lists,
     * because the target may be another instance, such as one read from a result intent. allPeople
     * is null before contacts load, so only the displayed list is updated then.
     */
    private void updateInviteStatus(final PhonePeople target, final int status) {
        target.inviteStauts = status;
        for (PhonePeople person : displayedPeople) {
            if (person.getMapKey().equals(target.getMapKey())) {
                person.inviteStauts = status;
            }
        }
        contactAdapter.notifyDataSetChanged();
        if (allPeople == null) return;
        for (PhonePeople person : allPeople) {
            if (person.getMapKey().equals(target.getMapKey())) {
                person.inviteStauts = status;
            }
        }
    }

    /**
     * The permission view and the search box are shown alternately, never together.
     */
    private void setPermissionVisible(boolean visibility) {
        permissionView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        searchBoxView.setVisibility(visibility ? View.GONE : View.VISIBLE);
        alphabetImage.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results go to super; OK results with request codes other than 101 and 5 are
        // ignored here.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 101) {
            // The light-app branch takes only the first person from GlobalCache and clears the
            // cache so that the list is not read again. The other branch builds a detail from the
            // userid and phone extras, with no name.
            if (fromLightApp) {
                List<PersonDetail> personDetails = (List<PersonDetail>) GlobalCache.getInstance().getValue();
                GlobalCache.getInstance().setValue(null);
                if (personDetails != null && personDetails.size() > 0) {
                    PersonDetail detail = personDetails.get(0);
                    if (!extFriendDetails.contains(detail)) {
                        extFriendDetails.add(detail);
                    }
                }
            } else {
                String userid = data.getStringExtra("userid");
                String phone = data.getStringExtra("phone");
                PersonDetail detail = new PersonDetail();
                detail.id = userid;
                detail.defaultPhone = phone;
                detail.pinyin = AppConfig.extSuffix;
                if (!extFriendDetails.contains(detail)) {
                    extFriendDetails.add(detail);
                }
            }
            contactAdapter.notifyDataSetChanged();
            refreshSelectedBar();
        } else if (requestCode == 5 && data != null) {
            PhonePeople currentAddFrind = (PhonePeople) data.getSerializableExtra("EXTFRIEND_REMARK_PHONEPEOPLE");
            String extFriendId = data.getStringExtra("extfriend_extid");
            String remarkName = data.getStringExtra("EXTFRIEND_REMARK_NAME");
            String remarkCompanyName = data.getStringExtra("EXTFRIEND_REMARK_COMPANY");
            if (currentAddFrind != null) {
                updateInviteStatus(currentAddFrind, 2);
                if (fromLightApp) {
                    PersonDetail detail = new PersonDetail();
                    detail.id = extFriendId;
                    detail.defaultPhone = currentAddFrind.getNumberFixed();
                    detail.name = currentAddFrind.getName();
                    detail.pinyin = AppConfig.extSuffix;
                    detail.remark_name = StringUtils2.isEmpty(remarkName) ? "" : remarkName;
                    detail.remark_companyname = StringUtils2.isEmpty(remarkCompanyName) ? "" : remarkCompanyName;
                    if (!extFriendDetails.contains(detail)) {
                        extFriendDetails.add(detail);
                    }
                    contactAdapter.notifyDataSetChanged();
                    refreshSelectedBar();
                }
            }
        }

    }

    /**
     * Cancels both background tasks; an id that is still -1 means the task was never started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskManager.getInstance().getThreadPool().cancel(phoneStatusTaskId, true);
        TaskManager.getInstance().getThreadPool().cancel(searchTaskId, true);
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onKeyDown(int, KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ExtraFriednLoacalContactActivity.class.getName());
        // Back in chat mode mirrors the title-bar back button and returns true to consume the key;
        // any other key or mode gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromChatting) {
                Intent intent = new Intent();
                GlobalCache.getInstance().setValue(selectedDetails);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The order matters: the extras and the GlobalCache list are read before initViews uses them.
     * The cache is cleared after reading so the list is taken once, and a null list becomes empty
     * so later code can iterate it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ExtraFriednLoacalContactActivity.class.getName());
        super.onCreate(savedInstanceState);
        activityContext = ExtraFriednLoacalContactActivity.this;
        groupId = getIntent().getStringExtra("intent_extra_groupid");
        fromChatting = getIntent().getBooleanExtra("intent_extra_from_chatting", false);
        fromWhere = getIntent().getStringExtra(FROM_WHERE_KEY);
        selectedDetails = (List<PersonDetail>) GlobalCache.getInstance().getValue();
        GlobalCache.getInstance().setValue(null);
        fromLightApp = getIntent().getBooleanExtra("intent_extra_from_lightapp", false);
        if (selectedDetails == null) {
            selectedDetails = new ArrayList<PersonDetail>();
        }
        setContentView(R.layout.act_extrafriend_local_contact);
        initActionBar(this);
        initViews();
        setupTouchListener();
        loadLocalContacts();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The lifecycle overrides below only wrap the super calls with tracing hooks and hold no
     * screen logic.
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ExtraFriednLoacalContactActivity.class.getName());
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(ExtraFriednLoacalContactActivity.class.getName(), "com.melvenix.android.ui.activity.ExtraFriednLoacalContactActivity");
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ExtraFriednLoacalContactActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ExtraFriednLoacalContactActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ExtraFriednLoacalContactActivity.class.getName());
        super.onStop();
    }
}
