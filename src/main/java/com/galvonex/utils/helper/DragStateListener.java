package com.galvonex.utils.helper;

/**
 * 监听拖动回调接口
 * <p/>
 *
 */
public interface DragStateListener {

    /**
     * Item被选择时回调。
     */
    void onItemSelected();

    /**
     * Item拖动结束时回调。
     */
    void onItemClear();
}
