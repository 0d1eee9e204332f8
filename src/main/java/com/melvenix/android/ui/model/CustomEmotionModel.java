/*
 * Keeps the user's custom emotions in step with the server and reports each outcome to registered
 * views. addEmotion, removeEmotions and sortEmotions each send one request and turn its ok flag
 * into a success or fail UpdateType, without touching the local database. syncCustomEmotion asks
 * the server for changes since a per-user time kept in AppPrefs. It writes the added and removed
 * entries through the shared EmotionDataHelper off the main thread, and only then stores the new
 * sync time. onUpdate turns each UpdateType into one CustomEmotionView call, and any SignalEvent
 * posted on the bus becomes EMOTION_DATA_SOURCE_CHANGE.
 */
package com.melvenix.android.ui.model;

import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.EmotionDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.EmotionDBEntity;
import com.melvenix.android.event.SignalEvent;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.message.openapi.customemotion.AddEmotionRequest;
import com.dornemex.eas.eclite.message.openapi.customemotion.AddEmotionResponse;
import com.dornemex.eas.eclite.message.openapi.customemotion.EmotionDetail;
import com.dornemex.eas.eclite.message.openapi.customemotion.EmotionOperationResponse;
import com.dornemex.eas.eclite.message.openapi.customemotion.EmptyEmotionResponse;
import com.dornemex.eas.eclite.message.openapi.customemotion.GetEmotionRequest;
import com.dornemex.eas.eclite.message.openapi.customemotion.RemoveAllEmotionsRequest;
import com.dornemex.eas.eclite.message.openapi.customemotion.SortEmotionsRequest;
import com.dornemex.eas.eclite.message.openapi.customemotion.SyncEmotionsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.galvonex.logsdk.Logger;

