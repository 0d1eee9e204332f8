package com.galvonex.agenda.model;

import java.util.List;

/**
 * The calendar events to upload.
 */
public class AgendaUploadBean {
    private List<AgendaEventBean> events;

    public List<AgendaEventBean> getEvents() {
        return events;
    }

    public void setEvents(List<AgendaEventBean> events) {
        this.events = events;
    }
}
