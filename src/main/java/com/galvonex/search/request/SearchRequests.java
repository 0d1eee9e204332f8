/*
 * Turns a search type and keyword into remote search requests and reports the outcome through a
 * SearchCallback. searchByType, searchFilesByType and searchContactsFirstPage dispatch on the
 * numeric type to private helpers. Most helpers submit a request carrying an anonymous
 * Response.Callback2 and return its request id. Chat records, contacts and external persons go
 * through Rx chains instead and yield no id. For contacts and external persons, bindResults tries
 * the remote page first and falls back to a local person-cache search when the remote side emits
 * nothing.
 */
package com.galvonex.search.request;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.domain.SearchInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.contact.model.remote.SearchContactWebRequest;
import com.galvonex.search.contact.model.remote.SearchCooperationPersonRequest;
import com.galvonex.search.contact.model.remote.SearchExtPersonsWebRequest;
import com.galvonex.search.entity.PortalSearchResult;
import com.galvonex.search.entity.SearchPage;
import com.galvonex.search.entity.SearchParams;
import com.galvonex.search.file.SearchFileCondition;
import com.galvonex.search.file.filter.FileFilterItem;
import com.galvonex.search.file.model.remote.FileLastSenderRequest;
import com.galvonex.search.file.model.remote.SearchFileRequest;
import com.galvonex.search.groupchat.model.remote.SearchChatRecordMoreRequest;
import com.galvonex.search.groupchat.model.remote.SearchChatRecordRequest;
import com.galvonex.search.groupchat.model.remote.SearchGroupRequest;
import com.galvonex.search.other.model.remote.SearchAppRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有远程数据的搜索逻辑
 *
 */

public final class SearchRequests {

