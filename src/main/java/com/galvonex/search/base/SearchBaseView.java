/*
 * Callback contract a search screen implements so its presenter can push messages, loading state,
 * parameter changes, file results and file details into it.
 */
package com.galvonex.search.base;

import com.melvenix.android.base.Startable;
import com.galvonex.search.SearchParam;
import com.galvonex.search.file.SearchFileCondition;

public interface SearchBaseView extends Startable {

    void showMessage(String message);

    void showFile(SearchFileCondition condition);

    void setLoadingState(boolean isLoading);

    void applyParam(SearchParam param);

    void showFileDetail(SearchFileCondition data);

}
