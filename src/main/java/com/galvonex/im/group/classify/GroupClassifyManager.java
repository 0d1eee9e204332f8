/*
 * Provides static helpers for group classifies: deleting one, building the selector list, fetching
 * classify types and a classify's group ids from the server, and resolving the stored filter mode
 * to an entity. The stored filter mode in TeamPrefs is the shared state: "0" to "5" are built-in
 * filters, and any other value is looked up as a custom classify in GroupClassifyCache. Fetches
 * refresh that cache and post ClassifyChangeEvent or ClassifySelectedState on the bus. Delete and
 * group-list results reach callers through callbacks on the main thread.
 */
package com.galvonex.im.group.classify;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.classify.event.ClassifyChangeEvent;
import com.galvonex.im.group.classify.event.ClassifySelectedState;
import com.galvonex.im.group.filter.cache.GroupClassifyCache;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DeleteClassifyRequest;
import com.galvonex.request.GetClassifyGroupList;
import com.galvonex.request.GetClassifyTypeListRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class GroupClassifyManager {

    /**
     * Receives the group ids that belong to one classify.
     */
    public interface ListCallback {
        void onResult(List<String> groups);
    }

    public interface DeleteCallback {
        void onResult(boolean result);
    }

    /**
     * An empty id returns without a request and without calling the callback; otherwise the
     * callback gets the response's success flag on the main thread.
     */
    public static void deleteClassify(String id, final DeleteCallback callback) {
        if (TextUtils.isEmpty(id)) return;

        DeleteClassifyRequest request = new DeleteClassifyRequest(null);
        request.setParam(id);


        NetworkManager.getInstance().performRx(request)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<DeleteClassifyRequest.DeleteClassifyResult>>() {
                    @Override
                    public void accept(Response<DeleteClassifyRequest.DeleteClassifyResult> response) throws Exception {
                        if (callback != null) {
                            callback.onResult(response.isSuccess());
                        }
                    }
                });

    }

    /**
     * The list order is all, single chat, multi chat, unread, important, then cached classifies
     * that are not recommended, then "3" last; with two such cached classifies the list has eight
     * entries and "3" is at index 7.
     */
    public static List<GroupClassifyEntity> getDefaultClassifies() {
        List<GroupClassifyEntity> tempList = new ArrayList<>();
        tempList.add(new GroupClassifyEntity("0", AppUtils.getString(R.string.show_all_message), false));
        tempList.add(new GroupClassifyEntity("4", AppUtils.getString(R.string.group_single_chat), false));
        tempList.add(new GroupClassifyEntity("5", AppUtils.getString(R.string.group_multi_chat), false));
        tempList.add(new GroupClassifyEntity("1", AppUtils.getString(R.string.show_unread_message), false));
        tempList.add(new GroupClassifyEntity("2", AppUtils.getString(R.string.show_import_group), false));
        List<GroupClassifyEntity> otherEntityList = GroupClassifyCache.getInstance().getNotRecommended();
        if (otherEntityList != null && otherEntityList.size() > 0) {
            tempList.addAll(otherEntityList);
        }
        tempList.add(new GroupClassifyEntity("3", AppUtils.getString(R.string.group_filter_title), false));

        return tempList;
    }

    /**
     * A non-zero time is stored as "notifyClassify", and zero leaves it unchanged, as in the call
     * from fetchClassifyGroups. A failed response or a null result leaves prefs and cache
     * untouched.
     */
    public static void fetchClassifyTypes(final long time) {
        GetClassifyTypeListRequest request = new GetClassifyTypeListRequest(null);
        NetworkManager.getInstance().performRx(request)
                .subscribe(new Consumer<Response<GetClassifyTypeListRequest.ClassifyTypeResult>>() {
                    @Override
                    public void accept(Response<GetClassifyTypeListRequest.ClassifyTypeResult> response) throws Exception {
                        if (!response.isSuccess() || response.getResult() == null) return;
                        // "has_groupify" is true when at least one classify came back;
                        // "fetch_group_filter" is cleared after each successful fetch.
                        AppPrefs.setFlag("has_groupify", response.getResult().classifies.size() > 0);
                        AppPrefs.setFlag("fetch_group_filter", false);
                        if (time != 0) {
                            TeamPrefs.setLong("notifyClassify", time);
                        }
                        // The cache is replaced before the event is posted, so listeners that
                        // react to it read the new list.
                        GroupClassifyCache.getInstance().replaceAll(response.getResult().classifies);
                        BusProvider.getBus().postOnMainThread(new ClassifyChangeEvent());
                    }
                });

    }

    /**
     * This also starts a separate classify-type refresh; the two requests are not ordered against
     * each other.
     */
    public static void fetchClassifyGroups(final String id, final long time, final ListCallback listener) {
        if (TextUtils.isEmpty(id)) return;
        fetchClassifyTypes(0);
        GetClassifyGroupList groupList = new GetClassifyGroupList(null);
        groupList.setParam(id, 0);

        NetworkManager.getInstance().performRx(groupList)
                .flatMap(new Function<Response<GetClassifyGroupList.ClassifyGroupResult>, ObservableSource<List<String>>>() {
                    @Override
                    public ObservableSource<List<String>> apply(final Response<GetClassifyGroupList.ClassifyGroupResult> response) throws Exception {
                        // Only a successful response updates the stamp and the cache, yet groupIds
                        // below are emitted whenever a result is present, even if the response
                        // reports failure.
                        if (response.isSuccess() && response.getResult() != null) {
                            TeamPrefs.setLong("notifyGroupClassify", time);
                            GroupClassifyCache.getInstance().setGroupsClassify(response.getResult().classifies, response.getResult().classifyId);
                        }
                        // The inner Observable emits groupIds at most once and then completes;
                        // with a null result or null groupIds nothing is emitted, so the listener
                        // is never called.
                        return Observable.create(new ObservableOnSubscribe<List<String>>() {
                            @Override
                            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                                if (response.getResult() != null && response.getResult().groupIds != null) {
                                    emitter.onNext(response.getResult().groupIds);
                                }
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> list) throws Exception {
                        // The selected state is posted only if this classify is still the stored
                        // filter mode when the result arrives.
                        if (TextUtils.equals(TeamPrefs.getGroupFilterMode(), id)) {
                            ClassifySelectedState state = new ClassifySelectedState();
                            state.selected = true;
                            BusProvider.getBus().postOnMainThread(state);
                        }
                        if (listener != null) {
                            listener.onResult(list);
                        }
                    }
                });
    }

    /**
     * Ids "0" to "5" build a fresh built-in entity, so mode "2" gives the important-group entry;
     * any other id, including null, is looked up in GroupClassifyCache.
     */
    public static GroupClassifyEntity getCurrentClassify() {
        final String id = TeamPrefs.getGroupFilterMode();
        if (TextUtils.equals(id, "0")) {
            return new GroupClassifyEntity("0", AppUtils.getString(R.string.show_all_message), false);
        } else if (TextUtils.equals(id, "1")){
            return new GroupClassifyEntity("1", AppUtils.getString(R.string.show_unread_message), false);
        } else if (TextUtils.equals(id, "2")){
            return new GroupClassifyEntity("2", AppUtils.getString(R.string.show_import_group), false);
        } else if (TextUtils.equals(id, "3")){
            return new GroupClassifyEntity("3", AppUtils.getString(R.string.group_filter_title), false);
        } else if (TextUtils.equals(id, "4")){
            return new GroupClassifyEntity("4", AppUtils.getString(R.string.group_single_chat), false);
        } else if (TextUtils.equals(id, "5")){
            return new GroupClassifyEntity("5", AppUtils.getString(R.string.group_multi_chat), false);
        }
        return GroupClassifyCache.getInstance().getClassifyById(id);
    }

    /**
     * "3" counts as custom here and so does null: mode "3" gives true, while "4" gives false.
     */
    public static boolean isCustomClassify() {
        String id = TeamPrefs.getGroupFilterMode();
        return !TextUtils.equals(id, "0")&& !TextUtils.equals(id, "1") && !TextUtils.equals(id, "2")
                && !TextUtils.equals(id, "4") && !TextUtils.equals(id, "5");
    }

}
