/*
 * Loads, saves and clears keyword search history through SearchHistoryDao and pushes the results
 * into a SearchHistoryView. attachView must be called first: it stores the view and runs initData,
 * which creates the DAO and the list and starts the first load. Each operation puts its DAO call
 * in the task callback's doInBackground step. The view is touched only in onSuccess or onError,
 * and only after checking that the activity still exists and is not finishing. A successful save
 * triggers a reload, so a new keyword shows up in the list.
 */
package com.galvonex.search.all.history;

import android.text.TextUtils;

import com.melvenix.android.dao.SearchHistoryDao;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KeywordSearchRecord;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.SigninEventTracker;

import java.util.ArrayList;
import java.util.List;

import e.k.a.task.TaskManager;

public class SearchHistoryPresenter {

    private SearchHistoryView view;
    private SearchHistoryDao historyDao;
    /**
     * Shared between the callbacks: loadHistory replaces it with the DAO's result, and
     * clearHistory empties it before passing it to the adapter.
     */
    private List<KeywordSearchRecord> historyList;

    private void refreshAdapter() {
        view.getHistoryAdapter().notifyDataSetChanged();
    }

    public void clearHistory() {
        SigninEventTracker.trackEvent("search_new_history_delete");
        //后台清除所有搜索记录
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            @Override
            public void doInBackground(String param) throws AbsException {
                historyDao.clearHistory();
            }

            @Override
            public void onSuccess(String param) {
                if (view == null || view.getActivity() == null || view.getActivity().isFinishing()) {
                    return;
                }
                historyList.clear();
                // Because replaceItems copies, passing the emptied list also empties the adapter's
                // rows; refreshAdapter then redraws them.
                view.getHistoryAdapter().replaceItems(historyList);
                refreshAdapter();
                view.setLoadMoreVisible(false);
            }

            // Failures are ignored, so the list and the view stay as they were.
            @Override
            public void onError(String param, AbsException ex) {

            }
        });
    }

    public void loadHistory(final boolean loadMore) {
        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            @Override
            public void doInBackground(String param) throws AbsException {
                // Fetches at most 8 keywords in personal space and at most 20 otherwise.
                int maxRow = UserPrefs.isPersonalSpace() ? 8 : 20;
                historyList = historyDao.getRecentKeywords(maxRow);
            }

            @Override
            public void onSuccess(String param) {
                if (view == null || view.getActivity() == null || view.getActivity().isFinishing()) {
                    return;
                }
                // A null or empty result only hides the load-more control and leaves the adapter's
                // rows unchanged.
                if (historyList != null && !historyList.isEmpty()) {
                    // The first load from initData passes true and only makes load-more visible. A
                    // reload after a save passes false and calls showHistoryList instead.
                    if (loadMore) {
                        view.setLoadMoreVisible(loadMore);
                    } else {
                        view.showHistoryList();
                    }
                    view.getHistoryAdapter().replaceItems(historyList);
                    refreshAdapter();
                } else {
                    view.setLoadMoreVisible(false);
                }
            }

            @Override
            public void onError(String param, AbsException ex) {
                if (view == null || view.getActivity() == null || view.getActivity().isFinishing()) {
                    return;
                }
                view.setLoadMoreVisible(false);
            }
        });
    }

    public void initData() {
        historyDao = new SearchHistoryDao();
        historyList = new ArrayList<>();
        loadHistory(true);
    }

    public void saveHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        TaskManager.execute(keyword, new TaskManager.TaskCallback<String>() {
            @Override
            public void doInBackground(String param) throws AbsException {
                historyDao.saveKeyword(param);
            }

            @Override
            public void onSuccess(String param) {
                // Reloads with loadMore false, so the view shows the list that now includes the
                // saved keyword.
                loadHistory(false);
            }

            @Override
            public void onError(String param, AbsException ex) {
            }
        });
    }

    public void attachView(SearchHistoryView view) {
        this.view = view;
        initData();
    }
}
