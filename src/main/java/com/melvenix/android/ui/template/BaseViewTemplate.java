package com.melvenix.android.ui.template;

import android.view.View;

/**
 * Binds items of type T to a row view through its holder VH. attachView points the template at a
 * row and makes the holder for it; a subclass fills the holder's views from an item.
 */
public abstract class BaseViewTemplate<T, VH extends BaseViewHolder> {
    public View itemView;
    public VH holder;

    /** The holder is made again only when the view changes. */
    public void attachView(View view) {
        if (view != itemView || holder == null) {
            itemView = view;
            holder = createViewHolder(view);
        }
    }

    public abstract VH createViewHolder(View convertView);
}
