/*
 * Collection record for search that adds cancel and clean click flags to the base fields;
 * setSearchData sends it under type search.
 */
package com.galvonex.assistant.net.model;

import com.google.gson.annotations.SerializedName;

public class SearchData extends BaseCollectionData {
    @SerializedName("cancel")
    private Boolean cancelEnabled;
    @SerializedName("clean")
    private Boolean cleanEnabled;

    public SearchData(String itemId) {
        super(itemId);
    }

    public void setCancel(Boolean cancel){
        this.cancelEnabled = cancel;
    }

    public void setClean(Boolean clean){
        this.cleanEnabled = clean;
    }
}
