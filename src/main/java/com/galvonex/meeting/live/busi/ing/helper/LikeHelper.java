package com.galvonex.meeting.live.busi.ing.helper;

/**
 * The emoji a like sends, taking turns through a small set.
 */
public final class LikeHelper {
    private static final String[] LIKES = {"\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDC4F", "\uD83C\uDF39"};
    private static int next;

    private LikeHelper() {
    }

    public static synchronized String nextLikeText() {
        String like = LIKES[next];
        next = (next + 1) % LIKES.length;
        return like;
    }
}
