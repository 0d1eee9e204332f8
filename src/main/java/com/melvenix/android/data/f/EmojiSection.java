/*
 * Section backed by one EmojiGroup. On first use, each EmojiItem of the group becomes a FileItem
 * tagged with the group name. The icon URL is the group path followed by the logo.
 */
package com.melvenix.android.data.f;

import com.melvenix.android.data.d.FileItem;
import com.melvenix.android.data.d.Item;
import com.melvenix.android.util.EmojiManager.EmojiGroup;
import com.melvenix.android.util.EmojiManager.EmojiItem;

import java.util.ArrayList;
import java.util.List;

public class EmojiSection implements Section {
	
	private EmojiGroup group;
	private List<Item> items = new ArrayList<Item>();
	
	public EmojiSection(EmojiGroup group) {
		this.group = group;
	}

	@Override
	public List<Item> getItems() {
		// The list is built only while it is empty, so a group with no items is read again on each
		// call.
		if (items.size() == 0) {
			List<EmojiItem> emojis = group.getItems();
			for (EmojiItem item : emojis) {
				items.add(new FileItem(group.getName(), item));
			}
		}
		return items;
	}

	@Override
	public String getSectionUrl() {
		return group.getPath();
	}

	@Override
	public String getIconUrl() {
		return group.getPath() + group.getLogo();
	}

	@Override
	public int getIconResId() {
		return 0;
	}

	@Override
	public int getType() {
		return 2;
	}

}
