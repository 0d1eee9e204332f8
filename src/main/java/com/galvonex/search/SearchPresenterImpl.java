/*
 * Runs a multi-category search for a list view. start() turns the param flags into up to eight
 * SearchSession loaders, each tagged with a numeric type: contacts 0, groups 1, departments 2,
 * apps 3, messages 4, files 5, file list 6 and docs 8. showFile() or showMessage() then fires the
 * loaders whose flags are set. Every loader reports to the shared webSearchListener, which caches
 * results while the header flag is on, trims them and pushes them with a footer state to the view.
 * When the notice flag is set, a local message-history lookup runs first and the remote loaders
 * start only from its callback; start() must run before any search, because each load method
 * returns early on a null loader.
 */
package com.galvonex.search;

import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.ui.view.LoadingFooter;
import com.galvonex.logsdk.Logger;
import com.galvonex.search.all.cache.SearchCacheManager;
import com.galvonex.search.base.SearchBaseView;
import com.galvonex.search.base.SearchListView;
import com.galvonex.search.entity.SearchParams;
import com.galvonex.search.file.SearchFileCondition;
import com.galvonex.search.helper.SearchResultHelper;
import com.galvonex.search.request.LocalSearchHelper;
import com.galvonex.search.request.SearchLoader;
import com.galvonex.search.request.SearchRequests;
import com.galvonex.search.request.SearchSession;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenterImpl implements SearchBaseView {

    private SearchListView view;
    /**
     * Holds both the query and the flags. showFile() overwrites the query in place, and
     * applyParam() can replace the object, but the sessions built in start() were handed the
     * object that was current then.
     */
    private SearchParam param;

    /**
     * Each loader stays null unless start() created it because its flag was set.
     */
    private SearchLoader contactSearch;
    private SearchLoader groupSearch;
    private SearchLoader fileSearch;
    private SearchLoader fileListSearch;
    private SearchLoader messageSearch;
    private SearchLoader docSearch;
    private SearchLoader appSearch;
    private SearchLoader deptSearch;

    /**
     * Held by onSuccess so that one type's results and its footer state reach the view together,
     * without another callback interleaving.
     */
    private final Object lock = new Object();

    /**
     * Only loaders that start() created are marked; the varargs helper skips the null ones.
     */
    public void showAllLoading() {
        setLoadingState(contactSearch, groupSearch, deptSearch, messageSearch, appSearch, fileSearch, fileListSearch, docSearch);
    }

    public SearchPresenterImpl(SearchListView view, SearchParam param) {
        this.view = view;
        this.param = param;
        view.onResult(this);  // 将这个自己注入到view中
    }

    /**
     * Queries local message history first. Its callback shows those results and then starts the
     * remote loaders, so local hits appear before any network result.
     */
    private void loadAllResults() {
        Consumer<List<SearchInfo>> consumer = new Consumer<List<SearchInfo>>() {
            @Override
            public void accept(List<SearchInfo> list) {
                // An empty list skips caching and trimming, but the view still receives it so the
                // previous results are replaced.
                if (!list.isEmpty()) {
                    SearchInfo searchInfo = list.get(0);
                    // Type 7 comes only from this local path. It is cached with hasMore false
                    // because no further page exists for it.
                    if (searchInfo.searchType == 7) {
                        cacheResults(7, list, false);
                    }
                    // The limit is the param's searchType; the all tab sets 3, so a list of 10
                    // local hits is passed to limitList with 3.
                    if (param.getShowHeader()) {
                        list = SearchResultHelper.limitList(list, param.getSearchType());
                    }
                }
                view.showResults(list, param.getQuery());
                // Show-more starts every loader, and the condition carries the query in its
                // searchType field. loadFiles runs before loadFileList, which later writes its
                // keyword into this same condition object.
                if (param.getShowMore()) {
                    SearchFileCondition condition = new SearchFileCondition();
                    condition.searchType = param.getQuery();
                    loadContacts();
                    loadGroups();
                    loadDepartments();
                    loadFiles(condition);
                    loadFileList(condition);
                    loadMessages();
                    loadDocs();
                    loadApps();
                } else if (param.getShowFooter()) {
                    loadDocs();
                }
            }
        };
        LocalSearchHelper.searchMessageHistory(param.getQuery(), 0, consumer);
    }

    private void loadDocs() {
        if (docSearch == null) {
            return;
        }
        // The loading flag is raised before the request; onError lowers it again for this type.
        docSearch.setLoading(true);
        docSearch.search(param.getQuery(), param.getMaxCount());
    }

    private void loadApps() {
        SearchLoader loader = appSearch;
        if (loader == null) {
            return;
        }
        loader.setLoading(true);
        loader.search(param.getQuery(), param.getMaxCount());
    }


    private void loadFiles(SearchFileCondition searchFileCondition) {
        SearchLoader loader = fileSearch;
        if (loader == null) {
            return;
        }
        // Files go through searchFile with the condition object rather than a plain query string.
        loader.setLoading(true);
        // 文件搜索
        loader.searchFile(searchFileCondition, param.getMaxCount());
    }

    /**
     * 请求消息前需要指定过滤消息类型
     */
    private void loadMessages() {
        SearchLoader loader = messageSearch;
        if (loader == null) {
            return;
        }
        // Type 4 is the plain message search. loadMessagesByType puts 35 on the same loader, so
        // whichever method ran last decides the filter for the request.
        loader.setSearchType(4);
        loader.setLoading(true);
        // 消息查询
        String query = param.getQuery();
        loader.search(query, param.getMaxCount());
    }

    /**
     * 按类型筛选消息
     */
    private void loadMessagesByType() {
        SearchLoader loader = messageSearch;
        if (loader == null) {
            return;
        }
        // Same loader as loadMessages, but switched to type 35 for the type-filtered search.
        loader.setSearchType(35);
        loader.setLoading(true);
        loader.search(param.getQuery(), param.getMaxCount());
    }

    private void loadDepartments() {
        SearchLoader loader = deptSearch;
        if (loader == null) {
            return;
        }
        loader.setLoading(true);
        loader.search(param.getQuery(), param.getMaxCount());
    }

    private void loadContacts() {
        SearchLoader loader = contactSearch;
        if (loader == null) {
            return;
        }
        // Contacts take a SearchParams object, so the keyword and page size are copied into it
        // from param.
        loader.setLoading(true);

        SearchParams params = new SearchParams();
        String query = param.getQuery();
        params.keyword = query;
        params.pageSize = param.getMaxCount();
        // With the topic flag on, the request is narrowed through an extra limitType=department
        // parameter.
        if (param.getShowTopic()) {
            params.addParam("limitType", "department");
        }
        loader.searchContact(params);
    }

    private void loadGroups() {
        SearchLoader loader = groupSearch;
        if (loader == null) {
            return;
        }
        loader.setLoading(true);
        loader.search(param.getQuery(), param.getMaxCount());
    }

    /**
     * Null entries are skipped, so the full list of eight can be passed even when only some
     * loaders exist.
     */
    private void destroyAll(SearchLoader... loaders) {
        for (SearchLoader loader : loaders) {
            if (loader != null) {
                loader.destroy();
            }
        }
    }

    /**
     * Used by cancelAll; like destroyAll, it calls destroy on each non-null loader.
     */
    private void stopAll(SearchLoader... loaders) {
        for (SearchLoader loader: loaders) {
            if (loader != null) {
                loader.destroy();
            }
        }
    }

    /**
     * 所有搜索类型都会调用到
     */
    private SearchRequests.SearchCallback webSearchListener = new SearchRequests.SearchCallback() {

        // Local results are shown as a final page. Remote results are cached in full first, then
        // may be trimmed before display. Example with limit 3: five results give hasHeader true
        // and go through limitList with 3. Limit 0 never sets hasHeader.
        @Override
        public void onSuccess(String keyword, int searchType, List<SearchInfo> result, boolean isRefresh, boolean isFromLocal) {
            synchronized (lock) {
                if (result != null) {
                    Logger.debug("asos", "webSearchListener count = " + result.size() + " hasMore = " + isRefresh + " isFromLocal = " + isFromLocal);
                    // Local results bypass the cache and trimming and always end the list with
                    // TheEnd.
                    if (isFromLocal) {
                        view.showPagedResults(searchType, result, keyword, true);
                        view.setFooterState(LoadingFooter.State.TheEnd);
                        return;
                    }
                    cacheResults(searchType, result, isRefresh);
                    int limit = param.getSearchType();
                    boolean hasHeader = limit > 0 && result.size() > limit;
                    // Even when the list is within the limit, a refresh is trimmed if any of these
                    // mode flags is set.
                    if (hasHeader || ((param.getShowEmpty() || param.getShowFooter() || param.getShowLoading()
                            || param.getShowError() || param.getShowSelf() || param.getShowAll()) && isRefresh)) {
                        result = SearchResultHelper.limitList(result, limit);
                    }
                }
                // Null results become an empty list, so the view always receives a non-null list.
                if (result == null) {
                    result = new ArrayList<>();
                }
                view.showPagedResults(searchType, result, keyword, isFromLocal);
                // isRefresh, logged as hasMore, keeps the footer Idle so more can be loaded;
                // otherwise the footer shows TheEnd.
                view.setFooterState(isRefresh ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd);
            }
        }

        @Override
        public void onError(int searchType, String msg) {
            // Maps the numeric type back to its loader; type 7 has no case because it only comes
            // from the local history path.
            switch (searchType) {
                case 0:
                    contactSearch.setLoading(false);
                    break;
                case 1:
                    groupSearch.setLoading(false);
                    break;
                case 2:
                    deptSearch.setLoading(false);
                    break;
                case 3:
                    appSearch.setLoading(false);
                    break;
                case 4:
                    messageSearch.setLoading(false);
                    break;
                case 5:
                    fileSearch.setLoading(false);
                    break;
                case 6:
                    fileListSearch.setLoading(false);
                    break;
                case 8:
                    docSearch.setLoading(false);
                    break;
                default:
                    break;
            }
            view.setFooterState(LoadingFooter.State.TheEnd);
            // 请求失败也回调一次
            view.showPagedResults(searchType, null, "", false);
        }
    };

    /**
     * Runs only when the location flag is off. Matching local groups are cached and shown under
     * type 3, the same type the app loader uses, and empty results are dropped.
     */
    private void loadSuggestions(final String keyword) {
        if (!param.getShowLocation()) {
            Consumer<List<SearchInfo>> consumer = new Consumer<List<SearchInfo>>() {
                @Override
                public void accept(List<SearchInfo> list) {
                    if (!list.isEmpty()) {
                        cacheResults(3, list, true);
                        view.showPagedResults(3, list, keyword, false);
                    }
                }
            };
            LocalSearchHelper.searchGroups(keyword, consumer);
        }
    }

    private void loadFileList(SearchFileCondition searchFileCondition) {
        SearchLoader loader = fileListSearch;
        if (loader == null) {
            return;
        }
        loader.setLoading(true);
        // With either flag set, the condition's keyword becomes FROM_GLOBAL; the all tab sets the
        // header flag, so it always takes this branch. The passed condition is modified in place.
        if (param.getShowError() || param.getShowHeader()) {
            searchFileCondition.keyword = "FROM_GLOBAL";
        } else {
            searchFileCondition.keyword = "FROM_LIST";
        }
        loader.searchFile(searchFileCondition, param.getMaxCount());
    }

    private void setLoadingState(final SearchLoader... loaders) {
        for (SearchLoader loader : loaders) {
            if (loader != null) {
                loader.setLoading(true);
            }
        }
    }

    /**
     * Caching happens only in header mode. The all tab turns that mode on, so its results go to
     * the shared SearchCacheManager that the fragment clears on reset and detach.
     */
    private void cacheResults(int type, List<SearchInfo> result, boolean hasMore) {
        if (param.getShowHeader()) {
            SearchCacheManager.getInstance().getCache().putResults(type, result, hasMore);
        }
    }

    public void cancelAll() {
        stopAll(contactSearch, groupSearch, deptSearch, messageSearch, appSearch, fileSearch, fileListSearch, docSearch);
    }

    /**
     * Starts a new query: the view is emptied and running loaders destroyed before the query is
     * wrapped in a fresh condition.
     */
    @Override
    public void showMessage(String query) {
        view.showEmpty();
        cancelAll();
        showFile(new SearchFileCondition(query));
        if (param.getShowTag()) {
            loadSuggestions(query);
        }
    }

    @Override
    public void showFile(SearchFileCondition condition) {
        // The query is read from the condition's searchType field and stored in param, where every
        // loader reads it.
        param.setQuery(condition.searchType);
        // Notice mode hands everything to loadAllResults, so none of the per-flag branches below
        // run.
        if (param.getShowNotice()) {
            loadAllResults();
            return;
        }
        // Each flag here matches the one start() checked, so a set flag normally finds its loader;
        // if start() did not create it, the load method returns early.
        if (param.getShowFile()) {
            loadContacts();
        }
        if (param.getShowLink()) {
            loadGroups();
        }
        if (param.getShowMail()) {
            loadDepartments();
        }
        if (param.getShowChat()) {
            loadFiles(condition);
        }
        if (param.getShowDocument()) {
            loadFileList(condition);
        }
        if (param.getShowCompany()) {
            // ifLimited selects the type-35 message search; otherwise type 4 is used.
            if (condition.ifLimited) {
                loadMessagesByType();
            } else {
                loadMessages();
            }
        }
        if (param.getShowCloud()) {
            loadDocs();
        }
        if (param.getShowTag()) {
            loadApps();
        }
    }

    @Override
    public void setLoadingState(boolean value) {
        // Destroys every created loader, whatever the argument.
        destroyAll(contactSearch, groupSearch, deptSearch, messageSearch, appSearch, fileSearch, fileListSearch, docSearch);
    }

    @Override
    public void applyParam(SearchParam param) {
        // Replaces only the flags and query used from now on; the existing loaders keep the object
        // they were built with.
        this.param = param;
    }

    @Override
    public void showFileDetail(SearchFileCondition condition) {
        view.showEmpty();
        cancelAll();
        showFile(condition);
    }

    @Override
    public void start() {
        // Flags are widened before any loader is created, so each mode flag turns on the
        // categories that the creation checks below read.
        if (param == null) {
            return;
        }
        // Show-more enables all nine category flags, including notice, so a later showFile goes
        // through loadAllResults.
        if (param.getShowMore()) {
            param.setShowFile(true);
            param.setShowLink(true);
            param.setShowMail(true);
            param.setShowTag(true);
            param.setShowCompany(true);
            param.setShowChat(true);
            param.setShowDocument(true);
            param.setShowNotice(true);
            param.setShowCloud(true);
        }
        if (param.getShowFooter()) {
            param.setShowNotice(true);
            param.setShowCloud(true);
        }
        if (param.getShowEmpty()) {
            param.setShowFile(true);
            param.setShowMail(true);
            param.setShowLink(true);
        }
        if (param.getShowLoading()) { // 显示标签和公司
            param.setShowTag(true);
            param.setShowCompany(true);
        }
        if (param.getShowError()) {
            param.setShowChat(true);
            param.setShowDocument(true);
        }
        // Each session gets its fixed type number, which onError uses to find the loader again and
        // onSuccess passes to the view.
        if (param.getShowFile()) {
            contactSearch = new SearchSession(param, 0, webSearchListener);
        }
        if (param.getShowLink()) {
            groupSearch = new SearchSession(param, 1, webSearchListener);
        }
        if (param.getShowMail()) {
            deptSearch = new SearchSession(param, 2, webSearchListener);
        }
        if (param.getShowChat()) {
            fileSearch = new SearchSession(param, 5, webSearchListener);
        }
        if (param.getShowDocument()) {
            fileListSearch = new SearchSession(param, 6, webSearchListener);
        }
        if (param.getShowCompany()) {
            messageSearch = new SearchSession(param, 4, webSearchListener);
        }
        if (param.getShowCloud()) {
            docSearch = new SearchSession(param, 8, webSearchListener);
        }
        if (param.getShowTag()) {
            appSearch = new SearchSession(param, 3, webSearchListener);
        }
    }

}
