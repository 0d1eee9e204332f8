/*
 * Builds the app's storage paths, server endpoint names, size limits and a few user settings.
 * Every path hangs off ROOT_DIRECTORY, which is read once from the shell module's app data
 * directory when the class loads. The static block then makes the voice and image folders.
 * Per-user database paths come from the current open id and person id in DfineAction, so
 * loadRootDirectoryPath should run only after those ids are set. Some settings live only in
 * memory, while others are saved through the shell module or the app config module.
 */
package com.dornemex.eas.eclite.commons;

import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.io.File;

public class ECContextParameter {

	// 最大支持30个人号
	public static final int SIGN_PERSON_MAX_SIZE = 30;
	// 最大支持50个群号
	public static final int SING_ORG_MAX_SIZE = 50;
	//最大支持10个标签
	public static final int TAG_MAX_SIZE = 10;


	/**
	 * The base URL ends with a slash and the endpoint paths below have none, so a path can be
	 * appended directly.
	 */
	public static final String FILE_SERVICE_URL = "http://cloud.example/api/";
	public static final String FILE_SERVICE_GETFILELIST = "kdrive/getList";
	public static final String FILE_SERVICE_GETTOKEN = "thirdpart/getTokenByXT";
	public static final String FILE_SERVICE_DOWNLOAD = "kdrive/getShareLinkFile";
    public static final String FILE_SERVICE_COLLECTFILE = "kdrive/collectFile";
	public static final String FILE_SERVICE_DELETEFILE = "kdrive/delFile";
    public static final String FILE_SERVICE_CHECKFILE = "kdrive/checkFile";
    public static final String FILE_SERVICE_VALIDATETOKEN = "auth/validateToken";
    /**
     * Holds one %s slot, filled by a String.format-style call.
     */
    public static final String INVITED_SMS_CONTENT = "我是%s，用蓝鲸讯通的通讯录功能查找到你，并给你留了一个口讯。讯通可以快速查找同事的联系方式，并免费发送语音信息。挺方便的。推荐你也安装试试！安装地址：http://mcloud.example/3gol/xtsetup.jsp"; //短信邀请内容
    public static final String INVITED_SMS_CONTENT_DIALOG = "亲，%s 尚未使用该应用，赶快邀请TA吧"; //短信邀请弹出框

	/**
	 * This is computed once when the class loads and ends with a separator, so with "/data/app" as
	 * the data dir, VOICE_PATH becomes "/data/app/msg". Reassigning this field later leaves the
	 * derived paths unchanged.
	 */
	public static String ROOT_DIRECTORY = ShellContextParamsModule
			.getInstance().getAppDataDir() + File.separator;
	public static String VOICE_PATH_DEPREATED = ROOT_DIRECTORY + "voice";
	public static String VOICE_PATH = ROOT_DIRECTORY + "msg";
	public static String IMAGE_PATH = ROOT_DIRECTORY + "image";
	public static String FILE_PATH = ROOT_DIRECTORY + "downfile";
	public static String HEADER_PATH = ROOT_DIRECTORY + "headers";

	// 创建语音与图片目录
	static {
		File dirPath = new File(VOICE_PATH);
		if (!dirPath.exists()) {
			dirPath.mkdirs();
		}
		File dirPath1 = new File(IMAGE_PATH);
		if (!dirPath1.exists()) {
			dirPath1.mkdirs();
		}
	}

	/**
	 * This asks the shell module for the data dir on every call instead of using HEADER_PATH, and
	 * it adds a trailing separator.
	 */
	public static String getHeaderPicPath() {
		return shellContext.getAppDataDir() + File.separator + "headers"
				+ File.separator;
	}

	/**
	 * With root "/d/", open id "o1" and person id "p2", this gives "/d/o1/p2/db/". A null id is
	 * concatenated as the text "null".
	 */
	public static String getDbPath() {
		return ECContextParameter.ROOT_DIRECTORY
				+ DfineAction.currentOpenId + File.separator
				+ DfineAction.currentPersonId + File.separator + "db"
				+ File.separator;
	}

	public static String getOpenIdPath() {
		return ECContextParameter.ROOT_DIRECTORY
				+ DfineAction.currentOpenId + File.separator;
	}

	/**
	 * 加载根目录路径，创建数据库目录
	 *
	 * @return 当前用户标识均为空时返回false
	 */
	public static boolean loadRootDirectoryPath() {
		// One non-blank id is enough, so the other segment of the path may be blank.
		if (!StringUtils.isBlank(DfineAction.currentPersonId)
				|| !StringUtils.isBlank(DfineAction.currentOpenId)) {
			File dbPathFile = new File(ECContextParameter.getDbPath());
			if (!dbPathFile.exists()) {
				dbPathFile.mkdirs();
			}
			return true;
		}
		return false;
	}

	/**
	 * This is kept only in memory, so it goes back to 0 when the process restarts.
	 */
	private static int NearPeopleCount = 0;

	public static void setNearPeopleCount(int count) {
		NearPeopleCount = count;
	}

	public static int getNearPeopleCount() {
		return NearPeopleCount;
	}

	/**
	 * This is also kept only in memory and starts as true on every process start.
	 */
	private static boolean localCache = true;

	public static void setLocalCache(boolean _localCache) {
		localCache = _localCache;
	}

	public static boolean islocalCache() {
		return localCache;
	}

	/**
	 * This is initialized after the static block above, so it is used only inside methods, which
	 * run after class loading finishes.
	 */
	static ShellContextParamsModule shellContext = ShellContextParamsModule
			.getInstance();

	public static int getDynamic_home_show_tab() {
		// The value is saved through the shell module under a fixed key, so it persists across
		// runs.
		return shellContext.fecthLocalInt("dynamic_home_show_tab");
	}

	public static void setDynamic_home_show_tab(int dynamic_home_show_tab) {
		shellContext.putLocalParam("dynamic_home_show_tab",
				dynamic_home_show_tab);
	}

	public static String getDynamic_searchSummary() {
		return shellContext.fetchLocalString("dynamic_searchSummary");
	}

	public static void setDynamic_searchSummary(String dynamic_searchSummary) {
		shellContext.putLocalParam("dynamic_searchSummary",
				dynamic_searchSummary);
	}

	public static boolean getDynamic_hasOrgPermission() {

		return true;
	}

	public static void setDynamic_hasOrgPermission(
			boolean dynamic_hasOrgPermission) {
		shellContext.putLocalParam("dynamic_hasOrgPermission",
				dynamic_hasOrgPermission);
	}
	
	public static boolean isManualShown() {
        
		// This flag lives in the app config module, a separate store from the shellContext
		// parameters.
		return AppSPConfigModule.getInstance().fetchBoolean("manualShown");
	}
     
	public static void setManualShown(boolean manualShown) {
        
		AppSPConfigModule.getInstance().putBoolean("manualShown",
				manualShown);
	}

}
