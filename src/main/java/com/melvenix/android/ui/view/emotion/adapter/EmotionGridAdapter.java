/*
 * Feeds one page of emotion items to a RecyclerView grid and picks a layout and view holder for
 * each item from its wrapper's view type: 0 shows a plain icon, 1 an image tile, and 2 an image
 * tile with a text label. onCreateViewHolder and onBindViewHolder switch on the same type values,
 * so each holder is bound by the case that matches the class it was created as. setItems must
 * supply the list before the grid asks for a count.
 */
package com.melvenix.android.ui.view.emotion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.entity.EmotionGifWrapper;
import com.melvenix.android.ui.view.emotion.EmotionItemClickListener;
import com.melvenix.android.ui.viewholder.AssetsEmotionItemViewHolder;
import com.melvenix.android.ui.viewholder.CharEmotionItemViewHolder;
import com.melvenix.android.ui.viewholder.CustomEmotionItemViewHolder;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class EmotionGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference; the count, the view type and binding all index this list directly.
     */
    private List<EmotionGifWrapper> items;
    private Context context;

    public EmotionGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the data set type that EmotionAdapter copies into every wrapper, so all
        // items on one page share one type.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmotionGifWrapper wrapper = items.get(position);
        // 0: character emotions, 1: custom emotions, 2: asset emotions
        switch (holder.getItemViewType()) {
            case 0:
                CharEmotionItemViewHolder charEmotionItemViewHolder = (CharEmotionItemViewHolder) holder;
                charEmotionItemViewHolder.getEmotionView().setImageResource(wrapper.getEmotionDataItem().getIconResId());
                break;
            case 1:
                CustomEmotionItemViewHolder customEmotionTextViewHolder = (CustomEmotionItemViewHolder)holder;
                // The background is set again on every bind because a holder can be recycled for
                // another position.
                customEmotionTextViewHolder.getImageView().setBackgroundResource(R.drawable.bg_custom_emotion_item_image);
                // A null or empty thumbnail id falls back to the bundled icon; otherwise the
                // thumbnail URL is the base URL followed by the id, loaded with a fade and a
                // placeholder picture.
                if (TextUtils.isEmpty(wrapper.getEmotionDataItem().getThumbnailId())) {
                    customEmotionTextViewHolder.getImageView().setImageResource(wrapper.getEmotionDataItem().getIconResId());
                } else {
                    ImageLoaderUtils.loadImageWithFade(context, wrapper.getBaseUrl() + wrapper.getEmotionDataItem().getThumbnailId(),customEmotionTextViewHolder.getImageView(), R.drawable.common_img_place_pic);
                }
                break;
            case 2:
                AssetsEmotionItemViewHolder assetsEmotionItemViewHolder = (AssetsEmotionItemViewHolder)holder;
                assetsEmotionItemViewHolder.getImageView().setBackgroundResource(R.drawable.bg_gifexpression_item_image);
                // Only asset emotions show a text label, taken from the item's display text.
                assetsEmotionItemViewHolder.getTextView().setText(wrapper.getEmotionDataItem().getDisplayText());
                if (TextUtils.isEmpty(wrapper.getEmotionDataItem().getThumbnailId())) {
                    assetsEmotionItemViewHolder.getImageView().setImageResource(wrapper.getEmotionDataItem().getIconResId());
                } else {
                    ImageLoaderUtils.loadImageWithFade(context, wrapper.getBaseUrl() + wrapper.getEmotionDataItem().getThumbnailId(), assetsEmotionItemViewHolder.getImageView(), R.drawable.common_img_place_pic);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than 0, 1 or 2 leaves the holder null.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0: {
                View view = View.inflate(parent.getContext(), R.layout.emotion_char_grid_item_layout, null);
                viewHolder = new CharEmotionItemViewHolder(view);
            }
            break;
            case 1: {
                View view = View.inflate(parent.getContext(), R.layout.gridview_custom_emotion, null);
                viewHolder = new CustomEmotionItemViewHolder(view);
            }
            break;
            case 2: {
                View view = View.inflate(parent.getContext(), R.layout.gridview_gif_expression, null);
                viewHolder = new AssetsEmotionItemViewHolder(view);
            }
            break;
        }
        return viewHolder;
    }

    /**
     * Replaces the list reference without notifying; EmotionAdapter calls this before it attaches
     * the adapter to the grid.
     */
    public void setItems(List<EmotionGifWrapper> items) {
        this.items = items;
    }

    public void setClickListener(EmotionItemClickListener emotionClickListener) {
        // Intentionally does nothing; clicks are dispatched by the hosting EmotionRecyclerView.
    }
}
