/*
 * Maps numeric server error codes to message strings shown to the user. The codes are public int
 * fields grouped by family. The static block registers 35 of them in CODE_TO_MESSAGE when the
 * class first initialises, so each message string is looked up only once. getCodeMsg then answers
 * by number and returns null for any code that was never registered. isCreateExtGroup tests one
 * code that is kept as a literal. ExceptionUtil reads this table to turn a WeiboException code
 * into text.
 */
package com.melvenix.android.exception;

import android.util.SparseArray;

import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;

/**
 * 接口错误码对应的错误信息
 */
public class ExceptionCodeMessage {

	/**
	 * SparseArray uses int keys, so lookups need no boxing. The keys are the field values read
	 * during static initialisation, and because these fields are not final, reassigning one later
	 * does not move its map entry.
	 */
	public static SparseArray<String> CODE_TO_MESSAGE = new SparseArray<String>();
	/**
	 * 40000 has no entry in the map, so getCodeMsg(40000) returns null.
	 */
	public static int CODE_400_00 = 40000;

	/**
	 * A value is the status prefix followed by the suffix digits, so CODE_400_01 is 400 then 01,
	 * giving 40001.
	 */
	public static int CODE_400_01 = 40001;
	public static int CODE_400_02 = 40002;
	public static int CODE_400_03 = 40003;
	public static int CODE_400_04 = 40004;
	public static int CODE_400_05 = 40005;
	public static int CODE_400_06 = 40006;
	public static int CODE_400_07 = 40007;
	public static int CODE_400_08 = 40008;
	public static int CODE_400_09 = 40009;
	public static int CODE_400_10 = 40010;
	public static int CODE_400_11 = 40011;
	public static int CODE_400_12 = 40012;
	/**
	 * None of the codes from here through 40023 is registered in the static block, so
	 * ExceptionUtil shows the server's detail_error for them instead.
	 */
	public static int CODE_400_13 = 40013;
	public static int CODE_400_14 = 40014;
	public static int CODE_400_15 = 40015;
	public static int CODE_400_16 = 40016;
	public static int CODE_400_17 = 40017;
	public static int CODE_400_18 = 40018;
	public static int CODE_400_19 = 40019;
	public static int CODE_400_20 = 40020;
	public static int CODE_400_21 = 40021;
	public static int CODE_400_22 = 40022;
	public static int CODE_400_23 = 40023;

	/**
	 * All 18 codes from 40101 to 40118 are registered with messages in the static block.
	 */
	public static int CODE_401_01 = 40101;
	public static int CODE_401_02 = 40102;
	public static int CODE_401_03 = 40103;
	public static int CODE_401_04 = 40104;
	public static int CODE_401_05 = 40105;
	public static int CODE_401_06 = 40106;
	public static int CODE_401_07 = 40107;
	public static int CODE_401_08 = 40108;
	public static int CODE_401_09 = 40109;
	public static int CODE_401_10 = 40110;
	public static int CODE_401_11 = 40111;
	public static int CODE_401_12 = 40112;
	public static int CODE_401_13 = 40113;
	public static int CODE_401_14 = 40114;
	public static int CODE_401_15 = 40115;
	public static int CODE_401_16 = 40116;
	public static int CODE_401_17 = 40117;
	public static int CODE_401_18 = 40118;

	public static int CODE_403_01 = 40301;

	/**
	 * The suffix is not padded to two digits: 403 then 601 gives the six-digit 403601, while
	 * CODE_403_62 gives 40362.
	 */
	public static int CODE_403_601 = 403601;

	public static int CODE_403_62 = 40362;

	/**
	 * This code is not registered in the map, so getCodeMsg(100201001) returns null.
	 */
	public static int CODE_EVENT_ERROR = 100201001;

	/**
	 * 非认证企业，不可操作
	 */
	public static int CODE_NON_CERTIFIED_ENTERPRISES = 130101001;
	/**
	 * 非可信任设备
	 */
	public static int CODE_NON_TRUSTED_DEVICE = 130101002;

