/*
 * Feeds a RecyclerView with one thread: a root message, its comments, and extra rows (a separator,
 * loading rows, new-mark rows and type-19 rows) built from the comment times. Callers change
 * messageList, the root, the new mark and the flags through the package methods. Apart from
 * setNewMarkTime, these methods do not notify the RecyclerView themselves. A later
 * notifyDataSetChanged reaches the observer registered in the constructor, which rebuilds
 * displayItems from scratch. Comments the messenger reports as failed to send are taken out of
 * their place and re-added at the end. Positions, ids and view types all come from displayItems,
 * so they reflect a change only after that rebuild.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public final class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Added to the type of every item with isComment set, so comment rows and non-comment rows
     * with the same messageType get different view types; onCreateViewHolder subtracts it again.
     * Example: the separator row (comment, type 47) reports 10047.
     */
    public final static int VIEW_TYPE_OFFSET = 10000;

    /**
     * Used for the localized sender label in applyRootStatus and to build every row view in
     * onCreateViewHolder.
     */
    @NonNull
    private Context context;

    @Nullable
    private EmojiMessageItem rootMessage;

    @Nullable
    private EmojiMessageItem newMarkMessage;

    @Nullable
    private EmojiMessageItem pendingMessage;

    @Nullable
    private String sessionId;

    @Nullable
    private IMAddrBookItem addrBookItem;
    private boolean showSenderName;
    @Nullable
    private String threadId;
    /**
     * The loaded comments, the source for every rebuild; addMessages and updateMessage keep them
     * in ascending serverTime order.
     */
    private List<EmojiMessageItem> messageList = new ArrayList<>();

    /**
     * The rows the RecyclerView shows; position-based methods read this list, which is only as
     * current as the last rebuild.
     */
    private List<EmojiMessageItem> displayItems = new ArrayList<>();
    /**
     * When true and comments exist, the rebuild adds a loading row after the last comment.
     */
    private boolean hasMoreBottom = false;

    @Nullable
    private MMThreadsRecyclerView.ThreadActionListener itemListener;

    /**
     * Failed-to-send comments of this thread, keyed by message id; kept across rebuilds so an id
     * already present is not converted from the messenger again.
     */
    private Map<String, EmojiMessageItem> failedMessageMap = new HashMap<>();

    /**
     * While false, the rebuild adds a loading or load-more row under the root separator; it also
     * lets the new mark appear before the very first comment.
     */
    private boolean allLoaded = false;
    /**
     * Chooses between a loading row (true) and a clickable type-53 load-more row (false) when
     * allLoaded is false.
     */
    private boolean hasMoreDown = false;
    /**
     * Attached only to type-53 rows; forwards the tap to onClickLoadMore when a listener is set,
     * between the instrumentation enter and exit calls.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            if (itemListener != null) {
                itemListener.onClickLoadMore();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    CommentListAdapter(@NonNull Context context) {
        super();
        this.context = context;
        this.setHasStableIds(true);
        // Only onChanged is overridden, so only notifyDataSetChanged rebuilds displayItems; range
        // notifications such as notifyItemInserted leave it as it was.
        this.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // The rebuild skips every id in failedMessageMap and appendFailedMessages re-adds
                // exactly those items, so the map must be current first or a failed comment could
                // appear twice or not at all.
                refreshFailedMessages(); // refresh failed messages firstly
                rebuildDisplayList();
                appendFailedMessages();  // append failed messages into final display list
            }

        });
    }

    /**
     * Normalises the root item: it clears the state fields, maps each listed type to its paired
     * type, labels the root as sent by the current user, marks it as the thread root and refreshes
     * its star flag. No target type is tested by a later branch, so at most one remap happens. For
     * example, type 3 becomes 2 with isConvertedToSent set, while an unlisted type keeps its type
     * and sender.
     */
    private void applyRootStatus() {
        if (rootMessage == null) {
            return;
        }

        rootMessage.state = 2;
        rootMessage.stateTime = 0;
        rootMessage.stateInfo = null;

        // The sender label and isSelfSender are set only when context is non-null; the type change
        // happens either way.
        if (rootMessage.messageType == 1) {
            rootMessage.messageType = 0;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.isSelfSender = true;
            }
        }

        if (rootMessage.messageType == 3) {
            rootMessage.messageType = 2;
            rootMessage.isConvertedToSent = true;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.isSelfSender = true;
            }
        }

        if (rootMessage.messageType == 56) {
            rootMessage.messageType = 57;
            rootMessage.isConvertedToSent = true;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.isSelfSender = true;
            }
        }

        if (rootMessage.messageType == 5) {
            rootMessage.messageType = 4;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.isSelfSender = true;
            }
        }

        if (rootMessage.messageType == 7) {
            rootMessage.messageType = 6;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.isSelfSender = true;
            }
        }

        if (rootMessage.messageType == 11) {
            rootMessage.messageType = 10;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.isSelfSender = true;
            }
        }

        if (rootMessage.messageType == 28) {
            rootMessage.messageType = 27;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.isSelfSender = true;
            }
        }

        if (rootMessage.messageType == 32) {
            rootMessage.messageType = 33;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.isSelfSender = true;
            }
        }

        if (rootMessage.messageType == 34) {
            rootMessage.messageType = 35;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.isSelfSender = true;
            }
        }

        if (rootMessage.messageType == 38) {
            rootMessage.messageType = 37;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.isSelfSender = true;
            }
        }

        if (rootMessage.messageType == 45) {
            rootMessage.messageType = 46;
            if (context != null) {
                rootMessage.senderName = context.getString(R.string.zm_lbl_content_you);
                rootMessage.isSelfSender = true;
            }
        }

        rootMessage.isThreadRoot = true;

        updateStarStatus();
    }

    /**
     * Reads the star flag from the messenger, keyed by sessionId and the root's messageTime; when
     * sessionId or the messenger is missing, isStarred keeps its old value.
     */
    private void updateStarStatus() {
        if (rootMessage == null || sessionId == null) {
            return;
        }

        ZoomMessenger zm = PTApp.getInstance().getZoomMessenger();
        if (zm == null) {
            return;
        }

        rootMessage.isStarred = zm.isStarMessage(sessionId, rootMessage.messageTime);
    }

    /**
     * Syncs failedMessageMap with the messenger's send-failed ids for sessionId. An empty result
     * clears the map, ids no longer failing are dropped, and new ids are added only for comments
     * whose thread id equals threadId. A missing messenger or session returns early and leaves the
     * map unchanged.
     */
    private void refreshFailedMessages() {
        ZoomMessenger zm = PTApp.getInstance().getZoomMessenger();
        if (zm == null) {
            return;
        }
        List<String> failedMessages = zm.getSendFailedMessages(sessionId);
        if (ZmCollectionsUtils.isCollectionEmpty(failedMessages)) {
            failedMessageMap.clear();
            return;
        }

        // Removes duplicate ids from the messenger's list and gives constant-time lookups for the
        // removal loop below.
        Set<String> failedMessageSet = new HashSet<>(failedMessages);
        if (ZmCollectionsUtils.isCollectionEmpty(failedMessageSet)) {
            return;
        }

        ZoomChatSession session = zm.findSessionById(sessionId);
        if (session == null) {
            return;
        }

        // Keys are copied first so entries can be removed from the map while iterating.
        List<String> oldMessageIds = new ArrayList<>(failedMessageMap.keySet());
        for (String messageId : oldMessageIds) {
            if (!failedMessageSet.contains(messageId)) {
                failedMessageMap.remove(messageId);
            }
        }
        MMFileContentMgr zoMgr = PTApp.getInstance().getZoomFileContentMgr();
        for (String messageId : failedMessageSet) {
            // Ids already in the map keep their existing item; only new ids are looked up and
            // converted.
            if (!failedMessageMap.containsKey(messageId)) {
                ZoomMessage zoomMessage = session.getMessageById(messageId);

                if (zoomMessage != null && zoomMessage.isComment()
                        && TextUtils.equals(zoomMessage.getThreadID(), threadId)) {
                    EmojiMessageItem emojiMessageItem = EmojiMessageItem.fromZoomMessage(zoomMessage, sessionId, zm, showSenderName, true,
                            context, addrBookItem, zoMgr);

                    if (emojiMessageItem != null) {
                        failedMessageMap.put(messageId, emojiMessageItem);
                    }
                }
            }
        }
    }

    /**
     * Sorting by serverTime puts the failed comments in ascending time order at the tail of
     * displayItems, after every loaded comment and the bottom loading row.
     */
    private void appendFailedMessages() {
        List<EmojiMessageItem> failedMessagesList = new ArrayList<>(failedMessageMap.values());
        if (ZmCollectionsUtils.isCollectionEmpty(failedMessagesList)) {
            return;
        }

        Collections.sort(failedMessagesList, new MessageTimeComparator(this));
        for (EmojiMessageItem emojiMessageItem : failedMessagesList) {
            displayItems.add(emojiMessageItem);
        }
    }

    /**
     * Builds the rows in this order: root, separator, optional loading or load-more row, then each
     * non-failed comment, preceded when needed by new-mark and type-19 rows, then an optional
     * bottom loading row. Last, a type-19 row for the root's time goes to position 0. With no
     * root, the root rows are skipped. If the messenger or session is missing, only the root rows
     * remain.
     */
    private void rebuildDisplayList() {
        displayItems.clear();

        if (rootMessage != null) {
            displayItems.add(rootMessage);
            long rootTime = rootMessage.messageTime;
            // The separator carries the root's time, a fixed id that gives it a stable item id,
            // and isComment, so it takes the comment view path.
            EmojiMessageItem splitItem = new EmojiMessageItem();
            splitItem.messageId = "COMMENT_SPLIT_MSGID";
            splitItem.serverTime = rootTime;
            splitItem.messageTime = rootTime;
            splitItem.displayTime = rootTime;
            splitItem.messageType = 47;
            splitItem.isComment = true;
            displayItems.add(splitItem);
            if (!allLoaded) {
                if (hasMoreDown) {
                    displayItems.add(EmojiMessageItem.createLoadingItem(rootMessage.messageTime));
                } else {
                    EmojiMessageItem loadMoreItem = new EmojiMessageItem();
                    loadMoreItem.messageType = 53;
                    displayItems.add(loadMoreItem);
                }
            }
        }

        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return;
        }

        ZoomChatSession sessionItem = messenger.getSessionById(sessionId);
        if (sessionItem == null) {
            return;
        }

        // only the last file message in the list is flagged
        boolean isFindThreadFirstFile = false;
        // Every other file message has its flag cleared, so a flag set in an earlier rebuild does
        // not stay on an older file.
        for (int i = messageList.size() - 1; i >= 0; i--) {
            EmojiMessageItem item = messageList.get(i);
            if (item != null && item.isFileMessage()) {
                if (isFindThreadFirstFile) {
                    item.isLatestFile = false;
                } else {
                    isFindThreadFirstFile = true;
                    item.isLatestFile = true;
                }
            }
        }

        // The new mark appears once: before the first comment whose messageTime is strictly later
        // than the mark, together with a type-19 row for that comment. If that comment is the
        // first one and allLoaded is true, nothing is added, but the flag still clears. Example: a
        // mark at 500 with comments at 400, 600 and 700 puts the mark before 600 only.
        boolean isMessageMarkUnreadCache = newMarkMessage != null;
        for (int i = 0; i < messageList.size(); ++i) {
            EmojiMessageItem msgItem = messageList.get(i);

            // Failed comments are left out here and re-added at the end by appendFailedMessages.
            if (failedMessageMap.containsKey(msgItem.messageId)) {
                continue;
            }

            // Grouping needs the same senderId, a previous item that is not a placeholder, and
            // neither item marked unread; a standalone item on either side always breaks it. The
            // previous item is the messageList neighbour, even when that neighbour was skipped as
            // failed.
            if (i != 0) {
                msgItem.groupedWithPrevious = false;
                EmojiMessageItem lastMsgItem = messageList.get(i - 1);

                if (TextUtils.equals(lastMsgItem.senderId, msgItem.senderId)
                        && !lastMsgItem.isPlaceholderItem()
                        && !sessionItem.isMessageMarkUnread(msgItem.messageGuid)
                        && !sessionItem.isMessageMarkUnread(lastMsgItem.messageGuid)) {
                    msgItem.groupedWithPrevious = true;
                }

                if (msgItem.isStandalone() || lastMsgItem.isStandalone()) {
                    msgItem.groupedWithPrevious = false;
                }
            } else {
                msgItem.groupedWithPrevious = false;
            }

            // add the new flag
            if (isMessageMarkUnreadCache && msgItem.messageTime > newMarkMessage.messageTime) {
                if (i != 0 || !allLoaded) {
                    displayItems.add(newMarkMessage);
                    EmojiMessageItem timeItem = new EmojiMessageItem();
                    timeItem.sessionId = sessionId;
                    timeItem.messageTime = msgItem.messageTime;
                    timeItem.serverTime = msgItem.messageTime;
                    timeItem.displayTime = msgItem.messageTime;
                    timeItem.messageType = 19;
                    timeItem.messageId = "time" + msgItem.messageTime;
                    msgItem.groupedWithPrevious = false;
                    displayItems.add(timeItem);
                }
                isMessageMarkUnreadCache = false;
            }

            EmojiMessageItem lastTime = null;
            if (displayItems.size() > 0) {
                int timeItemPosition = findLastTimeItemIndex();
                if (timeItemPosition >= 0) {
                    lastTime = displayItems.get(timeItemPosition);
                }
            }

            // A type-19 row is added when there is none yet, when this comment is more than 300000
            // (5 * 60 * 1000) after the last one, or when it is more than 999 before it. Example:
            // with the last row at 1000000, a comment at 1200000 gets none, one at 1300001 gets
            // one, and one at 998000 gets one because 998999 < 1000000. A zero messageTime falls
            // back to serverTime.
            long currentRealTime = msgItem.messageTime;

            if (currentRealTime == 0) {
                currentRealTime = msgItem.serverTime;
            }

            if (lastTime == null ||
                    currentRealTime - lastTime.messageTime > 5 * 60 * 1000 || currentRealTime + 999 < lastTime.messageTime) {
                EmojiMessageItem newTimeItem = new EmojiMessageItem();
                newTimeItem.sessionId = sessionId;
                newTimeItem.serverTime = currentRealTime;
                newTimeItem.messageType = 19;
                newTimeItem.messageTime = currentRealTime;
                newTimeItem.messageId = "time" + currentRealTime;
                // A comment with this id gets no row, but its grouping is still broken.
                if (!TextUtils.equals(msgItem.messageId, "TIMED_CHAT_MSG_ID")) {
                   displayItems.add(newTimeItem);
                }
                msgItem.groupedWithPrevious = false;
            }
            displayItems.add(msgItem);
        }

        if (hasMoreBottom && messageList.size() > 0) {
            // The loading row uses the last comment's displayTime.
            displayItems.add(EmojiMessageItem.createLoadingItem(messageList.get(messageList.size() - 1).displayTime));
        }

        if (rootMessage != null) {
            EmojiMessageItem timeItem = new EmojiMessageItem();
            timeItem.sessionId = sessionId;
            timeItem.messageTime = rootMessage.messageTime;
            timeItem.serverTime = rootMessage.messageTime;
            timeItem.displayTime = rootMessage.messageTime;
            timeItem.messageType = 19;
            // Inserted at 0 after all other rows so that it precedes the root; its id comes from
            // the clock rather than the root time, so it cannot equal the "time" + messageTime id
            // of a comment's row.
            timeItem.messageId = "time" + System.currentTimeMillis();
            displayItems.add(0, timeItem);
        }
    }

    // return -1 if none
    private int findLastTimeItemIndex () {
        if (displayItems.size() == 0) {
            return -1;
        }
        
        // getItemCount returns displayItems.size(); scanning from the end makes the nearest
        // earlier type-19 row win.
        int size = getItemCount();
        for(int i = size - 1; i >= 0; i--)
        {
            EmojiMessageItem e = displayItems.get(i);
            if (e.messageType == 19) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasNewMark() {
        return newMarkMessage != null;
    }

    public boolean isAllLoaded() {
        return allLoaded;
    }

    /**
     * Turns the root into a type-48 placeholder; the display changes only at the next rebuild.
     */
    final void markRootDone() {
        if (rootMessage != null) {
            rootMessage.isRootPlaceholder = true;
            rootMessage.messageType = 48;
        }
    }

    @NonNull
    final List<EmojiMessageItem> getMessageList() {
        // A copy, so callers cannot change messageList through the returned list.
        return new ArrayList<>(messageList);
    }

    final int getMessageCount() {
        return messageList.size();
    }

    /**
     * Looks only at items with isComment set: the smallest serverTime wins, and a tie goes to the
     * smaller messageTime. Returns null when no such item is loaded.
     */
    @Nullable
    final EmojiMessageItem getEarliestMessage() {
        EmojiMessageItem earliest = null;
        for (EmojiMessageItem item : messageList) {
            if (!item.isComment) {
                continue;
            }
            if (earliest == null) {
                earliest = item;
            } else if (item.serverTime < earliest.serverTime ||
                    (item.serverTime == earliest.serverTime && item.messageTime < earliest.messageTime)) {
                earliest = item;
            }
        }
        return earliest;
    }

    /**
     * Mirror of getEarliestMessage: the largest serverTime wins, with ties broken by the larger
     * messageTime.
     */
    @Nullable
    final EmojiMessageItem getLatestMessage() {
        EmojiMessageItem latest = null;
        for (EmojiMessageItem item : messageList) {
            if (!item.isComment) {
                continue;
            }

            if (latest == null) {
                latest = item;
            } else if (item.serverTime > latest.serverTime ||
                    (item.serverTime == latest.serverTime && item.messageTime > latest.messageTime)) {
                latest = item;
            }
        }
        return latest;
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    /**
     * Returns the messageId hash, as setHasStableIds(true) needs. Rows without a messageId, such
     * as the load-more row, fall back to the base class, which gives NO_ID; rows with equal
     * messageIds share an id.
     */
    @Override
    public long getItemId(int position) {
        if (position < 0 || position > displayItems.size() - 1) {
            return RecyclerView.NO_ID;
        }
        EmojiMessageItem emojiMessageItem = displayItems.get(position);
        if (emojiMessageItem != null && emojiMessageItem.messageId != null) {
            return emojiMessageItem.messageId.hashCode();
        }
        return super.getItemId(position);
    }

    /**
     * Out-of-range positions report type 0.
     */
    @Override
    public int getItemViewType(int position) {
        EmojiMessageItem item = getDisplayItem(position);

        if (item != null) {
            int ret = item.messageType;
            if (item.isComment) {
                ret += VIEW_TYPE_OFFSET;
            }
            return ret;
        }
        return 0;
    }

    /**
     * Only the comments and allLoaded are reset; the root, the new mark, the load flags and the
     * failed map stay as they are.
     */
    final void clearMessages() {
        messageList.clear();
        allLoaded = false;
    }

    final boolean isMessagesEmpty() {
        return messageList.isEmpty();
    }

    final void enableBottomLoad() {
        hasMoreBottom = true;
    }

    final void disableBottomLoad() {
        hasMoreBottom = false;
    }

    /**
     * The item binds its own view, then the listener is told about each bound message.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseViewHolder, int pos) {
        EmojiMessageItem emojiMessageItem = getDisplayItem(pos);
        if (emojiMessageItem != null) {
            emojiMessageItem.bindViewHolder(baseViewHolder);

            if (itemListener != null) {
                itemListener.onBindMessage(emojiMessageItem);
            }
        }
    }

    /**
     * Types at or above VIEW_TYPE_OFFSET get a comment view built from the type minus the offset.
     * Other types get a message view, which is initialised here. The check for 53 uses the raw
     * type, so only a non-comment load-more row gets the click handler. Listeners are copied into
     * the view once, so a later setItemListener does not reach views already created. If no view
     * is produced, an empty View backs the holder and no listeners are set.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        AbsMessageView mmMessageListItem;
        if (type >= VIEW_TYPE_OFFSET) {
            mmMessageListItem = EmojiMessageItem.createCommentView(context, type - VIEW_TYPE_OFFSET);
        } else {
            mmMessageListItem = EmojiMessageItem.createMessageView(context, type);
            mmMessageListItem.initView();
        }

        if (type == 53) {
            mmMessageListItem.setOnClickListener(onClickListener);
        }

        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(mmMessageListItem != null ? mmMessageListItem : new View(context)) {
        };

        if (mmMessageListItem != null) {
            mmMessageListItem.setOnShowContextMenuListener(itemListener);
            mmMessageListItem.setOnClickMessageListener(itemListener);
            mmMessageListItem.setOnClickStatusImageListener(itemListener);
            mmMessageListItem.setOnClickAvatarListener(itemListener);
            mmMessageListItem.setOnClickCancelListenter(itemListener);
            mmMessageListItem.setOnLongClickAvatarListener(itemListener);
            mmMessageListItem.setOnClickAddonListener(itemListener);
            mmMessageListItem.setOnClickMeetingNOListener(itemListener);

            mmMessageListItem.setmOnClickActionListener(itemListener);
            mmMessageListItem.setmOnClickActionMoreListener(itemListener);
            mmMessageListItem.setOnClickLinkPreviewListener(itemListener);
            mmMessageListItem.setmOnClickGiphyBtnListener(itemListener);
            mmMessageListItem.setmOnClickTemplateActionMoreListener(itemListener);
            mmMessageListItem.setmOnClickTemplateListener(itemListener);
            mmMessageListItem.setOnClickReactionLabelListener(itemListener);
        }

        return holder;
    }

    /**
     * Must run before the first rebuild: sessionId and threadId select the session, the star
     * lookup and which failed messages belong to this thread.
     */
    public void setSessionInfo(@NonNull String sessionId, @Nullable IMAddrBookItem addrBookItem, boolean showSenderName, @NonNull String threadId) {
        this.sessionId = sessionId;
        this.addrBookItem = addrBookItem;
        this.showSenderName = showSenderName;
        this.threadId = threadId;
    }

    final void setPendingMessage(@Nullable EmojiMessageItem emojiMessageItem) {
        pendingMessage = emojiMessageItem;
    }

    /**
     * Checks the root first, then returns the first comment with the same id.
     */
    @Nullable
    final EmojiMessageItem findMessageById(String messageId) {
        if (rootMessage != null && TextUtils.equals(messageId, rootMessage.messageId)) {
            return rootMessage;
        }

        for (EmojiMessageItem emojiMessageItem : messageList) {
            if (TextUtils.equals(messageId, emojiMessageItem.messageId)) {
                return emojiMessageItem;
            }
        }
        return null;
    }

    /**
     * Removes only the first match from messageList; the root is never removed here, and nothing
     * is notified.
     */
    @Nullable
    final EmojiMessageItem removeMessageById(String messageId) {
        if (messageId == null) {
            return null;
        }
        for (int i = 0; i < messageList.size(); i++) {
            EmojiMessageItem item = messageList.get(i);
            if (messageId.equals(item.messageId)) {
                return messageList.remove(i);
            }
        }
        return null;
    }

    /**
     * A null or empty key gives null; otherwise it returns a possibly empty list of the comments
     * whose lookupKey equals key.
     */
    @Nullable
    public List<EmojiMessageItem> findMessagesByKey(String key) {
        if (ZmStringUtils.isEmptyOrNull(key)) {
            return null;
        }
        List<EmojiMessageItem> list = new ArrayList<>();
        for (int i = 0; i < messageList.size(); ++i) {
            EmojiMessageItem item = messageList.get(i);
            if (key.equals(item.lookupKey)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Returns the first row at or after position that is a real comment: isComment set, not a
     * placeholder, and type neither 19 nor 36. Otherwise it returns the last loaded comment, so it
     * expects messageList to be non-empty.
     */
    @Nullable
    private EmojiMessageItem findAnchorItem(int position) {
        if (position == -1 || position >= displayItems.size()) {
            return messageList.get(messageList.size() - 1);
        }

        for (int idx = position; idx < displayItems.size(); ++idx) {
            EmojiMessageItem item = displayItems.get(idx);
            if (!item.isComment || item.isPlaceholderItem()) {
                continue;
            }
            if (item.messageType == 19 || item.messageType == 36) {
                continue;
            }
            return item;
        }
        return messageList.get(messageList.size() - 1);
    }

    private int indexOfMessageId(String messageId) {
        if (messageId == null) {
            return -1;
        }

        for (int i = 0; i < messageList.size(); i++) {
            if (TextUtils.equals(messageId, messageList.get(i).messageId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The root's status is applied immediately; a null root is only stored.
     */
    public void setRootMessage(@Nullable EmojiMessageItem emojiMessageItem) {
        rootMessage = emojiMessageItem;
        applyRootStatus();
    }

    /**
     * Unlike findMessageById, the comments are searched before the root; only an exact messageTime
     * match counts.
     */
    @Nullable
    final EmojiMessageItem findMessageByTime(long time) {
        for (EmojiMessageItem item : messageList) {
            if (time == item.messageTime) {
                return item;
            }
        }

        if (rootMessage != null && time == rootMessage.messageTime) {
            return rootMessage;
        }

        return null;
    }

    /**
     * Uses serverTime and a strict comparison, so a comment at exactly time is kept.
     */
    final void removeMessagesBefore(long time) {
        for (Iterator<EmojiMessageItem> it = messageList.iterator(); it.hasNext(); ) {
            EmojiMessageItem item = it.next();
            if (item.serverTime < time) {
                it.remove();
            }
        }
    }

    /**
     * Inclusive, while the rebuild places the mark before strictly later comments; with the mark
     * at 500, a time of 500 returns true.
     */
    public boolean isAfterNewMark(long time) {
        if (!hasNewMark()) {
            return false;
        }

        return time >= newMarkMessage.messageTime;
    }

    public void markAllLoaded() {
        allLoaded = true;
    }

    public void setHasMoreDown(boolean hasMoreDown) {
        this.hasMoreDown = hasMoreDown;
    }

    @Nullable
    final EmojiMessageItem findDisplayItemByTime(long time) {
        // The root is checked first; after that, the first non-placeholder row with an equal
        // messageTime is returned.
        if (rootMessage != null && time == rootMessage.messageTime) {
            return rootMessage;
        }

        for (int i = 0; i < displayItems.size(); i++) {
            EmojiMessageItem item = displayItems.get(i);
            if (item.messageTime == time && !item.isPlaceholderItem()) {
                return item;
            }
        }
        return null;
    }

    final void removeMessagesById(Set<String> messageIds) {
        // A null or empty set removes nothing.
        if (ZmCollectionsUtils.isCollectionEmpty(messageIds)) {
            return;
        }

        for (Iterator<EmojiMessageItem> it = messageList.iterator(); it.hasNext(); ) {
            EmojiMessageItem item = it.next();
            if (messageIds.contains(item.messageId)) {
                it.remove();
            }
        }
    }

    /**
     * Returns the first row with that id, or -1.
     */
    final int indexOfDisplayId(String messageId) {
        if (messageId == null) {
            return -1;
        }

        for (int i = 0; i < displayItems.size(); i++) {
            if (TextUtils.equals(messageId, displayItems.get(i).messageId)) {
                return i;
            }
        }

        return -1;
    }

    @Nullable
    public EmojiMessageItem getDisplayItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }

        return displayItems.get(position);
    }

    /**
     * Non-positive times give -1. Otherwise it returns the first row with an equal messageTime,
     * which may be the type-19 row added just before a comment with that time.
     */
    final int indexOfDisplayTime(long time) {
        if (time <= 0) {
            return -1;
        }

        for (int i = 0; i < displayItems.size(); i++) {
            if (time == displayItems.get(i).messageTime) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Zero clears the mark; any other time creates a type-49 row with a fixed id at that time. The
     * notify call makes the observer rebuild, so the mark shows at once.
     */
    final void setNewMarkTime(long time) {
        if (time == 0) {
            newMarkMessage = null;
        } else {
            EmojiMessageItem newMarkItem = new EmojiMessageItem();
            newMarkItem.messageId = "MSGID_NEW_comment_MARK_ID";
            newMarkItem.serverTime = time;
            newMarkItem.messageTime = time;
            newMarkItem.displayTime = time;
            newMarkItem.messageType = 49;
            newMarkMessage = newMarkItem;
        }

        notifyDataSetChanged();
    }

    /**
     * Same type-19 rule as the rebuild loop, but it appends straight to displayItems without a
     * rebuild.
     */
    private void appendMessageWithTime(EmojiMessageItem msgItem) {
        EmojiMessageItem lastTime = null;
        if (displayItems.size() > 0) {
            int timeItemPosition = findLastTimeItemIndex();
            if (timeItemPosition >= 0) {
                lastTime = displayItems.get(timeItemPosition);
            }
        }

        long currentRealTime = msgItem.messageTime;

        if (currentRealTime == 0) {
            currentRealTime = msgItem.serverTime;
        }

        if (lastTime == null ||
                currentRealTime - lastTime.messageTime > 5 * 60 * 1000 || currentRealTime + 999 < lastTime.messageTime) {
            EmojiMessageItem newTimeItem = new EmojiMessageItem();
            newTimeItem.sessionId = sessionId;
            newTimeItem.serverTime = currentRealTime;
            newTimeItem.messageType = 19;
            newTimeItem.messageTime = currentRealTime;
            newTimeItem.messageId = "time" + currentRealTime;
            if (!TextUtils.equals(msgItem.messageId, "TIMED_CHAT_MSG_ID")) {
                displayItems.add(newTimeItem);
            }
            msgItem.groupedWithPrevious = false;
        }

        displayItems.add(msgItem);
    }

    @Nullable
    final EmojiMessageItem getDisplayItemSafe(int position) {
        // Like getDisplayItem, but it bounds-checks against displayItems directly.
        if (displayItems == null) {
            return null;
        }
        if (position < 0 || position >= displayItems.size()) {
            return null;
        }
        return displayItems.get(position);
    }

    /**
     * An empty tag gives an empty list; null entries are skipped.
     */
    public List<EmojiMessageItem> findMessagesByTag(@NonNull String tag) {
        List<EmojiMessageItem> list = new ArrayList<>();
        if (TextUtils.isEmpty(tag)) {
            return list;
        }

        for (int indexFound = 0; indexFound < messageList.size(); indexFound++) {
            EmojiMessageItem item = messageList.get(indexFound);
            if (item == null) {
                continue;
            }
            if (TextUtils.equals(tag, item.tag)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Must be set before views are created, since onCreateViewHolder copies it into each view.
     */
    final void setItemListener(MMThreadsRecyclerView.ThreadActionListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Reverses the caller's list in place when its first serverTime exceeds its last, so it is
     * added oldest first; for example, [30, 20, 10] becomes [10, 20, 30]. Only the two ends are
     * compared. Direction 1 prepends, 2 appends, and any other value drops the data. Nothing is
     * notified.
     */
    final void addMessages(@Nullable List<EmojiMessageItem> dataset, int direction) {
        if (ZmCollectionsUtils.isCollectionEmpty(dataset)) {
            return;
        }

        if (dataset.size() > 1 && dataset.get(0).serverTime > dataset.get(dataset.size() - 1).serverTime) {
            Collections.reverse(dataset);
        }

        switch (direction) {
            case 1:
                messageList.addAll(0, dataset);
                break;
            case 2:
                messageList.addAll(dataset);
                break;
            default:
                break;
        }
    }

    /**
     * An item with the root's id replaces the root and reapplies its status. An item matching a
     * loaded id replaces it in place. Otherwise it is dropped when replace is true, or inserted
     * before the first comment that is later by (serverTime, messageTime). Example: with
     * serverTimes 10, 20, 30, a new item at 20 with a later messageTime than the existing 20 goes
     * to index 2; one later than all is appended.
     */
    final void updateMessage(EmojiMessageItem originalItem, boolean replace) {
        if (originalItem == null) {
            return;
        }

        if (rootMessage != null && TextUtils.equals(originalItem.messageId, rootMessage.messageId)) {
            rootMessage = originalItem;
            applyRootStatus();
            return;
        }

        int indexFound = -1;
        if (originalItem.messageId != null) {
            for (int i = 0; i < messageList.size(); i++) {
                if (TextUtils.equals(originalItem.messageId, messageList.get(i).messageId)) {
                    indexFound = i;
                    break;
                }
            }
        }

        if (indexFound >= 0) {
            messageList.set(indexFound, originalItem);
        } else {
            if (replace) {
                return;
            }
            int i = -1;
            for (int j = 0; j < messageList.size(); ++j) {
                EmojiMessageItem item = messageList.get(j);
                if (item.serverTime > originalItem.serverTime ||
                        (item.serverTime == originalItem.serverTime && item.messageTime > originalItem.messageTime)) {
                    i = j;
                    break;
                }
            }
            if (i < 0) {
                messageList.add(originalItem);
            } else {
                messageList.add(i, originalItem);
            }
        }
    }
}
