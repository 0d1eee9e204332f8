/*
 * Searches data stored on the device and delivers each result list to a caller-supplied consumer
 * on the Android main thread. Each of the three public searches wraps its work in an Observable
 * that emits one list, and subscribeInBackground runs that Observable on the io pool. The group
 * search goes through findGroupsByKeyword, which filters the groups read from the message database
 * by their members. The other two searches query SearchEngine or the database directly.
 */
package com.galvonex.search.request;

import android.text.TextUtils;

import app.selection.tree.SearchEngine;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.domain.SearchInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 对本地数据的搜索逻辑
 *
 */
public final class LocalSearchHelper {

    /**
     * Runs on the calling thread. The Rx chain below has no scheduler, so subscribe completes
     * inline and arrayList is fully filled before the return. A null or empty database result
     * returns an empty list.
     */
    private static List<SearchInfo> findGroupsByKeyword(String keyword) {
        final List<SearchInfo> arrayList = new ArrayList<>();
        final XTMessageDataHelper db = new XTMessageDataHelper(MelvenixApplication.getAppContext(), 0, null);
        final List<SearchInfo> infos = db.searchType1Groups(keyword, 0, false);
        if (infos == null || infos.isEmpty()) {
            return arrayList;
        }

        // Entries without a group, or with an empty groupId, are dropped before the member lookup,
        // because that lookup needs the id.
        Observable.fromIterable(infos).filter(new Predicate<SearchInfo>() {
            @Override
            public boolean test(SearchInfo searchInfo) {
                return searchInfo.group != null && !TextUtils.isEmpty(searchInfo.group.groupId);
            }
        }).flatMap(new Function<SearchInfo, ObservableSource<SearchInfo>>() {
            @Override
            public ObservableSource<SearchInfo> apply(SearchInfo searchInfo) {
                final List<PersonDetail> personsByGroupId = XTMessageDataHelper.getPersonsByGroupId(searchInfo.group.groupId);
                // A group with no members yields nothing, the same as a group where every member
                // is active or is the current user.
                if (!personsByGroupId.isEmpty()) {
                    // 只保留含有非当前用户的未激活成员的群组
                    for (PersonDetail personDetail : personsByGroupId) {
                        if (!personDetail.isAcitived() && !personDetail.id.equals(Me.get().id)) {
                            return Observable.just(searchInfo);
                        }
                    }
                    return Observable.empty();
                }
                return Observable.empty();
            }
        }).subscribe(new Consumer<SearchInfo>() {
            @Override
            public void accept(SearchInfo searchInfo) {
                arrayList.add(searchInfo);
            }
        });

        return arrayList;
    }

    private static void subscribeInBackground(Observable<List<SearchInfo>> listObservable, Consumer<List<SearchInfo>> consumer) {
        // Work runs on the Schedulers.io() pool and the consumer is called on the Android main
        // thread; nothing is registered for errors.
        listObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }


    public static void searchMessages(final String keyword, final int searchType, Consumer<List<SearchInfo>> consumer) {
        subscribeInBackground(Observable.create(new ObservableOnSubscribe<List<SearchInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchInfo>> emitter) {
                List<SearchInfo> dataList = new ArrayList<>();
                // A null or empty engine result leaves dataList empty, so the consumer still
                // receives one empty list.
                List<SearchInfo> byName = SearchEngine.getInstance().search(keyword, true, true, false, true, true, false, searchType);
                if (!(byName == null || byName.isEmpty())) {
                    dataList.addAll(byName);
                }

                emitter.onNext(dataList);
            }
        }), consumer);
    }

    public static void searchGroups(final String keyword, Consumer<List<SearchInfo>> consumer) {
        subscribeInBackground(Observable.create(new ObservableOnSubscribe<List<SearchInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchInfo>> emitter) {
                // findGroupsByKeyword runs here on the io thread, because subscribeInBackground
                // moved the subscription there.
                emitter.onNext(findGroupsByKeyword(keyword));
            }
        }), consumer);
    }

    public static void searchMessageHistory(final String keyword, final int page, Consumer<List<SearchInfo>> consumer) {
        subscribeInBackground(Observable.create(new ObservableOnSubscribe<List<SearchInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchInfo>> emitter) {
                List<SearchInfo> fileSearchList = new ArrayList<>();
                XTMessageDataHelper db = new XTMessageDataHelper(MelvenixApplication.getAppContext(), 0, null);
                // For any positive page the database page is one higher: page 0 stays 0, page 1
                // becomes 2 and page 3 becomes 4. So for pages of 0 or more, database page 1 is
                // never requested.
                int temp = page;
                List<SearchInfo> accounts = db.searchPublicAccounts(keyword, page > 0 ? temp + 1 : temp);
                if (!(accounts == null || accounts.isEmpty())) {
                    fileSearchList.addAll(accounts);
                }
                emitter.onNext(fileSearchList);
            }
        }), consumer);
    }

}
