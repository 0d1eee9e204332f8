/*
 * Keeps recently used contacts as personId/lastUseTime rows in RecentContactCacheItem, with
 * personId made unique by the post-create index. getRecentContactPersons migrates data once when
 * the UserPrefs flag is off: it removes duplicates from Cache.getRecentPersons, writes them
 * through insertOrUpdateByPersons, and then sets the flag so later calls read the table directly.
 * Reads take at most 50 rows, newest first, and resolve each id through PersonCacheDao2.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.utils.PersonListUtils;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class RecentContactCacheItem extends Store {
	public static final RecentContactCacheItem DUMY = new RecentContactCacheItem();
	
	/**
	 * Returns null when the query finds no rows or throws before the list is created. Otherwise it
	 * returns persons in the query's order, dropping ids that PersonCacheDao2 cannot resolve. The
	 * limit of 50 is appended to the orderBy string, and lastUseTime is VARCHAR, so the ordering
	 * is by text.
	 */
	public static List<PersonDetail> getAllRecentContactPersons(boolean removeEmtyIds){
		ArrayList<PersonDetail> persons = null;
		Cursor cursor = null;
		try {
			List<String> personIds = new ArrayList<>();
			SQLiteDatabase db = StoreManager.getDatabase();
			cursor = db.query("RecentContactCacheItem", null,
					"lastUseTime" + " is not null", null, null,
					null, "lastUseTime" + " DESC " + "limit " +50);
			if(cursor != null && cursor.moveToFirst()) {
				int size = cursor.getCount();
				persons = new ArrayList<>();
				for (int i = 0; i < size; i++) {
					personIds.add(cursor.getString(cursor.getColumnIndex("personId")));
					cursor.moveToNext();
				}
				if(!personIds.isEmpty()){
					for (int i = 0; i < personIds.size(); i++) {
						String personId = personIds.get(i);
						// When true, every id is looked up, including empty ones. When false,
						// empty ids are skipped before lookup. In both cases unresolved persons
						// are left out.
						if(removeEmtyIds){
							PersonDetail personDetail = PersonCacheDao2.getInstance().getByPersonId(personId);
							if(personDetail != null){
								persons.add(personDetail);
							}
						}else {
							if (!TextUtils.isEmpty(personId)){
								PersonDetail personDetail = PersonCacheDao2.getInstance().getByPersonId(personId);
								if(personDetail != null){
									persons.add(personDetail);
								}
							}
						}
					}
				}
			}
		} catch (Exception ignored) {
		}finally {
			// Exceptions are swallowed above, so the result may be partly filled or still null.
			AppHelper.closeCursor(cursor);
		}
		return persons;
	}

	public static List<PersonDetail> getRecentContactPersons(boolean removeEmptyIds) {
		List<PersonDetail> personDetails = null;
		if(UserPrefs.isUseNewRecentContactTable()){
			personDetails = getAllRecentContactPersons(removeEmptyIds);
		}else {
			List<PersonDetail> oldPersons = Cache.getRecentPersons(true);
			insertOrUpdateByPersons(PersonListUtils.removeDuplicates(oldPersons));
			personDetails = getAllRecentContactPersons(removeEmptyIds);
			UserPrefs.setUseNewRecentContactTable(true);
		}
		return  personDetails;
	}
	
	/**
	 * Runs the whole batch in one transaction, updating by personId and inserting only when no row
	 * was affected. Any exception skips setTransactionSuccessful, so endTransaction rolls the
	 * batch back.
	 */
	public static void insertOrUpdate(List<ContentValues> items) {
		if (items == null || items.size() == 0) {
			return ;
		}
		SQLiteDatabase db = StoreManager.getDatabase();
		try {
			db.beginTransaction();
			for (ContentValues values : items) {
				String personId = values.getAsString("personId");
				int impacted = db.update("RecentContactCacheItem", values, "personId" + "=?",
						new String[] { personId });
				if (0 == impacted) {
					db.insert("RecentContactCacheItem", null, values);
				}
			}
			db.setTransactionSuccessful();
		}catch (Exception ignored){
		} finally {
			try {
				db.endTransaction();
			} catch (Exception ignored) {
			}
		}
	}
	
	public static void insertOrUpdateByPersons(List<PersonDetail> list) {
		if (list != null && !list.isEmpty()) {
			List<ContentValues> items = new ArrayList<>();

			for (int i = 0; i < list.size(); i++) {
				PersonDetail item = list.get(i);
				// Null entries are skipped, and each row carries only the id and lastUseTime.
				if (item != null) {
					ContentValues rcv = new ContentValues();
					rcv.put("personId", item.id);
					rcv.put("lastUseTime", item.lastUseTime);
					items.add(rcv);
					
				}
			}
			
			insertOrUpdate(items);
		}
	}
	
	@Override
	public String getCreateSQL() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("CREATE TABLE ").append("RecentContactCacheItem").append("(")
			.append("personId").append(" VARCHAR ,")
			.append("lastUseTime").append(" VARCHAR ")
			.append(")");
		return buffer.toString();
	}
	
	@Override
	public String getPostCreatSQL() {
		return "CREATE UNIQUE INDEX if not exists RecentContactCacheItem_PID ON RecentContactCacheItem(personId);";
	}
}
