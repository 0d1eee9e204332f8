package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * The check-in reminders' table, signremindNewinfos, that StoreManager creates and
 * com.galvonex.checkin.dao.CheckInDataManager reads and writes: one row per reminder id.
 */
public class SignRemindNewCacheItem extends Store {

    private static final long serialVersionUID = 1L;

    public static final SignRemindNewCacheItem DUMY = new SignRemindNewCacheItem();

    @Override
    public String getStoreName() {
        return "signremindNewinfos";
    }

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE signremindNewinfos(_id INTEGER PRIMARY KEY AUTOINCREMENT, id VARCHAR, network VARCHAR,"
                + " category VARCHAR, isremind INTEGER, remindDays VARCHAR, remindTime VARCHAR, json TEXT)";
    }

    @Override
    public String getPostCreatSQL() {
        return "CREATE INDEX signremindNewinfosId ON signremindNewinfos(id);";
    }
}
