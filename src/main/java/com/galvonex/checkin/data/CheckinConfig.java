/*
 * Shared integer and string constants for check-in: record types, sign actions, match preferences,
 * tip codes, work phases, and request codes for activity results and permissions.
 */
package com.galvonex.checkin.data;

/**
 * 签到数据配置类
 *
 */

public interface CheckinConfig {
    /**
     * Record types run from 0 to 6. A new CheckinSignFinalData starts at 0, and its compareTo
     * orders records with equal index and time by this value.
     */
    int CHECKIN_TYPE_EMPTY = 0;
    int CHECKIN_TYPE_INNER = 1;
    int CHECKIN_TYPE_OUTER = 2;
    int CHECKIN_TYPE_INNER_PHOTO = 3;
    int CHECKIN_TYPE_OUTER_PHOTO = 4;
    int CHECKIN_TYPE_OFFLINE_INNER_PHOTO = 5;
    int CHECKIN_TYPE_OFFLINE_OUTER_PHOTO = 6;

    int CHECKIN_SIGNIN = 1;
    int CHECKIN_SIGNIN_PIC = 2;
    int CHECKIN_SIGNOUT = 3;
    int CHECKIN_SIGNOUT_PIC = 4;
    int CHECKIN_NOTNET_PIC = 5;
    int CHECKIN_LOCATION = 0;
    /**
     * These match-preference values reuse 1 and 2 from the sign-action values above, so compare
     * them only within their own group.
     */
    int CHECKIN_MATCHPREFER_GPS = 1;
    int CHECKIN_MATCHPREFER_WIFI = 2;

    int CHECKIN_TIP_NONETWORK = 1;
    int CHECKIN_TIP_NOWIFI = 2;
    int CHECKIN_TIP_NO_CORRECT_WIFI_LIST = 3;
    int CHECKIN_TIP_NO_CORRECT_WIFI = 4;
    /**
     * Value 8 sits out of order here; tip codes 1 to 8 are all distinct.
     */
    int CHECKIN_TIP_NO_AVAILABLE_WIFI_MAC = 8;
    int CHECKIN_TIP_NO_LOCATION = 5;
    int CHECKIN_TIP_NO_GPS = 6;
    int CHECKIN_TIP_NO_SIGN_GROUP = 7;

    String WORK_START = "START";
    String WORK_END = "END";
    String WORK_REST = "REST";

    /**
     * Request codes in this block and the next are all distinct, so each result callback can be
     * told apart by its code.
     */
    int REQ_CODE_LOCATION = 100;
    int REQ_CODE_SIGNINNER_TAKEPHOTO = 32;
    int REQ_CODE_SIGNOUTER_CANT_LOCATION_TAKEPHOTO = 31;
    int REQ_CODE_SIGNOUTER_LOCATION = 30;
    int REQ_CODE_SIGNPHOTO_TAKEPHOTO = 33;
    int REQ_CODE_SIGNPHOTO_PHOTO_FILTER = 63;
    int REQ_CODE_SIGNPHOTO_PHOTO_SIGN_PICTURE = 64;
    int REQ_CODE_SIGNOUT_CANT_LOCATION_PHOTO_FILTER = 61;
    int REQ_CODE_SIGNOUT_CANT_LOCATION_PHOTO_SIGN_PICTURE = 62;
    int REQ_CODE_SIGNOUT_ADD_REMARK = 60;
    int REQ_CODE_SIGNINNER_PHOTO_FILTER = 65;
    int REQ_CODE_SIGNINNER_PHOTO_SIGN_PICTURE = 66;

    int REQ_INNER_CODE_CAMERA = 50;
    int REQ_OUTER_CANT_LOCATION_CODE_CAMERA = 51;
    int REQ_PHOTO_CODE_CAMERA = 52;
    int REQ_READ_CONTACTS = 53;

}
