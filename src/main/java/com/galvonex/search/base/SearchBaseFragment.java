/*
 * Base for the search result tabs. It watches the search box, waits for 500 ms without typing, and
 * turns each non-empty keyword into a search through the presenter supplied by onResult. Results
 * come back through showResults and showPagedResults. Those methods append rows to a
 * SearchResultAdapter and switch between the list, a searching label and a no-results view.
 * refreshCount and refreshLimit count the paged callbacks, so the no-results view appears only
 * once the expected number of callbacks has arrived. onCreateView builds the views once and reuses
 * rootView; subclasses supply initSubViews and may override the layout, visibility and
 * onKeywordChanged.
 */
package com.galvonex.search.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.KeyboardUtils;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.common.util.ViewUtils;
import com.galvonex.logsdk.Logger;
import com.galvonex.search.SearchParam;
import com.galvonex.search.SearchPresenterImpl;
import com.galvonex.search.SearchResultClickHandler;
import com.galvonex.search.all.cache.SearchCacheManager;
import com.galvonex.search.file.SearchFileCondition;
import com.galvonex.search.file.query.FileFilterManager;
import com.galvonex.search.helper.SearchResultHelper;
import com.galvonex.search.home.SearchMainActivity;
import com.galvonex.search.home.model.SearchLimit;
import com.galvonex.search.home.model.StringPair;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 搜索fragment
 */