	/**
	 * Only 50001 and 50002 get messages; getCodeMsg returns null for 50003 to 50005.
	 */
	public static int CODE_500_01 = 50001;
	public static int CODE_500_02 = 50002;
	public static int CODE_500_03 = 50003;
	public static int CODE_500_04 = 50004;
	public static int CODE_500_05 = 50005;

	/**
	 * None of these ERR_CODE values is in the map, and the families share one numeric space: 1004
	 * is also ERR_CODE_FREECALL_NO_TIME, so a code of 1004 matches both.
	 */
	public static int ERR_CODE_INVALID_PWD = 1004;
	public static int ERR_CODE_NAME_SHOULD_CHECK = 20001;
	public static int ERR_CODE_NAME_EXISTED = 30023;
	/**
	 * Has the same value, 1001, as ERR_CODE_FREECALL_ACCOUNT_NOTEXIST, so the int alone cannot
	 * tell the two apart; compare it only against the family the calling API returns.
	 */
	public static int ERR_CODE_FILE_MOVE = 1001;

	/**
	 * 未创建公司
	 */
	public static int ERR_CODE_NO_ENTERPRISE = 2025;

	/**
	 * 存在的企业名称
	 */
	public static int ERR_CODE_ENTERPRISE_EXISTED = 100016;

	/**
	 * 已存在的企业名称
	 */
	public static int ERR_CODE_ENTERPRISE_EXISTED_YZJ = 900010;

	/**
	 * 登录账号不存在
	 */
	public static int ERR_CODE_ACCOUNT_NOTEXIST = 100004;

	/**
	 * 用户未激活
	 */
	public static int ERR_CODE_ACCOUNT_NOTACTIVATED = 1010;

	/**
	 * 账号被禁用或不存在
	 */
	public static int ERR_CODE_ACCOUNT_INVALID = 1014;

	public static int ERR_CODE_DOMAIN_AUTHENTICATION_BIND_PHONE = 1020;
	public static int ERR_CODE_THIRD_BIND_PHONE = 2020;

	/**
	 * These two differ only in the last digit, 100031 against 100032, and neither has a message
	 * entry.
	 */
	public static int ERR_CODE_JDY_PHONE_NOT_BIND = 100031;
	public static int ERR_CODE_JDY_PHONE_NOT_VERIFY = 100032;

    public static int ERR_CODE_FREECALL_ACCOUNT_NOTEXIST = 1001;//云话机账号不存在
    public static int ERR_CODE_FREECALL_NO_BINDED_PHONE = 1002;//未绑定手机号
    public static int ERR_CODE_FREECALL_CALL_FAILED = 1003;//呼叫失败
    public static int ERR_CODE_FREECALL_NO_TIME = 1004;//云话机时间额度不足
    public static int ERR_CODE_FREECALL_APPLY_ACCOUNT_FAILED = 1005;//申请分机号失败
    public static int ERR_CODE_FREECALL_CALLER_DISPLAYNUM_STATE_ERROR = 1006;//主叫号码状态不对
    public static int ERR_CODE_FREECALL_AREA_ERROR = 1007;//地区不支持云话机
    /**
     * 1000 sits below the run from 1001 to 1007 above it; like the rest of this group, it has no
     * message entry.
     */
    public static int ERR_CODE_FREECALL_TOKEN_FAILED = 1000;
    public static int ERR_CODE_FREECALL_MAX_CALLING = 2002;

