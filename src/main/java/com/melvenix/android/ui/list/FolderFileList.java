/*
 * Builds FolderFileItem rows from file records, with a multi-select mode fixed at construction and
 * passed to each row as its selectable flag. The add methods differ in how a row's checked state
 * is set. It can come from matching against a list of checked files, from index positions after
 * adding, or not be set at all. They also differ in whether a row type or a folder category is
 * given.
 */
package com.melvenix.android.ui.list;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.ui.viewHolder.KdFileMainViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹列表
 *
 */
public class FolderFileList {

	private List<ListItem> items;
	private boolean multiSelect = false;

	public FolderFileList(boolean multiSelect) {
		this.multiSelect = multiSelect;
		this.items = new ArrayList<ListItem>();
	}

	/**
	 * Compares getTpOrFileId ignoring case, so ids that differ only in letter case count as the
	 * same file; it returns at the first match.
	 */
	private boolean containsFile(final List<KdFileInfo> fileInfoList, final KdFileInfo fileInfo) {
		for (KdFileInfo fileInfo1: fileInfoList) {
			if (fileInfo1.getTpOrFileId().equalsIgnoreCase(fileInfo.getTpOrFileId())) {
				return true;
			}
		}

		return false;
	}

	public void addItems(List<KdFileInfo> fileInfos, List<KdFileInfo> checkedFiles) {
		for (KdFileInfo fileInfo : fileInfos) {
			// A row starts checked only when multi-select is on and the checked list is non-null,
			// non-empty and contains the file. Otherwise it is built unchecked with row type 2.
			if (multiSelect && checkedFiles != null && !checkedFiles.isEmpty() && containsFile(checkedFiles, fileInfo)) {
				items.add(new FolderFileItem(fileInfo, multiSelect, true));
			} else {
				items.add(new FolderFileItem(fileInfo, multiSelect));
			}
		}
	}

	/**
	 * Same matching as addItems, but every row gets the given row type instead of 2.
	 */
	public void addMarkedItemsWithType(List<KdFileInfo> selectTopFiles, List<KdFileInfo> checkedFiles, int type) {
		for (KdFileInfo fileInfo : selectTopFiles) {
			if (multiSelect && checkedFiles != null && !checkedFiles.isEmpty() && containsFile(checkedFiles, fileInfo)) {
				items.add(new FolderFileItem(fileInfo, multiSelect, true, type));
			} else {
				items.add(new FolderFileItem(fileInfo, multiSelect, type));
			}
		}
	}

	public void addMarkedItemsWithFileType(List<KdFileInfo> selectTopFiles, List<KdFileInfo> checkedFiles, KdFileMainViewHolder.FileType
			fileType) {
		for (KdFileInfo fileInfo : selectTopFiles) {
			if (multiSelect && checkedFiles != null && !checkedFiles.isEmpty() && containsFile(checkedFiles,
					fileInfo)) {
				items.add(new FolderFileItem(fileInfo, multiSelect, true, fileType));
			} else {
				items.add(new FolderFileItem(fileInfo, multiSelect, false, fileType));
			}
		}
	}

	public void addAll(List<KdFileInfo> fileInfos) {
		for (KdFileInfo fileInfo : fileInfos) {
			items.add(new FolderFileItem(fileInfo, multiSelect));
		}
	}

	public void addItemsWithType(List<KdFileInfo> fileInfos, int type) {
		for (KdFileInfo fileInfo : fileInfos) {
			items.add(new FolderFileItem(fileInfo, multiSelect, type));
		}
	}

	public void addItemsWithFileType(List<KdFileInfo> fileInfos, KdFileMainViewHolder.FileType fileType) {
		for (KdFileInfo fileInfo : fileInfos) {
			items.add(new FolderFileItem(fileInfo, multiSelect, fileType));
		}
	}

	public void addItemsCheckingPositions(List<KdFileInfo> fileInfos, List<Integer> positions) {
		for (KdFileInfo fileInfo : fileInfos) {
			items.add(new FolderFileItem(fileInfo, multiSelect));
		}

		// Positions index the whole list, not just this batch: with 3 rows present and 2 added,
		// position 3 checks the first new row. A position at or past the size throws
		// IndexOutOfBoundsException from ArrayList.get.
		for (int i : positions) {
			FolderFileItem item = (FolderFileItem) items.get(i);
			item.setChecked(true);
		}
	}

	public void addItemsCheckingPositionsWithType(List<KdFileInfo> fileInfos, List<Integer> positions, int type) {
		for (KdFileInfo fileInfo : fileInfos) {
			items.add(new FolderFileItem(fileInfo, multiSelect, type));
		}

		for (int i : positions) {
			FolderFileItem item = (FolderFileItem) items.get(i);
			item.setChecked(true);
		}
	}

	public void clear() {
		items.clear();
	}

	public FolderFileItem getItem(int position) {
		// Positions at or past the end give null.
		if (position < items.size()) {
			return (FolderFileItem) items.get(position);
		}

		return null;
	}

	public KdFileInfo getFileInfo(int position) {
		if (position < items.size()) {
			return ((FolderFileItem) items.get(position)).getFileInfo();
		}

		return null;
	}

	public List<ListItem> getItems() {
		return items;
	}

	public int size() {
		return items.size();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
}
