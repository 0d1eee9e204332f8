package com.dornemex.emp.shell.module;

import android.content.Context;
import android.provider.Settings;

import com.dornemex.eas.eclite.ui.EContactApplication;
import com.melvenix.android.data.prefs.UserPrefs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.store.AppConfig;

/**
 * 外壳运行时参数：当前企业号、用户、设备、数据目录，以及服务端下发的开关。
 * 服务端开关先存在内存中，未设置时读 ShellSPConfigModule 中保存的值
 */
public class ShellContextParamsModule {

    private static ShellContextParamsModule instance;

    private final Map<String, Object> localParams = new HashMap<String, Object>();

    private String wpsOpenMode;
    private String isIntergrationMode;
    private String appAllowedDownloadFileExt;
    private String bosstalkshow;
    private String supportNotMobile;
    private String isDefaultHidePhone;
    private String isInviteApprove;
    private String funcSwitch;
    private String wpsApkUrl;
    private String invitation;
    private String contactStyle;
    private String limitMobileShare;

    public static synchronized ShellContextParamsModule getInstance() {
        if (instance == null) {
            instance = new ShellContextParamsModule();
        }
        return instance;
    }

    private Context context() {
        return EContactApplication.getInstance().getApplicationContext();
    }

    private ShellSPConfigModule sp() {
        return ShellSPConfigModule.getInstance();
    }

    /** 请求类型 0 的路径前缀 */
    public String getAppActionContext() {
        return "/";
    }

    /** 应用数据根目录 */
    public String getAppDataDir() {
        File dir = context().getExternalFilesDir(null);
        if (dir == null) {
            dir = context().getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** The company that the login keeps (the login's own eid, as LoginHelper reads it). */
    public String getCurCust3gNo() {
        return AppConfig.getInstance().getCust3gNo();
    }

    /** The account that the user signed in with (UserPrefs moved it out of the shell store's userName). */
    public String getCurUserName() {
        return UserPrefs.getLoginAccount();
    }

    public String getCurCustName() {
        return sp().getCustomerName();
    }

    public String getDeviceID() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void putLocalParam(String key, Object value) {
        localParams.put(key, value);
    }

    public String fetchLocalString(String key) {
        Object value = localParams.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public int fecthLocalInt(String key) {
        Object value = localParams.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public void setWpsOpenMode(String wpsOpenMode) {
        this.wpsOpenMode = wpsOpenMode;
    }

    public void setIsIntergrationMode(String isIntergrationMode) {
        this.isIntergrationMode = isIntergrationMode;
    }

    public String getIsIntergrationMode() {
        return isIntergrationMode != null ? isIntergrationMode : sp().getIsIntergrationMode();
    }

    public void setAppAllowedDownloadFileExt(String appAllowedDownloadFileExt) {
        this.appAllowedDownloadFileExt = appAllowedDownloadFileExt;
    }

    public String getAppAllowedDownloadFileExt() {
        return appAllowedDownloadFileExt != null ? appAllowedDownloadFileExt : sp().getAppAllowedDownloadFileExt();
    }

    public void setBosstalkshow(String bosstalkshow) {
        this.bosstalkshow = bosstalkshow;
    }

    public void setSupportNotMobile(String supportNotMobile) {
        this.supportNotMobile = supportNotMobile;
    }

    public String getSupportNotMobile() {
        return supportNotMobile != null ? supportNotMobile : sp().getSupportNotMobile();
    }

    public void setIsDefaultHidePhone(String isDefaultHidePhone) {
        this.isDefaultHidePhone = isDefaultHidePhone;
    }

    public void setIsInviteApprove(String isInviteApprove) {
        this.isInviteApprove = isInviteApprove;
    }

    public void setFuncSwitch(String funcSwitch) {
        this.funcSwitch = funcSwitch;
    }

    public void setWpsApkUrl(String wpsApkUrl) {
        this.wpsApkUrl = wpsApkUrl;
    }

    public void setInvitation(String invitation) {
        this.invitation = invitation;
    }

    public void setContactStyle(String contactStyle) {
        this.contactStyle = contactStyle;
    }

    public String getContactStyle() {
        return contactStyle != null ? contactStyle : sp().getContactStyle();
    }

    public void setLimitMobileShare(String limitMobileShare) {
        this.limitMobileShare = limitMobileShare;
    }
}
