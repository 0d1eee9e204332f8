/*
 * Shows one channel's entries as a paged vertical list and fetches them 15 at a time through
 * TextPresenter, which calls back onPageLoaded or onLoadFailed. The page field holds the next page
 * to request. It is reset to 1 by refresh or by reloading an empty list, and it advances after
 * each parsed response. Page 1 replaces the adapter's list and later pages append to it, each
 * batch with duplicates removed. An empty or unparseable first page swaps the list for the
 * scroll-view placeholder, and the type and server-reported count decide when loading more ends.
 */
package com.aldemex.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvenix.android.ui.KDBaseFragment;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.adapter.PicTextFGAdapter;
import com.aldemex.bean.DailyBestFragmentEntity;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.presenter.TextPresenter;
import com.aldemex.ui.view.layoutManager.RecyclerLinearLayoutManager;
import com.aldemex.ui.view.powerRecyclerView.OnLoadMoreListener;
import com.aldemex.ui.view.powerRecyclerView.PowerRecyclerView;

import app.calendar.api.ChannelContentView;
import app.util2.PrefsHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

@NBSInstrumented
public class TextFragment extends KDBaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, ChannelContentView {

    private PowerRecyclerView recyclerView;

    private PicTextFGAdapter adapter;
    private String channelId;//频道id
    private String ticket;
    private String url;
    private TextPresenter presenter;

    private View rootView;
    /**
     * Page 1 means nothing has been parsed yet (or a reset happened). Responses replace the list
     * on page 1 and append on later pages.
     */
    private int page = 1;
    private View emptyView;
    private NestedScrollView scrollView;
    /**
     * Blocks overlapping load-more requests; cleared on every load result, success or failure.
     */
    private boolean loading;
    /**
     * Display mode for the adapter; type 3 stops after the first page.
     */
    private int type = 1;
    /**
     * setUserVisibleHint can arrive before onViewCreated has created the presenter and adapter, so
     * it does nothing until this is true.
     */
    private boolean initialized = false;

