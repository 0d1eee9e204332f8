/*
 * Callback for a chosen row button, carrying the row position, the button index and an app id.
 */
package com.galvonex.todonoticenew.item;

public interface ControlActionListener {
    /**
     * 0或正数表示快捷操作按钮索引，-1、-2由条目底部按钮传入
     */
    public void onButtonClick(int position, int btnIndex, String appId);

}
