/*
 * Lets the user search companies by keyword and shows matches in a paged list that loads more rows
 * as the user scrolls to its end. onCreate reads the launch extras, builds the views and binds
 * listeners, then may run a first search with a prefilled value. search keeps the keyword, offset
 * and request id in fields shared by the scroll listener and the network callback, so each page
 * request continues from where the last successful page ended. The loading footer's state gates
 * paging: Loading or TheEnd stops the scroll listener from asking for more. When launched with the
 * create-or-join flag, a failed or empty search opens company creation with the keyword and closes
 * this screen.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.CompanySearchAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SearchNetworksRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司搜索界面
 */
@NBSInstrumented
public class FindCompanySearchActivity extends SwipeBackActivity {

	private EditText searchEdit;

	private TextView createTipsView;
	private TextView cancelButton;
	private ImageView clearButton;

	private ListView resultListView;

	private CompanySearchAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is cleared and appended in place, so the adapter
	 * must be notified after each change.
	 */
	private List<CompanyContact> contacts;
	private LoadingFooter loadingFooter;

	private LinearLayout bottomLayout;//无搜索结果时 隐藏
	private View emptyView;//无搜索结果视图
	private Button confirmButton;//直接创建企业
	private String fromWhere = null;//从哪里过来的

	private boolean fromCreateOrJoin = false;//是否来自创建加入
	/**
	 * Prefilled keyword passed in at launch; used only when fromWhere marks the create-enterprise
	 * entry.
	 */
	private String searchValues;

	/**
	 * Both the count sent with each request and the paging threshold: a page shorter than this
	 * marks the end of the results.
	 */
	private int pageSize = 20;
	/**
	 * Id returned by the last submitRequest call, -1 before any request; it is handed back to the
	 * network manager before each new search and on destroy.
	 */
	private long requestId = -1;
	/**
	 * Keyword of the current search; load-more requests reuse it rather than reading the edit box
	 * again.
	 */
	private String keyword = null;
	/**
	 * Start index of the next page; reset to 0 for a new search and advanced by pageSize after
	 * each successful non-empty page, e.g. 0, 20, 40.
	 */
	private int offset = 0;

