/*
 * Fills a gallery grid from a media cursor, turning each row into a MediaItem through
 * CursorItemReader. Each item is drawn as an image tile, a video tile with its duration, or a
 * camera capture tile. A caller supplies the cursor through swapCursor, the selection list, the
 * selection limit and an optional listener. The adapter then adds items to that same list and
 * removes them from it as the user taps a tile's check badge. The list decides which tiles show as
 * checked and the number on each badge, while checkedStates only mirrors it per position.
 * replacedPaths can change the file shown for an image without changing which item is selected.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.viewholder.CaptureItemViewHolder;
import com.melvenix.android.ui.viewholder.ImageItemViewHolder;
import com.melvenix.android.ui.viewholder.VideoItemViewHolder;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.ToastUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.DateUtils;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.FileUriUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ru.truba.touchgallery.GalleryWidget.CursorItemReader;
import ru.truba.touchgallery.bean.ImageItem;
import ru.truba.touchgallery.bean.MediaItem;
import ru.truba.touchgallery.bean.VideoItem;

/**
 * Grid adapter over a media cursor whose rows are read through CursorItemReader.readMediaItem(cursor); rows can be images,
 * videos or a camera capture entry, and image and video rows can be selected up to maxSelectCount.
 */
public class GalleryAdapter extends BaseAdapter {
    /**
     * Owned by the adapter once swapped in, since swapCursor and closeCursor close it; each lookup
     * repositions it before reading a row.
     */
    private Cursor cursor;
    private Context context;
    /**
     * One flag per cursor row, re-created empty whenever the cursor is swapped or the data set
     * refreshed, and rewritten from selectedItems on each bind.
     */
    private boolean[] checkedStates;
    private SelectionListener selectionListener;
    /**
     * Stays 0 until setMaxSelectCount is called, in which case every attempt to select is refused
     * because the check is size >= 0.
     */
    private int maxSelectCount;
    /**
     * The caller's list, kept by reference; its order gives the badge numbers, so the first
     * selected item shows 1.
     */
    private ArrayList<MediaItem> selectedItems;
    private int thumbSize;
    /**
     * Maps an image's original data path to another path to display instead; only the thumbnail
     * load uses it, while selection and the existence check still use the original path.
     */
    private Map<String, String> replacedPaths = new HashMap<>();

    /**
     * Told after each tap that adds or removes an item, not when a tap is refused or the file is
     * gone.
     */
    public interface SelectionListener {
        public void onSelectionChanged();
    }

    public GalleryAdapter(Context context) {
        this.context=context;
        DisplayMetrics dpMetrics = context.getResources().getDisplayMetrics();
        // Four tiles per row after 15 dp of total spacing; on a 1080 px wide screen where 15 dp is
        // 45 px, (1080 - 45) / 4 gives 258 px with the fraction dropped.
        thumbSize = (dpMetrics.widthPixels - MediaUtils.dpToPx(context, 15.0F)) / 4;
    }

    /**
     * Resizes checkedStates to the current row count before refreshing so positions from a changed
     * cursor stay in range; a cursor must already be set.
     */
    @Override
    public void notifyDataSetChanged() {
        checkedStates = new boolean[cursor.getCount()];
        super.notifyDataSetChanged();
    }

