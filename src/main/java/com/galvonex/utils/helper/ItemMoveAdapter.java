package com.galvonex.utils.helper;

/**
 * 拖动移动接口
 * <p/>
 *
 */
public interface ItemMoveAdapter {

    /**
     * Item被拖拽时回调。
     *  @param fromPosition 起始位置。
     * @param toPosition 拖拽到的位置。*/
    void onItemMove(int fromPosition, int toPosition);
}
