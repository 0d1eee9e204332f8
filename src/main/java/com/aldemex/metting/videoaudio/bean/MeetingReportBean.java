/*
 * Carries a conference report: its id, duration, start time and a list of per-participant join and
 * leave records held in the nested LogsBean.
 */
package com.aldemex.metting.videoaudio.bean;

import java.util.ArrayList;
import java.util.List;

public class MeetingReportBean extends BaseBean{

    private int confId;
    private int duration;
    /**
     * Starts as an empty list, so getLogs is non-null until setLogs is passed null.
     */
    private List<LogsBean> logs = new ArrayList<>();
    private String startTime;

    public int getConfId() {
        return confId;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Returns the stored list itself, so edits made by a caller change this bean.
     */
    public List<LogsBean> getLogs() {
        return logs;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setConfId(int confId) {
        this.confId = confId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Keeps the given reference without copying it.
     */
    public void setLogs(List<LogsBean> logs) {
        this.logs = logs;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Each log entry also extends the raw BaseBean, so it has status, paging and message fields
     * alongside its own three.
     */
    public static class LogsBean extends BaseBean{

        private String joinTime;
        private String leaveTime;
        private String participantName;

        public String getJoinTime() {
            return joinTime;
        }

        public String getLeaveTime() {
            return leaveTime;
        }

        public String getParticipantName() {
            return participantName;
        }

        public void setJoinTime(String joinTime) {
            this.joinTime = joinTime;
        }

        public void setLeaveTime(String leaveTime) {
            this.leaveTime = leaveTime;
        }

        public void setParticipantName(String participantName) {
            this.participantName = participantName;
        }
    }
}
