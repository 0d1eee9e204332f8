/*
 * Shows a contact-invitation screen: a searchable, letter-indexed list of phone contacts, a header
 * of invite entry points, and a horizontal strip of chosen people above a confirm button. Views
 * are built once in onViewCreated in a fixed order, and then a presenter is attached that loads
 * contacts and calls back through the ContactCallback methods. Selection is held in two parallel
 * lists: PhonePeople entries for the row checkmarks and PersonDetail entries for the strip and the
 * button count. togglePerson and removePerson keep the two lists in step by id. Entries typed in
 * on the phone-number screen return through onActivityResult and are added to the person list
 * only.
 */
package com.galvonex.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.PersonSelectAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.adapters.PhoneContactAdapter;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.ui.presenter.MobileContactSelectorPresenter;
import com.galvonex.utils.EventLogger;

import permission.PermissionGate;
import app.contact.ui.GroupInfoView;
import app.contact.callback.ContactCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部联系人界面fragment
 */
@NBSInstrumented
public class InviteExtfriendFragment extends KDBaseFragment implements View.OnClickListener, ContactCallback {

    private View rootView;
    IndexableListView listView;
    LinearLayout footerView;
    LinearLayout headerLayout;
    LinearLayout invitePhoneLayout;
    RelativeLayout wechatInviteLayout;
    LinearLayout mobileContactsLayout;
    LinearLayout phoneInputLayout;
    LinearLayout namecardLayout;
    RelativeLayout bottomLayout;

    private View headerView;
    TextView confirmButton;
    private TextView tipView;
    private HorizontalListView selectedListView;

    /**
     * Backs the main list. Adapter row positions include the header view, so list-view positions
     * must subtract the header count before indexing here.
     */
    List<PhonePeople> phonePeopleList;
    PhoneContactAdapter inviteAdapter;
    /**
     * Parallel selection lists: PhonePeople drives the row state in inviteAdapter, and
     * PersonDetail drives the horizontal strip and the confirm count.
     */
    private List<PhonePeople> selectedPhonePeople;
    private ArrayList<PersonDetail> selectedPersons;
    private PersonSelectAdapter selectedAdapter;
    private Group group;

    /**
     * Declared as the view-facing interface, but assigned a MobileContactSelectorPresenter in
     * initPresenter. Every listener and callback that uses it assumes initPresenter has already
     * run.
     */
    GroupInfoView presenter;
    LinearLayout permissionLayout;
    ImageView clearButton;
    TextView searchButton;
    EditText searchEdit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(InviteExtfriendFragment.class.getName(), "com.galvonex.ui.fragment.InviteExtfriendFragment",container);
        // Inflated with attachToRoot false so the fragment returns the view itself. rootView must
        // be set here because initViews looks up every child through it.
        rootView = inflater.inflate(R.layout.fragment_invite_extfriends, container,false);
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(InviteExtfriendFragment.class.getName(), "com.galvonex.ui.fragment.InviteExtfriendFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters. initViews finds listView and bottomLayout, which initHeader and
        // initPermissionFooter use. Header and footer are added before initAdapters calls
        // setAdapter, as older Android versions require. initListeners needs the adapter, and
        // initPresenter comes last because its callbacks touch the adapters and lists.
        checkIntent();
        initViews();
        initHeader();
        initPermissionFooter();
        initAdapters();
        initListeners();
        initPresenter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Removes a tapped strip entry, then drops the first PhonePeople whose id equals the person's
     * id so the row loses its selected state. An empty id returns right after the strip refresh,
     * before the rows or the confirm button are updated.
     */
    private void removePerson(PersonDetail user) {
        if (user != null && selectedPersons != null) {
            if (selectedPersons.contains(user)) {
                selectedPersons.remove(user);
            }
            selectedAdapter.notifyDataSetChanged();

            String userId = user.id;

            if (StringUtils2.isEmpty(userId)) {
                return;
            }
            if (selectedPhonePeople != null) {
                for (int i = 0; i < selectedPhonePeople.size(); i++) {
                    PhonePeople phonePeople = selectedPhonePeople.get(i);
                    if (phonePeople.getId().equals(userId)) {
                        selectedPhonePeople.remove(i);
                        break;
                    }
                }
                // The adapter is handed the same list object again after the removal, and then
                // redrawn.
                inviteAdapter.setSelectedPeople(selectedPhonePeople);
                inviteAdapter.notifyDataSetChanged();
            }
            updateConfirmButton(selectedPersons);
        }
    }

    /**
     * Creates fresh, empty lists for contacts and both selections. Each adapter is built over its
     * list object, and later callbacks refill these lists in place.
     */
    private void initAdapters() {
        phonePeopleList = new ArrayList<>();
        selectedPersons = new ArrayList<>();
        selectedPhonePeople = new ArrayList<>();
        inviteAdapter = new PhoneContactAdapter(mActivity, phonePeopleList);
        // Rows show an invite action instead of a checkbox; tapping that action goes through the
        // adapter click listener set in initListeners.
        inviteAdapter.setShowInvite(true);
        inviteAdapter.setShowCheck(false);
        listView.setAdapter(inviteAdapter);
        selectedAdapter = new PersonSelectAdapter(mActivity, selectedPersons);
        selectedListView.setAdapter(selectedAdapter);
    }

    private void initSearchWatcher(){
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the field instead of s; the clear icon shows only while the box holds at
                // least one character.
                String value = searchEdit.getText().toString();
                if(value !=null && value.length()>0){
                    clearButton.setVisibility(View.VISIBLE);
                }else{
                    clearButton.setVisibility( View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Surrounding spaces are trimmed before filtering, so "  Li " filters on "Li".
                // Clearing the box also lands here and filters on the empty string.
                String keyword = s.toString().trim();
                presenter.filterContacts(keyword);
            }
        });
    }

