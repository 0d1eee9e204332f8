/*
 * Loads app-center app lists and keyword search results on a background task pool, stores them
 * locally under a cache key, and reports progress to a HomeAdView. A category refresh first
 * cancels the running category task, then starts a new one. That task picks one of three network
 * loaders by the store's category and, on page 1, also reads cached ads. Keyword search follows
 * the same pattern with its own task id. setView must be called before either kind of load,
 * because the footer update and the callbacks use the view.
 */
package com.melvenix.android.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.base.Startable;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.CommonAdCache;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.AdCache;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.appcenter.requests.CustAllAppListRequest;
import com.galvonex.appcenter.requests.RecommendAppListRequest;
import com.galvonex.appcenter.requests.SearchAppListRequest;
import com.galvonex.appcenter.requests.SearchAppRequest;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import e.k.a.task.TaskManager;

import java.util.HashMap;
import java.util.List;

public class AppCenterPresenter implements Startable {
    private HomeAdView view;
    /**
     * Ids returned by TaskManager.execute for the latest category and search tasks. Each new task
     * overwrites its id, so only the most recent task of each kind can be cancelled later.
     */
    private int categoryRequestId, searchRequestId;
    /**
     * Page-1 loads query ads only while this is 0, which is its default. Any other value given to
     * setCacheEnabled skips the ad lookup.
     */
    private int cacheEnabled = 0;
    private Context context;

    public AppCenterPresenter(Context context) {
        this.context = context;
    }

    /**
     * Runs synchronously inside the background step. It returns the server-reported total rather
     * than this page's count, or 0 on failure. Page 1 clears the store first, so later pages add
     * to a fresh list.
     */
    private int loadSearchApps(AppCategory category, int page, AppCenterDataHelper dao) {
        SearchAppListRequest request = new SearchAppListRequest(category.categoryId, page, null);
        Response response = NetworkManager.getInstance().performRequest(request);
        if (response.isSuccess()) {
            if (dao != null && page == 1) {
                dao.deleteAll();
            }
            SearchAppListRequest.AppListResult result = (SearchAppListRequest.AppListResult) response.getResult();
            if (result.getApps() != null && !result.getApps().isEmpty() && dao != null) {
                dao.bulkInsert(result.getApps());
            }
            return result.getTotal();
        }
        return 0;
    }

    /**
     * Fetches the whole opened-app list in one request; page only decides whether the store is
     * cleared first. Returns the list size, or 0 if the request fails or the list is null.
     */
    private int loadOpenedApps(int page, AppCenterDataHelper dao) {
        CustAllAppListRequest request = new CustAllAppListRequest(null);
        Response response = NetworkManager.getInstance().performRequest(request);
        if (response.isSuccess()) {
            List appInfos = (List) response.getResult();
            if (dao != null && page == 1) {
                dao.deleteAll();
            }
            if (appInfos != null && !appInfos.isEmpty() && dao != null) {
                dao.bulkInsert(appInfos);
            }
            return appInfos == null ? 0 : appInfos.size();
        }
        return 0;
    }

    /**
     * Same flow as loadOpenedApps, but for the recommendation request. On failure the store is
     * left as it was.
     */
    private int loadRecommendApps(int page, AppCenterDataHelper dao) {
//首页推荐应用无需分页显示
        RecommendAppListRequest request = new RecommendAppListRequest(null);
        Response response = NetworkManager.getInstance().performRequest(request);
        if (response.isSuccess()) {
            List appInfos = (List) response.getResult();
            if (dao != null && page == 1) {
                dao.deleteAll();
            }
            if (appInfos != null && !appInfos.isEmpty() && dao != null) {
                dao.bulkInsert(appInfos);
            }
            return appInfos == null ? 0 : appInfos.size();
        }
        return 0;
    }

