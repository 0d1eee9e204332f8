/*
 * Stores a tagId to calendarId mapping in the TagRingCacheItem table, indexed on tagId, using the
 * database from StoreManager. The instance methods give the schema SQL, and the static helpers
 * read, upsert, delete and trim rows.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.database.SQLiteDatabase;

public class TagRingCacheItem extends Store {

	private static final long serialVersionUID = 1L;

	public static final TagRingCacheItem DUMY = new TagRingCacheItem();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE TagRingCacheItem (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "tagId VARCHAR ," + "calendarId VARCHAR " + ")";
	}

	@Override
	public String getPostCreatSQL() {
		final StringBuilder sb = new StringBuilder();
		sb.append("CREATE INDEX ");
		sb.append("TagRingCacheItem");
		sb.append("GI ON ");
		sb.append("TagRingCacheItem");
		sb.append(" (tagId);");
		return sb.toString();
	}

	public static String getCalendarIdByTagId(final String tagId) {
		String calendarId = null;
		Cursor cur = StoreManager.getDatabase().query("TagRingCacheItem", null, "tagId=?", new String[] { tagId }, null, null, null);
		if (cur != null) {
			// Only the first matching row is read, and the result stays null when no row matches.
			if (cur.moveToFirst()) {
				calendarId = cur.getString(cur.getColumnIndex("calendarId"));
			}
			cur.close();
		}
		return calendarId;
	}

	public static int update(final String tagId, final String calendarId){
        final ContentValues cv = new ContentValues();
        cv.put("tagId", tagId);
        cv.put("calendarId", calendarId);
        SQLiteDatabase db = StoreManager.getDatabase();
        // Updates first and inserts only when no row was changed, so the result is either the
        // updated row count or the new row's id from insert.
        int ret = db.update("TagRingCacheItem", cv, "tagId" + "=?", new String[] {tagId});
		if(ret > 0)
			return ret;

		db = StoreManager.getDatabase();
 		ret = (int)db.insert("TagRingCacheItem", "", cv);
 		return ret;

	}

	//Deletes the rows with the given tag id.
	public static void deleteByTagId(String TagId){
		SQLiteDatabase db = StoreManager.getDatabase();
		db.delete("TagRingCacheItem","tagId=?",new String[]{TagId});
	}
	
	//Keeps the first "limit" tag groups and deletes all rows after the last kept one.
	public static int deleteMore(int limit){
		// A limit below one deletes nothing and returns 0.
		if(limit<1)
			return 0;
		int deleteCount=0;
		String depth=""+limit;
		String sql="select "+ "_id"+" from ";
		sql+="TagRingCacheItem"+" group by tagId order by "+"_id"+" asc limit "+depth;
		SQLiteDatabase db = StoreManager.getDatabase();
		Cursor cursor=db.rawQuery(sql, null);
		String stamp=null;
		if(cursor!=null){
			// Trims only when exactly limit groups came back; for example, with limit 3 and group
			// ids 1, 4 and 7, every row with _id above 7 is deleted, while fewer groups leave the
			// table unchanged.
			if(cursor.getCount()==limit&&cursor.moveToLast())
				stamp=cursor.getString(0);
			cursor.close();
		}
		if(stamp!=null){
			db = StoreManager.getDatabase();
			deleteCount=db.delete("TagRingCacheItem","_id"+">?",new String[]{stamp});
		}
		return deleteCount;
	}
}
