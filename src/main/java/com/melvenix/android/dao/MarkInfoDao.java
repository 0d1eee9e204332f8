/*
 * Caches tag entries (MarkInfo) per category through the content-provider helper bound to
 * XTMelvenixProvider.TAG_URI, keyed by category plus tagId. Writes go through toContentValues, and
 * bulkInsert updates existing rows first and inserts only the rest. deleteMore trims the cache to
 * a number of distinct tags, and getCursorLoader shows one row per tag, most recently updated
 * first.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.domain.MarkInfo;
import com.dornemex.eas.eclite.cache.TagRingCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签列表
 *
 */
public class MarkInfoDao extends AbstractDataHelper<MarkInfo> {

	public MarkInfoDao(Context context, String category) {
		super(context, category);
	}

	/**
	 * Media fields are added only when media is set, so updating a mark without media does not set
	 * those stored columns.
	 */
	private ContentValues toContentValues(MarkInfo mark) {
		ContentValues values = new ContentValues();
		values.put(MarkInfoColumns.TAGID, mark.tagId);
		values.put(MarkInfoColumns.CATEGORY, mCategory);
		values.put(MarkInfoColumns.TITLE, mark.title);
		values.put(MarkInfoColumns.TITLE_DESC, mark.titleDesc);
		values.put(MarkInfoColumns.HEADURL, mark.headUrl);
		if (mark.media != null) {
			values.put(MarkInfoColumns.TYPE, mark.media.type);
			values.put(MarkInfoColumns.TEXT, mark.media.text);
			values.put(MarkInfoColumns.IMGURL, mark.media.imgUrl);
			values.put(MarkInfoColumns.ICON, mark.media.icon);
			values.put(MarkInfoColumns.HEADER, mark.media.header);
			values.put(MarkInfoColumns.URI, mark.media.uri);
		}
		values.put(MarkInfoColumns.CREATETIME, mark.createTime);
		values.put(MarkInfoColumns.UPDATETIME, mark.updateTime);
		values.put(MarkInfoColumns.CALENDERID, mark.calendarId);
		return values;
	}

	@Override
	public int delelteItem(MarkInfo mark) {
		String where = MarkInfoColumns.CATEGORY + "=? AND " + MarkInfoColumns.TAGID + "=? ";
		String[] whereArgs = { mCategory, mark.tagId };
		return delete(where, whereArgs);
	}

	@Override
	public void bulkInsert(List<MarkInfo> data) {
		List<ContentValues> valueList = new ArrayList<ContentValues>();

		for (MarkInfo mark : data) {
			mark.calendarId = TagRingCacheItem.getCalendarIdByTagId(mark.tagId);
			ContentValues values = toContentValues(mark);
			int ret = update(mark);
			if (ret == 0)
				valueList.add(values);
		}
		bulkInsert(valueList.toArray(new ContentValues[valueList.size()]));
	}

	@Override
	public MarkInfo query(String id) {
		String where = MarkInfoColumns.CATEGORY + "=? AND " + MarkInfoColumns.TAGID + "= ?";
		String[] whereArgs = { mCategory, id };
		Cursor cursor = query(null, where, whereArgs, null);
		MarkInfo mark = null;
		if (cursor != null && cursor.moveToFirst()) {
			mark = MarkInfo.fromCursor(cursor);
		}
		if (cursor != null)
			cursor.close();
		return mark;
	}

	/**
	 * Matches on category and tagId only, and returns 0 when the tag is not stored yet; bulkInsert
	 * relies on that 0 to decide what to insert.
	 */
	@Override
	public int update(MarkInfo mark) {
		String where = MarkInfoColumns.CATEGORY + "=? AND " + MarkInfoColumns.TAGID + "=?";
		String[] whereArgs = { mCategory, mark.tagId };
		return update(toContentValues(mark), where, whereArgs);
	}

	@Override
	public int deleteAll() {
		synchronized (DatabaseManager.lock) {
			String where = MarkInfoColumns.CATEGORY + "=? ";
			String[] whereArgs = { mCategory };
			return delete(where, whereArgs);
		}
	}

	@Override
	public int deleteMore(int i) {
		if (i < 1)
			return 0;
		synchronized (DatabaseManager.lock) {
			String sql = "select " + MarkInfoColumns._ID + " from "
					+ "TagCacheItem" + " where "
					+ MarkInfoColumns.CATEGORY + "=? group by " + MarkInfoColumns.TAGID
					+ " order by " + MarkInfoColumns._ID + " asc limit " + i;

			Cursor c = StoreManager.getDatabase().rawQuery(sql, new String[] { mCategory });
			String id = null;
			if (c != null) {
				if (c.getCount() == i) {
					if (c.moveToLast())
						id = c.getString(0);
				}
				c.close();
			}
			if (id != null) {
				String where = MarkInfoColumns.CATEGORY + "=? AND " + MarkInfoColumns._ID + ">?";
				String[] whereArgs = { mCategory, id };
				return delete(where, whereArgs);
			}
			return 0;
		}
	}

	@Override
	protected Uri getContentUri() {
		return XTMelvenixProvider.TAG_URI;
	}

	@Override
	public CursorLoader getCursorLoader() {
		// The subquery keeps only the smallest _id per tagId, so duplicate rows for a tag show
		// once; mCategory fills both placeholders.
		String where = MarkInfoColumns.CATEGORY + "=? AND " + MarkInfoColumns._ID
				+ " in (select min(_id) from "
				+ "TagCacheItem" + " where "
				+ MarkInfoColumns.CATEGORY + "=?  group by " + MarkInfoColumns.TAGID + ")";
		return new CursorLoader(getContext(), getContentUri(), null, where,
				new String[] { mCategory, mCategory }, MarkInfoColumns.UPDATETIME
						+ " desc ");
	}

	public static final class MarkInfoColumns implements BaseColumns {
		public static final String TAGID = "tagId";
		public static final String CATEGORY = "category";
		public static final String CREATETIME = "createTime";
		public static final String TITLE = "title";
		public static final String TITLE_DESC = "titleDesc";
		public static final String HEADURL = "headUrl";
		public static final String UPDATETIME = "updateTime";
		public static final String TYPE = "type";
		public static final String TEXT = "text";
		public static final String IMGURL = "imgUrl";
		public static final String ICON = "icon";
		public static final String HEADER = "header";
		public static final String URI = "uri";
		public static final String CALENDERID = "calendarId";
	}
}
