/*
 * Holds one call room as reported by the server. parse fills it from a JSON object, and callers
 * then read it through public fields and a few status checks. Most string fields are read with
 * optString, so after parse a missing key gives an empty string rather than null. The fields
 * guarded by has() keep whatever value they held before when their key is absent, so a later parse
 * with fewer keys does not clear them. The status helpers compare avStatus and avType as text and
 * need those fields to be set first.
 */
package com.aldemex.metting.videoaudio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomInfo implements Serializable {

    /**
     * Call-state codes. Nothing in this class compares them with avStatus, which is held as a
     * string.
     */
    public static final int AV_START = 0;
    public static final int AV_OUT = 1;

    public static final int AV_END = 2;      // 通话结束

    public static final int AV_CANCEL = 3;   // 取消通话
    public static final int AV_REFUSE = 4;   // 拒绝通话
    public static final int AV_NO_ANSWER = 5;// 未应答
    public static final int AV_ACCESS = 6;

    public String roomId;

    public String id;

    /**
     * Set by parse only when the JSON contains meetingStateMsg. Otherwise it keeps its earlier
     * value.
     */
    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String avStatus;

    /**
     * Stays 0 when parseType is absent, and 0 counts as not ended in isNoEnded.
     */
    public int parmType;

    /**
     * memberids and joinIds stay null (or keep their earlier lists) unless the JSON carries a
     * non-empty array for them.
     */
    public List<String> memberids;
    public List<String> joinIds;
    public String avRefuse;
    public String avChannelId;
    public String avCurrentTime;
    /**
     * Filled with optLong, so a missing startTime gives 0.
     */
    public long avStartTime;
    public String destroyTime;
    public String duration;
    public String avConfId;
    public String groupId;
    //会议类型
    public String avType;
    public String avCostTime;

    public String pushId;
    public String pushMessage;
    public String updateTime;

    public String avCreator;
    public String avCreatorName;
    public String roomNumber;
    public String password;
    public String productType;

    public int groupType;

    public String currentClientId;

    public void parse(JSONObject avJsonObject) {
        this.roomId = avJsonObject.optString("roomId");
        this.avRefuse = avJsonObject.optString("avRefuse");
        // JSON keys and field names differ in places: channelId fills avChannelId, startTime fills
        // avStartTime, and creatorPid fills avCreator.
        this.avChannelId = avJsonObject.optString("channelId");
        this.avCurrentTime = avJsonObject.optString("avCurrentTime");
        this.avStartTime = avJsonObject.optLong("startTime");
        this.destroyTime = avJsonObject.optString("destroyTime");
        this.duration = avJsonObject.optString("duration");
        this.groupId = avJsonObject.optString("groupId");
        this.avStatus = avJsonObject.optString("avStatus");
        this.avConfId = avJsonObject.optString("avConfId");
        this.avCreatorName = avJsonObject.optString("avCreatorName");
        this.avCreator = avJsonObject.optString("creatorPid");
        this.avType = avJsonObject.optString("avType");

        this.currentClientId = avJsonObject.optString("appClientId");

        this.roomNumber = avJsonObject.optString("roomNumber");
        this.password = avJsonObject.optString("password");
        this.productType = avJsonObject.optString("productType");
        // avCurrentClientId takes precedence over appClientId when both are present. Otherwise the
        // value read from appClientId above, or an empty string, stays.
        if (avJsonObject.has("avCurrentClientId")) {
            this.currentClientId = avJsonObject.optString("avCurrentClientId");
        }

        if (avJsonObject.has("meetingStateMsg")) {
            this.errorMsg = avJsonObject.optString("meetingStateMsg");
        }

        // 如果存在会议通话时间
        if (avJsonObject.has("avCostTime")) {
            this.avCostTime = avJsonObject.optString("avCostTime");
        }

        if (avJsonObject.has("parmType")) {
            this.parmType = avJsonObject.optInt("parmType");
        }

        if (avJsonObject.has("groupType")) {
            this.groupType = avJsonObject.optInt("groupType");
        }

        // Each element is read with optString, so a numeric id is stored as its text form. A
        // missing, empty or non-array value leaves memberids untouched instead of clearing it.
        if (avJsonObject.has("memberPids")) {
            JSONArray members = avJsonObject.optJSONArray("memberPids");
            if (members != null && members.length() > 0) {
                this.memberids = new ArrayList<>();
                String memberId = "";
                for (int i = 0; i < members.length(); i++) {
                    memberId = members.optString(i);
                    this.memberids.add(memberId);
                }
            }
        }

        // Same rules as memberids: a new list is built only from a non-empty array, and each
        // element is stored as text.
        if (avJsonObject.has("joinIds")) {
            JSONArray joinIds = avJsonObject.optJSONArray("joinIds");
            if (joinIds != null && joinIds.length() > 0) {
                this.joinIds = new ArrayList<>();
                String id = "";
                for (int i = 0; i < joinIds.length(); i++) {
                    id = joinIds.optString(i);
                    this.joinIds.add(id);
                }
            }
        }
    }

    public boolean isAudio() {
        // Requires avType to be set, for example by parse. A call counts as audio only when avType
        // is exactly "1".
        return this.avType.equals("1");
    }

    public boolean isNoEnded() {
        // Example: avStatus "1" with parmType 0 or 1 gives true. avStatus "1" with parmType 2, or
        // avStatus "0" with any parmType, gives false. A missing parmType counts as 0.
        return this.avStatus.equals("1") && (this.parmType == 0 || this.parmType == 1);
    }

    public boolean statusIsOne() {
        return this.avStatus.equals("1");
    }

    public boolean statusIsZero() {
        return this.avStatus.equals("0");
    }


    @Override
    public String toString() {
        return "RoomInfo{"
                + "roomId='" + roomId + '\''
                + ", avChannelId='" + avChannelId + '\''
                + ", avCurrentTime='" + avCurrentTime + '\''
                + ", avStartTime='" + avStartTime + '\''
                + ", destroyTime='" + destroyTime + '\''
                + ", duration='" + duration + '\''
                + ", avRefuse='" + avRefuse + '\''
                + ", avCreator='" + avCreator + '\''
                + ", avCreatorName='" + avCreatorName + '\'' +
                ", avConfId='" + avConfId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", avStatus='" + avStatus + '\'' +
                ", avType='" + avType + '\'' +
                ", avCostTime='" + avCostTime + '\'' +
                ", parmType=" + parmType +
                ", memberids=" + memberids +
                ", joinIds=" + joinIds +
                ", roomNumber=" + roomNumber +
                ", password=" + password +
                ", productType=" + productType +
                ", currentClientId='" + currentClientId + '\'' +
                '}';
    }

}
