/*
 * Integer error codes grouped by range: -9999 for general failures, 2000-series codes for
 * client-side failures, and 900 to 911 for server, parsing, encoding, file and network failures.
 */
package com.huawei.syvato.sdk.android.common;

public class ErrorCode {
	/**
	 * -9900 ~ -9999: errors for sdk app demo module
	 */
	public static final int GENERAL_EXCEPTION = -9999;

	/** client端下载文件夹时，写入本地失败 */
	public static final int DOWNLOAD_TASk_IOEXCEPTION = 2000;

	/** client端计算校验码报错 */
	public static final int COMPUTE_INDENTITY_ERROR = 2001;

	/** file size error, over maxsize,  or size is zero */
	public static final int FILE_SIZE_ERROR = 2002;

	/** user not exist  */
	public static final int ERROR_EMPTY_USER_INFO = 2004;
	
	/**
	 * Codes 900 through 911 run consecutively with no gaps, so a new code in this group takes 912
	 * to stay unique.
	 */
	public static final int SERVER_ADDRESS_EMPTY = 900;
	
	public static final int SERVER_ERROR = 901;
	public static final int RESULT_PARSE_ERROR = 902;
	public static final int UPLOAD_FOLDER_NOTSUPPORTED_ERROR = 903;
	public static final int ENCODING_NOT_SUPPORTED_ERROR = 904;
	public static final int FILE_NOT_FOUND_ERROR = 905;
	
	
	public static final int ERROR_INFO_RETURNED_NULL = 906;
	public static final int ERROR_INFO_PARESE_ERROR = 907;
	public static final int Malformed_URL_ERROR = 908;
	public static final int CONNECT_TIMEOUT_ERROR = 909;
	public static final int REQUEST_TIMEOUT_ERROR = 910;
	public static final int UNKNOWHOST_TIMEOUT_ERROR = 911;
}
