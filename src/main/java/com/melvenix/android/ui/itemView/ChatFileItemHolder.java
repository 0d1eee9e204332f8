/*
 * Binds SelectableFileItem rows in a chat file list. Each row gets a folder icon, an image
 * thumbnail or a type icon, plus the size, date, name and owner. The right "more" icon is shown or
 * hidden from the checkbox flag and the file's ownership, and multi-select mode then replaces it
 * with a left check. For selectable items, a read/unread header appears on the first row and
 * wherever the read state differs from the row above.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.list.ListItem;
import com.melvenix.android.ui.list.SelectableFileItem;
import com.melvenix.android.util.ImageInfoConverter;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

public class ChatFileItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {

    private CommonListItem listItem;
    private CommonListItemHolder contactHolder;

    private ItemClickListener clickListener;
    private Activity activity;
    private int position;
    private TextView statusText;

    public ChatFileItemHolder(Activity activity, ViewGroup parent, ItemClickListener clickListener) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fag_chatfile_item, parent, false));
        this.clickListener = clickListener;
        this.activity = activity;
    }

    /**
     * Matches exact lowercase extensions only, so "PNG" returns false; null or empty also returns
     * false.
     */
    private boolean isImageExt(String fileExt) {
        if (TextUtils.isEmpty(fileExt)) {
            return false;
        }
        return fileExt.equals("png") || fileExt.equals("gif") || fileExt.equals("jpg") || fileExt.equals("jpeg") || fileExt.equals("bmp");
    }


    private void bindActions() {
        listItem.setOnClickListener(this);
        contactHolder.setFileOwnerClickListener(this);
        contactHolder.setRightIconClickListener(this);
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
        if (!(item instanceof SelectableFileItem)) {
            // Other item types leave the recycled views as the last bind set them.
            return;
        }
        SelectableFileItem fileItem = (SelectableFileItem) item;
        KdFileInfo fileInfo = fileItem.getFileInfo();
        // The folder check comes first, so a folder never gets a thumbnail even if its extension
        // matches an image type.
        if (fileInfo.isFolder()) {
            contactHolder.setAvatarImage(R.drawable.goup_tip_groupfiles);
        } else if (isImageExt(fileInfo.getFileExt())) {
            ImageInfo imageInfo = ImageInfoConverter.toImageInfo(fileInfo, false);
            // Image files load a server thumbnail at the file thumbnail size, with the big image
            // drawable as the placeholder.
            String url = ImageUtils.buildImageUrl(imageInfo.fromServer, imageInfo.isGifType, fileInfo.getGroupId(), imageInfo.idOnServer, ImageController.fileThumbSize.x, ImageController.fileThumbSize.y);
            contactHolder.loadAppImage(url, R.drawable.file_tip_img_big);
        } else {
            contactHolder.setAvatarImage(ImageUitls.getFileIconWithLock(fileInfo.getFileExt(), false, fileInfo.isEncrypted()));
        }

        contactHolder.setFileSizeVisibility(View.VISIBLE);
        if (fileInfo.isFolder()) {
            // Folders show their length as an int count between the "all word" and "files"
            // strings.
            contactHolder.setFileSize(AppHelper.getString3(R.string.all_word) + (int) fileInfo.getFileLength() + AppHelper.getString3(R.string.files));
        } else {
            contactHolder.setFileSize(StringUtils2.formatFileSize(String.valueOf(fileInfo.getFileLength())));
        }

        // A null or non-numeric upload date throws NumberFormatException, which is swallowed, so
        // the date and time views keep their earlier content.
        try {
            contactHolder.setSecondLineTextOrBlank(DateUtils.formatDateSlash(Long.parseLong(fileInfo.getUploadDate())));
            contactHolder.setCreateTimeVisibility(View.VISIBLE);
            contactHolder.setCreateTime(DateUtils.formatTime(Long.parseLong(fileInfo.getUploadDate())));
        } catch (NumberFormatException e) {
        }

        contactHolder.setFirstLineTextOrBlank(fileInfo.getFileName());
        contactHolder.setFileOwnerTextColor(activity.getResources().getColorStateList(R.color.selector_flie_text_fc52fc2));

        statusText.setVisibility(View.GONE);
        // Used only by the read/unread header below; it stays null on the first row or when the
        // previous item is not a SelectableFileItem.
        KdFileInfo preFileInfo = null;
        if (position > 0) {
            ListItem preItem = items.get(position - 1);
            if (preItem instanceof SelectableFileItem) {
                preFileInfo = ((SelectableFileItem) preItem).getFileInfo();
            }
        }
        contactHolder.setRightIconResource(R.drawable.bg_list_btn_more);

        if (fileItem.isShowCheckbox()) {
            // In checkbox mode the icon shows for any non-folder, for a folder the current user
            // owns, or for a hidden item. Short-circuiting means getOwnerId is read only for
            // folders.
            if (!fileInfo.isFolder() || fileInfo.getOwnerId().equals(Me.get().getUserId()) || fileItem.isHidden()) {
                contactHolder.setRightIconVisibility(View.VISIBLE);
            } else if (fileInfo.getOwnerId().equals(Me.get().getUserId()) || fileItem.isHidden()) {
                contactHolder.setRightIconVisibility(View.VISIBLE);
            } else {
                contactHolder.setRightIconVisibility(View.GONE);
            }
        } else {
            contactHolder.setRightIconVisibility(View.GONE);
        }

        // Multi-select overrides the right-icon choice above and shows the left check instead.
        if (fileItem.isMultiSelect()) {
            if (contactHolder.getRightIconVisibility() == View.VISIBLE) {
                contactHolder.setRightIconVisibility(View.GONE);
            }
            contactHolder.setLeftCheckVisibility(View.VISIBLE);
            if (fileInfo.isFolder()) {
                // Folders always get the dimmed image, whatever their checked state.
                contactHolder.setLeftCheckImage(R.drawable.common_dimmed);
            } else {
                contactHolder.setLeftCheckImage(fileItem.getCheckIcon(activity));
            }

        } else {
            contactHolder.setLeftCheckVisibility(View.GONE);
        }

        if (fileItem.isEnabled()) {
            if (!StringUtils2.isEmptyText(fileInfo.getOwnerName())) {
                contactHolder.setFileOwner(fileInfo.getOwnerName());
                contactHolder.setFileOwnerVisibility(View.VISIBLE);
            } else {
                // Clearing the text as well as hiding the label keeps a recycled row from carrying
                // an earlier owner name.
                contactHolder.setFileOwner("");
                contactHolder.setFileOwnerVisibility(View.GONE);
            }
        } else {
            contactHolder.setFileOwnerVisibility(View.GONE);
        }

        if (fileItem.isSelectable()) {
            String unreadOrRead = AppHelper.getString3(fileInfo.isRead() ? R.string.act_fileshare_person_tv_readed_text : R.string.act_fileshare_person_tv_unread_text);
            // Example: read states unread, unread, read give an "unread" header on row 0, none on
            // row 1, and a "read" header on row 2. Items that are not selectable never show one.
            if (preFileInfo == null) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(unreadOrRead);
            } else if (preFileInfo.isRead() != fileInfo.isRead()) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(unreadOrRead);
            }
        }
        bindActions();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The row, the owner label and the right icon all report this same position; the
            // listener tells them apart by view.
            clickListener.onItemClick(v, position);
        }
    }
}
