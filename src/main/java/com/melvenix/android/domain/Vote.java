package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A vote posted in the community: its text, author, options and rules (how many options may be
 * picked, the deadline, whether one may vote again), and the options the current user picked
 * (ids joined by commas).
 */
public class Vote implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id = "";
    public String content = "";
    /** "0" when the vote was deleted. */
    public String status;
    public String participantCount = "0";
    public long deadTime;
    public int maxVoteItemCount = 1;
    public int minVoteItemCount = 1;
    public boolean end;
    public boolean canRevote;
    public String userid;
    public User user;
    public List<VoteItem> voteItemList = new ArrayList<VoteItem>();
    private String ownItemIdList = "";

    public Vote() {
    }

    public Vote(JSONObject json) throws WeiboException {
        if (json == null) {
            throw new WeiboException("empty vote");
        }
        JSONObject body = json.optJSONObject("vote") != null ? json.optJSONObject("vote") : json;
        id = body.optString("id", "");
        content = body.optString("content", "");
        status = body.has("status") ? body.optString("status") : null;
        participantCount = String.valueOf(body.optInt("participantCount", 0));
        deadTime = body.optLong("deadline", body.optLong("deadTime", 0L));
        maxVoteItemCount = body.optInt("maxVoteItemCount", 1);
        minVoteItemCount = body.optInt("minVoteItemCount", 1);
        end = body.optBoolean("isEnded", body.optBoolean("end", deadTime > 0 && deadTime < System.currentTimeMillis()));
        canRevote = body.optBoolean("canRevote", false);
        JSONObject author = body.optJSONObject("user");
        if (author != null) {
            user = new User(author);
            userid = user.id;
        } else {
            userid = body.optString("userId", null);
        }
        JSONArray items = body.optJSONArray("voteItems");
        if (items == null) {
            items = body.optJSONArray("items");
        }
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) {
                    voteItemList.add(new VoteItem(item));
                }
            }
        }
        JSONArray own = body.optJSONArray("ownItemIds");
        if (own != null) {
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < own.length(); i++) {
                ids.append(own.optString(i)).append(',');
            }
            ownItemIdList = ids.toString();
        } else {
            ownItemIdList = body.optString("ownItemIdList", "");
        }
    }

    public long getDeadTime() {
        return deadTime;
    }

    public int getMaxVoteItemCount() {
        return maxVoteItemCount;
    }

    public String getUserid() {
        return userid;
    }

    public List<VoteItem> getVoteItemList() {
        return voteItemList;
    }

    public String getOwnItemIdList() {
        return ownItemIdList;
    }

    public void setOwnItemIdList(String ownItemIdList) {
        this.ownItemIdList = ownItemIdList == null ? "" : ownItemIdList;
    }
}
