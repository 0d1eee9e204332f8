/*
 * Adapts one saved emotion record to Item so it can sit in a section with other cells. Thumbnail,
 * file id and original URL come from the wrapped entity, while display text and name are the same
 * localized string.
 */
package com.melvenix.android.data.d;

import com.melvenix.android.domain.EmotionDBEntity;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;

public class EmotionItem implements Item {
	
	private EmotionDBEntity entity;
	
	public EmotionItem(EmotionDBEntity entity) {
		this.entity = entity;
	}

	@Override
	public String getThumbnailId() {
		// Entity type 1 picks the static thumbnail id; any other type falls back to
		// getDynmicThumbnailId.
		if (entity.getType() == 1) {
			return entity.getStaticThumbnailId();
		} else {
			return entity.getDynmicThumbnailId();
		}
	}

	@Override
	public String getDisplayText() {
		return AppHelper.getString(R.string.expression_im);
	}

	@Override
	public String getOriginalUrl() {
		// Example: an emotion id e1 yields e1?original, while getFileId returns e1 unchanged.
		return entity.getEmotionId() + "?original";
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public String getFileId() {
		return entity.getEmotionId();
	}

	@Override
	public String getName() {
		return AppHelper.getString(R.string.expression_im);
	}

	@Override
	public int getIconResId() {
		return 0;
	}

}
