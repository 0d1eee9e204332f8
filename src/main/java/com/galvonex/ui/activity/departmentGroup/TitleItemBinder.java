/*
 * Binds a heading row model to a common list item inflated from item_title_bean and writes its
 * text through the item's small-title index holder. The holder is taken from the title_item view
 * once, when the view holder is created, and every bind reuses it.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.IndexHolder;

import me.drakeet.multitype.ItemViewBinder;

/**
 * title类型模型对于的binder
 */
public class TitleItemBinder extends ItemViewBinder<TitleItem, TitleItemBinder.TitleViewHolder> {
    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_title_bean, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TitleViewHolder titleViewHolder, @NonNull TitleItem titleItem) {
        // getText never returns null, so a heading built with null or empty text shows as empty.
        titleViewHolder.holder.setIndexText(titleItem.getText());
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        IndexHolder holder;

        TitleViewHolder(View itemView) {
            super(itemView);
            // The cast assumes the title_item view is a CommonListItem; any other type throws when
            // the holder is created.
            holder = ((CommonListItem) itemView.findViewById(R.id.title_item)).getSmallTitleHolder();
        }
    }
}
