/*
 * Fills one shared-file entry as a square grid cell, holding either a remote image thumbnail or a
 * file-type icon, plus an optional checkbox. The cell size is a third of the screen width, worked
 * out once in the constructor. bindData draws the cell and wires its clicks only for non-folder
 * files. onClick forwards the position to the listener and then syncs the checkbox with the item's
 * checked state.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.list.FolderFileItem;
import com.melvenix.android.ui.list.ListItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.List;

public class ShareImgItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {
    public ImageView imageView;
    public CheckBox checkBox;

    private int columnWidth;
    private int position;
    private FolderFileItem fileItem;
    private ItemClickListener listener;
    private Activity activity;

    public ShareImgItemHolder(Activity activity, ViewGroup parent, ItemClickListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.atto_multi_image_grid_layout, parent, false));
        this.listener = listener;
        this.activity = activity;
        // Integer division: a 1080-pixel-wide screen gives 360-pixel cells, and any remainder is
        // dropped.
        this.columnWidth = activity.getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    public void bindViews(View root) {
        imageView = (ImageView) root.findViewById(R.id.item_image);
        checkBox = (CheckBox) root.findViewById(R.id.item_check);
    }

    @Override
    public void bindData(List<ListItem> list, int pos) {
        // Applied before the type check, so every cell keeps its square size even when the item is
        // skipped.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, columnWidth));

        position = pos;
        ListItem item = list.get(pos);
        if (!(item instanceof FolderFileItem)) {
            return;
        }

        fileItem = (FolderFileItem) item;
        KdFileInfo fileInfo = fileItem.getFileInfo();

        // Only non-folder files are drawn and made clickable here; for folders nothing in the cell
        // is changed.
        if (!fileInfo.isFolder()) {
            int iconResource = ImageUitls.getFileIconWithLock(
                    fileInfo.getFileExt(), false, fileInfo.isEncrypted());

            // When the chosen icon is file_tip_img_big, the cell loads a remote thumbnail instead.
            // The thumbnail comes from a download URL built with the file id and the w280
            // parameter, center-cropped, with img_load_bg passed to the loader. Any other icon is
            // shown as a local resource.
            if (iconResource == R.drawable.file_tip_img_big) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String downloadURL = YzjRemoteUrlAssembler
                        .buildFileDownloadUrl(fileInfo.getFileId(), "w280");
                ImageLoaderUtils.loadImageConditional(activity, downloadURL, imageView, R.color.img_load_bg, false);
            } else {
                imageView.setImageResource(iconResource);
            }

            // The checkbox shows the item's stored checked flag, not whatever the recycled view
            // held before.
            if (fileItem.isSelectable()) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(fileItem.isChecked());
            } else {
                checkBox.setVisibility(View.GONE);
            }

            imageView.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }
    }

    /**
     * The listener is notified first, then the checkbox is set again from fileItem, so the
     * checkbox follows the item's state rather than the tap's own toggle.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, position);
        }
        if (checkBox.getVisibility() == View.VISIBLE) {
            checkBox.setChecked(fileItem.isChecked());
        }
    }
}
