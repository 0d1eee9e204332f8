package com.melvenix.android.dao;

import com.google.gson.Gson;
import com.melvenix.android.domain.Vote;
import com.tencent.wcdb.Cursor;

import android.content.ContentValues;

/**
 * Caches vote details (with the options the user picked) so a vote opens at once and offline.
 * Rows live in the "status_timeline" cache table under the "vote" category, keyed by vote id.
 */
public class VoteDaoHelper extends AbstractDao2<Vote> {

    private static final String TABLE = "status_timeline";
    private static final String CATEGORY_PREFIX = "vote";

    public VoteDaoHelper(String category) {
        super(CATEGORY_PREFIX + (category == null ? "" : category));
        if (network == null) {
            network = "";
        }
    }

    public void saveVoteDetail(Vote vote) {
        if (vote == null || vote.id == null) {
            return;
        }
        deleteRows(TABLE, "network=? AND category=? AND id=?", new String[]{network, category, vote.id});
        ContentValues values = new ContentValues();
        values.put("id", vote.id);
        values.put("network", network);
        values.put("category", category);
        values.put("json", new Gson().toJson(vote));
        insertRow(TABLE, values);
    }

    public Vote getVoteByVoteId(String voteId) {
        if (voteId == null) {
            return null;
        }
        Cursor cursor = queryRows(TABLE, null, "network=? AND category=? AND id=?",
                new String[]{network, category, voteId}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), Vote.class);
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