import com.squareup.otto.Subscribe;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CustomEmotionModel extends WeakClientModel<CustomEmotionModel.CustomEmotionView, CustomEmotionModel.UpdateType> {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built model.
     */
    private static volatile CustomEmotionModel instance;
    /**
     * Shared by every sync on this model; the writes that syncCustomEmotion runs on the io
     * scheduler all go through it.
     */
    private EmotionDataHelper emotionDataHelper;

    /**
     * Each value maps to exactly one CustomEmotionView method in onUpdate, and none of them
     * carries data for the view.
     */
    public enum UpdateType{
        ADD_EMOTION_SUCCESS,ADD_EMOTION_FAIL,
        REMOVE_EMOTION_SUCCESS,REMOVE_EMOTION_FAIL,
        SYNC_EMOTION_SUCCESS, SYNC_EMOTION_FAIL,
        EMOTION_DATA_SOURCE_CHANGE,
        SORT_EMOTION_SUCCESS,SORT_EMOTION_FAIL;
    }

    /**
     * Registering on the bus is what lets onEmotionDataSourceChange receive SignalEvent. The
     * constructor is public, so an instance made directly, besides the one from getInstance, also
     * registers and gets its own EmotionDataHelper.
     */
    public CustomEmotionModel(){
        this.emotionDataHelper = new EmotionDataHelper(MelvenixApplication.getAppContext());
        BusProvider.getBus().register(this);
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building a model.
     */
    public static CustomEmotionModel getInstance(){
        if (instance == null){
            synchronized (CustomEmotionModel.class){
                if (instance == null){
                    instance = new CustomEmotionModel();
                }
            }
        }
        return instance;
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    /**
     * 新增表情
     *
     * @param emotionName
     */
    public void addEmotion(String emotionName, String url) {
        // The url argument is sent as the emoji id, and emotionName is sent as the file name.
        AddEmotionRequest request = new AddEmotionRequest();
        request.setEmojiId(url);
        request.setFileName(emotionName);
        RequestExecutor.executeDeprecated(request, new AddEmotionResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                // Listeners learn only success or failure and get nothing from the response; the
                // local list changes only through a later sync or data-source change.
                if (result.isOk()) {
                    notifyListeners(UpdateType.ADD_EMOTION_SUCCESS);
                } else {
                    notifyListeners(UpdateType.ADD_EMOTION_FAIL);
                }
            }
        });
    }

    /**
     * 移除表情
     *
     * @param emotionIds
     */
    public void removeEmotions(List<String> emotionIds) {
        // The ids are appended to the request's own list. An empty list still sends a request.
        RemoveAllEmotionsRequest request = new RemoveAllEmotionsRequest();
        request.getEmojiIds().addAll(emotionIds);
        RequestExecutor.executeDeprecated(request, new EmotionOperationResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                // Only the server side changes here. The removed rows leave the local database
                // when syncCustomEmotion later applies the server's remove list.
                if (result.isOk()) {
                    notifyListeners(UpdateType.REMOVE_EMOTION_SUCCESS);
                } else {
                    notifyListeners(UpdateType.REMOVE_EMOTION_FAIL);
                }

            }
        });
    }

    /**
     * 排序表情
     *
     * @param emtoionIds
     */
    public void sortEmotions(List<String> emtoionIds) {
        SortEmotionsRequest request = new SortEmotionsRequest();
        // The order of ids in the caller's list is the order sent to the server.
        request.getEmojiIds().addAll(emtoionIds);
        RequestExecutor.executeDeprecated(request, new EmptyEmotionResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isOk()) {
                    notifyListeners(UpdateType.SORT_EMOTION_SUCCESS);
                } else {
                    notifyListeners(UpdateType.SORT_EMOTION_FAIL);
                }
            }
        });
    }

    /**
     * 同步我的表情
     */
    public void syncCustomEmotion() {
        // The stored time is kept per user id, so each account syncs from its own last point. It
        // is sent as lastModifiedTime, so the server is asked only for changes after it.
        String lastTime = AppPrefs.getEmotionSyncTime(Me.get().getUserId());
        GetEmotionRequest request = new GetEmotionRequest();
        request.setLastModifiedTime(lastTime);
        RequestExecutor.executeDeprecated(request, new SyncEmotionsResponse(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(final BaseResponse2 response) {
                // An ok response that is not a SyncEmotionsResponse reaches neither branch, so no
                // listener is notified at all.
                if (response.isOk()) {
                    if (response instanceof SyncEmotionsResponse) {
                        // Database writes run on the io scheduler, and listeners are notified on
                        // the main thread. A failure while saving or deleting is reported as
                        // SYNC_EMOTION_FAIL.
                        Observable.create(new ObservableOnSubscribe<SyncEmotionsResponse>() {
                            @Override
                            public void subscribe(ObservableEmitter<SyncEmotionsResponse> emitter) throws Exception {
                                SyncEmotionsResponse emotionsResponse = (SyncEmotionsResponse) response;
                                // 更新或添加
                                List<EmotionDetail> addEmotions = emotionsResponse.getData().getAdd();
                                // A missing add or remove list is skipped rather than treated as
                                // an error. Adds are written before removals.
                                if (addEmotions != null) {
                                    List<EmotionDBEntity> entities = toEmotionDbEntities(addEmotions);
                                    emotionDataHelper.saveAll(entities);
                                }
                                // 移除
                                List<EmotionDetail> removeEmotions = emotionsResponse.getData().getRemove();
                                if (removeEmotions != null) {
                                    List<EmotionDBEntity> entities = toEmotionDbEntities(removeEmotions);
                                    emotionDataHelper.deleteList(entities);
                                }
                                // 回调数据
                                emitter.onNext(emotionsResponse);
                                emitter.onComplete();
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<SyncEmotionsResponse>() {
                                    @Override
                                    public void accept(SyncEmotionsResponse response) throws Exception {
                                        // 保存同步时间
                                        AppPrefs.setEmotionSyncTime(Me.get().getUserId(), response.getData().getLastModifiedTime());
                                        notifyListeners(UpdateType.SYNC_EMOTION_SUCCESS);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // Any exception thrown inside subscribe, for example from
                                        // saveAll, deleteList or toEmotionDbEntities, arrives here
                                        // rather than escaping the callback.
                                        Logger.error("CustomEmotionModel syncCustomEmotion " + throwable);
                                        notifyListeners(UpdateType.SYNC_EMOTION_FAIL);
                                    }
                                });
                    }
                } else {
                    Logger.error("CustomEmotionModel syncCustomEmotion " + response.getError());
                    notifyListeners(UpdateType.SYNC_EMOTION_FAIL);
                }
            }
        });
    }

    /**
     * 转换成数据库实体
     *
     * @param details
     * @return
     */
    private List<EmotionDBEntity> toEmotionDbEntities(List<EmotionDetail> details) {
        // Builds one entity per detail, in the same order, each stamped with the current user id
        // and emotion pack "0", the pack EmotionEditModel reads and counts. An empty input gives
        // an empty list.
        List<EmotionDBEntity> ret = new ArrayList<>();
        for (EmotionDetail detail : details) {
            EmotionDBEntity entity = new EmotionDBEntity();
            entity.setUserId(Me.get().getUserId());
            entity.setEmotionPack("0");
            entity.setType(detail.getType());
            entity.setTime(detail.getTime());
            entity.setEmotionId(detail.getEmojiId());
            String s = detail.getSThumbnailId();
            // TextUtils.isEmpty treats null and "" alike. For example, a detail with sThumbnailId
            // "" and emojiId "e1" gets the static thumbnail id "e1". The dynamic thumbnail id is
            // copied with no fallback.
            if (TextUtils.isEmpty(s)) {
                s = detail.getEmojiId();
            }
            entity.setStaticThumbnailId(s);
            entity.setDynmicThumbnailId(detail.getDThumbnailId());
            ret.add(entity);
        }
        return ret;
    }

    @Override
    protected void onUpdate(CustomEmotionView observer, UpdateType type, Object... data) {
        // The data varargs are ignored here, because no update type carries a payload for this
        // view.
        switch (type) {
            case ADD_EMOTION_SUCCESS:
                observer.onAddSuccess();
                break;
            case ADD_EMOTION_FAIL:
                observer.onAddFail();
                break;
            case REMOVE_EMOTION_SUCCESS:
                observer.onRemoveSuccess();
                break;
            case REMOVE_EMOTION_FAIL:
                observer.onRemoveFail();
                break;
            case SYNC_EMOTION_SUCCESS:
                observer.onSyncSuccess();
                break;
            case SYNC_EMOTION_FAIL:
                observer.onSyncFail();
                break;
            case EMOTION_DATA_SOURCE_CHANGE:
                observer.onDataSourceChange();
                break;
            case SORT_EMOTION_SUCCESS:
                observer.onSortSuccess();
                break;
            case SORT_EMOTION_FAIL:
                observer.onSortFail();
                break;
        }
    }

    /**
     * Otto calls this for every SignalEvent posted on the bus, whatever the event holds, and each
     * call tells the views to reload.
     */
    @Subscribe
    public void onEmotionDataSourceChange(SignalEvent event){
        notifyListeners(UpdateType.EMOTION_DATA_SOURCE_CHANGE);
    }

    /**
     * Callbacks that a screen implements to hear the outcome of this model's requests, with one
     * method for each UpdateType.
     */
    public interface CustomEmotionView{
        // 成功新增表情
        void onAddSuccess();
        // 失败新增表情
        void onAddFail();
        // 成功删除表情
        void onRemoveSuccess();
        // 失败删除表情
        void onRemoveFail();
        // 成功同步表情
        void onSyncSuccess();
        // 失败同步表情
        void onSyncFail();
        // 数据源发生变化
        void onDataSourceChange();
        // 成功排序表情
        void onSortSuccess();
        // 失败排序表情
        void onSortFail();
    }
}