	private void readIntentExtras() {
		this.fromWhere = getIntent().getStringExtra(
				"BUNDLE_COMPANY_DETAILS_FROMWHERE");
		searchValues = getIntent().getStringExtra(
				"company_search_values");
		fromCreateOrJoin = getIntent().getBooleanExtra("intent_is_from_create_or_join_enterprise",false);
	}

	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.txtSearchedit);
		searchEdit.setHint(R.string.find_company_search_hint);
		cancelButton = (TextView) findViewById(R.id.searchBtn);
		cancelButton.setText(R.string.btn_cancel);
		cancelButton.setVisibility(View.VISIBLE);
		clearButton = (ImageView) findViewById(R.id.search_header_clear);

		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_search);
		confirmButton = (Button)findViewById(R.id.btn_confirm);
		emptyView = findViewById(R.id.find_company_search_null);
		createTipsView = (TextView) findViewById(R.id.find_company_search_tips_null_create);

		resultListView = (ListView) findViewById(R.id.find_company_search_listview);

		loadingFooter = new LoadingFooter(this);
		// The footer is an extra list row after the results, so positions at or beyond
		// contacts.size() point at it.
		resultListView.addFooterView(loadingFooter.getView());

		contacts = new ArrayList<CompanyContact>();
		adapter = new CompanySearchAdapter(this, contacts);
		resultListView.setAdapter(adapter);
	}

	private void bindListeners() {
		createTipsView.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);



		resultListView.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// Ignores clicks on the loading footer, whose position equals contacts.size()
				// because the list has no headers.
				if (position >= contacts.size()) {
					NBSActionInstrumentation.onItemClickExit();
					return;
				}
				CompanyContact contact = contacts.get(position);
				if (contact == null) {
					NBSActionInstrumentation.onItemClickExit();
					return;
				}
				ActivityIntentTools.openCompanyIntroduce(FindCompanySearchActivity.this, contact, 2, fromWhere);
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@SuppressWarnings("unused")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (loadingFooter.getState() == LoadingFooter.State.Loading
						|| loadingFooter.getState() == LoadingFooter.State.TheEnd) {
					return;
				}
				// Loads the next page when the last row is visible and the list holds more than
				// its header and footer rows; getCount includes the footer, so for example 19
				// results plus the footer reach the 20-row threshold.
				if (firstVisibleItem + visibleItemCount >= totalItemCount
						&& totalItemCount != 0
						&& totalItemCount != resultListView
								.getHeaderViewsCount()
								+ resultListView.getFooterViewsCount()
						&& resultListView.getCount() >= pageSize) {
					search(keyword, true); // loading more
				}
			}

			@SuppressWarnings("unused")
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Some keyboards send an Enter key event instead of the search action, so either
				// one starts a fresh search of the trimmed text.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search(searchEdit.getText().toString().trim(), false);
					return true;
				}
				return false;
			}
		});
		this.searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is shown only while the box holds text.
				String txt = searchEdit.getText().toString();
				if (txt != null && txt.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
		});
		this.clearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				searchEdit.setText("");
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		this.confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Company creation gets the raw, untrimmed text from the search box.
				ActivityIntentTools.openCreateCompanyDefault(FindCompanySearchActivity.this,searchEdit.getText().toString());
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * Runs a search for keyword: loadMore false empties the list and starts from offset 0, true
	 * appends the next page after the current results. An empty keyword does nothing, so no
	 * request is sent and the footer state stays as it was.
	 */
	private void search(final String keyword, final boolean loadMore) {
		if (TextUtils.isEmpty(keyword))
			return;
		if (!loadMore) {
			contacts.clear();
			adapter.notifyDataSetChanged();
		}
		emptyView.setVisibility(View.GONE);
		// Hands the previous request id to the network manager before a new request replaces it.
		NetworkManager.getInstance().setTimeOffset(requestId);
		this.keyword = keyword;
		adapter.setKeyword(keyword);
		MessageTextUtils.hideKeyboard(this);
		// Marks the footer Loading at once so the scroll listener does not submit another page
		// while this one is in flight.
		loadingFooter.setState(LoadingFooter.State.Loading);

		SearchNetworksRequest request = new SearchNetworksRequest(
				new Response.Callback2<List<CompanyContact>>() {
					@Override
					protected void onError(NetworkException exception) {
						// A failed fresh search leaves an empty list with the footer at TheEnd,
						// which stops paging; a failed page load returns to Idle so a later scroll
						// can retry.
						if (!loadMore) {
							contacts.clear();
							adapter.notifyDataSetChanged();

							loadingFooter
									.setState(LoadingFooter.State.TheEnd);
							if(FindCompanySearchActivity.this.fromCreateOrJoin){
								emptyView.setVisibility(View.GONE);
							}else{
								emptyView.setVisibility(View.VISIBLE);
							}
							bottomLayout.setVisibility(View.GONE);
						} else {
							loadingFooter.setState(LoadingFooter.State.Idle);
						}

						//来自创建加入时直接跳转到新建企业
						if(FindCompanySearchActivity.this.fromCreateOrJoin){
							ActivityIntentTools.openCreateCompanyDefault(FindCompanySearchActivity.this,FindCompanySearchActivity.this.keyword);
							finish();
						}
					}

					@Override
					protected void onSuccess(List<CompanyContact> companies) {
						// An empty page on a fresh search shows the no-result view, unless the
						// screen was opened for create-or-join, where it hands over to company
						// creation instead.
						if (companies == null || companies.isEmpty()) {
							if (!loadMore) {
								if(FindCompanySearchActivity.this.fromCreateOrJoin){
									emptyView.setVisibility(View.GONE);
								}else{
									emptyView.setVisibility(View.VISIBLE);
								}
								bottomLayout.setVisibility(View.GONE);
							}
							loadingFooter.setState(LoadingFooter.State.Idle);
							//如果无匹配结果直接跳转到新建企业
							if(FindCompanySearchActivity.this.fromCreateOrJoin){
								ActivityIntentTools.openCreateCompanyDefault(FindCompanySearchActivity.this,FindCompanySearchActivity.this.keyword);
								finish();
							}
							return;
						}
						emptyView.setVisibility(View.GONE);
						bottomLayout.setVisibility(View.VISIBLE);
						if (!loadMore) {
							contacts.clear();
						}
						// The offset moves by pageSize, not by companies.size(); a short page ends
						// paging anyway through the check below.
						offset += pageSize;

						contacts.addAll(companies);
						adapter.notifyDataSetChanged();

						// Fewer rows than requested means there are no more, e.g. 7 rows of 20
						// sets TheEnd.
						if (companies.size() < pageSize) {
							loadingFooter.setState(LoadingFooter.State.TheEnd);
						} else {
							loadingFooter.setState(LoadingFooter.State.Idle);
						}
					}
				});

		// The offset is reset here, after the callback is built but before setBegin reads it, so a
		// fresh search always starts at 0 even if an earlier search advanced it.
		if (!loadMore) {
			this.offset = 0;
		}
		request.setKeywords(this.keyword);
		request.setBegin(this.offset);
		request.setCount(this.pageSize);
		requestId = NetworkManager.getInstance().submitRequest(request);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, FindCompanySearchActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(FindCompanySearchActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_find_company_search);
		initActionBar(this);
		readIntentExtras();
		initViews();
		bindListeners();


		// Only the create-enterprise entry point runs a search at once with the prefilled value,
		// placing the cursor after it.
		if("company_details_from_createenterpreise_first".equals(fromWhere)){
			if(!StringUtils2.isEmpty(searchValues)) {
				searchEdit.setText(searchValues);
				searchEdit.setSelection(searchValues.length());
				search(searchEdit.getText().toString().trim(), false);
			}
		}
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the last request id to the network manager when the screen goes away, as search
		// does before each new request.
		NetworkManager.getInstance().setTimeOffset(requestId);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(FindCompanySearchActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(FindCompanySearchActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(FindCompanySearchActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(FindCompanySearchActivity.class.getName());
		super.onStop();
	}

	/**
	 * Shared handler for two views: the no-result create tip logs sign-in events and opens company
	 * creation with the last searched keyword, and the cancel button closes the screen.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);
			int id = v.getId();
			switch (id) {
				case R.id.find_company_search_tips_null_create: {//搜索无结果，创建新公司
					com.melvenix.android.util.SigninEventTracker.trackEvent("band_find_create");
					com.melvenix.android.util.SigninEventTracker.logTag("\u641c\u7d22\u65e0\u7ed3\u679c");
					ActivityIntentTools.openCreateCompanyDefault(FindCompanySearchActivity.this,keyword);
					break;
				}
				case R.id.searchBtn:
					finish();
					break;
			}
			NBSActionInstrumentation.onClickEventExit();
		}
	};
}
