package app.agenda.contract;

import com.galvonex.agenda.model.AgendaEventBean;
import com.galvonex.agenda.model.AgendaUploadBean;

import java.util.ArrayList;
import java.util.List;

/** Wraps the events read from the device calendars into the bean that is uploaded. */
public final class AgendaUploadMapper {
    private AgendaUploadMapper() {
    }

    /** A null list uploads no events. */
    public static AgendaUploadBean toUploadBean(List<AgendaEventBean> events) {
        AgendaUploadBean bean = new AgendaUploadBean();
        bean.setEvents(events == null ? new ArrayList<AgendaEventBean>() : events);
        return bean;
    }
}
