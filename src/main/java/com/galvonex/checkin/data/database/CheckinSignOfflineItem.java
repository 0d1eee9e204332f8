/*
 * Describes the checkinsignofflinedb table to the Store base class through a create statement, a
 * null post-create statement and the store name. The table has an autoincrement _id primary key.
 * id, category and every data column are VARCHAR, so coordinates, time and clock-in type are
 * stored and read back as text.
 */
package com.galvonex.checkin.data.database;

import com.dornemex.eas.eclite.commons.store.Store;

public class CheckinSignOfflineItem extends Store {
    private static final long serialVersionUID = 1L;
    public static final CheckinSignOfflineItem DUMY = new CheckinSignOfflineItem();

    @Override
    public String getCreateSQL() {
        // Column names must stay equal to the keys CheckinSignOfflineHelper writes. The id column
        // carries no unique constraint, so one row per id holds only through the helper's
        // update-then-insert.
        return "CREATE TABLE checkinsignofflinedb(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id VARCHAR ,"
                + "category VARCHAR ,"
                + "attachmentjson VARCHAR ,"
                + "longitude VARCHAR ,"
                + "latitude VARCHAR ,"
                + "ssid VARCHAR ,"
                + "bssid VARCHAR ,"
                + "photoids VARCHAR ,"
                + "token VARCHAR ,"
                + "configid VARCHAR ,"
                + "feature VARCHAR ,"
                + "featuredetail VARCHAR ,"
                + "remark VARCHAR ,"
                + "recordid VARCHAR ,"
                + "time VARCHAR ,"
                + "teamId VARCHAR ,"
                + "teamName VARCHAR ,"
                + "clockintype VARCHAR )";
    }

    @Override
    public String getPostCreatSQL() {
        return null;
    }

    @Override
    public String getStoreName() {
        return "checkinsignofflinedb";
    }
}
