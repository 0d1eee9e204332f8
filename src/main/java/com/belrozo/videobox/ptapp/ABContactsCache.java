package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.ConfService;
import com.belrozo.videobox.ISipServiceCallback;
import us.zoom.sdk.InMeetingService;
import com.belrozo.videobox.sip.server.SipCallManager;
import com.belrozo.videobox.sip.CallHistoryMgr;
import com.belrozo.videobox.PtService;
import com.belrozo.videobox.sip.SipAccountInfo;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import com.dornemex.eas.eclite.model.Contact;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ABContactsCache {

    private static final ABContactsCache INSTANCE = new ABContactsCache();

    public static ABContactsCache getInstance() {
        return INSTANCE;
    }

    public boolean isCached() {
        return false;
    }

    public void reloadAllContacts() {
    }

    public ABContactsCache.Contact getFirstContactByPhoneNumber(String arg0) {
        return null;
    }
    private ABContactsHelper aBContactsHelper;
    private PTBuddyHelper buddyHelper;
    private String callHistoryMgr;
    private String callStatus;
    private PTUserProfile currentUserProfile;
    private FavoriteMgr favoriteMgr;
    private IMHelper iMHelper;
    private MeetingHelper meetingHelper;
    private String pTLoginType;
    private String urlAction;
    private MMFileContentMgr zoomFileContentMgr;
    private ZoomMessenger zoomMessenger;
    private boolean sipPhoneEnabled;
    private boolean webSignedOn;

    public ABContactsHelper getABContactsHelper() {
        return aBContactsHelper;
    }

    public void setABContactsHelper(ABContactsHelper aBContactsHelper) {
        this.aBContactsHelper = aBContactsHelper;
    }

    public PTBuddyHelper getBuddyHelper() {
        return buddyHelper;
    }

    public void setBuddyHelper(PTBuddyHelper buddyHelper) {
        this.buddyHelper = buddyHelper;
    }

    public CallHistoryMgr getCallHistoryMgr() {
        return null;
    }

    public void setCallHistoryMgr(String callHistoryMgr) {
        this.callHistoryMgr = callHistoryMgr;
    }

    public int getCallStatus() {
        return 0;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public PTUserProfile getCurrentUserProfile() {
        return currentUserProfile;
    }

    public void setCurrentUserProfile(PTUserProfile currentUserProfile) {
        this.currentUserProfile = currentUserProfile;
    }

    public FavoriteMgr getFavoriteMgr() {
        return favoriteMgr;
    }

    public void setFavoriteMgr(FavoriteMgr favoriteMgr) {
        this.favoriteMgr = favoriteMgr;
    }

    public IMHelper getIMHelper() {
        return iMHelper;
    }

    public void setIMHelper(IMHelper iMHelper) {
        this.iMHelper = iMHelper;
    }

    public MeetingHelper getMeetingHelper() {
        return meetingHelper;
    }

    public void setMeetingHelper(MeetingHelper meetingHelper) {
        this.meetingHelper = meetingHelper;
    }

    public String getPTLoginType() {
        return pTLoginType;
    }

    public void setPTLoginType(String pTLoginType) {
        this.pTLoginType = pTLoginType;
    }

    public String getUrlAction() {
        return urlAction;
    }

    public void setUrlAction(String urlAction) {
        this.urlAction = urlAction;
    }

    public MMFileContentMgr getZoomFileContentMgr() {
        return zoomFileContentMgr;
    }

    public void setZoomFileContentMgr(MMFileContentMgr zoomFileContentMgr) {
        this.zoomFileContentMgr = zoomFileContentMgr;
    }

    public ZoomMessenger getZoomMessenger() {
        return zoomMessenger;
    }

    public void setZoomMessenger(ZoomMessenger zoomMessenger) {
        this.zoomMessenger = zoomMessenger;
    }

    public boolean isSipPhoneEnabled() {
        return sipPhoneEnabled;
    }

    public void setSipPhoneEnabled(boolean sipPhoneEnabled) {
        this.sipPhoneEnabled = sipPhoneEnabled;
    }

    public boolean isWebSignedOn() {
        return webSignedOn;
    }

    public void setWebSignedOn(boolean webSignedOn) {
        this.webSignedOn = webSignedOn;
    }

    public Object addPTUIListener(SipCallManager arg0) {
        return null;
    }

    public Object downloadPack() {
        return null;
    }

    public boolean enablePlayout(boolean arg0) {
        return false;
    }

    public int getConfProcessId() {
        return 0;
    }

    public ConfService getConfService() {
        return null;
    }

    public InMeetingService getInMeetingService() {
        return null;
    }

    public PtService getPTService() {
        return null;
    }

    public ISipServiceCallback getSipServiceCallback() {
        return null;
    }

    public Object handleConfCmd(int arg0) {
        return null;
    }

    public Object initMainboard() {
        return null;
    }

    public Object inviteBuddiesToConf(String[] arg0, String[] arg1, String arg2, long arg3, String arg4) {
        return null;
    }

    public boolean isAllowAskQuestionAnonymously() {
        return false;
    }

    public boolean isConfProcessRunning() {
        return false;
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isRunning() {
        return false;
    }

    public boolean isServiceReady() {
        return false;
    }

    public Object notifyLeaveAndPerformAction(int arg0, int arg1, int arg2) {
        return null;
    }

    public Object notifyPTStartLogin(String arg0) {
        return null;
    }

    public Object notifyWebSipStatus(SipAccountInfo arg0) {
        return null;
    }

    public Object onActivityMoveToFront() {
        return null;
    }

    public Object onAppMoveToBackground() {
        return null;
    }

    public Object onAppMoveToFront() {
        return null;
    }

    public Object onMessageReceived(byte[] arg0) {
        return null;
    }

    public Object onUIMoveToBackground() {
        return null;
    }

    public Object releaseMainboard() {
        return null;
    }

    public Object requestAudioPermission() {
        return null;
    }

    public Object resetSipUi() {
        return null;
    }

    public Object start() {
        return null;
    }

    public Object startPlayout() {
        return null;
    }

    public Object stop() {
        return null;
    }

    public Object stopPlayout() {
        return null;
    }

    public Object tryRetrieveMicrophone() {
        return null;
    }

    public static class Contact {
    }
}
