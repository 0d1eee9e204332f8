package com.garsadex.ssl;

import android.app.Activity;
import android.app.Application;

/**
 * Plain stand-in for the SSL VPN client SDK: no VPN tunnel or VPN server is here, so these calls do nothing and answer false, 0 or null.
 */
public class GarsadexAuth {
    private String challengeMessage;
    private static GarsadexAuth instance;
    private String passwordPolicy;
    private String smsCountDown;
    private String smsPhoneNum;
    private String twfid;

    public String getChallengeMessage() {
        return null;
    }

    public void setChallengeMessage(String challengeMessage) {
        this.challengeMessage = challengeMessage;
    }

    public static synchronized GarsadexAuth getInstance() {
        if (instance == null) {
            instance = new GarsadexAuth();
        }
        return instance;
    }

    public static void setInstance(GarsadexAuth instance) {
        GarsadexAuth.instance = instance;
    }

    public String getPasswordPolicy() {
        return null;
    }

    public void setPasswordPolicy(String passwordPolicy) {
        this.passwordPolicy = passwordPolicy;
    }

    public String getSmsCountDown() {
        return smsCountDown;
    }

    public void setSmsCountDown(String smsCountDown) {
        this.smsCountDown = smsCountDown;
    }

    public String getSmsPhoneNum() {
        return null;
    }

    public void setSmsPhoneNum(String smsPhoneNum) {
        this.smsPhoneNum = smsPhoneNum;
    }

    public String getTwfid() {
        return twfid;
    }

    public void setTwfid(String twfid) {
        this.twfid = twfid;
    }

    public ChangePasswordResult changePassword(String arg0, String arg1) {
        return null;
    }

    public void init(Application arg0, Activity arg1, GarsadexAuthManager arg2, int arg3) {
    }

    public void onActivityResult(int arg0, int arg1) {
    }

    public int queryVpnStatus() {
        return -1;
    }

    public void setLoginParam(String arg0, String arg1) {
    }

    public int vpnGetErrorCode() {
        return 0;
    }

    public int vpnGetRndCode() {
        return -1;
    }

    public String vpnGeterr() {
        return null;
    }

    public boolean vpnInit(long arg0, int arg1) {
        return false;
    }

    public boolean vpnLogin(int arg0) {
        return false;
    }

    public void vpnLogout() {
    }

    public Object vpnQueryStatus() {
        return null;
    }

    public int vpnRegetSmsCodeBlock() {
        return -1;
    }
}
