/*
 * Fills the group-chat search list from result groups that SearchCacheManager holds under keys 3
 * and 4. Each group is consumed from the cache as it is shown. isLocalOnly returns true when
 * cached rows were displayed, and initSubViews builds the SearchParam and starts a
 * SearchPresenterImpl. The fragment registers for ClearSearchEvent on EventBus once its activity
 * is created and unregisters on detach. On that event it resets its state, clears the keyword and
 * cancels the presenter's pending work.
 */
package com.galvonex.search.groupchat;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.domain.SearchInfo;
import com.galvonex.logsdk.SyncLog;
import com.galvonex.search.SearchParam;
import com.galvonex.search.SearchPresenterImpl;
import com.galvonex.search.all.cache.SearchCacheManager;
import com.galvonex.search.base.SearchBaseFragment;
import com.galvonex.search.helper.SearchResultHelper;
import com.galvonex.search.home.model.ClearSearchEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索群聊页
 *
 * @file SearchGroupChatFragment.java
 */
public class SearchGroupChatFragment extends SearchBaseFragment {

    /**
     * searchType is written straight onto the new instance rather than into an argument Bundle.
     */
    public static SearchGroupChatFragment newInstance(int searchType) {
        SearchGroupChatFragment fragment = new SearchGroupChatFragment();
        fragment.searchType = searchType;
        return fragment;
    }

    @Override
    public boolean isLocalOnly() {
        List<SearchInfo> cachedData = new ArrayList<>();
        // Either list may be null or empty; each is handled only when it has at least one entry.
        List<SearchInfo> groupMessages = SearchCacheManager.getInstance().getCache().getResults(3);
        List<SearchInfo> publicMessages = SearchCacheManager.getInstance().getCache().getResults(4);

        int topItem = 0;
        if (groupMessages != null && groupMessages.size() > 0) {

            // When isCached reports the key, the group is cut to at most 10 entries by limitList
            // before being shown.
            if (SearchCacheManager.getInstance().isCached(3)) {
                groupMessages = SearchResultHelper.limitList(groupMessages, 10);
            }
            cachedData.addAll(groupMessages);

            // The entry is removed after copying, so the same cached group is displayed only once.
            SearchCacheManager.getInstance().getCache().remove(3);
            // Index just past the first group, e.g. 4 group results give topItem 5; it stays 0
            // when that group is empty.
            topItem = groupMessages.size() + 1;
        }

        if (publicMessages != null && publicMessages.size() > 0) {

            if (SearchCacheManager.getInstance().isCached(4)) {
                publicMessages = SearchResultHelper.limitList(publicMessages, 10);
            }
            cachedData.addAll(publicMessages);
            SearchCacheManager.getInstance().getCache().remove(4);

        }

        if (cachedData.size() > 0) {
            SyncLog.debug("asos", "载入群聊页前置数据 ：" + cachedData.size() + "条");

            // Both groups are merged into one ordering, which relies on SearchInfo being
            // Comparable.
            Collections.sort(cachedData);
            // Existing rows are cleared first so the list holds only the cached data.
            adapter.clearResults();
            adapter.appendResults(cachedData, true);
            setListVisibility(View.VISIBLE);

            // Position 4 requests a jump to topItem; resetting it to -1 makes the jump happen
            // once.
            if (SearchCacheManager.getInstance().getCurrentPosition() == 4) {
                listView.setSelection(topItem);
                SearchCacheManager.getInstance().setCurrentPosition(-1);
            }
            searchTab.showAllLoading();
            return true;
        }

        return false;
    }

    @Override
    protected void initSubViews() {
        // Search type 10 with at most 10 results each; the inherited autoLoad and preloaded flags
        // become the single- and multi-select options.
        refreshLimit = 2;
        searchParam = new SearchParam();
        searchParam.setSearchType(10);
        searchParam.setMaxCount(10);
        searchParam.setShowApp(true);
        searchParam.setShowMore(false);
        searchParam.setShowLoading(true);
        searchParam.setSingleSelect(autoLoad);
        searchParam.setMultiSelect(preloaded);
        searchTab = new SearchPresenterImpl(this, searchParam);
        searchTab.start();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, and onActivityCreated can run
        // again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delivered on the main thread because the handler touches views and the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearFlagEvent(ClearSearchEvent event) {
        resetSearchState();
        clearKeyword();
        searchTab.cancelAll();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void clearKeyword() {
        // After the base reset, tag and company display are switched on and pushed to the
        // presenter; the adapter is updated only when a presenter exists.
        super.clearKeyword();
        if (searchParam != null) {
            searchParam.setShowTag(true);
            searchParam.setShowCompany(true);

            if (presenter != null) {
                presenter.applyParam(searchParam);
                if (adapter != null) {
                    adapter.setParam(searchParam);
                }
            }
        }
    }
}
