package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

import org.json.JSONObject;

/**
 * Bus event and cardUpdate payload: a workbench card changed.
 */
public class CloudWorkUpdateEvent implements IProguardKeeper {
    private JSONObject jsonObject;
    private String triggerName;

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public void setTriggerName(String triggerName) {
        this.triggerName = triggerName;
    }
}
