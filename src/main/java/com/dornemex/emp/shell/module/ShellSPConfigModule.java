/*
 * Stores per-account shell connection settings (server address, credentials, login and feature
 * flags) in a private SharedPreferences file, through one lazily created shared instance. The file
 * name is EMP_SHELL_SP_KEY plus DfineAction.currentPersonId, read again on every access, so each
 * person id gets its own file. Inside it, nearly every entry is keyed as base name plus a cust3gNo
 * suffix. The named getters and setters take that suffix from AppSPConfigModule's last cust3gNo.
 * The generic put/fetch methods and cleanSP take it from their caller instead. Every write opens a
 * fresh editor and commits it at once.
 */
package com.dornemex.emp.shell.module;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

/**
 * 外壳配置 配置连接信息
 */
public class ShellSPConfigModule {
	/**
	 * Public prefix of the preferences file name; getSP_Key appends the current person id to it.
	 */
	public static final String EMP_SHELL_SP_KEY = "EMP_SHELL_SP_KEY_";
	/**
	 * Shared instance, created by the first getInstance call and reused after that.
	 */
	public static ShellSPConfigModule ur = null;
	/**
	 * Application context, not an Activity, so the long-lived instance can open preferences files
	 * on any later call.
	 */
	private Context context = null;

	/**
	 * Builds the instance on first use, which also reads the application context, so
	 * EContactApplication must already be usable by then.
	 */
	public static ShellSPConfigModule getInstance() {
		if (ur == null) {
			ur = new ShellSPConfigModule();
		}
		return ur;
	}

	private ShellSPConfigModule() {
		context = EContactApplication.getInstance().getApplicationContext();
	}

	/**
	 * Writes under key + cust3gNo using the caller's suffix and returns commit's success flag. For
	 * example, putString("123", "serverUrl", v) writes the same entry that getServerUrl reads
	 * while the last cust3gNo is "123".
	 */
	public boolean putInt(String cust3gNo, String key, int value) {
		return prepare().putInt(key + cust3gNo, value).commit();
	}

	public boolean putBoolean(String cust3gNo, String key, boolean value) {
		return prepare().putBoolean(key + cust3gNo, value).commit();
	}

	public boolean putString(String cust3gNo, String key, String value) {
		return prepare().putString(key + cust3gNo, value).commit();
	}

	public boolean putLong(String cust3gNo, String key, long value) {
		return prepare().putLong(key + cust3gNo, value).commit();
	}

	/**
	 * Reads key + cust3gNo and returns 0 when the entry is absent.
	 */
	public long fectchLong(String cust3gNo, String key) {
		SharedPreferences sp = context.getSharedPreferences(getSP_Key(),
				Context.MODE_PRIVATE);
		return sp.getLong(key + cust3gNo, 0);
	}

	/**
	 * Returns "" rather than null when nothing is stored under key + cust3gNo.
	 */
	public String fetchString(String cust3gNo, String key) {
		SharedPreferences sp = context.getSharedPreferences(getSP_Key(),
				Context.MODE_PRIVATE);
		return sp.getString(key + cust3gNo, "");
	}

	public int fectchInt(String cust3gNo, String key) {
		SharedPreferences sp = context.getSharedPreferences(getSP_Key(),
				Context.MODE_PRIVATE);
		return sp.getInt(key + cust3gNo, 0);
	}

	/**
	 * Same lookup as the three-argument form, with false as the value for an absent entry.
	 */
	public boolean fetchBoolean(String cust3gNo, String key) {
		return fetchBoolean(cust3gNo, key, false);
	}

	public boolean fetchBoolean(String cust3gNo, String key, boolean defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(getSP_Key(),
				Context.MODE_PRIVATE);
		return sp.getBoolean(key + cust3gNo, defaultValue);
	}

	/**
	 * Uses the suffixed wifiautoenable key, and "" means the value was never set.
	 */
	public String getWifiAutoEnable() {
		return shapre().getString(getWifiAutoEnableKey(), "");
	}

