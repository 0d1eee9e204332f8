/*
 * Finds a field by name through reflection. It first searches the class and then its superclasses
 * for declared fields of any access. Only after that does it look for public fields reachable
 * through the class's interfaces.
 */
package com.aldemex.vvsdk.ui;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.springframework.util.ClassUtils;

public class FieldUtils {


    public static Field getField(final Class<?> cls, final String fieldName) {
        // The first class in the chain that declares the name wins, so a subclass field hides a
        // superclass field with the same name.
        for (Class<?> acls = cls; acls != null; acls = acls.getSuperclass()) {
            try {
                Field field = acls.getDeclaredField(fieldName);
                // 私有属性需要加权限
                if (!Modifier.isPublic(field.getModifiers())) {
                    // setAccessible lets callers read or write private, protected or package
                    // fields without an IllegalAccessException.
                    field.setAccessible(true);
                }
                return field;
            } catch (final NoSuchFieldException e) { // NOPMD // ignore
            }
        }
        Field match = null;
        // Each interface that has the field overwrites match, so when several interfaces declare
        // the name the last one listed wins; null means no match was found.
        for (final Class<?> class1 : ClassUtils.getAllInterfaces(cls)) {
            try {
                match = class1.getField(fieldName);
            } catch (final NoSuchFieldException e) { // NOPMD // ignore
            }
        }

        return match;
    }

}
