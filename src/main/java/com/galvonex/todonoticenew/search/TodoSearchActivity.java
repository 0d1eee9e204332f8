package com.galvonex.todonoticenew.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.RequestExecutor;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.todonoticenew.TodoHelperHolder;
import com.galvonex.todonoticenew.data.TodoNoticeData;
import com.galvonex.todonoticenew.data.TodoNoticeDataBtnParams;
import com.galvonex.todonoticenew.data.TodoNoticeDataWrapper;
import com.galvonex.todonoticenew.item.ControlActionListener;
import com.galvonex.todonoticenew.item.TodoNoticeItemAdapter;
import com.galvonex.todonoticenew.item.TodoNoticeItemFooter;
import com.galvonex.todonoticenew.model.TodoNoticeViewModel;
import com.galvonex.todonoticenew.search.model.TodoSearchViewModel;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

@NBSInstrumented
public class TodoSearchActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, ControlActionListener {

    private ListView todoListView;
    private TextView tipsView;
    private EditText searchEditText;
    private TextView cancelView;
    private ImageView clearView;

    private TodoNoticeItemAdapter adapter;
    private TodoNoticeItemFooter footer;

    private Disposable searchDisposable;
    private int todoType;
    private int queryTodoType;
    private String hintText = "";

    private TodoSearchViewModel searchViewModel;
    private TodoNoticeViewModel noticeViewModel;

