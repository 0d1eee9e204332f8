/*
 * RecyclerView holder for one video grid cell. It looks up the image, check box, check text,
 * selection overlay and duration text by id, then sizes the cell from a height the caller passes
 * in.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class VideoItemViewHolder extends RecyclerView.ViewHolder {

    public static int layoutId = R.layout.multi_media_video_grid_layout;

    public CheckBox checkBox;
    public ImageView image;
    public TextView checkText;
    public View selectLayout;
    public TextView duringText;

    public VideoItemViewHolder(View itemView, int height) {
        super(itemView);
        image = itemView.findViewById(R.id.item_image);
        checkBox = itemView.findViewById(R.id.item_check);
        selectLayout = itemView.findViewById(R.id.select_layout);
        checkText = itemView.findViewById(R.id.tv_check);
        duringText = itemView.findViewById(R.id.tv_during);

        // The image and the selection overlay both get full width and the passed height, so the
        // overlay covers exactly the image. For example, a height of 240 px gives two layers each
        // 240 px tall, and center crop fills that box without distortion.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        image.setLayoutParams(lp);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        checkText.setVisibility(View.VISIBLE);
        selectLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
    }

}
