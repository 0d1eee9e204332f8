/*
 * Plain data for one filter choice: its label, the value compared when matching, a selected flag
 * and a tag.
 */
package com.galvonex.search.file.filter;

public class FileFilterItem {
    /**
     * 显示名称
     */
    public String displayName = "";

    /**
     * 筛选值
     */
    public String value = "";

    /**
     * 是否选中
     */
    public boolean selected;

    public String tag = "";
}
