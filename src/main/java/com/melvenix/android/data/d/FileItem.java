/*
 * Wraps one EmojiItem together with the name of its group, forwarding the item's png, info, gif
 * and file id. The icon resource id and the type are both fixed at 0.
 */
package com.melvenix.android.data.d;

import com.melvenix.android.util.EmojiManager.EmojiItem;

public class FileItem implements Item {
	
	private String name;
	private EmojiItem source;
	
	public FileItem(String name, EmojiItem source) {
		this.name = name;
		this.source = source;
	}

	@Override
	public String getThumbnailId() {
		return source.getPng();
	}

	@Override
	public String getDisplayText() {
		return source.getInfo();
	}

	@Override
	public String getOriginalUrl() {
		return source.getGif();
	}

	@Override
	public String getFileId() {
		return source.getFileId();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getIconResId() {
		return 0;
	}

	@Override
	public int getType() {
		return 0;
	}

}
