package app.agenda.contract;

import com.galvonex.agenda.model.AgendaEventBean;
import com.galvonex.agenda.model.AgendaUploadBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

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

    /** The bean (an upload or an account list) as the JSON object handed to the web page. */
    public static JSONObject toJson(Object bean) throws JSONException {
        return new JSONObject(new Gson().toJson(bean));
    }
}
