/*
 * Receives the local results fetched when a remote group search succeeds with a null result, and
 * reports them under the outer keyword and search type as a final, locally loaded page.
 */
package com.galvonex.search.request;

import com.melvenix.android.domain.SearchInfo;

import io.reactivex.functions.Consumer;

import java.util.List;

class NullGroupResultFallback implements Consumer<List<SearchInfo>> {

    final SearchGroupCallback outer;

    NullGroupResultFallback(SearchGroupCallback outer) {
        this.outer = outer;
    }

    @Override
    public void accept(List<SearchInfo> searchInfos) {
        outer.callback.onSuccess(outer.keyword, outer.searchType, searchInfos, false, true);
    }

}
