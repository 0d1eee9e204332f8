package com.belrozo.videobox.ptapp.mm;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.ThreadDataProvider;
import java.util.List;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZoomMessenger {

    public ZoomChatSession findSessionById(String arg0) {
        return null;
    }

    public List<String> getAllRobotBuddies(String arg0) {
        return null;
    }

    public ZoomBuddyGroup getBuddyGroupByType(int arg0) {
        return null;
    }

    public ZoomBuddy getBuddyWithJID(String arg0) {
        return null;
    }

    public ZoomBuddy getBuddyWithPhoneNumber(String arg0) {
        return null;
    }

    public ZoomBuddy getBuddyWithSipPhone(String arg0) {
        return null;
    }

    public String getContactRequestsSessionID() {
        return null;
    }

    public ZoomGroup getGroupAt(int arg0) {
        return null;
    }

    public ZoomGroup getGroupById(String arg0) {
        return null;
    }

    public int getGroupCount() {
        return 0;
    }

    public IMProtos.RobotCommand getLastUsedRobotCommand() {
        return null;
    }

    public ZoomBuddy getMyself() {
        return null;
    }

    public List<String> getSendFailedMessages(String arg0) {
        return null;
    }

    public ZoomChatSession getSessionById(String arg0) {
        return null;
    }

    public ThreadDataProvider getThreadDataProvider() {
        return null;
    }

    public boolean isAllowAddExternalContactToPublicRoom() {
        return false;
    }

    public boolean isConnectionGood() {
        return false;
    }

    public boolean isMyContact(String arg0) {
        return false;
    }

    public boolean isStarMessage(String arg0, long arg1) {
        return false;
    }

    /** With no engine no group changes: answers false (not sent). */
    public boolean modifyGroupProperty(String groupId, String name, String desc, boolean isPublic, boolean restrictSameOrg,
            boolean newMemberCanSeeHistory, boolean isMuc, boolean externalUsersCanAddExternalUsers, int announceType,
            List<String> announcers) {
        return false;
    }
}
