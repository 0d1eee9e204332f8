package com.galvonex.checkin.data.database;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * Store definition for the checkinpointdb table; the column names must match
 * CheckinPointHelper.PointDBInfo.
 */
public class CheckinPointItem extends Store {
    private static final long serialVersionUID = 1L;
    public static final CheckinPointItem DUMY = new CheckinPointItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE checkinpointdb(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id VARCHAR ,"
                + "network VARCHAR ,"
                + "category VARCHAR ,"
                + "json VARCHAR ,"
                + "point_id VARCHAR ,"
                + "point_name VARCHAR ,"
                + "point_type VARCHAR ,"
                + "point_index VARCHAR ,"
                + "point_start_time VARCHAR ,"
                + "point_end_time VARCHAR ,"
                + "point_middle_time VARCHAR ,"
                + "point_desc VARCHAR ,"
                + "rule_desc VARCHAR )";
    }

    @Override
    public String getPostCreatSQL() {
        return null;
    }

    @Override
    public String getStoreName() {
        return "checkinpointdb";
    }
}
