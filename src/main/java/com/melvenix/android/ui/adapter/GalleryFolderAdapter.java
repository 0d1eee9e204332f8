/*
 * Lists gallery buckets as rows, each showing a thumbnail, the bucket's name, and its item count
 * followed by a unit string. An indicator appears only on the row at selectedPosition. The caller
 * fills the list with setFolders and moves the mark with setSelectedPosition, while getItem hands
 * back a bucket's id.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.media.GalleryBucket;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.viewholder.ThumbnailViewHolder;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.FileUriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryFolderAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts at 0, so the first bucket is marked until the caller sets another position.
     */
    private int selectedPosition = 0;
    private List<GalleryBucket> folders = new ArrayList<>();

    public GalleryFolderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns 0 for every row; callers identify buckets through getItem instead.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Long getItem(int i) {
        return folders.get(i).bucketId;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Copies into the adapter's own list, so later changes to the argument list don't show here; a
     * null list keeps the current folders.
     */
    public void setFolders(List<GalleryBucket> folders) {
        if (null !=folders)
        {
            this.folders.clear();
            this.folders.addAll(folders);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    @Override
    public int getCount() {
        if (null != folders) {
            return folders.size();
        }
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ThumbnailViewHolder holder;
        // Inflates and looks up the four views once per row view, then reuses them through the
        // tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.multi_image_list_item, parent, false);
            holder = new ThumbnailViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.item_folder_image);
            holder.typeIcon = (ImageView) view.findViewById(R.id.item_selected);
            holder.nameText = (TextView) view.findViewById(R.id.item_text);
            holder.infoText = (TextView) view.findViewById(R.id.item_count);
            view.setTag(holder);
        } else {
            holder = (ThumbnailViewHolder) view.getTag();
        }
        // media type 3 is video
        if (folders.get(position).mediaType== 3) {
            ImageLoaderUtils.loadUriBitmap(context,
                    FileUriUtils.getFileUri(new File(null!=folders.get(position).data?folders.get(position).data:"")),
                    holder.thumbnail,R.drawable.image_default_pic,R.drawable.dm_img_forpic_normal);
        } else {
            ImageLoaderUtils.loadImageNoFade(context,folders.get(position).data,holder.thumbnail,R.drawable.image_default_pic,R.drawable.dm_img_forpic_normal);
        }
        holder.nameText.setText(folders.get(position).bucketDisplayName);
        holder.infoText.setText(folders.get(position).count + context.getString(R.string.piece));
        if (selectedPosition == position) {
            holder.typeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.typeIcon.setVisibility(View.GONE);
        }
        return view;
    }
}
