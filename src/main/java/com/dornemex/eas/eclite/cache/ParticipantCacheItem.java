package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;

import com.melvenix.android.dao.XTParticipantDataHelper;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组成员表 ParticipantCacheItem（groupId, personId）
 */
public class ParticipantCacheItem extends Store {

    private static final long serialVersionUID = 1L;

    public static final ParticipantCacheItem DUMY = new ParticipantCacheItem();

    @Override
    public String getCreateSQL() {
        return XTParticipantDataHelper.ParticipantColumns.TABLE.getCreateSql();
    }

    /**
     * 用 persons 替换群组的成员
     */
    public static void updateGroupParticipant(String groupId, List<PersonDetail> persons) {
        List<String> ids = new ArrayList<String>();
        if (persons != null) {
            for (PersonDetail p : persons) {
                if (p != null && p.id != null) {
                    ids.add(p.id);
                }
            }
        }
        updateGroupParticipantByIds(groupId, ids);
    }

    /**
     * 用 personIds 替换群组的成员
     */
    public static void updateGroupParticipantByIds(String groupId, List<String> personIds) {
        if (groupId == null) {
            return;
        }
        SQLiteDatabase db = StoreManager.getDatabase();
        db.beginTransaction();
        try {
            db.delete("ParticipantCacheItem", "groupId=?", new String[]{groupId});
            if (personIds != null) {
                for (String personId : personIds) {
                    ContentValues cv = new ContentValues();
                    cv.put("groupId", groupId);
                    cv.put("personId", personId);
                    db.insert("ParticipantCacheItem", null, cv);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
