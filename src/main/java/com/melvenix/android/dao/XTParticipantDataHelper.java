/*
 * Caches which persons belong to which chat group in the ParticipantCacheItem table, and finds or
 * removes those memberships by person id. saveParticipants replaces each group's rows in one
 * transaction on the database that DatabaseManager returns for that group. The two static methods
 * need no instance: one reads group ids from the StoreManager database, the other deletes rows on
 * the per-group database. The content URI depends on a flag set through setUseMelvenixProvider or
 * setOutDatabase. ParticipantColumns declares the table's two text columns.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.util.ListUtils;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.StatusUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部,内部组所有参与者
 */
@NBSInstrumented
public class XTParticipantDataHelper extends AbstractDataHelper<PersonDetail> {

	/**
	 * Chooses the URI that getContentUri returns; while false, XTMelvenixProvider.PARTICIPANT_URI
	 * is used.
	 */
	private boolean useMelvenixProvider = false;

	public XTParticipantDataHelper(Context context) {
		super(context);
	}

	@Override
	public int delelteItem(PersonDetail item) {
		return 0;
	}

	@Override
	public void bulkInsert(List<PersonDetail> items) {
	}

	@Override
	public int update(PersonDetail item) {
		return 0;
	}

	/**
	 * 保存参与人
	 */
	public void saveParticipants(List<Group> items) {
		for (Group item : items) {
			// A null id list still runs the delete but inserts nothing, so it clears the group's
			// cached members. An empty list skips the group and leaves its rows as they were.
			if (item.paticipantIds == null || item.paticipantIds.size() != 0) {
				// The database is picked per group, so the groups of one call can be written to
				// different databases, each in its own transaction.
				SQLiteDatabase db = DatabaseManager.getDatabase(item.groupId, true);

				try {
					db.beginTransaction();

					// Deleting every row of the group first makes the save a full replacement.
					// Nothing here filters duplicate ids before they are inserted.
					db.delete("ParticipantCacheItem", "groupId=?", new String[] { item.groupId });

					if (item.paticipantIds != null) {

						for (String id : item.paticipantIds) {

							ContentValues values = new ContentValues();
							values.put("groupId", item.groupId);
							values.put("personId", id);
							// For a group id that passes StatusUtils.isSpecialId, only member ids
							// that also pass it are stored; the others are logged and dropped. In
							// any other group every id is inserted.
							if (StatusUtils.isSpecialId(item.groupId)) {
								if (StatusUtils.isSpecialId(id)) {
									db.insert("ParticipantCacheItem", null, values);
								} else {
									Logger.error("ParticipantCacheItem", "Helper外部组参与人不插入内部人员");
								}
							} else {
								db.insert("ParticipantCacheItem", null, values);
							}
						}
					}

					// Reached only when no exception was thrown. Otherwise endTransaction rolls
					// back this group's delete and inserts together, and the loop goes on with the
					// next group.
					db.setTransactionSuccessful();
				} catch (Exception e) {
				} finally {
					try {
						// A failure in endTransaction is logged, not thrown, so the remaining
						// groups are still saved.
						db.endTransaction();
					} catch (Exception e) {
						Logger.error("XTParticipantDataHelper", e.getMessage());
					}
				}
			}
		}
	}

	@Override
	public PersonDetail query(String id) {
		return null;
	}

	/**
	 * 通过personId查询groupId
	 */
	public static List<String> queryGroupIdsByPersonIds(List<String> ids) {
		// Null or empty input returns null, not an empty list.
		if (ids == null || ids.isEmpty()) {
			return null;
		}
		String personIds = ListUtils.joinQuoted(ids);
		if (TextUtils.isEmpty(personIds)) {
			return null;
		}
		// Grouping by groupId returns each group once. For example, if persons A and B are both in
		// group G, the result holds one "G".
		personIds = " personId in (" + personIds + ") group by groupId";
		String strSQL = "SELECT groupId FROM ParticipantCacheItem WHERE " + personIds;
		Logger.info("XTParticipantDataHelper", "queryGroupIdByPersonIds-> " + strSQL);
		// Reads the StoreManager database, not the per-group databases that saveParticipants
		// writes to.
		Cursor cursor = StoreManager.getDatabase().rawQuery(strSQL, null);
		List<String> groupIds = null;
		// With no matching rows groupIds stays null, so no match and no input give the same
		// result. Rows with a null groupId are skipped.
		if (cursor != null && cursor.moveToFirst()) {
			groupIds = new ArrayList<String>();
			while (!cursor.isAfterLast()) {
				if (cursor.getString(0) != null) {
					groupIds.add(cursor.getString(0));
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		return groupIds;
	}

	@Override
	public int deleteAll() {
		return 0;
	}

	@Override
	public int deleteMore(int count) {
		return 0;
	}

	@Override
	protected Uri getContentUri() {
		// The flag is read on every call, so a change through setUseMelvenixProvider affects later
		// operations only.
		if (useMelvenixProvider) {
			return MelvenixProvider.outParticipantUri;
		}
		return XTMelvenixProvider.PARTICIPANT_URI;
	}

	/** Mode-4 (external) chats keep their participants in the external store. */
	public void setOutDatabase(boolean outDatabase) {
		setUseMelvenixProvider(outDatabase);
	}

	/**
	 * Also reached through setOutDatabase. The value is used only by getContentUri.
	 */
	public void setUseMelvenixProvider(boolean useMelvenixProvider) {
		this.useMelvenixProvider = useMelvenixProvider;
	}

	/**
	 * 删除组内成员
	 */
	public static void deleteParticipants(List<String> ids, String groupId) {
		if (ids == null || ids.isEmpty()) {
			return;
		}
		String personIds = ListUtils.joinQuoted(ids);
		if (TextUtils.isEmpty(personIds)) {
			return;
		}
		String where = " personId in (" + personIds + ")";
		SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
		// The groupId condition limits the delete to one group, so the same persons keep their
		// rows in other groups.
		String whereClause = "groupId=? and " + where;
		String[] whereArgs = new String[] { groupId };
		// The (Object) cast lets the instanceof compile across the two unrelated database types. A
		// framework database is routed through NBSSQLiteInstrumentation; any other database is
		// called directly.
		if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
			db.delete("ParticipantCacheItem", whereClause, whereArgs);
		} else {
			NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db,
					"ParticipantCacheItem", whereClause, whereArgs);
		}
	}

	@Override
	public CursorLoader getCursorLoader() {
		return null;
	}

	public static final class ParticipantColumns implements BaseColumns {

		/**
		 * The static block adds the groupId and personId TEXT columns when the class is first
		 * initialized.
		 */
		public static final SqliteTable TABLE = new CacheTable("ParticipantCacheItem");
		static {

			TABLE.addTypedColumn("groupId", Column.DataType.TEXT);
			TABLE.addTypedColumn("personId", Column.DataType.TEXT);
		}

	}

}
