package app.chat.message;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.im.service.ImManager;
import app.message.translate.model.TranslationTag;
import app.medal.MessagePage;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.RxHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Loads one conversation's messages page by page, collecting pages in mMessages until onLoaded is
 * called.
 */
public class MessageLoader {

    public interface LoadListener {
        void onError(String error);

        void onLoaded(List<RecMessageItem> messages, String direction, boolean isFull, String msgId, boolean isClicked);
    }

    private List<RecMessageItem> mMessages = new ArrayList<>();
    private String groupId;
    private String sessionId;
    private String publicId;
    private boolean persist;
    private LoadListener listener;

    public MessageLoader(String groupId, String publicId, String sessionId, LoadListener listener) {
        this.groupId = groupId;
        this.publicId = publicId;
        this.sessionId = sessionId;
        this.listener = listener;
    }

    @SuppressLint("CheckResult")
    private void fetchMessages(final String msgId, final String direction, final boolean all, final boolean isClickUnread) {
        // A session takes precedence, then a public account, then a plain group; with none of them
        // nothing is fetched and the listener is never called.
        final String targetId;
        final int groupFlag;
        if (!TextUtils.isEmpty(sessionId)) {
            targetId = this.groupId;
            groupFlag = 3;
        } else if (!TextUtils.isEmpty(publicId)) {
            targetId = this.publicId;
            groupFlag = 2;
        } else if (!TextUtils.isEmpty(this.groupId)) {
            targetId = this.groupId;
            groupFlag = 1;
        } else {
            return;
        }

        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Response<MessagePage>>() {
            @Override
            public void subscribe(final io.reactivex.ObservableEmitter<Response<MessagePage>> emitter) throws Exception {
                ResultCallback<Response<MessagePage>> callback = new ResultCallback<Response<MessagePage>>() {
                    @Override
                    public void onResult(Response<MessagePage> msgResult) {
                        if (msgResult != null) {
                            if (msgResult.getResult() != null
                                    && CollectionUtils.isNotEmpty(msgResult.getResult().messageList)) {
                                List<RecMessageItem> messages = msgResult.getResult().messageList;
                                // The last element is taken as the newest; the server list is
                                // assumed ordered oldest to newest.
                                RecMessageItem lastItem = messages.get(messages.size() - 1);

                                if (TextUtils.isEmpty(groupId)) {
                                    // When opened by public id, groupId is learned from the first
                                    // non-empty page and kept for later calls.
                                    groupId = lastItem.groupId;
                                }

                                Cache.saveMessagesInTransaction(sessionId, groupId, lastItem.msgId, messages);
                                // Rows are reloaded from the cache across the page's send-time
                                // range, so locally stored messages in that range are included;
                                // 9999 is the row limit.
                                List<RecMessageItem> items = MsgCacheItem.loadMsgBySendTime(groupId, messages.get(0).sendTime, messages.get(messages.size() - 1).sendTime, 9999);
                                msgResult.getResult().msgs = items;
                            }
                            // A null result only completes, so the subscriber never sees it and
                            // the listener is not told.
                            emitter.onNext(msgResult);
                        }
                        emitter.onComplete();
                    }
                };

                ImManager.getInstance().pullGroupMessages(
                        targetId,
                        sessionId,
                        groupFlag,
                        msgId,
                        direction,
                        all ? 100 : 20,
                        callback
                );
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Response<MessagePage>>() {
                    @Override
                    public void accept(Response<MessagePage> response) throws Exception {
                        if (response.isSuccess() && response.getResult() != null) {
                            if (listener != null) {
                                List<RecMessageItem> messages = response.getResult().msgs;
                                if (messages != null && messages.size() > 0) {
                                    BusProvider.getBus().postOnMainThread(new TranslationTag("拉取到消息 " + messages.size() + " 条 "));
                                } else {
                                    BusProvider.getBus().postOnMainThread(new TranslationTag("拉取到消息 " + "0" + " 条"));
                                }

                                if (messages != null && messages.size() > 0) {
                                    mMessages.addAll(messages);
                                }
                                List<RecMessageItem> msgList = response.getResult().messageList;
                                if (msgList != null && response.getResult().messageList.size() > 0) {
                                    int posNew = response.getResult().messageList.size() - 1;
                                    RecMessageItem itemNew = response.getResult().messageList.get(posNew);

                                    // A full page made only of event messages shows nothing, so
                                    // the next page is fetched in the same direction; mMessages is
                                    // kept, as it is cleared only by the public load methods.
                                    boolean noNewerMore = response.getResult().isAllEventMsg && response.getResult().messageList.size() == response.getResult().count;
                                    if (noNewerMore) {
                                        if (TextUtils.equals(direction, "new")) {
                                            fetchMessages(itemNew.msgId, "new", all, isClickUnread);
                                            return;
                                        }
                                        if (TextUtils.equals(direction, "old")) {
                                            RecMessageItem itemOld = response.getResult().messageList.get(0);
                                            fetchMessages(itemOld.msgId, "old", false, isClickUnread);
                                            return;
                                        }
                                    }

                                    // In load-all mode paging continues recursively; onLoaded
                                    // fires only once hasMore is false.
                                    if (all && response.getResult().hasMore) {
                                        // 继续向下拉取
                                        fetchMessages(itemNew.msgId, "new", true, isClickUnread);
                                    }
                                }

                                if (!all || !response.getResult().hasMore) {
                                    if (TextUtils.equals(direction, "new") && !TextUtils.isEmpty(groupId)) {
                                        // 加载最新的消息，刷新群组最后的消息
                                        if (response.getResult().msgs != null && response.getResult().msgs.size() > 0) {
                                            int posLatest = response.getResult().msgs.size() - 1;
                                            RecMessageItem itemLatest = response.getResult().msgs.get(posLatest);
                                            updateGroupLastMsg(groupId, itemLatest);
                                        }

                                        if (persist && messages != null && messages.size() > 0) {
                                            markUnreadIfNeeded(groupId, messages);
                                        }
                                    }

                                    if (TextUtils.equals(direction, "middle")) {
                                        int findLocate = 0;
                                        String findTargetMsgId = response.getResult().requestMsgId;
                                        // If the requested msgId is not in the reloaded rows, it
                                        // is treated as deleted and only onError is sent.
                                        for (int i = 0; i < response.getResult().msgs.size(); i ++) {
                                            if (TextUtils.equals(response.getResult().msgs.get(i).msgId, findTargetMsgId)) {
                                                findLocate = 1;
                                            }
                                        }
                                        if (findLocate == 0) {
                                            listener.onError(AppHelper.getString3(R.string.message_has_deleted));
                                            return;
                                        }
                                    }

                                    listener.onLoaded(mMessages, direction, all, msgId, isClickUnread);
                                }
                            }
                        } else {
                            if (response.getError() != null) {
                                if (listener != null) {
                                    listener.onError(response.getError().getErrorMessage());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The unread count is reset to 0 only when the newest message came from the other side.
     */
    public static void markUnreadIfNeeded(final String groupId, final List<RecMessageItem> messages) {
        RxHelper.subscribeAndForget(new io.reactivex.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> emitter) throws Exception {
                if (messages.size() > 0) {
                    RecMessageItem last = messages.get(messages.size() - 1);
                    if (last.isLeftShow()) {
                        // 最后一条消息由对方发送时，未读数置 0
                        XTMessageDataHelper dataHelper = new XTMessageDataHelper(MelvenixApplication.getAppContext(), 0, null);
                        dataHelper.updateLastUnReadCount(groupId, 0);
                    }
                }
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        });
    }

    /**
     * Skips when the group is not cached, already has this last message, or has one sent at the
     * same time or later.
     */
    public static void updateGroupLastMsg(final String groupId, final RecMessageItem typeName) {
        if (typeName == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        RxHelper.subscribeAndForget(new io.reactivex.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> emitter) throws Exception {
                XTMessageDataHelper dataHelper = new XTMessageDataHelper(MelvenixApplication.getAppContext(), 0, "");
                Group updateGroup = Cache.getGroupById(groupId);

                if (updateGroup == null) {
                    return;
                }

                if (TextUtils.equals(updateGroup.lastMsgId, typeName.msgId)) {
                    return;
                }

                updateGroup.groupId = groupId;
                if (updateGroup.lastMsg != null
                        && !TextUtils.isEmpty(updateGroup.lastMsg.sendTime)
                        && !TextUtils.isEmpty(typeName.sendTime)
                        && updateGroup.lastMsg.sendTime.compareTo(typeName.sendTime) >= 0) {
                    // 会话本地缓存中的最后消息时间不早于该消息，此时不更新
                    return;
                }

                updateGroup.lastMsg = typeName;
                if (!TextUtils.isEmpty(updateGroup.lastMsg.nickname)) {
                    updateGroup.lastMsgUserName = updateGroup.lastMsg.nickname;
                } else if (updateGroup.lastMsg.fromUserId != null) {
                    PersonDetail person = PersonCacheDao2.getInstance().getByPersonId(updateGroup.lastMsg.fromUserId);
                    if (person != null)
                        updateGroup.lastMsgUserName = person.name;
                }
                dataHelper.updateLastMessageFromGroup(updateGroup);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        });
    }

    public void loadAroundMessage(String msgId) {
        mMessages.clear();
        fetchMessages(msgId, "middle", false, false);
    }

    public void loadNew(String msgId, boolean ifFirstLoadData) {
        loadNewer(msgId, ifFirstLoadData, false);
    }

    /**
     * Each public load clears earlier results, so a new load discards anything still collected.
     */
    public void loadNewer(String msgId, boolean loadAll, boolean isClickUnread) {
        mMessages.clear();
        fetchMessages(msgId, "new", loadAll, isClickUnread);
    }

    public void loadOlder(String msgId) {
        mMessages.clear();
        fetchMessages(msgId, "old", false, false);
    }

    public void loadLatest(String msgId) {
        loadNewer(msgId, false, false);
    }

    public void setPersist(boolean persist) {
        this.persist = persist;
    }
}
