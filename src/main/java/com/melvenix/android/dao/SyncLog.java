/*
 * Records recently used files in the myfile_recent table, scoped by network, category and file
 * type, storing each file's id, type and JSON form. saveRecent hands a non-empty list to
 * insertMissing. insertMissing reads the stored files of that type through queryByType and
 * batch-inserts only those whose id is not yet present.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.domain.KdFileInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SyncLog extends AbstractDao2<KdFileInfo> {
	public SyncLog(String category) {
		super(category);
	}

	private ContentValues toContentValues(KdFileInfo data) {
		ContentValues values = new ContentValues();
		values.put("network", network);
		values.put("category", category);
		values.put("json", data.toJson());
		values.put(RecentFileColumns.ID, data.getFileId());
		values.put(RecentFileColumns.TYPE, data.getFileType());
		return values;
	}

	/**
	 * 只插入本地该类型下尚未保存的文件，不删除本地已有的数据
	 */
	public void insertMissing(List<KdFileInfo> fileList, String type) {
		List<KdFileInfo> localFileList;
		KdFileInfo kdFileInfo;
		List<ContentValues> infoList = new ArrayList<ContentValues>();
		localFileList = queryByType(type);
		List<String> localIds = new ArrayList<String>();
		// Ids are collected in a list, so each membership test scans it. Files already stored are
		// neither updated nor removed.
		for (int k = 0; k < localFileList.size(); k++) {
			kdFileInfo = localFileList.get(k);
			localIds.add(kdFileInfo.getFileId());
		}
		for (int i = 0; i < fileList.size(); i++) {
			KdFileInfo file = fileList.get(i);
			if (!localIds.contains(file.getFileId())) {
				// The type argument only drives the lookup; each inserted row takes its type
				// column from the file's own getFileType. Two new files with the same id in one
				// list are both inserted.
				infoList.add(toContentValues(file));
			}
		}
		insertAll(
				"myfile_recent",
				infoList.toArray(new ContentValues[infoList
						.size()]));
	}

	public List<KdFileInfo> queryByType(String typeName) {
		List<KdFileInfo> infoList = new ArrayList<KdFileInfo>();
		Cursor cursor = queryRows("myfile_recent",
				null,
				"network=? AND category=?" + " AND "
						+ RecentFileColumns.TYPE + "=?", new String[] { network,
						category,typeName }, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				KdFileInfo f = KdFileInfo.fromRecentCursor(cursor);
				infoList.add(f);
			}
		}
		cursor.close();
		return infoList;
	}
	
	public void saveRecent(List<KdFileInfo> attachments, String category) {
		if (attachments != null && attachments.size() > 0) {
			// The second argument is passed on as the file type, not as this DAO's category.
			insertMissing(attachments, category);
		}
	}
	
	public static final class RecentFileColumns implements BaseColumns {
		
		public static final SqliteTable TABLE;

		static {
			SqliteTable table = new CacheTable("myfile_recent");
			table.addTypedColumn("myfile_type", Column.DataType.TEXT);
			TABLE = table;
		}

		public static final String ID = "id";
		public static final String TYPE = "myfile_type";
	}

}
