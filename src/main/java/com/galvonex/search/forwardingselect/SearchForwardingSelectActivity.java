/*
 * Runs a search screen used while choosing forwarding targets: it reads a SearchParam from the
 * launching intent, builds the result list and its adapter, and starts a SearchPresenterImpl whose
 * view object comes back through onResult. Each edit to the search box rewrites the query and then
 * either asks that presenter for results or resets the filters and empties the list, and paged
 * results come back through showPagedResults. EventBus IndexHolder events narrow the search to one
 * category. The screen ends on its cancel button or on a please_finish_yourself broadcast, and
 * every exit path returns RESULT_OK, with extra data only when the param's dept flag is set.
 */
package com.galvonex.search.forwardingselect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.GlobalCache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.KeyboardUtils;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.search.SearchParam;
import com.galvonex.search.SearchPresenterImpl;
import com.galvonex.search.SearchResultAdapter;
import com.galvonex.search.SearchResultClickHandler;
import com.galvonex.search.base.SearchBaseView;
import com.galvonex.search.base.SearchListView;
import com.galvonex.search.file.SearchFileCondition;
import com.galvonex.search.helper.SearchResultHelper;
import com.galvonex.search.home.model.IndexHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class SearchForwardingSelectActivity extends SwipeBackActivity implements SearchListView {

  // 标识是否已经注册了finishReceiver，避免注销未注册的receiver时报错
  private boolean receiverRegistered = false;
  /**
   * Read from the launching intent in onCreate before any view is built; the adapter, the item
   * click handler, the presenter and the category filters all read or write this same object.
   */
  private SearchParam searchParam;
  private SearchPresenterImpl searchTask;
  /**
   * On the please_finish_yourself action this sets RESULT_OK, then calls the overridden finish,
   * which goes through finish(false) and sets the result again from searchParam; the isFinishing
   * check skips a second finish if the broadcast arrives while the screen is already closing.
   */
  private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if ("please_finish_yourself".equals(intent.getAction()) && !isFinishing()) {
        SearchForwardingSelectActivity.this.setResult(RESULT_OK);
        finish();
      }
    }
  };
  private View searchBox;
  private View noResultView;
  private EditText searchEdit;
  private TextView cancelButton;
  private SearchResultAdapter adapter;
  private ListView listView;
  private ImageView clearButton;
  /**
   * The view object handed back through onResult; it is null until then, yet the text watcher,
   * resetSearchParam and searchMore all call it directly.
   */
  private SearchBaseView presenter;
  /**
   * A copy of the person list taken from GlobalCache in initListView; this copy is what the
   * adapter is given.
   */
  private List<PersonDetail> selectedPersons;
  private TextView tipsView;
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      NBSActionInstrumentation.onClickEventEnter(v, this);
      switch (v.getId()) {
        case R.id.searchBtn:
          finish();
          break;
        case R.id.search_header_clear:
          // Setting empty text fires the text watcher, which resets the filters and empties the
          // list.
          searchEdit.setText("");
          break;
      }
      NBSActionInstrumentation.onClickEventExit();
    }
  };

  @Override
  public void onResult(SearchBaseView presenter) {
    this.presenter = presenter;
  }

  // 启动搜索任务
  private void startSearchTask() {
    // A new presenter is built with the current searchParam. Searches go through the presenter
    // handed back via onResult, so startSearchTask must run after searchParam and the views
    // exist.
    searchTask = new SearchPresenterImpl(this, searchParam);
    searchTask.start();
  }

  // 初始化搜索监听
  private void initSearchWatcher() {
    searchEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        // Trimmed, so input of only spaces counts as empty and takes the reset branch.
        String keyword = s.toString().trim();
        searchParam.setQuery(keyword);
        // Runs before the branch, so the list's visibility reflects the rows already in the
        // adapter, not the search about to start.
        updateListVisibility();
        if (keyword.length() > 0) {
          tipsView.setVisibility(View.GONE);
          // 发起新的搜索请求
          presenter.showMessage(keyword);
        } else {
          resetSearchParam();// 参数重置，目前内容为一些状态的重置
          noResultView.setVisibility(View.GONE);
          presenter.setLoadingState(false);
          adapter.clearResults();// 列表清空
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field rather than s; the clear button shows whenever the box holds any
        // character, spaces included, unlike the trimmed check in afterTextChanged.
        String keyword = searchEdit.getText().toString();
        if (keyword == null || keyword.length() <= 0) {
          clearButton.setVisibility(View.GONE);
        } else {
          clearButton.setVisibility(View.VISIBLE);
        }
      }
    });
  }


  @Override
  public void showPagedResults(int total, List<SearchInfo> searchResults, String keyword, boolean hasMore) {
    // Locks on the activity so separate deliveries append to the adapter one at a time.
    synchronized (SearchForwardingSelectActivity.this) {
      // Results that arrive after the screen starts closing, or before the adapter exists, are
      // dropped.
      if (isFinishing() || adapter == null) {
        return;
      }
      if (searchResults != null && searchResults.size() > 0) {
        adapter.appendResults(searchResults, false);
        // Deduplication runs only while the list is short: a first page of 12 rows gives 12 < 30
        // and is cleaned, but once paging has taken it to 30 or more rows, later pages are
        // appended as they come.
        if (adapter.getCount() < 30) {
          SearchResultHelper.removeFirstDuplicatePerson(adapter.getItems());
        }
        adapter.notifyDataSetChanged();
        noResultView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
      } else if (adapter.getCount() <= 0) {
        noResultView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void showResults(List<SearchInfo> searchResults, String keyword) {
  }

  private void initViews() {
    searchBox = findViewById(R.id.search_common_searchbox);// 搜索框
    noResultView = findViewById(R.id.search_common_noresult);// 无结果展示的布局
    listView = (ListView) findViewById(R.id.search_listview);// 结果列表布局

    searchEdit = (EditText) findViewById(R.id.txtSearchedit);
    cancelButton = (TextView) findViewById(R.id.searchBtn);
    clearButton = (ImageView) findViewById(R.id.search_header_clear);
    tipsView = (TextView) findViewById(R.id.search_tips);

    // Start state: only the search box shows; the list or the no-result view appears once results,
    // or their absence, are known.
    searchBox.setVisibility(View.VISIBLE);
    noResultView.setVisibility(View.GONE);
    listView.setVisibility(View.GONE);

    cancelButton.setText(R.string.btn_cancel);
    cancelButton.setVisibility(View.VISIBLE);

    // Must come last, because it builds the adapter, which needs searchParam and listView to
    // exist.
    initListView();
  }

  // 清空搜索框文字时重置搜索参数
  private void resetSearchParam() {
    searchParam.setShowFile(true);
    searchParam.setShowLink(true);
    searchParam.setShowTag(true);
    // Pushes the restored all-category filters to both the presenter and the adapter so the two
    // agree on what to show.
    presenter.applyParam(searchParam);
    adapter.setParam(searchParam);
  }

  private void registerFinishReceiver() {
    IntentFilter finishFieter = new IntentFilter();
    finishFieter.addAction("please_finish_yourself");
    this.registerReceiver(finishReceiver, finishFieter);
    // Recorded so onDestroy unregisters only a receiver that was registered.
    receiverRegistered = true;
  }

  private void initSearchParam() {
    Intent intent = getIntent();
    // May be null when the extra is absent; finish(boolean) checks for that case.
    searchParam = intent.getParcelableExtra("search_param");
  }

  private void initListView() {
    listView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (getCurrentFocus() != null) {
          InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Returns false so the list still receives the touch for scrolling and item clicks after
        // the keyboard is hidden.
        return false;
      }
    });

    adapter = new SearchResultAdapter(this, searchParam);
    // 从缓存中获取人员列表
    List<PersonDetail> cachedPersons = (List<PersonDetail>) GlobalCache.getInstance().getValue();
    selectedPersons = new ArrayList<PersonDetail>();
    if (cachedPersons != null) {
      selectedPersons.addAll(cachedPersons);
    }
    // The cached list is read once here; from then on this screen works only with its own copy in
    // selectedPersons.
    GlobalCache.getInstance().clearValue();
    // The adapter gets the copy, so changes made through it do not touch the list that was cached.
    adapter.setPersons(selectedPersons);
    listView.setAdapter(adapter);
  }

  // ------------------ lifecylce function -----------------------

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    NBSTraceEngine.startTracing(SearchForwardingSelectActivity.class.getName());
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fag_search_forward);
    // Order matters: searchParam must be read before initViews builds the adapter, the views and
    // adapter must exist before initListeners and initSearchWatcher wire them, and the search
    // starts only once those handlers are in place.
    initSearchParam();
    initViews();
    initListeners();
    initSearchWatcher();
    startSearchTask();
    registerFinishReceiver();
    // Registers for the IndexHolder events handled by searchMore on the main thread; onDestroy
    // unregisters.
    EventBus.getDefault().register(this);
    NBSAppInstrumentation.activityCreateEndIns();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
      presenter.setLoadingState(true);
    }

    if (receiverRegistered) {
      unregisterReceiver(finishReceiver);
    }
    // Cleared in every case, so a later check of the flag no longer reports the receiver as
    // registered.
    receiverRegistered = false;
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void showEmpty() {
    adapter.clearResults();
    listView.setSelection(0);
  }

  @Override
  public void finish() {
    // Plain finish never ends the module flow: isEnd is false, so a dept-mode result carries an
    // empty intent.
    finish(false);
  }

  protected void initListeners() {
    clearButton.setOnClickListener(clickListener);
    cancelButton.setOnClickListener(clickListener);
    searchEdit.setOnKeyListener(new View.OnKeyListener() {

      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
          // Acts only on the key-down half of Enter, so one press hides the keyboard once;
          // returning false leaves the key for the EditText.
          KeyboardUtils.hideSoftInput(SearchForwardingSelectActivity.this);
        }
        return false;
      }
    });

    // This local shadows the field of the same name from here on; the two setOnClickListener calls
    // above used the field.
    SearchResultClickHandler clickListener = new SearchResultClickHandler(this, adapter, searchParam);
    listView.setOnItemClickListener(clickListener);
  }

  /**
   * 控制finish对界面及当前activity状态的影响 同时根据判断，返回选择结果
   * 
   * @param isEnd
   *          是否结束模块流程
   */
  public void finish(boolean isEnd) {
    // Without the dept flag the result has no data. With it, isEnd plus includeExternal gives an
    // intent holding only intent_is_confirm_to_end=true, isEnd without includeExternal gives the
    // intent built from the param's result intent, and isEnd false gives an empty intent.
    if (searchParam != null && searchParam.getShowDept()) {
      Intent intent = new Intent();
      if (isEnd) {
        if (searchParam.getIncludeExternal()) {
          intent.putExtra("intent_is_confirm_to_end", true);
        } else {
          intent = ActivityIntentTools.buildMultiForwardIntent(this, searchParam.getResultIntent());
        }
      }
      setResult(RESULT_OK, intent);
    } else {
      setResult(RESULT_OK);
    }
    // Calls the base finish directly, since this class's finish() would route back here with isEnd
    // false.
    super.finish();
  }

  @Override
  public void setFooterState(LoadingFooter.State footerState) {

  }

  protected void updateListVisibility() {
    if (adapter != null && adapter.getCount() > 0) {
      listView.setVisibility(View.VISIBLE);
    } else {
      listView.setVisibility(View.GONE);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void searchMore(IndexHolder indHolder) {// 搜索更多
    // With no network a toast is shown and the filters are left as they were.
    if (!NetworkUtils.isNetworkAvailable()) {
      Toast.makeText(this, R.string.search_toast_tips_net_available, Toast.LENGTH_SHORT).show();
      return;
    }
    int index = indHolder.index;
    // Index 0 keeps only files, 1 only links and 3 only tags; any other index, 2 included, leaves
    // the three flags unchanged but still reruns the search below.
    switch (index) {

      case 0:
        searchParam.setShowFile(true);
        searchParam.setShowLink(false);
        searchParam.setShowTag(false);
        break;
      case 1:
        searchParam.setShowFile(false);
        searchParam.setShowLink(true);
        searchParam.setShowTag(false);
        break;
      case 3:
        searchParam.setShowFile(false);
        searchParam.setShowLink(false);
        searchParam.setShowTag(true);
        break;
      default:
        break;
    }

    presenter.applyParam(searchParam);
    adapter.setParam(searchParam);
    // The search uses the query last stored by the text watcher.
    SearchFileCondition searchCondition = new SearchFileCondition(searchParam.getQuery());
    presenter.showFile(searchCondition);
  }

  /**
   * Skips finish(boolean), so the caller's data is returned as given.
   */
  public void finishWithResult(Intent data) {
    setResult(RESULT_OK, data);
    super.finish();
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    NBSActionInstrumentation.onKeyDownAction(keyCode,
        "com.galvonex.search.forwardingselect.SearchForwardingSelectActivity");
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onRestart() {
    NBSAppInstrumentation.activityRestartBeginIns(SearchForwardingSelectActivity.class.getName());
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
  }

  @Override
  protected void onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(SearchForwardingSelectActivity.class.getName());
    super.onResume();
    NBSAppInstrumentation.activityResumeEndIns();
  }

  @Override
  protected void onStart() {
    NBSApplicationStateMonitor.getInstance().activityStarted(SearchForwardingSelectActivity.class.getName());
    super.onStart();
    NBSAppInstrumentation.activityStartEndIns();
  }

  @Override
  protected void onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(SearchForwardingSelectActivity.class.getName());
    super.onStop();
  }

}
