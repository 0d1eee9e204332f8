/*
 * Keeps a chat's top banners in step with the server. refreshDynamics compares the caller's update
 * time with the cached one on an io thread; only when it is newer does fetchDynamics request the
 * dynamics since the cached time. Deleted items trigger a notice at once, and the batch goes to
 * saveDynamics. That method writes it to the cache on an io thread and only afterwards shows or
 * removes banners on the main thread.
 */
package chat.sync;

import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.melvenix.android.ui.appsort.ChatView;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetGroupDynamicsRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChatBannerPresenter {

    private ChatView chatView;

    public ChatBannerPresenter(ChatView chatView) {
        this.chatView = chatView;
    }

    /**
     * The updateTime argument is not sent; the request uses the cached time, and updateTime is
     * only stored with the results so the next needsRefresh compares against it.
     */
    private void fetchDynamics(final String openId, final String updateTime) {
        GetGroupDynamicsRequest getGroupDynamicsRequest = new GetGroupDynamicsRequest(null);
        getGroupDynamicsRequest.setParam(openId, getLastUpdateTime(openId));
        NetworkManager.getInstance().performRx(getGroupDynamicsRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Response<GetGroupDynamicsRequest.DynamicsResult>>() {
                    @Override
                    public void accept(Response<GetGroupDynamicsRequest.DynamicsResult> response) throws Exception {
                        if (response != null && response.isSuccess()
                                && response.getResult() != null && response.getResult().dynamics != null) {
                            List<ChatBannerBean> newChatTopList = new ArrayList<>();
                            // Deleted items are kept in the list too, so they reach saveDynamics
                            // as well as showing a notice.
                            for (int i = 0; i < response.getResult().dynamics.size(); i++) {
                                ChatBannerBean chatTop = response.getResult().dynamics.get(i);
                                newChatTopList.add(chatTop);
                                if (chatTop.isDeleted()) {
                                    chatView.showNotice(chatTop.getDynamicType());
                                }
                            }
                            if (newChatTopList.size() > 0) {
                                saveDynamics(openId, updateTime, newChatTopList);
                            }
                        }
                    }
                });
    }

    /**
     * A missing cache entry means 0; a stored value that is not a number makes Long.valueOf throw.
     */
    private long getLastUpdateTime(String open_id) {
        String updateTime = ChatTopCacheItem.queryUpdateTime(open_id);
        return updateTime == null ? 0L : Long.valueOf(updateTime);
    }

    /**
     * Returns false when the server time is empty or "0", true when it is set but the cache holds
     * nothing or "0", otherwise compares as strings: "1650" against a cached "1600" gives true.
     */
    private boolean needsRefresh(String openId, String updateTime) {
        String localUpdateTime = ChatTopCacheItem.queryUpdateTime(openId);
        if (!TextUtils.isEmpty(updateTime) && !TextUtils.equals(updateTime, "0")) {
            if (TextUtils.isEmpty(localUpdateTime) || TextUtils.equals(localUpdateTime, "0")) {
                return true;
            }
            return updateTime.compareTo(localUpdateTime) > 0;
        }

        return false;
    }

    /**
     * The cache insert runs on an io thread, and the view is changed on the main thread only after
     * it has emitted.
     */
    private void saveDynamics(final String chatId, final String updateTime, final List<ChatBannerBean> dynamics) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                ChatTopCacheItem.bulkInsertDB(dynamics, updateTime, chatId);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (dynamics == null) {
                    return;
                }
                for (int i = 0; i < dynamics.size(); i++) {
                    if (TextUtils.equals(dynamics.get(i).getDynamicType(), "NOTICE")) {
                        // A deleted NOTICE passes null to showBanner and a deleted WORKFLOW passes
                        // null to removeBanner; items of other types are skipped.
                        chatView.showBanner(dynamics.get(i).isDeleted() ? null : dynamics.get(i), false);
                    } else if (TextUtils.equals(dynamics.get(i).getDynamicType(), "WORKFLOW")) {
                        chatView.removeBanner(dynamics.get(i).isDeleted() ? null : dynamics.get(i));
                    }
                }
            }
        });
    }

    public void refreshDynamics(final String chatId, final String updateTime) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // needsRefresh reads the cache, so it runs on the io scheduler; the result is
                // handled on the main thread.
                boolean needsRefresh = needsRefresh(chatId, updateTime);
                emitter.onNext(needsRefresh);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean needsUpdate) throws Exception {
                if (needsUpdate) {
                    fetchDynamics(chatId, updateTime);
                }
            }
        });
    }

}
