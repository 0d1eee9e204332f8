/*
 * Holds the chat list and registers one binder per item class in the constructor: plain strings
 * for sentences and one binder for each of the three response types. Items are appended, and keyed
 * sentences can be replaced in place.
 */
package com.galvonex.assistant.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.galvonex.assistant.adapter.response.BaseResponse2;
import com.galvonex.assistant.adapter.response.DetailResponse;
import com.galvonex.assistant.adapter.response.ItemsResponse;
import com.galvonex.assistant.adapter.response.PlainResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

public class AssistantAdapter extends MultiTypeAdapter {
	private List<Object> items;

	public interface ItemInsertedCallback {
		void onInserted();
	}

	/**
	 * Maps a sentence key to its list position so later text for that key replaces the row.
	 * Example: key A added at 3, then new text for A updates row 3 and returns 3.
	 */
	private Map<String, Integer> indexByKey;

	public int addOrReplaceText(String key, @NonNull String newText, ItemInsertedCallback callback) {
		if (indexByKey.containsKey(key)) {
			int index = indexByKey.get(key);
			if (index >= 0 && index < items.size()) {
				items.set(index, newText);
				notifyItemChanged(index);
				return index;
			}
		}
		indexByKey.put(key, items.size());
		// The callback runs before the insert, while items.size() is still the old count.
		if (callback != null)
			callback.onInserted();
		items.add(newText);
		notifyItemInserted(items.size() - 1);
		return items.size() - 1;
	}

	public int addItem(BaseResponse2 item) {
		items.add(item);
		notifyItemInserted(items.size() - 1);
		return items.size() - 1;
	}

	public AssistantAdapter(@NonNull List<Object> items, Activity activity) {
		super(items);
		this.items = items;
		this.indexByKey = new HashMap<>();
		register(String.class, new SentenceAdapter());
		register(ItemsResponse.class, new AssistantCardAdapter());
		register(DetailResponse.class, new AssistantButtonAdapter(activity));
		register(PlainResponse.class, new TitleAdapter());
	}
}
