package com.gardatia.emm.uunetprotocol.dao;

import android.database.sqlite.SQLiteDatabase;

import com.gardatia.emm.uunetprotocol.base.Property;
import com.gardatia.emm.uunetprotocol.scope.IdentityFixScope;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * What an AbstractDao needs to know of its table, read from the DAO class: the database, the
 * table name (its TABLENAME field), the columns (the Property fields of its Properties class, in
 * ordinal order) and the identity cache.
 */
public class DaoConfig {

    public final SQLiteDatabase db;

    public final String tablename;

    public final Property[] properties;

    public final String[] allColumns;

    public final Property pkProperty;

    public final IdentityFixScope<?> identityScope;

    public DaoConfig(SQLiteDatabase db, Class<?> daoClass, IdentityFixScope<?> identityScope) {
        this.db = db;
        this.identityScope = identityScope;
        try {
            this.tablename = (String) daoClass.getField("TABLENAME").get(null);
        } catch (Exception e) {
            throw new IllegalArgumentException("no TABLENAME in " + daoClass, e);
        }
        this.properties = reflectProperties(daoClass);
        this.allColumns = new String[properties.length];
        Property pk = null;
        for (int i = 0; i < properties.length; i++) {
            allColumns[i] = properties[i].columnName;
            if (properties[i].primaryKey) {
                pk = properties[i];
            }
        }
        this.pkProperty = pk;
    }

    /** The public static Property fields of the DAO's Properties class, in ordinal order. */
    public static Property[] reflectProperties(Class<?> daoClass) {
        List<Property> list = new ArrayList<Property>();
        try {
            Class<?> propertiesClass = Class.forName(daoClass.getName() + "$Properties");
            for (Field field : propertiesClass.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && Modifier.isPublic(mod) && field.getType() == Property.class) {
                    list.add((Property) field.get(null));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("no Properties in " + daoClass, e);
        }
        Property[] properties = new Property[list.size()];
        for (Property property : list) {
            if (property.ordinal >= 0 && property.ordinal < properties.length) {
                properties[property.ordinal] = property;
            }
        }
        return properties;
    }
}
