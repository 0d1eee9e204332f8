package com.melvenix.android.packet.status;

import com.melvenix.android.domain.Paging;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.packet.BusinessPacket;

/**
 * Statuses, comments, favorites and votes.
 */
public class StatusBusinessPacket extends BusinessPacket {

    private static String[] paging(Paging paging, String... more) {
        String[] params = new String[more.length + 8];
        System.arraycopy(more, 0, params, 0, more.length);
        int i = more.length;
        params[i++] = "page";
        params[i++] = paging == null || paging.getPage() == -1 ? null : String.valueOf(paging.getPage());
        params[i++] = "count";
        params[i++] = paging == null || paging.getCount() == -1 ? null : String.valueOf(paging.getCount());
        params[i++] = "max_id";
        params[i++] = paging == null || paging.getMaxId().isEmpty() ? null : paging.getMaxId();
        params[i++] = "since_id";
        params[i] = paging == null || paging.getSinceId().isEmpty() ? null : paging.getSinceId();
        return params;
    }

    public static HttpClientKDCommonPostPacket destroyStatus(String id) {
        return post("statuses/destroy/" + id + ".json");
    }

    public static HttpClientKDCommonPostPacket destroyComment(String id) {
        return post("statuses/comment_destroy/" + id + ".json");
    }

    public static HttpClientKDCommonPostPacket createFavorite(String id) {
        return post("favorites/create/" + id + ".json");
    }

    public static HttpClientKDCommonPostPacket destroyFavorite(String id) {
        return post("favorites/destroy/" + id + ".json");
    }

    public static HttpClientKDCommonGetPacket getFavorites(int page) {
        return get("favorites.json", "page", String.valueOf(page));
    }

    public static HttpClientKDCommonGetPacket getUserTimeline(String userId, Paging paging) {
        return get("statuses/user_timeline.json", paging(paging, "user_id", userId));
    }

    public static HttpClientKDCommonGetPacket getTrendStatus(String topic, String groupId, Paging paging) {
        return get("trends/statuses.json", paging(paging, "trend_name", topic, "group_id", groupId));
    }

    public static HttpClientKDCommonGetPacket getGroupMembersAndLastStatuses(String groupId, int page, int count) {
        return get("groups/members_statuses.json", "group_id", groupId, "page", String.valueOf(page),
                "count", String.valueOf(count));
    }

    public static HttpClientKDCommonGetPacket getVoteDetailMessage(String voteId) {
        return get("vote/show/" + voteId + ".json");
    }

    /** Votes for the items, given as comma separated ids. */
    public static HttpClientKDCommonPostPacket sendVoteMessage(String voteId, String itemIds) {
        return post("vote/vote.json", "vote_id", voteId, "option_ids", itemIds);
    }

    /** Shares the vote as a status with the text. */
    public static HttpClientKDCommonPostPacket sendVoteMessageToStatus(String voteId, String text) {
        return post("vote/share.json", "vote_id", voteId, "status", text);
    }
}
