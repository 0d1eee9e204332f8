package com.dornemex.xuntong.lightapp.runtime.sa.operation;

/**
 * Request codes of the screens the bridge operations start for a result; each is distinct, so
 * ActivityResultDispatcher's handlers can tell their own result apart.
 */
public final class RequestCodes {
    public static final int AVATAR_CAPTURE = 3001;
    public static final int CAMERA = 3002;
    public static final int CAMERA_CROP = 3003;
    public static final int CAMERA_PHOTO = 3004;
    public static final int CAPTURE_FILE = 3005;
    public static final int CHECK_POINT = 3006;
    public static final int CHOOSE_IMAGE = 3007;
    public static final int CHOOSE_IMAGES = 3008;
    public static final int CHOOSE_IMAGE_NO_CROP = 3009;
    public static final int CROP_IMAGE = 3010;
    public static final int DEPARTMENT_SELECT = 3011;
    public static final int ENTERPRISE_AUTH = 3012;
    public static final int FILE_PICK = 3013;
    public static final int FILE_PREVIEW = 3014;
    public static final int GET_CONTENT = 3015;
    public static final int IMAGE_MODE = 3016;
    public static final int MULTI_IMAGE = 3017;
    public static final int MULTI_IMAGE_CHOOSE = 3018;
    public static final int OPEN_CHAT = 3019;
    public static final int ORG_SELECT = 3020;
    public static final int PHOTO_FILTER = 3021;
    public static final int PICK_IMAGE = 3022;
    public static final int PICK_IMAGE_CROP = 3023;
    public static final int RECENT_IMAGE = 3024;
    public static final int REQUEST_BLUETOOTH = 3025;
    public static final int REQUEST_CAMERA = 3026;
    public static final int REQUEST_CAMERA_CROP = 3027;
    public static final int REQUEST_CHAT_APP_SORT = 3028;
    public static final int REQUEST_CHECK_IN_FEEDBACK = 3029;
    public static final int REQUEST_CROP = 3030;
    public static final int REQUEST_FILE_CHOOSER = 3031;
    public static final int REQUEST_GALLERY = 3032;
    public static final int REQUEST_GALLERY_CROP = 3033;
    public static final int REQUEST_PHOTO_FILTER = 3034;
    public static final int REQUEST_SCAN_INFO_CARD = 3035;
    public static final int REQUEST_SELECT_CONTACT = 3036;
    public static final int REQUEST_SELECT_LOCATION = 3037;
    public static final int REQUEST_SELECT_MOBILE_CONTACT = 3038;
    public static final int REQ_SELECT_CLOUDHUB_CONTACT = 3039;
    public static final int SCAN_QRCODE = 3040;
    public static final int SELECT_CONCERN_PERSONS = 3041;
    public static final int SELECT_DEPARTMENT = 3042;
    public static final int SELECT_FILE = 3043;
    public static final int SELECT_LOCATION = 3044;
    public static final int SELECT_ORG = 3045;
    public static final int SELECT_OUTSIDE_FRIENDS = 3046;
    public static final int SELECT_PERSON = 3047;
    public static final int SELECT_PERSONS = 3048;
    public static final int SELECT_PERSON_IN_ROLES = 3049;
    public static final int SELECT_PIC = 3050;
    public static final int SELECT_ROLE_GROUPS = 3051;
    public static final int SET_DEPT_HEADER = 3052;
    public static final int SET_ORG_NAME = 3053;
    public static final int SIGN = 3054;
    public static final int TAKE_PHOTO = 3055;
    public static final int TAKE_PHOTO_FOR_QR = 3056;
    public static final int TAKE_PHOTO_NO_CROP = 3057;
    public static final int VIDEO_CAPTURE = 3058;

    /** Result code the check-point map screen returns with a chosen point. */
    public static final int RESULT_CODE_SELECT_POINT = 3100;

    private RequestCodes() {
    }
}
