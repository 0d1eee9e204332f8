/*
 * Server response to starting a live session, read by Gson. It holds the creator, provider room
 * and user credentials, status, title, user count, video cap and current live master. isEnd
 * compares status with STATUS_END. The two master setters let the client overwrite the master
 * after the response is read.
 */
package com.galvonex.meeting.live.request.model;

import com.google.gson.annotations.SerializedName;
import com.galvonex.meeting.v2common.request.AbsStartCtoModel;

//s to c model
public class LiveCtoModel extends AbsStartCtoModel {

    public static final int DEFAULT_CONNECT_COUNT = 3;
    public static final int STATUS_END = 0;
    public static final int STATUS_LIVING = 1;
    public static final int STATUS_PAUSE = 2;

    @SerializedName("creatorUid")
    private String creatorUid;

    @SerializedName("providerUsrToken")
    private String providerUsrToken;

    /**
     * If the key is missing from the JSON this stays 0, which isEnd treats as ended.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("title")
    private String title;

    @SerializedName("userCnt")
    private int userCnt;

    /**
     * s2c
     */
    @SerializedName("maxVideoCount")
    private int maxVideoCount = DEFAULT_CONNECT_COUNT;

    @SerializedName("invitationId")
    private String invitationId;

    @SerializedName("liveMasterUid")
    private String liveMasterUid;

    @SerializedName("liveMasterSrcType")
    private int liveMasterSrcType;

    @SerializedName("providerRoomId")
    private String providerRoomId;

    @SerializedName("providerUsrId")
    private String providerUsrId;

    public String getCreatorUid() {
        return creatorUid;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public int getLiveMasterSrcType() {
        return liveMasterSrcType;
    }

    public String getLiveMasterUid() {
        return liveMasterUid;
    }

    public int getMaxVideoCount() {
        // Out-of-range values are corrected and written back, so later reads skip the fix. A
        // server value of 5 or 0 returns and stores 3, while 2 returns 2. An absent key keeps the
        // field initializer of 3.
        if (maxVideoCount <= 0 || maxVideoCount > 3) {
            maxVideoCount = DEFAULT_CONNECT_COUNT;
        }
        return maxVideoCount;
    }

    public String getProviderRoomId() {
        return providerRoomId;
    }

    public String getProviderUsrId() {
        return providerUsrId;
    }

    public String getProviderUsrToken() {
        return providerUsrToken;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getUserCnt() {
        return userCnt;
    }

    public boolean isEnd() {
        return status == STATUS_END;
    }

    /**
     * Apart from deserialization, this and setLiveMasterUid are the only ways to change the stored
     * master.
     */
    public void setLiveMasterSrcType(int liveMasterSrcType) {
        this.liveMasterSrcType = liveMasterSrcType;
    }

    public void setLiveMasterUid(String liveMasterUid) {
        this.liveMasterUid = liveMasterUid;
    }
}
