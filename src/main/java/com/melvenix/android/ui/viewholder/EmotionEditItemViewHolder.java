/*
 * Binds one emotion cell in an editable grid and turns taps into selection changes. bind stores
 * the item and sets up the cell by item type: a Default item loads its thumbnail and shows a check
 * box only in edit mode, while an Add item shows a local icon with no box. onClick then flips or
 * reads the check box, writes the result back to the stored item and reports it to the callback.
 * bind must run before any click, since onClick uses the stored item.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.adapter.EmotionEditAdapter;
import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.util.DensityUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
public class EmotionEditItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private ImageView imageView;

    private CheckBox checkBox;

    private EmotionEditListItem item;

    /**
     * May be null; clicks still update the item, but nothing is notified.
     */
    private EmotionEditAdapter.ItemCallback listener;

    public EmotionEditItemViewHolder(View itemView, EmotionEditAdapter.ItemCallback listener) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.item_image);
        checkBox = (CheckBox) itemView.findViewById(R.id.item_check);
        // The check box and the whole cell share this holder as listener, and onClick tells them
        // apart by the view it is passed.
        checkBox.setOnClickListener(this);
        itemView.setOnClickListener(this);
        this.listener = listener;
    }

    /**
     * The index i is not used.
     */
    public void bind(EmotionEditListItem item, int i) {
        this.item = item;
        switch (item.getItemType()) {

            case Default:
                // Thumbnails get 10 dp of padding on each side, converted to pixels for the
                // current screen.
                int padding = DensityUtils.dip2px(imageView.getContext(), 10);
                imageView.setPadding(padding, padding, padding, padding);
                // The thumbnail URL is the base URL joined directly to the thumbnail id.
                ImageLoaderUtils.loadImageWithFade(itemView.getContext(),
                        item.getBaseUrl() + item.getEmotionDataItem().getThumbnailId(),
                        imageView, R.drawable.common_img_place_pic);
                if (this.item.isEditMode()) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }
                // Set even when the box is hidden, so a recycled cell never keeps another item's
                // checked state.
                checkBox.setChecked(this.item.isChecked());
                break;
            case Add:
                // The Add tile gets double the padding, 20 dp, so its icon is drawn smaller than a
                // thumbnail.
                int p = DensityUtils.dip2px(imageView.getContext(), 20);
                imageView.setPadding(p, p, p, p);
                ImageLoaderUtils.loadResourceDirect(itemView.getContext(), item.getEmotionDataItem().getIconResId(), imageView);
                checkBox.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // A tap on the cell toggles the box here, but a tap on the box has already toggled it, so
        // that branch only copies the new state. Both branches then notify the listener.
        if (v == itemView) {
            checkBox.setChecked(!checkBox.isChecked());
            item.setChecked(checkBox.isChecked());
            if (listener != null) {
                listener.onItemSelected(item);
            }
        } else if (checkBox == v) {
            item.setChecked(checkBox.isChecked());
            if (listener != null) {
                listener.onItemSelected(item);
            }
        }
        // Reached from both branches and when neither view matches, so each enter call gets its
        // exit.
        NBSActionInstrumentation.onClickEventExit();
    }
}
