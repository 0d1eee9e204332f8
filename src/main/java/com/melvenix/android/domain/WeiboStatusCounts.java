/*
 * Holds one post's id, comment, like and relay counts and its favorite flag, parsed from JSON and
 * exposed through getters and setters. listStatusCounts maps a JSON array to a list of them in the
 * same order.
 */
package com.melvenix.android.domain;

import com.melvenix.android.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiboStatusCounts {
    private String  id;              // 微博ID
    private String  commentCount;    // 评论
    private String  likeCount;       // 点赞
    private String  relayCount;      // 转发
    private boolean favorite = false; // 收藏

    /**
     * Leaves every field null and favorite false.
     */
    public WeiboStatusCounts() {

    }

    /**
     * The object must not be null, because init reads from it directly.
     */
    public WeiboStatusCounts(JSONObject jObj) {
        this.init(jObj);
    }

    private void init(JSONObject jObj) {
        id = jObj.optString("id");
        // Missing counts default to the text 0.
        commentCount = jObj.optString("comments", "0"); // 评论数
        likeCount = jObj.optString("like", "0");
        relayCount = jObj.optString("rt", "0");

        long fav = jObj.optLong("favorite", 0);
        // Any non-zero value, negative ones included, counts as favorite.
        favorite = fav == 0 ? false : true;

        // The counts are rewritten by StringUtils2.toNonNegativeInt, so the getters return its
        // output rather than the raw JSON text.
        likeCount = StringUtils2.toNonNegativeInt(likeCount);
        relayCount = StringUtils2.toNonNegativeInt(relayCount);
        commentCount = StringUtils2.toNonNegativeInt(commentCount);
    }

    public static List<WeiboStatusCounts> listStatusCounts(JSONArray jArr) {

        // The array must be non-null and every element must be a JSON object, since a non-object
        // element yields null and the constructor reads it.
        final int len = jArr.length();
        List<WeiboStatusCounts> statusList = new ArrayList<WeiboStatusCounts>(len);
        WeiboStatusCounts statusCount;

        for (int i = 0; i < len; i++) {
            JSONObject jObj = jArr.optJSONObject(i);
            statusCount = new WeiboStatusCounts(jObj);
            statusList.add(statusCount);
        }

        return statusList;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getId() {
        return id;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getRelayCount() {
        return relayCount;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setRelayCount(String relayCount) {
        this.relayCount = relayCount;
    }

}
