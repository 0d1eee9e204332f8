/*
 * Base class for records whose public non-static fields map by reflection to table columns. The
 * table is named after the subclass's simple name, and rid is the autoincrement key, with -1
 * meaning not yet saved. getCreateSQL, getValues and setValues handle only boxed Integer, Long,
 * Float, Double and String fields and ignore any other type. Inserts, updates, deletes and the
 * column lookup all go through StoreManager.
 */
package com.dornemex.eas.eclite.commons.store;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Store类,由StoreManager存取，支持自动写SQL代码
 * 
 * 
 */
public abstract class Store implements Serializable {

	/**
	 * Type codes for getColFromCursor; there is no code for long.
	 */
	public static final int INT = 0;
	public static final int DOUBLE = 1;
	public static final int FLOAT = 2;
	public static final int STRING = 3;
	public static final int SHORT = 4;

	public Long rid = -1L;

	/**
	 * 根据Cursor Col的类型转换
	 * 
	 * 
	 * @param cursor
	 * @param pos
	 * @param type
	 * @return
	 */
	public static Object getColFromCursor(Cursor cursor, int pos, int type) {
		switch (type) {
		case INT:
			return cursor.getInt(pos);
		case FLOAT:
			return cursor.getFloat(pos);
		case DOUBLE:
			return cursor.getDouble(pos);
		case STRING:
			return cursor.getString(pos);
		case SHORT:
			return cursor.getShort(pos);
		}

        // An unknown code falls back to reading the column as a string.
        return cursor.getString(pos);
	}

	private static final String[] EMPTY_STRING_ARRAY = new String[0];

	/**
	 * 根据反射获取所有列字段
	 * 
	 * @return
	 */
	public String[] genCOLS() {
		ArrayList<String> cols = new ArrayList<String>();
		// getFields includes inherited public fields, rid among them, and reflection defines no
		// order, so column order can vary.
		for (Field filed : this.getClass().getFields()) {
			String name = filed.getName();
			if (!Modifier.isStatic(filed.getModifiers())) {
				cols.add(name);
			}
		}

		return cols.toArray(EMPTY_STRING_ARRAY);
	}

	/**
	 * 根据表名从StoreManager里获取
	 * 
	 * @return
	 */

	public String[] getCOLS() {
		return StoreManager.getColumns(getStoreName());
	}

    /**
     * Returns null here; subclasses may override it.
     */
    public String getPostCreatSQL() {
        return null;
    }
    
	/**
	 * 根据反射生成创建表的语句
	 * 
	 * @return
	 */
	public String getCreateSQL() {
		StringBuffer sql = new StringBuffer();
		// Example: a subclass Note with public String title and public Integer count yields
		// "CREATE TABLE Note( rid INTEGER PRIMARY KEY AUTOINCREMENT ,title TEXT,count INTEGER)",
		// with columns in the order getFields returns them. Long fields get the type LONG.
		sql.append("CREATE TABLE " + getStoreName() + "( rid INTEGER PRIMARY KEY AUTOINCREMENT ");
		for (Field filed : this.getClass().getFields()) {
			String name = filed.getName();
			if ("rid".equals(name))
				continue;
			if (!Modifier.isStatic(filed.getModifiers())) {
				Class<?> c = filed.getType();
                if (c.equals(Integer.class)) {
                    sql.append("," + name + " INTEGER");
                } else if (c.equals(Long.class)) {
                    sql.append("," + name + " LONG");
                } else if (c.equals(Float.class)) {
                    sql.append("," + name + " FLOAT");
                } else if (c.equals(Double.class)) {
                    sql.append("," + name + " DOUBLE");
                } else if (c.equals(String.class)) {
                    sql.append("," + name + " TEXT");
                }
			}
		}
		sql.append(")");
		return sql.toString();
	}

	/**
	 * 获取数据Rid
	 * 
	 * @return
	 */
	public Long getRid() {
		return rid;
	}

	/**
	 * 获取表名
	 * 
	 * @return
	 */
	public String getStoreName() {
		return this.getClass().getSimpleName();
	}

	/**
	 * 从本类的各个对象获取ContentValues
	 * 
	 * @return
	 * @throws Exception
	 */
	public ContentValues getValues() throws Exception {

		ContentValues values = new ContentValues();

		for (Field filed : this.getClass().getFields()) {
			String name = filed.getName();
			// rid is left out so that an insert lets the autoincrement key assign it.
			if ("rid".equals(name))
				continue;
			if (!Modifier.isStatic(filed.getModifiers())) {
				Class<?> c = filed.getType();
				// Field.get can throw IllegalAccessException, which is why the method throws
				// Exception.
				Object val = filed.get(this);
                if (c.equals(Integer.class)) {
                    values.put(name, (val == null) ? null : (Integer) val);
                } else if (c.equals(Long.class)) {
                    values.put(name, (val == null) ? null : (Long) val);
                } else if (c.equals(Float.class)) {
                    values.put(name, (val == null) ? null : (Float) val);
                } else if (c.equals(Double.class)) {
                    values.put(name, (val == null) ? null : (Double) val);
                } else if (c.equals(String.class)) {
                    values.put(name, (val == null) ? null : (String) val);
                }
			}
		}

		return values;
	}

	/**
	 * 是否已经持久化了
	 * 
	 * @return
	 */
	public boolean isPersisted() {
		// rid is unboxed and compared with the -1 sentinel.
		return rid != -1L;
	}

	public void remove() throws Exception {
		StoreManager.deleteStore(this);
	}

	public void removeByCondition(String condition) throws Exception {
		StoreManager.deleteWhere(this, condition);
	}

	/**
	 * 设置Rid
	 * 
	 * @param rid
	 */
	public void setRid(Long rid) {
		this.rid = rid;
	}

	/**
	 * 把Cursor的值插入到本类的属性中
	 * 
	 * @param cursor
	 * @throws Exception
	 */
	public void setValues(Cursor cursor) throws Exception {
		for (Field filed : this.getClass().getFields()) {
			// Fields are matched to columns by name, and a field with no column keeps its value;
			// rid is set here too when the cursor has a rid column.
			int id = cursor.getColumnIndex(filed.getName());
			if (id == -1)
				continue;
			if (!Modifier.isStatic(filed.getModifiers())) {
				Class<?> c = filed.getType();
                if (c.equals(Integer.class)) {
                    // The isNull check keeps SQL NULL as Java null instead of 0.
                    filed.set(this, cursor.isNull(id) ? null : cursor.getInt(id));
                } else if (c.equals(Long.class)) {
                    filed.set(this, cursor.isNull(id) ? null : cursor.getLong(id));
                } else if (c.equals(Float.class)) {
                    filed.set(this, cursor.isNull(id) ? null : cursor.getFloat(id));
                } else if (c.equals(Double.class)) {
                    filed.set(this, cursor.isNull(id) ? null : cursor.getDouble(id));
                } else if (c.equals(String.class)) {
                    // getString is used directly because it already yields null for NULL.
                    filed.set(this, cursor.getString(id));
                }

			}
		}
	}

	/**
	 * 保存或更新到数据库
	 * 
	 * @throws Exception
	 */
	public void store() throws Exception {
		// Delegates to StoreManager.insertStore.
		StoreManager.insertStore(this);
	}

	public void update() throws Exception {
		StoreManager.updateStore(this);
	}
}
