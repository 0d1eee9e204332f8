/*
 * Keeps an ordered list of FileItem rows built from file records and tracks which rows are
 * checked. A select-all flag set before addAll makes the new rows start highlighted. Lookups by
 * position or by file id walk the same list.
 */
package com.melvenix.android.ui.list;

import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

public class FileItemList {

    private List<ListItem> items = new ArrayList<ListItem>();
    private boolean selectAll = false;

    public void addAll(List<KdFileInfo> fileInfos, boolean multiSelect, int type) {
        for (KdFileInfo fileInfo : fileInfos) {
            FileItem item = new FileItem(fileInfo, multiSelect, type);

            // The flag is read only while adding, so calling setSelectAll later does not touch
            // rows already present.
            if (selectAll) {
                item.setHighlighted(true);
            }

            items.add(item);
        }
    }

    public void clearChecked() {
        for (ListItem item : items) {
            FileItem fileItem = (FileItem) item;
            fileItem.setChecked(false);
        }
    }

    public void clear() {
        items.clear();
    }

    public KdFileInfo getFileInfo(int position) {
        if (position < items.size()) {
            return ((FileItem) items.get(position)).getFileInfo();
        }
        return null;
    }

    public List<ListItem> getItems() {
        return items;
    }

    /**
     * Returns the file of the earliest checked row in list order, or null if no row is checked.
     */
    public KdFileInfo getCheckedFile() {
        for (ListItem listItem : items) {
            FileItem fileItem = (FileItem) listItem;
            if (fileItem.isChecked()) {
                return fileItem.getFileInfo();
            }
        }

        return null;
    }

    public int size() {
        return items.size();
    }

    /**
     * 是否全选
     *
     * @param selectAll 是否全选
     */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    /**
     * Every row whose file id is equal gets checked, so duplicate ids are all marked; other rows
     * keep their current state.
     */
    public void checkFile(KdFileInfo fileInfo) {
        for (ListItem listItem : items) {
            FileItem fileItem = (FileItem) listItem;
            if (fileInfo.getFileId().equals(fileItem.getFileInfo().getFileId())) {
                fileItem.setChecked(true);
            }
        }
    }
}
