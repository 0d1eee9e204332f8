/*
 * Models a reserved meeting with the same conference fields as MeetingDetailBean, plus token, uid,
 * uname, stype, rcIps and h323pwd strings. It extends BaseBean parameterized with itself, so
 * getData on a response returns another ReservationMeetingBean while the outer object carries
 * status and message. Its fields are plain values with getters and setters, and toString renders
 * each field declared here.
 */
package com.aldemex.metting.videoaudio.bean;

/**
 * The type argument makes getData typed, so response.getData().getJoinUrl() compiles without a
 * cast.
 */
public class ReservationMeetingBean extends BaseBean<ReservationMeetingBean>{

    private String protocolHostStartUrl;
    private String hostStartUrl;
    /**
     * An int code, not a MeetingStatus; converting it needs a search of MeetingStatus.values() by
     * getStatus().
     */
    private int confStatus;
    /**
     * roomId is an int here, as in MeetingRoomBean, but a String in MeetingDetailBean.
     */
    private int roomId;
    /**
     * Kept as plain text and included in toString output.
     */
    private String confPassword;
    private int optionJbh;
    /**
     * Text only; no parsing of the start time happens here.
     */
    private String startTime;
    private int optionVideoParticipants;
    private int confId;
    /**
     * duration is an int here, while XVideoGroup keeps its duration as a long.
     */
    private int duration;
    private String h323pwd;
    private String confName;
    private int confParties;
    private String userId;
    private String joinUrl;
    private String userName;
    /**
     * Stored as an int code; this class applies no meaning to it.
     */
    private int confDelFlag;
    private String rcIps;
    /**
     * An int option, not a boolean; any value is stored as given.
     */
    private int optionVideoHost;
    /**
     * protocolJoinUrl sits beside joinUrl; the class keeps both and never derives one from the
     * other.
     */
    private String protocolJoinUrl;
    private String confNumber;
    /**
     * token, uid, uname and stype are separate from userId and userName, and nothing in this class
     * links the two sets.
     */
    private String token;
    private String uid;
    private String uname;
    private String stype;

    public int getConfDelFlag() {
        return confDelFlag;
    }

    public int getConfId() {
        return confId;
    }

    public String getConfName() {
        return confName;
    }

    public String getConfNumber() {
        return confNumber;
    }

    public int getConfParties() {
        return confParties;
    }

    public String getConfPassword() {
        return confPassword;
    }

    public int getConfStatus() {
        return confStatus;
    }

    public int getDuration() {
        return duration;
    }

    public String getH323pwd() {
        return h323pwd;
    }

    public String getHostStartUrl() {
        return hostStartUrl;
    }

    public String getJoinUrl() {
        return joinUrl;
    }

    public int getOptionJbh() {
        return optionJbh;
    }

    public int getOptionVideoHost() {
        return optionVideoHost;
    }

    public int getOptionVideoParticipants() {
        return optionVideoParticipants;
    }

    public String getProtocolHostStartUrl() {
        return protocolHostStartUrl;
    }

    public String getProtocolJoinUrl() {
        return protocolJoinUrl;
    }

    public String getRcIps() {
        return rcIps;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStype() {
        return stype;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setConfDelFlag(int confDelFlag) {
        this.confDelFlag = confDelFlag;
    }

    public void setConfId(int confId) {
        this.confId = confId;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public void setConfNumber(String confNumber) {
        this.confNumber = confNumber;
    }

    public void setConfParties(int confParties) {
        this.confParties = confParties;
    }

    public void setConfPassword(String confPassword) {
        this.confPassword = confPassword;
    }

    public void setConfStatus(int confStatus) {
        this.confStatus = confStatus;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setH323pwd(String h323pwd) {
        this.h323pwd = h323pwd;
    }

    public void setHostStartUrl(String hostStartUrl) {
        this.hostStartUrl = hostStartUrl;
    }

    public void setJoinUrl(String joinUrl) {
        this.joinUrl = joinUrl;
    }

    public void setOptionJbh(int optionJbh) {
        this.optionJbh = optionJbh;
    }

    public void setOptionVideoHost(int optionVideoHost) {
        this.optionVideoHost = optionVideoHost;
    }

    public void setOptionVideoParticipants(int optionVideoParticipants) {
        this.optionVideoParticipants = optionVideoParticipants;
    }

    public void setProtocolHostStartUrl(String protocolHostStartUrl) {
        this.protocolHostStartUrl = protocolHostStartUrl;
    }

    public void setProtocolJoinUrl(String protocolJoinUrl) {
        this.protocolJoinUrl = protocolJoinUrl;
    }

    public void setRcIps(String rcIps) {
        this.rcIps = rcIps;
    }

    /**
     * Takes an int, so a String id from MeetingDetailBean must be parsed before calling.
     */
    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Lists all 25 fields declared here in declaration order, quoting strings but not ints. An
     * unset token prints token='null' and an unset roomId prints roomId=0, and inherited status,
     * message and data are left out.
     */
    @Override
    public String toString() {
        return "ReservationMeetingBean{" +
                "protocolHostStartUrl='" + protocolHostStartUrl + '\'' +
                ", hostStartUrl='" + hostStartUrl + '\'' +
                ", confStatus=" + confStatus +
                ", roomId=" + roomId +
                ", confPassword='" + confPassword + '\'' +
                ", optionJbh=" + optionJbh +
                ", startTime='" + startTime + '\'' +
                ", optionVideoParticipants=" + optionVideoParticipants +
                ", confId=" + confId +
                ", duration=" + duration +
                ", h323pwd='" + h323pwd + '\'' +
                ", confName='" + confName + '\'' +
                ", confParties=" + confParties +
                ", userId='" + userId + '\'' +
                ", joinUrl='" + joinUrl + '\'' +
                ", userName='" + userName + '\'' +
                ", confDelFlag=" + confDelFlag +
                ", rcIps='" + rcIps + '\'' +
                ", optionVideoHost=" + optionVideoHost +
                ", protocolJoinUrl='" + protocolJoinUrl + '\'' +
                ", confNumber='" + confNumber + '\'' +
                ", token='" + token + '\'' +
                ", uid='" + uid + '\'' +
                ", uname='" + uname + '\'' +
                ", stype='" + stype + '\'' +
                '}';
    }
}
