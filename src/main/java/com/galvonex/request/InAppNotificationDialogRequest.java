/*
 * Fetches in-app notification dialogs changed since a given time. The constructor stores the
 * timestamp, getPureJSON sends it as updateTime, and Gson maps the JSON array reply to Resp
 * objects, each with optional buttons.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppNotificationDialogRequest extends PureJSONRequest<List<InAppNotificationDialogRequest.Resp>> {
    private long ts;

    public InAppNotificationDialogRequest(long ts, Response.Callback2<List<Resp>> callback) {
        super(UrlUtils.getDefaultUrl("/api/cloudwork/work/dialogs"), callback);
        this.ts = ts;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // ts is a long and goes out as a JSON number, so 0 gives {"updateTime":0}.
        object.put("updateTime", ts);
        return object.toString();
    }

    @Override
    protected List<Resp> parse(String data) throws ParseException {
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the List<Resp> element type, so each array entry becomes a
        // Resp. Empty data gives null, and malformed JSON throws Gson's exception rather than
        // ParseException.
        return gson.fromJson(data, new TypeToken<List<Resp>>() {
        }.getType());
    }

    public static class Resp implements IProguardKeeper {
        /**
         * Button fields are filled by key name. The class is static, so its instances exist
         * without an enclosing Resp.
         */
        public static class Button implements IProguardKeeper {
            public String name;
            public String action;
            public String url;
            public String color;
        }

        public String id;
        public String source;
        public String title;
        public String updateTime;
        public String time;
        public String content;
        public String appName;
        public String appId;
        public String channel;
        public String iconUrl;
        /**
         * buttons holds the dialog's list of buttons and topButton a single extra one. Either
         * field is null when the reply lacks it.
         */
        public List<Button> buttons;
        public Button topButton;

        @Override
        public String toString() {
            // Prints only title and content, so two dialogs with the same text look identical in
            // logs.
            return "Resp{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }
}
