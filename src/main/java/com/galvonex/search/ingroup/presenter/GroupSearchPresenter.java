/*
 * Presenter that sends one group search request per call and routes the outcome to a bound
 * SearchView. bindView and createCallback must run before search, because search calls
 * view.showLoading and hands the callback field to SearchResultManager. A non-empty result list
 * goes to showResults, an empty or null one to showEmpty, and a network error to showError. reset
 * clears the keyword and the callback.
 */
package com.galvonex.search.ingroup.presenter;

import androidx.annotation.NonNull;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.entity.SearchPage;
import com.galvonex.search.ingroup.data.SearchResultManager;

import org.json.JSONObject;

/**
 * 群组搜索的presenter
 */
public class GroupSearchPresenter implements SearchTask {
    private SearchView view ;
    private Response.Callback2<SearchPage> callback ;
    //搜索的关键字
    private volatile String keyword = "";
    /**
     * Fixed at construction and passed back in every view callback, whatever page or tab the
     * request was for.
     */
    private int requestId ;

    public GroupSearchPresenter(int requestId){
        this.requestId = requestId ;
    }

    public void bindView(@NonNull final SearchView view) {
        this.view = view;
    }

    /**
     * @param pageNo  请求类型
     * @param keyword 搜索关键字
     * @param params  搜索条件
     */
    public void search(final int pageNo, final String keyword, final JSONObject params) {
        view.showLoading();
        // getKeyword returns the last word sent, and the volatile field makes this write visible
        // to other threads reading it.
        this.keyword = keyword;
        SearchResultManager.getInstance().sendRequest(pageNo, params, callback);
    }

    public String getKeyword(){
        return keyword ;
    }

    public void createCallback() {
        callback = new Response.Callback2<SearchPage>() {
            @Override
            protected void onError(NetworkException error) {
                view.showError(error.getErrorMessage(),requestId);
            }

            @Override
            protected void onSuccess(SearchPage result) {

                if (result != null && result.results != null && result.results.size() > 0) {
                    view.showResults(result.results, result.hasMore,requestId);
                } else {
                    view.showEmpty(requestId);
                }
            }
        };
    }

    public void reset() {
        keyword = null;
        callback = null;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
