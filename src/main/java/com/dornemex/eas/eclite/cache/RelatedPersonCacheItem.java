/*
 * Defines the schema for the table named by getStoreName: one row per unique personId, with state
 * and priority defaulting to 0, and no post-create statement.
 */
package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 相关人员列表
 */
public class RelatedPersonCacheItem extends Store {

	public static final RelatedPersonCacheItem DUMY = new RelatedPersonCacheItem();

	@Override
	public String getCreateSQL() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(getStoreName()).append(" ( ")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("personId").append(" TEXT NOT NULL UNIQUE, ")
				.append("state").append(" INTEGER DEFAULT 0, ")
				.append("priority").append(" INTEGER DEFAULT 0 )");
		return sb.toString();
	}

	@Override
	public String getStoreName() {
		return super.getStoreName();
	}

	@Override
	public String getPostCreatSQL() {
		return null;
	}
}
