package com.melvenix.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder for one value plus a keyed map. getInstance is not synchronized.
 */
public class GlobalCache {
	private static GlobalCache instance = null;
	private Object value;
	private Map<String, Object> cache = new HashMap<String, Object>(); 
	
	private GlobalCache(){
	}
	
	public static GlobalCache getInstance(){
		if(instance == null)
			instance = new GlobalCache();
		
		return instance;
	}
	
	public Object getValue(){
		return value;
	}
	
	public Object getCached(String key){
		return cache == null ? null: cache.get(key);
	}
	
	public void clearValue(){
		this.value = null;
	}
	
	/**
	 * Drops the map. getCached returns null until the next putCached creates a new map.
	 */
	public void clearCache(){
		this.cache = null;
	}
	
	public void setValue(Object value){
		this.value = value;
	}
	
	public void putCached(String key, Object cache){
		if(this.cache == null)
			this.cache = new HashMap<String, Object>();
		
		this.cache.put(key, cache);
	}
	/** The held value under the other name some screens use; see {@link #getValue()}. */
	public Object getData() {
		return value;
	}

	public void setData(Object data) {
		this.value = data;
	}

	/** Drops the held value and the map. */
	public void clear() {
		clearValue();
		clearCache();
	}

	/** Older name of {@link #getInstance()}. */
	public static GlobalCache e() {
		return getInstance();
	}

	/** Older name of {@link #setValue(Object)}. */
	public void f(Object value) {
		setValue(value);
	}
}
