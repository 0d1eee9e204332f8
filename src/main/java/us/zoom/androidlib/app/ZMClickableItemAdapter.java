/*
 * Holds clickable items in a map keyed by tag, so callers can look them up, add, remove, and check
 * or refresh visibility as a group. Adding an item whose tag is already present replaces the
 * earlier one.
 */
package us.zoom.androidlib.app;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.HashMap;

import us.zoom.androidlib.utils.ZmStringUtils;

public class ZMClickableItemAdapter {
	private static final String TAG = ZMClickableItemAdapter.class.getName() ;
	@NonNull
	private HashMap<String, ZMBaseClickableItem> data = new HashMap<>();

	@NonNull
	private ZMBaseClickableItem emptyItem = new ZMBaseClickableItem(TAG) {
		@Override
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);
			NBSActionInstrumentation.onClickEventExit();
		}

		@Override
		public boolean checkVisibility() {
			return false;
		}
	};

	public void add(@Nullable ZMBaseClickableItem bhClickableItem) {
		if (bhClickableItem == null) {
			return;
		}
		data.put(bhClickableItem.getTag(), bhClickableItem);
	}

	@NonNull
	public ZMBaseClickableItem get(@Nullable String tag) {
		if (ZmStringUtils.isEmptyOrNull(tag)) {
			return emptyItem;
		}
		ZMBaseClickableItem item = data.get(tag);
		return item == null ? emptyItem : item;
	}

	public boolean hasVisibleItem() {
		// Asks each item directly, without updating its cached state or its view.
		for (ZMBaseClickableItem item : data.values()) {
			if (item != null && item.checkVisibility()) {
				return true;
			}
		}
		return false;
	}

	public boolean isEmpty() {
		return data.isEmpty();
	}

	/**
	 * Refreshes every item's visibility.
	 * @return true if at least one item is visible afterwards
	 */
	public boolean refreshVisibility() {
		boolean hasVisibleItem = false;

		for (ZMBaseClickableItem item : data.values()) {
			if (item == null) {
				continue;
			}

			// Must run before isVisible, which reads the value cached here; no early exit, so
			// every item is refreshed.
			item.refreshVisibility();

			if (hasVisibleItem || item.isVisible()) {
				hasVisibleItem = true;
			}
		}

		return hasVisibleItem;
	}

	public void remove(@Nullable ZMBaseClickableItem bhClickableItem) {
		if (bhClickableItem == null) {
			return;
		}
		// Removes by tag, so any item currently holding that tag goes, even another instance.
		data.remove(bhClickableItem.getTag());
	}

	public void removeAll() {
		data.clear();
	}
}
