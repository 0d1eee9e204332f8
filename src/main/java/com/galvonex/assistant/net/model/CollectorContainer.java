/*
 * Wraps collected records under a type string that the collection request sets before adding each
 * record; the request serializes this object as its body.
 */
package com.galvonex.assistant.net.model;

import com.google.gson.annotations.SerializedName;

public class CollectorContainer {

    /**
     * 采集类型
     */
    @SerializedName("type")
    private String type;//click、search、userinfo、更多

    public void setType(String type){
        this.type = type;
    }
    public void addData(BaseCollectionData baseCollectionData){
    }
}
