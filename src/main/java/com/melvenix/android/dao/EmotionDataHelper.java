/*
 * Keeps a user's saved emotions in the Emotion table, where a row is identified by the triple of
 * userId, emojiId and emotionPack. Writes build rows with toContentValues and, whenever they
 * change at least one row, call notifyChange on the emotion URI so observers reload. saveAll tries
 * an update for each entity and bulk-inserts only those that matched nothing. Reads in
 * getEmotionList, countEmotions and hasEmotion scope to the user from Me.get() rather than to any
 * entity's user.
 */
package com.melvenix.android.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.domain.EmotionDBEntity;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class EmotionDataHelper extends AbstractDataHelper<EmotionDBEntity> {
  private ContentResolver contentResolver;

  public static final class EmotionColumns implements BaseColumns {
    public static final SqliteTable TABLE = new CacheTable("Emotion");
    static {
      TABLE.addTypedColumn("emotionPack", Column.DataType.TEXT);
      TABLE.addTypedColumn("userId", Column.DataType.TEXT);
      TABLE.addTypedColumn("emotionType", Column.DataType.INTEGER);
      TABLE.addTypedColumn("emojiId", Column.DataType.TEXT);
  
      TABLE.addTypedColumn("lastTime", Column.DataType.TEXT);
      TABLE.addTypedColumn("sThumbnailId", Column.DataType.TEXT);
      TABLE.addTypedColumn("dThumbnailId", Column.DataType.TEXT);
    }
    
  }

  public EmotionDataHelper(Context context) {
    super(context);
    contentResolver = context.getContentResolver();
  }

  @Override
  protected Uri getContentUri() {
    return MelvenixProvider.emotionUri;
  }

  /**
   * Deletes by the identifying triple; the argument order of userId, emotion id and pack matches
   * the placeholders. It sends no notification, so callers decide whether to.
   */
  private int deleteEntity(EmotionDBEntity entity) {
    String s = "userId" + " = ? " + " and " + "emojiId" + " = ? " + " and " + "emotionPack" + " = ? ";
    return super.delete(s, new String[] { entity.getUserId(), entity.getEmotionId(), entity.getEmotionPack() });
  }

  /**
   * String fields go through StringUtils2.safeString before being stored, and the type is stored
   * as an integer.
   */
  public ContentValues toContentValues(EmotionDBEntity entity) {

    ContentValues values = new ContentValues();

    values.put("emotionPack", StringUtils2.safeString(entity.getEmotionPack()));
    values.put("userId", StringUtils2.safeString(entity.getUserId()));
    values.put("emotionType", entity.getType());
    values.put("emojiId", StringUtils2.safeString(entity.getEmotionId()));
    values.put("lastTime", StringUtils2.safeString(entity.getTime()));
    values.put("sThumbnailId", StringUtils2.safeString(entity.getStaticThumbnailId()));
    values.put("dThumbnailId", StringUtils2.safeString(entity.getDynmicThumbnailId()));
    return values;
  }

  @Override
  public int delelteItem(EmotionDBEntity entity) {
    // Notification is skipped when nothing was deleted, so a missing row causes no reload.
    int i = deleteEntity(entity);
    if (i > 0) {
      contentResolver.notifyChange(getContentUri(), null);
    }
    return i;
  }

  public void bulkInsert(List<EmotionDBEntity> infos) {
    // A null or empty list does nothing. Otherwise every entity is inserted as a new row in one
    // call, with no check for existing rows, unlike saveAll.
    if (infos != null && infos.size() > 0) {
      ContentValues[] cvs = new ContentValues[infos.size()];
      for (int i = 0; i < infos.size(); ++i) {
        EmotionDBEntity entity = infos.get(i);
        cvs[i] = toContentValues(entity);
      }
      int i = super.bulkInsert(cvs);
      if (i > 0) {
        contentResolver.notifyChange(getContentUri(), null);
      }
    }
  }

  /**
   * Deletes one entity at a time and sends a single notification for the summed count. For
   * example, three entities of which two exist give a total of 2 and one notify.
   */
  public int deleteList(List<EmotionDBEntity> entities) {
    int total = 0;
    for(int i = 0; i < entities.size(); ++ i){
      int deleteCount = deleteEntity(entities.get(i));
      total += deleteCount;
    }
    if(total > 0){
      contentResolver.notifyChange(getContentUri(), null);
    }
    return total;
  }

  public int deleteAll() {
    // The null where clause removes every row in the table, across all users. It goes straight to
    // the writable database under DatabaseManager.lock instead of through the provider URI, so no
    // change notification is sent here.
    synchronized (DatabaseManager.lock) {
      SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
      return db.delete("Emotion", null, null);
    }
  }

  public int saveAll(List<EmotionDBEntity> entities) {
    int total = 0;
    List<EmotionDBEntity> bulkList = new ArrayList<EmotionDBEntity>();
    for (EmotionDBEntity entity : entities) {
      // update sends its own notification for each matched entity, so observers may be told
      // several times before the final notify below.
      int count = update(entity);
      if (count > 0) {
        total += count;
      } else {
        bulkList.add(entity);
      }
    }
    if (bulkList.size() > 0) {
      ContentValues[] cvs = new ContentValues[bulkList.size()];
      for (int i = 0; i < bulkList.size(); ++i) {
        EmotionDBEntity entity = bulkList.get(i);
        cvs[i] = toContentValues(entity);
      }
      // Only entities whose update touched no row are inserted, so existing triples are refreshed
      // in place.
      total += super.bulkInsert(cvs);
    }
    if(total > 0){
      contentResolver.notifyChange(getContentUri(), null);
    }
    return 0;
  }

  public List<EmotionDBEntity> getEmotionList(String emotionPack, String orderBy){
	  List<EmotionDBEntity> entities = new ArrayList<EmotionDBEntity>();
	  String selection = "userId" + " = ? " + " and " + "emotionPack" + " = ? ";
	  // The user comes from Me.get(), so this reads only the current user's emotions in the given
	  // pack, ordered by the caller's orderBy.
	  String[] selectionArgs = new String[] { Me.get().getUserId(), emotionPack };
	  Cursor cursor = super.query(null, selection, selectionArgs, orderBy);
	  if(cursor != null){
		  // moveToNext starts before the first row, so every row, including the first, is mapped.
		  while(cursor.moveToNext()){
			  EmotionDBEntity entity = new EmotionDBEntity();
			  entity.setEmotionPack(cursor.getString(cursor.getColumnIndex("emotionPack")));
			  entity.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			  entity.setType(cursor.getInt(cursor.getColumnIndex("emotionType")));
			  entity.setEmotionId(cursor.getString(cursor.getColumnIndex("emojiId")));
			  entity.setTime(cursor.getString(cursor.getColumnIndex("lastTime")));
			  // falls back to the emoji id when no static thumbnail is stored
			  String thumbnailId = cursor.getString(cursor.getColumnIndex("emojiId"));
			  String dbThumbnailId = cursor.getString(cursor.getColumnIndex("sThumbnailId"));
			  if(!TextUtils.isEmpty(dbThumbnailId)){
				  thumbnailId = dbThumbnailId;
			  }
			  entity.setStaticThumbnailId(thumbnailId);
			  entity.setDynmicThumbnailId(cursor.getString(cursor.getColumnIndex("dThumbnailId")));
			  entities.add(entity);
		  }
		  cursor.close();
	  }
	  return entities;
  }
  
  /**
   * Counts by the cursor's row count after loading the matching rows; orderBy does not change the
   * result.
   */
  public int countEmotions(String emotionPack, String orderBy) {
    List<EmotionDBEntity> entities = new ArrayList<EmotionDBEntity>();
    String selection = "userId" + " = ? " + " and " + "emotionPack" + " = ? ";
    String[] selectionArgs = new String[] { Me.get().getUserId(), emotionPack };
    Cursor cursor = super.query(null, selection, selectionArgs, orderBy);
    int i = 0;
    if (cursor != null) {
      i = cursor.getCount();
      cursor.close();
    }
    return i;

  }

  /**
   * True when the current user has at least one row with this emoji id in the pack.
   */
  public boolean hasEmotion(String emotionId, String emotionPack, String orderBy) {
    List<EmotionDBEntity> entities = new ArrayList<EmotionDBEntity>();
    String selection = "userId" + " = ? " + " and " + "emotionPack" + " = ? " + " and " + "emojiId" + " = ? ";
    String[] selectionArgs = new String[] { Me.get().getUserId(), emotionPack, emotionId };
    Cursor cursor = super.query(null, selection, selectionArgs, orderBy);
    int i = 0;
    if (cursor != null) {
      i = cursor.getCount();
      cursor.close();
    }
    return i > 0;

  }

  /**
   * Matches on the entity's own userId, not Me.get(), and rewrites every column from
   * toContentValues. Returns the number of rows changed.
   */
  public int update(EmotionDBEntity entity) {
    String selection = "userId" + " = ? " + " and " + "emojiId" + " = ? " + " and " + "emotionPack" + " = ? ";
    String[] selectionArgs = new String[] { entity.getUserId(), entity.getEmotionId(), entity. getEmotionPack() };
    int i = 0;
    i = super.update(toContentValues(entity), selection, selectionArgs);
    if (i > 0) {
      contentResolver.notifyChange(getContentUri(), null);
    }
    return i;
  }

  public CursorLoader getCursorLoader() {
    return null;
  }

  public int deleteMore(int moreNum) {
    return 0;
  }

  public EmotionDBEntity query(String id) {
    return null;
  }
}
