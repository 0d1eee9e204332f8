/*
 * Caches, for each personId, whether that person has been invited, in the InviteCacheItem table.
 * insertOrUpdate writes the flag with an update-then-insert pair, and isInvited reads it back,
 * treating a missing row or any error as not invited. Neither method takes a lock.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.logsdk.Logger;

@NBSInstrumented
public class InviteCacheItem extends Store {
	private static final long serialVersionUID = 1L;

	public static final InviteCacheItem DUMY = new InviteCacheItem();

	private static String[] selectors = { "personId", "hasInvited" };

	@Override
	public String getCreateSQL() {
		// personId is the primary key, so the table holds at most one row per person.
		return "CREATE TABLE InviteCacheItem (" + "personId VARCHAR PRIMARY KEY  NOT NULL ," + " hasInvited BOOL" + ")";
	}

	public static void insertOrUpdate(String personId, boolean hasInvited) {
		ContentValues values = new ContentValues();
		values.put("personId", personId);
		values.put("hasInvited", hasInvited);
		
		SQLiteDatabase db = StoreManager.getInstance().openDatabase();
		String whereClause = "personId=?";
		String[] whereArgs = {personId};
		// Tries an update first and inserts only when no row matched. Exceptions from either call
		// reach the caller.
		int idx = db.update("InviteCacheItem", values, whereClause, whereArgs);
		if (idx == 0) {
			values.put("personId", personId);

			db = StoreManager.getInstance().openDatabase();
			db.insert("InviteCacheItem", "", values);
		}
	}

	public static boolean isInvited(String personId) {
		SQLiteDatabase sqliteDatabase = null;
		Cursor cursor = null;
		try {
			sqliteDatabase = StoreManager.getInstance().openDatabase();

			cursor = sqliteDatabase.query("InviteCacheItem", selectors, "personId=?", new String[] { personId }, null, null, null);

			if (cursor == null) {
				return false;
			}

			cursor.moveToFirst();

			int count = cursor.getCount();

			// A person with no row counts as not invited.
			if (count == 0) {
				return false;
			}

			int hasInviteIdx = cursor.getColumnIndex("hasInvited");
			int hasInvite = cursor.getInt(hasInviteIdx);

			// Only a stored 1 counts as invited.
			if (hasInvite == 1) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			Logger.verbose("MsgCacheItem", e.getMessage(), e);
			return false;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
}
