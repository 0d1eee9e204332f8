/*
 * Rebuilds the PersonCacheItem table when its schema changes and keeps the data in the columns
 * that survive. The old table is renamed to PersonCacheItem_tmp and a fresh one is created. The
 * columns of both tables are then read into shared fields, and their intersection drives an
 * insert-select copy before the temporary table is dropped. On upgrades from older versions,
 * onUpgrade also builds a side table of sort letters from each row's pinyin or name and joins it
 * into the copy. The steps must run in the order migrate, readColumnNames, readCommonColumns,
 * copy.
 */
package app.database;

import android.content.ContentValues;
import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.dao.PersonStore;
import com.melvenix.android.util.PinyinUtils;
import com.dornemex.eas.eclite.ui.utils.DebugInfo;
import com.dornemex.eas.eclite.ui.utils.StringHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteException;
import com.galvonex.logsdk.LogUtil;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

@NBSInstrumented
public final class PersonDbUpgrader {

	/**
	 * Comma-joined, original-case column names of the rebuilt table, filled by readColumnNames.
	 */
	StringBuilder originalColumns = null;
	/**
	 * Lower-cased column names of the rebuilt table, which readCommonColumns tests the temporary
	 * table's columns against.
	 */
	Set<String> existingColumns = null;
	/**
	 * Lower-cased columns present in both tables, in the temporary table's order. It is null until
	 * readCommonColumns first runs and keeps its value between calls on the same instance.
	 */
	StringBuilder commonColumns = null;
	/**
	 * The same columns prefixed with PersonCacheItem_tmp., used as the select list of the
	 * sort-letter join.
	 */
	StringBuilder commonQualifiedColumns = null;

