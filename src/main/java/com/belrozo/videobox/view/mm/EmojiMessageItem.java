package com.belrozo.videobox.view.mm;

import java.util.List;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.view.IMAddrBookItem;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class EmojiMessageItem {
    public int atAllCount;
    public int atMeCount;
    public int commentsCount;
    public long displayTime;
    public String fromJid;
    public boolean groupedWithPrevious;
    public String guid;
    public int hasCommentsOdds;
    public boolean hasFailedComments;
    public boolean isComment;
    public boolean isConvertedToSent;
    public boolean isLatest;
    public boolean isLatestFile;
    public boolean isLocal;
    public boolean isRootPlaceholder;
    public boolean isSelfSender;
    public boolean isStarred;
    public boolean isThreadRoot;
    public String lookupKey;
    public int markUnreadCount;
    public String markUnreadKey;
    public boolean mergedWithPrevious;
    public String messageGuid;
    public String messageId;
    public long messageTime;
    public int messageType;
    public String relatedId;
    public String senderId;
    public String senderName;
    public long serverSideTime;
    public long serverTime;
    public String sessionId;
    public int state;
    public String stateInfo;
    public long stateTime;
    public String tag;
    public String threadId;
    public int unreadCommentCount;
    public long visibleTime;

    public void bind(ThreadMessageAdapter.RowViewHolder arg0) {
    }

    public void bindViewHolder(RecyclerView.ViewHolder arg0) {
    }

    public static AbsMessageView createCommentView(Context arg0, int arg1) {
        return null;
    }

    public static AbsMessageView createMessageView(Context arg0, int arg1) {
        return null;
    }

    public static EmojiMessageItem fromZoomMessage(ZoomMessage arg0, String arg1, ZoomMessenger arg2, boolean arg3, boolean arg4, Context arg5, IMAddrBookItem arg6, MMFileContentMgr arg7) {
        return null;
    }

    public List<EmojiMessageItem> getComments() {
        return null;
    }

    public boolean isFileMessage() {
        return false;
    }

    public boolean isLatestCandidate() {
        return false;
    }

    public boolean isPlaceholderItem() {
        return false;
    }

    public boolean isStandalone() {
        return false;
    }

    public boolean isSystemMessage() {
        return false;
    }

    public static EmojiMessageItem createFooter(long arg0) {
        return null;
    }

    public static EmojiMessageItem createLoadingItem(long arg0) {
        return null;
    }
}
