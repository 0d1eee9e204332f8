/*
 * Wraps one mutable int position so it can be passed and updated by reference.
 */
package com.galvonex.search.home.model;

/**
 * 记录各个item的index 用于点击事件
 *
 */

public class IndexHolder {

    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