    /**
     * Builds a cold Observable on the io pool that emits one SearchPage from the local person
     * cache and then completes; a null keyword yields an empty page.
     */
    private static Observable<SearchPage> loadLocalPersons(final boolean isExtPerson, final String keyword) {
        Observable<SearchPage> observableLocalPerson = Observable.create(new ObservableOnSubscribe<SearchPage>() {
            @Override
            public void subscribe(ObservableEmitter<SearchPage> emitter) {

                List<PersonDetail> dataList = new ArrayList<>();
                List<PersonDetail> onceDataList = null;

                if (keyword != null) {
                    // Compares the char count with the byte count in the platform default charset.
                    // Any character that encodes to more than one byte, such as a CJK character,
                    // makes the two differ and selects a name search. An all-ASCII keyword such as
                    // "abc" has 3 chars and 3 bytes and goes to the phone or pinyin search.
                    if (keyword.length() != keyword.getBytes().length) {
                        if (!isExtPerson) {
                            onceDataList = PersonCacheDao2.getInstance().searchByName(keyword);
                        } else { // 外部联系人
                            onceDataList = PersonCacheDao2.getInstance().searchExtFriendsByName(keyword);
                        }
                    } else {
                        if (!isExtPerson) { // 联系人（非外部）
                            onceDataList = PersonCacheDao2.getInstance().searchByPhoneOrPinyin(keyword);
                        } else { // 外部联系人
                            onceDataList = PersonCacheDao2.getInstance().searchExtFriendsByPhone(keyword);
                        }
                    }
                }

                if (onceDataList != null) {
                    dataList.addAll(onceDataList);
                }

                SearchPage searchPage = new SearchPage();
                // fromCache lets bindResults report this page as loaded from the database.
                searchPage.fromCache = true;
                searchPage.results = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    // Each person becomes a SearchInfo typed 1 for external contacts and 0
                    // otherwise; toSearchInfo returns null for null entries, which are skipped.
                    SearchInfo info = toSearchInfo(dataList.get(i), isExtPerson ? 1 : 0);
                    if (info != null) {
                        searchPage.results.add(info);
                    }
                }
                if (searchPage.results != null) {
                    emitter.onNext(searchPage);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
        return observableLocalPerson;
    }

    /**
     * Unwraps the network response. Only a successful response with a non-null result emits that
     * page; anything else completes empty, which lets bindResults move on to the local source.
     */
    private static Observable<SearchPage> requestSearch(PureJSONRequest<SearchPage> request) {
        return NetworkManager.getInstance().performRx(request).flatMap(new Function<Response<SearchPage>, ObservableSource<SearchPage>>() {
            @Override
            public ObservableSource<SearchPage> apply(Response<SearchPage> searchPageResponse) {
                if (searchPageResponse.isSuccess() && searchPageResponse.getResult() != null) {
                    return Observable.just(searchPageResponse.getResult());
                }
                return Observable.empty();
            }
        });
    }


    private static void bindResults(Observable<SearchPage> remote,
                                    Observable<SearchPage> local,
                                    final String keyword,
                                    final int searchType,
                                    final SearchCallback callback) {

        // concat subscribes to local only after remote completes, and firstElement stops at the
        // first page emitted. So a remote page wins, and the local cache is read only when the
        // remote side emits nothing. If neither source emits, firstElement completes empty and the
        // callback is not called.
        Observable.concat(remote, local).firstElement().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SearchPage>() {
            @Override
            public void accept(SearchPage searchPage) {
                // A page with null results is reported as an error with an empty message; a null
                // callback is skipped in both branches.
                if (searchPage != null && searchPage.results != null) {
                    if (callback != null) {
                        callback.onSuccess(keyword, searchType, searchPage.results, searchPage.hasMore, searchPage.fromCache);
                    }
                } else if (callback != null) {
                    callback.onError(searchType, "");
                }
            }
        });
    }


    /**
     * Returns null for a null person so callers can drop it. searchType here is the type stored on
     * the SearchInfo, not the request type.
     */
    private static SearchInfo toSearchInfo(PersonDetail person, int searchType) {
        if (person == null) {
            return null;
        }
        SearchInfo searchInfo = new SearchInfo();
        searchInfo.person = person;
        searchInfo.searchType = searchType;
        return searchInfo;
    }

    /**
     * Returns the id from submitRequest, which the session keeps for destroy.
     */
    private static long searchApps(final String keyword, int count, int page, final int searchType, final SearchCallback callback) {
        SearchAppRequest request = new SearchAppRequest(new Response.Callback2<PortalSearchResult>() {
            @Override
            protected void onError(NetworkException exception) {
                if (callback != null) {
                    callback.onError(searchType, exception.getErrorMessage());
                }
            }

            @Override
            protected void onSuccess(PortalSearchResult searchResult) {
                // With no callback the response is dropped before any parsing.
                if (callback == null)
                    return;

                List<SearchInfo> localList = new ArrayList<>();
                // A null portal list is an error, but an empty one is a success with an empty
                // list.
                if (searchResult.getPortals() == null) {
                    callback.onError(searchType, "");
                    return;
                }

                if (!searchResult.portals.isEmpty()) {

                    for (PortalModel item : searchResult.getPortals()) {
                        SearchInfo searchInfo = new SearchInfo();
                        // Each portal item is typed 8 and carries the response's hasMore flag, in
                        // addition to the page-level flag passed below.
                        searchInfo.searchType = 8;
                        searchInfo.setAppPortalModel(item);
                        searchInfo.hasMore = searchResult.getHasMore();
                        localList.add(searchInfo);
                    }

                }

                callback.onSuccess(keyword, searchType, localList, searchResult.getHasMore(), false);
            }
        });

        // The request is scoped to the current user's open_eid.
        request.eid = Me.get().open_eid;
        request.count = count;
        request.key = keyword;
        request.page = page;

        return NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Unlike most helpers, this one submits through performRx and returns no request id.
     * searchByType therefore leaves -1 for it, and the session has nothing to pass on in destroy.
     */
    private static void searchChatRecords(final int searchType, final String keyword, int count, int page, final SearchCallback callback) {
        SearchChatRecordRequest request = new SearchChatRecordRequest();
        request.count = count;
        request.page = page;
        request.word = keyword;
        // The response is delivered on the main thread, where the callback runs.
        NetworkManager.getInstance().performRx(request).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<SearchPage>>() {
            @Override
            public void accept(Response<SearchPage> searchPageResponse) {
                if (searchPageResponse.isSuccess()) {
                    SearchPage page = searchPageResponse.getResult();
                    // A null callback would throw here, since it is not checked.
                    if (page != null) {
                        callback.onSuccess(keyword, searchType, page.results, page.hasMore, false);
                    } else {
                        callback.onError(searchType, "");
                    }
                } else {
                    callback.onError(searchType, searchPageResponse.getError().getErrorMessage());
                }
            }
        });
    }

    private static void searchContacts(int searchType, SearchParams searchParams, SearchCallback callback) {
        SearchContactWebRequest request = new SearchContactWebRequest(null);
        request.setParamWrapper(searchParams);
        // The remote contact search uses the full SearchParams, while the local fallback uses only
        // its keyword and searches non-external persons.
        bindResults(requestSearch(request), loadLocalPersons(false, searchParams.keyword), searchParams.keyword, searchType, callback);
    }


    private static long searchCooperationPersons(final String keyword, int count, int page, final int searchType, final SearchCallback callback) {
        SearchCooperationPersonRequest request = new SearchCooperationPersonRequest(new Response.Callback2<SearchPage>() {
            @Override
            protected void onSuccess(SearchPage page) {
                // A null page becomes an error with an empty message. Network errors also report
                // an empty message rather than the exception's message.
                if (page != null) {
                    callback.onSuccess(keyword, searchType, page.results, page.hasMore, false);
                } else if (callback != null) callback.onError(searchType, "");
            }

            @Override
            protected void onError(NetworkException exception) {
                if (callback != null) {
                    callback.onError(searchType, "");
                }
            }
        });

        request.keyword = keyword;
        request.count = count;
        request.page = page;

        return NetworkManager.getInstance().submitRequest(request);
    }


    private static long searchExtPersons(String keyword, int count, int page, int searchType, SearchCallback callback) {
        SearchExtPersonsWebRequest request = new SearchExtPersonsWebRequest(null);
        // page is passed as the begin value, and the keyword goes through setWork.
        request.setBegin(page);
        request.setCount(count);
        request.setWork(keyword);
        bindResults(requestSearch(request), loadLocalPersons(true, keyword), keyword, searchType, callback);
        // Results arrive through bindResults, so there is no request id to return.
        return -1;
    }

    /**
     * Sends a FileLastSenderRequest for groupId and delivers the raw Response to observer on the
     * main thread, so the observer must check for success itself.
     */
    public static void fetchLastSenders(String groupId, int count, Consumer<Response<List<FileFilterItem>>> observer) {
        FileLastSenderRequest lastSenderRequest = new FileLastSenderRequest();
        lastSenderRequest.count = count;
        lastSenderRequest.groupId = groupId;
        NetworkManager.getInstance().performRx(lastSenderRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    private static long searchFiles(String groupId, final SearchFileCondition condition, int count, int page,
                                    final int searchType, final SearchCallback callback) {
        SearchFileRequest request = new SearchFileRequest(new Response.Callback2<SearchPage>() {
            @Override
            protected void onSuccess(SearchPage result) {
                // A null result reports nothing to the callback, neither success nor error.
                if (result != null && callback != null) {
                    callback.onSuccess(condition.keyword, searchType, result.results, result.hasMore, false);
                }
            }

            @Override
            protected void onError(NetworkException exception) {
                if (callback != null) {
                    callback.onError(searchType, exception.getErrorMessage());
                }
            }
        });
        // The filter condition maps onto the request: timeRange to time, category to senderId and
        // fileType to fileExt.
        request.word = condition.keyword;
        request.page = page;
        request.groupId = groupId;
        request.time = condition.timeRange;
        request.senderId = condition.category;
        request.fileExt = condition.fileType;
        request.count = count;
        return NetworkManager.getInstance().submitRequest(request);
    }


    /**
     * count and page from searchByType arrive here as pageRows and pageIndex. SearchGroupCallback
     * handles the reply, including the local fallback.
     */
    private static long searchGroups(String keyword, int pageRows, int pageIndex, int searchType, final SearchCallback callback) {
        SearchGroupRequest request = new SearchGroupRequest(new SearchGroupCallback(callback, keyword, searchType));
        request.put("pageIndex", pageIndex);
        request.put("pageRows", pageRows);
        request.put("criteria", keyword);
        return NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Works like searchChatRecords but is scoped to groupId and submitted with a callback, so it
     * returns a request id.
     */
    private static long searchChatRecordsMore(String groupId, final String keyword, int count, int page, final int searchType, final SearchCallback callback) {
        SearchChatRecordMoreRequest request = new SearchChatRecordMoreRequest(new Response.Callback2<SearchPage>() {
            @Override
            protected void onSuccess(SearchPage page) {
                if (page != null && callback != null) {
                    callback.onSuccess(keyword, searchType, page.results, page.hasMore, false);
                } else if (callback != null) {
                    callback.onError(searchType, "");
                }
            }

            @Override
            protected void onError(NetworkException exception) {
                if (callback != null) {
                    callback.onError(searchType, exception.getErrorMessage());
                }
            }
        });
        request.word = keyword;
        request.page = page;
        request.groupId = groupId;
        request.count = count;
        return NetworkManager.getInstance().submitRequest(request);
    }

    public static long searchFilesByType(String groupId, SearchFileCondition condition, int count, int page, int searchType, SearchCallback callback) {
        long requestId = -1;
        // Only type 5 is handled; any other type sends nothing and returns -1.
        switch (searchType) {
            case 5:// "文件";
                requestId = searchFiles(groupId, condition, count, page, searchType, callback);
                break;
            default:
                break;
        }

        return requestId;
    }

    public static long searchByType(String groupId, String keyword, int count, int page, int type, SearchCallback callback) {
        long requestId = -1;
        // Maps each type to its helper: 1 external persons, 2 cooperation persons, 3 groups, 4
        // chat records, 35 chat records within groupId, 8 apps. Type 4 and unknown types return
        // -1, and type 1 also returns -1 because its helper does.
        switch (type) {
            case 1:
                requestId = searchExtPersons(keyword, count, page, type, callback);
                break;
            case 2:
                requestId = searchCooperationPersons(keyword, count, page, type, callback);
                break;
            case 3:
                requestId = searchGroups(keyword, count, page, type, callback);
                break;
            case 4:
                searchChatRecords(type, keyword, count, page, callback);
                break;
            case 35:
                requestId = searchChatRecordsMore(groupId, keyword, count, page, type, callback);
                break;
            case 8:
                requestId = searchApps(keyword, count, page, type, callback);
                break;
            default:
                break;
        }

        return requestId;
    }

    public static void searchContactsFirstPage(int searchType, SearchParams params, SearchCallback callback) {
        // Only type 0 starts a contact search; any other type does nothing and never calls the
        // callback.
        switch (searchType) {
            case 0:
                searchContacts(searchType, params, callback);
                break;
            default:
                break;
        }
    }

    public interface SearchCallback {

        /**
         * isLoadedFromDB is true for pages read from local storage, both from the person cache
         * here and from the local fallbacks of the group search.
         */
        void onSuccess(String keyword, int searchType, List<SearchInfo> searchInfos, boolean hasMore, boolean isLoadedFromDB);

        void onError(int searchType, String msg);
    }

}
