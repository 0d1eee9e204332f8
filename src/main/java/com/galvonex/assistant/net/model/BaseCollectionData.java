/*
 * Base record for collected items: an item id plus optional start time, duration and selection
 * values, all boxed so the unset ones stay null.
 */
package com.galvonex.assistant.net.model;

import com.google.gson.annotations.SerializedName;

public class BaseCollectionData {
    @SerializedName("id")
    private String itemId;
    /**
     * 开始时间
     */
    @SerializedName("beginTime")
    private Long beginTime;
    /**
     * 看时间
     */
    @SerializedName("duration")
    private Long duration;
    @SerializedName("selected")
    private Integer selected;

    public BaseCollectionData(String itemId) {
        this.itemId=itemId;
    }

    //设置开始时间
    public void setBeginTime(Long beginTime){
        this.beginTime = beginTime;
    }

    public void setSelected(Integer click){
        this.selected = click;
    }

    //计算从开始时间到现在的时长
    public void computeDuration(){
        // Needs setBeginTime to have run first, because a null beginTime fails on unboxing with a
        // NullPointerException. For example, a begin time of 1000 and a current time of 4500 give
        // a duration of 3500 ms.
        this.duration = System.currentTimeMillis() - beginTime;
    }
}
