/*
 * Keeps keyword search history in the SearchHistory table for the signed-in user, whose open_eid
 * is read from Me on each call rather than stored. Each record has a keyword, a type and a text
 * timestamp. saveKeyword updates a matching record or inserts one, and queryKeywords reads records
 * back newest first. Type "0" is the default, and type "1" records are left out of clearHistory
 * and of the default listing.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.domain.KeywordSearchRecord;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SearchHistoryDao extends AbstractDao2<KeywordSearchRecord> {

	public SearchHistoryDao() {
		super("");
	}

	/**
	 * 清除搜索记录
	 */
	public int clearHistory() {
		// Removes the current user's records except type 1. Records with a null type also stay,
		// since comparing NULL with <> yields NULL, not true.
		synchronized(DatabaseManager.lock) {
			SQLiteDatabase db  = DatabaseManager.getHelper().getWritableDatabase();
			String where =  SearchHistoryColumns.EID + " = ?" + " and "
					+ SearchHistoryColumns.TYPE + " <> 1";
			int ret = ((Object) db instanceof android.database.sqlite.SQLiteDatabase)?NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db, "SearchHistory", where, new String[] { Me.get().open_eid }):db.delete("SearchHistory", where, new String[] { Me.get().open_eid });
			return ret;
		}
	}
	
	public int deleteByType(String type){
		synchronized(DatabaseManager.lock){
			SQLiteDatabase db  = DatabaseManager.getHelper().getWritableDatabase();
			String where = SearchHistoryColumns.EID + " = ?" + " and "
					+ SearchHistoryColumns.TYPE + " = ?";
			// Both paths delete the current user's rows of the given type and return how many were
			// removed.
			return ((Object) db instanceof android.database.sqlite.SQLiteDatabase)?NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db,"SearchHistory", where, new String[] { Me.get().open_eid,type }):db.delete("SearchHistory", where, new String[] { Me.get().open_eid,type });
		}
	}

	public void saveKeyword(String keyWord){
		saveKeyword(keyWord, "0");
	}
	
	/**
	 * 保存搜索内容
	 */
	public void saveKeyword(String keyWord, String type) {
		// Empty or null keywords are ignored, so this method never stores a blank entry.
		if (TextUtils.isEmpty(keyWord)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(SearchHistoryColumns.KEY_WORD, keyWord);
		values.put(SearchHistoryColumns.UPDATE_TIME,
				String.valueOf(System.currentTimeMillis()));
		values.put(SearchHistoryColumns.TYPE, type);
		if (!StringUtils2.isEmpty(Me.get().open_eid))
			values.put(SearchHistoryColumns.EID, Me.get().open_eid);

		// The match condition mirrors the stored values. A null type, or an open_eid that
		// StringUtils2.isEmpty rejects, is matched with is null, since = ? cannot match NULL.
		// Saving "report" twice with type "0" therefore leaves one row whose update_time is
		// refreshed.
		String where = SearchHistoryColumns.KEY_WORD + " =?";
		List<String> args = new ArrayList<String>();
		args.add(keyWord);
		if (type != null) {
			where += " and " + SearchHistoryColumns.TYPE + " =?";
			args.add(type);
		} else {
			where += " and " + SearchHistoryColumns.TYPE + " is null";
		}
		if (!StringUtils2.isEmpty(Me.get().open_eid)) {
			where += " and " + SearchHistoryColumns.EID + " =?";
			args.add(Me.get().open_eid);
		} else {
			where += " and " + SearchHistoryColumns.EID + " is null";
		}
		String[] whereArgs = args.toArray(new String[args.size()]);
		int count = ((Object) this instanceof android.database.sqlite.SQLiteDatabase)?NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) this, "SearchHistory", values,
				where, whereArgs):updateRows("SearchHistory", values,
				where, whereArgs);
		// Zero updated rows means no such record exists yet, so the same values, timestamp
		// included, are inserted as a new row.
		if (count <= 0)// 插入
			insertRow("SearchHistory", values);
	}

	/**
	 * 获取最近几条搜索记录
	 */
	public List<KeywordSearchRecord> getRecentKeywords(int limit) {
		return queryKeywords(limit, "0");
	}
	
	/**
	 * Returns null rather than an empty list when limit is not positive or when no rows match, so
	 * callers must check for null.
	 */
	public List<KeywordSearchRecord> queryKeywords(int limit, String type) {
		if (limit <= 0)
			return null;
		Cursor cursor = null;
		List<KeywordSearchRecord> keywordList = null;
		// Type "0" selects every type except 1, null included; any other type is an exact match.
		// Sorting is on the text update_time, which follows time order as long as the stored
		// millisecond strings have the same number of digits.
		if("0".equals(type)){
			String where =  SearchHistoryColumns.EID + " = ?" + " and ("
					+ SearchHistoryColumns.TYPE + " <> ?" + " or type is null)";
			cursor = queryRowsWithLimit("SearchHistory", null,where, new String[] { Me.get().open_eid, "1" }, SearchHistoryColumns.UPDATE_TIME + " DESC",
					String.valueOf(limit));
		}else{
			String where = SearchHistoryColumns.EID + " = ?" + " and "
					+ SearchHistoryColumns.TYPE + " =  ?";
			cursor = queryRowsWithLimit("SearchHistory", null,where, new String[] { Me.get().open_eid, type }, SearchHistoryColumns.UPDATE_TIME + " DESC",
					String.valueOf(limit));
		}
		if (cursor.moveToFirst()) {
			keywordList = new ArrayList<KeywordSearchRecord>();
			while (!cursor.isAfterLast()) {
				KeywordSearchRecord keywordSearRecord = new KeywordSearchRecord();
				keywordSearRecord.keyWord = cursor.getString(cursor.getColumnIndex(SearchHistoryColumns.KEY_WORD));
				keywordSearRecord.updateTime = cursor.getString(cursor.getColumnIndex(SearchHistoryColumns.UPDATE_TIME));
				keywordSearRecord.eid = cursor.getString(cursor.getColumnIndex(SearchHistoryColumns.EID));
				keywordSearRecord.type = cursor.getString(cursor.getColumnIndex(SearchHistoryColumns.TYPE));
				keywordList.add(keywordSearRecord);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return keywordList;
	}

	public static final class SearchHistoryColumns implements BaseColumns {
		public static final SqliteTable TABLE;

		static {
			// All four columns are TEXT, which is why the timestamp and type are written as
			// strings.
			SqliteTable table = new CacheTable("SearchHistory");
			table.addTypedColumn("key_word", Column.DataType.TEXT);
			table.addTypedColumn("update_time", Column.DataType.TEXT);
			table.addTypedColumn("eid", Column.DataType.TEXT);
			table.addTypedColumn("type", Column.DataType.TEXT);
			TABLE = table;
		}

		public static final String KEY_WORD = "key_word";// 搜索关键字
		public static final String UPDATE_TIME = "update_time";
		public static final String EID = "eid";
		public static final String TYPE = "type";
	}
}