	/**
	 * 清除SharedPreferences
	 */
	public void cleanSP(String cust3gNo) {
		SharedPreferences sp = context.getSharedPreferences(getSP_Key(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The class constant ShellSPConfigModule.cust3gNo is named explicitly because the
		// parameter of the same name hides it here.
		String[] keys = new String[] { security, ShellSPConfigModule.cust3gNo, customerName,
				serverUrl, userName, password, appID, curInstanceName,
				curResolvedUserName, autoLogin, ssoMode, invitation,
				bosstalkshow, isBossMember, funcSwitch, contactStyle };
		for (String key : keys) {
			editor.remove(key + cust3gNo);
		}
		editor.commit();
	}

	/**
	 * Base key names; entries are stored under these plus a cust3gNo suffix, except
	 * supportNotMobile.
	 */
	private static final String security = "security"; // 加密方式

	private static final String cust3gNo = "cust3gNo";

	private static final String customerName = "customerName";// 客户名称

	private static final String serverUrl = "serverUrl";// 服务地址

	private static final String userName = "userName";// 用户名

	private static final String password = "password";// 密码

	private static final String appID = "appID";

	private static final String curInstanceName = "curInstanceName";

	private static final String curResolvedUserName = "curResolvedUserName";
	private static final String autoLogin = "autoLogin";

	private static final String ssoMode = "ssoMode"; // 是否是壳模式

	private static final String invitation = "invitation";

	private static final String bosstalkshow = "bosstalkshow";

	private static final String isBossMember = "isBossMember";

	private static final String funcSwitch = "funcSwitch";

	private static final String wifiAutoEnable = "wifiautoenable";

	private static final String contactStyle = "contactStyle";
	
	//"是否为集成模式"
	private static final String isIntergrationMode = "isIntergrationMode";
	
	//设置隐私保护是否默认打开
	private static final String isDefaultHidePhone = "isDefaultHidePhone";
	
	//"受邀成员是否需要审批"
	private static final String isInviteApprove = "isInviteApprove";
	//"文件下载白名单"
	private static final String appAllowedDownloadFileEx = "appAllowedDownloadFileEx";
	
	private static final String limitMobileShare = "limitMobileShare";
	
	//wps open mode
	private static final String wpsOpenMode = "wpsOpenMode";
	
	
	private static final String attachViewUrl = "attachViewUrl";
	
	//wps.apk download url
	private static final String wpsApkUrl = "wpsApkUrl";
	
	/**
	 * Stored without any suffix, so one value is shared by all cust3gNo accounts in the same file.
	 */
	private static final String supportNotMobile = "supportNotMobile";//输入框是否支持不能填写手机号码
	
	private static final String todoMsgLastUpdateTime = "todoMsgLastUpdateTime";//最新一条待办时间
	
	
	
	/**
	 * Resolves the file name again on every call, so a change to the current person id takes
	 * effect on the next read or write.
	 */
	private SharedPreferences shapre() {
		return context.getSharedPreferences(getSP_Key(),
				Context.MODE_PRIVATE);
	}

	/**
	 * Returns a new editor each time; a change is only saved if commit is called on that same
	 * editor.
	 */
	private SharedPreferences.Editor prepare() {
		return shapre().edit();
	}

	/**
	 * commit writes synchronously, and its success flag is dropped here, as it is in the other
	 * named setters.
	 */
	public void setSSOMode(boolean ssoMode) {
		prepare().putBoolean(getSsoModeKey(), ssoMode).commit();
	}

	public boolean getSSOMode() {
		return shapre().getBoolean(getSsoModeKey(), false);
	}

	private String getWifiAutoEnableKey() {
		return wifiAutoEnable + getCut3gNo();
	}

	public String getServerUrl() {
		return shapre().getString(getServerUrlKey(), "");
	}

	public void setServerUrl(String serverUrl) {
		prepare().putString(getServerUrlKey(), serverUrl).commit();
	}

	public void setAutoLogin(boolean autoLogin) {
		prepare().putBoolean(getAutoLoginKey(), autoLogin).commit();
	}

	/**
	 * Defaults to true, so auto login counts as on until a false value is stored for this account.
	 */
	public boolean isAutoLogin() {
		return shapre().getBoolean(getAutoLoginKey(), true);
	}

	/**
	 * Returns 0 when no value has been stored for the current account.
	 */
	public int getSecurity() {
		return shapre().getInt(getSecurityKey(), 0);
	}

	public void setSecurity(int security) {
		prepare().putInt(getSecurityKey(), security).commit();
	}

	public String getCustomerName() {
		return shapre().getString(getCustomerNameKey(), "");
	}

	public void setCustomerName(String customerName) {
		prepare().putString(getCustomerNameKey(), customerName).commit();
	}

	public String getPassword() {
		return shapre().getString(getPasswordKey(), "");
	}

	public void setPassword(String password) {
		prepare().putString(getPasswordKey(), password).commit();
	}

	public String getUserName() {
		return shapre().getString(getUserNameKey(), "");
	}

	public void setUserName(String userName) {
		prepare().putString(getUserNameKey(), userName).commit();
	}

	/**
	 * Reads the entry keyed "cust3gNo" + last cust3gNo, so it depends on AppSPConfigModule already
	 * holding a last cust3gNo.
	 */
	public String getCust3gNo() {
		return shapre().getString(getCust3gNoKey(), "");
	}

	public void setCust3gNo(String cust3gNo) {
		prepare().putString(getCust3gNoKey(), cust3gNo).commit();
	}

	public String getAppID() {
		return shapre().getString(getAppIDKey(), "");
	}

	public void setAppID(String appID) {
		prepare().putString(getAppIDKey(), appID).commit();
	}

	public String getInvitation() {
		return shapre().getString(getInvitationKey(), "");
	}

	public void setInvitation(String invitation) {
		prepare().putString(getInvitationKey(), invitation).commit();
	}

	public String getBossTalkShow() {
		return shapre().getString(getBosstalkshowKey(), "");
	}

	public void setBossTalkShow(String bosstalkshow) {
		prepare().putString(getBosstalkshowKey(), bosstalkshow).commit();
	}

	public boolean getIsBossMember() {
		return shapre().getBoolean(getIsBossMemberKey(), false);
	}

	public void setIsBossMember(boolean isBossMember) {
		prepare().putBoolean(getIsBossMemberKey(), isBossMember).commit();
	}

	public String getFuncSwitch() {
		return shapre().getString(getFuncSwitchKey(), "");
	}

	public void setFuncSwitch(String funcSwitch) {
		prepare().putString(getFuncSwitchKey(), funcSwitch).commit();
	}
	
	public String getIsDefaultHidePhone(){
		return shapre().getString(getIsDefaultHidePhoneKey(), "");
	}
	
	public void setIsDefaultHidePhone(String isDefaultHidePhone){
		prepare().putString(getIsDefaultHidePhoneKey(), isDefaultHidePhone).commit();
	}
	
	public String getIsInviteApprove(){
		return shapre().getString(getIsInviteApproveKey(), "");
	}
	
	public void setIsInviteApprove(String isInviteApprove){
		prepare().putString(getIsInviteApproveKey(), isInviteApprove).commit();
	}
	
	public String getAppAllowedDownloadFileExt() {
		return shapre().getString(getAppAllowedDownloadFileExKey(), "");
	}

	public void setAppAllowedDownloadFileExt(String appAllowedDownloadFileExt) {
		prepare().putString(getAppAllowedDownloadFileExKey(), appAllowedDownloadFileExt).commit();
	}
	
	
	public String getLimitMobileShare() {
		return shapre().getString(getLimitMobileShareKey(), "");
	}

	public void setLimitMobileShare(String limitMobileShare) {
		prepare().putString(getLimitMobileShareKey(), limitMobileShare).commit();
	}
	
	
	/**
	 * Stored as a boolean even though setWpsOpenMode takes a String; an absent entry yields false.
	 */
	public boolean getWpsOpenMode() {
		return shapre().getBoolean(getWpsOpenModeKey(), false);
	}

	/**
	 * A blank argument leaves any stored value as it is. "1" stores true and any other non-blank
	 * text, such as "0" or "yes", stores false.
	 */
	public void setWpsOpenMode(String wpsOpenModeValue) {
		if(!StringUtils.isBlank(wpsOpenModeValue)){
			if(wpsOpenModeValue.equals("1")){
				prepare().putBoolean(getWpsOpenModeKey(), true).commit();
			}else {
				prepare().putBoolean(getWpsOpenModeKey(), false).commit();
			}

		}
	}
	
	
	
	public String getAttachViewUrl() {
		return shapre().getString(getAttchViewUrlKey(), "");
	}

	public void setAttachViewUrl(String attachViewUrlValue) {
		prepare().putString(getAttchViewUrlKey(), attachViewUrlValue).commit();
	}
	
	
	
	
	public String getWpsApkUrl() {
		return shapre().getString(getWpsApkUrlKey(), "");
	}

	public void setWpsApkUrl(String wpsApkUrl) {
		prepare().putString(getWpsApkUrlKey(), wpsApkUrl).commit();
	}

	private String getWpsApkUrlKey() {
		return wpsApkUrl + getCut3gNo();
	}
	
	private String getWpsOpenModeKey() {
		return wpsOpenMode + getCut3gNo();
	}
	
	private String getAttchViewUrlKey() {
		return attachViewUrl + getCut3gNo();
	}
	
	private String getAppAllowedDownloadFileExKey() {
		return appAllowedDownloadFileEx + getCut3gNo();
	}
	
	private String getLimitMobileShareKey() {
		return limitMobileShare + getCut3gNo();
	}
	
	public String getSupportNotMobile() {
		return shapre().getString(getSupportNotMobileKey(), "");
	}
	
	public void setSupportNotMobile(String supportNotMobile){
		prepare().putString(getSupportNotMobileKey(), supportNotMobile).commit();
	}
	
	public String getIsIntergrationMode(){
		return shapre().getString(getIsIntergrationModeKey(), "");
	}
	
	public void setIsIntergrationMode(String isIntergrationMode){
		prepare().putString(getIsIntergrationModeKey(), isIntergrationMode).commit();
	}

	public String getCurInstanceName() {
		return shapre().getString(getCurInstanceNameKey(), "");
	}

	public void setCurInstanceName(String curInstanceName) {
		prepare().putString(getCurInstanceNameKey(), curInstanceName).commit();
	}

	/**
	 * Defaults to "A" rather than "" when no style has been stored.
	 */
	public String getContactStyle() {
		return shapre().getString(getContactStyleKey(), "A");
	}

	public void setContactStyle(String contactStyle) {
		prepare().putString(getContactStyleKey(), contactStyle).commit();
	}

	public String getCurResolvedUserName() {
		return shapre().getString(getCurResolvedUserNameKey(), "");
	}

	public void setCurResolvedUserName(String curResolvedUserName) {
		prepare().putString(getCurResolvedUserNameKey(), curResolvedUserName)
				.commit();
	}

	/**
	 * getPackageInfo throws PackageManager.NameNotFoundException if the package is not found, and
	 * the throws Exception clause passes that on to the caller.
	 */
	public String getVersionName(Activity ctx) throws Exception {

		// 获取packagemanager的实例
		PackageManager packageManager = ctx.getPackageManager();
		// 读取当前应用的包信息
		PackageInfo packInfo = packageManager.getPackageInfo(ctx
				.getPackageName(), 0);
		return packInfo.versionName;
	}

	/**
	 * For example, a currentPersonId of "p1" gives the file name "EMP_SHELL_SP_KEY_p1". Values
	 * written under one id cannot be seen under another.
	 */
	private String getSP_Key() {
		return EMP_SHELL_SP_KEY + DfineAction.currentPersonId;
	}

	/**
	 * Supplies the suffix for every private key builder below. When it changes, the same getters
	 * read a different account's entries.
	 */
	private String getCut3gNo() {
		return AppSPConfigModule.getInstance().getLastCust3gNo();
	}

	/**
	 * Removes the exact key given, with no cust3gNo suffix added, so callers must pass the full
	 * stored key.
	 */
	public void removeKey(String key) {
		prepare().remove(key).commit();
	}

	private String getAutoLoginKey() {
		return autoLogin + getCut3gNo();
	}

	private String getSsoModeKey() {
		return ssoMode + getCut3gNo();
	}

	private String getInvitationKey() {
		return invitation + getCut3gNo();
	}

	private String getBosstalkshowKey() {
		return bosstalkshow + getCut3gNo();
	}

	private String getIsBossMemberKey() {
		return isBossMember + getCut3gNo();
	}

	private String getFuncSwitchKey() {
		return funcSwitch + getCut3gNo();
	}

	private String getIsInviteApproveKey() {
		return isInviteApprove + getCut3gNo();
	}
	
	/**
	 * Returns the bare name, unlike its neighbours, so setSupportNotMobile overwrites one shared
	 * entry.
	 */
	private String getSupportNotMobileKey(){
		return supportNotMobile;
	}
	
	private String getIsIntergrationModeKey() {
		return isIntergrationMode + getCut3gNo();
	}

	private String getIsDefaultHidePhoneKey() {
		return isDefaultHidePhone + getCut3gNo();
	}
	
	private String getSecurityKey() {
		return security + getCut3gNo();
	}

	/**
	 * Public, unlike the other key builders, and built from the same last-cust3gNo suffix.
	 */
	public String getCust3gNoKey() {
		return cust3gNo + getCut3gNo();
	}

	private String getCustomerNameKey() {
		return customerName + getCut3gNo();
	}

	private String getServerUrlKey() {
		return serverUrl + getCut3gNo();
	}

	private String getUserNameKey() {
		return userName + getCut3gNo();
	}

	private String getPasswordKey() {
		return password + getCut3gNo();
	}

	private String getAppIDKey() {
		return appID + getCut3gNo();
	}

	private String getCurInstanceNameKey() {
		return curInstanceName + getCut3gNo();
	}

	private String getCurResolvedUserNameKey() {
		return curResolvedUserName + getCut3gNo();
	}

	private String getContactStyleKey() {
		return contactStyle + getCut3gNo();
	}
	
	//待办时间戳
	public long getTodoMsgLastUpdateTime(){
		// Returns 0 when no timestamp has been stored for the current account.
		return shapre().getLong(getTodoMsgLastUpdateTimeKey(), 0);
	}
	
	/**
	 * The stored long is kept as given, with no unit conversion here.
	 */
	public void setTodoMsgLastUpdateTime(long appLastUpdateTime){
		prepare().putLong(getTodoMsgLastUpdateTimeKey(), appLastUpdateTime).commit();
	}
	
	private  String getTodoMsgLastUpdateTimeKey(){
		return todoMsgLastUpdateTime + getCut3gNo();
	}

}
