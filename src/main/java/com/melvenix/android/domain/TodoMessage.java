package com.melvenix.android.domain;

import android.database.Cursor;

import androidx.collection.LruCache;

import com.google.gson.Gson;
import com.melvenix.android.data.JsonBean;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.util.WeiboDateParser;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.logsdk.Logger;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待处理消息
 */
@NBSInstrumented
public class TodoMessage extends JsonBean implements Serializable , IProguardKeeper{
    private static final long serialVersionUID = 1990211509418392756L;
    /**
     * The cache holds at most 20 messages; when a 21st is added, the least recently used one is
     * evicted.
     */
    private static final int MAX_CACHE_SIZE = 20;

    /**
     * Static and shared by all instances and threads; androidx LruCache synchronizes its own get
     * and put.
     */
    public static final LruCache<String, TodoMessage> LRUCACHE = new LruCache<String,TodoMessage>(MAX_CACHE_SIZE);
    
    private static void addToCache(TodoMessage item) {
        LRUCACHE.put(item.getTodoId(), item);
    }

    public TodoMessage() {
    }

    public TodoMessage(JSONObject objectJson) throws WeiboException {
        constructJson(objectJson);
        addToCache(this);
    }

    /**
     * 待处理消息的唯一ID
     */
    private String todoId = "";

    /**
     * 网络id
     */
    private String networkId = "";

    /**
     * 消息来源类别
     */
    private String fromType = "";

    /**
     * 创建时间
     */
    private Date createDate;

    /**
     * 更新时间，若为空则使用创建时间（createDate）取代
     */
    private Date updateDate;

    /**
     * 操作时间
     */
    private Date actDate;

    /**
     * 来源资源id
     */
    private String fromId = "";

    /**
     * 标题
     */
    private String title = "";

    /**
     * 消息内容头部
     */
    private String contentHead = "";

    /**
     * 消息内容
     */
    private String content = "";

    /**
     * 连接类型
     */
    private String connectType = "";

    /**
     * 接收消息者id
     */
    private String toUserId = "";

    /**
     * 发送消息者id
     */
    private String fromUserId = "";

    /**
     * 行为名称
     */
    private String actName = "";

    /**
     * 参数
     */
    private String params = "";


    /**
     * 发消息者
     */
    private User from_user;

    /**
     * 收消息者
     */
    private User to_user;

    /**
     * 对应action 参数
     */
    private List<Action> actions;

    /***
     * 任务评论数
     */
    private int taskCommentCount = 0;

    // url 对象中的地址
    private String url = "";

