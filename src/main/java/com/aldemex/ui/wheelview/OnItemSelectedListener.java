package com.aldemex.ui.wheelview;

/**
 * Wheel item selection listener
 */
public interface OnItemSelectedListener {
    /**
     * Callback invoked when item was selected
     * @param index the item index
     */
    void onItemSelected(int index);
}
