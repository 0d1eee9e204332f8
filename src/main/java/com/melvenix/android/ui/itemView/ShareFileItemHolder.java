/*
 * Fills one row of a shared-file list, either a file or a folder, using a common list item widget,
 * and reports taps to a listener. The constructor inflates the row layout and gives it to the base
 * holder. bindViews caches the widget, its contact-info holder and the divider. bindData then
 * fills the name, upload date and time, owner, icon, size and check state from a FolderFileItem
 * and wires the listeners. updateDivider sets the separator's visibility and inset, and onClick
 * forwards the row position before redrawing the check icon.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.list.FolderFileItem;
import com.melvenix.android.ui.list.ListItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.List;

public class ShareFileItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {
    public View itemView;
    private CommonListItem listItem;
    private CommonListItemHolder contactInfoHolder;

    private View divider;

    private FolderFileItem fileItem;

    private int position;
    private ItemClickListener listener;

    private Activity activity;

    public ShareFileItemHolder(Activity activity, ViewGroup parent, ItemClickListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fag_xtshare_file_item, parent, false));
        this.listener = listener;
        this.activity = activity;
    }

    private void bindListeners() {
        itemView.setOnClickListener(this);
        contactInfoHolder.setLeftCheckClickListener(this);
    }

    @Override
    public void bindViews(View root) {
        itemView = root;
        listItem = (CommonListItem) root.findViewById(R.id.common_list_item);
        contactInfoHolder = listItem.getContactInfoHolder();

        divider = root.findViewById(com.aldemex.vvsdk.R.id.line_divider);
    }

    @Override
    public void bindData(List<ListItem> list, int pos) {
        // Saved before anything else so onClick can report this row's index to the listener.
        position = pos;

        // Cleared before the type check, so a recycled row that last showed a folder arrow hides
        // it even if this item is skipped.
        contactInfoHolder.setRightArrowVisibility(View.GONE);

        ListItem item = list.get(pos);
        // When the item is not a FolderFileItem, the rest of the row keeps its previous content
        // and no listeners are set by this call.
        if (!(item instanceof FolderFileItem)) {
            return;
        }

        fileItem = (FolderFileItem) item;
        KdFileInfo fileInfo = fileItem.getFileInfo();
        contactInfoHolder.setFirstLineTextOrBlank(fileInfo.getFileName());

        // The upload date is a string parsed as a long. parseLong throws NumberFormatException on
        // null or non-numeric text, which would abort the whole bind.
        String secondLineText = DateUtils.formatDateSlash(Long
                .parseLong(fileInfo.getUploadDate()));

        contactInfoHolder.setSecondLineTextOrBlank(secondLineText);
        contactInfoHolder.setCreateTimeVisibility(View.VISIBLE);
        contactInfoHolder.setCreateTime(DateUtils.formatTime(Long
                .parseLong(fileInfo.getUploadDate())));

        // The owner line is hidden explicitly when the name is empty, so a recycled row does not
        // show a stale owner.
        if (!StringUtils2.isEmpty(fileInfo.getOwnerName())) {
            contactInfoHolder.setFileOwner(fileInfo.getOwnerName());
            contactInfoHolder.setFileOwnerVisibility(View.VISIBLE);
        } else {
            contactInfoHolder.setFileOwnerVisibility(View.GONE);
        }

        // Folders get the folder icon and an arrow, with no size and no checkbox. Their divider
        // uses the 88base inset because isLoadPaddingLeft is false.
        if (fileInfo.isFolder()) {
            contactInfoHolder.setAvatarImage(fileItem.getFolderIcon());
            contactInfoHolder.setRightArrowVisibility(View.VISIBLE);
            contactInfoHolder.setFileSizeVisibility(View.GONE);
            contactInfoHolder.setLeftCheckVisibility(View.GONE);
            updateDivider(true, false);
        } else {
            // A selectable file shows its check icon, drawn from the item's current state, and
            // gets the 49dp divider inset. A file that is not selectable hides the check and uses
            // the 88base inset.
            if (fileItem.isSelectable()) {
                contactInfoHolder.setLeftCheckImage(fileItem
                        .getCheckIcon(activity));
                contactInfoHolder.setLeftCheckVisibility(View.VISIBLE);
                updateDivider(true, true);
            } else {
                contactInfoHolder.setLeftCheckVisibility(View.GONE);
                updateDivider(true, false);
            }

            // The icon resource is chosen from the file extension alone.
            int iconString = ImageUitls.getFileIcon(fileInfo.getFileExt(),
                    false);
            contactInfoHolder.setAvatarImage(iconString);
            contactInfoHolder.setRightArrowVisibility(View.GONE);
            contactInfoHolder.setFileSizeVisibility(View.VISIBLE);
            contactInfoHolder.setFileSize(StringUtils2.formatFileSize(String
                    .valueOf(fileInfo.getFileLength())));
        }

        // This runs after both branches, so the last row hides its divider whatever they set; for
        // example, with 3 items, pos 2 hides it.
        if (pos == list.size() - 1) {
            updateDivider(false, false);
        }

        // Listeners are set again on every successful bind and replace earlier ones on the
        // recycled views.
        bindListeners();
    }

    /**
     * Returns quietly when the layout has no divider. Hiding returns before the layout params are
     * touched. Showing sets the left margin from one of two dimension resources and the height
     * from the line-thickness dimen. The cast needs the divider's layout params to be
     * FrameLayout.LayoutParams, or a ClassCastException is thrown.
     */
    public void updateDivider(boolean isShow, boolean isLoadPaddingLeft) {
        if (divider == null) {
            return;
        }

        divider.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (!isShow) {
            return;
        }

        int pandingLeft = isLoadPaddingLeft ? divider.getContext().getResources()
                .getDimensionPixelSize(R.dimen.list_divider_padding_left_49dp)
                : divider.getContext().getResources()
                .getDimensionPixelSize(R.dimen.list_divider_padding_left_88base);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) divider
                .getLayoutParams();
        params.setMargins(pandingLeft, 0, 0, 0);
        params.height = divider
                .getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.common_bg_frame_line);
        divider.setLayoutParams(params);
    }

    /**
     * The listener runs first. Any change it makes to the item's checked state then shows when the
     * check icon is re-read from fileItem. Taps on the whole row and on the left check both arrive
     * here.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, position);
        }
        if (contactInfoHolder.getLeftCheckVisibility() == View.VISIBLE) {
            contactInfoHolder.setLeftCheckImage(fileItem.getCheckIcon(activity));
        }
    }
}
