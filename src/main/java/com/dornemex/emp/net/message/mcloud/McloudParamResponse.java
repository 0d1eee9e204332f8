/*
 * Reads configuration values from data and writes each one to both ShellContextParamsModule and
 * ShellSPConfigModule, in the same order for every key. Flags read with optString default to "0"
 * when absent. The other keys use getString, which throws if the key is missing. When that
 * happens, the remaining writes are skipped, while values already written stay in place. Nothing
 * is kept on the response object itself.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import org.json.JSONObject;

public class McloudParamResponse extends Response {
    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        // The early return needs both a null data and a false success. Because of
        // short-circuiting, success is read only when data is null. A null data with success true
        // reaches getJSONObject, which then throws.
        if (bodyJSON.isNull("data") && !bodyJSON.getBoolean("success")) {
            return;
        }

        JSONObject data = bodyJSON.getJSONObject("data");

        String wpsOpenMode = data.optString("wpsOpenMode", "0");
        ShellContextParamsModule.getInstance().setWpsOpenMode(wpsOpenMode);
        ShellSPConfigModule.getInstance().setWpsOpenMode(wpsOpenMode);

        String isIntergrationMode = data.optString("isIntergrationMode", "0");
        ShellContextParamsModule.getInstance().setIsIntergrationMode(isIntergrationMode);
        ShellSPConfigModule.getInstance().setIsIntergrationMode(isIntergrationMode);

        // From here, appAllowedDownloadFileExt, bosstalkshow, funcswitch, wpsApkUrl, invitation,
        // contactStyle and limitMobileShare are all required keys.
        String appAllowedDownloadFileExt = data.getString("appAllowedDownloadFileExt");
        ShellContextParamsModule.getInstance().setAppAllowedDownloadFileExt(appAllowedDownloadFileExt);
        ShellSPConfigModule.getInstance().setAppAllowedDownloadFileExt(appAllowedDownloadFileExt);

        String bosstalkshow = data.getString("bosstalkshow");
        ShellContextParamsModule.getInstance().setBosstalkshow(bosstalkshow);
        // The setter is spelled setBossTalkShow on this module but setBosstalkshow on the other.
        ShellSPConfigModule.getInstance().setBossTalkShow(bosstalkshow);

        String supportNotMobile = data.optString("supportNotMobile", "0");
        ShellContextParamsModule.getInstance().setSupportNotMobile(supportNotMobile);
        ShellSPConfigModule.getInstance().setSupportNotMobile(supportNotMobile);

        String isDefaultHidePhone = data.optString("isDefaultHidePhone", "0");
        ShellContextParamsModule.getInstance().setIsDefaultHidePhone(isDefaultHidePhone);
        ShellSPConfigModule.getInstance().setIsDefaultHidePhone(isDefaultHidePhone);

        String isInviteApprove = data.optString("isInviteApprove", "0");
        ShellContextParamsModule.getInstance().setIsInviteApprove(isInviteApprove);
        ShellSPConfigModule.getInstance().setIsInviteApprove(isInviteApprove);

        // The JSON key is all lower case "funcswitch", while the setters use FuncSwitch.
        String funcSwitch = data.getString("funcswitch");
        ShellContextParamsModule.getInstance().setFuncSwitch(funcSwitch);
        ShellSPConfigModule.getInstance().setFuncSwitch(funcSwitch);

        String wpsApkUrl = data.getString("wpsApkUrl");
        ShellContextParamsModule.getInstance().setWpsApkUrl(wpsApkUrl);
        ShellSPConfigModule.getInstance().setWpsApkUrl(wpsApkUrl);

        String invitation = data.getString("invitation");
        ShellContextParamsModule.getInstance().setInvitation(invitation);
        ShellSPConfigModule.getInstance().setInvitation(invitation);

        String contactStyle = data.getString("contactStyle");
        ShellContextParamsModule.getInstance().setContactStyle(contactStyle);
        ShellSPConfigModule.getInstance().setContactStyle(contactStyle);

        String limitMobileShare = data.getString("limitMobileShare");
        ShellContextParamsModule.getInstance().setLimitMobileShare(limitMobileShare);
        ShellSPConfigModule.getInstance().setLimitMobileShare(limitMobileShare);
    }
}
