/*
 * Contact search tab that configures a SearchParam for type 10, starts a presenter over it, and
 * resets the search whenever a ClearSearchEvent arrives on the main thread through the default
 * EventBus.
 */
package com.galvonex.search.contact;

import android.os.Bundle;

import com.galvonex.search.SearchParam;
import com.galvonex.search.SearchPresenterImpl;
import com.galvonex.search.base.SearchBaseFragment;
import com.galvonex.search.home.model.ClearSearchEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchContactFragment extends SearchBaseFragment {

    /**
     * Only records the type; the view setup happens later in initSubViews.
     */
    public static SearchContactFragment newInstance(int type) {
        SearchContactFragment fragment = new SearchContactFragment();
        fragment.searchType = type;
        return fragment;
    }

    @Override
    protected void initSubViews() {
        // Shows up to ten contact results with app and topic entries, an empty state and no "more"
        // entry; the select flags are copied from the base fragment's autoLoad and preloaded
        // values.
        refreshLimit = 3;
        searchParam = new SearchParam();
        searchParam.setSearchType(10);
        searchParam.setMaxCount(10);
        searchParam.setShowApp(true);
        searchParam.setShowMore(false);
        searchParam.setShowEmpty(true);
        searchParam.setShowTopic(true);
        searchParam.setSingleSelect(autoLoad);
        searchParam.setMultiSelect(preloaded);
        searchTab = new SearchPresenterImpl(this, searchParam);
        // The presenter starts as soon as the param is built, so every setting above must come
        // before this call.
        searchTab.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The check prevents a second registration when the activity is recreated while the
        // fragment is still attached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearFlagEvent(ClearSearchEvent event) {
        // Resets the base state, clears the keyword (which re-enables file, link and mail results
        // below), then cancels the tab's pending work.
        resetSearchState();
        clearKeyword();
        searchTab.cancelAll();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onActivityCreated so the event bus stops delivering to a
        // detached fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void clearKeyword() {
        super.clearKeyword();
        final SearchParam searchParam1 = searchParam;
        if (null != searchParam1) {
            searchParam1.setShowFile(true);
            searchParam.setShowLink(true);
            searchParam.setShowMail(true);

            // The adapter receives the param only when a presenter exists, so with no presenter
            // neither one sees the change.
            if (null != presenter) {
                presenter.applyParam(searchParam);
                if (null != adapter) {
                    adapter.setParam(searchParam);
                }
            }
        }
    }

    @Override
    public boolean isLocalOnly() {
        return false;
    }
}
