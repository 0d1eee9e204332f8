/*
 * Holds shared string constants: storage paths computed once at class load from the external
 * storage and data directories, a flag name, a login broadcast action and a relative logout path.
 */
package com.dornemex.emp.shell;

import android.os.Environment;

public final class Shell {
	public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	
	public static final String KICK_OFF_FLAG = "kick_off";
	

	// 登录广播
	public static final String ACTION_XT_LOGIN = "com.dornemex.xt.xtlogin.embeded";
	
	public static final String SHELL_APP_DATA_BASE_DIR = Environment.getExternalStorageDirectory() + "/examplecorp";
	
	public static final String SHELL_APP_DATA_BASE_DIR_NOT_SD = Environment.getDataDirectory() + "/data/";
	
	public static final String SHELL_SHARE_IMG_PATH = SHELL_APP_DATA_BASE_DIR + "/shareImage";
	
	public static final String EMPServer_LOGOUT_URL="/logout.action";
}
