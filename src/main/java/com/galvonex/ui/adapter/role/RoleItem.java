/*
 * A mutable model for one selectable role row: its check state, two text lines, an id and a click
 * callback.
 */
package com.galvonex.ui.adapter.role;

import com.galvonex.ui.adapter.viewholder.ItemClickListener;

public class RoleItem<Data> {
    public boolean checked;
    public String title;
    public String subtitle;
    public String id;
    public ItemClickListener<Data> listener;
}
