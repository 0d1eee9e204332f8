/*
 * Wraps one file record as a list row with a caller-given row type and two separate flags, checked
 * and highlighted, which stay false until their setters change them.
 */
package com.melvenix.android.ui.list;

import com.melvenix.android.domain.KdFileInfo;

public class FileItem extends ListItem {
    private int itemType;
    private KdFileInfo fileInfo;
    private boolean checked = false;
    private boolean highlighted = false;

    /**
     * The type is stored as given and returned unchanged by getItemType.
     */
    public FileItem(KdFileInfo fileInfo, boolean multiSelect, int type) {
        this.fileInfo = fileInfo;
        this.itemType = type;
    }

    public KdFileInfo getFileInfo() {
        return this.fileInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