    /**
     * The four arguments are read back in onViewCreated under the same keys.
     */
    public static TextFragment newInstance(String id,String t,String action,int type) {
        Bundle bundle = new Bundle();
        bundle.putString("channelId", id);
        bundle.putString("ticket",t);
        bundle.putString("url",action);
        bundle.putInt("type",type);
        TextFragment fragment = new TextFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(TextFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(TextFragment.class.getName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(TextFragment.class.getName(), "com.aldemex.ui.fragment.TextFragment",
                container);
        rootView = inflater.inflate(R.layout.fag_daily_best1, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(TextFragment.class.getName(), "com.aldemex.ui.fragment.TextFragment");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        channelId = getArguments().getString("channelId");
        ticket = getArguments().getString("ticket");
        url = getArguments().getString("url");
        type = getArguments().getInt("type");
        recyclerView = view.findViewById(R.id.recycler_daily_best);
        scrollView = view.findViewById(R.id.scroll_view);
        adapter = new PicTextFGAdapter(mActivity,ticket);
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_daily_nodata_item,recyclerView,false);
        RecyclerLinearLayoutManager linearLayoutManager = new RecyclerLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setPullRefreshEnable(false);
        adapter.setEmptyView(emptyView);
        // Matches the page size of 15 passed on every presenter request.
        adapter.setPageSize(15);
        adapter.setOnLoadMoreListener(this);
        // Returning true consumes the touch, so the list ignores touches while page is 1. After
        // the first successful parse, page becomes 2 and touches reach the list.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return page == 1;
            }
        });
        presenter = new TextPresenter();
        presenter.start();
        presenter.attachView(mActivity,this);
        // Stores the current channel id under the "TextFragment" preference key.
        PrefsHelper.putString(mActivity,"TextFragment","TextFragment",channelId);
        page = 1;
        presenter.loadPageWithTicket(url,1,15,page,channelId);
        initialized = true;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!initialized) return;
        if(isVisibleToUser){
            // Re-fetches page 1 whenever the fragment becomes visible with an empty list,
            // including after an earlier empty or failed load.
            if(adapter != null&& adapter.getList().size() == 0){
                page = 1;
                Log.e("melvenix","频道没有数据重新获取数据");
                presenter.loadPageWithTicket(url,1,15,page,channelId);
            }
        }
    }

    @Override
    public void onLoadFailed() {
        loading = false;
        recyclerView.setRefresh(false);
        adapter.loadMoreFailed();
    }

    @Override
    public void onPageLoaded(String result,int count) {
        loading = false;
        recyclerView.setRefresh(false);
        // With type 3, a response arriving after the first page ends load more without parsing, so
        // only the first page is ever shown.
        if(type == 3 && page >1){
            adapter.loadMoreEnd();
            return;
        }
        // A non-zero count acts as the last page number. For example, with count 3, pages 1 to 3
        // are parsed and page becomes 4, so the response to the page-4 request is dropped and load
        // more ends.
        if(count != 0 && page > count){
            adapter.loadMoreEnd();
            return;
        }
        if (!StringUtils2.isEmpty(result)) {
            parseResponse(result, true);
        }else {
            // An empty result shows the placeholder only on page 1; on a later page nothing
            // changes and page does not advance.
            if(page == 1 && StringUtils2.isEmpty(result)){
                recyclerView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void parseResponse(String result, boolean more){
        Log.e("TextFragment","解析的数据---" + result);
        if (!StringUtils2.isEmpty(result)) {
            try {
                JSONArray array = NBSJSONArrayInstrumentation.init(result);
                // An empty array on the first page shows the placeholder and leaves page at 1.
                if(array.length()==0&& page == 1){
                    recyclerView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    return;
                }
                List<DailyBestFragmentEntity> list = new ArrayList<>();
                list.addAll(DailyBestFragmentEntity.parseList(array,channelId));
                Log.e("TextFragment","解析后的数据---" + list.size());
                scrollView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if(page == 1){
                    // Duplicates are removed within this batch only; entries already in the
                    // adapter are not compared.
                    adapter.setList(removeDuplicates(list));
                    adapter.setDisplayMode(type);
                }else{
                    adapter.addList(removeDuplicates(list));
                    adapter.setDisplayMode(type);
                }
                if(more){
                    // Every call from onPageLoaded passes true, so each parsed response, even an
                    // empty later page, moves to the next page.
                    page++;
                }
            } catch (JSONException e) {
                // After a parse error on a later page, page is not advanced, so the next load more
                // asks for the same page again.
                if(page == 1){
                    recyclerView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    adapter.loadMoreFailed();
                }
            }

        }else{
            adapter.loadMoreFailed();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Pull-to-refresh is disabled in onViewCreated, so this runs only if a refresh is
        // triggered some other way. Its response replaces the list because page is 1.
        presenter.loadPageWithTicket(url,1,15,1,channelId);
    }

    @Override
    public void onLoadMore() {
        if (loading) {
            return;
        }
        loading = true;
        presenter.loadPageWithTicket(url,1,15,page,channelId);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(TextFragment.class.getName(), "com.aldemex.ui.fragment.TextFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(TextFragment.class.getName(), "com.aldemex.ui.fragment.TextFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(TextFragment.class.getName(),
                "com.aldemex.ui.fragment.TextFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(TextFragment.class.getName(), "com.aldemex.ui.fragment.TextFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(TextFragment.class.getName(), isVisible());
        super.onPause();
    }


    /**
     * Keeps the first occurrence of each entry in order, judged by the entity's equals and
     * hashCode. For example, [A, B, A] becomes [A, B]. The input list is rewritten in place to the
     * same contents, and a separate list is returned.
     */
    public List<DailyBestFragmentEntity> removeDuplicates(List<DailyBestFragmentEntity> list){

        Set<DailyBestFragmentEntity> set = new HashSet<>();
        List<DailyBestFragmentEntity> newList = new ArrayList<>();
        for(DailyBestFragmentEntity data : list){
            if(set.add(data)){
                newList.add(data);
            }
        }
        list.clear();
        list.addAll(newList);

        System.out.println( " remove duplicate " + list );

        set.clear();
        return newList;
    }


}