	/**********************************排序字母**********************************/
	private void createSortLetterTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS PersonSortLetterCacheItem(_id INTEGER PRIMARY KEY AUTOINCREMENT , personId VARCHAR NOT NULL , sortLetterSort VARCHAR ,sortLetter VARCHAR )";
		if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL(
					(android.database.sqlite.SQLiteDatabase) (Object) db, sql);
		}
	}

	/**
	 * Resets both fields and then reads the column list from a one-row select. getColumnNames
	 * works even on an empty table, so the moveToFirst result is ignored. Names are lower-cased
	 * with Locale.US so matching does not depend on the device locale. An error is logged and
	 * leaves the fields as far as they got.
	 */
	private void readColumnNames(SQLiteDatabase db, String tablename) {
		Cursor cursor = null;
		originalColumns = new StringBuilder();
		existingColumns = new HashSet<String>();
		try {
			String sql = "select * from " + tablename + " limit 1";
			cursor = db.rawQuery(sql, new String[0]);
			cursor.moveToFirst();
			for (String column : cursor.getColumnNames()) {
				existingColumns.add(column.toLowerCase(Locale.US));
				if (originalColumns.length() > 0) {
					originalColumns.append(",");
				}
				originalColumns.append(column);
			}
		} catch (Exception e) {
			LogUtil.error("DB_Operate_Utils", e.getMessage(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Must follow readColumnNames, which sets existingColumns. For example, a new table with _id,
	 * personId, name and sortLetter and an old table with _id, personId, name and oldFlag give
	 * commonColumns "_id,personid,name". SQLite resolves column names case-insensitively, so the
	 * lower-cased names still match.
	 */
	private void readCommonColumns(SQLiteDatabase db, String tablename) {
		Cursor cursor = null;
		commonQualifiedColumns = new StringBuilder();
		commonColumns = new StringBuilder();
		try {
			String sql = "select * from " + tablename + "_tmp limit 1";
			cursor = db.rawQuery(sql, new String[0]);
			cursor.moveToFirst();

			for (String s : cursor.getColumnNames()) {
				String column = s.toLowerCase(Locale.US);
				if (existingColumns.contains(column)) {
					if (commonColumns.length() > 0) {
						commonColumns.append(",");
					}
					commonColumns.append(column);

					if (commonQualifiedColumns.length() > 0)
						commonQualifiedColumns.append(",");
					commonQualifiedColumns.append(tablename + "_tmp."
							+ column);
				}
			}
		} catch (Exception e) {
			LogUtil.error("DB_Operate_Utils", e.getMessage(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Matches on text rather than on columns. LIKE with the column wrapped in % finds any table
	 * whose CREATE statement contains that substring, ignoring ASCII case, so "sort" also matches
	 * a table that has sortLetter. Any exception is logged and yields false.
	 */
	public static boolean tableHasColumn(SQLiteDatabase db, String tablename,
			String column) {
		Cursor cursor = null;
		boolean result = false;
		try {
			String sql = "select * from sqlite_master where name = ? and sql like ?";
			cursor = db.rawQuery(sql,
					new String[] { tablename, "%" + column + "%" });
			if (cursor != null && cursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
			LogUtil.info("DB_Operate_Utils", "checkColumnExists2..."
					+ e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Returns true only if the rename succeeded. If the rename threw, the old table is dropped and
	 * its rows are lost. Either way a fresh table is then created from PersonStore's create SQL,
	 * and an exception there propagates to the caller.
	 */
	private boolean migrateToTmpTable(SQLiteDatabase db) {
		boolean moved = false;
		try {

			String sql = "ALTER TABLE " + "PersonCacheItem" + " RENAME TO "
					+ "PersonCacheItem" + "_tmp";
			if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
				db.execSQL(sql);
			} else {
				NBSSQLiteInstrumentation.execSQL(
						(android.database.sqlite.SQLiteDatabase) (Object) db, sql);
			}
			moved = true;
			LogUtil.info("DB_Operate_Utils", "move " + "PersonCacheItem"
					+ " to tmptable");
		} catch (Exception e) {
			LogUtil.info("DB_Operate_Utils", "DROP TABLE IF EXISTS "
					+ "PersonCacheItem");
			String sql = "DROP TABLE IF EXISTS PersonCacheItem";
			if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
				db.execSQL(sql);
			} else {
				NBSSQLiteInstrumentation.execSQL(
						(android.database.sqlite.SQLiteDatabase) (Object) db, sql);
			}
		}

		String createTableSql = PersonStore.PersonTable.TABLE.getCreateSql();
		LogUtil.info("DB_Operate_Utils", createTableSql);
		if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
			db.execSQL(createTableSql);
		} else {
			NBSSQLiteInstrumentation.execSQL(
					(android.database.sqlite.SQLiteDatabase) (Object) db, createTableSql);
		}
		return moved;
	}

	/**
	 * Performs the same rebuild as onUpgrade without the sort-letter step. The null check below
	 * covers a first call whose rename failed, when the column fields were never set.
	 */
	public void finishMigration(SQLiteDatabase db) {
		if (migrateToTmpTable(db)) {
			readColumnNames(db, "PersonCacheItem");
			readCommonColumns(db, "PersonCacheItem");
		}
		if (commonColumns != null && commonColumns.length() > 0) {
			String transferSql = "insert into " + "PersonCacheItem" + " ("
					+ commonColumns + ") select " + commonColumns + " from "
					+ "PersonCacheItem" + "_tmp";
			if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
				db.execSQL(transferSql);
			} else {
				NBSSQLiteInstrumentation.execSQL(
						(android.database.sqlite.SQLiteDatabase) (Object) db, transferSql);
			}
		}

		// IF EXISTS lets this run even when no temporary table was created.
		String dropSql = "DROP TABLE IF EXISTS " + "PersonCacheItem"
				+ "_tmp";
		if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
			db.execSQL(dropSql);
		} else {
			NBSSQLiteInstrumentation.execSQL(
					(android.database.sqlite.SQLiteDatabase) (Object) db, dropSql);
		}
		LogUtil.info("DB_Operate_Utils", "整个流程结束更新时间");
	}

	/**
	 * Requires an exact, case-sensitive match on both Build.BRAND and Build.MODEL.
	 */
	public static boolean isIntelV891() {
		return "intel".equals(Build.BRAND)
				&& "V891_DUAL_OS".equals(Build.MODEL);
	}

	/**
	 * Reads each old row's name, personId and pinyin from the temporary table and writes one row
	 * per person into PersonSortLetterCacheItem. Any exception ends the loop and is only logged,
	 * and rows written before it stay.
	 */
	private void fillSortLetters(SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			LogUtil.info("DB_Operate_Utils", "开始升级更新数据库......");
			long t = System.currentTimeMillis();
			String name_pinyin;
			String tempSortLetters, personid, name;

			// 这里写死了字段
			cursor = db.rawQuery("select " + "name" + ", " + "personId"
					+ ", " + "pinyin" + " from "
					+ "PersonCacheItem_tmp", null);
			cursor.moveToFirst();
			int numRow = cursor.getCount();
			LogUtil.info("DB_Operate_Utils", "需要更新的表行数：numRow == " + numRow);
			for (int i = 0; i < numRow; i++) {
				personid = cursor.getString(cursor.getColumnIndex("personId"));
				name_pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
				name = cursor.getString(cursor.getColumnIndex("name"));
				// Takes the first character of the pinyin, or else of the name's pinyin, and
				// upper-cases it. A letter A to Z becomes both values; anything else, or no pinyin
				// and no name, gives "#" and "Z#". For example, pinyin "zhang" gives Z and Z, and
				// "1ab" gives # and Z#. Because "Z#" sorts after "Z", non-letters come last when
				// ordered by sortLetterSort.
				tempSortLetters = "#";
				String sortLetterSort = "Z#";
				if (!TextUtils.isEmpty(name_pinyin)) {
					tempSortLetters = name_pinyin.substring(0, 1)
							.toUpperCase();
					if (tempSortLetters.matches("[A-Z]")) {
						sortLetterSort = tempSortLetters;
					} else {
						tempSortLetters = "#";
						sortLetterSort = "Z#";
					}
				} else if (!StringHelper.isEmpty(name)) {
					tempSortLetters = PinyinUtils.getPinyin(name).substring(0, 1)
							.toUpperCase();
					if (tempSortLetters.matches("[A-Z]")) {
						sortLetterSort = tempSortLetters;
					} else {
						tempSortLetters = "#";
						sortLetterSort = "Z#";
					}

				}

				ContentValues cv = new ContentValues();
				cv.put("sortLetter", tempSortLetters);
				cv.put("sortLetterSort", sortLetterSort);
				cv.put("personId", personid);
				// CONFLICT_REPLACE makes the insert replace any row it conflicts with on a unique
				// key instead of failing.
				if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
					db.insertWithOnConflict(
							"PersonSortLetterCacheItem", null, cv,
							SQLiteDatabase.CONFLICT_REPLACE);
				} else {
					NBSSQLiteInstrumentation.insertWithOnConflict(
							(android.database.sqlite.SQLiteDatabase) (Object) db, "PersonSortLetterCacheItem", null, cv,
							SQLiteDatabase.CONFLICT_REPLACE);
				}

				cursor.moveToNext();
			}
			long tt = System.currentTimeMillis();
			LogUtil.info("DB_Operate_Utils", "更新PersonSortLetterCacheItem结束总时间......"
					+ ((tt - t) / 1000.0) + "秒");
		} catch (Exception e) {
			LogUtil.info("DB_Operate_Utils", "更新数据库出现异常......" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Always returns true. Exceptions from the drop fallback or the table creation propagate as
	 * declared, while failures in the copy and drops are caught. With isAcceleratePinyin true the
	 * sort-letter step runs for oldVersion below 148, otherwise only below 2; for example, 147
	 * runs it and 148 does not. If the rename fails, nothing after migration runs and the fresh
	 * table stays empty.
	 */
	public boolean onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, boolean isAcceleratePinyin) throws SQLiteException {
		LogUtil.info("DB_Operate_Utils", "db update  oldversion:" + oldVersion
				+ "   newversion:" + newVersion);

		if (migrateToTmpTable(db)) {
			readColumnNames(db, "PersonCacheItem");
			readCommonColumns(db, "PersonCacheItem");
			// Timing starts after the column reads, so the logged duration covers the sort-letter
			// step, the copy and the drops.
			long t = System.currentTimeMillis();
			/*********************************建立排序字母表************************************/
			if ((isAcceleratePinyin && oldVersion < 148) || (!isAcceleratePinyin && oldVersion < 2)) {
				LogUtil.info("DB_Operate_Utils", "开始创建sortLetter表="
						+ DebugInfo.describe());
				createSortLetterTable(db);
				fillSortLetters(db);
			}

			try {
				// With no shared columns nothing is copied and the new table stays empty, but both
				// temporary tables are still dropped.
				if (commonColumns.length() > 0) {
					String[] tmparray = new String[2];
					String tmp = "insert into " + "PersonCacheItem" + " ("
							+ commonColumns + ") select " + commonColumns
							+ " from " + "PersonCacheItem" + "_tmp";

					if ((isAcceleratePinyin && oldVersion < 148)
							|| (!isAcceleratePinyin && oldVersion < 2)) {
						// Uses the common columns plus the two sort columns against the
						// qualified common columns plus the same two sort columns, in the same
						// order. Other new columns take their defaults.
						tmparray[0] = commonColumns.toString() + ",sortLetter,sortLetterSort";
						tmparray[1] = commonQualifiedColumns.toString();
						// This is an inner join on personId, so only old rows that received a
						// sort-letter row are copied. Rows left unprocessed by a failure in
						// fillSortLetters are not carried over.
						tmp = "insert into " + "PersonCacheItem" + " ("
								+ tmparray[0] + ") select " + tmparray[1]
								+ ", " + "PersonSortLetterCacheItem" + "."
								+ "sortLetter" + ", "
								+ "PersonSortLetterCacheItem" + "."
								+ "sortLetterSort" + " from " + "PersonCacheItem"
								+ "_tmp" + "," + "PersonSortLetterCacheItem" + " "
								+ "where " + "PersonCacheItem" + "_tmp" + "."
								+ "personId" + " = " + "PersonSortLetterCacheItem"
								+ "." + "personId";
					}
					if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
						db.execSQL(tmp);
					} else {
						NBSSQLiteInstrumentation.execSQL(
								(android.database.sqlite.SQLiteDatabase) (Object) db, tmp);
					}
				}
				// Runs after the copy. If the copy throws, the catch skips both drops and the
				// temporary and sort-letter tables remain.
				if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
					db.execSQL("DROP TABLE IF EXISTS " + "PersonCacheItem"
							+ "_tmp");
				} else {
					NBSSQLiteInstrumentation.execSQL(
							(android.database.sqlite.SQLiteDatabase) (Object) db, "DROP TABLE IF EXISTS " + "PersonCacheItem"
									+ "_tmp");
				}
				if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
					// The sort-letter table only feeds the join above, so it is dropped once the
					// copy is done.
					db.execSQL("DROP TABLE IF EXISTS PersonSortLetterCacheItem");
				} else {
					NBSSQLiteInstrumentation.execSQL(
							(android.database.sqlite.SQLiteDatabase) (Object) db, "DROP TABLE IF EXISTS PersonSortLetterCacheItem");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			long tt = System.currentTimeMillis();
			LogUtil.info("DB_Operate_Utils", "整个流程结束更新时间=="
					+ ((tt - t) / 1000.0) + "秒");
		}

		return true;
	}
}
