/*
 * Shows a list of KdFileInfo entries as CommonListItem rows and tracks which file rows the user
 * has checked. getView binds each row through a FileItemHolder. Folders get the folder icon, a
 * right arrow and no checkbox. Files get an extension-based icon, size, optional owner and, when
 * the adapter is selectable, a left checkbox. Tapping the checkbox toggles that row's position in
 * selectedIds and reports the new count to the SelectionListener; getSelectedIds returns that same
 * live list, so callers see every later toggle.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Read by getCount, getItem and getView on every call; it is public and held by reference, so
     * changing it from outside needs notifyDataSetChanged before the list redraws.
     */
    public List<KdFileInfo> fileList;

    private boolean selectable;
    /**
     * Holds row positions as decimal strings, not file ids, e.g. row 3 is stored as "3"; the
     * entries keep pointing at indexes even if fileList is reordered.
     */
    private List<String> selectedIds = new ArrayList<String>();
    private SelectionListener listener;

    public FileListAdapter(Context context, List<KdFileInfo> fileList, boolean selectable, SelectionListener listener) {
        super();
        inflater = LayoutInflater.from(context);
        this.fileList = fileList;
        this.selectable = selectable;
        this.listener = listener;
    }

    public List<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FileItemHolder holder = null;
        // Rows are recycled, so the properties below are set again on each bind for both folders
        // and files, with the holder carried in the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.v8_fag_xtshare_file_item, null);
            holder = new FileItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FileItemHolder) convertView.getTag();
            holder.contactHolder.setRightArrowVisibility(View.GONE);
        }
        KdFileInfo node = fileList.get(position);
        if (node.isFolder()) {
            holder.contactHolder.setFirstLineTextOrBlank(node.getFileName());
            // The upload date is parsed as a decimal long before formatting, so a value that isn't
            // one makes Long.parseLong throw NumberFormatException.
            holder.contactHolder.setSecondLineTextOrBlank(DateUtils.formatDateSlash(Long.parseLong(node.getUploadDate())));
            holder.contactHolder.setCreateTime(DateUtils.formatTime(Long.parseLong(node.getUploadDate())));
            holder.contactHolder.setLeftCheckVisibility(View.GONE);
            holder.updateDivider(true, false);
            holder.contactHolder.setRightArrowVisibility(View.VISIBLE);
            holder.contactHolder.setAvatarImage(getFolderIcon());
            holder.contactHolder.setFileSizeVisibility(View.GONE);
        } else {
            holder.contactHolder.setFirstLineTextOrBlank(node.getFileName());
            if (selectable) {
                holder.contactHolder.setLeftCheckVisibility(View.VISIBLE);
                // The unchecked image is set first so a recycled row starts unchecked; the
                // selectedIds check further down switches it to checked when this position is
                // stored.
                holder.contactHolder.setLeftCheckImage(R.drawable.file_select_uncheck);
                holder.updateDivider(true, true);
            } else {
                holder.contactHolder.setLeftCheckVisibility(View.GONE);
                holder.updateDivider(true, false);
            }
            holder.contactHolder.setRightArrowVisibility(View.GONE);
            holder.contactHolder.setAvatarImage(ImageUitls.getFileIcon(node.getFileExt(), false));
            holder.contactHolder.setFileSizeVisibility(View.VISIBLE);
            holder.contactHolder.setFileSize(StringUtils2.formatFileSize(String.valueOf(node.getFileLength())));
            holder.contactHolder.setSecondLineTextOrBlank(DateUtils.formatDateSlash(Long.parseLong(node.getUploadDate())));
            holder.contactHolder.setCreateTime(DateUtils.formatTime(Long.parseLong(node.getUploadDate())));
            if (!StringUtils2.isEmpty(node.getOwnerName())) {
                holder.contactHolder.setFileOwner(node.getOwnerName());
                holder.contactHolder.setFileOwnerVisibility(View.VISIBLE);
            } else {
                holder.contactHolder.setFileOwnerVisibility(View.GONE);
            }
            // Runs for every file row whatever selectable is, marking it checked when its position
            // string is stored.
            if (selectedIds.contains(String.valueOf(position))) {
                holder.contactHolder.setLeftCheckImage(R.drawable.file_select_check);
                holder.contactHolder.setLeftCheckSelected(true);
            }
        }
        // Attached to every row, folders included; the captured position is the one bound in this
        // call, so a recycled row gets a fresh listener on each bind.
        holder.contactHolder.setLeftCheckClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // selectedIds holds the current checked state; the view's tag is only kept in step
                Object tag = view.getTag();
                // A position not in selectedIds counts as unchecked, so tapping it adds the position.
                boolean checked = selectedIds.contains(String.valueOf(position));
                if (!checked) {
                    // The state is read from selectedIds, so a position is only added when absent.
                    selectedIds.add(String.valueOf(position));
                } else {
                    selectedIds.remove(String.valueOf(position));
                }
                if (listener != null) {
                    listener.onSelectionChanged(selectedIds.size());
                }
                ((ImageView) view).setImageResource(checked ? R.drawable.file_select_uncheck : R.drawable.file_select_check);
                view.setTag(!checked);
            }
        });
        // Both branches hide the divider, so each row ends with it gone whatever updateDivider set
        // above.
        if (position == fileList.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private int getFolderIcon() {
        return R.drawable.doc_tip_file;
    }

    public class FileItemHolder {

        public CommonListItem item;
        public CommonListItemHolder contactHolder;
        public View divider;

        /**
         * Expects the inflated layout to contain a CommonListItem with id common_list_item; the
         * divider comes from another package's R and may be absent, which updateDivider tolerates.
         */
        public FileItemHolder(View view) {
            item = (CommonListItem) view.findViewById(R.id.common_list_item);
            contactHolder = item.getContactInfoHolder();
            divider = view.findViewById(com.aldemex.vvsdk.R.id.line_divider);
        }

        /**
         * Shows or hides the divider and, when shown, sets its left margin from
         * list_divider_padding_left_49dp if largerInset is true, otherwise from
         * list_divider_padding_left_96base, and its height from common_bg_frame_line. The cast
         * needs the divider's layout params to be LinearLayout.LayoutParams, so its parent must be
         * a LinearLayout.
         */
        public void updateDivider(boolean showInsetDivider, boolean largerInset) {
            if (divider == null) {
                return;
            }
            divider.setVisibility(showInsetDivider ? View.VISIBLE : View.GONE);
            if (!showInsetDivider) {
                return;
            }
            int paddingLeft = largerInset ? divider.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.list_divider_padding_left_49dp) : divider.getContext().
                    getResources().getDimensionPixelSize(R.dimen.list_divider_padding_left_96base);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) divider.getLayoutParams();
            lp.setMargins(paddingLeft, 0, 0, 0);
            lp.height = divider.getContext().getResources().getDimensionPixelSize(R.dimen.common_bg_frame_line);
            divider.setLayoutParams(lp);
        }

    }

    /**
     * Called after each checkbox tap with the size of selectedIds, e.g. 2 after checking two
     * different rows.
     */
    public interface SelectionListener {

        public void onSelectionChanged(int selectionCount);
    }
}
