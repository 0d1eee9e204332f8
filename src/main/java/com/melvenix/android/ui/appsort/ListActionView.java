/*
 * Receives item selection and removal, each identified by its key.
 */
package com.melvenix.android.ui.appsort;

/**
 * Description :列表类View中每一个元素可被点击、删除或移除等的操作的View
 */
public interface ListActionView {
    void onItemSelected(String itemKey);
    void onItemRemoved(String itemKey);
}
