package com.garsadex.ssl.common;

import java.lang.reflect.Field;

/**
 * Finds an enum constant by the value of one of its int fields.
 */
public final class EnumHelperUtil {

    private EnumHelperUtil() {
    }

    /** The constant of type whose field fieldName holds code; null when none does. */
    public static <E extends Enum<E>> E getByIntegerCode(Class<E> type, String fieldName, int code) {
        try {
            Field field = type.getField(fieldName);
            for (E constant : type.getEnumConstants()) {
                if (field.getInt(constant) == code) {
                    return constant;
                }
            }
        } catch (ReflectiveOperationException e) {
            return null;
        }
        return null;
    }
}
