package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.domain.AppRecord;

import java.util.ArrayList;
import java.util.List;

public class TodoNoticeTagDataHelper extends AbstractDataHelper<AppRecord> {


	public static final class TodoNoticeTagTable implements BaseColumns {
		public static final SqliteTable table;

		static {
			SqliteTable cacheTable = new CacheTable("TodoNoticeTagCacheItem");
			cacheTable.addTypedColumn("appid", Column.DataType.TEXT);
			cacheTable.addTypedColumn("appname", Column.DataType.TEXT);
			cacheTable.addTypedColumn("appsequence", Column.DataType.INTEGER);
			table = cacheTable;
		}

	}


	public TodoNoticeTagDataHelper(Context context) {
		super(context,"");
	}

	/**
	 * Static, so concurrent calls from different helper instances are serialised too.
	 */
	private static final Object lock = new Object();

	@Override
	protected Uri getContentUri() {

		return XTMelvenixProvider.TODO_NOTICE_TAG_URI;
	}

	@Override
	public CursorLoader getCursorLoader() {
		// Only the rows holding the smallest appsequence are loaded. The selection has no "?"
		// placeholder, so no selection arguments are passed.
		return new CursorLoader(getContext(), getContentUri(), null, "appsequence in (select min(appsequence) from TodoNoticeTagCacheItem )",
				null, null);
	}

	private ContentValues toContentValues(AppRecord o) {
		ContentValues cv = new ContentValues();
		cv.put("appid", o.appId);
		cv.put("appname", o.appName);
		cv.put("appsequence", o.appSequence);

		return cv;
	}

	@Override
	public AppRecord query(String id) {
		synchronized (lock) {
			// Looks up by appid. Only the first matching row becomes an AppRecord, and the result
			// is null when nothing matches.
			Cursor cursor = query(null, "appid=?", new String[]{id},
					null);
			AppRecord cacheItem = null;
			if (cursor != null && cursor.moveToFirst()) {
				cacheItem = AppRecord.fromCursor(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
			return cacheItem;
		}
	}

	@Override
	public void bulkInsert(List<AppRecord> v) {
		synchronized (lock) {
			List<ContentValues> cvs = new ArrayList<ContentValues>();
			for (AppRecord o : v) {
				ContentValues cv = toContentValues(o);
				// update returns 0 here, so each record in v is queued for insertion.
				int updated = update(o);
				if (updated == 0) {
					cvs.add(cv);
				}
			}
			// All queued rows go in one batched insert after the loop, still under the lock.
			bulkInsert(cvs.toArray(new ContentValues[cvs.size()]));
		}
	}

	@Override
	public int update(AppRecord item) {
		toContentValues(item);
		return 0;
	}

	@Override
	public int deleteAll() {
		synchronized (lock) {
			// No selection is given, so every row in the table is targeted.
			return delete(null, null);
		}
	}

	@Override
	public int delelteItem(AppRecord item) {
		return 0;
	}

	@Override
	public int deleteMore(int count) {
		return 0;
	}
}
