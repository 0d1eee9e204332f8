/*
 * Loads the force-pinned account list from the server into ForceTopPubCache2 and reads back, for a
 * caller, the group ids that are still pinned. The fetch stores the update time it was given and
 * replaces the cache. The read runs queryAll inside an RxHelper subscription and hands the
 * filtered ids to a callback.
 */
package com.galvonex.im.forceTopPub;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.FetchForceTopRequest;
import com.galvonex.utils.RxHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import app.environment.EnvironmentHolder;

import java.util.ArrayList;
import java.util.List;

public class ForceTopPubManager {

    public static void fetchForceTop(final long updateTime){
        FetchForceTopRequest request = new FetchForceTopRequest(null);
        // There is no observeOn here, so replaceAll runs on whichever thread delivers the
        // response. A failed response or a null result stores nothing and keeps the old cache.
        NetworkManager.getInstance().performRx(request).subscribe(new Consumer<Response<FetchForceTopRequest.ForceTopPubsResult>>() {
            @Override
            public void accept(Response<FetchForceTopRequest.ForceTopPubsResult> response) throws Exception {
                if(!response.isSuccess() || response.getResult() == null){
                    return;
                }
                // The time is saved before replaceAll, and also when the result's pubs list is
                // null, which replaceAll ignores.
                TeamPrefs.setLong("forceTopUpdateTime", updateTime);
                ForceTopPubCache2.getInstance().replaceAll(response.getResult().pubs);
            }
        });
    }

    public static void loadValidGroupIds(final ForceTopCallback callback){
        ObservableOnSubscribe<List<String>> observable = new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                List<ForceTopPubItem> list = ForceTopPubCache2.getInstance().queryAll();
                List<String> ret = new ArrayList<>();
                if(list != null){
                    for (ForceTopPubItem item : list) {
                        // Keeps items that have a group id and either no expiry or a current time
                        // strictly below it. At expireTime 1000 and time 1000, queryAll keeps the
                        // row but this filter drops it. Group ids are not deduplicated.
                        if(item != null && !TextUtils.isEmpty(item.groupId)
                                && (TextUtils.isEmpty(item.expireTime) || EnvironmentHolder.getInstance().getCurrentTime() < Long.parseLong(item.expireTime))){
                            ret.add(item.groupId);
                        }
                    }
                }
                emitter.onNext(ret);
                emitter.onComplete();
            }
        };
        Consumer<List<String>> observer = new Consumer<List<String>>() {
            @Override
            public void accept(List<String> list) throws Exception {
                if(callback != null){
                    callback.onLoaded(list);
                }
            }
        };
        RxHelper.subscribe(observable, observer);
    }

    public interface ForceTopCallback{
        void onLoaded(List<String> list);
    }

}