@NBSInstrumented
public abstract class SearchBaseFragment extends KDBaseFragment
        implements SearchCallback, SearchListView {
    /**
     * Inflated once in onCreateView and kept when the view is recreated; resetSearchState treats a
     * non-null value as proof that the views exist.
     */
    protected View rootView;
    /**
     * Optional. When set, setListVisibility shows it whenever the list is hidden and hides it
     * whenever the list is shown.
     */
    protected View placeholderView;
    protected ViewStub placeholderStub;

    protected View noResultView;
    protected TextView noResultsText;

    protected ListView listView;
    protected SearchResultAdapter adapter;
    protected View feedbackView;
    protected TextView emptyFeedbackText;
    protected TextView searchingText;

    /**
     * This tab's own type. showPagedResults compares it with the type of each page: types 0 and 1
     * allow merging, and type 3 is exempt from the empty-keyword check.
     */
    protected int searchType;

    /**
     * Set in setUserVisibleHint. Typed text starts a search only while this is true.
     */
    protected boolean visibleToUser;

    /**
     * Trimmed text from the last debounced change; it is empty when the box is blank.
     */
    protected String keyword;
    protected SearchPresenterImpl searchTab;
    //公共的搜索参数
    protected SearchParam searchParam;

    protected boolean autoLoad = true;

    protected boolean preloaded = false;

    /**
     * Arrives through onResult. search and onSearchTypeChanged use it directly, so it must be set
     * before either one runs.
     */
    protected SearchBaseView presenter;

    //保存结果的数量
    protected int resultCount;
    /**
     * Number of paged callbacks expected for each search. With the default of 1, every callback
     * completes a round.
     */
    protected volatile int refreshLimit = 1;
    protected AtomicInteger refreshCount = new AtomicInteger(1);
    /**
     * Recomputed for each non-empty page. It decides whether the page goes to appendResults with
     * false, followed by duplicate-person removal, or with true.
     */
    private AtomicBoolean loadMoreFlag = new AtomicBoolean(false);

    /**
     * Captured when the first debounced stream subscribes. Later edits are pushed into it, and
     * onDetach clears it so the next edit builds a new stream.
     */
    private ObservableEmitter<Editable> emitter;
    private Disposable disposable;

    /**
     * Runs on the main thread once typing has paused for 500 ms.
     */
    private void actionTextChangedSearch(Editable editable) {
        //文本框为空
        if (editable.length() == 0) {
            resetSearchState();
            if (searchParam != null) {
                searchParam.setQuery("");
            }
            if (presenter != null) {
                presenter.setLoadingState(false);
            }
        }

        //文本框为空的时候也会走这里
        keyword = editable.toString().trim();

        // Tabs that are not visible only record the keyword. setUserVisibleHint starts their
        // search when they become visible.
        if (visibleToUser) {
            Logger.debug("SearchBase", "position = " + searchType + " currentKeyword = " + keyword);
            Logger.debug("SearchBase", "actionTextChangedSearch currentTimeMillis = " + System.currentTimeMillis());

            // Text made only of whitespace trims to empty and starts no search.
            if (!TextUtils.isEmpty(keyword)) {
                restartSearch();
            }
        }
    }

    /**
     * Views are reset first, then the subclass hook runs, and only then does the keyword go to the
     * presenter.
     */
    private void restartSearch() {
        resetViews();
        //回调子类处理
        onKeywordChanged(keyword);
        //重新搜索
        search(keyword);
    }

    /**
     * Whatever updateViewVisibility decides, the list ends up hidden until results arrive; only
     * other effects of a subclass override remain.
     */
    private void resetViews() {
        //显示或隐藏列表
        updateViewVisibility();
        //隐藏列表
        setListVisibility(View.GONE);

        // setListVisibility(GONE) shows the placeholder, so it is hidden again here and nothing
        // shows while the search runs.
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
            if (placeholderStub != null) {
                placeholderStub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 回调子类处理文本变化
     */
    protected void onKeywordChanged(String keyword) {

    }

    /**
     * 重置指定搜索类型的下一页标志
     */
    private void resetNextPageFlags(int searchType) {
        // Clears ifNextUpToLimit on every row of the given type and then redraws. Nothing happens
        // when the adapter is missing or empty.
        if (adapter == null || adapter.getItems() == null || adapter.getCount() <= 0) {
            return;
        }
        for (final SearchInfo item : adapter.getItems()) {
            if (item.searchType == searchType) {
                item.ifNextUpToLimit = false;
            }
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onResult(SearchBaseView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void search(@NonNull String keyword) {
        // searchParam and presenter must already be set; the keyword reaches the presenter through
        // showMessage.
        searchParam.setQuery(keyword);
        clearKeyword();
        presenter.showMessage(keyword);
    }

    /**
     * 根据adapter显示或隐藏列表，子类可重载这个方法
     */
    protected void updateViewVisibility() {
        // Shows the list only when the adapter holds at least one row.
        if (adapter == null || adapter.getCount() <= 0) {
            setListVisibility(View.GONE);
        } else {
            setListVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSearchTypeChanged(int selectedNum) {
        // Without network it only shows a toast, and neither the flags nor the presenter change.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(context,
                    R.string.search_toast_tips_net_available,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Tracking label for the event below. The footer group never changes it, and the loading
        // group changes it only for selections 3 and 4.
        String tabSource = "其他";
        // Only the first flag group that searchParam reports as true is checked, and within it the
        // selection number picks one flag. For example, with getShowEmpty true, selection 1 turns
        // on only the link flag. A number the active group does not handle leaves the flags alone,
        // but the param is still reapplied below.
        if (searchParam.getShowEmpty()) {
            if (0 == selectedNum) {
                searchParam.setShowFile(true);
                searchParam.setShowLink(false);
                searchParam.setShowMail(false);
            } else if (1 == selectedNum) {
                searchParam.setShowFile(false);
                searchParam.setShowLink(true);
                searchParam.setShowMail(false);
            } else if (2 == selectedNum) {
                searchParam.setShowFile(false);
                searchParam.setShowLink(false);
                searchParam.setShowMail(true);
            }
            tabSource = "通讯录";
        } else if (searchParam.getShowLoading()) {
            if (3 == selectedNum) {
                searchParam.setShowTag(true);
                searchParam.setShowCompany(false);
                tabSource = "群组";
            } else if (4 == selectedNum) {
                searchParam.setShowTag(false);
                searchParam.setShowCompany(true);
                tabSource = "聊天记录";
            }
        } else if (searchParam.getShowFooter()) {
            if (7 == selectedNum) {
                searchParam.setShowNotice(true);
                searchParam.setShowCloud(false);
            } else if (8 == selectedNum) {
                searchParam.setShowNotice(false);
                searchParam.setShowCloud(true);
            }
        } else if (searchParam.getShowError()) {
            if (5 == selectedNum) {
                searchParam.setShowChat(true);
                searchParam.setShowDocument(false);
            } else if (6 == selectedNum) {
                searchParam.setShowChat(false);
                searchParam.setShowDocument(true);
            }
            tabSource = "文件";
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("所属板块", tabSource);
        SigninEventTracker.trackWithParams(context, "sech_result_viewmore", map);

        // The updated param goes to both the presenter and the adapter before the file condition
        // is passed on.
        presenter.applyParam(searchParam);
        adapter.setParam(searchParam);
        SearchFileCondition condition = null;
        // File searches reuse the condition held by the shared FileFilterManager. Every other type
        // builds a new condition from the current query.
        if (searchParam.getShowError()) {
            // 文件搜索过滤使用单例的FileFilterManager统一管理
            condition = FileFilterManager.getInstance().getCondition();
        } else {
            condition = new SearchFileCondition(searchParam.getQuery());
        }
        presenter.showFile(condition);
    }

    /**
     * 清除搜索结果和最近搜索的一些辅助状态标志
     */
    protected void resetSearchState() {
        // The view changes are skipped until onCreateView has built rootView. The counters are
        // reset either way, so the next paged result starts a new round.
        if (adapter != null) {
            adapter.clearResults();
        }
        if (rootView != null) {
            setListVisibility(View.GONE);

            noResultsText.setText("");
            noResultView.setVisibility(View.GONE);

            if (searchingText != null) {
                searchingText.setVisibility(View.GONE);
            }
        }
        refreshCount.set(0);
        loadMoreFlag.set(false);
    }


    @Override
    public void setFooterState(LoadingFooter.State state) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The first edit builds the debounced stream and feeds itself in during subscribe. Later
        // edits go straight to the emitter.
        if (emitter == null) {
            setupDebounceSearch(editable);
        } else {
            emitter.onNext(editable);
        }
    }

    @Override
    public boolean isLocalOnly() {
        return false;
    }

    protected String getKeyword() {
        // The host activity must be a SearchMainActivity. Returns null when the fragment is
        // detached.
        if (getActivity() != null) {
            return ((SearchMainActivity) getActivity()).getKeyword();
        }
        return null;
    }

    private void updateLoadMoreFlag(int searchType) {
        // Set only when both the page's type and this tab's type are 0 or 1 and the adapter holds
        // fewer than 20 rows. For example, a type-1 page on tab 0 with 12 rows sets it; with 20
        // rows it stays false.
        loadMoreFlag.set(false);
        if (searchType == 0 || searchType == 1) {
            if ((this.searchType == 0 || this.searchType == 1)
                    && adapter.getCount() < 20) {
                loadMoreFlag.set(true);
            }
        }
    }

    private void setupDebounceSearch(final Editable editable) {
        // debounce keeps only the last edit after 500 ms of quiet. For example, three keystrokes
        // 100 ms apart give one search, for the final text. Because of subscribeOn the emitter is
        // captured on an io thread, while observeOn delivers results on the main thread.
        disposable = Observable.create(new ObservableOnSubscribe<Editable>() {
            @Override
            public void subscribe(ObservableEmitter<Editable> subscriber) {
                emitter = subscriber;

                if (editable != null) {
                    emitter.onNext(editable);
                }
            }
        })
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Editable>() {
                    @Override
                    public void accept(Editable editable) {
                        actionTextChangedSearch(editable);
                    }
                });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.galvonex.search.base.SearchBaseFragment", container);
        // Setup runs once per fragment instance. initListView must come before initFeedbackView,
        // which adds the footer to listView. The delayed runnable posted by setListVisibility
        // reads feedbackView only after this synchronous setup has assigned it.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), null);
            initSubViews();
            initEmptyViews(rootView);
            initListView(rootView);
            initFeedbackView();
        }
        View nbsFragmentView = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.galvonex.search.base.SearchBaseFragment");
        return nbsFragmentView;
    }

    /**
     * 页面布局的resId
     */
    protected int getLayoutResId() {
        return R.layout.fag_search_tab_common;
    }

    /**
     * 初始化子view
     */
    protected abstract void initSubViews();

    /**
     * 初始化空view
     */
    protected void initEmptyViews(View view) {
        noResultView = ViewUtils.findView(view, R.id.search_common_noresult);
        emptyFeedbackText = (TextView) ViewUtils.findView(view, R.id.search_main_empty_feedback_tv);
        noResultsText = (TextView) ViewUtils.findView(view, R.id.search_main_no_results_tv);
        searchingText = (TextView) view.findViewById(R.id.search_searching_tv);

        // Tapping the empty-feedback text opens the guidance page under AppConfig.openEndpoint.
        emptyFeedbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String url = AppConfig.openEndpoint + "/guidance/index.html";
                MessageTextUtils.openUrl(context, url);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    protected void initFeedbackView() {
        // Added as a list footer and hidden at first; setListVisibility later shows or hides it
        // together with the list.
        feedbackView = LayoutInflater.from(getActivity()).inflate(R.layout.search_main_feedback_layout, null);
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String url = AppConfig.openEndpoint + "/guidance/index.html";
                MessageTextUtils.openUrl(context, url);
                SigninEventTracker.trackZhugeEvent(context, "sech_nofeedbacksech");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        listView.addFooterView(feedbackView);
        feedbackView.setVisibility(View.GONE);
    }

    /**
     * A touch anywhere on the list hides the soft keyboard. Returning false lets the list still
     * scroll and handle clicks.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void initListView(View view) {
        listView = (ListView) view.findViewById(R.id.search_listview);
        setListVisibility(View.GONE);

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != getActivity() && KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity());
                }
                return false;
            }
        });

        // The adapter and the click handler get searchParam as it is now; onSearchTypeChanged
        // later pushes changes to the adapter through setParam.
        com.galvonex.search.SearchResultAdapter searchAdapter = new com.galvonex.search.SearchResultAdapter(getActivity(), searchParam);
        adapter = searchAdapter;
        listView.setAdapter(searchAdapter);

        SearchResultClickHandler clickHandler = new SearchResultClickHandler(
                getActivity(),
                adapter,
                searchParam);
        listView.setOnItemClickListener(clickHandler);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        refreshCount.set(0);
        loadMoreFlag.set(false);
        if (presenter != null) {
            presenter.setLoadingState(true);
        }
        // Disposing the stream and clearing the emitter means the first text change after
        // reattaching builds a new debounced stream.
        if (disposable != null) {
            disposable.dispose();
        }
        emitter = null;
    }


    @Override
    public void showResults(final List<SearchInfo> results, String keyword) {
        // Null or empty results change nothing. Otherwise the view updates run from a runnable
        // posted to the list.
        if (results != null && results.size() > 0) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    searchingText.setVisibility(View.GONE);

                    adapter.appendResults(results, true);
                    noResultsText.setText("");
                    noResultView.setVisibility(View.GONE);
                    setListVisibility(View.VISIBLE);

                    // Holds the size of this batch, not the adapter's total.
                    resultCount = results.size();
                    listView.setSelection(0);
                }
            });
        }

    }

    /**
     * 每次请求一个分页之后，统一在这里处理
     *
     * @param results 结果
     */
    @Override
    public synchronized void showPagedResults(int searchType, final List<SearchInfo> results, String keyword, boolean beforePaged) {
        // Results that arrive after the activity is gone or finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // With no current keyword, results are ignored unless this tab's type is 3.
        if (TextUtils.isEmpty(this.keyword) && this.searchType != 3) {
            return;
        }
        // An empty page on a tab whose type is neither 0 nor 3 clears the next-page flags for the
        // page's type, not for the tab's own type.
        if (this.searchType != 0 && this.searchType != 3
                && (results == null || results.size() <= 0)) {
            resetNextPageFlags(searchType);
        }
        Logger.debug("asos", "searchType = " + searchType + " refreshCallCount count :" + refreshCount.get());
        // Counts callbacks within a round and wraps back to 1 once it passes refreshLimit. With a
        // limit of 2, starting from 0: the first callback makes it 1, the second makes 2, which
        // completes the round, and the third makes 3, which wraps back to 1.
        refreshCount.incrementAndGet();
        if (refreshCount.intValue() > refreshLimit) {
            refreshCount.set(1);
        }

        if (adapter != null) {

            if (results != null && results.size() > 0) {
                updateLoadMoreFlag(searchType);
                if (loadMoreFlag.get()) {
                    adapter.appendResults(results, false);

                    //去重操作
                    SearchResultHelper.removeFirstDuplicatePerson(adapter.getItems());
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.appendResults(results, true);
                }
            }
            // The no-results view appears only when this callback completes the round and no rows
            // have been collected, so with a limit of 2 an empty first page does not show it
            // early.
            if (refreshCount.get() == refreshLimit && adapter.getCount() <= 0) {
                if (!TextUtils.isEmpty(keyword)) {
                    noResultsText.setText(
                            AppUtils.getFormattedString(
                                    R.string.search_main_no_results_tips_format,
                                    keyword));
                }
                noResultView.setVisibility(View.VISIBLE);
                setListVisibility(View.GONE);
                searchingText.setVisibility(View.GONE);

                HashMap<String, String> map = new HashMap<>();
                map.put("关键词", keyword);
                SigninEventTracker.trackWithParams(context, "sech_result_Noresult", map);
            } else if (adapter.getCount() > 0) {
                noResultsText.setText("");
                searchingText.setVisibility(View.GONE);
                noResultView.setVisibility(View.GONE);
                setListVisibility(View.VISIBLE);
            }
        }
    }


    protected void postTabEvent(int tag) {
        // Posts a SearchLimit carrying the tag to the default EventBus.
        EventBus.getDefault().post(new SearchLimit(tag));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            String keywrod = getKeyword();
            // On becoming visible, a tab searches only when the activity's keyword differs from
            // the query already in searchParam. A local-only tab instead stores the query and
            // copies it into the shared file condition's searchType.
            if (!TextUtils.isEmpty(keywrod)) {
                if (searchParam.getQuery() != null && !TextUtils.isEmpty(searchParam.getQuery()) && searchParam.getQuery().equals(keywrod)) {

                } else {
                    if (isLocalOnly()) {
                        searchParam.setQuery(keywrod);
                        FileFilterManager.getInstance().getCondition().searchType = keywrod;
                    } else {
                        search(getKeyword());
                    }

                }
            }
        }
    }

    protected void postKeywordEvent(String keyword, String type) {
        // Posts the keyword and type as a StringPair to the default EventBus.
        EventBus.getDefault().post(new StringPair(keyword, type));
    }

    @Override
    public void showEmpty() {
        // Prepares for a new search. It empties the shared cache and the adapter and resets the
        // counters. Posted runnables then show the searching label and hide the no-results view.
        SearchCacheManager.getInstance().clearCache();
        loadMoreFlag.set(false);
        refreshCount.set(0);
        if (adapter != null) {
            adapter.clearResults();
        }
        listView.setSelection(0);
        searchingText.post(new Runnable() {
            public void run() {
                searchingText.setVisibility(View.VISIBLE);
            }
        });
        noResultView.post(new Runnable() {
            @Override
            public void run() {
                noResultsText.setText("");
                noResultView.setVisibility(View.GONE);
            }
        });


    }

    protected void clearKeyword() {
        if (searchParam != null) {
            searchParam.setQuery("");
        }
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    protected void setListVisibility(final int visibility) {

        // The footer follows the list 200 ms later. The placeholder takes the opposite state: any
        // value other than VISIBLE, including INVISIBLE, shows it.
        listView.setVisibility(visibility);
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                feedbackView.setVisibility(visibility);
            }
        }, 200);

        if (placeholderView != null) {
            if (visibility == View.VISIBLE) {
                placeholderView.setVisibility(View.GONE);
                if (placeholderStub != null) {
                    placeholderStub.setVisibility(View.GONE);
                }
            } else {
                placeholderView.setVisibility(View.VISIBLE);
                if (placeholderStub != null) {
                    placeholderStub.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This and the following lifecycle overrides only wrap the superclass call with fragment
        // session tracing calls.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.galvonex.search.base.SearchBaseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.galvonex.search.base.SearchBaseFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.galvonex.search.base.SearchBaseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.galvonex.search.base.SearchBaseFragment");
    }
}