    /**
     * Does nothing when no cursor was set or it is already closed.
     */
    public void closeCursor() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Copies the entries into the adapter's own map after clearing it; a null map leaves the
     * current entries in place.
     */
    public void setReplacedPaths(Map<String, String> replacedPaths) {
        if (replacedPaths != null) {
            this.replacedPaths.clear();
            this.replacedPaths.putAll(replacedPaths);
        }
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Uses the row's media type as the view type, falling back to the base type when there is no
     * cursor or the position can't be reached.
     */
    @Override
    public int getItemViewType(final int position) {
        if (null == cursor) {
            return super.getItemViewType(position);
        }
        if (!cursor.moveToPosition(position)) {
            return super.getItemViewType(position);
        } else {
            MediaItem mi = CursorItemReader.readMediaItem(cursor);
            return mi.getMediaType();
        }
    }

    /**
     * Picks the layout by media type and reuses convertView only when its convert_view_type tag
     * matches, since a recycled tile may come from another type. The holder stored under
     * view_holder is reused when it has the right class; otherwise a new one is built on the view.
     * The holder is stored back on the view before binding.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecyclerView.ViewHolder holder = null;
        cursor.moveToPosition(position);
        final MediaItem mi = CursorItemReader.readMediaItem(cursor);
        // media types: 1 image, 3 video, -1 camera capture entry
        switch (mi.getMediaType()) {
            case 1:
                if (convertView == null || ((Integer) convertView.getTag(R.id.convert_view_type) != 1)) {
                    convertView = LayoutInflater.from(context).inflate(ImageItemViewHolder.gridLayoutId, null);
                    convertView.setTag(R.id.convert_view_type, 1);
                }
                if (null != convertView.getTag(R.id.view_holder)
                        && convertView.getTag(R.id.view_holder) instanceof ImageItemViewHolder) {
                    holder = (ImageItemViewHolder) convertView.getTag(R.id.view_holder);
                } else {
                    holder = new ImageItemViewHolder(convertView, thumbSize);
                }
                break;
            case 3:
                if (convertView == null || ((Integer) convertView.getTag(R.id.convert_view_type) != 3)) {
                    convertView = LayoutInflater.from(context).inflate(VideoItemViewHolder.layoutId, null);
                    convertView.setTag(R.id.convert_view_type, 3);
                }
                if (null != convertView.getTag(R.id.view_holder)
                        && convertView.getTag(R.id.view_holder) instanceof VideoItemViewHolder) {
                    holder = (VideoItemViewHolder) convertView.getTag(R.id.view_holder);
                } else {
                    holder = new VideoItemViewHolder(convertView, thumbSize);
                }
                break;
            // The capture entry gets its own layout and holder but carries no selection state.
            case -1:
                if (convertView == null || ((Integer) convertView.getTag(R.id.convert_view_type) != -1)) {
                    convertView = LayoutInflater.from(context).inflate(CaptureItemViewHolder.gridLayoutId, null);
                    convertView.setTag(R.id.convert_view_type, -1);
                }
                if (null != convertView.getTag(R.id.view_holder)
                        && convertView.getTag(R.id.view_holder) instanceof CaptureItemViewHolder) {
                    holder = (CaptureItemViewHolder) convertView.getTag(R.id.view_holder);
                } else {
                    holder = new CaptureItemViewHolder(convertView, thumbSize);
                }
                break;
        }
        convertView.setTag(R.id.view_holder, holder);
        bindViewHolder(holder, mi, position);

        return convertView;
    }

    /**
     * Binds by the type read again from the cursor at position, so the casts of holder and
     * mediaItem match what getView chose for the same row.
     */
    private void bindViewHolder(RecyclerView.ViewHolder holder, MediaItem mediaItem, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                ImageItemViewHolder imageItemViewHolder = (ImageItemViewHolder)holder;
                ImageItem imageItem = (ImageItem)mediaItem;
                imageItemViewHolder.imageView.setTag(imageItem);
                String path = imageItem.getData();
                // A replacement path changes only which file is loaded into the thumbnail.
                if (replacedPaths.containsKey(imageItem.getData())) {
                    path = replacedPaths.get(imageItem.getData());
                }
                // GIFs go through a separate loader call; other images load without a fade, both
                // with placeholder drawables.
                if ("image/gif".equals(imageItem.getMimeType()))
                {
                    ImageLoaderUtils.loadImagePlaceholder(context,false, path, imageItemViewHolder.imageView,
                            R.drawable.image_default_pic);
                }else
                {
                    ImageLoaderUtils.loadImageNoFade(context, path,imageItemViewHolder.imageView,R.drawable.image_default_pic,R.drawable.dm_img_forpic_normal);
                }
                // selectedItems is the source of truth: the flag is recomputed on every bind, so a
                // recycled tile never keeps another position's check.
                if (null != selectedItems && selectedItems.contains(mediaItem)) {
                    checkedStates[position] = true;
                } else {
                    checkedStates[position] = false;
                }
                imageItemViewHolder.checkBox.setChecked(checkedStates[position]);

                imageItemViewHolder.checkText.setText("");
                imageItemViewHolder.checkText.setBackgroundResource(R.drawable.selector_gallery_image_uncheck);
                // The badge number is the item's 1-based index in selectedItems, found by equals;
                // with [A, B, C] selected, B shows 2.
                if (checkedStates[position]) {
                    for (int j = 0; j < selectedItems.size(); j++) {
                        if (selectedItems.get(j).equals(imageItem)) {
                            imageItemViewHolder.checkText.setText((j + 1) + "");
                            imageItemViewHolder.checkText.setBackgroundResource(R.drawable.gallery_image_select_check);
                            break;
                        }
                    }
                }
                // A new listener is set on every bind, so it always acts on the item and position
                // last bound to this tile.
                imageItemViewHolder.checkText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File file = new File(imageItem.getData());
                        // A file removed from disk since the cursor was read can't be selected or
                        // unselected; a short toast is shown and nothing changes.
                        if (!file.exists()) {
                            ToastUtils2.showToastWithDuration(context, context.getString(R.string.pic_have_deleted), Toast.LENGTH_SHORT);
                            return;
                        }

                        Logger.debug("Multi", file.getPath());
                        // Unselecting removes the item and refreshes the whole grid because later
                        // numbers shift down: removing A from [A, B, C] makes B show 1 and C show
                        // 2.
                        if (checkedStates[position]) {
                            checkedStates[position] = false;
                            selectedItems.remove(imageItem);
                            imageItemViewHolder.checkText.setText("");
                            imageItemViewHolder.checkText.setBackgroundResource(R.drawable.gallery_image_select_uncheck);
                            notifyDataSetChanged();
                        } else {
                            // At the limit the tap is refused with a toast showing the limit, and
                            // the listener is not called.
                            if (selectedItems.size() >= maxSelectCount) {
                                Toast.makeText(context, String.format(context.getString(R.string.max_choose_picture), maxSelectCount), Toast.LENGTH_LONG).show();

                                return;
                            }
                            // Selecting appends, so the new badge is the list size after the add
                            // and no other tile's number changes, which is why no full refresh is
                            // done here.
                            checkedStates[position] = true;
                            selectedItems.add(imageItem);
                            imageItemViewHolder.checkText.setText(selectedItems.size() + "");
                            imageItemViewHolder.checkText.setBackgroundResource(R.drawable.gallery_image_select_check);
                        }
                        // Reached only after a select or an unselect actually changed the list.
                        if (null != selectionListener) {
                            selectionListener.onSelectionChanged();
                        }
                    }
                });
                break;
            // Video tiles follow the same selection rules as images; the thumbnail is loaded from
            // a file URI of the video path, without consulting replacedPaths.
            case 3:
                final VideoItemViewHolder videoItemViewHolder = (VideoItemViewHolder) holder;
                final VideoItem videoItem = (VideoItem) mediaItem;
                // The duration is shown with a minutes:seconds pattern.
                videoItemViewHolder.duringText.setText(DateUtils.formatDuration(videoItem.getDuration(),new SimpleDateFormat("mm:ss", Locale.CHINA)));
                ImageLoaderUtils.loadUriBitmap(context,FileUriUtils.getFileUri(new File(videoItem.getData())),videoItemViewHolder.image,R.drawable.image_default_pic,R.drawable.dm_img_forpic_normal);
                videoItemViewHolder.image.setTag(videoItem);
                if (null != selectedItems && selectedItems.contains(mediaItem)) {
                    checkedStates[position] = true;
                } else {
                    checkedStates[position] = false;
                }
                videoItemViewHolder.checkBox.setChecked(checkedStates[position]);

                videoItemViewHolder.checkText.setText("");
                videoItemViewHolder.checkText.setBackgroundResource(R.drawable.gallery_image_select_uncheck);
                if (checkedStates[position]) {
                    for (int j = 0; j < selectedItems.size(); j++) {
                        if (selectedItems.get(j).equals(videoItem)) {
                            videoItemViewHolder.checkText.setText((j + 1) + "");
                            videoItemViewHolder.checkText.setBackgroundResource(R.drawable.gallery_image_select_check);
                            break;
                        }
                    }
                }
                videoItemViewHolder.checkText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File file = new File(videoItem.getData());
                        if (!file.exists()) {
                            ToastUtils2.showToastWithDuration(context, context.getString(R.string.pic_have_deleted), Toast.LENGTH_SHORT);
                            return;
                        }

                        Logger.debug("Multi", file.getPath());
                        if (checkedStates[position]) {
                            checkedStates[position] = false;
                            selectedItems.remove(videoItem);
                            videoItemViewHolder.checkText.setText("");
                            videoItemViewHolder.checkText.setBackgroundResource(R.drawable.gallery_image_select_uncheck);
                            notifyDataSetChanged();
                        } else {
                            if (selectedItems.size() >= maxSelectCount) {
                                Toast.makeText(context, String.format(context.getString(R.string.max_choose_picture), maxSelectCount), Toast.LENGTH_LONG).show();
                                return;
                            }
                            checkedStates[position] = true;
                            selectedItems.add(videoItem);
                            videoItemViewHolder.checkText.setText(selectedItems.size() + "");
                            videoItemViewHolder.checkText.setBackgroundResource(R.drawable.gallery_image_select_check);
                        }
                        if (null != selectionListener) {
                            selectionListener.onSelectionChanged();
                        }
                    }
                });
                break;
            // The capture tile only shows a fixed camera drawable, with no check badge or click
            // handling set here.
            case -1:
                CaptureItemViewHolder captureItemViewHolder = (CaptureItemViewHolder) holder;
                ImageLoaderUtils.loadResourceDirect(context,R.drawable.dm_img_camera_normal,captureItemViewHolder.imageView);
                break;
        }
    }

    /**
     * Repositions the cursor and builds a fresh MediaItem from that row on each call.
     */
    @Override
    public MediaItem getItem(int position) {
        cursor.moveToPosition(position);
        return CursorItemReader.readMediaItem(cursor);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * The list is used in place, not copied, so the adapter's adds and removes are visible to the
     * caller; it must be set before any image or video badge is tapped.
     */
    public void setSelectedItems(ArrayList<MediaItem> selectedItems) {
        this.selectedItems = selectedItems;
    }

    /**
     * A null cursor is ignored and the current one kept; otherwise the old cursor is closed, the
     * new one taken over, and checkedStates sized to its row count. Observers are not notified
     * here.
     */
    public void swapCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        if (this.cursor != null && !this.cursor.isClosed()) {
            this.cursor.close();
        }
        this.cursor = cursor;
        checkedStates = new boolean[cursor.getCount()];
    }

    /**
     * Upper bound compared against the selected list's size before each select.
     */
    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }


}
