/*
 * Holds one user's entry for a meeting call: identity, avatar link, email, call type, meeting and
 * channel ids, and a joined flag. It is serializable and has only getters, setters and a toString.
 */
package com.aldemex.metting.videoaudio.bean;

import java.io.Serializable;

public class CallMeetingUserBean implements Serializable {

    /**
     * Stored as given; nothing here checks that it is a valid URL.
     */
    private String userImgUrl;
            private String userId;
            private String userName;
            private String avType; //音视频类型
            private String defaultEmail;
            private String avConfId; //会议id
            private String avChannelId;  //频道id
            /**
             * Defaults to 0 until setGroupType changes it; this class gives the value no meaning
             * of its own.
             */
            private int groupType = 0;
            /**
             * Starts false; only setJoin changes it, and isJoin reads it back.
             */
            private boolean isJoin = false;         //标记是否有加入

            public String getAvChannelId() {
        return avChannelId;
    }

            public String getAvConfId() {
        return avConfId;
    }

            public String getAvType() {
        return avType;
    }

            public String getDefaultEmail() {
        return defaultEmail;
    }

            public int getGroupType() {
        return groupType;
    }

            public String getUserId() {
        return userId;
    }

            public String getUserImgUrl() {
        return userImgUrl;
    }

            public String getUserName() {
        return userName;
    }

            /**
             * The boolean getter uses the is-prefix, so isJoin and setJoin form the JavaBeans
             * property join.
             */
            public boolean isJoin() {
        return isJoin;
    }

            public void setAvChannelId(String avChannelId) {
        this.avChannelId = avChannelId;
    }

            public void setAvConfId(String avConfId) {
        this.avConfId = avConfId;
    }

            public void setAvType(String avType) {
        this.avType = avType;
    }

            public void setDefaultEmail(String defaultEmail) {
        this.defaultEmail = defaultEmail;
    }

            public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

            public void setJoin(boolean join) {
        isJoin = join;
    }

            public void setUserId(String userId) {
        this.userId = userId;
    }

            public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

            public void setUserName(String userName) {
        this.userName = userName;
    }

            /**
             * Prints all nine fields in declaration order, quoting strings, so a bean with no user
             * name shows userName='null'.
             */
            @Override
            public String toString() {
        return "CallMeetingUserBean{" +
                "userImgUrl='" + userImgUrl + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", avType='" + avType + '\'' +
                ", defaultEmail='" + defaultEmail + '\'' +
                ", avConfId='" + avConfId + '\'' +
                ", avChannelId='" + avChannelId + '\'' +
                ", groupType=" + groupType +
                ", isJoin=" + isJoin +
                '}';
    }
}
