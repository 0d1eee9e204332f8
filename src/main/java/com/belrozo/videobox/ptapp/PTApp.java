package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.sip.CallHistoryMgr;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class PTApp {

    private static final PTApp INSTANCE = new PTApp();

    public ABContactsHelper getABContactsHelper() {
        return null;
    }

    /** With no engine no login is made: answers a nonzero (failed) result. */
    public int loginZoom(String loginId, byte[] password, boolean rememberMe) {
        return 1;
    }

    public static PTApp getInstance() {
        return INSTANCE;
    }

    public ZoomMessenger getZoomMessenger() {
        return null;
    }

    public boolean isPhoneNumberRegistered() {
        return false;
    }

    public PTBuddyHelper getBuddyHelper() {
        return null;
    }

    public CallHistoryMgr getCallHistoryMgr() {
        return null;
    }

    /** The meeting call state: 0, no meeting call, as no engine runs here. */
    public int getCallStatus() {
        return 0;
    }

    public PTUserProfile getCurrentUserProfile() {
        return null;
    }

    public FavoriteMgr getFavoriteMgr() {
        return null;
    }

    public IMHelper getIMHelper() {
        return null;
    }

    public MeetingHelper getMeetingHelper() {
        return null;
    }

    public Object getPTLoginType() {
        return null;
    }

    public String getUrlAction() {
        return null;
    }

    public MMFileContentMgr getZoomFileContentMgr() {
        return null;
    }

    public Object inviteBuddiesToConf(String[] arg0, String[] arg1, String arg2, long arg3, String arg4) {
        return null;
    }

    public boolean isSipPhoneEnabled() {
        return false;
    }

    public boolean isWebSignedOn() {
        return false;
    }
}
