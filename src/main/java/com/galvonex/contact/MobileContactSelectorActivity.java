/*
 * Runs a phone-contact picker screen: an indexed contact list with a header of invite shortcuts
 * and a permission footer, a search box, and a bottom strip of picked people with a confirm
 * button. The launching intent's boolean flags are read first and decide which header rows show,
 * whether rows carry checkboxes or invite buttons, and how the presenter starts loading. Selection
 * is held twice, in selectedPhonePeople for the row checkmarks and in selectedDetails for the
 * strip and the result, and every toggle updates both lists. The overridden ContactCallback
 * methods are where loaded contacts, letters, details and errors are pushed onto the screen. On
 * confirm the picks are either returned through GlobalCache with RESULT_OK or passed to the
 * presenter to invite.
 */
package com.galvonex.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonSelectAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.adapters.PhoneContactAdapter;
import com.galvonex.framework.router.Router;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.ui.presenter.MobileContactSelectorPresenter;
import com.galvonex.utils.EventLogger;

import permission.PermissionGate;
import app.contact.callback.ContactCallback;
import app.contact.ui.GroupInfoView;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MobileContactSelectorActivity extends SwipeBackActivity implements View.OnClickListener, ContactCallback {

    /**
     * Filled from the inflated header in initHeaderView, so these stay null until that step runs.
     */
    RelativeLayout wechatInviteLayout;
    LinearLayout invitePhoneLayout;
    LinearLayout mobileContactsLayout, namecardLayout;
    LinearLayout inputPhoneInviteLayout;
    /**
     * Found in initViews; initHeaderView hides it in external-friend mode, so initViews must run
     * first.
     */
    RelativeLayout bottomLayout;
    // 从人员选择界面进入
    private boolean fromPersonContactSelect = false;
    // 创建公司向导
    private boolean fromCreateCompany = false;
    // 外部联系人
    private boolean fromAddExtFriend = false;
    // 是否显示底部确定按钮
    private boolean showBottomButtonWhenEmpty = false;
    //创建群组或群组内添加联系人
    private boolean fromCreateOrAddInGroup = false;
    //来自js或会议调用
    private boolean fromJsAndMeeting = false;
    IndexableListView listView;
    PhoneContactAdapter contactAdapter;
    TextView searchButton;
    EditText searchEdit;
    ImageView searchClearButton;
    /**
     * Declared as GroupInfoView but assigned a MobileContactSelectorPresenter in initPresenter;
     * all loading, filtering, conversion and invite work goes through it.
     */
    GroupInfoView presenter;
    //权限提醒脚
    LinearLayout permissionFooter;
    LinearLayout permissionRootLayout;
    LinearLayout headerInviteContainer;
    /**
     * Backing list for contactAdapter. showContacts clears and refills this same instance rather
     * than replacing it.
     */
    List<PhonePeople> phonePeopleList;
    //底部控件
    private HorizontalListView selectedListView;
    private PersonSelectAdapter selectedAdapter;
    private TextView tipText;
    /**
     * Rows of the bottom strip and the value handed back on confirm; edited in place and followed
     * by notifyDataSetChanged on selectedAdapter.
     */
    private ArrayList<PersonDetail> selectedDetails;
    /**
     * Ids in here carry the "_yzjend" suffix that togglePhonePeople appends, and they are matched
     * by id when removing.
     */
    private List<PhonePeople> selectedPhonePeople;
    TextView confirmButton;
    //header
    private View headerView;
    //群组详情数据
    private Group group;
    /**
     * Registered in onCreate for the invite-join-group action; it passes the isSuccess extra
     * (false when absent) with the current group to presenter.deleteGroup.
     */
    private BroadcastReceiver inviteJoinGroupReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
                if (intent == null) return;
                boolean result = intent.getBooleanExtra("isSuccess", false);
                presenter.deleteGroup(result, group);
            }
        }
    };

    /**
     * Must run after initViews, initHeaderView and initAdapters, because it dereferences the views
     * and both adapters they create.
     */
    private void bindListeners() {
        wechatInviteLayout.setOnClickListener(this);
        mobileContactsLayout.setOnClickListener(this);
        inputPhoneInviteLayout.setOnClickListener(this);
        searchClearButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        invitePhoneLayout.setOnClickListener(this);
        namecardLayout.setOnClickListener(this);
        // A row tap toggles that contact's selection; nothing happens while the list is empty.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                if (view != headerView) {    //排除headerView
                    if (phonePeopleList.size() > 0) {
                        // Positions from the ListView include header rows. With one header, a tap
                        // at position 3 maps to phonePeopleList index 2. A footer tap maps past
                        // the list and is ignored.
                        int headCnt = listView.getHeaderViewsCount();
                        // When the index is past the end, people is set to null and the tap is
                        // dropped.
                        PhonePeople people = position - headCnt < phonePeopleList.size()
                                ? phonePeopleList.get(position - headCnt) : null;
                        if (people != null) {
                            togglePhonePeople(people);
                        }
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        // The strip's position indexes selectedDetails directly, so a tap removes that person from
        // both selections.
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                removeSelectedDetail(selectedDetails.get(position));
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        // This listener gets a position that indexes phonePeopleList directly, with no header
        // offset, and sends a friend request for that contact; the event is logged only in
        // external-friend mode.
        contactAdapter.setClickListener(new PhoneContactAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                if (position >= 0 && !phonePeopleList.isEmpty()) {
                    PhonePeople people = phonePeopleList.get(position);
                    if (people != null) {
                        //添加外部联系人
                        presenter.sendFriendRequest(people);
                        if (fromAddExtFriend) {
                            EventLogger.logEvent("exfriend_invite_Contacts");
                        }
                    }
                }
            }
        });
    }

    /**
     * Group and JS/meeting modes call reload; external-friend mode first asks the presenter to
     * include invalid numbers and then loads; any other mode loads the same way without that
     * setting.
     */
    private void initPresenter() {
        presenter = new MobileContactSelectorPresenter(this);
        presenter.attachView(this);
        if (fromCreateOrAddInGroup || fromJsAndMeeting) {
            presenter.reload();
        } else if (fromAddExtFriend) {
            presenter.setIncludeInvalidNumbers(true);
            presenter.loadData(false);
        } else {
            presenter.loadData(false);
        }
    }

    /**
     * The clear button follows whether the box holds any text, and every edit filters the list by
     * the trimmed text, so "  ann " filters by "ann". Clearing through the clear button sets ""
     * and so also filters by the empty string.
     */
    private void initSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String lastStr = searchEdit.getText().toString();
                if (lastStr != null && lastStr.length() > 0) {
                    searchClearButton.setVisibility(View.VISIBLE);
                } else {
                    searchClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                presenter.filterContacts(str);
            }
        });

    }

    /**
     * Only in person-select mode is the selection stored in GlobalCache and RESULT_OK set, with an
     * intent that carries no extras; in every mode the screen then finishes.
     */
    private void finishWithResult() {
        if (fromPersonContactSelect) {
            Intent result = new Intent();
            if (selectedDetails != null) {
                GlobalCache.getInstance().setValue(selectedDetails);
            }
            this.setResult(RESULT_OK, result);
        }
        this.finish();
    }

    /**
     * Toggles one contact in both selections. The id gets "_yzjend" appended once, so "15" becomes
     * "15_yzjend" on the first tap and a later tap finds the suffix already there, which keeps the
     * id matching its entry in selectedPhonePeople. The suffix is written into the same object
     * held in phonePeopleList. The removal loops take out only the first entry with an equal id.
     */
    private void togglePhonePeople(PhonePeople people) {
        if (people == null || selectedPhonePeople == null) return;
        if (!people.getId().endsWith("_yzjend")) {
            people.setId(people.getId() + "_yzjend");
        }
        boolean isSelected = presenter.containsPhonePeople(people, selectedPhonePeople);
        if (isSelected) {
            for (int i = 0; i < selectedPhonePeople.size(); i++) {
                if (selectedPhonePeople.get(i).getId().equals(people.getId())) {
                    selectedPhonePeople.remove(i);
                    break;
                }
            }
        } else {
            selectedPhonePeople.add(people);
        }
        contactAdapter.setSelectedPeople(selectedPhonePeople);
        contactAdapter.notifyDataSetChanged();
        // The selectedDetails toggle is skipped when the presenter returns no detail, but the
        // confirm button is still refreshed below.
        PersonDetail detail = this.presenter.toPersonDetail(people);
        if (detail != null && selectedDetails != null) {
            if (this.presenter.containsPerson(detail, selectedDetails)) {
                for (int i = 0; i < selectedDetails.size(); i++) {
                    if (selectedDetails.get(i).id.equals(detail.id)) {
                        selectedDetails.remove(i);
                        break;
                    }
                }
            } else {
                selectedDetails.add(detail);
            }
            selectedAdapter.notifyDataSetChanged();
        }
        this.refreshConfirmButton(selectedDetails);
    }

    /**
     * With 3 picks the button is enabled and shows the count string formatted with 3; with none or
     * a null list it is disabled and shows the default text.
     */
    private void refreshConfirmButton(List<PersonDetail> details) {
        if ((details != null) && (details.size() > 0)) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setFocusable(true);
            confirmButton.setText(getString(R.string.personcontactselect_btn_text_with_size,
                    details.size()));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setFocusable(false);
            confirmButton.setText(getString(R.string.personcontactselect_default_btnText));
        }
        //需要时不论是否有选择都可点击确定
        if (showBottomButtonWhenEmpty) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setFocusable(true);
        }
    }

    /**
     * Removes a picked person from the strip and clears the matching checkmark by comparing
     * detail.id with the phone people ids.
     */
    private void removeSelectedDetail(PersonDetail detail) {
        if (detail == null || this.selectedDetails == null) return;
        if (this.selectedDetails.contains(detail)) {
            this.selectedDetails.remove(detail);
        }
        this.selectedAdapter.notifyDataSetChanged();
        String phonePeopleId = detail.id;
        // An empty id returns right after the strip update, which also skips the checkmark update
        // and the confirm-button refresh below.
        if (StringUtils2.isEmpty(phonePeopleId)) {
            return;
        }
        if (this.selectedPhonePeople != null) {
            for (int i = 0; i < this.selectedPhonePeople.size(); i++) {
                if (this.selectedPhonePeople.get(i).getId().equals(phonePeopleId)) {
                    this.selectedPhonePeople.remove(i);
                    break;
                }
            }
            this.contactAdapter.setSelectedPeople(this.selectedPhonePeople);
            this.contactAdapter.notifyDataSetChanged();
        }
        refreshConfirmButton(this.selectedDetails);
    }

    /**
     * Creates the three lists that the rest of the screen mutates in place. Rows show checkboxes
     * by default; external-friend mode swaps them for invite buttons.
     */
    private void initAdapters() {
        phonePeopleList = new ArrayList<PhonePeople>();
        selectedDetails = new ArrayList<PersonDetail>();
        selectedPhonePeople = new ArrayList<PhonePeople>();
        contactAdapter = new PhoneContactAdapter(MobileContactSelectorActivity.this, phonePeopleList);
        contactAdapter.setShowInvite(false);
        contactAdapter.setShowCheck(true);
        // The header and footer were added to listView in earlier onCreate steps, before this
        // adapter is set, which older ListView versions require.
        listView.setAdapter(contactAdapter);
        selectedAdapter = new PersonSelectAdapter(this, selectedDetails);
        if (fromAddExtFriend) {
            contactAdapter.setShowInvite(true);
            contactAdapter.setShowCheck(false);
        }
        selectedListView.setAdapter(selectedAdapter);
    }

    /**
     * The footer starts hidden and stays so until setLoading(true) is called.
     */
    private void initPermissionFooter() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        permissionFooter = (LinearLayout) inflater.inflate(R.layout.mobile_contact_selector_permission, null);
        permissionRootLayout = (LinearLayout) permissionFooter.findViewById(R.id.ll_mobile_permission_root);
        permissionRootLayout.setVisibility(View.GONE);
        permissionFooter.setVisibility(View.GONE);
        listView.addFooterView(permissionFooter);
    }

    /**
     * The flag blocks run in order, so a later block can override an earlier one: a group or
     * JS/meeting launch shows the tip with the external-friend text whatever was set before. In
     * external-friend mode the name-card row shows only when PermissionGate.isAllowed() returns
     * false.
     */
    private void initHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = (LinearLayout) inflater.inflate(R.layout.act_mobilecontact_selector_header, null);
        headerInviteContainer = (LinearLayout) headerView.findViewById(R.id.ll_selector_header_root);
        invitePhoneLayout = (LinearLayout) headerView.findViewById(R.id.ll_invite_phone_number);
        wechatInviteLayout = (RelativeLayout) headerView.findViewById(R.id.ll_wechat_invite);
        mobileContactsLayout = (LinearLayout) headerView.findViewById(R.id.ll_mobile_contacts);
        inputPhoneInviteLayout = (LinearLayout) headerView.findViewById(R.id.ll_input_phoneinvite);
        tipText = (TextView) headerView.findViewById(R.id.tv_mobile_contactinvite_tip);
        namecardLayout = (LinearLayout) headerView.findViewById(R.id.ll_add_extraf_namecard);
        tipText.setVisibility(View.VISIBLE);
        mobileContactsLayout.setVisibility(View.GONE);
        listView.addHeaderView(headerView);
        if (fromPersonContactSelect) {
            headerInviteContainer.setVisibility(View.GONE);
        }
        if (fromCreateCompany) {
            headerInviteContainer.setVisibility(View.GONE);
            invitePhoneLayout.setVisibility(View.VISIBLE);
        }
        if (fromAddExtFriend) {
            tipText.setVisibility(View.GONE);
            boolean isShow = !PermissionGate.isAllowed();
            namecardLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
            mobileContactsLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
        if (fromCreateOrAddInGroup || fromJsAndMeeting) {
            headerInviteContainer.setVisibility(View.GONE);
            invitePhoneLayout.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(AppUtils.getString2(R.string.extfriend_mobile_contact));
        }
    }

    /**
     * Every flag defaults to false, and a null intent leaves them all false, which is the plain
     * invite mode.
     */
    private void readIntentFlags() {
        Intent intent = this.getIntent();
        if (intent == null) return;
        fromPersonContactSelect = intent.getBooleanExtra("intent_isfrom_personcontactselect", false);
        fromCreateCompany = intent.getBooleanExtra("intent_isfrom_create_company", false);
        fromAddExtFriend = intent.getBooleanExtra("intent_isfrom_newsmsgfragment_add_extfriend", false);
        showBottomButtonWhenEmpty = intent.getBooleanExtra("is_show_bottom_btn_selected_empty", false);
        fromCreateOrAddInGroup = intent.getBooleanExtra("intent_is_from_create_or_addperson_in_group", false);
        fromJsAndMeeting = intent.getBooleanExtra("INTENT_IS_FORM_JS_AND_MEETING", false);
    }

    /**
     * The confirm button starts disabled until refreshConfirmButton decides otherwise.
     */
    private void initViews() {
        listView = (IndexableListView) findViewById(R.id.lv_cloudhub_all);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(true);
        searchButton = (TextView) findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        searchClearButton = (ImageView) findViewById(R.id.search_header_clear);
        selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        bottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        confirmButton.setFocusable(false);
        confirmButton.setClickable(false);
        confirmButton.setEnabled(false);
        initSearchWatcher();
        // Any touch on the list hides the soft keyboard; returning false lets the list still
        // scroll and handle clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MessageTextUtils.hideKeyboard(MobileContactSelectorActivity.this);
                return false;
            }
        });
    }

    /**
     * 更新letter,需要通过getSections
     *
     * @param letter
     */
    @Override
    public void setSortLetters(String letter) {
        // Empty letters, or a call before the list or adapter exists, are ignored. The adapter's
        // sections go to the fast-scroll scroller when it exists, so the index bar matches the new
        // letters.
        if (StringUtils2.isEmpty(letter)) return;
        if (listView == null || contactAdapter == null) return;
        contactAdapter.setSectionLetters(letter);
        if (listView.getmScroller() != null) {
            listView.getmScroller().setSections((String[]) contactAdapter.getSections());
        }
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * 设置权限提醒是否可见
     *
     * @param isVisible
     */
    @Override
    public void setLoading(boolean isVisible) {
        // true shows both the footer and its inner root, false hides both; both views are set
        // together each time.
        if (isVisible) {
            permissionFooter.setVisibility(View.VISIBLE);
            permissionRootLayout.setVisibility(View.VISIBLE);
        } else {
            permissionFooter.setVisibility(View.GONE);
            permissionRootLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean isViewDestroyed() {
        // Reports the screen as gone as soon as it starts finishing, not only after destruction.
        return isFinishing();
    }

    @Override
    public void setShareGroup(Group group) {
        this.group = group;
    }


    @Override
    public void showContacts(List<PhonePeople> phonePeople, boolean isSearch) {
        if (phonePeople != null && phonePeople.size() > 0) {
            if (phonePeopleList != null) {
                phonePeopleList.clear();
                phonePeopleList.addAll(phonePeople);
            }
        } else {
            if (isSearch) {
                if (phonePeopleList != null) {
                    phonePeopleList.clear();
                }
            }
        }
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        titleBar.setTopTitle(getString(R.string.personcontactselect_default_title));
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finishWithResult();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used by both phone-number invite entries in onClick. The typed contact
        // gets a timestamp id, and the name falls back to the phone when empty, so an empty name
        // with phone P yields name P.
        if (requestCode == 1 && data != null && resultCode == RESULT_OK) {
            String name = data.getStringExtra("result_name_back");
            String phone = data.getStringExtra("result_phone_back");
            PersonDetail detail = new PersonDetail();
            detail.id = System.currentTimeMillis() + "";
            detail.defaultPhone = phone;
            detail.name = StringUtils2.isEmpty(name) ? phone : name;
            if (selectedDetails == null) {
                selectedDetails = new ArrayList<>();
            }
            // Added only to selectedDetails, not selectedPhonePeople, so no contact row gets a
            // checkmark for it.
            selectedDetails.add(detail);
            selectedAdapter.notifyDataSetChanged();
            refreshConfirmButton(selectedDetails);
        }
    }

    @Override
    public void onBackPressed() {
        // finishWithResult runs before the default handling so the result is already set when the
        // screen closes.
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.ll_invite_phone_number:        //电话邀请
                Intent intent = new Intent();
                intent.setClass(MobileContactSelectorActivity.this,
                        InvitesPhoneNumberActivity.class);
                intent.putExtra("intent_is_from_mobilecontactselector", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_wechat_invite:    //微信邀请
                // The WeChat row invites through the presenter in external-friend mode; otherwise
                // it hands the current group to presenter.onGroupSelected.
                if (fromAddExtFriend) {
                    //添加外部联系人--微信邀请
                    presenter.loadExtFriendInvite();
                    EventLogger.logEvent("exfriend_invite_wechat");
                } else {
                    presenter.onGroupSelected(group);
                }
                break;
            case R.id.search_header_clear:    //清空
                searchEdit.setText("");
                break;
            case R.id.ll_input_phoneinvite:        //输入手机号邀请
                if (fromAddExtFriend) {
                    presenter.openInvitePhoneNumbers();
                } else {
                    Intent intent1 = new Intent();
                    intent1.setClass(this, InvitesPhoneNumberActivity.class);
                    intent1.putExtra("intent_is_from_mobilecontactselector", true);
                    startActivityForResult(intent1, 1);
                }
                break;
            case R.id.confirm_btn:
                // Person-select and JS/meeting modes store the picks in GlobalCache, mark the
                // result as a confirm, finish, and notify the router with the callback_id from the
                // launching intent. Other modes give the group and picks to the presenter to
                // invite.
                if (fromPersonContactSelect || fromJsAndMeeting) {
                    Intent result = new Intent();
                    GlobalCache.getInstance().setValue(selectedDetails);
                    result.putExtra("intent_is_confirm_to_end", true);
                    this.setResult(RESULT_OK, result);
                    finish();
                    Router.notifyResult(getIntent().getStringExtra("callback_id"), null);
                } else {
                    //添加用户
                    presenter.setGroup(group);
                    presenter.inviteUsers(selectedDetails);
                }
                break;
            case R.id.ll_add_extraf_namecard:    //添加外部联系人--名片识别
                CameraFetureBizActivity.startCodeScan(this);
                EventLogger.logEvent("exfriend_invite_mycard");
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MobileContactSelectorActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobilecontact_selector);
        initTitleBar(this);
        readIntentFlags();
        initViews();
        initHeaderView();
        initPermissionFooter();
        initAdapters();
        bindListeners();
        initPresenter();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.share.invitejoingroup");
        registerReceiver(inviteJoinGroupReceiver, filter);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void showPersonDetails(List<PersonDetail> selectedDetails) {
        if (selectedDetails == null || !(selectedDetails.size() >= 0)) {
            return;
        }
        if (this.selectedDetails == null) {
            this.selectedDetails = new ArrayList<>();
        }
        this.selectedDetails.clear();
        this.selectedDetails.addAll(selectedDetails);
        this.selectedAdapter.notifyDataSetChanged();
        refreshConfirmButton(this.selectedDetails);
    }

    @Override
    public void showError(String msg) {
        if (StringUtils2.isEmpty(msg)) {
            return;
        }
        ToastUtils2.showShortToast(this, msg);
    }

    @Override
    public void onExtFriendAdded(PhonePeople invitePeople) {
        if (invitePeople == null || this.phonePeopleList == null) return;
        for (int i = 0; i < this.phonePeopleList.size(); i++) {
            if (invitePeople.getId().equals(this.phonePeopleList.get(i).getId())) {
                invitePeople.inviteStauts = 2;
                break;
            }
        }
        this.contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void showRecentPhonePeople(List<PhonePeople> selectedPhonePeople) {
        if (selectedPhonePeople != null && selectedPhonePeople.size() > 0) {
            if (this.selectedPhonePeople == null) {
                this.selectedPhonePeople = new ArrayList<>();
            }
            this.selectedPhonePeople.clear();
            this.selectedPhonePeople.addAll(selectedPhonePeople);
            this.contactAdapter.setSelectedPeople(this.selectedPhonePeople);
            this.contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MobileContactSelectorActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MobileContactSelectorActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MobileContactSelectorActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MobileContactSelectorActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MobileContactSelectorActivity.class.getName());
        super.onStop();
    }
}
