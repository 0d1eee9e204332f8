/*
 * Callback through which the filter adapter reports the item that was tapped.
 */
package com.galvonex.search.file.filter;

public interface FileFilterListener {
    void onFilterSelected(FileFilterItem item);
}
