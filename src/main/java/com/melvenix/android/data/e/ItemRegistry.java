/*
 * Process-wide singleton that collects Section lists from three sources in a fixed order:
 * SingleItemSource, ProviderItemSource, then AppItemSource. getAllItems concatenates their
 * sections on every call, and getFrequentItems queries only a fresh SingleItemSource.
 */
package com.melvenix.android.data.e;

import com.melvenix.android.data.f.Section;
import com.melvenix.android.data.source.AppItemSource;
import com.melvenix.android.data.source.ItemSource;
import com.melvenix.android.data.source.ProviderItemSource;
import com.melvenix.android.data.source.SingleItemSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Item注册表，用于对各种类型的组件数据进行管理
 * 并提供获取组件的方法
 *
 */
public class ItemRegistry {
	
	private static volatile ItemRegistry instance;
	
	private List<ItemSource> providers = new ArrayList<ItemSource>();
	
	private ItemRegistry() {
		loadProviders();
	}
	
	/**
	 * Double-checked locking creates one registry lazily; volatile keeps other threads from seeing
	 * a partly built instance.
	 */
	public static ItemRegistry getInstance() {
		if (instance == null) {
			synchronized (ItemRegistry.class) {
				if (instance == null) {
					instance = new ItemRegistry();
				}
			}
		}
		return instance;
	}
	
	private void loadProviders() {
		providers.clear();
		providers.add(new SingleItemSource());
		providers.add(new ProviderItemSource());
		providers.add(new AppItemSource());
	}
	
	/**
	 * A new SingleItemSource is built on each call instead of reusing the one in providers.
	 */
	public synchronized List<Section> getFrequentItems() {
		SingleItemSource source = new SingleItemSource();
		return new ArrayList<Section>(source.getItems());
	}


	public synchronized List<Section> getAllItems() {
		List<Section> list = new ArrayList<Section>();
		for (ItemSource source : providers) {
			list.addAll(source.getItems());
		}
		return list;
	}
	
	public List<Section> getSections() {
		return getAllItems();
	}

	/**
	 * 重置单例
	 */
	public void reset() {
		// Only the static reference is cleared: the next getInstance builds a registry with fresh
		// providers, while existing holders keep the old one.
		instance = null;
	}

}
