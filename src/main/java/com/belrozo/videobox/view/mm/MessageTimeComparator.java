/*
 * Orders EmojiMessageItem objects by ascending serverTime; CommentListAdapter uses it to sort
 * failed comments before appending them.
 */
package com.belrozo.videobox.view.mm;

import java.util.Comparator;

final class MessageTimeComparator implements Comparator {
    final CommentListAdapter adapter;

    MessageTimeComparator(CommentListAdapter adapter) {
        this.adapter = adapter;
    }

    private static int compareByTime(EmojiMessageItem item1, EmojiMessageItem item2) {
        return item1.serverTime < item2.serverTime ? -1 : item1.serverTime > item2.serverTime ? 1 : 0;
    }

    /**
     * Raw Comparator: both arguments are cast to EmojiMessageItem, so other types throw
     * ClassCastException. Equal serverTimes give 0, and the stable Collections.sort keeps such
     * items in their input order.
     */
    @Override
    public int compare(Object first, Object second) {
        int result;

        EmojiMessageItem item1 = ((EmojiMessageItem) first);
        EmojiMessageItem item2 = ((EmojiMessageItem) second);

        if (item1.serverTime < item2.serverTime) {
            result = -1;
        }
        else if (item1.serverTime > item2.serverTime) {
            result = 1;
        }
        else {
            result = 0;
        }

        return result;
    }
}
