/*
 * Search tab for the "other" category. isLocalOnly first tries to fill the list from cached
 * results of categories 7 and 8, removing each cache entry it uses so the data is consumed only
 * once. When nothing is cached it returns false so a normal search runs. initSubViews builds the
 * SearchParam and starts the presenter. The fragment listens for ClearSearchEvent from
 * registration in onActivityCreated until onDetach, and on each event resets state, clears the
 * keyword and cancels pending work.
 */
package com.galvonex.search.other;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.domain.SearchInfo;
import com.galvonex.logsdk.Logger;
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

public class SearchOtherFragment extends SearchBaseFragment {

	/**
	 * searchType is set on the field directly, not through an arguments Bundle.
	 */
	public static SearchOtherFragment newInstance(int searchType) {
		SearchOtherFragment tabFragment = new SearchOtherFragment();
		tabFragment.searchType = searchType;
		return tabFragment;
	}


	@Override
	public boolean isLocalOnly() {
		List<SearchInfo> accountData = new ArrayList<>();
		int startPosition = 0;
		List<SearchInfo> accounts = SearchCacheManager.getInstance().getCache().getResults(7);
		List<SearchInfo> others = SearchCacheManager.getInstance().getCache().getResults(8);
		if (accounts != null && accounts.size() > 0) {
			SearchInfo lastAccount = accounts.get(accounts.size() - 1);
			// Mutates the cached object itself, so the cleared flag stays on that SearchInfo.
			lastAccount.ifNextUpToLimit = false;
			accountData.addAll(accounts);
			// Computed before sorting; for example, 3 cached accounts give startPosition 3 + 1 =
			// 4.
			startPosition += accountData.size() + 1;
			//清除缓存-第一项
			SearchCacheManager.getInstance().getCache().remove(7);
		}
		if (others != null && others.size() > 0) {
			List<SearchInfo> data = others;
			// Only when category 8 is still marked cached is the list cut to its first 10 entries;
			// otherwise every entry is shown.
			if (SearchCacheManager.getInstance().isCached(8)) {
				data = SearchResultHelper.limitList(others, 10);
			}
			accountData.addAll(data);
			//清除缓存-其他项
			SearchCacheManager.getInstance().getCache().remove(8);
		}
		if (accountData.size() > 0) {
			Logger.debug("asos", "载入其他页前置数据 ：" + accountData.size() + "条");
			// Uses SearchInfo's natural ordering, so accounts and other results can interleave and
			// startPosition refers to an index after sorting.
			Collections.sort(accountData);
			adapter.clearResults();
			adapter.appendResults(accountData, true);
			setListVisibility(View.VISIBLE);
			// The scroll happens only when position 8 was requested, and resetting to -1 keeps
			// later calls from scrolling again.
			if (SearchCacheManager.getInstance().getCurrentPosition() == 8) {
				listView.setSelection(startPosition);
				SearchCacheManager.getInstance().setCurrentPosition(-1);
			}
			//显示加载指示
			searchTab.showAllLoading();
			// A true result tells the caller the list was filled from cache; false means both
			// caches were empty.
			return true;
		}
		return false;
	}

	@Override
	protected void initSubViews() {
		searchParam = new SearchParam();
		searchParam.setShowApp(true);
		searchParam.setShowMore(false);
		searchParam.setSearchType(10);
		//每页显示最大的条数
		searchParam.setMaxCount(10);
		searchParam.setShowFooter(true);
		// Passes the base class flags autoLoad and preloaded into the single-select and
		// multi-select settings.
		searchParam.setSingleSelect(autoLoad);
		searchParam.setMultiSelect(preloaded);
		searchTab = new SearchPresenterImpl(this, searchParam);
		searchTab.start();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated can run again for the same instance, and registering twice would make
		// EventBus throw.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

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
		super.clearKeyword();
		// searchParam is only assigned in initSubViews, so this guards calls that arrive before
		// the views are set up.
		if (searchParam != null) {
			searchParam.setShowCloud(true);
			searchParam.setShowNotice(true);
			if (presenter != null) {
				presenter.applyParam(searchParam);
				if (adapter != null) {
					adapter.setParam(searchParam);
				}
			}
		}
	}
}
