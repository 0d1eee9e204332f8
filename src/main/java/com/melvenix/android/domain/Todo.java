package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class Todo implements Serializable{
    
    /**
     * The parameter holds the whole JSON response text; malformed text is rethrown as
     * WeiboException with the parser message and the input.
     */
    public Todo(String errormsg) throws WeiboException {
        JSONObject json;
        try {
            json = NBSJSONObjectInstrumentation.init(errormsg);
        } catch (JSONException je) {
            throw new WeiboException(je.getMessage() + ":" + errormsg, je);
        }
        constructJson(json);
    }
    
    public Todo(JSONObject json) throws WeiboException {
        constructJson(json);
    }
    
    public Todo() {
        
    }
    
    /**
     * Returns true only when success, read as a string, equals "true"; a boolean true and the
     * string "true" both qualify, while a missing key or any other value gives false. Unparsable
     * input throws WeiboException.
     */
    static Boolean UpdateIsSuc(String str) throws WeiboException{
        JSONObject json;
        try {
            json = NBSJSONObjectInstrumentation.init(str);
        } catch (JSONException je) {
            throw new WeiboException(je.getMessage() + ":" + str, je);
        }
        String success = json.optString("success");
        if(TextFormatUtil.isNotEmpty(success)){
            if(success.equals("true"))
                return true;
            else
                return false;
        }else{
            return false;
        }
    }
    
    private void constructJson(JSONObject jsonObj) throws WeiboException {
        // Unlike Status, a null object is an error and throws with a localized message.
        if (jsonObj == null) {
            throw new WeiboException(AppUtils.getString2(R.string.todo_1));
        }
        // A missing success key reads as false, missing counts as 0 and a missing errormsg as an
        // empty string.
        success = jsonObj.optBoolean("success");
        undoCount = jsonObj.optInt("undoCount");
        doneCount = jsonObj.optInt("doneCount");;
        ignoreCount = jsonObj.optInt("ignoreCount");
        itemstotal = jsonObj.optInt("itemstotal");
        errormsg = jsonObj.optString("errormsg");
        
        // items is created only for a non-empty array, so it stays null otherwise and getItems can
        // return null.
        JSONArray jsonArray = jsonObj.optJSONArray("items");
        if (jsonArray != null && jsonArray.length() > 0) {
            items = new ArrayList<TodoMessage>();
            for (int j = 0; j < jsonArray.length(); j++) {
                TodoMessage message = new TodoMessage(jsonArray.optJSONObject(j));
                items.add(message);
            }
        }
        
    } 
    
    private boolean success;
    private int undoCount = 0;
    private int doneCount = 0;
    private int ignoreCount = 0 ;
    private int itemstotal = 0;
    private String errormsg = "";
    private List<TodoMessage> items;
    public boolean isSuccess() {
        return success;
    }
    public void setSuccess(boolean success) {
        this.success = success;
    }
    public int getUndoCount() {
        return undoCount;
    }
    public void setUndoCount(int undoCount) {
        this.undoCount = undoCount;
    }
    public int getDoneCount() {
        return doneCount;
    }
    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }
    public int getIgnoreCount() {
        return ignoreCount;
    }
    public void setIgnoreCount(int ignoreCount) {
        this.ignoreCount = ignoreCount;
    }
    public int getItemstotal() {
        return itemstotal;
    }
    public void setItemstotal(int itemstotal) {
        this.itemstotal = itemstotal;
    }
    public String getErrormsg() {
        return errormsg;
    }
    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }
    public List<TodoMessage> getItems() {
        return items;
    }
    public void setItems(List<TodoMessage> items) {
        this.items = items;
    }
    
}