    /**
     * Receives the outcome of a move-to-later request. A non-empty id means success, so a success
     * toast is shown and that row is removed; a null or empty id shows a failure toast and leaves
     * the list unchanged.
     */
    private Observer<String> transformLaterObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String id) {
            if (!TextUtils.isEmpty(id)) {
                Toast.makeText(TodoSearchActivity.this, "已转为稍后处理事项", Toast.LENGTH_SHORT).show();
                adapter.removeItem(id);
            } else {
                Toast.makeText(TodoSearchActivity.this, "转为稍后处理事项失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handles each page of search results. Rows are appended, not replaced, so earlier pages stay
     * visible and the adapter must be cleared before a new keyword is searched. The footer returns
     * to Idle when more results exist and goes to TheEnd otherwise; a null wrapper or an empty
     * page shows the empty tip instead of the keyword tip.
     */
    private Observer<TodoNoticeDataWrapper> searchResultObserver = new Observer<TodoNoticeDataWrapper>() {
        @Override
        public void onChanged(@Nullable TodoNoticeDataWrapper wrap) {
            if (wrap == null) {
                tipsView.setText(R.string.todo_search_results_tips_empty);
                footer.setState(TodoNoticeItemFooter.State.Idle);
            } else {
                LinkedHashMap<String, TodoNoticeData> dataList = wrap.dataList;
                footer.setState(wrap.more ? TodoNoticeItemFooter.State.Idle : TodoNoticeItemFooter.State.TheEnd);
                if (dataList == null || dataList.isEmpty()) {
                    tipsView.setText(R.string.todo_search_results_tips_empty);
                } else {
                    adapter.addItems(dataList);
                    tipsView.setText(RequestExecutor.getFormattedString(R.string.todo_search_results_tips_format, searchEditText.getText()));
                }
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the fade animations replace the default exit transition; the
        // cancel button also goes through here.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void initViews() {
        todoListView = (ListView) findViewById(R.id.todo_list_search);
        tipsView = (TextView) findViewById(R.id.todo_search_tips);
        searchEditText = (EditText) findViewById(R.id.search_main_et);
        cancelView = (TextView) findViewById(R.id.search_main_cancel_tv);
        clearView = (ImageView) findViewById(R.id.search_header_clear);
    }

    private void readIntentExtras() {
        // Missing int extras fall back to 0, which updateTimeLimitTips treats as the notifications
        // tip.
        todoType = getIntent().getIntExtra("intent_key_todo_type", 0);
        queryTodoType = getIntent().getIntExtra("intent_key_query_todo_type", 0);
        hintText = getIntent().getStringExtra("hintText");
    }

    @SuppressLint("CheckResult")
    private void bindListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Skipping setText on an already empty box avoids a needless text-change event.
                if (!TextUtils.isEmpty(searchEditText.getText())) {
                    searchEditText.setText("");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        RxTextView.textChangeEvents(searchEditText)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TextViewTextChangeEvent>() {
                    @Override
                    public void accept(TextViewTextChangeEvent event) throws Exception {
                        // Clearing the box is handled here without debounce, so the list empties
                        // and the time-limit tip returns at once; the debounced consumer below
                        // then only resets the keyword.
                        if (!TextUtils.isEmpty(event.text())) {
                            clearView.setVisibility(View.VISIBLE);
                        } else {
                            clearView.setVisibility(View.GONE);
                            updateTimeLimitTips();
                            adapter.clearItems();
                        }
                    }
                });
        // search only after typing has paused for 400 ms
        searchDisposable = RxTextView.afterTextChangeEvents(searchEditText)
                .debounce(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void accept(TextViewAfterTextChangeEvent event) throws Exception {
                        Editable inputText = event.editable();
                        if (inputText != null && inputText.length() > 0) {
                            // The results observer appends rows, so old results are cleared before
                            // a new keyword is searched.
                            adapter.clearItems();
                            tipsView.setText(R.string.todo_search_searching_text);
                            searchViewModel.setKeyword(inputText.toString());
                            // The new keyword is stored first, and cancelSearch runs before
                            // search, so each new search starts only after the previous one is
                            // cancelled.
                            searchViewModel.cancelSearch();
                            searchViewModel.search();
                        } else {
                            searchViewModel.setKeyword("");
                            searchViewModel.cancelSearch();
                        }
                    }
                });
        todoListView.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Tracing starts before super.onCreate and ends with activityCreateEndIns at the end of
        // this method, so the whole setup is measured.
        NBSTraceEngine.startTracing(TodoSearchActivity.class.getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.todo_notice_act_search);
        applyStatusBarColor(R.color.bg1);
        initSwipeBack(this);
        initViews();
        readIntentExtras();
        initList();
        updateTimeLimitTips();
        // Listeners are bound before the view models exist. The text-change consumer never touches
        // them, and the search consumer runs only after the 400 ms debounce.
        bindListeners();
        searchViewModel = ViewModelProviders.of(this).get(TodoSearchViewModel.class);
        noticeViewModel = ViewModelProviders.of(this).get(TodoNoticeViewModel.class);
        noticeViewModel.getTransformResult().observe(this, transformLaterObserver);
        // Both types are passed to the view model before any debounced search can fire.
        searchViewModel.setTodoType(todoType);
        searchViewModel.setQueryTodoType(queryTodoType);
        searchViewModel.getResultLiveData().observe(this, searchResultObserver);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the debounced subscription stops a pending search from reaching the views of a
        // destroyed activity.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // ListView positions include header rows, so the header count is subtracted before
        // indexing the adapter. Rows with no item or no url do nothing.
        Object object = adapter.getItem(position - todoListView.getHeaderViewsCount());
        if (object == null) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        TodoNoticeData todoNoticeData = (TodoNoticeData) object;
        if (TextUtils.isEmpty(todoNoticeData.url)) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        if (!TextUtils.isEmpty(todoNoticeData.url)) {
            TodoHelperHolder.getHelper()
                    .showDialog(TodoSearchActivity.this,
                            todoNoticeData.createdate,
                            todoNoticeData.url,
                            todoNoticeData.appid,
                            todoNoticeData.content,
                            todoNoticeData.title);
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public void onButtonClick(int position, int buttonIndex, String todoId) {
        if (adapter == null) {
            return;
        }
        TodoNoticeData item = (TodoNoticeData) adapter.getItem(position);

        // Returns when the item carries no button parameter list.
        if (item.btnParams == null || item.btnParams.btnParamList == null || item.btnParams.btnParamList.size() < buttonIndex) {
            return;
        }
        String btnAction = item.btnParams.btnParamList.get(buttonIndex).btnAction;
        // Action "1" only requests a move to later, and the row disappears when
        // transformLaterObserver reports a non-empty id. Action "2" removes the row at once,
        // without waiting for the processing result. Any other action does nothing.
        if (TextUtils.equals(btnAction, "1")) {
            noticeViewModel.transformLater(item.todosourceid);
        } else if (TextUtils.equals(btnAction, "2")) {
            noticeViewModel.processNotice(item.todosourceid);
            adapter.removeItem(item.todosourceid);
        }
    }

    public void initList() {
        searchEditText.setHint(hintText);
        footer = new TodoNoticeItemFooter(this);
        adapter = new TodoNoticeItemAdapter(this, "", this.todoType);
        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        todoListView.addFooterView(this.footer.getView());
        todoListView.setAdapter(adapter);
        // The activity is the adapter's ControlActionListener, so row buttons arrive at
        // onButtonClick.
        adapter.setListener(this);
        todoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While a page is loading, or after the last page has arrived, scrolling triggers
                // nothing, so one fling cannot request the same page twice.
                if (TodoSearchActivity.this.footer.getState() == TodoNoticeItemFooter.State.Loading
                        || TodoSearchActivity.this.footer.getState() == TodoNoticeItemFooter.State.TheEnd) {
                    return;
                }
                // load the next page once the end of a list with real items is reached
                if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                        && totalItemCount != (TodoSearchActivity.this.todoListView.getHeaderViewsCount() + TodoSearchActivity.this.todoListView.getFooterViewsCount())
                        && TodoSearchActivity.this.adapter.getCount() >= 10) {
                    // Example: with 12 items and the one footer view, totalItemCount is 13. When
                    // firstVisibleItem is 5 and visibleItemCount is 8, 5 + 8 >= 13; 13 is neither
                    // 0 nor the 0 headers + 1 footer, and 12 >= 10, so loading starts. A result
                    // list shorter than ten items never pages.
                    TodoSearchActivity.this.footer.setState(TodoNoticeItemFooter.State.Loading);
                    // nextPage advances the page before search sends the request; the results
                    // observer later moves the footer out of Loading.
                    TodoSearchActivity.this.searchViewModel.nextPage();
                    TodoSearchActivity.this.searchViewModel.search();
                }
            }
        });
    }

    private void updateTimeLimitTips() {

        // Types 0 to 3 each get their own time-limit tip. Any other type hides tipsView, and
        // nothing here makes it visible again, so later tip text stays hidden.
        switch (todoType) {
            case 0:
                tipsView.setText(R.string.todo_notifications_search_time_limit_tips);
                break;
            case 1:
                tipsView.setText(R.string.todo_approval_search_time_limit_tips);
                break;
            case 2:
                tipsView.setText(R.string.todo_processed_search_time_limit_tips);
                break;
            case 3:
                tipsView.setText(R.string.todo_latter_search_time_limit_tips);
                break;
            default:
                tipsView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        NBSActionInstrumentation.onKeyDownAction(keyCode, TodoSearchActivity.class.getName());

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle method wraps its super call in the monitoring agent's begin and end hooks
        // so the step is timed.
        NBSAppInstrumentation.activityRestartBeginIns(TodoSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TodoSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(TodoSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(TodoSearchActivity.class.getName());
        super.onStop();
    }
}
