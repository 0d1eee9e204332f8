/*
 * Holds the filter state for one file search in mutable public fields. Most of them default to an
 * empty string, which means the filter is not set, and each constructor fills only some of them.
 */
package com.galvonex.search.file;

public class SearchFileCondition {

    public String searchType = "";
    public String timeRange = "";
    public String category = "";//类别
    public String fileType = "";
    public String timeStamp = "";
    public String timeOperator = "";

    public String keyword;
    public boolean ifLimited = false;

    public SearchFileCondition() {

    }

    public SearchFileCondition(String searchType) {
        this.searchType = searchType;
    }

    public SearchFileCondition(String searchType, String timeRange, String category, boolean ifLimited) {
        this.searchType = searchType;
        this.timeRange = timeRange;
        this.category = category;
        this.ifLimited = ifLimited;
    }

    /**
     * Empties the six string filter fields but leaves keyword and ifLimited as they are, so a
     * reset condition still carries the last keyword and limit flag.
     */
    public void reset() {
        searchType = "";
        timeRange = "";
        category = "";
        fileType = "";
        timeStamp = "";
        timeOperator = "";
    }
}
