package com.gardatia.emm.uunetprotocol.base;

/**
 * One column of a DAO's table: its position in the cursor (ordinal), Java type, property name,
 * whether it is the primary key, and column name.
 */
public class Property {

    public final int ordinal;

    public final Class<?> type;

    public final String name;

    public final boolean primaryKey;

    public final String columnName;

    public Property(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        this.ordinal = ordinal;
        this.type = type;
        this.name = name;
        this.primaryKey = primaryKey;
        this.columnName = columnName;
    }
}
