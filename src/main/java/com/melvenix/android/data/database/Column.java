package com.melvenix.android.data.database;

/**
 * One column of a {@link SqliteTable}: its name, an optional constraint, its SQLite type and an
 * optional default clause (raw SQL such as "DEFAULT 0").
 */
public class Column {

    public enum Constraint {
        PRIMARY_KEY("PRIMARY KEY");

        private final String sql;

        Constraint(String sql) {
            this.sql = sql;
        }

        @Override
        public String toString() {
            return sql;
        }
    }

    public enum DataType {
        INTEGER, TEXT
    }

    private final String name;
    private final Constraint constraint;
    private final DataType dataType;
    private final String defaultValue;

    public Column(String name, Constraint constraint, DataType dataType) {
        this(name, constraint, dataType, null);
    }

    public Column(String name, Constraint constraint, DataType dataType, String defaultValue) {
        this.name = name;
        this.constraint = constraint;
        this.dataType = dataType;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public Constraint getConstraint() {
        return constraint;
    }

    public DataType getDataType() {
        return dataType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
