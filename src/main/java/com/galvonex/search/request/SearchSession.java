/*
 * Keeps the paging and type state of one search screen and forwards each search to SearchRequests
 * with the current page, type and callback. The request id of the last search or file search is
 * stored so that destroy can pass it to NetworkManager.
 */
package com.galvonex.search.request;

import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.search.SearchParam;
import com.galvonex.search.entity.SearchParams;
import com.galvonex.search.file.SearchFileCondition;
import com.galvonex.search.request.SearchRequests.SearchCallback;

public class SearchSession implements SearchLoader {

    private SearchParam param;
    private int searchType;
    private int page = 0;
    private long requestId = -1;
    private SearchCallback callback;
    private boolean loading;

    public SearchSession(final SearchParam param, final int initType, final SearchCallback callback) {
        this.param = param;
        this.searchType = initType;
        this.callback = callback;
    }

    @Override
    public void setSearchType(int newType) {
        searchType = newType;
    }

    @Override
    public void resetPage() {
        page = 0;
    }

    @Override
    public void searchFile(SearchFileCondition condition, int count) {
        // param.getScene() is passed where SearchRequests expects a groupId.
        requestId = SearchRequests.searchFilesByType(param.getScene(), condition, count, page, searchType, callback);
    }

    @Override
    public void updatePage(boolean isLoadMore) {
        // Load-more adds one and going back subtracts one, with a floor of 1. From 0, load-more
        // gives 1; from 1, going back gives 0, which is raised to 1. Only resetPage returns page
        // to 0.
        page = isLoadMore ? (page + 1) : (page - 1);

        if (page <= 0) {
            page = 1;
        }
    }

    @Override
    public void destroy() {
        if (requestId == -1) {
            return;
        }
        NetworkManager.getInstance().setTimeOffset(requestId);
    }

    @Override
    public void searchContact(SearchParams searchParams) {
        searchParams.pageNo = page;
        SearchRequests.searchContactsFirstPage(searchType, searchParams, callback);
    }

    @Override
    public void search(String keyword, int count) {
        requestId = SearchRequests.searchByType(param.getScene(), keyword, count, page, searchType, callback);
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