    private void initPermissionFooter() {
        LayoutInflater inflator = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then added as a list footer. Its permission layout starts
        // hidden and is shown or hidden later by setLoading.
        footerView = (LinearLayout) inflator.inflate(R.layout.mobile_contact_selector_permission,
                null);
        permissionLayout = (LinearLayout) footerView.findViewById(R.id.ll_mobile_permission_root);
        permissionLayout.setVisibility(View.GONE);
        listView.addFooterView(footerView);
    }


    private void initHeader() {
        LayoutInflater inflator = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = (LinearLayout) inflator.inflate(R.layout.act_mobilecontact_selector_header, null);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.ll_selector_header_root);
        invitePhoneLayout = (LinearLayout) headerView.findViewById(R.id.ll_invite_phone_number);
        wechatInviteLayout = (RelativeLayout) headerView.findViewById(R.id.ll_wechat_invite);
        mobileContactsLayout = (LinearLayout) headerView.findViewById(R.id.ll_mobile_contacts);
        phoneInputLayout = (LinearLayout) headerView.findViewById(R.id.ll_input_phoneinvite);
        tipView = (TextView) headerView.findViewById(R.id.tv_mobile_contactinvite_tip);
        namecardLayout = (LinearLayout) headerView.findViewById(R.id.ll_add_extraf_namecard);
        // The tip is made visible and then hidden again a few lines down, so it ends up hidden.
        // The mobile-contacts entry is likewise hidden twice.
        tipView.setVisibility(View.VISIBLE);
        mobileContactsLayout.setVisibility(View.GONE);
        listView.addHeaderView(headerView);
        tipView.setVisibility(View.GONE);
        // The business-card scan entry is shown only when PermissionGate does not report a
        // restriction.
        if (PermissionGate.isRestricted()) {
            namecardLayout.setVisibility(View.GONE);
        } else {
            namecardLayout.setVisibility(View.VISIBLE);
        }
        mobileContactsLayout.setVisibility(View.GONE);
        // bottomLayout comes from initViews, so this method must run after it. Hiding it here
        // keeps the confirm bar off screen.
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * 检查Intent数据
     */
    private void checkIntent() {
        // Only reads the launching activity's intent and returns; nothing from it is stored.
        Intent intent = mActivity.getIntent();
        if (intent == null) {
            return;
        }
    }

