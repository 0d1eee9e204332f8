/*
 * Callback that receives the clicked tag's adapter position and display name.
 */
package com.galvonex.todonoticenew.category;

/**
 * 选择标签回调
 */
public interface TagSelectCallback {

    void onTagSelected(int position, String tagName);
}
