package com.aldemex.ui.wheelview;

/**
 * Wheel adapter
 */
public interface WheelAdapter<T> {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item
     */
    T getItem(int index);

    /**
     * 获取给定item的index
     * @param item 要查找的item
     * @return item的index
     */
    int indexOf(T item);
}
