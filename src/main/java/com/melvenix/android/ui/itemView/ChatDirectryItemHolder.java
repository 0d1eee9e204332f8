/*
 * Binds FileItem rows in a chat directory list. For each row it picks a server thumbnail or a type
 * icon, shows a selection check while the item is highlighted, and swaps in the folder icon for
 * folders. It then fills the size or count, the date, the time, the owner and the name, and wires
 * the click listeners. The bound position is kept so onClick can report it. Rows whose item is not
 * a FileItem are left exactly as the last bind set them.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.list.FileItem;
import com.melvenix.android.ui.list.ListItem;
import com.melvenix.android.util.ImageInfoConverter;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

public class ChatDirectryItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {

    private CommonListItem listItem;
    private CommonListItemHolder contactHolder;

    private ItemClickListener clickListener;
    private Activity activity;
    /**
     * Set by each bindData call and reported by onClick, so it is only correct once the row has
     * been bound.
     */
    private int position;
    private TextView statusText;

    public ChatDirectryItemHolder(Activity activity, ViewGroup parent, ItemClickListener clickListener) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fag_chatfile_item, parent, false));
        this.clickListener = clickListener;
        this.activity = activity;
    }

    /**
     * Called at the end of every bind; setting the same listener again has no side effect.
     */
    private void bindActions() {
        listItem.setOnClickListener(this);
        contactHolder.setFileOwnerClickListener(this);
    }

    @Override
    public void bindViews(View itemView) {
        statusText = (TextView) itemView.findViewById(R.id.status_tv);
        listItem = itemView.findViewById(R.id.common_list_item);
        contactHolder = listItem.getContactInfoHolder();
    }

    @Override
    public void bindData(List<ListItem> items, int position) {
        this.position = position;
        ListItem item = items.get(position);
        if (item instanceof FileItem) {
            FileItem fileItem = (FileItem) item;
            KdFileInfo fileInfo = fileItem.getFileInfo();
            // Files with a group id get a server thumbnail at the directory thumbnail size, with
            // the big image drawable as the placeholder. Others get a type icon that carries a
            // lock when the file is encrypted.
            if (!TextFormatUtil.isEmpty(fileInfo.getGroupId())) {
                ImageInfo imageInfo = ImageInfoConverter.toImageInfo(fileInfo, false);
                String url = ImageUtils.buildImageUrl(imageInfo.fromServer, imageInfo.isGifType, fileInfo.getGroupId(), imageInfo.idOnServer, ImageController.directoryThumbSize.x, ImageController.directoryThumbSize.y);
                contactHolder.loadAppImage(url, R.drawable.file_tip_img_big);
            } else {
                contactHolder.setAvatarImage(ImageUitls.getFileIconWithLock(fileInfo.getFileExt(), false, fileInfo.isEncrypted()));
            }
            // 是否显示多选框
            if (fileItem.isHighlighted() == true) {
                // In selection mode the left check replaces the right icon, and its image follows
                // the checked flag.
                contactHolder.setLeftCheckVisibility(View.VISIBLE);
                contactHolder.setRightIconVisibility(View.GONE);
                if (fileItem.isChecked()) {
                    contactHolder.setLeftCheckImage(R.drawable.common_single_select);
                } else {
                    contactHolder.setLeftCheckImage(R.drawable.common_uncheck);
                }
            } else {
                // Only the check is hidden here; right-icon visibility stays whatever an earlier
                // bind set.
                contactHolder.setLeftCheckVisibility(View.GONE);
            }
            // For folders this replaces the thumbnail or icon chosen above.
            if (fileInfo.isFolder()) {
                contactHolder.setAvatarImage(R.drawable.goup_tip_groupfiles);
            }
            contactHolder.setFileSizeVisibility(View.VISIBLE);

            // 判断是否是文件夹
            if (fileInfo.isFolder()) {
                // For folders the length is shown as a count. For example, a length of 12 is cast
                // to int and placed between the "all" and "files" strings.
                contactHolder.setFileSize(AppHelper.getString3(R.string.all) + (int) fileInfo.getFileLength() + AppHelper.getString3(R.string.files));
            } else {
                // For files the byte length is passed to the formatter as a decimal string.
                contactHolder.setFileSize(StringUtils2.formatFileSize(String.valueOf(fileInfo.getFileLength())));
            }

            // A null or non-numeric upload date makes Long.parseLong throw NumberFormatException,
            // which is swallowed, so the date and time views keep their previous content.
            try {
                contactHolder.setSecondLineTextOrBlank(DateUtils.formatDateSlash(Long.parseLong(fileInfo.getUploadDate())));
                contactHolder.setCreateTimeVisibility(View.VISIBLE);
                contactHolder.setCreateTime(DateUtils.formatTime(Long.parseLong(fileInfo.getUploadDate())));
            } catch (NumberFormatException e) {
            }

            // The owner row is always shown, but its text changes only when the name is non-empty,
            // so an empty owner keeps the text from the previous bind.
            contactHolder.setFileOwnerVisibility(View.VISIBLE);
            if (!StringUtils2.isEmptyText(fileInfo.getOwnerName())) {
                contactHolder.setFileOwner(fileInfo.getOwnerName());
            }
            contactHolder.setFirstLineTextOrBlank(fileInfo.getFileName());
            contactHolder.setFileOwnerTextColor(activity.getResources().getColorStateList(R.color.selector_flie_text_fc52fc2));

            // This holder never shows the status label; it is hidden on every bind.
            statusText.setVisibility(View.GONE);
            if (position > 0) {
                ListItem preItem = items.get(position - 1);
                KdFileInfo preFileInfo = null;
                if (preItem instanceof FileItem) {
                    preFileInfo = ((FileItem) preItem).getFileInfo();
                }

            }
            bindActions();
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The row and the owner label both report the same position; the listener tells them
            // apart by the view it receives.
            clickListener.onItemClick(v, position);
        }
    }
}