	static {
		// Each put takes the field's value at this moment as the key and stores the string
		// getString3 returns now; later getCodeMsg calls reuse the stored text without fetching it
		// again.
		CODE_TO_MESSAGE.put(CODE_400_01, AppHelper.getString3(R.string.ext_17));
		CODE_TO_MESSAGE.put(CODE_400_02, AppHelper.getString3(R.string.ext_18));
		CODE_TO_MESSAGE.put(CODE_400_03, AppHelper.getString3(R.string.ext_19));
		CODE_TO_MESSAGE.put(CODE_400_04, AppHelper.getString3(R.string.ext_20));
		CODE_TO_MESSAGE.put(CODE_400_05, AppHelper.getString3(R.string.ext_21));
		CODE_TO_MESSAGE.put(CODE_400_06, AppHelper.getString3(R.string.ext_22));
		CODE_TO_MESSAGE.put(CODE_400_07, AppHelper.getString3(R.string.ext_23));
		CODE_TO_MESSAGE.put(CODE_400_08, AppHelper.getString3(R.string.ext_24));
		CODE_TO_MESSAGE.put(CODE_400_09, AppHelper.getString3(R.string.ext_25));
		CODE_TO_MESSAGE.put(CODE_400_10, AppHelper.getString3(R.string.ext_26));
		CODE_TO_MESSAGE.put(CODE_400_11, AppHelper.getString3(R.string.ext_27));
		CODE_TO_MESSAGE.put(CODE_400_12, AppHelper.getString3(R.string.ext_28));

		CODE_TO_MESSAGE.put(CODE_401_01, AppHelper.getString3(R.string.ext_29));
		CODE_TO_MESSAGE.put(CODE_401_02, AppHelper.getString3(R.string.ext_30));
		CODE_TO_MESSAGE.put(CODE_401_03, AppHelper.getString3(R.string.ext_31));
		CODE_TO_MESSAGE.put(CODE_401_04, AppHelper.getString3(R.string.ext_32));
		CODE_TO_MESSAGE.put(CODE_401_05, AppHelper.getString3(R.string.ext_33));
		CODE_TO_MESSAGE.put(CODE_401_06, AppHelper.getString3(R.string.ext_34));
		CODE_TO_MESSAGE.put(CODE_401_07, AppHelper.getString3(R.string.ext_35));
		CODE_TO_MESSAGE.put(CODE_401_08, AppHelper.getString3(R.string.ext_36));
		CODE_TO_MESSAGE.put(CODE_401_09, AppHelper.getString3(R.string.ext_37));
		CODE_TO_MESSAGE.put(CODE_401_10, AppHelper.getString3(R.string.ext_38));
		CODE_TO_MESSAGE.put(CODE_401_11, AppHelper.getString3(R.string.ext_39));
		CODE_TO_MESSAGE.put(CODE_401_12, AppHelper.getString3(R.string.ext_40));
		CODE_TO_MESSAGE.put(CODE_401_13, AppHelper.getString3(R.string.ext_41));
		CODE_TO_MESSAGE.put(CODE_401_14, AppHelper.getString3(R.string.ext_42));
		CODE_TO_MESSAGE.put(CODE_401_15, AppHelper.getString3(R.string.ext_43));
		CODE_TO_MESSAGE.put(CODE_401_16, AppHelper.getString3(R.string.ext_44));
		CODE_TO_MESSAGE.put(CODE_401_17, AppHelper.getString3(R.string.ext_45));
		CODE_TO_MESSAGE.put(CODE_401_18, AppHelper.getString3(R.string.ext_46));

		// 403601 and 40362 sit beside 40301 as ordinary keys; SparseArray keeps its keys sorted
		// and searches them, so the wide gap between values costs no extra slots.
		CODE_TO_MESSAGE.put(CODE_403_01, AppHelper.getString3(R.string.ext_47));
		CODE_TO_MESSAGE.put(CODE_403_601, AppHelper.getString3(R.string.ext_48));
		CODE_TO_MESSAGE.put(CODE_403_62, AppHelper.getString3(R.string.ext_49));

		CODE_TO_MESSAGE.put(CODE_500_01, AppHelper.getString3(R.string.ext_50));
		CODE_TO_MESSAGE.put(CODE_500_02, AppHelper.getString3(R.string.ext_51));
	}

	/**
	 * 获取错误码对应的错误信息
	 */
	public static String getCodeMsg(int code) {
		// SparseArray.get gives null for an absent key, so an unregistered code such as 40013 or
		// -1 yields null, not an empty string.
		return CODE_TO_MESSAGE.get(code);
	}

	/**
	 * 是否是要创建企业外群的错误码
	 */
	public static boolean isCreateExtGroup(int code) {
		// Checks the literal 40300, which has no constant and no message entry; 40301,
		// CODE_403_01, returns false.
		return code == 40300;
	}

}
