/*
 * Fetches the activity menu info with an empty JSON body and signed headers. parse reads each
 * response field with a default for missing keys and writes the values into UserPrefs as a side
 * effect. It then returns them as an ActivityMenuInfoEvent for the listener.
 */
package com.galvonex.contact.request;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.ActivityMenuInfoEvent;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ActivityMenuInfoRequest extends PureJSONRequest<ActivityMenuInfoEvent> {
    public ActivityMenuInfoRequest(Response.Callback2<ActivityMenuInfoEvent> listener) {
        super(UrlUtils.getDefaultUrl("holidayactivity/menu/info"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        // A fixed app key and an EnvConfig signature are added on top of the base headers.
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    protected ActivityMenuInfoEvent parse(String json) throws ParseException {
        try {
            JSONObject root = NBSJSONObjectInstrumentation.init(json);
            String userId = root.optString("userId", "");
            String title = root.optString("title", "");
            String pop = root.optString("pop", "");
            // Missing fields fall back to empty strings, showPop 2 and showMenu true, so a
            // response of {} still yields an event.
            int showPop = root.optInt("showPop", 2);
            boolean showMenu = root.optBoolean("showMenu", true);
            String id = root.optString("id", "");
            // 写入SP
            UserPrefs.setActivityMenuId(id);
            UserPrefs.setActivityMenuTitle(title);
            UserPrefs.setActivityMenuPop(pop);
            UserPrefs.setActivityMenuShowMenu(showMenu);
            // The pop flag is stored together with the menu id, unlike the other values.
            UserPrefs.setActivityMenuShowPop(id, showPop);
            // The event carries userId but not id; id is only persisted.
            return new ActivityMenuInfoEvent(userId, title, pop, showPop, showMenu);
        } catch (Exception e) {
            // Any failure, such as malformed JSON, reaches the caller as a ParseException.
            throw new ParseException(e);
        }
    }
}
