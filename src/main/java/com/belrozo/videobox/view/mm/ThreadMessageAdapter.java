/*
 * Turns one chat session's time-ordered list of message items into the rows of a RecyclerView.
 * Callers change the messages list through the add, insert, remove and replace methods and then
 * report a full data-set change. The observer registered in the constructor reacts by reloading
 * failed sends from the messenger and rebuilding rows. A rebuild adds an optional header, time
 * labels, the new message mark and an optional date footer, then appends the failed messages
 * sorted by time. Range-change notifications only refresh read and mention counts on rows that
 * already exist. Each view type encodes the row kind plus the message type, and holders are
 * created and bound by decoding it.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.model.msg.GroupMemberHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ThreadDataProvider;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.ReadTracker;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * Adapter of the thread list of a chat session: message rows, time labels,
 * the new message mark and the failed messages.
 */
public class ThreadMessageAdapter
        extends RecyclerView.Adapter {
    /**
     * Message rows report this base plus their messageType as the view type, so a time label of
     * type 19 becomes 10019; createMessageHolder subtracts the base to recover the type for the
     * view factory.
     */
    public static final int VIEW_TYPE_MESSAGE_BASE = 10000;
    /**
     * Thread rows use this larger base, so type 19 becomes 10000019. Every such value is also at
     * least the message base, which is why createViewHolder and bindHolder must test this base
     * before the message base.
     */
    public static final int VIEW_TYPE_THREAD_BASE = 10000000;
    /**
     * Both codes are below either base and so cannot clash with an encoded message type.
     */
    public static final int VIEW_TYPE_MORE_REPLY = 2;
    /**
     * Also the value getItemViewType falls back to for any row that is not a message, thread or
     * more-reply row.
     */
    public static final int VIEW_TYPE_ADD_REPLY = 3;

    /**
     * Used to inflate views, read string and plural resources, and convert dp to pixels for the
     * thread indent.
     */
    private Context context;
    /**
     * Drives every messenger lookup. bindFteView uses it as the other buddy's JID, and
     * shouldShowFte uses it to decide whether the session is one-to-one.
     */
    private String sessionId;
    /**
     * Passed into EmojiMessageItem.fromZoomMessage when failed items are built. It is also the
     * first gate of isBroadcastGroup; updateSession sets it.
     */
    private boolean isBroadcast;
    /**
     * Passed unchanged into EmojiMessageItem.fromZoomMessage for failed items; set together with
     * sessionId by updateSession.
     */
    private IMAddrBookItem addrBookItem;

    /**
     * Handed to every message and thread view when its holder is created. A later setListener
     * therefore does not reach views that already exist. It also receives onMessageShowed on each
     * bind and the reply and say-hi clicks.
     */
    MMThreadsRecyclerView.ThreadActionListener listener;

    /**
     * Source of the mention and mark-unread counts. While it is null, appendRow and
     * updateReadCounts leave those counts untouched.
     */
    @Nullable
    private ReadTracker readTracker;

    /**
     * When set, becomes the first row of every rebuild, ahead of all time labels and messages.
     */
    private EmojiMessageItem header;
    /**
     * The source list. The insert and add methods keep it oldest first, and rows only reflect its
     * changes after the next full rebuild.
     */
    private List<EmojiMessageItem> messages = new ArrayList<>();
    /**
     * What the adapter actually shows. rebuildRows recreates it from scratch, and most finder
     * methods search it rather than messages, so they see synthetic rows too.
     */
    private List<Row> rows = new ArrayList<>();
    /**
     * Set by setAtBottom. When true, insertMessageSorted drops an item that is older than every
     * loaded message and was not loaded before.
     */
    private boolean atBottom = false;
    /**
     * Turned on and off by the two date-footer methods; rebuildRows reads it to decide whether a
     * footer row goes after the last message.
     */
    private boolean showDateFooter = false;
    /**
     * A synthetic item of type 36 created by setNewMsgMark. Its serverSideTime decides before
     * which message rebuildRows inserts the mark row.
     */
    private EmojiMessageItem newMsgMark;
    private boolean newMsgMarkSet;
    // thread sort type of the thread data provider
    private int threadSortType;

    // failed messages by message id; for a failed comment, the first message of its thread
    private Map<String, EmojiMessageItem> failedMessages = new HashMap<>();
    // failed comments by thread id, then by message id
    private Map<String, Map<String, EmojiMessageItem>> failedReplies = new HashMap<>();
    /**
     * Only shown when shouldShowFte also finds a one-to-one, non-broadcast session with no rows.
     */
    private boolean showFte;

    /**
     * The session id must be non-null because it is used for every lookup. The sort type is read
     * once here and never refreshed.
     */
    public ThreadMessageAdapter(@NonNull Context context, @NonNull String sessionId) {
        super();
        this.context = context;
        this.sessionId = sessionId;
        // Stable ids let RecyclerView match rows across full rebuilds through getItemId, which
        // hashes message ids.
        setHasStableIds(true);

        // Because this observer is attached to the adapter itself, every notifyDataSetChanged
        // call, including the one in setNewMsgMark, rebuilds the rows.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                refreshRows();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // notifyItemRangeChanged leaves the row list as it is and only recomputes counts
                // for the rows in that range.
                updateReadCounts(positionStart, itemCount);
            }
        });

        // When the messenger or its thread data provider is missing, threadSortType keeps its
        // default of 0. Rebuilds then treat every failed message as appended at the end.
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
        if (threadDataProvider == null) {
            return;
        }
        threadSortType = threadDataProvider.getThreadSortType();
    }

    private void refreshRows() {
        // Order matters here. The failed maps must be current before rebuildRows, because it skips
        // failed items and flags hasFailedComments from failedReplies. Failed items are appended
        // last, so they follow every normal row, including the date footer.
        refreshFailedMessages();
        rebuildRows();
        addSortedFailedMessages();
    }

    /**
     * Syncs failedMessages and failedReplies with the messenger's list of failed sends for this
     * session. Entries that are no longer failed are pruned, and items are built only for ids not
     * yet present. Nothing changes when the messenger or the thread data provider is missing.
     */
    private void refreshFailedMessages() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {

            ThreadDataProvider threadDataProvider = zoomMessenger.getThreadDataProvider();
            if (threadDataProvider != null) {
                List<String> sendFailedMessages = zoomMessenger.getSendFailedMessages(sessionId);
                // An empty or null failed list clears both maps, so no failed rows or
                // failed-comment flags survive the next rebuild.
                if (ZmCollectionsUtils.isCollectionEmpty(sendFailedMessages)) {
                    failedReplies.clear();
                    failedMessages.clear();
                } else {
                    Set<String> failedMsgIds = new HashSet<>(sendFailedMessages);
                    if (!ZmCollectionsUtils.isCollectionEmpty(failedMsgIds)) {
                        // drop the entries that are no longer failed
                        Iterator<String> iter = failedReplies.keySet().iterator();
                        // Within each thread, reply entries whose ids are no longer failed are
                        // removed. Once a thread has none left, its root item leaves
                        // failedMessages, but the emptied map stays keyed in failedReplies.
                        while (iter.hasNext()) {
                            String threadId = iter.next();
                            Map<String, EmojiMessageItem> replyMap = failedReplies.get(threadId);
                            if (replyMap != null) {
                                List<String> keys = new ArrayList<>(replyMap.keySet());
                                for (String key : keys) {
                                    if (!failedMsgIds.contains(key)) {
                                        replyMap.remove(key);
                                    }
                                }
                                if (replyMap.isEmpty()) {
                                    failedMessages.remove(threadId);
                                }
                            }
                        }
                        // A root or plain item goes only when its id is no longer failed and it is
                        // not a thread id in failedReplies. So a thread root that was sent fine
                        // stays while any of its comments failed.
                        List<String> keys = new ArrayList<>(failedMessages.keySet());
                        for (String key : keys) {
                            if (!failedMsgIds.contains(key) && !failedReplies.containsKey(key)) {
                                failedMessages.remove(key);
                            }
                        }

                        // Without the chat session, no new failed items are built on this pass;
                        // the pruning above still applies.
                        ZoomChatSession chatSession = zoomMessenger.findSessionById(sessionId);
                        if (chatSession != null) {
                            MMFileContentMgr fileContentMgr = PTApp.getInstance().getZoomFileContentMgr();
                            Iterator<String> msgIter = failedMsgIds.iterator();
                            while (msgIter.hasNext()) {
                                String msgid = msgIter.next();
                                // Ids already in failedMessages are skipped, so an item is built
                                // once and is not refreshed on later passes.
                                if (failedMessages.containsKey(msgid)) {
                                    continue;
                                }

                                ZoomMessage msg = chatSession.getMessageById(msgid);
                                if (msg != null) {
                                    // A failed comment is stored in failedReplies under its thread
                                    // id, and the thread's first message is stored in
                                    // failedMessages under that same id. For example, a failed
                                    // comment c1 in thread t gives failedReplies {t: {c1}} and
                                    // failedMessages {t: root of t}.
                                    if (msg.isComment()) {
                                        String threadId = msg.getThreadID();
                                        if (!ZmStringUtils.isEmptyOrNull(threadId)) {
                                            // we only care about the failed comment and the
                                            // first message of this thread
                                            Map<String, EmojiMessageItem> replyMap = failedReplies.get(
                                                    threadId);
                                            if (replyMap == null) {
                                                replyMap = new HashMap<>();
                                                failedReplies.put(threadId, replyMap);
                                            }
                                            if (!replyMap.containsKey(msgid)) {
                                                EmojiMessageItem replyItem = EmojiMessageItem.fromZoomMessage(
                                                        msg,
                                                        sessionId,
                                                        zoomMessenger,
                                                        isBroadcast,
                                                        true,
                                                        context,
                                                        addrBookItem,
                                                        fileContentMgr);
                                                if (replyItem != null) {
                                                    replyMap.put(msgid, replyItem);
                                                }
                                            }

                                            if (!failedMessages.containsKey(threadId)) {
                                                ZoomMessage firstMsg = chatSession.getMessageById(threadId);
                                                if (firstMsg != null) {
                                                    EmojiMessageItem rootItem = EmojiMessageItem.fromZoomMessage(
                                                            firstMsg,
                                                            sessionId,
                                                            zoomMessenger,
                                                            isBroadcast,
                                                            true,
                                                            context,
                                                            addrBookItem,
                                                            fileContentMgr);
                                                    if (rootItem != null) {
                                                        // The root keeps the provider's hasCommentsOdds
                                                        // value. Rows whose value is 1 are never merged with
                                                        // their neighbours in rebuildRows.
                                                        rootItem.hasCommentsOdds = threadDataProvider.threadHasCommentsOdds(
                                                                firstMsg);
                                                        failedMessages.put(threadId, rootItem);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // A failed message that is not a comment is stored under
                                        // its own id and later appended by
                                        // addSortedFailedMessages.
                                        EmojiMessageItem item = EmojiMessageItem.fromZoomMessage(
                                                msg,
                                                sessionId,
                                                zoomMessenger,
                                                isBroadcast,
                                                true,
                                                context,
                                                addrBookItem,
                                                fileContentMgr);
                                        if (item != null) {
                                            failedMessages.put(msgid, item);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes the mark-unread and mention counts of the message rows in a changed range. A
     * start outside rows, a non-positive count or a missing tracker does nothing, and indices past
     * the end are skipped.
     */
    private void updateReadCounts(int positionStart, int itemCount) {
        if (positionStart < 0 || positionStart >= rows.size()) {
            return;
        }

        if (itemCount <= 0) {
            return;
        }

        if (readTracker == null) {
            return;
        }

        for (int i = 0; i < itemCount; i++) {
            int index = positionStart + i;
            if (index < rows.size()) {
                Row row = rows.get(index);
                if (row instanceof MessageRow) {
                    EmojiMessageItem item = row.message;
                    if (item == null) {
                        return;
                    }

                    // Member JIDs go through a HashSet, so duplicates count once. For example,
                    // members [a, b, b, c] where only a is at-me give atMeCount 1 and atAllCount
                    // 2.
                    ArrayList<String> readMembers = readTracker.getAtMessages(item.messageId);
                    Set<String> members = new HashSet<>();
                    if (readMembers != null) {
                        members.addAll(readMembers);
                    }

                    // reset the counts
                    int readCount = readTracker.getUnreadCount(item.messageId) - 0;
                    int markUnreadCount = 0;
                    int totalCount = 0;
                    Iterator<String> iterator = members.iterator();
                    while (iterator.hasNext()) {
                        String jid = iterator.next();
                        if (readTracker.isAtMe(jid)) {
                            totalCount++;
                        } else {
                            markUnreadCount++;
                        }
                    }
                    readCount = readCount <= 0 ? 0 : readCount;
                    item.markUnreadCount = readCount;
                    item.atAllCount = markUnreadCount <= 0 ? 0 : markUnreadCount;
                    item.atMeCount = totalCount <= 0 ? 0 : totalCount;
                }
            }
        }
    }

    /**
     * True only when the session was flagged as broadcast and the messenger also reports the group
     * with that id as a broadcast group.
     */
    private boolean isBroadcastGroup() {
        if (!isBroadcast) {
            return false;
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }

        ZoomGroup zoomGroup = zoomMessenger.getGroupById(sessionId);
        return zoomGroup != null && zoomGroup.isBroadcast();
    }

    /**
     * Does not notify; new counts appear on the next rebuild or range change.
     */
    public final void setReadTracker(@Nullable ReadTracker readTracker) {
        this.readTracker = readTracker;
    }

    /**
     * Rows keep showing the old messages until the next notifyDataSetChanged.
     */
    final void clearMessages() {
        messages.clear();
    }

    /**
     * Non-local items are ignored. If an item with the same id is loaded and threadSortType is 1,
     * it is replaced in place and keeps its position. Otherwise the old entry is removed and the
     * item is re-inserted by time.
     */
    final void insertMessageSorted(EmojiMessageItem item) {
        if (item == null || !item.isLocal) {
            return;
        }

        boolean found = false;
        for (int i = 0, size = messages.size(); i < size; i++) {
            EmojiMessageItem local = messages.get(i);
            if (TextUtils.equals(local.messageId, item.messageId)) {
                if (threadSortType == 1) {
                    messages.set(i, item);
                } else {
                    messages.remove(i);
                }
                found = true;
                break;
            }
        }

        if (found) {
            if (threadSortType == 1) {
                return;
            }
        }

        boolean wasLoaded = found;
        found = false;
        // Scans from newest to oldest and compares visibleTime, or messageTime when visibleTime is
        // 0. For example, with times [100, 200, 300] an item at 250 passes 300, stops at 200 and
        // lands at index 2, giving [100, 200, 250, 300].
        for (int i = messages.size() - 1; i >= 0; i--) {
            EmojiMessageItem m = messages.get(i);
            long time = m.visibleTime != 0 ? m.visibleTime : m.messageTime;
            long item_time = item.visibleTime != 0 ? item.visibleTime : item.messageTime;

            if (time < item_time) {
                messages.add(i + 1, item);
                found = true;
                break;
            } else if (time == item_time) {
                // equal times are ordered by the server side time
                if (m.serverSideTime > item.serverSideTime) {
                    // m > item
                } else {
                    // m <= item
                    messages.add(i + 1, item);
                    found = true;
                    break;
                }
            }
        }

        // An item older than every loaded message is put at the front while the list is not at
        // the bottom, when the list is empty, or when the item was already loaded.
        if (!found /*be the smallest one*/) {
            // For example, when at the bottom with [100, 200], a new item at 50 that was not
            // loaded before is not added at all.
            if (!atBottom || wasLoaded || messages.isEmpty()) {
                messages.add(0, item);
            }
        }
    }

    /**
     * Only the first message with a matching id is replaced. When no message has the id, nothing
     * changes, and non-local items are ignored.
     */
    final void replaceMessageById(EmojiMessageItem item) {
        if (item == null || !item.isLocal) {
            return;
        }

        for (int i = 0, size = messages.size(); i < size; i++) {
            EmojiMessageItem lm = messages.get(i);
            if (TextUtils.equals(lm.messageId, item.messageId)) {
                messages.set(i, item);
                break;
            }
        }
    }

    /**
     * upsert:(insert or update)
     *
     * @param item The emoji message item.
     */
    private void upsertMessageFront(EmojiMessageItem item) {
        assert (item != null);
        int index = indexOfMessage(item.messageId);
        if (index >= 0) {
            messages.set(index, item); // update
        } else {
            messages.add(0, item);  // insert
        }
    }

    /**
     * upsert:(insert or update)
     *
     * @param item The emoji message item.
     */
    private void upsertMessageHead(EmojiMessageItem item) {
        assert (item != null);
        int index = indexOfMessage(item.messageId);
        if (index >= 0) {
            messages.set(index, item); // update
        } else {
            messages.add(0, item);  // insert
        }
    }

    // Re-inserts the loaded message with this id in time order.
    private void deleteMessage(String messageId) {
        // An empty id or an id that is not loaded does nothing.
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        EmojiMessageItem newInstance = null;
        for (EmojiMessageItem item : messages) {
            if (!TextUtils.equals(item.messageId, messageId)) {
                continue;
            }
            newInstance = item;
            break;
        }
        if (newInstance != null) {
            insertMessageSorted(newInstance);
        }
    }

    /**
     * Rebuilds the rows from the loaded messages.
     */
    private void rebuildRows() {
        // Rows are built in this order: the header, then each non-skipped message with time labels
        // and at most one new message mark, then the optional date footer.
        rows.clear();
        if (header != null) {
            // add the header row
            rows.add(new MessageRow(header));
        }

        // With no mark to place, the mark step below is treated as already done.
        boolean inserted = newMsgMark == null;

        // The mark is placed only if some loaded message is at or before it. A mark at 1000 with
        // the first message at 900 can be inserted; with the first message at 1200 it cannot,
        // since every loaded message is newer. A mark time of 0 is always allowed.
        boolean canInsert = newMsgMark != null
                && (newMsgMark.serverSideTime == 0L || (messages.size() > 0
                && messages.get(0).visibleTime <= newMsgMark.serverSideTime));

        // Returning here leaves rows holding only the header, if any. refreshRows still appends
        // the failed messages afterwards.
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
        if (session == null) {
            return;
        }

        // only the newest candidate is flagged as the latest
        for (int i = messages.size() - 1, foundDate = 0; i >= 0; i--) {
            EmojiMessageItem message = messages.get(i);
            if (message != null && message.isLatestCandidate()) {
                // Messages that are not latest candidates keep whatever isLatest value they
                // already had.
                if (foundDate != 0) {
                    message.isLatest = false;
                } else {
                    foundDate = 1;
                    message.isLatest = true;
                }
            }
        }

        for (int i = 0; i < messages.size(); i++) {
            EmojiMessageItem message = messages.get(i);
            // failed messages are appended later by addSortedFailedMessages()
            if (failedMessages.containsKey(message.messageId)
                    && (threadSortType == 0 || !failedReplies.containsKey(message.messageId))) {
                // With sort type 0, every failed message is skipped here. Otherwise only failed
                // items that are not thread roots with failed replies are skipped, so those roots
                // stay in time order.
                continue;
            }

            // A message merges with the previous message when both share a sender, the previous
            // one is not a system message, has no comments and is not type 48 or 50, and neither
            // is marked unread.
            if (i != 0) {
                message.mergedWithPrevious = false;
                EmojiMessageItem last = messages.get(i - 1);
                if (TextUtils.equals(last.fromJid, message.fromJid) && !last.isSystemMessage()
                        && last.commentsCount == 0) {
                    if (last.messageType != 48 && last.messageType != 50
                            && !session.isMessageMarkUnread(message.markUnreadKey)
                            && !session.isMessageMarkUnread(last.markUnreadKey)) {
                        message.mergedWithPrevious = true;
                    }
                }
                // This checks the last row actually added, which may be a time label, the mark or
                // the header rather than the previous message.
                if (rows.size() > 0) {
                    EmojiMessageItem lastMsg = rows.get(rows.size() - 1).message;
                    if (lastMsg != null && lastMsg.hasCommentsOdds == 1) {
                        message.mergedWithPrevious = false;
                    }
                }
                if (message.hasCommentsOdds == 1) {
                    message.mergedWithPrevious = false;
                }

                // Standalone messages never merge with their neighbours, in either direction.
                if (message.isStandalone() || last.isStandalone()) {
                    message.mergedWithPrevious = false;
                }
            } else {
                message.mergedWithPrevious = false;
            }
            // Cleared on every rebuild so that appendRow can set it again from the current
            // failedReplies.
            message.hasFailedComments = false;
            // The mark goes right before the first message newer than it. For example, with the
            // mark at 1000 and messages at 900 and 1100, the rows become: label 900, message 900,
            // mark, label 1100, message 1100.
            if (!inserted && canInsert && message.visibleTime > newMsgMark.serverSideTime) {
                rows.add(new MessageRow(newMsgMark));
                inserted = true;
                EmojiMessageItem timeItem = new EmojiMessageItem();
                timeItem.sessionId = sessionId;
                timeItem.messageTime = message.visibleTime;
                timeItem.serverSideTime = message.visibleTime;
                timeItem.visibleTime = message.visibleTime;
                timeItem.messageType = 19; // time label
                // This label matches the one appendRow would build, so appendRow finds it as the
                // last time label and does not add a second one.
                timeItem.messageId = "time" + message.visibleTime;
                message.mergedWithPrevious = false;
                rows.add(new MessageRow(timeItem));
            }
            appendRow(message, true);
        }

        // The footer takes the visible time of the last loaded message. Failed items appended
        // later come after it.
        if (showDateFooter && messages.size() > 0) {
            rows.add(new MessageRow(EmojiMessageItem.createFooter(messages.get(messages.size() - 1).visibleTime)));
        }
    }

    private void addSortedFailedMessages() {
        // Items are sorted by messageTime rather than visibleTime. Collections.sort is stable, so
        // ties keep the order of the map's values, which a HashMap does not fix.
        List<EmojiMessageItem> items = new ArrayList<>(failedMessages.values());
        if (ZmCollectionsUtils.isCollectionEmpty(items)) {
            return;
        }
        Collections.sort(items, new Comparator<EmojiMessageItem>() {
            @Override
            public int compare(EmojiMessageItem o1, EmojiMessageItem o2) {
                return o1.messageTime < o2.messageTime
                        ? -1
                        : (o1.messageTime > o2.messageTime ? 1 : 0);
            }
        });

        for (EmojiMessageItem item : items) {
            // Thread roots with failed replies were already placed in time order by rebuildRows
            // when the sort type is not 0.
            if (threadSortType != 0 && failedReplies.containsKey(item.messageId)) {
                // already added by rebuildRows()
                continue;
            }
            // Passing false skips the time label check, so failed items never get their own label
            // or reset of mergedWithPrevious here.
            appendRow(item, false);
        }
    }

    /**
     * Finds the index of the last time label row.
     *
     * @return the row index, or -1 if there is none
     */
    private int findLastTimeRowIndex() {
        // Scans backwards for a row whose message has type 19, the type given to every time label
        // built in this adapter.
        if (rows.size() == 0) {
            return -1;
        }

        for (int i = getItemCount() - 1; i >= 0; i--) {
            Object obj = rows.get(i);
            if (obj instanceof MessageRow
                    && ((MessageRow) obj).message != null
                    && ((MessageRow) obj).message.messageType == 19) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Only local items count. Strict comparison means a tie keeps the earlier item in list order,
     * and the result is null when there is no local item.
     */
    final EmojiMessageItem findEarliestLocal() {
        EmojiMessageItem earliestLocal = null;
        for (EmojiMessageItem item : messages) {
            if (item.isLocal) {
                // as a local message
                if (earliestLocal == null || item.visibleTime < earliestLocal.visibleTime) {
                    earliestLocal = item;
                }
            }
        }
        return earliestLocal;
    }

    /**
     * Same scan as findEarliestLocal with the comparison reversed; ties keep the earlier item in
     * list order.
     */
    final EmojiMessageItem findLatestLocal() {
        EmojiMessageItem latestLocal = null;
        for (EmojiMessageItem item : messages) {
            if (item.isLocal) {
                if (latestLocal == null || item.visibleTime > latestLocal.visibleTime) {
                    latestLocal = item;
                }
            }
        }
        return latestLocal;
    }

    public final boolean isMessagesEmpty() {
        return ZmCollectionsUtils.isCollectionEmpty(messages);
    }

    /**
     * False whenever there is no local message; otherwise compares the id with the local message
     * that has the greatest visibleTime.
     */
    public final boolean isLatestMessageId(String messageId) {
        EmojiMessageItem latestItem = findLatestLocal();
        if (latestItem == null) {
            return false;
        }
        return ZmStringUtils.isSameString(messageId, latestItem.messageId);
    }

    /**
     * Removes every message whose id is in the set; rows change only on the next rebuild.
     */
    public final void removeMessagesById(Set<String> messageIds) {
        if (ZmCollectionsUtils.isCollectionEmpty(messageIds)) {
            return;
        }
        Iterator<EmojiMessageItem> iter = messages.iterator();
        while (iter.hasNext()) {
            EmojiMessageItem item = iter.next();
            if (messageIds.contains(item.messageId)) {
                iter.remove();
            }
        }
    }

    @Override
    public int getItemCount() {
        // While the first-time view is shown, it is the only item, whatever rows holds.
        if (shouldShowFte()) {
            return 1;
        }

        if (rows == null) {
            return 0;
        }

        return rows.size();
    }

    /**
     * The stable id is the hash of the row's message id.
     *
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        // The id is the message id's hashCode widened to long, so a message keeps the same row id
        // across rebuilds. Labels get "time" plus their timestamp as id. Positions outside rows
        // give -1.
        if (position < 0 || position > rows.size() - 1) {
            return -1;
        }

        Row row = rows.get(position);
        if (row == null) {
            return super.getItemId(position);
        }
        String messageId = null;
        if (row instanceof MessageRow) {
            EmojiMessageItem item = row.message;
            if (item != null) {
                messageId = item.messageId;
            }
        } else if (row instanceof ThreadRow) {
            EmojiMessageItem threadMessage = ((ThreadRow) row).threadMessage;
            if (threadMessage != null) {
                messageId = threadMessage.messageId;
            }
        } else {
            return super.getItemId(position);
        }

        if (messageId == null) {
            return super.getItemId(position);
        }

        return messageId.hashCode();
    }

    /**
     * Get the item view type.
     *
     * @param position The item position in this adapter.
     * @return The view type of the row at the position.
     */
    @Override
    public int getItemViewType(int position) {
        // 51 is the first-time view's type; createViewHolder and bindHolder test for it before any
        // row lookup.
        if (shouldShowFte() && position == 0) {
            // 'Say Hi' section
            return 51;
        }

        Row row = getRow(position);
        if (row instanceof MessageRow) {
            // Assumes every message row carries a non-null message, which holds for all rows built
            // in this adapter.
            return ((MessageRow) row).message.messageType + VIEW_TYPE_MESSAGE_BASE;
        } else if (row instanceof ThreadRow) {
            return ((ThreadRow) row).threadMessage.messageType + VIEW_TYPE_THREAD_BASE;
        } else if (row instanceof MoreReplyRow) {
            return VIEW_TYPE_MORE_REPLY;
        } else if (row instanceof AddReplyRow) {
        }
        return VIEW_TYPE_ADD_REPLY;
    }

    /**
     * Takes effect on the next rebuild.
     */
    public final void setHeader(EmojiMessageItem header) {
        this.header = header;
    }

    /**
     * Takes effect on the next rebuild; the footer uses the last loaded message's visible time.
     */
    public final void enableDateFooter() {
        showDateFooter = true;
    }

    public final void disableDateFooter() {
        showDateFooter = false;
    }

    @NonNull
    public final List<EmojiMessageItem> getMessagesCopy() {
        // A new list, so callers can change it without affecting this adapter; the items
        // themselves are shared.
        return new ArrayList<>(messages);
    }

    /**
     * Compares with the mark's serverSideTime; a time equal to the mark counts as at or after it.
     * False when there is no mark.
     */
    public final boolean isAtOrAfterNewMark(long messageTime) {
        if (!hasNewMsgMark()) {
            return false;
        }

        return messageTime >= newMsgMark.serverSideTime;
    }

    /**
     * Removes the messages whose visible time is before the given time.
     */
    public final void removeOlderThan(long limitedUnixTime) {
        // A message whose visible time equals the limit is kept.
        Iterator<EmojiMessageItem> iterator = messages.iterator();
        while (iterator.hasNext()) {
            EmojiMessageItem item = iterator.next();
            if (item.visibleTime < limitedUnixTime) {
                iterator.remove();
            }
        }
    }

    @Nullable
    public final EmojiMessageItem findMessageByOrder(long order) {
        for (EmojiMessageItem e : messages) {
            if (order == e.serverSideTime) {
                return e;
            }
        }
        return null;
    }

    @Nullable
    public final EmojiMessageItem findMessageById(String msgId) {
        // Searches messages, not rows, and returns the first id match.
        for (EmojiMessageItem e : messages) {
            if (TextUtils.equals(msgId, e.messageId)) {
                return e;
            }
        }
        return null;
    }

    @Nullable
    final EmojiMessageItem findLocalMessageById(String messageId) {
        for (EmojiMessageItem e : messages) {
            if (TextUtils.equals(messageId, e.messageId)) {
                return e;
            }
        }
        return null;
    }

    @Nullable
    public final EmojiMessageItem pollMessageById(String messageId) {
        if (messageId == null) {
            return null;
        }

        for (int i = 0; i < messages.size(); i++) {
            if (messageId.equals(messages.get(i).messageId)) {
                return messages.remove(i);
            }
        }

        return null;
    }

    /**
     * Index of the message row with the given message id.
     *
     * @param messageId The message id string
     * @return the row index, or -1 if not found
     */
    final int indexOfMessage(String messageId) {
        for (int i = 0; i < rows.size(); i++) {
            Object obj = rows.get(i);
            if (obj instanceof MessageRow) {
                EmojiMessageItem item = ((MessageRow) obj).message;
                if (item != null && TextUtils.equals(messageId, item.messageId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Checks both message rows and thread rows, in row order.
     */
    public final int indexOfRow(String rowId) {
        if (rowId == null) {
            return -1;
        }

        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            if (row instanceof MessageRow) {
                if (TextUtils.equals(rowId, ((MessageRow) row).message.messageId)) {
                    return i;
                }
                continue;
            }

            if (row instanceof ThreadRow) {
                if (TextUtils.equals(rowId, ((ThreadRow) row).threadMessage.messageId)) {
                    return i;
                }
            }
        }

        return -1;
    }

    public final int indexOfRowByOrder(long order) {
        // Order is matched against serverSideTime. Time labels store their timestamp there, so a
        // label with the same value is returned before the message that follows it.
        if (order <= 0) {
            return -1;
        }

        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            if (row instanceof MessageRow) {
                if (order == ((MessageRow) row).message.serverSideTime) {
                    return i;
                }
                continue;
            }

            if (row instanceof ThreadRow) {
                if (order == ((ThreadRow) row).threadMessage.serverSideTime) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Nullable
    public final Row getRow(int position) {
        if (rows == null) {
            return null;
        } else if (position < 0 || position >= rows.size()) {
            return null;
        }

        return rows.get(position);
    }

    @Nullable
    private EmojiMessageItem getMessageAt(int position) {
        if (shouldShowFte() && position == 0) {
            return null;
        }
        if (position >= 0 && position < getItemCount()) {
            return messages.get(position);
        }
        return null;
    }

    private EmojiMessageItem findLocalMessageFrom(int rowIndex) {
        if (rowIndex != -1 && rowIndex < rows.size()) {
            for (int i = rowIndex; i < rows.size(); i++) {
                Row row = rows.get(rowIndex);
                EmojiMessageItem item = row.message;
                if (item != null && item.isLocal && !item.isSystemMessage()) {
                    EmojiMessageItem found = row.message;
                    int type = found.messageType;
                    if (type != 19 && type != 36) {
                        return found;
                    }
                }
            }
            return messages.get(messages.size() - 1);
        }
        return messages.get(messages.size() - 1);
    }

    @Nullable
    public final EmojiMessageItem findRowByOrder(long order) {
        if (order <= 0) {
            return null;
        }

        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            EmojiMessageItem item = row.message;

            if (row instanceof MessageRow
                    && item != null) {
                if (order == item.serverSideTime) {
                    if (item.isSystemMessage()
                            || item.messageType == 19) {
                        continue;
                    }
                    return item;
                }
                continue;
            }

            if (row instanceof ThreadRow) {
                EmojiMessageItem threadMessage = ((ThreadRow) row).threadMessage;
                if (order == threadMessage.serverSideTime) {
                    return threadMessage;
                }
            }
        }

        return null;
    }

    @Nullable
    public final EmojiMessageItem findByRelatedId(String relatedId) {
        if (TextUtils.isEmpty(relatedId)) {
            return null;
        }

        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            if (row instanceof MessageRow) {
                Row messageRow = (MessageRow) row;
                if (TextUtils.equals(relatedId, messageRow.message.relatedId)) {
                    return messageRow.message;
                }
            }
            if (row instanceof ThreadRow) {
                ThreadRow threadRow = (ThreadRow) row;
                if (TextUtils.equals(relatedId, threadRow.threadMessage.relatedId)) {
                    return threadRow.threadMessage;
                }
            }
        }

        return null;
    }

    /**
     * Adds a row for the item. Normal items first get a time label when needed; failed items do
     * not. The item then gets its failed-comment flag and, when it has comments, fresh mention
     * counts.
     */
    private void appendRow(EmojiMessageItem item, boolean isNormalType) {
        if (isNormalType) {
            boolean needTimeFooter = false;
            EmojiMessageItem timeHolder = null;

            if (rows.size() > 0) {
                // a time label is shown when more than 5 minutes passed since the last one
                int index = findLastTimeRowIndex();
                if (index >= 0) {
                    Row row = rows.get(index);
                    timeHolder = row.message;
                }
            }

            // The item's time is visibleTime, or messageTime when visibleTime is 0.
            long rowTime = item.visibleTime == 0 ? item.messageTime : item.visibleTime;

            // A label is needed when there is none yet, when the item is more than 5 minutes
            // (300000 ms) after the last label, or more than 999 ms before it. With the last label
            // at 1000000, an item at 1300001 gets a new label; an item at 1299999 does not.
            if (timeHolder == null || (rowTime - timeHolder.visibleTime) > (5 * 60 * 1000)
                    || (rowTime + 999 < timeHolder.visibleTime)) {
                needTimeFooter = true;
            }

            if (needTimeFooter) {
                EmojiMessageItem timeItem = new EmojiMessageItem();
                timeItem.sessionId = sessionId;
                timeItem.messageTime = rowTime;
                timeItem.visibleTime = rowTime;
                timeItem.messageType = 19; // time label
                timeItem.serverSideTime = rowTime;
                timeItem.messageId = "time" + rowTime;
                // This id never gets a label row, yet its merge flag is still cleared.
                if (!"TIMED_CHAT_MSG_ID".equals(item.messageId)) {
                    rows.add(new MessageRow(timeItem));
                }
                item.mergedWithPrevious = false;  // starts a new group after the time label
            }
        }

        Row row = new MessageRow(item);
        rows.add(row);

        Map<String, EmojiMessageItem> replyMap = failedReplies.get(item.messageId);
        // Failed replies are keyed by thread id, and the thread root's message id matches it.
        if (replyMap != null && replyMap.size() > 0) {
            item.hasFailedComments = true; // show failed label
        }

        // Counts are refreshed only for items that have or may have comments, using the same rules
        // as updateReadCounts.
        if (item.hasCommentsOdds == 1
                || item.commentsCount > 0
                || !ZmCollectionsUtils.isCollectionEmpty(item.getComments())) {
            if (readTracker != null) {
                // reset the counts
                ArrayList<String> readMembers = readTracker.getAtMessages(item.messageId);
                Set<String> members = new HashSet<>();
                if (readMembers != null) {
                    members.addAll(readMembers);
                }

                int readCount = readTracker.getUnreadCount(item.messageId) - 0;
                int markUnreadCount = 0;
                int totalCount = 0;
                Iterator<String> iterator = members.iterator();
                while (iterator.hasNext()) {
                    String jid = iterator.next();
                    if (readTracker.isAtMe(jid)) {
                        totalCount++;
                    } else {
                        markUnreadCount++;
                    }
                }
                readCount = readCount <= 0 ? 0 : readCount;
                item.markUnreadCount = readCount;
                item.atAllCount = markUnreadCount <= 0 ? 0 : markUnreadCount;
                item.atMeCount = totalCount <= 0 ? 0 : totalCount;
            }
        }
    }

    /**
     * A null list leaves messages empty.
     */
    private void replaceMessages(List<EmojiMessageItem> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
    }

    /**
     * Removes every message whose guid matches; an empty or null guid does nothing.
     */
    private void removeMessagesByGuid(String guid) {
        if (ZmStringUtils.isEmptyOrNull(guid)) {
            return;
        }

        Iterator<EmojiMessageItem> iter = messages.iterator();
        while (iter.hasNext()) {
            EmojiMessageItem item = iter.next();
            if (ZmStringUtils.isSameString(item.guid, guid)) {
                iter.remove();
            }
        }
    }

    /**
     * Returns the message of each row in display order, so the header, time labels, mark, footer
     * and failed items are included.
     */
    public final List<EmojiMessageItem> getMessagesFromRows() {
        List<EmojiMessageItem> remainMessages = new ArrayList<>();
        for (Row row : rows) {
            if (row instanceof MessageRow) {
                remainMessages.add(((MessageRow) row).message);
            } else if (row instanceof ThreadRow) {
                remainMessages.add(((ThreadRow) row).threadMessage);
            }
        }

        return remainMessages;
    }

    @Nullable
    public final List<EmojiMessageItem> getMessagesByGuid(String guid) {
        if (ZmStringUtils.isEmptyOrNull(guid)) {
            return null;
        }

        List<EmojiMessageItem> messages2 = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            EmojiMessageItem e = messages.get(i);
            if (guid.equals(e.guid)) {
                messages2.add(e);
            }
        }
        return messages2;
    }

    /**
     * Returns an empty list for an empty id and skips null entries in messages.
     */
    public final List<EmojiMessageItem> getMessagesByThreadId(String threadId) {
        List<EmojiMessageItem> list = new ArrayList<>();
        if (TextUtils.isEmpty(threadId)) {
            return list;
        }

        for (int i = 0; i < messages.size(); i++) {
            EmojiMessageItem item = messages.get(i);
            if (item == null) {
                continue;
            }

            if (TextUtils.equals(threadId, item.threadId)) {
                list.add(item);
            }
        }

        return list;
    }

    /**
     * Adds the messages in ascending time order.
     *
     * @param list     the messages to add
     * @param position 1 to add them before, 2 to add them after the loaded messages
     */
    public final void addMessages(List<EmojiMessageItem> list, int position) {
        if (ZmCollectionsUtils.isCollectionEmpty(list)) {
            return;
        }

        if (list.size() > 1) {
            EmojiMessageItem first = list.get(0);
            EmojiMessageItem last = list.get(list.size() - 1);
            long firstTime = first.visibleTime == 0L ? first.messageTime : first.visibleTime;
            long lastTime = last.visibleTime == 0L ? last.messageTime : last.visibleTime;
            if (firstTime > lastTime) {
                Collections.reverse(list);
            }
        }

        if (position == 1) {
            messages.addAll(0, list);
        } else if (position == 2) {
            messages.addAll(list);
        }
    }

    /**
     * Stores the row's message in the view so that its click handler can pass it to the listener.
     */
    private static void bindAddReplyHolder(@NonNull RowViewHolder holder, @NonNull Row row) {
        MMCommentAddReplyView view = (MMCommentAddReplyView) holder.itemView;
        view.message = row.message;
    }

    /**
     * When the list leaves the bottom, a mark newer than the newest loaded message is dropped.
     * This method does not notify.
     */
    public final void setAtBottom(boolean atBottom) {
        this.atBottom = atBottom;

        if (!atBottom) {
            if (newMsgMark != null
                    && !ZmCollectionsUtils.isCollectionEmpty(messages)) {
                EmojiMessageItem latestItem = messages.get(messages.size() - 1);
                if (newMsgMark.serverSideTime > latestItem.visibleTime) {
                    // Clear the mark
                    newMsgMark = null;
                }
            }
        }
    }

    /**
     * Clears the new message mark when there are no messages or it is newer than the latest one.
     */
    public final void clearStaleNewMsgMark() {
        if (newMsgMark == null) {
            return;
        }

        if (ZmCollectionsUtils.isCollectionEmpty(messages)) {
            newMsgMark = null;
            return;
        }

        // For example, a mark at 2000 with the newest message visible at 1500 is cleared; a mark
        // at 1400 stays.
        EmojiMessageItem latestItem = messages.get(messages.size() - 1);
        if (newMsgMark.serverSideTime > latestItem.visibleTime) {
            newMsgMark = null;
        }
    }

    /**
     * Binds the "more replies" row.
     *
     * @param viewHolder The row view holder.
     * @param row        The row to bind.
     * @see #getItemViewType(int)
     */
    private void bindMoreReplyHolder(@NonNull RowViewHolder viewHolder, @NonNull Row row) {
        // The reply count prefers commentsCount and falls back to the number of loaded comments.
        // With commentsCount 0 and two loaded comments it shows 2; when both are 0 it shows a
        // label with no count.
        MMCommentMoreReplyView view = (MMCommentMoreReplyView) viewHolder.itemView;
        EmojiMessageItem messageItem = row.message;
        view.message = messageItem;
        int totalCount = messageItem.commentsCount;
        int replyCount = totalCount == 0 ? messageItem.getComments().size() : totalCount;
        if (replyCount == 0) {
            view.txtReplyCount.setText(R.string.zm_lbl_reply_nosure_count_88133);
        } else {
            view.txtReplyCount.setText(
                    context.getResources().getQuantityString(
                            R.plurals.zm_lbl_comment_more_reply_88133,
                            replyCount, replyCount));
        }
        // The reply indicator is hidden in both branches; only the unread indicator depends on
        // unreadCommentCount.
        if (view.unreadIndicator != null) {
            if (row.message.unreadCommentCount > 0) {
                view.replyIndicator.setVisibility(View.GONE);
                view.unreadIndicator.setVisibility(View.VISIBLE);
            } else {
                view.replyIndicator.setVisibility(View.GONE);
                view.unreadIndicator.setVisibility(View.GONE);
            }
        }

        // Each count label is shown only when its count is above zero; the values come from
        // appendRow or updateReadCounts.
        if (view.txtMarkUnread != null) {
            if (row.message.markUnreadCount > 0) {
                view.txtMarkUnread.setText(
                        context.getResources().getString(R.string.zm_lbl_comment_mark_unread_88133,
                                row.message.markUnreadCount));
                view.txtMarkUnread.setVisibility(View.VISIBLE);
            } else {
                view.txtMarkUnread.setVisibility(View.GONE);
            }
        }
        if (view.txtAtAll != null) {
            if (row.message.atAllCount > 0) {
                view.txtAtAll.setText(
                        context.getResources().getString(R.string.zm_lbl_comment_at_all_88133,
                                row.message.atAllCount));
                view.txtAtAll.setVisibility(View.VISIBLE);
            } else {
                view.txtAtAll.setVisibility(View.GONE);
            }
        }
        if (view.txtAtMe != null) {
            if (row.message.atMeCount > 0) {
                view.txtAtMe.setText(
                        context.getResources().getString(R.string.zm_lbl_comment_at_me_88133,
                                row.message.atMeCount));
                view.txtAtMe.setVisibility(View.VISIBLE);
            } else {
                view.txtAtMe.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does not rebuild. Items built before keep their old values, while shouldShowFte and
     * bindFteView read the new session id on their next call.
     */
    final void updateSession(String sessionId, boolean isBroadcast, IMAddrBookItem addrBookItem) {
        this.sessionId = sessionId;
        this.isBroadcast = isBroadcast;
        this.addrBookItem = addrBookItem;
    }

    /**
     * Binds a message row.
     *
     * @param viewHolder The row view holder.
     * @param row        The row to bind.
     * @see #getItemViewType(int)
     */
    private void bindMessageHolder(@NonNull RowViewHolder viewHolder, @NonNull Row row) {
        // The item binds its own view; the listener is then told the message was shown.
        EmojiMessageItem item = row.message;
        item.bind(viewHolder);

        if (listener != null) {
            listener.onMessageShowed(item);
        }
    }

    /**
     * Binds a thread reply row.
     *
     * @param viewHolder The row view holder.
     * @param row        The row to bind.
     * @see #getItemViewType(int)
     */
    private void bindThreadHolder(@NonNull RowViewHolder viewHolder, @NonNull Row row) {
        // New layout params are set on every bind, so a recycled holder always gets the 48 dp
        // start indent for replies.
        EmojiMessageItem item = ((ThreadRow) row).threadMessage;
        item.bind(viewHolder);

        // Add leading space to indicate the child reply.
        final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(ZmUIUtils.dip2px(context, 48.0f));
        viewHolder.itemView.setLayoutParams(layoutParams);

        if (listener != null) {
            listener.onMessageShowed(item);
        }
    }

    final void setListener(MMThreadsRecyclerView.ThreadActionListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder this adapter creates is a RowViewHolder, which onBindViewHolder relies on
        // when it casts.
        return createViewHolder(viewType);
    }

    @NonNull
    private RowViewHolder createViewHolder(int viewType) {
        if (viewType == VIEW_TYPE_ADD_REPLY) {
            return createAddReplyHolder();
        }

        if (viewType == 51) {
            return createFteHolder();
        }

        if (viewType == VIEW_TYPE_MORE_REPLY) {
            return createMoreReplyHolder();
        }

        if (viewType >= VIEW_TYPE_THREAD_BASE) {
            return createThreadHolder(viewType);
        }

        if (viewType >= VIEW_TYPE_MESSAGE_BASE) {
            return createMessageHolder(viewType);
        }

        return new RowViewHolder(new View(context));
    }

    private RowViewHolder createFteHolder() {
        // The first-time view fills the whole list.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.zm_mm_chat_session_fte_view, null);
        view.setLayoutParams(layoutParams);
        return new RowViewHolder(view);
    }

    private RowViewHolder createAddReplyHolder() {
        // The view is captured so that a click reports the message bound into it.
        final MMCommentAddReplyView view = new MMCommentAddReplyView(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view.message != null) {
                    listener.onClickAddReply(view.message);
                }
            }
        });
        return new RowViewHolder(view);
    }

    private RowViewHolder createMoreReplyHolder() {
        // The view is captured so that a click reports the message bound into it, for opening the
        // rest of the thread.
        final MMCommentMoreReplyView view = new MMCommentMoreReplyView(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view.message != null) {
                    listener.onClickMoreReply(view.message);
                }
            }
        });
        return new RowViewHolder(view);
    }

    private RowViewHolder createThreadHolder(int viewType) {
        // Recovers the message type from the view type and builds a comment view for it. The
        // listener is copied into the view now, so it must be set before holders are created.
        int realViewType = viewType - VIEW_TYPE_THREAD_BASE;
        if (realViewType < 0) {
            return new RowViewHolder(new View(context)) {
            };
        }
        AbsMessageView view = EmojiMessageItem.createCommentView(context, realViewType);
        view.setOnShowContextMenuListener(listener);
        view.setOnClickMessageListener(listener);
        view.setOnClickStatusImageListener(listener);
        view.setOnClickAvatarListener(listener);
        view.setOnClickCancelListenter(listener);
        view.setOnLongClickAvatarListener(listener);
        view.setOnClickAddonListener(listener);
        view.setOnClickMeetingNOListener(listener);
        view.setmOnClickActionListener(listener);
        view.setmOnClickActionMoreListener(listener);
        view.setOnClickLinkPreviewListener(listener);
        view.setmOnClickGiphyBtnListener(listener);
        view.setmOnClickTemplateActionMoreListener(listener);
        view.setmOnClickTemplateListener(listener);
        view.setOnClickReactionLabelListener(listener);

        return new RowViewHolder(view);
    }

    private RowViewHolder createMessageHolder(int viewType) {
        // Recovers the message type. When the factory returns no view for it, a blank placeholder
        // holder is used instead.
        int realViewType = viewType - VIEW_TYPE_MESSAGE_BASE;
        if (realViewType < 0) {
            return new RowViewHolder(new View(context)) {
            };
        }
        AbsMessageView view = EmojiMessageItem.createMessageView(context, realViewType);
        if (view == null) {
            return new RowViewHolder(new View(context)) {
            };
        }
        RowViewHolder holder = new RowViewHolder(view);
        view.setOnShowContextMenuListener(listener);
        view.setOnClickMessageListener(listener);
        view.setOnClickStatusImageListener(listener);
        view.setOnClickAvatarListener(listener);
        view.setOnClickCancelListenter(listener);
        view.setOnLongClickAvatarListener(listener);
        view.setOnClickAddonListener(listener);
        view.setOnClickMeetingNOListener(listener);
        view.setmOnClickActionListener(listener);
        view.setmOnClickActionMoreListener(listener);
        view.setOnClickLinkPreviewListener(listener);
        view.setmOnClickGiphyBtnListener(listener);
        view.setmOnClickTemplateActionMoreListener(listener);
        view.setmOnClickTemplateListener(listener);
        view.setOnClickReactionLabelListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((RowViewHolder) holder, position);
    }

    private void bindHolder(@NonNull RowViewHolder viewHolder, int position) {
        // The first-time view is recognised by the holder's own type, since rows is empty while it
        // is shown.
        if (viewHolder.getItemViewType() == 51) {
            bindFteView(viewHolder.itemView);
            return;
        }

        Row row = getRow(position);
        if (row == null) {
            return;
        }

        // The view type is derived again from the row so that the same decoding as
        // createViewHolder picks the binder.
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_ADD_REPLY) {
            bindAddReplyHolder(viewHolder, row);
            return;
        }

        if (viewType == VIEW_TYPE_MORE_REPLY) {
            bindMoreReplyHolder(viewHolder, row);
            return;
        }

        if (viewType >= VIEW_TYPE_THREAD_BASE) {
            bindThreadHolder(viewHolder, row);
            return;
        }

        if (viewType >= VIEW_TYPE_MESSAGE_BASE) {
            bindMessageHolder(viewHolder, row);
        }
    }

    /**
     * Fills the first-time view with a greeting to the other buddy, looked up by session id. The
     * name is empty when the messenger or buddy is missing.
     */
    private void bindFteView(@Nullable View itemView) {
        if (itemView == null) {
            return;
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        String buddyName = "";
        if (zoomMessenger != null) {
            ZoomBuddy otherBuddy = zoomMessenger.getBuddyWithJID(sessionId);
            if (otherBuddy != null) {
                buddyName = BuddyNameUtil.getBuddyDisplayName(otherBuddy, null);
            }
        }

        TextView txtMessage = itemView.findViewById(R.id.txtMessage);
        String message = context.getString(R.string.zm_lbl_say_hi_to_somebody_79032, new Object[]{buddyName});
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        // The second resource string is compiled as a regular expression, so any regex characters
        // in it take effect. Each match in the greeting is set in bold.
        Pattern pattern = Pattern.compile(context.getString(R.string.zm_lbl_message_body_say_hi_79032));
        Matcher matcher = pattern.matcher(message);
        while (matcher.find()) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        txtMessage.setText(builder);

        TextView btnSayHi = itemView.findViewById(R.id.btnSayHi);
        // The click is ignored while no listener is set.
        btnSayHi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickSayHi();
                }
            }
        });
    }

    public final boolean hasNewMsgMark() {
        return newMsgMark != null;
    }

    /**
     * A time of 0 clears the mark. Any other value builds a type-36 item whose three time fields
     * all equal t. The notify call then runs the rebuild through the constructor's observer.
     */
    public final void setNewMsgMark(long t) {
        if (t == 0) {
            newMsgMark = null;  // clear
        } else {
            newMsgMark = new EmojiMessageItem();
            newMsgMark.messageId = "MSGID_NEW_MSG_MARK_ID";
            newMsgMark.messageTime = t;
            newMsgMark.serverSideTime = t;
            newMsgMark.visibleTime = t;
            newMsgMark.messageType = 36; // new message mark
            newMsgMarkSet = true;
        }
        notifyDataSetChanged();
    }

    /**
     * True when this JID sent any loaded message or any of their loaded comments; false for an
     * empty or null JID.
     */
    public final boolean containsSenderJid(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return false;
        }

        for (EmojiMessageItem item : messages) {
            if (jid.equals(item.fromJid)) {
                return true;
            }

            List<EmojiMessageItem> comments = item.getComments();
            if (ZmCollectionsUtils.isCollectionEmpty(comments)) {
                continue;
            }

            for (EmojiMessageItem c : comments) {
                if (jid.equals(c.fromJid)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Does not notify; getItemCount reads it on the next layout.
     */
    public final void setShowFte(boolean showFte) {
        this.showFte = showFte;
    }

    /**
     * The first-time view needs a one-to-one session that is not a broadcast group, the flag set,
     * and no rows at all.
     */
    private boolean shouldShowFte() {
        if (GroupMemberHelper.isOneToOneSession(sessionId) && !isBroadcastGroup()) {
            return showFte && (rows == null || rows.size() == 0);
        }
        return false;
    }

    /**
     * Its constructor is private, so only this adapter creates these rows; getItemViewType reports
     * them as VIEW_TYPE_ADD_REPLY.
     */
    static final class AddReplyRow extends Row {

        private AddReplyRow(@NonNull EmojiMessageItem messageItem) {
            this.message = messageItem;
        }
    }

    /**
     * Holds the reply to show as threadMessage, while message keeps the item passed in. View
     * types, ids and order lookups use threadMessage.
     */
    public static final class ThreadRow extends Row {
        EmojiMessageItem threadMessage;

        private ThreadRow(@NonNull EmojiMessageItem messageItem, EmojiMessageItem threadMessage) {
            this.message = messageItem;
            this.threadMessage = threadMessage;
        }
    }

    /**
     * Shown as VIEW_TYPE_MORE_REPLY; bindMoreReplyHolder reads comment and unread counts from its
     * message.
     */
    static final class MoreReplyRow extends Row {

        private MoreReplyRow(@NonNull EmojiMessageItem messageItem) {
            this.message = messageItem;
        }
    }

    /**
     * The row kind for messages, the header, time labels, the new message mark and the date
     * footer.
     */
    public static final class MessageRow extends Row {
        MessageRow(@NonNull EmojiMessageItem messageItem) {
            this.message = messageItem;
        }
    }

    /**
     * Base of every row kind; message is the item the binders and finders read.
     */
    static class Row {
        EmojiMessageItem message;
    }

    public static class RowViewHolder extends RecyclerView.ViewHolder {
        private Row item;

        public RowViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        private Row getItem() {
            return item;
        }

        private void setItem(Row item) {
            this.item = item;
        }
    }
}
