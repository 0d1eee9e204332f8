/*
 * A callback told which data item was clicked and at which index.
 */
package com.galvonex.ui.adapter.viewholder;

public abstract class ItemClickListener<Data> {
    public abstract void onItemClick(Data data, int index);
}
