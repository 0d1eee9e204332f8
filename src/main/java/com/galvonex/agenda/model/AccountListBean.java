package com.galvonex.agenda.model;

import java.util.List;

/**
 * The device's calendars.
 */
public class AccountListBean {
    private List<CalendarBean> list;

    public List<CalendarBean> getList() {
        return list;
    }

    public void setList(List<CalendarBean> list) {
        this.list = list;
    }
}
