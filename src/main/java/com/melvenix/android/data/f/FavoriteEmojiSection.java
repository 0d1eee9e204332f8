/*
 * Section of saved emotions read from EmotionDataHelper once, in the constructor, ordered by
 * lastTime with the newest first and preceded by a fixed add cell. The list is never reloaded
 * afterwards, so a new instance is needed to see changes.
 */
package com.melvenix.android.data.f;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.EmotionDataHelper;
import com.melvenix.android.data.d.EmotionItem;
import com.melvenix.android.data.d.Item;
import com.melvenix.android.domain.EmotionDBEntity;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.ArrayList;
import java.util.List;

public class FavoriteEmojiSection implements Section {
	
	private List<Item> items = new ArrayList<Item>();
	private EmotionDataHelper helper = new EmotionDataHelper(MelvenixApplication.getAppContext());
	
	public FavoriteEmojiSection() {
		// The result may be null, which leaves only the add cell.
		List<EmotionDBEntity> list = helper.getEmotionList("0", "lastTime DESC");
		// The add cell is always at index 0, with type -1 and the emotion_add_button drawable; all
		// of its text and id accessors return null.
		items.add(new Item() {

			@Override
			public int getType() {
				return -1;
			}

			@Override
			public String getThumbnailId() {
				return null;
			}

			@Override
			public String getDisplayText() {
				return null;
			}

			@Override
			public String getOriginalUrl() {
				return null;
			}

			@Override
			public String getName() {
				return null;
			}

			@Override
			public String getFileId() {
				return null;
			}

			@Override
			public int getIconResId() {
				return R.drawable.emotion_add_button;
			}
		});
		if (list != null) {
			for (EmotionDBEntity entity : list) {
				items.add(new EmotionItem(entity));
			}
		}
	}

	@Override
	public List<Item> getItems() {
		return items;
	}

	@Override
	public String getSectionUrl() {
		// Built by buildFileDownloadUrlFrom from AppConfig.devHost, with an empty second argument
		// and a null third.
		return YzjRemoteUrlAssembler.buildFileDownloadUrlFrom(AppConfig.devHost, "", null);
	}

	@Override
	public int getIconResId() {
		return R.drawable.emotion_tap_favorite;
	}

	@Override
	public String getIconUrl() {
		return null;
	}

	@Override
	public int getType() {
		return 1;
	}

}
