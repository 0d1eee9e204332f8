/*
 * The "all" search tab builds a SearchParam with show-more and header on, so the presenter's
 * start() enables every category and caches results. It also runs a search-history panel and, in
 * personal space, a row of recommended entries. History is saved from typed keywords, reloaded on
 * reset and cleared by a button. A ClearSearchEvent on the event bus resets the tab, destroys the
 * loaders and empties the shared result cache. The view tree and presenter are built once and
 * reused on later onCreateView calls; the lifecycle overrides wrap the base calls with NBS
 * tracing.
 */
package com.galvonex.search.all;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.ui.FlowLayoutManager;
import com.galvonex.common.util.ViewUtils;
import com.galvonex.search.SearchParam;
import com.galvonex.search.SearchPresenterImpl;
import com.galvonex.search.all.cache.SearchCacheManager;
import com.galvonex.search.all.history.SearchHistoryAdapter;
import com.galvonex.search.all.history.SearchHistoryPresenter;
import com.galvonex.search.all.history.SearchHistoryView;
import com.galvonex.search.base.SearchBaseFragment;
import com.galvonex.search.base.SearchHolder;
import com.galvonex.search.base.UseGuideUrls;
import com.galvonex.search.home.model.ClearSearchEvent;
import com.galvonex.search.launch.SearchRouter;
import com.galvonex.ui.common.CommonListItem;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class SearchAllFragment extends SearchBaseFragment implements SearchHistoryView {

    /**
     * The search type is stored before any view exists; the base fragment reads it later.
     */
    public static SearchAllFragment newInstance(int searchType) {
        final SearchAllFragment fragment = new SearchAllFragment();
        fragment.searchType = searchType;
        return fragment;
    }

    private SearchHistoryPresenter historyManager;

    private SearchHistoryAdapter historyAdapter;

    @Override
    protected void resetSearchState() {
        // After the base reset, the history list is reloaded so the empty query shows past
        // keywords again.
        super.resetSearchState();
        if (historyManager != null) {
            historyManager.loadHistory(true);
        }
    }

    @Override
    protected void initSubViews() {
        // Searches up to 10 per category with 3 as the display limit; header mode enables caching
        // and FROM_GLOBAL file-list searches.
        refreshLimit = 6;
        searchParam = new SearchParam();
        searchParam.setShowMore(true);
        searchParam.setSearchType(3);
        searchParam.setMaxCount(10);
        searchParam.setShowApp(true);
        searchParam.setShowLocation(false);
        searchParam.setShowHeader(true);
        searchParam.setSingleSelect(autoLoad);
        searchParam.setMultiSelect(preloaded);
        // The constructor registers the presenter with this fragment, and start() then creates
        // every loader because show-more is set.
        searchTab = new SearchPresenterImpl(this, searchParam);
        searchTab.start();
    }

    @Override
    protected void onKeywordChanged(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Digit-only keywords need at least three characters before they enter history: "12" is
        // not saved, while "123" and "ab" are.
        int minCount = 1;
        if (TextUtils.isDigitsOnly(keyword)) {
            minCount = 3;
        }
        if (keyword.length() >= minCount) {
            if (historyManager != null) {
                historyManager.saveHistory(keyword);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The check stops a second register() call, which EventBus rejects with an exception, when
        // the activity is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearFlagEvent(ClearSearchEvent event) {
        // Runs on the main thread: the fragment resets, the loaders are destroyed, and cached
        // results are dropped so later searches start empty.
        resetSearchState();
        searchTab.cancelAll();
        SearchCacheManager.getInstance().clearCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(SearchAllFragment.class.getName(), "com.galvonex.search.all.SearchAllFragment", container);
        // rootView is kept across calls, so the inflation and all setup run only once per fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), null);
            initSubViews();
            initEmptyViews(rootView);
            initListView(rootView);
            initFeedbackView();
            initHistoryViews(rootView);
            initRecommendEntries(rootView);
        }
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(SearchAllFragment.class.getName(), "com.galvonex.search.all.SearchAllFragment");
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onActivityCreated; the shared cache is also emptied so
        // another tab starts clean.
        EventBus.getDefault().unregister(this);
        SearchCacheManager.getInstance().clearCache();
    }

    private void initRecommendEntries(final View root) {
        // The recommendation block appears only in personal space; otherwise the stub stays
        // uninflated.
        if (!UserPrefs.isPersonalSpace()) {
            return;
        }
        ViewStub stub = root.findViewById(R.id.search_recommend);
        placeholderStub = stub;
        // Making the stub visible inflates it, so the item lookups below must follow this line.
        stub.setVisibility(View.VISIBLE);

        CommonListItem title = root.findViewById(R.id.search_recommend_title);
        RelativeLayout myTeam = (CommonListItem) root.findViewById(R.id.search_recommend_my_team);
        RelativeLayout service = (CommonListItem) root.findViewById(R.id.search_recommend_custom_service);
        RelativeLayout freeCall = (CommonListItem) root.findViewById(R.id.search_recommend_free_call);
        RelativeLayout newbie = (CommonListItem) root.findViewById(R.id.search_recommend_newbie);

        title.getSmallTitleHolder().setIndexTextRes(R.string.search_recommend_title_text);
        myTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SearchRouter.openMyCompany(getActivity(), true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        freeCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SearchHolder.getInstance().openResult(getActivity(), "10257", "", "");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The chat id is composed around the current user's id.
                String tId = "XT-" + Me.get().id + "-XT-10000";
                SearchRouter.openChatMessage(getActivity(), tId, "", "");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        newbie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The current user's admin flag is appended to the guide URL.
                String url = UseGuideUrls.USE_GUIDE_URL + Me.get().isAdmin;
                SearchRouter.openWebView(context, url, getString(R.string.ext_238));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initHistoryViews(View root) {
        // The presenter is attached before the adapter exists; it reaches the adapter later
        // through getHistoryAdapter().
        historyManager = new SearchHistoryPresenter();
        historyManager.attachView(this);
        placeholderView = ViewUtils.findView(root, R.id.search_history_layout);
        TextView clearHistory = ViewUtils.findView(root, R.id.clear_history);
        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                historyManager.clearHistory();
                SigninEventTracker.trackZhugeEvent(context, "sech_historySech-clear");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        RecyclerView mRecyclerView = ViewUtils.findView(root, R.id.search_history_recycler);
        historyAdapter = new SearchHistoryAdapter();
        historyAdapter.setItemClickListener(new SearchHistoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The keyword comes from the clicked view's tag. It is trimmed and posted as a new
                // search only when non-empty, but the tracking event is sent in every case.
                String keyword = (String) view.getTag(R.id.search_history_item);
                setLoadMoreVisible(false);
                updateViewVisibility();
                if (!TextUtils.isEmpty(keyword)) {
                    keyword = keyword.trim();
                    postKeywordEvent(null, keyword);
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("关键词", keyword);
                SigninEventTracker.trackWithParams(context, "sech_historySech_recordone", map);
            }
        });
        mRecyclerView.setAdapter(historyAdapter);
        // The flow layout arranges history keywords in wrapping rows rather than a single column.
        mRecyclerView.setLayoutManager(new FlowLayoutManager());
    }

    @Override
    public void showHistoryList() {
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
    }

    @Override
    public SearchHistoryAdapter getHistoryAdapter() {
        return historyAdapter;
    }

    @Override
    public void setLoadMoreVisible(boolean value) {
        // With searchParam set, the placeholder follows the value; without it, showHistoryList
        // hides the placeholder whatever the value is.
        if (searchParam != null) {
            if (placeholderView != null) {
                placeholderView.setVisibility(value ? View.VISIBLE : View.GONE);
            }
        } else {
            showHistoryList();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fag_search_tab_all;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(SearchAllFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(SearchAllFragment.class.getName());

    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(SearchAllFragment.class.getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(SearchAllFragment.class.getName(), "com.galvonex.search.all.SearchAllFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(SearchAllFragment.class.getName(), "com.galvonex.search.all.SearchAllFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(SearchAllFragment.class.getName(), "com.galvonex.search.all.SearchAllFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(SearchAllFragment.class.getName(), "com.galvonex.search.all.SearchAllFragment");
    }
}
