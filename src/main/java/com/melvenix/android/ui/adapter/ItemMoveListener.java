package com.melvenix.android.ui.adapter;

/**
 * 拖拽item的回调方法
 */
public interface ItemMoveListener {

    /**
     * data拖拽item回调
     *
     * @param fromPosition 原位置
     * @param toPosition 目标位置
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * 将item从data中删除
     *
     * @param position
     */
    void onItemDismiss(int position);
}
