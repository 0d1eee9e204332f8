/*
 * Supplies, through the Store base class, the SQL that creates the checkinsigndb table. Besides
 * the SignDBInfo columns, it adds an autoincrement _id key and the id, category, teamId and
 * teamName columns. CheckinSignHelperV1 and CheckinSignData use these extra columns by literal
 * name.
 */
package com.galvonex.checkin.data.database;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 签到打卡数据库
 */
public class CheckinSignItem extends Store {

    private static final long serialVersionUID = 1L;
    /**
     * One shared instance that can stand for this store.
     */
    public static final CheckinSignItem DUMY = new CheckinSignItem();


    @Override
    public String getCreateSQL() {
        // Every data column is VARCHAR, so numbers are stored as text and parsed back by
        // CheckinSignData.fromCursor.
        return "CREATE TABLE checkinsigndb(_id INTEGER PRIMARY KEY AUTOINCREMENT,id VARCHAR ,category VARCHAR ,config_id VARCHAR ,longitude VARCHAR ,latitude VARCHAR ,ssid VARCHAR ,bssid VARCHAR ,photoids VARCHAR ,token VARCHAR ,configid VARCHAR ,feature VARCHAR ,featuredetail VARCHAR ,remark VARCHAR ,recordid VARCHAR ,time VARCHAR ,clockintype VARCHAR ,sign_date VARCHAR ,pointId VARCHAR ,pointIndex VARCHAR ,teamId VARCHAR ,teamName VARCHAR ,pointType VARCHAR )";
    }

    @Override
    public String getPostCreatSQL() {
        return null;
    }

    @Override
    public String getStoreName() {
        // Must stay equal to the table name in the create statement and to SignDBInfo.TABLE_NAME.
        return "checkinsigndb";
    }
}
