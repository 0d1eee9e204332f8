/*
 * Fetches schedules with a GET to the queryByTime endpoint, using the map given to addParams as
 * the query parameters. parse turns the JSON reply into a ScheduleListResult: the data array
 * becomes ScheduleBean objects, and isLeader, appId and login fill readAllEnabled, nextKey and
 * syncKey. A JSONException is rethrown as a ParseException, so the callback never receives a
 * half-filled result from that path.
 */
package com.aldemex.appwidget.request;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.appwidget.bean.ScheduleBean;
import com.aldemex.appwidget.bean.ScheduleListResult;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按日期获取日程请求
 */
@NBSInstrumented
public class ScheduleQueryByTimeRequest extends Request<ScheduleListResult> {

    /**
     * Starts empty, so a request sent without addParams carries no query parameters.
     */
    private HashMap<String,String> paramsMap = new HashMap<>();

    public ScheduleQueryByTimeRequest(Response.Callback2<ScheduleListResult> callback2) {
        // A GET, so getParams supplies the query string.
        super(METHOD.GET, UrlUtils.getDefaultUrl("/gateway/gp_service/schedule/queryByTime"), callback2);
    }

    /**
     * Replaces the whole map instead of merging into it.
     */
    public void addParams(HashMap<String,String> paramsMap){
        this.paramsMap=paramsMap;
    }

    @Override
    public Map<String, String> getParams() {
        return paramsMap;
    }

    @Override
    protected ScheduleListResult parse(String contents) throws ParseException {
        Log.d("ScheduleRequest", "结果显示为:"+contents);
        // Stays null until the JSON is parsed; a parse failure is raised as a ParseException.
        JSONObject jsonObject= null;
        ScheduleListResult scheduleListResult=null;
        try {
            jsonObject = NBSJSONObjectInstrumentation.init(contents);
            // optJSONArray does not throw when data is absent or not an array.
            JSONArray schedules=jsonObject.optJSONArray("data");
            String schedulesJson= NBSJSONArrayInstrumentation.toString(schedules);
            // The anonymous TypeToken subclass keeps the element type List<ScheduleBean>, so Gson
            // builds ScheduleBean objects instead of generic maps.
            List<ScheduleBean> scheduleBeans=(List<ScheduleBean>) NBSGsonInstrumentation.fromJson(new Gson(),schedulesJson,new TypeToken<List<ScheduleBean>>(){}.getType());
            // The opt getters fall back to false or an empty string. For example,
            // {"data":[],"isLeader":true,"appId":"x","login":"y"} yields an empty list,
            // readAllEnabled true, nextKey "x" and syncKey "y".
            boolean isLeader= jsonObject.optBoolean("isLeader");
            String nextkey=jsonObject.optString("appId");
            String synckey=jsonObject.optString("login");
            scheduleListResult=new ScheduleListResult();
            scheduleListResult.setScheduleList(scheduleBeans);
            scheduleListResult.setReadAllEnabled(isLeader);
            scheduleListResult.setNextKey(nextkey);
            scheduleListResult.setSyncKey(synckey);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ParseException(e);
        }
        return scheduleListResult;
    }

}
