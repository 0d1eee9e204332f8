/*
 * Describes a single conference: ids, name and number, password, status and deletion flags,
 * timing, host and participant links, video options and the owning user. It extends the raw
 * BaseBean type, so it also carries status, paging and message fields plus an untyped payload
 * whose getData returns Object. Every field is a plain value with a matching getter and setter and
 * no validation.
 */
package com.aldemex.metting.videoaudio.bean;

public class MeetingDetailBean extends BaseBean {

    private int confDelFlag;  //会议删除标识
    /**
     * confId is an int here while roomId below is a String. ReservationMeetingBean and
     * MeetingRoomBean keep roomId as an int, so moving values between these beans needs an
     * explicit parse or format.
     */
    private int confId;
    private String confName;
    private String confNumber;
    private int confParties;
    private String confPassword;
    /**
     * Any int is accepted. MeetingStatus defines codes 0, 2, 3 and 9, but nothing in this class
     * ties this field to that enum.
     */
    private int confStatus;  //会议状态
    private int duration;    //会议时长
    private String hostStartUrl;   //H5 主持人加入地址
    private String joinUrl;        //参与人加入地址
    private int optionJbh;
    private int optionVideoHost;  //入会时，主持人是否打开视频
    private int optionVideoParticipants; //入会时，参与人是否打开视频
    private String protocolHostStartUrl;
    private String protocolJohnUrl;
    private String roomId;
    /**
     * Kept as text; no date parsing happens in this class.
     */
    private String startTime;  //会议开始时间
    private String userId;
    private String userName;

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

    public String getProtocolJohnUrl() {
        return protocolJohnUrl;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getStartTime() {
        return startTime;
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

    /**
     * Stores the code as given, with no range check.
     */
    public void setConfStatus(int confStatus) {
        this.confStatus = confStatus;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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

    public void setProtocolJohnUrl(String protocolJohnUrl) {
        this.protocolJohnUrl = protocolJohnUrl;
    }

    /**
     * Accepts a String, so an int room id from ReservationMeetingBean must be converted first.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
