/*
 * Loads the group apps shown in a chat and flags the new ones. refreshGroupApps and onGroupUpdated
 * choose a list on an io thread, from the group cache (synced first when the group's time is
 * newer) or from the range-and-type list. They hand it to the view on the main thread and pass it
 * to markNewApps. markNewApps checks the red-circle cache and sends the view a second update with
 * isNew set; markRedRead writes a read timestamp and then re-enables input.
 */
package chat.sync;

import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.GroupAppListCacheItem;
import com.dornemex.eas.eclite.cache.RedCircleAppListCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.ui.appsort.ChatView;
import com.galvonex.domain.AppListData;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.utils.AppListCacheManager;

import app.message.translate.model.TranslationGroupHolder;
import app.message.translate.model.TranslationState;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupAppListPresenter {

    private ChatView chatView;

    public GroupAppListPresenter(ChatView chatView) {
        this.chatView = chatView;
    }

    private List<GroupAppInfo> toAppList(AppListData appListData) {
        return AppListCacheManager.parseAppList(appListData);
    }

    /**
     * Returns null for a null list; otherwise one FID per app in order, nulls included, used as
     * red-circle lookup keys.
     */
    private List<String> collectFids(List<GroupAppInfo> appList) {
        if (appList != null) {
            List<String> groupAppFids = new ArrayList<>();
            for (int i = 0; i < appList.size(); i++) {
                groupAppFids.add(appList.get(i).getGroupAppFID());
            }
            return groupAppFids;
        }

        return null;
    }

    /**
     * Returns null unless the update time is set and not "0" and openId is not empty, which lets
     * refreshGroupApps fall back. When nothing is cached, or updateTime sorts after the cached
     * time as a string, the config is synced before the cache is read.
     */
    private List<GroupAppInfo> loadCachedApps(String openId, String updateTime, String groupType, String chatId) {
        List<GroupAppInfo> cachedList = null;
        if (!TextUtils.isEmpty(updateTime) && !TextUtils.equals(updateTime, "0") && !TextUtils.isEmpty(openId)) {
            String cachedTime = GroupAppListCacheItem.queryUpdateTime(openId);
            if (cachedTime == null || updateTime.compareTo(cachedTime) > 0)
                AppListCacheManager.syncGroupAppConfig(openId, updateTime, groupType, chatId);
            cachedList = toAppList(GroupAppListCacheItem.getGroupAppBean(openId));
        }
        return cachedList;
    }

    /**
     * Input is re-enabled only after the red timestamp has been written on the io thread.
     */
    public void markRedRead(GroupAppInfo groupAppInfo) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                RedCircleAppListCacheItem.updateRedTimeStamp(groupAppInfo);
                emitter.onNext(new Object());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                chatView.setInputEnabled(true);
            }
        });
    }

    public void refreshGroupApps(final TranslationState translationState) {
        final String translation = translationState.getTranslation();
        final Group group = translationState.getGroup();
        final String msgId = translationState.getMsgId();

        Observable.create(new ObservableOnSubscribe<List<GroupAppInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupAppInfo>> emitter) throws Exception {
                // A non-empty translation, this one message id, or a group that is neither single
                // nor multi ends the stream without a value, so the view is left unchanged.
                if (!TextUtils.isEmpty(translation)) {
                    emitter.onComplete();
                    return;
                }

                if (TextUtils.equals(msgId, "XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                    emitter.onComplete();
                    return;
                }

                if (group != null
                        && group.groupType != Group.SINGLE_GROUP
                        && group.groupType != Group.MULTI_GROUP) {
                    emitter.onComplete();
                    return;
                }

                String chatId = chatView.getChatId();
                List<GroupAppInfo> apps = null;
                // Without a group the type falls back to "1"; with one, the cache is tried first
                // and the range-and-type list is used only when it yields null.
                String orgType = "1";
                if (group != null) {
                    orgType = String.valueOf(group.groupType);
                    apps = loadCachedApps(group.groupId, group.appUpdateTime, orgType, chatId);
                }
                if (apps == null) {
                    apps = AppListCacheManager.getAppsByRangeAndType(orgType, chatId);
                }
                // A null list is never emitted, so the consumer only ever runs with a list.
                if (apps != null) {
                    emitter.onNext(apps);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<GroupAppInfo>>() {
            @Override
            public void accept(List<GroupAppInfo> apps) throws Exception {
                // The view first gets the list as loaded; markNewApps then sends it again with the
                // new flags set.
                chatView.updateGroupApps(apps, translationState.isEnabled());
                markNewApps(apps, translationState.isEnabled());
            }
        });
    }

    /**
     * True as soon as one app has isNew equal to 1; a null or empty list gives false.
     */
    public boolean hasNewApp(List<GroupAppInfo> appList) {
        if (appList == null) {
            return false;
        }

        boolean isNew = false;
        for (int j = 0; j < appList.size(); j++) {
            if (appList.get(j).getIsNew() == 1) {
                isNew = true;
                break;
            }
        }

        return isNew;
    }

    public void markNewApps(final List<GroupAppInfo> appList) {
        markNewApps(appList, false);
    }

    private void markNewApps(final List<GroupAppInfo> appList, final boolean enabled) {
        if (appList == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<List<GroupAppInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupAppInfo>> stem) throws Exception {
                // The copy is a new list holding the same GroupAppInfo objects, so setIsNew
                // changes objects the view already holds.
                List<GroupAppInfo> updateGroupAppList = new ArrayList<>();
                updateGroupAppList.addAll(appList);
                List<GroupAppInfo> redGroupAppList = RedCircleAppListCacheItem.getRedAppListByIDs(collectFids(appList));

                // Without red-circle records the stream ends and no second update reaches the
                // view.
                if (redGroupAppList == null) {
                    stem.onComplete();
                    return;
                }
                // 红点时间戳比缓存中新的应用标记为新
                for (int i = 0; i < redGroupAppList.size(); i++)
                    for (int j = 0; j < updateGroupAppList.size(); j++) {
                        // Both timestamps must be set and the FIDs equal; the app is marked new
                        // when its timestamp sorts after the cached one, e.g. "20" against "15".
                        // Nothing here ever clears the flag.
                        if (!TextUtils.isEmpty(redGroupAppList.get(i).getRedTimeStamp())
                                && !TextUtils.isEmpty(updateGroupAppList.get(j).getRedTimeStamp())
                                && TextUtils.equals(updateGroupAppList.get(j).getGroupAppFID(), redGroupAppList.get(i).getGroupAppFID())) {
                            if(updateGroupAppList.get(j).getRedTimeStamp().compareTo(redGroupAppList.get(i).getRedTimeStamp()) > 0)
                                updateGroupAppList.get(j).setIsNew(1);
                        }
                    }
                stem.onNext(updateGroupAppList);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<GroupAppInfo>>() {
            @Override
            public void accept(List<GroupAppInfo> updateGroupAppList) throws Exception {
                chatView.updateGroupApps(updateGroupAppList, enabled);
            }
        });
    }

    public void onGroupUpdated(TranslationGroupHolder holder) {
        final Group group = holder.getGroup();
        if (group == null) {
            return;
        }
        // The holder's key becomes the group's update time before loading, so loadCachedApps
        // compares it with the cached time and syncs when it is newer. Unlike refreshGroupApps,
        // there is no translation, message or group-type check.
        group.appUpdateTime = holder.getKey();
        Observable.create(new ObservableOnSubscribe<List<GroupAppInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupAppInfo>> emitter) throws Exception {
                String chatId = chatView.getChatId();
                String orgType = String.valueOf(group.groupType);
                List<GroupAppInfo> apps = loadCachedApps(group.groupId, group.appUpdateTime, orgType, chatId);
                if (apps != null) {
                    emitter.onNext(apps);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<GroupAppInfo>>() {
            @Override
            public void accept(List<GroupAppInfo> apps) throws Exception {
                // The enabled flag is false here and also through the public markNewApps.
                chatView.updateGroupApps(apps, false);
                markNewApps(apps);
            }
        });
    }

}
