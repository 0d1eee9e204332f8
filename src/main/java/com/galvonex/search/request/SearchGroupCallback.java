/*
 * Handles the reply to a remote group search. A non-null result goes straight to the caller's
 * callback, while a network error or a null result starts a local search whose list is delivered
 * through one of two fallback consumers.
 */
package com.galvonex.search.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.entity.GroupSearchResult;

final class SearchGroupCallback extends Response.Callback2<GroupSearchResult> {

    final SearchRequests.SearchCallback callback;
    final String keyword;
    final int searchType;

    SearchGroupCallback(SearchRequests.SearchCallback callback, final String keyword, final int searchType) {
        this.callback = callback;
        this.keyword = keyword;
        this.searchType = searchType;
    }

    @Override
    protected void onError(NetworkException exception) {
        // The local search runs with type 0, but the fallback reports the session's own
        // searchType.
        LocalSearchHelper.searchMessages(keyword, 0, new GroupErrorFallback(this));
    }

    @Override
    protected void onSuccess(GroupSearchResult result) {
        if (result != null) {
            callback.onSuccess(keyword, searchType, result.toSearchInfos(), result.hasMore, false);
        } else {
            LocalSearchHelper.searchMessages(keyword, 0, new NullGroupResultFallback(this));
        }
    }

}
