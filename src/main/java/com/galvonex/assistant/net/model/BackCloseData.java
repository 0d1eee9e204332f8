/*
 * Collection record for the recommended-app panel that adds back and close click flags to the base
 * fields; setAppData sends it under type app.
 */
package com.galvonex.assistant.net.model;

import com.google.gson.annotations.SerializedName;

public class BackCloseData extends BaseCollectionData {
    public BackCloseData(String itemId) {
        super(itemId);
    }

    /**
     * 回退click
     */
    @SerializedName("back")
    private Boolean backEnabled;
    /**
     * 关闭点击click
     */
    @SerializedName("close")
    private Boolean closeEnabled;

    public void setBack(Boolean back){
        this.backEnabled = back;
    }

    public void setClose(Boolean close){
        this.closeEnabled = close;
    }
}