    /**
     * Sets the footer to loading, then queues the work. The anonymous callback's fields carry
     * resultCount and adList from doInBackground to onSuccess.
     */
    private void loadCategoryApps(final AppCategory category, final int page, final String cacheKey) {
        view.setFooterState(LoadingFooter.State.Loading);
        categoryRequestId = TaskManager.execute(category, new TaskManager.TaskCallback<AppCategory>() {
            int resultCount;
            List<CommonAdList> adList;
            // Built with cacheKey when the callback is created. The loader branch below is chosen
            // by this store's category, not by the AppCategory argument.
            AppCenterDataHelper dao = new AppCenterDataHelper(MelvenixApplication.getAppContext(), cacheKey);

            @Override
            public void onSuccess(AppCategory appCategory) {
                // Passed on even when it is 0, for example after a failed request.
                view.onAdPageChanged(resultCount);
                // Only the first ad list is shown. adList stays null after page 1, when
                // cacheEnabled is non-zero, or if the query threw, so those runs go straight to
                // TheEnd.
                if (adList != null && !adList.isEmpty()) {
                    CommonAdList commonAdList = adList.get(0);
                    // Ends the footer before returning early, so the loading state does not stay
                    // on screen.
                    if (commonAdList == null || commonAdList.ads == null) {
                        view.setFooterState(LoadingFooter.State.TheEnd);
                        return;
                    }
                    view.showAds(commonAdList.ads);
                }
                view.setFooterState(LoadingFooter.State.TheEnd);
            }

            @Override
            public void onError(AppCategory appCategory, AbsException exception) {
                view.setFooterState(LoadingFooter.State.TheEnd);
            }

            @Override
            public void doInBackground(AppCategory appCategory) throws AbsException {
                // The recommendation and opened-app loaders ignore appCategory; only the search
                // fallback uses its categoryId.
                if ("app_recommend".equals(dao.getCategory())) {
                    resultCount = loadRecommendApps(page, dao);
                } else if ("app_opened".equals(dao.getCategory())) {
                    resultCount = loadOpenedApps(page, dao);
                } else {
                    resultCount = loadSearchApps(appCategory, page, dao);
                }
                if (cacheEnabled == 0 && page == 1) {
                    // A failing ad query is printed and swallowed, so it cannot turn a successful
                    // app load into onError.
                    try {
                        adList = CommonAdCache.getInstance().queryAds("appcenter", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void cancelRequests() {
        TaskManager.getInstance().getThreadPool().cancel(categoryRequestId,true);
        TaskManager.getInstance().getThreadPool().cancel(searchRequestId,true);
    }

    @Override
    public void start() {

    }

    public void setView(HomeAdView view) {
        this.view = view;
    }

    public void setCacheEnabled(int cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Cancelling first stops an older category load from finishing after the new one and
     * overwriting the store or the view. The ad refresh starts at once, separately from the app
     * load.
     */
    public void refreshCategory(AppCategory category, final int page, final String cacheKey) {
        TaskManager.getInstance().getThreadPool().cancel(categoryRequestId,true);
        loadCategoryApps(category, page, cacheKey);
        AdCache.refreshAllAds("appcenter");
    }

    public void searchKeyword(final String query, final String cacheKey) {
        // Null or empty queries return before tracking, cancelling or touching the footer.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("关键词", query);
        SigninEventTracker.trackWithParams(context, "workbch_appltadmin_sech", params);

        TaskManager.getInstance().getThreadPool().cancel(searchRequestId, true);
        view.setFooterState(LoadingFooter.State.Loading);
        searchRequestId = TaskManager.execute(query, new TaskManager.TaskCallback<String>() {
            AppCenterDataHelper dao = new AppCenterDataHelper(MelvenixApplication.getAppContext(), cacheKey);
            int count;

            @Override
            public void onSuccess(String keyword) {
                view.setFooterState(LoadingFooter.State.TheEnd);
                // The ad page is hidden when at least one app matched and shown otherwise. onError
                // does the same, so a failure that leaves count at 0 shows it.
                view.onAdPageSelected(count > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(String s, AbsException exception) {
                view.setFooterState(LoadingFooter.State.TheEnd);
                view.onAdPageSelected(count > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void doInBackground(String keyword) throws AbsException {
                // Clears the current category before the request, so a failed or empty search
                // leaves no old results in the store.
                if (dao != null) {
                    dao.deleteCurrentCategory();
                }
                count = searchApps(keyword, dao);
            }
        });
    }

    /**
     * Returns the number of matched apps, or 0 for a blank keyword, a failed request or no
     * matches. The keyword is trimmed before sending, so " mail " goes out as "mail".
     */
    private int searchApps(String keyword, AppCenterDataHelper helper) {
        if (TextUtils.isEmpty(keyword)) {
            return 0;
        }

        int count = 0;
        SearchAppRequest searchAppRequest = new SearchAppRequest(null);
        searchAppRequest.setParams(Me.get().open_eid, UserPrefs.getLoginAccount(), keyword.trim());
        Response result = NetworkManager.getInstance().performRequest(searchAppRequest);
        if (result.isSuccess()) {
            SearchAppRequest.SearchAppResult searchAppResult = (SearchAppRequest.SearchAppResult) result.getResult();
            if (searchAppResult.getApps() != null && !searchAppResult.getApps().isEmpty()) {
                // The stored results are replaced only when the search returned matches.
                if (helper != null) {
                    helper.deleteAll();
                    helper.bulkInsert(searchAppResult.getApps());
                }
                count = searchAppResult.getApps().size();
            }
        }
        return count;
    }
}
