/*
 * Declares callbacks through which a contact loader reports person lists with a freshness flag,
 * search results, refresh completion, failures and loading state.
 */
package com.galvonex.contact.callback;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface ContactLoadListener {
    void onLoadFailed();
    void onRefreshComplete();
    void onPersonsLoaded(List<PersonDetail> persons, boolean isFresh);
    void onSearchResult(List<PersonDetail> persons);
    void onError(String error);
    void onLoadingStateChanged(boolean isLoading);
}
