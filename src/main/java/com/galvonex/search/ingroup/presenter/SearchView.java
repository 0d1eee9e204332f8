/*
 * Callbacks a search presenter uses to drive its screen; GroupSearchPresenter passes its requestId
 * as each int argument.
 */
package com.galvonex.search.ingroup.presenter;

import com.melvenix.android.domain.SearchInfo;

import java.util.List;

/**
 * 群搜索相关的view
 */
public interface SearchView {

    void showLoading();

    void showEmpty(int pageNo);

    void showResults(List<SearchInfo> results, boolean hasMore,int pageNo);

    void showError(String error,int pageNo);

}
