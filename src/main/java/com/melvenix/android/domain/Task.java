/*
 * Parses a task response envelope: both parsing constructors reject a response whose success flag
 * is not true with a WeiboException carrying errormsg, then fill fields from the nested "task"
 * object, or from "detail" when task is absent. constructJson copies scalar fields, parses dates,
 * substitutes createDate for a missing need-finish date, and builds the executor and attachment
 * lists. While reading executors it also picks out finishUser and leader from their flags.
 */
package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.WeiboDateParser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class Task implements Serializable {
    private static final long serialVersionUID = 5254440125474428243L;
    
    public String id;
    public int status;
    public String content;
    public String statusId;
    public Date needFinishDate;
    public Date finishDate;
    public Integer sourceType;
    public String microblogId;
    public String commentId;
    public String messageId;
    public String visibility;
    public String groupId;
    public String groupName;
    public User createUser;
    public String createUserId;
    public Date createDate;
    /**
     * Appended to by constructJson in array order.
     */
    public List<Attachment> attachemts = new ArrayList<Attachment>();
    public boolean notifyBySMS = false;
    public List<Executor> executors = new ArrayList<Task.Executor>();
    /**
     * Set from the executor flagged isFinish; with several flagged, the last one in the array wins
     * because the loop overwrites it.
     */
    public User finishUser;
    public String finishUserId;
    
    public String directorId;
    public String directorName;
    /**
     * Set the same way from the last executor flagged isDirector.
     */
    public User leader;
    
    public String origThreadId;
    public String origUserName;
    public String origContent;
    
    public boolean hasViewDetailPermission = false;
    
    public Task() {
        
    }
    
    public Task(String str) throws WeiboException {
        JSONObject json;
        try {
            json = NBSJSONObjectInstrumentation.init(str);
        } catch (JSONException je) {
            throw new WeiboException(je.getMessage() + ":" + str, je);
        }
        // optBoolean yields false for a missing key, so a response without success is rejected
        // too.
        if (!json.optBoolean("success")) {
            throw new WeiboException(json.optString("errormsg"));
        }
        // task takes precedence over detail; when neither is an object, no error is raised and all
        // fields keep their defaults.
        if (json.optJSONObject("task") != null) {
            constructJson(json.optJSONObject("task"));
        } else if (json.optJSONObject("detail") != null) {
            constructJson(json.optJSONObject("detail"));
        }
    }
    
    /**
     * Same checks as the String constructor; a null object throws NullPointerException at the
     * success lookup.
     */
    public Task(JSONObject jsonObj) throws WeiboException {
        if (!jsonObj.optBoolean("success")) {
            throw new WeiboException(jsonObj.optString("errormsg"));
        }
        if (jsonObj.optJSONObject("task") != null) {
            constructJson(jsonObj.optJSONObject("task"));
        } else if (jsonObj.optJSONObject("detail") != null) {
            constructJson(jsonObj.optJSONObject("detail"));
        }
    }
    
    private void constructJson(JSONObject jsonObj) throws WeiboException {
        id = jsonObj.optString("taskNewId");
        status = jsonObj.optInt("status");
        content = jsonObj.optString("content");
        statusId = jsonObj.optString("statusId");
        
        needFinishDate = WeiboDateParser.parseDate(jsonObj.optString("needFinishDate"), "EEE MMM dd HH:mm:ss.SSS z yyyy");
        finishDate = WeiboDateParser.parseDate(jsonObj.optString("finishDate"), "EEE MMM dd HH:mm:ss.SSS z yyyy");
        
        // sourceType is null for a missing key or JSON null; otherwise optInt coerces the value,
        // with 0 for non-numeric text.
        if (jsonObj.isNull("sourceType")) {
            sourceType = null;
        } else {
            sourceType = jsonObj.optInt("sourceType");
        }
        microblogId = jsonObj.optString("microblogId");
        commentId = jsonObj.optString("commentId");
        messageId = jsonObj.optString("messageId");
        visibility = jsonObj.optString("visibility");
        groupId = jsonObj.optString("groupId");
        groupName = jsonObj.optString("groupName");
        createUser = new User(jsonObj.optJSONObject("createUser"));
        createDate = WeiboDateParser.parseDate(jsonObj.optString("createDate"), "EEE MMM dd HH:mm:ss.SSS z yyyy");
        // A missing needFinishDate key yields an empty string here, so the deadline becomes the
        // creation date.
        if (!TextFormatUtil.isNotEmpty(jsonObj.optString("needFinishDate"))) {
            needFinishDate = createDate;
        }
        notifyBySMS = jsonObj.optBoolean("notifyBySMS");
        
        directorId = jsonObj.optString("directorId");
        directorName = jsonObj.optString("directorName");
        
        origThreadId = jsonObj.optString("orig_thread_id");
        origUserName = jsonObj.optString("orig_userName");
        origContent = jsonObj.optString("orig_content");
        
        hasViewDetailPermission = jsonObj.optBoolean("hasViewDetailPermission");
        
        if (!jsonObj.isNull("executors")) {
            JSONArray try4 = jsonObj.optJSONArray("executors");
            if (try4 != null && try4.length() > 0) {
                for (int j = 0; j < try4.length(); j++) {
                    // A non-object element makes optJSONObject return null, so that Executor keeps
                    // a null user and both flags false but is still added.
                    Executor e = new Executor(try4.optJSONObject(j));
                    if (e.isFinish) {
                        finishUser = e.user;
                    }
                    if (e.isDirector) {
                        leader = e.user;
                    }
                    executors.add(e);
                }
            }
        }
        
        if (!jsonObj.isNull("attachment")) {
            JSONArray try4 = jsonObj.optJSONArray("attachment");
            if (try4 != null && try4.length() > 0) {
                for (int j = 0; j < try4.length(); j++) {
                    attachemts.add(new Attachment(try4.optJSONObject(j)));
                }
            }
        }
    }

    /**
     * One assignee of a task: its user plus whether it finished the task and whether it leads it.
     */
    public static class Executor implements Serializable {
        private static final long serialVersionUID = -8948436290288676166L;

        public Executor() {
            
        }

        public Executor(JSONObject json) throws WeiboException {
            // Null input leaves user null and both flags false.
            if (json == null) {
                return;
            }
            parseJson(json);
        }
        
        private void parseJson(JSONObject json) throws WeiboException {
            user = new User(json.optJSONObject("user"));
            isFinish = json.optBoolean("isFinish");
            isDirector = json.optBoolean("isDirector");
        }
        
        public User user;
        public boolean isFinish = false;
        public boolean isDirector = false;

    }
    
}
