/*
 * Stores groupAppFID/redTimeStamp pairs taken from GroupAppInfo in RedCircleAppListCacheItem. The
 * methods that open the database hold DBLock, which serializes them within the process.
 * syncDataFromAppList uses a plain bulkInsert when the table is empty, and otherwise an insert
 * that first checks whether the groupAppFID already exists. That path never changes existing rows;
 * timestamps change only through insertOrUpdate or updateRedTimeStamp. getRedAppListByIDs builds
 * an IN clause with one placeholder per id.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.domain.GroupAppInfo;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class RedCircleAppListCacheItem extends Store {

	public static final String TABLE_NAME = "RedCircleAppListCacheItem";

	static final Object DBLock = new Object();

	private static final long serialVersionUID = 1L;
	public static final RedCircleAppListCacheItem DUMY = new RedCircleAppListCacheItem();
	
	/***
	 * 批量插入数据
	 */
	public static void bulkInsert(List<ContentValues> items) {
		synchronized (DBLock) {
			SQLiteDatabase db = StoreManager.getDatabase();
			try {
				db.beginTransaction();
				for (ContentValues item : items) {
					db.insert(TABLE_NAME, null, item);
				}
				db.setTransactionSuccessful();
			}
			catch (Exception e) {
			} finally {
				try {
					db.endTransaction();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * For each item, looks up an existing row by groupAppFID and inserts only when none exists, so
	 * existing rows keep their old redTimeStamp. Closing the previous cursor before each query
	 * keeps only one cursor open, and finally closes the last one.
	 */
	public static void bulkInsertByQuery(List<ContentValues> items){
		synchronized (DBLock) {
			SQLiteDatabase db = StoreManager.getDatabase();
			Cursor cursor = null;
			try {
				db.beginTransaction();
				for (ContentValues item : items) {
					AppHelper.closeCursor(cursor);
					cursor = db.query(TABLE_NAME, null,
							"groupAppFID = ? ",
							new String[]{(String)item.get("groupAppFID")},
							null,
							null,
							null);
					if (cursor != null) {
						if (cursor.getCount() <= 0) {
							db.insert(TABLE_NAME, null, item);
						}
					}
				}
				db.setTransactionSuccessful();
			}
			catch (Exception e) {
			} finally {
				try {
					db.endTransaction();
				} catch (Exception e) {
				}
				AppHelper.closeCursor(cursor);
			}
		}
	}
	
	public static void bulkInsertDB(List<GroupAppInfo> items) {
		// getContentValuesList drops null entries before the batch insert.
		if (null == items) {
			return;
		}

		List<ContentValues> itemValues = getContentValuesList(items);
		bulkInsert(itemValues);
	}
	
	private static GroupAppInfo getChatAppBean(Cursor cursor) {
		GroupAppInfo bean = new GroupAppInfo();
		bean.setGroupAppFID(cursor.getString(cursor.getColumnIndex("groupAppFID")));
		bean.setRedTimeStamp(cursor.getString(cursor.getColumnIndex("redTimeStamp")));
		return bean;
	}
	
	/***
	 * 判断是否有存储红应用列表信息
	 */
	public static boolean hasData() {
		boolean hasData = false;
		synchronized (DBLock) {
			Cursor cursor = null;
			try {
				cursor = StoreManager.getDatabase().query(TABLE_NAME, null, null, null, null, null, null);
				// moveToFirst is true only when the table has at least one row. A query failure
				// leaves the result false.
				if (cursor != null && cursor.moveToFirst()) {
					hasData = true;
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return hasData;
	}
	
	public static void insertOrUpdate(GroupAppInfo chatApp) {
		if (chatApp == null) {
			return;
		}
		synchronized (DBLock) {
			ContentValues item = getContentValues(chatApp);
			SQLiteDatabase db = StoreManager.getDatabase();
			// Update before insert keeps one row per groupAppFID on this path, since the table
			// itself does not enforce uniqueness.
			int update = db.update(TABLE_NAME, item, "groupAppFID = ? ", new String[]{(String)item.get("groupAppFID")});
			if (update == 0) {
				db.insert(TABLE_NAME, null, item);
			}
		}
	}
	
	public static ContentValues getContentValues(GroupAppInfo chatApp) {
		if (chatApp == null) {
			return null;
		}
		
		ContentValues values = new ContentValues();
		values.put("groupAppFID", chatApp.getGroupAppFID());
		values.put("redTimeStamp", chatApp.getRedTimeStamp());
		return values;
	}
	
	public static List<ContentValues> getContentValuesList(List<GroupAppInfo> chatAppList) {
		if (chatAppList == null) {
			return null;
		}
		List<ContentValues> list = new ArrayList<>();
		for (int i = 0; i < chatAppList.size(); i++) {
			ContentValues values = getContentValues(chatAppList.get(i));
			if (values != null) {
				list.add(values);
			}
		}
		return list;
	}
	
	/**
	 * 通过框架应用id获取相应数据
	 * @param arrIds id集合
	 */
	public static List<GroupAppInfo> getRedAppListByIDs(List<String> arrIds) {
		// For ids [a, b, c] the selection becomes "groupAppFID in (?,?,?)", with the ids bound in
		// order. The result is null if the query throws, and an empty list if nothing matches.
		synchronized (DBLock) {
			SQLiteDatabase db = StoreManager.getDatabase();
			List<GroupAppInfo> redAppList = new ArrayList<>();
			String selection = "groupAppFID in (";
			
			for (int i = 0; i < arrIds.size(); i++) {
				selection += "?";
				if (i != arrIds.size() - 1) {
					selection += ",";
				}
			}
			selection += ")";
			Cursor cursor = null;
			try {
				cursor = db.query(TABLE_NAME, 
						null, 
						selection, 
						arrIds.toArray(new String[0]), 
						null,
						null, 
						null);
				
				cursor.moveToFirst();
				int count = cursor.getCount();
				for (int i = 0; i < count; i++) {
					GroupAppInfo item = getChatAppBean(cursor);
					redAppList.add(item);
					cursor.moveToNext();
				}
			} catch (Exception e) {
				return null;
			} finally{
				AppHelper.closeCursor(cursor);
			}

			return redAppList;
		}
	}

	public static void syncDataFromAppList(List<GroupAppInfo> list){
		if (!hasData()){
			bulkInsert(getContentValuesList(list));
		}else{
			bulkInsertByQuery(getContentValuesList(list));
		}
	}
	
	@Override
	public String getCreateSQL() {
		// groupAppFID has no UNIQUE constraint; duplicates are avoided only by the checks in
		// bulkInsertByQuery and insertOrUpdate.
		return "CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT , groupAppFID VARCHAR , redTimeStamp VARCHAR)";
	}

	/**
	 * 更新缓存时间戳
	 * @param groupAppInfo 数据源
	 */
	public static void updateRedTimeStamp(GroupAppInfo groupAppInfo) {
		if (null == groupAppInfo) {
			return;
		}
		synchronized (DBLock) {
			SQLiteDatabase db = StoreManager.getDatabase();
			ContentValues values = getContentValues(groupAppInfo);
			// Only an existing row is changed; an unknown groupAppFID writes nothing.
			db.update(TABLE_NAME, values, "groupAppFID = ?", new String[]{(String)values.get("groupAppFID")});
		}
	}
}
