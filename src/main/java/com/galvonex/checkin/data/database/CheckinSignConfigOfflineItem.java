package com.galvonex.checkin.data.database;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Store definition for the signconfigoffline table; the column names must match
 * CheckinSignConfigOfflineHelper.SignConfigOfflineDBInfo.
 */
public class CheckinSignConfigOfflineItem extends Store {
    private static final long serialVersionUID = 1L;
    public static final CheckinSignConfigOfflineItem DUMY = new CheckinSignConfigOfflineItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE signconfigoffline(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id VARCHAR ,"
                + "network VARCHAR ,"
                + "category VARCHAR ,"
                + "json VARCHAR ,"
                + "savedate VARCHAR NOT NULL,"
                + "configid VARCHAR NOT NULL,"
                + "configlat VARCHAR NOT NULL,"
                + "configlon VARCHAR NOT NULL)";
    }

    @Override
    public String getPostCreatSQL() {
        return null;
    }

    @Override
    public String getStoreName() {
        return "signconfigoffline";
    }
}
