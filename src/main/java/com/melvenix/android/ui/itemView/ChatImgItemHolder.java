/*
 * Binds SelectableFileItem entries as square tiles one third of the screen wide in an image grid.
 * The file-icon lookup decides what a tile shows. If it maps to the generic image drawable, a
 * remote thumbnail is loaded from the file's download URL; otherwise the type icon is shown. In
 * multi-select mode a check overlay reflects the checked state.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.list.ListItem;
import com.melvenix.android.ui.list.SelectableFileItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.List;

public class ChatImgItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {

    private ItemClickListener clickListener;
    private Activity activity;
    private int position;
    /**
     * Computed once in the constructor with integer division; a 1080-pixel-wide screen gives 360.
     */
    private int itemSize;
    public ImageView imageView;
    private ImageView checkView;

    public ChatImgItemHolder(Activity activity, ViewGroup parent, ItemClickListener clickListener) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.multi_img_choose_item, parent, false));
        this.clickListener = clickListener;
        this.activity = activity;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        itemSize = metrics.widthPixels / 3;

    }

    private void bindActions() {
        imageView.setOnClickListener(this);
        checkView.setOnClickListener(this);
    }

    @Override
    public void bindViews(View itemView) {
        imageView = itemView.findViewById(R.id.item_image);
        checkView = itemView.findViewById(R.id.item_check);
    }

    @Override
    public void bindData(List<ListItem> items, int position) {
        // The size is applied before the type check, so every bound tile is square even when its
        // item is skipped.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));
        this.position = position;
        ListItem item = items.get(position);
        if (!(item instanceof SelectableFileItem)) return;
        SelectableFileItem fileItem = (SelectableFileItem) item;
        KdFileInfo fileInfo = fileItem.getFileInfo();
        int result = ImageUitls.getFileIconWithLock(fileInfo.getFileExt(), false, fileInfo.isEncrypted());
        // The icon lookup doubles as an image test: only files that map to the image tip drawable
        // get a remote thumbnail.
        if (result == R.drawable.file_tip_img_big) {
            // CENTER_CROP is set only on this path; a tile that then takes the icon path keeps the
            // scale type from its previous bind.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String imgPath = YzjRemoteUrlAssembler.buildFileDownloadUrl(fileInfo.getFileId(), "w280");
            // The image-load background colour is used while the image loads.
            ImageLoaderUtils.loadImageConditional(activity, imgPath, imageView, R.color.img_load_bg, false);
        } else {
            imageView.setImageResource(result);
        }
        if (fileItem.isMultiSelect()) {
            checkView.setVisibility(View.VISIBLE);
            if (fileItem.isChecked()) {
                checkView.setImageResource(R.drawable.img_select_check);
            } else {
                checkView.setImageResource(R.drawable.gallery_image_select_uncheck);
            }

        } else {
            checkView.setVisibility(View.GONE);
        }
        bindActions();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The image and the check overlay report the same position; the listener tells them
            // apart by view.
            clickListener.onItemClick(v, position);
        }
    }
}
