/*
 * Stores a pressure minimum, a pressure maximum and a first-run flag as text in one SQLite table.
 * onCreate builds the table and seeds one default row. query copies the stored values into fields
 * that the getters return, so the getters give stored values only after query has run. update
 * overwrites the values in place.
 */
package com.almetix.kinggridsign;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class MyDatabaseHelper extends SQLiteOpenHelper {

	private final String dbName="KGSign";
	private final String min_name="pressure_min";
	private final String max_name="pressure_max";
	private final String flag_name="first_run";

	private final float DEF_PRESSURE_MIN =0.2f;
	private final float DEF_PRESSURE_MAX =0.9f;

	private float max_value;
	private float min_value;
	private boolean flag_value;

	/**
	 * All three values are text columns, so floats are stored as strings such as "0.2" and must be
	 * parsed back in query.
	 */
	private final String CREATE_BOOK="CREATE TABLE "+dbName+" (id " +
			" integer PRIMARY KEY Autoincrement ," +
			min_name+" text ," +
			max_name+" text," +
			flag_name+" text )";

	public MyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
		super(context, name, factory, version);
	}

	/**
	 * Seeds the single default row that query and update rely on; the flag is stored as "true",
	 * which Boolean.parseBoolean reads back as true.
	 */
	private void insert(SQLiteDatabase db){
		db.execSQL("INSERT INTO KGSign(pressure_min,pressure_max,first_run) VALUES(?,?,?)",
				new String[]{String.valueOf(DEF_PRESSURE_MIN), String.valueOf(DEF_PRESSURE_MAX),"true"});
	}

	public float getMax_value() {
		return max_value;
	}

	public float getMin_value() {
		return min_value;
	}

	public boolean isFlag_value() {
		return flag_value;
	}

	@Override
	public void onCreate(SQLiteDatabase db){
		db.execSQL(CREATE_BOOK);
		insert(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){

	}

	public void query(SQLiteDatabase db){
		Cursor cursor=db.query(dbName, null,null,null,null,null,null,null);
		// If several rows exist, the last row's values win. If the table is empty, the fields keep
		// their previous values, which start as 0 and false.
		while(cursor.moveToNext()){
			String max=cursor.getString(cursor.getColumnIndex(max_name));
			String min=cursor.getString(cursor.getColumnIndex(min_name));
			String flag=cursor.getString(cursor.getColumnIndex(flag_name));
			min_value=Float.parseFloat(min);
			max_value=Float.parseFloat(max);
			flag_value=Boolean.parseBoolean(flag);
		}
		cursor.close();
	}

	public void update(SQLiteDatabase db,float min,float max,boolean flag){
		ContentValues values=new ContentValues();
		values.put(min_name,String.valueOf(min));
		values.put(max_name,String.valueOf(max));
		values.put(flag_name,String.valueOf(flag));
		// With a null where clause every row is updated, which here means the one row seeded by
		// onCreate.
		db.update(dbName, values, null,null);
	}
}
