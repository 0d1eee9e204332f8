/*
 * Requests group information using an HTTP method the caller chooses. Parameters are added one at
 * a time through addKeyParam. Gson then maps the JSON reply to a Group, with custom deserializers
 * registered for Group and RecMessageItem.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.json.GroupDeserializer;
import com.dornemex.eas.eclite.model.json.RecMessageItemDeserializer;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class GroupInfoRequest extends Request<Group> {
    private static final String InterfaceUrl = "/xuntong/ecLite/convers/v2/groupInfo.action";
    /**
     * getParams returns this map itself, not a copy, so later addKeyParam calls change what it
     * hands back.
     */
    private HashMap<String, String> mParamMap = new HashMap<>();

    public GroupInfoRequest(int method, Response.Callback2<Group> callback) {
        super(method, UrlUtils.getDefaultUrl(InterfaceUrl), callback);
    }

    public void addKeyParam(String key, String value){
        // A repeated key replaces the earlier value, because a HashMap keeps one value per key.
        mParamMap.put(key, value);
    }

    @Override
    public Map<String, String> getParams() {
        return mParamMap;
    }

    @Override
    protected Group parse(String data) throws ParseException {
        // A new Gson is built on every parse. Registering both adapters makes Group and
        // RecMessageItem values go through these deserializers instead of Gson's default
        // reflection.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Group.class, new GroupDeserializer())
                .registerTypeAdapter(RecMessageItem.class,new RecMessageItemDeserializer())
                .create();
        return gson.fromJson(data,Group.class);
    }
}
