/*
 * Shows the device's phone contacts as an invitable list with a search box, a header of other
 * invite channels (share link, phone number, web import, QR code) and a bottom strip of selected
 * persons. onCreateView reads launch flags from the host activity's intent and restores an earlier
 * selection from GlobalCache. onActivityCreated then calls loadContacts, which reads local
 * contacts on a TaskManager worker, sends them to the server and routes the reply through
 * matchServerUsers into showLocalContacts. localPeople holds the full list, while displayedPeople
 * backs the adapter and is refilled by searches. The selection goes back to the caller through
 * GlobalCache plus an activity result.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.PhonePeopleDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContactUser;
import com.melvenix.android.domain.ContactPerson;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.domain.ShareLinkInfo;
import com.melvenix.android.domain.ShareMediaMsg;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.InviteWebImportActivity;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.adapter.LocalContactAdapter;
import com.melvenix.android.ui.adapter.PersonSelectAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.view.InviteContactHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.ContactRepository;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.GroupQRCodeActivity;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetLocalRecContactRequest;
import com.galvonex.utils.EventLogger;
import app.dialog.factory.DialogFactory;
import app.portal.PortalHelper;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class InviteLocalContactFragment extends KDBaseFragment{
	/**
	 * Built from localPeople during the background load; it is both sent in the recommendation
	 * request and saved to the database once that request succeeds.
	 */
	private List<ContactPerson> contactPersons;
	private ImageView alphabetView;  
	private TextView alphabetToast;
	private InviteContactHelper emptySearchHelper;
	View otherWayHeader;
	View otherWayBody;
	/**
	 * Full contact list read from the device in loadContacts. It is written on a worker thread and
	 * read by search, status updates and server matching, and it stays null until that load has
	 * run.
	 */
	private List<PhonePeople> localPeople;
	/**
	 * The same list instance is handed to contactAdapter in onCreateView, so it is only cleared
	 * and refilled; reassigning it would leave the adapter showing the old list.
	 */
	private List<PhonePeople> displayedPeople;
	private List<PhonePeople> phoneContacts;
	public IndexableListView contactListView;
	private LocalContactAdapter contactAdapter;
	private final String alphabetIndex = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Keyed by PhonePeople.getMapKey, it keeps the last status set through updateInviteStatus so
	 * that applyInviteStatus can copy it onto freshly filtered search results.
	 */
	private HashMap<String, PhonePeople> inviteStatusMap = new HashMap<String, PhonePeople>();
	private View searchBox;
	private TextView searchButton;
	private EditText searchEdit;
	private ImageView searchClearButton;
	private RelativeLayout bottomLayout;
	// 所有已经被选中的人员
	public List<PersonDetail> selectedPersons = new ArrayList<PersonDetail>();
	/**
	 * Persons added through the dept-manager listener, tagged by a pinyin equal to
	 * AppConfig.extSuffix. refreshSelectedPersons strips tagged entries from selectedPersons and
	 * appends this list, so this list decides which tagged persons are shown.
	 */
	private List<PersonDetail> deptAddedPersons = new ArrayList<PersonDetail>();
	private PersonSelectAdapter selectedAdapter;
	// 横向列表
	private HorizontalListView selectedListView;
	/**
	 * Id of the contacts-load task, -1 until loadContacts runs; it is narrowed to int when
	 * cancelled in onDetach.
	 */
	private long recommendRequestId = -1;
	private int recommendTaskId = -1;
	/**
	 * Cancelled before each new search, so a slower earlier query cannot overwrite the results of
	 * the latest one.
	 */
	private int searchTaskId = -1;
	private int linkTaskId = -1;
	// 用于验证权限提示的View
	private View permissionView;
	/**
	 * isAdmin and approveStatus gate every invite channel in wayClickListener: a channel opens
	 * only for an admin or when approveStatus is "1". These defaults are overwritten in
	 * onCreateView.
	 */
	private boolean isAdmin = false;
	/**
	 * Cached by shareInvite after the first successful fetch, so later share taps in
	 * requestInviteLink reuse it without another server call.
	 */
	private ShareLinkInfo inviteLink = null;
	private String approveStatus = "0";
	private String approveType = "1";
	private String fromWhere = "";
	private TextView confirmButton;
	private SharedUtil shareUtil = null;
	/**
	 * Set from the one-shot LoginSession.unlockRequired flag in onCreateView and forwarded to the
	 * phone-number invite screen.
	 */
	private boolean fromCreate = false;
	private boolean fromDeptManager = false;
	private boolean fromSelectModel = false;
	private boolean fromDeptAddPeople = false;
	/** 是否在未选中人员时仍允许点击确定 **/
	private boolean showConfirmWhenEmpty = false;

	/** 微信加的使用引导 **/
	private final String wxGuideUrl = AppConfig.openEndpoint
			+ "/operate/guide/wxadd.html";
	/** 手机加的引导帮助 **/
	private final String phoneGuideUrl = AppConfig.openEndpoint
			+ "/operate/guide/phoneadd.html";

	/**
	 * Wires the header's invite options to wayClickListener and hides several of them for
	 * dept-manager, dept-add or select-model launches. It needs otherWayHeader from
	 * addOtherWayHeader and contactListView to exist, and the flags to be read already.
	 */
	private void bindWayListeners() {
		otherWayHeader.findViewById(R.id.ll_qrcode_invite).setOnClickListener(
				wayClickListener);
		if (fromDeptManager) {
			otherWayHeader.findViewById(R.id.invite_item_wechat).setVisibility(View.GONE);
			otherWayHeader.findViewById(R.id.invite_item_webimport).setVisibility(
					View.GONE);
			otherWayHeader.findViewById(R.id.invite_item_webimport_diver).setVisibility(
					View.GONE);
			otherWayHeader.findViewById(R.id.ll_qrcode_invite).setVisibility(View.GONE);
			otherWayHeader.findViewById(R.id.iv_qr_code_line).setVisibility(View.GONE);
		}
		if (fromDeptAddPeople || fromSelectModel) {
			otherWayHeader.findViewById(R.id.invite_item_wechat).setVisibility(View.GONE);
			otherWayHeader.findViewById(R.id.invite_item_webimport).setVisibility(
					View.GONE);
			otherWayHeader.findViewById(R.id.invite_item_webimport_diver).setVisibility(
					View.GONE);
			otherWayHeader.findViewById(R.id.ll_qrcode_invite).setVisibility(View.GONE);
			otherWayHeader.findViewById(R.id.iv_qr_code_line).setVisibility(View.GONE);
		}
		otherWayHeader.findViewById(R.id.invite_item_wechat).setOnClickListener(
				wayClickListener);
		otherWayHeader.findViewById(R.id.invite_item_mobile).setOnClickListener(
				wayClickListener);
		otherWayHeader.findViewById(R.id.invite_item_webimport).setOnClickListener(
				wayClickListener);
		otherWayHeader.findViewById(R.id.invite_btn_wx_question).setOnClickListener(
				wayClickListener);
		otherWayHeader.findViewById(R.id.invite_btn_phone_question).setOnClickListener(
				wayClickListener);
		// Touching the list hides the soft keyboard; returning false lets the list still scroll
		// and handle item clicks.
		contactListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MessageTextUtils.hideKeyboard(mActivity);
				return false;
			}
		});
	}

	/**
	 * Runs first in onCreateView, before contactAdapter and emptySearchHelper exist. That is fine
	 * because the watcher only reads them once the user types.
	 */
	private void initSearchBox(View fragmentView) {
		searchBox = fragmentView
				.findViewById(R.id.invite_local_contact_searchbox);
		searchEdit = (EditText) fragmentView
				.findViewById(R.id.txtSearchedit);
		searchButton = (TextView) fragmentView
				.findViewById(R.id.searchBtn);
		searchButton.setVisibility(View.GONE);
		searchEdit.setHint(R.string.contact_search_mobile_contact);
		searchClearButton = (ImageView) fragmentView
				.findViewById(R.id.search_header_clear);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = searchEdit.getText().toString();
				// While a query is present, the clear button shows and the other-way body is
				// hidden; an empty field reverses this and hides the empty-search view.
				if (text != null && text.length() > 0) {
					searchClearButton.setVisibility(View.VISIBLE);
					otherWayBody.setVisibility(View.GONE);
				} else {
					searchClearButton.setVisibility(View.GONE);
					emptySearchHelper.hideEmptyView();
					otherWayBody.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The query is trimmed, so "  ab " searches for "ab" and a field of only spaces
				// counts as empty and restores the full list. Restoring happens synchronously
				// here, while a real query goes to the background searchContacts.
				String inputString = s.toString().trim();
				contactAdapter.setSearchKeyword(inputString);
				if (StringUtils2.isEmpty(inputString)) {
					// 恢复显示所有
					if (localPeople != null) {
						displayedPeople.clear();
						displayedPeople.addAll(localPeople);
						contactAdapter.notifyDataSetChanged();
						contactListView.setSelection(0);
					}
				} else {
					searchContacts(inputString);
				}
			}

		});
		searchClearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher above, which restores the full list and
				// hides the clear button.
				searchEdit.setText("");
			}
		});

	}

	/** 刷新已被选中的人员列表，底部为按钮添加的状态 **/
	private void refreshSelectedPersons() {
		// It updates views, so it stops once the activity is finishing.
		if (MessageTextUtils.isActivityFinishing(mActivity)) {
			return;
		}

		// 去除添加的外部人员信息
		List<PersonDetail> selectedFillter = new ArrayList<PersonDetail>();
		for (PersonDetail personDetail : selectedPersons) {
			if (!AppConfig.extSuffix.equals(personDetail.pinyin)) {
				selectedFillter.add(personDetail);
			}
		}
		if (this.selectedPersons != null) {
			this.selectedPersons.clear();
			this.selectedPersons.addAll(selectedFillter);
		}
		if (this.deptAddedPersons != null && !this.deptAddedPersons.isEmpty()) {
			this.selectedPersons.addAll(this.deptAddedPersons);
		}
		this.selectedAdapter.notifyDataSetChanged();
		// With a selection the confirm label carries the count and is enabled; with none it reads
		// plain confirm and is disabled.
		if (this.selectedPersons.size() > 0) {
			this.confirmButton.setText(mActivity.getString(
					R.string.personcontactselect_btn_text_with_size_confirm,
					this.selectedPersons.size()));
			this.confirmButton.setEnabled(true);
			bottomLayout.postInvalidate();
		} else {
			this.confirmButton.setText(mActivity
					.getString(R.string.confirm));
			this.confirmButton.setEnabled(false);
		}
		// The launch flag keeps confirm enabled even with nothing selected, overriding the branch
		// above.
		if (showConfirmWhenEmpty) {
			this.confirmButton.setEnabled(true);
		}
	}

	/**
	 * The end point of the load path: it dismisses the loading dialog shown by loadContacts,
	 * replaces the displayed list, recomputes the section letters and re-sets the adapter, then
	 * scrolls to the top. A null input leaves the list empty.
	 */
	private void showLocalContacts(List<PhonePeople> phonePeoples) {
		LoadingDialogManager.getInstance().dismiss();
		displayedPeople.clear();
		if (phonePeoples != null)
			displayedPeople.addAll(phonePeoples);
		contactAdapter.setSectionLetters(buildSortKeyString(displayedPeople));
		contactListView.setAdapter(contactAdapter);
		contactListView.setSelection(0);
		// The permission view is hidden only when there is something to show; an empty result
		// keeps whatever state loadContacts set.
		if (!displayedPeople.isEmpty()) {
			setPermissionVisible(false);
		}
	}

	/**
	 * Status values come from the adapter callbacks in onCreateView (1 on start, 3 on failure, 2
	 * or 5 on result). The new value is recorded in the map and copied onto every entry with the
	 * same map key in both lists, then persisted.
	 */
	private void updateInviteStatus(PhonePeople phonePeople, int status) {
		phonePeople.inviteStauts = status;
		inviteStatusMap.put(phonePeople.getMapKey(), phonePeople);

		for (PhonePeople p : displayedPeople) {
			if (p.getMapKey().equals(phonePeople.getMapKey())) {
				p.inviteStauts = status;
			}
		}
		contactAdapter.notifyDataSetChanged();
		if (localPeople != null) {
			for (PhonePeople p : localPeople) {
				if (p.getMapKey().equals(phonePeople.getMapKey())) {
					p.inviteStauts = status;
				}
			}
		}
		// A new PhonePeopleDataHelper is created per call and writes on the calling thread.
		new PhonePeopleDataHelper(mActivity).updateInviteStatus(phonePeople);

	}

	/**
	 * contains and indexOf rely on PersonDetail.equals, and only the first matching occurrence is
	 * removed.
	 */
	private void removeSelectedPerson(PersonDetail p) {
		if (this.selectedPersons.contains(p)) {
			int index = this.selectedPersons.indexOf(p);
			this.selectedPersons.remove(index);
		}
		if (this.selectedPersons.size() > 0) {
			this.confirmButton.setText(getString(
					R.string.personcontactselect_btn_text_with_size_confirm,
					this.selectedPersons.size()));
			this.confirmButton.setEnabled(true);
		} else {
			this.confirmButton.setText(getString(R.string.confirm));
			this.confirmButton.setEnabled(false);
		}
		this.selectedAdapter.notifyDataSetChanged();
		// Rebuilds deptAddedPersons from the tagged entries that remain. Without this, the next
		// refreshSelectedPersons would append a removed tagged person again.
		deptAddedPersons.clear();
		if (this.selectedPersons != null && !this.selectedPersons.isEmpty()) {
			for (PersonDetail personDetail : selectedPersons) {
				if (AppConfig.extSuffix.equals(personDetail.pinyin)) {
					deptAddedPersons.add(personDetail);
				}
			}
		}
		if (showConfirmWhenEmpty) {
			this.confirmButton.setEnabled(true);
		}
		contactAdapter.notifyDataSetChanged();
	}

	/** 微信加，短信加，二维码加的监听 **/
	private View.OnClickListener wayClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Every channel logs a click first. The share-link, phone, web-import and QR-code
			// options then open only for an admin or when approveStatus is "1"; anyone else gets
			// the permission dialog. The two question buttons open their guide pages with no
			// check.
			switch (v.getId()) {
			case R.id.invite_item_wechat:
				SigninEventTracker
						.logPair(
								"invite_item_click",
								getResources()
										.getString(
												R.string.invite_item_click_weichat));
				// Besides opening the channel, this sets an AppPrefs flag and either reuses the
				// cached share link or fetches one.
				if (isAdmin || "1".equals(approveStatus)) {
					AppPrefs.setColleaguesWx(true);
					requestInviteLink(R.id.invite_item_wechat);
					EventReporter.reportInviteOpen(isAdmin, approveType,
							fromWhere, "微信");
					EventLogger.logEvent("invite_colleague_wechat_invite");
				} else {
					openPermissionPage();
				}
				break;
			case R.id.invite_item_mobile:
				SigninEventTracker
						.logPair(
								"invite_item_click",
								getResources()
										.getString(
												R.string.invite_item_click_phone));
				if (isAdmin || "1".equals(approveStatus)) {
					startPhoneInvite();
					EventReporter.reportInviteOpen(isAdmin, approveType,
							fromWhere, "手机号");
				} else {
					openPermissionPage();
				}
				break;
			case R.id.invite_item_webimport:
				SigninEventTracker
						.logPair(
								"invite_item_click",
								getResources()
										.getString(
												R.string.invite_item_click_web));
				if (isAdmin || "1".equals(approveStatus)) {
					startActivity(new Intent(mActivity, InviteWebImportActivity.class));
					EventReporter.reportInviteOpen(isAdmin, approveType,
							fromWhere, "网页版批量");
				} else {
					openPermissionPage();
				}
				break;
			case R.id.invite_btn_wx_question:
				MessageTextUtils.openWebView(mActivity, wxGuideUrl, getResources()
						.getString(R.string.invite_item_wechat));
				break;
			case R.id.invite_btn_phone_question:
				MessageTextUtils.openWebView(mActivity, phoneGuideUrl, getResources()
						.getString(R.string.invite_item_click_phone));
				break;
			case R.id.ll_qrcode_invite:
				// The QR-code send report and the event log run before the permission check, so
				// they are recorded even when the user is refused.
				EventReporter.reportInviteSend(isAdmin, approveType, fromWhere,
						getResources().getString(
								R.string.invite_item_click_qrcode));
				SigninEventTracker
						.logPair(
								"invite_item_click",
								getResources()
										.getString(
												R.string.invite_item_click_qrcode));
				EventLogger.logEvent("invite_colleague_QR_code_invite");
				if (isAdmin || "1".equals(approveStatus)) {
					Intent intent = new Intent();
					intent.setClass(mActivity, GroupQRCodeActivity.class);
					intent.putExtra("intent_is_from_invite_qrcode",
							true);
					startActivity(intent);
				} else {
					openPermissionPage();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Returns the selection with isFinish true; the tracking calls after it still run, because
	 * finish() does not stop the current method.
	 */
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finishWithResult(true);
			SigninEventTracker.trackEvent("contact_mem_add_confirm");
			SigninEventTracker.logPair("contact_mem_add_tap", "推荐同事");
		}
	};

	/**
	 * Returns the selection like confirm does but without the "intent_is_confirm_to_end" and
	 * "Finish" extras. Returning true marks the key as handled.
	 */
	public boolean onBackKeyPressed(int keyCode, KeyEvent event) {
		Intent intent = new Intent();
		GlobalCache.getInstance().setValue(selectedPersons);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts here, after onCreateView has built the adapter and the views that
		// loadContacts touches.
		loadContacts();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent returns before the refresh at the end, so the strip is not redrawn.
		if (data == null)
			return;
		// 110 is the request code used by startPhoneInvite in dept-add or select-model mode; the
		// single returned person is appended.
		if (requestCode == 110) {
			PersonDetail person = (PersonDetail) data
					.getSerializableExtra("intent_selected_from");
			if (person != null) {
				selectedPersons.add(person);
			}
		} else if (requestCode == 111) {
			// This local variable shadows the field, so the field's value is not changed.
			boolean fromCreate = data.getBooleanExtra("Finish", false);
			List<PersonDetail> back = new ArrayList<PersonDetail>();
			List<PersonDetail> newList = (List<PersonDetail>) GlobalCache
					.getInstance().getValue();
			if (newList != null) {
				back.addAll(newList);
			}
			// A null cached list leaves the current selection as it was.
			if (newList != null) {
				selectedPersons.clear();
				selectedPersons.addAll(back);
			}
			GlobalCache.getInstance().setValue(null);
			if (fromCreate) {
				finishWithResult(fromCreate);
			}
		}
		selectedAdapter.notifyDataSetChanged();
		refreshSelectedPersons();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tracing hooks bracket super.onCreate.
		NBSTraceEngine.startTracingInFragment(InviteLocalContactFragment.class.getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(InviteLocalContactFragment.class.getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters here: restoreSelection reassigns selectedPersons before the dept copy
		// and before selectedAdapter wraps the list; contactListView must be found before
		// addOtherWayHeader adds to it; isAdmin must be read before that header sets web-import
		// visibility.
		NBSFragmentSession.fragmentOnCreateViewBegin(InviteLocalContactFragment.class.getName(), "com.melvenix.android.ui.fragment.InviteLocalContactFragment", container);
		View fragmentView = inflater.inflate(R.layout.fag_invite_local_contact,
				container, false);
		initSearchBox(fragmentView);
		restoreSelection();
		permissionView = fragmentView
				.findViewById(R.id.invite_local_contact_permission);
		contactListView = (IndexableListView) fragmentView
				.findViewById(R.id.invite_local_contact_listview);
		contactListView.setFastScrollEnabled(true);
		contactListView.setDividerHeight(0);
		contactListView.setDivider(null);
		// 检查权限
		isAdmin = Me.get().isAdmin();
		approveStatus = app.store.UserPrefs.getInstance().getInvitation();
		approveType = app.store.UserPrefs.getInstance().getInviteApprove();
		fromWhere = mActivity.getIntent().getStringExtra("fromwhere");
		// 管理员
		fromDeptManager = mActivity.getIntent().getBooleanExtra(
				"IS_FROM_DEPT_ADD_MANAGER", false);
		fromDeptAddPeople = mActivity.getIntent().getBooleanExtra(
				"IS_FROM_DEPT_ADD_PEOPLE", false);
		fromSelectModel = mActivity.getIntent().getBooleanExtra(
				"intent_is_from_selectmodel", false);
		shareUtil = new SharedUtil(mActivity);
		addOtherWayHeader();
		// Consumes the one-shot login flag so that only this fragment instance sees it.
		if (LoginSession.unlockRequired) {
			fromCreate = true;
			LoginSession.unlockRequired = false;
		}

		displayedPeople = new ArrayList<PhonePeople>();
		contactAdapter = new LocalContactAdapter(mActivity, displayedPeople);
		if (fromDeptAddPeople || fromSelectModel)
			contactAdapter.setShowSectionTitle(true);
		// On a result, status 5 is used when the link's errorCode is 5018 and 2 otherwise. A
		// PersonDetail built from the contact (status 1) is then added to the selection and the
		// strip is refreshed.
		contactAdapter.setInviteCallback(new LocalContactAdapter.InviteCallback() {

			@Override
			public void onInviteStart(PhonePeople phonePeople) {
				updateInviteStatus(phonePeople, 1);
			}

			@Override
			public void onInviteFailed(PhonePeople phonePeople) {
				updateInviteStatus(phonePeople, 3);
			}

			@Override
			public void onInviteResult(PhonePeople phonePeople,
					String wbUserId, boolean success, ShareLinkInfo linkInfo) {
				// getResources needs an attached fragment, so the report is skipped after detach.
				if(isAdded()){
					EventReporter.reportInviteSend(isAdmin, approveType, fromWhere, 
							getResources().getString(R.string.invite_way_key_colleague));
				}
				if (linkInfo != null && linkInfo.errorCode == 5018) {
					updateInviteStatus(phonePeople,
							5);
				} else {
					updateInviteStatus(phonePeople,
							2);
				}
				PersonDetail pp = new PersonDetail();
				pp.wbUserId = wbUserId;
				pp.name = phonePeople.getName();
				pp.defaultPhone = phonePeople.getNumberFixed();
				pp.status = 1;
				selectedPersons.add(pp);
				refreshSelectedPersons();
			}
		});
		if (fromDeptManager) {
			contactAdapter.setRecommendMode(false);
		} else {
			contactAdapter.setRecommendMode(true);
		}
		if (fromDeptManager) {
			// In dept-manager mode the adapter reports contacts as added or pending. Added ones
			// become extSuffix-tagged PersonDetails, skipped if equals finds a duplicate. Pending
			// removes the tagged entry whose id matches the user id or whose defaultPhone matches
			// the contact's fixed number.
			contactAdapter.inviteListener = new LocalContactAdapter.InviteActionListener() {

				@Override
				public void onContactPending(PhonePeople phonePeople,
						String wbUserId) {
					PersonDetail pd = null;
					for (PersonDetail p : deptAddedPersons) {
						if ((p.id.equals(wbUserId) || phonePeople
								.getNumberFixed().equals(p.defaultPhone))
								&& p.pinyin.equals(AppConfig.extSuffix)) {
							pd = p;
							break;
						}
					}
					if (pd != null) {
						deptAddedPersons.remove(pd);
					}
					contactAdapter.notifyDataSetChanged();
					refreshSelectedPersons();
				}

				@Override
				public void onContactAdded(PhonePeople phonePeople,
						final String wbUserId) {
					PersonDetail personDetail = new PersonDetail();
					personDetail.id = wbUserId;
					personDetail.defaultPhone = phonePeople.getNumberFixed();
					personDetail.name = phonePeople.getName();
					personDetail.pinyin = AppConfig.extSuffix;
					if (!deptAddedPersons.contains(personDetail)) {
						deptAddedPersons.add(personDetail);
					}
					contactAdapter.notifyDataSetChanged();
					refreshSelectedPersons();
				}
			};
			// Seeded with the tagged entries of the restored selection and shared with the adapter
			// as personDetails. The later clear and add calls mutate this same instance, so the
			// adapter sees them.
			deptAddedPersons = new ArrayList<PersonDetail>();
			if (selectedPersons != null && !selectedPersons.isEmpty()) {
				for (PersonDetail personDetail : selectedPersons) {
					if (AppConfig.extSuffix.equals(personDetail.pinyin)) {
						deptAddedPersons.add(personDetail);
					}
				}
			}
			contactAdapter.personDetails = deptAddedPersons;
		}
		// Attached before any data exists; showLocalContacts attaches it again once contacts
		// arrive.
		contactListView.setAdapter(contactAdapter);

		// 绑定字母区域
		alphabetView = (ImageView) fragmentView
				.findViewById(R.id.invite_local_contact_alphabet);
		alphabetToast = (TextView) fragmentView
				.findViewById(R.id.invite_local_contact_alphabet_toast);
		alphabetToast.setVisibility(View.GONE);

		 bindWayListeners();

		emptySearchHelper = new InviteContactHelper(mActivity, fragmentView,
				searchEdit,
				InviteContactHelper.INVITE_CONTACT_SEARCH, false);

		// 底部确定栏
		this.confirmButton = (TextView) fragmentView
				.findViewById(R.id.confirm_btn);
		this.confirmButton.setVisibility(View.VISIBLE);
		// Starts disabled; refreshSelectedPersons below then sets the real state from the restored
		// selection.
		this.confirmButton.setEnabled(false);
		this.confirmButton.setOnClickListener(confirmClickListener);
		bottomLayout = (RelativeLayout) fragmentView
				.findViewById(R.id.person_select_bottom_layout);
		// The selected-person strip is shown only in dept-add or select-model mode.
		bottomLayout.setVisibility((fromDeptAddPeople || fromSelectModel) ? View.VISIBLE
				: View.GONE);
		selectedListView = (HorizontalListView) fragmentView
				.findViewById(R.id.hlv_selected_person);
		this.selectedAdapter = new PersonSelectAdapter(getActivity(),
				this.selectedPersons);
		selectedListView.setAdapter(selectedAdapter);
		refreshSelectedPersons();
		selectedListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions at or beyond the selection size are ignored before removal.
						if (position < selectedPersons.size()) {
							PersonDetail p = selectedPersons.get(position);
							if (p != null) {
								removeSelectedPerson(p);
							}
						}
					}
				});

		NBSFragmentSession.fragmentOnCreateViewEnd(InviteLocalContactFragment.class.getName(), "com.melvenix.android.ui.fragment.InviteLocalContactFragment");
		return fragmentView;
	}

	/**
	 * Cancels all four background tasks, the contacts load among them, so their callbacks do not
	 * touch views after detach.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		TaskManager.getInstance().getThreadPool()
				.cancel((int) recommendRequestId, true);
		TaskManager.getInstance().getThreadPool()
				.cancel(recommendTaskId, true);
		TaskManager.getInstance().getThreadPool()
				.cancel(searchTaskId, true);
		TaskManager.getInstance().getThreadPool()
				.cancel(linkTaskId, true);
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(InviteLocalContactFragment.class.getName(), "com.melvenix.android.ui.fragment.InviteLocalContactFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(InviteLocalContactFragment.class.getName(), "com.melvenix.android.ui.fragment.InviteLocalContactFragment");
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(InviteLocalContactFragment.class.getName(), isVisible());
		super.onPause();
	}
	
	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(InviteLocalContactFragment.class.getName(), "com.melvenix.android.ui.fragment.InviteLocalContactFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(InviteLocalContactFragment.class.getName(), "com.melvenix.android.ui.fragment.InviteLocalContactFragment");
	}
	
	/**
	 * Caches the link, then builds the share message with fallbacks. An empty title becomes a
	 * string formatted from the user's name, company and job title, and an empty description
	 * becomes the default content text. A null link returns without sharing.
	 */
	private void shareInvite(ShareLinkInfo info) {
		inviteLink = info;
		if (inviteLink == null)
			return;
		ShareMediaMsg msg = new ShareMediaMsg();
		if (TextUtils.isEmpty(inviteLink.title)) {
			msg.shareTitle = getResources().getString(
					R.string.invite_link_friend, Me.get().name,
					Me.get().getCurrentCompanyName(), Me.get().jobTitle);
		} else {
			msg.shareTitle = inviteLink.title;
		}
		msg.shareUrl = inviteLink.url;
		if (TextUtils.isEmpty(inviteLink.description)) {
			msg.shareContent = getString(R.string.invite_share_wx_content);
		} else {
			msg.shareContent = inviteLink.description;
		}
		msg.shareType = 3;
		msg.shareStatisticsType = 3;
		msg.shareStatisticsTraceTag = "invite_open";
		msg.shareTarget = 2;
		// The icon is the user's photo URL with a size parameter of 180 appended by
		// ImageLoaderUtils.
		msg.shareIconUrl = ImageLoaderUtils.appendSpecParam(Me.get().photoUrl,
				180);
		// fromWhere is stored before sharing starts, so the share flow can read it.
		AppPrefs.setWeChatShareFromWhere(fromWhere);
		shareUtil.shareDefault(msg);
	}

	/**
	 * 根据已经邀请的列表，确定状态
	 * 
	 * @param phonePeoples
	 */
	private List<PhonePeople> applyInviteStatus(List<PhonePeople> phonePeoples) {
		if (phonePeoples == null)
			return null;
		if (inviteStatusMap == null || inviteStatusMap.isEmpty())
			return phonePeoples;
		List<PhonePeople> back = new ArrayList<PhonePeople>();
		if (phonePeoples != null) {
			for (PhonePeople p : phonePeoples) {
				if (p != null) {
					PhonePeople other = inviteStatusMap.get(p.getMapKey());
					if (other != null) {
						p.inviteStauts = other.inviteStauts;
					}
				}
				back.add(p);
			}
		}
		return back;
	}

	private void setPermissionVisible(boolean show) {
		// Only when shown does the permission view get a top margin, 110dp for admins and 90dp for
		// others. The search box is hidden while it shows.
		if (show) {
			if (isAdmin) {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, MediaUtils.dpToPx(mActivity, 110.0F), 0, 0);

				permissionView.setLayoutParams(layoutParams);
			} else {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, MediaUtils.dpToPx(mActivity, 90.0F), 0, 0);

				permissionView.setLayoutParams(layoutParams);
			}
		}
		permissionView.setVisibility(show ? View.VISIBLE : View.GONE);
		searchBox.setVisibility(show ? View.GONE : View.VISIBLE);
		alphabetView.setVisibility(show ? View.GONE : View.VISIBLE);
		alphabetView.setVisibility(View.GONE);
	}

	/**
	 * The permission view shows when ContactRepository.hasContacts returns false. The loading
	 * dialog opened next is dismissed by showLocalContacts or by onError.
	 */
	private void loadContacts() {
		// 检查用户是否已获取手机号的读取权限
		setPermissionVisible(ContactRepository.getInstance(mActivity)
				.hasContacts(mActivity) ? false : true);

		LoadingDialogManager.getInstance().showLoadingDialog(mActivity, "");
		recommendRequestId = TaskManager.execute(
				null,
				new TaskManager.TaskCallback<String>() {
					private Response<List<CompanyContactUser>> response;

					@Override
					public void doInBackground(String params) throws AbsException {
						// On the worker the contacts are read, saved, converted and then sent with
						// performRequest. The request's own callbacks and the response check in
						// onSuccess can both reach matchServerUsers, which cancels its previous
						// task, so a second call replaces the first.
						localPeople = ContactRepository.getInstance(mActivity)
								.queryPeople(mActivity, null, true);
						ContactRepository.saveContacts(localPeople);
						contactPersons = ContactRepository.getInstance(mActivity)
								.toContactPersons(mActivity, localPeople);
						GetLocalRecContactRequest request = new GetLocalRecContactRequest(
								contactPersons,
								new Response.Callback2<List<CompanyContactUser>>() {

									@Override
									protected void onSuccess(
											List<CompanyContactUser> users) {
										ContactRepository
												.getInstance(mActivity)
												.saveContactsToDb(mActivity,
														contactPersons);
										matchServerUsers(users);
									}

									@Override
									protected void onError(
											NetworkException exception) {
										showLocalContacts(localPeople);
									}
								});
						this.response = NetworkManager.getInstance()
								.performRequest(request);

					}

					@Override
					public void onSuccess(String result) {
						// A response that is not a success falls back to the unmatched local list.
						if (response != null) {
							if (response.isSuccess()) {
								ContactRepository.getInstance(mActivity)
										.saveContactsToDb(mActivity, contactPersons);
								matchServerUsers(response.getResult());
							} else {
								showLocalContacts(localPeople);
							}
						}
					}

					@Override
					public void onError(String params, AbsException exception) {
						// On failure only the dialog is dismissed; the list stays as it was.
						LoadingDialogManager.getInstance().dismiss();
					}
				}).intValue();

	}

	/**
	 * The previous search is cancelled so that only the latest keyword's result is shown. The
	 * filtered list keeps the recorded invite statuses, and an empty result shows the empty view
	 * for the keyword in place of the list.
	 */
	private void searchContacts(final String keyword) {
		TaskManager.getInstance().getThreadPool()
				.cancel(searchTaskId, true);
		searchTaskId = TaskManager.execute(null,
				new TaskManager.TaskCallback<String>() {

					private List<PhonePeople> matchPeople = null;

					@Override
					public void doInBackground(String params) throws AbsException {
						// 搜索结果沿用已记录的邀请状态
						matchPeople = applyInviteStatus(ContactRepository
								.getInstance(mActivity).filterByKeyword(
										localPeople, keyword));
						applyInviteStatus(ContactRepository
								.getInstance(mActivity).filterByNameOrNumber(
										phoneContacts, keyword, false));

					}

					@Override
					public void onSuccess(String result) {
						displayedPeople.clear();
						if (matchPeople == null || matchPeople.isEmpty()) {
							emptySearchHelper.updateEmptyView(keyword);
						} else {
							emptySearchHelper.hideEmptyView();
							displayedPeople.addAll(matchPeople);
							contactListView.setSelection(0);
						}
						contactAdapter.notifyDataSetChanged();
					}

					@Override
					public void onError(String params, AbsException exception) {
					}
				});

	}

	/**
	 * The selection travels through GlobalCache, not the intent. "intent_is_confirm_to_end" marks
	 * a confirmed exit, and "Finish" tells the caller whether it should close too, the same extra
	 * this fragment reads for request 111.
	 */
	private void finishWithResult(boolean isFinish) {
		Intent intent = new Intent();
		GlobalCache.getInstance().setValue(selectedPersons);
		intent.putExtra("intent_is_confirm_to_end", true);
		intent.putExtra("Finish", isFinish);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	/**
	 * Shown when no phone is bound. The right button opens the bind screen for request code 108;
	 * the left button has no listener and only closes the dialog.
	 */
	public void showBindPhoneDialog() {
		String title = getString(R.string.personcontatselect_bindphone_title);
		DialogFactory.createTwoButtonDialog(mActivity, getString(R.string.personcontactselect_bindphone), title,
				getString(R.string.personcontactselect_bindphone_later),
				null,
				getString(R.string.personcontactselect_bindphone_right_now),
				new MyDialogBase.ButtonClickListener() {
					@Override
					public void onButtonClick(View v) {
						Intent intent = new Intent(mActivity,
								MobileBindInputActivity.class);
						startActivityForResult(intent,
								108);
					}
				});
	}

	/**
	 * 用当前签约信息撞当前已注册用户手机
	 * 
	 * @param usersFromServer
	 */
	private void matchServerUsers(final List<CompanyContactUser> usersFromServer) {
		TaskManager.getInstance().getThreadPool()
				.cancel(recommendTaskId, true);
		if (usersFromServer == null || usersFromServer.isEmpty()) {
			showLocalContacts(localPeople);
			return;
		}
		recommendTaskId = TaskManager.execute(null,
				new TaskManager.TaskCallback<String>() {
					PhonePeopleDataHelper dataHelper = new PhonePeopleDataHelper(
							mActivity);
					private List<PhonePeople> matchPeople = null;

					@Override
					public void doInBackground(String params) throws AbsException {
						// With localPeople null, matchPeople stays null and onSuccess shows an
						// empty list.
						if (localPeople == null)
							return;
						matchPeople = new ArrayList<PhonePeople>();
						// Each local contact is compared with every server user by phone against
						// getNumberFixed, so 300 contacts and 50 users cost 15000 comparisons.
						// Every contact is kept in order, matched or not.
						for (PhonePeople phonePeople : localPeople) {
							// 更新状态
							for (CompanyContactUser usr : usersFromServer) {
								if (usr.phone != null
										&& usr.phone
												.equals(phonePeople
														.getNumberFixed())) {
									// 状态更新
									phonePeople.initFromServerUser(usr);
									// JOINED or APPLYED users mark the contact as status 2 and
									// persist it, so the invite state survives the next load.
									if ("JOINED".equals(usr.unstatus)
											|| "APPLYED".equals(usr.unstatus)) {
										// 数据库更新
										phonePeople.inviteStauts = 2;
										dataHelper
												.updateInviteStatus(phonePeople);
									}
								}
							}
							matchPeople.add(phonePeople);
						}
					}

					@Override
					public void onSuccess(String result) {
						showLocalContacts(matchPeople);
					}

					@Override
					public void onError(String params, AbsException exception) {
					}
				});
	}

	/**
	 * In dept-add or select-model mode the number screen opens for result 110 with no bind check.
	 * Otherwise a bound phone is required, and the dialog is shown when it is empty. The screen
	 * then opens without a result.
	 */
	private void startPhoneInvite() {
		String number = UserPrefs.getBindPhone();
		if (fromDeptAddPeople || fromSelectModel) {
			Intent intent = new Intent();
			intent.setClass(mActivity, InvitesPhoneNumberActivity.class);
			intent.putExtra("key_isinvitation_approve", approveType);
			intent.putExtra("BUNDLE_FROMCREATE", fromCreate);
			intent.putExtra("IS_FROM_DEPT_ADD_PEOPLE", true);
			intent.putExtra("fromwhere", fromWhere);
			startActivityForResult(intent, 110);
			mActivity.overridePendingTransition(R.anim.activity_in_from_right,
					R.anim.hold);
		} else {

			if (TextUtils.isEmpty(number)) {
				showBindPhoneDialog();
			} else {
				Intent intent = new Intent();
				intent.setClass(mActivity, InvitesPhoneNumberActivity.class);
				intent.putExtra("key_isinvitation_approve", approveType);
				intent.putExtra("BUNDLE_FROMCREATE", fromCreate);
				intent.putExtra("is_show_bottom_btn_selected_empty",
						showConfirmWhenEmpty);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.activity_in_from_right,
						R.anim.hold);
			}
		}
	}

	private void openPermissionPage() {
		ActivityIntentTools.showInviteDialog(mActivity);
	}

	/**
	 * Reuses the cached link when present. Otherwise a cancelable loading dialog covers a
	 * PortalHelper.inviteUser call with approveType and "5"; failure shows the server message as a
	 * toast, and success shares the link and caches it.
	 */
	private void requestInviteLink(final int sourceViewId) {
		if (inviteLink != null) {
			shareInvite(inviteLink);
		} else {
			LoadingDialogManager.getInstance().showLoadingWithOptions(mActivity,
					getString(R.string.please_waiting), true, false);
			PortalHelper.getInstance().inviteUser(approveType, "5",
					new PortalHelper.InviteCallback() {

						@Override
						public void onInviteFailed(String errorMsg) {
							LoadingDialogManager.getInstance().dismiss();
							ToastUtils2.showShortToast(mActivity, errorMsg);
						}

						@Override
						public void onInviteSuccess(ShareLinkInfo info) {
							LoadingDialogManager.getInstance().dismiss();
							shareInvite(info);
						}

						@Override
						public void onErrorCode(String inviteType, String url) {

						}
					});
		}
	}

	/**
	 * Collects distinct non-blank sort keys in first-seen order and appends the first character of
	 * each. Keys "A", "A", "B" give "AB", while distinct keys "Li" and "Liu" give "LL". An empty
	 * or null list gives "".
	 */
	private String buildSortKeyString(List<PhonePeople> phonePeoples) {
		if (phonePeoples != null && phonePeoples.size() > 0) {
			List<String> keyList = new ArrayList<String>();
			StringBuilder builder = new StringBuilder();

			for (int i = 0; i < phonePeoples.size(); i++) {
				if (!StringUtils2.isBlank(phonePeoples.get(i).getSort_key())
						&& !keyList.contains(phonePeoples.get(i).getSort_key())) {
					keyList.add(phonePeoples.get(i).getSort_key());
				}
			}
			if (!keyList.isEmpty()) {
				for (int i = 0; i < keyList.size(); i++) {
					if (StringUtils2.isNotEmpty(keyList.get(i))) {
						builder.append(keyList.get(i).substring(0, 1));
					} else {
						builder.append(keyList.get(i));
					}
				}
			}
			return builder.toString();
		}
		return "";
	}

	/**
	 * Takes the list left in GlobalCache by the launching screen and clears the cache so it is not
	 * picked up again. A null value becomes a new empty list.
	 */
	private void restoreSelection() {
		selectedPersons = (List<PersonDetail>) GlobalCache.getInstance()
				.getValue();
		GlobalCache.getInstance().setValue(null);
		showConfirmWhenEmpty = getActivity().getIntent().getBooleanExtra(
				"is_show_bottom_btn_selected_empty", false);
		if (selectedPersons == null) {
			selectedPersons = new ArrayList<PersonDetail>();
		}

	}

	/**
	 * Inflated with no parent and added as a non-selectable list header, so it scrolls with the
	 * contacts. Web-import items are shown only to admins, and otherWayBody is the part the search
	 * watcher hides.
	 */
	private void addOtherWayHeader() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		otherWayHeader = inflater.inflate(R.layout.act_invite_way_other, null);
		otherWayBody = (LinearLayout) otherWayHeader.findViewById(R.id.ll_invite_way_other_body);
		otherWayHeader.findViewById(R.id.invite_item_webimport).setVisibility(isAdmin?View.VISIBLE:View.GONE);
		otherWayHeader.findViewById(R.id.invite_item_webimport_diver).setVisibility(isAdmin?View.VISIBLE:View.GONE);
		contactListView.addHeaderView(otherWayHeader, null, false);
	}
}
