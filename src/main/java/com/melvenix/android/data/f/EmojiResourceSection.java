/*
 * Lazily builds the built-in emoji section from EmojiSpanUtil's parallel resource id and label
 * arrays. A delete cell of type -2 is inserted after every 20 emoji and after the last one.
 */
package com.melvenix.android.data.f;

import com.melvenix.android.data.d.IconItem;
import com.melvenix.android.data.d.Item;
import com.melvenix.android.util.EmojiSpanUtil;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiResourceSection implements Section {
	
	private List<Item> items = new ArrayList<Item>();

	@Override
	public List<Item> getItems() {
		// The list is filled on the first call that finds it empty, and later calls return that
		// same instance.
		if (items.size() > 0) {
			return items;
		}
		for (int i = 0; i < EmojiSpanUtil.emojiResIds.length; i++) {
			items.add(new IconItem(EmojiSpanUtil.emojiResIds[i],
					EmojiSpanUtil.emojiLabels[i]));
			// 每满20个表情及最后一个表情之后插入删除按钮
			if (((i + 1) % 20 == 0) || (i + 1 == EmojiSpanUtil.emojiResIds.length)) {
				IconItem deleteItem = new IconItem(R.drawable.status_btn_delete_normal, "");
				deleteItem.setType(-2);
				items.add(deleteItem);
			}
		}
		return items;
	}

	@Override
	public int getIconResId() {
		return R.drawable.smile_logo;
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
	public int getType() {
		return 0;
	}

}
