package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the video-meeting SDK's IM messages: no engine sends them here, so each holds
 * only empty values.
 */
public class IMProtos {

    public static class RobotCommand {
        private String command;
        private String shortDescription;
        private String jid;

        public String getCommand() {
            return command;
        }

        public String getShortDescription() {
            return shortDescription;
        }

        public String getJid() {
            return jid;
        }
    }

    public static class zGroupProperty {
        private boolean isPublic;
        private boolean isRestrictSameOrg;
        private boolean isNewMemberCanSeeMessageHistory;
        private boolean isMuc;
        private boolean isExternalUsersCanAddExternalUsers;
        private int announceType;
        private final List<String> announcers = new ArrayList<>();

        public boolean getIsPublic() {
            return isPublic;
        }

        public boolean getIsRestrictSameOrg() {
            return isRestrictSameOrg;
        }

        public boolean getIsNewMemberCanSeeMessageHistory() {
            return isNewMemberCanSeeMessageHistory;
        }

        public boolean getIsMuc() {
            return isMuc;
        }

        public boolean getIsExternalUsersCanAddExternalUsers() {
            return isExternalUsersCanAddExternalUsers;
        }

        public int getAnnounceType() {
            return announceType;
        }

        public List<String> getAnnouncersList() {
            return announcers;
        }
    }
}