    private void initViews() {
        listView = (IndexableListView) rootView.findViewById(R.id.lv_cloudhub_all);
        // 去掉分割线
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(true);
        searchButton = (TextView) rootView.findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        searchEdit = (EditText) rootView.findViewById(R.id.txtSearchedit);
        clearButton = (ImageView) rootView.findViewById(R.id.search_header_clear);
        selectedListView = (HorizontalListView) rootView.findViewById(R.id.hlv_selected_person);
        confirmButton = (TextView) rootView.findViewById(R.id.confirm_btn);
        bottomLayout = (RelativeLayout) rootView
                .findViewById(R.id.person_select_bottom_layout);
        // The confirm button starts fully inert; updateConfirmButton turns it on once at least one
        // person is selected.
        confirmButton.setFocusable(false);
        confirmButton.setClickable(false);
        confirmButton.setEnabled(false);
        initSearchWatcher();
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the soft keyboard. Returning false leaves the event
                // unconsumed, so scrolling and item clicks still work.
                MessageTextUtils.hideKeyboard(mActivity);
                return false;
            }
        });
    }

    private void initListeners() {
        wechatInviteLayout.setOnClickListener(this);
        mobileContactsLayout.setOnClickListener(this);
        phoneInputLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        invitePhoneLayout.setOnClickListener(this);
        namecardLayout.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Header taps are ignored. The index is the position minus the header count: with
                // one header, position 1 maps to contact 0. With five contacts the footer sits at
                // position 6, which maps to index 5, not below 5, so p is null and nothing
                // toggles.
                if (view != headerView && phonePeopleList.size() > 0) {
                    int headerCount = listView.getHeaderViewsCount();
                    PhonePeople p = position - headerCount < phonePeopleList.size()
                            ? phonePeopleList.get(position - headerCount) : null;
                    if (p != null) {
                        togglePerson(p);
                        SigninEventTracker.logWithContext(mActivity,"点击状态栏加号-添加好友-点击列表");
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The strip has no header, so position indexes selectedPersons directly.
                removePerson(selectedPersons.get(position));
                NBSActionInstrumentation.onItemClickExit();
            }

        });
        inviteAdapter.setClickListener(new PhoneContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // pos is an adapter index into phonePeopleList, with no header offset; negative
                // values or an empty list are ignored before the friend request is sent.
                if (pos < 0 || phonePeopleList.isEmpty()) {
                    return;
                }
                PhonePeople info = phonePeopleList.get(pos);
                if (info != null) {
                    presenter.sendFriendRequest(info);
                    EventLogger.logEvent("exfriend_invite_Contacts");
                }
            }
        });
    }

    /**
     * The presenter keeps numbers not yet registered and loads the phone contacts without
     * refreshing the cache.
     */
    private void initPresenter() {
        presenter = new MobileContactSelectorPresenter(mActivity);
        presenter.attachView(this);
        // Unlike the list's row taps, this path sends a request at once instead of toggling
        // selection.
        presenter.setIncludeInvalidNumbers(true);
        presenter.loadData(false);
    }

    /**
     * Toggles one contact in both selection lists. The id gets the fixed suffix at most once,
     * because of the endsWith check, and this changes the contact object held in phonePeopleList
     * as well. The first tap on id "123" stores it with the suffix, and the second tap finds that
     * id and removes it.
     */
    private void togglePerson(PhonePeople contact) {
        if (contact == null || selectedPhonePeople == null) {
            return;
        }
        if(!contact.getId().endsWith("_yzjend")){
            contact.setId(contact.getId() + "_yzjend");
        }
        // Membership is decided by the presenter, but removal matches on exact id, taking only the
        // first match.
        if (presenter.containsPhonePeople(contact, selectedPhonePeople)) {
            for (int i = 0; i < selectedPhonePeople.size(); i++) {
                PhonePeople src = selectedPhonePeople.get(i);
                if (src.getId().equals(contact.getId())) {
                    selectedPhonePeople.remove(i);
                    break;
                }
            }

        } else {
            selectedPhonePeople.add(contact);
        }
        inviteAdapter.setSelectedPeople(selectedPhonePeople);
        inviteAdapter.notifyDataSetChanged();
        // The PersonDetail comes from the presenter's conversion. If it returns null, only the row
        // state changes, and the button is refreshed from the unchanged person list.
        PersonDetail user = presenter.toPersonDetail(contact);
        if (user != null && selectedPersons != null) {
            if (presenter.containsPerson(user,selectedPersons)) {
                for (int i = 0; i < selectedPersons.size(); i++) {

                    PersonDetail src = selectedPersons.get(i);
                    if (src.id.equals(user.id)) {
                        selectedPersons.remove(i);
                        break;
                    }
                }
            } else {
                selectedPersons.add(user);
            }
            selectedAdapter.notifyDataSetChanged();
        }
        updateConfirmButton(selectedPersons);
    }

    private void updateConfirmButton(List<PersonDetail> selectedPersonList) {
        // An empty or null list restores the default label and disables the button. Otherwise the
        // label is prefix string, count and suffix string: with 3 selected it reads prefix + "3" +
        // suffix.
        if (selectedPersonList == null || selectedPersonList.size() <= 0) {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setFocusable(false);
            confirmButton.setText(getString(R.string.personcontactselect_default_btnText));
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setFocusable(true);
            confirmButton.setText(
                    getString(R.string.personcontactselect_btnText_circle) + selectedPersonList.size()
                            + getString(R.string.personcontactselect_only_circle));
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_invite_phone_number:
                Intent intent = new Intent();
                intent.setClass(mActivity, InvitesPhoneNumberActivity.class);
                intent.putExtra("intent_is_from_mobilecontactselector",
                        true);
                // Request code 1 is the value onActivityResult checks before reading the returned
                // name and number.
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_wechat_invite:
                SigninEventTracker.logWithContext(mActivity,"点击状态栏加号-添加好友-微信邀请");
                presenter.loadExtFriendInvite();
                EventLogger.logEvent("exfriend_invite_wechat");
                break;
            case R.id.ll_input_phoneinvite:
                presenter.openInvitePhoneNumbers();
                break;
            case R.id.ll_add_extraf_namecard:
                SigninEventTracker.logWithContext(mActivity,"点击状态栏加号-添加好友-扫一扫邀请");
                CameraFetureBizActivity.startMultiMode(mActivity);
                EventLogger.logEvent("exfriend_invite_mycard");
                break;
            case R.id.search_header_clear:
                // Setting empty text fires the search watcher, which hides this clear icon and
                // filters with an empty keyword.
                searchEdit.setText("");
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void showPersonDetails(List<PersonDetail> list) {
        // The size test passes for any non-null list, so even an empty list replaces the selection
        // and disables the confirm button.
        if (list != null && list.size() >= 0) {
            if (selectedPersons == null) {
                selectedPersons = new ArrayList<>();
            }
            selectedPersons.clear();
            selectedPersons.addAll(list);
            selectedAdapter.notifyDataSetChanged();
            updateConfirmButton(selectedPersons);
        }

    }

    @Override
    public void showRecentPhonePeople(List<PhonePeople> list) {
        // Unlike showPersonDetails, an empty list leaves the current row selection untouched.
        if (list != null && list.size() > 0) {
            if (selectedPhonePeople == null) {
                selectedPhonePeople = new ArrayList<>();
            }
            selectedPhonePeople.clear();
            selectedPhonePeople.addAll(list);
            inviteAdapter.setSelectedPeople(selectedPhonePeople);
            inviteAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setShareGroup(Group group) {
        // Stored for the receiver in the constructor, which passes it to presenter.deleteGroup.
        this.group = group;
    }

    @Override
    public void onResume() {
        // Each lifecycle override brackets its super call with instrumentation session calls that
        // report under this class name.
        NBSFragmentSession.fragmentSessionResumeBegin(InviteExtfriendFragment.class.getName(), "com.galvonex.ui.fragment.InviteExtfriendFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(InviteExtfriendFragment.class.getName(), "com.galvonex.ui.fragment.InviteExtfriendFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(InviteExtfriendFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(InviteExtfriendFragment.class.getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(InviteExtfriendFragment.class.getName(), "com.galvonex.ui.fragment.InviteExtfriendFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(InviteExtfriendFragment.class.getName(), "com.galvonex.ui.fragment.InviteExtfriendFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(InviteExtfriendFragment.class.getName(), this.isVisible());
        super.onPause();
    }

    public InviteExtfriendFragment() {
        // The receiver is created but never kept or registered.
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.galvonex.share.invitejoingroup".equals(action)) {
                    if (intent == null) {
                        return;
                    }
                    // A missing extra counts as failure.
                    boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                    presenter.deleteGroup(isSuccess, group);
                }
            }
        };
    }

    @Override
    public void setSortLetters(String lastKey) {
        // Ignored until the list view and adapter exist and a non-empty key arrives. The
        // scroller's sections are refreshed only when the index scroller has been created;
        // otherwise only the adapter's letters change.
        if (StringUtils2.isEmpty(lastKey) || listView == null) {
            return;
        }
        if (inviteAdapter == null) {
            return;
        }
        inviteAdapter.setSectionLetters(lastKey);
        if (listView.getmScroller() != null)
            listView.getmScroller().setSections((String[]) inviteAdapter.getSections());
        inviteAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLoading(boolean show) {
        // Reuses the footer's permission layout as the visible indicator: show true reveals it and
        // false hides it.
        if (show) {
            permissionLayout.setVisibility(View.VISIBLE);
        } else {
            permissionLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean isViewDestroyed() {
        return false;
    }

    @Override
    public void showContacts(List<PhonePeople> lists, boolean clear) {
        // A non-empty list replaces the contents in place, so phonePeopleList stays the object
        // passed to the adapter's constructor. A null or empty list clears the rows only when
        // clear is true and otherwise keeps them; the adapter is redrawn in every case.
        if (lists != null && lists.size() > 0) {
            if (phonePeopleList != null) {
                phonePeopleList.clear();
                phonePeopleList.addAll(lists);
            }
        } else {
            if (clear) {
                if (phonePeopleList != null) {
                    phonePeopleList.clear();
                }
            }
        }
        inviteAdapter.notifyDataSetChanged();


    }

    @Override
    public void onExtFriendAdded(PhonePeople contact) {
        if (contact == null || phonePeopleList == null) {
            return;
        }
        // Looks for a loaded entry with the same id. Only on a match is a status written to the
        // passed contact, and then the loop stops at the first match.
        for (int i = 0; i < phonePeopleList.size(); i++) {
            PhonePeople src = phonePeopleList.get(i);
            if (contact.getId().equals(src.getId())) {
                contact.inviteStauts = 2;
                break;
            }
        }
        inviteAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String msg) {
        // Null or empty messages produce no toast.
        if (StringUtils2.isEmpty(msg)) {
            return;
        }
        ToastUtils2.show(mActivity, msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from request code 1 that carry data are read, and then only when the result
        // is RESULT_OK.
        if (requestCode == 1 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                String nameString = data.getStringExtra("result_name_back");
                String phoneNumberString = data
                        .getStringExtra("result_phone_back");
                PersonDetail user = new PersonDetail();
                // The id is the current time in milliseconds as text, so entries added at
                // different moments get distinct ids. Such ids are not shared with any PhonePeople
                // row, so these entries never change row selection.
                user.id = "" + System.currentTimeMillis();
                user.defaultPhone = phoneNumberString;
                // An empty name falls back to the number: name "" with number "12345" gives the
                // name "12345".
                user.name = StringUtils2.isEmpty(nameString) ? phoneNumberString
                        : nameString;
                if (selectedPersons == null) {
                    selectedPersons = new ArrayList<PersonDetail>();
                }
                // Only the person list grows here; selectedPhonePeople is left unchanged, so the
                // confirm count can be higher than the number of selected rows.
                selectedPersons.add(user);
                selectedAdapter.notifyDataSetChanged();
                updateConfirmButton(selectedPersons);
            }
        }
    }
}
