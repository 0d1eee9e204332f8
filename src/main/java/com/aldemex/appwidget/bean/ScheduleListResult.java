/*
 * Holds one page of schedule query results: the schedule list, the flag that allows the read-all
 * action, and the keys returned with it; the presenter reads the flag, the list and nextKey from
 * it.
 */
package com.aldemex.appwidget.bean;

import java.util.List;

public class ScheduleListResult {

    private String nextKey;
    private String syncKey;
    private boolean readAllEnabled;
    private List<ScheduleBean> scheduleList;

    public String getNextKey() {
        return nextKey;
    }

    public List<ScheduleBean> getScheduleList() {
        return scheduleList;
    }

    public boolean isReadAllEnabled() {
        return readAllEnabled;
    }

    public void setNextKey(String nextKey) {
        this.nextKey = nextKey;
    }

    public void setReadAllEnabled(boolean readAllEnabled) {
        this.readAllEnabled = readAllEnabled;
    }

    public void setSyncKey(String syncKey) {
        this.syncKey = syncKey;
    }

    public void setScheduleList(List<ScheduleBean> scheduleList) {
        this.scheduleList = scheduleList;
    }
}
