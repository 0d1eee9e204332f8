/*
 * Display contract for a search result list, bound to a SearchBaseView through ValueCallback2,
 * that receives results with their keyword, paged results with a hasMore flag, an empty state and
 * footer state.
 */
package com.galvonex.search.base;

import com.melvenix.android.base.ValueCallback2;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.ui.view.LoadingFooter;

import java.util.List;

public interface SearchListView extends ValueCallback2<SearchBaseView> {
    void setFooterState(LoadingFooter.State state);

    void showResults(List<SearchInfo> results, String keyword);

    void showPagedResults(int type, List<SearchInfo> results, String keyword, boolean hasMore);

    void showEmpty();

}
