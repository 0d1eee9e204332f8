/*
 * Receives the local results fetched after a remote group search fails and hands them to the outer
 * callback as a final page loaded from the local database.
 */
package com.galvonex.search.request;

import com.melvenix.android.domain.SearchInfo;

import io.reactivex.functions.Consumer;

import java.util.List;

class GroupErrorFallback implements Consumer<List<SearchInfo>> {
    private final SearchGroupCallback outer;

    GroupErrorFallback(SearchGroupCallback outer) {
        this.outer = outer;
    }

    @Override
    public void accept(List<SearchInfo> searchInfos) {
        outer.callback.onSuccess(outer.keyword, outer.searchType, searchInfos, false, true);
    }
}