    /**
     * Copies each known key from objectJson; missing string keys become empty strings through
     * optString, and a null objectJson leaves every field default untouched.
     */
    private void constructJson(JSONObject objectJson) throws WeiboException {
    	if (objectJson != null) {
            todoId = objectJson.optString("todoId");
            networkId = objectJson.optString("networkId");
            fromType = objectJson.optString("fromType");
            // All three dates use one pattern: weekday name, month name, day, time with
            // milliseconds, zone name and year; the date parser decides what an empty or
            // mismatching string yields.
            createDate = WeiboDateParser.parseDate(objectJson.optString("createDate"), "EEE MMM dd HH:mm:ss.SSS z yyyy");
            updateDate = WeiboDateParser.parseDate(objectJson.optString("updateDate"), "EEE MMM dd HH:mm:ss.SSS z yyyy");
            actDate = WeiboDateParser.parseDate(objectJson.optString("actDate"), "EEE MMM dd HH:mm:ss.SSS z yyyy");
            // When the update date is absent or unparsed, it falls back to the creation date, so
            // getUpdateDate returns null only if creation also failed to parse.
            if (updateDate == null) {
                updateDate = createDate;
            }
            fromId = objectJson.optString("fromId");
            title = objectJson.optString("title");
            content = objectJson.optString("content");
            contentHead = objectJson.optString("contentHead");
            connectType = objectJson.optString("connectType");
            toUserId = objectJson.optString("toUserId");
            fromUserId = objectJson.optString("fromUserId");
            actName = objectJson.optString("actName");
            // taskCommentCount is 0 when the key is absent.
            taskCommentCount = objectJson.optInt("taskCommentCount", 0);
            // Status and both User objects are always created, even when their key is missing and
            // the constructor receives null; User(null) then keeps its empty-string defaults.
            status = new Status(objectJson.optJSONObject("status"));
            from_user = new User(objectJson.optJSONObject("fromUser"));
            to_user = new User(objectJson.optJSONObject("toUser"));
            // The nested "url" object supplies two flat fields. isNull is true both for a missing
            // key and for JSON null, so in either case params and url keep their empty-string
            // defaults.
            JSONObject urlObj = objectJson.optJSONObject("url");
            if (urlObj != null) {
            	if (!urlObj.isNull("params")) {
					params = urlObj.optString("params");
				}
            	if (!urlObj.isNull("url")) {
            		url = urlObj.optString("url");
				}
			}
            // actions is always a fresh non-null list, empty when "action" is absent or empty; a
            // non-object element reaches the Action constructor as null.
            actions = new ArrayList<Action>();
            JSONArray actionArray = objectJson.optJSONArray("action");
            if (actionArray != null && actionArray.length() > 0) {
                for (int i = 0; i < actionArray.length(); i++) {
                    actions.add(new Action(actionArray.optJSONObject(i)));
                }
            }
        }
    }

    /**
     * 先从缓存中取，缓存中没有时解析游标中的 json
     */
    public static TodoMessage fromCursor(Cursor cursor){
        // The row's "id" is looked up in the cache before any parsing, so rows parsed earlier
        // return the same shared instance, including any changes made to it through setters.
        String todoId = cursor.getString(cursor.getColumnIndex("id"));
        TodoMessage tm1 = getFromCache(todoId);
        if(tm1 != null) return tm1;
        
        TodoMessage tm = null;
        try {
            tm = fromJson(cursor.getString(cursor.getColumnIndex("json")));
            addToCache(tm);
        }catch (Exception e) {
            Logger.error("TodoMessage","fromJson error",e);
        }
        return tm;
    }

    /**
     * Filled from the "status" object in constructJson, or from a "status" key when Gson parses
     * the message.
     */
    private Status status;

    public static TodoMessage fromJson(String json){
    	Gson gson = new Gson();
    	return NBSGsonInstrumentation.fromJson(gson, json, TodoMessage.class);
	}

    private static TodoMessage getFromCache(String id) {
	    // Returns null on a miss; a hit also marks the entry as most recently used.
	    return LRUCACHE.get(id);
    }
    
    public Date getActDate() {
        return actDate;
    }

    public String getActName() {
        return actName;
    }

    public List<Action> getActions() {
        return actions;
    }

    public String getConnectType() {
        return connectType;
    }

    public String getContent() {
        return content;
    }

    public String getContentHead() {
        return contentHead;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public String getFromId() {
        return fromId;
    }

    public String getFromType() {
        return fromType;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public User getFrom_user() {
        return from_user;
    }

    public String getNetworkId() {
        return networkId;
    }

    public String getParams() {
        return params;
    }

    public Status getStatus() {
        return status;
    }

    public int getTaskCommentCount() {
        return taskCommentCount;
    }

    public String getTitle() {
        return title;
    }

    public String getToUserId() {
        return toUserId;
    }

    public User getTo_user() {
        return to_user;
    }

    public String getTodoId() {
        return todoId;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setActDate(Date actDate) {
        this.actDate = actDate;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentHead(String contentHead) {
        this.contentHead = contentHead;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setFrom_user(User from_user) {
        this.from_user = from_user;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setTaskCommentCount(int taskCommentCount) {
        this.taskCommentCount = taskCommentCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setTo_user(User to_user) {
        this.to_user = to_user;
    }

    public void setTodoId(String todoId) {
        this.todoId = todoId;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
