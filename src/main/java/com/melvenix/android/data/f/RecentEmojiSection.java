/*
 * Section over a list supplied by the caller. getItems returns that same list object, so later
 * changes to it show through. Its icon is the recent_emojis drawable, and it has no URLs.
 */
package com.melvenix.android.data.f;

import com.melvenix.android.data.d.Item;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class RecentEmojiSection implements Section {
	
	private List<Item> items;
	
	public RecentEmojiSection(List<Item> items) {
		this.items = items;
	}

	@Override
	public List<Item> getItems() {
		return items;
	}

	@Override
	public String getSectionUrl() {
		return null;
	}

	@Override
	public String getIconUrl() {
		return null;
	}

	@Override
	public int getIconResId() {
		return R.drawable.recent_emojis;
	}

	@Override
	public int getType() {
		return 0;
	}

}
