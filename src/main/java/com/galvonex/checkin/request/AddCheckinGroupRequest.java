/*
 * The setters store the department ids, user ids and group id on the request. getParams turns
 * whatever was set into form fields, and parse maps the JSON reply onto Result through Gson. No
 * setter is required; any field left null is simply not sent.
 */
package com.galvonex.checkin.request;

import com.google.gson.Gson;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.request.IProguardKeeper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * POSTs the chosen departments, users and group id to checkHasAttSetGroup.json and
 * reads back the matching department and user ids.
 */
@NBSInstrumented
public class AddCheckinGroupRequest extends Request<AddCheckinGroupRequest.Result> {
    private List<String> deptIds;
    private List<String> userIds;
    private String attSetGroupId;

    public AddCheckinGroupRequest(Response.Callback2<Result> callback) {
        // The URL is fixed when the request is built, using the user domain from the login session
        // at that moment.
        super(METHOD.POST, UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/attendance/checkHasAttSetGroup.json"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // Lists are joined with commas, so ["d1","d2"] is sent as "d1,d2". A null list omits the
        // key, while an empty list sends an empty string.
        if (deptIds != null) {
            map.put("deptIds", StringUtils.join(deptIds, ","));
        }
        if (userIds != null) {
            map.put("userIds", StringUtils.join(userIds, ","));
        }
        if (attSetGroupId != null) {
            map.put("attSetGroupId", attSetGroupId);
        }
        return map;
    }

    /**
     * Stores the group id; leaving it null omits attSetGroupId from the form.
     */
    public void setAttSetGroupId(String attSetGroupId) {
        this.attSetGroupId = attSetGroupId;
    }

    public void setDeptIds(List<String> deptIds) {
        this.deptIds = deptIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    @Override
    protected Result parse(String response) throws ParseException {
        try {
            // Any failure while reading the reply, including malformed JSON, is wrapped in a
            // ParseException.
            return NBSGsonInstrumentation.fromJson(new Gson(), response, Result.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * Gson fills these fields by their names, deptIds and userIds; a key missing from the reply
     * leaves its getter returning null.
     */
    public static class Result implements IProguardKeeper {
        private List<String> deptIds;
        private List<String> userIds;

        public List<String> getDeptIds() {
            return deptIds;
        }

        public List<String> getUserIds() {
            return userIds;
        }
    }
}
